/*
 * Reports a download status for an activation code, user and book to the server, and shows the
 * server's "ErrorMessage" as an alert when the reply's status is not "success". The call runs in
 * doInBackground and leaves the raw reply in a field for onPostExecute, which unwraps the same
 * nested "output"/"Result" JSON as the download info task.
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

public class DownloadStatusAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	LibraryBean bean;
	private String strFullJsonResponse;
	ImageLoader imageLoader;
	DBHelper db;
	private String ActivationCode;
	private String Userid;
	private String Bookid;
	private String Status;
	
	public DownloadStatusAsyncTask (Context context,String activationcode,String userid,String bookid,String status)
	{
		mContext = context;
		ActivationCode=activationcode;
		Userid = userid;
		Bookid = bookid;
		Status=status;
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected Void doInBackground(Void... params) {

		LektzService service = new LektzService(mContext);
		strFullJsonResponse = service.downloadStatusServicesApiCall(ActivationCode,Userid,Bookid,Status);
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
	
   // A success status needs no action here; a null or unparsable reply falls to the catch and is
   // only printed, with no alert.
   if("success".equalsIgnoreCase(responseStatus.getString("status")))
	{

		}
   
		else
   {
		      AELUtil.showAlert(mContext,responseStatus.getString("ErrorMessage"));

	   }
			
		}
		
		catch (Exception e) {
			e.printStackTrace();

		}
	

	}


}
