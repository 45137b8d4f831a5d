package com.android.launcher3.dynamicui;

import android.content.Context;

/**
 * The colours the launcher takes from the wallpaper. The search bar asks for it when it updates
 * its colours.
 */
public class WallpaperColorInfo {

    private static WallpaperColorInfo sInstance;

    public static WallpaperColorInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WallpaperColorInfo();
        }
        return sInstance;
    }
}
