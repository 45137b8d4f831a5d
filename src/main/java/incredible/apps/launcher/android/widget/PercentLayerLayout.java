package incredible.apps.launcher.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A card with a front and a back face (its children, swapped by alpha). rotate turns it in degrees
 * from the face showing; past 90 degrees the other face is seen, so it is drawn turned back by 180
 * and never mirrored. isReverse tells whether the back is the face showing.
 */
public class PercentLayerLayout extends FrameLayout {

    private boolean reverse;

    public PercentLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotate(int degreesX, int degreesY) {
        setRotationX(fold(degreesX));
        setRotationY(fold(degreesY));
    }

    private static float fold(int degrees) {
        int d = ((degrees % 360) + 360) % 360;
        if (d > 90 && d < 270) {
            return d - 180;
        }
        return d >= 270 ? d - 360 : d;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void reverse(boolean reverse) {
        this.reverse = reverse;
    }
}
