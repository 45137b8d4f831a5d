/*
 * Draws a horizontal row of mCount dots centred in the view. The dot at index mActive gets the
 * theme's active colour and the rest get the inactive colour. Both setters only store the value
 * and request a redraw.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import incredible.apps.launcher.android.utils.ThemeHelper;

/**
 * A dot for each page; the current page's dot in the active colour.
 */
public class PageIndicatorDots extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mCount;
    private int mActive;

    public PageIndicatorDots(Context context) {
        this(context, null);
    }

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot radius of 3dp, in pixels; the height and the spacing below derive from it.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setMarkersCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setActiveMarker(int page) {
        mActive = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full offered width and a height of six radii: at density 2 the radius is 6px
        // and the height is 36px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.round(mRadius * 6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = mRadius * 4;
        // Places the first dot so the row is centred. With 3 dots and a 6px radius the gap is
        // 24px, and the dots sit at centre -24, centre and centre +24.
        float x = getWidth() / 2f - gap * (mCount - 1) / 2f;
        for (int i = 0; i < mCount; i++) {
            // An mActive outside 0..mCount-1 leaves every dot inactive.
            mPaint.setColor(i == mActive ? ThemeHelper.getDotPageActiveColor(getContext())
                    : ThemeHelper.getDotPageInActiveColor(getContext()));
            canvas.drawCircle(x + i * gap, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
