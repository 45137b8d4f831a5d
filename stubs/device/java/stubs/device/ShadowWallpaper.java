/*
 * Stand-in for the device's wallpaper service in the Robolectric host. Robolectric's own wallpaper
 * shadow cannot load on SDK 35 (it names a class that SDK 35 lacks), so this one keeps the system
 * wallpaper itself: what is set is what is shown.
 */
package stubs.device;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.InputStream;

@Implements(WallpaperManager.class)
public class ShadowWallpaper {

    private static Bitmap sWallpaper;

    @Resetter
    public static void reset() {
        sWallpaper = null;
    }

    /** The wallpaper set last, or null while none is. */
    public static Bitmap getWallpaper() {
        return sWallpaper;
    }

    @Implementation
    protected boolean isWallpaperSupported() {
        return true;
    }

    @Implementation
    protected boolean isSetWallpaperAllowed() {
        return true;
    }

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        sWallpaper = BitmapFactory.decodeStream(data);
        return 1;
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        sWallpaper = bitmap;
        return 1;
    }

    @Implementation
    protected Drawable getDrawable() {
        return sWallpaper == null ? null : new BitmapDrawable(Resources.getSystem(), sWallpaper);
    }

    @Implementation
    protected Drawable getDrawable(int which) {
        return getDrawable();
    }

    @Implementation
    protected Drawable getBuiltInDrawable() {
        return null;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Implementation
    protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
    }
}
