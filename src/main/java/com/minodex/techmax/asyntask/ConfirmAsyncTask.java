package com.minodex.techmax.asyntask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.minodex.techmax.activity.MainActivity;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.ImageLoader;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * This class is used to verify given passcode with the server. If no errors are
 * present, allows the user to open the book.
 * 
 */
public class ConfirmAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private String ActivationCode, Userid, Bookid;
	private ProgressDialog mDialog;

	private String strFullJsonResponse;
	DBHelper db;
	ImageLoader imageLoader;
	LibraryBean bean;
	ArrayList<String> list_bundle;
	private String filesize;
	private String bookid_original;

	/**
	 * This Constructor stores the parameters and creates the ImageLoader and
	 * the bundle book list.
	 * 
	 * @param context
	 * @param activationcode
	 * @param userId
	 * @param bookid
	 */
	public ConfirmAsyncTask(Context context, String activationcode,
			String userId, String bookid) {
		mContext = context;
		ActivationCode = activationcode;
		Userid = userId;
		Bookid = bookid;

		imageLoader = new ImageLoader(mContext);
		list_bundle = new ArrayList<String>();
	}

	/**
	 * This method is used to get the pixels value.
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static float dipToPixels(Context context, float dipValue) {
		// Converts density-independent units using the screen density. For example, 16 dip on a
		// screen with density 2.0 gives 32 pixels.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				metrics);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * This method calls the confirm service and keeps the Json response.
	 */
	@Override
	protected Void doInBackground(Void... arg0) {
		// This runs off the UI thread and only stores the raw text. All parsing and database
		// writes happen in onPostExecute on the UI thread.
		strFullJsonResponse = new LektzService(mContext).confirmServicesApiCall(
				ActivationCode, Userid, Bookid);
		return null;
	}

	private String mcqid = "", mcqname = "";
	String assessment_path, assessment_name, teststatus, assessment_id;
	private String assessment_name_specialmcq, assessment_path_specialmcq,
			assessment_id_specialmcq;

	/**
	 * This method is used to parse the Json resposne and get the values of the
	 * bookid, booktitle, bookauthor,bookpath, bookthumbnails,bookdesc values
	 * and all using these values insert in the database for
	 * confirmlicense activation.
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		try {

			// The response is nested: "output" holds a JSON string, and that string's "Result"
			// holds another. A null or malformed response, or any missing key, ends in the catch
			// below, which tells the user the server could not be reached.
			JSONObject jsonObject = new JSONObject(strFullJsonResponse);
			String json = jsonObject.getString("output");
			AELUtil.log("The Json Response Value in confirm async task" + json);
			JSONObject object = new JSONObject(json);
			String JsonResponse = object.getString("Result");
			JSONObject responseStatus = new JSONObject(JsonResponse);

			if ("success".equalsIgnoreCase(responseStatus.getString("status"))) {
				String bookInfoResponse = object.getString("BookInfo");
				// From here list_bundle refers to the shared Common.bundlebooks list, not the one
				// made in the constructor. If that list is empty, no id matches and no book is
				// inserted.
				list_bundle = Common.bundlebooks;
				// Json parsing for Bookinfo and Bundle with DRM and NoDRM case

				JSONArray jsonbookinfo = new JSONArray(bookInfoResponse);
				for (int i = 0; i < jsonbookinfo.length(); i++) {

					JSONObject jsonbookinfoobj = jsonbookinfo.getJSONObject(i);

					String bookid = jsonbookinfoobj.getString("id");

					// Keep the book id only if it is one of the bundle book ids
					if (list_bundle.size() > 0) {
						for (int bookcount = 0; bookcount < list_bundle.size(); bookcount++) {
							if (list_bundle.get(bookcount).equals(bookid)) {
								bookid_original = bookid;
							}
						}
					}

					String bookname = jsonbookinfoobj.getString("title");
					String bookauthor = jsonbookinfoobj.getString("author");
					String bookpath = jsonbookinfoobj.getString("filePath");
					String status = "";
					String thumbnailurl = jsonbookinfoobj
							.getString("thumbnailUrl");
					String description = jsonbookinfoobj
							.getString("description");
					String activationcode = jsonbookinfoobj
							.getString("activation_code");

					String filetype = jsonbookinfoobj.getString("fileType");
					String rackthumbnailurl = jsonbookinfoobj
							.getString("rackThumbnailUrl");
					String expirydate = jsonbookinfoobj.getString("validTill");
					
					// Without the key filesize is stored as null.
					if (jsonbookinfoobj.has("filesize")) {
						 filesize = jsonbookinfoobj.getString("filesize");
					} else {
						 filesize= null;
					}
					
					AELUtil.log("The Expiry Date:" + expirydate);
					AELUtil.log("filesize:" + filesize);
					if (jsonbookinfoobj.has("mcqs")) {
						JSONObject test_mcq = jsonbookinfoobj
								.getJSONObject("mcqs");
						// Every MCQ row and activation row written in this task gets an empty test
						// status.
						teststatus = "";

						// A book of type "mcq", or one whose filePath is the literal text "null",
						// carries a single assessments object. It goes into the special-MCQ fields
						// stored with the activation row. Other books carry an assessments array.
						if (filetype.equals("mcq")
								|| bookpath.equals("null")) {
							String mcq_title = test_mcq.getString("mcq_title");
							String mcq_id = test_mcq.getString("mcq_id");

							mcqid = mcq_id;
							mcqname = mcq_title;
							JSONObject specialmcq = test_mcq
									.getJSONObject("assessments");
							assessment_name_specialmcq = specialmcq
									.getString("assessment_Name");
							assessment_path_specialmcq = specialmcq
									.getString("assessment_Path");
							assessment_id_specialmcq = specialmcq
									.getString("assessment_id");

						} else {
							Common.updatebtnselectedvisibility = false;
							// Individual book mcq
							String mcq_title = test_mcq.getString("mcq_title");
							String mcq_id = test_mcq.getString("mcq_id");

							mcqid = mcq_id;
							mcqname = mcq_title;

							JSONArray assessment = test_mcq
									.getJSONArray("assessments");
							for (int j = 0; j < assessment.length(); j++) {
								JSONObject json_assessment = assessment
										.getJSONObject(j);
								assessment_name = json_assessment
										.getString("assessment_Name");
								assessment_path = json_assessment
										.getString("assessment_Path");
								assessment_id = json_assessment
										.getString("assessment_id");

								ReaderDB reader = new ReaderDB();
								// Each assessment becomes its own MCQ row. Userid must parse as an
								// int, or the parse stops at the catch.
								reader.insertMCQ(mContext, mcqid, mcqname,
										assessment_name, assessment_path,
										assessment_id, teststatus,
										Integer.parseInt(Userid));

							} // assessent for

						} // bookpath check

					} else {
						// to avoid display error while loading,checking mcq
						// values
						// in bookself
						mcqid = "null";
						mcqname = null;
						assessment_path_specialmcq = null;
					}

					// insert database for original bookids

					if (bookid_original != null) {
						AELUtil.log("Insert starts here");
						ReaderDB reader = new ReaderDB();
						reader.insertConfirmActivation(mContext,
								Integer.parseInt(Userid), bookid_original,
								bookname, bookauthor, bookpath, thumbnailurl,
								description, activationcode, filetype, status,
								rackthumbnailurl, mcqid, mcqname,
								assessment_path_specialmcq,
								assessment_name_specialmcq, teststatus,
								assessment_id_specialmcq, expirydate,filesize);
						// Cleared so the next book in the array is inserted only if it matches the
						// bundle list itself.
						bookid_original = null;

					}

				}// book info length

				// The context must be a MainActivity. A fresh MainActivity is started and the
				// current one is closed.
				Intent intent = new Intent(mContext, MainActivity.class);
				mContext.startActivity(intent);
				((MainActivity) mContext).finish();

			} else {
				// On a non-success status, the server's ErrorMessage is shown and nothing is
				// written.
				AELUtil.showAlert(mContext,
						responseStatus.getString("ErrorMessage"));
			}
		} catch (Exception e) {

			e.printStackTrace();
			AELUtil.showAlert(mContext,
					mContext.getResources().getString(R.string.servererror));
		}
	}
}
