/*
 * Keeps, as a string set in the private preferences file apk_config, the packages the launcher
 * reports as installed by itself. isInstalled checks membership, and removeSuccessInstalledApk
 * drops one entry and writes back only when something was removed.
 */
package com.garteTra.launcher.Desktop3D;

import android.content.Context;
import android.content.SharedPreferences;

import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages that the launcher itself installed successfully, kept in the preferences file
 * "apk_config". A new app that is on this list was placed by the launcher already, so the desktop
 * only takes it off the list.
 */
public class ApkConfig {
	private static final String PREFS = "apk_config";
	private static final String KEY = "success_installed";
	private static ApkConfig instance;

	/**
	 * Lazily created once; synchronized so concurrent first calls share a single instance.
	 */
	public static synchronized ApkConfig getInstance() {
		if (instance == null) {
			instance = new ApkConfig();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		// Preferences are fetched through the launcher instance on every call, so that instance
		// must exist before any method here is used.
		return garteTraLauncher.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public boolean isInstalled(String pkg) {
		// A null package is never counted as installed.
		return pkg != null && prefs().getStringSet(KEY, new HashSet<String>()).contains(pkg);
	}

	public void removeSuccessInstalledApk(String pkg) {
		// The stored set is copied before editing, because the set returned by getStringSet must
		// not be modified in place.
		Set<String> set = new HashSet<String>(prefs().getStringSet(KEY, new HashSet<String>()));
		if (set.remove(pkg)) {
			prefs().edit().putStringSet(KEY, set).apply();
		}
	}
}
