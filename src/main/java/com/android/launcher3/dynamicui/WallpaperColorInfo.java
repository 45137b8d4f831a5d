package com.android.launcher3.dynamicui;

import android.content.Context;

/**
 * The wallpaper's colours, handed to views that tint themselves after them; one for the app.
 */
public class WallpaperColorInfo {

    private static WallpaperColorInfo sInstance;

    public static synchronized WallpaperColorInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WallpaperColorInfo();
        }
        return sInstance;
    }
}
