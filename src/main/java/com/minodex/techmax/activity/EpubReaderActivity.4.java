package com.minodex.techmax.activity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.minodex.techmax.adapter.BookmarkAdapterEpub;
import com.minodex.techmax.adapter.HighLightTocAdapter;
import com.minodex.techmax.adapter.ItemsAdapter;
import com.minodex.techmax.bean.BookmarkBean;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.bean.HighLightBean.HighLightType;
import com.minodex.techmax.bean.NotesBean;
import com.minodex.techmax.db.DBHelper;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.external.NetworkStatus;
import com.minodex.techmax.net.facebook.FacebookPost;
import com.minodex.techmax.search.TextHighlightActivity;
import com.minodex.techmax.util.AELUtil;
import com.techmaxbooks.techmax.R;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.londatiga.android.Twitter;

public class EpubReaderActivity extends Activity 
{
	public static String []links;
	public WebView wvERRenderView;
	LayoutInflater inflater;
	private SharedPreferences preferences;
	public static WebView wvERRenderViewSearch;
	public int pageCount;
	public static ArrayList<HighLightBean> dbHLValue = new ArrayList<HighLightBean>();
	ArrayList<HighLightBean> itemListHL = new ArrayList<HighLightBean>();
	
	private String strAnchor;
	public int index=0;
	int currentBookPage=1;
	private ArrayList<String> tocLinks = new ArrayList<String>();
	private ArrayList<String> chapterNames = new ArrayList<String>();
	/**
	 * Static, so the page position is shared with other code. A TOC jump resets it to 1.
	 */
	public static int currentPageIndex=1;
	

	
	private float backLightValue=0.3f;

	
	public static ArrayList<HashMap<String, Integer>> ChapterPageCount=new ArrayList<HashMap<String,Integer>>();
	

	View editView;
	
	private ArrayList<String> mediaUrl=new ArrayList<String>();

	private void saveNote(String text, String selecttext, final String colornote) 
	{
		  // The colornote preference is reset to this default on every save. The note itself is
		  // stored with the colornote parameter.
		  String colorodidno="#f2e265";
		  preferences.edit().putString("colornote", colorodidno).commit();
		  int notehigh_id=preferences.getInt("update_noteid",-1);
		  ReaderDB rdb=new ReaderDB();
		  Date date = new Date();
		  String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date.getTime());
		  Log.i("123", "Old : " + notehigh_id);			 
		  Log.i("Colornote Value Save", ""+colornote);
		  String flag = "";
		  // theme 2 is the night theme
		  switch (AELUtil.getPreference(this, "THEMES", 0)) 
		  {
		  	case 2:
		  		flag = HighLightType.NOTENIGHT.getValue();
		  		
		  		break;
		
		  	default:
		  		flag = HighLightType.NOTE.getValue();
		  		break;
		  }
		  // The stored selection range is drawn in the page before anything is written to the
		  // database. Both this call and the insert below read addnotestartpos and addnoteendpos,
		  // so those keys must stay set until the reset at the end of this method.
		  wvERRenderView.loadUrl("javascript:(function(){" +"setselectionrange"+"(document.body," +preferences.getInt("addnotestartpos", -1) +","+preferences.getInt("addnoteendpos", -1) +",'"+flag+"','"+colornote+"');" +"})()");
		  // An id above -1 means an existing note is being edited. The id is reset to -1 first so
		  // the next save creates a new note instead of updating this one.
		  if(notehigh_id > -1)
		  {
			  SharedPreferences.Editor editor=preferences.edit();
			  editor.putInt("update_noteid", -1);
			  editor.commit();
			  ContentValues cv = new ContentValues();
			  cv.put("note_text",text);
			  cv.put("color_option",colornote);
			  rdb.updateHighlightId(this, notehigh_id, cv);
			  Toast.makeText(this,getResources().getString(R.string.noteUpdated),Toast.LENGTH_SHORT).show();
		  }
		else 
		{
			// Every highlight held in the shared static list is deleted from the database before
			// the note is inserted. The list is then emptied, so a later save does not delete the
			// same rows again.
			if (dbHLValue.size()>0) 
			{
				for (int i = 0; i < dbHLValue.size(); i++) 
				{
					HighLightBean beandel = dbHLValue.get(i);
					rdb.deleteHighlight(this, beandel.getHigh_id());
					
				}
				dbHLValue.clear();
			}
			
			// The note's identifier is built from the current highest highlight id. For example, a
			// max of 41 gives "Android41".
			int max=   rdb.getHighlightMaxId(this);
			Log.i("The Colornote", ""+colornote);
			// Highlights are keyed by book id followed by user id. For example, book "B7" and user
			// 12 give "B712". The TOC list and the bookmark query use the same key.
			String Book_userid=preferences.getString("bookid", "")+AELUtil.getPreference(this, "UserId",0);
			// The database row is always typed NOTE, even under the night theme. The night flag
			// only changes how the page call above renders the range.
			rdb.insertHighlight(this,preferences.getInt("addnotestartpos", -1),preferences.getInt("addnoteendpos", -1),selecttext, Book_userid,preferences.getInt("chapter_index", -1),time,HighLightType.NOTE.getValue(),text, "Android"+max,colornote);
			Toast.makeText(this, getResources().getString(R.string.noteCreated), Toast.LENGTH_SHORT).show();
			
		}
		// Clears the pending note state so the next selection starts with no range, text or
		// highlight id.
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("addnotedetails","");editor.putString("selectedaddnotedetails","");editor.putString("addnotetimestamp","");
		editor.putInt("addnotestartpos", -1);editor.putInt("addnoteendpos",-1);editor.putInt("high_id", -1);
		editor.commit();
	}

	
	public void showShareDialog(String selectedtext) 
	{
		LayoutInflater lInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = lInflater.inflate(R.layout.dialog_share, null);
        final AlertDialog alertDialog  = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.share);
        alertDialog.setView(view);
        alertDialog.setCancelable(true);
        // File extensions are stripped from the title, so "Intro.epub" becomes "Intro".
        final String content="\"" + selectedtext + "\"" + " from " + AELUtil.getSharedPrefrenceInstance(this).getString("booktitle","").replace(".epub","").replace(".pdf","") + " with Lektz Reader for Android " + "http://www.reader-shop.example";
        Button bFacebook=(Button)view.findViewById(R.id.bFacebook);
    	Button bTwitter=(Button)view.findViewById(R.id.bTwitter);
       
		bFacebook.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				NetworkStatus net=new NetworkStatus(EpubReaderActivity.this);
				if(net.getstatus())
				{
					FacebookPost facebookPost = new FacebookPost(EpubReaderActivity.this, content, "");
				}
				else
				{
					new AlertDialog.Builder(EpubReaderActivity.this).setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
				}
				alertDialog.dismiss();
				
			}
		});
		bTwitter.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Only text of 139 characters or fewer is sent. The dialog closes in every
				// outcome.
				if(content.length()<140)
				{
				NetworkStatus net=new NetworkStatus(EpubReaderActivity.this);
				if(net.getstatus())
				{
					Twitter twitter = new Twitter(EpubReaderActivity.this, content, "");
				}
				else
				{
					new AlertDialog.Builder(EpubReaderActivity.this).setMessage(R.string.unabletoconnect).setNeutralButton("ok", null).show();
				}
				}
				else 
				{
					Toast.makeText(EpubReaderActivity.this, "Tweet Exceeds Character Limit!", Toast.LENGTH_SHORT).show();
				}
				alertDialog.dismiss();
				
			}
		});
		
        alertDialog.show();
	}
	
	public void isIntentAvailable(String mCurrentSelectedWord) {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent("colordict.intent.action.SEARCH");
		intent.putExtra("EXTRA_QUERY", mCurrentSelectedWord);
		intent.putExtra("EXTRA_FULLSCREEN", false);
		intent.putExtra("EXTRA_HEIGHT", 700);
		intent.putExtra("EXTRA_GRAVITY", 80);
		// MATCH_DEFAULT_ONLY finds activities that accept this implicit intent. Starting it with
		// no match would throw ActivityNotFoundException, so the install prompt is offered
		// instead.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null && list.size() > 0) {
			startActivity(intent);
		} else {
			Log.d("demo", "Intent is not available!");
			AlertDialog.Builder dict_build = new AlertDialog.Builder(getThis());
			dict_build.setTitle("Alert");
			
				dict_build.setMessage("Do you want to install dictionary ?")
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog,
							int which) 
					{
										
								Intent intent2 = new Intent(Intent.ACTION_VIEW);

								intent2.setData(Uri.parse("market://details?id=com.socialnmobile.colordict&hl=en"));
								EpubReaderActivity.this.startActivity(intent2);
							}
				}).setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog,
							int which) 
					{
						dialog.dismiss();
					}
				}).create().show();
			
		}
	}
	
	  
	  protected void showBrightnessSettings() 
	  {
		  LayoutInflater lInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View view = lInflater.inflate(R.layout.dialog_brightness, null);
		  
		    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        alertDialog.setTitle(R.string.childBrightness);
	        alertDialog.setView(view);
	        alertDialog.setCancelable(true);
	        // A fixed size in pixels is set before show.
	        alertDialog.getWindow().setLayout(600, 400);
	        final SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekBar1);
	        
	        seekbar.setMax(100);

	        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
	        // Falls back to the window's current brightness. When the window does not override
	        // brightness, this is -1, giving progress -100, which the seek bar clamps to 0.
	        float brightness=preferences.getFloat("brightness",layoutParams.screenBrightness);
	    	int progressvalue= (int) (brightness*100);
	        
	        seekbar.setProgress(progressvalue);
	        
	        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
	        {			
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
					SharedPreferences.Editor editor=preferences.edit();
					// Saves the last value applied in onProgressChanged and closes the dialog on
					// the first release of the thumb.
					editor.putFloat("brightness",backLightValue);
					editor.commit();
					alertDialog.dismiss();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {	}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
				{
					if(progress>=15)
					{
						seekbar.setProgress(progress);
					}
					// Progress maps to the 0..1 brightness range. For example, 50 gives 0.5,
					// applied live to this window only.
					backLightValue=((float)progress/(float)100);
					WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			        layoutParams.screenBrightness = backLightValue;
			        getWindow().setAttributes(layoutParams);
				}
			});
	        
	        alertDialog.show();
		}
		
	
	private void showSearchDialog() 
	{
		TextHighlightActivity thl=new TextHighlightActivity(this, wvERRenderViewSearch );
		
	}

	protected void showTOCDialog() 
	{
		try 
		{
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View editView;
		    editView = inflater.inflate(R.layout.dialog_toc, null);
		    // The dialog is created before the tabs so their click listeners can dismiss it.
		    AlertDialog alert = new AELUtil.AELCustomDialog(getThis(), editView);
		    TabHost tabs=(TabHost)editView.findViewById(R.id.tabhost);
		    
	        tabs.setup();
	        TabHost.TabSpec spec1 = tabs.newTabSpec(getResources().getString(R.string.titleofcontent));
	        spec1.setIndicator(getResources().getString(R.string.titleofcontent));
	        spec1.setContent(R.id.relativeLayout2);
	        tabs.addTab(spec1);
	        ListView bookmark_listView = (ListView)tabs.findViewById(R.id.lvTOCBookmark);
	        TextView emptyView = (TextView)tabs.findViewById(R.id.empty1);
	        emptyView.setText(getResources().getString(R.string.no_bookmark_found));
	        bookmark_listView.setEmptyView(emptyView);
	        // The adapter stays null when there are no bookmark rows. The click listener is still
	        // attached.
	        BookmarkAdapterEpub adapter = null;
	      
	        ArrayList<Object> itemList = new ArrayList<Object>();
	        itemList.clear();
	        if(getBookmarkDetails(itemList))    
	        {   
	        	if(itemList.size()>0)
	        	{
	        		AELUtil.log("The Item List Size"+itemList.size());
	        		adapter = new BookmarkAdapterEpub(this, itemList);
	        		bookmark_listView.setAdapter(adapter);
	        	}
	        }
	        bookmark_listView.setOnItemClickListener(new ListClickListener(adapter,alert));
			
			
			TabHost.TabSpec specHigh = tabs.newTabSpec(getResources().getString(R.string.notes));
			specHigh.setIndicator(getResources().getString(R.string.notes));
			specHigh.setContent(R.id.relativeLayouthl);
			tabs.addTab(specHigh);
			ListView highlight_listView = (ListView) tabs.findViewById(R.id.lvTOCHighlight);
			TextView highemptyView = (TextView) tabs.findViewById(R.id.emptyHigh);
			highemptyView.setText(getResources().getString(R.string.no_notes_found));
			highlight_listView.setEmptyView(highemptyView);
			ReaderDB rdb=new ReaderDB();
			
			itemListHL.clear();
			
			String Book_userid=preferences.getString("bookid", "")+AELUtil.getPreference(this, "UserId",0) ;
			// The list is replaced by the query result, so the clear above only affects the
			// previous list.
			itemListHL = rdb.getHighlightForToc(this, Book_userid);
			if(itemListHL.size()>0)
			{
				HighLightTocAdapter hladapter=new HighLightTocAdapter(this, itemListHL);
				highlight_listView.setAdapter(hladapter);
			}
			final AlertDialog alert1=alert;
			highlight_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
				{
					// arg2 indexes itemListHL, the same list handed to the adapter, so rows and
					// beans stay aligned.
					HighLightBean selectedhl=itemListHL.get(arg2);
					index =selectedhl.getChapter_id();
					
					// The anchor is the type letter plus the start position: a note starting at
					// 120 gives "n120". Types other than HIGHLIGHT and NOTE leave strAnchor
					// unchanged.
					if(selectedhl.getType()==HighLightType.HIGHLIGHT)
					{
						strAnchor="h"+selectedhl.getStartpos();
					}
					else if(selectedhl.getType()==HighLightType.NOTE)
					{
						strAnchor="n"+selectedhl.getStartpos();
						
						// For a note, the pending note state is restored and NoteClick set, so the
						// reloaded page has the note's range, text and colour.
						SharedPreferences.Editor edit_Common = preferences.edit();
						edit_Common.putString("selectedaddnotedetails", selectedhl.getSelectedtext());
						edit_Common.putString("addnotedetails", selectedhl.getNotetext());
						edit_Common.putInt("high_id",  selectedhl.getHigh_id());
						edit_Common.putInt("addnotestartpos",  selectedhl.getStartpos());
						edit_Common.putInt("addnoteendpos",  selectedhl.getEndpos());
						edit_Common.putString("colornote",selectedhl.getcolorOption());
						edit_Common.putBoolean("NoteClick", true);
						edit_Common.commit();
					}
					
					
					alert1.dismiss();
					reloadWebView();
				}
			});
			
			TabHost.TabSpec spec2 = tabs.newTabSpec(getResources().getString(R.string.bookmark));
			spec2.setIndicator(getResources().getString(R.string.bookmark));
			spec2.setContent(R.id.relativeLayout1);
		  
			tabs.addTab(spec2);
			
			ListView listView = (ListView)tabs.findViewById(R.id.lvTOCChapters);
	      
			ItemsAdapter itemsAdapter = new ItemsAdapter(EpubReaderActivity.this,R.layout.view_toc_list_item, chapterNames,mediaUrl);
	         
			TextView emptyView2 = (TextView)tabs.findViewById(R.id.empty2);
			emptyView2.setText(getResources().getString(R.string.no_toc_found));
			listView.setEmptyView(emptyView2);
	        listView.setAdapter(itemsAdapter);
	      
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
	        	@Override
	        	public void onItemClick(AdapterView<?> arg0, View view,int position, long id) 
	        	{
	        		// Backslashes are normalised in both the TOC link and the chapter links so
	        		// that "Text\ch2.xhtml#s1" matches "Text/ch2.xhtml". Only a '#' after position
	        		// 0 counts as an anchor. A link starting with '#' is compared whole in the
	        		// else branch.
	        		String tempid=tocLinks.get(position).replace("\\", "/");
	        		int found = tempid.indexOf('#');
	        		Log.i("TOC CLICK", tempid + "-"	+ found);
	        		if (found >0) 
	        		{
	        			// link with an anchor: match the chapter file, keep the anchor
	        			String url;
	        			url = tempid.substring(0, found);
	        			// The loop does not stop at a match, so the last matching chapter wins. If
	        			// nothing matches, index keeps its old value, yet the view still reloads.
	        			for (int i = 0; i < links.length; i++) 
	        			{
	        				String linkvalue=links[i].replace("\\", "/");
	        				if (linkvalue.equals(url)) 
	        				{
	        					strAnchor=(tempid.substring(found+1, tempid.length()));
	        					index  = i;
	        					pageCount=0;
	        					currentPageIndex=1;
	            	
	        					// currentBookPage moves to the chapter's first page only when page
	        					// counts have been computed for that chapter. Otherwise it keeps
	        					// its previous value.
	        					if(ChapterPageCount.size()!=0)
	        					{
	        						if(index<ChapterPageCount.size())
	        						{
	        							int from =ChapterPageCount.get(index).get("from");
	        							currentBookPage=from;
	        						}
	        					}
	        				}
	        			}
	        			preferences.edit().putBoolean("tocfunc", true).commit();
	        		} 
	        		else 
	        		{
	        			String url;
	        			url = tempid;
	        			Log.i("TOC CLICK", "" + tempid);
		        		for (int i = 0; i < links.length; i++) 
		        		{
		        			String linkvalue=links[i].replace("\\", "/");
		        			if (linkvalue.equals(url)) 
		        			{
		        				index = i;
		        				pageCount=0;
		        				currentPageIndex=1;
		        					
		        				if(ChapterPageCount.size()!=0)
		        				{
		        					if(index<ChapterPageCount.size())
		        					{
		        						int from =ChapterPageCount.get(index).get("from");
		        						currentBookPage=from;
		        					}
		        				}
		        			}
		        			
	        			}
	        			preferences.edit().putBoolean("tocfunc", true).commit();
	        		}
	        		alert1.dismiss();
	        		reloadWebView();
	        	}

			});
	      
			RelativeLayout rl1=  (RelativeLayout) editView.findViewById(R.id.relativeLayout1);
			RelativeLayout rl2=  (RelativeLayout) editView.findViewById(R.id.relativeLayout2);
			RelativeLayout rlhl =(RelativeLayout) editView.findViewById(R.id.relativeLayouthl);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int height = metrics.heightPixels;
			// Each tab panel is 200 px shorter than the screen. A 1280 px tall display gives 1080.
			rl1.getLayoutParams().height = height-200;
			rl2.getLayoutParams().height = height-200;
			rlhl.getLayoutParams().height = height-200;
			alert.show();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}   
	}
	
	
	private boolean getNotesDetails(ArrayList<Object> itemList) 
	{
		boolean state=false;
		try
		{
			DBHelper dbh = new DBHelper(this, "AELLektz",null, 3);
            SQLiteDatabase db = dbh.getReadableDatabase();
           
            // Notes are looked up by book id alone, without the user id used for bookmarks and
            // highlights.
            Cursor c = db.rawQuery("select * from addnote where book_id=?",new String[] { String.valueOf(preferences.getString("bookid", "")) });
            // Returns true only when at least one row was read. An empty result and an exception
            // both return false.
            if (c.getCount() > 0) 
            {
                c.moveToFirst();
                do {
                		String titlename = "Chapter ";                		
                		addObjectToNoteList(itemList,c.getInt(c.getColumnIndex("page_number")), c.getInt(c.getColumnIndex("total_page")), c.getInt(c.getColumnIndex("chapter_id")),c.getString(c.getColumnIndex("book_title")), titlename,c.getString(c.getColumnIndex("add_note")),c.getInt(c.getColumnIndex("addnote_id")));	
                	}while (c.moveToNext());
                state=true;
            }
            c.close();
		    db.close();
		}catch (Exception e) 
		{
            e.printStackTrace();
        }
		return state;
		
	}

	private void addObjectToNoteList(ArrayList<Object> itemList, int pagenumber,
			int totalpage, int chapterindex, String chaptername,String titlename, String text, int noteid) 
			{
		try 
		{
			NotesBean bean = new NotesBean();
			bean.setPagenumber(pagenumber);
			bean.setTotalpage(totalpage);
			bean.setChapterindex(chapterindex);
			bean.setChaptername(chaptername);
			bean.setTitlename(titlename);
			bean.setNoted_text(text);
			bean.setAddnote_id(noteid);
			itemList.add(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private boolean getBookmarkDetails(ArrayList<Object> itemList)
	{
		boolean state=false;
        try
        {
                DBHelper dbh = new DBHelper(this, "AELLektz",null, 3);
                SQLiteDatabase db = dbh.getReadableDatabase();
                String Book_userid=preferences.getString("bookid", "")+AELUtil.getPreference(this, "UserId",0) ;
                Cursor c = db.rawQuery("select * from bookmark where book_id=?",new String[] { Book_userid });
                AELUtil.log("The cursor for bookmarkadapter"+c.getCount());
                if (c.getCount() > 0) 
                {
                	c.moveToFirst();
                	do 
                	{
                		// reading progress in percent
                		float d1 = (((float)c.getInt(c.getColumnIndex("page_number"))/(float)c.getInt(c.getColumnIndex("total_page"))) * 100);
                		DecimalFormat dec = new DecimalFormat("##.##");
                		String titlename = dec.format(d1) + "% ";
                		// Bookmark columns are read by position (2, 5, 1, 6, 4) rather than by
                		// name, so this depends on the bookmark table's column order. Reordering
                		// the schema silently shifts page, total, chapter, title and time.
                		addObjectToList(itemList,c.getInt(2), c.getInt(5), c.getInt(1),c.getString(6), titlename,c.getString(4));	
                	}while (c.moveToNext());
                	state=true;
                	
                }
               c.close();
               db.close();
         } 
        catch (Exception e)
        {
                e.printStackTrace();
        }
        return state;
	}

	private void addObjectToList(ArrayList<Object> itemList, int pagenumber,int totalpage, int chapterindex, String chaptername,String titlename, String dattime) 
	{
		try
		{
			BookmarkBean  bean = new BookmarkBean();
			bean.setPagenumber(pagenumber);
			bean.setTotalpage(totalpage);
			bean.setChapterid(chapterindex);
			bean.setChapter_title(chaptername);
			bean.setTitlename(titlename);
			bean.setDattime(dattime);
			itemList.add(bean);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

}
