/*
 * Declares the callbacks a drop target receives during a drag (hovering, leaving and the final
 * drop), each with the dragged list and the finger's screen position.
 */
package com.garteTra.launcher.Desktop3D;

import com.garteTra.launcher.UI3DEngine.View3D;

import java.util.ArrayList;

/**
 * A view that dragged views can be dropped on. The drag layer passes absolute (screen) coordinates
 * of the finger.
 */
public interface DropTarget3D {
	/**
	 * @return true when the target took the views (or handled the drop itself)
	 */
	public boolean onDrop(ArrayList<View3D> list, float x, float y);

	public boolean onDropOver(ArrayList<View3D> list, float x, float y);

	public void onDragLeave(ArrayList<View3D> list, float x, float y);
}
