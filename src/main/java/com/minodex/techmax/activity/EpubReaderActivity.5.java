package com.minodex.techmax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.minodex.techmax.bean.ContentBean;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.CheckBookmarkedPage;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.ReadFile;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpubReaderActivity extends Activity {
	public static int fontSize;
	private static String[] chapterIDs;
	/** Contents url. */
	public static String[] links;
	public static int nowatpage = 0;
	public static int nowatpagewidth = 0;
	public static String IMAGE_RESIZE = "";
	public int pageCount ;
	public static int columnGap = 20;
	public static int currentPageIndex = 1;
	/**
	 * One map per chapter index, holding the first and last book page under "from" and "end".
	 */
	public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();
	private ProgressBar loadingProgress;
	Animation animation;
	private ProgressDialog progressDialog;
	private boolean stopBackprocess;
	private CheckBookmarkedPage checkBookmarkPage;
	ArrayList<HighLightBean> storedHL = new ArrayList<HighLightBean>();
	/**
	 * -1 means no bookmark.
	 */
	public int bookmarkIndex = -1;
	String orient_string = null;
	int timeDelay = 1000;
	public int totalBookPageCount = 0;
	int currentBookPage = 1;
	boolean called = true;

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
				GetTotalPageCountFromDB();
				if (called) {
					getLastReadBookPage();
				
				}
				// The seek bar is zero-based, so book page n is progress n - 1.
				bookSeekBar.setMax(totalBookPageCount - 1);
				bookSeekBar.setProgress(currentBookPage - 1);

			} catch (Exception e) {
				e.printStackTrace();
			}
			initializeRenderWebView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void GetTotalPageCountFromDB() {
		DBHelper dbh = new DBHelper(this, "AELLektz",
				null, 3);
		SQLiteDatabase db = dbh.getReadableDatabase();
		// Counts are stored per book and per orientation. A null orient_string is matched as the
		// text "null".
		Cursor c = db.rawQuery("select * from totalpagecount where book_id=? and orientation=?",
				new String[] { preferences.getString("bookid", ""),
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
			e.getAction();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// super runs first so child views get the event, then the gesture detector sees the same
		// event. Exceptions are swallowed and false is returned in every case.
		return false;

	}

	boolean audioFlag, videoFlag;
	private boolean backProcessRunning;
	public void initializeRenderWebView() {
		try {

		
			wvERRenderView.clearCache(true);
			wvERRenderView.clearHistory();
			wvERRenderView.clearView();
			wvERRenderView.getSettings().setDefaultFontSize(fontSize);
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

	public void goToPage(int pageIndex) {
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

	       if (AELUtil.getPreference(getThis(), "TRANSITION", 0) == 0) {
			wvERRenderView.scrollTo(moveWidth, 0);
		} else {
			if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
				viewFade.setBackgroundColor(Color.WHITE);
			} else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
				viewFade.setBackgroundColor(Color.parseColor("#eae6db"));
			} else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
				viewFade.setBackgroundColor(Color.BLACK);
			}
			viewFade.setVisibility(View.VISIBLE);
			wvERRenderView.scrollTo(moveWidth, 0);
			viewFade.startAnimation(animation);
			viewFade.setVisibility(View.INVISIBLE);
		}

		if (ChapterPageCount.size() != 0
				&& index < ChapterPageCount.size()) {
			int from = ChapterPageCount.get(index).get("from");
			if (from == currentPageIndex) {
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
		loaded = true;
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
	private MediaPlayer overlaymp = null;
	
	public int index = 0;
	public int backgroundIndex = 0;

	@Override
	protected void onStart() {
		super.onStart();
		try {
		
			preferences=AELUtil.getSharedPrefrenceInstance(this);
			if(smallTablet)
			{tvERTitle.setText(bookname.trim());}
			else{tvERTitle.setText(preferences.getString("bookname", "").trim());}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void InnerLinkProcessing(String linkUrl) {
		String tempid = linkUrl;
		int found = tempid.indexOf('#');
		// Only a '#' after at least one character splits off an anchor. A link starting with '#'
		// is compared whole against the chapter URLs.
		if (found > 0) {
			String url = tempid.substring(0, found);
			for (int i = 0; i < links.length; i++) {

				String linkValue = "file://" + links[i].replace("\\", "/");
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

	public void delete(String tablename) {

		try {
			DBHelper dbh = new DBHelper(this, "AELLektz",
					null, 3);
			SQLiteDatabase db = dbh.getWritableDatabase();
			db.execSQL("delete from " + tablename);

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	boolean completed = false;
	public String chapterpath = "";
	private boolean hasAudio;

	public void reloadWebView() {
		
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
		editor.putInt("chapter_index", index).commit();
		
		 ReaderDB rdb=new ReaderDB();
		
		
		// The book id and user id are joined without a separator. Book "42" with user 7 gives
		// "427".
		String book_userid=preferences.getString("bookid", "")+AELUtil.getPreference(this, "UserId", 0);
		
		AELUtil.log("The UserBookId epub+++"+book_userid);
		 storedHL=rdb.getHighlight(this,book_userid,index);
		 checkBookmarkPage=new CheckBookmarkedPage(this, book_userid, index);	 
		 
		 
		 
		 AELUtil.log("The Ael id preference value"+preferences.getString("aelid", ""));
		// A non-empty aelid loads the chapter through RenderAsyncTask. Otherwise the chapter file
		// is read directly below.
		if(preferences.getString("aelid", "").length()>0)
		{
			new RenderAsyncTask().execute();
		}
		else
		{
		try {

			// A negative chapter index falls back to the first chapter.
			if (index < 0) {
				index = 0;
			}
			File fc = new File(links[index].replace("\\", "/"));
			long size = fc.length();

			// 1024 * 512 = 524288 bytes.
			if (size > (1024 * 512)) {
				timeDelay = 1000;
			}

			// The file name and base folder come from the decoded path, while the content at 417
			// is read from the undecoded path.
			File f = new File(urldecodertext(links[index].replace("\\", "/")));
			chapterpath = f.getParent();

			ReadFile freader;
			String temp = "";
			freader = new ReadFile();
			temp = freader.getFileSideContent(links[index].replace("\\", "/"));
			// in-page anchors must point at the chapter file, the base URL is its folder
			temp = temp.replace("href=\"#", "href=\"" + f.getName() + "#");
				
				String html = IMAGE_RESIZE+temp;
				html = replaceImage(html);
			Log.i("The Html Content reload", html);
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
					bookSeekBar.setVisibility(View.INVISIBLE);
					// The progress bar advances one step per chapter.
					totalBookProgress.setMax(links.length);
					tvERPageCount.setVisibility(View.INVISIBLE);
					File fr = new File(urldecodertext(links[backgroundIndex]
							.replace("\\", "/")));

					ReadFile freader1;
					String temp1 = "";
					freader1 = new ReadFile();
					temp1 = freader1.getFileSideContent(links[backgroundIndex]
							.replace("\\", "/"));
					temp1 = temp1.replace("href=\"#", "href=\""
							+ fr.getName() + "#");

					wvERRenderViewBackground.loadDataWithBaseURL("file://"
							+ fr.getParent() + "/", IMAGE_RESIZE
							+ temp1, "text/html", "UTF-8", null);
					backgroundIndex++;
					AELUtil.log("Backgournd : " + backgroundIndex);

				} else {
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

	SeekBar bookSeekBar;
	public WebView wvERRenderView, wvERRenderViewBackground;
	private boolean loaded;
	private TextView tvERTitle;
	private GestureDetector gestureDetector;
	private RelativeLayout tooltipRL;
	private boolean smallTablet;
	private TextView tvERPageCount;
	ProgressBar totalBookProgress;
	private SharedPreferences preferences;
	private View viewFade;
	private boolean firstClickOfOptionMenu;
	private String bookname;

	private String strAnchor;

	String posterImagValue = "", posterImage = "";
	private HashMap<String, String> linkAndChapter = new HashMap<String, String>();
	private ArrayList<String> tocLinks = new ArrayList<String>();
	private ArrayList<String> chapterNames = new ArrayList<String>();
	private ArrayList<String> mediaUrl = new ArrayList<String>();
	String PAGE_HTML1 = "";

	public String videoTagConversion(String temp, String fname, String anchor) {
		ReadFile pageSplitVideo = new ReadFile();
		String inBuf = pageSplitVideo.getFileCloudContent(temp);
		Pattern p = Pattern.compile("<video.*?</video>|<video.*? [^/]+/>");
		Pattern pHtml = Pattern.compile("</html>");
		// line breaks are masked so that a tag spanning several lines still matches
		String inBuf1 = inBuf.replaceAll(System.getProperty("line.separator"),
				"lineespacee");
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
			in++;
			videoFlag = true;

			m.appendReplacement(
					sb,
					"<div style='text-align:center'>\n"
							+ "<a href='javascript:return init"
							+ in
							+ "();'>\n"
							+ "<img id='aelvideo"
							+ in
							+ "' src='"
							+ posterImagValue
							+ "' bookname='"
							+ attributeValue(bookname)
							+ "'"
							+ "chapname='"
							+ attributeValue(fname)
							+ "' videonum='"
							+ in
							+ "' onclick='javascript:return init"
							+ in
							+ "();'/></a>"
							+ "\n<p style='color:green;'>Click the image to play the video</p></div>\n");
			gethtml(in);

			// The script defining initN is placed right after the element that calls it.
			sb.append(PAGE_HTML);

		}

		// The rewritten text is returned only when the page has </html> and at least one video
		// matched. Otherwise the original content is returned unchanged.
		if (mHtml.find() && videoFlag == true) {

			m.appendTail(sb);
			inBuf = sb.toString();
			inBuf = inBuf.replaceAll("lineespacee",
					System.getProperty("line.separator"));

		}

		return inBuf;

	}

	String PAGE_HTML = "";

	public void gethtml(int in) {
		// The four attribute values are passed to AndroidFunction.showToast as one string joined
		// by '/////'.
		PAGE_HTML = "\n<script type='text/javascript'>\n"
				+ " function init"
				+ in
				+ "(){\n"
				+ " var imgPath=document.getElementById('aelvideo"
				+ in
				+ "');\n"
				+ " var chapName=imgPath.getAttribute('chapname');\n"
				+ " var bookName=imgPath.getAttribute('bookname');\n"
				+ " var videoNum=imgPath.getAttribute('videonum');\n"
				+ " var imgVal=imgPath.getAttribute('src');\n"
				+ " AndroidFunction.showToast(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal);\n"
				+ "}\n" 
				+ "</script>";
	
		
	}

	private int in1, in;
	 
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
		String baseVideoImage = "file:///android_asset/audio48.png";
		while (mAudio.find()) {
			in1++;
			audioFlag = true;
			mAudio.appendReplacement(
					sb,
					"<div> <a href='javascript:return initAudio"
							+ in1
							+ "();'> <img bookname='"
							+ attributeValue(bookname)
							+ "' id='aelaudio"
							+ in1
							+ "' src='"
							+ baseVideoImage
							+ "' chapname='"
							+ attributeValue(fname)
							+ "'  videonum='"
							+ in1
							+ "' onclick='javascript:return initAudio"
							+ in1
							+ "();'/></a></div>");
			gethtmlAudio(in1);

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

	public void gethtmlAudio(int in1) {
		AELUtil.log("ENtered...2");
		PAGE_HTML1 = "\n<script type='text/javascript'> \n"
				+ " function initAudio"
				+ in1
				+ "(){ \n"
				+ " var imgPath=document.getElementById('aelaudio"
				+ in1
				+ "'); "
				+ "var chapName=imgPath.getAttribute('chapname'); "
				+ "var bookName=imgPath.getAttribute('bookname'); "
				+ "var videoNum=imgPath.getAttribute('videonum'); "
				+ "var imgVal=imgPath.getAttribute('src'); "
				+ "AndroidFunction.showToastAudio(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal); "
				+ "\n } \n" + "</script> \n";
	}


	
}
