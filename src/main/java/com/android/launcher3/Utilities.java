package com.android.launcher3;

import android.content.Context;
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

    // Settings: what the settings screens show as current and what LeanDeviceAdmin writes.

    /** Metric units for the weather ("use_metric_unit"). */
    public static boolean getUnit(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.KEY_USE_METRIC_UNIT, true);
    }

    /** Whether the launcher is an active device admin (needed by double tap to lock). */
    public static boolean isDeviceAdminEnabled(Context context) {
        android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager)
                context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(new android.content.ComponentName(context, LeanDeviceAdmin.class));
    }

    /** The app drawer pages sideways ("pref_drawer_style"). */
    public static boolean isDrawerHorizontal(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.DRAWER_STYLE, false);
    }

    /** The search bar shows in the dock ("pref_show_qsb_in_dock", chosen at setup). */
    public static boolean showSearchInDock(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.SHOW_QSB_IN_DOCK, false);
    }

    /** The fingerprint may unlock the hidden apps ("pref_use_fingerprint"). */
    public static boolean useFingerPrint(Context context) {
        return getPrefs(context).getBoolean(IPrefConstants.KEY_USE_FINGER_PRINT, true);
    }

    /** Double tap to lock follows the device-admin state ("pref_double_tap_to_lock"). */
    public static void setDoubleTapToLockEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(IPrefConstants.DOUBLE_TAP_TO_LOCK, enabled).apply();
    }
}
