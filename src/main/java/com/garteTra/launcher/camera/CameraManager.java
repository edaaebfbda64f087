/*
 * Holds the single Camera instance behind one lock: instance() creates the manager lazily, and
 * hidePreview stops and releases the camera, clears it and wakes every waiter, whether or not a
 * camera was open.
 */
package com.garteTra.launcher.camera;

import android.hardware.Camera;

/**
 * Owner of the camera used by the camera page's preview. Also the monitor that threads wait on
 * until the camera is closed: hidePreview wakes them.
 */
public class CameraManager {
	private static CameraManager sInstance;
	private Camera mCamera;

	public static synchronized CameraManager instance() {
		if (sInstance == null) {
			sInstance = new CameraManager();
		}
		return sInstance;
	}

	public synchronized boolean cameraIsOpened() {
		return mCamera != null;
	}

	public synchronized void hidePreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		notifyAll();
	}
}
