/*
 * Prepares the reader's inputs by hand before starting it: the splash runs first, a ContentCreator
 * is constructed for an epub bean with id sideload_9999, and the bookid preference names that id
 * for EpubReaderActivity. The checks read the reader's static links array and the last page loaded
 * into its WebView.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.extractor.ContentCreator;
import com.minodex.techmax.util.AELUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** J21: the reflowable reader opens the sample book at its first chapter. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderActivityTest {

	@Test
	public void readerLoadsFirstChapterOfSampleBook() {
		// AsyncTasks run inline, so the splash's background work is finished once the main looper
		// idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// the splash extracts and registers the sample book
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Application app = RuntimeEnvironment.getApplication();
		LibraryBean book = new LibraryBean();
		book.setBookid("sideload_9999");
		book.setFileType("epub");
		new ContentCreator(app, book);
		AELUtil.getSharedPrefrenceInstance(app).edit().putString("bookid", "sideload_9999").commit();

		EpubReaderActivity reader = Robolectric.buildActivity(EpubReaderActivity.class).setup().get();

		// Backslashes in the stored path are turned into slashes before File splits it into folder
		// and name.
		File chapter = new File(EpubReaderActivity.links[0].replace("\\", "/"));
		assertEquals("chapter1.xhtml", chapter.getName());
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(reader.wvERRenderView).getLastLoadDataWithBaseURL();
		// The base URL is the chapter's folder with a trailing slash, so relative links inside the
		// chapter resolve beside it.
		assertEquals("file://" + chapter.getParent() + "/", page.baseUrl);
		assertTrue(page.data.contains("<h1>Your library</h1>"));
	}
}
