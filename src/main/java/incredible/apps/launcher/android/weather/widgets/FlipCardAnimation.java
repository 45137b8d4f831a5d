package incredible.apps.launcher.android.weather.widgets;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view around its vertical axis from one angle to another about a centre point. Halfway,
 * when the view is edge-on, the listener swaps the content; the second half is drawn turned by
 * 180 degrees so the new content is not mirrored.
 */
public class FlipCardAnimation extends Animation {

    public interface OnContentChangeListener {
        void contentChange();
    }

    private final int fromDegrees, toDegrees, centerX, centerY;
    private final Camera camera = new Camera();
    private OnContentChangeListener listener;
    private boolean changed;

    public FlipCardAnimation(int fromDegrees, int toDegrees, int centerX, int centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void setOnContentChangeListener(OnContentChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        changed = false;
        super.start();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        if (interpolatedTime >= 0.5f) {
            if (!changed) {
                changed = true;
                if (listener != null) {
                    listener.contentChange();
                }
            }
            degrees -= toDegrees > fromDegrees ? 180 : -180;
        }
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
