/*
 * Lists the MCQ assessments stored for the current MCQ id and user, and drives a queued MCQ
 * download. onCreate reads the mcq table into MCQBean objects and builds the adapter. When the
 * intent asks for it, onCreate also starts a per-book update task. onResume attaches the adapter
 * and, if the shared queue in Common has items and the static downloading/progressing flags allow
 * it, starts a download of the first queued item. The back handlers cancel a running download
 * before closing.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minodex.techmax.adapter.MCQListTest;
import com.minodex.techmax.asyntask.GetIndividualMCQBookUpdateAsyncTask;
import com.minodex.techmax.asyntask.MCQDownloadAsyncTask;
import com.minodex.techmax.bean.MCQBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.callbackInterface;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;

public class MCQList extends Activity implements
		callbackInterface {

	ListView mcqlist;
	Button bmenu;
	TextView mcq_title;
	MCQListTest mcqAdapter;
	Intent intent;
	/**
	 * Held so CancelDownloadProcess can stop it; null until a download has started.
	 */
	private MCQDownloadAsyncTask mcqdownloadAsyncTask;
	private ProgressBar mDownloadProgress;
	private TextView mDownloadPercent;
	private TextView mDownloadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mcqlist);

		mcqlist = (ListView) findViewById(R.id.listView1);
		bmenu = (Button) findViewById(R.id.bMenu);
		mcq_title = (TextView) findViewById(R.id.text_mcqlistmain);
		
		mDownloadCount = (TextView) findViewById(R.id.tvDownloadCount_mcq);
		mDownloadPercent = (TextView) findViewById(R.id.tvDownloadPercent_mcq);
		mDownloadProgress = (ProgressBar) findViewById(R.id.pbDownloadProgress_mcq);

		/* Fetching the mcq bean value from previous page and set it to the mcq_title */
		intent = getIntent();
		// The MCQ id and name come from static fields in Common, not the intent, so they are
		// whatever those fields hold when this activity is created.
		String mcqbeanvalue = Common.mcqbeanid;
		String mcqnamedbeanvalue = Common.mcqbeanname;
		String bookidbeanmcq = intent.getStringExtra("bookidmcq");
		String mcqidbeanmcq=intent.getStringExtra("mcqidupdate");
		String updatemcqvisible = intent.getStringExtra("updtbtn");
		mcq_title.setText(mcqnamedbeanvalue);
		Log.i("McqValueListView", "" + mcqnamedbeanvalue);

		/* download and update the steps of mcq current book id */
		if (updatemcqvisible != null && updatemcqvisible.equals("updatebtnvisible")) {
			// The user id is read as an int with default 0 and turned into a string, so a user
			// with no stored id is sent as "0".
			new GetIndividualMCQBookUpdateAsyncTask(MCQList.this, AELUtil.getPreference(MCQList.this, "UserId", 0) + "",bookidbeanmcq,mcqidbeanmcq)
			.execute();
		}
		
		/* Fetch the mcq list and show the values in MCQList List View */
		ArrayList<Object> mcqlist_display = new ArrayList<Object>();
		DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
		final SQLiteDatabase db = dbh.getReadableDatabase();
		try {
			String userid = AELUtil.getPreference(this, "UserId", 0) + "";
			AELUtil.log("The MCQ Bean Value in MCQ List" + mcqbeanvalue + "UserId" + userid);
			/** Clearing the displayed List */
			mcqlist_display.clear();
			// String.valueOf turns a null Common.mcqbeanid into the text "null", which is then
			// bound as the mcq_id to match.
			Cursor c = db.rawQuery("SELECT * FROM mcq WHERE mcq_id=? AND user_id_mcq=?",
					new String[] { String.valueOf(mcqbeanvalue), userid });
			Log.i("Count Value in MCQ List Activity", "" + c.getCount());
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					// Positions 0 to 4 are read by index from SELECT *, so they depend on the
					// column order of the mcq table: id, name, assessment name, path, assessment
					// id.
					Log.i("Assessment id", c.getString(4));
					AELUtil.log("Assessment Path MCQ LIst Activity"+ c.getString(3));
					MCQBean mcqbean = new MCQBean();
					mcqbean.setMcqid(c.getString(0));
					mcqbean.setMcqname(c.getString(1));
					mcqbean.setAssessmentname(c.getString(2));
					mcqbean.setAssessmentpath(c.getString(3));
					mcqbean.setAssessmentid(c.getString(4));
					mcqlist_display.add(mcqbean);
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
			// If a read fails, the list keeps the rows already added, and the adapter below is
			// still built from it.
			e.printStackTrace();
		}
		Log.i("McqListsize", "" + mcqlist_display.size());
		// The adapter is only attached in onResume, which runs after onCreate.
		mcqAdapter = new MCQListTest(this, mcqlist_display);
	

		/* Back Button Activity Begins */
		bmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The running task is cancelled before the activity finishes, so it does not keep
				// updating views of a closed screen.
				MCQList.this.CancelDownloadProcess();
				// Inside the anonymous listener, this would mean the listener, so getThis supplies
				// the activity.
				getThis().finish();
				
			}
		});
	}

	@Override
	public void success(String result) {

	}

	/**
	 * Always takes index 0, so the queue must be non-empty; onResume checks its size before
	 * calling.
	 */
	public void startDownloadProcessMCQ(Context mContext, MCQListTest mcqadapter) {
		/* start downloading the book at 0th position in the array */

		mcqdownloadAsyncTask = new MCQDownloadAsyncTask(mContext, mcqadapter);
		mcqdownloadAsyncTask
				.execute(Common.MCQarrayListDownloadedBooks.get(0));

	}
	
	/**
	 * These accessors expose the progress bar and labels to code that holds this activity.
	 */
	public ProgressBar getPbDownload() {
		return mDownloadProgress;
	}

	public TextView getDownloadCount() {
		return mDownloadCount;
	}

	public TextView getDownloadPercent() {
		return mDownloadPercent;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mcqlist, menu);
		return true;
	}
	
	public void CancelDownloadProcess(){
		// cancel(true) is sent only to a RUNNING task; a pending or finished task is left as it
		// is.
		if (mcqdownloadAsyncTask != null
				&& mcqdownloadAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mcqdownloadAsyncTask.cancel(true);
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Common.MCQarrayListDownloadedBooks.size() > 0) {
			AELUtil.log("The Download Update Starts Following Process");
			// The progress views are shown whenever the queue is non-empty, even if no new
			// download is started below.
			getPbDownload().setVisibility(View.VISIBLE);
	        getDownloadCount().setVisibility(View.VISIBLE);
	        getDownloadPercent().setVisibility(View.VISIBLE);

			if (Common.downloading != true) {

				Log.i("XXX", "Downloading  : ");
				// Flips false to true. Nothing in this class clears either flag, so until other
				// code resets them, later resumes only show the progress views.
				Common.downloading = !Common.downloading;
				AELUtil.log("The Common Progressing "+Common.progressing);
				if (Common.progressing != true) {
					Log.i("XXX", "Downloading progress  : ");
					// The shared counter grows by one each time this screen starts a download.
					Common.DownloadComplete++;
					Common.progressing = !Common.progressing;
					startDownloadProcessMCQ(getThis(), mcqAdapter);
						
				}
			}
		}		
		// Re-attached on every resume, using the adapter built in onCreate.
		mcqlist.setAdapter(mcqAdapter);
	}
	
	@Override
	public void onBackPressed() {

	    // super.onBackPressed already finishes the activity; killProcess then ends the whole app
	    // process, which also discards the static state held in Common.
	    super.onBackPressed();
	    CancelDownloadProcess();
	    finish();
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private MCQList getThis() {
		return this;
	}
}
