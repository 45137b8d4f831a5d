package incredible.apps.launcher.android.widget;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * A press tilts the card towards the finger (up to 10 degrees) and it eases back. The touch is not
 * consumed, so the taps still reach the widget; a card that is disabled (turning) is left alone.
 */
public class LayerTouchListener implements View.OnTouchListener {

    private static final int MAX_TILT = 10;
    private final PercentLayerLayout layout;

    public LayerTouchListener(PercentLayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || !layout.isEnabled()
                || layout.getWidth() == 0 || layout.getHeight() == 0) {
            return false;
        }
        final float tiltX = -MAX_TILT * (2 * event.getY() / layout.getHeight() - 1);
        final float tiltY = MAX_TILT * (2 * event.getX() / layout.getWidth() - 1);
        ValueAnimator back = ValueAnimator.ofFloat(1f, 0f);
        back.setDuration(400);
        back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (layout.isEnabled()) {
                    float f = (float) animation.getAnimatedValue();
                    layout.rotate(Math.round(tiltX * f), Math.round(tiltY * f));
                }
            }
        });
        back.start();
        return false;
    }
}
