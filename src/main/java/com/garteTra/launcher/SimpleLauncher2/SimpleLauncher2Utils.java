/*
 * Holds only the companion app's package name, as a constant.
 */
package com.garteTra.launcher.SimpleLauncher2;

/**
 * The companion simple-launcher app, whose install and removal the model reports.
 */
public class SimpleLauncher2Utils {
	public static final String PACKAGE_NAME = "com.landalia.SimpleLauncher2";
}
