package com.android.launcher3.dragndrop;

/**
 * How a drag was started.
 */
public class DragOptions {
}
