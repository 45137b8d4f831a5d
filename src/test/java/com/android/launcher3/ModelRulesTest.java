/*
 * Checks two model rules. The app filter hides the launcher's own activities except its settings
 * screen, and any component in the hidden-app-set preference; the loader applies the same filter.
 * GridOccupancy places an item in the first free cell, scanning row by row, and refuses any span
 * that does not fit.
 */
package com.android.launcher3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.preference.PreferenceManager;

import com.android.launcher3.util.GridOccupancy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.device.DeviceApps;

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
        // Written before the loader runs, so org.example.b's component is hidden when the apps
        // load.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putStringSet("hidden-app-set",
                new HashSet<>(Arrays.asList("org.example.b/org.example.b.Main"))).commit();
        DeviceApps.install(mApp, "org.example.a | .Main | A | 9E9E9E |", "stubs/device/apps.txt");
        DeviceApps.install(mApp, "org.example.b | .Main | B | 9E9E9E |", "stubs/device/apps.txt");
        LauncherModel model = LauncherAppState.getInstance(mApp).getModel();
        // Of the two installed apps only A remains, and the filter also refuses B's package.
        model.startLoader();
        assertEquals(1, model.getAllAppList().data.size());
        assertEquals("A", model.getAllAppList().data.get(0).title);
        assertFalse(filter.shouldShowApp("org.example.b", mApp));
    }

    @Test
    public void freeCellsAreTakenRowByRowAndSpansMustFit() {
        // A grid three cells wide and two high; the wide item fills (0,0) and (1,0).
        GridOccupancy grid = new GridOccupancy(3, 2);
        ItemInfo wide = new ItemInfo();
        wide.cellX = 0;
        wide.cellY = 0;
        wide.spanX = 2;
        grid.markCells(wide, true);
        int[] cell = new int[2];
        // The first free 1x1 cell is (2,0), the last cell of row 0. A 3x1 span fits only in row 1,
        // at (0,1). A 2x2 span needs two free rows, so it fails.
        assertTrue(grid.findVacantCell(cell, 1, 1));
        assertArrayEquals(new int[]{2, 0}, cell);
        assertTrue(grid.findVacantCell(cell, 3, 1));
        assertArrayEquals(new int[]{0, 1}, cell);
        assertFalse(grid.findVacantCell(cell, 2, 2));
    }

}
