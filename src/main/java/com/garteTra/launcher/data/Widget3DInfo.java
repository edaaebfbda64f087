/*
 * Carries a 3D widget's id and package into its favorites row, on top of the columns the
 * superclass writes.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;

/**
 * A 3D widget (desktop only). Its package goes to the iconPackage column and widgetId to
 * appWidgetId.
 */
public class Widget3DInfo extends ItemInfo {
	/**
	 * Stays -1 until an id is given, and -1 is then what goes into appWidgetId.
	 */
	public int widgetId = -1;
	public String packageName;

	public Widget3DInfo() {
		itemType = 5;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("appWidgetId", widgetId);
		values.put("iconPackage", packageName);
	}
}
