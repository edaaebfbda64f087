/*
 * Reads the download type of a virtual app from its intent and answers two yes-or-no questions
 * about it.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import com.garteTra.launcher.data.ShortcutInfo;

/**
 * The download type of a virtual app (intent extra "appdownloadtype"): 0 downloaded by the
 * launcher, APP_STORE opened in the app store, ME_ENTRY an app of the micro-entry store.
 */
public class AppDownloadTypeHandle extends VirtualHandle {
	public static final int APP_STORE = 1;
	public static final int ME_ENTRY = 2;

	protected AppDownloadTypeHandle(DynamicEntryHandle manager) {
		super(manager);
	}

	/**
	 * A null info, a null intent or a missing extra all give 0, so such items are neither
	 * app-store nor micro-entry items.
	 */
	private static int type(ShortcutInfo info) {
		return info == null || info.intent == null ? 0 : info.intent.getIntExtra("appdownloadtype", 0);
	}

	public boolean isAppStoreDownloadItem(ShortcutInfo info) {
		return type(info) == APP_STORE;
	}

	public boolean isMeEntryVirtualApp(ShortcutInfo info) {
		return type(info) == ME_ENTRY;
	}
}
