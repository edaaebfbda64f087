/*
 * Declares the three calls a paged view makes on its listener: each scroll step, reading the
 * current index and setting the settled page.
 */
package com.garteTra.launcher.Desktop3D;

/**
 * Told by a paged view about every scroll step and about the settled page.
 */
public interface PageScrollListener {
	public void pageScroll(float xDegree, int pageIndex, int pageNum);

	public int getIndex();

	public void setCurrentPage(int index);
}
