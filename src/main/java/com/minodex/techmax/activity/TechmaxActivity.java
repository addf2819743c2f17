/*
 * Shows a book as a swipeable pager with one SinglePage fragment per entry in
 * Common.arrFixedLayoutTOC, plus a slide-out menu, seek bar navigation, bookmarks, a contents
 * dialog and full-text search. The pager index is the shared key: seek bar progress, the
 * "chapter_index" preference, bookmark page_number values and the stored last-read page all use
 * it. A search runs one chapter at a time. SearchAsync reads a chapter's HTML, decrypting it when
 * an "aelid" preference is set, adds two scripts after its head tag and loads it into a hidden
 * WebView. The page script reports hits and completion through JSInterface, and the handler starts
 * the next chapter until the book ends or the search is canceled. Bookmarks and the last-read page
 * live in SQLite tables keyed by the book id joined to the user id.
 */
package com.minodex.techmax.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.minodex.techmax.adapter.BookmarkAdapterEpub;
import com.minodex.techmax.adapter.HighLightTocAdapter;
import com.minodex.techmax.adapter.ItemsAdapter;
import com.minodex.techmax.bean.BookmarkBean;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.customviews.CustomViewPager;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.AddBookmark;
import com.minodex.techmax.external.DecryptionProcess;
import com.minodex.techmax.fragment.SinglePage;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.agimind.widget.SlideHolder;
import com.techmaxbooks.techmax.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class TechmaxActivity extends FragmentActivity {
	private EditText etSearch;
	private ListView lvSearchList;
	private Button ivBack;
	private ImageView ivMenu, ivBookmark, ivBookmarked, ivStopSearch;
	private SeekBar sbBookNavigation;
	private ProgressBar pbSearching;
	private SlideHolder slideHolder;
	private TextView tvBookTitle, tvPageCount, tvContents, tvSearch,
			tvNightMode;
	private ToggleButton rtlToggle;
	private RelativeLayout rvPageNavigationContainer, rvControlsContainer,
			rvBookContainer, rvSearchContainer;
	private CustomViewPager customViewPager;
	private PageAdapter pageAdapter;
	private SinglePage mySinglePage;
	private GestureDetector gestureDetector;
	private WebView webViewSearch;
	/**
	 * Hits of the current search in the order the page script reports them. A new search replaces
	 * the list, and SearchAdapter reads this field on every call.
	 */
	private List<SearchResultBean> searchList = new ArrayList<SearchResultBean>();
	private SearchAdapter searchAdapter;
	/**
	 * searchCanceled stops the handler from starting another chapter. pageLoaded is set when the
	 * search WebView finishes a page.
	 */
	public boolean pageLoaded, searchCanceled, chapterSearchCompleted;
	/**
	 * Index of the next chapter SearchAsync will read. While a chapter is being searched it is
	 * already one past that chapter.
	 */
	public int currentChapter;
	private ArrayList<String> chapterNames = new ArrayList<String>();
	public static boolean noPageMove = false;
	/**
	 * Distinct page indexes bookmarked for this book and user, reloaded from the bookmark table by
	 * refreshBookmarks. It decides which bookmark icon is shown.
	 */
	private ArrayList<Integer> bookmarkList;
	/*This is for ColorDict*/
	public static final String SEARCH_ACTION = "colordict.intent.action.SEARCH";
	/**
	 * Intent extras passed to the dictionary app that isIntentAvailable starts.
	 */
	public static final String EXTRA_QUERY = "EXTRA_QUERY";
	public static final String EXTRA_FULLSCREEN = "EXTRA_FULLSCREEN";
	public static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
	public static final String EXTRA_WIDTH = "EXTRA_WIDTH";
	public static final String EXTRA_GRAVITY = "EXTRA_GRAVITY";
	public static final String EXTRA_MARGIN_LEFT = "EXTRA_MARGIN_LEFT";
	public static final String EXTRA_MARGIN_RIGHT = "EXTRA_MARGIN_RIGHT";
	public static final String EXTRA_MARGIN_TOP = "EXTRA_MARGIN_TOP";
	public static final String EXTRA_MARGIN_BOTTOM = "EXTRA_MARGIN_BOTTOM";
	/**
	 * Static, so the values outlive this activity. The back key resets both to 0.
	 */
	public static float initialScaleInPortrait,initialScaleInLandscape;
	public static boolean nightTheme = true;
	private SharedPreferences preferences;
	public static int nowatpagewidth = 0,btWidth = 0,btHeight = 0,nowat = 0;
	/**
	 * Set from the "book_id" preference in each onCreate; being static, it can be read through the
	 * class.
	 */
	public static String bookid = "";
	/**
	 * Highlights and notes listed in the contents dialog's notes tab. Each showTOCDialog call
	 * replaces it, and that tab's click listener reads it by position.
	 */
	ArrayList<HighLightBean> itemListHL = new ArrayList<HighLightBean>();
	/**
	 * Chapter of the highlight or note last chosen in the contents dialog.
	 */
	public int index = 0;
	HighLightTocAdapter hladapter;
	private String strAnchor;
	/**
	 * Written both by PageAdapter.getItem for each new fragment and by onPageSelected with the
	 * fragment found for the selected page.
	 */
	protected SinglePage singlePage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_techmax);

		bookid = AELUtil.getPreference(TechmaxActivity.this, "book_id", "");
		preferences = AELUtil.getSharedPrefrenceInstance(this);
		
		// initUI must run first, because initOperations and actionUI use the views and the
		// PageAdapter it creates.
		initUI();
		initOperations();
		actionUI();
		
		customViewPager.setAdapter(pageAdapter);
		
		// -1 means no stored row for this book and user, or a failed read, and the pager then
		// stays on page 0. Because the listeners from actionUI are already set, a restored page
		// other than 0 runs onPageSelected, which updates the icon and seek bar.
		int lastReadPage = getLastReadBookPage();
		if(lastReadPage != -1)
			customViewPager.setCurrentItem(lastReadPage);
		// The page opened on is the current chapter too, as after a page change.
		AELUtil.setPreference(getThis(), "chapter_index", customViewPager.getCurrentItem());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Paging is turned back on after every configuration change, whatever
		// setViewPagerPageNavigationEnable last set.
		customViewPager.setPagingEnabled(true);
	}

	private void initOperations() {
		bookmarkList = new ArrayList<Integer>();
		
		// One seek bar step per TOC entry, so 10 entries give progress 0 to 9.
		sbBookNavigation.setMax(Common.tocContents.size()-1);
		refreshBookmarks();
		
		// Runs before the adapter is set in onCreate, so this checks the pager's initial item.
		if(bookmarkList.contains(customViewPager.getCurrentItem()))
			setBookmarked(true);
		else
			setBookmarked(false);
		
		// chapterNames keeps tocContents order, so a tapped row's position in the contents tab is
		// used directly as the pager index.
		for(int i=0; i<Common.tocContents.size();i++){
			TocBean bean = (TocBean) Common.tocContents.get(i);
			chapterNames.add(bean.getKey());
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		currentChapter = 0;
		
		etSearch = (EditText) findViewById(R.id.etSearch);
		lvSearchList = (ListView) findViewById(R.id.lvSearchList);
		ivStopSearch = (ImageView) findViewById(R.id.ivStopSearch);
		pbSearching = (ProgressBar) findViewById(R.id.pbSearching);

		// This WebView is separate from the book pages. It only loads chapter HTML for the search
		// script, which calls back through the object registered as "interface".
		webViewSearch = (WebView) findViewById(R.id.webViewSearch);
		webViewSearch.getSettings().setUseWideViewPort(true);
		webViewSearch.getSettings().setLoadWithOverviewMode(true);
		webViewSearch.setWebViewClient(new SearchWebViewClient());
		webViewSearch.setWebChromeClient(new WebChromeClient());
		webViewSearch.getSettings().setJavaScriptEnabled(true);
		webViewSearch.addJavascriptInterface(new JSInterface(), "interface");

		searchAdapter = new SearchAdapter();
		lvSearchList.setAdapter(searchAdapter);

		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivBack = (Button) findViewById(R.id.ivBack);
		ivBookmark = (ImageView) findViewById(R.id.ivBookmark);
		ivBookmarked = (ImageView) findViewById(R.id.ivBookmarked);
		
		sbBookNavigation = (SeekBar) findViewById(R.id.sbBookNavigation);

		slideHolder = (SlideHolder) findViewById(R.id.slideHolder);
		slideHolder.setDirection(-1);
		
		tvBookTitle = (TextView) findViewById(R.id.tvBookTitle);
		tvBookTitle.setText(AELUtil.getPreference(getThis(), "bookname", "").trim());
		tvPageCount = (TextView) findViewById(R.id.tvPageCount);
		tvContents = (TextView) findViewById(R.id.tvContents);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		tvNightMode = (TextView) findViewById(R.id.tvNightMode);
		rtlToggle = (ToggleButton) findViewById(R.id.rtlToggle);
		rvPageNavigationContainer = (RelativeLayout) findViewById(R.id.rvPageNavigationContainer);
		rvControlsContainer = (RelativeLayout) findViewById(R.id.rvControlsContainer);
		rvBookContainer = (RelativeLayout) findViewById(R.id.rvBookContainer);
		rvSearchContainer = (RelativeLayout) findViewById(R.id.rvSearchContainer);
		customViewPager = (CustomViewPager) findViewById(R.id.customViewPager);
		// Keeps one page on each side of the current page created.
		customViewPager.setOffscreenPageLimit(1);
		pageAdapter = new PageAdapter(getSupportFragmentManager());

		// Touches reach this detector through dispatchTouchEvent before any child view sees them.
		gestureDetector = new GestureDetector(getThis(),
				new TechmaxTouchDetector());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is fed to the detector and then dispatched normally, so tap handling also
		// works over page content. The detector's result is ignored.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search panel and stops the running search. Only when the panel
		// is hidden does it save the page and close.
		if (rvSearchContainer.getVisibility() == View.VISIBLE) {
			rvSearchContainer.setVisibility(View.INVISIBLE);
			rvBookContainer.setVisibility(View.VISIBLE);
			searchCanceled = true;
		} else {
			// Saved before finishing, so the next onCreate for this book and user reopens on this
			// page.
			setLastReadBookPage();
			finish();
			// These statics outlive the activity, so they are cleared on the way out.
			initialScaleInPortrait = 0;
			initialScaleInLandscape = 0;
			Common.containAudio =false;
			Common.containVideo = false;

		}
	}

	/**
	 * Lets the anonymous and inner classes reach the activity where this would mean the listener
	 * itself.
	 */
	private TechmaxActivity getThis() {
		return this;
	}

	public int getCurrentViewingPage() {
		return customViewPager.getCurrentItem();
	}

	/**
	 * Lets page fragments lock or unlock swiping.
	 */
	public void setViewPagerPageNavigationEnable(boolean state) {
		customViewPager.setPagingEnabled(state);
	}

	private void setBookmarked(boolean state) {
		if (state)
			ivBookmark.setImageResource(R.drawable.bookmark);
		else
			ivBookmark.setImageResource(R.drawable.un_bookmark);
	}

	/**
	 * Moves the pager and the seek bar together. The seek bar listener ignores this change because
	 * fromUser is false.
	 */
	public void setCurrentViewingPage(int page) {
		customViewPager.setCurrentItem(page);
		sbBookNavigation.setProgress(page);
	}

	/**
	 * Wires every control. It relies on the views from initUI and on bookmarkList created in
	 * initOperations.
	 */
	private void actionUI() {
		ivMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slideHolder.toggle();
			}
		});

		tvContents.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reloads bookmarkList before the dialog opens. The dialog's bookmark tab queries
				// the table on its own.
				refreshBookmarks();
				slideHolder.toggle();
				showTOCDialog();
			}
		});

		tvNightMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		rtlToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Stores the "TechNightMode" preference from the toggle and reloads the current
				// page's WebView, so the page is drawn again under the new setting.
				Log.d("", "05 " + isChecked);
				if (isChecked == true) {
					AELUtil.setPreference(TechmaxActivity.this,
							"TechNightMode", true);
					rtlToggle.setText("ON");
					SinglePage in = getCurrentSinglePage();
					in.reloadWebview(TechmaxActivity.this);
				} else {
					AELUtil.setPreference(TechmaxActivity.this,
							"TechNightMode", false);
					rtlToggle.setText("OFF");
					SinglePage in = getCurrentSinglePage();
					in.reloadWebview(TechmaxActivity.this);
				}
			}
		});

		tvSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Only opens an empty search panel. It clears earlier text and hits, resets
				// currentChapter to 0 and asks for the soft keyboard. The search itself starts
				// from the keyboard's search action.
				try {
					slideHolder.toggle();

					Common.SearchText = "";
					currentChapter = 0;
					if (searchList.size() > 0)
						searchList.clear();
					lvSearchList.setAdapter(searchAdapter);
					etSearch.setText("");
					rvSearchContainer.setVisibility(View.VISIBLE);
					rvBookContainer.setVisibility(View.INVISIBLE);
					InputMethodManager imm = (InputMethodManager) getThis()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(etSearch, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Same as back with the search panel hidden, except the initial scales are not reset.
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setLastReadBookPage();
				finish();
				Common.containAudio =false;
				Common.containVideo = false;
			}
		});

		ivBookmark.setOnClickListener(new View.OnClickListener() {
			// Toggles a bookmark on the current page. If the page is in bookmarkList its row is
			// deleted; otherwise a row is inserted with the page, book name, chapter title, TOC
			// size and a timestamp.
			public void onClick(View v) {
				int currentPage = customViewPager.getCurrentItem();
				if (bookmarkList.contains(currentPage)) {
					// The key is the book id and user id joined with no separator, so book "12"
					// and user 3 give "123".
					String book_userid=AELUtil.getPreference(getThis(), "book_id", "")+""+AELUtil.getPreference(getThis(), "UserId", 0);
					new AddBookmark(getThis()).deleteTechmaxBookmark(book_userid,currentPage);
					

					// setScaleX and setAlpha used by the icon animation need API 11, so older
					// devices get a toast instead.
					if (Common.CURRENT_API_LEVEL >= Build.VERSION_CODES.HONEYCOMB)
						new BookmarkAsync(false).execute();
					else
						Toast.makeText(getThis(), "Bookmark removed...",Toast.LENGTH_SHORT).show();
				}else {

					TocBean bean = (TocBean) Common.tocContents.get(currentPage);
					String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
					
					String book_userid=AELUtil.getPreference(getThis(), "book_id", "")+""+AELUtil.getPreference(getThis(), "UserId", 0);
					
					new AddBookmark(getThis()).insertEpub(currentPage, 0, AELUtil.getPreference(getThis(), "bookname", ""),
						    bean.getKey(), Common.tocContents.size(),currentDateTimeString,book_userid);
					
					if (Common.CURRENT_API_LEVEL >= Build.VERSION_CODES.HONEYCOMB)
						new BookmarkAsync(true).execute();
					else
						Toast.makeText(getThis(), "Bookmarked.",Toast.LENGTH_SHORT).show();
						
					
				}
				// The list is reloaded from the table rather than edited in place, so the icon
				// matches what was actually stored.
				refreshBookmarks();
				if(bookmarkList.contains(customViewPager.getCurrentItem()))
					setBookmarked(true);
				else
					setBookmarked(false);
				
			}
		});

		customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				AELUtil.log("Page Nav : " + position);
				if (bookmarkList.contains(position))
					setBookmarked(true);
				else
					setBookmarked(false);
				
				AELUtil.setPreference(getThis(), "chapter_index", position);
				
				Log.i("Single Page", "Value"+String.valueOf(mySinglePage));
				sbBookNavigation.setProgress(position);
				
				// The fragment is looked up by tag and may not be found yet. In that case no
				// highlighting runs for this selection.
				singlePage = (SinglePage)pageAdapter.getActiveFragment(customViewPager,position);
				
				if (singlePage != null) {
					// A page reached from a search hit or a TOC entry runs the
					// search-and-highlight pass once, then both flags are cleared. A plain swipe
					// only restores earlier highlights.
					if (Common.forSearchHighlight || Common.forTOCHighlight ) {
						singlePage.doSearchAndHighlight();
						Common.forTOCHighlight = false;
						Common.forSearchHighlight = false;
					}else {
						singlePage.doPreviousHighlightOnSwipe();
					}

				}
			}
			

			@Override
			public void onPageScrollStateChanged(int state) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
		});

		sbBookNavigation
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Set by a user drag in onProgressChanged. It makes onStopTrackingTouch move
					// the pager once and is then cleared.
					private boolean byUser;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (byUser) {
							tvPageCount.setVisibility(View.INVISIBLE);
							// The pager moves only when the drag ends, not on each step.
							customViewPager.setCurrentItem(seekBar.getProgress());
							byUser = false;
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						tvPageCount.setVisibility(View.VISIBLE);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (fromUser) {
							// Shows the 1-based position over the entry count, so progress 4 with
							// 20 entries reads "5 / 20".
							tvPageCount.setText((progress + 1) + " / "
									+ Common.tocContents.size());
							byUser = true;
						}
					}
				});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// Only queries of at least 4 characters start a search, always from chapter 0;
					// shorter text only shows a toast.
					if(etSearch.getText().toString().length()>=4){
					Common.SearchText = etSearch.getText().toString();
					currentChapter = 0;

					searchCanceled = false;
					// The field is replaced, and the adapter reads the field on each call, so the
					// panel empties at once.
					searchList = new ArrayList<SearchResultBean>();
					searchAdapter.notifyDataSetChanged();
					ivStopSearch.setVisibility(View.VISIBLE);
					pbSearching.setVisibility(View.VISIBLE);
					new SearchAsync().execute();
					}else {
						Toast.makeText(getThis(), "Minumun 4 letters needed to search",Toast.LENGTH_LONG).show();
					}
				}

				// Returning false also lets the editor run its own default handling of the action.
				return false;
			}
		});

		ivStopSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ivStopSearch.setVisibility(View.GONE);
				pbSearching.setVisibility(View.GONE);
				Toast.makeText(getThis(), "Search canceled.", Toast.LENGTH_SHORT).show();
				// Only sets the flag. A chapter already loading still finishes and may still add
				// hits, but the handler starts no further chapter.
				searchCanceled = true;
			}
		});

		lvSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

					// Tapping a hit stops the rest of the search and sets forSearchHighlight, so
					// onPageSelected highlights Common.SearchText on that hit's chapter.
					searchCanceled = true;

					Common.forSearchHighlight = true;
					rvSearchContainer.setVisibility(View.INVISIBLE);
					rvBookContainer.setVisibility(View.VISIBLE);
					customViewPager.setCurrentItem(searchList.get(position).getCurrentChapter());
					ivStopSearch.setVisibility(View.GONE);
					pbSearching.setVisibility(View.GONE);
				
			}
		});
	}
	
	/**
	 * Finds the current page's fragment by the tag FragmentPagerAdapter gives it, or null if that
	 * fragment has not been added.
	 */
	public SinglePage getCurrentSinglePage() {
		return (SinglePage) pageAdapter.getActiveFragment(customViewPager, customViewPager.getCurrentItem());
	}

	/**
	 * One SinglePage per entry of Common.arrFixedLayoutTOC, each told its own index through
	 * setViewPage.
	 */
	public class PageAdapter extends FragmentPagerAdapter {
		private FragmentManager fManager;

		public PageAdapter(FragmentManager fManager) {
			super(fManager);
			this.fManager = fManager;
		}

		@Override
		public int getCount() {
			return Common.arrFixedLayoutTOC.size();
		}

		@Override
		public Fragment getItem(int position) {
			singlePage = new SinglePage();
			singlePage.setViewPage(position);
			return singlePage;
		}
		/**
		 * Works only while makeFragmentName matches the tag format FragmentPagerAdapter uses for
		 * the fragments it adds.
		 */
		public Fragment getActiveFragment(ViewPager container, int position) {
			String name = makeFragmentName(container.getId(), position);
			return fManager.findFragmentByTag(name);
		}

		/* Tag under which FragmentPagerAdapter stores its fragments */
		private String makeFragmentName(int viewId, int index) {
			// For example, pager id 2131 and page 4 give "android:switcher:2131:4".
			return "android:switcher:" + viewId + ":" + index;
		}
	}

	/**
	 * Reads one chapter, chosen by currentChapter, off the main thread and loads it into the
	 * search WebView. Each chapter gets a new instance, started by the handler.
	 */
	private class SearchAsync extends AsyncTask<Void, Void, Void> {
		String html;

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the previous chapter's page, history and cache before the next chapter loads.
			webViewSearch.clearHistory();
			webViewSearch.clearFormData();
			webViewSearch.clearView();
			webViewSearch.clearCache(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The chapter file is the contents folder path followed by the TOC entry's value.
			String path = Common.strFixedLayoutContentsPath
					+ Common.arrFixedLayoutTOC.get(currentChapter).getValue();

			try {
				// When an "aelid" preference is set, the file is decrypted with a key built from
				// it; otherwise it is read as plain text.
				if (AELUtil.getPreference(getThis(), "aelid", "").length() > 0) 
				{
					html = new DecryptionProcess().DecryptionProcessEpub(getThis(), new FileInputStream(path), ""+AELUtil.getPreference(getThis(), "aelid", "")+"" + "TecCreaM");
				} else
				{
					html = getHTMLContent(path);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// A missing chapter is searched as an empty page, so the search goes on to the next.
			if (html == null || html.length() == 0)
				html = "<html><head></head><body></body></html>";

			// Puts the search script and a second script right after each "<head>", so both run
			// inside the chapter page.
			String replaceString = "<head>" +
					" <script src=\"file:///android_asset/FixedlayoutSearch.js\"></script>" +
					" <script src=\"file:///android_asset/ael.js\"></script>" ;
			html = html.replaceAll("<head>", replaceString);
			return null;
		}

		/* load the current chapter into the search WebView and move on to the next one */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With the contents folder as base URL, relative links in the chapter resolve there.
			webViewSearch.loadDataWithBaseURL("file://"
					+ Common.strFixedLayoutContentsPath, html, "text/html",
					"UTF-8", null);
			// The handler compares this with the TOC size. After the last chapter, index 9 of 10,
			// it becomes 10 and the search ends.
			currentChapter++;
		}

		/**
		 * Returns whatever was read before any failure, so an unreadable file gives an empty
		 * string, which doInBackground turns into an empty page.
		 */
		private String getHTMLContent(String path) {
			StringBuilder str = new StringBuilder();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						new FileInputStream(path)));
				String buffer = null;
				// Each line keeps its line break, so words and script lines stay apart.
				while ((buffer = in.readLine()) != null)
					str.append(buffer).append('\n');

				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str.toString();
		}
	}

	/**
	 * Called by the injected page script. These methods run off the main thread, so they hand UI
	 * work to the main thread.
	 */
	private class JSInterface {
		@JavascriptInterface
		public void chapterSearchCompleted() {
			// Message 0 tells the handler that this chapter's script has finished.
			handler.sendEmptyMessage(0);
		}

		@JavascriptInterface
		public String getSearchText() {

			// Gives the script the search box's current text, not Common.SearchText.
			return etSearch.getText().toString();
		}

		
		@JavascriptInterface
		public void addToSearchList(String text){
			final SearchResultBean bean = new SearchResultBean();
			bean.setSearchResult(text);
			// onPostExecute has already moved currentChapter past the page being searched.
			bean.setCurrentChapter(currentChapter - 1);
			// The list the adapter shows changes on the main thread only, with a notice.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					searchList.add(bean);
					searchAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Created on the main thread, so it delivers messages there. JavascriptInterface methods run
	 * on a WebView background thread, so adapter updates and the next AsyncTask must go to the main
	 * thread, as through this handler, rather than run directly in the callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Moves on to the next chapter unless the search was canceled. After the last chapter
			// it hides the progress controls and reports, adding "No results found." when the list
			// is empty. A canceled search ends with no message here.
			if (msg.what == 0) {
				searchAdapter.notifyDataSetChanged();
				String searchFinished = "Search finished.";

				if (currentChapter < Common.arrFixedLayoutTOC.size()) {
					if (!searchCanceled)
						new SearchAsync().execute();
				} else {
					ivStopSearch.setVisibility(View.GONE);
					pbSearching.setVisibility(View.GONE);
					if (searchList.size() == 0)
						searchFinished = searchFinished + " No results found.";
					Toast.makeText(getThis(), searchFinished, Toast.LENGTH_SHORT).show();
				}
			}

			return false;
		}
	});

	private class SearchWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pageLoaded = true;
		}
	}

	/**
	 * Lists each hit's text, parsed as HTML so markup from the script is rendered, above the title
	 * of its chapter from tocContents.
	 */
	private class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused through the ViewHolder tag, so only new rows are inflated.
			if (convertView == null) {

				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.view_fixedlayout_search_item, null);

				holder = new ViewHolder();
				holder.tvSeachText = (TextView) convertView
						.findViewById(R.id.tvSeachText);
				holder.tvChapterAndPage = (TextView) convertView
						.findViewById(R.id.tvChapterAndPage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvSeachText.setText(Html.fromHtml(searchList.get(position)
					.getSearchResult()));
			holder.tvChapterAndPage.setText(((TocBean) Common.tocContents.get(
					searchList.get(position).getCurrentChapter())).getKey());
			return convertView;
		}

		class ViewHolder {
			TextView tvSeachText, tvChapterAndPage;
		}
	}

	private class SearchResultBean {
		private int currentChapter;
		private String searchResult;

		public int getCurrentChapter() {
			return currentChapter;
		}

		public void setCurrentChapter(int currentChapter) {
			this.currentChapter = currentChapter;
		}

		public String getSearchResult() {
			return searchResult;
		}

		public void setSearchResult(String searchResult) {
			this.searchResult = searchResult;
		}
	}

	/**
	 * Only single taps act. A tap lower than AELUtil.dpToPx(…, 90) from the top, with the side
	 * menu closed and the pager visible, shows or hides the controls and the page navigation
	 * together.
	 */
	private class TechmaxTouchDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (e.getY() > AELUtil.dpToPx(getThis(), 90)
					&& slideHolder.isOpened() == false) {
				if (customViewPager.getVisibility() == View.VISIBLE) {
					if (rvControlsContainer.getVisibility() == View.VISIBLE) {
						rvControlsContainer.setVisibility(View.INVISIBLE);
						rvPageNavigationContainer
								.setVisibility(View.INVISIBLE);
					} else {
						rvControlsContainer.setVisibility(View.VISIBLE);
						rvPageNavigationContainer
								.setVisibility(View.VISIBLE);
					}
				}
			}
			// Returning false leaves the tap to the views as well.
			return false;
		}
	}

	/**
	 * Animates the overlay bookmark icon. The constructor picks the image, the background loop
	 * grows it and fades it step by step, and onPostExecute resets the scale and hides it.
	 */
	@SuppressLint("NewApi")
	private class BookmarkAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * Written by the background loop and read by onProgressUpdate on the main thread.
		 */
		private float scale, alpha = 1;

		/**
		 * Runs on the calling thread, the main thread here, so it can set the image directly.
		 */
		public BookmarkAsync(boolean state) {
			if (state)
				ivBookmarked.setImageResource(R.drawable.bookmark);
			else
				ivBookmarked.setImageResource(R.drawable.un_bookmark);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ivBookmarked.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// About 100 steps of 0.1, with a sleep of about 4 ms each, take the scale from 1.1 to
			// about 11 and alpha from 1 to near 0.
			for (float i = 0.1f; i < 10; i = i + 0.1f) {
				scale = 1 + i;
				alpha = alpha - 0.01f;
				try {
					Thread.sleep(4);
					publishProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ivBookmarked.setScaleX(1);
			ivBookmarked.setScaleY(1);
			ivBookmarked.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			ivBookmarked.setScaleX(scale);
			ivBookmarked.setScaleY(scale);
			ivBookmarked.setAlpha(alpha);
		}
	}

	private void setLastReadBookPage() {
		// Keeps one row per book-and-user key in lastredbookDetails. Existing rows for the key are
		// deleted first, then the current pager item is inserted. A failure is only printed.
		DBHelper dbh = new DBHelper(getThis(), LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
		SQLiteDatabase db = dbh.getWritableDatabase();
		try 
		{
			String book_userid = AELUtil.getPreference(getThis(), "book_id", "")+""+AELUtil.getPreference(getThis(), "UserId", 0);
		
			ContentValues cv = new ContentValues();
			cv.put("file_id", book_userid);
			cv.put("page_no", customViewPager.getCurrentItem());
			
			db.execSQL("DELETE FROM lastredbookDetails WHERE file_id=?", new Object[] { book_userid });
			db.insert("lastredbookDetails", null, cv);
			db.close();
			dbh.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getLastReadBookPage() {
		// Returns -1 when no row exists or the read fails. With several rows, the first one the
		// cursor returns is used.
		int lastReadPage = -1;
		try {
			DBHelper dbh = new DBHelper(getThis(), LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			
			String book_userid = AELUtil.getPreference(getThis(), "book_id", "")+""+AELUtil.getPreference(getThis(), "UserId", 0);
			
			
			Cursor cursor = db.rawQuery("SELECT * FROM lastredbookDetails WHERE file_id =?", new String[] { book_userid });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastReadPage = cursor.getInt(cursor.getColumnIndex("page_no"));
			}
			db.close();
			dbh.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastReadPage;
	}
	
	private void refreshBookmarks() {
		// Cleared before the query, so on any failure the list stays empty.
		bookmarkList.clear();
		try
		{
			DBHelper dbh = new DBHelper(getThis(), LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			
			String book_userid=AELUtil.getPreference(getThis(), "book_id", "")+""+AELUtil.getPreference(getThis(), "UserId", 0);
			
			String sql = "SELECT * FROM bookmark WHERE book_id=?";
			Cursor c = db.rawQuery(sql, new String[] { book_userid });
			if (c.getCount() > 0) {
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					bookmarkList.add(c.getInt(c.getColumnIndex("page_number")));
				}
			}
			// Duplicates are dropped through a HashSet, so the list no longer follows table order.
			HashSet<Integer> hs = new HashSet<Integer>();
			hs.addAll(bookmarkList);
			bookmarkList.clear();
			bookmarkList.addAll(hs);
			c.close();
			db.close();
			dbh.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	

	/**
	 * Starts a full-book search from chapter 0 and shows its hits in the search panel, as a search
	 * typed there. Text shorter than 4 characters is ignored without a message.
	 */
	public void searchDialog(String search_text) {
		if(search_text.length()>=4){
		Common.SearchText = search_text;
		AELUtil.log("The Search Text Value"+search_text);
		currentChapter = 0;
		searchCanceled = false;
		searchList = new ArrayList<SearchResultBean>();
		searchAdapter.notifyDataSetChanged();
		// Filling the box also gives the page script its query, since it reads it through
		// getSearchText.
		etSearch.setText(search_text);
		rvSearchContainer.setVisibility(View.VISIBLE);
		rvBookContainer.setVisibility(View.INVISIBLE);
		ivStopSearch.setVisibility(View.VISIBLE);
		pbSearching.setVisibility(View.VISIBLE);
		new SearchAsync().execute();
	}
	}
	
	protected void showTOCDialog()
	{
		// Builds a dialog with contents, bookmark and notes tabs. A tap in any list moves the
		// pager and dismisses the dialog. If anything throws while building, the error is printed
		// and no dialog is shown.
		try{
		
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View dialogTOC = inflater.inflate(R.layout.dialog_toc, null);
			final AlertDialog alert = new AELUtil.AELCustomDialog(getThis(), dialogTOC);
			
			TabHost tocTabHost = (TabHost) dialogTOC.findViewById(R.id.tabhost);
			tocTabHost.setup();
			
			TabHost.TabSpec contentsTabSpec = tocTabHost.newTabSpec(getResources().getString(R.string.titleofcontent));
			contentsTabSpec.setIndicator(getResources().getString(R.string.titleofcontent));
			contentsTabSpec.setContent(R.id.relativeLayout2);
			tocTabHost.addTab(contentsTabSpec);
			
			ListView lvContents = (ListView) tocTabHost.findViewById(R.id.lvTOCChapters);
			ItemsAdapter tocItemAdapter = new ItemsAdapter(getThis(),R.layout.view_toc_list_item, chapterNames, new ArrayList<String>());
			TextView tvNoTocFound= (TextView) tocTabHost.findViewById(R.id.empty2);
			tvNoTocFound.setText(getResources().getString(R.string.no_toc_found));
			lvContents.setEmptyView(tvNoTocFound);
			lvContents.setAdapter(tocItemAdapter);
			
			lvContents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					customViewPager.setCurrentItem(position);
					alert.dismiss();
				}
			});
			
			TabHost.TabSpec bookmarkTabSpec = tocTabHost.newTabSpec(getResources().getString(R.string.bookmark));
			bookmarkTabSpec.setIndicator(getResources().getString(R.string.bookmark));
			bookmarkTabSpec.setContent(R.id.relativeLayout1);
			tocTabHost.addTab(bookmarkTabSpec);
			
			ListView lvBookmark = (ListView) tocTabHost.findViewById(R.id.lvTOCBookmark);
			TextView tvNoBookmarkFound = (TextView) tocTabHost.findViewById(R.id.empty1);
			tvNoBookmarkFound.setText(getResources().getString(R.string.no_bookmark_found));
			lvBookmark.setEmptyView(tvNoBookmarkFound);
			
			final ArrayList<Object> itemList = new ArrayList<Object>();
			itemList.clear();
			
			// The bookmark adapter and click listener are set only when rows were found; otherwise
			// the empty view shows.
			if(getBookmarkDetails(itemList)) 
			{
				if(itemList.size()>0) 
				{
					final BookmarkAdapterEpub adapter = new BookmarkAdapterEpub(getThis(), itemList);
					lvBookmark.setAdapter(adapter);

				lvBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						BookmarkBean bean = (BookmarkBean) adapter.getItem(position);
						customViewPager.setCurrentItem(bean.getPagenumber());
					   alert.dismiss();
					}
				});
			      }
		       }
			
			TabHost.TabSpec specHigh = tocTabHost.newTabSpec(getResources().getString(R.string.notes));
			specHigh.setIndicator(getResources().getString(R.string.notes));
			specHigh.setContent(R.id.relativeLayouthl);
			tocTabHost.addTab(specHigh); 
			
			ListView highlight_listView = (ListView) tocTabHost.findViewById(R.id.lvTOCHighlight);
			TextView highemptyView = (TextView) tocTabHost.findViewById(R.id.emptyHigh);
			highemptyView.setText(getResources().getString(R.string.no_notes_found));
			highlight_listView.setEmptyView(highemptyView);
			
			ReaderDB rdb = new ReaderDB();
			itemListHL.clear();
			String book_userid = preferences.getString("bookid", "")+""+ AELUtil.getPreference(TechmaxActivity.this, "UserId", 0);
			// The returned list replaces itemListHL, which the click listener below reads by
			// position.
			itemListHL=rdb.getHighlightForToc(getThis(), book_userid);
			hladapter=null;
			if(itemListHL.size()>0) {
				hladapter = new HighLightTocAdapter(TechmaxActivity.this,itemListHL);
				highlight_listView.setAdapter(hladapter);
			   }
			
			
			highlight_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				     // forTOCHighlight makes onPageSelected run the highlight pass on arrival.
				     // Both note fields are cleared first, so a plain highlight carries no earlier
				     // note data.
				     Common.forTOCHighlight = true;
					SharedPreferences.Editor edit_Common=preferences.edit();
				     edit_Common.putString("addnotedetails", "").commit();
				     edit_Common.putString("selectedaddnotedetails", "").commit();
		           
					HighLightBean selectedhl=itemListHL.get(position);
					index=selectedhl.getChapter_id();
					
					if(selectedhl.getType()==HighLightBean.HighLightType.HIGHLIGHT) {
						customViewPager.setCurrentItem(selectedhl.getChapter_id());
					}
					else if(selectedhl.getType()==HighLightBean.HighLightType.NOTE){

						// For a note, its texts, range, id and colour are committed to preferences
						// before the jump, and the current page is then asked to show the note
						// dialog.
						edit_Common.putString("selectedaddnotedetails", selectedhl.getSelectedtext());
						edit_Common.putString("addnotedetails", selectedhl.getNotetext());
						edit_Common.putInt("high_id", selectedhl.getHigh_id());
						edit_Common.putInt("addnotestartpos", selectedhl.getStartpos());
						edit_Common.putInt("addnoteendpos", selectedhl.getEndpos());
						edit_Common.putString("colornote", selectedhl.getcolorOption());
						edit_Common.commit();
						customViewPager.setCurrentItem(selectedhl.getChapter_id());
						getThis().getCurrentSinglePage().showNoteDialog();

					}
					
					alert.dismiss();
					
				}
			});
			
			RelativeLayout rl1 = (RelativeLayout) dialogTOC.findViewById(R.id.relativeLayout1);
			RelativeLayout rl2 = (RelativeLayout) dialogTOC.findViewById(R.id.relativeLayout2);
			RelativeLayout rlhl = (RelativeLayout) dialogTOC.findViewById(R.id.relativeLayouthl);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int height = metrics.heightPixels;
			// Each tab area is the screen height less 200 px, so a 1280 px screen gives 1080 px.
			rl1.getLayoutParams().height = height - 200;
			rl2.getLayoutParams().height = height - 200;
			rlhl.getLayoutParams().height = height - 200;
			
			alert.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	
	/**
	 * Adds one BookmarkBean per row to itemList. It returns true only when at least one row was
	 * found and the loop completed without an exception.
	 */
	private boolean getBookmarkDetails(ArrayList<Object> itemList) {
		boolean state = false;
		try
		{
			DBHelper dbh = new DBHelper(getThis(), LektzDB.DB_NAME, null, LektzDB.DB_VERSION);
			SQLiteDatabase db = dbh.getReadableDatabase();
			
			String book_userid = AELUtil.getPreference(getThis(), "book_id", "")+""+AELUtil.getPreference(getThis(), "UserId", 0);
			
			Cursor c = db.rawQuery("select * from bookmark where book_id=?", new String[] { book_userid });
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					// Progress is page over total pages times 100, with at most two decimals, so
					// page 3 of 8 gives "37.5% ".
					float d1 = (float) (c.getInt(c.getColumnIndex("page_number"))) / (float) c.getInt(c.getColumnIndex("total_page")) * 100;
					   DecimalFormat dec = new DecimalFormat("##.##");
					   String titlename = dec.format(d1)+"% ";
				    // Columns are read by position, so this depends on the table's column order: 2
				    // is the page, 5 the total, 1 the chapter id, 6 the title and 4 the date.
				    addObjectToList(itemList, c.getInt(2), c.getInt(5),c.getInt(1),c.getString(6), titlename,c.getString(4));
				} while (c.moveToNext());
				state = true;
			}
			c.close();
			db.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}


	private void addObjectToList( ArrayList<Object> itemList, int pagenumber, int total_pages,int chapter_id,String chapter_title,String titlename, String date_and_time) 
	{
		try
		{
			BookmarkBean bean = new BookmarkBean();
			bean.setPagenumber(pagenumber);
			bean.setTotalpage(total_pages);
			bean.setChapterid(chapter_id);
			bean.setChapter_title(chapter_title);
			bean.setTitlename(titlename);
			bean.setDattime(date_and_time);
			itemList.add(bean);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Starts the dictionary app for the text if any activity handles SEARCH_ACTION, in a
	 * non-fullscreen window of height 700 at the bottom of the screen. Otherwise it asks whether
	 * to open the app's store page.
	 */
	public void isIntentAvailable(String text) {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent(SEARCH_ACTION);
		intent.putExtra(EXTRA_QUERY, text);
		intent.putExtra(EXTRA_FULLSCREEN, false);
		intent.putExtra(EXTRA_HEIGHT, 700);
		intent.putExtra(EXTRA_GRAVITY, Gravity.BOTTOM);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && list.size() > 0) {
			startActivity(intent);
		} else {
			Log.d("demo", "Intent is not available!");
			AlertDialog.Builder dict_build = new AlertDialog.Builder(getThis());
	        dict_build.setTitle("Alert");
	        dict_build.setMessage("Do you want to install dictionary ?").setPositiveButton("Ok",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,int which) 
	                    {
	                    	Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id="+"com.socialnmobile.colordict&hl=en"));
							startActivity(intent);
	                    	}
	               
	                 	}).
	             setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int which) {           
	                 dialog.dismiss();
	             }
	         }).create().show();
			
		}
	}
}
