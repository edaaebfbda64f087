/*
 * Starts the process-wide state before any activity. It records whether the app sits in the system
 * image, loads the asset config, then creates the icon cache and the model that uses it. It
 * registers the model as the receiver of the package broadcasts and of the other actions it
 * handles. The static ctx and mIconCache are read throughout the launcher, so they are set here
 * first; getLauncherProvider gives bulk writers the provider object.
 */
package com.garteTra.launcher.desktop;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.app.LauncherModel;
import com.garteTra.launcher.app.LauncherProvider;
import com.garteTra.launcher.app.LauncherSettings;
import com.garteTra.launcher.core.Assets;

/**
 * The launcher's process: the icon cache and the model live here, so they outlast the activity.
 * The model is registered for the package broadcasts and the other actions it handles.
 */
public class garteTraApplication extends Application {
	/**
	 * Set in onCreate, and readable by other code from then on.
	 */
	public static Context ctx;
	public static IconCache mIconCache;
	/** Installed in the system image; then the layout files under /system may be read. */
	public static boolean BuiltIn = false;
	/** A system app that was updated; it then keeps to its own assets. */
	public static boolean isUpdateSystemApp = false;
	/** Debug timing of a return from an app to the desktop; -1 while unset. */
	public static long app_return_to_launcher_start_time = -1;
	public static long app_return_to_launcher_end_time = -1;

	private static garteTraApplication instance;
	private LauncherModel mModel;
	private LauncherProvider mLauncherProvider;

	public static garteTraApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ctx = this;
		int flags = getApplicationInfo().flags;
		// FLAG_SYSTEM is set for apps in the system image, also after an update.
		// FLAG_UPDATED_SYSTEM_APP is set only when an update replaced the system copy.
		BuiltIn = (flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
		isUpdateSystemApp = (flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
		app_return_to_launcher_start_time = -1;
		app_return_to_launcher_end_time = -1;
		Assets.loadConfig(this);

		mIconCache = new IconCache(this);
		mModel = new LauncherModel(this, mIconCache);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: data URI. Without this scheme the filter would not
		// match them.
		filter.addDataScheme("package");
		registerReceiver(mModel, filter);
		// A second filter is needed because these actions carry no data URI, and a filter that
		// names a scheme would not match them.
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		filter.addAction("com.cool.action.AppReturnToLauncher");
		filter.addAction("com.coco.wallpaper.action.DOWNLOAD_STATUS_CHANGED");
		registerReceiver(mModel, filter);
	}

	public IconCache getIconCache() {
		return mIconCache;
	}

	public LauncherModel getModel() {
		return mModel;
	}

	/**
	 * The favorites provider of this process, whose database the bulk writes run their
	 * transactions on.
	 */
	public LauncherProvider getLauncherProvider() {
		// Looked up once and then cached. getLocalContentProvider gives the provider object only
		// when it runs in this process, else null. The client is released right away, since only
		// the object is kept.
		if (mLauncherProvider == null) {
			ContentProviderClient client = getContentResolver().acquireContentProviderClient(
					LauncherSettings.Favorites.CONTENT_URI);
			if (client != null) {
				mLauncherProvider = (LauncherProvider) client.getLocalContentProvider();
				client.release();
			}
		}
		return mLauncherProvider;
	}
}
