/*
 * Runs a multiple-choice test inside a WebView. The page at the Intent's path loads first; a
 * background task then waits for it, asks the page script to load the named question set and
 * report its question count, reads this test's saved answers for the user from the
 * assessmentresume table, and shows the first question. One button alternates Check and Next:
 * Check runs the page's check_ans, which calls back setcheckAnswer to add to the score, and Next
 * shows the following question and stores a row through ReaderDB. The resume query's row count
 * decides whether mcq_nextno or currentIndex numbers the questions. On the last question the
 * button becomes Submit, which records the test as taken and shows the score.
 */
package com.minodex.techmax.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.FindDevice;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class MCQReaderActivity extends Activity {

	WebView web_mcq;
	ProgressDialog mDialog;
	FindDevice findDevice;
	TextView assessmentname,mcqname,mcqcount_text;
	String extract_js;
	String js1;
	String js2;
	Button next_mcq;
	Button back;
	/**
	 * 1-based number of the question on screen when no saved answers exist; Next increments it.
	 */
	int currentIndex =1;
	int secondIndex =2;
	/**
	 * Last value reported by check_ans: 1 counts as correct, -1 means nothing was selected; Next
	 * stores it with the question row.
	 */
	int checkValue;
	/**
	 * Total questions, set from the page through setCount; 0 hides the counter text.
	 */
	int mcqCount;
	Intent intent;
	String extract_finalpath;
	String extract_filename;
	int clickCount =1;
	/**
	 * Running score, shown in the submit dialog and passed to Score_Activity.
	 */
	int ans_correct =0;
	String bean_assessidtest;
	Button check_mcq;
	/**
	 * Number sent with each stored row: the first Next after loading sends 1, and each later Next
	 * sends one more.
	 */
	protected int mcq_no;
	String bean_mcqid;
	String bean_assessmentname;
	String bean_mcqname;
	/**
	 * Set once the saved answers are read, so the first Next restarts mcq_no at 1; cleared after
	 * that Next.
	 */
	boolean mcq_resume;
	String bean_specialmcq;
	public int Checkanshigh;
	/**
	 * Result of the resume query; after loading, only its row count is read, to choose between the
	 * two question counters.
	 */
	Cursor cursor;
	public String final_checkresult;
	/**
	 * Third column of every saved row; entries equal to "1" are added to the score at the first
	 * check and then cleared.
	 */
	ArrayList<String> arrays_result = new ArrayList<String>();
	/**
	 * Question number used when saved rows exist; it starts one past the number of saved rows.
	 */
	public int mcq_nextno;
	String orient_string=null;
	/**
	 * Set when the score dialog is built, so later Submit presses do nothing.
	 */
	boolean submitstatus;
	protected Button assess_nextmcq;
	/**
	 * Set by MyWebViewClient when a page finishes; the background task waits on it.
	 */
	boolean pageloaded;
	/** The Check/Next handler, put back when a check on the last question finds nothing selected. */
	View.OnClickListener checkNext;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mcqreader);
		findDevice=new FindDevice(this);
		web_mcq=(WebView)findViewById(R.id.webView_mcq);
		next_mcq=(Button)findViewById(R.id.btn_nextwebload);
		back=(Button)findViewById(R.id.bMenu_taketest);
		assessmentname=(TextView)findViewById(R.id.mcq_test);
		mcqname=(TextView)findViewById(R.id.text_mcqname);
		mcqcount_text=(TextView)findViewById(R.id.text_countmcq);
		intent=getIntent();
		extract_finalpath=intent.getStringExtra("mcq_path");
		extract_filename=intent.getStringExtra("mcq_name");
		bean_assessidtest=intent.getStringExtra("assessmentid");
		bean_mcqid=intent.getStringExtra("mcqid");
		bean_assessmentname=intent.getStringExtra("assessmentname");
		bean_mcqname=intent.getStringExtra("mcqnametext");
		bean_specialmcq=intent.getStringExtra("specialmcqtest");
		
		// bean_specialmcq must not be null, since equals is called on it here and in every later
		// branch.
		if(bean_specialmcq.equals("specialmcq")){
			// a stand-alone test's status and resume rows go under its MCQ id, as the library reads them
			bean_assessidtest=bean_mcqid;
			assessmentname.setText(bean_assessmentname);
			back.setText("My Library");
		}else{
			assessmentname.setText(bean_assessmentname);
			back.setText("MCQ");
		}
		
		if(!findDevice.isMobileForDisplay()){
			mcqname.setTextSize((int)getResources().getDimension(R.dimen.textsize_mcqtablet));
		}
		else{
			mcqname.setTextSize((int)getResources().getDimension(R.dimen.textsize_mcqmobile));
		}
		mcqname.setText(bean_mcqname);
			
		new Webload_asynctask().execute();
		web_mcq.getSettings().setAllowFileAccess(true);
		// mcq-index.html reads the test's question page next to it (getmcq)
		web_mcq.getSettings().setAllowFileAccessFromFileURLs(true);
		web_mcq.setWebViewClient(new MyWebViewClient());
		web_mcq.setWebChromeClient(new WebChromeClient());
		web_mcq.getSettings().setJavaScriptEnabled(true);
		// The page script reaches JavaScriptInterface as window.interface; the check_ans and
		// total_ques results come back through it.
		web_mcq.addJavascriptInterface(new JavaScriptInterface(getThis()),"interface");
		Log.i("The Value of i", ""+currentIndex);
		Log.i("Comes for Check ans Highlight 2++++++", "High123455+++++++");
		next_mcq.setOnClickListener(checkNext = new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// The label is read before it changes, so a press on Check runs check_ans and
				// leaves Next, and a press on Next shows the next question and leaves Check.
				String choice = ((Button)v).getText().toString();
				Log.i("The Choice Value1+++++++++=", "choicevalue+++"+choice);				
				if(choice.equalsIgnoreCase("check"))
				{
					next_mcq.setText("Next");
				}
				else{
					next_mcq.setText("Check");
				}
				Log.i("The Count Value of i", "i+++" + currentIndex);
				// On the last question the label becomes Submit; with 10 questions, pressing Check
				// on question 10 sets Next and then Submit.
				if(cursor.getCount()>0){
				if(mcq_nextno==mcqCount){
					next_mcq.setText("Submit");	
				}}
				else{
				if(currentIndex == mcqCount){
					next_mcq.setText("Submit");
				}}
				Log.i("The Choice Value", "choice" + choice);
				if (choice.equalsIgnoreCase("check")) {
					if(cursor.getCount()>0){
						Log.i("Comes for Check ans Highlight", "High1+++++++Check----"+mcq_nextno);
						// The current question number goes into check_ans, and its result arrives
						// in setcheckAnswer.
						String js3 = "window.interface.setcheckAnswer(check_ans("+mcq_nextno+"));";
						web_mcq.loadUrl("javascript:(function(){" + js3 + "})()");                              
					}
					else{
						Log.i("Comes for Check ans Highlight", "High1+++++++Check111111"+currentIndex);
						AELUtil.log("Check Value highlight"+currentIndex);
					String js3 = "window.interface.setcheckAnswer(check_ans("+currentIndex+"));";
					web_mcq.loadUrl("javascript:(function(){" + js3 + "})()");
					}
				}
				// On the last question the button switches to a one-time submit handler
				if (next_mcq.getText().equals("Submit")) {		
					// The last question's check has already run on this press; from the next press
					// on, only this submit handler runs.
					next_mcq.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (!submitstatus) {
								String teststatus = "testtaken";
								// A stand-alone test's status goes through a different ReaderDB
								// update from a test within an assessment.
								if (bean_specialmcq.equals("specialmcq")) {
								// The key is the test's id (the MCQ id for a stand-alone test)
								// with the user id appended; "A7" and user 42 give "A742".
								String	book_useridmcq=bean_assessidtest+ AELUtil.getPreference(getThis(), "UserId", 0);
									new ReaderDB().UpdateTestStatusSpecialMCQ(MCQReaderActivity.this, book_useridmcq,teststatus);
								} else {
								String	book_useridmcq=bean_assessidtest+ AELUtil.getPreference(getThis(), "UserId", 0);
								new ReaderDB().UpdateTestStatus(MCQReaderActivity.this, book_useridmcq,teststatus);
								}
								try {
									// The UI thread pauses for 1.5 s before the score dialog is
									// built.
									Thread.sleep(1500);
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MCQReaderActivity.this);
									alertDialogBuilder.setTitle("The MCQ Assessment Test");
									submitstatus = true;
									alertDialogBuilder.setMessage("Your Score is "+ ans_correct).setCancelable(false)
											.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
													// For a stand-alone test the dialog just closes and
													// the test stays on screen; otherwise Score_Activity
													// gets the score and total, and this activity
													// finishes.
													if (!bean_specialmcq.equals("specialmcq")) {
														startActivity(new Intent(MCQReaderActivity.this, Score_Activity.class).putExtra("CorrectAnswer", ans_correct)
																.putExtra("submit_previous", "MCQReaderActivity").putExtra("totalques", mcqCount));
														finish();
													}
												}
											});
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
				// Next advances whichever counter numbers the questions, shows that question with
				// mcqShow, and updates the "n/total" text.
				if(choice.equalsIgnoreCase("Next")){
				currentIndex++;
				if(cursor.getCount()>0){
					mcq_nextno++;
				String js4 = "mcqShow(" + String.valueOf(mcq_nextno) + ");";
				web_mcq.loadUrl("javascript:(function(){" + js4 + "})()");
				mcqcount_text.setText(mcq_nextno + "/"+ mcqCount);
				}
					else{
					AELUtil.log("Next Value highlight"+currentIndex);
					String js4 = "mcqShow(" + String.valueOf(currentIndex) + ");";
					web_mcq.loadUrl("javascript:(function(){" + js4 + "})()");
					mcqcount_text.setText(currentIndex + "/"+ mcqCount);
				}
				Log.i("Comes for Check ans next", "High1+++++++Next"+currentIndex);	
				// Each Next stores a row under the test and user key, with mcq_no and the last
				// check result.
				if(mcq_resume){
					mcq_no=1;
					String	book_useridmcq=bean_assessidtest+ AELUtil.getPreference(getThis(), "UserId", 0);
					AELUtil.log("The Values MCQ Resume"+bean_assessidtest+"I value"+mcq_no+"Check"+checkValue+"book_useridmcq"+book_useridmcq);
					 new ReaderDB().insertAssesmentRetest(MCQReaderActivity.this,book_useridmcq, mcq_no, checkValue);
				}
				else{
					mcq_no++;
					String	book_useridmcq=bean_assessidtest+ AELUtil.getPreference(getThis(), "UserId", 0);
					AELUtil.log("The Values MCQ NON-Resume"+bean_assessidtest+"I value"+mcq_no+"Check"+checkValue+"book_useridmcq"+book_useridmcq);					
					new ReaderDB().insertAssesmentRetest(MCQReaderActivity.this,book_useridmcq, mcq_no, checkValue);	
				}
				mcq_resume=false;
				}
				        clickCount++;
			}
		});
		// A stand-alone test records its last-read entry and opens MainActivity; a test within an
		// assessment just finishes.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(bean_specialmcq.equals("specialmcq")){
					setLastReadBookPage();
				getThis().finish();
				startActivity(new Intent(MCQReaderActivity.this,MainActivity.class));
				}
				else{
				finish();
				}
			}
		});
	}
	/**
	 * The page script calls these methods on a WebView thread rather than the UI thread, so work
	 * on views goes through runOnUiThread.
	 */
	public class JavaScriptInterface {
		Context mContext;
		MCQReaderActivity reader_act;
		JavaScriptInterface(Context context) {
			mContext = context;
		}
		@JavascriptInterface
		public void setCount(int count) {
			mcqCount = count;
			Log.i("The Count Value", "" + mcqCount);
			mcqlength();
		}
		
		/**
		 * Called with the check_ans result. The first call after loading saved rows adds their
		 * correct answers, so saved results "1", "0", "1" add 2; clearing the list makes them
		 * count only once.
		 */
		@JavascriptInterface
		public void setcheckAnswer(int check)
		{
			checkValue = check;
		
			if(cursor.getCount()>0)
			{
				// add the correct answers stored from a resumed test
				int listvalues = arrays_result.size();
				if(listvalues>0){
					for(int i=0;i<listvalues;i++)
					{
					if(arrays_result.get(i).equals("1")){
						ans_correct++;
						AELUtil.log("The Correct Ans in final Check"+ans_correct);
					}
				}
				}
				arrays_result.clear();
			}
			if(checkValue == 1){
			
				AELUtil.log("The Correct Ans in else final Check"+ans_correct);
				ans_correct++;
				Log.i("The Correct Answer", "" + ans_correct);
			}
			// An empty selection scores nothing. The click has already switched the label to Next
			// (to Submit, with the submit handler, on the last question), so Check is set back.
			if(checkValue == -1)
			{
                mcqChecKAns();
			}
			Log.i("The Boolean Value","" + check);
		}

	}
	/**
	 * Posts to the UI thread because setCount calls it from the script bridge. With 3 saved rows
	 * and 10 questions the counter shows "4/10"; with none, it shows "1/10".
	 */
	public void mcqlength() {
		Log.i("The Count Value mcqlength", "" + mcqCount);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mcqCount==0){
					mcqcount_text.setVisibility(View.INVISIBLE);	
				}
					if(cursor.getCount()>0){
					mcqcount_text.setText(mcq_nextno + "/"+ mcqCount);
					}
					else{
					
				mcqcount_text.setText(currentIndex + "/"+ mcqCount);}
			}
		});
	}
	
	/**
	 * Putting back checkNext also removes the Submit handler, so a last question checked with
	 * nothing selected can be checked again.
	 */
	public void mcqChecKAns() {
		Log.i("The Count Value mcqlength", "" + mcqCount);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				next_mcq.setText("Check");
				next_mcq.setOnClickListener(checkNext);
				AlertDialog.Builder check = new AlertDialog.Builder(MCQReaderActivity.this);
			    check.setTitle("Alert");       
			    check.setMessage("Please Select Any One Option")
		        .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog,int which) {
				    	   dialog.dismiss();
					    }
					 });
				AlertDialog alert = check.create();
				alert.show();
			}
		});
	}

	/**
	 * Signals page completion to Webload_asynctask through pageloaded.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, final String url) {
			pageloaded = true;	
			super.onPageFinished(view, url);
			}
	}

	/**
	 * Runs the loading sequence. onPreExecute opens the file on the UI thread. doInBackground
	 * waits for pageloaded plus 2 s, then publishProgress moves back to the UI thread, where
	 * getmcq loads the question set and total_ques is requested 1 s later. onPostExecute reads the
	 * saved answers and shows the starting question.
	 */
	public class Webload_asynctask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			mDialog =  ProgressDialog.show(MCQReaderActivity.this, "", getResources().getString(R.string.loading));
			mDialog.show();
			// Reset before loadUrl, so the wait covers this load and not an earlier one.
			pageloaded = false;
			web_mcq.loadUrl("file://" + extract_finalpath);
			}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// The file name is placed inside double quotes in the script call.
			web_mcq.loadUrl("javascript:getmcq(\"" + extract_filename + "\")");
			try {
				Thread.sleep(1000);
				String js = "window.interface.setCount(total_ques());";
				web_mcq.loadUrl("javascript:(function(){" + js + "})()");
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
		try {
			// wait until the page has finished loading
			while (!pageloaded){
			}
			Thread.sleep(2000);
			publishProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The query key is the test id followed by the UserId preference, the same key the
			// submit and Next handlers use.
			DBHelper dbh = new DBHelper(MCQReaderActivity.this,LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
				try {
					String	book_useridmcq=bean_assessidtest+ AELUtil.getPreference(getThis(), "UserId", 0);
					AELUtil.log("The Book Special MCQ"+book_useridmcq);
					cursor = db.rawQuery("SELECT * FROM assessmentresume WHERE assessment_book_id=?", new String[]{book_useridmcq});
					AELUtil.log("The Book Special MCQ Count Value"+cursor.getCount());
					
					if(cursor.getCount()>0){
					cursor.moveToFirst();						
						do{	
							final_checkresult = cursor.getString(2);
							Log.i("Count Value", cursor.getCount()+"The Final Result"+final_checkresult);
							arrays_result.add(final_checkresult);
						   	AELUtil.log("The ArrayList Value Final Result"+arrays_result.size());
						}
						while(cursor.moveToNext());	
						
					 }
					cursor.close();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set whether or not saved rows exist.
				mcq_resume=true;
				// a resumed test continues after the questions already answered
				if (cursor.getCount()>0) {
					// With 3 saved rows, mcq_nextno becomes 4 and question 4 is shown; with none,
					// currentIndex (1) is shown.
					mcq_nextno=cursor.getCount()+1;
					String js2 = "mcqShow(" + mcq_nextno + ");";
					web_mcq.loadUrl("javascript:(function(){" + js2 + "})()");
				}else{
					String js2 = "mcqShow(" + currentIndex + ");";
					web_mcq.loadUrl("javascript:(function(){" + js2 + "})()");
				}
					        	    
			// The progress dialog opened in onPreExecute closes only after the starting question
			// is requested.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
		    }
		}
	}
	
	@Override
	public void onBackPressed() {
		// The last-read entry for a stand-alone test is written after the default back handling.
		super.onBackPressed();
		if(bean_specialmcq.equals("specialmcq")){
			setLastReadBookPage();
		}
	}
	
	private MCQReaderActivity getThis() {
		return this;
	}

	/**
	 * Keeps one lastredbookDetails row per key (MCQ id plus UserId, so "M3" and user 42 give
	 * "M342") and orientation: the update matches both columns, and a row is inserted only when
	 * nothing matched.
	 */
	private void setLastReadBookPage() {
		DBHelper dbh = new DBHelper(MCQReaderActivity.this, LektzDB.DB_NAME,null, LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
		    String book_userid = bean_mcqid	+ AELUtil.getPreference(getThis(),"UserId", 0);
            cv.put("file_id", book_userid);
		    cv.put("filetype",getOrientation());
			AELUtil.log("The Bean Mcq Id"+bean_mcqid);
			int i = db.update("lastredbookDetails", cv,"file_id=? AND filetype=?", new String[]{book_userid, String.valueOf(getOrientation())});
			if (i == 0)
				db.insert("lastredbookDetails", null, cv);
			}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
		
	/**
	 * Any orientation other than landscape or portrait returns the previous value, which is null
	 * on the first call.
	 */
	public String getOrientation(){	
		int curr_orientaion = getResources().getConfiguration().orientation;
		if(curr_orientaion ==Configuration.ORIENTATION_LANDSCAPE){
			orient_string="LANDSCAPE";
		}
			else if(curr_orientaion ==Configuration.ORIENTATION_PORTRAIT){
			orient_string="PORTRAIT";
		}
		return orient_string;
	}

}
