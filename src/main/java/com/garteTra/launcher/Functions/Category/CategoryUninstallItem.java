/*
 * Stores one long per package in a private preferences file: 0 once a categorised app is
 * installed, and later the removal time. addTime records nothing for a package that addItem never
 * saw, and findUninstallItem is true only once a positive time is stored.
 */
package com.garteTra.launcher.Functions.Category;

import android.content.Context;
import android.content.SharedPreferences;

import com.garteTra.launcher.desktop.garteTraApplication;

/**
 * Remembers the categorised apps that were installed and the time each was removed again: an app
 * the user removed is not recommended again.
 */
public class CategoryUninstallItem {
	private static CategoryUninstallItem instance;
	private final SharedPreferences prefs;

	private CategoryUninstallItem() {
		prefs = garteTraApplication.getInstance().getSharedPreferences("Category_Uninstall", Context.MODE_PRIVATE);
	}

	public static synchronized CategoryUninstallItem getInstance() {
		if (instance == null) {
			instance = new CategoryUninstallItem();
		}
		return instance;
	}

	/** A categorised app was installed. */
	public void addItem(String pkg) {
		// An existing entry is not reset, so a reinstalled app keeps its removal time and stays
		// marked.
		if (!prefs.contains(pkg)) {
			prefs.edit().putLong(pkg, 0L).commit();
		}
	}

	/** An app was removed: the time is kept when it is one of ours. */
	public void addTime(String pkg) {
		if (prefs.contains(pkg)) {
			prefs.edit().putLong(pkg, System.currentTimeMillis()).commit();
		}
	}

	/** True when the app was installed and then removed. */
	public boolean findUninstallItem(String pkg) {
		// Unknown packages and packages still at 0 both read as not removed.
		return prefs.getLong(pkg, 0L) > 0L;
	}
}
