/*
 * All the work happens in the constructor. open inserts the folder row and returns a writable
 * database. tags cuts the audio elements out of the chapter HTML with a regex, and sources pulls
 * every src value from each element. One row is inserted per source, then the database is closed.
 * The video recorder reuses open, tags and sources.
 */
package com.minodex.techmax.audiovideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records the audio of a chapter for the reader's audio chooser: each audio element of the
 * chapter, numbered from the given number in page order as the reader numbers the play images it
 * puts in their place, gets one row per source in audiocontentdetails (source path as written,
 * relative to the chapter's folder), and the chapter's folder goes into videopathopsdetails.
 */
public class GetEpubAudioPathDetailsLogin {

	/**
	 * Matches a src attribute in either quote style after whitespace and captures its value, e.g.
	 * ` src='a.mp3'` yields a.mp3.
	 */
	private static final Pattern SRC = Pattern.compile("\\ssrc\\s*=\\s*[\"']([^\"']*)[\"']");

	public GetEpubAudioPathDetailsLogin(Context context, String html, String chapterFolder, String bookId,
			String bookName, int firstNumber, String chapterName) {
		SQLiteDatabase db = open(context, bookId, bookName, chapterFolder);
		ArrayList<String> tags = tags(html, "audio");
		for (int i = 0; i < tags.size(); i++) {
			for (String src : sources(tags.get(i))) {
				ContentValues row = new ContentValues();
				row.put(LektzDB.TB_AudioContent.CL_1_BOOK_ID, bookId);
				row.put(LektzDB.TB_AudioContent.CL_2_FILE_NAME, bookName);
				// An element with two sources gives two rows with the same number. For example,
				// with firstNumber 3 the second element gives 4 on both of its rows.
				row.put(LektzDB.TB_AudioContent.CL_3_AUDIO_NAME, firstNumber + i);
				row.put(LektzDB.TB_AudioContent.CL_4_AUDIO_PATH, src);
				row.put(LektzDB.TB_AudioContent.CL_5_CHAPTER_NAME, chapterName);
				row.put(LektzDB.TB_AudioContent.CL_6_AUDIO_COUNT, firstNumber + i);
				db.insert(LektzDB.TB_AudioContent.NAME, null, row);
			}
		}
		db.close();
	}

	/** Opens the database and records the chapter's folder, the base of the media paths. */
	static SQLiteDatabase open(Context context, String bookId, String bookName, String chapterFolder) {
		// The caller owns the returned database and must close it.
		SQLiteDatabase db = new DBHelper(context, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase();
		ContentValues ops = new ContentValues();
		ops.put(LektzDB.TB_OPSVideoDetail.CL_1_BOOK_ID, bookId);
		ops.put(LektzDB.TB_OPSVideoDetail.CL_2_FILE_NAME, bookName);
		ops.put(LektzDB.TB_OPSVideoDetail.CL_3_OPS_PATH, chapterFolder);
		db.insert(LektzDB.TB_OPSVideoDetail.NAME, null, ops);
		return db;
	}

	/** The elements named tag, matched as the reader's tag conversion matches them. */
	static ArrayList<String> tags(String html, String tag) {
		ArrayList<String> found = new ArrayList<String>();
		// Runs non-greedy across lines with DOTALL. It matches either an element running to the
		// next matching closing tag, or an opening tag ending in "/>" after a space and a run of
		// non-slash text.
		Matcher m = Pattern.compile("<" + tag + ".*?</" + tag + ">|<" + tag + ".*? [^/]+/>", Pattern.DOTALL)
				.matcher(html);
		while (m.find()) {
			found.add(m.group());
		}
		return found;
	}

	/** The src values in an element and its source children. */
	static ArrayList<String> sources(String element) {
		ArrayList<String> found = new ArrayList<String>();
		Matcher m = SRC.matcher(element);
		while (m.find()) {
			found.add(m.group(1));
		}
		return found;
	}
}
