/*
 * Stands in for a system app widget on a 3D desktop page as a View3D sized to its cell span, so
 * the page lays it out like any icon. The wave animation hooks do nothing for it.
 */
package com.garteTra.launcher.widget;

import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.Widget2DInfo;

/**
 * A system app widget's place on a desktop page. The widget itself is an Android view (the
 * info's hostView) that the Android workspace shows over the page; this view holds its cells in
 * the 3D page so that it is placed, moved and removed like any other item.
 */
public class Widget extends View3D implements IconBase3D {
	private Widget2DInfo info;

	public Widget(String name, Widget2DInfo info) {
		super(name);
		setItemInfo(info);
	}

	@Override
	public Widget2DInfo getItemInfo() {
		return info;
	}

	/** Takes the item and the size of its cells. */
	@Override
	public void setItemInfo(ItemInfo info) {
		// The cast throws ClassCastException for any ItemInfo that is not a Widget2DInfo. The size
		// is the span times the cell size; for example, a 4x2 span is four cell widths by two cell
		// heights.
		this.info = (Widget2DInfo) info;
		setSize(info.spanX * R3D.Workspace_cell_each_width, info.spanY * R3D.Workspace_cell_each_height);
	}

	@Override
	public void startWaveAnimation(boolean restart, int offset) {
	}

	@Override
	public void stopWaveAnimation() {
	}
}
