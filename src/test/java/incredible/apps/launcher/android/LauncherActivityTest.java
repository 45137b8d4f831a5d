package incredible.apps.launcher.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.FolderIcon;
import com.android.launcher3.Launcher;
import com.android.launcher3.TestApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void installApps() {
        TestApps.installDevice();
    }

    private Launcher start() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void homeScreenShowsAllAppsFoldersAndDock() {
        Launcher launcher = start();

        assertEquals(Arrays.asList("Calculator", "Camera", "Chrome", "Clock", "Contacts",
                "Email", "Gallery", "Messages", "Notes", "Phone"),
                TestApps.labels(launcher.getAppsView()));
        // Screen 0 stays for the clock; the groups of packages.zip go to the next screen, without
        // the apps the dock has: two or more make a folder, one a shortcut.
        assertEquals(2, launcher.getWorkspace().getPageCount());
        CellLayout apps = (CellLayout) launcher.getWorkspace().getPageAt(1);
        assertEquals(3, apps.getChildCount());
        assertTrue(TestApps.labels(apps).containsAll(Arrays.asList("Tools", "Media", "Email")));
        assertTrue(apps.getChildAt(0, 0) instanceof FolderIcon);
        // The dock: dial, contacts, [all apps], messaging, browser; the camera finds no place.
        CellLayout dock = launcher.getHotseat().getLayout();
        String[] expected = {"Phone", "Contacts", "Apps", "Messages", "Chrome"};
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
        assertEquals(new HashSet<>(Arrays.asList("Calculator", "Clock")),
                new HashSet<>(TestApps.labels(launcher.getOpenFolder())));

        TestApps.icon(launcher.getOpenFolder(), "Clock").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.android.deskclock", started.getComponent().getPackageName());

        launcher.getHotseat().getAllAppsButton().performClick();
        assertTrue(launcher.isAppsViewVisible());
        TestApps.icon(launcher.getAppsView(), "Notes").performClick();
        assertEquals("org.example.notes",
                shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void restartReloadsWhatTheDatabaseHoldsAndAddsNothingTwice() {
        ActivityController<LauncherActivity> controller =
                Robolectric.buildActivity(LauncherActivity.class).setup();
        Launcher launcher = controller.get();
        int items = launcher.getModel().getBgDataModel().itemsIdMap.size();

        Launcher.requestRestart();
        shadowOf(Looper.getMainLooper()).idle();
        Launcher again = controller.get();
        assertTrue(again != launcher);
        assertEquals(items, again.getModel().getBgDataModel().itemsIdMap.size());
        assertEquals(2, again.getWorkspace().getPageCount());
        assertEquals(3, ((CellLayout) again.getWorkspace().getPageAt(1)).getChildCount());
    }
}
