// Stand-in for the SlideHolder side-menu view (com.agimind.widget): child 0 is the menu, child 1 the
// content; when opened the content slides aside by the menu's width and uncovers the menu.
package com.agimind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideHolder extends FrameLayout {

	private int direction = 1; // 1: menu on the left, -1: menu on the right
	private boolean opened;

	public SlideHolder(Context context) {
		super(context);
	}

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDirection(int direction) {
		this.direction = direction;
		requestLayout();
	}

	public boolean isOpened() {
		return opened;
	}

	public void open() {
		opened = true;
		requestLayout();
	}

	public void close() {
		opened = false;
		requestLayout();
	}

	public void toggle() {
		if (opened) close(); else open();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() < 2) return;
		View menu = getChildAt(0), content = getChildAt(1);
		int w = menu.getMeasuredWidth(), left = direction == 1 ? 0 : r - l - w;
		menu.layout(left, 0, left + w, menu.getMeasuredHeight());
		menu.setVisibility(opened ? VISIBLE : INVISIBLE);
		// The content jumps straight to its place on the next layout, unlike the real SlideHolder,
		// which animates the slide.
		content.setTranslationX(opened ? direction * w : 0);
	}
}
