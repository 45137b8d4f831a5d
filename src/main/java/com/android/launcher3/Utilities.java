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
}
