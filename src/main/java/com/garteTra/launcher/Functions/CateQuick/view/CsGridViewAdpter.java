/*
 * Serves one page of the installed-app list to a grid. Each page shows a fixed-size slice of the
 * list held by CsAppInfoDataManager, starting at page_index times the per-page count. getCount
 * sizes that slice, and getView maps a position within the page back to an index in the full list,
 * then builds or rebinds a CsDataItemView for it.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garteTra.launcher.Functions.CateQuick.CsAppInfoDataManager;
import com.garteTra.launcher.Functions.CateQuick.CsAppInfoItem;
import com.garteTra.launcher.Functions.CateQuick.CsConfiguration;

public class CsGridViewAdpter extends BaseAdapter {

	private Context context = null;
	private int page_index;

	public CsGridViewAdpter(Context context, int page_index) {
		this.context = context;

		this.page_index = page_index;

	}

	@Override
	public int getCount() {
		// Counts the items left from this page's first slot onward. For example, with 20 installed
		// items and 8 per page, page 2 leaves 20-16=4, so the last page shows 4 cells.
		int remainitemnum = CsAppInfoDataManager.getInstance()
				.getInstalledDataItemNum()
				- page_index * CsConfiguration.getItemNumEachPage();

		int num = remainitemnum > CsConfiguration.getItemNumEachPage() ? CsConfiguration
				.getItemNumEachPage() : remainitemnum;

		return num;

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// translate the page-relative position into the overall item index
		if (page_index > 0)
			position += CsConfiguration.getItemNumEachPage() * page_index;

		CsAppInfoItem dataInfoItem = CsAppInfoDataManager.getInstance()
				.getInstalledDataItem(position);
		if (convertView == null) {
			// A new cell is built only when the grid has none to recycle. Recycled cells are cast
			// back to CsDataItemView, which holds because this adapter creates no other view type.
			convertView = new CsDataItemView(context, dataInfoItem);
		} else {

			((CsDataItemView) convertView).updateaItemView(dataInfoItem);
		}

		return convertView;
	}

}
