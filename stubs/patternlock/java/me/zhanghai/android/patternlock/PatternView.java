/*
 * Stands in for PatternView of the pattern-lock library (me.zhanghai.android.patternlock), which
 * is not served in a form this app can use. It draws the 3x3 grid, records the cells a drag
 * passes through and shows a wrong pattern in red.
 */
package me.zhanghai.android.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PatternView extends View {

    public static final int SIZE = 3;

    /** One dot of the grid; Cell.of gives the same instance for the same dot. */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // A row or column outside 0..2 throws ArrayIndexOutOfBoundsException here. The
            // library's Cell.of checks the range and throws IllegalArgumentException instead.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * There are only two modes. The library's DisplayMode also has Animate, which replays the
     * pattern.
     */
    public enum DisplayMode {
        Correct,
        Wrong
    }

    /**
     * This listener has two callbacks. The library's listener also has onPatternCleared and
     * onPatternCellAdded, which this view never calls.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_DOT = 0xFF9E9E9E;
    private static final int COLOR_CORRECT = 0xFF1E88E5;
    private static final int COLOR_WRONG = 0xFFE53935;

    private final List<Cell> mPattern = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mListener;
    private float mLastX;
    private float mLastY;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public List<Cell> getPattern() {
        return Collections.unmodifiableList(mPattern);
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        mDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square: the smaller side decides.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The cell whose dot area holds the point, or null. */
    private Cell hit(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(float x, float y) {
        Cell cell = hit(x, y);
        if (cell != null && !mPattern.contains(cell)) {
            mPattern.add(cell);
            invalidate();
        }
    }

    /** Adds every cell on the way from the last point, so a drag records what it passes through. */
    private void dragTo(float x, float y) {
        float step = Math.min(cellWidth(), cellHeight()) / 8f;
        float distance = (float) Math.hypot(x - mLastX, y - mLastY);
        int steps = step > 0 ? (int) (distance / step) : 0;
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            addCell(mLastX + (x - mLastX) * t, mLastY + (y - mLastY) * t);
        }
        addCell(x, y);
        mLastX = x;
        mLastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (mListener != null) mListener.onPatternStart();
                mLastX = event.getX();
                mLastY = event.getY();
                addCell(mLastX, mLastY);
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    dragTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                dragTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                dragTo(event.getX(), event.getY());
                if (!mPattern.isEmpty() && mListener != null) {
                    mListener.onPatternDetected(new ArrayList<>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        float dot = Math.min(cellWidth(), cellHeight()) * 0.08f;
        mPaint.setStrokeWidth(dot);
        mPaint.setColor(color);
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1);
            Cell b = mPattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean selected = mPattern.contains(Cell.of(row, column));
                mPaint.setColor(selected ? color : COLOR_DOT);
                canvas.drawCircle(centerX(column), centerY(row), selected ? dot * 2 : dot, mPaint);
            }
        }
    }
}
