package com.minodex.techmax.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.minodex.techmax.adapter.EpubSlideMenuAdapter;
import com.minodex.techmax.asyntask.SyncDataWithServerAsyncTask;
import com.minodex.techmax.external.AddBookmark;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.agimind.widget.SlideHolder;
import com.techmaxbooks.techmax.R;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EpubReaderActivity extends Activity {

	private RelativeLayout reader_layout;
	private ImageView epPlay;
	public WebView wvERRenderView;
	private Button llERMenu;
	private ImageView llERHome;
	private ImageButton bERBookmark, bERNote;
	private RelativeLayout tooltipRL;
	private TextView progresstip;
	private TextView progressTipChapterName;
	private SharedPreferences preferences;
	private View viewFade;
	private boolean mMenuVisible = true;
	private boolean confirmbuttonclick = false;
	private ExpandableListView elvERMenu;
	public int pageCount;
	/**
	 * This is a 1-based page within the current chapter, not the whole book. It is static, so it
	 * is shared by every instance.
	 */
	public static int currentPageIndex = 1;
	private static MediaPlayer mp;
	private MediaPlayer overlaymp = null;
	public int index = 0;
	public static String[] links;
	private SlideHolder mSlideHolder;
	private EpubSlideMenuAdapter expandAdapter;
	/**
	 * Static, so a pending sync outlives this activity instance.
	 */
	private static boolean boolNeedSync;
	Animation animation;
	private String book_fileid;
	private boolean From;
	private boolean tracking = false;
	int currentBookPage = 1;

	private HashMap<String, String> linkAndChapter = new HashMap<String, String>();
	ProgressBar totalBookProgress;
	boolean totalPageProgression;
	SeekBar bookSeekBar;
	public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();

	
	 // registers the event listeners of the UI elements
	private void actionUI() {

		try {
			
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
			
			epPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmbuttonclick = true;
					Log.i("play im", "cool");

					// The tag drives a three-state cycle: play, then pause, then continue, then
					// pause again. Only the first press starts audio, through the page's
					// PlayAudio() script. Later presses pause or resume overlaymp directly.
					if (epPlay.getTag().equals("play")) {
						epPlay.setTag("pause");
						epPlay.setImageResource(R.drawable.pause_icon);
						wvERRenderView.loadUrl("javascript:(function(){PlayAudio();})()");

					} else if (epPlay.getTag().equals("pause")) {
						epPlay.setTag("continue");
						overlaymp.pause();
						epPlay.setImageResource(R.drawable.play_icon);

					} else if (epPlay.getTag().equals("continue")) {
						epPlay.setTag("pause");
						overlaymp.start();
						epPlay.setImageResource(R.drawable.pause_icon);
					}
				}
			});
			
			reader_layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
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
					   tooltipRL.setVisibility(View.INVISIBLE);
					   tracking = true;
					   // Theme 2 gets a white tooltip with black text; all other themes get black
					   // with white.
					   int theme = AELUtil.getPreference(getThis(), "THEMES", 0);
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
						   
					   progresstip.setText(new StringBuilder(String.valueOf(progress+1)).toString());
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
					elvERMenu.collapseGroup(3);
					if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")){
						// Arabic books slide the menu in from the opposite side.
						mSlideHolder.setDirection(1);
					} else {
						mSlideHolder.setDirection(-1);
					}
					mMenuVisible = false;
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
							setVisibleHeaderFooter(View.INVISIBLE);
							if (groupPosition == 4) {
								changeTheme(childPosition);
							}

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
					return false;
				}
			});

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
						Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, BackLightValue);

						NetworkStatus networkinfo = new NetworkStatus(EpubReaderActivity.this);
						// Opened with From set: return to MainActivity. Otherwise, when online
						// with a non-sideloaded book and pending changes, SYNC_ANNOTATION decides.
						// A value of 0 starts a sync and 1 asks the user; neither calls finish()
						// here. Any other value finishes.
						if (networkinfo.getstatus()) {
							if (!From) {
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
								Intent intent = new Intent(EpubReaderActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						} else {
							if (From) {
								Intent intent = new Intent(EpubReaderActivity.this, MainActivity.class);
								startActivity(intent);
							}
							finish();
						}
					}
					// These resets run for every event delivered here, not only ACTION_UP.
					Common.containAudio = false;
					Common.containVideo = false;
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
						confirmbuttonclick = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						AddBookmark adbm = new AddBookmark(EpubReaderActivity.this);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						// The bookmark key is the book id with the user id appended.
						String book_userid = preferences.getString("bookid", "") + AELUtil.getPreference(EpubReaderActivity.this, "UserId", 0);
						// Tag "1" means the page is not bookmarked yet, so the touch adds a
						// bookmark; any other tag removes it.
						if (bERBookmark.getTag().equals("1")) {
							String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
							// An empty chapter map stores an empty chapter title.
							if (linkAndChapter.size() != 0) {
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
		float stringDemo = ((float) currentPageIndex / pageCount + index) / links.length * 100;
		if (net.getstatus()) {

		} else {
			new AlertDialog.Builder(this)
					.setMessage(R.string.unabletoconnect)
					.setNeutralButton("ok", null).show();
		}
	}
	
}
