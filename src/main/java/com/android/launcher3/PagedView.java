/*
 * Lays its children out side by side, each a full view width wide, and moves between them by
 * changing the view's horizontal scroll. A touch that travels past the paging slop becomes a drag
 * that scrolls directly. On release it picks the nearest page, or the neighbouring page on a fast
 * fling, and snapToPage animates there through the Scroller, which computeScroll advances each
 * frame. Every draw passes through screenScrolled, which resets each page's transform and applies
 * the selected TransitionEffect according to that page's scroll progress. mCurrentPage and the
 * listener are updated when a switch begins, not when its animation ends.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each, scrolled by swipes; scrolling draws the pages with
 * the chosen transition effect.
 */
public class PagedView extends ViewGroup {

    /** The page transition effects; the keys are the values of R.array.effect_values. */
    public enum TransitionEffect {
        NONE("none"), ZOOM_IN("zoom_in"), ZOOM_OUT("zoom_out"), ROTATE_UP("rotate_up"),
        ROTATE_DOWN("rotate_down"), CUBE_IN("cube_in"), CUBE_OUT("cube_out"), STACK("stack"),
        ACCORDION("accordion"), FLIP("flip"), CYLINDER_IN("cylinder_in"),
        CYLINDER_OUT("cylinder_out"), CAROUSEL("carousel"), OVERVIEW("overview"),
        CROSS("cross"), WINDMILL("windmill"), DEPTH("depth");

        public final String key;

        TransitionEffect(String key) {
            this.key = key;
        }

        /** The effect with this key; an unknown key gives NONE. */
        public static TransitionEffect fromKey(String key) {
            // Linear search over all constants; a null key also yields NONE, because equals(null)
            // is false.
            for (TransitionEffect effect : values()) {
                if (effect.key.equals(key)) return effect;
            }
            return NONE;
        }
    }

    /**
     * Snap animation length in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SNAP_DURATION = 350;

    /**
     * Index of the target page. It changes at the start of a snap, so it can lead the visible
     * scroll while the animation runs; subclasses read it.
     */
    protected int mCurrentPage;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * mDownX is where the gesture began and is used for the slop test; mLastX is the last position
     * scrolled to and is used for the per-move delta.
     */
    private float mDownX;
    private float mLastX;
    /**
     * Set once horizontal travel passes mTouchSlop, or on a down while a snap is still running, so
     * the finger catches the moving page.
     */
    private boolean mIsBeingDragged;
    private TransitionEffect mTransitionEffect = TransitionEffect.NONE;
    private PageSwitchListener mPageSwitchListener;

    /** Told when another page became the current one. */
    public interface PageSwitchListener {
        void onPageSwitch(int newPage, int pageCount);
    }

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledPagingTouchSlop();
        // A release must be four times faster than the system minimum fling velocity to jump a
        // page; slower releases snap to the nearest page.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        setWillNotDraw(false);
    }

    /**
     * Tolerates a null view; an unknown effect string falls back to NONE.
     */
    public static void setFromString(PagedView pagedView, String effect) {
        if (pagedView != null) {
            pagedView.setTransitionEffect(TransitionEffect.fromKey(effect));
        }
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mTransitionEffect = effect;
        // Clears every page's transform so nothing from the previous effect stays on pages the new
        // effect leaves alone.
        for (int i = 0; i < getChildCount(); i++) {
            resetTransforms(getChildAt(i));
        }
        invalidate();
    }

    public TransitionEffect getTransitionEffect() {
        return mTransitionEffect;
    }

    public void setPageSwitchListener(PageSwitchListener listener) {
        mPageSwitchListener = listener;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** True while the pages move (a swipe or a snap); then long presses start nothing. */
    public boolean isSwitchingState() {
        return mIsBeingDragged || !mScroller.isFinished();
    }

    /** Shows the page at once. */
    public void setCurrentPage(int page) {
        // Stops any snap, so computeScroll does not pull the view back toward the old target after
        // the jump.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // With no pages there is nothing to show, and mCurrentPage keeps its old value.
        if (getChildCount() == 0) return;
        // Clamps to a valid index: with 3 pages, 5 gives 2 and -1 gives 0.
        mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        // Before layout getWidth() is 0, so this scrolls to 0; onLayout realigns to mCurrentPage
        // once the layout changes.
        scrollTo(mCurrentPage * getWidth(), 0);
        notifyPageSwitch();
        invalidate();
    }

    public void snapToPage(int page) {
        if (getChildCount() == 0) return;
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        mCurrentPage = page;
        // Measured from the present scroll, which may be mid-drag: at width 1080, scrollX 1500 and
        // page 2, the snap moves 660px.
        int dx = page * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
        notifyPageSwitch();
        invalidate();
    }

    public void scrollToRight() {
        if (mCurrentPage < getChildCount() - 1) snapToPage(mCurrentPage + 1);
    }

    public void scrollToLeft() {
        if (mCurrentPage > 0) snapToPage(mCurrentPage - 1);
    }

    /**
     * The listener receives the new page index and the page count.
     */
    private void notifyPageSwitch() {
        if (mPageSwitchListener != null) {
            mPageSwitchListener.onPageSwitch(mCurrentPage, getChildCount());
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the snap is over; until then each frame scrolls
        // to the Scroller's position and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every page is given exactly this view's size, whatever size it asks for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans i*width to (i+1)*width, so it fills the view when scrollX is i*width.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // After a size change with no snap running, the scroll is realigned to the current page,
        // so a new width does not leave the view between pages.
        if (changed && mScroller.isFinished()) {
            scrollTo(mCurrentPage * width, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Transforms are set before the children draw, so each frame shows them for the present
        // scroll.
        screenScrolled();
        super.dispatchDraw(canvas);
    }

    /** Sets each page's transform for the current scroll, after the transition effect. */
    protected void screenScrolled() {
        int width = getWidth();
        // Before layout the width is 0, and progress would divide by it.
        if (width == 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // How far the view has scrolled past this page's slot, in page widths. With width 1000
            // and scrollX 1300, page 1 (left 1000) gets 0.3 and page 2 (left 2000) gets -0.7;
            // pages farther away are clamped to -1 or 1.
            float progress = (getScrollX() - page.getLeft()) / (float) width;
            progress = Math.max(-1f, Math.min(1f, progress));
            resetTransforms(page);
            // A page exactly in place keeps the reset transform; every other page goes through the
            // effect.
            if (progress != 0) {
                applyEffect(page, progress, width, page.getHeight());
            }
        }
    }

    private static void resetTransforms(View v) {
        v.setAlpha(1f);
        v.setScaleX(1f);
        v.setScaleY(1f);
        v.setRotation(0f);
        v.setRotationY(0f);
        v.setTranslationX(0f);
        // Pivots go back to the centre because several effects move them.
        v.setPivotX(v.getWidth() / 2f);
        v.setPivotY(v.getHeight() / 2f);
    }

    /**
     * Transforms a page that is scrolled by progress pages: below 0 it comes in from the right,
     * above 0 it leaves to the left.
     */
    private void applyEffect(View v, float p, int w, int h) {
        // a is the distance from rest, for effects that look the same on both sides; p keeps the
        // sign for effects that depend on direction.
        float a = Math.abs(p);
        switch (mTransitionEffect) {
            case ZOOM_IN:
                // At p = 0.5 or -0.5 the page is scaled to 1.15 and half transparent.
                v.setScaleX(1f + 0.3f * a);
                v.setScaleY(1f + 0.3f * a);
                v.setAlpha(1f - a);
                break;
            case ZOOM_OUT:
                v.setScaleX(1f - 0.3f * a);
                v.setScaleY(1f - 0.3f * a);
                break;
            case ROTATE_UP:
                // The page swings about its bottom edge.
                v.setPivotY(h);
                v.setRotation(-12f * p);
                break;
            case ROTATE_DOWN:
                v.setPivotY(0);
                v.setRotation(12f * p);
                break;
            case CUBE_IN:
                // The hinge is the edge facing the current page: a page coming in from the right
                // (p < 0) turns about its left edge, and a leaving page turns about its right
                // edge.
                v.setPivotX(p < 0 ? 0 : w);
                v.setRotationY(90f * p);
                break;
            case CUBE_OUT:
                v.setPivotX(p < 0 ? 0 : w);
                v.setRotationY(-90f * p);
                break;
            case STACK:
                if (p > 0) {
                    // Only the leaving page changes. Translating by p*w cancels the scroll, so the
                    // page stays in place while the next page slides over it; at p = 0.5 it is
                    // scaled to 0.9 with alpha 0.5.
                    v.setTranslationX(p * w);
                    v.setScaleX(1f - 0.2f * p);
                    v.setScaleY(1f - 0.2f * p);
                    v.setAlpha(1f - p);
                }
                break;
            case ACCORDION:
                v.setPivotX(p < 0 ? 0 : w);
                v.setScaleX(1f - a);
                break;
            case FLIP:
                // Translation holds the page in place while it turns; it disappears past halfway,
                // where it is edge-on at 90 degrees.
                v.setTranslationX(p * w);
                v.setRotationY(-180f * p);
                v.setAlpha(a < 0.5f ? 1f : 0f);
                break;
            case CYLINDER_IN:
                v.setRotationY(30f * p);
                break;
            case CYLINDER_OUT:
                v.setRotationY(-30f * p);
                break;
            case CAROUSEL:
                v.setRotationY(-60f * p);
                // Every page away from rest is drawn at a fixed 0.8 scale.
                v.setScaleX(0.8f);
                v.setScaleY(0.8f);
                break;
            case OVERVIEW:
                // Reaches its full 0.8 scale a quarter page from rest: a = 0.1 gives 0.92, and a
                // of 0.25 or more gives 0.8.
                v.setScaleX(1f - 0.2f * Math.min(1f, a * 4f));
                v.setScaleY(1f - 0.2f * Math.min(1f, a * 4f));
                break;
            case CROSS:
                v.setRotation(-30f * p);
                v.setAlpha(1f - a);
                break;
            case WINDMILL:
                // A pivot two heights below the top swings pages along a wide arc.
                v.setPivotY(2f * h);
                v.setRotation(-30f * p);
                break;
            case DEPTH:
                if (p > 0) {
                    // The leaving page moves right at half the scroll rate and shrinks: at p = 0.5
                    // it is shifted a quarter width and scaled to 0.8.
                    v.setTranslationX(p * w * 0.5f);
                    v.setScaleX(1f - 0.4f * p);
                    v.setScaleY(1f - 0.4f * p);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A down while a snap is running starts a drag at once, so the touch is taken from
                // the children.
                mIsBeingDragged = !mScroller.isFinished();
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    // mLastX is reset at the moment the drag is claimed, so the first scroll step
                    // does not include the slop distance.
                    mLastX = ev.getX();
                }
                trackVelocity(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
        // child.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event, including the down, feeds the velocity tracker used on release.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // Aborting leaves the scroll where the snap stood, and a drag continues from
                // there.
                if (!mScroller.isFinished()) mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers gestures that reach here without interception, such as when no child took
                // the down.
                if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    // The scroll range is 0 to (count-1)*width, so a drag stops at the first and
                    // last pages.
                    int max = Math.max(0, (getChildCount() - 1) * getWidth());
                    // A finger moving right lowers scrollX: going from x 500 to 520 scrolls 20px
                    // toward the left page.
                    int x = (int) (getScrollX() + mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(max, x)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    // Nearest page by rounding: scrollX 1600 at width 1000 gives page 2.
                    int page = Math.round(getScrollX() / (float) Math.max(1, getWidth()));
                    // A fast rightward fling goes one page left of the current page unless
                    // rounding already did, and a fast leftward fling goes one page right;
                    // snapToPage clamps -1 or an index past the end.
                    if (velocity > mMinFlingVelocity && page >= mCurrentPage) {
                        page = mCurrentPage - 1;
                    } else if (velocity < -mMinFlingVelocity && page <= mCurrentPage) {
                        page = mCurrentPage + 1;
                    }
                    snapToPage(page);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Reached on cancel and, by falling through, on every up; the tracker is released
                // here, and the next event obtains a new one.
                mIsBeingDragged = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }
}
