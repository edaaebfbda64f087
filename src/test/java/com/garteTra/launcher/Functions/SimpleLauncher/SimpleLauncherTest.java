/*
 * Drives the simple desktop mode on a started launcher: the database round trip of its tiles,
 * entering the mode from the setup menu, tapping, editing and refilling tiles, the time tick on
 * the clock tile, leaving the mode again, and its settings screen. Each test installs the apps and
 * starts the launcher through LauncherHost. tearDown destroys the launcher and restores the static
 * mode flags and font size, because those statics outlive each test's activity. The tiles helper
 * reads tiles straight from the view's children, so the indexes used follow child order.
 */
package com.garteTra.launcher.Functions.SimpleLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.ListPreference;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garteTra.base.R;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.SetupMenu.SetupMenuTest;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.SimpleLauncherItemInfo;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleLauncherTest {
	private Application app;
	/**
	 * Kept so tearDown can step the same activity through pause, stop and destroy.
	 */
	private ActivityController<garteTraLauncher> launcher;

	/**
	 * The simple launcher and its settings read resources through the launcher activity, which is
	 * open whenever they are.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		LauncherHost.installApps();
		launcher = LauncherHost.start();
	}

	@After
	public void tearDown() {
		launcher.pause().stop().destroy();
		// DefaultLayout and SimpleLauncherBase3D hold these as static fields that the mode switch
		// and settings write, so restoring them keeps one test's mode, editor lock or font size
		// from carrying into the next.
		DefaultLayout.enable_Simpale_Launcher_Show = false;
		DefaultLayout.enable_Simpale_Launcher_Is_Disable_Editor = false;
		SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur = SimpleLauncherBase3D.FONT_SIZE_CellItem_Middle;
		SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenCurFontSize = SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeMiddle;
	}

	/**
	 * Makes an unsaved row for one tile: a launcher intent for the component, a one-by-one span at
	 * column cellX, and a background name that is the icon name with "bg_" in front, so "clock"
	 * gives "bg_clock".
	 */
	private static SimpleLauncherItemInfo item(String title, ComponentName c, int cellX, String icon) {
		SimpleLauncherItemInfo info = new SimpleLauncherItemInfo();
		info.title = title;
		info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(c);
		info.cellX = cellX;
		info.spanX = info.spanY = 1;
		info.bgImageName = "bg_" + icon;
		info.iconImageName = icon;
		return info;
	}

	/** Rows come back with their place and images; apps resolve to their current label. */
	@Test
	public void storesAndLoadsItems() throws Exception {
		ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ActivityInfo ai = pm.addActivityIfNotPresent(clock);
		ai.nonLocalizedLabel = "Clock";
		pm.addOrUpdateActivity(ai);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(clock, launcher);
		// The table without the layout's items that the first start wrote.
		SimpleLauncherDB db = SimpleLauncherDB.getInstance();
		// Dropping and recreating the table removes the rows the launcher's first start wrote from
		// the layout, so only the three rows added below are read back.
		db.RemoveTable();
		db.Init(app);
		SimpleLauncherItemInfo stored = item("Old clock", clock, 1, "clock");
		assertTrue(db.addItem(stored));
		// The built-in title of the standard desktop entry is shown localised.
		db.addItem(item("\u6807\u51c6\u684c\u9762", new ComponentName(app, garteTraLauncher.class), 0, "std"));
		// An app that is no longer installed is left out.
		db.addItem(item("Gone", new ComponentName("com.example.gone", "com.example.gone.Main"), 2, "gone"));

		// Loading drops the uninstalled app and relabels the installed one from its activity
		// label, so "Old clock" comes back as "Clock". The assertions expect insertion order
		// rather than cellX order: the clock at cellX 1 comes before the standard entry at cellX
		// 0.
		ArrayList<SimpleLauncherItemInfo> items = new SimpleLauncherBase3D("simple", app).loadAllItemsFormDB();
		assertEquals(2, items.size());
		SimpleLauncherItemInfo c = items.get(0);
		assertEquals(stored.id, c.id);
		assertEquals("Clock", c.title);
		assertEquals(clock, c.intent.getComponent());
		assertEquals(1, c.cellX);
		assertEquals("bg_clock", c.bgImageName);
		assertEquals("clock", c.iconImageName);
		assertEquals(app.getString(R.string.simpale_launcher_title_stander_launcher), items.get(1).title);
	}

	/**
	 * The setup menu's item shows the simple desktop in place of the pages; its tiles come from
	 * the layout file. A tap starts an app, a time tick sets the time tile, a long press starts the
	 * editing, and the standard-desktop tile leaves the mode, which is stored.
	 */
	/** The simple desktop's tiles, in the order they were added. */
	public static List<SimpleLauncher3D.Tile> tiles(SimpleLauncher3D simple) {
		List<SimpleLauncher3D.Tile> tiles = new ArrayList<SimpleLauncher3D.Tile>();
		for (int i = 0; i < simple.getChildCount(); i++) {
			// Only Tile children count, so any other children of the simple desktop are skipped
			// and the indexes used below count tiles alone.
			if (simple.getChildAt(i) instanceof SimpleLauncher3D.Tile) {
				tiles.add((SimpleLauncher3D.Tile) simple.getChildAt(i));
			}
		}
		return tiles;
	}

	@Test
	public void entersTheModeTapsATileAndLeaves() {
		garteTraLauncher l = launcher.get();
		Root3D root = Desktop3DListener.root;
		SimpleLauncher3D simple = (SimpleLauncher3D) root.getSimpleLauncherBase3D();
		assertFalse(simple.visible);

		SetupMenuTest.choose(l, app.getString(R.string.simpale_launcher_steup_menu_title));
		// Idling the main looper lets work posted by the mode switch run before visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(simple.visible);
		assertFalse(root.getWorkspace().visible);
		assertFalse(root.getHostSeat().visible);
		String key = app.getString(R.string.setting_key_simpale_launcher);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, false));
		List<String> titles = new ArrayList<String>();
		for (SimpleLauncher3D.Tile tile : tiles(simple)) {
			// Digits are masked to 0 so the clock tile's current time compares as "00:00\n"
			// whatever the clock reads.
			titles.add(tile.info.cellX + "," + tile.info.cellY + " " + tile.text.replaceAll("\\d", "0"));
		}
		assertEquals("[0,0 00:00\n, 0,3 Phone, 4,3 Messages, 0,6 Camera, 4,6 Contacts, 0,9 "
				+ app.getString(R.string.simpale_launcher_title_stander_launcher) + "]", titles.toString());

		// Index 1 is the Phone tile at 0,3, and tapping it starts an activity in the dialer
		// package.
		LauncherHost.tap(l, tiles(simple).get(1));
		assertEquals("com.android.dialer", shadowOf(l).getNextStartedActivity().getComponent().getPackageName());

		// The clock moves by an hour (another time zone); the next tick shows it.
		SimpleLauncher3D.Tile clock = tiles(simple).get(0);
		String shown = clock.text;
		TimeZone zone = TimeZone.getDefault();
		// Sets a default zone one hour (3600000 ms) ahead of the current offset, so the clock
		// tile's text has to change on the next tick.
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 3600000, "moved"));
		try {
			String before = DateFormat.format("HH:mm\n", System.currentTimeMillis()).toString();
			app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			String after = DateFormat.format("HH:mm\n", System.currentTimeMillis()).toString();
			assertFalse(clock.text.equals(shown));
			// The time is formatted both before and after the tick, so a minute rolling over in
			// between still matches one of them.
			assertTrue(clock.text.equals(before) || clock.text.equals(after));
		} finally {
			// The default zone is global to the JVM, so it is put back even when an assertion
			// fails.
			TimeZone.setDefault(zone);
		}

		// Editing: a long press, then a tap empties an app tile.
		Vector2 p = new Vector2();
		tiles(simple).get(2).toAbsoluteCoords(p);
		// A down, a one-second idle and an up 10 px inside tile 2 (Messages at 4,3) make the long
		// press that starts editing; the tap after it empties that tile.
		LauncherHost.touch(l, MotionEvent.ACTION_DOWN, p.x + 10, p.y + 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		LauncherHost.touch(l, MotionEvent.ACTION_UP, p.x + 10, p.y + 10);
		LauncherHost.tap(l, tiles(simple).get(2));
		// Its row gave way to an empty one, the last.
		SimpleLauncher3D.Tile empty = tiles(simple).get(5);
		assertEquals(4, empty.info.cellX);
		assertEquals(3, empty.info.cellY);
		assertEquals("", empty.text);
		// A tap on it offers the apps; the one chosen fills its place at once.
		LauncherHost.tap(l, empty);
		ShadowAlertDialog apps = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Calculator is picked by its position in the dialog's item list rather than by a fixed
		// index.
		apps.clickOnItem(Arrays.asList(apps.getItems()).indexOf("Calculator"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		SimpleLauncher3D.Tile filled = tiles(simple).get(5);
		// The filled tile keeps the empty tile's cell 4,3 and span 4x3, takes the app's label and
		// gets an icon.
		assertEquals("4,3 4x3 Calculator", filled.info.cellX + "," + filled.info.cellY + " "
				+ filled.info.spanX + "x" + filled.info.spanY + " " + filled.text);
		assertTrue(filled.info.mIcon != null);

		// After the reorder, index 4 is the standard-desktop tile. Tapping it leaves the mode,
		// shows the workspace and host seat again and stores false under the mode's key.
		LauncherHost.tap(l, tiles(simple).get(4));
		assertFalse(simple.visible);
		assertTrue(root.getWorkspace().visible);
		assertTrue(root.getHostSeat().visible);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, true));
	}

	@Test
	public void settingsChangeFontSizeEditorLockAndExit() {
		SetupMenuTest.choose(launcher.get(), app.getString(R.string.simpale_launcher_steup_menu_title));
		// MENU on the simple desktop opens its settings.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			// MENU is sent as a down and then an up, idling after each so the handling of each key
			// finishes first.
			launcher.get().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_MENU));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(SimpleLauncherDesktopSettingActivity.class.getName(),
				shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
		// The started intent is only recorded, so the settings activity is built here directly in
		// order to act on its preferences.
		SimpleLauncherDesktopSettingActivity a =
				Robolectric.buildActivity(SimpleLauncherDesktopSettingActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);

		ListPreference font = (ListPreference) a.findPreference(a.getString(R.string.setting_key_simpale_launcher_font_size));
		// The summary starts at entry 1. Calling the change listener with "0" switches the static
		// current size to small and moves the summary to entry 0.
		assertEquals(font.getEntries()[1], font.getSummary());
		// What the font list does when an entry is picked.
		assertTrue(font.getOnPreferenceChangeListener().onPreferenceChange(font, "0"));
		assertEquals(SimpleLauncherBase3D.FONT_SIZE_CellItem_Small, SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur);
		assertEquals(font.getEntries()[0], font.getSummary());

		// A click through the preference screen turns the editor lock on both in the static flag
		// and in the shared preferences.
		a.findPreference(a.getString(R.string.setting_key_simpale_launcher_disable_editor)).performClick(a.getPreferenceScreen());
		assertTrue(DefaultLayout.enable_Simpale_Launcher_Is_Disable_Editor);
		assertTrue(prefs.getBoolean(a.getString(R.string.setting_key_simpale_launcher_disable_editor), false));

		// The exit item clears both the mode flag and its stored key, and finishes the settings
		// activity.
		a.findPreference(a.getString(R.string.setting_key_simpale_launcher_exit)).performClick(a.getPreferenceScreen());
		assertFalse(DefaultLayout.enable_Simpale_Launcher_Show);
		assertFalse(prefs.getBoolean(a.getString(R.string.setting_key_simpale_launcher), true));
		assertTrue(a.isFinishing());
		// Back on the launcher, the standard desktop shows again.
		launcher.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(Desktop3DListener.root.getSimpleLauncherBase3D().visible);
		assertTrue(Desktop3DListener.root.getWorkspace().visible);
	}
}
