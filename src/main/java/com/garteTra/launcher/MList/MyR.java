/*
 * Resolves the four micro-entry name strings by name at run time with getIdentifier. The ids
 * therefore come from the context's package, not from a compiled R class.
 */
package com.garteTra.launcher.MList;

import android.content.Context;
import android.content.res.Resources;

/**
 * The ids of the micro entries' resources, looked up by name in the launcher's package.
 */
public class MyR {
	public static class Strings {
		public int cool_ml_app_name1;
		public int cool_ml_app_name2;
		public int cool_ml_app_name3;
		public int cool_ml_app_name4;
	}

	public final Strings string = new Strings();

	/**
	 * Null when the package lacks one of the names.
	 */
	public static MyR getMyR(Context context) {
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		MyR r = new MyR();
		r.string.cool_ml_app_name1 = res.getIdentifier("cool_ml_app_name1", "string", pkg);
		r.string.cool_ml_app_name2 = res.getIdentifier("cool_ml_app_name2", "string", pkg);
		r.string.cool_ml_app_name3 = res.getIdentifier("cool_ml_app_name3", "string", pkg);
		r.string.cool_ml_app_name4 = res.getIdentifier("cool_ml_app_name4", "string", pkg);
		// getIdentifier gives 0 for a name it cannot find, so any zero fails the whole lookup
		// rather than returning a partly filled object.
		if (r.string.cool_ml_app_name1 == 0 || r.string.cool_ml_app_name2 == 0
				|| r.string.cool_ml_app_name3 == 0 || r.string.cool_ml_app_name4 == 0) {
			return null;
		}
		return r;
	}
}
