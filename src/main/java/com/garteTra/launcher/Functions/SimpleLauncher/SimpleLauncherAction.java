/*
 * Registers a setup-menu action that switches the 3D root to the simple launcher when run.
 */
package com.garteTra.launcher.Functions.SimpleLauncher;

import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.SetupMenu.Actions.Action;
import com.garteTra.launcher.SetupMenu.Actions.SetupMenuActions;
import com.garteTra.launcher.desktop.garteTraLauncher;

/**
 * The setup menu's way into the simple launcher: when run, the show preference is set and the
 * simple launcher's desktop takes the place of the standard one.
 */
public class SimpleLauncherAction extends Action {

	public final static int ACTION_SIMPLE_LAUNCHER = 11001;

	public SimpleLauncherAction(int actionid, String action) {
		super(actionid, action);
	}

	/**
	 * Init must run before the setup menu can find this action; the registry key and the action's
	 * own id are the same constant.
	 */
	public static void Init() {
		SetupMenuActions.getInstance().RegisterAction(ACTION_SIMPLE_LAUNCHER,
				new SimpleLauncherAction(ACTION_SIMPLE_LAUNCHER, SimpleLauncherAction.class.getName()));
	}

	@Override
	protected void OnActionFinish() {

	}

	@Override
	protected void OnPutValue(String key) {

	}

	@Override
	protected void OnRunAction() {
		// The switch is posted rather than done here, so it runs on the thread that postRunnable
		// serves, where the simple launcher also rebinds.
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			public void run() {
				Desktop3DListener.root.showSimpleLauncher(true);
			}
		});
	}
}
