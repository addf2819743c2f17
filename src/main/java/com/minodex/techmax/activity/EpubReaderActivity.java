package com.minodex.techmax.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.minodex.techmax.adapter.EpubSlideMenuAdapter;
import com.minodex.techmax.audiovideo.GetEpubAudioPathDetailsLogin;
import com.minodex.techmax.audiovideo.GetEpubImagePathDetailsLogin;
import com.minodex.techmax.audiovideo.GetEpubVideoPathDetailsLogin;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.external.CheckBookmarkedPage;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.ReadFile;
import com.agimind.widget.SlideHolder;
import com.lanrito.androidwebviewselection.BTWebView;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

@SuppressWarnings("deprecation")
public class EpubReaderActivity extends Activity
{
	public class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@SuppressWarnings("unused")
		public void showToast(String toast) {

			pinchZoom("img", toast.split("/////")[3], "aelvideo",
					toast.split("/////")[0], toast.split("/////")[2],
					toast.split("/////")[1]);
		}

		public void showToastAudio(String toast) {

			pinchZoom("img", toast.split("/////")[3], "aelaudio",
					toast.split("/////")[0], toast.split("/////")[2],
					toast.split("/////")[1]);
		}

		public void showToastImage(String toast) {

			pinchZoom("img", toast.split("/////")[3], "aelimage",
					toast.split("/////")[0], toast.split("/////")[2],
					toast.split("/////")[1]);
		}

	}

	private boolean hasAudio;
	private Button llERMenu;
	private ExpandableListView elvERMenu;
	private ImageView llERHome, epPlay;
	private ProgressDialog progressDialog;
	private SlideHolder mSlideHolder;
	private EpubSlideMenuAdapter expandAdapter;
	public WebView wvERRenderView, wvERRenderViewBackground;
	public static WebView wvERRenderViewSearch;
	private TextView tvERTitle, tvERPageCount;
	private String bookname;
	private String book_fileid;
	private ProgressBar loadingProgress;
	private ImageButton bERBookmark;
	public static ArrayList<HighLightBean> dbHLValue = new ArrayList<HighLightBean>();
	private ImageButton bERBookmark_cornerfold;
	private ImageButton bERNote;
	private SharedPreferences preferences;
	private GestureDetector gestureDetector;
	public static int nowat = 0;
	public static int nowatpage = 0;

	public static int nowatpagewidth = 0;
	public static int btWidth = 0, btHeight = 0;
	public static boolean highMarkOn = false;
	public static String IMAGE_RESIZE = "";
	public static final String EXTRA_QUERY = "EXTRA_QUERY",
			SEARCH_ACTION = "colordict.intent.action.SEARCH",
			EXTRA_FULLSCREEN = "EXTRA_FULLSCREEN",
			EXTRA_HEIGHT = "EXTRA_HEIGHT", EXTRA_WIDTH = "EXTRA_WIDTH",
			EXTRA_GRAVITY = "EXTRA_GRAVITY",
			EXTRA_MARGIN_LEFT = "EXTRA_MARGIN_LEFT",
			EXTRA_MARGIN_TOP = "EXTRA_MARGIN_TOP",
			EXTRA_MARGIN_BOTTOM = "EXTRA_MARGIN_BOTTOM",
			EXTRA_MARGIN_RIGHT = "EXTRA_MARGIN_RIGHT";
	private boolean config,
	firstClickOfOptionMenu;
	private boolean smallTablet;
	public static int columnGap = 20;
	public static boolean noPageMove = false;

	private static final int SWIPE_MIN_DISTANCE = 100;
	private static boolean boolNeedSync;
	private static String[] chapterIDs;
	private static String[] dummyAudioPath;
	private static String[] dummyVideoPath;
	static int endmp;
	public static int fontSize;
	public static String[] links;
	private static MediaPlayer mp;
	private static ProgressDialog searchProgress;
	static int startmp;
	public static int currentPageIndex = 1;
	public static int currentPage_Index = 1;
	public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();
	private static String videoPath = "";
	public static String opsdummypath = "";
	public static boolean NEED_RELOAD = false;
	private boolean From;
	protected boolean a;
	Animation animation;
	boolean audioFlag;
	GetEpubAudioPathDetailsLogin audioPathDetails;
	public int beanChatperIndex;
	public int beanPageNumber;
	public int beanTotalPageCount;
	SeekBar bookSeekBar;
	private CheckBookmarkedPage checkBookmarkPage;
	View editView;
	private int htmltop;
	GetEpubImagePathDetailsLogin imagePathDetails;
	private int in;
	private int in1;
	LayoutInflater inflater;
	public boolean isDifferentChapter;
	private boolean loaded;
	private ScaleGestureDetector mScaleDetector;
	public int pageCount;
	private TextView progressTipChapterName;
	private TextView progresstip;
	private RelativeLayout reader_layout;
	private boolean stopBackprocess;
	private String strAnchor;
	private String strImgTag;
	private Timer timer;
	private RelativeLayout tooltipRL;
	ProgressBar totalBookProgress;
	boolean totalPageProgression;
	boolean videoFlag;
	GetEpubVideoPathDetailsLogin videoPathDetails;
	private View viewFade;
	int lastExpandedGroupPosition = 0;
	ArrayList<HighLightBean> storedHL = new ArrayList<HighLightBean>();
	ArrayList<HighLightBean> itemListHL = new ArrayList<HighLightBean>();
	private boolean mMenuVisible = true;
	public int bookmarkIndex = -1;
	private boolean confirmbuttonclick = false;
	private MediaPlayer overlaymp = null;
	boolean completed = false;
	public String chapterpath = "";
	String mediaOverPath = "";
	String orient_string = null;
	int timeDelay = 1000;
	public int index = 0;
	public int backgroundIndex = 0;
	public int totalBookPageCount = 0;
	public int totalBookPageCountChange = 0;
	int currentBookPage = 1;
	boolean called = true;
	private boolean pageBack = false;
	private boolean tracking = false;
	private boolean backProcessRunning = false;
	private HashMap<String, String> linkAndChapter = new HashMap<String, String>();
	private ArrayList<String> tocLinks = new ArrayList<String>();
	private ArrayList<String> chapterNames = new ArrayList<String>();
	private ArrayList<String> clickedPositions = new ArrayList<String>();
	private float backLightValue = 0.3F;
	private ArrayList<String> mediaUrl = new ArrayList<String>();
	String inBuf = "";
	String posterImagValue = "";
	String posterImage = "";
	private String Colornoteoption = "";
	String PAGE_HTML1 = "";
	String PAGE_HTML2 = "";
	String tempImg = "";
	String PAGE_HTML = "";
	boolean imageFlag = false;
	private String global_note = "";

	// Sets the note background colour from the pressed colour button
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ScrollView scroll = (ScrollView) editView.findViewById(R.id.textscroll);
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
			scroll.setBackgroundColor(Color.parseColor(Colornoteoption));
		}
	};

	// 0: go to current page, 1: show render view, 2: render next chapter in background / finish page count
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				goToPage(currentPageIndex);
				if (totalBookProgress.getVisibility() == View.INVISIBLE) {
					tvERPageCount.setVisibility(View.INVISIBLE);
					tvERPageCount.setText(currentBookPage + " "
							+ getResources().getString(R.string.of) + " "
							+ totalBookPageCount);
					bookSeekBar.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 1) {
				wvERRenderView.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.INVISIBLE);
			} else if (msg.what == 2) {
				if (backgroundIndex < links.length) {
					if (preferences.getString("aelid", "").length() > 0) {
						new BackgroundViewRenderAsyncTask(backgroundIndex).execute();
					} else {
						AELUtil.log(links[backgroundIndex]);
						String s = urldecodertext(links[backgroundIndex].replace("\\", "/"));
						File f = new File(s);
						String temp = new ReadFile().getFileSideContent(links[backgroundIndex]
								.replace("\\", "/"));
						temp = temp.replace("href=\"#", "href=\"" + f.getName() + "#");
						wvERRenderViewBackground.loadDataWithBaseURL("file://" + f.getParent() + "/",
								IMAGE_RESIZE + temp, "text/html", "UTF-8", null);
						backgroundIndex++;
					}
				} else {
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
					StorePageCountValuesToDB();
					backProcessRunning = false;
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
		viewFade = (View) findViewById(R.id.viewFade);
		viewFade.setVisibility(View.INVISIBLE);
		loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);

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

		setVisibleHeaderFooter(View.INVISIBLE);

		wvERRenderView.setWebViewClient(new MyWebViewClient());
		wvERRenderView.getSettings().setJavaScriptEnabled(true);
		wvERRenderView.addJavascriptInterface(new JSInterface(), "interface");
		wvERRenderView.setHorizontalScrollBarEnabled(false);
		wvERRenderView.setVerticalScrollBarEnabled(false);
		wvERRenderView.setInitialScale(100);
		wvERRenderView.getSettings().setLoadWithOverviewMode(false);
		wvERRenderView.getSettings().setUseWideViewPort(false);

		wvERRenderViewBackground.setWebViewClient(new MyWebViewClientBackground());
		wvERRenderViewBackground.getSettings().setJavaScriptEnabled(true);
		wvERRenderViewBackground.addJavascriptInterface(new JSInterfaceBackground(),
				"Backgroundinterface");
		wvERRenderViewBackground.setHorizontalScrollBarEnabled(false);
		wvERRenderViewBackground.setVerticalScrollBarEnabled(false);
		wvERRenderViewBackground.setInitialScale(100);
		wvERRenderViewBackground.getSettings().setLoadWithOverviewMode(false);
		wvERRenderViewBackground.getSettings().setUseWideViewPort(false);

		JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
		wvERRenderView.addJavascriptInterface(myJavaScriptInterface,
				"AndroidFunction");

		gestureDetector = new GestureDetector(this, new GestureSwipeDetector());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
	
}
