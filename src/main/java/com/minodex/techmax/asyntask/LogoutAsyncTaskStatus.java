/*
 * Sends a logout request for a numeric user id on a background thread, then checks the nested JSON
 * reply on the UI thread. The "output" string holds an object whose "Result" string carries the
 * status. A status other than success shows the server's ErrorMessage in an alert, and success
 * does nothing further.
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

public class LogoutAsyncTaskStatus extends AsyncTask<Void, Void, Void> {

	private String strFullJsonResponse;
    private Context mContext;
    private int Userid;
    
    LibraryBean bean;
	ImageLoader imageLoader;
	DBHelper db;

    public LogoutAsyncTaskStatus(Context context, int userid) {
        this.mContext = context;
        Userid=userid;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        
    }

    protected Void doInBackground(Void... params) {

    	LektzService lektzservice = new LektzService(mContext);
    	// The network call blocks, so it runs here off the UI thread. Its reply is stored for
    	// onPostExecute.
    	strFullJsonResponse=lektzservice.logoutServicesApiCall(Userid);
        
        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    
        
        try {
			 JSONObject jsonObject = new JSONObject(strFullJsonResponse);
			  final String json = jsonObject.getString("output");
			  Log.i("The JsonResponse of download after logout status",json);
			  JSONObject object = new JSONObject(json);
			 
			  String JsonResponse = object.getString("Result");
			  JSONObject responseStatus = new JSONObject(JsonResponse);
  			  // A success status is matched case-insensitively and needs no further action.
  			  if("success".equalsIgnoreCase(responseStatus.getString("status"))){
				  
				  
			  }else{
				  AELUtil.showAlert(mContext, responseStatus.getString("ErrorMessage"));
			  }
		
		} catch (Exception e) {
			// A malformed or missing reply is only printed, so the user sees no message.
			e.printStackTrace();
		}
    }
}
