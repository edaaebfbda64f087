/*
 * Keeps only the link to its DynamicEntryHandle, held by the base class, and adds no behaviour of
 * its own.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

/**
 * Handle of the removal of dynamic entries (the dialogs run through ProcessHandle).
 */
public class UnInstallHandle extends VirtualHandle {
	protected UnInstallHandle(DynamicEntryHandle manager) {
		super(manager);
	}
}
