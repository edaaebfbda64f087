/*
 * Resolves and caches the label and icon bitmap of each launcher activity, keyed by ComponentName,
 * behind one lock on the map. Every cached lookup goes through cacheLocked, which fills a missing
 * entry or rebuilds one whose bitmap is null or recycled, preferring the theme's replacement image
 * over the package's own icon. setIcon overrides an entry afterwards, while remove, flushIcon and
 * flush drop entries so the next lookup reloads them. The density overload of getIcon reads
 * resources directly and never touches the map.
 */
package com.garteTra.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.ApplicationInfo;

import java.util.HashMap;

/**
 * Titles and icons of launcher activities, by component. An activity for which the default
 * layout names a replacement image in the theme gets that image ("replaced"); the others get
 * their own icon, scaled to the launcher's icon size.
 */
public class IconCache {

	/**
	 * Entries are shared: callers get the very bitmap the map holds, and replaced tells whether it
	 * came from the theme or setIcon rather than the package.
	 */
	public static class CacheEntry {
		public Bitmap icon;
		public String title;
		boolean replaced;
	}

	/** Shared by every cache; LauncherModel remakes it when it was recycled. */
	public static Bitmap mDefaultIcon;

	private final Context mContext;
	private final PackageManager mPackageManager;
	/**
	 * Guarded by synchronizing on the map itself; every read or write happens inside synchronized
	 * (mCache).
	 */
	private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>(50);

	public IconCache(Context context) {
		mContext = context;
		mPackageManager = context.getPackageManager();
		// Static, so the first cache built makes it and later ones reuse it unless it was recycled
		// in between.
		if (mDefaultIcon == null || mDefaultIcon.isRecycled()) {
			mDefaultIcon = makeDefaultIcon();
		}
	}

	public static Drawable getDefaultIconDrawable() {
		return new BitmapDrawable(mDefaultIcon);
	}

	public Bitmap makeDefaultIcon() {
		Drawable d = Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon);
		return Utilities.createIconBitmap(d, mContext);
	}

	/**
	 * Loads the drawable straight from the package's resources, with no scaling or caching; an
	 * unknown package or resource id falls back to a drawable of the shared default icon.
	 */
	public Drawable getFullResIcon(String packageName, int iconId) {
		try {
			Resources resources = mPackageManager.getResourcesForApplication(packageName);
			Drawable d = resources.getDrawable(iconId);
			if (d != null) {
				return d;
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Resources.NotFoundException e) {
		}
		return getDefaultIconDrawable();
	}

	public void remove(ComponentName componentName) {
		synchronized (mCache) {
			mCache.remove(componentName);
		}
	}

	public void flushIcon(Intent intent) {
		// An intent without an explicit component maps to no entry, so it is ignored.
		if (intent != null && intent.getComponent() != null) {
			remove(intent.getComponent());
		}
	}

	public void flush() {
		synchronized (mCache) {
			mCache.clear();
		}
	}

	public void getTitleAndIcon(ApplicationInfo application, ResolveInfo info) {
		synchronized (mCache) {
			// Title and icon are taken from one entry under the lock, so both come from the same
			// load.
			CacheEntry entry = cacheLocked(application.componentName, info);
			application.title = entry.title;
			application.iconBitmap = entry.icon;
		}
	}

	/**
	 * The default icon when the intent has no component or resolves to no activity.
	 */
	public Bitmap getIcon(Intent intent) {
		ComponentName component = intent != null ? intent.getComponent() : null;
		if (component == null) {
			return mDefaultIcon;
		}
		// Resolving first keeps a component that no longer resolves from creating an entry; the
		// entry is still keyed by the intent's component.
		ResolveInfo resolveInfo = mPackageManager.resolveActivity(intent, 0);
		if (resolveInfo == null) {
			return mDefaultIcon;
		}
		return getIcon(component, resolveInfo);
	}

	public Bitmap getIcon(ComponentName component, ResolveInfo resolveInfo) {
		// Unlike the intent overload, missing input gives null, not the default icon.
		if (resolveInfo == null || component == null) {
			return null;
		}
		synchronized (mCache) {
			return cacheLocked(component, resolveInfo).icon;
		}
	}

	/**
	 * Loads the activity's icon afresh, bypassing the cache, for the given screen density (0: the
	 * resources' own). Null when the activity has no icon of its own.
	 */
	public Bitmap getIcon(ComponentName component, ResolveInfo resolveInfo, int density) {
		if (resolveInfo == null || component == null) {
			return null;
		}
		// The theme image wins here too, so this path matches what cacheLocked would store.
		Bitmap themeIcon = themeIcon(resolveInfo);
		if (themeIcon != null) {
			return themeIcon;
		}
		int iconId = resolveInfo.getIconResource();
		// Zero means neither the activity nor its application declares an icon resource.
		if (iconId == 0) {
			return null;
		}
		try {
			Resources resources = mPackageManager
					.getResourcesForApplication(resolveInfo.activityInfo.applicationInfo);
			// getDrawableForDensity picks the resource for the requested density, e.g.
			// DisplayMetrics.DENSITY_XXHIGH for a sharper source; the result is scaled to the icon
			// size and never stored.
			Drawable d = density == 0 ? resources.getDrawable(iconId)
					: resources.getDrawableForDensity(iconId, density);
			return Utilities.createIconBitmap(d, mContext);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Resources.NotFoundException e) {
		}
		return null;
	}

	/**
	 * Puts a replacement icon (a theme image) for the activity in the cache.
	 */
	public void setIcon(ResolveInfo info, Bitmap icon) {
		// The key is built from package and activity name, the same way ApplicationInfo builds
		// componentName, so both reach the same entry.
		ComponentName component = new ComponentName(info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name);
		synchronized (mCache) {
			// cacheLocked first makes sure the entry exists with a title; its loaded icon is then
			// overwritten. If this bitmap is later recycled, the next lookup reloads the icon from
			// the theme or the package.
			CacheEntry entry = cacheLocked(component, info);
			entry.icon = icon;
			entry.replaced = true;
		}
	}

	public boolean isIconReplace(ComponentName component) {
		synchronized (mCache) {
			// Only reads the map: a component never looked up reports false.
			CacheEntry entry = mCache.get(component);
			return entry != null && entry.replaced;
		}
	}

	public String getLabel(ResolveInfo info) {
		ComponentName component = new ComponentName(info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name);
		synchronized (mCache) {
			// A missing entry is created here, which loads the icon as well as the label.
			return cacheLocked(component, info).title;
		}
	}

	/**
	 * A copy of the cache, so the caller may walk it while the loader goes on filling the cache.
	 */
	public HashMap<ComponentName, CacheEntry> getAllApp() {
		synchronized (mCache) {
			// Only the map is copied; the CacheEntry objects are shared, so their fields can still
			// change under the caller.
			return new HashMap<ComponentName, CacheEntry>(mCache);
		}
	}

	/**
	 * Caller must hold the mCache lock. An entry with a live icon is returned untouched, title
	 * included; otherwise the same entry object is reused and both title and icon are reloaded, so
	 * holders of that entry see the refresh.
	 */
	private CacheEntry cacheLocked(ComponentName componentName, ResolveInfo info) {
		CacheEntry entry = mCache.get(componentName);
		if (entry == null || entry.icon == null || entry.icon.isRecycled()) {
			if (entry == null) {
				entry = new CacheEntry();
				mCache.put(componentName, entry);
			}
			CharSequence label = info.loadLabel(mPackageManager);
			// The activity class name is used only when loadLabel returns null.
			entry.title = label != null ? label.toString() : info.activityInfo.name;
			Bitmap themeIcon = themeIcon(info);
			if (themeIcon != null) {
				entry.icon = themeIcon;
				entry.replaced = true;
			} else {
				entry.icon = Utilities.createIconBitmap(info.loadIcon(mPackageManager), mContext);
				entry.replaced = false;
			}
			// createIconBitmap gives null for a null drawable; the shared default then fills in,
			// and while it stays unrecycled later lookups do not retry.
			if (entry.icon == null) {
				entry.icon = mDefaultIcon;
			}
		}
		return entry;
	}

	/**
	 * The theme image that the default layout names for this activity, at the icon size, or null.
	 */
	private Bitmap themeIcon(ResolveInfo info) {
		Bitmap bmp = DefaultLayoutOther.getInstance().getIcon(info);
		// Resampling brings a theme image of any size to the launcher icon size; one already that
		// size is returned as is.
		return bmp != null ? Utilities.resampleIconBitmap(bmp, mContext) : null;
	}
}
