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

import com.minodex.techmax.activity.MainActivity;
import com.minodex.techmax.adapter.CustomGridViewAdapter;
import com.minodex.techmax.adapter.LibraryListAdapter;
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

/**
 * This class is used to download the queued books.
 * 
 */
public class DownloadAsyncTask extends AsyncTask<Object, String, String> {

	LibraryBean bean;
	private Context context;
	private CustomGridViewAdapter gridAdapter;
	private LibraryListAdapter listAdapter;
	private String errorMessage;
	MCQBean bean_mcq;
	String path;
	private String currentDownloadBook, currentDownloadBookID;
	private boolean useGridAdapter;
	boolean file_notfound;
	InputStream input;
	boolean successfulUnzip = false;

	/**
	 * This constructor stores the context, the grid and list adapters and the
	 * view state.
	 *
	 * @param context
	 * @param rackviewadapter
	 * @param listadapter
	 * @param useGridAdapter
	 */
	public DownloadAsyncTask(Context context, CustomGridViewAdapter rackviewadapter,
			LibraryListAdapter listadapter, boolean useGridAdapter) {

		this.context = context;
		this.gridAdapter = rackviewadapter;
		this.listAdapter = listadapter;
		this.useGridAdapter = useGridAdapter;

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	// Handler is used to updating a UI for downloading books.
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// Shows the books still queued against the total queued, for example "2/5".
			if (msg.what == 0) {
				((MainActivity) context).getDownloadCount().setText(
						Common.arrayListDownloadedBooks.size() + "/"
								+ Common.downloadCount);

				// The error of the book this refresh is for; the loop may already be on the next one.
				if (!TextUtils.isEmpty((String) msg.obj)) {

					Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG)
							.show();
				}
				((MainActivity) context).sortLibraryList();
				((MainActivity) context).updateLibraryList();

				// to redirect listview and gridview pages
				if (useGridAdapter) {

					gridAdapter.notifyDataSetChanged();
				} else {

					listAdapter.notifyDataSetChanged();
				}

			} else if (msg.what == 1) {
				((MainActivity) context).getPbDownload().setVisibility(
						View.INVISIBLE);

				((MainActivity) context).getDownloadCount().setVisibility(
						View.INVISIBLE);

				((MainActivity) context).getDownloadPercent().setVisibility(
						View.GONE);

				((MainActivity) context).getInfo()
						.setVisibility(View.VISIBLE);

				((MainActivity) context).getSyncInfo().setVisibility(
						View.INVISIBLE);

				((MainActivity) context).getShowingBooksCount()
						.setVisibility(View.INVISIBLE);

				// Clearing the queue here makes the background while-loop stop after the current
				// book.
				Common.arrayListDownloadedBooks.clear();
				Common.DownloadComplete = 0;
				Common.downloadCount = 0;
				Common.downloading = false;
				Common.DownloadIdList.clear();

				((MainActivity) context).sortLibraryList();
				((MainActivity) context).updateLibraryList();

				if (useGridAdapter) {

					gridAdapter.notifyDataSetChanged();
				} else {

					listAdapter.notifyDataSetChanged();
				}

				new AlertDialog.Builder(context)
						.setTitle("Info")
						.setMessage("Net connection unavailable")
						.setPositiveButton(
								context.getResources().getString(R.string.ok),
								null).show();
			}

			return false;
		}
	});

	/**
	 * This method is used to download the selected books in the download list
	 * until it reaches the end. Each file is unzipped after download; if the
	 * unzip fails the book is removed again.
	 */
	@Override
	protected String doInBackground(Object... fileURL) {
		bean = null;

		// untill the download list is over it will continue donwload .

		while (Common.arrayListDownloadedBooks.size() > 0) {

			// Each book starts without error, so one failed book doesn't keep the later ones out.
			errorMessage = null;
			try {
				publishProgress("0");
				bean = (LibraryBean) Common.arrayListDownloadedBooks.get(0);

				// MCQ packages download from the assessment path, and all other books from the
				// book path.
				if (bean.getFileType().equals("mcq")) {
					path = bean.getAssessmentpath();

					Log.i("FilePath inside mcq", path);
				} else {
					path = bean.getPath();

				}

				// The local name is the last URL segment. For example, ".../files/book12.zip"
				// gives "book12.zip".
				String filename = path.substring(path.lastIndexOf("/") + 1,
						path.length());
				// Set before connecting, so a failed connection still leaves a path for the steps below.
				currentDownloadBook = AELUtil.getStoragePathWithinApp(context)
						+ Common.standardNodrmPath + filename;

				URL url = new URL(path);
				Log.i("CommonStandard comes 10", "error 10");
				// This connection is used only for the content length. openStream below opens a
				// second request for the bytes.
				URLConnection conection = url.openConnection();

				conection.connect();

				// Returns -1 when the server sends no length. A length of 0 makes the percentage
				// division throw, which ends in the generic catch as "Server Error".
				int lenghtOfFile = conection.getContentLength();

				Log.i("Length Of File", "file length" + lenghtOfFile);

				input = new BufferedInputStream(url.openStream());
				File file = new File(
						AELUtil.getStoragePathWithinApp(context)
								+ Common.standardNodrmPath);
				if (!file.exists()) {
					file.mkdirs();
				}


				OutputStream output = new FileOutputStream(
						AELUtil.getStoragePathWithinApp(context)
								+ Common.standardNodrmPath + filename);

				Log.i("CommonStandard", AELUtil.getStoragePathWithinApp(context)
						+ Common.standardNodrmPath + filename);

				if (bean.getFileType().equals("mcq")) {

					// The key is the MCQ or book id with the user id appended as text. For
					// example, book "12" and user 7 give "127". The same key is used for the
					// download info, the extracted-path updates and the cancel delete.
					currentDownloadBookID = bean.getMcqid()
							+ AELUtil.getPreference(context, "UserId", 0);

				} else {
					currentDownloadBookID = bean.getBookid()
							+ AELUtil.getPreference(context, "UserId", 0);

				}

				byte data[] = new byte[1024];

				long total = 0;

				while (true) {

					int count = input.read(data);

					if (count == -1)
						break;

					total += count;

					// total is a long, so total * 100 does not overflow on large files. For
					// example, 512000 of 1024000 bytes gives 50.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					output.write(data, 0, count);

				}
				output.flush();
				output.close();
				input.close();

			} catch (SocketException e) {
				errorMessage = "Server Error";

				e.printStackTrace();
				handler.sendEmptyMessage(1);

			} catch (FileNotFoundException e) {
				errorMessage = "File Not Found";

				e.printStackTrace();
			} catch (IOException e) {
				errorMessage = "Server Error";

				e.printStackTrace();
			}

			catch (Exception e) {
				errorMessage = "Server Error";

				e.printStackTrace();
			}

			// if no error occurs during download then insert into database

			if (TextUtils.isEmpty(errorMessage)) {

				ReaderDB readerDB = new ReaderDB();

				readerDB.insertDownloadedBook(context, bean,
						AELUtil.getMacAddress(context));

				StoreDownloadInfo sdi = new StoreDownloadInfo();

				if (bean.getFileType().equals("mcq")) {
					String book_useridmcq = String.valueOf(bean.getMcqid())
							+ AELUtil.getPreference(context, "UserId", 0);

					sdi.StoreInfo(context, book_useridmcq);
				} else {
					String book_userid = String.valueOf(bean.getBookid())
							+ AELUtil.getPreference(context, "UserId", 0);
					sdi.StoreInfo(context, book_userid);
				}
			}

			// The extracted folder's name comes from the downloaded file's name. If that folder
			// already exists, the archive is neither unpacked nor deleted.
			RandomNameGenerator rn = new RandomNameGenerator(context, new File(
					currentDownloadBook).getName());

			File extractedFile = new File(rn.randomfilename());

			// unzip

			try {

				InputStream inputStream = new FileInputStream(
						currentDownloadBook);

				if (!extractedFile.exists()) {
					Unzip unzip = new Unzip();
					// extractedfile - unziped location

					// inputstream - downloaded file pass input stream that file

					successfulUnzip = unzip.Unzip(inputStream,
							extractedFile.toString());

					ReaderDB rd = new ReaderDB();
					if (bean.getFileType().equals("mcq")) {
						// The two bundled files are copied into the extracted folder after
						// unpacking. FileOutputStream overwrites any files of the same name.
						copyMcqIndexAsset(extractedFile.toString());
						copyJQueryAsset(extractedFile.toString());
					}

					if (bean.getFileType().equals("mcq")) {

						String book_useridmcq = String.valueOf(bean.getMcqid())
								+ AELUtil.getPreference(context, "UserId", 0);

						rd.updateExtractedPathSpecialMCQ(context,
								extractedFile.getPath(), book_useridmcq);
						// The archive is deleted only after the extracted path has been recorded.
						File delUnZipfile = new File(currentDownloadBook);
						if (delUnZipfile.isFile())
							AELUtil.deleteAll(delUnZipfile);
					} else {
						// normal books
						String book_userid = String.valueOf(bean.getBookid())
								+ AELUtil.getPreference(context, "UserId", 0);

						AELUtil.log("The Book User Id download async"
								+ book_userid);
						rd.updateExtractedPath(context, extractedFile.getPath(),
								book_userid);

						File delUnZipfile = new File(currentDownloadBook);
						if (delUnZipfile.isFile())
							AELUtil.deleteAll(delUnZipfile);
					}

					// remove the book again if the unzip failed
					if (successfulUnzip == false) {
						String filename = bean.getPath().substring(
								bean.getPath().lastIndexOf("/") + 1,
								bean.getPath().length());
						ReaderDB rd1 = new ReaderDB();
						String book_userid= String.valueOf(bean.getBookid())
								+ AELUtil.getPreference(context, "UserId", 0);
						String ext_path=rd1.getExtractedPath(context, book_userid);
						AELUtil.deleteAll(new File(ext_path));
						// The download info is kept under this item's key, an MCQ package's being its MCQ key.
						StoreDownloadInfo.deleteDownloadInfo(currentDownloadBookID, context);
						rd1.DeleteTotalPageCount(context, book_userid);
						rd1.DeleteDB(context, book_userid);
						rd1.DeleteBook(context, book_userid,
								bean.getBookName());

					}

				}

			} catch (FileNotFoundException e) {
				errorMessage = "Server Error";

				e.printStackTrace();
			}

			// Guarded because message 1 may already have emptied the queue on the UI thread.
			// DownloadIdList is kept in step with the queue, so index 0 of each refers to the same
			// book.
			if (Common.arrayListDownloadedBooks.size() > 0) {
				Common.arrayListDownloadedBooks.remove(0);
				Common.DownloadIdList.remove(0);
				if (Common.DownloadIdList.size() == 0)
					Common.DownloadIdList.clear();
			}
			// The refresh is sent once per book, whether it succeeded or failed.
			handler.obtainMessage(0, errorMessage).sendToTarget();

		}

		return null;
	}

	/**
	 * Asset copy errors are only logged, and the download still counts as finished.
	 */
	private void copyMcqIndexAsset(String path) {
		AssetManager assetManager = context.getAssets();

		String filename = "mcq-index.html";
		try {
			InputStream in;
			OutputStream out;
			in = assetManager.open(filename);

			Log.i("The total path value", path + "/" + filename);
			out = new FileOutputStream(path + "/" + filename);

			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;

		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + filename, e);
		}

	}

	private void copyJQueryAsset(String path) {
		AssetManager assetManager = context.getAssets();

		String filename = "jquery-1.10.2.js";
		try {
			InputStream in;
			OutputStream out;
			in = assetManager.open(filename);

			Log.i("The total path value", path + "/" + filename);
			out = new FileOutputStream(path + "/" + filename);

			copyFile(in, out);
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;

		} catch (IOException e) {
			Log.e("tag", "Failed to copy asset file: " + filename, e);
		}

	}

	/**
	 * Copies until end of stream in 1024-byte chunks. Closing both streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * This method is used to updating until it is complete the download.
	 */
	@Override
	protected void onProgressUpdate(String... progress) {
		((MainActivity) context).getPbDownload().setProgress(
				Integer.parseInt(progress[0]));

		((MainActivity) context).getDownloadPercent().setText(
				Integer.parseInt(progress[0]) + "%");
		((MainActivity) context)
				.getDownloadCount()
				.setText(
						context.getResources().getString(R.string.downloading)
								+ " " + Common.DownloadComplete + " "
								+ context.getResources().getString(R.string.of)
								+ " " + Common.arrayListDownloadedBooks.size()
								+ " "
								+ context.getResources().getString(R.string.books));
	}

	/**
	 * This method starts the book update check if requested, resets the
	 * download views when the list is empty (the sync icon that a network
	 * error showed stays) and shows an alert if the unzip failed.
	 */
	@Override
	protected void onPostExecute(String file_url) {

		// bean is the last book the loop handled.
		String av = bean.getActivationCode();
		String bookid = bean.getBookid();
		Log.i("av", av);
		Log.i("bookid", bookid);
		AELUtil.log("The Common value update book retest check download1++++++"
				+ Common.updatebookretestcheckondownload);
		// A one-shot flag: the update check runs once, and the flag is cleared here.
		if (Common.updatebookretestcheckondownload) {
			AELUtil.log("The Common value update book retest check download"
					+ Common.updatebookretestcheckondownload);
			UpdateBooksAsyncTask updatebooksAsyncTask = new UpdateBooksAsyncTask(
					context, bean.getBookid(),
					AELUtil.getPreference(context, "UserId", 0) + "");
			updatebooksAsyncTask.execute();
			Common.updatebookretestcheckondownload = false;

		}

		if (Common.arrayListDownloadedBooks.size() == 0) {

			((MainActivity) context).getPbDownload().setVisibility(
					View.INVISIBLE);

			((MainActivity) context).getDownloadCount().setVisibility(
					View.INVISIBLE);

			((MainActivity) context).getDownloadPercent().setVisibility(
					View.GONE);

			if (TextUtils.isEmpty(errorMessage))
				((MainActivity) context).getInfo().setVisibility(View.INVISIBLE);

			((MainActivity) context).getSyncInfo()
					.setVisibility(View.INVISIBLE);

			((MainActivity) context).getShowingBooksCount().setVisibility(
					View.VISIBLE);
			Common.arrayListDownloadedBooks.clear();
			Common.DownloadComplete = 0;
			Common.downloadCount = 0;
			Common.downloading = false;

		}
		// Show the alert Error Message if the unzip failed
		if (!successfulUnzip) {
			AELUtil.showAlert(
					context,
					"Something went wrong while downloading the book, Kindly download the book again.");
		}
		// The run is over, whether it succeeded or failed, so the next tap starts a new one.
		Common.progressing = false;

	}

	/**
	 * This method is used to clear the process and delete the book in
	 * downloaded db and unzip file.
	 */
	@Override
	protected void onCancelled() {

		super.onCancelled();
		DBHelper dbh = null;
		try {

			// onCancelled runs on the UI thread after doInBackground has returned. It removes the
			// current book's row by book_id, and for MCQ packages also by mcq_id.
			dbh = new DBHelper(context, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();

			Log.i("It comes for cancel download", "non-mcq++++++");
			db.delete("downloadedbook", "book_id=?",
					new String[] { String.valueOf(currentDownloadBookID) });

			if (bean.getFileType().equals("mcq")) {
				Log.i("It comes for cancel download", "mcq++++++");
				db.delete("downloadedbook", "mcq_id=?",
						new String[] { String.valueOf(currentDownloadBookID) });
			}

			db.close();
			File f = new File(currentDownloadBook);
			// Only the current book's download info goes; the other books stay downloaded.
			StoreDownloadInfo.deleteDownloadInfo(currentDownloadBookID, context);

			if (f.exists()) {
				f.delete();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		((MainActivity) context).dismissProcessDialog();

	}

}
