/*
 * Builds the rows of the main expandable menu from two child tables, and chooses between them once
 * in the constructor from the stored UserId preference. getGroupView re-reads that preference for
 * every group row to choose the icon and whether the arrow shows. Child rows take their text from
 * arrChildelements. setChildTickStatus marks the saved choice for each group. Group labels come
 * from the public arrGroupelements array. Every row is inflated fresh on each call, and the
 * convertView the list passes in is never reused.
 */
package com.minodex.techmax.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

import java.util.HashMap;

/* Adapter for the expandable main slide menu; groups and children differ
* depending on whether a user is logged in */

public class MainSlideMenuAdapter extends BaseExpandableListAdapter
{
	/**
	 * Source of the preferences, string resources and layout inflater used by every method.
	 */
	private Context mContext;
	/**
	 * Receives each child row built by getChildView and is overwritten on the next call; it is
	 * only returned from there.
	 */
	private View itemview;
	/**
	 * Child labels indexed as [group][child], fixed in the constructor. Logging in or out
	 * therefore only changes the child rows once a new adapter is created. getChild,
	 * getChildrenCount and getChildView all read straight from it.
	 */
	public final String[][] arrChildelements;

	/**
	 * Group index kept for callers through the getter and setter; nothing inside this adapter
	 * reads it.
	 */
	private int selectedGroup;

	public int getSelectedGroup()
	{
		return selectedGroup;
	}

	public void setSelectedGroup(int selectedGroup)
	{
		this.selectedGroup = selectedGroup;
	}
	
	/**
	 * Group labels, read only by getGroupView. Its length of 8 is what getGroupCount reports.
	 * Entries start null, so whatever callers store here becomes the visible label.
	 */
	public String[] arrGroupelements = new String[8];
	
	HashMap<String, String> checked = new HashMap<String, String>();
	
	public MainSlideMenuAdapter(Context c) {
		
		this.mContext = c;
		// A UserId above 0 counts as logged in; the default 0 means no user, which selects the
		// second table.
		int userId = AELUtil.getPreference(c, "UserId", 0);
		
		if(userId > 0){		
		// Logged-in table of eight groups. A group holding one empty string still reports one
		// child, so it expands to a single blank row.
		arrChildelements = new String[][]{
				   				new String[]{"user.example"},
				   				new String[]{""},
				   				new String[]{""},
				   				new String[]{""},
				   				new String[]{c.getResources().getString(R.string.childlist),c.getResources().getString(R.string.childshelf)},
				   				new String[]{c.getResources().getString(R.string.childTitle),c.getResources().getString(R.string.childAuthor),c.getResources().getString(R.string.childRecent)},
				   				new String[]{"Email","Phone"},								
								new String[]{""}
									
		};
		}
		else
		{
			// Logged-out table of seven groups, with the list/shelf pair at group 1 and the
			// title/author/recent trio at group 3.
			arrChildelements = new String[][]{   new String[]{"user.example"},
   				new String[]{c.getResources().getString(R.string.childlist),c.getResources().getString(R.string.childshelf)},
   				new String[]{""},
   				new String[]{c.getResources().getString(R.string.childTitle),c.getResources().getString(R.string.childAuthor),c.getResources().getString(R.string.childRecent)},
   				new String[]{""},
   				new String[]{""},
   				new String[]{" "},
			};
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return arrChildelements[groupPosition][childPosition];		
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions within the group. Because hasStableIds returns false, the
		// list does not rely on an id staying tied to one item.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new inflater lookup and a new row for every call; convertView is ignored.
		LayoutInflater infalInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemview = infalInflater.inflate(R.layout.view_child_row, null);

		TextView tvChildName = (TextView) itemview
				.findViewById(R.id.tvChildName);
		// The text view does not take clicks itself, so a tap reaches the list row and its
		// child-click handling.
		tvChildName.setClickable(false);
		tvChildName.setText(arrChildelements[groupPosition][childPosition]);
		
		ToggleButton rtlToggle = (ToggleButton) itemview.findViewById(R.id.rtlToggle);
		// The shared child-row layout carries a toggle that this menu never uses, so it is hidden
		// but keeps its space.
		rtlToggle.setVisibility(View.INVISIBLE);
		
		ImageView selectedTick = (ImageView) itemview.findViewById(R.id.ivSelectIcon);
		
		// Every tick starts hidden, so only setChildTickStatus can reveal it for the saved child.
		selectedTick.setVisibility(View.INVISIBLE);	
		
		setChildTickStatus(groupPosition, childPosition, selectedTick);
		
		return itemview;
	}

	@Override
	public int getChildrenCount(int groupPosition) {	
		
		return arrChildelements[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {			
		// Returns the position boxed as an Integer, not the label text.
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
		LayoutInflater infalInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A local row that shadows the field, so group rows never touch the stored child row.
		View itemview = infalInflater.inflate(R.layout.view_group_row, null);
		
		if (isExpanded) {
			// Only expanded groups get the dark background; collapsed rows keep the layout's own
			// background.
			itemview.setBackgroundColor(Color.parseColor("#252525"));
		}
		ImageView groupImage = (ImageView) itemview.findViewById(R.id.ivGroupIcon);
		ImageView ivGroupArrow = (ImageView) itemview.findViewById(R.id.ivGroupArrow);
		
		
		TextView tvGroupName = (TextView) itemview.findViewById(R.id.tvGroupName);	
		
		tvGroupName.setText(arrGroupelements[groupPosition]);
		
		// The arrow starts hidden, and only the switch cases for groups with sub-options make it
		// visible.
		ivGroupArrow.setVisibility(View.INVISIBLE);
		
		// Same logged-in test as the constructor, evaluated again on every group row.
		if(AELUtil.getPreference(mContext, "UserId", 0) > 0){
			switch (groupPosition) {
			case 0:
				groupImage.setImageResource(R.drawable.ic_user);
				break;
				
			case 1:
				groupImage.setImageResource(R.drawable.activation_code_icon);
				break;				
				
			case 2:
				groupImage.setImageResource(R.drawable.cart_icon_grey);
				break;
				
			case 3:
				groupImage.setImageResource(R.drawable.ic_update_books);				
				break;
				
			case 4:
				groupImage.setImageResource(R.drawable.thumbnail);
				// Groups 4, 5 and 6 hold multi-entry child lists in the logged-in table
				// (list/shelf, title/author/recent, Email/Phone), so they show the arrow.
				ivGroupArrow.setVisibility(View.VISIBLE);	 
				break;
			case 5:
				groupImage.setImageResource(R.drawable.ic_sort);	
				ivGroupArrow.setVisibility(View.VISIBLE);
				break;				
			case 6:
				groupImage.setImageResource(R.drawable.ic_feedback);				
				ivGroupArrow.setVisibility(View.VISIBLE);	
				break;
			case 7:
				groupImage.setImageResource(R.drawable.about_icon);
				break;
			
			}
		}else{
			// Logged-out icons. A position with no case keeps whatever image the layout defines.
			switch (groupPosition) {
			case 0:
				groupImage.setImageResource(R.drawable.ic_user);
				break;			
					
			case 1:
				
				groupImage.setImageResource(R.drawable.ic_library);
				ivGroupArrow.setVisibility(View.VISIBLE);
				break;	
				
			case 2:
				groupImage.setImageResource(R.drawable.add_books_icon);
				break;
			case 3:
				groupImage.setImageResource(R.drawable.thumbnail);				
				ivGroupArrow.setVisibility(View.VISIBLE);
				break;
			case 4:
				groupImage.setImageResource(R.drawable.ic_sort);
				ivGroupArrow.setVisibility(View.VISIBLE);
				break;
			case 5:
				groupImage.setImageResource(R.drawable.ic_file_type);
				ivGroupArrow.setVisibility(View.VISIBLE);
				break;	
			case 6:
				groupImage.setImageResource(R.drawable.ic_feedback);				
				break;
			case 7:
				groupImage.setImageResource(R.drawable.about_icon);
				break;
			case 8:
				groupImage.setImageResource(R.drawable.ic_logout);
				break;			
			}
		}
		
		// The arrow image is set even when the arrow is hidden: pointing down while expanded,
		// right while collapsed.
		if(isExpanded){
			ivGroupArrow.setImageResource(R.drawable.ic_arrow_down);									
		}else{
			ivGroupArrow.setImageResource(R.drawable.ic_arrow_right);						
		}	
		return itemview;
	}

	@Override
	public boolean hasStableIds() {	
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {	
		// Every child is selectable, including the blank single-entry rows.
		return true;
	}
	
	// Shows the tick on the child whose index is stored for this group
	private void setChildTickStatus(int groupPosition, int childPosition,
			ImageView childTickImage) {
		// Chooses which key table to use, from the same login test as the constructor.
		int userId = AELUtil.getPreference(mContext, "UserId", 0);
		if (userId > 0) {
				// Saved child index for this group, defaulting to 0, so the first child is ticked
				// when nothing has been stored. Example: logged in, group 5 with a saved value of
				// 2 shows the tick only on the third row (childRecent).
				int selectedChild = AELUtil.getSharedPrefrenceValue(mContext,
						Common.login_maingroup[groupPosition], 0);
				// Logs the key and value that were read, for every child row drawn.
				AELUtil.log("Main_Group_"
						+ Common.login_maingroup[groupPosition] + " : "
						+ selectedChild);

				if (selectedChild == childPosition) {
					childTickImage.setVisibility(View.VISIBLE);
				}
				
		} else {
			int selectedChild = AELUtil.getSharedPrefrenceValue(mContext,
					Common.nologin_maingroup[groupPosition], 0);
			AELUtil.log("Main_Group_" + Common.nologin_maingroup[groupPosition]
					+ " : " + selectedChild);
			if (selectedChild == childPosition) {
				childTickImage.setVisibility(View.VISIBLE);
			}			
		}
	}
}
