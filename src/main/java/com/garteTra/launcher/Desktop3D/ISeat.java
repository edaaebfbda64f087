/*
 * Declares the single call by which a page names the seat shown below it.
 */
package com.garteTra.launcher.Desktop3D;

import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

/**
 * A workspace page names the seat (dock) shown below it; null means the page shows none.
 */
public interface ISeat {
	public ViewGroup3D getSeat();
}
