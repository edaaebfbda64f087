/*
 * Forwards weather-refresh and minute-tick broadcasts to the simple launcher view, but only when
 * DefaultLayout.enable_Simpale_Launcher is set. It walks from the launcher instance to its
 * Desktop3DListener, then to the Root3D, then to the SimpleLauncherBase3D. If any link is null it
 * stops without doing anything.
 */
package com.garteTra.launcher.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherBase3D;

public class UtilsReceiver extends BroadcastReceiver {
	private final String TAG = "UtilsReceiver";
	private Context mContext;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		android.util.Log.d("UtilsReceiver", "onReceive action=" + action);
		if (DefaultLayout.enable_Simpale_Launcher
				&& ("com.landalia.weather.Weather.action.REFRESH_UPDATE_LAUNCHER".equals(action)||Intent.ACTION_TIME_TICK.equals(action))) {
			if (garteTraLauncher.getInstance() != null) {
				Desktop3DListener mDesktop3DListener = garteTraLauncher
						.getInstance().getD3dListener();
				if (mDesktop3DListener != null) {
					// The listener is fetched again here instead of reusing mDesktop3DListener;
					// both come from the same getter.
					Root3D mRoot3D = garteTraLauncher.getInstance()
							.getD3dListener().getRoot();
					if (mRoot3D != null) {
						SimpleLauncherBase3D mSimpleLauncherBase3D = mRoot3D
								.getSimpleLauncherBase3D();
						if (mSimpleLauncherBase3D != null){
							// The outer test admits only these two actions, so the else branch is
							// always the time tick, which passes no intent data.
							if("com.landalia.weather.Weather.action.REFRESH_UPDATE_LAUNCHER".equals(action))
								mSimpleLauncherBase3D.onReceiveUpdateWeatherData(intent);
							else
								mSimpleLauncherBase3D.onReceiveUpdateTimeData();
						}
					}
				}
			}
		}
	}

	public UtilsReceiver(Context context) {
		mContext = context;
	}

}
