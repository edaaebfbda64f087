/*
 * A singleton wrapper that answers download questions by asking DlManager on every call; it keeps
 * no state of its own.
 */
package com.garteTra.launcher.SetupMenu;

import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;

/**
 * The setup menu's view of the app downloads, which DlManager runs.
 */
public class DLManager {
	private static DLManager instance;

	public static synchronized DLManager getInstance() {
		if (instance == null) {
			instance = new DLManager();
		}
		return instance;
	}

	/** True while pkg is being downloaded. */
	public boolean HaveDownLoad(String pkg) {
		return DlManager.getInstance().getPkgNameCurrentState(pkg) == 0;
	}
}
