package incredible.apps.launcher.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.net.Uri;

import com.android.launcher3.IconCache;
import com.android.launcher3.IconsHandler;
import com.android.launcher3.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.device.IconPack;

@RunWith(RobolectricTestRunner.class)
public class ApplyThemeActivityTest {

    private static final String PACK = IconPack.PACKAGE;
    private static final String ACTION = "incredible.apps.launcher.android.intent.action.APPLY_THEME";
    private Application app;

    @Before
    public void installIconPack() throws Exception {
        app = RuntimeEnvironment.getApplication();
        IconPack.install(app);
    }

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
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noActionAppliesTheAppsOwnTheme() {
        apply(new Intent(ACTION, Uri.parse("package://" + PACK)));
        ApplyThemeActivity activity = apply(new Intent());

        assertFalse(IconCache.getIconsHandler(app).isCustomTheme());
        assertEquals(app.getPackageName(),
                Utilities.getPrefs(app).getString("override_theme_pref", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionWithoutDataChangesNothing() {
        ApplyThemeActivity activity = apply(new Intent(ACTION));

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Utilities.getPrefs(app).contains("override_theme_pref"));
    }

    @Test
    public void packValuesFallBackToDefaults() throws Exception {
        IconsHandler handler = IconCache.getIconsHandler(app);
        assertEquals(5, handler.getThemeColor("workspace_label_color", 5));
        assertNull(handler.getThemeDrawable("dialer_square"));

        apply(new Intent(ACTION, Uri.parse("package://" + PACK)));
        assertEquals(0xFFFFEB3B, handler.getThemeColor("workspace_label_color", 5));
        assertEquals(7, handler.getThemeColor("qsb_color", 7));
        assertTrue(handler.getThemeBoolean("override_dock_color", false));
        assertTrue(handler.getThemeDrawable("dialer_square") != null);
        assertNull(handler.getThemeDrawable("no_such_drawable"));
        assertNull(handler.getIconFromHandler(app, activityInfo("com.example.notinpack", "A")));
        assertTrue(handler.getIconFromHandler(app, activityInfo("com.android.dialer",
                "com.android.dialer.DialtactsActivity")) != null);
    }

    private LauncherActivityInfo activityInfo(String pkg, String cls) throws Exception {
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = cls;
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = pkg;
        Object internal = null;
        for (java.lang.reflect.Constructor<?> c : Class.forName(
                "android.content.pm.LauncherActivityInfoInternal").getConstructors()) {
            if (c.getParameterCount() == 3) {
                internal = c.newInstance(ai, null, android.os.Process.myUserHandle());
            }
        }
        java.lang.reflect.Constructor<LauncherActivityInfo> c = LauncherActivityInfo.class
                .getDeclaredConstructor(android.content.Context.class, internal.getClass());
        c.setAccessible(true);
        return c.newInstance(app, internal);
    }
}
