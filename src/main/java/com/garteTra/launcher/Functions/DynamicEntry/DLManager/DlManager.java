/*
 * Process-wide singleton around one download manager for apk resources, keyed by package name.
 * downloadFile stores the title and a pending flag, then starts the download with a callback.
 * Every state change, whether from the callback or from pause and remove, goes through changed,
 * which posts to the main looper and updates the category screen and then the dynamic-entry
 * download handle. On success the pending flag is cleared, a notification that opens the installer
 * is posted and, if asked, the install starts.
 */
package com.garteTra.launcher.Functions.DynamicEntry.DLManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.garteTra.launcher.Functions.CateQuick.CsProxy;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.SharedPreferenceHandle;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;
import com.garteTra.launcher.desktop.garteTraApplication;

import cool.sdk.SAManager.SAHelper;
import cool.sdk.download.CoolDLMgr;
import cool.sdk.download.CoolDLResType;
import cool.sdk.download.manager.dl_cb;
import cool.sdk.download.manager.dl_info;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the apks of the virtual (not installed) app icons through the SDK's download manager
 * and reports their state: -1 none, 0 downloading, 1 paused, 2 downloaded (not installed), 4
 * failed. The titles of the downloads are kept, so that they go on after a restart.
 */
public class DlManager {
	/**
	 * Channel id for the download notifications on API 26 and later.
	 */
	private static final String CHANNEL = "dynamic_entry_download";
	private static DlManager instance;

	private final Context context;
	private final CoolDLMgr dlMgr;
	/**
	 * Maps package to title; a key exists from downloadFile until removeFromDownloadList, so this
	 * also serves as the list of downloads.
	 */
	private final SharedPreferences titles;
	/**
	 * A main-looper handler, so listeners are always updated on the UI thread whatever thread the
	 * download callbacks use.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private DlManager(Context context) {
		this.context = context;
		dlMgr = CoolDLMgr.getInstance(context, "DlManager_apk", 1, "launcherswitch");
		titles = context.getSharedPreferences("DlManager", Context.MODE_PRIVATE);
	}

	public static synchronized DlManager getInstance() {
		if (instance == null) {
			instance = new DlManager(garteTraApplication.getInstance());
		}
		return instance;
	}

	public CoolDLMgr getDlMgr() {
		return dlMgr;
	}

	/**
	 * A null package gives null info, which the state and progress getters turn into -1 and 0.
	 */
	private dl_info info(String pkg) {
		return pkg == null ? null : dlMgr.ResGetInfo(CoolDLResType.RES_TYPE_APK, pkg);
	}

	public int getPkgNameCurrentState(String pkg) {
		dl_info info = info(pkg);
		return info == null ? -1 : info.getState();
	}

	/** Like getPkgNameCurrentState, but an apk the silent Wi-Fi download brought also counts as downloaded. */
	public int getPkgNameCurrentState_ex(String pkg) {
		int state = getPkgNameCurrentState(pkg);
		if (state == 2 || pkg == null) {
			return state;
		}
		// Reached only when the launcher's own record is not yet downloaded; entries are matched
		// on their p2 value.
		for (dl_info info : SAHelper.getInstance(context).getSuccessButNotInstallList()) {
			if (pkg.equals(info.getValue("p2"))) {
				return 2;
			}
		}
		return state;
	}

	/** 0..100 */
	public int getPkgNameCurrentProgress(String pkg) {
		dl_info info = info(pkg);
		return info == null ? 0 : info.getProgress();
	}

	/** The downloaded apk of pkg, or null while it is not downloaded. */
	public String getDownSuccessFilePath(String pkg) {
		dl_info info = info(pkg);
		// A record that exists but is not finished still gives null.
		return info != null && info.IsDownloadSuccess() ? info.getFilePath() : null;
	}

	public String getTitle(String pkg) {
		// Falls back to the package name itself when no title is stored.
		return titles.getString(pkg, pkg);
	}

	/** The packages whose download was started and not removed. */
	public Set<String> getDownloadPackages() {
		return new HashSet<String>(titles.getAll().keySet());
	}

	/**
	 * Starts (or resumes) the download of pkg; install hands the apk to the installer when done.
	 */
	public void downloadFile(Context ctx, final String title, final String pkg, final boolean install) {
		if (pkg == null) {
			return;
		}
		// Stored before the download starts, so getTitle already has the title when changed posts
		// the first update.
		titles.edit().putString(pkg, title).commit();
		DynamicEntryHandle.getSharedPreferenceHandle().saveValue(SharedPreferenceHandle.DOWNLOAD_APK_PREFIX + pkg,
				String.valueOf(SharedPreferenceHandle.APK_DOWNLOAD));
		dlMgr.ResDownloadNormal(CoolDLResType.RES_TYPE_APK, pkg, new dl_cb() {
			@Override
			public void onDoing(dl_info info) {
				changed(pkg, 0, info.getProgress());
			}

			@Override
			public void onSuccess(dl_info info) {
				DynamicEntryHandle.getSharedPreferenceHandle().removeValue(SharedPreferenceHandle.DOWNLOAD_APK_PREFIX + pkg);
				// The notification is posted before the state update and the optional install; its
				// tap opens the same apk file.
				postNotification(pkg, getTitle(pkg), installIntent(info.getFilePath()));
				changed(pkg, 2, 100);
				if (install) {
					OperateDynamicUtils.installAPKFile(context, info.getFilePath());
				}
			}

			@Override
			public void onFail(dl_info info) {
				changed(pkg, 4, info.getProgress());
			}
		});
		// Reports downloading at once with the stored progress, before any callback arrives; for
		// example, a resumed download that had reached 40 shows 40.
		changed(pkg, 0, getPkgNameCurrentProgress(pkg));
	}

	public void pause(String pkg) {
		dlMgr.ResDownloadPause(CoolDLResType.RES_TYPE_APK, pkg);
		// Progress is read after the pause, so the paused mark keeps the percent already reached.
		changed(pkg, 1, getPkgNameCurrentProgress(pkg));
	}

	/** Stops the download of pkg and deletes what it wrote. */
	public void removeFromDownloadList(String pkg) {
		dlMgr.ResDownloadStop(CoolDLResType.RES_TYPE_APK, pkg, true);
		// Removing the title also drops pkg from getDownloadPackages; state -1 with progress 0
		// clears the marks.
		titles.edit().remove(pkg).commit();
		DynamicEntryHandle.getSharedPreferenceHandle().removeValue(SharedPreferenceHandle.DOWNLOAD_APK_PREFIX + pkg);
		changed(pkg, -1, 0);
	}

	/** Removes the "downloaded, tap to install" notification of pkg. */
	public void clearUnistallApkNotification(String pkg) {
		cancelNotification(pkg);
	}

	/**
	 * Posting keeps the order of the calls: updates reach the listeners in the order changed was
	 * called.
	 */
	private void changed(final String pkg, final int state, final int progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CsProxy.getInstance().updateStatus(state, new DownloadingItem(pkg, getTitle(pkg), progress));
				DynamicEntryHandle.getDownloadHandle().onDownloadChanged();
			}
		});
	}

	private Intent installIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the apk MIME type, so the package installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		return intent;
	}

	/** Posts the notification of pkg (one per package) that starts intent when tapped. */
	public void postNotification(String pkg, CharSequence title, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists does not duplicate it, so this runs on every
			// post.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The request code pkg.hashCode() gives each package its own PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces the intent of an earlier one with the same code.
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, pkg.hashCode(), intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// Tag pkg with id 0 gives one slot per package: a new post replaces the old one, and
		// cancelNotification clears it with the same pair.
		nm.notify(pkg, 0, builder.build());
	}

	public void cancelNotification(String pkg) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(pkg, 0);
	}
}
