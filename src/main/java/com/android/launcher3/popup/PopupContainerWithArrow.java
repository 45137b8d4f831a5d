/*
 * Builds the long-press menu for an app or shortcut icon as a vertical list of rows. There is one
 * row for each of the Launcher's system shortcuts whose getOnClickListener returns a listener for
 * that item. showForIcon closes any open popup, fills a new one and adds it to the drag layer just
 * below the icon, and an item that no shortcut applies to gets no popup. The drag layer is the
 * only record of an open popup: getOpen searches its children and close removes the view.
 */
package com.android.launcher3.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;

import incredible.apps.launcher.android.utils.ThemeHelper;

/**
 * The long-press popup of an app icon: a list of the launcher's system shortcuts that apply to
 * the app, shown next to the icon.
 */
public class PopupContainerWithArrow extends LinearLayout {

    private final Launcher mLauncher;

    public PopupContainerWithArrow(Context context) {
        super(context);
        mLauncher = Launcher.getLauncher(context);
        setOrientation(VERTICAL);
        setClickable(true);
        setBackgroundColor(ThemeHelper.getPopupColorPrimary(context));
        // Elevation of 8 dp in pixels: density 2 gives 16.
        setElevation(8 * getResources().getDisplayMetrics().density);
    }

    /** Opens the popup for the icon; returns null when the icon's item has none. */
    public static PopupContainerWithArrow showForIcon(BubbleTextView icon) {
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        Object tag = icon.getTag();
        // Tags other than apps and shortcuts return null before any open popup is closed.
        if (!(tag instanceof AppInfo || tag instanceof ShortcutInfo)) {
            return null;
        }
        // Closing first keeps one popup at a time in the drag layer on this path.
        closeOpen(launcher);
        PopupContainerWithArrow container = new PopupContainerWithArrow(launcher);
        if (!container.populate((ItemInfo) tag)) {
            // The new container was never added, so nothing needs removing, while the earlier
            // popup is already closed.
            return null;
        }
        launcher.getDragLayer().addView(container, container.createLayoutParams(icon));
        return container;
    }

    /** The same popup for an app icon among the search results. */
    public static void showForIconFromSearch(BubbleTextView icon) {
        showForIcon(icon);
    }

    public static PopupContainerWithArrow getOpen(Launcher launcher) {
        FrameLayout dragLayer = launcher.getDragLayer();
        // Searching from the last child finds the topmost popup first.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof PopupContainerWithArrow) {
                return (PopupContainerWithArrow) child;
            }
        }
        return null;
    }

    public static void closeOpen(Launcher launcher) {
        PopupContainerWithArrow open = getOpen(launcher);
        if (open != null) open.close();
    }

    public void close() {
        mLauncher.getDragLayer().removeView(this);
    }

    private boolean populate(ItemInfo info) {
        // 12 dp in pixels, rounded: density 2.625 gives 31.5, which rounds to 32.
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        int textColor = ThemeHelper.isMainDarkColor(getContext()) ? 0xFFFFFFFF : 0xDE000000;
        for (SystemShortcut shortcut : mLauncher.getSystemShortcuts()) {
            final View.OnClickListener listener = shortcut.getOnClickListener(mLauncher, info);
            // A null listener means the shortcut does not apply to this item, so it gets no row.
            if (listener == null) continue;
            TextView row = new TextView(getContext());
            row.setText(shortcut.labelResId);
            row.setTextColor(textColor);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad * 2, pad);
            row.setCompoundDrawablePadding(pad);
            Drawable d = getResources().getDrawable(shortcut.iconResId, null);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed before the action runs, so it is gone even if the action
                    // opens something else.
                    close();
                    listener.onClick(v);
                }
            });
            addView(row);
        }
        // With no rows there is nothing to show, and showForIcon returns null.
        return getChildCount() > 0;
    }

    private FrameLayout.LayoutParams createLayoutParams(View icon) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int[] loc = new int[2];
        int[] layer = new int[2];
        icon.getLocationInWindow(loc);
        mLauncher.getDragLayer().getLocationInWindow(layer);
        // Aligns the popup's left edge with the icon in drag-layer coordinates, clamped at 0, and
        // its top with the icon's bottom: an icon 120 high at window y 300, over a layer at y 0,
        // gives a top margin of 420.
        lp.leftMargin = Math.max(0, loc[0] - layer[0]);
        lp.topMargin = Math.max(0, loc[1] - layer[1] + icon.getHeight());
        return lp;
    }
}
