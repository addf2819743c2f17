/*
 * The whole exchange runs in doInBackground. It reads the user id from shared preferences (0 if
 * none), calls the book-details service, unwraps the nested "output"/"Result" JSON and, only on a
 * "success" status, writes the stores and fills the list. onPostExecute then dismisses the
 * progress dialog, finishes the calling activity and starts MainActivity whatever the outcome, so
 * the context passed in must be an Activity.
 */
package com.minodex.techmax.asyntask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.minodex.techmax.activity.LoginActivity;
import com.minodex.techmax.activity.MainActivity;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.AddToList;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the user's books and stores the raw "bookinfo" text, and the books in place of the user's
 * confirm rows, the rows the library lists, as login stores them. It then adds each book to the
 * list given to the constructor and replaces the calling activity with MainActivity.
 */
public class GetBooksDataAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	
	private String strFullJsonResponse;
	
	/**
	 * The caller's list is filled in place from the background thread, one entry per book.
	 */
	private ArrayList<Object> arrayList;
	private ProgressDialog mDialog;

	public GetBooksDataAsyncTask(Context context,ArrayList<Object> sidelist) {

		mContext = context;
		arrayList=sidelist;
		

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog = ProgressDialog.show(mContext, "",
				mContext.getResources().getString(R.string.fetch));
	}

	@Override
	protected Void doInBackground(Void... params) {

		SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(mContext);
		int id = preferences.getInt("UserId", 0);
		
		LektzService service = new LektzService(mContext);
		strFullJsonResponse = service.bookDetailsServicesApiCall(id);

		try {
			JSONObject jsonObject = new JSONObject(strFullJsonResponse);
			String json = jsonObject.getString("output");
			JSONObject object = new JSONObject(json);
			 String JsonResponse = object.getString("Result");
			 JSONObject responseStatus = new JSONObject(JsonResponse);
		
       if("success".equalsIgnoreCase(responseStatus.getString("status")))
		{
			String bookInfoResponse = object.getString("bookinfo");
			
			ReaderDB readerDB = new ReaderDB();
			long rowId = readerDB.setBookInfo(
					mContext, id, bookInfoResponse);
			// The login flag is set only when setBookInfo reports a positive row id; otherwise the
			// remaining steps still run.
			if (rowId > 0) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("login", true);
				editor.commit();}
			SQLiteDatabase db = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase();
			// Clearing this user's confirm rows first makes the rows stored by
			// LoginActivity.storeBookInfo replace the previous ones.
			db.delete("confirm", "user_id=?", new String[] { String.valueOf(id) });
			db.close();
			LoginActivity.storeBookInfo(mContext, id, bookInfoResponse);
			JSONArray jsonArray = new JSONArray(bookInfoResponse);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonArrayObject = jsonArray
						.getJSONObject(i);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // Each book becomes a map of its fields under fixed keys, with "SideLoad" false; a
                // missing key in any entry throws and ends the loop, leaving the earlier books in
                // the list.
                hashMap.put("Book_id",jsonArrayObject.getString("id"));
                hashMap.put("Author",jsonArrayObject.getString("author"));
				// The book info carries no category.
				hashMap.put("Category","");
				hashMap.put("title",jsonArrayObject.getString("title"));
				hashMap.put("Description",jsonArrayObject.getString("description"));
				hashMap.put("ThumbnailUrl",jsonArrayObject.getString("thumbnailUrl"));
				hashMap.put("FilePath",jsonArrayObject.getString("filePath"));
				hashMap.put("FileType",jsonArrayObject.getString("fileType"));
				hashMap.put("SideLoad", false);
				
				AddToList.addToLibraryList(hashMap,arrayList);
			}
		}
		else{
			// A failure status writes nothing and shows no message; MainActivity still starts
			// afterwards.
			responseStatus.getString("ErrorMessage");
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mDialog.isShowing())
			mDialog.dismiss();
		
		while(mDialog.isShowing()){}
		((Activity) mContext).finish();
		// The calling activity is finished before MainActivity starts, so it does not stay on the
		// back stack beneath the library.
		Intent intent = new Intent(mContext, MainActivity.class);
		mContext.startActivity(intent);

	}


}
