package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ShortcutInfo;

/**
 * Puts an app that was just installed in place of its virtual icon.
 */
public interface IInstallApp {
	/** Returns true when the app was placed. */
	boolean reLocateApp(ShortcutInfo sInfo, ApplicationInfo appInfo, View3D container);
}
