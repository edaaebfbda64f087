/*
 * Covers edit mode, entered by a long press on an empty spot of the desktop, and the tab pages of
 * the MIUIWidgetHost shown with it. The Before hook installs the apps, registers a bindable clock
 * app widget provider and installs a clock package and a theme package. It then starts the
 * launcher and caches the root and the workspace from the static Desktop3DListener.root. Each test
 * long-presses and opens a tab with openTab, which waits for that NPageList to load, then taps
 * items with LauncherHost.tap. The checks cover the workspace, the preferences, the wallpaper
 * shadow, the theme manager, the particle map or the dialogs. The static helpers advance the main
 * looper; settle and waitFor also let the loader and setter threads make progress.
 */
package com.garteTra.launcher.miui;

import static com.garteTra.launcher.desktop.LauncherHost.tap;
import static com.garteTra.launcher.desktop.LauncherHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Widget3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.widget.Widget;
import com.landalia.unilauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import shadows.android.ShadowWallpaperManager;

/**
 * Edit mode, entered with a long press on the desktop, and what its tab pages do when an item is
 * tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowWallpaperManager.class)
public class EditModeTest {
	private static final ComponentName CLOCK = new ComponentName("org.example.clock", "org.example.clock.Widget");
	private static final String THEME = "com.coco.themes.night";
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<garteTraLauncher> controller;
	private garteTraLauncher launcher;
	private Root3D root;
	private Workspace3D workspace;

	@Before
	public void installAndStart() {
		LauncherHost.installApps();
		// A system widget, which the launcher may bind, and a theme package.
		AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
		clock.provider = CLOCK;
		clock.label = "Clock";
		clock.minWidth = clock.minHeight = 100;
		// Binding must be allowed, so placing the clock widget does not need a permission step.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgets.addInstalledProvider(clock);
		widgets.setAllowedToBindAppWidgets(true);
		LauncherHost.installApp(new Object[] { CLOCK.getPackageName(), "World clock", 0xff5d4037, null });
		// The theme package answers the "com.coco.themes" filter, so the theme tab lists it as
		// installed.
		LauncherHost.installApp(new Object[] { THEME, "Night", 0xff263238, new IntentFilter("com.coco.themes") });
		// start() also lets the loader's worker loopers finish, so the tests see a fully loaded
		// desktop.
		controller = start();
		launcher = controller.get();
		root = Desktop3DListener.root;
		workspace = root.getWorkspace();
	}

	@Test
	public void longPressOpensTheTabsAndBackRestoresTheDesktop() {
		longPress(launcher);
		assertTrue(Workspace3D.isEditMode());
		MIUIWidgetHost host = MIUIWidgetHost.getInstance();
		assertTrue(host.visible);
		// The host rests at y 0 while the seat is pushed above the screen (negative y).
		assertEquals(0, host.y, 0);
		assertTrue(root.getHostSeat().y < 0);
		int pages = workspace.getPageNum();
		// An empty page to fill is kept at the end; the pages are smaller.
		assertTrue(workspace.managePage.getLastPageForEdit().isCellLayoutEmpty());
		// The empty page added for edit mode is the last one, at index pages − 1.
		assertEquals(pages - 1, workspace.getIndexOfPage(workspace.managePage.getLastPageForEdit()));
		// The cell pages, after the favorites page.
		for (int i = workspace.getSpecialPagesNumFirst(); i < pages; i++) {
			assertEquals(Root3D.scaleWorkspaceEditW, workspace.getChildAt(i).scaleX, 0);
		}
		// Each tab of the layout file shows its page with its items (the widgets: at least the
		// folder, the contact and the system widget).
		String[] tabs = { "widget", "wallpaper", "effect", "theme", "weather", "space", "magic" };
		// Expected item counts per tab, in the order of tabs. The widget tab may hold more, so it
		// is checked with >=; the others must match exactly.
		int[] items = { 3, 3, 7, 3, 10, 2, 4 };
		ViewGroup3D tabView = (ViewGroup3D) host.findView("tabview");
		assertEquals(tabs.length, tabView.getChildCount());
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(tabs[i], tabView.getChildAt(i).name);
			// false skips the wait for the items to rise, since only the list size is read.
			int loaded = openTab(launcher, tabs[i], false).utilsList.size();
			assertTrue(tabs[i] + " " + loaded, i == 0 ? loaded >= items[i] : loaded == items[i]);
		}

		launcher.onBackPressed();
		run(100);
		assertFalse(Workspace3D.isEditMode());
		assertFalse(host.visible);
		assertEquals(0, root.getHostSeat().y, 0);
		// Leaving edit mode removes the extra empty page, so the count drops by one, and every
		// page returns to scale 1.
		assertEquals(pages - 1, workspace.getPageNum());
		for (int i = 0; i < workspace.getPageNum(); i++) {
			assertEquals(1, workspace.getChildAt(i).scaleX, 0);
		}
	}

	@Test
	public void aSystemWidgetIsPlacedAndA3DWidgetDragged() {
		// A 3D widget plugin comes with a package of its own.
		LauncherHost.installApp(new Object[] { "org.example.clock3d", "Clock 3D", 0xff00897b,
				new IntentFilter("com.garteTra.widget") });
		// The added-package broadcast carries the package URI and a uid. settle then lets the
		// loader pick up the new widget plugin.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "org.example.clock3d", null))
				.putExtra(Intent.EXTRA_UID, 10000));
		settle();
		longPress(launcher);
		NPageList list = openTab(launcher, "widget", true);
		// The folder, the contact, the 3D widget, the system widget.
		tap(launcher, list.utilsList.get(3));
		waitFor(500);
		Widget widget = (Widget) find(workspace, Widget.class);
		assertEquals(CLOCK.getClassName(), widget.getItemInfo().getClassName());
		// Its Android view is shown on the page's screen over the scene.
		assertEquals(launcher.xWorkspace, widget.getItemInfo().hostView.getParent().getParent());

		// The 3D widget is dragged from the list; the same lift drops it on the page.
		tap(launcher, list.utilsList.get(2));
		Widget3D dropped = (Widget3D) find((ViewGroup3D) workspace.getCurPage(), Widget3D.class);
		assertEquals("org.example.clock3d", dropped.getItemInfo().packageName);
		assertFalse(root.getDragLayer().draging);
	}

	@Test
	public void aWallpaperTapSetsTheWallpaper() {
		longPress(launcher);
		NPageList list = openTab(launcher, "wallpaper", true);
		View3D blue = null;
		for (View3D item : list.utilsList) {
			// The loop keeps the last item whose selected file is "blue.png"; blue stays null if
			// none matches.
			if (((NPageListItem) item).getmItemInfo().getCurrSelected().equals("blue.png")) {
				blue = item;
			}
		}
		tap(launcher, blue);
		ShadowWallpaperManager wallpaper = Shadow.extract(WallpaperManager.getInstance(app));
		// It is set on a thread of its own.
		for (long end = System.currentTimeMillis() + 10000; wallpaper.getBitmap() == null
				&& System.currentTimeMillis() < end;) {
			waitFor(500);
		}
		waitFor(500);
		// The top-left pixel must carry blue.png's colour.
		assertEquals(0xff1565c0, wallpaper.getBitmap().getPixel(0, 0));
		// A tap again at once is refused with a word to wait.
		tap(launcher, blue);
		assertEquals(app.getString(R.string.editmode_click_wallpaper_alert), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEffectTapSetsTheEffectAndPreviewsIt() {
		longPress(launcher);
		NPageList list = openTab(launcher, "effect", true);
		int page = workspace.getPageIndex();
		// Index 3 stores "3" under the desktopeffects key and starts a preview. The pages stop
		// taking touches until the preview has turned one page.
		tap(launcher, list.utilsList.get(3));
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("desktopeffects", null));
		assertFalse(workspace.touchable);
		// The preview turns to the next page; then the pages take touches again.
		run(1000);
		assertEquals(page + 1, workspace.getPageIndex());
		assertTrue(workspace.touchable);
	}

	@Test
	public void aThemeTapAppliesTheTheme() {
		longPress(launcher);
		NPageList list = openTab(launcher, "theme", true);
		// More, the built-in theme, the installed theme.
		tap(launcher, list.utilsList.get(2));
		assertFalse(ThemeManager.getInstance().currentThemeIsSystemTheme());
		tap(launcher, list.utilsList.get(1));
		assertTrue(ThemeManager.getInstance().currentThemeIsSystemTheme());
	}

	@Test
	public void aMagicTapChoosesTheParticleEffectThatATouchInAnOpenFolderShows() throws Exception {
		longPress(launcher);
		NPageList list = openTab(launcher, "magic", true);
		// Index 1 selects "foam" and index 0 clears the choice to null. The last tap picks foam
		// again before the restart.
		tap(launcher, list.utilsList.get(1));
		assertEquals("foam", Desktop3DListener.currentParticleType);
		tap(launcher, list.utilsList.get(0));
		assertNull(Desktop3DListener.currentParticleType);
		tap(launcher, list.utilsList.get(1));
		launcher.onBackPressed();
		run(100);
		// The choice stays through a new start.
		controller.pause().stop().destroy();
		launcher = start().get();
		root = Desktop3DListener.root;
		workspace = root.getWorkspace();

		FolderIcon3D folder = (FolderIcon3D) ((ViewGroup3D) workspace.getCurPage()).findView("FolderIcon3D");
		tap(launcher, folder);
		run(1000);
		touch(launcher, MotionEvent.ACTION_DOWN, 160, 240);
		run(100);
		// particles is a private field of View3D, read by reflection from the root to reach the
		// "foam" effect.
		Field particles = View3D.class.getDeclaredField("particles");
		particles.setAccessible(true);
		// The unchecked cast relies on the field holding a map from names to ParticleEffect.
		ParticleEffect foam = ((Map<String, ParticleEffect>) particles.get(root)).get("foam");
		// Active particles show that a touch inside the open folder started the chosen effect.
		assertTrue(foam.getEmitters().first().getActiveCount() > 0);
		touch(launcher, MotionEvent.ACTION_UP, 160, 240);
	}

	@Test
	public void localWeatherWithoutTheWeatherAppOffersItsDownload() {
		longPress(launcher);
		NPageList list = openTab(launcher, "weather", true);
		// Index 1 is local weather. Without the weather client installed, an alert offers its
		// download, and its label is the quoted client title followed by the download text.
		tap(launcher, list.utilsList.get(1));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals("\"" + app.getString(R.string.weather_client_title) + "\"" + app.getString(com.garteTra.base.R.string.to_download_content),
				((TextView) offer.findViewById(com.garteTra.base.R.id.label)).getText().toString());
	}

	/** LauncherHost's start, then the loader's last steps (apps, widgets, favorites) finish. */
	static ActivityController<garteTraLauncher> start() {
		ActivityController<garteTraLauncher> controller = LauncherHost.start();
		settle();
		return controller;
	}

	/** The worker threads' loopers (the model's loader) finish their work, then what they posted runs. */
	static void settle() {
		// Main-looper time runs first so the work gets posted. Then every other looper is drained,
		// then the main looper runs again to carry out what those loopers posted back.
		run(100);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		run(100);
	}

	/** A long press where no icon is. */
	static void longPress(garteTraLauncher launcher) {
		// 160,200 is taken as a point without an icon; a second's hold counts as a long press.
		touch(launcher, MotionEvent.ACTION_DOWN, 160, 200);
		run(1000);
		touch(launcher, MotionEvent.ACTION_UP, 160, 200);
		run(100);
	}

	/** Taps the tab and waits until its page has loaded its items (and, to tap them, they rose). */
	static NPageList openTab(garteTraLauncher launcher, String key, boolean toTap) {
		// The tab is found as a sibling of the tab view by its key, and must then be the host's
		// current tab.
		tap(launcher, MIUIWidgetHost.getInstance().findView("tabview").getParent().findView(key));
		assertEquals(key, MIUIWidgetHost.miuiAppHost3D.getCurTabKey());
		NPageList list = (NPageList) MIUIWidgetHost.miuiAppHost3D.findView(key);
		// Up to 200 rounds of 20 ms, about 4 s of looper time, until the list is inited and has at
		// least one page.
		for (int i = 0; i < 200 && (!list.inited || list.getPageNum() == 0); i++) {
			waitFor(20);
		}
		assertTrue(key, list.visible);
		// With toTap, 1200 ms lets the items finish rising before they are tapped.
		run(toTap ? 1200 : 0);
		return list;
	}

	/**
	 * Depth-first search in child order that returns the first view of the given type, or null if
	 * none is found.
	 */
	static View3D find(ViewGroup3D group, Class<?> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View3D child = group.getChildAt(i);
			View3D found = type.isInstance(child) ? child
					: child instanceof ViewGroup3D ? find((ViewGroup3D) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper while other threads (the tab loader, the wallpaper setter) work. */
	static void waitFor(long millis) {
		// Each round runs 20 ms of looper time and sleeps 2 ms of real time, so 500 ms takes 25
		// rounds.
		for (long t = 0; t < millis; t += 20) {
			run(20);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
