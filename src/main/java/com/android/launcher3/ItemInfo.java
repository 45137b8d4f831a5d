package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/**
 * Something the launcher shows: where it sits (container, screen, cell, span) and for which user.
 */
public class ItemInfo {

    public static final int NO_ID = -1;

    public long id = NO_ID;
    /** One of LauncherSettings.Favorites.ITEM_TYPE_*; 0 while the type is not set. */
    public int itemType;
    /** CONTAINER_DESKTOP, CONTAINER_HOTSEAT or the id of the folder holding the item. */
    public long container = NO_ID;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    /** Position inside a folder or the dock. */
    public int rank = 0;
    public CharSequence title;
    public UserHandle user;

    public ItemInfo() {
        user = Process.myUserHandle();
    }

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    /** The columns of the favorites table that every item has. */
    public void onAddToDatabase(ContentValues values) {
        values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
        values.put(LauncherSettings.Favorites.CONTAINER, container);
        values.put(LauncherSettings.Favorites.SCREEN, screenId);
        values.put(LauncherSettings.Favorites.CELLX, cellX);
        values.put(LauncherSettings.Favorites.CELLY, cellY);
        values.put(LauncherSettings.Favorites.SPANX, spanX);
        values.put(LauncherSettings.Favorites.SPANY, spanY);
        values.put(LauncherSettings.Favorites.RANK, rank);
        values.put(LauncherSettings.Favorites.TITLE, title == null ? null : title.toString());
    }
}
