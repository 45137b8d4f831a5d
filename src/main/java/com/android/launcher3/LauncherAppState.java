package com.android.launcher3;

import android.content.Context;

/**
 * What the launcher keeps for as long as the app runs: the model and the icon cache.
 */
public class LauncherAppState {

    private static LauncherAppState INSTANCE;

    private final Context mContext;
    private final IconCache mIconCache;

    public static LauncherAppState getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public static LauncherAppState getInstanceNoCreate() {
        return INSTANCE;
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mIconCache = new IconCache();
    }

    public Context getContext() {
        return mContext;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }
}
