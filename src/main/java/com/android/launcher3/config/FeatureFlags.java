package com.android.launcher3.config;

import android.content.Context;

import com.android.launcher3.IPrefConstants;
import com.android.launcher3.Utilities;

/**
 * Switches of the launcher that the user chooses during setup and in the dock settings.
 */
public final class FeatureFlags {

    /** Stored true when the dock shows no all-apps button. */
    public static final String KEY_NO_ALL_APPS_ICON = "NO_ALL_APPS_ICON";

    private FeatureFlags() {
    }

    public static boolean NO_ALL_APPS_ICON(Context context) {
        return Utilities.getPrefs(context).getBoolean(KEY_NO_ALL_APPS_ICON, false);
    }

    /** Saves how the app drawer is opened: by the all-apps button, the arrow, or both. */
    public static void setNO_ALL_APPS_ICON(Context context, boolean allAppsIcon, boolean arrow) {
        Utilities.getPrefs(context).edit()
                .putBoolean(KEY_NO_ALL_APPS_ICON, !allAppsIcon)
                .putBoolean(IPrefConstants.KEY_PREF_HOTSEAT_SHOW_ARROW, arrow)
                .apply();
    }
}
