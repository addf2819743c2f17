/*
 * Drives a downloaded reflowable book from the library's tap into the reader under Robolectric,
 * against a local bookstore server. The tests play the page scripts and the host browser
 * themselves by calling the WebViews' JavaScript interfaces and WebViewClient. Background
 * AsyncTask work runs inline, so only the main looper needs idling. Setup downloads the book with
 * one tap; open() taps again and builds the reader, and layOut() supplies page counts so
 * pagination finishes. Helpers then turn pages, open the menu and contents dialog, select text and
 * tap the selection popup. Results are read from the rendered chapter HTML, the page label, the
 * last script sent, dialogs, toasts and the database.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrito.androidwebviewselection.TextSelectionJavascriptInterface;
import com.minodex.techmax.asyntask.ExtractePubAsyncTask;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.net.LektzService;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.techmaxbooks.techmax.R;

import bookstore.BookstoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * J13 (open a downloaded book), J21 (the reflowable reader, its passage share), J20 (dictionary), J34 (annotation sync)
 * and J39 (image zoom), from the library's tap on a downloaded book; J40 (other packages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReflowableReaderTest.ShadowPageWebView.class)
public class ReflowableReaderTest {
	/** The host's part: a shown page has a zoom scale (Robolectric's WebView reports 0). */
	@Implements(WebView.class)
	public static class ShadowPageWebView extends ShadowWebView {
		@Implementation
		protected float getScale() {
			// Any nonzero value would do. 1 stands for an unzoomed page.
			return 1f;
		}
	}

	/**
	 * Recreated for each test and stopped in stopServer.
	 */
	private BookstoreServer server;
	/**
	 * The library screen left open by login, which every tap on the book goes through.
	 */
	private MainActivity library;
	/**
	 * Set by open(). A test that reopens the book replaces it with the new reader.
	 */
	private EpubReaderActivity reader;

	@Before
	public void downloadBook() throws Exception {
		server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
		// Background work runs on the calling thread the moment it is submitted, unlike MCQTest's
		// queue.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Login only needs the main looper idled.
		library = DemoLogin.openLibrary(ReflowableReaderTest::idle);
		tapBook(); // downloads the reflowable "Chemistry Workbook"
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent tapBook() {
		ListView list = library.findViewById(R.id.lvBookList);
		// Clicks the rel view of the row titled Chemistry Workbook among the list's current
		// children.
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.txtViewTitle)).getText().toString().equals("Chemistry Workbook"))
				list.getChildAt(i).findViewById(R.id.rel).performClick();
		idle();
		// The reader's intent, or null when the tap started nothing, as happens when the book is
		// refused.
		return shadowOf(library).getNextStartedActivity();
	}

	/** J13: a tap on the downloaded book passes the device check and opens the reflowable reader. */
	private void open() {
		// The setup tap has already downloaded the book, so this tap must open the reader.
		Intent next = tapBook();
		assertEquals(EpubReaderActivity.class.getName(), next.getComponent().getClassName());
		reader = Robolectric.buildActivity(EpubReaderActivity.class, next).setup().get();
		idle();
	}

	/** The pages' part: the background view reports each chapter's page count, the shown chapter its own. */
	private void layOut(int pagesPerChapter) {
		// The hidden background WebView counts pages and reports them through
		// "Backgroundinterface".
		EpubReaderActivity.JSInterfaceBackground counter = (EpubReaderActivity.JSInterfaceBackground) shadowOf(
				reader.wvERRenderViewBackground).getJavascriptInterface("Backgroundinterface");
		// Each report covers one chapter, and the progress bar hides once every chapter is
		// counted, which takes three reports for this book. The limit of 10 stops the loop if the
		// bar never hides.
		for (int i = 0; i < 10 && reader.findViewById(R.id.bookProgress).getVisibility() == View.VISIBLE; i++) {
			counter.setPageCount(pagesPerChapter, 0);
			idle();
		}
		// The shown chapter then reports its own page count.
		chapterShown(pagesPerChapter);
	}

	private void chapterShown(int pages) {
		// The shown view's page count arrives with the other arguments at 0.
		page().setPageCount(pages, 0, 0, 0);
		idle();
	}

	/** A tap on the right edge of the page. */
	private void turnPage() {
		View page = reader.findViewById(R.id.reader_layout);
		// An up event at 80% of the width and half the height, on the page's right edge, turns
		// forward.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() * 0.8f, page.getHeight() / 2f, 0));
		idle();
	}

	private EpubReaderActivity.JSInterface page() {
		// The object the reader registered on the shown view under "interface", called here in the
		// page script's place.
		return (EpubReaderActivity.JSInterface) shadowOf(reader.wvERRenderView).getJavascriptInterface("interface");
	}

	/** The host's part: the chapter has finished loading. */
	private void pageFinished() {
		// Reuses the base URL of the last loadDataWithBaseURL call, so the callback matches the
		// chapter that was actually loaded.
		shadowOf(reader.wvERRenderView).getWebViewClient().onPageFinished(reader.wvERRenderView,
				shadowOf(reader.wvERRenderView).getLastLoadDataWithBaseURL().baseUrl);
		idle();
	}

	private String lastScript() {
		return shadowOf(reader.wvERRenderView).getLastLoadedUrl();
	}

	/** A tap in the middle of the page shows the hidden header and footer. */
	private void showBars() {
		// Another middle tap would hide bars that are already visible, so nothing is done then.
		if (reader.findViewById(R.id.ivERMenu).getVisibility() == View.VISIBLE)
			return;
		View page = reader.findViewById(R.id.reader_layout);
		float x = page.getWidth() / 2f, y = page.getHeight() / 2f;
		reader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Advances the clock half a second so that delayed reactions to the tap run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void touch(int id) {
		showBars();
		View v = reader.findViewById(id);
		assertEquals(View.VISIBLE, v.getVisibility());
		// The bar's buttons receive raw down and up events at (1, 1), inside the view, not
		// performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Opens the slide menu and taps a group (0 search, 1 contents, 3 font size, 4 themes). */
	private ExpandableListView menu(int group) {
		showBars();
		reader.findViewById(R.id.ivERMenu).performClick();
		ExpandableListView menu = reader.findViewById(R.id.elvERMenu);
		// Passes the group's child view, position and id as a real tap would.
		menu.performItemClick(menu.getChildAt(group), group, group);
		idle();
		return menu;
	}

	/** A list of the contents dialog: chapters, bookmarks or notes. */
	private ListView contents(int list) {
		menu(1);
		// The contents dialog is the latest dialog, and it holds the chapter, bookmark, highlight
		// and note lists.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(list);
	}

	private static String row(ListView list, int i, int text) {
		// Builds a fresh row view from the adapter, so no layout is needed to read row i.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(text)).getText().toString();
	}

	/** The selection script's part: text is selected; then the menu item with this title is tapped. */
	private void select(String range, String text, int item) {
		// The same box serves both selection handles.
		String box = "{\"left\":10,\"top\":40,\"right\":200,\"bottom\":60}";
		((TextSelectionJavascriptInterface) shadowOf(reader.wvERRenderView).getJavascriptInterface("TextSelection"))
				.selectionChanged(range, text, box, box);
		idle();
		tapText(item);
	}

	private void tapText(int text) {
		// The selection popup is the latest popup window, and its entries are matched against the
		// menu's string resource.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < popup.getChildCount(); i++)
			if (((TextView) popup.getChildAt(i)).getText().toString().equals(reader.getString(text)))
				popup.getChildAt(i).performClick();
		idle();
	}

	private String shownPage() {
		// The HTML of the last loadDataWithBaseURL call, which is the chapter on show.
		return shadowOf(reader.wvERRenderView).getLastLoadDataWithBaseURL().data;
	}

	private String pageNumber() {
		return ((TextView) reader.findViewById(R.id.tvERPageCount)).getText().toString();
	}

	@Test
	public void pagesThroughChaptersAndReopensAtTheLastPage() {
		open();
		// Three chapters of 2 pages each give the book 6 pages.
		layOut(2);
		assertTrue(shownPage().contains("Chapter 1, paragraph 1"));
		turnPage();
		assertEquals("2 of 6", pageNumber());
		// Turning past chapter 1's last page loads chapter 2, which then reports its own 2 pages.
		turnPage();
		chapterShown(2);
		assertTrue(shownPage().contains("Chapter 2, paragraph 1"));
		turnPage();
		assertEquals("4 of 6", pageNumber());
		// Back closes the reader, and the position it was at is kept.
		reader.onBackPressed();
		assertTrue(reader.isFinishing());

		// Reopening starts in chapter 2 at page 4 of 6.
		open();
		assertTrue(shownPage().contains("Chapter 2, paragraph 1"));
		chapterShown(2);
		assertEquals("4 of 6", pageNumber());
	}

	@Test
	public void bookCopiedFromAnotherDeviceIsRefusedAndDeleted() {
		SQLiteDatabase db = new DBHelper(library, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase();
		// Gives every downloaded book a device record that differs from this device's.
		db.execSQL("UPDATE downloadedbook SET book_info = ?", new Object[] { "a4:5e:60:b:1c:2" });
		String copy = new ReaderDB().getExtractedPath(library,
				"104" + AELUtil.getPreference(library, "UserId", 0));
		assertTrue(new File(copy, "OEBPS/chapter1.xhtml").exists());

		// The refused tap starts nothing, shows an alert, and deletes the extracted copy.
		assertEquals(null, tapBook());
		assertEquals("Book Cannot be open", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(new File(copy).exists());
	}

	@Test
	public void bookmarkIsListedInTheContentsAndOpensItsPage() {
		open();
		layOut(2);
		turnPage();
		// Bookmarks page 2, the last page of chapter 1.
		touch(R.id.bERBookmark);
		assertEquals(reader.getString(R.string.bookmarked), ShadowToast.getTextOfLatestToast());
		turnPage();
		chapterShown(2);

		ListView bookmarks = contents(R.id.lvTOCBookmark);
		assertEquals(1, bookmarks.getCount());
		// The entry's title gives the chapter and its percentage: page 2 of 2 is 100%.
		assertEquals("Chapter 1 - 100% ", row(bookmarks, 0, R.id.bookmarktitle));
		// Tapping the entry reloads chapter 1, and after layout it sits at its second page, 2 of
		// 6.
		bookmarks.performItemClick(null, 0, 0);
		idle();
		assertTrue(shownPage().contains("Chapter 1, paragraph 1"));
		chapterShown(2);
		assertEquals("2 of 6", pageNumber());
	}

	/** A green highlight, then a note "Check this", made from selections. */
	private void highlightAndNote() {
		// Selects a range and picks Highlight, and the popup that follows offers the colours.
		select("0:20", "Chemistry Workbook", R.string.bthighlight);
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.findViewById(R.id.image_green).performClick();
		select("40:60", "paragraph 1", R.string.btnote);
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) note.findViewById(R.id.etNote)).setText("Check this");
		// Confirming the note dialog saves the note with the text that was typed.
		note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void selectionBecomesAHighlightAndANoteListedInTheContents() {
		open();
		layOut(2);
		highlightAndNote();
		assertEquals(reader.getString(R.string.noteCreated), ShadowToast.getTextOfLatestToast());

		ListView notes = contents(R.id.lvTOCHighlight);
		// The highlight and the note share one list, in the order they were made.
		assertEquals(2, notes.getCount());
		// A highlight shows its quoted text. A note adds its own text on a new line.
		assertEquals("\"Chemistry Workbook\"", row(notes, 0, android.R.id.text1));
		assertEquals("\"paragraph 1\"\nCheck this", row(notes, 1, android.R.id.text1));
	}

	@Test
	public void searchListsTheChapterWithTheTextAndMarksItThere() {
		open();
		layOut(2);
		menu(0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("Chapter 3, paragraph 8");
		// The search runs on confirm, and a second alert lists the chapters that contain the text.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, found.getListView().getCount());
		shadowOf(found).clickOnItem(0);
		idle();
		assertTrue(shownPage().contains("Chapter 3, paragraph 1"));
		pageFinished();
		// Once the chapter has loaded, the script sent to mark the match carries the search text
		// in lower case.
		assertTrue(lastScript().contains("chapter 3, paragraph 8"));
	}

	@Test
	public void contentsOpenTheChosenChapter() {
		open();
		layOut(2);
		ListView chapters = contents(R.id.lvTOCChapters);
		// One entry for each of the book's three chapters.
		assertEquals(3, chapters.getCount());
		// The third entry opens chapter 3, whose first page is page 5 of 6 when every chapter has
		// 2 pages.
		chapters.performItemClick(null, 2, 2);
		idle();
		assertTrue(shownPage().contains("Chapter 3, paragraph 1"));
		chapterShown(2);
		assertEquals("5 of 6", pageNumber());
	}

	@Test
	public void fontSizeAndNightThemeRenderTheBookAgain() {
		open();
		layOut(2);
		ExpandableListView menu = menu(3);
		idle();
		SeekBar font = menu.findViewById(R.id.sbFont);
		// Setting the progress alone is not enough: the reader applies the size when tracking
		// stops.
		font.setProgress(30);
		shadowOf(font).getOnSeekBarChangeListener().onStopTrackingTouch(font);
		idle();
		assertEquals(30, reader.wvERRenderView.getSettings().getDefaultFontSize());
		// A new font size restarts page counting, so the progress bar is showing again.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.bookProgress).getVisibility()); // pages counted anew
		layOut(3);
		// With 3 pages per chapter the book now has 9 pages.
		assertEquals("1 of 9", pageNumber());

		menu.expandGroup(4);
		// The night theme is the third child of group 4, so its flat position depends on the group
		// being expanded.
		int night = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 2));
		menu.performItemClick(null, night, 2);
		idle();
		// The theme is stored as a preference, and the slide holder turns black.
		assertEquals(2, AELUtil.getPreference(reader, "THEMES", 0));
		assertEquals(Color.BLACK, ((ColorDrawable) reader.findViewById(R.id.slideHolder).getBackground()).getColor());
	}

	/** Lets a half-second clip play: the reader's timer thread then asks the page for the next one. */
	private void clipReachesItsEnd() throws InterruptedException {
		// 600 ms is past the end of the half-second clip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The reader's timer runs on a real thread, so the loop sleeps and idles in turn, up to
		// 500 times at 20 ms each, until the next-clip script appears.
		for (int i = 0; i < 500 && !lastScript().contains("highLightNext()"); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(lastScript().contains("highLightNext()"));
	}

	@Test
	public void chapterAudioPlaysClipByClipFromThePlayButton() throws Exception {
		// Every media source reports a length of 1000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		open();
		layOut(2);
		pageFinished();
		// After the chapter loads, the reader injects ael.js into the page.
		assertTrue(lastScript().contains("ael.js"));
		assertTrue(reader.wvERRenderView.getSettings().getAllowFileAccessFromFileURLs()); // its SMIL request
		// ael.js's part: it asks for the chapter's SMIL file and finds clips in it
		assertEquals("chapter1.smil", page().onready());
		// The page reports that it found clips, which shows the play button.
		page().setPlayVisible(true);
		idle();
		View play = reader.findViewById(R.id.txtplay);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		// Play asks the page to start, and the page answers with the clip's file and its start and
		// end times.
		assertTrue(lastScript().contains("PlayAudio()"));
		page().mediaPath("chapter1.wav", "0", "0.5");
		// the clip plays to its end, then the reader asks the page for the next one
		clipReachesItsEnd();
	}

	@Test
	public void tappedImageOpensInTheZoomView() {
		open();
		layOut(2);
		// Images in the chapter are rewritten to call openBookImage when tapped.
		assertTrue(shownPage().contains("<img onclick=window.interface.openBookImage('cover.png')"));
		page().openBookImage("cover.png");
		// The zoom view is started with the path of an image file that exists on disk.
		Intent zoom = shadowOf(reader).getNextStartedActivity();
		assertEquals(PinchZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
		assertTrue(new File(zoom.getStringExtra("imageSRC")).isFile());
	}

	@Test
	public void dictionaryLooksTheSelectionUpOrOffersToInstallOne() {
		open();
		layOut(2);
		select("0:9", "Chemistry", R.string.dictionary);
		// With no dictionary app installed, confirming the alert opens the store page for one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.socialnmobile.colordict&hl=en",
				shadowOf(reader).getNextStartedActivity().getData().toString());

		// Registers an app that answers the dictionary's search action, so the next lookup goes to
		// it.
		ResolveInfo dictionary = new ResolveInfo();
		dictionary.activityInfo = new ActivityInfo();
		dictionary.activityInfo.packageName = "com.socialnmobile.colordict";
		dictionary.activityInfo.name = "Lookup";
		shadowOf(reader.getPackageManager()).addResolveInfoForIntent(new Intent(EpubReaderActivity.SEARCH_ACTION), dictionary);
		select("0:9", "Chemistry", R.string.dictionary);
		// The lookup intent carries the selected word as its query.
		Intent lookUp = shadowOf(reader).getNextStartedActivity();
		assertEquals(EpubReaderActivity.SEARCH_ACTION, lookUp.getAction());
		assertEquals("Chemistry", lookUp.getStringExtra(EpubReaderActivity.EXTRA_QUERY));
	}

	@Test
	public void selectedPassageIsSharedThroughFacebook() {
		open();
		layOut(2);
		// Signs in a profile so that sharing publishes straight away.
		SimpleFacebook.setAccount(new Profile("1", "Fay", "Fay", "fay@mail.example"));
		select("0:9", "Chemistry", R.string.share);
		ShadowDialog.getLatestDialog().findViewById(R.id.bFacebook).performClick();
		// Clears the static account so that it does not carry over into other tests.
		SimpleFacebook.setAccount(null);
		// The published message starts with the quoted passage followed by " from ".
		assertTrue(SimpleFacebook.getLastPublished().getMessage().startsWith("\"Chemistry\" from "));
	}

	@Test
	public void bookmarksGoToTheServerOnLeavingAndComeBackOnOpening() {
		AELUtil.setPreference(library, "SYNC_ANNOTATION", 0); // automatic sync; nothing in the app writes it
		open();
		layOut(2);
		touch(R.id.bERBookmark);
		reader.onBackPressed();
		idle();
		// Leaving the reader sends the bookmark to the server.
		assertTrue(reader.isFinishing());

		// as on a device where the book has no bookmarks yet: the server's copy comes back on opening
		new DBHelper(library, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getWritableDatabase().delete("bookmark", null, null);
		open();
		layOut(2);
		// Opening fetches the server's bookmark back into the contents.
		assertEquals(1, contents(R.id.lvTOCBookmark).getCount());
	}

	@Test
	public void syncKeepsTheReadersHighlightsAndListsAndSendsBackTheServersNotes() {
		AELUtil.setPreference(library, "SYNC_ANNOTATION", 0);
		int user = AELUtil.getPreference(library, "UserId", 0);
		// Seeds the server with a note for the first chapter, page 1 of 2, made from another
		// install.
		new LektzService(library).DataSyncWithServer("{\"User_Id\":" + user + ",\"book_Id\":\"104" + user + "\",\"bookmarkInfo\":[],"
				+ "\"noteInfo\":[{\"Chapter_Id\":0,\"Current_Page\":1,\"Total_Page\":2,\"Notes_Values\":\"Storm at night\"}]}"); // another install's note
		open();
		layOut(2);
		highlightAndNote();
		reader.onBackPressed(); // sends, then the next open fetches
		idle();

		open();
		layOut(2);
		// The reader's own highlight and note are kept alongside what the server returned.
		assertEquals(2, contents(R.id.lvTOCHighlight).getCount());
		ListView notes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvTOCNotes);
		// Only the server's note appears in the notes list, and it shows its text.
		assertEquals(1, notes.getCount());
		assertEquals("Storm at night", row(notes, 0, R.id.bookmarktitle));
	}

	@Test
	public void otherPackageIsUnpackedAndReadInItsManifestOrder() {
		// A bean for a non-EPUB package. Its path names the package for the extraction task.
		LibraryBean course = new LibraryBean();
		course.setBookid("301");
		course.setBookName("Sample course");
		course.setFileType("scorm");
		course.setPath("scorm/sample");
		// Runs on the spot, because background work runs inline here.
		new ExtractePubAsyncTask(library, course).execute();
		idle();
		// The manifest gives two items in order: the first resolves to a file, and the second
		// keeps its query string.
		assertEquals(2, Common.arrayListRenderingOrder.size());
		assertTrue(new File(Common.arrayListRenderingOrder.get(0)).isFile());
		assertTrue(Common.arrayListRenderingOrder.get(1).endsWith("/lesson2.html?part=2"));
	}

	@Test
	public void contentsOfANavDocumentInASubfolderOpenTheChosenChapter() throws Exception {
		// Edits the extracted book in place so that its package file points to a nav document in a
		// subfolder.
		File book = new File(new ReaderDB().getExtractedPath(library, "104" + AELUtil.getPreference(library, "UserId", 0)), "OEBPS");
		File opf = new File(book, "content.opf");
		Files.writeString(opf.toPath(), Files.readString(opf.toPath()).replace("href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"",
				"href=\"nav/nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\""));
		// The nav document's links are relative to its own folder, so they climb out of it with
		// ../.
		String links = "";
		for (int i = 1; i <= 3; i++)
			links += "<li><a href=\"../chapter" + i + ".xhtml\">Chapter " + i + "</a></li>";
		new File(book, "nav").mkdir();
		Files.writeString(new File(book, "nav/nav.xhtml").toPath(), "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
				+ "<body><nav epub:type=\"toc\"><ol>" + links + "</ol></nav></body></html>");
		open();
		layOut(2);
		// Picking the third entry must resolve the link against the nav folder and open chapter 3.
		contents(R.id.lvTOCChapters).performItemClick(null, 2, 2);
		idle();
		assertTrue(shownPage().contains("Chapter 3, paragraph 1"));
	}

	/** A device where the app may not write system settings. */
	@Implements(Settings.System.class)
	public static class ShadowNoWriteSettings extends ShadowSettings.ShadowSystem {
		@Implementation
		protected static boolean putStringForUser(ContentResolver cr, String name, String value, int userHandle) {
			// Any attempt to write a system setting fails, as it does on a device without the
			// permission.
			throw new SecurityException("WRITE_SETTINGS not granted");
		}
	}

	@Test
	@Config(shadows = ShadowNoWriteSettings.class)
	public void backClosesTheReaderWhereSystemSettingsCannotBeWritten() {
		open();
		layOut(2);
		// Back must still close the reader even though the settings write throws.
		reader.onBackPressed();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void highlightRunningIntoANoteKeepsTheNotesText() {
		open();
		layOut(2);
		highlightAndNote();
		// The new highlight, at 30 to 50, overlaps the note at 40 to 60, so the two ranges are
		// joined.
		select("30:50", "Workbook paragraph", R.string.bthighlight); // the note lies at 40:60
		// the page's part: the text of the joined range
		((TextSelectionJavascriptInterface) shadowOf(reader.wvERRenderView).getJavascriptInterface("TextSelection"))
				.setChangedText("Workbook paragraph 1");
		// The page reports the joined range's text before the colour is picked.
		idle();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.findViewById(R.id.image_green).performClick();

		ListView notes = contents(R.id.lvTOCHighlight);
		assertEquals(2, notes.getCount());
		// The list still holds two entries. The joined entry shows the joined text and keeps the
		// note's text after it.
		assertEquals("\"Workbook paragraph 1\"\nCheck this\n", row(notes, 1, android.R.id.text1));
	}

	@Test
	public void dismissedSyncQuestionStillLoadsTheBook() {
		// Value 1 makes the reader ask before it syncs.
		AELUtil.setPreference(library, "SYNC_ANNOTATION", 1); // ask first
		open();
		// Cancelling the question, rather than answering it, must still go on to load the book.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		// Chapter 1 is shown even though no sync took place.
		assertTrue(shownPage().contains("Chapter 1, paragraph 1"));
	}

	@Test
	public void pageNumberCountsOnInAChapterLongerThanTheOnesBefore() {
		open();
		EpubReaderActivity.JSInterfaceBackground counter = (EpubReaderActivity.JSInterfaceBackground) shadowOf(
				reader.wvERRenderViewBackground).getJavascriptInterface("Backgroundinterface");
		// Chapter page counts of 1, 3 and 2 make 6 pages in all.
		for (int pages : new int[] { 1, 3, 2 }) {
			counter.setPageCount(pages, 0);
			idle();
		}
		// Chapter 1 has a single page, so one turn moves into chapter 2.
		chapterShown(1);
		turnPage();
		chapterShown(3);
		// Chapter 2's first page follows chapter 1's only page, so it is page 2 of 6.
		assertEquals("2 of 6", pageNumber());
		turnPage();
		// Counting goes on within chapter 2 even though it is longer than the chapter before it.
		assertEquals("3 of 6", pageNumber());
	}

	@Test
	public void serversNoteOpensAtItsPageInTheChapterLaidOutAnew() {
		AELUtil.setPreference(library, "SYNC_ANNOTATION", 0);
		int user = AELUtil.getPreference(library, "UserId", 0);
		// Two server notes for the first chapter: page 1 of a 2-page layout, and page 3 with no
		// total.
		new LektzService(library).DataSyncWithServer("{\"User_Id\":" + user + ",\"book_Id\":\"104" + user + "\",\"bookmarkInfo\":[],"
				+ "\"noteInfo\":[{\"Chapter_Id\":0,\"Current_Page\":1,\"Total_Page\":2,\"Notes_Values\":\"Half way\"},"
				+ "{\"Chapter_Id\":0,\"Current_Page\":3,\"Total_Page\":0,\"Notes_Values\":\"No total\"}]}");
		open();
		// Three pages per chapter give the book 9 pages.
		layOut(3);
		ListView notes = contents(R.id.lvTOCNotes);
		assertEquals("Half way", row(notes, 0, R.id.bookmarktitle));
		notes.performItemClick(null, 0, 0);
		idle();
		// The note's page is placed within the chapter's new 3-page layout, and it opens at 2 of
		// 9.
		assertEquals("2 of 9", pageNumber());
		// The note with no total opens at 3 of 9.
		contents(R.id.lvTOCNotes).performItemClick(null, 1, 1);
		idle();
		assertEquals("3 of 9", pageNumber());
	}

	@Test
	public void chapterAudioBearsEarlyPressesUnplayableClipsAndClipsThatRunToTheirEnd() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// as on a device, a released player refuses every call
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow
				.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// Released or unprepared players throw on every call as on a device, so stray calls in the
		// steps below would fail.
		open();
		layOut(2);
		pageFinished();
		page().onready();
		page().setPlayVisible(true);
		idle();
		// Preparing missing.wav throws IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(reader.chapterpath + "/missing.wav"), new IOException());
		View play = reader.findViewById(R.id.txtplay);
		play.performClick();
		// The second and third presses pause and resume before the page has given any clip.
		play.performClick(); // pause, before the page has given a clip
		play.performClick(); // and go on
		// A clip that cannot be prepared must not stop the steps that follow.
		page().mediaPath("missing.wav", "0", "0.5"); // a clip that cannot be prepared
		// The clip asks for 2 s but the file lasts only 1000 ms, so it plays to the file's end.
		page().mediaPath("chapter1.wav", "0", "2"); // runs to the end of its file
		// 1100 ms carries playback past the end of the file.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// A normal half-second clip afterwards must still reach its end and ask for the next clip.
		page().mediaPath("chapter1.wav", "0", "0.5");
		clipReachesItsEnd();
	}
}
