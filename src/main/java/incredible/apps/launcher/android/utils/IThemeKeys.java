package incredible.apps.launcher.android.utils;

/**
 * Preference key strings for theme colors and theme items, shared by the launcher's theming code.
 * As interface fields they are implicitly public static final, so every class that implements or
 * references IThemeKeys reads the same strings. Each value is the key a preference is stored
 * under, so changing a string leaves values saved under the old key unreachable.
 */
public interface IThemeKeys {

    /**
     * Label colors for the workspace, folders and drawer, plus the search box and its icon colors.
     */
    String KEY_DESK_COLOUR = "workspace_label_color";
    String KEY_FOLDER_COLOUR = "folder_label_color";
    String KEY_DRAWER_COLOUR = "drawer_label_color";
    String KEY_QSB_COLOUR = "qsb_color";
    String KEY_QSB_COLOUR_ICON = "qsb_icon_color";

    /**
     * Badge, scrim, drawer and dock background, page outline, folder preview and pager dot colors.
     * Each override or visibility key sits next to the colors of the same area.
     */
    String KEY_BADGE_COLOR_PICKER = "badge_color_picker";
    String KEY_BADGE_TEXT_COLOUR = "badge_text_color";
    String KEY_ALL_APPS_SCRIM_COLOR = "all_apps_scrim_color";
    String KEY_APP_DRAWER_BG_COLOR = "app_drawer_bg_color";
    String KEY_OVERRIDE_APP_DRAWER_COLOR = "override_app_drawer_bg_color";
    String KEY_DOCK_SOLID_VISIBLE = "show_dock_solid_visible";
    String KEY_DOCK_BG_COLOR = "dock_solid_color";
    String KEY_OVERRIDE_DOCK_SOLID = "override_dock_color";
    String KEY_PAGE_OUTLINE_COLOR = "outline_color";
    String KEY_FOLDER_PREVIEW_BG_COLOR = "folder_preview_bg_color";
    String KEY_PAGER_DOT_ACTIVE_COLOR = "page_dot_active_color";
    String KEY_PAGER_DOT_INACTIVE_COLOR = "page_dot_inactive_color";
    // Folder animation colors
    String KEY_FOLDER_ANIMATION_SEC_COLOR = "folder_animation_sec_color";
    String KEY_FOLDER_ANIMATION_FINAL_COLOR = "folder_animation_final_color";

    String KEY_DRAWER_PAGER_DOT_ACTIVE_COLOR = "drawer_dot_active_color";
    String KEY_DRAWER_PAGER_DOT_INACTIVE_COLOR = "drawer_dot_inactive_color";

    /**
     * The effect tint color, and a flag key for dark text on the workspace.
     */
    String KEY_EFFECT_TINT_COLOR = "effect_tint";
    String KEY_IS_WORKSPACE_DARK_TEXT = "is_workspace_dark_text";

    /**
     * Popup, fast-scroller and search header colors, followed by the drawer light-status key.
     */
    String KEY_POPUP_HIGHLIGHT_COLOR = "all_popup_highlight_color";
    String KEY_POPUP_TERTIARY_COLOR = "all_popup_tertiary_color";
    String KEY_POPUP_PRIMARY_COLOR = "all_popup_primary_color";
    String KEY_SCROLLER_BG_COLOR = "scroller_bg_color";
    String KEY_SCROLLER_TEXT_COLOR = "scroller_text_color";
    String KEY_SEARCH_HEADER_ITEM_BG_COLOR = "search_item_header_bg_color";
    String KEY_SEARCH_HEADER_ITEM_TEXT_COLOR = "search_item_header_text_color";
    String KEY_LIGHT_STATUS = "app_drawer_lightstatus";

    /**
     * Dark-mode, overview and theme override keys, then the DR_KEY_ entries, with the all-apps
     * search bar colors placed among them.
     */
    String FORCE_DARK_PREFERENCE_KEY = "theme_dark_mode";
    String KEY_OVERVIEW_COLOR = "overview_color";
    String THEME_PREFERENCE_KEY = "theme_override";
    String DR_KEY_ALL_APPS = "all_apps";
    String COLOR_QSB_ALL_APPS = "all_apps_qsb_color";
    String COLOR_QSB_ALL_APPS_ICON = "all_apps_qsb_icon_color";
    String DR_KEY_FOLDER_BG = "folder_bg";
    String DR_KEY_QSB_BG = "qsb_bg";
    String DR_KEY_WEATHER_BASE = "widget_base";
    String DR_KEY_WEATHER_INFO = "widget_info";
    String DR_KEY_WEATHER_PLATFORM = "widget_platform";
    String DR_KEY_WEATHER_BASE_TIME = "widget_time_base";
    String DR_KEY_WEATHER_ROTATE = "widget_rotate";

    ///Clock Widget
    String KEY_WIDGET_DATE_COLOR = "widget_date_color";
    String KEY_WIDGET_TIME_COLOR = "widget_time_color";
    String KEY_WIDGET_PM_COLOR = "widget_pm_color";
    String KEY_WIDGET_TIME_SHADOW_COLOR = "widget_time_shadow_color";
    //Weather Widget
    String KEY_WIDGET_WEATHER_COLOR = "widget_weather_color";
    String KEY_WIDGET_WEATHER_ICON_COLOR = "widget_weather_icon_color";
    String KEY_WIDGET_WEATHER_FORE_TEMP_COLOR = "widget_weather_fore_temp_color";
    String KEY_WIDGET_WEATHER_FORE_DATE_COLOR = "widget_weather_fore_date_color";


}
