/*
 * Works out the colors, true/false flags and drawables the launcher UI uses, taking each value
 * from one of three sources: the context's theme attributes, the user's SharedPreferences, or the
 * custom theme reached through IconCache's icons handler. Most color getters first read a theme
 * attribute as the default and then let the custom theme override it under a string key, while the
 * preference-backed getters let a stored preference override the attribute instead. The drawable
 * getters try a named drawable from the custom theme and fall back to a bundled resource. No state
 * is kept, so every call reads its sources again.
 */
package incredible.apps.launcher.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.android.launcher3.IconCache;
import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.Themes;

import incredible.apps.launcher.android.R;

public class ThemeHelper implements IThemeKeys {

    /**
     * Every themed getter below calls this on each use, so a theme change takes effect on the next
     * call without any cache to clear.
     */
    public static boolean isCustomTheme(Context context) {
        return IconCache.getIconsHandler(context).isCustomTheme();
    }

    public static boolean forceOverrideTheme(Context context) {
        return Utilities.getPrefs(context).getBoolean("theme_override", false);
    }

    public static boolean isDarkThemeApplied(Context context) {
        // The preference is stored as a string, so Integer.valueOf throws NumberFormatException if
        // it holds anything non-numeric. The default "1" makes this method return false.
        int themeIdx = Integer.valueOf(Utilities.getPrefs(context).getString("pref_themestyle", "1"));
        // True only for the indexes 2, 3 and 4. Any other value, including the default 1, gives
        // false.
        return themeIdx == 3 || themeIdx == 2 || themeIdx == 4;
    }

    public static boolean forceOverrideThemeDark(Context context) {
        return Utilities.getPrefs(context).getBoolean("theme_dark_mode", false);
    }

    public static int getDotPageActiveColor(Context context) {
        // Goes through getAttrColor: the theme's colorAccent is used unless a custom theme
        // supplies "page_dot_active_color".
        return getAttrColor(context, android.R.attr.colorAccent, "page_dot_active_color");
    }

    public static int getDotPageInActiveColor(Context context) {
        return getAttrColor(context, android.R.attr.colorControlHighlight, "page_dot_inactive_color");
    }

    public static int getDotDrawerPageActiveColor(Context context) {
        // The drawer dots ignore the theme attributes, so both the active and the inactive dot are
        // white unless a custom theme supplies a color.
        return getTagColor(context, "drawer_dot_active_color", Color.WHITE);
    }

    public static int getDotDrawerPageInActiveColor(Context context) {
        return getTagColor(context, "drawer_dot_inactive_color", Color.WHITE);
    }

    public static int getWidgetTimeTextColor(Context context) {
        return getTagColor(context, "widget_time_color", Color.WHITE);
    }

    public static int getWidgetTimeTextShadowColor(Context context) {
        return getTagColor(context, "widget_time_shadow_color", Color.BLACK);
    }

    public static int getWidgetDateTextColor(Context context) {
        return getTagColor(context, "widget_date_color", Color.WHITE);
    }

    public static int getWidgetPMTextColor(Context context) {
        return getTagColor(context, "widget_pm_color", Color.WHITE);
    }

    public static int getWidgetWeatherTextColor(Context context) {
        return getTagColor(context, "widget_weather_color", Color.WHITE);
    }

    public static int getWidgetWeatherIconColor(Context context) {
        return getTagColor(context, "widget_weather_icon_color", Color.WHITE);
    }

    public static int getWidgetWeatherForeDateColor(Context context) {
        return getTagColor(context, "widget_weather_fore_date_color", Color.WHITE);
    }

    public static int getWidgetWeatherForeTempColor(Context context) {
        return getTagColor(context, "widget_weather_fore_temp_color", Color.WHITE);
    }

    public static int getOutlineColor(Context context) {
        return getAttrColor(context, R.attr.workspaceTextColor, "outline_color");
    }

    public static int getScrollerTextColor(Context context) {
        return getAttrColor(context, android.R.attr.textColorPrimary, "scroller_text_color");
    }

    public static int getScrollColor(Context context) {
        return getAttrColor(context, android.R.attr.colorAccent, "scroller_bg_color");
    }

    public static int getFolderPreviewBgColor(Context context) {
        return getAttrColor(context, android.R.attr.colorPrimary, "folder_preview_bg_color");
    }

    public static int getEffectColor(Context context) {
        // The fixed default here is used whenever no custom theme is active, because getTagColor
        // never reads a theme attribute.
        return getTagColor(context, "effect_tint", 0xFF9090FF);
    }

    public static int getOverviewColor(Context context) {
        return getTagColor(context, "overview_color", Color.WHITE);
    }

    public static int getWorkspaceTextColor(Context context) {
        // The attribute is read only to serve as the default, so a stored picker value always wins
        // and the custom theme is never consulted.
        int def = Themes.getAttrColor(context, R.attr.workspaceTextColor);
        int color = Utilities.getPrefs(context)
                .getInt("pref_workspace_label_color_picker", def);
        return getColorFromHexInt(color);
    }

    /**
     * Same lookup as the one-argument overload, but it reads the SharedPreferences the caller
     * passes in instead of the launcher's default preferences.
     */
    public static int getWorkspaceTextColor(Context context, SharedPreferences sharedpreferences) {
        int def = Themes.getAttrColor(context, R.attr.workspaceTextColor);
        final int color = sharedpreferences
                .getInt("pref_workspace_label_color_picker", def);
        return getColorFromHexInt(color);
    }

    public static int getDrawerTextColor(Context context, SharedPreferences sharedpreferences) {
        // The drawer label also defaults to the workspace text attribute, so the two labels match
        // until the user picks a drawer color.
        int def = Themes.getAttrColor(context, R.attr.workspaceTextColor);
        final int color = sharedpreferences
                .getInt("pref_drawer_label_color_picker", def);
        return getColorFromHexInt(color);
    }

    public static int getDrawerBackgroundColor(Context context) {
        // Reads the same key as getAllAppsBgColor. While the preference is unset, this returns the
        // fixed default, whereas getAllAppsBgColor falls back to colorPrimary.
        return Utilities.getPrefs(context).getInt("pref_app_drawer_bg_color", 0x66000000);
    }

    public static int getFolderTextColor(Context context, SharedPreferences sharedpreferences) {
        // The default follows isMainDarkColor, which a custom theme may override, so a dark main
        // color gives white labels unless the user picked one.
        int def = isMainDarkColor(context) ? Color.WHITE : Color.BLACK;
        final int color = sharedpreferences
                .getInt("pref_folder_label_color_picker", def);
        return getColorFromHexInt(color);
    }

    public static int getAllAppsSearchTextColor(Context context) {
        int def = isMainDarkColor(context) ? Color.WHITE : Color.BLACK;
        final int color = Utilities.getPrefs(context)
                .getInt("pref_allappqsb_icon_color_picker", def);
        return getColorFromHexInt(color);
    }

    public static int getAllAppsSearchBgColor(Context context) {
        int def = isMainDarkColor(context) ? 0xff21272b : 0xffffffff;
        final int color = Utilities.getPrefs(context)
                .getInt("pref_allappqsb_color_picker", def);
        return getColorFromHexInt(color);
    }

    public static int getMainSearchItemTextColor(Context context) {
        // Search result text shares the drawer label color, taken from the default preferences.
        return getDrawerTextColor(context, Utilities.getPrefs(context));
    }

    public static int getMainSearchHeaderItemTextColor(Context context) {
        // This is the mirror of getMainSearchItemHeaderBgColor: on a dark main color the text
        // defaults to white and the background to black, so the two stay readable together.
        return getTagColor(context, "search_item_header_text_color",
                isMainDarkColor(context) ? Color.WHITE : Color.BLACK);
    }

    public static int getMainSearchItemHeaderBgColor(Context context) {
        return getTagColor(context, "search_item_header_bg_color",
                isMainDarkColor(context) ? Color.BLACK : Color.WHITE);
    }

    public static int getFolderAnimFinalColor(Context context) {
        return getAttrColor(context, android.R.attr.colorPrimary, "folder_animation_final_color");
    }

    public static int getFolderAnimSecondaryColor(Context context) {
        return getAttrColor(context, android.R.attr.textColorSecondary, "folder_animation_sec_color");
    }

    public static int getAllAppsBgColor(Context context) {
        return getAttrPrefColor(context, android.R.attr.colorPrimary,
                "pref_app_drawer_bg_color");
    }

    public static int getAllAppsScrimColor(Context context) {
        return getAttrColor(context, R.attr.allAppsScrimColor, "all_apps_scrim_color");
    }

    public static int getPopupColorPrimary(Context context) {
        // This reads the attribute alone, with no custom theme override, unlike the other popup
        // colors below.
        return getAttrAccent(context, R.attr.popupColorPrimary);
    }

    public static int getPopupRippleColorHighlight(Context context) {
        return getAttrColor(context, android.R.attr.colorControlHighlight, "all_popup_highlight_color");
    }

    public static int getPopupColorTertiary(Context context) {
        return getAttrColor(context, R.attr.popupColorTertiary, "all_popup_tertiary_color");
    }

    public static int getHotSeatBgColor(Context context) {
        // The dock color comes from the "pref_dock_solid_color" preference when it is set, and
        // otherwise from the PBarColor attribute. The custom theme is not consulted.
        return getAttrPrefColor(context, R.attr.PBarColor,
                "pref_dock_solid_color");
    }

    public static int getColorAccent(Context context) {
        return Themes.getAttrColor(context, android.R.attr.colorAccent);
    }

    public static int getAttrAccent(Context context, int attrId) {
        return Themes.getAttrColor(context, attrId);
    }

    public static boolean isWorkspaceTextDarkColor(Context context) {
        return getAttrBoolean(context, R.attr.isWorkspaceDarkText, "is_workspace_dark_text");
    }

    public static boolean isMainDarkColor(Context context) {
        // Many defaults in this class depend on this flag, so a custom theme that overrides
        // "isMainColorDark" also changes those fallback colors.
        return getAttrBoolean(context, R.attr.isMainColorDark, "isMainColorDark");
    }

    private static int getColorFromHexInt(int pref) {
        return pref;
    }

    public static Drawable getWidgetBase(Context context) {
        // The icons handler is only asked when a custom theme is active. A null result, whether
        // from that check or from a theme without "widget_base", leads to the bundled resource
        // below.
        Drawable drawable = isCustomTheme(context) ? IconCache.getIconsHandler(context).getThemeDrawable("widget_base") : null;
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.widget_base);
        }
        return drawable;
    }

    public static Drawable getWidgetInfo(Context context) {
        Drawable drawable = isCustomTheme(context) ? IconCache.getIconsHandler(context).getThemeDrawable("widget_info") : null;
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.weather_info_detail);
        }
        return drawable;
    }

    public static Drawable getWidgetPlatform(Context context) {
        Drawable drawable = isCustomTheme(context) ? IconCache.getIconsHandler(context).getThemeDrawable("widget_platform") : null;
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.widget_platform);
        }
        return drawable;
    }

    public static Drawable getWidgetBaseTime(Context context) {
        Drawable drawable = isCustomTheme(context) ? IconCache.getIconsHandler(context).getThemeDrawable("widget_time_base") : null;
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.widget_time_base);
        }
        return drawable;
    }

    public static Drawable getWidgetBaseRotate(Context context) {
        Drawable drawable = isCustomTheme(context) ? IconCache.getIconsHandler(context).getThemeDrawable("widget_rotate") : null;
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.widget_rotate);
        }
        return drawable;
    }

    public static Drawable getSearchBg(Context context) {
        // Unlike the other drawable getters, there is no bundled fallback here, so callers get
        // null whenever no custom theme is active or the theme lacks "qsb_bg".
        return isCustomTheme(context) ? IconCache.getIconsHandler(context).getThemeDrawable("qsb_bg") : null;
    }

    public static Drawable getAllAppsIcon(Context context) {
        Drawable drawable = isCustomTheme(context) ? IconCache.getIconsHandler(context).getThemeDrawable("all_apps") : null;
        if (drawable == null) {
            drawable = context.getResources().getDrawable(R.drawable.all_apps);
        }
        return drawable;
    }

    public static GradientDrawable getFolderBg(Launcher launcher) {
        Drawable drawable = isCustomTheme(launcher) ? IconCache.getIconsHandler(launcher).getThemeDrawable("folder_bg") : null;
        // The instanceof test rejects both null and any theme drawable that is not a
        // GradientDrawable, so the cast below only sees the theme's own drawable when it has the
        // right type.
        if (!(drawable instanceof GradientDrawable)) {
            // The bundled resource is cast without a check, so it must inflate to a
            // GradientDrawable or the return line throws ClassCastException.
            drawable = launcher.getResources().getDrawable(
                    isMainDarkColor(launcher) ? R.drawable.round_rect_primary_dark : R.drawable.round_rect_primary_white);
        }
        return (GradientDrawable) drawable;
    }

    /**
     * Used for colors that have no theme attribute. The fixed default is returned as is without a
     * custom theme, and is otherwise passed to the icons handler as the fallback for the key.
     */
    private static int getTagColor(Context context, String key, int defCol) {
        if (isCustomTheme(context)) {
            return IconCache.getIconsHandler(context).getThemeColor(key, defCol);
        }
        return defCol;
    }

    public static int getAttrColor(Context context, int attr, String key) {
        // Resolves the attribute against the context's current theme. If the attribute is unset,
        // getColor yields 0, so the fallback is fully transparent.
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int attrColor = ta.getColor(0, 0);
        // The TypedArray is recycled right after the single read and before any return, so every
        // path releases it.
        ta.recycle();
        if (isCustomTheme(context)) {
            return IconCache.getIconsHandler(context).getThemeColor(key, attrColor);
        }
        return attrColor;
    }

    /**
     * Same attribute read as getAttrColor, but the fallback order is preference first and then
     * attribute. A custom theme has no say here.
     */
    private static int getAttrPrefColor(Context context, int attr, String key) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int attrColor = ta.getColor(0, 0);
        ta.recycle();
        return Utilities.getPrefs(context).getInt(key, attrColor);
    }

    private static boolean getAttrBoolean(Context context, int attr, String key) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        // An unset attribute reads as false, so without a custom theme override the flag is false.
        boolean attrValue = ta.getBoolean(0, false);
        ta.recycle();
        if (isCustomTheme(context)) {
            return IconCache.getIconsHandler(context).getThemeBoolean(key, attrValue);
        }
        return attrValue;
    }

    public static Bitmap getWidgetTag(Context context, String key) {
        // This method skips the isCustomTheme check the other getters make and always asks the
        // icons handler.
        return IconCache.getIconsHandler(context).getWidgetTag(key);
    }
}
