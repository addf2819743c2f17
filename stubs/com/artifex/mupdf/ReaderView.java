// Stand-in for MuPDF's ReaderView: shows the adapter's view for the displayed index, filling the
// view; a fling turns the page, pinching zooms the page (1x to 5x) and dragging then pans it. The
// subclass hooks are called as a page is set up, moved to, settled and unsettled.
package com.artifex.mupdf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public class ReaderView extends ViewGroup implements GestureDetector.OnGestureListener,
		ScaleGestureDetector.OnScaleGestureListener {

	private final GestureDetector gestures;
	private final ScaleGestureDetector scaling;
	private Adapter adapter;
	private int current;
	private View child;
	private int childIndex = -1;

	public ReaderView(Context context) {
		super(context);
		gestures = new GestureDetector(context, this);
		scaling = new ScaleGestureDetector(context, this);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		childIndex = -1;
		requestLayout();
	}

	public int getDisplayedViewIndex() {
		return current;
	}

	public void setDisplayedViewIndex(int i) {
		if (adapter == null || i < 0 || i >= adapter.getCount()) return;
		current = i;
		onMoveToChild(i);
		requestLayout();
	}

	/** Sets the shown page up again through onChildSetup. */
	public void resetupChildren() {
		if (child != null) onChildSetup(childIndex, child);
	}

	protected void onChildSetup(int i, View v) {
	}

	protected void onMoveToChild(int i) {
	}

	protected void onSettle(View v) {
	}

	protected void onUnsettle(View v) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter == null || adapter.getCount() == 0) return;
		// Only the current page's view is kept; MuPDF's ReaderView also lays out the neighbouring
		// pages so that they slide in during a fling.
		if (childIndex != current) {
			if (child != null) onUnsettle(child);
			View old = child;
			removeAllViewsInLayout();
			child = adapter.getView(current, old, this);
			childIndex = current;
			child.setScaleX(1);
			child.setScaleY(1);
			child.setTranslationX(0);
			child.setTranslationY(0);
			addViewInLayout(child, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			onChildSetup(current, child);
			onSettle(child);
		}
		child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
		child.layout(0, 0, r - l, b - t);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaling.onTouchEvent(event);
		if (!scaling.isInProgress()) gestures.onTouchEvent(event);
		return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (child == null || child.getScaleX() <= 1) return false;
		child.setTranslationX(child.getTranslationX() - distanceX);
		child.setTranslationY(child.getTranslationY() - distanceY);
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (child == null || child.getScaleX() > 1 || Math.abs(velocityX) < Math.abs(velocityY)) return false;
		setDisplayedViewIndex(current + (velocityX < 0 ? 1 : -1));
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (child != null) onUnsettle(child);
		return child != null;
	}

	public boolean onScale(ScaleGestureDetector detector) {
		float s = Math.max(1, Math.min(5, child.getScaleX() * detector.getScaleFactor()));
		child.setScaleX(s);
		child.setScaleY(s);
		if (s == 1) {
			child.setTranslationX(0);
			child.setTranslationY(0);
		}
		return true;
	}

	public void onScaleEnd(ScaleGestureDetector detector) {
		onSettle(child);
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}
}
