package com.android.launcher3.dynamicui;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;

/**
 * The main colour of the current wallpaper, for views that tint themselves after it.
 */
public class WallpaperColorInfo {

    private static WallpaperColorInfo sInstance;

    private final WallpaperManager mWallpaperManager;

    public static synchronized WallpaperColorInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WallpaperColorInfo(context.getApplicationContext());
        }
        return sInstance;
    }

    private WallpaperColorInfo(Context context) {
        mWallpaperManager = WallpaperManager.getInstance(context);
    }

    public int getMainColor() {
        WallpaperColors colors = mWallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        return colors == null ? Color.DKGRAY : colors.getPrimaryColor().toArgb();
    }
}
