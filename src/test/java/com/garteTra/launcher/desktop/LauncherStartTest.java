/*
 * Checks that the first start of the launcher fills both the desktop and its favorites table from
 * the default layout, and that a second start reads the same state back unchanged. The test
 * installs the apps and starts the launcher through LauncherHost, then compares
 * LauncherHost.desktop's text with DESKTOP. It also snapshots the table through favorites(). After
 * a full teardown and a new start, both the text and the snapshot must match the first ones.
 */
package com.garteTra.launcher.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import com.garteTra.launcher.app.LauncherSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The launcher's start, as Android starts a home app (LauncherHost does the host's part). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {
	/**
	 * default_layout.xml's home page and folder, its dynamic entries (an operate folder of apps
	 * not installed and a virtual app), the dock's apps, the other apps (the fresh-app entry too)
	 * from page 1 on; the favorites page before the home page.
	 */
	private static final String DESKTOP = "page -1\n"
			+ "page 0 (home)\n"
			+ "  0,0  Camera\n"
			+ "  1,0  Gallery\n"
			+ "  2,0  Settings\n"
			+ "  3,0  folder \"Tools\": Calculator, Calendar, Clock\n"
			+ "page 1\n"
			+ "  0,0  folder \"Games\": Chess, Cards\n"
			+ "  1,0  Weather\n"
			+ "  0,3  Fresh apps\n"
			+ "  1,3  Maps\n"
			+ "  2,3  Notes\n"
			+ "dock\n"
			+ "  0  Phone\n"
			+ "  1  Contacts\n"
			+ "  2  Messages\n"
			+ "  3  Chrome\n";

	@Test
	public void firstStartFillsTheDesktopAndASecondReadsItBack() {
		// The apps must be installed before the start, since the layout's entries are resolved
		// against the installed apps.
		LauncherHost.installApps();
		ActivityController<garteTraLauncher> first = LauncherHost.start();
		assertEquals(DESKTOP, LauncherHost.desktop(first.get()));
		// After the first start has filled the desktop, the static first-run flag must be cleared.
		assertFalse(garteTraLauncher.isFirstRun);
		List<String> rows = favorites();
		// 18 equals DESKTOP's entries when each folder and each app in it count as one: 7 on page
		// 0, 7 on page 1 and 4 in the dock.
		assertEquals(18, rows.size());

		// The first activity is taken through pause, stop and destroy, so the second start reads
		// the stored table rather than reusing a live activity.
		first.pause().stop().destroy();
		ActivityController<garteTraLauncher> second = LauncherHost.start();
		assertEquals(DESKTOP, LauncherHost.desktop(second.get()));
		// The rows include _id, so equality also shows that no row was deleted and inserted again.
		assertEquals(rows, favorites());
	}

	/**
	 * Turns every favorites row, in _id order, into one space-separated string of fixed columns,
	 * so two snapshots compare with a plain list equality.
	 */
	private static List<String> favorites() {
		List<String> rows = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				LauncherSettings.Favorites.CONTENT_URI, null, null, null, "_id");
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (String column : new String[] { "_id", "title", "itemType", "container", "screen", "cellX",
					"cellY", "angle", "intent" }) {
				// getColumnIndexOrThrow fails the test if a column is missing. A null value is
				// appended as the text "null", so empty cells still compare.
				row.append(c.getString(c.getColumnIndexOrThrow(column))).append(' ');
			}
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}
}
