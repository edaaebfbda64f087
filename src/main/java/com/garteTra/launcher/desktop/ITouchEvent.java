/*
 * A callback that garteTraLauncher.dispatchTouchEvent calls with every event before the views get
 * it.
 */
package com.garteTra.launcher.desktop;

import android.view.MotionEvent;

/**
 * Receives the raw touch events of the launcher window.
 */
public interface ITouchEvent {
	public void OnITouchEvent(MotionEvent event);
}
