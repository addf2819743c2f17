/*
 * Drives the library screen (MainActivity) and the screens it opens: the store catalogue from a
 * local BookstoreServer, the Feedback email and phone actions, About and Help, and a guest's file
 * manager that imports books from the Download folder. library() stores a user id and login flag,
 * then builds the library. tapMenu() clicks slide-menu rows by flat position. follow() builds the
 * next started activity from its intent. After each of these steps the main looper is idled with
 * inline AsyncTasks, so server calls and database work finish first. The file manager test goes on
 * through the library's reload and a delete, checking the list, the database row and the file on
 * disk.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minodex.techmax.bean.FileExplorerBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.util.AELUtil;
import com.techmaxbooks.techmax.R;

import bookstore.BookstoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** J9 store, J36 feedback, J37 about, J38 help and J41 the guests' file manager, from the library. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoFilesTest {
	private BookstoreServer server;
	/**
	 * The controller is kept so that a later test can pause and resume the same library instance
	 * and make it reload.
	 */
	private ActivityController<MainActivity> libraryScreen;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new BookstoreServer(0);
		// Each test publishes its own server's URL before building any screen that fetches the
		// catalogue.
		System.setProperty("bookstore.url", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A userId above 0 also sets login to true. An id of 0 makes a guest, whose menu rows sit at
	 * different positions: About is row 6 for a guest and row 7 for user 7.
	 */
	private MainActivity library(int userId) {
		AELUtil.getSharedPrefrenceInstance(RuntimeEnvironment.getApplication()).edit().putInt("UserId", userId)
				.putBoolean("login", userId > 0).commit();
		libraryScreen = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return libraryScreen.get();
	}

	/** Taps the slide menu's row at this flat position (groups, then the open group's entries). */
	private static void tapMenu(MainActivity main, int row) {
		((ExpandableListView) main.findViewById(R.id.elvMenuList)).performItemClick(null, row, 0);
		// Idles so that the group opens or the activity starts before the next tap picks a row by
		// position.
		idle();
	}

	/**
	 * Pops the latest started intent, checks it targets the expected class, and builds that
	 * activity from the intent so any extras arrive.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		T to = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return to;
	}

	@Test
	public void storeListsSearchesAndOpensBookPage() {
		MainActivity main = library(7);
		main.findViewById(R.id.ivStore).performClick();
		CategoryActivity store = follow(main, CategoryActivity.class);
		ListView list = store.findViewById(R.id.lvBookList);
		// The server's catalogue yields six rows before any search.
		assertEquals(6, list.getAdapter().getCount());

		((EditText) store.findViewById(R.id.etBookSearch)).setText("PHYSICS");
		// The search text narrows the list through the adapter, with no further server call
		// asserted.
		assertEquals(2, list.getAdapter().getCount());
		// The second match opens its store page in an external view intent. The URL uses the test
		// server's port and the book id.
		shadowOf(list).performItemClick(1);
		Intent page = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://localhost:" + server.port() + "/store/106", page.getDataString());
	}

	@Test
	public void storeShowsServerError() {
		// Set before the screen is built, so the catalogue request fails and the server's message
		// is shown verbatim in an alert.
		server.catalogueDown = "The store is closed";
		Robolectric.buildActivity(CategoryActivity.class).setup();
		idle();
		assertEquals("The store is closed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void feedbackEmailAndPhone() {
		MainActivity main = library(7);
		tapMenu(main, 6); // Feedback opens: Email, Phone
		tapMenu(main, 7);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The email action opens a chooser, and the real send intent sits inside it under
		// EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@reader-support.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		tapMenu(main, 8);
		// Phone shows a dialog rather than dialing; tapping this view in it starts the dial
		// intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.forgot_passtext2).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:555-0101"), dial.getData());
	}

	@Test
	public void aboutShowsVersionAndBackReturnsToLibrary() {
		MainActivity main = library(7);
		// With no group open, row 7 is About for a signed-in user, and the library closes as About
		// starts.
		tapMenu(main, 7);
		assertTrue(main.isFinishing());
		AboutActivity about = follow(main, AboutActivity.class);
		assertEquals("TechMax Reader - Version: 1.0", ((TextView) about.findViewById(R.id.aboutLine_1)).getText().toString());
		about.findViewById(R.id.bBack).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(about.isFinishing());
	}

	@Test
	public void guestOpensAboutFromTheMenu() {
		MainActivity main = library(0);
		tapMenu(main, 6);
		follow(main, AboutActivity.class);
	}

	@Test
	public void helpFromAboutLoadsPageOfLanguage() {
		// The stored language picks the help folder, so "ar" leads to a path ending in help_ar.
		AELUtil.getSharedPrefrenceInstance(RuntimeEnvironment.getApplication()).edit().putString("lang", "ar").commit();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.tvHelp).performClick();
		LektzHelpActivity help = follow(about, LektzHelpActivity.class);
		assertEquals("http://www.ebook-portal.example/app/webroot/android_help_doc/help_ar/",
				shadowOf((WebView) help.findViewById(R.id.info_webview)).getLastLoadedUrl());
	}

	@Test
	public void guestFileManagerAddsCheckedBooksToLibrary() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		// A real epub is copied from the assets, so that unpacking it yields
		// META-INF/container.xml.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sample_books/Instruction.epub")) {
			Files.copy(in, new File(dir, "Guide.epub").toPath());
		}
		Files.write(new File(dir, "Notes.pdf").toPath(), "%PDF-1.4".getBytes());
		// The text file must be left out, so only the epub and the pdf are listed.
		Files.write(new File(dir, "readme.txt").toPath(), "not a book".getBytes());

		MainActivity main = library(0);
		tapMenu(main, 2); // View type opens its one entry, the file manager
		tapMenu(main, 3);
		FileManagerActivity files = follow(main, FileManagerActivity.class);
		ListView list = files.findViewById(R.id.lvFiles);
		assertEquals(2, list.getAdapter().getCount());
		for (String name : new String[] { "Guide.epub", "Notes.pdf" }) // the first becomes sideload_0, which the library never deletes
			for (int i = 0; i < 2; i++)
				if (((FileExplorerBean) list.getAdapter().getItem(i)).getFilename().equals(name))
					((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cbFile)).setChecked(true);
		// Adding the checked files shows a count toast and closes the file manager.
		files.findViewById(R.id.bAddFiles).performClick();
		assertEquals("2 books", ShadowToast.getTextOfLatestToast());
		assertTrue(files.isFinishing());

		Cursor c = new DBHelper(files, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase()
				.rawQuery("SELECT extracted_path FROM downloadedbook WHERE book_name = ?", new String[] { "Guide.epub" });
		assertTrue(c.moveToFirst());
		// The epub was unpacked into extracted_path, not just recorded.
		assertTrue(new File(c.getString(0), "META-INF/container.xml").isFile());
		c.close();

		// Pausing and resuming the kept controller makes the library reload its list from the
		// database.
		libraryScreen.pause().resume(); // back in the library, sorted by title
		idle();
		ListView books = main.findViewById(R.id.lvBookList);
		assertEquals(2, books.getAdapter().getCount());
		assertEquals("Guide.epub", title(books, 0));
		assertEquals("Notes.pdf", title(books, 1));

		// A long click on the second row's rel view asks for confirmation; the positive button
		// deletes.
		books.getChildAt(1).findViewById(R.id.rel).performLongClick(); // delete the pdf
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, ((ListView) main.findViewById(R.id.lvBookList)).getAdapter().getCount());
		// The pdf's database row is gone, while the epub's row remains.
		assertEquals(0, DatabaseUtils.queryNumEntries(new DBHelper(main, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase(), "downloadedbook",
				"book_name = ?", new String[] { "Notes.pdf" }));
		assertTrue(new File(dir, "Notes.pdf").isFile()); // the file itself stays
	}

	/**
	 * Reads a row's title through the adapter's getView, so the result does not depend on which
	 * rows are laid out.
	 */
	private static String title(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtViewTitle)).getText().toString();
	}
}
