/*
 * Prepares a downloaded or sideloaded book for reading behind a non-cancelable progress dialog,
 * then opens the reader that fits its file type. doInBackground builds the content off the UI
 * thread. onPostExecute, back on the UI thread, stores the book's path, title and id in shared
 * preferences and starts the reader activity. For epub, the choice between reflowable and
 * fixed-layout readers reads the static Common.bookType.
 */
package com.minodex.techmax.asyntask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.minodex.techmax.activity.EpubReaderActivity;
import com.minodex.techmax.activity.FixedLayoutActivity;
import com.minodex.techmax.activity.PDFReaderActivity;
import com.minodex.techmax.activity.SplashActivity;
import com.minodex.techmax.activity.TechmaxActivity;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.ContentAnalyser;
import com.minodex.techmax.extractor.ContentCreator;
import com.minodex.techmax.extractor.ScormContentCreation;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;

public class ExtractePubAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context mContext;
	private LibraryBean libraryBean;
	private ProgressDialog pDialog;
	public ExtractePubAsyncTask(Context context,LibraryBean bean) {

		mContext = context;
		libraryBean = bean;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = new ProgressDialog(mContext);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		Log.i("doinback", "downloadinfotask");
		// Every type other than epub or pdf, compared without case, goes to ScormContentCreation;
		// the static Common lists are cleared first so entries from a previously opened book do
		// not mix with this one's.
		if (!("epub".equalsIgnoreCase(libraryBean.getFileType()))&&!("pdf".equalsIgnoreCase(libraryBean.getFileType()))) {
			
			Log.i("oftenbg2", "true");
			Common.arrayListRenderingOrder.clear();
			Common.resourceHrefs.clear();
			Common.arrayListItems.clear();
			new ScormContentCreation(mContext, libraryBean.getBookName(),libraryBean.getPath());
			
			
		} else {
			
			Log.i("oftenbg1", "true");
			AELUtil.log("aelid >>>>>> : " + AELUtil.getPreference(mContext, "aelid", ""));
			 // Both epub and pdf pass through ContentCreator and ContentAnalyser here, though
			 // onPostExecute opens pdf in its own reader.
			 new ContentCreator(mContext, libraryBean);
			new ContentAnalyser(mContext);

		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (pDialog.isShowing())
		{	pDialog.dismiss();
		}
		Log.i("often1", "true");
	
			try {
				
				String fileType = libraryBean.getFileType();
				SharedPreferences preferences = AELUtil
						.getSharedPrefrenceInstance(mContext);
AELUtil.log("The FileType Value in Epub"+fileType);
				if ("epub".equalsIgnoreCase(fileType)) {
					Log.i("often2", "true");
		// Book ids containing "sideload" skip the device check; any other epub opens only when the
		// MAC address stored for it matches this device's.
		if(!(libraryBean.getBookid().contains("sideload")))
		{
			ReaderDB db = new ReaderDB();
        	 Log.i("often3", "true");
		// The lookup key is the book id with the user id appended, e.g. book "42" and user 7 give
		// "427".
		String str_bookid=libraryBean.getBookid()+AELUtil.getPreference(mContext,"UserId", 0); 
        	 String macId =db.getMacId(mContext, str_bookid);
		 	String CurrentMacAddress=AELUtil.getMacAddress(mContext);
		 	AELUtil.log("The MacId Value of Downloaded Book"+macId+"The Current Mac Address"+CurrentMacAddress);
		// A missing stored MAC address or an unreadable current one is treated like a mismatch: an
		// alert, and deletion of the extracted copy.
		if(macId!=null&&CurrentMacAddress!=null)
		{
		   if(macId.equalsIgnoreCase(CurrentMacAddress))
		   {
				Log.i("often4", "true");
		       	SharedPreferences.Editor editor = preferences.edit();
				editor.putString("path",libraryBean.getPath());
				editor.putString("titlename",libraryBean.getBookName());
				editor.putString("bookid", libraryBean.getBookid());
		        // The flag is false for downloaded books and true in the sideload branch below.
		        editor.putBoolean("sideoladsync", false);
				editor.commit();
	
				Intent intent;
				// A fixed-layout book opens with FLAG_ACTIVITY_CLEAR_TOP, as two-page spreads
				// (FixedLayoutActivity) on a tablet and page by page (TechmaxActivity) on a phone; a
				// NORMAL_BOOK (reflowable) opens EpubReaderActivity.
				if (Common.bookType != Common.BookType.NORMAL_BOOK
						&& Common.bookType != null) {
					Log.i("often5", "true");
	
					intent = new Intent(mContext, Common.isTablet(mContext) ? FixedLayoutActivity.class : TechmaxActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
				} else {
					Log.i("often6", "true");
	
					intent = new Intent(mContext, EpubReaderActivity.class);
	
				}
	
				mContext.startActivity(intent);
		   }
    	
              else{
            	  Log.i("often7", "true");

            	    AELUtil.showAlert(mContext,"Book Cannot be open");
					// The book's extracted copy is deleted.
					AELUtil.deleteBooks(mContext, db.getExtractedPath(mContext, str_bookid));
			 	}
              }
              else{
          		Log.i("often7", "true");
          	    AELUtil.showAlert(mContext,"Book Cannot be open");
				AELUtil.deleteBooks(mContext, db.getExtractedPath(mContext, str_bookid));
		 	}
		
	}
					else{
					//else part for sideload book
						Log.i("often8", "true");
					// Sideloaded books open without the device check and without
					// FLAG_ACTIVITY_CLEAR_TOP, and the splash screen, if it launched the task, is
					// finished.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("path",libraryBean.getPath());
					editor.putString("titlename",libraryBean.getBookName());
					editor.putString("bookid", libraryBean.getBookid());
			        editor.putBoolean("sideoladsync", true);
					editor.commit();
		
					Intent intent;
					if (Common.bookType != Common.BookType.NORMAL_BOOK
							&& Common.bookType != null) {
						Log.i("often9", "true");
		
						intent = new Intent(mContext, Common.isTablet(mContext) ? FixedLayoutActivity.class : TechmaxActivity.class);
		
					} else {
						Log.i("often10", "true");
		
						intent = new Intent(mContext, EpubReaderActivity.class);
		
					}
		
					mContext.startActivity(intent);
		
					if (mContext instanceof SplashActivity) {
						((SplashActivity) mContext).finish();
					}
					
					
					
				}
					
					
				}
				
				else if("pdf".equalsIgnoreCase(fileType)){
					SharedPreferences.Editor editor = preferences.edit();
					// The saved name is the text after the last "/", e.g. "/sdcard/books/a.pdf"
					// gives "a.pdf"; with no "/" lastIndexOf returns -1 and the whole path is
					// kept.
					editor.putString("bookname",libraryBean.getPath().substring(libraryBean.getPath().lastIndexOf("/") + 1, libraryBean.getPath().length()));
					editor.putString("titlename",libraryBean.getBookName());
					editor.putString("bookid", libraryBean.getBookid());

					editor.commit();

					Intent intent;
					
					

						intent = new Intent(mContext, PDFReaderActivity.class);

					
					mContext.startActivity(intent);
				}
		
			}catch(Exception e)
			{
				e.printStackTrace();
				
				 // Any failure while reading the bean, the database or preferences, or while
				 // starting the activity, shows this generic alert.
				 AELUtil.showAlert(mContext,"Book Cannot be open ");
			}
		Log.i("often11", "true");
	}

}
