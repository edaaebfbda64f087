/*
 * Hosts an UpdateBtnFragment in a bare activity and checks that its two buttons reach the callback
 * in click order. It also checks that changeBtnText(true) shows the check label and hides ignore,
 * while false restores the update label and shows ignore.
 */
package com.garteTra.launcher.update;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.landalia.unilauncher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateBtnFragmentTest {
	@Test
	public void buttonsReachTheCallbackAndLabelsSwap() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateBtnFragment f = new UpdateBtnFragment();
		// commitNow attaches the fragment at once, so its buttons exist for findViewById below.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		final List<String> clicks = new ArrayList<String>();
		f.setCallBack(new UpdateBtnFragment.UpdateBtnCallBack() {
			public void updateBtnClick() {
				clicks.add("update");
			}

			public void ignoreBtnClick() {
				clicks.add("ignore");
			}
		});
		TextView update = (TextView) host.findViewById(R.id.updateBtn);
		View ignore = host.findViewById(R.id.ignoreBtn);
		update.performClick();
		ignore.performClick();
		// Each click adds one entry, so the list proves both order and count.
		assertEquals(Arrays.asList("update", "ignore"), clicks);

		f.changeBtnText(true);
		assertEquals(host.getString(R.string.checkButton), update.getText().toString());
		assertEquals(View.GONE, ignore.getVisibility());
		f.changeBtnText(false);
		assertEquals(host.getString(R.string.updateButton), update.getText().toString());
		assertEquals(View.VISIBLE, ignore.getVisibility());
	}
}
