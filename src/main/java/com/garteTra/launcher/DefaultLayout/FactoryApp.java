/*
 * Mutable holder pairing a package and class name with an integer id and a list of package names.
 */
package com.garteTra.launcher.DefaultLayout;

import java.util.ArrayList;

public class FactoryApp {
	public String packageName;
	public String className;
	public int id;
	public ArrayList<String> pkgNameArray;
}
