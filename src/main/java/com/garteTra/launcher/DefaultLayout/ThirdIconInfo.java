/*
 * Holds a public package name and image name, plus a package-private component name and title.
 */
package com.garteTra.launcher.DefaultLayout;

public class ThirdIconInfo {
	public String pkgName;
	String cmpName;
	String title;
	public  String imageName;
}
