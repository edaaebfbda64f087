/*
 * Checks that touches given to the engine host reach the right nested 3D view with coordinates
 * local to that view. It also checks that a held press gives a long click and no later click.
 * Probe logs each gesture with its point truncated to whole numbers.
 */
package com.garteTra.launcher.UI3DEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.MotionEvent;

@RunWith(RobolectricTestRunner.class)
public class TouchDispatcherTest {

	/** Records the gestures it gets, with the point in its own coordinates. */
	static class Probe extends View3D {
		final List<String> events = new ArrayList<String>();

		Probe(String name, float x, float y) {
			super(name);
			setPosition(x, y);
			setSize(80, 80);
		}

		@Override
		public boolean onClick(float x, float y) {
			events.add("click " + (int) x + "," + (int) y);
			return true;
		}

		@Override
		public boolean onLongClick(float x, float y) {
			events.add("longClick " + (int) x + "," + (int) y);
			return true;
		}
	}

	private EngineHost host;
	private Probe left, right;
	private ViewGroup3D page;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(EngineHost.class).setup().get();
		EngineHost.runFor(50);
		// A page shifted right and up in the root, holding two icons.
		page = new ViewGroup3D("page");
		// The page sits at 20,40 in the root and holds probes 80 wide at 10,100 and 150,100 in
		// page coordinates.
		page.setPosition(20, 40);
		page.setSize(300, 300);
		left = new Probe("left", 10, 100);
		right = new Probe("right", 150, 100);
		page.addView(left);
		page.addView(right);
		host.root.addView(page);
	}

	@Test
	public void tapReachesTheChildUnderTheFinger() {
		// 200,170 in the root is 180,130 in the page, which is inside the right probe at 30,30 in
		// its own coordinates.
		host.touch(MotionEvent.ACTION_DOWN, 200, 170);
		EngineHost.runFor(50);
		host.touch(MotionEvent.ACTION_UP, 200, 170);
		EngineHost.runFor(50);

		assertEquals("[]", left.events.toString());
		assertEquals("[click 30,30]", right.events.toString());
		assertSame(right, page.lastTouchedChild);
	}

	@Test
	public void holdGivesLongClickAndNoClick() {
		host.touch(MotionEvent.ACTION_DOWN, 45, 150);
		// A one-second hold at 45,150 is 25,110 in the page and 15,10 in the left probe; the up
		// that follows adds no click.
		EngineHost.runFor(1000);
		assertEquals("[longClick 15,10]", left.events.toString());

		host.touch(MotionEvent.ACTION_UP, 45, 150);
		EngineHost.runFor(50);
		assertEquals("[longClick 15,10]", left.events.toString());
		assertEquals("[]", right.events.toString());
	}
}
