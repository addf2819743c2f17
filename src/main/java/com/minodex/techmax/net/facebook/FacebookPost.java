package com.minodex.techmax.net.facebook;

import android.app.Activity;
import android.widget.Toast;

import com.sromku.simple.fb.SimpleFacebook;

/**
 * Posts a share text (and the name of the file it is from) for the Facebook account signed in
 * through SimpleFacebook. There is no Facebook service here: the post is kept as the last one
 * made, and the user is told it was posted, or that no account is signed in.
 */
public class FacebookPost {

	/** The last text posted and its file name. */
	public static String lastPost, lastFile;

	public FacebookPost(Activity activity, String text, String fileName) {
		if (!SimpleFacebook.getInstance(activity).isLogin()) {
			Toast.makeText(activity, "Sign in to Facebook first", Toast.LENGTH_SHORT).show();
			return;
		}
		lastPost = text;
		lastFile = fileName;
		Toast.makeText(activity, "Posted to Facebook", Toast.LENGTH_SHORT).show();
	}
}
