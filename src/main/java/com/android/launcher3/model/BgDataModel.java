package com.android.launcher3.model;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.util.LongArrayMap;

import java.util.ArrayList;

/**
 * What the model holds of the launcher's database: every item by id, the items on the desktop and
 * in the dock, the folders and the order of the screens.
 */
public class BgDataModel {

    /** Every item, also those in folders. */
    public final LongArrayMap<ItemInfo> itemsIdMap = new LongArrayMap<>();
    /** The items directly on the desktop or in the dock. */
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    public final LongArrayMap<FolderInfo> folders = new LongArrayMap<>();
    public final ArrayList<Long> workspaceScreens = new ArrayList<>();

    public synchronized void clear() {
        itemsIdMap.clear();
        workspaceItems.clear();
        folders.clear();
        workspaceScreens.clear();
    }

    public synchronized void addItem(ItemInfo item) {
        itemsIdMap.put(item.id, item);
        if (item instanceof FolderInfo) {
            folders.put(item.id, (FolderInfo) item);
        }
        if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP
                || item.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT) {
            if (!workspaceItems.contains(item)) {
                workspaceItems.add(item);
            }
        } else if (item instanceof ShortcutInfo) {
            FolderInfo folder = folders.get(item.container);
            if (folder != null && !folder.contents.contains(item)) {
                folder.contents.add((ShortcutInfo) item);
            }
        }
    }

    public synchronized void removeItem(ItemInfo item) {
        itemsIdMap.remove(item.id);
        workspaceItems.remove(item);
        if (item instanceof FolderInfo) {
            folders.remove(item.id);
            for (ShortcutInfo child : ((FolderInfo) item).contents) {
                itemsIdMap.remove(child.id);
            }
        } else {
            FolderInfo folder = folders.get(item.container);
            if (folder != null) {
                folder.contents.remove(item);
            }
        }
    }
}
