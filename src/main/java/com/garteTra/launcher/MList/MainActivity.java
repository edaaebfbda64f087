/*
 * Turns an incoming intent into at most one launch and finishes at once, without a layout.
 */
package com.garteTra.launcher.MList;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Opens a micro entry: extra APP_ID (1 to 4) starts the entry's activity; extra Action
 * "detailfolder_pkgname" opens the app named by ActionDescription, or its store page when it is
 * not installed. It shows nothing itself.
 */
public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent target = null;
		Intent intent = getIntent();
		int id = intent.getIntExtra("APP_ID", 0);
		// The Action extra is checked first, so it wins over any APP_ID.
		if ("detailfolder_pkgname".equals(intent.getStringExtra("Action"))) {
			String pkg = intent.getStringExtra("ActionDescription");
			if (pkg != null) {
				target = getPackageManager().getLaunchIntentForPackage(pkg);
				if (target == null) {
					// Without a launch intent, the package's store page opens through the market
					// scheme instead.
					target = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
				}
			}
		} else if (id >= 1 && id <= MEExternalInteface.MEAction.length) {
			target = new Intent(LoadURL.hexStr2Str(MEExternalInteface.MEAction[id - 1]));
		}
		if (target != null) {
			// NEW_TASK lets the target start in a task of its own.
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(target);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "no activity for " + target);
			}
		}
		// finish runs on every path, so this activity never stays open.
		finish();
	}
}
