/*
 * Holds a page index, a two-dimensional occupied-cell grid and a count of filled cells.
 */
package com.garteTra.launcher.DefaultLayout;

public class ScreenItem {
	public boolean mOccupied[][];
	public int page_index;
	public int filledCellsCount;

}
