/*
 * Forwards runnables to a Handler bound to the main looper, so they run there whatever thread
 * posts them.
 */
package com.garteTra.launcher.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the posted runnables one after the other on the main thread, in posting order.
 */
public class DeferredHandler {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(Runnable runnable) {
		mHandler.post(runnable);
	}
}
