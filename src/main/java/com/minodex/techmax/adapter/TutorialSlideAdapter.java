/*
 * Serves three tutorial images to a ViewPager, one inflated page per position. The page view
 * itself is the key object the pager tracks, which is why isViewFromObject and destroyItem can
 * work on that view directly.
 */
package com.minodex.techmax.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.techmaxbooks.techmax.R;

public class TutorialSlideAdapter extends PagerAdapter {
	private Context context;

	/**
	 * Drawable ids in page order; the array length is the page count.
	 */
	private int[] tutorialImages = new int[] {             
	    R.drawable.mobile1,
	    R.drawable.mobile2,
	    R.drawable.mobile3
	};

	public TutorialSlideAdapter(Context context){
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return tutorialImages.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		// The object is the view that instantiateItem returned, so it can be removed directly.
		container.removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated with attachToRoot false so it takes its layout params from the container, then
	    // added explicitly below; attaching here as well would add it twice.
	    View view = inflater.inflate(R.layout.tutorial_img, container, false);
	    ImageView imageView = (ImageView) view.findViewById(R.id.image_display);
	    imageView.setImageResource(tutorialImages[position]);
	    container.addView(view);
	    return view;
	}
}
