/*
 * Stores launcher items in the provider database's favorites table and repeats each write in the
 * BgDataModel, so the in-memory model and the table match for items written here. Each row holds
 * the item's own columns plus its id and its user's profile serial number.
 */
package com.android.launcher3.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherProvider;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.compat.UserManagerCompat;

/**
 * Writes items to the favorites table and keeps the data model in step.
 */
public class ModelWriter {

    private final Context mContext;
    private final BgDataModel mBgDataModel;

    public ModelWriter(Context context, BgDataModel dataModel) {
        mContext = context;
        mBgDataModel = dataModel;
    }

    private SQLiteDatabase db() {
        return LauncherProvider.DatabaseHelper.getInstance(mContext).getWritableDatabase();
    }

    private ContentValues values(ItemInfo item) {
        ContentValues values = new ContentValues();
        // The item fills its own columns first, and _ID and PROFILE_ID are put afterwards, so
        // these two are always the values set here.
        item.onAddToDatabase(values);
        values.put(Favorites._ID, item.id);
        values.put(Favorites.PROFILE_ID,
                UserManagerCompat.getInstance(mContext).getSerialNumberForUser(item.user));
        return values;
    }

    /** Places the item and adds it to the database; an item without an id gets a new one. */
    public void addItemToDatabase(ItemInfo item, long container, long screenId,
            int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        // Only an item with NO_ID gets a fresh id from the database helper; an item that has an id
        // keeps it.
        if (item.id == ItemInfo.NO_ID) {
            item.id = LauncherProvider.DatabaseHelper.getInstance(mContext).generateNewItemId();
        }
        db().insert(Favorites.TABLE_NAME, null, values(item));
        mBgDataModel.addItem(item);
    }

    /** Removes the item, and a folder's contents with it. */
    public void deleteItemFromDatabase(ItemInfo item) {
        db().delete(Favorites.TABLE_NAME, Favorites._ID + " = ?",
                new String[]{Long.toString(item.id)});
        if (item instanceof FolderInfo) {
            // Each child in the folder's contents is deleted by id, one row at a time, and
            // BgDataModel.removeItem then drops the children from its id map as well.
            for (ShortcutInfo child : ((FolderInfo) item).contents) {
                db().delete(Favorites.TABLE_NAME, Favorites._ID + " = ?",
                        new String[]{Long.toString(child.id)});
            }
        }
        mBgDataModel.removeItem(item);
    }
}
