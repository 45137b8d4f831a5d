package com.android.launcher3;

import android.os.UserHandle;

/**
 * Stand-in of the launcher core's ItemInfo (search area): only what search reads, until the
 * core's class is merged.
 */
public class ItemInfo {
    public CharSequence title;
    public UserHandle user;
}
