/*
 * Mutable record for one launcher item: type, package and class names with name lists, page, grid
 * cell and span, background and icon image names, and an attached SimpleLauncherItemInfo.
 */
package com.garteTra.launcher.DefaultLayout;

import com.garteTra.launcher.data.SimpleLauncherItemInfo;

import java.util.ArrayList;

public class SimpleLauncherItem {
	public int type;
	String packageName;
	String className;
	public int screen;
	public int cellX;
	public int cellY;
	public int spanX;
	public int spanY;
	public ArrayList<String> classNameArray;
	public ArrayList<String> pkgNameArray;
	String  name;
	public String  bgImageName;
	public String  iconImageName;
	public SimpleLauncherItemInfo  info;
}
