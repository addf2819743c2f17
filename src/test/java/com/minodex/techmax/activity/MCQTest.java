/*
 * Drives the MCQ test screens end to end under Robolectric against a local bookstore server: the
 * library, a book's test list, the reader that hosts the test page, and the score screen. Every
 * AsyncTask's background work goes into a queue instead of running, so each test decides when it
 * runs. runTasks drains that queue while idling the main looper, and some tests step through it
 * one task at a time to catch a download part-way. Helpers lay out list views to find rows by
 * title, build whichever activity was started last, and play the test page's part by calling the
 * reader's JavaScript interface. The app's database is queried directly to check what was stored
 * or removed.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minodex.techmax.bean.MCQBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A book's tests: list and download (J28), take and resume (J29), score (J30), updates (J32), expiry (J35). */
@RunWith(RobolectricTestRunner.class)
public class MCQTest {
	/**
	 * Application context used for the service calls and database checks that run outside any
	 * activity.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Background work handed to AsyncTask executors. setUp's override fills it, and it is emptied
	 * front first, either by runTasks or by tests that step through it task by task.
	 */
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private BookstoreServer server;

	@Before
	public void startServer() throws Exception {
		// A fresh server for each test. Its address is published before any screen is built, so
		// every request the app makes in the test reaches it.
		server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
		// From here on no background work runs until a test takes it from the queue, which lets
		// tests check screens while a download is still pending.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
	}

	@After
	public void stopServer() {
		// Stops whichever server is current, including the one a test recreated on the same port.
		server.stop();
	}

	/** Runs the queued background work and the main thread until both are idle. */
	private void runTasks() {
		// Idling first runs main-thread work that is already posted, and that work may queue more
		// tasks.
		shadowOf(Looper.getMainLooper()).idle();
		while (!tasks.isEmpty()) {
			// Tasks run in submission order. A task or its main-thread follow-up may queue more,
			// so the loop ends only when idling leaves the queue empty.
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private MainActivity logInToLibrary() {
		// Passes runTasks so the login flow's queued work is drained through this test's queue.
		return DemoLogin.openLibrary(this::runTasks);
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the intent the source activity started most recently, checks its target class,
		// then builds and sets up that activity with the same intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(type, intent).setup().get();
		// The reader's queue is left untouched so that reader() can finish the page load before
		// running its tasks. Every other screen has its loading work run straight away.
		if (!(started instanceof MCQReaderActivity))
			runTasks();
		return started;
	}

	/** The row of a list whose title view shows the text, after laying the list out afresh. */
	private static View row(Activity activity, int list, int title, String text) {
		ListView lv = (ListView) activity.findViewById(list);
		((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
		lv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1000, 5000);
		// Only child views created by the layout are searched. The method returns null when no
		// title matches, which tests use to show that an item has gone.
		for (int i = 0; i < lv.getChildCount(); i++)
			if (((TextView) lv.getChildAt(i).findViewById(title)).getText().toString().equals(text))
				return lv.getChildAt(i);
		return null;
	}

	private static View book(MainActivity main, String title) {
		return row(main, R.id.lvBookList, R.id.txtViewTitle, title);
	}

	private static Button test(MCQList list, String name) {
		// The row's download button, whose text shows the test's state: Download, Take Test or
		// Test Taken. The lookup throws if the row is missing.
		return (Button) row(list, R.id.listView1, R.id.text_mcqlist, name).findViewById(R.id.mcq_download);
	}

	private MCQList testsOfChemistry(MainActivity main) {
		// The mcq view in the book's row opens the book's test list.
		book(main, "Chemistry Workbook").findViewById(R.id.mcq).performClick();
		return next(main, MCQList.class);
	}

	/** The reader once its page has loaded; the page has 8 questions (the server's test zips). */
	private MCQReaderActivity reader(Activity from) {
		// The reader must have loaded the local mcq-index.html. Because the WebView loads nothing,
		// the test calls onPageFinished itself, runs the work that follows, and then reports the
		// question count the way the page would.
		MCQReaderActivity reader = next(from, MCQReaderActivity.class);
		WebView web = (WebView) reader.findViewById(R.id.webView_mcq);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mcq-index.html"));
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		runTasks();
		page(reader).setCount(8);
		return reader;
	}

	private static MCQReaderActivity.JavaScriptInterface page(MCQReaderActivity reader) {
		// The object the reader registered under "interface", so the test can call it where the
		// page script would.
		return (MCQReaderActivity.JavaScriptInterface) shadowOf((WebView) reader.findViewById(R.id.webView_mcq))
				.getJavascriptInterface("interface");
	}

	private static String lastScript(MCQReaderActivity reader) {
		// The last URL passed to loadUrl. This is where the scripts the reader sends to the page
		// show up.
		return shadowOf((WebView) reader.findViewById(R.id.webView_mcq)).getLastLoadedUrl();
	}

	private static String count(MCQReaderActivity reader) {
		return ((TextView) reader.findViewById(R.id.text_countmcq)).getText().toString();
	}

	/** Check with the page's verdict, then Next (or Submit on the last question). */
	private static void answer(MCQReaderActivity reader, int verdict) {
		// The first click is Check, which asks the page for a verdict. The test supplies it as the
		// page would: 1 for right, 0 for wrong, -1 for nothing chosen. The second click moves on,
		// or submits after the last question.
		Button next = (Button) reader.findViewById(R.id.btn_nextwebload);
		next.performClick();
		page(reader).setcheckAnswer(verdict);
		next.performClick();
	}

	private static void clickDialog(int button) {
		// Idling lets the work posted by the button's handler run before the test continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long rows(String table, String where, String... args) {
		// Opens the database under the app's own name and version, so the count sees the app's
		// rows. A null where clause counts every row.
		SQLiteDatabase db = new DBHelper(app, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
		return DatabaseUtils.queryNumEntries(db, table, where, args);
	}

	@Test
	public void testListDownloadsATestShowingProgressAndLongPressDeletesIt() {
		MCQList list = testsOfChemistry(logInToLibrary());
		// Both tests start out not downloaded.
		assertEquals("Download", test(list, "Chapter 1 test").getText().toString());
		assertEquals("Download", test(list, "Old chapter test").getText().toString());

		test(list, "Chapter 1 test").performClick();
		test(list, "Old chapter test").performClick();
		// After these four tasks both downloads sit queued but unstarted, so the progress text and
		// bar can be checked while the first download is pending.
		for (int i = 0; i < 4; i++) { // each tap: the size check, then the queueing; the download waits
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Downloading 1 of 2 tests", list.getDownloadCount().getText().toString());
		assertEquals(View.VISIBLE, list.getPbDownload().getVisibility());
		// Draining the queue runs both downloads, and the bar hides once the run ends.
		runTasks();
		assertEquals(View.INVISIBLE, list.getPbDownload().getVisibility());
		assertEquals("Take Test", test(list, "Old chapter test").getText().toString());
		assertEquals("Take Test", test(list, "Chapter 1 test").getText().toString());
		// The test's extracted folder must hold the index page, its script library and the test's
		// own page.
		File folder = new File(new ReaderDB().getExtractedPathMCQ(list, "2017"));
		for (String file : new String[] { "mcq-index.html", "jquery-1.10.2.js", "test201.html" })
			assertTrue(file, new File(folder, file).isFile());

		// A long press asks whether to delete the test. Confirming it resets the button and
		// removes the whole folder.
		row(list, R.id.listView1, R.id.text_mcqlist, "Chapter 1 test").performLongClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Download", test(list, "Chapter 1 test").getText().toString());
		assertFalse(folder.exists());
	}

	@Test
	public void failedTestDownloadStartsAgainOnceTheServerIsBack() throws Exception {
		MCQList list = testsOfChemistry(logInToLibrary());
		test(list, "Chapter 1 test").performClick();
		for (int i = 0; i < 2; i++) { // the size check, then the queueing
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The port is kept so the new server listens at the address that the queued download's URL
		// already points to.
		int port = server.port();
		server.stop(); // the connection fails during the download
		// The download fails against the stopped server, and the error alert is confirmed away.
		runTasks();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		server = new BookstoreServer(port);
		// A new tap must start a fresh download, which now succeeds.
		test(list, "Chapter 1 test").performClick();
		runTasks();
		assertEquals("Take Test", test(list, "Chapter 1 test").getText().toString());
	}

	@Test
	public void standAloneTestResumesWhereLeftAndIsMarkedTakenInTheLibrary() {
		// Runs before login so that the library's first load already lists the stand-alone test.
		new LektzService(app).confirmServicesApiCall("TEST-0106", "7", "106"); // the item is owned
		MainActivity main = logInToLibrary();
		// The first tap downloads the item and the second opens it in the reader.
		book(main, "Physics Test").performClick();
		runTasks();
		book(main, "Physics Test").performClick();
		MCQReaderActivity reader = reader(main);
		assertEquals("1/8", count(reader));
		answer(reader, 1);
		assertEquals("2/8", count(reader));
		// The menu button leaves the test after one answer, and the progress is kept.
		reader.findViewById(R.id.bMenu_taketest).performClick(); // leaves half-way
		main = next(reader, MainActivity.class);
		book(main, "Physics Test").performClick();
		reader = reader(main);
		// Resuming shows 2/8, and the script sent to the page asks it to show question 2.
		assertEquals("2/8", count(reader));
		assertTrue(lastScript(reader).contains("mcqShow(2)"));
		// Questions 2 to 8 are seven more right answers, which together with the first give a
		// score of 8.
		for (int q = 2; q <= 8; q++)
			answer(reader, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your Score is 8", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		reader.findViewById(R.id.bMenu_taketest).performClick();
		// Leaving after submitting keeps exactly one row for the test's file in
		// lastredbookDetails.
		assertEquals(1, rows("lastredbookDetails", "file_id=?", "617"));
		main = next(reader, MainActivity.class);

		assertEquals("Test Taken", ((TextView) book(main, "Physics Test").findViewById(R.id.statustext)).getText().toString());
		book(main, "Physics Test").performClick();
		// Taking the test again after confirming clears every saved position, so the reader opens
		// at 1/8.
		clickDialog(DialogInterface.BUTTON_POSITIVE); // take it again: the progress goes
		assertEquals(0, rows("assessmentresume", null));
		assertEquals("1/8", count(reader(main)));
	}

	/** Downloads the Chemistry book's Chapter 1 test and opens it in the reader. */
	private MCQReaderActivity chapterOneTest() {
		// The first tap downloads the test, runTasks finishes it, and the second tap opens the
		// reader from the list.
		MCQList list = testsOfChemistry(logInToLibrary());
		test(list, "Chapter 1 test").performClick();
		runTasks();
		test(list, "Chapter 1 test").performClick();
		return reader(list);
	}

	@Test
	public void submittingShowsTheScoreAndTheScoreScreenLeadsBackToTheTests() {
		MCQReaderActivity reader = chapterOneTest();
		// The reader receives the test page's file name as an extra.
		assertEquals("test201.html", reader.getIntent().getStringExtra("mcq_name")); // the page getmcq loads
		Button next = (Button) reader.findViewById(R.id.btn_nextwebload);
		// With nothing chosen, the button keeps its Check label and the count stays at question 1.
		// The alert shown for this is dismissed so that the later lookup finds the score dialog.
		next.performClick(); // nothing chosen: the page answers -1 and Check stays
		page(reader).setcheckAnswer(-1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Check", next.getText().toString());
		assertEquals("1/8", count(reader));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Questions 1 to 5 are right and 6 to 8 are wrong, so the score is 5.
		for (int q = 1; q <= 8; q++)
			answer(reader, q <= 5 ? 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog score = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your Score is 5", shadowOf(score).getMessage().toString());
		// The neutral button starts the score screen with the count of right answers and the
		// total, and it finishes the reader.
		clickDialog(DialogInterface.BUTTON_NEUTRAL);

		Intent started = shadowOf(reader).getNextStartedActivity();
		assertEquals(5, started.getIntExtra("CorrectAnswer", 0));
		assertEquals(8, started.getIntExtra("totalques", 0));
		assertTrue(reader.isFinishing());
		Score_Activity scoreScreen = Robolectric.buildActivity(Score_Activity.class, started).setup().get();
		assertEquals("5 / 8", ((TextView) scoreScreen.findViewById(R.id.tvScore)).getText().toString());
		// Back from the score screen reopens the test list, where the test is now marked as taken.
		scoreScreen.onBackPressed();
		assertEquals("Test Taken", test(next(scoreScreen, MCQList.class), "Chapter 1 test").getText().toString());
	}

	@Test
	public void testUpdateFetchesTheNewTestDropsTheOldAndTellsTheServer() {
		MainActivity main = logInToLibrary();
		((ExpandableListView) main.findViewById(R.id.elvMenuList)).performItemClick(null, 3, 3); // Update Books
		// The update check runs in the queue. Its alert is dismissed, and the book's row then
		// shows the test-update button.
		runTasks();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals(View.VISIBLE, book(main, "Chemistry Workbook").findViewById(R.id.button_updatemcq).getVisibility());
		MCQList list = testsOfChemistry(main);
		// Opening the tests offers the changes, labelling a new test "(new)" and a withdrawn one
		// "(delete)".
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Chapter 2 test (new)", offer.getListView().getAdapter().getItem(0).toString());
		assertEquals("Old chapter test (delete)", offer.getListView().getAdapter().getItem(1).toString());
		// Both offered changes are checked before Update is pressed.
		offer.getListView().performItemClick(null, 0, 0);
		offer.getListView().performItemClick(null, 1, 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE); // Update
		clickDialog(DialogInterface.BUTTON_POSITIVE); // "Previous Data ... deleted"
		runTasks();

		// The server's list of changes for the book is empty once the update has been reported
		// back.
		assertTrue(new LektzService(app).getindividualbookUpdateServiceApiCall("7", "104")
				.contains("[]")); // the server has taken the change
		// The test list restarts itself. The withdrawn test is gone and the new one can be
		// downloaded.
		list = next(list, MCQList.class);
		assertNull(row(list, R.id.listView1, R.id.text_mcqlist, "Old chapter test"));
		test(list, "Chapter 2 test").performClick();
		runTasks();
		assertEquals("Take Test", test(list, "Chapter 2 test").getText().toString());
	}

	@Test
	public void expiredStandAloneTestLeavesTheLibraryForGood() {
		logInToLibrary();
		// Stores an activation for the stand-alone test whose validity has run out, after login
		// and outside the library screen.
		new ReaderDB().insertConfirmActivation(app, 7, "106", "Physics Test", "Ravi Iyer", "null", "", "", "TEST-0106", "mcq",
				"", "", "61", "Physics MCQ", "http://localhost:" + server.port() + "/files/a205.zip", "Physics unit 1", "", "205",
				"2020-01-31", "");
		// A new library screen reads its books at startup, and it is this pass that drops the
		// expired item.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		assertNull(book(main, "Physics Test"));
		// The item's confirm row is deleted too, and not only hidden.
		assertEquals(0, rows("confirm", "book_id=?", "106"));
	}

	@Test
	public void failedTestDownloadLetsTheNextOneInTheRunBeRecorded() {
		MCQList list = testsOfChemistry(logInToLibrary());
		test(list, "Chapter 1 test").performClick();
		test(list, "Old chapter test").performClick();
		// Both downloads are left queued and unstarted, so the first one's path can be changed
		// before it runs.
		for (int i = 0; i < 4; i++) { // each tap: the size check, then the queueing; the download waits
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the first file is gone from the server when its download starts
		((MCQBean) Common.MCQarrayListDownloadedBooks.get(0)).setAssessmentpath("http://localhost:" + server.port() + "/files/gone.zip");
		// The first download fails, and the run still goes on to download and record the second
		// test.
		runTasks();
		assertEquals("Download", test(list, "Chapter 1 test").getText().toString());
		assertEquals("Take Test", test(list, "Old chapter test").getText().toString());
	}

	@Test
	public void failedSizeCheckLeavesTheTestToTapAgain() {
		MainActivity main = logInToLibrary();
		// The test row is inserted after login, so the list shows it but its size check cannot
		// succeed.
		new ReaderDB().insertMCQ(app, "60", "Chemistry tests", "Chapter 9 test", "a209.zip", "209", "", 7); // no URL
		MCQList list = testsOfChemistry(main);
		// Two rounds show that after the failure alert is dismissed, the same row can be tapped
		// again and gets the same alert.
		for (int tap = 1; tap <= 2; tap++) {
			test(list, "Chapter 9 test").performClick();
			runTasks();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(alert.isShowing());
			assertEquals("Books will be available in short time", shadowOf(alert).getMessage().toString());
			clickDialog(DialogInterface.BUTTON_NEUTRAL);
		}
	}

	@Test
	public void checkingTheLastQuestionWithNothingChosenDoesNotSubmit() {
		MCQReaderActivity reader = chapterOneTest();
		// Questions 1 to 7 are answered right, which leaves the last question showing.
		for (int q = 1; q <= 7; q++)
			answer(reader, 1);
		reader.findViewById(R.id.btn_nextwebload).performClick(); // Check with nothing chosen
		page(reader).setcheckAnswer(-1);
		shadowOf(Looper.getMainLooper()).idle();
		// Dismissing the "nothing chosen" alert must not have submitted the test, so the final
		// answer still counts and the score is 8.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		answer(reader, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your Score is 8", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Lists the book's test updates (Chapter 2 test new, Old chapter test withdrawn) and opens its tests. */
	private MCQList testUpdatesOfChemistry() {
		MainActivity main = logInToLibrary();
		((ExpandableListView) main.findViewById(R.id.elvMenuList)).performItemClick(null, 3, 3); // Update Books
		runTasks();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return testsOfChemistry(main);
	}

	@Test
	public void uncheckingOneTestUpdateKeepsTheOtherChecked() {
		MCQList list = testUpdatesOfChemistry();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The first and second items are checked, then the first is tapped again, which unchecks
		// it.
		offer.getListView().performItemClick(null, 0, 0);
		offer.getListView().performItemClick(null, 1, 1);
		offer.getListView().performItemClick(null, 0, 0); // Chapter 2 test unchecked again
		clickDialog(DialogInterface.BUTTON_POSITIVE); // Update
		clickDialog(DialogInterface.BUTTON_POSITIVE); // "Previous Data ... deleted"
		runTasks();
		list = next(list, MCQList.class);
		// Only the withdrawn test is removed, and the unchecked new test is not added.
		assertNull(row(list, R.id.listView1, R.id.text_mcqlist, "Old chapter test"));
		assertNull(row(list, R.id.listView1, R.id.text_mcqlist, "Chapter 2 test"));
	}

	@Test
	public void updatedTestAlreadyStoredIsFetchedAgain() {
		MCQList list = testUpdatesOfChemistry();
		String files = "http://localhost:" + server.port() + "/files/a";
		ReaderDB db = new ReaderDB(); // the book stored its tests in the order 201, 202, 203
		// The rows are stored as though the book already held these tests, which tests whether the
		// update still fetches the new one.
		db.insertMCQ(app, "60", "Chemistry tests", "Chapter 2 test", files + "202.zip", "202", "", 7);
		db.insertMCQ(app, "60", "Chemistry tests", "Old chapter test", files + "203.zip", "203", "", 7);
		// Only the new test is checked.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // Chapter 2 test (new)
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		runTasks();
		assertEquals("Take Test", test(next(list, MCQList.class), "Chapter 2 test").getText().toString());
	}

	@Test
	public void leavingTheTestsAsADownloadEndsKeepsTheBooksAndFreesTheNextDownload() {
		MainActivity main = logInToLibrary();
		// The book itself is downloaded first, so that its download record exists before a test
		// download is cancelled.
		book(main, "Chemistry Workbook").performClick(); // downloads the book
		runTasks();
		MCQList list = testsOfChemistry(main);
		test(list, "Chapter 1 test").performClick();
		for (int i = 0; i < 2; i++) { // the size check, then the queueing
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// After this task, the download's completion is posted but the main thread has not yet run
		// it.
		tasks.remove(0).run(); // the download, whose end waits for the main thread
		list.findViewById(R.id.bMenu).performClick(); // back, which cancels the running download
		runTasks();
		// Cancelling the test download leaves the book's download record in place.
		assertTrue(new StoreDownloadInfo().checkBookDownloaded(app, "1047"));
		list = testsOfChemistry(main);
		// The cancelled download does not block later ones, so a new tap downloads the test again.
		test(list, "Chapter 1 test").performClick(); // a new tap downloads it again
		runTasks();
		assertEquals("Take Test", test(list, "Chapter 1 test").getText().toString());
	}
}
