/*
 * A list adapter that shows one row per assessment from a list of MCQBean objects, labelling each
 * row's button from two local tables, downloadedbookmcq and assessmentresume. Both tables are
 * looked up with the assessment id joined to the stored user id. Tapping "Take Test" or "Resume
 * Test" calls getDirPath and getDir to scan the extracted folder, which fills shared fields, and
 * then opens MCQReaderActivity with those paths. Other labels, when the device is online, start
 * Filepathcheck, which checks the remote file size and then runs MCQSyncAsynTask to queue the
 * download in Common's static lists and flags. A long press on a downloaded row offers to delete
 * its files and clear its statuses.
 */
package com.minodex.techmax.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.techmax.activity.MCQList;
import com.minodex.techmax.activity.MCQReaderActivity;
import com.minodex.techmax.bean.FileExplorerBean;
import com.minodex.techmax.bean.MCQBean;
import com.minodex.techmax.bean.MCQFileBean;
import com.minodex.techmax.bean.UpdateMCQBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.FindDevice;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Download progress is reported through casts of the context to MCQList, so downloads only start
 * when the adapter is built with that activity. With any other context the cast throws, and the
 * catch in MCQSyncAsynTask prints the error.
 */
public class MCQListTest extends BaseAdapter{

	Context mcontext;
	private ArrayList<MCQFileBean> arrayBean;
	/**
	 * Every element must be an MCQBean, because getView and both click handlers cast each position
	 * to that type.
	 */
	ArrayList<Object> mcqList = new ArrayList<Object>();
	ArrayList<UpdateMCQBean> arraylist_updatemcq = new ArrayList<UpdateMCQBean>();

	MCQFileBean bean_filemcq;
	/**
	 * getDir writes filepath_js, mcqIndexPath and strTmpFileName, and the click handler in getView
	 * reads them, so their values carry over from one row's scan to the next.
	 */
	private String filepath_js, mcqIndexPath,strmcqindex,strTmpFileName,fileExtension,downloadstatus_longclick;
	private File file;

    FileExplorerBean item;
	String filepath_mcq, filename_mcq;
	FindDevice findDevice;
	/**
	 * Keeps the caller's list by reference, so changes made to it appear after
	 * notifyDataSetChanged.
	 */
	public MCQListTest(Context context,ArrayList<Object> mcqlist){
		mcontext=context;
		mcqList =mcqlist;
		findDevice = new FindDevice(mcontext);
	}

	@Override
	public int getCount() {
		return mcqList.size();
	}

	@Override
	public Object getItem(int position) {
		       return mcqList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call instead of reusing convertView, so every bind also
		// runs the database queries below again.
		View view = vi.inflate(R.layout.mcq_list, null,false);
		final MCQBean bean = (MCQBean) mcqList.get(position);
		String downloadstatus = null,testtakenvalue = null;
		        TextView mcqlist_text = (TextView) view.findViewById(R.id.text_mcqlist);
				RelativeLayout relay_mcq = (RelativeLayout)view.findViewById(R.id.relay_mcq);

		        Button button = (Button)view.findViewById(R.id.btn_mcqupdate);

				// Tablets and phones get different text widths and sizes from dimension resources,
				// and the same layout is used for both.
				if (!findDevice.isMobileForDisplay()) {
					mcqlist_text.getLayoutParams().width = (int) mcontext.getResources().getDimension(R.dimen.textsize_mcqreadertablet);
					mcqlist_text.setTextSize((int) mcontext.getResources().getDimension(R.dimen.textsize_mcqtablet));
				} else {
					mcqlist_text.getLayoutParams().width = (int) mcontext.getResources().getDimension(R.dimen.textsize_mcqmobilewidth);
					mcqlist_text.setTextSize((int) mcontext.getResources().getDimension(R.dimen.textsize_mcqmobile));
				}
				mcqlist_text.setText(bean.getAssessmentname());


		         final Button mcq_download = (Button)view.findViewById(R.id.mcq_download);

				DBHelper dbh = new DBHelper(mcontext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
				SQLiteDatabase db = dbh.getReadableDatabase();
				try {
					// The lookup key is the assessment id with the user id preference appended as
					// text; for example, id "12" and user id 7 give "127". The download and resume
					// lookups below build the same key.
					String mcq_userid = bean.getAssessmentid()+AELUtil.getPreference(mcontext, "UserId", 0);
					                  Cursor c = db.rawQuery("SELECT book_test_status FROM downloadedbookmcq WHERE mcq_assessment_id=?", new String[]{mcq_userid});
					Log.i("Count Value test status", "" + c.getCount());
					// Only the first matching row is read. If there is no row, testtakenvalue
					// stays null, which the label logic treats as not taken.
					if (c.getCount() > 0) {
						c.moveToFirst();
						testtakenvalue = c.getString(0);
						Log.i("The TestTaken Value",testtakenvalue+"");
					}
					c.close();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		         // A second helper and connection reads the download status with the same key, so
		         // the two statuses come from separate queries.
		         DBHelper dbh_download = new DBHelper(mcontext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
			    SQLiteDatabase db_download = dbh_download.getReadableDatabase();
		     	try {
			        String mcq_userid = bean.getAssessmentid()+AELUtil.getPreference(mcontext, "UserId", 0);
			       Cursor cursor_download = db_download.rawQuery("SELECT mcq_download_status FROM downloadedbookmcq WHERE mcq_assessment_id=?", new String[]{mcq_userid});
		     	  Log.i("Count Value download status", "" + cursor_download.getCount());
		     	  if (cursor_download.getCount() > 0) {
					cursor_download.moveToFirst();
					downloadstatus = cursor_download.getString(0);
					Log.i("The Download status value",downloadstatus+"");
				}
		     	              cursor_download.close();
			                  dbh_download.close();
		     	} catch (Exception e) {
			        e.printStackTrace();
	             	}
		        AELUtil.log("The download status Value"+downloadstatus);
		     	// Labels are chosen as follows: status "success" with test status "testtaken"
		     	// gives Test Taken; "success" with any other or no test status gives Resume Test
		     	// if a resume row exists, otherwise Take Test; any other non-null status gives
		     	// Download. A null status leaves the label from the layout.
		     	if (downloadstatus != null) {
					if (downloadstatus.equals("success")) {
						if (testtakenvalue != null) {
							if (testtakenvalue.equals("testtaken")) {
								mcq_download.setText("Test Taken");
							} else {
								AELUtil.log("It comes for testtaken value is null not 1+++++");
								DBHelper dbh_resume = new DBHelper(mcontext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
								SQLiteDatabase db_resume = dbh_resume.getReadableDatabase();
								try {
									String mcq_userid = bean.getAssessmentid()+AELUtil.getPreference(mcontext, "UserId", 0);
									AELUtil.log("MCQ User Id Value"+mcq_userid);
									// Any row in assessmentresume for this key counts as a saved
									// partial attempt; its columns are not read, only the count.
									Cursor c_resume = db_resume.rawQuery("SELECT * FROM assessmentresume WHERE assessment_book_id=?", new String[]{mcq_userid});
									Log.i("Count Value", "" + c_resume.getCount());
									if (c_resume.getCount() > 0) {
										mcq_download.setText("Resume Test");
									} else {
										mcq_download.setText("Take Test");
									}

									c_resume.close();
									db_resume.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							// A missing test status takes the same resume check as a status other
							// than "testtaken".
							AELUtil.log("It comes for testtaken value is null");
							DBHelper dbh_resume = new DBHelper(mcontext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
							SQLiteDatabase db_resume = dbh_resume.getReadableDatabase();
							try {
								String mcq_userid = bean.getAssessmentid()+AELUtil.getPreference(mcontext, "UserId", 0);
								AELUtil.log("MCQ User Id Value 2++++++++"+mcq_userid);
								Cursor c_resume = db_resume.rawQuery("SELECT * FROM assessmentresume WHERE assessment_book_id=?", new String[]{mcq_userid});
								Log.i("Count Value", "" + c_resume.getCount());
								if (c_resume.getCount() > 0) {
									mcq_download.setText("Resume Test");

								} else {
									mcq_download.setText("Take Test");
								}

								c_resume.close();
								db_resume.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					else {
				    // A download record that exists but is not "success" shows the Download label
				    // and makes sure the button is visible.
				    Log.i("McqTakeTest", "test123456789");
						mcq_download.setText(mcontext.getResources().getString(R.string.download));
					    mcq_download.setVisibility(Button.VISIBLE);
				     	}

					}
			     // The long press handler returns false, so the event is reported as not consumed.
			     // Deletion is only offered when the current label shows the test files are
			     // present.
			     relay_mcq.setOnLongClickListener(new View.OnLongClickListener() {

										@Override
										public boolean onLongClick(View v) {
											InputMethodManager inputManager = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
											inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
											AELUtil.log("The Download status success long click"+downloadstatus_longclick);

											// Only downloaded tests can be deleted
											if (mcq_download.getText().toString().equals("Take Test")
													|| mcq_download.getText().toString().equals("Resume Test")
													|| mcq_download.getText().toString().equals("Test Taken")) {
											try{
												// The dialog names the assessment taken from the
												// list at this position when the long press happens.
												String file2Delete = ((MCQBean) mcqList.get(position)).getAssessmentname();

											AlertDialog.Builder alert = new AlertDialog.Builder(mcontext);
													alert.setTitle(mcontext.getResources().getString(R.string.deleteBook)).setMessage(mcontext.getResources().getString(R.string.doDelete) + " '" + file2Delete + "'?")
													.setPositiveButton(mcontext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {

													try{

														// On confirmation, the extracted folder found
														// through ReaderDB is deleted, and then both status
														// columns are set to empty strings. Any exception
														// stops the remaining steps but still reaches the
														// toast and the refresh below.
														String mcq_userid = bean.getAssessmentid()+AELUtil.getPreference(mcontext, "UserId", 0);
														ReaderDB rd = new ReaderDB();
														String ext_path = rd.getExtractedPathMCQ(mcontext,mcq_userid);

														File extractedFile = new File(ext_path);
														AELUtil.deleteAll(extractedFile);

														new ReaderDB().UpdateTestStatus(mcontext,mcq_userid,"");
														new ReaderDB().UpdateDownloadStatusMCQ(mcontext,mcq_userid,"");
														DBHelper dbh_resume = new DBHelper(mcontext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
														SQLiteDatabase db_resume = dbh_resume.getReadableDatabase();
														try {
															mcq_userid = bean.getAssessmentid()+AELUtil.getPreference(mcontext, "UserId", 0);
															AELUtil.log("MCQ User Id Value 2++++++++"+mcq_userid);
															// Saved resume progress is removed only when a
															// resume row exists for the key, so a later "Take
															// Test" starts fresh.
															Cursor c_resume = db_resume.rawQuery("SELECT * FROM assessmentresume WHERE assessment_book_id=?", new String[]{mcq_userid});
															Log.i("Count Value", "" + c_resume.getCount());
															if (c_resume.getCount() > 0) {
																AELUtil.log("delete reassessment updated");
																new ReaderDB().deleteTableAssessmentRetest(mcontext,mcq_userid);

															} else {
																AELUtil.log("delete reassessment not updated");
															}

															c_resume.close();
															db_resume.close();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
													catch (Exception e){
														e.printStackTrace();
													}
													Toast.makeText(mcontext,mcontext.getResources().getString(R.string.mcqbookDelete), Toast.LENGTH_SHORT).show();
													// Rebinding runs getView again for the visible rows,
													// so labels are worked out again from the updated
													// tables.
													notifyDataSetChanged();
												}
											}).setNegativeButton(mcontext.getResources().getString(R.string.no), null).show();
											}
											catch (Exception e){
												e.printStackTrace();
											}
											}

											return false;
										}
									});

			     AELUtil.log("The ArrayList Update Value in MCQ List1111"+arraylist_updatemcq.size());

		       mcq_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                         // The bean is read again from the list when the tap happens, rather than
                         // taken from the bind.
                         MCQBean bean = (MCQBean) mcqList.get(position);
						String filepath1 = bean.getAssessmentpath();
						Log.i("FilePathafterdownloadinfo", filepath1);

						new File(filepath1);

						// The action depends on the button's current text, so these literals must
						// match the labels set in getView.
						if (mcq_download.getText().toString().equals("Take Test") || mcq_download.getText().toString().equals("Resume Test")) {
							ReaderDB rd = new ReaderDB();
							String mcq_userid = bean.getAssessmentid()+AELUtil.getPreference(mcontext, "UserId", 0);
							// The extracted folder path comes from ReaderDB using the same
							// assessment-plus-user key.
							String ext_path = rd.getExtractedPathMCQ(mcontext,mcq_userid);
					   // getDirPath sets filename_mcq, mcqIndexPath and filepath_js as shared
					   // fields. A directory missing one of these files leaves the value from an
					   // earlier row in place.
					   getDirPath(ext_path);
						Log.i("The MCQ file name value",filename_mcq+"");
						Log.i("The MCQ file path value",filepath_mcq+"");
					    // The reader receives the page name, the mcq-index.html path and the
					    // script path found by getDir, plus the assessment id, name and MCQ name
					    // from the bean.
					    Intent mcqIntent = new Intent(mcontext, MCQReaderActivity.class);
						mcqIntent.putExtra("mcq_name", filename_mcq);
						mcqIntent.putExtra("mcq_path", mcqIndexPath);
						mcqIntent.putExtra("mcq_js", filepath_js);
						mcqIntent.putExtra("specialmcqtest", "mcq");

							mcqIntent.putExtra("assessmentid", bean.getAssessmentid());
							mcqIntent.putExtra("assessmentname", bean.getAssessmentname());
							mcqIntent.putExtra("mcqnametext", bean.getMcqname());
							mcontext.startActivity(mcqIntent);

					  } else if (!mcq_download.getText().toString().equals("Test Taken")) {
							NetworkStatus net = new NetworkStatus(mcontext);

							boolean status = net.getstatus();
							// Offline taps only show an alert; no id is added to the pending list.
							if (status) {
									// An id stays in MCQDownloadIdList from the first tap, so
									// repeated taps on the same assessment start no second check.
									// Filepathcheck removes the id when the remote file is too
									// small or cannot be reached.
									if (!Common.MCQDownloadIdList.contains(bean.getAssessmentid())) {
									    Common.MCQDownloadIdList.add(bean.getAssessmentid());
										new Filepathcheck(mcontext,bean,"",mcq_download).execute();
								    	}

							} else {
								new AlertDialog.Builder(mcontext).setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
							}
						}
						
					}
				});


		
		return view;
	}
	
	/**
	 * Does nothing for an empty path or a path that does not exist, and the shared fields then
	 * keep earlier values. The path must not be null, because length() is called on it.
	 */
	public void getDirPath(String path)
	{
		if (path.length() > 0) {

			if (new File(path).exists()) {
				getDir(path);
				Log.i("It comes here for dir path","yes/no");
			}
		}
	}
	
	/**
	 * For a plain file, only strTmpFileName is recorded. For a directory, only its direct children
	 * are scanned; subfolders are not entered.
	 */
	private void getDir(String dirPath) {
		       	
		       	if(new File(dirPath).isFile())
		       	{
		       		strTmpFileName=dirPath;
		       	}
		       	else
		       	{
			       	strTmpFileName=dirPath;
			       	Log.i("The Directory path folder name",dirPath+"");
			       	file =new File(dirPath);
			       	File[] files=file.listFiles();
			       	// Directories first, then files, each by name ignoring case
			       	Comparator<? super File> filecomparator = new Comparator<File>()
		           		{
			           	@Override
			           	public int compare(File file1, File file2) 
			           	{
			           	if (file1.isDirectory()) 
			           	{
							if (file2.isDirectory())
							return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
							else
							return -1;
			           	} 
			           	else 
			           	{
							if (file2.isDirectory()) 
							return 1;
							else
							return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
			           	}
		           	}
		       		};
		       		Arrays.sort(files, filecomparator);
		       	
		       		// Later matches overwrite earlier ones in sorted order. For example, "a.html",
		       		// "b.htm" and "mcq-index.html" leave filename_mcq as "b.htm" and mcqIndexPath
		       		// as the path of mcq-index.html.
		       		for(int i=0;i<files.length;i++)
		       		{
			       		File file = files[i];
			       		Log.i("Path", "Path" + file.getPath() + "Filename" + file.getName() + "Filetype");
						strmcqindex= file.getName();

						if(strmcqindex.equals("mcq-index.html")) {
							mcqIndexPath = file.getPath();
							Log.i("The MCQ index Html File", strmcqindex + "");
						}

					  	// Takes the text after the last dot, so "quiz.js" gives "js". A name with
					  	// no dot has lastIndexOf -1 and yields the whole name, so it matches no
					  	// branch.
					  	fileExtension= file.getName().substring(file.getName().lastIndexOf(".")+1);
			       		if (fileExtension.equals("htm") || fileExtension.equals("html"))//htm or html file filter
			       		{
							Log.i("Path_OnlineHtm","Path" + file.getPath() + "Filename" + file.getName() + "Filetype");

							// The index page is kept out of filename_mcq, so that field holds a
							// content page.
							if(!file.getName().equals("mcq-index.html")) {
								filename_mcq = file.getName();
							}
					    }
			       		else if(fileExtension.equals("html"))
			       		{
			       			filepath_mcq= file.getPath();
			       			Log.i("Path_Html", "Path" + file.getPath());
			       		}
			       		else if(fileExtension.equals("js"))
			       		{
			       			filepath_js= file.getPath();
			       			Log.i("Path_Js", "Path" + file.getPath());
			       		}
		       		}
		       	}
       	}

	/**
	 * Checks off the UI thread that the remote file for an assessment exists and is large enough.
	 * If it is, it hands the bean to MCQSyncAsynTask; if not, it shows a notice.
	 */
	class Filepathcheck extends AsyncTask<Void, Void, Void>
	{

		MCQBean libraryBean;
		Context mContext;
		ProgressDialog pd;
		String downloadingStatusView,bookid;
		Button downloadButtonView;
		private boolean candownload;
		String path;

		/**
		 * The downloading status string and the button are passed on unchanged to MCQSyncAsynTask.
		 */
		public Filepathcheck(Context ctx, MCQBean bean,
								String downloadingStatus, Button downloadButton) {
			this.libraryBean = bean;
			this.mContext = ctx;
			this.downloadingStatusView = downloadingStatus;
			this.downloadButtonView = downloadButton;
			pd = new ProgressDialog(this.mContext);
			pd.setMessage(mContext.getResources().getString(R.string.loading));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {

			try {
				path = libraryBean.getAssessmentpath();
				bookid = libraryBean.getAssessmentid();
				URL url = new URL(path);
				Log.i("CommonStandard comes 10", "error 10");
				URLConnection conection = url.openConnection();
				conection.connect();

				// getContentLength returns -1 when the server sends no length, so that case also
				// falls into the 1 KB check below and is treated as unavailable.
				int lenghtOfFile = conection.getContentLength();
				AELUtil.log("The Length of file in filepath check"+lenghtOfFile);
				// A file of 1 KB or less is treated as not yet available
				if (lenghtOfFile <= 1024) {
					candownload = false;
					// Removing the id lets a later tap on the same assessment try again.
					Common.MCQDownloadIdList.remove(bookid);
					AELUtil.log("It comes for no file path");
				} else {
					candownload = true;
				}
			} catch (Exception e) {
				// On any failure, candownload stays false, so onPostExecute shows the availability
				// notice.
				Common.MCQDownloadIdList.remove(bookid);
			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This runs on the UI thread, so it can safely start the next task and build dialogs.
			if (candownload) {
				new MCQSyncAsynTask(mcontext,libraryBean,"",downloadButtonView).execute();
			} else {
				// The test file is missing or not yet available on the server
				AlertDialog.Builder build = new AlertDialog.Builder(mContext);
				build.setTitle("Alert");
				build.setMessage("Books will be available in short time")
						.setNeutralButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		}
	}

	/**
	 * Does no background work. It shows a progress dialog before running, and afterwards adds the
	 * bean to the shared download list and, if no run is active, starts the download process in
	 * MCQList.
	 */
	class MCQSyncAsynTask extends AsyncTask<Void, Void, Void>
	{

		MCQBean mcqBean;
		Context mContext;
		ProgressDialog pd;
		String downloadingStatusView;
		Button downloadButtonView;
		String response;
		
		public MCQSyncAsynTask(Context ctx, MCQBean bean,String downloadingStatus,Button downloadButton)
		{
			mcqBean=bean;
			mContext=ctx;
			downloadingStatusView = downloadingStatus;
			downloadButtonView = downloadButton;
			
			pd = new ProgressDialog(mContext);
			pd.setMessage(mContext.getResources().getString(R.string.loading));
			
		}
		
		@Override
		protected void onPreExecute(){
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				// contains uses MCQBean equality, so a bean that is already queued is not added
				// again, but downloadCount is still incremented.
				if(!Common.MCQarrayListDownloadedBooks.contains(mcqBean)){
					Common.MCQarrayListDownloadedBooks.add(mcqBean);
				}
				Common.downloadCount++;
				Log.i("It stops here", "1+++++");
				((MCQList) mContext).getPbDownload().setVisibility(View.VISIBLE);
				((MCQList) mContext).getDownloadCount().setVisibility(View.VISIBLE);
				((MCQList) mContext).getDownloadPercent().setVisibility(View.VISIBLE);
				((MCQList) mContext).getDownloadCount().setText(mContext.getResources().getString(R.string.downloading)+" "+Common.DownloadComplete+" "+mContext.getResources().getString(R.string.of)+" "+Common.MCQarrayListDownloadedBooks.size()+" "+mContext.getResources().getString(R.string.books_mcq)); 
				Log.i("It stops here", "2+++++");
				// A run only starts when neither downloading nor progressing is set; both are
				// switched to true here. While a run is flagged, a new bean only joins the shared
				// list and is left for MCQList to pick up.
				if(!Common.downloading)
				{
					Log.i("XXX","Downloading  : ");
					Common.downloading = !Common.downloading;
					if(!Common.progressing)
					{
						Log.i("XXX","Downloading progress  : ");
						// The completed counter is raised before the run starts, so it counts the
						// item now being downloaded.
						Common.DownloadComplete++;
						Common.progressing = !Common.progressing;
						((MCQList) mContext).startDownloadProcessMCQ(mContext,MCQListTest.this);
					}
				}


				
				// The dialog is only dismissed when no exception was thrown earlier in this block.
				if(pd.isShowing())
				{
					pd.dismiss();
				}
				
			} catch(Exception e){
				e.printStackTrace();
			}
		}

	}

}
