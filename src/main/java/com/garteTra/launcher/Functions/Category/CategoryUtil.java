/*
 * Static helpers for the launcher's icon-category feature. initCategory loads the category-menu
 * flag, the more-entry setting and category mode from a private preferences file, then initialises
 * CategoryParse. The setters dereference mPreferences, which stays null until initCategory has
 * run, so initCategory must come first. Category mode decides which favorites content URI the
 * getFavoritesUri overloads return. The other methods build ShortcutInfo items (the category
 * widget, the "more" entry and virtual icons for packages that are not installed) and test intents
 * or shortcuts for the extras and actions those builders set.
 */
package com.garteTra.launcher.Functions.Category;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.DefaultLayout.VirtureIcon;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.app.LauncherSettings;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;

public class CategoryUtil {

	/**
	 * Created lazily by initCategory and reused on later calls; every setter writes through it.
	 */
	public static SharedPreferences mPreferences;

	private static boolean categoryMenu = false;
	private static boolean categoryMode = false;
	/**
	 * 1 means the "more" entry is wanted; createMoreEntryInfo builds it only when this equals 1.
	 */
	private static int moreEntry = 1;
	private static final String KEY_CATEGORY_MENU = "CategoryMenu";
	private static final String KEY_CATEGORY_MODE = "CategoryMode";
	private static final String KEY_CATEGORY_MOREENTRY = "CategoryMoreEntry";

	public static void initCategory() {
		if (mPreferences == null) {
			mPreferences = garteTraApplication.getInstance()
					.getSharedPreferences("Category_Preferen", Context.MODE_PRIVATE);
		}
		// Value 2 reads the saved menu flag (default false) and 1 forces it on; any other value
		// leaves the field as it was.
		if(DefaultLayout.enable_icon_category==2){
			categoryMenu = mPreferences.getBoolean(KEY_CATEGORY_MENU, false);
		}else if(DefaultLayout.enable_icon_category==1){
			categoryMenu =true;
		}
		// A stored value wins; DefaultLayout.icon_more_entry is used only when nothing has been
		// saved yet.
		moreEntry = mPreferences.getInt(KEY_CATEGORY_MOREENTRY,DefaultLayout.icon_more_entry);
		categoryMode = mPreferences.getBoolean(KEY_CATEGORY_MODE, false);
		CategoryParse.getInstance().init();
	}

	public static int getMoreEntry() {
		return moreEntry;
	}

	public static void setMoreEntry(int more) {
		moreEntry = more;
		// commit writes synchronously, so the value is on disk when the method returns.
		mPreferences.edit().putInt(KEY_CATEGORY_MOREENTRY, moreEntry).commit();
	}

	public static boolean getCategoryMenu() {
		return categoryMenu;
	}

	public static void setCategoryMenu(boolean enable) {
		categoryMenu = enable;
		mPreferences.edit().putBoolean(KEY_CATEGORY_MENU, categoryMenu)
				.commit();
	}

	public static boolean isCategoryMode() {
		return categoryMode;
	}

	/**
	 * Changes only the in-memory flag; without a later saveCategoryMode, the next initCategory
	 * reloads the old stored value.
	 */
	public static void setCategoryMode(boolean isCateMode) {
		categoryMode = isCateMode;
	}

	public static void saveCategoryMode() {
		mPreferences.edit().putBoolean(KEY_CATEGORY_MODE, categoryMode)
				.commit();
	}

	public static Uri getFavoritesUri() {
		if (categoryMode) {
			return LauncherSettings.Favorites.CONTENT_URI_CATEGORY;
		}
		return LauncherSettings.Favorites.CONTENT_URI;
	}

	/**
	 * With notify false the no-notification URI is returned, chosen between the category and plain
	 * tables by the current mode.
	 */
	public static Uri getFavoritesUri(boolean notify) {
		if (categoryMode) {
			return notify ? LauncherSettings.Favorites.CONTENT_URI_CATEGORY
					: LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION_CATEGORY;
		}
		return notify ? LauncherSettings.Favorites.CONTENT_URI
				: LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION;
	}

	/**
	 * Per-row URI for the given id, routed to the category table while category mode is on.
	 */
	public static Uri getFavoritesUri(long id, boolean notify) {
		if (categoryMode) {
			return LauncherSettings.Favorites.getContentUriCategory(id, notify);
		}
		return LauncherSettings.Favorites.getContentUri(id, notify);
	}

	/**
	 * Returns false when there is no active network; true only if the active one is Wi-Fi.
	 */
	public static boolean isWifiEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkINfo = cm.getActiveNetworkInfo();
		if (networkINfo != null
				&& networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	public static boolean isMobileEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkINfo = cm.getActiveNetworkInfo();
		if (networkINfo != null
				&& networkINfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike the two checks above, this also requires isConnected and turns any exception into
	 * false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			}
			 return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Takes the first virtual icon whose package is "coco.category_entry" and stores a type-7
	 * shortcut for it through Root3D.addOrMoveDB; returns null when no such icon exists.
	 */
	public static ShortcutInfo createCategoryWidgetInfo() {
		VirtureIcon virIcon = null;
		for (int i = 0; i < DefaultLayoutOther.allVirture.size(); i++) {
			VirtureIcon temVirture = DefaultLayoutOther.allVirture.get(i);
			if (temVirture.pkgName.equals("coco.category_entry")) {
				virIcon = temVirture;
				break;
			}
		}
		if(virIcon != null){
			ShortcutInfo shortInfo = new ShortcutInfo();
			shortInfo.title = virIcon.name;
			shortInfo.intent = new Intent("android.intent.action.PACKAGE_INSTALL");
			// isCategoryWidgetIcon recognises this shortcut by item type 7 plus this component
			// package.
			shortInfo.intent.setComponent(new ComponentName(virIcon.pkgName, virIcon.pkgName));
			shortInfo.itemType = 7;
			Root3D.addOrMoveDB(shortInfo);
			return shortInfo;
		}
		return null;
	}
	
	/**
	 * Returns null when the theme has no such image; otherwise the bitmap after
	 * DynamicEntrceUtils.getNewBitmap.
	 */
	public static Bitmap getMoreEntryBitmap(){
		Bitmap iconBitmap = ThemeManager.getInstance().getBitmap("theme/uishowfolder/category/more_entry.png");
		if(iconBitmap != null){
			iconBitmap = DynamicEntrceUtils.getNewBitmap(iconBitmap);
		}
		return iconBitmap;
	}

	public static ShortcutInfo createMoreEntryInfo(int categoryID){
		// Category IDs 0 and -1 never get a more entry; for example, moreEntry 1 with categoryID 5
		// yields a shortcut whose intent carries categoryID 5.
		if (moreEntry == 1&&categoryID!=0&&categoryID!=-1) {
			ApplicationInfo appsItem = new ApplicationInfo("category_more_entry");
			appsItem.title = garteTraLauncher.getInstance().getResources().getString(R.string.moreEntry);
			ShortcutInfo mShortcutInfo = appsItem.makeShortcut();
			mShortcutInfo.intent.putExtra("categoryID", categoryID);
			mShortcutInfo.itemType = 1;
			return mShortcutInfo;
		}
		return null;
	}
	
	/**
	 * Returns an empty list for null or empty input; otherwise one shortcut for each item whose
	 * package is not installed and whose icon path is non-null.
	 */
	public static ArrayList<ShortcutInfo> createVirtualIconInfo(int categoryID,ArrayList<CategoryItem> categoryItems) {
		ArrayList<ShortcutInfo> virtualInfos = new ArrayList<ShortcutInfo>();
		if (categoryItems != null && categoryItems.size()>0) {
			for (CategoryItem item : categoryItems) {
				// Only packages that are not installed get a virtual icon
				if (DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), item.getPkgName())) {
				}else{
					String iconPath = item.getApkIconpath();
					if(iconPath == null){
						 com.garteTra.launcher.Desktop3D.Log.v("Category","Category---pkgName:"+item.getPkgName()+";iconPath is null");
						continue;
					}
					ApplicationInfo appsItem = DynamicEntrceUtils.getItemUninstallBase(garteTraLauncher.getInstance(),item.getPkgName(),null,iconPath);
					appsItem.title = item.getTitle();
					// The ID is stored as a String extra, not an int.
					appsItem.intent.putExtra("dynamicID", categoryID+"");
					// Only types 2 and 3 get a dynamicType extra; type 3 also carries the web link
					// package, and isCategoryLink keys on that 3.
					if (2 == item.getApkType()) {
						appsItem.intent.putExtra("dynamicType", 2);
					}else if (3 == item.getApkType()) {
						appsItem.intent.putExtra("dynamicType", 3);
						appsItem.intent.putExtra("weblinkpkg", item.getWebLinkPkg());
					}
					appsItem.intent.putExtra("BitmapPath", iconPath);
					appsItem.intent.putExtra("Title", appsItem.title);
					appsItem.intent.putExtra("appsize", item.getApkSize());
					appsItem.intent.putExtra("appdownloadtype", item.getFlag());
					// This flag is what isCategoryIcon tests.
					appsItem.intent.putExtra("category_icon", true);
					ShortcutInfo mShortcutInfo = appsItem.makeShortcut();
					mShortcutInfo.itemType = 1;
					mShortcutInfo.customIcon = false;
					mShortcutInfo.setIcon(appsItem.iconBitmap);
					R3D.pack(mShortcutInfo, "", true);
					// mIcon is recycled once R3D.pack has run, so the shortcut's own bitmap cannot
					// be drawn afterwards.
					if (mShortcutInfo.mIcon != null && !mShortcutInfo.mIcon.isRecycled()) {
						mShortcutInfo.mIcon.recycle();
					}
					virtualInfos.add(mShortcutInfo);
				}
			}
		}
		
		
		return virtualInfos;
	}
	
	public static boolean isCategoryIcon(Intent intent){
		if (null != intent && intent.getBooleanExtra("category_icon", false)) {
			return true;
		}
		return false;
	}
	
	public static boolean isCategoryLink(Intent intent) {
		// A missing dynamicType reads as 1, so only intents tagged with 3 count as links.
		if (isCategoryIcon(intent) &&
		3==intent.getIntExtra("dynamicType", 1)) {
			return true;
		}
		return false;
	}
	
	public static boolean isCategoryMoreEntry(Intent intent){
		// A null intent or a null action yields false rather than throwing.
		if(null != intent && intent.getAction() != null && intent.getAction().equals("category_more_entry")){
			return true;
		}
		return false;
	}
	
	public static boolean isCategoryEntry(Intent intent) {
		if (null != intent && intent.getBooleanExtra("CategoryEntry", false)) {
			return true;
		}
		return false;
	}
	
	/**
	 * info and its intent must be non-null; only the component may be missing.
	 */
	public static boolean  isCategoryWidgetIcon(ShortcutInfo info) {
		if (7 == info.itemType
			&&info.intent.getComponent() != null&& info.intent.getComponent().getPackageName().equals("coco.category_entry")) {
		return true;
		}
		return false;
	}
}
