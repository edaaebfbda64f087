/*
 * View3D subclass whose clone_2 builds a copy with the same name, texture region and nine-patch
 * background.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.View3D;

public class NFlagView3D extends View3D {
	public NFlagView3D(String name) {
		super(name);
	}

	public NFlagView3D(String name, TextureRegion region) {
		super(name, region);
	}

	/**
	 * Returns null when the region has no texture.
	 */
	@Override
	public NFlagView3D clone_2() {
		if (region.getTexture() == null)
			return null;
		NFlagView3D mNFlagView3D = new NFlagView3D(name, region);
				
		if (background9 != null) {
			mNFlagView3D.setBackgroud(background9);
		}
		return mNFlagView3D;
	}

}
