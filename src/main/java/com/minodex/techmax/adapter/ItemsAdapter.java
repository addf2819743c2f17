/*
 * Lets ArrayAdapter build each title row, then looks up the entry at the same position in the
 * shared Common.tocContents. If that entry's link is in mediaUrls, a note sign is appended.
 */
package com.minodex.techmax.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.util.Common;

import java.util.ArrayList;

/**
 * Lists the chapter titles of the table of contents in the given row layout (a TextView). A
 * chapter that has a media overlay (its link is in mediaUrls; the titles follow
 * Common.tocContents) is marked with a note sign.
 */
public class ItemsAdapter extends ArrayAdapter<String> {

	private final ArrayList<String> mediaUrls;

	public ItemsAdapter(Context context, int rowLayout, ArrayList<String> names, ArrayList<String> mediaUrls) {
		super(context, rowLayout, names);
		this.mediaUrls = mediaUrls;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		// Rows past the end of tocContents stay plain, and so does every row when there are no
		// media links.
		if (!mediaUrls.isEmpty() && position < Common.tocContents.size()) {
			// Drops any fragment before matching, e.g. "ch1.xhtml#sec2" becomes "ch1.xhtml".
			String link = ((TocBean) Common.tocContents.get(position)).getValue().split("#")[0];
			if (mediaUrls.contains(link)) {
				row.append(" \u266A");
			}
		}
		return row;
	}
}
