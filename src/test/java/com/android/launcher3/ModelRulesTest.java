package com.android.launcher3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.preference.PreferenceManager;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.AddFolderItemsTask;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.util.GridOccupancy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void theFilterHidesHiddenAppsAndTheLaunchersOwnButItsSettings() {
        AppFilter filter = new StringSetAppFilter();
        String own = mApp.getPackageName();
        assertFalse(filter.shouldShowComponent(
                new ComponentName(own, own + ".SplashActivity"), mApp));
        assertTrue(filter.shouldShowComponent(
                new ComponentName(own, own + ".settings.ui.HomeSettingsActivity"), mApp));
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putStringSet("hidden-app-set",
                new HashSet<>(Arrays.asList("org.example.b/org.example.b.Main"))).commit();
        TestApps.install("org.example.a", "org.example.a.Main", "A");
        TestApps.install("org.example.b", "org.example.b.Main", "B");
        LauncherModel model = LauncherAppState.getInstance(mApp).getModel();
        model.startLoader();
        assertEquals(1, model.getAllAppList().data.size());
        assertEquals("A", model.getAllAppList().data.get(0).title);
        assertFalse(filter.shouldShowApp("org.example.b", mApp));
    }

    @Test
    public void freeCellsAreTakenRowByRowAndSpansMustFit() {
        GridOccupancy grid = new GridOccupancy(3, 2);
        ItemInfo wide = new ItemInfo();
        wide.cellX = 0;
        wide.cellY = 0;
        wide.spanX = 2;
        grid.markCells(wide, true);
        int[] cell = new int[2];
        assertTrue(grid.findVacantCell(cell, 1, 1));
        assertArrayEquals(new int[]{2, 0}, cell);
        assertTrue(grid.findVacantCell(cell, 3, 1));
        assertArrayEquals(new int[]{0, 1}, cell);
        assertFalse(grid.findVacantCell(cell, 2, 2));
    }

    @Test
    public void groupsBecomeFoldersOrShortcutsInFreeCellsAndAreNotAddedTwice() {
        TestApps.install("com.android.calculator2", "com.android.calculator2.Calculator", "Calc");
        TestApps.install("com.android.deskclock", "com.android.deskclock.DeskClock", "Clock");
        TestApps.install("com.android.email", "com.android.email.activity.Welcome", "Email");
        LauncherAppState app = LauncherAppState.getInstance(mApp);
        LauncherModel model = app.getModel();
        model.startLoader();
        BgDataModel data = model.getBgDataModel();
        assertEquals(Arrays.asList(0L, 1L), LauncherModel.loadWorkspaceScreensDb(mApp));

        FolderInfo tools = null;
        ShortcutInfo email = null;
        for (ItemInfo item : data.workspaceItems) {
            if (item instanceof FolderInfo) tools = (FolderInfo) item;
            if ("Email".equals(String.valueOf(item.title))) email = (ShortcutInfo) item;
        }
        assertEquals("Tools", tools.title);
        assertEquals(2, tools.contents.size());
        assertEquals(1L, tools.screenId);
        assertEquals(1L, email.screenId);
        // The two take the first two free cells of the screen.
        assertEquals(1, Math.abs(tools.cellX - email.cellX));
        assertEquals(0, tools.cellY + email.cellY);

        int count = data.itemsIdMap.size();
        model.enqueueModelUpdateTask(new AddFolderItemsTask());
        assertEquals(count, data.itemsIdMap.size());
    }

    @Test
    public void theDatabaseGivesBackWhatWasWritten() {
        TestApps.install("org.example.a", "org.example.a.Main", "A");
        TestApps.install("org.example.b", "org.example.b.Main", "B");
        LauncherModel model = LauncherAppState.getInstance(mApp).getModel();
        model.startLoader();
        AppInfo a = model.getAllAppList().data.get(0);
        AppInfo b = model.getAllAppList().data.get(1);

        FolderInfo folder = new FolderInfo();
        folder.title = "Mine";
        folder.add(a.makeShortcut(), false);
        folder.add(b.makeShortcut(), false);
        model.getWriter().addItemToDatabase(folder, Favorites.CONTAINER_DESKTOP, 1, 2, 3);
        for (ShortcutInfo si : folder.contents) {
            model.getWriter().addItemToDatabase(si, folder.id, 1, 2, 3);
        }
        model.getWriter().addItemToDatabase(b.makeShortcut(), Favorites.CONTAINER_HOTSEAT, 4, 4, 0);

        model.forceReload();
        model.startLoader();
        BgDataModel data = model.getBgDataModel();
        FolderInfo loaded = data.folders.get(folder.id);
        assertEquals("Mine", loaded.title);
        assertEquals(Arrays.asList(2, 3, 1L), Arrays.asList(loaded.cellX, loaded.cellY,
                loaded.screenId));
        ArrayList<String> contents = new ArrayList<>();
        for (ShortcutInfo si : loaded.contents) {
            contents.add(si.title + "=" + si.getTargetComponent().getPackageName());
        }
        assertEquals(Arrays.asList(a.title + "=" + a.componentName.getPackageName(),
                b.title + "=" + b.componentName.getPackageName()), contents);
        int inDock = 0;
        for (ItemInfo item : data.workspaceItems) {
            if (item.container == Favorites.CONTAINER_HOTSEAT && item.cellX == 4) inDock++;
        }
        assertEquals(1, inDock);
    }
}
