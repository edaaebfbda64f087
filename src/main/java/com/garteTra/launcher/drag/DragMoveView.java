/*
 * A named 3D group with no behaviour of its own; itemName starts null and holds whatever a caller
 * last set.
 */
package com.garteTra.launcher.drag;

import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

/**
 * The view that follows the finger in drag-move mode. It holds the lifted icon wrapper as child 0
 * and carries its name; DragMoveLayer moves and fills it, DragMoveParent empties it on touch-up.
 */
public class DragMoveView extends ViewGroup3D {
	public String itemName = null;

	public DragMoveView(String name) {
		super(name);
	}
}
