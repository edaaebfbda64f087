/*
 * Keeps a bottom bar that is either fully shown or fully below the screen, switched without
 * animation.
 */
package com.garteTra.launcher.HotSeat3D;

import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

/**
 * The seat shown instead of the dock under the music or camera page. It stands below the screen
 * while hidden and at the bottom while shown; ManageSeat moves it during swipes.
 */
public class MediaSeat3D extends ViewGroup3D {
	public MediaSeat3D(String name) {
		super(name);
		setSize(UtilsBase.getScreenWidth(), R3D.hot_obj_height);
		hideNoAnim();
	}

	public void showNoAnim() {
		// Any running tween is stopped first, so it cannot move the seat away from the position
		// set here.
		stopTween();
		setPosition(0, 0);
		visible = true;
	}

	public void hideNoAnim() {
		stopTween();
		// A y of minus its height puts its top edge at the screen's bottom edge, fully off screen.
		setPosition(0, -height);
		visible = false;
	}

	/** Hides it because another seat (1: the other media seat) takes its place. */
	public void hideNoAnim(int reason) {
		hideNoAnim();
	}

	/** While shown it takes the touches over it, so the pages below do not. */
	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		super.onTouchDown(x, y, pointer);
		return true;
	}
}
