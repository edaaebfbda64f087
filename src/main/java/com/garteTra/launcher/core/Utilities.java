/*
 * Draws and resizes icons into square bitmaps of one size, taken from the 3D engine's icon size or
 * the system default. Both drawing entry points lock a single shared Canvas and refresh that size
 * before use, so concurrent callers never share the canvas mid-draw. It also maps cache entries to
 * their bitmaps and checks whether a resource path exists.
 */
package com.garteTra.launcher.core;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.theme.ThemeManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Icon bitmaps at the launcher's icon size (R3D.app_icon_size, or the system's app icon size
 * before the engine has set it).
 */
public final class Utilities {
	/**
	 * -1 until the first icon call; recomputed on every call, so a changed R3D.app_icon_size takes
	 * effect at once.
	 */
	public static int sIconTextureWidth = -1;
	public static int sIconTextureHeight = -1;

	private static final Rect sOldBounds = new Rect();
	private static final Canvas sCanvas = new Canvas();

	static {
		// Clears dithering and sets bitmap filtering on every draw through the shared canvas, so
		// scaled icons are smoothed.
		sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
	}

	private Utilities() {
	}

	private static void initStatics(Context context) {
		int size = R3D.app_icon_size;
		// While the engine size is not positive, e.g. still 0, the system app_icon_size dimension
		// in pixels is used.
		if (size <= 0) {
			size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
		}
		sIconTextureWidth = sIconTextureHeight = size;
	}

	/**
	 * Draws the drawable centred in an icon-sized bitmap, keeping its aspect ratio. Null for a
	 * null drawable.
	 */
	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		if (icon == null) {
			return null;
		}
		synchronized (sCanvas) {
			initStatics(context);
			final int textureWidth = sIconTextureWidth;
			final int textureHeight = sIconTextureHeight;
			int width = textureWidth;
			int height = textureHeight;
			int sourceWidth = icon.getIntrinsicWidth();
			int sourceHeight = icon.getIntrinsicHeight();
			// A drawable without an intrinsic size (reported as -1) fills the whole square.
			if (sourceWidth > 0 && sourceHeight > 0) {
				// Keeps the aspect ratio: a 96x48 drawable in a 72 px icon becomes 72x36.
				final float ratio = (float) sourceWidth / sourceHeight;
				if (sourceWidth > sourceHeight) {
					height = (int) (width / ratio);
				} else if (sourceHeight > sourceWidth) {
					width = (int) (height * ratio);
				}
			}
			// The bitmap is always the full square; the drawable sits centred with transparent
			// margins, e.g. 72x36 in a 72 px square gets top (72-36)/2 = 18.
			final Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight,
					Bitmap.Config.ARGB_8888);
			final Canvas canvas = sCanvas;
			canvas.setBitmap(bitmap);
			final int left = (textureWidth - width) / 2;
			final int top = (textureHeight - height) / 2;
			// Bounds are saved and restored so a drawable also used elsewhere keeps its own
			// layout.
			sOldBounds.set(icon.getBounds());
			icon.setBounds(left, top, left + width, top + height);
			icon.draw(canvas);
			icon.setBounds(sOldBounds);
			// Detaches the bitmap so the shared canvas keeps no reference to it.
			canvas.setBitmap(null);
			return bitmap;
		}
	}

	/**
	 * The bitmap itself when it already has the icon size, else a resized copy.
	 */
	public static Bitmap resampleIconBitmap(Bitmap bitmap, Context context) {
		synchronized (sCanvas) {
			initStatics(context);
			// An equal size returns the same instance, so the caller's source and result are one
			// bitmap, and recycling one recycles the other.
			if (bitmap.getWidth() == sIconTextureWidth && bitmap.getHeight() == sIconTextureHeight) {
				return bitmap;
			}
		}
		// Runs after the lock is left; createIconBitmap takes it again and scales the wrapped
		// bitmap to the icon size, keeping its aspect ratio.
		return createIconBitmap(new BitmapDrawable(context.getResources(), bitmap), context);
	}

	/**
	 * The icons of the cached activities, by component.
	 */
	public static HashMap<ComponentName, Bitmap> cacheEntryToBitmap(
			HashMap<ComponentName, IconCache.CacheEntry> entries) {
		HashMap<ComponentName, Bitmap> icons = new HashMap<ComponentName, Bitmap>(entries.size());
		for (Map.Entry<ComponentName, IconCache.CacheEntry> e : entries.entrySet()) {
			// An entry whose icon is null still gets its key, with a null value.
			icons.put(e.getKey(), e.getValue().icon);
		}
		return icons;
	}

	/**
	 * An absolute path is a file; any other path names a theme file.
	 */
	public static boolean checkResourceExist(Context context, String path) {
		if (path == null) {
			return false;
		}
		// e.g. a path starting with / is looked up on the file system, while icons/a.png is asked
		// of the current theme.
		if (path.startsWith("/")) {
			return new File(path).exists();
		}
		return ThemeManager.getInstance().isFileExist(path);
	}
}
