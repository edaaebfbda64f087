/*
 * Holds one download-list entry. DownloadList stores null for any absent key.
 */
package com.garteTra.launcher.DesktopModel.download;

/**
 * One entry of the server's download list.
 */
public class ListInfo {
	public String name;
	public String packageName;
	public String url;
}
