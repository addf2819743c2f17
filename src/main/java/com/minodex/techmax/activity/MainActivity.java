/*
 * Shows the reader's library as a list or a shelf grid, driven by a slide-out expandable menu
 * whose groups differ for a logged-in user (stored UserId above 0) and a guest. The static
 * arrayLibraryBean is the book list both views show: sortLibraryList reloads and sorts it,
 * searchBook narrows it, and both end in updateLibraryList, which may start a book-update check,
 * removes expired books and binds fresh adapters. onCreate builds views and listeners, and
 * onResume refreshes the list and may start a download of the first queued book. Logout and sync
 * run as AsyncTasks that clear stored data first.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.techmax.adapter.CustomGridViewAdapter;
import com.minodex.techmax.adapter.KKGridView;
import com.minodex.techmax.adapter.LibraryListAdapter;
import com.minodex.techmax.adapter.MainSlideMenuAdapter;
import com.minodex.techmax.asyntask.DownloadAsyncTask;
import com.minodex.techmax.asyntask.GetBookUpdateBeanAsyncTaskDialog;
import com.minodex.techmax.asyntask.GetBooksDataAsyncTask;
import com.minodex.techmax.asyntask.LogoutAsyncTaskStatus;
import com.minodex.techmax.asyntask.MCQDownloadAsyncTask;
import com.minodex.techmax.asyntask.RedeemAsyncTask;
import com.minodex.techmax.asyntask.ServerTime;
import com.minodex.techmax.bean.LibraryBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.AddToList;
import com.minodex.techmax.util.Common;
import com.minodex.techmax.util.ImageLoader;
import com.minodex.techmax.util.StoreDownloadInfo;
import com.agimind.widget.SlideHolder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.sromku.simple.fb.SimpleFacebook;
import com.techmaxbooks.techmax.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * Menu choices are stored as AELUtil preferences under keys taken from Common.login_maingroup and
 * Common.nologin_maingroup. Each handler writes its choice first and then reloads, and the reload
 * reads the same keys back, so a key changed on one side has to change on the other.
 */
public class MainActivity extends Activity {

    ImageView ivMenu;
    private KKGridView mBookshelf;
    private ListView mBookList;
    private RelativeLayout mNoBooksInfo;
    private TextView mNoBooksInfoTitle;
    private EditText mBookSearch;
    private SlideHolder mSlideHolder;
    private ExpandableListView mMenuList;
    private MainSlideMenuAdapter mSlideMenuAdapter;
    private SharedPreferences preferences,pref_login;
    private Editor editor,editor_login;
    private ImageView ivStore;
    private Button mMenu;
    private TextView mDownloadCount, mDownloadPercent, mShowingBooksCount ,tvSyncInfo;
    private ProgressBar mDownloadProgress;
    private ImageView mInfo;
    private ReaderDB readerDB;
    /**
     * Public and static, so other classes can work on it, as the redeem and book-data tasks do
     * when they receive it. sortLibraryList, searchBook and several guest menu branches assign a
     * new list object to it rather than refilling the old one. A reference taken before such a
     * call can therefore differ from the list that updateLibraryList binds afterwards.
     */
    public static ArrayList<Object> arrayLibraryBean = new ArrayList<Object>();
    private CustomGridViewAdapter rackviewAdapter;
    private LibraryListAdapter libraryListAdapter;
    public  static ArrayList<Object>  mcqlist_display = new ArrayList<Object>();
    /* Google Plus */
    public boolean flag;
    private ConnectionResult mConnectionResult;
    private boolean mIntentInProgress;
    private GoogleApiClient mGoogleApiClient;
    private boolean mSignInClicked;

    /* Facebook */
    public static boolean deleteOnLogOut = false;
    SimpleFacebook mSimpleFacebook;
    SocialAuthAdapter adapter;
    ImageButton btnAddBooks;
    boolean	twit;
    /**
     * These are fields, not locals. When a later read of the serverdate table finds no rows,
     * updateLibraryList goes on with the value an earlier call read.
     */
    private String server_bookupdate,final_serverdatebookupdate, final_serverdate;
    private Date date_systemdate, date_serverdate, date_serverdateupdate, date_currentupdate,date_serverdatebookupdate,date_serverdatebookupdate1;
    private SimpleDateFormat sdf;
    /**
     * One dialog serves both LogoutAsyncTask and SyncAsyncTask; each onPreExecute replaces it, and
     * dismissProcessDialog and the sync task's onPostExecute dismiss it only while it is showing.
     */
    private ProgressDialog progressDialog;

    SimpleFacebook.OnLogoutListener onLogoutListener = new SimpleFacebook.OnLogoutListener() {
        @Override
        public void onFail(String reason) {
        }

        @Override
        public void onException(Throwable throwable) {
        }

        @Override
        public void onThinking() {
        }

        @Override
        public void onLogout() {
        }
    };

    /**
     * onResume hides this label through the getter while queued downloads show their progress.
     */
    public TextView getSyncInfo() {
        return tvSyncInfo;
    }

    /**
     * initUI has to run first, because actionUI and getMenuOptionType use the views, the
     * preferences and the menu adapter it assigns. No books load here; the first list comes from
     * onResume, which calls sortLibraryList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.setLanguage(this);
        setContentView(R.layout.activity_main);
        getWindow().setWindowAnimations(0);
        // Keeps the keyboard closed when the screen appears, even though the search field is part
        // of the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initUI();
        actionUI();
        getMenuOptionType();
        Log.i("The Initial Login Value",""+Common.googlepluslogin);
        // Placeholder adapters over the current list, so the menu handlers that call
        // notifyDataSetChanged have an object to call. updateLibraryList, reached from onResume,
        // replaces both and attaches them to the views.
        rackviewAdapter = new CustomGridViewAdapter(this, R.layout.row_shelf_tablet, arrayLibraryBean, true); //Declared In the Row Shelf layout
        libraryListAdapter = new LibraryListAdapter(this, arrayLibraryBean);
    }

    /**
     * Stores the current system brightness each time the screen starts, so the value under
     * Originalbrightness follows the latest start rather than the first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getSystemBrightness();
    }

    private MainActivity getThis() {
        return this;
    }

    /**
     * applyDimension multiplies the dip value by the display density: on a screen with density
     * 2.0, 300 dip becomes 600.0 pixels. The redeem and phone dialogs use it to get a 300 by 200
     * dip window on any screen, and their int casts drop any fraction.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Clears the image cache through an ImageLoader created just for this call.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader imageLoader = new ImageLoader(this);
        imageLoader.clearCache();

    }

    /**
     * Rebuilds the slide menu's group titles from the login state: eight groups when UserId is
     * above 0, seven for a guest. The click handlers in actionUI test these indexes, so inserting
     * or reordering a title here means moving the matching groupPosition checks too. Any exception
     * is only printed.
     */
    private void getMenuOptionType() {
        try {
            System.out.println("The Value Of username"+preferences.getString("Username", ""));
            //iF LOGIN
            // A UserId above 0 means logged in. 0, the default, means not.
            if (preferences.getInt("UserId", 0) > 0) {
                // Both states leave the sync label and the info icon hidden. The label still
                // receives the last sync time from Common, so it already holds that time if it is
                // shown later.
                tvSyncInfo.setVisibility(View.INVISIBLE);
                mInfo.setVisibility(View.INVISIBLE);
                tvSyncInfo.setText(Common.getSyncDateTime(getThis()));
                mSlideMenuAdapter.arrGroupelements = new String[8];
                mSlideMenuAdapter.arrGroupelements[0] = getResources().getString(R.string.menuAccount);
                mSlideMenuAdapter.arrGroupelements[1] = getResources().getString(R.string.menuActivation);
                mSlideMenuAdapter.arrGroupelements[2] = getResources().getString(R.string.menuPurchaseBooks);
                mSlideMenuAdapter.arrGroupelements[3] = getResources().getString(R.string.menuUpdateBooks);
                mSlideMenuAdapter.arrGroupelements[4] = getResources().getString(R.string.menuViewType);
                mSlideMenuAdapter.arrGroupelements[5] = getResources().getString(R.string.menuSortBy);
                mSlideMenuAdapter.arrGroupelements[6] = getResources().getString(R.string.menuFeedback);
                mSlideMenuAdapter.arrGroupelements[7] = getResources().getString(R.string.menuAbout);

            } else //IN NO LOGIN
            {
                tvSyncInfo.setVisibility(View.INVISIBLE);
                mInfo.setVisibility(View.INVISIBLE);
                mSlideMenuAdapter.arrGroupelements = new String[7];
                mSlideMenuAdapter.arrGroupelements[0] = getResources().getString(R.string.menuAccount);
                mSlideMenuAdapter.arrGroupelements[1] = getResources().getString(R.string.menuLibrary);
                mSlideMenuAdapter.arrGroupelements[2] = getResources().getString(R.string.menuViewType);
                mSlideMenuAdapter.arrGroupelements[3] = getResources().getString(R.string.menuSortBy);
                mSlideMenuAdapter.arrGroupelements[4] = getResources().getString(R.string.menuFileType);
                mSlideMenuAdapter.arrGroupelements[5] = getResources().getString(R.string.menuFeedback);
                mSlideMenuAdapter.arrGroupelements[6] = getResources().getString(R.string.menuAbout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Settings.System.SCREEN_BRIGHTNESS holds the system level in Android's 0 to 255 range, and it
     * is saved under Originalbrightness in the AELUtil store. If the setting cannot be read, the
     * exception is printed and the stored value stays as it was.
     */
    private void getSystemBrightness() {
        try {
            int brightlevel = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(this);
            Editor editor = preferences.edit();
            editor.putInt("Originalbrightness", brightlevel);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the library from scratch on each call. It empties the list, loads a guest's
     * sideloaded books and the books from readerDB.getBooksActivation, and orders them by the
     * saved sort choice. It shows the empty panel when nothing is left, then hands over to
     * updateLibraryList. A caller that changes a filter or sort preference only has to store it
     * and call this.
     */
    public void sortLibraryList() {
        arrayLibraryBean.clear();
        // A guest's library also lists the sideloaded books, filtered by the FileType choice.
        if (preferences.getInt("UserId", 0) == 0) sideLoadBooks(Common.nologin_maingroup[4]);
        arrayLibraryBean = readerDB.getBooksActivation(this, preferences.getInt("UserId", 0), arrayLibraryBean);

        // The sort choice comes from login_maingroup[5] for a logged-in user and from
        // nologin_maingroup[3] for a guest. Value 0 sorts by title, 1 by author and 2 by recently
        // read; any other value keeps the order the database returned.
        if (preferences.getInt("UserId", 0) > 0) {
            // LOGIN
            if (AELUtil.getSharedPrefrenceValue(getThis(), Common.login_maingroup[5], 0) == 0) {
                // SORT BY TITLE
                Collections.sort(arrayLibraryBean, new LibraryByTitleComparator());
            } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.login_maingroup[5], 0) == 1) {
                // SORT BY AUTHOR
                Collections.sort(arrayLibraryBean, new LibraryByAuthorComparator());

            } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.login_maingroup[5], 0) == 2) {
                // SORT BY RECENTLY READ
                try {
                    // Parse recently read array from db and assign
                    ArrayList<String> recentArray = Common.getRecentlyReadBook(this);
                    // Walks the recently read names in order and, for each name, collects every
                    // library book with exactly that name. With recent names B then A and a
                    // library of A, B and C, the result is B, A: C was never read and drops out,
                    // and two books sharing a name both follow that name.
                    ArrayList<Object> newLibArray = new ArrayList<Object>();
                    for (String bookName : recentArray) {
                        for (Object obj : arrayLibraryBean) {
                            if (((LibraryBean) obj).getBookName().equals(bookName)) {
                                newLibArray.add(obj);
                            }

                        }
                    }
                    // The swap happens only after the loops finish. If getRecentlyReadBook or a
                    // book name throws first, the catch leaves arrayLibraryBean as loaded,
                    // unsorted.
                    arrayLibraryBean.clear();
                    arrayLibraryBean = newLibArray;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // NO LOGIN
        } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[3], 0) == 0) {
            //SORTING BY TITLE
            Collections.sort(arrayLibraryBean, new LibraryByTitleComparator());

        } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[3], 0) == 1) {
            //SORTING BY AUTHOR
            Collections.sort(arrayLibraryBean, new LibraryByAuthorComparator());

        } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[3], 0) == 2) {
            //SORTING BY RECENTLY READ
            try {
                // Parse recently read array from db and assign
                ArrayList<String> recentArray = Common.getRecentlyReadBook(this);
                // The same recently-read rebuild for a guest, so unread books, sideloaded ones
                // included, drop out here too.
                ArrayList<Object> newLibArray = new ArrayList<Object>();
                for (String bookName : recentArray) {
                    for (Object obj : arrayLibraryBean) {
                        if (((LibraryBean) obj).getBookName().equals(bookName)) {
                            newLibArray.add(obj);
                        }

                    }
                }
                arrayLibraryBean.clear();
                arrayLibraryBean = newLibArray;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("ArrayLibraryBean", "" + arrayLibraryBean.size());
        // Only the empty case is handled here, and both branches make the same call. For a
        // non-empty list, callers choose list or shelf by calling setNoBookViewVisibility
        // themselves after this returns.
        if (arrayLibraryBean.size() == 0) {
            if (preferences.getInt("UserId", 0) > 0) {
                setNoBookViewVisibility(arrayLibraryBean.size());
            } else {
                setNoBookViewVisibility(arrayLibraryBean.size());
            }
        }
        // Reached for every result, empty or not, so each reload rebuilds the adapters and purges
        // expired books.
        updateLibraryList();

    }

    /**
     * Looks up every view, opens both preference stores and sets up the menu adapter. An exception
     * is printed and ends the setup at the point where it was thrown.
     */
    private void initUI() {
        try {
            readerDB = new ReaderDB();
            preferences = AELUtil.getSharedPrefrenceInstance(this);
            editor = preferences.edit();
            // A preference file separate from the AELUtil store behind preferences;
            // dismissProcessDialog clears only the AELUtil one.
            pref_login = getSharedPreferences("MyPref", MODE_PRIVATE);
            editor_login = pref_login.edit();
            ivStore = (ImageView) findViewById(R.id.ivStore);
            mBookList = (ListView) findViewById(R.id.lvBookList);
            mBookshelf = (KKGridView) findViewById(R.id.gridView1);
            // The shelf starts hidden; setNoBookViewVisibility later chooses list or shelf from
            // the saved view type.
            mBookshelf.setVisibility(View.INVISIBLE);
            ivMenu = (ImageView) findViewById(R.id.ivMenu);
            mShowingBooksCount = (TextView) findViewById(R.id.tvShowingBooksCount);
            mMenu = (Button) findViewById(R.id.bMenu);
            tvSyncInfo = (TextView) findViewById(R.id.tvSyncInfo);
            mNoBooksInfo = (RelativeLayout) findViewById(R.id.no_book_view);
            mNoBooksInfoTitle = (TextView) findViewById(R.id.no_book_view_title);
            mDownloadCount = (TextView) findViewById(R.id.tvDownloadCount);
            mDownloadPercent = (TextView) findViewById(R.id.tvDownloadPercent);
            mDownloadProgress = (ProgressBar) findViewById(R.id.pbDownloadProgress);
            mInfo = (ImageView) findViewById(R.id.ivInfo);
            mBookSearch = (EditText) findViewById(R.id.etBookSearch);
            mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
            btnAddBooks = (ImageButton) findViewById(R.id.btnAddBooks);
            btnAddBooks.setVisibility(View.VISIBLE);
            // The redeem dialog opens when the finger lifts, and that event is consumed. Other
            // touch events return false, so the button's own press handling still sees them.
            btnAddBooks.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {           //Redeem code dialog
                        final Dialog dialog = new Dialog(MainActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.activity_customdialog);
                        dialog.getWindow().setLayout((int) dipToPixels(getThis(), 300), (int) dipToPixels(getThis(), 200));
                        final EditText editText = (EditText) dialog.findViewById(R.id.edit_mailid);
                        Button button = (Button) dialog.findViewById(R.id.canceldialog);
                        // The button with id canceldialog submits the form. It reads the typed
                        // code and, with a connection, starts RedeemAsyncTask on it with the
                        // shared library list; without a connection it shows the unable-to-connect
                        // alert.
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String code = editText.getText().toString();
                                NetworkStatus networkinfo = new NetworkStatus(getThis());
                                if (networkinfo.getstatus()) {
                                    new RedeemAsyncTask(getThis(),arrayLibraryBean, code).execute();
                                } else {
                                    AELUtil.showAlert(getThis(), getResources().getString(R.string.unabletoconnect));
                                }
                                // The dialog closes after either outcome, so after a failed
                                // connection check the user has to open it again.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                        return true;
                    }
                    return false;
                }
            });

            // Sets the starting slide side from the language: 1 for English, -1 for any other. The
            // menu buttons set it again on every open, where only Arabic selects -1.
            if (Common.lang.equals("en")) {
                mSlideHolder.setDirection(1);
            } else {
                mSlideHolder.setDirection(-1);
            }

            // The adapter is attached before getMenuOptionType fills arrGroupelements, which
            // onCreate calls after initUI.
            mSlideMenuAdapter = new MainSlideMenuAdapter(this);
            mMenuList = (ExpandableListView) findViewById(R.id.elvMenuList);
            mMenuList.setAdapter(mSlideMenuAdapter);
            mMenuList.setGroupIndicator(null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs every listener once. The group-click handler is chosen here from the login state at
     * creation time, while the child-click handler checks UserId again on each click. A login
     * change therefore takes finishing this screen and starting it anew, which the login and
     * logout paths do.
     */
    private void actionUI() {
        try {
            ivStore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    NetworkStatus networkinfo = new NetworkStatus(getThis());
                    // The store opens only with a network connection; otherwise an alert is shown
                    // and the user stays on this screen.
                    if (networkinfo.getstatus()) {
                        Intent i = new Intent(getApplicationContext(), CategoryActivity.class);
                        startActivity(i);
                    } else {
                        AELUtil.showAlert(MainActivity.this, getResources().getString(R.string.unabletoconnect));
                    }
                }
            });

            ivMenu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chosen again on every open: Arabic slides from the -1 side and every other
                    // language from the 1 side.
                    if (Common.lang.equals("ar")) {
                        mSlideHolder.setDirection(-1);
                    } else {
                        mSlideHolder.setDirection(1);
                    }
                    mSlideHolder.open();
                    // Hides the keyboard if the search field is taking input, so the keyboard does
                    // not stay over the opened menu.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(mBookSearch.getWindowToken(), 0);
                    }
                }
            });

            // Runs on every edit. A non-empty query filters through searchBook and shows a toast
            // when nothing matches, while clearing the field reloads the whole library through
            // sortLibraryList.
            mBookSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    AELUtil.log("Size on search" + s.length());
                    // searchBook filters whatever the list holds at that moment, so each keystroke
                    // narrows the previous result. Books dropped by a longer query come back only
                    // after the field is emptied and the full reload runs.
                    if (s.length() > 0) {
                        searchBook();
                        if (arrayLibraryBean.size() == 0) {
                            Toast.makeText(getThis(), getResources().getString(R.string.no_books_found), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        sortLibraryList();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });

            // Touching the list hides the keyboard, and returning false leaves scrolling and item
            // clicks to the list itself.
            mBookList.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(mBookSearch.getWindowToken(), 0);
                    }
                    return false;
                }
            });

            mBookList.setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount > 0) {
                        int lastInScreen = firstVisibleItem + visibleItemCount;
                    }
                }

            });

            mInfo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The sync time is stored as soon as the task is started, before its
                    // background work finishes.
                    new SyncAsyncTask().execute();
                    Common.setSyncDateTime(getThis());
                }
            });

            mMenu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (Common.lang.equals("ar")) {
                        mSlideHolder.setDirection(-1);
                    } else {
                        mSlideHolder.setDirection(1);
                    }
                    mSlideHolder.open();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(mBookSearch.getWindowToken(), 0);
                    }
                }
            });

            // The logged-in menu. Returning false lets the ExpandableListView expand or collapse
            // the group to show its children; returning true consumes the click, so nothing
            // expands.
            if (preferences.getInt("UserId", 0) > 0) {
                mMenuList.setOnGroupClickListener(new OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // A fresh handle on the same AELUtil store the preferences field holds.
                        // The editor is final so the logout button handler below can use it.
                        SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(MainActivity.this);
                        final Editor editor = preferences.edit();
                        // The selection is recorded before any branch runs, including the branches
                        // that leave the screen.
                        mSlideMenuAdapter.setSelectedGroup(groupPosition);
                        if (groupPosition == 0) {
                            // With the login flag set, group 0 expands to show the account
                            // entries, with the user's name put into the first child. Without it,
                            // the login screen opens and this one finishes.
                            if (preferences.getBoolean("login", false)) {
                                mSlideMenuAdapter.arrChildelements[0][0] = preferences.getString("Username", "");
                                return false;
                            } else if (!preferences.getBoolean("login", false)) {
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                                getThis().finish();
                                return true;
                            }
                        } else if (groupPosition == 1) {
                            // Group 1 opens the redeem dialog only with a connection, and the
                            // submit button checks the connection again before starting
                            // RedeemAsyncTask.
                            NetworkStatus networkinfo = new NetworkStatus(getThis());
                            if (networkinfo.getstatus()) {
                                final Dialog dialog = new Dialog(MainActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.activity_customdialog);
                                dialog.getWindow().setLayout((int) dipToPixels(getThis(), 300), (int) dipToPixels(getThis(), 200));
                                final EditText editText = (EditText) dialog.findViewById(R.id.edit_mailid);
                                Button button = (Button) dialog.findViewById(R.id.canceldialog);
                                button.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String code = editText.getText().toString();
                                        NetworkStatus networkinfo = new NetworkStatus(getThis());
                                        if (networkinfo.getstatus()) {
                                            new RedeemAsyncTask(getThis(),arrayLibraryBean, code).execute();
                                        } else {
                                            AELUtil.showAlert(getThis(), getResources().getString(R.string.unabletoconnect));
                                        }
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                            } else {
                                AELUtil.showAlert(MainActivity.this, getResources().getString(R.string.unabletoconnect));
                            }
                            return true;

                        } else if (groupPosition == 2) {
                            // Group 2 opens the store when online and otherwise shows the
                            // connection alert; either way the click is consumed.
                            NetworkStatus networkinfo = new NetworkStatus(getThis());
                            if (networkinfo.getstatus()) {
                                Intent i = new Intent(MainActivity.this, CategoryActivity.class);
                                startActivity(i);
                            } else {
                                AELUtil.showAlert(MainActivity.this, getResources().getString(R.string.unabletoconnect));
                            }
                            return true;
                        } else if (groupPosition == 3) {   //UPDATE BOOKS DETAILS
                            AELUtil.log("It Updates in Main Activity");
                            // Group 3 starts the book-update task for the stored UserId with the
                            // current list adapter, but only when online.
                            NetworkStatus networkinfo = new NetworkStatus(getThis());
                            if (networkinfo.getstatus()) {
                                new GetBookUpdateBeanAsyncTaskDialog(getThis(), "" + AELUtil.getPreference(getThis(), "UserId", 0),libraryListAdapter).execute();
                            } else {
                                AELUtil.showAlert(getThis(), getResources().getString(R.string.unabletoconnect));
                            }
                            return true;
                        } else if (groupPosition == 4) {
                            // Groups 4 to 6 return false so they expand; the child-click listener
                            // below handles their children.
                            return false;
                        } else if (groupPosition == 5) {
                            return false;
                        }
                        else if (groupPosition == 6) {
                            return false;
                        }
                        else if (groupPosition == 7) {
                            // About finishes this screen after starting, so a later return to the
                            // library goes through onCreate again.
                            Intent intent = new Intent(getThis(), AboutActivity.class);
                            startActivity(intent);
                            finish();
                            return true;
                        }
                        else if (groupPosition == 8) {
                            // A click at position 8 asks before logging out. The confirm button
                            // starts LogoutAsyncTask with deleteOnLogOut false and stores login
                            // false through the editor captured above. This branch has no return,
                            // so it also runs the background change below.
                            AlertDialog.Builder quitDialog = new AlertDialog.Builder(MainActivity.this);
                            quitDialog.setTitle(getResources().getString(R.string.lektz)).setMessage(getResources().getString(R.string.logoutLektz))
                                    .setPositiveButton(R.string.logout_user, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteOnLogOut = false;
                                            new LogoutAsyncTask().execute();
                                            editor.putBoolean("login", false);
                                            editor.commit();
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.no), null).show();
                        }
                        // This cast expects the group row's root view to be a LinearLayout, and a
                        // different row layout would throw ClassCastException here. The clicked
                        // row turns black, and returning false lets it expand.
                        LinearLayout ll = (LinearLayout) v;
                        ll.setBackgroundColor(getResources().getColor(android.R.color.black));
                        return false;
                    }
                });
            } else {  //IN NO LOGIN MENU
                // The guest menu, built on the same return convention: false expands the group,
                // true consumes the click.
                mMenuList.setOnGroupClickListener(new OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(MainActivity.this);
                        final Editor editor = preferences.edit();
                        mSlideMenuAdapter.setSelectedGroup(groupPosition);
                        if (groupPosition == 0) {
                            if (preferences.getBoolean("login", false)) {
                                mSlideMenuAdapter.arrChildelements[0][0] = preferences.getString("Username", "");
                                return false;
                            } else if (!preferences.getBoolean("login", false)) {
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                startActivity(intent);
                                getThis().finish();
                                return true;
                            }
                        } else if (groupPosition == 1) {
                            // Group 1 opens the redeem dialog without checking the connection
                            // first; the connection is checked only when the code is submitted.
                            final Dialog dialog = new Dialog(MainActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.activity_customdialog);
                            dialog.getWindow().setLayout((int) dipToPixels(getThis(), 300), (int) dipToPixels(getThis(), 200));
                            final EditText editText = (EditText) dialog.findViewById(R.id.edit_mailid);
                            Button button = (Button) dialog.findViewById(R.id.canceldialog);
                            button.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String code = editText.getText().toString();
                                    NetworkStatus networkinfo = new NetworkStatus(getThis());
                                    if (networkinfo.getstatus()) {
                                        new RedeemAsyncTask(getThis(),arrayLibraryBean, code).execute();
                                    } else {
                                        AELUtil.showAlert(getThis(), getResources().getString(R.string.unabletoconnect));
                                    }
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                            return true;
                        }
                        else if (groupPosition == 2) {
                            // Groups 2 and 3 return false so they expand; the child-click listener
                            // handles their children.
                            return false;
                        }
                        else if (groupPosition == 3) {
                            return false;
                        }
                        else if (groupPosition == 5) {
                            // Position 5 sends feedback straight from the group click, after the
                            // connection check.
                            NetworkStatus networkinfo = new NetworkStatus(MainActivity.this);
                            if (networkinfo.getstatus()) {
                                sendEmail();
                            } else {
                                AELUtil.showAlert(MainActivity.this, getResources().getString(R.string.unabletoconnect));
                            }
                            return true;
                        }
                        else if (groupPosition == 6) {
                            Intent intent = new Intent(getThis(), AboutActivity.class);
                            startActivity(intent);
                            finish();
                            return true;
                        }

                        else if (groupPosition == 7) {
                            // Position 7 offers three choices: plain logout, logout that sets
                            // deleteOnLogOut, or no. Both logout buttons start LogoutAsyncTask and
                            // store login false.
                            AlertDialog.Builder quitDialog = new AlertDialog.Builder(MainActivity.this);
                            quitDialog.setTitle(getResources().getString(R.string.lektz)).setMessage(getResources().getString(R.string.deletelogoutLektz))
                                    .setPositiveButton(R.string.justlogout, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteOnLogOut = false;
                                            new LogoutAsyncTask().execute();
                                            editor.putBoolean("login", false);
                                            editor.commit();
                                        }
                                    }).setNeutralButton(R.string.deletelogout, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This neutral button is the only place that sets
                                            // deleteOnLogOut to true before logging out.
                                            deleteOnLogOut = true;
                                            new LogoutAsyncTask().execute();
                                            editor.putBoolean("login", false);
                                            editor.commit();
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.no), null).show();
                            return true;
                        }
                        LinearLayout ll = (LinearLayout) v;
                        ll.setBackgroundColor(getResources().getColor(android.R.color.black));
                        return false;
                    }
                });
            }

            // Handles the entries of expanded groups. It reads UserId on every click, so the
            // branch follows the current login state rather than the state that chose the group
            // handler. It refreshes the menu adapter and returns false at the end.
            mMenuList.setOnChildClickListener(new OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Marks the clicked child before any branch runs, so the check mark moves even
                    // when the action that follows leaves the screen.
                    AELUtil.setChildCheck(parent, groupPosition, childPosition);
                    Log.i("The UserId Value", "" + preferences.getInt("UserId", 0));

                    if (preferences.getInt("UserId", 0) > 0)// EXECUTES WHEN LOGIN
                    {
                        // VIEW TYPE FOR LOGIN
                        if (groupPosition == 4 && childPosition == 0) {
                            AELUtil.setPreference(getThis(), Common.login_maingroup[4], 0);
                            mBookList.setVisibility(View.VISIBLE);
                            mBookshelf.setVisibility(View.INVISIBLE);
                            sortLibraryList();
                            rackviewAdapter.notifyDataSetChanged();
                            libraryListAdapter.notifyDataSetChanged();
                            setNoBookViewVisibility(arrayLibraryBean.size());
                        } else if (groupPosition == 4 && childPosition == 1) {
                            AELUtil.setPreference(getThis(), Common.login_maingroup[4], 1);
                            mBookshelf.setVisibility(View.VISIBLE);
                            mBookList.setVisibility(View.INVISIBLE);
                            // The shelf column width comes from the shelfview dimension; onResume
                            // uses rackview instead for a logged-in view type of 0.
                            mBookshelf.setColumnWidth((int) getResources().getDimension(R.dimen.shelfview));
                            sortLibraryList();
                            rackviewAdapter.notifyDataSetChanged();
                            libraryListAdapter.notifyDataSetChanged();
                            setNoBookViewVisibility(arrayLibraryBean.size());
                        }else if (groupPosition == 5 && childPosition == 0) {//SORT BY OPTIONS
                            // sortLibraryList maps sort choices 0, 1 and 2 to title, author and
                            // recently read; each choice is stored and applied at once.
                            AELUtil.setPreference(getThis(), Common.login_maingroup[5], 0);
                            sortLibraryList();
                            setNoBookViewVisibility(arrayLibraryBean.size());
                        } else if (groupPosition == 5 && childPosition == 1) {
                            AELUtil.setPreference(getThis(), Common.login_maingroup[5], 1);
                            sortLibraryList();
                            setNoBookViewVisibility(arrayLibraryBean.size());
                        } else if (groupPosition == 5 && childPosition == 2) {
                            AELUtil.setPreference(getThis(), Common.login_maingroup[5], 2);
                            sortLibraryList();
                            setNoBookViewVisibility(arrayLibraryBean.size());
                        } else if (groupPosition == 6 && childPosition == 0) {
                            // Feedback by mail needs a connection; without one, an alert is shown
                            // and nothing is sent.
                            NetworkStatus networkinfo = new NetworkStatus(MainActivity.this);
                            if (networkinfo.getstatus()) {
                                sendEmail();
                            } else {
                                AELUtil.showAlert(MainActivity.this, getResources().getString(R.string.unabletoconnect));
                            }
                        } else if (groupPosition == 6 && childPosition == 1) {
                            try {
                                // Shows two underlined numbers, and tapping one opens the dialer
                                // through ACTION_DIAL with that number filled in, so the user
                                // still confirms the call. The catch covers building the dialog,
                                // not the later taps.
                                final Dialog dialog = new Dialog(MainActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.activity_customdialogphone);
                                dialog.getWindow().setLayout((int) dipToPixels(getThis(), 300), (int) dipToPixels(getThis(), 200));

                                TextView forgot_passtext1 = (TextView) dialog
                                        .findViewById(R.id.forgot_passtext1);
                                forgot_passtext1.setPaintFlags(forgot_passtext1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                forgot_passtext1.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                        callIntent.setData(Uri.parse("tel:555-0100"));
                                        startActivity(callIntent);
                                    }
                                });
                                TextView forgot_passtext2 = (TextView) dialog
                                        .findViewById(R.id.forgot_passtext2);
                                forgot_passtext2.setPaintFlags(forgot_passtext2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                forgot_passtext2.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                        callIntent.setData(Uri.parse("tel:555-0101"));
                                        startActivity(callIntent);
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), "Error in your phone call" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            setNoBookViewVisibility(arrayLibraryBean.size());
                        }
                        // OPTIONS WHEN NO-LOGIN
                    } else {
                        // FIRST MENU OPTION
                        if (groupPosition == 1 && childPosition == 0) {
                            // Guest library source 0 means sideloaded books plus the books from
                            // getBooksActivation. sortLibraryList clears and reloads the list on
                            // its own, so the load done here only decides whether to sort or just
                            // notify the current adapters.
                            AELUtil.setPreference(getThis(), Common.nologin_maingroup[1], 0);
                            arrayLibraryBean.clear();
                            boolean sideload = sideLoadBooks(Common.nologin_maingroup[4]);
                            arrayLibraryBean = readerDB.getBooksActivation(MainActivity.this, preferences.getInt("UserId", 0), arrayLibraryBean);
                            if (sideload || arrayLibraryBean.size() > 0) {
                                sortLibraryList();
                                updateLibraryList();
                            } else {
                                rackviewAdapter.notifyDataSetChanged();
                                libraryListAdapter.notifyDataSetChanged();
                            }
                            setNoBookViewVisibility(arrayLibraryBean.size());
                        } else if (groupPosition == 1 && childPosition == 1) {
                            // Source 1 reloads through sortLibraryList only when sideLoadBooks
                            // reports at least one sideloaded row; otherwise only the adapters are
                            // notified.
                            AELUtil.setPreference(getThis(), Common.nologin_maingroup[1], 1);
                            arrayLibraryBean.clear();
                            if (sideLoadBooks(Common.nologin_maingroup[4])) {
                                sortLibraryList();
                                rackviewAdapter.notifyDataSetChanged();
                                libraryListAdapter.notifyDataSetChanged();
                            } else {
                                rackviewAdapter.notifyDataSetChanged();
                                libraryListAdapter.notifyDataSetChanged();
                            }
                            setNoBookViewVisibility(arrayLibraryBean.size());
                        }  else if (groupPosition == 1 && childPosition == 2) {
                            // Source 2 loads only the books from getBooksActivation. When there
                            // are none and the login flag is off, this screen finishes and the
                            // login screen opens.
                            arrayLibraryBean.clear();
                            arrayLibraryBean = readerDB.getBooksActivation(MainActivity.this, preferences.getInt("UserId", 0), arrayLibraryBean);
                            AELUtil.setPreference(getThis(), Common.nologin_maingroup[1], 2);
                            if (arrayLibraryBean.size() > 0) {
                                sortLibraryList();
                                rackviewAdapter.notifyDataSetChanged();
                                libraryListAdapter.notifyDataSetChanged();
                            } else {
                                rackviewAdapter.notifyDataSetChanged();
                                libraryListAdapter.notifyDataSetChanged();
                                if (!preferences.getBoolean("login", false)) {
                                    getThis().finish();
                                    Intent intent = new Intent(getThis(),LoginActivity.class);
                                    startActivity(intent);
                                }

                            }
                            setNoBookViewVisibility(arrayLibraryBean.size());

                        } else if (groupPosition == 2) {
                            // Group 2 resets nologin_maingroup[2] to 0 and opens the file manager.
                            // That key is also the guest view type read by onResume and
                            // setNoBookViewVisibility, so the guest view goes back to the list.
                            AELUtil.setPreference(getThis(), Common.nologin_maingroup[2], 0);
                            startActivity(new Intent(MainActivity.this, FileManagerActivity.class));
                        } else if (groupPosition == 3) {
                            // Group 3 picks the guest view: child 0 stores 0 for the list and
                            // child 1 stores 1 for the shelf, both under nologin_maingroup[2].
                            if (childPosition == 0) {
                                // list view
                                AELUtil.setPreference(getThis(), Common.nologin_maingroup[2], 0);
                                mBookList.setVisibility(View.VISIBLE);
                                mBookshelf.setVisibility(View.INVISIBLE);
                                sortLibraryList();
                                rackviewAdapter.notifyDataSetChanged();
                                libraryListAdapter.notifyDataSetChanged();
                            } else if (childPosition == 1) {
                                // grid view
                                AELUtil.setPreference(getThis(), Common.nologin_maingroup[2], 1);
                                mBookshelf.setVisibility(View.VISIBLE);
                                mBookList.setVisibility(View.INVISIBLE);
                                mBookshelf.setColumnWidth((int) getResources().getDimension(R.dimen.shelfview));
                                sortLibraryList();
                                rackviewAdapter.notifyDataSetChanged();
                                libraryListAdapter.notifyDataSetChanged();
                            }
                        }

                        // Group 4 stores the child position as the file-type filter that
                        // sideLoadBooks applies: 0 keeps every sideloaded book, 1 only pdf and 2
                        // only epub.
                        if (groupPosition == 4) {
                            AELUtil.setPreference(getThis(), Common.nologin_maingroup[4], childPosition);
                            sortLibraryList();
                            setNoBookViewVisibility(arrayLibraryBean.size());

                        } if (groupPosition == 5) {
                            // Stores the child position under nologin_maingroup[5], then reloads
                            // and notifies both adapters.
                            AELUtil.setPreference(getThis(), Common.nologin_maingroup[5], childPosition);
                            sortLibraryList();
                            rackviewAdapter.notifyDataSetChanged();
                            libraryListAdapter.notifyDataSetChanged();

                            setNoBookViewVisibility(arrayLibraryBean.size());
                        }
                    }
                    // Redraws the menu so the new check mark shows; returning false keeps the
                    // default child-click handling.
                    mSlideMenuAdapter.notifyDataSetChanged();
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps at most one group open. Expanding a different group collapses the one recorded
        // before and records the new one, while expanding the recorded group again collapses
        // nothing.
        mMenuList.setOnGroupExpandListener(new OnGroupExpandListener() {
            int previousgroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousgroup) {
                    mMenuList.collapseGroup(previousgroup);
                    previousgroup = groupPosition;
                }
            }
        });
    }


    /**
     * Reloads the library on every resume. It then sets up download progress when
     * Common.arrayListDownloadedBooks holds queued books, and shows the redeem dialog once after a
     * new registration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (preferences.getInt("UserId", 0) > 0) {
            Log.i("array size on resume login", "" + 5);
            sortLibraryList();
            setNoBookViewVisibility(arrayLibraryBean.size());
            // Resets the shelf column width to the rackview dimension for a logged-in view type of
            // 0, and in the branch below for a guest view type of 1.
            if (AELUtil.getSharedPrefrenceValue(getThis(), Common.login_maingroup[4], 0) == 0) {
                mBookshelf.setColumnWidth((int) getResources().getDimension(R.dimen.rackview));
            }
        } else {
            Log.i("array size on resume login", "" + 4);
            sortLibraryList();
            setNoBookViewVisibility(arrayLibraryBean.size());
            if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[2], 0) == 1) {
                mBookshelf.setColumnWidth((int) getResources().getDimension(R.dimen.rackview));
            }
        }
        if (Common.arrayListDownloadedBooks.size() > 0) {
            AELUtil.log("The Download Update Starts Following Process");
            if (Common.downloadcheck) {
                Common.downloadcheck = false;
            }

            // While books are queued, the count, info and sync labels make way for the progress
            // bar, the download count and the percent.
            getShowingBooksCount().setVisibility(View.INVISIBLE);
            getInfo().setVisibility(View.INVISIBLE);
            getSyncInfo().setVisibility(View.INVISIBLE);
            getPbDownload().setVisibility(View.VISIBLE);
            getDownloadCount().setVisibility(View.VISIBLE);
            getDownloadPercent().setVisibility(View.VISIBLE);
            // Common.downloading and Common.progressing guard against a second download chain.
            // Both are set before the task is created, and cleared when its run ends and on logout.
            if (!Common.downloading) {
                Log.i("XXX", "Downloading  : ");
                Common.downloading = !Common.downloading;
                AELUtil.log("The Common Progressing " + Common.progressing);
                if (!Common.progressing) {
                    Log.i("XXX", "Downloading progress  : ");
                    // DownloadComplete goes up once for each chain started here; LogoutAsyncTask
                    // resets it to 0.
                    Common.DownloadComplete++;
                    Common.progressing = !Common.progressing;
                    // Only a logged-in user starts the download. View type 2 passes the shelf
                    // adapter and any other value passes the list adapter, with null for the other
                    // argument. sortLibraryList above has already rebuilt both, so the task gets
                    // the adapters now bound to the views.
                    if (preferences.getInt("UserId", 0) > 0) {
                        if (AELUtil.getSharedPrefrenceValue(getThis(), Common.login_maingroup[4], 0) == 2) {
                            startDownloadProcess(getThis(), rackviewAdapter, null, false);
                        } else {
                            startDownloadProcess(getThis(), null, libraryListAdapter, false);
                        }

                    }
                }

            }
        }
        // A one-shot flag, cleared before the dialog opens, so the redeem prompt appears on the
        // first resume after registration and not again.
        if (Common.NewRegisteredUser) {
            Common.NewRegisteredUser = false;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_customdialog);
            dialog.getWindow().setLayout((int) dipToPixels(getThis(), 300), (int) dipToPixels(getThis(), 200));
            final EditText editText = (EditText) dialog.findViewById(R.id.edit_mailid);
            Button button = (Button) dialog.findViewById(R.id.canceldialog);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = editText.getText().toString();
                    NetworkStatus networkinfo = new NetworkStatus(getThis());
                    if (networkinfo.getstatus()) {
                        new RedeemAsyncTask(getThis(), arrayLibraryBean, code).execute();
                    } else {
                        AELUtil.showAlert(getThis(), getResources().getString(R.string.unabletoconnect));
                    }
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Starts one DownloadAsyncTask for the first queued book only and keeps it in
     * downloadAsyncTask for cancellation. The queue must not be empty, or get(0) throws
     * IndexOutOfBoundsException; onResume checks its size before calling.
     */
    public void startDownloadProcess(Context mContext, CustomGridViewAdapter adapter, LibraryListAdapter listadapter, boolean state) {
        downloadAsyncTask = new DownloadAsyncTask(mContext, adapter, listadapter, state);
        downloadAsyncTask.execute(Common.arrayListDownloadedBooks.get(0));
    }

    /**
     * Held so that CancelDownloadProcess and LogoutAsyncTask can check whether the last started
     * download is still running.
     */
    DownloadAsyncTask downloadAsyncTask;
    MCQDownloadAsyncTask mcqdownloadAsyncTask;
    /**
     * Cancels only a task in the RUNNING state, interrupting its thread; a pending or finished
     * task is left alone and flag keeps its value.
     */
    public void CancelDownloadProcess() {
        if ((downloadAsyncTask != null)
                && (downloadAsyncTask.getStatus() == Status.RUNNING)) {
            downloadAsyncTask.cancel(true);
            flag = true;
        }
    }


    /**
     * onResume swaps these progress widgets with the count and info labels through this getter and
     * the ones below.
     */
    public ProgressBar getPbDownload() {
        return mDownloadProgress;
    }

    public TextView getShowingBooksCount() {
        return mShowingBooksCount;
    }

    public TextView getDownloadCount() {
        return mDownloadCount;
    }

    public TextView getDownloadPercent() {
        return mDownloadPercent;
    }

    public ImageView getInfo() {
        return mInfo;
    }

    private void refreshBookList(String login_maingroup) {
        if (AELUtil.getSharedPrefrenceValue(getThis(), login_maingroup, 0) == 0 || AELUtil.getSharedPrefrenceValue(getThis(), login_maingroup, 0) == 1) {
            arrayLibraryBean.clear();
            preferences.getInt("UserId", 0);
        }
        if ((AELUtil.getSharedPrefrenceValue(getThis(), login_maingroup, 0) == 0 || AELUtil.getSharedPrefrenceValue(getThis(), login_maingroup, 0) == 2) && preferences.getBoolean("login", false)) {

            Log.i("It enters for refresh123", "check123");
            if (AELUtil.getSharedPrefrenceValue(getThis(), login_maingroup, 0) == 2) {
                arrayLibraryBean.clear();
            }
            arrayLibraryBean = readerDB.getBooksActivation(this, preferences.getInt("UserId", 0), arrayLibraryBean);

            Log.i("Entered Cloud Category", login_maingroup + "xfxhxh" + AELUtil.getPreference(getThis(), login_maingroup, 0));
        }
        Log.i("It enters for refresh1234", "" + arrayLibraryBean.size());

    }

    /**
     * Chooses between the empty-library panel and the book views. A count of 0 shows the panel
     * with the first no-books text and hides the search field, list and shelf. Any other count
     * hides the panel, shows search, then shows one of list or shelf from the saved view type.
     */
    public void setNoBookViewVisibility(int booksCount) {
        Log.i("It Comes here setnobook", "Visible&Invisible");
        if (booksCount == 0) {
            mNoBooksInfo.setVisibility(View.VISIBLE);
            mNoBooksInfoTitle.setText(getResources().getString(R.string.nobooksinlibrary1));
            mBookSearch.setVisibility(View.INVISIBLE);
            mBookList.setVisibility(View.INVISIBLE);
            mBookshelf.setVisibility(View.INVISIBLE);
        } else {

            mNoBooksInfo.setVisibility(View.INVISIBLE);
            mBookSearch.setVisibility(View.VISIBLE);
            // The logged-in view type comes from login_maingroup[4]. Value 0 shows the list and
            // sets the panel title from the file-type choice, 1 and 2 show the shelf, and anything
            // else shows the list; a stored 1, for example, hides the list and shows the shelf.
            if (preferences.getInt("UserId", 0) > 0) {
                if (AELUtil.getSharedPrefrenceValue(getThis(), Common.login_maingroup[4], 0) == 0) {
                    if (preferences.getInt("UserId", 0) > 0) {
                        if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[4], 0) == 0) {
                            mNoBooksInfoTitle.setText(getResources().getString(R.string.nobooksinlibrary1));
                        } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[4], 0) == 1) {
                            mNoBooksInfoTitle.setText(getResources().getString(R.string.nobooksinlibrary2));
                        } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[4], 0) == 2) {
                            mNoBooksInfoTitle.setText(getResources().getString(R.string.nobooksinlibrary3));
                        }
                    } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[4], 0) == 0) {
                        mNoBooksInfoTitle.setText(getResources().getString(R.string.nobooksinlibrary1));
                    } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[4], 0) == 1) {
                        mNoBooksInfoTitle.setText(getResources().getString(R.string.nobooksinlibrary2));
                    } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[4], 0) == 2) {
                        mNoBooksInfoTitle.setText(getResources().getString(R.string.nobooksinlibrary3));
                    }
                    mBookList.setVisibility(View.VISIBLE);
                    mBookshelf.setVisibility(View.INVISIBLE);
                } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.login_maingroup[4], 0) == 1) {
                    mBookList.setVisibility(View.INVISIBLE);
                    mBookshelf.setVisibility(View.VISIBLE);
                } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.login_maingroup[4], 0) == 2) {
                    mBookList.setVisibility(View.INVISIBLE);
                    mBookshelf.setVisibility(View.VISIBLE);
                } else {
                    mBookList.setVisibility(View.VISIBLE);
                    mBookshelf.setVisibility(View.INVISIBLE);
                }
            } else {
                mNoBooksInfo.setVisibility(View.INVISIBLE);
                mBookSearch.setVisibility(View.VISIBLE);
                // The guest view type comes from nologin_maingroup[2], mapped the same way: 0 for
                // the list, 1 or 2 for the shelf, any other value for the list.
                if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[2], 0) == 0) {
                    mBookList.setVisibility(View.VISIBLE);
                    mBookshelf.setVisibility(View.INVISIBLE);
                } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[2], 0) == 1) {
                    mBookList.setVisibility(View.INVISIBLE);
                    mBookshelf.setVisibility(View.VISIBLE);
                } else if (AELUtil.getSharedPrefrenceValue(getThis(), Common.nologin_maingroup[2], 0) == 2) {
                    mBookList.setVisibility(View.INVISIBLE);
                    mBookshelf.setVisibility(View.VISIBLE);
                } else {
                    mBookList.setVisibility(View.VISIBLE);
                    mBookshelf.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Keeps the books whose name contains the query, ignoring case: a query of ava keeps a book
     * named Java Basics. The matches replace arrayLibraryBean, so later searches start from them,
     * and updateLibraryList then rebinds the views. If a cast or a null name throws midway, the
     * books matched so far still replace the list.
     */
    private void searchBook() {
        ArrayList<Object> searchList = new ArrayList<Object>();
        try {
            String bookName = mBookSearch.getText().toString();
            for (Object obj : arrayLibraryBean) {
                LibraryBean lb = (LibraryBean) obj;
                // Both sides are lowercased with the default locale before the substring test.
                if (lb.getBookName().toLowerCase().contains(bookName.toLowerCase())) {
                    searchList.add(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        arrayLibraryBean.clear();
        arrayLibraryBean = searchList;
        updateLibraryList();
    }

    /**
     * Besides closing the dialog, this empties the library, clears the whole AELUtil preference
     * file and finishes this screen; logout opens the login screen.
     */
    public void dismissProcessDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Clearing this store also removes UserId, so any later check in this class reads 0 and
        // takes the guest path.
        arrayLibraryBean.clear();
        preferences.edit().clear().commit();
        finish();

    }


    /**
     * Logs the user out in three stages. A progress dialog goes up, then the background step
     * cancels any download, deletes the user's books and resets the shared download state.
     * onPostExecute then leaves for the login screen.
     */
    class LogoutAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress message mentions cancelling the download when a download is running at
            // that moment.
            if ((downloadAsyncTask != null) && (downloadAsyncTask.getStatus() == Status.RUNNING)) {
                progressDialog = ProgressDialog.show(MainActivity.this, "", getResources().getString(R.string.logoutCancelLektz));
                progressDialog.show();
            } else {
                progressDialog = ProgressDialog.show(MainActivity.this, "", getResources().getString(R.string.logout));
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This runs before onPostExecute, whose dismissProcessDialog clears the preferences,
            // so the books are deleted and the status task started while UserId can still be read.
            // Cancelling first raises flag when a download was running.
            CancelDownloadProcess();
            readerDB.DeleteUserBooks(MainActivity.this, preferences.getInt("UserId", 0));
            new LogoutAsyncTaskStatus(getThis(), preferences.getInt("UserId", 0)).execute();
            // Resets the shared download state so that the next login's onResume can start a new
            // download chain.
            Common.arrayListDownloadedBooks.clear();
            Common.downloading = false;
            Common.progressing = false;
            Common.downloadcheck = false;
            Common.DownloadComplete = 0;
            Common.updatebookbeanListCheck.clear();
            AELUtil.setPreference(getThis(), "Epub_Group_4", 0);
            AELUtil.setPreference(getThis(), "Epub_Group_5", 0);
            AELUtil.setPreference(getThis(), "Epub_Group_6", 0);
            AELUtil.setPreference(getThis(), "Epub_Group_7", 0);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!flag) { // Skipped when a running download was cancelled by logout;
                // dismissProcessDialog also finishes the main activity.
                dismissProcessDialog();
            }
            // Finishing and opening the login screen happen whether or not dismissProcessDialog
            // ran.
            finish();
            Intent intent = new Intent(MainActivity.this,LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds a feedback mail with device model, OS release and API level, app version and locale,
     * and hands it to a chooser. Any exception is swallowed, with nothing shown to the user.
     */
    public void sendEmail() {
        try {
            String versionRelease = "";
            int apiLevel = -1;
            String info = new String();
            // get api level
            Field[] fields = Build.VERSION_CODES.class.getFields();
            // Scans every public constant of Build.VERSION_CODES for the one equal to SDK_INT. The
            // release name is read inside the loop, but it is the same on every pass.
            for (Field field : fields) {
                versionRelease = Build.VERSION.RELEASE;// version name
                try {
                    // The constants are static, so the object passed to getInt is ignored. A field
                    // that is not an int throws IllegalArgumentException, which is printed, and
                    // apiLevel keeps its previous value for that pass.
                    apiLevel = field.getInt(new Object());// api level
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // On a device whose SDK_INT is 29, the field with value 29 sets info to the
                // release name, two spaces and (API 29). If no field matches, info stays empty; if
                // several match, the last one wins.
                if (apiLevel == Build.VERSION.SDK_INT) {
                    info = versionRelease + "  (API " + apiLevel +")" ;
                }
            }
            // The blank lines come first so the user's own text goes above the device details.
            final String mailBody = ""
                    + "\n\n\n\n\n\nDevice Name : " + Build.MODEL
                    + "\nOS Version : " + info
                    + "\nApp Version : " + getResources().getString(R.string.versionname)
                    + "\nLocal : " + Locale.getDefault().toString();

            final String subject = "BookReader Android App [Feedback]";

            final Intent emailIntent = new Intent(
                    android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailBody);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@reader-support.example" });
            // createChooser lets the user pick which mail app sends the message.
            MainActivity.this.startActivity(Intent.createChooser(emailIntent,"Send feedback..."));

        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Wipes local sync data and reloads it. The background step drops the userinfo table and
     * deletes the no-DRM book folder and the image folder under app storage. onPostExecute empties
     * the list, detaches both adapters and starts GetBooksDataAsyncTask to refill
     * arrayLibraryBean.
     */
    class SyncAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stored in the shared progressDialog field so that onPostExecute can close it.
            progressDialog = ProgressDialog.show(MainActivity.this, "", getResources().getString(R.string.sync));

        }

        @Override
        protected Void doInBackground(Void... params) {

            ReaderDB readerDB = new ReaderDB();
            readerDB.deleteTable(MainActivity.this, "userinfo");
            File file = new File(AELUtil.getStoragePathWithinApp(MainActivity.this) + Common.standardNodrmPath);
            AELUtil.deleteAll(file);
            File imageFolder = new File(AELUtil.getStoragePathWithinApp(MainActivity.this) + Common.imagePath);
            AELUtil.deleteAll(imageFolder);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            arrayLibraryBean.clear();
            // Both views stay without an adapter until new adapters are bound to them.
            mBookshelf.setAdapter(null);
            mBookList.setAdapter(null);
            preferences.getInt("UserId", 0);
            new GetBooksDataAsyncTask(MainActivity.this, arrayLibraryBean).execute();

        }
    }


    /**
     * Facebook login results go to mSimpleFacebook before the base class handles them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Works in three steps. It decides whether to fetch book updates, removes expired books from
     * disk, database and list, then binds new list and shelf adapters and shows the count.
     * sortLibraryList and searchBook call it after every reload, so this work repeats on each
     * search keystroke.
     */
    public void updateLibraryList() {
        Log.i("Rat","updatelibrary");

        String current_serverdate;
        NetworkStatus networkinfo2 = new NetworkStatus(getThis());
        if (networkinfo2.getstatus()) {
            // ServerTime runs asynchronously, so this call reads whatever the serverdate table
            // already holds, not the time just requested.
            new ServerTime(getThis()).execute();
        }
        SQLiteDatabase db_bookupdate = new DBHelper(MainActivity.this, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
        try {
            // The first column of the last row is the stored server date; with no rows, the value
            // from an earlier call stays.
            Cursor c_bookupdate = db_bookupdate.rawQuery("SELECT * FROM serverdate" , null);
            Log.i("Count Value",""+c_bookupdate.getCount());
            if (c_bookupdate.getCount() > 0) {
                c_bookupdate.moveToLast();
                final_serverdatebookupdate = c_bookupdate.getString(0);
                Log.i("Final Server Date in Main Activity",""+final_serverdatebookupdate);

            }
            c_bookupdate.close();
            db_bookupdate.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server date saved in preferences, or 0 when none has been saved.
        current_serverdate = preferences.getString("serverdate","0");

        AELUtil.log("The Currrent date in server value"+current_serverdate);
        //Get Current date of the system and assign it to string
        Date s1 = new Date();
        String dateFacDB1 = DateFormat.format("yyyy-MM-dd", s1).toString();

        AELUtil.log("The Date in Local System"+dateFacDB1);

        // Check whether the book updates have to be fetched
        if(final_serverdatebookupdate!=null)
        {
            server_bookupdate = final_serverdatebookupdate;
            // A value made only of digits, such as the 0 placeholder, counts as no server date,
            // while a yyyy-MM-dd value contains hyphens and passes.
            if(TextUtils.isDigitsOnly(server_bookupdate))
            {
                server_bookupdate="null";
            }

            AELUtil.log("The Final Server Book Update Value"+server_bookupdate);

            // Online, updates are fetched unless the table value equals the preference value.
            // Offline, they are fetched unless the table value equals today's device date in
            // yyyy-MM-dd form. Without a real table value they are requested in every case.
            if(!server_bookupdate.equals("null")) {
                if (networkinfo2.getstatus()) {
                    if(current_serverdate.equals(final_serverdatebookupdate))
                    {
                        AELUtil.log("The Current Server date preference value"+current_serverdate);

                    }
                    else {
                        getBookUpdateValues(current_serverdate);
                    }

                }

                else {
                    if(dateFacDB1.compareTo(final_serverdatebookupdate)==0) {
                        AELUtil.log("The Date Current Update Value executes1++++++++====");
                    }
                    else
                    {
                        getBookUpdateValues(current_serverdate);
                    }

                }

            }
            else
            {
                getBookUpdateValues(current_serverdate);
            }

        }
        else
        {
            getBookUpdateValues(current_serverdate);
        }

        AELUtil.log("It happens in updateUpdate");
        // Uses an explicit Iterator so expired books can be removed mid-loop through it.remove
        // without a ConcurrentModificationException.
        Iterator<Object> it = arrayLibraryBean.iterator();
        while (it.hasNext()) {

            LibraryBean bean = (LibraryBean) it.next();// Expiry Date Part Implementation...
            String str_date = bean.getexpiryDate();


            AELUtil.log("The Bean Expiry in Bean Expiry Date" + str_date);
            String Expirydate;
            // An empty expiry date means the book has no expiry, and the check below skips it.
            if (TextUtils.isEmpty(str_date)) {
                Expirydate = "null";
            } else {
                Expirydate = str_date;
            }
            if (!Expirydate.equals("null")) {
                AELUtil.log("The Expiry date Comes here" + Expirydate);

                //Get Online Date
                SQLiteDatabase db = new DBHelper(MainActivity.this, LektzDB.DB_NAME, null, LektzDB.DB_VERSION).getReadableDatabase();
                try {
                    // The server date is read again for each book that has an expiry date.
                    Cursor c = db.rawQuery("SELECT * FROM serverdate" , null);
                    Log.i("Count Value",""+c.getCount());
                    if (c.getCount() > 0) {
                        c.moveToLast();
                        final_serverdate = c.getString(0);
                        Log.i("Final Server Date in Main Activity",""+final_serverdate);

                    }
                    c.close();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // An expiry not in yyyy-MM-dd form throws ParseException; the catch below
                    // prints it and the book stays.
                    Date date_expirydate = sdf.parse(Expirydate);

                    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // Online, the reference date is the stored server date. Offline, or before a real
                    // server date is stored (the "0" of the first refresh after login), it is today's
                    // device date.
                    if (activeNetwork != null && activeNetwork.isConnected() && !TextUtils.isDigitsOnly(final_serverdate)) {

                        // Online, the stored server date goes through the same formatter as the
                        // expiry, so a book whose expiry is that very day is kept.
                        date_serverdate = sdf.parse(final_serverdate);
                        Log.i("The Date Online",""+date_serverdate);

                    } else {
                        //Get Current date of the system and assign it to string
                        Date s = new Date();
                        String dateFacDB = DateFormat.format("yyyy-MM-dd", s).toString();
                        AELUtil.log("The Date Local"+dateFacDB);
                        // Convert the above dateString to a Calendar object,
                        // using Timezone GMT+0
                        stringToCalendar(dateFacDB, TimeZone.getTimeZone("GMT+0"));

                        // Parse the local date in Timezone GMT+10
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                        // Offline, the device's date text is parsed as midnight in GMT+10, while
                        // the expiry was parsed in the device's default zone.
                        sdf1.setTimeZone(TimeZone.getTimeZone("GMT+10"));
                        Log.i("The Date Offline",""+sdf1.parse(dateFacDB));
                        date_serverdate = sdf1.parse(dateFacDB);

                    }
                    AELUtil.log("The Expiry Date"+date_expirydate);
                    System.out.println(sdf.format(date_expirydate));
                    System.out.println(sdf.format(date_serverdate));
                    // An expiry of 0000-00-00 is exempt from the check, so this loop does not
                    // remove such a book.
                    if (!Expirydate.equals("0000-00-00")) {
                        // The book is kept while the reference date is on or before the expiry and
                        // removed once it is later.
                        if (date_serverdate.compareTo(date_expirydate) <= 0) {
                            System.out.println("Date1 is after Date2");

                        } else {
                            // Assessments, and any bean whose path is the text "null", are removed
                            // by their mcq id (the confirm row by its book id). All other books are
                            // removed by their book id.
                            if (bean.getFileType().equals("mcq") || bean.getPath().equals("null")) {

                                Log.i("It comes here", "delete option");
                                //Expired assessment is deleted here
                                bean.getAssessmentpath().substring(bean.getAssessmentpath().lastIndexOf("/") + 1,bean.getAssessmentpath().length());
                                // The key joins the mcq id and UserId as text, so mcq id 12 for
                                // user 7 gives 127.
                                String book_userid = String.valueOf(bean.getMcqid()) + AELUtil.getPreference(getThis(), "UserId", 0);
                                ReaderDB rd = new ReaderDB();
                                String ext_path = rd.getExtractedPathSpecialMCQ(getThis(),book_userid);
                                AELUtil.deleteAll(new File(ext_path));

                                StoreDownloadInfo.deleteDownloadInfo(book_userid + "", getThis());
                                rd.deleteTableAssessmentRetest(getThis(), book_userid);
                                rd.DeleteBookSpecialMCQ(getThis(), book_userid);
                                rd.DeleteTotalPageCount(getThis(), book_userid);
                                rd.DeleteBookSpecialMCQDB(getThis(), book_userid, bean.getBookName());
                                rd.DeleteBookConfirm(getThis(), bean.getBookid(), bean.getexpiryDate());
                                new ReaderDB().UpdateTestStatusSpecialMCQ(getThis(), book_userid, "");
                            }else {
                                //Delete Method..
                                bean.getPath().substring(bean.getPath().lastIndexOf("/") + 1,bean.getPath().length());
                                ReaderDB rd = new ReaderDB();
                                // The same joined key, built from the book id: book 12 for user 7
                                // gives 127. The extracted folder, download info, page count,
                                // per-book database and book row are all removed under it.
                                String book_userid = String.valueOf(bean.getBookid()) + AELUtil.getPreference(getThis(), "UserId", 0);
                                String ext_path = rd.getExtractedPath(getThis(),book_userid);
                                AELUtil.deleteAll(new File(ext_path));
                                StoreDownloadInfo.deleteDownloadInfo(book_userid + "", getThis());
                                rd.DeleteTotalPageCount(getThis(), book_userid);
                                rd.DeleteDB(getThis(), book_userid);
                                rd.DeleteBook(getThis(), book_userid, bean.getBookName());
                                rd.DeleteBookConfirm(getThis(), bean.getBookid(), bean.getexpiryDate());
                                AELUtil.log("It Comes here after if condn fails"+bean.getexpiryDate());
                            }

                            System.out.println("How to get here?");

                            // The bean is removed only after its files and rows are gone, so the
                            // list matches the database for the rest of this call.
                            it.remove();

                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.i("ArrayLibraryBeanrefreshbook", "" + arrayLibraryBean.size());
        // New adapters are built over the current list object each time, because earlier steps may
        // have replaced arrayLibraryBean with a new list.
        libraryListAdapter = new LibraryListAdapter(this, arrayLibraryBean);
        mBookList.setAdapter(libraryListAdapter);

        Log.i("The Temp Array ", "" + arrayLibraryBean.size());
        Log.i("Sort Library List ArrayLibraryBean Size", "" + arrayLibraryBean.size());
        rackviewAdapter = new CustomGridViewAdapter(this, R.layout.row_shelf_tablet, arrayLibraryBean, true); //Declared In the Row Shelf layout
        mBookshelf.setAdapter(rackviewAdapter);

        // With 3 books the label reads 3, a space and the localized books word; an empty list
        // clears the label.
        if (arrayLibraryBean.size() > 0) {
            mShowingBooksCount.setText(arrayLibraryBean.size() + " " + getResources().getString(R.string.books));
        } else {
            mShowingBooksCount.setText("");
        }
    }



    /**
     * Saves the given date into the serverdate table for every user. For a logged-in user it then
     * starts the book-update task, unless Common.updatedialoginvisiblelogin is set; that flag
     * suppresses one run and is cleared as it does so.
     */
    public void getBookUpdateValues(String current_serverdate)
    {
        new ReaderDB().insertserverDate(this,current_serverdate);

        AELUtil.log("The User Id Value in preferences enters one"+preferences.getInt("UserId", 0));

        if( preferences.getInt("UserId", 0)>0)
        {
            AELUtil.log("The User Id Value in preferences enters two");
            if(Common.updatedialoginvisiblelogin)
            {
                Common.updatedialoginvisiblelogin=false;
            }
            else {
                // The task receives libraryListAdapter as it stands now; updateLibraryList
                // replaces the field later in the same call.
                new GetBookUpdateBeanAsyncTaskDialog(getThis(), "" + AELUtil.getPreference(getThis(), "UserId", 0),libraryListAdapter).execute();
            }
        }
    }


    /**
     * Counts whole days from midnight of the given yyyy-MM-dd date to now, in the device's zone.
     * At 15:00 with yesterday's date, 39 hours divide down to 1; with tomorrow's date, minus 9
     * hours truncates toward zero to 0.
     */
    public int dateDiff(String dt) {
        // Replaces the shared sdf field. After parse, the formatter's Calendar holds the parsed
        // year, month and day that the next line reads.
        sdf = null;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            sdf.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date dt1 = new GregorianCalendar(sdf.getCalendar().get(Calendar.YEAR), sdf.getCalendar().get(Calendar.MONTH), sdf.getCalendar().get(Calendar.DATE)).getTime();
        Date today = new Date();
        // A day is 86,400,000 ms, and integer division drops any part day.
        int val = (int) ((today.getTime() - dt1.getTime()) / (1000 * 60 * 60 * 24));
        return val;
    }

    /**
     * Return a String date to a Calendar object.
     *
     * @param strDate
     *            A date string in the format yyyy-MM-dd
     * @param timezone
     *            The timezone of the input strDate
     * @return The Calendar object that contains the input strDate
     * @throws java.text.ParseException
     */
    public static Calendar stringToCalendar(String strDate, TimeZone timezone) throws ParseException {
        String FORMAT_DATETIME = "yyyy-MM-dd";
        // The formatter's zone decides which instant the date means: with GMT+0 the result is
        // midnight UTC, which the returned Calendar, made in the device's default zone, then
        // holds. A string that does not parse throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
        sdf.setTimeZone(timezone);

        // String -> Date
        Date date = sdf.parse(strDate);

        // Date -> Calendar
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return cal;
    }
    /**
     * Adds sideloaded books from the downloadedbook table to arrayLibraryBean through AddToList,
     * and reports whether any exist. A row counts as sideloaded when its book_id contains
     * sideload. The preference under fileTypeKey then filters: 0 adds all, 1 only pdf, 2 only
     * epub, ignoring case, and any other value adds none.
     */
    public boolean sideLoadBooks(String fileTypeKey) {
        int num = 0;
        SQLiteDatabase sqlDB = new DBHelper(this,LektzDB.DB_NAME,null,LektzDB.DB_VERSION).getReadableDatabase();
        try {
            Cursor cursor=sqlDB.rawQuery("SELECT * FROM downloadedbook", null);
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    String filetype = cursor.getString(cursor.getColumnIndex("book_type"));
                    if(cursor.getString(cursor.getColumnIndex("book_id")).contains("sideload"))
                    {
                        // The result tells whether any sideloaded row exists, not whether one was
                        // added. With one pdf row and one epub row and the filter at 1, only the
                        // pdf is added and true is returned.
                        num = 1;
                        if(AELUtil.getSharedPrefrenceValue(getThis(), fileTypeKey, 0)==0)
                        {
                            // Map keys passed to AddToList; category and description stay empty
                            // for sideloaded files.
                            HashMap<String, Object> hashmap=new HashMap<String, Object>();
                            hashmap.put("Book_id", cursor.getString(cursor.getColumnIndex("book_id")));// ID
                            hashmap.put("Author", cursor.getString(cursor.getColumnIndex("book_author")));// AUTHOR NAME
                            hashmap.put("Category", "");// CATEGORY
                            hashmap.put("title", cursor.getString(cursor.getColumnIndex("book_name")));//title
                            hashmap.put("Description", "");
                            hashmap.put("ThumbnailUrl", cursor.getString(cursor.getColumnIndex("book_thumbnail_path")));// IMAGE
                            hashmap.put("FilePath", cursor.getString(cursor.getColumnIndex("book_path")));// FILE PATH
                            hashmap.put("FileType", cursor.getString(cursor.getColumnIndex("book_type")));
                            AddToList.addToLibraryList(hashmap, arrayLibraryBean);
                        }
                        else if(AELUtil.getSharedPrefrenceValue(getThis(), fileTypeKey, 0)==1)
                        {
                            if(filetype.equalsIgnoreCase("pdf"))
                            {
                                HashMap<String, Object> hashmap=new HashMap<String, Object>();
                                hashmap.put("Book_id", cursor.getString(cursor.getColumnIndex("book_id")));// ID
                                hashmap.put("Author", cursor.getString(cursor.getColumnIndex("book_author")));// AUTHOR NAME
                                hashmap.put("Category", "");// CATEGORY
                                hashmap.put("title", cursor.getString(cursor.getColumnIndex("book_name")));//title
                                hashmap.put("Description", "");
                                hashmap.put("ThumbnailUrl", cursor.getString(cursor.getColumnIndex("book_thumbnail_path")));// IMAGE
                                hashmap.put("FilePath", cursor.getString(cursor.getColumnIndex("book_path")));// FILE PATH
                                hashmap.put("FileType", cursor.getString(cursor.getColumnIndex("book_type")));
                                AddToList.addToLibraryList(hashmap, arrayLibraryBean);
                            }
                        }
                        else if(AELUtil.getSharedPrefrenceValue(getThis(), fileTypeKey, 0)==2)
                        {

                            if(filetype.equalsIgnoreCase("epub"))
                            {
                                HashMap<String, Object> hashmap=new HashMap<String, Object>();
                                hashmap.put("Book_id", cursor.getString(cursor.getColumnIndex("book_id")));// ID
                                hashmap.put("Author", cursor.getString(cursor.getColumnIndex("book_author")));// AUTHOR NAME
                                hashmap.put("Category", "");// CATEGORY
                                hashmap.put("title", cursor.getString(cursor.getColumnIndex("book_name")));//title
                                hashmap.put("Description", "");
                                hashmap.put("ThumbnailUrl", cursor.getString(cursor.getColumnIndex("book_thumbnail_path")));// IMAGE
                                hashmap.put("FilePath", cursor.getString(cursor.getColumnIndex("book_path")));// FILE PATH
                                hashmap.put("FileType", cursor.getString(cursor.getColumnIndex("book_type")));
                                AddToList.addToLibraryList(hashmap, arrayLibraryBean);
                            }
                        }
                    }
                }while(cursor.moveToNext());
            }
            // If the loop throws, the exception is printed and the result reflects the rows read
            // up to that point.
            cursor.close();
            sqlDB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num!=0;
    }
}
