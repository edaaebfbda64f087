/*
 * Each request destroys the previous native view before it replaces it, then registers a listener
 * in which only the ready and failed events act. The ready JSON is parsed first as a list and then
 * as a single object. A non-empty result goes to KmobAdItem on whichever thread the SDK calls the
 * listener.
 */
package com.garteTra.launcher.kmob.ad;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kmob.kmobsdk.AdBaseView;
import com.kmob.kmobsdk.AdViewListener;
import com.kmob.kmobsdk.KmobManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad SDK for the ads of one place and hands what it answers (a JSON list, or one ad) to
 * the list's KmobAdItem.
 */
public class KmobMessage {
	private static final String TAG = "KmobMessage";
	private final KmobAdItem adItem;
	private AdBaseView nativeView;

	public KmobMessage(KmobAdItem adItem) {
		this.adItem = adItem;
	}

	public void getKmobMessage(Context context, String adPlaceId, int count) {
		// Only one native view is held per message, so the earlier one is destroyed before the
		// field is overwritten.
		if (nativeView != null) {
			nativeView.onDestroy();
		}
		nativeView = KmobManager.createNative(adPlaceId, context, count);
		nativeView.addAdViewListener(new AdViewListener() {
			@Override
			public void onAdClose(String msg) {
			}

			@Override
			public void onAdCancel(String msg) {
			}

			@Override
			public void onAdClick(String msg) {
			}

			@Override
			public void onAdFailed(String msg) {
				Log.w(TAG, "onAdFailed: " + msg);
			}

			@Override
			public void onAdReady(String json) {
				if (json == null) {
					return;
				}
				Gson gson = new Gson();
				List<KmobAdData> list;
				try {
					// An empty JSON string parses to null here, and the check below filters that
					// out.
					list = gson.fromJson(json, new TypeToken<List<KmobAdData>>() {}.getType());
				} catch (RuntimeException e) {
					// A single JSON object fails list parsing, so it is read as one ad and wrapped
					// in a one-item list; if that also fails, nothing is delivered.
					list = new ArrayList<KmobAdData>();
					try {
						list.add(gson.fromJson(json, KmobAdData.class));
					} catch (RuntimeException e2) {
						Log.w(TAG, "bad ad: " + e2);
						return;
					}
				}
				// A null result or an empty array reaches no callback.
				if (list != null && !list.isEmpty()) {
					adItem.loadAdDataFinish(list);
				}
			}

			@Override
			public void onAdShow(String msg) {
			}
		});
	}
}
