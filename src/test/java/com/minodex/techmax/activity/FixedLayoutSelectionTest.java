/*
 * Robolectric tests that open TechmaxActivity on a two-page fixed-layout book written to app
 * storage. They report a selection through the page WebView's "TextSelection" JavaScript
 * interface, tap an item in the popup menu that appears, and check the result. The setup resets
 * the static Common lists and the content path before it builds the activity, so the activity sees
 * only these two pages. selectAndTap drains the main looper after the selection and again after
 * the tap, so posted work has run before the assertions.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrito.androidwebviewselection.TextSelectionJavascriptInterface;
import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** J17/J20 from the selection menu of a fixed-layout page (TechmaxActivity, BTWebViewFixedLayout). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FixedLayoutSelectionTest.ShadowPageWebView.class)
public class FixedLayoutSelectionTest {
	/** The host's part: a shown page has a zoom scale (Robolectric's WebView reports 0). */
	@Implements(WebView.class)
	public static class ShadowPageWebView extends ShadowWebView {
		@Implementation
		protected float getScale() {
			return 1f;
		}
	}

	/**
	 * Rebuilt by the setup before each test.
	 */
	private TechmaxActivity reader;

	@Before
	public void openTwoPageBook() throws Exception {
		// Every AsyncTask body runs at once on the calling thread, so page loading finishes within
		// setup().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// mkdirs does nothing if the directory already exists, and FileWriter then overwrites the
		// pages.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fixed");
		dir.mkdirs();
		// The static lists are cleared and replaced, so beans from an earlier setup are not listed
		// a second time.
		Common.tocContents.clear();
		Common.arrFixedLayoutTOC = new ArrayList<TocBean>();
		// Each body begins with the 19 characters "Remarkable sentence", which the selection below
		// reports.
		for (int i = 1; i <= 2; i++) {
			FileWriter w = new FileWriter(new File(dir, "p" + i + ".xhtml"));
			w.write("<html><head></head><body>Remarkable sentence on page " + i + "</body></html>");
			w.close();
			TocBean bean = new TocBean();
			bean.setKey("Page " + i);
			bean.setValue("p" + i + ".xhtml");
			Common.tocContents.add(bean);
			Common.arrFixedLayoutTOC.add(bean);
		}
		// This is the pages' directory plus a slash, for example <filesDir>/fixed/.
		Common.strFixedLayoutContentsPath = dir.getPath() + "/";
		// setup() takes the activity through create, start, resume and visible.
		reader = Robolectric.buildActivity(TechmaxActivity.class).setup().get();
	}

	/** The page's selection script reports a selection; then the menu item with this title is tapped. */
	private void selectAndTap(int title) {
		View page = reader.getCurrentSinglePage().getView().findViewById(R.id.webView);
		// The shadow keeps the object added under "TextSelection", so the test can call it as the
		// page script would.
		TextSelectionJavascriptInterface js = (TextSelectionJavascriptInterface) shadowOf(
				(WebView) page).getJavascriptInterface("TextSelection");
		String box = "{\"left\":10,\"top\":40,\"right\":200,\"bottom\":60}";
		// The same box goes in both box arguments, and "0:19" spans the 19 selected characters.
		js.selectionChanged("0:19", "Remarkable sentence", box, box);
		shadowOf(Looper.getMainLooper()).idle();
		// Every child is cast to TextView, so a child of another type throws ClassCastException.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView();
		// Every child whose text matches is clicked; if none matches, nothing is tapped and the
		// assertions fail.
		for (int i = 0; i < menu.getChildCount(); i++)
			if (((TextView) menu.getChildAt(i)).getText().toString().equals(reader.getString(title)))
				menu.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchSearchesTheBookForTheSelection() {
		selectAndTap(R.string.search);
		// "remarkable sent" is the selection lowercased and cut to its first 15 characters:
		// "remarkable" is 10, plus a space and "sent".
		assertEquals("remarkable sent", ((EditText) reader.findViewById(R.id.etSearch)).getText().toString());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.pbSearching).getVisibility());
	}

	@Test
	public void dictionaryLooksUpTheSelection() {
		// Without this entry, nothing on the device would answer SEARCH_ACTION.
		ResolveInfo dictionary = new ResolveInfo();
		dictionary.activityInfo = new ActivityInfo();
		dictionary.activityInfo.packageName = "com.socialnmobile.colordict";
		dictionary.activityInfo.name = "Lookup";
		shadowOf(reader.getPackageManager()).addResolveInfoForIntent(
				new Intent(TechmaxActivity.SEARCH_ACTION), dictionary);
		selectAndTap(R.string.dictionary);
		Intent lookUp = shadowOf(reader).getNextStartedActivity();
		assertEquals(TechmaxActivity.SEARCH_ACTION, lookUp.getAction());
		// The dictionary gets the whole selection as shown, not lowercased or cut.
		assertEquals("Remarkable sentence", lookUp.getStringExtra(TechmaxActivity.EXTRA_QUERY));
	}
}
