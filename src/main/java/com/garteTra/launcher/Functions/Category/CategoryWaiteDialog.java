/*
 * Modal wait dialog shown while icons are categorised or restored. onCreate blocks desktop clicks,
 * starts the work chosen by menu_id (0 categorise, 1 restore) through CategoryParse and schedules
 * a 20-second check. When the check fires and CategoryParse no longer reports running, the
 * launcher is asked to cancel the dialog, with a failure toast for menu 0. quit stops the timer,
 * clears the running flag, and one second later re-enables clicks, dismisses and forces a render.
 */
package com.garteTra.launcher.Functions.Category;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.landalia.unilauncher.R;
import com.garteTra.Widget3D.Log.Log;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.Timer;
import java.util.TimerTask;

public class CategoryWaiteDialog extends Dialog{

	private int menu_id = -1;
	private Timer timer = null;
	private TimerTask timerTask;
	
	public CategoryWaiteDialog(Context context,int theme,int menu_id){
		super(context,theme);
		this.menu_id = menu_id;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MELOG.v("COOL", "CategoryWaiteActivity  onCreate");
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.category_wait);
		 setCanceledOnTouchOutside(false);
		 setCancelable(false);
		 // Undone only by ignoreClick(false) in quit; until quit runs, desktop clicks stay
		 // ignored.
		 Desktop3DListener.d3d.ignoreClick(true);
		 setOnCancelListener(new OnCancelListener() {
			 
			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		 
		// A daemon timer, so its thread does not keep the process alive.
		timer = new Timer(true);
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				Log.v("Category", "Category:Timer is done!");
				if (!CategoryParse.getInstance().categoryIsRunning()) {
					Log.v("Category", "Category:onCreate fail");
					if (menu_id == 0) {
						SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.classified_fail));
					}
					garteTraLauncher.getInstance().canelCategoryWaitDialog();
				}
				
			}
		};
		 if (menu_id == 0) {
			CategoryParse.getInstance().menuIconCategory(System.currentTimeMillis());
		}else if(menu_id == 1){
			CategoryParse.getInstance().iconRestore();
		}
		Log.v("Category", "Category:wait 20 seconds!");
		// 20000 ms; if the work is still running then, the task does nothing.
		timer.schedule(timerTask, 20000);
		
	}
	
	public void quit(){
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		CategoryParse.getInstance().setCategoryRunning(false);
		// The click re-enable and dismiss run on the launcher's main handler 1000 ms later, not on
		// the caller's thread.
		garteTraLauncher.getInstance().mMainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.v("Desktop3D", "quit dismiss");
				Log.v("OHHOHH", "quit dismiss");
				Desktop3DListener.d3d.ignoreClick(false);
				CategoryWaiteDialog.this.dismiss();
				Utils3D.forceRender();
			}
		},1000);
		
	}
}
