package com.garteTra.launcher.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.unilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreshAppActivityTest {
	/** The ad service shows no ad: the failure view replaces the list, and a retry that fails again toasts. */
	@Test
	public void withNoAdTheFailureViewShowsAndARetryToasts() {
		FreshAppActivity a = Robolectric.buildActivity(FreshAppActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.lv_heart_app).getVisibility());
		ViewGroup failed = (ViewGroup) a.findViewById(R.id.linear_failed);
		assertEquals(View.VISIBLE, failed.getVisibility());

		failed.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals(a.getString(R.string.ad_refresh_hint), ShadowToast.getTextOfLatestToast());
	}
}
