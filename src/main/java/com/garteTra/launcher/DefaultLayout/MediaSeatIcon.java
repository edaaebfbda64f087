/*
 * Mutable holder for one icon entry: package, class, title and image names, an attached
 * ShortcutInfo, and lists of component and package names.
 */
package com.garteTra.launcher.DefaultLayout;

import com.garteTra.launcher.data.ShortcutInfo;

import java.util.ArrayList;

public class MediaSeatIcon {
	public String pkgName;
	public String className;
	public String title;
	public String imageName;
	public ShortcutInfo info;
	public ArrayList<String> cmpNameArray;
	public ArrayList<String> pkgNameArray;
}
