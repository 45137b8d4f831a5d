/*
 * Robolectric tests that start ApplyThemeActivity with theme intents and check what each intent
 * changes: the icons handler's custom-theme state, the stored theme and dock preferences, the
 * restart of home, and the icons a launcher built afterward draws. The before-each method installs
 * the stub icon pack, so every test can name it. The apply helper runs the whole setup lifecycle,
 * so the intent is fully handled by the time it returns.
 */
package incredible.apps.launcher.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.IconCache;
import com.android.launcher3.IconsHandler;
import com.android.launcher3.Launcher;
import com.android.launcher3.TestApps;
import com.android.launcher3.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubs.device.IconPack;

@RunWith(RobolectricTestRunner.class)
public class ApplyThemeActivityTest {

    private static final String PACK = IconPack.PACKAGE;
    private static final String ACTION = "incredible.apps.launcher.android.intent.action.APPLY_THEME";
    private Application app;

    /**
     * Runs before every test, so the pack is installed before any intent names it.
     */
    @Before
    public void installIconPack() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IconPack.install(app);
    }

    /**
     * setup() drives create, start and resume in order, so the activity's startup handling of the
     * intent is complete when get() returns.
     */
    private ApplyThemeActivity apply(Intent intent) {
        return Robolectric.buildActivity(ApplyThemeActivity.class, intent).setup().get();
    }

    @Test
    public void applyingAPackSwitchesToItAndRestartsHome() {
        ApplyThemeActivity activity = apply(new Intent(ACTION, Uri.parse("package://" + PACK)));

        IconsHandler handler = IconCache.getIconsHandler(app);
        assertTrue(handler.isCustomTheme());
        SharedPreferences prefs = Utilities.getPrefs(app);
        assertEquals(PACK, prefs.getString("override_theme_pref", null));
        assertTrue(prefs.getBoolean("pref_change_workspace_label_color", false));
        assertEquals(0xFFFFEB3B, prefs.getInt("pref_workspace_label_color_picker", 0));
        assertTrue(prefs.getBoolean("pref_pdock", false));
        // The shadow records started activities, so the restart of home shows up here as an intent
        // with the HOME category and FLAG_ACTIVITY_NEW_TASK set.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noActionAppliesTheAppsOwnTheme() {
        // Applies the pack first, so a later return to a non-custom theme is a real change rather
        // than the starting state.
        apply(new Intent(ACTION, Uri.parse("package://" + PACK)));
        // An intent with no action and no data switches back to the app's own package as the theme
        // and still finishes the activity.
        ApplyThemeActivity activity = apply(new Intent());

        assertFalse(IconCache.getIconsHandler(app).isCustomTheme());
        assertEquals(app.getPackageName(),
                Utilities.getPrefs(app).getString("override_theme_pref", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionWithoutDataChangesNothing() {
        // An action with no data URI leaves the activity open, starts nothing and writes no
        // override key.
        ApplyThemeActivity activity = apply(new Intent(ACTION));

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Utilities.getPrefs(app).contains("override_theme_pref"));
    }

    /**
     * NATIVE graphics mode makes drawing onto a Bitmap produce real pixels, which centre reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsThePacksIcons() {
        TestApps.installDevice();
        apply(new Intent(ACTION, Uri.parse("package://" + PACK)));
        Launcher launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // Phone's centre pixel must equal the pack's colour and Contacts' must not, so the pack's
        // drawing is not applied to every icon.
        assertEquals(0xFFE53935, centre(TestApps.icon(launcher.getAppsView(), "Phone")));
        assertTrue(centre(TestApps.icon(launcher.getAppsView(), "Contacts")) != 0xFFE53935);
    }

    /**
     * Draws the icon into a 48x48 ARGB bitmap and reads pixel (24, 24), its middle; setBounds is
     * needed because a drawable paints only inside its bounds.
     */
    private static int centre(BubbleTextView icon) {
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.getIcon().setBounds(0, 0, 48, 48);
        icon.getIcon().draw(new Canvas(b));
        return b.getPixel(24, 24);
    }
}
