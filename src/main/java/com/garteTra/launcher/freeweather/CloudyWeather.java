/*
 * A SunWeather that only supplies the cloudy background image and asset folder and adds no
 * behavior of its own.
 */
package com.garteTra.launcher.freeweather;

public class CloudyWeather extends SunWeather {

	public  CloudyWeather(FreeWeather freeWeather, String name) {
		super(freeWeather,name,"theme/freeweather/cloudy/cloudy_back.png","theme/freeweather/cloudy/");

	}
	
	public void disposechild()
	{
		super.disposechild();
	}
	
	
}
