/*
 * Declares the contract a custom widget implements: a creation callback given its container view,
 * integer size and resize getters, display values, and visibility callbacks.
 */
package com.android.launcher3;

import android.content.Context;
import android.view.View;

public interface CustomAppWidget {

    void onCreate(Context context, View container);

    int getMinSpanX();
    int getMinSpanY();
    int getSpanX();
    int getSpanY();
    int getIcon();
    int getResizeMode();

    String getLabel();
    int getPreviewImage();
    int getWidgetLayout();

    void onVisible(Context context);
    void onHidden(Context context);
}
