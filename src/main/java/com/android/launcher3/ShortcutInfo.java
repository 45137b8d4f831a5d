package com.android.launcher3;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An app shortcut on the desktop, in the dock or in a folder.
 */
public class ShortcutInfo extends ItemInfo {

    /** The app is being installed by the market and the icon stands for it meanwhile. */
    public static final int FLAG_AUTOINSTALL_ICON = 2;
    public static final int FLAG_RESTORED_ICON = 1;

    public Intent intent;
    public Bitmap iconBitmap;
    public int status;

    public ShortcutInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT;
    }

    public ShortcutInfo(AppInfo info) {
        this();
        title = info.title;
        intent = new Intent(info.intent);
        iconBitmap = info.iconBitmap;
        user = info.user;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public boolean hasStatusFlag(int flag) {
        return (status & flag) != 0;
    }

    public final boolean isPromise() {
        return hasStatusFlag(FLAG_RESTORED_ICON | FLAG_AUTOINSTALL_ICON);
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put(LauncherSettings.Favorites.INTENT, intent == null ? null : intent.toUri(0));
        values.put(LauncherSettings.Favorites.RESTORED, status);
    }
}
