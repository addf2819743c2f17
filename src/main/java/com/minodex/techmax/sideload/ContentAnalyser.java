/*
 * Inspects the book unpacked in the folder stored under "commonepubpath" and records its DRM
 * details in shared preferences. Each constructor finds the package (OPF) file through
 * META-INF/container.xml and passes its path to CheckEncryption. When the check reports true, it
 * stores "drm" as true along with the version, aelid, file type and aelpass. Otherwise it stores
 * "drm" as false and blanks for the other keys. All work happens at construction, and the object
 * offers no way to read anything back afterward.
 */
package com.minodex.techmax.sideload;

import android.content.Context;
import android.content.SharedPreferences;

import com.minodex.techmax.external.CheckEncryption;
import com.minodex.techmax.extractor.TitleFileFinder;
import com.minodex.techmax.util.AELUtil;

import java.io.File;

public class ContentAnalyser {
	private SharedPreferences spCommon;
	private String opfPath;
	private SharedPreferences.Editor editor;
	public ContentAnalyser(Context con)
	{
		try
		{
		// Uses the "lektz" file from AELUtil, so these keys land where AELUtil.getPreference reads
		// them.
		spCommon = AELUtil.getSharedPrefrenceInstance(con);
		File target ;
		// When the path key is unset, the default is an empty string.
		target = new File(spCommon.getString("commonepubpath", ""));
		
		target.toString();
		
		TitleFileFinder tff= new TitleFileFinder(target.toString(),target + "/META-INF/container.xml");
		// Backslashes become forward slashes so that CheckEncryption gets an OPF path with a
		// single separator style.
		opfPath   = tff.getOPF().replace("\\", "/");
		tff.getNCX().replace("\\", "/");
		
		CheckEncryption cek=new CheckEncryption(opfPath);
		boolean status1=cek.getStatus();
		if(status1==true)
		{
			// Each put is committed on its own, so if a later getter throws, the keys already
			// written keep their new values.
			editor = spCommon.edit();
			editor.putBoolean("drm", true).commit();
			
			String versionString=cek.getVersion();
			editor.putString("version", versionString).commit();
			
			String checkAelId =cek.getAelid();
			editor.putString("aelid", checkAelId).commit();
			
			String fileType=cek.getFileType();
			editor.putString("filetype",fileType).commit();
			
			String AelPass=cek.getAelPass();	
			editor.putString("aelpass", AelPass).commit();
		}
		else
		{
			// Blanks overwrite any details stored for an earlier book, so none of them remain.
			editor = spCommon.edit();
			editor.putBoolean("drm", false).commit();
			editor.putString("aelid", "").commit();
			editor.putString("version", "").commit();
			editor.putString("filetype", "").commit();
			editor.putString("aelpass", "").commit();
			
		}
		}
		catch(Exception e)
		{
			
		}
	
	}
	/**
	 * Runs the same steps as the first constructor, but against the preferences file named
	 * "commonVariables" instead of "lektz".
	 */
	public ContentAnalyser(Context con,int fileid)
	{
		try
		{
		spCommon = con.getSharedPreferences("commonVariables",Context.MODE_PRIVATE);
		File target ;
		target = new File(spCommon.getString("commonepubpath", ""));
		
		target.toString();
		
		TitleFileFinder tff= new TitleFileFinder(target.toString(),target + "/META-INF/container.xml");
		opfPath   = tff.getOPF().replace("\\", "/");
		tff.getNCX().replace("\\", "/");
		
		CheckEncryption cek=new CheckEncryption(opfPath);
		boolean status1=cek.getStatus();
		if(status1==true)
		{
			editor = spCommon.edit();
			editor.putBoolean("drm", true).commit();
			
			String versionString=cek.getVersion();
			editor.putString("version", versionString).commit();
			
			String checkAelId =cek.getAelid();
			editor.putString("aelid", checkAelId).commit();
			
			String fileType=cek.getFileType();
			editor.putString("filetype",fileType).commit();
			
			String AelPass=cek.getAelPass();	
			editor.putString("aelpass", AelPass).commit();
		}
		else
		{
			editor = spCommon.edit();
			editor.putBoolean("drm", false).commit();
			editor.putString("aelid", "").commit();
			editor.putString("version", "").commit();
			editor.putString("filetype", "").commit();
			editor.putString("aelpass", "").commit();
			
		}
		}
		catch(Exception e)
		{}
	
	}
}
