/*
 * Sends an MCQ id, user id and assessment id to the server's assessment update call and shows the
 * server's error message when the reply's status is not success. The call runs in doInBackground;
 * onPostExecute unwraps output, then Result, then status on the UI thread. A success status shows
 * nothing, and a reply that cannot be parsed is only printed.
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

public class UpdateMCQAssessmentAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private String Status,ActivationCode,AssessId;
    private String strFullJsonResponse, Mcqid, Userid;
    DBHelper db;
    ImageLoader imageLoader;
    LibraryBean bean;


    /**
     * The three ids are stored as given and passed to the service in the order MCQ id, user id,
     * assessment id.
     */
    public UpdateMCQAssessmentAsyncTask(Context ctx, String mcqid, String UserID,String assessid) {
        mContext = ctx;
        Userid = UserID;
        Mcqid = mcqid;
        AssessId=assessid;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... arg0) {

        strFullJsonResponse = new LektzService(mContext).updateMCQBooksAssessServiceApiCall(Mcqid , Userid,AssessId);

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
