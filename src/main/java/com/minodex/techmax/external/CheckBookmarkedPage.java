/*
 * Loads a book's bookmarked pages from the bookmark table into a static map, then sets a bookmark
 * ImageButton's icon and tag for the current page. Either constructor clears the map and refills
 * it with page_number to total_page pairs, so every caller sees the most recently constructed
 * instance's data. Tag "0" with the bookmarked icon means bookmarked and "1" with dkbookmark means
 * not; on a match the page is also saved under "bookmarkedpage" in shared preferences.
 */
package com.minodex.techmax.external;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageButton;

import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.util.AELUtil;
import com.techmaxbooks.techmax.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CheckBookmarkedPage {
	DBHelper dbh;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	
	Context cont;
	
	/**
	 * Shared by all instances; keys are page numbers and values are total page counts, both as
	 * decimal strings.
	 */
	public static HashMap<Object,Object> map = new HashMap<Object, Object>();
	
	public CheckBookmarkedPage(Context con, String bookid) {
		cont = con;
		dbh = new DBHelper(con, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		map.clear();
		try {
			String qry = "select page_number,total_page from bookmark where book_id=?";
			Cursor c = db.rawQuery(qry, new String[] { String.valueOf(bookid) });
			if(c.getCount() >0){
				c.moveToFirst();
				do {
					// If two rows have the same page, the later row's total_page overwrites the
					// earlier one.
					map.put(""+c.getInt(0), ""+c.getInt(1));
				} while(c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public CheckBookmarkedPage(Context ctx, String bookid, int chapterindex) {
		cont = ctx;
		dbh = new DBHelper(ctx, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		map.clear();
		try{
			// Same load, limited to one chapter, for chapter-based books.
			String qry = "select page_number,total_page from bookmark where book_id=? and chapter_id="+chapterindex;
			Cursor c = db.rawQuery(qry, new String[] { String.valueOf(bookid) });
			AELUtil.log("The Cursor value in check book mark"+c.getCount());
			if(c.getCount() >0){
				c.moveToFirst();
				do {
					map.put(""+c.getInt(0), ""+c.getInt(1));
				} while(c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Compares stored page numbers directly and ignores pagecount. Each non-matching entry resets
	 * the button to unbookmarked, and the loop stops at a match, so the final state is bookmarked
	 * only if some key equals currentpage.
	 */
	public void changeButtonBackground_forPdf(ImageButton bookmarkButton, int pagecount,int currentpage) {
		int pagenow;
		
		try {
			if(!map.isEmpty()){
				Set<Map.Entry<Object,Object>> set = map.entrySet();
				Iterator<Map.Entry<Object, Object>> i = set.iterator();
				while(i.hasNext()){
					Map.Entry<Object, Object> me = i.next();
					
					pagenow =Integer.valueOf ((String)me.getKey());
					if(pagenow == currentpage){
						
						prefs_Common=AELUtil.getSharedPrefrenceInstance(cont);
						
						bookmarkButton.setImageResource(R.drawable.bookmarked);
						bookmarkButton.setTag("0");
						
						edit_Common=prefs_Common.edit();
						
						edit_Common.putInt("bookmarkedpage",Integer.parseInt(me.getKey().toString())).commit();
						
						break;
					}
					
					else {
						
						bookmarkButton.setImageResource(R.drawable.dkbookmark);
						
						bookmarkButton.setTag("1");
					}
				}
			}
			else{
				
				bookmarkButton.setImageResource(R.drawable.dkbookmark);
				
				bookmarkButton.setTag("1");
			}
		} catch (Exception e) {
		}
	}
	public void changeButtonBackground(ImageButton bookmarkButton, int pagecount,int currentpage) {
		
		int pagenow;
		if(!map.isEmpty()){
			Set<Map.Entry<Object,Object>> set = map.entrySet();
			Iterator<Map.Entry<Object, Object>> i = set.iterator();
			while(i.hasNext()){
				Map.Entry<Object, Object> me = i.next();
				
				// bookmarked page scaled to the current page count
				pagenow = (int) (pagecount/Float.parseFloat(me.getValue().toString())* Float.parseFloat(me.getKey().toString()));
				if(pagenow == currentpage){
					
					bookmarkButton.setTag("0");
					prefs_Common=AELUtil.getSharedPrefrenceInstance(cont);
					
					bookmarkButton.setImageResource(R.drawable.bookmarked);
					
					edit_Common=prefs_Common.edit();
					edit_Common.putInt("bookmarkedpage",Integer.parseInt(me.getKey().toString())).commit();
					
					break;
				}
				
				else {
					prefs_Common=AELUtil.getSharedPrefrenceInstance(cont);
					
					bookmarkButton.setImageResource(R.drawable.dkbookmark);
					bookmarkButton.setTag("1");
				}
			}
		}
		else{
			
			bookmarkButton.setImageResource(R.drawable.dkbookmark);
			
			bookmarkButton.setTag("1");
		}
	}
	
}
