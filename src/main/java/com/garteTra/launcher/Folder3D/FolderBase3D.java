/*
 * An abstract 3D folder panel whose open() creates a grid container and a rename text field once
 * each, moves the folder icon's Icon3D children into the grid, then shows the panel and calls the
 * subclass hooks. Icons enter and leave the grid through addItem, removeItem, updateIcon and
 * updateFolderIcon, which share the iconContain field. Renaming makes the field editable, opens
 * the keyboard, and on keyboard close hands off to onRenameTitleDone, while setEditText saves the
 * new title. dispose() tears down both child views and nulls them, so the next open() rebuilds
 * them.
 */
package com.garteTra.launcher.Folder3D;

import android.text.TextUtils;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DragSource3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Folder.IFolder;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.UI3DEngine.TextField3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.app.LauncherModel;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;

public abstract class FolderBase3D extends ViewGroup3D implements IFolder<View3D>, DragSource3D,
		TextField.TextFieldListener {
	private final String TAG = "FolderBase3D";

	/**
	 * When false, onTouchUp returns false without doing anything.
	 */
	private boolean blnEnableTouch = true;
	/**
	 * While true, removeItem leaves views in the grid.
	 */
	private boolean blnCloseFolderByDrag = false;
	private boolean blnDelFolderByEmpty = false;
	private boolean blnNeedUpdate = false;
	/**
	 * Holds the last title accepted by setEditText.
	 */
	protected String inputNameString;

	protected FolderIcon3D mFolderIcon;
	protected FolderGridView3DEx iconContain;

	protected TextField3D inputTextField3D;
	private int renameTitleFieldHeight;

	protected Icon3D moreEntryView = null;
	public static final int MSG_UPDATE_VIEW = 1;

	/**
	 * Both counts go to setCellCount, and the column count also sets how many cell heights make up
	 * the grid height.
	 */
	private final static int ICON_CONTAIN_ROW_NUM = 4;
	private final static int ICON_CONTAIN_COLUMN_NUM = 3;

	public static final int CLOSE_NORMAL = 1;
	public static final int CLOSE_BY_ANIMATION = 2;
	public static final int CLOSE_FORCE_NORMAL = 3;

	public FolderBase3D(FolderIcon3D icon) {
		super(null);
		mFolderIcon = icon;
	}

	public FolderBase3D(String name, FolderIcon3D icon) {
		super(name);
		mFolderIcon = icon;
	}

	/**
	 * The order matters: init() must create iconContain and inputTextField3D before
	 * onBuildElements and AddGridChild use them, and AddGridChild does nothing if the grid is
	 * null.
	 */
	final public void open() {
		this.stopTween();
		init();
		onBuildElements();
		AddGridChild();
		show();
		onOpen();
	}

	@Override
	public void show() {
		super.show();
	};

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void onDropCompleted(View3D target, boolean success) {
	}

	@Override
	public ArrayList<View3D> getDragList() {
		return null;
	}

	@Override
	public void keyTyped(TextField arg0, char arg1) {
	}

	@Override
	public void addItem(View3D ui) {
		// The new view takes the first child's coordinates, so an absent or empty grid drops the
		// item silently.
		if (null == iconContain) {
			return;
		}
		if (iconContain.getChildCount() == 0) {
			return;
		}
		ui.x = iconContain.getChildAt(0).x;
		ui.y = iconContain.getChildAt(0).y;
		iconContain.addItem(ui);
	}

	public void updateIcon(View3D ui, View3D view3d) {
		if (null == iconContain) {
			return;
		}
		// The replacement view takes over the old view's coordinates before the swap.
		view3d.x = ui.x;
		view3d.y = ui.y;
		iconContain.removeView(ui);
		iconContain.addItem(view3d);
	}

	public void updateFolderIcon(Icon3D widgetIcon, Icon3D newIcon) {
		// There is no null check here, so iconContain must exist; the index is computed after
		// removal, so the removed widget is not counted.
		iconContain.removeView(widgetIcon);
		int index = findBeforeViewIndex(newIcon);
		iconContain.addItem(newIcon, index);
	};

	public void setUpdateValue(boolean bFlag) {
		this.blnNeedUpdate = bFlag;
	}

	public boolean getUpdateValue() {
		return this.blnNeedUpdate;
	}

	public View3D getFocusView() {
		if (iconContain != null)
			return iconContain.getFocusView();
		else
			return null;
	}

	public FolderGridView3D getIconContain() {
		return iconContain;
	}

	public void setEnableTouch(boolean bFlag) {
		blnEnableTouch = bFlag;
	}

	public boolean getEnableTouch() {
		return blnEnableTouch;
	}

	public boolean isRenameFolder() {
		if (inputTextField3D != null) {
			return inputTextField3D.isEditable();
		} else {
			return false;
		}
	}

	public void setCloseFolderByDragVal(boolean blnFlag) {
		blnCloseFolderByDrag = blnFlag;
	}

	public boolean isCloseFolderByDragVal() {
		return blnCloseFolderByDrag;
	}

	/**
	 * Every Icon3D child is cast to ShortcutInfo, its fallback flag is cleared, and its region is
	 * rebuilt from R3D.findRegion.
	 */
	public void updateTexture() {
		if (iconContain == null) {
			return;
		}
		int Count = iconContain.getChildCount();
		for (int i = 0; i < Count; i++) {
			View3D myActor = iconContain.getChildAt(i);
			if (myActor instanceof Icon3D) {
				ItemInfo tempInfo = ((Icon3D) myActor).getItemInfo();
				if (((ShortcutInfo) tempInfo).usingFallbackIcon) {
					((ShortcutInfo) tempInfo).usingFallbackIcon = false;
				}
				myActor.region = new TextureRegion(R3D
						.findRegion((ShortcutInfo) tempInfo));
			}
		}
	}
	
	public void dealFolderRenameNotShowKeyboard() {
		
	}

	@Override
	public void dispose() {
		disposeIconContain();
		disposeTextFile3D();
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer) {
		if (getEnableTouch()) {
			if (iconContain != null) {
				// A non-primary pointer only triggers autoMoveUpdate and is not consumed.
				if (pointer > 0) {
					iconContain.autoMoveUpdate();
					return false;
				}

				View3D hitView = hit(x, y);
				// A touch on empty panel space is consumed, so it does not fall through to views
				// behind the folder.
				if (hitView == null) {
					return true;
				}

				return super.onTouchUp(x, y, pointer);
			}
		}

		return false;
	}

	@Override
	public void removeItem(View3D ui) {
		if (isCloseFolderByDragVal()) {
			return;
		} else {
			if (iconContain != null) {
				iconContain.removeView(ui);
			}
		}
	}

	@Override
	public abstract void onThemeChanged();

	protected abstract void onRenameTitleDone();

	protected abstract void onBuildElements();

	protected abstract void onOpen();

	public abstract void resetMoreEntryView();

	/**
	 * str must not be null, since trim runs before any check.
	 */
	public void setEditText(String str) {
		str = str.trim();
		if (mFolderIcon == null || mFolderIcon.mInfo == null) {
			return;
		}
		// A non-empty name that differs from the current title is saved. For example, "  Games "
		// against the title "Games" trims to an equal string and goes to the else branch.
		if (!TextUtils.isEmpty(str)
				&& !str.equals((String) mFolderIcon.mInfo.title)) { // 如果更改了文件夹的名字
			mFolderIcon.mInfo.setTitle(str);
			// 将文件夹设置为已经被修改
			mFolderIcon.mInfo.renamed = true;
			// The title is persisted, then the parent gets MSG_UPDATE_VIEW, and a folder with a
			// folderid also renames its dynamic entry.
			LauncherModel.updateItemInDatabase(garteTraLauncher.getInstance(),
					mFolderIcon.mInfo);
			inputNameString = str;

			getViewParent().onCtrlEvent(FolderBase3D.this, MSG_UPDATE_VIEW);
			if (mFolderIcon.mInfo.folderid != null) {
				DynamicEntryHandle.getProcessHandle().renameFolder(
						mFolderIcon.mInfo.folderid, str,
						DynamicEntrceUtils.isOperateFolderInDesktop(mFolderIcon.mInfo));
			}
		} else {
			// An empty or unchanged name restores the field and oriName to the stored title; this
			// branch needs inputTextField3D to exist.
			inputTextField3D.setText((String) mFolderIcon.mInfo.title);
			oriName = (String) mFolderIcon.mInfo.title;
		}
	}

	/**
	 * Returns the index of the first child that is not an install item, or of the first install
	 * item whose title sorts after the new one (case-sensitive String.compareTo). When nothing
	 * matches, including an empty grid, it returns the child count, so the icon goes last. Every child must be
	 * an Icon3D holding a ShortcutInfo, or the casts throw.
	 */
	private int findBeforeViewIndex(Icon3D newIcon) {
		int Count = iconContain.getChildCount();
		ShortcutInfo info = (ShortcutInfo) newIcon.getItemInfo();
		for (int i = 0; i < Count; i++) {
			Icon3D myActor = (Icon3D) iconContain.getChildAt(i);
			ShortcutInfo temInfo = (ShortcutInfo) (myActor.getItemInfo());
			if (!DynamicEntrceUtils.isOperateInstallItem(temInfo.intent)) {
				return i;
			}
			// Example: with install items titled "Alpha" and "Delta", a new "Beta" returns 1. A
			// new "beta" sorts after "Delta" because lowercase letters follow uppercase, so it
			// returns the count.
			if (info.title.toString().compareTo(temInfo.title.toString()) < 0) {
				return i;
			}

		}
		return Count;
	}

	/*
	 * add the child to gridview
	 */
	private void AddGridChild() {
		Log.d(TAG, "[openfolder] onAddGridChild");
		if (null == mFolderIcon || null == iconContain) {
			Log.d(TAG,
					"[openfolder] onAddGridChild mFolderIcon == null || iconContain == null ");
			return;
		}

		final int Count = mFolderIcon.getChildCount();
		// Outside the iPhone style, folders holding more than half of R3D.folder_max_num use the
		// shorter 0.02 animation delay, and the rest use 0.04.
		if (FolderIcon3D.folder_iphone_style != mFolderIcon.folder_style) {
			if (Count > (R3D.folder_max_num / 2)) {
				iconContain.setAnimationDelay(0.02f);
			} else {
				iconContain.setAnimationDelay(0.04f);
			}
		}

		ArrayList<View3D> templist = new ArrayList<View3D>();
		templist.clear();

		for (int i = 0; i < Count; i++) {
			View3D myActor = mFolderIcon.getChildAt(i);
			if (myActor instanceof Icon3D) {
				myActor.show();
				myActor.setRotation(0);
				myActor.setScale(1, 1);
				mFolderIcon.changeTextureRegion(myActor,
						R3D.workspace_cell_height);
				((Icon3D) myActor).setInShowFolder(true);
				((Icon3D) myActor).setItemInfo(((Icon3D) myActor).getItemInfo());
				// Each icon is offset by this panel's position before it enters the grid.
				myActor.x -= x;
				myActor.y -= y;
				// The category more-entry icon is kept out of the list and appended last, but only
				// when at least one other icon exists.
				if (CategoryUtil.isCategoryMoreEntry(((ShortcutInfo) ((Icon3D) myActor)
						.getItemInfo()).intent)) {
					moreEntryView = (Icon3D) myActor;
					iconContain.setMoreEntryView(myActor);
				} else {
					templist.add(myActor);
				}
			}
		}
		if (templist.size() > 0 && null != moreEntryView) {
			templist.add(moreEntryView);
		}
		iconContain.addItem(templist);
	}

	private void init() {
		Log.d(TAG, "[openfolder] init the control");
		initFolderGridView3D();
		initInputTextFiled3D();
	}

	private void initFolderGridView3D() {
		if (iconContain == null) {
			Log.d(TAG,
					"FolderBase3D initFolderGridView3D iconContain init");
			// The grid height is the top round plus three cell heights plus the title text height
			// plus the bottom round. The grid is screen wide and centred inside this panel.
			int gridHeight = R3D.folder_group_top_round
					+ ICON_CONTAIN_COLUMN_NUM * R3D.Workspace_cell_each_height + R3D.folder_group_text_height
					+ R3D.folder_group_bottom_round;
			iconContain = new FolderGridView3DEx("folderIconGroupGrid");
			iconContain.setCellCount(ICON_CONTAIN_ROW_NUM,
					ICON_CONTAIN_COLUMN_NUM);
			iconContain.setSize(UtilsBase.getScreenWidth(), gridHeight);
			iconContain.setPosition((width - UtilsBase.getScreenWidth()) / 2,
					(height - gridHeight) / 2);
			iconContain.setBackgroud(null);// 设置背影为没有
			iconContain.enableAnimation(false);// 设置为不需要动画效果
			addView(iconContain);
		}
	}

	/**
	 * Holds the title put in the field when it was built or last restored.
	 */
	protected String oriName="";
	
	public String getOriName() {
		return oriName;
	}

	/**
	 * This reads iconContain, so it must run after initFolderGridView3D.
	 */
	private void initInputTextFiled3D() {
		if (inputTextField3D == null) {
			// The title sits inside the grid's lower band: the grid top plus its height, minus the
			// text height and the top round.
			float titleY = iconContain.y + iconContain.height
					- R3D.folder_group_text_height - R3D.folder_group_top_round;
			float textHeight = ThemeManager.getInstance().getInt(
					"folder_rename_button_height",
					R3D.getDimens(R.dimen.folder_rename_button_height));

			int displayX = ThemeManager.getInstance().getInt(
					"folder_inputtext_display_positionX",
					R3D.getDimens(R.dimen.folder_inputtext_display_positionX));
			// A negative themed display offset is clamped to 0.
			if (displayX < 0) {
				displayX = 0;
			}
			renameTitleFieldHeight = ThemeManager.getInstance().getInt(
					"folder_rename_button_height",
					R3D.getDimens(R.dimen.folder_rename_button_height));
			inputTextField3D = new TextField3D("inputTextView",
					(Utils3D.getScreenWidth() - 2 * R3D.inputBg_margin_left),
					renameTitleFieldHeight);
			inputTextField3D
					.setPosition((Utils3D.getScreenWidth() - inputTextField3D.width) / 2,
							titleY);
			inputTextField3D.setinputText_X(inputTextField3D.x);
			inputTextField3D.setOrigin(inputTextField3D.width / 2,
					inputTextField3D.height / 2);
			String title = mFolderIcon.mInfo.title.toString();
			oriName = title;
			inputTextField3D.setText(title);
			inputTextField3D.setTitleFontColor(-1);
			inputTextField3D.setTextSize(textHeight / 2);
			inputTextField3D.setDisplayX(displayX);
			// The field starts read-only with no background; ondealFolderRename switches it to
			// edit mode.
			inputTextField3D.setEditable(false);
			inputTextField3D.setCenterHorizontal(false);
			inputTextField3D.setBackgroud(null);
			inputTextField3D.show();

			inputTextField3D.setKeyboardAdapter(mKeyAdapter);
			addView(inputTextField3D);
		}
	}

	/**
	 * The grid is emptied, disposed, detached and nulled, so initFolderGridView3D builds a fresh
	 * one on the next open().
	 */
	private void disposeIconContain() {
		if (iconContain != null) {
			iconContain.removeAllViews();
			iconContain.dispose();
			removeView(iconContain);
			iconContain = null;
		}
	}

	private void disposeTextFile3D() {
		if (inputTextField3D != null) {
			// The keyboard is hidden before disposal so it is not left open for a removed field.
			inputTextField3D.hideInputKeyboard();
			inputTextField3D.hide();
			inputTextField3D.dispose();
			removeView(inputTextField3D);
			inputTextField3D = null;
		}
	}

	private TextField3D.KeyboardAdapter mKeyAdapter = new TextField3D.KeyboardAdapter() {

		@Override
		public void onKeyboardOpen(View3D arg0) {}

		@Override
		public void onKeyboardClose(View3D arg0) {
			onRenameTitleDone();
		}
	};

	/**
	 * Enters rename mode: the field becomes editable with a zero display offset, it gets a
	 * nine-patch background with 10-pixel borders, the keyboard opens, and the Android side is
	 * told of the rename.
	 */
	protected void ondealFolderRename() {
		inputTextField3D.setEditable(true);
		inputTextField3D.setDisplayX(0f);
		inputTextField3D.setTitleFontColor(R3D.folder_title_color);
		TextureRegion gridbgTexture = R3D.findRegion("miui-rename-bg");
		NinePatch gridbackground = new NinePatch(gridbgTexture, 10, 10, 10, 10);
		inputTextField3D.setBackgroud(gridbackground);
		inputTextField3D.showInputKeyboard();
		SendMsgToAndroid.sendRenameFolderMsg(mFolderIcon);
	}

	public void setDelFolderByEmpty(boolean mDelFolderByEmpty) {
		this.blnDelFolderByEmpty = mDelFolderByEmpty;
	}
	
	public boolean getDelFolderByEmpty() {
		return blnDelFolderByEmpty;
	}
}
