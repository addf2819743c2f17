/*
 * Supplies list rows for the books of a category, showing a thumbnail, title, author, category,
 * university and price for each CategoryBookBean. The thumbnail is fetched through Picasso from an
 * encoded URL, with a bundled placeholder when the URL is empty.
 */
package com.minodex.techmax.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minodex.techmax.bean.CategoryBookBean;
import com.minodex.techmax.util.AELUtil;
import com.squareup.picasso.Picasso;
import com.techmaxbooks.techmax.R;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter{

	Context mContext;
	ArrayList<CategoryBookBean> beanList;
	/**
	 * These views are adapter fields rather than per-row holders, so after each getView call they
	 * point at the row built last.
	 */
	TextView txtViewTitle,txtViewAuthor,txtViewCategory,txtViewBookType,txtViewUniversity,txtViewPrice;
	ImageView imgViewLogo;
	public CategoryListAdapter(Context con,ArrayList<CategoryBookBean> bean){
		mContext = con;
		beanList=bean;
	}
	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not reused, so no holder or tag
		// is needed.
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_category_list_item, null, false);
		imgViewLogo = (ImageView)view.findViewById(R.id.imgViewLogo);
		txtViewTitle = (TextView) view.findViewById(R.id.txtViewTitle);
		txtViewAuthor = (TextView) view.findViewById(R.id.txtViewAuthor);
		txtViewCategory = (TextView) view.findViewById(R.id.txtViewCategory);
		txtViewUniversity = (TextView) view.findViewById(R.id.txtViewUniversity);
		txtViewPrice = (TextView) view.findViewById(R.id.txtViewPrice);

		String urlStr = beanList.get(position).getThumbnailURL();
        // A null URL skips image loading entirely and leaves the layout's own image, while an
        // empty one loads the no_thumbnail drawable.
        if (urlStr != null) {
            if (urlStr.length() > 0) {
                Picasso.with(mContext)
                        .load(AELUtil.encodeURL(urlStr)).into(imgViewLogo);
            } else {
                Picasso.with(mContext)
                        .load(R.drawable.no_thumbnail).into(imgViewLogo);
            }
        }
		txtViewAuthor.setText(beanList.get(position).getAuthor());
		txtViewCategory.setText("Category : "+beanList.get(position).getCategory());
		txtViewUniversity.setText("University : "+beanList.get(position).getUniversity());
		// Price and title get no label prefix, unlike category and university.
		txtViewPrice.setText(beanList.get(position).getPrice());
		txtViewTitle.setText(beanList.get(position).getBookName());
		
		
		return view;
	}
	
}
