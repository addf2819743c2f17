/*
 * Each test starts its own bookstore server, points the app at it through the bookstore.url
 * property, and makes AsyncTasks run inline, so a click followed by idle() completes the whole
 * request and its reply on screen. Helpers build the login, sign-up, about and library activities,
 * type into fields, and read results back from the lektz preferences, the confirm table of the
 * app's database and the intents the activities started.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.net.LektzService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account jobs against the bookstore stand-in: J3 log in / guest, J4 register, J5 forgot password, J7 log out, J8 redeem. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * A new instance per test, so what the server keeps, such as lastLogout or retitled books,
	 * starts over each time.
	 */
	private BookstoreServer server;

	@Before
	public void start() throws Exception {
		server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void idle() {
		// Runs all main-looper work that is due, which includes the results the inline AsyncTasks
		// posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Each call takes the next started intent from the shadow's queue, so a second call sees the
	 * one after it; the assert fails when that intent targets another class.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Fills both fields and taps Login on a new LoginActivity, then idles so the request and its
	 * reply are handled before the caller asserts.
	 */
	private static LoginActivity login(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etLektzId, email);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.bLogin).performClick();
		idle();
		return login;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lektz", 0);
	}

	private static List<String> confirmed(int user) {
		// Opens the app's database through a new DBHelper with the app's name and version, so the
		// rows are read independently of any activity.
		Cursor c = new DBHelper(RuntimeEnvironment.getApplication(), LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase()
				.rawQuery("SELECT book_id FROM confirm WHERE user_id = ?", new String[] { "" + user });
		List<String> ids = new ArrayList<>();
		while (c.moveToNext())
			ids.add(c.getString(0));
		c.close();
		return ids;
	}

	private static MainActivity library(Intent i) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		idle();
		return main;
	}

	@Test
	public void j3_logInStoresTheUsersBooksAndOpensTheLibrary() {
		LoginActivity login = login(BookstoreServer.DEMO_EMAIL, BookstoreServer.DEMO_PASSWORD);
		// 0 is the default when no user id was stored; 7 is the id the demo login stores.
		assertEquals(7, prefs().getInt("UserId", 0));
		assertTrue(prefs().getBoolean("login", false));
		// List equality also checks the order in which the rows come back.
		assertEquals(List.of("102", "104", "105"), confirmed(7));
		next(login, MainActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void j3_emptyFieldOrWrongPasswordShowsTheLoginError() {
		// An empty password and then a wrong one each show the error; the second attempt uses a
		// fresh activity, so its error is not left over from the first.
		LoginActivity login = login(BookstoreServer.DEMO_EMAIL, "");
		assertEquals(View.VISIBLE, login.findViewById(R.id.tvLoginError).getVisibility());
		login = login(BookstoreServer.DEMO_EMAIL, "wrong");
		assertEquals(View.VISIBLE, login.findViewById(R.id.tvLoginError).getVisibility());
		assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(0, prefs().getInt("UserId", 0));
	}

	@Test
	public void j3_guestGoesOnToTheLibrary() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// bBack is the guest path: no server call, the library opens directly and the login flag
		// stays unset.
		login.findViewById(R.id.bBack).performClick();
		library(next(login, MainActivity.class));
		assertFalse(prefs().getBoolean("login", false));
	}

	@Test
	public void j4_signUpRegistersAUserWhoCanLogIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bSignUp).performClick();
		// The sign-up screen is built from the intent LoginActivity started, so it runs as it
		// would after the button tap.
		SignUpActicity signUp = Robolectric.buildActivity(SignUpActicity.class, next(login, SignUpActicity.class)).setup().get();
		type(signUp, R.id.etFirstName, "Nina");
		type(signUp, R.id.etLastName, "Park");
		type(signUp, R.id.etEmail, "nina@mail.example");
		type(signUp, R.id.etSignUpPassword, "s3cret");
		type(signUp, R.id.etMobile, "555-0199");
		signUp.findViewById(R.id.bRegister).performClick();
		idle();
		assertTrue(signUp.isFinishing());
		assertEquals(signUp.getString(R.string.signup_done), ShadowToast.getTextOfLatestToast());
		// The new credentials log in and reach the library, and the stored id differs from the
		// demo user's 7, showing the server kept the account.
		next(login("nina@mail.example", "s3cret"), MainActivity.class);
		assertTrue(prefs().getInt("UserId", 0) > 7);
	}

	@Test
	public void j4_takenEmailShowsTheServersMessage() {
		// Built without a login screen before it; only email and password are typed, and the taken
		// email is what the server rejects.
		SignUpActicity signUp = Robolectric.buildActivity(SignUpActicity.class).setup().get();
		type(signUp, R.id.etEmail, BookstoreServer.DEMO_EMAIL);
		type(signUp, R.id.etSignUpPassword, "other");
		signUp.findViewById(R.id.bRegister).performClick();
		idle();
		assertFalse(signUp.isFinishing());
		assertEquals("This email address is already registered",
				((TextView) signUp.findViewById(R.id.tvSignUpError)).getText().toString());
	}

	@Test
	public void j5_forgotPasswordShowsTheServersMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etLektzId, BookstoreServer.DEMO_EMAIL);
		// The forgot-password link sends the email already typed in the login field.
		login.findViewById(R.id.forgot_passtext).performClick();
		idle();
		assertEquals("Password reset instructions have been sent to " + BookstoreServer.DEMO_EMAIL,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void j7_logOutFromAboutClearsTheUsersBooksAndPrefs() {
		// Logging in and opening the library first fills the prefs and the confirm table that
		// logging out must clear.
		library(next(login(BookstoreServer.DEMO_EMAIL, BookstoreServer.DEMO_PASSWORD), MainActivity.class));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.ivLogout).performClick();
		// Confirms the logout dialog; the server records the user id it was sent, read back as
		// lastLogout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("7", server.lastLogout);
		assertTrue(confirmed(7).isEmpty());
		// Every key of the lektz preferences is removed, not only login and UserId.
		assertTrue(prefs().getAll().isEmpty());
		next(about, LoginActivity.class);
		assertNull(shadowOf(about).getNextStartedActivity()); // and no other screen
	}

	/** Taps the library's add button, enters the code and submits it. */
	private static void redeem(MainActivity main, String code) {
		View add = main.findViewById(R.id.btnAddBooks);
		// The add button gets a DOWN and then an UP touch event at (0,0) rather than performClick.
		add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_mailid)).setText(code);
		// The tap on canceldialog sends the code; idle() then delivers the server's reply, either
		// the confirm dialog that confirm() taps or an error alert.
		d.findViewById(R.id.canceldialog).performClick();
		idle();
	}

	private static MainActivity confirm(MainActivity main) {
		// After confirmdialog is tapped the library starts itself again, so the new MainActivity
		// is built from that intent and returned for the following steps.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmdialog).performClick();
		idle();
		return library(next(main, MainActivity.class));
	}

	private static List<String> titles(MainActivity main) {
		List<String> t = new ArrayList<>();
		// Titles are read from the adapter rather than the rows on screen, so items outside the
		// visible area count too.
		AdapterView<?> list = main.findViewById(R.id.lvBookList);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			t.add(((LibraryBean) list.getAdapter().getItem(i)).getBookName());
		return t;
	}

	@Test
	public void j8_redeemASingleBookAndABundle() {
		MainActivity main = library(next(login(BookstoreServer.DEMO_EMAIL, BookstoreServer.DEMO_PASSWORD), MainActivity.class));
		// READ-0101 adds book 101; BNDL-0900 adds a bundle that brings in 103 and 106, as the
		// confirm table check at the end shows.
		redeem(main, "READ-0101");
		main = confirm(main);
		assertTrue(titles(main).contains("The Lighthouse Keeper"));
		redeem(main, "BNDL-0900");
		main = confirm(main);
		assertTrue(titles(main).containsAll(List.of("Physics Basics", "Physics Test")));
		assertTrue(confirmed(7).containsAll(List.of("101", "103", "106")));
	}

	@Test
	public void j8_unknownCodeShowsTheServersError() {
		MainActivity main = library(next(login(BookstoreServer.DEMO_EMAIL, BookstoreServer.DEMO_PASSWORD), MainActivity.class));
		redeem(main, "NOPE-0000");
		assertEquals("Invalid activation code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void j3_logInStoresNoOtherBooksTestWithABookWithoutTests() {
		LektzService service = new LektzService(RuntimeEnvironment.getApplication());
		// Server state is set up directly for user 7 before login: a stand-alone test and then a
		// book are confirmed, and the book is renamed, so login syncs the confirm table from that
		// state.
		service.confirmServicesApiCall("TEST-0106", "7", "106"); // a stand-alone test
		service.confirmServicesApiCall("READ-0101", "7", "101"); // then a book without tests
		server.retitle("101", "Revision mcqs"); // though its title names tests
		login(BookstoreServer.DEMO_EMAIL, BookstoreServer.DEMO_PASSWORD);
		Cursor c = new DBHelper(RuntimeEnvironment.getApplication(), LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase()
				.rawQuery("SELECT book_assessment_id, book_test_status FROM confirm WHERE book_id = '101'", null);
		// The book's row keeps a null assessment id and test status even though a test was
		// confirmed just before it and its title mentions mcqs.
		assertTrue(c.moveToFirst());
		assertNull(c.getString(0));
		assertNull(c.getString(1));
		c.close();
	}

	@Test
	public void j5_forgotPasswordWithoutAReplyClosesTheWaitAndSaysSo() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etLektzId, BookstoreServer.DEMO_EMAIL);
		// Stopping the server before the tap makes the request fail with no reply.
		server.stop();
		login.findViewById(R.id.forgot_passtext).performClick();
		idle();
		assertEquals(login.getString(R.string.servererror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No dialog other than the latest alert is still showing, so the waiting dialog was
		// dismissed.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d != ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void j8_titleWithTheWordMcqsIsAddedAndAConfirmWithoutAReplySaysSo() {
		// Renamed before login, so the library first lists 101 under the new title.
		server.retitle("101", "Revision mcqs");
		MainActivity main = library(next(login(BookstoreServer.DEMO_EMAIL, BookstoreServer.DEMO_PASSWORD), MainActivity.class));
		redeem(main, "READ-0101");
		main = confirm(main);
		assertTrue(titles(main).contains("Revision mcqs"));
		redeem(main, "PDF-0103");
		// The server stops after the confirm dialog for PDF-0103 is open, so only the confirm
		// request goes unanswered.
		server.stop();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmdialog).performClick();
		idle();
		assertEquals(main.getString(R.string.servererror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
