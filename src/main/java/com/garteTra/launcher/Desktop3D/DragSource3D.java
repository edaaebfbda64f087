/*
 * Declares the two calls a drag source answers: handing over the views to drag, and learning which
 * target the drop reached and whether it succeeded.
 */
package com.garteTra.launcher.Desktop3D;

import com.garteTra.launcher.UI3DEngine.View3D;

import java.util.ArrayList;

/**
 * Where a drag starts. It hands the views to drag and is told how the drop ended, so it can take
 * the views back when nothing accepted them.
 */
public interface DragSource3D {
	public void onDropCompleted(View3D target, boolean success);

	public ArrayList<View3D> getDragList();
}
