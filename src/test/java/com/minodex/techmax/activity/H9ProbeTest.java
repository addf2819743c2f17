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
public class H9ProbeTest {
	public static void dump(View v, String ind) {
		String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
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
		System.out.println("NEXT " + next);
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
		ListView lv = main.findViewById(R.id.lvBookList);
		System.out.println("COUNT " + lv.getAdapter().getCount() + " children " + lv.getChildCount());
		dump(lv, "");
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (((TextView) row.findViewById(R.id.txtViewTitle)).getText().toString().contains("Chemistry")) {
				row.findViewById(R.id.rel).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("AFTER DL " + shadowOf(main).getNextStartedActivity());
				dump(lv, "");
				break;
			}
		}
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (((TextView) row.findViewById(R.id.txtViewTitle)).getText().toString().contains("Chemistry")) {
				row.findViewById(R.id.rel).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				Intent open = shadowOf(main).getNextStartedActivity();
				System.out.println("OPEN " + open);
				EpubReaderActivity r = Robolectric.buildActivity(EpubReaderActivity.class, open).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("LOADED " + shadowOf(r.wvERRenderView).getLastLoadDataWithBaseURL().baseUrl);
				System.out.println("IFACES " + shadowOf(r.wvERRenderView).getJavascriptInterface("interface"));
				dump(r.getWindow().getDecorView(), "");
			}
		}
		java.io.File f = new java.io.File("/tmp/h9/probe.zip");
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), new byte[]{1,2,3});
		try { java.lang.reflect.Method m = android.content.res.AssetManager.class.getMethod("addAssetPath", String.class); System.out.println("ADD " + m.invoke(main.getAssets(), "/tmp/h9")); System.out.println("ADDED " + main.getAssets().open("probe.zip").read()); } catch (Throwable e) { System.out.println("ADD fail " + e); }
		try { System.out.println("ABS " + main.getAssets().open("/tmp/h9/probe.zip").read()); } catch (Exception e) { System.out.println("ABS fail " + e); }
		try { System.out.println("REL " + main.getAssets().open("../../../../../../../../tmp/h9/probe.zip").read()); } catch (Exception e) { System.out.println("REL fail " + e); }
		server.stop();
	}
}
