/*
 * Declares what pages, the dock and folders need from any item view: reading and replacing its
 * item, and starting or stopping its bubble wave.
 */
package com.garteTra.launcher.Desktop3D;

import com.garteTra.launcher.data.ItemInfo;

/**
 * A view that stands for one favorites item (app, folder, widget) and can be placed on a page, in
 * the dock or in a folder.
 */
public interface IconBase3D {
	public ItemInfo getItemInfo();

	public void setItemInfo(ItemInfo info);

	public void stopWaveAnimation();

	public void startWaveAnimation(boolean restart, int offset);
}
