/*
 * Drives a view's tween frame by frame through the engine host, checking that it is about half
 * done midway, lands exactly on its target at the end and fires its completion callback once.
 */
package com.garteTra.launcher.UI3DEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

@RunWith(RobolectricTestRunner.class)
public class View3DTweenTest {

	@Test
	public void tweenMovesTheViewOverFramesAndCallsBack() {
		EngineHost host = Robolectric.buildActivity(EngineHost.class).setup().get();
		EngineHost.runFor(50);
		View3D view = new View3D("moving");
		view.setSize(10, 10);
		host.root.addView(view);
		final List<Integer> events = new ArrayList<Integer>();

		// Only COMPLETE triggers the callback, so the event list stays empty until the tween ends.
		view.startTween(1, Linear.INOUT, 0.5f, 200, 100, 0).setCallback(new TweenCallback() {
			public void onEvent(int type, BaseTween<?> source) {
				events.add(type);
			}
		}).setCallbackTriggers(TweenCallback.COMPLETE);

		EngineHost.runFor(250);
		assertTrue("half way: " + view.x, view.x > 50 && view.x < 150);
		// The target has y at half of x, so a linear tween keeps y within 1 of x / 2 at any frame.
		assertEquals(view.x / 2, view.y, 1);
		assertTrue(events.isEmpty());

		EngineHost.runFor(500);
		assertEquals(200, view.x, 0);
		assertEquals(100, view.y, 0);
		assertEquals("[" + TweenCallback.COMPLETE + "]", events.toString());
		assertNull(view.getTween());
	}
}
