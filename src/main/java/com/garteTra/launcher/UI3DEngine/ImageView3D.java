/*
 * A thin View3D subclass that only forwards its constructors, with or without a starting texture
 * region.
 */
package com.garteTra.launcher.UI3DEngine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A view that shows one image (its region).
 */
public class ImageView3D extends View3D {

	public ImageView3D(String name) {
		super(name);
	}

	public ImageView3D(String name, TextureRegion region) {
		super(name, region);
	}
}
