/*
 * Inspects the EPUB directory stored under the "filepath" preference. TitleFileFinder finds the
 * OPF and NCX files through META-INF/container.xml, CheckEncryption reads the OPF, and the result
 * is written back to shared preferences. With a tech_id present, drm is true and version, aelid,
 * filetype and aelpass are copied; otherwise drm is false and those keys are emptied so a previous
 * book's values do not linger. Everything runs in the constructor.
 */
package com.minodex.techmax.external;

import android.content.Context;
import android.content.SharedPreferences;

import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.extractor.TitleFileFinder;
import com.minodex.techmax.util.AELUtil;

import java.io.File;

public class ContentAnalyser {
	SharedPreferences prefs_Common;
	

	String opfPath, ncxPath;

	SharedPreferences.Editor edit_Common;
	DBHelper dbh;
	
	String target1;
	
	
	public ContentAnalyser(Context con) {
		try {
			prefs_Common=AELUtil.getSharedPrefrenceInstance(con);
			
			File target = new File(prefs_Common.getString("filepath", ""));
			target1 = target.toString();
			
			AELUtil.log("filepath : " + target1);

			// /////////Finding opf and ncx path//////////
			TitleFileFinder tff = new TitleFileFinder(target.toString(), target+ "/META-INF/container.xml");

			// Backslash separators become forward slashes before the OPF path is opened.
			opfPath = tff.getOPF().replace("\\", "/");
			ncxPath = tff.getNCX().replace("\\", "/");
			
			AELUtil.log("opfPath : " + opfPath);
			
			//checking the Encryption
			CheckEncryption cek = new CheckEncryption(opfPath);
			
			AELUtil.log("The cek get status value"+cek.getStatus());
			
			if (cek.getStatus()) {
		
				edit_Common = prefs_Common.edit();
				edit_Common.putBoolean("drm", true).commit();
				edit_Common.putString("version", cek.getVersion()).commit();
				edit_Common.putString("aelid", cek.getAelid()).commit();
				edit_Common.putString("filetype", cek.getFileType()).commit();
				edit_Common.putString("aelpass", cek.getAelPass()).commit();
				 
				
			} else {
				
				edit_Common = prefs_Common.edit();
				edit_Common.putBoolean("drm", false).commit();
				edit_Common.putString("aelid", "").commit();
				edit_Common.putString("version", "").commit();
				edit_Common.putString("filetype", "").commit();
				edit_Common.putString("aelpass", "").commit();

				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	


}
