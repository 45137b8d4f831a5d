package com.android.launcher3;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Static helpers of the launcher: platform levels and the two preference files.
 */
public final class Utilities {

    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean ATLEAST_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    /** The user's settings. */
    public static final String SHARED_PREFERENCES_KEY = "incredible.apps.launcher.android.prefs";
    /** What the launcher remembers about this device (setup done, permissions denied ...). */
    public static final String DEVICE_PREFERENCES_KEY = "incredible.apps.launcher.android.device.prefs";

    private Utilities() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDevicePrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                DEVICE_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /** The app drawer pages sideways (AppsPagedView) rather than scrolling down. */
    public static boolean isDrawerHorizontal(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.DRAWER_STYLE, false);
    }

    /** The search bar shows in the dock ("pref_show_qsb_in_dock", chosen at setup). */
    public static boolean showSearchInDock(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.SHOW_QSB_IN_DOCK, false);
    }

    /** Whether the long-press popup offers to customize an app's icon. */
    public static boolean isWorkspaceEditAllowed(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.KEY_WORKSPACE_EDIT, true);
    }

    public static void setDoubleTapToLockEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(IPrefConstants.DOUBLE_TAP_TO_LOCK, enabled).apply();
    }

    public static boolean isDoubleTapToLockEnabled(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.DOUBLE_TAP_TO_LOCK, false);
    }

    /** Whether the launcher is an active device admin, which locking the screen needs. */
    public static boolean isDeviceAdminEnabled(Context context) {
        DevicePolicyManager dpm =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(new ComponentName(context, LeanDeviceAdmin.class));
    }

    public static void setHomeEffect(Context context, String effect) {
        getPrefs(context).edit().putString(IPrefConstants.KEY_HOME_EFFECTS, effect).apply();
    }

    public static void setDrawerEffect(Context context, String effect) {
        getPrefs(context).edit().putString(IPrefConstants.KEY_DRAWER_EFFECTS, effect).apply();
    }

    public static String getHomeEffect(Context context) {
        return getPrefs(context).getString(IPrefConstants.KEY_HOME_EFFECTS, "none");
    }

    public static String getDrawerEffect(Context context) {
        return getPrefs(context).getString(IPrefConstants.KEY_DRAWER_EFFECTS, "none");
    }

    /** An intent that starts an app from the launcher: MAIN with LAUNCHER and a component. */
    public static boolean isLauncherAppTarget(Intent launchIntent) {
        return launchIntent != null
                && Intent.ACTION_MAIN.equals(launchIntent.getAction())
                && launchIntent.getComponent() != null
                && launchIntent.getCategories() != null
                && launchIntent.getCategories().size() == 1
                && launchIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && launchIntent.getData() == null;
    }

    /** Metric units for the weather ("use_metric_unit"). */
    public static boolean getUnit(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.KEY_USE_METRIC_UNIT, true);
    }

    /** The fingerprint may unlock the hidden apps ("pref_use_fingerprint"). */
    public static boolean useFingerPrint(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.KEY_USE_FINGER_PRINT, true);
    }

    /** The value held within [lowerBound, upperBound]. */
    public static int boundToRange(int value, int lowerBound, int upperBound) {
        return Math.max(lowerBound, Math.min(value, upperBound));
    }
}
