/*
 * Tests category sorting started from the category menu, from the prompt activity and from
 * package-added broadcasts, comparing LauncherHost's text dump of the desktop with SORTED. The
 * static helpers are shared with other tests. freshProcess resets static state by reflection so a
 * new start behaves like a new process. menu opens the category menu through the setup menu and
 * pumps the looper until the launcher's wait dialog is gone. waitFor pumps the main looper while
 * background threads work, and text reads a TextView. Activities are built from the intents the
 * launcher recorded, since Robolectric does not start them on its own.
 */
package com.garteTra.launcher.Functions.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.SetupMenu.SetupMenuTest;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.landalia.unilauncher.R;

import cool.sdk.Category.CategoryHelper;
import cool.sdk.Category.CategoryUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Category sorting: the menu, the wait dialog, the category service (its local table), the
 * folders, the result screen, restore, the notifications and the filing of installed apps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategorySortingTest {
	/** The desktop after sorting: icon_category_screen (1) is home, the dock stays. */
	private static final String SORTED = "page -1\n"
			+ "page 0\n"
			+ "page 1 (home)\n"
			+ "  0,0  folder \"Media\": Camera, Gallery, More\n"
			+ "  1,0  folder \"Tools\": Settings, Calculator, Calendar, Clock, Notes, More\n"
			+ "  2,0  folder \"Travel\": Maps, More\n"
			+ "  3,0  folder \"More apps\": Fresh apps\n"
			+ "  0,1  folder \"Games\": Chess, Cards\n"
			+ "  1,1  Weather\n"
			+ "dock\n  0  Phone\n  1  Contacts\n  2  Messages\n  3  Chrome\n";

	/** Each test starts, and leaves the next one, without the category state of another. */
	@Before
	@After
	public void reset() throws Exception {
		freshProcess();
	}

	/** A new process: none of the category singletons and settings of an earlier start. */
	public static void freshProcess() throws Exception {
		// Each entry is a class path relative to com.garteTra.launcher.Functions and, after the
		// last dot, a static field; "Category.CategoryParse.instance" resolves to class
		// ...Functions.Category.CategoryParse and field instance.
		for (String f : new String[] { "Category.CategoryParse.instance", "Category.CategoryParse.categoryDataList",
				"Category.CategoryParse.addedPkgs", "CateQuick.CsProxy.mProxy", "CateQuick.CsData.mInstance",
				"CateQuick.CsMainThreadHandle.dHandle", "CateQuick.CsAppInfoDataManager.instance",
				"CateQuick.CsHandlerControl.handlerControl" }) {
			int dot = f.lastIndexOf('.');
			java.lang.reflect.Field field = Class.forName("com.garteTra.launcher.Functions." + f.substring(0, dot))
					.getDeclaredField(f.substring(dot + 1));
			field.setAccessible(true);
			// List fields are emptied in place and keep the same list object; every other listed
			// field is set to null.
			if (field.get(null) instanceof java.util.List) {
				((java.util.List<?>) field.get(null)).clear();
			} else {
				field.set(null, null);
			}
		}
		// CategoryHelper sits outside the Functions package, so its instance is reset separately
		// from the loop.
		java.lang.reflect.Field helper = CategoryHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		CategoryUtil.mPreferences = null;
		CategoryUtil.setCategoryMode(false);
		// The static maps of CategoryUpdate are emptied as well, so no category or recommendation
		// data carries over.
		CategoryUpdate.cateinfoMap.clear();
		CategoryUpdate.RecommendInfoMap.clear();
	}

	@Test
	public void menuSortsTheDesktopIntoFoldersAndRestoreBringsItBack() throws Exception {
		LauncherHost.installApps();
		ActivityController<garteTraLauncher> first = LauncherHost.start();
		// Captured before sorting, so the restore can be compared with the layout as it was.
		String before = LauncherHost.desktop(first.get());

		// menu returns the next recorded activity start, which here is the success screen's
		// intent.
		Intent result = menu(first.get(), R.id.menu_category);
		assertEquals(SORTED, LauncherHost.desktop(first.get()));
		Activity success = Robolectric.buildActivity(CategorySuccessActivity.class, result).setup().get();
		assertEquals("8 apps", text(success, R.id.category_num_result));
		// The fresh-app entry, which the service does not know, goes to "More apps".
		assertEquals("1 apps", text(success, R.id.category_fail_result));

		// Restore: the earlier layout, and out of category mode the quick folders come.
		menu(first.get(), R.id.menu_restore);
		String restored = LauncherHost.desktop(first.get());
		// Restore adds quick-folder lines such as "  0,1  My Social\n"; the regex strips them, and
		// what remains must equal the earlier layout.
		assertEquals(before, restored.replaceAll("  \\d,\\d  My \\w+\n", ""));
		// A new start reads it back.
		first.pause().stop().destroy();
		freshProcess();
		String again = LauncherHost.desktop(LauncherHost.start().get());
		// Every restored line must appear in the new start's dump; containment is checked rather
		// than equality of the whole dump.
		for (String line : restored.split("\n")) {
			assertTrue(line, again.contains(line + "\n"));
		}
	}

	/**
	 * The prompt notice's entry sorts the desktop; an app installed later stays loose, and once
	 * icons have stayed scattered three days the scattered-icons notice files it.
	 */
	@Test
	public void promptSortsAndTheScatteredNoticeFilesALooseIcon() throws Exception {
		LauncherHost.installApps();
		ActivityController<garteTraLauncher> first = LauncherHost.start();
		final garteTraLauncher launcher = first.get();
		// The prompt extra set to 1 makes this activity run the sort; the wait below lasts until
		// the launcher's wait dialog is gone, at most 20 s.
		Robolectric.buildActivity(CategoryEmptyActivity.class,
				new Intent().putExtra(CategoryConstant.CATEGORY_PROMPT, 1)).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return launcher.getCategoryWaiteDialog() == null;
			}
		});
		assertEquals(SORTED, LauncherHost.desktop(launcher));

		install("com.android.music", "Music");
		// An app installed after sorting is not filed; it shows up as a loose icon at cell 0,0.
		assertTrue(LauncherHost.desktop(launcher).contains("  0,0  Music\n"));
		// The stored scattered time is moved four days back, past the three days the notice needs.
		CategoryUtil.mPreferences.edit().putLong(CategoryConstant.SCATTEREDTIME,
				System.currentTimeMillis() - 4 * CategoryConstant.ONE_DAY).commit();
		first.pause().stop().destroy();
		freshProcess();
		ActivityController<garteTraLauncher> second = LauncherHost.start();
		// Pausing and resuming the second launcher runs its resume path once more before polling
		// for the notice.
		second.pause().resume();
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The notice is polled by its id until the background check posts it, at most 20
				// s.
				return shadowOf(nm).getNotification(30141011) != null;
			}
		});
		Notification notice = shadowOf(nm).getNotification(30141011);
		assertEquals("Your icons are scattered", shadowOf(notice).getContentTitle());
		// The notice's saved content intent opens CategoryEmptyActivity again, this time on the
		// scattered-icons path.
		Robolectric.buildActivity(CategoryEmptyActivity.class,
				shadowOf(notice.contentIntent).getSavedIntent()).setup();
		waitFor(null);
		// Music has been filed into the existing Media folder and comes first in it.
		assertTrue(LauncherHost.desktop(second.get()).contains("folder \"Media\": Music, Camera, Gallery, More\n"));
	}

	/** An app installed in category mode goes into the folder of its category, made for it. */
	@Test
	public void installedAppIsFiledIntoItsCategoryFolder() {
		LauncherHost.installApps();
		garteTraLauncher launcher = LauncherHost.start().get();
		menu(launcher, R.id.menu_category);
		// Pending starts are cleared so that the next recorded start after the install is the
		// install notice.
		shadowOf(launcher).clearNextStartedActivities();

		install("org.example.shop", "Shop");
		// Shopping goes to 2,1, the first free cell after Games at 0,1 and Weather at 1,1 in
		// SORTED.
		assertEquals(SORTED.replace("dock", "  2,1  folder \"Shopping\": Shop, More\ndock"),
				LauncherHost.desktop(launcher));
		Activity told = Robolectric.buildActivity(CategoryInstallActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		// The expected text joins the app and its category with a rightwards arrow character.
		assertEquals("Shop \u2192 Shopping", text(told, R.id.category_install));
	}

	/** A dock folder is in the dock again at the next start, also in category mode, and sorting writes each of its apps once. */
	@Test
	public void sortingWritesTheAppsOfADockFolderOnce() {
		LauncherHost.installApps();
		garteTraLauncher launcher = LauncherHost.start().get();
		View3D trash = Desktop3DListener.root.getTrashIcon3D();
		Vector2 centre = new Vector2(trash.width / 2, trash.height / 2);
		trash.toAbsolute(centre);
		// Chrome is dragged from the dock onto the trash, which empties dock slot 3.
		dragTo(launcher, LauncherHost.find(launcher.getD3dListener().getHotSeatBar().getDockGroup(), "Chrome"), centre);
		// The dock row's last slot.
		dragTo(launcher, LauncherHost.find(launcher.getWorkspace3D(), "Tools"), new Vector2(300, 40));
		assertTrue(LauncherHost.desktop(launcher).contains("  3  folder \"Tools\": Calculator, Calendar, Clock\n"));
		// A new start binds it into the dock again.
		launcher = LauncherHost.start().get();
		assertTrue(LauncherHost.desktop(launcher).contains("  3  folder \"Tools\": Calculator, Calendar, Clock\n"));

		menu(launcher, R.id.menu_category);
		// Exactly three favorites rows with these titles shows that sorting wrote each app of the
		// dock folder once and did not duplicate it.
		Cursor rows = launcher.getContentResolver().query(CategoryUtil.getFavoritesUri(), null,
				"title in ('Calculator', 'Calendar', 'Clock')", null, null);
		assertEquals(3, rows.getCount());
		rows.close();
		// And a start in category mode shows it too.
		assertTrue(LauncherHost.desktop(LauncherHost.start().get()).contains("  3  folder \"Tools\": Calculator, Calendar, Clock\n"));
	}

	/** Long-presses the view, drags it to the point of the scene (y up) and lets go there. */
	private static void dragTo(garteTraLauncher launcher, View3D view, Vector2 to) {
		// The drag starts from the view's centre, converted into scene coordinates.
		Vector2 p = new Vector2(view.width / 2, view.height / 2);
		view.toAbsolute(p);
		LauncherHost.touch(launcher, MotionEvent.ACTION_DOWN, p.x, p.y);
		// 700 ms held still counts as a long press before the moves start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		for (int i = 1; i <= 8; i++) {
			// Eight linear steps; from (100, 100) to (300, 40), step 4 is at (100 + 200*4/8, 100 -
			// 60*4/8) = (200, 70). Each step is followed by 16 ms of looper time.
			LauncherHost.touch(launcher, MotionEvent.ACTION_MOVE, p.x + (to.x - p.x) * i / 8, p.y + (to.y - p.y) * i / 8);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		LauncherHost.touch(launcher, MotionEvent.ACTION_UP, to.x, to.y);
		// 500 ms of looper time after the up lets the drop finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void install(String pkg, String label) {
		// The array passed holds the package, the label, a number and a null intent filter;
		// DefaultLauncherGuideTest passes a real filter in that last slot.
		LauncherHost.installApp(new Object[] { pkg, label, 0xff00695c, null });
		// Registering the package alone does nothing; the PACKAGE_ADDED broadcast with the package
		// URI and a UID triggers the launcher, and waitFor lets the filing run.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
				Uri.fromParts("package", pkg, null)).putExtra(Intent.EXTRA_UID, 10000));
		waitFor(null);
	}

	/** Taps an entry of the category menu and runs the loopers until the wait dialog is gone. */
	public static Intent menu(final garteTraLauncher launcher, int entry) {
		// The category menu's entry in the setup menu is chosen by its label string, and the
		// intent returned is used to build the menu activity.
		Intent menu = SetupMenuTest.choose(launcher, launcher.getString(R.string.intelligent_classification));
		Robolectric.buildActivity(CategoryMenuActivity.class, menu).setup().get().findViewById(entry).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return launcher.getCategoryWaiteDialog() == null;
			}
		});
		// 1100 ms more after the dialog closes lets delayed steps run before the next recorded
		// start is read, which is null if nothing started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return shadowOf(launcher).getNextStartedActivity();
	}

	public static String text(Activity activity, int id) {
		// The view must be a TextView, or the cast throws.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Runs the main looper (the GL frames too) while the category threads work: until done, or
	 * half a second when done is null.
	 */
	public static void waitFor(Callable<Boolean> done) {
		// With done null, end is not used: the loop runs exactly 10 rounds of 50 ms, 500 ms of
		// looper time. Otherwise it polls for up to 20 s of wall time.
		long end = System.currentTimeMillis() + (done == null ? 0 : 20000);
		try {
			// done is checked before each round, so a condition that is already true runs no
			// rounds at all.
			for (int i = 0; done == null ? i < 10 : !done.call() && System.currentTimeMillis() < end; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				// The 5 ms real sleep gives the background threads time to progress between looper
				// rounds.
				Thread.sleep(5);
			}
		} catch (Exception e) {
			// Any exception, whether from done or from an interrupted sleep, becomes an
			// AssertionError so the test fails instead of declaring it.
			throw new AssertionError(e);
		}
	}
}
