package com.android.launcher3;

import android.graphics.Rect;

/**
 * A view that keeps clear of the system bars by the given insets.
 */
public interface Insettable {

    void setInsets(Rect insets);
}
