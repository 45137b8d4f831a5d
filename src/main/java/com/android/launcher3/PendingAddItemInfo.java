package com.android.launcher3;

/**
 * An item being added from a picker (a widget or shortcut provider) that is not placed yet.
 */
public class PendingAddItemInfo extends ItemInfo {
}
