/*
 * Draws a bitmap faintly, at alpha 60 out of 255, behind a pressed icon. alignWithIconView moves
 * the view by translation so the bitmap lines up with the icon's drawable. setBitmap sets what
 * shows and animateShadow fades it in.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * The shadow drawn behind a pressed icon.
 */
public class ClickShadowView extends View {

    private static final int SHADOW_SIZE_FACTOR = 3;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final float mShadowPadding;
    private Bitmap mBitmap;

    public ClickShadowView(Context context) {
        super(context);
        // 2dp in pixels, e.g. 6px at density 3; getExtraSize gives three times that, 18px.
        mShadowPadding = 2 * getResources().getDisplayMetrics().density;
    }

    /** How much larger than the icon the shadow is. */
    public int getExtraSize() {
        return (int) (SHADOW_SIZE_FACTOR * mShadowPadding);
    }

    /** Sets the shadow image; returns whether it changed. */
    public boolean setBitmap(Bitmap b) {
        // Compared by reference, so passing the same bitmap object again changes nothing and does
        // not redraw.
        if (b != mBitmap) {
            mBitmap = b;
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            mPaint.setAlpha(60);
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
    }

    public void animateShadow() {
        setAlpha(0);
        animate().alpha(1).setDuration(200).start();
    }

    /** Places the shadow under the icon's image; the icon lies in container inside the parent. */
    public void alignWithIconView(BubbleTextView view, ViewGroup viewParent, View clipAgainstView) {
        float leftShift = view.getLeft() + viewParent.getLeft() - getLeft();
        float topShift = view.getTop() + viewParent.getTop() - getTop();
        int iconWidth = view.getRight() - view.getLeft();
        int iconHSpace = iconWidth - view.getCompoundPaddingRight() - view.getCompoundPaddingLeft();
        float drawableWidth = view.getIcon() == null ? 0 : view.getIcon().getBounds().width();
        // Centres on the drawable within the space between the compound paddings. A 200px wide
        // view with no side padding and a 144px icon gives (200 - 144) / 2 = 28px. One shadow
        // padding is then taken off, so the shadow's margin lies around the icon.
        setTranslationX(leftShift + viewParent.getTranslationX() + view.getCompoundPaddingLeft()
                + (iconHSpace - drawableWidth) / 2 - mShadowPadding);
        setTranslationY(topShift + viewParent.getTranslationY() + view.getPaddingTop()
                - mShadowPadding);
    }
}
