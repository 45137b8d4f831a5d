package com.android.launcher3.popup;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

import incredible.apps.launcher.android.R;

/**
 * An entry of the long-press popup: icon, label and what a tap does for the item.
 */
public abstract class SystemShortcut {

    public final int iconResId;
    public final int labelResId;

    public SystemShortcut(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
    }

    /** What a tap does, or null when the entry does not apply to the item. */
    public abstract View.OnClickListener getOnClickListener(Launcher launcher, ItemInfo itemInfo);

    /** Opens the system's page of the app. */
    public static class AppDetails extends SystemShortcut {
        public AppDetails() {
            super(R.drawable.ic_info_no_shadow, R.string.app_info_drop_target_label);
        }

        @Override
        public View.OnClickListener getOnClickListener(final Launcher launcher,
                final ItemInfo itemInfo) {
            if (itemInfo.getTargetComponent() == null) return null;
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherApps launcherApps = (LauncherApps) launcher.getSystemService(
                            Context.LAUNCHER_APPS_SERVICE);
                    launcherApps.startAppDetailsActivity(itemInfo.getTargetComponent(),
                            itemInfo.user, new Rect(), null);
                }
            };
        }
    }
}
