/*
 * Turns dynamic-entry events into small JSON objects with event, id and pn fields and passes each
 * to OperateDynamicProxy.report, which sends it on a worker thread. The two DynamicEntryDelete
 * overloads separate deleted apps or links, read from an intent, from deleted folders.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Intent;

import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicProxy;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the use of dynamic entries to the operate server (through OperateDynamicProxy).
 */
public class StatisticsHandle extends VirtualHandle {
	protected StatisticsHandle(DynamicEntryHandle manager) {
		super(manager);
	}

	/**
	 * A JSONException while building the object drops the event. A null pkg makes JSONObject.put
	 * remove the key, so folder events carry no pn.
	 */
	private void report(String event, String id, String pkg) {
		try {
			OperateDynamicProxy.getInstance(garteTraApplication.getInstance())
					.report(new JSONObject().put("event", event).put("id", id).put("pn", pkg));
		} catch (JSONException e) {
			// nothing to send
		}
	}

	/** A virtual app or link was deleted. */
	public void DynamicEntryDelete(Intent intent) {
		// The package or address travels in the intent's action, and the entry id in the dynamicID
		// extra.
		report("delete", intent.getStringExtra("dynamicID"), intent.getAction());
	}

	/** An operate folder was deleted. */
	public void DynamicEntryDelete(UserFolderInfo folderInfo) {
		report("folder_delete", folderInfo.folderid, null);
	}

	/** An operate folder was opened. */
	public void DynamicEntryClick(UserFolderInfo folderInfo) {
		report("folder_click", folderInfo.folderid, null);
	}
}
