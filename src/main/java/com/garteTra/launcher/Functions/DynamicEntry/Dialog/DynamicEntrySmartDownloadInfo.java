/*
 * Bean for one offered app. The four-argument constructor sets everything except size, which
 * starts at 0 until setSize; the empty constructor leaves all fields to the setters. The bitmap
 * can only be set through the constructor.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Dialog;

import android.graphics.Bitmap;

/**
 * An app offered in the smart-download dialogs.
 */
public class DynamicEntrySmartDownloadInfo {
	private String pkgName;
	private String title;
	private String path;
	private int size;
	private Bitmap bitmap;

	public DynamicEntrySmartDownloadInfo() {
	}

	public DynamicEntrySmartDownloadInfo(String pkgName, String title, String path, Bitmap bitmap) {
		this.pkgName = pkgName;
		this.title = title;
		this.path = path;
		this.bitmap = bitmap;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** KB */
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
