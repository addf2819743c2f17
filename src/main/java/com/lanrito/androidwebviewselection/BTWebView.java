/*
 * Runs an EPUB reader page in a WebView whose page script handles text selection, and turns each
 * selection into a highlight, note, dictionary lookup, search or share. Touches and long presses
 * become javascript: URLs aimed at android.selection. The script calls back through
 * TextSelectionJavascriptInterface into the tsji* methods, which convert its bounds to pixels,
 * look up stored highlights that overlap the range in ReaderDB, and open a QuickAction menu. While
 * a selection exists, two drag handles sit on a DragLayer attached as a child view, and moving one
 * sends a new endpoint to the script. The menu click, the script's changed-text reply and the
 * colour popup share startCT, endCT, mSelectedText, HighdbValue and actionIdCT, and they run in
 * that order.
 */
package com.lanrito.androidwebviewselection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.minodex.techmax.activity.EpubReaderActivity;
import com.minodex.techmax.adapter.EpubSlideMenuAdapter;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.search.TextHighlightActivity;
import com.minodex.techmax.util.AELUtil;
import com.blahti.drag.DragController;
import com.blahti.drag.DragLayer;
import com.blahti.drag.DragListener;
import com.blahti.drag.DragSource;
import com.blahti.drag.MyAbsoluteLayout;
import com.techmaxbooks.techmax.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own touch, long-click, popup-dismiss and handle-drag listener, and as the Java
 * side of the selection script, so every selection event arrives at one object that holds the
 * selection state.
 */
@SuppressLint("UseValueOf")
public class BTWebView extends WebView implements
		TextSelectionJavascriptInterfaceListener, View.OnTouchListener,
		View.OnLongClickListener, PopupWindow.OnDismissListener,
		DragListener {
	private static final String TAG = "BTWebView";
	EpubSlideMenuAdapter adapter = null;
	/**
	 * Set by the pinch listener: 1 after a pinch whose final factor exceeded 1 (zoom in),
	 * otherwise 0.
	 */
	int zoomStateInt;
	/**
	 * Default font size last applied by a pinch, kept in step with the "fontSize" preference;
	 * accepted values lie between 20 inclusive and 60 exclusive.
	 */
	int fontValue = 20;
	private Object searchString;
	/**
	 * Selections longer than this are lowercased and cut to this many characters before a search.
	 */
	private int searchTextLength = 15;
	String data = "";

	protected boolean updateHighenum;
	/**
	 * Stored highlights that touch the current selection; rebuilt on every tsjiSelectionChanged
	 * and read by the remove, view-note and merge actions.
	 */
	protected ArrayList<HighLightBean> HighdbValue = null;
	protected ArrayList<HighLightBean> HighdbValueBoth = null;
	/**
	 * Not read here; selection mode is judged by whether mSelectionDragLayer has a parent.
	 */
	protected boolean mInSelectionMode = false;
	protected boolean mDragging = false;
	/**
	 * True while the QuickAction menu is on screen; showContextMenu builds no second menu until
	 * onDismiss or an item click clears it.
	 */
	protected boolean mContextMenuVisible = false;
	protected DragLayer mSelectionDragLayer;
	protected ImageView mStartSelectionHandle;
	protected ImageView mEndSelectionHandle;
	protected QuickAction mContextMenu;
	protected DragController mDragController;
	protected Context mContext;
	protected int mContentWidth = 0;
	private float mCurrentScale = 1;

	protected final int SELECTION_START_HANDLE = 0;
	protected final int SELECTION_END_HANDLE = 1;
	/**
	 * Tag of the handle touched last (SELECTION_START_HANDLE or SELECTION_END_HANDLE), or -1 when
	 * none; onDragEnd uses it to send only that handle's position.
	 */
	protected int mLastTouchedSelectionHandle = -1;
	protected TextSelectionJavascriptInterface mTextSelectionJSInterface = null;

	/**
	 * Pixel bounds of the selection as reported by the script; null outside selection mode, and
	 * startSelectionModeHandler attaches the handle layer only when this is set.
	 */
	protected Rect mSelectionBounds = null;
	protected Region mLastSelectedRegion = null;
	/**
	 * Character range from the script in the form "start:end"; a menu click splits it on ':' into
	 * startCT and endCT.
	 */
	protected String mSelectedRange = "";
	/**
	 * removeHigh and viewNote choose the menu: removeHigh when the selection lies within stored
	 * highlights, viewNote when the last of those is a note.
	 */
	protected boolean removeHigh = false;
	protected boolean viewNote = false;
	/**
	 * Note texts gathered from overlapping highlights, one per line; when empty, a colour pick
	 * stores a plain highlight, otherwise a note carrying this text.
	 */
	String previousnote;
	/**
	 * Saved by dispcolor so the colour click listener can build the "Android"+id identifier and
	 * repaint flag.
	 */
	int id_click;
	String flag_click;

	/**
	 * Timestamp in "yyyy-MM-dd HH:mm" taken when a menu item is clicked and stored with the new
	 * highlight or note.
	 */
	protected String time = "";

	/**
	 * Set by a long press so that the next ACTION_UP is consumed and the new selection stays up.
	 */
	private boolean mScrolling = false;
	private float mScrollDiffY = 0;
	private float mLastTouchY = 0;
	private float mScrollDiffX = 0;
	private float mLastTouchX = 0;

	SharedPreferences preferences;

	/**
	 * Same setup as the other constructors, but without the pinch detector, so pinch-to-resize
	 * text only works when the view is built from XML with two arguments.
	 */
	public BTWebView(Context context) {
		super(context);
		mContext = context;
		previousnote = "";
		setup(context);
		Toast.makeText(getContext(), "1", Toast.LENGTH_SHORT).show();
		preferences = AELUtil.getSharedPrefrenceInstance(mContext);
		popup = new PopupWindow(mContext);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only this constructor creates mScaleDetector; onTouchEvent tolerates it being null.
	 */
	public BTWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.OnScaleGestureListener() {
					@Override
					public void onScaleEnd(ScaleGestureDetector detector) {
						Log.d("", "scale End: " + detector.getScaleFactor());

						float scaleTemp = detector.getScaleFactor();
						if (scaleTemp > 1) {
							zoomStateInt = 1;
							Log.d("", "Scale End: Zooming In");
						} else {
							zoomStateInt = 0;
							Log.d("", "Scale End: Zooming Out");
						}

						int scaleStep = Math.round(scaleTemp) + 1;

						// The stored font size is stepped by 5 in the zoom direction
						if (zoomStateInt == 1) {
							fontValue = scaleStep * 10;
							fontValue = AELUtil.getPreference(mContext,
									"fontSize", 20);
							fontValue = fontValue + 5;
						} else {
							fontValue = AELUtil.getPreference(mContext,
									"fontSize", 20);
							fontValue = fontValue - 5;
						}

						Log.wtf("", "Scale fontValue: " + fontValue);
						// Worked values: stored 20, zoom in gives 25, which is applied to
						// WebSettings and saved; stored 20, zoom out gives 15, which is rejected
						// so nothing changes; stored 55, zoom in gives 60, also rejected.
						if (fontValue >= 20 && fontValue < 60) {
							Log.wtf("", "Scale fontValue final: " + fontValue);
							getSettings().setDefaultFontSize(fontValue);
							AELUtil.setPreference(mContext, "fontSize",
									fontValue);
						}

					}

					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {
						Log.d("", "scale Begin: " + detector.getScaleFactor());
						// Returning true lets the detector track the gesture so onScaleEnd is
						// reached.
						return true;

					}

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						Log.d("", "Scale Ongoing: " + detector.getScaleFactor());
						// Returning false keeps the detector measuring from the gesture's start,
						// so the factor read in onScaleEnd covers the whole pinch.
						return false;
					}
				});
		mContext = context;
		previousnote = "";
		setup(context);
		preferences = AELUtil.getSharedPrefrenceInstance(mContext);
		popup = new PopupWindow(mContext);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public BTWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		previousnote = "";
		setup(context);
		Toast.makeText(getContext(), "2", Toast.LENGTH_SHORT).show();
		preferences = AELUtil.getSharedPrefrenceInstance(mContext);
		popup = new PopupWindow(mContext);
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private ScaleGestureDetector mScaleDetector;

	/**
	 * Every event reaches the pinch detector before the WebView handles it normally; on
	 * ACTION_DOWN the view scrolls one pixel down and straight back, leaving the scroll position
	 * where it was.
	 */
	@Override
	// delegate the touch event to the gesture detector
	public boolean onTouchEvent(MotionEvent event) {
		if (mScaleDetector != null) {
			mScaleDetector.onTouchEvent(event);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			int tmpScrollY = this.getScrollY();
			this.scrollTo(this.getScrollX(), this.getScrollY() + 1);
			this.scrollTo(this.getScrollX(), tmpScrollY);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Runs before the WebView's own handling; returning false lets the WebView still process the
	 * touch, and only the ACTION_UP that ends a long-press selection is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;

		// This is in device-independent pixels at the current scale
		float x = getDensityIndependentValue(event.getX(), mContext) / getDensityIndependentValue(getScale(), mContext);
		float y = getDensityIndependentValue(event.getY(), mContext)
				/ getDensityIndependentValue(getScale(), mContext);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Try to select the word where the user touched
			Log.i(TAG, "startTouch(%f, %f) " + x + "-" + y);
			String js = "javascript:android.selection.startTouch(" + x + ", " + y
					+ ");";
			Log.i(TAG, "startTouch(%f, %f) " + js);
			mLastTouchX = x;
			mLastTouchY = y;
			Log.i(TAG, "scale " + getScale());

			loadUrl(js);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!mScrolling) {
				mScrolling = false;
				endSelectionMode();
			} else {
				mScrollDiffX = 0;
				mScrollDiffY = 0;
				mScrolling = false;
				handled = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

		}

		return handled;
	}

	/**
	 * Long press asks the script to select at the last touch point, blocks page turning while the
	 * selection is up, and flags the coming ACTION_UP to be consumed; returning true stops the
	 * default long-press handling.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (!isInSelectionMode()) {

			System.out.println("Long Clicked - Before JS");
			setNoPageMove(true);
			loadUrl("javascript:android.selection.longTouch();");

			mScrolling = true;

			System.out.println("Long Clicked - After JS");
		}
		return true;
	}

	/**
	 * Must run before any selection event: it installs both listeners, enables JavaScript (needed
	 * for the javascript: URLs and the bridge), records scale changes, registers the bridge under
	 * the name its class supplies, and builds the detached handle layer.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setup(Context context) {
		setOnLongClickListener(this);
		setOnTouchListener(this);

		// Configure the webview
		getSettings().setJavaScriptEnabled(true);

		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setPluginState(WebSettings.PluginState.ON);

		setWebViewClient(new WebViewClient() {

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				mCurrentScale = newScale;
				Log.e("", "Scale mCurrentScale " + mCurrentScale);

			}
		});
		// Add the selection handle code
		mTextSelectionJSInterface = new TextSelectionJavascriptInterface(
				context, this);
		addJavascriptInterface(mTextSelectionJSInterface,
				mTextSelectionJSInterface.getInterfaceName());

		createSelectionLayer(context);

		Region region = new Region();
		region.setEmpty();
		mLastSelectedRegion = region;
	}

	/**
	 * The layer is inflated without a parent and stays detached until a selection starts; each
	 * handle is tagged with its Integer id so the one shared touch listener can tell them apart.
	 */
	protected void createSelectionLayer(Context context) {
		// Add the selection layer
		mSelectionDragLayer = (DragLayer) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.selection_drag_layer, null);
		mDragController = new DragController(context);
		mDragController.setDragListener(this);
		mDragController.addDropTarget(mSelectionDragLayer);
		mSelectionDragLayer.setDragController(mDragController);

		// Add the selection handles
		mStartSelectionHandle = (ImageView) mSelectionDragLayer
				.findViewById(R.id.startHandle);
		mStartSelectionHandle.setTag(new Integer(SELECTION_START_HANDLE));
		mEndSelectionHandle = (ImageView) mSelectionDragLayer
				.findViewById(R.id.endHandle);
		mEndSelectionHandle.setTag(new Integer(SELECTION_END_HANDLE));

		OnTouchListener handleTouchListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handledHere = false;

				final int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					Log.i("EpubReaderActivity.noPageMove",
							EpubReaderActivity.noPageMove + "");
					// The drag starts first and the tag is recorded after; onDragEnd reads
					// mLastTouchedSelectionHandle once the drag is released.
					handledHere = startDrag(v);
					mLastTouchedSelectionHandle = (Integer) v.getTag();
				}

				return handledHere;
			}
		};

		mStartSelectionHandle.setOnTouchListener(handleTouchListener);
		mEndSelectionHandle.setOnTouchListener(handleTouchListener);
	}

	public void startSelectionMode() {
		// Posted to the handler so the view changes run on the UI thread
		startSelectionModeHandler.sendEmptyMessage(0);
	}

	public void endSelectionMode() {
		// Posted to the handler so the view changes run on the UI thread
		endSelectionModeHandler.sendEmptyMessage(0);
	}

	private void drawSelectionHandles() {
		drawSelectionHandlesHandler.sendEmptyMessage(0);
	}

	/**
	 * Attachment of the handle layer is the only selection-mode flag: startSelectionModeHandler
	 * adds it and endSelectionModeHandler removes it.
	 */
	public boolean isInSelectionMode() {
		return (mSelectionDragLayer.getParent() != null);
	}

	public boolean isDragging() {
		return mDragging;
	}

	/**
	 * The dragged handle is its own drag info, moved within mSelectionDragLayer, which is also the
	 * only drop target.
	 */
	private boolean startDrag(View v) {
		mDragging = true;

		View dragInfo = v;

		mDragController.startDrag(v, mSelectionDragLayer, dragInfo,
				DragController.DRAG_ACTION_MOVE);

		return true;
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
	}

	/**
	 * Handle layout positions are content pixels inside the layer; scroll is subtracted to make
	 * them view-relative, then converted to dp and divided by the scale in dp, as onTouch does.
	 * Example at 320 dpi and getScale() 2: x 300 with scrollX 100 gives (200 / 2) / 1 = 100. A
	 * handle dropped at zero or negative coordinates sends nothing.
	 */
	@Override
	public void onDragEnd() {
		// We've moved a selection handle, update the selection
		MyAbsoluteLayout.LayoutParams startHandleParams = (MyAbsoluteLayout.LayoutParams) mStartSelectionHandle
				.getLayoutParams();
		MyAbsoluteLayout.LayoutParams endHandleParams = (MyAbsoluteLayout.LayoutParams) mEndSelectionHandle
				.getLayoutParams();

		float scale = getDensityIndependentValue(getScale(), mContext);
		float startx = startHandleParams.x - this.getScrollX();
		float starty = startHandleParams.y - this.getScrollY();
		float endx = endHandleParams.x - this.getScrollX();
		float endy = endHandleParams.y - this.getScrollY();

		startx = getDensityIndependentValue(startx, mContext) / scale;
		starty = getDensityIndependentValue(starty, mContext) / scale;
		endx = getDensityIndependentValue(endx, mContext) / scale;
		endy = getDensityIndependentValue(endy, mContext) / scale;

		String setStartString = null;
		String setEndString = null;
		if (mLastTouchedSelectionHandle == SELECTION_START_HANDLE
				&& startx > 0 && starty > 0) {
			setStartString = "javascript: android.selection.setStartPos("
					+ startx + ", " + starty + ");";
			loadUrl(setStartString);
		}
		if (mLastTouchedSelectionHandle == SELECTION_END_HANDLE && endx > 0
				&& endy > 0) {
			setEndString = "javascript: android.selection.setEndPos(" + endx
					+ ", " + endy + ");";
			loadUrl(setEndString);
		}
		mDragging = false;

	}

	/**
	 * Attaches the handle layer and sizes it to the whole page: height from getContentHeight()
	 * turned into pixels, width from the value the script sent through tsjiSetContentWidth. The
	 * handle placement is posted as a further message, so it runs after the layer is attached.
	 */
	private Handler startSelectionModeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mSelectionBounds != null) {
				addView(mSelectionDragLayer);

				drawSelectionHandles();

				int viewHeight = (int) Math.ceil(getDensityDependentValue(
						getContentHeight(), mContext));
				ViewGroup.LayoutParams params = mSelectionDragLayer.getLayoutParams();
				params.height = viewHeight;
				params.width = mContentWidth;
				mSelectionDragLayer.setLayoutParams(params);
			}
		}
	};

	/**
	 * Dismisses a visible menu and ignores any failure from it, forgets the selection bounds and
	 * handle, clears the script's selection, allows page turning again and detaches the layer,
	 * after which isInSelectionMode() returns false.
	 */
	private Handler endSelectionModeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Clear the selection
			if (getParent() != null && mContextMenu != null
					&& mContextMenuVisible) {
				try {
					mContextMenu.dismiss();
				} catch (Exception e) {
					// don't care
				}
			}

			mSelectionBounds = null;
			mLastTouchedSelectionHandle = -1;

			// Deselect that word
			String clearSelection = "javascript: android.selection.clearSelection();";
			loadUrl(clearSelection);
			Log.i("endSelectionModeHandler", "he he he");
			setNoPageMove(false);
			removeView(mSelectionDragLayer);
		}
	};

	/**
	 * Places the start handle above and to the left of the selection's top-left corner and the end
	 * handle at its bottom-right corner, and adjusts mSelectionBounds.left and right in place.
	 */
	private Handler drawSelectionHandlesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Update start handle
			MyAbsoluteLayout.LayoutParams params = (MyAbsoluteLayout.LayoutParams) mStartSelectionHandle
					.getLayoutParams();
			// Keep the handles inside the visible page
			int scrap = 0;
			if (mSelectionBounds.left != 0
					&& mSelectionBounds.left < getPageWidth()
							- getHandleWidth())
				scrap = getPageWidth()
						- getHandleWidth() - mSelectionBounds.left;

			mSelectionBounds.left = mSelectionBounds.left + scrap;
			params.x = mSelectionBounds.left
					- mStartSelectionHandle.getDrawable()
							.getIntrinsicWidth();

			// Subtracting the drawable's intrinsic height puts the start handle above the first
			// line; the end handle below hangs from the bottom edge.
			params.y = mSelectionBounds.top - mStartSelectionHandle.getDrawable().getIntrinsicHeight();
			
			Log.i("mStartSelectionHandle 1",
					"EpubReaderActivity.nowatpagewidth"
							+ EpubReaderActivity.nowatpagewidth
							+ "mSelectionBounds.left"
							+ mSelectionBounds.left
							+ "mSelectionBounds.top" + mSelectionBounds.top);
			// Coordinates are clamped at 0 so a selection near the top or left edge keeps its
			// handle inside the layer.
			params.x = (params.x < 0) ? 0 : params.x;
			params.y = (params.y < 0) ? 0 : params.y;

			Log.i("mStartSelectionHandle 2", "startParams.x" + params.x
					+ "startParams.y" + params.y);

			mStartSelectionHandle.setLayoutParams(params);

			// Update end handle
			params = (MyAbsoluteLayout.LayoutParams) mEndSelectionHandle
					.getLayoutParams();
			if (mSelectionBounds.right > getPageWidth())
				scrap = mSelectionBounds.right
						- getPageWidth();
			mSelectionBounds.right = mSelectionBounds.right - scrap;
			params.x = mSelectionBounds.right;

			params.y = mSelectionBounds.bottom;
			Log.i("mEndSelectionHandle 1", " mSelectionBounds.right"
					+ mSelectionBounds.right + " mSelectionBounds.bottom"
					+ mSelectionBounds.bottom);
			params.x = (params.x < 0) ? 0 : params.x;
			params.y = (params.y < 0) ? 0 : params.y;
			Log.i("mEndSelectionHandle 2", "endParams.x" + params.x
					+ "endParams.y" + params.y);
			mEndSelectionHandle.setLayoutParams(params);
		}
	};

	/**
	 * Raw menuBounds JSON from the last selection change, kept so dispcolor can place the colour
	 * popup later.
	 */
	String menuBoundscolor;

	LayoutInflater inflater;

	/**
	 * Menu action ids: 1 highlight or remove, 2 note or view note, 3 dictionary, 4 search, 5
	 * share. A rect with no width means the script found no anchor, so no menu is shown.
	 */
	protected void showContextMenu(Rect displayRect) {
		if (!mContextMenuVisible) {
			// Can't perform selection when the anchor isn't there
			if (displayRect.right > displayRect.left) {
				mContextMenu = new QuickAction(getContext(), 0);
				mContextMenu.setOnDismissListener(this);
				ActionItem buttonOne = null;
				ActionItem buttonTwo = null;
				ActionItem buttonThree = null;
				ActionItem buttonFour = null;

				// Create the context menu based on whether we're selecting text
				if (removeHigh) {
					if (viewNote) {
						buttonOne = new ActionItem();
						buttonOne.setTitle(getResources().getString(
								R.string.btremovenote));
						buttonOne.setActionId(1);
						mContextMenu.addActionItem(buttonOne);
						buttonTwo = new ActionItem();
						buttonTwo.setTitle(getResources().getString(
								R.string.btviewnote));
						buttonTwo.setActionId(2);
						mContextMenu.addActionItem(buttonTwo);
					} else {
						buttonOne = new ActionItem();
						buttonOne.setTitle(getResources().getString(
								R.string.btremovehighlight));
						buttonOne.setActionId(1);
						mContextMenu.addActionItem(buttonOne);
					}
				} else {
					buttonOne = new ActionItem();
					buttonOne.setTitle(getResources().getString(
							R.string.bthighlight));
					buttonOne.setActionId(1);
					buttonTwo = new ActionItem();
					buttonTwo.setTitle(getResources().getString(R.string.btnote));
					buttonTwo.setActionId(2);
					mContextMenu.addActionItem(buttonOne);
					mContextMenu.addActionItem(buttonTwo);
				}
				buttonThree = new ActionItem();
				buttonThree.setTitle(getResources().getString(
						R.string.dictionary));
				buttonThree.setActionId(3);
				buttonFour = new ActionItem();
				buttonFour.setTitle(getResources().getString(R.string.search));
				buttonFour.setActionId(4);
				mContextMenu.addActionItem(buttonThree);
				mContextMenu.addActionItem(buttonFour);
				// The reflowable reader shares the selected passage (showShareDialog).
				if (mContext instanceof EpubReaderActivity) {
					ActionItem buttonFive = new ActionItem();
					buttonFive.setTitle(getResources().getString(R.string.share));
					buttonFive.setActionId(5);
					mContextMenu.addActionItem(buttonFive);
				}
				mContextMenu
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
							@Override
							public void onItemClick(QuickAction source, int pos,
									int actionId) {
								// actionIdCT is kept because tsjisetChangedText, called later by
								// the script, completes the highlight or note action with it.
								actionIdCT = actionId;
								Log.i("actionId", "" + actionIdCT + actionId);
								mContextMenu.getActionItem(pos).getTitle();

								ReaderDB rdb = new ReaderDB();

								if (actionId == 5) {
									((EpubReaderActivity) mContext).showShareDialog(mSelectedText);
								} else if (removeHigh) {
									if (actionId == 4) {
										String searchtext = "";
										// Example: a 23-character selection is lowercased and cut
										// to its first 15 characters; text of 15 characters or
										// fewer is passed on as it is, without lowercasing.
										if (mSelectedText.length() > searchTextLength) {
											searchtext = mSelectedText
													.toLowerCase().substring(
															0, searchTextLength);
										} else {
											searchtext = mSelectedText;
										}
										searchSelection(searchtext);

									} else if (actionId == 3) {
										lookUpSelection(mSelectedText);
									} else if (actionId == 1) {
										// Each stored highlight inside the selection is deleted
										// from ReaderDB and the script repaints its range with the
										// remove flag; THEMES value 2 selects the night variant.
										for (int i = 0; i < HighdbValue.size(); i++) {
											HighLightBean bean = HighdbValue
													.get(i);
											rdb.deleteHighlight(mContext,
													bean.getHigh_id());
											Log.i("setselectionrange",
													bean.getStartpos() + ","
															+ bean.getEndpos());
											String flag;
											if (AELUtil.getPreference(mContext,
													"THEMES", 0) == 2) { // Night
																			// Mode
												flag = HighLightBean.HighLightType.REMOVENIGHT
														.getValue();
											} else { // Normal Mode
												flag = HighLightBean.HighLightType.REMOVE
														.getValue();
											}
											loadUrl("javascript:(function(){setselectionrange(document.body,"
													+ bean.getStartpos()
													+ ","
													+ bean.getEndpos()
													+ ",'"
													+ flag + "');})()");
										}
									} else if (actionId == 2) {

										// Viewing a note uses the first overlapping highlight; its
										// fields go to shared preferences for the reader's note
										// dialog, and null keeps the reader's current highlight
										// list.
										HighLightBean selectedhl = HighdbValue
												.get(0);

										SharedPreferences.Editor edit_Common = preferences
												.edit();
										edit_Common.putString(
												"selectedaddnotedetails",
												selectedhl.getSelectedtext());
										edit_Common
												.putString(
														"addnotedetails",
														selectedhl.getNotetext());
										edit_Common
												.putInt("high_id",
														selectedhl.getHigh_id());
										edit_Common
												.putInt("addnotestartpos",
														selectedhl.getStartpos());
										edit_Common.putInt("addnoteendpos",
												selectedhl.getEndpos());
										edit_Common.putString("colornote",
												selectedhl.getcolorOption());
										edit_Common.commit();

										showNoteDialog(null);
									}

								} else {
									Log.i("updateHighenum", "" + updateHighenum);

									Date date = new Date();

									time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date
											.getTime());
									// Example: mSelectedRange "120:134" gives startCT 120 and
									// endCT 134; a range without ':' fails here with an exception.
									String[] range = mSelectedRange.split(":");
									startCT = Integer.parseInt(range[0]);
									endCT = Integer.parseInt(range[1]);

									if (actionId == 4) {
										String searchtext = "";
										if (mSelectedText.length() > searchTextLength) {
											searchtext = mSelectedText
													.toLowerCase().substring(
															0, searchTextLength);
										} else {
											searchtext = mSelectedText;
										}
										searchSelection(searchtext);

									} else if (actionId == 3) {

										// Do For Lookup
										lookUpSelection(mSelectedText);

									} else if (updateHigh) {

										// Overlaps are merged into one range: if one stored
										// highlight reaches past the end, say to 150, endCT
										// becomes 150; if one starts before, say at 100, startCT
										// becomes 100. The script is then asked for the text of
										// 100..150 and answers through tsjisetChangedText, which
										// finishes the action.
										if (HighdbValueStart.size() == 1) {
											HighLightBean bean = HighdbValueStart
													.get(0);
											if (endCT < bean.getEndpos()) {
												endCT = bean.getEndpos();
												Log.i("End changed", ""
														+ endCT);
												Log.i("changeed text",
														mSelectedText);
											}
										}
										if (HighdbValueEnd.size() == 1) {
											HighLightBean bean = HighdbValueEnd
													.get(0);
											if (startCT > bean.getStartpos()) {
												startCT = bean.getStartpos();
												Log.i("Start changed", ""
														+ startCT);
												Log.i("changeed text",
														mSelectedText);
											}
										}
										loadUrl("javascript:(function(){getchangedtext(document.body,"
												+ startCT
												+ ","
												+ endCT
												+ ",'"
												+ HighLightBean.HighLightType.HIGHLIGHT
														.getValue()
												+ "');})()");

									} else if (preferences.getInt(
											"chapter_index", -1) > -1) {
										Log.i("high time", time.toString());

										if (actionId == 1) {

											// The current maximum highlight id becomes part of the
											// "Android"+id identifier stored when a colour is
											// picked.
											int id = rdb
													.getHighlightMaxId(mContext);
											String flag;
											if (AELUtil.getPreference(mContext,
													"THEMES", 0) == 2) { // Night
																			// Mode
												flag = HighLightBean.HighLightType.HIGHLIGHTNIGHT
														.getValue();
											} else { // Normal Mode
												flag = HighLightBean.HighLightType.HIGHLIGHT
														.getValue();
											}
											dispcolor(id, flag);

										} else if (actionId == 2) {
											// With no overlap, HighdbValue is the empty list from
											// the first query, so the reader's list is replaced
											// with an empty one.
											SharedPreferences.Editor editor = preferences
													.edit();
											editor.putString(
													"selectedaddnotedetails",
													mSelectedText);
											editor.putString(
													"addnotetimestamp",
													time.toString());
											editor.putInt("addnotestartpos",
													startCT);
											editor.putInt("addnoteendpos", endCT);
											editor.commit();
											showNoteDialog(HighdbValue);

										}
									}
								}
								// Every item click ends selection mode, but startCT, endCT and
								// mSelectedText are not reset there, so the colour popup and the
								// script's reply can still use them.
								mContextMenuVisible = false;
								endSelectionMode();
							}
						});

				// Marked visible before show; onDismiss or the next item click clears the flag.
				mContextMenuVisible = true;
				mContextMenu.show(this, displayRect);

			}

		}

	}

	PopupWindow popup;

	/**
	 * id and flag are saved in fields for the swatch listener. A new popup layout is inflated on
	 * each call, the placeholder background lets touches outside the popup dismiss it, and the
	 * popup is placed at the right-top corner of the offset rect from getContextMenuBounds_color.
	 */
	public void dispcolor(int id, String flag) {
		id_click = id;
		flag_click = flag;
		View layout = inflater.inflate(R.layout.popup_listitemhighlight, null);

		popup.setContentView(layout);

		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

		popup.setOutsideTouchable(true);
		popup.setFocusable(true);

		popup.setBackgroundDrawable(new BitmapDrawable());

		Rect displayRect = getContextMenuBounds_color(menuBoundscolor);
		if (displayRect != null) {
			showContextMenu(displayRect);
			popup.showAtLocation(this, Gravity.NO_GRAVITY, displayRect.right, displayRect.top);
		}

		ImageView image_yellow = (ImageView) layout
				.findViewById(R.id.image_yellow);
		ImageView image_green = (ImageView) layout.findViewById(R.id.image_green);
		ImageView image_blue = (ImageView) layout.findViewById(R.id.image_blue);
		ImageView image_rose = (ImageView) layout.findViewById(R.id.image_rose);
		ImageView image_viloet = (ImageView) layout
				.findViewById(R.id.image_violet);

		image_yellow.setOnClickListener(onClickListener);
		image_green.setOnClickListener(onClickListener);
		image_blue.setOnClickListener(onClickListener);
		image_rose.setOnClickListener(onClickListener);
		image_viloet.setOnClickListener(onClickListener);

	}

	protected int actionIdCT;
	protected String mSelectedText = "";
	protected boolean updateHigh;
	protected ArrayList<HighLightBean> HighdbValueStart = null;
	protected ArrayList<HighLightBean> HighdbValueEnd = null;

	protected int startCT;
	protected int endCT;
	/**
	 * A swatch sets the colour and closes the popup; then the saved range is repainted with
	 * flag_click and that colour, and a record is inserted. Example: bookid "42" and UserId 7 give
	 * book_userid "427". The stored type is always HIGHLIGHT or NOTE; flag_click, which may be the
	 * night variant, only affects the repaint.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		String colorselected;

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.image_yellow:
				colorselected = "#f2e265"; // yellow

				popup.dismiss();
				break;
			case R.id.image_green:
				colorselected = "#cdde72";
				popup.dismiss();
				break;
			case R.id.image_blue:
				colorselected = "#9ed0e5";
				popup.dismiss();
				break;
			case R.id.image_rose:
				colorselected = "#f895ba";
				popup.dismiss();
				break;
			case R.id.image_violet:
				colorselected = "#b698d8";
				popup.dismiss();
				break;
			default:
				break;
			}

			loadUrl("javascript:(function(){setselectionrange(document.body,"
					+ startCT
					+ ","
					+ endCT
					+ ",'"
					+ flag_click
					+ "','"
					+ colorselected
					+ "');})()");

			String book_userid = preferences.getString("bookid", "")
					+ AELUtil.getPreference(mContext, "UserId", 0);

			if (previousnote.equals("")) {
				new ReaderDB()
						.insertHighlight(
								mContext,
								startCT,
								endCT,
								mSelectedText,
								book_userid,
								preferences.getInt("chapter_index", -1),
								time,
								HighLightBean.HighLightType.HIGHLIGHT.getValue(),
								previousnote,
								("Android" + id_click),
								colorselected);
			} else {
				// Notes always use the default yellow note color
				new ReaderDB()
						.insertHighlight(
								mContext,
								startCT,
								endCT,
								mSelectedText,
								book_userid,
								preferences.getInt("chapter_index", -1),
								time,
								HighLightBean.HighLightType.NOTE.getValue(),
								previousnote,
								("Android" + id_click),
								"#f2e265");
			}

		}
	};

	/**
	 * The script reports bounds in dp; each edge becomes pixels times the scale in dp, with 25 dp
	 * added above and below so the menu clears the text. Example at 320 dpi, getScale() 2: top 100
	 * gives 75 × 2 × 1 = 150 px. Bad JSON returns null and the caller shows no menu.
	 */
	protected Rect getContextMenuBounds(String menuBounds) {
		// Converts the device independent bounds from JavaScript to pixels
		Rect rect = null;
		try {
			JSONObject menuBoundsObject = new JSONObject(
					menuBounds);

			float scale = getDensityIndependentValue(getScale(), mContext);
			rect = new Rect();
			rect.left = (int) (getDensityDependentValue(
					menuBoundsObject.getInt("left"), getContext()) * scale);
			rect.top = (int) (getDensityDependentValue(
					menuBoundsObject.getInt("top") - 25, getContext()) * scale);
			rect.right = (int) (getDensityDependentValue(
					menuBoundsObject.getInt("right"), getContext()) * scale);
			rect.bottom = (int) (getDensityDependentValue(
					menuBoundsObject.getInt("bottom") + 25, getContext()) * scale);
		} catch (JSONException e) {
			e.printStackTrace();
			rect = null;
		}

		return rect;
	}

	/**
	 * Same conversion as getContextMenuBounds, with different offsets (left +50, top +105, right
	 * −120, bottom +50 dp); dispcolor uses only right and top. Example at 320 dpi, scale 2: right
	 * 400 gives 280 dp, which is 560 px.
	 */
	protected Rect getContextMenuBounds_color(String menuBounds) {
		// Converts the device independent bounds from JavaScript to pixels
		Rect rect = null;
		try {
			JSONObject menuBoundsObject = new JSONObject(
					menuBounds);

			float scale = getDensityIndependentValue(getScale(), mContext);
			rect = new Rect();
			rect.left = (int) (getDensityDependentValue(
					menuBoundsObject.getInt("left") + 50, getContext()) * scale);
			rect.top = (int) (getDensityDependentValue(
					menuBoundsObject.getInt("top") + 105, getContext()) * scale);
			rect.right = (int) (getDensityDependentValue(
					menuBoundsObject.getInt("right") - 120, getContext()) * scale);
			rect.bottom = (int) (getDensityDependentValue(
					menuBoundsObject.getInt("bottom") + 50, getContext()) * scale);

		} catch (JSONException e) {
			e.printStackTrace();
			rect = null;
		}

		return rect;
	}

	/**
	 * Keeps mContextMenuVisible in step when the menu closes without an item click, so the next
	 * selection can open a new one.
	 */
	@Override
	public void onDismiss() {
		mContextMenuVisible = false;
	}

	@Override
	public void tsjiJSError(String error) {
		Log.e(TAG, "JSError: " + error);
	}

	@Override
	public void tsjiStartSelectionMode() {
		startSelectionMode();
	}

	@Override
	public void tsjiEndSelectionMode() {
		endSelectionMode();
	}

	/**
	 * Order matters: handleSelection stores the text and range and enters selection mode first;
	 * then all overlap state from the previous selection is reset before the database is queried,
	 * so the menu reflects only this range.
	 */
	@Override
	public void tsjiSelectionChanged(String range, String text,
			String handleBounds, String menuBounds) {

		// Update the text and region information
		handleSelection(range, text, handleBounds);

		updateHighenum = false;
		updateHigh = false;
		HighdbValue = new ArrayList<HighLightBean>();
		HighdbValueStart = new ArrayList<HighLightBean>();
		HighdbValueEnd = new ArrayList<HighLightBean>();
		HighdbValueBoth = new ArrayList<HighLightBean>();
		removeHigh = false;
		viewNote = false;
		previousnote = "";

		// range must be "start:end" with integer parts; anything else throws while parsing.
		String[] rangevalue = range.split(":");
		// Look up stored highlights that touch the selected range
		if (preferences.getInt("chapter_index", -1) > -1) {

			ReaderDB rdb = new ReaderDB();
			String book_userid = preferences.getString("bookid", "")
					+ AELUtil.getPreference(mContext, "UserId", 0);
			HighdbValue = rdb.getHighlightForPosWithIn(mContext, book_userid,
					preferences.getInt("chapter_index", -1),
					Integer.parseInt(rangevalue[0]),
					Integer.parseInt(rangevalue[1]));
			// Highlights lying within the selection give the remove menu; otherwise partial
			// overlaps are gathered and any hit sets updateHigh, which turns highlight and note
			// into a merge.
			if (HighdbValue.size() > 0) {
				removeHigh = true;
				if (HighdbValue.size() > 0) {
					for (int i = 0; i < HighdbValue.size(); i++) {
						HighLightBean bean = HighdbValue.get(i);
						if (bean.getType() == HighLightBean.HighLightType.NOTE) {
							viewNote = true;
						} else {
							viewNote = false;
						}

					}

				}
			} else {

				HighdbValueEnd = rdb.checkHighlightGreaterPosEnd(mContext,
						book_userid, preferences.getInt("chapter_index", -1),
						Integer.parseInt(rangevalue[0]), Integer
								.parseInt(rangevalue[1]));
				HighdbValueStart = rdb.checkHighlightGreaterPosStart(
						mContext, book_userid,
						preferences.getInt("chapter_index", -1),
						Integer.parseInt(rangevalue[0]),
						Integer.parseInt(rangevalue[1]));
				HighdbValueBoth = rdb.getHighlightForPosOver(mContext,
						book_userid, preferences.getInt("chapter_index", -1),
						Integer.parseInt(rangevalue[0]),
						Integer.parseInt(rangevalue[1]));
				Log.i("three test", "end=" + HighdbValueEnd.size() + " start="
						+ HighdbValueStart.size() + " both="
						+ HighdbValueBoth.size());

				if (HighdbValueStart.size() > 0) {
					updateHigh = true;
					HighdbValue.addAll(HighdbValueStart);
				}
				if (HighdbValueEnd.size() > 0) {
					updateHigh = true;
					HighdbValue.addAll(HighdbValueEnd);
				}
				if (HighdbValueBoth.size() > 0) {
					if ((HighdbValueStart.size() > 0 && HighdbValueEnd.size() == 0)) {
						updateHigh = true;
						HighdbValue.addAll(HighdbValueBoth);
					} else if ((HighdbValueEnd.size() > 0 && HighdbValueStart
							.size() == 0)) {
						updateHigh = true;
						HighdbValue.addAll(HighdbValueBoth);
					} else {
						updateHigh = true;
						HighdbValue.addAll(HighdbValueBoth);
					}
				}

				if (HighdbValue != null) {
					Log.i("HighdbValue size", HighdbValue.size() + "");
				}

				removeHigh = false;

			}

		}

		// menuBounds is stored whether or not the rect parsed, for a later dispcolor call.
		Rect displayRect = getContextMenuBounds(menuBounds);

		menuBoundscolor = menuBounds;
		if (displayRect != null) {
			showContextMenu(displayRect);
		}

	}

	/**
	 * The script sends the page width in dp; it is kept in pixels for sizing the handle layer.
	 */
	@Override
	public void tsjiSetContentWidth(float contentWidth) {
		mContentWidth = (int) getDensityDependentValue(contentWidth, mContext);
	}

	/**
	 * If handleBounds is not valid JSON, nothing is stored, so mSelectedText and mSelectedRange
	 * keep their previous values. Selection mode is started only when the layer is not attached
	 * yet; the handles are redrawn on every change.
	 */
	protected void handleSelection(String range, String text, String handleBounds) {

		try {
			JSONObject selectionBoundsObject = new JSONObject(
					handleBounds);
			float scale = getDensityIndependentValue(getScale(), mContext);

			Rect handleRect = new Rect();
			handleRect.left = (int) (getDensityDependentValue(
					selectionBoundsObject.getInt("left"), getContext()) * scale);
			handleRect.top = (int) (getDensityDependentValue(
					selectionBoundsObject.getInt("top"), getContext()) * scale);
			handleRect.right = (int) (getDensityDependentValue(
					selectionBoundsObject.getInt("right"), getContext()) * scale);
			handleRect.bottom = (int) (getDensityDependentValue(
					selectionBoundsObject.getInt("bottom"), getContext()) * scale);
			mSelectionBounds = handleRect;

			mSelectedRange = range;
			mSelectedText = text;

			if (!isInSelectionMode()) {
				startSelectionMode();
			}

			drawSelectionHandles();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: at 480 dpi the factor is 480 / 160 = 3, so 10 dp becomes 30 px. Display metrics are
	 * read again on each call.
	 */
	public float getDensityDependentValue(float val, Context ctx) {
		// Get display density the device
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// Converts device independent pixels to pixels
		return metrics.densityDpi / 160f * val;
	}

	/**
	 * Inverse of getDensityDependentValue: at 480 dpi, 30 px becomes 10 dp.
	 */
	public float getDensityIndependentValue(float val, Context ctx) {
		// Get display density the device
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// Converts pixels to device independent pixels
		return val / (metrics.densityDpi / 160f);
	}

	/**
	 * The script's reply to getchangedtext, holding the text of the merged range startCT..endCT.
	 * Notes found in HighdbValue are joined one per line into previousnote, so merging keeps their
	 * text.
	 */
	@Override
	public void tsjisetChangedText(String changedtext) {

		mSelectedText = changedtext;
		Log.i("changed tect from js", mSelectedText);

		ReaderDB rdb = new ReaderDB();

		if (preferences.getInt("chapter_index", -1) > -1) {
			previousnote = "";
			if (updateHigh) {
				for (int i = 0; i < HighdbValue.size(); i++) {
					HighLightBean bean = HighdbValue.get(i);
					if (bean.getType() == HighLightBean.HighLightType.NOTE) {
						previousnote += bean.getNotetext() + "\n";
					}
					Log.i("BTWebView", "Hit beandel.getHigh_id()"
							+ bean.getHigh_id());

				}
			}

			// Highlight: each overlapping record is deleted and repainted as removed, then the
			// colour popup opens for the merged range; a non-empty previousnote makes the swatch
			// store a note.
			if (actionIdCT == 1) {

				int id = rdb.getHighlightMaxId(mContext);

				String flag, flagremove;
				if (AELUtil.getPreference(mContext, "THEMES", 0) == 2) { // Night
																			// Mode
					flag = HighLightBean.HighLightType.HIGHLIGHTNIGHT
							.getValue();
					flagremove = HighLightBean.HighLightType.REMOVENIGHT
							.getValue();
				} else { // Normal Mode
					flag = HighLightBean.HighLightType.HIGHLIGHT.getValue();
					flagremove = HighLightBean.HighLightType.REMOVE.getValue();
				}

				for (int i = 0; i < HighdbValue.size(); i++) {
					HighLightBean beandel = HighdbValue.get(i);

					rdb.deleteHighlight(mContext, beandel.getHigh_id());
					loadUrl("javascript:(function(){setselectionrange(document.body,"
							+ beandel.getStartpos()
							+ ","
							+ beandel.getEndpos()
							+ ",'" + flagremove + "');})()");
				}

				dispcolor(id, flag);

			} else if (actionIdCT == 2) {
				SharedPreferences.Editor editor = preferences
						.edit();
				editor.putString("selectedaddnotedetails",
						mSelectedText);
				editor.putString("addnotedetails", previousnote);
				editor.putString("addnotetimestamp", time.toString());
				editor.putInt("addnotestartpos", startCT);
				editor.putInt("addnoteendpos", endCT);
				editor.commit();
				showNoteDialog(HighdbValue);
				Log.i("BTWebView", "Hit Button 2" + previousnote);
			}
		}

	}

	// The reader this view belongs to; BTWebViewFixedLayout points these at the fixed-layout one.
	protected void setNoPageMove(boolean state) {
		// Global flag on the reader; true while a selection is up so the reader does not turn
		// pages under it.
		EpubReaderActivity.noPageMove = state;
	}

	protected int getPageWidth() {
		// Page width in pixels used when placing the handles.
		return EpubReaderActivity.nowatpagewidth;
	}

	protected int getHandleWidth() {
		return EpubReaderActivity.btWidth;
	}

	protected void searchSelection(String text) {
		// Creating the TextHighlightActivity object starts the search in the reader's search
		// WebView.
		new TextHighlightActivity(mContext, EpubReaderActivity.wvERRenderViewSearch, text);
	}

	protected void lookUpSelection(String text) {
		((EpubReaderActivity) mContext).isIntentAvailable(text);
	}

	/** replaced: highlights the new note takes the place of, or null to keep the reader's list. */
	protected void showNoteDialog(ArrayList<HighLightBean> replaced) {
		// A non-null list replaces the reader's static dbHLValue before the dialog opens.
		if (replaced != null)
			EpubReaderActivity.dbHLValue = replaced;
		((EpubReaderActivity) mContext).showNoteDialog();
	}

}
