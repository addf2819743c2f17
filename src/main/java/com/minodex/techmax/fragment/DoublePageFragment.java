/*
 * Shows two fixed-layout book pages side by side, each as HTML loaded from the table of contents
 * into its own web view inside one container. onCreateView runs initUI, then actionUI, then
 * loadPage: views and settings first, then listeners, then content, because each step uses fields
 * the one before set. When the orientation value is 0, each page-load callback parks the container
 * at one of two horizontal offsets. swipePage then slides between those offsets on a worker
 * thread, sharing moveFactor and viewingPage with those callbacks. A nested dialog plays a video
 * on a SurfaceView and keeps a seek bar in step through one timeline thread.
 */
package com.minodex.techmax.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.minodex.techmax.activity.FixedLayoutActivity;
import com.minodex.techmax.customviews.CustomWebView;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DoublePageFragment extends Fragment {

	// Show current page
	private int pageIndex;

	// initialize activity object
	private FixedLayoutActivity activity;

	// check player play or not
	public int nowPlaying = 0;

	// identify current menu is shown or not
	private boolean boolMenuState;

	// Fixed layout menu
	private RelativeLayout rvFixedlayoutMenu;

	// Double Page Animation
	private Animation fadeIn = new AlphaAnimation(0, 1);
	/**
	 * The listeners set in actionUI change the menu's visibility only when these animations end,
	 * not when they start.
	 */
	private Animation fadeOut = new AlphaAnimation(1, 0);

	// Page web views
	private CustomWebView webViewPageOne, webViewPageTwo;

	// Double Page View instance
	private LinearLayout llContainer;

	// Viewing page identification
	private int viewingPage;

	// Transition Move Factor
	private int moveFactor;

	// Get page index value
	public int getPageIndex() {
		return pageIndex;
	}

	// Set page index value
	public void setPageIndex(int number) {
		this.pageIndex = number;
	}

	// Set current scale (portrait only)
	@SuppressLint("NewApi")
	public void setCurrentScale(float pinchScale) {
		// A pinch scale is applied to both axes only when the orientation value is 1; other
		// orientations ignore it.
		if (AELUtil.getOrientation(activity) == 1) {
			llContainer.setScaleX(pinchScale);
			llContainer.setScaleY(pinchScale);
		}
	}

	@SuppressLint("NewApi")
	public void scrollZoomedView(int scrollX, int scrollY) {
		if (AELUtil.getOrientation(activity) == 0) {
			scrollY = 0;
		}
		// Scrolling runs only while scrollY is above -200, so it can overshoot once: from -150
		// with a delta of -100 it lands at -250, and after that every call does nothing, in either
		// direction.
		if (AELUtil.getOrientation(activity) == 1) {
			int maxYsize = -200;
			if (llContainer.getScrollY() > maxYsize) {
				llContainer.scrollBy(scrollX, scrollY);
			}
			AELUtil.log("SCROLL Y: " + llContainer.getScrollY());
		}
	}

	/**
	 * Only the scroll offset is reset; scale, moveFactor and viewingPage keep their values.
	 */
	public void initialState() {
		llContainer.scrollTo(0, 0);
	}

	public View getContainerView() {
		return llContainer;
	}

	// swipe double page fragment left and right
	public void swipePage(final int swipeDirection) {
		String bookLang = AELUtil.getPreference(getActivity(), "bookLang",
				"en");
		if (bookLang.equals("en")) {
			// The two resting offsets are a quarter of the container width either side of zero;
			// for a width of 1000 they are -250 and 250.
			final int MAX_REGIN = llContainer.getWidth() / 4;
			final int MIN_REGIN = -(llContainer.getWidth() / 4);
			// viewingPage 1 pairs with scroll -width/4 and viewingPage 2 with +width/4. A swipe
			// toward the other page slides the container one pixel per step (500 steps for width
			// 1000) and then records the new page.
			if (swipeDirection != viewingPage) {
				new Thread() {
					public void run() {
						try {
							// The slide starts only if moveFactor sits exactly on an offset, as
							// set by onPageFinished; any other value, such as after a width
							// change, makes the thread end without moving.
							if (moveFactor == MIN_REGIN) {
								while (moveFactor < MAX_REGIN) {
									moveFactor++;
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													// The posted runnable reads moveFactor when it runs
													// on the UI thread, so it may scroll to a later
													// value than the one current when it was posted.
													llContainer.scrollTo(
															moveFactor, 0);
												}
											});

									Thread.sleep(0);
								}
								viewingPage = 2;
							} else if (moveFactor == MAX_REGIN) {
								while (moveFactor > MIN_REGIN) {
									moveFactor--;
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											llContainer.scrollTo(moveFactor, 0);
										}
									});

									Thread.sleep(0);
								}
								viewingPage = 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			} else {
				// A swipe toward the page already in view goes to the activity, which moves to the
				// neighbouring spread.
				activity.navigatePage(viewingPage);
			}
		} else {
			// This branch computes the same offsets and directions as the "en" branch.
			final int MAX_REGIN = llContainer.getWidth() / 4;
			final int MIN_REGIN = -(llContainer.getWidth() / 4);
			if (swipeDirection != viewingPage) {
				new Thread() {
					public void run() {
						try {
							if (moveFactor == MIN_REGIN) {
								while (moveFactor < MAX_REGIN) {
									moveFactor++;
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													llContainer.scrollTo(
															moveFactor, 0);
												}
											});

									Thread.sleep(0);
								}
								viewingPage = 2;
							} else if (moveFactor == MAX_REGIN) {
								while (moveFactor > MIN_REGIN) {
									moveFactor--;
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											llContainer.scrollTo(moveFactor, 0);
										}
									});

									Thread.sleep(0);
								}
								viewingPage = 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			} else {
				activity.navigatePage(viewingPage);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it to the container; the fragment machinery
		// attaches the returned view.
		View rootView = inflater.inflate(R.layout.fragment_double_page,
				container, false);
		initUI(rootView);
		actionUI();
		loadPage();
		return rootView;
	}

	@SuppressLint("NewApi")
	public boolean isZoomed() {
		// In orientation 0 initUI sets the scale to 1.8, so this returns true there until
		// setCurrentScale or other code lowers it.
		if (llContainer.getScaleX() > 1)
			return true;
		else
			return false;
	}

	@SuppressWarnings("unused")
	private void clearHighlight() {
		try {
			String jScript = "var divs = document.getElementsByTag('div');"
					+ "for(i=0; i<divs.length; i++) {"
					+ "\tdivs[i].style.backgroundColor=\"#00FF00\";" + "}";
			webViewPageOne.loadUrl("javascript:{" + jScript + "}");
			webViewPageTwo.loadUrl("javascript:{" + jScript + "}");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showMenu() {
		// The flag flips at once, but visibility only changes when the animation ends, so a second
		// quick call starts the opposite fade from the new flag.
		if (boolMenuState == false) {
			boolMenuState = true;
			rvFixedlayoutMenu.startAnimation(fadeIn);
		} else {
			boolMenuState = false;
			rvFixedlayoutMenu.startAnimation(fadeOut);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initUI(View rootView) {
		// The host must be a FixedLayoutActivity; any other host makes this cast throw.
		activity = (FixedLayoutActivity) getActivity();

		rvFixedlayoutMenu = (RelativeLayout) rootView
				.findViewById(R.id.rvFixedlayoutMenu);

		llContainer = (LinearLayout) rootView.findViewById(R.id.container);

		// In orientation 0 both pages are drawn at 1.8 times size, so only part of the spread fits
		// and swipePage scrolls between the halves.
		if (AELUtil.getOrientation(activity) == 0) {
			llContainer.setScaleX(1.8f);
			llContainer.setScaleY(1.8f);
		}

		webViewPageOne = (CustomWebView) rootView
				.findViewById(R.id.webViewPageOne);
		webViewPageOne.getSettings().setUseWideViewPort(true);
		webViewPageOne.setWebChromeClient(new WebChromeClient());
		webViewPageOne.getSettings().setLoadWithOverviewMode(true);
		webViewPageOne.setHorizontalScrollBarEnabled(false);
		webViewPageOne.setVerticalScrollBarEnabled(false);
		webViewPageOne.getSettings().setSupportZoom(false);
		webViewPageOne.getSettings().setAllowFileAccess(true);
		// With a wide viewport, overview mode and initial scale 1, each page is laid out at its
		// own width and zoomed out to fit the view.
		webViewPageOne.setInitialScale(1);
		webViewPageOne.getSettings().setJavaScriptEnabled(true);
		// JSInterfaceOne and JSInterfaceTwo declare no members, so the object each page sees under
		// the name "interface" has nothing in it from this class.
		webViewPageOne
				.addJavascriptInterface(new JSInterfaceOne(), "interface");

		webViewPageTwo = (CustomWebView) rootView
				.findViewById(R.id.webViewPageTwo);
		webViewPageTwo.setWebChromeClient(new WebChromeClient());
		webViewPageTwo.getSettings().setUseWideViewPort(true);
		webViewPageTwo.getSettings().setLoadWithOverviewMode(true);
		webViewPageTwo.setHorizontalScrollBarEnabled(false);
		webViewPageTwo.setVerticalScrollBarEnabled(false);
		webViewPageTwo.setInitialScale(1);
		webViewPageTwo.getSettings().setSupportZoom(false);
		webViewPageTwo.getSettings().setAllowFileAccess(true);
		webViewPageTwo.getSettings().setJavaScriptEnabled(true);
		webViewPageTwo
				.addJavascriptInterface(new JSInterfaceTwo(), "interface");

		// One LayoutParams object is given to both web views, so both get the activity's initial
		// width and height and share any later change to it.
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) webViewPageOne
				.getLayoutParams();
		lParams.width = activity.getInitialScaleWidth();
		lParams.height = activity.getInitialScaleHeight();

		webViewPageOne.setLayoutParams(lParams);

		webViewPageTwo.setLayoutParams(lParams);

		webViewPageOne.invalidate();
		webViewPageTwo.invalidate();
	}

	private void actionUI() {
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rvFixedlayoutMenu.setVisibility(View.VISIBLE);
			}
		});
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rvFixedlayoutMenu.setVisibility(View.INVISIBLE);
			}
		});

		webViewPageOne.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only in orientation 0 does a finished load reset the slide state. A
				// swipeDirection of 2, or any value but 1, parks on page 1 at -width/4; a value of
				// 1 parks on page 2 at +width/4.
				if (AELUtil.getOrientation(getActivity()) == 0) {
					if (getPageIndex() != 0) {
						if (activity.swipeDirection == 2) {
							llContainer.scrollTo(
									-(llContainer.getWidth() / 4), 0);
							moveFactor = -(llContainer.getWidth() / 4);
							viewingPage = 1;
						} else if (activity.swipeDirection == 1) {
							llContainer.scrollTo(llContainer.getWidth() / 4, 0);
							moveFactor = llContainer.getWidth() / 4;
							viewingPage = 2;
						} else {
							llContainer.scrollTo(
									-(llContainer.getWidth() / 4), 0);
							moveFactor = -(llContainer.getWidth() / 4);
							viewingPage = 1;
						}
					} else {
						// The first spread holds a single page. For a non-"en" book pageToShow
						// becomes half the TOC size plus one: 10 entries give 6, 9 give 5.
						viewingPage = 1;
						String bookLang = AELUtil.getPreference(
								getActivity(), "bookLang", "en");
						if (bookLang.equals("en")) {
							activity.pageToShow = 0;
						} else {
							activity.pageToShow = Common.arrFixedLayoutTOC
									.size() / 2 + 1;
						}
					}
				}
				// The read-aloud control is tagged "play" after every load in every orientation.
				activity.getReadAloud().setTag("play");

			}
		});

		webViewPageTwo.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Both web views run the same reset, so whichever finishes last fixes moveFactor
				// and viewingPage, and both compute the same values.
				if (AELUtil.getOrientation(getActivity()) == 0) {
					if (getPageIndex() != 0) {
						if (activity.swipeDirection == 2) {
							llContainer.scrollTo(
									-(llContainer.getWidth() / 4), 0);
							moveFactor = -(llContainer.getWidth() / 4);
							viewingPage = 1;
						} else if (activity.swipeDirection == 1) {
							llContainer.scrollTo(llContainer.getWidth() / 4, 0);
							moveFactor = llContainer.getWidth() / 4;
							viewingPage = 2;
						} else {
							llContainer.scrollTo(
									-(llContainer.getWidth() / 4), 0);
							moveFactor = -(llContainer.getWidth() / 4);
							viewingPage = 1;
						}
					} else {
						viewingPage = 1;
						String bookLang = AELUtil.getPreference(
								getActivity(), "bookLang", "en");
						if (bookLang.equals("en")) {
							activity.pageToShow = 0;
						} else {
							activity.pageToShow = Common.arrFixedLayoutTOC
									.size() / 2 + 1;
						}
					}
				}
				activity.getReadAloud().setTag("play");
			}
		});
	}

	/**
	 * Lines are joined with the line breaks that readLine strips. If reading fails, the error is
	 * logged and an empty string is returned.
	 */
	private String getHTMLContent(File path) {
		String html = new String();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(path)));
			StringBuilder buffer = new StringBuilder();
			String tmp, src = new String(), video = new String();
			// Each line gets '\n' appended, so a non-empty file yields text ending in a newline.
			while ((tmp = in.readLine()) != null) {
				buffer.append(tmp).append('\n');
			}
			in.close();
			html = buffer.toString().replaceAll(video, src);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return html;
	}

	private int indexOne;
	private int indexTwo;

	/**
	 * The left web view shows the lower-numbered page for "en" books and the higher-numbered one
	 * otherwise. Any value that merely contains "en" counts as left-to-right here, while swipePage
	 * and onPageFinished require an exact "en".
	 */
	private void loadPage() {
		String PARENT = Common.strFixedLayoutContentsPath;
		File loadFile;
		String bookLang = AELUtil.getPreference(getActivity(), "bookLang",
				"en");
		if (bookLang.contains("en")) {
			// left-to-right books: pages follow the TOC order
			if (getPageIndex() == 0) {
				// Spread 0 shows only TOC entry 0, in webViewPageTwo, so here indexOne names the
				// entry loaded into the second view. The first view is removed from layout in
				// orientation 0 and blanked otherwise.
				indexOne = 0;

				webViewPageTwo.loadDataWithBaseURL("file://" + PARENT,
						getHTMLContent(new File(PARENT
								+ Common.arrFixedLayoutTOC.get(indexOne)
										.getValue())), "text/html", "UTF-8",
						null);

				if (AELUtil.getOrientation(getActivity()) == 0) {
					webViewPageOne.setVisibility(View.GONE);
				} else {
					webViewPageOne.loadUrl("about:blank");
				}
			} else {
				// Spread n shows entries 2n-1 and 2n; for n = 3 that is entries 5 and 6. Each
				// index is loaded only if it is below the list size.
				if (Common.arrFixedLayoutTOC.size() > (getPageIndex() * 2 - 1)) {
					indexOne = (getPageIndex() * 2 - 1);
					webViewPageOne.loadDataWithBaseURL("file://" + PARENT,
							getHTMLContent(new File(PARENT
									+ Common.arrFixedLayoutTOC.get(indexOne)
											.getValue())), "text/html",
							"UTF-8", null);

				} else {
					webViewPageTwo.loadUrl("about:blank");
				}
				if (Common.arrFixedLayoutTOC.size() > (getPageIndex() * 2)) {
					try {
						indexTwo = (getPageIndex() * 2);
						webViewPageTwo.loadDataWithBaseURL("file://" + PARENT,
								getHTMLContent(new File(PARENT
										+ Common.arrFixedLayoutTOC.get(
												indexTwo).getValue())),
								"text/html", "UTF-8", null);
					} catch (Exception e) {
						webViewPageTwo.loadUrl("about:blank");
					}
				} else {
					webViewPageTwo.loadUrl("about:blank");
				}
			}
		} else {
			// right-to-left books: pages are taken from the end of the TOC
			int total = Common.arrFixedLayoutTOC.size();
			// For an even total, spread total/2 shows only entry 0 on the left. Spread n shows
			// entry total-2n on the left and total-2n-1 on the right.
			if (total % 2 == 0) {
				if (getPageIndex() == (total / 2)) {
					indexOne = 0;

					loadFile = new File(PARENT
							+ Common.arrFixedLayoutTOC.get(indexOne).getValue());
					webViewPageOne.loadDataWithBaseURL("file://"
							+ loadFile.getParent() + File.separator,
							getHTMLContent(loadFile), "text/html", "UTF-8",
							null);
					if (AELUtil.getOrientation(getActivity()) == 0) {
						webViewPageTwo.setVisibility(View.GONE);
					} else {
						webViewPageTwo.loadUrl("about:blank");
					}
				} else {
					// For page indexes up to total/2 both size tests hold, so the list's own
					// bounds decide what loads.
					if (Common.arrFixedLayoutTOC.size() >= (getPageIndex() * 2 - 1)) {
						// With 10 entries, spread 1 shows entries 8 (left) and 7 (right). At
						// spread 0, index 10 is past the end, and the catch below blanks the left
						// view instead.
						indexTwo = total - getPageIndex() * 2 - 1;

						loadFile = new File(PARENT
								+ Common.arrFixedLayoutTOC.get(indexTwo)
										.getValue());
						webViewPageTwo.loadDataWithBaseURL("file://"
								+ loadFile.getParent() + File.separator,
								getHTMLContent(loadFile), "text/html", "UTF-8",
								null);

					} else {
						webViewPageTwo.loadUrl("about:blank");
					}
					if (Common.arrFixedLayoutTOC.size() >= (getPageIndex() * 2)) {
						try {
							indexOne = total - (getPageIndex() * 2);
							loadFile = new File(PARENT
									+ Common.arrFixedLayoutTOC.get(indexOne)
											.getValue());
							webViewPageOne.loadDataWithBaseURL("file://"
									+ loadFile.getParent() + File.separator,
									getHTMLContent(loadFile), "text/html",
									"UTF-8", null);
						} catch (Exception e) {
							webViewPageOne.loadUrl("about:blank");
						}
					} else {
						webViewPageOne.loadUrl("about:blank");
					}
				}
			} else {
				// For an odd total, integer division picks the single-page spread: 9 entries give
				// spread 4, showing entry 0.
				if (getPageIndex() == (Common.arrFixedLayoutTOC.size() / 2)) {
					indexOne = 0;
					File pageFile = new File(Common.strFixedLayoutContentsPath
							+ Common.arrFixedLayoutTOC.get(indexOne).getValue());

					webViewPageOne.loadDataWithBaseURL("file://"
							+ pageFile.getParent() + File.separator,
							getHTMLContent(pageFile), "text/html", "UTF-8", null);
					if (AELUtil.getOrientation(getActivity()) == 0) {
						webViewPageTwo.setVisibility(View.GONE);
					} else {
						webViewPageTwo.loadUrl("about:blank");
					}
				} else {
					// With 9 entries, spread 0 shows entries 8 (left) and 7 (right) and spread 3
					// shows entries 2 and 1.
					int index = getPageIndex() + 1;
					indexOne = Common.arrFixedLayoutTOC.size() - (index * 2 - 1);
					// For non-negative page indexes this test and the one for indexTwo always
					// hold; a page index past the end throws from get, outside any catch here.
					if (Common.arrFixedLayoutTOC.size() - (index * 2 - 1) < Common.arrFixedLayoutTOC
							.size()) {
						File pageFile = new File(
								Common.strFixedLayoutContentsPath
										+ Common.arrFixedLayoutTOC.get(
												indexOne).getValue());

						// A TOC entry whose path contains "dummy-page.html" is shown as a blank
						// page rather than loaded.
						if (pageFile.getAbsolutePath().contains("dummy-page.html")) {
							webViewPageOne.loadUrl("about:blank");
						} else {
							webViewPageOne.loadDataWithBaseURL("file://"
									+ pageFile.getParent() + File.separator,
									getHTMLContent(pageFile), "text/html", "UTF-8",
									null);
						}
					}
					if (Common.arrFixedLayoutTOC.size() - (index * 2) <= Common.arrFixedLayoutTOC
							.size()) {
						indexTwo = Common.arrFixedLayoutTOC.size() - (index * 2);
						File pageFile = new File(
								Common.strFixedLayoutContentsPath
										+ Common.arrFixedLayoutTOC.get(
												indexTwo).getValue());
						if (pageFile.getAbsolutePath().contains("dummy-page.html")) {
							webViewPageTwo.loadUrl("about:blank");
						} else {
							webViewPageTwo.loadDataWithBaseURL("file://"
									+ pageFile.getParent() + File.separator,
									getHTMLContent(pageFile), "text/html", "UTF-8",
									null);
						}
					}
				}
			}
		}
	}

	public class JSInterfaceOne {
	}

	public class JSInterfaceTwo {
	}

	/**
	 * Plays the video at videoPath full screen. The player is prepared once its surface exists,
	 * and a single timeline thread keeps the seek bar at the playback percentage.
	 */
	@SuppressLint("ValidFragment")
	class VideoPlayerDialog extends DialogFragment implements SurfaceHolder.Callback {
		private Dialog dialog;
		private String videoPath;

		private ImageView ivCloseVideo, ivVideoPause, ivVideoPlay;
		private SeekBar sbVideoTimeline;
		private SurfaceView svVideoSpace;
		private SurfaceHolder surfaceHolder;
		private MediaPlayer mediaPlayer;
		// The one timeline thread that runs; a new one or dismissal ends the one before.
		private volatile Thread timelineThread;

		public VideoPlayerDialog(String videoPath) {
			this.videoPath = videoPath;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The dialog is built in initUI before actionUI wires its controls, and it is shown
			// here as well as returned.
			initUI();
			actionUI();
			dialog.show();
			return dialog;
		}

		private void initUI() {
			try {
				dialog = new Dialog(getActivity());
				// Window features must be requested before setContentView, which is why this comes
				// first.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow()
						.setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
				dialog.setContentView(R.layout.dialog_fixedlayout_video_player);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);

				ivCloseVideo = (ImageView) dialog.findViewById(R.id.ivCloseVideo);
				ivVideoPause = (ImageView) dialog.findViewById(R.id.ivVideoPause);
				ivVideoPlay = (ImageView) dialog.findViewById(R.id.ivVideoPlay);

				sbVideoTimeline = (SeekBar) dialog.findViewById(R.id.sbVideoTimeline);

				svVideoSpace = (SurfaceView) dialog.findViewById(R.id.svVideoSpace);
				surfaceHolder = svVideoSpace.getHolder();
				// Playback cannot start until surfaceCreated runs, because the player needs a
				// display surface.
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

				mediaPlayer = new MediaPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void actionUI() {
			ivCloseVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stopping before dismiss halts playback; the dismissal then ends the timeline
					// thread through onDismiss.
					mediaPlayer.stop();
					dismiss();
				}
			});

			ivVideoPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icons swap at once. Because the seek bar and timeline only act while the
					// play icon is invisible, seeking is enabled during the one-second wait before
					// playback resumes.
					ivVideoPlay.setVisibility(View.INVISIBLE);
					ivVideoPause.setVisibility(View.VISIBLE);

					// Playback starts one second after the icons swap, and each press starts
					// another timeline thread in place of the one before.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mediaPlayer.start();
							(timelineThread = new Thread(new VideoTimelineController())).start();
						}
					}, 1000);
				}
			});

			ivVideoPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Showing the play icon again makes both the seek listener and the timeline
					// loop skip their updates.
					mediaPlayer.pause();
					ivVideoPlay.setVisibility(View.VISIBLE);
					ivVideoPause.setVisibility(View.INVISIBLE);
				}
			});

			sbVideoTimeline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Progress is read as a percentage of the duration: at 200000 ms, a progress
					// of 25 seeks to 50000 ms. The int product overflows for durations above about
					// 21474836 ms.
					if (fromUser) {
						if (mediaPlayer != null) {
							if (ivVideoPlay.getVisibility() == View.INVISIBLE) {
								int totalDuration = mediaPlayer.getDuration();
								int currentDuration = totalDuration * progress / 100;
								mediaPlayer.seekTo(currentDuration);
							}
						}
					}
				}
			});
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// setDataSource and prepare run synchronously on this callback. If the surface is
			// created again, setting the source on a player that already has one throws
			// IllegalStateException, which is only printed.
			mediaPlayer.setDisplay(surfaceHolder);
			try {
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.prepare();
				mediaPlayer.start();
				(timelineThread = new Thread(new VideoTimelineController())).start();
				ivVideoPlay.setVisibility(View.INVISIBLE);
				ivVideoPause.setVisibility(View.VISIBLE);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// Clearing the field makes the running timeline loop fail its identity check and exit.
			timelineThread = null;
		}

		private class VideoTimelineController implements Runnable {
			public void run() {
				// This loop has no sleep, and it calls setProgress from this worker thread. It ends
				// once another thread takes its place or the dialog is dismissed.
				while(timelineThread == Thread.currentThread()){
					if (mediaPlayer != null) {
						if (ivVideoPlay.getVisibility() == View.INVISIBLE) {
							int totalDuration = mediaPlayer.getDuration();
							int currentDuration = mediaPlayer.getCurrentPosition();
							// 30000 ms played of 120000 gives 25. A total duration of 0 throws
							// ArithmeticException here and ends the thread.
							int currentTime = currentDuration * 100 / totalDuration;
							sbVideoTimeline.setProgress(currentTime);
						}
					} else {
						sbVideoTimeline.setProgress(0);
					}
				}
			}
		}
	}

	public CustomWebView getWebViewOne() {
		return webViewPageOne;
	}

	public CustomWebView getWebViewTwo() {
		return webViewPageTwo;
	}

	public void firstLastPageIndication(){
		if(getPageIndex() == 0){
			Toast.makeText(getActivity(), getActivity().getString(R.string.firstPage), Toast.LENGTH_SHORT).show();
			
		}
		// The end toast appears once 2n-1 reaches the TOC size: with 10 entries, spread 6 shows it
		// and spread 5 does not.
		if((getPageIndex()*2 - 1) >= Common.arrFixedLayoutTOC.size()){
			Toast.makeText(getActivity(), getActivity().getString(R.string.lastPage), Toast.LENGTH_SHORT).show();
		}
			
	}
}
