/*
 * Icon-level side of the downloads. It reads the package from the intent action, decides what a
 * tap does, and leaves the download itself to the DlManager singleton. dealIconClick sends link
 * entries and app-store items to outside activities and routes the rest by download state;
 * DownloadApkBegin is the shared start path. The other methods return the path and icon of a
 * finished apk, turn a finished download into an installed notification, count downloaded items in
 * a folder, and pass change notices on through onNotify and a forced redraw.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;

import cool.sdk.SAManager.SAHelper;
import cool.sdk.download.manager.dl_info;

import java.util.ArrayList;

/**
 * The downloads of the virtual app icons (their intent action is the package): a tap starts,
 * pauses, resumes or installs; the states come from DlManager (-1 none, 0 downloading, 1 paused,
 * 2 downloaded, 4 failed).
 */
public class DownloadHandle extends VirtualHandle {
	private static final String TAG = "DownloadHandle";

	protected DownloadHandle(DynamicEntryHandle manager) {
		super(manager);
	}

	/**
	 * The package travels in the intent action; a missing info or intent gives null, which callers
	 * treat as nothing to do.
	 */
	private static String pkgOf(ShortcutInfo info) {
		return info == null || info.intent == null ? null : info.intent.getAction();
	}

	/** A tap on a virtual app icon. */
	public void dealIconClick(Context context, ShortcutInfo info) {
		String pkg = pkgOf(info);
		if (pkg == null) {
			return;
		}
		// Items of dynamicType 3 are not downloaded: their action string is opened as a URI.
		if (info.intent.getIntExtra("dynamicType", 0) == 3) {
			open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(pkg)));
			return;
		}
		if (DynamicEntryHandle.getAppDownloadTypeHandle().isAppStoreDownloadItem(info)) {
			open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
			return;
		}
		// Trace: state 0 pauses; 1 or 4 resumes and installs when done; 2 installs the stored apk;
		// -1 (no record) starts the process handle and shows the download dialog instead of
		// downloading at once.
		switch (getPkgNameCurrentState(pkg)) {
		case 0:
			DlManager.getInstance().pause(pkg);
			break;
		case 1:
		case 4:
			DownloadApkBegin(context, info, true);
			break;
		case 2:
			OperateDynamicUtils.installAPKFile(context, getDownSuccessFilePath(pkg));
			break;
		default:
			DynamicEntryHandle.getProcessHandle().start(context);
			DynamicEntryHandle.getProcessHandle().ToDownloadApkDialog(context, info);
			break;
		}
	}

	/**
	 * A missing handler for the intent is only logged, not thrown.
	 */
	private static void open(Context context, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot open " + intent.getData());
		}
	}

	/** Downloads the app and installs it when done. */
	public void downloadAndInstallApp(ShortcutInfo info) {
		// Uses the application context, so it can be called without an activity.
		DownloadApkBegin(garteTraApplication.getInstance(), info, true);
	}

	/** Starts or resumes the download of the app; install hands it to the installer when done. */
	public void DownloadApkBegin(Context context, ShortcutInfo info, boolean install) {
		String pkg = pkgOf(info);
		if (pkg == null) {
			return;
		}
		// Repeats the app-store check, so callers other than dealIconClick also send such items to
		// the store.
		if (DynamicEntryHandle.getAppDownloadTypeHandle().isAppStoreDownloadItem(info)) {
			open(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
			return;
		}
		// The title falls back to the package name when the item has none.
		DlManager.getInstance().downloadFile(context, info.title == null ? pkg : info.title.toString(), pkg, install);
	}

	public int getPkgNameCurrentState(String pkg) {
		return DlManager.getInstance().getPkgNameCurrentState(pkg);
	}

	/** Percent. */
	public int getPkgNameCurrentProgress(String pkg) {
		return DlManager.getInstance().getPkgNameCurrentProgress(pkg);
	}

	public String getDownSuccessFilePath(String pkg) {
		return DlManager.getInstance().getDownSuccessFilePath(pkg);
	}

	/** The apk of a micro-entry app, downloaded by the launcher or by the silent download; else null. */
	public String getMeApkDownloadPath(String pkg) {
		String path = getDownSuccessFilePath(pkg);
		if (path != null) {
			return path;
		}
		// Falls back to the silent-download list, matched on the p2 value.
		for (dl_info info : SAHelper.getInstance(garteTraApplication.getInstance()).getSuccessButNotInstallList()) {
			if (pkg.equals(info.getValue("p2"))) {
				return info.getFilePath();
			}
		}
		return null;
	}

	/** The icon of the downloaded apk of pkg, or null. */
	public Bitmap getDownBitmap(String pkg) {
		String path = getMeApkDownloadPath(pkg);
		if (path == null) {
			return null;
		}
		PackageManager pm = garteTraApplication.getInstance().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		// The archive info does not point at the file, so both source paths are set before
		// loadIcon reads the icon from it.
		info.applicationInfo.sourceDir = path;
		info.applicationInfo.publicSourceDir = path;
		Drawable d = info.applicationInfo.loadIcon(pm);
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Other drawables are drawn into a new bitmap at their intrinsic size; a size of 0 or -1
		// becomes 1 so createBitmap gets valid dimensions.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()),
				Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
		d.draw(new Canvas(bmp));
		return bmp;
	}

	/**
	 * pkg was installed: when the launcher downloaded it, its "downloaded" notification and apk
	 * give way to an "installed" notification that starts the app. Returns whether it was ours.
	 */
	public boolean showInStallSuccessNotification(String pkg) {
		DlManager dl = DlManager.getInstance();
		// -1 means the launcher has no record of this package, so nothing about it is touched.
		if (dl.getPkgNameCurrentState(pkg) == -1) {
			return false;
		}
		// Read before removeFromDownloadList deletes the title; afterwards getTitle would return
		// the package name.
		String title = dl.getTitle(pkg);
		dl.removeFromDownloadList(pkg);
		dl.cancelNotification(pkg);
		Intent launch = garteTraApplication.getInstance().getPackageManager().getLaunchIntentForPackage(pkg);
		// An app with no launcher activity gets no new notification, but the method still returns
		// true.
		if (launch != null) {
			dl.postNotification(pkg, title, launch);
		}
		return true;
	}

	/** pkg was removed: its "installed" notification goes. */
	public void clearUninstallNotification(String pkg) {
		DlManager.getInstance().cancelNotification(pkg);
	}

	/**
	 * A folder opened: returns how many of its virtual apps have their apk downloaded, and
	 * redraws their marks.
	 */
	public int getFolderShortCutFileState(ArrayList<ShortcutInfo> contents) {
		int count = 0;
		for (ShortcutInfo info : contents) {
			// Only items without a component count, that is virtual ones; for example, three
			// virtual items of which one has a finished apk give 1.
			if (info.intent != null && info.intent.getComponent() == null && getPkgNameCurrentState(pkgOf(info)) == 2) {
				count++;
			}
		}
		// Redraws even when the count is 0.
		onDownloadChanged();
		return count;
	}

	/** A download changed: the listeners are told and the desktop redraws the marks. */
	public void onDownloadChanged() {
		onNotify(0);
		Utils3D.forceRender();
	}
}
