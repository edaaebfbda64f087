/*
 * A process-wide singleton that maps setup-menu ids to Action objects. SetupMenu calls RunAction
 * on a tap, and starts an activity instead when it returns false.
 */
package com.garteTra.launcher.SetupMenu.Actions;

import android.util.SparseArray;

/**
 * The registry of setup-menu actions by id.
 */
public class SetupMenuActions {
	private static SetupMenuActions instance;
	private final SparseArray<Action> actions = new SparseArray<Action>();

	public static synchronized SetupMenuActions getInstance() {
		if (instance == null) {
			instance = new SetupMenuActions();
		}
		return instance;
	}

	public void RegisterAction(int actionid, Action action) {
		// put replaces any action already held under the same id, so the last registration wins.
		actions.put(actionid, action);
	}

	/** The user chose the setup-menu item actionid: runs its action; false when none is registered. */
	public boolean RunAction(int actionid) {
		Action action = actions.get(actionid);
		if (action != null) {
			action.OnRunAction();
		}
		return action != null;
	}

	/** The activity of action actionid finished: tells the action, when one is registered. */
	public void ActivityFinish(int actionid) {
		Action action = actions.get(actionid);
		if (action != null) {
			action.OnActionFinish();
		}
	}
}
