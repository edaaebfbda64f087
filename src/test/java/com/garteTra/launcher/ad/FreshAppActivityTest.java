/*
 * Exercises the fresh-app screen in two ways. The first reaches it from the loaded launcher by
 * swiping to the page that holds its entry and tapping it, with LauncherHost's touch coordinates,
 * whose y counts up from the bottom. The second opens the screen directly and hands ads to its
 * success callback, so the ad service plays no part. Both drive the paused main looper through
 * run, so nothing posted runs until the test advances the clock.
 */
package com.garteTra.launcher.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.badlogic.gdx.math.Vector2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landalia.unilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreshAppActivityTest {
	/**
	 * The desktop's fresh-app entry (page 1) opens the screen. The ad service shows no ad: the
	 * failure view replaces the list, and a retry that fails again toasts.
	 */
	@Test
	public void theDesktopEntryOpensTheScreenWhichShowsTheFailureViewAndARetryToasts() {
		LauncherHost.installApps();
		garteTraLauncher launcher = LauncherHost.start().get();
		Workspace3D workspace = launcher.getWorkspace3D();
		// A leftward drag at y 240: down at 300, then moves at 260, 220 ... 60, each 16 ms apart,
		// then up at 60, which is 240 px in all.
		for (int x = 300; x >= 60; x -= 40) {
			touch(launcher, x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x);
		}
		touch(launcher, MotionEvent.ACTION_UP, 60);
		// Gives the page change a full second to settle before the entry is looked up on the
		// current page.
		run(1000);
		View3D entry = ((ViewGroup3D) workspace.getCurPage()).findView("Fresh apps");
		Vector2 p = new Vector2();
		entry.toAbsoluteCoords(p);
		// toAbsoluteCoords gives the entry's corner, so half its size is added to tap its middle.
		p.add(entry.width / 2, entry.height / 2);
		LauncherHost.touch(launcher, MotionEvent.ACTION_DOWN, p.x, p.y);
		run(16);
		LauncherHost.touch(launcher, MotionEvent.ACTION_UP, p.x, p.y);
		run(100);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(FreshAppActivity.class.getName(), started.getComponent().getClassName());

		FreshAppActivity a = Robolectric.buildActivity(FreshAppActivity.class, started).setup().get();
		run(0);
		assertEquals(View.GONE, a.findViewById(R.id.lv_heart_app).getVisibility());
		ViewGroup failed = (ViewGroup) a.findViewById(R.id.linear_failed);
		assertEquals(View.VISIBLE, failed.getVisibility());

		// The first child of the failure view is what starts a retry.
		failed.getChildAt(0).performClick();
		run(0);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals(a.getString(R.string.ad_refresh_hint), ShadowToast.getTextOfLatestToast());
	}

	/** An ad the service delivers (as its listener parses it) becomes a row of the list. */
	@Test
	public void aDeliveredAdIsShownAsARow() {
		FreshAppActivity a = Robolectric.buildActivity(FreshAppActivity.class).setup().get();
		run(0);
		List<KmobInfo> ads = new Gson().fromJson("[{\"headline\":\"Chess\",\"details\":\"Play chess\","
				+ "\"ctimg\":\"[]\",\"appsize\":\"7.5\",\"download\":\"2000\",\"appRating\":\"3.2\",\"review\":\"750\"}]",
				new TypeToken<List<KmobInfo>>() {}.getType());
		// Calls the success callback directly with the parsed list, as the service's listener
		// would.
		a.requestDataSuccess(ads);
		ListView list = (ListView) a.findViewById(R.id.lv_heart_app);
		assertEquals(View.VISIBLE, list.getVisibility());
		// A null convert view makes the adapter build a new row for position 0.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Chess", ((TextView) row.findViewById(R.id.txt_app_title)).getText().toString());
		assertEquals(a.getString(R.string.yeahmobi_editor_choice),
				((TextView) row.findViewById(R.id.txt_recommendation)).getText().toString());
	}

	private static void touch(garteTraLauncher launcher, int action, float x) {
		LauncherHost.touch(launcher, action, x, 240);
		run(16);
	}

	/**
	 * idleFor advances the paused looper's clock and runs every task due by then; run(0) runs only
	 * what is already due.
	 */
	private static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
