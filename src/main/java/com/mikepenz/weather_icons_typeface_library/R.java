package com.mikepenz.weather_icons_typeface_library;

public final class R {

    public static final class attr {
        public static final int alpha = 2130968579;
        public static final int ico_background_color = 2130968638;
        public static final int ico_color = 2130968639;
        public static final int ico_contour_color = 2130968640;
        public static final int ico_contour_width = 2130968641;
        public static final int ico_corner_radius = 2130968642;
        public static final int ico_icon = 2130968643;
        public static final int ico_offset_x = 2130968644;
        public static final int ico_offset_y = 2130968645;
        public static final int ico_padding = 2130968646;
        public static final int ico_size = 2130968647;
        public static final int icon = 2130968648;
        public static final int iiv_background_color = 2130968662;
        public static final int iiv_color = 2130968679;
        public static final int iiv_contour_color = 2130968680;
        public static final int iiv_contour_width = 2130968681;
        public static final int iiv_corner_radius = 2130968682;
        public static final int iiv_icon = 2130968691;
        public static final int iiv_padding = 2130968692;
        public static final int iiv_size = 2130968693;
        public static final int title = 2130968787;

        private attr() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099690;
        public static final int notification_icon_bg_color = 2131099691;
        public static final int notification_material_background_media_default_color = 2131099693;
        public static final int primary_text_default_material_dark = 2131099695;
        public static final int ripple_material_light = 2131099699;
        public static final int secondary_text_default_material_dark = 2131099700;
        public static final int secondary_text_default_material_light = 2131099701;

        private color() {
        }
    }

    public static final class dimen {
        public static final int notification_action_icon_size = 2131165311;
        public static final int notification_action_text_size = 2131165312;
        public static final int notification_big_circle_margin = 2131165313;
        public static final int notification_content_margin_start = 2131165314;
        public static final int notification_large_icon_height = 2131165324;
        public static final int notification_large_icon_width = 2131165325;
        public static final int notification_main_column_padding_top = 2131165326;
        public static final int notification_media_narrow_margin = 2131165331;
        public static final int notification_right_icon_size = 2131165334;
        public static final int notification_right_side_padding_top = 2131165335;
        public static final int notification_small_icon_background_padding = 2131165336;
        public static final int notification_small_icon_size_as_large = 2131165337;
        public static final int notification_subtext_size = 2131165338;
        public static final int notification_top_pad = 2131165339;
        public static final int notification_top_pad_large_text = 2131165340;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230975;
        public static final int notification_bg = 2131230976;
        public static final int notification_bg_low = 2131230977;
        public static final int notification_bg_low_normal = 2131230978;
        public static final int notification_bg_low_pressed = 2131230979;
        public static final int notification_bg_normal = 2131230980;
        public static final int notification_bg_normal_pressed = 2131230981;
        public static final int notification_icon_background = 2131230982;
        public static final int notification_template_icon_bg = 2131230983;
        public static final int notification_template_icon_low_bg = 2131230984;
        public static final int notification_tile_bg = 2131230985;
        public static final int notify_panel_notification_icon_bg = 2131230986;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296289;
        public static final int action_container = 2131296291;
        public static final int action_divider = 2131296294;
        public static final int action_image = 2131296296;
        public static final int action_text = 2131296304;
        public static final int actions = 2131296306;
        public static final int cancel_action = 2131296355;
        public static final int chronometer = 2131296362;
        public static final int end_padder = 2131296395;
        public static final int icon = 2131296441;
        public static final int icon_group = 2131296443;
        public static final int iconics_tag_id = 2131296445;
        public static final int image = 2131296451;
        public static final int info = 2131296458;
        public static final int line1 = 2131296476;
        public static final int line3 = 2131296477;
        public static final int media_actions = 2131296491;
        public static final int normal = 2131296499;
        public static final int notification_background = 2131296500;
        public static final int notification_main_column = 2131296502;
        public static final int notification_main_column_container = 2131296503;
        public static final int radio = 2131296535;
        public static final int right_icon = 2131296549;
        public static final int right_side = 2131296550;
        public static final int status_bar_latest_event_content = 2131296580;
        public static final int text = 2131296602;
        public static final int text2 = 2131296604;
        public static final int time = 2131296614;
        public static final int title = 2131296616;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361792;
        public static final int status_bar_notification_info_maxnum = 2131361831;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427407;
        public static final int notification_action_tombstone = 2131427408;
        public static final int notification_media_action = 2131427411;
        public static final int notification_media_cancel_action = 2131427412;
        public static final int notification_template_big_media = 2131427414;
        public static final int notification_template_big_media_custom = 2131427415;
        public static final int notification_template_big_media_narrow = 2131427416;
        public static final int notification_template_big_media_narrow_custom = 2131427417;
        public static final int notification_template_custom_big = 2131427418;
        public static final int notification_template_icon_group = 2131427419;
        public static final int notification_template_lines_media = 2131427420;
        public static final int notification_template_media = 2131427421;
        public static final int notification_template_media_custom = 2131427422;
        public static final int notification_template_part_chronometer = 2131427423;
        public static final int notification_template_part_time = 2131427424;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755064;
        public static final int define_AndroidIconics = 2131755137;
        public static final int define_Weather_Icons = 2131755138;
        public static final int define_font_weather_icons = 2131755139;
        public static final int library_AndroidIconics_author = 2131755265;
        public static final int library_AndroidIconics_authorWebsite = 2131755266;
        public static final int library_AndroidIconics_isOpenSource = 2131755267;
        public static final int library_AndroidIconics_libraryDescription = 2131755268;
        public static final int library_AndroidIconics_libraryName = 2131755269;
        public static final int library_AndroidIconics_libraryVersion = 2131755270;
        public static final int library_AndroidIconics_libraryWebsite = 2131755271;
        public static final int library_AndroidIconics_licenseId = 2131755272;
        public static final int library_AndroidIconics_owner = 2131755273;
        public static final int library_AndroidIconics_repositoryLink = 2131755274;
        public static final int library_AndroidIconics_year = 2131755275;
        public static final int library_Weather_Icons_author = 2131755276;
        public static final int library_Weather_Icons_authorWebsite = 2131755277;
        public static final int library_Weather_Icons_isOpenSource = 2131755278;
        public static final int library_Weather_Icons_libraryDescription = 2131755279;
        public static final int library_Weather_Icons_libraryName = 2131755280;
        public static final int library_Weather_Icons_libraryVersion = 2131755281;
        public static final int library_Weather_Icons_libraryWebsite = 2131755282;
        public static final int library_Weather_Icons_licenseId = 2131755283;
        public static final int library_Weather_Icons_repositoryLink = 2131755284;
        public static final int library_Weather_Icons_year = 2131755285;
        public static final int status_bar_notification_info_overflow = 2131755428;

        private string() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int IconicsImageView_iiv_background_color = 0;
        public static final int IconicsImageView_iiv_color = 1;
        public static final int IconicsImageView_iiv_contour_color = 2;
        public static final int IconicsImageView_iiv_contour_width = 3;
        public static final int IconicsImageView_iiv_corner_radius = 4;
        public static final int IconicsImageView_iiv_icon = 5;
        public static final int IconicsImageView_iiv_padding = 6;
        public static final int IconicsImageView_iiv_size = 7;
        public static final int Iconics_ico_background_color = 0;
        public static final int Iconics_ico_color = 1;
        public static final int Iconics_ico_contour_color = 2;
        public static final int Iconics_ico_contour_width = 3;
        public static final int Iconics_ico_corner_radius = 4;
        public static final int Iconics_ico_icon = 5;
        public static final int Iconics_ico_offset_x = 6;
        public static final int Iconics_ico_offset_y = 7;
        public static final int Iconics_ico_padding = 8;
        public static final int Iconics_ico_size = 9;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130968579};
        public static final int[] Iconics = {2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647};
        public static final int[] IconicsImageView = {2130968662, 2130968679, 2130968680, 2130968681, 2130968682, 2130968691, 2130968692, 2130968693};

        private styleable() {
        }
    }

    private R() {
    }
}
