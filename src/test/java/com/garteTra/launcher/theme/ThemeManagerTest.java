/*
 * Checks ThemeManager's singleton against the app's assets with no launcher running. It covers
 * file lookup and setting defaults under the system theme, the fallback for a theme that is not
 * installed, and ThemeDB's screen count. setUp points garteTraApplication.ctx at the test
 * application and clears the private static sInstance by reflection, so each test's getInstance
 * builds a fresh manager.
 */
package com.garteTra.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.garteTra.launcher.desktop.garteTraApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * A plain android.app.Application is used, so the manifest's application class is not created for
 * these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeManagerTest {
	private static final String ASSET = "default/default_layout.xml";

	@Before
	public void setUp() throws Exception {
		garteTraApplication.ctx = RuntimeEnvironment.getApplication();
		Field f = ThemeManager.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void systemThemeFilesComeFromTheLauncherAssets() throws Exception {
		ThemeManager tm = ThemeManager.getInstance();
		assertTrue(tm.currentThemeIsSystemTheme());
		assertTrue(tm.isFileExist(ASSET));
		assertTrue(tm.isFileExistIgnoreSystem(ASSET));
		FileHandle file = tm.getGdxTextureResource(ASSET);
		assertTrue(file.exists());
		assertTrue(file.readString("UTF-8").contains("screen_edit_tab_bar"));

		FileHandle missing = tm.getGdxTextureResource("theme/none.png");
		assertFalse(missing.exists());
		assertNull(tm.getBitmap("theme/none.png"));
		try {
			missing.read();
			fail();
		} catch (GdxRuntimeException expected) {
		}
		// Settings the theme does not have give the caller's default.
		assertEquals(3, tm.getInt("folder_style", 3));
		assertEquals(1.5f, tm.getFloat("bottom_appbar_tab_text_size", 1.5f), 0f);
		assertTrue(tm.getBoolean("miui_v5_folder", true));
	}

	@Test
	public void aThemeThatIsNotInstalledFallsBackButStaysChosen() {
		ThemeManager tm = ThemeManager.getInstance();
		// The chosen package is saved under key "theme" in the "theme" preferences even though it
		// cannot be loaded, while the manager runs the system theme.
		tm.applyTheme("com.example.notinstalled");
		assertTrue(tm.currentThemeIsSystemTheme());
		assertEquals("com.example.notinstalled", RuntimeEnvironment.getApplication()
				.getSharedPreferences("theme", Context.MODE_PRIVATE).getString("theme", null));
		// The system theme's description names the launcher's own package.
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
				tm.getCurrentThemeDescription().componentName.getPackageName());
	}

	@Test
	public void themeDbKeepsTheScreenCountUntilReset() {
		ThemeDB db = ThemeManager.getInstance().getThemeDB();
		// Two saves in a row: the later value, 5, is the one read back.
		db.SaveScreenCount(4);
		db.SaveScreenCount(5);
		assertEquals(5, db.getScreenCount(-1));
		db.ResetDBToEmpty();
		// After the reset nothing is stored, so the caller's default, -1, comes back.
		assertEquals(-1, db.getScreenCount(-1));
	}
}
