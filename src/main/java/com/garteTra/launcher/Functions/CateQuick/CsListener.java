/*
 * Callback contract for apps being added, removed or updated, each given the affected
 * ApplicationInfo list, and for a download item's status change.
 */
package com.garteTra.launcher.Functions.CateQuick;

import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DownloadingItem;
import com.garteTra.launcher.data.ApplicationInfo;

import java.util.ArrayList;

public interface CsListener {
	public void onAppsAdded(ArrayList<ApplicationInfo> app,
			boolean stillBinding);

	public void onAppsRemoved(ArrayList<ApplicationInfo> app,
			boolean stillBinding);

	public void onAppsUpdated(ArrayList<ApplicationInfo> app);
	public void onUpdateStatus(int packageName,DownloadingItem dlitem);

}
