/*
 * Requests a batch of native ads for one ad slot and hands them to a FreshAppActivity. Each call
 * destroys the native view left by the previous call, sets the SDK channel from the app config and
 * creates a new view. Its listener turns the SDK's JSON payload into KmobInfo objects with Gson,
 * accepting an array or a single object, and reports success or failure to the activity.
 */
package com.garteTra.launcher.ad;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.core.Assets;
import com.kmob.kmobsdk.AdBaseView;
import com.kmob.kmobsdk.AdViewListener;
import com.kmob.kmobsdk.KmobManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KmobMessage {
	private static final String TAG = "KmobMessage";
	
	/**
	 * Slot identifiers passed as the type to createNative; FreshAppActivity requests adTwo.
	 */
	public static final String adTwo = "20151223111241281";
	public static final String adOne = "20151223111248281";

	public static final int MSG_DOWNLOAD_IMAG_SUCEESS = 0;
	public static final int MSG_DOWNLOAD_IMAG_FAILURE = 1;
	public static final int MSG_REQUEST_DATA_FAILURE = 2;
	public static final int MSG_REFRESH_HAS_DATA = 3;
	public static final int MSG_REFRESH_DATA_SUCEESS = 4;

	public static final int MSG_FRESHAPP_COUNT = DefaultLayout.yeahmobi_desktop_adnum;
	public static final int MSG_FRESHSUGGESTION_COUNT = 4;

	/**
	 * Static, so only one native view stays live across calls; each new request destroys it before
	 * replacing it.
	 */
	private static AdBaseView mNativeView = null;
	private static String channelId = null;

	public static void getFreshAppMessage(final FreshAppActivity context, String type, int adCount) {

		if (mNativeView != null) {
			mNativeView.onDestroy();
		}

		JSONObject obj = Assets.config;
		// A missing "config" object or "serialno" key throws JSONException, which is logged, and
		// the request still goes ahead without a channel.
		try {
			JSONObject obj1 = obj.getJSONObject("config");
			channelId = obj1.getString("serialno");

			if (channelId != null) {
				KmobManager.setChannel(channelId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mNativeView = KmobManager.createNative(type, context, adCount);

		mNativeView.addAdViewListener(new AdViewListener() {

			@Override
			public void onAdClose(String arg0) {
			}

			@Override
			public void onAdCancel(String arg0) {
			}

			@Override
			public void onAdClick(String arg0) {
			}

			@Override
			public void onAdFailed(String arg0) {
				Log.w(TAG, "NativeAdActivity onAdFailed info: " + arg0);
				context.requestDataFailure();
			}

			@Override
			public void onAdReady(String arg0) {
				Log.w(TAG, "onAdReady arg0:" + arg0);
				
				// A null payload, or one that parses to neither a list nor a single ad, ends in
				// requestDataFailure.
				if(arg0!=null){
					Gson gson = new Gson();
					List<KmobInfo> list = null;
					try {
						list = gson.fromJson(arg0, new TypeToken<List<KmobInfo>>() {}.getType());
					} catch (Exception e1) {
						// Not a list: try parsing a single ad instead
						try {
							KmobInfo info = gson.fromJson(arg0, new TypeToken<KmobInfo>() {}.getType());
							list = new ArrayList<KmobInfo>();
							list.add(info);
						} catch (Exception e) {
						}
					}
					if(list != null){
						context.requestDataSuccess(list);
					}else {
						context.requestDataFailure();
					}
				}else{
					context.requestDataFailure();
				}
			}

			@Override
			public void onAdShow(String arg0) {
			}
		});

	}

}
