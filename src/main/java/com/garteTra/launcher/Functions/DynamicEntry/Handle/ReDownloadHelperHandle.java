/*
 * Finds downloads that were started but never finished and starts them again. NeedDownload reads
 * the started mark saved under DOWNLOAD_APK_PREFIX plus the package and then checks the download
 * manager's current state. startImproperStopTasks walks every package the manager knows and
 * restarts those that pass.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Context;

import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;

/**
 * Takes up the downloads that stopped before they finished (the launcher was ended meanwhile).
 */
public class ReDownloadHelperHandle extends VirtualHandle {
	protected ReDownloadHelperHandle(DynamicEntryHandle manager) {
		super(manager);
	}

	/** True when the download of pkg was started, has not finished and is not running. */
	public boolean NeedDownload(String pkg) {
		String started = DynamicEntryHandle.getSharedPreferenceHandle().getValue(SharedPreferenceHandle.DOWNLOAD_APK_PREFIX + pkg);
		// Only the stored text of APK_DOWNLOAD counts as started; a missing key gives null, so the
		// method returns false.
		if (!String.valueOf(SharedPreferenceHandle.APK_DOWNLOAD).equals(started)) {
			return false;
		}
		int state = DlManager.getInstance().getPkgNameCurrentState(pkg);
		// A package in state 0 or 2 is left alone; every other state needs a restart.
		return state != 0 && state != 2;
	}

	/** Starts again every download that NeedDownload. */
	public void startImproperStopTasks(Context context) {
		DlManager dl = DlManager.getInstance();
		for (String pkg : dl.getDownloadPackages()) {
			if (NeedDownload(pkg)) {
				dl.downloadFile(context, dl.getTitle(pkg), pkg, false);
			}
		}
	}
}
