/*
 * Mutable record for one menu entry: id, index, page, title, target package and class, two icon
 * names and a name.
 */
package com.garteTra.launcher.DefaultLayout;

public class SetupMenuItemInfo {
	public int id;
	public int index;
	public int page;
	public String title;
	public String packgeName;
	public String className;
	public String icon;
	public String icon2;
	public String name;
}
