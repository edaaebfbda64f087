/*
 * Thunder scene: the full rain scene from RainWeather plus a lightning overlay that is hidden at
 * alpha 0. Three seconds after construction, a main-looper runnable starts repeating itself every
 * 5–9 whole seconds. On each run it starts a thread that flashes the overlay, but only when the
 * free weather view is visible and shown and the page container is absent or hidden. disposechild
 * nulls the handler, so the loop stops at its next run instead of rescheduling.
 */
package com.garteTra.launcher.freeweather;

import android.content.Context;
import android.os.Handler;

import aurelienribon.tweenengine.BaseTween;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;

public class ThunderWeather extends RainWeather {
	private View3D lightView1 = null;
	private Context context = null;
	private Handler handler = null;

	public ThunderWeather(FreeWeather freeWeather, String name, Context mcontext) {
		super(freeWeather, name, mcontext, "theme/freeweather/thunder/thunder_back.png");
		this.context = mcontext;
		loadThunderBack();
	}

	private void loadThunderBack() {
		// light闪电
		Texture lightTexture = freeWeather.getTextureByPicName("theme/freeweather/thunder/light.png");
		allTextures.add(lightTexture);
		lightView1 = new View3D("lightView1", lightTexture);
		// Placed against the top of the screen at the texture's own size, starting invisible.
		lightView1.setPosition(0, UtilsBase.getScreenHeight() - lightTexture.getHeight());
		lightView1.color.a = 0f;
		lightView1.setSize(lightTexture.getWidth(), lightTexture.getHeight());
		addView(lightView1);
		handler = new Handler(context.getMainLooper());
		handler.postDelayed(runnable, 3000);
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The long cast truncates: 5 + 5·random lies in [5, 10), so the delay is 5 to 9 s. For
			// example, random 0.73 gives 8.65, which becomes 8 and an 8000 ms wait.
			long delay = (long) (5 + (10 - 5) * Math.random());
			if (handler != null) {
				if ((freeWeather.pageContainer == null || !freeWeather.pageContainer.visible) && freeWeather.visible
						&& freeWeather.isShowFreeweather()) {
					Light1Thread t1 = new Light1Thread();
					t1.start();
				}
				if (handler != null) {
					handler.postDelayed(runnable, delay * 1000);
				}
			}
		}
	};

	private class Light1Thread extends Thread {
		@Override
		public void run() {
			// Six 50 ms steps alternate alpha 1, 0, 1, 0, 1, 0, giving three flashes in about 300
			// ms that end with the light hidden.
			for (int i = 0; i < 6; i++) {
				if (i % 2 == 0) {
					lightView1.color.a = 1f;
				} else {
					lightView1.color.a = 0f;
				}
				try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}
	}

	@Override
	public void disposechild() {
		super.disposechild();
		// The loop stops because the runnable checks handler for null; the already-posted callback
		// still runs once, then ends without rescheduling.
		handler = null;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public void onEvent(int type, BaseTween source) {
		super.onEvent(type, source);
	}
}
