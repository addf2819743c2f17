/*
 * Renders each LibraryBean in the library grid as a cover image plus a status label, and wires
 * long-press deletion and tap-to-open or tap-to-download onto every cell. The label is always set
 * to invisible but still carries state: getView writes "Downloaded", "localbook", "Take Test",
 * "Test Taken", or the download/downloading strings, and the tap handler reads that text back to
 * choose between opening a reader, retaking a test, or starting a download. A download goes
 * through two tasks in order: Filepathcheck probes the remote size, then SyncAsynTask adds the
 * bean to Common's shared download list and asks MainActivity to start downloading. State shared
 * across rows lives in Common (DownloadIdList, download counters and flags) and in fields that
 * getDir fills for the MCQ launch. The context is cast to Activity and MainActivity, so the
 * adapter only works when hosted by MainActivity.
 */
package com.minodex.techmax.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.techmax.activity.MCQReaderActivity;
import com.minodex.techmax.activity.MainActivity;
import com.minodex.techmax.asyntask.ExtractePubAsyncTask;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.sideload.MuPDFActivity;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.FindDevice;
import com.minodex.techmax.util.ImageLoader;
import com.minodex.techmax.util.StoreDownloadInfo;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Adapter over an untyped list whose entries are cast to LibraryBean in getView; the readable
 * database opened in the constructor is shared by every row's test-status lookup.
 */
@SuppressLint("NewApi")
public class CustomGridViewAdapter extends ArrayAdapter<Object> {
	/**
	 * Holds the position of the row most recently built by getView, so it reflects render order,
	 * not user selection.
	 */
	int global_pos;
	Context context;
	private File file;
	boolean viewstatus;
	/**
	 * Passed unchanged to ImageLoader.DisplayImage for every cloud cover.
	 */
	boolean state_rackshelf;
	ImageLoader imageLoader;
	FindDevice findDevice;
	DBHelper dbh_special;
	/**
	 * Opened once in the constructor and reused for each row's book_test_status query.
	 */
	SQLiteDatabase db;
	private String strTmpFileName;
	private String fileExtension;
	private String strmcqindex;
	private String mcqIndexPath;
	private String filepath_mcq;
	private String filepath_js;
	private String filename_mcq;
	int bookno = 1;
	int layoutResourceId;
	ArrayList<Object> arrayList=new ArrayList<Object>();
	public Integer[] mThumbIds = {R.drawable.book_1, R.drawable.book_2,R.drawable.book_3, R.drawable.book_4,R.drawable.book_5, R.drawable.book_6,R.drawable.book_7, R.drawable.book_8,R.drawable.book_9, R.drawable.book_10,R.drawable.book_11, R.drawable.book_12,R.drawable.book_13, R.drawable.book_14,R.drawable.book_15, R.drawable.book_16,R.drawable.book_17, R.drawable.book_18,R.drawable.book_19, R.drawable.book_20};

	/**
	 * With no item enabled, the AdapterView treats rows as unselectable; taps are handled by the
	 * listeners set on grid_shelf in getView instead.
	 */
	@Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

	
	

	/**
	 * getCount and getItem read this arrayList field directly, and the delete handler removes
	 * entries from it, so the grid size follows removals made here.
	 */
	public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<Object> arrayList,boolean state) {
		super(context, layoutResourceId, arrayList);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.arrayList=arrayList;
		this.viewstatus = state;
		imageLoader = new ImageLoader(context);
		findDevice = new FindDevice(context);
		dbh_special = new DBHelper(context, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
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
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}
	
	
	
	
	/**
	 * Builds a new row on every call without reusing convertView; the listeners capture this row's
	 * bean, position and label, so each cell acts on its own book.
	 */
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		if (AELUtil.getPreference(context, "UserId", 0) > 0) {
			row = inflater.inflate(layoutResourceId, parent, false);
		} else {
			row = inflater.inflate(layoutResourceId, parent, false);
		}
		
		global_pos = position;
		final LibraryBean bean = (LibraryBean) arrayList.get(position);
		Log.i("ArrayList Size Value", ""+arrayList.size());
		TextView txtTitle = (TextView) row.findViewById(R.id.item_text1);
		ImageView imageItem = (ImageView) row.findViewById(R.id.item_image1);
		LinearLayout grid_shelf = (LinearLayout) row.findViewById(R.id.grid_shelf);
		String imagePath;
		if (AELUtil.getPreference(context, "UserId", 0) > 0) {
			imagePath = bean.getThumbnailUrl();

		} else {
			imagePath = bean.getThumbnailUrl();

		}
		// Sideloaded books keep a local file path in the thumbnail field, so the cover is decoded
		// from disk here instead of being fetched by ImageLoader.
		if (bean.getBookid().contains("sideload")) {

			Bitmap myBitmap;

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 2 halves both dimensions, so an 800x1200 cover decodes as 400x600, a
			// quarter of the pixels.
			options.inSampleSize = 2;

			// An empty path skips decoding, and the row falls back to the no_book drawable.
			if (imagePath.length() != 0) {
				myBitmap = BitmapFactory.decodeFile(imagePath, options);

			} else {
				myBitmap = null;
			}

			if (myBitmap != null) {
				imageItem.setImageBitmap(myBitmap);
				// Only a successfully decoded cover gets the fixed rack height; the fallback
				// drawable keeps its layout height.
				imageItem.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.rackview_height);
			} else {

				imageItem.setImageResource(R.drawable.no_book);

			}

		} else {

			imageLoader.DisplayImage(imagePath, imageItem, state_rackshelf);

		}

		String testTakenValue = null;
		
		try {
			// The lookup key is the mcq id with the numeric user id appended as text, e.g. mcq id
			// "12" and user 7 give "127"; the download records below use the same scheme.
			String book_useridmcq=bean.getMcqid()+(AELUtil.getPreference(context, "UserId", 0));

			
			Cursor c = db.rawQuery(
					"SELECT book_test_status FROM downloadedbook WHERE mcq_id=?", new String[]{book_useridmcq});
			Log.i("Count Value", ""+c.getCount());
			// With no matching row, testTakenValue stays null, and the row is later treated as
			// "Take Test".
			if(c.getCount() > 0){
			c.moveToFirst();
			
			// Only the first matching row is read.
			testTakenValue=c.getString(0);
			Log.i("The TestTaken Value", ""+testTakenValue);
			}
			c.close();

		} catch (Exception e) {

			// Any query failure is only logged, so testTakenValue stays null and the row shows
			// "Take Test".
			e.printStackTrace();
		}
	

		
		StoreDownloadInfo sdl = new StoreDownloadInfo();

		String book_userid = bean.getBookid() + AELUtil.getPreference(context, "UserId", 0);
		String book_useridmcq=bean.getMcqid()+ AELUtil.getPreference(context, "UserId", 0);
		
		// A row counts as downloaded if either its book key or its mcq key is recorded; only when
		// both are missing does it get the download label.
		if (!sdl.checkBookDownloaded(context, book_userid+"") && !sdl.checkBookDownloaded(context, book_useridmcq+"")) {
			txtTitle.setText(context.getResources().getString(R.string.download));

			// Sideloaded books are never downloaded records, so they land here and are relabelled
			// "localbook", which the tap handler treats as openable.
			if (bean.getBookid().contains("sideload")) {
				txtTitle.setText("localbook");
				txtTitle.setVisibility(View.INVISIBLE);
			} else {
				
				txtTitle.setVisibility(View.INVISIBLE);
				// Cloud books not yet downloaded are drawn at half opacity.
				imageItem.setAlpha(0.5f);

			}

		}
		else {
			
			// An MCQ row shows "Test Taken" only when the stored status is exactly "testtaken";
			// null, empty or any other value gives "Take Test".
			if (bean.getFileType().equals("mcq")) {
				if(testTakenValue != null){
					if(testTakenValue.equals("testtaken")){
						txtTitle.setText("Test Taken");
						txtTitle.setVisibility(View.INVISIBLE);
						imageItem.setAlpha(1.0f);
					}else{
						txtTitle.setText("Take Test");
						txtTitle.setVisibility(View.INVISIBLE);
						imageItem.setAlpha(1.0f);
					}
				}else{
					txtTitle.setText("Take Test");
					txtTitle.setVisibility(View.INVISIBLE);
					imageItem.setAlpha(1.0f);
				}
				
			}else {
				txtTitle.setText("Downloaded");
				txtTitle.setVisibility(View.INVISIBLE);
				imageItem.setAlpha(1.0f);
			}

		}
	
		
		// After these branches state is true exactly when the row's id is in
		// Common.DownloadIdList, using the mcq id for MCQ rows and the book id otherwise.
		boolean state=false;
		if(bean.getFileType().equals("mcq")){
			if (Common.DownloadIdList.contains(bean.getMcqid())) {
				if (state) {
					state=false;
				} else {
					state=true;
				}
			}
			}else{
				if (Common.DownloadIdList.contains(bean.getBookid())) {
					if (state) {
						state=false;
					} else {
						state=true;
					}
				}
				
			}
	
		if(state){
		// The downloading label matches none of the texts the tap handler opens, so a tap on a
		// queued row goes to the download branch, where the DownloadIdList check starts nothing
		// new.
		txtTitle.setText(context.getResources().getString(R.string.downloading));
		}

		// Long click offers deleting a downloaded or sideloaded book
		grid_shelf.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(final View v) {
				
				InputMethodManager inputManager =(InputMethodManager)
				context.getSystemService(Context.INPUT_METHOD_SERVICE); 
				
				// Hides any open soft keyboard before the delete dialog appears.
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
				
				
				StoreDownloadInfo sdl = new StoreDownloadInfo();
				String book_userid = bean.getBookid() + AELUtil.getPreference(context, "UserId", 0);
				String book_useridmcq=bean.getMcqid() + AELUtil.getPreference(context, "UserId", 0);
				
				// Only downloaded books or sideloaded books get the delete dialog; other rows fall
				// through to return false.
				if (!sdl.checkBookDownloaded(context, book_userid+"") && !sdl.checkBookDownloaded(context, book_useridmcq+"") && !bean.getBookid().contains("sideload")){
					
					
				}else{
					
					
				try {
				
					// The name comes from the list entry at the position captured when the row was
					// built.
					String file2Delete = ((LibraryBean)arrayList.get(position)).getBookName();
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle(context.getResources().getString(R.string.deleteBook))
							.setMessage(context.getResources().getString(R.string.doDelete) + " '" + file2Delete + "'?")
							.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									try {
										/*
										 * Deleting the Path under android
										 * directory and Makes changes in
										 * Database.
										 */
										if (bean.getBookid().contains("sideload")) {
											// this is for sideloading books
											
											
											ReaderDB rd = new ReaderDB();
											//For Getting Extracted path
											String book_userid=bean.getBookid() + AELUtil.getPreference(context, "UserId", 0);
																			
											// Sideloaded books look up their extracted path by the
											// plain book id, while the cloud branch below uses
											// book id plus user id.
											String ext_path=rd.getExtractedPath(context,bean.getBookid());
										
											//End of Getting Extracted Path
											
											// calling method for all deleting all
											// files in side that folder...
											File extractedFile = new File(ext_path);
											// A path containing ".pdf" is left on disk; only
											// extracted folders are removed, and the database rows
											// go in every case.
											if(ext_path.contains(".pdf")){
												
											}else{
												AELUtil.deleteAll(extractedFile);
											}
											
											
											
											//Delete Total Page Count
											
											rd.DeleteTotalPageCount(context, book_userid);
											// DeleteDB Called
											rd.DeleteDB(context,book_userid);
											
											// Delete Book
											
											rd.DeleteBook(context,bean.getBookid(),bean.getBookName());
										
											
											// The entry is removed from the adapter's own list at
											// once, and MainActivity is given the new size to
											// decide whether to show its empty-library view.
											arrayList.remove(position);
											if(AELUtil.getPreference(context, "UserId", 0) > 0){
												((MainActivity)context).setNoBookViewVisibility(arrayList.size());
											}
											else{
												((MainActivity)context).setNoBookViewVisibility(arrayList.size());
											}
											
											
											
											
											notifyDataSetChanged();
											

										}
										else if(bean.getFileType().equals("mcq") && bean.getPath().equals("null")){
											
											Log.i("It comes here", "delete option");
											String book_userid=bean.getMcqid() + AELUtil.getPreference(context, "UserId", 0);
											String mcqzipName=bean.getAssessmentpath().substring(bean.getAssessmentpath().lastIndexOf("/")+1, bean.getAssessmentpath().length());
														
											ReaderDB rd = new ReaderDB();
											String ext_path=rd.getExtractedPathSpecialMCQ(context, book_userid);
											File extractedFile = new File(ext_path);
											// The extracted folder, download record, retest rows
											// and book row are removed in turn, and the test
											// status is then reset to an empty string, so a fresh
											// download shows "Take Test".
											AELUtil.deleteAll(extractedFile);
											StoreDownloadInfo.deleteDownloadInfo(""+book_userid, context);
											
											//deleting for AssessTest Retest Table
											
											ReaderDB deletedb=new ReaderDB();
											deletedb.deleteTableAssessmentRetest(context, book_userid);
											
											//End of deleting for Assesstestretest Table
										
											rd.DeleteBookSpecialMCQ(context,book_userid);
											 ReaderDB rd1 = new ReaderDB();
											 rd1.UpdateTestStatusSpecialMCQ(context, book_userid,"");
										
										}
										else
										{
										
										// Cloud books use book id plus user id for every lookup
										// and delete, and their download record is cleared so the
										// row reverts to the download label.
										ReaderDB rd = new ReaderDB();
										//For Getting Extracted path
										String book_userid=bean.getBookid() + AELUtil.getPreference(context, "UserId", 0);
										String ext_path=rd.getExtractedPath(context,book_userid);
										File extractedFile = new File(ext_path);
										AELUtil.deleteAll(extractedFile);
										StoreDownloadInfo.deleteDownloadInfo(""+book_userid, context);
										rd.DeleteTotalPageCount(context, book_userid);
										// DeleteDB Called
										rd.DeleteDB(context,book_userid);
										
										
										//Delete Book
										
										rd.DeleteBook(context,book_userid,bean.getBookName());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The toast and refresh run even if the deletion above threw,
									// since that catch only prints the trace.
									Toast.makeText(context, context.getResources().getString(R.string.bookDelete), Toast.LENGTH_SHORT).show();

									notifyDataSetChanged();
									((MainActivity) context).updateLibraryList();
									DBHelper dbh = new DBHelper(context, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
									SQLiteDatabase db = dbh.getWritableDatabase();
									String book_userid=bean.getBookid() + AELUtil.getPreference(context, "UserId", 0);
									// The last-read entry is removed by book id plus user id on
									// every branch, MCQ rows included.
									db.delete("lastredbookDetails","file_id=?", new String[]{book_userid});
							        db.close();

								}

							}).setNegativeButton(context.getResources().getString(R.string.no), null).show();
					// the delete dialog consumes the long press, so the tap listener doesn't run too
					return true;

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				}
				
				// Without the delete dialog the long press stays unconsumed, so the tap listener can
				// still run when the finger lifts.
				return false;
			}
			
		});

	    // Tap behaviour depends on the file type and on the hidden label text that getView set for
	    // this row.
	    grid_shelf.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				// Opens a downloaded book or test, otherwise starts its download
				final String filepath = bean.getPath();
				final String filetype=bean.getFileType();
				Log.i("FilePathafterdownloadinfo", filepath);
				  // Only the sideloaded PDF branch uses this File, to check that the file exists
				  // before opening it.
				  File file = new File(filepath);
				  if(filetype.equals("mcq")){
					  
					  // "Take Test" opens the extracted test directly; the label only reads this
					  // for downloaded MCQs with no "testtaken" status.
					  if(txtTitle.getText().toString().equals("Take Test")){
						  Common.storeRecentlyReadBook(context, bean.getBookName(), bean.getFileType());
						  
							ReaderDB rd = new ReaderDB();
							String book_useridmcq=bean.getMcqid() + AELUtil.getPreference(context, "UserId", 0);
							String ext_path=rd.getExtractedPathSpecialMCQ(context,book_useridmcq);
							Log.i("ext_path", ext_path);
							// getDirPath fills filename_mcq and mcqIndexPath as fields. When the
							// extracted path is empty or missing they are left as the previous
							// scan set them, and the intent below carries those values.
							getDirPath(ext_path);
					        Log.i("The MCQ file name value", ""+filename_mcq);
							Log.i("The MCQ file path value", ""+filepath_mcq);
							Intent mcqIntent = new Intent(context,
									MCQReaderActivity.class);
					        // mcq_name carries the last non-index HTML file found in sort order,
					        // and mcq_path carries the mcq-index.html path.
					        mcqIntent.putExtra("mcq_name", filename_mcq);
					        mcqIntent.putExtra("mcq_path", mcqIndexPath);
					        mcqIntent.putExtra("specialmcqtest", "specialmcq");
					        mcqIntent.putExtra("assessmentid",bean.getAssessmentid());
					        mcqIntent.putExtra("mcqid",bean.getMcqid());
					        mcqIntent.putExtra("assessmentname",bean.getAssessmentname());
					        mcqIntent.putExtra("mcqnametext", bean.getMcqName()); //This is for MCQ Name

							context.startActivity(mcqIntent);
					  }else if(txtTitle.getText().toString().equals("Test Taken")){
						  
						// A retake first asks for confirmation, then clears the retest rows,
						// launches the test, and resets the stored status so the next getView
						// shows "Take Test".
						AlertDialog.Builder alert_test = new AlertDialog.Builder(context);
						alert_test.setTitle("Alert");
						alert_test.setMessage("Already Test Taken. Do You Wish to Continue ?");
						alert_test.setPositiveButton("Ok",
								new  DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// Code for Retake MCQ Test From Here

										
										ReaderDB rd = new ReaderDB();
										String book_useridmcq=bean.getMcqid() + AELUtil.getPreference(context, "UserId", 0);

										//added for deleting the assesstest table for this book
										
										ReaderDB deletedb=new ReaderDB();
										deletedb.deleteTableAssessmentRetest(context, book_useridmcq);
										
										//End of added for deleting the assesstest table for this book
										
										
										String ext_path=rd.getExtractedPathSpecialMCQ(context,book_useridmcq);
										
										getDirPath(ext_path);
								        Log.i("The MCQ file name value", ""+filename_mcq);
										Log.i("The MCQ file path value", ""+filepath_mcq);
										Intent mcqIntent = new Intent(context,
												MCQReaderActivity.class);
								        mcqIntent.putExtra("mcq_name", filename_mcq);
								        mcqIntent.putExtra("mcq_path", mcqIndexPath);
								        mcqIntent.putExtra("specialmcqtest", "specialmcq");
								        mcqIntent.putExtra("mcqid",bean.getMcqid());
								        mcqIntent.putExtra("assessmentid",bean.getAssessmentid());
								        mcqIntent.putExtra("assessmentname",bean.getAssessmentname());
								        mcqIntent.putExtra("mcqnametext", bean.getMcqName()); //This is for MCQ Name
								        
										context.startActivity(mcqIntent);
										
										ReaderDB rd1 = new ReaderDB();
										rd1.UpdateTestStatusSpecialMCQ(context, book_useridmcq,"");
										
										
										
										// Code ends for Retake MCQ Test from here.
										
									}
								}).setNegativeButton("Cancel",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).create().show();
					  
					  }else{
							
						  NetworkStatus netcheck=new NetworkStatus(context);
							boolean netavailable=netcheck.getstatus();
							if(netavailable){
								Log.i("XXX", bean.getPath());
							          // The id is added to DownloadIdList before the probe task
							          // runs, so repeated taps while it is pending start nothing.
							          // Filepathcheck removes the id again when the file is too
							          // small or the server can't be reached, which lets a later
							          // tap retry.
							          if(!Common.DownloadIdList.contains(bean.getMcqid())){
									      Common.DownloadIdList.add(bean.getMcqid());
									        new Filepathcheck(context,bean,txtTitle,"").execute();
								      }
								}else{
									new AlertDialog.Builder(context).setMessage(R.string.unabletoconnect)
									.setNeutralButton("ok", null).show();
								}
								
					  }
					  
				  }else{
					  
					  // Both labels mean the file is already on the device, so the book is
					  // recorded as recently read and its title saved before a reader opens.
					  if((txtTitle.getText().toString().equals("Downloaded")) || (txtTitle.getText().toString().equals("localbook"))){
						  
						  Common.storeRecentlyReadBook(context,bean.getBookName(),bean.getFileType());
							 AELUtil.getSharedPrefrenceInstance(context).edit().putString("booktitle",bean.getBookName()).commit();
						  
						  if (bean.getBookid().contains("sideload")) {
							  // bookType tells later code whether the open book is sideloaded or
							  // cloud.
							  AELUtil.setPreference(context, "bookType", "sideload");
							  // FOR PDF FILE
								if (bean.getFileType().equals("pdf")) {

									if (file.exists()) {
										// The local path is parsed as the intent data, and
										// MuPDFActivity is told which book id and name it shows.
										Uri uri=Uri.parse(filepath);
										Intent intent = new Intent(context, MuPDFActivity.class);
										intent.setAction(Intent.ACTION_VIEW);
										intent.putExtra("bookid",bean.getBookid());
										intent.putExtra("bookname",bean.getBookName());
										intent.setData(uri);
										context.startActivity(intent);
										
									} else {
										new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.filenotfound))
												.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
													}
												}).show();
									}

								} else if (bean.getFileType().equals("epub")) {
									// FOR ePub FILE
									new ExtractePubAsyncTask(context, bean).execute();
								}
								
							} 
							  else { // COMMON PART FOR CLOUD
							
								Log.i("It enters here after restart", "check");
								// Cloud books of any non-MCQ type go through ExtractePubAsyncTask
								// with the bean.
								new ExtractePubAsyncTask(context, bean).execute();
								AELUtil.setPreference(context,"bookType","cloud");
								
						}
						  
					  }else{
						  // Same download path as the MCQ case, but keyed by the book id.
						  NetworkStatus netcheck=new NetworkStatus(context);
						  boolean netavailable=netcheck.getstatus();
						  if(netavailable){
						          Log.i("XXX", bean.getPath());
						          if(!Common.DownloadIdList.contains(bean.getBookid())){
									  Common.DownloadIdList.add(bean.getBookid());
									  new Filepathcheck(context,bean,txtTitle,"").execute();
								  }
						  }else{
							  new AlertDialog.Builder(context).setMessage(R.string.unabletoconnect)
							  .setNeutralButton("ok", null).show();
						  }
						 }
				}
			}
		});


		return row;
	}
	/**
	 * An empty or non-existent path leaves getDir unrun, so filename_mcq and mcqIndexPath keep
	 * whatever values they had before.
	 */
	public void getDirPath(String path){
		
		if(path.length() > 0){
			File dir = new File(path);
			boolean exists = dir.exists();
			if(exists)
			{
				getDir(path);
				Log.i("It comes here for dir path", "yes/no");
			}
		}
	}
	/**
	 * For a plain file only strTmpFileName is set. For a directory, entries are scanned in sorted
	 * order: mcq-index.html gives mcqIndexPath, and any other .htm or .html name overwrites
	 * filename_mcq, so the last one in sort order wins.
	 */
	private void getDir(String strDirectoryPath) {
		// A plain file sets only strTmpFileName; the MCQ name and index fields are not touched.
		if (new File(strDirectoryPath).isFile()) {
			strTmpFileName=strDirectoryPath;
			
		} else {
			strTmpFileName=strDirectoryPath;
			Log.i("The Directory path folder name", ""+strDirectoryPath);
			file = new File(strDirectoryPath);
			File[] files = file.listFiles();
			// directories first, then by name ignoring case
			Comparator<? super File> filecomparator = new Comparator<File>() {
				public int compare(File file1, File file2) {
					if (file1.isDirectory()) {
						if (file2.isDirectory())
							return file1.getName().toLowerCase()
									.compareTo(file2.getName().toLowerCase());
						else
							return -1;
					} else {
						if (file2.isDirectory())
							return 1;
						else
							return file1.getName().toLowerCase()
									.compareTo(file2.getName().toLowerCase());
					}
				}
			};
			// Sorting fixes the scan order, which decides which HTML name ends up in filename_mcq.
			Arrays.sort(files, filecomparator);
			for (int i = 0; i < files.length; i++) {

				File file = files[i];

				Log.i("Path", "Path" + file.getPath() + "Filename"
						+ file.getName() + "Filetype");
				// mcq-index.html is matched by exact name, so a differently cased name is not
				// taken as the index.
				strmcqindex = file.getName();
				if (strmcqindex.equals("mcq-index.html")) {

					mcqIndexPath = file.getPath();
					Log.i("The MCQ index Html File", strmcqindex);
				}
				
				// The extension is the text after the last dot; a name with no dot gives
				// lastIndexOf -1, so the whole name is used, e.g. "README" yields "README". The
				// comparisons are case-sensitive, so "quiz.HTML" gives "HTML" and is not treated
				// as HTML.
				fileExtension = file.getName().substring(
						file.getName().lastIndexOf(".") + 1);
				if (fileExtension.equals("htm") || fileExtension.equals("html")) {
					Log.i("Path_OnlineHtm", "Path"
							+ file.getPath() + "Filename" + file.getName()
							+ "Filetype");
					
					if (!file.getName().equals("mcq-index.html")) {
						filename_mcq = file.getName();
						
					}
				} else if (fileExtension.equals("html")) {

					filepath_mcq = file.getPath();

					Log.i("Path_Html", "Path" + file.getPath());

				}
				else if (fileExtension.equals("js")) {

					// The last .js file in sort order is kept.
					filepath_js = file.getPath();

					Log.i("Path_Js", "Path" + file.getPath());
				}
			}

		}

	}

	
	

	/**
	 * Probes the remote file size before queuing a download. If the URL fails or throws,
	 * candownload stays false, the id leaves DownloadIdList so a later tap can try again, and the
	 * user sees the "available in short time" alert instead of a download.
	 */
	class Filepathcheck extends AsyncTask<Void, Void, Void> {

		LibraryBean libraryBean;
		Context mContext;
		ProgressDialog pd;
		TextView downloadingStatusView;
		Button downloadButtonView;
		String path, bookid;
		/**
		 * Starts false, so any failure before the size check leaves the download refused.
		 */
		private boolean candownload;
		/**
		 * The given context is stored as mContext and used for the loading text and the failure
		 * alert.
		 */
		public Filepathcheck(Context mContext, LibraryBean libraryBean,TextView downloadingStatusView,String downloadButtonView) {

			this.libraryBean = libraryBean;
			this.mContext = mContext;
			this.downloadingStatusView=downloadingStatusView;
			pd = new ProgressDialog(mContext);
			pd.setMessage(mContext.getResources().getString(R.string.loading));

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			try {

				// MCQ rows probe the assessment path and release the mcq id; other rows probe the
				// book path and release the book id, matching the id the tap handler added.
				if(libraryBean.getFileType().equals("mcq")){
					
					 path=libraryBean.getAssessmentpath();
					 bookid=libraryBean.getMcqid();
					
				}else{
					 path = libraryBean.getPath();
					 bookid=libraryBean.getBookid();
					
				}
				URL url = new URL(path);

				Log.i("CommonStandard comes 10", "error 10");
				URLConnection connection = url.openConnection();
				// The connection is opened only to read the reported length; no content is read.
				connection.connect();

				// files of 1 KB or less are treated as not yet available
			  int lengthOfFile = connection.getContentLength();
				
				AELUtil.log("The Length of file in filepath check"+lengthOfFile);
				// getContentLength returns -1 when the length is unknown, which also fails this
				// test; for example 1024 bytes is refused and 1025 is accepted.
				if(lengthOfFile <= 1024){
					candownload=false;
					
					Common.DownloadIdList.remove(bookid);
					AELUtil.log("It comes for no file path");
				}
				else{
					candownload=true;
				}

			} catch (Exception ex) {
				// Any failure, including a malformed URL, removes the id so the row can be tapped
				// again.
				Common.DownloadIdList.remove(bookid);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {

			super.onPostExecute(result);
			
				// On success the id stays in DownloadIdList, so the row keeps its downloading
				// label while SyncAsynTask hands the bean on.
				if(candownload){
					new SyncAsynTask(context,libraryBean,downloadingStatusView,"").execute();
				}
				else{
					AlertDialog.Builder build=new AlertDialog.Builder(mContext);
					   build.setTitle("Alert");
					   build.setMessage("Books will be available in short time").setNeutralButton("Ok",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					}).create().show();
				
				}
			
		}
	}
	
	/**
	 * Does no background work: the progress dialog shows before execution, and all of the work
	 * runs in onPostExecute on the UI thread.
	 */
	class SyncAsynTask extends AsyncTask<Void, Void, Void> {

		LibraryBean libraryBean;
		Context mContext;
		ProgressDialog pd;
		String response;
		TextView downloadingStatusView;
		Button downloadButtonView;
		public SyncAsynTask(Context mContext, LibraryBean libraryBean,TextView downloadingStatusView,String downloadButtonView) {
			this.libraryBean = libraryBean;
			this.mContext = mContext;
			this.downloadingStatusView=downloadingStatusView;
			pd = new ProgressDialog(mContext);
			pd.setMessage(mContext.getResources().getString(R.string.loading));
			
		}

		@Override
		protected void onPreExecute() {
			pd.show();

		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			try{
				
				Log.i("XXX", "Sync Book ID : "+libraryBean.getBookid());
				// contains uses LibraryBean equality, so a bean already present is not added
				// again, while the counter below still increases.
				if(!Common.arrayListDownloadedBooks.contains(libraryBean)){
					Common.arrayListDownloadedBooks.add(libraryBean);
				}
				// downloadCount goes up on every call, even when the bean was already listed.
				Common.downloadCount++;
				downloadingStatusView.setText(mContext.getResources().getString(R.string.downloading));
				((MainActivity)mContext).getShowingBooksCount().setVisibility(View.INVISIBLE);
				((MainActivity)mContext).getInfo().setVisibility(View.INVISIBLE);
				((MainActivity)mContext).getSyncInfo().setVisibility(View.INVISIBLE);
				((MainActivity)mContext).getPbDownload().setVisibility(View.VISIBLE);
				((MainActivity)mContext).getDownloadCount().setVisibility(View.VISIBLE);
				((MainActivity)mContext).getDownloadPercent().setVisibility(View.VISIBLE);
				((MainActivity)mContext).getDownloadCount().setText(mContext.getResources().getString(R.string.downloading)+" " +Common.DownloadComplete+" " +mContext.getResources().getString(R.string.of)+" "+Common.arrayListDownloadedBooks.size()+" "+ mContext.getResources().getString(R.string.books));

				// Only when neither flag is set does this call set both, count one more started
				// download and start MainActivity's download process with this adapter; otherwise
				// the bean is only added to the shared list and the counters.
				if (!Common.downloading) {
				Log.i("XXX", "Downloading  : ");
				Common.downloading = !Common.downloading;
				if (!Common.progressing) {
					Log.i("XXX", "Downloading progress  : ");
					Common.DownloadComplete++;
					
					Common.progressing = !Common.progressing;
					((MainActivity)mContext).startDownloadProcess(mContext,CustomGridViewAdapter.this,null,true);
				}
				}
			// The dialog shown in onPreExecute is closed here, unless an exception above skips
			// this step.
			if(pd.isShowing()){
				pd.dismiss();
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	

}
