/*
 * Parses the download-list reply into one static list of ListInfo entries that every caller
 * shares. Each call empties the list and refills it while holding a lock on the list itself.
 */
package com.garteTra.launcher.DesktopModel.download;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The download list that the launcher-list update fetches. The reply holds its entries in the
 * array "list", each with "name", "packname" and "url".
 */
public class DownloadList {
	private static final List<ListInfo> listInfo = new ArrayList<ListInfo>();

	public static void setListInfo(JSONObject json) {
		synchronized (listInfo) {
			// The list is cleared before the reply is checked. A null reply, or one without a
			// "list" array, leaves the list empty. Entries that are not objects are skipped, and a
			// missing key stores null.
			listInfo.clear();
			JSONArray list = json != null ? json.optJSONArray("list") : null;
			if (list == null) {
				return;
			}
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				if (o == null) {
					continue;
				}
				ListInfo info = new ListInfo();
				info.name = o.optString("name", null);
				info.packageName = o.optString("packname", null);
				info.url = o.optString("url", null);
				listInfo.add(info);
			}
		}
	}
}
