/*
 * Every loader shares one Picasso and one MemoryCache, so clearCache empties the cache for all of
 * them at once.
 */
package com.minodex.techmax.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.techmaxbooks.techmax.R;

/**
 * Loads book covers from their URLs into ImageViews in the background, through one memory cache
 * shared by every loader. no_book shows while a cover loads, and stays when it has no URL or fails.
 */
public class ImageLoader {
	private static final MemoryCache memoryCache = new MemoryCache();
	private static Picasso picasso;

	public ImageLoader(Context context) {
		// The lock lets only one Picasso be built, using the application context so it holds no
		// activity.
		synchronized (ImageLoader.class) {
			if (picasso == null)
				picasso = new Picasso.Builder(context.getApplicationContext()).memoryCache(memoryCache).build();
		}
	}

	/** fit: the cover is scaled down to the view's size instead of being decoded whole. */
	public void DisplayImage(String url, ImageView imageView, boolean fit) {
		RequestCreator request = picasso.load(TextUtils.isEmpty(url) ? null : url)
				.placeholder(R.drawable.no_book).error(R.drawable.no_book);
		// Picasso waits for the view's size before decoding a fitted request; centerInside keeps
		// the whole cover visible.
		if (fit)
			request.fit().centerInside();
		request.into(imageView);
	}

	public void clearCache() {
		memoryCache.clear();
	}
}
