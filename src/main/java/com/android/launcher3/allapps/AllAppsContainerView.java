/*
 * Shows every app passed to setApps as launcher icons, sorted by title with the current locale's
 * collation, and rebuilds its whole view tree on each call. rebuild reads the drawer style. The
 * horizontal style splits the sorted list into CellLayout pages of numColumnsAll by numRowsAll
 * cells inside an AppsPagedView. Otherwise one tall CellLayout sits in a ScrollView. Every icon
 * hands clicks and long clicks to the Launcher, and getAppsPagedView returns the pager only in the
 * paged style.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.allapps.pager.AppsPagedView;

import incredible.apps.launcher.android.utils.ThemeHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * All apps, by title: in pages of the drawer grid (AppsPagedView) or in one list scrolled
 * downwards, after the drawer style setting.
 */
public class AllAppsContainerView extends FrameLayout implements DragSource {

    private final Launcher mLauncher;
    /**
     * The sorted copy that the views are built from; getApps returns this list itself, so a
     * caller's changes are not shown until the next setApps.
     */
    private final ArrayList<AppInfo> mApps = new ArrayList<>();
    private AppsPagedView mPagedView;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        setBackgroundColor(ThemeHelper.getDrawerBackgroundColor(context));
        setClickable(true);
    }

    public void setApps(List<AppInfo> apps) {
        mApps.clear();
        mApps.addAll(apps);
        final Collator collator = Collator.getInstance();
        Collections.sort(mApps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // String.valueOf turns a null title into "null", so the sort still gets two
                // strings to compare.
                return collator.compare(String.valueOf(a.title), String.valueOf(b.title));
            }
        });
        rebuild();
    }

    public List<AppInfo> getApps() {
        return mApps;
    }

    /** The paged drawer, or null when the drawer scrolls downwards. */
    public AppsPagedView getAppsPagedView() {
        return mPagedView;
    }

    private void rebuild() {
        // Dropping the old pager or scroller first means repeated setApps calls never stack
        // layouts.
        removeAllViews();
        DeviceProfile grid = mLauncher.getDeviceProfile();
        int cols = grid.inv.numColumnsAll;
        int pad = grid.edgeMarginPx;
        if (Utilities.isDrawerHorizontal(getContext())) {
            int rows = grid.inv.numRowsAll;
            int perPage = cols * rows;
            mPagedView = new AppsPagedView(getContext());
            for (int i = 0; i < mApps.size(); i++) {
                // A page is created whenever i reaches a multiple of perPage; with 4 columns and 5
                // rows, apps 0 to 19 fill page 0 and app 20 opens page 1.
                if (i % perPage == 0) {
                    CellLayout page = new CellLayout(getContext());
                    page.setGridSize(cols, rows);
                    page.setPadding(pad, pad * 4, pad, pad * 4);
                    mPagedView.addView(page);
                }
                // i / perPage picks the page that holds app i, and rank is filled row by row: with
                // 4 columns, rank 6 is cell x 2, y 1.
                CellLayout page = (CellLayout) mPagedView.getPageAt(i / perPage);
                int rank = i % perPage;
                page.addViewToCellLayout(createIcon(mApps.get(i)), rank % cols, rank / cols, 1, 1);
            }
            addView(mPagedView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        } else {
            // Cleared so getAppsPagedView reports null in the scrolling style.
            mPagedView = null;
            CellLayout list = new CellLayout(getContext());
            // Rows are rounded up so a partial last row fits: 10 apps in 4 columns give (10 + 3) /
            // 4 = 3 rows, and Math.max keeps one row for an empty list.
            list.setGridSize(cols, Math.max(1, (mApps.size() + cols - 1) / cols));
            list.setFixedCellHeight(grid.allAppsCellHeightPx);
            list.setPadding(pad, pad * 4, pad, pad * 4);
            for (int i = 0; i < mApps.size(); i++) {
                list.addViewToCellLayout(createIcon(mApps.get(i)), i % cols, i / cols, 1, 1);
            }
            ScrollView scroller = new ScrollView(getContext());
            scroller.addView(list, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    private View createIcon(AppInfo app) {
        BubbleTextView icon = new BubbleTextView(getContext(), BubbleTextView.DISPLAY_ALL_APPS);
        icon.applyFromApplicationInfo(app);
        icon.setOnClickListener(mLauncher);
        icon.setOnLongClickListener(mLauncher);
        return icon;
    }

    @Override
    public boolean supportsHideAppDropTarget() {
        return true;
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
    }
}
