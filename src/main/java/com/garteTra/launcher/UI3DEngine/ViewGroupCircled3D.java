/*
 * A named ViewGroup3D that adds no behaviour of its own.
 */
package com.garteTra.launcher.UI3DEngine;

/**
 * The group that round (category) folder icons are built on.
 */
public class ViewGroupCircled3D extends ViewGroup3D {

	public ViewGroupCircled3D(String name) {
		super(name);
	}
}
