package com.minodex.techmax.asyntask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.AddBookmark;
import com.minodex.techmax.external.AddNote;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the current book's local bookmarks and notes with the server copy. All the work is done
 * in doInBackground.
 */
public class GetDataSyncAsyncTask extends AsyncTask<Void,Void,Void> {
	Context mContext;
	String JsonData;
	public GetDataSyncAsyncTask(Context context) {
		mContext = context; 
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
}

	@Override
	protected Void doInBackground(Void... arg0) {
		
	   SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(mContext);
	   // The book id is the "bookid" preference written when a book is opened ("" if none was
	   // stored) plus the user id, the key the reader keeps the book's bookmarks under.
	   String bookid = preferences.getString("bookid", "") + preferences.getInt("UserId", 0);
		JsonData = new LektzService(mContext).GetDataSyncFromServer(preferences.getInt("UserId", 0),bookid);
		try{
		
			JSONObject outputJSON = new JSONObject(JsonData);
		
		String output = outputJSON.getString("output");
		JSONObject outputObject = new JSONObject(output);
		
		String Result = outputObject.getString("Result");
		JSONObject objectResult = new JSONObject(Result);
		String success = objectResult.getString("status");
		if("success".equalsIgnoreCase(success)){
			
	      //Delete the local bookmarks and notes of this book before storing the server copy
		 ReaderDB readerdb = new ReaderDB();
		 // Local data is deleted before the arrays are read. A failure after this point leaves the
		 // book with only the entries stored so far.
		 readerdb.DeleteSyncDB(mContext, bookid, preferences.getString("bookid", ""));
		 
		 JSONArray bookmark_array = outputObject.getJSONArray("bookmarkInfo");
		 for(int i=0;i<bookmark_array.length();i++)
		 {   
			 JSONObject bookmarkObject = bookmark_array.getJSONObject(i);
				try{
					
				// This call only probes for "status"; its value is unused. The match below depends
				// on the exact wording of org.json's missing-key message.
				bookmarkObject.getString("status");
				}
					catch (JSONException e) {
						//Store only entries that carry no status
						if ("No value for status".equalsIgnoreCase(e.getMessage())) 
						{
							AddBookmark addBookmark =new AddBookmark(mContext);
							 int pagenumber=bookmarkObject.getInt("Current_Page");
							 int chapterindex=bookmarkObject.getInt("Chapter_Id");
							 int totalPage=bookmarkObject.getInt("Total_Page");
							 // Bookmark fields that are not in the reply are passed as empty
							 // strings.
							 addBookmark.insertEpub(pagenumber,chapterindex,"","",totalPage, "",bookid);
						}
					}
			 }
		 
		 // Notes are stored under the bare book id, the key the reader lists addnote rows by.
		 bookid = preferences.getString("bookid", "");
		 JSONArray jsonNoteArray = outputObject.getJSONArray("noteInfo");
		 for(int i=0;i<jsonNoteArray.length();i++)
		 {   
			 JSONObject jsonAddNote = jsonNoteArray.getJSONObject(i);
					 try{	
						 jsonAddNote.getString("status");
						 }
						 catch (JSONException e) {
							//Store only entries that carry no status
							if ("No value for status".equalsIgnoreCase(e.getMessage())) 
							{
								AddNote addNote =new AddNote(mContext);
								 int pagenumber=jsonAddNote.getInt("Current_Page");
								 int chapterindex=jsonAddNote.getInt("Chapter_Id");
								 int totalPage=jsonAddNote.getInt("Total_Page");
								 String notes = jsonAddNote.getString("Notes_Values");
								 ReaderDB dba = new ReaderDB();
								 // A fresh id, one past the highest in use, is taken for each
								 // note.
								 int addnote_id = dba.getTotalCount(mContext);
								 addNote.insertEpub(addnote_id,pagenumber,chapterindex,"","",totalPage, "", notes,bookid);
							}
						}
					 }
			 
			}
		}
		catch (Exception e) {
			
			e.printStackTrace();
		}
	
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
	
	} 
}
