/*
 * Fetches a book's download details for an activation code, user and book, and on success records
 * the book's id, file path and status through ReaderDB, then restarts MainActivity and closes the
 * current one. doInBackground only makes the network call and keeps the raw reply in a field;
 * onPostExecute, on the UI thread, parses it and does all the storing and navigation. The reply is
 * nested JSON: an "output" string holding JSON whose "Result" string holds JSON with "status" and,
 * on failure, "ErrorMessage".
 */
package com.minodex.techmax.asyntask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.techmax.activity.MainActivity;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadInfoAsyncTask extends AsyncTask<Void, Void, Void> {
	String status;
	private Context mContext;
	LibraryBean bean;
	private String strFullJsonResponse;
	ImageLoader imageLoader;
	DBHelper db;
	private String ActivationCode;
	private String Userid;
	private String Bookid;
	private String mcqid;
	private String mcqname;
	private String assessment_path;
	private String assessment_path_special;
	private String assessment_id;
	private String assessment_name;
	public DownloadInfoAsyncTask (Context context,String activationcode,String userid,String bookid)
	{
		mContext = context;
		ActivationCode=activationcode;
		Userid = userid;
		Bookid = bookid;
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	@Override
	protected Void doInBackground(Void... params) {

		LektzService service = new LektzService(mContext);
		// The reply is kept in a field because the task's result type is Void; onPostExecute reads
		// it after this returns.
		strFullJsonResponse = service.downloadServicesApiCall(ActivationCode,Userid,Bookid);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	
		// Any parse failure or missing key, including a null reply, lands in the catch below and
		// is only printed, with no alert.
		try {
			JSONObject jsonObject = new JSONObject(strFullJsonResponse);
		String json = jsonObject.getString("output");
		Log.i("The JsonResponse of download info asynctask", json);
		JSONObject object = new JSONObject(json);
		 String JsonResponse = object.getString("Result");
		 JSONObject responseStatus = new JSONObject(JsonResponse);
	
   if("success".equalsIgnoreCase(responseStatus.getString("status")))
	{

	    
	    String bookInfoResponse = object.getString("BookInfo");
	     
	    AELUtil.log("The Book Info Response:"+bookInfoResponse);
		JSONObject jsonbookinfoobj = new JSONObject(bookInfoResponse);
			 final String bookid = jsonbookinfoobj.getString("id");
		 final String bookpath = jsonbookinfoobj.getString("filePath");
		 final String fileType=jsonbookinfoobj.getString("fileType");
			status=responseStatus.getString("status");
		 if(jsonbookinfoobj.has("mcqs")){
				JSONObject test_mcq = jsonbookinfoobj.getJSONObject("mcqs");
				// getString renders a JSON null as the text "null", so this branch also takes
				// books with no file path; here "assessments" is read as one object, while the
				// other branch reads it as an array.
				if(fileType.equals("mcq")||bookpath.equals("null")){
			   
			    JSONObject specialmcq=test_mcq.getJSONObject("assessments");
				String mcq_title=test_mcq.getString("mcq_title");
				String mcq_id=test_mcq.getString("mcq_id");
				mcqid=mcq_id;
				mcqname=mcq_title;
				assessment_path_special=specialmcq.getString("assessment_Path");
					
				}
				else{
					String mcq_title=test_mcq.getString("mcq_title");
					String mcq_id=test_mcq.getString("mcq_id");
					mcqid=mcq_id;
					mcqname=mcq_title;
					JSONArray assessment=test_mcq.getJSONArray("assessments");
					// Each pass overwrites the three assessment fields, so after the loop they
					// hold the last entry's values, and an empty array leaves them unchanged.
					for (int j = 0; j < assessment.length(); j++) {
						JSONObject json_assessment = assessment.getJSONObject(j);
						assessment_name=json_assessment.getString("assessment_Name");
						assessment_path=json_assessment.getString("assessment_Path");
						assessment_id=json_assessment.getString("assessment_id");
	
			}
			}

		 
		}
		 else{
			 mcqid=null;
 			mcqname=null;
 			assessment_path_special=null;
			
		 }
		 new ReaderDB().UpdateConfirmInfo(mContext, bookid, bookpath, status);
		  Intent intent = new Intent(mContext, MainActivity.class);
			// The context must be a MainActivity: the cast follows startActivity, so with any
			// other context the new screen still starts and the ClassCastException is only
			// printed.
			mContext.startActivity(intent);
			
				((MainActivity) mContext).finish();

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
