package com.garteTra.launcher.UI3DEngine;

/**
 * Feature switches of the build.
 */
public class ConfigBase {
	/** Usage events are reported (MobclickAgent). */
	public static boolean switch_enable_umeng = true;
	/** The desktop has its quick search bar (with DefaultLayout's per-page switches). */
	public static boolean switch_enable_qsbbar = true;
}
