/*
 * Does all its work in the constructor: it checks the SimpleFacebook session, builds a feed from
 * the text and file name, and publishes it. The outcome arrives later through the listener, whose
 * callbacks only show a toast.
 */
package com.minodex.techmax.net.facebook;

import android.app.Activity;
import android.widget.Toast;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

/**
 * Posts a share text (and the name of the file it is from) to the Facebook account signed in
 * through SimpleFacebook, and tells the user it was posted, why it failed, or that no account is
 * signed in.
 */
public class FacebookPost {

	public FacebookPost(final Activity activity, String text, String fileName) {
		// Without a session nothing is published; only the sign-in toast appears.
		if (!SimpleFacebook.getInstance(activity).isLogin()) {
			Toast.makeText(activity, "Sign in to Facebook first", Toast.LENGTH_SHORT).show();
			return;
		}
		Feed feed = new Feed.Builder().setMessage(text).setName(fileName).build();
		SimpleFacebook.getInstance(activity).publish(feed, new SimpleFacebook.OnPublishListener() {
			public void onComplete(String postId) {
				Toast.makeText(activity, "Posted to Facebook", Toast.LENGTH_SHORT).show();
			}

			public void onFail(String reason) {
				Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
			}

			public void onException(Throwable throwable) {
				Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
			}

			// Nothing is shown while the post is being sent.
			public void onThinking() {
			}
		});
	}
}
