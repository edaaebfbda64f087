/*
 * A trampoline activity: it asks MainActivity to open entry 4 and finishes at once, so it never
 * stays on screen.
 */
package com.garteTra.launcher.MList;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Launcher icon of micro entry 4: opens it through MainActivity.
 */
public class Main_FourthActicity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class).putExtra("APP_ID", 4));
		finish();
	}
}
