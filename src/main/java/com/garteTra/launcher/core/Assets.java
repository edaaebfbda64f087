/*
 * Loads the JSON settings asset into a static object that callers read directly.
 */
package com.garteTra.launcher.core;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The install's distribution settings: config.config holds app_id and serialno, read from the
 * asset config.json when the application starts. Without it config stays empty, and readers take
 * their "missing key" path.
 */
public class Assets {
	public static JSONObject config = new JSONObject();

	public static void loadConfig(Context context) {
		try (InputStream in = context.getAssets().open("config.json")) {
			// The \A delimiter makes Scanner return the whole stream as one token; any failure,
			// such as a missing or empty asset or bad JSON, leaves the previous object in place.
			config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			Log.w("Assets", "no distribution settings: " + e);
		}
	}
}
