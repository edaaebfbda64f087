/*
 * Mutable record for a shortcut target named by package and class, with its page and cell, a
 * validity flag, an image name and a name.
 */
package com.garteTra.launcher.DefaultLayout;

public class SysShortcut {
	public  String packageName;
	public  String className;
	public int screen;
	public int cellX;
	public int cellY;
	public boolean validSysShortcut;
	public  String imageName;
	public String  name;
}
