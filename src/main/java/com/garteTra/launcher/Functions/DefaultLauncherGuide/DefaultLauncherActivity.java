/*
 * Activity that finishes itself during onCreate and shows nothing of its own.
 */
package com.garteTra.launcher.Functions.DefaultLauncherGuide;

import android.app.Activity;
import android.os.Bundle;

public class DefaultLauncherActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.finish();
	}

}
