/*
 * Mutable record for one shortcut: package and component names with their lists, page and cell
 * position, a contact flag, an attached ShortcutInfo, and package-private image, folder id, id and
 * name.
 */
package com.garteTra.launcher.DefaultLayout;

import com.garteTra.launcher.data.ShortcutInfo;

import java.util.ArrayList;

public class ShortcutItem {
	public String pkgName;
	public String cmpName;
	public int screen;
	public int cellX;
	public int cellY;
	public boolean isContact;
	public ShortcutInfo info;
	public ArrayList<String> cmpNameArray;
	public ArrayList<String> pkgNameArray;
	String imageName;
	int folderId;
	int id;
	String name;
}
