package com.android.launcher3;

import android.graphics.Rect;

/**
 * A view that dragged items can be dropped on.
 */
public interface DropTarget {

    /** What is being dragged and from where. */
    class DragObject {
        public ItemInfo dragInfo;
        public DragSource dragSource;
        public int x;
        public int y;
        public boolean dragComplete;
    }

    boolean isDropEnabled();

    void onDragEnter(DragObject d);

    void onDragExit(DragObject d);

    void onDrop(DragObject d);

    /** The target's area in the drag layer. */
    void getHitRectRelativeToDragLayer(Rect outRect);
}
