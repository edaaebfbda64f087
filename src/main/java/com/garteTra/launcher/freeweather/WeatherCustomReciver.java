/*
 * Links the launcher's weather view to an outside weather source by broadcast. The constructor
 * registers a receiver for the refresh action, and the receiver passes each matching intent to
 * freeWeather.dealByCustomIntent. requestWeatherData broadcasts the request action to ask for new
 * data.
 */
package com.garteTra.launcher.freeweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

//自定义广播的接收器
public class WeatherCustomReciver {
	
	private Context context = null;
	private MyReciver myReciver = null;
	private FreeWeather freeWeather = null;
	
	private final String REFRESH_WEATHER_DATA_ACTION = "com.landalia.weather.Weather.action.REFRESH_UPDATE_LAUNCHER";//更新数据广播
	private final String REQUEST_REFRESH_WEATHER_DATA_ACTION = "com.landalia.weather.Weather.action.REQUEST_REFRESH_DATA";//请求更新广播
	
	public WeatherCustomReciver(Context context,FreeWeather freeWeather) {
		this.context = context;
		this.freeWeather = freeWeather;
		
		IntentFilter filter = new IntentFilter(REFRESH_WEATHER_DATA_ACTION);
		
		myReciver = new MyReciver();
		this.context.registerReceiver(myReciver, filter);
		
	}
	
	public void unRegiserReceiver()
	{
		// Unregistering is posted to the launcher's main handler, and nothing is unregistered if
		// that handler is null; clearing myReciver makes later posts do nothing.
		if (freeWeather.iLauncher.mMainHandler != null) {
			freeWeather.iLauncher.mMainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if (myReciver != null)
					{
						context.unregisterReceiver(myReciver);
						myReciver = null;
					}
				}
			});
		}
	}
	
	public void requestWeatherData(){
		Intent mIntent = new Intent();
		mIntent.setAction(REQUEST_REFRESH_WEATHER_DATA_ACTION);
		mIntent.putExtra("postCode","none");//封装不重要的数据
		context.sendBroadcast(mIntent);
		
	}

	private class MyReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(REFRESH_WEATHER_DATA_ACTION)) {
				if (freeWeather != null) {
					freeWeather.dealByCustomIntent(intent);
				}
			}
		}
		
	}
	
}
