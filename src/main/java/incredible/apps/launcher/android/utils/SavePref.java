/*
 * Copies a theme package's colors and flags into the launcher's shared preferences, and tests
 * whether a color is dark. overrideThemePref maps each optional entry of the colors and flags maps
 * to a preference key, often setting a matching enable flag beside it, and writes them all through
 * one editor. It records the applied theme package so the same package is not applied twice, and
 * brackets the batch with skip_restart committed true before and false after.
 */
package incredible.apps.launcher.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.android.launcher3.Utilities;

import java.util.Map;

public class SavePref implements IThemeKeys {

    /**
     * Returns at once when the stored override_theme_pref equals themePackage; with nothing
     * stored, the app's own package name is the comparison value, so passing that name also
     * returns.
     */
    public static void overrideThemePref(Context context, String themePackage, Map<String, Integer> colors, Map<String, Boolean> flags) {
        if (Utilities.getPrefs(context).getString("override_theme_pref", context.getPackageName()).equals(themePackage)) {
            return;
        }
        SharedPreferences.Editor editor = Utilities.getPrefs(context).edit();
        // skip_restart is committed synchronously before any theme value, and the same editor is
        // reused, so the final commit flips it back to false after apply has queued the rest.
        editor.putBoolean("skip_restart", true).commit();
        // Each color is written only when its key is present; both maps must be non-null, and a
        // present key mapped to null throws when unboxed.
        if (colors.containsKey("workspace_label_color")) {
            editor.putBoolean("pref_change_workspace_label_color", true).putInt("pref_workspace_label_color_picker",
                    colors.get("workspace_label_color").intValue());
        }
        if (colors.containsKey("qsb_color")) {
            editor.putInt("pref_qsb_color_picker", colors.get("qsb_color").intValue());
        }
        if (colors.containsKey("qsb_icon_color")) {
            editor.putInt("pref_qsb_icon_color_picker", colors.get("qsb_icon_color").intValue());
        }
        if (colors.containsKey("drawer_label_color")) {
            editor.putBoolean("pref_change_drawer_label_color", true).putInt("pref_drawer_label_color_picker",
                    colors.get("drawer_label_color").intValue());
        }
        if (colors.containsKey("folder_label_color")) {
            editor.putBoolean("pref_change_folder_label_color", true).putInt("pref_folder_label_color_picker",
                    colors.get("folder_label_color").intValue());
        }
        // The drawer background color needs the flag present and true and the color present.
        if (flags.containsKey("override_app_drawer_bg_color") && flags.get("override_app_drawer_bg_color").booleanValue()) {
            if (colors.containsKey("app_drawer_bg_color")) {
                editor.putInt("pref_app_drawer_bg_color", colors.get("app_drawer_bg_color").intValue());
            }
        }
        // pref_pdock takes show_dock_solid_visible only when override_dock_color is true, while
        // the dock color below is written whatever that flag says.
        if (flags.containsKey("override_dock_color") && flags.get("override_dock_color").booleanValue() && flags.containsKey("show_dock_solid_visible")) {
            editor.putBoolean("pref_pdock", flags.get("show_dock_solid_visible").booleanValue());
        }
        if (colors.containsKey("dock_solid_color")) {
            editor.putInt("pref_dock_solid_color", colors.get("dock_solid_color").intValue());
        }
        // Either all-apps search bar color turns on pref_customqsbcolour, so one of the two is
        // enough to enable it.
        if (colors.containsKey("all_apps_qsb_color")) {
            editor.putBoolean("pref_customqsbcolour", true).putInt("pref_allappqsb_color_picker",
                    colors.get("all_apps_qsb_color").intValue());
        }
        if (colors.containsKey("all_apps_qsb_icon_color")) {
            editor.putBoolean("pref_customqsbcolour", true).putInt("pref_allappqsb_icon_color_picker",
                    colors.get("all_apps_qsb_icon_color").intValue());
        }
        if (colors.containsKey("badge_text_color")) {
            editor.putBoolean("pref_change_badge_color", true).putInt("pref_badge_text_color_picker",
                    colors.get("badge_text_color").intValue());
        }
        if (colors.containsKey("badge_color_picker")) {
            editor.putBoolean("pref_change_badge_color", true).putInt("pref_badge_color_picker",
                    colors.get("badge_color_picker").intValue());
        }
        if (flags.containsKey("app_drawer_lightstatus")) {
            editor.putBoolean("pref_appdrawer_lightstatus", flags.get("app_drawer_lightstatus").booleanValue());
        }
        if (flags.containsKey("theme_dark_mode")) {
            editor.putBoolean("theme_override", true).putBoolean(
                    "theme_dark_mode", flags.get("theme_dark_mode").booleanValue());
        }
        // Written on every applied theme, and storing themePackage is what makes the early return
        // fire next time.
        editor.putBoolean("pref_use_background_from_icon_pack", true);
        editor.putString("override_theme_pref", themePackage);
        editor.apply();
        editor.putBoolean("skip_restart", false).commit();
    }

    /**
     * Weights the 0 to 255 channels by 0.299, 0.587 and 0.114, divides by 255, and calls the color
     * dark when one minus that fraction is at least 0.5; pure red gives 1 - 76.245/255 ≈ 0.70,
     * dark, and white gives 0, light. Alpha is ignored.
     */
    public static boolean isColorDark(int color) {
        return (1.0d - (((0.299d * Color.red(color)) + (0.587d * Color.green(color))) + (0.114d * Color.blue(color))) / 255.0d) >= 0.5d;
    }
}
