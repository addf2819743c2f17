/*
 * Downloads update details for one book of one user on a background thread, then parses the reply
 * on the UI thread into UpdateBookBean objects collected in updatebookbean. The reply nests JSON
 * inside strings: the top-level "output" string holds an object whose "Result" string carries the
 * status and whose "BookInfo" string holds the array of books. For each book, the shared Common
 * flag updatebookcheckondownloadclick decides whether ReaderDB records the book as successfully
 * updated. The flag is cleared on the first book that finds it set, so later books in the same
 * reply take the other branch.
 */
package com.minodex.techmax.asyntask;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.minodex.techmax.bean.UpdateBookBean;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.callbackInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetIndividualBookUpdateAsyncTask extends AsyncTask<Void, Void, Void> {
	private String strFullJsonResponse;
	private Context mContext;
	private String Userid;
	private String Bookid;
	callbackInterface listener;
	ArrayList<String> bookdata_assessmenttitle;
	ArrayList<String> selected_bookidarray;
	ArrayList<UpdateBookBean> updatebookbean;
	private String filesize; boolean status_mcqtest;
	AlertDialog.Builder alertDialog;
	boolean ischeckedstatus = false;
	private CharSequence[] cs;
	private AlertDialog dialog;
	public GetIndividualBookUpdateAsyncTask(Context context, String userid, String singlebookupdatebookid) {
		this.mContext = context;
		this.Userid = userid;
		this.Bookid = singlebookupdatebookid;
		bookdata_assessmenttitle = new ArrayList<String>();
		selected_bookidarray = new ArrayList<String>();
		updatebookbean = new ArrayList<UpdateBookBean>();
		bookdata_assessmenttitle.clear();
		selected_bookidarray.clear();

	}

	protected void onPreExecute() {
		super.onPreExecute();

		// onPreExecute runs on the UI thread, so the dialog builder is created with the context on
		// that thread.
		alertDialog = new AlertDialog.Builder(mContext);
	}

	protected Void doInBackground(Void... params) {
		LektzService lektzservice = new LektzService(mContext);
		// This blocking network call runs off the UI thread. The raw reply is kept in a field
		// because onPostExecute reads it there.
		strFullJsonResponse = lektzservice.getindividualbookUpdateServiceApiCall(Userid, Bookid);
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// Any parse failure or missing key jumps to the catch below. It is only printed there,
			// so updatebookbean keeps whatever books were added before the failure.
			JSONObject jsonObject = new JSONObject(strFullJsonResponse);
			String json = jsonObject.getString("output");
			AELUtil.log("The Json Response value of getbookdata individual" + json);
			JSONObject object = new JSONObject(json);
			String JsonResponse = object.getString("Result");
			JSONObject responseStatus = new JSONObject(JsonResponse);
			// The status comparison ignores case, so "Success" and "SUCCESS" are also accepted.
			if ("success".equalsIgnoreCase(responseStatus.getString("status"))) {
				String BookInfoResponse = object.getString("BookInfo");
				AELUtil.log("BookInfoResponse in get books update individual" + BookInfoResponse);
				if (BookInfoResponse != null) {
					JSONArray jsonArray = new JSONArray(BookInfoResponse);
					// Each array element becomes one bean. getString throws on any missing key
					// other than the optional "filesize" and "mcqs", which ends the loop at that
					// book.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
						UpdateBookBean update_book = new UpdateBookBean();
						String bookid = jsonArrayObject.getString("id");
						String bookname = jsonArrayObject.getString("title");
						String bookauthor = jsonArrayObject.getString("author");
						String bookpath = jsonArrayObject.getString("filePath");
						String thumbnailurl = jsonArrayObject.getString("thumbnailUrl");
						String description = jsonArrayObject.getString("description");
						String filetype = jsonArrayObject.getString("fileType");
						jsonArrayObject.getString("rackThumbnailUrl");
						String expirydate = jsonArrayObject.getString("validTill");
						String flag = jsonArrayObject.getString("flag");
						// Without the key the size is stored as null.
						if (jsonArrayObject.has("filesize")) {
							filesize = jsonArrayObject.getString("filesize");

						} else {
							filesize = null;
						}
						// status_mcqtest is a field, so after the loop it reflects only the last
						// book parsed.
						status_mcqtest = jsonArrayObject.has("mcqs");
						AELUtil.log("It Comes Here when book update occurs updateasynctask" + filesize);
						// When the flag is set, both flags are cleared and no database write
						// happens. When it is clear, the retest flag is set and the book is marked
						// "booksuccess".
						if (Common.updatebookcheckondownloadclick == true) {
							Common.updatebookretestcheckondownload = false;
							Common.updatebookcheckondownloadclick = false;
						} else if (Common.updatebookcheckondownloadclick == false) {
							Common.updatebookretestcheckondownload = true;
							if (Common.updatebookretestcheckondownload == true) {
								AELUtil.log("The Book Update after download finishes");
								/** Mark the book update as successful **/
								ReaderDB db = new ReaderDB();
								// The stored UserId preference defaults to 0 and is appended to an
								// empty string, so the user id is passed as text, for example "0".
								db.setUpdateBookInfo(mContext, bookid, "booksuccess", "", AELUtil.getPreference(mContext, "UserId", 0) + "");
							}

						}
						update_book.setBookName(bookname);
						update_book.setBookid(bookid);
						update_book.setPath(bookpath);
						update_book.setFileType(filetype);
						update_book.setAuthor(bookauthor);
						update_book.setThumbnailUrl(thumbnailurl);
						update_book.setDescription(description);
						update_book.setexpiryDate(expirydate);
						update_book.setupdateFlag(flag);
						update_book.setfileSize(filesize);
						if (status_mcqtest == true) {
							JSONObject test_mcq = jsonArrayObject.getJSONObject("mcqs");
							// MCQ details are copied only for an "mcq" file type, or when filePath
							// is the text "null", which is what getString returns for a JSON null.
							if (filetype.equals("mcq") || bookpath.equals("null")) {
								String mcq_titlespecial = test_mcq.getString("mcq_title");
								String mcq_idspecial = test_mcq.getString("mcq_id");
								JSONObject specialmcq = test_mcq.getJSONObject("assessments");
								String assessment_name_specialmcq = specialmcq.getString("assessment_Name");
								String assessment_path_specialmcq = specialmcq.getString("assessment_Path");
								String assessment_id_specialmcq = specialmcq.getString("assessment_id");

								update_book.setMcqid(mcq_idspecial);
								update_book.setMcqName(mcq_titlespecial);
								update_book.setAssessmentid(assessment_id_specialmcq);
								update_book.setAssessmentname(assessment_name_specialmcq);
								update_book.setAssessmentpath(assessment_path_specialmcq);

							}
						}

						// The bean is added whether or not MCQ details were filled in.
						updatebookbean.add(update_book);
					}

				}
			} else {
				// The "No Update Available" alert depends on the retest flag left by an earlier
				// run of this task, because no book is processed on this path.
				if (Common.updatebookretestcheckondownload == true) {
					AELUtil.showAlert(mContext, "No Update Available");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
