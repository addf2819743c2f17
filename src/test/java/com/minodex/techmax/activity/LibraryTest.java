/*
 * Robolectric tests of the library screen (MainActivity) against a local BookstoreServer that
 * starts before each test and stops after it. A test logs in through DemoLogin and then drives the
 * screen with helpers. menu taps entries in the slide menu's expandable list, row and find locate
 * a list row by its title, and clickDialog presses a button of the latest AlertDialog. query and
 * downloadedPath read the app's SQLite tables directly. AsyncTasks run inline, so downloads,
 * unzipping and refreshes finish once idle() drains the main looper. Tests that edit the confirm
 * table afterwards pick a sort or view-type entry, which reloads the list from the database.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.minodex.techmax.adapter.KKGridView;
import com.minodex.techmax.adapter.LibraryListAdapter;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.StoreDownloadInfo;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The library (MainActivity): J10, J11, J12, J31, J33, J35 against the bookstore stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LibraryTest {
	/**
	 * Some tests replace this with a new server on the same port, so stop() always stops the
	 * current one.
	 */
	private BookstoreServer server;

	@Before
	public void start() throws Exception {
		// Port 0 lets the server take any free port; the app reads the base address from the
		// "bookstore.url" property.
		server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * This runs only messages that are already due; delayed ones need idleFor.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the demo user in through LoginActivity and opens the library it starts. */
	private static MainActivity login() {
		return DemoLogin.openLibrary(LibraryTest::idle);
	}

	/** The titles the list (or the shelf) shows, in order. */
	private static List<String> titles(MainActivity main, int view) {
		// This reads the adapter's items rather than the views, so rows not laid out are counted
		// too.
		List<String> t = new ArrayList<>();
		AdapterView<?> list = main.findViewById(view);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			t.add(((LibraryBean) list.getAdapter().getItem(i)).getBookName());
		return t;
	}

	/** The list row (R.id.rel) showing the title. */
	private static View row(MainActivity main, String title) {
		// If the title is not shown, find returns null and getId throws NullPointerException.
		View v = find(main.findViewById(R.id.lvBookList), title);
		while (v.getId() != R.id.rel)
			v = (View) v.getParent();
		return v;
	}

	/**
	 * The search is depth-first and takes the first TextView whose text is exactly equal, case
	 * included.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), text);
			if (r != null)
				return r;
		}
		return null;
	}

	/** Opens the slide menu and taps a group, then, if child >= 0, one of its children. */
	private static void menu(MainActivity main, int group, int child) {
		main.findViewById(R.id.ivMenu).performClick();
		ExpandableListView elv = main.findViewById(R.id.elvMenuList);
		tap(elv, ExpandableListView.getPackedPositionForGroup(group));
		// A negative child taps only the group, as in menu(main, 3, -1) for "Update books".
		if (child >= 0)
			tap(elv, ExpandableListView.getPackedPositionForChild(group, child));
	}

	private static void tap(ExpandableListView elv, long packed) {
		// The list is measured and laid out again on every tap, because expanding a group changes
		// which rows exist.
		elv.measure(View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		elv.layout(0, 0, 520, 2400);
		// When group 5 is the only expanded group, it sits at flat position 5 and its child 1 at
		// 7.
		int flat = elv.getFlatListPosition(packed);
		// Subtracting the first visible position turns the flat index into the index among
		// laid-out children.
		elv.performItemClick(elv.getChildAt(flat - elv.getFirstVisiblePosition()), flat, 0);
		idle();
	}

	private static void clickDialog(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		idle();
	}

	private static Cursor query(String sql, String... args) {
		// Each call opens a new helper on the app's database name and version; the cursor is left
		// open.
		return new DBHelper(RuntimeEnvironment.getApplication(), LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase().rawQuery(sql, args);
	}

	private static String downloadedPath(String key) {
		Cursor c = query("SELECT extracted_path FROM downloadedbook WHERE book_id = ?", key);
		// Null means that no downloadedbook row exists, so the book is not downloaded.
		return c.moveToFirst() ? c.getString(0) : null;
	}

	@Test
	public void j10_listGridSortAndSearch() {
		MainActivity main = login();
		assertEquals(Arrays.asList("Chemistry Workbook", "Shapes and Colours"), titles(main, R.id.lvBookList));
		assertEquals("2 books", ((TextView) main.findViewById(R.id.tvShowingBooksCount)).getText().toString());

		menu(main, 5, 1); // Sort by > Author
		assertEquals(Arrays.asList("Shapes and Colours", "Chemistry Workbook"), titles(main, R.id.lvBookList).subList(0, 2));

		menu(main, 4, 1); // View type > Shelf
		assertEquals(View.VISIBLE, main.findViewById(R.id.gridView1).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.lvBookList).getVisibility());

		((EditText) main.findViewById(R.id.etBookSearch)).setText("chem");
		assertEquals(Arrays.asList("Chemistry Workbook"), titles(main, R.id.gridView1));
	}

	@Test
	public void j11_tapDownloadsUnzipsAndMarksBook() {
		MainActivity main = login();
		// The click starts the download, and idle lets it download and unzip.
		row(main, "Chemistry Workbook").performClick();
		idle();
		assertTrue(new File(downloadedPath("1047"), "OEBPS/content.opf").isFile());
		assertTrue(new StoreDownloadInfo().checkBookDownloaded(main, "1047"));
		assertEquals("100%", ((TextView) main.findViewById(R.id.tvDownloadPercent)).getText().toString());
		// Once the book is downloaded, its row hides the download icon.
		assertEquals(View.INVISIBLE, row(main, "Chemistry Workbook").findViewById(R.id.download).getVisibility());
	}

	@Test
	public void j11_failedDownloadStartsAgainOnceTheServerIsBack() throws Exception {
		MainActivity main = login();
		// The port is kept so that a later server can reuse it and the stored URLs work again.
		int port = server.port();
		SQLiteDatabase db = new DBHelper(main, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase();
		db.execSQL("UPDATE confirm SET book_path = replace(book_path, ?, ':1/')", new Object[] { ":" + port + "/" }); // no server there
		menu(main, 5, 0); // Sort by > Title reloads the library
		row(main, "Chemistry Workbook").performClick(); // the size check can't reach the server
		idle();
		assertEquals("Books will be available in short time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		db.execSQL("UPDATE confirm SET book_path = replace(book_path, ':1/', ?)", new Object[] { ":" + port + "/" }); // back
		menu(main, 4, 0); // View type > List reloads it too
		row(main, "Chemistry Workbook").performClick(); // the size check passes
		// The stop must come after the click and before idle, so the check has passed but the
		// download has not.
		server.stop(); // and the connection fails during the download
		idle();
		// A failed download writes no downloadedbook row.
		assertEquals(null, downloadedPath("1047"));
		server = new BookstoreServer(port);
		// The third tap shows that the failure did not block a new attempt.
		row(main, "Chemistry Workbook").performClick();
		idle();
		assertTrue(new File(downloadedPath("1047"), "OEBPS/content.opf").isFile());
	}

	/** Points Shapes and Colours at a file the server lacks, and reloads the library. */
	private void shapesFileGoneFromTheServer(MainActivity main) {
		// Only the part from "/app/" on is replaced, so the scheme, host and port of server.url()
		// stay.
		new DBHelper(main, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase().execSQL("UPDATE confirm SET book_path = ? WHERE book_id = '102'",
				new Object[] { server.url().replaceFirst("/app/.*", "/files/102v9.epub") });
		menu(main, 5, 0); // Sort by > Title reloads the library
	}

	@Test
	public void j11_fileTheServerLacksShowsTheError() {
		MainActivity main = login();
		shapesFileGoneFromTheServer(main);
		row(main, "Shapes and Colours").performClick();
		idle();
		assertEquals("Books will be available in short time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// downloadedbook keys differ from confirm's book_id: this title is 1027 there, and
		// Chemistry Workbook is 1047.
		assertEquals(null, downloadedPath("1027"));
	}

	@Test
	public void j12_longPressDeletesDownloadedBook() {
		MainActivity main = login();
		row(main, "Chemistry Workbook").performClick();
		idle();
		// The path is read before the delete, since the delete removes its row.
		File dir = new File(downloadedPath("1047"));
		row(main, "Chemistry Workbook").performLongClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dir.exists());
		assertEquals(null, downloadedPath("1047"));
		assertFalse(new StoreDownloadInfo().checkBookDownloaded(main, "1047"));
		assertEquals(View.VISIBLE, row(main, "Chemistry Workbook").findViewById(R.id.download).getVisibility());
	}

	@Test
	public void j10_j12_guestFileTypeFilterAndShelfDeleteOfSideloadedBook() {
		// the splash registers and unpacks the bundled sample EPUB; the guest goes on from the login screen
		Robolectric.buildActivity(SplashActivity.class).setup();
		// idleFor also runs the splash's delayed messages, which idle() alone would leave queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		AELUtil.setPreference(RuntimeEnvironment.getApplication(), Common.nologin_maingroup[4], 1); // PDFs only
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The back button lets the guest in, and the intent it starts is used to build
		// MainActivity.
		login.findViewById(R.id.bBack).performClick();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		MainActivity main = c.get();
		// With only PDFs shown, the guest's library is empty.
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_book_view).getVisibility());
		menu(main, 4, 0); // File type > all
		assertEquals(1, titles(main, R.id.lvBookList).size());
		File dir = new File(downloadedPath("sideload_9999"));
		assertTrue(dir.isDirectory());

		menu(main, 3, 1); // the guest menu's shelf entry
		// The pause and resume come after the shelf is chosen, to check that the view type
		// survives them.
		c.pause().resume(); // and the shelf stays when the user comes back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		KKGridView shelf = main.findViewById(R.id.gridView1);
		assertEquals(View.VISIBLE, shelf.getVisibility());
		// The shelf's only child is the sample book; a long press asks for confirmation of the
		// delete.
		shelf.getChildAt(0).performLongClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dir.exists());
		assertEquals(null, downloadedPath("sideload_9999"));
		assertEquals(0, shelf.getAdapter().getCount());
	}

	@Test
	public void j31_updateDialogOnRefreshFetchesNewVersionAndTellsServer() throws Exception {
		MainActivity main = login();
		row(main, "Shapes and Colours").performClick(); // version 1; the refresh after it offers version 2
		idle();
		assertEquals("Books Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// This checks the first book in the offer's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		clickDialog(DialogInterface.BUTTON_POSITIVE); // Update
		clickDialog(DialogInterface.BUTTON_POSITIVE); // "Previous Data ... will be deleted"
		// The update ends by starting a new MainActivity, which is built from that intent and
		// finishes the update.
		MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		assertTrue(new String(Files.readAllBytes(new File(downloadedPath("1027"), "OEBPS/page1.xhtml").toPath())).contains("Edition 2."));

		menu(next, 3, -1); // Update books: the server has nothing newer now
		assertEquals("No Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void j31_rowUpdateButtonFetchesNewVersion() throws Exception {
		MainActivity main = login();
		row(main, "Shapes and Colours").performClick();
		idle();
		// Declining leaves version 1 in place, so the row's own update button can be tested.
		clickDialog(DialogInterface.BUTTON_NEGATIVE); // not from the offer
		menu(main, 5, 0); // Sort by > Title redraws the rows
		row(main, "Shapes and Colours").findViewById(R.id.btn_update).performClick();
		idle();
		assertTrue(new String(Files.readAllBytes(new File(downloadedPath("1027"), "OEBPS/page1.xhtml").toPath())).contains("Edition 2."));
		menu(main, 3, -1); // Update books: the server was told
		assertEquals("No Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void j33_syncIconAfterFailedDownloadListsBookRedeemedElsewhere() throws Exception {
		MainActivity main = login();
		int port = server.port();
		row(main, "Chemistry Workbook").performClick();
		server.stop(); // the connection fails during the download
		idle();
		// After the failed download the sync icon is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivInfo).getVisibility());
		server = new BookstoreServer(port);
		new LektzService(main).confirmServicesApiCall("READ-0101", "7", "101"); // redeemed for the user on another device
		main.findViewById(R.id.ivInfo).performClick();
		idle();
		// Tapping the icon finishes this screen and starts a new one, which loads the new list.
		assertTrue(main.isFinishing());
		MainActivity next = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		assertEquals(Arrays.asList("Chemistry Workbook", "Shapes and Colours", "The Lighthouse Keeper"), titles(next, R.id.lvBookList));
	}

	@Test
	public void j35_refreshRemovesExpiredBookKeepsValidOnes() {
		MainActivity main = login(); // no server date stored yet on this first screen: the device's date holds
		assertEquals(Arrays.asList("Chemistry Workbook", "Shapes and Colours"), titles(main, R.id.lvBookList)); // Old Almanac expired 2020-01-31
		// The expired book's confirm row is deleted, not only hidden.
		assertFalse(query("SELECT * FROM confirm WHERE book_id = '105'").moveToFirst());
		// The stored server date, written as the expiry, makes the book expire on that same day.
		String serverDate = AELUtil.getSharedPrefrenceInstance(main).getString("serverdate", null); // the first refresh asked for it
		new DBHelper(main, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase().execSQL("UPDATE confirm SET book_expiry_date = ? WHERE book_id = '104'",
				new Object[] { serverDate }); // expires today: kept
		new DBHelper(main, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase().execSQL("UPDATE confirm SET book_expiry_date = '2020-01-31' WHERE book_id = '102'");
		row(main, "Shapes and Colours").performClick(); // expired now; the refresh after its download removes it
		idle();
		assertEquals(Arrays.asList("Chemistry Workbook"), titles(main, R.id.lvBookList));
		assertEquals(null, downloadedPath("1027"));
		assertFalse(query("SELECT * FROM confirm WHERE book_id = '102'").moveToFirst());
		// No files of the removed book remain under the standard path.
		assertEquals(0, new File(AELUtil.getStoragePathWithinApp(main) + Common.standardPath).list().length);
	}

	@Test
	public void j10_j13_shelfOpensAFixedLayoutBookAfterAnEncryptedOne() {
		MainActivity main = login();
		row(main, "Shapes and Colours").performClick(); // downloads
		idle();
		menu(main, 4, 1); // View type > Shelf
		AELUtil.setPreference(main, "aelid", "4711"); // left by an encrypted book read before
		AdapterView<?> shelf = main.findViewById(R.id.gridView1);
		int at = titles(main, R.id.gridView1).indexOf("Shapes and Colours");
		// getView builds a fresh item view for that position, so its click works without a layout
		// pass.
		shelf.getAdapter().getView(at, null, shelf).findViewById(R.id.grid_shelf).performClick();
		idle();
		assertEquals(TechmaxActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
	@Test
	public void j33_lastSyncTimeIsReadBackWhenArabicIsChosen() {
		AELUtil.getSharedPrefrenceInstance(RuntimeEnvironment.getApplication()).edit().putString("lang", "ar")
				.putString("SyncDateTime", new Date(126, 2, 7, 9, 30).toString()).commit(); // synced on 7 March at 09:30
		MainActivity main = login();
		// Only the end of the text is checked, so any label before the time is ignored.
		assertTrue(((TextView) main.findViewById(R.id.tvSyncInfo)).getText().toString().endsWith("MAR 7, 09:30 AM"));
	}

	@Test
	public void j10_recentSortKeepsTheReadingOrderWhenTheUptimeGainsADigit() {
		MainActivity main = login();
		row(main, "Shapes and Colours").performClick(); // downloads
		idle();
		row(main, "Chemistry Workbook").performClick();
		idle();
		// This finds the next power of ten above the uptime: with 4321 ms, tens ends at 10000.
		long tens = 10;
		while (tens <= SystemClock.uptimeMillis())
			tens *= 10;
		// This advances the clock to tens - 1, for example 9999 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tens - 1 - SystemClock.uptimeMillis()));
		row(main, "Shapes and Colours").performClick(); // read first, at 9...9 ms after boot
		idle();
		// One more millisecond gives 10000. As text, "10000" sorts before "9999", so the expected
		// order holds only if the times are compared as numbers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		row(main, "Chemistry Workbook").performClick(); // read next, at 10...0 ms
		idle();
		menu(main, 5, 2); // Sort by > Recent
		assertEquals(Arrays.asList("Shapes and Colours", "Chemistry Workbook"), titles(main, R.id.lvBookList));
	}

	@Test
	public void j10_sortByAuthorPutsABookWithoutAuthorFirst() {
		new LektzService(RuntimeEnvironment.getApplication()).confirmServicesApiCall("READ-0101", "7", "101"); // Anna Reed
		MainActivity main = login();
		// The expected order puts the book whose author is cleared first.
		new DBHelper(main, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase().execSQL("UPDATE confirm SET book_author = NULL WHERE book_id = '104'");
		menu(main, 5, 1); // Sort by > Author
		assertEquals(Arrays.asList("Chemistry Workbook", "The Lighthouse Keeper", "Shapes and Colours"), titles(main, R.id.lvBookList));
	}

	/** A long press held on the view, then released, as a finger does. */
	private static void longPress(View v) {
		// The touch is at (1,1); obtain takes the down time, event time, action, x, y and meta
		// state.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Holding for 1000 ms lets the view's long-press callback run while the finger is still
		// down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The release follows the long press; the test checks that it does not also open the book.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	@Test
	public void j12_longPressOnADownloadedBookOnlyOffersTheDelete() {
		MainActivity main = login();
		row(main, "Chemistry Workbook").performClick();
		idle();
		longPress(row(main, "Chemistry Workbook"));
		assertEquals(null, shadowOf(main).getNextStartedActivity()); // the book is not opened behind the dialog
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);

		menu(main, 4, 1); // View type > Shelf
		KKGridView shelf = main.findViewById(R.id.gridView1);
		// The shelf has been laid out, so child 0 exists.
		longPress(shelf.getChildAt(0).findViewById(R.id.grid_shelf));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** The list's book of that title. */
	private static LibraryBean bean(MainActivity main, String title) {
		// The match is exact; if no title matches, this returns null and downloadQueue throws
		// NullPointerException.
		AdapterView<?> list = main.findViewById(R.id.lvBookList);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((LibraryBean) list.getAdapter().getItem(i)).getBookName().equals(title))
				return (LibraryBean) list.getAdapter().getItem(i);
		return null;
	}

	/** Downloads the queued books as a tap on each leaves them. */
	private static void downloadQueue(MainActivity main, String... titles) {
		for (String t : titles) {
			// Both static lists get the bean, in the order the titles are given.
			Common.arrayListDownloadedBooks.add(bean(main, t));
			Common.DownloadIdList.add(bean(main, t).getBookid());
		}
		main.startDownloadProcess(main, null, (LibraryListAdapter) ((AdapterView<?>) main.findViewById(R.id.lvBookList)).getAdapter(), false);
	}

	@Test
	public void j11_failedBookLeavesTheNextOneInTheQueueDownloaded() {
		MainActivity main = login();
		shapesFileGoneFromTheServer(main);
		// Shapes and Colours is queued first, so its failure happens before Chemistry Workbook
		// starts.
		downloadQueue(main, "Shapes and Colours", "Chemistry Workbook");
		idle();
		assertEquals(null, downloadedPath("1027"));
		assertTrue(new File(downloadedPath("1047"), "OEBPS/content.opf").isFile());
		assertTrue(new StoreDownloadInfo().checkBookDownloaded(main, "1047"));
	}

	@Test
	public void j11_testPackageThatDoesNotUnzipIsNotMarkedDownloaded() throws Exception {
		MainActivity main = login();
		// The file holds 4096 bytes with no zip structure.
		File damaged = new File(main.getCacheDir(), "a205.zip");
		Files.write(damaged.toPath(), new byte[4096]);
		new ReaderDB().insertConfirmActivation(main, 7, "106", "Physics Test", "Ravi Iyer", "null", "", "", "TEST-0106", "mcq", "", "", "61",
				"Physics MCQ", damaged.toURI().toString(), "Physics unit 1", "", "205", "2030-12-31", "");
		menu(main, 5, 0); // Sort by > Title reloads the library
		row(main, "Physics Test").performClick();
		idle();
		// The package that failed to unzip stays unmarked, and its row keeps the download icon.
		assertFalse(new StoreDownloadInfo().checkBookDownloaded(main, "617"));
		assertEquals(View.VISIBLE, row(main, "Physics Test").findViewById(R.id.download).getVisibility());
	}

	@Test
	public void j7_logoutCancellingADownloadKeepsTheOtherBooksDownloaded() {
		MainActivity main = login();
		row(main, "Chemistry Workbook").performClick();
		idle();
		downloadQueue(main, "Shapes and Colours"); // its end waits for the main thread
		main.CancelDownloadProcess(); // as logout does first
		idle();
		// The cancelled book is not marked, while the book downloaded before it stays marked.
		assertFalse(new StoreDownloadInfo().checkBookDownloaded(main, "1027"));
		assertTrue(new StoreDownloadInfo().checkBookDownloaded(main, "1047"));
	}

	@Test
	public void j31_updateDialogUpdatesTheBookItNames() throws Exception {
		// This is set before login, so the first refresh already sees the newer version.
		server.newVersion("104");
		MainActivity main = login();
		row(main, "Chemistry Workbook").performClick(); // the refresh after it offers only this book: Shapes and Colours isn't downloaded
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		clickDialog(DialogInterface.BUTTON_POSITIVE); // Update
		clickDialog(DialogInterface.BUTTON_POSITIVE); // "Previous Data ... will be deleted"
		Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		idle();
		assertTrue(new String(Files.readAllBytes(new File(downloadedPath("1047"), "OEBPS/chapter1.xhtml").toPath())).contains("Edition 2."));
		// Shapes and Colours was never downloaded, so it has no row.
		assertEquals(null, downloadedPath("1027"));
	}

	@Test
	public void j31_updateOfTwoCheckedBooksAfterAnUncheckRestartsTheLibraryOnce() throws Exception {
		MainActivity main = login();
		row(main, "Chemistry Workbook").performClick();
		idle();
		row(main, "Shapes and Colours").performClick();
		idle();
		// Both books are downloaded before the server offers newer versions of both.
		server.newVersion("102");
		server.newVersion("104");
		menu(main, 3, -1); // Update books: both are offered
		ShadowAlertDialog offer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		offer.clickOnItem(0);
		offer.clickOnItem(1);
		offer.clickOnItem(1); // unchecked
		// Both items end up checked after item 1 is toggled off and on.
		offer.clickOnItem(1); // and checked again
		clickDialog(DialogInterface.BUTTON_POSITIVE); // Update
		clickDialog(DialogInterface.BUTTON_POSITIVE); // "Previous Data ... will be deleted"
		Intent restart = shadowOf(main).getNextStartedActivity();
		// A second started activity would be a second restart; there must be exactly one.
		assertNull(shadowOf(main).getNextStartedActivity());
		MainActivity next = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		idle();
		assertTrue(new String(Files.readAllBytes(new File(downloadedPath("1047"), "OEBPS/chapter1.xhtml").toPath())).contains("Edition 2."));
		menu(next, 3, -1); // Update books: the server was told of both
		assertEquals("No Update Available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
