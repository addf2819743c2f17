// Stand-in for MuPDF's OutlineActivity: lists the items OutlineActivityData holds, indented by depth;
// a tap ends it with the item's zero-based page as the result code, and Back with -1 (no move).
package com.artifex.mupdf;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OutlineActivity extends ListActivity {

	private OutlineItem[] items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = OutlineActivityData.get().items;
		String[] titles = new String[items.length];
		for (int i = 0; i < items.length; i++)
			titles[i] = "    ".repeat(items[i].level) + items[i].title;
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		setResult(-1);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setResult(items[position].page);
		finish();
	}
}
