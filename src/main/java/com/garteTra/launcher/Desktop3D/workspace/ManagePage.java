/*
 * Manages the cell pages of a 3D desktop workspace: it finds pages, adds and removes pages, and
 * finds vacant cells where icons, folders and widgets can be placed. Screen numbers in ItemInfo
 * count normal pages only, so methods add workspace.getSpecialPagesNumFirst() to get a page list
 * index and subtract it again when they write a screen back. Placement steps down through
 * fallbacks, from the stored cell to other vacancies and pages, and finally to addNewPage(). The
 * class shares the mBindFailedItems retry queue, the mTargetCell scratch array and two tracked
 * pages, mNewPageForDrag and mLastPageForEdit, across its methods. removeNewPageForDrag later
 * reconciles the two tracked pages, and successful placements are saved through
 * Root3D.addOrMoveDB.
 */
package com.garteTra.launcher.Desktop3D.workspace;

import android.content.Intent;

import aurelienribon.tweenengine.Timeline;

import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.DefaultLayout.FolderList;
import com.garteTra.launcher.DefaultLayout.ShortcutItem;
import com.garteTra.launcher.Desktop3D.ApkConfig;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Folder3D.FolderMIUI3D;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.Widget3D.Widget3D;
import com.garteTra.launcher.Widget3D.Widget3DManager;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.camera.CameraManager;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.desktop.DrawDynamicIcon;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no page list of its own; every query and change goes through the Workspace3D passed to the
 * constructor.
 */
public class ManagePage implements Workspace3D.IManagePage {

	private Workspace3D workspace;

	public ManagePage(Workspace3D workspace) {
		this.workspace = workspace;
	}

	@Override
	public CellLayout3D getCelllayout(ItemInfo info) {
		// Adds the number of leading special pages to the screen to get the page list index, so
		// with one special page first, screen 2 maps to index 3. There is no bounds check, and the
		// cast needs a cell page at that index.
		return (CellLayout3D) workspace.getPageList()
				.get(info.screen + workspace.getSpecialPagesNumFirst());
	}

	/** The cell page at a page list index, or null for a function page or an index out of range. */
	public CellLayout3D getCelllayout(int pageIndex) {
		if (pageIndex < 0 || pageIndex >= workspace.getPageNum()) {
			return null;
		}
		View3D view = workspace.getPageList().get(pageIndex);
		return view instanceof CellLayout3D ? (CellLayout3D) view : null;
	}

	/**
	 * @return the current cell page, null if can't find.
	 */
	public CellLayout3D getCurrentCellLayout() {
		// Returns null when there are no children at all.
		int count = workspace.getChildCount();
		View3D v = null;
		int curPageIndex = workspace.getPageIndex();
		if (count <= 0) {
			return null;
		}
		// A page index past the child count falls back to the first page after the leading special
		// pages, and only if that page is a cell page.
		if (curPageIndex >= count) {
			int tempIndex = workspace.getSpecialPagesNumFirst();
			if (workspace.getChildAt(tempIndex) instanceof CellLayout3D) {
				return (CellLayout3D) workspace.getChildAt(tempIndex);
			} else {
				return null;
			}
		}
		v = workspace.getChildAt(curPageIndex);

		if (v instanceof CellLayout3D) {
			return (CellLayout3D) v;
		} else {
			// When the current page is not a cell page, this returns the first cell page from
			// index 0, which can differ from the page on screen.
			for (int i = 0; i < count; i++) {
				v = workspace.getChildAt(i);
				if (v instanceof CellLayout3D) {
					return (CellLayout3D) v;
				}
			}
		}

		return null;
	}

	/**
	 * add new page
	 * 
	 * @return the new page added.
	 */
	public CellLayout3D addNewPage() {
		// A page supplied by addNewPageExternal is returned as is, without the indicator, theme DB
		// or current page updates below.
		CellLayout3D cell = workspace.addNewPageExternal();
		if (cell != null) {// page added externally
			return cell;
		}
		int curIndex = workspace.getPageIndex();
		int pagesNum = workspace.getPageNum();
		cell = new CellLayout3D("celllayout");

		// 新增的页放在最后一个普通页之后,通过发消息的方式通知launcher
		int addIndex = workspace.getNormalPageNum()
				+ workspace.getSpecialPagesNumFirst();
		workspace.addPage(addIndex, cell);
		SendMsgToAndroid.sendAddWorkspaceCellMsg(addIndex);
		// Saves the new normal page count so the screen count survives a restart.
		ThemeManager.getInstance().getThemeDB()
				.SaveScreenCount(workspace.getNormalPageNum());
		// In edit mode the new page takes the edit scale, background and pivot so it matches the
		// pages already shrunk.
		if (Workspace3D.isEditMode()) {
			setEditModeOrigY(cell);
			workspace.setTag(Desktop3DListener.root.findView("lastView"));
		}

		pagesNum = workspace.getPageNum();
		garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator()
				.setPageNum(pagesNum);
		int newPageIndex = workspace.getIndexOfPage(cell);
		// The new page goes after the last normal page, which can be before the current page when
		// the current page is a trailing special page. For example, with current index 4 and the
		// page inserted at 3, the index becomes 5, so the same page stays on screen.
		if (newPageIndex <= curIndex) {
			curIndex++;
		}
		garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator()
				.setCurrentPage(curIndex);
		workspace.setCurrentPage(curIndex);
		return cell;
	}

	/**
	 * Takes a page list index, not a screen. It is true only for an in-range cell page that the
	 * workspace does not mark as a function page.
	 */
	public boolean isNormalPage(int pageIndex) {
		if (pageIndex >= 0 && pageIndex < workspace.getPageList().size()
				&& workspace.getPageList().get(pageIndex) instanceof CellLayout3D) {
			if (!workspace.isFunctionPage(pageIndex)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * find last page vacant cell
	 */
	public void findLastPageEmptyCellInfo(final int[] ret) {
		// ret needs at least three slots. It receives the screen relative to normal pages, then
		// the cell x and cell y.
		final int[] vacant = new int[2];
		boolean findEmptyCell = false;
		int pagesNum = workspace.getPageNum();
		int curPageIndex = workspace.getPageIndex();
		int page_index = 0;
		{
			{
				// With this option on, the search starts at page 0 and takes the first vacancy
				// found with getVacantCellFirst.
				if (DefaultLayout.install_app_at_first_empty_cell) {
					// find first empty cell.
					for (page_index = 0; page_index <= workspace
							.getChildCount() - 1; page_index++) {
						View3D view3D = workspace
								.getChildAt(page_index);
						if (isNormalPage(page_index)) {
							CellLayout3D group = (CellLayout3D) view3D;
							findEmptyCell = group.getVacantCellFirst(vacant);
							if (findEmptyCell == true) {
								break;
							}
						}
					}

				}
				if (findEmptyCell == false) {
					// find the last non-empty page
					int pageIndex = workspace.getChildCount() - 1;
					for (; pageIndex >= 0; pageIndex--) {
						View3D view3D = workspace
								.getChildAt(pageIndex);
						if (isNormalPage(pageIndex)) {
							if (!((CellLayout3D) view3D).isCellLayoutEmpty()
									|| (DefaultLayout.dragMoveFuction
											&& DefaultLayout.isDragMoveModel && (curPageIndex == pageIndex && ((CellLayout3D) view3D)
												.cellLayoutHasDragIcon()))) {
								break;
							}
						}
					}
					// No normal page has content, so the forward search starts from page 0.
					if (pageIndex == -1) {
						pageIndex = 0;
					}

					// find empty cell starting from that page
					for (page_index = pageIndex; page_index < workspace
							.getChildCount(); page_index++) {
						View3D view3D = workspace
								.getChildAt(page_index);
						if (isNormalPage(page_index)) {
							CellLayout3D group = (CellLayout3D) view3D;
							findEmptyCell = group.getVacantCellLast(vacant, 1,
									1, curPageIndex, page_index);
							if (findEmptyCell == true) {
								break;
							}
						}
					}

				}
			}
		}
		// No vacancy anywhere: a page is added and the item goes to the bottom-left cell of the
		// last normal page; with 4 rows that is (0, 3).
		if (findEmptyCell == false) {
			addNewPage();
			pagesNum = workspace.getPageNum();
			for (int pageIndex = pagesNum - 1; pageIndex >= 0; pageIndex--) {
				if (isNormalPage(pageIndex)) {
					ret[0] = pageIndex - workspace.getSpecialPagesNumFirst();
					vacant[0] = 0;
					vacant[1] = R3D.Workspace_cellCountY - 1;
					break;
				}
			}

		} else {
			ret[0] = page_index - workspace.getSpecialPagesNumFirst();
		}

		ret[1] = vacant[0];
		ret[2] = vacant[1];
	}

	/**
	 * Checks only the last normal page, and returns the same three values in ret as
	 * findLastPageEmptyCellInfo.
	 */
	public boolean getLastPageEmptyCellInfo(final int[] ret) {
		final int[] vacant = new int[2];
		boolean blnVancant = false;
		int pagesNum = workspace.getPageNum();
		int mediaPages = workspace.getMediaPageNum();

		// Assumes the media pages sit at the end of the list: with 7 pages and 2 media pages, the
		// last normal page is index 4.
		int lastNormalPageIndex = pagesNum - mediaPages - 1;

		if (lastNormalPageIndex >= 0) {
			View3D view3D = workspace.getChildAt(lastNormalPageIndex);
			if (isNormalPage(lastNormalPageIndex)) {
				CellLayout3D group = (CellLayout3D) view3D;
				blnVancant = group.getVacantCellFirst(vacant);
				if (blnVancant) {
					ret[0] = lastNormalPageIndex
							- workspace.getSpecialPagesNumFirst();
					ret[1] = vacant[0];
					ret[2] = vacant[1];
					return true;
				}
			}
		}
		{
			// Without a vacancy there, a page is always added and its bottom-left cell is
			// reported. The result is false only if no normal page can be found afterwards.
			addNewPage();
			pagesNum = workspace.getPageNum();
			for (int pageIndex = pagesNum - 1 - workspace.getMediaPageNum(); pageIndex >= 0; pageIndex--) {
				if (isNormalPage(pageIndex)) {
					ret[0] = pageIndex - workspace.getSpecialPagesNumFirst();
					ret[1] = 0;
					ret[2] = R3D.Workspace_cellCountY - 1;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Pivots the page at its horizontal centre and one cell height above the screen bottom, so the
	 * edit-mode scale shrinks it toward that point.
	 */
	public void setEditModeOrigY(CellLayout3D newCell) {
		newCell.setScale(Root3D.scaleWorkspaceEditW,
				Root3D.scaleWorkspaceEditH);
		newCell.setBackgroud(Workspace3D.cellLayoutBg);
		newCell.setOrigin(newCell.width / 2, UtilsBase.getScreenHeight()
				- R3D.workspace_cell_height);
	}

	/**
	 * Outside normal mode the page gets the edit background and the given pivot y; in normal mode
	 * the background is cleared and the pivot is the workspace's vertical centre.
	 */
	public void setFactorAndOrigY(float scaleFactor, float setOrigY,
			CellLayout3D newCell) {
		newCell.setScale(scaleFactor, scaleFactor);
		if (Workspace3D.WorkspaceStatus != Workspace.WorkspaceStatusEnum.NormalMode) {
			newCell.setBackgroud(Workspace3D.cellLayoutBg);
			newCell.setOrigin(newCell.width / 2, setOrigY);
		} else {
			newCell.setBackgroud(null);
			newCell.setOrigin(newCell.width / 2, workspace.height / 2);
		}
	}

	/**
	 * Takes a screen relative to normal pages. While folder operations are disabled the answer is
	 * always false, so false does not by itself mean the cell is taken.
	 */
	public boolean isCellAvailable(int pageIndex, int cellX, int cellY) {
		if (!DefaultLayout.enable_OperateFolder) {
			// only when enable operate folder, we can judge whether cell is
			// available/used by others
			return false;
		}
		pageIndex += workspace.getSpecialPagesNumFirst();
		if (isNormalPage(pageIndex)
				&& !workspace.isFunctionPage(pageIndex)) {
			CellLayout3D page = (CellLayout3D) workspace.getChildAt(pageIndex);
			// A single cell counts as available only when no view sits in it.
			if (page.getViewInCell(cellX, cellY) != null) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * The same test over a spanX by spanY area; here getViewInCell returns true when any part of
	 * the area is occupied.
	 */
	public boolean isCellAvailable(int pageIndex, int cellX, int cellY,
			int spanX, int spanY) {
		if (!DefaultLayout.enable_OperateFolder) {
			// only when enable operate folder, we can judge whether cell is
			// available/used by others
			return false;
		}
		pageIndex += workspace.getSpecialPagesNumFirst();
		if (isNormalPage(pageIndex)
				&& !workspace.isFunctionPage(pageIndex)) {
			CellLayout3D page = (CellLayout3D) workspace.getChildAt(pageIndex);
			if (page.getViewInCell(cellX, cellY, spanX, spanY)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes a screen relative to normal pages. A negative screen is rejected before any page is
	 * touched.
	 */
	public boolean addInScreen(View3D appIcon, int screen, int x, int y,
			boolean isWriteDB) {
		if (screen < 0) {

			return false;
		}
		boolean res = false;
		CellLayout3D group;
		screen += workspace.getSpecialPagesNumFirst();
		List<View3D> pageList = workspace.getPageList();
		ItemInfo item;
		// Moves to the next page when the target is the page waiting to be deleted.
		if (screen < workspace.getNormalPageNum()
				+ workspace.getSpecialPagesNumFirst()
				&& pageList.get(screen) == workspace.getToDeletePage()) {// skip
																			// the
																			// page
																			// to
																			// be
																			// deleted
			screen++;
		}
		// Adds pages until the index falls inside the normal pages. With one special page first, 3
		// normal pages and screen 5 (index 6), three pages are added.
		while (screen >= workspace.getSpecialPagesNumFirst()
				+ workspace.getNormalPageNum()) {
			addNewPage();
		}
		group = (CellLayout3D) pageList.get(screen);
		// Placing onto the reserved edit-mode last page appends a fresh reserved page, so an empty
		// page stays available at the end.
		if (group == null || group == getLastPageForEdit()) {
			addLastPageForEdit();
		}
		appIcon.x = x;
		appIcon.y = y;

		item = ((IconBase3D) appIcon).getItemInfo();
		// A cell of -1 means no cell was chosen, so addToList lets the page pick the position.
		if (item.cellX == -1 || item.cellY == -1) {
			res = group.addToList(appIcon);
		} else {
			res = group.addView(appIcon, item.cellX, item.cellY);
		}
		// On success the item is optionally saved to the DB, registered if it is a folder, and
		// animated only when its page is the one on screen.
		if (res) {
			if (isWriteDB) {
				Root3D.addOrMoveDB(item);
			}
			if (item instanceof UserFolderInfo) {
				garteTraLauncher.getInstance().addFolderInfoToSFolders(
						(UserFolderInfo) item);
			}
			if (group == getCurrentCellLayout()) {
				group.onDropAnimateByBack(appIcon);
			}
		} else {
			if (appIcon instanceof Widget3D) {
				Widget3DInfo itemInfo = (Widget3DInfo) ((IconBase3D) appIcon)
						.getItemInfo();
				itemInfo.itemType = 5;
				mBindFailedItems.add(appIcon);
			} else {
				mBindFailedItems.add(appIcon);
			}
		}
		// A placed drop target is handed to the parent through the workspace tag and control event
		// 2.
		if (appIcon instanceof DropTarget3D && res) {
			workspace.setTag(appIcon);
			workspace.getViewParent().onCtrlEvent(workspace, 2);
		}
		return res;
	}

	/**
	 * vacancy serves as an out parameter and holds the cell found, even when addView then fails.
	 */
	public boolean addIconToVacancy(CellLayout3D page, View3D view,
			int[] vacancy) {
		boolean hasVacant = page.getVacantCell(vacancy, view);
		if (hasVacant) {
			return page.addView(view, vacancy[0], vacancy[1]);
		} else {
			return false;
		}
	}

	/**
	 * Scratch cell shared by addBackInScreen and onAddInstallApp, which read it right after
	 * filling it.
	 */
	private int[] mTargetCell = new int[2];

	/**
	 * Takes over the seat normal page's failed items and empties that list, so each item is
	 * retried only once, here.
	 */
	public void addBindFaildedItems() {
		ArrayList<View3D> bindFailedItems = workspace.manageSeat.getSeatNormalPage().getBindFailedItems();
		mBindFailedItems.addAll(bindFailedItems);
		bindFailedItems.clear();
		int[] targetCell = new int[2];
		boolean bFindIcon3D = false;
		for (int i = 0; i < mBindFailedItems.size(); i++) {
			View3D child = mBindFailedItems.get(i);
			ItemInfo item = ((IconBase3D) child).getItemInfo();
			// An item whose screen is out of range stops the whole pass. It and the items after it
			// stay queued, and the items already placed are removed from the queue.
			if (item.screen>=0&&item.screen < workspace.getNormalPageNum()) {
				
			} else {
				Log.e("", "addBindFaildedItems return:"+item.title+","+item.screen+","+workspace.getPageList().size()+",");
				mBindFailedItems.subList(0, i).clear();
				return;
			}
			int spanX;
			int spanY;
			// On a normal page the target cell is recomputed as the vacancy nearest item.x and
			// item.y for the view's span, and it is written to both the cell and the temp cell.
			if (isNormalPage(workspace.getSpecialPagesNumFirst() + item.screen)) {
				CellLayout3D group = workspace.managePage.getCelllayout(item);
				spanX = group.drapGetSpanX(child);
				spanY = group.drapGetSpanY(child);
				targetCell = group.findNearestVacantArea(item.x, item.y, spanX,
						spanY, targetCell);
				item.cellX = item.cellTempX = targetCell[0];
				item.cellY = item.cellTempY = targetCell[1];
			}
			// a shortcut that already exists on the desktop is not added again
			if (child instanceof Icon3D) {
				if (item instanceof ShortcutInfo) {
					ShortcutInfo tmpShortcut = (ShortcutInfo) item;
					if (!garteTraLauncher.getInstance().getD3dListener()
							.getRoot().findExistItem(tmpShortcut)) {
						addBackInScreen(child, 0, 0);
						bFindIcon3D = true;
					}
				} else {
					addBackInScreen(child, 0, 0);
				}
			} else {
				// Folders and widgets are always re-added; a widget that ends up with a parent is
				// also reported to Android.
				addBackInScreen(child, 0, 0);
				if (child instanceof Widget && child.getParent() != null) {
					SendMsgToAndroid.sendAddAppWidgetMsg((Widget) child);
				}
			}
		}
		if (bFindIcon3D == true) {
			if (mBindFailedItems.size() > 0) {
				bFindIcon3D = false;
			}
		}
		// After a full pass the queue is emptied whatever the outcome, because addBackInScreen
		// deletes or relocates anything it cannot place.
		mBindFailedItems.clear();
	}

	public void clearBindFailedItems() {
		mBindFailedItems.clear();
	}

	/**
	 * Tries, in order: the stored cell, the temp cell if it differs, any vacancy on the same page,
	 * every other normal page, and finally a new page.
	 */
	public void addBackInScreen(View3D child, int x, int y) {
		boolean success = false;
		ItemInfo item = ((IconBase3D) child).getItemInfo();
		// If the item's screen is not a normal page, a widget is deleted from the DB and the
		// widget manager, and nothing is placed.
		if (!isNormalPage(workspace.getSpecialPagesNumFirst() + item.screen)) {
			if (child instanceof Widget3D) {
				ItemInfo itemInfo = ((IconBase3D) child).getItemInfo();
				Root3D.deleteFromDB(itemInfo);
				
				Widget3D widget3D = (Widget3D)child;
				Widget3DManager.getInstance().deleteWidget3D(widget3D);
			}
			Log.e("", "addBackInScreen return:"+item.title+","+item.screen);
			return;
		}
		CellLayout3D group = getCelllayout(item);
		if (group == null || group == getLastPageForEdit()) {
			addLastPageForEdit();
		}
		success = group.addView(child, item.cellX, item.cellY);
		if (!success) {
			if (item.cellTempX != item.cellX || item.cellTempY != item.cellY) {
				success = group.addView(child, item.cellTempX, item.cellTempY);
			}
			if (!success) {
				// find proper position
				success = addIconToVacancy(group, child, mTargetCell);
				if (!success) {
					// sequentially scanning
					int curPageIndex = workspace.getPageIndex();
					// The scan starts at the current page and wraps around; with 5 pages and
					// current page 3 it tries 3, 4, 0, 1, 2.
					int i = curPageIndex;
					do {
						if (i < workspace.getChildCount()) {
							if (isNormalPage(i)) {
								success = addIconToVacancy(
										(CellLayout3D) workspace.getChildAt(i),
										child, mTargetCell);
								if (success) {
									// The stored screen follows the page where the view actually
									// landed, so the DB write below records the new page.
									item.screen = i
											- workspace
													.getSpecialPagesNumFirst();
									break;
								}
							}
						}
						i = (i + 1) % workspace.getPageNum();
					} while (i != curPageIndex);
				}

			} else {
				// Only the temp cell path animates, and only on the page now showing.
				if (group == getCurrentCellLayout()) {
					group.onDropAnimateByBack(child);
				}
			}
			// Clears the drop state left by any of the fallback attempts.
			group.cellCleanDropStatus();
		}
		if (!success) {
			// add to new page
			CellLayout3D cell = addNewPage();
			success = addIconToVacancy(cell, child, mTargetCell);
			if (success) {
				item.screen = workspace.getIndexOfPage(cell)
						- workspace.getSpecialPagesNumFirst();
			}
		}
		// Saves the final position. In normal mode with long-click uninstall enabled, it also
		// resets icon and folder state and shows the uninstall marker.
		if (success) {// success
			Root3D.addOrMoveDB(((IconBase3D) child).getItemInfo());
			if (DefaultLayout.longclick_icon_to_uninstall) {
				if (workspace.mode == 0
						&& Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.NormalMode) {
					if (child instanceof Icon3D) {
						((Icon3D) child).clearState();
						((Icon3D) child).showUninstall();
					}
					if (child instanceof FolderIcon3D) {
						((FolderIcon3D) child).clearState();
						((FolderIcon3D) child).showUninstall();
					}
				}
			}
			if (child instanceof DropTarget3D) {
				workspace.setTag(child);
				workspace.getViewParent().onCtrlEvent(workspace, 2);
			}

		} else {
			// A widget that fits nowhere is removed from the DB and the widget manager instead of
			// being left unplaced.
			if (child instanceof Widget3D) {
				ItemInfo itemInfo = ((IconBase3D) child).getItemInfo();
				Root3D.deleteFromDB(itemInfo);
				
				Widget3D widget3D = (Widget3D)child;
				Widget3DManager.getInstance().deleteWidget3D(widget3D);
			}
		}
	}

	/**
	 * Remembers the page so removeNewPageForDrag can drop it if it is still empty; a previous
	 * reference is overwritten.
	 */
	public CellLayout3D addNewPageForDrag() {
		mNewPageForDrag = addNewPage();
		return mNewPageForDrag;
	}

	/**
	 * Only one reserved page is tracked: the old one becomes removable again and the new one is
	 * locked against removal.
	 */
	public CellLayout3D addLastPageForEdit() {
		if (mLastPageForEdit != null) {
			mLastPageForEdit.setRemoveEnable(true);
			mLastPageForEdit = null;
		}
		mLastPageForEdit = addNewPage();
		mLastPageForEdit.setRemoveEnable(false);
		return mLastPageForEdit;
	}

	private CellLayout3D mNewPageForDrag = null;

	private CellLayout3D mLastPageForEdit = null;

	/**
	 * Accounts for the reserved edit-mode last page through surPageNum (1 in edit mode) when it
	 * computes indices.
	 */
	public void removeNewPageForDrag() {
		int pagesNum = workspace.getPageNum();
		int mediaPagesNum = workspace.getMediaPageNum();
		int surPageNum = 0;

		if (Workspace3D.isEditMode()) {
			surPageNum = 1;
		}
		// 1. add page for drag
		if (mNewPageForDrag != null) {
			boolean cellLayoutEmpty = mNewPageForDrag.isCellLayoutEmpty();
			if (cellLayoutEmpty) {
				workspace.removePage(mNewPageForDrag);
				// The index sent to Android is computed after the removal from the new page count,
				// minus media pages and the reserved page.
				SendMsgToAndroid
						.sendRemoveWorkspaceCellMsg(workspace.getPageNum()
								- mediaPagesNum - surPageNum);
				int curIndex = workspace.getPageIndex();
				// If the removed page was the last one, the view steps back one page, clamped at
				// 0. For example, with 6 pages in edit mode and current page 4, it moves to 3.
				if (curIndex == pagesNum - 1 - surPageNum && --curIndex < 0) {
					curIndex = 0;
				}
				garteTraLauncher.getInstance().d3dListener.getRoot()
						.getPageIndicator().setCurrentPage(curIndex);
				workspace.setCurrentPage(curIndex);
				workspace.initView();
			}
		}
		// 2. the last page of edit mode
		if (mLastPageForEdit != null) {
			// A reserved page that is still empty stays as it is. One that received items during
			// the drag becomes a normal removable page, and a new empty reserved page is appended.
			if (mLastPageForEdit.isCellLayoutEmpty()) {
				// do nothing;
			} else {
				mLastPageForEdit.setRemoveEnable(true);
				addLastPageForEdit();
				workspace.initView();
			}
		}
		// The indicator and the saved screen count are refreshed in every case, and the drag page
		// reference is always cleared, even when that page was kept.
		garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator()
				.setPageNum(workspace.getPageNum());
		ThemeManager.getInstance().getThemeDB()
				.SaveScreenCount(workspace.getNormalPageNum());
		mNewPageForDrag = null;
	}

	/**
	 * The message index is computed before removal as the last page ahead of the media pages,
	 * which is where the reserved page sits.
	 */
	public void removeLastPageForEidt() {
		if (mLastPageForEdit != null) {
			SendMsgToAndroid.sendRemoveWorkspaceCellMsg(workspace.getPageNum()
					- workspace.getMediaPageNum() - 1);
			workspace.removePage(mLastPageForEdit);
			mLastPageForEdit = null;
		}
	}

	/**
	 * A new page is not needed when the last normal page (media pages assumed last) is already
	 * empty.
	 */
	public boolean isNeedNewPage(ArrayList<View3D> list) {
		int pagesNum = workspace.getPageNum();
		int mediaPages = workspace.getMediaPageNum();
		CellLayout3D lastCellLayout = getCelllayout(pagesNum - mediaPages - 1);
		CellLayout3D curCellLayout = getCurrentCellLayout();
		if (lastCellLayout != null && lastCellLayout.isCellLayoutEmpty()) {
			return false;
		}
		// Also not needed in normal mode when the current page is that last page and its only
		// child is the first view in list.
		if (Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.NormalMode
				&& curCellLayout == lastCellLayout
				&& curCellLayout.getChildCount() == 1 && list != null
				&& !list.isEmpty()
				&& curCellLayout.getChildAt(0) == list.get(0)) {
			return false;
		}
		return true;
	}

	public CellLayout3D getNewPageForDrag() {
		return mNewPageForDrag;
	}

	public CellLayout3D getLastPageForEdit() {
		return mLastPageForEdit;
	}

	/**
	 * Takes a page list index; the page at it must be a cell page.
	 */
	public void forceSetCellLayoutDropType(int index) {
		((CellLayout3D) workspace.getChildAt(index))
				.setCellDropTypeArrayDrop();
	}

	/**
	 * when drag over leave, some releated reset work will be done here
	 */
	public void onDragOverLeave() {
		CellLayout3D page = getCurrentCellLayout();
		if (page != null) {
			page.onDropLeave();
		}
	}

	public void onAddInstallApp(ApplicationInfo appInfo) {
		ShortcutInfo sInfo = appInfo.makeShortcut();
		// Strips no-break and ordinary spaces from the title, so "My App" becomes "MyApp".
		sInfo.title = sInfo.title.toString().replaceAll("\u00a0", "")
				.replaceAll(" ", "").trim();
		Icon3D shortcutIcon = new Icon3D(sInfo.title.toString(),
				R3D.findRegion(sInfo));
		shortcutIcon.setItemInfo(sInfo);
		onAddInstallApp(shortcutIcon);
	}

	/**
	 * The placement rules run in order: configured hotseat slot, configured cell, configured
	 * folder, first empty cell (if enabled or the pages are full), the cell after the last used
	 * one, then a new page.
	 */
	public void onAddInstallApp(Icon3D shortcutIcon) {
		ShortcutInfo sInfo = (ShortcutInfo) shortcutIcon.getItemInfo();
		int pagesNum = workspace.getPageNum();
		int page_index = 0;
		int curPageIndex = workspace.getPageIndex();
		boolean findEmptyCell = false;

		{
			// when the last allowed page is occupied at its last column of the
			// first row, search from the first page instead
			boolean findCellAtLast = true;
			int normalPagesNum = workspace.getNormalPageNum();
			// Checked only once the normal page count equals PAGE_COUNT_MAX; the argument is the
			// page list index of the last normal page.
			if (normalPagesNum == Workspace3D.PAGE_COUNT_MAX) {
				View3D view3D = (View3D) workspace
						.managePage
						.getCelllayout(normalPagesNum
								+ workspace.getSpecialPagesNumFirst() - 1);
				if (view3D instanceof CellLayout3D) {
					CellLayout3D group = (CellLayout3D) view3D;
					if (group.isOccupied(R3D.Workspace_cellCountX - 1, 0)) {
						findCellAtLast = false;
					}
				}
			}

			// A hotseat match places the icon there and skips the workspace entirely.
			if (DefaultLayout.install_app_at_hotseat_configed_cell
					&& sInfo.appInfo != null) {
				if (AddAppOnHotSeatSuccess(sInfo, shortcutIcon, sInfo.appInfo)) {
					return;
				}
			}

			if (DefaultLayout.install_app_at_configed_cell
					&& sInfo.appInfo != null) {
				// find the cell of installed application
				ShortcutItem item = DefaultLayoutOther.getShortCutItem(
						sInfo.appInfo.componentName.getPackageName(),
						sInfo.appInfo.componentName.getClassName());
				if (item != null) {
					int cellX, cellY, screen;
					// A configured 1x1 cell is used only if it lies on a normal page and passes
					// cellTestDropSucess; otherwise the later searches still run.
					if (item.screen <= workspace.getChildCount()) {
						screen = item.screen
								+ workspace.getSpecialPagesNumFirst();
						if (isNormalPage(screen)) {
							View3D view3D = workspace
									.getChildAt(screen);
							CellLayout3D group = (CellLayout3D) view3D;
							findEmptyCell = group.cellTestDropSucess(item.cellX,
									item.cellY, 1, 1);
							if (findEmptyCell == true) {
								cellX = item.cellX;
								cellY = item.cellY;
								mTargetCell[0] = cellX;
								mTargetCell[1] = cellY;
								page_index = screen;
							}
						}
					}
				}

				// Applies only when the app has no configured cell: a configured folder that
				// exists and is not full takes the app, and the method returns.
				if (item == null) {
					FolderList configedFolder = DefaultLayoutOther
							.getShortcutInFolder(
									sInfo.appInfo.componentName.getPackageName(),
									sInfo.appInfo.componentName.getClassName());
					if (null != configedFolder) {
						FolderIcon3D folder = workspace
								.getFolder(configedFolder.name);
						if (null != folder && !folder.isFull()) {
							findEmptyCell = true;
							folder.onAddApp(sInfo.appInfo);
							workspace
									.getViewParent()
									.onCtrlEvent(
											workspace,
											17);
							return;
						}
					}

				}
			}
			if (DefaultLayout.install_app_at_first_empty_cell
					|| findCellAtLast == false) {
				if (findEmptyCell == false) {
					// begin find from the first page of normal page
					for (page_index = 0; page_index <= workspace.getChildCount() - 1; page_index++) {
						View3D view3D = workspace
								.getChildAt(page_index);
						if (isNormalPage(page_index)) {
							CellLayout3D group = (CellLayout3D) view3D;
							findEmptyCell = group
									.getVacantCellFirst(mTargetCell);
							if (findEmptyCell == true) {
								break;
							}
						}
					}
				}

			}
			// The same last-used-page strategy as findLastPageEmptyCellInfo, writing the result
			// into mTargetCell.
			if (findEmptyCell == false) {

				// find last non-empty page
				int pageIndex = workspace.getChildCount() - 1;
				for (; pageIndex >= 0; pageIndex--) {
					View3D view3D = workspace.getChildAt(pageIndex);
					if (isNormalPage(pageIndex)) {
						if (!((CellLayout3D) view3D).isCellLayoutEmpty()
								|| (DefaultLayout.dragMoveFuction
										&& DefaultLayout.isDragMoveModel && (curPageIndex == pageIndex && ((CellLayout3D) view3D)
											.cellLayoutHasDragIcon()))) {
							break;
						}
					}
				}
				if (pageIndex == -1) {
					pageIndex = 0;
				}

				// find empty cell starting from that page
				for (page_index = pageIndex; page_index < workspace
						.getChildCount(); page_index++) {
					View3D view3D = workspace
							.getChildAt(page_index);
					if (isNormalPage(page_index)) {
						CellLayout3D group = (CellLayout3D) view3D;
						findEmptyCell = group.getVacantCellLast(
								mTargetCell, 1, 1, curPageIndex, page_index);
						if (findEmptyCell == true) {
							break;
						}
					}
				}

			}
		}
		// No vacancy: the icon goes to the bottom-left cell of the last normal page after a page
		// is added.
		if (findEmptyCell == false) {
			addNewPage();
			pagesNum = workspace.getPageNum();
			for (page_index = pagesNum - 1; page_index >= 0; page_index--) {
				if (isNormalPage(page_index)) {
					sInfo.screen = page_index
							- workspace.getSpecialPagesNumFirst();
					mTargetCell[0] = 0;
					mTargetCell[1] = R3D.Workspace_cellCountY - 1;
					break;
				}
			}

		} else {

			sInfo.screen = page_index - workspace.getSpecialPagesNumFirst();

		}
		sInfo.cellX = mTargetCell[0];
		sInfo.cellY = mTargetCell[1];

		shortcutIcon.setItemInfo(sInfo);
		// For a package ApkConfig does not list as installed, the camera preview is hidden, and
		// the thread blocks on CameraManager's monitor while the camera is open until another
		// thread calls notify on it.
		if (sInfo.appInfo != null && !ApkConfig.getInstance().isInstalled(sInfo.appInfo.packageName)) {
			if (DefaultLayout.show_camera_page) {
				CameraManager.instance().hidePreview();
			}
			synchronized (CameraManager.instance()) {
				if ( DefaultLayout.show_camera_page && CameraManager.instance().cameraIsOpened()) {
					try {
						CameraManager.instance().wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			CellLayout3D celllayout = workspace.managePage.getCurrentCellLayout();
			if (celllayout != null) {
				celllayout.cellCleanDropStatus();
			}

		} else if (sInfo.appInfo != null) {
			ApkConfig.getInstance().removeSuccessInstalledApk(sInfo.appInfo.packageName);
		}
		if (DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel) {
			shortcutIcon.setScale(Desktop3DListener.root.iconScaleX,
					Desktop3DListener.root.iconScaleX);
		}
		// Writes to the DB; the app info then copies the final screen and cell.
		addInScreen(shortcutIcon, sInfo.screen, sInfo.cellX, sInfo.cellY, true);
		if (sInfo.appInfo != null) {
			sInfo.appInfo.cellX = sInfo.cellX;
			sInfo.appInfo.cellY = sInfo.cellY;
			sInfo.appInfo.screen = sInfo.screen;
		}
		// Releases the focused item in an open folder's grid so that focus does not stay inside
		// the folder.
		if (Desktop3DListener.root != null
				&& Desktop3DListener.root.getOpenedFolder() != null) {
			FolderMIUI3D folder = (FolderMIUI3D) Desktop3DListener.root
					.getOpenedFolder().mFolder;
			if (folder != null) {
				folder.releseFocusItemOfGridView();
			}
		}

		workspace.getViewParent().onCtrlEvent(workspace, 17);
	}

	/**
	 * Returns false at once when the dock already holds hotseat_dockbar_icon_number shortcuts.
	 */
	private boolean AddAppOnHotSeatSuccess(ShortcutInfo sInfo,
			Icon3D shortcutIcon, ApplicationInfo appInfo) {
		String pkgName = appInfo.componentName.getPackageName();
		String clsName = appInfo.componentName.getClassName();
		HotSeat3D hotseat = garteTraLauncher.getInstance().d3dListener
				.getHotSeatBar();
		if (hotseat.getDockGroup().getShortcutCount() == R3D.hotseat_dockbar_icon_number) {
			return false;
		}
		for (int i = 0; i < garteTraLauncher.getInstance().getHotSeatLength(); i++) {
			Intent findIntent = null;
			findIntent = garteTraLauncher.getInstance().getHotSeatIntent(i);
			// Slots whose intent has no component are skipped; a match needs both the package and
			// the class name to be equal.
			if (findIntent.getComponent() != null) {
				String hotPkgName = findIntent.getComponent().getPackageName();
				String hotClsName = findIntent.getComponent().getClassName();
				if (hotPkgName != null && hotClsName != null
						&& hotPkgName.equals(pkgName)
						&& hotClsName.equals(clsName)) {
					shortcutIcon.setItemInfo(sInfo);
					// The hotseat slot index is stored as the screen, and the item is saved
					// through addOrMoveDB with -101L before it is added to the dock.
					sInfo.angle = 1;
					sInfo.screen = i;
					Root3D.addOrMoveDB(sInfo, -101L);
					hotseat.additem(shortcutIcon);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears the current page's drop state and the workspace timer parameters, even when there is
	 * no current cell page.
	 */
	public void cleanDropStatus() {
		CellLayout3D group = getCurrentCellLayout();
		if (group != null) {
			group.cellCleanDropStatus();
		}
		workspace.clearTimerPara();
	}

	/**
	 * Zeroes both add counters and drops any queued failed items, so they will not be retried.
	 */
	public void resetLockParams() {
		workspace.homePageAddItem = 0;
		workspace.otherPageAddItem = 0;
		mBindFailedItems.clear();
	}

	/**
	 * Hides the camera preview first when the camera page is shown, then notifies every cell page.
	 */
	public void onUIChanged() {
		if (DefaultLayout.show_camera_page) {
			CameraManager.instance().hidePreview();
		}
		for (int i = 0; i < workspace.getPageNum(); i++) {
			View3D view = workspace.getPageList().get(i);
			if (view != null && view instanceof CellLayout3D) {
				CellLayout3D layout = (CellLayout3D) view;
				layout.onUIChanged();
			}
		}
	}

	/**
	 * The current page is refreshed at once and the other pages later through postRunnable, so the
	 * visible page updates first.
	 */
	public void onThemeChanged() {
		if (DefaultLayout.dynamic_icon) {
			DrawDynamicIcon.getInstance().needrefreshbg = true;
		}
		int curPageIndex = workspace.getPageIndex();
		ArrayList<View3D> pageList = workspace.getPageList();
		CellLayout3D layout = null;
		if (pageList.get(curPageIndex) instanceof CellLayout3D) {
			layout = (CellLayout3D) pageList.get(curPageIndex);
			layout.onThemeChanged();
		}
		final CellLayout3D curlayout = layout;
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			public void run() {
				for (int i = 0; i < pageList.size(); i++) {
					if (pageList.get(i) instanceof CellLayout3D) {
						CellLayout3D layout = (CellLayout3D) pageList.get(i);
						if (layout != curlayout) {
							layout.onThemeChanged();
						}
					}
				}
				// Reports the theme change as finished here only when the theme loading animation
				// is off.
				if (DefaultLayout.show_theme_loading_animation == false) {
					garteTraLauncher.getInstance().onThemeChangeFinish();
				}
				FolderIcon3D.disposeOldFolderFrontRegion();
			}
		});
	}

	/**
	 * start the unlock effect
	 */
	public void StartEffectByUnlock(Timeline timeline) {
		CellLayout3D group = getCurrentCellLayout();
		if (group != null) {
			group.StartEffectByUnlock(timeline);
		}
	}

	/**
	 * remove the view from its celllayout
	 */
	public boolean removeViewInWorkspace(View3D view) {
		if (view == null) {
			return false;
		}
		ItemInfo item = ((IconBase3D) view).getItemInfo();
		CellLayout3D group = getCelllayout(item);
		if (Workspace3D.isEditMode()) {
			if (view.getParent() instanceof CellLayout3D) {
				((CellLayout3D) view.getParent()).removeView(view);
			} else {
				return false;
			}
		} else {
			// Outside edit mode the page comes from the item's screen, and the result is true even
			// when that page is null.
			if (group != null) {
				group.removeView(view);
			}
		}
		return true;
	}

	/**
	 * Returns the first vacancy on any normal page in order from index 0, with the same three
	 * values in ret and the same new-page fallback as getLastPageEmptyCellInfo.
	 */
	public boolean getFirstEmptyCellInfo(final int[] ret) {
		final int[] vacant = new int[2];
		boolean blnVancant = false;
		int pagesNum = workspace.getPageNum();

		for (int pageIndex = 0; pageIndex < pagesNum; pageIndex++) {
			View3D view3D = workspace.getChildAt(pageIndex);
			if (isNormalPage(pageIndex)) {
				CellLayout3D group = (CellLayout3D) view3D;
				{
					blnVancant = group.getVacantCellFirst(vacant);
					if (blnVancant) {
						ret[0] = pageIndex
								- workspace.getSpecialPagesNumFirst();
						ret[1] = vacant[0];
						ret[2] = vacant[1];
						return true;
					}
				}
			}

		}
		{
			addNewPage();
			for (int pageIndex = workspace.getPageNum() - 1; pageIndex >= 0; pageIndex--) {
				if (isNormalPage(pageIndex)) {
					ret[0] = pageIndex - workspace.getSpecialPagesNumFirst();
					ret[1] = 0;
					ret[2] = R3D.Workspace_cellCountY - 1;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Views that could not be placed. addInScreen fills it, addBindFaildedItems retries and
	 * empties it, and clearBindFailedItems and resetLockParams discard it.
	 */
	private ArrayList<View3D> mBindFailedItems = new ArrayList<View3D>();
}
