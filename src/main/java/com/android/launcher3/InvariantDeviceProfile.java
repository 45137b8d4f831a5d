package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

/**
 * Grid and icon sizes that do not depend on the orientation, read from the desktop, drawer, folder
 * and dock settings.
 */
public class InvariantDeviceProfile implements IPrefConstants {

    static final int DEFAULT_ROWS = 5;
    static final int DEFAULT_COLUMNS = 4;
    static final float DEFAULT_ICON_SIZE_DP = 48;
    static final float DEFAULT_TEXT_SIZE_SP = 13;

    public int numRows;
    public int numColumns;
    public int numRowsAll;
    public int numColumnsAll;
    public int numFolderRows;
    public int numFolderColumns;
    public int numHotseatIcons;
    /** The side margin of the desktop pages: 0 none, 1 small, 2 medium, 3 large. */
    public int pageMarginSize;

    /** Sizes in dp (text in sp). */
    public float iconSize;
    public float iconTextSize;
    public float allAppsIconSize;
    public float allAppsIconTextSize;
    public float folderIconSize;
    public float folderIconTextSize;

    /** Size of the icon bitmaps in the icon cache, in px, and the density icons are taken at. */
    public int iconBitmapSize;
    public int fillResIconDpi;

    public InvariantDeviceProfile(Context context) {
        SharedPreferences prefs = Utilities.getPrefs(context);
        numRows = DEFAULT_ROWS;
        numColumns = DEFAULT_COLUMNS;
        if (prefs.getBoolean(CHANGE_GRID, true)) {
            numRows = parse(prefs.getString(ROWSHOME, "5"), DEFAULT_ROWS);
            numColumns = parse(prefs.getString(COLSHOME, "5"), DEFAULT_COLUMNS);
        }
        numRowsAll = DEFAULT_ROWS;
        numColumnsAll = DEFAULT_COLUMNS;
        if (prefs.getBoolean(CHANGE_GRID_DRAVER, true)) {
            numRowsAll = parse(prefs.getString(ROWSDRAVER, "5"), DEFAULT_ROWS);
            numColumnsAll = parse(prefs.getString(COLSDRAVER, "5"), DEFAULT_COLUMNS);
        }
        if (prefs.getBoolean(FOLDER_LARGE, false)) {
            // A large folder opens over the whole screen with the desktop's grid.
            numFolderRows = numRows;
            numFolderColumns = numColumns;
        } else {
            numFolderRows = parse(prefs.getString(ROWFOLDER, "4"), 4);
            numFolderColumns = parse(prefs.getString(COLFOLDER, "4"), 4);
        }
        numHotseatIcons = parse(prefs.getString(HOTSEATICONS, "5"), 5);
        try {
            pageMarginSize = Integer.parseInt(prefs.getString(EDGEMARGIN, "1"));
        } catch (NumberFormatException e) {
            pageMarginSize = 1;
        }

        iconSize = DEFAULT_ICON_SIZE_DP * prefs.getInt(ICONSIZE_INT, 100) / 100f;
        iconTextSize = DEFAULT_TEXT_SIZE_SP * prefs.getInt(TEXTSIZEHOME_INT, 100) / 100f;
        allAppsIconSize = DEFAULT_ICON_SIZE_DP * prefs.getInt(ICONSIZE_DRAWER_INT, 100) / 100f;
        allAppsIconTextSize = DEFAULT_TEXT_SIZE_SP * prefs.getInt(TEXTSIZE_DRAWER_INT, 100) / 100f;
        folderIconSize = DEFAULT_ICON_SIZE_DP * prefs.getInt(ICONSIZE_FOLDER_INT, 100) / 100f;
        folderIconTextSize = DEFAULT_TEXT_SIZE_SP * prefs.getInt(TEXTSIZE_FOLDER_INT, 100) / 100f;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        iconBitmapSize = Math.round(DEFAULT_ICON_SIZE_DP * 1.5f * dm.density);
        fillResIconDpi = dm.densityDpi;
    }

    private static int parse(String value, int def) {
        try {
            return Math.max(1, Integer.parseInt(value.trim()));
        } catch (RuntimeException e) {
            return def;
        }
    }

    public DeviceProfile getDeviceProfile(Context context) {
        return new DeviceProfile(context, this);
    }
}
