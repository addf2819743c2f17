/*
 * Holds app-wide mutable state as public static fields (flags, lists, maps, paths, page and search
 * positions) that the app's screens share for the life of the process. It also offers helpers. A
 * sync time is written to preferences by setSyncDateTime and read back as a readable "last synced"
 * label by getSyncDateTime. Other helpers set the app locale, change window brightness, keep a
 * SQLite table of recently read books, and detect large screens. The recently-read helpers each
 * open their own DBHelper and close the database before returning, so they can be called in any
 * order.
 */
package com.minodex.techmax.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.WindowManager;

import com.minodex.techmax.bean.CategoryBookBean;
import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.bean.UpdateBookBean;
import com.minodex.techmax.bean.UpdateMCQBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.techmaxbooks.techmax.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Common {
	/**
	 * variables used for MainGroup.
	 */
	public static boolean NewRegisteredUser=false;   // set true if user registered newly. 

	/**
	 * Read once when the class loads, so it is the device's API level for the whole run.
	 */
	public static final int CURRENT_API_LEVEL = Build.VERSION.SDK_INT;
	private static String[] months = { "JAN", "FEB", "MAR", "APR", "MAY",
			"JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

	public static String[] login_maingroup = { "MyAccount", "Add new book",
			"Purchase books", "Update Books", "ViewType", "SortBy", "Feedback",
			"About", "Logout" };

	public static String[] login_maingrou = { "MyAccount", "Activation",
			"Update Books", "Library", "ViewType", "SortBy", "FileType",
			"Feedback", "About", "Logout" };
	public static String[] nologin_maingroup = { "MyAccount", "Library",
			"ViewType", "SortBy", "FileType", "Feedback", "About" };

	/**
	 * initialize set language.
	 */
	public static String lang = "en";

	/**
	 * Variables used for SearchPopup
	 */
	public static int SearchPageNumber = 0;
	public static int viewingPage;
	public static int SearchTxtXPos = 0;
	public static int SearchTxtYPos = 0;
	public static String SearchText = "";
	public static boolean highFlag = false;
	public static boolean updatemcqFlag = false;
	public static boolean containAudio = false; // flag to set true if file
												// contain audio.
	public static boolean containVideo = false; // flag to set true if file
												// contain video.
	public static boolean containReadAloud = false; // flag to set true if file
													// contain readaloud.

	public static boolean googlepluslogin = false;
	public static boolean twitterlogin = false;
	public static boolean yahoologin = false;
	public static boolean twitdestroy = false;
	public static boolean twitstatus = false;

	public static boolean downloadcheck = false; // true if external file
													// downloaded.
	public static boolean downloading = false; // true if file is downloading
												// from server.
	public static boolean updatemcqcomplete = false; // true when update mcq
														// tests completed.
	public static boolean updatebtnselectedvisibility = false;
	public static boolean updatedialogselected = false;
	public static boolean mcqidretaincheck = false;
	public static boolean mcqchecktest = false;
	public static boolean updatedialogonce = false;
	public static boolean mcqupdatestatus = false;
	public static boolean mcqstatusreupdatetest = false;
	public static boolean updatedialoginvisiblelogin = false;
	public static boolean updatebookretestcheckondownload = false;
	public static boolean updatebookcheckondownloadclick = false;
	public static boolean arraylistupdatenotest= false;

	public static boolean twitterloginclicked = false;
	public static boolean googleplusloginclicked = false;
	/**
	 * These collections are created once at class load and never replaced in this class, so their
	 * contents carry over between uses unless a caller clears them.
	 */
	public static ArrayList<Object> bookContents = new ArrayList<Object>();
	public static HashMap<String, String> mediaOverlayContents = new HashMap<String, String>();
	public static ArrayList<String> bundlebooks = new ArrayList<String>();
	public static ArrayList<Object> tocContents = new ArrayList<Object>();
	public static String imagePath = "thumbnail_images";

	public static int pageWidth = 0;
	public static int PageHeight = 0;

	/**
	 * variables for FixedLayoutHTMLView
	 */
	public static int heightOfHTMLFixedLayout = 0;
	public static int widthOfHTMLFixedLayout = 0;
	public static boolean itIsFixedLayoutEpub = false;
	public static String fixedlayoutTitle;
	public static String[] links;
	public static ArrayList<CategoryBookBean> unSortedCategoryBooks;
	public static HashMap<String, String> resourceHrefs = new HashMap<String, String>();
	public static HashMap<String, Object> downloadstatus = new HashMap<String, Object>();

	public static ArrayList<String> arrayListItems = new ArrayList<String>(); // for
																				// offline
																				// list.
	public static ArrayList<String> arrayListBookUpdate = new ArrayList<String>();
	public static ArrayList<String> arrayListRenderingOrder = new ArrayList<String>();
	public static HashMap<String, String> parameter = new HashMap<String, String>();
	public static ArrayList<Object> arrayListDownloadedBooks = new ArrayList<Object>();
	public static ArrayList<Object> MCQarrayListDownloadedBooks = new ArrayList<Object>();
	public static ArrayList<String> DownloadIdList = new ArrayList<String>();
	public static ArrayList<String> MCQDownloadIdList = new ArrayList<String>();
	public static ArrayList<UpdateBookBean> updatebookbeanList = new ArrayList<UpdateBookBean>();
	public static ArrayList<UpdateBookBean> updatebookbeanListCheck = new ArrayList<UpdateBookBean>();
	public static ArrayList<UpdateMCQBean> updatemcqbeanList = new ArrayList<UpdateMCQBean>();
	public static String mcqbeanid = "";
	public static String mcqbeanname = "";
	public static String mcqbeanidretain = "";
	/**
	 * Null until some caller assigns one of the three enum values.
	 */
	public static BookType bookType;

	public static String mcqidbookupdate = "";
	public static String mcqidbookvisibility = "";

	/**
	 * variables for FixedLayout
	 */
	public static ArrayList<TocBean> arrFixedLayoutTOC = new ArrayList<TocBean>();
	public static String strFixedLayoutContentsPath = new String();

	public enum BookType {
		NORMAL_BOOK, FIXEDLAYOUT_HTML, FIXEDLAYOUT_SVG
	}

	/**
	 * Starts at 1, not 0.
	 */
	public static int CurrentPageIndex = 1;
	public static int DownloadComplete = 0;
	public static int downloadCount;

	public static boolean forSearchHighlight = false;
	public static boolean forTOCHighlight = false;
	public static boolean update_cache;

	/**
	 * variables used for ALoud and media overlay
	 */
	public static int totalPageCount = 0;

	/**
	 * Relative folder names, each ending in a slash so a file name can be appended directly.
	 */
	public static String basePath = ".techmax_root/";
	public static String thubnailFolderPath;
	public static String standardPath = ".techmax_files/";
	public static String standardNodrmPath = "techmax_files/";

	public static boolean isPdfLoading = false;
	public static boolean progressing = false;

	/*
	 * set Sync datetime
	 */
	public static void setSyncDateTime(Context context) {
		// Stores Date.toString(), whose layout is the one the parser in getSyncDateTime expects.
		AELUtil.setPreference(context, "SyncDateTime", new Date().toString());
	}

	/*
	 * get Sync datetime
	 */
	public static String getSyncDateTime(Context context) {
		// The default is the current time, so a device that has never synced reads as "Today".
		String dateAsString = AELUtil.getSharedPrefrenceValue(context,
				"SyncDateTime", new Date().toString());
		String measure = " AM";
		String currentDateAsString = new String();
		// Date.toString writes English day and month names whatever the default locale (which
		// setLanguage changes), so they are parsed in English.
		DateFormat formatter = new SimpleDateFormat(
				"E MMM dd HH:mm:ss Z yyyy", Locale.US);
		Date lastSyncDate;
		try {
			// If the stored text does not parse, the current time is used instead, so the label
			// falls back to "Today" rather than failing.
			lastSyncDate = formatter.parse(dateAsString);
		} catch (ParseException e) {
			lastSyncDate = new Date();
			e.printStackTrace();
		}
		Date today = new Date();
		// The deprecated getters compare day of month, month and year in the local time zone, so
		// "Today" means the same calendar date, not within the last 24 hours.
		if ((today.getDate() == lastSyncDate.getDate())
				&& (today.getMonth() == lastSyncDate.getMonth())
				&& (today.getYear() == lastSyncDate.getYear())) {
			currentDateAsString = "Today, ";
		} else {
			// getMonth() is 0 to 11, which matches the 12 entries of months; for March 4 this
			// gives "MAR 4, ".
			currentDateAsString += months[lastSyncDate.getMonth()] + " ";
			currentDateAsString += lastSyncDate.getDate() + ", ";
		}

		// Converts to a 12-hour clock: 13:05 gives 1, shown as "01:05 PM", and 0:07 gives 0, shown
		// as "12:07 AM".
		int hours = lastSyncDate.getHours() % 12;
		// 12-hour clock: hour 0 is shown as 12
		hours = hours == 0 ? 12 : hours;
		if (lastSyncDate.getHours() >= 12)
			measure = " PM";
		// Hours and minutes below 10 get a leading zero, so both always have two digits.
		currentDateAsString += hours > 9 ? hours : "0" + hours;
		currentDateAsString += ":";
		currentDateAsString += lastSyncDate.getMinutes() > 9 ? lastSyncDate
				.getMinutes() : "0" + lastSyncDate.getMinutes();
		currentDateAsString += measure;
		// Puts the localized lastSynced string and a space in front, e.g. "<lastSynced> MAR 4,
		// 09:30 PM" for a sync at 21:30 on an earlier day.
		return context.getResources().getString(R.string.lastSynced) + " "
				+ currentDateAsString;
	}

	/**
	 * set the language from saved preference
	 * 
	 * @param context
	 */

	public static void setLanguage(Context context) {
		// Reads the saved "lang" preference (default "en") and keeps it in the static lang field
		// before applying it.
		SharedPreferences sharedPref = AELUtil
				.getSharedPrefrenceInstance(context);
		lang = sharedPref.getString("lang", "en");
		Locale locale = new Locale(lang);
		// Changing the JVM default locale affects all later locale-sensitive formatting in the
		// process, not only resources.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}

	/*
	 * Set language to the device.
	 */
	public static void setLanguage(Context context, String lang) {
		// Unlike the other overload, this one neither saves the language nor updates the static
		// lang field.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * change the screen brightness of the book.
	 */

	public static void changeBrightness(Activity activity, float screenbrightnessValue) {
		// screenBrightness is a window attribute from 0 to 1, with a negative value meaning the
		// user's preferred brightness; it applies only while this activity's window is showing.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// changing light level
		lp.screenBrightness = screenbrightnessValue;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * store recently read book name to database in the local memory.
	 * 
	 * @param context
	 * @param bookName
	 * @param fileType
	 */
	public static void storeRecentlyReadBook(Context context, String bookName,
			String fileType) {
		DBHelper dbHelper = new DBHelper(context, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("file_Name", bookName);
		cv.put("file_Type", fileType);
		// Wall-clock time, so the order holds across a reboot; it is stored as a string.
		cv.put("read_Date", System.currentTimeMillis() + "");
		// Each call adds a new row, so a book read several times has several rows;
		// getRecentlyReadBook removes the duplicates.
		sqlDB.insert("RecentlyReadBook", null, cv);
		sqlDB.close();
	}

	/**
	 * delete the entry based on book name from table
	 * 
	 * @param context
	 * @param bookName
	 */
	public static void deleteRecentlyReadBook(Context context, String bookName) {
		DBHelper dbHelper = new DBHelper(context, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		String sql = "DELETE FROM RecentlyReadBook WHERE file_Name=?";
		// Removes every row for that name, and the value is bound as a parameter rather than
		// spliced into the SQL.
		sqlDB.execSQL(sql, new Object[] { bookName });
		sqlDB.close();
	}

	/**
	 * get recently read book and return an arraylist
	 * 
	 * @param context
	 * @return list of distinct values from the first column, oldest read first
	 */
	public static ArrayList<String> getRecentlyReadBook(Context context) {
		ArrayList<String> recentArray = new ArrayList<String>();
		DBHelper dbHelper = new DBHelper(context, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
		SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
		try {
			// read_Date is stored as text, so it is cast to get numeric order; compared as text,
			// "999" would sort after "1000".
			String sql = "SELECT * FROM RecentlyReadBook ORDER BY CAST(read_Date AS INTEGER) ASC";
			Cursor cursor = sqlDB.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// Column 0 is the table's first column, and the contains check keeps only its
					// first sighting, so rows A(100), B(200), A(300) give [A, B].
					if (!recentArray.contains(cursor.getString(0))) {
						recentArray.add(cursor.getString(0));
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			sqlDB.close();
		} catch (Exception ex) {
		}
		return recentArray;
	}

	public static boolean isTablet(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// Both the LARGE and XLARGE size classes count as a tablet.
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
