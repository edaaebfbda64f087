/*
 * Base group for drag and store wrappers: it fills IconBase3D with empty bodies and a null
 * ItemInfo, and holds the original screen and cell fields (default -1) and a key ItemInfo for
 * subclasses.
 */
package com.garteTra.launcher.drag;

import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ItemInfo;

public class IconDragParent extends ViewGroup3D implements IconBase3D{

	protected int oldindex = -1;
	protected int oldcellx = -1;
	protected int oldcelly = -1;
	protected ItemInfo keyInfo = null;
	
	public IconDragParent(String name) {
		super(name);
	}

	@Override
	public ItemInfo getItemInfo() {
		return null;
	}

	@Override
	public void setItemInfo(ItemInfo itemInfo) {
		
	}

	@Override
	public void stopWaveAnimation() {
		
	}

	@Override
	public void startWaveAnimation(boolean restart,int offset) {
		
	}

}
