/*
 * Collects string keys as constants; an interface's fields are implicitly public static final, so
 * classes read them directly or inherit them by implementing it. No methods are declared, so there
 * is no state or call order to keep. Each value is the lookup string itself, so renaming a
 * constant is harmless, while editing its value breaks the match with anything already saved or
 * declared under the old string.
 */
package com.android.launcher3;

/**
 * Declaration order and the blank-line grouping carry no meaning to the compiler; constants may be
 * referenced in any order.
 */
public interface IPrefConstants {
    String ALLOW_ROTATION_PREFERENCE_KEY = "pref_allowRotation";
    String DRAWER_STYLE = "pref_drawer_style";
    String P_DOCK = "pref_pdock";
    String ADDCOLOUMNALLAPP = "pref_addcoloumnallapp";
    /**
     * Holds the same string as KEY_DISABLE_GRADIENT_BG further down, so the two names address one
     * setting, and changing either value alone would split them.
     */
    String DISABLEGRADIENT_PREFERENCE_KEY = "pref_disablegrad";
    /**
     * Its value is camel case with no pref_ prefix, unlike its neighbours, so it must be matched
     * exactly as written.
     */
    String KEY_IS_MAIN_DARK = "isMainColorDark";
    String SHOW_QSB_IN_DOCK = "pref_show_qsb_in_dock";
    String TRANSPARENTQSB = "pref_transparentqsbqsb";
    String KEY_SMARTSPACE_FONT = "pref_smartspace_font";
    String KEY_WORKSPACE_EDIT = "pref_workspace_edit";

    /**
     * The constant name and its value are spelled differently; the value pref_show_weather is what
     * must match.
     */
    String KEY_SHOW_WHEATHER = "pref_show_weather";

    String EDGEMARGIN = "pref_marginsize";
    String KEY_BADGE_COLOUR = "pref_change_badge_color";
    String KEY_BADGE_COLOR_PICKER = "pref_badge_color_picker";
    String KEY_BADGE_TEXT_COLOUR = "pref_badge_text_color_picker";

    String KEY_DRAWER_LABELS_FONT = "pref_drawer_label_font";
    String KEY_DRAWER_COLOUR = "pref_drawer_label_color_picker";

    String KEY_FOLDER_LABELS_FONT = "pref_folder_label_font";
    String KEY_FOLDER_COLOUR = "pref_folder_label_color_picker";

    String KEY_SHOW_HOTSEAT_LABELS = "pref_hotseat_show_labels";
    String KEY_SHOW_DESKTOP_LABELS = "pref_desktop_show_labels";
    String KEY_SHOW_DRAWER_LABELS = "pref_drawer_show_labels";
    String KEY_DESKTOP_LABELS_FONT = "pref_workspace_label_font";
    String KEY_DESK_COLOUR = "pref_workspace_label_color_picker";

    String MIC_PREFERENCE_KEY = "pref_enablemic";
    String CHANGETHEME_PREFERENCE_KEY = "pref_themestyle";

    String AUTOTHEME_PREFERENCE_KEY = "pref_autotheme_enabled";
    String BACKGROUND_DRAWER_BG_COLOR = "pref_app_drawer_bg_color";
    String FORCECOLURLOGO_PREFERENCE_KEY = "pref_forcecolourlogo";
    String EXTRACTED_COLORS_PREFERENCE_KEY = "pref_extractedColors";
    String WALLPAPER_ID_PREFERENCE_KEY = "pref_wallpaperId";
    String GRADIENTSIZE = "pref_gradient_size";
    String CHANGE_GRID = "pref_change_grid_size";
    String CHANGE_GRID_DRAVER = "pref_change_grid_size_in_drawer";
    /**
     * Home, drawer and folder grids each keep their own column and row keys, so changing one
     * grid's size leaves the others untouched.
     */
    String COLSHOME = "pref_numCols";
    String ROWSHOME = "pref_numRows";
    String COLSDRAVER = "pref_numDrawerCols";
    String ROWSDRAVER = "pref_numDrawerRows";
    String ROWFOLDER = "pref_numFolderRows";
    String COLFOLDER = "pref_numFolderCols";

    String SYSTEM_FONT = "pref_system_font_for_smartspace";

    String COLORQSBALLAPPS_ICON = "pref_allappqsb_icon_color_picker";
    String COLORQSBALLAPPS = "pref_allappqsb_color_picker";

    String VIBRATIONFEEDBACK = "pref_vibration";
    String VIBRATIONFEEDBACKTEST = "pref_vibrationdurationtest";

    String VIBRATION_DURATION = "pref_vibrationduration";

    /**
     * The _int suffix belongs to the stored string itself, so these keys differ from any similarly
     * worded key without it.
     */
    String ICONSIZE_FOLDER_INT = "pref_icon_size_folder_int";
    String TEXTSIZE_FOLDER_INT = "pref_text_size_folder_int";
    String TEXTSIZEHOME_INT = "pref_text_size_home_int";
    String TEXTSIZE_DRAWER_INT = "pref_text_size_drawer_int";
    String ICONSIZE_DRAWER_INT = "pref_icon_size_drawer_int";
    String BADGE_SIZE_INT = "pref_bage_size_int";
    String KEY_SHOW_FOLDER_LABELS = "pref_folder_show_labels";
    String ICONSIZE_INT = "pref_icon_size_home_int";


    String USE_SPRING = "pref_use_spring";
    String SMALLALAPPS = "pref_smallallaps";
    String SPRING_COEFF_INT = "pref_spring_coefficient_int";

    String KEY_HOME_EFFECTS = "pref_home_effect";
    String KEY_DRAWER_EFFECTS = "pref_drawer_effect";
    String KEY_OVERRIDE_ICON_SHAPE = "pref_override_icon_shape";

    String ALT_GEN = "pref_alt_gen";
    String OLD_FOLDER_ANIMATION = "pref_old_folder_animation";

    String KEY_DOCK_BG_COLOR = "pref_dock_solid_color";
    String KEY_DOCK_BG_OPACITY = "pref_dock_bg_opacity";
    String KEY_SHOW_PREDICTION = "pref_show_predictions";
    /**
     * Unlike most keys this one has no "pref_" prefix and uses a hyphen; it is the tag of the
     * settings row that opens the hidden apps.
     */
    String KEY_HIDDEN_APPS = "hidden-app";
    String KEY_HIDDEN_PRIVACY = "pref_hidden_privacy";
    String KEY_HIDDEN_USE_PRIVACY = "pref_use_hidden_privacy";
    String KEY_PREF_HOTSEAT_SHOW_PAGE_INDICATOR = "pref_hotseatShowPageIndicator";
    String KEY_PREF_HOTSEAT_SHOW_ARROW = "pref_hotseatShowArrow";

    String KEY_HIDE_IN_SEARCH = "pref_hidden_in_search";
    String DOUBLE_TAP_TO_LOCK = "pref_double_tap_to_lock";
    String BACK_FROM_ICONPACK = "pref_use_background_from_icon_pack";
    String KEY_HIDE_WIDGET_TOO = "pref_hide_widgets_too";
    String KEY_USE_FINGER_PRINT = "pref_use_fingerprint";
    /**
     * Stored without the pref_ prefix, like NOTIFICATION_BADGING below.
     */
    String KEY_USE_METRIC_UNIT = "use_metric_unit";
    String KEY_LIGHT_STATUS = "pref_appdrawer_lightstatus";
    String KEY_DISABLE_SMARTSPASE = "pref_disabless";
    /**
     * Same value as DISABLEGRADIENT_PREFERENCE_KEY, so both constants resolve to one entry.
     */
    String KEY_DISABLE_GRADIENT_BG = "pref_disablegrad";
    String NOTIFICATION_BADGING = "notification_badging";
    String KEY_QSB_COLOUR = "pref_qsb_color_picker";
    String KEY_QSB_ICON_COLOUR = "pref_qsb_icon_color_picker";

    String NOT_DOT = "pref_textinbadge";

    String FADE_OUT = "pref_fade_out_animation";
    String FOLDER_LARGE = "pref_large_folder";

    String HOTSEATICONS = "pref_numHotseatIcons";
    /**
     * Each of these four shares its subject with a colour-picker key declared above: qsb, folder
     * label, workspace label and drawer label.
     */
    String KEY_QSB_CAN_CHANGE_COLOUR = "pref_customqsbcolour";
    String KEY_FOLDER_CAN_CHANGE_COLOUR = "pref_change_folder_label_color";
    String KEY_DESK_CAN_CHANGE_COLOUR = "pref_change_workspace_label_color";
    String KEY_DRAWER_CAN_CHANGE_COLOUR = "pref_change_drawer_label_color";

}
