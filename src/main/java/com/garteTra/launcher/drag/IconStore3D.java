/*
 * Wrapper that holds an icon inside the store grid, reporting a click as MSG_ICONGRAG_STORE_CLICK
 * and a long click as MSG_ICONGRAG_LONGCLICK to its parent view.
 */
package com.garteTra.launcher.drag;

import android.util.Log;

public class IconStore3D extends IconDragParent  {

	public IconStore3D(String name) {
		super(name);
		transform = true;
	}
		
	@Override
	public boolean onClick(float x, float y) {
		Log.v("","IconStore3D name onClick is "+name +" x is "+x+" y is"+y);
		
		return getViewParent().onCtrlEvent(this, DragUtil.MSG_ICONGRAG_STORE_CLICK);
	}

	@Override
	public boolean onLongClick(float x, float y) {
		Log.v("","IconStore3D name onLongClick is "+name +" x is "+x+" y is"+y);
		return getViewParent().onCtrlEvent(this,DragUtil.MSG_ICONGRAG_LONGCLICK);
	}
	
}
