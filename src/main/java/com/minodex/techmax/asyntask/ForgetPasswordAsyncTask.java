package com.minodex.techmax.asyntask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.techmaxbooks.techmax.R;

import org.json.JSONObject;

/**
 * Requests a password reset for the given email. The server's "ErrorMessage" text is shown both on
 * success and on failure, and a server error when there is no usable reply.
 */
public class ForgetPasswordAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private String strFullJsonResponse;
	ProgressDialog mDialog;
	private String emailid;
	public ForgetPasswordAsyncTask (Context context,String emailId)
	{
		mContext = context;
		emailid=emailId;
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog = ProgressDialog.show(mContext, "",
				mContext.getResources().getString(R.string.fetch));
		
	}

	@Override
	protected Void doInBackground(Void... params) {

		LektzService service = new LektzService(mContext);
		strFullJsonResponse = service.forgetPasswordServiceApiCall(emailid);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mDialog.isShowing())
			mDialog.dismiss();
		try {
			
			JSONObject jsonObject = new JSONObject(strFullJsonResponse);
			AELUtil.log("The JSON response value in forget password"+jsonObject);
		String json = jsonObject.getString("output");
		
	   JSONObject object = new JSONObject(json);
		 String JsonResponse = object.getString("Result");
		 JSONObject responseStatus = new JSONObject(JsonResponse);
	
   if("success".equalsIgnoreCase(responseStatus.getString("status")))
	{
			AELUtil.showAlert(mContext,responseStatus.getString("ErrorMessage"));
	}
	else{
		AELUtil.showAlert(mContext,responseStatus.getString("ErrorMessage"));
		
	}
	}
		catch (Exception e) {
			e.printStackTrace();
			// No reply, or one without the expected keys.
			AELUtil.showAlert(mContext,
					mContext.getResources().getString(R.string.servererror));
		}
	

	}


}
