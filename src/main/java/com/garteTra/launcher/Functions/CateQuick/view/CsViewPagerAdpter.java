/*
 * Splits the installed items into pages for a ViewPager; each page is a CsViewPagerGridView backed
 * by a CsGridViewAdpter for that page index. The page count is computed at construction and again
 * in customNotifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager drops
 * and rebuilds its pages on every refresh, so each rebuilt grid reads the current data.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garteTra.launcher.Functions.CateQuick.CsAppInfoDataManager;
import com.garteTra.launcher.Functions.CateQuick.CsConfiguration;

public class CsViewPagerAdpter extends PagerAdapter {

	private Context context = null;

	private int page = 0;

	public CsViewPagerAdpter(Context context) {

		this.context = context;

		// Rounds the division up. For example, 17 items at 8 per page gives 17/8=2 with remainder
		// 1, so 3 pages; 16 items give exactly 2; 0 items give 0.
		page = CsAppInfoDataManager.getInstance().getInstalledDataItemNum()
				/ CsConfiguration.getItemNumEachPage();

		page = CsAppInfoDataManager.getInstance().getInstalledDataItemNum()
				% CsConfiguration.getItemNumEachPage() == 0 ? page : page + 1;
	}

	/**
	 * Calling notifyDataSetChanged on its own would leave the page count stale, so refreshes go
	 * through this method.
	 */
	public void customNotifyDataSetChanged() {

		page = CsAppInfoDataManager.getInstance().getInstalledDataItemNum()
				/ CsConfiguration.getItemNumEachPage();

		page = CsAppInfoDataManager.getInstance().getInstalledDataItemNum()
				% CsConfiguration.getItemNumEachPage() == 0 ? page : page + 1;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// forces all pages to be recreated on notifyDataSetChanged
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return page;

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so the check is plain
		// identity.
		if (arg0 == (View) arg1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		Log.i("tag", "instantiateItem has been invoked");
		// Each call builds a fresh grid and adapter; pages are not reused.
		CsViewPagerGridView viewPagerGridView = new CsViewPagerGridView(context);

		CsGridViewAdpter gridViewAdpter = new CsGridViewAdpter(context,
				position);

		viewPagerGridView.setAdapter(gridViewAdpter);

		container.addView(viewPagerGridView);

		return viewPagerGridView;
	}

}
