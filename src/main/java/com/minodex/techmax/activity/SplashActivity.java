/*
 * Shows a splash screen, copies the bundled sample epub from the app assets to external storage
 * and registers it, then after a 3 second delay decides where to go. If the launch intent carries
 * a data URI whose scheme is not "lektz", the file it points to is registered as an epub or pdf
 * through UploadAsynTask, and a pdf is then opened in MuPDFActivity. Otherwise the "login"
 * preference picks MainActivity or TutorialActivity. UploadAsynTask writes or looks up a
 * downloadedbook row and fills the shared bean field, which later steps read for the book id, name
 * and type.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.minodex.techmax.asyntask.ExtractePubAsyncTask;
import com.minodex.techmax.bean.FileExplorerBean;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.extractor.AttributeValue;
import com.minodex.techmax.extractor.RandomNameGenerator;
import com.minodex.techmax.extractor.TitleFileFinder;
import com.minodex.techmax.sideload.MuPDFActivity;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Unzip;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SplashActivity extends Activity {

	/**
	 * Path of the file handed in by another app; the pdf branch's onPostExecute reads it again to
	 * build the viewer URI.
	 */
	static String sideLoadPath;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	DBHelper dbh;
	Thread t1;
	
	private ArrayList<FileExplorerBean> arrayBean;
	/**
	 * Shared by every UploadAsynTask: each task's constructor replaces it, doInBackground fills
	 * it, and onPostExecute and the pdf viewer launch read it.
	 */
	LibraryBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashxml);
		prefs_Common = AELUtil.getSharedPrefrenceInstance(this);
		edit_Common = prefs_Common.edit();
		arrayBean = new ArrayList<FileExplorerBean>();
		dbh = new DBHelper(this, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);

		// Runs before the delayed Runnable and starts its own UploadAsynTask for the sample book,
		// so that task may run alongside a sideload task started later.
		copySampleBooks(this);
		
		Handler h = new Handler();
		// The Runnable runs on the main thread 3000 ms after onCreate, and every branch that
		// leaves the splash calls finish so Back does not return to it.
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (getIntent().getData() != null) {

					Uri data = getIntent().getData();
					String scheme = data.getScheme();
					// while opening app from different application not from inside techmax
					if (!"lektz".equalsIgnoreCase(scheme)){
						sideLoadPath = getIntent().getData().getPath();
						String type = getIntent().getType();
						File file = new File(sideLoadPath);
						String fileName = file.getName();
						// Extension is the text after the last dot, e.g. "Notes.PDF" gives "PDF",
						// which equalsIgnoreCase matches; a name with no dot yields the whole name
						// and matches neither branch below.
						String filetype = fileName.substring(
								fileName.lastIndexOf(".") + 1, fileName.length());
						
						System.out.println(" from splash testpath== " + sideLoadPath
								+ " type== " + type + " fileName== " + fileName
								+ " filetype== " + filetype);
						
						DBHelper db = new DBHelper(getThis(), LektzDB.DB_NAME, null,
								LektzDB.DB_VERSION);
						final ReaderDB readerdb = new ReaderDB();
						ArrayList<String> bookList =  readerdb.getSideLoadBookList(SplashActivity.this);
						
						System.out.println("bookList==" + bookList);
						
						edit_Common = prefs_Common.edit();
						// the readers' share texts name the book from "booktitle", as the library's open stores it
						edit_Common.putBoolean("load_flag", false).putString("booktitle", fileName).commit();
						
						if (filetype.equalsIgnoreCase("epub")) {
							
							addItemToBean(sideLoadPath, fileName,"epub");
							// For an epub no screen is started here; the task registers the book
							// and its onPostExecute starts ExtractePubAsyncTask.
							new UploadAsynTask(sideLoadPath).execute();

						} else if (filetype.equalsIgnoreCase("pdf")) {

							addItemToBean(sideLoadPath, fileName,"pdf");
							// The viewer opens once UploadAsynTask has registered the file, with
							// the numbered id it gives the file.
							new UploadAsynTask(sideLoadPath) {
								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									Uri uri = Uri.parse(sideLoadPath);
									Intent intent = new Intent(SplashActivity.this, MuPDFActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.putExtra("bookid",bean.getBookid());
									intent.putExtra("bookname",fileName);
									intent.setData(uri);
									startActivity(intent);
									finish();
								}
							}.execute();
							
						}
						
					}
					
				}else{
					
					// No data URI: a true "login" preference goes straight to MainActivity, a
					// missing or false one to the tutorial.
					boolean loggedIn;
					SharedPreferences pref=AELUtil.getSharedPrefrenceInstance(SplashActivity.this);

							 loggedIn=pref.getBoolean("login", false);
								
							if(loggedIn){
								Intent intent = new Intent(
										SplashActivity.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							}
							
							else{
							Intent mainIntent = new Intent(
									SplashActivity.this,
									TutorialActivity.class);
							SplashActivity.this.startActivity(mainIntent);
							SplashActivity.this.finish();}
					}
				

			}
		}, 3000);

	}
	
	
	/**
	 * Registers one book file in the downloadedbook table off the main thread, then, for epubs
	 * other than the sample, hands the filled bean to ExtractePubAsyncTask.
	 */
	public class UploadAsynTask extends AsyncTask<String, Void, Void> {
		
		String mpath;
		
		public  UploadAsynTask(String filepath){
			this.mpath=filepath;
			bean = new LibraryBean();
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				// Resets "load_flag" to false on the main thread before the background work
				// starts.
				prefs_Common = AELUtil.getSharedPrefrenceInstance(SplashActivity.this);
				edit_Common = prefs_Common.edit();				
				edit_Common.putBoolean("load_flag", false);
				edit_Common.commit();
		}
		

		@Override
		protected Void doInBackground(String... params) {
			
			File transferFileToLocalPath = new File(mpath);

			SQLiteDatabase db = dbh.getWritableDatabase();

			ReaderDB readerdb = new ReaderDB();
			// The count of sideloaded books sets the new id, and the names in the list decide
			// whether the file is already registered.
			ArrayList<String> bookList = readerdb.getSideLoadBookList(SplashActivity.this);
			
			String filetype = mpath.substring(mpath.lastIndexOf(".") + 1,
					mpath.length());

			// Book name is the last path segment, e.g. "/sdcard/Download/a.epub" gives "a.epub",
			// and is compared with the names in bookList.
			String bookname = mpath.substring(mpath.lastIndexOf("/") + 1,
					mpath.length());
			AELUtil.log("000000" + bookname);
			
			if ("epub".equalsIgnoreCase(filetype)) {

				AELUtil.log("sideload_111111111");
					
					try {
						AELUtil.log("sideload_222222222");
						if (!bookList.contains(bookname)) {
							AELUtil.log("sideload_333333333");
							ContentValues cv = new ContentValues();
							// New ids number books by how many exist: with three sideloaded books
							// the next one becomes "sideload_3".
							int bookcount = bookList.size();
							
							// the bundled sample book always gets a fixed id
							if (bookname.equals("Instruction.epub")) {
								// The sample book gets "sideload_9999" whatever the count is.
								bookcount = 9999;

							}
								
								bean.setBookid("sideload_" + bookcount);
							cv.put("book_id", "sideload_" + bookcount);
							AELUtil.log("sideload_" + bookcount);
							cv.put("book_name", bookname);
							bean.setBookName(bookname);
							AELUtil.log(bookname);
							cv.put("book_path", mpath);
							bean.setPath(mpath);
							AELUtil.log(mpath);
							cv.put("book_author", "");
							bean.setFileType(filetype);
							AELUtil.log(filetype);
							cv.put("book_thumbnail_path", "");
							cv.put("book_info", "");
							cv.put("book_type", filetype);
							db.insert("downloadedbook", null, cv);
							db.close();

							
							// Runs after the row exists, because unzipFile updates that row's
							// extracted and thumbnail paths by book_id.
							unzipFile(mpath, "sideload_" + bookcount);	
						
						
												} else {

							try {
								String sql = "SELECT * FROM downloadedbook WHERE book_name = ?";

								// Already registered: the row is looked up by name and its id,
								// path and type go into bean; if no row matches, getString throws
								// and the catch leaves those bean fields unset.
								Cursor cursor = db.rawQuery(sql, new String[] { bookname });
								cursor.moveToFirst();
								
									
									bean.setBookid(cursor.getString(cursor
											.getColumnIndex("book_id")));								
									bean.setBookName(bookname);
									bean.setPath(cursor.getString(cursor
											.getColumnIndex("book_path")));
									bean.setFileType(cursor.getString(cursor
											.getColumnIndex("book_type")));
							
								
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();

					}

			}

			else if ("pdf".equalsIgnoreCase(filetype)) {

				try {
					if (!bookList.contains(bookname)) {
						ContentValues cv = new ContentValues();
						// Unlike the epub branch, a pdf has no fixed-id case, so its id always
						// comes from the count.
						int bookcount = bookList.size();

						cv.put("book_id", "sideload_" + bookcount);
						bean.setBookid("sideload_" + bookcount);
						cv.put("book_name", bookname);
						bean.setBookName(bookname);
						cv.put("book_path", mpath);
						bean.setPath(mpath);
						cv.put("book_author", "");
						cv.put("book_thumbnail_path", "");
						cv.put("book_info", "");
						cv.put("book_type", filetype);
						// A pdf is read in place: its extracted path is the pdf itself, as the
						// library's delete expects.
						cv.put("extracted_path", mpath);
						bean.setFileType(filetype);

						db.insert("downloadedbook", null, cv);
						db.close();
						unzipFile(mpath, "sideload_" + bookcount);
						
					} else {

						try {
							String sql = "SELECT * FROM downloadedbook WHERE book_name = ?";

							Cursor cursor = db.rawQuery(sql, new String[] { bookname });
							cursor.moveToFirst();
							
									bean.setBookid(cursor.getString(cursor
											.getColumnIndex("book_id")));
									bean.setBookName(bookname);
									bean.setPath(cursor.getString(cursor
											.getColumnIndex("book_path")));
									bean.setFileType(cursor.getString(cursor
											.getColumnIndex("book_type")));

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Also closes the database on the already-registered path, where no close happened
			// earlier.
			db.close();				
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AELUtil.log("Sideload Book Value after update "
					+ bean.getBookid());
			
			// The sample book is skipped here; its extraction is done by unzipFile when it is
			// first registered.
			if(bean.getFileType().equalsIgnoreCase("epub") && !bean.getBookName().contains("Instruction.epub")){
				ExtractePubAsyncTask extract = new ExtractePubAsyncTask(
					SplashActivity.this, bean);
				extract.execute();
			}
			
				
		}

	}

	
	/**
	 * Records each sideloaded file's path, name and type in arrayBean.
	 */
	public void addItemToBean(String path,String name,String filetype){
			FileExplorerBean fileBean = new FileExplorerBean();
			fileBean.setFilePath(path);
			fileBean.setFilename(name);
			fileBean.setFiletype(filetype);
			arrayBean.add(fileBean);
		
	}
	
	/*********Unzip the downloaded file*************/
			public void unzipFile(String currentDownloadBook,String book_id) {

				// Unzipping file
				// Create file of extracted path store in local

				AELUtil.log("BookPath : " + currentDownloadBook);
				// randomfilename() supplies the directory that the archive is extracted into.
				RandomNameGenerator rn = new RandomNameGenerator(SplashActivity.this, new File(
						currentDownloadBook).getName());
				File extractedFile = new File(rn.randomfilename());

				try {
					final InputStream inputStream = new FileInputStream(
							currentDownloadBook);
					// When that directory already exists nothing is unzipped and the database is
					// not updated.
					if (!extractedFile.exists()) {
						new Unzip().Unzip(inputStream,
								extractedFile.toString());
						String opfPath;
						// Get the OPF file path
						TitleFileFinder tff = new TitleFileFinder(
								extractedFile.toString(), extractedFile
										+ "/META-INF/container.xml");

						// The OPF location is read from META-INF/container.xml inside the
						// extracted folder, with backslashes turned into forward slashes.
						opfPath = tff.getOPF().replace("\\", "/");
						AttributeValue attr = new AttributeValue(opfPath);

						
						AELUtil.log("OPF Pasth : " + opfPath);

						// Update the database
						ReaderDB rd = new ReaderDB();

						AELUtil.log("The Book User Id Splash Activity"
								+ book_id
								+ "XXXXXXXXXXXX"
								+ extractedFile.getPath());

						
						// Stores the extraction directory and the cover image path found through
						// the OPF against the given book_id.
						rd.updateExtractedPathForSampleBook(SplashActivity.this, extractedFile.getPath(),
								book_id);
						rd.updateThumbPath(SplashActivity.this,
								attr.getImagePath().replace("\\", "/"), book_id);

					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			

			/**
			 * Runs on every launch: the asset is copied over any existing copy, then registered;
			 * once its name is in the book list the task only looks up the existing row.
			 */
			public void copySampleBooks(Context context) {
					try {
						File folder = new File(
								Environment.getExternalStorageDirectory().toString() + "/.techmax_root/"
										+ "sample_books");

						if (!folder.exists()) {
							folder.mkdirs();
						}

						InputStream in = context.getAssets().open("sample_books/" + "Instruction.epub");
						OutputStream out = new FileOutputStream(Environment
								.getExternalStorageDirectory().toString()
								+ "/.techmax_root/" + "sample_books/Instruction.epub");
						copyFile(in, out);
						
						new UploadAsynTask(Environment
								.getExternalStorageDirectory().toString()
								+ "/.techmax_root/" + "sample_books/Instruction.epub").execute();
					} catch (Exception e) {
						e.printStackTrace();
					}

			}

			private void copyFile(InputStream in, OutputStream out)
					throws IOException {
				byte[] buffer = new byte[1024];
				int read;
				// Copies in 1024-byte chunks until read returns -1, writing only the bytes read.
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}
			
	/**
	 * Gives code inside the anonymous Runnable the activity, where this would be the Runnable.
	 */
	private SplashActivity getThis(){
		return this;
	}
}
