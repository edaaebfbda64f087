/*
 * Keeps the launcher's settings as public static fields that other classes read and write
 * directly, so every value is shared by the whole process. A static block gives FreeWeather each
 * weather style's code when the class first loads. The singleton instance adds the dynamic-icon
 * work. getDynamicInfo fills a private list with launcher activities that DrawDynamicIcon can
 * redraw. setDynamicIcon then asks DefaultLayoutOther for each of their icons, so it only has work
 * after getDynamicInfo has run.
 */
package com.garteTra.launcher.Desktop3D;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicData;
import com.garteTra.launcher.desktop.DrawDynamicIcon;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.freeweather.FreeWeather;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The launcher's static configuration. The fields hold the defaults of a plain install;
 * default/default_layout.xml overrides some of them (its general_config element through
 * LoadPartInitHandler, its DynamicEntry_config element through the dynamic-entry Config).
 */
public class DefaultLayout {
	/**
	 * Feature switches. Their meaning lies with the code that reads them, and a change made while
	 * the launcher runs reaches only reads made after it.
	 */
	public static boolean hotseat_show_bg = true;
	public static boolean hotseat_support_folder = true;
	public static boolean hotseat_show_line = true;
	public static boolean gallery3d_support_scrollV = true;
	public static boolean anti_aliasing = true;
	public static boolean removeEmptyItem = true;
	public static boolean enable_filled_empty_cell = true;
	public static boolean enable_OperateFolder_default_show = true;
	public static boolean enable_OperateFolder = true;
	public static boolean showAppDownloadDialog = true;
	public static boolean applist_hide_hotseat_apps = true;
	public static boolean enable_workspace_push_icon = true;
	public static boolean support_add_shortcut = true;
	public static boolean edit_show_more_theme = true;
	public static boolean edit_show_more_wallpaper = true;
	public static boolean widget_display_folder = true;
	public static boolean widget_display_contacts = true;
	public static boolean widget_display_shortcut3D = true;
	public static boolean disable_free_weather = false;
	public static boolean sys_widget_sort_front = true;
	public static boolean install_app_at_first_empty_cell = true;
	public static boolean show_default_app_sort = true;
	public static boolean repalce_excess_by_ellipsis = true;
	public static boolean theme_default_icon_enable = true;
	public static boolean default_theme_show_front = true;
	public static boolean al_communication_gone = false;
	public static boolean al_copyright_gone = false;
	public static boolean al_share_line_gone = false;
	public static boolean al_update_line_gone = false;
	public static boolean blur_bg_enable = false;
	public static boolean blur_enable = false;
	public static boolean disable_move_wallpaper = false;
	public static boolean disable_show_widget3d_virtral = false;
	public static boolean disable_x_effect = false;
	public static boolean dragMoveFuction = false;
	public static boolean dynamic_icon = false;
	/**
	 * When true, DragLayer3D reports drag start, finger movement, lift and drop end to
	 * BubbleAnimationManager, and Desktop3DListener.onThemeChanged refreshes that manager; when
	 * false none of those calls are made.
	 */
	public static boolean enable_Bubble_Animation = true;
	public static boolean enable_Bubble_Animation_Log = false;
	public static boolean enable_Bubble_Animation_SaveEveryFolderTextureRegion = false;
	public static boolean enable_category_systemapp_new_screen = false;
	public static boolean enable_content_statistics = false;
	public static boolean enable_Cs_folder = false;
	public static boolean enable_debug_mode = false;
	public static boolean enable_deletefolder = false;
	public static boolean enable_dynamicentry_configurable = false;
	public static boolean enable_favorites_page = true;
	public static boolean enable_icon_small_effect = false;
	public static boolean enable_new_add_app_flag = false;
	/**
	 * Desktop3DListener.createScene loads every particle effect while building the scene only when
	 * this is set, a particle is chosen and ParticleLoader has not loaded them yet.
	 */
	public static boolean enable_new_particle = true;
	public static boolean enable_onekey_down_all = false;
	public static boolean enable_particle = false;
	public static boolean enable_search_function = true;
	public static boolean enable_Simpale_Launcher = true;
	public static boolean enable_Simpale_Launcher_Is_Disable_Editor = false;
	public static boolean enable_Simpale_Launcher_Show = false;
	public static boolean enable_Simpale_Launcher_Show_ExitItem_In_DeskSetting = true;
	public static boolean enable_texture_pack = false;
	public static boolean enable_use_tyd_weather_client = false;
	public static boolean firstrun_powerdown_protection = false;
	public static boolean font_double_line = false;
	public static boolean font_shadow_offset_enable = false;
	public static boolean freshapp_is_show = true;
	public static boolean generate_folder_preview = false;
	public static boolean hide_trash_when_App_can_notUninstall = false;
	public static boolean hotseat_hide_title = false;
	public static boolean hotseat_icon_average_show = false;
	public static boolean icon_title_draw_one_time = false;
	public static boolean indicate_enable_longclick = false;
	public static boolean indicate_enable_scroll = false;
	public static boolean install_app_at_configed_cell = false;
	public static boolean install_app_at_hotseat_configed_cell = false;
	public static boolean isDragMoveModel = false;
	public static boolean isDragMoveModelPause = false;
	public static boolean isSearchModel = false;
	public static boolean launcher_update = false;
	public static boolean longclick_icon_to_uninstall = false;
	public static boolean ly_theme = false;
	public static boolean mem_clear_function_switch = true;
	public static boolean menu_long_press_not_open = false;
	public static boolean miui_v5_folder = false;
	public static boolean miui_v6_folder = false;
	public static boolean mtk_launcher_unread_support = false;
	public static boolean onstart_change_wallpaper_setDim = false;
	public static boolean ownspace_more = false;
	public static boolean pageedit_animate_support_scale = false;
	public static boolean personal_center_internal = false;
	public static boolean scaleWidgetView = false;
	public static boolean scene_idel_hide = false;
	public static boolean scroll_by_broadcast = false;
	public static boolean search_clear_data_before_exit = false;
	public static boolean search_function_blur_enable = false;
	public static boolean show_camera_page = false;
	public static boolean show_camera_page_enable_config = true;
	public static boolean show_lyt_camera_standard_list = false;
	public static boolean show_lyt_camera_ui = false;
	public static boolean show_music_page = false;
	public static boolean show_music_page_enable_config = true;
	public static boolean show_status_bar_shadow = false;
	public static boolean show_theme_loading_animation = false;
	public static boolean sort_theme = false;
	public static boolean spreadStkAlwaysInFolder = false;
	public static boolean spreadStkPatch = false;
	public static boolean start_by_category = false;
	public static boolean status_bar_send_opaque_onstop = false;
	public static boolean status_bar_transport = false;
	public static boolean statusbar_support_translucent = false;
	public static boolean support_longclick_multitouch_switch_page = false;
	public static boolean support_loop_slide = false;
	public static boolean switch_add_unconfig_app_to_folder = false;
	public static boolean switch_enable_qsbbar_common_page = true;
	public static boolean switch_enable_qsbbar_favorites_page = false;
	public static boolean switch_enable_simple_launcher_2 = false;
	public static boolean title_style_bold = false;
	public static boolean useCustom_icon_path = false;
	public static boolean useCustomAssets = false;
	public static boolean useCustomShowfolderIcon = false;
	public static boolean useCustomSysShortcut = false;
	public static boolean useCustomSysWidgetPreview = false;
	public static boolean useCustomVirtual = false;
	public static boolean xunhu_sensor = false;
	public static boolean disable_flashbar_service = false;
	public static boolean editor_theme_into_online = false;
	public static boolean editor_wallpaper_into_online = false;
	public static boolean enable_Simpale_Launcher_Defalut_Disable_Editor = false;
	public static boolean enable_Simpale_Launcher_Defalut_Show = false;
	public static boolean theme_select_extra_name = false;
	/**
	 * Numeric settings; several start at -1 or 0, and the code that reads each one decides what
	 * that start value means.
	 */
	public static int allAppSortType = 0;
	public static int app_icon_size_ori = -1;
	public static int blurInterate = 2;
	public static int default_home_page = 0;
	public static int default_workspace_pagecounts = 1;
	/**
	 * With desktop_effect_list as built below, 0 is effect_standard and 6 is effect_wave; an id
	 * outside 0..6 has no entry in the list.
	 */
	public static int desktop_page_effect_id = 0;
	public static int dynamicentry_cellX = -1;
	public static int dynamicentry_cellY = -1;
	public static int dynamicentry_screen = -1;
	public static int enable_icon_category = 0;
	public static int enable_operateFolder_editable = 0;
	public static int expireDays = -1;
	public static int favorite_icon_size = -1;
	public static int find_empty_cell_by_page = 1;
	public static int highLight_effect = 0;
	public static int hotseat_dockbar_icon_number = 4;
	public static int icon_category_screen = 1;
	public static int icon_more_entry = 1;
	public static int iconHeight = 0;
	public static int iconWidth = 0;
	public static int onekey_down_button_show_time = 2000;
	public static int operateFolder_concurrent_download_max_num = 2;
	public static int operateFolder_install_icon_pos = 2;
	public static int operateFolder_left_rom_size = 100;
	public static int shake_wallpaper_duration = 1;
	public static int show_icon_style = 3;
	public static int status_bar_broadcast_delay = 0;
	public static int find_empty_cell_by_cellx = 0;
	public static int find_empty_cell_by_celly = -1;
	/**
	 * Fallback when the stored particle choice is absent. createScene reads 0 as no particle and
	 * any n above 0 as entry n - 1 of ParticleLoader's type arrays, so 2 picks index 1.
	 */
	public static int particle_default_value = 0;
	public static int yeahmobi_desktop_adnum = 0;
	public static int enable_Simpale_Launcher_Support_Cell_Num = 8;
	public static float blurDuration = 0.3f;
	public static float blurRadius = 2f;
	public static float editmode_anim_duration = 0.6f;
	public static float editmode_bottombar_anim_duration = 1f;
	public static float editmode_onclick_wallpaper_duration = 1000f;
	public static float fast_scroll_page_velocity = 1500f;
	public static float favorites_page_scroll_to_normal_sensibility = 0.5f;
	public static float fboScale = 0.25f;
	public static float FOLDER_LARGE_SCALE = 1.2f;
	public static float icon_title_width = 1f;
	public static float maskOpacity = 0.5f;
	public static float page_tween_time = 0.5f;
	public static float page_tween_time_by_auto_scroll = 0.5f;
	public static float page_tween_time_by_home_key = 0.3f;
	public static float scroll_page_threshold = 0.2f;
	public static float thirdapk_icon_scaleFactor = 1.0f;
	public static float config_move_page_speed = 1f;
	public static float icon_paddingLeft = 0f;
	public static float icon_paddingTop = 0f;
	/**
	 * Several string settings start as "" or "nothing", while others further down start as null,
	 * so code reading them cannot treat every unset value the same way.
	 */
	public static String custom_icon_path = "";
	public static String custom_more_theme_name = "nothing";
	public static String custom_sdcard_root_path = "/sdcard/";
	public static String custom_showfolder_icon_path = "";
	public static String custom_sys_shortcut_path = "";
	public static String custom_sys_widget_preview_path = "";
	public static String custom_themebox_root_path = "/system/themes/";
	public static String custom_virtual_path = "";
	public static String default_theme_preview_path = "";
	/**
	 * Kept as text to match the String codes the static block puts into
	 * FreeWeather.mapStringToIndex; "0" is the code of the first style, weather_none.
	 */
	public static String defaultWeather = "0";
	public static String defaultXML = "default/default_layout.xml";
	public static String enable_Simpale_Launcher_Defalut_Font_size = "1";
	public static String mtk_misscall_unreadkey = null;
	public static String mtk_misssms_unreadkey = null;
	public static String operateFolder_default_path = "/system/operate_folder/apk";
	public static String search_sms_cls = "";
	public static String search_sms_pkg = "";
	public static String status_bar_foucs_action = null;
	public static String status_bar_lost_foucs_action = null;
	public static String custom_assets_path = "";
	public static String custom_default_theme_name = "nothing";
	public static String search_web_pkg = "com.android.browser";
	public static String search_web_cls = "com.android.browser.BrowserActivity";

	/** Page effects offered in edit mode; desktop_page_effect_id is a position in this list. */
	public static ArrayList<String> desktop_effect_list = new ArrayList<String>(Arrays.asList(
			"effect_standard", "effect_random", "effect_fan", "effect_flip", "effect_inbox",
			"effect_outbox", "effect_wave"));
	/** Particle effects; particle_default_value is a position in this list. */
	public static ArrayList<String> particle_list = new ArrayList<String>(Arrays.asList("none",
			"bubble", "leaves", "heartbeat"));
	/** Weather styles; defaultWeather is a position in this list. */
	public static ArrayList<String> lstWeather = new ArrayList<String>(Arrays.asList(
			"weather_none", "weather_custom_weather", "weather_sunny", "weather_cloudy",
			"weather_snow", "weather_rain", "weather_thunder", "weather_shade", "weather_fog",
			"weather_haze"));
	static {
		// Each style's code (FreeWeather.WEATHER_*) is its position in the full list.
		for (int i = 0; i < lstWeather.size(); i++) {
			// Each code is stored as a String: weather_none maps to "0" and weather_haze to "9".
			// Inserting or reordering entries in lstWeather shifts the code of every later style.
			FreeWeather.mapStringToIndex.put(lstWeather.get(i), String.valueOf(i));
		}
	}
	/** Category white-list entries (Functions.Category.CategoryWhiteList). */
	public static ArrayList<Object> categoryWhiteList = new ArrayList<Object>();
	/**
	 * Public and mutable; whoever reads or fills these shares the same list across the process.
	 */
	public static ArrayList<OperateDynamicData> operateDynamicDataList = new ArrayList<OperateDynamicData>();
	public static ArrayList<String> dynamicFolderID = new ArrayList<String>();
	/** OperateDynamicData by dynamic id. */
	public static HashMap<String, Object> upgradeDynamicDatas = new HashMap<String, Object>();
	/** Drag-move geometry: a cell's view position, and the cell at a view position. */
	public static ArrayList<Integer> viewXByCellx = new ArrayList<Integer>();
	public static ArrayList<Integer> viewYByCelly = new ArrayList<Integer>();
	/**
	 * Reverse lookups for the two lists above, from a view coordinate back to its cell index. They
	 * stay consistent only if they are filled together with those lists.
	 */
	public static HashMap<Integer, Integer> viewCellxByX = new HashMap<Integer, Integer>();
	public static HashMap<Integer, Integer> viewCellyByY = new HashMap<Integer, Integer>();

	/**
	 * Created on first use by getInstance. The dynamic-icon list lives on this one instance, so
	 * both dynamic-icon methods must be called on it.
	 */
	private static DefaultLayout sInstance;
	/**
	 * Filled only by getDynamicInfo and read by setDynamicIcon; it starts empty, so calling
	 * setDynamicIcon first does nothing.
	 */
	private final ArrayList<ResolveInfo> dynamicApps = new ArrayList<ResolveInfo>();

	/**
	 * Synchronized on the class, so two threads racing on first use still get one instance; later
	 * calls just return it.
	 */
	public static synchronized DefaultLayout getInstance() {
		if (sInstance == null) {
			sInstance = new DefaultLayout();
		}
		return sInstance;
	}

	/**
	 * Static shortcut to DefaultLayoutOther.checkApkExist, passing the same arguments and
	 * returning its result unchanged.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		return DefaultLayoutOther.checkApkExist(context, packageName);
	}

	/**
	 * Collects the launcher activities whose icon changes with the date.
	 */
	public void getDynamicInfo() {
		// Cleared first so a repeated call replaces the list rather than adding duplicates of apps
		// found before.
		dynamicApps.clear();
		// ACTION_MAIN with CATEGORY_LAUNCHER matches the activities that show in the app list,
		// each coming back as one ResolveInfo.
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		// Uses the context held in garteTraApplication.ctx, so that context must be set before
		// this runs.
		PackageManager pm = garteTraApplication.ctx.getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
		for (ResolveInfo info : apps) {
			// An app counts as dynamic when DrawDynamicIcon returns non-null for it. The returned
			// value itself is dropped and only the ResolveInfo is kept.
			if (DrawDynamicIcon.getInstance().changeDynamicIcon(info) != null) {
				dynamicApps.add(info);
			}
		}
	}

	/**
	 * Puts today's image of each dynamic app into the icon cache.
	 */
	public void setDynamicIcon() {
		// Walks the list from the last getDynamicInfo call; apps installed since then are not
		// covered until that method runs again.
		for (ResolveInfo info : dynamicApps) {
			DefaultLayoutOther.getInstance().getDefaultIcon(info);
		}
	}
}
