/*
 * Construction reads the system config once, then loads the saved theme. load resets everything to
 * the system theme before it tries the package, so a failed load leaves a complete system theme.
 * File lookups go through assetsFor, which checks whether the theme's assets can open the file and
 * otherwise uses the launcher's own, and settings fall back key by key in the same way. The three
 * package methods reload and redraw only when the package is the chosen or current theme. Methods
 * that read the theme fields are synchronized with load, so a reader does not see a mix of old and
 * new fields.
 */
package com.garteTra.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.garteTra.launcher.desktop.FeatureConfig;
import com.garteTra.launcher.desktop.ThemeReceiver;
import com.garteTra.launcher.desktop.garteTraApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * The current theme. A theme is an installed package whose assets hold files under "theme/"
 * and its settings in theme/config.properties (name=value); the launcher's own package is the
 * system theme. A file or setting the current theme lacks is taken from the system theme. The
 * choice is kept in the preferences file "theme", key "theme".
 */
public class ThemeManager {
	private static final String TAG = "ThemeManager";
	static final String CONFIG = "theme/config.properties";
	/** The action of a theme package's activity. */
	static final String THEME_ACTION = "com.coco.themes";

	/**
	 * Created on the first getInstance from garteTraApplication.ctx, which must already be set by
	 * then.
	 */
	private static ThemeManager sInstance;

	private final Context mContext;
	private final ThemeDB mThemeDB;
	/**
	 * The launcher's own package while the system theme is in use.
	 */
	private String mThemePackage;
	/** The theme's assets; null for the system theme. */
	private AssetManager mThemeAssets;
	/**
	 * For the system theme this is the same object as mSystemConfig.
	 */
	private Properties mThemeConfig;
	/**
	 * Read once at construction and never read again.
	 */
	private Properties mSystemConfig;

	public static synchronized ThemeManager getInstance() {
		if (sInstance == null) {
			sInstance = new ThemeManager(garteTraApplication.ctx);
		}
		return sInstance;
	}

	private ThemeManager(Context context) {
		mContext = context;
		mThemeDB = new ThemeDB(context);
		// Read before load, which falls back to it.
		mSystemConfig = readConfig(context.getAssets());
		load(savedTheme());
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences("theme", Context.MODE_PRIVATE);
	}

	private String savedTheme() {
		// When nothing is saved, the configured default theme package is used, or the launcher
		// itself when that is null.
		String def = FeatureConfig.default_theme_package_name != null
				? FeatureConfig.default_theme_package_name : mContext.getPackageName();
		return prefs().getString("theme", def);
	}

	/**
	 * Uses the package's theme, or the system theme when it is the launcher itself or is not
	 * installed.
	 */
	private synchronized void load(String packageName) {
		// The reset comes first so that a missing package leaves the whole system theme in place,
		// not part of the old theme.
		mThemePackage = mContext.getPackageName();
		mThemeAssets = null;
		mThemeConfig = mSystemConfig;
		if (packageName == null || packageName.equals(mContext.getPackageName())) {
			return;
		}
		try {
			// Throws NameNotFoundException when the package is not installed, and then the reset
			// values stand.
			Context themeContext = mContext.createPackageContext(packageName, 0);
			mThemeAssets = themeContext.getAssets();
			mThemePackage = packageName;
			// A theme without config.properties gets empty properties, so every setting falls back
			// to the system's.
			mThemeConfig = readConfig(mThemeAssets);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "theme not installed: " + packageName);
		}
	}

	/**
	 * Makes the package the current theme and keeps the choice.
	 */
	public void applyTheme(String packageName) {
		// The choice is saved before loading, even for a package that is not installed; load then
		// falls back to the system theme, and AddPackage can bring the choice back when the
		// package arrives.
		prefs().edit().putString("theme", packageName).commit();
		load(packageName);
	}

	/**
	 * A missing file gives empty properties; a read error is logged and whatever p holds is
	 * returned.
	 */
	private static Properties readConfig(AssetManager assets) {
		Properties p = new Properties();
		InputStream in = open(assets, CONFIG);
		if (in != null) {
			try {
				p.load(in);
			} catch (IOException e) {
				Log.w(TAG, "bad " + CONFIG, e);
			} finally {
				close(in);
			}
		}
		return p;
	}

	private synchronized String config(String key) {
		// A key absent from the theme is looked up in the system config, and the result is null
		// when neither has it.
		String v = mThemeConfig.getProperty(key);
		return v != null ? v : mSystemConfig.getProperty(key);
	}

	public int getInt(String key, int def) {
		String v = config(key);
		if (v != null) {
			try {
				// Example: " 12 " parses to 12 after trimming, while "12px" is logged and def is
				// returned.
				return Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				Log.w(TAG, key + " is not an int: " + v);
			}
		}
		return def;
	}

	public float getFloat(String key, float def) {
		String v = config(key);
		if (v != null) {
			try {
				return Float.parseFloat(v.trim());
			} catch (NumberFormatException e) {
				Log.w(TAG, key + " is not a number: " + v);
			}
		}
		return def;
	}

	public boolean getBoolean(String key, boolean def) {
		String v = config(key);
		// Only "true", in any letter case, gives true; any other value that is present gives
		// false, not def.
		return v != null ? Boolean.parseBoolean(v.trim()) : def;
	}

	public synchronized boolean currentThemeIsSystemTheme() {
		return mThemeAssets == null;
	}

	public ThemeDB getThemeDB() {
		return mThemeDB;
	}

	public synchronized ThemeDescription getCurrentThemeDescription() {
		ThemeDescription d = new ThemeDescription();
		Intent intent = new Intent(THEME_ACTION);
		intent.setPackage(mThemePackage);
		List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);
		// The first activity in the theme package that answers THEME_ACTION names it; when there
		// is none, the package name is used as the class name too.
		d.componentName = list.isEmpty() ? new ComponentName(mThemePackage, mThemePackage)
				: new ComponentName(mThemePackage, list.get(0).activityInfo.name);
		String widgetTheme = config("widgettheme");
		d.widgettheme = widgetTheme != null ? widgetTheme : "";
		return d;
	}

	/** The assets of the current theme (the launcher's own for the system theme). */
	private synchronized AssetManager currentAssets() {
		return mThemeAssets != null ? mThemeAssets : mContext.getAssets();
	}

	/** The current theme's assets if they hold the file, else the system theme's. */
	private synchronized AssetManager assetsFor(String path) {
		// Checking whether the file exists costs one open and close of it in the theme's assets.
		if (mThemeAssets != null && exists(mThemeAssets, path)) {
			return mThemeAssets;
		}
		return mContext.getAssets();
	}

	public boolean isFileExist(String path) {
		return exists(assetsFor(path), path);
	}

	/** Looks in the current theme only. */
	public boolean isFileExistIgnoreSystem(String path) {
		return exists(currentAssets(), path);
	}

	public Bitmap getBitmap(String path) {
		return decode(assetsFor(path), path);
	}

	/** Looks in the current theme only. */
	public Bitmap getBitmapIgnoreSystemTheme(String path) {
		return decode(currentAssets(), path);
	}

	public FileHandle getGdxTextureResource(String path) {
		// The handle keeps the asset manager chosen now, so a later theme change does not redirect
		// it.
		return new ThemeFileHandle(assetsFor(path), path);
	}

	/** Looks in the current theme only. */
	public FileHandle getGdxTextureResourceByCurrentTheme(String path) {
		return new ThemeFileHandle(currentAssets(), path);
	}

	/**
	 * A theme package came back (installed, or its storage mounted): it becomes current again
	 * when it is the chosen theme, and the desktop follows.
	 */
	public void AddPackage(String packageName) {
		// Reloads only for the saved choice, and not when it is already current, so installing an
		// unrelated package causes no redraw.
		if (packageName.equals(savedTheme()) && !packageName.equals(mThemePackage)) {
			load(packageName);
			ThemeReceiver.redrawDesktop();
		}
	}

	/** The current theme was updated: its files and settings are read again, the desktop redrawn. */
	public void UpdatePackage(String packageName) {
		// Nothing happens for the system theme or for any other package.
		if (packageName.equals(mThemePackage) && !currentThemeIsSystemTheme()) {
			load(packageName);
			ThemeReceiver.redrawDesktop();
		}
	}

	/**
	 * The current theme went away: the system theme stands in, on the desktop too. The choice is
	 * kept, so the theme comes back with its package.
	 */
	public void RemovePackage(String packageName) {
		if (packageName.equals(mThemePackage) && !currentThemeIsSystemTheme()) {
			// load(null) resets to the system theme without touching the saved preference.
			load(null);
			ThemeReceiver.redrawDesktop();
		}
	}

	private static InputStream open(AssetManager assets, String path) {
		try {
			// Any IOException, such as a missing file, becomes null.
			return assets.open(path);
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean exists(AssetManager assets, String path) {
		// close accepts null, so a missing file simply gives false.
		InputStream in = open(assets, path);
		close(in);
		return in != null;
	}

	private static Bitmap decode(AssetManager assets, String path) {
		InputStream in = open(assets, path);
		if (in == null) {
			return null;
		}
		try {
			// decodeStream returns null for data it cannot decode.
			return BitmapFactory.decodeStream(in);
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

	/**
	 * A libgdx file handle on a file of an asset manager (of the launcher or of a theme package).
	 */
	static class ThemeFileHandle extends FileHandle {
		private final AssetManager assets;

		ThemeFileHandle(AssetManager assets, String path) {
			// The Internal type only satisfies the base class; all reads go through the stored
			// assets.
			super(path, Files.FileType.Internal);
			this.assets = assets;
		}

		@Override
		public InputStream read() {
			InputStream in = open(assets, path());
			if (in == null) {
				// Unlike the static open, a missing file throws here, because callers of read
				// expect a stream and not null.
				throw new GdxRuntimeException("File not found: " + path());
			}
			return in;
		}

		@Override
		public boolean exists() {
			return ThemeManager.exists(assets, path());
		}

		@Override
		public long length() {
			return 0;
		}

		@Override
		public FileHandle child(String name) {
			// An empty path is the root, so the child gets no leading slash: "" with "a.png" gives
			// "a.png", and "theme" gives "theme/a.png".
			return new ThemeFileHandle(assets, path().length() == 0 ? name : path() + "/" + name);
		}

		@Override
		public FileHandle parent() {
			String p = path();
			int i = p.lastIndexOf('/');
			// Example: "theme/search/x.png" gives "theme/search", and a path with no slash gives
			// the root "".
			return new ThemeFileHandle(assets, i < 0 ? "" : p.substring(0, i));
		}
	}
}
