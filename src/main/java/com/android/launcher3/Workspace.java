/*
 * Builds the desktop as a PagedView whose pages are CellLayouts, kept in a map from screen id to
 * page alongside the child order, so items find their page by screenId. bindScreens rebuilds every
 * page from an ordered id list. addInScreen and addCustomWidget create the item's page on demand
 * if that screen is missing. A GestureDetector sees every touch before normal dispatch and passes
 * double taps away from icons and upward flings on to the Launcher.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The desktop: one CellLayout page per workspace screen, in the screens' order.
 */
public class Workspace extends PagedView {

    private final Launcher mLauncher;
    /**
     * Maps screen id to page and must stay in step with the child views, which is why
     * removeAllWorkspaceScreens clears both.
     */
    private final LongSparseArray<CellLayout> mWorkspaceScreens = new LongSparseArray<>();
    private final GestureDetector mGestureDetector;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        // The starting page effect comes from the saved home effect; an unknown value gives NONE.
        setFromString(this, Utilities.getHomeEffect(context));
        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (!isOverItem(e)) {
                            mLauncher.onWorkspaceDoubleTap();
                        }
                        // The return value has no effect, because dispatchTouchEvent ignores the
                        // detector's result.
                        return false;
                    }

                    /** An upward swipe opens the app drawer. */
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                            float velocityY) {
                        // Upward means negative Y velocity, and only when it is larger than the
                        // sideways velocity.
                        if (velocityY < 0 && Math.abs(velocityY) > Math.abs(velocityX)) {
                            mLauncher.showAppsView();
                        }
                        return false;
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before the pages and icons do, even events a child
        // consumes, and it never changes how dispatch proceeds.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Whether the touch is on an icon of the current page. */
    private boolean isOverItem(MotionEvent e) {
        // Looks up the page by mCurrentPage; with no pages the result is null.
        CellLayout page = (CellLayout) getPageAt(mCurrentPage);
        if (page == null) return false;
        Rect r = new Rect();
        for (int i = 0; i < page.getChildCount(); i++) {
            page.getChildAt(i).getHitRect(r);
            // Child hit rects are in page coordinates. The x is used as is, which matches when the
            // current page is fully scrolled into view; y is shifted by the page's top.
            if (r.contains((int) e.getX(), (int) e.getY() - page.getTop())) {
                return true;
            }
        }
        return false;
    }

    public void removeAllWorkspaceScreens() {
        removeAllViews();
        mWorkspaceScreens.clear();
    }

    public CellLayout insertNewWorkspaceScreen(long screenId) {
        // An existing page for the id is returned unchanged, so repeated calls never add a second
        // page.
        CellLayout page = mWorkspaceScreens.get(screenId);
        if (page != null) return page;
        InvariantDeviceProfile idp = mLauncher.getDeviceProfile().inv;
        page = new CellLayout(getContext());
        page.setGridSize(idp.numColumns, idp.numRows);
        // Long presses on the page itself go to the Launcher.
        page.setOnLongClickListener(mLauncher);
        int pad = mLauncher.getDeviceProfile().edgeMarginPx;
        int side = mLauncher.getDeviceProfile().workspacePageMarginPx;
        // Side margins go left and right, and the edge margin goes top and bottom.
        page.setPadding(side, pad, side, pad);
        mWorkspaceScreens.put(screenId, page);
        // Appended after the existing pages, so page order is the order of insertion.
        addView(page);
        return page;
    }

    public void bindScreens(ArrayList<Long> orderedScreenIds) {
        // Everything is cleared first; an id repeated in the list adds only one page, at its first
        // position.
        removeAllWorkspaceScreens();
        for (long id : orderedScreenIds) {
            insertNewWorkspaceScreen(id);
        }
    }

    public CellLayout getScreenWithId(long screenId) {
        return mWorkspaceScreens.get(screenId);
    }

    /** Inflates the widget's layout and puts it on the screen at the cell with its spans. */
    public View addCustomWidget(CustomAppWidget widget, long screenId, int cellX, int cellY) {
        FrameLayout host = new FrameLayout(getContext());
        // The layout is attached to host, so the widget's views become the host's children.
        LayoutInflater.from(getContext()).inflate(widget.getWidgetLayout(), host, true);
        widget.onCreate(getContext(), host);
        // The info is only attached as the host's tag; nothing here writes it to the database.
        ItemInfo info = new ItemInfo();
        info.itemType = LauncherSettings.Favorites.ITEM_TYPE_CUSTOM_APPWIDGET;
        info.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
        info.screenId = screenId;
        info.cellX = cellX;
        info.cellY = cellY;
        info.spanX = widget.getSpanX();
        info.spanY = widget.getSpanY();
        info.title = widget.getLabel();
        host.setTag(info);
        addInScreen(host, info);
        return host;
    }

    /** Puts the view at the item's cell on the item's screen. */
    public void addInScreen(View child, ItemInfo info) {
        // Creates the screen if it is missing, so an item with an unknown screenId gets a new page
        // at the end.
        CellLayout page = insertNewWorkspaceScreen(info.screenId);
        page.addViewToCellLayout(child, info.cellX, info.cellY, info.spanX, info.spanY);
    }
}
