package com.android.launcher3.logging;

import android.os.SystemClock;

/**
 * Keeps when the user last started something in a container, such as a long press.
 */
public class UserEventDispatcher {

    private long mElapsedContainerMillis = SystemClock.uptimeMillis();

    public void resetElapsedContainerMillis() {
        mElapsedContainerMillis = SystemClock.uptimeMillis();
    }

    public long getElapsedContainerMillis() {
        return SystemClock.uptimeMillis() - mElapsedContainerMillis;
    }
}
