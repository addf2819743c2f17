/*
 * Reads an EPUB one chapter at a time: each chapter file is loaded into wvERRenderView, decrypted
 * through RenderAsyncTask when an aelid is stored and read directly otherwise, and laid out as CSS
 * columns so horizontal scroll offsets become pages. A second WebView measures every chapter in
 * turn through JSInterfaceBackground.setPageCount and handler message 2. This builds the static
 * ChapterPageCount ranges that turn chapter pages into whole-book pages, and the ranges are stored
 * per book, user and orientation in totalpagecount. Taps, flings, the seek bar, the TOC and inner
 * links all end in goToPage, or in reloadWebView when the chapter changes. Bookmarks, notes and
 * highlights go through SQLite and shared preferences, and boolNeedSync decides on exit whether
 * annotations are synced. Media overlay audio is driven by page script calling JSInterface, which
 * plays segments through overlaymp and a polling Timer.
 */
package com.minodex.techmax.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.agimind.widget.SlideHolder;
import com.lanrito.androidwebviewselection.BTWebView;
import com.minodex.techmax.adapter.AddNoteAdapterEpub;
import com.minodex.techmax.adapter.BookmarkAdapterEpub;
import com.minodex.techmax.adapter.EpubSlideMenuAdapter;
import com.minodex.techmax.adapter.HighLightTocAdapter;
import com.minodex.techmax.adapter.ItemsAdapter;
import com.minodex.techmax.asyntask.GetDataSyncAsyncTask;
import com.minodex.techmax.asyntask.SyncDataWithServerAsyncTask;
import com.minodex.techmax.audiovideo.GetEpubAudioPathDetailsLogin;
import com.minodex.techmax.audiovideo.GetEpubImagePathDetailsLogin;
import com.minodex.techmax.audiovideo.GetEpubVideoPathDetailsLogin;
import com.minodex.techmax.audiovideo.PlayVideo;
import com.minodex.techmax.bean.BookmarkBean;
import com.minodex.techmax.bean.ContentBean;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.bean.HighLightBean.HighLightType;
import com.minodex.techmax.bean.NotesBean;
import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.AddBookmark;
import com.minodex.techmax.external.CheckBookmarkedPage;
import com.minodex.techmax.external.DecryptionProcess;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.extractor.ContentCreator;
import com.minodex.techmax.net.facebook.FacebookPost;
import com.minodex.techmax.search.TextHighlightActivity;
import com.minodex.techmax.search.searchString;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.ReadFile;
import com.minodex.techmax.util.Theme;
import com.techmaxbooks.techmax.R;
import net.londatiga.android.Twitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity that shows one decrypted chapter in wvERRenderView and loads chapters one by one into
 * wvERRenderViewBackground, with totalBookProgress counting up to links.length.
 */
@SuppressWarnings("deprecation")
public class EpubReaderActivity extends Activity
{
	/**
	 * Bridge exposed to page script as "AndroidFunction". The scripts that gethtml and
	 * gethtmlAudio place after each converted media image call it with four fields joined by
	 * "/////": chapter name, book name, media number and image src. Each method forwards them to
	 * pinchZoom with a fixed tag of "img" and the media kind, so pinchZoom's IMG check always
	 * passes for calls from here.
	 */
	public class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/** Open the zoom view for the video described by the web page message */
		@SuppressWarnings("unused")
		@JavascriptInterface
		public void showToast(String toast) {
			// The message holds at least four fields separated by "/////". They are passed in the
			// order 3, 0, 2, 1, and fewer than four fields throws ArrayIndexOutOfBoundsException.

			pinchZoom("img", toast.split("/////")[3], "aelvideo",
					toast.split("/////")[0], toast.split("/////")[2],
					toast.split("/////")[1]);
		}

		/**
		 * Audio variant of showToast, taking the same four fields in the same order from the
		 * initAudioN script. pinchZoom therefore gets the audio number as videoNum and uses it in
		 * selectAudio.
		 */
		@JavascriptInterface
		public void showToastAudio(String toast) {

			pinchZoom("img", toast.split("/////")[3], "aelaudio",
					toast.split("/////")[0], toast.split("/////")[2],
					toast.split("/////")[1]);
		}

		/**
		 * Routes to pinchZoom's aelimage branch, which opens no chooser and plays nothing.
		 */
		@JavascriptInterface
		public void showToastImage(String toast) {

			pinchZoom("img", toast.split("/////")[3], "aelimage",
					toast.split("/////")[0], toast.split("/////")[2],
					toast.split("/////")[1]);
		}

	}

	/**
	 * True when the loaded chapter has reported audio through setPlayVisible. reloadWebView clears
	 * it for every new chapter, and setVisibleHeaderFooter only toggles the play button while it
	 * is set, so chapters without audio keep the button hidden.
	 */
	private boolean hasAudio;
	// GUI
	private Button llERMenu;
	/**
	 * Slide-menu list whose group positions follow the titles set in onCreate: 0 search, 1 TOC, 2
	 * brightness, 3 font size, 4 themes, 5 transition, and 6 reader setting on tablets only. The
	 * group and child click listeners switch on these numbers, so reordering the titles changes
	 * what each row does.
	 */
	private ExpandableListView elvERMenu;
	/**
	 * epPlay stores its overlay state as a string tag: "play" before any playback, "pause" while
	 * playing and "continue" while paused. Its click listener, changePlayState, onPageFinished and
	 * the completion handlers all read or write that tag.
	 */
	private ImageView llERHome, epPlay;
	/**
	 * goToPage dismisses it when it exists and is showing, so a page jump also clears any loading
	 * dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Container of the slide-out menu. While it is open, taps on the reader turn no page and
	 * flings are ignored. Its direction is set to 1 for Arabic and -1 otherwise in several places.
	 */
	private SlideHolder mSlideHolder;
	/**
	 * onCreate replaces its arrGroupElements with six titles on phones and seven on tablets, and
	 * notifyDataSetChanged after a child click redraws the selected option.
	 */
	private EpubSlideMenuAdapter expandAdapter;
	/**
	 * wvERRenderView shows the current chapter. wvERRenderViewBackground lays out one chapter at a
	 * time with the same column styles, so each chapter's page count can be measured without
	 * moving the visible view.
	 */
	public WebView wvERRenderView, wvERRenderViewBackground;
	/**
	 * Static so showSearchDialog can hand this search WebView to TextHighlightActivity.
	 */
	public static WebView wvERRenderViewSearch;
	/**
	 * tvERPageCount holds text of the form "current of total", for example "15 of 230". It is
	 * refreshed after every page move and when measuring ends.
	 */
	private TextView tvERTitle, tvERPageCount;
	/**
	 * Loaded from the bookname preference. It is written into the bookname attribute of each
	 * converted media image, and onStart shows it as the title when smallTablet is set.
	 */
	private String bookname;
	/**
	 * Preference book_id, separate from the bookid preference used for annotations. A value
	 * containing "sideload" skips every server sync, and the value prefixes the key under which
	 * the last read page is saved.
	 */
	private String book_fileid;
	/**
	 * Spinner shown while a chapter loads. reloadWebView shows it and hides the render view at the
	 * same time, and goToPage and handler message 1 reverse both.
	 */
	private ProgressBar loadingProgress;
	/**
	 * Bookmark toggle. Its tag decides whether a touch adds or removes a bookmark, and
	 * CheckBookmarkedPage.changeButtonBackground updates it after every page move.
	 */
	private ImageButton bERBookmark;
	/**
	 * Static list of highlights that saveNote deletes from the database before inserting a new
	 * note, and then empties.
	 */
	public static ArrayList<HighLightBean> dbHLValue = new ArrayList<HighLightBean>();
	private ImageButton bERBookmark_cornerfold;
	private ImageButton bERNote;
	/**
	 * Shared preferences instance, set in getPrefrenceValues during onCreate and again in onStart.
	 * Almost every listener and callback reads it, so none of them may run before
	 * getPrefrenceValues has set it.
	 */
	private SharedPreferences preferences;
	/**
	 * Receives every touch through dispatchTouchEvent. GestureSwipeDetector turns single taps into
	 * header toggles and flings into page turns.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Last document scrollWidth reported by the page through setPageCount.
	 */
	public static int nowat = 0;
	/**
	 * Copy of currentPageIndex made by goToPage, from which nowatpagewidth is computed.
	 */
	public static int nowatpage = 0;

	/**
	 * View width times nowatpage, refreshed by goToPage. Being static, the value onCreate logs is
	 * whatever earlier use left, or 0.
	 */
	public static int nowatpagewidth = 0;
	/**
	 * Size of the render view, stored by onPageFinished each time a chapter finishes loading.
	 */
	public static int btWidth = 0, btHeight = 0;
	public static boolean highMarkOn = false;
	/**
	 * CSS block placed in front of every chapter in both views before loading. reloadWebView
	 * rebuilds it from FONT_STYLE, so background measuring uses the styles of the most recent
	 * reload.
	 */
	public static String IMAGE_RESIZE = "";
	/**
	 * Intent action and extra names for the external dictionary lookup. isIntentAvailable builds
	 * the same intent with the literals written out.
	 */
	public static final String EXTRA_QUERY = "EXTRA_QUERY",
			SEARCH_ACTION = "colordict.intent.action.SEARCH",
			EXTRA_FULLSCREEN = "EXTRA_FULLSCREEN",
			EXTRA_HEIGHT = "EXTRA_HEIGHT", EXTRA_WIDTH = "EXTRA_WIDTH",
			EXTRA_GRAVITY = "EXTRA_GRAVITY",
			EXTRA_MARGIN_LEFT = "EXTRA_MARGIN_LEFT",
			EXTRA_MARGIN_TOP = "EXTRA_MARGIN_TOP",
			EXTRA_MARGIN_BOTTOM = "EXTRA_MARGIN_BOTTOM",
			EXTRA_MARGIN_RIGHT = "EXTRA_MARGIN_RIGHT";
	/**
	 * config is set by rotation and by the font, alignment and theme changes. The next
	 * setPageCount maps currentPage_Index from the old chapter page count to the new one and then
	 * clears it. firstClickOfOptionMenu lets reloadWebView open the options menu only once.
	 */
	private boolean config,
	firstClickOfOptionMenu;
	/**
	 * True unless the smallest screen side is above 720 dp. onStart uses it to decide where the
	 * title text comes from.
	 */
	private boolean smallTablet;
	/**
	 * Pixel gap between CSS columns. Every offset calculation adds it to the view width: goToPage,
	 * goToInnerPage, both setxy methods and the column styles injected on page load.
	 */
	public static int columnGap = 20;
	/**
	 * While true, onFling turns no page. Taps are not affected.
	 */
	public static boolean noPageMove = false;

	private static final int SWIPE_MIN_DISTANCE = 100;
	/**
	 * Static, so a pending sync outlives this activity instance.
	 */
	private static boolean boolNeedSync;
	/**
	 * Manifest ids of the chapters, in the same order as links. onready and onPageFinished look up
	 * chapterIDs[index] in Common.mediaOverlayContents to find the chapter's media overlay.
	 */
	private static String[] chapterIDs;
	/**
	 * Full stored audio paths from the latest selectAudio query, in the same order as the names
	 * shown in the chooser. The chooser's item index reads from here.
	 */
	private static String[] dummyAudioPath;
	/**
	 * Full stored video paths from the latest selectVideo query, index-aligned with the chooser
	 * items in pinchZoom.
	 */
	private static String[] dummyVideoPath;
	/**
	 * The position in milliseconds at which overlay playback pauses.
	 */
	static int endmp;
	/**
	 * Static default font size loaded by getPrefrenceValues, 30 on tablets and 20 on phones unless
	 * a value is stored. initializeRenderWebView applies it to both views and then overrides it
	 * with the fontSize preference read through AELUtil.
	 */
	public static int fontSize;
	/** Contents url. */
	public static String[] links;
	// Media player object
	private static MediaPlayer mp;
	/**
	 * Created in initUI. It is static so JSInterface.echoText can hide it through
	 * showSearchProgress.
	 */
	private static ProgressDialog searchProgress;
	/**
	 * Start of the current overlay segment in milliseconds, set by mediaStartEnd or mediaPath.
	 */
	static int startmp;
	/**
	 * This is a 1-based page within the current chapter, not the whole book. It is static, so it
	 * is shared by every instance.
	 * A TOC jump resets it to 1.
	 */
	public static int currentPageIndex = 1;
	/**
	 * Chapter page saved just before a relayout resets currentPageIndex to 1. When config is set,
	 * setPageCount scales it by the new page count over Common.totalPageCount.
	 */
	public static int currentPage_Index = 1;
	/**
	 * One map per chapter index, holding the first and last book page under "from" and "end".
	 */
	public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();
	/**
	 * Full path of the video picked in pinchZoom's chooser. It is set just before PlayVideo is
	 * shown and exposed through getVideoPath.
	 */
	private static String videoPath = "";
	/**
	 * Folder of the chapter last decrypted by RenderAsyncTask. The audio chooser builds playback
	 * paths under it, and looks the folder up with selectopsPath only while it is empty.
	 */
	public static String opsdummypath = "";
	public static boolean NEED_RELOAD = false;
	/**
	 * True when the launching intent has FromSplash set. Leaving the reader then starts
	 * MainActivity before finishing.
	 */
	private boolean fromSplash;
	protected boolean a;
	/**
	 * Fade-in animation for viewFade. Its listener, set in actionUI, hides viewFade when the
	 * animation ends, and goToPage starts it when TRANSITION is not 0.
	 */
	Animation animation;
	/**
	 * Set by audioTagConversion when at least one audio tag was replaced. The rewritten text is
	 * kept only while it is true.
	 */
	boolean audioFlag;
	GetEpubAudioPathDetailsLogin audioPathDetails;
	/**
	 * These three hold a target in another chapter: its chapter, the saved page, and the chapter
	 * page count the page was saved under. setPageCount uses the last two to rescale the page when
	 * isDifferentChapter is set, then zeroes all three.
	 */
	public int beanChapterIndex;
	public int beanPageNumber;
	public int beanTotalPageCount;
	/**
	 * Whole-book seek bar. Progress is the book page minus 1 and the max is totalBookPageCount
	 * minus 1, so a 230-page book has max 229.
	 */
	SeekBar bookSeekBar;
	private CheckBookmarkedPage checkBookmarkPage;
	/**
	 * Note dialog view inflated by showNoteDialog. The colour button listener looks up its scroll
	 * view, so that listener depends on the most recent dialog's view.
	 */
	View editView;
	// Top of the anchor element reported from JavaScript via logRect
	private int htmltop;
	GetEpubImagePathDetailsLogin imagePathDetails;
	/**
	 * Running number behind the aelvideoN ids and initN functions. RenderAsyncTask sets it to 0
	 * before converting each chapter, while BackgroundViewRenderAsyncTask keeps counting from its
	 * current value.
	 */
	private int videoNumber;
	/**
	 * Running number for the aelaudioN ids and initAudioN functions, reset to 0 together with
	 * videoNumber in RenderAsyncTask.
	 */
	private int audioNumber;
	LayoutInflater inflater;
	/**
	 * Set when a bookmark or note in another chapter is opened. The new chapter's setPageCount
	 * then rescales the saved page, jumps to it and clears this flag.
	 */
	public boolean isDifferentChapter;
	/**
	 * False from a chapter switch until the new chapter reports its page count, and onFling turns
	 * no page while it is false. goToPage and setPageCount set it back to true.
	 */
	private boolean loaded;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Page count of the chapter shown, as reported by the page's setPageCount. It is 0 from a
	 * chapter switch until that report arrives.
	 */
	public int pageCount;
	/**
	 * progressTipChapterName and progresstip form the seek bar tooltip: the chapter title under
	 * the thumb and the 1-based book page.
	 */
	private TextView progressTipChapterName;
	private TextView progresstip;
	/**
	 * Root layout of the reader. Its touch listener turns taps in the left and right quarters into
	 * page turns.
	 */
	private RelativeLayout reader_layout;
	/**
	 * When true, the background view's onPageFinished stops measuring and instead shows the seek
	 * bar with the current totals. reloadWebView clears it when a pass starts and sets it when
	 * stored counts exist, and onBackPressed also sets it.
	 */
	private boolean stopBackprocess;
	/**
	 * Element id to bring into view once the next chapter reports its page count. setPageCount
	 * builds the scroll script from it and then sets it to null, so it applies to one load only.
	 */
	private String strAnchor;
	//storing the image tag value into global variable
	private String strImgTag;
	//for timer
	private Timer timer;
	/**
	 * Seek bar tooltip container. It is hidden when dragging starts and on every goToPage.
	 */
	private RelativeLayout tooltipRL;
	/**
	 * Shows chapter-by-chapter measuring progress, up to links.length. Many checks use its
	 * visibility to tell whether measuring has finished: while it is visible, the seek bar and
	 * page counter are left alone.
	 */
	ProgressBar totalBookProgress;
	boolean totalPageProgression;
	/**
	 * Set by videoTagConversion when at least one video tag was replaced.
	 */
	boolean videoFlag;
	GetEpubVideoPathDetailsLogin videoPathDetails;
	/**
	 * Overlay coloured like the theme background. goToPage shows it and fades it over a page turn
	 * when TRANSITION is not 0.
	 */
	private View viewFade;
	int lastExpandedGroupPosition = 0;
	/**
	 * Highlights and notes of the current chapter, loaded in reloadWebView and drawn again on
	 * every setPageCount.
	 */
	ArrayList<HighLightBean> storedHL = new ArrayList<HighLightBean>();
	/**
	 * Highlights listed in the TOC dialog. The list's click listener indexes into this same list.
	 */
	ArrayList<HighLightBean> itemListHL = new ArrayList<HighLightBean>();
	/**
	 * Whether the header and footer are shown. Single taps and the menu key flip it and call
	 * setVisibleHeaderFooter with the matching visibility.
	 */
	private boolean mMenuVisible = true;
	/**
	 * -1 means no bookmark.
	 */
	public int bookmarkIndex = -1;
	/**
	 * Set on ACTION_DOWN of the play, bookmark and note controls. onSingleTapConfirmed skips the
	 * header toggle while it is set and clears it afterwards, so a button press does not also hide
	 * or show the toolbar.
	 */
	private boolean confirmbuttonclick = false;
	/**
	 * Player for media overlay segments. It is null until overlayPlayer creates one, and null
	 * again after its completion listener or playcompleted releases it.
	 */
	private MediaPlayer overlaymp = null;
	/**
	 * Set when overlay playback ends, through completion or playcompleted. reloadWebView clears it
	 * for each chapter.
	 */
	boolean completed = false;
	/**
	 * Folder of the chapter shown. mediaPath resolves clip paths sent by the page against it.
	 */
	public String chapterpath = "";
	/**
	 * Overlay path for the current chapter, returned to the page by onready. It is empty when the
	 * chapter has none.
	 */
	String mediaOverPath = "";
	/**
	 * LANDSCAPE or PORTRAIT, set by getOrientation. It is part of the key for stored page counts
	 * and for the last read page, so each orientation keeps its own values.
	 */
	String orient_string = null;
	/**
	 * Delay in milliseconds before the injected script counts the chapter's columns, giving the
	 * column styles time to apply.
	 */
	int timeDelay = 1000;
	//for current book page each chapter
	public int index = 0;
	/**
	 * Next chapter the background view will measure. Message 2 compares it with links.length to
	 * decide whether measuring has finished.
	 */
	public int backgroundIndex = 0;
	/**
	 * Book page total: either the sum of chapter counts added by
	 * JSInterfaceBackground.setPageCount or the stored total loaded by GetTotalPageCountFromDB.
	 */
	public int totalBookPageCount = 0;
	/**
	 * Previous total, kept by onConfigurationChanged before the total is reset.
	 */
	public int totalBookPageCountChange = 0;
	/**
	 * Current page counted across the whole book, starting at 1. Wherever ranges are known, it is
	 * derived from currentPageIndex plus the chapter's from value.
	 */
	int currentBookPage = 1;
	//for flag
	boolean called = true;
	/**
	 * Set by LeftToRight when stepping back into the previous chapter. setPageCount then opens
	 * that chapter at its last page and clears the flag.
	 */
	private boolean pageBack = false;
	/**
	 * True while the seek bar thumb is held. onFling ignores gestures meanwhile, so dragging does
	 * not also turn pages.
	 */
	private boolean tracking = false;
	/**
	 * True from the start of a measuring pass until message 2 finishes it. reloadWebView starts a
	 * pass only while it is false, so chapter switches during measuring do not restart it.
	 */
	private boolean backProcessRunning = false;
	/**
	 * Maps each TOC link to its chapter title, used for the seek tooltip and bookmark titles. A
	 * link listed twice keeps the later title.
	 */
	private HashMap<String, String> linkAndChapter = new HashMap<String, String>();
	/**
	 * TOC targets in TOC order, index-aligned with chapterNames so one list position gives both.
	 */
	private ArrayList<String> tocLinks = new ArrayList<String>();
	private ArrayList<String> chapterNames = new ArrayList<String>();
	private ArrayList<String> clickedPositions = new ArrayList<String>();
	/**
	 * Window brightness from 0 to 1, default 0.3. The brightness dialog updates it live and saves
	 * it when the thumb is released.
	 */
	private float backLightValue = 0.3F;
	/**
	 * URLs of chapters that have a media overlay entry, handed to ItemsAdapter together with the
	 * chapter names.
	 */
	private ArrayList<String> mediaUrl = new ArrayList<String>();
	String inBuf = "";
	String posterImagValue = "";
	/**
	 * Optional poster image for video placeholders. When it is empty, videoTagConversion uses a
	 * bundled image.
	 */
	String posterImage = "";
	private String Colornoteoption = "";
	/**
	 * Script built by gethtmlAudio for the most recent audio tag. audioTagConversion appends it
	 * after each placeholder.
	 */
	String PAGE_HTML1 = "";
	String PAGE_HTML2 = "";
	String tempImg = "";
	/**
	 * Script built by gethtml for the most recent video tag. videoTagConversion appends it after
	 * each placeholder.
	 */
	String PAGE_HTML = "";
	boolean imageFlag = false;
	private String global_note = "";

	// Sets the note background colour from the pressed colour button
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// editView belongs to the most recent note dialog, and these colour buttons exist only
			// inside it.
			ScrollView scroll = (ScrollView) editView.findViewById(R.id.textscroll);
			// The picked colour is kept in Colornoteoption, which the save button prefers over the
			// stored colornote preference.
			switch (v.getId()) {
			case R.id.btn_notecolor1:
				Colornoteoption = "#f2e265";
				break;
			case R.id.btn_notecolor2:
				Colornoteoption = "#cdde72";
				break;
			case R.id.btn_notecolor3:
				Colornoteoption = "#9ed0e5";
				break;
			case R.id.btn_notecolor4:
				Colornoteoption = "#f895ba";
				break;
			case R.id.btn_notecolor5:
				Colornoteoption = "#b698d8";
				break;
			default:
				break;
			}
			// Only the five colour buttons get this listener, so one of the cases sets the colour
			// before it is parsed.
			scroll.setBackgroundColor(Color.parseColor(Colornoteoption));
		}
	};

	// 0: go to current page, 1: show render view, 2: render next chapter in background / finish page count
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 is sent by JSInterface.setxy after an anchor has been located, and by
			// setPageCount when no anchor is pending. It moves to currentPageIndex, which the
			// sender has already set.
			if (msg.what == 0) {
				goToPage(currentPageIndex);
				// While measuring is still running, the counter text and seek bar are left for
				// message 2 to fill in at the end.
				if (totalBookProgress.getVisibility() == View.INVISIBLE) {
					tvERPageCount.setVisibility(View.INVISIBLE);
					tvERPageCount.setText(currentBookPage + " "
							+ getResources().getString(R.string.of) + " "
							+ totalBookPageCount);
					bookSeekBar.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 1) {
				// Message 1 comes from setPageCount once the chapter has been laid out and
				// counted. It ends the loading state that reloadWebView began.
				wvERRenderView.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.INVISIBLE);
			} else if (msg.what == 2) {
				// Message 2 arrives after each background chapter has been measured. While
				// chapters remain it loads the next one; after the last it computes the final book
				// page and saves the ranges.
				if (backgroundIndex < links.length) {
					// With an aelid the chapter must be decrypted, so the work moves to
					// BackgroundViewRenderAsyncTask, which increments backgroundIndex itself once
					// its load starts.
					if (preferences.getString("aelid", "").length() > 0) {
						new BackgroundViewRenderAsyncTask(backgroundIndex).execute();
					} else {
						AELUtil.log(links[backgroundIndex]);
						// The decoded path supplies the file name and base folder, while the
						// content is read from the undecoded path.
						String s = urldecodertext(links[backgroundIndex].replace("\\", "/"));
						File f = new File(s);
						String temp = new ReadFile().getFileSideContent(links[backgroundIndex]
								.replace("\\", "/"));
						// Bare "#id" links get the chapter file name in front, the same rewrite
						// reloadWebView applies to the visible view, so both views lay out the
						// same markup.
						temp = temp.replace("href=\"#", "href=\"" + f.getName() + "#");
						wvERRenderViewBackground.loadDataWithBaseURL("file://" + f.getParent() + "/",
								IMAGE_RESIZE + temp, "text/html", "UTF-8", null);
						// Advanced here so the next message 2 loads the following chapter.
						backgroundIndex++;
					}
				} else {
					// All ranges are known now, so the book page of the chapter shown is
					// recomputed. With from 41, end 50, page 3 and pageCount 10, the first branch
					// gives 3 + 41 - 1 = 43. On the chapter's last page, or in a one-page chapter,
					// it becomes end.
					if (index < ChapterPageCount.size()) {
						HashMap<String, Integer> hmap = ChapterPageCount.get(index);
						int from = hmap.get("from");
						int end = hmap.get("end");
						if (from != end && pageCount != currentPageIndex) {
							if (from < end && pageCount > end - from) {
								currentBookPage = currentPageIndex + from - 1;
							}
						} else {
							currentBookPage = end;
						}
					}
					// The finished ranges and total are saved under the current orientation, so
					// later opens in that orientation skip measuring.
					StorePageCountValuesToDB();
					// Cleared so a later reload can start a new pass if the ranges are discarded.
					backProcessRunning = false;
					// The seek bar appears only now that the total is final: 230 pages give max
					// 229, and page 43 gives progress 42.
					bookSeekBar.setMax(totalBookPageCount - 1);
					totalBookProgress.setVisibility(View.INVISIBLE);
					bookSeekBar.setVisibility(View.VISIBLE);
					tvERPageCount.setVisibility(View.INVISIBLE);
					tvERPageCount.setText(currentBookPage + " "
							+ getResources().getString(R.string.of) + " "
							+ totalBookPageCount);
					bookSeekBar.setProgress(currentBookPage - 1);
				}
			}
			return true;
		}
	});

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		EpubReaderActivity.fontSize = fontSize;
	}

	public boolean isConfig() {
		return config;
	}

	public void setConfig(boolean config) {
		this.config = config;
	}

	public ArrayList<String> getClickedPositions() {
		return clickedPositions;
	}

	public static String getVideoPath() {
		return videoPath;
	}

	/**
	 * Binds the views and configures both WebViews. actionUI and setCurrentBackgroundImage use the
	 * fields set here, so this runs first. Settings are read through AELUtil.getPreference because
	 * the preferences field is only loaded later, in getPrefrenceValues.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		searchProgress = new ProgressDialog(getThis());
		searchProgress.setMessage("Searching...");
		animation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_in_anim);
		progressTipChapterName = (TextView) findViewById(R.id.progressTipChapterName);
		tooltipRL = (RelativeLayout) findViewById(R.id.tooltipRL);
		progresstip = (TextView) findViewById(R.id.progresstip);
		reader_layout = (RelativeLayout) findViewById(R.id.reader_layout);
		viewFade = findViewById(R.id.viewFade);
		viewFade.setVisibility(View.INVISIBLE);
		loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);

		// Arabic as the app language slides the menu from the other side.
		// setCurrentBackgroundImage and the menu button later set the direction from the book
		// language instead.
		mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
		if (Common.lang.equals("ar")) {
			mSlideHolder.setDirection(1);
		} else {
			mSlideHolder.setDirection(-1);
		}
		elvERMenu = (ExpandableListView) findViewById(R.id.elvERMenu);
		elvERMenu.setGroupIndicator(null);
		llERMenu = (Button) findViewById(R.id.ivERMenu);
		expandAdapter = new EpubSlideMenuAdapter(this);
		elvERMenu.setAdapter(expandAdapter);

		tvERTitle = (TextView) findViewById(R.id.tvERTitle);
		tvERPageCount = (TextView) findViewById(R.id.tvERPageCount);
		epPlay = (ImageView) findViewById(R.id.txtplay);

		wvERRenderView = (BTWebView) findViewById(R.id.wvERRenderView);
		// Initial font size from the stored preference, 20 if none. initializeRenderWebView sets
		// it again before each load.
		int fontValue = AELUtil.getPreference(this, "fontSize", 20);
		wvERRenderView.getSettings().setDefaultFontSize(fontValue);
		wvERRenderViewBackground = (WebView) findViewById(R.id.wvERRenderView_background);
		wvERRenderViewSearch = (WebView) findViewById(R.id.wvERRenderView_search);
		llERHome = (ImageView) findViewById(R.id.ivERHome);
		bERBookmark = (ImageButton) findViewById(R.id.bERBookmark);
		bERBookmark.setTag(1);
		bERNote = (ImageButton) findViewById(R.id.bERNote);
		totalBookProgress = (ProgressBar) findViewById(R.id.bookProgress);
		bookSeekBar = (SeekBar) findViewById(R.id.seekbarProgress);

		// Header and footer start hidden, and onCreate hides them again after loading preferences.
		setVisibleHeaderFooter(View.INVISIBLE);

		// MyWebViewClient handles link clicks and injects the pagination, theme and highlight
		// scripts when a chapter finishes loading.
		wvERRenderView.setWebViewClient(new MyWebViewClient());
		wvERRenderView.getSettings().setJavaScriptEnabled(true);
		// ael.js reads the chapter's SMIL file from this file:// page
		wvERRenderView.getSettings().setAllowFileAccessFromFileURLs(true);
		// Registered as "interface". The injected scripts call it with page counts, anchor
		// positions and media overlay events.
		wvERRenderView.addJavascriptInterface(new JSInterface(), "interface");
		wvERRenderView.setHorizontalScrollBarEnabled(false);
		wvERRenderView.setVerticalScrollBarEnabled(false);
		wvERRenderView.setInitialScale(100);
		wvERRenderView.getSettings().setLoadWithOverviewMode(false);
		wvERRenderView.getSettings().setUseWideViewPort(false);

		// The background view has its own client and bridge, so its counts go into
		// ChapterPageCount instead of moving the reader.
		wvERRenderViewBackground.setWebViewClient(new MyWebViewClientBackground());
		wvERRenderViewBackground.getSettings().setJavaScriptEnabled(true);
		wvERRenderViewBackground.addJavascriptInterface(new JSInterfaceBackground(),
				"Backgroundinterface");
		wvERRenderViewBackground.setHorizontalScrollBarEnabled(false);
		wvERRenderViewBackground.setVerticalScrollBarEnabled(false);
		wvERRenderViewBackground.setInitialScale(100);
		wvERRenderViewBackground.getSettings().setLoadWithOverviewMode(false);
		wvERRenderViewBackground.getSettings().setUseWideViewPort(false);

		// A third bridge, "AndroidFunction", receives taps on converted audio and video images.
		JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
		wvERRenderView.addJavascriptInterface(myJavaScriptInterface,
				"AndroidFunction");

		gestureDetector = new GestureDetector(this, new GestureSwipeDetector());
		// Keeps the soft keyboard hidden when the reader opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Book style 1 uses a language-specific page background and records rtl_settings to match.
		// Tap and fling handling read rtl_settings to choose which way a turn goes.
		if (AELUtil.getPreference(getThis(), "READER_STYLE", 1) == 1) {
			if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
				reader_layout.setBackgroundResource(R.drawable.book_effect_bg_ar);
				AELUtil.setPreference(getThis(), "rtl_settings", true);
			} else {
				reader_layout.setBackgroundResource(R.drawable.book_effect_bg_en);
				AELUtil.setPreference(getThis(), "rtl_settings", false);
			}
		}
	}
	

	
	 // registers the event listeners of the UI elements
	private void actionUI() {

		// All listeners are registered inside one try, so an exception part-way stops the
		// remaining registrations.
		try {
			
			// goToPage shows viewFade and starts this animation for faded page turns.
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hides the fade overlay once its animation ends.
					viewFade.setVisibility(View.GONE);

				}
			});
			
			// Play button for media overlay audio. It is shown only for chapters that report
			// audio.
			epPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks this tap as a button press so GestureSwipeDetector does not also
					// toggle the header.
					confirmbuttonclick = true;
					Log.i("play im", "cool");

					// The tag drives a three-state cycle: play, then pause, then continue, then
					// pause again. Only the first press starts audio, through the page's
					// PlayAudio() script. Later presses pause or resume overlaymp directly.
					if (epPlay.getTag().equals("play")) {
						epPlay.setTag("pause");
						epPlay.setImageResource(R.drawable.pause_icon);
						// The first press starts playback through the page script; overlaymp is
						// not touched here.
						wvERRenderView.loadUrl("javascript:(function(){PlayAudio();})()");

					} else if (epPlay.getTag().equals("pause")) {
						epPlay.setTag("continue");
						// Pause and resume act on overlaymp directly. When no player exists, only
						// the icon and tag change.
						if (overlaymp != null)
							overlaymp.pause();
						epPlay.setImageResource(R.drawable.play_icon);

					} else if (epPlay.getTag().equals("continue")) {
						epPlay.setTag("pause");
						if (overlaymp != null)
							overlaymp.start();
						epPlay.setImageResource(R.drawable.pause_icon);
					}
				}
			});
			
			reader_layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the lift of a finger counts, so holding a press turns no page.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						float clickedXPosition = event.getX();
						float clickedYPosition = event.getY();
						// The reader is split into quarters: taps in the outer quarters turn the
						// page and the middle half does nothing. A 100 px band at the top and
						// bottom is excluded. Example: width 800 gives 200, so the right zone is x
						// > 600 and the left zone is x < 200.
						int readerWidth1by4 = reader_layout.getWidth() / 4;
						// In Arabic the left zone skips its first 50 px, and in other languages
						// the right zone skips its last 50 px. Only the non-Arabic branch stops
						// page audio before turning.
						if (Common.lang.equals("ar")) {
							// While the slide menu is open, taps here turn no page.
							if (!mSlideHolder.isOpened()) {
								if ((clickedXPosition > readerWidth1by4 * 3)
										&& (clickedYPosition > 100)
										&& (clickedYPosition < reader_layout.getHeight()-100)) {
									// rtl_settings swaps which direction each side turns.
									if (!preferences.getBoolean(
											"rtl_settings", false)) {
										RightToLeft();
									} else {
										LeftToRight();
									}
								} else if ((clickedXPosition < readerWidth1by4)
										 && (clickedXPosition > 50)
										&& (clickedYPosition > 100)
										&& (clickedYPosition < reader_layout
												.getHeight() - 100)) {
									if (!preferences.getBoolean(
											"rtl_settings", false)) {
										LeftToRight();
									} else {
										RightToLeft();
									}
								}
							}
						} else {
							if (!mSlideHolder.isOpened()) {
								if ((clickedXPosition > readerWidth1by4 * 3) &&
										(clickedXPosition < (readerWidth1by4*4)-50)
										&& (clickedYPosition > 100)

										&& (clickedYPosition < reader_layout
												.getHeight() - 100)) {
									// Playback is switched off and the shared player reset before
									// the page turns, so audio does not carry onto the next page.
									if (preferences.getBoolean("playAudio",
											false)) {
										preferences.edit()
												.putBoolean("playAudio", false)
												.commit();
										if (mp != null) {
											mp.stop();
											mp.reset();
										}
									}
									if (!preferences.getBoolean(
											"rtl_settings", false)) {
										RightToLeft();
									} else {
										LeftToRight();
									}
								} else if ((clickedXPosition < readerWidth1by4)
										&& (clickedYPosition > 100)
										&& (clickedYPosition < reader_layout
												.getHeight() - 100)) {
									if (preferences.getBoolean("playAudio",
											false)) {
										preferences.edit()
												.putBoolean("playAudio", false)
												.commit();
										if (mp != null) {
											mp.stop();
											mp.reset();
										}
									}
									if (!preferences.getBoolean(
											"rtl_settings", false)) {
										LeftToRight();
									} else {
										RightToLeft();
									}
								}
							}
						}
					}
					// Returning false leaves the event unconsumed, so it keeps being delivered to
					// other handlers.
					return false;
				}
			});
			
			bookSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				  
				   @Override  
				   public void onStopTrackingTouch(SeekBar seekBar) {
					   
					   // Releasing the thumb lets flings turn pages again.
					   tracking = false;
					   totalPageProgression = true;
					   AELUtil.log(seekBar.getProgress());
					   
					   // Progress is 0-based and book pages are 1-based, so this always ends up as
					   // progress + 1, with 0 mapping to page 1.
					   int current_book_percent = 1;
					   
					   if (seekBar.getProgress() > 0) {
						    current_book_percent = seekBar.getProgress() + 1;
					   }

					   // Each ChapterPageCount entry holds an inclusive "from"/"end" range of book
					   // pages, and entry i belongs to links[i]. Example: a chapter spanning 11 to
					   // 20 and a drop on progress 14 give book page 15, so currentPageIndex = 15
					   // - 11 + 1 = 5. If no range matches, nothing moves.
					   for (int i = 0; i < ChapterPageCount.size(); i++) {
						   
						  HashMap<String, Integer> hmap = ChapterPageCount.get(i);
						  int from = hmap.get("from");
						  int end = hmap.get("end");
						  
						  if (current_book_percent >= from && current_book_percent <= end) {
							  
							  currentBookPage = current_book_percent;
							  currentPageIndex = (currentBookPage - from) + 1;
							  
							  // Moving to another chapter must reload the WebView. Within the same
							  // chapter, jumping to the page is enough.
							  if(index!=i) {
									index = i;
									reloadWebView();
								} else {
									goToPage(currentPageIndex);
								}
							  
							  break;
						  }
					   }
				   }  
				     
				   @Override   
				   public void onStartTrackingTouch(SeekBar seekBar) {  
					   // The tooltip is hidden as dragging starts, and onProgressChanged keeps its
					   // text current.
					   tooltipRL.setVisibility(View.INVISIBLE);
					   tracking = true;
					   // Theme 2 gets a white tooltip with black text; all other themes get black
					   // with white.
					   int theme = AELUtil.getPreference(getThis(), "THEMES", 0);
					   // THEMES value 2 is also the value that switches highlights and notes to
					   // their night variants elsewhere in this class.
					   if(theme == 2) {
						   tooltipRL.setBackgroundResource(R.drawable.progress_tip_bg_white);
						   progresstip.setTextColor(Color.BLACK);
						   progressTipChapterName.setTextColor(Color.BLACK);
					   } else {
						   tooltipRL.setBackgroundResource(R.drawable.progress_tip_bg_black);
						   progresstip.setTextColor(Color.WHITE);
						   progressTipChapterName.setTextColor(Color.WHITE);
					   }
					   
				   }  
				     
				   @Override   
				   public void onProgressChanged(SeekBar seekBar,   
						int progress,
						   boolean fromUser) {  
						   
					   // Shows the 1-based book page under the thumb: progress 14 shows 15.
					   progresstip.setText(String.valueOf(progress+1));
					   for (int i = 0; i < ChapterPageCount.size(); i++) {
						  HashMap<String, Integer> hmap = ChapterPageCount.get(i);
						  int from = hmap.get("from");
						  int end = hmap.get("end");
						  
						  if (progress+1 >= from && progress+1 <= end) {
							  
							  try {
								  // This relies on links being index-aligned with
								  // ChapterPageCount. A chapter with no title shows a blank space.
								  if(linkAndChapter.get(links[i]) != null) {
									  progressTipChapterName.setText(linkAndChapter.get(links[i]));
								  } else {
									  progressTipChapterName.setText(" ");
								  }
							  } catch (Exception e) {
								  e.printStackTrace();
							  }
							  
							  break;
						  }
					   }

				   }  
			});
			
			llERMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Group 3, the font size group, is collapsed each time the menu opens.
					elvERMenu.collapseGroup(3);
					if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")){
						// Arabic books slide the menu in from the opposite side.
						mSlideHolder.setDirection(1);
					} else {
						mSlideHolder.setDirection(-1);
					}
					// Cleared so the next menu key press shows the header again.
					mMenuVisible = false;
					// Opens or closes the menu in the direction just set.
					mSlideHolder.toggle();
				}
			});

			elvERMenu
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						int previousItem = -1;

						public void onGroupExpand(int groupPosition) {
							if (groupPosition != previousItem)
								elvERMenu.collapseGroup(previousItem);
							previousItem = groupPosition;
						}

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							// Groups 0 and 1 return true to consume the click, so they do not
							// expand. Instead they close the menu and open search or the TOC.
							// Groups 2 to 5 return false so they expand normally.
							boolean returnValue = false;
							
							 if (groupPosition==0) {
								returnValue = true;
								getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
								mSlideHolder.toggle();
								// Search is refused while the book-wide progress bar is still
								// showing.
								if(totalBookProgress.getVisibility() == View.VISIBLE) {
									Toast.makeText(EpubReaderActivity.this, R.string.bookloading, Toast.LENGTH_SHORT).show();
								}else {
								showSearchDialog();
								}
								setVisibleHeaderFooter(View.INVISIBLE);
							} else if (groupPosition == 1) {
								returnValue = true;
								mSlideHolder.toggle();
								getWindow().setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
								showTOCDialog();
								setVisibleHeaderFooter(View.INVISIBLE);
							} else if (groupPosition == 2) {
								returnValue = false;
								setVisibleHeaderFooter(View.INVISIBLE);
							}
							else if (groupPosition == 3) {
								returnValue = false;
								setVisibleHeaderFooter(View.INVISIBLE);
							}
							 else if (groupPosition == 4) {
								returnValue = false;
								setVisibleHeaderFooter(View.INVISIBLE);
							} else if (groupPosition == 5) {
								returnValue = false;
								setVisibleHeaderFooter(View.INVISIBLE);
							}
							return returnValue;
						}
					});

			/* applies the theme, transition and reader style chosen in the menu */
			elvERMenu
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							// Any child pick hides the header and footer first.
							setVisibleHeaderFooter(View.INVISIBLE);
							// changeTheme writes the child position straight to THEMES. Values 0,
							// 1 and 2 are the themes that setCurrentBackgroundImage and
							// onPageFinished handle.
							if (groupPosition == 4) {
								changeTheme(childPosition);
							}

							// The child position becomes TRANSITION: goToPage scrolls directly for
							// 0 and fades for any other value.
							if (groupPosition == 5) {
								AELUtil.setPreference(getThis(),
										"TRANSITION", childPosition);
							}

							if (Common.isTablet(getThis())) {
								if (AELUtil.getPreference(getThis(),
										"bookType", "cloud").equals("cloud")) {
									// Reader style only applies on tablets. The background and
									// WebView are rebuilt only when the value actually changes,
									// since rebuilding re-renders the book.
									if (groupPosition == 6) {
										if (AELUtil.getPreference(getThis(),
												"READER_STYLE", 0) != childPosition) {
											AELUtil.setPreference(getThis(),
													"READER_STYLE", childPosition);

											setCurrentBackgroundImage();
											initializeRenderWebView();
										}
									}
								} else {
									if (groupPosition == 6) {
										if (AELUtil.getPreference(getThis(),
												"READER_STYLE", 0) != childPosition) {
											AELUtil.setPreference(getThis(),
													"READER_STYLE", childPosition);

											setCurrentBackgroundImage();
											initializeRenderWebView();
										}
									}
								}
							} else {
								if (!AELUtil.getPreference(getThis(),
										"bookType", "cloud").equals("cloud")) {
								}
							}
							// Redraws the menu so the newly chosen option shows as selected.
							expandAdapter.notifyDataSetChanged();
							return false;
						}
					});

			wvERRenderView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returns false so key events keep their default WebView handling.
					return false;
				}
			});

			// Page alerts use the default chrome handling.
			wvERRenderView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
			});

			// BOOK SHELF
			llERHome.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {

						// The last read page is saved before any finish() so it is not lost.
						setLastReadBookPage();

						// set orignal screen brightness
						int BackLightValue = preferences.getInt("Originalbrightness", 0);
						// Same brightness restore as onBackPressed; a refused write is only
						// logged.
						try {
							Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, BackLightValue);
						} catch (SecurityException e) {
							e.printStackTrace();
						}

						NetworkStatus networkinfo = new NetworkStatus(EpubReaderActivity.this);
						// Opened with fromSplash set: return to MainActivity. Otherwise, when online
						// with a non-sideloaded book and pending changes, SYNC_ANNOTATION decides.
						// A value of 0 starts a sync and 1 asks the user; neither calls finish()
						// here. Any other value finishes.
						if (networkinfo.getstatus()) {
							if (!fromSplash) {
								if (!book_fileid.contains("sideload")) {
									if (networkinfo.getstatus()) {
										if (boolNeedSync) {
										if (AELUtil.getPreference(getThis(), 
												"SYNC_ANNOTATION", 2) == 0) {
											new SyncDataWithServerAsyncTask(EpubReaderActivity.this).execute();	
											} else if (AELUtil.getPreference(getThis(), 
													"SYNC_ANNOTATION", 2) == 1) {
												showAlertForSyncLocal2Server();
											} else {
												finish();
											}
											// Cleared so the next exit does not sync again without
											// new changes.
											boolNeedSync = false;
										} else {
											finish();
										}
									} else {
										finish();
									}
								} else {
									finish();
								}
							} else {
								// Online and opened from the splash, MainActivity is started and
								// the reader finishes without syncing.
								Intent intent = new Intent(EpubReaderActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						} else {
							if (fromSplash) {
								Intent intent = new Intent(EpubReaderActivity.this, MainActivity.class);
								startActivity(intent);
							}
							finish();
						}
					}
					// These resets run for every event delivered here, not only ACTION_UP.
					Common.containAudio = false;
					Common.containVideo = false;
					// With aelid cleared, the next chapter load reads files directly unless aelid
					// is set again first.
					AELUtil.setPreference(getThis(), "aelid", "");
					// Consuming ACTION_DOWN is what lets ACTION_UP reach this listener.
					return true;
				}
			});

			// ADD BOOKMARK
			bERBookmark.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Marks the press so the single-tap handler does not also toggle the
						// header.
						confirmbuttonclick = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						AddBookmark adbm = new AddBookmark(EpubReaderActivity.this);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						// The bookmark key is the book id with the user id appended.
						String book_userid = preferences.getString("bookid", "") + AELUtil.getPreference(EpubReaderActivity.this, "UserId", 0);
						// Tag "1" means the page is not bookmarked yet, so the touch adds a
						// bookmark; any other tag removes it.
						if (bERBookmark.getTag().equals("1")) {
							// Stored with the bookmark and shown later in the bookmark list.
							String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
							// An empty chapter map stores an empty chapter title.
							if (linkAndChapter.size() != 0) {
								// Stores the chapter page, the chapter index and the chapter's
								// page count. ListClickListener later rescales the saved page by
								// that count.
								adbm.insertEpub(currentPageIndex, index,
										preferences.getString("bookname", ""),
										linkAndChapter.get(links[index]),
										pageCount, currentDateTimeString,
										book_userid);
							} else {
								adbm.insertEpub(currentPageIndex, index,
										preferences.getString("bookname", ""),
										"", pageCount, currentDateTimeString,
										book_userid);
							}
							Toast.makeText(EpubReaderActivity.this,
									getResources().getString(R.string.bookmarked),
									Toast.LENGTH_SHORT).show();
						} else {
							// The stored bookmarked page is reset to 0 once its bookmark is
							// deleted.
							adbm.delete(book_userid, index,preferences.getInt("bookmarkedpage", 0));
							preferences.edit().putInt("bookmarkedpage", 0).commit();
							Toast.makeText(EpubReaderActivity.this,
									getResources().getString(R.string.removebookmark),
									Toast.LENGTH_SHORT).show();
						}
						// Refreshes the bookmark state after adding or removing one.
						CheckBookMark();
					}
					// Set on every touch event, including ACTION_DOWN, so leaving the book
					// triggers a sync.
					boolNeedSync = true;
					return true;
				}
			});

			// ADD NOTE
			bERNote.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						confirmbuttonclick = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						// The saved note text is cleared so the dialog opens empty.
						AELUtil.setPreference(getThis(), "addnotedetails", "");
						AELUtil.setPreference(getThis(),"selectedaddnotedetails", "");
						// The dialog starts empty because the pending text was just cleared. A
						// highlight id set earlier in high_id still turns its negative button into
						// delete.
						showNoteDialog();
					}
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Facebook share: computes the read percentage, warns when offline
	private void showFacebookDialog() {
		// The network is checked first; offline shows a message instead of sharing.
		NetworkStatus net = new NetworkStatus(this);
		if (net.getstatus()) {
			// Completed chapters (index) plus the fraction of the current one, divided by the
			// chapter count, so every chapter weighs the same. The float cast avoids integer
			// division. Example: 5 chapters, index 2, page 3 of 10 gives (0.3 + 2) / 5 * 100 = 46.
			float readPercentage = ((float) currentPageIndex / pageCount + index) / links.length * 100;
			float r = Math.round(readPercentage);

		} else {
			new AlertDialog.Builder(this)
					.setMessage(R.string.unabletoconnect)
					.setNeutralButton("ok", null).show();
		}
	}

	// Twitter share: computes the read percentage, warns when offline
	private void showTwitterDialog() {
		NetworkStatus net = new NetworkStatus(getApplicationContext());
		// The percentage is computed before the network check, so it runs even when offline.
		float readPercentage = ((float) currentPageIndex / pageCount + index) / links.length * 100;
		if (net.getstatus()) {

		} else {
			new AlertDialog.Builder(this)
					.setMessage(R.string.unabletoconnect)
					.setNeutralButton("ok", null).show();
		}
	}
    /**
     * Rewrites every image tag in the chapter markup so that tapping it opens the image. The
     * result always has line separators turned into spaces, even when no tag matches.
     */
    private String replaceImage(String data) {
        // Line separators become spaces first because "." in the patterns below does not match
        // line breaks, so a tag split across lines would otherwise be missed.
        data = data.replaceAll(
                System.getProperty("line.separator"), " ");
        try {
            // The first alternative matches an img element closed by </img>, the second one ending
            // in "/>" after a space. Both are lazy, so each match stops at the first possible end.
            Pattern p1 = Pattern
                    .compile("(<img.*?</img>)|(<img.*? [^/]+/>)");
            Matcher m1 = p1.matcher(data);
            while (m1.find()) {
                // The whole matched tag is kept so it can be replaced literally in data.
                String s = m1.group();
                if (s.contains("src=")) {
                    Pattern p2 = Pattern
                            .compile("src=(?:\"|')([^\"]*\\.(?:png|jpg|jpeg|gif|tiff))(?:\"|')");
                    Log.i("src", s);
                    Matcher m2 = p2.matcher(s);
                    // groupCount() reports the capturing groups in the pattern, always 1 here, not
                    // how many src values were found.
                    Log.i("src count", "" + m2.groupCount());
                    while (m2.find()) {

                        // Injects a click handler that passes the captured path to openBookImage
                        // on the JavaScript object named "interface".
                        String re = s
                                .replaceFirst("<img",
                                        "<img onclick=window.interface.openBookImage('"
                                                + m2.group(1) + "')");
                        Log.i("re", re);
                        // the found tag is replaced as literal text, not as a pattern
                        data = data.replace(s, re);

                    }
                }
            }
            // When no tag matches, data is returned with only its line separators replaced.
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an exception, the markup is returned with whatever tags were already rewritten.
        return data;
    }

    protected void CheckBookMark() {
        // The key is the stored "bookid" followed directly by the user id (default 0): "12" and 5
        // give "125". preferences must already be loaded.
        String book_userid = preferences.getString("bookid", "")
                + AELUtil.getPreference(this, "UserId",
                0);
        AELUtil.log("The UserBookId epub222+++" + book_userid);
        // Built for this book key and the chapter at index, so the button reflects the page shown.
        checkBookmarkPage = new CheckBookmarkedPage(this, book_userid,
                index);
        // update the bookmark button for the current page
        checkBookmarkPage.changeButtonBackground(bERBookmark, pageCount,
                currentPageIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Each menu key press toggles the header and footer. Returning false means the options
        // menu itself is never shown.
        if (mMenuVisible == true) {
            mMenuVisible = false;
            setVisibleHeaderFooter(View.INVISIBLE);
        } else {
            mMenuVisible = true;
            setVisibleHeaderFooter(View.VISIBLE);
        }

        return false;
    }

    public void setmMenuVisible(boolean mMenuVisible) {
        this.mMenuVisible = mMenuVisible;
    }

    /**
     * Whole-book progress is the chapters before this one plus the fraction of the current
     * chapter, over links.length chapters. Example: index 2, page 5 of 10, 8 chapters gives (0.5 +
     * 2) / 8 * 100 = 31.25, returned as 31. A pageCount of 0 yields a float infinity, which
     * Math.round turns into Integer.MAX_VALUE.
     */
    public float CalculateTotalPercentage() {
        float readPercentage = ((float) currentPageIndex / pageCount + index) / links.length * 100;
        return Math.round(readPercentage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before the layout is inflated, so the views pick up localised
        // strings.
        Common.setLanguage(this);
        // The tablet and phone layouts share view ids, so initUI binds either one.
        if (Common.isTablet(this)) {
            setContentView(R.layout.activity_epub_reader_tablet);
        } else {
            setContentView(R.layout.activity_epub_reader_mobile);
        }
        // FromSplash decides where leaving the reader goes.
        if (getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean("FromSplash")) {
            fromSplash = true;
        }
        // ChapterPageCount and currentPageIndex are static, so they are reset here; otherwise the
        // counts and the page of a book opened earlier would carry into this one.
        ChapterPageCount.clear();
        currentPageIndex = 1;
        Log.i("nowatpagewidth", "" + nowatpagewidth);
        // Sets orient_string, which GetTotalPageCountFromDB and the last-read lookup use as part
        // of their keys.
        getOrientation();

        // initUI must come first, since actionUI and setCurrentBackgroundImage use the views it
        // binds.
        initUI();
        actionUI();
        // Applies the page background and colours for the stored style and theme before anything
        // loads.
        setCurrentBackgroundImage();
        if (Common.isTablet(getThis())) {
            if (AELUtil.getPreference(getThis(), "bookType", "cloud").equals("cloud")) {
                // expandAdapter is dereferenced here and must already be set. Tablets get seven
                // menu groups, the last being reader settings; phones get the first six.
                expandAdapter.arrGroupElements = new String[7];
                expandAdapter.arrGroupElements[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.arrGroupElements[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.arrGroupElements[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.arrGroupElements[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.arrGroupElements[4] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.arrGroupElements[5] = getResources().getString(
                        R.string.menuTransition);
                expandAdapter.arrGroupElements[6] = getResources().getString(
                        R.string.menuReaderSetting);
            } else {
                // Non-cloud tablets get the same seven groups.
                expandAdapter.arrGroupElements = new String[7];
                expandAdapter.arrGroupElements[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.arrGroupElements[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.arrGroupElements[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.arrGroupElements[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.arrGroupElements[4] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.arrGroupElements[5] = getResources().getString(
                        R.string.menuTransition);
                expandAdapter.arrGroupElements[6] = getResources().getString(
                        R.string.menuReaderSetting);
            }
        } else {
            // Phones get six groups in both branches, so no group 6 exists there.
            if (AELUtil.getPreference(getThis(), "bookType", "cloud").equals("cloud")) {
                expandAdapter.arrGroupElements = new String[6];
                expandAdapter.arrGroupElements[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.arrGroupElements[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.arrGroupElements[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.arrGroupElements[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.arrGroupElements[4] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.arrGroupElements[5] = getResources().getString(
                        R.string.menuTransition);
            } else {
                expandAdapter.arrGroupElements = new String[6];
                expandAdapter.arrGroupElements[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.arrGroupElements[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.arrGroupElements[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.arrGroupElements[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.arrGroupElements[4] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.arrGroupElements[5] = getResources().getString(
                        R.string.menuTransition);
            }
        }
        // Loads preferences, font size, book ids and brightness; everything below reads fields set
        // here.
        getPrefrenceValues();
        // Sets smallTablet, which onStart reads.
        getDeviceSize();

        // Start with the header and footer hidden. Setting mMenuVisible to false with it means the
        // first menu press shows them.
        mMenuVisible = false;
        setVisibleHeaderFooter(View.INVISIBLE);

        // Sideloaded books never sync with the server. book_fileid is set in getPrefrenceValues,
        // which must run before this line.
        if (book_fileid.contains("sideload")) {
            startLoadingProcess();
        } else {
            NetworkStatus networkStatus = new NetworkStatus(this);

            if (networkStatus.getstatus()) {
                // An unset SYNC_ANNOTATION reads as 2 here and as 0 in the next check, so neither
                // test matches and the book loads without syncing. Mode 0 fetches in the
                // background, and loading does not wait for it; mode 1 asks first.
                if (AELUtil.getPreference(getThis(),
                        "SYNC_ANNOTATION", 2) == 0) {
                    new GetDataSyncAsyncTask(this).execute();
                    startLoadingProcess();
                } else if (AELUtil.getPreference(getThis(),
                        "SYNC_ANNOTATION", 0) == 1) {
                    showAlertForSyncServerWithLocal();
                } else {
                    startLoadingProcess();
                }
            } else {
                startLoadingProcess();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // Makes the background view stop measuring when its current chapter finishes.
        stopBackprocess = true;

        // Stops the overlay polling timer, which would otherwise keep running after the reader
        // closes.
        if (timer != null) {
            timer.cancel();
        }

        // The player is stopped and released only while it is playing; a paused player is left as
        // it is.
        if (overlaymp != null && overlaymp.isPlaying()) {
            overlaymp.stop();
            overlaymp.release();
        }
        try {

            // If anything in this block throws, the exception is swallowed and none of the
            // finish() calls below run, so the activity stays open.
            setLastReadBookPage();
            // Restores the system-wide brightness saved under "Originalbrightness", or 0 if none
            // was saved.
            int BackLightValue = preferences.getInt("Originalbrightness", 0);
            try {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, BackLightValue);
            } catch (SecurityException e) {
                // No permission to write system settings: the brightness stays as it is.
                e.printStackTrace();
            }
            NetworkStatus networkinfo = new NetworkStatus(this);
            // Sideloaded books never sync, so the reader finishes at once.
            if (book_fileid.contains("sideload")) {
                finish();
            } else {
                if (networkinfo.getstatus()) {
                    // Only edits flagged in boolNeedSync trigger a sync. The flag is static, so
                    // all instances share it, and it is cleared before the user answers any
                    // dialog. Mode 0 uploads in the background, and this method does not finish
                    // the activity itself.
                    if (boolNeedSync) {
                        if (AELUtil.getPreference(getThis(),
                                "SYNC_ANNOTATION", 2) == 0) {
                            new SyncDataWithServerAsyncTask(this)
                                    .execute();
                        } else if (AELUtil.getPreference(getThis(),
                                "SYNC_ANNOTATION", 2) == 1) {
                            showAlertForSyncLocal2Server();
                        } else {
                            finish();
                        }
                        boolNeedSync = false;
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These run on every back press, whether or not the activity finishes.
        Common.containAudio = false;
        Common.containVideo = false;
        AELUtil.setPreference(getThis(), "aelid", "");
    }

    // Insert the page counts for the current book so they can be
    // retrieved later when required.
    private void StorePageCountValuesToDB() {
        // Saves the measured ranges so later opens in the same orientation can skip measuring.
        // Message 2 calls it once the last chapter has been measured.
        DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME, null,
                LektzDB.DB_VERSION);
        SQLiteDatabase db = dbh.getWritableDatabase();
        // Concatenate hashmap keys and values
        String chapter_page_count = GetConcatenateString();
        // Insert a row into the table "totalpagecount"
        try {
            ContentValues cv = new ContentValues();
            // This is the same key CheckBookMark builds, so both refer to the same book and user.
            String book_userid = preferences.getString("bookid", "")
                    + AELUtil.getPreference(this, "UserId",
                    0);
            cv.put("book_id", book_userid);
            cv.put("chapter_page_count", chapter_page_count);
            cv.put("total_page_count", totalBookPageCount);
            cv.put("orientation", orient_string);
            // Each call inserts a fresh row, and GetTotalPageCountFromDB reads every row with the
            // same book key and orientation.
            db.insert("totalpagecount", null, cv);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getOrientation() {

        int orientation = getResources().getConfiguration().orientation;
        // Any other value leaves orient_string as it was, null if never set.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orient_string = "LANDSCAPE";
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            orient_string = "PORTRAIT";
        }
        return orient_string;

    }

    /**
     * Joins each chapter's "from" and "end" values: pages 1–12 and 13–30 give "1-12,13-30". An
     * empty list gives "", and a missing key prints "null".
     */
    private String GetConcatenateString() {
        StringBuilder sb = new StringBuilder();
        String sep = "";

        for (HashMap<String, Integer> s : ChapterPageCount) {
            String s1 = String.valueOf(s.get("from")) + "-"
                    + String.valueOf(s.get("end"));
            sb.append(sep).append(s1);
            sep = ",";
        }
        return sb.toString();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the app language for the new configuration.
        Common.setLanguage(this);
        // config tells the next setPageCount to map the saved page into the new layout.
        setConfig(true);
        // Cleared so reloadWebView may start a new measuring pass if nothing is stored for the new
        // orientation.
        backProcessRunning = false;
        // The current page is kept in currentPage_Index before the reset to 1. The old total is
        // kept in totalBookPageCountChange before the total is zeroed and reloaded.
        currentPage_Index = currentPageIndex;
        currentPageIndex = 1;
        // The old chapter page count becomes the divisor in that mapping: page 5 of 10, in a
        // chapter now 12 pages long, maps to page 6.
        Common.totalPageCount = pageCount;
        // A new pass, if one starts, begins with the first chapter.
        backgroundIndex = 0;
        totalBookPageCountChange = totalBookPageCount;
        totalBookPageCount = 0;
        // orient_string is refreshed before the stored counts are read; StorePageCountValuesToDB
        // saves counts together with it.
        getOrientation();

        try {
            // Loads the ranges stored for the new orientation. With none stored, the list stays
            // empty and the reload measures again.
            GetTotalPageCountFromDB();
            // The seek bar is 0-based: page 1 is progress 0, so the maximum is the total minus
            // one.
            bookSeekBar.setMax(totalBookPageCount - 1);
            bookSeekBar.setProgress(currentBookPage - 1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Re-renders the current chapter at the new size.
        initializeRenderWebView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Yes starts SyncDataWithServerAsyncTask without finishing here; No closes the reader without
     * syncing. Dismissing the cancelable dialog any other way leaves the reader open.
     */
    private void showAlertForSyncLocal2Server() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(getResources().getString(R.string.syncserver));
            builder.setPositiveButton(
                    getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            new SyncDataWithServerAsyncTask(
                                    EpubReaderActivity.this)
                                    .execute();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons start loading the book; Yes first launches GetDataSyncAsyncTask in the
     * background. Dismissing the cancelable dialog any other way loads the book as No does.
     */
    private void showAlertForSyncServerWithLocal() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(getResources().getString(R.string.syncserver));
            builder.setPositiveButton(
                    getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            new GetDataSyncAsyncTask(EpubReaderActivity.this)
                                    .execute();
                            startLoadingProcess();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            startLoadingProcess();
                            dialog.dismiss();
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    startLoadingProcess();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPrefrenceValues() {
        try {
            preferences = AELUtil
                    .getSharedPrefrenceInstance(this);
            if (Common.isTablet(getThis())) {
                // The default font size is 30 on tablets and 20 on phones. The saved brightness
                // (default 0.3) is applied at once.
                fontSize = preferences.getInt("fontSize", 30);
            } else {
                fontSize = preferences.getInt("fontSize", 20);
                Log.wtf("", "Scale fontValue: " + fontSize);
            }
            // book_id is the file id used for sideload checks and the last read page. bookid, read
            // elsewhere, keys annotations and page counts.
            book_fileid = preferences.getString("book_id", "");
            bookname = preferences.getString("bookname", "");
            backLightValue = preferences.getFloat("brightness", 0.3f);
            // The brightness is applied to this activity as soon as it is read.
            Common.changeBrightness(this, backLightValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getDeviceSize() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            float scaleFactor = metrics.density;

            // The smallest side in dp decides the class. 1200x1920 px at density 2.0 is 600x960
            // dp; the smallest side is 600, so smallTablet is true. Only above 720 dp is it false,
            // so phones count as small too.
            float widthDp = metrics.widthPixels / scaleFactor;
            float heightDp = metrics.heightPixels / scaleFactor;
            float smallestWidth = Math.min(widthDp, heightDp);

            if (smallestWidth > 720) {
                smallTablet = false;
            } else {
                smallTablet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the note dialog from pending state in preferences. selectedaddnotedetails
     * and addnotedetails fill the fields, high_id marks an existing highlight, and addnotestartpos
     * and addnoteendpos hold the range that saveNote draws and stores.
     */
    public void showNoteDialog() {

        // The view is kept in editView because the shared colour listener looks up its scroll
        // view.
        inflater = (LayoutInflater) getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        editView = inflater.inflate(R.layout.dialog_new_note, null);
        TextView selectNote = (TextView) editView.findViewById(R.id.selectNote);
        final EditText etNote = (EditText) editView.findViewById(R.id.etNote);
        Button btn_notecolor1 = (Button) editView.findViewById(R.id.btn_notecolor1);
        Button btn_notecolor2 = (Button) editView.findViewById(R.id.btn_notecolor2);
        Button btn_notecolor3 = (Button) editView.findViewById(R.id.btn_notecolor3);
        Button btn_notecolor4 = (Button) editView.findViewById(R.id.btn_notecolor4);
        Button btn_notecolor5 = (Button) editView.findViewById(R.id.btn_notecolor5);
        // All five buttons share one listener that switches on the view id.
        btn_notecolor1.setOnClickListener(onClickListener);
        btn_notecolor2.setOnClickListener(onClickListener);
        btn_notecolor3.setOnClickListener(onClickListener);
        btn_notecolor4.setOnClickListener(onClickListener);
        btn_notecolor5.setOnClickListener(onClickListener);
        btn_notecolor1.setBackgroundColor(getResources().getColor(R.drawable.noteyellow));
        btn_notecolor2.setBackgroundColor(getResources().getColor(R.drawable.notegreen));
        btn_notecolor3.setBackgroundColor(getResources().getColor(R.drawable.noteblue));
        btn_notecolor4.setBackgroundColor(getResources().getColor(R.drawable.noterose));
        btn_notecolor5.setBackgroundColor(getResources().getColor(R.drawable.noteviolet));

        // Cleared so that a colour picked in an earlier dialog is not reused.
        Colornoteoption = "";

        // The text area starts in the stored note colour. A note opened from the TOC therefore
        // shows its own colour, since that click stores it in colornote.
        ScrollView scroll_bg = (ScrollView) editView.findViewById(R.id.textscroll);
        Log.i("The preferences value in scroll view bg", "" + preferences.getString("colornote", "#f2e265"));
        // Color.parseColor throws IllegalArgumentException if the stored "colornote" is not a
        // valid colour string.
        scroll_bg.setBackgroundColor(Color.parseColor(preferences.getString("colornote", "#f2e265")));
        // The dialog starts as a new note with update_noteid -1, unless the highlight branch below
        // sets it.
        preferences.edit().putInt("update_noteid", -1)
                .commit();


        AlertDialog.Builder noteAlertDialog = new AlertDialog.Builder(
                this);
        noteAlertDialog.setTitle(getResources().getString(R.string.addnote));
        noteAlertDialog.setView(editView);
        noteAlertDialog.setCancelable(true);
        noteAlertDialog.setPositiveButton(
                getResources().getString(R.string.noteSave),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = etNote.getText().toString();
                        String seltext = selectNote.getText().toString();
                        // Empty note text closes the dialog without saving or flagging a sync.
                        if (text.length() > 0) {

                            // use the colour picked in the dialog, else the stored note colour
                            if (Colornoteoption.length() > 0) {
                                Log.i("The Colornote Option", Colornoteoption);
                                saveNote(text, seltext, Colornoteoption);
                            } else {
                                Log.i("The preferences value in scroll view bg inside save", "" + preferences.getString("colornote", "#f2e265"));
                                saveNote(text, seltext, preferences.getString("colornote", "#f2e265"));
                            }

                            // The header is hidden after a save, and the flag makes a later exit
                            // sync the new note.
                            mMenuVisible = false;
                            setVisibleHeaderFooter(View.INVISIBLE);

                            boolNeedSync = true;
                        }
                    }
                });
        // The fields are filled before the branch below clears these keys, so the pending text is
        // what gets shown.
        selectNote.setText(preferences.getString("selectedaddnotedetails", ""));
        etNote.setText(preferences.getString("addnotedetails", ""));
        etNote.setSelection(etNote.getText().length());
        // A non-negative high_id means an existing highlight is being edited. Its id moves to
        // update_noteid, and high_id is reset to -1 so the next dialog opens as a new note.
        if (preferences.getInt("high_id", -1) > -1) {

            // Final so the delete listener can still use the id after high_id has been reset
            // below.
            final int highlightId = preferences.getInt("high_id",
                    -1);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("addnotedetails", "");
            editor.putString("selectedaddnotedetails", "");
            // saveNote reads update_noteid to choose between update and insert.
            editor.putInt("update_noteid", highlightId);
            editor.putInt("high_id", -1);
            editor.commit();
            // For an existing highlight, the negative button deletes it instead of cancelling.
            noteAlertDialog.setNegativeButton(
                    getResources().getString(R.string.noteDelete),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the highlight row first, then its marking in the page.
                            ReaderDB rdb = new ReaderDB();
                            rdb.deleteHighlight(EpubReaderActivity.this, highlightId);
                            // The stored note colour returns to its default value.
                            preferences.edit().putString("colornote", "#f2e265").commit();

                            String flag;

                            if (AELUtil.getPreference(EpubReaderActivity.this, "THEMES", 0) == 2) {
                                flag = HighLightBean.HighLightType.REMOVENIGHT.getValue();
                            } else {
                                flag = HighLightBean.HighLightType.REMOVE.getValue();
                            }
                            // Removes the highlight's marking in the page using the stored start
                            // and end positions (-1 if absent), using the night variant when
                            // THEMES is 2.
                            String strTemp = ("javascript:(function(){setselectionrange(document.body,"
                                    + preferences.getInt("addnotestartpos", -1)
                                    + ","
                                    + preferences.getInt("addnoteendpos",
                                    -1) + ",'" + flag + "');})()");

                            wvERRenderView
                                    .loadUrl(strTemp);

                            // The font size is reapplied from the "fontSize" preference after the
                            // script runs.
                            int fontValue = AELUtil.getPreference(
                                    EpubReaderActivity.this,
                                    "fontSize", 20);
                            wvERRenderView.getSettings().setDefaultFontSize(
                                    fontValue);
                            Log.wtf("", "Scale fontValue: " + fontValue);

                            Toast.makeText(
                                    EpubReaderActivity.this,
                                    getResources().getString(
                                            R.string.noteDeleted), Toast.LENGTH_SHORT)
                                    .show();
                            boolNeedSync = true;
                        }
                    });
        } else {
            // For a new note, the negative button only closes the dialog.
            noteAlertDialog.setNegativeButton(
                    getResources().getString(R.string.noteCancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        noteAlertDialog.show();
    }

	private void saveNote(String text, String selecttext, final String colornote) 
	{
		  // The colornote preference is reset to this default on every save. The note itself is
		  // stored with the colornote parameter.
		  String defaultNoteColor="#f2e265";
		  preferences.edit().putString("colornote", defaultNoteColor).commit();
		  // -1 for a new note; any other value is the highlight being edited, set by
		  // showNoteDialog from high_id.
		  int notehigh_id=preferences.getInt("update_noteid",-1);
		  ReaderDB rdb=new ReaderDB();
		  Date date = new Date();
		  // Local time to the minute, written as year-month-day hours:minutes.
		  String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date.getTime());
		  Log.i("123", "Old : " + notehigh_id);			 
		  Log.i("Colornote Value Save", ""+colornote);
		  // flag selects how the range is drawn in the page.
		  String flag = "";
		  // theme 2 is the night theme
		  switch (AELUtil.getPreference(this, "THEMES", 0)) 
		  {
		  	case 2:
		  		flag = HighLightType.NOTENIGHT.getValue();
		  		
		  		break;
		
		  	default:
		  		flag = HighLightType.NOTE.getValue();
		  		break;
		  }
		  // The stored selection range is drawn in the page before anything is written to the
		  // database. Both this call and the insert below read addnotestartpos and addnoteendpos,
		  // so those keys must stay set until the reset at the end of this method.
		  wvERRenderView.loadUrl("javascript:(function(){" +"setselectionrange"+"(document.body," +preferences.getInt("addnotestartpos", -1) +","+preferences.getInt("addnoteendpos", -1) +",'"+flag+"','"+colornote+"');" +"})()");
		  // An id above -1 means an existing note is being edited. The id is reset to -1 first so
		  // the next save creates a new note instead of updating this one.
		  if(notehigh_id > -1)
		  {
			  SharedPreferences.Editor editor=preferences.edit();
			  editor.putInt("update_noteid", -1);
			  editor.commit();
			  ContentValues cv = new ContentValues();
			  cv.put("note_text",text);
			  cv.put("color_option",colornote);
			  // An edited note changes only its text and colour; its range and type stay as
			  // stored.
			  rdb.updateHighlightId(this, notehigh_id, cv);
			  Toast.makeText(this,getResources().getString(R.string.noteUpdated),Toast.LENGTH_SHORT).show();
		  }
		else 
		{
			// Every highlight held in the shared static list is deleted from the database before
			// the note is inserted. The list is then emptied, so a later save does not delete the
			// same rows again.
			if (dbHLValue.size()>0) 
			{
				for (int i = 0; i < dbHLValue.size(); i++) 
				{
					HighLightBean beandel = dbHLValue.get(i);
					rdb.deleteHighlight(this, beandel.getHigh_id());
					
				}
				dbHLValue.clear();
			}
			
			// The note's identifier is built from the current highest highlight id. For example, a
			// max of 41 gives "Android41".
			int max=   rdb.getHighlightMaxId(this);
			Log.i("The Colornote", ""+colornote);
			// Highlights are keyed by book id followed by user id. For example, book "B7" and user
			// 12 give "B712". The TOC list and the bookmark query use the same key.
			String Book_userid=preferences.getString("bookid", "")+AELUtil.getPreference(this, "UserId",0);
			// The database row is always typed NOTE, even under the night theme. The night flag
			// only changes how the page call above renders the range.
			rdb.insertHighlight(this,preferences.getInt("addnotestartpos", -1),preferences.getInt("addnoteendpos", -1),selecttext, Book_userid,preferences.getInt("chapter_index", -1),time,HighLightType.NOTE.getValue(),text, "Android"+max,colornote);
			Toast.makeText(this, getResources().getString(R.string.noteCreated), Toast.LENGTH_SHORT).show();
			
		}
		// Clears the pending note state so the next selection starts with no range, text or
		// highlight id.
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("addnotedetails","");editor.putString("selectedaddnotedetails","");editor.putString("addnotetimestamp","");
		editor.putInt("addnotestartpos", -1);editor.putInt("addnoteendpos",-1);editor.putInt("high_id", -1);
		editor.commit();
	}

	
	/**
	 * Shows Facebook and Twitter buttons for sharing a quote built from the selected text and the
	 * book title.
	 */
	public void showShareDialog(String selectedtext) 
	{
		LayoutInflater lInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = lInflater.inflate(R.layout.dialog_share, null);
        final AlertDialog alertDialog  = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.share);
        alertDialog.setView(view);
        alertDialog.setCancelable(true);
        // File extensions are stripped from the title, so "Intro.epub" becomes "Intro".
        final String content="\"" + selectedtext + "\"" + " from " + AELUtil.getSharedPrefrenceInstance(this).getString("booktitle","").replace(".epub","").replace(".pdf","") + " with Lektz Reader for Android " + "http://www.reader-shop.example";
        Button bFacebook=(Button)view.findViewById(R.id.bFacebook);
    	Button bTwitter=(Button)view.findViewById(R.id.bTwitter);
       
		bFacebook.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Connectivity is checked when the button is pressed, not when the dialog opened.
				NetworkStatus net=new NetworkStatus(EpubReaderActivity.this);
				if(net.getstatus())
				{
					// Posting is handed to FacebookPost with the quote as its message.
					FacebookPost facebookPost = new FacebookPost(EpubReaderActivity.this, content, "");
				}
				else
				{
					new AlertDialog.Builder(EpubReaderActivity.this).setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
				}
				alertDialog.dismiss();
				
			}
		});
		bTwitter.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Only text of 139 characters or fewer is sent. The dialog closes in every
				// outcome.
				if(content.length()<140)
				{
				NetworkStatus net=new NetworkStatus(EpubReaderActivity.this);
				if(net.getstatus())
				{
					Twitter twitter = new Twitter(EpubReaderActivity.this, content, "");
				}
				else
				{
					new AlertDialog.Builder(EpubReaderActivity.this).setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
				}
				}
				else 
				{
					Toast.makeText(EpubReaderActivity.this, "Tweet Exceeds Character Limit!", Toast.LENGTH_SHORT).show();
				}
				alertDialog.dismiss();
				
			}
		});
		
        alertDialog.show();
	}
	
	/**
	 * Looks up a word in an external dictionary app when one handles the search action; otherwise
	 * it offers to open the app store listing.
	 */
	public void isIntentAvailable(String mCurrentSelectedWord) {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent("colordict.intent.action.SEARCH");
		intent.putExtra("EXTRA_QUERY", mCurrentSelectedWord);
		// The lookup is asked to show as a popup rather than full screen.
		intent.putExtra("EXTRA_FULLSCREEN", false);
		intent.putExtra("EXTRA_HEIGHT", 700);
		intent.putExtra("EXTRA_GRAVITY", 80);
		// MATCH_DEFAULT_ONLY finds activities that accept this implicit intent. Starting it with
		// no match would throw ActivityNotFoundException, so the install prompt is offered
		// instead.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && list.size() > 0) {
			startActivity(intent);
		} else {
			Log.d("demo", "Intent is not available!");
			AlertDialog.Builder dict_build = new AlertDialog.Builder(getThis());
			dict_build.setTitle("Alert");
			
				dict_build.setMessage("Do you want to install dictionary ?")
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog,
							int which) 
					{
										
								Intent intent2 = new Intent(Intent.ACTION_VIEW);

								// A market: URI opens the store listing of the dictionary app.
								intent2.setData(Uri.parse("market://details?id=com.socialnmobile.colordict&hl=en"));
								EpubReaderActivity.this.startActivity(intent2);
							}
				}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog,
							int which) 
					{
						dialog.dismiss();
					}
				}).create().show();
			
		}
	}
	
	  
	  /**
	   * Shows a slider that changes this window's brightness live and saves the value when
	   * released.
	   */
	  protected void showBrightnessSettings() 
	  {
		  LayoutInflater lInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View view = lInflater.inflate(R.layout.dialog_brightness, null);
		  
		    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        alertDialog.setTitle(R.string.childBrightness);
	        alertDialog.setView(view);
	        alertDialog.setCancelable(true);
	        // A fixed size in pixels is set before show.
	        alertDialog.getWindow().setLayout(600, 400);
	        final SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekBar1);
	        
	        // Progress is brightness in percent, so 30 means 0.3.
	        seekbar.setMax(100);

	        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
	        // Falls back to the window's current brightness. When the window does not override
	        // brightness, this is -1, giving progress -100, which the seek bar clamps to 0.
	        float brightness=preferences.getFloat("brightness",layoutParams.screenBrightness);
	    	// A stored 0.3 gives progress 30.
	    	int progressvalue= (int) (brightness*100);
	        
	        seekbar.setProgress(progressvalue);
	        
	        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
	        {			
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
					SharedPreferences.Editor editor=preferences.edit();
					// Saves the last value applied in onProgressChanged and closes the dialog on
					// the first release of the thumb.
					editor.putFloat("brightness",backLightValue);
					editor.commit();
					alertDialog.dismiss();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {	}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
				{
					// Values below 15 are pushed back to 15, so the slider cannot set the window
					// darker than 0.15.
					if(progress<15)
					{
						progress=15;
						seekbar.setProgress(progress);
					}
					// Progress maps to the 0..1 brightness range. For example, 50 gives 0.5,
					// applied live to this window only.
					backLightValue=((float)progress/(float)100);
					// Only this window's brightness changes here; the system setting is untouched.
					WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			        layoutParams.screenBrightness = backLightValue;
			        getWindow().setAttributes(layoutParams);
				}
			});
	        
	        alertDialog.show();
		}
		
	
	private void showSearchDialog() 
	{
		// The search UI is built by TextHighlightActivity around the static search WebView.
		TextHighlightActivity thl=new TextHighlightActivity(this, wvERRenderViewSearch );
		
	}

	/**
	 * Builds the tabbed dialog with bookmarks, notes, highlights and the chapter list. Picking an
	 * entry sets index, and strAnchor for anchored targets, then closes the dialog and re-renders.
	 * The jump finishes in setPageCount once the chapter reports its count.
	 */
	protected void showTOCDialog() 
	{
		try 
		{
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View editView = inflater.inflate(R.layout.dialog_toc, null);
		    // The dialog is created before the tabs so their click listeners can dismiss it.
		    AlertDialog alert = new AELUtil.AELCustomDialog(getThis(), editView);
		    TabHost tabs=(TabHost)editView.findViewById(R.id.tabhost);
		    
	        // setup() must run before tabs are added to a TabHost found by id.
	        tabs.setup();
	        TabHost.TabSpec spec1 = tabs.newTabSpec(getResources().getString(R.string.titleofcontent));
	        spec1.setIndicator(getResources().getString(R.string.titleofcontent));
	        spec1.setContent(R.id.relativeLayout2);
	        tabs.addTab(spec1);
	        ListView bookmark_listView = (ListView)tabs.findViewById(R.id.lvTOCBookmark);
	        TextView emptyView = (TextView)tabs.findViewById(R.id.empty1);
	        emptyView.setText(getResources().getString(R.string.no_bookmark_found));
	        bookmark_listView.setEmptyView(emptyView);
	        // The adapter stays null when there are no bookmark rows. The click listener is still
	        // attached.
	        BookmarkAdapterEpub adapter = null;
	      
	        ArrayList<Object> itemList = new ArrayList<Object>();
	        itemList.clear();
	        // Fills itemList with this book and user's bookmarks; false means none were found or
	        // the read failed.
	        if(getBookmarkDetails(itemList))    
	        {   
	        	if(itemList.size()>0)
	        	{
	        		AELUtil.log("The Item List Size"+itemList.size());
	        		adapter = new BookmarkAdapterEpub(this, itemList);
	        		bookmark_listView.setAdapter(adapter);
	        	}
	        }
	        bookmark_listView.setOnItemClickListener(new ListClickListener(adapter,alert));
			
			
			TabHost.TabSpec specHigh = tabs.newTabSpec(getResources().getString(R.string.notes));
			specHigh.setIndicator(getResources().getString(R.string.notes));
			specHigh.setContent(R.id.relativeLayouthl);
			tabs.addTab(specHigh);
			ListView highlight_listView = (ListView) tabs.findViewById(R.id.lvTOCHighlight);
			TextView highemptyView = (TextView) tabs.findViewById(R.id.emptyHigh);
			highemptyView.setText(getResources().getString(R.string.no_notes_found));
			// Notes kept in addnote (those the annotation sync brings) are listed above the
			// highlights; the empty text shows only when there are none.
			ArrayList<Object> noteList = new ArrayList<Object>();
			// Notes from the addnote table get their own list and click listener.
			if(getNotesDetails(noteList))
			{
				AddNoteAdapterEpub noteadapter = new AddNoteAdapterEpub(this, noteList);
				ListView notes_listView = (ListView) tabs.findViewById(R.id.lvTOCNotes);
				notes_listView.setAdapter(noteadapter);
				notes_listView.setOnItemClickListener(new NoteListClickListener(noteadapter, alert));
			}
			else
				highlight_listView.setEmptyView(highemptyView);
			ReaderDB rdb=new ReaderDB();
			
			itemListHL.clear();
			
			// Same book-plus-user key as the bookmark query.
			String Book_userid=preferences.getString("bookid", "")+AELUtil.getPreference(this, "UserId",0) ;
			// The list is replaced by the query result, so the clear above only affects the
			// previous list.
			itemListHL = rdb.getHighlightForToc(this, Book_userid);
			if(itemListHL.size()>0)
			{
				HighLightTocAdapter hladapter=new HighLightTocAdapter(this, itemListHL);
				highlight_listView.setAdapter(hladapter);
			}
			// Final copy so the anonymous listener can dismiss the dialog.
			final AlertDialog alert1=alert;
			highlight_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
				{
					// arg2 indexes itemListHL, the same list handed to the adapter, so rows and
					// beans stay aligned.
					HighLightBean selectedhl=itemListHL.get(arg2);
					// The highlight's chapter becomes the chapter to load.
					index =selectedhl.getChapter_id();
					
					// The anchor is the type letter plus the start position: a note starting at
					// 120 gives "n120". Types other than HIGHLIGHT and NOTE leave strAnchor
					// unchanged.
					if(selectedhl.getType()==HighLightType.HIGHLIGHT)
					{
						strAnchor="h"+selectedhl.getStartpos();
					}
					else if(selectedhl.getType()==HighLightType.NOTE)
					{
						strAnchor="n"+selectedhl.getStartpos();
						
						// For a note, the pending note state is restored and NoteClick set, so the
						// reloaded page has the note's range, text and colour.
						SharedPreferences.Editor edit_Common = preferences.edit();
						edit_Common.putString("selectedaddnotedetails", selectedhl.getSelectedtext());
						edit_Common.putString("addnotedetails", selectedhl.getNotetext());
						edit_Common.putInt("high_id",  selectedhl.getHigh_id());
						edit_Common.putInt("addnotestartpos",  selectedhl.getStartpos());
						edit_Common.putInt("addnoteendpos",  selectedhl.getEndpos());
						edit_Common.putString("colornote",selectedhl.getcolorOption());
						edit_Common.putBoolean("NoteClick", true);
						edit_Common.commit();
					}
					
					
					alert1.dismiss();
					// reloadWebView loads the chapter, its setPageCount then scrolls to strAnchor,
					// and goToPage opens the note dialog when NoteClick is set.
					reloadWebView();
				}
			});
			
			TabHost.TabSpec spec2 = tabs.newTabSpec(getResources().getString(R.string.bookmark));
			spec2.setIndicator(getResources().getString(R.string.bookmark));
			spec2.setContent(R.id.relativeLayout1);
		  
			tabs.addTab(spec2);
			
			ListView listView = (ListView)tabs.findViewById(R.id.lvTOCChapters);
	      
			// chapterNames and mediaUrl were filled by startLoadingProcess.
			ItemsAdapter itemsAdapter = new ItemsAdapter(EpubReaderActivity.this,R.layout.view_toc_list_item, chapterNames,mediaUrl);
	         
			TextView emptyView2 = (TextView)tabs.findViewById(R.id.empty2);
			emptyView2.setText(getResources().getString(R.string.no_toc_found));
			listView.setEmptyView(emptyView2);
	        listView.setAdapter(itemsAdapter);
	      
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
	        	@Override
	        	public void onItemClick(AdapterView<?> arg0, View view,int position, long id) 
	        	{
	        		// Backslashes are normalised in both the TOC link and the chapter links so
	        		// that "Text\ch2.xhtml#s1" matches "Text/ch2.xhtml". Only a '#' after position
	        		// 0 counts as an anchor. A link starting with '#' is compared whole in the
	        		// else branch.
	        		String tempid=tocLinks.get(position).replace("\\", "/");
	        		int found = tempid.indexOf('#');
	        		Log.i("TOC CLICK", tempid + "-"	+ found);
	        		if (found >0) 
	        		{
	        			// link with an anchor: match the chapter file, keep the anchor
	        			String url = tempid.substring(0, found);
	        			// The loop does not stop at a match, so the last matching chapter wins. If
	        			// nothing matches, index keeps its old value, yet the view still reloads.
	        			for (int i = 0; i < links.length; i++) 
	        			{
	        				String linkvalue=links[i].replace("\\", "/");
	        				if (linkvalue.equals(url)) 
	        				{
	        					strAnchor=(tempid.substring(found+1, tempid.length()));
	        					index  = i;
	        					pageCount=0;
	        					currentPageIndex=1;
	            	
	        					// currentBookPage moves to the chapter's first page only when page
	        					// counts have been computed for that chapter. Otherwise it keeps
	        					// its previous value.
	        					if(ChapterPageCount.size()!=0)
	        					{
	        						if(index<ChapterPageCount.size())
	        						{
	        							int from =ChapterPageCount.get(index).get("from");
	        							currentBookPage=from;
	        						}
	        					}
	        				}
	        			}
	        			// tocfunc records that the last jump came from the table of contents.
	        			preferences.edit().putBoolean("tocfunc", true).commit();
	        		} 
	        		else 
	        		{
	        			String url = tempid;
	        			Log.i("TOC CLICK", "" + tempid);
		        		for (int i = 0; i < links.length; i++) 
		        		{
		        			String linkvalue=links[i].replace("\\", "/");
		        			if (linkvalue.equals(url)) 
		        			{
		        				index = i;
		        				pageCount=0;
		        				currentPageIndex=1;
		        					
		        				if(ChapterPageCount.size()!=0)
		        				{
		        					if(index<ChapterPageCount.size())
		        					{
		        						int from =ChapterPageCount.get(index).get("from");
		        						currentBookPage=from;
		        					}
		        				}
		        			}
		        			
	        			}
	        			preferences.edit().putBoolean("tocfunc", true).commit();
	        		}
	        		alert1.dismiss();
	        		reloadWebView();
	        	}

			});
	      
			RelativeLayout rl1=  (RelativeLayout) editView.findViewById(R.id.relativeLayout1);
			RelativeLayout rl2=  (RelativeLayout) editView.findViewById(R.id.relativeLayout2);
			RelativeLayout rlhl =(RelativeLayout) editView.findViewById(R.id.relativeLayouthl);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int height = metrics.heightPixels;
			// Each tab panel is 200 px shorter than the screen. A 1280 px tall display gives 1080.
			rl1.getLayoutParams().height = height-200;
			rl2.getLayoutParams().height = height-200;
			rlhl.getLayoutParams().height = height-200;
			alert.show();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}   
	}
	
	
	/**
	 * Reads this book's rows from addnote into NotesBean items. It returns true when at least one
	 * row was read.
	 */
	private boolean getNotesDetails(ArrayList<Object> itemList) 
	{
		boolean state=false;
		try
		{
			DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME,null, LektzDB.DB_VERSION);
            SQLiteDatabase db = dbh.getReadableDatabase();
           
            // Notes are looked up by book id alone, without the user id used for bookmarks and
            // highlights.
            Cursor c = db.rawQuery("select * from addnote where book_id=?",new String[] { String.valueOf(preferences.getString("bookid", "")) });
            // Returns true only when at least one row was read. An empty result and an exception
            // both return false.
            if (c.getCount() > 0) 
            {
                c.moveToFirst();
                do {
                		String titlename = "Chapter ";                		
                		// Columns are read by name here, unlike in the bookmark query.
                		addObjectToNoteList(itemList,c.getInt(c.getColumnIndex("page_number")), c.getInt(c.getColumnIndex("total_page")), c.getInt(c.getColumnIndex("chapter_id")),c.getString(c.getColumnIndex("book_title")), titlename,c.getString(c.getColumnIndex("add_note")),c.getInt(c.getColumnIndex("addnote_id")));	
                	}while (c.moveToNext());
                state=true;
            }
            c.close();
		    db.close();
		}catch (Exception e) 
		{
            e.printStackTrace();
        }
		return state;
		
	}

	/**
	 * Copies one addnote row into a NotesBean. The book_title column fills chaptername.
	 */
	private void addObjectToNoteList(ArrayList<Object> itemList, int pagenumber,
			int totalpage, int chapterindex, String chaptername,String titlename, String text, int noteid) 
			{
		try 
		{
			NotesBean bean = new NotesBean();
			bean.setPagenumber(pagenumber);
			bean.setTotalpage(totalpage);
			bean.setChapterindex(chapterindex);
			bean.setChaptername(chaptername);
			bean.setTitlename(titlename);
			bean.setNoted_text(text);
			bean.setAddnote_id(noteid);
			itemList.add(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads the bookmarks for this book and user into BookmarkBean items. It returns true when at
	 * least one row was read.
	 */
	private boolean getBookmarkDetails(ArrayList<Object> itemList)
	{
		boolean state=false;
        try
        {
                DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME,null, LektzDB.DB_VERSION);
                SQLiteDatabase db = dbh.getReadableDatabase();
                String Book_userid=preferences.getString("bookid", "")+AELUtil.getPreference(this, "UserId",0) ;
                Cursor c = db.rawQuery("select * from bookmark where book_id=?",new String[] { Book_userid });
                AELUtil.log("The cursor for bookmarkadapter"+c.getCount());
                if (c.getCount() > 0) 
                {
                	c.moveToFirst();
                	do 
                	{
                		// reading progress in percent
                		float d1 = (((float)c.getInt(c.getColumnIndex("page_number"))/(float)c.getInt(c.getColumnIndex("total_page"))) * 100);
                		DecimalFormat dec = new DecimalFormat("##.##");
                		String titlename = dec.format(d1) + "% ";
                		// Bookmark columns are read by position (2, 5, 1, 6, 4) rather than by
                		// name, so this depends on the bookmark table's column order. Reordering
                		// the schema silently shifts page, total, chapter, title and time.
                		addObjectToList(itemList,c.getInt(2), c.getInt(5), c.getInt(1),c.getString(6), titlename,c.getString(4));	
                	}while (c.moveToNext());
                	state=true;
                	
                }
               c.close();
               db.close();
         } 
        catch (Exception e)
        {
                e.printStackTrace();
        }
        return state;
	}

	/**
	 * Wraps one bookmark row in a BookmarkBean; an exception skips that row.
	 */
	private void addObjectToList(ArrayList<Object> itemList, int pagenumber,int totalpage, int chapterindex, String chaptername,String titlename, String dattime) 
	{
		try
		{
			BookmarkBean  bean = new BookmarkBean();
			bean.setPagenumber(pagenumber);
			bean.setTotalpage(totalpage);
			bean.setChapterid(chapterindex);
			bean.setChapter_title(chaptername);
			bean.setTitlename(titlename);
			bean.setDattime(dattime);
			itemList.add(bean);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * Builds the chapter tables from Common.tocContents and Common.bookContents, which must
	 * already be filled. It then restores stored counts and the saved position and renders the
	 * chapter. onCreate calls it directly, or the sync dialog calls it after the user answers.
	 */
	public void startLoadingProcess() {
		try {
			for (int i = 0; i < Common.tocContents.size(); i++) {
				TocBean map = (TocBean) Common.tocContents.get(i);
				AELUtil.log("The Bean key value for toc contents"+ map.getKey());
				chapterNames.add(map.getKey());
				// If a link appears twice in the table of contents, the later chapter name
				// replaces the earlier one.
				linkAndChapter.put(map.getValue(), map.getKey());
				tocLinks.add(map.getValue());
			}
			// These arrays follow bookContents order, so a chapter index addresses the same
			// chapter in each.
			chapterIDs = new String[Common.bookContents.size()];
			links = new String[Common.bookContents.size()];
			Common.links = new String[Common.bookContents.size()];

			for (int i = 0; i < Common.bookContents.size(); i++) {
				ContentBean map = (ContentBean) Common.bookContents.get(i);
				// mediaUrl collects the URLs of chapters that have a media overlay entry.
				if (Common.mediaOverlayContents.containsKey(map.getID())) {
					mediaUrl.add(map.getURL());
				}
				chapterIDs[i] = map.getID();
				links[i] = map.getURL();
				Common.links[i] = map.getURL();
			}
			try {
				// Stored counts for this book, user and orientation. With none stored,
				// reloadWebView starts measuring.
				GetTotalPageCountFromDB();
				// getLastReadBookPage moves index and currentPageIndex to the saved position and
				// clears called.
				if (called) {
					getLastReadBookPage();
				
				}
				// The seek bar is zero-based, so book page n is progress n - 1.
				bookSeekBar.setMax(totalBookPageCount - 1);
				bookSeekBar.setProgress(currentBookPage - 1);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Renders the chapter at index, which the saved position may have changed.
			initializeRenderWebView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces ChapterPageCount and totalBookPageCount with the values stored for this book key
	 * and orientation.
	 */
	private void GetTotalPageCountFromDB() {
		DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME,
				null, LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getReadableDatabase();
		// Counts are stored per book and per orientation. A null orient_string is matched as the
		// text "null".
		Cursor c = db.rawQuery("select * from totalpagecount where book_id=? and orientation=?",
				new String[] { preferences.getString("bookid", "") + AELUtil.getPreference(this, "UserId", 0),
						String.valueOf(orient_string) });
		// The list is emptied first, so no ranges from another book or orientation remain. When no
		// row matches it stays empty, and reloadWebView then starts background counting.
		ChapterPageCount.clear();
		if (c.getCount() > 0) {
			c.moveToFirst();
			// If several rows match, the total comes from the last row, but the chapter ranges of
			// every row are appended.
			do {
				totalBookPageCount = c.getInt(c
						.getColumnIndex("total_page_count"));
				// stored as comma separated "from-end" page ranges, one per chapter
				String[] array = c.getString(
						c.getColumnIndex("chapter_page_count")).split(
						",");

				// Each part must be "from-end". "1-12,13-30" gives two maps, {from 1, end 12} and
				// {from 13, end 30}. A part without '-' or with non-numeric text throws, and the
				// caller's catch skips the seek bar setup.
				for (int i = 0; i < array.length; i++) {
					HashMap<String, Integer> hmap = new HashMap<String, Integer>();
					String[] hmaparray = array[i].split("-");
					hmap.put("from", Integer.parseInt(hmaparray[0]));
					hmap.put("end", Integer.parseInt(hmaparray[1]));
					ChapterPageCount.add(hmap);
				}
			} while (c.moveToNext());

		}
		c.close();
		db.close();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {

		try {

			super.dispatchTouchEvent(e);
			gestureDetector.onTouchEvent(e);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// super runs first so child views get the event, then the gesture detector sees the same
		// event. Exceptions are swallowed and false is returned in every case.
		return false;

	}

	/**
	 * Resets both views and renders the chapter at index. It runs for chapter changes from the
	 * TOC, bookmarks, notes and inner links, after rotation, and after setting changes.
	 */
	public void initializeRenderWebView() {
		try {

		
			// Both views are cleared so stale content is neither shown nor measured.
			wvERRenderView.clearCache(true);
			wvERRenderView.clearHistory();
			wvERRenderView.clearView();
			wvERRenderView.getSettings().setDefaultFontSize(fontSize);
			// Stops any chapter still loading in the measuring view.
			wvERRenderViewBackground.stopLoading();
			wvERRenderViewBackground.clearCache(true);
			wvERRenderViewBackground.clearHistory();
			wvERRenderViewBackground.clearView();
			wvERRenderViewBackground.getSettings().setDefaultFontSize(fontSize);
			// The stored font size preference, default 20, overrides the value set from fontSize
			// just above.
			int fontValue = AELUtil.getPreference(this, "fontSize", 20);
			wvERRenderView.getSettings().setDefaultFontSize(fontValue);
			wvERRenderViewBackground.getSettings().setDefaultFontSize(fontValue);
			// With a bookmark set in another chapter, the book page is recomputed from the start
			// of the current chapter.
			if (bookmarkIndex != -1) {
				if (bookmarkIndex != index) {
					for (int i = 0; i < ChapterPageCount.size(); i++) {

						int from = ChapterPageCount.get(i).get("from");

						if (i == index) {

							// Example: a chapter starting at 21, at page 4, gives book page 24.
							currentBookPage = (currentPageIndex - 1) + from;
						}

					}

				}
				reloadWebView();
			} else {

				reloadWebView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void goToInnerPage(int pageIndex) {
		// pageIndex is zero-based here, unlike goToPage. With width 600, pageIndex 2 scrolls to 2
		// * 620 = 1240.
		int moveWidth = pageIndex * (wvERRenderView.getWidth() + columnGap);
		wvERRenderView.scrollTo(moveWidth, 0);
		
	}

	/**
	 * Shows chapter page pageIndex, counted from 1, then updates the book page, counter, seek bar
	 * and bookmark button. Every page move ends here.
	 */
	public void goToPage(int pageIndex) {
		// It is also called directly for same-chapter jumps, so it ends the loading state itself.
		wvERRenderView.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.INVISIBLE);
		// Page 0 is treated as page 1 so the scroll offset never goes negative.
		if (pageIndex == 0) {
			pageIndex = 1;
		}
		currentPageIndex = pageIndex;
		nowatpage = currentPageIndex;
		// This width counts pages without the column gap.
		nowatpagewidth = wvERRenderView.getWidth() * nowatpage;
		// Each page is one column of view width plus columnGap, and page 1 starts at offset 0.
		// With width 600 and gap 20, page 3 scrolls to 2 * 620 = 1240.
		int moveWidth = (pageIndex - 1) * (wvERRenderView.getWidth() + columnGap);
		AELUtil.log("MoveWidth: "+ moveWidth);

	       // TRANSITION 0 scrolls at once; other values cover the turn with viewFade in the theme
	       // colour.
	       if (AELUtil.getPreference(getThis(), "TRANSITION", 0) == 0) {
			wvERRenderView.scrollTo(moveWidth, 0);
		} else {
			if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
				viewFade.setBackgroundColor(Color.WHITE);
			} else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 1) {
				viewFade.setBackgroundColor(Color.parseColor("#eae6db"));
			} else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 2) {
				viewFade.setBackgroundColor(Color.BLACK);
			}
			viewFade.setVisibility(View.VISIBLE);
			wvERRenderView.scrollTo(moveWidth, 0);
			// The animation's end listener hides viewFade when it finishes.
			viewFade.startAnimation(animation);
			viewFade.setVisibility(View.INVISIBLE);
		}

		if (ChapterPageCount.size() != 0
				&& index < ChapterPageCount.size()) {
			int from = ChapterPageCount.get(index).get("from");
			// Page 1 maps straight to the chapter's from value.
			if (currentPageIndex == 1) {
				currentBookPage = from;
			} else {

				// A chapter page maps to a book page by the chapter's "from" value. A chapter
				// starting at 41, shown at page 3, gives book page 43.
				currentBookPage = (currentPageIndex - 1) + from;
			}

		}

		// The page counter is refreshed only while background counting is not shown.
		if (totalBookProgress.getVisibility() == View.INVISIBLE) {
			tvERPageCount.setVisibility(View.INVISIBLE);
			tvERPageCount.setText(String.valueOf(currentBookPage) + " "
					+ getResources().getString(R.string.of) + " "
					+ totalBookPageCount);
			bookSeekBar.setProgress(currentBookPage - 1);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Lets flings turn pages again.
		loaded = true;
		// Updates the bookmark button for the new page.
		CheckBookMark();

		tooltipRL.setVisibility(View.INVISIBLE);
		AELUtil.log("The NoteClick preference valueNoteclick:"
				+ preferences.getBoolean("NoteClick", false) + "Colornote ValueNoteclick"
				+ preferences.getString("colornote", "#f2e265"));

		// The flag is cleared before the dialog opens, so the note dialog shows once per time the
		// flag is set.
		if (preferences.getBoolean("NoteClick", false)) {
			preferences.edit().putBoolean("NoteClick", false).commit();
			AELUtil.log("Test NoteDialog on list clickTest123:Note Dialog");
			showNoteDialog();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
		
			// preferences is fetched again on every start.
			preferences=AELUtil.getSharedPrefrenceInstance(this);
			// Small screens use the bookname field; larger tablets read the preference again.
			if(smallTablet)
			{tvERTitle.setText(bookname.trim());}
			else{tvERTitle.setText(preferences.getString("bookname", "").trim());}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a link clicked in the page to a chapter index and an optional anchor, resetting to page
	 * 1 of that chapter. The caller re-renders afterwards.
	 */
	public void InnerLinkProcessing(String linkUrl) {
		String tempid = linkUrl;
		int found = tempid.indexOf('#');
		// Only a '#' after at least one character splits off an anchor. A link starting with '#'
		// is compared whole against the chapter URLs.
		if (found > 0) {
			String url = tempid.substring(0, found);
			for (int i = 0; i < links.length; i++) {

				String linkValue = "file://" + links[i].replace("\\", "/");
				// The clicked URL is decoded first, so %20 in it matches a space in the stored
				// path.
				if (linkValue.equals(decodeURL(url))) {
					strAnchor = tempid.substring(found + 1, tempid.length());
					index = i;
					pageCount = 0;
					currentPageIndex=1;
					if (ChapterPageCount.size() != 0
							&& index < ChapterPageCount.size()) {
						int from = ChapterPageCount.get(index).get("from");
						currentBookPage = from ;

						
					}
				}
			}
		} else {
			String url = tempid;
			for (int i = 0; i < links.length; i++) {

				String linkValue = "file://" + links[i].replace("\\", "/");
				if (linkValue.equals(decodeURL(url))) {

					index = i;
					pageCount = 0;
					currentPageIndex=1;
					if (ChapterPageCount.size() != 0
							&& index < ChapterPageCount.size()) {
						int from = ChapterPageCount.get(index).get("from");
						currentBookPage = from ;

						
					}
				}
			}
		}
	}

	/**
	 * Empties the named table. RenderAsyncTask calls it for the media detail tables before each
	 * chapter.
	 */
	public void delete(String tablename) {

		try {
			DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME,
					null, LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from " + tablename);

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the chapter at index into the visible view, directly or through RenderAsyncTask when
	 * an aelid is stored, and starts a measuring pass when no ranges exist. Page placement happens
	 * later, when the page reports its count to setPageCount.
	 */
	public void reloadWebView() {
		
		// hasAudio is set again by setPlayVisible from the new page.
		hasAudio = false;
		Log.i("123", "Font : 6 -> ");
		completed = false;
		// Resetting stops overlay audio from the previous chapter.
		if (overlaymp != null) {
			overlaymp.reset();
			
		}
		// The view stays hidden behind the progress bar until goToPage shows it again.
		wvERRenderView.setVisibility(View.INVISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);

		// FONT_STYLE 4 and 5 embed a bundled font face. Other values use the base rules only and
		// get their font family after loading.
		if (AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 4) {
			IMAGE_RESIZE = "<style>* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }img { max-width: 80%; max-height: 80%; }"
					+ "body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer { \t\tline-height: 1.5em !important; margin: 0px !important; padding: 0px !important; text-indent: 0em !important; }"
					+ "@font-face { font-family: MyFont; src: url(\"file:///android_asset/fonts/OpenDyslexic-Regular.ttf\"); text-indent: 0em !important; }"
					+ "body,p,div,ol,ul,span,table,tr,td,h1,h2,h3,h4,h5,h6,title,article,footer,header,section {       font-family: MyFont !important; text-indent: 0em !important; } </style>";

		} else if (AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 5) {
			IMAGE_RESIZE = "<style>* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }img { max-width: 80%; max-height: 80%; }"
					+ "body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer { \t\tline-height: 1.5em !important; margin: 0px !important; padding: 0px !important;  text-indent: 0em !important;}"
					+ "@font-face { font-family: MyFont; src: url(\"file:///android_asset/fonts/AUDPRI-N.ttf\"); text-indent: 0em !important; }"
					+ "body,p,div,ol,ul,span,table,tr,td,h1,h2,h3,h4,h5,h6,title,article,footer,header,section {       font-family: MyFont !important; text-indent: 0em !important; } </style>";
		} else {
			IMAGE_RESIZE = "<style>* { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); }img {"
					+ "max-width: 80%;"
					+ "max-height: 80%;}"
					+ "body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer { line-height: 1.5em !important; text-indent: 0em !important; }"
					+ "body,p,div,span,h1, h2, h3, h4, h5, h6,header,section,footer {margin: 0px !important; padding: 0px !important; text-indent: 0em !important;}</style>";
		}
		SharedPreferences.Editor editor = preferences.edit();
		// saveNote reads chapter_index back when it inserts a note.
		editor.putInt("chapter_index", index).commit();
		
		 ReaderDB rdb=new ReaderDB();
		
		
		// The book id and user id are joined without a separator. Book "42" with user 7 gives
		// "427".
		String book_userid=preferences.getString("bookid", "")+AELUtil.getPreference(this, "UserId", 0);
		
		AELUtil.log("The UserBookId epub+++"+book_userid);
		 // Highlights of this chapter, drawn once setPageCount runs.
		 storedHL=rdb.getHighlight(this,book_userid,index);
		 checkBookmarkPage=new CheckBookmarkedPage(this, book_userid, index);	 
		 
		 
		 
		 AELUtil.log("The Ael id preference value"+preferences.getString("aelid", ""));
		// A non-empty aelid loads the chapter through RenderAsyncTask. Otherwise the chapter file
		// is read directly below.
		if(preferences.getString("aelid", "").length()>0)
		{
			// The task decrypts and converts media off the UI thread and loads the view in
			// onPostExecute.
			new RenderAsyncTask().execute();
		}
		else
		{
		try {

			// A negative chapter index falls back to the first chapter.
			if (index < 0) {
				index = 0;
			}
			// This file is used only for its size.
			File fc = new File(links[index].replace("\\", "/"));
			long size = fc.length();

			// 1024 * 512 = 524288 bytes.
			if (size > (1024 * 512)) {
				timeDelay = 1000;
			}

			// The file name and base folder come from the decoded path, while the content is read
			// from the undecoded path.
			File f = new File(urldecodertext(links[index].replace("\\", "/")));
			chapterpath = f.getParent();

			String temp = new ReadFile().getFileSideContent(links[index].replace("\\", "/"));
			// in-page anchors must point at the chapter file, the base URL is its folder
			temp = temp.replace("href=\"#", "href=\"" + f.getName() + "#");
				
				String html = IMAGE_RESIZE+temp;
				// Image tags are made tappable before loading.
				html = replaceImage(html);
			Log.i("The Html Content reload", html);
				 // The base URL is the chapter's folder, so relative images and styles resolve
				 // beside the chapter file.
				 wvERRenderView.loadDataWithBaseURL("file://" + f.getParent()
					+ "/", html, "text/html", "UTF-8", null);

			// Counting starts only once. Chapter 0 goes into the background view, and
			// backgroundIndex then points at chapter 1.
			if (!backProcessRunning) {
				if (ChapterPageCount.size() == 0) {
					// page counts are not stored yet: start counting them chapter by chapter in the background view
					stopBackprocess = false;
					backProcessRunning = true;
					backgroundIndex = 0;
					pageCount = 0;
					totalBookProgress.setVisibility(View.VISIBLE);
					// The seek bar stays hidden until message 2 finishes the pass.
					bookSeekBar.setVisibility(View.INVISIBLE);
					// The progress bar advances one step per chapter.
					totalBookProgress.setMax(links.length);
					tvERPageCount.setVisibility(View.INVISIBLE);
					File fr = new File(urldecodertext(links[backgroundIndex]
							.replace("\\", "/")));

					String temp1 = new ReadFile().getFileSideContent(links[backgroundIndex]
							.replace("\\", "/"));
					temp1 = temp1.replace("href=\"#", "href=\""
							+ fr.getName() + "#");

					// The measuring view's onPageFinished then lays this chapter out and reports
					// its count.
					wvERRenderViewBackground.loadDataWithBaseURL("file://"
							+ fr.getParent() + "/", IMAGE_RESIZE
							+ temp1, "text/html", "UTF-8", null);
					backgroundIndex++;
					AELUtil.log("Backgournd : " + backgroundIndex);

				} else {
					// Stored ranges exist, so the background view's onPageFinished will not
					// measure.
					stopBackprocess = true;
					if (totalBookProgress.getVisibility() == View.INVISIBLE) {
						tvERPageCount.setVisibility(View.INVISIBLE);
						tvERPageCount.setText(String.valueOf(currentBookPage)
								+ " " + getResources().getString(R.string.of)
								+ " " + totalBookPageCount);
						bookSeekBar.setVisibility(View.VISIBLE);

					}
				}
			}
		}
		
	
		
		catch (Exception e) {
			e.printStackTrace();
		}
		
		}
	
		// The options menu is opened automatically only on the first load.
		if (!firstClickOfOptionMenu) {
			firstClickOfOptionMenu = true;
			// openOptionsMenu goes through onPrepareOptionsMenu, which toggles the header and
			// footer instead of showing a menu.
			openOptionsMenu();
		}

	}

	public String urldecodertext(String text) {
		String s = "";
		try {
			// '+' becomes a space and %XX sequences are decoded as UTF-8. A malformed '%' sequence
			// throws IllegalArgumentException, which is not caught here.
			s = (URLDecoder.decode(text.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Replaces each video tag in the chapter text with a tappable poster image followed by an
	 * initN script that reports the video to AndroidFunction.showToast.
	 */
	public String videoTagConversion(String temp, String fname, String anchor) {
		ReadFile pageSplitVideo = new ReadFile();
		// The text is passed through ReadFile.getFileCloudContent before matching.
		String inBuf = pageSplitVideo.getFileCloudContent(temp);
		// Matches a video element closed by </video> or ending in "/>" after a space.
		Pattern p = Pattern.compile("<video.*?</video>|<video.*? [^/]+/>");
		Pattern pHtml = Pattern.compile("</html>");
		// line breaks are masked so that a tag spanning several lines still matches
		String inBuf1 = inBuf.replaceAll(System.getProperty("line.separator"),
				"lineespacee");
		// Matching runs on the masked copy, while the placeholders themselves add real newlines.
		Matcher m = p.matcher(inBuf1);
		Matcher mHtml = pHtml.matcher(inBuf1);
		StringBuffer sb = new StringBuffer();

		if (posterImage.length() != 0) {
			posterImagValue = posterImage;
		} else {
			posterImagValue = "file:///android_asset/video92.png";
		}
		videoFlag = false;
		while (m.find()) {

			// The counter is a field and is never reset, so the aelvideoN ids and initN functions
			// stay distinct across chapters in this activity.
			videoNumber++;
			videoFlag = true;

			// appendReplacement copies the text since the last match and then the placeholder. The
			// names go through attributeValue first.
			m.appendReplacement(
					sb,
					"<div style='text-align:center'>\n"
							+ "<a href='javascript:return init"
							+ videoNumber
							+ "();'>\n"
							+ "<img id='aelvideo"
							+ videoNumber
							+ "' src='"
							+ posterImagValue
							+ "' bookname='"
							+ attributeValue(bookname)
							+ "'"
							+ "chapname='"
							+ attributeValue(fname)
							+ "' videonum='"
							+ videoNumber
							+ "' onclick='javascript:return init"
							+ videoNumber
							+ "();'/></a>"
							+ "\n<p style='color:green;'>Click the image to play the video</p></div>\n");
			// Fills PAGE_HTML with the initN script for this number.
			gethtml(videoNumber);

			// The script defining initN is placed right after the element that calls it.
			sb.append(PAGE_HTML);

		}

		// The rewritten text is returned only when the page has </html> and at least one video
		// matched. Otherwise the original content is returned unchanged.
		if (mHtml.find() && videoFlag == true) {

			// appendTail adds the text after the last match before the line mask is undone.
			m.appendTail(sb);
			inBuf = sb.toString();
			inBuf = inBuf.replaceAll("lineespacee",
					System.getProperty("line.separator"));

		}

		return inBuf;

	}

	public void gethtml(int videoNumber) {
		// The four attribute values are passed to AndroidFunction.showToast as one string joined
		// by '/////'.
		PAGE_HTML = "\n<script type='text/javascript'>\n"
				+ " function init"
				+ videoNumber
				+ "(){\n"
				+ " var imgPath=document.getElementById('aelvideo"
				+ videoNumber
				+ "');\n"
				+ " var chapName=imgPath.getAttribute('chapname');\n"
				+ " var bookName=imgPath.getAttribute('bookname');\n"
				+ " var videoNum=imgPath.getAttribute('videonum');\n"
				+ " var imgVal=imgPath.getAttribute('src');\n"
				+ " AndroidFunction.showToast(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal);\n"
				+ "}\n" 
				+ "</script>";
	
		
	}
	 
	/**
	 * Audio counterpart of videoTagConversion: each audio tag becomes a bundled icon with an
	 * initAudioN script that reports to AndroidFunction.showToastAudio.
	 */
	public String audioTagConversion(String temp, String fname, String anchor) {
		ReadFile pageSplitVideo = new ReadFile();
		String inBuf = pageSplitVideo.getFileCloudContent(temp);
		Pattern pAudio = Pattern.compile("<audio.*?</audio>|<audio.*? [^/]+/>");
		Pattern pHtml = Pattern.compile("</html>");
		// line breaks are masked so that a tag spanning several lines still matches
		String inBuf1 = inBuf.replaceAll(System.getProperty("line.separator"),
				"lineespacee");
		Matcher mAudio = pAudio.matcher(inBuf1);
		Matcher mHtml = pHtml.matcher(inBuf1);
		StringBuffer sb = new StringBuffer(4096);

		audioFlag = false;
		// Every audio placeholder uses the same bundled icon.
		String audioImage = "file:///android_asset/audio48.png";
		while (mAudio.find()) {
			audioNumber++;
			audioFlag = true;
			mAudio.appendReplacement(
					sb,
					"<div> <a href='javascript:return initAudio"
							+ audioNumber
							+ "();'> <img bookname='"
							+ attributeValue(bookname)
							+ "' id='aelaudio"
							+ audioNumber
							+ "' src='"
							+ audioImage
							+ "' chapname='"
							+ attributeValue(fname)
							+ "'  videonum='"
							+ audioNumber
							+ "' onclick='javascript:return initAudio"
							+ audioNumber
							+ "();'/></a></div>");
			// Fills PAGE_HTML1 with the script for this number.
			gethtmlAudio(audioNumber);

			sb.append(PAGE_HTML1);

		}

		// As with video, the audio rewrite is kept only when </html> is present and a tag matched.
		if (mHtml.find() && audioFlag == true) {

			mAudio.appendTail(sb);
			inBuf = sb.toString();
			inBuf = inBuf.replaceAll("lineespacee",
					System.getProperty("line.separator"));

		}

		return inBuf;

	}

	private static String attributeValue(String value) {
		// htmlEncode escapes the markup characters so the value cannot close the single-quoted
		// attribute, and quoteReplacement escapes '$' and '\' so appendReplacement copies them
		// literally. A null value becomes the text "null".
		return Matcher.quoteReplacement(TextUtils.htmlEncode(String.valueOf(value)));
	}

	/**
	 * Builds the script for audio number audioNumber. The fields reach showToastAudio in the same
	 * order as for video.
	 */
	public void gethtmlAudio(int audioNumber) {
		AELUtil.log("ENtered...2");
		PAGE_HTML1 = "\n<script type='text/javascript'> \n"
				+ " function initAudio"
				+ audioNumber
				+ "(){ \n"
				+ " var imgPath=document.getElementById('aelaudio"
				+ audioNumber
				+ "'); "
				+ "var chapName=imgPath.getAttribute('chapname'); "
				+ "var bookName=imgPath.getAttribute('bookname'); "
				+ "var videoNum=imgPath.getAttribute('videonum'); "
				+ "var imgVal=imgPath.getAttribute('src'); "
				+ "AndroidFunction.showToastAudio(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal); "
				+ "\n } \n" + "</script> \n";
	}


    /**
     * Returns an empty string if decoding fails. A null str throws NullPointerException.
     */
    protected String decodeURL(String str) {
        String decodedurl = "";
        try {
            decodedurl = URLDecoder.decode(str.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedurl;

    }

    //for current book page
    public void LeftToRight() {
        // currentPageIndex counts from 1 within the current chapter, while currentBookPage counts
        // across the whole book. Both must move together.
        if (currentPageIndex > 1) {
            currentBookPage--;
            goToPage(--currentPageIndex);
        } else if (index > 0) {
            // Set before reloading the previous chapter, so the reload knows it was reached by
            // paging backwards.
            pageBack = true;
            index--;
            // Scroll goes back to the start before the previous chapter loads.
            wvERRenderView.scrollTo(0, 0);
            currentPageIndex = 1;
            loaded = false;
            pageCount = 0;
            // The book page moves back one, onto the previous chapter's last page.
            currentBookPage--;
            reloadWebView();
        } else if (index == 0 && currentPageIndex == 1) {
            Toast.makeText(getThis(), getResources().getString(R.string.firstPage),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void RightToLeft() {
        // Moves to the next chapter only after the last page of the current one. pageCount is
        // reset to 0 until the new chapter reports its count.
        if (currentPageIndex < pageCount) {
            currentBookPage++;
            goToPage(++currentPageIndex);
        } else if (index < links.length - 1) {
            // Moves to the next chapter's first page, and the book page advances by one.
            index++;
            pageBack = false;
            pageCount = 0;
            loaded = false;
            currentBookPage++;
            currentPageIndex = 1;
            reloadWebView();
        } else if (index == links.length - 1 && currentPageIndex == pageCount) {
            Toast.makeText(getThis(), getResources().getString(R.string.lastPage), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handles taps on converted media images. Video opens a chooser of stored files and then
     * PlayVideo. Audio either opens a chooser or stops playback, and images start nothing. Taps
     * for a chapter other than the one shown are ignored.
     */
    public void pinchZoom(String imageTag, String imagePath, String videoId, String chapName, String videoNum, String BookName) {
        //storing the image tag into global variable
        strImgTag = imageTag;

        SharedPreferences.Editor edit_Common = preferences.edit();


        if ("aelvideo".equalsIgnoreCase(videoId) && strImgTag.equalsIgnoreCase("IMG")) {
          // Only acts on media in the chapter currently shown. Backslashes in the link are turned
          // into '/' before the case-insensitive compare.
          if(chapName.equalsIgnoreCase(links[index].replace("\\", "/"))){
              // Audio from an earlier tap is stopped before the video chooser opens.
              if (preferences.getBoolean("playAudio", false)) {
                  edit_Common.putBoolean("playAudio", false).commit();
                  if (mp != null) {
                      mp.stop();
                      mp.reset();
                  }
              }

              // selectVideo must run before the dialog is built, because the click handler reads
              // dummyVideoPath, which that call fills.
              String videoDet[] = selectVideo(BookName, chapName, videoNum);

              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("Choose:");
              builder.setItems(videoDet, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int item) {
                              // The picked row's full path is stored before PlayVideo is shown.
                              videoPath = dummyVideoPath[item];

                              PlayVideo playVideo = new PlayVideo(EpubReaderActivity.this, book_fileid);
                              playVideo.show();
                          }
                      }
              );
              AlertDialog alert = builder.create();
              alert.show();
          }

        } else if ("aelaudio".equalsIgnoreCase(videoId) && strImgTag.equalsIgnoreCase("IMG")) {
           if(chapName.equalsIgnoreCase(links[index].replace("\\", "/"))){
          String audioDet[] = selectAudio(BookName, chapName, videoNum);

          // Tapping the same audio number twice acts as a toggle. The first tap records the number
          // and offers the chooser; the second tap clears it to 0 and stops playback. A videoNum
          // that is not numeric throws NumberFormatException here.
          if (Integer.valueOf(videoNum) != preferences.getInt("cntPlayingVideoNum", 0)) {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);

              // The number is recorded so a second tap on the same image stops playback.
              edit_Common.putInt("cntPlayingVideoNum", Integer.valueOf(videoNum)).commit();

              builder.setTitle("Choose:");
              builder.setItems(audioDet, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int item) {
                              // When no OPS path is cached, it is looked up in the database on
                              // every selection.
                              if (opsdummypath.length() == 0) {
                                  String ops = selectopsPath(ContentCreator.bookname, book_fileid);

                                  audioPlayer(ops, dummyAudioPath[item]);
                              } else {
                                  audioPlayer(opsdummypath, dummyAudioPath[item]);
                              }

                          }
                      }
              );
              AlertDialog alert = builder.create();
              alert.show();
          } else {
              edit_Common.putInt("cntPlayingVideoNum", 0).commit();
              if (preferences.getBoolean("playAudio", false)) {
                  edit_Common.putBoolean("playAudio", false).commit();
                  if (mp != null) {
                      mp.stop();
                      mp.reset();
                  }
              }
          }

           }
        } else if ("aelimage".equalsIgnoreCase(videoId) && strImgTag.equalsIgnoreCase("IMG")) {
            opsdummypath.length();
        }

    }

    /**
     * Returns the stored OPS folder for a book file id, or null.
     */
    public String selectopsPath(String bookname, String fileid) {
        DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME,
                null, LektzDB.DB_VERSION);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String audioPath = null;
        Cursor c;
        try {
            c = db
                    .rawQuery(
                            "select opspath from videopathopsdetails where book_id=?",
                            new String[]{String.valueOf(fileid)});
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    // If several rows match, the last one wins. The result is null when there are
                    // no rows or the query fails.
                    audioPath = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioPath;

    }

    /**
     * Plays one audio file from the chapter's folder through the shared static player, stopping
     * any previous file first.
     */
    public void audioPlayer(String path, String filename) {

        SharedPreferences.Editor edit_Common = preferences.edit();


        // Any audio already playing is stopped first, so that only one audio stream plays at a
        // time.
        if (preferences.getBoolean("playAudio", false)) {
            edit_Common.putBoolean("playAudio", false).commit();
            if (mp != null) {
                mp.stop();
                mp.reset();
            }
        }

        try {
            // The stored audio path is appended to the OPS directory, so "/x/OPS" and "a.mp3" give
            // "/x/OPS/a.mp3". MediaPlayer.create returns null if the media cannot be prepared,
            // which is why the start is guarded below.
            mp = MediaPlayer.create(this, Uri.parse(path + "/" + filename));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (mp != null) {
            mp.start();
        }
        // playAudio marks the shared player as in use, and page turns and other taps check it to
        // stop playback.
        edit_Common.putBoolean("playAudio", true).commit();
    }

    /**
     * Plays the overlay clip at path from start milliseconds and pauses at endmp through a polling
     * timer. mediaPath calls it from the JavaScript thread.
     */
    public void overlayPlayer(final String path, int start) {

        // Any previous clip is reset before the new player is created.
        if (overlaymp != null)
            overlaymp.reset();
        try {
            overlaymp = MediaPlayer.create(getApplicationContext(), Uri.parse(path));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // MediaPlayer.create gives null for a clip it cannot prepare.
        if (overlaymp == null)
            return;

        // Playback starts before the seek, so the start of the clip may be heard briefly before it
        // jumps to start.
        overlaymp.start();
        overlaymp.seekTo(start);

    // polls the playback position and pauses once the segment end is reached
    if (timer == null) {
        // Only one polling timer exists at a time. It keeps polling across clips until it pauses
        // at endmp or the clip completes.
        timer = new Timer();

        // Polls every 10 ms and pauses once the position (in milliseconds) reaches endmp. The
        // segment end can therefore be overshot by up to about one polling interval.
        timer.schedule(new TimerTask() {
            public void run() {
                // The UI thread may null or release the player between two polls.
                MediaPlayer player = overlaymp;
                try {
                    if (player != null && player.isPlaying()) {
                        if (player.getCurrentPosition() >= (endmp)) {
                            player.pause();
                            if (timer != null) {
                                timer.cancel();
                                // Clearing the field lets the next overlayPlayer call schedule a fresh
                                // timer.
                                timer = null;
                            }
                            Log.i("TimerTask 1", endmp*1000+"*_*"+player.getCurrentPosition());

                            // loadUrl is called on the UI thread because this runs on the Timer's
                            // background thread.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    wvERRenderView.loadUrl("javascript:(function(){highLightNext();})()");
                                }
                            });
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 10);
    }

        overlaymp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer arg0) {
                Log.i("onSeekComplete", arg0.getCurrentPosition() + "");
            }
        });
        // On error the player is reset. Returning false lets MediaPlayer call the completion
        // listener as well.
        overlaymp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                Log.i("onError", arg2 + "*" + arg1 + "*" + arg0.getCurrentPosition());
                overlaymp.reset();

                return false;
            }
        });
        // Once released on completion, the player cannot be reused. It is set to null, so the
        // next overlayPlayer call creates a new one.
        overlaymp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer arg0) {
                completed = true;
                overlaymp.reset();
                overlaymp.release();
                overlaymp = null;
                // The "continue" tag is set here, while playcompleted sets "play"; code reading
                // the tag distinguishes the two.
                epPlay.setTag("continue");
                epPlay.setImageResource(R.drawable.play_icon);
                Log.i("overlaymp onCompletion", "released");

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

            }
        });
    }

    /**
     * Requires overlaymp to be non-null. It is set to null after release so that overlayPlayer
     * does not reset a released player.
     */
    public void playcompleted(){
        completed = true;
        overlaymp.reset();
        overlaymp.release();
        overlaymp = null;
        epPlay.setTag("play");
        epPlay.setImageResource(R.drawable.play_icon);
    }

    /**
     * Returns the file names of stored audio for a book, chapter and audio number, and fills
     * dummyAudioPath with the matching full paths.
     */
    public String[] selectAudio(String bookname, String chapName, String Num) {
        DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME,
                null, LektzDB.DB_VERSION);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String[] audioPath = null;
        Cursor c;

        try {
            c = db
                    .rawQuery(
                            "select audiopathdetails from audiocontentdetails where filename=? and chaptername=? and audiocount=?",
                            new String[]{String.valueOf(bookname), String.valueOf(chapName), String.valueOf(Num)});
            if (c.getCount() > 0) {
                int cnt = 0;
                audioPath = new String[c.getCount()];
                // The full paths are stored in the same order as the displayed names, so the
                // chooser's item index selects the matching path. If no rows are found, this
                // method returns null and leaves the previous dummyAudioPath unchanged.
                dummyAudioPath = new String[c.getCount()];
                c.moveToFirst();
                do {
                    // Only the part after the last '/' is shown in the chooser, so
                    // "audio/ch1/intro.mp3" appears as "intro.mp3".
                    audioPath[cnt] = c.getString(0).substring(c.getString(0).lastIndexOf("/") + 1, c.getString(0).length());
                    dummyAudioPath[cnt] = c.getString(0);
                    cnt++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return audioPath;// returning the audio path file.
    }

    /**
     * Video counterpart of selectAudio: file names for the chooser, with full paths in
     * dummyVideoPath.
     */
    public String[] selectVideo(String bookname, String chapName, String Num) {
        DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME,
                null, LektzDB.DB_VERSION);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String[] videoPath = null;
        Cursor c;
        try {
            c = db
                    .rawQuery(
                            "select videopathdetails from videocontentdetails where filename=? and chaptername=? and videonumber=?",
                            new String[]{String.valueOf(bookname), String.valueOf(chapName), String.valueOf(Num)});
            if (c.getCount() > 0) {
                int cnt = 0;
                videoPath = new String[c.getCount()];
                // Same index pairing as in selectAudio: the dialog item index maps into
                // dummyVideoPath.
                dummyVideoPath = new String[c.getCount()];
                c.moveToFirst();
                do {
                    // The chooser shows file names only.
                    videoPath[cnt] = c.getString(0).substring(c.getString(0).lastIndexOf("/") + 1, c.getString(0).length());
                    dummyVideoPath[cnt] = c.getString(0);
                    cnt++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoPath;// returning the video path file.
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences.Editor editor = preferences.edit();

        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                // Records whether audio was playing when the activity paused. The flag is left
                // unchanged when no player exists.
                editor.putBoolean("onpausestate", true).commit();
            } else {
                editor.putBoolean("onpausestate", false).commit();
            }
        }
        editor.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Forces text alignment with !important on body, paragraphs, divs and headings, unless align
     * is "default".
     */
    public void pageAlignment(String align) {
        String cssClass = "default";
        // "default" (in any case) leaves the book's own alignment untouched. Any other value is
        // written inline on body, p, div and h1 to h6.
        if (align.equalsIgnoreCase(cssClass)) {

        } else {
            // align goes into the script text as given. changeTextAlignment passes left, right or
            // justify.
            String js = "document.getElementsByTagName('body')[0].style.setProperty('text-align', '"
                    + align
                    + "', 'important');"
                    + "for( var i=0, ps=document.getElementsByTagName('p'), len=ps.length; i < len; i++){"
                    + "ps[i].style.setProperty('text-align', '" + align + "', 'important');"
                    + "}"
                    // for div
                    + "for( var i=0, ps=document.getElementsByTagName('div'), len=ps.length; i < len; i++){"
                    + "ps[i].style.setProperty('text-align', '" + align + "', 'important');"
                    + "}"
                    // for h1
                    + "for( var i=0, ps=document.getElementsByTagName('h1'), len=ps.length; i < len; i++){"
                    + "ps[i].style.setProperty('text-align', '" + align + "', 'important');"
                    + "}"
                    // for h2
                    + "for( var i=0, ps=document.getElementsByTagName('h2'), len=ps.length; i < len; i++){"
                    + "ps[i].style.setProperty('text-align', '" + align + "', 'important');"
                    + "}"
                    // for h3
                    + "for( var i=0, ps=document.getElementsByTagName('h3'), len=ps.length; i < len; i++){"
                    + "ps[i].style.setProperty('text-align', '" + align + "', 'important');"
                    + "}"
                    // for h4
                    + "for( var i=0, ps=document.getElementsByTagName('h4'), len=ps.length; i < len; i++){"
                    + "ps[i].style.setProperty('text-align', '" + align + "', 'important');"
                    + "}"
                    // for h5
                    + "for( var i=0, ps=document.getElementsByTagName('h5'), len=ps.length; i < len; i++){"
                    + "ps[i].style.setProperty('text-align', '" + align + "', 'important');"
                    + "}"
                    // for h6
                    + "for( var i=0, ps=document.getElementsByTagName('h6'), len=ps.length; i < len; i++){"
                    + "ps[i].style.setProperty('text-align', '" + align + "', 'important');"
                    + "}";
            wvERRenderView.loadUrl("javascript:(function(){" + js + "})()");
        }
    }

    /**
     * Set background based on mobile or tablet from code
     */
    private void setCurrentBackgroundImage() {
        // Tablets choose between the book-style background and a plain one; phones always get the
        // plain one.
        if (Common.isTablet(getThis())) {

            // On tablets, the direction set here is overridden at the end of this branch: 1 for
            // Arabic and -1 otherwise.
            if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
                mSlideHolder.setDirection(1);
            } else {
                mSlideHolder.setDirection(1);
            }
            if (AELUtil.getPreference(getThis(), "READER_STYLE", 1) == 1) {
                // Written back so later reads with a default of 0, as in the child click listener,
                // see 1.
                AELUtil.setPreference(getThis(), "READER_STYLE", 1);
                if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
                    reader_layout.setBackgroundResource(R.drawable.book_effect_bg_ar);
                    // The stored RTL flag is read by tap handling, so it must match the background
                    // that was chosen.
                    AELUtil.setPreference(getThis(), "rtl_settings", true); //For click detection
                } else {
                    reader_layout.setBackgroundResource(R.drawable.book_effect_bg_en);
                    AELUtil.setPreference(getThis(), "rtl_settings", false);
                }//Arabic Background Change
                // THEMES values 0, 1 and 2 map to white, cream and black. Any other value leaves
                // the background colour unchanged.
                if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 1) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#EAE6DB"));
                } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 2) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#000000"));
                }
            } else {
                reader_layout.setBackgroundResource(R.drawable.transparent_bg_mobile); //Background change on Tab
                if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 1) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#EAE6DB"));
                } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 2) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#000000"));
                }
            }

            if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
                mSlideHolder.setDirection(1);
            } else {
                mSlideHolder.setDirection(-1);
            }

        } else {
            if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
                mSlideHolder.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 1) {
                mSlideHolder.setBackgroundColor(Color.parseColor("#EAE6DB"));
            } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 2) {
                mSlideHolder.setBackgroundColor(Color.parseColor("#000000"));
            }
            reader_layout.setBackgroundResource(R.drawable.transparent_bg_mobile);
        }
    }

    /**
     * Shows or hides the toolbar controls. The title stays visible but turns grey when hidden, and
     * its colour follows the theme when shown.
     */
    public void setVisibleHeaderFooter(int visibility) {
        llERHome.setVisibility(visibility);
        llERMenu.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            if (AELUtil.getPreference(getThis(), "THEMES", 0) == 2) {
                tvERTitle.setTextColor(Color.WHITE);
                llERMenu.setTextColor(Color.WHITE);
            } else {
                tvERTitle.setTextColor(Color.BLACK);
                llERMenu.setTextColor(Color.BLACK);
            }

        } else {
            tvERTitle.setTextColor(Color.parseColor("#AAAAAA"));
        }

        bERBookmark.setVisibility(visibility);

       // The seek bar is only toggled while the whole-book progress bar is hidden, so the two
       // never show together.
       if (totalBookProgress.getVisibility() == View.INVISIBLE) {
            bookSeekBar.setVisibility(visibility);
        }
        // The play button is only toggled for books with audio, so it stays hidden otherwise.
        if (hasAudio) {
            epPlay.setVisibility(visibility);
        }
    }

    public void hidePageProgressDialog() {
    }

    /**
     * Gives anonymous listeners a short way to reach the activity.
     */
    private EpubReaderActivity getThis() {
        return this;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * searchProgress is static and must already be created before this is called.
     */
    public static void showSearchProgress(boolean show) {
        if (show)
            searchProgress.show();
        else
            searchProgress.hide();
    }

    /**
     * Saves the current chapter and chapter page for this book and user under the current
     * orientation.
     */
    private void setLastReadBookPage() {
        DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME,
                null, LektzDB.DB_VERSION);
        SQLiteDatabase db = dbh.getWritableDatabase();
        try {
            String book_userid;
            // The key is the book file id followed by the user id, so "123" and 45 give "12345".
            // There is one saved row per key and orientation.
            book_userid = (book_fileid + AELUtil.getPreference(this, "UserId", 0));
            AELUtil.log("The Book User Id Value epub reader activity" + book_userid);
            ContentValues cv = new ContentValues();
            cv.put("file_id", book_userid);
            cv.put("chapter_index", index);
            cv.put("page_no", currentPageIndex);
            cv.put("filetype", getOrientation());
            Log.i("Book file id", book_fileid);
            int updateSession = db.update("lastredbookDetails", cv, "file_id=? AND filetype=?",
                    new String[]{book_userid, String.valueOf(getOrientation())});

            // If the update touches no row, this is the first save for this key and orientation,
            // so the row is inserted instead.
            if (updateSession == 0) {
                db.insert("lastredbookDetails", null, cv);
            }
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores the chapter and chapter page saved for this book, user and orientation. The book
     * page is derived from the ranges already loaded.
     */
    private void getLastReadBookPage() {
        try {
            DBHelper dbh = new DBHelper(this, LektzDB.DB_NAME,
                    null, LektzDB.DB_VERSION);
            SQLiteDatabase db = dbh.getReadableDatabase();
            String book_userid = (book_fileid + AELUtil.getPreference(this, "UserId", 0));
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM lastredbookDetails WHERE file_id =? AND filetype=?",
                    new String[]{book_userid, String.valueOf(getOrientation())});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Columns are read by position, so this relies on lastredbookDetails keeping
                // chapter_index at column 3 and page_no at column 4.
                int chapterIndex = cursor.getInt(3);
                int pageNo = cursor.getInt(4);
                cursor.close();
                db.close();
                dbh.close();
                index = chapterIndex;
                currentPageIndex = pageNo;
                for (int i = 0; i < ChapterPageCount.size(); i++) {
                    int from = ChapterPageCount.get(i).get("from");
                    if (i == index) {
                        // Converts the saved chapter page into a whole-book page. For example, if
                        // the chapter starts at book page 11 and the saved page is 3, the book
                        // page is 3 - 1 + 11 = 13.
                        currentBookPage = currentPageIndex - 1 + from;
                    }
                }
            }
            db.close();
            dbh.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when no saved position exists or the read fails.
        called = false;
    }

	/**
	 * Changes the font style and discards all measured counts: the static ranges, the total and
	 * the whole totalpagecount table. The next render then measures every chapter again.
	 */
	private void changeFontStyle(int childPosition) {
		AELUtil.setPreference(getThis(), "FONT_STYLE", childPosition);
		setCurrentBackgroundImage();
		setConfig(true);
		currentPage_Index = currentPageIndex;
		currentPageIndex = 1;
		Common.totalPageCount = pageCount;
		backgroundIndex = 0;
		ChapterPageCount.clear();
		totalBookPageCount = 0;
		// The whole table is emptied, dropping the stored counts of every book.
		new ReaderDB().deleteTable(this, "totalpagecount");
		initializeRenderWebView();	
	}

	/**
	 * Applies a new alignment and, as with a font change, discards all counts so the book is
	 * measured again.
	 */
	private void changeTextAlignment(int childPosition) {
		
		if (childPosition == 0) {
			pageAlignment("default");
			AELUtil.setPreference(getThis(), "alignment", "default");
		}
		else if (childPosition == 1) {
			pageAlignment("left");
			AELUtil.setPreference(getThis(), "alignment", "left");
		}
		else if (childPosition == 2) {
			pageAlignment("right");
			AELUtil.setPreference(getThis(), "alignment", "right");
		}
		else if (childPosition == 3) {
			pageAlignment("justify");
			AELUtil.setPreference(getThis(), "alignment", "justify");
		}
		
		// Two keys are written: alignment holds the CSS value read on each page load, and
		// ALIGNMENT holds the menu position.
		AELUtil.setPreference(getThis(), "ALIGNMENT", childPosition);
		setConfig(true);
		currentPage_Index = currentPageIndex;
		currentPageIndex = 1;
		Common.totalPageCount = pageCount;
		backgroundIndex = 0;
		ChapterPageCount.clear();
		totalBookPageCount = 0;
		new ReaderDB().deleteTable(this, "totalpagecount");
		setCurrentBackgroundImage();
		initializeRenderWebView();
	}

	/**
	 * Saves the theme and re-renders. Only theme 0 also saves the page for remapping and empties
	 * the stored counts, while the ranges in memory are kept for every theme.
	 */
	private void changeTheme(int childPosition) {
		AELUtil.setPreference(getThis(), "THEMES", childPosition);
		if (childPosition == 0) {
			setConfig(true);
			currentPage_Index = currentPageIndex;
			currentPageIndex = 1;
			Common.totalPageCount = pageCount;
			new ReaderDB().deleteTable(this, "totalpagecount");
			
		}
		setCurrentBackgroundImage();
		initializeRenderWebView();
	}

	
	/**
	 * Closes the menu and shares reading progress on Facebook for child position 0 or Twitter for
	 * 1.
	 */
	private void showShareDialog(int childPosition) {
		mSlideHolder.toggle();
		if (childPosition == 0) {
			showFacebookDialog();
		}
		if (childPosition == 1) {
			showTwitterDialog();
		}
	}
	
	/**
	 * Decrypts one chapter for measuring when an aelid is stored. Message 2 starts one task per
	 * chapter, and onPostExecute loads the result into the background view and advances
	 * backgroundIndex.
	 */
	public class BackgroundViewRenderAsyncTask extends AsyncTask<Void, Void, Void> {

		File f;
		int indexback;
		String temp;

		public BackgroundViewRenderAsyncTask(int index) {
			indexback = index;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				File file = new File(links[indexback].replace("\\", "/"));
				// 8192 * 64 is 524288 bytes, the same limit as in reloadWebView.
				if(file.length() > 8192*64){
					timeDelay = 1000;
				}
				// The decoded path is opened, while the size check above used the raw link.
				f = new File(decodeURL(links[indexback]).replace("\\", "/"));
				FileInputStream fin = new FileInputStream(f);
				temp = new DecryptionProcess().DecryptionProcessEpub(EpubReaderActivity.this, fin,
						preferences.getString("aelid", "") + "SECRET_SUFFIX");
				// Media tags are converted as for the visible view, so the measured layout matches
				// it.
				if (Common.containAudio) {
					temp = audioTagConversion(temp.toString(), links[indexback]
							.replace("\\", "/").toString(), f.getParent());
				}
				if (Common.containVideo) {
					temp = videoTagConversion(temp.toString(), links[indexback]
							.replace("\\", "/").toString(), f.getParent());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
				 
			// Runs on the UI thread. The view's onPageFinished then measures and reports through
			// Backgroundinterface.
			wvERRenderViewBackground.loadDataWithBaseURL("file://"+f.getParent() + "/", IMAGE_RESIZE+temp, "text/html", "UTF-8", null);
			backgroundIndex ++;
		}
	}
	
	/**
	 * Turns single taps into header toggles and horizontal flings into page turns.
	 */
	class GestureSwipeDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			if (!confirmbuttonclick) {
				if (mMenuVisible) {
					mMenuVisible = false;
					setVisibleHeaderFooter(View.INVISIBLE);
				} else {
					mMenuVisible = true;
					setVisibleHeaderFooter(View.VISIBLE);
				}
			}
			confirmbuttonclick = false;
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Any fling clears the pending note text.
			SharedPreferences.Editor edit_Common = preferences.edit();
			edit_Common.putString("addnotedetails", "").commit();
			edit_Common.putString("selectedaddnotedetails", "").commit();

			// Ignored while page moves are disabled, the seek bar is held, the menu is open or the
			// chapter has not laid out.
			if (!noPageMove && !tracking && !mSlideHolder.isOpened() && loaded) {
				// A rightward drag of more than 100 px goes back in left-to-right books, and
				// rtl_settings swaps the direction. Playing audio is stopped first.
				if (e2.getX() - e1.getX() > 100) {
					if (preferences.getBoolean("playAudio", false)) {
						edit_Common.putBoolean("playAudio", false).commit();
						if (mp != null) {
							mp.stop();
							mp.reset();
						}
					}
					
					if(!preferences.getBoolean("rtl_settings", false)) {
						LeftToRight();
					} else {
						RightToLeft();
					}
					
				} else
					

				if (e1.getX() - e2.getX() > 100) {
					if (preferences.getBoolean("playAudio", false)) {
						edit_Common.putBoolean("playAudio", false).commit();
						if (mp != null) {
							mp.stop();
							mp.reset();
						}
					}
					if(preferences.getBoolean("rtl_settings", false)) {
						LeftToRight();
					} else {
						RightToLeft();
					}
					
				}
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	/**
	 * Bridge named "interface" in the visible view. Its methods run on the WebView's JavaScript
	 * thread, so view work goes through handler or runOnUiThread, though setxy and setPageCount
	 * change page fields directly before posting.
	 */
	final class JSInterface {
		@JavascriptInterface
	    public void openBookImage(String message) {
			// The image path from the page is resolved against the chapter's folder.
			String bookPath = new File(links[index].replace("\\", "/")).getParent()+File.separator+message;
			Intent intent = new Intent(getThis(), PinchZoomImageActivity.class);
			intent.putExtra("imageSRC", bookPath);
			startActivity(intent);
	    }

		@JavascriptInterface
		public void echoText(String message) {
			// A one-character message means the search found nothing.
			if (message.length() == 1) {
				new AlertDialog.Builder(getThis())
						.setTitle("Message")
						.setMessage("No text found")
						.setPositiveButton(
								getResources().getString(R.string.ok), null)
						.show();

			}
			showSearchProgress(false);
		}

		@JavascriptInterface
		public void logRect(int left, int top, int right, int bottom) {
			// Only the top is kept; setxy reads it right after.
			htmltop = top;
		}

		/**
		 * Turns the anchor's left offset into a chapter page. Width 600, gap 20, x 1300 and top
		 * 100 in an 830 px view give 1300 / 620 = 2. minus is 0, so one is added, giving page 3.
		 */
		@JavascriptInterface
		public void setxy(int x) {
			boolean pageMinus = false;

			// A negative top is made positive and remembered, and it later takes one off minus
			// when it does not divide evenly.
			if (htmltop < 0) {
				htmltop = htmltop * -1;
				pageMinus = true;
			}
			int minus = 0;
			// A top beyond one column height spans several columns: top 1700 with 800 usable
			// pixels gives ceil(1700 / 800) = 3.
			if (wvERRenderView.getHeight() - 30 < htmltop) {
				minus = (int) Math.ceil((double) htmltop
						/ (wvERRenderView.getHeight() - 30));

			}
			if (htmltop % (wvERRenderView.getHeight() - 30) > 0 && pageMinus) {
				minus--;
			}

			currentPageIndex = x / (wvERRenderView.getWidth() + columnGap);
			if (minus > 0) {
				currentPageIndex -= minus;
			} else if (minus == 0) {
				currentPageIndex += 1;
			}
			if(currentPageIndex <= 0) {
				currentPageIndex = 1;
			}
			// 0: page changed
			handler.sendEmptyMessage(0);

		}

		/**
		 * Called by the visible page once its columns are laid out. It records the count and ends
		 * the loading state. It then places currentPageIndex for a backward step, a relayout, or a
		 * target in another chapter, redraws the highlights, and either scrolls to strAnchor or
		 * posts message 0.
		 */
		@JavascriptInterface
		public void setPageCount(int count, int scrollWidth, int screenWidth, int clientWidth) {
			loaded = true;
			nowat = scrollWidth;
			pageCount = count;
			
			// 1: page count set
			handler.sendEmptyMessage(1);
			// Paging back into a chapter opens it at its last page.
			if (pageBack) {
				pageBack = false;
				currentPageIndex = pageCount;
			}

			// Keeps the page in range when the chapter is shorter than before.
			if (pageCount < currentPageIndex) {
				currentPageIndex = pageCount;
			}
			// After a relayout the old page is scaled in integer arithmetic: old page 5 of 10 with
			// 12 pages now gives 5 * 12 / 10 = 6.
			if (config) {
				int conversionValue = 0;
				config = false;
				if(Common.totalPageCount > 0) {
					conversionValue = (int) Math.ceil((currentPage_Index * pageCount / Common.totalPageCount));
				}
				
				// Only results above 1 replace the page.
				if(conversionValue > 1) {
					currentPageIndex = conversionValue;
				}
				if(index < ChapterPageCount.size()) {
					HashMap<String, Integer> hmap = ChapterPageCount.get(index);
					int from = hmap.get("from");
					int end = hmap.get("end");
					
					// On the last page, or in a one-page chapter, the book page is the range end;
					// otherwise it is from plus the scaled page minus 1.
					if(from == end || pageCount == currentPageIndex) {
						currentBookPage = end;
					}
					else if(from < end) {
						if(pageCount > end - from) {
							currentBookPage = from + conversionValue - 1;
						}
					}
				}
			}
			
			// Redraws saved highlights and notes, using the night variants when THEMES is 2.
			if (storedHL.size() > 0){
				runOnUiThread(new Runnable() {
					public void run() {
						for (int i = 0; i < storedHL.size(); i++) {
							HighLightBean bean = storedHL.get(i);
							int start = bean.getStartpos();
							int end = bean.getEndpos();
							String color_option = bean.getcolorOption();
							// Entries with a negative position are skipped.
							if (start >= 0 && end >= 0) {
								Log.i("onpagefinifsh",start+"***"+end);
								if (bean.getType() == HighLightBean.HighLightType.HIGHLIGHT) {
									String flag;
									if (AELUtil.getPreference(EpubReaderActivity.this, "THEMES", 0) == 2) {
										flag = HighLightBean.HighLightType.HIGHLIGHTNIGHT.getValue();
									} else {
										flag = HighLightBean.HighLightType.HIGHLIGHT.getValue();
									}
									wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body," + start + ","+ end + ",'"+ flag +"','"+ color_option +"');})()");
								} else if (bean.getType() == HighLightBean.HighLightType.NOTE) {
									String flag;
									if (AELUtil.getPreference(EpubReaderActivity.this, "THEMES", 0) == 2) {
										flag = HighLightBean.HighLightType.NOTENIGHT.getValue();
									} else {
										flag = HighLightBean.HighLightType.NOTE.getValue();
									}
									wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body," + start + ","+ end + ",'"+ flag +"','"+ color_option +"');})()");
								}
							}
						}
						
					}
				});

			}
			if (strAnchor != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Escape the anchor id so it cannot break out of the JavaScript string literal
						String safeAnchor = strAnchor.replace("\\", "\\\\").replace("'", "\\'");
						String js = "function f(){var r = document.getElementById('"
								+ safeAnchor
								+ "').getBoundingClientRect();window.interface.logRect(r.left,r.top,r.right,r.bottom);return r.left; } window.interface.setxy(f());";
						

						wvERRenderView.loadUrl("javascript:(function(){" + js + "})()");
						strAnchor = null;
					}
				});

			} else {
				// Without an anchor, message 0 moves to currentPageIndex.
				handler.sendEmptyMessage(0);
			}
			
			// Example: bookmark page 4 of 8 in a chapter that now has 12 pages gives ceil(4 * 12 /
			// 8) = 6. A result below 1 becomes 1.
			if(isDifferentChapter) {
				currentPageIndex = beanTotalPageCount == 0 ? beanPageNumber
						: (int) Math.ceil(((double) beanPageNumber*pageCount/beanTotalPageCount));
				if(currentPageIndex < 1) {
					currentPageIndex = 1;
				}				
				// addnotepage records the page reached.
				AELUtil.setPreference(getThis(), "addnotepage", currentPageIndex);
				runOnUiThread(new Runnable() {
					public void run() {
						goToPage(currentPageIndex);
						isDifferentChapter = false;
						beanChapterIndex = 0;
						beanPageNumber = 0;
						beanTotalPageCount = 0;
					}
				});
			}
		}

		@JavascriptInterface
		public void setPlayVisible(final boolean flag) {
			Log.i("play visible", "" + flag);
			// Kept so setVisibleHeaderFooter knows whether to toggle the play button.
			hasAudio = flag;
			runOnUiThread(new Runnable() {
				public void run() {
					
					Log.i("play on visible", "" + flag);
					if (flag) {
						epPlay.setVisibility(View.VISIBLE);
					} else {
						epPlay.setVisibility(View.INVISIBLE);
					}
					
				}
			});
		}

		@JavascriptInterface
		public void changePlayState(final int state) {
			runOnUiThread(new Runnable() {
				public void run() {
					// 0 shows play and 1 shows pause; other values leave the button as it is.
					switch (state) {
					case 0:
						epPlay.setTag("play");
						epPlay.setImageResource(R.drawable.play_icon);
						break;
					case 1:
						epPlay.setTag("pause");
						epPlay.setImageResource(R.drawable.pause_icon);
						break;
					}
				}
			});
		}

		@JavascriptInterface
		public void LogCord(final int xcord, final int ycord) {
			 Log.i("xcord", xcord+"*_*"+ycord+"*_*"+wvERRenderView.getWidth());
			 // A coordinate at or beyond the view width turns to the next page on the UI thread.
			 if (xcord >= wvERRenderView.getWidth()) {
					runOnUiThread(new Runnable() {

									
						public void run() {
							RightToLeft();		
						}
					});
				}
		}

		@JavascriptInterface
		public void chapterCompleted() {
			runOnUiThread(new Runnable() {

				public void run() {					
					Log.i("chapterCompleted","chapterCompleted");
					// Releases the player and sets the button back to play.
					playcompleted();
				}
			});
		}

		@JavascriptInterface
		public void mediaStartEnd(int startpoint, int endpoint) {
			// Milliseconds; the polling timer pauses at endmp.
			startmp = startpoint;
			endmp = endpoint;
		}

		@JavascriptInterface
		public boolean isOverlayPlaying() {
			// Lets the page ask whether a clip is still playing.
			if (overlaymp != null) {
				return overlaymp.isPlaying();
			} else {
				return false;
			}

		}

		@JavascriptInterface
		public void mediaPath(String path, String start, String end) {
			// Seconds given as text become milliseconds: "1.5" gives 1500.
			startmp = (int) (Float.parseFloat(start) * 1000);
			endmp = (int) (Float.parseFloat(end) * 1000);
			Log.i("JS mediaPath", start + "_*" + chapterpath + "/" + path);
			// path is relative to the chapter's folder.
			overlayPlayer(chapterpath + "/" + path, startmp);
		}

		@JavascriptInterface
		public String onready() {

			mediaOverPath = "";
			// Returns the overlay path for the chapter shown, or an empty string.
			if(Common.mediaOverlayContents.containsKey(chapterIDs[index])){
				Log.i("onready", chapterIDs[index]+Common.mediaOverlayContents.get(chapterIDs[index]));
				mediaOverPath = Common.mediaOverlayContents.get(chapterIDs[index]);
			}
			Log.i("onready", "onready");
			return mediaOverPath;
		}
	}

	/**
	 * Bridge named "Backgroundinterface" in the measuring view.
	 */
	final class JSInterfaceBackground
	{
		/**
		 * Page JavaScript calls this, so it runs on the WebView's JavaScript thread, not the UI
		 * thread.
		 */
		@JavascriptInterface
		public void setxy(int s)
		{
			// Turns a horizontal scroll offset into a 1-based page index, where each page is one
			// view width plus columnGap. With width 400 and gap 20, s = 840 gives 840 / 420 + 1 =
			// 3.
			currentPageIndex=(s/(wvERRenderView.getWidth() + columnGap)+1);
			// Keeps the index at 1 or more if the offset is negative.
			if(currentPageIndex<=0)
			{
				currentPageIndex = 1;
			}
		}
		
		@JavascriptInterface
		public void setPageCount(int count,int scrollWidth)
		{
			AELUtil.log("COUNT : " + count + " SCROLLWIDTH: " + scrollWidth);
			// The bar counts the chapters loaded so far.
			totalBookProgress.setProgress(backgroundIndex);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			// Ranges are 1-based and inclusive. With totalBookPageCount 10 and count 5, from is
			// 11, end is 15, and the total becomes 15.
			hashMap.put("from", totalBookPageCount + 1);
			
			if (count > 1)
			{
				hashMap.put("end", totalBookPageCount + count);
				Log.i("RAM", "START : " + (totalBookPageCount + 1) +  " END : " + (totalBookPageCount + count));
			} else
			{
				// A chapter measured at one page or less still gets a range of exactly one page.
				hashMap.put("end", totalBookPageCount + 1);
				Log.i("RAM", "START : " + (totalBookPageCount + 1) +  " END : " + (totalBookPageCount + 1));
			}
			totalBookPageCount += count;
			
			// Entries are appended in the order the chapters finish measuring, so the list
			// position follows that order.
			ChapterPageCount.add(hashMap);
			// Notifies the handler with message 2 only after the range and total are updated.
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Client of the visible view. External links go to a browser and internal ones change chapter.
	 * Each finished chapter gets scripts, alignment, theme, font, pagination, search marks and,
	 * when it has one, the overlay script.
	 */
	@SuppressLint("NewApi")
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			// The play button stays hidden until the page reports audio.
			epPlay.setVisibility(View.INVISIBLE);
			super.onPageStarted(view, url, favicon);
		};
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String Override_url)
		{
			// Links starting with http or www open outside. true is returned in every case, so the
			// view does not navigate on its own.
			if (Override_url.startsWith("http") || Override_url.startsWith("www"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Override_url)); 
		        startActivity(intent);
			} else
			{
				// Finds the target chapter and anchor, then re-renders.
				InnerLinkProcessing(Override_url);
				initializeRenderWebView();
			}

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, final String murl)
		{
			// A finished load of an external address is handed to a browser instead of being
			// paginated.
			if (murl.startsWith("http") || murl.startsWith("www"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(murl)); 
		        startActivity(intent);
			} else
			{
				// Adds jQuery, the highlight script and the selection script to the page head as
				// script tags.
				wvERRenderView.loadUrl("javascript:{var script = document.createElement('script');script.type = 'text/javascript';script.src = 'file:///android_asset/jquery-1.js';document.getElementsByTagName('head').item(0).appendChild(script);var script = document.createElement('script');script.type = 'text/javascript';script.src = 'file:///android_asset/HighlightedString.js';document.getElementsByTagName('head').item(0).appendChild(script);var script = document.createElement('script');script.type = 'text/javascript';script.src = 'file:///android_asset/android.selection.js';document.getElementsByTagName('head').item(0).appendChild(script); };");
				// Reapplies the stored text alignment.
				pageAlignment(preferences.getString("alignment", "default"));
				
				// Shared script handed to the Theme helpers.
				String script = AELUtil.getJavaScript(EpubReaderActivity.this);
				// The THEMES value 1 gives dark text on a light background, and 2 gives white text
				// on black. The fade view is given the matching background colour.
				if(AELUtil.getPreference(getThis(), "THEMES", 0) != 0)
				{
					  if(AELUtil.getPreference(getThis(), "THEMES", 0) == 1)
					  {
						  Theme.ThemeApply(wvERRenderView, "#000000", "#eae6db");
						  viewFade.setBackgroundColor(Color.parseColor("#EAE6DB"));
					  }
					  else if(AELUtil.getPreference(getThis(), "THEMES", 0) == 2)
					  {
						  Theme.ThemeApply(wvERRenderView, "#FFFFFF", "#000000");
						  viewFade.setBackgroundColor(Color.parseColor("#000000"));
					  }
				 }
				
				if(preferences.getInt("THEMES", 0) != 0)
				{
					if(preferences.getInt("THEMES", 0) == 1)
					{
						Theme theme = new Theme();
						theme.ThemeApplyForScorm(EpubReaderActivity.this,wvERRenderView,"#000000", "#eae6db", script);
					}
				}
				if(preferences.getInt("THEMES", 0) == 2)
				{
					Theme theme = new Theme();
					theme.ThemeApplyForScorm(EpubReaderActivity.this,wvERRenderView,"#FFFFFF", "#000000", script);
				}
				
				// FONT_STYLE 1 to 3 select a named font family here; 4 and 5 come from
				// IMAGE_RESIZE.
				if(AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 1)
			    {
					Theme theme = new Theme();
					theme.FontThemeApplyForScorm(EpubReaderActivity.this,wvERRenderView,"Arial", script);
			    }
				else if(AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 2)
				{
					Theme theme = new Theme();
					theme.FontThemeApplyForScorm(EpubReaderActivity.this,wvERRenderView,"Courier New", script);
				}
				else if(AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 3)
				{
					Theme theme = new Theme();
					theme.FontThemeApplyForScorm(EpubReaderActivity.this,wvERRenderView,"Times New Roman", script);
				}
				
				// Lays the body out as CSS columns one view wide, so each column is one page. The
				// height is 30 px less than the view.
				String pageJS = "var d = document.getElementsByTagName('body')[0];"
						+ "d.style['-webkit-column-gap'] = '"
						+ columnGap 
						+ "px';"
					    + "d.style['-webkit-column-width'] = '"
						+ wvERRenderView.getWidth()
						+ "px';"
						+ "d.style.height= '"
						+ (wvERRenderView.getHeight()-30)
						+ "px';" 
						+ "d.style['padding']='0px';" + "d.style['margin']='0px';"
						+"var h1Tag = document.getElementsByTagName('h1');"
						+ "for(i=0; i<h1Tag.length; i++) {" + "h1Tag.style['padding']='0px';"
						+ "h1Tag.style['margin']='0px';"
						+"}"
						+"var h2Tag = document.getElementsByTagName('h2');"
						+"for(i=0; i<h1Tag.length; i++) {"
						+ "h2Tag.style['padding']='0px';"
						+ "h2Tag.style['margin']='0px';"
						+"}";
					// The column styles are applied first, and the counting script below waits
					// timeDelay before measuring.
					wvERRenderView.loadUrl("javascript:(function(){" + pageJS + "})()");
					// Page count is ceil(scrollWidth / (width + 20)). With scrollWidth 2100 and
					// width 400 this is ceil(2100 / 420) = 5. The count is taken after timeDelay
					// ms, once the column styles set above are in place.
					String js = "function go(){" + "var pageCount1= Math.ceil(document.documentElement.scrollWidth/"
					+ (wvERRenderView.getWidth()+ 20) + ")"
					+ ";window.interface.setPageCount(pageCount1,document.documentElement.scrollWidth,window.screenWidth,window.innerWidth);"
					+ "}setTimeout(go," + timeDelay + ");";
					wvERRenderView.loadUrl("javascript:(function(){" + js + "})()");
				  
				// Keeps the render view size in static fields for later use.
				btHeight = wvERRenderView.getHeight();
				btWidth = wvERRenderView.getWidth();
				Log.i("Common.highFlag", ""+Common.highFlag);
				// The search highlight is applied once and the flag is then cleared, so the next
				// page load removes highlights instead.
				if (Common.highFlag)
				{
					Common.highFlag = false;
					String searchST = searchString.searchCallingFun(Common.SearchText);
					wvERRenderView.loadUrl("javascript:(function(){" + searchST + "})()");
				}else{
					String searchST = searchString.removeHigh();
					wvERRenderView.loadUrl("javascript:(function(){" + searchST + "})()");
				}
				
				// Chapters that have media overlay content get ael.js, and the play button is
				// reset to its "play" state.
				if (Common.mediaOverlayContents.containsKey(chapterIDs[index]))
				{
					Log.i("onready", "onready onpagefinish");
					wvERRenderView.loadUrl("javascript:{var script = document.createElement('script');script.type = 'text/javascript';script.src = 'file:///android_asset/ael.js';document.getElementsByTagName('head').item(0).appendChild(script); };");
					Log.i("onready", "onready onpagefinish2");
					epPlay.setTag("play");
					epPlay.setImageResource(R.drawable.play_icon);
				}
				super.onPageFinished(view, murl);
			}
		}
	}

	/**
	 * Client of the measuring view. It handles links as the visible view does, and each finished
	 * chapter is laid out and reports its count until stopBackprocess is set.
	 */
	private class MyWebViewClientBackground extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String Override_url)
		{
			if (Override_url.startsWith("http") || Override_url.startsWith("www"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Override_url)); 
		        startActivity(intent);
			} else
			{
				InnerLinkProcessing(Override_url);
				initializeRenderWebView();
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String murl)
		{
			// While measuring continues, each background load lays out its chapter the same way as
			// the visible view and reports the chapter's page count. Once stopBackprocess is set,
			// the page count controls are shown instead.
			if (stopBackprocess != true) {
				stopBackprocess = false;
				if (murl.startsWith("http") || murl.startsWith("www"))
			    {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(murl)); 
			        startActivity(intent);
			    } else
			    {
					// Alignment, theme and font are applied as in the visible view, so both views
					// break pages alike.
					pageAlignment(preferences.getString("alignment", "default"));	
					
					String script = AELUtil.getJavaScript(EpubReaderActivity.this);
					  if(AELUtil.getPreference(getThis(), "THEMES", 0) == 1)
					  {
						  viewFade.setBackgroundColor(Color.parseColor("#EAE6DB"));
					  }
					  else if(AELUtil.getPreference(getThis(), "THEMES", 0) == 1)
					  {
						  Theme.ThemeApply(wvERRenderViewBackground, "#000000", "#eae6db");
						  viewFade.setBackgroundColor(Color.parseColor("#EAE6DB"));
					  }
					  else if(AELUtil.getPreference(getThis(), "THEMES", 0) == 2)
					  {
						  Theme.ThemeApply(wvERRenderViewBackground, "#FFFFFF", "#000000");
						  viewFade.setBackgroundColor(Color.parseColor("#000000"));
					  }
					
					if(preferences.getInt("THEMES", 0) != 0)
					{
						if(preferences.getInt("THEMES", 0) == 1)
						{
							Theme theme = new Theme();
							theme.ThemeApplyForScorm(EpubReaderActivity.this,wvERRenderViewBackground,"#000000", "#eae6db", script);
						}
					}
					if(preferences.getInt("THEMES", 0) == 2)
					{
						Theme theme = new Theme();
						theme.ThemeApplyForScorm(EpubReaderActivity.this,wvERRenderViewBackground,"#FFFFFF", "#000000", script);
					}
					
					 if(AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 1)
					 {
						 Theme theme = new Theme();
						 theme.FontThemeApplyForScorm(EpubReaderActivity.this,wvERRenderViewBackground,"Arial", script);
					 }
					 else if(AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 2)
					 {
						 Theme theme = new Theme();
						 theme.FontThemeApplyForScorm(EpubReaderActivity.this,wvERRenderViewBackground,"Courier New", script);
					 }
					 else if(AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 3)
					 {
						 Theme theme = new Theme();
						 theme.FontThemeApplyForScorm(EpubReaderActivity.this,wvERRenderViewBackground,"Times New Roman", script);
					 }
					
					  if(AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 1)
					  {	
						  Theme theme = new Theme();
						  theme.FontThemeApplyForScorm(EpubReaderActivity.this,wvERRenderViewBackground,"Arial", script);
					  }
					  else if(AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 2)
					  {	
						  Theme theme = new Theme();
						  theme.FontThemeApplyForScorm(EpubReaderActivity.this,wvERRenderViewBackground,"Courier New", script);
					  }
					  else if(AELUtil.getPreference(getThis(), "FONT_STYLE", 0) == 3)
					  {	
						  Theme theme = new Theme();
						  theme.FontThemeApplyForScorm(EpubReaderActivity.this,wvERRenderViewBackground,"Times New Roman", script);
					  }
					  
				  AELUtil.log("Web Width : " + wvERRenderViewBackground.getWidth());
				  String js = "var d = document.getElementsByTagName('body')[0];"
									+ "d.style['-webkit-column-gap'] = '"
									+ columnGap 
									+ "px';"
								    + "d.style['-webkit-column-width'] = '"
									+ wvERRenderViewBackground.getWidth()
									+ "px';"
									+ "d.style.height= '"
									+ (wvERRenderViewBackground.getHeight()-30)
									+ "px';" 
									+ "d.style['padding']='0px';"
									+ "d.style['margin']='0px';"
									+"var h1Tag = document.getElementsByTagName('h1');"
									+ "for(i=0; i<h1Tag.length; i++) {"
									+ "h1Tag.style['padding']='0px';"
									+ "h1Tag.style['margin']='0px';"
									+"}"
									+"var h2Tag = document.getElementsByTagName('h2');"
									+"for(i=0; i<h1Tag.length; i++) {"
									+ "h2Tag.style['padding']='0px';"
									+ "h2Tag.style['margin']='0px';"
									+"}";
					  // The column styles match the visible view's, so the measured ranges fit its
					  // pages.
					  wvERRenderViewBackground.loadUrl("javascript:(function(){" + js + "})()");
				  
					  // Reports through Backgroundinterface, which appends this chapter's range
					  // and posts message 2.
					  js = "function go(){" + "var pageCount1= Math.ceil(document.documentElement.scrollWidth/"
								+ (wvERRenderViewBackground.getWidth()+ 20) + ")"
								+ ";window.Backgroundinterface.setPageCount(pageCount1,document.documentElement.scrollWidth);"
								+ "}setTimeout(go," + timeDelay + ");";
								 wvERRenderViewBackground.loadUrl("javascript:(function(){" + js + "})()");
			   }
			} else
			{
				// Widgets are updated on the UI thread so this branch can safely touch views.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Seek bar positions start at 0 while pages start at 1, so both the max
						// and the progress are one less than the page numbers.
						bookSeekBar.setMax(totalBookPageCount - 1);
						bookSeekBar.setProgress(currentBookPage - 1);
						totalBookProgress.setVisibility(View.INVISIBLE);
						bookSeekBar.setVisibility(View.VISIBLE);
						tvERPageCount.setText(currentBookPage + " " + getResources().getString(R.string.of) + " " + totalBookPageCount);
					}
				});
			}
			super.onPageFinished(view, murl);

		}
	}
	
	/**
	 * Opens the chosen bookmark. Within the current chapter it jumps to the page directly. In
	 * another chapter it switches chapters and re-renders.
	 */
	class ListClickListener implements AdapterView.OnItemClickListener
	{
		private BookmarkAdapterEpub adapter;
		private AlertDialog alert;
		
		public ListClickListener(BookmarkAdapterEpub badapter,AlertDialog dialog)
		{
			adapter =badapter;
			alert = dialog;
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
		{
			// The row's bean comes from the adapter that fed the list.
			BookmarkBean bean = (BookmarkBean) adapter.getItem(arg2);
			
			SharedPreferences.Editor edit_Common = preferences.edit();
			// The key is the book id with the user id appended directly after it.
			String book_userid = preferences.getString("bookid", "") + AELUtil.getPreference(EpubReaderActivity.this, "UserId", 0);
			AELUtil.log("The UserBookId epub111+++" + book_userid);
			
			// Rebuilt for the chapter shown before the jump.
			checkBookmarkPage = new CheckBookmarkedPage(EpubReaderActivity.this, book_userid, index);
			
			// In the chapter shown the jump happens now; elsewhere it waits for the new chapter's
			// page count.
			if (index == bean.getChapterid())
			{
				// Rescales the saved page to the current layout, rounding up. With page 3 of 10 and
				// pageCount 20, the result is 3 * 20 / 10 = 6. A bookmark whose total page count is 0
				// keeps its saved page.
				currentPageIndex = bean.getTotalpage() == 0 ? bean.getPagenumber()
						: (int) Math.ceil((double) bean.getPagenumber()*pageCount/bean.getTotalpage());
				
				// The bookmark values are stored before navigating. The bookmarkClick flag is set
				// and the auto-last-page and note flags are cleared.
				edit_Common.putInt("bookmarkpagenumber", bean.getPagenumber()).commit();
				edit_Common.putInt("bookmarktotalpage", bean.getTotalpage()).commit();
				edit_Common.putBoolean("loadautolastpage",false).commit();
				edit_Common.putBoolean("NoteClick", false).commit();
				edit_Common.putBoolean("bookmarkClick", true).commit();
				goToPage(currentPageIndex);
				alert.dismiss();
			} else
			{
				// The previous chapter index is kept before index is moved to the bookmark's
				// chapter.
				bookmarkIndex = index;
				index = bean.getChapterid();
			
				edit_Common.putInt("bookmarkpagenumber", bean.getPagenumber()).commit();
				edit_Common.putInt("bookmarktotalpage", bean.getTotalpage()).commit();
				edit_Common.putBoolean("loadautolastpage",false).commit();
				edit_Common.putBoolean("NoteClick", false).commit();
				edit_Common.putBoolean("bookmarkClick", true).commit();
				
				// Saves the bookmark page and total so the page can be rescaled once the new
				// chapter has rendered.
				isDifferentChapter = true;
				beanTotalPageCount = bean.getTotalpage();
				beanPageNumber = bean.getPagenumber();
				
				// initializeRenderWebView recomputes currentBookPage because bookmarkIndex now
				// differs from index.
				initializeRenderWebView();
				alert.dismiss();
			}
		}
	}

	/**
	 * In the same chapter it jumps straight to the page; otherwise it switches chapters and
	 * re-renders.
	 */
	class NoteListClickListener implements AdapterView.OnItemClickListener {

		private AddNoteAdapterEpub adapter;

		AlertDialog alert;

		public NoteListClickListener(AddNoteAdapterEpub listAdapter, AlertDialog alertdialog) {
			adapter = listAdapter;
			alert = alertdialog;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			NotesBean bean = (NotesBean) adapter.getItem(position);
			// Cleared first so a same-chapter jump is not overridden by a pending target in
			// another chapter.
			isDifferentChapter = false;

			if (index == bean.getChapterindex()) {

				// Rescales the note's saved page to this chapter's current pageCount, rounding up;
				// e.g. page 3 of 10 with 7 pages gives 2.1, so page 3. A saved total of 0 keeps the
				// saved page.
				currentPageIndex = bean.getTotalpage() == 0 ? bean.getPagenumber()
						: (int) Math.ceil((double) bean.getPagenumber() * pageCount / bean.getTotalpage());

				SharedPreferences.Editor edit_Common = preferences.edit();
				edit_Common.putString("addnotedetails", bean.getNoted_text()).commit();
				edit_Common.putString("selectedaddnotedetails", bean.getNoted_text()).commit();
				edit_Common.putInt("addnote_id", bean.getAddnote_id()).commit();
				edit_Common.putInt("addnotepage", currentPageIndex).commit();
				edit_Common.putBoolean("NoteClick", true).commit();
				alert.dismiss();
				// goToPage sees NoteClick and opens the note dialog for this note.
				goToPage(currentPageIndex);
			} else {

				// Must run before index is overwritten, so it keeps the chapter being left.
				bookmarkIndex = index;
				SharedPreferences.Editor edit_Common = preferences.edit();
				index = bean.getChapterindex();
				edit_Common.putInt("notespagenumber", bean.getPagenumber()).commit();
				edit_Common.putInt("notestotalpage", bean.getTotalpage()).commit();
				edit_Common.putBoolean("loadautolastpage", false).commit();
				edit_Common.putInt("addnote_id", bean.getAddnote_id()).commit();
				edit_Common.putString("addnotedetails", bean.getNoted_text()).commit();
				edit_Common.putString("selectedaddnotedetails", bean.getNoted_text()).commit();

				// currentPageIndex still holds the page in the chapter being left; setPageCount
				// overwrites addnotepage with the rescaled page.
				edit_Common.putInt("addnotepage", currentPageIndex).commit();
				edit_Common.putBoolean("NoteClick", true).commit();
				edit_Common.putBoolean("bookmarkClick", false).commit();
				isDifferentChapter = true;
				beanChapterIndex = bean.getChapterindex();
				beanTotalPageCount = bean.getTotalpage();
				beanPageNumber = bean.getPagenumber();
				alert.dismiss();
				initializeRenderWebView();
			}

		}
	}

	/**
	 * Loads the current chapter when an aelid is stored. doInBackground decrypts it and converts
	 * its media tags, and onPostExecute loads it and starts measuring when no ranges exist.
	 */
	public class RenderAsyncTask extends AsyncTask<Void, Void, Void> {

		String temp = "";
		File chapterFile;

		protected Void doInBackground(Void... arg0) {

			try {

				File imagefile = new File(links[index].replace("\\", "/"));

				// 512 * 1024 = 524,288 bytes. A missing file has length 0 and leaves timeDelay as
				// it was.
				if ((imagefile.length() > 512 * 1024)) {
					timeDelay = 1000;
				}

				// Read through decodeURL so escaped names such as %20 match the file on disk. The
				// size check above uses the raw link.
				chapterFile = new File(decodeURL(links[index]).replace("\\", "/"));

				chapterpath = chapterFile.getParent();
				FileInputStream fis = new FileInputStream(chapterFile);
				// The key is the stored "aelid" value followed by a fixed suffix.
				temp = new DecryptionProcess().DecryptionProcessEpub(EpubReaderActivity.this, fis, preferences.getString("aelid", "") + "KEY_SUFFIX_PLACEHOLDER");

				// Cleared before the media helpers below build details for this chapter.
				delete("imagecontentdetails");
				delete("audiocontentdetails");
				delete("videocontentdetails");
				delete("videopathopsdetails");

				videoNumber = 0;
				audioNumber = 0;

				// Later audio picks build their paths under this folder.
				opsdummypath = chapterFile.getParent();

				if (Common.containAudio) {

					// Built with the decrypted text and chapter folder before the tags are
					// rewritten. Numbering starts at audioNumber + 1, which is 1 here.
					audioPathDetails = new GetEpubAudioPathDetailsLogin(getApplicationContext(), temp, chapterFile.getParent(), book_fileid, bookname, audioNumber + 1, links[index].replace("\\", "/").toString());

					temp = audioTagConversion(temp.toString(), links[index].replace("\\", "/").toString(), chapterFile.getParent());

				}

				// Runs after the audio step, so the video helpers see text already converted for
				// audio.
				if (Common.containVideo) {

					videoPathDetails = new GetEpubVideoPathDetailsLogin(getApplicationContext(), temp, chapterFile.getParent(), book_fileid, bookname, videoNumber + 1, links[index].replace("\\", "/").toString());

					temp = videoTagConversion(temp.toString(), links[index].replace("\\", "/").toString(), chapterFile.getParent());

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void v) {

			super.onPostExecute(v);

			// An empty script element is placed right after <head>.
			temp = temp.replace("<head>", "<head><script></script>");

			String html = IMAGE_RESIZE + temp;

			// Image tags are made tappable before loading, as in reloadWebView.
			html = replaceImage(html);

			Log.i("temp", " temp " + html);

			// The base URL is the chapter's folder with a trailing slash, so relative image and
			// style links resolve beside the chapter file.
			wvERRenderView.loadDataWithBaseURL("file://" + chapterFile.getParent() + "/", html, "text/html", "UTF-8", null);

			if (!backProcessRunning) {
				// Starts a background pass only when none is running and no chapter page counts
				// exist yet. Chapter 0 is loaded here, and backgroundIndex then points at the next
				// chapter.
				if (ChapterPageCount.size() == 0) {

					stopBackprocess = false;
					backProcessRunning = true;
					backgroundIndex = 0;
					pageCount = 0; 
					totalBookProgress.setVisibility(View.VISIBLE);
					bookSeekBar.setVisibility(View.INVISIBLE);
					totalBookProgress.setMax(links.length);
					tvERPageCount.setVisibility(View.INVISIBLE);
					File chapterFile = new File(urldecodertext(links[backgroundIndex].replace("\\", "/")));

					// The measuring view reads chapter 0 straight from the file, while later
					// chapters go through BackgroundViewRenderAsyncTask via message 2.
					String temp = new ReadFile().getFileSideContent(links[backgroundIndex].replace("\\", "/"));

					// Bare "#id" links are prefixed with the chapter file name so they do not
					// resolve against the folder base URL.
					temp = temp.replace("href=\"#", "href=\"" + chapterFile.getName() + "#");

					wvERRenderViewBackground.loadDataWithBaseURL("file://" + chapterFile.getParent() + "/", IMAGE_RESIZE + temp, "text/html", "UTF-8", null);

					backgroundIndex++;

				} else {

					// Page counts already exist, so no new background pass is needed.
					stopBackprocess = true;

					if (totalBookProgress.getVisibility() == View.INVISIBLE) {
						tvERPageCount.setVisibility(View.INVISIBLE);
						tvERPageCount.setText(currentBookPage + " " + getResources().getString(R.string.of) + " " + totalBookPageCount);
						bookSeekBar.setVisibility(View.VISIBLE);

					}
				}
			}

		}

	}
}
