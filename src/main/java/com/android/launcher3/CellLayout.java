/*
 * Lays children out on a grid of mCountX by mCountY cells, each child covering the rectangle given
 * by its LayoutParams cell and span. onMeasure splits the width evenly into columns. It then
 * either stacks rows of a fixed height, growing the view to fit them, or splits the given height
 * evenly among the rows. onLayout places each child at its cell using the cell sizes onMeasure
 * stored, so measuring must come first.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of cells; each child sits at its cell with its span. With a fixed cell height the grid
 * is as tall as its rows, otherwise the rows share the given height.
 */
public class CellLayout extends ViewGroup {

    private int mCountX = 1;
    private int mCountY = 1;
    private int mFixedCellHeight;
    private int mCellWidth;
    private int mCellHeight;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridSize(int x, int y) {
        // Counts are clamped to at least one, which keeps the divisions in onMeasure from dividing
        // by zero.
        mCountX = Math.max(1, x);
        mCountY = Math.max(1, y);
        requestLayout();
    }

    public void setFixedCellHeight(int height) {
        mFixedCellHeight = height;
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    /** Adds the view at the item's cell and span. */
    public void addViewToCellLayout(View child, int cellX, int cellY, int spanX, int spanY) {
        addView(child, new LayoutParams(cellX, cellY, spanX, spanY));
    }

    /** The child covering the cell, or null. */
    public View getChildAt(int x, int y) {
        // Returns the first child in child order whose span covers the cell, so among overlapping
        // children the earliest added wins; this overloads ViewGroup's getChildAt(int).
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x >= lp.cellX && x < lp.cellX + lp.cellHSpan
                    && y >= lp.cellY && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public boolean isOccupied(int x, int y) {
        return getChildAt(x, y) != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division drops the remainder: 1080px over 7 columns gives 154px cells and leaves
        // 2px unused on the right.
        mCellWidth = (width - getPaddingLeft() - getPaddingRight()) / mCountX;
        // With a fixed height of 200px, 4 rows and 10px padding at top and bottom, the view
        // measures 820px tall whatever height it was offered.
        if (mFixedCellHeight > 0) {
            mCellHeight = mFixedCellHeight;
            height = mCellHeight * mCountY + getPaddingTop() + getPaddingBottom();
        } else {
            mCellHeight = (height - getPaddingTop() - getPaddingBottom()) / mCountY;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each child is measured to exactly its span of cells; a 2 by 1 child with 154 by 200
            // cells gets 308 by 200.
            child.measure(
                    MeasureSpec.makeMeasureSpec(lp.cellHSpan * mCellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.cellVSpan * mCellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Position comes only from the cell; the span acts through the measured size.
            int left = getPaddingLeft() + lp.cellX * mCellWidth;
            int top = getPaddingTop() + lp.cellY * mCellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params passed in are not converted: the child gets cell 0,0 with a 1 by 1 span.
        return new LayoutParams(0, 0, 1, 1);
    }

    /** Where a child sits: its cell and span. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            // Spans are clamped to at least one; cell coordinates are taken as given.
            this.cellHSpan = Math.max(1, spanX);
            this.cellVSpan = Math.max(1, spanY);
        }
    }
}
