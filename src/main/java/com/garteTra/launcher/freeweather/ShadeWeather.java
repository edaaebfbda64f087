/*
 * Shade scene: passes its background picture and picture folder to the parent class and starts the
 * parent's cloud animation as soon as it is built.
 */
package com.garteTra.launcher.freeweather;

public class ShadeWeather extends WeatherChild {
	public ShadeWeather(FreeWeather freeWeather, String name) {
		super(freeWeather, name, "theme/freeweather/shade/shade_back.png", "theme/freeweather/shade/");
		startCloudyAnim();
	}

	@Override
	public void disposechild() {
		super.disposechild();
	}
}
