/*
 * Uses the audio recorder's open, tags and sources helpers and adds the poster attribute. Each
 * video element's first poster value, or an empty string when there is none, is copied onto every
 * row of that element.
 */
package com.minodex.techmax.audiovideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minodex.techmax.db.LektzDB;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records the video of a chapter for the reader's video chooser, as GetEpubAudioPathDetailsLogin
 * does for audio: one row per source of each video element in videocontentdetails, with the
 * element's poster image.
 */
public class GetEpubVideoPathDetailsLogin {

	private static final Pattern POSTER = Pattern.compile("\\sposter\\s*=\\s*[\"']([^\"']*)[\"']");

	public GetEpubVideoPathDetailsLogin(Context context, String html, String chapterFolder, String bookId,
			String bookName, int firstNumber, String chapterName) {
		// This also inserts the videopathopsdetails row for the chapter folder, which PlayVideo
		// reads back to build the play path.
		SQLiteDatabase db = GetEpubAudioPathDetailsLogin.open(context, bookId, bookName, chapterFolder);
		ArrayList<String> tags = GetEpubAudioPathDetailsLogin.tags(html, "video");
		for (int i = 0; i < tags.size(); i++) {
			Matcher m = POSTER.matcher(tags.get(i));
			// Only the first poster is taken. A new matcher is made per element, so a poster never
			// carries over to the next element.
			String poster = m.find() ? m.group(1) : "";
			for (String src : GetEpubAudioPathDetailsLogin.sources(tags.get(i))) {
				ContentValues row = new ContentValues();
				row.put(LektzDB.TB_VideoContent.CL_1_BOOK_ID, bookId);
				row.put(LektzDB.TB_VideoContent.CL_2_FILE_NAME, bookName);
				// Number and count both hold firstNumber plus the element's index, as in the audio
				// rows.
				row.put(LektzDB.TB_VideoContent.CL_3_VIDEO_NUMBER, firstNumber + i);
				row.put(LektzDB.TB_VideoContent.CL_4_VIDEO_PATH, src);
				row.put(LektzDB.TB_VideoContent.CL_5_CHAPTER_NAME, chapterName);
				row.put(LektzDB.TB_VideoContent.CL_6_POSTER_IMAGE, poster);
				row.put(LektzDB.TB_VideoContent.CL_7_VIDEO_COUNT, firstNumber + i);
				db.insert(LektzDB.TB_VideoContent.NAME, null, row);
			}
		}
		db.close();
	}
}
