package com.android.launcher3;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Icon packs and themes of the launcher.
 */
public class IconsHandler {

    /** Told how switching to another pack or theme goes. */
    public interface IApplyThemeCallback {
        Activity getActivity();

        void onLoadStart();

        void onLoading();

        void onLoadEnd();
    }

    private final Context mContext;

    public IconsHandler(Context context) {
        mContext = context;
    }

    /** Whether this user may set a wallpaper at all. */
    public static boolean isWallpaperAllowed(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        return wm.isWallpaperSupported() && wm.isSetWallpaperAllowed();
    }

    /** The current pack's icon for an app, or null where the pack has none. */
    public Drawable getIconFromHandler(Context context, LauncherActivityInfo info) {
        return null;
    }

    public String getCalendarPackage() {
        return null;
    }

    public boolean isCalendar(ComponentName componentName) {
        return false;
    }

    public boolean isCustomTheme() {
        return false;
    }

    public int getThemeColor(String key, int defaultColor) {
        return defaultColor;
    }

    public boolean getThemeBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }

    public Drawable getThemeDrawable(String key) {
        return null;
    }

    public Bitmap getWidgetTag(String key) {
        return null;
    }

    public void forceReloadPacks() {
    }

    public void forceClearReload() {
    }

    public void switchIconPacksThemes(IApplyThemeCallback callback, String packageName) {
    }
}
