/*
 * Runs one weather scene. It holds an optional full-screen background wallpaper and, when a child
 * path is given, three cloud views that drift leftwards in a looping parallel timeline. The
 * wallpaper is not a child view: the owner draws it through drawBefore and fades it with the show
 * and hide methods, while draw renders only the children. Loaded textures go into allTextures, and
 * tweens and timelines go into allTweens and allTimelines, so that pauseTween, resumeTween and
 * disposechild can act on them together.
 */
package com.garteTra.launcher.freeweather;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.util.ArrayList;
import java.util.List;

public class WeatherChild extends ViewGroup3D{
	
	protected FreeWeather freeWeather=null;
	public List<Texture> allTextures = null;
	public float xScale = 1f;
	public float yScale = 1f;
	
	private Timeline startLine = null;
	private Timeline hideLine = null;
	
	public List<Tween>allTweens = null;
	public List<Timeline>allTimelines = null;
	
	private View3D backView3d = null;
	/**
	 * Alpha the wallpaper reaches when shown; showAllView and both fade methods use it instead of
	 * full opacity.
	 */
	private float backView3dAlpha = 0.8f;

	public WeatherChild(FreeWeather freeWeather,String name,String wallpaperName) {
		super(name);
		this.freeWeather = freeWeather;
		xScale = FreeWeather.xScale;
		yScale = FreeWeather.yScale;
		allTextures = new ArrayList<Texture>();
		allTweens = new ArrayList<Tween>();
		allTimelines = new ArrayList<Timeline>();
		
		if (wallpaperName != null) {
			Texture backTexture = freeWeather.getTextureByPicName(wallpaperName);
			allTextures.add(backTexture);
			backView3d = new View3D("backView3d"+wallpaperName, backTexture);
			// Starts fully transparent, so the wallpaper stays hidden until showAllView or
			// startShowAnim raises its alpha.
			backView3d.color.a = 0;
			backView3d.setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight()+UtilsBase.getStatusBarHeight());
		}
	}
	
	public WeatherChild(FreeWeather freeWeather,String name,String wallpaperName,String childPath) {
		this(freeWeather,name,wallpaperName);
		if (childPath != null) {
			// childPath is joined straight to each file name, so it needs its trailing separator;
			// with a null path no cloud views or timeline are made and both start methods do
			// nothing.
			loadCloudydata(childPath);
		}
	}
	
	/**
	 * The arrays below are indexed in step with viewName; their values are reference-layout
	 * positions, multiplied by xScale or yScale when used.
	 */
	private Float[]startx = {700f,1000f,830f};		//背景图第1到3动画开始位置
	private Float[]viewy = {769f,465f,48f};		//背景图的y
	private Float[]endx = {-10f,-30f,-20f};			//背景图第1到3动画结束位置
	
	private Float[]viewwidth = {1104f,1104f,1200f};	//图一、图二同宽，图三宽一些
	
	private Float[]endheight = {558f,558f,541f};	//图一、图二同高，图三矮一些
	
	private String[]viewName = {"back1.png","back2.png","back3.png"};
	
    private Timeline timeline = null;
    //动画时间设置
	private Float[]duration = {6f,7f,6.5f};
	private void loadCloudydata(String childPath)
	{
		timeline = Timeline.createParallel();
		for (int i = 0; i < viewName.length; i++) {
			Texture texture = freeWeather.getTextureByPicName(childPath+viewName[i]);
			allTextures.add(texture);
			View3D view = new View3D("cloudychild_"+i, texture);		
			view.setSize(texture.getWidth(), texture.getHeight());		
			view.setPosition(startx[i]*xScale, viewy[i]*yScale);
			addView(view);
			// Each cloud moves to endx minus its own width, so its right edge stops at endx, while
			// y stays at viewy; e.g. at xScale 1 a 1104-wide texture goes from 700 to -10-1104 =
			// -1114.
			Tween tween = Tween.to(view, 1, duration[i]).target(endx[i]* xScale-view.getWidth(), viewy[i]*yScale).ease(Linear.INOUT);
			timeline.push(tween);
		}
	}
	
	public void startCloudyAnim()
	{
		if (timeline != null) {
			// A repeat count of -1 loops the timeline with no delay between rounds; recording it
			// lets pause, resume and dispose reach it.
			timeline.repeat(-1, 0f).start(View3DTweenAccessor.manager);
			allTimelines.add(timeline);
		}
	}
	
	public void startTimeLineAlways(){
		if (timeline != null) {
			timeline.repeat(-1, 0f).start(View3DTweenAccessor.manager);
			allTimelines.add(timeline);
		}
	}
	
	public void onWeatherChange(boolean isfirst){}
	
	public void removeOldData(boolean isNextPage)
	{
	}
	
	public void disposechild(){
		backView3d = null;
		for (int i = 0; i < allTextures.size(); i++) {
			Texture texture = allTextures.get(i);
			texture.dispose();
			texture = null;
		}
		if (startLine != null) {
			startLine.kill();
			startLine = null;
		}
		if (hideLine != null) {
			hideLine.kill();
			hideLine = null;
		}
		
		allTextures.clear();
		allTextures = null;
		if (allTweens != null) {
			for (int i = 0; i < allTweens.size(); i++) {
				Tween tween = allTweens.get(i);
				tween.free();
				tween = null;
			}
			allTweens.clear();
			allTweens = null;
		}
		if (allTimelines != null) {
			for (int i = 0; i < allTimelines.size(); i++) {
				Timeline timeline = allTimelines.get(i);
				timeline.kill();
				timeline = null;
			}
			allTimelines.clear();
			allTimelines = null;
		}
	}
	
    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha)
    {
        super.draw(spriteBatch, parentAlpha);
    }
	
    public void OnResume()
    {
    }
    
    public void OnPause()
    {
    }
    
    /**
     * The wallpaper is never added through addView, so the owner must call this before draw to
     * paint it beneath the children.
     */
    public void drawBefore(SpriteBatch spriteBatch, float parentAlpha){
    	if (backView3d != null) {
			backView3d.draw(spriteBatch, parentAlpha);
		}
    }
    
	public void showAllView()
	{
		if (backView3d != null) {
			backView3d.color.a = backView3dAlpha;
		}
	}
	
	public void startShowAnim(float duration)
	{
		if (backView3d != null) {
			// Alpha is reset to 0 first, so the fade always runs from transparent up to
			// backView3dAlpha; this tween is not put in allTweens, so pauseTween does not reach
			// it.
			backView3d.color.a = 0;
			Tween tween = Tween.to(backView3d, 5, duration).target(backView3dAlpha).ease(Linear.INOUT);
			tween.start(View3DTweenAccessor.manager);
		}
	}
	
	public void startHideAnim(float duration)
	{
		if (backView3d != null) {
			backView3d.color.a = backView3dAlpha;
			Tween tween = Tween.to(backView3d, 5, duration).target(0).ease(Linear.INOUT);
			tween.start(View3DTweenAccessor.manager);
		}
	}
	
	/**
	 * Builds the same fade-out as startHideAnim without starting it or resetting alpha; returns
	 * null when there is no wallpaper, so callers must check.
	 */
	public Tween gethideAllViewTween(float duration)
	{
		Tween tween = null;
		if (backView3d != null) {
			tween = Tween.to(backView3d, 5, duration).target(0).ease(Linear.INOUT);
		}
		return tween;
	}
	
    public void hideAllView()
    {	
    	if (backView3d != null) {
			backView3d.color.a = 0;
		}
    }
	
	public void pauseTween()
	{
		// These null checks cover the state after disposechild, which sets both lists to null.
		if (allTweens != null) {
			for (int i = 0; i < allTweens.size(); i++) {
				Tween tween = allTweens.get(i);
				tween.pause();
			}
		}
		if (allTimelines != null) {
			for (int i = 0; i < allTimelines.size(); i++) {
				Timeline timeline = allTimelines.get(i);
				timeline.pause();
			}
		}
	}
	
	public void resumeTween()
	{
		if (allTweens != null) {
			for (int i = 0; i < allTweens.size(); i++) {
				Tween tween = allTweens.get(i);
				tween.resume();
			}
		}
		if (allTimelines != null) {
			for (int i = 0; i < allTimelines.size(); i++) {
				Timeline timeline = allTimelines.get(i);
				timeline.resume();
			}
		}
	}
}
