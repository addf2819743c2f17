/*
 * Builds the reader's slide-out settings menu as a two-level expandable list whose rows are
 * search, table of contents, brightness, font size, themes, transition and, on tablets, reader
 * style. The constructor fixes the child labels once, choosing the layout by device type (tablet
 * or not) and by the stored bookType. getGroupView draws each header with its icon and expand
 * arrow. getChildView builds a brightness slider, a font-size slider, or a labelled option row
 * whose tick mirrors a per-group preference. Settings changed here are written back through
 * AELUtil preferences and applied straight to the hosting EpubReaderActivity window or renderer.
 */
package com.minodex.techmax.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.minodex.techmax.activity.EpubReaderActivity;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

/**
 * 
 * Adapter which serves slide-menu.
 *
 */
public class EpubSlideMenuAdapter extends BaseExpandableListAdapter {

    /** The m context. */
    private EpubReaderActivity mContext;
    
    /** The seekbar. */
    public SeekBar seekbar;
    
    /** The back light value. */
    private float backLightValue = 0.3f;
   
    

    /** The cloud table. */
    private final static String cloudTable[] = { "SEARCH", "TOC", "BRIGHTNESS", "FONT_SIZE","THEMES", "TRANSITION", "READER_STYLE"};
    
    /** The sideload table. */
    private final static String sideloadTable[] = { "SEARCH", "TOC", "BRIGHTNESS", "FONT_SIZE", "THEMES", "TRANSITION", "READER_STYLE"};
    
    /** The cloud mobile. */
    private final static String cloudMobile[] = { "SEARCH", "TOC", "BRIGHTNESS", "FONT_SIZE","THEMES", "TRANSITION"};
    
    /** The sideload mobile. */
    private final static String sideloadMobile[] = { "SEARCH", "TOC", "BRIGHTNESS", "FONT_SIZE", "THEMES", "TRANSITION"};
    
    
    /** The arr group elements. */
    
    public  String[] arrGroupElements = new String[7];
    
    /** The arr child elements. */
    public  final  String[][] arrChildElements; 
    
    /**
     * Constructor.
     *
     * @param context : refrence of EpubReaderActivity
     */
    public EpubSlideMenuAdapter(Context context) {
        
        // The cast means this adapter can only be built with an EpubReaderActivity; any other
        // Context throws ClassCastException. Later code calls activity methods such as
        // getFontSize, getWindow and initializeRenderWebView through this field.
        mContext = (EpubReaderActivity) context;
        
        
        // Tablet layouts get seven child rows (the seventh is reader style), while other devices
        // get six. The row index in arrChildElements matches the group position used by the other
        // methods.
        if(Common.isTablet(mContext)){ // for tablet 
            
            // Both tablet branches build the same rows, so bookType makes no difference to the
            // labels here. It only selects the tick-preference table later, in setChildTickStatus.
            if(AELUtil.getSharedPrefrenceValue(mContext, "bookType", "cloud").equals("cloud")){
                // Rows 0 to 3 each hold a single empty string, so search, TOC, brightness and font
                // each report exactly one child. getChildView fills that one slot with a custom
                // slider layout or a blank option row. Row 4 holds the three theme labels, row 5
                // the two transition labels, and row 6 the two reader-style labels.
                this.arrChildElements = new String[][] {
                        {""},
                        {""},
                        {""},
                        {""},
                        { mContext.getResources().getString(R.string.childPublisherDefault),mContext.getResources().getString(R.string.childSepia),
                          mContext.getResources().getString(R.string.childNight) },
                        { mContext.getResources().getString( R.string.childNone),
                          mContext.getResources().getString(R.string.childPageFade)},
                              { mContext.getResources().getString(R.string.childNormal),
                                    mContext.getResources().getString(R.string.childBook) } };
            }else{
               
                this.arrChildElements = new String[][] {
                        {""},
                        {""},
                        {""},
                        {""},
                        { mContext.getResources().getString(R.string.childPublisherDefault),mContext.getResources().getString(R.string.childSepia),
                           mContext.getResources().getString(R.string.childNight) },
                         { mContext.getResources().getString( R.string.childNone),
                           mContext.getResources().getString(R.string.childPageFade)},
                             { mContext.getResources().getString(R.string.childNormal),
                                   mContext.getResources().getString(R.string.childBook) } };
            }
            
        }else{
           
            // On non-tablet devices both branches again build identical rows, ending at the
            // transition group (index 5).
            if(AELUtil.getSharedPrefrenceValue(mContext, "bookType", "cloud").equals("cloud")){
            
                
              this.arrChildElements = new String[][] {
                      {""},
                      {""},
                      {""},
                      {""},
                        { mContext.getResources().getString(R.string.childPublisherDefault),mContext.getResources().getString(R.string.childSepia),
                              mContext.getResources().getString(R.string.childNight) },
                        {mContext.getResources().getString( R.string.childNone),
                              mContext.getResources().getString(R.string.childPageFade)} };
                
            }else{
               
                this.arrChildElements = new String[][] {
                        {""},
                        {""},
                        {""},
                        {""},
                          { mContext.getResources().getString(R.string.childPublisherDefault),mContext.getResources().getString(R.string.childSepia),
                                mContext.getResources().getString(R.string.childNight) },
                          { mContext.getResources().getString( R.string.childNone),
                                mContext.getResources().getString(R.string.childPageFade)} };
            }
            
        }
        
     }
    
    
    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reads the label straight from the jagged array. An index beyond a row's length throws
        // ArrayIndexOutOfBoundsException, so callers must stay within getChildrenCount.
        return arrChildElements[groupPosition][childPosition];
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the position inside the group. Children of different groups can share
        // ids, which matches hasStableIds returning false.
        return childPosition;
    }
    
    /* (non-Javadoc)
 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        
        View itemview;
        // A fresh row is inflated on every call and convertView is never reused. Each listener
        // attached below therefore belongs only to the row returned by this call.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
        /* For brightness */
        if(groupPosition==2){
          // Group 2 (brightness) has one child, and that child is a whole slider layout rather
          // than a text row.
          itemview = inflater.inflate(R.layout.dialog_brightness, null);
            // This local shadows the public seekbar field, so the brightness bar is never stored
            // on the adapter. The anonymous listener below captures this local.
            final SeekBar seekbar = (SeekBar)itemview.findViewById(R.id.seekBar1);
            // The bar runs 0 to 100, so progress maps to window brightness as progress / 100.
            seekbar.setMax(100);
            WindowManager.LayoutParams layoutParams = mContext.getWindow().getAttributes();
            // Falls back to the window's current screenBrightness when no "brightness" preference
            // is stored. For example, a stored 0.45 gives progress 45. If the window still reports
            // a negative screenBrightness, the product is negative and SeekBar clamps it to 0.
            float brightness = AELUtil.getPreference(mContext, "brightness",layoutParams.screenBrightness);
            AELUtil.log("Brightness : "+brightness);
            int progressvalue = (int) (brightness*100);
            seekbar.setProgress(progressvalue);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    
                    // backLightValue is an adapter field shared with onProgressChanged. If the
                    // user touches and releases without moving, the value saved is whatever was
                    // last computed, or the initial 0.3.
                    if(backLightValue<0.1f){
                        backLightValue=0.1f;
                    }
                    // Persisting only when the finger lifts writes one preference per drag instead
                    // of one per progress tick. The window itself is already updated live in
                    // onProgressChanged.
                    AELUtil.setPreference(mContext, "brightness", backLightValue);
                    
                }
                
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    
                    
                }
                
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {
                    
                    if(progress>=15){
                        
                        seekbar.setProgress(progress);
                    }
                    
                    
                    // Integer progress is converted to a 0..1 fraction with float division. For
                    // example, 37 becomes 0.37.
                    backLightValue = (float) progress / 100;
                    WindowManager.LayoutParams layoutParams = mContext.getWindow().getAttributes();
                    // Floors the brightness at 0.1 so the slider cannot push the screen to near
                    // black. Progress 5 gives 0.05, which is raised to 0.1.
                    if(backLightValue<0.1f){
                        
                        backLightValue=0.1f;
                    }
                    
                    // WindowManager.LayoutParams must be written back with setAttributes for the
                    // new brightness to take effect. Changing the fetched object alone is not
                    // enough.
                    layoutParams.screenBrightness = backLightValue;
                    mContext.getWindow().setAttributes(layoutParams);
                    
                }
            });
            
            
        }else if(groupPosition==3){
            
            /* For font-setting */
            itemview = inflater.inflate(R.layout.dialog_font_setting, null);
            // Unlike the brightness bar, the font bar is stored in the public seekbar field, which
            // keeps the most recently built font slider.
            seekbar = (SeekBar)itemview.findViewById(R.id.sbFont);
            
            
            // Both branches set the same maximum of 60 and the activity's current font size. The
            // progress set here is then overwritten by the stored preference a few lines down.
            if(Common.isTablet(mContext)){
                this.seekbar.setMax(60);
                this.seekbar.setProgress(mContext.getFontSize());
                
                
            }else{
                this.seekbar.setMax(60);
                this.seekbar.setProgress(mContext.getFontSize());
                
                
            }
                // The saved "fontSize" preference (fallback 20) wins over the activity's live
                // value for the initial slider position.
                int fontValue = AELUtil.getPreference(mContext, "fontSize", 20);
                Log.wtf("", "Scale fontValue: "+fontValue);
                seekbar.setProgress(fontValue);
            
            
            this.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                        
                        // Each release of the font bar runs a full re-pagination. The page counts
                        // depend on font size, so every cached count is cleared before the WebView
                        // is rebuilt.
                        mContext.setConfig(true);
                        
                        // Reset page counts and re-render the book with the new font size
                        Common.totalPageCount = mContext.getPageCount();
                        mContext.setPageCount(0);
                        // The current page index is copied into currentPage_Index before
                        // currentPageIndex is reset to 1. Swapping the order would lose the
                        // reader's position.
                        EpubReaderActivity.currentPage_Index = EpubReaderActivity.currentPageIndex;
                        mContext.backgroundIndex = 0;
                        EpubReaderActivity.ChapterPageCount.clear();
                        mContext.totalBookPageCount = 0;
                        EpubReaderActivity.currentPageIndex = 1;
                        // Saves the activity's font size as set by onProgressChanged, not the raw
                        // slider progress. A release at 60, for example, saves the last accepted
                        // size, which is at most 59.
                        AELUtil.setPreference(mContext, "fontSize", mContext.getFontSize());
                        // Removes the stored page totals from the database so stale counts for the
                        // old font size are not reused after re-rendering.
                        new ReaderDB().deleteTable(mContext, "totalpagecount");
                        mContext.initializeRenderWebView();
                        
                }
                
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    
                }
                
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {
                    
                    // A progress of 0 (or below) is treated as the default size 20, so dragging to
                    // the far left still applies a readable size.
                    if (progress <= 0) {
                        
                        progress = 20;
                    }
                    
                    Log.wtf("", "Scale fontValue: "+progress);
                    // Only sizes from 20 through 59 are passed to the activity. Progress 10 or 60
                    // leaves the current font size unchanged. Both device branches call
                    // setFontSize the same way.
                    if(progress>=20 && progress<60){
                        if (Common.isTablet(mContext)) {
                            
                            mContext.setFontSize(progress);
                            
                        } else {
                            mContext.setFontSize(progress);
                            
                        }
                    }
                    
                }
            });
        
        
    } else{
        
        /* For other attributes */
            
        itemview = inflater.inflate(R.layout.view_child_row, null);
        // Every other group shares one option-row layout: a label, a tick icon and a toggle
        // button.
        TextView tvChildName = (TextView)itemview.findViewById(R.id.tvChildName);
        ImageView seletedtick = (ImageView)itemview.findViewById(R.id.ivSelectIcon);
        ToggleButton state = (ToggleButton)itemview.findViewById(R.id.rtlToggle);
        tvChildName.setClickable(false);
        // The tick starts hidden and only setChildTickStatus may show it. The toggle starts shown
        // and is hidden below for groups that are not the toggle group.
        seletedtick.setVisibility(View.INVISIBLE);
        state.setVisibility(View.VISIBLE);
    
            // The group number that shows toggles depends on device type and bookType: 10 for
            // tablet cloud, 9 for tablet sideload and mobile cloud, and 8 for mobile sideload.
            // Within that group, child 0 drives RTL, child 1 drives the keep-screen-on setting,
            // and any later child drives lektz_style.
            if (Common.isTablet(mContext)) {

              if (AELUtil.getPreference(mContext, "bookType", "cloud").equals("cloud")) {

                // All three helpers bind the same R.id.rtlToggle button. Only the child position
                // decides which preference that one button controls.
                if (groupPosition == 10) {
                    seletedtick.setVisibility(View.INVISIBLE);
                    
                    if (childPosition == 0) {

                        doRTLOperation(itemview);

                    } else if (childPosition == 1) {
                        
                        doSleepOperation(itemview);
                    } else {
                        doLektzStyle(state);
                    }
                   
                } else {
                    // In ordinary option groups the toggle is hidden, so the row shows only its
                    // label and, if selected, a tick.
                    state.setVisibility(View.INVISIBLE);
                }

            } else {
                
                if (groupPosition == 9) {
                    seletedtick.setVisibility(View.INVISIBLE);
                    
                    if (childPosition == 0) {

                        doRTLOperation(itemview);

                    } else if (childPosition == 1) {

                        doSleepOperation(itemview);
                    } else {
                        doLektzStyle(state);
                    }
                    
                } else {
                    state.setVisibility(View.INVISIBLE);
                }
            }

        } else {

            if (AELUtil.getPreference(mContext, "bookType", "cloud").equals("cloud")) {

                if (groupPosition == 9) {
                    seletedtick.setVisibility(View.INVISIBLE);
                    
                    if (childPosition == 0) {

                        doRTLOperation(itemview);

                    } else if (childPosition == 1) {

                        doSleepOperation(itemview);
                        
                    } else {
                        
                        doLektzStyle(state);
                    }
                    
                } else {
                    state.setVisibility(View.INVISIBLE);
                }

            } else {
                
                if (groupPosition == 8) {
                    seletedtick.setVisibility(View.INVISIBLE);
                    
                    if (childPosition == 0) {
                        
                        doRTLOperation(itemview);
                        
                    } else if (childPosition == 1) {

                        doSleepOperation(itemview);
                        
                    } else {
                        
                        doLektzStyle(state);
                    }
                   
                } else {
                    state.setVisibility(View.INVISIBLE);
                }
            }
        }
        
        
        // This must run after the visibility defaults above, because it is the only step that can
        // make the tick visible.
        setChildTickStatus(groupPosition, childPosition, seletedtick);
        
        // The label is set last from arrChildElements. Rows 0 to 3 hold an empty string there, so
        // they show no text.
        tvChildName.setText(arrChildElements[groupPosition][childPosition]);
        
    }
    
    
    // The returned view is one of three layouts: a brightness slider, a font slider, or an option
    // row.
    return itemview;
    
}
    
    
    /**
     * Do RTL operation.
     *
     * @param itemView : Refrence of toggle button view.
     */
    private void doRTLOperation(View itemView) {
        
        // Reuses the row's rtlToggle button, the same view id that doLektzStyle receives directly.
        final ToggleButton tbRTL = (ToggleButton) itemView.findViewById(R.id.rtlToggle);

        // Syncs the button to the stored "rtl_settings" flag (fallback false) before any click, so
        // a rebuilt row shows the saved state.
        if (AELUtil.getPreference(mContext, "rtl_settings", false)) {

            tbRTL.setChecked(true);

        } else {
            tbRTL.setChecked(false);

        }

        tbRTL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The click branches on the stored preference, not on the button's own state.
                // setChecked then overrides the button's automatic toggle so the visible state and
                // the stored flag change together.
                if (AELUtil.getPreference(mContext, "rtl_settings", false)) {

                    tbRTL.setChecked(false);
                    AELUtil.setPreference(mContext, "rtl_settings", false);
                    Toast.makeText(mContext, "RTL Disable", Toast.LENGTH_LONG).show();
                    


                } else {

                    tbRTL.setChecked(true);
                    AELUtil.setPreference(mContext, "rtl_settings", true);
                    Toast.makeText(mContext, "RTL Enable", Toast.LENGTH_LONG).show();
                    
                }

            }
        });

    }
    
    /**
     * dose the open Sleep operation.
     *
     * @param itemView : Refrence of toggle button view.
     */
    private void doSleepOperation(View itemView) {

        // The sleep option also uses the rtlToggle id. Here the "sleep" preference decides whether
        // the window keeps the screen on.
        final ToggleButton tbSleep = (ToggleButton) itemView.findViewById(R.id.rtlToggle);

            // Sets the initial check state from the "sleep" flag only. The window flag itself
            // changes only inside the click handler below.
            if (AELUtil.getPreference(mContext, "sleep", false)) {

                tbSleep.setChecked(true);
                
            } else {
                tbSleep.setChecked(false);

            }

            // As with RTL, each click inverts the stored flag and then applies it to the window.
            tbSleep.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (AELUtil.getPreference(mContext, "sleep", false)) {

                        tbSleep.setChecked(false);

                        AELUtil.setPreference(mContext, "sleep", false);
                       
                        // Clearing FLAG_KEEP_SCREEN_ON lets the device's normal screen timeout
                        // apply to this window again.
                        mContext.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        
                        Toast.makeText(mContext, " Not Disable Sleep", Toast.LENGTH_LONG).show();

                    } else {

                        tbSleep.setChecked(true);
                       
                        AELUtil.setPreference(mContext, "sleep", true);
                      
                        // Adding FLAG_KEEP_SCREEN_ON keeps the screen awake while this activity's
                        // window is visible.
                        mContext.getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        
                        Toast.makeText(mContext, " Disable Sleep", Toast.LENGTH_LONG).show();

                    }

                }
            });

        }
    
    /**
     * Toggles the Lektz style setting.
     *
     * @param tBtn : Refrence of toggle button.
     */
    private void doLektzStyle(final ToggleButton tBtn) {

        
            // The button is passed in directly rather than looked up, and its initial state comes
            // from "lektz_style" with a fallback of false.
            if (AELUtil.getPreference(mContext, "lektz_style", false)) {

                tBtn.setChecked(true);

            } else {
                tBtn.setChecked(false);

            }

            // Each click flips the stored "lektz_style" preference and mirrors it on the button.
            // Nothing else in the reader is changed here.
            tBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (AELUtil.getPreference(mContext, "lektz_style", false)) {

                        tBtn.setChecked(false);

                        AELUtil.setPreference(mContext, "lektz_style", false);
                       
                        Toast.makeText(mContext, "Lektz Style Disabled", Toast.LENGTH_LONG).show();

                    } else {

                        tBtn.setChecked(true);
                       
                        AELUtil.setPreference(mContext, "lektz_style", true);
                      
                        Toast.makeText(mContext, "Lektz Style Enabled", Toast.LENGTH_LONG).show();

                    }

                }
            });

        }

    
    /* (non-Javadoc)
 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
       
            // Child counts come from row lengths: 1 for groups 0 to 3, 3 for themes, and 2 for
            // transition and reader style.
            return arrChildElements[groupPosition].length;
        
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        // The group object is just its boxed position. Labels are read from arrGroupElements in
        // getGroupView, not from this value.
        return groupPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        // The count is the fixed length of arrGroupElements, which is allocated with seven slots
        // whatever the device type.
        return arrGroupElements.length;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Like the child ids, group ids are positions and can change if the group list changes.
        return groupPosition;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        
        View itemview;
        LayoutInflater inflater = (LayoutInflater) mContext.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Like the child rows, each header is inflated fresh on every call and convertView is not
        // reused.
        itemview = inflater.inflate(R.layout.view_group_row, null);
       
        
        // Expanded headers get a fixed dark background. Collapsed ones keep the layout's default.
        if(isExpanded){
            itemview.setBackgroundColor(Color.parseColor("#252525"));
        }
        
       TextView tvGroupName = (TextView)itemview.findViewById(R.id.tvGroupName);
       
       // The header text is whatever arrGroupElements holds at this index.
       tvGroupName.setText(arrGroupElements[groupPosition]);
      
       
       ImageView ivGroupIcon = (ImageView)itemview.findViewById(R.id.ivGroupIcon);
       ImageView ivGroupArrow = (ImageView)itemview.findViewById(R.id.ivGroupArrow);
       // The arrow starts hidden, and only the groups with real sub-content (2 onward) show it.
       // Search and TOC headers therefore show no arrow.
       ivGroupArrow.setVisibility(View.INVISIBLE);
       
       
           // The two tablet branches assign identical icons, with case 6 giving the book icon and
           // an arrow for the reader-style group.
           if (Common.isTablet(mContext)) { // for tablet
               
               if(AELUtil.getSharedPrefrenceValue(mContext, "bookType", "cloud").equals("cloud")){
                   
                   switch (groupPosition) {
                   case 0:
                       ivGroupIcon.setImageResource(R.drawable.ic_search);
                       break;
                       
                   case 1:
                       ivGroupIcon.setImageResource(R.drawable.ic_toc);
                       break;
                       
                   case 2:
                       ivGroupIcon.setImageResource(R.drawable.ic_brightness);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                       break;
                       
                   case 3:
                       ivGroupIcon.setImageResource(R.drawable.ic_font);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                       break;
                       
                   case 4:
                       ivGroupIcon.setImageResource(R.drawable.ic_themes);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                       break;
                       
                   case 5:
                       ivGroupIcon.setImageResource(R.drawable.ic_transition);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                       break;
                       
                   case 6:
                       ivGroupIcon.setImageResource(R.drawable.ic_book_icon);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                        break;

                   // Any other position keeps the layout's default icon and no arrow.
                   default:
                       break;
                   }
   
               }else{
                   
                   switch (groupPosition) {
                   case 0:
                       ivGroupIcon.setImageResource(R.drawable.ic_search);
                       break;
                       
                   case 1:
                       ivGroupIcon.setImageResource(R.drawable.ic_toc);
                       break;
                       
                   case 2:
                       ivGroupIcon.setImageResource(R.drawable.ic_brightness);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                       break;
                       
                   case 3:
                       ivGroupIcon.setImageResource(R.drawable.ic_font);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                       break;
                       
                   case 4:
                       ivGroupIcon.setImageResource(R.drawable.ic_themes);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                       break;
                       
                   case 5:
                       ivGroupIcon.setImageResource(R.drawable.ic_transition);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                       break;
                       
                   case 6:
                       ivGroupIcon.setImageResource(R.drawable.ic_book_icon);
                       ivGroupArrow.setVisibility(View.VISIBLE);
                        break;

                   default:
                       break;
                   }
                   
                
               }
            
                
        } else {
            
            // The mobile switches stop at case 5. Position 6 falls to default and keeps the
            // default icon with the arrow hidden.
            if(AELUtil.getSharedPrefrenceValue(mContext, "bookType", "cloud").equals("cloud")){
                
                switch (groupPosition) {
                case 0:
                    ivGroupIcon.setImageResource(R.drawable.ic_search);
                    break;
                    
                case 1:
                    ivGroupIcon.setImageResource(R.drawable.ic_toc);
                    break;
                    
                case 2:
                    ivGroupIcon.setImageResource(R.drawable.ic_brightness);
                    ivGroupArrow.setVisibility(View.VISIBLE);
                    break;
                    
                case 3:
                    ivGroupIcon.setImageResource(R.drawable.ic_font);
                    ivGroupArrow.setVisibility(View.VISIBLE);
                    break;
                    
                case 4:
                    ivGroupIcon.setImageResource(R.drawable.ic_themes);
                    ivGroupArrow.setVisibility(View.VISIBLE);
                    break;
                    
                case 5:
                    ivGroupIcon.setImageResource(R.drawable.ic_transition);
                    ivGroupArrow.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
                }

            }else{
                
                switch (groupPosition) {
                case 0:
                    ivGroupIcon.setImageResource(R.drawable.ic_search);
                    break;
                    
                case 1:
                    ivGroupIcon.setImageResource(R.drawable.ic_toc);
                    break;
                    
                case 2:
                    ivGroupIcon.setImageResource(R.drawable.ic_brightness);
                    ivGroupArrow.setVisibility(View.VISIBLE);
                    break;
                    
                case 3:
                    ivGroupIcon.setImageResource(R.drawable.ic_font);
                    ivGroupArrow.setVisibility(View.VISIBLE);
                    break;
                    
                case 4:
                    ivGroupIcon.setImageResource(R.drawable.ic_themes);
                    ivGroupArrow.setVisibility(View.VISIBLE);
                    break;
                    
                case 5:
                    ivGroupIcon.setImageResource(R.drawable.ic_transition);
                    ivGroupArrow.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
                }
                
            }
            
        }
       
                
       
       // The arrow image reflects expansion state: down when open, right when closed. It is set
       // even when the arrow is invisible.
       if (isExpanded) {
           
           ivGroupArrow.setImageResource(R.drawable.ic_arrow_down);

       } else {

           ivGroupArrow.setImageResource(R.drawable.ic_arrow_right);
       }
        
      
       
    
     return itemview;
     
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    /* (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, including the slider rows and the blank rows
        // under search and TOC.
        return true;
    }
    
    /**
     * Sets the tick status of a child item.
     *
     * @param groupPosition : Position of group item
     * @param childPosition : Position of child item
     * @param childTickImage : Refrence of tick image view
     */
    private void setChildTickStatus(final int groupPosition, final int childPosition,
                   ImageView childTickImage){
           
        // Each group's selected child index is stored under the group's name from the matching
        // table, for example "THEMES", with a fallback of 0. This is why the first option of a
        // group is ticked when nothing has been saved.
        if (Common.isTablet(mContext)) { // for tablet
            
            if (AELUtil.getPreference(mContext,"bookType","cloud").equals("cloud")) {
                
                // A tick shows only when the stored index equals this child's position. For
                // example, a stored THEMES value of 2 ticks the third theme row, the childNight
                // label.
                if(AELUtil.getPreference(mContext, cloudTable[groupPosition],0)==childPosition){
                    childTickImage.setVisibility(View.VISIBLE);
                }
                
                if(groupPosition==10){
                    childTickImage.setVisibility(View.INVISIBLE);
                }
                
            }else{
                
                // Sideload books on tablets read the same keys through sideloadTable, which lists
                // the same names in the same order as cloudTable.
                if(AELUtil.getPreference(mContext, sideloadTable[groupPosition],0)==childPosition){
                    childTickImage.setVisibility(View.VISIBLE);
                }
                
                if(groupPosition==9){
                    childTickImage.setVisibility(View.INVISIBLE);
                }
                
                
            }
            
            
        }else{ // for mobile
            
            if (AELUtil.getPreference(mContext,"bookType","cloud").equals("cloud")) {

                // The mobile tables have no READER_STYLE entry, so on phones only positions 0 to 5
                // have a preference key.
                if (AELUtil.getPreference(mContext, cloudMobile[groupPosition], 0) == childPosition) {
                    childTickImage.setVisibility(View.VISIBLE);
                }
                if (groupPosition == 9) {
                    childTickImage.setVisibility(View.INVISIBLE);
                }

            } else {

                // Same lookup as the mobile cloud case, keyed by sideloadMobile at the group
                // position.
                if (AELUtil.getPreference(mContext, sideloadMobile[groupPosition], 0) == childPosition) {
                    childTickImage.setVisibility(View.VISIBLE);
                }

                if (groupPosition == 8) {
                    childTickImage.setVisibility(View.INVISIBLE);
                }

            }
            
        }
        
    }
}
