/*
 * Base class of the setup-menu actions. A subclass supplies the three callbacks, and
 * SetupMenuActions calls OnRunAction and OnActionFinish by the id under which the action was
 * registered.
 */
package com.garteTra.launcher.SetupMenu.Actions;

/**
 * One entry of the setup menu, registered with SetupMenuActions under its id.
 */
public abstract class Action {
	protected final int actionid;
	protected final String action;

	public Action(int actionid, String action) {
		this.actionid = actionid;
		this.action = action;
	}

	/** The activity this action opened has finished. */
	protected abstract void OnActionFinish();

	/** A value of this action was stored under key. */
	protected abstract void OnPutValue(String key);

	/** The user chose this action. */
	protected abstract void OnRunAction();
}
