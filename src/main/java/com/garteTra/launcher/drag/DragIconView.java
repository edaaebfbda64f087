/*
 * Holds the lifted icon wrappers during drag-move and keeps a boolean grid of the cells they
 * claim, updated as wrappers are added and removed. findEndByPosxy snaps a point to the nearest
 * cell. dealPushIcon uses that cell to find a lifted icon in the way and tweens it to the nearest
 * free cell, also rewriting its ItemInfo. Only one push runs at a time: pushTween stays set while
 * it animates and is cleared by onEvent on completion or by startDragEnd, which snaps the pushed
 * icon into place.
 */
package com.garteTra.launcher.drag;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.tween.View3DTweenAccessor;

/**
 * The layer of lifted icons (IconDrag3D wrappers) over the current page in drag-move mode. It
 * keeps which cells the lifted icons hold ([cellx][celly]), maps a point to its cell and pushes a
 * lifted icon out of the cell the dragged one is over.
 */
public class DragIconView extends ViewGroup3D {
	/**
	 * Indexed [cellx][celly]; true means a lifted icon claims the cell. Sized once from the
	 * workspace cell counts.
	 */
	public boolean[][] mOccupied_drag;
	private final Workspace3D workspace;
	private Tween pushTween = null;
	private IconDrag3D pushed = null;

	public DragIconView(String name, Workspace3D workspace) {
		super(name);
		this.workspace = workspace;
		mOccupied_drag = new boolean[R3D.Workspace_cellCountX][R3D.Workspace_cellCountY];
	}

	private boolean inGrid(int cellx, int celly) {
		// Row bounds come from the first column, so the grid must have at least one column.
		return cellx >= 0 && celly >= 0 && cellx < mOccupied_drag.length && celly < mOccupied_drag[0].length;
	}

	/** A touch on a lifted icon stays in drag-move mode: the page below does not take it. */
	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		// Also true when the hit test lands on something other than this layer itself.
		return super.onTouchDown(x, y, pointer) || hit(x, y) != this;
	}

	public void addDragView(View3D view, int cellx, int celly) {
		addView(view);
		setMoccupid(cellx, celly, view);
	}

	public void removeDragView(View3D view) {
		removeView(view);
		if (view instanceof IconDrag3D) {
			IconDrag3D drag = (IconDrag3D) view;
			// The flag is cleared only if no remaining wrapper still reports the same cell.
			if (inGrid(drag.cellx, drag.celly) && findDragAt(drag.cellx, drag.celly) == null)
				mOccupied_drag[drag.cellx][drag.celly] = false;
		}
	}

	public void removeAllDragViews() {
		removeAllViews();
		resetOccupied();
	}

	public boolean isOccupied_drag(int cellx, int celly) {
		return inGrid(cellx, celly) && mOccupied_drag[cellx][celly];
	}

	public void setMoccupid(int cellx, int celly, View3D view) {
		if (view != null && inGrid(cellx, celly))
			mOccupied_drag[cellx][celly] = true;
	}

	public void resetOccupied() {
		for (boolean[] column : mOccupied_drag)
			java.util.Arrays.fill(column, false);
	}

	private static int cellX(int cellx) {
		return DefaultLayout.viewXByCellx.get(cellx).intValue();
	}

	private static int cellY(int celly) {
		return DefaultLayout.viewYByCelly.get(celly).intValue();
	}

	/** The cell whose icon centre is nearest to (x, y), with that cell's origin. */
	public DragData findEndByPosxy(float x, float y) {
		// Column and row are chosen independently. Example: with iconWidth 80 and column origins 0
		// and 100, the centres are 40 and 140. For x=95 the distances are 55 and 45, so column 1
		// wins. Strict < keeps the lower index on a tie.
		int bestX = 0, bestY = 0;
		float dx = Float.MAX_VALUE, dy = Float.MAX_VALUE;
		for (int i = 0; i < mOccupied_drag.length; i++) {
			float d = Math.abs(x - (cellX(i) + DefaultLayout.iconWidth / 2f));
			if (d < dx) {
				dx = d;
				bestX = i;
			}
		}
		for (int j = 0; j < mOccupied_drag[0].length; j++) {
			float d = Math.abs(y - (cellY(j) + DefaultLayout.iconHeight / 2f));
			if (d < dy) {
				dy = d;
				bestY = j;
			}
		}
		DragData data = new DragData(cellX(bestX), cellY(bestY));
		data.cellx = bestX;
		data.celly = bestY;
		return data;
	}

	private IconDrag3D findDragAt(int cellx, int celly) {
		for (int i = 0; i < getChildCount(); i++) {
			View3D child = getChildAt(i);
			if (child instanceof IconDrag3D && ((IconDrag3D) child).cellx == cellx
					&& ((IconDrag3D) child).celly == celly)
				return (IconDrag3D) child;
		}
		return null;
	}

	/**
	 * While an icon is dragged over a cell held by another lifted icon, that icon moves to the
	 * nearest cell free on the page and among the lifted icons. view is the dragged icon.
	 */
	public void dealPushIcon(float x, float y, View3D view) {
		// A new push waits until the running one has finished.
		if (!isAllstop())
			return;
		DragData target = findEndByPosxy(x, y);
		IconDrag3D occupant = findDragAt(target.cellx, target.celly);
		// Nothing to push if no lifted icon claims the cell, its wrapper is empty, or it wraps the
		// dragged icon itself.
		if (occupant == null || occupant.getChildCount() == 0 || occupant.getChildAt(0) == view)
			return;
		int best[] = null;
		int bestDist = Integer.MAX_VALUE;
		for (int i = 0; i < mOccupied_drag.length; i++) {
			for (int j = 0; j < mOccupied_drag[0].length; j++) {
				// Skips cells claimed by lifted icons, the target cell, and cells occupied on the
				// page.
				if (mOccupied_drag[i][j] || (i == target.cellx && j == target.celly)
						|| Desktop3DListener.root.isOccupied(i, j))
					continue;
				// Manhattan distance. Strict < keeps the first cell scanned, lowest i then lowest
				// j, on ties.
				int dist = Math.abs(i - target.cellx) + Math.abs(j - target.celly);
				if (dist < bestDist) {
					bestDist = dist;
					best = new int[] { i, j };
				}
			}
		}
		if (best == null)
			return;
		// Frees the target cell so the dragged icon can take it.
		mOccupied_drag[target.cellx][target.celly] = false;
		occupant.cellx = occupant.oldcellx = best[0];
		occupant.celly = occupant.oldcelly = best[1];
		// The pushed icon's old and new positions now both point at the new cell on the current
		// page.
		occupant.oldindex = workspace.getPageIndex();
		setMoccupid(best[0], best[1], occupant);
		if (occupant.getChildAt(0) instanceof IconBase3D) {
			ItemInfo info = ((IconBase3D) occupant.getChildAt(0)).getItemInfo();
			info.cellX = best[0];
			info.cellY = best[1];
			info.x = cellX(best[0]);
			info.y = cellY(best[1]);
			info.screen = occupant.oldindex;
		}
		pushed = occupant;
		// The tween runs for 0.2 seconds. This layer is the callback, so onEvent clears the push
		// state when it completes.
		pushTween = Tween.to(occupant, 1, 0.2f).target(cellX(best[0]), cellY(best[1])).ease(Cubic.INOUT)
				.setCallback(this).start(View3DTweenAccessor.manager);
	}

	/** The drag ended: a push still running lands at once. */
	public void startDragEnd() {
		if (pushTween != null) {
			pushTween.kill();
			pushTween = null;
			// The killed tween will not reach its target, so the icon jumps to the cell already
			// recorded for it.
			pushed.setPosition(cellX(pushed.cellx), cellY(pushed.celly));
		}
		pushed = null;
	}

	public boolean isAllstop() {
		return pushTween == null;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		// Only the current push's completion clears the state. All events still reach the
		// superclass.
		if (type == COMPLETE && source == pushTween) {
			pushTween = null;
			pushed = null;
		}
		super.onEvent(type, source);
	}
}
