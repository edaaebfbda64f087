/*
 * Static helpers shared by the dynamic-entry code: choosing a language and a localized name,
 * checking whether a package is installed, starting the system installer for an apk, keeping one
 * random id per installation in the OperateDynamic preferences, and removing repeated entries from
 * a list. EXPIRED_MS_TIME is a mutable static that OperateDynamicProxy reads when it loads saved
 * server entries.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Helpers of the dynamic-entry (operate folder) code.
 */
public class OperateDynamicUtils {
	private static final String TAG = "OperateDynamicUtils";

	/** Server entries older than this are dropped (set from the config's expireDays). */
	public static long EXPIRED_MS_TIME = 30L * 24 * 60 * 60 * 1000;

	/**
	 * "zh_CN" for simplified Chinese, "zh_TW" for traditional Chinese (Taiwan, Hong Kong, Macao),
	 * otherwise the language code, e.g. "en".
	 */
	public static String getCurLanguage() {
		// The default locale is read on every call, so a change of language shows on the next
		// look-up.
		Locale locale = Locale.getDefault();
		String lan = locale.getLanguage();
		if ("zh".equals(lan)) {
			String country = locale.getCountry();
			// zh with country HK gives zh_TW, zh with CN or no country gives zh_CN, and fr_FR
			// gives fr.
			if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
				return "zh_TW";
			}
			return "zh_CN";
		}
		return lan;
	}

	/**
	 * Picks the name for the current language; a missing one falls back to English, then to
	 * simplified, then to traditional Chinese.
	 */
	static String pickLocal(String cn, String tw, String en) {
		String lan = getCurLanguage();
		// Any language other than the two Chinese ones tries the English name first; a German
		// locale with only cn set still reaches cn through the fallback below.
		String first = "zh_CN".equals(lan) ? cn : "zh_TW".equals(lan) ? tw : en;
		if (first != null) {
			return first;
		}
		// Null only when all three names are null.
		return en != null ? en : cn != null ? cn : tw;
	}

	public static boolean checkApkExist(Context context, String packageName) {
		// A null or empty name counts as not installed without asking the package manager.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// Any installed version counts; NameNotFoundException means the package is not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the downloaded apk at path to the system installer.
	 */
	public static void installAPKFile(Context context, String path) {
		// A missing file is only logged, and the caller gets no signal.
		if (path == null || !new File(path).exists()) {
			Log.w(TAG, "no apk at " + path);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any RuntimeException from startActivity, such as no activity to handle the intent, is
		// caught and logged.
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			Log.w(TAG, "installer not started: " + e);
		}
	}

	/**
	 * An id made once per installation and kept, sent with the server requests.
	 */
	public static String getShellID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(OperateDynamicProxy.PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString("shell_id", null);
		if (id == null) {
			// A random UUID without dashes, 32 hex characters, made on the first call and
			// committed, so later calls and restarts return the same value.
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("shell_id", id).commit();
		}
		return id;
	}

	/**
	 * Removes later entries that repeat an earlier one: folders by id, apps and links by package
	 * or address; inside each folder, items that repeat a package.
	 */
	public static void removeDuplicate(List<OperateDynamicData> list) {
		if (list == null) {
			return;
		}
		// The first of each repeat is kept. Folders are keyed by "1:" plus id and apps and links
		// by "2:" plus package, so a folder and an app with the same value do not clash; [folder
		// A, app x, app x], for example, leaves [folder A, app x].
		Set<String> seen = new HashSet<String>();
		List<OperateDynamicData> doubles = new ArrayList<OperateDynamicData>();
		for (OperateDynamicData data : list) {
			String key = data.dynamicType == 1 ? "1:" + data.dynamicID : "2:" + data.mPkgnameOrAddr;
			if (!seen.add(key)) {
				doubles.add(data);
				continue;
			}
			// Items are checked only in entries that are kept; String.valueOf makes every null
			// package the same text "null", so only the first such item stays.
			Set<String> items = new HashSet<String>();
			for (Iterator<OperateDynamicItem> it = data.mDynamicItems.iterator(); it.hasNext();) {
				if (!items.add(String.valueOf(it.next().mPackageName))) {
					it.remove();
				}
			}
		}
		// Repeats are collected and removed after the loop, because removing them inside the
		// for-each would break the iteration; removeAll compares with equals, which
		// OperateDynamicData does not override, so only the collected objects go.
		list.removeAll(doubles);
	}
}
