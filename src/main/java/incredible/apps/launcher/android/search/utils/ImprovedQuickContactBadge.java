/*
 * Subclasses the platform contact badge so a caller can take over its tap handling.
 */
package incredible.apps.launcher.android.search.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.QuickContactBadge;

/**
 * A contact badge that also tells an extra listener when it is tapped.
 */
public class ImprovedQuickContactBadge extends QuickContactBadge {

    /**
     * Null by default, in which case taps keep the badge's normal behaviour.
     */
    private OnClickListener mExtraOnClickListener;

    public ImprovedQuickContactBadge(Context context) {
        super(context);
    }

    public ImprovedQuickContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImprovedQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExtraOnClickListener(OnClickListener extraOnClickListener) {
        mExtraOnClickListener = extraOnClickListener;
    }

    @Override
    public void onClick(View v) {
        // When a listener is set, it runs instead of the superclass handler, so the badge's own
        // contact action does not run for that tap.
        if (mExtraOnClickListener != null) {
            mExtraOnClickListener.onClick(v);
        } else {
            super.onClick(v);
        }
    }
}
