/*
 * Invisible trampoline activity that does its work in onResume and then finishes at once. If the
 * CATEGORY_PROMPT extra is 1, it brings the launcher to the front and, unless drag-move mode is on
 * or the page container is shown, starts category processing behind the wait dialog. Any other
 * value, 0 by default, queues icon scattering on the launcher.
 */
package com.garteTra.launcher.Functions.Category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class CategoryEmptyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setVisible(false);
		int flag = getIntent().getIntExtra(CategoryConstant.CATEGORY_PROMPT, 0);
		if (flag == 1) {
			Intent intent = new Intent();
			Context context = this.getApplicationContext();
			intent.setClassName(context, "com.garteTra.launcher.desktop.garteTraLauncher");
			// NEW_TASK is needed because the start goes through the application context, not an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			if (!(DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel) && !Desktop3DListener.root.isPageContainerVisible()) {
				CategoryParse.getInstance().processCategoryEntry();
				garteTraLauncher.getInstance().showCategoryWaitDialog(CategoryConstant.CATEGORY_ID);
			}
		} else {
			garteTraLauncher.getInstance().postRunnable(new Runnable() {
				@Override
				public void run() {
					CategoryParse.getInstance().scatteredIconCategory();
				}
			});
		}
		finish();
	}
}
