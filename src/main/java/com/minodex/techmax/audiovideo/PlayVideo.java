/*
 * Looks up the chapter folder for the book, joins it with the reader's current video path and
 * plays the result in a VideoView that fills the dialog, with a MediaController attached.
 */
package com.minodex.techmax.audiovideo;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.MediaController;
import android.widget.VideoView;

import com.minodex.techmax.activity.EpubReaderActivity;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;

/**
 * A dialog that plays the video chosen in the reader (EpubReaderActivity.getVideoPath(), relative
 * to the chapter folder recorded for the book in videopathopsdetails), with playback controls.
 */
public class PlayVideo extends Dialog {

	public PlayVideo(Context context, String bookId) {
		super(context);
		String folder = "";
		SQLiteDatabase db = new DBHelper(context, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
		Cursor c = db.rawQuery("select opspath from videopathopsdetails where book_id=?", new String[] { bookId });
		// Takes the last row the query returns. With no row the folder stays empty, and the path
		// then starts with "/".
		if (c.moveToLast()) {
			folder = c.getString(0);
		}
		c.close();
		db.close();
		VideoView video = new VideoView(context);
		video.setMediaController(new MediaController(context));
		video.setVideoPath(folder + "/" + EpubReaderActivity.getVideoPath());
		setContentView(video);
		// Playback is started in the constructor, before show is called.
		video.start();
	}
}
