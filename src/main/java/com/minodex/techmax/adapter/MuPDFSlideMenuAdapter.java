/*
 * Builds the slide menu shown inside MuPDFActivity. Group 1's child is a brightness slider: it
 * changes the activity window's brightness while dragged and saves the level when the touch ends.
 * The other children are plain text rows without ticks. getGroupView highlights an expanded group
 * only when its position matches the one callers store through setSelectedGroup.
 */
package com.minodex.techmax.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.minodex.techmax.sideload.MuPDFActivity;
import com.minodex.techmax.util.AELUtil;
import com.techmaxbooks.techmax.R;

public class MuPDFSlideMenuAdapter extends BaseExpandableListAdapter{

	private Context myContext;
	private int selectedGroup;
	private SharedPreferences preferences;
	/**
	 * Brightness from 0 to 1 most recently applied by a slider. It is shared by every slider row
	 * this adapter builds, saved when a touch stops, and starts at 0.3.
	 */
	private float backLightValue=0.3f;
	/**
	 * Group labels, only read here; the length of 7 is the reported group count.
	 */
	public String[] arrGroupelements = new String[7];
	/**
	 * Groups 0 and 1 hold one blank entry, so each expands to one row; group 1's row is replaced
	 * by the slider. Group 2 lists the share targets.
	 */
	public final String[][] arrChildelements;
	
	public MuPDFSlideMenuAdapter(Context c) {			
		this.myContext = c;
		// Keeps one preferences instance, used for reading and writing the "brightness" key.
		preferences = AELUtil.getSharedPrefrenceInstance(myContext);
	
		arrChildelements = new String[][]{new String[]{""},
								new String[]{""},
								new String[]{"Facebook","Twitter"},
								
    	};   	
	}	
	public int getSelectedGroup() {
		return selectedGroup;
	}

	public void setSelectedGroup(int selectedGroup) {
		this.selectedGroup = selectedGroup;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {		
		return arrChildelements[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {		
		return childPosition;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {		
		View itemview;
		LayoutInflater infalInflater = (LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		// Group 1 holds the brightness slider
		if(groupPosition == 1){
			// The cast requires that the adapter was built with a MuPDFActivity context; any other
			// context throws ClassCastException when group 1's child is drawn.
			final MuPDFActivity muPDF = (MuPDFActivity)myContext;				
			itemview = infalInflater.inflate(R.layout.dialog_brightness, null);
			final SeekBar seekbar = (SeekBar) itemview.findViewById(R.id.seekBar1); 
			seekbar.setMax(100);
			int progressvalue;
			WindowManager.LayoutParams layoutParams = muPDF.getWindow().getAttributes();
			// The saved level takes priority; without one, the window's current screenBrightness
			// is used as the start value.
			float brightness = preferences.getFloat("brightness", layoutParams.screenBrightness);
			
			// Scales the 0..1 level to the 0..100 slider range, e.g. 0.45 becomes 45.
			progressvalue = (int) (brightness *100);
			seekbar.setProgress(progressvalue);
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {	
					
					SharedPreferences.Editor editor = preferences.edit();
					editor.putFloat("brightness", backLightValue);
					// commit writes synchronously, so the saved level is in place before the
					// slider is rebuilt and reads it again.
					editor.commit();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
				
					if (progress >= 15) {
						seekbar.setProgress(progress);
					}	
					// Example: progress 40 gives 0.4, which is applied to the window at once so
					// the screen follows the drag.
					backLightValue = progress / 100.0f;					
					WindowManager.LayoutParams layoutParams = muPDF.getWindow().getAttributes();
					layoutParams.screenBrightness = backLightValue;
					// setAttributes hands the changed params back to the window so the new
					// brightness takes effect.
					muPDF.getWindow().setAttributes(layoutParams);
				}
			});							
		}else{
			 // Plain text row built from the shared child layout, with the toggle and tick both
			 // hidden.
			 itemview = infalInflater.inflate(R.layout.view_child_row, null);
			TextView tvChildName = (TextView) itemview.findViewById(R.id.tvChildName);
			tvChildName.setClickable(false);
			
			ImageView ivSelectIcon = (ImageView) itemview.findViewById(R.id.ivSelectIcon);
			
			ToggleButton rtlToggle = (ToggleButton) itemview.findViewById(R.id.rtlToggle);
			rtlToggle.setVisibility(View.INVISIBLE);
			
			ivSelectIcon.setVisibility(View.INVISIBLE);		
			
			tvChildName.setText(arrChildelements[groupPosition][childPosition]);
		}
		return itemview;
	}

	@Override
	public int getChildrenCount(int groupPosition) {		
		return arrChildelements[groupPosition].length;		
	}

	@Override
	public Object getGroup(int groupPosition) {		
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return arrGroupelements.length;		
	}

	@Override
	public long getGroupId(int groupPosition) {		
		return groupPosition;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {		
		
		LayoutInflater infalInflater = (LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemview = infalInflater.inflate(R.layout.view_group_row, null);
		// Both conditions are needed: an expanded group that is not the stored selection stays
		// undarkened.
		if(isExpanded && getSelectedGroup() == groupPosition){
			itemview.setBackgroundColor(Color.parseColor("#252525"));
		}
		
		TextView tvGroupName = (TextView) itemview.findViewById(R.id.tvGroupName);
		tvGroupName.setText(arrGroupelements[groupPosition]);
		ImageView iv = (ImageView) itemview.findViewById(R.id.ivGroupIcon);
		// Positions without a case keep the layout's default icon.
		switch (groupPosition) {
		case 0:
			iv.setImageResource(R.drawable.ic_toc);
			break;
		case 1:
			iv.setImageResource(R.drawable.ic_brightness);
			break;
		case 2:
			iv.setImageResource(R.drawable.ic_share);			
			break;		
		}		
		return itemview;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
}
