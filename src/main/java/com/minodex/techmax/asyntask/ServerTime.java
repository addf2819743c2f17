/*
 * Fetches the server's current date in the background and saves it in shared preferences under
 * serverdate. doInBackground only makes the network call; onPostExecute parses the reply and
 * commits curDate on the UI thread. If parsing fails or any key is missing, the exception is
 * printed and the stored value is left as it was.
 */
package com.minodex.techmax.asyntask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.ImageLoader;

import org.json.JSONObject;

public class ServerTime extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    private String strFullJsonResponse;
    private int Userid;
    DBHelper db;

    ImageLoader imageLoader;
    LibraryBean bean;
    SharedPreferences sharedPreferences;

    public ServerTime(Context ctx) {
        Log.i("Rat", "ServerTime");
        mContext = ctx;
        sharedPreferences = AELUtil
                .getSharedPrefrenceInstance(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        strFullJsonResponse = new LektzService(mContext)
                .getServerTimeServicesApiCall();
        AELUtil.log("ServerTimebg" + strFullJsonResponse);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {

            JSONObject jsonResponse;
            String serverJsonResponse;
            AELUtil.log("ServerTimebg json response" + strFullJsonResponse);

            // Each level is a JSON string parsed again into an object: output, then Result, then
            // the object holding curDate.
            jsonResponse = new JSONObject(strFullJsonResponse);
            serverJsonResponse = jsonResponse.getString("output");
            Log.i("Rat", "onpost" + serverJsonResponse);
            JSONObject jsonResultObj = new JSONObject(serverJsonResponse);
            String JsonResponse = jsonResultObj.getString("Result");
            JSONObject jsonObjSts = new JSONObject(JsonResponse);
            String serverDate = jsonObjSts.getString("curDate");
            Log.i("Rat", "serverDate:" + serverDate);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("serverdate", serverDate);
            // commit writes to storage synchronously before returning, so the date is saved when
            // onPostExecute ends.
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
