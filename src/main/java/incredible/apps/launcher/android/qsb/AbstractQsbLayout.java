package incredible.apps.launcher.android.qsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.launcher3.Launcher;

/**
 * A rounded search bar in the bar colour, with a soft shadow its subclass draws under it.
 */
public abstract class AbstractQsbLayout extends FrameLayout implements View.OnClickListener {

    private static final int SHADOW_COLOR = 0x40000000;

    protected final Launcher mActivity;
    protected final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The voice search button; this bar has none in its layout, so it stays null. */
    protected View mMicIconView;

    public AbstractQsbLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = Launcher.getLauncher(context);
        setOnClickListener(this);
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onMicVisibilityChanged(mMicIconView != null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        loadBottomMargin();
        int width = getWidth(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * The bar's width out of the width its parent offers.
     */
    protected int getWidth(int width) {
        return width;
    }

    /**
     * Lets a subclass set its bottom margin before it is measured.
     */
    protected void loadBottomMargin() {
    }

    protected void onMicVisibilityChanged(boolean isMicVisible) {
        if (mMicIconView != null) {
            mMicIconView.setVisibility(isMicVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the bar colour.
     */
    protected void updateMColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    /**
     * The bar's shadow: the bar's shape blurred by blurRadius and moved down by keyShadowOffset,
     * with room around it for the blur; a non-zero color also fills the shape.
     */
    protected Bitmap createBitmap(float blurRadius, float keyShadowOffset, int color) {
        int pad = (int) Math.ceil(blurRadius + keyShadowOffset);
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width + 2 * pad, height + 2 * pad, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float radius = height / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(SHADOW_COLOR);
        if (blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawRoundRect(pad, pad + keyShadowOffset, pad + width, pad + height + keyShadowOffset,
                radius, radius, paint);
        if (color != 0) {
            paint.setMaskFilter(null);
            paint.setColor(color);
            canvas.drawRoundRect(pad, pad, pad + width, pad + height, radius, radius, paint);
        }
        return bitmap;
    }

    /**
     * Draws a bitmap from createBitmap centred on the bar.
     */
    protected void drawShadow(Bitmap bitmap, Canvas canvas) {
        float left = (getWidth() - bitmap.getWidth()) / 2f;
        float top = (getHeight() - bitmap.getHeight()) / 2f;
        canvas.drawBitmap(bitmap, left, top, mShadowPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mBarPaint);
        super.draw(canvas);
    }

    /**
     * Taps on the bar; subclasses decide what they open.
     */
    @Override
    public void onClick(View v) {
    }
}
