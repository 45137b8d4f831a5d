/*
 * Builds the dock in code, from top to bottom: an arrow that opens all apps, the page indicator, a
 * one-row grid of dock icons, and a container for the search bar. setup must run first, because it
 * creates every child and stores the launcher that resetLayout and the click listeners use.
 * Calling setup again discards the old children and rebuilds them from the current preferences.
 * resetLayout empties the icon row and places the all-apps button at the rank the model gives, and
 * addInHotseat places other items only into free cells.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.utils.ThemeHelper;

/**
 * The dock: the arrow that opens all apps, the page indicator, the dock's icons with the all-apps
 * button, and the place of the search bar, each after the dock settings.
 */
public class Hotseat extends LinearLayout implements IPrefConstants {

    private Launcher mLauncher;
    private ImageView mArrow;
    private PageIndicatorDots mPageIndicator;
    private CellLayout mContent;
    private FrameLayout mQsbContainer;
    private BubbleTextView mAllAppsButton;

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setup(Launcher launcher) {
        mLauncher = launcher;
        // Removing the old children lets setup run again after a setting changes without
        // duplicating the dock's views.
        removeAllViews();
        Context context = getContext();
        SharedPreferences prefs = Utilities.getPrefs(context);
        DeviceProfile grid = launcher.getDeviceProfile();

        mArrow = new ImageView(context);
        mArrow.setId(R.id.hotseat_arrow);
        mArrow.setImageResource(R.drawable.ic_allapps_arrow);
        mArrow.setContentDescription(context.getString(R.string.all_apps_button_label));
        // The launcher is the click listener, so it decides what a tap on the arrow does.
        mArrow.setOnClickListener(launcher);
        mArrow.setVisibility(prefs.getBoolean(KEY_PREF_HOTSEAT_SHOW_ARROW, true) ? VISIBLE : GONE);
        addView(mArrow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPageIndicator = new PageIndicatorDots(context);
        mPageIndicator.setId(R.id.page_indicator);
        mPageIndicator.setVisibility(prefs.getBoolean(KEY_PREF_HOTSEAT_SHOW_PAGE_INDICATOR, true)
                ? VISIBLE : GONE);
        addView(mPageIndicator);

        mContent = new CellLayout(context);
        mContent.setId(R.id.hotseat_content);
        // One row with as many columns as the device profile gives dock icons.
        mContent.setGridSize(grid.inv.numHotseatIcons, 1);
        // Each cell is one edge margin taller than a normal cell.
        mContent.setFixedCellHeight(grid.cellHeightPx + grid.edgeMarginPx);
        if (prefs.getBoolean(P_DOCK, false)) {
            mContent.setBackgroundColor(ThemeHelper.getHotSeatBgColor(context));
        }
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mQsbContainer = new FrameLayout(context);
        mQsbContainer.setId(R.id.qsb_container);
        // 48 dp converted to pixels: at a density of 2.0 that is 96 px.
        int qsbHeight = Math.round(48 * getResources().getDisplayMetrics().density);
        LayoutParams qsbLp = new LayoutParams(LayoutParams.MATCH_PARENT, qsbHeight);
        qsbLp.setMargins(grid.edgeMarginPx * 2, grid.edgeMarginPx, grid.edgeMarginPx * 2,
                grid.edgeMarginPx);
        mQsbContainer.setVisibility(Utilities.showSearchInDock(context) ? VISIBLE : GONE);
        mQsbContainer.setBackgroundColor(getQsbColor(prefs));
        addView(mQsbContainer, qsbLp);

        resetLayout();
    }

    /** The search bar's colour: transparent, the user's colour, or the theme's. */
    private int getQsbColor(SharedPreferences prefs) {
        // Checks run in order: the transparent setting (true by default) wins, then a user-chosen
        // colour, then the theme's colour.
        if (prefs.getBoolean(TRANSPARENTQSB, true)) {
            return Color.TRANSPARENT;
        }
        if (prefs.getBoolean(KEY_QSB_CAN_CHANGE_COLOUR, false)) {
            // 0xff666666 is used when a custom colour is enabled but none has been stored.
            return prefs.getInt(KEY_QSB_COLOUR, 0xff666666);
        }
        return ThemeHelper.getAllAppsSearchBgColor(getContext());
    }

    /** Empties the dock but for the all-apps button. */
    public void resetLayout() {
        mContent.removeAllViews();
        int rank = LauncherModel.getAllAppsButtonRank(getContext(),
                mLauncher.getDeviceProfile().inv);
        // Reset to null first, so getAllAppsButton returns null when the rank is negative and no
        // button is added.
        mAllAppsButton = null;
        if (rank >= 0) {
            mAllAppsButton = new BubbleTextView(getContext(), BubbleTextView.DISPLAY_HOTSEAT);
            mAllAppsButton.setId(R.id.all_apps_button);
            mAllAppsButton.setIcon(getResources().getDrawable(R.drawable.all_apps, null));
            String label = getContext().getString(R.string.all_apps_button_label);
            mAllAppsButton.setText(mAllAppsButton.isLabelShown() ? label : null);
            mAllAppsButton.setContentDescription(label);
            mAllAppsButton.setOnClickListener(mLauncher);
            // The rank serves as the button's column in the single row.
            mContent.addViewToCellLayout(mAllAppsButton, rank, 0, 1, 1);
        }
    }

    public CellLayout getLayout() {
        return mContent;
    }

    public FrameLayout getQsbContainer() {
        return mQsbContainer;
    }

    public View getAllAppsButton() {
        return mAllAppsButton;
    }

    public View getArrow() {
        return mArrow;
    }

    public PageIndicatorDots getPageIndicator() {
        return mPageIndicator;
    }

    /** Puts the view at the item's place in the dock, when the dock has that place. */
    public void addInHotseat(View child, ItemInfo info) {
        // An item whose cellX is outside the row or on an occupied cell, including the all-apps
        // button's cell, is not added at all; cellY is ignored and the row is always 0.
        if (info.cellX >= 0 && info.cellX < mContent.getCountX()
                && !mContent.isOccupied(info.cellX, 0)) {
            mContent.addViewToCellLayout(child, info.cellX, 0, 1, 1);
        }
    }
}
