/*
 * Robolectric tests that start the real launcher through LauncherHost with installed apps and
 * drive it with touch events at scene coordinates, advancing the main looper by fixed times so
 * that frames and tweens run. They cover page swipes under several transition effects; taps that
 * start apps from a page and from the dock; long-press drags to cells, the dock, a folder, another
 * page and the trash; and folder creation, reordering, renaming and closing. Results are checked
 * on view state and on favourites rows in the launcher's content provider.
 */
package com.garteTra.launcher.Desktop3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.HotSeat3D.HotGridView3D;
import com.garteTra.launcher.app.LauncherSettings;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Random;

/** The desktop's touch jobs, from the launcher as Android starts it (LauncherHost). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesktopTouchTest {
	/**
	 * Kept so a test can pause the same activity, send it an intent and resume it.
	 */
	private ActivityController<garteTraLauncher> controller;
	private garteTraLauncher launcher;

	/**
	 * Each test calls this once, first, and works on the returned workspace of the freshly started
	 * launcher.
	 */
	private Workspace3D start() {
		// An earlier test's launcher may have left category mode on: a new process has it off.
		CategoryUtil.mPreferences = null;
		CategoryUtil.setCategoryMode(false);
		LauncherHost.installApps();
		controller = LauncherHost.start();
		launcher = controller.get();
		return launcher.getWorkspace3D();
	}

	/** A touch at a point of the scene (y up), then a frame. */
	private void touch(int action, float x, float y) {
		LauncherHost.touch(launcher, action, x, y);
		// 16 ms is about one frame at 60 fps, so each touch is followed by roughly one frame.
		run(16);
	}

	private static void run(long millis) {
		// idleFor moves the paused main looper's clock forward and runs every task due by then,
		// which is how frames and delayed work advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Drags from (x, y) by dx in steps of 20 px a frame; the finger stays down. */
	private void drag(float x, float y, float dx) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// d runs through 20, 40 and so on up to the size of dx, with the sign of dx; for example,
		// a dx of -160 gives moves to x-20 through x-160 over eight frames, and a dx smaller than
		// 20 in size sends no move at all.
		for (float d = Math.signum(dx) * 20; Math.abs(d) <= Math.abs(dx); d += Math.signum(dx) * 20) {
			touch(MotionEvent.ACTION_MOVE, x + d, y);
		}
	}

	private static Vector2 centre(View3D view) {
		Vector2 p = new Vector2();
		// toAbsoluteCoords turns the zero vector into the view's origin in scene coordinates, and
		// adding half the size on each axis gives its centre.
		view.toAbsoluteCoords(p);
		return p.add(view.width / 2, view.height / 2);
	}

	@Test
	public void swipeTurnsThePageWithTheChosenEffect() {
		// "effect_flip" in DefaultLayout.desktop_effect_list.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("desktopeffects", "3").commit();
		Workspace3D workspace = start();
		PageIndicator3D indicator = Desktop3DListener.root.getPageIndicator();
		View3D home = workspace.getCurPage();
		float y = Gdx.graphics.getHeight() / 2f;

		// Moves from x 300 to 140, eight moves of 20 px to the left, with the finger still down.
		drag(300, y, -160);
		// The flip turns the page as it goes: 60 degrees a page.
		assertTrue(workspace.xDegree < -0.3f);
		// For example, an xDegree of -0.5 would mean home is turned by 30 degrees.
		assertEquals(-60 * workspace.xDegree, home.rotation, 0.01);
		// Released at the drag's end point, so the release adds no further movement.
		touch(MotionEvent.ACTION_UP, 140, y);
		run(1000);
		// After one second to settle, the swipe has moved one page from home, and the indicator
		// follows it.
		assertEquals(workspace.getHomePageWithSpecial() + 1, workspace.getPageIndex());
		assertEquals(workspace.getPageIndex(), indicator.getIndex());

		// From the new page, a 40 px drag to the right moves it right; after a 300 ms hold and the
		// release, it snaps back to x 0 on the same index.
		drag(100, y, 40);
		assertTrue(workspace.getCurPage().x > 0);
		run(300);
		touch(MotionEvent.ACTION_UP, 140, y);
		run(1000);
		assertEquals(workspace.getHomePageWithSpecial() + 1, workspace.getPageIndex());
		assertEquals(0, workspace.getCurPage().x, 0.01);

		// Home on the shown desktop, delivered as Android 4 does: paused, the intent, resumed.
		controller.pause().newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).resume();
		run(1000);
		// The home intent sends the shown desktop back to its home page.
		assertEquals(workspace.getHomePageWithSpecial(), workspace.getPageIndex());
	}

	@Test
	public void fanInboxAndOutboxMoveTheLeavingPageTheirWay() {
		Workspace3D workspace = start();
		View3D home = workspace.getCurPage();
		float y = Gdx.graphics.getHeight() / 2f;
		// As the edit mode's effect list sets them: fan, inbox, outbox.
		for (int effect : new int[] { 5, 20, 22 }) {
			// Effects 5, 20 and 22 are set directly, without the preference.
			workspace.setEffectType(effect);
			drag(300, y, -160);
			// Read mid-drag, before release, so the expected values come from the same xDegree the
			// effect used.
			float d = workspace.xDegree;
			assertTrue(d < -0.3f);
			if (effect == 5) {
				// Turned about a point below the page as it slides.
				assertEquals(-30 * d, home.rotation, 0.01);
				// An originY of -height puts the pivot one page height below the page's origin.
				assertEquals(-home.height, home.originY, 0.01);
			} else if (effect == 20) {
				// Shrinks and fades where it is.
				assertEquals("0.0 " + (1 + d / 2) + " " + (1 + d), home.x + " " + home.scaleX + " " + home.color.a);
			} else {
				// Slides off whole.
				assertEquals(d * home.width + " 1.0 1.0", home.x + " " + home.scaleX + " " + home.color.a);
			}
			// Back to the start, and let go there.
			for (float x = 160; x <= 300; x += 20) {
				// Moves from 160 back to 300 in 20 px steps, undoing the drag while the finger
				// stays down.
				touch(MotionEvent.ACTION_MOVE, x, y);
			}
			run(300);
			touch(MotionEvent.ACTION_UP, 300, y);
			// A 300 ms hold, the release, then one second to settle; the page index must be home
			// again.
			run(1000);
			assertEquals(workspace.getHomePageWithSpecial(), workspace.getPageIndex());
		}

		// Random (0) draws an effect for each swipe; these draws take the list in turn.
		MathUtils.random = new Random() {
			int next;

			@Override
			public int nextInt(int bound) {
				// Ignores randomness and returns 0, 1, 2 and so on modulo bound, so consecutive
				// draws differ whenever bound is above 1.
				return next++ % bound;
			}
		};
		workspace.setEffectType(0);
		int last = 0;
		for (float dx : new float[] { -160, 160 }) {
			drag(300, y, dx);
			// Read during the drag, effectType holds the effect drawn for this swipe, and it must
			// differ from the previous one, which starts at 0.
			assertTrue(workspace.effectType != last);
			last = workspace.effectType;
			// Released at the drag's end; the left swipe and then the right swipe bring the page
			// back home.
			touch(MotionEvent.ACTION_UP, 300 + dx, y);
			run(1000);
		}
		assertEquals(workspace.getHomePageWithSpecial(), workspace.getPageIndex());
		// MathUtils.random is static and shared, so a plain Random is put back for later tests.
		MathUtils.random = new Random();
	}

	@Test
	public void tapStartsTheAppOfAPageIconAndADockIcon() {
		Workspace3D workspace = start();
		ViewGroup3D home = (ViewGroup3D) workspace.getCurPage();
		LauncherHost.tap(launcher, home.findView("Gallery"));
		run(100);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// Robolectric records started activities without running them, and getNextStartedActivity
		// takes the oldest.
		assertEquals("com.android.gallery3d/.Main", started.getComponent().flattenToShortString());

		LauncherHost.tap(launcher, Desktop3DListener.root.getHostSeat().getDockGroup().getShortcutGridview().getChildAt(0));
		run(100);
		// The dock's first slot starts an ACTION_DIAL intent rather than a named component.
		assertEquals(Intent.ACTION_DIAL, shadowOf(launcher).getNextStartedActivity().getAction());
	}

	/** Long-presses the view, drags it to (x, y) of the scene and lets go there. */
	private void dragTo(View3D view, float x, float y) {
		Vector2 p = centre(view);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		// Holding still for 700 ms makes the long press. The eight equal moves then follow; for
		// example, a 160 px trip goes in 20 px steps. The 100 ms and 500 ms waits let the hover
		// and the drop run before the next step.
		run(700);
		int steps = 8;
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, p.x + (x - p.x) * i / steps, p.y + (y - p.y) * i / steps);
		}
		run(100);
		touch(MotionEvent.ACTION_UP, x, y);
		run(500);
	}

	/** The columns of the item's favourites row; null when it has none. */
	private static String row(String title, String... columns) {
		// Queries favourites by title, reads only the first matching row and joins the asked
		// columns with single spaces; for example, container, screen, cellX and cellY give "-100 0
		// 1 2".
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				LauncherSettings.Favorites.CONTENT_URI, null, "title=?", new String[] { title }, null);
		String row = null;
		// With no match the result stays null, which the tests use to show a row was deleted.
		if (c.moveToNext()) {
			row = "";
			for (String column : columns) {
				row += (row.isEmpty() ? "" : " ") + c.getString(c.getColumnIndexOrThrow(column));
			}
		}
		c.close();
		return row;
	}

	private static final String[] CELL = { "container", "screen", "cellX", "cellY" };

	@Test
	public void longPressDragMovesIconsToCellsPagesDockFolderAndTrash() {
		Workspace3D workspace = start();
		CellLayout3D home = (CellLayout3D) workspace.getCurPage();
		HotGridView3D dock = Desktop3DListener.root.getHostSeat().getDockGroup().getShortcutGridview();
		Vector2 cell = new Vector2();
		View3D gallery = home.findView("Gallery");

		// cellToPoint writes the point of cell 1,2 on the page into cell; the drop aims 40 px
		// right of it and 40 px up.
		home.cellToPoint(gallery, 1, 2, cell);
		dragTo(gallery, cell.x + 40, cell.y + 40);
		// In these rows, -100 is the container of a desktop page and -101 that of the dock, and
		// screen 0 is the home page.
		assertEquals("-100 0 1 2", row("Gallery", CELL));

		Vector2 trash = centre(Desktop3DListener.root.getTrashIcon3D());
		dragTo(dock.findView("Chrome"), trash.x, trash.y);
		// A dock shortcut dropped on the trash loses its row, leaving the dock with three
		// children.
		assertEquals(null, row("Chrome", "_id"));
		assertEquals(3, dock.getChildCount());

		// The dock row's last slot.
		dragTo(gallery, 300, 40);
		// For a dock item, the screen column holds the slot, here 3.
		assertEquals("-101 3 1", row("Gallery", "container", "screen", "angle"));

		FolderIcon3D folder = (FolderIcon3D) home.findView("FolderIcon3D");
		dragTo(home.findView("Camera"), centre(folder).x, centre(folder).y);
		// Inside a folder, container is the folder's id and screen is the position; Camera becomes
		// the fourth item, at index 3.
		assertEquals(folder.mInfo.id + " 3", row("Camera", "container", "screen"));
		assertEquals(4, folder.mInfo.contents.size());

		View3D settings = home.findView("Settings");
		Vector2 p = centre(settings);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		run(700);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, p.x + (315 - p.x) * i / 4, 200);
		}
		// Held for 900 ms at x 315, near the right edge, so the page turns; then dropped at
		// 200,200 on the new page.
		run(900);
		touch(MotionEvent.ACTION_MOVE, 200, 200);
		run(300);
		touch(MotionEvent.ACTION_UP, 200, 200);
		run(500);
		assertEquals(workspace.getHomePageWithSpecial() + 1, workspace.getPageIndex());
		assertEquals("-100 1", row("Settings", "container", "screen"));

		// An installed app on the trash: Android is asked to uninstall it, and it stays till then.
		dragTo(settings, trash.x, trash.y);
		run(100);
		Intent uninstall = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE + " package:com.android.settings", uninstall.getAction() + " " + uninstall.getData());
		// The icon stays on its page, because the drop only asked Android for the uninstall.
		assertSame(workspace.getCurPage(), settings.getParent());
		assertEquals("-100 1", row("Settings", "container", "screen"));

		// Icon on icon on this page: the folder's row keeps the page.
		CellLayout3D page = (CellLayout3D) workspace.getCurPage();
		dragTo(page.findView("Maps"), centre(page.findView("Notes")).x, centre(page.findView("Notes")).y);
		// R3D.folder3D_name is the title a new folder's row gets.
		assertEquals("-100 1", row(R3D.folder3D_name, "container", "screen"));
	}

	@Test
	public void iconOnIconMakesAFolderThatOpensReordersRenamesClosesAndLetsGo() {
		Workspace3D workspace = start();
		CellLayout3D home = (CellLayout3D) workspace.getCurPage();
		dragTo(home.findView("Gallery"), centre(home.findView("Settings")).x, centre(home.findView("Settings")).y);
		// The folder takes Settings' cell 2,0, where the drop landed.
		FolderIcon3D folder = (FolderIcon3D) home.getViewInCell(2, 0);
		long id = folder.mInfo.id;
		assertEquals("-100 0 2 0", row(R3D.folder3D_name, CELL));
		// The target keeps index 0 in the new folder, and the dropped icon takes index 1.
		assertEquals(id + " 0", row("Settings", "container", "screen"));
		assertEquals(id + " 1", row("Gallery", "container", "screen"));

		// The folder's drop animation keeps taps away meanwhile.
		run(1500);
		LauncherHost.tap(launcher, folder);
		run(500);
		assertSame(folder, Desktop3DListener.root.getOpenedFolder());
		ViewGroup3D grid = (ViewGroup3D) folder.mFolder.findView("folderIconGroupGrid");
		// Dragging the first child 20 px past the second's centre swaps their indexes.
		dragTo(grid.getChildAt(0), centre(grid.getChildAt(1)).x + 20, centre(grid.getChildAt(1)).y);
		assertEquals(id + " 1", row("Settings", "container", "screen"));
		assertEquals(id + " 0", row("Gallery", "container", "screen"));

		LauncherHost.tap(launcher, folder.mFolder.findView("inputTextView"));
		run(100);
		// The dialog opened by the tap on the title field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Media");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		// The rename changes only the title; the row keeps its cell.
		assertEquals("-100 0 2 0", row("Media", CELL));

		// A tap above the folder's panel.
		touch(MotionEvent.ACTION_DOWN, 160, 440);
		// The down and up above the panel close the folder, and the folder icon stays on the home
		// page.
		touch(MotionEvent.ACTION_UP, 160, 440);
		run(500);
		assertEquals(null, Desktop3DListener.root.getOpenedFolder());
		assertSame(home, folder.getParent());

		LauncherHost.tap(launcher, folder);
		run(500);
		// Out of the folder, to the home page's free cell 1,0.
		dragTo(grid.getChildAt(0), 100, 390);
		// Dragging out closes the folder, puts Gallery on cell 1,0 and leaves one item inside.
		assertEquals(null, Desktop3DListener.root.getOpenedFolder());
		assertEquals("-100 0 1 0", row("Gallery", CELL));
		assertEquals(1, folder.mInfo.contents.size());
	}
}
