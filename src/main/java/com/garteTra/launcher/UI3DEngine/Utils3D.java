/*
 * Draws launcher icons and text into Android bitmaps that become textures for the 3D views. It
 * also holds the icon cell layout and the calls that ask the render loop for frames. The static
 * metrics start as dp defaults scaled by the system density, and setIconMetrics can replace them;
 * every layout call reads them live, so a texture always reflects the metrics at the time it was
 * built. IconToPixmap3D, titleToBitmap and the title methods share one set of layout getters, so
 * icon and title land at the same offsets in every texture.
 */
package com.garteTra.launcher.UI3DEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;

/**
 * Renders titles and icons into bitmaps, and holds the icon layout. An icon texture is a
 * cell-sized bitmap: top margin, the icon (iconSize square, centred), the title space, one title
 * line, the bottom margin; the icon part (getIconBmpHeight) is the icon with a top margin above
 * and below it, so cropping a texture to that height leaves the icon without its title.
 */
public class Utils3D extends UtilsBase {

	/**
	 * Read once from the system display metrics when the class loads; the other defaults below are
	 * dp values scaled by it.
	 */
	private static float density = Resources.getSystem().getDisplayMetrics().density;
	private static int cellWidth = Math.round(80 * density), cellHeight = Math.round(96 * density);
	private static int iconSize = Math.round(48 * density);
	private static float titleSize = 12 * density;
	private static float shadowRadius = 2 * density, shadowDx = 0, shadowDy = density;
	private static int shadowColor = 0xaa000000;

	/** Sets the icon layout (R3D sets it from its values). */
	public static void setIconMetrics(int cellWidth, int cellHeight, int iconSize, float titleSize, float shadowRadius,
			float shadowDx, float shadowDy, int shadowColor) {
		// The values are taken as pixels and are not scaled by density. Textures built before this
		// call keep the old layout.
		Utils3D.cellWidth = cellWidth;
		Utils3D.cellHeight = cellHeight;
		Utils3D.iconSize = iconSize;
		Utils3D.titleSize = titleSize;
		Utils3D.shadowRadius = shadowRadius;
		Utils3D.shadowDx = shadowDx;
		Utils3D.shadowDy = shadowDy;
		Utils3D.shadowColor = shadowColor;
	}

	// ---- metrics

	public static float getDensity() {
		return density;
	}

	/** The top of the screen, in the desktop's y-up coordinates. */
	public static int getMinHeight() {
		// In the desktop's y-up coordinates the top edge lies one screen height above the bottom,
		// so the screen height is returned.
		return getScreenHeight();
	}

	public static float getFontLineHeight(int textSize) {
		// The colour passed here does not change the font metrics; only textSize and the default
		// typeface decide the height.
		return lineHeight(titlePaint(textSize, 0xffffffff, null));
	}

	public static float getIconFontLineHeight() {
		return lineHeight(titlePaint(titleSize, 0xffffffff, null));
	}

	public static int getIconTitleSpace() {
		return Math.round(2 * density);
	}

	public static int getIconBmpTopMargin() {
		// The cast covers the whole difference before the halving. For example, with cell 96, icon
		// 48, space 2 and a 14-pixel line, the free space is 32 and the top margin is 16. If the
		// space is negative, the result is clamped to 0.
		return Math.max(0, (int) (cellHeight - iconSize - getIconTitleSpace() - getIconFontLineHeight()) / 2);
	}

	public static int getTitleBottomMargin() {
		// This is whatever is left under the title, so an odd free space puts the extra pixel
		// here. With a free space of 33, the top margin is 16 and this margin is 17.
		return Math.max(0, cellHeight - getIconBmpTopMargin() - iconSize - getIconTitleSpace()
				- (int) getIconFontLineHeight());
	}

	/** The icon part of an icon texture: the icon with its top margin above and below. */
	public static float getIconBmpHeight() {
		// With the numbers above this is 48 + 2 * 16 = 80, capped at the cell height 96.
		return Math.min(cellHeight, iconSize + 2 * getIconBmpTopMargin());
	}

	// ---- frames

	/** Asks for a frame: changes made off the render path get drawn. */
	public static void forceRender() {
		// Gdx.graphics is null before the libGDX application starts, and then the call does
		// nothing.
		if (Gdx.graphics != null)
			Gdx.graphics.requestRendering();
	}

	/** Asks for this many frames, one after the other. */
	public static void forceRender(final int frames) {
		if (frames <= 0 || Gdx.graphics == null)
			return;
		Gdx.graphics.requestRendering();
		// Each further request is posted to the next loop iteration, so the frames come one after
		// another. For example, with 3 frames there is one request now, then a runnable that asks
		// for 2 frames, then one that asks for 1 frame.
		if (frames > 1)
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					forceRender(frames - 1);
				}
			});
	}

	// ---- views

	/**
	 * Crops (or uncrops) the view's region to the top height pixels of its texture and gives the
	 * view that height; the region's rows are taken as the view's current height.
	 */
	public static void changeTextureRegion(View3D view, float height, boolean centreOrigin) {
		// A zero or negative view height returns early, which keeps the division below from
		// dividing by zero. An unchanged height also returns early, leaving the region as it is.
		if (view.region == null || view.height <= 0 || height == view.height)
			return;
		float v = view.region.getV();
		// V2 is scaled by the ratio of the heights and V stays fixed. For example, v 0 and v2 1
		// with height 100 cropped to 80 gives v2 0.8; going back to 100 later gives 0.8 * 100 / 80
		// = 1.
		view.region.setV2(v + (view.region.getV2() - v) * height / view.height);
		view.setSize(view.width, height);
		if (centreOrigin)
			view.setOrigin(view.width / 2, view.height / 2);
	}

	/** The ';'-separated list with the other list's entries added, each once. */
	public static String addToMerge(String list, String other) {
		if (list == null || list.length() == 0)
			return other;
		if (other == null || other.length() == 0)
			return list;
		// Only entries from other are checked against this set. Duplicates already in list are
		// kept, and when list is empty, other is returned unchanged.
		List<String> entries = new ArrayList<String>(Arrays.asList(list.split(";")));
		StringBuilder merged = new StringBuilder(list);
		for (String entry : other.split(";")) {
			// Empty entries, from ";;" or a trailing ';', are skipped. For example, "a;b" merged
			// with "b;c;" gives "a;b;c".
			if (entry.length() > 0 && !entries.contains(entry)) {
				entries.add(entry);
				merged.append(';').append(entry);
			}
		}
		return merged.toString();
	}

	// ---- bitmaps

	public static Paint createPaint() {
		return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	}

	/** A copy of base with the icon drawn centred over it; with recycle the icon is recycled. */
	public static Bitmap createIconBitmap(Paint paint, Bitmap icon, Bitmap base, boolean recycle) {
		// The copy is mutable ARGB_8888, so base itself is never drawn on and is not recycled.
		Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// The icon is drawn at its own size, not scaled. An icon larger than base gets negative
		// offsets and is clipped on both sides.
		canvas.drawBitmap(icon, (base.getWidth() - icon.getWidth()) / 2f, (base.getHeight() - icon.getHeight()) / 2f,
				paint);
		if (recycle)
			icon.recycle();
		return result;
	}

	public static Bitmap IconToPixmap3D(Bitmap icon, String title, Bitmap iconBg, Bitmap titleBg) {
		return IconToPixmap3D(icon, title, iconBg, titleBg, false);
	}

	/**
	 * An icon texture: the icon (over its background plate, both iconSize) at the top and the
	 * title below it. With recycle the icon is recycled.
	 */
	public static Bitmap IconToPixmap3D(Bitmap icon, String title, Bitmap iconBg, Bitmap titleBg, boolean recycle) {
		// The bitmap is always the full cell, even when there is no title, so every icon texture
		// has the same size.
		Bitmap bmp = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The plate is drawn first so the icon lies over it. Both are stretched to the same
		// iconSize square.
		drawIcon(canvas, iconBg);
		drawIcon(canvas, icon);
		if (recycle && icon != null)
			icon.recycle();
		if (title != null && title.length() > 0) {
			Paint paint = titlePaint(titleSize, 0xffffffff, null);
			// The title starts under the icon's top margin, the icon and the title space, the same
			// offsets that getTitleBottomMargin assumes.
			float top = getIconBmpTopMargin() + iconSize + getIconTitleSpace();
			drawTitleBg(canvas, titleBg, top, lineHeight(paint));
			// Align 0 centres the title across the whole cell width, and the text is ellipsized if
			// it does not fit.
			drawLine(canvas, paint, title, 0, cellWidth, top, 0);
		}
		return bmp;
	}

	/** A width x height bitmap: icon and cover at the icon's place, titleBg and title at the title's. */
	public static Bitmap titleToBitmap(Bitmap icon, Bitmap cover, Bitmap titleBg, Bitmap title, int width, int height) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		float top = getIconBmpTopMargin();
		// The icon and cover are drawn at their own sizes, centred across the width, with their
		// tops at the icon's top margin; the cover goes over the icon.
		for (Bitmap b : new Bitmap[] { icon, cover })
			if (b != null)
				canvas.drawBitmap(b, (width - b.getWidth()) / 2f, top, null);
		float titleTop = top + iconSize + getIconTitleSpace();
		float line = getIconFontLineHeight();
		if (titleBg != null)
			canvas.drawBitmap(titleBg, null, titleRect(width, titleTop, line), null);
		if (title != null)
			canvas.drawBitmap(title, (width - title.getWidth()) / 2f, titleTop, null);
		return bmp;
	}

	/** A folder's title: one line in white with the icons' shadow, over titleBg, width wide. */
	public static Bitmap folderTitleToBitmap(String title, Bitmap titleBg, int width) {
		Paint paint = titlePaint(titleSize, 0xffffffff, null);
		float line = lineHeight(paint);
		// Width and height are kept at least 1 because Bitmap.createBitmap rejects a zero size.
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, width), Math.max(1, (int) Math.ceil(line)), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		if (titleBg != null)
			canvas.drawBitmap(titleBg, null, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), null);
		if (title != null)
			drawLine(canvas, paint, title, 0, width, 0, 0);
		return bmp;
	}

	/**
	 * The text on one line, cut with an ellipsis to width. width or height -1: the text's own size.
	 * align 0 centres the line, 1 puts it at the left. color -1 is white.
	 */
	public static Bitmap titleToPixmap(String text, int width, int height, int align, int color, Typeface typeface,
			float textSize) {
		return titleToBitmap(text, width, height, align, color, typeface, textSize, 1);
	}

	/** As titleToPixmap, on up to two lines (broken between words, or anywhere in text without spaces). */
	public static Bitmap titleToPixmap2(String text, int width, int height, int align, int color, Typeface typeface,
			float textSize) {
		return titleToBitmap(text, width, height, align, color, typeface, textSize, 2);
	}

	private static Bitmap titleToBitmap(String text, int width, int height, int align, int color, Typeface typeface,
			float textSize, int maxLines) {
		if (text == null)
			text = "";
		Paint paint = titlePaint(textSize, color, typeface);
		float line = lineHeight(paint);
		// With no width given, the bitmap fits the whole text plus shadow room on both sides and
		// one spare pixel, so the one-line case is never ellipsized.
		int w = width > 0 ? width : (int) Math.ceil(paint.measureText(text) + 2 * shadowRadius) + 1;
		List<String> lines = breakLines(text, paint, w, maxLines);
		// With no height given, the bitmap is exactly as tall as the broken lines.
		int h = height > 0 ? height : (int) Math.ceil(line * lines.size());
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// The lines are centred vertically. For example, a height of 40 with two 16-pixel lines
		// gives a top of 4; a height smaller than the lines gives a negative top, and the overflow
		// is cut on both sides.
		float top = (h - line * lines.size()) / 2;
		for (int i = 0; i < lines.size(); i++)
			drawLine(canvas, paint, lines.get(i), 0, w, top + i * line, align);
		return bmp;
	}

	private static List<String> breakLines(String text, Paint paint, int width, int maxLines) {
		List<String> lines = new ArrayList<String>();
		String rest = text;
		// Lines are split off only while at least one more may follow, so with maxLines 1 the loop
		// never runs. The last line is ellipsized later by drawLine.
		while (lines.size() < maxLines - 1 && paint.measureText(rest) > width - 2 * shadowRadius) {
			int fit = paint.breakText(rest, true, width - 2 * shadowRadius, null);
			// lastIndexOf searches backwards from the breaking index, so the cut falls on the last
			// space that still fits. A space at index 0 is ignored because it would give an empty
			// line.
			int space = rest.lastIndexOf(' ', fit);
			// If no space is found, the text is cut where it stops fitting. Math.max keeps at
			// least one character per line, so the loop always moves forward.
			int cut = space > 0 ? space : Math.max(1, fit);
			lines.add(rest.substring(0, cut).trim());
			rest = rest.substring(cut).trim();
		}
		lines.add(rest);
		return lines;
	}

	private static Paint titlePaint(float textSize, int color, Typeface typeface) {
		Paint paint = createPaint();
		paint.setTextSize(textSize);
		paint.setColor(color);
		if (typeface != null)
			paint.setTypeface(typeface);
		// Every title paint carries the shared shadow. This is why the widths elsewhere keep
		// shadowRadius free on both sides.
		paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		return paint;
	}

	private static float lineHeight(Paint paint) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Ascent is negative, so this sum is the full glyph height, rounded up to whole pixels.
		return (float) Math.ceil(metrics.descent - metrics.ascent);
	}

	/** One line of text, ellipsized to width, its top at top. */
	private static void drawLine(Canvas canvas, Paint paint, String text, float left, float width, float top,
			int align) {
		// The text is ellipsized to the width minus shadow room on both sides, so the shadow is
		// not clipped at the edges.
		String shown = TextUtils.ellipsize(text, new android.text.TextPaint(paint), width - 2 * shadowRadius,
				TextUtils.TruncateAt.END).toString();
		float textWidth = paint.measureText(shown);
		// Align 1 starts the text one shadow radius in from the left; any other value centres the
		// ellipsized text.
		float x = align == 1 ? left + shadowRadius : left + (width - textWidth) / 2;
		// drawText takes a baseline, so subtracting the negative ascent puts the glyph tops at
		// top.
		canvas.drawText(shown, x, top - paint.getFontMetrics().ascent, paint);
	}

	private static void drawIcon(Canvas canvas, Bitmap icon) {
		if (icon == null)
			return;
		float left = (cellWidth - iconSize) / 2f, top = getIconBmpTopMargin();
		// The bitmap is stretched into the iconSize square with a filtering paint. A null icon
		// draws nothing, as the check above shows.
		canvas.drawBitmap(icon, null, new RectF(left, top, left + iconSize, top + iconSize), createPaint());
	}

	private static void drawTitleBg(Canvas canvas, Bitmap titleBg, float top, float line) {
		if (titleBg != null)
			canvas.drawBitmap(titleBg, null, titleRect(canvas.getWidth(), top, line), null);
	}

	private static Rect titleRect(int width, float top, float line) {
		// The top is truncated and the bottom rounded up, so the rectangle covers every pixel row
		// of the line.
		return new Rect(0, (int) top, width, (int) Math.ceil(top + line));
	}
}
