/*
 * A RelativeLayout that draws a shadow behind a pressed app icon. It adds one square
 * ClickShadowView sized to the icon plus the shadow's extra margin, then aligns and animates it
 * over whichever icon is pressed.
 */
package com.android.launcher3.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ClickShadowView;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;

import incredible.apps.launcher.android.R;

public class SearchRecyclerViewContainerView extends RelativeLayout implements
        BubbleTextView.BubbleTextShadowHandler {

    private final ClickShadowView mTouchFeedbackView;

    public SearchRecyclerViewContainerView(Context context) {
        this(context, null);
    }

    public SearchRecyclerViewContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRecyclerViewContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DeviceProfile grid = Launcher.getLauncher(context).getDeviceProfile();
        mTouchFeedbackView = new ClickShadowView(context);
        // The square side is the all-apps icon size plus the view's extra size, so the shadow can
        // extend past the icon.
        int w = grid.allAppsIconSizePx + mTouchFeedbackView.getExtraSize();
        addView(mTouchFeedbackView, w, w);
    }

    @Override
    public void setPressedIcon(BubbleTextView icon, Bitmap background) {
        // A null icon or bitmap clears the shadow and stops its running animation.
        if (icon == null || background == null) {
            mTouchFeedbackView.setBitmap(null);
            mTouchFeedbackView.animate().cancel();
        } else if (mTouchFeedbackView.setBitmap(background)) {
            View rvContainer = findViewById(R.id.apps_list_view);
            mTouchFeedbackView.alignWithIconView(icon, (ViewGroup) icon.getParent(), rvContainer);
            mTouchFeedbackView.animateShadow();
        }
    }
}
