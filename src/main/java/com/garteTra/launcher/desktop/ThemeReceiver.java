/*
 * Handles the apply-theme broadcast and the direct call that shares its path. applyTheme checks
 * the extras and hands the package to ThemeManager. redrawDesktop then empties the icon cache and
 * queues onThemeChanged on the GL thread through the launcher's postRunnable.
 */
package com.garteTra.launcher.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteTra.launcher.theme.ThemeManager;

/**
 * Applies a theme: action com.landalia.unilauncher.apply_theme with theme_status 1 and the theme's
 * package in "theme". Sent by theme apps, or handed over directly by the theme tab.
 */
public class ThemeReceiver extends BroadcastReceiver {
	public static final String ACTION_APPLY_THEME = "com.landalia.unilauncher.apply_theme";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_APPLY_THEME.equals(intent.getAction())) {
			applyTheme(context, intent);
		}
	}

	/** Makes the theme current and the desktop follow. */
	public static void applyTheme(Context context, Intent intent) {
		String theme = intent.getStringExtra("theme");
		// Any other status, or no package, does nothing; a missing theme_status reads as 0.
		if (intent.getIntExtra("theme_status", 0) != 1 || theme == null) {
			return;
		}
		ThemeManager.getInstance().applyTheme(theme);
		redrawDesktop();
	}

	/** Drops the icons drawn for the old theme and lets the desktop redraw itself on the GL thread. */
	public static void redrawDesktop() {
		// The cache is flushed before the redraw, so icons are fetched again for the new theme.
		if (garteTraApplication.mIconCache != null) {
			garteTraApplication.mIconCache.flush();
		}
		final garteTraLauncher launcher = garteTraLauncher.getInstance();
		// With no launcher or no listener yet, nothing is queued.
		if (launcher != null && launcher.getD3dListener() != null) {
			launcher.postRunnable(new Runnable() {
				public void run() {
					launcher.getD3dListener().onThemeChanged();
				}
			});
		}
	}
}
