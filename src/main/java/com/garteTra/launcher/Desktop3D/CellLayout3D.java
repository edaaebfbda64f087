/*
 * Models one desktop page as a fixed grid whose cell origins are computed into static arrays
 * shared by every page and mirrored into DefaultLayout's lookup lists and maps. Occupancy is never
 * stored; each query scans the children's ItemInfo cells and spans, so vacancy searches, drop
 * tests and addView all depend on those infos being current. placeAt writes the cell and page
 * coordinates back into the item, and onUIChanged recomputes the grid and re-places the children.
 * Drag feedback lives in one dropCell array that markDropCell fills and the clean and leave
 * methods reset.
 */
package com.garteTra.launcher.Desktop3D;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ItemInfo;

/**
 * One desktop page: a grid of R3D.Workspace_cellCountX by Workspace_cellCountY cells between the
 * search bar and the dock. A child's cells are those of its ItemInfo (cellX, cellY, spanX,
 * spanY); the page is as large as the screen, so its coordinates are the screen's.
 */
public class CellLayout3D extends ViewGroup3D implements ISeat {
	/** Left x of each column and bottom y of each row (row 0 is the top one). */
	private static int[] columnX;
	private static int[] rowY;

	private boolean removeEnable = true;
	/**
	 * Set by setCellDropTypeArrayDrop and cleared only by cellCleanDropStatus; it selects how
	 * markDropCell picks a cell.
	 */
	private boolean arrayDrop = false;
	/** The cell a dragged item would land in, or -1 when nothing is dragged over the page. */
	private final int[] dropCell = { -1, -1 };

	public CellLayout3D(String name) {
		super(name);
		setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight());
		setOrigin(width / 2, height / 2);
		// Only the first page computes the grid; later pages reuse the static arrays until
		// onUIChanged recomputes them.
		if (columnX == null) {
			computeCells();
		}
	}

	/**
	 * Spreads the cells evenly: columns over the width, rows between the dock with the page
	 * indicator and the search bar (or the status bar). The cell size and origins also go to
	 * DefaultLayout for the drag-move tray.
	 */
	private static void computeCells() {
		int countX = R3D.Workspace_cellCountX, countY = R3D.Workspace_cellCountY;
		int cellW = R3D.workspace_cell_width, cellH = R3D.workspace_cell_height;
		int screenW = UtilsBase.getScreenWidth(), screenH = UtilsBase.getScreenHeight();
		// y grows upward here (rows are laid out downward from top), so the top edge is the screen
		// height minus the status bar.
		float top = screenH - UtilsBase.getStatusBarHeight();
		if (DefaultLayout.switch_enable_qsbbar_common_page) {
			// With the search bar enabled, the top moves down to below the bar whenever that is
			// lower.
			top = Math.min(top, screenH - R3D.searchbar_top_padding - R3D.search_bar_height);
		}
		float bottom = R3D.hot_obj_height + PageIndicator3D.getIndicatorHeight();
		// Leftover space is split into one equal gap per cell, with half a gap at each edge, and a
		// crowded grid gets gap 0. Width 720 with 4 cells of 160 leaves 80, so the gap is 20 and
		// the columns start at 10, 190, 370 and 550.
		float gapX = Math.max(0, (screenW - countX * cellW) / (float) countX);
		float gapY = Math.max(0, (top - bottom - countY * cellH) / (float) countY);
		columnX = new int[countX];
		rowY = new int[countY];
		DefaultLayout.iconWidth = cellW;
		DefaultLayout.iconHeight = cellH;
		// The lookups are cleared before refilling so a recomputation leaves no stale entries.
		DefaultLayout.viewXByCellx.clear();
		DefaultLayout.viewYByCelly.clear();
		DefaultLayout.viewCellxByX.clear();
		DefaultLayout.viewCellyByY.clear();
		for (int i = 0; i < countX; i++) {
			columnX[i] = (int) (gapX / 2 + i * (cellW + gapX));
			DefaultLayout.viewXByCellx.add(columnX[i]);
			DefaultLayout.viewCellxByX.put(columnX[i], i);
		}
		for (int j = 0; j < countY; j++) {
			// rowY is each row's bottom: row 0 starts half a gap below top and is one cell high.
			// With top 1200, cell height 200 and gap 40, row 0 is at 980 and row 1 at 740.
			rowY[j] = (int) (top - gapY / 2 - cellH - j * (cellH + gapY));
			DefaultLayout.viewYByCelly.add(rowY[j]);
			DefaultLayout.viewCellyByY.put(rowY[j], j);
		}
	}

	private static boolean inGrid(int x, int y, int spanX, int spanY) {
		// The whole area must fit, so x + spanX may equal the column count but not exceed it.
		return x >= 0 && y >= 0 && x + spanX <= R3D.Workspace_cellCountX
				&& y + spanY <= R3D.Workspace_cellCountY;
	}

	/** Where a view of the given cells sits: its box's left x and bottom y. */
	public void cellToPoint(View3D view, int cellX, int cellY, Vector2 out) {
		// cellX and cellY index the arrays directly, so they must lie in the grid.
		int spanX = drapGetSpanX(view), spanY = drapGetSpanY(view);
		// A wide box runs from the first column's left to the last column's left plus one cell
		// width; a span that would run past the last column falls back to a single cell width.
		float boxW = columnX.length > cellX + spanX - 1 && spanX > 1
				? columnX[cellX + spanX - 1] - columnX[cellX] + R3D.workspace_cell_width
				: R3D.workspace_cell_width;
		out.x = columnX[cellX] + (boxW - view.width) / 2;
		// Single-row views align their top with the cell's top, while taller ones sit on the
		// bottom of the span's lowest row.
		out.y = rowY[cellY + spanY - 1] + (spanY > 1 ? 0 : R3D.workspace_cell_height - view.height);
	}

	private static ItemInfo infoOf(View3D view) {
		// Only IconBase3D children carry an item, so other children never occupy cells.
		return view instanceof IconBase3D ? ((IconBase3D) view).getItemInfo() : null;
	}

	// ---- occupancy, from the children's items

	/** The child covering the cell, or null. */
	public View3D getViewInCell(int x, int y) {
		for (int i = 0; i < children.size(); i++) {
			View3D child = children.get(i);
			ItemInfo info = infoOf(child);
			// Spans below 1 count as 1, so an item with span 0 still covers its own cell; the
			// first matching child wins.
			if (info != null && x >= info.cellX && x < info.cellX + Math.max(1, info.spanX)
					&& y >= info.cellY && y < info.cellY + Math.max(1, info.spanY)) {
				return child;
			}
		}
		return null;
	}

	/** True when any cell of the area is taken. */
	public boolean getViewInCell(int x, int y, int spanX, int spanY) {
		// Cells outside the grid simply report as free, which is why cellTestDropSucess also
		// checks inGrid.
		for (int i = x; i < x + spanX; i++) {
			for (int j = y; j < y + spanY; j++) {
				if (getViewInCell(i, j) != null) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isOccupied(int x, int y) {
		return getViewInCell(x, y) != null;
	}

	/** True when the area lies in the grid and is free. */
	public boolean cellTestDropSucess(int x, int y, int spanX, int spanY) {
		return inGrid(x, y, spanX, spanY) && !getViewInCell(x, y, spanX, spanY);
	}

	public boolean isCellLayoutEmpty() {
		for (int i = 0; i < children.size(); i++) {
			// Children without an item do not make the page non-empty.
			if (infoOf(children.get(i)) != null) {
				return false;
			}
		}
		return true;
	}

	/** In drag-move mode: whether an icon picked up from this page is held. */
	public boolean cellLayoutHasDragIcon() {
		Root3D root = Desktop3DListener.root;
		if (root == null || root.dragMoveList.isEmpty()) {
			return false;
		}
		Workspace3D workspace = root.getWorkspace();
		// The page's index among workspace pages minus the leading special pages gives the screen
		// number that items store; only items with container -100 on that screen count.
		int page = workspace.getIndexOfPage(this) - workspace.getSpecialPagesNumFirst();
		for (ItemInfo info : root.dragMoveList.keySet()) {
			if (info.container == -100 && info.screen == page) {
				return true;
			}
		}
		return false;
	}

	public int drapGetSpanX(View3D view) {
		ItemInfo info = infoOf(view);
		return info == null ? 1 : Math.max(1, info.spanX);
	}

	public int drapGetSpanY(View3D view) {
		ItemInfo info = infoOf(view);
		return info == null ? 1 : Math.max(1, info.spanY);
	}

	// ---- vacancies

	private boolean findVacant(int[] out, int spanX, int spanY, int from) {
		int countX = R3D.Workspace_cellCountX;
		// Cells are scanned in row-major order starting at from, and a start past the last cell
		// finds nothing. With 4 columns, n = 6 is x 2, y 1.
		for (int n = Math.max(0, from); n < countX * R3D.Workspace_cellCountY; n++) {
			int x = n % countX, y = n / countX;
			if (cellTestDropSucess(x, y, spanX, spanY)) {
				out[0] = x;
				out[1] = y;
				return true;
			}
		}
		return false;
	}

	/** The first free cell, row by row from the top left. */
	public boolean getVacantCellFirst(int[] out) {
		return findVacant(out, 1, 1, 0);
	}

	/** The first free area for the view's span. */
	public boolean getVacantCell(int[] out, View3D view) {
		return findVacant(out, drapGetSpanX(view), drapGetSpanY(view), 0);
	}

	/**
	 * The first free area after the last taken cell, so new items follow the existing ones. The
	 * page arguments are those of the caller's search and do not change the result.
	 */
	public boolean getVacantCellLast(int[] out, int spanX, int spanY, int curPage, int page) {
		int countX = R3D.Workspace_cellCountX;
		int last = -1;
		// Free holes before the last taken cell are never used, and a full tail gives false even
		// when earlier cells are free. With cells 0 to 5 taken on a 4-column page, the search
		// starts at x 2, y 1.
		for (int n = 0; n < countX * R3D.Workspace_cellCountY; n++) {
			if (isOccupied(n % countX, n / countX)) {
				last = n;
			}
		}
		return findVacant(out, spanX, spanY, last + 1);
	}

	/**
	 * The free area nearest to the point (page coordinates); {-1, -1} when the page is full.
	 */
	public int[] findNearestVacantArea(int x, int y, int spanX, int spanY, int[] result) {
		if (result == null) {
			result = new int[2];
		}
		result[0] = result[1] = -1;
		float best = Float.MAX_VALUE;
		for (int i = 0; i < R3D.Workspace_cellCountX; i++) {
			for (int j = 0; j < R3D.Workspace_cellCountY; j++) {
				if (!cellTestDropSucess(i, j, spanX, spanY)) {
					continue;
				}
				// Distance is measured to the centre of the area's top-left cell, not of the whole
				// area; on ties the first candidate found, column by column, is kept.
				float dx = columnX[i] + R3D.workspace_cell_width / 2f - x;
				float dy = rowY[j] + R3D.workspace_cell_height / 2f - y;
				if (dx * dx + dy * dy < best) {
					best = dx * dx + dy * dy;
					result[0] = i;
					result[1] = j;
				}
			}
		}
		return result;
	}

	// ---- adding

	/**
	 * Puts the view at the cell when its area is free; the item takes the cell and the page
	 * coordinates.
	 */
	public boolean addView(View3D view, int cellX, int cellY) {
		int spanX = drapGetSpanX(view), spanY = drapGetSpanY(view);
		// A view already on this page is removed first so its own cells do not block the new spot;
		// if the spot is still taken, the view stays removed and false is returned.
		if (view.getParent() == this) {
			removeView(view);
		}
		if (!cellTestDropSucess(cellX, cellY, spanX, spanY)) {
			return false;
		}
		placeAt(view, cellX, cellY);
		addView(view);
		return true;
	}

	/** Puts the view at the first free area for its span. */
	public boolean addToList(View3D view) {
		int[] cell = new int[2];
		if (!getVacantCell(cell, view)) {
			return false;
		}
		return addView(view, cell[0], cell[1]);
	}

	private void placeAt(View3D view, int cellX, int cellY) {
		cellToPoint(view, cellX, cellY, point);
		view.setPosition(point.x, point.y);
		ItemInfo info = infoOf(view);
		if (info != null) {
			// Both the cell and its temporary copy are set, and x, y get the page position
			// truncated to whole pixels.
			info.cellX = info.cellTempX = cellX;
			info.cellY = info.cellTempY = cellY;
			info.x = (int) point.x;
			info.y = (int) point.y;
		}
	}

	// ---- drop feedback

	/** Remembers the free cell nearest to a dragged item, for the drop that may follow. */
	public int[] markDropCell(float x, float y, int spanX, int spanY) {
		// The returned array is the page's own dropCell, so callers see its later changes.
		if (arrayDrop) {
			if (!findVacant(dropCell, spanX, spanY, 0)) {
				// In array mode the first free area in row order is chosen, wherever the finger
				// is, and -1, -1 means none.
				dropCell[0] = dropCell[1] = -1;
			}
		} else {
			findNearestVacantArea((int) x, (int) y, spanX, spanY, dropCell);
		}
		return dropCell;
	}

	/** The next drop fills the free cells in order instead of taking the one nearest the finger. */
	public void setCellDropTypeArrayDrop() {
		arrayDrop = true;
	}

	public void cellCleanDropStatus() {
		// Unlike onDropLeave, this also ends array mode.
		dropCell[0] = dropCell[1] = -1;
		arrayDrop = false;
	}

	public void onDropLeave() {
		dropCell[0] = dropCell[1] = -1;
	}

	/** Icons here are not pushed aside by a dragged one, so no push animation ever runs. */
	public boolean isPushAnim() {
		return false;
	}

	/** A dropped view settles with a short bounce from a smaller size. */
	public void onDropAnimateByBack(View3D view) {
		view.setOrigin(view.width / 2, view.height / 2);
		// The view is shrunk to 0.8 around its centre first, so the tween has a smaller size to
		// grow back from.
		view.setScale(0.8f, 0.8f);
		view.startTween(3, Cubic.OUT, 0.3f, 1f, 1f, 0);
	}

	/** The unlock effect: every item grows into place together. */
	public void StartEffectByUnlock(Timeline timeline) {
		for (int i = 0; i < children.size(); i++) {
			View3D child = children.get(i);
			child.setOrigin(child.width / 2, child.height / 2);
			// Tween.from starts each child at the given values and animates to its current ones;
			// whether children move together or one after another depends on whether the caller's
			// timeline is a parallel or a sequence.
			timeline.push(Tween.from(child, 3, 0.5f).target(0.3f, 0.3f).ease(Cubic.OUT));
		}
	}

	/** An edit-mode page that must stay (the reserved last one) is not removable. */
	public void setRemoveEnable(boolean enable) {
		removeEnable = enable;
	}

	/** The screen's layout changed (search bar shown or hidden): cells are placed anew. */
	public void onUIChanged() {
		// Children whose stored cells no longer fit the recomputed grid are left where they were.
		computeCells();
		for (int i = 0; i < children.size(); i++) {
			View3D child = children.get(i);
			ItemInfo info = infoOf(child);
			if (info != null && inGrid(info.cellX, info.cellY, drapGetSpanX(child), drapGetSpanY(child))) {
				placeAt(child, info.cellX, info.cellY);
			}
		}
	}

	@Override
	public void onThemeChanged() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).onThemeChanged();
		}
	}

	@Override
	public ViewGroup3D getSeat() {
		// Null until the root exists.
		return Desktop3DListener.root == null ? null : Desktop3DListener.root.getHostSeat();
	}

	/**
	 * The folder icons' questions about dropping and drawing order are answered here; everything
	 * else (drag starts, opening and closing folders) goes up to the workspace.
	 */
	@Override
	public boolean onCtrlEvent(View3D sender, int msg) {
		// The listed folder messages are consumed here and never reach the workspace.
		if (sender instanceof FolderIcon3D) {
			switch (msg) {
			case FolderIcon3D.MSG_BRING_TO_FRONT:
				sender.bringToFront();
				return true;
			case FolderIcon3D.MSG_CAN_DROP:
			case FolderIcon3D.MSG_STOP_MOVE_TASK:
			case FolderIcon3D.MSG_SET_DROP_AFTER_MOVING:
			case FolderIcon3D.MSG_FOLDER_HIGHLIGHT:
			case FolderIcon3D.MSG_RELEASE_HIGHLIGHT_VIEW:
				return true;
			}
		}
		// All other messages go up to the parent; with no parent they are reported as not handled.
		return viewParent != null && viewParent.onCtrlEvent(sender, msg);
	}
}
