package com.minodex.techmax.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.techmaxbooks.techmax.R;

import bookstore.BookstoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class H12ProbeTest {
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = find(((ViewGroup) v).getChildAt(i), text); if (r != null) return r; }
		return null;
	}
	@Test
	public void probe() throws Exception {
		BookstoreServer server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLektzId)).setText(BookstoreServer.DEMO_EMAIL);
		((EditText) login.findViewById(R.id.etPassword)).setText(BookstoreServer.DEMO_PASSWORD);
		login.findViewById(R.id.bLogin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(login).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = main.findViewById(R.id.lvBookList);
		View row = find(lv, "Chemistry"); while (row.getId() != R.id.rel) row = (View) row.getParent();
		row.performClick();
		server.stop();
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Throwable t) { System.out.println("PROBE THROWN " + t); t.printStackTrace(System.out); }
		System.out.println("PROBE ALERT " + shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		System.out.println("PROBE info " + main.findViewById(R.id.ivInfo).getVisibility());
	}
}
