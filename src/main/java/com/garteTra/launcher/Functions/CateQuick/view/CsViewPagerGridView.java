/*
 * Provides the grid used for one pager page. It is laid out in CsConfiguration.COLUMN_NUM columns
 * with the scrollbar, overscroll glow and selection highlight turned off; CsViewPagerAdpter gives
 * it its adapter.
 */
package com.garteTra.launcher.Functions.CateQuick.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import com.garteTra.launcher.Functions.CateQuick.CsConfiguration;

public class CsViewPagerGridView extends GridView {

	public CsViewPagerGridView(Context context) {
		super(context);

		setNumColumns(CsConfiguration.COLUMN_NUM);

		setVerticalScrollBarEnabled(false);

		setOverScrollMode(View.OVER_SCROLL_NEVER);

		// A transparent selector means tapped cells show no highlight.
		setSelector(new ColorDrawable(0));
	}
}
