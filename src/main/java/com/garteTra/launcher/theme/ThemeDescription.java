/*
 * A plain holder filled by getCurrentThemeDescription; both fields are public and nothing checks
 * them.
 */
package com.garteTra.launcher.theme;

import android.content.ComponentName;

/**
 * The current theme: the component that names it (its package is the theme's) and the 3D widget
 * theme it asks for ("" when none).
 */
public class ThemeDescription {
	public ComponentName componentName;
	public String widgettheme;
}
