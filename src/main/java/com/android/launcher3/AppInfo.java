package com.android.launcher3;

import android.content.ComponentName;

/**
 * Stand-in of the launcher core's AppInfo (search area): only what search reads, until the
 * core's class is merged.
 */
public class AppInfo extends ItemInfo {
    public ComponentName componentName;
}
