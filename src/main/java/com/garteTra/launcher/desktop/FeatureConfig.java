/*
 * Two mutable static switches that other code reads; both start unset.
 */
package com.garteTra.launcher.desktop;

/**
 * Switches set at run time. DONT_KILL_APP is set when the launcher's own package changes without
 * being restarted; default_theme_package_name, when set, is the theme used before the user picks
 * one (else the launcher's own).
 */
public class FeatureConfig {
	public static boolean DONT_KILL_APP = false;
	public static String default_theme_package_name = null;
}
