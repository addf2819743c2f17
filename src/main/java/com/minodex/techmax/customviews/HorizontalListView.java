/*
 * Two numbers, first and offset, say where the strip starts; gestures change them and fill
 * rebuilds the visible children from them. A drag moves offset and refills at once. An adapter
 * change or setSelection marks the data changed and requests layout, and onLayout then drops every
 * child before filling.
 */
package com.minodex.techmax.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that keeps views only for the visible items. Dragging scrolls it,
 * a tap calls the item click listener, and setSelection scrolls the item to the left edge.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/** Adapter position of child 0, and the left edge of child 0 (never above 0 after a fill). */
	private int first, offset;
	/**
	 * Set by the observer and cleared in onLayout; while set, the next layout removes all children
	 * so each is rebuilt from the adapter's new data.
	 */
	private boolean dataChanged;
	private final GestureDetector gestureDetector;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouchEvent report the gesture as handled, so the
				// move and up events keep arriving.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so offset falls and items move
				// left; a 40-pixel drag left takes offset from 0 to -40.
				offset -= (int) distanceX;
				fill();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, first + i, adapter.getItemId(first + i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = newAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// A new adapter starts at its first item, and the observer call forces a full rebuild even
		// for a null adapter.
		first = 0;
		offset = 0;
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// A negative position becomes 0; a position past the end is pulled back to the last item
		// by fill.
		first = Math.max(0, position);
		offset = 0;
		observer.onChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (dataChanged) {
			removeAllViewsInLayout();
			dataChanged = false;
		}
		fill();
	}

	/** Drops children that left the view, adds the ones that came in, and places them all. */
	private void fill() {
		int count = adapter == null ? 0 : adapter.getCount();
		if (first >= count) {
			removeAllViewsInLayout();
			first = Math.max(0, count - 1);
			offset = 0;
		}
		// Leading children wholly left of the view are removed as offset and first move past them;
		// at least one child stays.
		while (getChildCount() > 1 && offset + getChildAt(0).getMeasuredWidth() <= 0) {
			offset += getChildAt(0).getMeasuredWidth();
			removeViewInLayout(getChildAt(0));
			first++;
		}
		while (offset > 0 && first > 0)
			offset -= add(--first, 0);
		// Once first is 0, offset is capped at 0 so the first item cannot be dragged away from the
		// left edge.
		offset = Math.min(0, offset);
		int right = offset;
		for (int i = 0; i < getChildCount(); i++)
			right += getChildAt(i).getMeasuredWidth();
		while (right < getWidth() && first + getChildCount() < count)
			right += add(first + getChildCount(), -1);
		// At the end of the list: move the items right so the last one ends at the right edge
		int gap = getWidth() - right;
		while (gap > 0 && (offset < 0 || first > 0)) {
			if (offset == 0)
				offset -= add(--first, 0);
			// Example: width 300, items 100 wide, first 3 of 5, offset 0. Right is 200 and gap
			// 100, so item 2 is added in front (offset -100). Then d is 100, which moves every
			// item right to fill 0 to 300.
			int d = Math.min(-offset, gap);
			offset += d;
			gap -= d;
			right += d;
		}
		while (getChildCount() > 1 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() >= getWidth()) {
			right -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		int x = offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		invalidate();
	}

	private int add(int position, int index) {
		View child = adapter.getView(position, null, this);
		LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addViewInLayout(child, index, params, true);
		// The width is left unconstrained so the child reports its natural width, and the height
		// is capped at the list's; fill adds up the measured widths.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		return child.getMeasuredWidth();
	}
}
