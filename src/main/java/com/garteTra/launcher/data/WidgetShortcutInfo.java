/*
 * A plain holder of public fields that the widget list fills and reads. Both spans start at 1, a
 * single cell.
 */
package com.garteTra.launcher.data;

import android.content.ComponentName;

/**
 * One entry of the widget list: a system widget provider (isWidget) or a shortcut-making
 * activity (isShortcut), with its label, the name of its packed preview texture and its size
 * in cells.
 */
public class WidgetShortcutInfo {
	public ComponentName component;
	public String label;
	public String textureName;
	public boolean isShortcut;
	public boolean isWidget;
	public int cellHSpan = 1;
	public int cellVSpan = 1;
}
