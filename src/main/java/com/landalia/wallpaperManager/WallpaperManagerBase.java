/*
 * Keeps one process-wide wrapper around WallpaperManager, built on the application context when
 * there is one, so the singleton does not hold the first caller's Activity.
 */
package com.landalia.wallpaperManager;

import android.app.WallpaperManager;
import android.content.Context;

/**
 * The launcher's access to the system wallpaper.
 */
public class WallpaperManagerBase {
	private static WallpaperManagerBase instance;
	private final Context context;

	private WallpaperManagerBase(Context context) {
		this.context = context;
	}

	public static synchronized WallpaperManagerBase getInstance(Context context) {
		// Once the instance exists, later callers' contexts are ignored.
		if (instance == null) {
			instance = new WallpaperManagerBase(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** Lets go of the wallpaper image loaded in this process, to free its memory. */
	public void recycleWallpaperDrawableAndForget() {
		WallpaperManager.getInstance(context).forgetLoadedWallpaper();
	}
}
