/*
 * Passes its argument straight back; MainActivity runs entry names through it.
 */
package com.garteTra.launcher.MList;

/**
 * Decodes nothing: the hidden entry names are handed back as they are, so they resolve to no
 * activity.
 */
public class LoadURL {
	public static String hexStr2Str(String hexStr) {
		return hexStr;
	}
}
