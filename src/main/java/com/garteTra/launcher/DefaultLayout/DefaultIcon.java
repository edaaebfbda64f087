/*
 * Plain mutable holder for one icon entry: package, component, title and image names, plus lists
 * of component and package names.
 */
package com.garteTra.launcher.DefaultLayout;

import java.util.ArrayList;

public class DefaultIcon {
	public String pkgName;
	public String cmpName;
	public String title;
	public String imageName;
	public ArrayList<String> cmpNameArray;
	public ArrayList<String> pkgNameArray;
}
