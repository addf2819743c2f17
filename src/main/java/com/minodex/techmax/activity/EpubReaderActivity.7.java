package com.minodex.techmax.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.DecryptionProcess;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.agimind.widget.SlideHolder;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class EpubReaderActivity extends Activity {

	public static int nowat = 0;
	public WebView wvERRenderView,wvERRenderViewBackground;
	private static String[] chapterIDs;
	public static String[] links;

	public static String IMAGE_RESIZE = "";

	public static boolean noPageMove = false;

	public static int currentPageIndex = 1, currentPage_Index = 1;

	public int pageCount, beanChatperIndex, beanPageNumber, beanTotalPageCount;
	public boolean isDifferentChapter;
	
	public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();
	private String strAnchor;
	
	private boolean config, hasAudio, loaded;
	ArrayList<HighLightBean> storedHL = new ArrayList<HighLightBean>();
	private SharedPreferences preferences;
	private SlideHolder mSlideHolder;
	
	private boolean mMenuVisible = true;
	private boolean confirmbuttonclick = false;
		
	private static MediaPlayer mp;
	private ImageView epPlay; 
	static int startmp,endmp;
	
	private MediaPlayer overlaymp = null;
	public String chapterpath = "";
	String mediaOverPath = "";
	
	int timeDelay = 1000;
	
	public int index = 0, backgroundIndex = 0;
	public int totalBookPageCount = 0;
	int currentBookPage = 1;
	
	private boolean pageBack = false;
	public static int columnGap = 20;
	
	private boolean tracking = false;

	// Top of the anchor element reported from JavaScript via logRect
	private int htmltop;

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
		new ReaderDB().deleteTable(this, "totalpagecount");
		initializeRenderWebView();	
	}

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

	
	private void showShareDialog(int childPosition) {
		mSlideHolder.toggle();
		if (childPosition == 0) {
			showFacebookDialog();
		}
		if (childPosition == 1) {
			showTwitterDialog();
		}
	}
	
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
				if(file.length() > 8192*64){
					timeDelay = 1000;
				}
				f = new File(decodeURL(links[indexback]).replace("\\", "/"));
				FileInputStream fin = new FileInputStream(f);
				temp = new DecryptionProcess().DecryptionProcessEpub(EpubReaderActivity.this, fin,
						preferences.getString("aelid", "") + "SECRET_SUFFIX");
				if (Common.containAudio) {
					temp = audioTagConversion(temp.toString(), links[index]
							.replace("\\", "/").toString(), f.getParent());
				}
				if (Common.containVideo) {
					temp = videoTagConversion(temp.toString(), links[index]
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
				 
			wvERRenderViewBackground.loadDataWithBaseURL("file://"+f.getParent() + "/", IMAGE_RESIZE+temp, "text/html", "UTF-8", null);
			backgroundIndex ++;
		}
	}
	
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
			SharedPreferences.Editor edit_Common = preferences.edit();
			edit_Common.putString("addnotedetails", "").commit();
			edit_Common.putString("selectedaddnotedetails", "").commit();

			if (!noPageMove && !tracking && !mSlideHolder.isOpened() && loaded) {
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

	final class JSInterface {
		@JavascriptInterface
	    public void openBookImage(String message) {
			String bookPath = new File(links[index].replace("\\", "/")).getParent()+File.separator+message;
			Intent intent = new Intent(getThis(), PinchZoomImageActivity.class);
			intent.putExtra("imageSRC", bookPath);
			startActivity(intent);
	    }

		@JavascriptInterface
		public void echoText(String message) {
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
			htmltop = top;
		}

		@JavascriptInterface
		public void setxy(int x) {
			boolean pageMinus = false;

			if (htmltop < 0) {
				htmltop = htmltop * -1;
				pageMinus = true;
			}
			int minus = 0;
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

		@JavascriptInterface
		public void setPageCount(int count, int scrollWidth, int ww, int clientWidth) {
			loaded = true;
			nowat = scrollWidth;
			pageCount = count;
			
			// 1: page count set
			handler.sendEmptyMessage(1);
			if (pageBack) {
				pageBack = false;
				currentPageIndex = pageCount;
			}

			if (pageCount < currentPageIndex) {
				currentPageIndex = pageCount;
			}
			if (config) {
				int conversionValue = 0;
				config = false;
				if(Common.totalPageCount > 0) {
					conversionValue = (int) Math.ceil((currentPage_Index * pageCount / Common.totalPageCount));
				}
				
				if(conversionValue > 1) {
					currentPageIndex = conversionValue;
				}
				if(index < ChapterPageCount.size()) {
					HashMap<String, Integer> hmap = ChapterPageCount.get(index);
					int from = hmap.get("from");
					int end = hmap.get("end");
					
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
			
			if (storedHL.size() > 0){
				runOnUiThread(new Runnable() {
					public void run() {
						for (int i = 0; i < storedHL.size(); i++) {
							HighLightBean bean = storedHL.get(i);
							int start = bean.getStartpos();
							int end = bean.getEndpos();
							String color_option = bean.getcolorOption();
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
				handler.sendEmptyMessage(0);
			}
			
			if(isDifferentChapter) {
				currentPageIndex = (int) Math.ceil((beanPageNumber*pageCount/beanTotalPageCount));
				if(currentPageIndex < 1) {
					currentPageIndex = 1;
				}				
				AELUtil.setPreference(getThis(), "addnotepage", currentPageIndex);
				runOnUiThread(new Runnable() {
					public void run() {
						goToPage(currentPageIndex);
						isDifferentChapter = false;
						beanChatperIndex = 0;
						beanPageNumber = 0;
						beanTotalPageCount = 0;
					}
				});
			}
		}

		@JavascriptInterface
		public void setPlayVisible(final boolean flag) {
			Log.i("play visible", "" + flag);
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
					playcompleted();
				}
			});
		}

		@JavascriptInterface
		public void mediaStartEnd(int startpoint, int endpoint) {
			startmp = startpoint;
			endmp = endpoint;
		}

		@JavascriptInterface
		public boolean isOverlayPlaying() {
			if (overlaymp != null) {
				return overlaymp.isPlaying();
			} else {
				return false;
			}

		}

		@JavascriptInterface
		public void mediaPath(String path, String start, String end) {
			startmp = (int) (Float.parseFloat(start) * 1000);
			endmp = (int) (Float.parseFloat(end) * 1000);
			Log.i("JS mediaPath", start + "_*" + chapterpath + "/" + path);
			overlayPlayer(chapterpath + "/" + path, startmp);
		}

		@JavascriptInterface
		public String onready() {

			mediaOverPath = "";
			if(Common.mediaOverlayContents.containsKey(chapterIDs[index])){
				Log.i("onready", chapterIDs[index]+Common.mediaOverlayContents.get(chapterIDs[index]));
				mediaOverPath = Common.mediaOverlayContents.get(chapterIDs[index]);
			}
			Log.i("onready", "onready");
			return mediaOverPath;
		}
	}

}
