/*
 * A lazily created singleton with two ad helpers for the tab lists. One removes an ad item from
 * the head of a list. The other posts an ad request to the launcher's main handler and records the
 * request time in the "requestAdItem" preferences under a key the caller gives, which callers read
 * back to throttle requests.
 */
package com.garteTra.launcher.miui;

import android.content.Context;
import android.content.SharedPreferences;

import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.kmob.ad.KmobAdItem;
import com.garteTra.launcher.kmob.ad.KmobMessage;

import java.util.List;

public class MIUIKmobUtil {
	private static MIUIKmobUtil instance = null;

	public static MIUIKmobUtil getInstance() {
		if (instance == null) {
			instance = new MIUIKmobUtil();
		}
		return instance;
	}

	protected MIUIKmobUtil() {
	}

	/**
	 * Returns true only when slot 0 holds an NPageListItem whose Integer extra attribute equals
	 * adType; later items are never checked.
	 */
	public boolean removeAdViewfromList(List<View3D> utilsList, int adType) {
		View3D adView3d = null;
		if (!utilsList.isEmpty()) {
			adView3d = utilsList.get(0);
			if ((adView3d instanceof NPageListItem)
					&& ((NPageListItem) adView3d).getExtraAttr() instanceof Integer
					&& ((NPageListItem) adView3d).getExtraAttr().equals(adType)) {
				utilsList.remove(0);
				return true;
			}
		}
		return false;
	}

	public void requestAdInfo(final Context mContext,
			final KmobAdItem adItem, final KmobMessage mAdMessage,
			final String adPlaceId,
			final String preferencesParams, final int sums) {
		garteTraLauncher.getInstance().mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null message means no request is made and no time is recorded, so the throttle
				// is not reset.
				if (mAdMessage != null) {
					mAdMessage.getKmobMessage(mContext, adPlaceId, sums);
					SharedPreferences mPref = mContext.getSharedPreferences(
							"requestAdItem", Context.MODE_PRIVATE);
					mPref.edit().putLong(preferencesParams,
							System.currentTimeMillis()).commit();
				}
			}
		});
	}

}
