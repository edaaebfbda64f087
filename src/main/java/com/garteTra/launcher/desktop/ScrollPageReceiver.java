/*
 * Converts page-scroll broadcasts into calls to scrollPage on the garteTraLauncher singleton, with
 * the direction taken from the action or its extras. Nothing happens while getInstance() returns
 * null. The light-sense action is handled without any setting. The gesture action is handled only
 * when DefaultLayout.scroll_by_broadcast is set, and the PAGE_DOWN/PAGE_UP pair only when
 * DefaultLayout.xunhu_sensor is set.
 */
package com.garteTra.launcher.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Log;

public class ScrollPageReceiver extends BroadcastReceiver {
	private boolean isRegisterReceiver = false;
	private final String HDF_LIGHT_SENSE = "com.hdf.light_sense_effect";
	private final String SCROLLBROATCAST = "android.intent.action.stk_gesture_down";
	private final String SCROLLRIGHT = "scrollBroadcastRight";
	private final String XH_SCROLL_LEFT = "com.qty.intent.action.PAGE_DOWN";
	private final String XH_SCROLL_RIGHT = "com.qty.intent.action.PAGE_UP";

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean scrollRight = false;
		Log.v("ScrollPageReceiver", "ScrollPage action:" + intent.getAction());
		if (garteTraLauncher.getInstance() != null)
		{
			if (HDF_LIGHT_SENSE.equals(intent.getAction())) {
				// The extra is keyed by the action string itself. A missing extra yields -1, which
				// is non-zero, so it scrolls right; only an explicit 0 scrolls left.
				int data = intent.getIntExtra(HDF_LIGHT_SENSE, -1);
				if (data != 0)
					scrollRight = true;
				else
					scrollRight = false;

				garteTraLauncher.getInstance().scrollPage(scrollRight);
			} else if (DefaultLayout.scroll_by_broadcast
					&& SCROLLBROATCAST.equals(intent.getAction())) {
				// With no extra the scroll defaults to the right.
				scrollRight = intent.getBooleanExtra(SCROLLRIGHT, true);
				garteTraLauncher.getInstance().scrollPage(scrollRight);
			}else if(DefaultLayout.xunhu_sensor && XH_SCROLL_LEFT.equals(intent.getAction())){
				// PAGE_DOWN maps to a left scroll and PAGE_UP to a right scroll.
				scrollRight = false;
				garteTraLauncher.getInstance().scrollPage(scrollRight);
			}else if(DefaultLayout.xunhu_sensor && XH_SCROLL_RIGHT.equals(intent.getAction()))
			{
				scrollRight = true;
				garteTraLauncher.getInstance().scrollPage(scrollRight);
			}
		}
	}
}
