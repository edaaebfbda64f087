/*
 * Mutable record for a widget named by package and class, with a validity flag, page, cell and
 * span.
 */
package com.garteTra.launcher.DefaultLayout;

public class SysWidget {
	public  String packageName;
	public  String className;
	public boolean validWidget;
	public int screen;
	public int cellX;
	public int cellY;
	public int spanX;
	public int spanY;
}
