package com.garteTra.launcher.freeweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import aurelienribon.tweenengine.Tween;

import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.landalia.unilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/** The weather layer: the chosen style at the start, and the weather client's reply for "custom". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeWeatherTest {
	@Test
	public void chosenStyleShowsAndTheCustomClientsReplyIsShownThenFades() {
		Application app = RuntimeEnvironment.getApplication();
		// The weather list stores the position of the style in DefaultLayout.lstWeather: 2 is sunny.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.setting_key_freeweather), "2").commit();
		LauncherHost.installApps();
		garteTraLauncher launcher = LauncherHost.start().get();
		FreeWeather weather = Desktop3DListener.root.getFreeWeather();
		run(1000);
		assertTrue(weather.getChildAt(0) instanceof SunWeather);
		assertEquals(1f, weather.color.a, 0.01f);
		// The sun turns to +50 in 11 s, then back. With no other tween waiting in the pool as it
		// turns, the turn back must not reuse the finished one while the manager still runs it.
		View3D sun = ((SunWeather) weather.getChildAt(0)).findView("sun_child");
		while (sun.getRotation() < 49.9f) {
			for (int n = Tween.getPoolSize(); n > 0; n--) {
				Tween.to(weather, 5, 1f);
			}
			run(10);
		}
		run(5000);
		assertTrue(sun.getRotation() < 30f);

		// "Custom", as the weather list applies it: the client is asked for its weather.
		launcher.weatherValue = FreeWeather.WEATHER_CUSTOM_WEATHER;
		launcher.doneFreeweatherOnChange();
		run(100);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent request = sent.get(sent.size() - 1);
		assertEquals("com.landalia.weather.Weather.action.REQUEST_REFRESH_DATA", request.getAction());
		assertEquals("none", request.getStringExtra("postCode"));

		app.sendBroadcast(new Intent("com.landalia.weather.Weather.action.REFRESH_UPDATE_LAUNCHER")
				.putExtra("result", "OK").putExtra("T0_condition", "Thunderstorm"));
		run(1500);
		assertTrue(weather.getChildAt(0) instanceof ThunderWeather);
		assertTrue(weather.visible);
		// The client's weather is shown for a while (7 s), then the layer fades away.
		run(8000);
		assertFalse(weather.visible);
	}

	@Test
	public void rainFallsWithItsParticles() {
		Application app = RuntimeEnvironment.getApplication();
		// 5 is rain in DefaultLayout.lstWeather.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.setting_key_freeweather), "5").commit();
		LauncherHost.installApps();
		LauncherHost.start();
		run(1000);
		RainWeather rain = (RainWeather) Desktop3DListener.root.getFreeWeather().getChildAt(0);
		WeatherParticleBase particle = (WeatherParticleBase) rain.findView("rainParticle");
		assertTrue(particle.effect.getEmitters().first().getActiveCount() > 0);
	}

	private static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
