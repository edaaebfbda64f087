/*
 * Constant permission names for this package: the two shortcut permissions use the Android
 * launcher namespace, while the read and write settings permissions use this package's own prefix.
 */
package com.landalia.unilauncher;

public final class Manifest {
	public static final class permission {
		/**
		 * These strings are compared exactly, so any change must match the declared permission
		 * names.
		 */
		public static final java.lang.String INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";
		public static final java.lang.String READ_SETTINGS = "com.landalia.unilauncher.permission.READ_SETTINGS";
		public static final java.lang.String UNINSTALL_SHORTCUT = "com.android.launcher.permission.UNINSTALL_SHORTCUT";
		public static final java.lang.String WRITE_SETTINGS = "com.landalia.unilauncher.permission.WRITE_SETTINGS";
	}
}
