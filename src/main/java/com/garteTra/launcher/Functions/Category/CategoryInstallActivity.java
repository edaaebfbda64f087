/*
 * Short-lived notice screen. onCreate reads the two extras, resolves the package's label, fills
 * the text view and schedules finish on a Handler. A touch-down ends it earlier, and onDestroy
 * removes the pending runnable so that it does not run after the activity is gone.
 */
package com.garteTra.launcher.Functions.Category;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.TextView;

import com.landalia.unilauncher.R;

/**
 * Tells that a newly installed app (extra "packageName") was put into its category folder (extra
 * "folderName"). Closes after 3 seconds or on a touch.
 */
public class CategoryInstallActivity extends Activity {
	private final Handler handler = new Handler();
	private final Runnable close = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_install_success);
		String pkg = getIntent().getStringExtra("packageName");
		String folder = getIntent().getStringExtra("folderName");
		// Falls back to the raw package name when the lookup throws, for example when the package
		// is not found.
		CharSequence label = pkg;
		try {
			PackageManager pm = getPackageManager();
			label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
		} catch (Exception e) {
			// keep the package name
		}
		TextView text = (TextView) findViewById(R.id.category_install);
		if (text != null) {
			// For example, label Mail and folder Tools give "Mail → Tools".
			text.setText(label + " \u2192 " + folder);
		}
		handler.postDelayed(close, 3000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down event closes the screen; other actions get the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(close);
		super.onDestroy();
	}
}
