/*
 * Builds a rain scene from two particle emitters and two sets of eight streak views that slide
 * diagonally across the screen. The constructor first converts the layout numbers to scaled
 * coordinates and creates the views. It then starts a parallel "slow" timeline on the first set,
 * plus a 0.7 s do-nothing tween whose completion starts a parallel "fast" timeline on the second
 * set. onEvent restarts each timeline when it completes, so both loop with fresh random X offsets
 * each cycle. disposechild kills the slow timeline and disposes both emitters after the parent's
 * cleanup.
 */
package com.garteTra.launcher.freeweather;

import android.content.Context;
import android.graphics.Point;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Texture;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.tween.View3DTweenAccessor;

public class RainWeather extends WeatherChild {
	private RainParticle rainParticle = null;
	private RainParticle rainParticle2 = null;

	/**
	 * viewRains are added to the scene at load time, while viewOtherRains are only added on the
	 * first fast cycle.
	 */
	private View3D viewRains[] = new View3D[8];
	private View3D viewOtherRains[] = new View3D[8];
	private float viewHeight = 140;
	private float viewWeight = 31;
	/**
	 * Each Point holds a range rather than a position: x is the lowest and y the highest unscaled
	 * start X for that streak index.
	 */
	private Point view0BeginX = new Point(175, 235);
	private Point view1BeginX = new Point(261, 401);
	private Point view2BeginX = new Point(42, 201);
	private Point view3BeginX = new Point(568, 728);
	private Point view4BeginX = new Point(501, 661);
	private Point view5BeginX = new Point(113, 273);
	private Point view6BeginX = new Point(587, 700);
	private Point view7BeginX = new Point(554, 710);
	private Point[] viewBeginX = new Point[] { view0BeginX, view1BeginX, view2BeginX, view3BeginX, view4BeginX,
			view5BeginX, view6BeginX, view7BeginX };
	/**
	 * Unscaled end X per streak index; getBeginXAndEndX adds the same random offset to it as to
	 * the start.
	 */
	private float[] viewEndX = new float[] { 0, 159, 0, 508, 399, 0, 492, 459 };
	/**
	 * Given top-down in a 1280-high layout; loadAlldata rewrites these in place into bottom-up
	 * scaled Y values, so it must run only once.
	 */
	private float[] viewBeginY = new float[] { 142, 361, 440, 832, 258, 8, 30, 506 };
	private float[] viewEndY = new float[] { 1260, 896, 1043, 1267, 793, 872, 566, 1041 };
	private float slowDuration = 0.8f;
	private float fastDuration = 0.5f;
	private Timeline slowTimeline = null, fastTimeline = null;
	private Tween delayTween = null;
	private Texture[] textures = null;

	public RainWeather(FreeWeather freeWeather, String name, Context mcontext) {
		this(freeWeather, name, mcontext, "theme/freeweather/rain/rain_back.png");
	}

	public RainWeather(FreeWeather freeWeather, String name, Context mcontext, String wallpapername) {
		super(freeWeather, name, wallpapername);

		loadAlldata();
		loadRainData();
		startSlowAnim(slowDuration);
		// The target is the view's current position, so the delay tween moves nothing.
		float endX = this.x;
		float endY = this.y;
		// a no-op tween on this view, used only to delay the start of the fast animation
		delayTween = Tween.to(this, 1, 0.7f).ease(Linear.INOUT).target(endX, endY);
		delayTween.start(View3DTweenAccessor.manager).setCallback(this);
	}

	private void startSlowAnim(float duration) {
		if (allTimelines == null) {
			return;
		}
		// A timeline left over from an earlier call is freed before being replaced.
		if (slowTimeline != null) {
			slowTimeline.free();
			slowTimeline = null;
		}
		slowTimeline = Timeline.createParallel();
		int j = 0;
		for (j = 0; j < viewRains.length; j++) {
			float[] xx = getBeginXAndEndX(j);
			float beginY = viewBeginY[j];
			float endX = xx[1];
			float endY = viewEndY[j];
			// Each cycle snaps the streak back to its start with a newly drawn X offset before
			// tweening it to the end.
			viewRains[j].setPosition(xx[0], beginY);
			Tween tween = Tween.to(viewRains[j], 1, duration).ease(Linear.INOUT).target(endX, endY);
			slowTimeline.push(tween);
		}
		allTimelines.add(slowTimeline);
		slowTimeline.start(View3DTweenAccessor.manager).setCallback(this);
	}

	@Override
	public void onEvent(int type, BaseTween source) {
		super.onEvent(type, source);
		if (source == delayTween && type == TweenCallback.COMPLETE) {
			delayTween = null;
			startFastAnim(fastDuration);
		}
		if (source == fastTimeline && type == TweenCallback.COMPLETE) {
			// Completed timelines leave allTimelines before the restart adds the new one, so the
			// list does not grow each loop.
			allTimelines.remove(source);
			fastTimeline = null;
			startFastAnim(fastDuration);
		}
		if (source == slowTimeline && type == TweenCallback.COMPLETE) {
			allTimelines.remove(source);
			slowTimeline = null;
			startSlowAnim(slowDuration);
		}
	}

	private void startFastAnim(float duration) {
		if (allTimelines == null) {
			return;
		}
		if (fastTimeline != null) {
			fastTimeline.free();
			fastTimeline = null;
		}
		fastTimeline = Timeline.createParallel();
		int j = 0;
		for (j = 0; j < viewOtherRains.length; j++) {
			float[] xx = getBeginXAndEndX(j);
			float beginY = viewBeginY[j];
			float endX = xx[1];
			float endY = viewEndY[j];
			viewOtherRains[j].setPosition(xx[0], beginY);
			// Only the first fast cycle finds these views without a parent, so each is added
			// exactly once.
			if (viewOtherRains[j].getParent() == null) {
				addView(viewOtherRains[j]);
			}
			Tween tween = Tween.to(viewOtherRains[j], 1, duration).ease(Linear.INOUT).target(endX, endY);
			fastTimeline.push(tween);
		}
		allTimelines.add(fastTimeline);
		fastTimeline.start(View3DTweenAccessor.manager).setCallback(this);
	}

	private void loadAlldata() {
		for (int i = 0; i < viewBeginY.length; i++) {
			// Flips to bottom-up with the still-unscaled height, e.g. index 0: (1280 - 142 - 140)
			// = 998, times yScale; viewHeight is scaled only after both loops.
			viewBeginY[i] = (1280 - viewBeginY[i] - viewHeight) * FreeWeather.yScale;
		}
		for (int i = 0; i < viewEndY.length; i++) {
			viewEndY[i] = (1280 - viewEndY[i] - viewHeight) * FreeWeather.yScale;
		}
		viewHeight *= FreeWeather.yScale;
		viewWeight *= FreeWeather.xScale;
		Texture texture20long = freeWeather.getTextureByPicName("theme/freeweather/rain/rain20long.png");
		Texture texture20short = freeWeather.getTextureByPicName("theme/freeweather/rain/rain20short.png");
		Texture texture40long = freeWeather.getTextureByPicName("theme/freeweather/rain/rain40long.png");
		Texture texture40short = freeWeather.getTextureByPicName("theme/freeweather/rain/rain40short.png");
		allTextures.add(texture20long);
		allTextures.add(texture20short);
		allTextures.add(texture40long);
		allTextures.add(texture40short);
		// Maps one texture to each streak index; the fast set uses this array in reverse order.
		textures = new Texture[] { texture20long, texture20short, texture40short, texture20short, texture40short,
				texture40long, texture40long, texture20long };
		for (int i = 0; i < viewRains.length; i++) {
			viewRains[i] = new View3D("viewRains_" + i, textures[i]);
			viewRains[i].setSize(viewWeight, viewHeight);
			float beginX = getBeginXAndEndX(i)[0];
			viewRains[i].setPosition(beginX, viewBeginY[i]);
			addView(viewRains[i]);
		}
		for (int i = 0; i < viewOtherRains.length; i++) {
			viewOtherRains[i] = new View3D("viewRains_" + i, textures[viewOtherRains.length - i - 1]);
			viewOtherRains[i].setSize(viewWeight, viewHeight);
			float beginX = getBeginXAndEndX(i)[0];
			viewOtherRains[i].setPosition(beginX, viewBeginY[i]);
		}
	}

	private float[] getBeginXAndEndX(int i) {
		int startX = viewBeginX[i].x;
		int endX = viewBeginX[i].y;
		// One random offset shifts both ends, keeping each streak's slant. For index 1 (range
		// 261..401) with random 0.5, the offset is 70·xScale, begin is 331·xScale and end is (70 +
		// 159)·xScale = 229·xScale.
		float detalX = (float) ((endX - startX) * Math.random()) * FreeWeather.xScale;
		float beginx = startX * FreeWeather.xScale + detalX;
		float endx = detalX + viewEndX[i] * FreeWeather.xScale;
		return new float[] { beginx, endx };
	}

	private void loadRainData() {
		// Both emitters use the same effect file and are placed at the top centre of the screen.
		rainParticle = new RainParticle("rain.p", "rainParticle", UtilsBase.getScreenWidth() / 2,
				UtilsBase.getScreenHeight());
		addView(rainParticle);
		rainParticle2 = new RainParticle("rain.p", "rainParticle2", UtilsBase.getScreenWidth() / 2,
				UtilsBase.getScreenHeight());
		addView(rainParticle2);
	}

	@Override
	public void onWeatherChange(boolean isfirst) {
		super.onWeatherChange(isfirst);
	}

	@Override
	public void disposechild() {
		super.disposechild();
		if (slowTimeline != null) {
			slowTimeline.kill();
			slowTimeline = null;
		}
		if (rainParticle != null) {
			rainParticle.dispose();
			rainParticle = null;
		}
		if (rainParticle2 != null) {
			rainParticle2.dispose();
			rainParticle2 = null;
		}
	}

	/**
	 * Emitter placed at the given point that plays the named effect from the "rain/particle"
	 * folder.
	 */
	private class RainParticle extends WeatherParticleBase {
		public RainParticle(final String particleName, String name, float x, float y) {
			super(name);
			this.setPosition(x, y);
			this.addParticleEffect(particleName, "rain/particle");
		}
	}
}
