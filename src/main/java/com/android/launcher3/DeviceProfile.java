/*
 * Turns the invariant profile's dp and sp sizes into pixel sizes for this display, all computed
 * once in the constructor. Each cell height is the icon size plus the icon-to-label gap plus one
 * label line of 1.4 times the text size; all-apps and folder cells add two more gaps.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * The pixel sizes of the home screen on this display, from the invariant profile.
 */
public class DeviceProfile {

    public final InvariantDeviceProfile inv;

    public final int iconSizePx;
    public final int iconTextSizePx;
    public final int iconDrawablePaddingPx;
    public final int cellHeightPx;

    public final int allAppsIconSizePx;
    public final int allAppsIconTextSizePx;
    public final int allAppsCellHeightPx;

    public final int folderIconSizePx;
    public final int folderIconTextSizePx;
    public final int folderCellHeightPx;

    public final int edgeMarginPx;
    /** Left and right of each desktop page, after the page margin setting. */
    public final int workspacePageMarginPx;
    private final boolean mVerticalBarLayout;

    public DeviceProfile(Context context, InvariantDeviceProfile inv) {
        this.inv = inv;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        // Landscape counts as a vertical bar layout only below a smallest width of 600dp; wider
        // screens keep the normal layout.
        mVerticalBarLayout = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                && config.smallestScreenWidthDp < 600;
        iconDrawablePaddingPx = dp(4, dm);
        edgeMarginPx = dp(8, dm);
        // The page margin setting multiplies the edge margin: at density 3, an edge margin of 24px
        // and a setting of 2 give 48px.
        workspacePageMarginPx = edgeMarginPx * inv.pageMarginSize;

        iconSizePx = dp(inv.iconSize, dm);
        iconTextSizePx = sp(inv.iconTextSize, dm);
        // At density 3 and font scale 1, a 48dp icon and 12sp text give 144 + 12 + round(36 * 1.4)
        // = 144 + 12 + 50 = 206px.
        cellHeightPx = iconSizePx + iconDrawablePaddingPx + lineHeight(iconTextSizePx);

        allAppsIconSizePx = dp(inv.allAppsIconSize, dm);
        allAppsIconTextSizePx = sp(inv.allAppsIconTextSize, dm);
        // The same numbers give 206 + 24 = 230px for an all-apps cell.
        allAppsCellHeightPx = allAppsIconSizePx + iconDrawablePaddingPx
                + lineHeight(allAppsIconTextSizePx) + 2 * iconDrawablePaddingPx;

        folderIconSizePx = dp(inv.folderIconSize, dm);
        folderIconTextSizePx = sp(inv.folderIconTextSize, dm);
        folderCellHeightPx = folderIconSizePx + iconDrawablePaddingPx
                + lineHeight(folderIconTextSizePx) + 2 * iconDrawablePaddingPx;
    }

    private static int dp(float value, DisplayMetrics dm) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm));
    }

    private static int sp(float value, DisplayMetrics dm) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, dm));
    }

    private static int lineHeight(int textSizePx) {
        return Math.round(textSizePx * 1.4f);
    }

    /** A phone in landscape, where the dock stands at the side. */
    public boolean isVerticalBarLayout() {
        return mVerticalBarLayout;
    }

    /** The drawer's columns are the invariant profile's, read as the launcher starts. */
    public void updateAppsViewNumCols() {
    }
}
