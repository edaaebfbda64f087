/*
 * Groups a list of shortcut items with folders keyed by integer, plus value, locate and
 * package-private id fields.
 */
package com.garteTra.launcher.DefaultLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ShortcutGRP {
	public ArrayList<ShortcutItem> shortcutList;
	public HashMap<Integer, FolderList> folderList;
	public int value;
	public String locate;
	int id;
}
