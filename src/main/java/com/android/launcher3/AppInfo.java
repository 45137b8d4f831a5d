/*
 * Describes one launchable activity for one user as a launcher item typed as an application. The
 * constructor built from a LauncherActivityInfo copies its component, marks the item as in no
 * container, and builds the launch intent that getIntent returns; makeShortcut wraps the item in a
 * ShortcutInfo.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.os.UserHandle;

/**
 * An app in all apps: one launchable activity of one user.
 */
public class AppInfo extends ItemInfo {

    public ComponentName componentName;
    public Intent intent;
    public Bitmap iconBitmap;

    public AppInfo() {
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
    }

    public AppInfo(LauncherActivityInfo info, UserHandle user) {
        this();
        this.componentName = info.getComponentName();
        this.user = user;
        this.container = ItemInfo.NO_ID;
        this.intent = makeLaunchIntent(componentName);
    }

    /**
     * Builds the main launcher intent for the component, with the new-task and
     * reset-task-if-needed flags used to start apps from a home screen.
     */
    public static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /** A workspace shortcut that starts this app. */
    public ShortcutInfo makeShortcut() {
        return new ShortcutInfo(this);
    }
}
