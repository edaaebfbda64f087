/*
 * init computes the scale factors from the screen and builds the shared textures once. It must run
 * before any layout reads xScale, yScale or the regions, and later calls refresh only the scales.
 * The helpers turn theme pictures and text into linearly filtered BitmapTextures on demand. The
 * two lookups tell whether a found app is already listed and whether it is still installed. All
 * state is static and shared by every search view.
 */
package com.garteTra.launcher.search;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared state of the desktop search: the apps it finds, the design-size scale factors (the
 * search views are laid out for a 720 x 1280 screen), its art and text textures.
 */
public class SearchUtil {
	public enum SearchRegionItemName {
		app, contact, msg
	}

	/**
	 * Both stay 1 until init runs, so any layout done earlier uses design sizes unscaled.
	 */
	public static float xScale = 1f;
	public static float yScale = 1f;
	/** Theme folder of backView.png, searchbtn.png and clearbtn.png. */
	public static final String picPath = "theme/search/";
	/** Seconds the search layer takes to close. */
	public static float stopDuration = 0.3f;
	/** The divider under each row, in design pixels: its width and its left edge. */
	public static float backLineWidth = 650f;
	public static float backLinePx = 35f;
	/**
	 * Null until init; the contact region stays null when the theme has no contact icon.
	 */
	public static TextureRegion searchItemBackRegion = null;
	public static TextureRegion searchItemContactRegion = null;
	/** The apps search looks through (filled while the desktop and its folders are built). */
	public static List<ShortcutInfo> allShortcunInfo = new CopyOnWriteArrayList<ShortcutInfo>();

	private static final int DIVIDER_COLOR = 0x40FFFFFF;
	private static final String CONTACT_ICON = "theme/iconbg/contactperson-icon.png";

	/** Runs on the render thread when the search layer is built. */
	public static void init() {
		// Example: a 1080-wide screen gives an xScale of 1.5, and a 1776 height plus a 72 status
		// bar gives a yScale of 1848 / 1280, about 1.44.
		xScale = Utils3D.getScreenWidth() / 720f;
		yScale = (Utils3D.getScreenHeight() + Utils3D.getStatusBarHeight()) / 1280f;
		// These guards keep a second init from building the textures again.
		if (searchItemBackRegion == null) {
			// A single pixel of the divider colour is the whole texture, and any draw size scales
			// it up.
			Bitmap line = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			line.eraseColor(DIVIDER_COLOR);
			searchItemBackRegion = new TextureRegion(new BitmapTexture(line, true));
		}
		if (searchItemContactRegion == null) {
			Texture contact = getTextureByPath(CONTACT_ICON);
			if (contact != null)
				searchItemContactRegion = new TextureRegion(contact);
		}
	}

	/** A texture of a theme picture, or null when the theme has none. */
	public static Texture getTextureByPath(String path) {
		Bitmap bmp = ThemeManager.getInstance().getBitmap(path);
		if (bmp == null)
			return null;
		Texture texture = new BitmapTexture(bmp, true);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

	/**
	 * One line of text in the given colour (ARGB; -1 white, Integer.MAX_VALUE half-transparent
	 * white) and size, cut with an ellipsis at the screen width.
	 */
	public static Texture getTextureByText(String text, int color, float textSize) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(textSize);
		String line = text == null ? "" : text.replace('\n', ' ');
		// Cut to the screen width in pixels, so a long name ends in an ellipsis instead of running
		// past the bitmap.
		line = TextUtils.ellipsize(line, paint, Utils3D.getScreenWidth(), TextUtils.TruncateAt.END).toString();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The minimum of 1 keeps createBitmap from receiving a zero size for empty text, which it
		// rejects.
		int width = Math.max(1, (int) Math.ceil(paint.measureText(line)));
		// fm.top is negative, so bottom minus top spans from the tallest ascent to the lowest
		// descent.
		int height = Math.max(1, (int) Math.ceil(fm.bottom - fm.top));
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Drawing at y = -fm.top puts the baseline low enough that the tallest glyph touches the
		// top edge.
		new Canvas(bmp).drawText(line, 0, -fm.top, paint);
		Texture texture = new BitmapTexture(bmp, true);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}

	/** The top part (scale of its height) of an icon region: the icon without its title. */
	public static TextureRegion changeTextureRegionHeight(TextureRegion region, float scale) {
		if (region == null)
			return null;
		// A copy, so the caller's region keeps its full height.
		TextureRegion part = new TextureRegion(region);
		// Example: v 0.2 and v2 0.6 at scale 0.75 give a new v2 of 0.2 + 0.4 * 0.75 = 0.5; u, u2
		// and v are unchanged.
		part.setV2(region.getV() + (region.getV2() - region.getV()) * scale);
		return part;
	}

	public static boolean isExistInallShortcunInfo(ShortcutInfo info) {
		for (ShortcutInfo item : allShortcunInfo) {
			// Identity is tested first, then equal components; an item or an info without an
			// intent or a component never matches by component.
			if (item == info)
				return true;
			if (item.intent != null && info.intent != null && item.intent.getComponent() != null
					&& item.intent.getComponent().equals(info.intent.getComponent()))
				return true;
		}
		return false;
	}

	/** Whether the intent names an installed activity. */
	public static boolean isExitApp(Intent intent) {
		if (intent == null || intent.getComponent() == null || garteTraApplication.ctx == null)
			return false;
		// resolveActivity returns null when no installed activity answers the explicit component.
		return garteTraApplication.ctx.getPackageManager().resolveActivity(intent, 0) != null;
	}
}
