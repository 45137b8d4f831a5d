package com.android.launcher3;

import java.util.ArrayList;

/**
 * A folder: a titled group of shortcuts.
 */
public class FolderInfo extends ItemInfo {

    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();

    public FolderInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_FOLDER;
    }

    /** Adds an app; the rank is its place in the folder. */
    public void add(ShortcutInfo item, boolean animate) {
        item.rank = contents.size();
        contents.add(item);
    }
}
