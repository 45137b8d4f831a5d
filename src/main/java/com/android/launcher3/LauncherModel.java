/*
 * Keeps the launcher's in-memory model and pushes it to the launcher. It reads the desktop screens
 * and favorites from the database and lists every launchable activity for each user profile
 * through LauncherApps. It hands copies of these lists to a weakly held Callbacks in a fixed bind
 * order. mModelLoaded, the data model and the app list are shared by loading, package events, icon
 * updates and removals, and forceReload clears all of them. initialize must run before
 * startLoader, or the binds find no launcher and are skipped. Database writes go through the
 * ModelWriter, and screen order goes straight to the screens table.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.util.Log;
import android.util.Pair;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.LauncherSettings.WorkspaceScreens;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.config.FeatureFlags;
import com.android.launcher3.model.AddFolderItemsTask;
import com.android.launcher3.model.BaseModelUpdateTask;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.ModelWriter;
import com.android.launcher3.util.ItemInfoMatcher;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.search.utils.DataHandler;
import incredible.apps.launcher.android.utils.ShortcutUtils;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Loads the apps and the launcher's database and binds them to the launcher. The model works on
 * the main thread.
 */
public class LauncherModel {

    private static final String TAG = "LauncherModel";

    /** What the launcher does with the model's data. */
    public interface Callbacks {
        /**
         * bindAll calls this first, then bindScreens, bindItems and bindAllApplications, and ends
         * with finishBindingItems.
         */
        void startBinding();

        /**
         * Receives a copy of the screen ids, ordered as the screens table's rank orders them.
         */
        void bindScreens(ArrayList<Long> orderedScreenIds);

        void bindItems(List<ItemInfo> items);

        void bindAllApplications(ArrayList<AppInfo> apps);

        /**
         * addToDesktop passes the screens it created, an empty not-animated list, and the new
         * shortcuts as the animated list.
         */
        void bindAppsAdded(ArrayList<Long> newScreens, ArrayList<ItemInfo> addNotAnimated,
                ArrayList<ItemInfo> addAnimated);

        void finishBindingItems();
    }

    /** A piece of work for the launcher, run on the main thread. */
    public interface CallbackTask {
        /**
         * Runs on the main looper, and only if the launcher is still reachable when the posted
         * runnable runs.
         */
        void execute(Callbacks callbacks);
    }

    private final LauncherAppState mApp;
    private final AllAppsList mBgAllAppsList;
    /**
     * Shared with the ModelWriter built in the constructor and with every task passed to
     * enqueueModelUpdateTask.
     */
    private final BgDataModel mBgDataModel = new BgDataModel();
    private final ModelWriter mWriter;
    /**
     * Bound to the main looper, so both the posted callback tasks and the package events
     * registered with it arrive on the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * A weak reference does not keep the launcher from being collected, so every use goes through
     * getCallback and checks for null.
     */
    private WeakReference<Callbacks> mCallbacks;
    /**
     * Set at the end of the first load in startLoader and cleared by forceReload;
     * onPackageIconsUpdated rebinds only while it is true.
     */
    private boolean mModelLoaded;

    /** The apps installed, removed and changed while the model is loaded. */
    private final LauncherApps.Callback mPackageCallback = new LauncherApps.Callback() {
        @Override
        public void onPackageAdded(String packageName, UserHandle user) {
            addPackage(packageName, user);
        }

        @Override
        public void onPackageRemoved(String packageName, UserHandle user) {
            removePackage(packageName, user);
        }

        @Override
        public void onPackageChanged(String packageName, UserHandle user) {
            // Only the icon cache and the search are refreshed here; the model is not rebound.
            mApp.getIconCache().updateIconsForPkg(packageName, user, false);
            reloadSearchApps();
        }

        // Packages becoming available or unavailable leave the model as it is.
        @Override
        public void onPackagesAvailable(String[] packageNames, UserHandle user,
                boolean replacing) {
        }

        @Override
        public void onPackagesUnavailable(String[] packageNames, UserHandle user,
                boolean replacing) {
        }
    };

    /**
     * LauncherAppState sets its context before building the model, so app.getContext() is already
     * valid here.
     */
    LauncherModel(LauncherAppState app, IconCache iconCache, AppFilter appFilter) {
        mApp = app;
        mBgAllAppsList = new AllAppsList(app.getContext(), iconCache, appFilter);
        mWriter = new ModelWriter(app.getContext(), mBgDataModel);
    }

    /**
     * Replaces any earlier launcher; LauncherAppState.setLauncher calls this for each launcher
     * that starts.
     */
    public void initialize(Callbacks callbacks) {
        mCallbacks = new WeakReference<>(callbacks);
    }

    /**
     * Null when initialize was never called or the launcher has been collected.
     */
    public Callbacks getCallback() {
        return mCallbacks != null ? mCallbacks.get() : null;
    }

    public AllAppsList getAllAppList() {
        return mBgAllAppsList;
    }

    public BgDataModel getBgDataModel() {
        return mBgDataModel;
    }

    public ModelWriter getWriter() {
        return mWriter;
    }

    public boolean isModelLoaded() {
        return mModelLoaded;
    }

    /** Loads what is not loaded yet and binds everything to the launcher. */
    public void startLoader() {
        // The workspace is read before the apps, but loadDefaultHotseat runs only after
        // loadAllApps, because it looks the default intents up in the app list.
        if (!mModelLoaded) {
            boolean newDatabase = loadWorkspace();
            loadAllApps();
            mModelLoaded = true;
            // Registered once per load; forceReload unregisters it, so loading again after
            // forceReload does not register it twice.
            launcherApps().registerCallback(mPackageCallback, mUiHandler);
            if (newDatabase) {
                loadDefaultHotseat();
            }
            bindAll();
            // Runs at once, after the first bind, because enqueueModelUpdateTask does not defer.
            enqueueModelUpdateTask(new AddFolderItemsTask());
        } else {
            // Already loaded, so the same lists are bound again without reading the database.
            bindAll();
        }
    }

    /** Forgets what was loaded, so that the next start loads it all again. */
    public void forceReload() {
        launcherApps().unregisterCallback(mPackageCallback);
        mModelLoaded = false;
        mBgDataModel.clear();
        mBgAllAppsList.clear();
    }

    /**
     * Nothing is queued: init hands the task the app state, this model, the data model and the app
     * list, and the task runs at once on the calling thread.
     */
    public void enqueueModelUpdateTask(BaseModelUpdateTask task) {
        task.init(mApp, this, mBgDataModel, mBgAllAppsList);
        task.run();
    }

    public void scheduleCallbackTask(final CallbackTask task) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The launcher is looked up when the runnable runs, not when it is posted; if it
                // is gone by then, the task is dropped without running.
                Callbacks callbacks = getCallback();
                if (callbacks != null) {
                    task.execute(callbacks);
                }
            }
        });
    }

    private void bindAll() {
        Callbacks callbacks = getCallback();
        if (callbacks == null) return;
        callbacks.startBinding();
        // Each list is copied, so the launcher gets lists of its own rather than the model's.
        callbacks.bindScreens(new ArrayList<>(mBgDataModel.workspaceScreens));
        callbacks.bindItems(new ArrayList<>(mBgDataModel.workspaceItems));
        callbacks.bindAllApplications(new ArrayList<>(mBgAllAppsList.data));
        callbacks.finishBindingItems();
    }

    private LauncherApps launcherApps() {
        return (LauncherApps) mApp.getContext().getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    private void loadAllApps() {
        // Cleared first, so loading again does not add every app a second time.
        mBgAllAppsList.clear();
        for (UserHandle user : UserManagerCompat.getInstance(mApp.getContext()).getUserProfiles()) {
            // A null package asks for the launchable activities of all packages for this user.
            for (LauncherActivityInfo info : launcherApps().getActivityList(null, user)) {
                mBgAllAppsList.add(new AppInfo(info, user), info);
            }
        }
    }

    /** Reads the database; true when it was empty, i.e. on the launcher's first start. */
    private boolean loadWorkspace() {
        Context context = mApp.getContext();
        // Reads the screens table first; if it is empty, this is a new database.
        mBgDataModel.clear();
        ArrayList<Long> screens = loadWorkspaceScreensDb(context);
        boolean newDatabase = screens.isEmpty();
        if (newDatabase) {
            // The first screen is kept for the clock widget; apps go to the screens after it.
            screens.add(0L);
            updateWorkspaceScreenOrder(context, screens);
        }
        mBgDataModel.workspaceScreens.addAll(screens);

        UserManagerCompat um = UserManagerCompat.getInstance(context);
        IconCache iconCache = mApp.getIconCache();
        ArrayList<ItemInfo> children = new ArrayList<>();
        SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(context).getReadableDatabase();
        // Rows come back sorted by rank.
        try (Cursor c = db.query(Favorites.TABLE_NAME, null, null, null, null, null,
                Favorites.RANK)) {
            while (c.moveToNext()) {
                int itemType = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
                ItemInfo item;
                if (itemType == Favorites.ITEM_TYPE_FOLDER) {
                    item = new FolderInfo();
                } else if (itemType == Favorites.ITEM_TYPE_SHORTCUT
                        || itemType == Favorites.ITEM_TYPE_APPLICATION) {
                    ShortcutInfo si = new ShortcutInfo();
                    try {
                        si.intent = Intent.parseUri(
                                c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), 0);
                    } catch (URISyntaxException | NullPointerException e) {
                        Log.w(TAG, "Item with a bad intent skipped", e);
                        continue;
                    }
                    // The RESTORED column is copied into the shortcut's status.
                    si.status = c.getInt(c.getColumnIndexOrThrow(Favorites.RESTORED));
                    item = si;
                } else {
                    // Any other item type keeps only the common fields.
                    item = new ItemInfo();
                }
                item.itemType = itemType;
                item.id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
                item.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
                item.container = c.getLong(c.getColumnIndexOrThrow(Favorites.CONTAINER));
                item.screenId = c.getLong(c.getColumnIndexOrThrow(Favorites.SCREEN));
                item.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
                item.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
                item.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
                item.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
                item.rank = c.getInt(c.getColumnIndexOrThrow(Favorites.RANK));
                UserHandle user = um.getUserForSerialNumber(
                        c.getLong(c.getColumnIndexOrThrow(Favorites.PROFILE_ID)));
                // Rows whose profile serial number maps to no current user are dropped.
                if (user == null) continue;
                item.user = user;
                if (item instanceof ShortcutInfo) {
                    // For shortcuts and apps, the title and icon are taken from the icon cache.
                    iconCache.getTitleAndIcon((ShortcutInfo) item);
                }
                // A container of zero or more is the id of a folder, the same key removeApp uses
                // to look up folders. Such items are held back until every row has been read, so
                // each folder is in the model before its children are added. For example, a child
                // with rank 0 comes before its folder with rank 3.
                if (item.container >= 0) {
                    children.add(item);
                } else {
                    mBgDataModel.addItem(item);
                }
            }
        }
        for (ItemInfo child : children) {
            mBgDataModel.addItem(child);
        }
        return newDatabase;
    }

    /** The dock's place of the all-apps button, or -1 when the dock shows none. */
    public static int getAllAppsButtonRank(Context context, InvariantDeviceProfile idp) {
        // With 5 dock icons the button takes rank 2 (5 / 2); with 4 icons it also takes rank 2.
        return FeatureFlags.NO_ALL_APPS_ICON(context) ? -1 : idp.numHotseatIcons / 2;
    }

    /**
     * Puts the default layout's apps in the dock: each intent goes to the next place that is not
     * the all-apps button's; an intent no installed app answers leaves its place empty.
     */
    private void loadDefaultHotseat() {
        Context context = mApp.getContext();
        InvariantDeviceProfile idp = mApp.getInvariantDeviceProfile();
        int allAppsRank = getAllAppsButtonRank(context, idp);
        String[] intents = context.getResources().getStringArray(R.array.default_hotseat_intents);
        int rank = 0;
        for (String description : intents) {
            // Example with 5 dock icons and the button at rank 2: intents a to e get ranks 0 and
            // 1, rank 2 is skipped, c and d get 3 and 4, and e finds rank 5, which is not below 5,
            // so it is dropped.
            if (rank == allAppsRank) rank++;
            if (rank >= idp.numHotseatIcons) break;
            Intent intent = ShortcutUtils.loadByTag(context, description);
            if (intent != null) {
                // Only the primary user's apps are searched, and only if loadAllApps has already
                // filled the list.
                AppInfo app = mBgAllAppsList.findAppInfo(intent.getComponent(),
                        Process.myUserHandle());
                if (app != null) {
                    ShortcutInfo si = app.makeShortcut();
                    si.rank = rank;
                    mWriter.addItemToDatabase(si, Favorites.CONTAINER_HOTSEAT, rank, rank, 0);
                }
            }
            // Reached whether or not the intent resolved, so an unresolved intent still uses up
            // its place.
            rank++;
        }
    }

    /** Takes the package's titles and icons again and shows them. */
    public void onPackageIconsUpdated(String packageName, UserHandle user) {
        // Shortcuts on the desktop, in the dock and in folders are refreshed only when their
        // target component is in this package and their user matches.
        mBgAllAppsList.updateIconsAndLabels(packageName, user);
        IconCache iconCache = mApp.getIconCache();
        for (ItemInfo item : mBgDataModel.itemsIdMap) {
            ComponentName cn = item.getTargetComponent();
            if (item instanceof ShortcutInfo && cn != null && item.user.equals(user)
                    && packageName.equals(cn.getPackageName())) {
                iconCache.getTitleAndIcon((ShortcutInfo) item);
            }
        }
        // Before the first load has finished, only the cached data changes, and nothing is bound.
        if (mModelLoaded) {
            bindAll();
        }
    }

    /**
     * Takes an app out of all apps and the search and deletes its shortcuts from the desktop, the
     * dock and the folders; a folder left empty goes too.
     */
    public void removeApp(ComponentName cn, UserHandle user) {
        mBgAllAppsList.removeApp(cn, user);
        HashSet<ComponentName> cns = new HashSet<>(Collections.singleton(cn));
        // The matcher keeps only the model's items whose component and user match this app.
        for (ItemInfo item : ItemInfoMatcher.ofComponents(cns, user)
                .filterItemInfos(mBgDataModel.itemsIdMap)) {
            mWriter.deleteItemFromDatabase(item);
            // A lookup that finds no folder (null) means the item was not in a folder. A folder is
            // deleted only if its contents are empty right after the item's delete.
            FolderInfo folder = mBgDataModel.folders.get(item.container);
            if (folder != null && folder.contents.isEmpty()) {
                mWriter.deleteItemFromDatabase(folder);
            }
        }
        // Rebinds on every removal; bindAll itself does nothing when no launcher is set.
        bindAll();
        reloadSearchApps();
    }

    /**
     * Adds the package's apps to all apps and the search; with "Add new apps to the home screen"
     * on, each shown one also gets a desktop icon.
     */
    private void addPackage(String packageName, UserHandle user) {
        ArrayList<ItemInfo> shortcuts = new ArrayList<>();
        for (LauncherActivityInfo info : launcherApps().getActivityList(packageName, user)) {
            AppInfo app = new AppInfo(info, user);
            // add returns true only for apps that make it into the shown list, so hidden apps get
            // no desktop icon.
            if (mBgAllAppsList.add(app, info)) {
                shortcuts.add(app.makeShortcut());
            }
        }
        // All apps is rebound before the desktop icons are added, and the new icons arrive later
        // through bindAppsAdded.
        bindAll();
        if (!shortcuts.isEmpty() && Utilities.getPrefs(mApp.getContext())
                .getBoolean("pref_add_icon_to_home", true)) {
            addToDesktop(shortcuts);
        }
        reloadSearchApps();
    }

    /**
     * Puts the shortcuts in the first free cells of the desktop after screen 0 (kept for the clock
     * widget), on a new screen when all are full, and shows them.
     */
    private void addToDesktop(final ArrayList<ItemInfo> shortcuts) {
        // This subclass replaces execute, and enqueueModelUpdateTask runs it at once on the
        // calling thread.
        enqueueModelUpdateTask(new AddFolderItemsTask() {
            @Override
            public void execute(LauncherAppState app, BgDataModel dataModel, AllAppsList apps) {
                // The screen list is read fresh from the database, not from the model, and
                // findSpaceForItem may append to it and to newScreens.
                ArrayList<Long> screens = loadWorkspaceScreensDb(app.getContext());
                final ArrayList<Long> newScreens = new ArrayList<>();
                for (ItemInfo item : shortcuts) {
                    Pair<Long, int[]> cell = findSpaceForItem(app, dataModel, screens, newScreens,
                            item.spanX, item.spanY);
                    getModelWriter().addItemToDatabase(item, Favorites.CONTAINER_DESKTOP,
                            cell.first, cell.second[0], cell.second[1]);
                }
                // Writes back the screen list, which may have grown, before the launcher is told
                // about the new screens.
                updateScreens(app.getContext(), screens);
                // The bind is posted to the main looper rather than called directly, and it is
                // skipped if the launcher is gone.
                scheduleCallbackTask(new CallbackTask() {
                    @Override
                    public void execute(Callbacks callbacks) {
                        callbacks.bindAppsAdded(newScreens, new ArrayList<ItemInfo>(), shortcuts);
                    }
                });
            }
        });
    }

    /** Takes the package's apps, shown or hidden, out of all apps, the search and the desktop. */
    private void removePackage(String packageName, UserHandle user) {
        // The loop runs over a copy that also holds the hidden apps, so removeApp can change the
        // app list while the loop runs.
        ArrayList<AppInfo> apps = new ArrayList<>(mBgAllAppsList.data);
        apps.addAll(mBgAllAppsList.hidden);
        for (AppInfo app : apps) {
            if (app.user.equals(user) && packageName.equals(app.componentName.getPackageName())) {
                removeApp(app.componentName, user);
            }
        }
    }

    /** The search panel takes its apps anew. */
    private void reloadSearchApps() {
        // The "apps" key names the only part of the search data reloaded here.
        DataHandler.get(mApp.getContext()).reload(Collections.singletonList("apps"));
    }

    /**
     * Ids in SCREEN_RANK order; a new, empty table gives an empty list, which loadWorkspace treats
     * as a first start.
     */
    public static ArrayList<Long> loadWorkspaceScreensDb(Context context) {
        ArrayList<Long> screens = new ArrayList<>();
        SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(context).getReadableDatabase();
        try (Cursor c = db.query(WorkspaceScreens.TABLE_NAME, new String[]{WorkspaceScreens._ID},
                null, null, null, null, WorkspaceScreens.SCREEN_RANK)) {
            while (c.moveToNext()) {
                screens.add(c.getLong(0));
            }
        }
        return screens;
    }

    /** Stores the screens in the given order. */
    public static void updateWorkspaceScreenOrder(Context context, ArrayList<Long> screens) {
        SQLiteDatabase db = LauncherProvider.DatabaseHelper.getInstance(context).getWritableDatabase();
        // Inside one transaction, all rows are deleted and rewritten with rank equal to list
        // position; for example, [0, 7, 3] is stored as ranks 0, 1 and 2.
        db.beginTransaction();
        try {
            db.delete(WorkspaceScreens.TABLE_NAME, null, null);
            for (int i = 0; i < screens.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(WorkspaceScreens._ID, screens.get(i));
                values.put(WorkspaceScreens.SCREEN_RANK, i);
                db.insert(WorkspaceScreens.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            // If an insert throws before setTransactionSuccessful, ending the transaction here
            // rolls back the delete too.
            db.endTransaction();
        }
        // getInstanceNoCreate does not build the state. If none exists, only the database is
        // changed; otherwise the model's screen list is replaced under the data model's lock.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            BgDataModel dataModel = app.getModel().getBgDataModel();
            synchronized (dataModel) {
                dataModel.workspaceScreens.clear();
                dataModel.workspaceScreens.addAll(screens);
            }
        }
    }
}
