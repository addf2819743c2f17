// Stand-in for the Simple Facebook library (com.sromku.simple.fb): no Facebook service; the account a
// test set with setAccount is the signed-in one, otherwise no one is and profile requests and posts
// fail. A post is only kept, as the last one published.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;

public class SimpleFacebook {

	public interface OnActionListener {
		void onFail(String reason);

		void onException(Throwable throwable);

		void onThinking();
	}

	public interface OnLoginListener extends OnActionListener {
		void onLogin();

		void onNotAcceptingPermissions();
	}

	public interface OnLogoutListener extends OnActionListener {
		void onLogout();
	}

	public interface OnProfileRequestListener extends OnActionListener {
		void onComplete(Profile profile);
	}

	public interface OnPublishListener extends OnActionListener {
		void onComplete(String postId);
	}

	private static final SimpleFacebook instance = new SimpleFacebook();
	private static Profile account;
	private static Feed lastPublished;
	private static int posts;

	/** Sets (or with null clears) the signed-in Facebook account. */
	public static void setAccount(Profile profile) {
		account = profile;
	}

	/**
	 * The activity is ignored here; the library's getInstance keeps it for its login dialogs.
	 */
	public static SimpleFacebook getInstance(Activity activity) {
		return instance;
	}

	public boolean isLogin() {
		return account != null;
	}

	/** Logs in the account set with setAccount; with none the user cancelled the login dialog. */
	public void login(OnLoginListener listener) {
		if (account == null) listener.onFail("Login cancelled");
		else listener.onLogin();
	}

	public void getProfile(OnProfileRequestListener listener) {
		if (account == null) {
			listener.onFail("You are not logged in");
			return;
		}
		listener.onThinking();
		listener.onComplete(account);
	}

	/** Keeps the feed as the last one published by the signed-in account. */
	public void publish(Feed feed, OnPublishListener listener) {
		if (account == null) {
			listener.onFail("You are not logged in");
			return;
		}
		lastPublished = feed;
		listener.onComplete(account.getId() + "_" + (++posts));
	}

	/** The last feed published, or null. */
	public static Feed getLastPublished() {
		return lastPublished;
	}

	/** No login activity is started, so no result is waited for. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
