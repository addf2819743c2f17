/*
 * Shows one page of a fixed-layout book in a WebView and lets the reader add, edit and delete
 * notes on it. onResume and reloadWebview read the page file named by the TOC entry at viewPage.
 * The file is decrypted unless the book is sideloaded or the aelid preference is empty, and is
 * then loaded with the contents folder as base URL. onPageFinished sets pageLoaded, which
 * HighlightAsync waits on before replaying search text and stored highlights through
 * setselectionrange calls in the page. showNoteDialog and saveNote read the selection offsets and
 * texts from SharedPreferences, so they must be stored there before the dialog opens.
 */
package com.minodex.techmax.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.techmax.activity.TechmaxActivity;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.bean.HighLightBean.HighLightType;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.DecryptionProcess;
import com.minodex.techmax.search.searchString;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.Theme;
import com.lanrito.androidwebviewselection.BTWebViewFixedLayout;
import com.techmaxbooks.techmax.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Touch events given to onTouch only feed the scale detector, and returning true consumes them.
 */
public class SinglePage extends Fragment implements View.OnTouchListener{

	private TechmaxActivity activity;
	/** This page's own view: loads, highlights and notes of this page go to it. */
	private WebView wvERRenderView;
	public static int nowat = 0;	
	/**
	 * Set to the device width in initUI; being static, it holds the value from the most recently
	 * initialised page and is shared by every instance.
	 */
	public static int btWidth = 0;
	public static int btHeight = 0;
	public static int nowatpagewidth;
	public static boolean noPageMove = false;
	
	/**
	 * False from initUI until the first onPageFinished; HighlightAsync spins on it before reading
	 * highlights.
	 */
	public boolean pageLoaded;
	
	/**
	 * Highlights queued for removal: when saveNote adds a new note it deletes each listed row from
	 * ReaderDB and then empties the list.
	 */
	public static ArrayList<HighLightBean> dbHLValue = new ArrayList<HighLightBean>();
	/**
	 * JavaScript text from AELUtil.getJavaScript, handed to the theme when each page is loaded.
	 */
	String script = "";
	
	/**
	 * Highlights and notes of this page as last read from ReaderDB; each highlight pass replaces
	 * the whole list.
	 */
	ArrayList<HighLightBean> storedHL = new ArrayList<HighLightBean>();
	SharedPreferences preferences;
	View editView;
	/**
	 * Index into Common.arrFixedLayoutTOC choosing the file this fragment shows; must be set
	 * before onResume runs.
	 */
	private int viewPage;
	/**
	 * Colour picked in the note dialog; showNoteDialog resets it to empty, and an empty value
	 * makes saving fall back to the colornote preference.
	 */
	private String Colornoteoption;
	private ScaleGestureDetector mScaleDetector;
	LayoutInflater inflater;
	
	public int getViewPage() {
		return viewPage;
	}

	public void setViewPage(int viewPage) {
		this.viewPage = viewPage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View singlePage = inflater.inflate(R.layout.fragment_single_page, null);
		
		// The host must be a TechmaxActivity, or this cast throws ClassCastException.
		activity = (TechmaxActivity) getActivity();
		
		script = AELUtil.getJavaScript(getActivity());
		
		// The listener only logs; onScale returning false keeps the detector measuring the factor
		// from the gesture start instead of from the last event.
		mScaleDetector = new ScaleGestureDetector (getActivity(),
				new ScaleGestureDetector.OnScaleGestureListener() {
			
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				Log.d("", "zoom ongoing, scale End: " + detector.getScaleFactor());
			}
			
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				Log.d("", "zoom ongoing, scale Begin: " + detector.getScaleFactor());
				return true;
			}
			
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				Log.d("", "zoom ongoing, scale: " + detector.getScaleFactor());
				return false;
			}
		});
		
		initUI(singlePage);
		
		return singlePage;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		
		return true;
	}
	
	/**
	 * Reads the whole file and inserts script tags for jQuery and ael.js after the head tag; any
	 * exception is printed and an empty string returned, so the caller loads a blank page.
	 */
	private static String getHTMLContent(String path){
			try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			StringBuilder buffer = new StringBuilder();
			String line = "",src = "", video="";
			// readLine drops line breaks, so "a" and "b" on two lines become "ab" in the buffer.
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
				in.close();
				String html = buffer.toString();	
				html = html.replaceAll(video, src);
				
				String replaceString = "<head> <script src=\"file:///android_asset/jquery-2.1.0.min.js\"></script>"
						                + "<script src=\"file:///android_asset/ael.js\"></script>";
				
				// Only an exact "<head>" matches; "<head lang='en'>" gets no scripts inserted.
				html = html.replaceAll("<head>", replaceString);
				return html;
			} catch (Exception e){
				e.printStackTrace();
			}
			return "";
	}


	@Override
	public void onResume() {
		super.onResume();
			// Throws IndexOutOfBoundsException when viewPage is outside the TOC list.
			String path = Common.strFixedLayoutContentsPath + Common.arrFixedLayoutTOC.get(getViewPage()).getValue();
			String html = "";
			// Books whose bookid contains "sideload" are read as plain text; others are decrypted
			// when an aelid preference exists.
			if (!AELUtil.getPreference(getActivity(),"bookid", "").contains("sideload"))
			{
				try {
					if(AELUtil.getPreference(getActivity(),"aelid", "").length() > 0) {
						// The key argument is the aelid preference followed by a fixed suffix.
						html = new DecryptionProcess().DecryptionProcessEpub(getActivity(), new FileInputStream(path), AELUtil.getPreference(getActivity(),"aelid", "") + "KEY_SUFFIX");
					}
					else
					{
						html = getHTMLContent(path);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			} 
			else
			{
				html = getHTMLContent(path);
			}
			AELUtil.log("Html = " + html.replace("\\n", ""));
			// Appends three asset scripts to the head of the document currently in the view;
			// onPageFinished repeats this once the new content has loaded.
			wvERRenderView.loadUrl("javascript:{var script = document.createElement('script');"+
					"script.type = 'text/javascript';"+
					"script.src = 'file:///android_asset/jquery-1.js';"+
					"document.getElementsByTagName('head').item(0).appendChild(script);"+
					"var script = document.createElement('script');"+
                           "script.type = 'text/javascript';"+
					"script.src = 'file:///android_asset/HighlightedString.js';"+
					"document.getElementsByTagName('head').item(0).appendChild(script);"+
					"var script = document.createElement('script');"+
                           "script.type = 'text/javascript';"+
					"script.src = 'file:///android_asset/android.selection.js';"+
					"document.getElementsByTagName('head').item(0).appendChild(script);"+
			" };");
			
			String style = "<style> @font-face {font-family: 'Symbol';src: url('fonts/SymbolStd.otf');} </style>";
		     // On a plain-read page the head becomes "<head> <style>…</style> <script…", so the
		     // font face is declared before the inserted scripts.
		     html = html.replace("<head>", "<head> "+ style);
			Log.d("","SinglePage 166 HTML " + html);
			Theme theme=new Theme();
	        theme.FontThemeApplyForScorm(getActivity(), wvERRenderView,"Courier New",script);
			// The base URL is the contents folder, so relative references such as
			// fonts/SymbolStd.otf resolve inside the book.
			wvERRenderView.loadDataWithBaseURL("file://" + Common.strFixedLayoutContentsPath,html,
					"text/html", "UTF-8", null);
			AELUtil.getPreference(getActivity(),"fontsizeTech", 0);
	}

	/**
	 * Repeats the onResume load but uses the given Context for preferences, decryption and theming
	 * instead of getActivity(); the WebView must already exist, so call it only after
	 * onCreateView.
	 */
	public void reloadWebview(Context con)
	{
		
			String path = Common.strFixedLayoutContentsPath + Common.arrFixedLayoutTOC.get(getViewPage()).getValue();
			String html = "";
			if (!AELUtil.getPreference(con,"bookid", "").contains("sideload"))
			{
				try {
					if(AELUtil.getPreference(con,"aelid", "").length() > 0) {
						html = new DecryptionProcess().DecryptionProcessEpub(con, new FileInputStream(path), AELUtil.getPreference(con,"aelid", "") + "KEY_SUFFIX");
					}
					else
					{
						html = getHTMLContent(path);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			} 
			else
			{
				html = getHTMLContent(path);
			}
			AELUtil.log("Html = " + html.replace("\\n", ""));
			wvERRenderView.loadUrl("javascript:{var script = document.createElement('script');"+
					"script.type = 'text/javascript';"+
					"script.src = 'file:///android_asset/jquery-1.js';"+
					"document.getElementsByTagName('head').item(0).appendChild(script);"+
					"var script = document.createElement('script');"+
                           "script.type = 'text/javascript';"+
					"script.src = 'file:///android_asset/HighlightedString.js';"+
					"document.getElementsByTagName('head').item(0).appendChild(script);"+
					"var script = document.createElement('script');"+
                           "script.type = 'text/javascript';"+
					"script.src = 'file:///android_asset/android.selection.js';"+
					"document.getElementsByTagName('head').item(0).appendChild(script);"+
			" };");
			
			String style = "<style> @font-face {font-family: 'Symbol';src: url('fonts/SymbolStd.otf');} </style>";
		     html = html.replace("<head>", "<head> "+ style);
			Log.d("","SinglePage 166 HTML " + html);
			Theme theme=new Theme();
	        theme.FontThemeApplyForScorm(con, wvERRenderView,"Courier New",script);
			wvERRenderView.loadDataWithBaseURL("file://" + Common.strFixedLayoutContentsPath,html,
					"text/html", "UTF-8", null);
			AELUtil.getPreference(con,"fontsizeTech", 0);
		}
	
	
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initUI(View singlePage) {
			
		// The layout's webView must be a BTWebViewFixedLayout, or this cast fails.
		wvERRenderView = (BTWebViewFixedLayout) singlePage.findViewById(R.id.webView);
		wvERRenderView.setWebViewClient(new MyWebViewClient());
		// JavaScript must be on for the injected scripts and every setselectionrange call in this
		// class.
		wvERRenderView.getSettings().setJavaScriptEnabled(true);
		wvERRenderView.setWebChromeClient(new WebChromeClient());
		// Wide viewport with overview mode scales the fixed page to the view width at load.
		wvERRenderView.getSettings().setLoadWithOverviewMode(true); 
		wvERRenderView.getSettings().setUseWideViewPort(true);
		wvERRenderView.getSettings().setBuiltInZoomControls(false);
		wvERRenderView.getSettings().setDisplayZoomControls(false);
		
		AELUtil.getPreference(getActivity(),"fontsizeTech", 25);
		btWidth = AELUtil.getDeviceWidth(getActivity());
		
		nowatpagewidth = AELUtil.getDeviceWidth(getActivity());
		
		// Reset so a highlight pass started now waits for this view's first load.
		pageLoaded = false;
	}
	
	@SuppressLint("NewApi")
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Web links are handed to an external app through ACTION_VIEW and never load inside
			// the page view.
			if (url.startsWith("http") || url.startsWith("www")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);				
				return true;
			}
			else
			{
				// Internal link: jump to the matching TOC page
				for (int i = 0; i < Common.arrFixedLayoutTOC.size(); i++) {
					// Case-insensitive substring match; when several TOC values occur in the url,
					// the lowest index wins.
					if (url.toLowerCase().contains(Common.arrFixedLayoutTOC.get(i).getValue().toLowerCase()))
					{
						activity.setCurrentViewingPage(i);
						return true;
					}
				}	
				// Links that match no TOC entry are still consumed, so the page view never
				// navigates away.
				return true;
			}
		}
		
		
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoaded = true;
			
			// A finished web URL is also passed on to an external app, and no scripts are injected
			// into it.
			if (url.startsWith("http") || url.startsWith("www")) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			else
			{
				AELUtil.getJavaScript(getActivity());
				
				// Re-adds the three asset scripts to the freshly loaded document.
				wvERRenderView.loadUrl("javascript:{var script = document.createElement('script');"+
						"script.type = 'text/javascript';"+
						"script.src = 'file:///android_asset/jquery-1.js';"+
						"document.getElementsByTagName('head').item(0).appendChild(script);"+
						"var script = document.createElement('script');"+
                           "script.type = 'text/javascript';"+
						"script.src = 'file:///android_asset/HighlightedString.js';"+
						"document.getElementsByTagName('head').item(0).appendChild(script);"+
						"var script = document.createElement('script');"+
                           "script.type = 'text/javascript';"+
						"script.src = 'file:///android_asset/android.selection.js';"+
						"document.getElementsByTagName('head').item(0).appendChild(script);"+
				" };");
				super.onPageFinished(view, url);
			}
			
		}
		
		
		
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			super.onScaleChanged(view, oldScale, newScale);
		}

		
	}
		
	/**
	 * Runs one highlight pass; safe to call before loading ends, because the task waits for
	 * pageLoaded.
	 */
	public void doSearchAndHighlight() {
		
		new HighlightAsync().execute();
		
	}
	
	/**
	 * Reads highlights off the UI thread, then applies them in onProgressUpdate on the UI thread,
	 * where WebView calls are allowed.
	 */
	private class HighlightAsync extends AsyncTask <Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			// Wait until the page has finished loading
			while (!pageLoaded) {
				
			}
			try {
				// Scripts appended with appendChild load asynchronously, so the pause gives them
				// time before setselectionrange is called.
				Thread.sleep(500);
				} catch (Exception e) {
				e.printStackTrace();
				}			
			
			// Plain concatenation: bookid 42 and UserId 7 give the key "427".
			String book_userid = String.valueOf(TechmaxActivity.bookid) + AELUtil.getPreference(getActivity(),"UserId", 0);
			
			ReaderDB rdb = new ReaderDB();
			// Assigned on the background thread and read in onProgressUpdate, which runs after
			// publishProgress.
			storedHL  = rdb.getHighlight(getActivity(), book_userid, getViewPage() );
			
			publishProgress();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result ) {
			super.onPostExecute(result);
			// Clears the search text after the pass, so later passes only replay stored
			// highlights.
			Common.SearchText="";
			AELUtil.log("BOOK : " + TechmaxActivity.bookid + " - Chapter : " + getViewPage());
			
		};
		
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			
			AELUtil.log("StoredHL SizeHL Size" + storedHL.size());
			if (Common.SearchText != null && Common.SearchText.length() != 0) {
				// The generated search script is wrapped in an immediately invoked function.
				String highJS = searchString.searchCallingFun(Common.SearchText);
				
				wvERRenderView.loadUrl("javascript:(function(){" + highJS + "})()");
				AELUtil.log("HIGHLIGHT : 3");
			}
			
			if (storedHL.size() > 0) {
				for (int i = 0; i < storedHL.size(); i++) {
					HighLightBean bean = storedHL.get(i);
					int start = bean.getStartpos();					
					int end = bean.getEndpos();
					String color_option = bean.getcolorOption();
					
					// Entries with a negative start or end are skipped, and only HIGHLIGHT and
					// NOTE types are drawn.
					if(start>=0 && end>=0){
						
						Log.i("onpagefinifsh", start+"***"+end);
						
						if (bean.getType() == HighLightType.HIGHLIGHT) {
							String flag = HighLightType.HIGHLIGHT.getValue();
							
							AELUtil.log("Startct" + start + "," + end + ",'" + flag+ "','"
									+ color_option);
							// For example start 10, end 25 and colour #f2e265 give
							// setselectionrange(document.body,10,25,'<flag>','#f2e265').
							wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body," +
									start + "," + end + ",'" + flag+ "','" + color_option + "');})()");
						} else if (bean.getType() == HighLightType.NOTE) {
							String flag = HighLightType.NOTE.getValue();
							wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body," +
									start + "," + end + ",'" + flag + "','" + color_option + "');})()");
						}
						
						}
					}
				}
			}
	}//Async
	

	/**
	 * Unlike HighlightAsync, this reads the page from activity.getCurrentViewingPage(), runs the
	 * database query on the UI thread and does not wait for pageLoaded.
	 */
	public void doPreviousHighlightOnSwipe() {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ReaderDB rdb = new ReaderDB();
				String book_userid = String.valueOf(TechmaxActivity.bookid) + AELUtil.getPreference(getActivity(),"UserId", 0);
				storedHL  = rdb.getHighlight(getActivity(), book_userid, activity.getCurrentViewingPage() );	
						
				if (storedHL.size() > 0) {
					for (int i = 0; i < storedHL.size(); i++) {
						HighLightBean bean = storedHL.get(i);
						int start = bean.getStartpos();					
						int end = bean.getEndpos();
						String color_option = bean.getcolorOption();	
						
						if(start>=0 && end>=0){
							
							
							if (bean.getType() == HighLightType.HIGHLIGHT) {
								String flag = HighLightType.HIGHLIGHT.getValue();
								wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body," +
										start + "," + end + ",'" + flag+ "','" + color_option + "');})()");
							} else if (bean.getType() == HighLightType.NOTE) {
								String flag = HighLightType.NOTE.getValue();
								wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body," +
										start + "," + end + ",'" + flag+ "','" + color_option + "');})()");
							}
							}
						}
					}
			}
		});		
	}
	
	/**
	 * Shared by the five colour buttons; it records the chosen colour and tints the note area of
	 * the editView inflated by the last showNoteDialog.
	 */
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
			}
			scroll.setBackgroundColor(Color.parseColor(Colornoteoption));
		}
	};

	
	public void showNoteDialog() {
		preferences = AELUtil.getSharedPrefrenceInstance(getActivity());
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		editView = inflater.inflate(R.layout.dialog_new_note, null);
		

		final TextView selectNote = (TextView) editView
				.findViewById(R.id.selectNote);

		final EditText etNote = (EditText) editView.findViewById(R.id.etNote);

		final Button btn_notecolor1 = (Button) editView.findViewById(R.id.btn_notecolor1);
		final Button btn_notecolor2 = (Button) editView.findViewById(R.id.btn_notecolor2);
		final Button btn_notecolor3 = (Button) editView.findViewById(R.id.btn_notecolor3);
		final Button btn_notecolor4 = (Button) editView.findViewById(R.id.btn_notecolor4);
		final Button btn_notecolor5 = (Button) editView.findViewById(R.id.btn_notecolor5);

		
		
		btn_notecolor1.setOnClickListener(onClickListener);
		btn_notecolor2.setOnClickListener(onClickListener);
		btn_notecolor3.setOnClickListener(onClickListener);
		btn_notecolor4.setOnClickListener(onClickListener);
		btn_notecolor5.setOnClickListener(onClickListener);
		
		
		btn_notecolor1.setBackgroundColor(getResources().getColor(
				R.drawable.noteyellow));
		btn_notecolor2.setBackgroundColor(getResources().getColor(
				R.drawable.notegreen));
		btn_notecolor3.setBackgroundColor(getResources().getColor(
				R.drawable.noteblue));
		btn_notecolor4.setBackgroundColor(getResources().getColor(
				R.drawable.noterose));
		btn_notecolor5.setBackgroundColor(getResources().getColor(
				R.drawable.noteviolet));
		
		// Reset so a colour picked in an earlier dialog is not reused.
		Colornoteoption = "";
		ScrollView scroll_bg = (ScrollView) editView
				.findViewById(R.id.textscroll);
		
		AELUtil.log("Preferences Value Show note dialog"+preferences.getString("colornote", "#f2e265")+"AELUtil"+AELUtil.getPreference(getActivity(), "colornote", "#f2e265"));
		
		scroll_bg.setBackgroundColor(Color.parseColor(preferences.getString(
				"colornote", "#f2e265")));
		// -1 marks the dialog as adding a new note unless the high_id branch below replaces it.
		preferences.edit().putInt("update_noteid", -1).commit();
		
		final AlertDialog.Builder noteAlertDialog = new AlertDialog.Builder(getActivity());
		
		
		// If high_id > -1 then edit/delete more than add
		noteAlertDialog.setTitle(getResources().getString(R.string.addnote));
		noteAlertDialog.setView(editView);
		noteAlertDialog.setCancelable(true);
		
		noteAlertDialog.setPositiveButton(getResources().getString(R.string.noteSave),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = etNote.getText().toString();	
						 String seltext=selectNote.getText().toString();
						 
						
						// An empty note saves nothing and simply closes the dialog.
						if (text.length() > 0) {
							if (Colornoteoption.length() > 0) {
								
								Log.i("The Colornote Option",Colornoteoption);
								saveNote(text,seltext, Colornoteoption);
							}
							else
							{
								Log.i("The preferences value in scroll view bg inside save",""+preferences.getString("colornote", "#f2e265"));
								saveNote(text,seltext, preferences.getString(
										"colornote", "#f2e265"));
							}		
						}								
					}
				});
		
		// The fields are filled from preferences before the edit branch below clears those keys,
		// so this order must stay.
		selectNote.setText(preferences.getString(
				"selectedaddnotedetails", ""));
		
		etNote.setText(preferences.getString(
				"addnotedetails", ""));
		
		etNote.setSelection(etNote.getText().length());	
		// A high_id above -1 means an existing note is open; its id moves to update_noteid so
		// saveNote updates that row, and high_id is reset.
		if (preferences.getInt("high_id", -1) > -1) {
			
				final int highId = preferences.getInt("high_id", -1);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("addnotedetails", "");
				editor.putString("selectedaddnotedetails", "");
				editor.putInt("update_noteid", highId);
				editor.putInt("high_id", -1);
				editor.commit();
				// Delete button
				noteAlertDialog.setNegativeButton(getResources().getString(R.string.noteDelete),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							ReaderDB rdb = new ReaderDB();
							// Deletes the row, resets the saved colour, then calls
							// setselectionrange with the REMOVE flag and the stored offsets,
							// passing no colour.
							rdb.deleteHighlight(getActivity(), highId);							
							preferences.edit().putString("colornote", "#f2e265").commit();
							String flag = HighLightType.REMOVE.getValue();
							wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body,"
									+ preferences.getInt("addnotestartpos", -1) + ","
									+ preferences.getInt("addnoteendpos", -1) + ",'" + flag + "');})()");
							Toast.makeText(
									getActivity(),
									getResources().getString(R.string.noteDeleted),
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			noteAlertDialog.setNegativeButton(getResources().getString(R.string.noteCancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}	
		noteAlertDialog.show();
	}

	/**
	 * Marks the note in the page, then updates the row named by update_noteid, or inserts a new
	 * row when that is -1, and finally clears the stored selection.
	 */
	private void saveNote(String text,String selecttext, String colornote) {
		
		// Resetting the default colour here is harmless for this save, because the caller has
		// already read colornote.
		preferences.edit().putString("colornote", "#f2e265").commit();
		int notehigh_id = preferences.getInt("update_noteid", -1);
		ReaderDB rdb = new ReaderDB();
		// Create timestamp
		Date date = new Date();
		// Minute precision, using the default locale and time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(date.getTime());
		Log.i("123", "Old : " +notehigh_id);
		Log.i("Colornote Value Save",""+colornote);
		String flag = HighLightType.NOTE.getValue();
		// The note is drawn in the page before the database write, using offsets that still hold
		// the selection.
		wvERRenderView.loadUrl("javascript:(function(){setselectionrange(document.body,"
				+ preferences.getInt("addnotestartpos", -1) + ","
				+ preferences.getInt("addnoteendpos", -1) + ",'" + flag + "','"
				+ colornote + "');})()");
		if (notehigh_id > -1) {
			// Edit
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("update_noteid", -1);
			editor.commit();
			ContentValues cv = new ContentValues();
			cv.put("note_text", text);
			cv.put("color_option", colornote);
			rdb.updateHighlightId(getActivity(), notehigh_id, cv);
			Toast.makeText(getActivity(),
					getResources().getString(R.string.noteUpdated), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Add
			// Check if any dbHLValue for delete highlight
			if (dbHLValue.size() > 0) {
				for (int i = 0; i < dbHLValue.size(); i++) {
					HighLightBean beandel = dbHLValue.get(i);
					rdb.deleteHighlight(getActivity(), beandel.getHigh_id());
				}
				dbHLValue.clear();
			}
			// The highest id becomes part of a new value, e.g. 17 gives "Android17".
			int max = rdb.getHighlightMaxId(getActivity());
			Log.i("The Colornote",""+colornote);
			// This key uses the bookid preference string, while HighlightAsync uses
			// TechmaxActivity.bookid.
			String book_userid = preferences.getString("bookid", "") + AELUtil.getPreference(getActivity(),"UserId", 0);
			rdb.insertHighlight(getActivity(),
					preferences.getInt("addnotestartpos", -1),
					preferences.getInt("addnoteendpos", -1),
					selecttext, book_userid,
					preferences.getInt("chapter_index", -1),
					time, HighLightType.NOTE.getValue(), text,
					"Android"+max, colornote);

			Toast.makeText(getActivity(),
					getResources().getString(R.string.noteCreated),
					Toast.LENGTH_SHORT).show();
		}
		// Clears the selection keys so the next dialog starts empty and defaults to adding a note.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("addnotedetails", "");
		editor.putString("selectedaddnotedetails", "");
		editor.putString("addnotetimestamp", "");
		editor.putInt("addnotestartpos", -1);
		editor.putInt("addnoteendpos", -1);
		editor.putInt("high_id", -1);
		editor.commit();
	}
}
