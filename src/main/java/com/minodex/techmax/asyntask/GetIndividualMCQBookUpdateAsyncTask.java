/*
 * Fetches the update details for one book from the server on a background thread, then parses the
 * JSON on the main thread and lists every assessment of the book's MCQ set as new or to be
 * deleted. When Common.updatemcqFlag is set and anything was found, it offers them in a
 * multi-choice dialog. The dialog labels and updatemcqbeanlist are filled in the same order, so a
 * checked index maps straight to its bean. On confirmation the chosen ids go to
 * UpdateMCQAssessmentAsyncTask, and each chosen assessment is re-pathed, inserted or purged in the
 * local database. When every item was chosen the book's update status is recorded, and MCQList is
 * reopened.
 */
package com.minodex.techmax.asyntask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.minodex.techmax.activity.MCQList;
import com.minodex.techmax.bean.MCQBean;
import com.minodex.techmax.bean.UpdateBookBean;
import com.minodex.techmax.bean.UpdateMCQBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.FindDevice;
import com.minodex.techmax.util.callbackInterface;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The context must be an MCQList activity, because the confirm handler casts it to MCQList in
 * order to finish it.
 */
public class GetIndividualMCQBookUpdateAsyncTask extends AsyncTask<Void, Void, Void> {
	private Context mContext;
	/**
	 * Userid is passed to Integer.parseInt when a new assessment is inserted, so it must hold
	 * decimal digits. Bookid keys both the server call and the stored update status.
	 */
	private String Userid, Bookid, MCQid,Assessid_update;

	String selected_flagMcq;
	boolean status_mcqtest;
	/**
	 * Kept as a field so its window size can be set after create and before show.
	 */
	private AlertDialog dialog;
	/**
	 * Dialog labels, each one an assessment name with " (new)" or " (delete)" appended.
	 */
	ArrayList<String>bookdata_assessmenttitle;
	/**
	 * Array copy of bookdata_assessmenttitle; it stays null while no assessment has been read, and
	 * only a non-null value opens the dialog.
	 */
	private CharSequence[] cs;
	/**
	 * Holds only the " (delete)" labels. Its size is compared with the label count to tell whether
	 * every listed item is a deletion.
	 */
	ArrayList<String>bookdata_assessmentdelete;
	/**
	 * MCQ id of the most recently checked item. It is sent to the server task and used in the
	 * final all-deleted lookup, and the last checked item wins.
	 */
	private String Mcqid;
	ArrayList<String> selected_bookidarray,selected_assessmentidarray;
	ArrayList<UpdateBookBean> updatebookbean ;
	/**
	 * One bean per label, in the same order, so dialog index i is updatemcqbeanlist.get(i).
	 */
	ArrayList<UpdateMCQBean> updatemcqbeanlist;
	ArrayList<String> selectedbookupdate;
	AlertDialog.Builder alertDialog;
	private String strFullJsonResponse;
	UpdateBookBean update_selectedbean;
	private FindDevice findDevice;
	/**
	 * True while nothing is checked; the Update button reads it to insist on a choice first.
	 */
	boolean ischeckedstatus = true;
	callbackInterface listener;
	private String filesize;


	/**
	 * Only stores the ids and prepares empty collections; no network or database work happens
	 * until execute runs.
	 */
	public GetIndividualMCQBookUpdateAsyncTask(Context context, String userid, String bookid, String mcqid) {
		mContext = context;
		Userid = userid;
		Bookid = bookid;
		MCQid = mcqid;
		bookdata_assessmenttitle = new ArrayList<>();
		bookdata_assessmentdelete = new ArrayList<>();
		selected_bookidarray = new ArrayList<>();
		selected_assessmentidarray = new ArrayList<>();
		updatebookbean = new ArrayList<>();
		updatemcqbeanlist = new ArrayList<>();
		selectedbookupdate = new ArrayList<>();
		bookdata_assessmenttitle.clear();
		bookdata_assessmentdelete.clear();
		selected_bookidarray.clear();
		findDevice = new FindDevice(mContext);
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		alertDialog = new AlertDialog.Builder(mContext);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs off the UI thread. The raw response string is kept in a field and parsed later in
		// onPostExecute, where touching the dialog is allowed.
		LektzService lektzService = new LektzService(mContext);
		strFullJsonResponse = lektzService.getindividualbookUpdateServiceApiCall(Userid, Bookid);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// The payload is nested: output is a JSON string holding Result, itself a JSON string
			// with a status, and BookInfo, a JSON array string. Any parse error or missing key
			// jumps to the catch at the end, and then nothing is shown.
			JSONObject jsonObject = new JSONObject(strFullJsonResponse);
			String json = jsonObject.getString("output");

			AELUtil.log("The Json Response value of getbookdata individual" + json);

			JSONObject object = new JSONObject(json);
			String JsonResponse = object.getString("Result");
			JSONObject responseStatus = new JSONObject(JsonResponse);
			// A status other than success, in any letter case, ends processing without a dialog or
			// message.
			if ("success".equalsIgnoreCase(responseStatus.getString("status"))) {
				String BookInfoResponse = object.getString("BookInfo");
				AELUtil.log("BookInfoResponse in get books update individual" + BookInfoResponse);
				if (BookInfoResponse != null) {
					JSONArray jsonArray = new JSONArray(BookInfoResponse);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
						UpdateBookBean update_book = new UpdateBookBean();
						// A book without the key is still added to updatebookbean, with no MCQ data.
						status_mcqtest = jsonArrayObject.has("mcqs");
						// flag is read for every book, whether or not it has mcqs, so a book entry
						// without flag throws and ends all parsing.
						String flag = jsonArrayObject.getString("flag");
						AELUtil.log("It Comes Here when book update occurs updateasynctask");
						if(status_mcqtest==true){
							JSONObject test_mcq = jsonArrayObject.getJSONObject("mcqs");
							String mcqname_associate = test_mcq.getString("mcq_title");
							String mcqid_associate = test_mcq.getString("mcq_id");
							update_book.setassociateMcqId(mcqid_associate);
							update_book.setupdateFlag(flag);

							JSONArray assessment = test_mcq.getJSONArray("assessments");
							for (int j = 0; j < assessment.length(); j++) {
								UpdateMCQBean update_mcqbean = new UpdateMCQBean();
								JSONObject json_assessment = assessment.getJSONObject(j);
								String assessment_nameassociate = json_assessment.getString("assessment_Name");
								String assessment_pathassociate = json_assessment.getString("assessment_Path");
								String assessment_idassociate = json_assessment.getString("assessment_id");
								String updateflagassessment = json_assessment.getString("updateflag");
								String assessment_namedialog = assessment_nameassociate;
								// An updateflag of "1" marks a new assessment and any other value
								// marks a deletion. For example, "Unit 3" with flag "0" is
								// labelled "Unit 3 (delete)", while the bean keeps the bare "Unit
								// 3".
								if(updateflagassessment.equals("1")){
									assessment_nameassociate = assessment_nameassociate+" (new)";
								}else{
									assessment_nameassociate = assessment_nameassociate+" (delete)";
									bookdata_assessmentdelete.add(assessment_nameassociate);
								}
								bookdata_assessmenttitle.add(assessment_nameassociate);
								update_mcqbean.setassociateMcqId(mcqid_associate);
								update_mcqbean.setassociateMcqName(mcqname_associate);
								update_mcqbean.setassociateassessmentId(assessment_idassociate);
								update_mcqbean.setassociateassessmentName(assessment_namedialog);
								update_mcqbean.setassociateassessmentPath(assessment_pathassociate);
								update_mcqbean.setupdateflagAssessment(updateflagassessment);
								update_book.getAssociatemcq().add(update_mcqbean);
								AELUtil.log("Assess Id"+assessment_idassociate+"Assess Name"+assessment_nameassociate+"Assess Path"+assessment_pathassociate);
								updatemcqbeanlist.add(update_mcqbean);

							}

						}

						updatebookbean.add(update_book);

						// Rebuilt after each book from all labels collected so far, so after the
						// loop cs covers the assessments of every book.
						if (bookdata_assessmenttitle.size() > 0) {
							cs = bookdata_assessmenttitle.toArray(new CharSequence[bookdata_assessmenttitle.size()]);
							AELUtil.log("Character Sequence Value in " + cs.length);
						} else {
							cs = null;
						}
					}
					AELUtil.log("The Common Update Mcq Flag"+Common.updatemcqFlag);
						// When the flag is false the lists are still built, but neither the dialog
						// nor the no-update message appears.
						if (Common.updatemcqFlag == true) {
							if (cs != null) {
								AELUtil.log("The Character Sequence Value" + cs.length);
								showUpdateDialog(cs,updatemcqbeanlist);
							} else {
							AELUtil.showAlert(mContext, "No Update Available");
							}
						}
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

		/**
		 * The checked beans and indices live in local lists captured by the listeners, so they
		 * belong to this dialog. The chosen ids go into the field selected_assessmentidarray
		 * instead.
		 */
		public void showUpdateDialog(CharSequence[] cs,
		final ArrayList<UpdateMCQBean> updatemcqbeanlist) {
			final ArrayList<UpdateMCQBean> selected_updatemcqbookbean = new ArrayList<>();
			final ArrayList<Integer> selectedItems = new ArrayList<>();
			AELUtil.log("Test12233");
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("MCQ Book Update Available");
			builder.setMultiChoiceItems(cs, null,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int indexSelected, boolean isChecked) {
							if (isChecked) {
								ischeckedstatus = false;
								// The index is valid for this list because labels and beans were
								// added in step during parsing.
								UpdateMCQBean update_selectedbeanmcq = updatemcqbeanlist.get(indexSelected);
								AELUtil.log("The Index Selected"+indexSelected);
								String selected_mcqid = update_selectedbeanmcq
										.getassociateMcqId();
								String selected_mcqname = update_selectedbeanmcq
										.getassociateMcqName();
								String selected_assessmentid = update_selectedbeanmcq
										.getassociateassessmentId();
								String selected_assessmentname = update_selectedbeanmcq
										.getassociateassessmentName();
								String selected_assessmentpath = update_selectedbeanmcq
										.getassociateassessmentPath();
								String selected_updateflagmcq = update_selectedbeanmcq
										.getupdateflagAssessment();
								selected_assessmentidarray.add(selected_assessmentid);

									// Overwritten on every check, so only the last checked item's
									// MCQ id is used later.
									Mcqid = selected_mcqid;
								AELUtil.log("Assess Id MCQ Individual"+selected_assessmentid+"Assess Name MCQ Individual"+selected_assessmentname+"Assess Path MCQ Individual"+selected_assessmentpath);

								update_selectedbeanmcq.setassociateMcqId(selected_mcqid);
								update_selectedbeanmcq.setassociateMcqName(selected_mcqname);
								update_selectedbeanmcq.setassociateassessmentId(selected_assessmentid);
								update_selectedbeanmcq.setassociateassessmentName(selected_assessmentname);
								update_selectedbeanmcq.setassociateassessmentPath(selected_assessmentpath);
								update_selectedbeanmcq.setupdateflagAssessment(selected_updateflagmcq);
								selected_updatemcqbookbean.add(update_selectedbeanmcq);

								selectedItems.add(indexSelected);
							} else {
								// Unchecking an item drops only its id and bean; the dialog has
								// no selection once nothing is left checked.
								selectedItems.remove(Integer
										.valueOf(indexSelected));
								selected_assessmentidarray.remove(updatemcqbeanlist.get(indexSelected).getassociateassessmentId());
								selected_updatemcqbookbean.remove(updatemcqbeanlist.get(indexSelected));
								ischeckedstatus = selectedItems.isEmpty();
							}

						}

					});
			builder.setPositiveButton("Update",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Nothing is checked, so a prompt asking for a choice is shown instead
							// of the confirmation.
							if (ischeckedstatus == true) {
								new AlertDialog.Builder(mContext)
										.setTitle("Please Choose Any Option")
										.setPositiveButton(
												"Ok",
												new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog, int arg1){
														dialog.dismiss();
													}
												}).create().show();
								ischeckedstatus = false;
							} else {

								AlertDialog.Builder build_updatemcq = new AlertDialog.Builder(mContext);
								build_updatemcq.setTitle("Alert");
								build_updatemcq.setMessage("Previous Data from selected mcq books will be deleted.Do you wish to continue???");

								build_updatemcq.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// ArrayList.toString gives text such as "[12, 15]", and
										// stripping the outer brackets leaves "12, 15", the id
										// list sent to the server task.
										String final_selectedmcqassessid = selected_assessmentidarray.toString()
												.replaceAll("^\\[", "").replaceAll("\\]$", "");
										AELUtil.log("The Selected MCQ BookId Update1++++"+final_selectedmcqassessid+"Assess Id Length Value"+selected_assessmentidarray);
										Toast.makeText(mContext, "Update MCQ Books", Toast.LENGTH_SHORT).show();
										// The server task is started before the local loop and
										// runs on its own; the database changes below do not wait
										// for it.
										new UpdateMCQAssessmentAsyncTask(mContext,Mcqid,""+AELUtil.getPreference(mContext, "UserId", 0),final_selectedmcqassessid).execute();
										for (int j = 0; j < selected_updatemcqbookbean.size(); j++) {
											UpdateMCQBean update_finalmcqbean = selected_updatemcqbookbean.get(j);
											String selected_mcqidupdate = update_finalmcqbean.getassociateMcqId();
											String selected_mcqnameupdate = update_finalmcqbean.getassociateMcqName();
											String selected_assessmentidupdate = update_finalmcqbean.getassociateassessmentId();
											String selected_assessmentnameupdate = update_finalmcqbean.getassociateassessmentName();
											String selected_assessmentpathupdate = update_finalmcqbean.getassociateassessmentPath();
											String selected_updateflagmcqupdate = update_finalmcqbean.getupdateflagAssessment();
											// Flag "1" means the assessment is new, so its local
											// record is refreshed or added; any other flag purges
											// it.
											if(selected_updateflagmcqupdate.equals("1")){

												SQLiteDatabase db = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
												// Reset for each bean, so a missing mcq row, or a
												// failed query, leads to the insert path below.
												Assessid_update = null;
												try {
													Cursor c = db
															.rawQuery(
																	"SELECT * FROM mcq WHERE mcq_id=?",
																	new String[]{selected_mcqidupdate});
													AELUtil.log("The Book Special MCQ Count Value" + c.getCount());
													if (c.getCount() > 0) {
														c.moveToFirst();
														do {
															// Column 4 (the assessment id) of the row for the
															// selected assessment, else of the last row, is kept.
															Assessid_update = c.getString(4);
															AELUtil.log("The Assessment Id in MCQ Update Only" + Assessid_update);
														} while (!selected_assessmentidupdate.equals(Assessid_update) && c.moveToNext());
													}
													c.close();
												} catch (Exception e) {
													e.printStackTrace();
												}

												if(Assessid_update!=null) {
													if (Assessid_update.equals(selected_assessmentidupdate)) {
														AELUtil.log("Test assessment log1233454555");
														// Per-user keys join the assessment id and the
														// stored UserId with no separator. For example,
														// assessment 15 and user 7 give "157".
														String mcq_userid = selected_assessmentidupdate+""+AELUtil.getPreference(mContext,"UserId",0);
														ReaderDB rd = new ReaderDB();
														String ext_path = rd.getExtractedPathMCQ(mContext,mcq_userid);
														// Old extracted files, test and download status and
														// any resume data are wiped, so the assessment
														// starts clean before its new path is stored.
														AELUtil.deleteAll(new File(ext_path));
														new ReaderDB().UpdateTestStatus(mContext,mcq_userid,"");
														new ReaderDB().UpdateDownloadStatusMCQ(mContext,mcq_userid,"");
														SQLiteDatabase db_resume = new DBHelper(mContext,
																LektzDB.DB_NAME, null,
																LektzDB.DB_VERSION).getReadableDatabase();
														try {
															mcq_userid = selected_assessmentidupdate+""+AELUtil.getPreference(mContext,"UserId",0);
															AELUtil.log("MCQ User Id Value 2++++++++"+mcq_userid);
															Cursor c_resume = db_resume.rawQuery("SELECT * FROM assessmentresume WHERE assessment_book_id=?", new String[]{mcq_userid});
															Log.i("Count Value", "" + c_resume.getCount());
															if (c_resume.getCount() > 0) {
																new ReaderDB().deleteTableAssessmentRetest(mContext, mcq_userid);
															}
															c_resume.close();
															db_resume.close();
														} catch (Exception e) {
															e.printStackTrace();
														}

														// Writes the new MCQ name, assessment name and path
														// into the existing record.
														new ReaderDB().updateAssociateMCQPath(mContext, selected_mcqidupdate, selected_mcqnameupdate, selected_assessmentidupdate, selected_assessmentnameupdate, selected_assessmentpathupdate);
														SQLiteDatabase db_mcq = new DBHelper(mContext,
																LektzDB.DB_NAME, null,
																LektzDB.DB_VERSION).getReadableDatabase();
														try {
															// Re-reads the first row for this assessment and
															// appends it to Common.MCQDownloadIdList and
															// Common.MCQarrayListDownloadedBooks; any further
															// matching rows are ignored.
															Cursor c = db_mcq
																	.rawQuery(
																			"SELECT * FROM mcq WHERE assessment_book_id=?",
																			new String[]{selected_assessmentidupdate});
															Log.i("Count Value", "" + c.getCount());
															if (c.getCount() > 0) {
																c.moveToFirst();
																MCQBean bean_mcqupdate = new MCQBean();
																bean_mcqupdate
																		.setMcqid(c
																				.getString(0));
																bean_mcqupdate
																		.setMcqname(c
																				.getString(1));
																bean_mcqupdate
																		.setAssessmentname(c
																				.getString(2));
																bean_mcqupdate
																		.setAssessmentpath(c
																				.getString(3));
																bean_mcqupdate
																		.setAssessmentid(c
																				.getString(4));
																Common.MCQDownloadIdList.add(bean_mcqupdate.getAssessmentid());
																Common.MCQarrayListDownloadedBooks.add(bean_mcqupdate);
															}
															c.close();
														} catch (Exception e) {
															e.printStackTrace();
														}

													} else {
														AELUtil.log("Assessment Id does not match in mcq");
														// The stored rows for this MCQ set have no matching
														// assessment id, so a new record is inserted with an
														// empty status string.
														new ReaderDB().insertMCQ(mContext, selected_mcqidupdate,selected_mcqnameupdate, selected_assessmentnameupdate, selected_assessmentpathupdate, selected_assessmentidupdate, "", Integer.parseInt(Userid));
													}
												}else{
													AELUtil.log("Assessment Id does not match in mcq");
													// No row exists for this MCQ id at all, so the new
													// assessment is inserted the same way.
													new ReaderDB().insertMCQ(mContext, selected_mcqidupdate,selected_mcqnameupdate, selected_assessmentnameupdate, selected_assessmentpathupdate, selected_assessmentidupdate, "", Integer.parseInt(Userid));
												}

											}else{
												// Deletion branch: the same cleanup as for a
												// refreshed assessment, followed by removal of the
												// assessment's mcq record.
												AELUtil.log("Selected Update Flag 00000000");
												String mcq_userid = selected_assessmentidupdate+""+AELUtil.getPreference(mContext,"UserId",0);
												ReaderDB rd = new ReaderDB();
												String ext_path = rd.getExtractedPathMCQ(mContext,mcq_userid);
												AELUtil.deleteAll(new File(ext_path));
												new ReaderDB().UpdateTestStatus(mContext,mcq_userid,"");
												new ReaderDB().UpdateDownloadStatusMCQ(mContext,mcq_userid,"");
												SQLiteDatabase db_resume = new DBHelper(mContext,
														LektzDB.DB_NAME, null,
														LektzDB.DB_VERSION).getReadableDatabase();
												try {
													mcq_userid = selected_assessmentidupdate+""+AELUtil.getPreference(mContext,"UserId",0);
													AELUtil.log("MCQ User Id Value 2++++++++"+mcq_userid);
													Cursor c_resume = db_resume.rawQuery("SELECT * FROM assessmentresume WHERE assessment_book_id=?", new String[]{mcq_userid});
													Log.i("Count Value", "" + c_resume.getCount());
													if (c_resume.getCount() > 0) {
														new ReaderDB().deleteTableAssessmentRetest(mContext, mcq_userid);
													}
													c_resume.close();
													db_resume.close();
												} catch (Exception e) {
													e.printStackTrace();
												}

												new ReaderDB().DeleteDBMCQAssessId(mContext,selected_assessmentidupdate);

											}
										}

										// Status is written only when every listed item was
										// chosen. A partial selection leaves the stored book
										// status and Common.updatemcqcomplete unchanged.
										int selectedCount = selectedItems.size();
										// Every listed assessment is a deletion, and all were selected
										if (selectedCount == cs.length && cs.length == bookdata_assessmentdelete.size()) {
											SQLiteDatabase db_test = new DBHelper(mContext,LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
											AELUtil.log("The MCQ Delete Happens completed Test 123");
											try {
												// If rows for this MCQ set and user remain, the set
												// is marked mcqsuccess; if none remain, it is marked
												// deletemcqsuccess.
												Cursor c_deletetest = db_test.rawQuery("SELECT * FROM mcq WHERE mcq_id=? AND user_id_mcq=?", new String[]{String.valueOf(Mcqid), String.valueOf(Userid)});
												AELUtil.log("The Count Value of delete Test Value"+c_deletetest.getCount());
												if (c_deletetest.getCount() > 0) {
													new ReaderDB().setUpdateBookInfo(mContext,Bookid,"","mcqsuccess",Userid);
												} else {
													new ReaderDB().setUpdateBookInfo(mContext,Bookid,"","deletemcqsuccess",Userid);
												}
												c_deletetest.close();
											} catch (Exception e) {
												e.printStackTrace();
											}
											Common.updatemcqcomplete = true;

                                        } else if (selectedCount == cs.length) {
											AELUtil.log("The MCQ Add & Delete Happens completed");
											SQLiteDatabase db = new DBHelper(mContext,
													LektzDB.DB_NAME,
													null,
													LektzDB.DB_VERSION).getReadableDatabase();
											Cursor c = db.rawQuery("SELECT * FROM updatebookmcq"
													+ " WHERE updatebookid = ?"
													+ " AND updateuserid = ?"
													+ " AND updatebookidstatus = 'booksuccess'",
													new String[]{String.valueOf(Bookid), String.valueOf(AELUtil.getPreference(mContext, "UserId", 0))});
											AELUtil.log("The Count value of update mcq in adapter"
													+ c.getCount());
											if (c.getCount() > 0) {
												new ReaderDB().setUpdateBookInfo(mContext,Bookid,"booksuccess","mcqsuccess",Userid);
											} else {
												new ReaderDB().setUpdateBookInfo(mContext,Bookid,"","mcqsuccess",Userid);
											}
											Common.updatemcqcomplete = true;

										}
										// A fresh MCQList is started and the current one finished
										// so the list opens again with the changes. The cast
										// throws if the context is another activity.
										Intent intent = new Intent(mContext, MCQList.class);
										mContext.startActivity(intent);
										((MCQList) mContext).finish();
										dialog.dismiss();
									}
								}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();

							}
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialog = builder.create();

			// When isMobileForDisplay is false the window is 600 by 400 dp, otherwise 300 by 200
			// dp, converted to pixels for setLayout.
			if (!findDevice.isMobileForDisplay()) {
				dialog.getWindow().setLayout((int) dipToPixels(mContext, 600),
						(int) dipToPixels(mContext, 400));
			} else {
				dialog.getWindow().setLayout((int) dipToPixels(mContext, 300),
						(int) dipToPixels(mContext, 200));
			}
			dialog.show();

		}

	/**
	 * Scales by the display density, so 300 dp at density 2.0 gives 600 px. The int casts at the
	 * call sites truncate any fraction.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, metrics);
	}
}
