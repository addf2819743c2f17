package com.minodex.techmax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minodex.techmax.adapter.AddNoteAdapterEpub;
import com.minodex.techmax.audiovideo.GetEpubAudioPathDetailsLogin;
import com.minodex.techmax.audiovideo.GetEpubVideoPathDetailsLogin;
import com.minodex.techmax.bean.NotesBean;
import com.minodex.techmax.external.DecryptionProcess;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.ReadFile;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that shows one decrypted chapter in wvERRenderView and loads chapters one by one into
 * wvERRenderViewBackground, with totalBookProgress counting up to links.length.
 */
public class EpubReaderActivity extends Activity {

	public WebView wvERRenderView, wvERRenderViewBackground;

	public static String[] links;

	public static String IMAGE_RESIZE = "";

	public static int currentPageIndex = 1;

	public int index = 0, backgroundIndex = 0;

	public int totalBookPageCount = 0;

	int currentBookPage = 1;

	public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();

	private boolean stopBackprocess, backProcessRunning = false;

	private SharedPreferences preferences;

	public static String opsdummypath = "";

	GetEpubVideoPathDetailsLogin videoPathDetails;
	GetEpubAudioPathDetailsLogin audioPathDetails;

	private String bookname, book_fileid;

	private int in, in1;

	public boolean isDifferentChapter;

	public int beanChatperIndex, beanTotalPageCount, beanPageNumber;

	public int pageCount;

	/**
	 * In the same chapter it jumps straight to the page; otherwise it switches chapters and
	 * re-renders.
	 */
	class NoteListClickListener implements AdapterView.OnItemClickListener {

		private AddNoteAdapterEpub adapter;

		AlertDialog alert;

		public NoteListClickListener(AddNoteAdapterEpub listAdapter, AlertDialog alertdialog) {
			adapter = listAdapter;
			alert = alertdialog;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			NotesBean bean = (NotesBean) adapter.getItem(position);
			isDifferentChapter = false;

			if (index == bean.getChapterindex()) {

				// Rescales the note's saved page to this chapter's current pageCount using int
				// arithmetic; e.g. page 3 of 10 with 7 pages gives 21 / 10 = 2. A saved total of 0
				// throws ArithmeticException.
				currentPageIndex = (int) Math.ceil(bean.getPagenumber() * pageCount / bean.getTotalpage());

				SharedPreferences.Editor edit_Common = preferences.edit();
				edit_Common.putString("addnotedetails", bean.getNoted_text()).commit();
				edit_Common.putString("selectedaddnotedetails", bean.getNoted_text()).commit();
				edit_Common.putInt("addnote_id", bean.getAddnote_id()).commit();
				edit_Common.putInt("addnotepage", currentPageIndex).commit();
				edit_Common.putBoolean("NoteClick", true).commit();
				alert.dismiss();
				goToPage(currentPageIndex);
			} else {

				// Must run before index is overwritten, so it keeps the chapter being left.
				bookmarkIndex = index;
				SharedPreferences.Editor edit_Common = preferences.edit();
				index = bean.getChapterindex();
				edit_Common.putInt("notespagenumber", bean.getPagenumber()).commit();
				edit_Common.putInt("notestotalpage", bean.getTotalpage()).commit();
				edit_Common.putBoolean("loadautolastpage", false).commit();
				edit_Common.putInt("addnote_id", bean.getAddnote_id()).commit();
				edit_Common.putString("addnotedetails", bean.getNoted_text()).commit();
				edit_Common.putString("selectedaddnotedetails", bean.getNoted_text()).commit();

				edit_Common.putInt("addnotepage", currentPageIndex).commit();
				edit_Common.putBoolean("NoteClick", true).commit();
				edit_Common.putBoolean("bookmarkClick", false).commit();
				isDifferentChapter = true;
				beanChatperIndex = bean.getChapterindex();
				beanTotalPageCount = bean.getTotalpage();
				beanPageNumber = bean.getPagenumber();
				alert.dismiss();
				initializeRenderWebView();
			}

		}
	}

	public int bookmarkIndex = -1;

	public String chapterpath = "";

	public class RenderAsyncTask extends AsyncTask<Void, Void, Void> {

		String temp;
		File chapterFile;

		protected Void doInBackground(Void... arg0) {

			try {

				File imagefile = new File(links[index].replace("\\", "/"));

				// 512 * 1024 = 524,288 bytes. A missing file has length 0 and leaves timeDelay as
				// it was.
				if ((imagefile.length() > 512 * 1024)) {
					timeDelay = 1000;
				}

				// Read through decodeURL so escaped names such as %20 match the file on disk. The
				// size check above uses the raw link.
				chapterFile = new File(decodeURL(links[index]).replace("\\", "/"));

				chapterpath = chapterFile.getParent();
				FileInputStream fis = new FileInputStream(chapterFile);
				// The key is the stored "aelid" value followed by a fixed suffix.
				temp = new DecryptionProcess().DecryptionProcessEpub(EpubReaderActivity.this, fis, preferences.getString("aelid", "") + "KEY_SUFFIX_PLACEHOLDER");

				// Cleared before the media helpers below build details for this chapter.
				delete("imagecontentdetails");
				delete("audiocontentdetails");
				delete("videocontentdetails");
				delete("videopathopsdetails");

				in = 0;
				in1 = 0;

				opsdummypath = chapterFile.getParent();

				if (Common.containAudio) {

					audioPathDetails = new GetEpubAudioPathDetailsLogin(getApplicationContext(), temp, chapterFile.getParent(), book_fileid, bookname, in1 + 1, links[index].replace("\\", "/").toString());

					temp = audioTagConversion(temp.toString(), links[index].replace("\\", "/").toString(), chapterFile.getParent());

				}

				// Runs after the audio step, so the video helpers see text already converted for
				// audio.
				if (Common.containVideo) {

					videoPathDetails = new GetEpubVideoPathDetailsLogin(getApplicationContext(), temp, chapterFile.getParent(), book_fileid, bookname, in + 1, links[index].replace("\\", "/").toString());

					temp = videoTagConversion(temp.toString(), links[index].replace("\\", "/").toString(), chapterFile.getParent());

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void v) {

			super.onPostExecute(v);

			temp = temp.replace("<head>", "<head><script></script>");

			String html = IMAGE_RESIZE + temp;

			html = replaceImage(html);

			Log.i("temp", " temp " + html);

			// The base URL is the chapter's folder with a trailing slash, so relative image and
			// style links resolve beside the chapter file.
			wvERRenderView.loadDataWithBaseURL("file://" + chapterFile.getParent() + "/", html, "text/html", "UTF-8", null);

			if (!backProcessRunning) {
				// Starts a background pass only when none is running and no chapter page counts
				// exist yet. Chapter 0 is loaded here, and backgroundIndex then points at the next
				// chapter.
				if (ChapterPageCount.size() == 0) {

					stopBackprocess = false;
					backProcessRunning = true;
					backgroundIndex = 0;
					pageCount = 0; 
					totalBookProgress.setVisibility(View.VISIBLE);
					bookSeekBar.setVisibility(View.INVISIBLE);
					totalBookProgress.setMax(links.length);
					tvERPageCount.setVisibility(View.INVISIBLE);
					File chapterFile = new File(urldecodertext(links[backgroundIndex].replace("\\", "/")));

					String temp = new ReadFile().getFileSideContent(links[backgroundIndex].replace("\\", "/"));

					// Bare "#id" links are prefixed with the chapter file name so they do not
					// resolve against the folder base URL.
					temp = temp.replace("href=\"#", "href=\"" + chapterFile.getName() + "#");

					wvERRenderViewBackground.loadDataWithBaseURL("file://" + chapterFile.getParent() + "/", IMAGE_RESIZE + temp, "text/html", "UTF-8", null);

					backgroundIndex++;

				} else {

					// Page counts already exist, so no new background pass is needed.
					stopBackprocess = true;

					if (totalBookProgress.getVisibility() == View.INVISIBLE) {
						tvERPageCount.setVisibility(View.INVISIBLE);
						tvERPageCount.setText(new StringBuilder().append(currentBookPage).append(" ").append(getResources().getString(R.string.of)).append(" ").append(totalBookPageCount).toString());
						bookSeekBar.setVisibility(View.VISIBLE);

					}
				}
			}

		}

	}

	ProgressBar totalBookProgress;
	int timeDelay = 1000;
	private TextView tvERPageCount;
	SeekBar bookSeekBar;

}
