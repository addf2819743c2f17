/*
 * Keeps one boolean flag per id in a private preference file: StoreInfo sets it,
 * checkBookDownloaded reads it with false when the id is absent, and deleteDownloadInfo or
 * deleteAllInfo remove one flag or every flag.
 */
package com.minodex.techmax.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records which items are downloaded, keyed by the book or test id with the user id appended. The
 * records live in a preference file of their own, so deleteAllInfo leaves the other settings alone.
 */
public class StoreDownloadInfo {

	private static SharedPreferences info(Context context) {
		return context.getSharedPreferences("downloadinfo", Context.MODE_PRIVATE);
	}

	public void StoreInfo(Context context, String id) {
		// commit writes synchronously, so a check made right after sees the flag.
		info(context).edit().putBoolean(id, true).commit();
	}

	public boolean checkBookDownloaded(Context context, String id) {
		return info(context).getBoolean(id, false);
	}

	public void deleteAllInfo(Context context) {
		info(context).edit().clear().commit();
	}

	public static void deleteDownloadInfo(String id, Context context) {
		info(context).edit().remove(id).commit();
	}
}
