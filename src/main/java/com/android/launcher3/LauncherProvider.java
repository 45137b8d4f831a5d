/*
 * Hands out new ids for the launcher's database. The content provider answers one call method by
 * asking the single DatabaseHelper for a new workspace screen id and returning it in a Bundle; its
 * query, insert, update and delete return null or 0. DatabaseHelper opens launcher.db and creates
 * the favorites and workspace screens tables on first open. It gives item and screen ids one above
 * the highest id seen, whether that id is remembered in memory or stored in the table. The helper
 * is a process-wide singleton tied to the application context, and its id methods are
 * synchronized, so calls on one helper run one at a time.
 */
package com.android.launcher3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.LauncherSettings.WorkspaceScreens;

/**
 * Hands out new item and screen ids of the launcher's database; the model reads and writes the
 * tables through {@link DatabaseHelper}.
 */
public class LauncherProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returns true without opening the database; the helper is first created when call() asks
        // for it.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // getInstance keys the singleton on the application context, so repeated calls reuse the
        // same open helper.
        DatabaseHelper helper = DatabaseHelper.getInstance(getContext());
        Bundle result = new Bundle();
        // Only METHOD_NEW_SCREEN_ID is handled; the new id goes back as a long under EXTRA_VALUE.
        if (LauncherSettings.Settings.METHOD_NEW_SCREEN_ID.equals(method)) {
            result.putLong(LauncherSettings.Settings.EXTRA_VALUE, helper.generateNewScreenId());
        } else {
            // Any other method name gives a null Bundle rather than an empty one, so callers must
            // check for null.
            return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // No URI access: queries return no cursor, and the insert, update and delete below change
        // nothing and report a null URI or 0 rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** The launcher.db file: favorites and workspace screens. */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * The one helper of the process; it is replaced only when a different application context
         * asks for it.
         */
        private static DatabaseHelper sInstance;

        /**
         * Highest item id handed out so far, -1 before the first. It is combined with the table's
         * MAX(_id), so new ids stay above both stored rows and ids given out but not yet saved.
         */
        private long mMaxItemId = -1;
        /**
         * Highest screen id handed out so far, -1 before the first; it is used like mMaxItemId.
         */
        private long mMaxScreenId = -1;

        public static synchronized DatabaseHelper getInstance(Context context) {
            // A new helper is made on first use or when the application context differs; the old
            // one is closed first so its database connection is released.
            if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
                if (sInstance != null) sInstance.close();
                sInstance = new DatabaseHelper(context.getApplicationContext());
            }
            return sInstance;
        }

        private final Context mContext;

        private DatabaseHelper(Context context) {
            super(context, "launcher.db", null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when launcher.db does not exist yet. RANK and RESTORED are NOT NULL
            // DEFAULT 0, so rows inserted without them read as 0.
            db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                    + Favorites._ID + " INTEGER PRIMARY KEY,"
                    + Favorites.TITLE + " TEXT,"
                    + Favorites.INTENT + " TEXT,"
                    + Favorites.CONTAINER + " INTEGER,"
                    + Favorites.SCREEN + " INTEGER,"
                    + Favorites.CELLX + " INTEGER,"
                    + Favorites.CELLY + " INTEGER,"
                    + Favorites.SPANX + " INTEGER,"
                    + Favorites.SPANY + " INTEGER,"
                    + Favorites.RANK + " INTEGER NOT NULL DEFAULT 0,"
                    + Favorites.ITEM_TYPE + " INTEGER,"
                    + Favorites.RESTORED + " INTEGER NOT NULL DEFAULT 0,"
                    + Favorites.PROFILE_ID + " INTEGER)");
            db.execSQL("CREATE TABLE " + WorkspaceScreens.TABLE_NAME + " ("
                    + WorkspaceScreens._ID + " INTEGER PRIMARY KEY,"
                    + WorkspaceScreens.SCREEN_RANK + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private long max(String table, String column) {
            try (Cursor c = getReadableDatabase().rawQuery(
                    "SELECT MAX(" + column + ") FROM " + table, null)) {
                // MAX over an empty table is NULL, which maps to -1, as does a cursor with no row;
                // try-with-resources closes the cursor.
                return c.moveToNext() && !c.isNull(0) ? c.getLong(0) : -1;
            }
        }

        public synchronized long generateNewItemId() {
            // Takes the larger of the remembered and stored maxima and adds one. With mMaxItemId 7
            // and MAX(_id) 4 the next id is 8; with a fresh helper and an empty table it is
            // max(-1, -1) + 1 = 0.
            mMaxItemId = Math.max(mMaxItemId, max(Favorites.TABLE_NAME, Favorites._ID)) + 1;
            return mMaxItemId;
        }

        /** Screen 0 is the first page; new screens count on from the highest id in use. */
        public synchronized long generateNewScreenId() {
            // Clamping the remembered value to at least 0 keeps id 0 for the first page. On an
            // empty table this gives max(max(-1, 0), -1) + 1 = 1; with screens 0 to 3 stored it
            // gives 4.
            mMaxScreenId = Math.max(Math.max(mMaxScreenId, 0),
                    max(WorkspaceScreens.TABLE_NAME, WorkspaceScreens._ID)) + 1;
            return mMaxScreenId;
        }
    }
}
