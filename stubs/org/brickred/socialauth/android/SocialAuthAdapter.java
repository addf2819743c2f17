// Stand-in for SocialAuth Android's SocialAuthAdapter (Twitter / Yahoo sign-in): no provider service;
// the account a test set with setAccount is the signed-in one, otherwise no one is and requests fail.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import org.brickred.socialauth.Profile;

public class SocialAuthAdapter {

	public enum Provider {
		TWITTER, YAHOO;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	private static String provider;
	private static Profile account;

	/** Sets (or with nulls clears) the account signed in with the provider. */
	public static void setAccount(Provider p, Profile profile) {
		provider = p == null ? null : p.toString();
		account = profile;
	}

	private final DialogListener listener;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	/** The provider's sign-in dialog: it completes for the account set for that provider; with none the user cancels it. */
	public void authorize(Context context, Provider p) {
		// No sign-in dialog opens here, unlike the library's: the listener answers at once and
		// cancels unless setAccount chose this provider.
		if (account == null || !p.toString().equals(provider)) {
			listener.onCancel();
			return;
		}
		Bundle values = new Bundle();
		values.putString("provider", provider);
		listener.onComplete(values);
	}

	public void getUserProfileAsync(SocialAuthListener<Profile> listener) {
		// Answers on the calling thread, where the library's request runs in the background.
		if (account == null) listener.onError(new SocialAuthError("Not signed in"));
		else listener.onExecute(provider, account);
	}

	public void signOut(Context context, String providerName) {
		if (providerName.equals(provider)) setAccount(null, null);
	}
}
