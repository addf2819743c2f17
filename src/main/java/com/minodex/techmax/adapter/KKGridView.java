/*
 * A GridView with only the XML-inflation constructor, so it can be inflated from a layout but not
 * built from code with a Context alone.
 */
package com.minodex.techmax.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The library's book-shelf grid (gridView1 in the main layout). */
public class KKGridView extends GridView {

	public KKGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
