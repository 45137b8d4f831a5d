/*
 * Draws a grid preview: a translucent backdrop in the complementary color of the settings item
 * background, crossed by evenly spaced row and column dividers in that background color. Callers
 * set the counts through setMetrics, which triggers a redraw; until then both counts are zero and
 * only the backdrop is drawn.
 */
package incredible.apps.launcher.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.util.Themes;

import incredible.apps.launcher.android.R;
import incredible.apps.launcher.android.settings.ColorSettings;

public class GridSizeView extends View {
    private Paint mForegroundPaint;
    private int mBackgroundColor;

    private int mRows = 0;
    private int mColumns = 0;

    public GridSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = Themes.getAttrColor(context, R.attr.settingItemBackground);
        // Alpha 102 out of 255 leaves the backdrop about 40 percent opaque.
        mBackgroundColor = ColorUtils.setAlphaComponent(ColorSettings.getComplementaryColor(color), 102);
        mForegroundPaint = new Paint();
        mForegroundPaint.setColor(color);
    }

    /**
     * Counts are not checked; a count of 0 or 1 draws no dividers in that direction, because the
     * loops start at 1.
     */
    public void setMetrics(int rows, int columns) {
        mRows = rows;
        mColumns = columns;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();

        // Fills the whole canvas, including the padding, while the dividers stay inside the
        // padding.
        canvas.drawColor(mBackgroundColor);

        // Each divider is drawn twice, one pixel apart, to make it two pixels thick
        for (int row = 1; row < mRows; row++) {
            // Float division keeps spacing even. For example, a height of 300 with 3 rows puts
            // dividers at top plus 100 and top plus 200.
            float rowY = top + height / mRows * row;
            canvas.drawLine(left, rowY, left + width, rowY, mForegroundPaint);
            rowY ++;
            canvas.drawLine(left, rowY, left + width, rowY, mForegroundPaint);
        }

        for (int column = 1; column < mColumns; column++) {
            float columnX = left + width / mColumns * column;
            canvas.drawLine(columnX, top, columnX, top + height, mForegroundPaint);
            columnX ++;
            canvas.drawLine(columnX, top, columnX, top + height, mForegroundPaint);
        }
    }
}
