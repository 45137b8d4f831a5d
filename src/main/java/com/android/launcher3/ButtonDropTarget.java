package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.launcher3.dragndrop.DragController;
import com.android.launcher3.dragndrop.DragOptions;

/**
 * A labelled target in the drop target bar. It shows during a drag only when it takes the dragged
 * item, lights up in its hover colour while the item is over it, and acts on the drop.
 */
public abstract class ButtonDropTarget extends TextView
        implements DropTarget, DragController.DragListener {

    protected final Launcher mLauncher;
    protected int mHoverColor;
    /** The label; set it and request a layout to change what the button says. */
    protected CharSequence mText;
    protected boolean mActive;
    private int mOriginalTextColor;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mText = getText();
        mOriginalTextColor = getCurrentTextColor();
    }

    protected void setDrawable(int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!TextUtils.equals(getText(), mText)) {
            setText(mText);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDragStart(DragObject dragObject, DragOptions options) {
        mActive = supportsDrop(dragObject.dragSource, dragObject.dragInfo);
        setTextColor(mOriginalTextColor);
        setVisibility(mActive ? VISIBLE : GONE);
    }

    @Override
    public void onDragEnd() {
        mActive = false;
    }

    protected abstract boolean supportsDrop(DragSource source, ItemInfo info);

    public abstract void completeDrop(DragObject d);

    @Override
    public boolean isDropEnabled() {
        return mActive;
    }

    @Override
    public void onDragEnter(DragObject d) {
        setTextColor(mHoverColor);
    }

    @Override
    public void onDragExit(DragObject d) {
        setTextColor(mOriginalTextColor);
    }

    @Override
    public void onDrop(DragObject d) {
        completeDrop(d);
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        outRect.set(0, 0, getWidth(), getHeight());
        mLauncher.getDragLayer().offsetDescendantRectToMyCoords(this, outRect);
    }
}
