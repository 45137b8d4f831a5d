package com.android.launcher3;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

/**
 * The launcher's own database: the favorites (every placed item) and the workspace screens.
 */
public class LauncherSettings {

    /** Columns of the favorites table. */
    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String RANK = "rank";
        public static final String ITEM_TYPE = "itemType";
        public static final String RESTORED = "restored";
        public static final String PROFILE_ID = "profileId";

        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;

        /** An app in all apps or a shortcut that starts an app. 0 is an item with no type set. */
        public static final int ITEM_TYPE_APPLICATION = 1;
        public static final int ITEM_TYPE_SHORTCUT = 2;
        public static final int ITEM_TYPE_FOLDER = 3;
        /** A widget the launcher hosts itself (CustomAppWidget). */
        public static final int ITEM_TYPE_CUSTOM_APPWIDGET = 5;
    }

    /** Columns of the workspace screens table: each screen's id and its place. */
    public static final class WorkspaceScreens {
        public static final String TABLE_NAME = "workspaceScreens";
        public static final String _ID = "_id";
        public static final String SCREEN_RANK = "screenRank";
    }

    /** Calls into the launcher provider. */
    public static final class Settings {
        public static final String AUTHORITY = "incredible.apps.launcher.android.settings";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");

        public static final String METHOD_NEW_SCREEN_ID = "generate_new_screen_id";
        public static final String EXTRA_VALUE = "value";

        public static Bundle call(ContentResolver cr, String method) {
            return cr.call(CONTENT_URI, method, null, null);
        }
    }
}
