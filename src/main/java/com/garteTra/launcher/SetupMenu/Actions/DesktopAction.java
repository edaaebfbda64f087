package com.garteTra.launcher.SetupMenu.Actions;

/**
 * State of the desktop's setup-menu actions.
 */
public class DesktopAction {
	/** True until a weather style (other than none or custom) is chosen: its first choice shows the power toast. */
	public static boolean isFirstFreeweather = true;
}
