/*
 * Maintains rows in the addnote table of the same database AddBookmark uses: it inserts plain or
 * chapter-aware notes, replaces a note's text, and deletes by note id or by title and position.
 * Each call opens a writable database, runs one statement and closes it. The positional deletes
 * match book_title rather than book_id, so callers must pass the title stored at insert time.
 */
package com.minodex.techmax.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;

public class AddNote {
	DBHelper dbh;
	Context con;

	public AddNote(Context con) {
		this.con = con;
		dbh = new DBHelper(this.con, LektzDB.DB_NAME, null,
				LektzDB.DB_VERSION);
	}

	/**
	 * This variant leaves chapter_id and chapter_title unset. The addnote_id comes from the caller
	 * and is not generated here.
	 */
	public void insert(int addnote_id, String book_id, int fld_pagenumber,String fld_booktitle, int fld_totalpage, String fld_dattime,
			String text) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {

			ContentValues cv = new ContentValues();
			cv.put("addnote_id", addnote_id);
			cv.put("book_id", book_id);
			cv.put("page_number", fld_pagenumber);
			cv.put("book_title", fld_booktitle);
			cv.put("total_page", fld_totalpage);
			cv.put("date_time", fld_dattime);
			cv.put("add_note", text);
			db.insert("addnote", null, cv);
 			db.close();
		} catch (Exception e) {
		}
	}

	public void insertEpub(int addnote_id, int fld_pagenumber,int fld_chapterindex, String fld_booktitle,
			String fld_chaptertitle, int fld_totalpage, String fld_dattime,
			String text , String bookid) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		try {

			ContentValues cv = new ContentValues();
			cv.put("book_id", bookid);
			cv.put("addnote_id", addnote_id);
			cv.put("page_number", fld_pagenumber);
			cv.put("chapter_id", fld_chapterindex);
			cv.put("book_title", fld_booktitle);
			cv.put("total_page", fld_totalpage);
			cv.put("date_time", fld_dattime);
			cv.put("chapter_title", fld_chaptertitle);
			cv.put("add_note", text);
			db.insert("addnote", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Only the add_note text of the row with this noteId changes; the other parameters are
	 * ignored. No try block here, so database errors reach the caller.
	 */
	public void update(int currentIndex, String bookname, int size, String currentDateTimeString, String text, int noteId) {
		SQLiteDatabase db = dbh.getWritableDatabase();
    	ContentValues args = new ContentValues();
        args.put("add_note", text);
        
        db.update("addnote", args,"addnote_id="+noteId,null);
        db.close();
	}
	
	public void delete(int noteid) {
		try {
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from addnote where "
					+ "addnote_id=" + noteid);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void delete(int currentPageIndex, String bookname, String currentDateTimeString, String old_text) {
		
	}

	/**
	 * Removes notes for a title at one chapter and page; the title is bound as a parameter and the
	 * integers are appended to the SQL.
	 */
	public void delete(String booktitle, int chapteridex, int pagenumber) {
		try {
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from addnote where "
					+ "book_title=? and "
					+ "chapter_id=" + chapteridex + " and "
					+ "page_number=" + pagenumber, new Object[] { String.valueOf(booktitle) });
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Without a chapter filter, this removes the notes on that page number in every chapter of the
	 * title.
	 */
	public void delete(String booktitle, int pagenumber) {
		try {
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from addnote where "
					+ "book_title=? and "
					+ "page_number=" + pagenumber, new Object[] { String.valueOf(booktitle) });
			db.close();
		} catch (Exception e) {
		}
	}
}
