/*
 * Simple carrier built by DlManager on each change; packageName and title are fixed, while
 * progress can be updated.
 */
package com.garteTra.launcher.Functions.DynamicEntry.DLManager;

/**
 * The state of one app download, as DlManager reports it to the category screen.
 */
public class DownloadingItem {
	public final String packageName;
	public final String title;
	/** 0..100 */
	public int progress;

	public DownloadingItem(String packageName, String title, int progress) {
		this.packageName = packageName;
		this.title = title;
		this.progress = progress;
	}
}
