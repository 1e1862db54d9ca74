package com.galvifen.neonvideodownloader;

public final class R {

    public static final class anim {
        public static final int cascade_anim_set = 2130771992;
        public static final int cascade_animation = 2130771993;

        private anim() {
        }
    }

    public static final class array {
        public static final int language_values = 2130903041;
        public static final int languages = 2130903042;
        public static final int network_type_values = 2130903043;
        public static final int network_types = 2130903044;
        public static final int reply_entries = 2130903045;
        public static final int reply_values = 2130903046;
        public static final int supported_sites = 2130903047;
        public static final int theme = 2130903048;
        public static final int theme_values = 2130903049;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int cyan_100 = 2131099709;
        public static final int cyan_200 = 2131099710;
        public static final int cyan_700 = 2131099711;
        public static final int ic_launcher_background = 2131099768;
        public static final int purple_100 = 2131100415;
        public static final int purple_200 = 2131100416;
        public static final int purple_500 = 2131100417;
        public static final int purple_700 = 2131100418;
        public static final int purple_dark = 2131100419;
        public static final int white = 2131100434;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_about = 2131230963;
        public static final int ic_back = 2131230966;
        public static final int ic_block_ads = 2131230967;
        public static final int ic_bug = 2131230968;
        public static final int ic_cell_wifi = 2131230969;
        public static final int ic_check = 2131230970;
        public static final int ic_dark_mode = 2131230973;
        public static final int ic_delete = 2131230974;
        public static final int ic_delete_data = 2131230975;
        public static final int ic_dot_menu = 2131230976;
        public static final int ic_double_arrow_down = 2131230977;
        public static final int ic_download = 2131230978;
        public static final int ic_downloads = 2131230979;
        public static final int ic_explore = 2131230980;
        public static final int ic_folder = 2131230981;
        public static final int ic_folder_move = 2131230982;
        public static final int ic_folder_outlined = 2131230983;
        public static final int ic_fullscreen = 2131230984;
        public static final int ic_go = 2131230985;
        public static final int ic_hamburger_menu = 2131230986;
        public static final int ic_home = 2131230987;
        public static final int ic_hourglass_bottom = 2131230988;
        public static final int ic_hourglass_top = 2131230989;
        public static final int ic_language = 2131230991;
        public static final int ic_launcher = 2131230992;
        public static final int ic_launcher_background = 2131230993;
        public static final int ic_launcher_foreground = 2131230994;
        public static final int ic_link = 2131230995;
        public static final int ic_menu = 2131230999;
        public static final int ic_no = 2131231004;
        public static final int ic_paste = 2131231005;
        public static final int ic_pause = 2131231006;
        public static final int ic_pro = 2131231007;
        public static final int ic_queue = 2131231008;
        public static final int ic_remove = 2131231009;
        public static final int ic_reset = 2131231010;
        public static final int ic_resume = 2131231011;
        public static final int ic_retry = 2131231012;
        public static final int ic_rocket = 2131231013;
        public static final int ic_schedule = 2131231014;
        public static final int ic_search = 2131231015;
        public static final int ic_settings = 2131231017;
        public static final int ic_star = 2131231018;
        public static final int ic_supported_sites = 2131231019;
        public static final int ic_terms = 2131231020;
        public static final int ic_theme = 2131231021;
        public static final int ic_update = 2131231022;
        public static final int ic_video = 2131231023;
        public static final int ic_video_library = 2131231024;
        public static final int ic_web = 2131231025;

        private drawable() {
        }
    }

    public static final class id {
        public static final int addressBar = 2131361869;
        public static final int addressBarLayout = 2131361870;
        public static final int back = 2131361890;
        public static final int bn_downloads = 2131361897;
        public static final int bn_explore = 2131361898;
        public static final int bn_library = 2131361899;
        public static final int bottom_nav = 2131361901;
        public static final int buyLifetime = 2131361912;
        public static final int buyMonthly = 2131361913;
        public static final int buyYearly = 2131361914;
        public static final int cancel = 2131361917;
        public static final int changelog = 2131361929;
        public static final int checkingProgress = 2131361932;
        public static final int delete = 2131361967;
        public static final int details = 2131361975;
        public static final int dm_about = 2131361984;
        public static final int dm_paste = 2131361985;
        public static final int dm_pro = 2131361986;
        public static final int dm_report = 2131361987;
        public static final int dm_settings = 2131361988;
        public static final int dm_sites = 2131361989;
        public static final int download = 2131361990;
        public static final int downloadAction = 2131361991;
        public static final int downloadFAB = 2131361992;
        public static final int drawer_layout = 2131362001;
        public static final int duration = 2131362003;
        public static final int email = 2131362011;
        public static final int error = 2131362019;
        public static final int fullscreen = 2131362091;
        public static final int go = 2131362096;
        public static final int home = 2131362105;
        public static final int icon = 2131362109;
        public static final int licenses = 2131362137;
        public static final int lifetimeTip = 2131362138;
        public static final int menu = 2131362196;
        public static final int menu_delete = 2131362197;
        public static final int menu_move = 2131362198;
        public static final int menu_play = 2131362199;
        public static final int menu_remove = 2131362200;
        public static final int menu_website = 2131362201;
        public static final int monthlyTip = 2131362212;
        public static final int more = 2131362213;
        public static final int nav_drawer = 2131362240;
        public static final int neon = 2131362250;
        public static final int no_content_layout = 2131362256;
        public static final int picker = 2131362290;
        public static final int playerView = 2131362292;
        public static final int privacy = 2131362302;
        public static final int progress = 2131362303;
        public static final int progressBar = 2131362304;
        public static final int pullRefreshLayout = 2131362307;
        public static final int radio = 2131362308;
        public static final int rate = 2131362309;
        public static final int recyclerView = 2131362312;
        public static final int remove = 2131362314;
        public static final int restore = 2131362315;
        public static final int settings = 2131362364;
        public static final int start = 2131362396;
        public static final int startingProgress = 2131362400;
        public static final int status = 2131362403;
        public static final int status_bar = 2131362404;
        public static final int stop = 2131362406;
        public static final int terms = 2131362427;
        public static final int textView = 2131362435;
        public static final int thumbnail = 2131362446;
        public static final int title = 2131362448;
        public static final int toolbar = 2131362452;
        public static final int tv3 = 2131362464;
        public static final int url = 2131362470;
        public static final int videoThumbnail = 2131362473;
        public static final int viewPager = 2131362475;
        public static final int webView = 2131362485;
        public static final int website = 2131362486;
        public static final int yearlyTip = 2131362498;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_about = 2131558428;
        public static final int activity_main = 2131558429;
        public static final int activity_pro = 2131558430;
        public static final int activity_supported_sites = 2131558431;
        public static final int activity_video_player = 2131558432;
        public static final int dialog_bug_report = 2131558453;
        public static final int dialog_download_actions = 2131558454;
        public static final int dialog_download_videos = 2131558455;
        public static final int dialog_miniplayer = 2131558456;
        public static final int dialog_paste_link = 2131558457;
        public static final int dialog_scheduler = 2131558458;
        public static final int drawer_header = 2131558459;
        public static final int fragment_downloads = 2131558472;
        public static final int fragment_explore = 2131558473;
        public static final int fragment_library = 2131558474;
        public static final int sample_download_choice = 2131558581;
        public static final int sample_downloading_item = 2131558582;
        public static final int sample_text_item = 2131558583;
        public static final int sample_video_item = 2131558584;
        public static final int settings_activity = 2131558588;

        private layout() {
        }
    }

    public static final class menu {
        public static final int bottom_menu = 2131689472;
        public static final int drawer_menu = 2131689473;
        public static final int library_item_menu = 2131689474;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;
        public static final int ic_launcher_background = 2131755009;
        public static final int ic_launcher_foreground = 2131755010;
        public static final int ic_launcher_monochrome = 2131755011;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int third_party_license_metadata = 2131886082;
        public static final int third_party_licenses = 2131886083;

        private raw() {
        }
    }

    public static final class string {
        public static final int about = 2131951643;
        public static final int ad_after_queue = 2131951644;
        public static final int added_to_download_queue = 2131951645;
        public static final int advanced = 2131951646;
        public static final int an_ad_less_experience = 2131951647;
        public static final int an_error_has_occurred = 2131951648;
        public static final int analyzing_url = 2131951649;
        public static final int and_stop_at = 2131951650;
        public static final int app_name = 2131951653;
        public static final int appearance = 2131951655;
        public static final int auto_update_download_engine = 2131951656;
        public static final int billed_monthly_cancel_anytime = 2131951657;
        public static final int billed_yearly_cancel_anytime = 2131951658;
        public static final int billing_license_key = 2131951659;
        public static final int building_list = 2131951666;
        public static final int cancel = 2131951667;
        public static final int changelog = 2131951668;
        public static final int check_your_internet = 2131951672;
        public static final int checked = 2131951673;
        public static final int checking_ = 2131951674;
        public static final int clear_all_browsing_data_ = 2131951675;
        public static final int clear_browsing_data = 2131951676;
        public static final int clear_web_view_summary = 2131951678;
        public static final int cleared = 2131951679;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951680;
        public static final int concurrent_downloads = 2131951699;
        public static final int confirm = 2131951700;
        public static final int connection_error = 2131951701;
        public static final int contact_us = 2131951702;
        public static final int copied_to_clipboard = 2131951703;
        public static final int copy_link = 2131951705;
        public static final int copy_paste_download_tip = 2131951706;
        public static final int copyright_notice = 2131951708;
        public static final int darken_web_pages = 2131951718;
        public static final int darken_web_summary = 2131951719;
        public static final int default_homepage = 2131951720;
        public static final int default_web_client_id = 2131951721;
        public static final int delete_file = 2131951722;
        public static final int delete_video_description = 2131951723;
        public static final int deleted = 2131951724;
        public static final int describe_what_happened = 2131951725;
        public static final int designed_and_developed_by = 2131951726;
        public static final int detecting_formats = 2131951727;
        public static final int download = 2131951728;
        public static final int download_already_exists = 2131951729;
        public static final int download_engine_init_failed_description = 2131951730;
        public static final int download_engine_summary = 2131951731;
        public static final int download_folder = 2131951732;
        public static final int download_folder_summary = 2131951733;
        public static final int download_from_link = 2131951734;
        public static final int download_from_link_tip = 2131951735;
        public static final int download_from_youtube_not_allowed = 2131951736;
        public static final int download_scheduler = 2131951737;
        public static final int download_video = 2131951738;
        public static final int downloads = 2131951739;
        public static final int due_to_changes_in_some_sites_downloads_may_stop_working_unexpectedly = 2131951740;
        public static final int email_tantalumtech_gmail_com_nwhatsapp_94_72_300_4420 = 2131951741;
        public static final int enjoy_pro_features = 2131951742;
        public static final int explore = 2131951799;
        public static final int failed = 2131951803;
        public static final int gcm_defaultSenderId = 2131951824;
        public static final int general = 2131951825;
        public static final int getting_response = 2131951826;
        public static final int go_to_website = 2131951827;
        public static final int google_api_key = 2131951828;
        public static final int google_app_id = 2131951829;
        public static final int google_crash_reporting_api_key = 2131951830;
        public static final int google_storage_bucket = 2131951831;
        public static final int homepage = 2131951833;
        public static final int if_there_s_a_crash = 2131951835;
        public static final int includes_all_upcoming_features = 2131951836;
        public static final int invalid_number = 2131951837;
        public static final int invalid_url = 2131951838;
        public static final int language = 2131951840;
        public static final int later = 2131951841;
        public static final int library = 2131951842;
        public static final int lifetime = 2131951846;
        public static final int lifetime_amount = 2131951847;
        public static final int lifetime_plan_tip = 2131951848;
        public static final int link_unavailable = 2131951849;
        public static final int monthly = 2131951887;
        public static final int monthly_amount = 2131951888;
        public static final int monthly_plan_tip = 2131951889;
        public static final int more_apps = 2131951890;
        public static final int move_auto_summary = 2131951891;
        public static final int move_to_downloads = 2131951892;
        public static final int moved = 2131951893;
        public static final int navigation_drawer_close = 2131951959;
        public static final int navigation_drawer_open = 2131951960;
        public static final int neon_pro = 2131951961;
        public static final int neon_pro_feature = 2131951962;
        public static final int neon_turbo_mode = 2131951963;
        public static final int neon_turbo_mode_summary = 2131951964;
        public static final int never = 2131951965;
        public static final int no = 2131951966;
        public static final int no_in_app_ads = 2131951967;
        public static final int no_video_detected = 2131951969;
        public static final int not_set_ = 2131951971;
        public static final int notice = 2131951972;
        public static final int notification_permission_reason = 2131951973;
        public static final int ok = 2131951984;
        public static final int open_source_licenses = 2131951985;
        public static final int paste_here = 2131951988;
        public static final int paste_link = 2131951989;
        public static final int paste_the_copied_error_report_here = 2131951990;
        public static final int paste_url = 2131951991;
        public static final int pay_once_keep_forever = 2131951996;
        public static final int pick_starting_and_stopping_times = 2131952004;
        public static final int play = 2131952005;
        public static final int please_select_preferred_quality = 2131952006;
        public static final int please_wait_ = 2131952007;
        public static final int pref_ad_blocker = 2131952008;
        public static final int pref_clear_web_view = 2131952009;
        public static final int pref_concurrent = 2131952010;
        public static final int pref_darken_web = 2131952011;
        public static final int pref_download_engine = 2131952012;
        public static final int pref_download_folder = 2131952013;
        public static final int pref_homepage = 2131952014;
        public static final int pref_language = 2131952015;
        public static final int pref_move_automatically = 2131952016;
        public static final int pref_network_type = 2131952017;
        public static final int pref_reset = 2131952018;
        public static final int pref_scheduler = 2131952019;
        public static final int pref_theme = 2131952020;
        public static final int pref_turbo_mode = 2131952021;
        public static final int preferred_network_type = 2131952024;
        public static final int privacy_policy = 2131952025;
        public static final int privacy_url = 2131952026;
        public static final int pro_monthly_tip_2 = 2131952027;
        public static final int project_id = 2131952028;
        public static final int rate_app = 2131952029;
        public static final int remove_from_library = 2131952030;
        public static final int remove_from_list = 2131952031;
        public static final int removed = 2131952032;
        public static final int report_a_bug = 2131952033;
        public static final int report_bug = 2131952034;
        public static final int report_bug_message = 2131952035;
        public static final int requesting_information = 2131952036;
        public static final int required = 2131952037;
        public static final int reset_settings = 2131952038;
        public static final int reset_settings_summary = 2131952039;
        public static final int restart_app_to_apply_changes = 2131952040;
        public static final int restore_purchases = 2131952041;
        public static final int restored = 2131952042;
        public static final int saved = 2131952050;
        public static final int scheduler = 2131952051;
        public static final int search = 2131952052;
        public static final int search_or_enter_url_ = 2131952054;
        public static final int select_download_quality = 2131952058;
        public static final int send = 2131952059;
        public static final int settings = 2131952060;
        public static final int start_at = 2131952076;
        public static final int start_downloading_at = 2131952077;
        public static final int stop_at = 2131952079;
        public static final int storage_permission_reason = 2131952080;
        public static final int supported_sites = 2131952082;
        public static final int tantalum_technologies_pvt_ltd = 2131952083;
        public static final int tantalumtech_net = 2131952084;
        public static final int terms_of_service = 2131952085;
        public static final int terms_url = 2131952086;
        public static final int thank_you_for_purchase = 2131952087;
        public static final int thank_you_for_using_neon_video_downloader = 2131952088;
        public static final int theme = 2131952089;
        public static final int ty_for_feedback = 2131952090;
        public static final int unlimited_concurrent_downloads = 2131952091;
        public static final int unlimited_queue = 2131952092;
        public static final int update_download_engine = 2131952093;
        public static final int updated = 2131952094;
        public static final int upgrade = 2131952095;
        public static final int upgrade_to_neon_pro_for = 2131952096;
        public static final int version = 2131952099;
        public static final int video_title = 2131952100;
        public static final int what_went_wrong_ = 2131952102;
        public static final int yearly = 2131952103;
        public static final int yearly_amount = 2131952104;
        public static final int yearly_plan_tip = 2131952105;
        public static final int yes = 2131952106;
        public static final int your_email = 2131952107;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_NeonVideoDownloader = 2132017860;
        public static final int Theme_NeonVideoDownloader_NoActionBar = 2132017861;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int data_extraction_rules = 2132148225;
        public static final int root_preferences = 2132148227;

        private xml() {
        }
    }

    private R() {
    }
}
