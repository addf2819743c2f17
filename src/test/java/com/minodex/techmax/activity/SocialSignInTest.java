/*
 * Checks that each social sign-in button on the login screen does nothing while its service has no
 * account, and that the same button, once an account is set, logs in against a local
 * BookstoreServer, opens MainActivity and stores the username. start() gives every test a fresh
 * server and clears all three services' accounts, so no test sees another's state. AsyncTasks run
 * inline and each tap idles the main looper, so network work and its callbacks finish before the
 * assertions run. The logout test signs in, logs out through AboutActivity's confirm dialog, and
 * then checks that the same button no longer signs in at once.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.plus.Plus;
import com.sromku.simple.fb.SimpleFacebook;
import com.techmaxbooks.techmax.R;

import bookstore.BookstoreServer;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J6: sign-in through Google, Facebook, Twitter and Yahoo on the login screen; J7 signs out of them. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
	private BookstoreServer server;

	@Before
	public void start() throws Exception {
		// A new server per test; its URL goes into the bookstore.url system property before any
		// activity is built.
		server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
		// Runs every AsyncTask body on the calling thread, so background login work is finished by
		// the time the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// These static setters are reset so that no account set by an earlier test carries over;
		// each test must set the account it needs.
		Plus.setAccount(null, null);
		SimpleFacebook.setAccount(null);
		SocialAuthAdapter.setAccount(null, null);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static LoginActivity tap(LoginActivity login, int id) {
		login.findViewById(id).performClick();
		// Runs callbacks posted during the click, such as the result of the inline login task,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	/** With no account on the service the sign-in is cancelled: no login_new, the screen stays. */
	private LoginActivity tapWithoutAccount(int id) {
		LoginActivity login = tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), id);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		return login;
	}

	private void assertLibraryOpensAfter(String loginCall, LoginActivity login) {
		// The server records the login as "<provider> <name>". The name is the text after the
		// first space: "Twitter tomreads" gives "tomreads", which must equal the Username
		// preference in "lektz".
		assertEquals(loginCall, server.lastLogin);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(loginCall.substring(loginCall.indexOf(' ') + 1),
				login.getSharedPreferences("lektz", 0).getString("Username", null));
	}

	@Test
	public void googleSignIn() {
		// The same activity instance is tapped again, so the test also shows that a cancelled
		// attempt leaves the button usable.
		LoginActivity login = tapWithoutAccount(R.id.btnSignIn);
		Plus.setAccount("gina@mail.example", "Gina");
		assertLibraryOpensAfter("GooglePlus gina@mail.example", tap(login, R.id.btnSignIn));
	}

	@Test
	public void facebookSignIn() {
		LoginActivity login = tapWithoutAccount(R.id.bLogin_facebook);
		SimpleFacebook.setAccount(new com.sromku.simple.fb.entities.Profile("42", "Fay Reader", "Fay", "fay@mail.example"));
		assertLibraryOpensAfter("Facebook fay@mail.example", tap(login, R.id.bLogin_facebook));
	}

	@Test
	public void twitterSignInUsesTheDisplayName() {
		LoginActivity login = tapWithoutAccount(R.id.bLogin_twitter);
		// The expected call uses the display name, not the email, unlike the Google, Facebook and
		// Yahoo cases.
		SocialAuthAdapter.setAccount(Provider.TWITTER, new Profile("tomreads", "tom@mail.example"));
		assertLibraryOpensAfter("Twitter tomreads", tap(login, R.id.bLogin_twitter));
	}

	@Test
	public void yahooSignIn() {
		LoginActivity login = tapWithoutAccount(R.id.bLogin_yahoo);
		SocialAuthAdapter.setAccount(Provider.YAHOO, new Profile("Yan", "yan@mail.example"));
		assertLibraryOpensAfter("Yahoo yan@mail.example", tap(login, R.id.bLogin_yahoo));
	}

	/** Logs out from About; returns the login screen the logout opens. */
	private static LoginActivity logOut() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.ivLogout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two activities are started. This intent is the login screen, and it is checked before
		// the MainActivity intent is drained.
		Intent next = shadowOf(about).getNextStartedActivity(); // the last started
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// This intent is consumed so that a later getNextStartedActivity check cannot pick it up.
		shadowOf(about).getNextStartedActivity(); // MainActivity, started just before by dismissProcessDialog
		// The login screen is built from the logout's own intent, so it receives any extras the
		// logout put there.
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	@Test
	public void logoutSignsOutOfGoogleAndTwitter() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Plus.setAccount("gina@mail.example", "Gina");
		assertLibraryOpensAfter("GooglePlus gina@mail.example", tap(login, R.id.btnSignIn));
		login = logOut();
		// The Google account set above was never cleared by the test, so a null here shows that
		// the logout itself ended the Google sign-in.
		assertNull(shadowOf(tap(login, R.id.btnSignIn)).getNextStartedActivity()); // Google asks again

		// The email is null because Twitter login goes by the display name alone.
		SocialAuthAdapter.setAccount(Provider.TWITTER, new Profile("tomreads", null));
		assertLibraryOpensAfter("Twitter tomreads", tap(login, R.id.bLogin_twitter));
		login = logOut();
		assertNull(shadowOf(tap(login, R.id.bLogin_twitter)).getNextStartedActivity());
	}
}
