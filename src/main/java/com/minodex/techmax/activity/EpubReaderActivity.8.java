package com.minodex.techmax.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import com.minodex.techmax.adapter.BookmarkAdapterEpub;
import com.minodex.techmax.bean.BookmarkBean;
import com.minodex.techmax.external.CheckBookmarkedPage;
import com.minodex.techmax.search.searchString;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.Theme;
import com.techmaxbooks.techmax.R;
import java.util.ArrayList;
import java.util.HashMap;

public class EpubReaderActivity extends Activity
{
	private static String[] chapterIDs;
	public WebView wvERRenderView,wvERRenderViewBackground;
	private TextView tvERPageCount;
	SeekBar bookSeekBar;
	
	public static int btWidth = 0;
	public static int btHeight = 0;
	public static int columnGap = 20;
	public static int currentPageIndex = 1;
	
	private boolean stopBackprocess;
	
	// Create map for each chapter. 
	public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();
	
	int currentBookPage = 1;
	public int index = 0;
	public int backgroundIndex = 0;
	public int totalBookPageCount = 0,beanPageNumber,beanTotalPageCount;
	public int pageCount;
	public boolean isDifferentChapter;
	ProgressBar totalBookProgress;
	private SharedPreferences preferences;
	int timeDelay = 1000;

	private ImageView epPlay;
	
	private CheckBookmarkedPage checkBookmarkPage;
	private View viewFade;
	
	 
	public class JavaScriptInterface  
	{  
	    Context mContext;  

	    /** Instantiate the interface and set the context */  
	    JavaScriptInterface(Context c)  
	    {  
	        mContext = c;  
	    }  

	    /** Open the zoom view for the video described by the web page message */  
	    public void showToast(String webMessage)
	    {  
	    	// The message holds at least four fields separated by "/////". They are passed in the
	    	// order 3, 0, 2, 1, and fewer than four fields throws ArrayIndexOutOfBoundsException.
	    	pinchZoom("img", webMessage.split("/////")[3], "aelvideo", webMessage.split("/////")[0],webMessage.split("/////")[2],webMessage.split("/////")[1]);
	    }
	    
	    public void showToastAudio(String webMessage)
	    {  
	    	pinchZoom("img", webMessage.split("/////")[3], "aelaudio",webMessage.split("/////")[0],webMessage.split("/////")[2],webMessage.split("/////")[1]);
	    }
	    
	    public void showToastImage(String webMessage)
	    {  
	    	pinchZoom("img", webMessage.split("/////")[3], "aelimage",webMessage.split("/////")[0],webMessage.split("/////")[2],webMessage.split("/////")[1]);
	    }

	}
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
	public int bookmarkIndex = -1;
	@SuppressLint("NewApi")
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			epPlay.setVisibility(View.INVISIBLE);
			super.onPageStarted(view, url, favicon);
		};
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
		public void onPageFinished(WebView view, final String murl)
		{
			if (murl.startsWith("http") || murl.startsWith("www"))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(murl)); 
		        startActivity(intent);
			} else
			{
				// Adds jQuery, the highlight script and the selection script to the page head as
				// script tags.
				wvERRenderView.loadUrl("javascript:{var script = document.createElement('script');script.type = 'text/javascript';script.src = 'file:///android_asset/jquery-1.js';document.getElementsByTagName('head').item(0).appendChild(script);var script = document.createElement('script');script.type = 'text/javascript';script.src = 'file:///android_asset/HighlightedString.js';document.getElementsByTagName('head').item(0).appendChild(script);var script = document.createElement('script');script.type = 'text/javascript';script.src = 'file:///android_asset/android.selection.js';document.getElementsByTagName('head').item(0).appendChild(script); };");
				pageAlignment(preferences.getString("alignment", "default"));
				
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
					  wvERRenderViewBackground.loadUrl("javascript:(function(){" + js + "})()");
				  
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
			BookmarkBean bean = (BookmarkBean) adapter.getItem(arg2);
			
			SharedPreferences.Editor edit_Common = preferences.edit();
			// The key is the book id with the user id appended directly after it.
			String book_userid = preferences.getString("bookid", "") + AELUtil.getPreference(EpubReaderActivity.this, "UserId", 0);
			AELUtil.log("The UserBookId epub111+++" + book_userid);
			
			checkBookmarkPage = new CheckBookmarkedPage(EpubReaderActivity.this, book_userid, index);
			
			if (index == bean.getChapterid())
			{
				// Rescales the saved page to the current layout. With page 3 of 10 and pageCount
				// 20, the result is 3 * 20 / 10 = 6. A bookmark whose total page count is 0 throws
				// ArithmeticException.
				currentPageIndex = (int) Math.ceil(bean.getPagenumber()*pageCount/bean.getTotalpage());
				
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
				
				initializeRenderWebView();
				alert.dismiss();
			}
		}
	}
}
