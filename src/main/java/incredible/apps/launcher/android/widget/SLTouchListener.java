package incredible.apps.launcher.android.widget;

/**
 * Tilts the weather widget's card on a press, as LayerTouchListener does.
 */
public class SLTouchListener extends LayerTouchListener {

    public SLTouchListener(SphereLayout layout) {
        super(layout);
    }
}
