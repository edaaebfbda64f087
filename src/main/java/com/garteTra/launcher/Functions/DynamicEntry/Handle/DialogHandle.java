/*
 * Has no behaviour of its own; it only passes the manager on to VirtualHandle.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

/**
 * Handle of the dynamic-entry dialogs (shown by DynamicEntryDialogActivity).
 */
public class DialogHandle extends VirtualHandle {
	protected DialogHandle(DynamicEntryHandle manager) {
		super(manager);
	}
}
