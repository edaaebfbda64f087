/*
 * Wipes the launcher's stored data and restarts it when either of two broadcast actions arrives.
 * onReceive checks the action and empties the cache, external cache, databases, shared preferences
 * and files directories. It then relaunches the home screen and ends the process. Each static
 * clean helper empties one directory through deleteFilesByDirectory, which removes only the
 * directory's direct entries.
 */
package com.garteTra.launcher.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CleanUpDataReceiver extends BroadcastReceiver {
	private static final String TAG = "CleanUpDataReceiver";

	// launcher clean up data action string
	public static final String LAUNCHER_CLEAN_UP_DATA_ACTION = "com.landalia.unilauncher.action.CLEAN_UP_DATA";
	// action sent after a successful FOTA update
	public static final String XR_CLEAN_UP_DATA_ACTION = "android.intent.action.AdupsFota.UpdateSuccess";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v(TAG, "onReceive action:" + intent.getAction());
		// Only these two actions trigger a wipe; any other action is logged and ignored.
		if (intent.getAction()
				.equals(LAUNCHER_CLEAN_UP_DATA_ACTION)
				|| intent.getAction()
						.equals(XR_CLEAN_UP_DATA_ACTION)) {
			// Data is cleared before the restart, so the relaunched launcher starts from empty
			// storage.
			cleanApplicationData(context);
			restartLauncher(context);
		}
	}

	/**
	 * restart launcher
	 * 
	 * @param context
	 */
	public void restartLauncher(Context context) {
		Log.v(TAG, "PROCEDURE restartLauncher()");
		// The running launcher activity, if there is one, is finished before the new one is
		// requested.
		if (garteTraLauncher.getInstance() != null) {
			garteTraLauncher.getInstance().finish();
		}
		Intent intent = new Intent();
		// NEW_TASK is needed because a receiver's context is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Limits the home intent to this launcher's own package.
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
		// Ends the process right after the start request, so the launcher returns in a new process
		// with no in-memory state from before the wipe.
		System.exit(0);
	}

	/**
	 * clean the /data/data/<application package>/cache directory.
	 * 
	 * @param context
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * clean the application's cache directory on external storage.
	 * 
	 * @param context
	 */
	public static void cleanExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Skipped when external storage is not mounted.
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * clean the /data/data/<application package>/databases directory.
	 * 
	 * @param context
	 */
	public static void cleanDatabases(Context context) {
		deleteFilesByDirectory(new File(context.getApplicationInfo().dataDir
				+ "/databases"));
	}

	/**
	 * clean the /data/data/<application package>/shared_prefs directory.
	 * 
	 * @param context
	 */
	public static void cleanSharedPreference(Context context) {
		deleteFilesByDirectory(new File(context.getApplicationInfo().dataDir
				+ "/shared_prefs"));
	}

	/**
	 * delete the db file.
	 * 
	 * @param context
	 */
	public static void cleanDatabaseByName(Context context, String dbName) {
		context.deleteDatabase(dbName);
	}

	/**
	 * clean the /data/data/<application package>/files directory.
	 * 
	 * @param context
	 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/**
	 * Delete the files inside the directory, without removing the directory
	 * itself.
	 * 
	 * @param filePath
	 *            The path of the directory.
	 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	/**
	 * clean up all the application cache data
	 * 
	 * @param context
	 */
	public static void cleanApplicationData(Context context,
			String... filepath) {
		Log.v(TAG, "cleanApplicationData()");
		cleanInternalCache(context);
		cleanExternalCache(context);
		cleanDatabases(context);
		cleanSharedPreference(context);
		cleanFiles(context);
		// onReceive passes no extra paths, so when called from there this loop does nothing.
		for (String filePath : filepath) {
			cleanCustomCache(filePath);
		}
	}

	/**
	 * Delete the files inside the directory, without removing the directory
	 * itself.
	 * 
	 * @param directory
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Only direct children are deleted. A subdirectory that still holds files fails to
			// delete and its contents stay, and the results of delete are ignored.
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
}
