/*
 * Sends a book id and user id to the server's update-books call and shows the server's error
 * message when the reply's status is not success. The call runs in doInBackground; onPostExecute
 * unwraps output, then Result, then status on the UI thread. A success status shows nothing, and a
 * reply that cannot be parsed is only printed.
 */
package com.minodex.techmax.asyntask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.ImageLoader;

import org.json.JSONObject;

public class UpdateBooksAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private String Status,ActivationCode;
    private String strFullJsonResponse, Bookid, Userid;
    DBHelper db;
    ImageLoader imageLoader;
    LibraryBean bean;


    /**
     * BookId and UserID are passed to the service unchanged as strings.
     */
    public UpdateBooksAsyncTask(Context ctx, String BookId, String UserID) {
        mContext = ctx;
        Userid = UserID;
        Bookid = BookId;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... arg0) {

     strFullJsonResponse = new LektzService(mContext).updateBooksServiceApiCall(Bookid , Userid);

        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {
            JSONObject jsonObject = new JSONObject(strFullJsonResponse);
            String json = jsonObject.getString("output");
            Log.i("The JsonResponse of download after download status", json);
            JSONObject object = new JSONObject(json);
            String JsonResponse = object.getString("Result");
            JSONObject responseStatus = new JSONObject(JsonResponse);
            String status = responseStatus.getString("status");

            // Any status other than success, compared without case, shows ErrorMessage; if that
            // key is missing, getString throws and only the stack trace is printed.
            if (!"success".equalsIgnoreCase(status)) {
                AELUtil.showAlert(mContext, responseStatus.getString("ErrorMessage"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
