package com.android.launcher3;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.dragndrop.DragOptions;

import incredible.apps.launcher.android.HiddenAppsActivity;
import incredible.apps.launcher.android.R;

/**
 * A {@link ButtonDropTarget} that allows hiding apps.
 */
public class HideDropTarget extends ButtonDropTarget {

    @SuppressWarnings("UnusedDeclaration")
    public HideDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HideDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHoverColor = getResources().getColor(R.color.delete_target_hover_tint);
        setDrawable(R.drawable.ic_hide_app);
    }

    @Override
    public void onDragStart(DragObject dragObject, DragOptions options) {
        super.onDragStart(dragObject, options);
        setTextBasedOnDragSource(dragObject.dragSource);
    }

    @Override
    protected boolean supportsDrop(DragSource source, ItemInfo info) {
        // Both checks must pass: the drag source has to opt in, and the item must pass the static
        // type test below.
        return source.supportsHideAppDropTarget() && supportsDrop(getContext(), info);
    }

    public void setTextBasedOnDragSource(DragSource dragSource) {
        // Only replaces the label when one is currently shown.
        if (!TextUtils.isEmpty(mText)) {
            mText = getResources().getString(R.string.hide_drop_target_label);
            // The new label may change the button's width, so layout runs again.
            requestLayout();
        }
    }

    @Override
    public void completeDrop(DragObject d) {
        ItemInfo info = d.dragInfo;

        // Only drags that start in the all-apps list are acted on; drops from any other source
        // complete without effect.
        if (d.dragSource instanceof AllAppsContainerView) {
            removeWorkspaceOrFolderItem(mLauncher, info, null);
        }
    }

    /**
     * Accepts only AppInfo or PendingAddItemInfo whose itemType is non-zero; the context is not
     * read.
     */
    public static boolean supportsDrop(Context context, ItemInfo info) {
        return (info instanceof AppInfo || info instanceof PendingAddItemInfo)
                && info.itemType != 0;
    }

    public static void removeWorkspaceOrFolderItem(final Launcher launcher, final ItemInfo info,
                                                   final View view) {
        // The app's component joins the hidden set that the app filter and the search read; the
        // model then takes it out of all apps and its shortcuts off the workspace and folders,
        // and keeps it among the hidden apps, which the search lists while they are wanted there.
        if (info instanceof AppInfo) {
            AppInfo app = (AppInfo) info;
            HiddenAppsActivity.setHidden(launcher, app.componentName.flattenToString(), true);
            launcher.getModel().removeApp(app.componentName, app.user);
            launcher.getModel().getAllAppList().hidden.add(app);
        }
    }
}
