/*
 * Sits between KmobMessage and the list's IKmobCallback. Parsed ads go straight through on the
 * caller's thread. Image URLs are downloaded one after another on a new thread for each call. Each
 * decoded bitmap is posted to the main looper together with its URL so the callback can match it
 * to its ad, and a failed download is dropped without any callback.
 */
package com.garteTra.launcher.kmob.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the ads of one list to its callback, then loads their images (on a worker thread) and
 * hands each one back on the main thread.
 */
public class KmobAdItem {
	private final IKmobCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public KmobAdItem(Context context, IKmobCallback callback) {
		this.callback = callback;
	}

	void loadAdDataFinish(List<KmobAdData> list) {
		callback.loadAdDataFinish(list);
	}

	public void getAdBitmap(List<String> urls) {
		// The copy lets the caller change its own list while the worker is still going through the
		// URLs.
		final List<String> list = new ArrayList<String>(urls);
		new Thread("KmobAdImage") {
			@Override
			public void run() {
				for (final String url : list) {
					final Bitmap bmp = load(url);
					if (bmp != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.loadAdBmpFinish(bmp, url);
							}
						});
					}
				}
			}
		}.start();
	}

	/**
	 * Returns null on any failure, such as a malformed URL, a timeout, an HTTP error or data that
	 * cannot be decoded; the stream and the connection are closed in every case.
	 */
	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits keep one slow image from holding back the images after it in the
			// sequence.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
