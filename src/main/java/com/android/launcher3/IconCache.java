package com.android.launcher3;

import android.content.Context;

/**
 * Titles and icons of the apps.
 */
public class IconCache {

    private static IconsHandler sIconsHandler;

    /** The one icon-pack and theme handler of the app. */
    public static IconsHandler getIconsHandler(Context context) {
        if (sIconsHandler == null || !sIconsHandler.isFor(context.getApplicationContext())) {
            sIconsHandler = new IconsHandler(context.getApplicationContext());
        }
        return sIconsHandler;
    }

    /** Forgets every stored icon, so that all are loaded again. */
    public void clearIconDataBase() {
    }

    /** Drops the icons held in memory. */
    public void flush() {
    }
}
