/*
 * Reads screen size, status bar and navigation bar dimensions, locale and widget binding from the
 * Android system resources. It does not use an app context. The screen height leaves out the
 * status bar, giving the height the desktop lays out in; Utils3D builds its metrics on these
 * methods.
 */
package com.garteTra.launcher.UI3DEngine;

import java.util.Locale;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.res.Resources;

/**
 * Device and screen metrics. The screen is the part of the display below the status bar, where
 * the desktop lays out its pages (y up from the bottom).
 */
public class UtilsBase {

	public static int getDeviceWidthPixels() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceHeightPixels() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth() {
		return getDeviceWidthPixels();
	}

	public static int getScreenHeight() {
		// This is the display height minus the status bar. The navigation bar is not subtracted
		// here.
		return getDeviceHeightPixels() - getStatusBarHeight();
	}

	public static int getStatusBarHeight() {
		return systemDimension("status_bar_height", 25);
	}

	public static boolean isNavbarShow() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		// An id of 0 means the framework has no such flag, and the answer is then false.
		return id != 0 && res.getBoolean(id);
	}

	public static int getNavigationBarHeight() {
		return systemDimension("navigation_bar_height", 48);
	}

	public static boolean isLocalEnglish() {
		return "en".equals(Locale.getDefault().getLanguage());
	}

	/** Binds the widget id to the provider when the launcher may; true when bound. */
	public static boolean bindAppWidgetId(AppWidgetManager manager, int appWidgetId, ComponentName provider) {
		return manager.bindAppWidgetIdIfAllowed(appWidgetId, provider);
	}

	/** A dimension of the Android framework, or the default (in dp) when it has none. */
	private static int systemDimension(String name, int defaultDp) {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier(name, "dimen", "android");
		// The framework's own pixel size is used when it exists. Otherwise the default is
		// converted from dp, so a 25 dp default at density 2 gives 50 pixels.
		return id != 0 ? res.getDimensionPixelSize(id) : Math.round(defaultDp * res.getDisplayMetrics().density);
	}
}
