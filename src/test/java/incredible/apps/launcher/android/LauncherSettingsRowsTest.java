/*
 * Starts the launcher activity under Robolectric, writes settings into the prefs that
 * Utilities.getPrefs returns, and checks how the desktop pages, the app drawer, the status bar and
 * the folders react. Every test but the margin test calls start() first and writes its setting
 * afterwards, so those settings are applied by a home screen that is already running. Animations
 * are driven by hand: start() pauses the choreographer, and idle() and openAndClose() then move
 * the main looper's clock one 16 ms frame at a time while the tests sample translation, alpha and
 * scale along the way.
 */
package incredible.apps.launcher.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Folder;
import com.android.launcher3.Launcher;
import com.android.launcher3.TestApps;
import com.android.launcher3.Utilities;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/** Desktop, drawer and folder rows of the settings, as the running home screen applies them. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsRowsTest {
    /**
     * Each write uses commit(), which stores the value synchronously, so it is in place before the
     * next click or start() reads it.
     */
    private final SharedPreferences prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        TestApps.installDevice();
        // The host clears the platform's animation handler between tests, not the spring's.
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(Class.forName(
                "androidx.dynamicanimation.animation.AnimationHandler"), "sAnimatorHandler")).remove();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and idle() then runs the
        // posted main-thread work, so views and pages are laid out before any test reads them.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true); // animation frames come only as the clock moves on
    }

    /** Moves the clock on a frame (16 ms) at a time, as the screen draws. */
    private static void idle(long ms) {
        // The loop rounds up to whole frames: idle(64) runs 4 frames, while idle(100) runs 7
        // frames (t = 0 to 96), which is 112 ms.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Opens the drawer: its place after 96 ms and the highest it gets; then closes it. */
    private float[] openAndClose() {
        launcher.getHotseat().getAllAppsButton().performClick();
        // seen[1] starts at Float.MAX_VALUE so the first sample always replaces it; a value below
        // 0 means the drawer went past its resting place.
        float[] seen = {0, Float.MAX_VALUE};
        // The steps run from 16 to 1488 ms, 93 frames in all, and ms == 96 matches on the sixth
        // frame.
        for (int ms = 16; ms <= 1500; ms += 16) {
            idle(16);
            float y = launcher.getAppsView().getTranslationY();
            if (ms == 96) seen[0] = y;
            seen[1] = Math.min(seen[1], y);
        }
        // After about 1.5 s the drawer must rest at translation 0, its open place, whatever the
        // animation style.
        assertEquals(0f, launcher.getAppsView().getTranslationY(), 0);
        // Closing and asserting GONE leaves the drawer shut, so the next call starts again from
        // the same state.
        launcher.onBackPressed();
        idle(1500);
        assertEquals(View.GONE, launcher.getAppsView().getVisibility());
        return seen;
    }

    @Test
    public void pageMarginWidensTheSidesOfTheDesktopPages() {
        // The margin is written before start() so that it is in place when the pages are built.
        prefs.edit().putString("pref_marginsize", "3").commit();
        start();
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        int small = launcher.getDeviceProfile().edgeMarginPx;
        // With "3" the side padding is three times edgeMarginPx; for example, an 8 px edge margin
        // gives 24 px, and the first cell begins right at that padded edge.
        assertEquals(3 * small, page.getPaddingLeft());
        assertEquals(3 * small, page.getPaddingRight());
        assertEquals(3 * small, page.getChildAt(0, 0).getLeft());
    }

    @Test
    public void desktopPagesFadeOutAsTheDrawerComesUnlessTurnedOff() {
        start();
        View content = launcher.findViewById(R.id.launcher_content);
        launcher.getHotseat().getAllAppsButton().performClick();
        // At 64 ms (4 frames) the fade is underway, so alpha must lie strictly between 0 and 1.
        idle(64);
        float alpha = launcher.getWorkspace().getAlpha();
        assertTrue(alpha > 0 && alpha < 1);
        idle(1500);
        assertEquals(View.INVISIBLE, content.getVisibility());
        launcher.onBackPressed();
        idle(64);
        // 64 ms after back is pressed, the content is visible again while the pages are still
        // fading back in.
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(launcher.getWorkspace().getAlpha() < 1);
        idle(1500);

        // The flag is turned off while the launcher is still running, so the next opening must use
        // it without a restart.
        prefs.edit().putBoolean("pref_fade_out_animation", false).commit();
        launcher.getHotseat().getAllAppsButton().performClick();
        idle(64);
        // A translation above 0 shows that the drawer is moving, so the full alpha that follows
        // comes from the setting, not from an animation that has not started yet.
        assertTrue(launcher.getAppsView().getTranslationY() > 0);
        assertEquals(1f, launcher.getWorkspace().getAlpha(), 0);
    }

    @Test
    public void drawerSpringsWithTheSetStiffnessOrSlidesWithoutIt() {
        start();
        // The stiffness is rewritten between openings, so each openAndClose() call must use the
        // value set just before it.
        prefs.edit().putInt("pref_spring_coefficient_int", 85).commit();
        float[] stiff = openAndClose();
        assertTrue(stiff[1] < 0); // a spring passes its place and comes back
        prefs.edit().putInt("pref_spring_coefficient_int", 15).commit();
        float[] soft = openAndClose();
        // A larger translation at 96 ms means the softer spring is still further from its resting
        // place of 0.
        assertTrue(soft[0] > stiff[0]);

        prefs.edit().putBoolean("pref_use_spring", false).commit();
        float[] plain = openAndClose();
        assertTrue(plain[0] > 0);
        // Without the spring the drawer slides and never goes past 0, so its lowest value is
        // exactly 0.
        assertEquals(0f, plain[1], 0);
    }

    @Test
    public void lightStatusBarDarkensItsIconsWhileTheDrawerShows() {
        start();
        View decor = launcher.getWindow().getDecorView();
        launcher.getHotseat().getAllAppsButton().performClick();
        // No frames are run here, so the light-status-bar flag must be set or cleared at the
        // moment of the click itself.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        launcher.onBackPressed();

        prefs.edit().putBoolean("pref_appdrawer_lightstatus", true).commit();
        launcher.getHotseat().getAllAppsButton().performClick();
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        launcher.onBackPressed();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void foldersGrowFromTheirIconOrFadeInTheClassicWay() {
        start();
        // Clicking this icon makes getOpenFolder() return a folder.
        View tools = TestApps.icon(launcher.getWorkspace(), "Tools");
        tools.performClick();
        // 100 ms runs as 7 frames, that is 112 ms, which is still in the middle of the opening
        // animation.
        idle(100);
        Folder folder = launcher.getOpenFolder();
        // By default the folder grows: it is partly scaled but fully opaque.
        assertTrue(folder.getScaleX() > 0 && folder.getScaleX() < 1);
        assertEquals(1f, folder.getAlpha(), 0);
        launcher.onBackPressed();
        idle(1000);
        // After closing, the folder is detached from the view tree.
        assertNull(folder.getParent());

        prefs.edit().putBoolean("pref_old_folder_animation", true).commit();
        tools.performClick();
        idle(100);
        folder = launcher.getOpenFolder();
        // In the classic style the folder keeps full scale and fades in instead.
        assertEquals(1f, folder.getScaleX(), 0);
        assertTrue(folder.getAlpha() > 0 && folder.getAlpha() < 1);
    }
}
