/*
 * Forwards verbose and error messages, with the caller's tag, straight to Android's Log.
 */
package com.garteTra.launcher.MList;

import android.util.Log;

/**
 * The log of the micro entries and the category code.
 */
public class MELOG {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
