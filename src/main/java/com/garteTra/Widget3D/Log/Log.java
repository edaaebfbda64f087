/*
 * Passes each verbose message straight to Android's log under the caller's tag.
 */
package com.garteTra.Widget3D.Log;

/**
 * The widgets' log, written to Android's log.
 */
public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
