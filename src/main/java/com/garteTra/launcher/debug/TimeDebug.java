/*
 * Logs labelled intervals at debug level, so a run of calls shows how long each step took.
 */
package com.garteTra.launcher.debug;

import android.os.SystemClock;
import android.util.Log;

/**
 * Start-up timing log: each tag prints the milliseconds since the previous tag.
 */
public class TimeDebug {
	private static final String TAG = "TimeDebug";
	/**
	 * Shared by all callers under the class lock. At -1 the first tag prints +0ms; tags at uptime
	 * 1000 and 1250 print +250ms.
	 */
	private static long last = -1;

	public static synchronized void tag(String msg) {
		long now = SystemClock.uptimeMillis();
		Log.d(TAG, msg + " +" + (last == -1 ? 0 : now - last) + "ms");
		last = now;
	}
}
