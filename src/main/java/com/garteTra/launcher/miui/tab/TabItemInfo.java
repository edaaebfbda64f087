/*
 * Plain data holder for one tab's settings, with defaults of weight 1, not expanded, selectable
 * and empty strings. TabItemView reads the image, text, weight and selectable flag once, when it
 * is built.
 */
package com.garteTra.launcher.miui.tab;

public class TabItemInfo {
	// tab key
	private String key = "";
	
	/**
	 * Becomes the weight-mode width of the tab's ExpandableTabParams.
	 */
	private float widthWeight = 1.0f;

	private boolean defaultExpand = false;
	
	private boolean selectable = true;
	
	private String image = "";
	
	/**
	 * Looked up as a string resource name; when no resource matches, the value is shown as it is.
	 */
	private String text = "";
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public float getWidthWeight() {
		return widthWeight;
	}

	public void setWidthWeight(float widthWeight) {
		this.widthWeight = widthWeight;
	}

	public boolean isDefaultExpand() {
		return defaultExpand;
	}

	public void setDefaultExpand(boolean defaultExpand) {
		this.defaultExpand = defaultExpand;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
