/*
 * T is the item type that addItem and removeItem pass into and out of the folder's grid.
 */
package com.garteTra.launcher.Folder;

/**
 * An open folder: it takes items in and out of its grid, follows theme changes and closes in one
 * of the FolderBase3D CLOSE_* ways (1 normal, 2 by animation, 3 forced).
 */
public interface IFolder<T> {
	void addItem(T item);

	void removeItem(T item);

	void onThemeChanged();

	void close(int closeType);
}
