package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;

/**
 * Decides which apps all apps lists.
 */
public interface AppFilter {

    boolean shouldShowApp(String packageName, Context context);

    boolean shouldShowComponent(ComponentName componentName, Context context);
}
