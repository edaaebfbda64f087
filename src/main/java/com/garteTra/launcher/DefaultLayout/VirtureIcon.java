/*
 * Holds one VirtureIcon element as DefaultLayoutHandler reads it. The -1 defaults of folderId,
 * cellX and cellY match the handler's values for absent attributes, and the parser never sets
 * info.
 */
package com.garteTra.launcher.DefaultLayout;

import com.garteTra.launcher.data.ShortcutInfo;

/**
 * A configured icon for an app that may not be installed yet: shown as a placeholder until the
 * package is there. folderId -1 puts it on the desktop at value (screen), cellX, cellY; else in
 * the configured folder with that id.
 */
public class VirtureIcon {
	public String pkgName;
	public String compName;
	public String apkName;
	public String customID;
	public String name;
	public String imageName;
	public String nameKey;
	public ShortcutInfo info;
	public int folderId = -1;
	public int value;
	public int cellX = -1;
	public int cellY = -1;
	public int x;
	public int y;
}
