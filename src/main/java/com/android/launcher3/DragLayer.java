package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.dragndrop.DragController;

/**
 * The launcher's root view: it hosts folders, popups and panels over the home screen, hands
 * touches to the drag controller while dragging and closes an open folder or popup on a touch
 * outside it.
 */
public class DragLayer extends FrameLayout {

    private DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(DragController dragController) {
        mDragController = dragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.isDragging()) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View floating = Launcher.getLauncher(getContext()).getTopFloatingView();
            if (floating != null) {
                Rect r = new Rect();
                floating.getHitRect(r);
                if (!r.contains((int) ev.getX(), (int) ev.getY())) {
                    Launcher.getLauncher(getContext()).closeFloatingViews();
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.isDragging()) {
            return mDragController.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
