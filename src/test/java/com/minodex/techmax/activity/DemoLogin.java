/*
 * Shared by tests that need the library open for the demo user. The caller passes settle because
 * each test installs its own AsyncTask executor, inline or queued, and only the caller knows how
 * to run its work.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.techmaxbooks.techmax.R;

import org.robolectric.Robolectric;

import bookstore.BookstoreServer;

/** Logs the stand-in's demo user in through LoginActivity and opens the library it starts. */
public final class DemoLogin {
	private DemoLogin() {
	}

	/** settle runs the background work and the main thread after the tap and after the library opens. */
	public static MainActivity openLibrary(Runnable settle) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLektzId)).setText(BookstoreServer.DEMO_EMAIL);
		((EditText) login.findViewById(R.id.etPassword)).setText(BookstoreServer.DEMO_PASSWORD);
		login.findViewById(R.id.bLogin).performClick();
		settle.run();
		// The intent LoginActivity started must be for MainActivity; the library is built from
		// that same intent so it receives what login passed on.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle.run();
		return main;
	}
}
