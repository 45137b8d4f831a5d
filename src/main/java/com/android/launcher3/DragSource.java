package com.android.launcher3;

import android.view.View;

/**
 * A view that items can be dragged from.
 */
public interface DragSource {

    /** Whether items dragged from here may be dropped on the Hide target. */
    boolean supportsHideAppDropTarget();

    void onDropCompleted(View target, DropTarget.DragObject d, boolean success);
}
