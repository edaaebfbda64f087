/*
 * Keeps a list of finger offsets beside the group's children, where offset i belongs to child i.
 * addDragView appends a child and its offset together, and moveDragViews moves child i to the
 * finger plus offset i. removeView drops the offset at the child's index before the child goes, so
 * the two lists stay aligned.
 */
package com.garteTra.launcher.Desktop3D;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

import java.util.ArrayList;

/**
 * Holds the views being dragged, at screen coordinates, and moves them with the finger: each
 * keeps the offset from the finger that it had when the drag began.
 */
public class DragView3D extends ViewGroup3D {
	/**
	 * Grows and shrinks together with children; the index is what ties an offset to its view.
	 */
	private final ArrayList<Vector2> offsets = new ArrayList<Vector2>();

	public DragView3D(String name) {
		super(name);
	}

	/** Takes the view, which already stands at its screen position (x, y). */
	protected void addDragView(View3D view, float fingerX, float fingerY) {
		addView(view);
		offsets.add(new Vector2(view.x - fingerX, view.y - fingerY));
		view.isDragging = true;
	}

	protected void moveDragViews(float fingerX, float fingerY) {
		// Stops at the shorter of the two lists. Example: an offset of (-20, 10) with the finger
		// at (100, 200) puts the child at (80, 210).
		for (int i = 0; i < children.size() && i < offsets.size(); i++) {
			Vector2 offset = offsets.get(i);
			children.get(i).setPosition(fingerX + offset.x, fingerY + offset.y);
		}
	}

	@Override
	public void removeView(View3D view) {
		// The index is read before super.removeView takes the child out of children; read
		// afterwards, it would be -1.
		int index = children.indexOf(view);
		if (index >= 0 && index < offsets.size()) {
			offsets.remove(index);
		}
		view.isDragging = false;
		super.removeView(view);
	}
}
