package com.minodex.techmax.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minodex.techmax.activity.EpubReaderActivity;
import com.minodex.techmax.bean.BookmarkBean;
import com.minodex.techmax.bean.TocBean;
import com.minodex.techmax.util.AELUtil;
import com.minodex.techmax.util.Common;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;

/**
 * Lists EPUB bookmarks, each row labelled from the table of contents and the bookmark's title.
 */
public class BookmarkAdapterEpub extends BaseAdapter{
	public Activity context;
	public LayoutInflater inflater;
	ArrayList<Object> itemList;
	
	public BookmarkAdapterEpub(Activity aContext, ArrayList<Object> aItemList){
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
			// Uses the EPUB row layout, which needs only the title view.
			convertView = inflater.inflate(R.layout.view_bookmark_epub_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.bookmarktitle);
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();
		
		BookmarkBean bean = (BookmarkBean)itemList.get(position);
		
		AELUtil.log("The Common TOC content value"+bean.getPagenumber()+"---"+bean.getTitlename());
		// The lookup key into Common.tocContents is the bookmark's page number (a page of the
		// fixed-layout reader is one TOC entry), or its chapter in the reflowable reader, whose
		// page numbers count within the chapter. Its key is joined to the title with " - ".
		int toc = context instanceof EpubReaderActivity ? bean.getChapterid() : bean.getPagenumber();
		holder.title.setText(((TocBean)Common.tocContents.get(toc)).getKey()+" - "+bean.getTitlename());
		
		return convertView;
	}
	
	public static class ViewHolder{
		
		TextView title;
	}
}
