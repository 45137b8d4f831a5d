package com.android.launcher3.popup;

import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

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
}
