package com.minodex.techmax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.minodex.techmax.audiovideo.PlayVideo;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.extractor.ContentCreator;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.agimind.widget.SlideHolder;
import com.techmaxbooks.techmax.R;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class EpubReaderActivity extends Activity {

    public static String[] links;

    private boolean hasAudio = false;

    private SharedPreferences preferences;

    /**
     * Static, so the page position is shared by every instance of this activity.
     */
    public static int currentPageIndex = 1;


    // Media player object
    private static MediaPlayer mp;
    
    private MediaPlayer overlaymp = null;
    private static ProgressDialog searchProgress;

    private static String videoPath = "";
    public static String opsdummypath = "";


    private SlideHolder mSlideHolder;

    //storing the image tag value into global variable
    private String strImgTag;


    private boolean loaded;
    public int pageCount;
    private int in;

    private RelativeLayout reader_layout;

    /**
     * Each entry gives a chapter's "from" value, the book page on which that chapter starts,
     * indexed by chapter.
     */
    public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();
    public WebView wvERRenderView;

    private static String[] dummyAudioPath, dummyVideoPath;

    // GUI
    private Button llERMenu;
    /**
     * The position in milliseconds at which overlay playback pauses.
     */
    static int endmp = 0;

    SeekBar bookSeekBar;
    ProgressBar totalBookProgress;

    private ImageButton bERBookmark;
    private ImageView llERHome;

    private TextView tvERTitle;

    private ImageView epPlay;

  //for timer
    private Timer timer;

    private String book_fileid;
    private String bookname;


    /**
     * Returns an empty string if decoding fails. A null str throws NullPointerException.
     */
    protected String decodeURL(String str) {
        String decodedurl = "";
        try {
            decodedurl = URLDecoder.decode(str.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedurl;

    }


   //for current book page each chapter
    public int index = 0;
    int currentBookPage = 1;

   //for flag
    boolean called = true;

    //for current book page
    public void LeftToRight() {
        // currentPageIndex counts from 1 within the current chapter, while currentBookPage counts
        // across the whole book. Both must move together.
        if (currentPageIndex > 1) {
            currentBookPage--;
            goToPage(--currentPageIndex);
        } else if (index > 0) {
            // Set before reloading the previous chapter, so the reload knows it was reached by
            // paging backwards.
            pageBack = true;
            index--;
            wvERRenderView.scrollTo(0, 0);
            currentPageIndex = 1;
            loaded = false;
            pageCount = 0;
            currentBookPage--;
            reloadWebView();
        } else if (index == 0 && currentPageIndex == 1) {
            Toast.makeText(getThis(), getResources().getString(R.string.firstPage),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private boolean pageBack = false;

    public void RightToLeft() {
        // Moves to the next chapter only after the last page of the current one. pageCount is
        // reset to 0 until the new chapter reports its count.
        if (currentPageIndex < pageCount) {
            currentBookPage++;
            goToPage(++currentPageIndex);
        } else if (index < links.length - 1) {
            index++;
            pageBack = false;
            pageCount = 0;
            loaded = false;
            currentBookPage++;
            currentPageIndex = 1;
            reloadWebView();
        } else if (index == links.length - 1 && currentPageIndex == pageCount) {
            Toast.makeText(getThis(), getResources().getString(R.string.lastPage), Toast.LENGTH_SHORT).show();
        }
    }


    public void pinchZoom(String imageTag, String imagePath, String videoId, String chapName, String videoNum, String BookName) {
        //storing the image tag into global variable
        strImgTag = imageTag;

        SharedPreferences.Editor edit_Common = preferences.edit();


        if ("aelvideo".equalsIgnoreCase(videoId) && strImgTag.equalsIgnoreCase("IMG")) {
          // Only acts on media in the chapter currently shown. Backslashes in the link are turned
          // into '/' before the case-insensitive compare.
          if(chapName.equalsIgnoreCase(links[index].replace("\\", "/"))){
              if (preferences.getBoolean("playAudio", false)) {
                  edit_Common.putBoolean("playAudio", false).commit();
                  if (mp != null) {
                      mp.stop();
                      mp.reset();
                  }
              }

              // selectVideo must run before the dialog is built, because the click handler reads
              // dummyVideoPath, which that call fills.
              String videoDet[] = selectVideo(BookName, chapName, videoNum);

              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              builder.setTitle("Choose:");
              builder.setItems(videoDet, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int item) {
                              videoPath = dummyVideoPath[item];

                              PlayVideo playVideo = new PlayVideo(EpubReaderActivity.this, book_fileid);
                              playVideo.show();
                          }
                      }
              );
              AlertDialog alert = builder.create();
              alert.show();
          }

        } else if ("aelaudio".equalsIgnoreCase(videoId) && strImgTag.equalsIgnoreCase("IMG")) {
           if(chapName.equalsIgnoreCase(links[index].replace("\\", "/"))){
          String audioDet[] = selectAudio(BookName, chapName, videoNum);

          // Tapping the same audio number twice acts as a toggle. The first tap records the number
          // and offers the chooser; the second tap clears it to 0 and stops playback. A videoNum
          // that is not numeric throws NumberFormatException here.
          if (Integer.valueOf(videoNum) != preferences.getInt("cntPlayingVideoNum", 0)) {
              AlertDialog.Builder builder = new AlertDialog.Builder(this);

              edit_Common.putInt("cntPlayingVideoNum", Integer.valueOf(videoNum)).commit();

              builder.setTitle("Choose:");
              builder.setItems(audioDet, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int item) {
                              // When no OPS path is cached, it is looked up in the database on
                              // every selection.
                              if (opsdummypath.length() == 0) {
                                  String ops = selectopsPath(ContentCreator.bookname, book_fileid);

                                  audioPlayer(ops, dummyAudioPath[item]);
                              } else {
                                  audioPlayer(opsdummypath, dummyAudioPath[item]);
                              }

                          }
                      }
              );
              AlertDialog alert = builder.create();
              alert.show();
          } else {
              edit_Common.putInt("cntPlayingVideoNum", 0).commit();
              if (preferences.getBoolean("playAudio", false)) {
                  edit_Common.putBoolean("playAudio", false).commit();
                  if (mp != null) {
                      mp.stop();
                      mp.reset();
                  }
              }
          }

           }
        } else if ("aelimage".equalsIgnoreCase(videoId) && strImgTag.equalsIgnoreCase("IMG")) {
            opsdummypath.length();
        }

    }

    public String selectopsPath(String bookname, String fileid) {
        DBHelper dbh = new DBHelper(this, "AELLektz",
                null, 3);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String audioPath = null;
        Cursor c;
        try {
            c = db
                    .rawQuery(
                            "select opspath from videopathopsdetails where book_id=?",
                            new String[]{String.valueOf(fileid)});
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    // If several rows match, the last one wins. The result is null when there are
                    // no rows or the query fails.
                    audioPath = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioPath;

    }

    public void audioPlayer(String path, String filename) {

        SharedPreferences.Editor edit_Common = preferences.edit();


        // Any audio already playing is stopped first, so that only one audio stream plays at a
        // time.
        if (preferences.getBoolean("playAudio", false)) {
            edit_Common.putBoolean("playAudio", false).commit();
            if (mp != null) {
                mp.stop();
                mp.reset();
            }
        }

        try {
            // The stored audio path is appended to the OPS directory, so "/x/OPS" and "a.mp3" give
            // "/x/OPS/a.mp3". MediaPlayer.create returns null if the media cannot be prepared,
            // which is why the start is guarded below.
            mp = MediaPlayer.create(this, Uri.parse(path + "/" + filename));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (mp != null) {
            mp.start();
        }
        edit_Common.putBoolean("playAudio", true).commit();
    }

    boolean completed = false;

    public void overlayPlayer(final String path, int start) {

        if (overlaymp != null)
            overlaymp.reset();
        try {
            overlaymp = MediaPlayer.create(getApplicationContext(), Uri.parse(path));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // Playback starts before the seek, so the start of the clip may be heard briefly before it
        // jumps to start.
        overlaymp.start();
        overlaymp.seekTo(start);

    // polls the playback position and pauses once the segment end is reached
    if (timer == null) {
        timer = new Timer();

        // Polls every 10 ms and pauses once the position (in milliseconds) reaches endmp. The
        // segment end can therefore be overshot by up to about one polling interval.
        timer.schedule(new TimerTask() {
            public void run() {
                if (overlaymp.isPlaying()) {
                    if (overlaymp.getCurrentPosition() >= (endmp)) {
                        overlaymp.pause();
                        if (timer != null) {
                            timer.cancel();
                            // Clearing the field lets the next overlayPlayer call schedule a fresh
                            // timer.
                            timer = null;
                        }
                        Log.i("TimerTask 1", endmp*1000+"*_*"+overlaymp.getCurrentPosition());

                        // loadUrl is called on the UI thread because this runs on the Timer's
                        // background thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                wvERRenderView.loadUrl("javascript:(function(){highLightNext();})()");
                            }
                        });
                    }
                }
            }
        }, 0, 10);
    }

        overlaymp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer arg0) {
                Log.i("onSeekComplete", arg0.getCurrentPosition() + "");
            }
        });
        overlaymp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                Log.i("onError", arg2 + "*" + arg1 + "*" + arg0.getCurrentPosition());
                overlaymp.reset();

                return false;
            }
        });
        // Once released on completion, the player cannot be reused. The next overlayPlayer call
        // creates a new one.
        overlaymp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer arg0) {
                completed = true;
                overlaymp.reset();
                overlaymp.release();
                // The "continue" tag is set here, while playcompleted sets "play"; code reading
                // the tag distinguishes the two.
                epPlay.setTag("continue");
                epPlay.setImageResource(R.drawable.play_icon);
                Log.i("overlaymp onCompletion", overlaymp.isPlaying()+"");

                if (timer != null) {
                    timer.cancel();
                }

            }
        });
    }

    /**
     * Requires overlaymp to be non-null. It is set to null after release so that overlayPlayer
     * does not reset a released player.
     */
    public void playcompleted(){
        completed = true;
        overlaymp.reset();
        overlaymp.release();
        overlaymp = null;
        epPlay.setTag("play");
        epPlay.setImageResource(R.drawable.play_icon);
    }

    public String[] selectAudio(String bookname, String chapName, String Num) {
        DBHelper dbh = new DBHelper(this, "AELLektz",
                null, 3);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String[] audioPath = null;
        Cursor c;

        try {
            c = db
                    .rawQuery(
                            "select audiopathdetails from audiocontentdetails where filename=? and chaptername=? and audiocount=?",
                            new String[]{String.valueOf(bookname), String.valueOf(chapName), String.valueOf(Num)});
            if (c.getCount() > 0) {
                int cnt = 0;
                audioPath = new String[c.getCount()];
                // The full paths are stored in the same order as the displayed names, so the
                // chooser's item index selects the matching path. If no rows are found, this
                // method returns null and leaves the previous dummyAudioPath unchanged.
                dummyAudioPath = new String[c.getCount()];
                c.moveToFirst();
                do {
                    // Only the part after the last '/' is shown in the chooser, so
                    // "audio/ch1/intro.mp3" appears as "intro.mp3".
                    audioPath[cnt] = c.getString(0).substring(c.getString(0).lastIndexOf("/") + 1, c.getString(0).length());
                    dummyAudioPath[cnt] = c.getString(0);
                    cnt++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return audioPath;// returning the audio path file.
    }

    public String[] selectVideo(String bookname, String chapName, String Num) {
        DBHelper dbh = new DBHelper(this, "AELLektz",
                null, 3);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String[] videoPath = null;
        Cursor c;
        try {
            c = db
                    .rawQuery(
                            "select videopathdetails from videocontentdetails where filename=? and chaptername=? and videonumber=?",
                            new String[]{String.valueOf(bookname), String.valueOf(chapName), String.valueOf(Num)});
            if (c.getCount() > 0) {
                int cnt = 0;
                videoPath = new String[c.getCount()];
                // Same index pairing as in selectAudio: the dialog item index maps into
                // dummyVideoPath.
                dummyVideoPath = new String[c.getCount()];
                c.moveToFirst();
                do {
                    videoPath[cnt] = c.getString(0).substring(c.getString(0).lastIndexOf("/") + 1, c.getString(0).length());
                    dummyVideoPath[cnt] = c.getString(0);
                    cnt++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoPath;// returning the video path file.
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences.Editor editor = preferences.edit();

        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                // Records whether audio was playing when the activity paused. The flag is left
                // unchanged when no player exists.
                editor.putBoolean("onpausestate", true).commit();
            } else {
                editor.putBoolean("onpausestate", false).commit();
            }
        }
        editor.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void pageAlignment(String align) {
        String cssClass = "default";
        // "default" (in any case) leaves the book's own alignment untouched. Any other value is
        // written inline on body, p, div and h1 to h6.
        if (align.equalsIgnoreCase(cssClass)) {

        } else {
            String js = "document.getElementsByTagName('body')[0].style.textAlign ="
                    + " ' "
                    + align
                    + " !important';"
                    + "for( var i=0, ps=document.getElementsByTagName('p'), len=ps.length; i < len; i++){"
                    + "ps[i].style.textAlign = ' " + align + " !important';"
                    + "}"
                    // for div
                    + "for( var i=0, ps=document.getElementsByTagName('div'), len=ps.length; i < len; i++){"
                    + "ps[i].style.textAlign = ' " + align + " !important';"
                    + "}"
                    // for h1
                    + "for( var i=0, ps=document.getElementsByTagName('h1'), len=ps.length; i < len; i++){"
                    + "ps[i].style.textAlign = ' " + align + " !important';"
                    + "}"
                    // for h2
                    + "for( var i=0, ps=document.getElementsByTagName('h2'), len=ps.length; i < len; i++){"
                    + "ps[i].style.textAlign = ' " + align + " !important';"
                    + "}"
                    // for h3
                    + "for( var i=0, ps=document.getElementsByTagName('h3'), len=ps.length; i < len; i++){"
                    + "ps[i].style.textAlign = ' " + align + " !important';"
                    + "}"
                    // for h4
                    + "for( var i=0, ps=document.getElementsByTagName('h4'), len=ps.length; i < len; i++){"
                    + "ps[i].style.textAlign = ' " + align + " !important';"
                    + "}"
                    // for h5
                    + "for( var i=0, ps=document.getElementsByTagName('h5'), len=ps.length; i < len; i++){"
                    + "ps[i].style.textAlign = ' " + align + " !important';"
                    + "}"
                    // for h6
                    + "for( var i=0, ps=document.getElementsByTagName('h6'), len=ps.length; i < len; i++){"
                    + "ps[i].style.textAlign = ' " + align + " !important';"
                    + "}";
            wvERRenderView.loadUrl("javascript:(function(){" + js + "})()");
        }
    }

    /**
     * Set background based on mobile or tablet from code
     */
    private void setCurrentBackgroundImage() {
        if (Common.isTablet(getThis())) {

            // On tablets, the direction set here is overridden at the end of this branch: 1 for
            // Arabic and -1 otherwise.
            if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
                mSlideHolder.setDirection(1);
            } else {
                mSlideHolder.setDirection(1);
            }
            if (AELUtil.getPreference(getThis(), "READER_STYLE", 1) == 1) {
                AELUtil.setPreference(getThis(), "READER_STYLE", 1);
                if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
                    reader_layout.setBackgroundResource(R.drawable.book_effect_bg_ar);
                    // The stored RTL flag is read by tap handling, so it must match the background
                    // that was chosen.
                    AELUtil.setPreference(getThis(), "rtl_settings", true); //For click detection
                } else {
                    reader_layout.setBackgroundResource(R.drawable.book_effect_bg_en);
                    AELUtil.setPreference(getThis(), "rtl_settings", false);
                }//Arabic Background Change
                // THEMES values 0, 1 and 2 map to white, cream and black. Any other value leaves
                // the background colour unchanged.
                if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 1) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#EAE6DB"));
                } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 2) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#000000"));
                }
            } else {
                reader_layout.setBackgroundResource(R.drawable.transparent_bg_mobile); //Background change on Tab
                if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 1) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#EAE6DB"));
                } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 2) {
                    mSlideHolder.setBackgroundColor(Color.parseColor("#000000"));
                }
            }

            if (AELUtil.getPreference(getThis(), "bookLang", "en").equals("ar")) {
                mSlideHolder.setDirection(1);
            } else {
                mSlideHolder.setDirection(-1);
            }

        } else {
            if (AELUtil.getPreference(getThis(), "THEMES", 0) == 0) {
                mSlideHolder.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 1) {
                mSlideHolder.setBackgroundColor(Color.parseColor("#EAE6DB"));
            } else if (AELUtil.getPreference(getThis(), "THEMES", 0) == 2) {
                mSlideHolder.setBackgroundColor(Color.parseColor("#000000"));
            }
            reader_layout.setBackgroundResource(R.drawable.transparent_bg_mobile);
        }
    }

    public void setVisibleHeaderFooter(int visibility) {
        llERHome.setVisibility(visibility);
        llERMenu.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            if (AELUtil.getPreference(getThis(), "THEMES", 0) == 2) {
                tvERTitle.setTextColor(Color.WHITE);
                llERMenu.setTextColor(Color.WHITE);
            } else {
                tvERTitle.setTextColor(Color.BLACK);
                llERMenu.setTextColor(Color.BLACK);
            }

        } else {
            tvERTitle.setTextColor(Color.parseColor("#AAAAAA"));
        }

        bERBookmark.setVisibility(visibility);

       // The seek bar is only toggled while the whole-book progress bar is hidden, so the two
       // never show together.
       if (totalBookProgress.getVisibility() == View.INVISIBLE) {
            bookSeekBar.setVisibility(visibility);
        }
        // The play button is only toggled for books with audio, so it stays hidden otherwise.
        if (hasAudio) {
            epPlay.setVisibility(visibility);
        }
    }

    public void hidePageProgressDialog() {
    }

    private EpubReaderActivity getThis() {
        return this;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * searchProgress is static and must already be created before this is called.
     */
    public static void showSearchProgress(boolean show) {
        if (show)
            searchProgress.show();
        else
            searchProgress.hide();
    }

    private void setLastReadBookPage() {
        DBHelper dbh = new DBHelper(this, "AELLektz",
                null, 3);
        SQLiteDatabase db = dbh.getWritableDatabase();
        try {
            String book_userid;
            // The key is the book file id followed by the user id, so "123" and 45 give "12345".
            // There is one saved row per key and orientation.
            book_userid = (book_fileid + AELUtil.getPreference(this, "UserId", 0));
            AELUtil.log("The Book User Id Value epub reader activity" + book_userid);
            ContentValues cv = new ContentValues();
            cv.put("file_id", book_userid);
            cv.put("chapter_index", index);
            cv.put("page_no", currentPageIndex);
            cv.put("filetype", getOrientation());
            Log.i("Book file id", book_fileid);
            int updateSession = db.update("lastredbookDetails", cv, "file_id=? AND filetype=?",
                    new String[]{book_userid, String.valueOf(getOrientation())});

            // If the update touches no row, this is the first save for this key and orientation,
            // so the row is inserted instead.
            if (updateSession == 0) {
                db.insert("lastredbookDetails", null, cv);
            }
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getLastReadBookPage() {
        try {
            DBHelper dbh = new DBHelper(this, "AELLektz",
                    null, 3);
            SQLiteDatabase db = dbh.getReadableDatabase();
            String book_userid = (book_fileid + AELUtil.getPreference(this, "UserId", 0));
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM lastredbookDetails WHERE file_id =? AND filetype=?",
                    new String[]{book_userid, String.valueOf(getOrientation())});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Columns are read by position, so this relies on lastredbookDetails keeping
                // chapter_index at column 3 and page_no at column 4.
                int in = cursor.getInt(3);
                int p = cursor.getInt(4);
                cursor.close();
                db.close();
                dbh.close();
                index = in;
                currentPageIndex = p;
                for (int i = 0; i < ChapterPageCount.size(); i++) {
                    int from = ChapterPageCount.get(i).get("from");
                    if (i == index) {
                        // Converts the saved chapter page into a whole-book page. For example, if
                        // the chapter starts at book page 11 and the saved page is 3, the book
                        // page is 3 - 1 + 11 = 13.
                        currentBookPage = currentPageIndex - 1 + from;
                    }
                }
            }
            db.close();
            dbh.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when no saved position exists or the read fails.
        called = false;
    }
}
