/*
 * Wraps an icon while it is dragged, copying its screen, cell and position from its ItemInfo when
 * it is an IconBase3D. Once its first child has been scaled to at least the drag scale, it draws
 * the sureRegion texture near its top-right corner. Click and long click are turned into cancel
 * and long-click messages for the parent view, and scroll returns false.
 */
package com.garteTra.launcher.drag;

import android.util.Log;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ItemInfo;

public class IconDrag3D extends IconDragParent {
	private Texture sureRegion = null;
	private float sureRegionWidth = 0;
	private float sureRegionHeigth = 0;
	public ItemInfo info = null;
	public int index = -1;
	
	public float iconx = -1;
	public float icony = -1;
	
	public int cellx = -1;
	public int celly = -1;
	
	/**
	 * sureRegion must be non-null, since its size is read here; the drawn size is the texture size
	 * times DragMoveParent.xScale times 1.1.
	 */
	public IconDrag3D(View3D dragIcon,Texture sureRegion){
		super(dragIcon.name);
		transform = true;
		this.sureRegion = sureRegion; 
		sureRegionWidth = sureRegion.getWidth()*DragMoveParent.xScale*DragUtil.iconDragScale;
		sureRegionHeigth = sureRegion.getHeight()*DragMoveParent.xScale*DragUtil.iconDragScale;
		if(dragIcon instanceof IconBase3D){
			index = ((IconBase3D)dragIcon).getItemInfo().screen;
			cellx = ((IconBase3D)dragIcon).getItemInfo().cellX;
			celly = ((IconBase3D)dragIcon).getItemInfo().cellY;
			iconx = ((IconBase3D)dragIcon).getItemInfo().x;
			icony = ((IconBase3D)dragIcon).getItemInfo().y;
			info = keyInfo = ((IconBase3D)dragIcon).getItemInfo();
		}
	}
	
	@Override
	public ItemInfo getItemInfo() {
		return info;
	}

	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY){
		return false;
	}
	
	@Override
	public boolean onTouchDown(float x, float y, int pointer){
		return super.onTouchDown(x, y, pointer);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		if(sureRegion != null && getChildCount()>0 && getChildAt(0) != null 
				&& getChildAt(0).getScaleX()>=DragUtil.iconDragScale){
			// The region is centered on a point inset from the right edge by icon_paddingLeft and
			// from the top edge by icon_paddingTop, using width and height minus half the region's
			// size.
			float regionx = x + (width-DefaultLayout.icon_paddingLeft-sureRegionWidth/2);
			float regiony = y + (height-DefaultLayout.icon_paddingTop-sureRegionHeigth/2);
			
			batch.draw(sureRegion, regionx, regiony,sureRegionWidth,sureRegionHeigth);
		}	
	}
	@Override
	public boolean onClick(float x, float y){
		Log.v("", "IconDrag3D onClick");
		return getViewParent().onCtrlEvent(this, DragUtil.MSG_ICONGRAG_CANCEL);
	}
	
	public boolean onDoubleClick(float x, float y){
		Log.v("", "IconDrag3D onDoubleClick");
		return false;
	}
	
	@Override
	public boolean onLongClick(float x, float y){
		return getViewParent().onCtrlEvent(this, DragUtil.MSG_ICONGRAG_LONGCLICK);
	}
	/**
	 * Drops the texture and info references; the texture itself is not disposed here.
	 */
	public void Mydispose(){
		sureRegion = null;
		info = null;
	}
	
}
