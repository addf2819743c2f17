/*
 * Writes and removes rows in the bookmark table of the app's SQLite database, reached through a
 * DBHelper built with LektzDB.DB_NAME and LektzDB.DB_VERSION. Every method gets a writable
 * database, runs one statement and then closes it, so calls can come in any order on the same
 * instance. Exceptions are swallowed, except in deleteTechmaxBookmark, which prints the stack
 * trace.
 */
package com.minodex.techmax.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;

public class AddBookmark {
	DBHelper dbh;
	Context con;
	
	public AddBookmark(Context con) {
		this.con = con;
		dbh = new DBHelper(this.con, LektzDB.DB_NAME, null,
				LektzDB.DB_VERSION);
	}
	
	/**
	 * Stores one bookmark keyed by book_id with its page and chapter position; total_page is kept
	 * so the page can later be rescaled, as CheckBookmarkedPage.changeButtonBackground does.
	 */
	public void insertEpub(int fld_pagenumber, int fld_chapterindex, String fld_booktitle,
			String fld_chaptertitle, int fld_totalpage, String fld_dattime , String bookid) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {

			ContentValues cv = new ContentValues();
			cv.put("book_id", bookid);
			cv.put("page_number", fld_pagenumber);
			cv.put("chapter_id", fld_chapterindex);
			cv.put("book_title", fld_booktitle);
			cv.put("total_page", fld_totalpage);
			cv.put("date_time", fld_dattime);
			cv.put("chapter_title", fld_chaptertitle);
			db.insert("bookmark", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}
	public void delete(String bookID,int pagenumber) {
		try{
			SQLiteDatabase db = dbh.getWritableDatabase();
			// The book id is bound as a parameter and the page number is appended as an integer;
			// every row matching both is removed, so duplicate bookmarks go together.
			db.execSQL("delete from bookmark where book_id=? and page_number="+pagenumber, new Object[] { String.valueOf(bookID) });
			db.close();
		}catch(Exception e){
		}
	}

	public void delete(String bookid, int chapteridex, int pagenumber) {
		try{
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from bookmark where book_id=? and chapter_id="+chapteridex+" and page_number="+pagenumber, new Object[] { String.valueOf(bookid) });
			db.close();
		}catch(Exception e){
		}
	}
	public void deleteTechmaxBookmark(String bookid, int pagenumber) {
		try {
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("DELETE FROM bookmark WHERE "
					+ "book_id=? AND "
					+ "page_number=" + pagenumber, new Object[] { String.valueOf(bookid) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
