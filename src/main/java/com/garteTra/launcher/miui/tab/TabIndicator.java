/*
 * Draws a stretchable highlight bar under the selected tab and slides it to each newly selected
 * tab. As the selection listener, onLayout receives the target tab's rectangle. It cancels any
 * layout animation still running, then starts a parallel 0.3 s cubic ease-out timeline that moves
 * x to the rectangle's left edge and width to its width, leaving y and height as they are. The
 * timeline carries LAYOUT_ANIM_TAG, so isAnimating and stopAnimating can find it again through the
 * shared tween manager.
 */
package com.garteTra.launcher.miui.tab;

import android.graphics.Rect;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.ParticleManager;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.tween.View3DTweenAccessor;

public class TabIndicator extends View3D implements ExpandableTabView.SelectTabListener {
	public static final int LAYOUT_ANIM_TAG = 1;
	public static final float DURATION = 0.3f;
	private Timeline timeline = null;
	private NinePatch nonius = null;
	
	public TabIndicator(String name) {
		super(name);
		BitmapTexture t = new BitmapTexture(
				ThemeManager.getInstance().getBitmap("theme/pack_source/nonius.9.png"), true);
		// The one-pixel borders on each side keep the edges fixed while the nine-patch centre
		// stretches to whatever width the tweens set.
		nonius = new NinePatch(new TextureRegion(t), 1, 1, 1, 1);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (nonius == null)
			return;
		if (ParticleManager.particleManagerEnable) {
			drawParticle(batch);
		}
		// Position is rounded to whole pixels so the stretched patch does not blur on fractional
		// coordinates.
		int x = Math.round(this.x);
		int y = Math.round(this.y);
		
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		nonius.draw(batch, x, y, width, height);
	}

	@Override
	public void onLayout(Rect rect) {
		if (rect != null) {
			// A running slide is freed first so two timelines never fight over the same x and
			// width when selections change quickly.
			if (isAnimating())
			{
				stopAnimating();
			}
			timeline = Timeline.createParallel();		
			// The tag is what the manager's lookup by tag matches, so it must stay equal to the
			// value passed to getTimelineByTag below.
			timeline.setUserData(LAYOUT_ANIM_TAG);
			// tween type 1: position
			Tween tween = Tween.to(this, 1, DURATION)
					.target(rect.left, y, 0)
					.ease(Cubic.OUT);
			
			timeline.push(tween);	
			
			// tween type 9: size
			tween = Tween.to(this, 9, DURATION)
					.target(rect.width(), height, 0)
					.ease(Cubic.OUT);
			timeline.push(tween);
	
			timeline.start(View3DTweenAccessor.manager);
		}
	}
	
	private boolean isAnimating() {
		// A finished timeline still found by tag counts as not animating.
		BaseTween<?> timeline = View3DTweenAccessor.manager.getTimelineByTag(LAYOUT_ANIM_TAG, this);
		if (timeline != null)
			return !timeline.isFinished();
		return false;
	}

	private void stopAnimating() {
		BaseTween<?> timeline = View3DTweenAccessor.manager.getTimelineByTag(LAYOUT_ANIM_TAG, this);
		if (timeline != null)
		{
			if (timeline.isFinished())
			{
				return;
			}
			timeline.free();
		}
	}
}
