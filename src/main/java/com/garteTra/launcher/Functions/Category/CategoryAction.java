/*
 * Lets the setup menu open the category menu. Init registers one instance under
 * ACTION_CATEGORYMENU with SetupMenuActions. Running the action sends an event to the Android
 * side, and the finish and put-value hooks do nothing.
 */
package com.garteTra.launcher.Functions.Category;

import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.SetupMenu.Actions.Action;
import com.garteTra.launcher.SetupMenu.Actions.SetupMenuActions;

public class CategoryAction extends Action {

	public final static int ACTION_CATEGORYMENU = 11000;

	public CategoryAction(int actionid, String action) {
		super(actionid, action);
	}

	/**
	 * Must run before the setup menu can dispatch ACTION_CATEGORYMENU to this action.
	 */
	public static void Init() {
		SetupMenuActions.getInstance().RegisterAction(ACTION_CATEGORYMENU,
				new CategoryAction(ACTION_CATEGORYMENU, CategoryAction.class
						.getName()));
	}

	@Override
	protected void OnActionFinish() {

	}

	@Override
	protected void OnPutValue(String key) {

	}

	@Override
	protected void OnRunAction() {
		// 通知Android端显示联动分类菜单
		SendMsgToAndroid.sendOurEventMsg(126, 0f, 0f);
	}

}
