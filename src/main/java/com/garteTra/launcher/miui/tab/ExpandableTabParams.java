package com.garteTra.launcher.miui.tab;

/*
 * This class define parameter class of View
 * If your view is expanded View,you can inherit from this class and provide some scene params by yourself
 * */
public class ExpandableTabParams {
	//Constant for mesaure mode,exact mode is default mode
	public static final String MEASURE_MODE_EXACT = "exact";
	/**
	 * Weight: the width value is this item's share of the space left after exact widths. Match
	 * (height only): fill the parent's height.
	 */
	public static final String MEASURE_MODE_WEIGHT = "weight";
	public static final String MEASURE_MODE_MATCH = "match";
	
	//Default Value
	private String widthMeasureMode = MEASURE_MODE_EXACT;
	/**
	 * ExpandableTabView compares modes with ==, so set these constants themselves, not equal
	 * strings built elsewhere.
	 */
	private String heightMeasureMode = MEASURE_MODE_EXACT;
	
	/**
	 * Defaults to 0; an item with weight 0 gets no width.
	 */
	private float width = 0;
	private float height = 0;
	
	public String getWidthMeasureMode(){ return widthMeasureMode; }
	public void setWidthMeasureMode(String measureMode){ widthMeasureMode = measureMode; }
	
	public String getHeightMeasureMode(){ return heightMeasureMode; }
	public void setHeightMeasureMode(String measureMode){ heightMeasureMode = measureMode; }
	
	public float getWidth(){ return width; }
	public void setWidth(float width){ this.width = width; }

	public float getHeight(){ return height; }
	public void setHeight(float height){ this.height = height; }
}
