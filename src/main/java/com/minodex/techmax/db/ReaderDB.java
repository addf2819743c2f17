/*
 * Reads and writes the app's local SQLite database for text highlights and notes, activated books
 * in the confirm table, downloaded books and MCQ/assessment packages, their extracted and
 * thumbnail paths, bookmark and note export to JSON, and cleanup when books or users are removed.
 * Each method builds its own DBHelper from LektzDB.DB_NAME and LektzDB.DB_VERSION, opens a
 * database, runs its statements and closes the database before returning, so no state is held
 * between calls. Most methods catch exceptions, print the stack trace and return a default. Rows
 * written by insertDownloadedBook and insertDownloadedBookMCQ carry ids with the user id appended,
 * and later lookups by those columns must pass the same composite ids.
 */
package com.minodex.techmax.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.bean.MCQBean;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.AddToList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so instances carry no state and any instance can run any method.
 */
public class ReaderDB 
{	  
	public void deleteHighlight(Context context,int highID)
	{
		// Removes the highlight whose highlight_id equals highID. The finally block closes the
		// database and the helper even when execSQL throws.
		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getWritableDatabase();
		try
		{
			db.execSQL("DELETE FROM highlight WHERE highlight_id='"+highID+"'");			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.close(); //close db
			dbh.close();//close DB handler
		}
	
	}
		
	//Insert Highlight
	public void insertHighlight(Context context,int start,int end, String selectedtext,String book_id, int chapterIndex, String timestamp, String type,String note_text, String sync_id,String color_option)
	{
		// Stores one highlight or note row. highlight_id is not among the values, and the row id
		// returned by db.insert is dropped, so this method gives the caller no id for the new row.
		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getWritableDatabase();
		try
		{
			ContentValues cv = new ContentValues();
			// The chapter index goes into chapter_id, which getHighlight and the overlap queries
			// filter on, so a row is found again only with the same book_id and chapter index.
			cv.put("chapter_id",chapterIndex);
			cv.put("start_pos",start);
			cv.put("end_pos",end);
			cv.put("selected_text",selectedtext);
			cv.put("book_id",book_id);
			cv.put("timestamp", timestamp);
			cv.put("type", type);
			cv.put("note_text", note_text);
			cv.put("sync_id", sync_id);
			cv.put("color_option", color_option);
			  
			// db.insert returns -1 instead of throwing when SQLite rejects the row, so a rejected
			// row leaves no trace here.
			db.insert("highlight", null, cv);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.close(); //close db
			dbh.close();//close DB handler
		}
	}
	
	//Update Highlight
	public int updateHighlightId(Context context,int highid,ContentValues cv)
	{
		// Number of rows changed by the update; stays 0 when no row has that id or when the update
		// throws. Updating an existing id normally gives 1.
		int res=0;
		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		// getReadableDatabase normally hands back the same writable database as
		// getWritableDatabase, which is what lets the update go through.
		SQLiteDatabase db = dbh.getReadableDatabase();
		try
		{
			// cv is applied as given, so its keys must be highlight column names; a bad key makes
			// update throw, the catch prints it and 0 is returned.
			res = db.update("highlight", cv, "highlight_id ='"+highid+"'", null);
			Log.i("updateHighlightId",""+res);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.close(); //close db
			dbh.close();//close DB handler
		}
		return res;
		
	}
	
	//Get highlight for toc
	public ArrayList<HighLightBean> getHighlightForToc(Context context,String book_id)
	{
		// Collects every highlight of one book across all chapters. There is no ORDER BY, so the
		// list follows whatever order SQLite returns, and it is empty when the book has none or
		// the query fails.
		ArrayList<HighLightBean> dbValue = new ArrayList<HighLightBean>();
		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		try
		{
			Cursor c = db.rawQuery("SELECT * FROM highlight where book_id = ?",new String[]{String.valueOf(book_id)});
			// Checking the count first keeps moveToFirst and the do-while from reading a row of an
			// empty cursor.
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					HighLightBean bean = new HighLightBean();
					// Columns are read by position from SELECT *: 0 highlight_id, 1 chapter_id, 2
					// start_pos, 3 end_pos, 4 selected_text, 6 timestamp, 7 type, 8 note_text, 10
					// color_option. These positions depend on the highlight table keeping that
					// column order.
					bean.setStartpos(c.getInt(2));
					bean.setEndpos(c.getInt(3));
					bean.setHigh_id(c.getInt(0));
					bean.setChapter_id(c.getInt(1));
					bean.setSelectedtext(c.getString(4));
					bean.setNotetext(c.getString(8));
					bean.setTimestamp(c.getString(6));
					// The stored type text is turned back into the bean's enum through
					// HighLightBean.getHighLightEnum.
					bean.setType((HighLightBean.getHighLightEnum(c.getString(7))));
					bean.setcolorOption(c.getString(10));
					
					dbValue.add(bean);
				}
				while(c.moveToNext());
			}
			c.close();
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dbh.close(); //close DBhandler
			db.close();  //close db
		}
		return dbValue;
	}
	
	//Get highlight
	public ArrayList<HighLightBean> getHighlight(Context context ,String book_id ,int chapter_index)
	{
		// Same read as getHighlightForToc, narrowed to one chapter. The beans get no chapter_id or
		// timestamp, so a caller only has the chapter it passed in.
		ArrayList<HighLightBean> dbValue = new ArrayList<HighLightBean>();
		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		AELUtil.log("The Book Id"+book_id+"The Chapter Index Value"+chapter_index);
		try
		{
			// Both values are bound as strings. SQLite compares them against the stored columns,
			// so chapter_index 3 is sent as "3".
			Cursor c = db.rawQuery("SELECT * FROM highlight where book_id = ? AND chapter_id = ?",
					new String[]{String.valueOf(book_id), String.valueOf(chapter_index)});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					HighLightBean bean = new HighLightBean();
					bean.setStartpos(c.getInt(2));
					bean.setEndpos(c.getInt(3));
					bean.setHigh_id(c.getInt(0));
					bean.setNotetext(c.getString(8));
					bean.setSelectedtext(c.getString(4));
					bean.setType((HighLightBean.getHighLightEnum(c.getString(7))));
					bean.setcolorOption(c.getString(10));
					dbValue.add(bean);
				}
				while(c.moveToNext());
			}
			c.close();
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.close();  //close db
			dbh.close(); //close DBhandler
			
		}
		return dbValue;
	}
	
	//Get Highlight max id
	public int getHighlightMaxId(Context context)
	{
		// Stays 0 if the query throws before any row is read.
		int result=0;
		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		try
		{
			// An aggregate always yields exactly one row. On an empty table MAX is NULL and getInt
			// reads NULL as 0, so the result is 0 when there are no highlights.
			Cursor c = db.rawQuery("SELECT MAX(highlight_id) FROM highlight",null);
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					result = c.getInt(0);
					Log.i("DB MAX VALUE","c.getCount()"+c.getCount() + "result= " + result);
				
				}
				while(c.moveToNext());
			}
			c.close();
			db.close();
			 
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	//Check for common highlightStart
	public ArrayList<HighLightBean> checkHighlightGreaterPosStart (Context context,String book_id, int chapterIndex,int startpos, int endpos)
	{
		// Returns highlights in the same book and chapter that start inside [startpos, endpos] and
		// end at or after endpos. For a selection of 10–20, 15–30 matches (15≥10, 30≥20, 15≤20),
		// while 5–25 does not (5<10). Returns null, not an empty list, when the query throws.
		ArrayList<HighLightBean> beanArr = new ArrayList<HighLightBean>();

		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		try
		{
			// The five placeholders are bound in order, and endpos fills both the end_pos >= slot
			// and the start_pos <= slot.
			Cursor c = db.rawQuery("SELECT * FROM highlight where book_id = ? "
					+ "AND chapter_id = ? AND start_pos >= ? AND end_pos >= ? AND start_pos <= ?"
					,new String[]{String.valueOf(book_id), String.valueOf(chapterIndex), String.valueOf(startpos), String.valueOf(endpos), String.valueOf(endpos)});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					Log.i("checkHighlightGreaterPosStart",startpos+"--"+endpos+"--"+c.getCount()+" size,"+c.getInt(0)+"-hid"+c.getInt(3)+"end"+c.getInt(2)+"start");

					HighLightBean	bean = new HighLightBean();
					bean.setStartpos(c.getInt(2));
					bean.setEndpos(c.getInt(3));
					bean.setHigh_id(c.getInt(0));
					bean.setSelectedtext(c.getString(4));
					bean.setNotetext(c.getString(8));
					bean.setType((HighLightBean.getHighLightEnum(c.getString(7))));
					bean.setcolorOption(c.getString(10));
					beanArr.add(bean);
				}
				while(c.moveToNext());
			}
			c.close();
			db.close();
			 
		}
		catch(Exception e)
		{
			// null lets a caller tell a failed query apart from "no overlapping highlight", which
			// is an empty list.
			beanArr = null;
			e.printStackTrace();
		}
		return beanArr;
	}
	//Check for common highlightEnd
	public ArrayList<HighLightBean> checkHighlightGreaterPosEnd (Context context,String book_id, int chapterIndex,int startpos, int endpos)
	{
		// Mirror of checkHighlightGreaterPosStart: highlights that start at or before startpos and
		// end inside [startpos, endpos]. For a selection of 10–20, 5–15 matches, 5–25 does not
		// (25>20) and 12–18 does not (12>10).
		ArrayList<HighLightBean> beanArr = new ArrayList<HighLightBean>();

		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		try
		{
			// Here startpos fills both the start_pos <= slot and the end_pos >= slot.
			Cursor c = db.rawQuery("SELECT * FROM highlight where book_id = ? "
					+ "AND chapter_id = ? AND start_pos <= ? AND end_pos <= ? AND end_pos >= ?"
					,new String[]{String.valueOf(book_id), String.valueOf(chapterIndex), String.valueOf(startpos), String.valueOf(endpos), String.valueOf(startpos)});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					Log.i("checkHighlightGreaterPosEnd",startpos+"--"+endpos+"--"+c.getCount()+" size,"+c.getInt(0)+"-hid"+c.getInt(3)+"end"+c.getInt(2)+"start");

					HighLightBean	bean = new HighLightBean();
					bean.setStartpos(c.getInt(2));
					bean.setEndpos(c.getInt(3));
					bean.setHigh_id(c.getInt(0));
					bean.setSelectedtext(c.getString(4));
					bean.setNotetext(c.getString(8));
					bean.setType((HighLightBean.getHighLightEnum(c.getString(7))));
					bean.setcolorOption(c.getString(10));
					beanArr.add(bean);
				}
				while(c.moveToNext());
			}
			c.close();
			db.close();
			 
		}
		catch(Exception e)
		{
			beanArr = null;
			e.printStackTrace();
		}
		return beanArr;
	}	
	//Get Highlight for new Selection Start 
	public ArrayList<HighLightBean> getHighlightForPosWithIn (Context context,String book_id, int chapterIndex, int startpos, int endpos)
	{
		// Returns highlights that cover the whole selection: start_pos ≤ startpos and end_pos ≥
		// endpos. Bounds are inclusive, so for a selection of 10–20 both 5–25 and 10–20 match,
		// while 12–25 does not.
		ArrayList<HighLightBean> beanArr = new ArrayList<HighLightBean>();

		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		try
		{				 
			Cursor c = db.rawQuery("SELECT * FROM highlight where book_id = ? "
					+ "AND chapter_id = ? AND start_pos <= ? AND end_pos >= ?"
					,new String[]{String.valueOf(book_id), String.valueOf(chapterIndex), String.valueOf(startpos), String.valueOf(endpos)});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					Log.i("getHighlightForPosWithIn",startpos+"--"+endpos+"--"+c.getCount()+" size,"+c.getInt(0)+"-hid"+c.getInt(3)+"end"+c.getInt(2)+"start");

					HighLightBean	bean = new HighLightBean();
					bean.setStartpos(c.getInt(2));
					bean.setEndpos(c.getInt(3));
					bean.setHigh_id(c.getInt(0));
					bean.setSelectedtext(c.getString(4));
					bean.setNotetext(c.getString(8));
					bean.setType((HighLightBean.getHighLightEnum(c.getString(7))));
					bean.setcolorOption(c.getString(10));
					beanArr.add(bean);
				}
				while(c.moveToNext());
			}
			c.close();
			db.close();
			 
		}
		catch(Exception e)
		{
			beanArr = null;
			e.printStackTrace();
		}
		return beanArr;
	}
	
	//Get Highlight for new Selection Override
	
	public ArrayList<HighLightBean> getHighlightForPosOver (Context context,String book_id, int chapterIndex, int startpos, int endpos)
	{
		// Returns highlights lying strictly inside the selection: start_pos > startpos and end_pos
		// < endpos. For 10–20, 12–18 matches but 10–18 does not. That row is caught by
		// checkHighlightGreaterPosEnd instead (10≤10, 18≤20, 18≥10). One highlight can land in
		// several of the four lists: 10–20 against a selection of 10–20 is returned by
		// checkHighlightGreaterPosStart, checkHighlightGreaterPosEnd and getHighlightForPosWithIn.
		ArrayList<HighLightBean> beanArr = new ArrayList<HighLightBean>();

		DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		try
		{				 
			// Strict comparisons, unlike the other three overlap queries, which all use inclusive
			// bounds.
			Cursor c = db.rawQuery("SELECT * FROM highlight where book_id = ? "
					+ "AND chapter_id = ? AND start_pos > ? AND end_pos < ?"
					,new String[]{String.valueOf(book_id), String.valueOf(chapterIndex), String.valueOf(startpos), String.valueOf(endpos)});
			if(c.getCount()>0)
			{
				c.moveToFirst();
				do
				{
					Log.i("getHighlightForPosWithIn",startpos+"--"+endpos+"--"+c.getCount()+" size,"+c.getInt(0)+"-hid"+c.getInt(3)+"end"+c.getInt(2)+"start");

					HighLightBean	bean = new HighLightBean();
					bean.setStartpos(c.getInt(2));
					bean.setEndpos(c.getInt(3));
					bean.setHigh_id(c.getInt(0));
					bean.setSelectedtext(c.getString(4));
					bean.setNotetext(c.getString(8));
					bean.setType((HighLightBean.getHighLightEnum(c.getString(7))));
					bean.setcolorOption(c.getString(10));
					beanArr.add(bean);
				}
				while(c.moveToNext());
			}
			c.close();
			db.close();
			 
		}
		catch(Exception e)
		{
			beanArr = null;
			e.printStackTrace();
		}
		return beanArr;
	}
	
	/* Delete Book information*/
	 public static void deleteBookInfo(Context context,String rowID)
	{
		 try
		 {
				// Static, unlike most methods here. The helper is also created inside the try, so
				// a failure to open the database is swallowed along with a failed delete.
				DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
				SQLiteDatabase db = dbh.getWritableDatabase();
				// String.valueOf turns a null rowID into the text "null", which is then matched as
				// an ordinary book_id instead of failing.
				db.execSQL("DELETE FROM downloadedbook WHERE book_id=?", new Object[]{String.valueOf(rowID)});
				db.close();
				dbh.close();
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }						
									
	 }
	 	 
	 /**
	  * Runs the same delete as deleteBookInfo. It returns 0 whether or not a row was removed, so
	  * the result cannot report the outcome.
	  */
	 public static long deleteDownloadBookInfo(Context context,String bookName)
	 {
		 long lngReult=0;
		 DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
		 SQLiteDatabase db = dbh.getWritableDatabase();
		 try
		 {
			 String quary="DELETE FROM downloadedbook WHERE book_id=?";
			 db.execSQL(quary, new Object[]{String.valueOf(bookName)});
			 db.close();
			
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return lngReult;
		
	 }
	 
	 public int getTotalCount(Context context)
		{
			DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			
			int count = 0;
			try
			{
				// One past the highest addnote_id across all books, so a new note's id is not in
				// use; 0 when there is no note.
				Cursor c = db.rawQuery("SELECT * FROM addnote",null);
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
						// The column is looked up by name, so column order does not matter here.
						// For addnote_id values 0, 3 and 7 the running maximum ends at 8, whatever
						// order the rows come in.
						count = Math.max(count, c.getInt(c.getColumnIndex("addnote_id")) + 1);
					}
					while(c.moveToNext());
				}
				c.close();
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return count;
			
		}
		
		/**
		 * Adds one userinfo row pairing the user with the book info text. It returns the new row
		 * id, -1 when SQLite rejects the insert, or 0 when an exception occurs first.
		 * DeleteUserBooks removes these rows by user_id.
		 */
		public long setBookInfo(Context context,int user_id,String bookinfo)
		{
			DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			long l=0;
			try{			
				ContentValues cv = new ContentValues();
				cv.put("user_id", user_id);                
				cv.put("user_books_info", bookinfo);
				l = db.insert("userinfo", null, cv);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Runs after the catch, so the database is closed on both paths. The helper itself is
			// not closed.
			db.close();
			return l;
		}
		
		/**
		 * Same pattern as setBookInfo, writing one updatebookmcq row that records a book id, its
		 * book and MCQ status strings and a user id.
		 */
		public long setUpdateBookInfo(Context context,String updatebookid,String updatebookstatus,String updatemcqstatus,String UserId)
		{
			DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			long l=0;
			try{			
				ContentValues cv = new ContentValues();
				cv.put("updatebookid", updatebookid);                
				cv.put("updatebookidstatus", updatebookstatus);
				cv.put("updatemcqidstatus", updatemcqstatus);
				cv.put("updateuserid", UserId);
				l = db.insert("updatebookmcq", null, cv);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			db.close();
			return l;
		}
		
		/**
		 * Reads every confirm row of the user and turns each into a map. Each map goes to
		 * AddToList.addToLibraryList along with library_bean, and the same list object passed in
		 * is returned, so the caller's list is filled in place.
		 */
		public ArrayList<Object> getBooksActivation(Context context,int id,ArrayList<Object> library_bean)
		{
			DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			try
			{
				// id is an int, so the concatenated condition is always a plain numeric
				// comparison.
				Cursor c = db.rawQuery("SELECT * FROM confirm WHERE user_id ="+id,null);
				Log.i("GetCount in GetBooks","Count  "+c.getCount());
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
						HashMap<String,Object> hashMap = new HashMap<String,Object>();
						// Positions 1–14, 16 and 17 are read by index and depend on the confirm
						// table's column order. Position 15 is not read, and filesize is the only
						// column looked up by name.
						hashMap.put("Book_id",c.getString(1));	
						hashMap.put("title",c.getString(2));
						hashMap.put("Author",c.getString(3));
						hashMap.put("FilePath",c.getString(4)); 
						hashMap.put("ThumbnailUrl",c.getString(5));
						hashMap.put("Description",c.getString(6));
						hashMap.put("ActivationCode",c.getString(7)); 
						hashMap.put("FileType",c.getString(8));
						hashMap.put("Status",c.getString(9));
						hashMap.put("RackThumnailUrl", c.getString(10));
						hashMap.put("McqId",c.getString(11));
						hashMap.put("McqName",c.getString(12));
						hashMap.put("AssessmentPath",c.getString(13));
						hashMap.put("AssessmentName",c.getString(14));
						hashMap.put("AssessmentId",c.getString(16));
						hashMap.put("ExpiryDate",c.getString(17));
						hashMap.put("FileSize", c.getString(c.getColumnIndex("filesize")));
						
						Log.i("HashMap after Expiry Date",c.getString(17)+""+"Book Id"+c.getString(1)+"Book Name"+c.getString(2));
					
						// What ends up in library_bean for each map is decided by AddToList, not
						// here.
						AddToList.addToLibraryList(hashMap, library_bean);
							
						
					}
					while(c.moveToNext());
				}
			c.close();	
	        db.close();   
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return library_bean;	
		}
		
		/**
		 * Adds one confirm row per activated book as a plain insert, unlike insertMCQ, which
		 * replaces on conflict. UpdateConfirmInfo, updateBookPath, updateSpecificMCQPath and
		 * updateMCQPath change these rows later. DeleteBookConfirm, DeleteSpecialMCQBook and
		 * DeleteUserBooks remove them.
		 */
		public void insertConfirmActivation(Context context, int userid, String BookId,String BookName, String Author,String FilePath, String ThumbnailUrl,String Description, String ActivationCode,String FileType, String DownloadStatus,String RackThumbnailUrl,String MCQId,String MCQName,String AssesmentPath,String AssesmentName,String MCQTestStatus,String AssesmentID, String Expirydate,String FileSize )
		{
			DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
			SQLiteDatabase db = dbh.getWritableDatabase();
			try
			{
				ContentValues cv = new ContentValues();
				cv.put("user_id", userid);
				cv.put("book_id",BookId);                
				cv.put("book_name",BookName);
				cv.put("book_author",Author);
				cv.put("book_path",FilePath);
				cv.put("book_thumbnail_path",ThumbnailUrl);
				cv.put("book_description",Description);
				cv.put("book_activation_code",ActivationCode);
				cv.put("book_file_type", FileType);
				cv.put("book_download_status",DownloadStatus);
				cv.put("book_rack_thumbnail",RackThumbnailUrl);
				cv.put("book_mcq_id",MCQId);
				cv.put("book_mcq_name",MCQName);
				cv.put("book_assessment_path",AssesmentPath);
				cv.put("book_assessment_name",AssesmentName);
				cv.put("book_test_status",MCQTestStatus);
				cv.put("book_assessment_id", AssesmentID);
			    cv.put("book_expiry_date",Expirydate);
			    cv.put("filesize",FileSize);
				// The database is closed only inside the try, after a successful insert call.
				db.insert("confirm", null, cv);
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
		}
		
		/**
		 * userid is an Integer, so a null is stored as SQL NULL instead of failing on unboxing.
		 * DeleteUserBooks later matches user_id_mcq against a numeric id.
		 */
		public void insertMCQ(Context context,String McqId,String McqBookName,String AsseBookName,String AssePath,String AsseIdMcq,String CanMcq,Integer userid)
		{
			DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
			SQLiteDatabase db = dbh.getWritableDatabase();
			try
			{
				ContentValues cv = new ContentValues();
				cv.put("mcq_id", McqId);
				cv.put("mcq_book_name",McqBookName);                
				cv.put("assessment_book_name",AsseBookName);
				cv.put("assessment_book_path",AssePath);
				cv.put("assessment_book_id",AsseIdMcq);
				cv.put("mcq_test_status",CanMcq);
				cv.put("user_id_mcq",userid);
			
				// With CONFLICT_REPLACE, a row that clashes with a unique or primary key defined
				// on the mcq table replaces the existing row instead of failing.
				db.insertWithOnConflict("mcq", null, cv,SQLiteDatabase.CONFLICT_REPLACE);
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
		}
		/**
		 * Appends a serverdate row without clearing earlier ones, so the table can hold several
		 * dates. deleteTable("serverdate") empties it.
		 */
		public void insertserverDate(Context context,String sdate)
		{
			DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
			SQLiteDatabase db = dbh.getWritableDatabase();
			try
			{
				ContentValues cv = new ContentValues();
				cv.put("server_date", sdate);
				db.insert("serverdate", null, cv);
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
		}
		
		/**
		 * Records a question number and result for an assessment. Repeated calls add rows, and
		 * deleteTableAssessmentRetest removes all of them for that assessment id.
		 */
		public void insertAssesmentRetest(Context context,String assID,int qus,int res)
		{
			DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
			SQLiteDatabase db = dbh.getWritableDatabase();
			try
			{
				ContentValues cv = new ContentValues();
				cv.put("assessment_book_id",assID);
				cv.put("assessment_ques_no", qus);
				cv.put("assessment_result", res);
				db.insert("assessmentresume", null, cv);
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
		}
		 
		/*Update book path and download status*/	
		
		 public void UpdateConfirmInfo(Context context,String bookId,String FilePath,String status)
		 {
			 try
			 {
					// Sets path and download status on every confirm row with this book_id,
					// whatever user_id those rows carry.
					DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
					SQLiteDatabase db = dbh.getWritableDatabase();
					String update="UPDATE confirm SET book_path = ?,book_download_status = ? WHERE book_id =?";
					// Prints the statement with its placeholders, not the bound values.
					System.out.println("query==>"+update);
					db.execSQL(update, new Object[]{String.valueOf(FilePath), String.valueOf(status), String.valueOf(bookId)});
					db.close();
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }						
										
		 }
		
		 /**
		  * bookId is matched against mcq_assessment_id. insertDownloadedBookMCQ stores that column
		  * as the assessment id with the user id appended, so the caller must pass that composite
		  * value.
		  */
		 public void UpdateTestStatus(Context context,String bookId,String status)
		 {
			 try
			 {
					DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
					SQLiteDatabase db = dbh.getWritableDatabase();
					String update="UPDATE downloadedbookmcq SET book_test_status = ? WHERE mcq_assessment_id =?";
					System.out.println("query==>"+update);
					db.execSQL(update, new Object[]{String.valueOf(status), String.valueOf(bookId)});
					db.close();
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }						
										
		 }
		 
		 /**
		  * Same key as UpdateTestStatus, but it sets mcq_download_status on downloadedbookmcq.
		  */
		 public void UpdateDownloadStatusMCQ(Context context,String bookId,String status)
		 {
			 try
			 {
					DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
					SQLiteDatabase db = dbh.getWritableDatabase();
					String update="UPDATE downloadedbookmcq SET mcq_download_status = ? WHERE mcq_assessment_id =?";
					System.out.println("query==>"+update);
					db.execSQL(update, new Object[]{String.valueOf(status), String.valueOf(bookId)});
					db.close();
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }						
										
		 }
		 
		 /**
		  * Matches downloadedbook.mcq_id. insertDownloadedBook writes that column as the MCQ id
		  * with the user id appended.
		  */
		 public void UpdateTestStatusSpecialMCQ(Context context,String bookId,String status)
		 {
			 try
			 {
					DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
					SQLiteDatabase db = dbh.getWritableDatabase();
					String update="UPDATE downloadedbook SET book_test_status = ? WHERE mcq_id =?";
					System.out.println("query==>"+update);
					db.execSQL(update, new Object[]{String.valueOf(status), String.valueOf(bookId)});
					db.close();
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }						
										
		 }
		 
		 /**
		  * bookid is bound both as the new book_id and in the WHERE, so the matched rows keep
		  * their book_id. The eleven values in the array follow the SET list in order, with the
		  * WHERE value last.
		  */
		 public void updateBookPath(Context context,String filepath,String bookid,String bookname,String bookauthor,String bookthumbnail_path,
				 String book_description,String book_filetype,String book_expiry_date,String bookfilesize,String mcq_id )
		 {
			 try
			 {
					DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
					SQLiteDatabase db = dbh.getWritableDatabase();
					String update="UPDATE confirm SET book_path = ?,"
									+"book_name = ?,"
												+"book_id = ?,"
															+"book_author = ?,"
																+"book_thumbnail_path = ?,"
																					+"book_description = ?,"
																							+"book_file_type = ?,"
																									+"book_expiry_date = ?,"
																										+"filesize = ?,"
																											 	+"book_mcq_id = ?"+
			 																 							 					" WHERE book_id =?";
			 																 							 	
					System.out.println("query==>"+update);
					db.execSQL(update, new Object[]{String.valueOf(filepath), String.valueOf(bookname), String.valueOf(bookid),
							String.valueOf(bookauthor), String.valueOf(bookthumbnail_path), String.valueOf(book_description),
							String.valueOf(book_filetype), String.valueOf(book_expiry_date), String.valueOf(bookfilesize),
							String.valueOf(mcq_id), String.valueOf(bookid)});
					db.close();
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }						
										
		 }
		 
		 /**
		  * Rows are found by assessment_book_id. The bound array follows the SET list (name before
		  * id), not the parameter order (id before name), so the two must be reordered together
		  * when editing.
		  */
		 public void updateAssociateMCQPath(Context context,String mcqid,String mcqname,String associateassessmentid,String associateassessmentname,
				 String associateassessmentpath)
		 {
			 try
			 {
					DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
					SQLiteDatabase db = dbh.getWritableDatabase();
					String update="UPDATE mcq SET mcq_id = ?,"
									+"mcq_book_name = ?,"
												+"assessment_book_name = ?,"
															+"assessment_book_id = ?,"
																+"assessment_book_path = ?"
																 +" WHERE assessment_book_id =?";
					System.out.println("query==>"+update);
					db.execSQL(update, new Object[]{String.valueOf(mcqid), String.valueOf(mcqname), String.valueOf(associateassessmentname),
							String.valueOf(associateassessmentid), String.valueOf(associateassessmentpath), String.valueOf(associateassessmentid)});
					db.close();
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }						
										
		 }
		 
		
		 /**
		  * Points every confirm row of the book at the given MCQ id.
		  */
		 public void updateSpecificMCQPath(Context context,String mcqid,String bookid)
		 {
			 try
			 {
					DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
					SQLiteDatabase db = dbh.getWritableDatabase();
					String update="UPDATE confirm SET book_mcq_id = ?"
																+" WHERE book_id =?";
					System.out.println("query==>"+update);
					db.execSQL(update, new Object[]{String.valueOf(mcqid), String.valueOf(bookid)});
					db.close();
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }						
										
		 }
		 
		 
		 /**
		  * Updates every confirm row linked to mcqid. book_mcq_id is set to that same mcqid, so
		  * the rows stay linked, but book_id is overwritten with bookid on all of them. Fifteen
		  * values are bound, in the same order as the SET list.
		  */
		 public void updateMCQPath(Context context,String bookpath,String bookid,String bookname,String bookauthor,
				 String bookthumbnailpath,String bookdescription,String bookfiletype,String bookexpirydate,String mcqid,String mcqname,
				 		String assessmentid,String assessmentname,String assessmentpath,String filesize)
		 {
			 try
			 {
					
					DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);		
					SQLiteDatabase db = dbh.getWritableDatabase();
					String update="UPDATE confirm SET book_path = ?,"
																		+"book_name = ?,"
																		+"book_author = ?,"
																		+"book_thumbnail_path = ?,"
																		+"book_description = ?,"
																		+"book_file_type = ?,"
																		+"book_mcq_id = ?,"
																		+"book_id = ?,"
																		+"book_mcq_name = ?,"
																		+"book_assessment_id = ?,"
																		+"book_assessment_name = ?,"
																		+"book_assessment_path = ?,"
																		+"book_expiry_date = ?,"
																		+"filesize = ?"
																		+" WHERE book_mcq_id =?";
					System.out.println("query==>"+update);
					db.execSQL(update, new Object[]{String.valueOf(bookpath), String.valueOf(bookname), String.valueOf(bookauthor),
							String.valueOf(bookthumbnailpath), String.valueOf(bookdescription), String.valueOf(bookfiletype),
							String.valueOf(mcqid), String.valueOf(bookid), String.valueOf(mcqname), String.valueOf(assessmentid),
							String.valueOf(assessmentname), String.valueOf(assessmentpath), String.valueOf(bookexpirydate),
							String.valueOf(filesize), String.valueOf(mcqid)});
					db.close();
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }						
										
		 }
		
		 /**
		  * Adds one downloadedbook row. DevMacAdrs goes into book_info, which getMacId reads back.
		  */
		 public void insertDownloadedBook(Context context,LibraryBean bookdetails,String DevMacAdrs)
		 {
								
				DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
				SQLiteDatabase db = dbh.getReadableDatabase();
											
				try {
					ContentValues cv = new ContentValues();
					// The stored id is the book id followed directly by the "UserId" preference.
					// With book id 42 and user id 7 it becomes "427". Lookups by book_id or mcq_id
					// in downloadedbook need that composite form.
					String book_userid = String.valueOf(bookdetails.getBookid())+AELUtil.getPreference(context, "UserId", 0);
					String book_useridmcq = String.valueOf(bookdetails.getMcqid())+AELUtil.getPreference(context, "UserId", 0);
					AELUtil.log("Reader db book_userid" + book_userid);
					cv.put("book_id", book_userid); 
					cv.put("book_name", bookdetails.getBookName());
					cv.put("book_author", bookdetails.getAuthor());
					cv.put("book_path",bookdetails.getPath());
					cv.put("book_thumbnail_path",bookdetails.getThumbnailUrl());
					cv.put("book_info",DevMacAdrs);
					cv.put("book_type",bookdetails.getFileType());
					cv.put("mcq_id", book_useridmcq);
											
					//Insertion Operation
					db.insert("downloadedbook",null, cv);
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
									
					 
		 }
		 
		 /**
		  * Adds one downloadedbookmcq row. mcq_id is stored bare, which DeleteBookMCQ matches,
		  * while mcq_assessment_id gets the user id appended, which UpdateTestStatus,
		  * UpdateDownloadStatusMCQ, updateExtractedPathMCQ and getExtractedPathMCQ match.
		  */
		 public void insertDownloadedBookMCQ(Context context,MCQBean mcqdetails,String DevMacAdrs)
		 {
								
				DBHelper dbh = new DBHelper(context,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
				SQLiteDatabase db = dbh.getReadableDatabase();
											
				try {
					String mcq_userid = String.valueOf(mcqdetails.getAssessmentid())+AELUtil.getPreference(context, "UserId", 0);
					ContentValues cv = new ContentValues();
					cv.put("mcq_id", mcqdetails.getMcqid());
					cv.put("mcq_name", mcqdetails.getMcqname());
					cv.put("mcq_assessment_id", mcq_userid);
					cv.put("mcq_assessment_path", mcqdetails.getAssessmentpath());
					cv.put("mcq_assessment_name", mcqdetails.getAssessmentname());
																	
					db.insert("downloadedbookmcq",null, cv);
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		 }
		 
		
		public void updateExtractedPathForSampleBook(Context mcontext, String extracted_path, String book_id)
		{
			// Runs the same update as updateExtractedPath. There is no try/catch here, so a
			// database error reaches the caller.
			DBHelper dbh = new DBHelper(mcontext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("extracted_path", extracted_path);			
			//Update Operation
			db.update("downloadedbook",cv,"book_id =?",new String[]{String.valueOf(book_id)});
			db.close();
			
			
		}
		
		public void updateExtractedPath(Context mcontext, String extracted_path, String book_id)
		{
			// Sets extracted_path on every downloadedbook row with this book_id. Errors are not
			// caught, and no row changes when the id is not stored.
			DBHelper dbh = new DBHelper(mcontext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("extracted_path", extracted_path);			
			//Update Operation
			db.update("downloadedbook",cv,"book_id =?",new String[]{String.valueOf(book_id)});
			db.close();		 		   
		}
		
		public void updateExtractedPathSpecialMCQ(Context mcontext, String extracted_path, String mcq_id)
		{
			// Same as updateExtractedPath, keyed on downloadedbook.mcq_id instead of book_id.
			DBHelper dbh = new DBHelper(mcontext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("extracted_path", extracted_path);			
			//Update Operation
			db.update("downloadedbook",cv,"mcq_id =?",new String[]{String.valueOf(mcq_id)});
			db.close();		 		   
		}
		
		public void updateExtractedPathMCQ(Context mcontext, String extracted_path, String mcq_id)
		{ 
			// Writes mcq_extract_path on downloadedbookmcq, keyed on the composite
			// mcq_assessment_id.
			DBHelper dbh = new DBHelper(mcontext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			ContentValues cv = new ContentValues();
			Log.i("Updated extracted path", extracted_path);
			cv.put("mcq_extract_path", extracted_path);			
			//Update Operation
			db.update("downloadedbookmcq",cv,"mcq_assessment_id =?",new String[]{String.valueOf(mcq_id)});
			db.close();		 		   
		}		
		
		
		public void updateThumbPath(Context mcontext, String thumb, String book_id)
		{
			// Replaces the thumbnail path on downloadedbook rows with this book_id. Errors are not
			// caught.
			DBHelper dbh = new DBHelper(mcontext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("book_thumbnail_path", thumb);			
			//Update Operation
			db.update("downloadedbook",cv,"book_id =?",new String[]{String.valueOf(book_id)});
			db.close();
		 		   
		}
		
		public String getExtractedPath(Context ctx, String book_id)
		{
			// Returns "" when no row matches or the query fails. When several rows share the id,
			// the last row read wins. A NULL column comes back as null, because getString returns
			// null for NULL.
			String extractedPath = "";
			DBHelper dbh = new DBHelper(ctx,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			try
			{
				Cursor c = db.rawQuery("SELECT extracted_path FROM downloadedbook WHERE "+
						"book_id=?",new String[]{String.valueOf(book_id)});
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
						extractedPath = c.getString(0);
					}
					while(c.moveToNext());
				}
				c.close();
				db.close();
			}
			catch(Exception e)
			{ 
				e.printStackTrace();
			}
			return extractedPath;	
		}
		
		public String getExtractedPathSpecialMCQ(Context ctx, String mcq_id)
		{
			// Same lookup as getExtractedPath, keyed on mcq_id.
			String extractedPath = "";
			DBHelper dbh = new DBHelper(ctx,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			try
			{
				Cursor c = db.rawQuery("SELECT extracted_path FROM downloadedbook WHERE "+
						"mcq_id=?",new String[]{String.valueOf(mcq_id)});
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
						extractedPath = c.getString(0);
					}
					while(c.moveToNext());
				}
				c.close();
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return extractedPath;	
		}
		
		public String getExtractedPathMCQ(Context ctx, String assessment_id)
		{
			// Reads downloadedbookmcq.mcq_extract_path by the composite assessment id. The last
			// matching row wins, and "" is returned when none match.
			String extractedPath = "";
			DBHelper dbh = new DBHelper(ctx,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			try
			{
				Cursor c = db.rawQuery("SELECT mcq_extract_path FROM downloadedbookmcq WHERE "+
						"mcq_assessment_id=?",new String[]{String.valueOf(assessment_id)});
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
						extractedPath = c.getString(0);
						Log.i("count book"+assessment_id, ""+extractedPath);
					}
					while(c.moveToNext());
				}
				c.close();
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return extractedPath;	
		}
		
		public String getMacId(Context ctx, String id)
		{
			// Returns the book_info text stored by insertDownloadedBook for this book_id, or ""
			// when no row matches.
			String macId = "";
			DBHelper dbh = new DBHelper(ctx,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			try
			{
				Cursor c = db.rawQuery("SELECT book_info FROM downloadedbook WHERE "+
						"book_id=?",new String[]{String.valueOf(id)});
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
						macId = c.getString(0);
					}
					while(c.moveToNext());
				}
				c.close();
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return macId;
		}	
		
		/**
		 * Builds {"User_Id", "book_Id", "bookmarkInfo": [...]}, with one entry per bookmark row
		 * and its values as strings. With no rows, bookmarkInfo is an empty array. If a put throws
		 * partway, the partly filled object is still returned.
		 */
		public JSONObject getBookmarkData(Context mContext,String bookid,int UserId)
		{
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			JSONArray array = new JSONArray();
			JSONObject object = new JSONObject();
			try
			{
				// The result can be passed to getAddNotesData as bookMarkJson to gain a noteInfo
				// array beside bookmarkInfo.
				Cursor c = db.rawQuery("SELECT * FROM bookmark WHERE "+
						"book_id=?",new String[]{String.valueOf(bookid)});
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("Chapter_Id",c.getString(c.getColumnIndex("chapter_id")));
						jsonObject.put("Current_Page",c.getString(c.getColumnIndex("page_number")));
						jsonObject.put("Total_Page",c.getString(c.getColumnIndex("total_page")));
						array.put(jsonObject);
					}
					while(c.moveToNext());
				}
				object.put("User_Id", UserId);
				object.put("book_Id", bookid);  
				object.put("bookmarkInfo", array);
				c.close();
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return object;
			
		}
		
		public JSONObject getAddNotesData(Context mContext,String book_id,JSONObject bookMarkJson)
		{
			// A null bookMarkJson makes the put throw, the catch prints it and null is returned.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			JSONArray array = new JSONArray();
			try
			{
				Cursor c = db.rawQuery("SELECT * FROM addnote WHERE "+
						"book_id=?",new String[]{String.valueOf(book_id)});
				// moveToNext from the initial before-first position reads the first row, so an
				// empty cursor just skips the loop, with no count check needed.
				while(c.moveToNext())
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("Chapter_Id",c.getString(c.getColumnIndex("chapter_id")));
					jsonObject.put("Current_Page",c.getString(c.getColumnIndex("page_number")));
					jsonObject.put("Total_Page",c.getString(c.getColumnIndex("total_page")));
					jsonObject.put("Notes_Values",c.getString(c.getColumnIndex("add_note")));
					array.put(jsonObject);
				}
				// The book's addnote rows go beside bookmarkInfo as "noteInfo", one entry per row.
				bookMarkJson.put("noteInfo", array);
				c.close();
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return bookMarkJson;
		}
		
		public void DeleteDB(Context mContext, String bookid)
		{ 
			// Removes the book's notes, bookmarks and highlights as three separate deletes without
			// a transaction or catch. An error in a later delete leaves the earlier ones applied
			// and reaches the caller.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.delete("addnote", "book_id=?", new String[]{String.valueOf(bookid)});
			db.delete("bookmark", "book_id=?", new String[]{String.valueOf(bookid)});
			db.delete("highlight", "book_id=?", new String[]{String.valueOf(bookid)});
			db.close();
		}		
		
		public void DeleteSyncDB(Context mContext, String bookid, String notes_bookid)
		{ 
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			// Only what the server copy carries: bookmarks (under book id plus user id) and addnote
			// notes (under the bare book id). Highlights stay.
			db.delete("bookmark", "book_id=?", new String[]{String.valueOf(bookid)});
			db.delete("addnote", "book_id=?", new String[]{String.valueOf(notes_bookid)});
			db.close();
		}
		
		public void DeleteDBMCQ(Context mContext, String mcqid)
		{
			// Removes mcq rows by mcq_id. DeleteDBMCQAssessId removes them by assessment_book_id
			// instead.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.delete("mcq", "mcq_id=?", new String[]{String.valueOf(mcqid)});
			db.close();
		}
		
		public void DeleteDBMCQAssessId(Context mContext, String assessid)
		{
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.delete("mcq", "assessment_book_id=?", new String[]{String.valueOf(assessid)});
			db.close();
		}
		
		public void DeleteBook(Context mContext, String bookid,String bookName)
		{ 
			// Removes the downloadedbook row, the RecentlyReadBook rows matched on file name and
			// the lastredbookDetails rows matched on file id.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION); 
			SQLiteDatabase db = dbh.getWritableDatabase();  
			db.delete("downloadedbook", "book_id=?", new String[]{String.valueOf(bookid)});
			// Doubling each apostrophe keeps the quoted literal intact: Tom's becomes 'Tom''s'. A
			// null bookName throws here, after the downloadedbook row is already gone.
			db.delete("RecentlyReadBook", "file_Name='"+bookName.replaceAll("'", "''")+"'", null);
			db.delete("lastredbookDetails","file_id='"+bookid.replaceAll("'", "''")+"'",null);
			Log.i("BookId after logout",bookid.replaceAll("'", "''"));
			db.close();
		}	
		public void DeleteBookSpecialMCQDB(Context mContext, String bookid,String bookName)
		{ 
			
			// Same as DeleteBook minus the downloadedbook delete, clearing only the recently-read
			// and last-read entries.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION); 
			SQLiteDatabase db = dbh.getWritableDatabase();  
			db.delete("RecentlyReadBook", "file_Name='"+bookName.replaceAll("'", "''")+"'", null);
			db.delete("lastredbookDetails","file_id='"+bookid.replaceAll("'", "''")+"'",null);
			Log.i("BookId after logout",bookid.replaceAll("'", "''"));
			db.close(); 
		}
		public void DeleteBookSpecialMCQ(Context mContext, String mcqid)
		{ 
			// Removes downloadedbook rows by mcq_id, the composite id written by
			// insertDownloadedBook.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION); 
			SQLiteDatabase db = dbh.getWritableDatabase();  
			db.delete("downloadedbook", "mcq_id=?", new String[]{String.valueOf(mcqid)});
			db.close();
		}		
		public void DeleteBookConfirm(Context mContext, String bookid,String valid)
		{ 
			// A confirm row is removed only when both book_id and book_expiry_date match, so rows
			// of the same book with another expiry date stay.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION); 
			SQLiteDatabase db = dbh.getWritableDatabase();
			AELUtil.log("The Book Id Value in confirm Table"+bookid);
			db.delete("confirm", "book_id=? AND book_expiry_date=?", new String[]{String.valueOf(bookid), String.valueOf(valid)});
			db.close();
		}
		
		public void DeleteSpecialMCQBook(Context mContext, String mcqid)
		{ 
			// Removes every confirm row linked to the MCQ id, whatever its book_id.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION); 
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.delete("confirm", "book_mcq_id=?", new String[]{String.valueOf(mcqid)});
			db.close();
		}
		
		public void DeleteBookMCQ(Context mContext, String mcqid)
		{ 
			// Matches downloadedbookmcq.mcq_id, which insertDownloadedBookMCQ stores without the
			// user id.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION); 
			SQLiteDatabase db = dbh.getWritableDatabase();  
			db.delete("downloadedbookmcq", "mcq_id=?", new String[]{String.valueOf(mcqid)});
			db.close();
		}
		
		public void DeleteUserBooks(Context mContext, int userId)
		{ 
			// userId is an int, so the concatenated conditions are numeric. Rows in userinfo,
			// confirm and mcq are removed, while downloadedbook and the highlight, note and
			// bookmark tables are left as they are.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION); 
			SQLiteDatabase db = dbh.getWritableDatabase();  
			db.delete("userinfo", "user_id="+userId, null);
			db.delete("confirm", "user_id="+userId, null);
			db.delete("mcq","user_id_mcq="+userId,null);
			db.close();
		}
		
		public void deleteAllTable(Context mContext)
		{ 
			// Empties addnote, bookmark, userinfo and downloadedbook completely. highlight,
			// confirm, mcq and the other tables keep their rows.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("DELETE FROM addnote");
			db.execSQL("DELETE FROM bookmark");
			db.execSQL("DELETE FROM userinfo");
			db.execSQL("DELETE FROM downloadedbook");
			db.close();
		}
		public void deleteTableAssessmentRetest(Context mContext,String assessmentid)
		{ 
			// Removes every saved question and result row of one assessment, as added by
			// insertAssesmentRetest.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.delete("assessmentresume", "assessment_book_id=?", new String[]{String.valueOf(assessmentid)});
			db.close();
		}
		
		public void deleteTable(Context mContext,String tablename)
		{ 
			// The name is pasted into the statement as is, so it must be an existing table.
			// Otherwise execSQL throws, and nothing here catches it.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("DELETE FROM "+tablename);
			db.close();
		}
		
		public ArrayList<HashMap<String, String>> getDownloadedDetails(Context mContext)
		{
			// One map per downloadedbook row, holding "bookid" (the stored id, composite for rows
			// from insertDownloadedBook) and "bookname". The list is empty when there are no rows
			// or the query fails.
			ArrayList<HashMap<String,String>> ls = new ArrayList<HashMap<String, String>>();
			
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			
			try
			{	
				Cursor c = db.rawQuery("SELECT book_id,book_name FROM downloadedbook",null);
				
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
						HashMap<String,String> hs = new HashMap<String, String>();  
						String book_id = c.getString(c.getColumnIndex("book_id"));
						String bookname = c.getString(c.getColumnIndex("book_name"));
						hs.put("bookid", book_id);
						hs.put("bookname", bookname);
						ls.add(hs);
					}
					while(c.moveToNext());
				}
				c.close();
				db.close();
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return ls;
		}
		
		
		public String selectVideo(Context mContext, String bookname, String chapName)
		{
			// The bookname argument is matched against the filename column. The last matching
			// row's posterImage is returned, or "" when none match.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			String posterImage="";
			try
			{
				Cursor c = db.rawQuery("SELECT posterImage FROM videocontentdetails WHERE filename=? AND "
						+"chaptername=?",new String[]{String.valueOf(bookname), String.valueOf(chapName)});
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
						// A NULL posterImage makes toString throw. The empty catch then returns
						// the value from an earlier row, or "" if it was the first, without
						// logging.
						posterImage = c.getString(0).toString();
					}
					while(c.moveToNext());
				}
				c.close();
				db.close();
			}
			catch(Exception e)
			{
				
			}
			
			return posterImage;
		}
		
		
		public String selectImgPath(Context mContext, String fileid,int imgCount,String chapName)
		{
			// imgCount is bound as its decimal text, so 3 is sent as "3". The last matching
			// imgpathdetails is returned, or "" when none match.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			String ImagePath="";
			
			try
			{
				Cursor c = db.rawQuery("SELECT imgpathdetails FROM imagecontentdetails"
										+" WHERE book_id=? AND imgcount=? AND " 
										+"chaptername=?",new String[]{String.valueOf(fileid), String.valueOf(imgCount), String.valueOf(chapName)});
				
				if(c.getCount()>0)
				{
					c.moveToFirst();
					do
					{
					    ImagePath = c.getString(0);
					}
					while(c.moveToNext());
				}
				c.close();
				db.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return ImagePath;
		}
		
		public void DeleteAudioVideoImagesDB(Context mContext, String bookid)
		{
			// Clears the book's audio, video, video path and image records as four separate
			// deletes, with errors reaching the caller.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.delete("audiocontentdetails", "book_id=?", new String[]{String.valueOf(bookid)});
			db.delete("videocontentdetails", "book_id=?", new String[]{String.valueOf(bookid)});
			db.delete("videopathopsdetails", "book_id=?", new String[]{String.valueOf(bookid)});
			db.delete("imagecontentdetails", "book_id=?", new String[]{String.valueOf(bookid)});
			db.close();
			
		}
		public void DeleteTotalPageCount(Context mContext, String bookid)
		{
			// Removes the stored page count and the last-read entry of a book. The file_id here is
			// bound as a parameter, unlike DeleteBook.
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.delete("totalpagecount", "book_id=?", new String[]{String.valueOf(bookid)});
			db.delete("lastredbookDetails", "file_id=?", new String[]{String.valueOf(bookid)});
			db.close();
			
		}
		public ArrayList<String> getSideLoadBookList(Context mContext)
		{
			// Returns just the file name of each sideloaded book's path, for example "a.epub" for
			// "/books/a.epub".
			DBHelper dbh = new DBHelper(mContext,LektzDB.DB_NAME,null,LektzDB.DB_VERSION);
			ArrayList<String> bookList = new ArrayList<String>();
			SQLiteDatabase db = dbh.getReadableDatabase();
			// In LIKE, '_' matches any one character, and SQLite's LIKE ignores ASCII case, so
			// both "sideload_1" and "SideloadX1" match.
			String sql = "SELECT * FROM downloadedbook where book_id like 'sideload_%'";
			// The query runs outside the try, so a failure here reaches the caller instead of
			// being printed.
			Cursor cursor = db.rawQuery(sql, null);
			try
			{
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					do
					{						
							// column 3 holds the book path
							bookList.add(new File(cursor.getString(3)).getName());
					} while (cursor.moveToNext());
				}
				cursor.close();
				db.close(); 
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return bookList; 
		}
}
