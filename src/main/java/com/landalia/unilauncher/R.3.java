package com.landalia.unilauncher;

public final class R {
    public static final class menu {
        public static final int menu_local_preview=0x7f100000;
        public static final int menu_mini_browser=0x7f100001;
        public static final int menu_send_image=0x7f100002;
    }
    public static final class raw {
        public static final int pull=0x7f070000;
        public static final int shakenotify=0x7f070001;
        public static final int takepicture=0x7f070002;
        public static final int yssdk_yahoo_search_sdk_font=0x7f070003;
    }
    public static final class string {
        public static final int UMBreak_Network = 0x7f0b01c6;
        public static final int UMNewVersion = 0x7f0b01c8;
        public static final int UMUpdateTitle = 0x7f0b01c7;
        public static final int UMUpdateContent = 0x7f0b01c9;
        public static final int UMUpdateSize = 0x7f0b01ca;
        public static final int UMTargetSize = 0x7f0b01cb;
        public static final int UMGprsCondition = 0x7f0b01cc;
        public static final int UMUpdateNow = 0x7f0b01cd;
        public static final int UMNotNow = 0x7f0b01cf;
        public static final int UMIgnore = 0x7f0b01d0;
        public static final int UMToast_IsUpdating = 0x7f0b01d1;
        public static final int UMDialog_InstallAPK = 0x7f0b01d2;
        public static final int UMAppUpdate = 0x7f0b01ce;
		public static final int Internet = 0x7f0b0353;
		public static final int Explorer = 0x7f0b0354;
		public static final int app_name = 0x7f0b0000;
		public static final int all_apps_button_label = 0x7f0b02c2;
		public static final int all_apps_home_button_label = 0x7f0b02c3;
		public static final int activity_not_found = 0x7f0b0292;
		public static final int can_not_add_widget = 0x7f0b02d1;
		public static final int can_not_delete_page = 0x7f0b02d2;
		public static final int cancel = 0x7f0b0076;
		public static final int add_to_workespace = 0x7f0b021a;
		public static final int Auto_arrange_icons =0x7F0B0232;
		public static final int app_manager = 0x7F0B036A;
		public static final int backup_and_restore = 0x7F0B017E;
		public static final int backup_restore_setting = 0x7F0B018A;
		public static final int desktop_setting = 0x7F0B0175;
		public static final int basic_setting = 0x7F0B0176;
		public static final int bgTheme = 0x7F0B0150;
		public static final int bgSpace = 0x7F0B0139;
		public static final int btnApply = 0x7F0B013A;
		public static final int btnDownload = 0x7F0B013B;
		public static final int btnInstall = 0x7F0B013C;
		public static final int btnShare = 0x7F0B0138;
		public static final int btnReturn = 0x7F0B0137;
		public static final int btnUninstall = 0x7F0B0148;
		public static final int defaulttheme = 0x7F0B0156;
		public static final int btnDelete = 0x7F0B0153;
		public static final int btnHotLock = 0x7F0B0141;
		public static final int btnSetting = 0x7F0B0142;
		public static final int btnLocalLock = 0x7F0B013F;
		public static final int btnLocalTheme = 0x7F0B0140;
		public static final int applytheme = 0x7F0B0172;
		public static final int clickLock = 0x7F0B0136;
		public static final int folder_name = 0x7F0B0287;
        public static final int default_theme = 0x7f0b0126;
        
        public static final int desktop_slide = 0x7f0b017c;
        public static final int effect_setting = 0x7f0b017b;
        
        public static final int effect_standard = 0x7f0b02ec;
        public static final int effect_random = 0x7f0b02ed;
        public static final int effect_cascade = 0x7f0b02ee;
        public static final int effect_outbox = 0x7f0b02ef;
        public static final int effect_inbox = 0x7f0b02f0;
        public static final int effect_flip = 0x7f0b02f1;
        public static final int effect_bigfan = 0x7f0b02f2;
        public static final int effect_fan = 0x7f0b02f3;
        public static final int effect_wave = 0x7f0b02f4;
        public static final int effect_ball = 0x7f0b02f5;
        public static final int effect_cylinder = 0x7f0b02f7;
        public static final int effect_wheel = 0x7f0b02f6;
        
        public static final int contact_name = 0x7f0b0288;
        
        public static final int classification_icon = 0x7f0b0243;
        public static final int classified_fail = 0x7f0b0246;
        public static final int classification_success = 0x7f0b0247;
        public static final int classified_time = 0x7f0b0248;
        public static final int classified = 0x7f0b0249;
        public static final int classified_second = 0x7f0b024b;
        public static final int class_count = 0x7f0b024c;
        public static final int dissolution_folders = 0x7f0b0245;
        public static final int arrange_desktop = 0x7f0b0241;

        public static final int add_failure = 0x7f0b030d;
        public static final int canot_create_to_desktop = 0x7f0b0331;
        public static final int can_drag_to_desktop = 0x7f0b0330;
        public static final int choose_widget = 0x7f0b0334;
        public static final int common_add = 0x7f0b032d;
        public static final int common_commit = 0x7f0b032e;
        
        public static final int catnot_add_to_sidebar = 0x7f0b032c;
        public static final int exceed_num_add_icon = 0x7f0b030a;
        
        public static final int download_to_install =0x7f0b030c;
     
		public static final int chooser_3dwidget =0x7f0b028a;
		public static final int app_not_available =0x7f0b007e;
		public static final int circle_select =0x7f0b0179;
		public static final int circle_select_switch =0x7f0b017a;
		public static final int circle_autoSort =0x7f0b0295;
		public static final int circle_iconOverlap =0x7f0b0296;
		public static final int circle_iconTrans =0x7f0b0297;
		public static final int circle_multiSelect =0x7f0b0298;
		public static final int circle_createFolder =0x7f0b0299;
		public static final int circle_deleteAll =0x7f0b029a;
		public static final int circle_noticeToast =0x7f0b029b;
		public static final int circle_dstOverToast =0x7f0b029c;
		public static final int circle_deleteALLToast =0x7f0b029d;
		public static final int circle_selectMutiToOperToast =0x7f0b029e;
		public static final int circle_notSupportToast =0x7f0b02a0;
		public static final int circle_ok_action =0x7f0b02a1;
		public static final int circle_cancel_action =0x7f0b02a2;
		public static final int circle_unselectAppIconToast=0x7f0b02a3;
		public static final int desktop_tools_theme =0x7F0B03C3;
		public static final int desktop_tools_wallpaper =0x7F0B03C4;
		public static final int desktop_tools_widget =0x7F0B03C5;
		public static final int desktop_tools_setting =0x7F0B03C7;
		public static final int desktop_tools_lock =0x7F0B03C6;

		public static final int chooser_wallpaper = 0x7F0B0289;
		public static final int bottombar_selectall = 0x7F0B0356;
		public static final int bottombar_share = 0x7F0B0357;
		public static final int bottombar_delete = 0x7F0B0359;
		public static final int bottombar_setting =0x7F0B0358;

		public static final int bottombar_album = 0x7F0B035C;
		public static final int bottombar_artist = 0x7F0B035D;
		public static final int bottombar_folder = 0x7F0B035E;
		public static final int default_album_name =0x7F0B035F;
		public static final int app_unknow =0x7F0B0361;
		public static final int add_widget =0x7F0B034B;
		public static final int back_and_scroll_news_page = 0x7F0B03AA;
		public static final int app_list_slide = 0x7F0B017D;
		
		public static final int appeffects_dialog_title =0x7F0B0341;
		public static final int download_news_paper = 0x7F0B03AB;
		
		public static final int edit_mode_click_icon_tip = 0x7F0B03AC;
		public static final int default_launcher_guide_dialog_title = 0x7F0B03FA;
		public static final int default_launcher_guide_dialog_content = 0x7F0B03FB;
		public static final int default_launcher_guide_dialog_ok = 0x7F0B03FC;
		public static final int default_launcher_guide_dialog_cancel = 0x7F0B03FD;
		
		public static final int default_launcher_tips_dialog_step1 = 0x7F0B03FE;
		public static final int default_launcher_tips_dialog_step2 = 0x7F0B03FF;

		public static final int clock = 0x7f0b034f;
		
		public static final int checkButton = 0x7f0b0409;

		public static final int delete = 0x7f0b01d3;

		public static final int desktop_weather = 0x7f0b0343;

		public static final int folder_hint_text = 0x7f0b02a8;

		public static final int cancel_action = 0x7f0b02a7;
		public static final int folder_ename_button_font_color = 0x7f0b01e9;
	
		public static final int appbar_menu_color = 0x7f0b01e6;
		public static final int appbar_tab_color = 0x7f0b01e5;

		public static final int desktop_model = 0x7f0b037F;
		public static final int exit = 0x7f0b03b0;
		public static final int exit_launcher = 0x7f0b0189;
		public static final int date_time_format_long_24 = 0x7f0b0087;
		public static final int date_time_format_short = 0x7f0b0086;
		public static final int editmode_click_wallpaper_alert = 0x7f0b028f;
		public static final int date_time_format_long = 0x7f0b0088;

		public static final int download_apps = 0x7f0b0305;
		
		public static final int flashbar_service_description=0x7f0b0291;
		public static final int flashbar_service=0x7f0b0290;
		
		public static final int al_share = 0x7f0b038f;
		public static final int al_share_about = 0x7f0b0390;
		public static final int al_communication = 0x7f0b0391;
		public static final int al_communication_about = 0x7f0b0392;
		public static final int al_cropright = 0x7f0b0393;
		public static final int al_cropright_about = 0x7f0b0394;
		public static final int al_version_code = 0x7f0b038c;
		public static final int al_version_old = 0x7f0b038e;
		public static final int al_version_new = 0x7f0b038d;
		public static final int al_buttom_send = 0x7f0b0396;
		public static final int al_communication_edit_hint = 0x7f0b0397;
		public static final int al_want_say = 0x7f0b0395;
		public static final int al_share_content = 0x7f0b0398;
		public static final int al_disclaimer = 0x7f0b0399;
		public static final int al_disclaimer_content = 0x7f0b039a;
		
		
		public static final int desktop_manager = 0x7f0b0369;
		
		
		public static final int fold_name_too_long = 0x7f0b02ea;
		public static final int beyond_mtkwidget_num = 0x7f0b0355;
		public static final int category_folder_system = 0x7f0b03e5;
		public static final int category_folder_moreapp = 0x7f0b03e6;
		
		public static final int app_bar_navigator_audioalbum=0x7f0b02d6;
		public static final int app_bar_navigator_video=0x7f0b02d7;
		public static final int app_bar_navigator_photobucket=0x7f0b02d8;	
		public static final int app_bar_title_audio=0x7f0b02da;
		public static final int app_bar_title_photo=0x7f0b02d9;
		public static final int apk_cannot_found_content = 0x7f0b02ac;
		
		public static final int feedback =0x7f0b0185;
		
		public static final int add_clock = 0x7f0b02b9;
		public static final int add_folder = 0x7f0b02b8;
		public static final int add_photo_frame = 0x7f0b02ba;
		
		public static final int desktop_model_change = 0x7f0b0400;

		
		public static final int dialog_check_network = 0x7f0b020b;
		
		
		public final static int effect_icon = 0x7f0b0308;

		public final static int backup_title_back = 0x7f0b0316;
		public final static int backup_title_restore = 0x7f0b0318;
		public final static int backup_back_to_SD = 0x7f0b0317;
		public final static int backup_restore = 0x7f0b0319;

		public final static int backup_latest = 0x7f0b031a;
		public final static int backup_no_back = 0x7f0b031b;
		public final static int backup_success = 0x7f0b031c;
		public final static int backup_fail = 0x7f0b031d;
		public final static int backup_pls_insert_SD = 0x7f0b0312;
		public final static int dlmng_check_network = 0x7f0b030f;

		public static final int day_1 = 0x7f0b008d;
		public static final int day_n = 0x7f0b008e;

		public static final int Auto_arrange_icons_summary = 0x7f0b025e;
		public static final int about_launcher = 0x7f0b038b;
		public static final int ad_is_refreshing = 0x7f0b03da;
		public static final int ad_recommend = 0x7f0b03d8;
		public static final int ad_refresh = 0x7f0b03d9;
		public static final int ad_refresh_hint = 0x7f0b03db;
		public static final int airpush_dialog_introduction = 0x7f0b0164;
		public static final int airpush_dialog_name = 0x7f0b0161;
		public static final int airpush_dialog_negative = 0x7f0b0160;
		public static final int airpush_dialog_positive = 0x7f0b015f;
		public static final int airpush_dialog_size = 0x7f0b0162;
		public static final int airpush_dialog_unit = 0x7f0b019a;
		public static final int airpush_dialog_updating_tip = 0x7f0b0163;
		public static final int airpush_dialog_url = 0x7f0b019b;
		public static final int app_downloading = 0x7f0b02eb;
		public static final int appbar_tab_app = 0x7f0b02d4;
		public static final int appbar_tab_hide = 0x7f0b02dd;
		public static final int appbar_tab_uninstall = 0x7f0b02dc;
		public static final int appbar_tab_widget = 0x7f0b02d5;
		public static final int appbar_tab_widget_ex = 0x7f0b02db;
		public static final int applist_load_toast = 0x7f0b0360;
		public static final int applyScene = 0x7f0b0338;
		public static final int backup_desktop = 0x7f0b017f;
		public static final int bottom_bar_tab_effect = 0x7f0b0378;
		public static final int bottom_bar_tab_magic = 0x7f0b037c;
		public static final int bottom_bar_tab_space = 0x7f0b037b;
		public static final int bottom_bar_tab_theme = 0x7f0b0375;
		public static final int bottom_bar_tab_uplus = 0x7f0b0379;
		public static final int bottom_bar_tab_wallpaper = 0x7f0b0376;
		public static final int bottom_bar_tab_weather = 0x7f0b037a;
		public static final int bottom_bar_tab_widget = 0x7f0b0377;
		public static final int camera_in_use = 0x7f0b01d7;
		public static final int camera_loading = 0x7f0b01de;
		public static final int camera_occupation = 0x7f0b01dd;
		public static final int camera_page_summary = 0x7f0b0371;
		public static final int camera_page_title = 0x7f0b0372;
		public static final int camera_save_error = 0x7f0b01d6;
		public static final int camerclose = 0x7f0b01db;
		public static final int camerswitch = 0x7f0b01dc;
		public static final int cant_add_widget_msg = 0x7f0b03a3;
		public static final int cant_add_widget_msg2 = 0x7f0b03a4;
		public static final int category_folder800 = 0x7f0b03dc;
		public static final int category_folder801 = 0x7f0b03dd;
		public static final int category_folder802 = 0x7f0b03de;
		public static final int category_folder803 = 0x7f0b03df;
		public static final int category_folder804 = 0x7f0b03e0;
		public static final int category_folder805 = 0x7f0b03e1;
		public static final int category_folder806 = 0x7f0b03e2;
		public static final int category_folder807 = 0x7f0b03e3;
		public static final int category_folder808 = 0x7f0b03e4;
		public static final int change_scene = 0x7f0b033f;
		public static final int changjing_desktop = 0x7f0b036c;
		public static final int changjing_scene = 0x7f0b0367;
		public static final int classic_launcher = 0x7f0b033e;
		public static final int classified_to = 0x7f0b024f;
		public static final int cleanmemview_currentavailmem = 0x7f0b0366;
		public static final int cleanmemview_have_freed = 0x7f0b0364;
		public static final int cleanmemview_init_unfinished_and_wait = 0x7f0b0362;
		public static final int cleanmemview_memory = 0x7f0b0365;
		public static final int cleanmemview_nomemefree = 0x7f0b0363;
		public static final int clear_data = 0x7f0b0344;
		public static final int common_powered_by_bing = 0x7f0b0045;
		public static final int configure_wallpaper = 0x7f0b0293;
		public static final int contact_error_pls_check = 0x7f0b030b;
		public static final int cool_ml_MeIcon_cannot_uninstall = 0x7f0b0111;
		public static final int cool_ml_MeIcon_uninstall = 0x7f0b010f;
		public static final int cool_ml_MeIcon_uninstalling = 0x7f0b0110;
		public static final int cool_ml_apk_manager_download_item_state_pause = 0x7f0b0118;
		public static final int cool_ml_apk_manager_download_item_state_wait = 0x7f0b0117;
		public static final int cool_ml_apk_manager_install_item_install_button_text = 0x7f0b0115;
		public static final int cool_ml_apk_manager_install_item_run_button_text = 0x7f0b0116;
		public static final int cool_ml_app_name1 = 0x7f0b00ee;
		public static final int cool_ml_app_name2 = 0x7f0b00ef;
		public static final int cool_ml_app_name3 = 0x7f0b00f0;
		public static final int cool_ml_app_name4 = 0x7f0b00f1;
		public static final int cool_ml_confirm_canel = 0x7f0b0103;
		public static final int cool_ml_confirm_content = 0x7f0b0101;
		public static final int cool_ml_confirm_ok = 0x7f0b0102;
		public static final int cool_ml_landalia_download_jixu = 0x7f0b011a;
		public static final int cool_ml_landalia_download_quxiao = 0x7f0b011c;
		public static final int cool_ml_landalia_install_jixu = 0x7f0b0119;
		public static final int cool_ml_landalia_install_quxiao = 0x7f0b011b;
		public static final int cool_ml_disclaimer_desc = 0x7f0b0113;
		public static final int cool_ml_disclaimer_title = 0x7f0b0112;
		public static final int cool_ml_disclaimer_update = 0x7f0b0114;
		public static final int cool_ml_dl_failed = 0x7f0b010a;
		public static final int cool_ml_dl_failed_text = 0x7f0b010b;
		public static final int cool_ml_dl_ing = 0x7f0b0104;
		public static final int cool_ml_dl_ing_text = 0x7f0b0105;
		public static final int cool_ml_dl_installed = 0x7f0b010c;
		public static final int cool_ml_dl_installed_text = 0x7f0b010d;
		public static final int cool_ml_dl_stop = 0x7f0b0106;
		public static final int cool_ml_dl_stop_text = 0x7f0b0107;
		public static final int cool_ml_dl_sucess = 0x7f0b0108;
		public static final int cool_ml_dl_sucess_text = 0x7f0b0109;
		public static final int cool_ml_donwload_manager = 0x7f0b00f6;
		public static final int cool_ml_donwloadorinstall_manager = 0x7f0b00f4;
		public static final int cool_ml_download_failed = 0x7f0b00f8;
		public static final int cool_ml_download_jixu = 0x7f0b00fb;
		public static final int cool_ml_download_quxiao = 0x7f0b00fc;
		public static final int cool_ml_dummy_button = 0x7f0b00f2;
		public static final int cool_ml_dummy_content = 0x7f0b00f3;
		public static final int cool_ml_install_file_not_exsit = 0x7f0b010e;
		public static final int cool_ml_install_jixu = 0x7f0b00fd;
		public static final int cool_ml_install_manager = 0x7f0b00f5;
		public static final int cool_ml_install_quxiao = 0x7f0b00fe;
		public static final int cool_ml_loading_1 = 0x7f0b00f7;
		public static final int cool_ml_more_content = 0x7f0b0100;
		public static final int cool_ml_network_not_available = 0x7f0b00f9;
		public static final int cool_ml_new_content = 0x7f0b00ff;
		public static final int cool_ml_storage_not_available = 0x7f0b00fa;
		public static final int cool_opfolder_confirm_content = 0x7f0b022c;
		public static final int cool_opfolder_new_content = 0x7f0b022b;
		public static final int copy_message_error_toast = 0x7f0b0096;
		public static final int copy_message_success_toast = 0x7f0b0095;
		public static final int cs_game_title = 0x7f0b01df;
		public static final int cs_recommed_tips = 0x7f0b01e0;
		public static final int cs_recommed_toast = 0x7f0b01e4;
		public static final int cs_recommed_try_tips = 0x7f0b01e1;
		public static final int cs_setting_dialog_title = 0x7f0b01e2;
		public static final int cs_setting_dialog_yes = 0x7f0b01e3;
		public static final int date_format_month_day = 0x7f0b0083;
		public static final int date_format_month_day_year = 0x7f0b0084;
		public static final int date_time_format_short_24 = 0x7f0b0085;
		public static final int default_browser_url = 0x7f0b02cc;
		public static final int delete_page = 0x7f0b02d3;
		public static final int deny_add_on_mainmenu = 0x7f0b030e;
		public static final int desktop_slide_alva = 0x7f0b0342;
		public static final int dialog_click_install = 0x7f0b011d;
		public static final int dialog_click_start = 0x7f0b0211;
		public static final int dialog_download_appsize_tips = 0x7f0b01f0;
		public static final int dialog_download_btn_tips = 0x7f0b01f2;
		public static final int dialog_download_intelligent_select_tips = 0x7f0b020c;
		public static final int dialog_download_intelligent_tips = 0x7f0b01f1;
		public static final int dialog_download_intelligent_unselect_tips = 0x7f0b020d;
		public static final int dialog_install_success = 0x7f0b0210;
		public static final int dialog_pause_no = 0x7f0b0231;
		public static final int dialog_pause_tips = 0x7f0b022d;
		public static final int dialog_pause_yes = 0x7f0b022e;
		public static final int disclaimer_dialog_info = 0x7f0b03b3;
		public static final int dlman_delete = 0x7f0b0229;
		public static final int dlman_install = 0x7f0b021e;
		public static final int dlman_start = 0x7f0b022a;
		public static final int dlmng_comeout_soon = 0x7f0b0310;
		public static final int dlmng_download_configwrong = 0x7f0b0315;
		public static final int dlmng_download_error = 0x7f0b0314;
		public static final int dlmng_network_error = 0x7f0b0313;
		public static final int dlmng_pls_insert_SD = 0x7f0b0311;
		public static final int dm_button_change = 0x7f0b0382;
		public static final int dm_button_install = 0x7f0b0385;
		public static final int dm_install = 0x7f0b0381;
		public static final int dm_install_label = 0x7f0b0383;
		public static final int dm_launcher_downloading = 0x7f0b0387;
		public static final int dm_launcher_useing = 0x7f0b0386;
		public static final int dm_no_internet = 0x7f0b0389;
		public static final int dm_notifydownloading = 0x7f0b0388;
		public static final int download_app = 0x7f0b0079;
		public static final int download_app_continue = 0x7f0b0228;
		public static final int download_app_generic_partner = 0x7f0b007a;
		public static final int download_app_ing = 0x7f0b0215;
		public static final int download_app_paused = 0x7f0b025f;
		public static final int download_notification_tip_download_fail = 0x7f0b01b9;
		public static final int download_notification_tip_download_finish = 0x7f0b01b8;
		public static final int download_notification_tip_downloading = 0x7f0b01b7;
		public static final int download_response_url = 0x7f0b0278;
		public static final int download_toast_tip_downloading = 0x7f0b01b6;
		public static final int download_toast_tip_insert_SD = 0x7f0b01b4;
		public static final int download_toast_tip_internet_err = 0x7f0b01b5;
		public static final int drag_toast = 0x7f0b03a2;
		public static final int duration_format_hours = 0x7f0b007f;
		public static final int duration_format_minutes = 0x7f0b0080;
		public static final int duration_format_seconds = 0x7f0b0081;
		public static final int dynamic_50 = 0x7f0b0120;
		public static final int dynamic_51 = 0x7f0b0121;
		public static final int dynamic_52 = 0x7f0b0122;
		public static final int dynamic_53 = 0x7f0b0123;
		public static final int dynamic_55 = 0x7f0b0124;
		public static final int dynamic_application = 0x7f0b020f;
		public static final int dynamic_click_icon = 0x7f0b0237;
		public static final int dynamic_delete_app_icon = 0x7f0b021c;
		public static final int dynamic_disclaimer_desc = 0x7f0b01ec;
		public static final int dynamic_disclaimer_title = 0x7f0b01eb;
		public static final int dynamic_disclaimer_update = 0x7f0b01ed;
		public static final int dynamic_dl_end = 0x7f0b0207;
		public static final int dynamic_dl_news = 0x7f0b0202;
		public static final int dynamic_dl_uninstall = 0x7f0b0206;
		public static final int dynamic_dl_warnning = 0x7f0b0201;
		public static final int dynamic_download_app_paused = 0x7f0b0214;
		public static final int dynamic_download_now = 0x7f0b01ef;
		public static final int dynamic_download_together = 0x7f0b0240;
		public static final int dynamic_download_will_end = 0x7f0b023f;
		public static final int dynamic_downloading = 0x7f0b020e;
		public static final int dynamic_entry_backup_toast = 0x7f0b021f;
		public static final int dynamic_entry_downing = 0x7f0b0221;
		public static final int dynamic_entry_install_content = 0x7f0b0216;
		public static final int dynamic_entry_onekey_down = 0x7f0b0220;
		public static final int dynamic_entry_switch_page = 0x7f0b025c;
		public static final int dynamic_good_fast = 0x7f0b023d;
		public static final int dynamic_i_see = 0x7f0b023a;
		public static final int dynamic_install_icon = 0x7f0b0238;
		public static final int dynamic_little_report = 0x7f0b0234;
		public static final int dynamic_many_days = 0x7f0b0200;
		public static final int dynamic_more_settings = 0x7f0b01f8;
		public static final int dynamic_net_work_error = 0x7f0b0217;
		public static final int dynamic_network_error = 0x7f0b0218;
		public static final int dynamic_new_content = 0x7f0b011e;
		public static final int dynamic_new_sub_content = 0x7f0b011f;
		public static final int dynamic_next_size = 0x7f0b01fd;
		public static final int dynamic_no = 0x7f0b023c;
		public static final int dynamic_normal_download_desc = 0x7f0b0236;
		public static final int dynamic_not_dl = 0x7f0b01ff;
		public static final int dynamic_other_download = 0x7f0b01fc;
		public static final int dynamic_settings = 0x7f0b01f7;
		public static final int dynamic_smart_download = 0x7f0b01f6;
		public static final int dynamic_smart_download_desc = 0x7f0b01fb;
		public static final int dynamic_smart_download_dialog = 0x7f0b0226;
		public static final int dynamic_smart_download_report = 0x7f0b0235;
		public static final int dynamic_smart_download_summary = 0x7f0b025d;
		public static final int dynamic_smart_download_toast = 0x7f0b0225;
		public static final int dynamic_these_downloaded = 0x7f0b01ee;
		public static final int dynamic_try_install = 0x7f0b0239;
		public static final int dynamic_try_on = 0x7f0b0204;
		public static final int dynamic_update_fail = 0x7f0b0209;
		public static final int dynamic_update_success = 0x7f0b0208;
		public static final int dynamic_wa_yao = 0x7f0b0205;
		public static final int dynamic_widget_download_content = 0x7f0b0219;
		public static final int dynamic_wifi_re_download = 0x7f0b020a;
		public static final int dynamic_yes = 0x7f0b023b;
		public static final int dynamic_your_dl = 0x7f0b01fe;
		public static final int dynamic_yours = 0x7f0b023e;
		public static final int dynmaic_install_immediately = 0x7f0b0203;
		public static final int edit = 0x7f0b0078;
		public static final int edit_mood_hint = 0x7f0b01d5;
		public static final int effect_default = 0x7f0b02f8;
		public static final int errorHint = 0x7f0b02cd;
		public static final int exclusive_pages_title = 0x7f0b036e;
		public static final int folder3D_del_toast = 0x7f0b02a9;
		public static final int folder3D_full = 0x7f0b02ad;
		public static final int folder3D_name = 0x7f0b02ae;
		public static final int folder_desktop_tools = 0x7f0b03c2;
	}
}
