package incredible.apps.launcher.android.wallpaperpicker;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * The wallpaper step's sizes.
 */
public class WallpaperPickerActivity {

    /** The size a wallpaper should have to cover this display held upright. */
    public static Point getDefaultWallpaperSize(Resources res, WindowManager windowManager) {
        Point realSize = new Point();
        windowManager.getDefaultDisplay().getRealSize(realSize);
        int maxDim = Math.max(realSize.x, realSize.y);
        int minDim = Math.min(realSize.x, realSize.y);
        return new Point(minDim, maxDim);
    }
}
