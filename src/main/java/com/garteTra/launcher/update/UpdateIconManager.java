/*
 * Holds one process-wide list of ResolveInfo entries, created lazily by the synchronized
 * getInstance.
 */
package com.garteTra.launcher.update;

import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra "update" entries shown in the app list. None exists until an update check adds one,
 * and no update check is part of this build, so the list stays empty.
 */
public class UpdateIconManager {
	private static UpdateIconManager sInstance;
	private final List<ResolveInfo> updateResolveInfo = new ArrayList<ResolveInfo>();

	public static synchronized UpdateIconManager getInstance() {
		if (sInstance == null) {
			sInstance = new UpdateIconManager();
		}
		return sInstance;
	}

	/**
	 * Returns the live list, so a caller that changes it changes what every caller sees.
	 */
	public List<ResolveInfo> getUpdateResolveInfo() {
		return updateResolveInfo;
	}
}
