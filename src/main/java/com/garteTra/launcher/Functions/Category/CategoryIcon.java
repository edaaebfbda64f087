/*
 * Gives category-mode folder items a shared placeholder icon with a drawn title, then swaps each
 * one for its real app texture in batches. generateIcon builds a placeholder from the region init
 * packed under UNI_STRING and records it while category mode is on. pack() then starts a chain in
 * which each BatchPack packs up to 16 shortcuts on the model's deferred handler and posts
 * changeRegion to the launcher thread. changeRegion either queues the next chunk or marks the work
 * finished and clears the list.
 */
package com.garteTra.launcher.Functions.Category;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;

public class CategoryIcon {

	private static CategoryIcon instance;

	// 每批打包的图标数
	private static final int ITEMS_CHUNK = 16;
	private static final String UNI_STRING = "CategoryIcondefaultFolderItemIcon";
	/**
	 * pack() moves packState from PACKINIT to PACKING, and the last changeRegion sets PACKFINISH.
	 * Nothing here resets it, so only one chain ever starts.
	 */
	private static final int PACKINIT = 0;
	private static final int PACKING = 1;
	private static final int PACKFINISH = 2;

	/**
	 * BatchPack and changeRegion address this list by index, so it must keep its order while a
	 * chain runs.
	 */
	private ArrayList<View3D> childList;
	private int packState = PACKINIT;

	public static CategoryIcon getInstance() {
		if (null == instance) {
			instance = new CategoryIcon();
		}
		return instance;
	}

	private CategoryIcon() {
		childList = new ArrayList<View3D>();
		packState = PACKINIT;
	}

	/**
	 * Decodes the theme's folder item image and scales it to a square of app_icon_size. It then
	 * renders the image with the standard icon background and packs it under UNI_STRING.
	 */
	public void init() {
		FileHandle file = ThemeManager.getInstance().getGdxTextureResource(
				"theme/uishowfolder/category/FolderItemIcon.png");
		Bitmap bmp = BitmapFactory.decodeStream(file.read());
		bmp = Tools.resizeBitmap(bmp,
				R3D.app_icon_size, R3D.app_icon_size);
		Bitmap defaultFolderItemIcon = Utils3D.IconToPixmap3D(bmp, "",
				Icon3D.getIconBg(), null);
		TextureManager.getInstance().pack(UNI_STRING, defaultFolderItemIcon);
	}

	/**
	 * Runs on the launcher thread after a batch is packed. It gives each icon in [start, end) a
	 * fresh region for its shortcut and turns off the placeholder title.
	 */
	private void changeRegion(int start, int end) {
		for (int i = start; i < end; i++) {
			View3D srcIcon3d = childList.get(i);
			ShortcutInfo sInfo = (ShortcutInfo) ((Icon3D) srcIcon3d).getItemInfo();
			TextureRegion newRegion = new TextureRegion(R3D.findRegion(sInfo));
			if ((srcIcon3d.getParent() != null)
					&& (srcIcon3d.getParent() instanceof FolderIcon3D)) {
				// Inside a folder icon the region is cut to the icon bitmap's share of the cell
				// height. For example, V=0.2, V2=0.6 and a ratio of 0.5 give V2=0.4.
				float newV2 = newRegion.getV()
						+ (newRegion.getV2() - newRegion.getV())
						* (Utils3D.getIconBmpHeight() / R3D.workspace_cell_height);
				newRegion.setV2(newV2);
			}
			srcIcon3d.region = newRegion;
			if (srcIcon3d instanceof FolderCateIcon) {
				((FolderCateIcon) srcIcon3d).setNeedDrawTitle(false);
			}
		}

		int size = childList.size();
		if (end == size) {
			// 已经加载完毕
			packState = PACKFINISH;
			childList.clear();
			System.gc();
		} else {
			// pack下一批塞到texturemanager中的图片
			int newPackIndex = end;
			// The last chunk may be short: 40 icons run as [0,16), then [16,32), then [32,40).
			int chunkSize = (newPackIndex + ITEMS_CHUNK <= size) ? ITEMS_CHUNK
					: (size - newPackIndex);
			garteTraApplication
					.getInstance()
					.getModel()
					.getDeferredHandler()
					.post(new BatchPack(childList, newPackIndex, newPackIndex
							+ chunkSize));
		}
	}

	private void addChild(Icon3D child) {
		if (CategoryUtil.isCategoryMode()) {
			childList.add(child);
		}
	}

	public Icon3D generateIcon(final String title) {
		CategoryIcon.FolderCateIcon icon3d = new FolderCateIcon(title,
				R3D.findRegion(UNI_STRING), title);
		addChild(icon3d);
		return icon3d;
	}

	/**
	 * Returns early until the desktop has been created, when no icons are waiting, or when a chain
	 * has already started. Otherwise it posts the first chunk of up to 16 icons.
	 */
	public void pack() {
		if (!Desktop3DListener.bCreatDone) {
			return;
		}
		if (childList.size() == 0) {
			return;
		}
		if (packState != PACKINIT) {
			return;
		}

		int size = childList.size();
		int chunkSize = (size > ITEMS_CHUNK) ? ITEMS_CHUNK : size;
		packState = PACKING;
		garteTraApplication
				.getInstance()
				.getModel()
				.getDeferredHandler()
				.post(new BatchPack(childList, 0, chunkSize));
	}

	private void packFolderItems(ArrayList<ShortcutInfo> shortcuts, int start,
			int end) {
		for (int i = start; i < end; i++) {
			ItemInfo child = shortcuts.get(i);
			// Only items with itemType 0 or 1 are packed, and the "more" entry is skipped.
			if (child.itemType == 1
					|| child.itemType == 0) {
				ShortcutInfo sInfo = (ShortcutInfo) child;
				if (!CategoryUtil.isCategoryMoreEntry(sInfo.intent)) {
					ShortcutInfo.checkItemInfo(sInfo);
					R3D.pack(sInfo, "", false);
				}
			}
		}
	}

	/**
	 * Copies the chunk's ShortcutInfo references when constructed, so run() never reads childList
	 * from the handler thread. mStart and mEnd keep the original indexes for changeRegion.
	 */
	class BatchPack implements Runnable {
		private ArrayList<ShortcutInfo> mShortcuts = new ArrayList<ShortcutInfo>();
		int mStart;
		int mEnd;

		public BatchPack(ArrayList<View3D> iconList, int start, int end) {
			mShortcuts.clear();
			this.mStart = start;
			this.mEnd = end;
			for (int i = start; i < end; i++) {
				Icon3D icon3d = (Icon3D) iconList.get(i);
				mShortcuts.add((ShortcutInfo) icon3d.getItemInfo());
			}
		}

		@Override
		public void run() {
			if (mShortcuts.size() > 0) {
				packFolderItems(mShortcuts, 0, mShortcuts.size());
				// The texture update and the region swap run together on the launcher thread, with
				// update first, after packing finishes on the handler thread.
				garteTraLauncher.getInstance().postRunnable(new Runnable() {

					@Override
					public void run() {
						TextureManager.getInstance().update();
						getInstance().changeRegion(mStart, mEnd);
					}
				});
				Utils3D.forceRender();
			}
		}
	}

	/**
	 * Placeholder icon that draws its own title bitmap over the base icon. The title is hidden
	 * inside a FolderIcon3D. It is freed for good by setNeedDrawTitle(false), because the title is
	 * generated only in the constructor.
	 */
	class FolderCateIcon extends Icon3D {

		TextureRegion titleRegion = null;
		boolean needDrawTitle = true;

		public FolderCateIcon(String uniName, TextureRegion region, String title) {
			super(uniName, region);
			needDrawTitle = true;
			generateTitleRegion(title);
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);

			if (canDraw()) {
				// During 3D rotation the title is drawn at the icon position without scale or
				// rotation. Otherwise it follows the icon's scale and rotation.
				if (is3dRotation()) {
					batch.draw(titleRegion, x, y);
				} else {
					float stateOriginX = x + originX;
					float stateOriginY = y + originY;
					batch.draw(titleRegion, x, y, stateOriginX, stateOriginY,
							titleRegion.getRegionWidth(),
							titleRegion.getRegionHeight(), scaleX, scaleY,
							rotation);
				}
			}
		}

		private void generateTitleRegion(String title) {
			if (titleRegion == null) {
				Bitmap bmp = Utils3D.folderTitleToBitmap(title, titleBg,
						R3D.workspace_cell_width);
				titleRegion = new TextureRegion(new BitmapTexture(bmp, true));
			}
		}

		private boolean canDraw() {
			// 如果父对象是FolderIcon3d，默认不显示
			if (getParent() != null && getParent() instanceof FolderIcon3D) {
				return false;
			}
			if (needDrawTitle && titleRegion != null) {
				return true;
			}
			return false;
		}

		/**
		 * Turning the title off disposes its texture, and turning it back on does not recreate it.
		 */
		public void setNeedDrawTitle(boolean needDraw) {
			needDrawTitle = needDraw;
			if (!needDrawTitle && titleRegion != null) {
				titleRegion.getTexture().dispose();
				titleRegion = null;
			}
		}

	}

}
