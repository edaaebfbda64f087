// Stand-in for the Umeng analytics SDK (an analytics service, not rebuilt): sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}

	/**
	 * Does no session tracking, unlike Umeng's.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
