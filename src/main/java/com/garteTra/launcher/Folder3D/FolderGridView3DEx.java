/*
 * A folder grid that can clip its drawing to a horizontal band given by mScissorY and
 * mScissorHeight in absolute coordinates. Touches, clicks and hits outside that band are ignored.
 * When bNeedScorll is set, drawing is scissored and drop indexes near the band edges are rejected.
 * A touch up also re-adds the category more-entry view if it has been detached while other
 * children remain.
 */
package com.garteTra.launcher.Folder3D;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;

public class FolderGridView3DEx extends  FolderGridView3D{

	/**
	 * Turns on scissored drawing and edge rejection in getIndex.
	 */
	boolean bNeedScorll = false;
	int mScissorHeight = 0;
	int mScissorY = 0;
	int mMin=0;
	int mMax=0;

	private View3D moreEntryView = null;
	
	public void setMoreEntryView(View3D view){
		moreEntryView = view;
	}
	
	public FolderGridView3DEx(String name) {
		super(name);
	}

	public FolderGridView3DEx(String name, float width, float height,
			int countx, int county) {
		super(name, width, height, countx, county);
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer) {
		if (pointer > 0) {
			return false;
		}
        
		if (ingoreInput(x,y)) {
			return false;
		}
		// A detached more-entry view is put back only when the grid still has children.
		if(moreEntryView!=null && moreEntryView.getParent()==null && children.size()>0)
		{
			addItem(moreEntryView);
		}
		return super.onTouchUp(x, y, pointer);
	}
	
	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
        
		if (ingoreInput(x,y)) {
			return false;
		}
		else{
			return super.onTouchDown(x, y, pointer);
		}
	}
	
	public boolean onClick(float x,float y){
		if (ingoreInput(x,y)) {
			return false;
		}else{
			return super.onClick(x, y);
		}
	}
	
	public boolean onLongClick(float x,float y){
		
		if (ingoreInput(x,y)) {
			return false;
		}else{
			return super.onLongClick(x, y);
		}
		
	}
	public View3D hit(float x,float y){
		if (ingoreInput(x,y)) {
			return null;
		}
		return super.hit(x, y);
	}
	
	public int getIndex(int tx, int ty){
        point.x = tx;
        point.y = ty;
        this.toAbsolute(point);
		// When scrolling is on, positions within a third of an icon of the top or half an icon of
		// the bottom return -1. For example, with a band at 100 and height 600 and icons of size
		// 90, only y between 130 and 655 reach the grid's own index lookup.
		if(bNeedScorll&&
				(point.y<=mScissorY+R3D.app_icon_size/3
				  ||
				 point.y>=mScissorY+mScissorHeight-R3D.app_icon_size/2)
				)
		{
			return -1;
		}
		return super.getIndex(tx, ty);
	}
	
	public void draw(SpriteBatch batch, float parentAlpha){

		if(bNeedScorll){
			// The batch is flushed before and after drawing, so only this grid's sprites are
			// clipped; the scissor is raised by the navigation bar height when the bar is shown.
			batch.flush();
			Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);
			Gdx.gl.glScissor(0,mScissorY + (UtilsBase.isNavbarShow()?UtilsBase.getNavigationBarHeight():0),Utils3D.getScreenWidth(),mScissorHeight);
			super.draw(batch,parentAlpha);
			batch.flush();
			Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);
		}else{
			super.draw(batch,parentAlpha);
		}
	}
	
	private boolean ingoreInput(float x, float y) {
		Vector2 point = new Vector2(x,y);
		this.toAbsolute(point);
		// Both band edges count as inside, so they are not ignored.
		if(point.y<mScissorY || point.y >mScissorY+mScissorHeight){
			return true;
		}
		return false;
	}

}
