/*
 * Shows a fixed-layout book as two-page spreads in a pager, with a thumbnail strip, a thumbnail
 * grid and a read-aloud control over it. onCreate runs initUI, then actionUI, sets paging by
 * orientation, rescales the static Common page sizes in initialScaleCalculation, collects chapter
 * IDs and starts ThumbnailCreationAsync. That task loads each spread's pages into two small
 * WebViews, draws their container into a PNG per spread and refreshes both thumbnail adapters.
 * Every touch passes through dispatchTouchEvent to a gesture detector and a pinch detector, which
 * act on the current DoublePageFragment found by its pager tag. State shared across these paths
 * lives in Common (viewingPage, arrFixedLayoutTOC, page sizes) and in the CAN_CAPTURE_THUMBNAIL
 * flag, which every exit path clears.
 */
package com.minodex.techmax.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.minodex.techmax.bean.ContentBean;
import com.minodex.techmax.customviews.CustomViewPager;
import com.minodex.techmax.customviews.CustomWebView;
import com.minodex.techmax.customviews.HorizontalListView;
import com.minodex.techmax.fragment.DoublePageFragment;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FixedLayoutActivity extends FragmentActivity {

	private LinearLayout llInitialScaleContainer;
	private HorizontalListView hlvThumbnailView;
	private WebView webViewThumbnailOne, webViewThumbnailTwo;
	private TextView tvPageNumber, tvBookTitle;
	private CustomViewPager customViewPager;
	private ImageView ivFixedlayoutGridMenu, ivFixedlayoutTOCMenu,
			ivFixedlayoutBookmarkMenu, ivReadAloud, ivBack;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleGestureDetector;
	private ProgressBar pbLoadBookProgress;
	private LinearLayout llThumbnailContainer;
	/**
	 * Page size copied from Common after initialScaleCalculation has rescaled it; initUI zeroes it
	 * first, and onCreate sets it only after the rescale.
	 */
	private int initialWebViewWidth, initialWebViewHeight;
	/**
	 * Size in pixels of one page's thumbnail, with the height fixed at 80dp;
	 * initialScaleCalculation sets these after the adapters exist, so the adapters and the capture
	 * task read them only later, at draw or pre-execute time.
	 */
	public int thumbnailWidth, thumbnailHeight;

	private RelativeLayout rvFixedlayoutHeader, rvThumbnailViewContainer;

	private ViewFlipper vfFixedlayoutMenu;
	/**
	 * One path per spread, index i giving thubnailFolderPath + i + ".png"; the grid's count
	 * follows this list's size, whether or not the file exists yet.
	 */
	private ArrayList<String> arrListThumbnails = new ArrayList<String>();
	/**
	 * Read by the capture loop before each spread; the back button, onBackPressed and
	 * onConfigurationChanged clear it, so later spreads are skipped once the screen is left.
	 */
	private boolean CAN_CAPTURE_THUMBNAIL;
	private boolean boolPageOneLoaded;
	private boolean boolPageTwoLoaded;
	/**
	 * Written by navigatePage for direction 1 and by onFling; navigatePage keeps its direction-2
	 * result in a local of the same name.
	 */
	public int pageToShow;
	private double zoomHeightFactor;
	/**
	 * Holds 1 or 2, the same codes navigatePage takes; onCreate sets 1 for "ar" books and 2
	 * otherwise, and onFling updates it on each page turn.
	 */
	public int swipeDirection = 0;
	public String mediaOverPath = "";
	public String chapterpath = "";
	/**
	 * Starts at 0.0f; the first pinch step adds or subtracts 0.1 and is then clamped up to 1.0, so
	 * the zoom level always lies in [1.0, 3.0].
	 */
	private float currentScaleSize;

	private DoublePageFragment doublePageFragment;
	private DoublePageAdapter doublePageAdapter;
	private ThumbnailListAdapter thumbnailListAdapter;
	private ThumbnailGridAdapter thumbnailGridAdapter;
	public static int startmp, endmp;
	private boolean hasAudio;
	private ArrayList<String> mediaUrl = new ArrayList<String>();
	/**
	 * Filled by startLoadingProcess from Common.bookContents; it stays null if that method failed
	 * before creating the array.
	 */
	private String[] chapterIDs;
	private GridView gvFixedlayoutThumbnailGrid;

	public String getChapterpath() {
		return chapterpath;
	}

	public void setChapterpath(String chapterpath) {
		this.chapterpath = chapterpath;
	}

	public boolean isHasAudio() {
		return hasAudio;
	}

	public void setHasAudio(boolean hasAudio) {
		this.hasAudio = hasAudio;
	}

	public double getZoomHeightFactor() {
		return zoomHeightFactor;
	}

	public void setZoomHeightFactor(double zoomHeightFactor) {
		this.zoomHeightFactor = zoomHeightFactor;
	}

	/**
	 * Makes the grid re-decode every thumbnail file, so spreads written since the last draw
	 * appear.
	 */
	public void updateThumbnailStatus() {
		thumbnailGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Indexes chapterIDs directly, so a position outside the loaded chapters throws.
	 */
	public String getChapterId(int position) {
		return chapterIDs[position];
	}

	/**
	 * Overload taking a View visibility constant; the boolean overload below changes the icon and
	 * tag instead.
	 */
	public void setReadAloudState(int visibility) {
		ivReadAloud.setVisibility(visibility);
	}

	public ImageView getReadAloud() {
		return ivReadAloud;
	}

	/**
	 * The tag set here is the state the read-aloud click listener cycles through; stopping also
	 * hides the page number, thumbnail strip and header.
	 */
	public void setReadAloudState(boolean isPlaying) {
		if (isPlaying == true) {
			ivReadAloud.setTag("pause");
			ivReadAloud.setImageResource(R.drawable.pause_icon_fixedlayout);
		} else {
			ivReadAloud.setTag("play");
			ivReadAloud.setImageResource(R.drawable.play_icon_fixedlayout);
			tvPageNumber.setVisibility(View.INVISIBLE);
			rvThumbnailViewContainer.setVisibility(View.INVISIBLE);
			rvFixedlayoutHeader.setVisibility(View.INVISIBLE);
		}
	}

	public int getCurrentItem() {
		return customViewPager.getCurrentItem();
	}

	/**
	 * Minimum horizontal distance in pixels between a fling's first and last events for onFling to
	 * turn a page.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before initUI looks up its views.
		setContentView(R.layout.activity_fixedlayout);

		initUI();
		// actionUI attaches listeners to views that initUI has just looked up, so the order
		// matters.
		actionUI();

		// In orientation 0 the pager does not page by itself; onFling turns pages through the
		// fragment instead.
		if (AELUtil.getOrientation(getThis()) == 0) {
			customViewPager.setPagingEnabled(false);
		} else {
			customViewPager.setPagingEnabled(true);
		}

		// Must run before the thumbnail task starts: onPreExecute sizes the capture WebViews from
		// thumbnailWidth and thumbnailHeight, and the next lines copy the sizes it rescales.
		initialScaleCalculation();

		startLoadingProcess();
		initialWebViewWidth = Common.widthOfHTMLFixedLayout;
		initialWebViewHeight = Common.heightOfHTMLFixedLayout;
		CAN_CAPTURE_THUMBNAIL = true;

		// execute runs onPreExecute on this thread before returning, then doInBackground on a
		// worker thread.
		new ThumbnailCreationAsync().execute();

		pbLoadBookProgress.setVisibility(View.INVISIBLE);
		customViewPager.setAdapter(doublePageAdapter);
		// Restores the last viewed spread; for "ar" books initUI has already set viewingPage to
		// the last spread index.
		customViewPager.setCurrentItem(Common.viewingPage);

		if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
			// size/2 + 1 equals the adapter count, one past the last index, and ViewPager clamps
			// it to the last spread; with 7 entries it asks for 4 and shows 3.
			customViewPager.setCurrentItem(Common.arrFixedLayoutTOC.size() / 2 + 1);
			swipeDirection = 1;
		} else {
			swipeDirection = 2;
		}

	}

	/**
	 * Gives the inner and anonymous classes a reference to this activity.
	 */
	private FixedLayoutActivity getThis() {
		return this;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The event reaches the views first, then both detectors; exceptions from any of them are
		// printed and dropped, and false is always returned to the caller.
		try {
			super.dispatchTouchEvent(ev);
			gestureDetector.onTouchEvent(ev);
			scaleGestureDetector.onTouchEvent(ev);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return false;

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initUI() {
		gvFixedlayoutThumbnailGrid = (GridView) findViewById(R.id.gvFixedlayoutThumbnailGrid);
		tvPageNumber = (TextView) findViewById(R.id.tvPageNumber);
		// The resource id is spelled ivReadAload in the layout.
		ivReadAloud = (ImageView) findViewById(R.id.ivReadAload);
		initialWebViewHeight = 0;
		initialWebViewWidth = 0;

		ivBack = (ImageView) findViewById(R.id.ivBack);

		tvBookTitle = (TextView) findViewById(R.id.tvBookTitle);
		tvBookTitle.setText(AELUtil.getPreference(FixedLayoutActivity.this, "bookname", "Unknown"));
		webViewThumbnailOne = (CustomWebView) findViewById(R.id.webViewThumbnailOne);
		webViewThumbnailTwo = (CustomWebView) findViewById(R.id.webViewThumbnailTwo);
		// Overview mode, a wide viewport and an initial scale of 1 zoom each page out to fill the
		// thumbnail-sized WebView.
		webViewThumbnailOne.getSettings().setLoadWithOverviewMode(true);
		webViewThumbnailTwo.getSettings().setLoadWithOverviewMode(true);

		webViewThumbnailOne.getSettings().setUseWideViewPort(true);
		webViewThumbnailTwo.getSettings().setUseWideViewPort(true);

		webViewThumbnailOne.setInitialScale(1);
		webViewThumbnailTwo.setInitialScale(1);

		webViewThumbnailOne.setHorizontalScrollBarEnabled(false);
		webViewThumbnailTwo.setHorizontalScrollBarEnabled(false);

		webViewThumbnailOne.setVerticalScrollBarEnabled(false);
		webViewThumbnailTwo.setVerticalScrollBarEnabled(false);

		webViewThumbnailOne.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webViewThumbnailTwo.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Consuming every touch keeps the capture WebViews from scrolling or zooming between
		// loads.
		webViewThumbnailOne.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				return true;
			}
		});

		webViewThumbnailTwo.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				return true;
			}
		});

		// Each page load marks its flag and clears the cache.
		webViewThumbnailOne.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				boolPageOneLoaded = true;
				view.clearCache(true);
			}
		});

		webViewThumbnailTwo.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				boolPageTwoLoaded = true;
				view.clearCache(true);
			}
		});

		llInitialScaleContainer = (LinearLayout) findViewById(R.id.llInitialScaleContainer);
		llThumbnailContainer = (LinearLayout) findViewById(R.id.llThumbnailContainer);
		// Both detectors are fed only from dispatchTouchEvent.
		gestureDetector = new GestureDetector(FixedLayoutActivity.this, new ZoomedScrollDetector());
		scaleGestureDetector = new ScaleGestureDetector(FixedLayoutActivity.this, new PinchZoomDetector());

		pbLoadBookProgress = (ProgressBar) findViewById(R.id.pbLoadBookProgress);

		rvThumbnailViewContainer = (RelativeLayout) findViewById(R.id.rvThumbnailViewContainer);
		rvFixedlayoutHeader = (RelativeLayout) findViewById(R.id.rvFixedlayoutHeader);

		thumbnailListAdapter = new ThumbnailListAdapter(getThis());
		hlvThumbnailView = (HorizontalListView) findViewById(R.id.hlvThumbnailView);
		// "ar" books start on the last spread because the order is reversed; with 7 entries the
		// count is 4 and viewingPage becomes 3.
		if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
			Common.viewingPage = thumbnailListAdapter.getCount() - 1;
		}
		hlvThumbnailView.setAdapter(thumbnailListAdapter);

		// The grid shows each spread's thumbnail file, blank until ThumbnailCreationAsync draws it.
		thumbnailGridAdapter = new ThumbnailGridAdapter(getThis());
		// Paths are added in spread order; the grid adapter reverses the lookup itself for "ar"
		// books.
		for (int i = 0; i < thumbnailListAdapter.getCount(); i++)
			arrListThumbnails.add(Common.thubnailFolderPath + i + ".png");
		gvFixedlayoutThumbnailGrid.setAdapter(thumbnailGridAdapter);
		customViewPager = (CustomViewPager) findViewById(R.id.customViewPager);
		// Keeping three spreads alive on each side lets getActiveFragment find neighbouring
		// fragments by tag.
		customViewPager.setOffscreenPageLimit(3);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		doublePageAdapter = new DoublePageAdapter(getSupportFragmentManager());

		ivFixedlayoutGridMenu = (ImageView) findViewById(R.id.ivFixedlayoutGridMenu);
		ivFixedlayoutTOCMenu = (ImageView) findViewById(R.id.ivFixedlayoutTOCMenu);
		ivFixedlayoutBookmarkMenu = (ImageView) findViewById(R.id.ivFixedlayoutBookmarkMenu);

		// Its children 0, 1 and 2 are the grid, table of contents and bookmark panels, chosen by
		// the three menu buttons below.
		vfFixedlayoutMenu = (ViewFlipper) findViewById(R.id.vfFixedlayoutMenu);

	}

	private void actionUI() {

		// The strip position is used directly as the pager index; only the image drawn for it is
		// reversed in "ar" books.
		hlvThumbnailView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				customViewPager.setCurrentItem(position);
				Common.viewingPage = position;
			}
		});

		// Each menu button shows its own flipper child, marks itself with the selected drawable
		// and gives the other two a flat background colour.
		ivFixedlayoutGridMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vfFixedlayoutMenu.setDisplayedChild(0);
				ivFixedlayoutGridMenu.setBackgroundResource(R.drawable.fixedlayout_selected_menu);
				ivFixedlayoutTOCMenu.setBackgroundColor(Color.parseColor("#222222"));
				ivFixedlayoutBookmarkMenu.setBackgroundColor(Color.parseColor("#222222"));
			}
		});

		ivFixedlayoutTOCMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vfFixedlayoutMenu.setDisplayedChild(1);
				ivFixedlayoutGridMenu.setBackgroundColor(Color.parseColor("#222222"));
				ivFixedlayoutTOCMenu.setBackgroundResource(R.drawable.fixedlayout_selected_menu);
				ivFixedlayoutBookmarkMenu.setBackgroundColor(Color.parseColor("#222222"));
			}
		});

		ivFixedlayoutBookmarkMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vfFixedlayoutMenu.setDisplayedChild(2);
				ivFixedlayoutGridMenu.setBackgroundColor(Color.parseColor("#222222"));
				ivFixedlayoutTOCMenu
						.setBackgroundColor(Color.parseColor("#222222"));
				ivFixedlayoutBookmarkMenu
						.setBackgroundResource(R.drawable.fixedlayout_selected_menu);
			}
		});

		// The tag cycles play to pause, pause to continue, continue to pause; only the first step
		// hides the page number, strip and header.
		ivReadAloud.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ivReadAloud.getTag().equals("play")) {
					ivReadAloud.setTag("pause");
					ivReadAloud
							.setImageResource(R.drawable.pause_icon_fixedlayout);
					tvPageNumber.setVisibility(View.INVISIBLE);
					rvThumbnailViewContainer.setVisibility(View.INVISIBLE);
					rvFixedlayoutHeader.setVisibility(View.INVISIBLE);
				} else if (ivReadAloud.getTag().equals("pause")) {
					ivReadAloud.setTag("continue");
					ivReadAloud.setImageResource(R.drawable.play_icon_fixedlayout);
				} else if (ivReadAloud.getTag().equals("continue")) {
					ivReadAloud.setTag("pause");
					ivReadAloud.setImageResource(R.drawable.pause_icon_fixedlayout);
				}

			}

		});

		// Stops thumbnail capture and resets viewingPage, so the next opening starts at spread 0.
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CAN_CAPTURE_THUMBNAIL = false;
				getThis().finish();
				Common.viewingPage = 0;
			}
		});

	}

	/**
	 * Direction 1 moves back one spread, 2 moves forward one, and any other value does nothing.
	 * Reaching spread 0 resets that fragment with initialState; trying to go before it shows a
	 * toast, resets the current fragment and sets pageToShow to 0.
	 */
	public void navigatePage(int direction) {
		if (direction == 1) {
			this.pageToShow = this.getItem(-1);
			if (this.pageToShow >= 0) {
				this.customViewPager.setCurrentItem(this.pageToShow, true);
				if (this.pageToShow == 0) {
					this.doublePageFragment = (DoublePageFragment) doublePageAdapter
							.getActiveFragment(this.customViewPager,
									this.customViewPager.getCurrentItem());
					this.doublePageFragment.initialState();
				}
			} else {
				Toast.makeText(getThis(), this.getResources().getString(R.string.firstPage), Toast.LENGTH_SHORT)
						.show();
				this.doublePageFragment = (DoublePageFragment) doublePageAdapter
						.getActiveFragment(this.customViewPager,
								this.customViewPager.getCurrentItem());
				this.doublePageFragment.initialState();
				this.pageToShow = 0;
			}

		} else if (direction == 2) {
			int pageToShow = this.getItem(+1);
			// The next spread must be below the adapter count; past the last one, only a toast is
			// shown.
			if (pageToShow < this.customViewPager.getAdapter().getCount()) {
				this.customViewPager.setCurrentItem(pageToShow, true);
				if (pageToShow == 0) {
					this.doublePageFragment = (DoublePageFragment) doublePageAdapter
							.getActiveFragment(this.customViewPager,
									this.customViewPager.getCurrentItem());
					this.doublePageFragment.initialState();
				}

			} else {
				Toast.makeText(getThis(), this.getResources().getString(R.string.lastPage), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Returns the current spread index shifted by i, with no bounds check; callers compare it to
	 * the range themselves.
	 */
	private int getItem(int i) {
		return customViewPager.getCurrentItem() + i;

	}

	/**
	 * Supplies one DoublePageFragment per spread, told only its index; size/2 + 1 spreads gives 6
	 * for 10 entries and 1 for 0 or 1 entry.
	 */
	public class DoublePageAdapter extends FragmentPagerAdapter {

		private FragmentManager fManager;

		public DoublePageAdapter(FragmentManager fm) {
			super(fm);
			this.fManager = fm;
		}

		@Override
		public int getCount() {
			return (Common.arrFixedLayoutTOC.size() / 2) + 1;
		}

		@Override
		public Fragment getItem(int position) {
			DoublePageFragment fragment = new DoublePageFragment();
			fragment.setPageIndex(position);
			return fragment;
		}

		/**
		 * Rebuilds the tag FragmentPagerAdapter gives its fragments, "android:switcher:<pager
		 * id>:<position>", and returns null if that fragment is not attached.
		 */
		public Fragment getActiveFragment(ViewPager container, int position) {
			String name = makeFragmentName(container.getId(), position);
			return fManager.findFragmentByTag(name);
		}

		private String makeFragmentName(int viewId, int index) {
			return "android:switcher:" + viewId + ":" + index;
		}
	}

	/**
	 * Copies each content bean's ID into chapterIDs by index; an exception is printed and the
	 * array may be left null or partly filled.
	 */
	public void startLoadingProcess() {

		try {
			chapterIDs = new String[Common.bookContents.size()];
			for (int i = 0; i < Common.bookContents.size(); i++) {
				ContentBean contentBean = (ContentBean) Common.bookContents.get(i);
				chapterIDs[i] = contentBean.getID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Besides finishing, stops thumbnail capture and resets viewingPage to 0 for the next opening.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		customViewPager = null;
		CAN_CAPTURE_THUMBNAIL = false;
		finish();
		Common.viewingPage = 0;
	}

	/**
	 * Changes the zoom by a fixed 0.1 per scale event, whatever the event's size: three growing
	 * events take 1.0 to 1.3, and a shrinking event at 1.05 falls to 0.95 and is clamped to 1.0. A
	 * scale factor of exactly 1.0 counts as shrinking.
	 */
	class PinchZoomDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// A pinch hides the strip, header and page number if they are shown.
			if (rvThumbnailViewContainer.getVisibility() == View.VISIBLE) {
				rvThumbnailViewContainer.setVisibility(View.INVISIBLE);
				rvFixedlayoutHeader.setVisibility(View.INVISIBLE);
				tvPageNumber.setVisibility(View.INVISIBLE);
			}

			float scaledSize = detector.getScaleFactor();
			if (scaledSize > 1.0f) {
				scaledSize = 0.1f;
			} else {
				scaledSize = -0.1f;
			}
			currentScaleSize = currentScaleSize + scaledSize;

			if (currentScaleSize < 1.0f) {
				currentScaleSize = 1.0f;
			}
			if (currentScaleSize > 3.0f) {
				currentScaleSize = 3.0f;
			}

			doublePageFragment = (DoublePageFragment) doublePageAdapter
					.getActiveFragment(customViewPager,
							customViewPager.getCurrentItem());

			// Below Honeycomb the level is tracked but never handed to the fragment.
			if (Common.CURRENT_API_LEVEL >= Build.VERSION_CODES.HONEYCOMB) {
				doublePageFragment.setCurrentScale(currentScaleSize);
				// While zoomed, paging is locked so drags scroll the page; at 1.0 paging returns
				// and the fragment is reset to its initial state.
				if (doublePageFragment.isZoomed()) {
					customViewPager.setPagingEnabled(false);

				} else {
					customViewPager.setPagingEnabled(true);
					doublePageFragment.initialState();
				}
			}

			return super.onScale(detector);

		}
	}

	public int getInitialScaleWidth() {
		return initialWebViewWidth;
	}

	public void setInitialScaleWidth(int initialWebViewWidth) {
		this.initialWebViewWidth = initialWebViewWidth;
	}

	public int getInitialScaleHeight() {
		return initialWebViewHeight;
	}

	public void setInitialScaleHeight(int initialWebViewHeight) {
		this.initialWebViewHeight = initialWebViewHeight;
	}

	/**
	 * Shows one thumbnail per spread in the horizontal strip, read from the PNG the capture task
	 * wrote for it.
	 */
	public class ThumbnailListAdapter extends BaseAdapter {

		Context context;

		public ThumbnailListAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return (Common.arrFixedLayoutTOC.size() / 2) + 1;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated and its file decoded on every call; convertView is not reused.
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View thumbnailView = li.inflate(R.layout.view_fixedlalyout_thumbnail_list, null);

			ImageView ivThumbnail = (ImageView) thumbnailView.findViewById(R.id.ivThumbnail);
			ImageView ivBookmark = (ImageView) thumbnailView.findViewById(R.id.ivBookmark);

			// Highlights the spread currently being viewed.
			if (Common.viewingPage == position) {
				ivThumbnail.setBackgroundColor(Color.parseColor("#00CCFF"));
			}

			RelativeLayout.LayoutParams paramsOne = (RelativeLayout.LayoutParams) ivThumbnail.getLayoutParams();
			paramsOne.height = thumbnailHeight;
			// A spread holds two pages, so its image is twice one page's thumbnail width; margins
			// are raw pixels.
			paramsOne.width = thumbnailWidth * 2;
			paramsOne.setMargins(50, 25, 25, 0);
			ivThumbnail.setLayoutParams(paramsOne);
			ivThumbnail.invalidate();
			Bitmap image;
			// "ar" strips read files in reverse: with 4 spreads, position 0 shows file 3.
			if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
				image = getThumbnail(getCount() - position - 1);
			} else {
				image = getThumbnail(position);
			}

			// The decoded image is null until the capture task has written that spread, so a
			// placeholder is shown.
			if (image != null) {
				ivThumbnail.setImageBitmap(image);
			} else {
				ivThumbnail.setImageResource(R.drawable.no_thumbnail);
			}
			return thumbnailView;
		}

		/**
		 * BitmapFactory.decodeFile returns null for a missing or unreadable file; other exceptions
		 * are printed and also give null.
		 */
		private Bitmap getThumbnail(int position) {
			Bitmap bitmapImage = null;
			try {
				bitmapImage = BitmapFactory.decodeFile(Common.thubnailFolderPath + position + ".png");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return bitmapImage;
		}
	}

	/**
	 * Fills the grid with one image per path in arrListThumbnails, so it has the same spread count
	 * as the strip.
	 */
	public class ThumbnailGridAdapter extends BaseAdapter {

		Context context;

		public ThumbnailGridAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return arrListThumbnails.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View thumbnailView = li.inflate(R.layout.view_fixedlalyout_thumbnail_grid, null);

			ImageView ivThumbnailImage = (ImageView) thumbnailView.findViewById(R.id.ivThumbnailImage);

			Bitmap image;
			// Reversed lookup for "ar" books; a missing file decodes to null and leaves the cell
			// empty.
			if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
				image = BitmapFactory.decodeFile(arrListThumbnails.get(arrListThumbnails.size() - 1 - position));
				ivThumbnailImage.setImageBitmap(image);
			} else {
				image = BitmapFactory.decodeFile(arrListThumbnails.get(position));
				ivThumbnailImage.setImageBitmap(image);
			}

			return thumbnailView;
		}
	}

	/**
	 * Inflates one table-of-contents row per thumbnail path, with no data bound to it.
	 */
	public class FixedlayoutTOCAdapter extends BaseAdapter {

		Context context;

		public FixedlayoutTOCAdapter(Context c) {
			context = c;
		}

		@Override
		public int getCount() {
			return arrListThumbnails.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View thumbnailView = li.inflate(R.layout.view_fixedlayout_toc_item, null);
			return thumbnailView;
		}

	}

	/**
	 * For each spread from a start index, loads its pages on the main thread, waits four seconds,
	 * draws the container on the main thread, writes the PNG and refreshes both adapters.
	 */
	private class ThumbnailCreationAsync extends AsyncTask<Void, Void, Void> {

		/**
		 * Counts every file already in the thumbnail folder; it decides where capture resumes.
		 */
		private int alreadyExistingPages;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Both WebViews share this one params object: a single page's thumbnail width and the
			// thumbnail height less 3 pixels.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webViewThumbnailOne.getLayoutParams();

			params.height = thumbnailHeight - 3;
			params.width = thumbnailWidth;

			webViewThumbnailOne.setLayoutParams(params);

			webViewThumbnailTwo.setLayoutParams(params);

			try {
				// listFiles returns null when the folder is missing, which throws here and leaves
				// the count at 0.
				alreadyExistingPages = new File(Common.thubnailFolderPath).listFiles().length;
			} catch (Exception exception) {
				exception.printStackTrace();
				alreadyExistingPages = 0;
			}

		}

		@Override
		protected Void doInBackground(Void... voids) {

			int totalPages = 0;

			// One thumbnail per spread, as in the adapters: 7 entries give 4 spreads and 8 entries
			// give 5 spreads.
			totalPages = (Common.arrFixedLayoutTOC.size() / 2) + 1;

			// With more than one file present, capture resumes at the last existing index after a
			// one-second pause: 3 files start the loop at spread 2. With 0 or 1 file it starts at
			// spread 0.
			if (alreadyExistingPages > 1) {
				alreadyExistingPages--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				alreadyExistingPages = 0;
			}

			for (int i = alreadyExistingPages; i < totalPages; i++) {
				try {
					// When the flag is cleared the remaining iterations do nothing, so the loop
					// ends quickly.
					if (CAN_CAPTURE_THUMBNAIL) {
						// The WebViews load and the container is drawn on the main thread only.
						final int spread = i;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadThumbnail(spread);
							}
						});

						// Wait for the pages to render before capturing
						Thread.sleep(4000);
						File file = new File(Common.thubnailFolderPath + i + ".png");
						// The FutureTask runs on the main thread; get blocks this worker until the
						// drawing is done and rethrows its failure as an ExecutionException, which
						// the catch below prints.
						FutureTask<Bitmap> capture = new FutureTask<Bitmap>(new Callable<Bitmap>() {
							@Override
							public Bitmap call() {
								return getBitmapFromView();
							}
						});
						runOnUiThread(capture);
						storeBitmap(file, capture.get());
						// Triggers onProgressUpdate on the main thread, after this spread's file
						// is written.
						publishProgress();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Both views decode their files on each draw, so refreshing them picks up the new PNG.
			thumbnailListAdapter.notifyDataSetChanged();
			updateThumbnailStatus();
			super.onProgressUpdate(values);
		}

		/**
		 * Spread 0 holds entry 0 alone, with a blank page beside it. Spread p >= 1 holds entries
		 * 2p-1 and 2p, so spread 3 shows entries 5 and 6. With an even count the last spread holds the
		 * last entry beside a blank page. When bookLang is not "en", the two WebViews swap sides.
		 */
		private void loadThumbnail(int position) {
			try {
				if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("en")) {
					if (position == 0) {
						webViewThumbnailOne.loadUrl("about:blank");
						webViewThumbnailTwo.loadUrl("file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(0).getValue());
					} else if (position == 1) {
						webViewThumbnailOne.loadUrl("file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(1).getValue());
						webViewThumbnailTwo.loadUrl(Common.arrFixedLayoutTOC.size() == 2 ? "about:blank"
								: "file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(2).getValue());
					} else {
						webViewThumbnailOne.loadUrl("file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(position * 2 - 1).getValue());
						webViewThumbnailTwo.loadUrl(Common.arrFixedLayoutTOC.size() == position * 2 ? "about:blank"
								: "file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(position * 2).getValue());
					}
				} else {
					if (position == 0) {
						webViewThumbnailOne.loadUrl("file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(0).getValue());
						webViewThumbnailTwo.loadUrl("about:blank");
					} else if (position == 1) {
						webViewThumbnailOne.loadUrl(Common.arrFixedLayoutTOC.size() == 2 ? "about:blank"
								: "file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(2).getValue());
						webViewThumbnailTwo.loadUrl("file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(1).getValue());
					} else {
						webViewThumbnailOne.loadUrl(Common.arrFixedLayoutTOC.size() == position * 2 ? "about:blank"
								: "file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(position * 2).getValue());
						webViewThumbnailTwo.loadUrl("file:///" + Common.strFixedLayoutContentsPath +
								Common.arrFixedLayoutTOC.get(position * 2 - 1).getValue());
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		/**
		 * Draws the container holding both WebViews into a bitmap of its current size; it touches
		 * views, so it must run on the main thread, and a zero width or height makes createBitmap
		 * throw.
		 */
		public Bitmap getBitmapFromView() {
			// Define a bitmap with the same size as the view
			Bitmap returnedBitmap = Bitmap.createBitmap(llThumbnailContainer.getWidth(),
					llThumbnailContainer.getHeight(), Bitmap.Config.ARGB_8888);
			// Bind a canvas to it
			Canvas canvas = new Canvas(returnedBitmap);
			// Get the view's background
			Drawable bgDrawable = llThumbnailContainer.getBackground();
			if (bgDrawable != null) {
				// has background drawable, then draw it on the canvas
				bgDrawable.draw(canvas);
			} else {
				// does not have background drawable, then draw white background
				// on the canvas
				canvas.drawColor(Color.WHITE);
			}
			// draw the view on the canvas
			llThumbnailContainer.draw(canvas);
			// return the bitmap
			return returnedBitmap;
		}

		/**
		 * Creates only the immediate parent folder and never overwrites an existing file; PNG is
		 * lossless, so the quality value 70 is ignored.
		 */
		private void storeBitmap(File file, Bitmap bitmap) {
			try {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdir();
				}
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
					out.flush();
					out.close();
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Only fling, scroll and single tap up act; every handler returns false, so nothing is marked
	 * consumed.
	 */
	private class ZoomedScrollDetector implements GestureDetector.OnGestureListener,
			GestureDetector.OnDoubleTapListener {

		@Override
		public boolean onDoubleTap(MotionEvent event) {

			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {

			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent event) {

			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings starting above a 100dp band at the bottom hide the chrome: on a
			// 1920-pixel-high screen at density 2 the band starts at 1720, so a fling from y =
			// 1800 keeps it.
			if (AELUtil.getDeviceHeight(getThis()) - AELUtil.dpToPx(getThis(), 100) > e1.getY()) {
				tvPageNumber.setVisibility(View.INVISIBLE);
				rvThumbnailViewContainer.setVisibility(View.INVISIBLE);
				rvFixedlayoutHeader.setVisibility(View.INVISIBLE);
			}

			doublePageFragment = (DoublePageFragment) doublePageAdapter.getActiveFragment(customViewPager,
					customViewPager.getCurrentItem());
			// Flings turn pages only while the thumbnail strip is hidden. In orientation 0 the
			// pager's own paging is off, and the fragment turns the page itself. A rightward fling
			// longer than SWIPE_MIN_DISTANCE is direction 1, a leftward one direction 2.
			if (rvThumbnailViewContainer.getVisibility() == View.INVISIBLE) {
				if (AELUtil.getOrientation(getThis()) == 0) {
					customViewPager.setPagingEnabled(false);
					if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
						if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("en")) {

							doublePageFragment.swipePage(1);
							swipeDirection = 1;
						} else {
							// navigatePage acts only on 1 or 2, so at the last spread this goes
							// back with 2 or 3 entries, forward with 4 or 5, and does nothing
							// otherwise.
							if (pageToShow == Common.arrFixedLayoutTOC.size() / 2) {
								pageToShow = Common.arrFixedLayoutTOC.size() / 2;
								swipeDirection = 1;
								navigatePage(Common.arrFixedLayoutTOC.size() / 2);
							} else {
								doublePageFragment.swipePage(1);
								swipeDirection = 1;
							}
						}
					} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
						if (!AELUtil.getPreference(getThis(), "bookLang", "en").equals("en")) {
							doublePageFragment.swipePage(2);
							swipeDirection = 2;
							AELUtil.log("PAGE: " + pageToShow);
						} else {
							// At spread 0 the leftward fling moves forward through navigatePage;
							// pageToShow is set to 1 here because navigatePage does not update it
							// for direction 2.
							if (pageToShow == 0) {
								pageToShow = 1;
								swipeDirection = 2;
								navigatePage(2);
							} else {
								doublePageFragment.swipePage(2);
								swipeDirection = 2;
							}
						}
					}
				} else {
					if (!doublePageFragment.isZoomed()) {
						if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
						} else {
						}
					}
				}

				// Syncs viewingPage with the pager, then warns at the ends; the last index is
				// size/2, and the first and last labels swap for books not in "en".
				Common.viewingPage = getCurrentItem();
				int totalPages = Common.arrFixedLayoutTOC.size() / 2;

				if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("en")) {
					if (totalPages == Common.viewingPage) {
						Toast.makeText(getThis(), getResources().getString(R.string.lastPage), Toast.LENGTH_SHORT)
								.show();
					}

					if (Common.viewingPage == 0) {
						Toast.makeText(getThis(), getResources().getString(R.string.firstPage), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					if (totalPages == Common.viewingPage) {
						Toast.makeText(getThis(), getResources().getString(R.string.firstPage), Toast.LENGTH_SHORT)
								.show();
					}

					if (Common.viewingPage == 0) {
						Toast.makeText(getThis(), getResources().getString(R.string.lastPage), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent event) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Passes scroll distances to the fragment only while it is zoomed on Honeycomb or
			// later; the casts drop fractions of a pixel.
			doublePageFragment = (DoublePageFragment) doublePageAdapter.getActiveFragment(customViewPager,
					customViewPager.getCurrentItem());
			if (Common.CURRENT_API_LEVEL >= Build.VERSION_CODES.HONEYCOMB) {
				if (doublePageFragment.isZoomed()) {
					doublePageFragment.scrollZoomedView((int) distanceX, (int) distanceY);
				}
			}

			return false;
		}

		@Override
		public void onShowPress(MotionEvent event) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// Taps in the top 50dp are ignored, which is 100 pixels at density 2.
			if (AELUtil.dpToPx(getThis(), 50) < e.getY()) {

				thumbnailListAdapter.notifyDataSetChanged();
				hlvThumbnailView.setSelection(Common.viewingPage);
				int currentIndex = customViewPager.getCurrentItem();
				// Counts pages as two per spread minus two: 7 entries give 4 spreads and a total
				// of 6. Spread 0 is labelled 1 and spread k is labelled 2k, so spread 3 reads "6
				// of 6".
				int totalPages = (customViewPager.getAdapter().getCount() * 2) - 2;

				doublePageFragment = (DoublePageFragment) doublePageAdapter
						.getActiveFragment(customViewPager, customViewPager
								.getCurrentItem());

				if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("en")) {
					if (currentIndex == 0) {
						tvPageNumber.setText("1 of " + totalPages);
					} else {
						tvPageNumber.setText((currentIndex * 2) + " of " + totalPages);
					}
				} else {
					if (currentIndex == 0) {
						// Same numbers as the branch above, with different separator text.
						tvPageNumber.setText("1 \u00d9\u2026\u00d9\u2020 " + totalPages);
					} else {
						tvPageNumber.setText((currentIndex * 2) + " \u00d9\u2026\u00d9\u2020 " + totalPages);
					}
				}

				// A tap toggles the chrome. Showing it turns paging off. Hiding it restores paging
				// as onCreate sets it: off in orientation 0, on otherwise.
				if (rvThumbnailViewContainer.getVisibility() == View.VISIBLE) {
					tvPageNumber.setVisibility(View.INVISIBLE);
					rvThumbnailViewContainer.setVisibility(View.INVISIBLE);
					if (AELUtil.getOrientation(getThis()) == 0) {
						customViewPager.setPagingEnabled(false);
					} else {
						customViewPager.setPagingEnabled(true);
					}
					rvFixedlayoutHeader.setVisibility(View.INVISIBLE);

				} else {
					tvPageNumber.setVisibility(View.VISIBLE);
					rvThumbnailViewContainer.setVisibility(View.VISIBLE);
					customViewPager.setPagingEnabled(false);
					rvFixedlayoutHeader.setVisibility(View.VISIBLE);
					// Showing the chrome also hides the read-aloud button.
					ivReadAloud.setVisibility(View.INVISIBLE);
				}
			}
			return false;
		}
	}

	/**
	 * Sets the thumbnail size, then rescales the static page size so two pages fit the screen. For
	 * 600x800 pages: a 1920x1080 screen scales by height (1.35) to 810x1080, since two pages take
	 * 1620; a 1080x1920 screen needs 2880 at height scale 2.4, so it scales by width (1080/1200 =
	 * 0.9) to 540x720. Each call rescales whatever values Common holds at that moment.
	 */
	private void initialScaleCalculation() {

		int deviceHeight = AELUtil.getDeviceHeight(getThis());
		int deviceWidth = AELUtil.getDeviceWidth(getThis());

		int thumbnailContainerHeight = AELUtil.dpToPx(getThis(), 80);
		AELUtil.log("Calculated Height : " + thumbnailContainerHeight);

		// Multiplying back gives a height equal to the 80dp container up to truncation, and a
		// width that keeps the page's aspect ratio.
		double thumbnailHeightScale = (double) thumbnailContainerHeight / (double) Common.heightOfHTMLFixedLayout;
		thumbnailHeight = (int) (Common.heightOfHTMLFixedLayout * thumbnailHeightScale);
		thumbnailWidth = (int) (Common.widthOfHTMLFixedLayout * thumbnailHeightScale);

		double heightScale = (double) deviceHeight / (double) Common.heightOfHTMLFixedLayout;

		// If two pages don't fit on the screen, scale by width

		if (deviceWidth < Common.widthOfHTMLFixedLayout * heightScale * 2) {
			double widthScale = (double) deviceWidth / (double) (Common.widthOfHTMLFixedLayout * 2);
			Common.widthOfHTMLFixedLayout = (int) (Common.widthOfHTMLFixedLayout * widthScale);
			Common.heightOfHTMLFixedLayout = (int) (Common.heightOfHTMLFixedLayout * widthScale);
		} else {
			Common.widthOfHTMLFixedLayout = (int) (Common.widthOfHTMLFixedLayout * heightScale);
			Common.heightOfHTMLFixedLayout = (int) (Common.heightOfHTMLFixedLayout * heightScale);
		}
	}

	/*
	 * Change Orientation
	 */

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A change handled here restarts the screen: capture stops, this instance finishes, and
		// the new one runs onCreate again, including initialScaleCalculation on the Common sizes
		// as they now stand.
		super.onConfigurationChanged(newConfig);
		CAN_CAPTURE_THUMBNAIL = false;
		finish();
		startActivity(new Intent(getThis(), FixedLayoutActivity.class));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
