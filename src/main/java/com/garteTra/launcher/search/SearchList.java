/*
 * Shows search results as a vertically scrollable column inside a clipping grid view, with a web
 * item at y 0 and the non-empty app, contact and sms groups stacked above it. refreshResultView
 * rebuilds the column and stores its resting y, which onTouchUp, fling and getIsOntouchUpTween use
 * as the lower end of the valid range [resting y, 0]. Drags move the grid directly, a fling is
 * decayed one step per drawn frame, and lifting the finger tweens the grid back into range over
 * half a second. The owner must set searchBar before any touch-up.
 */
package com.garteTra.launcher.search;

import android.util.Log;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.tween.View3DTweenAccessor;

public class SearchList extends ViewGroup3D {
	private static String TAG = "SearchList";
	private SearchListGridView3D mSearchResultGridView;
	public SearchBar searchBar;
	public boolean isScrolling = false;
	public SearchItemGroup appItemGroup =  null;
	public SearchItemGroup contactItemGroup = null;
	public SearchItemGroup smsItemGroup = null;
	public SearchItemWeb WebItemGroup = null;
	
	/**
	 * Resting y of the grid, list height minus content height; negative when the content is taller
	 * than the list, e.g. 1000 and 1200 give -200.
	 */
	private float mSearchResultGridViewY = 0;
	
	private boolean isFling = false;
	private float flingVelocityY = 0;
	private float currentY = 0;
	
	public SearchList(String name, float sw, float sh) {
		super(name);
		width = sw; 
		height = sh;
		originX = width/2;
		originY = height/2;
		mSearchResultGridView = new SearchListGridView3D("search_list_grid",sw ,sh);
		addView(mSearchResultGridView);
		addAllItemGroup();
	}
	
    @Override 
    public boolean handleActionWhenTouchLeave(){
    	return super.handleActionWhenTouchLeave();
    }

	private void addAllItemGroup() {	
		appItemGroup = new SearchItemGroup("appItemGroup", width, 0, R.string.seacrh_app_text);
		contactItemGroup = new SearchItemGroup("contactItemGroup", width, 0, R.string.seacrh_contact_text);
		smsItemGroup = new SearchItemGroup("smsItemGroup", width, 0, R.string.seacrh_sms_text);
		// The three groups start at height 0 and grow when filled; the web item's height is 280
		// times yScale, so 280 with a scale of 1.
		WebItemGroup = new SearchItemWeb("WebItemGroup", width, 110*SearchUtil.yScale*2+60*SearchUtil.yScale, this);
	}
	
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(isFling)
		{
			done_mSearchResultGridView_velocityY();
		}
	}
	
	public boolean isOnFocus = false;
	private float lastX;
	private float lastY;
	public boolean onLongClick(float x, float y) {
		isScrolling = false;
		return super.onLongClick(x, y);
	}
	
	public boolean onTouchDown(float x, float y, int pointer) {
		Log.v(TAG,"onTouchDown");
    	requestFocus();
		lastX = x;
		lastY = y;
		isScrolling = false;
		isOnFocus = true;
		addTouchedView();
		return super.onTouchDown(x, y, pointer);
	}

	public void toOriginalPosition() {
		Log.v(TAG,"toOriginalPosition");
    	Timeline tweenLine = Timeline.createParallel();
    	// When the grid's top has dropped below the list's top it is tweened up until the tops
    	// align; when it sits above 0 it is tweened down to 0.
    	if (mSearchResultGridView.y < 0 && mSearchResultGridView.y + mSearchResultGridView.height < height) {
    		tweenLine.push(Tween.to(mSearchResultGridView, 1, 0.50f)
    				.target(mSearchResultGridView.x,height - mSearchResultGridView.height).ease(Cubic.OUT));
    		tweenLine.start(View3DTweenAccessor.manager);
    	}else 	if (mSearchResultGridView.y > 0) {
    		tweenLine.push(Tween.to(mSearchResultGridView, 1, 0.50f)
    				.target(mSearchResultGridView.x,0).ease(Cubic.OUT));
    		tweenLine.start(View3DTweenAccessor.manager);
    	}	
	}
	
	public boolean onTouchUp(float x, float y, int pointer) {
		releaseFocus();
		searchBar.hideInputKeyboard();
		isScrolling = false;
		isOnFocus = false;
		// With taller content the grid only snaps back once it has left [resting y, 0], to
		// whichever end it passed; content that fits is always returned to the resting y.
		if(mSearchResultGridViewY < 0)
		{
			if(mSearchResultGridView.y > 0)
				Tween.to(mSearchResultGridView, 1, 0.50f).target(mSearchResultGridView.x,0).ease(Cubic.OUT).start(View3DTweenAccessor.manager);
			else if(mSearchResultGridView.y < mSearchResultGridViewY )
				Tween.to(mSearchResultGridView, 1, 0.50f).target(mSearchResultGridView.x,mSearchResultGridViewY ).ease(Cubic.OUT).start(View3DTweenAccessor.manager);
		}else
		    Tween.to(mSearchResultGridView, 1, 0.50f).target(mSearchResultGridView.x,mSearchResultGridViewY ).ease(Cubic.OUT).start(View3DTweenAccessor.manager);
		releaseFocus();
		return super.onTouchUp(x, y, pointer);
	}

	public void refreshResultView() {

		hide();
		mSearchResultGridView.addView(WebItemGroup);
		WebItemGroup.setPosition(0,0);	
		float sumHeight = 0;
		sumHeight += WebItemGroup.height;
		if (appItemGroup.searchItems.size() > 0) {
			appItemGroup.addNewView();
			sumHeight += appItemGroup.height;
			mSearchResultGridView.addView(appItemGroup);
		} 
		if (contactItemGroup.searchItems.size() > 0) {
			contactItemGroup.addNewView();
			sumHeight += contactItemGroup.height;
			mSearchResultGridView.addView(contactItemGroup);
		}
		if (smsItemGroup.searchItems.size() > 0) {
			smsItemGroup.addNewView();
			sumHeight += smsItemGroup.height;
			mSearchResultGridView.addView(smsItemGroup);
		} 
		// Groups are stacked upward in the order sms, contact, app, each placed on the summed
		// heights of those below it.
		smsItemGroup.y = 0+ WebItemGroup.height;
		contactItemGroup.y = 0+ WebItemGroup.height + smsItemGroup.height;
		appItemGroup.y = 0+ WebItemGroup.height + smsItemGroup.height + contactItemGroup.height;
		mSearchResultGridView.height = sumHeight;
		// Setting y to list height minus content height aligns the grid's top with the list's top;
		// content of 1200 in a list of 1000 gives -200, content of 600 gives 400.
		mSearchResultGridViewY = height - sumHeight;
		mSearchResultGridView.y = mSearchResultGridViewY;
		show();
	}
	public void clearList() {
		mSearchResultGridView.x = 0;
		mSearchResultGridView.y = 0;
		// Group heights are zeroed and their item lists cleared before removeAllViews detaches
		// them, so the next refresh starts from empty groups.
		for(int i = 0;i < mSearchResultGridView.getChildCount();i++){
			View3D view = mSearchResultGridView.getChildAt(i);
			if(view instanceof SearchItemGroup){
				view.height = 0;
				SearchItemGroup itemGroup = (SearchItemGroup)view;
				itemGroup.clearList();
			}
		}
		mSearchResultGridView.removeAllViews();
	}

	
	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		if(color.a == 1f && this.visible){
			isScrolling = true;
			// The angle uses the whole distance since touch-down rather than this event's delta; a
			// tempDeltaX of 0 gives an angle of 90.
			float tempDeltaX = Math.abs(x-lastX);
			float tempDeltaY = Math.abs(y-lastY);
			if(tempDeltaY == 0)
				return false;
			float angle =(float) ((float) Math.atan(tempDeltaY/tempDeltaX) * (180/Math.PI));
			// Mostly vertical drags move the grid by 65 percent of the finger movement, so a drag
			// of 100 moves it 65.
			if(angle > 45){
				mSearchResultGridView.y += (-deltaY)*0.65f;
				return true;
			}else 
			if(mSearchResultGridView.y < 0 && mSearchResultGridView.y + mSearchResultGridView.height < height){
	    		return true;
	    	}else if(mSearchResultGridView.y > 0) {
	    		return true;
	    	}else {
	    		releaseFocus();
	    		return false;
	    	}
		}else
			return false;
	}
	
	public boolean onTouchDragged(float x, float y, int pointer) {
		return super.onTouchDragged(x, y, pointer);
	}
	
	public boolean fling(float velocityX, float velocityY) {
		boolean isOntouchUpTween = getIsOntouchUpTween();
		// A fling is skipped when onTouchUp would tween the grid, so the two do not run together;
		// the velocity is divided by 15 and truncated, so 1000 becomes 66.
		if(!isOntouchUpTween){
			flingVelocityY = (int)(velocityY/15f);
			currentY = mSearchResultGridView.y;
			isFling = true;
		}
		isScrolling = true;
		return true;
	}
	
	private boolean getIsOntouchUpTween(){
		if(mSearchResultGridViewY < 0)
		{
			if(mSearchResultGridView.y > 0)
				return true;
			else if(mSearchResultGridView.y < mSearchResultGridViewY )
				return true;
			else
				return false;
		}else
		   return true;
	}
	/**
	 * Each frame the velocity moves 5 toward zero and is subtracted from currentY, which is
	 * clamped to [resting y, 0]; the frame where it reaches or crosses zero ends the fling without
	 * applying its position. Starting at 66 the steps run 61, 56 down to 1, moving the grid 403 in
	 * all.
	 */
	private void done_mSearchResultGridView_velocityY() {
		if (flingVelocityY != 0) {
			if (flingVelocityY < 0) {
				flingVelocityY += 5f;
				if (flingVelocityY >= 0) {
					isFling = false;
				}
			} else {
				flingVelocityY -= 5f;
				if (flingVelocityY <= 0) {
					isFling = false;
				}
			}
			currentY -= flingVelocityY;
			if (currentY <= mSearchResultGridViewY) {
				currentY = mSearchResultGridViewY;
			} else if (currentY >= 0) {
				currentY = 0;
			}
			if(isFling)
				mSearchResultGridView.y = currentY;
		} else {
			isFling = false;
		}
		Gdx.graphics.requestRendering();
	}
	
	/**
	 * The clip height is truncated to whole pixels and given to both the grid and the web item.
	 */
	public void setScissor(float scissor){
		mSearchResultGridView.ScissorY = (int)scissor;
		WebItemGroup.ScissorY = (int)scissor;
	}
}
