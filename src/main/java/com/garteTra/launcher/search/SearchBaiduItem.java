/*
 * Fills the item's intent with a web search URL built from the current search bar text, then hands
 * off to the inherited click handling.
 */
package com.garteTra.launcher.search;

import android.content.Intent;
import android.net.Uri;

public class SearchBaiduItem extends SearchItem
{
	private SearchList searchList = null;
	private String searchBegin = "http://www.baidu.com/s?ie=utf-8&f=8&tn=baidu&wd=";
	private String searchEnd = "&rsv_bp=1&rsv_enter=0&rsv_sug3=27&rsv_sug4=478&rsv_sug1=32&inputT=14841&rsv_sug2=0";

	public SearchBaiduItem(String title, Intent intent, SearchList searchList)
	{
		super(title, intent);
		this.searchList = searchList;
	}

	@Override
	public boolean onClick(float x, float y)
	{
		if (intent != null)
		{
			// When the search text is null, the intent keeps whatever data it held before.
			if(searchList.searchBar.searchText != null){
				// the search text is a query parameter value, so it must be encoded
				String uriString = searchBegin + Uri.encode(String.valueOf(searchList.searchBar.searchText)) + searchEnd;
				Uri data = Uri.parse(uriString);
				intent.setData(data);
			}
		}

		return super.onClick(x, y);
	}

}
