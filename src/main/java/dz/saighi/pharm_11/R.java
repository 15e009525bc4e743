package dz.saighi.pharm_11;

/** Application resources (IDs, layouts, drawables, and values). */
public final class R {

    // ============================================================
    // COLORS
    // ============================================================
    public static final class color {

        public static int black = 2131034145;
        public static int blue = 2131034146;
        public static int green = 2131034207;
        public static int pharm_icon_background = 2131035037;
        public static int purple = 2131035046;
        public static int red = 2131035047;
        public static int white = 2131035062;
        public static int yellow = 2131035063;

        private color() {}
    }

    // ============================================================
    // DRAWABLES
    // ============================================================
    public static final class drawable {

        public static int alger_pharm_background = 2131165304;
        public static int bg_green_header = 2131165307;
        public static int bg_green_rounded = 2131165308;
        public static int bg_info_row = 2131165309;
        public static int bg_row_border = 2131165310;
        public static int bottom_background = 2131165311;
        public static int circle_background = 2131165320;

        public static int computer_icons_web_browser = 2131165321;

        public static int direction_back = 2131165327;
        public static int direction_background = 2131165328;
        public static int direction_icon_3 = 2131165329;

        public static int green_email = 2131165330;
        public static int green_gradian_back = 2131165331;

        public static int ic_launcher_background = 2131165344;
        public static int ic_launcher_foreground = 2131165345;

        public static int next = 2131165415;

        public static int phone_back = 2131165429;
        public static int phone_background = 2131165430;
        public static int phone_icon_3 = 2131165431;

        public static int place_back = 2131165432;
        public static int place_background = 2131165433;
        public static int place_icon_3 = 2131165434;
        public static int place_point = 2131165435;

        public static int prev = 2131165436;

        public static int rounded_background = 2131165437;

        public static int time_back = 2131165439;
        public static int time_background = 2131165440;
        public static int time_icon_3 = 2131165441;

        public static int white_background = 2131165444;
        public static int white_circle_background = 2131165445;

        private drawable() {}
    }

    // ============================================================
    // FONTS
    // ============================================================
    public static final class font {

        public static int el_messiri_medium = 2131230720;
        public static int vip_rawy_bold_bold = 2131230721;

        private font() {}
    }

    // ============================================================
    // IDS
    // ============================================================
    public static final class id {

        public static int btn_next = 2131296361;
        public static int btn_prev = 2131296362;

        public static int button_to_explain = 2131296364;
        public static int button_to_update = 2131296365;
        public static int button_to_website = 2131296366;

        public static int imageView1 = 2131296492;
        public static int imageView2 = 2131296493;
        public static int imageView3 = 2131296494;
        public static int imageView4 = 2131296495;

        public static int main_root = 2131296517;
        public static int menu = 2131296543;

        public static int p_address = 2131296621;
        public static int p_area = 2131296622;
        public static int p_name = 2131296623;
        public static int p_phone = 2131296624;
        public static int p_time = 2131296625;

        public static int pharm_info = 2131296637;

        public static int puptext = 2131296644;
        public static int puptitle = 2131296645;

        public static int top_nav = 2131296760;
        public static int tv_current_date = 2131296773;

        public static int update = 2131296778;
        public static int viewPager = 2131296782;

        private id() {}
    }

    // ============================================================
    // LAYOUT
    // ============================================================
    public static final class layout {

        public static int item_list = 2131492910;
        public static int pharm_list = 2131492970;

        private layout() {}
    }

    // ============================================================
    // MIPMAP
    // ============================================================
    public static final class mipmap {

        public static int pharm_icon = 2131623936;
        public static int pharm_icon_foreground = 2131623937;
        public static int pharm_icon_round = 2131623938;

        private mipmap() {}
    }

    // ============================================================
    // STRINGS
    // ============================================================
    public static final class string {

        public static int app_name = 2131820572;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820590;
        public static int com_google_firebase_crashlytics_version_control_info = 2131820591;
        public static int gcm_defaultSenderId = 2131820598;
        public static int google_api_key = 2131820599;
        public static int google_app_id = 2131820600;
        public static int google_crash_reporting_api_key = 2131820601;
        public static int google_storage_bucket = 2131820602;
        public static int project_id = 2131820718;

        private string() {}
    }

    // ============================================================
    // STYLES
    // ============================================================
    public static final class style {

        public static int Base_Theme_Pharm_11 = 2131886199;
        public static int Theme_Pharm_11 = 2131886777;

        private style() {}
    }

    // ============================================================
    // XML
    // ============================================================
    public static final class xml {

        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {}
    }

    private R() {}
}
