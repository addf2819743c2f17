/*
 * Fills the library list with one row per item, each row showing a thumbnail, the size and the
 * download, MCQ and update controls for a book, a sideloaded file or an MCQ test. getView builds
 * every row from several sources: local download records, the downloadedbook and updatebookmcq
 * tables, a serialized list of pending updates in shared preferences, and static flags and lists
 * in Common that other screens also change. Tapping a row either opens the content or starts a
 * download. A download runs in two steps: Filepathcheck checks the remote file size off the UI
 * thread, then SyncAsynTask registers the item in Common and asks MainActivity to start
 * downloading. A long press deletes an item's files and database records, and the update buttons
 * delete the old copy before downloading again. getDirPath and getDir scan an extracted test
 * folder into adapter fields that the tap handlers read right after the scan.
 */
package com.minodex.techmax.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.techmax.activity.MCQList;
import com.minodex.techmax.activity.MCQReaderActivity;
import com.minodex.techmax.activity.MainActivity;
import com.minodex.techmax.asyntask.ExtractePubAsyncTask;
import com.minodex.techmax.asyntask.GetIndividualBookUpdateAsyncTask;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.bean.MCQBean;
import com.minodex.techmax.bean.UpdateBookBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.sideload.MuPDFActivity;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.ImageLoader;
import com.minodex.techmax.util.MemoryCache;
import com.minodex.techmax.util.ObjectSerializer;
import com.minodex.techmax.util.StoreDownloadInfo;
import com.minodex.techmax.util.callbackInterface;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Rows are stored as plain Objects, and getView and the long-press handler cast each one to
 * LibraryBean, so every element must be a LibraryBean. The context must be a MainActivity, because
 * the delete and download paths cast it to call back into the screen.
 */
public class LibraryListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's own list, not a copy, so the
	 * arrayList.remove in the delete dialog also shrinks the list the activity holds.
	 */
	ArrayList<Object> arrayList = new ArrayList<Object>();
	Context mContext;
	ImageLoader imageLoader;

	boolean downloadcheck;
	/**
	 * getDir writes this group of fields and the tap handlers read them right after calling
	 * getDirPath. They are shared by every row, so one scan's results stay until the next scan
	 * overwrites them.
	 */
	private String filepath_mcq;
	private String filename_mcq;
	private File file;
	private String strTmpFileName;
	callbackInterface listener;
	private String strmcqindex;
	private String fileExtension;
	private String mcqIndexPath;
	private String filepath_js;

	/**
	 * Written in Filepathcheck.doInBackground and read in the same task's onPostExecute. AsyncTask
	 * runs those two steps in order, so the value read is the one that task wrote.
	 */
	private boolean candownload;
	/**
	 * The handle is opened once in the constructor and used by getView for every row lookup. The
	 * update-state code also deletes rows from updatebookmcq through it.
	 */
	DBHelper dbh_special;
	SQLiteDatabase db;
	/**
	 * Each getView call replaces this list by deserializing the "update_bookbeanlist" preference.
	 * A missing key yields a serialized empty list, which means no update checks run.
	 */
	ArrayList<UpdateBookBean> arraylist_update = new ArrayList<UpdateBookBean>();
	/**
	 * The constructor points this at the same list object as arrayList.
	 */
	ArrayList<Object> arraylist_updatetest = new ArrayList<Object>();
	ArrayList<String> arraylist_updatetestmcq = new ArrayList<String>();
	MCQBean bean_mcq;
	ArrayList<Object> mcqList = new ArrayList<Object>();
	MemoryCache memoryCache = new MemoryCache();
	String mcqid_bean;

	/**
	 * Opening the database here means a failure to open it surfaces when the adapter is built, not
	 * on the first row.
	 */
	public LibraryListAdapter(Context ctx, ArrayList<Object> arrayList) {
		this.arrayList = arrayList;
		arraylist_updatetest = arrayList;
		this.mContext = ctx;
		imageLoader = new ImageLoader(mContext);
		dbh_special = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
		db = dbh_special.getReadableDatabase();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arrayList.get(arg0);
	}

	/**
	 * Every row reports id 0, so row identity comes only from the position captured by the
	 * listeners.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * A fresh row is inflated on every call and convertView is ignored, so no visibility or
	 * listener carries over from a recycled row. Each listener captures this call's position, bean
	 * and views. The order of the steps matters: basic fields first, then download state, then the
	 * in-progress override, then the long-press delete, and finally the update loop, which can
	 * override the MCQ and update buttons set earlier.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {

		final LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent and without attaching it, because the ListView
		// adds the returned view itself.
		View view = vi.inflate(R.layout.view_library_list_item, null, false);

		final Button update_btn = (Button) view.findViewById(R.id.btn_update);
		final Button update_btnmcq = (Button) view.findViewById(R.id.button_updatemcq);
		final LibraryBean bean = (LibraryBean) arrayList.get(position);

		AELUtil.log("The ArrayList Update size value"+Common.updatebookbeanList.size());
		TextView filesize=(TextView)view.findViewById(R.id.filesize);
		final RelativeLayout lay = (RelativeLayout) view.findViewById(R.id.rel);
		TextView fileName = (TextView) view.findViewById(R.id.txtViewTitle);
		ImageView thumbnail_Image = (ImageView) view.findViewById(R.id.imgViewLogo);
		TextView bookAuthor = (TextView) view.findViewById(R.id.txtViewAuthor);
		TextView bookType = (TextView) view.findViewById(R.id.txtViewBookType);

		final Button download = (Button) view.findViewById(R.id.download);

		Button mcq = (Button) view.findViewById(R.id.mcq);
		final TextView downloadstatus = (TextView) view.findViewById(R.id.statustext);
		TextView mcqstatus = (TextView) view.findViewById(R.id.mcqtext);

		fileName.setText(bean.getBookName());
		String imagePath = bean.getThumbnailUrl();
		AELUtil.log("The File size valueFile Size..." +bean.getFilesize());

		// With no size value the label is made INVISIBLE rather than GONE, so it still takes up
		// its space and the row layout does not shift.
		if(bean.getFilesize()!=null){
		
		filesize.setText(bean.getFilesize());
		AELUtil.log("The File size value enters here....1File Size..." +bean.getFilesize());
		}else{
			filesize.setVisibility(View.INVISIBLE);
			AELUtil.log("The File size value enters here....2File Size..." +bean.getFilesize());
		}
		// The update button sets Common.update_cache (see the update_btn listener below). The
		// first row drawn afterwards clears the image cache once and resets the flag, so the
		// updated thumbnails are fetched again instead of served from cache.
		if(Common.update_cache){
			AELUtil.log("The Memory Cache Occurs Here");
			imageLoader.clearCache();
			Common.update_cache=false;
		}
		Log.i("The FileTypeValue", "" + bean.getFileType() + "ThumbNail" + bean.getThumbnailUrl()+"BookId"+bean.getBookid());
		Log.i("The MCQ List Value mcqname", "" + bean.getMcqid());

		// This final local, not the field of the same name, is what the MCQ click listener
		// captures, so each row opens its own test.
		final String mcqid_bean = bean.getMcqid();
		AELUtil.log("The MCQ Bean Id Value after update1111"+mcqid_bean);
		final String mcq_name = bean.getMcqName();

		if (arraylist_update == null) {
			arraylist_update = new ArrayList<UpdateBookBean>();
		}

		// The default given to getString is an empty list serialized the same way, so
		// deserializing works whether or not the key exists. If deserializing fails with an
		// IOException, the list from the previous row's call stays in place.
		SharedPreferences prefs = AELUtil.getSharedPrefrenceInstance(mContext);
		try {
			arraylist_update = (ArrayList< UpdateBookBean>) ObjectSerializer.deserialize(prefs.getString("update_bookbeanlist",
					ObjectSerializer.serialize(new ArrayList<UpdateBookBean>())));
			AELUtil.log("The size of array list value" + arraylist_update.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set the thumbnail
		if (bean.getBookid().contains("sideload")) {

			// Sideloaded items keep a local image path, so it is decoded directly. An empty path
			// or a failed decode shows the no_book placeholder instead.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so an 800x1200 cover is decoded as
			// 400x600, a quarter of the pixels.
			options.inSampleSize = 2;
			if (imagePath.length() != 0) {
				Bitmap myBitmap = BitmapFactory.decodeFile(imagePath, options);
				if (myBitmap != null)
					thumbnail_Image.setImageBitmap(myBitmap);
				else
					thumbnail_Image.setImageResource(R.drawable.no_book);
			} else
				thumbnail_Image.setImageResource(R.drawable.no_book);
		} else
		{
			AELUtil.log("ONE : "+imagePath+" -------"+bean.getBookName());
			// Items that are not sideloaded treat the thumbnail as a URL handled by ImageLoader,
			// which can serve it from cache until the cache is cleared above.
			imageLoader.DisplayImage(imagePath, thumbnail_Image, true);
		}

		bookAuthor.setText(bean.getAuthor());
		bookType.setText(bean.getFileType());

		// This stays null when no row matches or the query throws. Later branches treat null the
		// same as a test that has not been taken.
		String testtakenvalue = null;
		try {
			// The key is the MCQ id followed by the numeric user id, so MCQ id "15" and user 42
			// give "1542". A null MCQ id becomes the text "null" followed by the user id.
			String book_useridmcq=bean.getMcqid()+AELUtil.getPreference(mContext, "UserId", 0);
			Cursor c = db.rawQuery("SELECT book_test_status FROM downloadedbook WHERE mcq_id=?", new String[] { book_useridmcq });
			Log.i("Count Value", "" + c.getCount());
			if(c.getCount()>0){
				c.moveToFirst();
				testtakenvalue=c.getString(0);
				Log.i("The TestTaken Value", "" + testtakenvalue);
			}
			c.close();
		} catch (Exception e) {
		e.printStackTrace();
		}
		//download button functionality based on condition
		StoreDownloadInfo info = new StoreDownloadInfo();
		// Download records are keyed per user the same way, as the book id followed by the user
		// id.
		String book_userid=bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0);
		String book_useridmcq=bean.getMcqid()+AELUtil.getPreference(mContext, "UserId", 0);
		// A row counts as not downloaded only when neither the book key nor the MCQ key has a
		// download record. If either one exists, the downloaded branch below runs.
		if (!info.checkBookDownloaded(mContext,""+book_userid) && !info.checkBookDownloaded(mContext,""+book_useridmcq))
		{
			downloadstatus.setText(mContext.getResources().getString(R.string.download));
			// Sideloaded items are already local, so every download, MCQ and update control is
			// hidden.
			if (bean.getBookid().contains("sideload")) {
				download.setVisibility(View.INVISIBLE);
				downloadstatus.setVisibility(View.INVISIBLE);
				mcq.setVisibility(View.INVISIBLE);
				mcqstatus.setVisibility(View.INVISIBLE);
				update_btn.setVisibility(View.INVISIBLE);
				update_btnmcq.setVisibility(View.INVISIBLE);
			
			} else {
				download.setVisibility(View.VISIBLE);
				downloadstatus.setVisibility(View.VISIBLE);
				update_btn.setVisibility(View.INVISIBLE);
				update_btnmcq.setVisibility(View.INVISIBLE);
				
				// Check for MCQ

				if (bean.getFileType().equals("mcq")) {

					// A standalone test row offers only the download control. A book row offers
					// its MCQ button only when it has an MCQ id.
					mcq.setVisibility(View.INVISIBLE);
					mcqstatus.setVisibility(View.INVISIBLE);
					download.setVisibility(View.VISIBLE);
					downloadstatus.setVisibility(View.VISIBLE);
				}
				else if (bean.getMcqid() != null) 
				{
					
					// The MCQ id can be the literal text "null" in any letter case, which is
					// treated the same as having no id.
					if (!bean.getMcqid().equalsIgnoreCase("null"))
					{
						mcq.setVisibility(View.VISIBLE);
						mcqstatus.setVisibility(View.VISIBLE);
					}
					else
					{
						mcq.setVisibility(View.INVISIBLE);
						mcqstatus.setVisibility(View.INVISIBLE);
					}
					
				} 
				else 
				{
					mcq.setVisibility(View.INVISIBLE);
					mcqstatus.setVisibility(View.INVISIBLE);
				}
			}
		} else
		{
			// In this downloaded branch, test rows get the text "Take Test" or "Test Taken" even
			// though the label stays hidden. The row tap handler compares that text to decide
			// between opening the test and asking for confirmation first.
			AELUtil.log("It enters here for check book downloaded-----On every refresh it loads");
			if(bean.getFileType().equals("mcq"))
			{
				if(testtakenvalue!=null){
					if(testtakenvalue.equals("testtaken"))
					{
						downloadstatus.setText("Test Taken");

						download.setVisibility(View.INVISIBLE);
						downloadstatus.setVisibility(View.INVISIBLE);
						update_btn.setVisibility(View.INVISIBLE);
						update_btnmcq.setVisibility(View.INVISIBLE);
					}
					else{
						downloadstatus.setText("Take Test");

						downloadstatus.setVisibility(View.INVISIBLE);
						download.setVisibility(View.INVISIBLE);
						update_btn.setVisibility(View.INVISIBLE);
						update_btnmcq.setVisibility(View.INVISIBLE);
					}
				}
				else{
					downloadstatus.setText("Take Test");

					downloadstatus.setVisibility(View.INVISIBLE);
					download.setVisibility(View.INVISIBLE);
					update_btn.setVisibility(View.INVISIBLE);
					update_btnmcq.setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				// Clearing the label matters: the row tap handler treats an empty label as a book
				// that is already downloaded and opens it instead of downloading.
				downloadstatus.setText("");
				download.setVisibility(View.INVISIBLE);
				update_btn.setVisibility(View.INVISIBLE);
				filesize.setVisibility(View.INVISIBLE);
			}
			AELUtil.log("The Common Download Check Value after downloaded"+Common.downloadcheck);
			// Common.downloadcheck is false here except after an update has queued a new download.
			// SyncAsynTask shows these controls again when it sees the flag set, then clears it.
			if(!Common.downloadcheck){
				download.setVisibility(View.INVISIBLE);
				downloadstatus.setVisibility(View.INVISIBLE);
			}
			// This block decides the MCQ button a second time for downloaded rows. A downloaded
			// book shows the button only for a real MCQ id, and both update buttons start hidden
			// until the update loop below.
			if(bean.getFileType().equals("mcq")){
				mcq.setVisibility(View.INVISIBLE);
				mcqstatus.setVisibility(View.INVISIBLE);
				update_btn.setVisibility(View.INVISIBLE);
				update_btnmcq.setVisibility(View.INVISIBLE);
			}else if (bean.getMcqid() != null) 
			{
				if (!bean.getMcqid().equalsIgnoreCase("null"))
				{

					mcq.setVisibility(View.VISIBLE);
					mcqstatus.setVisibility(View.VISIBLE);
					update_btn.setVisibility(View.INVISIBLE);
					update_btnmcq.setVisibility(View.INVISIBLE);
					AELUtil.log("The MCQ Label Update here");
				}else
				{
					AELUtil.log("The Common Mcq Id retain check value111"+Common.mcqidretaincheck);
					mcq.setVisibility(View.INVISIBLE);
					mcqstatus.setVisibility(View.INVISIBLE);
					update_btn.setVisibility(View.INVISIBLE);
					update_btnmcq.setVisibility(View.INVISIBLE);
					AELUtil.log("The MCQ Label Update not here1111");
				}
			}
			else 
			{
				AELUtil.log("The Common Mcq Id retain check value1112222"+Common.mcqidretaincheck);
					update_btnmcq.setVisibility(View.INVISIBLE);
					mcq.setVisibility(View.INVISIBLE);
					mcqstatus.setVisibility(View.INVISIBLE);
					update_btn.setVisibility(View.INVISIBLE);
					AELUtil.log("The MCQ Label Update not here22222");
			}

		}

		// downloading starts false, so the toggle always ends at true when the row's id is in
		// Common.DownloadIdList. The id checked is the MCQ id for test rows and the book id
		// otherwise, which is the same id the tap handlers add to the list.
		boolean downloading = false;
		if (bean.getFileType().equals("mcq")) {
			if (Common.DownloadIdList.contains(bean.getMcqid())) {
				if (downloading) {
					downloading = false;
				}
				else {
					downloading = true;
				}
			}

			// Once the download control is hidden, its label, size and update button are hidden
			// with it, so no status text shows without its button.
			if (download.getVisibility() == View.INVISIBLE) {
				downloadstatus.setVisibility(View.INVISIBLE);
				filesize.setVisibility(View.INVISIBLE);
				update_btn.setVisibility(View.INVISIBLE);
				AELUtil.log("it comes for download status null mcq");
			}

		} else {
			if (Common.DownloadIdList.contains(bean.getBookid())) {
				if (downloading) {
					downloading = false;
				}
				else {
					downloading = true;
				}
				AELUtil.log("it comes for download status contaning download id list" + downloading);

			}

			if (download.getVisibility() == View.INVISIBLE) {
				// setText(null) leaves the label empty, which the tap handler reads as "already
				// downloaded, open it".
				downloadstatus.setText(null);
				downloadstatus.setVisibility(View.INVISIBLE);
				filesize.setVisibility(View.INVISIBLE);
				update_btn.setVisibility(View.INVISIBLE);
				AELUtil.log("it comes for download status null book");
			}

		
		}

		// Overwrite the downloading text when downloading is in progress

		AELUtil.log("Downloading boolean value present ....." + downloading);

		// An active download overrides whatever label and icon were chosen above, and hides the
		// size.
		if (downloading) {

			AELUtil.log("The Downloading text shown over here.............1++");
			downloadstatus.setText(mContext.getResources().getString(R.string.downloading));
			download.setBackgroundResource(R.drawable.downloading_icon);

			filesize.setVisibility(View.INVISIBLE);
		}

		//delete book
		lay.setOnLongClickListener(new View.OnLongClickListener()
		{
			// The keyboard is hidden first so the confirmation dialog is not covered.
			public boolean onLongClick(View v) 
			{
				 InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				
				 inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				 StoreDownloadInfo info = new StoreDownloadInfo();
				 String book_userid=bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0);
					String book_useridmcq=bean.getMcqid()+AELUtil.getPreference(mContext, "UserId", 0);
				// Only items that are downloaded under either key, or sideloaded, can be deleted.
				// Any other long press ends at the final return.
				if ((info.checkBookDownloaded(mContext,""+book_userid) ||info.checkBookDownloaded(mContext,""+book_useridmcq))	|| (bean.getBookid().contains("sideload")))
				{
					try 
					{
						final String file2Delete = ((LibraryBean) arrayList.get(position)).getBookName();
						// The item with book id "sideload_0" never gets a delete dialog.
						if (!bean.getBookid().equalsIgnoreCase("sideload_0"))					{
							AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
							alert.setTitle(mContext.getResources().getString(R.string.deleteBook))
							.setMessage(mContext.getResources().getString(R.string.doDelete) + " '" + file2Delete + "'?")
							.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try 
									{
										// Sideloaded items look up their extracted path by the
										// bare book id. Their database rows are deleted by book id
										// plus user id, and the list entry is removed here
										// directly because no download record exists to clear.
										if (bean.getBookid().contains("sideload"))
										{
											//delete db values
											ReaderDB rd=new ReaderDB();
											String book_userid=bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0);
											String ext_path=rd.getExtractedPath(mContext, bean.getBookid());
											File extractedFile=new File(ext_path);
											// An extracted path containing ".pdf" is not deleted
											// here; only other paths are removed recursively.
											if (!ext_path.contains(".pdf")) 
												AELUtil.deleteAll(extractedFile);
											rd.DeleteTotalPageCount(mContext,book_userid);
											rd.DeleteDB(mContext, book_userid);
											rd.DeleteBook(mContext, bean.getBookid(), bean.getBookName());
											
											// The list is changed in place through the shared
											// reference, and MainActivity is given the new size so
											// it can switch to its empty view when the size
											// reaches 0.
											arrayList.remove(position);
											if(AELUtil.getPreference(mContext, "UserId", 0)>0){
												((MainActivity) mContext).setNoBookViewVisibility(arrayList.size());
												}
												else
												((MainActivity) mContext).setNoBookViewVisibility(arrayList.size());
											
											notifyDataSetChanged();
											
										} else if (!bean.getFileType().equals("mcq") && !bean.getPath().equals("null")) {
											// Downloaded books use book id plus user id for every
											// lookup: the extracted folder, the download record,
											// the page count and the reader tables.
											String	filepath = bean.getPath().substring(bean.getPath().lastIndexOf("/") + 1, bean.getPath().length());
											ReaderDB rd=new ReaderDB();
											String book_userid=bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0);
											String ext_path=rd.getExtractedPath(mContext, book_userid);
											File extractedFile=new File(ext_path);
											AELUtil.deleteAll(extractedFile);

											StoreDownloadInfo.deleteDownloadInfo(""+book_userid, mContext);

											//method to delete any data related to book
											rd.DeleteTotalPageCount(mContext,book_userid);
											rd.DeleteDB(mContext, book_userid);
											rd.DeleteBook(mContext, book_userid, bean.getBookName());
										} else {
											Log.i("It comes here", "delete option");

											// This branch runs for test rows and for books whose
											// path is the literal "null". It keys everything by
											// MCQ id plus user id, also clears retest data, and
											// resets the test status to empty so the row shows as
											// not taken.
											String	mcqfilepath = bean.getAssessmentpath().substring(bean.getAssessmentpath().lastIndexOf("/") + 1,bean.getAssessmentpath().length());

											String book_userid=bean.getMcqid()+AELUtil.getPreference(mContext, "UserId", 0);
											//deleting mcq data
											ReaderDB rd=new ReaderDB();
											String ext_path=rd.getExtractedPathSpecialMCQ(mContext, book_userid);

											//deleting folder
											File extractedFile=new File(ext_path);
											AELUtil.deleteAll(extractedFile);

											StoreDownloadInfo.deleteDownloadInfo(""+book_userid, mContext);

											//method to delete any data related to book
											new ReaderDB().deleteTableAssessmentRetest(mContext, book_userid);
											rd.DeleteBookSpecialMCQ(mContext,book_userid);
											rd.DeleteTotalPageCount(mContext,book_userid);
											rd.DeleteBookSpecialMCQDB(mContext, book_userid, bean.getBookName());
											
											new ReaderDB().UpdateTestStatusSpecialMCQ(mContext, book_userid, "");
										}
									} catch (Exception e) {
										  e.printStackTrace();
									
									}
									AELUtil.log("Library ViewTest1......."); 
									
									// The toast and the cleanup below run even if one of the
									// delete branches threw and logged.
									Toast.makeText(mContext, mContext.getResources().getString(R.string.bookDelete), Toast.LENGTH_SHORT).show();

									DBHelper dbh = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
									SQLiteDatabase db = dbh.getWritableDatabase();
									//delete book from lastredbookdetails if exists when deleted from downloads
									String book_userid=bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0);
									// Any last-read entry for the item is removed by book id plus
									// user id, for every item type, including test rows.
									db.delete("lastredbookDetails", "file_id=?",new String[] { book_userid });
									
									// After notifying the list, updateLibraryList asks
									// MainActivity to reload the whole library from its source.
									notifyDataSetChanged();
									((MainActivity) mContext).updateLibraryList();
								}

							}).setNegativeButton(mContext.getResources().getString(R.string.no), null).show();
							// the delete dialog consumes the long press, so the tap listener doesn't run too
							return true;
						}
					} catch (Exception e)
					  {
						  e.printStackTrace();
					  }
					 
				}
				// When nothing is deleted, including for the sideload_0 item, the long press is
				// not consumed.
				return false;
			}
		});

		// Every branch above leaves update_btnmcq invisible, so this plain MCQ listener is always
		// attached. The update loop below replaces it when the row offers an MCQ update.
		if (update_btnmcq.getVisibility() ==View.INVISIBLE) 
		{
			mcq.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent mcqlist = new Intent(mContext, MCQList.class);
					AELUtil.log("The Common Update MCQ Clicked when visible " +
							Common.updatebtnselectedvisibility+"1++++"+mcqid_bean);
					// The selected test is passed to MCQList through static fields in Common, not
					// through intent extras.
					Common.mcqbeanid=mcqid_bean;
					Common.mcqbeanname=mcq_name;
					mContext.startActivity(mcqlist);

				}
			});
		}

		AELUtil.log("The MCQ ID Visibility Value"+Common.mcqidbookvisibility+"Book Id"+bean.getBookid());
		AELUtil.log("The Update Dialog visibility value"+Common.updatedialogselected);
		AELUtil.log("The ArrayList Update Value inside1333333   "+arraylist_update.size());
		// Only pending updates whose book id matches this row take part. The flag decides which
		// buttons can appear: "2" can offer both update buttons, "0" only the book update button,
		// and "1" only the MCQ update button. Rows in updatebookmcq record which parts the user
		// has already updated.
		if(arraylist_update.size()>0){
			for (final UpdateBookBean updatebean:arraylist_update) 
			{
				AELUtil.log("The Update Book Id Value In Button Visibility"+updatebean.getBookid().equals(bean.getBookid()));
				AELUtil.log("The Update Book Id"+updatebean.getBookid()+"Library Bean Id"+bean.getBookid()+"Update Flag is"+updatebean.getupdateFlag()+"Update Book Title"+updatebean.getBookName());
				if (updatebean.getBookid().equals(bean.getBookid())) 
				{

					// Common.updatedialogonce marks the first draw after a fresh update check.
					// That branch clears the progress table. Later draws read the table to hide
					// the parts already done.
					if (updatebean.getupdateFlag().equals("2")) {
					
					if(Common.updatedialogonce){
						// A null where clause deletes every row in updatebookmcq, for all books
						// and users, not just this row's.
						db.delete("updatebookmcq", null, null);
						if(Common.mcqstatusreupdatetest){
						update_btn.setVisibility(View.VISIBLE);
						update_btnmcq.setVisibility(View.INVISIBLE);
						mcq.setVisibility(View.VISIBLE);
		
							mcqstatus.setVisibility(View.VISIBLE);
						Common.mcqstatusreupdatetest=false;
						}else{
							// Column 0 of the downloadedbook row is compared with the same
							// book-plus-user key the query used. A downloaded book offers both
							// updates; with no row, only the MCQ update is offered.
							Cursor c_downloadstatuscheck=	db.rawQuery("SELECT * FROM downloadedbook WHERE book_id = ?",
									new String[] { bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0) });
							AELUtil.log("The Cursor downloaded Count value 2++++++"+c_downloadstatuscheck.getCount());
							if(c_downloadstatuscheck.getCount()>0){
								c_downloadstatuscheck.moveToFirst();
								String bookdownloadedid=c_downloadstatuscheck.getString(0);
								AELUtil.log("The Value satisfied "+bookdownloadedid);
								if (bookdownloadedid.equals(bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0))) {
									
									update_btn.setVisibility(View.VISIBLE);
									update_btnmcq.setVisibility(View.VISIBLE);
									mcq.setVisibility(View.VISIBLE);
									mcqstatus.setVisibility(View.VISIBLE);
								}}
								else{
									update_btn.setVisibility(View.INVISIBLE);
									update_btnmcq.setVisibility(View.VISIBLE);
									mcq.setVisibility(View.VISIBLE);
									mcqstatus.setVisibility(View.VISIBLE);
								}
								c_downloadstatuscheck.close();
							Common.updatedialogonce=false;
							}
						
						}else{
					// Later draws for a flag "2" item check progress from most to least complete:
					// first both parts done, then only the book done, then only the MCQ done, then
					// the MCQ deleted. If none of these rows exists, the downloadedbook check
					// decides.
					try{
						Cursor c_bookupdate=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ?" +
								" AND updatebookidstatus = 'booksuccess' AND updateuserid = ?" +
										" AND updatemcqidstatus = 'mcqsuccess'",
								new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
						AELUtil.log("The Cursor Count Value in book & mcq update 2 "+c_bookupdate.getCount());
						// When both the book and the MCQ are recorded as updated, nothing is left
						// to offer, so both update buttons are hidden.
						if(c_bookupdate.getCount()>0){
							AELUtil.log("It comes here when book update happens"+Common.mcqupdatestatus);
							update_btn.setVisibility(View.INVISIBLE);
							update_btnmcq.setVisibility(View.INVISIBLE);
							mcq.setVisibility(View.VISIBLE);
							mcqstatus.setVisibility(View.VISIBLE);
						}else{

							// With only the book part done, just the MCQ update remains on offer.
							Cursor c=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ?" +
									" AND updateuserid = ? " +
									"AND updatebookidstatus = 'booksuccess'",
									new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
							AELUtil.log("The Cursor Count Value in book 2 +++"+c.getCount());
							if(c.getCount()>0){
								update_btn.setVisibility(View.INVISIBLE);
								update_btnmcq.setVisibility(View.VISIBLE);
								mcq.setVisibility(View.VISIBLE);
								mcqstatus.setVisibility(View.VISIBLE);

							}
							else{


								// With only the MCQ part done, just the book update remains on
								// offer.
								Cursor c_mcqupdate=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ?" +
										" AND updateuserid = ? " +
										"AND updatemcqidstatus = 'mcqsuccess'",
										new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
								AELUtil.log("The Cursor Count Value in mcq updatr 2 +++"+c_mcqupdate.getCount());
								if(c_mcqupdate.getCount()>0){
									update_btn.setVisibility(View.VISIBLE);
									update_btnmcq.setVisibility(View.INVISIBLE);
									mcq.setVisibility(View.VISIBLE);
									mcqstatus.setVisibility(View.VISIBLE);
								}
								else{
									// A 'deletemcqsuccess' row means the book's MCQ was removed in
									// the update, so the MCQ button is hidden and only the book
									// update is offered.
									Cursor c_mcqdelete=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ? AND updateuserid = ? AND updatemcqidstatus = 'deletemcqsuccess'",
											new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
									if(c_mcqdelete.getCount()>0){
										update_btn.setVisibility(View.VISIBLE);
										update_btnmcq.setVisibility(View.INVISIBLE);
										mcq.setVisibility(View.INVISIBLE);
										mcqstatus.setVisibility(View.INVISIBLE);
									}else{
										// No progress is recorded yet, so the buttons follow the
										// same downloadedbook check as the first draw.
										Cursor c_downloadstatuscheck=	db.rawQuery("SELECT * FROM downloadedbook WHERE book_id = ?",
												new String[] { bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0) });
										AELUtil.log("The Cursor downloaded Count value 212++++++"+c_downloadstatuscheck.getCount());
										if(c_downloadstatuscheck.getCount()>0){
											c_downloadstatuscheck.moveToFirst();
											String bookdownloadedid=c_downloadstatuscheck.getString(0);
											AELUtil.log("The Value satisfied "+bookdownloadedid);
											if (bookdownloadedid.equals(bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0))) {
												
												update_btn.setVisibility(View.VISIBLE);
												update_btnmcq.setVisibility(View.VISIBLE);
												mcq.setVisibility(View.VISIBLE);
												mcqstatus.setVisibility(View.VISIBLE);
											}}
											else{
											update_btn.setVisibility(View.INVISIBLE);
											update_btnmcq.setVisibility(View.VISIBLE);
											mcq.setVisibility(View.VISIBLE);
											mcqstatus.setVisibility(View.VISIBLE);
											}
											c_downloadstatuscheck.close();
									}
									c_mcqdelete.close();
								}
								c_mcqupdate.close();
							}
							c.close();
						}
						c_bookupdate.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}
					
					
					else if (updatebean.getupdateFlag().equals("0")) 
					{
					
						// On the first draw, a flag "0" item sets Common.arraylistupdatenotest.
						// Later draws use that flag to decide whether the book update button may
						// reappear next to a completed MCQ update.
						if(Common.updatedialogonce)
						{
						Common.arraylistupdatenotest=true;
						Cursor c=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ? " +
								"AND updateuserid = ?" +
										" AND updatemcqidstatus = 'mcqsuccess'",
								new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
						AELUtil.log("The Cursor Count Value for MCQ Success"+c.getCount());
						// When an MCQ update is already recorded, a downloaded book offers the
						// book update with its MCQ button. A book that is not downloaded shows
						// only the MCQ button.
						if(c.getCount()>0){
						
							Cursor c_downloadstatuscheck=	db.rawQuery("SELECT * FROM downloadedbook WHERE book_id = ?",
									new String[] { bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0) });
							AELUtil.log("The Cursor downloaded Count value 0++++++"+c_downloadstatuscheck.getCount());
							if(c_downloadstatuscheck.getCount()>0){
								c_downloadstatuscheck.moveToFirst();
								String bookdownloadedid=c_downloadstatuscheck.getString(0);
								AELUtil.log("The Value satisfied "+bookdownloadedid);
								if (bookdownloadedid.equals(bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0))) {
									update_btn.setVisibility(View.VISIBLE);
									update_btnmcq.setVisibility(View.INVISIBLE);
									mcq.setVisibility(View.VISIBLE);
									mcqstatus.setVisibility(View.VISIBLE);
								}}
								else{
									update_btn.setVisibility(View.INVISIBLE);
									update_btnmcq.setVisibility(View.INVISIBLE);
									mcq.setVisibility(View.VISIBLE);
									mcqstatus.setVisibility(View.VISIBLE);
								}
								c_downloadstatuscheck.close();
						}else{
						// When the MCQ was deleted in the update, every control is hidden for this
						// draw.
						Cursor c_mcqdelete=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ? AND updateuserid = ? AND updatemcqidstatus = 'deletemcqsuccess'",
								new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
						if(c_mcqdelete.getCount()>0){
							update_btn.setVisibility(View.INVISIBLE);
							update_btnmcq.setVisibility(View.INVISIBLE);
							mcq.setVisibility(View.INVISIBLE);
							mcqstatus.setVisibility(View.INVISIBLE);
						}else{
							Cursor c_downloadstatuscheck=	db.rawQuery("SELECT * FROM downloadedbook WHERE book_id = ?",
									new String[] { bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0) });
							AELUtil.log("The Cursor downloaded Count value 0++++++"+c_downloadstatuscheck.getCount());
							if(c_downloadstatuscheck.getCount()>0){
								c_downloadstatuscheck.moveToFirst();
								String bookdownloadedid=c_downloadstatuscheck.getString(0);
								AELUtil.log("The Value satisfied "+bookdownloadedid);
								if (bookdownloadedid.equals(bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0))) {
									update_btn.setVisibility(View.VISIBLE);
									update_btnmcq.setVisibility(View.INVISIBLE);
									mcq.setVisibility(View.INVISIBLE);
									mcqstatus.setVisibility(View.INVISIBLE);
								}}
								else{
									update_btn.setVisibility(View.INVISIBLE);
									update_btnmcq.setVisibility(View.INVISIBLE);
									mcq.setVisibility(View.INVISIBLE);
									mcqstatus.setVisibility(View.INVISIBLE);
								}
								c_downloadstatuscheck.close();
							
							// The progress table is cleared in this path only, after the row's
							// buttons are set.
							db.delete("updatebookmcq", null, null);
						}
						c_mcqdelete.close();
						}
						c.close();
						// Resetting the flag here means only the first row drawn after an update
						// check takes this branch. All later rows and draws use the table checks
						// instead.
						Common.updatedialogonce=false;
				}else{
					// Later draws for a flag "0" item first look for a completed MCQ update, then
					// for a completed book update. If neither is found, the downloadedbook check
					// decides.
					try{
						Cursor delete_mcq=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ?" +
								" AND updateuserid = ? AND updatemcqidstatus = 'mcqsuccess'",
								new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
						AELUtil.log("The Count value of update mcq in adapter"+delete_mcq.getCount());
						if(delete_mcq.getCount()>0){
							Cursor c_downloadstatuscheck=	db.rawQuery("SELECT * FROM downloadedbook WHERE book_id = ?",
									new String[] { bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0) });
							AELUtil.log("The Cursor downloaded Count value 01++++++2+++"+c_downloadstatuscheck.getCount());
							if(c_downloadstatuscheck.getCount()>0){
								c_downloadstatuscheck.moveToFirst();
								String bookdownloadedid=c_downloadstatuscheck.getString(0);
								AELUtil.log("The Value satisfied 2++++++++"+bookdownloadedid+"Download 2+++"+bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0));
								if (bookdownloadedid.equals(bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0)))
									{
										// The book update is shown again only while
										// arraylistupdatenotest is still set. Pressing the update
										// button clears it, and so does a successful
										// Filepathcheck.
										if(Common.arraylistupdatenotest)
											update_btn.setVisibility(View.VISIBLE);
										else
										update_btn.setVisibility(View.INVISIBLE);
										update_btnmcq.setVisibility(View.INVISIBLE);
										mcq.setVisibility(View.VISIBLE);
										mcqstatus.setVisibility(View.VISIBLE);
									}
								else{AELUtil.log("The Update Flag 0 Value 0+++++Visibility test");
								}
							}else{
								update_btn.setVisibility(View.INVISIBLE);
								update_btnmcq.setVisibility(View.INVISIBLE);
								mcq.setVisibility(View.VISIBLE);
								mcqstatus.setVisibility(View.VISIBLE);
							}
							c_downloadstatuscheck.close();
						}
						else{
							// A recorded book update leaves nothing to offer for a flag "0" item,
							// so every control is hidden.
							Cursor c=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ? " +
									"AND updateuserid = ? " +
											"AND updatebookidstatus = 'booksuccess'",
									new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });

							if(c.getCount()>0){
								update_btn.setVisibility(View.INVISIBLE);
								update_btnmcq.setVisibility(View.INVISIBLE);
								mcq.setVisibility(View.INVISIBLE);
								mcqstatus.setVisibility(View.INVISIBLE);
							}
							else{

								Cursor c_downloadstatuscheck=	db.rawQuery("SELECT * FROM downloadedbook WHERE book_id = ?",
										new String[] { bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0) });
								AELUtil.log("The Cursor downloaded Count value 01++++++"+c_downloadstatuscheck.getCount());
								if(c_downloadstatuscheck.getCount()>0){
									c_downloadstatuscheck.moveToFirst();
									String bookdownloadedid=c_downloadstatuscheck.getString(0);
									AELUtil.log("The Value satisfied 2++++++++"+bookdownloadedid);
									if (bookdownloadedid.equals(bean.getBookid()+AELUtil.getPreference(mContext, "UserId", 0))) {
										update_btn.setVisibility(View.VISIBLE);
										update_btnmcq.setVisibility(View.INVISIBLE);
										mcq.setVisibility(View.INVISIBLE);
										mcqstatus.setVisibility(View.INVISIBLE);
									}}
									else{
										update_btn.setVisibility(View.INVISIBLE);
										update_btnmcq.setVisibility(View.INVISIBLE);
										mcq.setVisibility(View.INVISIBLE);
										mcqstatus.setVisibility(View.INVISIBLE);
									}
									c_downloadstatuscheck.close();

						}
						c.close();
						}
						delete_mcq.close();
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
			}
			
					}								
					else if (updatebean.getupdateFlag().equals("1")) {
						// Flag "1" means only the MCQ changed, so the book update button stays
						// hidden in every branch below.
						AELUtil.log("The Common MCQ Update Complete Value"+Common.updatemcqcomplete);
						if(Common.updatedialogonce){
							// The progress table is cleared for every book at once, as with flag
							// "2". When mcqstatusreupdatetest is set, that flag is reset but
							// updatedialogonce stays set for the next row.
							db.delete("updatebookmcq", null, null);
							if(Common.mcqstatusreupdatetest){
							update_btn.setVisibility(View.INVISIBLE);
							update_btnmcq.setVisibility(View.INVISIBLE);
							mcq.setVisibility(View.VISIBLE);
							mcqstatus.setVisibility(View.VISIBLE);
							Common.mcqstatusreupdatetest=false;
							}else{
							update_btn.setVisibility(View.INVISIBLE);
							update_btnmcq.setVisibility(View.VISIBLE);
							mcq.setVisibility(View.VISIBLE);
							mcqstatus.setVisibility(View.VISIBLE);
							Common.updatedialogonce=false;
							}
						}
						else{
							// Later draws hide the MCQ update once it is recorded, hide everything
							// if the MCQ was deleted, and otherwise keep offering the MCQ update.
							try{
								Cursor c=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ?" +
										" AND updateuserid = ?" +
												" AND updatemcqidstatus = 'mcqsuccess'",
										new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
								AELUtil.log("The Count value of update mcq in adapter"+c.getCount());
								if(c.getCount()>0){
									update_btn.setVisibility(View.INVISIBLE);
									update_btnmcq.setVisibility(View.INVISIBLE);
									mcq.setVisibility(View.VISIBLE);
									mcqstatus.setVisibility(View.VISIBLE);
								}
								else{
									Cursor c_mcqdelete=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ? AND updateuserid = ? AND updatemcqidstatus = 'deletemcqsuccess'",
											new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
									if(c_mcqdelete.getCount()>0){
										update_btn.setVisibility(View.INVISIBLE);
										update_btnmcq.setVisibility(View.INVISIBLE);
										mcq.setVisibility(View.INVISIBLE);
										mcqstatus.setVisibility(View.INVISIBLE);
									}else{
										update_btn.setVisibility(View.INVISIBLE);
										update_btnmcq.setVisibility(View.VISIBLE);
										mcq.setVisibility(View.VISIBLE);
										mcqstatus.setVisibility(View.VISIBLE);
									}
									c_mcqdelete.close();
								}
								c.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						// An unknown flag value hides every MCQ and update control for this row.
						update_btn.setVisibility(View.INVISIBLE);
						update_btnmcq.setVisibility(View.INVISIBLE);
						mcq.setVisibility(View.INVISIBLE);
						mcqstatus.setVisibility(View.INVISIBLE);
					}
					
					// While an MCQ update is on offer, tapping the MCQ button replaces the plain
					// listener set earlier. It sets the update flags in Common, writes the new MCQ
					// path for this book through ReaderDB, then opens MCQList with the book id and
					// the new MCQ id as extras.
					if (update_btnmcq.getVisibility() == View.VISIBLE) {
						mcq.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Common.updatemcqFlag=true;
								Common.mcqbeanid=updatebean.getMcqid();
								Common.mcqidretaincheck=true;
								AELUtil.log("The MCQ Id Value in else part"+Common.mcqbeanid);
								new ReaderDB().updateSpecificMCQPath(mContext, updatebean.getMcqid(), updatebean.getBookid());
								Common.mcqbeanname=mcq_name;
								Intent mcqlist = new Intent(mContext, MCQList.class);
								mcqlist.putExtra("bookidmcq", bean.getBookid());
								mcqlist.putExtra("mcqidupdate", updatebean.getMcqid());
								mcqlist.putExtra("updtbtn", "updatebtnvisible");
								mContext.startActivity(mcqlist);

							}
						});
					}

					// The update button attaches its listener for every matching pending update,
					// even while the button is hidden. It sets update_cache so the next draw
					// refetches thumbnails, and starts a per-book update check for the current
					// user.
					update_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Common.update_cache=true;
							AELUtil.log("The Update Book Bean Id Value"+updatebean.getBookid());
							String bookid_update = updatebean.getBookid();
							
							Common.updatebookcheckondownloadclick=true;
							new GetIndividualBookUpdateAsyncTask(mContext,""+AELUtil.getPreference(mContext, "UserId", 0),
									bookid_update).execute();
							Common.arraylistupdatenotest=false;
							String bookname_update = updatebean.getBookName();
							String bookpath_update = updatebean.getPath();
							String bookfiletype_update = updatebean.getFileType();
							String bookdescription_update = updatebean.getDescription();
							String bookauthor_update = updatebean.getAuthor();
							String bookthumbnailurl_update = updatebean.getThumbnailUrl();
							String bookexpiry_update=updatebean.getexpiryDate();
							String bookfilesize_update=updatebean.getfileSize();

							
							// A test item, or a book whose path is the literal "null", is updated
							// as an MCQ. The old copy is deleted the same way as in the delete
							// dialog, the new metadata is written with updateMCQPath, and the book
							// part is recorded as 'booksuccess'.
							if (bookfiletype_update.equals("mcq") || bookpath_update.equals("null")) {
								String book_mcqidupdate=updatebean.getMcqid();
								String book_mcqnameupdate=updatebean.getMcqName();
								String book_assessmentidupdate=updatebean.getAssessmentid();
								String book_assessmentnameupdate=updatebean.getAssessmentname();
								String book_assessmentpathupdate=updatebean.getAssessmentpath();
								
								
								//delete files
								String book_userid=bookid_update+AELUtil.getPreference(mContext, "UserId", 0);
								ReaderDB rd=new ReaderDB();
								// The extracted MCQ path is looked up with the book id plus user
								// id, not the MCQ id.
								String ext_path=rd.getExtractedPathSpecialMCQ(mContext, book_userid);
								AELUtil.deleteAll(new File(ext_path));
								StoreDownloadInfo.deleteDownloadInfo(""+book_userid, mContext);
								rd.deleteTableAssessmentRetest(mContext, book_userid);
								rd.DeleteBookSpecialMCQ(mContext,book_userid);
								rd.DeleteTotalPageCount(mContext,book_userid);
								 
								rd.DeleteBookSpecialMCQDB(mContext, book_userid, bookname_update);

								new ReaderDB().UpdateTestStatusSpecialMCQ(mContext, book_userid, "");
								new ReaderDB().updateMCQPath(mContext, bookpath_update, bookid_update, bookname_update, bookauthor_update,
									bookthumbnailurl_update, bookdescription_update, bookfiletype_update,
									bookexpiry_update,book_mcqidupdate,book_mcqnameupdate,book_assessmentidupdate,
									book_assessmentnameupdate,book_assessmentpathupdate,bookfilesize_update);
								
								new ReaderDB().setUpdateBookInfo(mContext,bean.getBookid(),"booksuccess","",
										AELUtil.getPreference(mContext, "UserId", 0) + "");
								
								// A separate helper is opened, read and closed here, so the
								// adapter's own db handle is not touched.
								DBHelper dbh = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
								SQLiteDatabase db = dbh.getReadableDatabase();
								try {
									// The confirm table row for the new MCQ id supplies the
									// metadata for the fresh download. Its columns are read by
									// fixed position: column 0 is never read, column 15 is
									// skipped, and filesize is looked up by name.
									Cursor c = db.rawQuery("SELECT * FROM confirm WHERE book_mcq_id=?", new String[] { String.valueOf(book_mcqidupdate) });
									Log.i("Count Value", "" + c.getCount());
									if (c.getCount() > 0) {
										c.moveToFirst();
										final LibraryBean bean1 = new LibraryBean();
										AELUtil.log("The ThumbnailUrl getBook Update" + c.getString(5));
										bean1.setBookid(c.getString(1));
										bean1.setBookName(c.getString(2));
										bean1.setAuthor(c.getString(3));
										bean1.setPath(c.getString(4));
										bean1.setThumbnailUrl(c.getString(5));
										bean1.setDescription(c.getString(6));
										bean1.setActivationCode(c.getString(7));
										bean1.setFileType(c.getString(8));
										bean1.setStatus(c.getString(9));
										bean1.setRackThumbnailUrl(c.getString(10));
										bean1.setMcqid(c.getString(11));
										bean1.setMcqName(c.getString(12));
										bean1.setAssessmentpath(c.getString(13));
										bean1.setAssessmentname(c.getString(14));
										bean1.setAssessmentid(c.getString(16));
										bean1.setexpiryDate(c.getString(17));
										bean1.setFilesize(c.getString(c.getColumnIndex("filesize")));
										// The MCQ id is queued only if it is not already in the
										// download list, so a second tap while a check is running
										// does not start another check. downloadcheck makes
										// SyncAsynTask show this row's download controls again.
										if (!Common.DownloadIdList.contains(bean1.getMcqid())) {
											Common.DownloadIdList.add(bean1.getMcqid());
											Common.downloadcheck=true;
											
											new Filepathcheck(mContext, bean1, downloadstatus, download).execute();
										}
								}
								c.close();
								db.close();
							}catch (Exception e) {
								e.printStackTrace();
							}
							} 
							
							else {
								// For a normal book, the extracted files, download record and
								// reader rows are deleted by book id plus user id before
								// updateBookPath stores the new path and metadata.
								Common.mcqupdatestatus=true;
								//delete book files
								ReaderDB rd=new ReaderDB();
								String book_userid=bookid_update+AELUtil.getPreference(mContext, "UserId", 0);
								String ext_path=rd.getExtractedPath(mContext, book_userid);
								AELUtil.deleteAll(new File(ext_path));
								StoreDownloadInfo.deleteDownloadInfo(""+book_userid, mContext);

								//method to delete any data related to book
								rd.DeleteTotalPageCount(mContext,book_userid);
								rd.DeleteDB(mContext, book_userid);
								rd.DeleteBook(mContext, book_userid, bookname_update);

							
								new ReaderDB().updateBookPath(mContext, bookpath_update, bookid_update, bookname_update, bookauthor_update,
										bookthumbnailurl_update, bookdescription_update, bookfiletype_update, bookexpiry_update,bookfilesize_update,updatebean.getMcqid());
								
								// A flag "2" item records the book part as done and also keeps
								// 'mcqsuccess' if an MCQ update was already recorded, so the
								// progress checks above see both parts. A flag "0" item records
								// only the book part.
								if(updatebean.getupdateFlag().equals("2")){
									SQLiteDatabase db = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
									try {

										Cursor c=db.rawQuery("SELECT * FROM updatebookmcq WHERE updatebookid = ?" +
												" AND updateuserid = ?" +
														" AND updatemcqidstatus = 'mcqsuccess'",
												new String[] { bean.getBookid(), ""+AELUtil.getPreference(mContext, "UserId", 0) });
										AELUtil.log("The Update bean flag 2 download starts"+c.getCount());
										if(c.getCount()>0){
											AELUtil.log("The Update works for both update");
											new ReaderDB().setUpdateBookInfo(mContext,bean.getBookid(),"booksuccess","mcqsuccess",
													AELUtil.getPreference(mContext, "UserId", 0) + "");
										}
										else{
											AELUtil.log("The Update works for book update");
											new ReaderDB().setUpdateBookInfo(mContext,bean.getBookid(),"booksuccess","",
													AELUtil.getPreference(mContext, "UserId", 0) + "");
										}
										
										c.close();
										db.close();
									}catch (Exception e1) {
										e1.printStackTrace();
									}
								}else if(updatebean.getupdateFlag().equals("0")){
									new ReaderDB().setUpdateBookInfo(mContext,bean.getBookid(),"booksuccess","",
											AELUtil.getPreference(mContext, "UserId", 0) + "");
								}
								
							
									DBHelper dbh = new DBHelper(mContext, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
									SQLiteDatabase db = dbh.getReadableDatabase();
									try {
										// This time the confirm row is looked up by book id, and
										// the same fixed column positions are read as in the MCQ
										// path.
										Cursor c = db.rawQuery("SELECT * FROM confirm WHERE book_id=?", new String[] { String.valueOf(bookid_update) });
										Log.i("Count Value", "" + c.getCount());
										if (c.getCount() > 0) {
											c.moveToFirst();
											final LibraryBean bean1 = new LibraryBean();
											AELUtil.log("The ThumbnailUrl getBook Update" + c.getString(5));
											bean1.setBookid(c.getString(1));
											bean1.setBookName(c.getString(2));
											bean1.setAuthor(c.getString(3));
											bean1.setPath(c.getString(4));
											bean1.setThumbnailUrl(c.getString(5));
											bean1.setDescription(c.getString(6));
											bean1.setActivationCode(c.getString(7));
											bean1.setFileType(c.getString(8));
											bean1.setStatus(c.getString(9));
											bean1.setRackThumbnailUrl(c.getString(10));
											bean1.setMcqid(c.getString(11));
											bean1.setMcqName(c.getString(12));
											bean1.setAssessmentpath(c.getString(13));
											bean1.setAssessmentname(c.getString(14));
											bean1.setAssessmentid(c.getString(16));
											bean1.setexpiryDate(c.getString(17));
										
											bean1.setFilesize(c.getString(c.getColumnIndex("filesize")));
									
										// The book id is queued only once, and a size check is
										// started for it. The row's status view and download
										// button are passed so SyncAsynTask can switch them to the
										// downloading state.
										if (!Common.DownloadIdList.contains(bean1.getBookid())) {
											
											Common.DownloadIdList.add(bean1.getBookid());
											AELUtil.log("The Download Visibility over here" + download.getVisibility() + "Downloading Text Over Here" + downloadstatus.getVisibility());
											Common.downloadcheck=true;
											new Filepathcheck(mContext, bean1, downloadstatus, download).execute();
										}
									}
									c.close();
									db.close();
								}catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
						});
					
				}

			}
		}
		// A tap decides what to do from the status text and download-button visibility that
		// getView set, not from the database, so those settings must stay in line with the checks
		// here.
		lay.setOnClickListener(new View.OnClickListener() {

			private boolean test;

			public void onClick(View v) { 
				String filepath = bean.getPath();
				String filetype = bean.getFileType();
				Log.i("FilePathafterdownloadinfo", filepath);
				File file = new File(filepath);
				if (filetype.equals("mcq")) 
				{
					// "Take Test" means the test is downloaded and not yet taken. The extracted
					// folder is scanned, and filename_mcq and mcqIndexPath are read right after
					// the scan on the UI thread.
					if(downloadstatus.getText().toString().equals("Take Test"))
					   {
						Common.storeRecentlyReadBook(mContext, bean.getBookName(), bean.getFileType());
						ReaderDB rd=new ReaderDB();
						String book_useridmcq=bean.getMcqid()+AELUtil.getPreference(mContext, "UserId", 0);
						String ext_path=rd.getExtractedPathSpecialMCQ(mContext, book_useridmcq);
						// If the extracted path is missing, the intent carries whatever an earlier
						// scan left in these fields.
						getDirPath(ext_path);
						Log.i("The MCQ file name value",""+filename_mcq);
						Log.i("The MCQ file path value", ""+mcqIndexPath);
						
						Intent mcqIntent = new Intent(mContext, MCQReaderActivity.class);
						mcqIntent.putExtra("mcq_name", filename_mcq);
						mcqIntent.putExtra("mcq_path", mcqIndexPath);
						mcqIntent.putExtra("specialmcqtest", "specialmcq");
						mcqIntent.putExtra("mcqid", bean.getMcqid());
						mcqIntent.putExtra("assessmentid", bean.getAssessmentid());
						mcqIntent.putExtra("assessmentname", bean.getAssessmentname());
						mcqIntent.putExtra("mcqnametext", bean.getMcqName());
						mContext.startActivity(mcqIntent);
					}else if(downloadstatus.getText().toString().equals("Test Taken")){
					// "Test Taken" asks for confirmation first. Confirming clears the retest data,
					// starts the test, and resets the stored status to empty so the row counts as
					// not taken again.
					AlertDialog.Builder alert_test = new AlertDialog.Builder(mContext);
					alert_test.setTitle("Alert");
					alert_test.setMessage("Already Test Taken. Do You Wish to Continue ?");
					alert_test.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									ReaderDB rd=new ReaderDB();
									String book_useridmcq=bean.getMcqid()+AELUtil.getPreference(mContext, "UserId", 0);
									
									new ReaderDB().deleteTableAssessmentRetest(mContext, book_useridmcq);
									String ext_path=rd.getExtractedPathSpecialMCQ(mContext, book_useridmcq);
									getDirPath(ext_path);
									Log.i("The MCQ file name value",""+filename_mcq);
									Log.i("The MCQ file path value", ""+filepath_mcq);
									
									Intent mcqIntent = new Intent(mContext, MCQReaderActivity.class);
									mcqIntent.putExtra("mcq_name", filename_mcq);
									mcqIntent.putExtra("mcq_path", mcqIndexPath);
									mcqIntent.putExtra("specialmcqtest", "specialmcq");
									mcqIntent.putExtra("mcqid", bean.getMcqid());
									mcqIntent.putExtra("assessmentid", bean.getAssessmentid());
									mcqIntent.putExtra("assessmentname", bean.getAssessmentname());
									mcqIntent.putExtra("mcqnametext", bean.getMcqName());
									mContext.startActivity(mcqIntent);
									new ReaderDB().UpdateTestStatusSpecialMCQ(mContext, book_useridmcq, "");
								}
							});
					alert_test.setNegativeButton("Cancel",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alertdialog = alert_test.create();
					alertdialog.show();
					}
					else { 	//else cond for take test
						// Any other label on a test row is a download request. It needs a network
						// connection and is skipped if the MCQ id is already queued.
						final NetworkStatus net = new NetworkStatus(mContext);
						if (net.getstatus()) {

							Log.i("XXX", bean.getPath());

							if (!Common.DownloadIdList.contains(bean.getMcqid())) {
								Common.DownloadIdList.add(bean.getMcqid());
								new Filepathcheck(mContext, bean, downloadstatus, download).execute();

							}
						} else {
							new AlertDialog.Builder(mContext).setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
						}
					}

				}
				//else cond for download book
				else {
					// A book is downloaded only when its label is non-empty and the download
					// button is visible. Otherwise the book is treated as downloaded and opened.
					if (!downloadstatus.getText().toString().equals("") && download.getVisibility() != View.INVISIBLE) {
						final NetworkStatus net = new NetworkStatus(mContext);
						if (net.getstatus()) {

							Log.i("XXX", bean.getPath());

							if (!Common.DownloadIdList.contains(bean.getBookid())) {
								Common.DownloadIdList.add(bean.getBookid());
								new Filepathcheck(mContext, bean, downloadstatus, download).execute();

							}
						} else {
							new AlertDialog.Builder(mContext).setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
						}
					} else {
						// Before opening, the "aelid" preference is cleared, the recent-read list
						// is updated, and the title is stored under "booktitle".
						AELUtil.setPreference(mContext, "aelid", "");
						Common.storeRecentlyReadBook(mContext, bean.getBookName(), bean.getFileType());
						AELUtil.getSharedPrefrenceInstance(mContext).edit().putString("booktitle", bean.getBookName()).commit();

						if (bean.getBookid().contains("sideload")) {
							AELUtil.setPreference(mContext, "bookType", "sideload");
							// Sideloaded PDFs open in MuPDFActivity with the file path as the
							// intent data, and only if the file still exists. Sideloaded EPUBs go
							// through ExtractePubAsyncTask. Other sideloaded types do nothing.
							if (bean.getFileType().equals("pdf")) {
								if (file.exists()) {
									Toast.makeText(mContext, "Reader123", Toast.LENGTH_SHORT).show();
									Uri uri = Uri.parse(filepath);
									Intent intent = new Intent(mContext, MuPDFActivity.class);
									intent.setAction(Intent.ACTION_VIEW);
									intent.putExtra("bookid", bean.getBookid());
									intent.putExtra("bookname", bean.getBookName());
									intent.setData(uri);
									mContext.startActivity(intent);
								} else {
									new AlertDialog.Builder(mContext).setMessage(mContext.getResources().getString(R.string.filenotfound))
											.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											}).show();
								}
							} else if (bean.getFileType().equals("epub")) {
								new ExtractePubAsyncTask(mContext, bean).execute();
							}
						} else {
							Log.i("It enters here after restart", "check");
							// Every item that is not sideloaded goes through ExtractePubAsyncTask
							// whatever its file type. The "cloud" book type is stored only after
							// the task has been started.
							new ExtractePubAsyncTask(mContext, bean).execute();
							AELUtil.setPreference(mContext, "bookType", "cloud");
						}
					}
				}
			}
		});

		return view;
	}

	/**
	 * A path that names a file just sets strTmpFileName. A directory is listed, sorted, and
	 * scanned to fill filename_mcq, mcqIndexPath and filepath_js.
	 */
	private void getDir(String dirPath) {
		if ((new File(dirPath)).isFile()) {
			strTmpFileName = dirPath;
		} else {
			strTmpFileName = dirPath;
			Log.i("The Directory path folder name", "" + dirPath);
			file = new File(dirPath);
			File[] files = file.listFiles();

			/**
			 * Comparator class to sort the list.
			 */
			Comparator<File> filecomparator = new Comparator<File>() {
				// Directories sort before files, and entries of the same kind compare by
				// lower-cased name. For example, "b.js", "Images" and "a.html" become "Images",
				// "a.html", "b.js".
				public int compare(File file1, File file2) {
					if (file1.isDirectory()) {
						if (file2.isDirectory())
							return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
						else
							return -1;
					} else {
						if (file2.isDirectory())
							return 1;
						else
							return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
					}
				}
			};

			// Because of this sort, "last match wins" below means the last match in alphabetical
			// order.
			Arrays.sort(files, filecomparator);

			// Later matches overwrite earlier ones. filename_mcq ends as the last .htm or .html
			// name other than mcq-index.html in sorted order, and mcqIndexPath as the path of
			// mcq-index.html.
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				Log.i("Path", "Path" + file.getPath() + "Filename" + file.getName() + "Filetype");

				strmcqindex = file.getName();

				// The exact name mcq-index.html sets mcqIndexPath. That file is also excluded from
				// filename_mcq just below.
				if (strmcqindex.equals("mcq-index.html")) {
					mcqIndexPath = file.getPath();
					AELUtil.log("The Filename Mcq Value Path" + mcqIndexPath);
				}

				// The extension is taken after the last dot. "quiz.html" gives "html". A name with
				// no dot, such as "README", gives the whole name, because lastIndexOf returns -1
				// and the substring starts at 0.
				fileExtension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
				if (fileExtension.equals("htm") || fileExtension.equals("html")) {
					Log.i("Path_OnlineHtm", "Path" + file.getPath() + "Filename" + file.getName() + "Filetype");
					if(!file.getName().equals("mcq-index.html")){
					filename_mcq = file.getName();
					AELUtil.log("The Filename MCQ Given"+filename_mcq);
					}
				}

				else if (fileExtension.equals("html")) {
					filepath_mcq = file.getPath();
					Log.i("Path_Html", "Path" + file.getPath());
				}else if (fileExtension.equals("js")) {
					// filepath_js ends as the path of the last .js file in sorted order.
					filepath_js = file.getPath();
					Log.i("Path_Js", "Path" + file.getPath());
				}
			}
		}
	}

	/**
	 * The row tap handlers call this public entry point before reading the fields that getDir
	 * fills.
	 */
	public void getDirPath(String path) {

		// The scan runs only when the path is non-empty and exists. Otherwise filename_mcq and
		// mcqIndexPath keep whatever an earlier scan left.
		if (path.length() > 0 && new File(path).exists()) {
			getDir(path);
			Log.i("It comes here for dir path", "yes/no");

		}
	}
	/**
	 * No work is done in the background. Everything happens in onPostExecute on the UI thread,
	 * while the progress dialog from onPreExecute is showing.
	 */
	class SyncAsynTask extends AsyncTask<Void, Void, Void> {

		Context mContext;
		LibraryBean libraryBean;
		TextView downloadingStatusView;
		Button downloadButtonView;
		String response;
		ProgressDialog pd;

		public SyncAsynTask(Context ctx, LibraryBean bean, TextView downloadingStatus, Button downloadButton) {
			libraryBean=bean;
			mContext = ctx;
			downloadingStatusView = downloadingStatus;
			downloadButtonView = downloadButton;
			// The dialog is built in the constructor, so the task must be created with a context
			// that can show dialogs.
			pd = new ProgressDialog(mContext);
			pd.setMessage(mContext.getResources().getString(R.string.loading));
			
		}

		@Override
		protected void onPreExecute() {
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Everything below sits in one try, so a failure partway logs the error and also skips
			// dismissing the progress dialog.
			super.onPostExecute(result);
			try 
			{
				
				// Each queued item also starts an update check for its book id and the current
				// user.
				new GetIndividualBookUpdateAsyncTask(mContext,""+AELUtil.getPreference(mContext, "UserId", 0),
						libraryBean.getBookid()).execute();
				Log.i("XXX", "Sync Book ID : " + libraryBean.getBookid());
				
				// The item is added to the shared download list once. downloadCount still goes up
				// on every run, even when the item was already in the list.
				if (!Common.arrayListDownloadedBooks.contains(libraryBean)) {
					Common.arrayListDownloadedBooks.add(libraryBean);
				}
				Common.downloadCount++;

				AELUtil.log("The Downloading happens here when update btn clicked in file path check download"+Common.downloadcheck);
				// After an update-triggered download, this row's controls are shown again and the
				// flag is cleared so later rows are not affected.
				if(Common.downloadcheck){
					
					downloadButtonView.setVisibility(View.VISIBLE);
					downloadingStatusView.setVisibility(View.VISIBLE);
					Common.downloadcheck=false;
				}
					// The header text below is built from Common.DownloadComplete and the size of
					// the download list, before DownloadComplete is increased further down.
					downloadingStatusView.setText(mContext.getResources().getString(R.string.downloading));
					downloadButtonView.setBackgroundResource(R.drawable.downloading_icon);
				// Notify user
				((MainActivity) mContext).getShowingBooksCount().setVisibility(View.INVISIBLE);
				((MainActivity) mContext).getInfo().setVisibility(View.INVISIBLE);
				((MainActivity) mContext).getSyncInfo().setVisibility(View.INVISIBLE);
				((MainActivity) mContext).getPbDownload().setVisibility(View.VISIBLE);
				((MainActivity) mContext).getDownloadCount().setVisibility(View.VISIBLE);
				((MainActivity) mContext).getDownloadPercent().setVisibility(View.VISIBLE);
				((MainActivity) mContext).getDownloadCount().setText(mContext.getResources().getString(R.string.downloading) + " " + Common.DownloadComplete + " "
						+ mContext.getResources().getString(R.string.of) + " " + Common.arrayListDownloadedBooks.size() + " "
						+ mContext.getResources().getString(R.string.books));
				AELUtil.log("The Common Downloading"+Common.downloading);
				// The flip always sets downloading to true. It is reached only when no download is
				// running, so this task starts the download process itself. If one is already
				// running, only the list, counters and views change here.
				if (!Common.downloading) {
					Log.i("XXX", "Downloading  : ");
					Common.downloading = !Common.downloading;
					AELUtil.log("The Common Progressing "+Common.progressing);
					if (!Common.progressing) {
						Log.i("XXX", "Downloading progress  : ");
						// progressing is set and DownloadComplete is increased before
						// startDownloadProcess is called with this adapter, so a second task
						// entering now sees the flags already set.
						Common.DownloadComplete++;
						Common.progressing = !Common.progressing;
						((MainActivity) mContext).startDownloadProcess(mContext, null, LibraryListAdapter.this, false);
					}
				}

				// The dialog is dismissed only if the code above finished without throwing.
				if (pd.isShowing()) {
					pd.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Before downloading, the remote file is opened to read its size. Too small or unreachable
	 * means the item is not ready; then its id is taken off the queue so a later tap can retry,
	 * and the user is told. Otherwise SyncAsynTask takes over.
	 */
	class Filepathcheck extends AsyncTask<Void, Void, Void> {

		Context mContext;
		LibraryBean libraryBean;
		TextView downloadingStatusView;
		Button downloadButtonView;
		String path;
		String bookid;
		ProgressDialog pd;

		public Filepathcheck(Context ctx, LibraryBean bean, TextView downloadingStatus, Button downloadButton) {
			libraryBean=bean;
			mContext = ctx;
			downloadingStatusView = downloadingStatus;
			downloadButtonView = downloadButton;
			pd = new ProgressDialog(mContext);
			pd.setMessage(mContext.getResources().getString(R.string.loading));
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Test items use the assessment path and the MCQ id, and books use the book path
				// and book id. These match the ids the tap handlers add to Common.DownloadIdList,
				// so the remove below finds them.
				if (libraryBean.getFileType().equals("mcq")) {
					path=libraryBean.getAssessmentpath();
					bookid=libraryBean.getMcqid();
				} else {
					path=libraryBean.getPath();
					bookid=libraryBean.getBookid();
				}
				URL url = new URL(path);
				AELUtil.log("The Path Of Special Mcq"+path);
				Log.i("CommonStandard comes 10", "error 10");
				URLConnection connection = url.openConnection();
				// Only the response headers are needed here, because getContentLength reads the
				// length from them. No file data is downloaded in this task.
				connection.connect();

				// getting file length
				int lengthOfFile = connection.getContentLength();
				AELUtil.log("The Length of file in filepath check" + lengthOfFile);
				// Any length up to 3072 bytes counts as not yet available: 2048 is refused and
				// 5000000 goes ahead. getContentLength returns -1 when the server sends no length,
				// and -1 is also refused.
				if (lengthOfFile <= 3072) {
					candownload=false;
					Common.DownloadIdList.remove(bookid);
					AELUtil.log("It comes for no file path");
				} else {
					candownload=true;
				}
			} catch (Exception e) {
				// The server could not be reached: as above, a later tap can try again.
				candownload=false;
				Common.DownloadIdList.remove(bookid);
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// On success both update flags are cleared before SyncAsynTask queues the item, so
			// later draws stop offering the book update alongside a finished MCQ update.
			if (candownload) {
				Common.arraylistupdatenotest=false;
				Common.updatebookcheckondownloadclick = false;
				new SyncAsynTask(mContext, libraryBean, downloadingStatusView, downloadButtonView).execute();
			} else {
				// The id was already removed from the queue in doInBackground, so after this alert
				// a new tap starts a fresh size check.
				AlertDialog.Builder build = new AlertDialog.Builder(mContext);
				build.setTitle("Alert");
				build.setMessage("Books will be available in short time");
				build.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alertDialog = build.create();
				alertDialog.show();
			}
		}

	}

}
