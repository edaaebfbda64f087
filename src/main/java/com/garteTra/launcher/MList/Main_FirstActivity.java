/*
 * A trampoline activity: it asks MainActivity to open entry 1 and finishes at once, so it never
 * stays on screen.
 */
package com.garteTra.launcher.MList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher icon of micro entry 1: opens it through MainActivity.
 */
public class Main_FirstActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class).putExtra("APP_ID", 1));
		finish();
	}
}
