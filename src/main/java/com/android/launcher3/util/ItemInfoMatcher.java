/*
 * Filters items with the abstract matches test, which gets each item together with its target
 * component; filterItemInfos walks top-level shortcuts and the shortcuts inside folders, and
 * ofComponents builds a matcher for a set of components of one user.
 */
package com.android.launcher3.util;

import android.content.ComponentName;
import android.os.UserHandle;

import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Picks items by the app they start.
 */
public abstract class ItemInfoMatcher {

    public abstract boolean matches(ItemInfo info, ComponentName cn);

    /** The matching items, also those inside the folders among the given ones. */
    public List<ItemInfo> filterItemInfos(Iterable<ItemInfo> infos) {
        ArrayList<ItemInfo> filtered = new ArrayList<>();
        for (ItemInfo i : infos) {
            if (i instanceof ShortcutInfo) {
                ComponentName cn = i.getTargetComponent();
                // Items without a target component are never passed to matches.
                if (cn != null && matches(i, cn)) {
                    filtered.add(i);
                }
            } else if (i instanceof FolderInfo) {
                for (ShortcutInfo s : ((FolderInfo) i).contents) {
                    ComponentName cn = s.getTargetComponent();
                    // A folder shortcut already collected is not added twice.
                    if (cn != null && matches(s, cn) && !filtered.contains(s)) {
                        filtered.add(s);
                    }
                }
            }
        }
        return filtered;
    }

    public static ItemInfoMatcher ofComponents(
            final HashSet<ComponentName> components, final UserHandle user) {
        return new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName cn) {
                // Both the component and the user must match, so the same app under another user
                // is left out.
                return components.contains(cn) && info.user.equals(user);
            }
        };
    }
}
