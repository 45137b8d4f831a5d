package com.android.launcher3;

import android.content.ComponentName;

/**
 * An item being added from a picker (a widget or shortcut provider) that is not placed yet.
 */
public class PendingAddItemInfo extends ItemInfo {

    public ComponentName componentName;
}
