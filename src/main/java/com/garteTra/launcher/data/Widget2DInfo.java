/*
 * Describes a system widget on the desktop. appWidgetId is the id bound in the AppWidgetHost,
 * hostView is the view made for it, and packageName with className name the provider; setInfo sets
 * them and onAddToDatabase writes them with the id.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;
import android.view.View;

/**
 * A system app widget on the desktop. The provider's package and class are kept in the
 * iconPackage and iconResource columns, so the widget can be bound again under a new id.
 */
public class Widget2DInfo extends ItemInfo {
	public int appWidgetId;
	public View hostView;
	public boolean canMove = true;
	private String packageName;
	private String className;

	public Widget2DInfo(int appWidgetId) {
		itemType = 4;
		this.appWidgetId = appWidgetId;
	}

	public void setInfo(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("appWidgetId", appWidgetId);
		values.put("iconPackage", packageName);
		values.put("iconResource", className);
	}

	@Override
	void unbind() {
		super.unbind();
		// The item no longer holds the Android view once the scene lets it go.
		hostView = null;
	}
}
