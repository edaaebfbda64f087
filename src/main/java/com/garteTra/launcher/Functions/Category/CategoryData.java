/*
 * Mutable holder for one category's recommendation list and display flag, serialised by toJSON.
 * categoryID is fixed at construction; the list and the flag can change afterwards.
 */
package com.garteTra.launcher.Functions.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The recommended (not installed) apps of one category, and whether they are shown in its folder.
 * Stored as {"categoryID", "display", "categoryItems": [CategoryItem.toJSON()...]}.
 */
public class CategoryData {
	private final int categoryID;
	private final ArrayList<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
	private boolean display;

	public CategoryData(int categoryID) {
		this.categoryID = categoryID;
	}

	public int getCategoryID() {
		return categoryID;
	}

	/**
	 * Returns the internal list, not a copy; callers fill and edit it in place, and the changes
	 * show in later toJSON output.
	 */
	public ArrayList<CategoryItem> getCategoryItems() {
		return categoryItems;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public JSONObject toJSON() {
		JSONObject res = new JSONObject();
		try {
			res.put("categoryID", categoryID);
			res.put("display", display);
			JSONArray items = new JSONArray();
			for (CategoryItem item : categoryItems) {
				items.put(item.toJSON());
			}
			res.put("categoryItems", items);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
}
