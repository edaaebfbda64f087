/*
 * Hosts one root group in a libGDX AndroidApplication so 3D view tests can run real frames and
 * touches under Robolectric. create builds the root at screen size and routes input to it, render
 * updates tweens and then draws, touch turns root coordinates into a window event, and runFor
 * advances the main looper. The root is assigned only in create, so tests idle after setup before
 * adding views to it.
 */
package com.garteTra.launcher.UI3DEngine;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.tween.View3DTweenAccessor;

/**
 * The tests' host: an activity on the renderer stand-in whose listener does for one root group
 * what the desktop's listener does: touches go through a TouchDispatcher, and each frame updates
 * the tweens and draws the root with a SpriteBatch.
 */
public class EngineHost extends AndroidApplication {
	ViewGroup3D root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useGL20 = true;
		initialize(new ApplicationAdapter() {
			SpriteBatch batch;

			@Override
			public void create() {
				batch = new SpriteBatch();
				root = new ViewGroup3D("root");
				root.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
				Gdx.input.setInputProcessor(new TouchDispatcher(root));
				// Turns off continuous rendering, so frames come on input or on request rather
				// than on every loop.
				Gdx.graphics.setContinuousRendering(false);
			}

			@Override
			public void render() {
				// Tweens advance first so that the draw uses this frame's positions.
				View3DTweenAccessor.manager.update(Gdx.graphics.getDeltaTime());
				batch.begin();
				root.draw(batch, 1);
				batch.end();
			}
		}, config);
	}

	/** A touch at the point of the root (y up), as the window gets it. */
	void touch(int action, float x, float y) {
		View surface = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		int[] at = new int[2];
		surface.getLocationInWindow(at);
		MotionEvent event = MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, at[0] + x,
				at[1] + Gdx.graphics.getHeight() - y, 0);
		dispatchTouchEvent(event);
		event.recycle();
	}

	static void runFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
