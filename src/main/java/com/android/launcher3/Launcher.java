package com.android.launcher3;

import android.app.Activity;

/**
 * The home screen.
 */
public class Launcher extends Activity {
}
