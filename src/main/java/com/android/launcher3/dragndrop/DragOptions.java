package com.android.launcher3.dragndrop;

/**
 * How a drag was started.
 */
public class DragOptions {

    /** Started from the keyboard or accessibility rather than by touch. */
    public boolean isAccessibleDrag = false;
}
