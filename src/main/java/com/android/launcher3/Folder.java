/*
 * Builds an open folder in code as a vertical panel, with a centred title above a scrollable grid
 * of the folder's shortcuts. bind fills the title and grid from the folder's data and can be
 * called again to rebuild them. animateOpen and animateClose share one animation that either
 * scales or fades, and closing detaches the panel from its parent when that animation ends.
 * createLayoutParams reads the large-folder setting to decide how the panel sits in its parent.
 */
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import incredible.apps.launcher.android.utils.ThemeHelper;

/**
 * An open folder: its title and its apps in the folder grid. A large folder fills the screen.
 */
public class Folder extends LinearLayout implements IPrefConstants {

    private final Launcher mLauncher;
    private FolderInfo mInfo;
    private final TextView mTitle;
    private final CellLayout mContent;
    /**
     * The folder's icon, kept by animateOpen so that each frame of either animation can pivot on
     * its centre; null until animateOpen runs.
     */
    private View mIcon;

    public Folder(Context context) {
        super(context);
        mLauncher = Launcher.getLauncher(context);
        setOrientation(VERTICAL);
        // A clickable view consumes the touches it receives, so taps on the panel's empty parts
        // stop here instead of reaching the views behind it.
        setClickable(true);
        int pad = mLauncher.getDeviceProfile().edgeMarginPx * 2;
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(ThemeHelper.getPopupColorPrimary(context));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(ThemeHelper.getFolderTextColor(context, Utilities.getPrefs(context)));
        mTitle.setTextSize(18);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContent = new CellLayout(context);
        ScrollView scroller = new ScrollView(context);
        // The grid sits in a ScrollView so that a folder with more rows than fit on screen can
        // scroll.
        scroller.addView(mContent);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(FolderInfo info) {
        mInfo = info;
        mTitle.setText(info.title);
        InvariantDeviceProfile idp = mLauncher.getDeviceProfile().inv;
        int cols = idp.numFolderColumns;
        // Rows are rounded up: 9 apps in 4 columns gives (9 + 3) / 4 = 3 rows, and an empty folder
        // still gets 1 row.
        int rows = Math.max(1, (info.contents.size() + cols - 1) / cols);
        // Clearing first keeps a rebind from leaving the previous contents' cells in the grid.
        mContent.removeAllViews();
        mContent.setGridSize(cols, rows);
        mContent.setFixedCellHeight(mLauncher.getDeviceProfile().folderCellHeightPx);
        for (int i = 0; i < info.contents.size(); i++) {
            ShortcutInfo item = info.contents.get(i);
            BubbleTextView icon = mLauncher.createShortcut(item, BubbleTextView.DISPLAY_FOLDER);
            // Items fill the grid row by row in list order: with 4 columns, index 5 lands at
            // column 1 of row 1.
            mContent.addViewToCellLayout(icon, i % cols, i / cols, 1, 1);
        }
    }

    /**
     * Grows out of its icon; with the classic animation ("pref_old_folder_animation") it fades
     * in where it stands.
     */
    public void animateOpen(View icon) {
        mIcon = icon;
        animateFolder(true);
    }

    /** Shrinks back into its icon (or fades out), then leaves the drag layer. */
    public void animateClose() {
        animateFolder(false);
    }

    private void animateFolder(final boolean open) {
        final boolean classic = Utilities.getPrefs(getContext())
                .getBoolean(OLD_FOLDER_ANIMATION, false);
        // Progress runs from 0 to 1 when opening and from 1 to 0 when closing, and is used
        // directly as the alpha or the scale.
        ValueAnimator anim = ValueAnimator.ofFloat(open ? 0f : 1f, open ? 1f : 0f);
        anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                if (classic) {
                    setAlpha(progress);
                    return;
                }
                // The pivot is recomputed on every frame from the icon's rect in the parent's
                // coordinates, minus the folder's own left and top, so the panel grows out of and
                // shrinks into the icon's centre. When the icon is detached or the folder has no
                // parent, the last pivot is kept.
                if (mIcon != null && mIcon.isAttachedToWindow() && getParent() != null) {
                    Rect r = new Rect();
                    mIcon.getDrawingRect(r);
                    ((ViewGroup) getParent()).offsetDescendantRectToMyCoords(mIcon, r);
                    setPivotX(r.centerX() - getLeft());
                    setPivotY(r.centerY() - getTop());
                }
                setScaleX(progress);
                setScaleY(progress);
            }
        });
        // Only closing removes the panel; after opening it stays in its parent.
        if (!open) {
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The parent check covers the panel having been removed already before the
                    // animation ended.
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(Folder.this);
                    }
                }
            });
        }
        anim.start();
    }

    /** Where the folder goes in the drag layer: centred, or the whole screen when large. */
    public FrameLayout.LayoutParams createLayoutParams() {
        boolean large = Utilities.getPrefs(getContext()).getBoolean(FOLDER_LARGE, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                large ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // A folder that is not large spans the width less three edge margins on each side, and its
        // height wraps its content.
        if (!large) {
            int margin = mLauncher.getDeviceProfile().edgeMarginPx * 3;
            lp.setMargins(margin, margin, margin, margin);
        }
        return lp;
    }
}
