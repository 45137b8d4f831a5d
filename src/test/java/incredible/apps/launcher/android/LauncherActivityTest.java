/*
 * Robolectric tests of what the launcher shows once started and how it keeps that in step: the
 * alphabetical drawer list, the desktop pages with folders and shortcuts, the dock, opening
 * folders and apps, home intents, the settings it reads at start, the clock widget, reloading
 * after a restart, and apps installed or removed while it runs. Each test installs the stub device
 * apps first; tests that need to send intents or restart keep the ActivityController, because
 * controller.get() returns the current instance after a restart.
 */
package incredible.apps.launcher.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.FolderIcon;
import com.android.launcher3.Launcher;
import com.android.launcher3.Hotseat;
import com.android.launcher3.TestApps;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;

import incredible.apps.launcher.android.search.provider.SearchModels;
import incredible.apps.launcher.android.search.utils.DataHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.device.DeviceApps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void installApps() {
        TestApps.installDevice();
    }

    /**
     * Unlike the start helper in the actions tests, this one does not idle the main looper after
     * setup.
     */
    private Launcher start() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void homeScreenShowsAllAppsFoldersAndDock() {
        Launcher launcher = start();

        // The drawer lists every installed launchable app by label in alphabetical order.
        assertEquals(Arrays.asList("Browser", "Calculator", "Calendar", "Camera", "Chess", "Clock",
                "Contacts", "Home settings", "Maps", "Messaging", "Phone", "Settings",
                "Simple home", "Sudoku"),
                TestApps.labels(launcher.getAppsView()));
        // Screen 0 stays for the clock; the groups of packages.zip go to the next screen, without
        // the apps the dock has: two or more make a folder, one a shortcut.
        assertEquals(2, launcher.getWorkspace().getPageCount());
        // Page 1 holds exactly four items: the two folders and the two single-app shortcuts.
        CellLayout apps = (CellLayout) launcher.getWorkspace().getPageAt(1);
        assertEquals(4, apps.getChildCount());
        assertTrue(TestApps.labels(apps).containsAll(
                Arrays.asList("Tools", "Games", "Camera", "Maps")));
        assertTrue(TestApps.icon(apps, "Games") instanceof FolderIcon);
        // The dock: dial, contacts, [all apps], messaging, browser; the camera finds no place.
        CellLayout dock = launcher.getHotseat().getLayout();
        // Content descriptions are checked cell by cell along row 0, x from 0 to 4; "Apps" at x =
        // 2 is the all-apps button.
        String[] expected = {"Phone", "Contacts", "Apps", "Messaging", "Browser"};
        for (int x = 0; x < expected.length; x++) {
            assertEquals(expected[x], dock.getChildAt(x, 0).getContentDescription().toString());
        }
    }

    @Test
    public void folderOpensAndTappingAnAppStartsIt() {
        Launcher launcher = start();
        FolderIcon folder = (FolderIcon) TestApps.icon(launcher.getWorkspace(), "Tools");
        folder.performClick();
        assertNotNull(launcher.getOpenFolder());
        // Compared as sets, because the order inside the folder is not part of what is checked.
        assertEquals(new HashSet<>(Arrays.asList("Calculator", "Calendar", "Clock", "Settings")),
                new HashSet<>(TestApps.labels(launcher.getOpenFolder())));

        TestApps.icon(launcher.getOpenFolder(), "Clock").performClick();
        // The tap's launch is recorded by the shadow, and its component's package identifies the
        // app started.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.android.deskclock", started.getComponent().getPackageName());

        launcher.getHotseat().getAllAppsButton().performClick();
        assertTrue(launcher.isAppsViewVisible());
        TestApps.icon(launcher.getAppsView(), "Chess").performClick();
        assertEquals("com.example.chess",
                shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aHomePressClosesTheDrawerOrTheFolderForTheDesktop() {
        ActivityController<LauncherActivity> controller =
                Robolectric.buildActivity(LauncherActivity.class).setup();
        Launcher launcher = controller.get();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        launcher.getHotseat().getAllAppsButton().performClick();
        // A home intent with the drawer open closes it; idling for two seconds lets the delayed
        // work run before the check.
        controller.newIntent(home);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(launcher.isAppsViewVisible());

        TestApps.icon(launcher.getWorkspace(), "Tools").performClick();
        // With a folder open, a home intent closes the folder; this check follows directly with no
        // idle.
        controller.newIntent(home);
        assertNull(launcher.getOpenFolder());
    }

    @Test
    public void theLauncherFollowsTheSettings() {
        // The preferences are written before start, so the launcher reads them while it is
        // created; grid sizes and the theme style are stored as strings.
        Utilities.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_numRows", "6").putString("pref_numCols", "4")
                .putBoolean("pref_drawer_style", false)
                .putString("pref_numHotseatIcons", "4").putBoolean("NO_ALL_APPS_ICON", true)
                .putBoolean("pref_hotseatShowArrow", false)
                .putBoolean("pref_hotseatShowPageIndicator", false)
                .putBoolean("pref_show_qsb_in_dock", false)
                .putBoolean("pref_pdock", true).putInt("pref_dock_solid_color", 0xFF112233)
                .putBoolean("pref_desktop_show_labels", false)
                .putInt("pref_icon_size_home_int", 150)
                .putInt("pref_app_drawer_bg_color", 0xFF445566)
                .putBoolean("pref_allowRotation", true).putString("pref_themestyle", "3").commit();
        Launcher launcher = start();
        // With rotation allowed the launcher requests no fixed orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, launcher.getRequestedOrientation());
        assertEquals(0xEE212121, Themes.getAttrColor(launcher, R.attr.allAppsScrimColor));

        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(1);
        assertEquals(4, page.getCountX());
        assertEquals(6, page.getCountY());
        BubbleTextView email = TestApps.icon(page, "Maps");
        // With desktop labels off the shortcut's text is empty.
        assertEquals("", email.getText().toString());
        float density = launcher.getResources().getDisplayMetrics().density;
        // The expected icon size is 72 dp converted with the screen density, e.g. 144 px at
        // density 2.
        assertEquals(Math.round(72 * density), email.getIconSize());
        // With the drawer style preference off there is no drawer page view.
        assertNull(launcher.getDrawerPageView());
        assertEquals(0xFF445566, ((ColorDrawable) launcher.getAppsView().getBackground()).getColor());

        Hotseat dock = launcher.getHotseat();
        // The dock width follows pref_numHotseatIcons, here 4, and the all-apps button is absent
        // because NO_ALL_APPS_ICON is set.
        assertEquals(4, dock.getLayout().getCountX());
        assertNull(dock.getAllAppsButton());
        assertEquals(View.GONE, dock.getArrow().getVisibility());
        assertEquals(View.GONE, dock.getPageIndicator().getVisibility());
        assertEquals(View.GONE, dock.getQsbContainer().getVisibility());
        assertEquals(0xFF112233, ((ColorDrawable) dock.getLayout().getBackground()).getColor());
        // Without the all-apps button the dock's apps take places 0 to 3.
        assertEquals("Messaging", dock.getLayout().getChildAt(2, 0).getContentDescription());
    }

    @Test
    public void theDesktopHostsTheClockWidgetAtItsSpans() {
        Launcher launcher = start();
        // A new widget object is made only to read its spans, which the item at cell (0, 0) of
        // page 0 must match.
        ClockWeatherWidget clock = new ClockWeatherWidget();
        CellLayout first = (CellLayout) launcher.getWorkspace().getPageAt(0);
        CellLayout.LayoutParams lp =
                (CellLayout.LayoutParams) first.getChildAt(0, 0).getLayoutParams();
        assertEquals(Arrays.asList(0, 0, clock.getSpanX(), clock.getSpanY()),
                Arrays.asList(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan));
    }

    @Test
    public void restartReloadsWhatTheDatabaseHoldsAndAddsNothingTwice() {
        ActivityController<LauncherActivity> controller =
                Robolectric.buildActivity(LauncherActivity.class).setup();
        Launcher launcher = controller.get();
        // The number of items the model loaded, taken before the restart for comparison.
        int items = launcher.getModel().getBgDataModel().itemsIdMap.size();

        // requestRestart recreates the activity; an equal item count and the same pages afterward
        // show that the reload adds nothing already in the database.
        Launcher.requestRestart();
        shadowOf(Looper.getMainLooper()).idle();
        Launcher again = controller.get();
        assertTrue(again != launcher);
        assertEquals(items, again.getModel().getBgDataModel().itemsIdMap.size());
        assertEquals(2, again.getWorkspace().getPageCount());
        assertEquals(4, ((CellLayout) again.getWorkspace().getPageAt(1)).getChildCount());
    }

    @Test
    public void appsInstalledOrRemovedWhileItRunsJoinOrLeaveDrawerDesktopFoldersAndSearch()
            throws Exception {
        // Running AsyncTasks inline on the calling thread makes their work finish within the
        // install and idle calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // The search's data of an earlier test's launcher goes.
        DataHandler.get(app).disconnectAll();
        ActivityController<LauncherActivity> controller =
                Robolectric.buildActivity(LauncherActivity.class).setup();
        // Notes is installed while new apps still go to the home screen; Radio comes only after
        // pref_add_icon_to_home is turned off, and Chess is removed.
        DeviceApps.installLater(app, "com.example.notes", "stubs/device/apps-later.txt");
        shadowOf(Looper.getMainLooper()).idle();
        Utilities.getPrefs(app).edit().putBoolean("pref_add_icon_to_home", false).commit();
        DeviceApps.installLater(app, "com.example.radio", "stubs/device/apps-later.txt");
        DeviceApps.uninstall(app, "com.example.chess");
        shadowOf(Looper.getMainLooper()).idle();

        Launcher launcher = controller.get();
        // The drawer drops Chess and lists Notes and Radio in alphabetical order.
        assertEquals(Arrays.asList("Browser", "Calculator", "Calendar", "Camera", "Clock",
                "Contacts", "Home settings", "Maps", "Messaging", "Notes", "Phone", "Radio",
                "Settings", "Simple home", "Sudoku"),
                TestApps.labels(launcher.getAppsView()));
        List<String> search = new ArrayList<>();
        // Collects the names of the apps the search data holds after the changes.
        for (SearchModels.AppBaseModel model : DataHandler.loadApps(app)) search.add(model.name);
        assertTrue(search.containsAll(Arrays.asList("Notes", "Radio")));
        assertFalse(search.contains("Chess"));
        // Removing Chess leaves Sudoku as the only app in the Games folder.
        TestApps.icon(launcher.getWorkspace(), "Games").performClick();
        assertEquals(Arrays.asList("Sudoku"), TestApps.labels(launcher.getOpenFolder()));

        // Only Notes came while new apps went to the home screen: the first free cell after the
        // groups, kept in the database.
        Launcher.requestRestart();
        shadowOf(Looper.getMainLooper()).idle();
        // After the restart Notes sits in column 4 of row 0 on page 1, loaded from the database.
        CellLayout page = (CellLayout) controller.get().getWorkspace().getPageAt(1);
        assertEquals("Notes", page.getChildAt(4, 0).getContentDescription().toString());
        // Radio, added while the preference was off, has no desktop icon.
        assertFalse(TestApps.labels(controller.get().getWorkspace()).contains("Radio"));
    }
}
