/*
 * A HotDockGroup with nothing of its own; HotSeat3D keeps it as a separate row for angle-0
 * shortcuts.
 */
package com.garteTra.launcher.HotSeat3D;

/**
 * The hotseat's other row: the items saved with angle 0 (the layout's "sidebar" group). The dock
 * row (angle 1) is the one shown; this row stands in for it when the dock row holds nothing.
 */
public class HotSeatMainGroup extends HotDockGroup {
	public HotSeatMainGroup(String name, float width, float height) {
		super(name, width, height);
	}
}
