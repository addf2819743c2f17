/*
 * Gathers static helpers used across the app: screen size and unit conversion, URL path encoding,
 * the "lektz" preferences file, storage paths, the Wi-Fi MAC address and recursive file deletion.
 * It also holds keyboard and list-selection UI helpers, a tap-to-dismiss dialog, loading of a
 * script asset and tagged logging. Every preference getter and setter opens the same file by name.
 * A value written through one setPreference overload is read back by the getter of the matching
 * type under the same key.
 */
package com.minodex.techmax.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.techmaxbooks.techmax.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AELUtil {
	private static boolean confirm;
	private static boolean SHOW_LOG = true;

	/**
	 * Starts the activity class cls from con. Any exception, such as ActivityNotFoundException, is
	 * printed and not rethrown.
	 */
	public static void startIntent(Context con, Class cls) {
		try {
			Intent intent = new Intent(con, cls);
			con.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when the context is in portrait, otherwise 1 (also for a null context).
	 */
	public static int getOrientation(Context context) {
		int orientation;
		if (context != null)
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				orientation = 0;

			} else {
				orientation = 1;
			}
		else {
			orientation = 1;
		}
		return orientation;

	}

	public static String encodeURL(String urlStr) {
		String encodeURL = urlStr;
		try {
			URL url = new URL(urlStr);
			// The path is encoded where it stands: after the host, before any query or fragment
			int pathStart = urlStr.indexOf(url.getPath(), urlStr.indexOf("//") + 2);
			encodeURL = urlStr.substring(0, pathStart)
					+ URLEncoder.encode(url.getPath(), "UTF-8")
					+ urlStr.substring(pathStart + url.getPath().length());
			// URLEncoder encodes every slash as %2F, and this restores the slashes so the path
			// keeps its segments.
			encodeURL = encodeURL.replace("%2F", "/");
			// URLEncoder writes spaces as +, and this turns them into %20. The replace covers the
			// whole string, so a + in the query also becomes %20.
			encodeURL = encodeURL.replace("+", "%20");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// On a malformed URL, the input is returned unchanged.
		return encodeURL;
	}

	/**
	 * Scales by the screen's physical horizontal dpi over the 160 dpi baseline. For example, 10 dp
	 * at an xdpi of 320 gives Math.round(10 * 2.0) = 20 px.
	 */
	public static int dpToPx(Context context, int dp) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}


	/**
	 * context must be an Activity, or the cast throws ClassCastException. The result is the height
	 * in pixels reported by the default display.
	 */
	public static int getDeviceHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				        .getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Works like getDeviceHeight but returns the width, and needs the same Activity cast.
	 */
	public static int getDeviceWidth(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				        .getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Shows the message with a single OK button. Its null listener means the press only dismisses
	 * the dialog.
	 */
	public static void showAlert(Context context, String msg) {

		new AlertDialog.Builder(context)
				        .setMessage(msg)
				        .setPositiveButton(
								        context.getResources().getString(R.string.ok),
								        null).show();
	}
	/**
	 * Returns the private "lektz" file that every getter and setter in this class uses.
	 */
	public static SharedPreferences getSharedPrefrenceInstance(Context mContext) {
		return mContext.getSharedPreferences("lektz",
				        Context.MODE_PRIVATE);
	}
	public static String getSharedPrefrenceValue(Context mContext,
			String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences("lektz",
				        Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	public static int getSharedPrefrenceValue(Context mContext,
			String key, int defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences("lektz",
				        Context.MODE_PRIVATE);
		return preferences.getInt(key, defaultValue);
	}
	/**
	 * Get string value from shared prefrence
	 * @param mContext - pass activity context
	 * @param key - key value of shared prefrence
	 * @param defaultValue - Default value if value is not present in shared prefrence
	 * @return String value from shared prefrence
	 */
	public static String getPreference(Context mContext, String key,
			String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences("lektz",
				        Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	/**
	 * Get int value from shared prefrence
	 * @param mContext - pass activity context
	 * @param key - key value of shared prefrence
	 * @param defaultValue - Default value if value is not present in shared prefrence
	 * @return  int value from shared prefrence
	 */
	public static int getPreference(Context mContext, String key,
			int defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences("lektz",
				        Context.MODE_PRIVATE);
		return preferences.getInt(key, defaultValue);
	}
	/**
	 * Get float value from shared prefrence
	 * @param mContext - pass activity context
	 * @param key - key value of shared prefrence
	 * @param defaultValue - Default value if value is not present in shared prefrence
	 * @return float value from shared prefrence 
	 */
	public static float getPreference(Context mContext, String key,
			float defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences("lektz",
				        Context.MODE_PRIVATE);
		return preferences.getFloat(key, defaultValue);
	}
	/**
	 * Get boolean value from shared prefrence
	 * @param mContext - pass activity context
	 * @param key - key value of shared prefrence
	 * @param defaultValue - Default value if value is not present in shared prefrence
	 * @return boolean value from shared prefrence 
	 */
	public static boolean getPreference(Context mContext, String key,
			boolean defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences("lektz",
				        Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defaultValue);
	}
	/**
	 * commit() saves synchronously on the calling thread before returning. The same applies to the
	 * other setPreference overloads.
	 */
	public static void setPreference(Context context,
			String key, String value) {
		SharedPreferences preferences=getSharedPrefrenceInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value).commit();

	}
	public static void setPreference(Context context,
			String key, int value) {
		SharedPreferences preferences=getSharedPrefrenceInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value).commit();

	}
	public static void setPreference(Context context,
			String key, float value) {
		SharedPreferences preferences=getSharedPrefrenceInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(key, value).commit();

	}
	public static void setPreference(Context context,
			String key, boolean value) {
		SharedPreferences preferences=getSharedPrefrenceInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value).commit();

	}
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Builds the external storage path + "/" + Common.basePath + the stored Username + "/". With
	 * no Username stored, it ends with Common.basePath followed by "/".
	 */
	public static String getStoragePathWithinApp(Context context) {
		return Environment.getExternalStorageDirectory().toString() + "/"
				        + Common.basePath
				        + getSharedPrefrenceInstance(context)
				        .getString("Username", "") + "/";
	}
	/**
	 * Above API level 22, as held in Common.CURRENT_API_LEVEL, the address comes from the network
	 * interfaces. Otherwise it comes from WifiManager's connection info and is logged before being
	 * returned.
	 */
	public static String getMacAddress(Context context) {

		if (Common.CURRENT_API_LEVEL > 22) {
			return getMacAddr();
		} else {
			String macAddress = "";
			WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			macAddress = wimanager.getConnectionInfo().getMacAddress();
			Log.wtf("mac", "Address mac " + macAddress);
			return macAddress;
		}
	}
	/**
	 * Scans the interfaces for the one named wlan0 (case-insensitive) and joins its hardware bytes
	 * as lowercase hex, separated by colons. Bytes are not zero-padded, so the bytes 0x0A and 0xFF
	 * give "a:ff". A wlan0 with no hardware address gives an empty string. No wlan0, or any
	 * exception, gives the fixed string at the end.
	 */
	@SuppressLint("NewApi")
	public static String getMacAddr() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface
					        .getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// b & 0xFF maps a negative byte into 0..255 before hex formatting. For
					// example, byte -1 gives "ff" and not "ffffffff".
					res1.append(Integer.toHexString(b & 0xFF) + ":");
				}
				if (res1.length() > 0) {
					// Drops the colon left after the last byte.
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
		}
		return "02:00:00:00:00:00";
	}
	/**
	 * bookpath is the folder the book was extracted to (downloadedbook.extracted_path). The
	 * folder is first renamed to a timestamped name, and that renamed tree is then deleted.
	 */
	public static void deleteBooks(Context mContext, String bookpath) {
		File file = new File(bookpath);
		File to = new File(bookpath + System.currentTimeMillis());

		// Deletion then works on the renamed path, so the name bookpath becomes free as soon as
		// renameTo succeeds.
		file.renameTo(to);
		deleteFilesRecursive(to);

	}
	/***
	* Delete the specified file or directory together with everything inside it.
	*/
	private static void deleteFilesRecursive(File fileOrDirectory) {
		// Children go first because File.delete fails on a directory that still has entries.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteFilesRecursive(child);
			}
		}

		fileOrDirectory.delete();
	}
	/***
	* Remove the folder tree under the specified file path.
	*/
	public static void deleteAll(File aFile) {
		// A plain file is deleted directly, without recursion.
		if (aFile.isFile()) {
			aFile.delete();
		} else if (aFile.isDirectory()) {
			// This first delete removes an empty directory, and the method returns. For a
			// non-empty directory it fails, so the entries are removed and the directory is
			// deleted again.
			if (aFile.delete()) {
				return;
			}
			File[] listOfFiles = aFile.listFiles();
			// If listFiles returns null, for example on an unreadable directory, the directory is
			// left in place.
			if (listOfFiles != null) {
				for (int i = 0; i < listOfFiles.length; i++) {
					deleteAll(listOfFiles[i]);
				}
				aFile.delete();
			}
		}
	}
	/**
	 * The activity must have a focused view, because the window token comes from
	 * getCurrentFocus(), which returns null when nothing has focus.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
						Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
	/**
	 * Collects all views tagged "tick" under parent in getViewsByTag's order and shows the icon
	 * only on the one at index childPosition, hiding it on the others. For example, childPosition
	 * 1 shows the second tagged view's icon. Every tagged view must contain R.id.ivSelectIcon.
	 */
	public static void setChildCheck(ExpandableListView parent,
			int groupPosition, int childPosition) {
		ArrayList<View>childs=getViewsByTag(parent, "tick");

		for(int i=0;i<childs.size();i++)
		{
			ImageView iv=(ImageView)childs.get(i).findViewById(R.id.ivSelectIcon);
			if(i==childPosition)
			{

				iv.setVisibility(View.VISIBLE);

			}
			else
			{
				iv.setVisibility(View.INVISIBLE);
			}
		}

	}
	/**
	 * Walks the tree depth-first. For each child, its tagged descendants are added before the
	 * child itself, and a match needs a tag equal to the given string.
	 */
	private static ArrayList<View> getViewsByTag(ViewGroup root, String tag){
		ArrayList<View> views = new ArrayList<View>();
		final int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				views.addAll(getViewsByTag((ViewGroup) child, tag));
			}

			final Object tagObj = child.getTag();
			if (tagObj != null && tagObj.equals(tag)) {
				views.add(child);
			}

		}
		return views;
	}

	/**
	 * Dialog that shows the given view and closes when that view is tapped, when Back is pressed,
	 * or on a touch outside it.
	 */
	public static class AELCustomDialog extends AlertDialog {

		public AELCustomDialog(Context context, View view) {
			super(context);
			setView(view);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AELCustomDialog.this.dismiss();
				}
			});

		}
	}

	/**
	 * Loads the asset HtmlPrefs.js as text through ReadFile. On an IOException, it returns the
	 * empty string.
	 */
	public static String getJavaScript(Context context) {
		ReadFile file = new ReadFile();
		String script = "";
		try {
			script = file.getFileContent(context.getResources().getAssets()
					                                        .open("HtmlPrefs.js"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return script;
	}

	/**
	 * Every log overload writes at info level with the tag "AELOG" while SHOW_LOG is true. The
	 * non-String overloads convert by string concatenation, so a null Object logs "null".
	 */
	public static void log(String message) {
		if (SHOW_LOG) {
			Log.i("AELOG", message);
		}
	}
	public static void log(Object message) {
		if (SHOW_LOG) {
			Log.i("AELOG", message + "");
		}
	}
	public static void log(int message) {
		if (SHOW_LOG) {
			Log.i("AELOG", message + "");
		}
	}
	public static void log(long message) {
		if (SHOW_LOG) {
			Log.i("AELOG", message + "");
		}
	}
	public static void log(double message) {
		if (SHOW_LOG) {
			Log.i("AELOG", message + "");
		}
	}
	public static void log(boolean message) {
		if (SHOW_LOG) {
			Log.i("AELOG", message + "");
		}
	}

}
