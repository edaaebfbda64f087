/*
 * Bridges Android bitmaps into libgdx textures. The pixels are copied row by row into an RGBA8888
 * Pixmap, which the Texture then uploads.
 */
package com.garteTra.launcher.UI3DEngine;

import java.nio.ByteBuffer;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

/**
 * A texture made from an Android Bitmap. The pixels are copied at construction; with recycle set
 * the bitmap is recycled then.
 */
public class BitmapTexture extends Texture {

	public BitmapTexture(Bitmap bitmap) {
		this(bitmap, false);
	}

	public BitmapTexture(Bitmap bitmap, boolean recycle) {
		// The pixmap goes to PixmapTextureData with disposePixmap true, so the texture owns the
		// pixmap and frees it.
		super(new PixmapTextureData(toPixmap(bitmap, recycle), null, false, true));
	}

	/** The bitmap's pixels as an RGBA8888 pixmap (rows from the top, as both keep them). */
	static Pixmap toPixmap(Bitmap bitmap, boolean recycle) {
		Pixmap pixmap = new Pixmap(bitmap.getWidth(), bitmap.getHeight(), Format.RGBA8888);
		copy(bitmap, pixmap, 0, 0);
		if (recycle)
			bitmap.recycle();
		return pixmap;
	}

	/** Writes the bitmap's pixels into the RGBA8888 pixmap, its top left corner at (x, y). */
	public static void copy(Bitmap bitmap, Pixmap pixmap, int x, int y) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// One row buffer is reused for every row, so the extra memory stays at width ints.
		int[] argb = new int[width];
		ByteBuffer pixels = pixmap.getPixels();
		for (int row = 0; row < height; row++) {
			bitmap.getPixels(argb, 0, width, 0, row, width, 1);
			// Each pixel is 4 bytes, so writing starts at ((y + row) * pixmap width + x) * 4. The
			// bitmap must fit inside the pixmap from (x, y).
			pixels.position(((y + row) * pixmap.getWidth() + x) * 4);
			// Each ARGB int is reordered into R, G, B, A bytes; the byte cast keeps the low 8 bits
			// of each shift.
			for (int c : argb)
				pixels.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
		}
		// Rewinding leaves the buffer at its start for whoever reads it next, such as the texture
		// upload.
		pixels.position(0);
	}
}
