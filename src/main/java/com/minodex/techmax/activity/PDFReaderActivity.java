/*
 * Builds a VIEW intent on a local file from stored preferences before handing control to
 * MuPDFActivity. It also supplies the slide-menu adapter, its group highlighting and the sync
 * group's click handling.
 */
package com.minodex.techmax.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.BaseExpandableListAdapter;

import com.minodex.techmax.adapter.PDFReaderSlideMenuAdapter;
import com.minodex.techmax.db.ReaderDB;
import com.minodex.techmax.sideload.MuPDFActivity;
import com.minodex.techmax.util.AELUtil;

import com.techmaxbooks.techmax.R;

import java.io.File;
import java.util.Arrays;

/**
 * The PDF reader for books downloaded from the store: MuPDFActivity under this name, with
 * PDFReaderSlideMenuAdapter as its menu. It opens the file named by the pref "bookname" in the
 * book's extracted folder, keyed by the pref "bookid" and titled by "titlename".
 */
public class PDFReaderActivity extends MuPDFActivity {

	private PDFReaderSlideMenuAdapter menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SharedPreferences prefs = AELUtil.getSharedPrefrenceInstance(this);
		String bookid = prefs.getString("bookid", "");
		// The extracted path is looked up by the book id followed by the UserId preference
		// (default 0). The file name comes from "bookname".
		File pdf = new File(new ReaderDB().getExtractedPath(this, bookid + AELUtil.getPreference(this, "UserId", 0)),
				prefs.getString("bookname", ""));
		// Replaces the launching intent before super.onCreate runs, so the parent sees this file
		// URI and these extras rather than the original intent.
		setIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)).putExtra("bookid", bookid)
				.putExtra("bookname", prefs.getString("titlename", "")));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected BaseExpandableListAdapter menuAdapter(String[] groups) {
		menu = new PDFReaderSlideMenuAdapter(this);
		// For a cloud book the adapter has a fourth group, the annotation sync setting.
		menu.arrGroupelements = Arrays.copyOf(groups, menu.arrChildelements.length);
		if (menu.arrChildelements.length > groups.length)
			menu.arrGroupelements[groups.length] = getString(R.string.menuSyncAnnotation);
		return menu;
	}

	/** The sync group's child position is the SYNC_ANNOTATION value (0 auto, 1 manual, 2 never). */
	@Override
	protected boolean menuChildClick(int groupPosition, int childPosition) {
		// Only the fourth group, index 3, is handled here. Returning false leaves every other
		// click unhandled by this method.
		if (groupPosition != 3)
			return false;
		AELUtil.setPreference(this, "SYNC_ANNOTATION", childPosition);
		menu.notifyDataSetChanged();
		return true;
	}

	@Override
	protected void selectMenuGroup(int groupPosition) {
		menu.setSelectedGroup(groupPosition);
	}
}
