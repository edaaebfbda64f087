/*
 * Drives the launcher under Robolectric to check the function pages. Edit mode's own-space list
 * adds and then removes the camera and music pages, and the added pages come back on a fresh
 * start. A widget tap is refused while the camera page is shown. Swiping right from home reveals
 * the favorites page, and swiping back hides it. Each test installs apps through LauncherHost,
 * starts the launcher with EditModeTest.start and advances the main looper with EditModeTest.run
 * between steps.
 */
package com.garteTra.launcher.miui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.favoritespage.FavoritesPage;
import com.garteTra.launcher.tween.View3DTweenAccessor;
import com.landalia.unilauncher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

/** The function pages: the camera and music pages of edit mode's own-space list, the favorites page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FunctionPagesTest {
	/**
	 * show_camera_page and show_music_page are static, so they outlive the test instance;
	 * resetting both to false after every test keeps a value one test left from reaching the next
	 * test in the same JVM.
	 */
	@After
	public void configAsShipped() {
		DefaultLayout.show_camera_page = DefaultLayout.show_music_page = false;
	}

	@Test
	public void ownSpaceAddsTheCameraAndMusicPagesKeepsThemAndRemovesThem() {
		LauncherHost.installApps();
		ActivityController<garteTraLauncher> controller = EditModeTest.start();
		garteTraLauncher launcher = controller.get();
		Workspace3D workspace = launcher.getWorkspace3D();
		// pages is the count before any function page exists; every later count is measured
		// against it.
		int pages = workspace.getPageNum();
		EditModeTest.longPress(launcher);
		NPageList list = EditModeTest.openTab(launcher, "space", true);
		// Camera, music: each added page is shown.
		LauncherHost.tap(launcher, list.utilsList.get(0));
		assertEquals("cameraView", workspace.getCurPage().name);
		LauncherHost.tap(launcher, list.utilsList.get(1));
		assertEquals("musicView", workspace.getCurPage().name);
		// One more than the two added pages: the back press below takes that extra page away, so
		// with pages = 3 the count goes 6 in edit mode, then 5 after leaving it.
		assertEquals(pages + 3, workspace.getPageNum());
		launcher.onBackPressed();
		// Gives the exit from edit mode 100 ms of looper time before the count.
		EditModeTest.run(100);
		assertEquals(pages + 2, workspace.getPageNum());

		// The next start has them again, after the cell pages.
		controller.pause().stop().destroy();
		// A new activity, after the old one was fully destroyed, must rebuild the two pages
		// itself.
		launcher = EditModeTest.start().get();
		workspace = launcher.getWorkspace3D();
		assertEquals(pages + 2, workspace.getPageNum());
		// Indices pages and pages + 1 are just past the original pages, so the function pages sit
		// after every cell page.
		assertEquals("cameraView", workspace.getChildAt(pages).name);
		assertEquals("musicView", workspace.getChildAt(pages + 1).name);

		EditModeTest.longPress(launcher);
		list = EditModeTest.openTab(launcher, "space", true);
		// Tapping the same two entries again turns each page off.
		LauncherHost.tap(launcher, list.utilsList.get(0));
		LauncherHost.tap(launcher, list.utilsList.get(1));
		assertFalse(workspace.manageFunctionPage.hasCameraPage() || workspace.manageFunctionPage.hasMusicPage());
		// pages + 1 and not pages, because edit mode is still open here and its extra page
		// remains.
		assertEquals(pages + 1, workspace.getPageNum());
	}

	@Test
	public void aWidgetTapWhileTheCameraPageIsShownIsRefused() {
		LauncherHost.installApps();
		garteTraLauncher launcher = EditModeTest.start().get();
		EditModeTest.longPress(launcher);
		LauncherHost.tap(launcher, EditModeTest.openTab(launcher, "space", true).utilsList.get(0));
		assertEquals("cameraView", launcher.getWorkspace3D().getCurPage().name);
		// The space items have risen, and the manager has freed their timeline to the pool: the
		// next animation that takes it keeps running when the widget tab opens.
		Timeline rise = NPageList.getNPageListTween(), next;
		// createParallel takes timelines from the tween engine's pool; drawing until the rise's
		// timeline comes back, or the pool runs dry, makes next reuse that timeline whenever it
		// was pooled.
		do {
			next = Timeline.createParallel();
		} while (next != rise && Timeline.getPoolSize() > 0);
		View3D view = new View3D("next");
		// The view must reach x = 10 even though the widget tab opens while this tween runs on the
		// same manager.
		next.push(Tween.to(view, View3DTweenAccessor.POSITION, 0.5f).target(10, 10)).start(View3DTweenAccessor.manager);
		NPageList widgets = EditModeTest.openTab(launcher, "widget", true);
		assertEquals(10, view.x, 0);
		LauncherHost.tap(launcher, widgets.utilsList.get(0));
		assertEquals(launcher.getString(R.string.cant_add_widget_msg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFavoritesPageShowsTheAppsWhenScrolledToAndHidesWhenLeft() {
		LauncherHost.installApps();
		garteTraLauncher launcher = EditModeTest.start().get();
		Workspace3D workspace = launcher.getWorkspace3D();
		// The favorites page comes before the home page.
		assertTrue(workspace.isFavoritesPage(0));
		assertEquals(1, workspace.getPageIndex());
		FavoritesPage page = workspace.manageFunctionPage.getFavoritesView();
		assertEquals(View.INVISIBLE, page.getVisibility());

		// Dragging from x 40 to 280 pulls the pages right, bringing the lower-index favorites page
		// into view; 280 to 40 returns to index 1.
		swipe(launcher, 40, 280);
		assertEquals(0, workspace.getPageIndex());
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(0, page.getX(), 0);
		// The apps and the fresh-app entry.
		assertEquals(LauncherHost.APPS.length + 1, ((GridView) page.getChildAt(0)).getAdapter().getCount());

		swipe(launcher, 280, 40);
		assertEquals(1, workspace.getPageIndex());
		assertEquals(View.INVISIBLE, page.getVisibility());
	}

	/** A finger moved sideways across the screen, as the window gets it. */
	private static void swipe(garteTraLauncher launcher, float from, float to) {
		LauncherHost.touch(launcher, MotionEvent.ACTION_DOWN, from, 200);
		// Eight moves 16 ms apart, each an eighth of the way: for 40 to 280 the x values are 70,
		// 100, …, 280, a steady drag over 128 ms.
		for (int i = 1; i <= 8; i++) {
			EditModeTest.run(16);
			LauncherHost.touch(launcher, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, 200);
		}
		LauncherHost.touch(launcher, MotionEvent.ACTION_UP, to, 200);
		// A second of looper time lets the page settle before the caller's checks.
		EditModeTest.run(1000);
	}
}
