/*
 * Shows the category pop-up menu with a category entry, a restore entry and a cancel button.
 * initView enables the entries based on workspace status and category mode. Each click may log an
 * analytics event, then asks the launcher to show its wait dialog with the entry's ID, and always
 * ends in finish(). A press outside the menu also closes it. The running instance is exposed
 * through a static field that is set in onCreate and cleared in onDestroy.
 */
package com.garteTra.launcher.Functions.Category;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.umeng.analytics.MobclickAgent;

public class CategoryMenuActivity extends Activity {

	private LinearLayout menu_layout;

	private TextView cancel;

	private TextView category_title;
	private TextView category_detail;
	private LinearLayout menu_category;

	private TextView restore_title;
	private TextView restore_detail;
	private LinearLayout menu_restore;

	/**
	 * Null before onCreate and after onDestroy, so callers of getInstance() must check for null.
	 */
	private static CategoryMenuActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MELOG.v("COOL", "CategoryMenuActivity  onCreate");
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.category_menu);
		initView();
	}

	private void initView() {
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);

		cancel = (TextView) findViewById(R.id.menu_cancel);
		// Cancel uses -1, which the listener treats as close only.
		cancel.setOnClickListener(new TextOnClickListener(-1));

		category_title = (TextView) findViewById(R.id.menu_category_title);
		category_detail = (TextView) findViewById(R.id.menu_category_detail);
		menu_category = (LinearLayout) findViewById(R.id.menu_category);
		menu_category.setOnClickListener(new TextOnClickListener(
				CategoryConstant.CATEGORY_ID));

		restore_title = (TextView) findViewById(R.id.menu_restore_title);
		restore_detail = (TextView) findViewById(R.id.menu_restore_detail);
		menu_restore = (LinearLayout) findViewById(R.id.menu_restore);
		menu_restore.setOnClickListener(new TextOnClickListener(
				CategoryConstant.RESTORE_ID));

		// setOnClickListener makes a view clickable, so the setClickable(false) calls must come
		// after it to disable an entry. Only normal workspace mode enables the category entry, and
		// the restore entry also needs category mode to be active already.
		if (Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.NormalMode) {

			category_title.setTextColor(0xff000000);
			category_detail.setTextColor(0xff5a5a5a);
			menu_category.setClickable(true);
			if (CategoryUtil.isCategoryMode()) {

				restore_title.setTextColor(0xff000000);
				restore_detail.setTextColor(0xff5a5a5a);
				menu_restore.setClickable(true);

			} else {

				restore_title.setTextColor(0xff888888);
				restore_detail.setTextColor(0xff888888);
				menu_restore.setClickable(false);
			}
		}else{
			category_title.setTextColor(0xff888888);
			category_detail.setTextColor(0xff888888);
			menu_category.setClickable(false);
			
			restore_title.setTextColor(0xff888888);
			restore_detail.setTextColor(0xff888888);
			menu_restore.setClickable(false);
			
		}
	}

	class TextOnClickListener implements View.OnClickListener {
		private int categoryMenuID = -1;

		public TextOnClickListener(int clickId) {
			categoryMenuID = clickId;
		}

		@Override
		public void onClick(View v) {
			// Analytics are chosen by view ID, not by categoryMenuID, so the cancel button logs
			// nothing.
			if (ConfigBase.switch_enable_umeng) {
				if(v.getId()==R.id.menu_category){
					MobclickAgent.onEvent(garteTraLauncher.getInstance(), "classify_click");
				} else if(v.getId()==R.id.menu_restore){
					MobclickAgent.onEvent(garteTraLauncher.getInstance(), "recovery_click");
				}
			}

			if (categoryMenuID != -1) {
				MELOG.v("COOL", "CategoryMenuActivity  TextOnClickListener onClick");
				garteTraLauncher.getInstance().showCategoryWaitDialog(
						categoryMenuID);
			}
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press closes the menu when it falls outside the menu layout widened by 10 px on the
		// left, top and right and by 20 px below. With a 600x300 layout, (605, 310) keeps it open
		// and (620, 100) closes it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getX() >= -10 && event.getY() >= -10
					&& event.getX() < (menu_layout.getWidth() + 10)
					&& event.getY() < (menu_layout.getHeight() + 20))
				;
			else {
				finish();
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	public static CategoryMenuActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
