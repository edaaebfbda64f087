package com.landalia.unilauncher;

public final class R {

    public static final class string {
        public static final int umeng_fb_title=0x7f0b03f7;
        public static final int unclassified=0x7f0b024a;
        public static final int uninstall_app=0x7f0b0303;
        public static final int uninstall_app_ex=0x7f0b0304;
        public static final int updateButton=0x7f0b0407;
        public static final int updateCopyRight=0x7f0b040b;
        public static final int updateDialogMsg=0x7f0b0410;
        public static final int updateDialogNo=0x7f0b0412;
        public static final int updateDialogReady=0x7f0b0414;
        public static final int updateDialogYes=0x7f0b0411;
        public static final int updateDownFailInfo=0x7f0b0415;
        public static final int updateGprsDlgText=0x7f0b0416;
        public static final int updateListTitle=0x7f0b0413;
        public static final int updateNotifyDownFail=0x7f0b040f;
        public static final int updateNotifyDownSuccess=0x7f0b040e;
        public static final int updateNotifyTicker=0x7f0b040c;
        public static final int updateNotifyTitle=0x7f0b040d;
        public static final int update_feedback=0x7f0b018b;
        public static final int update_msg_title=0x7f0b0326;
        public static final int update_need_now=0x7f0b0328;
        public static final int update_needed_version=0x7f0b0327;
        public static final int update_version_name=0x7f0b0406;
        public static final int use_continue=0x7f0b03b2;
        public static final int version_msg=0x7f0b0325;
        public static final int version_msg_title=0x7f0b0324;
        public static final int version_update=0x7f0b0183;
        public static final int vibrate_on_long_click=0x7f0b0178;
        public static final int vibrator=0x7f0b0177;
        public static final int vivid_scene=0x7f0b0368;
        public static final int wallpaper=0x7f0b018e;
        public static final int wallpaper_instructions=0x7f0b028b;
        public static final int warn=0x7f0b03ae;
        public static final int warning_msg=0x7f0b0323;
        public static final int weather_Haze=0x7f0b0302;
        public static final int weather_client_title=0x7f0b037e;
        public static final int weather_cloudy=0x7f0b02fc;
        public static final int weather_custom=0x7f0b02fa;
        public static final int weather_fog=0x7f0b0301;
        public static final int weather_none=0x7f0b02f9;
        public static final int weather_rain=0x7f0b02fe;
        public static final int weather_shade=0x7f0b0300;
        public static final int weather_snow=0x7f0b02fd;
        public static final int weather_sunny=0x7f0b02fb;
        public static final int weather_thunder=0x7f0b02ff;
        public static final int widget_download_content=0x7f0b02aa;
        public static final int widget_empty_dialog=0x7f0b02e3;
        public static final int widget_empty_title=0x7f0b02e4;
        public static final int widget_install_content=0x7f0b02ab;
        public static final int widget_other_tools=0x7f0b02e5;
        public static final int wifi_download_title_1=0x7f0b022f;
        public static final int wifi_download_title_2=0x7f0b0230;
        public static final int yeahmobi_download=0x7f0b03ce;
        public static final int yeahmobi_editor_choice=0x7f0b03d2;
        public static final int yeahmobi_freshapp=0x7f0b03cc;
        public static final int yeahmobi_greatest_hit=0x7f0b03d3;
        public static final int yeahmobi_nearby_explore=0x7f0b03d5;
        public static final int yeahmobi_rate=0x7f0b03cf;
        public static final int yeahmobi_review=0x7f0b03d0;
        public static final int yeahmobi_size=0x7f0b03cd;
        public static final int yeahmobi_take_a_look=0x7f0b03d1;
        public static final int yeahmobi_top_favorites=0x7f0b03d4;
        public static final int year_1=0x7f0b0089;
        public static final int year_n=0x7f0b008a;
        public static final int yes=0x7f0b007c;
        public static final int yssdk_app_title=0x7f0b001d;
        public static final int yssdk_back_icon=0x7f0b009d;
        public static final int yssdk_cancel=0x7f0b0029;
        public static final int yssdk_checkmark_icon=0x7f0b009f;
        public static final int yssdk_clear_history_summary=0x7f0b002f;
        public static final int yssdk_clear_history_title=0x7f0b002e;
        public static final int yssdk_clear_history_warning_text=0x7f0b0037;
        public static final int yssdk_clear_history_warning_title=0x7f0b0036;
        public static final int yssdk_clear_indicator=0x7f0b009a;
        public static final int yssdk_close=0x7f0b002a;
        public static final int yssdk_close_icon=0x7f0b009c;
        public static final int yssdk_copy=0x7f0b003d;
        public static final int yssdk_development_mode=0x7f0b004c;
        public static final int yssdk_dismiss_button=0x7f0b0035;
        public static final int yssdk_downarrow_icon=0x7f0b00a3;
        public static final int yssdk_history_cleared=0x7f0b0030;
        public static final int yssdk_history_icon=0x7f0b00a6;
        public static final int yssdk_image_copyright_message=0x7f0b0058;
        public static final int yssdk_image_search=0x7f0b0047;
        public static final int yssdk_images_copyright_message=0x7f0b0057;
        public static final int yssdk_initializing=0x7f0b001f;
        public static final int yssdk_invalid_yhs_key=0x7f0b004b;
        public static final int yssdk_kb=0x7f0b0024;
        public static final int yssdk_local_address=0x7f0b006d;
        public static final int yssdk_local_call=0x7f0b005f;
        public static final int yssdk_local_category=0x7f0b006f;
        public static final int yssdk_local_closed=0x7f0b0072;
        public static final int yssdk_local_directions=0x7f0b0060;
        public static final int yssdk_local_friday=0x7f0b0069;
        public static final int yssdk_local_hours=0x7f0b006e;
        public static final int yssdk_local_images=0x7f0b0070;
        public static final int yssdk_local_menu=0x7f0b0061;
        public static final int yssdk_local_mi=0x7f0b0073;
        public static final int yssdk_local_monday=0x7f0b0065;
        public static final int yssdk_local_no_location=0x7f0b0075;
        public static final int yssdk_local_on=0x7f0b0074;
        public static final int yssdk_local_opening_hours=0x7f0b0062;
        public static final int yssdk_local_reviews=0x7f0b0071;
        public static final int yssdk_local_saturday=0x7f0b006a;
        public static final int yssdk_local_search=0x7f0b0049;
        public static final int yssdk_local_share=0x7f0b005e;
        public static final int yssdk_local_sunday=0x7f0b006b;
        public static final int yssdk_local_thursday=0x7f0b0068;
        public static final int yssdk_local_today=0x7f0b0064;
        public static final int yssdk_local_tuesday=0x7f0b0066;
        public static final int yssdk_local_view_more_yelp=0x7f0b006c;
        public static final int yssdk_local_website=0x7f0b0063;
        public static final int yssdk_local_wednesday=0x7f0b0067;
        public static final int yssdk_locale_defaultSafeSearchSetting=0x7f0b0019;
        public static final int yssdk_locale_searchHostURL=0x7f0b001c;
        public static final int yssdk_locale_searchIntlString=0x7f0b001b;
        public static final int yssdk_locale_voiceSearchLocale=0x7f0b001a;
        public static final int yssdk_mb=0x7f0b0025;
        public static final int yssdk_menu_copy=0x7f0b005a;
        public static final int yssdk_menu_open=0x7f0b005b;
        public static final int yssdk_menu_send=0x7f0b0059;
        public static final int yssdk_menu_send_image=0x7f0b005d;
        public static final int yssdk_mic_icon=0x7f0b009b;
        public static final int yssdk_network_error=0x7f0b0031;
        public static final int yssdk_no=0x7f0b0039;
        public static final int yssdk_no_image_results_found=0x7f0b0040;
        public static final int yssdk_no_internet=0x7f0b003a;
        public static final int yssdk_no_local_results_found=0x7f0b0042;
        public static final int yssdk_no_video_results_found=0x7f0b0041;
        public static final int yssdk_open=0x7f0b003c;
        public static final int yssdk_open_in_browser=0x7f0b003e;
        public static final int yssdk_processing=0x7f0b001e;
        public static final int yssdk_querybuilder_icon=0x7f0b00a1;
        public static final int yssdk_request_error=0x7f0b0032;
        public static final int yssdk_retry_button=0x7f0b0034;
        public static final int yssdk_safe_search=0x7f0b002b;
        public static final int yssdk_safe_search_off_accept=0x7f0b0055;
        public static final int yssdk_safe_search_off_deny=0x7f0b0056;
        public static final int yssdk_safe_search_off_terms=0x7f0b0054;
        public static final int yssdk_safe_search_off_title=0x7f0b0053;
        public static final int yssdk_safesearch_moderate=0x7f0b004d;
        public static final int yssdk_safesearch_off=0x7f0b004f;
        public static final int yssdk_safesearch_strict=0x7f0b004e;
        public static final int yssdk_search=0x7f0b0021;
        public static final int yssdk_search_copyright=0x7f0b003f;
        public static final int yssdk_search_enhancement_no_trans=0x7f0b0044;
        public static final int yssdk_search_for=0x7f0b0023;
        public static final int yssdk_search_history=0x7f0b0050;
        public static final int yssdk_search_history_disabled=0x7f0b0052;
        public static final int yssdk_search_history_enabled=0x7f0b0051;
        public static final int yssdk_search_or_speak=0x7f0b0022;
        public static final int yssdk_search_preferences_title=0x7f0b002d;
        public static final int yssdk_search_status_error=0x7f0b0033;
        public static final int yssdk_setting_search_title=0x7f0b002c;
        public static final int yssdk_settings_about=0x7f0b003b;
        public static final int yssdk_share=0x7f0b0020;
        public static final int yssdk_share_icon=0x7f0b009e;
        public static final int yssdk_share_message_icon=0x7f0b00a5;
        public static final int yssdk_share_send_icon=0x7f0b00a2;
        public static final int yssdk_share_via=0x7f0b004a;
        public static final int yssdk_suggestions=0x7f0b0043;
        public static final int yssdk_trending_icon=0x7f0b00a0;
        public static final int yssdk_uparrow_icon=0x7f0b00a4;
        public static final int yssdk_video_search=0x7f0b0048;
        public static final int yssdk_voice_error=0x7f0b0028;
        public static final int yssdk_voice_listening=0x7f0b0027;
        public static final int yssdk_voice_processing=0x7f0b0026;
        public static final int yssdk_web_search=0x7f0b0046;
        public static final int yssdk_webview_loading=0x7f0b005c;
        public static final int yssdk_yes=0x7f0b0038;
        public static final int zheshanlock=0x7f0b0129;
        public static final int zorespace=0x7f0b0157;
    }



    public static final class style {
        public static final int ActivityAnimation=0x7f090001;
        public static final int ActivityAnimation1=0x7f090002;
        public static final int ActivityInOutAnimation=0x7f09004d;
        public static final int AppBaseTheme=0x7f090006;
        public static final int AppTheme=0x7f090007;
        public static final int BaseTheme=0x7f090030;
        public static final int BottonInTopOutAnimation=0x7f090003;
        public static final int Category_dialog=0x7f090049;
        public static final int Category_dialog_transparent=0x7f09004b;
        public static final int Category_wait_dialog=0x7f09004c;
        public static final int ChannelColumnsActivityAnimation=0x7f090004;
        public static final int ClingText=0x7f090034;
        public static final int ClingTitleText=0x7f090033;
        public static final int CsActivity=0x7f09002e;
        public static final int DialogAnimationFade=0x7f09000a;
        public static final int DropTargetButton=0x7f090040;
        public static final int DropTargetButtonContainer=0x7f09003f;
        public static final int LocalPreview=0x7f090012;
        public static final int MarketButton=0x7f090043;
        public static final int NewsSDKProxyTheme=0x7f090005;
        public static final int NotificationText=0x7f09002b;
        public static final int NotificationTitle=0x7f09002c;
        public static final int Search_Suggest_Container=0x7f09000c;
        public static final int Search_Suggest_Container_Card=0x7f09000d;
        public static final int Search_Suggest_Container_Icon=0x7f09000e;
        public static final int Search_Suggest_Container_Icon_Contact=0x7f09000f;
        public static final int Search_Suggest_List=0x7f090008;
        public static final int Search_TitleText=0x7f090009;
        public static final int SearchButton=0x7f09003d;
        public static final int SearchButtonDivider=0x7f09003e;
        public static final int SearchDropTargetBar=0x7f09003c;
        public static final int SearchTabs=0x7f09000b;
        public static final int SearchToLink_Preview=0x7f090010;
        public static final int SearchToLink_Preview_Actionbar=0x7f090011;
        public static final int SoloSearchTheme=0x7f090018;
        public static final int StatusBarBackground=0x7f090044;
        public static final int TabIndicator=0x7f090041;
        public static final int TabIndicator_AppsCustomize=0x7f090042;
        public static final int Theme=0x7f090031;
        public static final int Theme_Transparent=0x7f090032;
        public static final int Theme_WallpaperPicker=0x7f09002f;
        public static final int Theme_buttom_dialog=0x7f09004a;
        public static final int Widget=0x7f090028;
        public static final int Widget_ProgressBar=0x7f090029;
        public static final int Widget_ProgressBar_KpshProgressBar=0x7f09002a;
        public static final int Widget_ProgressBar_RegularProgressBar=0x7f09004f;
        public static final int WorkspaceIcon=0x7f090035;
        public static final int WorkspaceIcon_Landscape=0x7f090037;
        public static final int WorkspaceIcon_Landscape_AppsCustomize=0x7f09003b;
        public static final int WorkspaceIcon_Landscape_Folder=0x7f090039;
        public static final int WorkspaceIcon_Portrait=0x7f090036;
        public static final int WorkspaceIcon_Portrait_AppsCustomize=0x7f09003a;
        public static final int WorkspaceIcon_Portrait_Folder=0x7f090038;
        public static final int base_dialog_style=0x7f090052;
        public static final int dialog=0x7f090047;
        public static final int disclaimer=0x7f090046;
        public static final int foodRatingBar=0x7f090050;
        public static final int kuso_AppBaseTheme=0x7f090013;
        public static final int kuso_AppTheme=0x7f090014;
        public static final int kuso_line=0x7f090015;
        public static final int kuso_local_serach_line=0x7f090016;
        public static final int kuso_width_fill_line=0x7f090017;
        public static final int mobvista_style_ratingbar=0x7f090000;
        public static final int my_theme=0x7f09002d;
        public static final int popProgressStyle=0x7f090048;
        public static final int solo_search_card_bottom_layout=0x7f090025;
        public static final int solo_search_card_item_bottom_title=0x7f090026;
        public static final int solo_search_card_item_iv=0x7f090022;
        public static final int solo_search_card_item_layout=0x7f090020;
        public static final int solo_search_card_item_time=0x7f090027;
        public static final int solo_search_card_video_item_layout=0x7f090024;
        public static final int solo_search_card_video_layout=0x7f090023;
        public static final int solo_search_hotword_flag_style=0x7f09001f;
        public static final int solo_search_hotword_icon_iv=0x7f09001e;
        public static final int solo_search_hotword_item_layout=0x7f09001c;
        public static final int solo_search_hotword_large_icon_iv=0x7f09001d;
        public static final int solo_search_hotword_large_item_layout=0x7f09001a;
        public static final int solo_search_hotword_large_item_tv=0x7f09001b;
        public static final int solo_search_suggestion_item_layout=0x7f090021;
        public static final int solo_search_tv_style=0x7f090019;
        public static final int titlebarstyle=0x7f090045;
        public static final int updateProgressBar=0x7f09004e;
        public static final int update_dialog=0x7f090051;
    }

    public static final class xml {
        public static final int admin=0x7f060000;
        public static final int backuprestore=0x7f060001;
        public static final int config=0x7f060002;
        public static final int default_workspace=0x7f060003;
        public static final int desktopsetting=0x7f060004;
        public static final int device_admin=0x7f060005;
        public static final int dynamicentry_list_item_probar_style=0x7f060006;
        public static final int effectsetting=0x7f060007;
        public static final int launcher_about=0x7f060008;
        public static final int lock_screen_admin=0x7f060009;
        public static final int ninebg=0x7f06000a;
        public static final int setting=0x7f06000b;
        public static final int simple_launcher_desktop_settings=0x7f06000c;
        public static final int updatefeedbacksetting=0x7f06000d;
    }


    public static final class styleable {
        public static final int[] AppsCustomizePagedView = {
                         0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
         0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f
        };
        public static final int AppsCustomizePagedView_clingFocusedX = 6;
        public static final int AppsCustomizePagedView_clingFocusedY = 7;
        public static final int AppsCustomizePagedView_maxAppCellCountX = 0;
        public static final int AppsCustomizePagedView_maxAppCellCountY = 1;
        public static final int AppsCustomizePagedView_widgetCellHeightGap = 3;
        public static final int AppsCustomizePagedView_widgetCellWidthGap = 2;
        public static final int AppsCustomizePagedView_widgetCountX = 4;
        public static final int AppsCustomizePagedView_widgetCountY = 5;
        public static final int[] CellLayout = {
                         0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
         0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
         0x7f010021, 0x7f010022
        };
        public static final int CellLayout_CellLayoutlongAxisCells = 7;
        public static final int CellLayout_CellLayoutlongAxisEndPadding = 3;
        public static final int CellLayout_CellLayoutlongAxisStartPadding = 2;
        public static final int CellLayout_CellLayoutshortAxisCells = 6;
        public static final int CellLayout_CellLayoutshortAxisEndPadding = 5;
        public static final int CellLayout_CellLayoutshortAxisStartPadding = 4;
        public static final int CellLayout_cellHeight = 1;
        public static final int CellLayout_cellWidth = 0;
        public static final int CellLayout_heightGap = 9;
        public static final int CellLayout_widthGap = 8;
        public static final int[] CircleFlowIndicator = {
                         0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
         0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 2;
        public static final int[] Cling = {
                         0x7f010003
        };
        public static final int Cling_drawIdentifier = 0;
        public static final int[] ClippedImageView = {
                         0x7f01004b
        };
        public static final int ClippedImageView_ignoreZone = 0;
        public static final int[] DeleteZone = {
                         0x7f010002
        };
        public static final int DeleteZone_direction = 0;
        public static final int[] Favorite = {
                         0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
         0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047,
         0x7f010048, 0x7f010049, 0x7f01004a
        };
        public static final int Favorite_className = 0;
        public static final int Favorite_container = 2;
        public static final int Favorite_icon = 8;
        public static final int Favorite_packageName = 1;
        public static final int Favorite_screen = 3;
        public static final int Favorite_spanX = 6;
        public static final int Favorite_spanY = 7;
        public static final int Favorite_title = 9;
        public static final int Favorite_uri = 10;
        public static final int Favorite_x = 4;
        public static final int Favorite_y = 5;
        public static final int[] HandleView = {
                         0x7f010002
        };
        public static final int HandleView_direction = 0;
        public static final int[] HolographicLinearLayout = {
                         0x7f010026
        };
        public static final int HolographicLinearLayout_sourceImageViewId = 0;
        public static final int[] Hotseat = {
                         0x7f010005, 0x7f010006
        };
        public static final int Hotseat_cellCountX = 0;
        public static final int Hotseat_cellCountY = 1;
        public static final int[] PagedView = {
                         0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
         0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
         0x7f010037
        };
        public static final int PagedView_pageLayoutHeightGap = 1;
        public static final int PagedView_pageLayoutPaddingBottom = 3;
        public static final int PagedView_pageLayoutPaddingLeft = 4;
        public static final int PagedView_pageLayoutPaddingRight = 5;
        public static final int PagedView_pageLayoutPaddingTop = 2;
        public static final int PagedView_pageLayoutWidthGap = 0;
        public static final int PagedView_pageSpacing = 6;
        public static final int PagedView_scrollIndicatorPaddingLeft = 7;
        public static final int PagedView_scrollIndicatorPaddingRight = 8;
        public static final int[] PagedViewIcon = {
                         0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
         0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e
        };
        public static final int PagedViewIcon_blurColor = 0;
        public static final int PagedViewIcon_longAxisCells = 7;
        public static final int PagedViewIcon_longAxisEndPadding = 3;
        public static final int PagedViewIcon_longAxisStartPadding = 2;
        public static final int PagedViewIcon_outlineColor = 1;
        public static final int PagedViewIcon_shortAxisCells = 6;
        public static final int PagedViewIcon_shortAxisEndPadding = 5;
        public static final int PagedViewIcon_shortAxisStartPadding = 4;
        public static final int[] PagedViewWidget = {
                         0x7f010027, 0x7f010028
        };
        public static final int PagedViewWidget_blurColor = 0;
        public static final int PagedViewWidget_outlineColor = 1;
        public static final int[] RoundProgressBar = {
                         0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
         0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053
        };
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundTextColor = 3;
        public static final int RoundProgressBar_roundTextSize = 4;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int[] SaundProgressBar = {
                         0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057,
         0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b
        };
        public static final int SaundProgressBar_pbIndicatoroffset = 5;
        public static final int SaundProgressBar_pbtextColor = 2;
        public static final int SaundProgressBar_pbtextSize = 1;
        public static final int SaundProgressBar_pbtextStyle = 3;
        public static final int SaundProgressBar_pbtextoffsetX = 6;
        public static final int SaundProgressBar_pbtextoffsetY = 7;
        public static final int SaundProgressBar_progressIndicator = 0;
        public static final int SaundProgressBar_textAlign = 4;
        public static final int[] SelectableCell = {
                         0x7f010000, 0x7f010001
        };
        public static final int SelectableCell_checked = 0;
        public static final int SelectableCell_cornerButtonGravity = 1;
        public static final int[] StrokedTextView = {
                         0x7f010023, 0x7f010024, 0x7f010025
        };
        public static final int StrokedTextView_strokeColor = 0;
        public static final int StrokedTextView_strokeTextColor = 1;
        public static final int StrokedTextView_strokeWidth = 2;
        public static final int[] TitleFlowIndicator = {
                         0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
         0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
         0x7f010017, 0x7f010018
        };
        public static final int TitleFlowIndicator_clipPadding = 1;
        public static final int TitleFlowIndicator_footerColor = 8;
        public static final int TitleFlowIndicator_footerLineHeight = 7;
        public static final int TitleFlowIndicator_footerTriangleHeight = 9;
        public static final int TitleFlowIndicator_selectedBold = 3;
        public static final int TitleFlowIndicator_selectedColor = 2;
        public static final int TitleFlowIndicator_selectedSize = 4;
        public static final int TitleFlowIndicator_textColor = 5;
        public static final int TitleFlowIndicator_textSize = 6;
        public static final int TitleFlowIndicator_titlePadding = 0;
        public static final int[] ViewFlow = {
                         0x7f010007
        };
        public static final int ViewFlow_sidebuffer = 0;
        public static final int[] Workspace = {
                         0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int Workspace_cellCountX = 1;
        public static final int Workspace_cellCountY = 2;
        public static final int Workspace_defaultScreen = 0;
    }
}
