/*
 * Keeps a map from keys to rectangles on RGBA8888 pixmap pages. pack, repack and removeRect change
 * that map and the pixmaps under the object's lock, while updateTextureAtlas must run later, on
 * the render thread, to turn pages into textures and publish the regions. A page's used array
 * tracks its cells, and a one-element array marks a page owned by a single image, which removeRect
 * frees whole. Textures of freed pages wait in freedTextures, and only updateTextureAtlas and
 * dispose release them.
 */
package com.garteTra.launcher.UI3DEngine.texture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;

/**
 * Packs Android bitmaps (icons: one cell each) into texture pages, as libgdx's PixmapPacker does
 * with pixmaps. A page is a grid of cellsPerPage cells; a bitmap larger than a cell, or any bitmap
 * when packing is off, gets a page of its own. Packing copies the pixels at once and works on any
 * thread; updateTextureAtlas, on the render thread, uploads the changed pages and adds the new
 * regions to the atlas under their keys.
 */
public class BitmapPacker {

	/** Where a key's image lies. */
	public static class PackedRect {
		/** A placeholder (a default image) to be replaced by the real one. */
		public boolean isDefault;
		/**
		 * x and y are the top-left corner in the page's pixmap; width and height are the bitmap's
		 * own size, not the cell's.
		 */
		final Page page;
		final int x, y, width, height;
		/**
		 * A new PackedRect starts false, so a key placed again at another size is published again
		 * on the next updateTextureAtlas.
		 */
		boolean inAtlas;

		PackedRect(Page page, int x, int y, int width, int height, boolean isDefault) {
			this.page = page;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.isDefault = isDefault;
		}
	}

	private class Page {
		final Pixmap pixmap;
		/**
		 * One flag per cell, at index row*columns+column; a length of 1 marks a page made for a
		 * single image.
		 */
		final boolean[] used;
		Texture texture;
		/**
		 * Starts true, but the first updateTextureAtlas builds the texture regardless; draw sets
		 * it again after every pixel copy.
		 */
		boolean dirty = true;

		Page(int width, int height, int cells) {
			pixmap = new Pixmap(width, height, Format.RGBA8888);
			used = new boolean[cells];
		}
	}

	private final int cellsPerPage, columns, padding;
	private final int cellWidth, cellHeight;
	private final boolean enablePack;
	private final TextureFilter minFilter, magFilter;
	private boolean lineFilter;
	private final List<Page> pages = new ArrayList<Page>();
	private final Map<String, PackedRect> rects = new HashMap<String, PackedRect>();
	/** Textures of freed pages, disposed on the render thread. */
	private final List<Texture> freedTextures = new ArrayList<Texture>();

	/**
	 * @param context the launcher, @param duplicateBorder unused (cells are padded instead),
	 * @param mainThreadId and @param cacheDir are kept for the launcher's bookkeeping only.
	 */
	public BitmapPacker(Context context, int cellsPerPage, int padding, boolean duplicateBorder, TextureFilter minFilter,
			TextureFilter magFilter, int cellWidth, int cellHeight, boolean enablePack, long mainThreadId,
			String cacheDir) {
		this.cellsPerPage = Math.max(1, cellsPerPage);
		// Cells form a near-square grid: cellsPerPage 10 gives 4 columns and, in place, (10+3)/4 =
		// 3 rows, so 12 slots of which only the first 10 are ever handed out.
		this.columns = (int) Math.ceil(Math.sqrt(this.cellsPerPage));
		this.padding = padding;
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.enablePack = enablePack;
	}

	public synchronized PackedRect getRect(String key) {
		return rects.get(key);
	}

	/** Packs the bitmap's pixels under key (replacing what the key held). */
	public synchronized void pack(String key, Bitmap bitmap, boolean isDefault) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		PackedRect old = rects.get(key);
		// Same size: the pixels are overwritten in the existing rectangle, which keeps its place
		// and its inAtlas flag. The region already in the atlas stays valid, and only the page
		// upload is needed.
		if (old != null && old.width == bitmap.getWidth() && old.height == bitmap.getHeight()) {
			draw(old, bitmap);
			old.isDefault = isDefault;
			return;
		}
		// A different size needs a new place, so the old cell or page is freed first and place may
		// pick it again.
		if (old != null)
			removeRect(key);
		PackedRect rect = place(bitmap.getWidth(), bitmap.getHeight(), isDefault);
		draw(rect, bitmap);
		rects.put(key, rect);
	}

	/** Replaces the image of key, in place when it has the same size. */
	public synchronized void repack(String key, Bitmap bitmap) {
		// Read before pack, so the identity check below tells an overwrite in place from a new
		// placement.
		PackedRect old = rects.get(key);
		pack(key, bitmap, false);
		PackedRect rect = rects.get(key);
		if (old != null && rect == old)
			old.isDefault = false;
	}

	/** Frees the key's place for other images. */
	public synchronized void removeRect(String key) {
		PackedRect rect = rects.remove(key);
		if (rect == null)
			return;
		// The cell index is recovered from the pixel position, inverting cell(). With cellWidth
		// and cellHeight 64, padding 2 and 4 columns, x 132 and y 66 give row 1, column 2, index
		// 6.
		if (rect.page.used.length > 1)
			rect.page.used[(rect.y / (cellHeight + padding)) * columns + rect.x / (cellWidth + padding)] = false;
		else {
			// A single-image page is dropped whole: its pixmap is freed now, but its texture is
			// only queued for the render thread.
			pages.remove(rect.page);
			if (rect.page.texture != null)
				freedTextures.add(rect.page.texture);
			rect.page.pixmap.dispose();
		}
	}

	/** Uploads changed pages and adds the regions not yet in the atlas (render thread). */
	public synchronized void updateTextureAtlas(TextureAtlas atlas) {
		for (Texture texture : freedTextures)
			texture.dispose();
		freedTextures.clear();
		for (Page page : pages) {
			// A new page gets a texture with the current filter. Later changes reload the same
			// Texture object, so regions already pointing at it stay valid.
			if (page.texture == null) {
				page.texture = new Texture(new PixmapTextureData(page.pixmap, null, false, false));
				applyFilter(page.texture);
				page.dirty = false;
			} else if (page.dirty) {
				page.texture.load(new PixmapTextureData(page.pixmap, null, false, false));
				page.dirty = false;
			}
		}
		// Only rectangles not yet published are added; overwrites in place need no new region.
		for (Map.Entry<String, PackedRect> entry : rects.entrySet()) {
			PackedRect rect = entry.getValue();
			if (!rect.inAtlas) {
				// A key packed again at another size replaces its region: findRegion gives the first.
				atlas.getRegions().removeValue(atlas.findRegion(entry.getKey()), true);
				atlas.addRegion(entry.getKey(), rect.page.texture, rect.x, rect.y, rect.width, rect.height);
				rect.inAtlas = true;
			}
		}
	}

	/** Linear filtering for the pages, or the packer's own filters. */
	public synchronized void setTextureLineFilter(boolean linear) {
		lineFilter = linear;
		for (Page page : pages)
			if (page.texture != null)
				applyFilter(page.texture);
	}

	public synchronized void dispose() {
		for (Texture texture : freedTextures)
			texture.dispose();
		freedTextures.clear();
		for (Page page : pages) {
			if (page.texture != null)
				page.texture.dispose();
			page.pixmap.dispose();
		}
		pages.clear();
		rects.clear();
	}

	private void applyFilter(Texture texture) {
		if (lineFilter)
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		else
			texture.setFilter(minFilter, magFilter);
	}

	/** A free cell of a page, or a page of the image's own when it is no icon or packing is off. */
	private PackedRect place(int width, int height, boolean isDefault) {
		// Only images that fit one cell are packed, and only when packing is on. The scan skips
		// single-image pages (used length 1), and a full set of pages leads to a new page.
		if (enablePack && width <= cellWidth && height <= cellHeight) {
			for (Page page : pages) {
				for (int i = 0; i < page.used.length && page.used.length > 1; i++) {
					if (!page.used[i])
						return cell(page, i, width, height, isDefault);
				}
			}
			// Ceiling division gives enough rows for cellsPerPage cells; each cell takes its size
			// plus padding in both directions.
			int rows = (cellsPerPage + columns - 1) / columns;
			Page page = new Page(columns * (cellWidth + padding), rows * (cellHeight + padding), cellsPerPage);
			pages.add(page);
			return cell(page, 0, width, height, isDefault);
		}
		// A page sized exactly to the image, its one cell marked used at once.
		Page page = new Page(width, height, 1);
		page.used[0] = true;
		pages.add(page);
		return new PackedRect(page, 0, 0, width, height, isDefault);
	}

	private PackedRect cell(Page page, int index, int width, int height, boolean isDefault) {
		page.used[index] = true;
		// Row-major layout: index 6 with 4 columns, cellWidth and cellHeight 64 and padding 2
		// gives x 132 and y 66.
		int x = (index % columns) * (cellWidth + padding), y = (index / columns) * (cellHeight + padding);
		return new PackedRect(page, x, y, width, height, isDefault);
	}

	private void draw(PackedRect rect, Bitmap bitmap) {
		// Only an image smaller than its cell leaves old pixels showing, so only then is the whole
		// cell cleared before the copy.
		if (rect.width < cellWidth || rect.height < cellHeight)
			clearCell(rect);
		BitmapTexture.copy(bitmap, rect.page.pixmap, rect.x, rect.y);
		rect.page.dirty = true;
	}

	/** A reused cell is cleared, so a smaller image leaves nothing of the last one. */
	private void clearCell(PackedRect rect) {
		// Own pages are sized to the image, so there is nothing around it to clear.
		if (rect.page.used.length == 1)
			return;
		ByteBuffer pixels = rect.page.pixmap.getPixels();
		// One cell row of zero bytes, at 4 bytes per RGBA8888 pixel.
		byte[] empty = new byte[cellWidth * 4];
		// Each row starts (y+row)*pageWidth+x pixels, times 4 bytes, into the buffer; rows past
		// the pixmap's bottom are skipped.
		for (int row = 0; row < cellHeight && rect.y + row < rect.page.pixmap.getHeight(); row++) {
			pixels.position(((rect.y + row) * rect.page.pixmap.getWidth() + rect.x) * 4);
			pixels.put(empty);
		}
		// The position is reset so that later readers of the pixel buffer start at the beginning.
		pixels.position(0);
	}
}
