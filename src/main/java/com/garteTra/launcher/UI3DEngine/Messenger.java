/*
 * Each request is wrapped in a Runnable and posted to a fresh main-looper Handler. Callers on the
 * render thread therefore return at once, and the Android work runs later on the UI thread.
 */
package com.garteTra.launcher.UI3DEngine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;

/**
 * Requests from the 3D side (any thread) to the Android side, carried out on the main thread. The
 * activity hosting the desktop (Gdx.app) is the context.
 */
public class Messenger {
	/** obj: the text of a short toast. */
	public static final int MSG_TOAST = 81;

	public static void sendMsg(final int id, final Object obj) {
		post(new Runnable() {
			public void run() {
				// Ids other than MSG_TOAST are ignored.
				if (id == MSG_TOAST)
					Toast.makeText(context(), String.valueOf(obj), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Downloads the package's apk (the download list shows it) and installs it when asked to. */
	public static void sendDownloadPackageMessage(final String title, final String packageName, final boolean install) {
		post(new Runnable() {
			public void run() {
				DlManager.getInstance().downloadFile(context(), title, packageName, install);
			}
		});
	}

	private static Context context() {
		// The cast requires the libgdx application to be an Android Context, such as its hosting
		// activity.
		return (Context) Gdx.app;
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
