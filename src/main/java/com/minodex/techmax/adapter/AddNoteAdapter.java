/*
 * Supplies list rows for saved notes, each showing shortened note text over a localized "page"
 * label and page number. The list is held by reference, and its elements are cast to NotesBean
 * only when drawn, so any other element type fails at display time. Rows are recycled through a
 * ViewHolder kept in the view's tag, and both texts are right-aligned when the app language is not
 * English.
 */
package com.minodex.techmax.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minodex.techmax.bean.NotesBean;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;

public class AddNoteAdapter extends BaseAdapter{
	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;
	
	public AddNoteAdapter(Activity aContext, ArrayList<Object> aItemList){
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
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its two TextViews looked up only on first use; recycled rows get
		// them back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_bookmark_pdf_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.bookmarktitle);
			holder.pageLabel = (TextView)convertView.findViewById(R.id.bookmarktime);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		NotesBean bean = (NotesBean)itemList.get(position);
		
		// Texts over 20 characters keep their first 18 plus "..", so a 25-character note shows as
		// 20 characters, while one of exactly 20 is shown whole.
		if(bean.getNoted_text().length()>20){
			holder.title.setText(bean.getNoted_text().substring(0,18)+"..");
		}
		else{
			holder.title.setText(bean.getNoted_text());
		}
		
		if(!Common.lang.equals("en"))
		{
			holder.title.setGravity(Gravity.RIGHT);
			holder.pageLabel.setGravity(Gravity.RIGHT);
		}
		
		holder.pageLabel.setText(context.getResources().getString(R.string.page)+" "+bean.getPagenumber());
		
		
		return convertView;
	}
	
	public static class ViewHolder{
		
		TextView title;
		TextView pageLabel;
	}
}
