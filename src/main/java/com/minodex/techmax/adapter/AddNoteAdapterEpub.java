/*
 * Supplies list rows for notes in the EPUB reader, showing shortened note text over its chapter
 * name. It uses the same row layout and ViewHolder recycling as the PDF note list. Elements of the
 * shared list are cast to NotesBean when drawn, so the list must hold only notes.
 */
package com.minodex.techmax.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minodex.techmax.bean.NotesBean;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;

public class AddNoteAdapterEpub extends BaseAdapter{
	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;
	
	public AddNoteAdapterEpub(Activity aContext, ArrayList<Object> aItemList){
		this.context = aContext;
		itemList = aItemList;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_bookmark_pdf_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.bookmarktitle);
			// The bookmarktime view, held here as dattime, receives the chapter name rather than a
			// time.
			holder.dattime = (TextView)convertView.findViewById(R.id.bookmarktime);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		NotesBean bean = (NotesBean)itemList.get(position);
		
		// Same cut as the PDF note list: more than 20 characters shows the first 18 followed by
		// "..".
		if(bean.getNoted_text().length()>20){
			holder.title.setText(bean.getNoted_text().substring(0,18)+"..");
		}
		else{
			holder.title.setText(bean.getNoted_text());
		}
		// An empty chapter name falls back to the localized noTitle string, so the row still gets
		// a second line of text.
		if(bean.getChaptername().length()>0){
			holder.dattime.setText(bean.getChaptername());
		}
		else{
			holder.dattime.setText(context.getResources().getString(R.string.noTitle));
		}
		return convertView;
	}
	
	public static class ViewHolder{
		
		TextView title;
		TextView dattime;
	}
}
