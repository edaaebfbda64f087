/*
 * Full-screen back texture shown behind search; any click on it asks root3d to close search over
 * the full stopDuration and is consumed.
 */
package com.garteTra.launcher.search;

import com.badlogic.gdx.graphics.Texture;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.UI3DEngine.View3D;

public class SearchViewBack extends View3D {

	private Root3D root3d = null;

	public SearchViewBack(String name, Texture texture, Root3D root3d) {
		super(name, texture);
		this.root3d = root3d;

	}

	public boolean onClick(float x, float y) {
		if (root3d != null)
			root3d.stopSearchModel(SearchUtil.stopDuration);
		return true;
	}

}
