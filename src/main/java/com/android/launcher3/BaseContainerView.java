package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.utils.ThemeHelper;

/**
 * A full-screen panel of the launcher (such as the search panel): a content view (id
 * main_content, else the first child) over a reveal view (id reveal_view, else the panel) that
 * carries the panel's background.
 */
public abstract class BaseContainerView extends FrameLayout {

    protected Drawable mBaseDrawable;
    private View mContent;
    private View mRevealView;

    public BaseContainerView(Context context) {
        this(context, null);
    }

    public BaseContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBaseDrawable = new ColorDrawable(ThemeHelper.getAllAppsBgColor(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.main_content);
        if (mContent == null && getChildCount() > 0) {
            mContent = getChildAt(0);
        }
        mRevealView = findViewById(R.id.reveal_view);
        if (mRevealView == null) {
            mRevealView = this;
        }
        updateBackground(0, 0, 0, 0);
    }

    public View getContentView() {
        return mContent;
    }

    public View getRevealView() {
        return mRevealView;
    }

    /** Sets the background, inset by the given padding. */
    protected void updateBackground(int paddingLeft, int paddingTop, int paddingRight,
            int paddingBottom) {
        getRevealView().setBackground(new InsetDrawable(mBaseDrawable,
                paddingLeft, paddingTop, paddingRight, paddingBottom));
    }

    /** The view that touches on the panel's empty sides go to. */
    public abstract View getTouchDelegateTargetView();
}
