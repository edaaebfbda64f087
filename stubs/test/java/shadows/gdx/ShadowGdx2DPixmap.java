/*
 * Each pixmap handle is a key taken from nextId into the static images map, so every drawing call
 * looks up its Image by that key and writes straight into the direct buffer that register handed
 * back. The blend and scale settings are static too, so they apply to all pixmaps until they are
 * set again.
 */
package shadows.gdx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

/**
 * Stand-in (Robolectric shadow) for the native methods of libgdx 0.9.9's Gdx2DPixmap (gdx2d):
 * pixmaps are direct buffers kept by id; images are decoded with Android's BitmapFactory; drawing
 * is done in Java, with source-over blending and nearest or linear scaling as gdx2d does. Colours
 * are RGBA8888 ints; the formats are alpha, luminance-alpha, RGB888, RGBA8888, RGB565 and RGBA4444.
 */
@Implements(Gdx2DPixmap.class)
public class ShadowGdx2DPixmap {
	private static final int ALPHA = 1, LUMINANCE_ALPHA = 2, RGB888 = 3, RGBA8888 = 4, RGB565 = 5, RGBA4444 = 6;

	private static final Map<Long, Image> images = new HashMap<Long, Image>();
	private static long nextId = 1;
	private static int blend = 1;
	private static int scale = 1;
	private static String failure = "";

	private static class Image {
		final ByteBuffer pixels;
		final int width, height, format, bpp;

		Image(int width, int height, int format) {
			this.width = width;
			this.height = height;
			this.format = format;
			this.bpp = bytesPerPixel(format);
			pixels = ByteBuffer.allocateDirect(width * height * bpp).order(ByteOrder.nativeOrder());
		}

		int get(int x, int y) {
			if (x < 0 || y < 0 || x >= width || y >= height)
				return 0;
			int i = (y * width + x) * bpp;
			int b0 = pixels.get(i) & 0xff;
			switch (format) {
			case ALPHA:
				return 0xffffff00 | b0;
			case LUMINANCE_ALPHA:
				return b0 << 24 | b0 << 16 | b0 << 8 | pixels.get(i + 1) & 0xff;
			case RGB888:
				return b0 << 24 | (pixels.get(i + 1) & 0xff) << 16 | (pixels.get(i + 2) & 0xff) << 8 | 0xff;
			case RGBA8888:
				return b0 << 24 | (pixels.get(i + 1) & 0xff) << 16 | (pixels.get(i + 2) & 0xff) << 8 | pixels.get(i + 3) & 0xff;
			case RGB565: {
				int c = pixels.getShort(i) & 0xffff;
				return expand(c >> 11, 5) << 24 | expand(c >> 5 & 0x3f, 6) << 16 | expand(c & 0x1f, 5) << 8 | 0xff;
			}
			default: {
				int c = pixels.getShort(i) & 0xffff;
				return expand(c >> 12, 4) << 24 | expand(c >> 8 & 0xf, 4) << 16 | expand(c >> 4 & 0xf, 4) << 8
						| expand(c & 0xf, 4);
			}
			}
		}

		void set(int x, int y, int color) {
			if (x < 0 || y < 0 || x >= width || y >= height)
				return;
			int i = (y * width + x) * bpp;
			int r = color >>> 24, g = color >> 16 & 0xff, b = color >> 8 & 0xff, a = color & 0xff;
			switch (format) {
			case ALPHA:
				pixels.put(i, (byte) a);
				break;
			case LUMINANCE_ALPHA:
				pixels.put(i, (byte) (r * 0.2126f + g * 0.7152f + b * 0.0722f)).put(i + 1, (byte) a);
				break;
			case RGB888:
				pixels.put(i, (byte) r).put(i + 1, (byte) g).put(i + 2, (byte) b);
				break;
			case RGBA8888:
				pixels.put(i, (byte) r).put(i + 1, (byte) g).put(i + 2, (byte) b).put(i + 3, (byte) a);
				break;
			case RGB565:
				pixels.putShort(i, (short) ((r >> 3) << 11 | (g >> 2) << 5 | b >> 3));
				break;
			default:
				pixels.putShort(i, (short) ((r >> 4) << 12 | (g >> 4) << 8 | (b >> 4) << 4 | a >> 4));
				break;
			}
		}

		void plot(int x, int y, int color) {
			set(x, y, blend == 0 ? color : blend(color, get(x, y)));
		}
	}

	private static int expand(int value, int bits) {
		return value * 255 / ((1 << bits) - 1);
	}

	private static int bytesPerPixel(int format) {
		switch (format) {
		case ALPHA:
			return 1;
		case LUMINANCE_ALPHA:
		case RGB565:
		case RGBA4444:
			return 2;
		case RGB888:
			return 3;
		default:
			return 4;
		}
	}

	/** Source over, as gdx2d blends. */
	private static int blend(int src, int dst) {
		int sa = src & 0xff, da = dst & 0xff;
		int r = (dst >>> 24) + sa * ((src >>> 24) - (dst >>> 24)) / 255;
		int g = (dst >> 16 & 0xff) + sa * ((src >> 16 & 0xff) - (dst >> 16 & 0xff)) / 255;
		int b = (dst >> 8 & 0xff) + sa * ((src >> 8 & 0xff) - (dst >> 8 & 0xff)) / 255;
		int a = (int) ((1 - (1 - sa / 255f) * (1 - da / 255f)) * 255);
		return r << 24 | g << 16 | b << 8 | a;
	}

	private static ByteBuffer register(long[] nativeData, Image image) {
		long id = nextId++;
		images.put(id, image);
		nativeData[0] = id;
		nativeData[1] = image.width;
		nativeData[2] = image.height;
		nativeData[3] = image.format;
		return image.pixels;
	}

	@Implementation
	protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, offset, len);
		if (bitmap == null) {
			failure = "not an image BitmapFactory can decode";
			return null;
		}
		// A requested format of 0 always gives RGBA8888 in this stub, unlike gdx2d, where 0 keeps
		// the channel count of the decoded file (a JPEG loads as RGB888).
		Image image = new Image(bitmap.getWidth(), bitmap.getHeight(), requestedFormat == 0 ? RGBA8888 : requestedFormat);
		int[] row = new int[image.width];
		for (int y = 0; y < image.height; y++) {
			bitmap.getPixels(row, 0, image.width, 0, y, image.width, 1);
			for (int x = 0; x < image.width; x++)
				image.set(x, y, row[x] << 8 | row[x] >>> 24);
		}
		bitmap.recycle();
		return register(nativeData, image);
	}

	@Implementation
	protected static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
		return register(nativeData, new Image(width, height, format));
	}

	@Implementation
	protected static void free(long pixmap) {
		images.remove(pixmap);
	}

	@Implementation
	protected static void clear(long pixmap, int color) {
		Image image = images.get(pixmap);
		for (int y = 0; y < image.height; y++)
			for (int x = 0; x < image.width; x++)
				image.set(x, y, color);
	}

	@Implementation
	protected static void setPixel(long pixmap, int x, int y, int color) {
		images.get(pixmap).plot(x, y, color);
	}

	@Implementation
	protected static int getPixel(long pixmap, int x, int y) {
		return images.get(pixmap).get(x, y);
	}

	@Implementation
	protected static void drawLine(long pixmap, int x, int y, int x2, int y2, int color) {
		Image image = images.get(pixmap);
		int dx = Math.abs(x2 - x), dy = -Math.abs(y2 - y), sx = x < x2 ? 1 : -1, sy = y < y2 ? 1 : -1;
		int err = dx + dy;
		while (true) {
			image.plot(x, y, color);
			if (x == x2 && y == y2)
				return;
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y += sy;
			}
		}
	}

	@Implementation
	protected static void drawRect(long pixmap, int x, int y, int width, int height, int color) {
		drawLine(pixmap, x, y, x + width - 1, y, color);
		drawLine(pixmap, x + width - 1, y + 1, x + width - 1, y + height - 1, color);
		drawLine(pixmap, x + width - 2, y + height - 1, x, y + height - 1, color);
		drawLine(pixmap, x, y + height - 2, x, y + 1, color);
	}

	@Implementation
	protected static void fillRect(long pixmap, int x, int y, int width, int height, int color) {
		Image image = images.get(pixmap);
		for (int j = Math.max(0, y); j < Math.min(image.height, y + height); j++)
			for (int i = Math.max(0, x); i < Math.min(image.width, x + width); i++)
				image.plot(i, j, color);
	}

	@Implementation
	protected static void drawCircle(long pixmap, int x, int y, int radius, int color) {
		Image image = images.get(pixmap);
		int px = radius, py = 0, err = 1 - radius;
		while (px >= py) {
			int[][] points = { { px, py }, { py, px }, { -py, px }, { -px, py }, { -px, -py }, { -py, -px },
					{ py, -px }, { px, -py } };
			for (int[] p : points)
				image.plot(x + p[0], y + p[1], color);
			py++;
			if (err < 0) {
				err += 2 * py + 1;
			} else {
				px--;
				err += 2 * (py - px) + 1;
			}
		}
	}

	@Implementation
	protected static void fillCircle(long pixmap, int x, int y, int radius, int color) {
		Image image = images.get(pixmap);
		for (int j = -radius; j <= radius; j++)
			for (int i = -radius; i <= radius; i++)
				if (i * i + j * j <= radius * radius)
					image.plot(x + i, y + j, color);
	}

	@Implementation
	protected static void fillTriangle(long pixmap, int x1, int y1, int x2, int y2, int x3, int y3, int color) {
		Image image = images.get(pixmap);
		int minX = Math.max(0, Math.min(x1, Math.min(x2, x3))), maxX = Math.min(image.width - 1, Math.max(x1, Math.max(x2, x3)));
		int minY = Math.max(0, Math.min(y1, Math.min(y2, y3))), maxY = Math.min(image.height - 1, Math.max(y1, Math.max(y2, y3)));
		for (int y = minY; y <= maxY; y++) {
			for (int x = minX; x <= maxX; x++) {
				long d1 = (long) (x - x2) * (y1 - y2) - (long) (x1 - x2) * (y - y2);
				long d2 = (long) (x - x3) * (y2 - y3) - (long) (x2 - x3) * (y - y3);
				long d3 = (long) (x - x1) * (y3 - y1) - (long) (x3 - x1) * (y - y1);
				boolean negative = d1 < 0 || d2 < 0 || d3 < 0, positive = d1 > 0 || d2 > 0 || d3 > 0;
				if (!(negative && positive))
					image.plot(x, y, color);
			}
		}
	}

	/** The source rectangle, scaled to the destination rectangle (nearest, or linear with scale 1). */
	@Implementation
	protected static void drawPixmap(long src, long dst, int srcX, int srcY, int srcWidth, int srcHeight, int dstX,
			int dstY, int dstWidth, int dstHeight) {
		Image from = images.get(src), to = images.get(dst);
		if (dstWidth <= 0 || dstHeight <= 0)
			return;
		for (int j = 0; j < dstHeight; j++) {
			for (int i = 0; i < dstWidth; i++) {
				float u = srcX + (i + 0.5f) * srcWidth / dstWidth - 0.5f, v = srcY + (j + 0.5f) * srcHeight / dstHeight - 0.5f;
				int color;
				if (scale == 0 || srcWidth == dstWidth && srcHeight == dstHeight) {
					color = from.get(Math.round(u), Math.round(v));
				} else {
					// Samples are clamped to the source rectangle, so its edges keep their colour.
					int x0 = (int) Math.floor(u), y0 = (int) Math.floor(v);
					float fx = u - x0, fy = v - y0;
					int left = clamp(x0, srcX, srcWidth), right = clamp(x0 + 1, srcX, srcWidth);
					int top = clamp(y0, srcY, srcHeight), bottom = clamp(y0 + 1, srcY, srcHeight);
					color = lerp(lerp(from.get(left, top), from.get(right, top), fx),
							lerp(from.get(left, bottom), from.get(right, bottom), fx), fy);
				}
				to.plot(dstX + i, dstY + j, color);
			}
		}
	}

	private static int clamp(int value, int start, int length) {
		return Math.max(start, Math.min(start + length - 1, value));
	}

	private static int lerp(int c1, int c2, float t) {
		int result = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int a = c1 >>> shift & 0xff, b = c2 >>> shift & 0xff;
			result |= Math.round(a + (b - a) * t) << shift;
		}
		return result;
	}

	@Implementation
	protected static void setBlend(int blend) {
		ShadowGdx2DPixmap.blend = blend;
	}

	@Implementation
	protected static void setScale(int scale) {
		ShadowGdx2DPixmap.scale = scale;
	}

	@Implementation
	protected static String getFailureReason() {
		return failure;
	}
}
