package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

/**
 * Where the icon cache takes app icons from: here the apps' own icons.
 */
public class IconProvider {

    public Drawable getIcon(LauncherActivityInfo info, int iconDpi, boolean flattenDrawable) {
        return info.getIcon(iconDpi);
    }

    /** Whether the app's icon shows the date and so changes every day. */
    public boolean isCalendarApp(ComponentName componentName) {
        return false;
    }

    /** Called when the date or time changed. */
    public void update(Context context) {
    }
}
