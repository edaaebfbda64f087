/*
 * Draws one dot per page from a single region, fading each dot by its distance from a fractional
 * position. setCurrentPage sets the position to a whole page, and pageScroll moves it between
 * pages during a swipe. setPageNum moves to the last page when the current one no longer exists.
 * draw shows nothing when there is at most one page.
 */
package com.garteTra.launcher.Desktop3D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

/**
 * The row of dots above the dock, one per desktop page. The current page's dot is bright, and
 * during a swipe the brightness moves along with the pages; the home page's dot is larger.
 */
public class PageIndicator3D extends View3D implements PageScrollListener {
	/** Whether the indicator itself scrolls the pages (S4 style); this one only shows them. */
	public static boolean scroll_indicator = false;
	/** The tween of a tap on the indicator, while one runs. */
	public Tween s4indicatorClickTween = null;

	/**
	 * Brightness of a dot a page or more from the position; a dot at the position gets 1.
	 */
	private static final float DIM = 0.35f;
	private int pageNum = 1;
	private int index = 0;
	private int homePage = -1;
	private float position = 0;
	private final float dotSize;

	public PageIndicator3D(String name) {
		super(name);
		dotSize = dotSize();
		region = dotRegion((int) dotSize);
		setSize(UtilsBase.getScreenWidth(), getIndicatorHeight());
		setPosition(0, R3D.hot_obj_height);
	}

	private static float dotSize() {
		// 8 dp in pixels, read from the launcher's display metrics.
		return 8 * garteTraLauncher.getInstance().getResources().getDisplayMetrics().density;
	}

	/** The height the indicator takes above the dock. */
	public static float getIndicatorHeight() {
		return dotSize() * 3;
	}

	/** The theme's dot, or a plain white disc. */
	private static TextureRegion dotRegion(int size) {
		Bitmap bmp = ThemeManager.getInstance().getBitmap("theme/pageindicator/dot.png");
		if (bmp == null) {
			// At least 2 px, so the disc has a size even at a very low density.
			bmp = Bitmap.createBitmap(Math.max(2, size), Math.max(2, size), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xffffffff);
			new Canvas(bmp).drawCircle(bmp.getWidth() / 2f, bmp.getHeight() / 2f, bmp.getWidth() / 2f, paint);
		}
		return new TextureRegion(new BitmapTexture(bmp, true));
	}

	/** The theme changed: its dot is taken. */
	public void onThemeChanged() {
		// The old texture is disposed before it is replaced, freeing its GL memory.
		region.getTexture().dispose();
		region = dotRegion((int) dotSize);
	}

	public void setPageNum(int num) {
		pageNum = Math.max(0, num);
		// Example: on page 4 with 5 pages, setPageNum(3) moves to page 2.
		if (index >= pageNum) {
			setCurrentPage(Math.max(0, pageNum - 1));
		}
	}

	public void setHomePage(int page) {
		homePage = page;
	}

	@Override
	public void setCurrentPage(int page) {
		index = page;
		position = page;
	}

	@Override
	public int getIndex() {
		return index;
	}

	/** A positive xDegree moves toward the previous page. */
	@Override
	public void pageScroll(float xDegree, int pageIndex, int pageNum) {
		this.pageNum = pageNum;
		// Example: on page 2 with xDegree 0.3, the position is 1.7, so dot 2 gets near 0.7 and dot
		// 1 gets 0.3.
		position = pageIndex - xDegree;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (pageNum <= 1 || region == null) {
			return;
		}
		float step = dotSize * 2;
		// Centres the row: pageNum dots spaced two dot sizes apart span step * (pageNum - 1) +
		// dotSize. Example: 3 dots of 16 px span 80 px.
		float left = x + (width - step * (pageNum - 1) - dotSize) / 2;
		float cy = y + height / 2;
		for (int i = 0; i < pageNum; i++) {
			float near = Math.max(0, 1 - Math.abs(i - position));
			// The home dot is 1.4 times larger and is shifted back by half the difference, so it
			// stays centred on its slot.
			float size = i == homePage ? dotSize * 1.4f : dotSize;
			// Alpha runs from DIM, at a page or more away, up to full at the position itself.
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha * (DIM + (1 - DIM) * near));
			batch.draw(region, left + i * step + (dotSize - size) / 2, cy - size / 2, size, size);
		}
	}
}
