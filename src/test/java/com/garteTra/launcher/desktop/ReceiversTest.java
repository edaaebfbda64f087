/*
 * Drives the launcher's broadcast receivers by sending the intents they are registered for and
 * checking the effects on the workspace, the preferences, the effects chooser and the simple
 * launcher's first tile. Every broadcast goes through send, which lets the main looper run
 * afterwards so the receivers and anything they post finish first. A second test resolves the
 * clean-up action to CleanUpDataReceiver through the package manager. It then calls its static
 * cleanApplicationData directly on files, a cache file, a database and a preferences file created
 * just before.
 */
package com.garteTra.launcher.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.MIUIAppHost3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncher3D;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherBase3D;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherTest;
import com.landalia.unilauncher.R;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's broadcast receivers, from their registrations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The broadcast is only delivered when the main looper runs. Idling for one second also runs
	 * what the receivers post with a delay.
	 */
	private void send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The light sensor turns pages, an effects chooser sets the effect; time ticks and weather reach
	 * the simple launcher's time and weather tile.
	 */
	@Test
	public void launcherReceiversScrollAndFeedTheSimpleLauncher() {
		LauncherHost.installApps();
		Workspace3D workspace = LauncherHost.start().get().getWorkspace3D();
		// The page shown after the start; the light-sense steps are measured from it.
		int home = workspace.getPageIndex();
		// An extra of 1 moves one page forward and 0 moves one page back, so the pair ends on the
		// start page.
		send(new Intent("com.hdf.light_sense_effect").putExtra("com.hdf.light_sense_effect", 1));
		assertEquals(home + 1, workspace.getPageIndex());
		send(new Intent("com.hdf.light_sense_effect").putExtra("com.hdf.light_sense_effect", 0));
		assertEquals(home, workspace.getPageIndex());
		// An effects chooser outside the launcher sets the page effect.
		String key = app.getString(R.string.setting_key_desktopeffects);
		// The extra's name is the preference key itself, and its int value becomes the effect's
		// index.
		send(new Intent("com.landalia.unilauncher.editeffects").putExtra(key, 3));
		// The int 3 from the intent is stored as the string "3", and the effects list shows index
		// 3 as clicked.
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString(key, null));
		assertEquals(3, MIUIAppHost3D.getInstance().getEffects().getClickedIndex());

		SimpleLauncher3D.Tile tile = SimpleLauncherTest.tiles((SimpleLauncher3D) SimpleLauncherBase3D.getInstance()).get(0);
		// The weather extras use the T0_condition key, and the tile shows the condition on its
		// last line.
		send(new Intent(SimpleLauncherBase3D.REFRESH_WEATHER_DATA_ACTION).putExtra("T0_condition", "Sunny"));
		assertTrue(tile.text.endsWith("\nSunny"));
		// The region is kept to check that the time tick replaces it with a new object, not merely
		// changes its contents.
		TextureRegion drawn = tile.region;
		send(new Intent(Intent.ACTION_TIME_TICK));
		assertNotSame(drawn, tile.region);
	}

	/** The clean-up action reaches the manifest's receiver, which clears the app's data. */
	@Test
	public void cleanUpClearsTheAppData() throws Exception {
		// The query is limited to this package, so the first match must be the manifest's
		// CleanUpDataReceiver.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
				new Intent(CleanUpDataReceiver.LAUNCHER_CLEAN_UP_DATA_ACTION).setPackage(app.getPackageName()), 0);
		assertEquals(CleanUpDataReceiver.class.getName(), receivers.get(0).activityInfo.name);

		File file = new File(app.getFilesDir(), "kept.txt");
		File cache = new File(app.getCacheDir(), "cached.txt");
		// createNewFile returns true only for files that did not exist, so leftovers from earlier
		// work would fail here.
		assertTrue(file.createNewFile() && cache.createNewFile());
		// Opening and closing is enough to create the database file.
		SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old.db"), null).close();
		// commit writes synchronously, so the XML file exists by the next check.
		app.getSharedPreferences("old", Context.MODE_PRIVATE).edit().putInt("a", 1).commit();
		File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/old.xml");
		assertTrue(prefs.exists());

		// onReceive does this, then restarts the launcher and ends the process (System.exit).
		CleanUpDataReceiver.cleanApplicationData(app);
		assertFalse(file.exists());
		assertFalse(cache.exists());
		assertFalse(app.getDatabasePath("old.db").exists());
		assertFalse(prefs.exists());
	}
}
