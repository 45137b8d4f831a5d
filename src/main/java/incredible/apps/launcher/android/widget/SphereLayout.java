package incredible.apps.launcher.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weather widget's card: turns and swaps faces as PercentLayerLayout does.
 */
public class SphereLayout extends PercentLayerLayout {

    public SphereLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
