/*
 * Holds a folder's shortcuts and tells the registered listeners of each change. add and remove
 * update contents, then call onAdd or onRemove on every listener in the order they were
 * registered, then onItemsChanged. setTitle calls only onTitleChanged. The listener list is shared
 * state: views fill it through addListener, and unbind empties it. onAddToDatabase adds the
 * folder's own columns to those the superclass writes.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;
import android.content.Intent;

import java.util.ArrayList;

/**
 * A folder the user (or the default layout) made. Its items are rows whose container is this
 * folder's id. intent carries the dynamic-entry extras (dynamicID, BitmapPath,
 * folder_categoryid) of operate and category folders.
 */
public class UserFolderInfo extends FolderInfo {

	public interface FolderListener {
		public void onAdd(ItemInfo item);

		public void onRemove(ItemInfo item);

		public void onTitleChanged(CharSequence title);

		public void onItemsChanged();
	}

	/**
	 * Kept in insertion order. add appends without checking, so the same shortcut can appear
	 * twice.
	 */
	public ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
	public String folderid;
	public String iconPath;
	/**
	 * Stays -1000 until a category is set.
	 */
	public int categoryID = -1000;
	public String nameKey;
	public Intent intent;
	public boolean renamed;
	ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

	public UserFolderInfo() {
		itemType = 2;
	}

	public void add(ShortcutInfo item) {
		contents.add(item);
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onAdd(item);
		}
		itemsChanged();
	}

	public void remove(ShortcutInfo item) {
		// ArrayList.remove drops only the first equal entry and does nothing when the item is
		// absent. The listeners are told of the removal either way.
		contents.remove(item);
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onRemove(item);
		}
		itemsChanged();
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onTitleChanged(title);
		}
	}

	public void addListener(FolderListener listener) {
		listeners.add(listener);
	}

	public void removeListener(FolderListener listener) {
		listeners.remove(listener);
	}

	public void itemsChanged() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onItemsChanged();
		}
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		// renamed is stored as 1 or 0. The intent column is put only when an intent exists, so a
		// folder without one leaves that column out of values.
		super.onAddToDatabase(values);
		values.put("nameKey", nameKey);
		values.put("renamed", renamed ? 1 : 0);
		if (intent != null) {
			values.put("intent", intent.toUri(0));
		}
	}

	@Override
	void unbind() {
		super.unbind();
		// Emptying the list means the views that registered no longer hear of changes after the
		// item is unbound.
		listeners.clear();
	}
}
