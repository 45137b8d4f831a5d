package com.android.launcher3.logging;

/**
 * Where the launcher would log what the user starts; it logs nothing, so a new start such as a
 * long press keeps no time.
 */
public class UserEventDispatcher {

    public void resetElapsedContainerMillis() {
    }
}
