/*
 * Supplies list rows for PDF bookmarks, where each bookmark is shown only as a localized "page"
 * word and its page number. Elements of the passed list are cast to BookmarkBean when drawn. Rows
 * are recycled through a ViewHolder stored in the view's tag.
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

import com.minodex.techmax.bean.BookmarkBean;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter{
	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;
	
	public BookmarkAdapter(Activity aContext, ArrayList<Object> aItemList){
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
		
		
		if(convertView == null){
			holder = new ViewHolder();
			// Only the title view of the shared bookmark row layout is looked up, because it
			// carries the whole label.
			convertView = inflater.inflate(R.layout.view_bookmark_pdf_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.bookmarktitle);
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		BookmarkBean bean = (BookmarkBean)itemList.get(position);
		
		holder.title.setText(context.getResources().getString(R.string.page)+" "+bean.getPagenumber());
		
		// Any language other than English right-aligns the label.
		if(!Common.lang.equals("en"))
		{
			holder.title.setGravity(Gravity.RIGHT);
		}
		
		return convertView;
	}
	
	public static class ViewHolder{
		
		TextView title;
		TextView dattime;
	}
}
