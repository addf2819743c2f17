/*
 * Covers the app's first screens: the splash with its sample book and routing, and the tutorial.
 * launch() builds SplashActivity, advances the main looper's clock by three seconds so the delayed
 * routing step runs, and returns the intent the splash started. Without the "login" preference the
 * splash opens the tutorial and registers a sample book whose file exists on disk. With the
 * preference set it opens the library. The tutorial test pages to the last slide and then skips to
 * login.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.util.AELUtil;
import com.techmaxbooks.techmax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

/** J1 (splash, sample book, routing) and J2 (tutorial). */
@RunWith(RobolectricTestRunner.class)
public class SplashAndTutorialTest {

	@Before
	public void runTasksInline() {
		// Makes the splash's background work run synchronously, so the sample book row exists
		// before the query.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private Intent launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the fake clock by 3000 ms, running anything posted with a delay up to that
		// length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstLaunchRegistersSampleBookAndOpensTutorial() {
		Intent next = launch();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());

		// Opens the app's database with the same name and version constants, so the query reads
		// what the splash wrote.
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication(), LektzDB.DB_NAME, null, LektzDB.DB_VERSION)
				.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT book_path FROM downloadedbook WHERE book_id = ?",
				new String[] { "sideload_9999" });
		assertTrue(c.moveToFirst());
		// The row must exist, and its path must point at a real file, not just a recorded name.
		assertTrue(new File(c.getString(0)).isFile());
		c.close();
	}

	@Test
	public void loggedInLaunchOpensLibrary() {
		// commit() writes synchronously, so the flag is stored before the splash reads it.
		AELUtil.getSharedPrefrenceInstance(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("login", true).commit();
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void tutorialPagesThroughSlidesAndSkipOpensLogin() {
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.view_pager);
		// Three slides, so index 2 is the last one.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());

		tutorial.findViewById(R.id.skip).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
		// Skip must also close the tutorial, so back does not return to it.
		assertTrue(tutorial.isFinishing());
	}
}
