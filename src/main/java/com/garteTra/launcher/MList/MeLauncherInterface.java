/*
 * Decides, for the launcher's app list, whether a micro entry from ENTRIES stays hidden, and logs
 * which entries are enabled. MEIconFilter is called once per resolved activity while the caller
 * iterates. When that activity's per-component HIDE preference is set, it removes the item through
 * the caller's own iterator. Only this package's ENTRIES classes are ever affected. Both methods
 * read their context from garteTraApplication.ctx, so that must be set before either is called.
 */
package com.garteTra.launcher.MList;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.garteTra.launcher.desktop.garteTraApplication;

import java.util.Iterator;

/**
 * The launcher's side of the four micro entries (Main_*Activity): which of them the app list
 * shows.
 */
public class MeLauncherInterface {
	static final Class<?>[] ENTRIES = { Main_FirstActivity.class, Main_SecondActivity.class,
			Main_ThreeActivity.class, Main_FourthActicity.class };
	private static MeLauncherInterface sInstance;

	public static synchronized MeLauncherInterface getInstance() {
		if (sInstance == null) {
			sInstance = new MeLauncherInterface();
		}
		return sInstance;
	}

	/**
	 * Takes the current entry out of the app list when it is a micro entry that the user hid
	 * (preference "HIDE:" + its component).
	 */
	public static void MEIconFilter(String packageName, String className,
			Iterator<ResolveInfo> ite) {
		Context context = garteTraApplication.ctx;
		// This early return keeps other apps' activities, and this package's non-entry activities,
		// in the list whatever the preferences say.
		if (!context.getPackageName().equals(packageName) || !isEntry(className)) {
			return;
		}
		ComponentName component = new ComponentName(packageName, className);
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"HIDE:" + component.toString(), false)) {
			// Removing through ite needs the caller's iterator to be positioned on this entry;
			// under the Iterator contract, a second remove without next() throws
			// IllegalStateException.
			ite.remove();
		}
	}

	private static boolean isEntry(String className) {
		for (Class<?> c : ENTRIES) {
			if (c.getName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * After the launcher's own components changed state: logs the micro entries that are now
	 * enabled, the ones the app list will show.
	 */
	public void ShowNotificationifExist() {
		Context context = garteTraApplication.ctx;
		PackageManager pm = context.getPackageManager();
		for (Class<?> c : ENTRIES) {
			ComponentName component = new ComponentName(context, c);
			if (pm.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				MELOG.v("ME_RTFSC", "micro entry enabled: " + component.flattenToShortString());
			}
		}
	}
}
