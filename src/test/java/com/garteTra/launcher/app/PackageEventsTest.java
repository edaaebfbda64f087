/*
 * Sends the package broadcasts of an install, three removals and an update to a loaded launcher.
 * It then checks the result in three places: the desktop text that LauncherHost prints, the
 * favorites rows in the provider, and the favorites page adapter. send waits for each broadcast to
 * pass through the loader thread and the render frames before the next one goes out, so the events
 * are handled in order.
 */
package com.garteTra.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Package broadcasts as Android sends them to the model that the application registers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackageEventsTest {
	@Test
	public void installedRemovedAndUpdatedAppsChangeTheDesktop() throws Exception {
		LauncherHost.installApps();
		garteTraLauncher launcher = LauncherHost.start().get();

		LauncherHost.installApp(new Object[] { "org.example.mail", "Mail", 0xff00695c, null });
		send(Intent.ACTION_PACKAGE_ADDED, "org.example.mail", false);
		for (String pkg : new String[] { "com.android.calculator2", "com.android.dialer", "org.example.maps" }) {
			// The package leaves the package manager before its broadcast, as on a device.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(pkg);
			send(Intent.ACTION_PACKAGE_REMOVED, pkg, false);
		}
		// An update: the old package goes and the new one comes, both marked as replacing.
		LauncherHost.installApp(new Object[] { "com.android.gallery3d", "Photos", 0xffef6c00, null });
		send(Intent.ACTION_PACKAGE_REMOVED, "com.android.gallery3d", true);
		send(Intent.ACTION_PACKAGE_ADDED, "com.android.gallery3d", true);

		String desktop = LauncherHost.desktop(launcher);
		assertTrue(desktop, desktop.contains("  0,1  Mail\n") && desktop.contains("  1,0  Photos\n")
				&& desktop.contains("folder \"Tools\": Calendar, Clock\n"));
		assertFalse(desktop, desktop.contains("Maps") || desktop.contains("Gallery"));
		// The dock's Phone is its dial entry, which any dialer answers; the dialer's own row went.
		assertTrue(desktop, desktop.contains("dock\n  0  Phone\n"));
		// Each pattern matches anywhere in the intent column, so no row of a removed package may
		// be left.
		assertEquals(0, rows("%calculator2%") + rows("%dialer%") + rows("%maps%"));
		// The pattern matches the component written as the package followed by /.Main, so exactly
		// Mail's row is expected.
		assertEquals(1, rows("%mail/.Main%"));
		// The favorites page lists the apps again: Mail in, the three removed out (the fresh-app entry stays).
		GridView favorites = (GridView) launcher.getWorkspace3D().manageFunctionPage.getFavoritesView().getChildAt(0);
		// 12 apps, plus Mail, minus the three removed, plus the fresh-app entry: 11 items.
		assertEquals(LauncherHost.APPS.length + 1 - 3 + 1, favorites.getAdapter().getCount());
	}

	private static void send(String action, String pkg, boolean replacing) throws InterruptedException {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.fromParts("package", pkg, null))
				.putExtra(Intent.EXTRA_UID, 10000).putExtra(Intent.EXTRA_REPLACING, replacing));
		// The model works on its loader thread, then the desktop on the render frames.
		for (int i = 0; i < 20; i++) {
			// Twenty rounds of 50 ms on the looper's clock and 5 ms of real sleep make about a
			// simulated second, with real time for the loader thread to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
	}

	private static int rows(String intentLike) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				LauncherSettings.Favorites.CONTENT_URI, null, "intent like ?", new String[] { intentLike }, null);
		int n = c.getCount();
		c.close();
		return n;
	}
}
