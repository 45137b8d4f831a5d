/*
 * Results list for the search panel that keeps a typed reference to its SearchRecyclerAdapter. It
 * estimates the scroll offset from the first visible child and scrolls back to the top when
 * results change.
 */
package com.android.launcher3.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SearchRecyclerView extends RecyclerView {

    private SearchRecyclerAdapter mAdapter;

    public SearchRecyclerView(Context context) {
        super(context);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A default manager; the container later replaces it with the adapter's grid.
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The cast means only a SearchRecyclerAdapter may be set, and isModelNotReady relies on
        // it.
        this.mAdapter = (SearchRecyclerAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Returns -1 when there are no items or children. Otherwise all rows are taken to be as tall
     * as the first visible child: with padding 8, first position 3, height 100 and decorated top
     * -40, the result is 8 + 300 + 40 = 348.
     */
    public int getCurrentScrollY() {
        if (isModelNotReady() || getChildCount() == 0) {
            return -1;
        }
        View firstVisibleChild = getChildAt(0);
        final int firstPosition = getChildPosition(firstVisibleChild);
        final int childHeight = firstVisibleChild.getMeasuredHeight();
        return getPaddingTop() + (firstPosition * childHeight)
                - getLayoutManager().getDecoratedTop(firstVisibleChild);
    }

    private boolean isModelNotReady() {
        return mAdapter.getItemCount() == 0;
    }


    public void onSearchResultsChanged() {
        scrollToTop();
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

}
