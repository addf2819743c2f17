/*
 * Holds, as string and int constants only, the database name and version and the name of each
 * table and its columns. DBHelper concatenates these into its CREATE TABLE statements, so each
 * value is the identifier actually stored on disk. Each nested abstract class groups one table:
 * NAME is the table name and the CL_ fields are its column names. Changing a value affects only
 * new databases, because onUpgrade only adds two columns and one table and never renames anything.
 */
package com.minodex.techmax.db;

/**
 * Final and made of static members only, so it serves purely as a namespace for the schema
 * constants.
 */
public final class LektzDB {

	/**
	 * When passed as the helper's name argument, this becomes the database file name in the app's
	 * private database directory.
	 */
	public static final String DB_NAME = "AELLektz";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases that store a lower version;
	 * a database already at 3 runs neither onCreate nor onUpgrade. Lowering it triggers
	 * onDowngrade, whose default implementation throws.
	 */
	public static final int DB_VERSION = 3;

	// Here are the some tables need to be created under one DB
	public static abstract class TB_Bookmark {
		/**
		 * book_id is declared TEXT in bookmark while chapter_id and page_number are INTEGER, so
		 * book ids are compared as strings.
		 */
		public static final String NAME = "bookmark";
		public static final String CL_1_BOOK_ID = "book_id";
		public static final String CL_2_CHAPTER_ID = "chapter_id";
		public static final String CL_3_PAGE_NUMBER = "page_number";
		public static final String CL_4_BOOK_TITLE = "book_title";
		public static final String CL_5_DATE_TIME = "date_time";
		public static final String CL_6_TOTAL_PAGE = "total_page";
		public static final String CL_7_CHAPTER_TITLE = "chapter_title";
	}

	/**
	 * Shares the values book_id, chapter_id, page_number, book_title, date_time, total_page and
	 * chapter_title with the bookmark table, so a reader can fetch those columns from either table
	 * with the same keys.
	 */
	public static abstract class TB_AddNote {
		public static final String NAME = "addnote";
		public static final String CL_1_ADD_NOTE_ID = "addnote_id";
		public static final String CL_2_BOOK_ID = "book_id";
		public static final String CL_3_CHAPTER_ID = "chapter_id";
		public static final String CL_4_PAGE_NUMBER = "page_number";
		public static final String CL_5_BOOK_TITLE = "book_title";
		public static final String CL_6_DATE_TIME = "date_time";
		public static final String CL_7_TOTAL_PAGE = "total_page";
		public static final String CL_8_ADD_NOTE = "add_note";
		public static final String CL_9_CHAPTER_TITLE = "chapter_title";
	}

	/**
	 * user_id is declared INTEGER here and has the same name as the user id column in confirm.
	 */
	public static abstract class TB_UserInfo {
		public static final String NAME = "userinfo";
		public static final String CL_1_USER_ID = "user_id";
		public static final String CL_2_USER_BOOKS_INFO = "user_books_info";
	}
	
	/**
	 * Column values are the on-disk names and can differ from the constant names. For example,
	 * CL_9_BOOK_STATUS maps to book_download_status.
	 */
	public static abstract class TB_ConfirmActivation {
		public static final String NAME = "confirm";
		public static final String CL_0_USER_ID = "user_id";
		public static final String CL_1_BOOK_ID_CONFIRM = "book_id";
		public static final String CL_2_BOOK_NAME_CONFIRM = "book_name";
		public static final String CL_3_BOOK_AUTHOR_CONFIRM = "book_author";
		public static final String CL_4_BOOK_PATH_CONFIRM = "book_path";
		public static final String CL_5_BOOK_THUMBNAIL_PATH_CONFIRM = "book_thumbnail_path";
		public static final String CL_6_BOOK_DESCRIPTION = "book_description";
		public static final String CL_7_BOOK_ACTIVATION_CODE = "book_activation_code";
		public static final String CL_8_BOOK_FILE_TYPE = "book_file_type";
		public static final String CL_9_BOOK_STATUS = "book_download_status";
		public static final String CL_10_RACK_THUMBNAIL_URL = "book_rack_thumbnail";
		public static final String CL_11_MCQID = "book_mcq_id";
		public static final String CL_12_MCQNAME = "book_mcq_name";
		public static final String CL_13_ASSESSMENT_PATH = "book_assessment_path";
		public static final String CL_14_ASSESSMENT_NAME = "book_assessment_name";
		public static final String CL_15_TEST_STATUS = "book_test_status";
		public static final String CL_16_ASSESSMENT_ID = "book_assessment_id";
		public static final String CL_17_EXPIRY_DATE = "book_expiry_date";
		/**
		 * "filesize" is the literal that onUpgrade adds to confirm, and it is also the last column
		 * in onCreate's definition.
		 */
		public static final String CL_8_FILESIZE = "filesize";
	}
	
	/**
	 * CL_7_FILE_TYPE maps to the column book_type. book_test_status is the same value used in
	 * confirm and downloadedbookmcq.
	 */
	public static abstract class TB_DownloadedBook {
		public static final String NAME = "downloadedbook";
		public static final String CL_1_BOOK_ID = "book_id";
		public static final String CL_2_BOOK_NAME = "book_name";
		public static final String CL_3_BOOK_AUTHOR = "book_author";
		public static final String CL_4_BOOK_PATH = "book_path";
		public static final String CL_5_BOOK_THUMBNAIL_PATH = "book_thumbnail_path";
		public static final String CL_6_CURRENT_BOOK_INFO = "book_info";
		public static final String CL_7_FILE_TYPE = "book_type";
		public static final String CL_8_EXTRACTED_PATH = "extracted_path";
		public static final String CL_9_MCQ_PATH = "mcq_path";				
		public static final String CL_10_MCQ_ID = "mcq_id";
		public static final String CL_11_TEST_STATUS = "book_test_status";
	}
	
	/**
	 * All eight columns are created as TEXT.
	 */
	public static abstract class TB_DownloadedBook_MCQ {
		public static final String NAME = "downloadedbookmcq";
		public static final String CL_1_MCQ_ID = "mcq_id";
		public static final String CL_2_MCQ_NAME = "mcq_name";
		public static final String CL_3_ASSESSMENT_ID = "mcq_assessment_id";
		public static final String CL_4_ASSESSMENT_PATH = "mcq_assessment_path";
		public static final String CL_5_ASSESSMENT_NAME = "mcq_assessment_name";
		public static final String CL_6_EXTRACTED_PATH_MCQ = "mcq_extract_path";
		public static final String CL_7_DOWNLOAD_STATUS_MCQ = "mcq_download_status";
		public static final String CL_8_TEST_STATUS = "book_test_status";						
	}
	
	/**
	 * CL_4_BOOK_ASSESSMENT_ID carries the UNIQUE constraint in the schema. CL_7_USER_ID_MCQ is the
	 * column that onUpgrade adds with a literal.
	 */
	public static abstract class TB_MCQ {
		public static final String NAME = "mcq";
		public static final String CL_0_BOOK_MCQ_ID = "mcq_id";
		public static final String CL_1_BOOK_MCQ_NAME = "mcq_book_name";
		public static final String CL_2_BOOK_ASSESSMENT_NAME = "assessment_book_name";
		public static final String CL_3_BOOK_ASSESSMENT_PATH = "assessment_book_path";
		public static final String CL_4_BOOK_ASSESSMENT_ID = "assessment_book_id";			
		public static final String CL_5_TEST_STATUS = "mcq_test_status";
		public static final String CL_6_DOWNLOAD_STATUS = "mcq_download_status";
		public static final String CL_7_USER_ID_MCQ = "user_id_mcq";
	}
	
	/**
	 * CL_1_FILE_ID maps to the column book_id and is declared INTEGER, while the same column name
	 * is TEXT in the video and audio tables.
	 */
	public static abstract class TB_ImageContent {
		public static final String NAME = "imagecontentdetails";
		public static final String CL_1_FILE_ID = "book_id";
		public static final String CL_2_FILE_NAME = "filename";
		public static final String CL_3_IMG_NUMBER = "imgnumber";
		public static final String CL_4_IMG_PATH = "imgpathdetails";
		public static final String CL_5_CLASS_PATH = "classpathdetails";
		public static final String CL_6_ALT_PATH = "altpathdetails";
		public static final String CL_7_POSTER_PATH = "posterpathdetails";
		public static final String CL_8_ALIGNMENT = "alignment";
		public static final String CL_9_CHAPTER_NAME = "chaptername";
		public static final String CL_10_IMG_COUNT = "imgcount";
	}
	
	public static abstract class TB_LastReadBook {
		/**
		 * SQLite matches table names case-insensitively, so lowercase spellings of this name in
		 * queries also resolve to this table.
		 */
		public static final String NAME = "lastredbookDetails";
		public static final String CL_1_FILE_ID = "file_id";
		public static final String CL_2_FILE_NAME = "file_name";
		/**
		 * The column stored on disk is named filetype, so queries must use this constant rather
		 * than a column called orientation.
		 */
		public static final String CL_12_ORIENTATION = "filetype";
		public static final String CL_14_CHAPTER_INDEX = "chapter_index";
		public static final String CL_15_PAGE_NO = "page_no";			
		public static final String CL_16_FLD_DATE_TIME = "date_time";
	}

	public static abstract class TB_RecentlyReadBook {
		/**
		 * The mixed-case names here match lowercase spellings in SQL, because SQLite identifiers
		 * are case-insensitive.
		 */
		public static final String NAME = "RecentlyReadBook";
		public static final String CL_1_FILE_NAME = "file_Name";
		public static final String CL_2_FILE_TYPE = "file_Type";		
		public static final String CL_3_READ_DATE = "read_Date";
	}
	
	/**
	 * onCreate declares CL_7_VIDEO_COUNT before CL_5 and CL_6, so the column order on disk differs
	 * from the numbering here.
	 */
	public static abstract class TB_VideoContent {
		public static final String NAME = "videocontentdetails";
		public static final String CL_1_BOOK_ID = "book_id";
		public static final String CL_2_FILE_NAME = "filename";
		public static final String CL_3_VIDEO_NUMBER = "videonumber";
		public static final String CL_4_VIDEO_PATH = "videopathdetails";
		public static final String CL_5_CHAPTER_NAME = "chaptername";
		public static final String CL_6_POSTER_IMAGE = "posterImage";
		public static final String CL_7_VIDEO_COUNT = "videocount";
		
	}
	
	/**
	 * CL_3_AUDIO_NAME maps to the column audionumber, which onCreate declares INTEGER.
	 */
	public static abstract class TB_AudioContent {
		public static final String NAME = "audiocontentdetails";
		public static final String CL_1_BOOK_ID = "book_id";
		public static final String CL_2_FILE_NAME = "filename";
		public static final String CL_3_AUDIO_NAME = "audionumber";
		public static final String CL_4_AUDIO_PATH = "audiopathdetails";
		public static final String CL_5_CHAPTER_NAME = "chaptername";
		public static final String CL_6_AUDIO_COUNT = "audiocount";
	}
	
	/**
	 * All three columns are TEXT, and the table has no key.
	 */
	public static abstract class TB_OPSVideoDetail{
		public static final String NAME = "videopathopsdetails";
		public static final String CL_1_BOOK_ID = "book_id";
		public static final String CL_2_FILE_NAME = "filename";
		public static final String CL_3_OPS_PATH = "opspath";
	}
	
	/**
	 * CL_4_ORIENTATION is the real orientation column, whereas the orientation constant in
	 * TB_LastReadBook maps to filetype.
	 */
	public static abstract class TB_TotalPageCount{
		public static final String NAME = "totalpagecount";
		public static final String CL_1_BOOK_ID = "book_id";
		public static final String CL_2_CHAPTER_PAGE_COUNT = "chapter_page_count";
		public static final String CL_3_TOTAL_PAGE_COUNT = "total_page_count";
		public static final String CL_4_ORIENTATION = "orientation";
	}
	
	public static abstract class TB_Hightlight {
		public static final String NAME = "highlight";
		/**
		 * This column is the autoincrementing primary key, so inserts normally leave it out and
		 * read the id that SQLite returns.
		 */
		public static final String CL_1_HIGHLIGHT_ID = "highlight_id";
		public static final String CL_2_CHAPTER_ID = "chapter_id";
		public static final String CL_3_START_POS = "start_pos";
		public static final String CL_4_END_POS = "end_pos";
		public static final String CL_5_SELECTED_TEXT = "selected_text";
		public static final String CL_6_BOOK_ID = "book_id";
		public static final String CL_7_TIMESTAMP = "timestamp";
		public static final String CL_8_TYPE = "type";
		public static final String CL_9_NOTE_TEXT= "note_text";
		public static final String CL_10_SYNC_ID= "sync_id";
		public static final String CL_11_COLOR_OPTION= "color_option";
	}
	
	public static abstract class TB_ASSESSMENTRETEST {
		/**
		 * CL_0_BOOK_ASSESSMENT_ID has the same value as the assessment id column in mcq, so rows
		 * in the two tables share that column name.
		 */
		public static final String NAME = "assessmentresume";
		public static final String CL_0_BOOK_ASSESSMENT_ID = "assessment_book_id";
		public static final String CL_1_QUESTION_NO = "assessment_ques_no";
		public static final String CL_2_RESULT = "assessment_result";
	}

	public static abstract class TB_SERVERDATE {
		/**
		 * The single column is TEXT, so any date format stored here compares as a string.
		 */
		public static final String NAME = "serverdate";
		public static final String CL_0_SERVER_DATE = "server_date";
	}
	
	public static abstract class TB_UPDATEBOOK {
		/**
		 * The same definition is created both in onCreate and in onUpgrade.
		 */
		public static final String NAME = "updatebookmcq";
		public static final String CL_0_UPDATE_BOOK_MCQ = "updatebookid";
		public static final String CL_1_UPDATE_BOOK_MCQ_STATUS = "updatebookidstatus";
		public static final String CL_2_UPDATE_MCQ_STATUS = "updatemcqidstatus";
		public static final String CL_3_USER_ID_UPDATE = "updateuserid";
	}
	

}
