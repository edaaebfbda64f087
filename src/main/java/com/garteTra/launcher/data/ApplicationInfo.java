/*
 * Builds the app-list record of a launcher activity from its ResolveInfo: setActivity derives the
 * package, component, flags and a launch intent, then title and icon come from the IconCache. A
 * string-only constructor makes a placeholder with no activity behind it. makeShortcut and
 * makeSimpleLauncherItem turn an entry into the placed item kinds.
 */
package com.garteTra.launcher.data;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.desktop.garteTraApplication;

/**
 * An app of the app list: one launcher activity, its label and its icon.
 */
public class ApplicationInfo extends ItemInfo {
	public Intent intent;
	public Bitmap iconBitmap;
	public ComponentName componentName;
	public int flags;
	public boolean isHideIcon;
	public String packageName;

	public ApplicationInfo(ResolveInfo info, IconCache iconCache) {
		setActivity(info);
		// setActivity must run first, since the cache is keyed by the componentName it sets.
		iconCache.getTitleAndIcon(this, info);
	}

	/**
	 * For a newly added package: the cached title and icon of the activity are dropped first, so
	 * the ones of the installed version are loaded.
	 */
	public ApplicationInfo(ResolveInfo info, IconCache iconCache, int unused) {
		setActivity(info);
		iconCache.remove(componentName);
		iconCache.getTitleAndIcon(this, info);
	}

	/**
	 * A simple-launcher entry: the simple launcher draws iconImageName itself, so the app icon
	 * here only stands in when that image is missing.
	 */
	public ApplicationInfo(ResolveInfo info, int itemType, String iconImageName) {
		setActivity(info);
		this.itemType = itemType;
		// Without an application-wide cache, title and iconBitmap stay null.
		if (garteTraApplication.mIconCache != null) {
			garteTraApplication.mIconCache.getTitleAndIcon(this, info);
		}
	}

	/**
	 * An entry that no installed activity backs (a package still to download, the category "more"
	 * entry): its intent carries the name as action, which is how such entries are recognised.
	 */
	public ApplicationInfo(String name) {
		packageName = name;
		title = name;
		intent = new Intent(name);
		// itemType 1 sets the placeholder apart from app entries (0); componentName stays null.
		itemType = 1;
	}

	private void setActivity(ResolveInfo info) {
		packageName = info.activityInfo.applicationInfo.packageName;
		componentName = new ComponentName(packageName, info.activityInfo.name);
		flags = info.activityInfo.applicationInfo.flags;
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		// NEW_TASK is required to start an activity from outside an activity's task;
		// RESET_TASK_IF_NEEDED lets the system reset the app's existing task when it is brought to
		// the front.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The simple-launcher constructor overwrites this after the call.
		itemType = 0;
	}

	public ShortcutInfo makeShortcut() {
		return new ShortcutInfo(this);
	}

	public SimpleLauncherItemInfo makeSimpleLauncherItem() {
		return new SimpleLauncherItemInfo(this);
	}

	@Override
	public String toString() {
		return "ApplicationInfo(title=" + title + " component=" + componentName + ")";
	}
}
