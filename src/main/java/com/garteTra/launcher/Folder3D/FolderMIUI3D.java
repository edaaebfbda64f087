/*
 * Runs an open folder's life cycle on top of FolderBase3D. onBuildElements places the backdrop and
 * the grid, and onOpen marks the folder open and sets the scroll band. close either plays a short
 * tween, whose completion reaches finishClose through onEvent, or finishes at once. Grid messages
 * arrive in onCtrlEvent and lead to saving the order, ending a rename or dragging an icon out; the
 * scene reads that drag through getDragList and settles it in onDropCompleted. The status in
 * mFolderIcon is the shared state that decides whether close does anything.
 */
package com.garteTra.launcher.Folder3D;

import android.graphics.Bitmap;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.OnekeyDownView3D;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The open folder: a full-screen layer over a dimmed backdrop with the folder's title and its
 * icon grid. It answers the grid's messages (reorder, drag out, focus), renames the folder from
 * a tap on the title and closes on a tap outside the panel or through close(int). An operate
 * folder shows the one-key download button at the bottom.
 * Folder status (in the folder info): 1 closed, 2 open, 4 opening, 8 closing.
 */
public class FolderMIUI3D extends FolderBase3D {
	/**
	 * loadBackground stretches this theme asset as a nine-patch with a one-pixel border on each
	 * side.
	 */
	private static final String BACKGROUND = "theme/pack_source/translucent-black.png";
	/** Event that asks the scene to start dragging getDragList(), as the edit-mode lists send it. */
	public static final int MSG_START_DRAG = -10000;

	/**
	 * Holds at most the one icon taken out by startDragOut, until onDropCompleted clears it.
	 * getDragList returns this same list, not a copy.
	 */
	private final ArrayList<View3D> dragObjects = new ArrayList<View3D>();
	/**
	 * Set only while the close tween runs, so onEvent can tell its completion apart from other
	 * tweens and finishClose knows it must stop it.
	 */
	private Tween closeTween = null;
	/** The one-key download button of an operate folder. */
	private OnekeyDownView3D oneKeyDown = null;

	/**
	 * The layer covers the whole screen from the origin, so taps outside the panel land here and
	 * close the folder.
	 */
	public FolderMIUI3D(String name, FolderIcon3D icon) {
		super(name, icon);
		setPosition(0, 0);
		setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight());
	}

	/**
	 * Disposes the previous backdrop texture before it loads the new one. If the theme gives no
	 * bitmap, the backdrop stays null.
	 */
	private void loadBackground() {
		if (background9 != null) {
			background9.getTexture().dispose();
			background9 = null;
		}
		Bitmap bmp = ThemeManager.getInstance().getBitmap(BACKGROUND);
		if (bmp != null) {
			setBackgroud(new NinePatch(new TextureRegion(new BitmapTexture(bmp, true)), 1, 1, 1, 1));
		}
	}

	/**
	 * Offset that centres the grid in the layer. For example, a layer height of 1920 and a grid
	 * height of 1200 give 360. It serves as the rest position, the scroll minimum and the bottom
	 * of the panel's hit test.
	 */
	private float gridBaseY() {
		return (height - iconContain.height) / 2;
	}

	@Override
	protected void onBuildElements() {
		// Loads only when no backdrop is held, so a rebuild keeps the current one; onThemeChanged
		// forces a reload.
		if (background9 == null) {
			loadBackground();
		}
		color.a = 1;
		// The title band sits inside the grid's top, so the cells start below it.
		iconContain.setPadding(0, 0, R3D.folder_group_top_round + R3D.folder_group_text_height,
				R3D.folder_group_bottom_round);
		// Puts the grid at its unscrolled rest position.
		iconContain.y = gridBaseY();
		// The icons take their cells at once (a drag earlier left the grid animating).
		iconContain.enableAnimation(false);
	}

	@Override
	protected void onOpen() {
		// Status 2 is the state that close requires before it starts the animated close.
		mFolderIcon.setStatus(2);
		// Clears a drag-out flag left from an earlier session, so that finishClose releases the
		// grid's focus view again.
		setCloseFolderByDragVal(false);
		// Computed on each open from the grid's current child count.
		updateScrollBand();
		// Added at most once per open session, because finishClose disposes the button and sets
		// the field back to null.
		if (DefaultLayout.enable_OperateFolder && mFolderIcon.mInfo.folderid != null && oneKeyDown == null) {
			oneKeyDown = new OnekeyDownView3D("oneKeyDown", mFolderIcon, iconContain.y);
			addView(oneKeyDown);
		}
	}

	/**
	 * Rows past the grid's visible rows make the grid scroll vertically inside a clipped band;
	 * the band (absolute coordinates) also bounds the grid's input.
	 */
	private void updateScrollBand() {
		FolderGridView3DEx grid = iconContain;
		// Guards the division below against a count of zero.
		int perRow = Math.max(1, grid.getNumRow());
		// Ceiling division: 10 children with getNumRow() of 4 give (10+3)/4 = 3 rows.
		int rows = (grid.getChildCount() + perRow - 1) / perRow;
		// Rows beyond getNumColumn() are hidden. With 3 rows and getNumColumn() of 2, one row is
		// hidden and scrolling turns on.
		int hidden = Math.max(0, rows - grid.getNumColumn());
		grid.bNeedScorll = hidden > 0;
		grid.mMin = (int) gridBaseY();
		// The grid may move up by one cell height per hidden row. With one hidden row and a cell
		// height of 200, y ranges from mMin to mMin + 200.
		grid.mMax = grid.mMin + hidden * grid.getCellHeight();
		Vector2 abs = new Vector2();
		toAbsoluteCoords(abs);
		// The clip starts at the layer's absolute y, plus the grid's rest y, plus the bottom
		// padding, so the bottom rounding stays outside the clip.
		grid.mScissorY = (int) (abs.y + grid.mMin + grid.getPaddingBottom());
		// The grid height minus both paddings leaves the title band and the bottom rounding
		// outside the clip.
		grid.mScissorHeight = (int) (grid.height - grid.getPaddingTop() - grid.getPaddingBottom());
	}

	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		// Scrolls only when no icon holds focus and rows are hidden; otherwise the base class gets
		// the gesture.
		if (iconContain != null && iconContain.getFocusView() == null && iconContain.bNeedScorll) {
			// Scroll deltas run opposite to view y.
			float ny = iconContain.y - deltaY;
			// Clamped to the band. For example, y 400 with deltaY -300 gives 700, which the band
			// 360..560 clamps to 560.
			iconContain.y = Math.max(iconContain.mMin, Math.min(iconContain.mMax, ny));
			return true;
		}
		return super.scroll(x, y, deltaX, deltaY);
	}

	/**
	 * Half-open rectangle test against the title field's bounds. It is false when there is no
	 * title field.
	 */
	private boolean inTitle(float x, float y) {
		return inputTextField3D != null && x >= inputTextField3D.x
				&& x < inputTextField3D.x + inputTextField3D.width && y >= inputTextField3D.y
				&& y < inputTextField3D.y + inputTextField3D.height;
	}

	/**
	 * Tests against the grid's rest rectangle from gridBaseY, not its scrolled y.
	 */
	private boolean inPanel(float x, float y) {
		if (iconContain == null)
			return false;
		float bottom = gridBaseY();
		return x >= iconContain.x && x < iconContain.x + iconContain.width && y >= bottom
				&& y < bottom + iconContain.height;
	}

	@Override
	public boolean onClick(float x, float y) {
		if (inTitle(x, y)) {
			if (!isRenameFolder()) {
				// A further tap on the title while renaming does nothing.
				ondealFolderRename();
			}
			return true;
		}
		if (isRenameFolder()) {
			// A tap elsewhere during a rename only ends the rename, so the folder does not also
			// close on that tap.
			endRename();
			return true;
		}
		if (inPanel(x, y)) {
			super.onClick(x, y);
			return true;
		}
		// The button takes its taps in onTouchUp.
		if (oneKeyDown != null && hit(x, y) == oneKeyDown) {
			return true;
		}
		close(CLOSE_BY_ANIMATION);
		return true;
	}

	@Override
	public boolean onCtrlEvent(View3D sender, int event) {
		// Only grid messages listed below are handled here. Other senders, and grid messages not
		// listed, go to the base class.
		if (sender == iconContain && iconContain != null) {
			switch (event) {
			case FolderGridViewBase3D.MSG_VIEW_OUTREGION:
			case FolderGridViewBase3D.MSG_VIEW_MOVED:
				// Not handled: the grid moves the icon back or reorders it itself.
				return false;
			case FolderGridViewBase3D.MSG_CLOSE:
				close(CLOSE_NORMAL);
				return true;
			case FolderGridViewBase3D.MSG_VIEW_OUTREGION_DRAG:
				return startDragOut();
			case FolderGridViewBase3D.MSG_VIEW_TOUCH_UP:
				saveOrder();
				return true;
			case FolderGridViewBase3D.MSG_GRID_VIEW_REQUEST_FOCUS:
				endRename();
				return true;
			case FolderGridViewBase3D.MSG_GRID_VIEW_CHILD_CAN_DRAG:
				UserFolderInfo info = mFolderIcon.mInfo;
				// Icons can be dragged unless the folder is an operate folder that is not an
				// upgrade dynamic folder.
				iconContain.setChildCanDrag(!(DynamicEntrceUtils.isOperateFolder(info)
						&& !DynamicEntrceUtils.isUpgradeDynamicFolder(info.folderid)));
				return true;
			}
		}
		return super.onCtrlEvent(sender, event);
	}

	/**
	 * The held icon leaves the folder: its item leaves the folder data, the scene is asked to
	 * drag it and the folder closes behind it. A drop that fails brings it back
	 * (onDropCompleted).
	 */
	private boolean startDragOut() {
		View3D focus = iconContain.getFocusView();
		// Only an icon can leave the folder. No focus, or a focus view that is not an icon, leaves
		// the message unhandled.
		if (!(focus instanceof IconBase3D)) {
			return false;
		}
		ItemInfo item = ((IconBase3D) focus).getItemInfo();
		Vector2 pos = new Vector2();
		focus.toAbsoluteCoords(pos);
		dragObjects.clear();
		dragObjects.add(focus);
		// The icon's absolute position is stored as this view's tag before the scene is asked to
		// drag.
		setTag(pos);
		// Keeps the removal below from taking the dragged view out of the grid.
		setCloseFolderByDragVal(true);
		UserFolderInfo folderInfo = mFolderIcon.mInfo;
		// The item is removed before the scene is asked, so it belongs to no folder while the drag
		// runs.
		folderInfo.remove((ShortcutInfo) item);
		// The folder icon's parent is the scene's root while the folder is open.
		ViewGroup3D parent = mFolderIcon.getViewParent();
		boolean handled = parent != null && parent.onCtrlEvent(this, MSG_START_DRAG);
		// When the scene declines, the steps are undone: the item goes back into the folder data,
		// the flag is cleared and the list is emptied.
		if (!handled) {
			folderInfo.add((ShortcutInfo) item);
			setCloseFolderByDragVal(false);
			dragObjects.clear();
			return false;
		}
		// A forced close skips the tween, so the folder is torn down at once while the drag
		// carries on.
		close(CLOSE_FORCE_NORMAL);
		return true;
	}

	@Override
	public ArrayList<View3D> getDragList() {
		return dragObjects;
	}

	@Override
	public void onDropCompleted(View3D target, boolean success) {
		setCloseFolderByDragVal(false);
		if (!success) {
			for (View3D view : dragObjects) {
				if (view instanceof IconBase3D) {
					mFolderIcon.changeTextureRegion(view, mFolderIcon.getIconBmpHeight());
					mFolderIcon.addFolderView(view);
				}
			}
		}
		dragObjects.clear();
	}

	/** The grid order becomes the folder order: item i gets screen i, saved in the folder. */
	private void saveOrder() {
		if (iconContain == null)
			return;
		UserFolderInfo folderInfo = mFolderIcon.mInfo;
		int count = iconContain.getChildCount();
		for (int i = 0; i < count; i++) {
			View3D child = iconContain.getChildAt(i);
			// The focus view keeps its old screen value.
			if (child == iconContain.getFocusView() || !(child instanceof IconBase3D))
				continue;
			ItemInfo info = ((IconBase3D) child).getItemInfo();
			// Only items whose position changed are written, with one addOrMoveDB per moved item.
			if (info != null && info.screen != i) {
				info.screen = i;
				Root3D.addOrMoveDB(info, folderInfo.id);
			}
		}
		// Sorting by the screen values just written makes contents follow the grid order.
		Collections.sort(folderInfo.contents, new Comparator<ShortcutInfo>() {
			@Override
			public int compare(ShortcutInfo a, ShortcutInfo b) {
				return a.screen - b.screen;
			}
		});
	}

	@Override
	public void close(int closeType) {
		// Acts only when the folder is open (2) or closing (8). An animated close from the open
		// state starts the tween and returns. Every other case finishes at once, including a close
		// that arrives while the tween runs.
		int status = mFolderIcon.getStatus();
		if (status != 2 && status != 8) {
			return;
		}
		if (closeType == CLOSE_BY_ANIMATION && status == 2) {
			mFolderIcon.setStatus(8);
			endRename();
			// The target values are all zero, the duration is 0.2 and this folder is the callback,
			// so completion reaches onEvent.
			closeTween = startTween(5, Cubic.OUT, 0.2f, 0, 0, 0).setCallback(this);
			return;
		}
		finishClose();
	}

	private void finishClose() {
		// Teardown runs in a fixed order. The tween stops and the rename ends. The grid focus is
		// released only when no drag-out is in progress. Grid animation stops and the button goes.
		// The order is saved and the scroll reset. Last, the folder is marked closed (1) and the
		// grid is handed back to the folder icon.
		if (closeTween != null) {
			stopTween();
			closeTween = null;
		}
		endRename();
		if (!isCloseFolderByDragVal()) {
			iconContain.releseFocusView();
		}
		iconContain.stopAnimation();
		if (oneKeyDown != null) {
			oneKeyDown.dealCloseFolder();
			removeView(oneKeyDown);
			oneKeyDown.dispose();
			oneKeyDown = null;
		}
		// Saved while the grid still holds the icons in their on-screen order, before
		// restoreFolderIconData receives the grid.
		saveOrder();
		resetMoreEntryView();
		// Resets any scroll, so the next open starts at rest.
		iconContain.y = gridBaseY();
		mFolderIcon.setStatus(1);
		mFolderIcon.restoreFolderIconData(iconContain);
		color.a = 1;
	}

	@Override
	public void onEvent(int type, BaseTween source) {
		// Only completion of the close tween finishes the close. The base class receives every
		// event, this one included.
		if (type == TweenCallback.COMPLETE && source == closeTween) {
			closeTween = null;
			finishClose();
		}
		super.onEvent(type, source);
	}

	/** The name comes back from the Android side's text field: the rename is over. */
	@Override
	public void setEditText(String str) {
		super.setEditText(str);
		endRename();
	}

	private void endRename() {
		// Does nothing unless a rename is under way, so callers need not check first.
		if (isRenameFolder()) {
			inputTextField3D.hideInputKeyboard();
			onRenameTitleDone();
		}
	}

	@Override
	protected void onRenameTitleDone() {
		// Returns the title to display mode: not editable, no edit background, title colour -1,
		// and an x offset of at least 0.
		if (inputTextField3D == null)
			return;
		// The theme's value is used first, with the dimension resource as the fallback.
		int displayX = ThemeManager.getInstance().getInt("folder_inputtext_display_positionX",
				R3D.getDimens(R.dimen.folder_inputtext_display_positionX));
		inputTextField3D.setEditable(false);
		inputTextField3D.setBackgroud(null);
		inputTextField3D.setTitleFontColor(-1);
		inputTextField3D.setDisplayX(Math.max(0, displayX));
	}

	@Override
	public void onThemeChanged() {
		// Reloads the backdrop from the new theme before updateTexture runs.
		loadBackground();
		updateTexture();
	}

	@Override
	public void resetMoreEntryView() {
		// Clears the more-entry view both here and in the grid, so neither keeps a reference.
		moreEntryView = null;
		if (iconContain != null) {
			iconContain.setMoreEntryView(null);
		}
	}

	public View3D getItemIcon(ItemInfo item) {
		// Linear search that compares item infos with equals. Returns null when the grid is
		// missing, the item is null or no icon matches.
		if (iconContain == null || item == null)
			return null;
		for (int i = 0; i < iconContain.getChildCount(); i++) {
			View3D child = iconContain.getChildAt(i);
			if (child instanceof IconBase3D && item.equals(((IconBase3D) child).getItemInfo()))
				return child;
		}
		return null;
	}

	public void releseFocusItemOfGridView() {
		if (iconContain != null) {
			iconContain.releseFocusView();
		}
	}
}
