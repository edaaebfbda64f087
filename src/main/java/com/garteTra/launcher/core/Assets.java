package com.garteTra.launcher.core;

import org.json.JSONObject;

/**
 * The install's distribution settings: config.config holds app_id and serialno when the
 * build sets them. Empty by default, so readers take their "missing key" path.
 */
public class Assets {
	public static JSONObject config = new JSONObject();
}
