/*
 * Stateless helpers that turn density-independent sizes into pixels and scale bitmaps.
 */
package com.garteTra.launcher.SetupMenu;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Size helpers of the launcher's views.
 */
public class Tools {
	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dip at density
		// 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A copy of bmp scaled to w x h (bmp itself when it has that size already; null stays null). */
	public static Bitmap resizeBitmap(Bitmap bmp, int w, int h) {
		if (bmp == null || w <= 0 || h <= 0 || (bmp.getWidth() == w && bmp.getHeight() == h)) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, w, h, true);
	}

	public static Bitmap resizeBitmap(Bitmap bmp, float scale) {
		if (bmp == null) {
			return null;
		}
		// Each side is rounded on its own. For example, 100 x 50 at scale 0.75 becomes 75 x 38,
		// since 37.5 rounds up. A scale that rounds a side to 0 returns bmp unscaled.
		return resizeBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale));
	}
}
