/*
 * Drives the app under Robolectric as another app would hand it a document. Most tests write a PDF
 * with PDFBox into the app's files dir, launch the splash with an ACTION_VIEW intent for it, and
 * build the reader from the intent the splash recorded. The helpers keep no state of their own:
 * they read the app's SQLite tables through a new DBHelper, and they read the views of whatever
 * activity or latest dialog is showing, so each step must follow the click that produced it.
 * Dialog button clicks and searches are followed by an idle of the main looper, because their
 * effects are posted there. The last test starts the local BookstoreServer instead and follows a
 * store PDF from redeeming its code to the reader's menu.
 */
package com.minodex.techmax.sideload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.artifex.mupdf.OutlineActivity;
import com.minodex.techmax.activity.SplashActivity;
import com.minodex.techmax.activity.EpubReaderActivity;
import com.minodex.techmax.activity.DemoLogin;
import com.minodex.techmax.activity.LoginActivity;
import com.minodex.techmax.activity.MainActivity;
import com.minodex.techmax.activity.PDFReaderActivity;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.util.AELUtil;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.techmaxbooks.techmax.R;

import net.londatiga.android.Twitter;

import bookstore.BookstoreServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

/** J22-J26: files opened from another app, and the PDF reader. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PdfReaderTest.RealTabHost.class, PdfReaderTest.RealTabSpec.class })
public class PdfReaderTest {
	/** TabHost's own code: Robolectric's finds the tab widget only among an activity's views, not a dialog's. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Registered next to RealTabHost so that TabSpec also runs its own Android code; a shadow
	// class with no methods replaces Robolectric's default shadow and lets every call through to
	// the real methods.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// JUnit creates a new instance for each test, so this is the application Robolectric set up
	// for that test; its files dir receives the generated documents, and its context opens the
	// app's database in the helpers.
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void runTasksInline() {
		// AsyncTasks do their background work on the calling thread as soon as they are executed,
		// not on a pool, so any task a click starts has finished that part when the click returns;
		// whatever they post back to the main looper still waits for the idle() calls.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A three-page PDF, the third page about a lighthouse, with an outline entry per page. */
	static File pdf(File dir, String name, String password) throws IOException {
		// Saving under an existing name overwrites the file; readsPages reopens Guide.pdf at its
		// end without calling this again, so the remembered page belongs to the same file.
		File f = new File(dir, name);
		try (PDDocument doc = new PDDocument()) {
			PDDocumentOutline outline = new PDDocumentOutline();
			doc.getDocumentCatalog().setDocumentOutline(outline);
			// Pages are counted from 1 here, so page 3 gets the lighthouse text the search looks
			// for, and outline index 1 is titled Chapter 2.
			for (int i = 1; i <= 3; i++) {
				// A6 is about 298 by 420 points, so the baseline at (20, 300) below falls inside
				// the page.
				PDPage page = new PDPage(PDRectangle.A6);
				doc.addPage(page);
				try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
					text.beginText();
					text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
					text.newLineAtOffset(20, 300);
					// Only page 3 holds the word lighthouse; the search test types it in capitals,
					// so it expects the reader to match regardless of case.
					text.showText(i == 3 ? "The lighthouse" : "Page " + i);
					text.endText();
				}
				PDOutlineItem item = new PDOutlineItem();
				item.setTitle("Chapter " + i);
				// The destination is the page itself, so choosing an outline entry should lead to
				// that page, e.g. Chapter 2 to 2 / 3.
				item.setDestination(page);
				outline.addLast(item);
			}
			// The owner password is fixed and the default AccessPermission grants every right, so
			// the user password the test types is all the reader needs; the encryption is applied
			// when the document is saved.
			if (password != null)
				doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
			doc.save(f);
		}
		return f;
	}

	/** The splash opened with the file's data, as another app opens it, after its delay. */
	private SplashActivity splash(File f) {
		// setup() runs create, start, resume and visible, so the splash has read its intent before
		// the clock is moved.
		SplashActivity splash = Robolectric
				.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup().get();
		// The paused main looper runs a delayed message only once its clock reaches it; moving the
		// clock 3000 ms runs what the splash scheduled for up to that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// Also runs whatever those delayed tasks posted in turn.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	private ActivityController<MuPDFActivity> open(File f) {
		// Uses the intent the splash recorded rather than building one, so the reader gets exactly
		// the extras the registration put in, such as bookid and bookname.
		Intent next = shadowOf(splash(f)).getNextStartedActivity();
		return Robolectric.buildActivity(MuPDFActivity.class, next).setup();
	}

	// A new helper on the app's database each time, so the count sees whatever the activities have
	// committed so far.
	private long rows(String table, String bookid) {
		return DatabaseUtils.queryNumEntries(new DBHelper(app, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase(), table,
				"book_id=?", new String[] { bookid });
	}

	/** The id the registration gave the file. */
	private String bookid(String name) {
		// With no matching row, stringForQuery throws instead of returning null, so this fails if
		// the file was never registered; with several rows it gives the first.
		return DatabaseUtils.stringForQuery(new DBHelper(app, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase(),
				"select book_id from downloadedbook where book_name=?", new String[] { name });
	}

	private String page(Activity reader) {
		// The reader shows its position as current / total, e.g. 2 / 3 after turning to index 1 of
		// a three-page file.
		return ((TextView) reader.findViewById(R.id.pageNumber)).getText().toString();
	}

	/** The library row showing the title. */
	private static View row(Activity main, String title) {
		// Only rows the list has laid out are its children, so a title out of view gives null,
		// just as a deleted one does; the store test's tall screen gives the list room for more
		// rows.
		ListView list = main.findViewById(R.id.lvBookList);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.txtViewTitle)).getText().toString().equals(title))
				return list.getChildAt(i);
		return null;
	}

	private static void turnTo(Activity reader, int index) {
		SeekBar slider = reader.findViewById(R.id.pageSlider);
		// The slider is zero-based: index 1 is page 2, and three pages give a maximum of 2.
		slider.setProgress(index);
		// setProgress on its own only reports onProgressChanged, so the stop-tracking callback is
		// called by hand, as a lifted finger would call it.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// AlertDialog passes a button click to its listener through a Handler message, so this
		// idle is what runs the dialog's OnClickListener before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void filesFromOtherAppsAreRegisteredAndOpened() throws IOException {
		SplashActivity splash = splash(pdf(app.getFilesDir(), "Guide.pdf", null));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// A sideloaded PDF goes to MuPDFActivity, while the store test expects PDFReaderActivity
		// for a bought one.
		assertEquals(MuPDFActivity.class.getName(), next.getComponent().getClassName());
		// The bookid extra equals the id now stored in downloadedbook, so the file was registered
		// before the reader was started.
		assertEquals(bookid("Guide.pdf"), next.getStringExtra("bookid"));
		assertEquals("Guide.pdf", next.getStringExtra("bookname"));
		assertTrue(splash.isFinishing());
		// Exactly one row: the registration stores the book once, under its file name.
		assertEquals(1, DatabaseUtils.queryNumEntries(new DBHelper(app, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase(),
				"downloadedbook", "book_name='Guide.pdf'"));

		File epub = new File(app.getFilesDir(), "Story.epub");
		// The EPUB is copied from the app's own sample assets, so the test needs no EPUB writer.
		try (InputStream in = app.getAssets().open("sample_books/Instruction.epub");
				FileOutputStream out = new FileOutputStream(epub)) {
			in.transferTo(out);
		}
		splash = splash(epub);
		assertEquals(EpubReaderActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The id kept under the preference bookid is sideload_ followed only by digits; removing
		// every digit turns e.g. sideload_42 into sideload_.
		assertEquals("sideload_", AELUtil.getPreference(app, "bookid", "").replaceAll("\\d", ""));

		// a file of another type is not opened
		File text = new File(app.getFilesDir(), "notes.txt");
		text.createNewFile();
		splash = splash(text);
		// An empty text file starts nothing, and the splash does not finish, so the user stays on
		// it.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(!splash.isFinishing());
	}

	@Test
	public void readsPagesGoesToPageSearchesAndShowsOutline() throws IOException {
		ActivityController<MuPDFActivity> controller = open(pdf(app.getFilesDir(), "Guide.pdf", null));
		MuPDFActivity reader = controller.get();
		// The title shows the file name without its .pdf extension.
		assertEquals("Guide", ((TextView) reader.findViewById(R.id.bookName)).getText().toString());
		assertEquals("1 / 3", page(reader));

		assertEquals(2, ((SeekBar) reader.findViewById(R.id.pageSlider)).getMax());
		turnTo(reader, 1);
		assertEquals("2 / 3", page(reader));

		// go to a page: an out-of-range number shows the error, a valid one moves
		reader.findViewById(R.id.bERProgressDialog).performClick();
		// The dialog opened by bERProgressDialog is the newest alert, which is how its fields are
		// reached.
		AlertDialog go = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) go.findViewById(R.id.etGoToPageNo)).setText("9");
		go.findViewById(R.id.bGo).performClick();
		// Page 9 of a three-page file is out of range, so the error text shows; no idle is needed,
		// because the Go button's listener runs inside performClick.
		assertEquals(View.VISIBLE, go.findViewById(R.id.tvGotoErrMsg).getVisibility());
		((EditText) go.findViewById(R.id.etGoToPageNo)).setText("1");
		go.findViewById(R.id.bGo).performClick();
		// A valid number moves at once: 1 turns the reader back from 2 / 3 to 1 / 3.
		assertEquals("1 / 3", page(reader));

		// search from the current page: a hit moves to its page, a missing word says so
		reader.findViewById(R.id.searchButton).performClick();
		EditText search = reader.findViewById(R.id.searchText);
		// The search field is revealed by the search button.
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("LIGHTHOUSE");
		// IME_ACTION_SEARCH sent to the field acts as the keyboard's search key; searching from
		// page 1, the capitals must still find page 3's lowercase text.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3 / 3", page(reader));
		search.setText("submarine");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		// A missing word raises an alert whose title is the text_not_found string.
		assertEquals(app.getString(R.string.text_not_found),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// the outline lists the chapters; picking one returns its page
		reader.findViewById(R.id.outlineButton).performClick();
		// The outline is started for a result, so OutlineActivity is built from that very intent,
		// and its result is handed back below.
		Intent outlineIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
		OutlineActivity outline = Robolectric.buildActivity(OutlineActivity.class, outlineIntent).setup().get();
		ListView list = outline.getListView();
		// Items follow the outline order, so index 1 is Chapter 2.
		assertEquals("Chapter 2", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		// Only the result code goes back, with no data, so the chosen page must travel in the
		// code; Chapter 2 leads to 2 / 3.
		shadowOf(reader).receiveResult(outlineIntent, shadowOf(outline).getResultCode(), null);
		assertEquals("2 / 3", page(reader));

		// the page is remembered for the next opening
		controller.pause().stop().destroy();
		assertEquals("2 / 3", page(open(new File(app.getFilesDir(), "Guide.pdf")).get()));
	}

	@Test
	public void protectedPdfAsksForPasswordUntilRight() throws IOException {
		MuPDFActivity reader = open(pdf(app.getFilesDir(), "Locked.pdf", "secret")).get();
		// A protected file first shows a password dialog as the latest alert.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.enter_password), shadowOf(ask).getTitle().toString());
		((EditText) shadowOf(ask).getView()).setText("guess");
		click(ask, DialogInterface.BUTTON_POSITIVE);

		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// A wrong password must bring a new dialog instance, not leave the old one showing.
		assertTrue(again != ask);
		((EditText) shadowOf(again).getView()).setText("secret");
		click(again, DialogInterface.BUTTON_POSITIVE);
		// The right password loads the document at its first page.
		assertEquals("1 / 3", page(reader));
	}

	@Test
	public void bookmarksAndNotesAreListedJumpedToAndDeleted() throws IOException {
		MuPDFActivity reader = open(pdf(app.getFilesDir(), "Guide.pdf", null)).get();
		reader.findViewById(R.id.BMButton).performClick();
		// On an unmarked page BMButton adds a bookmark: a toast plus one bookmark row under the id
		// the file was registered with.
		assertEquals(app.getString(R.string.bookmarked), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("bookmark", bookid("Guide.pdf")));

		turnTo(reader, 1);
		// The note is written on page 2, so jumping to it later must move the reader from page 1
		// to 2.
		reader.findViewById(R.id.addnote).performClick();
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) note.findViewById(R.id.etNote)).setText("Check the figure");
		click(note, DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.noteCreated), ShadowToast.getTextOfLatestToast());

		// the menu's Contents lists both; a bookmark jumps to its page
		ExpandableListView menu = reader.findViewById(R.id.elvMPDFMenu);
		// Flat position 0 is the first group's header; the dialog it opens holds both lists.
		menu.performItemClick(null, 0, 0);
		ListView bookmarks = ShadowDialog.getLatestDialog().findViewById(R.id.bookmarklist);
		assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.notes_list)).getAdapter().getCount());
		assertEquals(1, bookmarks.getAdapter().getCount());
		// The bookmark was made on page 1, so clicking it from page 2 brings the reader back to 1
		// / 3.
		bookmarks.performItemClick(null, 0, 0);
		assertEquals("1 / 3", page(reader));

		// a note jumps to its page and opens for editing, where Delete removes it
		menu.performItemClick(null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.notes_list)).performItemClick(null, 0, 0);
		// Clicking the note moves to its page and opens it for editing with its text filled in;
		// the negative button there is the Delete that removes its row.
		assertEquals("2 / 3", page(reader));
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Check the figure", ((EditText) edit.findViewById(R.id.etNote)).getText().toString());
		click(edit, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, rows("addnote", bookid("Guide.pdf")));

		// on the bookmarked page the button removes the bookmark
		turnTo(reader, 0);
		// Back on page 1, where the bookmark is, the same button removes it instead of adding a
		// second one.
		reader.findViewById(R.id.BMButton).performClick();
		assertEquals(0, rows("bookmark", bookid("Guide.pdf")));
	}

	/** The bookmarks the menu's Contents lists. */
	private static int bookmarks(Activity reader) {
		((ExpandableListView) reader.findViewById(R.id.elvMPDFMenu)).performItemClick(null, 0, 0);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.bookmarklist);
		// With no bookmarks the list may have no adapter at all, which counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void eachFileFromAnotherAppHasItsOwnBookmarksAndIsDeletedInTheGuestLibrary() throws IOException {
		open(pdf(app.getFilesDir(), "Guide.pdf", null)).get().findViewById(R.id.BMButton).performClick();
		// Guide.pdf has a bookmark and Atlas.pdf none, so bookmarks are kept per registered file.
		assertEquals(0, bookmarks(open(pdf(app.getFilesDir(), "Atlas.pdf", null)).get()));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bBack).performClick();
		// Leaving the login with bBack starts MainActivity with no account, the guest library,
		// where sideloaded files are listed by file name.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The idle lets the library fill its list before rows are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		row(main, "Guide.pdf").performClick();
		// Opened from the library, Guide.pdf finds the bookmark it got when it came from the other
		// app, so both paths use the same book id.
		assertEquals(1, bookmarks(Robolectric.buildActivity(MuPDFActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()));

		row(main, "Guide.pdf").findViewById(R.id.rel).performLongClick(); // delete it there
		// Confirming removes the row from the list, and row() then gives null.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(row(main, "Guide.pdf"));
	}

	private static void writeNote(Activity reader, String text) {
		reader.findViewById(R.id.addnote).performClick();
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) note.findViewById(R.id.etNote)).setText(text);
		// The note goes on whatever page the reader is on, and click() waits for the dialog's
		// listener.
		click(note, DialogInterface.BUTTON_POSITIVE);
	}

	private static void deleteNote(Activity reader, int position) {
		((ExpandableListView) reader.findViewById(R.id.elvMPDFMenu)).performItemClick(null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.notes_list)).performItemClick(null, position, 0);
		// position is the note's place in the Contents list; clicking it opens the edit dialog,
		// whose negative button deletes the note.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void aNoteWrittenAfterADeleteIsDeletedAlone() throws IOException {
		MuPDFActivity reader = open(pdf(app.getFilesDir(), "Guide.pdf", null)).get();
		writeNote(reader, "Check the knots");
		writeNote(reader, "Reef the mainsail early");
		// If the list keeps the order of writing, after this delete it holds only Reef the
		// mainsail early.
		deleteNote(reader, 0);
		writeNote(reader, "Tide turns at noon");
		// Writing Tide turns at noon makes the list Reef, then Tide; deleting position 1 must
		// remove Tide alone, and group_concat would show any other row that was lost or left over.
		deleteNote(reader, 1);
		assertEquals("Reef the mainsail early", DatabaseUtils.stringForQuery(new DBHelper(app, LektzDB.DB_NAME, null, LektzDB.DB_VERSION)
				.getReadableDatabase(), "select group_concat(add_note) from addnote", null));
	}

	@Test
	public void brightnessSliderSetsWindowBrightness() throws IOException {
		MuPDFActivity reader = open(pdf(app.getFilesDir(), "Guide.pdf", null)).get();
		// A fresh reader starts at 0.3 screen brightness.
		assertEquals(0.3f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		ExpandableListView menu = reader.findViewById(R.id.elvMPDFMenu);
		// The child view is built straight from the adapter rather than found in the list, so the
		// group needs no expanding; group 1's first child holds the slider.
		View row = menu.getExpandableListAdapter().getChildView(1, 0, true, null, menu);
		SeekBar slider = row.findViewById(R.id.seekBar1);
		slider.setProgress(60);
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		// Progress is taken as a percentage: 60 becomes 0.6 for the window and is also saved under
		// brightness.
		assertEquals(0.6f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(0.6f, AELUtil.getPreference(app, "brightness", 0f), 0.001f);
	}

	@Test
	public void shareSendsReadingProgressToFacebookAndTwitter() throws IOException {
		SimpleFacebook.setAccount(new Profile("1", "Reader", "Reader", "r@example.com"));
		Twitter.account = "reader";
		// A title from a library book is left in the preferences to show that the share text
		// ignores it for a sideloaded file.
		AELUtil.getSharedPrefrenceInstance(app).edit().putString("booktitle", "Library Book.epub").commit();
		MuPDFActivity reader = open(pdf(app.getFilesDir(), "Guide.pdf", null)).get();
		ExpandableListView menu = reader.findViewById(R.id.elvMPDFMenu);
		// Children get flat list positions only once their group is expanded; getFlatListPosition
		// turns group 2's children 0 and 1 into positions that performItemClick accepts.
		menu.expandGroup(2);
		for (int child = 0; child < 2; child++)
			menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, child)), 0);
		// page 1 of 3; the file's own name, not the book last opened from the library
		String text = "I just finished reading 33.333336% of Guide with Pagewise Reader for Android http://www.pagewise.example/";
		// 33.333336 is the float result of 1 / 3 * 100 for page 1 of 3.
		assertEquals(text, SimpleFacebook.getLastPublished().getMessage());
		assertEquals(text, Twitter.lastTweet);
		assertEquals("Tweeted as reader", ShadowToast.getTextOfLatestToast());
		// The accounts are static, so they are cleared for the tests that follow.
		SimpleFacebook.setAccount(null);
		Twitter.account = null;
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void pdfFromTheStoreOpensFromTheLibraryWithItsMenu() throws IOException {
		// Port 0 lets the system pick a free port, and url() names the port actually bound.
		BookstoreServer server = new BookstoreServer(0);
		// The app takes the server's address from this system property.
		System.setProperty("bookstore.url", server.url());
		SimpleFacebook.setAccount(new Profile("1", "Reader", "Reader", "r@example.com"));
		try {
			MainActivity main = DemoLogin.openLibrary(shadowOf(Looper.getMainLooper())::idle);

			// redeem the PDF's code; the library, opened again, downloads it with a tap and opens it with another
			main.findViewById(R.id.btnAddBooks).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			Dialog redeem = ShadowDialog.getLatestDialog();
			((EditText) redeem.findViewById(R.id.edit_mailid)).setText("PDF-0103");
			// On this dialog canceldialog is the button that sends the code; the confirm dialog
			// that follows adds the book to the account.
			redeem.findViewById(R.id.canceldialog).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ShadowDialog.getLatestDialog().findViewById(R.id.confirmdialog).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// A new MainActivity plays the library opened again and builds its list anew.
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			row(main, "Physics Basics").performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The first tap downloads the book and this second one opens it; each tap is followed
			// by an idle so the work it posted is done.
			row(main, "Physics Basics").performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(PDFReaderActivity.class.getName(), next.getComponent().getClassName());

			PDFReaderActivity reader = Robolectric.buildActivity(PDFReaderActivity.class, next).setup().get();
			assertEquals("1 / 3", page(reader));
			reader.findViewById(R.id.BMButton).performClick();
			// The bookmark is stored under the store's book id 103.
			assertEquals(1, rows("bookmark", "103"));

			// its menu: Contents, the brightness slider, Share and annotation sync
			ExpandableListView menu = reader.findViewById(R.id.elvMPDFMenu);
			menu.performItemClick(null, 0, 0);
			assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bookmarklist)).getAdapter().getCount());
			SeekBar slider = menu.getExpandableListAdapter().getChildView(1, 0, true, null, menu).findViewById(R.id.seekBar1);
			slider.setProgress(45);
			// Here setProgress alone changes the brightness, with no stop-tracking call: 45 gives
			// 0.45.
			assertEquals(0.45f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
			menu.expandGroup(2);
			menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
			// The share text uses the store title and, on page 1 of 3, the same 33.333336%
			// progress.
			assertEquals("I just finished reading 33.333336% of Physics Basics with Pagewise Reader for Android http://www.pagewise.example/",
					SimpleFacebook.getLastPublished().getMessage());
			// the cloud book's sync group chooses automatic annotation sync
			menu.expandGroup(3);
			menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);
			// Group 3's first child chooses automatic sync, stored as 0 under SYNC_ANNOTATION; the
			// default of 2 shows the value was written.
			assertEquals(0, AELUtil.getPreference(reader, "SYNC_ANNOTATION", 2));
		} finally {
			// Done in finally so the account and the server's port do not outlive a failing test.
			SimpleFacebook.setAccount(null);
			server.stop();
		}
	}
}
