/*
 * Opens a PDF received through a VIEW intent with MuPDFCore, asks for a password when the document
 * needs one, then shows its pages in a ReaderView placed inside an inflated layout with a top bar,
 * lower buttons and a slide menu. cntPgNo holds the 1-based current page. The ReaderView's
 * onMoveToChild hook updates it, and the bookmark, note, go-to, outline and search actions read it
 * or move the view. Bookmarks and notes are stored in SQLite through DBHelper and the AddBookmark
 * and AddNote helpers, and the note being edited is tracked in shared preferences under
 * addnote_id, addnotedetails and addnotepage. The displayed page index is saved per file name on
 * pause and on state save, then restored when the UI is built. A search runs in an AsyncTask, and
 * its hit is kept through SearchTaskResult.get and set so that each page's onChildSetup can draw
 * the hit boxes.
 */
package com.minodex.techmax.sideload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.minodex.techmax.activity.MainActivity;
import com.minodex.techmax.adapter.AddNoteAdapter;
import com.minodex.techmax.adapter.BookmarkAdapter;
import com.minodex.techmax.adapter.MuPDFSlideMenuAdapter;
import com.minodex.techmax.bean.BookmarkBean;
import com.minodex.techmax.bean.NotesBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.LektzDB;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.AddBookmark;
import com.minodex.techmax.external.AddNote;
import com.minodex.techmax.external.CheckBookmarkedPage;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.net.facebook.FacebookPost;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.agimind.widget.SlideHolder;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.OutlineActivity;
import com.artifex.mupdf.OutlineActivityData;
import com.artifex.mupdf.PageView;
import com.artifex.mupdf.ReaderView;
import com.techmaxbooks.techmax.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.londatiga.android.Twitter;

/**
 * Order of calls matters: createUI must run before setUpReader, because setUpReader uses the menu
 * list, title view and bookmark button that createUI finds through makeButtonsView. Most handlers
 * also assume core is non-null.
 */
public class MuPDFActivity extends Activity
{
	/**
	 * Only HIGHLIGHT changes what pages draw: onChildSetup turns link highlighting on when
	 * mLinkState is HIGHLIGHT. In this class the field keeps its starting value, DEFAULT.
	 */
	private enum LinkState
	{
		DEFAULT, HIGHLIGHT, INHIBIT
	};

	/**
	 * Milliseconds that onPreExecute waits before showing the search progress dialog. The delayed
	 * runnable shows it only if progressDialog.isCancelled() is still false, so a quick search
	 * never flashes the dialog.
	 */
	private static final int SEARCH_PROGRESS_DELAY = 200;

	/**
	 * Null until a file opens. onDestroy releases it and sets it back to null, and onMoveToChild,
	 * updatePageNumView, search and createUI return early when it is null.
	 */
	private MuPDFCore core;
	/**
	 * Last path segment of the opened file, for example books/notes.pdf gives notes.pdf. It feeds
	 * the title, the share text and the "page" + name preference key, and it is saved in the
	 * bundle under FileName.
	 */
	private String strFileName;
	private ReaderView readerView;
	private View muPDFLayout;
	private ImageButton bBookmark;
	private SeekBar sbPageSlider;
	private EditText etPassword;
	/**
	 * Read only by onSaveInstanceState, which writes ButtonsHidden when this is false.
	 */
	private boolean mButtonsVisible = true;
	private LinkState mLinkState = LinkState.DEFAULT;
	private ImageView bMainMenu;
	private CheckBookmarkedPage checkBookmarkedPage;
	private final Handler mHandler = new Handler();
	/**
	 * True while the search field is shown. The search button flips it through searchModeOn and
	 * searchModeOff, and onSaveInstanceState stores it as SearchMode.
	 */
	private boolean mTopBarIsSearch;
	/**
	 * The running search, if any. killSearch cancels and clears it before each new search and on
	 * pause, so at most one search task is live at a time.
	 */
	private AsyncTask<Integer, Integer, SearchTaskResult> mSearchTask;
	/**
	 * 1-based number of the current page, starting at 0 before any page is shown. onMoveToChild
	 * sets it to index + 1, and the bookmark, note, go-to and share code read it.
	 */
	public int cntPgNo = 0;
	private DBHelper dbHelper;
	private AlertDialog.Builder alertDialog;
	private String bookid;
	private String bookname;
	ImageButton bERProgressDialog;
	String SocialNetworkauthorname = "";
	private SlideHolder slideHolder;
	/**
	 * App-wide preferences from AELUtil. They hold the brightness fraction and the note-editing
	 * keys that addNoteFunctionality, saveNote and NoteListClick share.
	 */
	private SharedPreferences spCommon;
	/**
	 * One editor kept for the activity's life. Each put on it is followed by commit, so values are
	 * written right away.
	 */
	private SharedPreferences.Editor editCommon;
	/**
	 * Whether the top bar and lower buttons are currently shown. Every place that calls
	 * setHeaderFooterVisibility for the menu keeps this flag in step.
	 */
	private boolean mMenuVisible;
	private ExpandableListView elvMPDFMenu;
	BaseExpandableListAdapter Expandadapter;
	private LinearLayout lowerButtons;
	private RelativeLayout topBar;
	ImageButton addnote;
	ImageView menuBtn;
	TextView bookNameDis;
	TextView tvPageNumber;
	EditText etSearch;
	Button ApplyBtn;
	RelativeLayout relativesidebar;
	AlphaAnimation alphaUp;
	/**
	 * Last alpha given to SetAlpha. Both the start and end of its animation use this value.
	 */
	float alpha = 0.5f;
	/**
	 * Brightness picked in a brightness dialog, as a fraction from 0 to 1. It is saved under the
	 * brightness key when the slider is released.
	 */
	float backLightValue;
	/**
	 * Set by adjustBrightness to the saved fraction times 255. BrightnessFunctionality reacts to
	 * its slider only while this value is above 20.
	 */
	int systemBackLightValue;
	boolean menuClick = false;
	HashMap<String, Object> brightHash = new HashMap<String, Object>();
	/**
	 * Set from the launching intent's fromSplash extra. When true, the back key and the library
	 * button start MainActivity before finishing.
	 */
	boolean fromSplash = false;
	private RelativeLayout pdfBody;
	private int tmp_count;

	public SlideHolder getSlideHolder()
	{
		return slideHolder;
	}

	public void setSlideHolder(SlideHolder slideHolder)
	{
		this.slideHolder = slideHolder;
	}

	/**
	 * Fades a button by running an AlphaAnimation whose start and end alpha are equal, kept after
	 * it ends by setFillAfter. It then sets whether the button is enabled, so the look and the
	 * state change together.
	 */
	public void SetAlpha(Button btnName, float alpha, boolean flag)
	{
		this.alpha = alpha;
		alphaUp = new AlphaAnimation(this.alpha, this.alpha);
		alphaUp.setFillAfter(true);
		btnName.startAnimation(alphaUp);
		btnName.setEnabled(flag);

	}

	/**
	 * Returns null instead of throwing when MuPDFCore cannot open the path, and onCreate turns
	 * that null into the open-failed dialog. The file name is set before the attempt, so it is
	 * filled in even when opening fails.
	 */
	private MuPDFCore openFile(String path)
	{
		int lastSlashPos = path.lastIndexOf('/');
		// With no slash, the whole path is the name. Otherwise the name is everything after the
		// last slash, for example /a/b/c.pdf gives c.pdf.
		strFileName = lastSlashPos == -1 ? path : path.substring(lastSlashPos + 1);

		try
		{
			core = new MuPDFCore(path, this);
			// Resets the shared outline data for the newly opened document. The outline button
			// fills its items from core.getOutline before starting the outline screen.
			OutlineActivityData.set(null);
		}
		catch (Exception e)
		{
			return null;
		}
		return core;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		alertDialog = new AlertDialog.Builder(this);

		dbHelper = new DBHelper(MuPDFActivity.this, LektzDB.DB_NAME, null, LektzDB.DB_VERSION);

		spCommon = AELUtil.getSharedPrefrenceInstance(MuPDFActivity.this);
		editCommon = spCommon.edit();
		// core is first taken from getLastNonConfigurationInstance and the file name from the
		// saved bundle. The intent's file is opened only if no core comes back that way.
		if (core == null)
		{
			core = (MuPDFCore) getLastNonConfigurationInstance();

			if (savedInstanceState != null && savedInstanceState.containsKey("FileName"))
			{
				strFileName = savedInstanceState.getString("FileName");
			}
		}

		if (core == null)
		{
			Intent intent = getIntent();
			if (intent.getExtras() != null)
			{
				// fromSplash only changes where the back key and the library button lead.
				if (intent.getExtras().getBoolean("fromSplash"))
				{
					fromSplash = true;
				}
			}
			// Only ACTION_VIEW intents are opened. Any other action leaves core null, which leads
			// to the open-failed dialog below.
			if (Intent.ACTION_VIEW.equals(intent.getAction()))
			{
				Uri uri = intent.getData();
				// A media-store content URI is turned into a file path by reading its _data
				// column. If the cursor has no row, the content URI's own path is used, and other
				// URIs go straight on.
				if (uri.toString().startsWith("content://media/external/file"))
				{
					Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
					if (cursor.moveToFirst())
					{
						uri = Uri.parse(cursor.getString(0));
					}
				}
				// Uri.decode undoes percent escapes, so %20 becomes a space before the path
				// reaches MuPDFCore.
				core = openFile(Uri.decode(uri.getEncodedPath()));

				// bookid and bookname stay null when the intent has no extras. Bookmarks, notes
				// and the database queries are keyed on them.
				if (getIntent().getExtras() != null)
				{
					bookid = getIntent().getExtras().getString("bookid");
					bookname = getIntent().getExtras().getString("bookname");
				}
			}
			// Password-protected documents return here; the password dialog runs createUI and
			// setUpReader once the password is right.
			if (core != null && core.needsPassword())
			{
				requestPassword(savedInstanceState);
				return;
			}

		}

		// The Dismiss button finishes the activity, so a failed open never reaches createUI or
		// setUpReader.
		if (core == null)
		{
			AlertDialog alert = alertDialog.create();
			alert.setTitle(R.string.open_failed);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "Dismiss", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					finish();
				}
			});
			alert.show();
			return;
		}

		// createUI builds and looks up the views that setUpReader then wires, so this order must
		// hold. The password dialog calls the two in the same order.
		createUI(savedInstanceState);
		setUpReader();
	}

	/** The slide menu's listeners, brightness, title and bookmark state, once the pages are shown. */
	private void setUpReader()
	{
		// Group 0, the table of contents, closes the menu, opens the bookmarks and notes dialog
		// and consumes the click. Every other group returns false, so the list expands it to show
		// its children.
		elvMPDFMenu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{

				// Marks the group as selected before the click is handled, whatever the group.
				selectMenuGroup(groupPosition);
				if (groupPosition == 0)
				{
					slideHolder.toggle();
					menuClick = false;

					TOCFunctionality();
					return true;

				}

				else if (groupPosition == 1)
				{
					return false;

				}

				else if (groupPosition == 2)
				{
					return false;

				}

				else
				{
					return false;
				}

			}
		});

		elvMPDFMenu.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			        long id)
			{
				// A subclass can take child clicks through menuChildClick. Otherwise each child is
				// treated as a share entry: child 0 posts through FacebookPost and any other child
				// through Twitter, both with the same progress text.
				if (menuChildClick(groupPosition, childPosition))
					return true;

				// The percentage is the 1-based current page over the page count, as a float. For
				// example, page 5 of a 10-page book gives 5 / 10 * 100 = 50.0.
				String contextText = "I just finished reading "
				        + ((float) cntPgNo / (float) core.countPages() * 100f) + "% of "
				        + AELUtil.getSharedPrefrenceInstance(MuPDFActivity.this).getString("booktitle", "")
				                .replace(".epub", "").replace(".pdf", "") + " with Pagewise Reader for Android "
				        + "http://www.pagewise.example/";

				// share selected

				if (childPosition == 0)
				{
					slideHolder.toggle();
					menuClick = false;
					NetworkStatus net1 = new NetworkStatus(MuPDFActivity.this);
					// Posting is tried only when NetworkStatus reports a connection. Otherwise a
					// plain message dialog with an ok button is shown and nothing is sent.
					if (net1.getstatus())
					{
						new FacebookPost(MuPDFActivity.this, contextText, strFileName);
					}
					else
					{
						new AlertDialog.Builder(MuPDFActivity.this).setMessage(R.string.unabletoconnect)
						        .setNeutralButton("ok", null).show();
					}

				}

				else
				{
					slideHolder.toggle();
					menuClick = false;
					NetworkStatus net1 = new NetworkStatus(MuPDFActivity.this);
					if (net1.getstatus())
					{
						new Twitter(MuPDFActivity.this, contextText, strFileName);
					}
					else
					{
						new AlertDialog.Builder(MuPDFActivity.this).setMessage(R.string.unabletoconnect)
						        .setNeutralButton("ok", null).show();
					}

				}

				return false;

			}
		});

		// Applies the saved brightness, or the 0.3 default, to the window and the system setting
		// as soon as the reader is shown.
		adjustBrightness();
		// Only names ending in .pdf get a title, taken as the name before the suffix, so notes.pdf
		// shows notes. Other names leave the title view as the layout has it.
		if (strFileName.endsWith(".pdf"))
		{
			bookNameDis.setText(strFileName.split(".pdf")[0]);
		}
		// Sets the bookmark button's look for the current page from the bookmarks stored for this
		// bookid.
		checkBookmarkedPage = new CheckBookmarkedPage(MuPDFActivity.this, bookid);
		checkBookmarkedPage.changeButtonBackground(bBookmark, core.countPages(), cntPgNo);
		// After the menu call, the bars are hidden and mMenuVisible is cleared, so the flag
		// matches the screen and the next menu key shows them again.
		openOptionsMenu();
		setHeaderFooterVisibility(View.INVISIBLE);
		mMenuVisible = false;
	}

	/**
	 * Each wrong password opens the dialog again with a new field. Only the right password runs
	 * createUI and setUpReader, and Cancel finishes the activity.
	 */
	public void requestPassword(final Bundle savedInstanceState)
	{
		etPassword = new EditText(this);
		// The password input type together with PasswordTransformationMethod masks the typed
		// characters.
		etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPassword.setTransformationMethod(new PasswordTransformationMethod());

		AlertDialog alert = alertDialog.create();
		alert.setTitle(R.string.enter_password);
		alert.setView(etPassword);
		alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (core.authenticatePassword(etPassword.getText().toString()))
				{
					createUI(savedInstanceState);
					setUpReader();
				}
				else
					requestPassword(savedInstanceState);
			}
		});
		alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		});
		alert.show();
	}

	@Override
	public void onBackPressed()
	{
		// When launched with fromSplash, MainActivity is started before this activity finishes, so
		// back leads there rather than to whatever was below.
		if (fromSplash)
		{
			Intent intent = new Intent(MuPDFActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		else
		{
			finish();
		}
	}

	/**
	 * The field starts filled with cntPgNo and the cursor at its end. Go accepts 1 up to
	 * countPages() and shows view index cntPgNo - 1. A blank entry, 0, a number above the page
	 * count or anything unparseable shows the error text and keeps the dialog open.
	 */
	public void showGotoDialog()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_goto, null);

		final android.app.AlertDialog alertDialog = new AlertDialog.Builder(MuPDFActivity.this).create();
		alertDialog.setTitle(R.string.Goto);
		alertDialog.setView(view);

		final EditText etGoToPageNo = (EditText) view.findViewById(R.id.etGoToPageNo);

		final Button bGo = (Button) view.findViewById(R.id.bGo);
		final TextView tvGotoErrMsg = (TextView) view.findViewById(R.id.tvGotoErrMsg);
		tvGotoErrMsg.setTextColor(Color.RED);
		final TextView tvPRPageNumber = (TextView) view.findViewById(R.id.tvTotalPages);

		etGoToPageNo.setInputType(InputType.TYPE_CLASS_NUMBER);

		etGoToPageNo.setText(cntPgNo + "");
		etGoToPageNo.setFocusable(true);
		etGoToPageNo.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Any edit hides the error text again, so it only describes the last press of Go.
				tvGotoErrMsg.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// In English the count follows the field, as "  / 120". In other languages it comes first,
		// as "120 / ".
		if (Common.lang.equals("en"))
		{
			tvPRPageNumber.setText("  / " + core.countPages());
		}
		else
		{
			tvPRPageNumber.setText(core.countPages() + " / ");
		}
		etGoToPageNo.setSelection(etGoToPageNo.getText().toString().length());

		bGo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				try
				{
					if (etGoToPageNo.getText().toString().length() != 0)
					{
						// Long is used for the range test, so a number too large for int but
						// within long fails the test instead of overflowing. Longer input throws
						// and reaches the catch. For example, 7 in a 120-page book sets cntPgNo to
						// 7 and view index 6.
						if (Long.parseLong(etGoToPageNo.getText().toString()) <= core.countPages()
						        && Long.parseLong(etGoToPageNo.getText().toString()) != 0)
						{
							cntPgNo = Integer.parseInt(etGoToPageNo.getText().toString());
							readerView.setDisplayedViewIndex(cntPgNo - 1);
							alertDialog.dismiss();
						}
						else
						{
							tvGotoErrMsg.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						tvGotoErrMsg.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e)
				{
					tvGotoErrMsg.setVisibility(View.VISIBLE);
				}
			}
		});
		alertDialog.setCancelable(true);
		alertDialog.show();

	}

	/**
	 * Returns at once without a core. Otherwise it builds the ReaderView with hooks that keep page
	 * state in step, wires every control, restores the saved page and sets the content view last.
	 */
	public void createUI(Bundle savedInstanceState)
	{
		if (core == null)
			return;

		readerView = new ReaderView(this)
		{
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			public boolean onScaleBegin(ScaleGestureDetector d)
			{
				return super.onScaleBegin(d);
			}

			public boolean onTouchEvent(MotionEvent event)
			{
				return super.onTouchEvent(event);
			}

			@Override
			protected void onChildSetup(int i, View v)
			{
				// Runs whenever a page view is set up or resetupChildren is called. Only the page
				// whose index matches the stored search result gets its hit boxes, and every other
				// page has them cleared.
				if (SearchTaskResult.get() != null && SearchTaskResult.get().pageNumber == i)
					((PageView) v).setSearchBoxes(SearchTaskResult.get().searchBoxes);
				else
					((PageView) v).setSearchBoxes(null);

				((PageView) v).setLinkHighlighting(mLinkState == LinkState.HIGHLIGHT);
			}

			@Override
			protected void onMoveToChild(int i)
			{
				if (core == null)
					return;

				// i is the 0-based view index, so index 4 makes cntPgNo 5. The bookmark button,
				// slider and page label are all refreshed from it.
				cntPgNo = i + 1;
				checkBookmarkedPage = new CheckBookmarkedPage(MuPDFActivity.this, bookid);
				checkBookmarkedPage.changeButtonBackground(bBookmark, core.countPages(), cntPgNo);
				// The slider runs from 0 to countPages - 1 to match the 0-based index, so a
				// 10-page book gives max 9.
				sbPageSlider.setMax(core.countPages() - 1);
				sbPageSlider.setProgress(i);
				updatePageNumView(i);
				// Leaving the page of the current hit drops the stored result and redraws the
				// pages without boxes. The next search then starts from the displayed page again.
				if (SearchTaskResult.get() != null && SearchTaskResult.get().pageNumber != i)
				{
					SearchTaskResult.set(null);
					readerView.resetupChildren();
				}
			}

			@Override
			protected void onSettle(View view)
			{
				// When the layout has settled ask the page to render
				// in HQ
				((PageView) view).addHq();
			}

			@Override
			protected void onUnsettle(View view)
			{
				// When something changes making the previous settled view
				// no longer appropriate, tell the page to remove HQ
				((PageView) view).removeHq();
			}

		};

		readerView.setAdapter(new MuPDFPageAdapter(this, core));
		// Must run before the listeners below, because it inflates the layout and looks up every
		// control they attach to.
		makeButtonsView();
		setHeaderFooterVisibility(View.INVISIBLE);

		sbPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// The view moves only when the thumb is released. While dragging, only the label
				// follows the 0-based progress, so progress 9 shows "10 / n".
				readerView.setDisplayedViewIndex(seekBar.getProgress());
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				updatePageNumView(progress);
			}
		});

		bMainMenu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (fromSplash)
				{
					Intent intent = new Intent(MuPDFActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					finish();
				}
			}
		});
		menuBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the slide menu from the side chosen by language each time, and leaves an
				// already open menu as it is.
				mMenuVisible = false;

				if (Common.lang.equals("en"))
				{
					slideHolder.setDirection(-1);

				}
				else
				{
					slideHolder.setDirection(1);

				}

				if (slideHolder.isOpened())
				{
				}
				else
				{
					slideHolder.toggle();
				}
			}
		});
		bBookmark.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AddBookmark adbm = new AddBookmark(MuPDFActivity.this);

				// The branch depends on the button's tag. "1" inserts a bookmark for this page
				// with the current date-time, and any other value deletes this bookid and page's
				// bookmark. Afterwards the button is refreshed from the stored bookmarks either
				// way.
				if (bBookmark.getTag().equals("1"))
				{
					String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());

					adbm.insertEpub(cntPgNo, 0, bookname, "", core.countPages(), currentDateTimeString, bookid);
					Toast.makeText(MuPDFActivity.this, getResources().getString(R.string.bookmarked), Toast.LENGTH_SHORT)
					        .show();
				}
				else
				{
					adbm.delete(bookid, cntPgNo);
					Toast.makeText(MuPDFActivity.this, getResources().getString(R.string.removebookmark),
					        Toast.LENGTH_SHORT).show();
				}
				checkBookmarkedPage = new CheckBookmarkedPage(MuPDFActivity.this, bookid);
				checkBookmarkedPage.changeButtonBackground(bBookmark, core.countPages(), cntPgNo);
			}
		});
		addnote.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				addNoteFunctionality();
			}
		});
		bERProgressDialog.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showGotoDialog();
			}
		});
		// The search button opens and closes the search field; its search key finds the next page
		// with hits.
		muPDFLayout.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mTopBarIsSearch)
					searchModeOff();
				else
					searchModeOn();
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Any editor action on the field starts a forward search with step 1 for the typed
				// text.
				search(1);
				return true;
			}
		});
		// The outline screen ends with the chosen page as its result code (see onActivityResult).
		muPDFLayout.findViewById(R.id.outlineButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The outline items are passed to the outline screen through the shared
				// OutlineActivityData, not through intent extras.
				OutlineActivityData.get().items = core.getOutline();
				startActivityForResult(new Intent(MuPDFActivity.this, OutlineActivity.class), 0);
			}
		});

		// Restores the last view index saved for this file name by onPause or onSaveInstanceState.
		// A file with no saved page starts at index 0.
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		readerView.setDisplayedViewIndex(prefs.getInt("page" + strFileName, 0));
		// Search mode comes back only when the bundle asked for it and did not mark the buttons as
		// hidden.
		if (savedInstanceState == null || !savedInstanceState.getBoolean("ButtonsHidden", false))
		{
			if (savedInstanceState != null && savedInstanceState.getBoolean("SearchMode", false))
				searchModeOn();
		}
		// muPDFLayout goes into a new root, while readerView goes into that layout's pdfBody
		// container, so the pages sit under the bars and the slide menu.
		RelativeLayout layout = new RelativeLayout(this);

		layout.addView(muPDFLayout);
		pdfBody.addView(readerView);
		layout.setBackgroundResource(R.drawable.shelfbg);
		setContentView(layout);

		setHeaderFooterVisibility(View.INVISIBLE);

	}

	@SuppressLint("NewApi")
	public void addNoteFunctionality()
	{

		// Note editing keeps its state in these preferences. addnotedetails holds the text of the
		// note picked from the list, or is empty for a new note; addnote_id holds its id and
		// addnotepage its page.
		final SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(MuPDFActivity.this);

		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View editView = inflater.inflate(R.layout.dialog_new_note, null);

		final EditText etNote = (EditText) editView.findViewById(R.id.etNote);

		AlertDialog.Builder noteAlertDialog = new AlertDialog.Builder(this);
		noteAlertDialog.setTitle(getResources().getString(R.string.addnote));
		noteAlertDialog.setView(editView);
		noteAlertDialog.setCancelable(true);
		// Save hands the field's text to saveNote, which decides between update and insert from
		// the stored page.
		noteAlertDialog.setPositiveButton(getResources().getString(R.string.noteSave),
		        new DialogInterface.OnClickListener()
		        {
			        public void onClick(DialogInterface dialog, int which)
			        {

				        String text = etNote.getText().toString();
				        saveNote(text);

			        }
		        });

		etNote.setText(preferences.getString("addnotedetails", ""));

		etNote.setSelection(etNote.getText().length());

		// A non-empty stored text means an existing note is open, so the negative button becomes
		// Delete instead of Cancel.
		if (preferences.getString("addnotedetails", "").length() > 0)
		{
			noteAlertDialog.setNegativeButton(getResources().getString(R.string.noteDelete),
			        new DialogInterface.OnClickListener()
			        {
				        public void onClick(DialogInterface dialog, int which)
				        {
					        // Delete removes the row by its stored id, then clears all three keys
					        // so the next dialog starts as a new note.
					        AddNote addNote = new AddNote(MuPDFActivity.this);
					        addNote.delete(preferences.getInt("addnote_id", 0));

					        SharedPreferences.Editor editor = preferences.edit();
					        editor.putString("addnotedetails", "");
					        editor.putInt("addnotepage", 0);
					        editor.putInt("addnote_id", 0);
					        editor.commit();
					        Toast.makeText(MuPDFActivity.this, getResources().getString(R.string.noteDeleted),
					                Toast.LENGTH_SHORT).show();

				        }
			        });
		}
		else
		{
			noteAlertDialog.setNegativeButton(getResources().getString(R.string.noteCancel),
			        new DialogInterface.OnClickListener()
			        {
				        public void onClick(DialogInterface dialog, int which)
				        {

				        }
			        });
		}

		noteAlertDialog.show();
	}

	/**
	 * Saves the dialog's text as either an edit of the picked note or a new note on the current
	 * page.
	 */
	private void saveNote(String text)
	{
		SharedPreferences preferences = AELUtil.getSharedPrefrenceInstance(MuPDFActivity.this);
		int addnote_id = preferences.getInt("addnote_id", 0);
		int old_addnotepage = preferences.getInt("addnotepage", 0);
		// open the database and perform the operation

		AddNote addNote = new AddNote(MuPDFActivity.this);
		String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
		// If the stored note page equals the current page, this is an edit and the row is updated
		// by its stored id; the text and page keys are then cleared, but the id is kept. Otherwise
		// a new row is inserted. With nothing picked, addnotepage is 0, which differs from any
		// page from 1 up, so saving inserts. Empty text saves nothing in either case.
		if (old_addnotepage == cntPgNo)
		{
			if (text.length() > 0)
			{
				addNote.update(cntPgNo, bookname, core.countPages(), currentDateTimeString, text, addnote_id);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("addnotedetails", "");
				editor.putInt("addnotepage", 0);
				editor.commit();
				Toast.makeText(MuPDFActivity.this, getResources().getString(R.string.noteUpdated), Toast.LENGTH_SHORT)
				        .show();
			}

		}
		else
		{
			if (text.length() > 0)
			{
				ReaderDB readerDB = new ReaderDB();
				// A new note's id is one past the highest in ReaderDB, not from the preferences.
				addnote_id = readerDB.getTotalCount(MuPDFActivity.this);

				addNote.insert(addnote_id, bookid, cntPgNo, bookname, core.countPages(), currentDateTimeString, text);
				Toast.makeText(MuPDFActivity.this, getResources().getString(R.string.noteCreated), Toast.LENGTH_SHORT)
				        .show();
			}

		}
	}

	/**
	 * Deletes from addnotePDF the rows whose title is this book and whose text equals
	 * addnotedetails, then clears that key. Any failure is printed and otherwise ignored.
	 */
	public void deleteNoteFunctionality()
	{
		try
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL("delete from addnotePDF where fld_booktitle=? and fld_addnote=?",
			        new Object[] { String.valueOf(bookname), spCommon.getString("addnotedetails", "") });

			editCommon.putString("addnotedetails", "").commit();
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void buttonClick()
	{
		// Chooses the icon from the tag: "0" shows the bookmarked image and any other value the
		// light image.
		if (bBookmark.getTag().equals("0"))
		{
			bBookmark.setImageResource(R.drawable.bookmarked);
		}
		else
		{
			bBookmark.setImageResource(R.drawable.ligbookmark);
		}
	}

	public void buttonDismiss()
	{
		// Same choice as buttonClick, but any tag other than "0" shows the dark image.
		if (bBookmark.getTag().equals("0"))
		{
			bBookmark.setImageResource(R.drawable.bookmarked);
		}
		else
		{
			bBookmark.setImageResource(R.drawable.dkbookmark);
		}
	}

	/**
	 * Opens a slider at the saved fraction, which adjusts this window's brightness through
	 * Common.changeBrightness. It reacts only while systemBackLightValue, set by adjustBrightness,
	 * is above 20.
	 */
	@SuppressLint("NewApi")
	public void BrightnessFunctionality()
	{

		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View editView = inflater.inflate(R.layout.dialog_brightness, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(MuPDFActivity.this).create();
		alertDialog.setTitle(R.string.childBrightness);
		alertDialog.setView(editView);
		final SeekBar seekbar = (SeekBar) editView.findViewById(R.id.seekBar1);

		WindowManager.LayoutParams lp = getWindow().getAttributes();

		// With nothing saved, the window's current brightness is used. The slider starts at that
		// fraction times 100, so a saved 0.45 shows 45.
		float val = spCommon.getFloat("brightness", lp.screenBrightness);
		int progressvalue = (int) (val * 100f);
		seekbar.setProgress(progressvalue);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (systemBackLightValue > 20)
				{
					// On release the system setting is written, the chosen fraction is saved under
					// brightness and the dialog closes.
					android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS,
					        systemBackLightValue);
					SharedPreferences.Editor editor = spCommon.edit();
					editor.putFloat("brightness", backLightValue);
					editor.commit();

					alertDialog.dismiss();
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{

				if (systemBackLightValue > 20)
				{
					// Progress is offset by 20, so the fraction is never below 0.2. For example,
					// progress 30 gives 0.5.
					backLightValue = ((progress + 20) / 100f);
					Common.changeBrightness(MuPDFActivity.this, backLightValue);
				}
			}
		});
		alertDialog.show();

	}

	private void adjustBrightness()
	{
		// A missing or zero saved value means the 0.3 default.
		float brightness = spCommon.getFloat("brightness", 0);
		// Get the current window attributes
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		if (brightness == 0)
		{
			brightness = 0.3f;
		}

		// The fraction scaled to 0–255 for the system setting, for example 0.3 gives (int) 76.5 =
		// 76.
		systemBackLightValue = (int) (brightness * 255f);
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
		android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, systemBackLightValue);
	}

	/**
	 * Builds a dialog with two tabs, bookmarks first and notes second, each list filled from the
	 * database for this bookid. It opens on the notes tab, index 1.
	 */
	@SuppressLint("NewApi")
	public void TOCFunctionality()
	{

		// Sets the bookmark icon from its tag before the dialog opens.
		buttonClick();
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View editView = inflater.inflate(R.layout.dialog_pdf_toc, null);
		final AlertDialog alert = new AELUtil.AELCustomDialog(MuPDFActivity.this.getThis(), editView);

		TabHost tabs = (TabHost) editView.findViewById(R.id.tabhost);
		tabs.setup();

		TabHost.TabSpec bookmarkSpec = tabs.newTabSpec(getResources().getString(R.string.bookmark));
		bookmarkSpec.setIndicator(getResources().getString(R.string.bookmark));
		bookmarkSpec.setContent(R.id.bookmarklist);
		tabs.addTab(bookmarkSpec);

		ListView bookmark_listView = (ListView) tabs.findViewById(R.id.bookmarklist);
		ArrayList<Object> itemList = new ArrayList<Object>();
		BookmarkAdapter badapter = null;
		itemList.clear();
		// getBookmarkDetails returns true only when rows were found, so an adapter is set only for
		// a list that has items.
		if (getBookmarkDetails(itemList) && (itemList.size()) > 0)
		{
			badapter = new BookmarkAdapter(MuPDFActivity.this, itemList);
			bookmark_listView.setAdapter(badapter);

		}
		bookmark_listView.setOnItemClickListener(new BookmarkListClick(badapter, alert));

		TabHost.TabSpec notesSpec = tabs.newTabSpec(getResources().getString(R.string.notes));
		notesSpec.setIndicator(getResources().getString(R.string.notes));
		notesSpec.setContent(R.id.notes_list);
		tabs.addTab(notesSpec);

		ListView notes_listView = (ListView) tabs.findViewById(R.id.notes_list);
		ArrayList<Object> nitemList = new ArrayList<Object>();
		AddNoteAdapter nadapter = null;
		nitemList.clear();
		if (getNotesDetails(nitemList) && (nitemList.size()) > 0)
		{
			nadapter = new AddNoteAdapter(MuPDFActivity.this, nitemList);
			notes_listView.setAdapter(nadapter);

		}

		// Styles each tab title with the same padding, black text and centring.
		for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++)
		{
			TextView x = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			x.setPadding(8, 9, 8, 22);
			x.setTextColor(Color.BLACK);
			x.setGravity(Gravity.CENTER);
		}

		tabs.setCurrentTab(1);
		// Note clicks go through NoteListClick, which opens the picked note for editing and closes
		// this dialog.
		notes_listView.setOnItemClickListener(new NoteListClick(nadapter, alert));
		alert.show();
	}

	/**
	 * Adds one NotesBean per addnote row of this bookid. It returns true only when at least one
	 * row came back and no exception occurred.
	 */
	protected boolean getNotesDetails(ArrayList<Object> nitemList)
	{
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		boolean state = false;
		try
		{
			Cursor cursor = db.rawQuery("select * from addnote where book_id=?",
			        new String[] { String.valueOf(bookid) });
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do
				{
					addNoteToList(nitemList, (cursor.getInt(cursor.getColumnIndex("page_number"))),
					        (cursor.getInt(cursor.getColumnIndex("total_page"))),
					        (cursor.getString(cursor.getColumnIndex("book_title"))),
					        (cursor.getString(cursor.getColumnIndex("date_time"))),
					        (cursor.getString(cursor.getColumnIndex("add_note"))),
					        (cursor.getInt(cursor.getColumnIndex("addnote_id"))));

				}
				while (cursor.moveToNext());
				state = true;
			}
			cursor.close();
			db.close();
		}
		catch (Exception e)
		{
			// database errors leave the list empty
		}

		return state;
	}

	private void addNoteToList(ArrayList<Object> nitemList, int pgn, int totalpage, String titTxt,
	        String dattime, String notetext, int noteid)
	{

		NotesBean bean = new NotesBean();
		bean.setPagenumber(pgn);
		bean.setTotalpage(totalpage);
		bean.setTitlename(titTxt);
		bean.setDattime(dattime);
		bean.setNoted_text(notetext);
		bean.setAddnote_id(noteid);
		nitemList.add(bean);
	}

	/**
	 * Adds one BookmarkBean per bookmark row of this bookid. It returns true only when at least
	 * one row was read and no exception occurred.
	 */
	protected boolean getBookmarkDetails(ArrayList<Object> itemList)
	{

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		boolean state = false;
		try
		{
			Cursor cursor = db.rawQuery("select * from bookmark where book_id=?",
			        new String[] { String.valueOf(bookid) });
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				do
				{
					addBookmarkToList(itemList, (cursor.getString(cursor.getColumnIndex("book_id"))),
					        (cursor.getInt(cursor.getColumnIndex("page_number"))),
					        (cursor.getString(cursor.getColumnIndex("date_time"))),
					        (cursor.getInt(cursor.getColumnIndex("total_page"))),
					        (cursor.getString(cursor.getColumnIndex("book_title"))));

				}
				while (cursor.moveToNext());
				state = true;
			}
			cursor.close();
			db.close();
		}
		catch (Exception e)
		{
			// database errors leave the list empty
		}

		return state;
	}

	private void addBookmarkToList(ArrayList<Object> itemList, String bookid, int pg, String currentDateTimeString,
	        int pgcnt, String bookname)
	{
		BookmarkBean bean = new BookmarkBean();

		bean.setTitlename(bookname);
		bean.setPagenumber(pg);
		bean.setTotalpage(pgcnt);
		bean.setDattime(currentDateTimeString);
		itemList.add(bean);
	}

	/**
	 * Picking a note stores its id, text and page in the preferences, so addNoteFunctionality
	 * opens it with a Delete button and saveNote treats it as an update.
	 */
	class NoteListClick implements AdapterView.OnItemClickListener
	{
		AddNoteAdapter adapter;
		AlertDialog mDialog;

		public NoteListClick(AddNoteAdapter badapter, AlertDialog dialog)
		{
			adapter = badapter;
			mDialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			NotesBean bean = (NotesBean) adapter.getItem(position);

			// A note on another page first moves the reader there. Page numbers are 1-based, so
			// page 12 is view index 11.
			if (cntPgNo != bean.getPagenumber())
			{
				// All three keys must be written before addNoteFunctionality reads them, which is
				// why they come first in both branches.
				editCommon.putInt("addnote_id", bean.getAddnote_id()).commit();
				editCommon.putString("addnotedetails", bean.getNoted_text()).commit();
				editCommon.putInt("addnotepage", bean.getPagenumber()).commit();

				cntPgNo = bean.getPagenumber();
				readerView.setDisplayedViewIndex(bean.getPagenumber() - 1);

				addNoteFunctionality();

			}
			else
			{
				editCommon.putInt("addnote_id", bean.getAddnote_id()).commit();
				editCommon.putString("addnotedetails", bean.getNoted_text()).commit();
				editCommon.putInt("addnotepage", bean.getPagenumber()).commit();

				cntPgNo = bean.getPagenumber();

				addNoteFunctionality();

			}

			// Closes the table-of-contents dialog whichever branch ran.
			mDialog.dismiss();

		}

	}

	class BookmarkListClick implements AdapterView.OnItemClickListener
	{

		AlertDialog mDialog;
		BookmarkAdapter adapter;

		public BookmarkListClick(BookmarkAdapter badapter, AlertDialog dialog)
		{
			adapter = badapter;
			mDialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			BookmarkBean bean = (BookmarkBean) adapter.getItem(position);

			// Stored bookmark pages are 1-based, so page 8 shows view index 7.
			readerView.setDisplayedViewIndex(bean.getPagenumber() - 1);

			mDialog.dismiss();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Only non-negative result codes move the view, and the code is used directly as the
		// 0-based index.
		if (resultCode >= 0)
			readerView.setDisplayedViewIndex(resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);

		if (strFileName != null && readerView != null)
		{
			outState.putString("FileName", strFileName);

			// Store current page in the prefs against the file name,
			// so that we can pick it up each time the file is loaded
			// Other info is needed only for screen-orientation change,
			// so it can go in the bundle
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("page" + strFileName, readerView.getDisplayedViewIndex());
			edit.commit();
		}

		// ButtonsHidden and SearchMode are read back when createUI rebuilds the screen.
		if (!mButtonsVisible)
			outState.putBoolean("ButtonsHidden", true);

		if (mTopBarIsSearch)
			outState.putBoolean("SearchMode", true);

	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Any running search is cancelled so it does not go on after the activity leaves the
		// screen.
		killSearch();

		// Saves the current view index under the same "page" + file name key that createUI reads.
		if (strFileName != null && readerView != null)
		{
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("page" + strFileName, readerView.getDisplayedViewIndex());
			edit.commit();
		}
	}

	@Override
	public void onDestroy()
	{
		// core.onDestroy is called to release the document. core is then set to null, so callbacks
		// that check it, such as onMoveToChild and updatePageNumView, return early.
		if (core != null)
			core.onDestroy();
		core = null;
		super.onDestroy();
	}

	private MuPDFActivity getThis()
	{
		return this;
	}

	/**
	 * Shows the search field and records search mode.
	 */
	void searchModeOn()
	{
		mTopBarIsSearch = true;
		etSearch.setVisibility(View.VISIBLE);
		showKeyboard();
	}

	void searchModeOff()
	{
		mTopBarIsSearch = false;
		etSearch.setVisibility(View.GONE);
		hideKeyboard();
		// Clearing the result removes the boxes and makes the next search start from the displayed
		// page.
		SearchTaskResult.set(null);
		// Make the ReaderView act on the change to mSearchTaskResult
		// via overridden onChildSetup method.
		readerView.resetupChildren();
	}

	/**
	 * Shows the 1-based page over the page count. Without a core there is nothing to update.
	 */
	void updatePageNumView(int index)
	{
		if (core == null)
			return;
		tvPageNumber.setText((index + 1) + " / " + core.countPages());
	}

	/**
	 * Inflates the layout and looks up every control the rest of the class uses, so it must run
	 * before any of them is touched.
	 */
	void makeButtonsView()
	{

		muPDFLayout = getLayoutInflater().inflate(R.layout.activity_mupdf, null);
		pdfBody = (RelativeLayout) muPDFLayout.findViewById(R.id.pdfBody);
		slideHolder = (SlideHolder) muPDFLayout.findViewById(R.id.slideHolder);
		if (Common.lang.equals("en"))
		{
			slideHolder.setDirection(1);
		}
		else
		{
			slideHolder.setDirection(-1);
		}
		elvMPDFMenu = (ExpandableListView) muPDFLayout.findViewById(R.id.elvMPDFMenu);
		slideHolder.setDirection(-1);
		elvMPDFMenu.setGroupIndicator(null);
		// Three groups in the order that setUpReader's listener relies on: 0 is the table of
		// contents, 1 is brightness and 2 is share.
		Expandadapter = menuAdapter(new String[] { getResources().getString(R.string.menuTOC),
		        getResources().getString(R.string.childBrightness), getResources().getString(R.string.menuShare) });
		elvMPDFMenu.setAdapter(Expandadapter);

		sbPageSlider = (SeekBar) muPDFLayout.findViewById(R.id.pageSlider);
		bBookmark = (ImageButton) muPDFLayout.findViewById(R.id.BMButton);
		// Starts at "1", the tag value that makes the bookmark click handler insert.
		bBookmark.setTag("1");
		bMainMenu = (ImageView) muPDFLayout.findViewById(R.id.library);
		bERProgressDialog = (ImageButton) muPDFLayout.findViewById(R.id.bERProgressDialog);
		addnote = (ImageButton) muPDFLayout.findViewById(R.id.addnote);
		menuBtn = (ImageView) muPDFLayout.findViewById(R.id.menu);

		bookNameDis = (TextView) muPDFLayout.findViewById(R.id.bookName);
		tvPageNumber = (TextView) muPDFLayout.findViewById(R.id.pageNumber);
		etSearch = (EditText) muPDFLayout.findViewById(R.id.searchText);
		topBar = (RelativeLayout) muPDFLayout.findViewById(R.id.topBar);
		lowerButtons = (LinearLayout) muPDFLayout.findViewById(R.id.lowerButtons);
	}

	/** The slide menu over these groups; PDFReaderActivity serves its own menu. */
	protected BaseExpandableListAdapter menuAdapter(String[] groups)
	{
		MuPDFSlideMenuAdapter adapter = new MuPDFSlideMenuAdapter(MuPDFActivity.this);
		adapter.arrGroupelements = groups;
		return adapter;
	}

	/** A child of a group this reader adds to the menu; false leaves the click to the share entries. */
	protected boolean menuChildClick(int groupPosition, int childPosition)
	{
		return false;
	}

	/** Marks the clicked group, which the menu shows highlighted while it is open. */
	protected void selectMenuGroup(int groupPosition)
	{
		((MuPDFSlideMenuAdapter) Expandadapter).setSelectedGroup(groupPosition);
	}

	void showKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	void killSearch()
	{
		if (mSearchTask != null)
		{
			// cancel(true) may interrupt the worker thread, and the search loop also checks
			// isCancelled before each page.
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
	}

	/**
	 * direction is the page step: it is added to the index after each page and to the last hit's
	 * page at the start. This class calls it with 1.
	 */
	void search(int direction)
	{
		hideKeyboard();
		if (core == null)
			return;
		killSearch();

		final ProgressDialogX progressDialog = new ProgressDialogX(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		Drawable draw = getResources().getDrawable(R.drawable.slider_progress);
		progressDialog.setProgressDrawable(draw);
		progressDialog.setTitle(getString(R.string.searching_));
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				killSearch();
			}
		});

		// Max is the page count and progress is the 0-based page being visited, so a forward
		// search fills the bar as it goes.
		progressDialog.setMax(core.countPages());
		// The text is read on the UI thread before the task starts, so the background thread never
		// touches the field.
		final String text = etSearch.getText().toString();

		mSearchTask = new AsyncTask<Integer, Integer, SearchTaskResult>()
		{
			@Override
			protected SearchTaskResult doInBackground(Integer... params)
			{
				int index;

				// With no stored hit, the search starts on the displayed page itself. With one, it
				// starts one step past the hit's page, so repeating a search finds the next page
				// with hits; a hit on index 3 with step 1 resumes at index 4.
				if (SearchTaskResult.get() == null)
					index = readerView.getDisplayedViewIndex();
				else
					index = SearchTaskResult.get().pageNumber + params[0].intValue();

				// The loop stops at the first page with hits, at either end of the document or when
				// cancelled. The progress published is the zero-based page being visited.
				while (index >= 0 && index < core.countPages() && !isCancelled())
				{
					publishProgress(index);
					RectF[] searchHits = core.searchPage(index, text);
					if (searchHits.length > 0)
						return new SearchTaskResult(index, searchHits);
					index += params[0].intValue();
				}
				return null;
			}

			@Override
			protected void onPostExecute(SearchTaskResult result)
			{
				// The dialog is cancelled first, so the delayed runnable sees it as cancelled if
				// it has not run yet.
				progressDialog.cancel();
				if (result != null)
				{
					// Ask the ReaderView to move to the resulting page
					readerView.setDisplayedViewIndex(result.pageNumber);
					// Make the ReaderView act on the change to
					// mSearchTaskResult
					// via overridden onChildSetup method.
					SearchTaskResult.set(result);
					readerView.resetupChildren();

				}
				else
				{
					// Reaching either end without a hit shows a not-found alert built from the
					// activity's shared alertDialog builder.
					alertDialog.setTitle(R.string.text_not_found);
					AlertDialog alert = alertDialog.create();
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Dismiss", (DialogInterface.OnClickListener) null);
					alert.show();
				}
			}

			@Override
			protected void onCancelled()
			{
				super.onCancelled();
				// A cancelled search closes its progress dialog here, because onPostExecute does
				// not run after cancel.
				progressDialog.cancel();
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				super.onProgressUpdate(values);
				progressDialog.setProgress(values[0]);
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

				mHandler.postDelayed(new Runnable()
				{
					public void run()
					{
						if (!progressDialog.isCancelled())
						{
							progressDialog.show();
						}
					}
				}, SEARCH_PROGRESS_DELAY);
			}
		};

		// The step goes to doInBackground as params[0].
		mSearchTask.execute(direction);
	}

	/**
	 * Like BrightnessFunctionality, but it changes only this window's brightness. Slider values 0
	 * to 100 map straight to the fraction, so 60 gives 0.6, and release saves the fraction and
	 * closes the dialog.
	 */
	protected void showBrightnessSettings()
	{

		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View editView = inflater.inflate(R.layout.dialog_brightness, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(MuPDFActivity.this).create();
		alertDialog.setTitle(R.string.childBrightness);
		alertDialog.setView(editView);
		alertDialog.setCancelable(true);
		// The dialog window is set to 600 by 400 pixels.
		alertDialog.getWindow().setLayout(600, 400);

		final SeekBar seekbar = (SeekBar) editView.findViewById(R.id.seekBar1);

		seekbar.setMax(100);
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		float val = spCommon.getFloat("brightness", lp.screenBrightness);
		int progressvalue = (int) (val * 100f);
		seekbar.setProgress(progressvalue);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				SharedPreferences.Editor editor = spCommon.edit();
				editor.putFloat("brightness", backLightValue);
				editor.commit();

				alertDialog.dismiss();
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (progress >= 15)
					seekbar.setProgress(progress);
				backLightValue = progress / 100f;
				WindowManager.LayoutParams layoutParams = MuPDFActivity.this.getWindow().getAttributes();
				layoutParams.screenBrightness = backLightValue;
				MuPDFActivity.this.getWindow().setAttributes(layoutParams);
			}
		});
		alertDialog.show();
	}

	/**
	 * Shows or hides the top bar and the lower buttons together. Both views come from
	 * makeButtonsView, so it must have run first.
	 */
	public void setHeaderFooterVisibility(int visibility)
	{

		topBar.setVisibility(visibility);
		lowerButtons.setVisibility(visibility);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Shows the bars and records it in mMenuVisible, the state onPrepareOptionsMenu flips on
		// each later menu press.
		setHeaderFooterVisibility(View.VISIBLE);
		mMenuVisible = true;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// the menu key toggles the header and footer instead of showing a menu
		if (mMenuVisible)
		{
			setHeaderFooterVisibility(View.INVISIBLE);
			mMenuVisible = false;

		}
		else
		{
			setHeaderFooterVisibility(View.VISIBLE);
			mMenuVisible = true;

		}

		return false;
	}

} // class MuPDFActivity
