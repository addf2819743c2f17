// Stand-in for com.blahti.drag.DropTarget (drag-and-drop library): takes the dragged view to (x, y),
// its new top-left in the target, as it is dragged and when it is dropped.
package com.blahti.drag;

public interface DropTarget {
	/**
	 * Only onDrop is kept; the library's DropTarget also has enter, over and exit callbacks.
	 */
	void onDrop(DragSource source, int x, int y, Object dragInfo);
}
