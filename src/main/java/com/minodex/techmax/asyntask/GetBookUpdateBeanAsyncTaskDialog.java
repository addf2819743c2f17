/*
 * Fetches the user's book update list from the server on a background thread. Back on the UI
 * thread, it matches each returned book against the local confirm and downloadedbook tables.
 * onPostExecute builds an UpdateBookBean for each confirmed book, publishes the full list as
 * Common.updatebookbeanList and stores it in SharedPreferences through addTask. It also keeps the
 * titles and beans of downloaded books with flag "0" or "2" in two index-aligned lists for a
 * multi-choice dialog. After a second confirmation, showUpdateDialog starts UpdateBooksAsyncTask
 * with the checked ids, clears and re-registers each checked book locally, records its update
 * status and restarts MainActivity.
 */
package com.minodex.techmax.asyntask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import com.minodex.techmax.activity.MainActivity;
import com.minodex.techmax.adapter.LibraryListAdapter;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.bean.UpdateBookBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.FindDevice;
import com.minodex.techmax.util.ObjectSerializer;
import com.minodex.techmax.util.StoreDownloadInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No parameters, progress or result flow through the AsyncTask generics; the response travels from
 * doInBackground to onPostExecute through a field instead.
 */
public class GetBookUpdateBeanAsyncTaskDialog extends AsyncTask<Void, Void, Void>
{
	/**
	 * Written by doInBackground off the UI thread and parsed in onPostExecute, which AsyncTask
	 * runs on the UI thread after doInBackground returns.
	 */
	private String strFullJsonResponse;

	private Context mContext;

	/**
	 * True while no dialog item is checked. The first check sets it false, each uncheck recomputes
	 * it from the selection list, and the Update button reads it to choose between a prompt and
	 * the confirmation.
	 */
	boolean ischeckedstatus = true;
	private String Userid;

	private LibraryListAdapter list_update;
	/**
	 * Reused across array entries: each entry overwrites it with its own "filesize" value or null,
	 * so a missing key never carries over the previous book's size.
	 */
	private String filesize;
	/**
	 * Beans shown in the dialog, in the same order as bookdata_title, so dialog index i maps to
	 * bean i.
	 */
	ArrayList<UpdateBookBean> updatebookbean_save;
	ArrayList<String> bookdata_title;
	/**
	 * Book ids of checked dialog items in check order; later joined into one comma-separated
	 * string for UpdateBooksAsyncTask.
	 */
	ArrayList<String> selected_bookidarray;

	/**
	 * Every bean for a confirmed book, whatever its flag; this same list object is assigned to
	 * Common.updatebookbeanList.
	 */
	ArrayList<UpdateBookBean> updatebookbean;

	private FindDevice findDevice;

	/**
	 * Dialog labels rebuilt from bookdata_title after each array entry. It stays null when no
	 * entry qualifies, which selects the "No Update Available" alert.
	 */
	private CharSequence cs[];

	/**
	 * The current entry's "is_mcq" value, or null; it becomes the bean's mcq id when the entry has
	 * no "mcqs" object.
	 */
	private String status_ismcqbookupdateonly;
	/**
	 * Overwritten per entry, so after the loop it holds whether the last array entry had "mcqs";
	 * that single value is what showUpdateDialog receives.
	 */
	boolean status_mcqtest;

	/**
	 * The multi-choice dialog, created and sized at the end of showUpdateDialog.
	 */
	private AlertDialog dialog;

	/**
	 * Only stores the inputs and creates empty lists; no network or database work happens until
	 * execute runs the task.
	 */
	public GetBookUpdateBeanAsyncTaskDialog(Context mContext, String userid, LibraryListAdapter update_list)
	{
		this.mContext = mContext;
		Userid = userid;
		bookdata_title = new ArrayList<String>();
		selected_bookidarray = new ArrayList<String>();
		updatebookbean = new ArrayList<UpdateBookBean>();
		updatebookbean_save = new ArrayList<UpdateBookBean>();
		bookdata_title.clear();
		selected_bookidarray.clear();
		list_update = update_list;
		findDevice = new FindDevice(mContext);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		// The network string is kept unparsed, so all JSON handling and UI work happen in
		// onPostExecute.
		strFullJsonResponse = new LektzService(mContext).getbookUpdateServiceApiCall(Userid);
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		try
		{

			// The response is nested: the top object's "output" is a JSON string holding "Result"
			// (another JSON string with "status") and "BookInfo" (a JSON array string). A missing
			// key or malformed level throws into the final catch, so neither a dialog nor an alert
			// appears.
			JSONObject jsonObject = new JSONObject(strFullJsonResponse);
			String json = jsonObject.getString("output");
			AELUtil.log("The Json Response value of getbookdata" + json);
			JSONObject object = new JSONObject(json);
			String JsonResponse = object.getString("Result");
			JSONObject responseStatus = new JSONObject(JsonResponse);
			if ("success".equalsIgnoreCase(responseStatus.getString("status")))
				{
				// Set as soon as the status is success, before any entry is parsed.
				Common.updatedialogselected = true;
				String BookInfoResponse = object.getString("BookInfo");
				AELUtil.log("BookInfoResponse in get books update" + BookInfoResponse);
				if (BookInfoResponse != null)
				{
					JSONArray jsonArray = new JSONArray(BookInfoResponse);
					// If any entry lacks a key read with getString, the loop stops there. Earlier
					// entries keep their side effects, including prefs written by addTask, but no
					// dialog is shown.
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
						UpdateBookBean update_book = new UpdateBookBean();
						String bookid = jsonArrayObject.getString("id");
						String bookname = jsonArrayObject.getString("title");
						String bookauthor = jsonArrayObject.getString("author");
						String bookpath = jsonArrayObject.getString("filePath");
						String thumbnailurl = jsonArrayObject.getString("thumbnailUrl");
						String description = jsonArrayObject.getString("description");
						String filetype = jsonArrayObject.getString("fileType");
						// The value is discarded; the call still throws if the entry lacks
						// rackThumbnailUrl.
						jsonArrayObject.getString("rackThumbnailUrl");
						String expirydate = jsonArrayObject.getString("validTill");
						boolean status_filesize = jsonArrayObject.has("filesize");
						AELUtil.log("The Status File Size Value" + status_filesize);
						if (status_filesize)
						{

							filesize = jsonArrayObject.getString("filesize");
						}
						else
						{
							filesize = null;
						}

						boolean status_mcq = jsonArrayObject.has("mcqs");
						status_mcqtest = status_mcq;
						String flag = jsonArrayObject.getString("flag");
						boolean status_ismcq = jsonArrayObject.has("is_mcq");
						if (status_ismcq)
						{
							status_ismcqbookupdateonly = jsonArrayObject.getString("is_mcq");
							AELUtil.log("The Status is MCQ Update only " + status_ismcqbookupdateonly);
						}
						else
						{
							status_ismcqbookupdateonly = null;
							AELUtil.log("The Status is not MCQ Update" + status_ismcqbookupdateonly);
						}

						AELUtil.log("It Comes Here when book update occurs updateasynctask");
						// GET DATA FROM LOCAL
						SQLiteDatabase db = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
						Cursor c = db.rawQuery("SELECT * FROM confirm WHERE book_id = ? AND book_expiry_date = ? AND user_id = ?",
								new String[] { bookid, expirydate, String.valueOf(Userid) });
						Log.i("Count Value", c.getCount() + "");
						if (c.getCount() > 0)
						{
							c.moveToFirst();
							AELUtil.log("The Cursor index value" + c.getString(2));
							// Column 1 of the first matching row must equal the server id before
							// anything is recorded for this entry.
							if (c.getString(1).equals(bookid))
							{
								// downloadedbook rows are keyed by book id followed by user id;
								// for example, book "15" and user "7" give "157".
								String bookuseridstatus = bookid + Userid;
								Cursor c_downloadstatuscheck = db.rawQuery("SELECT * FROM downloadedbook WHERE book_id = ?", new String[] { bookuseridstatus });
								AELUtil.log("The Cursor downloaded Count value" + c_downloadstatuscheck.getCount());
								if (c_downloadstatuscheck.getCount() > 0)
								{
									c_downloadstatuscheck.moveToFirst();
									String bookdownloadedid = c_downloadstatuscheck.getString(0);
									AELUtil.log("The Book Downloaded value" + bookdownloadedid + "----" + bookuseridstatus);
									if (bookdownloadedid.equals(bookuseridstatus))
									{
										// Only flags "0" and "2" get a title in the dialog, and their
										// bean goes into updatebookbean_save at the same index. The
										// bean itself is still added below for any confirmed book.
										if ((flag.equals("0")) || (flag.equals("2")))
										{
											bookdata_title.add(bookname);
											updatebookbean_save.add(update_book);
										}
									}
								}

								// update_book may already sit in updatebookbean_save. Because that
								// list holds the same object, the fields set here also reach the
								// dialog's bean.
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

								// With an "mcqs" object, an mcq-only entry (fileType "mcq" or
								// filePath equal to the literal string "null") gets full mcq and
								// assessment details. Other books take only the mcq id, which is
								// also copied to Common.mcqidbookupdate. Without "mcqs", the id
								// falls back to is_mcq, which may be null.
								if (status_mcq)
								{
									JSONObject test_mcq = jsonArrayObject.getJSONObject("mcqs");
									if ((filetype.equals("mcq")) || (bookpath.equals("null")))
									{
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
									else
									{
										test_mcq.getString("mcq_title");
										String mcqid_associate = test_mcq.getString("mcq_id");
										update_book.setMcqid(mcqid_associate);
										Common.mcqidbookupdate = mcqid_associate;

									}
								}
								else
								{
									update_book.setMcqid(status_ismcqbookupdateonly);
								}

								// Common.updatebookbeanList is reassigned to this list for every
								// confirmed book. Its size is at least 1 here, so updatedialogonce
								// becomes true once any book is confirmed.
								updatebookbean.add(update_book);
								Common.updatebookbeanList = updatebookbean;
								if (Common.updatebookbeanList.size() > 0)
								{
									AELUtil.log("It enters this dialog if true updatebook bean list");
									Common.updatedialogonce = true;
								}
								// Runs once per confirmed book, each time rewriting the stored
								// list with all beans gathered so far; the last call stores the
								// complete list.
								addTask();

							}
						}

						// This sits inside the loop, so cs is rebuilt after every entry and only
						// its value after the last entry is used. For example, three entries where
						// only the second is downloaded with flag "2" give one title and one saved
						// bean.
						if (bookdata_title.size() > 0)
						{
							cs = bookdata_title.toArray(new CharSequence[bookdata_title.size()]);
							AELUtil.log("Character Sequence Value" + cs.length);
						}
						else
						{
							cs = null;
						}
					}
					// cs is null when BookInfo is an empty array or no entry qualified.
					if (cs != null)
					{
						showUpdateDialog(cs, updatebookbean_save, status_mcqtest);
					}
					else
					{
						AELUtil.showAlert(mContext, "No Update Available");
					}
					// The adapter is refreshed on both branches, once every entry has parsed
					// without an exception.
					list_update.notifyDataSetChanged();
				}

			}
			else
			{
				// Any status other than "success" shows the server's ErrorMessage, and BookInfo is
				// not read.
				AELUtil.showAlert(mContext, responseStatus.getString("ErrorMessage"));
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * listedBeans must be index-aligned with cs, because checkbox positions are used as indexes
	 * into it. The selection list below is local to this dialog and captured by its listeners.
	 */
	private void showUpdateDialog(final CharSequence cs[], final ArrayList<UpdateBookBean> listedBeans, final boolean hasMcqs)
	{
		// Beans of the currently checked items, kept free of duplicate book ids.
		final ArrayList<UpdateBookBean> selected_updatebookbean = new ArrayList<UpdateBookBean>();
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("Books Update Available");
		builder.setMultiChoiceItems(cs, null, new DialogInterface.OnMultiChoiceClickListener()
		{
			public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked)
			{
				if (isChecked)
				{
					// Any check means at least one item is selected.
					ischeckedstatus = false;
					// If user select a item then add it in selected items
					Toast.makeText(mContext, "Selected Check Box" + cs[indexSelected], Toast.LENGTH_SHORT).show();
					// indexSelected is used directly as an index into listedBeans, which holds
					// the bean of each title in cs at the same index.
					UpdateBookBean update_selectedbean = listedBeans.get(indexSelected);
					// Bean Book Id
					String selected_bookid = update_selectedbean.getBookid();
					// The id is added on every check without a duplicate test. Each uncheck
					// removes one occurrence, so adds and removes stay paired for each item.
					selected_bookidarray.add(selected_bookid);
					// Bean Book Name
					String selected_bookname = update_selectedbean.getBookName();
					// Bean Book Path
					String selected_bookpath = update_selectedbean.getPath();
					// Bean Book File Type
					String selected_bookfiletype = update_selectedbean.getFileType();
					// Bean Book Author
					String selected_bookauthor = update_selectedbean.getAuthor();
					// Bean Book Thumbnail
					String selected_bookthumbnailurl = update_selectedbean.getThumbnailUrl();
					// Bean Book Description
					String selected_bookdescription = update_selectedbean.getDescription();
					// Bean Book Expiry Date
					String selected_bookexpirydate = update_selectedbean.getexpiryDate();
					// Bean Book Update flag
					String selected_bookflag = update_selectedbean.getupdateFlag();
					// Bean Book filesize
					String selected_bookfilesize = update_selectedbean.getfileSize();

					String selected_mcqidassociate = update_selectedbean.getMcqid();

					update_selectedbean.setBookid(selected_bookid);
					update_selectedbean.setBookName(selected_bookname);
					update_selectedbean.setPath(selected_bookpath);
					update_selectedbean.setFileType(selected_bookfiletype);
					update_selectedbean.setAuthor(selected_bookauthor);
					update_selectedbean.setThumbnailUrl(selected_bookthumbnailurl);
					update_selectedbean.setDescription(selected_bookdescription);
					update_selectedbean.setexpiryDate(selected_bookexpirydate);
					update_selectedbean.setfileSize(selected_bookfilesize);
					update_selectedbean.setupdateFlag(selected_bookflag);

					if (hasMcqs)
					{
						if ((selected_bookfiletype.equals("mcq")) || (selected_bookpath.equals("null")))
						{

							String selected_mcqid = update_selectedbean.getMcqid();
							String selected_mcqname = update_selectedbean.getMcqName();
							String selected_assessmentid = update_selectedbean.getAssessmentid();
							String selected_assessmentname = update_selectedbean.getAssessmentname();
							String selected_assessmentpath = update_selectedbean.getAssessmentpath();
							update_selectedbean.setMcqid(selected_mcqid);
							update_selectedbean.setMcqName(selected_mcqname);
							update_selectedbean.setAssessmentid(selected_assessmentid);
							update_selectedbean.setAssessmentname(selected_assessmentname);
							update_selectedbean.setAssessmentpath(selected_assessmentpath);
						}
						else
						{

							update_selectedbean.setMcqid(selected_mcqidassociate);

						}
					}
					else
					{

						update_selectedbean.setMcqid(selected_mcqidassociate);
					}
					// This duplicate check is by book id, so checking an item again does not add
					// it twice here. Unchecking removes the item from both lists.
					boolean canadd = true;
					// Compares by book id rather than by object, so two beans for the same id
					// count as one selection.
					for (UpdateBookBean updatebean : selected_updatebookbean)
					{
						if (updatebean.getBookid().equals(update_selectedbean.getBookid()))
						{
							canadd = false;
							AELUtil.log("The Book Id Repeats Itself");
							break;
						}
					}
					if (canadd)
					{
						selected_updatebookbean.add(update_selectedbean);
						AELUtil.log("BookId Not repeated if condition satisfies");
					}
				}
				else
				{

					// Unchecking an item removes its id and bean; the selection is empty only when
					// no item is left checked.
					selected_bookidarray.remove(listedBeans.get(indexSelected).getBookid());
					selected_updatebookbean.remove(listedBeans.get(indexSelected));
					AELUtil.log("Non selected of items");
					// Recomputed instead of set to true, so unchecking one of two checked items
					// leaves the Update path enabled.
					ischeckedstatus = selected_updatebookbean.isEmpty();
				}

			}
		}).setPositiveButton("Update", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{

				AELUtil.log("The Checked Status Value" + ischeckedstatus);

				// With nothing checked, only a prompt is shown and no update starts.
				if (ischeckedstatus)
				{
					new AlertDialog.Builder(mContext).setTitle("Please Choose Any Option").setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int arg1)
						{
							dialog.dismiss();

						}
					}).create().show();

					ischeckedstatus = false;
				}
				else
				{
					// The second confirmation guards the Ok handler, which deletes the selected
					// books' local files and database rows before re-registering them.
					AlertDialog.Builder build_update = new AlertDialog.Builder(mContext);
					build_update.setTitle("Alert");
					build_update.setMessage("Previous Data from selected books will be deleted." + "Do you wish to continue???");
					build_update.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							AELUtil.log("The Selected BookId Update1++++" + selected_bookidarray);
							Common.updatebookcheckondownloadclick = false;
							// ArrayList.toString gives "[12, 34]"; stripping the leading "[" and
							// trailing "]" leaves "12, 34", the form passed as the id list.
							String final_selectedbookid = selected_bookidarray.toString().replaceAll("^\\[", "").replaceAll("\\]$", "");
							Toast.makeText(mContext, "Update Books", Toast.LENGTH_SHORT).show();
							Common.update_cache = true;
							// execute returns at once, so the local cleanup loop below runs
							// without waiting for this task to finish.
							new UpdateBooksAsyncTask(mContext, final_selectedbookid, AELUtil.getPreference(mContext, "UserId", 0) + "")
									.execute();
							AELUtil.log("The Selected Book Id size in books delete" + final_selectedbookid);

							// Walks only the checked beans, in the order they were checked.
							for (int j = 0; j < selected_updatebookbean.size(); j++)
							{
								UpdateBookBean update_finalbean = selected_updatebookbean.get(j);// FINAL SELECTED BOOK WILL BE DELETED && UPDATED
								String bookid_update = update_finalbean.getBookid();
								String bookname_update = update_finalbean.getBookName();
								String bookpath_update = update_finalbean.getPath();
								String bookfiletype_update = update_finalbean.getFileType();
								String bookdescription_update = update_finalbean.getDescription();
								String bookauthor_update = update_finalbean.getAuthor();
								String bookthumbnailurl_update = update_finalbean.getThumbnailUrl();
								String bookexpiry_update = update_finalbean.getexpiryDate();
								String bookfilesize_update = update_finalbean.getfileSize();
								String mcqupdatenew = update_finalbean.getMcqid();

								String updateflag = update_finalbean.getupdateFlag();
								AELUtil.log("The Final BookId Update" + bookid_update);
								Common.arraylistupdatenotest = false;
								// Mcq-only items (fileType "mcq" or path "null") use the special
								// MCQ deletions and updateMCQPath; all others use the book
								// deletions and updateBookPath.
								if ((bookfiletype_update.equals("mcq")) || (bookpath_update.equals("null")))
								{
									String book_mcqidupdate = update_finalbean.getMcqid();
									String book_mcqnameupdate = update_finalbean.getMcqName();
									String book_assessmentidupdate = update_finalbean.getAssessmentid();
									String book_assessmentnameupdate = update_finalbean.getAssessmentname();
									String book_assessmentpathupdate = update_finalbean.getAssessmentpath();

									// Local rows are keyed by book id followed by the stored
									// UserId preference, which reads as 0 when unset.
									String book_userid = bookid_update + AELUtil.getPreference(mContext, "UserId", 0);
									ReaderDB rd = new ReaderDB();
									String ext_path = rd.getExtractedPathSpecialMCQ(mContext, book_userid);
									AELUtil.deleteAll(new File(ext_path));
									StoreDownloadInfo.deleteDownloadInfo(book_userid + "", mContext);
									rd.deleteTableAssessmentRetest(mContext, book_userid);
									rd.DeleteBookSpecialMCQ(mContext, book_userid);
									rd.DeleteTotalPageCount(mContext, book_userid);
									rd.DeleteBookSpecialMCQDB(mContext, book_userid, bookname_update);
									new ReaderDB().UpdateTestStatusSpecialMCQ(mContext, book_userid, "");
									new ReaderDB().updateMCQPath(mContext, bookpath_update, bookid_update, bookname_update, bookauthor_update, bookthumbnailurl_update,
											bookdescription_update, bookfiletype_update, bookexpiry_update, book_mcqidupdate, book_mcqnameupdate, book_assessmentidupdate,
											book_assessmentnameupdate, book_assessmentpathupdate, bookfilesize_update);

									// Reload the updated row from the confirm table into the downloaded books list
									SQLiteDatabase db = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
									try
									{
										// Reloads by book_mcq_id, so the row found is the one for
										// this mcq id. Only the first match is used, and its mcq
										// id goes into DownloadIdList.
										Cursor c = db.rawQuery("SELECT * FROM confirm WHERE book_mcq_id=?", new String[] { String.valueOf(book_mcqidupdate) });

										Log.i("Count Value", c.getCount() + "");

										if (c.getCount() > 0)
										{
											c.moveToFirst();

											LibraryBean bean = new LibraryBean();
											AELUtil.log("The ThumbnailUrl getBook Update" + c.getString(5));
											// Columns are read by position, so these indexes
											// depend on the confirm table's column order; only
											// filesize is looked up by name.
											bean.setBookid(c.getString(1));
											bean.setBookName(c.getString(2));
											bean.setAuthor(c.getString(3));
											bean.setPath(c.getString(4));
											bean.setThumbnailUrl(c.getString(5));
											bean.setDescription(c.getString(6));
											bean.setActivationCode(c.getString(7));
											bean.setFileType(c.getString(8));
											bean.setStatus(c.getString(9));
											bean.setRackThumbnailUrl(c.getString(10));
											bean.setMcqid(c.getString(11));
											bean.setMcqName(c.getString(12));
											bean.setAssessmentpath(c.getString(13));
											bean.setAssessmentname(c.getString(14));
											bean.setAssessmentid(c.getString(16));
											bean.setexpiryDate(c.getString(17));
											bean.setFilesize(c.getString(c.getColumnIndex("filesize")));
											Common.downloadcheck = true;
											Common.DownloadIdList.add(bean.getMcqid());
											Common.arrayListDownloadedBooks.add(bean);

										}
										c.close();
									}
									catch (Exception e)
									{

										e.printStackTrace();
									}

									// On the mcq-only path, only flag "0" records a status; flag
									// "2" records nothing here.
									if (updateflag.equals("0"))
									{
										new ReaderDB().setUpdateBookInfo(mContext, bookid_update, "booksuccess", "", Userid);
									}
								}
								else
								{

									ReaderDB rd = new ReaderDB();
									String book_userid = bookid_update + AELUtil.getPreference(mContext, "UserId", 0);
									String ext_path = rd.getExtractedPath(mContext, book_userid);
									AELUtil.deleteAll(new File(ext_path));
									StoreDownloadInfo.deleteDownloadInfo(book_userid + "", mContext);
									rd.DeleteTotalPageCount(mContext, book_userid);
									rd.DeleteDB(mContext, book_userid);
									rd.DeleteBook(mContext, book_userid, bookname_update);
									new ReaderDB().updateBookPath(mContext, bookpath_update, bookid_update, bookname_update, bookauthor_update, bookthumbnailurl_update,
											bookdescription_update, bookfiletype_update, bookexpiry_update, bookfilesize_update, mcqupdatenew);// UPDATE THE FINAL BOOK PATH

									SQLiteDatabase db = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
									try
									{
										// Reloads by book_id, and unlike the mcq path, it adds the
										// book id to DownloadIdList.
										Cursor c = db.rawQuery("SELECT * FROM confirm WHERE book_id=?", new String[] { String.valueOf(bookid_update) });

										Log.i("Count Value", c.getCount() + "");

										if (c.getCount() > 0)
										{
											c.moveToFirst();

											LibraryBean bean = new LibraryBean();
											AELUtil.log("The ThumbnailUrl getBook Update" + c.getString(5));
											bean.setBookid(c.getString(1));
											bean.setBookName(c.getString(2));
											bean.setAuthor(c.getString(3));
											bean.setPath(c.getString(4));
											bean.setThumbnailUrl(c.getString(5));
											bean.setDescription(c.getString(6));
											bean.setActivationCode(c.getString(7));
											bean.setFileType(c.getString(8));
											bean.setStatus(c.getString(9));
											bean.setRackThumbnailUrl(c.getString(10));
											bean.setMcqid(c.getString(11));
											bean.setMcqName(c.getString(12));
											bean.setAssessmentpath(c.getString(13));
											bean.setAssessmentname(c.getString(14));
											bean.setAssessmentid(c.getString(16));
											bean.setexpiryDate(c.getString(17));
											bean.setFilesize(c.getString(c.getColumnIndex("filesize")));
											Common.downloadcheck = true;
											Common.DownloadIdList.add(bean.getBookid());
											Common.arrayListDownloadedBooks.add(bean);

										}
										c.close();
									}
									catch (Exception e)
									{

										e.printStackTrace();
									}

									// For flag "2", an existing mcqsuccess row for this book and
									// user means the mcq part is already done, so both statuses
									// are stored; otherwise only the book status is.
									if (updateflag.equals("2"))
									{
										try
										{
											AELUtil.log("Update bean value 2 appears");
											Cursor c = db.rawQuery(
													"SELECT * FROM updatebookmcq WHERE updatebookid = ? AND updateuserid = ? AND updatemcqidstatus = 'mcqsuccess'",
													new String[] { String.valueOf(bookid_update), "" + AELUtil.getPreference(mContext, "UserId", 0) });
											AELUtil.log("Count Value in select dialog update" + c.getCount());
											if (c.getCount() > 0)
											{
												AELUtil.log("The Update works for both update");
												new ReaderDB().setUpdateBookInfo(mContext, bookid_update, "booksuccess", "mcqsuccess", Userid);
											}
											else
											{
												AELUtil.log("The Update works for book update");
												new ReaderDB().setUpdateBookInfo(mContext, bookid_update, "booksuccess", "", Userid);
											}
											c.close();
										}
										catch (Exception e)
										{

											e.printStackTrace();
										}

									}
									else if (updateflag.equals("0"))
									{
										AELUtil.log("Update bean value 0 appears");
										new ReaderDB().setUpdateBookInfo(mContext, bookid_update, "booksuccess", "", Userid);
									}

									// Here dialog is the confirmation passed to this onClick, not
									// the field. On this path it runs once per non-mcq item inside
									// the loop.
									dialog.dismiss();
								}
							}

							// This runs once, after every selected book is queued. mContext must
							// be a MainActivity or the cast throws ClassCastException.
							Intent intent = new Intent(mContext, MainActivity.class);
							mContext.startActivity(intent);
							((MainActivity) mContext).finish();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create().show();
					// This dialog is the list dialog's own interface, so the list closes while the
					// confirmation stays open.
					dialog.dismiss();
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();

			}
		});

		// The window size is set after create and before show. Non-mobile displays get 600x400 dp
		// and mobile displays 300x200 dp, both converted to pixels.
		dialog = builder.create();
		if (!findDevice.isMobileForDisplay())
		{
			dialog.getWindow().setLayout((int) dipToPixels(mContext, 600), (int) dipToPixels(mContext, 400));
		}
		else
		{
			dialog.getWindow().setLayout((int) dipToPixels(mContext, 300), (int) dipToPixels(mContext, 200));
		}

		dialog.show();
	}

	/**
	 * Multiplies the dp value by the display density: 300 dp at density 3.0 gives 900f px. Callers
	 * cast the result to int, which drops any fraction.
	 */
	public static float dipToPixels(Context context, float dipValue)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	public void addTask()
	{
		// Stores Common.updatebookbeanList as a serialized string under "update_bookbeanlist". If
		// serialization throws IOException, nothing is put, and commit leaves the earlier stored
		// value in place.
		SharedPreferences prefs = AELUtil.getSharedPrefrenceInstance(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		try
		{
			editor.putString("update_bookbeanlist", ObjectSerializer.serialize(Common.updatebookbeanList));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// commit writes synchronously on the calling thread, which here is the UI thread inside
		// onPostExecute.
		editor.commit();

	}

}
