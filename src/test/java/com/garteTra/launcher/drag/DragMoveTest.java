/*
 * Exercises drag-move mode on the home page through real touch sequences sent with
 * LauncherHost.touch, advancing the main looper between steps. The static DefaultLayout flags turn
 * the mode on: dragMoveFuction before the start, isDragMoveModel after it. The After hook resets
 * both so later tests start without them. Icons are lifted with long presses and moved with dragTo
 * to cell centres taken from DefaultLayout's cell tables. A drop on a taken cell parks the icon in
 * an IconStore3D tray, and taps set icons down.
 */
package com.garteTra.launcher.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Drag-move mode, as the layout config switches it on: icons are lifted, moved, parked and set down. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragMoveTest {
	private garteTraLauncher launcher;

	/**
	 * Both flags are static, so without this reset they would stay on for every later test in the
	 * same process.
	 */
	@After
	public void restore() {
		DefaultLayout.dragMoveFuction = false;
		DefaultLayout.isDragMoveModel = false;
	}

	@Test
	public void liftedIconsGoToFreeCellsOrThroughTheTray() {
		DefaultLayout.dragMoveFuction = true;
		LauncherHost.installApps();
		launcher = LauncherHost.start().get();
		// Set only after the start, so the start itself runs without the move model.
		DefaultLayout.isDragMoveModel = true;
		ViewGroup3D page = (ViewGroup3D) launcher.getWorkspace3D().getCurPage();
		View3D settings = page.findView("Settings"), camera = page.findView("Camera");

		// Settings is lifted and dropped on Gallery's cell: taken, so it is parked in the tray.
		press(settings, 1000);
		dragTo(settings, 1, 0);
		// Gallery holds cell 1,0, so Settings cannot land there and ends up as a child of the tray
		// instead.
		assertTrue(settings.getParent() instanceof IconStore3D);
		// Camera is lifted, dropped on a free cell and set down there with a tap.
		press(camera, 1000);
		dragTo(camera, 1, 2);
		press(camera, 50);
		// A tap on the tray lifts Settings onto the first free cell, another sets it down.
		press(settings, 50);
		press(settings, 50);
		// The regex drops everything from "page 1" to the end, including the dock, so only page -1
		// and the home page are compared. Settings sits on 0,0 (the first free cell once Camera
		// moved), and 2,0 is empty.
		assertEquals("page -1\npage 0 (home)\n"
				+ "  0,0  Settings\n"
				+ "  1,0  Gallery\n"
				+ "  3,0  folder \"Tools\": Calculator, Calendar, Clock\n"
				+ "  1,2  Camera\n", LauncherHost.desktop(launcher).replaceAll("(?s)page 1.*", ""));
	}

	/**
	 * Turns the view's local centre into absolute coordinates for the touch events.
	 */
	private static Vector2 centre(View3D view) {
		Vector2 p = new Vector2(view.width / 2, view.height / 2);
		view.toAbsolute(p);
		return p;
	}

	/**
	 * A press of that length: a long one (1000 ms) lifts an icon of the page, or takes a lifted one
	 * into the finger; a short one (50 ms) is a tap.
	 */
	private void press(View3D view, long millis) {
		Vector2 at = centre(view);
		touch(MotionEvent.ACTION_DOWN, at.x, at.y);
		run(millis);
		touch(MotionEvent.ACTION_UP, at.x, at.y);
		run(1000);
	}

	/** Takes the lifted icon with a long press and lifts the finger over the cell's middle. */
	private void dragTo(View3D view, int cellX, int cellY) {
		Vector2 at = centre(view);
		// The cell's left and top edges plus half an icon give the middle of the cell, for example
		// cell 1 → viewXByCellx[1] + iconWidth/2.
		float x = DefaultLayout.viewXByCellx.get(cellX) + DefaultLayout.iconWidth / 2f;
		float y = DefaultLayout.viewYByCelly.get(cellY) + DefaultLayout.iconHeight / 2f;
		touch(MotionEvent.ACTION_DOWN, at.x, at.y);
		run(1000);
		// Ten MOVE events at 10 %, 20 % … 100 % of the way, 20 ms apart, so the drag is seen as a
		// motion, not a jump.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, at.x + (x - at.x) * i / 10, at.y + (y - at.y) * i / 10);
			run(20);
		}
		touch(MotionEvent.ACTION_UP, x, y);
		run(1000);
	}

	private void touch(int action, float x, float y) {
		LauncherHost.touch(launcher, action, x, y);
	}

	private static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
