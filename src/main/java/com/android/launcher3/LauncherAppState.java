package com.android.launcher3;

import android.content.Context;

/**
 * What the launcher keeps for as long as the app runs: the grid, the icon cache and the model.
 */
public class LauncherAppState {

    private static LauncherAppState INSTANCE;

    private final Context mContext;
    private InvariantDeviceProfile mInvariantDeviceProfile;
    private final IconProvider mIconProvider;
    private final IconCache mIconCache;
    private final LauncherModel mModel;

    public static LauncherAppState getInstance(Context context) {
        // A new application (as in a fresh process) gets a new state.
        if (INSTANCE == null || INSTANCE.mContext != context.getApplicationContext()) {
            if (INSTANCE != null) INSTANCE.mIconCache.close();
            INSTANCE = new LauncherAppState(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public static LauncherAppState getInstanceNoCreate() {
        return INSTANCE;
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        mIconProvider = new ThemeIconProvider(context);
        mIconCache = new IconCache(context, mInvariantDeviceProfile, mIconProvider);
        mModel = new LauncherModel(this, mIconCache, new StringSetAppFilter());
    }

    public Context getContext() {
        return mContext;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public IconProvider getIconProvider() {
        return mIconProvider;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    /** Binds the model to the launcher that just started. */
    LauncherModel setLauncher(Launcher launcher) {
        mModel.initialize(launcher);
        return mModel;
    }

    /** Reads the settings again and loads everything anew on the next start. */
    void reload() {
        mInvariantDeviceProfile = new InvariantDeviceProfile(mContext);
        mIconCache.flush();
        mModel.forceReload();
    }
}
