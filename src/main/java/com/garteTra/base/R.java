package com.garteTra.base;

public final class R {

	public static final class anim {
		public static final int kuso_fade_in_fast=0x7f040008;

		public static final int kuso_fade_out_fast=0x7f040009;

		public static final int star_scale_anim=0x7f040018;

		public static final int yssdk_fade_in_dialog=0x7f040019;

		public static final int yssdk_fade_out_dialog=0x7f04001a;

		public static final int yssdk_image_fade_anim=0x7f04001b;

		public static final int yssdk_slide_in_from_right=0x7f04001c;

		public static final int yssdk_slide_out_to_right=0x7f04001d;

		public static final int yssdk_zoom_in=0x7f04001e;

		public static final int yssdk_zoom_out=0x7f04001f;

		public anim() {
		}

	}

	public static final class array {
		public static final int entries_simpale_launcher_font_size=0x7f0c000b;

		public static final int entryValues_simpale_launcher_font_size=0x7f0c000c;

		public static final int longPressListOptionsWithMinibrowserDisabled=0x7f0c000a;

		public static final int longPressListOptionsWithMinibrowserEnabled=0x7f0c0009;

		public static final int safe_search_options=0x7f0c0005;

		public static final int safe_search_values=0x7f0c0006;

		public static final int search_history_options=0x7f0c0007;

		public static final int search_history_values=0x7f0c0008;

		public array() {
		}

	}

	public static final class attr {
		public static final int checked=0x7f010000;

		public static final int cornerButtonGravity=0x7f010001;

		public attr() {
		}

	}

	public static final class bool {
		public static final int search_config_use_haosou=0x7f0e000d;

		public static final int solo_search_config_card_manage=0x7f0e0016;

		public static final int solo_search_config_search_app=0x7f0e000f;

		public static final int solo_search_config_search_bar=0x7f0e000e;

		public static final int solo_search_config_search_bookmark=0x7f0e0013;

		public static final int solo_search_config_search_contact=0x7f0e0010;

		public static final int solo_search_config_search_message=0x7f0e0011;

		public static final int solo_search_config_search_music=0x7f0e0012;

		public static final int solo_search_config_search_web=0x7f0e0014;

		public static final int solo_search_config_show_hotword=0x7f0e0015;

		public static final int yssdk_locale_areTrendingSuggestionsEnabled=0x7f0e0001;

		public static final int yssdk_locale_isImageGalleryEnabled=0x7f0e0008;

		public static final int yssdk_locale_isImageSearchEnabled=0x7f0e0006;

		public static final int yssdk_locale_isImageSearchPoweredByFlickr=0x7f0e0007;

		public static final int yssdk_locale_isLocalSearchEnabled=0x7f0e0000;

		public static final int yssdk_locale_isPoweredByYahoo7=0x7f0e000c;

		public static final int yssdk_locale_isSafeSearchConfigurable=0x7f0e0002;

		public static final int yssdk_locale_isSafeSearchModerateOptionAvailable=0x7f0e0004;

		public static final int yssdk_locale_isSafeSearchOffOptionAvailable=0x7f0e0003;

		public static final int yssdk_locale_isSearchSuggestionEnabled=0x7f0e0005;

		public static final int yssdk_locale_isVideoSearchEnabled=0x7f0e0009;

		public static final int yssdk_locale_isVoiceSearchEnabled=0x7f0e000a;

		public static final int yssdk_locale_isWebSearchPoweredByGoogle=0x7f0e000b;

		public bool() {
		}

	}

	public static final class color {
		public static final int appwidget_error_color=0x7f08008f;

		public static final int base_purple=0x7f080023;

		public static final int black=0x7f080036;

		public static final int cancel_button_background=0x7f08001c;

		public static final int cancel_button_text_color=0x7f08001d;

		public static final int clearable_button_color=0x7f080017;

		public static final int cool_ml_apk_manager_download_and_install_list_bg_color=0x7f08009c;

		public static final int cool_ml_apk_manager_install_item_install_button_text_color=0x7f08009a;

		public static final int cool_ml_apk_manager_install_item_run_button_text_color=0x7f08009b;

		public static final int cool_ml_apk_manager_title_bar_bg_color=0x7f080094;

		public static final int cool_ml_apk_manager_title_bar_title_text_color=0x7f080095;

		public static final int cool_ml_blue_total_tab_top_line1=0x7f080090;

		public static final int cool_ml_manager_download_item_app_name_text_color=0x7f080096;

		public static final int cool_ml_manager_download_item_info_text_color=0x7f080097;

		public static final int cool_ml_manager_install_item_app_name_text_color=0x7f080098;

		public static final int cool_ml_manager_install_item_info_text_color=0x7f080099;

		public static final int cool_ml_page_header_back_color=0x7f080092;

		public static final int cool_ml_page_header_bottom_line=0x7f080093;

		public static final int cool_ml_white_skin_title_color=0x7f080091;

		public static final int dark_gray_background=0x7f080037;

		public static final int default_video_background=0x7f08003d;

		public static final int full_transparent=0x7f08002c;

		public static final int grid_bg_selected=0x7f080044;

		public static final int grid_bg_unselected=0x7f080043;

		public static final int grid_border=0x7f080038;

		public static final int kuso_allapps_search_list_line_color=0x7f080076;

		public static final int kuso_allapps_search_list_text_color=0x7f080079;

		public static final int kuso_back_bg_pressed=0x7f080075;

		public static final int kuso_background=0x7f08006f;

		public static final int kuso_choose_search_engine_text_color=0x7f080073;

		public static final int kuso_divider_color=0x7f080078;

		public static final int kuso_engine_name_text=0x7f080074;

		public static final int kuso_history_text_color=0x7f080071;

		public static final int kuso_line=0x7f080070;

		public static final int kuso_search_bar_hint=0x7f08006e;

		public static final int kuso_search_bar_normal=0x7f08006c;

		public static final int kuso_search_edit_cursor_color=0x7f08007b;

		public static final int kuso_search_edit_text_color=0x7f08007a;

		public static final int kuso_search_setting_text_color=0x7f080072;

		public static final int kuso_transparent=0x7f080077;

		public static final int kuso_white=0x7f08006d;

		public static final int light_blue_background=0x7f08003a;

		public static final int list_item_pressed=0x7f08002d;

		public static final int listitem_selected=0x7f08003c;

		public static final int page_indicator_color_active=0x7f08002a;

		public static final int page_indicator_color_inactive=0x7f08002b;

		public static final int poi_yellow=0x7f080018;

		public static final int search_background_dark_gray=0x7f08001b;

		public static final int search_background_gray=0x7f08000c;

		public static final int search_bar_divider=0x7f080021;

		public static final int search_box_text=0x7f080016;

		public static final int search_dark_gray=0x7f080015;

		public static final int search_headinglabel_blue=0x7f08000d;

		public static final int search_headinglabel_purple=0x7f08000e;

		public static final int search_headingshadow_purple=0x7f08000f;

		public static final int search_highlight_blue=0x7f080019;

		public static final int search_info_gray=0x7f08001a;

		public static final int search_tab_selected=0x7f08004b;

		public static final int search_tab_standard=0x7f08004c;

		public static final int search_text_color_black=0x7f080010;

		public static final int search_text_color_gray=0x7f080013;

		public static final int search_text_color_offwhite=0x7f080011;

		public static final int search_text_color_white=0x7f080012;

		public static final int search_text_shadow_gray=0x7f080014;

		public static final int searchassist_back_color=0x7f080030;

		public static final int searchassist_container_back_color=0x7f080031;

		public static final int searchassist_divider=0x7f080032;

		public static final int searchassist_selected=0x7f080033;

		public static final int searchbar_item_pressed=0x7f08002e;

		public static final int selectable_container_view_overlay=0x7f080053;

		public static final int share_bar_vertical_separator=0x7f080054;

		public static final int share_blue=0x7f080066;

		public static final int solo_search_back_bg_pressed=0x7f08008e;

		public static final int solo_search_btn_focused=0x7f080082;

		public static final int solo_search_btn_pressed=0x7f080081;

		public static final int solo_search_card_category=0x7f080089;

		public static final int solo_search_card_img_bg=0x7f08008c;

		public static final int solo_search_card_summary=0x7f08008b;

		public static final int solo_search_card_title=0x7f08008a;

		public static final int solo_search_common_bg=0x7f080084;

		public static final int solo_search_common_foreground=0x7f080085;

		public static final int solo_search_common_ripple=0x7f080088;

		public static final int solo_search_common_subtitle=0x7f080087;

		public static final int solo_search_common_title=0x7f080086;

		public static final int solo_search_divider_color=0x7f080080;

		public static final int solo_search_list_item_pressed=0x7f080083;

		public static final int solo_search_list_text_color=0x7f08008d;

		public static final int solo_search_theme_accent=0x7f08007e;

		public static final int solo_search_theme_primary=0x7f08007c;

		public static final int solo_search_theme_primary_dark=0x7f08007d;

		public static final int solo_search_theme_window_bg=0x7f08007f;

		public static final int spinner_bg_black=0x7f080039;

		public static final int tab_bg=0x7f08003e;

		public static final int tab_bg_selected=0x7f08003f;

		public static final int tab_text_selected=0x7f080040;

		public static final int tab_text_unselected=0x7f080041;

		public static final int text_color=0x7f080045;

		public static final int text_color_black=0x7f080047;

		public static final int text_color_offwhite=0x7f080048;

		public static final int text_color_red=0x7f080046;

		public static final int timestamp_color=0x7f080049;

		public static final int translucent_black=0x7f080027;

		public static final int translucent_white=0x7f080028;

		public static final int transparent=0x7f08002f;

		public static final int transparent_purple_color=0x7f08004a;

		public static final int transparent_white=0x7f080029;

		public static final int trending_back_color=0x7f080034;

		public static final int trending_selected=0x7f080035;

		public static final int trending_text_color=0x7f080022;

		public static final int trending_yellow=0x7f08001e;

		public static final int video_glass=0x7f08004d;

		public static final int voice_dialog_inner_circle_color=0x7f080051;

		public static final int voice_dialog_outer_circle_color=0x7f080052;

		public static final int voice_purple=0x7f080020;

		public static final int white=0x7f08001f;

		public static final int white_background=0x7f08003b;

		public static final int ypurple=0x7f08004e;

		public static final int ypurple_progress_bar=0x7f08004f;

		public static final int yssdk_black_transparency_100=0x7f080061;

		public static final int yssdk_black_transparency_25=0x7f080065;

		public static final int yssdk_black_transparency_50=0x7f080064;

		public static final int yssdk_black_transparency_65=0x7f080063;

		public static final int yssdk_black_transparency_75=0x7f080062;

		public static final int yssdk_blue=0x7f080024;

		public static final int yssdk_gray=0x7f080025;

		public static final int yssdk_grey_100=0x7f080056;

		public static final int yssdk_grey_1000=0x7f08005f;

		public static final int yssdk_grey_200=0x7f080057;

		public static final int yssdk_grey_300=0x7f080058;

		public static final int yssdk_grey_400=0x7f080059;

		public static final int yssdk_grey_50=0x7f080055;

		public static final int yssdk_grey_500=0x7f08005a;

		public static final int yssdk_grey_600=0x7f08005b;

		public static final int yssdk_grey_700=0x7f08005c;

		public static final int yssdk_grey_800=0x7f08005d;

		public static final int yssdk_grey_900=0x7f08005e;

		public static final int yssdk_grey_local=0x7f080060;

		public static final int yssdk_local_default_thumb_bg=0x7f08006b;

		public static final int yssdk_local_gray=0x7f080067;

		public static final int yssdk_local_green=0x7f080069;

		public static final int yssdk_local_list_border=0x7f08006a;

		public static final int yssdk_local_red=0x7f080068;

		public static final int yssdk_searchassist_text=0x7f0800b5;

		public static final int yssdk_tab_color=0x7f080042;

		public static final int yssdk_translucent_background=0x7f080026;

		public static final int yssdk_web_gelato_background_color=0x7f080050;

		public color() {
		}

	}

	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0a0004;

		public static final int activity_vertical_margin=0x7f0a0005;

		public static final int cool_ml_ToolBar_height=0x7f0a008d;

		public static final int cool_ml_apk_manager_tab_bar_title_text_size=0x7f0a0096;

		public static final int cool_ml_apk_manager_title_bar_back_button_padding_left=0x7f0a0093;

		public static final int cool_ml_apk_manager_title_bar_gap_x_between_back_button_and_title=0x7f0a0095;

		public static final int cool_ml_apk_manager_title_bar_height=0x7f0a0092;

		public static final int cool_ml_apk_manager_title_bar_title_text_size=0x7f0a0094;

		public static final int cool_ml_manager_download_item_app_name_text_size=0x7f0a0097;

		public static final int cool_ml_manager_download_item_info_text_size=0x7f0a0098;

		public static final int cool_ml_manager_install_item_app_name_text_size=0x7f0a0099;

		public static final int cool_ml_manager_install_item_info_text_size=0x7f0a009a;

		public static final int cool_ml_page_header_back_padding=0x7f0a008f;

		public static final int cool_ml_page_header_back_top_padding=0x7f0a0090;

		public static final int cool_ml_page_header_back_width=0x7f0a008e;

		public static final int cool_ml_textsize_b=0x7f0a0091;

		public static final int gridItemHeight=0x7f0a009c;

		public static final int gridItemWidth=0x7f0a009b;

		public static final int gridProgressWidth=0x7f0a009d;

		public static final int kuso_divider_width=0x7f0a0047;

		public static final int kuso_search_result_top_edit_height=0x7f0a0046;

		public static final int scrollGridPaddingBottom=0x7f0a009e;

		public static final int solo_search_action_button_projection=0x7f0a0056;

		public static final int solo_search_actionbar_projection=0x7f0a0054;

		public static final int solo_search_app_icon_size=0x7f0a0051;

		public static final int solo_search_bar_margin=0x7f0a005c;

		public static final int solo_search_bar_padding_bottom=0x7f0a005e;

		public static final int solo_search_bar_padding_top=0x7f0a005d;

		public static final int solo_search_box_big_padding=0x7f0a0074;

		public static final int solo_search_box_content_size=0x7f0a006f;

		public static final int solo_search_box_height=0x7f0a0058;

		public static final int solo_search_box_hint_text=0x7f0a0071;

		public static final int solo_search_box_icon_size=0x7f0a0070;

		public static final int solo_search_box_small_padding=0x7f0a0073;

		public static final int solo_search_box_text_big_paddingLeft=0x7f0a0076;

		public static final int solo_search_box_text_small_paddingLeft=0x7f0a0075;

		public static final int solo_search_card_ad_icon_size=0x7f0a008a;

		public static final int solo_search_card_ad_image_height=0x7f0a008b;

		public static final int solo_search_card_ad_item_width_margin=0x7f0a0088;

		public static final int solo_search_card_ad_large_text_size=0x7f0a008c;

		public static final int solo_search_card_ads_layout_height=0x7f0a0080;

		public static final int solo_search_card_big_item_height=0x7f0a0082;

		public static final int solo_search_card_category_text_size=0x7f0a006b;

		public static final int solo_search_card_footer_height=0x7f0a0087;

		public static final int solo_search_card_header_height=0x7f0a0086;

		public static final int solo_search_card_marginBottom=0x7f0a0062;

		public static final int solo_search_card_marginLeft=0x7f0a005f;

		public static final int solo_search_card_marginRight=0x7f0a0060;

		public static final int solo_search_card_marginTop=0x7f0a0061;

		public static final int solo_search_card_native_ad_item_height=0x7f0a0089;

		public static final int solo_search_card_photo_item_height=0x7f0a0085;

		public static final int solo_search_card_projection=0x7f0a0052;

		public static final int solo_search_card_stock_item_height=0x7f0a0081;

		public static final int solo_search_card_summary_text_size=0x7f0a006d;

		public static final int solo_search_card_title_text_size=0x7f0a006c;

		public static final int solo_search_card_video_item_height=0x7f0a0083;

		public static final int solo_search_card_video_padding=0x7f0a0084;

		public static final int solo_search_category=0x7f0a004c;

		public static final int solo_search_common_progressbar=0x7f0a0057;

		public static final int solo_search_common_round_corner=0x7f0a004f;

		public static final int solo_search_dialog_title_height=0x7f0a0050;

		public static final int solo_search_divider_height=0x7f0a0049;

		public static final int solo_search_divider_width=0x7f0a0048;

		public static final int solo_search_floating_button_projection=0x7f0a0055;

		public static final int solo_search_header_edit_height_open=0x7f0a0072;

		public static final int solo_search_header_height=0x7f0a006e;

		public static final int solo_search_header_logo_height=0x7f0a0078;

		public static final int solo_search_header_logo_margin_top=0x7f0a0079;

		public static final int solo_search_header_logo_width=0x7f0a0077;

		public static final int solo_search_hotword_item_height=0x7f0a0063;

		public static final int solo_search_hotword_large_item_height=0x7f0a0064;

		public static final int solo_search_hotword_small_item_margin=0x7f0a0065;

		public static final int solo_search_item_height=0x7f0a004a;

		public static final int solo_search_list_info_font_size=0x7f0a005a;

		public static final int solo_search_list_item_icon_size=0x7f0a005b;

		public static final int solo_search_list_title_font_size=0x7f0a0059;

		public static final int solo_search_news_item_height=0x7f0a0068;

		public static final int solo_search_news_item_image_height=0x7f0a006a;

		public static final int solo_search_news_item_image_width=0x7f0a0069;

		public static final int solo_search_news_item_padding_left=0x7f0a0066;

		public static final int solo_search_news_item_padding_right=0x7f0a0067;

		public static final int solo_search_small_header_height=0x7f0a007c;

		public static final int solo_search_small_header_margin_left=0x7f0a007a;

		public static final int solo_search_small_header_width=0x7f0a007b;

		public static final int solo_search_suggestion_item_height=0x7f0a007f;

		public static final int solo_search_suggestion_item_margin_left=0x7f0a007d;

		public static final int solo_search_suggestion_item_margin_right=0x7f0a007e;

		public static final int solo_search_summary=0x7f0a004d;

		public static final int solo_search_tab_projection=0x7f0a0053;

		public static final int solo_search_title=0x7f0a004b;

		public static final int solo_search_titlebar_height=0x7f0a004e;

		public static final int workspace_cell_height=0x7f0a00a0;

		public static final int workspace_cell_width=0x7f0a009f;

		public static final int yssdk_app_action_bar_height=0x7f0a0015;

		public static final int yssdk_app_action_bar_height_with_enhacement=0x7f0a0016;

		public static final int yssdk_bing_attribution_height=0x7f0a0012;

		public static final int yssdk_button_fontsize=0x7f0a000b;

		public static final int yssdk_clear_text=0x7f0a000c;

		public static final int yssdk_contact_container_height=0x7f0a001e;

		public static final int yssdk_contact_container_width=0x7f0a001f;

		public static final int yssdk_contact_icon_height=0x7f0a0020;

		public static final int yssdk_contact_name_height=0x7f0a0021;

		public static final int yssdk_copyright_action_bar_height_wo_progressbar=0x7f0a0019;

		public static final int yssdk_default_tab_bar_height=0x7f0a001b;

		public static final int yssdk_enhancement_icon_height=0x7f0a0017;

		public static final int yssdk_enhancement_text_size=0x7f0a0018;

		public static final int yssdk_image_gallery_margin=0x7f0a0006;

		public static final int yssdk_inline_browser_header_height=0x7f0a000a;

		public static final int yssdk_list_item_title_H1=0x7f0a000d;

		public static final int yssdk_list_item_title_H2=0x7f0a000e;

		public static final int yssdk_list_item_title_H3=0x7f0a000f;

		public static final int yssdk_list_item_title_H4=0x7f0a0010;

		public static final int yssdk_listening_cancel_button_height=0x7f0a0014;

		public static final int yssdk_local_list_item_height=0x7f0a002f;

		public static final int yssdk_local_list_item_metadata_height=0x7f0a0033;

		public static final int yssdk_local_list_item_metadata_margin=0x7f0a0034;

		public static final int yssdk_local_list_item_metadata_margin_m1=0x7f0a0035;

		public static final int yssdk_local_list_item_metadata_margin_m2=0x7f0a0036;

		public static final int yssdk_local_list_item_metadata_margin_m3=0x7f0a0037;

		public static final int yssdk_local_list_item_rating_icon_width=0x7f0a0038;

		public static final int yssdk_local_list_item_row_one_height=0x7f0a0032;

		public static final int yssdk_local_list_thumb_height=0x7f0a0031;

		public static final int yssdk_local_list_thumb_width=0x7f0a0030;

		public static final int yssdk_local_preview_button_radius_corner=0x7f0a003d;

		public static final int yssdk_local_preview_button_text_size=0x7f0a003c;

		public static final int yssdk_local_preview_image_height=0x7f0a0039;

		public static final int yssdk_local_preview_margin_m1=0x7f0a003e;

		public static final int yssdk_local_preview_margin_m2=0x7f0a003f;

		public static final int yssdk_local_preview_share_height=0x7f0a0041;

		public static final int yssdk_local_preview_text_size=0x7f0a003b;

		public static final int yssdk_local_preview_title_text_size=0x7f0a003a;

		public static final int yssdk_local_preview_yelp_image_width=0x7f0a0040;

		public static final int yssdk_no_image_result_t1_fontsize=0x7f0a0007;

		public static final int yssdk_no_image_result_t2_fontsize=0x7f0a0008;

		public static final int yssdk_no_image_result_t3_fontsize=0x7f0a0009;

		public static final int yssdk_padding_size_1=0x7f0a0022;

		public static final int yssdk_preview_copyright_textsize=0x7f0a002d;

		public static final int yssdk_preview_footer_height=0x7f0a002e;

		public static final int yssdk_preview_header_height=0x7f0a0027;

		public static final int yssdk_preview_subtitle_textsize_large=0x7f0a002b;

		public static final int yssdk_preview_subtitle_textsize_small=0x7f0a002c;

		public static final int yssdk_preview_title_textsize_large=0x7f0a0029;

		public static final int yssdk_preview_title_textsize_small=0x7f0a002a;

		public static final int yssdk_preview_title_width=0x7f0a0028;

		public static final int yssdk_results_image_padding_top=0x7f0a001c;

		public static final int yssdk_results_video_padding_top=0x7f0a001d;

		public static final int yssdk_search_suggest_tip_size=0x7f0a0011;

		public static final int yssdk_searchview_holder_height_offset=0x7f0a0013;

		public static final int yssdk_share_bar_font_icon_size=0x7f0a0024;

		public static final int yssdk_share_send_button_height=0x7f0a0026;

		public static final int yssdk_share_send_margin=0x7f0a0025;

		public static final int yssdk_suggest_padding_with_enhancement=0x7f0a001a;

		public static final int yssdk_web_suggest_icon_padding=0x7f0a0023;

		public static final int yssdk_yelp_sprite_padding=0x7f0a0044;

		public static final int yssdk_yelp_sprite_star_margin=0x7f0a0042;

		public static final int yssdk_yelp_sprite_star_size=0x7f0a0045;

		public static final int yssdk_yelp_sprite_width=0x7f0a0043;

		public dimen() {
		}

	}

	public static final class drawable {
		public static final int back_icon=0x7f020009;

		public static final int bg_appwidget_error=0x7f020010;

		public static final int close=0x7f02002f;

		public static final int coco_launcher=0x7f020032;

		public static final int cocologo=0x7f020033;

		public static final int cool_ml_alert_list_bg=0x7f020035;

		public static final int cool_ml_apk_manager_download_and_install_item_bg_focus=0x7f020036;

		public static final int cool_ml_apk_manager_download_and_install_item_bg_normal=0x7f020037;

		public static final int cool_ml_apk_manager_download_and_install_item_bg_selector=0x7f020038;

		public static final int cool_ml_apk_manager_download_item_progressbar_bg=0x7f020039;

		public static final int cool_ml_apk_manager_download_item_progressbar_layerlist=0x7f02003a;

		public static final int cool_ml_apk_manager_download_item_progressbar_progress=0x7f02003b;

		public static final int cool_ml_apk_manager_install_item_install_button_focus=0x7f02003c;

		public static final int cool_ml_apk_manager_install_item_install_button_normal=0x7f02003d;

		public static final int cool_ml_apk_manager_install_item_install_button_selector=0x7f02003e;

		public static final int cool_ml_apk_manager_install_item_run_button_focus=0x7f02003f;

		public static final int cool_ml_apk_manager_install_item_run_button_normal=0x7f020040;

		public static final int cool_ml_apk_manager_install_item_run_button_selector=0x7f020041;

		public static final int cool_ml_apk_manager_title_bar_back_button_focus=0x7f020042;

		public static final int cool_ml_apk_manager_title_bar_back_button_normal=0x7f020043;

		public static final int cool_ml_apk_manager_title_bar_back_button_selector=0x7f020044;

		public static final int cool_ml_bg_item_bottom_normal=0x7f020045;

		public static final int cool_ml_bg_item_top_normal=0x7f020046;

		public static final int cool_ml_bottom_pressed=0x7f020047;

		public static final int cool_ml_corner_list_bg=0x7f020048;

		public static final int cool_ml_cutline=0x7f020049;

		public static final int cool_ml_discalmer_bg=0x7f02004a;

		public static final int cool_ml_discalmer_del=0x7f02004b;

		public static final int cool_ml_discalmer_icon=0x7f02004c;

		public static final int cool_ml_divider=0x7f02004d;

		public static final int cool_ml_download_install=0x7f02004e;

		public static final int cool_ml_icon_btn_list_download=0x7f02004f;

		public static final int cool_ml_icon_btn_list_download_pause=0x7f020050;

		public static final int cool_ml_icon_btn_list_install=0x7f020051;

		public static final int cool_ml_icon_btn_list_pause=0x7f020052;

		public static final int cool_ml_icon_btn_list_run=0x7f020053;

		public static final int cool_ml_icon_btn_list_waiting_download=0x7f020054;

		public static final int cool_ml_icon_listview_bg=0x7f020055;

		public static final int cool_ml_know=0x7f020056;

		public static final int cool_ml_know_small=0x7f020057;

		public static final int cool_ml_ku_store=0x7f020058;

		public static final int cool_ml_ku_store_small=0x7f020059;

		public static final int cool_ml_list_item_color=0x7f0201e2;

		public static final int cool_ml_no_data=0x7f02005a;

		public static final int cool_ml_normal_list_selector=0x7f02005b;

		public static final int cool_ml_notify=0x7f02005c;

		public static final int cool_ml_notify_small=0x7f02005d;

		public static final int cool_ml_page_header_back_press=0x7f02005e;

		public static final int cool_ml_pageselect_button_underline=0x7f02005f;

		public static final int cool_ml_progress_bg=0x7f020060;

		public static final int cool_ml_software=0x7f020061;

		public static final int cool_ml_software_small=0x7f020062;

		public static final int cool_ml_toolbar_download_btn=0x7f020063;

		public static final int cool_ml_toolbar_downloading_btn=0x7f020064;

		public static final int cool_ml_toolbar_downloading_btn_pressed=0x7f020065;

		public static final int cool_ml_toolbar_search_btn_pressed=0x7f020066;

		public static final int cool_ml_underline_press=0x7f020067;

		public static final int cool_ml_underline_unpress=0x7f020068;

		public static final int cool_ml_webview_loading_press=0x7f020069;

		public static final int cool_ml_white_skin_top_line_img=0x7f02006a;

		public static final int cool_ml_white_total_tab_bg=0x7f02006b;

		public static final int cool_ml_wonderful_game=0x7f02006c;

		public static final int cool_ml_wonderful_game_small=0x7f02006d;

		public static final int download=0x7f02008a;

		public static final int ic_launcher=0x7f0200ac;

		public static final int kpsh_left=0x7f0200b4;

		public static final int kpsh_more=0x7f0200b5;

		public static final int kpsh_notify_down_tips=0x7f0200b6;

		public static final int kpsh_notify_download=0x7f0200b7;

		public static final int kpsh_notify_icon_0=0x7f0200b8;

		public static final int kpsh_notify_icon_1=0x7f0200b9;

		public static final int kpsh_notify_icon_2=0x7f0200ba;

		public static final int kpsh_notify_icon_3=0x7f0200bb;

		public static final int kpsh_notify_icon_4=0x7f0200bc;

		public static final int kpsh_notify_icon_5=0x7f0200bd;

		public static final int kpsh_notify_icon_6=0x7f0200be;

		public static final int kpsh_notify_icon_7=0x7f0200bf;

		public static final int kpsh_notify_icon_download=0x7f0200c0;

		public static final int kpsh_progress_bg_styled=0x7f0200c1;

		public static final int kpsh_progress_primary_styled=0x7f0200c2;

		public static final int kpsh_progressbar=0x7f0200c3;

		public static final int kpsh_right=0x7f0200c4;

		public static final int kuso_back_icon=0x7f0200c5;

		public static final int kuso_browser=0x7f0200c6;

		public static final int kuso_contact_icon=0x7f0200c7;

		public static final int kuso_cool_ml_webview_loading_press=0x7f0200c8;

		public static final int kuso_divide_line_v=0x7f0200c9;

		public static final int kuso_exittext_and_listview_bg=0x7f0200ca;

		public static final int kuso_google_logo_pressed=0x7f0200cb;

		public static final int kuso_google_logo_unpressed=0x7f0200cc;

		public static final int kuso_history_background=0x7f0200cd;

		public static final int kuso_music=0x7f0200ce;

		public static final int kuso_search_box=0x7f0200cf;

		public static final int kuso_search_cursor=0x7f0200d0;

		public static final int kuso_search_icon_pressed=0x7f0200d1;

		public static final int kuso_search_icon_unpressed=0x7f0200d2;

		public static final int kuso_search_preference_triangle=0x7f0200d3;

		public static final int kuso_selected_icon=0x7f0200d4;

		public static final int kuso_selector_back_bg=0x7f0200d5;

		public static final int kuso_selector_engine_logo_state=0x7f0200d6;

		public static final int kuso_selector_search_button=0x7f0200d7;

		public static final int kuso_selector_search_list_item=0x7f0200d8;

		public static final int kuso_septal_line=0x7f0200d9;

		public static final int kuso_shenma_icon_pressed=0x7f0200da;

		public static final int kuso_shenma_icon_unpressed=0x7f0200db;

		public static final int kuso_trash_can_bg=0x7f0200dc;

		public static final int kuso_trash_can_pressed=0x7f0200dd;

		public static final int kuso_trash_can_unpressed=0x7f0200de;

		public static final int kuso_triangle=0x7f0200df;

		public static final int kuso_unselected_icon=0x7f0200e0;

		public static final int logo=0x7f0200e3;

		public static final int manager_separateline_png=0x7f0200e5;

		public static final int notify_launcher=0x7f020107;

		public static final int notify_lock=0x7f020108;

		public static final int notify_other=0x7f020109;

		public static final int search=0x7f020132;

		public static final int solo_search_ad=0x7f020147;

		public static final int solo_search_bar_bg_white=0x7f020148;

		public static final int solo_search_box_bg=0x7f020149;

		public static final int solo_search_card_ads_close=0x7f02014a;

		public static final int solo_search_card_background=0x7f02014b;

		public static final int solo_search_card_bg=0x7f02014c;

		public static final int solo_search_card_bg_normal=0x7f02014d;

		public static final int solo_search_card_refresh_normal=0x7f02014e;

		public static final int solo_search_clear_normal=0x7f02014f;

		public static final int solo_search_clear_pressed=0x7f020150;

		public static final int solo_search_common_green_normal=0x7f020151;

		public static final int solo_search_common_green_pressed=0x7f020152;

		public static final int solo_search_engine_solo=0x7f020153;

		public static final int solo_search_gradient_bg=0x7f020154;

		public static final int solo_search_ic_hot=0x7f020155;

		public static final int solo_search_ic_new=0x7f020156;

		public static final int solo_search_icon_normal=0x7f020157;

		public static final int solo_search_icon_pressed=0x7f020158;

		public static final int solo_search_network_invalid=0x7f020159;

		public static final int solo_search_selector_clear=0x7f02015a;

		public static final int solo_search_selector_common_green_btn=0x7f02015b;

		public static final int solo_search_selector_icon=0x7f02015c;

		public static final int solo_search_selector_list_item=0x7f02015d;

		public static final int star=0x7f02015e;

		public static final int strips=0x7f02015f;

		public static final int theme=0x7f020162;

		public static final int theme_change=0x7f020163;

		public static final int theme_radio_off=0x7f020164;

		public static final int theme_radio_on=0x7f020165;

		public static final int umeng_common_gradient_green=0x7f02016c;

		public static final int umeng_common_gradient_orange=0x7f02016d;

		public static final int umeng_common_gradient_red=0x7f02016e;

		public static final int umeng_update_button_cancel_bg_focused=0x7f020190;

		public static final int umeng_update_button_cancel_bg_normal=0x7f020191;

		public static final int umeng_update_button_cancel_bg_selector=0x7f020192;

		public static final int umeng_update_button_cancel_bg_tap=0x7f020193;

		public static final int umeng_update_button_close_bg_selector=0x7f020194;

		public static final int umeng_update_button_ok_bg_focused=0x7f020195;

		public static final int umeng_update_button_ok_bg_normal=0x7f020196;

		public static final int umeng_update_button_ok_bg_selector=0x7f020197;

		public static final int umeng_update_button_ok_bg_tap=0x7f020198;

		public static final int umeng_update_close_bg_normal=0x7f020199;

		public static final int umeng_update_close_bg_tap=0x7f02019a;

		public static final int umeng_update_dialog_bg=0x7f02019b;

		public static final int umeng_update_title_bg=0x7f02019c;

		public static final int umeng_update_wifi_disable=0x7f02019d;

		public static final int yssdk_actionbar_item_stateful=0x7f0201b8;

		public static final int yssdk_back_chevron=0x7f0201b9;

		public static final int yssdk_background_round_edges=0x7f0201ba;

		public static final int yssdk_black_background=0x7f0201bb;

		public static final int yssdk_button_border=0x7f0201bc;

		public static final int yssdk_button_round_edges=0x7f0201bd;

		public static final int yssdk_button_round_edges_white=0x7f0201be;

		public static final int yssdk_container_item_stateful=0x7f0201bf;

		public static final int yssdk_custom_resolution_selector=0x7f0201c0;

		public static final int yssdk_default_contact_icon=0x7f0201c1;

		public static final int yssdk_empty_star=0x7f0201c2;

		public static final int yssdk_flickr_icon=0x7f0201c3;

		public static final int yssdk_full_star=0x7f0201c4;

		public static final int yssdk_google_icon=0x7f0201c5;

		public static final int yssdk_gradien_top=0x7f0201c6;

		public static final int yssdk_gradient=0x7f0201c7;

		public static final int yssdk_gradient_fade_dark_to_black_downward=0x7f0201c8;

		public static final int yssdk_grid_item_background=0x7f0201c9;

		public static final int yssdk_half_star=0x7f0201ca;

		public static final int yssdk_indicator=0x7f0201cb;

		public static final int yssdk_list_items_stateful=0x7f0201cc;

		public static final int yssdk_local_action_button=0x7f0201cd;

		public static final int yssdk_local_button_border=0x7f0201ce;

		public static final int yssdk_local_list_default_icon=0x7f0201cf;

		public static final int yssdk_local_list_item_background=0x7f0201d0;

		public static final int yssdk_local_list_item_background_row_one=0x7f0201d1;

		public static final int yssdk_local_list_item_row_one_round_bg=0x7f0201d2;

		public static final int yssdk_rating_yelp_icon=0x7f0201d3;

		public static final int yssdk_search_bar_background_new=0x7f0201d4;

		public static final int yssdk_search_clock=0x7f0201d5;

		public static final int yssdk_search_clock_icon=0x7f0201d6;

		public static final int yssdk_searchassist_bgd=0x7f0201d7;

		public static final int yssdk_searchassist_list_divider=0x7f0201d8;

		public static final int yssdk_searchbar_item_stateful=0x7f0201d9;

		public static final int yssdk_suggest_item_background=0x7f0201da;

		public static final int yssdk_tab_indicator=0x7f0201db;

		public static final int yssdk_tabbar_top=0x7f0201dc;

		public static final int yssdk_transparent_background=0x7f0201dd;

		public static final int yssdk_yahoo7_logo=0x7f0201de;

		public static final int yssdk_yahoo_attribution_logo=0x7f0201df;

		public static final int yssdk_yelp_logo=0x7f0201e0;

		public drawable() {
		}

	}

	public static final class id {
		public static final int ScrollView=0x7f0f000e;

		public static final int add=0x7f0f028d;

		public static final int address=0x7f0f0276;

		public static final int bottom_padd=0x7f0f023e;

		public static final int cancel_button=0x7f0f0122;

		public static final int card=0x7f0f0296;

		public static final int clear_button=0x7f0f0295;

		public static final int clear_button_clickable=0x7f0f0294;

		public static final int clearable_edit=0x7f0f0291;

		public static final int close=0x7f0f022b;

		public static final int closeButton=0x7f0f028f;

		public static final int contact_icon=0x7f0f0221;

		public static final int contact_name=0x7f0f0222;

		public static final int content=0x7f0f0179;

		public static final int cool_ml_InstallListTextView1=0x7f0f0077;

		public static final int cool_ml_InstallListTextView2=0x7f0f0078;

		public static final int cool_ml_appListTextView1=0x7f0f0075;

		public static final int cool_ml_appListTextView2=0x7f0f0076;

		public static final int cool_ml_back_text=0x7f0f007c;

		public static final int cool_ml_discalmer_del=0x7f0f0061;

		public static final int cool_ml_disclaimer_update=0x7f0f0062;

		public static final int cool_ml_flDownloadList=0x7f0f0059;

		public static final int cool_ml_flDownloadNULLData=0x7f0f0058;

		public static final int cool_ml_flInsatllList=0x7f0f005c;

		public static final int cool_ml_flInsatllNULLData=0x7f0f005b;

		public static final int cool_ml_header_nav_layout_bottom_line=0x7f0f0082;

		public static final int cool_ml_ivProcessImg=0x7f0f0083;

		public static final int cool_ml_linearLayout1=0x7f0f0053;

		public static final int cool_ml_liner01=0x7f0f0066;

		public static final int cool_ml_lvDownload=0x7f0f005a;

		public static final int cool_ml_lvInstall=0x7f0f005d;

		public static final int cool_ml_mainwebviewframe=0x7f0f0054;

		public static final int cool_ml_manager_appIco=0x7f0f0068;

		public static final int cool_ml_manager_appIco1=0x7f0f0070;

		public static final int cool_ml_manager_appName=0x7f0f006a;

		public static final int cool_ml_manager_appName1=0x7f0f0071;

		public static final int cool_ml_manager_appSize=0x7f0f006d;

		public static final int cool_ml_manager_appSize1=0x7f0f0073;

		public static final int cool_ml_manager_appVersion1=0x7f0f0072;

		public static final int cool_ml_manager_button=0x7f0f006f;

		public static final int cool_ml_manager_button1=0x7f0f0074;

		public static final int cool_ml_manager_download_info=0x7f0f006b;

		public static final int cool_ml_manager_download_state=0x7f0f006c;

		public static final int cool_ml_manager_progressBar=0x7f0f006e;

		public static final int cool_ml_nav_layout_top_img=0x7f0f007b;

		public static final int cool_ml_nav_layout_top_line1=0x7f0f007a;

		public static final int cool_ml_notification_image=0x7f0f0063;

		public static final int cool_ml_notification_text=0x7f0f0065;

		public static final int cool_ml_notification_title=0x7f0f0064;

		public static final int cool_ml_page_header=0x7f0f0079;

		public static final int cool_ml_rbutDownloadPage=0x7f0f005e;

		public static final int cool_ml_rbutInstallPage=0x7f0f005f;

		public static final int cool_ml_rela01=0x7f0f0067;

		public static final int cool_ml_rela02=0x7f0f0069;

		public static final int cool_ml_subwebviewframe=0x7f0f0056;

		public static final int cool_ml_themeGridPager=0x7f0f0060;

		public static final int cool_ml_title_text=0x7f0f007d;

		public static final int cool_ml_toolbar_downcount=0x7f0f0080;

		public static final int cool_ml_toolbar_download_Layout=0x7f0f007e;

		public static final int cool_ml_toolbar_download_img=0x7f0f007f;

		public static final int cool_ml_toolbar_search_img=0x7f0f0081;

		public static final int cool_ml_webView1=0x7f0f0055;

		public static final int cool_ml_webView2=0x7f0f0057;

		public static final int copy_right_message=0x7f0f0220;

		public static final int copyright=0x7f0f0232;

		public static final int description=0x7f0f0230;

		public static final int dialog_brief=0x7f0f0012;

		public static final int dialog_iv=0x7f0f000f;

		public static final int dialog_name=0x7f0f0010;

		public static final int dialog_size=0x7f0f0011;

		public static final int distance=0x7f0f0271;

		public static final int divider=0x7f0f0278;

		public static final int download=0x7f0f0014;

		public static final int download_icon=0x7f0f009e;

		public static final int download_layout=0x7f0f009d;

		public static final int download_progressBar=0x7f0f00a1;

		public static final int download_title=0x7f0f00a0;

		public static final int empty_list_view=0x7f0f028a;

		public static final int empty_message_page_paddding=0x7f0f0264;

		public static final int enhancement_title_layout=0x7f0f0224;

		public static final int footer_view=0x7f0f02a1;

		public static final int framelayout=0x7f0f0235;

		public static final int gallery=0x7f0f021b;

		public static final int header_view=0x7f0f022a;

		public static final int icon=0x7f0f029a;

		public static final int image_background=0x7f0f029c;

		public static final int image_dimensions=0x7f0f0231;

		public static final int image_gallery_container=0x7f0f0229;

		public static final int image_icon=0x7f0f0297;

		public static final int image_info_view=0x7f0f022f;

		public static final int image_item=0x7f0f029d;

		public static final int image_item_overlay=0x7f0f0239;

		public static final int image_list_justified=0x7f0f0237;

		public static final int image_send_icon=0x7f0f0234;

		public static final int image_share_button=0x7f0f0233;

		public static final int image_view=0x7f0f0128;

		public static final int info=0x7f0f029e;

		public static final int isOpenSeparator=0x7f0f026f;

		public static final int is_powered_by_flickr=0x7f0f0227;

		public static final int is_powered_by_flickr_text=0x7f0f0228;

		public static final int is_powered_by_google=0x7f0f0225;

		public static final int is_powered_by_google_text=0x7f0f0226;

		public static final int isopen=0x7f0f0270;

		public static final int kpsh_notify_down_tips=0x7f0f009f;

		public static final int kuso_back_icon=0x7f0f0108;

		public static final int kuso_bottom=0x7f0f0101;

		public static final int kuso_cool_ml_ivprocessimg=0x7f0f00ed;

		public static final int kuso_current_logo=0x7f0f00fd;

		public static final int kuso_divider=0x7f0f00ee;

		public static final int kuso_edit_layout=0x7f0f010f;

		public static final int kuso_edittext1=0x7f0f00e8;

		public static final int kuso_engine_logo=0x7f0f010b;

		public static final int kuso_engine_name=0x7f0f010c;

		public static final int kuso_engine_triangle=0x7f0f00ff;

		public static final int kuso_history_item_line=0x7f0f00f0;

		public static final int kuso_history_record_clear=0x7f0f0103;

		public static final int kuso_iconfont_sousuo_button=0x7f0f0100;

		public static final int kuso_line=0x7f0f0110;

		public static final int kuso_liner01=0x7f0f00f1;

		public static final int kuso_listview1=0x7f0f00e9;

		public static final int kuso_local_search_contact_icon=0x7f0f00fa;

		public static final int kuso_local_serach_current_logo=0x7f0f00fe;

		public static final int kuso_lv_history_record=0x7f0f0104;

		public static final int kuso_lv_search_engine=0x7f0f010a;

		public static final int kuso_manager_appico=0x7f0f00f3;

		public static final int kuso_manager_appname=0x7f0f00f5;

		public static final int kuso_open_pop=0x7f0f00fc;

		public static final int kuso_radio_engine_state=0x7f0f010d;

		public static final int kuso_rela01=0x7f0f00f2;

		public static final int kuso_rela02=0x7f0f00f4;

		public static final int kuso_search_clean_history_text=0x7f0f00f6;

		public static final int kuso_search_edit=0x7f0f00fb;

		public static final int kuso_search_engine_layout=0x7f0f010e;

		public static final int kuso_search_list_item_icon=0x7f0f00f7;

		public static final int kuso_search_list_item_line=0x7f0f00f9;

		public static final int kuso_search_list_item_title=0x7f0f00f8;

		public static final int kuso_search_setting_btn=0x7f0f00ea;

		public static final int kuso_search_settings=0x7f0f0106;

		public static final int kuso_search_view_btn=0x7f0f00eb;

		public static final int kuso_search_view_edit=0x7f0f00ec;

		public static final int kuso_spinner=0x7f0f0107;

		public static final int kuso_top=0x7f0f0109;

		public static final int kuso_tv_history=0x7f0f0102;

		public static final int kuso_tv_history_item=0x7f0f00ef;

		public static final int kuso_webview=0x7f0f0105;

		public static final int label=0x7f0f001b;

		public static final int left_button=0x7f0f0129;

		public static final int listening_dialog=0x7f0f023a;

		public static final int local_address1=0x7f0f0252;

		public static final int local_address2=0x7f0f0254;

		public static final int local_call=0x7f0f024f;

		public static final int local_detail_image=0x7f0f0241;

		public static final int local_directions=0x7f0f0250;

		public static final int local_distance=0x7f0f0253;

		public static final int local_dot_separator=0x7f0f024b;

		public static final int local_friday_hours=0x7f0f00e4;

		public static final int local_hours=0x7f0f0257;

		public static final int local_hours_full=0x7f0f00df;

		public static final int local_hours_textView=0x7f0f0255;

		public static final int local_hours_todayTextView=0x7f0f0256;

		public static final int local_hours_toggle=0x7f0f0259;

		public static final int local_hours_toggle_container=0x7f0f0258;

		public static final int local_isopen=0x7f0f024d;

		public static final int local_list=0x7f0f0283;

		public static final int local_menu=0x7f0f0251;

		public static final int local_metadata=0x7f0f0246;

		public static final int local_monday_hours=0x7f0f00e0;

		public static final int local_preview_activity=0x7f0f0240;

		public static final int local_rating=0x7f0f0248;

		public static final int local_result_thumb=0x7f0f0277;

		public static final int local_review_count=0x7f0f0249;

		public static final int local_review_source=0x7f0f024a;

		public static final int local_saturday_hours=0x7f0f00e5;

		public static final int local_scrollView=0x7f0f0245;

		public static final int local_share=0x7f0f0242;

		public static final int local_sunday_hours=0x7f0f00e6;

		public static final int local_symbolic_price=0x7f0f024c;

		public static final int local_thursday_hours=0x7f0f00e3;

		public static final int local_title=0x7f0f0247;

		public static final int local_tuesday_hours=0x7f0f00e1;

		public static final int local_type=0x7f0f024e;

		public static final int local_view_more=0x7f0f025c;

		public static final int local_viewpager=0x7f0f025d;

		public static final int local_website=0x7f0f025b;

		public static final int local_website_textView=0x7f0f025a;

		public static final int local_wednesday_hours=0x7f0f00e2;

		public static final int menu_copy=0x7f0f02a4;

		public static final int menu_open=0x7f0f02a5;

		public static final int menu_send=0x7f0f02a3;

		public static final int microphone=0x7f0f023f;

		public static final int more_button=0x7f0f012b;

		public static final int name=0x7f0f026c;

		public static final int notice_content=0x7f0f001a;

		public static final int notice_iv=0x7f0f0013;

		public static final int notice_pb=0x7f0f0017;

		public static final int notice_title=0x7f0f0019;

		public static final int notice_title1_tv=0x7f0f0015;

		public static final int notice_title2_tv=0x7f0f0016;

		public static final int notificationImage=0x7f0f00bd;

		public static final int notificationPercent=0x7f0f00c1;

		public static final int notificationProgress=0x7f0f00c0;

		public static final int notificationTitle=0x7f0f00be;

		public static final int notify_icon=0x7f0f013d;

		public static final int notify_layout=0x7f0f013c;

		public static final int notify_text=0x7f0f013f;

		public static final int notify_title=0x7f0f013e;

		public static final int nrating=0x7f0f026e;

		public static final int padding_cell_view=0x7f0f0223;

		public static final int preview_back_icon=0x7f0f025e;

		public static final int preview_copyright=0x7f0f0261;

		public static final int preview_subtitle=0x7f0f0260;

		public static final int preview_title=0x7f0f025f;

		public static final int progress=0x7f0f02a2;

		public static final int queryBorderBottom=0x7f0f0299;

		public static final int rating=0x7f0f026d;

		public static final int results_error_layout=0x7f0f0263;

		public static final int right_button=0x7f0f012a;

		public static final int scrollable_tab_container=0x7f0f027f;

		public static final int search_activity_root_layout=0x7f0f0267;

		public static final int search_bar_container=0x7f0f026a;

		public static final int search_browser_webview=0x7f0f029f;

		public static final int search_pager=0x7f0f0279;

		public static final int search_pager_tab_content=0x7f0f027e;

		public static final int search_pager_tab_indicator=0x7f0f0281;

		public static final int search_pager_tab_indicator_container=0x7f0f0280;

		public static final int search_pager_tab_label_container=0x7f0f0282;

		public static final int search_panel=0x7f0f026b;

		public static final int search_result_video_page=0x7f0f0284;

		public static final int search_results_container=0x7f0f0268;

		public static final int search_suggest_container=0x7f0f0288;

		public static final int search_suggest_list=0x7f0f0289;

		public static final int search_suggestion_container=0x7f0f0269;

		public static final int search_tab_content=0x7f0f027a;

		public static final int search_tab_indicator=0x7f0f027c;

		public static final int search_tab_indicator_container=0x7f0f027b;

		public static final int search_tab_label_container=0x7f0f027d;

		public static final int searchbar_edittext_container=0x7f0f0290;

		public static final int separator_1=0x7f0f0272;

		public static final int separator_2=0x7f0f0274;

		public static final int share_button=0x7f0f022e;

		public static final int show=0x7f0f0018;

		public static final int solo_search_adUnit=0x7f0f01c3;

		public static final int solo_search_ad_banner_container=0x7f0f0190;

		public static final int solo_search_ad_container=0x7f0f019b;

		public static final int solo_search_ad_flag=0x7f0f01bc;

		public static final int solo_search_ad_pager=0x7f0f01c5;

		public static final int solo_search_ads_banner=0x7f0f0192;

		public static final int solo_search_ads_layout=0x7f0f0191;

		public static final int solo_search_bar_icon=0x7f0f01da;

		public static final int solo_search_bottom_container=0x7f0f01b4;

		public static final int solo_search_box=0x7f0f0185;

		public static final int solo_search_card_container_ll=0x7f0f0188;

		public static final int solo_search_card_footer_more=0x7f0f0194;

		public static final int solo_search_card_funny_layout1=0x7f0f0198;

		public static final int solo_search_card_funny_layout2=0x7f0f019c;

		public static final int solo_search_card_funny_layout3=0x7f0f019f;

		public static final int solo_search_card_funny_layout4=0x7f0f01a2;

		public static final int solo_search_card_funny_layout5=0x7f0f01a5;

		public static final int solo_search_card_header=0x7f0f0196;

		public static final int solo_search_card_header_refresh=0x7f0f01af;

		public static final int solo_search_card_header_title=0x7f0f01b1;

		public static final int solo_search_card_refresh_img=0x7f0f01b0;

		public static final int solo_search_card_video_layout1=0x7f0f01d2;

		public static final int solo_search_card_video_layout2=0x7f0f01d4;

		public static final int solo_search_card_video_layout3=0x7f0f01d6;

		public static final int solo_search_clear_icon=0x7f0f01db;

		public static final int solo_search_clear_layout=0x7f0f018e;

		public static final int solo_search_close_ads=0x7f0f0193;

		public static final int solo_search_connect_retry=0x7f0f01c9;

		public static final int solo_search_divider=0x7f0f01c4;

		public static final int solo_search_edit=0x7f0f018f;

		public static final int solo_search_engine_icon=0x7f0f018b;

		public static final int solo_search_engine_layout=0x7f0f018a;

		public static final int solo_search_error_text=0x7f0f01c8;

		public static final int solo_search_fb_ad_inner_cover_container=0x7f0f01c0;

		public static final int solo_search_funny_container=0x7f0f0197;

		public static final int solo_search_funny_iv1=0x7f0f0199;

		public static final int solo_search_funny_iv2=0x7f0f019d;

		public static final int solo_search_funny_iv3=0x7f0f01a0;

		public static final int solo_search_funny_iv4=0x7f0f01a3;

		public static final int solo_search_funny_iv5=0x7f0f01a6;

		public static final int solo_search_funny_layout=0x7f0f0195;

		public static final int solo_search_funny_time_tv1=0x7f0f01d3;

		public static final int solo_search_funny_time_tv2=0x7f0f01d5;

		public static final int solo_search_funny_time_tv3=0x7f0f01d7;

		public static final int solo_search_funny_title_tv1=0x7f0f019a;

		public static final int solo_search_funny_title_tv2=0x7f0f019e;

		public static final int solo_search_funny_title_tv3=0x7f0f01a1;

		public static final int solo_search_funny_title_tv4=0x7f0f01a4;

		public static final int solo_search_funny_title_tv5=0x7f0f01a7;

		public static final int solo_search_game_container=0x7f0f01a8;

		public static final int solo_search_game_iv1=0x7f0f01a9;

		public static final int solo_search_game_iv2=0x7f0f01ab;

		public static final int solo_search_game_iv3=0x7f0f01ad;

		public static final int solo_search_game_title_tv1=0x7f0f01aa;

		public static final int solo_search_game_title_tv2=0x7f0f01ac;

		public static final int solo_search_game_title_tv3=0x7f0f01ae;

		public static final int solo_search_homepage_parent=0x7f0f0187;

		public static final int solo_search_homepage_scrollView=0x7f0f0186;

		public static final int solo_search_hotword_flag_iv=0x7f0f01b8;

		public static final int solo_search_hotword_iv=0x7f0f01b6;

		public static final int solo_search_hotword_layout=0x7f0f01b2;

		public static final int solo_search_hotword_tv=0x7f0f01b7;

		public static final int solo_search_icon=0x7f0f018d;

		public static final int solo_search_icon_layout=0x7f0f018c;

		public static final int solo_search_layout_ad_bg=0x7f0f01b9;

		public static final int solo_search_layout_fb_title=0x7f0f01ba;

		public static final int solo_search_layout_fb_title_desc=0x7f0f01bd;

		public static final int solo_search_ll_item=0x7f0f01b5;

		public static final int solo_search_loading_bar=0x7f0f0189;

		public static final int solo_search_nativeAdBody=0x7f0f01bf;

		public static final int solo_search_nativeAdCallToAction=0x7f0f01c2;

		public static final int solo_search_nativeAdIcon=0x7f0f01bb;

		public static final int solo_search_nativeAdImage=0x7f0f01c1;

		public static final int solo_search_nativeAdTitle=0x7f0f01be;

		public static final int solo_search_network_layout=0x7f0f01c7;

		public static final int solo_search_news_author=0x7f0f01cf;

		public static final int solo_search_news_container=0x7f0f01cb;

		public static final int solo_search_news_element=0x7f0f01cc;

		public static final int solo_search_news_image=0x7f0f01cd;

		public static final int solo_search_news_layout=0x7f0f01ca;

		public static final int solo_search_news_title=0x7f0f01ce;

		public static final int solo_search_no_data_layout=0x7f0f01c6;

		public static final int solo_search_title=0x7f0f01d8;

		public static final int solo_search_titlebar=0x7f0f01d9;

		public static final int solo_search_top_container=0x7f0f01b3;

		public static final int solo_search_video_container=0x7f0f01d1;

		public static final int solo_search_video_layout=0x7f0f01d0;

		public static final int solo_search_voice_icon=0x7f0f01dd;

		public static final int solo_search_voice_layout=0x7f0f01dc;

		public static final int spinner=0x7f0f0262;

		public static final int spinner_view=0x7f0f0236;

		public static final int srp_frame=0x7f0f0286;

		public static final int subtext=0x7f0f029b;

		public static final int symbolic_price=0x7f0f0273;

		public static final int tab_text=0x7f0f028b;

		public static final int text=0x7f0f0298;

		public static final int text_icon=0x7f0f015b;

		public static final int text_listeningStatus=0x7f0f023d;

		public static final int text_view_result_error_message=0x7f0f0266;

		public static final int text_view_results_error_t1=0x7f0f0265;

		public static final int thumbimage=0x7f0f0238;

		public static final int tip=0x7f0f028c;

		public static final int title=0x7f0f004c;

		public static final int top_padd=0x7f0f023c;

		public static final int trending_icon=0x7f0f028e;

		public static final int tv_send_icon=0x7f0f0244;

		public static final int tv_send_link=0x7f0f0243;

		public static final int type=0x7f0f0275;

		public static final int umeng_common_notification=0x7f0f01eb;

		public static final int umeng_common_notification_controller=0x7f0f01e8;

		public static final int umeng_common_progress_bar=0x7f0f01ed;

		public static final int umeng_common_progress_text=0x7f0f01e7;

		public static final int umeng_common_rich_notification_cancel=0x7f0f01ea;

		public static final int umeng_common_rich_notification_continue=0x7f0f01e9;

		public static final int umeng_common_title=0x7f0f01ec;

		public static final int umeng_update_content=0x7f0f01ff;

		public static final int umeng_update_id_cancel=0x7f0f0201;

		public static final int umeng_update_id_close=0x7f0f01fe;

		public static final int umeng_update_id_ignore=0x7f0f0202;

		public static final int umeng_update_id_ok=0x7f0f0200;

		public static final int umeng_update_wifi_indicator=0x7f0f01fd;

		public static final int video_list=0x7f0f0285;

		public static final int view_title=0x7f0f022c;

		public static final int view_url=0x7f0f022d;

		public static final int voice_background=0x7f0f023b;

		public static final int voice_search=0x7f0f0293;

		public static final int voice_search_clickable=0x7f0f0292;

		public static final int web_progress_spinner=0x7f0f02a0;

		public static final int web_search_results=0x7f0f0287;

		public static final int yahoo_logo=0x7f0f021f;

		public id() {
		}

	}

	public static final class integer {
		public static final int solo_search_config_search_engine=0x7f0d0009;

		public static final int solo_search_config_search_pattern=0x7f0d0008;

		public static final int solo_search_first_visible=0x7f0d000e;

		public static final int solo_search_forth_visible=0x7f0d0011;

		public static final int solo_search_funny_visibility=0x7f0d000b;

		public static final int solo_search_game_visibility=0x7f0d000c;

		public static final int solo_search_hotnews_visibility=0x7f0d000a;

		public static final int solo_search_second_visible=0x7f0d000f;

		public static final int solo_search_third_visible=0x7f0d0010;

		public static final int solo_search_video_visibility=0x7f0d000d;

		public static final int yssdk_max_image_size=0x7f0d0003;

		public static final int yssdk_page_margin=0x7f0d0006;

		public static final int yssdk_top_padding_offset_boss_px=0x7f0d0005;

		public static final int yssdk_top_padding_offset_px=0x7f0d0004;

		public static final int yssdk_video_background_scale_factor=0x7f0d0007;

		public integer() {
		}

	}

	public static final class layout {
		public static final int air_push_dialog=0x7f030002;

		public static final int air_push_notification=0x7f030003;

		public static final int apk_download_dialog=0x7f030005;

		public static final int appwidget_error=0x7f030006;

		public static final int cool_ml_activity_main=0x7f030016;

		public static final int cool_ml_apk_download_view=0x7f030017;

		public static final int cool_ml_apk_install_view=0x7f030018;

		public static final int cool_ml_apk_manager=0x7f030019;

		public static final int cool_ml_disclaimer_dialog=0x7f03001a;

		public static final int cool_ml_dwonload_notification=0x7f03001b;

		public static final int cool_ml_manager_download_listview=0x7f03001c;

		public static final int cool_ml_manager_install_listview=0x7f03001d;

		public static final int cool_ml_onlongclick_listview=0x7f03001e;

		public static final int cool_ml_onlongclick_listview_install=0x7f03001f;

		public static final int cool_ml_page_header=0x7f030020;

		public static final int cool_ml_webview_loading_dlg=0x7f030021;

		public static final int download_layout=0x7f03002c;

		public static final int hours=0x7f030037;

		public static final int kuso_activity_search_t9=0x7f03003b;

		public static final int kuso_activity_search_url=0x7f03003c;

		public static final int kuso_cool_ml_webview_loading_dlg=0x7f03003d;

		public static final int kuso_divider_horizontal=0x7f03003e;

		public static final int kuso_divider_vertical=0x7f03003f;

		public static final int kuso_history_item=0x7f030040;

		public static final int kuso_list_view_item=0x7f030041;

		public static final int kuso_local_search=0x7f030042;

		public static final int kuso_search_list_clean=0x7f030043;

		public static final int kuso_search_list_item_app=0x7f030044;

		public static final int kuso_search_list_item_browser=0x7f030045;

		public static final int kuso_search_list_item_contact=0x7f030046;

		public static final int kuso_search_list_item_music=0x7f030047;

		public static final int kuso_search_main_layout=0x7f030048;

		public static final int kuso_search_menu_layout=0x7f030049;

		public static final int kuso_search_setting=0x7f03004a;

		public static final int kuso_serach_engine_item=0x7f03004b;

		public static final int kuso_widget_edit_box_bg=0x7f03004c;

		public static final int mnm_layout=0x7f030054;

		public static final int notify_layout=0x7f03005e;

		public static final int operate_folder_notification=0x7f030062;

		public static final int solo_search_activity_main=0x7f03007a;

		public static final int solo_search_box_view=0x7f03007b;

		public static final int solo_search_card_ad_banner=0x7f03007c;

		public static final int solo_search_card_ads=0x7f03007d;

		public static final int solo_search_card_footer=0x7f03007e;

		public static final int solo_search_card_funny=0x7f03007f;

		public static final int solo_search_card_game=0x7f030080;

		public static final int solo_search_card_header=0x7f030081;

		public static final int solo_search_card_hotword=0x7f030082;

		public static final int solo_search_card_hotword_large_item=0x7f030083;

		public static final int solo_search_card_hotword_small_item=0x7f030084;

		public static final int solo_search_card_native_ad_pager_item=0x7f030085;

		public static final int solo_search_card_native_ad_unit=0x7f030086;

		public static final int solo_search_card_network_invalid=0x7f030087;

		public static final int solo_search_card_news=0x7f030088;

		public static final int solo_search_card_news_item=0x7f030089;

		public static final int solo_search_card_video=0x7f03008a;

		public static final int solo_search_dialog_title=0x7f03008b;

		public static final int solo_search_divider_horizontal=0x7f03008c;

		public static final int solo_search_titlebar=0x7f03008d;

		public static final int solo_search_yssdk_custom_header=0x7f03008e;

		public static final int umeng_common_download_notification=0x7f030094;

		public static final int umeng_update_dialog=0x7f03009a;

		public static final int workspace_screen=0x7f0300a6;

		public static final int yssdk_bing_attribution_footer=0x7f0300a7;

		public static final int yssdk_contact_info=0x7f0300a8;

		public static final int yssdk_copyright_message=0x7f0300a9;

		public static final int yssdk_enhancement_title=0x7f0300aa;

		public static final int yssdk_image_gallery=0x7f0300ab;

		public static final int yssdk_image_list_justified=0x7f0300ac;

		public static final int yssdk_justified_item=0x7f0300ad;

		public static final int yssdk_listening=0x7f0300ae;

		public static final int yssdk_local_display_icon=0x7f0300af;

		public static final int yssdk_local_preview=0x7f0300b0;

		public static final int yssdk_local_preview_activity=0x7f0300b1;

		public static final int yssdk_local_preview_header=0x7f0300b2;

		public static final int yssdk_padding_cell=0x7f0300b3;

		public static final int yssdk_preview_header=0x7f0300b4;

		public static final int yssdk_progress_spinner_view=0x7f0300b5;

		public static final int yssdk_result_error_message=0x7f0300b6;

		public static final int yssdk_search_activity=0x7f0300b7;

		public static final int yssdk_search_local_item=0x7f0300b8;

		public static final int yssdk_search_local_item_row_one=0x7f0300b9;

		public static final int yssdk_search_pager_host_v2=0x7f0300ba;

		public static final int yssdk_search_pager_tabs_v2=0x7f0300bb;

		public static final int yssdk_search_pager_tabs_v3=0x7f0300bc;

		public static final int yssdk_search_result_local_page=0x7f0300bd;

		public static final int yssdk_search_result_video_page=0x7f0300be;

		public static final int yssdk_search_result_web_page=0x7f0300bf;

		public static final int yssdk_search_suggest_page=0x7f0300c0;

		public static final int yssdk_search_tab=0x7f0300c1;

		public static final int yssdk_search_tip_item=0x7f0300c2;

		public static final int yssdk_searchview_holder=0x7f0300c3;

		public static final int yssdk_suggest_container=0x7f0300c4;

		public static final int yssdk_suggest_item_one_row=0x7f0300c5;

		public static final int yssdk_suggest_item_two_rows=0x7f0300c6;

		public static final int yssdk_video_list_item=0x7f0300c7;

		public static final int ysssdk_search_browser_view=0x7f0300c8;

		public layout() {
		}

	}

	public static final class menu {
		public static final int menu_local_preview=0x7f100000;

		public static final int menu_mini_browser=0x7f100001;

		public static final int menu_send_image=0x7f100002;

		public menu() {
		}

	}

	public static final class raw {
		public static final int yssdk_yahoo_search_sdk_font=0x7f070003;

		public raw() {
		}

	}

	public static final class string {
		public static final int UMAppUpdate=0x7f0b01ce;

		public static final int UMBreak_Network=0x7f0b01c6;

		public static final int UMDialog_InstallAPK=0x7f0b01d2;

		public static final int UMGprsCondition=0x7f0b01cc;

		public static final int UMIgnore=0x7f0b01d0;

		public static final int UMNewVersion=0x7f0b01c8;

		public static final int UMNotNow=0x7f0b01cf;

		public static final int UMTargetSize=0x7f0b01cb;

		public static final int UMToast_IsUpdating=0x7f0b01d1;

		public static final int UMUpdateContent=0x7f0b01c9;

		public static final int UMUpdateNow=0x7f0b01cd;

		public static final int UMUpdateSize=0x7f0b01ca;

		public static final int UMUpdateTitle=0x7f0b01c7;

		public static final int airpush_dialog_introduction=0x7f0b0164;

		public static final int airpush_dialog_name=0x7f0b0161;

		public static final int airpush_dialog_negative=0x7f0b0160;

		public static final int airpush_dialog_positive=0x7f0b015f;

		public static final int airpush_dialog_size=0x7f0b0162;

		public static final int airpush_dialog_unit=0x7f0b019a;

		public static final int airpush_dialog_updating_tip=0x7f0b0163;

		public static final int airpush_dialog_url=0x7f0b019b;

		public static final int app_list_slide=0x7f0b017d;

		public static final int app_name=0x7f0b0000;

		public static final int app_not_available=0x7f0b007e;

		public static final int applytheme=0x7f0b0172;

		public static final int backup_and_restore=0x7f0b017e;

		public static final int backup_desktop=0x7f0b017f;

		public static final int backup_restore_setting=0x7f0b018a;

		public static final int basic_setting=0x7f0b0176;

		public static final int bgSpace=0x7f0b0139;

		public static final int bgTheme=0x7f0b0150;

		public static final int btnApply=0x7f0b013a;

		public static final int btnDelete=0x7f0b0153;

		public static final int btnDownload=0x7f0b013b;

		public static final int btnHotLock=0x7f0b0141;

		public static final int btnInstall=0x7f0b013c;

		public static final int btnLocalLock=0x7f0b013f;

		public static final int btnLocalTheme=0x7f0b0140;

		public static final int btnReturn=0x7f0b0137;

		public static final int btnSetting=0x7f0b0142;

		public static final int btnShare=0x7f0b0138;

		public static final int btnUninstall=0x7f0b0148;

		public static final int cancel=0x7f0b0076;

		public static final int circle_select=0x7f0b0179;

		public static final int circle_select_switch=0x7f0b017a;

		public static final int clickLock=0x7f0b0136;

		public static final int common_powered_by_bing=0x7f0b0045;

		public static final int cool_ml_MeIcon_cannot_uninstall=0x7f0b0111;

		public static final int cool_ml_MeIcon_uninstall=0x7f0b010f;

		public static final int cool_ml_MeIcon_uninstalling=0x7f0b0110;

		public static final int cool_ml_apk_manager_download_item_state_pause=0x7f0b0118;

		public static final int cool_ml_apk_manager_download_item_state_wait=0x7f0b0117;

		public static final int cool_ml_apk_manager_install_item_install_button_text=0x7f0b0115;

		public static final int cool_ml_apk_manager_install_item_run_button_text=0x7f0b0116;

		public static final int cool_ml_app_name1=0x7f0b00ee;

		public static final int cool_ml_app_name2=0x7f0b00ef;

		public static final int cool_ml_app_name3=0x7f0b00f0;

		public static final int cool_ml_app_name4=0x7f0b00f1;

		public static final int cool_ml_confirm_canel=0x7f0b0103;

		public static final int cool_ml_confirm_content=0x7f0b0101;

		public static final int cool_ml_confirm_ok=0x7f0b0102;

		public static final int cool_ml_landalia_download_jixu=0x7f0b011a;

		public static final int cool_ml_landalia_download_quxiao=0x7f0b011c;

		public static final int cool_ml_landalia_install_jixu=0x7f0b0119;

		public static final int cool_ml_landalia_install_quxiao=0x7f0b011b;

		public static final int cool_ml_disclaimer_desc=0x7f0b0113;

		public static final int cool_ml_disclaimer_title=0x7f0b0112;

		public static final int cool_ml_disclaimer_update=0x7f0b0114;

		public static final int cool_ml_dl_failed=0x7f0b010a;

		public static final int cool_ml_dl_failed_text=0x7f0b010b;

		public static final int cool_ml_dl_ing=0x7f0b0104;

		public static final int cool_ml_dl_ing_text=0x7f0b0105;

		public static final int cool_ml_dl_installed=0x7f0b010c;

		public static final int cool_ml_dl_installed_text=0x7f0b010d;

		public static final int cool_ml_dl_stop=0x7f0b0106;

		public static final int cool_ml_dl_stop_text=0x7f0b0107;

		public static final int cool_ml_dl_sucess=0x7f0b0108;

		public static final int cool_ml_dl_sucess_text=0x7f0b0109;

		public static final int cool_ml_donwload_manager=0x7f0b00f6;

		public static final int cool_ml_donwloadorinstall_manager=0x7f0b00f4;

		public static final int cool_ml_download_failed=0x7f0b00f8;

		public static final int cool_ml_download_jixu=0x7f0b00fb;

		public static final int cool_ml_download_quxiao=0x7f0b00fc;

		public static final int cool_ml_dummy_button=0x7f0b00f2;

		public static final int cool_ml_dummy_content=0x7f0b00f3;

		public static final int cool_ml_install_file_not_exsit=0x7f0b010e;

		public static final int cool_ml_install_jixu=0x7f0b00fd;

		public static final int cool_ml_install_manager=0x7f0b00f5;

		public static final int cool_ml_install_quxiao=0x7f0b00fe;

		public static final int cool_ml_loading_1=0x7f0b00f7;

		public static final int cool_ml_more_content=0x7f0b0100;

		public static final int cool_ml_network_not_available=0x7f0b00f9;

		public static final int cool_ml_new_content=0x7f0b00ff;

		public static final int cool_ml_storage_not_available=0x7f0b00fa;

		public static final int copy_message_error_toast=0x7f0b0096;

		public static final int copy_message_success_toast=0x7f0b0095;

		public static final int date_format_month_day=0x7f0b0083;

		public static final int date_format_month_day_year=0x7f0b0084;

		public static final int date_time_format_long=0x7f0b0088;

		public static final int date_time_format_long_24=0x7f0b0087;

		public static final int date_time_format_short=0x7f0b0086;

		public static final int date_time_format_short_24=0x7f0b0085;

		public static final int day_1=0x7f0b008d;

		public static final int day_n=0x7f0b008e;

		public static final int default_theme=0x7f0b0126;

		public static final int defaulttheme=0x7f0b0156;

		public static final int desktop_setting=0x7f0b0175;

		public static final int desktop_slide=0x7f0b017c;

		public static final int dialog_click_install=0x7f0b011d;

		public static final int download_app=0x7f0b0079;

		public static final int download_app_generic_partner=0x7f0b007a;

		public static final int download_notification_tip_download_fail=0x7f0b01b9;

		public static final int download_notification_tip_download_finish=0x7f0b01b8;

		public static final int download_notification_tip_downloading=0x7f0b01b7;

		public static final int download_toast_tip_downloading=0x7f0b01b6;

		public static final int download_toast_tip_insert_SD=0x7f0b01b4;

		public static final int download_toast_tip_internet_err=0x7f0b01b5;

		public static final int duration_format_hours=0x7f0b007f;

		public static final int duration_format_minutes=0x7f0b0080;

		public static final int duration_format_seconds=0x7f0b0081;

		public static final int dynamic_50=0x7f0b0120;

		public static final int dynamic_51=0x7f0b0121;

		public static final int dynamic_52=0x7f0b0122;

		public static final int dynamic_53=0x7f0b0123;

		public static final int dynamic_55=0x7f0b0124;

		public static final int dynamic_new_content=0x7f0b011e;

		public static final int dynamic_new_sub_content=0x7f0b011f;

		public static final int edit=0x7f0b0078;

		public static final int effect_setting=0x7f0b017b;

		public static final int exit_launcher=0x7f0b0189;

		public static final int feedback=0x7f0b0185;

		public static final int gadget_error_text=0x7f0b0125;

		public static final int getMoreLock=0x7f0b014d;

		public static final int getMoreTheme=0x7f0b014c;

		public static final int guide_help=0x7f0b0186;

		public static final int guide_install=0x7f0b0187;

		public static final int hr_1=0x7f0b008f;

		public static final int hr_n=0x7f0b0090;

		public static final int internet_err=0x7f0b0154;

		public static final int internet_unusual=0x7f0b0155;

		public static final int is_downloading=0x7f0b0170;

		public static final int kuso_app_name=0x7f0b00a7;

		public static final int kuso_choose_search_engine=0x7f0b00ab;

		public static final int kuso_exit=0x7f0b00b0;

		public static final int kuso_history_record=0x7f0b00a9;

		public static final int kuso_hot=0x7f0b00b5;

		public static final int kuso_loading=0x7f0b00af;

		public static final int kuso_local_app_name=0x7f0b00ac;

		public static final int kuso_local_contact_name=0x7f0b00ad;

		public static final int kuso_local_music_name=0x7f0b00ae;

		public static final int kuso_no=0x7f0b00b2;

		public static final int kuso_searchT9Demo=0x7f0b00b4;

		public static final int kuso_search_edit_hint=0x7f0b00a8;

		public static final int kuso_search_setting=0x7f0b00aa;

		public static final int kuso_search_widget_edit_hint=0x7f0b00b3;

		public static final int kuso_sync_failure=0x7f0b00b6;

		public static final int kuso_yes=0x7f0b00b1;

		public static final int loading=0x7f0b0077;

		public static final int localtheme=0x7f0b0171;

		public static final int locker_setting=0x7f0b0193;

		public static final int menu_OnKeyLove=0x7f0b01a3;

		public static final int menu_settings=0x7f0b0127;

		public static final int min_1=0x7f0b0091;

		public static final int min_n=0x7f0b0092;

		public static final int month_1=0x7f0b008b;

		public static final int month_n=0x7f0b008c;

		public static final int more=0x7f0b0181;

		public static final int mostly_used=0x7f0b018c;

		public static final int msg_insert_SD=0x7f0b019e;

		public static final int no=0x7f0b007d;

		public static final int no_google_play_dialog_message=0x7f0b0098;

		public static final int no_google_play_dialog_title=0x7f0b0097;

		public static final int no_handling_application_toast=0x7f0b0099;

		public static final int no_theme_to_be_replaced=0x7f0b0199;

		public static final int notify_download_fail=0x7f0b01a2;

		public static final int notify_download_finish=0x7f0b01a0;

		public static final int notify_downloading=0x7f0b019f;

		public static final int notify_install_finish=0x7f0b01a1;

		public static final int ok=0x7f0b007b;

		public static final int onlinetheme=0x7f0b0174;

		public static final int op_ml_more_content=0x7f0b01b3;

		public static final int op_ml_new_content=0x7f0b01b2;

		public static final int preferClickLock=0x7f0b0131;

		public static final int preferCreateShortcut=0x7f0b0132;

		public static final int preferLock=0x7f0b012f;

		public static final int preferOff=0x7f0b0135;

		public static final int preferOn=0x7f0b0134;

		public static final int preferSendDesktop=0x7f0b0133;

		public static final int preferSound=0x7f0b012c;

		public static final int preferTitle1=0x7f0b012e;

		public static final int preferTitle2=0x7f0b0130;

		public static final int preferVibrate=0x7f0b012d;

		public static final int previewIntroduction=0x7f0b0147;

		public static final int previewLockSize=0x7f0b0145;

		public static final int previewThemeSize=0x7f0b0146;

		public static final int pull_to_refresh_footer_pull_label=0x7f0b016e;

		public static final int pull_to_refresh_footer_refreshing_label=0x7f0b016f;

		public static final int pull_to_refresh_footer_release_label=0x7f0b016d;

		public static final int pull_to_refresh_pull_label=0x7f0b016a;

		public static final int pull_to_refresh_refreshing_label=0x7f0b016c;

		public static final int pull_to_refresh_release_label=0x7f0b016b;

		public static final int recommend=0x7f0b019d;

		public static final int removetheme=0x7f0b0173;

		public static final int reset_guide=0x7f0b0188;

		public static final int restart_launcher=0x7f0b0182;

		public static final int restore_desktop=0x7f0b0180;

		public static final int screen_editor=0x7f0b0191;

		public static final int sdcard_not_available=0x7f0b015e;

		public static final int sec_1=0x7f0b0093;

		public static final int sec_n=0x7f0b0094;

		public static final int server_begin_download=0x7f0b0166;

		public static final int server_downloadRecommend_file_name=0x7f0b019c;

		public static final int server_download_fail=0x7f0b0168;

		public static final int server_download_file_name=0x7f0b0165;

		public static final int server_download_finish=0x7f0b0167;

		public static final int server_downloading=0x7f0b0169;

		public static final int setting_key_simpale_launcher=0x7f0b01a7;

		public static final int setting_key_simpale_launcher_desktop_setting=0x7f0b01a8;

		public static final int setting_key_simpale_launcher_disable_editor=0x7f0b01aa;

		public static final int setting_key_simpale_launcher_exit=0x7f0b01ab;

		public static final int setting_key_simpale_launcher_font_size=0x7f0b01a9;

		public static final int shake_wallpaper=0x7f0b0194;

		public static final int shake_wallpaper_description=0x7f0b0196;

		public static final int shake_wallpaper_not_supported=0x7f0b0195;

		public static final int shareSubject=0x7f0b0143;

		public static final int shareText=0x7f0b0144;

		public static final int share_friends=0x7f0b0184;

		public static final int short_time_format=0x7f0b0082;

		public static final int simpale_launcher_steup_menu_title=0x7f0b01b0;

		public static final int simpale_launcher_title_stander_launcher=0x7f0b01b1;

		public static final int software_manager=0x7f0b0190;

		public static final int solo_search=0x7f0b00d5;

		public static final int solo_search_add=0x7f0b00e9;

		public static final int solo_search_aol=0x7f0b00cd;

		public static final int solo_search_aol_base=0x7f0b00c2;

		public static final int solo_search_baidu=0x7f0b00c9;

		public static final int solo_search_baidu_base=0x7f0b00be;

		public static final int solo_search_bing=0x7f0b00cb;

		public static final int solo_search_bing_base=0x7f0b00c1;

		public static final int solo_search_card_ads=0x7f0b00ce;

		public static final int solo_search_card_edit=0x7f0b00db;

		public static final int solo_search_card_game=0x7f0b00de;

		public static final int solo_search_card_hotwords=0x7f0b00dc;

		public static final int solo_search_card_news=0x7f0b00dd;

		public static final int solo_search_card_video=0x7f0b00df;

		public static final int solo_search_clean_history=0x7f0b00d7;

		public static final int solo_search_connect_retry=0x7f0b00e3;

		public static final int solo_search_default_base=0x7f0b00bb;

		public static final int solo_search_dot=0x7f0b00d1;

		public static final int solo_search_dot_com=0x7f0b00d2;

		public static final int solo_search_dot_country=0x7f0b00d3;

		public static final int solo_search_duckduckgo=0x7f0b00ca;

		public static final int solo_search_duckduckgo_base=0x7f0b00c0;

		public static final int solo_search_edit_hint=0x7f0b00d6;

		public static final int solo_search_fb_banner_id=0x7f0b00b8;

		public static final int solo_search_fb_multi_native_ads_id=0x7f0b00ba;

		public static final int solo_search_fb_native_ad_id=0x7f0b00b9;

		public static final int solo_search_google=0x7f0b00c8;

		public static final int solo_search_google_base=0x7f0b00bd;

		public static final int solo_search_hint=0x7f0b00e4;

		public static final int solo_search_home_baidu_base=0x7f0b00bc;

		public static final int solo_search_in_webpage=0x7f0b00d8;

		public static final int solo_search_launch_fail=0x7f0b00d9;

		public static final int solo_search_market_not_found=0x7f0b00ec;

		public static final int solo_search_mobile_dot=0x7f0b00d4;

		public static final int solo_search_more=0x7f0b00e1;

		public static final int solo_search_network_invalid=0x7f0b00e2;

		public static final int solo_search_no_result=0x7f0b00ea;

		public static final int solo_search_query_cannot_empty=0x7f0b00da;

		public static final int solo_search_refresh=0x7f0b00ed;

		public static final int solo_search_searching=0x7f0b00eb;

		public static final int solo_search_slash=0x7f0b00d0;

		public static final int solo_search_solo=0x7f0b00c7;

		public static final int solo_search_solo_funny=0x7f0b00e8;

		public static final int solo_search_solo_game=0x7f0b00e7;

		public static final int solo_search_solo_media=0x7f0b00e5;

		public static final int solo_search_solo_news=0x7f0b00e6;

		public static final int solo_search_suggest_baidu_base=0x7f0b00c4;

		public static final int solo_search_suggest_duckduckgo_base=0x7f0b00c5;

		public static final int solo_search_suggest_google_base=0x7f0b00c3;

		public static final int solo_search_suggest_yandex_base=0x7f0b00c6;

		public static final int solo_search_threewdot=0x7f0b00cf;

		public static final int solo_search_toast_rating_guide_text_string=0x7f0b00e0;

		public static final int solo_search_yahoo=0x7f0b00cc;

		public static final int solo_search_yahoo_base=0x7f0b00bf;

		public static final int solo_search_ysdk_app_id=0x7f0b00b7;

		public static final int system_setting=0x7f0b0192;

		public static final int system_widget=0x7f0b018d;

		public static final int textDownloading=0x7f0b0151;

		public static final int textIntroduction=0x7f0b0149;

		public static final int textLock=0x7f0b014e;

		public static final int textLockSize=0x7f0b014a;

		public static final int textPause=0x7f0b0152;

		public static final int textPreview=0x7f0b013d;

		public static final int textSdCardNotPrepare=0x7f0b015d;

		public static final int textTheme=0x7f0b014f;

		public static final int theme=0x7f0b018f;

		public static final int theme_change=0x7f0b0198;

		public static final int theme_select=0x7f0b0197;

		public static final int themeauthor=0x7f0b015a;

		public static final int themedata=0x7f0b015b;

		public static final int themefeedback=0x7f0b015c;

		public static final int themetype=0x7f0b0158;

		public static final int themeversion=0x7f0b0159;

		public static final int thumbImage=0x7f0b014b;

		public static final int timeStyle=0x7f0b012b;

		public static final int title_activity_main=0x7f0b0128;

		public static final int title_activity_setting=0x7f0b012a;

		public static final int title_simpale_launcher_desktop_setting=0x7f0b01ac;

		public static final int title_simpale_launcher_disable_editor=0x7f0b01ae;

		public static final int title_simpale_launcher_exit=0x7f0b01af;

		public static final int title_simpale_launcher_font_size=0x7f0b01ad;

		public static final int to_download_cancel=0x7f0b01a6;

		public static final int to_download_content=0x7f0b01a4;

		public static final int to_download_ok=0x7f0b01a5;

		public static final int toastPreviewApply=0x7f0b013e;

		public static final int umeng_common_action_cancel=0x7f0b01be;

		public static final int umeng_common_action_continue=0x7f0b01bd;

		public static final int umeng_common_action_info_exist=0x7f0b01ba;

		public static final int umeng_common_action_pause=0x7f0b01bc;

		public static final int umeng_common_download_failed=0x7f0b01c3;

		public static final int umeng_common_download_finish=0x7f0b01c4;

		public static final int umeng_common_download_notification_prefix=0x7f0b01bf;

		public static final int umeng_common_info_interrupt=0x7f0b01bb;

		public static final int umeng_common_network_break_alert=0x7f0b01c2;

		public static final int umeng_common_patch_finish=0x7f0b01c5;

		public static final int umeng_common_start_download_notification=0x7f0b01c0;

		public static final int umeng_common_start_patch_notification=0x7f0b01c1;

		public static final int update_feedback=0x7f0b018b;

		public static final int version_update=0x7f0b0183;

		public static final int vibrate_on_long_click=0x7f0b0178;

		public static final int vibrator=0x7f0b0177;

		public static final int wallpaper=0x7f0b018e;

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

		public string() {
		}

	}

	public static final class style {
		public static final int AppBaseTheme=0x7f090006;

		public static final int AppTheme=0x7f090007;

		public static final int DialogAnimationFade=0x7f09000a;

		public static final int LocalPreview=0x7f090012;

		public static final int NotificationText=0x7f09002b;

		public static final int NotificationTitle=0x7f09002c;

		public static final int SearchTabs=0x7f09000b;

		public static final int SearchToLink_Preview=0x7f090010;

		public static final int SearchToLink_Preview_Actionbar=0x7f090011;

		public static final int Search_Suggest_Container=0x7f09000c;

		public static final int Search_Suggest_Container_Card=0x7f09000d;

		public static final int Search_Suggest_Container_Icon=0x7f09000e;

		public static final int Search_Suggest_Container_Icon_Contact=0x7f09000f;

		public static final int Search_Suggest_List=0x7f090008;

		public static final int Search_TitleText=0x7f090009;

		public static final int SoloSearchTheme=0x7f090018;

		public static final int Widget=0x7f090028;

		public static final int Widget_ProgressBar=0x7f090029;

		public static final int Widget_ProgressBar_KpshProgressBar=0x7f09002a;

		public static final int kuso_AppBaseTheme=0x7f090013;

		public static final int kuso_AppTheme=0x7f090014;

		public static final int kuso_line=0x7f090015;

		public static final int kuso_local_serach_line=0x7f090016;

		public static final int kuso_width_fill_line=0x7f090017;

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

		public style() {
		}

	}

	public static final class styleable {
		public static final int[] SelectableCell={
			0x7f010000, 0x7f010001
		};

		public static final int SelectableCell_checked=0;

		public static final int SelectableCell_cornerButtonGravity=1;

		public styleable() {
		}

	}

	public static final class xml {
		public static final int config=0x7f060002;

		public static final int dynamicentry_list_item_probar_style=0x7f060006;

		public static final int simple_launcher_desktop_settings=0x7f06000c;

		public xml() {
		}

	}

	public R() {
	}

}
