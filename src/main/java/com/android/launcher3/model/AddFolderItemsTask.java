/*
 * Reads stored groups of package names keyed by title and, for each group, turns the installed
 * apps that have no item in the data model yet into a desktop folder (two or more apps) or a lone
 * shortcut (exactly one app). execute builds and places these items while holding the data model
 * lock. findSpaceForItem maps desktop items per screen and asks findNextAvailableIconSpaceInScreen
 * for a vacant cell. Screens it creates are appended both to the loaded screen list, which
 * updateScreens then persists, and to addedScreens, which the scheduled callback passes to
 * bindAppsAdded along with the new items.
 */
package com.android.launcher3.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.util.LongSparseArray;
import android.util.Pair;

import com.android.launcher3.AllAppsList;
import com.android.launcher3.AppInfo;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.GridOccupancy;
import com.android.launcher3.util.ItemInfoMatcher;

import incredible.apps.launcher.android.weather.FolderDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AddFolderItemsTask extends BaseModelUpdateTask {

    @Override
    public void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps) {
        Context context = app.getContext();
        final ArrayList<ItemInfo> addedItemsFinal = new ArrayList<>();
        final ArrayList<Long> addedWorkspaceScreensFinal = new ArrayList<>();
        // Loaded before taking the lock; findSpaceForItem may append new screen ids to this list,
        // and updateScreens saves the result afterwards.
        ArrayList<Long> workspaceScreens = LauncherModel.loadWorkspaceScreensDb(context);
        synchronized (dataModel) {
            ArrayList<ItemInfo> itemsToAdd = new ArrayList<>();

            // Build a folder (or a single shortcut) for each stored group of apps not yet on the workspace
            HashMap<String, List<String>> folderApps = FolderDb.INSTANCE.getAllApps(context);
            // HashMap key order is unspecified, so the order in which groups are placed, and thus
            // which cells they take, is not tied to how they were stored.
            for (String key : folderApps.keySet()) {
                List<String> packageNameList = folderApps.get(key);
                List<ShortcutInfo> appShortcutInfoForFolder = new ArrayList<>();
                for (AppInfo appInfo : apps.data) {
                    if (packageNameList != null) {
                        // Matching is by package only, so a package with several launchable
                        // activities contributes one shortcut per activity.
                        if (packageNameList.contains(appInfo.componentName.getPackageName())) {
                            final HashSet<ComponentName> cns = new HashSet<>(1);
                            cns.add(appInfo.componentName);
                            ItemInfoMatcher matcher = ItemInfoMatcher.ofComponents(cns, appInfo.user);
                            // The matcher keeps items whose component and user both match, so an
                            // empty result means this app has no item in the data model; apps
                            // already placed are never duplicated into the new folder.
                            List<ItemInfo> items = matcher.filterItemInfos(dataModel.itemsIdMap);
                            if (items.isEmpty()) {
                                ShortcutInfo si = appInfo.makeShortcut();
                                appShortcutInfoForFolder.add(si);
                            }
                        }
                    }
                }
                // A group with two or more unplaced apps becomes a 1x1 desktop folder titled by
                // its key; one app becomes a plain shortcut; zero adds nothing.
                if(appShortcutInfoForFolder.size() > 1) {
                    FolderInfo folderInfo = new FolderInfo();
                    folderInfo.title = key;
                    folderInfo.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
                    folderInfo.spanX = 1;
                    folderInfo.spanY = 1;
                    for (ShortcutInfo si : appShortcutInfoForFolder) {
                        // Each shortcut is added to the folder's contents here; the contents are
                        // written to the database only after the folder itself has been placed.
                        folderInfo.add(si, true);
                    }
                    itemsToAdd.add(folderInfo);
                }else if(appShortcutInfoForFolder.size() == 1){
                    ShortcutInfo si = appShortcutInfoForFolder.get(0);
                    itemsToAdd.add(si);
                }
            }

            // Place each item at the first free cell and write it to the database
            for (ItemInfo item : itemsToAdd) {
                // Screen occupancy is rebuilt from the data model on every call.
                Pair<Long, int[]> coords = findSpaceForItem(app, dataModel,
                        workspaceScreens, addedWorkspaceScreensFinal, item.spanX, item.spanY);

                // Add the item to DB before adding to screen
                long container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
                final long screenId = coords.first;
                final int[] cordinates = coords.second;
                getModelWriter().addItemToDatabase(item, container, screenId,
                        cordinates[0], cordinates[1]);
                addedItemsFinal.add(item);

                if (item instanceof FolderInfo) {
                    FolderInfo folderInfo = (FolderInfo) item;
                    for (ItemInfo itemInfo : folderInfo.contents) {
                        // Contents use the folder's id as their container and are written after
                        // the folder, with the folder's screen and cell values.
                        getModelWriter().addItemToDatabase(itemInfo, folderInfo.id, screenId,
                                cordinates[0], cordinates[1]);
                    }
                }
            }
        }

        // Update the workspace screens
        updateScreens(context, workspaceScreens);

        if (!addedItemsFinal.isEmpty()) {
            scheduleCallbackTask(new LauncherModel.CallbackTask() {
                @Override
                public void execute(LauncherModel.Callbacks callbacks) {
                    final ArrayList<ItemInfo> addAnimated = new ArrayList<>();
                    final ArrayList<ItemInfo> addNotAnimated = new ArrayList<>();
                    if (!addedItemsFinal.isEmpty()) {
                        // Items on the same screen as the last placed item are bound with
                        // animation and the rest without; for screens 3, 3, 5 in placement order,
                        // only the third item is animated.
                        ItemInfo info = addedItemsFinal.get(addedItemsFinal.size() - 1);
                        long lastScreenId = info.screenId;
                        for (ItemInfo i : addedItemsFinal) {
                            if (i.screenId == lastScreenId) {
                                addAnimated.add(i);
                            } else {
                                addNotAnimated.add(i);
                            }
                        }
                    }
                    // addedWorkspaceScreensFinal holds only screens created during placement, so
                    // the callback can add those pages before binding the items.
                    callbacks.bindAppsAdded(addedWorkspaceScreensFinal, addNotAnimated, addAnimated);
                }
            });
        }
    }

    /**
     * Repeats the grouping step of execute and returns the built items without placing or saving
     * them.
     */
    private ArrayList<ItemInfo> loadFolder(LauncherAppState app, BgDataModel dataModel, AllAppsList apps){
        ArrayList<ItemInfo> itemsToAdd = new ArrayList<>();

        // Build a folder (or a single shortcut) for each stored group of apps not yet on the workspace
        Context context = app.getContext();
        HashMap<String, List<String>> folderApps = FolderDb.INSTANCE.getAllApps(context);
        for (String key : folderApps.keySet()) {
            List<String> packageNameList = folderApps.get(key);
            List<ShortcutInfo> appShortcutInfoForFolder = new ArrayList<>();
            for (AppInfo appInfo : apps.data) {
                if (packageNameList != null) {
                    if (packageNameList.contains(appInfo.componentName.getPackageName())) {
                        final HashSet<ComponentName> cns = new HashSet<>(1);
                        cns.add(appInfo.componentName);
                        ItemInfoMatcher matcher = ItemInfoMatcher.ofComponents(cns, appInfo.user);
                        List<ItemInfo> items = matcher.filterItemInfos(dataModel.itemsIdMap);
                        if (items.isEmpty()) {
                            ShortcutInfo si = appInfo.makeShortcut();
                            appShortcutInfoForFolder.add(si);
                        }
                    }
                }
            }
            if(appShortcutInfoForFolder.size() > 1) {
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.title = key;
                folderInfo.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
                folderInfo.spanX = 1;
                folderInfo.spanY = 1;
                for (ShortcutInfo si : appShortcutInfoForFolder) {
                    folderInfo.add(si, true);
                }
                itemsToAdd.add(folderInfo);
            }else if(appShortcutInfoForFolder.size() == 1){
                ShortcutInfo si = appShortcutInfoForFolder.get(0);
                itemsToAdd.add(si);
            }
        }

        // Both branches return the same list, so an empty result is returned like any other.
        if(itemsToAdd.isEmpty()){
            return itemsToAdd;
        }

        return itemsToAdd;
    }

    /**
     * Writes the given screen order through LauncherModel; protected so subclasses can change how
     * screens are persisted.
     */
    protected void updateScreens(Context context, ArrayList<Long> currentScreenIds) {
        LauncherModel.updateWorkspaceScreenOrder(context, currentScreenIds);
    }

    /**
     * A null intent is reported as existing, so callers treat it as nothing to add.
     */
    protected boolean shortcutExists(BgDataModel dataModel, Intent intent, UserHandle user) {
        if (intent == null) {
            return true;
        }

        final String packageName;
        final String compWithPkg;
        final String compWithoutPkg;
        if (intent.getComponent() != null) {
            packageName = intent.getComponent().getPackageName();

            // Compare against the intent both with and without its package set
            if (intent.getPackage() != null) {
                // Both forms are built so a stored shortcut matches whether or not its intent was
                // saved with the package set.
                compWithPkg = intent.toUri(0);
                compWithoutPkg = new Intent(intent).setPackage(null).toUri(0);
            } else {
                compWithPkg = new Intent(intent).setPackage(packageName).toUri(0);
                compWithoutPkg = intent.toUri(0);
            }
        } else {
            // Without a component there is no package to toggle, so both strings are the same URI
            // and packageName stays null, which rules out the promise-icon branch below.
            compWithPkg = intent.toUri(0);
            compWithoutPkg = intent.toUri(0);
            packageName = null;
        }

        boolean isLauncherAppTarget = Utilities.isLauncherAppTarget(intent);
        synchronized (dataModel) {
            for (ItemInfo item : dataModel.itemsIdMap) {
                if (item instanceof ShortcutInfo) {
                    ShortcutInfo info = (ShortcutInfo) item;
                    // Only shortcuts of the same user are compared; the copy protects the stored
                    // intent from the source-bounds change.
                    if (info.getIntent() != null && info.user.equals(user)) {
                        Intent copy = new Intent(info.getIntent());
                        // Do not compare source bounds for shortcut existence.
                        copy.setSourceBounds(intent.getSourceBounds());
                        String s = copy.toUri(0);
                        if (compWithPkg.equals(s) || compWithoutPkg.equals(s)) {
                            // A launcher app target also counts as existing when an auto-install
                            // promise icon already targets the same package, even though the URIs
                            // differ.
                            return true;
                        } else if (isLauncherAppTarget && info.isPromise()
                                && (info.hasStatusFlag(ShortcutInfo.FLAG_AUTOINSTALL_ICON)
                                && (info.getTargetComponent() != null && packageName != null
                                && packageName.equals(info.getTargetComponent().getPackageName())))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first workspace screen with an empty cell that can fit the given size, creating
     * one if necessary.
     */
    protected Pair<Long, int[]> findSpaceForItem(
            LauncherAppState app, BgDataModel dataModel, ArrayList<Long> workspaceScreens,
            ArrayList<Long> addedScreens, int spanX, int spanY) {
        // Screen id to the desktop items on that screen; items inside folders or the hotseat have
        // other containers and take no cells here.
        LongSparseArray<ArrayList<ItemInfo>> screenItems = new LongSparseArray<>();

        // Add desktop items to the screenItems hashmap
        synchronized (dataModel) {
            for (ItemInfo item : dataModel.itemsIdMap) {
                if (item.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                    ArrayList<ItemInfo> items = screenItems.get(item.screenId);
                    if (items == null) {
                        items = new ArrayList<>();
                        screenItems.put(item.screenId, items);
                    }
                    items.add(item);
                }
            }
        }

        // Find appropriate space for the item.
        long screenId = 0L;
        // Reused across screens; on success it holds the column and row of the vacant cell,
        // returned together with the screen id.
        int[] cordinates = new int[2];
        boolean found = false;

        // Try the screens in order, excluding the first screen unless there are none
        int screenCount = workspaceScreens.size();
        boolean workspaceEmpty = workspaceScreens.isEmpty();
        // With screens present, index 0 is skipped and the search starts at the second screen. For
        // [10, 11, 12] it tries 11 and then 12; for [10] neither step runs, so a new screen is
        // created and screen 10 is never used.
        int firstScreenIndex  = workspaceEmpty ? 0 : 1;
        if(firstScreenIndex < screenCount){
            screenId = workspaceScreens.get(firstScreenIndex);
            // screenItems.get returns null for a screen with no desktop items, which the helper
            // treats as an empty grid.
            found = findNextAvailableIconSpaceInScreen(app, screenItems.get(screenId), cordinates, spanX, spanY);
        }
        if(!found){
            for (int i = firstScreenIndex + 1; i < screenCount; i++) {
                screenId = workspaceScreens.get(i);
                if (findNextAvailableIconSpaceInScreen(app, screenItems.get(screenId), cordinates, spanX, spanY)) {
                    // We found a space for it
                    found = true;
                    break;
                }
            }
        }

        // If we still can't find space, create a new screen
        if (!found) {
            // Asks the launcher settings provider for a fresh screen id; it is appended to both
            // lists so the caller persists and binds the new page.
            screenId = LauncherSettings.Settings.call(app.getContext().getContentResolver(),
                    LauncherSettings.Settings.METHOD_NEW_SCREEN_ID)
                    .getLong(LauncherSettings.Settings.EXTRA_VALUE);
            workspaceScreens.add(screenId);
            addedScreens.add(screenId);
            // The new screen normally has no items, so this fails only when the span is larger
            // than the grid.
            if (!findNextAvailableIconSpaceInScreen(
                    app, screenItems.get(screenId), cordinates, spanX, spanY)) {
                throw new RuntimeException("Can't find space to add the item");
            }
        }
        return Pair.create(screenId, cordinates);
    }

    private boolean findNextAvailableIconSpaceInScreen(LauncherAppState app, ArrayList<ItemInfo> occupiedPos, int[] xy, int spanX, int spanY) {
        InvariantDeviceProfile inv = app.getInvariantDeviceProfile();
        // The grid size comes from the device profile's column and row counts, so the same item
        // can fit on one device and not on another.
        GridOccupancy occupied = new GridOccupancy(inv.numColumns, inv.numRows);
        if (occupiedPos != null) {
            for (ItemInfo r : occupiedPos) {
                // Each item on the screen marks the cells covered by its span; the search then
                // looks for a free block of spanX by spanY cells.
                occupied.markCells(r, true);
            }
        }
        return occupied.findVacantCell(xy, spanX, spanY);
    }
}
