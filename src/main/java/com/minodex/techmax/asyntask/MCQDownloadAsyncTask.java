/*
 * Works through the shared queue Common.MCQarrayListDownloadedBooks one MCQ assessment at a time.
 * Each assessment is downloaded as a zip under the app's no-DRM storage path, recorded in
 * ReaderDB, unzipped into a generated folder, and given two bundled asset files. The head item is
 * handled and then removed from both the queue and its parallel list Common.MCQDownloadIdList, so
 * the loop ends once the queue is empty. Progress reaches the UI through publishProgress, and
 * per-item results go through a Handler; both cast context to MCQList. The end-of-task and cancel
 * callbacks reset the shared Common download flags.
 */
package com.minodex.techmax.asyntask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.minodex.techmax.activity.MCQList;
import com.minodex.techmax.adapter.MCQListTest;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.bean.MCQBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.extractor.RandomNameGenerator;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.StoreDownloadInfo;
import com.minodex.techmax.util.Unzip;
import com.techmaxbooks.techmax.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

public class MCQDownloadAsyncTask extends AsyncTask<Object, String, String> {

	private Context context;
	private boolean isTaskCancelled;
	MCQListTest mcqadapter;
	LibraryBean bean;
	MCQBean bean_mcq;
	private String currentDownloadBook;
	private String currentDownloadBookID;
	private String errorMessage;
	/**
	 * successfulUnzip is not reset per item. After a run it reflects the last extraction
	 * attempted, and items whose folder already existed leave it unchanged.
	 */
	boolean successfulUnzip = false;
	
	

	public MCQDownloadAsyncTask(Context context, MCQListTest mcqadapter) {
		this.context = context;
		this.mcqadapter = mcqadapter;
		

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... fileURL) {
		bean = null;
		bean_mcq = null;

		// The loop condition reads the shared queue each time, so it stops once removals below
		// empty the queue.
		while (Common.MCQarrayListDownloadedBooks.size() > 0) {
			errorMessage = null;
			try {
				// Progress restarts at 0 for each item.
				publishProgress("" + 0);
				bean_mcq = (MCQBean) Common.MCQarrayListDownloadedBooks.get(0);
				String path = bean_mcq.getAssessmentpath();
				Log.i("FilePathDownloadAsync", path);
				String filename = "";
				// The file name is the part after the last slash, so ".../files/quiz12.zip" gives
				// "quiz12.zip".
				filename = path.substring(path.lastIndexOf("/") + 1, path
						.length());
				// Set before connecting, so a failed connection still leaves a path for the steps below.
				currentDownloadBook = AELUtil.getStoragePathWithinApp(context)
						+ Common.standardNodrmPath + filename;
				URL url = new URL(bean_mcq.getAssessmentpath());
				URLConnection conection = url.openConnection();
				conection.connect();
				// The length comes from this connection, while the bytes are read from the
				// separate stream opened by url.openStream.
				int lenghtOfFile = conection.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());

				File file = new File(AELUtil.getStoragePathWithinApp(context)
						+ Common.standardNodrmPath);
				// mkdirs creates any missing parent folders of the storage path before the file is
				// opened for writing.
				if (!file.exists()) {
					file.mkdirs();
				}

				OutputStream output = new FileOutputStream(AELUtil
						.getStoragePathWithinApp(context)
						+ Common.standardNodrmPath + filename);
				Log.i("CommonStandard", AELUtil.getStoragePathWithinApp(context)
						+ Common.standardNodrmPath + filename);
				// The key is the assessment id followed by the user id, so "45" and user 7 give
				// "457". The same key is used for the download status, the extracted path and
				// cleanup on cancel.
				currentDownloadBookID =  bean_mcq.getAssessmentid()+""+AELUtil.getPreference(context, "UserId", 0);
				Log.i("bean Value currentdownloadbook", currentDownloadBook);

				byte data[] = new byte[1024];

				long total = 0;

				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// The content length is unknown (-1) or zero for some responses
					if (lenghtOfFile > 0) {
						// For example, 512 of 2048 bytes publishes "25".
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					}

					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			} 
			catch (SocketException e) {
				errorMessage = "Server Error";
				e.printStackTrace();
				// Message 1 makes the UI thread clear the queue and show the no-connection dialog.
				// Once the clear is processed, the loop condition ends the run.
				handler.sendEmptyMessage(1);
			} 
			catch (FileNotFoundException e) {
				errorMessage = "File Not Found";
				e.printStackTrace();
			}
			catch (IOException e)
			{
				errorMessage = "Server Error";
				e.printStackTrace();
			}
			catch(Exception e)
			{
				errorMessage = "Server Error";
				e.printStackTrace();
			}
			
			// errorMessage is cleared for each item, so a record is written for each item that
			// downloaded, whatever an earlier item in this run did.
			if (TextUtils.isEmpty(errorMessage)) {
				// A successful download is inserted with the device MAC address, then its status
				// is set to "success" under the combined key.
				ReaderDB readerDB = new ReaderDB();
				readerDB.insertDownloadedBookMCQ(context, bean_mcq,
						AELUtil.getMacAddress(context));
				String mcq_userid=bean_mcq.getAssessmentid()+""+AELUtil.getPreference(context, "UserId", 0);
				readerDB.UpdateDownloadStatusMCQ(context, mcq_userid, "success");
			

			}
			// Extraction is attempted even after a failed download. A missing zip then raises
			// FileNotFoundException, which is caught below.
			RandomNameGenerator rn = new RandomNameGenerator(context,new File(
					currentDownloadBook).getName());
			File extractedFile = new File(rn.randomfilename());
			Log.i("unzip name extractedfile", extractedFile.toString());

			/**
			 * non encrypted content unzip
			 * 
			 * **/
			try {
				InputStream inputStream = new FileInputStream(
						currentDownloadBook);
				// An existing extraction folder skips unzipping, and the assets and stored path
				// are left as they are.
				if (!extractedFile.exists()) {
					successfulUnzip = new Unzip().Unzip(inputStream,
							extractedFile.toString());
					// The two web assets are copied into the extracted folder after unzipping, so
					// the extracted content can use them.
					copyMcqIndexAsset(extractedFile.toString());
					copyJQueryAsset(extractedFile.toString());
					ReaderDB rd = new ReaderDB();
					Log.i("unzip name", extractedFile.getPath() + "_**_"
							+ bean_mcq.getAssessmentid());
					String mcq_userid = bean_mcq.getAssessmentid() + ""
							+ AELUtil.getPreference(context, "UserId", 0);
					rd.updateExtractedPathMCQ(context, extractedFile.getPath(),
							mcq_userid);
				}

			} catch (FileNotFoundException e) {
				errorMessage = "Server Error";
				e.printStackTrace();
			}
			// Removing index 0 from both lists keeps them aligned, because each item is appended
			// to both at the same position.
			if (Common.MCQarrayListDownloadedBooks.size() > 0) {
				Common.MCQarrayListDownloadedBooks.remove(0);
				Common.MCQDownloadIdList.remove(0);
				if (Common.MCQDownloadIdList.size() == 0) {
					Common.MCQDownloadIdList.clear();
				}
			}
			// Message 0 lets the UI thread update the remaining count, show any error for this
			// item, and refresh the list.
			handler.sendEmptyMessage(0);
		}
		return null;
	}
	/**
	 * Copies the bundled mcq-index.html asset into the given folder. An IO failure is only logged,
	 * and the extraction still counts as done.
	 */
	private void copyMcqIndexAsset(String path)
    {
    	AssetManager assetManager = context.getAssets();
 
        String filename = "mcq-index.html";
            InputStream in = null;
            OutputStream out = null;
            try {
              in =assetManager.open(filename);
              Log.i("The total path value",path+"/"+filename);
              out = new FileOutputStream(path+"/"+filename);
              copyFile(in, out);
              in.close();
              out.flush();
              out.close();
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }       
 
    }
	/**
	 * Copies the bundled jQuery script beside mcq-index.html in the same way. Failures are only
	 * logged.
	 */
	private void copyJQueryAsset(String path)
    {
    	AssetManager assetManager = context.getAssets();
 
        String filename = "jquery-1.10.2.js";
            InputStream in = null;
            OutputStream out = null;
            try {
              in =assetManager.open(filename);
              Log.i("The total path value",path+"/"+filename);
              out = new FileOutputStream(path+"/"+filename);
              copyFile(in, out);
              in.close();
              out.flush();
              out.close();
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
    }
	/**
	 * Copies in 1 KB chunks until read returns -1. Closing the streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
	
	/**
	 * The handler is built when the task is constructed and uses that thread's looper, so the task
	 * must be created on the UI thread for these UI updates to be valid.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {

			// The count reads remaining over total, so 2 items left of 5 shows "2/5".
			if (msg.what == 0) {

				((MCQList) context).getDownloadCount().setText(
						Common.MCQarrayListDownloadedBooks.size() + "/"
								+ Common.downloadCount);

				if(!TextUtils.isEmpty(errorMessage)){
					Toast.makeText(context, errorMessage, Toast.LENGTH_LONG)
					.show();
				}
				
				mcqadapter.notifyDataSetChanged();

			} else if (msg.what == 1) {
				((MCQList) context).getPbDownload().setVisibility(View.INVISIBLE);
				((MCQList) context).getDownloadCount().setVisibility(View.INVISIBLE);
				((MCQList) context).getDownloadPercent().setVisibility(View.GONE);

				// The no-connection path drops the whole queue and resets the shared counters, so
				// nothing else is downloaded in this run.
				Common.MCQarrayListDownloadedBooks.clear();
				Common.DownloadComplete = 0;
				Common.downloadCount = 0;
				Common.downloading = false;
				Common.MCQDownloadIdList.clear();
				mcqadapter.notifyDataSetChanged();
				new AlertDialog.Builder(context).setTitle("Info").setMessage(
						"Net connection unavailable").setPositiveButton(
						context.getResources().getString(R.string.ok), null)
						.show();

			}

			return false;
		}

	});
	@Override
	protected void onProgressUpdate(String... progress) {
		((MCQList) context).getPbDownload().setProgress(Integer.parseInt(progress[0]));
		((MCQList) context).getDownloadPercent().setText(
				Integer.parseInt(progress[0]) + "%");
		((MCQList) context).getDownloadCount().setText(
				context.getResources().getString(R.string.downloading) + " "
						+ Common.DownloadComplete + " "
						+ context.getResources().getString(R.string.of) + " "
						+ Common.MCQarrayListDownloadedBooks.size() + " "
						+ context.getResources().getString(R.string.books_mcq));

	}

	/**
	 * ServerTime is started after every run. The progress views are hidden only when the queue is
	 * empty at this point.
	 */
	@Override
	protected void onPostExecute(String file_url) {

		new ServerTime(context).execute();
		if (Common.MCQarrayListDownloadedBooks.size() == 0) {
			((MCQList) context).getPbDownload().setVisibility(
					View.INVISIBLE);
			((MCQList) context).getDownloadCount().setVisibility(
					View.INVISIBLE);
			((MCQList) context).getDownloadPercent().setVisibility(
					View.GONE);

			Common.MCQarrayListDownloadedBooks.clear();
			Common.DownloadComplete = 0;
			Common.downloadCount = 0;
			// The run is over, whether it succeeded or failed, so the next tap starts a new one.
			Common.downloading = false;
		}
		/**
		 * Post Execution for Unzipping
		 */
		if (!successfulUnzip) {
			// This alert also appears when no item was extracted in the run, for example when
			// every extraction folder already existed.
			AELUtil
					.showAlert(
							context,
							"Something went wrong while extracting, Kindly delete the downloaded book and download again.");
		}

		Common.progressing = false;
	}

	/**
	 * Runs instead of onPostExecute after cancel. It deletes the downloadedbookmcq row whose
	 * mcq_assessment_id equals the current item's combined key, then the partially written zip.
	 * Failures are only printed, so the queue reset below always runs.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			DBHelper dbh = new DBHelper(context, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			int sql = db.delete("downloadedbookmcq", "mcq_assessment_id=?",
					new String[] { String.valueOf(currentDownloadBookID) });
			Log.i("on cancelled db value", sql + "");
			db.close();
			File f = new File(currentDownloadBook);
			// Only the cancelled item's download info goes; the books stay downloaded.
			StoreDownloadInfo.deleteDownloadInfo(currentDownloadBookID, context);
			if (f.exists()) {

				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The run is over and the rest of its queue is dropped, so the next tap starts a new one.
		Common.MCQarrayListDownloadedBooks.clear();
		Common.MCQDownloadIdList.clear();
		Common.downloading = false;
		Common.progressing = false;
	}
}
