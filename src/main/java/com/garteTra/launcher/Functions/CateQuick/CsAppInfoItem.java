/*
 * Immutable value object for one cell of the category screen. Both public constructors feed the
 * private all-fields constructor and leave the fields of the other kind empty, so callers must
 * read getType before trusting className, appSize or bitmapPath.
 */
package com.garteTra.launcher.Functions.CateQuick;

import android.graphics.drawable.Drawable;

/**
 * One cell of the category screen: an installed app (type 1, with its activity) or a recommended
 * app to download (type 0, with its size in KB and icon file).
 */
public class CsAppInfoItem {
	private final String name;
	private final String packageName;
	private final String className;
	private final Drawable icon;
	private final int appSize;
	private final String bitmapPath;
	private final int type;

	/**
	 * The only place fields are set; every field is final, so an item never changes after it is
	 * built.
	 */
	private CsAppInfoItem(String name, String packageName, String className, Drawable icon, int appSize,
			String bitmapPath, int type) {
		this.name = name;
		this.packageName = packageName;
		this.className = className;
		this.icon = icon;
		this.appSize = appSize;
		this.bitmapPath = bitmapPath;
		this.type = type;
	}

	/**
	 * Download-recommendation form: className is always null here.
	 */
	public CsAppInfoItem(String name, String packageName, Drawable icon, int appSize, String bitmapPath, int type) {
		this(name, packageName, null, icon, appSize, bitmapPath, type);
	}

	/**
	 * Installed-app form: appSize is always 0 and bitmapPath null here.
	 */
	public CsAppInfoItem(String name, String packageName, String className, Drawable icon, int type) {
		this(name, packageName, className, icon, 0, null, type);
	}

	/**
	 * Shallow copy: the new item refers to the same Drawable, so changing its bounds or state
	 * shows in both items.
	 */
	public CsAppInfoItem cloneCsAppInfoItem() {
		return new CsAppInfoItem(name, packageName, className, icon, appSize, bitmapPath, type);
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public Drawable getIcon() {
		return icon;
	}

	public int getAppSize() {
		return appSize;
	}

	public String getBitmapPath() {
		return bitmapPath;
	}

	public int getType() {
		return type;
	}
}
