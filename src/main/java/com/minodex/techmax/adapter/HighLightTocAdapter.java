/*
 * Adapts a list of highlights to single-TextView rows from the platform's simple_list_item_1
 * layout. Each row's text, background colour and id all come from its HighLightBean.
 */
package com.minodex.techmax.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minodex.techmax.bean.HighLightBean;

import java.util.ArrayList;

/**
 * Lists a book's highlights and notes for the contents dialog: each row shows the marked text, a
 * note's text under it, on the colour it was marked with.
 */
public class HighLightTocAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<HighLightBean> items;

	public HighLightTocAdapter(Context context, ArrayList<HighLightBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the highlight's high_id as the row id instead of the position.
		return items.get(position).getHigh_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. The cast relies on the layout's root being a
		// TextView, which holds for simple_list_item_1.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		HighLightBean bean = items.get(position);
		String text = "\"" + bean.getSelectedtext() + "\"";
		// Only NOTE appends the note text. NOTENIGHT rows show just the quoted selection.
		if (bean.getType() == HighLightBean.HighLightType.NOTE) {
			text += "\n" + bean.getNotetext();
		}
		row.setText(text);
		row.setTextColor(Color.BLACK);
		int color = Color.parseColor("#f2e265"); // the default highlight yellow
		try {
			// A malformed string makes parseColor throw IllegalArgumentException, and a null
			// string fails inside it. Both are RuntimeExceptions, so either way the yellow stays.
			color = Color.parseColor(bean.getcolorOption());
		} catch (RuntimeException e) {
			// no colour stored: the default
		}
		row.setBackgroundColor(color);
		return row;
	}
}
