/*
 * Loads the edit mode's wallpaper choices from the assets folder and sets the system wallpaper
 * from one of them. init must run before the getters return anything. It rebuilds the list and the
 * name map from the folder, decoding each image at one eighth of its size as a thumbnail and
 * keeping only the images that decode, and it loads the separate more entry. setWallpaper streams
 * the full-size asset to WallpaperManager.
 */
package com.garteTra.launcher.wallpeper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garteTra.launcher.desktop.garteTraApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The wallpapers offered in edit mode: the images in the assets folder "wallpapers" (the
 * "more" entry's picture is wallpapers/more.png), each with a small thumbnail.
 */
public class WallpaperUtils {
	private static final String TAG = "WallpaperUtils";
	private static final String DIR = "wallpapers";
	private static final String MORE = "more.png";
	/**
	 * An inSampleSize of 8 keeps every eighth pixel in each direction, so a 1080x1920 image gives
	 * a 135x240 thumbnail at 1/64 of the memory.
	 */
	private static final int THUMB_SAMPLE = 8;
	private static WallpaperUtils sInstance;

	private final ArrayList<WallPaperFile> mWallPapers = new ArrayList<WallPaperFile>();
	private final Map<String, WallPaperFile> mMap = new HashMap<String, WallPaperFile>();
	private WallPaperFile mMore;

	public static class WallPaperFile {
		private final String fileName;
		private Bitmap smallBitmap;

		WallPaperFile(String fileName) {
			this.fileName = fileName;
		}

		public String getFileName() {
			return fileName;
		}

		public Bitmap getSmallFileNameBitmap() {
			return smallBitmap;
		}
	}

	public static synchronized WallpaperUtils getInstance() {
		if (sInstance == null) {
			sInstance = new WallpaperUtils();
		}
		return sInstance;
	}

	/**
	 * Reads the list again, with the thumbnails.
	 */
	public synchronized void init() {
		AssetManager assets = garteTraApplication.ctx.getAssets();
		mWallPapers.clear();
		mMap.clear();
		// The more entry is rebuilt on every call even when its image is absent, in which case its
		// thumbnail is null.
		mMore = new WallPaperFile(MORE);
		mMore.smallBitmap = thumbnail(assets, MORE);
		String[] names = null;
		try {
			names = assets.list(DIR);
		} catch (IOException e) {
			Log.w(TAG, "no wallpapers", e);
		}
		// An unreadable folder leaves both collections empty, while mMore is still set.
		if (names == null) {
			return;
		}
		for (String name : names) {
			// Skipped, so the more picture never appears among the ordinary choices.
			if (name.equals(MORE)) {
				continue;
			}
			WallPaperFile file = new WallPaperFile(name);
			file.smallBitmap = thumbnail(assets, name);
			// Entries that fail to open or decode, such as subfolders or non-images, are left out
			// of both the list and the map.
			if (file.smallBitmap != null) {
				mWallPapers.add(file);
				mMap.put(name, file);
			}
		}
	}

	public WallPaperFile getMoreBitmap() {
		return mMore;
	}

	public ArrayList<WallPaperFile> getmWallPapers() {
		return mWallPapers;
	}

	public Map<String, WallPaperFile> getmMap() {
		return mMap;
	}

	/**
	 * Sets the system wallpaper from the file; blocks until it is set.
	 */
	public void setWallpaper(WallPaperFile file) {
		Context context = garteTraApplication.ctx;
		InputStream in = null;
		try {
			in = context.getAssets().open(DIR + "/" + file.getFileName());
			WallpaperManager.getInstance(context).setStream(in);
		} catch (IOException e) {
			Log.w(TAG, "cannot set wallpaper " + file.getFileName(), e);
		} finally {
			// Closed in finally, so the asset stream is released whether setStream succeeded or
			// threw.
			close(in);
		}
	}

	private static Bitmap thumbnail(AssetManager assets, String name) {
		InputStream in = null;
		try {
			in = assets.open(DIR + "/" + name);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = THUMB_SAMPLE;
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
