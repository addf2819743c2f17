package com.minodex.techmax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.minodex.techmax.adapter.EpubSlideMenuAdapter;
import com.minodex.techmax.asyntask.GetDataSyncAsyncTask;
import com.minodex.techmax.asyntask.SyncDataWithServerAsyncTask;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.CheckBookmarkedPage;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpubReaderActivity extends Activity {
    private static boolean boolNeedSync;
    public static int fontSize;
    public static String[] links;
    public static int nowatpagewidth = 0;
    public static int currentPageIndex = 1;
    public static int currentPage_Index = 1;
    public static ArrayList<HashMap<String, Integer>> ChapterPageCount = new ArrayList<HashMap<String, Integer>>();
    public WebView wvERRenderView;
    public int index = 0;
    public int pageCount;
    public int backgroundIndex = 0;
    public int totalBookPageCount = 0;
    public int totalBookPageCountChange = 0;
    int currentBookPage = 1;
    String orient_string = null;
    SeekBar bookSeekBar;
    View editView;
    LayoutInflater inflater;
    private boolean mMenuVisible = true;
    private boolean smallTablet;
    private EpubSlideMenuAdapter expandAdapter;
    private String book_fileid;
    private String bookname;
    private ImageButton bERBookmark;
    private CheckBookmarkedPage checkBookmarkPage;
    private SharedPreferences preferences;
    private Timer timer;
    private MediaPlayer overlaymp = null;
    private boolean From;
    private boolean stopBackprocess;
    private boolean backProcessRunning = false;
    private float backLightValue = 0.3f;
    private String Colornoteoption = "";
    /**
     * Rewrites every image tag in the chapter markup so that tapping it opens the image. The
     * result always has line separators turned into spaces, even when no tag matches.
     */
    private String replaceImage(String data) {
        new String();
        // Line separators become spaces first because "." in the patterns below does not match
        // line breaks, so a tag split across lines would otherwise be missed.
        data = data.replaceAll(
                System.getProperty("line.separator"), " ");
        try {
            Pattern p1 = Pattern
                    .compile("(<img.*?</img>)|(<img.*? [^/]+/>)");
            Matcher m1 = p1.matcher(data);
            while (m1.find()) {
                String s = m1.group();
                if (s.contains("src=")) {
                    Pattern p2 = Pattern
                            .compile("src=(?:\"|')([^\"]*\\.(?:png|jpg|jpeg|gif|tiff))(?:\"|')");
                    Log.i("src", s);
                    Matcher m2 = p2.matcher(s);
                    // groupCount() reports the capturing groups in the pattern, always 1 here, not
                    // how many src values were found.
                    Log.i("src count", "" + m2.groupCount());
                    while (m2.find()) {

                        // Injects a click handler that passes the captured path to openBookImage
                        // on the JavaScript object named "interface".
                        String re = s
                                .replaceFirst("<img",
                                        "<img onclick=window.interface.openBookImage('"
                                                + m2.group(1) + "')");
                        Log.i("re", re);
                        // the found tag is replaced as literal text, not as a pattern
                        data = data.replace(s, re);

                    }
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an exception, the markup is returned with whatever tags were already rewritten.
        return data;
    }

    protected void CheckBookMark() {
        // The key is the stored "bookid" followed directly by the user id (default 0): "12" and 5
        // give "125". preferences must already be loaded.
        String book_userid = preferences.getString("bookid", "")
                + AELUtil.getPreference(this, "UserId",
                0);
        AELUtil.log("The UserBookId epub222+++" + book_userid);
        checkBookmarkPage = new CheckBookmarkedPage(this, book_userid,
                index);
        // update the bookmark button for the current page
        checkBookmarkPage.changeButtonBackground(bERBookmark, pageCount,
                currentPageIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Each menu key press toggles the header and footer. Returning false means the options
        // menu itself is never shown.
        if (mMenuVisible == true) {
            mMenuVisible = false;
            setVisibleHeaderFooter(View.INVISIBLE);
        } else {
            mMenuVisible = true;
            setVisibleHeaderFooter(View.VISIBLE);
        }

        return false;
    }

    public void setmMenuVisible(boolean mMenuVisible) {
        this.mMenuVisible = mMenuVisible;
    }

    /**
     * Whole-book progress is the chapters before this one plus the fraction of the current
     * chapter, over links.length chapters. Example: index 2, page 5 of 10, 8 chapters gives (0.5 +
     * 2) / 8 * 100 = 31.25, returned as 31. A pageCount of 0 yields a float infinity, which
     * Math.round turns into Integer.MAX_VALUE.
     */
    public float CalculateTotalPercentage() {
        float readPercentage = ((float) ((float) (currentPageIndex) / (float) pageCount + (float) (index))
                / links.length) * 100;
        return Math.round(readPercentage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.setLanguage(this);
        if (Common.isTablet(this)) {
            setContentView(R.layout.activity_epub_reader_tablet);
        } else {
            setContentView(R.layout.activity_epub_reader_mobile);
        }
        if (getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean("FromSplash")) {
            From = true;
        }
        // ChapterPageCount is static, so it is cleared here; otherwise counts from a book opened
        // earlier would carry into this one.
        ChapterPageCount.clear();
        Log.i("nowatpagewidth", "" + nowatpagewidth);
        getOrientation();

        initUI();
        actionUI();
        setCurrentBackgroundImage();
        if (Common.isTablet(getThis())) {
            if (AELUtil.getPreference(getThis(), "bookType", "cloud").equals("cloud")) {
                // expandAdapter is dereferenced here and must already be set. Tablets get seven
                // menu groups, the last being reader settings; phones get the first six.
                expandAdapter.arrGroupElements = new String[7];
                expandAdapter.arrGroupElements[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.arrGroupElements[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.arrGroupElements[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.arrGroupElements[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.arrGroupElements[4] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.arrGroupElements[5] = getResources().getString(
                        R.string.menuTransition);
                expandAdapter.arrGroupElements[6] = getResources().getString(
                        R.string.menuReaderSetting);
            } else {
                expandAdapter.arrGroupElements = new String[7];
                expandAdapter.arrGroupElements[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.arrGroupElements[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.arrGroupElements[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.arrGroupElements[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.arrGroupElements[4] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.arrGroupElements[5] = getResources().getString(
                        R.string.menuTransition);
                expandAdapter.arrGroupElements[6] = getResources().getString(
                        R.string.menuReaderSetting);
            }
        } else {
            if (AELUtil.getPreference(getThis(), "bookType", "cloud").equals("cloud")) {
                expandAdapter.arrGroupElements = new String[6];
                expandAdapter.arrGroupElements[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.arrGroupElements[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.arrGroupElements[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.arrGroupElements[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.arrGroupElements[4] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.arrGroupElements[5] = getResources().getString(
                        R.string.menuTransition);
            } else {
                expandAdapter.arrGroupElements = new String[6];
                expandAdapter.arrGroupElements[0] = getResources().getString(
                        R.string.menuSearch);
                expandAdapter.arrGroupElements[1] = getResources().getString(
                        R.string.menuTOC);
                expandAdapter.arrGroupElements[2] = getResources().getString(
                        R.string.childBrightness);
                expandAdapter.arrGroupElements[3] = getResources().getString(
                        R.string.menuFontSize);
                expandAdapter.arrGroupElements[4] = getResources().getString(
                        R.string.menuThemes);
                expandAdapter.arrGroupElements[5] = getResources().getString(
                        R.string.menuTransition);
            }
        }
        getPrefrenceValues();
        getDeviceSize();

        // Start with the header and footer hidden. Setting mMenuVisible to false with it means the
        // first menu press shows them.
        mMenuVisible = false;
        setVisibleHeaderFooter(View.INVISIBLE);

        // Sideloaded books never sync with the server. book_fileid is set in getPrefrenceValues,
        // which must run before this line.
        if (book_fileid.contains("sideload")) {
            startLoadingProcess();
        } else {
            NetworkStatus networkStatus = new NetworkStatus(this);

            if (networkStatus.getstatus()) {
                // An unset SYNC_ANNOTATION reads as 2 here and as 0 in the next check, so neither
                // test matches and the book loads without syncing. Mode 0 fetches in the
                // background, and loading does not wait for it; mode 1 asks first.
                if (AELUtil.getPreference(getThis(),
                        "SYNC_ANNOTATION", 2) == 0) {
                    new GetDataSyncAsyncTask(this).execute(new Void[0]);
                    startLoadingProcess();
                } else if (AELUtil.getPreference(getThis(),
                        "SYNC_ANNOTATION", 0) == 1) {
                    showAlertForSyncServerWithLocal();
                } else {
                    startLoadingProcess();
                }
            } else {
                startLoadingProcess();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        stopBackprocess = true;

        if (timer != null) {
            timer.cancel();
        }

        // The player is stopped and released only while it is playing; a paused player is left as
        // it is.
        if (overlaymp != null && overlaymp.isPlaying()) {
            overlaymp.stop();
            overlaymp.release();
        }
        try {

            // If anything in this block throws, the exception is swallowed and none of the
            // finish() calls below run, so the activity stays open.
            setLastReadBookPage();
            // Restores the system-wide brightness saved under "Originalbrightness", or 0 if none
            // was saved.
            int BackLightValue = preferences.getInt("Originalbrightness", 0);
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, BackLightValue);
            NetworkStatus networkinfo = new NetworkStatus(this);
            if (book_fileid.contains("sideload")) {
                finish();
            } else {
                if (networkinfo.getstatus()) {
                    // Only edits flagged in boolNeedSync trigger a sync. The flag is static, so
                    // all instances share it, and it is cleared before the user answers any
                    // dialog. Mode 0 uploads in the background, and this method does not finish
                    // the activity itself.
                    if (boolNeedSync) {
                        if (AELUtil.getPreference(getThis(),
                                "SYNC_ANNOTATION", 2) == 0) {
                            new SyncDataWithServerAsyncTask(this)
                                    .execute(new Void[0]);
                        } else if (AELUtil.getPreference(getThis(),
                                "SYNC_ANNOTATION", 2) == 1) {
                            showAlertForSyncLocal2Server();
                        } else {
                            finish();
                        }
                        boolNeedSync = false;
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These run on every back press, whether or not the activity finishes.
        Common.containAudio = false;
        Common.containVideo = false;
        AELUtil.setPreference(getThis(), "aelid", "");
    }

    // Insert the page counts for the current book so they can be
    // retrieved later when required.
    private void StorePageCountValuesToDB() {
        final String DATABASE_NAME = "AELLektz";
        final int DATABASE_VERSION = 3;
        DBHelper dbh = new DBHelper(this, DATABASE_NAME, null,
                DATABASE_VERSION);
        SQLiteDatabase db = dbh.getWritableDatabase();
        // Concatenate hashmap keys and values
        String chapter_page_count = GetConcatenateString();
        // Insert a row into the table "totalpagecount"
        try {
            ContentValues cv = new ContentValues();
            // This is the same key CheckBookMark builds, so both refer to the same book and user.
            String book_userid = preferences.getString("bookid", "")
                    + AELUtil.getPreference(this, "UserId",
                    0);
            cv.put("book_id", book_userid);
            cv.put("chapter_page_count", chapter_page_count);
            cv.put("total_page_count", totalBookPageCount);
            cv.put("orientation", orient_string);
            db.insert("totalpagecount", null, cv);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getOrientation() {

        int curr_orientaion = getResources().getConfiguration().orientation;
        // 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT. Any other
        // value leaves orient_string as it was, null if never set.
        if (curr_orientaion == 2) {
            orient_string = "LANDSCAPE";
        } else if (curr_orientaion == 1) {
            orient_string = "PORTRAIT";
        }
        return orient_string;

    }

    /**
     * Joins each chapter's "from" and "end" values: pages 1–12 and 13–30 give "1-12,13-30". An
     * empty list gives "", and a missing key prints "null".
     */
    private String GetConcatenateString() {
        StringBuilder sb = new StringBuilder();
        String sep = "";

        for (HashMap<String, Integer> s : ChapterPageCount) {
            String s1 = String.valueOf(s.get("from")) + "-"
                    + String.valueOf(s.get("end"));
            sb.append(sep).append(s1);
            sep = ",";
        }
        return sb.toString();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Common.setLanguage(this);
        setConfig(true);
        backProcessRunning = false;
        // The current page is kept in currentPage_Index before the reset to 1. The old total is
        // kept in totalBookPageCountChange before the total is zeroed and reloaded.
        currentPage_Index = currentPageIndex;
        currentPageIndex = 1;
        Common.totalPageCount = pageCount;
        backgroundIndex = 0;
        totalBookPageCountChange = totalBookPageCount;
        totalBookPageCount = 0;
        // orient_string is refreshed before the stored counts are read; StorePageCountValuesToDB
        // saves counts together with it.
        getOrientation();

        try {
            GetTotalPageCountFromDB();
            // The seek bar is 0-based: page 1 is progress 0, so the maximum is the total minus
            // one.
            bookSeekBar.setMax(totalBookPageCount - 1);
            bookSeekBar.setProgress(currentBookPage - 1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initializeRenderWebView();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Yes starts SyncDataWithServerAsyncTask without finishing here; No closes the reader without
     * syncing. Dismissing the cancelable dialog any other way leaves the reader open.
     */
    private void showAlertForSyncLocal2Server() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(getResources().getString(R.string.syncserver));
            builder.setPositiveButton(
                    getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            new SyncDataWithServerAsyncTask(
                                    EpubReaderActivity.this)
                                    .execute(new Void[0]);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons start loading the book; Yes first launches GetDataSyncAsyncTask in the
     * background. Dismissing the cancelable dialog any other way never calls startLoadingProcess.
     */
    private void showAlertForSyncServerWithLocal() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(getResources().getString(R.string.syncserver));
            builder.setPositiveButton(
                    getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            new GetDataSyncAsyncTask(EpubReaderActivity.this)
                                    .execute(new Void[0]);
                            startLoadingProcess();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            startLoadingProcess();
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPrefrenceValues() {
        try {
            preferences = AELUtil
                    .getSharedPrefrenceInstance(this);
            if (Common.isTablet(getThis())) {
                // The default font size is 30 on tablets and 20 on phones. The saved brightness
                // (default 0.3) is applied at once.
                fontSize = preferences.getInt("fontSize", 30);
            } else {
                fontSize = preferences.getInt("fontSize", 20);
                Log.wtf("", "Scale fontValue: " + fontSize);
            }
            book_fileid = preferences.getString("book_id", "");
            bookname = preferences.getString("bookname", "");
            backLightValue = preferences.getFloat("brightness", 0.3f);
            Common.changeBrightness(this, backLightValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getDeviceSize() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            float scaleFactor = metrics.density;

            // The smallest side in dp decides the class. 1200x1920 px at density 2.0 is 600x960
            // dp; the smallest side is 600, so smallTablet is true. Only above 720 dp is it false,
            // so phones count as small too.
            float widthDp = metrics.widthPixels / scaleFactor;
            float heightDp = metrics.heightPixels / scaleFactor;
            float smallestWidth = Math.min(widthDp, heightDp);

            if (smallestWidth > 720) {
                smallTablet = false;
            } else {
                smallTablet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNoteDialog() {

        inflater = (LayoutInflater) getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        editView = inflater.inflate(R.layout.dialog_new_note, null);
        TextView selectNote = (TextView) editView.findViewById(R.id.selectNote);
        final EditText etNote = (EditText) editView.findViewById(R.id.etNote);
        Button btn_notecolor1 = (Button) editView.findViewById(R.id.btn_notecolor1);
        Button btn_notecolor2 = (Button) editView.findViewById(R.id.btn_notecolor2);
        Button btn_notecolor3 = (Button) editView.findViewById(R.id.btn_notecolor3);
        Button btn_notecolor4 = (Button) editView.findViewById(R.id.btn_notecolor4);
        Button btn_notecolor5 = (Button) editView.findViewById(R.id.btn_notecolor5);
        btn_notecolor1.setOnClickListener(onClickListener);
        btn_notecolor2.setOnClickListener(onClickListener);
        btn_notecolor3.setOnClickListener(onClickListener);
        btn_notecolor4.setOnClickListener(onClickListener);
        btn_notecolor5.setOnClickListener(onClickListener);
        btn_notecolor1.setBackgroundColor(getResources().getColor(R.drawable.noteyellow));
        btn_notecolor2.setBackgroundColor(getResources().getColor(R.drawable.notegreen));
        btn_notecolor3.setBackgroundColor(getResources().getColor(R.drawable.noteblue));
        btn_notecolor4.setBackgroundColor(getResources().getColor(R.drawable.noterose));
        btn_notecolor5.setBackgroundColor(getResources().getColor(R.drawable.noteviolet));

        // Cleared so that a colour picked in an earlier dialog is not reused.
        Colornoteoption = "";

        ScrollView scroll_bg = (ScrollView) editView.findViewById(R.id.textscroll);
        Log.i("The preferences value in scroll view bg", "" + preferences.getString("colornote", "#f2e265"));
        // Color.parseColor throws IllegalArgumentException if the stored "colornote" is not a
        // valid colour string.
        scroll_bg.setBackgroundColor(Color.parseColor(preferences.getString("colornote", "#f2e265")));
        // The dialog starts as a new note with update_noteid -1, unless the highlight branch below
        // sets it.
        preferences.edit().putInt("update_noteid", -1)
                .commit();


        AlertDialog.Builder noteAlertDialog = new AlertDialog.Builder(
                this);
        noteAlertDialog.setTitle(getResources().getString(R.string.addnote));
        noteAlertDialog.setView(editView);
        noteAlertDialog.setCancelable(true);
        noteAlertDialog.setPositiveButton(
                getResources().getString(R.string.noteSave),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String text = etNote.getText().toString();
                        String seltext = selectNote.getText().toString();
                        // Empty note text closes the dialog without saving or flagging a sync.
                        if (text.length() > 0) {

                            // use the colour picked in the dialog, else the stored note colour
                            if (Colornoteoption.length() > 0) {
                                Log.i("The Colornote Option", Colornoteoption);
                                saveNote(text, seltext, Colornoteoption);
                            } else {
                                Log.i("The preferences value in scroll view bg inside save", "" + preferences.getString("colornote", "#f2e265"));
                                saveNote(text, seltext, preferences.getString("colornote", "#f2e265"));
                            }

                            mMenuVisible = false;
                            setVisibleHeaderFooter(View.INVISIBLE);

                            boolNeedSync = true;
                        }
                    }
                });
        // The fields are filled before the branch below clears these keys, so the pending text is
        // what gets shown.
        selectNote.setText(preferences.getString("selectedaddnotedetails", ""));
        etNote.setText(preferences.getString("addnotedetails", ""));
        etNote.setSelection(etNote.getText().length());
        // A non-negative high_id means an existing highlight is being edited. Its id moves to
        // update_noteid, and high_id is reset to -1 so the next dialog opens as a new note.
        if (preferences.getInt("high_id", -1) > -1) {

            final int hidhid = preferences.getInt("high_id",
                    -1);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("addnotedetails", "");
            editor.putString("selectedaddnotedetails", "");
            editor.putInt("update_noteid", hidhid);
            editor.putInt("high_id", -1);
            editor.commit();
            noteAlertDialog.setNegativeButton(
                    getResources().getString(R.string.noteDelete),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ReaderDB rdb = new ReaderDB();
                            rdb.deleteHighlight(EpubReaderActivity.this, hidhid);
                            preferences.edit().putString("colornote", "#f2e265").commit();

                            String flag;

                            if (AELUtil.getPreference(EpubReaderActivity.this, "THEMES", 0) == 2) {
                                flag = HighLightBean.HighLightType.REMOVENIGHT.getValue();
                            } else {
                                flag = HighLightBean.HighLightType.REMOVE.getValue();
                            }
                            // Removes the highlight's marking in the page using the stored start
                            // and end positions (-1 if absent), using the night variant when
                            // THEMES is 2.
                            String strTemp = ("javascript:(function(){setselectionrange(document.body,"
                                    + preferences.getInt("addnotestartpos", -1)
                                    + ","
                                    + preferences.getInt("addnoteendpos",
                                    -1) + ",'" + flag + "');})()");

                            wvERRenderView
                                    .loadUrl(strTemp);

                            // The font size is reapplied from the "fontSize" preference after the
                            // script runs.
                            int fontValue = AELUtil.getPreference(
                                    EpubReaderActivity.this,
                                    "fontSize", 20);
                            wvERRenderView.getSettings().setDefaultFontSize(
                                    fontValue);
                            Log.wtf("", "Scale fontValue: " + fontValue);

                            Toast.makeText(
                                    EpubReaderActivity.this,
                                    getResources().getString(
                                            R.string.noteDeleted), Toast.LENGTH_SHORT)
                                    .show();
                            boolNeedSync = true;
                        }
                    });
        } else {
            noteAlertDialog.setNegativeButton(
                    getResources().getString(R.string.noteCancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        noteAlertDialog.show();
    }

}
