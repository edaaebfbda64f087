/*
 * Holds one WidgetItem element, which the handler adds to both allWidget and allWidgetFinal. The
 * handler writes -1 for absent cells over the 0 field defaults, and it never sets hasInstall or
 * resolveInfo.
 */
package com.garteTra.launcher.DefaultLayout;

import android.content.pm.ResolveInfo;

/**
 * A configured default 3D widget: a placeholder image until its package (downloaded as apkName)
 * is installed. addDesktop puts it on screen value at cellX, cellY.
 */
public class WidgetItem {
	public String pkgName;
	public String name;
	public String imageName;
	public String apkName;
	public String customID;
	public int minWidth;
	public int minHeight;
	public int spanX = 1;
	public int spanY = 1;
	public int cellX;
	public int cellY;
	public int value;
	public boolean addDesktop;
	public boolean hasInstall;
	public ResolveInfo resolveInfo;
}
