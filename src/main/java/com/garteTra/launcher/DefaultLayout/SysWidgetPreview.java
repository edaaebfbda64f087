/*
 * Pairs a component name with an image name; both are plain public strings.
 */
package com.garteTra.launcher.DefaultLayout;

public class SysWidgetPreview {
	public String compName;
	public  String imgName;
}
