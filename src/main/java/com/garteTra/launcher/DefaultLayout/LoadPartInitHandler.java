/*
 * Reacts only to the start tag of a general_config element, reads its attributes and writes each
 * into static fields of DefaultLayout, turning strings into booleans, ints, floats and normalized
 * paths. The document, end-element and character callbacks do nothing, so text content and every
 * other element are ignored. No state stays in the handler itself: the results live only in
 * DefaultLayout's statics, so code that reads those settings must run after parsing has finished.
 * The element is matched by localName, so the parser has to report local names.
 */
package com.garteTra.launcher.DefaultLayout;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.desktop.garteTraApplication;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoadPartInitHandler extends DefaultHandler {

	public final static String TAG = "LoadParInitHandler";
	/**
	 * Matched case-sensitively against localName; if more than one general_config element appears,
	 * each one runs the whole assignment block again.
	 */
	public final static String GENERAl_CONFIG = "general_config";

	@Override
	public void startDocument() throws SAXException {
		;
	}

	@Override
	public void endDocument() throws SAXException {
		;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		String temp;
		if (localName.equals(GENERAl_CONFIG)) {
			temp = atts.getValue("app_icon_size");
			if (temp == null) {
				// A missing value gives -1. A non-numeric value makes Integer.valueOf throw
				// NumberFormatException, which leaves startElement and stops the parse, so the
				// attributes after it are never read.
				DefaultLayout.app_icon_size_ori = -1;
			} else {
				DefaultLayout.app_icon_size_ori = Integer.valueOf(temp);
			}
			// 解析，获取favorite_icon_size
			temp = atts.getValue("favorite_icon_size");
			// If the attribute is absent, the previous value stays. A value of -1 is stored as it
			// is; any other number is passed through Tools.dip2px with garteTraApplication.ctx.
			if (temp != null) {
				DefaultLayout.favorite_icon_size = Integer.valueOf(temp);
				if (DefaultLayout.favorite_icon_size != -1) {
					DefaultLayout.favorite_icon_size = Tools.dip2px(
							garteTraApplication.ctx,
							DefaultLayout.favorite_icon_size);
				}
			}

			temp = atts.getValue("disable_move_wallpaper");
			// Three states: only an exact, case-sensitive "true" or "false" changes the field.
			// Absence or any other text, such as "True", keeps the previous value.
			if (temp != null && temp.equals("true")) {
				DefaultLayout.disable_move_wallpaper = true;
			} else if (temp != null && temp.equals("false")) {
				DefaultLayout.disable_move_wallpaper = false;
			}

			temp = atts.getValue("custom_icon_path");
			// Absence and "nothing" both clear the path to an empty string. Otherwise one trailing
			// slash is dropped, so "/sdcard/icons/" becomes "/sdcard/icons" and "a//" becomes
			// "a/".
			if (null == temp) {
				DefaultLayout.custom_icon_path = "";
			} else if (temp.equals("nothing")) {
				DefaultLayout.custom_icon_path = "";
			} else {
				if (temp.endsWith("/")) {
					temp = temp.substring(0, temp.length() - 1);
				}

				DefaultLayout.custom_icon_path = temp;
			}

			temp = atts.getValue("custom_themebox_root_path");
			// The path is normalized to start and end with a slash. pos is taken before the
			// append, so "abc" gives lastIndexOf -1, which appends to make "abc/", and then pos -1
			// prepends to make "/abc/". Absence or "nothing" keeps the previous root path.
			if (null != temp && !temp.equals("nothing")) {
				int len = temp.lastIndexOf("/");
				int pos = temp.indexOf("/");
				if (len == -1 || len != temp.length() - 1) {
					temp += "/";
				}

				if (pos != 0) {
					temp = "/" + temp;
				}

				DefaultLayout.custom_themebox_root_path = temp;
			}
			
			temp = atts.getValue("custom_sdcard_root_path");
			// Uses the same slash normalization as the themebox root: "sd/x" becomes "sd/x/" and
			// then "/sd/x/".
			if (null != temp && !temp.equals("nothing")) {
				int len = temp.lastIndexOf("/");
				int pos = temp.indexOf("/");
				if (len == -1 || len != temp.length() - 1) {
					temp += "/";
				}

				if (pos != 0) {
					temp = "/" + temp;
				}

				DefaultLayout.custom_sdcard_root_path = temp;
			}
    		
			
			
			temp = atts.getValue("miui_v5_folder");
			// Anything but an exact "true", including absence, resets this to false. The blur
			// block below depends on it.
			if (null != temp && temp.equals("true")) {
				DefaultLayout.miui_v5_folder = true;
			} else {
				DefaultLayout.miui_v5_folder = false;
			}

			// The blur settings are read only when miui_v5_folder is true; otherwise their earlier
			// values stay untouched. The Float.valueOf and Integer.valueOf calls here throw on
			// malformed numbers and stop the parse.
			if (DefaultLayout.miui_v5_folder) {
				temp = atts.getValue("blur_enable");
				if (temp != null) {
					DefaultLayout.blur_enable = temp.equals("true");
				}

				temp = atts.getValue("blur_bg_enable");
				if (temp != null) {
					DefaultLayout.blur_bg_enable = temp.equals("true");
				}

				temp = atts.getValue("fboScale");
				if (temp != null) {
					DefaultLayout.fboScale = Float.valueOf(temp);
				}

				temp = atts.getValue("blurInterate");
				if (temp != null) {
					DefaultLayout.blurInterate = Integer.valueOf(temp);
				}

				temp = atts.getValue("blurRadius");
				if (temp != null) {
					DefaultLayout.blurRadius = Float.valueOf(temp);
				}

				temp = atts.getValue("blurDuration");
				if (temp != null) {
					DefaultLayout.blurDuration = Float.valueOf(temp);
				}

				temp = atts.getValue("maskOpacity");
				if (temp != null) {
					DefaultLayout.maskOpacity = Float.valueOf(temp);
				}
			}
			
			// allapp sort type
			try {
				// A missing or empty value gives 0. A non-numeric value is swallowed by the catch
				// and leaves allAppSortType unchanged, while unguarded numbers such as
				// status_bar_broadcast_delay abort the parse instead.
				temp = atts.getValue("allAppSortType");
				if ((null != temp) && (temp.length() > 0)) {
					DefaultLayout.allAppSortType = Integer.parseInt(temp);
				} else {
					DefaultLayout.allAppSortType = 0;
				}
			} catch ( Exception e) {
			}
			temp = atts.getValue("menu_long_press_not_open");
			// Most flags from here on follow one pattern: an exact "true" sets the field, and
			// anything else, including absence, resets it to false.
			if (temp != null && temp.equals("true")) {
				DefaultLayout.menu_long_press_not_open = true;
			} else {
				DefaultLayout.menu_long_press_not_open = false;
			}

			// install app at configured cell
			temp = atts.getValue("install_app_at_configed_cell");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.install_app_at_configed_cell = true;
			} else {
				DefaultLayout.install_app_at_configed_cell = false;
			}

			// install app at configured hotseat cell
			temp = atts.getValue("install_app_at_hotseat_configed_cell");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.install_app_at_hotseat_configed_cell = true;
			} else {
				DefaultLayout.install_app_at_hotseat_configed_cell = false;
			}

			temp = atts.getValue("onstart_change_wallpaper_setDim");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.onstart_change_wallpaper_setDim = true;
			} else {
				DefaultLayout.onstart_change_wallpaper_setDim = false;
			}
			// gallery3d scroll vertically
			temp = atts.getValue("gallery3d_support_scrollV");
			// Inverted default: only an exact "false" turns this off, so absence or "no" leaves it
			// true.
			if (temp != null && temp.equals("false")) {
				DefaultLayout.gallery3d_support_scrollV = false;
			} else {
				DefaultLayout.gallery3d_support_scrollV = true;
			}

			// mtk launcher unread support
			temp = atts.getValue("mtk_launcher_unread_support");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.mtk_launcher_unread_support = true;
			} else {
				DefaultLayout.mtk_launcher_unread_support = false;
			}

			// firstrun_powerdown_protection
			temp = atts.getValue("firstrun_powerdown_protection");
			// Absence or "false" gives false; any other text, even "0" or "no", enables the
			// protection.
			if (temp == null || (temp != null && temp.equals("false"))) {
				DefaultLayout.firstrun_powerdown_protection = false;
			} else {
				DefaultLayout.firstrun_powerdown_protection = true;
			}
			// mtk_misscall_unreadkey
			temp = atts.getValue("mtk_misscall_unreadkey");
			// Unread keys are stored verbatim only when present; absence keeps the previous
			// string.
			if (temp != null) {
				DefaultLayout.mtk_misscall_unreadkey = temp;
			}
			// mtk_misssms_unreadkey
			temp = atts.getValue("mtk_misssms_unreadkey");
			if (temp != null) {
				DefaultLayout.mtk_misssms_unreadkey = temp;
			}

			temp = atts.getValue("spreadStkPatch");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.spreadStkPatch = true;
			} else {
				DefaultLayout.spreadStkPatch = false;
			}
			temp = atts.getValue("spreadStkAlwaysInFolder");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.spreadStkAlwaysInFolder = true;
			} else {
				DefaultLayout.spreadStkAlwaysInFolder = false;
			}
			temp = atts.getValue("scene_idel_hide");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.scene_idel_hide = true;
			} else {
				DefaultLayout.scene_idel_hide = false;
			}

			temp = atts.getValue("status_bar_foucs_action");
			// Both status bar action strings are assigned as given when present, with no check on
			// their form.
			if (temp != null) {
				DefaultLayout.status_bar_foucs_action = temp;
			}

			temp = atts.getValue("status_bar_lost_foucs_action");
			if (temp != null) {
				DefaultLayout.status_bar_lost_foucs_action = temp;
			}

			temp = atts.getValue("status_bar_broadcast_delay");
			if (temp != null) {
				// Absence gives 0. Non-numeric text throws NumberFormatException and ends the
				// parse here.
				DefaultLayout.status_bar_broadcast_delay = Integer
						.parseInt(temp);
			} else {
				DefaultLayout.status_bar_broadcast_delay = 0;
			}
			temp = atts.getValue("statusbar_support_translucent");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.statusbar_support_translucent = true;
			} else {
				DefaultLayout.statusbar_support_translucent = false;
			}

			temp = atts.getValue("enable_texture_pack");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.enable_texture_pack = true;
			} else {
				DefaultLayout.enable_texture_pack = false;
			}

			temp = atts.getValue("support_loop_slide");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.support_loop_slide = true;
			} else {
				DefaultLayout.support_loop_slide = false;
			}
			temp = atts.getValue("shake_wallpaper_duration");
			if (temp != null) {
				// Absence gives a default of 1; non-numeric text throws.
				DefaultLayout.shake_wallpaper_duration = Integer
						.parseInt(temp);
			} else {
				DefaultLayout.shake_wallpaper_duration = 1;
			}
			
			temp = atts.getValue("editmode_anim_duration");
			if (temp != null) {
				// Absence gives 0.6f here and 1.0f for the bottom-bar duration below;
				// Float.parseFloat throws on malformed text.
				DefaultLayout.editmode_anim_duration = Float.parseFloat(temp);
			} else {
				DefaultLayout.editmode_anim_duration = 0.6f;
			}
			
			temp = atts.getValue("editmode_bottombar_anim_duration");
			if (temp != null) {
				DefaultLayout.editmode_bottombar_anim_duration = Float.parseFloat(temp);
			} else {
				DefaultLayout.editmode_bottombar_anim_duration = 1.f;
			}
			
			temp = atts.getValue("editmode_onclick_wallpaper_duration");
			if (temp != null) {
				// Unlike its neighbors there is no else branch, so absence keeps the earlier
				// value.
				DefaultLayout.editmode_onclick_wallpaper_duration = Float
						.valueOf(temp);
			} 
			
			temp = atts.getValue("hotseat_show_line");
			// Default is true; only an exact "false" hides the line.
			if (temp != null && temp.equals("false")) {
				DefaultLayout.hotseat_show_line = false;
			} else {
				DefaultLayout.hotseat_show_line = true;
			}
			temp = atts.getValue("show_status_bar_shadow");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.show_status_bar_shadow = true;
			} else {
				DefaultLayout.show_status_bar_shadow = false;
			}
			temp = atts.getValue("icon_title_draw_one_time");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.icon_title_draw_one_time = true;
			} else {
				DefaultLayout.icon_title_draw_one_time = false;
			}
			temp = atts.getValue("indicate_enable_scroll");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.indicate_enable_scroll = true;
			} else {
				DefaultLayout.indicate_enable_scroll = false;
			}
			temp = atts.getValue("indicate_enable_longclick");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.indicate_enable_longclick = true;
			} else {
				DefaultLayout.indicate_enable_longclick = false;
			}
			temp = atts.getValue("pageedit_animate_support_scale");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.pageedit_animate_support_scale = true;
			} else {
				DefaultLayout.pageedit_animate_support_scale = false;
			}

			temp = atts.getValue("status_bar_send_opaque_onstop");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.status_bar_send_opaque_onstop = true;
			} else {
				DefaultLayout.status_bar_send_opaque_onstop = false;
			}

			temp = atts.getValue("support_longclick_multitouch_switch_page");
			if (temp != null && temp.equals("true")) {
				DefaultLayout.support_longclick_multitouch_switch_page = true;
			} else {
				DefaultLayout.support_longclick_multitouch_switch_page = false;
			}

			temp = atts.getValue("disable_flashbar_service");
			// Present-only assignment: absence keeps the previous value, and any present text
			// other than "true" sets false.
			if (temp != null) {
				DefaultLayout.disable_flashbar_service = temp
						.equals("true");
			}

			// operateFolder
			temp = atts.getValue("enable_OperateFolder_default_show");
			if (temp != null) {
				DefaultLayout.enable_OperateFolder_default_show = temp
						.equals("true");
			}
			temp = atts.getValue("enable_operateFolder_editable");
			if (temp != null) {
				// Maps "1" to 1, "2" to 2 and any other present text to 0, so "3" gives 0; absence
				// keeps the prior value.
				if ("1".equals(temp)) {
					DefaultLayout.enable_operateFolder_editable = 1;
				} else if ("2".equals(temp)) {
					DefaultLayout.enable_operateFolder_editable = 2;
				} else {
					DefaultLayout.enable_operateFolder_editable = 0;
				}
			}
			temp = atts.getValue("operateFolder_default_path");
			if (temp != null) {
				DefaultLayout.operateFolder_default_path = temp;
			}

			temp = atts.getValue("status_bar_transport");
			if (temp != null) {
				DefaultLayout.status_bar_transport = temp.equals("true");
			}
			// miui v6 folder
			temp = atts.getValue("miui_v6_folder");
			// "true".equals(temp) is false for null, so absence resets this to false without a
			// separate null check.
			DefaultLayout.miui_v6_folder = "true".equals(temp);
			// hotseat icon number configured by xml
			temp = atts.getValue("hotseat_dockbar_icon_number");
			if (temp != null) {
				// Absence keeps the previous count; non-numeric text throws and stops the parse.
				DefaultLayout.hotseat_dockbar_icon_number = (Integer.valueOf(temp)).intValue();
			}
			// hide trash when the app can not be uninstalled
			temp = atts.getValue("hide_trash_when_App_can_notUninstall");
			if (temp != null) {
				DefaultLayout.hide_trash_when_App_can_notUninstall = temp.equals("true");
			}
			temp = atts.getValue("launcher_update");
			// Present-only: absence keeps the prior value, and any present text other than "true"
			// sets false.
			if (temp != null) 
				DefaultLayout.launcher_update = temp.equals("true") ? true : false;
		}
	}
}
