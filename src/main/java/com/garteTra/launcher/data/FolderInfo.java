/*
 * Keeps a folder's open/close state in memory only and adds its title to the columns every item
 * saves.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;

/**
 * Base of the folder kinds (user, live and category folders). status is the folder icon's state:
 * 1 closed (the start state), 2 open, 4 opening, 8 closing.
 */
public class FolderInfo extends ItemInfo {
	private int status = 1;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		// A null title is stored as SQL NULL.
		values.put("title", title != null ? title.toString() : null);
	}
}
