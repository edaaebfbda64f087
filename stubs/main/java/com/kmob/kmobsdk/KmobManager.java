// Stand-in for the Kmob ad SDK (an ad service, not rebuilt): makes ad views that show no ad and
// ignores clicks.
package com.kmob.kmobsdk;

import android.content.Context;

public class KmobManager {
	public static void setChannel(String channel) {
	}

	public static AdBaseView createNative(String placeId, Context context, int count) {
		return new AdBaseView(context, placeId);
	}

	public static void onClickDone(String adplaceid, String adid, String clickurl, String interactiontype,
			String open_type) {
	}

	public static void onClickDone(String adplaceid, String adid, String clickurl, String interactiontype,
			String open_type, String pkgname, String click_record_url, String headline, String download,
			String summary, String adlogo, boolean fromList) {
	}
}
