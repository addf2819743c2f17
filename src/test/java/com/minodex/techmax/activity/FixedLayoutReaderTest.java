/*
 * Each test logs the demo user into a fresh bookstore server, taps the fixed-layout book so it
 * downloads, and then taps it again to open a reader: TechmaxActivity on the default screen,
 * FixedLayoutActivity on the xlarge configurations. AsyncTasks are queued in tasks rather than
 * run, and drain() alternates idling the main looper with running one queued task, so a test can
 * stop between steps or hand a task to a real thread. Gestures go through dispatchTouchEvent, page
 * WebViews are driven through their JavaScript interfaces, and book files are edited on disk to
 * shape some cases.
 */
package com.minodex.techmax.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrito.androidwebviewselection.TextSelectionJavascriptInterface;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.fragment.DoublePageFragment;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J14-J19: the fixed-layout book of the store, downloaded and tapped in the library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp", shadows = FixedLayoutReaderTest.ShadowHostWebView.class)
public class FixedLayoutReaderTest {
	/** The host's part, as a device's WebView: a URL loaded from another thread than the main one throws. */
	@Implements(WebView.class)
	public static class ShadowHostWebView extends FixedLayoutSelectionTest.ShadowPageWebView {
		@Implementation
		protected void loadUrl(String url) {
			// Only loadUrl is checked; on the main thread the call goes on to the parent shadow,
			// so tests can still read the last loaded URL.
			if (Looper.myLooper() != Looper.getMainLooper())
				throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
			super.loadUrl(url);
		}
	}

	/**
	 * Every AsyncTask the app starts is appended here by the overridden executor and runs only
	 * when drain() or a test removes it.
	 */
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private BookstoreServer server;
	private MainActivity library;

	@Before
	public void downloadFixedLayoutBook() throws Exception {
		server = new BookstoreServer(0);
		System.setProperty("bookstore.url", server.url());
		// Queuing instead of running inline lets a test decide when each background step happens,
		// or run one on its own thread.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		// drain is the settle step, so every task the login and the library start runs in turn
		// before the library is returned.
		library = DemoLogin.openLibrary(this::drain);
		// The first tap on the book starts its download, and tapBook drains it, so every test
		// begins with the book on disk.
		tapBook();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the queued background tasks one by one, each followed by what it posts. */
	private void drain() {
		// Capped at 200 rounds so tasks that keep queuing new ones cannot loop forever; idling
		// comes before the empty check, so what the last task posted still runs before returning.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (tasks.isEmpty())
				return;
			// The oldest task runs first.
			tasks.remove(0).run();
		}
	}

	/**
	 * Depth-first search for the first TextView whose text contains the given text; an empty text
	 * matches the first TextView found.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), text) != null)
				return find(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	private void tapBook() {
		// The match is the title TextView; climbing its parents up to the view with id rel reaches
		// the row that takes the click.
		View row = find(library.findViewById(R.id.lvBookList), "Shapes and Colours");
		while (row.getId() != R.id.rel)
			row = (View) row.getParent();
		row.performClick();
		drain();
	}

	/** Taps the downloaded book in the library and starts the reader it opens. */
	private <T extends Activity> T open(Class<T> reader) {
		// With the book already on disk, this tap starts a reader rather than a download.
		tapBook();
		Intent intent = shadowOf(library).getNextStartedActivity();
		assertEquals(reader.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(reader, intent).setup().get();
	}

	/** A finger moved across the view from x0 to x1 in 100 ms, at its middle height. */
	private static void drag(Activity activity, View v, float x0, float x1) {
		// Eleven events 10 ms apart: DOWN at step 0, MOVE at steps 1 to 9, UP at step 10, with x
		// advancing a tenth of the distance per step; for 0.8w to 0.1w that is 0.07w to the left
		// each step. Coordinates are offset by the view's place in the window, since the activity
		// dispatches from the window's origin.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, at[0] + x0 + (x1 - x0) * i / 10, y, 0);
			activity.dispatchTouchEvent(e);
			e.recycle();
		}
		// A second of looper time lets a pager's settle animation or a seek bar's change finish
		// before the test reads the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static WebView pageView(TechmaxActivity reader) {
		return (WebView) reader.getCurrentSinglePage().getView().findViewById(R.id.webView);
	}

	private static String pageShown(TechmaxActivity reader) {
		// Pages are shown with loadDataWithBaseURL, so the data of the last such call is the
		// page's HTML.
		return shadowOf(pageView(reader)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void j14PagesBySwipeAndSeekBarAndReopensAtLastPage() {
		TechmaxActivity reader = open(TechmaxActivity.class);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.customViewPager);
		// The phone reader has one pager item per page, four for this book.
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(pageShown(reader).contains("Page 1, paragraph 1"));

		// A right-to-left drag over 70% of the width turns to index 1.
		drag(reader, pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.1f);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(pageShown(reader).contains("Page 2, paragraph 1"));

		SeekBar bar = (SeekBar) reader.findViewById(R.id.sbBookNavigation);
		// Dragging the seek bar from 10% to 70% of its width lands on the third page, shown as 3 /
		// 4 and pager index 2.
		drag(reader, bar, bar.getWidth() * 0.1f, bar.getWidth() * 0.7f);
		assertEquals("3 / 4", ((TextView) reader.findViewById(R.id.tvPageCount)).getText().toString());
		assertEquals(2, pager.getCurrentItem());
		assertTrue(pageShown(reader).contains("Page 3, paragraph 1"));

		// Closing with the back icon and reopening shows the last page was stored: the new reader
		// starts at index 2.
		reader.findViewById(R.id.ivBack).performClick();
		assertTrue(reader.isFinishing());
		TechmaxActivity again = open(TechmaxActivity.class);
		assertEquals(2, ((ViewPager) again.findViewById(R.id.customViewPager)).getCurrentItem());
	}

	/** Opens the contents dialog on the tab given and returns its list. */
	private static ListView contents(TechmaxActivity reader, int tab, int list) {
		// Each call opens a new contents dialog, and getLatestDialog returns that one.
		reader.findViewById(R.id.tvContents).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TabHost) dialog.findViewById(R.id.tabhost)).setCurrentTab(tab);
		return (ListView) dialog.findViewById(list);
	}

	private static String row(ListView list, int i) {
		// Returns the first TextView of a freshly built row, since every text contains the empty
		// string.
		return ((TextView) find(list.getAdapter().getView(i, null, list), "")).getText().toString();
	}

	private static void tap(ListView list, int i) {
		// Clicks with a freshly built row view and the position as id; idle runs what the click
		// posts, such as the page change.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j15BookmarksAPageListsJumpsAndRemovesIt() {
		TechmaxActivity reader = open(TechmaxActivity.class);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.customViewPager);
		// Bookmarks index 1, then moves to index 3 so the jump back through the list can be seen.
		pager.setCurrentItem(1);
		reader.findViewById(R.id.ivBookmark).performClick();
		drain();
		pager.setCurrentItem(3);

		ListView bookmarks = contents(reader, 1, R.id.lvTOCBookmark);
		assertEquals(1, bookmarks.getAdapter().getCount());
		// Index 1 of 4 pages gives the 25% in the row.
		assertTrue(row(bookmarks, 0).startsWith("Page 2 - 25%"));
		tap(bookmarks, 0);
		assertEquals(1, pager.getCurrentItem());

		// A second tap on the bookmark icon of the bookmarked page removes the mark; with none
		// left the list has no adapter at all.
		reader.findViewById(R.id.ivBookmark).performClick();
		drain();
		assertEquals(null, contents(reader, 1, R.id.lvTOCBookmark).getAdapter());
	}

	/** The page's selection script reports a selection; the menu item with this title is tapped. */
	private static void select(TechmaxActivity reader, String range, String text, int item) {
		TextSelectionJavascriptInterface js = (TextSelectionJavascriptInterface) shadowOf(pageView(reader))
				.getJavascriptInterface("TextSelection");
		// The same box is passed for both ends of the selection.
		String box = "{\"left\":10,\"top\":40,\"right\":200,\"bottom\":60}";
		// Called as the page's selection script would; the app then shows its selection popup, and
		// the item with the given title is tapped.
		js.selectionChanged(range, text, box, box);
		shadowOf(Looper.getMainLooper()).idle();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		find(menu, reader.getString(item)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void note(String text, int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etNote)).setText(text);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j16HighlightAndNoteFromSelectionListedEditedAndDeleted() {
		TechmaxActivity reader = open(TechmaxActivity.class);
		// Highlights the title, range 0:18, then picks green in the colour popup that follows.
		select(reader, "0:18", "Shapes and Colours", R.string.bthighlight);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.image_green).performClick();
		// Range 40:51 is reported as paragraph 1 and gets a note.
		select(reader, "40:51", "paragraph 1", R.string.btnote);
		note("Look here", DialogInterface.BUTTON_POSITIVE);
		// Saving the note paints the range again through a javascript: URL that calls
		// setselectionrange with those offsets.
		assertTrue(shadowOf(pageView(reader)).getLastLoadedUrl().contains("setselectionrange(document.body,40,51,'"));

		ListView notes = contents(reader, 2, R.id.lvTOCHighlight);
		assertEquals(2, notes.getAdapter().getCount());
		// A highlight row shows its quoted text; a note row adds a newline and the note.
		assertEquals("\"Shapes and Colours\"", row(notes, 0));
		assertEquals("\"paragraph 1\"\nLook here", row(notes, 1));
		// Tapping the note row opens its dialog again so the note can be changed.
		tap(notes, 1);
		note("Look there", DialogInterface.BUTTON_POSITIVE);
		assertEquals("\"paragraph 1\"\nLook there", row(contents(reader, 2, R.id.lvTOCHighlight), 1));

		tap(contents(reader, 2, R.id.lvTOCHighlight), 1);
		// The negative button with the text cleared deletes the note, leaving only the highlight.
		note("", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(reader.getString(R.string.noteDeleted), ShadowToast.getTextOfLatestToast());
		assertEquals(1, contents(reader, 2, R.id.lvTOCHighlight).getAdapter().getCount());
		// turning away and back repaints the page's stored highlight
		ViewPager pager = (ViewPager) reader.findViewById(R.id.customViewPager);
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		assertTrue(shadowOf(pageView(reader)).getLastLoadedUrl().contains("setselectionrange(document.body,0,18,'"));
	}

	/** Plays the search page's part: the script calls the app's interface as FixedlayoutSearch.js does. */
	private static void searchPages(TechmaxActivity reader, Runnable drain) throws Exception {
		// The search WebView is given one page at a time; the app's interface supplies the query
		// and receives the hits.
		WebView search = (WebView) reader.findViewById(R.id.webViewSearch);
		Object js = shadowOf(search).getJavascriptInterface("interface");
		// The interface object is held only as Object, so its methods are looked up and called by
		// reflection.
		Method text = js.getClass().getMethod("getSearchText"), add = js.getClass().getMethod("addToSearchList", String.class),
				done = js.getClass().getMethod("chapterSearchCompleted");
		text.setAccessible(true); add.setAccessible(true); done.setAccessible(true);
		// One round per page: drain lets the app load the next page, whitespace is collapsed to
		// one space before matching, so Page 3,\nparagraph 2 reads as Page 3, paragraph 2, and
		// completion is reported whether the page hit or not.
		for (int page = 0; page < 4; page++) {
			drain.run();
			String html = shadowOf(search).getLastLoadDataWithBaseURL().data, q = (String) text.invoke(js);
			assertTrue(html.contains("FixedlayoutSearch.js"));
			if (html.replaceAll("\\s+", " ").contains(q))
				add.invoke(js, "<b>" + q + "</b>");
			done.invoke(js);
		}
		// A last drain lets the app finish after the fourth page, as with its Search finished.
		// toast.
		drain.run();
	}

	/** Opens the search panel and searches for the text; gives the query field. */
	private static EditText search(TechmaxActivity reader, String text) {
		reader.findViewById(R.id.tvSearch).performClick();
		EditText query = (EditText) reader.findViewById(R.id.etSearch);
		query.setText(text);
		// The search runs from the keyboard's search action on the query field.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return query;
	}

	@Test
	public void j17SearchesTheBookAndJumpsToTheHighlightedResult() throws Exception {
		TechmaxActivity reader = open(TechmaxActivity.class);
		EditText query = search(reader, "Pag");
		// A three-letter query is refused with a toast and queues no background task.
		assertEquals("Minumun 4 letters needed to search", ShadowToast.getTextOfLatestToast());
		assertTrue(tasks.isEmpty());

		query.setText("Page 3, paragraph 2");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		searchPages(reader, this::drain);
		assertEquals("Search finished.", ShadowToast.getTextOfLatestToast());
		ListView results = (ListView) reader.findViewById(R.id.lvSearchList);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("Page 3", ((TextView) results.getAdapter().getView(0, null, results)
				.findViewById(R.id.tvChapterAndPage)).getText().toString());

		tap(results, 0);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.customViewPager);
		// The Page 3 result turns the pager to index 2.
		assertEquals(2, pager.getCurrentItem());
		WebView page = pageView(reader);
		// The test calls onPageFinished itself; after it, the reader's script on the page carries
		// the query in lower case.
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///");
		drain();
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("var t='page 3, paragraph 2'"));
	}

	@Test
	public void j17SelectionSearchListsTheWholeBookInThePanelAfterAStoppedSearch() throws Exception {
		TechmaxActivity reader = open(TechmaxActivity.class);
		search(reader, "paragraph 1");
		drain(); // page 1 is searched, then the search is stopped and the panel closed
		reader.findViewById(R.id.ivStopSearch).performClick();
		reader.onBackPressed();

		ViewPager pager = (ViewPager) reader.findViewById(R.id.customViewPager);
		pager.setCurrentItem(3);
		// Selecting paragraph 2 on the last page and choosing search starts a search of the whole
		// book and shows the closed panel again.
		select(reader, "40:51", "paragraph 2", R.string.search);
		searchPages(reader, this::drain);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.rvSearchContainer).getVisibility());
		ListView results = (ListView) reader.findViewById(R.id.lvSearchList);
		// Every page has a paragraph 2, so all four pages are listed, and the first result jumps
		// to index 0.
		assertEquals(4, results.getAdapter().getCount());
		tap(results, 0);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void j18ContentsListsThePagesAndJumpsToOne() {
		TechmaxActivity reader = open(TechmaxActivity.class);
		ListView chapters = contents(reader, 0, R.id.lvTOCChapters);
		// One contents entry per page; entry 3 reads Page 4.
		assertEquals(4, chapters.getAdapter().getCount());
		assertEquals("Page 4", row(chapters, 3));
		tap(chapters, 3);
		assertEquals(3, ((ViewPager) reader.findViewById(R.id.customViewPager)).getCurrentItem());
		assertTrue(pageShown(reader).contains("Page 4, paragraph 1"));
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void j19TabletShowsSpreadsThumbnailsGridContentsAndFlingsPages() {
		// On xlarge-land the reader pairs pages into spreads: four pages make three, with page 1
		// alone in the second view of the first spread, pages 2 and 3 together, and page 4 last.
		FixedLayoutActivity reader = open(FixedLayoutActivity.class);
		drain(); // the thumbnails of the three spreads are drawn
		ViewPager pager = (ViewPager) reader.findViewById(R.id.customViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(shadowOf(spread(reader, pager).getWebViewTwo()).getLastLoadDataWithBaseURL().data.contains("Page 1, paragraph 1"));

		drag(reader, pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.1f);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shadowOf(spread(reader, pager).getWebViewOne()).getLastLoadDataWithBaseURL().data.contains("Page 2, paragraph 1"));
		assertTrue(shadowOf(spread(reader, pager).getWebViewTwo()).getLastLoadDataWithBaseURL().data.contains("Page 3, paragraph 1"));

		// Thumbnails are files named by spread index, 0.png to 2.png.
		assertTrue(new File(Common.thubnailFolderPath + "2.png").isFile()); // the last spread's thumbnail
		AdapterView<?> strip = (AdapterView<?>) reader.findViewById(R.id.hlvThumbnailView);
		assertEquals(3, strip.getAdapter().getCount());
		// Tapping the third thumbnail turns to spread 2.
		strip.performItemClick(strip.getChildAt(2), 2, 0);
		assertEquals(2, pager.getCurrentItem());
		// a tap shows the toolbars and the next hides them (a drag that stays put is a tap)
		drag(reader, pager, pager.getWidth() / 2f, pager.getWidth() / 2f);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.rvThumbnailViewContainer).getVisibility());
		drag(reader, pager, pager.getWidth() / 2f, pager.getWidth() / 2f);
		// After the second tap hid the toolbars, a left-to-right drag goes back one spread, from 2
		// to 1.
		drag(reader, pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.8f);
		assertEquals(1, pager.getCurrentItem());

		// The TOC icon flips the menu to child 1 and the grid icon back to child 0, whose grid has
		// one thumbnail per spread.
		reader.findViewById(R.id.ivFixedlayoutTOCMenu).performClick();
		ViewFlipper menu = (ViewFlipper) reader.findViewById(R.id.vfFixedlayoutMenu);
		assertEquals(1, menu.getDisplayedChild());
		reader.findViewById(R.id.ivFixedlayoutGridMenu).performClick();
		assertEquals(0, menu.getDisplayedChild());
		GridView grid = (GridView) reader.findViewById(R.id.gvFixedlayoutThumbnailGrid);
		assertEquals(3, grid.getAdapter().getCount());
		// The second grid item has an image, so the thumbnail files drawn earlier are loaded.
		assertTrue(((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivThumbnailImage))
				.getDrawable() != null);
	}

	private static DoublePageFragment spread(FixedLayoutActivity reader, ViewPager pager) {
		// The tag follows the format FragmentPagerAdapter gives its fragments, android:switcher:
		// plus pager id and position, so this finds the spread on screen.
		return (DoublePageFragment) reader.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
	}

	@Test
	public void j14SvgBookOpensAtTheFirstPageOfItsSpine() throws Exception {
		// The extracted folder is looked up by book id 102 with the user id appended.
		File book = new File(new ReaderDB().getExtractedPath(library, "102" + AELUtil.getPreference(library, "UserId", 0)), "OEBPS");
		// The book is rewritten on disk before opening: each page's viewport size becomes a
		// pre-paginated rendition mark, and spine items c2 to c4 get page-spread properties; the
		// phone reader must still show four pages starting at page 1.
		for (int i = 1; i <= 4; i++) {
			File page = new File(book, "page" + i + ".xhtml");
			Files.writeString(page.toPath(), Files.readString(page.toPath()).replace("<meta name=\"viewport\" content=\"width=600, height=800\"/>",
					"<meta property=\"rendition:layout\" content=\"pre-paginated\"/>"));
		}
		File opf = new File(book, "content.opf");
		Files.writeString(opf.toPath(), Files.readString(opf.toPath()).replace("\"c2\"/>", "\"c2\" properties=\"page-spread-left\"/>")
				.replace("\"c3\"/>", "\"c3\" properties=\"page-spread-right\"/>").replace("\"c4\"/>", "\"c4\" properties=\"page-spread-left\"/>"));
		TechmaxActivity reader = open(TechmaxActivity.class);
		assertEquals(4, ((ViewPager) reader.findViewById(R.id.customViewPager)).getAdapter().getCount());
		assertTrue(pageShown(reader).contains("Page 1, paragraph 1"));
	}

	/** Replaces a text in the downloaded book's page file of this contents entry. */
	private static void editPage(int entry, String text, String by) throws Exception {
		// Entry i of the contents is page i+1, and its value is the file's path under the contents
		// folder.
		Path page = Paths.get(Common.strFixedLayoutContentsPath + Common.arrFixedLayoutTOC.get(entry).getValue());
		Files.write(page, new String(Files.readAllBytes(page), StandardCharsets.UTF_8).replace(text, by)
				.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void j17SearchGoesPastAMissingPageAndFindsTextAcrossALineBreak() throws Exception {
		TechmaxActivity reader = open(TechmaxActivity.class);
		// Page 2's file is deleted and page 3's text is split over a line, so the search must go
		// past a missing page and match across whitespace.
		new File(Common.strFixedLayoutContentsPath + Common.arrFixedLayoutTOC.get(1).getValue()).delete();
		editPage(2, "Page 3, paragraph 2", "Page 3,\nparagraph 2");
		search(reader, "Page 3, paragraph 2");
		searchPages(reader, this::drain);
		assertEquals("Search finished.", ShadowToast.getTextOfLatestToast());
		ListView results = (ListView) reader.findViewById(R.id.lvSearchList);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("Page 3", ((TextView) results.getAdapter().getView(0, null, results)
				.findViewById(R.id.tvChapterAndPage)).getText().toString());
	}

	@Test
	public void j17AHitReportedOnThePagesThreadReachesTheListWithNotice() throws Exception {
		TechmaxActivity reader = open(TechmaxActivity.class);
		search(reader, "paragraph 1");
		drain(); // page 1 is in the search view; its script reports a hit from the WebView's own thread
		Object js = shadowOf((WebView) reader.findViewById(R.id.webViewSearch)).getJavascriptInterface("interface");
		Method add = js.getClass().getMethod("addToSearchList", String.class);
		add.setAccessible(true);
		// The hit is reported from a thread of its own; after it is joined, idling the main looper
		// must bring the result to the list.
		Thread bridge = new Thread(() -> {
			try {
				add.invoke(js, "<b>paragraph 1</b>");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		ListView results = (ListView) reader.findViewById(R.id.lvSearchList);
		assertEquals(1, results.getAdapter().getCount());
		// results.getCount() is the list view's own item count, checked beside the adapter's.
		assertEquals(1, results.getCount());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void j19ThumbnailsAreDrawnFromTheMainThreadAndStopWithTheBackIcon() throws Exception {
		FixedLayoutActivity reader = open(FixedLayoutActivity.class);
		// The first queued task runs on a real thread; while it lives the main looper is idled so
		// what it posts runs, joining in 10 ms steps.
		Thread worker = new Thread(tasks.remove(0)); // the thumbnail task, on a worker thread as on a device
		worker.start();
		while (worker.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			worker.join(10);
		}
		drain();
		// The thumbnail WebView's last URL is the fourth page's file, so the task's load reached
		// the main thread.
		assertEquals("file:///" + Common.strFixedLayoutContentsPath + Common.arrFixedLayoutTOC.get(3).getValue(),
				shadowOf((WebView) reader.findViewById(R.id.webViewThumbnailOne)).getLastLoadedUrl());

		// left with the back icon before its thumbnails are drawn, a reader draws none
		for (int i = 0; i < 3; i++)
			new File(Common.thubnailFolderPath + i + ".png").delete();
		// With the thumbnails deleted, a new reader is left at once; drain then runs its queued
		// thumbnail task, which must write no file.
		reader = open(FixedLayoutActivity.class);
		reader.findViewById(R.id.ivBack).performClick();
		drain();
		assertTrue(!new File(Common.thubnailFolderPath + "0.png").exists());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void j19SpreadsKeepThePagesLineBreaks() throws Exception {
		// Taps without starting the reader, so the page can be edited before FixedLayoutActivity
		// is built from the pending intent.
		tapBook();
		editPage(1, "Page 2, paragraph 1", "Page 2,\nparagraph 1");
		FixedLayoutActivity reader = Robolectric.buildActivity(FixedLayoutActivity.class,
				shadowOf(library).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) reader.findViewById(R.id.customViewPager);
		pager.setCurrentItem(1);
		// The first view of spread 1 keeps the newline written into page 2.
		assertTrue(shadowOf(spread(reader, pager).getWebViewOne()).getLastLoadDataWithBaseURL().data.contains("Page 2,\nparagraph 1"));
	}

	@Test
	@Config(qualifiers = "xlarge-port")
	public void j19UprightTabletTurnsPagesBySidewaysFlingsOnly() {
		FixedLayoutActivity reader = open(FixedLayoutActivity.class);
		ViewPager pager = (ViewPager) reader.findViewById(R.id.customViewPager);
		pager.setCurrentItem(0);
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) { // a fling up the page
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x stays at the middle while y goes from 70% to 30% of the height in steps of 0.04, a
			// vertical fling that must leave the pager at index 0.
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, at[0] + pager.getWidth() / 2f,
					at[1] + pager.getHeight() * (0.7f - 0.04f * i), 0);
			reader.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, pager.getCurrentItem());
		// A sideways drag still turns to index 1.
		drag(reader, pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.1f);
		assertEquals(1, pager.getCurrentItem());
	}
}
