/*
 * Holds the widget's Widget3DInfo and the picture region passed to View3D. onPause stops its
 * tweens, while onResume and the wave animation methods do nothing. Widget3DManager builds these
 * views and calls onDelete through deleteWidget3D.
 */
package com.garteTra.launcher.Widget3D;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.Widget3DInfo;

/**
 * A 3D widget on the desktop, the view of one widget plugin (see Widget3DManager). The plugin's
 * own renderer is outside code; this view shows the plugin's picture over the widget's cells and
 * follows the life of the widget: its tweens stop while a folder covers it, disposed when deleted.
 */
public class Widget3D extends View3D implements IconBase3D {
	private Widget3DInfo info;

	public Widget3D(String name, Widget3DInfo info, TextureRegion picture) {
		super(name, picture);
		this.info = info;
	}

	@Override
	public Widget3DInfo getItemInfo() {
		return info;
	}

	@Override
	public void setItemInfo(ItemInfo info) {
		// The cast is unchecked, so only a Widget3DInfo may be passed.
		this.info = (Widget3DInfo) info;
	}

	public void onPause() {
		stopAllTween();
	}

	public void onResume() {
	}

	/** The widget left the desktop for good: its picture is freed. */
	public void onDelete() {
		// dispose() runs first; then the region's texture, which Widget3DManager makes anew for
		// each view, is released and the region is cleared.
		dispose();
		if (region != null && region.getTexture() != null) {
			region.getTexture().dispose();
		}
		region = null;
	}

	@Override
	public void startWaveAnimation(boolean restart, int offset) {
	}

	@Override
	public void stopWaveAnimation() {
	}
}
