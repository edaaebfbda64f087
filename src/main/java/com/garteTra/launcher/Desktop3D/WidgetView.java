/*
 * Is a placeholder view for a missing widget plugin that reports its ItemInfo like an icon and
 * starts the plugin download when tapped.
 */
package com.garteTra.launcher.Desktop3D;

import com.badlogic.gdx.graphics.Texture;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.Widget3D.Widget3DManager;
import com.garteTra.launcher.data.ItemInfo;

/**
 * The placeholder of a configured 3D widget whose plugin is not installed yet (item type 6): the
 * widget's picture over its cells. A tap asks for the plugin's download; once the plugin is
 * installed, the real widget takes the placeholder's place.
 */
public class WidgetView extends View3D implements IconBase3D {
	private ItemInfo info;

	public WidgetView(String name, Texture texture) {
		super(name, texture);
	}

	@Override
	public ItemInfo getItemInfo() {
		return info;
	}

	@Override
	public void setItemInfo(ItemInfo info) {
		this.info = info;
	}

	@Override
	public boolean onClick(float x, float y) {
		// The message carries no payload, so the static curDownload records which placeholder
		// asked. A later tap on another placeholder replaces it.
		Widget3DManager.curDownload = this;
		SendMsgToAndroid.sendDownloadWidgetMsg();
		return true;
	}

	@Override
	public void startWaveAnimation(boolean restart, int offset) {
	}

	@Override
	public void stopWaveAnimation() {
	}
}
