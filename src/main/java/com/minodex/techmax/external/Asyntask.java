/*
 * Builds a search-highlighting JavaScript snippet off the UI thread and runs it in a WebView.
 * onPreExecute shows a progress dialog, doInBackground fetches the script from
 * searchString.searchCallingFun, and onPostExecute wraps it in an immediately invoked function,
 * loads it, sets the "search" preference and dismisses the dialog.
 */
package com.minodex.techmax.external;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.minodex.techmax.search.searchString;
import com.minodex.techmax.util.AELUtil;

@SuppressLint("CommitPrefEdits")
public class Asyntask extends AsyncTask<Object, Void, String> {
	
	Context mContext;
	String search;
	ProgressDialog dialog;
	String highJS;
	
	WebView webview;

	public Asyntask(Context context,String searchableText,WebView view) {
		mContext = context;
		search=searchableText;
		webview=view;
	}

	@Override
	protected String doInBackground(Object... params) {

		highJS=searchString.searchCallingFun(search);

		// The return value is unused; the script reaches onPostExecute through the highJS field.
		return "";
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		
		webview.loadUrl("javascript:(function(){"+highJS+"})()");
		
		SharedPreferences prefs_Common = AELUtil.getSharedPrefrenceInstance(mContext);
		prefs_Common.edit().putBoolean("search", true).commit();
		
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// progress shown while the search script is built
		dialog = new ProgressDialog(mContext);
		dialog.show();
	}

}
