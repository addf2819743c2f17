/*
 * Shows the about screen with the app version, a help link, a back button and a logout button.
 * Logout asks for confirmation, then runs LogoutAsyncTask. Its pre-step shows a progress dialog.
 * Its background step cancels any running download, deletes the user's books, starts
 * LogoutAsyncTaskStatus and resets the shared download state in Common. Its post-step clears
 * preferences and opens the login screen. Back, through either the button or the system key,
 * returns to MainActivity and finishes this screen.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minodex.techmax.asyntask.DownloadAsyncTask;
import com.minodex.techmax.asyntask.LogoutAsyncTaskStatus;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

public class AboutActivity extends Activity {

	ImageView ivLogout;
	private TextView aboutLine_1, tvReview, tvMore,tvFollow,tvTerms,tvPrivacy;
	private static String LINK ="https://play.google.com/store/apps/details?id=minodex.lektz";
	SharedPreferences preferences;
	DownloadAsyncTask downloadAsyncTask;
	private ProgressDialog progressDialog;
	public boolean flag;
	private ReaderDB readerDB;
	private Button bBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lektz_about);

		ivLogout = (ImageView) findViewById(R.id.ivLogout);
		bBack = (Button) findViewById(R.id.bBack);
		
		aboutLine_1 = (TextView) findViewById(R.id.aboutLine_1);
		preferences = AELUtil.getSharedPrefrenceInstance(this);
		readerDB = new ReaderDB();

		try {
			// The version name comes from the package manager; a failure to read it is only
			// logged, and the line keeps its layout text.
			aboutLine_1.setText("TechMax Reader - Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ivLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The editor is created before the dialog opens and committed in the positive
				// handler, after the logout task has started; this edit changes only the login
				// flag, not the UserId that the task reads.
				final SharedPreferences.Editor editor = preferences.edit();
				AlertDialog.Builder quitDialog = new AlertDialog.Builder(AboutActivity.this);
				quitDialog.setTitle(getResources().getString(R.string.lektz)).setMessage(getResources().getString(R.string.logoutLektz)).setPositiveButton(R.string.logout_user, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						MainActivity.deleteOnLogOut = false;
						new LogoutAsyncTask().execute();
						editor.putBoolean("login", false);
						editor.commit();
					}
				}).setNegativeButton(getResources().getString(R.string.no), null).show();

			}
		});
		
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAbout();
			}
		});
		findViewById(R.id.tvHelp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, LektzHelpActivity.class));
			}
		});
		
	}

	/**
	 * Runs only after logout's background work, which has already read UserId; clearing every
	 * preference here also removes UserId and the login flag. The caller opens the login screen.
	 */
	public void dismissProcessDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			
			progressDialog.dismiss();
		}
		preferences.edit().clear().commit();
		finish();
	}

	public void CancelDownloadProcess() {
		// flag is set only when a running download is actually cancelled.
		if (downloadAsyncTask != null && downloadAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			
			downloadAsyncTask.cancel(true);
			flag = true;
			
		}
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes this screen; closeAbout then also opens MainActivity,
		// so back lands on the main screen.
		super.onBackPressed();
		closeAbout();
	}

	class LogoutAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Picks the logoutCancelLektz message when a download is running and the plain logout
			// message otherwise; either way the dialog is stored in progressDialog so
			// dismissProcessDialog can close it.
			if (downloadAsyncTask != null && downloadAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				progressDialog = ProgressDialog.show(AboutActivity.this, "", getResources().getString(R.string.logoutCancelLektz));
				progressDialog.show();
				
			} else {
				progressDialog = ProgressDialog.show(AboutActivity.this, "", getResources().getString(R.string.logout));
				progressDialog.show();
			}
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			CancelDownloadProcess();
			
			// UserId falls back to 0 when none is stored, and the same value is passed to
			// LogoutAsyncTaskStatus on the next line.
			readerDB.DeleteUserBooks(AboutActivity.this, preferences.getInt("UserId", 0));
			new LogoutAsyncTaskStatus(getThis(), preferences.getInt("UserId", 0)).execute();
			/* reset the download state */
			Common.arrayListDownloadedBooks.clear();
			Common.downloading = false;
			Common.progressing = false;
			Common.downloadcheck = false;
			Common.DownloadComplete = 0;
			Common.updatebookbeanListCheck.clear();
			// Resets the four Epub_Group preferences, 4 to 7, to 0, although dismissProcessDialog
			// later clears every preference.
			AELUtil.setPreference(getThis(), "Epub_Group_4", 0);
			AELUtil.setPreference(getThis(), "Epub_Group_5", 0);
			AELUtil.setPreference(getThis(), "Epub_Group_6", 0);
			AELUtil.setPreference(getThis(), "Epub_Group_7", 0);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Also when a download was cancelled: the dialog is this screen's, and the user is
			// logged out either way.
			dismissProcessDialog();
			finish();
			Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Returns the activity itself, so code inside the inner task can pass the outer activity where
	 * a context is needed.
	 */
	private AboutActivity getThis() {
		return this;
	}
	
	private void closeAbout() {
		Intent intent = new Intent(getThis(), MainActivity.class);
		startActivity(intent);
		finish();
	}
}
