// Stand-in for com.blahti.drag.DragController (drag-and-drop library): follows the touch that started
// a drag and hands each new position of the dragged view to the drop targets.
package com.blahti.drag;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;

public class DragController {

	public static final int DRAG_ACTION_MOVE = 0;

	private final ArrayList<DropTarget> targets = new ArrayList<DropTarget>();
	private DragListener listener;
	private DragSource source;
	private Object info;
	private View view;
	private float downX, downY;
	private int startLeft, startTop;

	public DragController(Context context) {
	}

	public void setDragListener(DragListener l) {
		listener = l;
	}

	public void addDropTarget(DropTarget target) {
		targets.add(target);
	}

	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		view = v;
		this.source = source;
		info = dragInfo;
		MyAbsoluteLayout.LayoutParams lp = (MyAbsoluteLayout.LayoutParams) v.getLayoutParams();
		startLeft = lp.x;
		startTop = lp.y;
		if (listener != null) listener.onDragStart(source, dragInfo, dragAction);
	}

	/** Called by the layer for each touch before its children see it; true once a drag is on. */
	boolean onInterceptTouchEvent(MotionEvent ev) {
		if (view == null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = ev.getRawX();
				downY = ev.getRawY();
			}
			return false;
		}
		return onTouchEvent(ev);
	}

	boolean onTouchEvent(MotionEvent ev) {
		if (view == null) return false;
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			int x = startLeft + Math.round(ev.getRawX() - downX), y = startTop + Math.round(ev.getRawY() - downY);
			// Every target gets onDrop on each move and on release. The library's controller finds
			// the target under the touch and calls onDrop on it once, on release.
			for (DropTarget t : targets) t.onDrop(source, x, y, info);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			view = null;
			if (listener != null) listener.onDragEnd();
		}
		return true;
	}
}
