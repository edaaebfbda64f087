/*
 * Carries an item's type and position, copies them field by field, and writes the shared columns
 * into ContentValues for the favorites provider, with subclasses extending onAddToDatabase.
 * flattenBitmap and writeBitmap turn an icon into PNG bytes for the icon column.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * One entry of the favorites table: an app, a shortcut, a folder or a widget. container is -100
 * for the desktop, -101 for the hotseat, -200 for "not placed" and a folder's id otherwise; -1
 * means the item has no row yet.
 */
public class ItemInfo {
	public static final int NO_ID = -1;

	public long id = NO_ID;
	public int itemType;
	public long container = NO_ID;
	public int screen = -1;
	public int cellX = -1;
	public int cellY = -1;
	/**
	 * Kept in memory only: onAddToDatabase does not write them.
	 */
	public int cellTempX = -1;
	public int cellTempY = -1;
	public int spanX = 1;
	public int spanY = 1;
	public int x;
	public int y;
	public int angle;
	public CharSequence title;

	public ItemInfo() {
	}

	/**
	 * The id is copied too, so the copy refers to the same row until its id is changed.
	 */
	public ItemInfo(ItemInfo info) {
		id = info.id;
		itemType = info.itemType;
		container = info.container;
		screen = info.screen;
		cellX = info.cellX;
		cellY = info.cellY;
		cellTempX = info.cellTempX;
		cellTempY = info.cellTempY;
		spanX = info.spanX;
		spanY = info.spanY;
		x = info.x;
		y = info.y;
		angle = info.angle;
		title = info.title;
	}

	/**
	 * Writes the columns every item has; subclasses add their own after calling this.
	 */
	public void onAddToDatabase(ContentValues values) {
		// id is never put: the provider assigns it on insert, and a row URI names it on update.
		values.put("itemType", itemType);
		values.put("container", container);
		values.put("screen", screen);
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
		values.put("x", x);
		values.put("y", y);
		values.put("angle", angle);
	}

	/**
	 * The bitmap as PNG bytes, or null when it cannot be written.
	 */
	public static byte[] flattenBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		// Sized for raw ARGB pixels, e.g. 72x72 starts at 20736 bytes, usually more than the PNG
		// needs, so the buffer seldom grows.
		ByteArrayOutputStream out = new ByteArrayOutputStream(
				bitmap.getWidth() * bitmap.getHeight() * 4);
		// PNG is lossless, so the quality value has no effect.
		if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
			return null;
		}
		return out.toByteArray();
	}

	static void writeBitmap(ContentValues values, Bitmap bitmap) {
		byte[] data = flattenBitmap(bitmap);
		// A missing or unwritable bitmap leaves the icon column out, so an update keeps the stored
		// icon.
		if (data != null) {
			values.put("icon", data);
		}
	}

	void unbind() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container="
				+ container + " screen=" + screen + " cell=" + cellX + "," + cellY + " title="
				+ title + ")";
	}
}
