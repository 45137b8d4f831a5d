/*
 * Supplies titles and icon bitmaps for apps and shortcuts, keyed by component and user serial
 * number. cacheLocked first looks in an in-memory map; on a miss it resolves the activity, takes
 * its label, and takes the icon from the icon database when the user picked one, or else renders
 * the icon provider's drawable into a square bitmap. A picked icon is written to the database and
 * its memory entry removed, so the next lookup reloads it; package updates and flush drop memory
 * entries the same way. Access to the map goes through synchronized methods or blocks on the
 * cache.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.android.launcher3.compat.UserManagerCompat;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Titles and icons of the apps. Icons come from the icon provider unless the user picked another
 * icon for an app; those picks are kept in the icon database.
 */
public class IconCache {

    /**
     * Static, so one handler is shared by every IconCache and every caller.
     */
    private static IconsHandler sIconsHandler;

    /** The one icon-pack and theme handler of the app. */
    public static IconsHandler getIconsHandler(Context context) {
        // A new handler is made when none exists or when isFor reports false for the current
        // application context.
        if (sIconsHandler == null || !sIconsHandler.isFor(context.getApplicationContext())) {
            sIconsHandler = new IconsHandler(context.getApplicationContext());
        }
        return sIconsHandler;
    }

    /**
     * Null until getIconsHandler has run once.
     */
    public static IconsHandler getIconsHandlerNoCreate() {
        return sIconsHandler;
    }

    private static class CacheEntry {
        CharSequence title;
        Bitmap icon;
    }

    private final Context mContext;
    private final InvariantDeviceProfile mIdp;
    private final IconProvider mIconProvider;
    private final LauncherApps mLauncherApps;
    private final IconDB mIconDb;
    private final HashMap<String, CacheEntry> mCache = new HashMap<>();

    public IconCache(Context context, InvariantDeviceProfile idp, IconProvider iconProvider) {
        mContext = context;
        mIdp = idp;
        mIconProvider = iconProvider;
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        mIconDb = new IconDB(context);
    }

    private String key(ComponentName cn, UserHandle user) {
        // A key is the flattened component, "#" and the user serial, e.g.
        // "com.example/com.example.Main#0"; removeIconsForPkg depends on this shape.
        return cn.flattenToString() + "#" + UserManagerCompat.getInstance(mContext)
                .getSerialNumberForUser(user);
    }

    /** The activity behind a component, or null when it is not installed for that user. */
    public LauncherActivityInfo resolve(ComponentName cn, UserHandle user) {
        // Lists the package's launchable activities for that user and returns the one whose
        // component matches exactly, or null when none does.
        List<LauncherActivityInfo> list = mLauncherApps.getActivityList(cn.getPackageName(), user);
        for (LauncherActivityInfo info : list) {
            if (info.getComponentName().equals(cn)) {
                return info;
            }
        }
        return null;
    }

    public void getTitleAndIcon(AppInfo info, boolean useLowResIcon) {
        // With no activity info passed in, cacheLocked resolves the component itself.
        getTitleAndIcon(info, null, useLowResIcon);
    }

    public synchronized void getTitleAndIcon(AppInfo info, LauncherActivityInfo activityInfo,
            boolean useLowResIcon) {
        // For a component that doesn't resolve, the title becomes the class name and the icon
        // null.
        CacheEntry entry = cacheLocked(info.componentName, activityInfo, info.user);
        info.title = entry.title;
        info.iconBitmap = entry.icon;
    }

    public synchronized void getTitleAndIcon(ShortcutInfo info) {
        ComponentName cn = info.getTargetComponent();
        if (cn == null) return;
        CacheEntry entry = cacheLocked(cn, null, info.user);
        // A shortcut keeps its own title and icon when no icon is found, which is the case when
        // its component doesn't resolve.
        if (entry.icon != null) {
            info.title = entry.title;
            info.iconBitmap = entry.icon;
        }
    }

    private CacheEntry cacheLocked(ComponentName cn, LauncherActivityInfo activityInfo,
            UserHandle user) {
        String key = key(cn, user);
        CacheEntry entry = mCache.get(key);
        if (entry == null) {
            entry = new CacheEntry();
            // Activity info passed in by the caller saves a lookup through LauncherApps.
            if (activityInfo == null) {
                activityInfo = resolve(cn, user);
            }
            if (activityInfo != null) {
                entry.title = activityInfo.getActivityInfo().loadLabel(mContext.getPackageManager());
                // An icon the user picked, stored in the database, takes precedence over the
                // provider's icon.
                entry.icon = mIconDb.getIcon(key);
                if (entry.icon == null) {
                    entry.icon = createIconBitmap(
                            mIconProvider.getIcon(activityInfo, mIdp.fillResIconDpi, true));
                }
                // Only resolved components are stored, so an unresolved one gets a fresh entry on
                // every call and is looked up again the next time.
                mCache.put(key, entry);
            } else {
                // The fallback title is the class name, and the icon stays null.
                entry.title = cn.getClassName();
            }
        }
        return entry;
    }

    public Bitmap createIconBitmap(Drawable drawable) {
        // The bitmap is a square at the profile's icon size; a null drawable leaves it blank and
        // transparent.
        int size = mIdp.iconBitmapSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /** Makes the drawable the icon of the app from now on; the home screen then shows it. */
    public void addCustomInfoToDataBase(Drawable icon, ComponentName cn, UserHandle user) {
        // A BitmapDrawable's bitmap is stored as it is; any other drawable is first rendered at
        // the icon size.
        Bitmap bitmap = icon instanceof BitmapDrawable
                ? ((BitmapDrawable) icon).getBitmap() : createIconBitmap(icon);
        // The database write and the removal of the memory entry happen under one lock, so no
        // lookup can run between them and cache the old icon again.
        synchronized (this) {
            String key = key(cn, user);
            mIconDb.putIcon(key, bitmap);
            mCache.remove(key);
        }
        // The model then refreshes the package's items so that the new icon shows.
        LauncherAppState.getInstance(mContext).getModel()
                .onPackageIconsUpdated(cn.getPackageName(), user);
    }

    /** Takes the icons of a package again, e.g. the calendar's when the day changed. */
    public void updateIconsForPkg(String packageName, UserHandle user, boolean userChanged) {
        // Memory entries are dropped before the model is told, so its refresh loads fresh icons.
        removeIconsForPkg(packageName, user);
        // The model is notified only if the launcher state already exists; none is created here.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            app.getModel().onPackageIconsUpdated(packageName, user);
        }
    }

    public synchronized void removeIconsForPkg(String packageName, UserHandle user) {
        String prefix = packageName + "/";
        String suffix = "#" + UserManagerCompat.getInstance(mContext).getSerialNumberForUser(user);
        for (Iterator<Map.Entry<String, CacheEntry>> it = mCache.entrySet().iterator();
                it.hasNext(); ) {
            String key = it.next().getKey();
            // The "pkg/" prefix and "#serial" suffix match the key format, and the "/" keeps
            // package "com.a" from matching "com.ab". Database rows are untouched, so picked icons
            // survive.
            if (key.startsWith(prefix) && key.endsWith(suffix)) {
                it.remove();
            }
        }
    }

    /** Forgets every stored icon, so that all are loaded again. */
    public void clearIconDataBase() {
        // Deletes every row, then flushes so that memory copies of picked icons go too.
        mIconDb.getWritableDatabase().delete(IconDB.TABLE_NAME, null, null);
        flush();
    }

    /** Closes the icon database; the cache is not used after. */
    public void close() {
        mIconDb.close();
    }

    /** Drops the icons held in memory. */
    public synchronized void flush() {
        mCache.clear();
    }

    /** The icons the user picked, by component and user. */
    private static class IconDB extends SQLiteOpenHelper {
        static final String TABLE_NAME = "icons";

        IconDB(Context context) {
            super(context, "app_icons.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // One row per key; the primary key lets putIcon replace an earlier row.
            db.execSQL("CREATE TABLE " + TABLE_NAME
                    + " (componentKey TEXT PRIMARY KEY, icon BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        Bitmap getIcon(String key) {
            try (Cursor c = getReadableDatabase().query(TABLE_NAME, new String[]{"icon"},
                    "componentKey = ?", new String[]{key}, null, null, null)) {
                // At most one row can match because the key is the primary key; decodeByteArray
                // returns null for data it can't decode.
                if (c.moveToNext()) {
                    byte[] data = c.getBlob(0);
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
            return null;
        }

        void putIcon(String key, Bitmap icon) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            ContentValues values = new ContentValues();
            values.put("componentKey", key);
            values.put("icon", out.toByteArray());
            // CONFLICT_REPLACE overwrites an earlier pick for the same component and user.
            getWritableDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
