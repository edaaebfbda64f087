/*
 * Checks the memory clean end to end with a shadowed ActivityManager. One cached process and a
 * matching recent task stand for an app running behind the launcher. Available memory is set
 * before the start and raised after the kill to simulate freed memory. An upward swipe on the GL
 * view shows the clean button and the recent-apps group. A tap on the button kills the background
 * package. settle then drives the looper and the wall clock until the button hides. The toast must
 * report the 300 MB difference.
 */
package com.garteTra.launcher.memclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The memory clean: a swipe up brings it with the apps running behind; a tap on it cleans. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemClearTest {
	private final ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.ACTIVITY_SERVICE);

	@Test
	public void swipeUpShowsTheRunningAppsAndATapKillsThemAndTellsWhatWasFreed() throws Exception {
		LauncherHost.installApps();
		// A process named after the package, with pid 2 and that package as its only one.
		RunningAppProcessInfo maps = new RunningAppProcessInfo("org.example.maps", 2,
				new String[] { "org.example.maps" });
		// The cached importance, together with the recent task for the same package, gives exactly
		// one entry in the recent-apps group.
		maps.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(maps));
		RecentTaskInfo task = new RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(new ComponentName("org.example.maps", "org.example.maps.Main"));
		shadowOf(am).setRecentTasks(Collections.singletonList(task));
		// availMb takes megabytes, so getTotalMemory's value is treated as megabytes, and half of
		// it is the starting free memory.
		long half = MemClearIconView2.getTotalMemory() / 2;
		availMb(half);
		garteTraLauncher launcher = LauncherHost.start().get();
		View button = garteTraLauncher.getMemclearIconView();
		MemClearRecentAppGroup recent = (MemClearRecentAppGroup) Desktop3DListener.root.getCleanView()
				.findView("MemClearRecentAppGroup");

		// The content view's first child receives the swipe; its size gives the swipe coordinates.
		View gl = ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		// Six events at the centre x, from 70 % of the height up to 20 % in 10 % steps: DOWN at
		// i=0, MOVE for i=1..4, UP at i=5.
		for (int i = 0; i <= 5; i++) {
			touch(launcher, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, gl.getWidth() / 2, gl.getHeight() * (0.7f - 0.1f * i));
		}
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(recent.visible);
		assertEquals(1, recent.getRecentAppview().getChildCount());
		settle(25);

		// The tap point is 60 px above the button's bottom edge, at its horizontal centre.
		touch(launcher, MotionEvent.ACTION_DOWN, button.getWidth() / 2, button.getHeight() - 60);
		// Unlike touch, dispatch runs no looper time, so the kill is checked right after the UP is
		// handled.
		dispatch(launcher, MotionEvent.ACTION_UP, button.getWidth() / 2, button.getHeight() - 60);
		assertEquals("org.example.maps", shadowOf(am).getBackgroundPackage());
		// What the kill freed, before the drained ring reads the memory again.
		availMb(half + 300);
		// The ring drains and refills (50 ms steps on the view's timer), then the clean goes away.
		settle(3000);
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertEquals(0, recent.getRecentAppview().getChildCount());
		assertEquals("Freed 300M of memory,\nFree now: " + MemClearIconView2.transferNum2Str(half + 300),
				ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Runs the main looper (the frames too) in 20 ms steps, no faster than the clock of the
	 * button's timer (which follows the panel as it moves), until the button is gone.
	 */
	private static void settle(int steps) throws InterruptedException {
		// Stops early once the button is no longer visible. At most steps × 20 ms of looper time
		// run, so 25 steps is 500 ms.
		for (int i = 0; i < steps && garteTraLauncher.getMemclearIconView().getVisibility() == View.VISIBLE; i++) {
			run(20);
			// The real sleep keeps the wall clock, which the button's timer follows, moving along
			// with the looper.
			Thread.sleep(20);
		}
	}

	private void availMb(long mb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Megabytes to bytes: 1 MB gives 1,048,576.
		info.availMem = mb * 1024 * 1024;
		shadowOf(am).setMemoryInfo(info);
	}

	/** A touch at a point of the window, then a frame for the desktop to take it. */
	private static void touch(garteTraLauncher launcher, int action, float x, float y) {
		dispatch(launcher, action, x, y);
		run(20);
	}

	private static void dispatch(garteTraLauncher launcher, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state. The event is recycled after
		// dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		launcher.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
