package com.minodex.techmax.asyntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.techmaxbooks.techmax.R;

import org.json.JSONObject;

//----------SyncDataWithServerAsyncTask sends the bookmarks and notes of the current book to the server, then closes the activity -----------
public class SyncDataWithServerAsyncTask extends AsyncTask<Void, Void, Void> {
    Context mContext;
    SharedPreferences preferences;
    String response;
    ProgressDialog pdSync;

    public SyncDataWithServerAsyncTask(Context context) {
        mContext = context;
        preferences = AELUtil.getSharedPrefrenceInstance(mContext);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        pdSync = ProgressDialog.show(mContext, "", mContext
                .getResources().getString(R.string.sync));
    }

    @Override
    protected Void doInBackground(Void... params) {
        ReaderDB db = new ReaderDB();
        // Bookmarks for the book id stored under "bookid" plus the user id (the key the reader
        // stores them under) are gathered first. getAddNotesData then adds the notes into the
        // same object, so one payload carries both.
        JSONObject bookMarkDataJSON = db.getBookmarkData(mContext,
                preferences.getString("bookid", "") + preferences.getInt("UserId", 0),
                preferences.getInt("UserId", 0));

        bookMarkDataJSON = db.getAddNotesData(mContext,
                preferences.getString("bookid", ""), bookMarkDataJSON);

        LektzService service = new LektzService(mContext);
        response = service.DataSyncWithServer(bookMarkDataJSON.toString());


        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The progress dialog is dismissed before parsing, so it closes even when the response is
        // null or malformed.
        if (pdSync.isShowing())
            pdSync.dismiss();


        // With a null response, or one that fails to parse, the activity is left open.
        if (response != null) {

            try {

                String output = new JSONObject(response).getString("output");
                String Result = new JSONObject(output).getString("Result");

                String success = new JSONObject(Result).getString("status");


                // Both outcomes close the activity. mContext must be an Activity; otherwise the
                // cast throws and the catch below only logs it.
                if ("success".equalsIgnoreCase(success)) {
                    ((Activity) mContext).finish();
                } else {
                    ((Activity) mContext).finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
