/*
 * Defines the app's local SQLite schema through the platform's SQLiteOpenHelper lifecycle. The
 * framework calls onCreate once, when the database file does not exist yet, and calls onUpgrade
 * when the database is opened with a higher version than the one stored in it. onCreate takes
 * every table and column name from the constant holders in LektzDB, while onUpgrade spells its two
 * ALTER targets as literal strings. Every CREATE uses IF NOT EXISTS, so it does nothing when the
 * table is already present. Neither method keeps state of its own; all work goes through the
 * database passed in.
 */
package com.minodex.techmax.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Has no fields of its own. The constructor only forwards its arguments to SQLiteOpenHelper, which
 * opens or creates the file on the first getReadableDatabase or getWritableDatabase call.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * name becomes the database file name. version is compared with the version stored in the file
	 * to choose onCreate, onUpgrade or neither. A null factory selects the default cursor type.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only for a new database file, inside the transaction that SQLiteOpenHelper opens for
	 * it. If any statement throws, none of the schema is kept. Declared column types are SQLite
	 * affinities, not strict types, so an INTEGER column still accepts a non-numeric string.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) { 
		// No key or uniqueness is declared, so the same book, chapter and page can appear in
		// several rows. A delete that matches on these columns removes every such row.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_Bookmark.NAME + "(" +
				LektzDB.TB_Bookmark.CL_1_BOOK_ID + " TEXT, " +
				LektzDB.TB_Bookmark.CL_2_CHAPTER_ID + " INTEGER, " +
				LektzDB.TB_Bookmark.CL_3_PAGE_NUMBER + " INTEGER, " +
				LektzDB.TB_Bookmark.CL_4_BOOK_TITLE + " TEXT, " +
				LektzDB.TB_Bookmark.CL_5_DATE_TIME + " TEXT, " +
				LektzDB.TB_Bookmark.CL_6_TOTAL_PAGE + " INTEGER, " +
				LektzDB.TB_Bookmark.CL_7_CHAPTER_TITLE + " TEXT" + ")");
		
		// addnote_id is a plain INTEGER, not a key, so the database neither generates nor enforces
		// unique note ids; callers supply the values.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_AddNote.NAME + "(" +
				LektzDB.TB_AddNote.CL_1_ADD_NOTE_ID + " INTEGER, " +
				LektzDB.TB_AddNote.CL_2_BOOK_ID + " TEXT, " +
				LektzDB.TB_AddNote.CL_3_CHAPTER_ID + " INTEGER, " +
				LektzDB.TB_AddNote.CL_4_PAGE_NUMBER + " INTEGER, " +
				LektzDB.TB_AddNote.CL_5_BOOK_TITLE + " TEXT, " +
				LektzDB.TB_AddNote.CL_6_DATE_TIME + " TEXT, " +
				LektzDB.TB_AddNote.CL_7_TOTAL_PAGE + " INTEGER, " +
				LektzDB.TB_AddNote.CL_8_ADD_NOTE + " TEXT, " +
				LektzDB.TB_AddNote.CL_9_CHAPTER_TITLE + " TEXT"+ ")");
		
		// user_books_info is a single TEXT column, so each row stores whatever one string the
		// caller writes. No link to other tables is declared.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_UserInfo.NAME + "(" +
				LektzDB.TB_UserInfo.CL_1_USER_ID + " INTEGER, " + 
				LektzDB.TB_UserInfo.CL_2_USER_BOOKS_INFO + " TEXT" + ")");	
		
		// Several column names (book_id, book_name, book_author, book_path, book_thumbnail_path)
		// are the same strings as in the confirm table. A ContentValues built with those keys
		// therefore fits the matching columns of either table.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ LektzDB.TB_DownloadedBook.NAME+ "(" +
				LektzDB.TB_DownloadedBook.CL_1_BOOK_ID + " TEXT, "+
				LektzDB.TB_DownloadedBook.CL_2_BOOK_NAME + " TEXT, "+
				LektzDB.TB_DownloadedBook.CL_3_BOOK_AUTHOR + " TEXT, "+
				LektzDB.TB_DownloadedBook.CL_4_BOOK_PATH + " TEXT, "+
				LektzDB.TB_DownloadedBook.CL_5_BOOK_THUMBNAIL_PATH + " TEXT, "+
				LektzDB.TB_DownloadedBook.CL_6_CURRENT_BOOK_INFO + " TEXT, " +
				LektzDB.TB_DownloadedBook.CL_7_FILE_TYPE + " TEXT, " + 
				LektzDB.TB_DownloadedBook.CL_8_EXTRACTED_PATH + " TEXT, " + 
				LektzDB.TB_DownloadedBook.CL_9_MCQ_PATH + " TEXT, " +				
				LektzDB.TB_DownloadedBook.CL_10_MCQ_ID + " TEXT, " +
				LektzDB.TB_DownloadedBook.CL_11_TEST_STATUS + " TEXT"+
				")");
		
		// Every column is TEXT, including ids and statuses, so matching is by string. For example,
		// a WHERE on mcq_id = '1' does not match a row stored as '01'.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ LektzDB.TB_DownloadedBook_MCQ.NAME+ "(" +
				LektzDB.TB_DownloadedBook_MCQ.CL_1_MCQ_ID + " TEXT, "+
				LektzDB.TB_DownloadedBook_MCQ.CL_2_MCQ_NAME + " TEXT, "+
				LektzDB.TB_DownloadedBook_MCQ.CL_3_ASSESSMENT_ID + " TEXT, "+
				LektzDB.TB_DownloadedBook_MCQ.CL_4_ASSESSMENT_PATH + " TEXT, "+
				LektzDB.TB_DownloadedBook_MCQ.CL_5_ASSESSMENT_NAME + " TEXT, " +
				LektzDB.TB_DownloadedBook_MCQ.CL_6_EXTRACTED_PATH_MCQ + " TEXT, " + 
				LektzDB.TB_DownloadedBook_MCQ.CL_7_DOWNLOAD_STATUS_MCQ + " TEXT, " + 				
				LektzDB.TB_DownloadedBook_MCQ.CL_8_TEST_STATUS + " TEXT"+
				")");
		
		// imgnumber and imgcount have INTEGER affinity, so a string such as "3" written into them
		// is stored as the number 3 and sorts numerically.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_ImageContent.NAME + "(" +
				LektzDB.TB_ImageContent.CL_1_FILE_ID + " INTEGER, " +
				LektzDB.TB_ImageContent.CL_2_FILE_NAME + " TEXT, " +
				LektzDB.TB_ImageContent.CL_3_IMG_NUMBER + " INTEGER, " +
				LektzDB.TB_ImageContent.CL_4_IMG_PATH + " TEXT, " +
				LektzDB.TB_ImageContent.CL_5_CLASS_PATH + " TEXT, " +
				LektzDB.TB_ImageContent.CL_6_ALT_PATH + " TEXT, " +
				LektzDB.TB_ImageContent.CL_7_POSTER_PATH + " TEXT, " +
				LektzDB.TB_ImageContent.CL_8_ALIGNMENT + " TEXT, " +
				LektzDB.TB_ImageContent.CL_9_CHAPTER_NAME + " TEXT, " +
				LektzDB.TB_ImageContent.CL_10_IMG_COUNT + " INTEGER"+				
				")");
		
		// No key is declared, so nothing here limits the table to one row per file. Keeping a
		// single last-read entry depends on how rows are inserted, updated or deleted.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_LastReadBook.NAME + "("
				+ LektzDB.TB_LastReadBook.CL_1_FILE_ID + " TEXT, "
				+ LektzDB.TB_LastReadBook.CL_2_FILE_NAME + " TEXT, "
				+ LektzDB.TB_LastReadBook.CL_12_ORIENTATION + " TEXT, "				
				+ LektzDB.TB_LastReadBook.CL_14_CHAPTER_INDEX + " INTEGER, "
				+ LektzDB.TB_LastReadBook.CL_15_PAGE_NO + " INTEGER, "
				+ LektzDB.TB_LastReadBook.CL_16_FLD_DATE_TIME + " TEXT" +				
				")");
			
		// read_Date is TEXT, so ORDER BY sorts it character by character. For example, "2/1" sorts
		// after "10/1", and only a year-first format sorts in date order. SQLite identifiers are
		// case-insensitive, so file_Name also matches file_name in queries.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_RecentlyReadBook.NAME + "("
				+ LektzDB.TB_RecentlyReadBook.CL_1_FILE_NAME + " TEXT, "
				+ LektzDB.TB_RecentlyReadBook.CL_2_FILE_TYPE + " TEXT, "
				+ LektzDB.TB_RecentlyReadBook.CL_3_READ_DATE + " TEXT" +			
				")");
		
		// The columns are declared with videocount before chaptername and posterImage. A cursor
		// read by position, such as index 4, therefore returns videocount, so look up indexes by
		// column name.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_VideoContent.NAME + "("
				+ LektzDB.TB_VideoContent.CL_1_BOOK_ID + " TEXT , " 
				+ LektzDB.TB_VideoContent.CL_2_FILE_NAME + " TEXT, "
				+ LektzDB.TB_VideoContent.CL_3_VIDEO_NUMBER + " INTEGER, "
				+ LektzDB.TB_VideoContent.CL_4_VIDEO_PATH + " TEXT, "
				+ LektzDB.TB_VideoContent.CL_7_VIDEO_COUNT + " TEXT, "
				+ LektzDB.TB_VideoContent.CL_5_CHAPTER_NAME + " TEXT, "
				+ LektzDB.TB_VideoContent.CL_6_POSTER_IMAGE + " TEXT" +
				")");
		
		// audionumber is declared INTEGER even though the constant's name says it is a name, so a
		// numeric string written there is stored as a number.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_AudioContent.NAME + "(" +
				LektzDB.TB_AudioContent.CL_1_BOOK_ID + " TEXT , " +
				LektzDB.TB_AudioContent.CL_2_FILE_NAME + " TEXT, " +
				LektzDB.TB_AudioContent.CL_3_AUDIO_NAME + " INTEGER, " +
				LektzDB.TB_AudioContent.CL_4_AUDIO_PATH+ " TEXT, " +
				LektzDB.TB_AudioContent.CL_5_CHAPTER_NAME + " TEXT, " +
				LektzDB.TB_AudioContent.CL_6_AUDIO_COUNT + " INTEGER" +
				")");
				
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_OPSVideoDetail.NAME + "(" +
				LektzDB.TB_OPSVideoDetail.CL_1_BOOK_ID + " TEXT, " +
				LektzDB.TB_OPSVideoDetail.CL_2_FILE_NAME + " TEXT, " +
				LektzDB.TB_OPSVideoDetail.CL_3_OPS_PATH + " TEXT" + ")");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ LektzDB.TB_ImageContent.NAME+ "(" +
				LektzDB.TB_ImageContent.CL_1_FILE_ID + " INTEGER, "+
				LektzDB.TB_ImageContent.CL_2_FILE_NAME + " TEXT, "+
				LektzDB.TB_ImageContent.CL_3_IMG_NUMBER + " TEXT, "+
				LektzDB.TB_ImageContent.CL_4_IMG_PATH + " TEXT, "+
				LektzDB.TB_ImageContent.CL_5_CLASS_PATH + " TEXT, "+
				LektzDB.TB_ImageContent.CL_6_ALT_PATH + " TEXT, "+
				LektzDB.TB_ImageContent.CL_7_POSTER_PATH+ " TEXT, " +
				LektzDB.TB_ImageContent.CL_8_ALIGNMENT+ " TEXT, " +
				LektzDB.TB_ImageContent.CL_9_CHAPTER_NAME + " TEXT, " +
				LektzDB.TB_ImageContent.CL_10_IMG_COUNT + " TEXT"+
				")");

		// chapter_page_count is TEXT while total_page_count is INTEGER. Only the total compares
		// and sorts numerically. Rows are told apart by book_id and orientation, but no uniqueness
		// is enforced on them.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_TotalPageCount.NAME + "(" 
				+ LektzDB.TB_TotalPageCount.CL_1_BOOK_ID + " TEXT, " 
				+ LektzDB.TB_TotalPageCount.CL_2_CHAPTER_PAGE_COUNT + " TEXT," 
				+ LektzDB.TB_TotalPageCount.CL_3_TOTAL_PAGE_COUNT + " INTEGER," 
				+ LektzDB.TB_TotalPageCount.CL_4_ORIENTATION + " TEXT" +
				")");
		
		// INTEGER PRIMARY KEY AUTOINCREMENT makes highlight_id the rowid alias. SQLite assigns it
		// when an insert omits it and never reuses a value: after the row with the largest id, 5,
		// is deleted, the next insert still gets 6.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_Hightlight.NAME + "("
				+ LektzDB.TB_Hightlight.CL_1_HIGHLIGHT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ LektzDB.TB_Hightlight.CL_2_CHAPTER_ID + " INTEGER, "
				+ LektzDB.TB_Hightlight.CL_3_START_POS + " INTEGER, "
				+ LektzDB.TB_Hightlight.CL_4_END_POS + " INTEGER, "
				+ LektzDB.TB_Hightlight.CL_5_SELECTED_TEXT + " TEXT, "
				+ LektzDB.TB_Hightlight.CL_6_BOOK_ID + " TEXT, "
				+ LektzDB.TB_Hightlight.CL_7_TIMESTAMP + " TEXT, "
				+ LektzDB.TB_Hightlight.CL_8_TYPE + " TEXT ,"
				+ LektzDB.TB_Hightlight.CL_9_NOTE_TEXT+ " TEXT ,"
				+ LektzDB.TB_Hightlight.CL_10_SYNC_ID+ " TEXT, "
				+ LektzDB.TB_Hightlight.CL_11_COLOR_OPTION+ " TEXT " +
				")");
		
		// The filesize column is part of the new-install schema here, and onUpgrade adds the same
		// column to older databases. Both paths end with the same column name.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_ConfirmActivation.NAME + "(" 
				+ LektzDB.TB_ConfirmActivation.CL_0_USER_ID + " INTEGER, " 
				+ LektzDB.TB_ConfirmActivation.CL_1_BOOK_ID_CONFIRM + " TEXT, " 
				+ LektzDB.TB_ConfirmActivation.CL_2_BOOK_NAME_CONFIRM + " TEXT, " 
				+ LektzDB.TB_ConfirmActivation.CL_3_BOOK_AUTHOR_CONFIRM + " TEXT, " 
				+ LektzDB.TB_ConfirmActivation.CL_4_BOOK_PATH_CONFIRM + " TEXT, " 
				+ LektzDB.TB_ConfirmActivation.CL_5_BOOK_THUMBNAIL_PATH_CONFIRM + " TEXT, " 
				+ LektzDB.TB_ConfirmActivation.CL_6_BOOK_DESCRIPTION +" TEXT, " 
				+ LektzDB.TB_ConfirmActivation.CL_7_BOOK_ACTIVATION_CODE + " TEXT, " 
				+ LektzDB.TB_ConfirmActivation.CL_8_BOOK_FILE_TYPE + " TEXT, " 
				+ LektzDB.TB_ConfirmActivation.CL_9_BOOK_STATUS + " TEXT, " 
				+ LektzDB.TB_ConfirmActivation.CL_10_RACK_THUMBNAIL_URL + " TEXT, "
				+ LektzDB.TB_ConfirmActivation.CL_11_MCQID + " TEXT, "
				+ LektzDB.TB_ConfirmActivation.CL_12_MCQNAME + " TEXT, "
				+ LektzDB.TB_ConfirmActivation.CL_13_ASSESSMENT_PATH + " TEXT, "
				+ LektzDB.TB_ConfirmActivation.CL_14_ASSESSMENT_NAME + " TEXT, "
				+ LektzDB.TB_ConfirmActivation.CL_15_TEST_STATUS + " TEXT, "
				+ LektzDB.TB_ConfirmActivation.CL_16_ASSESSMENT_ID + " TEXT, "
				+ LektzDB.TB_ConfirmActivation.CL_17_EXPIRY_DATE + " TEXT, "
				+ LektzDB.TB_ConfirmActivation.CL_8_FILESIZE + " TEXT" +
				")");
		
		// UNIQUE on assessment_book_id makes a second insert with an existing id fail with a
		// constraint error unless the insert uses a conflict strategy such as replace. Several
		// NULL ids are still allowed, because SQLite treats NULLs as distinct. user_id_mcq is the
		// column that onUpgrade adds to older databases.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_MCQ.NAME + "(" +
				LektzDB.TB_MCQ.CL_0_BOOK_MCQ_ID + " TEXT, " 
				+ LektzDB.TB_MCQ.CL_1_BOOK_MCQ_NAME + " TEXT, " 
				+ LektzDB.TB_MCQ.CL_2_BOOK_ASSESSMENT_NAME + " TEXT, " 
				+ LektzDB.TB_MCQ.CL_3_BOOK_ASSESSMENT_PATH + " TEXT, " 
				+ LektzDB.TB_MCQ.CL_4_BOOK_ASSESSMENT_ID + " TEXT UNIQUE, " 			
				+ LektzDB.TB_MCQ.CL_5_TEST_STATUS + " TEXT, " 
				+ LektzDB.TB_MCQ.CL_6_DOWNLOAD_STATUS + " TEXT, " 
				+ LektzDB.TB_MCQ.CL_7_USER_ID_MCQ + " INTEGER" +
				")");
		
		// No key is declared, so several rows may share one assessment id and question number.
		// Readers see every such row.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_ASSESSMENTRETEST.NAME + "(" 
				+ LektzDB.TB_ASSESSMENTRETEST.CL_0_BOOK_ASSESSMENT_ID + " TEXT, " 
				+ LektzDB.TB_ASSESSMENTRETEST.CL_1_QUESTION_NO + " INTEGER, " 
				+ LektzDB.TB_ASSESSMENTRETEST.CL_2_RESULT + " INTEGER" + ")");
		
		// A single TEXT column with no key, so each insert adds another row instead of replacing
		// the previous date.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_SERVERDATE.NAME + "(" 
				+ LektzDB.TB_SERVERDATE.CL_0_SERVER_DATE + " TEXT" +
				")");
		
		// The same definition appears in onUpgrade. A fresh install runs only this method and an
		// upgraded database runs only onUpgrade, so the two statements must stay identical for
		// both paths to end with the same table.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_UPDATEBOOK.NAME + "(" 
				+ LektzDB.TB_UPDATEBOOK.CL_0_UPDATE_BOOK_MCQ + " TEXT, " 
				+ LektzDB.TB_UPDATEBOOK.CL_1_UPDATE_BOOK_MCQ_STATUS + " TEXT, "
				+ LektzDB.TB_UPDATEBOOK.CL_2_UPDATE_MCQ_STATUS + " TEXT, "
				+ LektzDB.TB_UPDATEBOOK.CL_3_USER_ID_UPDATE + " TEXT" +				
				")");	
	}

	/**
	 * Runs the same three steps for every version change, whatever oldVersion and newVersion are.
	 * A 1→3 upgrade and a 2→3 upgrade do identical work. Each step tolerates being repeated: the
	 * ALTERs catch their errors and the CREATE uses IF NOT EXISTS.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The literals equal TB_ConfirmActivation.NAME and CL_8_FILESIZE, so renaming those
		// constants does not change this statement.
		String SqlAlterConfirmActivation = "ALTER TABLE confirm ADD filesize TEXT";
		
		// SQLite's ADD COLUMN has no IF NOT EXISTS form. When the column already exists, execSQL
		// throws, and catching the exception lets the upgrade continue to the next step instead of
		// aborting.
		try {
			db.execSQL(SqlAlterConfirmActivation);
		} catch (Exception se) {

			// The failure is only printed, so nothing records whether the column was added by this
			// call or was already there.
			se.printStackTrace();
		}
		// No default is given, so rows already in mcq get NULL in user_id_mcq after the ALTER.
		String SqlAlterMCQ = "ALTER TABLE mcq ADD user_id_mcq INTEGER";
		try {
			db.execSQL(SqlAlterMCQ);
		} catch (Exception se) {

			se.printStackTrace();
		}
		
	// Creates updatebookmcq for databases that were made before the table existed. On databases
	// that already have it, IF NOT EXISTS makes the statement do nothing.
	db.execSQL("CREATE TABLE IF NOT EXISTS " + LektzDB.TB_UPDATEBOOK.NAME + "(" 
			+ LektzDB.TB_UPDATEBOOK.CL_0_UPDATE_BOOK_MCQ + " TEXT, " 
			+ LektzDB.TB_UPDATEBOOK.CL_1_UPDATE_BOOK_MCQ_STATUS + " TEXT, "
			+ LektzDB.TB_UPDATEBOOK.CL_2_UPDATE_MCQ_STATUS + " TEXT, "
			+ LektzDB.TB_UPDATEBOOK.CL_3_USER_ID_UPDATE + " TEXT" +				
			")");	
		
	
	}
}
