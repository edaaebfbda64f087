/*
 * Holds only the nested Widget3DProvider record. Widget3DManager creates these records with spans
 * of 0 and fills them in when a plugin is installed.
 */
package com.garteTra.launcher.Widget3D;

/**
 * What the desktop keeps of each widget plugin it hosts (one provider per plugin package).
 */
public class Widget3DHost {

	/**
	 * The size of a plugin's widget in desktop cells; 0 while unknown (the widget list then
	 * measures it from the plugin's widget_width / widget_height dimens and writes it here).
	 */
	public static class Widget3DProvider {
		public final String packageName;
		public int spanX;
		public int spanY;

		public Widget3DProvider(String packageName, int spanX, int spanY) {
			this.packageName = packageName;
			this.spanX = spanX;
			this.spanY = spanY;
		}
	}
}
