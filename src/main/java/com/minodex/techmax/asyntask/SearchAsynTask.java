/*
 * Builds a highlight script for the search text off the UI thread, then runs it in the given
 * WebView. onPreExecute shows a progress dialog, doInBackground asks SearchStringProcess for the
 * script body, and onPostExecute runs it and dismisses the dialog.
 */
package com.minodex.techmax.asyntask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.minodex.techmax.external.SearchStringProcess;

/*
 * SearchAsyncTask - This class is used to search keywords in the background
 * and run the resulting highlight script in the web view.
 */
public class SearchAsynTask extends AsyncTask<Void, Void, Void> {
    WebView webview;
    String search;
    String highJS;
    Context mContext;
    ProgressDialog dialog;

    public SearchAsynTask(Context ctxt, String searchableText, WebView view) {
        mContext = ctxt;
        search = searchableText;
        webview = view;
    }

    @Override
    protected Void doInBackground(Void... params) {
        highJS = SearchStringProcess.searchFunction(search);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Wrapping the body in (function(){...})() runs it as one expression through a javascript:
        // URL; e.g. a body x=1; becomes javascript:(function(){x=1;})().
        webview.loadUrl("javascript:(" + "function(){" + highJS + "})()");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(mContext);
        dialog.show();
    }

}
