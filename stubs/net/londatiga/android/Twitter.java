// Stand-in for the app's Twitter share helper (net.londatiga.android.Twitter): no network; the tweet
// is kept for the account a test set, otherwise the user is told that no account is signed in.
package net.londatiga.android;

import android.app.Activity;
import android.widget.Toast;

public class Twitter {

	/** The signed-in account; a test sets it. */
	public static String account;
	/** The last text tweeted and its file, for the account set. */
	public static String lastTweet, lastFile;

	public Twitter(Activity activity, String text, String fileName) {
		if (account == null) {
			Toast.makeText(activity, "No Twitter account", Toast.LENGTH_SHORT).show();
			return;
		}
		lastTweet = text;
		lastFile = fileName;
		Toast.makeText(activity, "Tweeted as " + account, Toast.LENGTH_SHORT).show();
	}
}
