/*
 * Only passes its Context and XML attributes to WebView, so layouts can declare it under its own
 * class name.
 */
package com.minodex.techmax.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the fixed-layout spread pages and thumbnails; its users need only WebView's API.
 */
public class CustomWebView extends WebView {
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
