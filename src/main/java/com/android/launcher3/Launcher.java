package com.android.launcher3;

import android.app.Activity;

/**
 * The home screen.
 */
public class Launcher extends Activity {

    /** Restarts the home screen, which then loads everything again. */
    public static void requestRestart() {
    }
}
