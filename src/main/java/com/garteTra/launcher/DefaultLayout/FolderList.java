/*
 * Mutable record for one folder: id, grid cell, name and shortcut list, with sortType starting at
 * -1 and namekey at null until set.
 */
package com.garteTra.launcher.DefaultLayout;

import java.util.ArrayList;

public class FolderList {
	public int id;
	public int cellX;
	public int cellY;
	public int sortType = -1;
	public String name;
	public ArrayList<ShortcutItem> shortcutList;
	int repeat_count;
	String dynamicID;
	// 手机文件夹命名自定义
	public String namekey = null;
}
