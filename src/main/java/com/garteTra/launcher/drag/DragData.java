package com.garteTra.launcher.drag;

/*
 * Extra data carried along with a dragged object.
 */
public class DragData {
	// cell the dragged item came from
	public int cellx;
	public int celly;
	// drag position
	public float x;
	public float y;
	
	/**
	 * cellx and celly are not set here and stay 0 until assigned.
	 */
	public DragData(float x, float y){
		this.x = x;
		this.y = y;
	}
}
