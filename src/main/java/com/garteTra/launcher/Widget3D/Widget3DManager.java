/*
 * A lazily made singleton. updateWidget3DInfo asks the package manager for the activities that
 * answer WIDGET_ACTION and caches the list; getResolveInfoList loads that list on first use.
 * getWidgetList and both getWidget3D methods build views from it, each with a new texture from
 * pictureOf, and size them from the per-package Widget3DProvider spans. installWidget refreshes
 * the list, fills in unknown spans from the default layout and hands the new view over to it.
 */
package com.garteTra.launcher.Widget3D;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.theme.ThemeManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed 3D widget plugins: packages with an activity for the "com.garteTra.widget"
 * action. It lists them for the widget list, makes their desktop views, sizes them and picks the
 * plugin's art folder for the current theme.
 */
public class Widget3DManager {
	public static final String WIDGET_ACTION = "com.garteTra.widget";
	/** The plugins' own art folder, used when a theme brings none. */
	private static final String DEFAULT_THEME = "garteTra";
	private static final String PICTURE = "widget_ico.png";
	private static final String DEFAULT_PICTURE = "theme/widget/applist-default.png";

	/** The widget the download message is about (null: the configured settings app). */
	public static View3D curDownload = null;
	/** Icons of configured widgets that are not installed, shown at the end of the widget list. */
	public static List<View3D> defIcon3DList = new ArrayList<View3D>();

	private static Widget3DManager instance;

	/**
	 * Null until first needed; callers only ever get copies of it.
	 */
	private List<ResolveInfo> resolveInfos = null;
	/**
	 * One entry per installed package, reused across getWidgetList calls so that each plugin's
	 * preview texture is made once.
	 */
	private final Map<String, Widget3DShortcut> shortcuts = new HashMap<String, Widget3DShortcut>();
	/**
	 * Entries are created on demand with spans of 0 and are never removed.
	 */
	private final Map<String, Widget3DHost.Widget3DProvider> providers = new HashMap<String, Widget3DHost.Widget3DProvider>();

	public static synchronized Widget3DManager getInstance() {
		if (instance == null)
			instance = new Widget3DManager();
		return instance;
	}

	/** Reads the installed plugins again. */
	public synchronized void updateWidget3DInfo() {
		PackageManager pm = garteTraApplication.ctx.getPackageManager();
		resolveInfos = new ArrayList<ResolveInfo>(pm.queryIntentActivities(new Intent(WIDGET_ACTION),
				PackageManager.GET_META_DATA));
	}

	public synchronized List<ResolveInfo> getResolveInfoList() {
		if (resolveInfos == null)
			updateWidget3DInfo();
		// A copy, so a later refresh cannot change a list a caller is iterating.
		return new ArrayList<ResolveInfo>(resolveInfos);
	}

	/** One list entry per installed plugin, in install order (render thread: makes textures). */
	public synchronized List<Widget3DShortcut> getWidgetList() {
		List<Widget3DShortcut> list = new ArrayList<Widget3DShortcut>();
		List<String> packages = new ArrayList<String>();
		for (ResolveInfo info : getResolveInfoList()) {
			String pkg = info.activityInfo.packageName;
			Widget3DShortcut shortcut = shortcuts.get(pkg);
			if (shortcut == null) {
				shortcut = new Widget3DShortcut(pkg, info, pictureOf(info));
				shortcuts.put(pkg, shortcut);
			}
			packages.add(pkg);
			list.add(shortcut);
		}
		// Packages no longer installed leave the cache, so a reinstall builds a fresh entry.
		shortcuts.keySet().retainAll(packages);
		return list;
	}

	private Context pluginContext(String pkg) {
		try {
			// The flags let the plugin's assets be read. A package that has gone away gives null,
			// and pictureOf then falls back.
			return garteTraApplication.ctx.createPackageContext(pkg,
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The plugin's picture (its widget_ico.png), or the theme's default widget picture. */
	private TextureRegion pictureOf(ResolveInfo info) {
		Bitmap bmp = null;
		Context plugin = pluginContext(info.activityInfo.packageName);
		if (plugin != null) {
			try {
				InputStream in = plugin.getAssets().open(PICTURE);
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				bmp = null;
			}
		}
		// Fallbacks in order: the plugin's asset, the theme's default picture, then a blank 1x1
		// bitmap, so a region is always returned.
		if (bmp == null)
			bmp = ThemeManager.getInstance().getBitmap(DEFAULT_PICTURE);
		if (bmp == null)
			bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		return new TextureRegion(new BitmapTexture(bmp, true));
	}

	public synchronized Widget3DHost.Widget3DProvider getWidget3DProvider(String pkg) {
		Widget3DHost.Widget3DProvider provider = providers.get(pkg);
		if (provider == null) {
			provider = new Widget3DHost.Widget3DProvider(pkg, 0, 0);
			providers.put(pkg, provider);
		}
		return provider;
	}

	/** A new desktop widget of the plugin, sized to its cells, not yet placed. */
	public View3D getWidget3D(ResolveInfo info) {
		Widget3DInfo item = new Widget3DInfo();
		item.packageName = info.activityInfo.packageName;
		item.title = info.loadLabel(garteTraApplication.ctx.getPackageManager());
		Widget3DHost.Widget3DProvider provider = getWidget3DProvider(item.packageName);
		// Spans of 0 (not yet measured) are raised to 1, so the view covers at least one cell.
		item.spanX = Math.max(1, provider.spanX);
		item.spanY = Math.max(1, provider.spanY);
		return create(item, info);
	}

	/** The view of a saved widget, or null when its plugin is not installed. */
	public Widget3D getWidget3D(Widget3DInfo item) {
		// Matched by package name; the first activity found for the package is used.
		for (ResolveInfo info : getResolveInfoList()) {
			if (info.activityInfo.packageName.equals(item.packageName))
				return create(item, info);
		}
		return null;
	}

	private Widget3D create(Widget3DInfo item, ResolveInfo info) {
		Widget3D widget = new Widget3D(item.packageName, item, pictureOf(info));
		// Pixel size is cells times the desktop cell size: 2x1 cells of 80x100 pixels give
		// 160x100.
		widget.setSize(item.spanX * R3D.Workspace_cell_each_width, item.spanY * R3D.Workspace_cell_each_height);
		return widget;
	}

	/** The plugin of a configured widget got installed: its widget replaces the placeholder. */
	public void installWidget(ResolveInfo info) {
		String pkg = info.activityInfo.packageName;
		// Refreshed first so that the newly installed package is in the cached list.
		updateWidget3DInfo();
		Widget3DHost.Widget3DProvider provider = getWidget3DProvider(pkg);
		// Default spans are used only while either span is still unknown; measured spans are kept.
		if (provider.spanX == 0 || provider.spanY == 0) {
			provider.spanX = DefaultLayoutOther.GetDefaultWidgetHSpan(pkg);
			provider.spanY = DefaultLayoutOther.GetDefaultWidgetVSpan(pkg);
		}
		// The ResolveInfo overload always returns what create builds, a Widget3D, so the cast
		// holds.
		DefaultLayoutOther.addWidgetView((Widget3D) getWidget3D(info), pkg);
	}

	public void deleteWidget3D(Widget3D widget) {
		widget.onDelete();
	}

	/**
	 * The art folder of the plugin for a theme: the theme's package name, or the plugin's own
	 * folder for the launcher's built-in theme.
	 */
	public String getWidget3DTheme(String widgetPkg, String themePkg) {
		// A null theme, or the launcher's own package, counts as the built-in theme.
		if (themePkg == null || themePkg.equals(garteTraApplication.ctx.getPackageName()))
			return DEFAULT_THEME;
		return themePkg;
	}

	/** The theme folder when the plugin has it, else the plugin's own folder. */
	public String checkThemeExist(Context plugin, String theme) {
		try {
			if (plugin != null && theme != null) {
				// AssetManager.list gives the folder's entries; an empty or missing folder falls
				// back to the plugin's own folder.
				String[] files = plugin.getAssets().list(theme);
				if (files != null && files.length > 0)
					return theme;
			}
		} catch (IOException e) {
			// no such folder
		}
		return DEFAULT_THEME;
	}
}
