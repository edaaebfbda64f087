/*
 * Snow scene that fills the screen with falling snow in two particle layers. The first layer
 * starts at construction. The second is created 2.5 s later: the main handler fires a runnable
 * that posts the creation to the launcher's own runnable queue. disposechild first removes the
 * pending handler callback, then recycles any cover bitmaps and disposes both layers. On a weather
 * change, snowbottomView, when it is non-null, is faded in.
 */
package com.garteTra.launcher.freeweather;

import android.graphics.Bitmap;
import android.os.Handler;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.tween.View3DTweenAccessor;

public class SnowWeather extends WeatherChild {
	private ViewGroup3D snowbottomView = null;
	private SnowParticle outsnowParticle = null, outsnowParticle2 = null;

	public SnowWeather(FreeWeather freeWeather, String name) {
		super(freeWeather, name, "theme/freeweather/snow/snow_back.png");
		loadSnowData();
	}

	private void loadSnowData() {
		// Full screen at the origin, so the particle positions below are relative to the whole
		// screen.
		this.setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight());
		this.setPosition(0, 0);
		outsnowParticle = new SnowParticle("snowParticle", "outsnow1.p");
		outsnowParticle.startParticleEffect();
		addView(outsnowParticle);

		Handler mHandler = garteTraLauncher.getInstance().mMainHandler;
		// Delays the second layer by 2500 ms so the two layers do not start in step.
		mHandler.postDelayed(runnable, 2500);
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// add the second snow layer on the render thread
			garteTraLauncher.getInstance().postRunnable(new Runnable() {
				@Override
				public void run() {
					outsnowParticle2 = new SnowParticle("snowParticle", "outsnow2.p");
					outsnowParticle2.startParticleEffect();
					addView(outsnowParticle2);
				}
			});
		}
	};

	@Override
	public void disposechild() {
		// Removed before any other cleanup so a still-pending delayed callback does not create the
		// second layer after disposal.
		garteTraLauncher.getInstance().mMainHandler.removeCallbacks(runnable);
		super.disposechild();
		if (coverSnowBitmap != null) {
			for (int i = 0; i < coverSnowBitmap.length; i++) {
				if (coverSnowBitmap[i] != null) {
					coverSnowBitmap[i].recycle();
					coverSnowBitmap[i] = null;
				}
			}
			coverSnowBitmap = null;
		}
		if (outsnowParticle != null) {
			outsnowParticle.dispose();
			outsnowParticle = null;
		}
		if (outsnowParticle2 != null) {
			outsnowParticle2.dispose();
			outsnowParticle2 = null;
		}
	}

	/**
	 * Four bitmap slots; disposechild recycles whichever are non-null, then drops the array.
	 */
	private Bitmap[] coverSnowBitmap = new Bitmap[4];

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void onWeatherChange(boolean isfirst) {
		startbottomViewAnim();
	}

	private void startbottomViewAnim() {
		// 最下层视图渐变
		if (snowbottomView != null) {
			// Reset to fully transparent so every weather change replays the same 5 s tween toward
			// 1.
			snowbottomView.color.a = 0;
			Tween.to(snowbottomView, 5, 5f).target(1f).ease(Linear.INOUT)
					.start(View3DTweenAccessor.manager);
		}
	}

	private class SnowParticle extends WeatherParticleBase {
		public SnowParticle(String name, String pName) {
			super(name);
			this.addParticleEffect(pName, "snow/particle");
			// The emitter sits at the top centre, and the effect comes from the "snow/particle"
			// folder.
			this.setPosition(UtilsBase.getScreenWidth() / 2, UtilsBase.getScreenHeight());
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);

		}
	}
}
