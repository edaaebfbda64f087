/*
 * Wraps one private preferences file of the application with string get, save and remove. The file
 * is opened on first use and kept in the prefs field. Every write commits before returning, so a
 * read right after saveValue sees the new string.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Context;
import android.content.SharedPreferences;

import com.garteTra.launcher.desktop.garteTraApplication;

/**
 * The dynamic-entry settings, kept as strings; the constants are the keys' prefixes and the values
 * stored under them (also used as intent extras).
 */
public class SharedPreferenceHandle extends VirtualHandle {
	/** Intent extra: whether a virtual app shows its hot mark. */
	public static final String APP_HOT = "app_hot";
	public static final int appShowHot = 1;
	public static final int appUnShowHot = 0;
	/** + package: the app was installed from a download and shows the "start" mark. */
	public static final String START_APK_PREFIX = "start_apk_";
	public static final int needStart = 1;
	public static final int unNeedStart = 0;
	/** + package: its download was started (APK_DOWNLOAD) and has not finished. */
	public static final String DOWNLOAD_APK_PREFIX = "download_apk_";
	/**
	 * Values are stored as text, so readers compare with String.valueOf of the constant;
	 * APK_DOWNLOAD, for example, is read back as "1".
	 */
	public static final int APK_DOWNLOAD = 1;
	/** + category id: the user removed that non-empty category folder. */
	public static final String REMOVED_NOEMPTY_CSFOLDER_PREFIX = "removed_noempty_csfolder_";
	/** + package: download only on Wi-Fi. */
	public static final String WIFI_DOWNLOAD_PREFIX = "wifi_download_";
	/** Value under "prefix_silent" + package: a silent download to offer in the smart dialog. */
	public static final int SIENT_SHOW = 1;
	/** + folder id: the folder's N-flag animation state. */
	public static final String NFLAG_DISPLAY_PREFIX = "nflag_display_";
	public static final int FolderNotShowNAnim = 1;

	/**
	 * Null until prefs() first runs; later calls reuse the same object.
	 */
	private SharedPreferences prefs;

	protected SharedPreferenceHandle(DynamicEntryHandle manager) {
		super(manager);
	}

	private SharedPreferences prefs() {
		if (prefs == null) {
			// Opened through the application instance rather than a caller's context, so every
			// handle reads and writes the same file.
			prefs = garteTraApplication.getInstance().getSharedPreferences("DynamicEntry_Preferen", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public void saveValue(String key, String value) {
		// commit writes to disk before returning, which blocks the calling thread for that write;
		// ReDownloadHelperHandle and WifiSAHandle then read the new value at once.
		prefs().edit().putString(key, value).commit();
	}

	/** The value under key, or null. */
	public String getValue(String key) {
		return prefs().getString(key, null);
	}

	public void removeValue(String key) {
		prefs().edit().remove(key).commit();
	}
}
