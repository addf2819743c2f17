// Stand-in for com.blahti.drag.DragSource (drag-and-drop library): marks the view a drag starts from.
package com.blahti.drag;

/**
 * Empty here; the library's DragSource declares methods such as allowDrag and onDropCompleted.
 */
public interface DragSource {
}
