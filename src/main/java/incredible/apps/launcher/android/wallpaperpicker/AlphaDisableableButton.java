/*
 * A Button that shows its disabled state by fading: setEnabled sets full opacity when enabled and
 * the shared DISABLED_ALPHA_VALUE when disabled.
 */
package incredible.apps.launcher.android.wallpaperpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button that is drawn with reduced alpha while disabled.
 */
public class AlphaDisableableButton extends Button {
    /**
     * Public, static and non-final, so changing it affects every instance, but only on each
     * button's next setEnabled(false) call.
     */
    public static float DISABLED_ALPHA_VALUE = 0.4f;

    public AlphaDisableableButton(Context context) {
        // Both shorter constructors pass through to the three-argument one with a null attrs and a
        // defStyle of 0, so every button gets the hardware layer.
        this(context, null);
    }

    public AlphaDisableableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaDisableableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With a hardware layer, the alpha is applied to the whole rendered layer at once.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setAlpha(1f);
        } else {
            setAlpha(DISABLED_ALPHA_VALUE);
        }

    }
}
