/*
 * Holds the view being dragged inside a single DragMoveView wrapper and moves that wrapper by the
 * scroll deltas. Moves and the touch-up are reported to the parent through onCtrlEvent, with the
 * touch point attached as a Vector2 tag. addDragview should run before scrolling so the wrapper
 * holds a view. The layer also remembers the source cell, using -1,-1 for none.
 */
package com.garteTra.launcher.drag;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

public class DragMoveLayer extends ViewGroup3D {
	private DragMoveView dragView = null;
	private View3D view = null;
	
	private int mDragCellX = -1;
	private int mDragCellY = -1;

	public DragMoveLayer(String name) {
		super(name);
		dragView = new DragMoveView("dragView");
		addView(dragView);
	}

	public void addDragview(View3D view) {
		this.view = view;
		// Clears any earlier dragged view so the wrapper holds one child, then copies its bounds.
		// For example, a view at (100,200) puts the wrapper at (100,200) and the child at (0,0)
		// inside it.
		dragView.removeAllViews();
		dragView.itemName = view.name;
		dragView.x = view.x;
		dragView.y = view.y;
		dragView.width = view.width;
		dragView.height = view.height;
		dragView.addView(view);
		view.setPosition(0, 0);
	}

	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		// deltaX is added but deltaY subtracted, so a positive deltaY moves the wrapper down along
		// this layer's y axis.
		dragView.setPosition(dragView.x + deltaX, dragView.y - deltaY);
		Vector2 vector2 = new Vector2(x, y);
		// For event 4 the point is tagged on the layer itself, while onTouchUp tags and sends
		// dragView; the parent reads the point from whichever sender it receives.
		this.setTag(vector2);
		// 4: drag event
		return getViewParent().onCtrlEvent(this, 4);
	}
	
	@Override
	public boolean onTouchUp(float x, float y, int pointer) {
		Log.v("", "DragMoveLayer onTouchUp x is "+x+" y is "+y);
		Vector2 vector2 = new Vector2(x, y);
		dragView.setTag(vector2);
		// 3: touch-up event
		return getViewParent().onCtrlEvent(dragView, 3);
	}

	public View3D getDragview() {
		return view;
	}
	
	public void saveDragCellXY(int cellx,int celly)
	{
		mDragCellX = cellx;
		mDragCellY = celly;
	}
	
	public void resetDragCellXY()
	{
		mDragCellX = -1;
		mDragCellY = -1;
	}
	
	public int getDragCellX()
	{
		return mDragCellX;
	}
	
	public int getDragCellY()
	{
		return mDragCellY;
	}
	
	public boolean isDragCellXY(int x,int y)
	{
		// Both coordinates must match; after resetDragCellXY only (-1,-1) matches.
		if(x == mDragCellX && y == mDragCellY)
			return true;
		else
			return false;
	}
	
	
}
