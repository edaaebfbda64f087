/*
 * Tracks apps fetched by silent Wi-Fi downloads. When the download manager reports success, each
 * package is marked with SIENT_SHOW under prefix_silent plus its package, and one notification is
 * posted that opens DynamicEntryDialogActivity on the smart-download dialog. setUninstallToDB
 * clears the mark again, and getTitleName gives the label used as the notification text. The marks
 * live in the SharedPreferenceHandle store, so they outlast the process.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;
import com.garteTra.launcher.Functions.DynamicEntry.Dialog.DynamicEntryDialogActivity;
import com.garteTra.launcher.Functions.DynamicEntry.Dialog.DynamicEntryDialogConstant;
import com.garteTra.launcher.desktop.garteTraApplication;

import cool.sdk.SAManager.SACoolDLMgr;
import cool.sdk.download.manager.dl_info;

import java.util.List;

/**
 * The apps the silent Wi-Fi download brought: they are offered in the smart-download dialog.
 */
public class WifiSAHandle extends VirtualHandle {
	private static final String SILENT_PREFIX = "prefix_silent";
	private static final String NOTIFY_TAG = "wifi_sa";

	protected WifiSAHandle(DynamicEntryHandle manager) {
		super(manager);
	}

	/** The app's label from the downloaded apk, else its package. */
	public String getTitleName(dl_info info) {
		// The package is read from the download info's p2 value, the same key showWifiSANotify
		// uses for the marks.
		String pkg = String.valueOf(info.getValue("p2"));
		PackageManager pm = garteTraApplication.getInstance().getPackageManager();
		// getPackageArchiveInfo parses an apk file that is not installed; with no file path, or a
		// file it cannot parse, the package name is returned instead.
		PackageInfo pi = info.getFilePath() == null ? null : pm.getPackageArchiveInfo(info.getFilePath(), 0);
		if (pi != null && pi.applicationInfo != null) {
			// Both source paths are pointed at the downloaded file so that loadLabel can read the
			// label from that apk's resources.
			pi.applicationInfo.sourceDir = info.getFilePath();
			pi.applicationInfo.publicSourceDir = info.getFilePath();
			return String.valueOf(pi.applicationInfo.loadLabel(pm));
		}
		return pkg;
	}

	/** pkg was removed: it is not offered any more. */
	public void setUninstallToDB(String pkg) {
		DynamicEntryHandle.getSharedPreferenceHandle().removeValue(SILENT_PREFIX + pkg);
	}

	/** Silent downloads finished: they are marked for the dialog, and a notification opens it. */
	public void showWifiSANotify(SACoolDLMgr.NotifyType type, List<dl_info> list) {
		// Only successful downloads with at least one entry are handled; any other notify type is
		// ignored.
		if (type != SACoolDLMgr.NotifyType.DOWNLOAD_SUCCESS || list.isEmpty()) {
			return;
		}
		for (dl_info info : list) {
			// Each package is marked under prefix_silent plus its p2 value.
			DynamicEntryHandle.getSharedPreferenceHandle().saveValue(SILENT_PREFIX + info.getValue("p2"),
					String.valueOf(SharedPreferenceHandle.SIENT_SHOW));
		}
		Intent intent = new Intent(garteTraApplication.getInstance(), DynamicEntryDialogActivity.class);
		intent.putExtra(DynamicEntryDialogConstant.DIALOG_ID, DynamicEntryDialogConstant.DIALOG_SMARTDOWNLOAD);
		intent.putExtra(DynamicEntryDialogConstant.SMART_INFO, DynamicEntryDialogConstant.DYNAMIC_VERSION);
		// One notification covers the whole batch and carries the dialog id and version in its
		// intent. Its text is the first app's label; three finished apps, for example, give one
		// notification naming the first.
		DlManager.getInstance().postNotification(NOTIFY_TAG, getTitleName(list.get(0)), intent);
	}
}
