/*
 * Wraps one HotGridView3D row and lets its items be dragged out of it. A long press focuses an
 * item in the grid, the grid answers with MSG_VIEW_OUTREGION_DRAG through onCtrlEvent, and
 * startDrag lifts the view out and hands it to the root's drag. dragList and dragFromIndex carry
 * the drag until onDropCompleted, which puts a refused item back and saves the grid's order.
 */
package com.garteTra.launcher.HotSeat3D;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragSource3D;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

import java.util.ArrayList;

/**
 * The dock row: one HotGridView3D of R3D.hotseat_dockbar_icon_number slots. A long press lifts
 * the item under the finger out of the row and drags it; a drop that nothing takes puts it back
 * in its slot. The row's slot order is saved as the items' screen (container -101).
 */
public class HotDockGroup extends ViewGroup3D implements DragSource3D {
	protected final HotGridView3D grid;
	/**
	 * Holds at most the one view being dragged; the root reads it through getDragList.
	 */
	private final ArrayList<View3D> dragList = new ArrayList<View3D>();
	/**
	 * The slot the dragged view had, read by putBack; it is -1 until the first drag.
	 */
	private int dragFromIndex = -1;

	public HotDockGroup(String name, float width, float height) {
		super(name);
		setSize(width, height);
		grid = new HotGridView3D(name + "Grid", width, height,
				Math.max(1, R3D.hotseat_dockbar_icon_number), 1);
		grid.setPosition(0, 0);
		addView(grid);
	}

	public HotGridView3D getShortcutGridview() {
		return grid;
	}

	public int getShortcutCount() {
		return grid.getChildCount();
	}

	/** Binds a loaded item into the row, in the order items are bound. */
	public void bindItem(View3D view) {
		grid.initItem(view);
	}

	public void removeItem(View3D view) {
		grid.removeUselessView(view);
	}

	/** The grid picks the item under the finger and reports MSG_VIEW_OUTREGION_DRAG for it. */
	@Override
	public boolean onLongClick(float x, float y) {
		// Touch coordinates are shifted into the grid's own space before it picks the item.
		if (grid.focusItem(x - grid.x, y - grid.y) && grid.getFocusView() != null) {
			return true;
		}
		return super.onLongClick(x, y);
	}

	@Override
	public boolean onCtrlEvent(View3D sender, int msg) {
		if (sender == grid) {
			switch (msg) {
			case HotGridView3D.MSG_VIEW_OUTREGION_DRAG:
				return startDrag(grid.getFocusView());
			case HotGridView3D.MSG_ADD_DRAGLAYER:
				// The grid's tag is added as a drop target only when it is one and the root
				// exists.
				if (grid.getTag() instanceof DropTarget3D && Desktop3DListener.root != null) {
					Desktop3DListener.root.addDropTarget((DropTarget3D) grid.getTag());
				}
				return true;
			case HotGridView3D.MSG_MODE_UNINSTALL:
				grid.setMode(0);
				FolderIcon3D.setMode(0);
				return true;
			default:
				return false;
			}
		}
		// These folder messages stop here; every other message goes up to the parent, and goes
		// unhandled when there is none.
		if (sender instanceof FolderIcon3D) {
			switch (msg) {
			case FolderIcon3D.MSG_FOLDER_HIGHLIGHT:
			case FolderIcon3D.MSG_RELEASE_HIGHLIGHT_VIEW:
			case FolderIcon3D.MSG_CAN_DROP:
			case FolderIcon3D.MSG_STOP_MOVE_TASK:
			case FolderIcon3D.MSG_SET_DROP_AFTER_MOVING:
				return true;
			}
		}
		return viewParent != null && viewParent.onCtrlEvent(sender, msg);
	}

	private boolean startDrag(View3D view) {
		if (!(view instanceof IconBase3D) || Desktop3DListener.root == null) {
			return false;
		}
		Vector2 p = new Vector2();
		// Absolute coordinates are taken while the view is still in the grid, so after removal it
		// is set to the same place on screen.
		view.toAbsoluteCoords(p);
		// The index is read before the removal changes it.
		dragFromIndex = view.getIndexInParent();
		grid.removeUselessView(view);
		view.setPosition(p.x, p.y);
		dragList.clear();
		dragList.add(view);
		SendMsgToAndroid.vibrator(R3D.vibrator_duration);
		if (Desktop3DListener.root.startDrag(this, dragList)) {
			return true;
		}
		// When the root refuses the drag, the view goes straight back and the list is emptied.
		putBack(view);
		dragList.clear();
		return false;
	}

	@Override
	public ArrayList<View3D> getDragList() {
		return dragList;
	}

	/** The rest of the row is saved in its new order; a failed drop comes back to its slot. */
	@Override
	public void onDropCompleted(View3D target, boolean success) {
		if (!success) {
			for (View3D view : dragList) {
				putBack(view);
			}
		}
		dragList.clear();
		// The grid is saved after every drag, whether the item came back or went elsewhere.
		grid.saveDB();
	}

	private void putBack(View3D view) {
		Vector2 slot = new Vector2();
		// The index is clamped to the current child count: an item from slot 3 of a row now
		// holding 2 goes to slot 2. The point used is offset by 1 from the slot's position.
		grid.getPos(Math.max(0, Math.min(dragFromIndex, grid.getChildCount())), slot);
		if (DefaultLayout.hotseat_hide_title) {
			// The title is cut off again, matching how dock items look when hotseat titles are
			// hidden.
			HotSeat3D.toDockLook(view);
		}
		grid.addItemInRealGridView(view, slot.x + 1, slot.y + 1);
	}
}
