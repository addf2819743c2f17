// Stand-in for com.blahti.drag.DragListener (drag-and-drop library): told when a drag starts and ends.
package com.blahti.drag;

public interface DragListener {
	void onDragStart(DragSource source, Object info, int dragAction);

	void onDragEnd();
}
