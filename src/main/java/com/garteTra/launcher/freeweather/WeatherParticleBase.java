/*
 * Shows one libGDX particle effect as a launcher view. addParticleEffect loads the effect and its
 * images from the theme folder, scales its emitters to the screen and builds a pool from it.
 * startParticleEffect then starts the effect. setPosition keeps the coordinates in fields, so an
 * effect loaded later is placed where the view already is. draw advances the effect by the frame
 * delta only while the launcher runs and the free weather view is visible.
 */
package com.garteTra.launcher.freeweather;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.garteTraLauncher;

/**
 * 天气特效的基类
 */
public class WeatherParticleBase extends View3D{
	
	protected ParticleEffect effect = null;
	private float potionx = 0;
	private float potiony = 0;
	 protected Texture texture=null;
	protected ParticleEffectPool effectPool=null;

	public WeatherParticleBase(String name) {
		super(name);
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		potionx = x;
		potiony = y;
		if (effect != null) {
			effect.setPosition(x, y);
		}
	}
	
	/**
	 * 从效果路径取得效果
	 * @param effectName 效果的名字
	 * @param picpath    他所使用的pic的路径
	 */
	public void addParticleEffect(String effectName,String picpath){
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("theme/freeweather/"+ picpath +"/"+effectName), 
				Gdx.files.internal("theme/freeweather/"+ picpath ));
        // Scaling comes before the pool is built, since the pool is made from this effect (initial
        // capacity 5, at most 100).
        matchParticle(effect);
        effectPool=new ParticleEffectPool(effect, 5, 100);
	}
	
	public void startParticleEffect(){
		if (effect != null) {
			effect.start();
		}
	}
	
	private void matchParticle(ParticleEffect particlecomp) {
		if (particlecomp == null) {
			return;
		} 
		particlecomp.setPosition(potionx, potiony);
		// 按屏幕缩放比例调整发射范围、寿命和粒子数量
		for (int i = 0; i < particlecomp.getEmitters().size; i++) {
			ParticleEmitter other= particlecomp.getEmitters().get(i);
			float XLowMin = other.getXOffsetValue().getLowMin()
					* FreeWeather.xScale;
			float XLowMax = other.getXOffsetValue().getLowMax()
					* FreeWeather.xScale;
			float YLowMin = particlecomp.getEmitters().get(i).getYOffsetValue()
					.getLowMin()
					* FreeWeather.yScale;
			float YLowMax = particlecomp.getEmitters().get(i).getYOffsetValue()
					.getLowMax()
					* FreeWeather.yScale;
			other.getXOffsetValue().setLow(XLowMin, XLowMax*2);  //为了宽才设置
			other.getLife().setHighMin(
					(other.getLife().getHighMin()) * FreeWeather.xScale);
			other.getLife().setHighMax(
					(other.getLife().getHighMax()) * FreeWeather.xScale);
			other.getLife().setLowMin(
					(other.getLife().getLowMin()) * FreeWeather.xScale);
			other.getLife().setLowMin(
					(other.getLife().getLowMin()) * FreeWeather.xScale);
			// The int cast truncates counts: e.g. a max of 200 at xScale 0.75 gives 150, and a min
			// of 3 at 0.5 gives 1.
			other.setMaxParticleCount((int)(other.getMaxParticleCount() * FreeWeather.xScale));
			other.setMinParticleCount((int)(other.getMinParticleCount() * FreeWeather.xScale));
			// texture ends up holding the last emitter's texture.
			texture = other.getSprite().getTexture();
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}
	
	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		if(garteTraLauncher.getInstance().d3dListener != null && garteTraLauncher.getInstance().d3dListener.mPaused)return;
		// Returning early also skips requestRendering, so no frames are requested while the
		// launcher is paused or the weather view is missing or transparent.
		if (Desktop3DListener.root.getFreeWeather() == null||!(Desktop3DListener.root.getFreeWeather().color.a > 0))
			return;
		int oldDs = spriteBatch.getBlendDstFunc();
		int oldSs = spriteBatch.getBlendSrcFunc();
		// The batch's previous blend functions, saved above, are restored after drawing, so views
		// drawn later keep their own blending.
		spriteBatch.setBlendFunction(770, 771);
		float deltaTime = Gdx.graphics.getDeltaTime();
		if (effect != null) {		
			effect.draw(spriteBatch, deltaTime);
		}
		// Asks for another frame, so the particles keep moving even when rendering is not
		// continuous.
		Gdx.graphics.requestRendering();
		spriteBatch.setBlendFunction(oldSs, oldDs);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (effect != null) {
			effect.dispose();
			effect = null;
		}
	}
}
