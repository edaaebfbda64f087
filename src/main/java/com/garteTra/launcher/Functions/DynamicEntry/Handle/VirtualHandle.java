/*
 * Gives each handle a fixed reference to its owning DynamicEntryHandle and one way to tell that
 * owner about changes.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

/**
 * Base of the dynamic-entry handles: each belongs to the DynamicEntryHandle that made it and
 * reports its events to it.
 */
public class VirtualHandle {
	protected final DynamicEntryHandle mManager;

	protected VirtualHandle(DynamicEntryHandle manager) {
		mManager = manager;
	}

	protected void onNotify(int msgID) {
		// A handle made without a manager drops its notifications.
		if (mManager != null) {
			mManager.handleChanged(this, msgID);
		}
	}
}
