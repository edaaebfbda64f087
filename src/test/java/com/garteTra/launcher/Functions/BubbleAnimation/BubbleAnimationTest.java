/*
 * Drives the started launcher with simulated touches and checks two things after each step: which
 * animation type the BubbleAnimationManager singleton reports, and whether the Settings icon draws
 * in render mode 1 or 0. The drag of Settings must end and settle back to NONE before the swipe
 * begins, because both phases read the same manager instance. touch() and run() advance the paused
 * Robolectric main looper, so long-press timers, frames and settling animations run between
 * events.
 */
package com.garteTra.launcher.Functions.BubbleAnimation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The bubble animation, on as shipped: during swipes, drags and drop ends only. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubbleAnimationTest {
	/**
	 * Set at the start of the test and read by touch(), so touch() can only run after start().
	 */
	private garteTraLauncher launcher;

	@Test
	public void iconsBubbleWhilePagesSwipeAndWhileDragged() {
		LauncherHost.installApps();
		launcher = LauncherHost.start().get();
		BubbleAnimationManager bubble = BubbleAnimationManager.getInstance();
		// Settings is looked up by title on the current page; its render mode stands in for the
		// whole page's icons during the swipe.
		View3D settings = ((ViewGroup3D) launcher.getWorkspace3D().getCurPage()).findView("Settings");

		// A long press lifts Settings into a drag: it bubbles (past its start frames) until it is dropped.
		Vector2 at = new Vector2(settings.width / 2, settings.height / 2);
		// toAbsolute turns the icon-local centre into the scene coordinates that
		// LauncherHost.touch takes.
		settings.toAbsolute(at);
		touch(MotionEvent.ACTION_DOWN, at.x, at.y);
		// A full second of looper time with the finger down lets the long press fire before any
		// move.
		run(1000);
		for (int i = 1; i <= 5; i++) {
			// Each step moves 20 further up, so the fifth move ends at at.y - 100, the same point
			// where the up is sent.
			touch(MotionEvent.ACTION_MOVE, at.x, at.y - 20 * i);
			run(100);
		}
		assertEquals(BubbleAnimationManager.ANIMATION_TYPE_DRAG_NORMAL, bubble.getAnimationType());
		assertEquals(1, settings.getRenderMode());
		// Dropped, it plays the drop end, then draws plainly again.
		touch(MotionEvent.ACTION_UP, at.x, at.y - 100);
		// DRAG_END is read right after the up, before run(1000) lets the drop end finish and reset
		// to NONE.
		assertEquals(BubbleAnimationManager.ANIMATION_TYPE_DRAG_END, bubble.getAnimationType());
		assertEquals(1, settings.getRenderMode());
		run(1000);
		assertEquals(BubbleAnimationManager.ANIMATION_TYPE_NONE, bubble.getAnimationType());
		assertEquals(0, settings.getRenderMode());

		// A swipe from an empty cell: the page's icons bubble until the pages settle.
		float x = DefaultLayout.viewXByCellx.get(3) + DefaultLayout.iconWidth / 2f;
		float y = DefaultLayout.viewYByCelly.get(2) + DefaultLayout.iconHeight / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 5; i++) {
			// Five steps of 12 px left make 60 px in all; only touch's 20 ms passes between them,
			// so the motion reads as a swipe and not a long press.
			touch(MotionEvent.ACTION_MOVE, x - 12 * i, y);
		}
		assertEquals(BubbleAnimationManager.ANIMATION_TYPE_SCROLL, bubble.getAnimationType());
		assertEquals(1, settings.getRenderMode());
		touch(MotionEvent.ACTION_UP, x - 60, y);
		// 1500 ms gives the pages time to settle before the animation is expected to be NONE.
		run(1500);
		assertEquals(BubbleAnimationManager.ANIMATION_TYPE_NONE, bubble.getAnimationType());
		assertEquals(0, settings.getRenderMode());
	}

	private void touch(int action, float x, float y) {
		LauncherHost.touch(launcher, action, x, y);
		// The 20 ms idle after every event lets the launcher handle it before the next one is
		// sent.
		run(20);
	}

	private static void run(long millis) {
		// idleFor moves the paused looper's clock forward and runs every task that falls due
		// within that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
