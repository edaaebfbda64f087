/*
 * Represents a placed icon whose title, intent and icon source are saved to the favorites table.
 * It is built empty, copied from another shortcut, or made from an ApplicationInfo whose cached
 * bitmap it shares. The icon is fetched lazily from IconCache, and usingFallbackIcon, set when
 * that fetch gives the shared default, keeps the default out of the saved row.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.desktop.garteTraApplication;

/**
 * An icon on the desktop, in the hotseat or in a folder: an app (itemType 0), a shortcut (1),
 * a default-widget placeholder (6) or a virtual-icon placeholder (7).
 */
public class ShortcutInfo extends ItemInfo {
	public Intent intent;
	/** The icon is the item's own bitmap, stored in the row (iconType 1). */
	public boolean customIcon;
	public boolean usingFallbackIcon;
	public Intent.ShortcutIconResource iconResource;
	public int flags;
	public ApplicationInfo appInfo;
	public Bitmap mIcon;
	public boolean choicedFlags;
	public int minWidth;
	public int minHeight;

	public ShortcutInfo() {
		itemType = 1;
	}

	public ShortcutInfo(ShortcutInfo info) {
		super(info);
		if (info.intent != null) {
			// The intent is copied so edits to one shortcut's intent do not reach the other; the
			// bitmap and appInfo stay shared.
			intent = new Intent(info.intent);
		}
		customIcon = info.customIcon;
		usingFallbackIcon = info.usingFallbackIcon;
		iconResource = info.iconResource;
		flags = info.flags;
		appInfo = info.appInfo;
		mIcon = info.mIcon;
		minWidth = info.minWidth;
		minHeight = info.minHeight;
	}

	public ShortcutInfo(ApplicationInfo info) {
		// super copies the app entry's id and position fields; itemType is then forced to 0.
		super(info);
		title = info.title != null ? info.title.toString() : null;
		if (info.intent != null) {
			intent = new Intent(info.intent);
		}
		customIcon = false;
		flags = info.flags;
		appInfo = info;
		mIcon = info.iconBitmap;
		itemType = 0;
	}

	public void setIcon(Bitmap b) {
		mIcon = b;
	}

	/**
	 * The item's icon, fetched from the cache the first time (the cache's default icon when the
	 * intent resolves to nothing).
	 */
	public Bitmap getIcon(IconCache iconCache) {
		if (mIcon == null && iconCache != null) {
			mIcon = iconCache.getIcon(intent);
			// Identity comparison: only the shared default bitmap itself counts as a fallback.
			usingFallbackIcon = mIcon == IconCache.mDefaultIcon;
		}
		return mIcon;
	}

	public void setChoicedFlags(boolean choiced) {
		choicedFlags = choiced;
	}

	/**
	 * Makes a shortcut ready to be packed into a texture: a null title becomes "", and a missing
	 * or recycled icon is fetched again from the application's icon cache.
	 */
	public static void checkItemInfo(ItemInfo item) {
		if (!(item instanceof ShortcutInfo)) {
			return;
		}
		ShortcutInfo info = (ShortcutInfo) item;
		if (info.title == null) {
			info.title = "";
		}
		if (info.mIcon == null || info.mIcon.isRecycled()) {
			// Cleared so getIcon fetches again; without an intent the icon stays null.
			info.mIcon = null;
			if (info.intent != null) {
				// When the application-wide cache is null the icon stays null.
				info.getIcon(garteTraApplication.mIconCache);
			}
		}
	}

	/**
	 * Besides the common columns: title, intent and the icon. A custom icon is stored as a bitmap
	 * (iconType 1); otherwise iconType is 0 with the icon resource, if any, and the current
	 * bitmap as a fallback copy.
	 */
	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("title", title != null ? title.toString() : null);
		values.put("intent", intent != null ? intent.toUri(0) : null);
		if (customIcon) {
			values.put("iconType", 1);
			writeBitmap(values, mIcon);
		} else {
			// The shared default is not written, so the row holds no copy of it.
			if (!usingFallbackIcon) {
				writeBitmap(values, mIcon);
			}
			values.put("iconType", 0);
			// Only an explicit icon resource adds these columns; a plain app shortcut leaves them
			// out.
			if (iconResource != null) {
				values.put("iconPackage", iconResource.packageName);
				values.put("iconResource", iconResource.resourceName);
			}
		}
	}

	@Override
	public String toString() {
		return "ShortcutInfo(title=" + title + " intent=" + intent + " id=" + id + " type="
				+ itemType + " container=" + container + " screen=" + screen + " cell=" + cellX
				+ "," + cellY + ")";
	}
}
