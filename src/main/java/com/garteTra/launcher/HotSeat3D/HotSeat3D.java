/*
 * Owns two rows, main and dock, shows only one at a time, and routes binding and drops to them.
 * bindItems sorts the loaded items by slot and sends each to a row by its angle and type. Drops go
 * to whichever row shownRow picks, and showRows runs after each change so the visible row follows
 * the contents. After binding, the first draw sets hasDraw and wakes the threads waiting on
 * LauncherBinder.LOCK.
 */
package com.garteTra.launcher.HotSeat3D;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.CateQuick.CsProxy;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Contact3DShortcut;
import com.garteTra.launcher.app.LauncherBinder;
import com.garteTra.launcher.data.CsFolderInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The dock at the bottom of the screen (the hotseat, container -101). It holds the dock row
 * (HotDockGroup, items saved with angle 1, and folders, whose angle the loader does not read) and
 * the main row (shortcuts saved with angle 0), which is shown when the dock row is empty. Dropped
 * icons and folders take a slot of the shown row.
 */
public class HotSeat3D extends ViewGroup3D implements DropTarget3D {
	/** Set once the dock has been drawn with its bound items; the binder waits for it. */
	public static boolean hasDraw = false;

	private final HotSeatMainGroup mainGroup;
	private final HotDockGroup dockGroup;
	/**
	 * Stays false until bindItems runs, so draw never signals the binder before any items are
	 * bound.
	 */
	private boolean bound = false;

	public HotSeat3D(String name) {
		super(name);
		setSize(UtilsBase.getScreenWidth(), R3D.hot_obj_height);
		setPosition(0, 0);
		setOrigin(width / 2, height / 2);
		mainGroup = new HotSeatMainGroup("mainGroup", width, height);
		dockGroup = new HotDockGroup("dockGroup", width, height);
		addView(mainGroup);
		addView(dockGroup);
		// With both rows empty, the dock row is the one shown.
		showRows();
	}

	public HotDockGroup getDockGroup() {
		return dockGroup;
	}

	public ViewGroup3D getMainGroup() {
		return mainGroup;
	}

	/** The row that items are shown in and dropped on. */
	private HotDockGroup shownRow() {
		// The main row is used only while the dock row is empty and the main row is not: dock 0
		// and main 3 items give the main row; dock 1 and main 3 give the dock row.
		return dockGroup.getShortcutCount() == 0 && mainGroup.getShortcutCount() > 0 ? mainGroup : dockGroup;
	}

	private void showRows() {
		HotDockGroup shown = shownRow();
		dockGroup.visible = shown == dockGroup;
		mainGroup.visible = shown == mainGroup;
	}

	/** Hotseat icons without titles show the icon part of their picture only. */
	static void toDockLook(View3D view) {
		// Only icons taller than the icon bitmap, that is with a title area, are cut down to the
		// icon's height.
		if (view instanceof Icon3D && view.height > Utils3D.getIconBmpHeight()) {
			Utils3D.changeTextureRegion(view, Utils3D.getIconBmpHeight(), true);
		} else if (view instanceof FolderIcon3D) {
			((FolderIcon3D) view).changeFolderFrontRegion(true);
		}
	}

	/** An icon placed in the dock by the app installer: its slot is its item's screen. */
	public void additem(Icon3D icon) {
		if (DefaultLayout.hotseat_hide_title) {
			toDockLook(icon);
		}
		HotGridView3D grid = dockGroup.getShortcutGridview();
		// The saved screen is clamped to the current count: a screen of 7 in a row of 4 items puts
		// the icon at the end, in slot 4.
		grid.initItem(icon, Math.max(0, Math.min(icon.getItemInfo().screen, grid.getChildCount())));
		grid.saveDB();
		// The dock row now holds an item, so it becomes the shown one.
		showRows();
	}

	/**
	 * Builds the views of the loaded hotseat items and binds them, in slot order, into their rows.
	 * The binder goes on once the dock has been drawn with them (hasDraw).
	 */
	public void bindItems(List<ItemInfo> items) {
		ArrayList<ItemInfo> sorted = new ArrayList<ItemInfo>(items);
		// Sorted ascending by screen, so each row receives its items in slot order; the grid
		// places them in the order they are bound.
		Collections.sort(sorted, new Comparator<ItemInfo>() {
			@Override
			public int compare(ItemInfo a, ItemInfo b) {
				return a.screen - b.screen;
			}
		});
		for (ItemInfo item : sorted) {
			// Only shortcuts with angle 0 go to the main row; folders always go to the dock row,
			// whatever their angle.
			HotDockGroup row = item.angle == 0 && item instanceof ShortcutInfo ? mainGroup : dockGroup;
			if (item instanceof CsFolderInfo) {
				// Category folders are bound by CsProxy into the chosen row, not through
				// createView.
				CsProxy.getLoadBindHandle().bindCsFolder(item, row);
				continue;
			}
			View3D view = createView(item);
			// Items with no view, such as unsupported folders or other item types, are skipped and
			// never bound.
			if (view == null) {
				continue;
			}
			if (DefaultLayout.hotseat_hide_title) {
				toDockLook(view);
			}
			row.bindItem(view);
		}
		showRows();
		// hasDraw is cleared after binding, so the next draw reports the frame that shows these
		// items.
		hasDraw = false;
		bound = true;
	}

	private static View3D createView(ItemInfo item) {
		if (item instanceof UserFolderInfo) {
			// With folder support off, folder items get no view.
			if (!DefaultLayout.hotseat_support_folder) {
				return null;
			}
			UserFolderInfo info = (UserFolderInfo) item;
			FolderIcon3D folder = new FolderIcon3D(info);
			folder.createAndAddShortcut(garteTraApplication.mIconCache, info);
			return folder;
		}
		// Only shortcut item types 0 and 1 get an icon; contact shortcuts use the contact picture
		// region instead of the item's own.
		if (item instanceof ShortcutInfo && (item.itemType == 0 || item.itemType == 1)) {
			ShortcutInfo info = (ShortcutInfo) item;
			Icon3D icon = new Icon3D(String.valueOf(info.title),
					Contact3DShortcut.getContactType(info.intent) == Contact3DShortcut.CONTACT_3D_SHORTCUT
							? R3D.findRegion(R3D.contact_name) : R3D.findRegion(info));
			icon.setItemInfo(info);
			return icon;
		}
		return null;
	}

	public ArrayList<View3D> getBindFailedItems() {
		ArrayList<View3D> failed = dockGroup.getShortcutGridview().getBindFailedItems();
		failed.addAll(mainGroup.getShortcutGridview().getBindFailedItems());
		mainGroup.getShortcutGridview().getBindFailedItems().clear();
		return failed;
	}

	/** Stops the dock's own movement, so a swipe can place it. */
	public void stopShakeTween() {
		stopTween();
	}

	public void onDragOverLeave() {
		// Only the shown row made room during the drag, so only it is told to close the gap.
		shownRow().getShortcutGridview().leaveGridView();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// notifyAll needs the lock's monitor, hence the synchronized block. The signal happens
		// once per bind, because hasDraw stays true until the next bindItems clears it.
		if (bound && !hasDraw) {
			synchronized (LauncherBinder.LOCK) {
				hasDraw = true;
				LauncherBinder.LOCK.notifyAll();
			}
		}
	}

	/** Touches over the dock stay with it, so the pages below do not take them. */
	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		super.onTouchDown(x, y, pointer);
		return true;
	}

	// ---- dropping into the dock (x, y: screen coordinates)

	private boolean accepts(ArrayList<View3D> list) {
		// Only drags of a single icon view are taken.
		if (list.size() != 1 || !(list.get(0) instanceof IconBase3D)) {
			return false;
		}
		View3D view = list.get(0);
		// && binds tighter than ||, so a folder also needs hotseat folder support, while any
		// Icon3D passes.
		return view instanceof Icon3D || view instanceof FolderIcon3D && DefaultLayout.hotseat_support_folder;
	}

	private void toGrid(HotGridView3D grid, float x, float y) {
		// Uses the inherited point field as scratch: it first gets the grid's absolute origin,
		// then the touch relative to it. Origin (0, 20) and touch (100, 50) leave (100, 30), and
		// callers read point right after.
		point.set(0, 0);
		grid.toAbsoluteCoords(point);
		point.set(x - point.x, y - point.y);
	}

	/** The row makes room for the dragged item at the finger. */
	@Override
	public boolean onDropOver(ArrayList<View3D> list, float x, float y) {
		if (!accepts(list)) {
			return false;
		}
		HotGridView3D grid = shownRow().getShortcutGridview();
		toGrid(grid, x, y);
		return grid.activeItemIn(list.get(0), point.x, point.y);
	}

	@Override
	public void onDragLeave(ArrayList<View3D> list, float x, float y) {
		onDragOverLeave();
	}

	/** The item takes the slot at the finger, and the row's order is saved. */
	@Override
	public boolean onDrop(ArrayList<View3D> list, float x, float y) {
		if (!accepts(list)) {
			// A refused drop still clears any room the row made while the item hovered.
			onDragOverLeave();
			return false;
		}
		View3D view = list.get(0);
		HotGridView3D grid = shownRow().getShortcutGridview();
		toGrid(grid, x, y);
		if (DefaultLayout.hotseat_hide_title) {
			toDockLook(view);
		}
		// The dragged view is set back to full scale before it takes the slot.
		view.setScale(1, 1);
		if (!grid.addItemInRealGridView(view, point.x, point.y)) {
			// If the grid cannot place the item, the hover room is cleared and the drop is
			// reported as failed to the drag's source.
			onDragOverLeave();
			return false;
		}
		// A drop into the dock row can change which row is shown.
		showRows();
		return true;
	}
}
