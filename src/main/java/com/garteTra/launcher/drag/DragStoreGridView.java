/*
 * Grid that places children by column only. x comes from index % mCountX and every child shares
 * one y, vertically centred in a cell. addItem inserts a child and relays out from index 0. When
 * animation_flag is set, the moves run as one parallel tween timeline with this grid as callback;
 * otherwise positions are set at once. The getPos/getView helpers give callers target positions
 * without moving anything.
 */
package com.garteTra.launcher.drag;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;

import com.garteTra.launcher.Desktop3D.GridView3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.tween.View3DTweenAccessor;

public class DragStoreGridView extends GridView3D {

	private float mPosx;
	private float mPosy;
	public DragStoreGridView(String name, float width, float height,
			int countx, int county) {
		super(name, width, height, countx, county);
	}

	@Override
	public void addItem(View3D child, int index) {
		addViewAt(index, child);
		layout(0);
	}
	
	protected void layout(int start) {
		if (mCountX == 0 || mCountY == 0) {
			return;
		}
		// Cell sizes are truncated to int. For example, width 400 with side paddings of 20 and
		// mCountX 4 gives 90.
		mCellWidth = (int)((width - mPaddingLeft - mPaddingRight)
				/ mCountX);
		mCellHeight = (int)((height - mPaddingTop - mPaddingBottom)
				/ mCountY);
		mGapX = 0;
		mGapY = 0;
		if (getChildCount() > 0) {
			View3D cur_view = getChildAt(0);
			// The leftover space in a cell, based on the first child's width, is shared among the
			// gaps. With a cell of 90, a child width of 60 and 4 columns the gap is 10, so column
			// 3 sits at 3*100+20=320. The mCountX > 1 guard avoids dividing by zero.
			if (mCountX > 1)
				mGapX = (int)((mCellWidth - cur_view.width)
						/ (mCountX - 1));
			mGapY = (int)((mCellHeight - cur_view.height)
					/ (mCountY));
		}
		
		// position children from start, animated in one parallel timeline if enabled
		int size = getChildCount();
		if(animation_flag){
			// A running timeline is stopped first so two sets of tweens don't drive the same views
			// at once.
			stopAnimation();
			animation_line = Timeline.createParallel();
		}
		for(int i = start; i < size; i++){
			View3D cur_view = getChildAt(i);
			// The child held in mFocus keeps its current position.
			if(cur_view != mFocus){
				getPos(i, cur_view);
				if(animation_flag){
					// Each child tweens to its target over 0.5 s with a cubic ease-out, all
					// started together.
					animation_line.push(Tween.to(cur_view, 1, 0.5f).target(mPosx, mPosy).ease(Cubic.OUT));
				}
				else
					cur_view.setPosition(mPosx, mPosy);
			}
		}
		if(animation_flag){
			animation_line.start(View3DTweenAccessor.manager).setCallback(this);
		}
	}

	private void getPos(int index, View3D view) {
		mPosx = index % mCountX * (mCellWidth + mGapX) + mPaddingLeft;
		// Centres the view in one cell height. With mPaddingBottom 10, a cell of 100 and a view of
		// 80, y is 20.
		mPosy = mPaddingBottom + (mCellHeight - view.height)/2.0f;
	}
	
	public float getPosX(int index)
	{
		float posx = index % mCountX * (mCellWidth + mGapX) + mPaddingLeft;
		return posx;
	}
	
	/**
	 * Returns the y position computed by the last layout.
	 */
	public float getPosY(int index)
	{
		// The index is ignored; this is the y left by the last getPos call during layout.
		return mPosy;
	}
	
	public float getViewPosx(View3D view,int index)
	{
		// Local variables shadow the fields, so the gap is based on the given view's width rather
		// than the first child's, and layout state is not changed.
		int mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight)/ mCountX);
		int mGapX = (int) ((mCellWidth - view.width)/ (mCountX - 1));
		float mPosx1 = index % mCountX * (mCellWidth + mGapX) + mPaddingLeft;
		return mPosx1;
	}
	
	public float getViewPosy(View3D view)
	{
		int mCellHeight = (int) ((height - mPaddingTop - mPaddingBottom)/ mCountY);
		float mPosy1 = mPaddingBottom + (mCellHeight - view.height)/2.0f;
		return mPosy1;
	}
	
}
