/*
 * Adds only constructors to FolderGridViewBase3D. The second passes the grid's size and its row
 * and column counts straight through to the base.
 */
package com.garteTra.launcher.Folder3D;

/**
 * The icon grid of an open folder. The grid logic lives in FolderGridViewBase3D; this type marks
 * the folder's grid (the base class and the bubble animation test for it).
 */
public class FolderGridView3D extends FolderGridViewBase3D {

	public FolderGridView3D(String name) {
		super(name);
	}

	public FolderGridView3D(String name, float width, float height, int numRow, int numColumn) {
		super(name, width, height, numRow, numColumn);
	}
}
