/*
 * A ViewPager for installed apps that creates its own CsViewPagerAdpter when inflated from XML.
 * updateInstalledArea recounts the pages and rebuilds them through that adapter. onMeasure defers
 * to ViewPager, and multi is a plain stored value with a getter and setter.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;

public class CsWrapContentHeightViewPager extends ViewPager {

	public CsWrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		viewPagerAdpter = new CsViewPagerAdpter(context);

		setAdapter(viewPagerAdpter);
	}

	/**
	 * Creates no adapter, so updateInstalledArea needs an instance built through the AttributeSet
	 * constructor.
	 */
	public CsWrapContentHeightViewPager(Context context) {
		super(context);
	}

	private int multi = 3;
	private CsViewPagerAdpter viewPagerAdpter = null;

	public void updateInstalledArea() {
		Log.i("tag", "notifyDataSetChanged has been invoked");
		// Uses the adapter's custom refresh so the page count is recomputed before the pages are
		// rebuilt.
		viewPagerAdpter.customNotifyDataSetChanged();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public int getMulti() {
		return multi;
	}

	public void setMulti(int multi) {
		this.multi = multi;
	}

}
