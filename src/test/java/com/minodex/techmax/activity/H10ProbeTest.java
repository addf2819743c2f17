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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h1000dp")
public class H10ProbeTest {
	List<Runnable> queue = new ArrayList<>();
	void drain() {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (queue.isEmpty()) return;
			queue.remove(0).run();
		}
	}
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = find(((ViewGroup) v).getChildAt(i), text); if (r != null) return r; }
		return null;
	}
	static void dump(View v, String ind) {
		String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}
	@Test
	public void probe() throws Exception {
		BookstoreServer server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
		ShadowPausedAsyncTask.overrideExecutor(queue::add);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etLektzId)).setText(BookstoreServer.DEMO_EMAIL);
		((EditText) login.findViewById(R.id.etPassword)).setText(BookstoreServer.DEMO_PASSWORD);
		login.findViewById(R.id.bLogin).performClick();
		drain();
		Intent next = shadowOf(login).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		drain();
		ListView lv = main.findViewById(R.id.lvBookList);
		View title = find(lv, "Shapes");
		System.out.println("TITLE " + title + " count " + lv.getAdapter().getCount()+" children "+lv.getChildCount()+" vis "+lv.getVisibility()+" w "+lv.getWidth());
		View row = title; while (row.getId() != R.id.rel) row = (View) row.getParent();
		row.performClick();
		drain();
		System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
		System.out.println("NEXT1 " + shadowOf(main).getNextStartedActivity());
		title = find(lv, "Shapes");
		row = title; while (row.getId() != R.id.rel) row = (View) row.getParent();
		dump(row, "");
		row.performClick();
		drain();
		System.out.println("NEXT2 " + shadowOf(main).getNextStartedActivity());
		server.stop();
	}
}
