/*
 * Holds one dimen's name and its pixel value, as ConfigBaseHandler stores them.
 */
package com.garteTra.Widget3D.Theme;

/**
 * One dimension of a widget package's config, in pixels.
 */
public class ConfigDimen {
	public final String name;
	public final float value;

	public ConfigDimen(String name, float value) {
		this.name = name;
		this.value = value;
	}
}
