/*
 * Runs one drag at a time. startDrag creates the DragObject and, when given a bitmap, an ImageView
 * on the drag layer centred on the dragged view. onTouchEvent moves that image to each touch point
 * and sends enter and exit to the enabled drop target underneath. ACTION_UP ends the drag with a
 * drop and ACTION_CANCEL ends it through cancelDrag. Touch coordinates are used as drag-layer
 * coordinates unchanged, and listeners get onDragStart at the start and onDragEnd however the drag
 * ends.
 */
package com.android.launcher3.dragndrop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DragSource;
import com.android.launcher3.DropTarget;
import com.android.launcher3.ItemInfo;

import java.util.ArrayList;

/**
 * Runs a drag: an image of the icon follows the finger over the drag layer, the drop targets
 * under it light up, and lifting the finger drops the item on the one it is over.
 */
public class DragController {

    /** Told when a drag starts and ends. */
    public interface DragListener {
        void onDragStart(DropTarget.DragObject dragObject, DragOptions options);

        void onDragEnd();
    }

    private final ViewGroup mDragLayer;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<>();
    private final ArrayList<DragListener> mListeners = new ArrayList<>();
    /**
     * Non-null exactly while a drag runs; isDragging and onTouchEvent depend on it.
     */
    private DropTarget.DragObject mDragObject;
    /**
     * The target that last got onDragEnter, so moving onto another target or onto none sends
     * onDragExit once.
     */
    private DropTarget mLastDropTarget;
    private ImageView mDragView;

    public DragController(ViewGroup dragLayer) {
        mDragLayer = dragLayer;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void addDragListener(DragListener listener) {
        mListeners.add(listener);
    }

    public boolean isDragging() {
        return mDragObject != null;
    }

    public void startDrag(View view, Bitmap image, DragSource source, ItemInfo info,
            DragOptions options) {
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragInfo = info;
        mDragObject.dragSource = source;
        int[] loc = new int[2];
        int[] layerLoc = new int[2];
        view.getLocationInWindow(loc);
        mDragLayer.getLocationInWindow(layerLoc);
        // The drag starts at the view's centre in drag-layer coordinates: a view 80 wide at window
        // x 100, over a layer at window x 20, gives 100 - 20 + 40 = 120.
        mDragObject.x = loc[0] - layerLoc[0] + view.getWidth() / 2;
        mDragObject.y = loc[1] - layerLoc[1] + view.getHeight() / 2;
        if (image != null) {
            // The image is square: a BubbleTextView's drag image gets the view's icon size, and
            // any other view gets the bitmap's width.
            int size = view instanceof BubbleTextView
                    ? ((BubbleTextView) view).getIconSize() : image.getWidth();
            mDragView = new ImageView(view.getContext());
            mDragView.setImageBitmap(image);
            mDragView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mDragLayer.addView(mDragView, new FrameLayout.LayoutParams(size, size));
            moveDragView();
        }
        // Iterating over a copy lets a listener add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragStart(mDragObject, options);
        }
    }

    private void moveDragView() {
        if (mDragView != null) {
            // Puts the image's centre on the point: a 96-pixel image at x 120 is translated to 72.
            mDragView.setTranslationX(mDragObject.x - mDragView.getLayoutParams().width / 2f);
            mDragView.setTranslationY(mDragObject.y - mDragView.getLayoutParams().height / 2f);
        }
    }

    private DropTarget findDropTarget(int x, int y) {
        Rect r = new Rect();
        for (DropTarget target : mDropTargets) {
            // Targets are tried in the order they were added, and the first enabled one containing
            // the point wins where targets overlap.
            if (!target.isDropEnabled()) continue;
            target.getHitRectRelativeToDragLayer(r);
            if (r.contains(x, y)) return target;
        }
        return null;
    }

    /** Follows the finger while dragging; returns whether the event was taken. */
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag the event is left for other handlers.
        if (mDragObject == null) return false;
        mDragObject.x = (int) ev.getX();
        mDragObject.y = (int) ev.getY();
        moveDragView();
        DropTarget target = findDropTarget(mDragObject.x, mDragObject.y);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Enter and exit are sent only when the target under the finger changes, not on
                // every move.
                if (target != mLastDropTarget) {
                    if (mLastDropTarget != null) mLastDropTarget.onDragExit(mDragObject);
                    if (target != null) target.onDragEnter(mDragObject);
                    mLastDropTarget = target;
                }
                break;
            case MotionEvent.ACTION_UP:
                drop(target);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    private void drop(DropTarget target) {
        DropTarget.DragObject d = mDragObject;
        if (target != null) {
            // Exit comes before onDrop, and dragComplete is set before onDrop, so the target sees
            // a final drop.
            target.onDragExit(d);
            d.dragComplete = true;
            target.onDrop(d);
        }
        // The source always gets the outcome: a null view when there is no target or it is not a
        // View, and success false when there is no target.
        d.dragSource.onDropCompleted(target instanceof View ? (View) target : null, d,
                target != null);
        endDrag();
    }

    public void cancelDrag() {
        if (mDragObject != null) {
            // A cancel sends only onDragExit; neither onDrop nor the source's onDropCompleted is
            // called.
            if (mLastDropTarget != null) mLastDropTarget.onDragExit(mDragObject);
            endDrag();
        }
    }

    /**
     * All drag state is cleared before listeners are told, so isDragging already returns false
     * inside onDragEnd.
     */
    private void endDrag() {
        if (mDragView != null) {
            mDragLayer.removeView(mDragView);
            mDragView = null;
        }
        mDragObject = null;
        mLastDropTarget = null;
        for (DragListener listener : new ArrayList<>(mListeners)) {
            listener.onDragEnd();
        }
    }
}
