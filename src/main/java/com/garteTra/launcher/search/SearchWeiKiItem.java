package com.garteTra.launcher.search;

import android.content.Intent;
import android.net.Uri;

public class SearchWeiKiItem extends SearchItem {
	private SearchList searchList = null;

	private String searchBegin = "http://wapbaike.baidu.com/searchresult/?word=";
	private String searchEnd = "&uid=YOUR_UID&bd_page_type=1&st=1&step=1&net=1&ldr=-1";

	public SearchWeiKiItem(String title, Intent intent, SearchList searchList) {
		super(title, intent);
		this.searchList = searchList;
	}

	/**
	 * The current search text, encoded, is placed between the fixed prefix and suffix. The URI
	 * replaces the intent's data on each click, before the base class handles it.
	 */
	public boolean onClick(float x, float y) {
		if (this.intent != null && searchList.searchBar.searchText != null) {
			String uriString = searchBegin + Uri.encode(searchList.searchBar.searchText)
					+ searchEnd;
			Uri uri = Uri.parse(uriString);
			this.intent.setData(uri);
		}
		return super.onClick(x, y);
	}

}
