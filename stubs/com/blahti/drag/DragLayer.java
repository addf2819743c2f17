// Stand-in for com.blahti.drag.DragLayer (drag-and-drop library): the layer whose children are dragged;
// it passes touches to its DragController and moves a dragged child to where it is dropped.
package com.blahti.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DragLayer extends MyAbsoluteLayout implements DragSource, DropTarget {

	private DragController controller;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return controller != null && controller.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return controller != null && controller.onTouchEvent(ev);
	}

	@Override
	public void onDrop(DragSource source, int x, int y, Object dragInfo) {
		if (!(dragInfo instanceof View) || ((View) dragInfo).getParent() != this) return;
		View v = (View) dragInfo;
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		lp.x = x;
		lp.y = y;
		v.setLayoutParams(lp);
	}
}
