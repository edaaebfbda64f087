/*
 * Robolectric tests of the default-layout reader. They check the shipped layout's home group,
 * folder and tabs after a launcher start; check that LoadPartInitParam writes general settings
 * from the shipped file; and check that parsing a test resource fills every list in
 * DefaultLayoutOther and also reaches DefaultLayout and TabConfigUtils. The results live in static
 * fields, so the tests read them straight from those classes after each call.
 */
package com.garteTra.launcher.DefaultLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.miui.tab.TabConfigUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

/**
 * The plain Application is the default; the first test overrides it with garteTraApplication
 * because it starts the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultLayoutHandlerTest {

	@Before
	public void setUp() {
		// Set before every test, so results do not depend on what an earlier test left in this
		// static field.
		garteTraLauncher.curLanguage = 2;
	}

	/**
	 * Linear search by the locate attribute; it returns null when no group has that value, so the
	 * next assertion throws NullPointerException.
	 */
	private static ShortcutGRP group(String locate) {
		for (ShortcutGRP g : DefaultLayoutOther.allShortcutList) {
			if (locate.equals(g.locate)) {
				return g;
			}
		}
		return null;
	}

	@Test
	@Config(application = garteTraApplication.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shippedLayoutHasHomePageFolderAndTabs() {
		// Its dynamic entries' icons are read through the launcher, which reads the file at its start.
		LauncherHost.start();
		DefaultLayoutHandler.load(RuntimeEnvironment.getApplication());

		ShortcutGRP home = group("workspace");
		assertEquals(0, home.value);
		assertEquals(3, home.shortcutList.size());
		assertEquals(1, home.folderList.size());
		FolderList tools = home.folderList.get(0);
		assertEquals("folder_desktop_tools", tools.namekey);
		assertEquals(3, tools.shortcutList.size());
		// The tab keys come from the same start and load, so the theme tab shows that the tab
		// bar's config was read too.
		assertTrue(TabConfigUtils.getTabKeys().contains("theme"));
	}

	@Test
	public void generalConfigIsReadFromTheShippedLayout() {
		// Values that differ from the layout's are set first, so the asserts prove the call
		// overwrote them.
		DefaultLayout.app_icon_size_ori = 5;
		DefaultLayout.custom_icon_path = "x";
		DefaultLayoutOther.getInstance().LoadPartInitParam(RuntimeEnvironment.getApplication());
		assertEquals(-1, DefaultLayout.app_icon_size_ori);
		assertEquals("", DefaultLayout.custom_icon_path);
	}

	@Test
	public void readsEveryElementIntoItsList() throws Exception {
		// Read from the test classpath, not from the app's assets.
		InputStream in = getClass().getResourceAsStream("/layout/default_layout_all.xml");
		try {
			DefaultLayoutHandler.parse(in);
		} finally {
			in.close();
		}
		// The resource holds exactly one shortcut group, so index 0 is that group.
		assertEquals(1, DefaultLayoutOther.allShortcutList.size());
		ShortcutGRP g = DefaultLayoutOther.allShortcutList.get(0);
		assertEquals(2, g.value);
		ShortcutItem a = g.shortcutList.get(0);
		// pkgName keeps the semicolon-separated list as one string.
		assertEquals("com.example.a;com.example.b", a.pkgName);
		assertEquals(3, a.cellY);
		assertEquals("A", a.name);
		// A top-level shortcut carries -1, unlike the folder numbers from 0 that folder children
		// get below.
		assertEquals(-1, a.folderId);
		assertTrue(g.shortcutList.get(1).isContact);
		// Folders without an id are numbered in document order, from 0.
		FolderList box = g.folderList.get(0);
		assertEquals("Box", box.name);
		assertEquals(1, box.sortType);
		assertEquals("d7", box.dynamicID);
		assertEquals(0, box.shortcutList.get(0).folderId);
		assertEquals("Two", g.folderList.get(1).name);

		WidgetItem w = DefaultLayoutOther.allWidget.get(0);
		assertTrue(w.addDesktop);
		assertEquals(2, w.spanX);
		assertEquals(1, w.value);
		// The widget is expected in allWidgetFinal as well as in allWidget.
		assertEquals(w, DefaultLayoutOther.allWidgetFinal.get(0));
		VirtureIcon v = DefaultLayoutOther.allVirture.get(0);
		assertEquals(1, v.folderId);
		assertEquals("vk", v.nameKey);
		assertEquals(4, DefaultLayoutOther.allSysWidget.get(0).spanX);
		assertEquals("Tee", DefaultLayoutOther.allSysShortcut.get(0).name);
		DefaultIcon d = DefaultLayoutOther.defaultIconBase.get(0);
		assertEquals(2, d.pkgNameArray.size());
		assertEquals(1, d.cmpNameArray.size());
		assertEquals("s.png", DefaultLayoutOther.allSysWidgetPreview.get(0).imgName);
		SimpleLauncherItem s = DefaultLayoutOther.allSimpleLauncherItem.get(0);
		assertEquals(2, s.classNameArray.size());
		assertEquals("icon.png", s.iconImageName);
		assertEquals("com.example.m", DefaultLayoutOther.mmData[2]);
		assertEquals(4, DefaultLayoutOther.facApp.get(0).id);
		assertEquals("com.example.h", DefaultLayoutOther.visitorModeHideAppList.get(0).packageName);
		assertEquals(2, DefaultLayoutOther.systemWidgetConfigTimesList.get(0).id);
		assertEquals("Music", DefaultLayoutOther.musicSeatIcon.get(0).title);
		// A seat icon without a class name leaves className null.
		assertNull(DefaultLayoutOther.cameraSeatIcon.get(0).className);
		assertEquals("com.example.x;com.example.x.Main", DefaultLayoutOther.showAppList.get(0));
		assertEquals("com.example.hidden", DefaultLayoutOther.hideAppList.get(0));
		assertEquals(1, DefaultLayoutOther.hideWidgetList.size());
		assertEquals(1, DefaultLayoutOther.sortSystemWidgetList.size());
		assertEquals(1, DefaultLayoutOther.sortThemeList.size());
		// Elements the reader does not own reach the dynamic-entry config and the tab bar.
		assertTrue(DefaultLayout.enable_onekey_down_all);
		assertFalse(DefaultLayout.categoryWhiteList.isEmpty());
		assertTrue(TabConfigUtils.getTabKeys().contains("widget"));
	}
}
