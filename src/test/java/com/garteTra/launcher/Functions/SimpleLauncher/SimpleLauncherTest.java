package com.garteTra.launcher.Functions.SimpleLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.garteTra.base.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.data.SimpleLauncherItemInfo;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleLauncherTest {
	private Application app;
	private ActivityController<garteTraLauncher> launcher;

	/**
	 * The simple launcher and its settings read resources through the launcher activity, which is
	 * open whenever they are.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		launcher = LauncherHost.start();
	}

	@After
	public void tearDown() {
		launcher.pause().stop().destroy();
		DefaultLayout.enable_Simpale_Launcher_Show_ExitItem_In_DeskSetting = false;
		DefaultLayout.enable_Simpale_Launcher_Show = false;
		DefaultLayout.enable_Simpale_Launcher_Is_Disable_Editor = false;
		SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur = SimpleLauncherBase3D.FONT_SIZE_CellItem_Middle;
		SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenCurFontSize = SimpleLauncherBase3D.mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeMiddle;
	}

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
		SimpleLauncherDB db = SimpleLauncherDB.getInstance();
		db.Init(app);
		SimpleLauncherItemInfo stored = item("Old clock", clock, 1, "clock");
		assertTrue(db.addItem(stored));
		// The built-in title of the standard desktop entry is shown localised.
		db.addItem(item("\u6807\u51c6\u684c\u9762", new ComponentName(app, garteTraLauncher.class), 0, "std"));
		// An app that is no longer installed is left out.
		db.addItem(item("Gone", new ComponentName("com.example.gone", "com.example.gone.Main"), 2, "gone"));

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

	@Test
	public void settingsChangeFontSizeEditorLockAndExit() {
		DefaultLayout.enable_Simpale_Launcher_Show_ExitItem_In_DeskSetting = true;
		DefaultLayout.enable_Simpale_Launcher_Show = true;
		SimpleLauncherDesktopSettingActivity a =
				Robolectric.buildActivity(SimpleLauncherDesktopSettingActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);

		ListPreference font = (ListPreference) a.findPreference(a.getString(R.string.setting_key_simpale_launcher_font_size));
		assertEquals(font.getEntries()[1], font.getSummary());
		// What the font list does when an entry is picked.
		assertTrue(font.getOnPreferenceChangeListener().onPreferenceChange(font, "0"));
		assertEquals(SimpleLauncherBase3D.FONT_SIZE_CellItem_Small, SimpleLauncherBase3D.FONT_SIZE_CellItem_Cur);
		assertEquals(font.getEntries()[0], font.getSummary());

		a.findPreference(a.getString(R.string.setting_key_simpale_launcher_disable_editor)).performClick(a.getPreferenceScreen());
		assertTrue(DefaultLayout.enable_Simpale_Launcher_Is_Disable_Editor);
		assertTrue(prefs.getBoolean(a.getString(R.string.setting_key_simpale_launcher_disable_editor), false));

		a.findPreference(a.getString(R.string.setting_key_simpale_launcher_exit)).performClick(a.getPreferenceScreen());
		assertFalse(DefaultLayout.enable_Simpale_Launcher_Show);
		assertFalse(prefs.getBoolean(a.getString(R.string.setting_key_simpale_launcher), true));
		assertTrue(a.isFinishing());
	}

	@Test
	public void exitItemIsRemovedUnlessTheLayoutShowsIt() {
		SimpleLauncherDesktopSettingActivity a =
				Robolectric.buildActivity(SimpleLauncherDesktopSettingActivity.class).setup().get();
		assertNull(a.findPreference(a.getString(R.string.setting_key_simpale_launcher_exit)));
	}
}
