/*
 * Sun scene built from two textured layers. The large back layer swings back and forth between
 * +targe and -targe in 11 s legs. The smaller layer slides between -100 and +100 scaled X at the
 * same 11 s pace. onEvent runs the ping-pong: when one rotation tween completes, it starts the
 * opposite one and a matching slide, so only one rotation tween field is non-null at a time.
 * pauseTween and resumeTween pass through to whichever rotation tween is live. The four-argument
 * constructor also starts transparent, fades in over 2 s and starts the parent's cloud animation.
 */
package com.garteTra.launcher.freeweather;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Texture;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.tween.View3DTweenAccessor;

public class SunWeather extends WeatherChild {
	private Tween forwardTween = null, reverseTween = null;
	private View3D sunBackView = null, sunView3d2 = null;
	/**
	 * Rotation extent: the forward leg targets +50 and the reverse leg -50.
	 */
	private float targe = 50;

	public SunWeather(FreeWeather freeWeather, String name) {
		super(freeWeather, name, "theme/freeweather/sun/sun_back.png");
		loadSunData();
	}

	/**
	 * The fade-in below runs only for this constructor, which sets alpha to 0 first.
	 */
	public SunWeather(FreeWeather freeWeather, String name, String backPicName, String picPath) {
		super(freeWeather, name, backPicName, picPath);
		this.color.a = 0;
		loadSunData();
		// sun淡入动画
		Tween.to(this, 5, 2f).target(1f).ease(Linear.INOUT).start(View3DTweenAccessor.manager);
		this.startCloudyAnim();
	}

	@Override
	public void onEvent(int type, BaseTween source) {
		super.onEvent(type, source);
		// Ping-pong: the finished tween is killed (the manager frees it) and the opposite rotation
		// started. A slide in the matching direction, also 11 s, is started with it so both stay in step.
		if ((source == forwardTween) && (type == TweenCallback.COMPLETE)) {
			forwardTween.kill();
			forwardTween = null;
			this.reverseTween = Tween.to(sunBackView, 4, 11f).target(targe * (-1f)).ease(Linear.INOUT)
					.start(View3DTweenAccessor.manager).setCallback(this);
			// sun水平位移动画
			Tween.to(sunView3d2, 1, 11f).target(-100 * xScale, 580 * yScale).ease(Linear.INOUT)
					.start(View3DTweenAccessor.manager);
		}
		if ((source == reverseTween) && (type == TweenCallback.COMPLETE)) {
			reverseTween.kill();
			reverseTween = null;
			forwardTween = Tween.to(sunBackView, 4, 11f).target(targe).ease(Linear.INOUT)
					.start(View3DTweenAccessor.manager).setCallback(this);
			Tween.to(sunView3d2, 1, 11f).target(100 * xScale, 580 * yScale).ease(Linear.INOUT)
					.start(View3DTweenAccessor.manager);
		}
	}

	@Override
	public void resumeTween() {
		super.resumeTween();
		if (forwardTween != null) {
			forwardTween.resume();
		}
		if (reverseTween != null) {
			reverseTween.resume();
		}
	}

	@Override
	public void pauseTween() {
		super.pauseTween();
		if (forwardTween != null) {
			forwardTween.pause();
		}
		if (reverseTween != null) {
			reverseTween.pause();
		}
	}

	private void loadSunData() {
		// sun背景
		Texture texture = freeWeather.getTextureByPicName("theme/freeweather/sun/sunback.png");
		allTextures.add(texture);
		sunBackView = new View3D("sun_child", texture);
		// The origin is set to the centre so the rotation pivots around the middle of the 900×900
		// view.
		sunBackView.setSize(900 * xScale, 900 * yScale);
		sunBackView.setPosition(270 * xScale, 830 * yScale);
		sunBackView.setOrigin(sunBackView.getWidth() / 2, sunBackView.getHeight() / 2);
		addView(sunBackView);
		// sun旋转动画
		forwardTween = Tween.to(sunBackView, 4, 11f).target(targe).ease(Linear.INOUT)
				.start(View3DTweenAccessor.manager).setCallback(this);

		// sun水平位移动画
		Texture sunTexture = freeWeather.getTextureByPicName("theme/freeweather/sun/sunback2.png");
		allTextures.add(sunTexture);
		sunView3d2 = new View3D("sunView3d2", sunTexture);
		sunView3d2.setSize(700 * xScale, 700 * yScale);
		// Starts at -100 so the first slide, toward +100, runs alongside the first forward
		// rotation.
		sunView3d2.setPosition(-100 * xScale, 580 * yScale);
		sunView3d2.setOrigin(sunView3d2.getWidth() / 2, sunView3d2.getWidth() / 2);
		addView(sunView3d2);
		Tween.to(sunView3d2, 1, 11f).target(100 * xScale, 580 * yScale).ease(Linear.INOUT)
				.start(View3DTweenAccessor.manager);
	}

	@Override
	public void disposechild() {
		// Fields are nulled after killing so a later event cannot match a killed tween.
		if (forwardTween != null) {
			forwardTween.kill();
			forwardTween = null;
		}
		if (reverseTween != null) {
			reverseTween.kill();
			reverseTween = null;
		}
		// The rotation tweens are killed before the parent's cleanup runs.
		super.disposechild();
	}
}
