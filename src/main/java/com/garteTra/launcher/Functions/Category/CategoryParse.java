/*
 * Sorts the launcher's desktop app shortcuts into category folders and undoes that sort. The
 * category data comes from the static maps of the SDK's CategoryUpdate: a dictionary of
 * categories, a package-to-category map and per-category recommended apps. These maps are read
 * under CategoryHelper's map read lock. A lazily created singleton keeps folder definitions,
 * recommendation lists, the last notice time and the packages added since the last sort, and
 * mirrors them into SharedPreferences. A full sort runs menuIconCategory, categoryRequest,
 * createCateFolder and categoryOnly, which calls iconCategory and then saveDB. iconRestore
 * rebuilds the remembered layout from CategoryDB, and single installs go through
 * installIconCategory or the page-edit queue.
 */
package com.garteTra.launcher.Functions.Category;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.DefaultLayout.VirtureIcon;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.PageIndicator3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.WidgetIcon;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.CateQuick.CsProxy;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicProxy;
import com.garteTra.launcher.HotSeat3D.HotGridView3D;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.app.LauncherModel;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.Widget2DInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.widget.Widget;
import com.landalia.unilauncher.R;
import cool.sdk.Category.CaregoryReqCallBack;
import cool.sdk.Category.CaregoyReqType;
import cool.sdk.Category.CategoryHelper;
import cool.sdk.Category.CategoryUpdate;
import cool.sdk.Category.DictData;
import cool.sdk.Category.RecommendApkInfo;
import cool.sdk.Category.RecommendInfo;
import cool.sdk.download.CoolDLMgr;
import cool.sdk.download.manager.dl_info;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared object obtained through getInstance. Its methods run either on runnables posted to
 * the launcher or on the background threads it starts itself. The two lists of category data are
 * guarded by mLock, and the run flag by mLockIsRunning; other fields are read and written without
 * a lock.
 */
public class CategoryParse 
{   
	/**
	 * Whether the hot badge is drawn on the category entry icon. init loads it from the
	 * "category_hot" preference, and showHotIcon changes and persists it. categoryOnly hides it
	 * after a successful sort, and bgRequestComplete shows it when the server signals that sorting
	 * is possible.
	 */
	private boolean isShowHot = false;
	/**
	 * Created on the first getInstance call; that creation is not guarded by any lock, and the
	 * same call performs the one-time loading of static data.
	 */
	private static CategoryParse instance;
	/**
	 * Packages installed since the last completed sort, kept in order and stored as one "#"-joined
	 * string under "addedPkgs". It is static and filled once, when getInstance builds the
	 * singleton. categoryOnly clears it after a sort, removeOneAddedPkg drops a package once it
	 * has been filed into a folder, and addInstallOrRemovePkg follows package broadcasts.
	 */
	private static ArrayList<String> addedPkgs = new ArrayList<String>();

	//////////////////////////////////以下为load数据使用////////////////////////////////////	
	private static ArrayList<CategoryData> categoryDataList = new ArrayList<CategoryData>();
	/**
	 * Category folder definitions: id, names, order value od and the member package names. Every
	 * lookup of a package's category goes through getCategoryIDFromCategoryFolders over this list.
	 * createCateFolder and createCateFolderInfo replace it wholesale, insertToCategoryFolders
	 * extends it, and saveCategoryFolders mirrors it to the "categoryFolders" preference.
	 */
	private  ArrayList<CategoryFolderData> categoryDataFolders = new ArrayList<CategoryFolderData>();	
	/**
	 * Guards the static recommendation list categoryDataList and the folder list
	 * categoryDataFolders while they are replaced, searched or saved. saveCategoryFolders takes it
	 * again while callers already hold it, which Java's reentrant monitors allow. saveCategoryData
	 * takes no lock itself and relies on its callers holding this one.
	 */
	private Object mLock = new Object();	
	
	//////////////////////////////////以下为更新数据使用////////////////////////////////////	
	private boolean isRunning = false;
	/**
	 * Monitor for isRunning. setCategoryRunning writes the flag under it and wakes one waiter when
	 * the flag drops to false. waiteCategory blocks on it until the flag is false.
	 */
	private Object mLockIsRunning = new Object();
	/**
	 * Time in milliseconds of the last sort or scattered-icon notice, stored under the
	 * "ScatteredTime" preference. notifyIconcategory measures its 1, 24 and 72 hour thresholds
	 * from it. menuIconCategory uses it to decide whether a sort within 3 hours may skip the
	 * server query.
	 */
	private long notifyTime;
	
	/**
	 * Set while the launcher loads its items. Both menuIconCategory and iconRestore refuse to
	 * start while it is true, so a sort never runs against a half-loaded desktop.
	 */
	public void setIsLauncherLoad(boolean isLauncherLoad) {
		this.isLauncherLoad = isLauncherLoad;
	}

	private boolean isLauncherLoad = false;	
	/**
	 * Builds the singleton on the first call. Only then does it open the "Category_Preferen"
	 * preferences when CategoryUtil has none, load the saved recommendation lists into the static
	 * categoryDataList and split the saved "addedPkgs" string on "#". Later calls return the same
	 * instance without reloading anything. Example: a stored value "a.b#c.d" yields addedPkgs
	 * [a.b, c.d].
	 */
	public static CategoryParse getInstance() {
		if (instance == null) {
			instance = new CategoryParse();

			// The preferences must be open before processCagegoryData and the addedPkgs lookup
			// below, since both read from them.
			if (CategoryUtil.mPreferences == null)
				CategoryUtil.mPreferences = garteTraApplication.getInstance().getSharedPreferences("Category_Preferen", 0);
			categoryDataList.addAll(processCagegoryData());

			String resAddedPkgs = CategoryUtil.mPreferences.getString("addedPkgs", null);
			if (resAddedPkgs != null) {
				String[] pkgs = resAddedPkgs.split("#");
				for (String pkg : pkgs)
					addedPkgs.add(pkg);
			}
		}
		return instance;
	}
	
	/**
	 * Starts a background refresh of the SDK map data. On the calling thread it then seeds
	 * ScatteredTime with the current time when none was stored, appends the saved folder
	 * definitions and restores the hot-badge flag. Each call appends to categoryDataFolders
	 * without clearing it first.
	 */
	public void init(){
		Log.v("Category", "Category---init");
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// UpdateMapData runs on its own thread, so init returns before the SDK maps are
				// refreshed. Until that refresh ends, createCateFolder and the lookups of
				// cateinfoMap see whatever the maps held before.
				CategoryHelper.getInstance(garteTraLauncher.getInstance().getApplicationContext()).UpdateMapData();
			}
		}).start();
		// A stored 0 means no timestamp yet. Starting from now stops notifyIconcategory from
		// measuring the elapsed time from the epoch, which would pass every threshold at once.
		notifyTime = CategoryUtil.mPreferences.getLong("ScatteredTime", 0); 
		if(notifyTime == 0){
			notifyTime = System.currentTimeMillis();			
			CategoryUtil.mPreferences.edit().putLong("ScatteredTime", notifyTime).commit();
		}		
		categoryDataFolders.addAll(processCagegoryFolders());
		isShowHot = CategoryUtil.mPreferences.getBoolean("category_hot", false);
	
	}
	
	//////////////////////////////////////////以下代码是和数据更新有关的内容//////////////////////////////
	
	public boolean categoryIsRunning() {
		return isRunning;
	}
	
	/**
	 * menuIconCategory and iconRestore set the flag to true before they start. categoryRequest's
	 * worker thread sets it back to false in its finally block. Clearing the flag also wakes one
	 * thread blocked in waiteCategory.
	 */
	public void setCategoryRunning(boolean isRunning) {
		synchronized (mLockIsRunning) {
			this.isRunning = isRunning;
			if (!isRunning)
				mLockIsRunning.notify();
		}
	}
	/**
	 * Blocks the caller until isRunning is false, re-checking the flag after every wake-up because
	 * a notify can come while it is still true.
	 */
	public void waiteCategory() {
		synchronized (mLockIsRunning) {
			while (isRunning) {
				try {
					mLockIsRunning.wait();
				} catch (InterruptedException e) {
					// continue re-checks isRunning. An interrupt therefore neither ends the wait
					// nor survives it, because catching InterruptedException clears the thread's
					// interrupt status.
					continue;
				}
			}
		}
	}
	
	
	/**
	 * Working list for iconCategory. createCateFolder resets it and fills it with the new category
	 * FolderIcon3D views. iconCategory then appends every top-level icon it keeps, so the category
	 * folders sit at the head of the list. It is cleared at the end of iconCategory.
	 */
	private  ArrayList<IconBase3D> allIconList = new ArrayList<IconBase3D>();

	// 下载成功的计数
	private int categorySuccess = 0;
	// 下载失败的计数
	private int categoryFail = 0;
	
	/**
	 * Reports whether a recommended app's icon file is ready, and fills in the icon path from the
	 * icon download manager when needed. A non-blank stored path counts as ready. Otherwise type 2
	 * entries are looked up by package name and type 3 entries by link address. Only a finished
	 * download sets the path and returns true. Any other type, a missing record or an unfinished
	 * download returns false, and the callers then skip the app.
	 */
	private boolean iconDownloadFinish(RecommendApkInfo apkInfo) {
		String iconPath = apkInfo.getApkIconpath();
		if (iconPath != null) {
			if (!"".equals(iconPath.trim())) {
				return true;
			}
		}

		int apkType = apkInfo.getApkType();
		dl_info info = null;

		// The icon download manager comes from the same helper singleton that owns the category
		// maps.
		CoolDLMgr dlMgrIcon = CategoryHelper.getInstance(garteTraLauncher.getInstance()).getCoolDLMgrIcon();

		if (apkType == 2) {
			String pkgName = apkInfo.getPkgName();
			info = dlMgrIcon.IconGetInfo(pkgName);
			if (info != null) {
				if (info.IsDownloadSuccess()) {
					apkInfo.setApkIconpath(info.getFilePath());
					return true;
				}
			}
		} else if (apkType == 3) {
			info = dlMgrIcon.UrlGetInfo(apkInfo.getLinkAddr());
			if (info != null) {
				if (info.IsDownloadSuccess()) {
					apkInfo.setApkIconpath(info.getFilePath());
					return true;
				}
			}
		}
		return false;

	}
	
	/**
	 * Rebuilds categoryDataList from the SDK's RecommendInfoMap. For each category it probes the
	 * keys "<folderID>_0", "<folderID>_1" and so on. It keeps at most 8 apps whose icon is
	 * downloaded and which are not installed, not held by OperateDynamicProxy and not in
	 * CategoryUninstallItem's uninstall list. The result replaces the list under mLock and is
	 * saved. When the map is empty it returns at once and keeps the old list.
	 */
	private void copyRecommendInfoMap() {
		if (CategoryUpdate.RecommendInfoMap.size() <= 0)
			return;
		
		// nameList is shared across all categories, so a package is offered in at most one
		// category. The first category that reaches a package claims it, even when the package is
		// then skipped by a later check.
		ArrayList<String> nameList = new ArrayList<String>();
		String pkgName = null;		
		ArrayList<CategoryData> dataList = new ArrayList<CategoryData> ();
		long t = System.currentTimeMillis();
		Log.v("Category", "Category---copyRecommendInfoMap---t:"+t);
		try
		{
			// Holds the helper's read lock while iterating the SDK maps. The finally block
			// releases the lock on any exit, including an exception thrown by an entry.
			CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().lock();		
			Log.v("Category", "Category---copyRecommendInfoMap1---:"+(System.currentTimeMillis()-t));
			Iterator iter = CategoryUpdate.RecommendInfoMap.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("unchecked")
				Map.Entry<Integer, RecommendInfo> entry = (Map.Entry) iter.next();
				Integer key = entry.getKey();
				RecommendInfo val = entry.getValue();
				Map<String, RecommendApkInfo> ApkinfoMap = val.getApkinfoMap();
				CategoryData cData = new CategoryData(key);
				RecommendApkInfo itemVal = null;
				String itemKey = null;		 
				
				// The loop stops after 8 accepted apps or after ApkinfoMap.size() probed indices,
				// whichever comes first. Example: with 12 entries where indices 2 and 5 are
				// skipped, the eighth app is accepted at index 9 and the loop ends there.
				for(int i = 0; i < ApkinfoMap.size() && cData.getCategoryItems().size() < 8; i++){
					 itemKey = val.getFolderID() + "_" + i;
					 itemVal = ApkinfoMap.get(itemKey);
					 pkgName = itemVal.getPkgName();
					 if(nameList.contains(pkgName))
						 continue;
					 nameList.add(pkgName);					 
					 // The name is recorded before these checks. An app whose icon is still
					 // downloading, or that is installed, is therefore not retried under a later
					 // category during this pass.
					 if(!iconDownloadFinish(itemVal))
						 continue;
					 if (DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), pkgName))
						 continue;
					 if (OperateDynamicProxy.getInstance(garteTraLauncher.getInstance()).containsApp(pkgName))
						 continue;
					 if (CategoryUninstallItem.getInstance().findUninstallItem(pkgName))
						 continue;
					 MELOG.v("COOL", "Key:" + itemKey + "  pkgname:" + itemVal.getPkgName());
					 cData.getCategoryItems().add(
							 new CategoryItem(pkgName,
					 itemVal.getApkDLInfo(), itemVal.getApkCN(),
					 itemVal.getApkEN(), itemVal.getApkFN(),
					 itemVal.getApkSize(), itemVal.getApkIconpath(),
					 itemVal.getFlag(), itemVal.getApkType(),
					 itemVal.getWebLinkPkg()));
				}
				// Categories with no acceptable app are left out entirely, so getCategoryData
				// later returns null for them and their folders get no placeholders.
				if(cData.getCategoryItems().size() > 0)
					dataList.add(cData);
			}
		}finally{
			CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().unlock();
		}	
		nameList.clear();		
		// Clearing and refilling under mLock keeps lookups such as getCategoryAppID from seeing a
		// half-cleared list, and the save writes the finished result.
		synchronized (mLock) {
			categoryDataList.clear();
			categoryDataList.addAll(dataList);
			saveCategoryData();
		}
		Log.v("Category", "Category---copyRecommendInfoMap2---"+(System.currentTimeMillis()-t));
	}
	
	/**
	 * Builds the category folder definitions from the SDK's dictMap (id, names, order od) and
	 * cateinfoMap (package to category id). It keeps only definitions with at least one package
	 * and creates one FolderIcon3D per kept definition in allIconList, for iconCategory. It
	 * returns false when either map is empty; the callers then show the failure toast and close
	 * the wait dialog.
	 */
	private boolean createCateFolder() {
		MELOG.v("COOL", "CategoryParse   createCateFolder");
		ArrayList<CategoryFolderData> folders = new ArrayList<CategoryFolderData>();
		ArrayList<FolderIcon3D> cateFolder = new ArrayList<FolderIcon3D>();
		CategoryFolderData categoryData = null;

		long t = System.currentTimeMillis();
		
		// Both maps must be non-empty. Otherwise no definition is built, and allIconList and the
		// saved folders are left as they were.
		if(CategoryUpdate.dictMap.size() > 0 && CategoryUpdate.cateinfoMap.size() > 0){
			try{
				Log.v("Category", "Category:createCateFolder wait");		
				Log.v("Category", "Category---createCateFolder1:"+(System.currentTimeMillis()-t));
				CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().lock();		
				Log.v("Category", "Category---createCateFolder2:"+(System.currentTimeMillis()-t));
			Log.v("Category", "Category:createCateFolder wait---");		
			Iterator iter = CategoryUpdate.dictMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, DictData> entry = (Map.Entry) iter.next();
				Integer key = entry.getKey();
				DictData val = entry.getValue();
				categoryData = new CategoryFolderData(key, val.getEn(),
						val.getCn(), val.getOd());		
				// Inserts the new definition before the first one with a larger od, so the list
				// stays in ascending od order and equal values keep map-iteration order. Example:
				// existing ods [1, 3, 5] and a new od 3 give index 2, after the existing 3.
				int index = folders.size();		
				for(int i = 0; i < folders.size(); i++){
					CategoryFolderData cdata = folders.get(i);
					if(cdata.getOd() > val.getOd()){
						index = i;
						break;
					}				
				}
				folders.add(index, categoryData);
			}
			
			// Each package is attached to every definition whose id matches its category id. The
			// order of packages inside a definition follows cateinfoMap iteration.
			iter = CategoryUpdate.cateinfoMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Integer> entry = (Map.Entry) iter.next();
				String key = entry.getKey();
				Integer val = entry.getValue();
				for(CategoryFolderData data : folders){
					if(data.getCategoryID() == val.intValue()){
						data.getInstallName().add(key);
					}
				}
			} 
			}finally{
				CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().unlock();
			}
		}			
		
		// Definitions that matched no package are removed through the iterator. Neither the views
		// nor the saved definitions then contain empty categories.
		if (folders.size() > 0) {
			Iterator<CategoryFolderData> ite = folders.iterator();
			while(ite.hasNext()){
				CategoryFolderData data = ite.next();
				if(data.getInstallName().size() > 0){
					UserFolderInfo folderInfo = new UserFolderInfo();
					folderInfo.categoryID = data.getCategoryID();
					folderInfo.title = data.getTitle();
					// The category id is also written into the folder's intent under
					// "folder_categoryid", the same extra that markCategoried puts on sorted app
					// shortcuts.
					folderInfo.intent = new Intent();
					folderInfo.intent.putExtra("folder_categoryid",
							folderInfo.categoryID);
					FolderIcon3D mFolder = new FolderIcon3D(folderInfo);
					cateFolder.add(mFolder);
				}
				else
					ite.remove();
			}
			
			// allIconList is reset here so that iconCategory can treat its leading entries as
			// these category folders and cast them to FolderIcon3D.
			allIconList.clear();
			allIconList.addAll(cateFolder);
			cateFolder.clear();
			synchronized (mLock) {
				categoryDataFolders.clear();
				categoryDataFolders.addAll(folders);
				folders.clear();
				saveCategoryFolders();
			}
			Log.v("Category", "Category---createCateFolder3:"+(System.currentTimeMillis()-t));			
			return true;
		} 

		return false;
	}

	// 新增应用时，将新的安装包name加入到分类文件夹中
	private void insertToCategoryFolders(int id, String packageName) {

		// If a definition with this id exists, the package is appended to it and the method
		// returns without saving the preferences. Only when no definition exists is a new one
		// built from dictMap, filled with the package, added and saved. An id missing from dictMap
		// is ignored.
		synchronized (mLock) {
			Iterator<CategoryFolderData> it = categoryDataFolders.iterator();
			CategoryFolderData data = null;
			while (it.hasNext()) {
				data = it.next();
				if (id == data.getCategoryID()) {
					data.getInstallName().add(packageName);
					return;
				}
			}
		}
		// This branch serves a category that had no definition yet. An example is one whose
		// packages were all absent at the last full build, since createCateFolder drops such
		// definitions.
		DictData dData = CategoryUpdate.dictMap.get(id);
		if (dData != null) {
			CategoryFolderData cData = new CategoryFolderData(id, dData.getEn(), dData.getCn(), dData.getOd());
			cData.getInstallName().add(packageName);
			synchronized (mLock) {
				categoryDataFolders.add(cData);
				saveCategoryFolders();
			}
		}
	}

	// 获取分类文件夹title
	public String getCategoryFolderTitle(int categoryID) {
		// Returns null when there is no launcher instance. Id 0 maps to the string resource
		// "category_folder_system", -1 to "category_folder_moreapp", and any other id n to
		// "category_folder" + n. Example: 12 looks up "category_folder12" in the launcher's own
		// package.
		if (garteTraLauncher.getInstance() == null)
			return null;
		String categoryName;
		if (categoryID == 0 || categoryID == -1) {
			if(categoryID == 0){
				categoryName = "category_folder_system";
			}else{
				categoryName = "category_folder_moreapp";
			}
		} else
			categoryName = "category_folder" + categoryID;
		Resources res = garteTraLauncher.getInstance().getResources();
		// getIdentifier returns 0 for an unknown resource name, which the check below turns into a
		// null title.
		int id = res.getIdentifier(categoryName, "string", garteTraLauncher
				.getInstance().getPackageName());
		if (id > 0) {
			return res.getString(id);
		}
		return null;
	}

	// 根据包名获取分类文件夹的categoryID，找不到时返回-1000
	private int getCategoryIDFromCategoryFolders(String pkgName) {

		// Linear search of every definition's package list under mLock. The first definition that
		// contains the package wins, so a package listed in two definitions resolves to the
		// earlier one in list order.
		synchronized (mLock) {
			Iterator<CategoryFolderData> it = categoryDataFolders
					.iterator();
			CategoryFolderData data = null;
			while (it.hasNext()) {
				data = it.next();
				for(String name : data.getInstallName()){
					if (pkgName.equals(name)) {
						return data.getCategoryID();
					}					
				}
			}
		}

		return -1000;
	}
	
	//////////////////////////////////以下是数据的读取和存储//////////////////////////////
	private void saveCategoryFolders() {
		// Serializes every definition into one JSON object keyed by category id and commits it
		// under "categoryFolders". A definition whose toJSON throws is skipped after its stack
		// trace is printed. Because the keys are ids, two definitions with the same id keep only
		// the later one in the saved text.
		JSONObject json = new JSONObject();
		synchronized (mLock) {
			Iterator<CategoryFolderData> it = categoryDataFolders.iterator();
			while (it.hasNext()) {
				CategoryFolderData data = it.next();
				try {
					json.put("" + data.getCategoryID(), data.toJSON());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// commit writes the preferences to disk synchronously on the calling thread before it
		// returns.
		CategoryUtil.mPreferences.edit()
				.putString("categoryFolders", json.toString()).commit();
	}

	/**
	 * Parses the "categoryFolders" preference back into definitions. It reads categoryID, en, cn
	 * and od with org.json's opt defaults (0 or an empty string when absent) and splits the
	 * installName string on "#". Any parse error stops the loop and keeps the definitions read
	 * before it. A missing preference yields an empty list.
	 */
	private ArrayList<CategoryFolderData> processCagegoryFolders() {

		ArrayList<CategoryFolderData> dataList = new ArrayList<CategoryFolderData>();

		String content = CategoryUtil.mPreferences.getString(
				"categoryFolders", null);
		if (content != null) {
			try {
				JSONObject list = new JSONObject(content);
				Iterator<?> keys = list.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					JSONObject item = list.getJSONObject(key);
					CategoryFolderData data = new CategoryFolderData();
					data.setCategoryID(item.optInt("categoryID"));
					data.setEn(item.optString("en"));
					data.setCn(item.optString("cn"));
					data.setOd(item.optInt("od"));
					if (item.has("installName")) {
						String install = item.optString("installName");
						// Example: "a.b#c.d" yields two names. An empty stored string splits into
						// one empty name, which is still added to the list.
						String[] names = install.split("#");
						for (int j = 0; j < names.length; j++)
							data.getInstallName().add(names[j]);
					}
					dataList.add(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataList;
	}	
	
	/**
	 * Static so that getInstance can fill the static categoryDataList before the instance is used.
	 * Rebuilds each CategoryData with its display flag and its categoryItems array, reading every
	 * item field with opt defaults. A parse error keeps the categories parsed before it; a missing
	 * preference yields an empty list.
	 */
	private static ArrayList<CategoryData> processCagegoryData() {

		ArrayList<CategoryData> dataList = new ArrayList<CategoryData>();

		String content = CategoryUtil.mPreferences.getString(
				"categoryDataList", null);
		if (content != null) {
			try {
				JSONObject list = new JSONObject(content);
				Iterator<?> keys = list.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					JSONObject item = list.getJSONObject(key);
					CategoryData data = new CategoryData(item.optInt("categoryID"));
					data.setDisplay(item.optBoolean("display"));
					if (item.has("categoryItems")) {
						JSONArray names = item.getJSONArray("categoryItems");
						for (int j = 0; j < names.length(); j++) {
							JSONObject cateItem = names.getJSONObject(j);
							String pkgName = cateItem.optString("pkgName");
							String apkDLInfo = cateItem.optString("apkDLInfo");
							String apkCN = cateItem.optString("apkCN");
							String apkEN = cateItem.optString("apkEN");
							String apkFN = cateItem.optString("apkFN");
							int apkSize = cateItem.optInt("apkSize");
							String apkIconpath = cateItem.optString("apkIconpath");
							int flag = cateItem.optInt("flag");
							int apkType = cateItem.optInt("apkType");
							String webLinkPkg = cateItem.optString("webLinkPkg");
							
							CategoryItem cItem = new CategoryItem(pkgName, apkDLInfo, apkCN, apkEN, apkFN, 
					    			 apkSize, apkIconpath, flag, apkType, webLinkPkg);						

							data.getCategoryItems().add(cItem);
						}
					}
					dataList.add(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dataList;
	}
	

	/**
	 * Writes categoryDataList as a JSON object keyed by category id under "categoryDataList". It
	 * takes no lock itself; every caller shown here calls it while holding mLock.
	 */
	private void saveCategoryData() {
		JSONObject json = new JSONObject();
		
		for(CategoryData data : categoryDataList){
			try {
				json.put("" + data.getCategoryID(), data.toJSON());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		CategoryUtil.mPreferences.edit()
				.putString("categoryDataList", json.toString()).commit();
	}
	

	// 将该categoryID对应的分类从categoryDataList中删除
	private void removeCategoryData(int id) {
		// Looks the entry up under mLock, then removes it and saves under a second hold of mLock.
		// Nothing is written when no entry has this id.
		CategoryData data = getCategoryData(id);
		if (data != null) {
			synchronized (mLock) {
				categoryDataList.remove(data);
				saveCategoryData();
			}
		}
	}

	// 根据categoryID获取CategoryData
	private CategoryData getCategoryData(int id) {

		// Returns the first entry with this id, or null. The returned object is the list element
		// itself, so changes to its items or display flag change categoryDataList.
		synchronized (mLock) {
			Iterator<CategoryData> it = categoryDataList.iterator();
			CategoryData data = null;
			while (it.hasNext()) {
				data = it.next();
				if (id == data.getCategoryID()) {
					return data;
				}
			}
		}

		return null;
	}

	//根据categoryID获取CategoryItem列表
	private ArrayList<CategoryItem> getCategoryItems(int id) {
		// Returns the item list of the matching entry as held in categoryDataList, or null when no
		// entry has the id.
		CategoryData data = getCategoryData(id);
		if (data != null)
			return data.getCategoryItems();
		else
			return null;
	}
	
	//获取categoryItem的title
	public String getCategoryItemTitle(int id, String pkgName) {
		// Linear scan of that category's items by package name. Returns null when the category or
		// the package is unknown.
		CategoryData data = getCategoryData(id);
		if (data != null) {
			Iterator<CategoryItem> it = data.getCategoryItems()
					.iterator();
			CategoryItem item = null;
			while (it.hasNext()) {
				item = it.next();
				if (pkgName.equals(item.getPkgName())) {
					return item.getTitle();
				}
			}
		}
		return null;
	}
	
	//获取categoryItem的tip
	public String getCategoryItemTip(int id, String pkgName) {
		// The id -1000 returns null without any lookup. Otherwise it returns the matching item's
		// download info text, apkDLInfo, or null.
		if (id != -1000) {
			CategoryData data = getCategoryData(id);
			if (data != null) {
				Iterator<CategoryItem> it = data.getCategoryItems()
						.iterator();
				CategoryItem item = null;
				while (it.hasNext()) {
					item = it.next();
					if (pkgName.equals(item.getPkgName())) {
						return item.getApkDLInfo();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Finds the category whose recommendation list contains the package, but only while category
	 * mode is on. It returns -1000 outside category mode or when no list contains the package.
	 * Callers use it to tell whether an installed package was one of the recommended apps.
	 */
	public int getCategoryAppID(String pkgName) {
		if (CategoryUtil.isCategoryMode()) {

			synchronized (mLock) {
				Iterator<CategoryData> it = categoryDataList
						.iterator();
				CategoryData data = null;
				while (it.hasNext()) {
					data = it.next();
					Iterator<CategoryItem> it1 = data.getCategoryItems()
							.iterator();
					CategoryItem item = null;
					while (it1.hasNext()) {
						item = it1.next();
						if (pkgName.equals(item.getPkgName())) {
							return data.getCategoryID();
						}
					}
				}
			}

		}
		return -1000;
	}

	public boolean isCategoryIconInstall(Intent intent)
	{
		// Only explicit intents can count; an intent without a component is never treated as an
		// installed recommendation.
		if(intent.getComponent()!=null&&getCategoryAppID(intent.getComponent().getPackageName())!=-1000)
		{
			return true;
		}
		return false;		
	}
	
	/**
	 * Empties addedPkgs and stores the empty state, which saveAddedPkgs turns into removing the
	 * preference key.
	 */
	private void clearAddedPkgs() {
		addedPkgs.clear();
		saveAddedPkgs();
	}

	/**
	 * Joins addedPkgs with "#", so [a, b, c] becomes "a#b#c". An empty list leaves res null, and
	 * putString with null removes the key in SharedPreferences, so getInstance later reads
	 * nothing.
	 */
	private void saveAddedPkgs() {
		String res = null;
		for (String pkg : addedPkgs) {
			if (res == null)
				res = pkg;
			else
				res += "#" + pkg;
		}
		Log.v("COOL", "entry CategoryParse   categoryRequest saveAddedPkgs RES:" + res);
		CategoryUtil.mPreferences.edit().putString("addedPkgs", res).commit();
	}

	/**
	 * Saves only when the package was actually in the list, so repeated calls for the same package
	 * write once.
	 */
	private void removeOneAddedPkg(String pkg) {
		if (addedPkgs.contains(pkg)) {
			addedPkgs.remove(pkg);
			saveAddedPkgs();
		}
	}

	/**
	 * True when any package added since the last sort is still installed. Packages in the list
	 * that have since been removed do not count.
	 */
	private boolean hasAddedPkg() {
		for (String pkg : addedPkgs)
			if (DefaultLayout.checkApkExist(garteTraApplication.getInstance(), pkg))
				return true;
		return false;
	}
	

    /**
     * Keeps addedPkgs in step with package broadcasts. Added packages, and packages on newly
     * available external storage, are appended once. Removed packages, and packages on unavailable
     * storage, are dropped. The list is saved only if it changed. ACTION_PACKAGE_CHANGED passes
     * the outer test but changes nothing.
     */
    public void addInstallOrRemovePkg(Intent intent)
    {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)
                || Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action))
        {
            boolean change = false;
            if (Intent.ACTION_PACKAGE_ADDED.equals(action))
            {
                // The package name is the scheme-specific part of the broadcast's package: data
                // URI.
                String packageName = intent.getData().getSchemeSpecificPart();
                if(!addedPkgs.contains(packageName)){
                   addedPkgs.add(packageName);
                   change = true;
                }
                // An installed recommended app is recorded with CategoryUninstallItem.addItem.
                // Since getCategoryAppID returns -1000 outside category mode, this only happens in
                // category mode.
                if (getCategoryAppID(packageName) != -1000){
                	CategoryUninstallItem.getInstance().addItem(packageName);
                }
            }
            else if (Intent.ACTION_PACKAGE_REMOVED.equals(action))
            {
                String packageName = intent.getData().getSchemeSpecificPart();
                if (addedPkgs.contains(packageName)){
                	addedPkgs.remove(packageName);
                	change = true;
                }
                // Every removed package, tracked or not, gets addTime in CategoryUninstallItem.
                // copyRecommendInfoMap and addRecommendate consult that record through
                // findUninstallItem before offering an app.
                CategoryUninstallItem.getInstance().addTime(packageName);
            }
            else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action))
            {
                // EXTRA_CHANGED_PACKAGE_LIST lists every package affected by the storage change.
                // Each is added only if not already present.
                for (String packageName : intent
                        .getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST))
                {
                    if(!addedPkgs.contains(packageName)){
                        addedPkgs.add(packageName);
                        change = true;
                     }
                }
            }
            else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action))
            {
                for (String packageName : intent
                        .getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST))
                {
                    if (addedPkgs.contains(packageName)){
                    	addedPkgs.remove(packageName);
                    	change = true;
                    }
                }
            }
            if(change){
            	saveAddedPkgs();
            }
            
        }
    }


   /**
    * Moves desktop app shortcuts into their category folders. A shortcut moves when it has a
    * component, is not white-listed, carries no category mark and its package has a known
    * category. When no folder of that category exists, a new one is created at the first empty
    * cell from the category screen. Folders are gathered from workspace pages and the hotseat so
    * an existing one is reused. Nothing happens while drag-move mode is active.
    */
   public void scatteredIconCategory(){
	   if(DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel) return;
	   ArrayList<FolderIcon3D> categoryFolders = new ArrayList<FolderIcon3D>();
	   ArrayList<ShortcutInfo> iconInfos = new ArrayList<ShortcutInfo>();
	    Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
	    if (mWorkspace3D != null)
		{
		    int wCount = mWorkspace3D.getChildCount();
		    // Pages and cells are walked from the last index down, so removing the current icon
		    // does not shift the indices still to be visited.
		    for (int i = wCount - 1; i >= 0; i--)
			{
			    View3D viewTmp1 = mWorkspace3D.getChildAt(i);
			    if (viewTmp1 instanceof CellLayout3D)
				{
				    CellLayout3D layout = (CellLayout3D) viewTmp1;
				    int cCount = layout.getChildCount();
				    for (int j = cCount - 1; j >= 0; j--)
					{
					    View3D viewTmp2 = layout.getChildAt(j);
					    if (viewTmp2 instanceof IconBase3D)
						{
						    IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
						    ItemInfo tag = mIconBase3D.getItemInfo();					
						    if (tag instanceof ShortcutInfo)
							{
							    ShortcutInfo info = (ShortcutInfo) tag;
							    if(info.intent.getComponent() != null){
								    String mPkgName = info.intent
									    .getComponent().getPackageName();
								    String mClsName = info.intent
									    .getComponent()
									    .getClassName();
								    // White-listed apps, and shortcuts that already carry a
								    // folder_categoryid extra, stay where they are.
								    if (findWhiteList(0,
										    mPkgName, mClsName, null) == null)
								    {
									if(!isCategoried(info)){
										int id = getCategoryIDFromCategoryFolders(mPkgName);
										if(id != -1000){
											iconInfos.add(info);
											// The view is detached at once. Its info is filed into
											// a folder in the loop below.
											viewTmp2.remove();
										}
									}
								    }
							    }
							}
						    else if(tag instanceof UserFolderInfo){
						    	UserFolderInfo userFolderInfo = (UserFolderInfo) tag;
						    	if(userFolderInfo.categoryID != -1000){
						    		categoryFolders.add((FolderIcon3D)mIconBase3D);
						    	}
						    }
						}
					}
				}
			}
		}
	    // Hotseat folders of any category are collected so they can receive icons, but hotseat
	    // shortcuts themselves are never moved.
	    HotSeat3D sideBar = garteTraLauncher.getInstance().getD3dListener().getHotSeatBar();
	    if(sideBar != null){
	    	ViewGroup3D mainGroup = sideBar.getDockGroup();	
			int count = mainGroup.getChildCount();		
			for(int i = 0;i < count;i++){
				ViewGroup3D layout = (ViewGroup3D)mainGroup.getChildAt(i);
				int childCount = layout.getChildCount();
				for(int j = 0;j < childCount;j++){
					View3D viewtmp = layout.getChildAt(j);
					if(viewtmp instanceof IconBase3D){
						IconBase3D view = (IconBase3D)viewtmp;
						ItemInfo itemInfo = view.getItemInfo();
						if (itemInfo instanceof UserFolderInfo)
						{
							UserFolderInfo uInfo = (UserFolderInfo) itemInfo;
							if(uInfo.categoryID != -1000){
								categoryFolders.add((FolderIcon3D)view);
							}
						}
					}
				}
			}
	    }
	    for(ShortcutInfo info:iconInfos){
	    	String mPkgName = info.intent
		    .getComponent().getPackageName();
	    	int categoryID = getCategoryIDFromCategoryFolders(mPkgName);
	    	// Marking writes the id into the shortcut's intent, which isCategoried reads. Later
	    	// sorts then leave this shortcut where the user puts it, even outside its folder.
	    	markCategoried(info, categoryID);
	    	boolean find = false;
	    	for(FolderIcon3D folderIcon3D:categoryFolders){
	    		if(categoryID == folderIcon3D.mInfo.categoryID){
	    			find = true;
	    			folderIcon3D.onAddCategoryIcon(info);
	    			break;
	    		}
	    	}
	    	if(!find){
	    		UserFolderInfo folderInfo = new UserFolderInfo();
				folderInfo.title = getCategoryFolderTitle(categoryID);
				folderInfo.categoryID = categoryID;
				folderInfo.contents.add(info);
				// Only ids above 0 get recommendation placeholders and a more entry. Folders with
				// id 0 or -1 hold installed apps only.
				if(categoryID > 0){
					if(categoryDataList.size() > 0){
						folderInfo.contents.addAll(CategoryUtil.createVirtualIconInfo(folderInfo.categoryID,getCategoryItems(folderInfo.categoryID)));
					}
					ShortcutInfo csInfo = CategoryUtil.createMoreEntryInfo(folderInfo.categoryID);
					if(csInfo != null){
						folderInfo.contents.add(csInfo);
					}
				}
				DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);
				// getFirstEmptyCellInfo fills the array as screen, cellX and cellY, searching from
				// the category screen onward.
				int[] mCellInfo = new int[] { -1, -1, -1 };
				mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,DefaultLayout.icon_category_screen);
				folderInfo.screen = mCellInfo[0];
				folderInfo.cellX = mCellInfo[1];
				folderInfo.cellY = mCellInfo[2];
				folderInfo.cellTempX = folderInfo.cellX;
				folderInfo.cellTempY = folderInfo.cellY;
				// A title equal to the default folder name already has a texture. Any other title
				// is first rendered with titleToTexture and packed by TextureManager.
				if (!folderInfo.title.toString().equals(R3D.folder3D_name))
				{
				    TextureManager
					    .getInstance()
					    .pack(folderInfo.title
						    .toString(),
						    FolderIcon3D.titleToTexture(
							    folderInfo.title
								    .toString(),
							    -1));
				    TextureManager.getInstance().update();
				}
			    folderInfo.intent = new Intent();
			    folderInfo.intent.putExtra("folder_categoryid", folderInfo.categoryID);
				// Children are stored with folderInfo.id as their container, so the folder itself
				// is stored first.
				Root3D.addOrMoveDB(folderInfo);				
				for(ShortcutInfo mShortcutInfo:folderInfo.contents){
					Root3D.addOrMoveDB(mShortcutInfo,folderInfo.id);
				}
				FolderIcon3D newFolder = new FolderIcon3D(folderInfo);
				newFolder.createAndAddShortcut(null,folderInfo);
				mWorkspace3D.managePage.addInScreen(newFolder, mCellInfo[0],mCellInfo[1], mCellInfo[2],false);
				// Adding the new folder to the list lets later shortcuts of the same category join
				// it instead of creating a second folder.
				categoryFolders.add(newFolder);				
	    	}
	    }
	    
    }

    /**
     * Returns a white-list entry when an item must stay out of the sort, or null. For type 0,
     * dynamic micro entries and classes under the MList Main_ prefix get a newly built
     * CategoryWhiteList, which callers only test for non-null. Otherwise the first DefaultLayout
     * entry that matches is returned.
     */
    public CategoryWhiteList findWhiteList(int type, String pkgName, String clsName,
            String folderid)
    {
    	if(type==0 && 
    			-1 != DynamicEntrceUtils.isDynamicMicroEntry(pkgName))
    		return new CategoryWhiteList();
    	if(type==0 && clsName!=null && clsName.startsWith("com.garteTra.launcher.MList.Main_"))
    		return new CategoryWhiteList();
        // Every white-list entry is checked by its own type, whatever type was asked for
        Iterator iterator = DefaultLayout.categoryWhiteList.iterator();
        while (iterator.hasNext())
        {
            CategoryWhiteList c = (CategoryWhiteList) iterator.next();
            switch (c.getType())
            {
            case 0:
                // The second branch accepts the package alone, so a listed class name never
                // narrows a type 0 match.
                if (c.getClsList().contains(clsName) && c.getPkgList().contains(pkgName))
                    return c;
                else if (c.getPkgList().contains(pkgName))
                	return c;
                break;
            case 1:
                // Type 1 entries match folders. Without a folder id, the caller passes the folder
                // title as pkgName, and it is compared with the package list; with a folder id,
                // only the id is compared.
                if(folderid == null && c.getPkgList().contains(pkgName))
                	return c;
                else if(folderid != null && folderid.equals(c.getFolderid()))
                	return c;
                break;
            }
        }
        return null;
    }


    /**
     * Collects the top-level icons of the normal workspace pages and of every hotseat dock group,
     * walking from the highest index down. With spaceRemove, workspace shortcuts and folders are
     * detached; folders first lose their placeholder and more-entry children, which go to
     * removeList when given. Widgets are detached only when widgetRemove is also set, and
     * sideRemove detaches hotseat icons. Every icon found is returned, detached or not, and a null
     * workspace or hotseat skips that part.
     */
    private ArrayList<IconBase3D> getTopIconList(ArrayList<ItemInfo> removeList,Workspace3D mWorkspace3D,
            boolean spaceRemove, boolean widgetRemove, HotSeat3D sideBar, boolean sideRemove)
    {
        ArrayList<IconBase3D> list = new ArrayList<IconBase3D>();    
        if (mWorkspace3D != null)
        {
            int wCount = mWorkspace3D.getChildCount();
            for (int i = wCount - 1; i > -1; i--)
            {
                // Pages that isNormalPage rejects are skipped, and only the remaining pages are
                // cast to CellLayout3D.
                if(!mWorkspace3D.managePage.isNormalPage(i)) continue;
                View3D viewTmp1 = mWorkspace3D.getChildAt(i);
                CellLayout3D layout = (CellLayout3D) viewTmp1;
                int cCount = layout.getChildCount();
                for (int j = cCount - 1; j > -1; j--)
                {
                    View3D viewTmp2 = layout.getChildAt(j);
                    if (viewTmp2 instanceof IconBase3D)
                    {
                        IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
                        ItemInfo itemInfo = mIconBase3D.getItemInfo();
                        if (spaceRemove)
                        {
                            if (itemInfo instanceof ShortcutInfo || itemInfo instanceof UserFolderInfo)
                            {
                            	if(itemInfo instanceof UserFolderInfo){
                            		FolderIcon3D folderIcon3d = (FolderIcon3D) mIconBase3D;
                            		folderIcon3d.folderLayout(false);
                            		// Counting down keeps the child indices valid while children
                            		// are removed from the folder.
                            		for(int k = folderIcon3d.getChildCount() - 1; k >= 0; k--){
                            			View3D view = folderIcon3d.getChildAt(k);
                            			if(view instanceof IconBase3D){
                            				IconBase3D child = (IconBase3D)view;
                            				ItemInfo folderItemInfo = child.getItemInfo();
                            				// Only recommendation placeholders and more entries
                            				// are stripped. Installed app shortcuts stay inside
                            				// the folder view and travel with it.
                            				if(CategoryUtil.isCategoryMoreEntry(((ShortcutInfo)folderItemInfo).intent) ||
                        							CategoryUtil.isCategoryIcon(((ShortcutInfo)folderItemInfo).intent)){
                        						folderIcon3d.removeView(view);
                        						folderIcon3d.mInfo.contents.remove((ShortcutInfo)folderItemInfo);
                        						if(removeList!=null)
                        							removeList.add(folderItemInfo);
                        					}
                            			}
                            		}                            		                            		
                            		// removeFolder unregisters the folder info from the launcher
                            		// before the folder view leaves its page.
                            		garteTraLauncher.getInstance().removeFolder((UserFolderInfo) itemInfo);
                            	}
                            	// A view that is also a drop target is unregistered from the drag
                            	// layer, so the drag layer keeps no target for a detached view.
                            	if(viewTmp2 instanceof DropTarget3D){
                            		garteTraLauncher.getInstance().getD3dListener().getDragLayer3D().removeDropTarget((DropTarget3D)viewTmp2);
                            	}
								layout.removeView(viewTmp2);                              
                            }
                            else if (widgetRemove)
                            {
                                layout.removeView(viewTmp2);
                            }
                        }
                        list.add(mIconBase3D);
                    }
                }
            }
        }
        // Hotseat groups are walked in the same order. With sideRemove false the icons stay in
        // place and are only listed.
        if (sideBar != null)
        {
            ViewGroup3D mainGroup = sideBar.getDockGroup();	
			int count = mainGroup.getChildCount();		
			for(int i = count - 1;i > -1;i--){
				ViewGroup3D layout = (ViewGroup3D)mainGroup.getChildAt(i);
				int childCount = layout.getChildCount();
				for(int j = childCount - 1;j > -1;j--){
					View3D viewtmp = layout.getChildAt(j);
					if(viewtmp instanceof IconBase3D){
						IconBase3D mIconBase3D = (IconBase3D)viewtmp;
						ItemInfo itemInfo = mIconBase3D.getItemInfo();
						if (sideRemove)
						{
							if (itemInfo instanceof UserFolderInfo)
                            {
                                FolderIcon3D folderIcon3d = (FolderIcon3D) mIconBase3D;
                                for(int k = folderIcon3d.getChildCount() - 1; k >= 0; k--){
                        			View3D view = folderIcon3d.getChildAt(k);
                        			if(view instanceof IconBase3D){
                        				IconBase3D child = (IconBase3D)view;
                        				ItemInfo folderItemInfo = child.getItemInfo();
                        				if(CategoryUtil.isCategoryMoreEntry(((ShortcutInfo)folderItemInfo).intent) ||
            									CategoryUtil.isCategoryIcon(((ShortcutInfo)folderItemInfo).intent)){
            							folderIcon3d.removeView(view);
            							folderIcon3d.mInfo.remove((ShortcutInfo)folderItemInfo);
            						}
                        		}                        		
                        	}
                                garteTraLauncher.getInstance().removeFolder((UserFolderInfo) itemInfo);
                            }
							
							// The hotseat view is detached before its drop target is unregistered.
							// When hotseat titles are hidden, its texture region is then rebuilt
							// for the workspace cell height.
							viewtmp.remove();							
							if (viewtmp instanceof DropTarget3D)
                            {
                                garteTraLauncher.getInstance().getD3dListener().getDragLayer3D()
                                        .removeDropTarget((DropTarget3D) viewtmp);
                            }
							if(DefaultLayout.hotseat_hide_title){
								Utils3D.changeTextureRegion(
										viewtmp, R3D.workspace_cell_height, true);
							}
						}
						list.add(mIconBase3D);
					}
				}
			}
        }else{
            return list;
        }
        return list;
    }

    /**
     * Resets a view taken out of a folder so it can stand on a page. The view is made visible,
     * unrotated and unscaled, re-textured for the workspace cell height and no longer flagged as
     * shown inside a folder. The child must be an Icon3D, or the final cast fails.
     */
    private void changeIconFromFolder(View3D child, FolderIcon3D mFolderIcon3D){
    	
        child.show();
        child.setRotation(0);
        child.setScale(1, 1);
        mFolderIcon3D.changeTextureRegion(child, R3D.workspace_cell_height);
        ((Icon3D)child).setInShowFolder(false);
    }
    
    /**
     * Scans the list from the end for a category entry shortcut, either at the top level or among
     * a folder's Icon3D children, and stops at the first one found.
     */
    private void checkCategoryEntry(ArrayList<IconBase3D> list){
    	boolean findFlag = false;
    	for(int i = list.size() - 1;i > -1;i--){
			IconBase3D base3D = list.get(i);
			ItemInfo info = base3D.getItemInfo();
			if(info instanceof UserFolderInfo){
				boolean find = false;
				FolderIcon3D folder3D = (FolderIcon3D)base3D;
				for(int j = folder3D.getChildCount() - 1;j > -1;j--){
					View3D child = folder3D.getChildAt(j);
					if(child instanceof Icon3D){
						ShortcutInfo sInfo = (ShortcutInfo) ((Icon3D) child).getItemInfo();
						if(CategoryUtil.isCategoryEntry(sInfo.intent)){
							find = true;
						}
					}
				}
				if(find){
					findFlag = true;
					break;
				}
			}else if(info instanceof ShortcutInfo){
				ShortcutInfo sInfo = (ShortcutInfo)info;
				if(CategoryUtil.isCategoryEntry(sInfo.intent)){
					findFlag = true;
					break;
				}
			}
		}
    	
    }


	/** 外层入口：分类所有图标 **/
	private boolean iconCategory() {
		// Performs the sort on the live views. It detaches every top-level workspace icon and
		// pours matching app shortcuts, from the top level and from inside folders, into the
		// category folders at the head of allIconList. It then lays every kept item out again from
		// the category screen, trims empty pages and saves. isAdd is true on a first sort
		// (category mode off), and then saveDB rebuilds the launcher table from scratch. Returns
		// false only when the workspace is missing.
		long t1 = System.currentTimeMillis();
		categorySuccess = 0;
		categoryFail = 0;
		boolean isAdd = false;
		Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener()
				.getWorkspace3D();
		if (mWorkspace3D == null)
			return false;
		Log.v("Category","Category---iconCategory0---:"+(System.currentTimeMillis()-t1));
		if (CategoryUtil.isCategoryMode() == false) {/** 情景一 **/
			isAdd = true;
		}
		/** 情景二 **/
		ArrayList<ItemInfo> toRemoveList = new ArrayList<ItemInfo>();
		// toRemoveList and toAddList collect infos for saveDB. getTopIconList already adds
		// stripped placeholders to toRemoveList before the loop starts.
		ArrayList<ItemInfo> toAddList = new ArrayList<ItemInfo>();

		String pkgName = null;
		String clsName = null;
		ShortcutInfo sInfo = null;
		CategoryWhiteList white = null;

		// 打开状态下，先同步；防止被分类功能更改
		FolderIcon3D temFolderIcon3D = DynamicEntrceUtils.getOpenFolderInDesktop();
		if (temFolderIcon3D != null)
			temFolderIcon3D.mFolder.close(1);

		// 分类前清理一次
		CsProxy.getInstance().delAllCsIcon(false);
		/** 首先取得工作区和人这栏中的原始图标 不管已经归类还是没归类但是只限于一个层级，即第一级 */
		ArrayList<IconBase3D> topIconList = getTopIconList(toRemoveList,
				mWorkspace3D, true, false,
				garteTraLauncher.getInstance().getD3dListener().getHotSeatBar(),
				false);
		// Number of category folders built by createCateFolder. Only entries below this index are
		// searched and cast to FolderIcon3D, because everything appended later may be any kind of
		// icon.
		int count = allIconList.size();
		/** 将未归类的总图标收集到总的分类里 **/
		for (int i = topIconList.size() - 1; i > -1; i--) {
			IconBase3D mIconBase3D = topIconList.get(i);
			ItemInfo itemInfo = mIconBase3D.getItemInfo();
			if (itemInfo.container == -101L) {
				// 如果图标位于侧边栏不处理
				allIconList.add(mIconBase3D);
				continue;
			}
			if (itemInfo instanceof ShortcutInfo) {
				sInfo = (ShortcutInfo) itemInfo;
				pkgName = null;
				clsName = null;
				// Only itemType 0 shortcuts with an explicit component of an installed package are
				// candidates. All other items are carried over unchanged as loose icons.
				if (sInfo.itemType == 0) {
					if (sInfo.intent.getComponent() != null) {
						pkgName = sInfo.intent.getComponent().getPackageName();
						if(!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), pkgName)){
							allIconList.add(mIconBase3D);
							continue;
						}
						clsName = sInfo.intent.getComponent().getClassName();
					} else {
						allIconList.add(mIconBase3D);
						continue;
					}
				}
				else {
					allIconList.add(mIconBase3D);
					continue;
				}
				
				if ((white = findWhiteList(0,
						pkgName, clsName, null)) != null) {
					Log.v("Category","iconCategory---分过拉出来的或白名单："+pkgName);
					allIconList.add(mIconBase3D);
				} else {
					// A shortcut that already carries a category id stays at the top level, so one
					// taken out of its folder is not pulled back in.
					if (isCategoried(sInfo) == true) {
						Log.v("Category","iconCategory---分过拉出来的或白名单："+pkgName);
						allIconList.add(mIconBase3D);
					} else {
						// 是否符合类别
						int id = getCategoryIDFromCategoryFolders(pkgName);
						boolean findFolder = false;
						if (id != -1000) {
							for (int j = 0; j < count; j++) {
								FolderIcon3D mFolder = (FolderIcon3D) allIconList
										.get(j);
								if (id == mFolder.mInfo.categoryID) {
									findFolder = true;
									markCategoried(sInfo, id);
									// The shortcut's own view is reused. addCategoryIcon appends
									// it to the folder's contents and inserts it among the
									// folder's child views.
									addCategoryIcon(mFolder, (Icon3D) mIconBase3D);
									break;
								}
							}
						}

						if (!findFolder)
							allIconList.add(mIconBase3D);
					}
				}
			} else if (itemInfo instanceof UserFolderInfo) {
				FolderIcon3D mFolderIcon3D = (FolderIcon3D) mIconBase3D;
				// k is advanced by hand because children removed in this loop shift the later ones
				// down into slot k.
				for (int k = 0; k < mFolderIcon3D.getChildCount();) {
					View3D child = mFolderIcon3D.getChildAt(k);
					if (child instanceof IconBase3D) {
						IconBase3D f = (IconBase3D) child;
						sInfo = ((ShortcutInfo) f.getItemInfo());
						// On a re-sort (isAdd false), old recommendation placeholders and more
						// entries are stripped and queued for deletion. On a first sort they go
						// through the normal checks instead, where any that are not itemType 0 are
						// simply stepped over.
						if (!isAdd
								&& (CategoryUtil.isCategoryMoreEntry(sInfo.intent) || CategoryUtil
										.isCategoryIcon(sInfo.intent)) == true) {
							mFolderIcon3D.removeView(child);
							mFolderIcon3D.mInfo.contents.remove(sInfo);
							toRemoveList.add(sInfo);
						} else {
							pkgName = null;
							clsName = null;
							if (sInfo.itemType == 0) {
								if (sInfo.intent.getComponent() != null) {
									pkgName = sInfo.intent.getComponent().getPackageName();
									if(!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), pkgName)){
										k++;
										continue;
									}
									clsName = sInfo.intent.getComponent().getClassName();
								} else {
									k++;
									continue;
								}
							}
							else {
								k++;
								continue;
							}
							// White-listed apps leave the folder for the top level. The index is
							// not advanced, because the next child has moved into slot k.
							if ((white = findWhiteList(
									0, pkgName, clsName,
									null)) != null) {
								Log.v("Category","iconCategory---白名单："+pkgName);
								changeIconFromFolder(child, mFolderIcon3D);
								allIconList.add((IconBase3D) child);
								mFolderIcon3D.removeView(child);
								mFolderIcon3D.mInfo.contents.remove(sInfo);
							} else {
								// 是否属于分类
								int id = getCategoryIDFromCategoryFolders(pkgName);
								boolean findFolder = false;
								if (id != -1000) {
									for (int j = 0; j < count; j++) {
										FolderIcon3D mFolder = (FolderIcon3D) allIconList
												.get(j);
										if (id == mFolder.mInfo.categoryID) {
											findFolder = true;
											markCategoried(sInfo, id);
											addCategoryIcon(mFolder, (Icon3D) child);
											mFolderIcon3D.mInfo.contents
													.remove(sInfo);
											break;
										}
									}
								}
								// 移入分类文件夹的图标已离开本文件夹，下标不前进
								if (findFolder == false)
									k++;
							}
						}
					} else
						k++;
				}
				
				
				/** 所有未归类图标删除并加入后续总分类里 **/
				if (mFolderIcon3D.mInfo.categoryID != -1000&&
						mFolderIcon3D.mInfo.contents.size()>0) {
					// Children still left in an old category folder after the pass above go back
					// to the top level as loose icons, and the old folder is emptied of both
					// contents and views.
					for (int k = 0; k < mFolderIcon3D.getChildCount(); k++) {
						View3D child = mFolderIcon3D.getChildAt(k);
						if (child instanceof IconBase3D) {
							changeIconFromFolder(child, mFolderIcon3D);
							allIconList.add((IconBase3D) child);
						}
					}
					mFolderIcon3D.mInfo.contents.clear();
					mFolderIcon3D.removeAllViews();
				}
				// A folder is kept when it still has contents or when
				// isPermitDeleteEmptyOperateFolder refuses its deletion. An empty, deletable
				// folder is dropped, and it is queued for database deletion only on a re-sort,
				// because on a first sort saveDB deletes every item anyway.
				if (mFolderIcon3D.mInfo.contents.size() > 0
						|| !DynamicEntrceUtils
								.isPermitDeleteEmptyOperateFolder(mFolderIcon3D.mInfo)) {
					processCategoryFolder(mFolderIcon3D);
					allIconList.add(mIconBase3D);
				} else {
					// 如果是情景一，不删除文件夹
					if (isAdd == false) {
						toRemoveList.add(mFolderIcon3D.mInfo);
					}
				}
			} else {
				allIconList.add(mIconBase3D);
				continue;
			}
		}
		checkCategoryEntry(allIconList);
		topIconList.clear();
		Log.v("Category","Category---iconCategory1---:"+(System.currentTimeMillis()-t1));
		// Second pass: every kept item except hotseat ones is placed again and collected for
		// saving. Each item asks getFirstEmptyCellInfo in turn, so items fill cells in allIconList
		// order and the category folders take the first cells. On a first sort each item's
		// container is reset to -1L first.
		for (IconBase3D mIconBase3D : allIconList) {
			ItemInfo itemInfo = mIconBase3D.getItemInfo();
			if(itemInfo.container == -101L)
				continue;
			if (isAdd == true)
				itemInfo.container = -1L;
			toAddList.add(itemInfo);
			/** 将图标分别放到放到指定位置，有些图标有白名单功能，所以不需每一页都归类整齐，有空闲位置空开一个 **/
			int[] mCellInfo = new int[] { -1, -1, -1 };
			if (itemInfo instanceof ShortcutInfo) {
				pkgName = null;
				clsName = null;
				ShortcutInfo mShortcutInfo = (ShortcutInfo) itemInfo;
				if (mShortcutInfo.intent.getComponent() != null) {
					pkgName = mShortcutInfo.intent.getComponent()
							.getPackageName();
					clsName = mShortcutInfo.intent.getComponent()
							.getClassName();
				} else {
					// Shortcuts without a component are matched against the white list by their
					// intent action instead of a package name.
					pkgName = mShortcutInfo.intent.getAction();
				}
				
				// With enable_category_systemapp_new_screen, loose shortcuts start one screen
				// after the category screen and leave it to the folders. Example: category screen
				// 1 makes shortcuts fill from screen 2 on.
				int temScreen = DefaultLayout.icon_category_screen;
				if (DefaultLayout.enable_category_systemapp_new_screen) {
					temScreen++;
				} 

				mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, temScreen);	/** 图标按序排列 **/
				white = findWhiteList(0,
						pkgName, clsName, null);
				// A white-list entry with a complete fixed position overrides the computed cell,
				// but only when that cell is still free; otherwise the first empty cell is kept.
				if (white != null
						&& white.getScreen() != -1
						&& white.getCellX() != -1
						&& white.getCellY() != -1) {
					if (mWorkspace3D.managePage.isCellAvailable(white.getScreen(),
							white.getCellX(), white.getCellY())) {
						mCellInfo[0] = white.getScreen();
						mCellInfo[1] = white.getCellX();
						mCellInfo[2] = white.getCellY();
					}
				}
				mShortcutInfo.screen = mCellInfo[0];
				mShortcutInfo.cellX = mCellInfo[1];
				mShortcutInfo.cellTempX =  mCellInfo[1];
				mShortcutInfo.cellY =  mCellInfo[2];
				mShortcutInfo.cellTempY =  mCellInfo[2];
				mWorkspace3D.managePage.addInScreen(
						(View3D) mIconBase3D, mCellInfo[0],
						mCellInfo[1], mCellInfo[2], false);
			} else if (itemInfo instanceof UserFolderInfo) {
				FolderIcon3D mFolderIcon3D = (FolderIcon3D) mIconBase3D;
				// Empty, deletable folders are taken out of toAddList again, so saveDB does not
				// write them.
				if (mFolderIcon3D.mInfo.contents.size() == 0
						&& DynamicEntrceUtils
								.isPermitDeleteEmptyOperateFolder(mFolderIcon3D.mInfo)) {
					toAddList.remove(itemInfo);
					continue;
				}
				if (isAdd == true)
					itemInfo.id = -1L;
				
				int temScreen = DefaultLayout.icon_category_screen;
				if (DefaultLayout.enable_category_systemapp_new_screen) {
					if (mFolderIcon3D.mInfo.categoryID == -1000)
						temScreen++;
				} 
				mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, temScreen);
				
				// 白名单
				white = findWhiteList(1,
						mFolderIcon3D.mInfo.title.toString(), null,
						mFolderIcon3D.mInfo.folderid);
				if (white != null
						&& white.getScreen() != -1
						&& white.getCellX() != -1
						&& white.getCellY() != -1) {
					if (mWorkspace3D.managePage.isCellAvailable(white.getScreen(),
							white.getCellX(), white.getCellY())) {
						mCellInfo[0] = white.getScreen();
						mCellInfo[1] = white.getCellX();
						mCellInfo[2] = white.getCellY();
					}
				}
				mFolderIcon3D.mInfo.screen = mCellInfo[0];
				mFolderIcon3D.mInfo.cellX = mCellInfo[1];
				mFolderIcon3D.mInfo.cellTempX =  mCellInfo[1];
				mFolderIcon3D.mInfo.cellY = mCellInfo[2];
				mFolderIcon3D.mInfo.cellTempY = mCellInfo[2];
				// Category folders get their title texture, recommendation placeholders and more
				// entry. Their sizes feed the result counters: folders with id above 0 and folder
				// 0 add to categorySuccess, while folder -1 assigns categoryFail.
				if (mFolderIcon3D.mInfo.categoryID != -1000) {
					ArrayList<ShortcutInfo> childList = new ArrayList<ShortcutInfo>();
					// 新建文件夹tex
					if (!mFolderIcon3D.mInfo.title.toString().equals(
							R3D.folder3D_name))
						TextureManager
								.getInstance()
								.pack(mFolderIcon3D.mInfo.title.toString(),
										FolderIcon3D.titleToTexture(
												mFolderIcon3D.mInfo.title
														.toString(), -1));
					
					if (mFolderIcon3D.mInfo.categoryID > 0) {
						// 虚拟图标需创建出来
						categorySuccess += mFolderIcon3D.mInfo.contents.size();
						if (categoryDataList.size() > 0)
							childList.addAll(CategoryUtil
									.createVirtualIconInfo(
											mFolderIcon3D.mInfo.categoryID, getCategoryItems(mFolderIcon3D.mInfo.categoryID)));
						ShortcutInfo csInfo = CategoryUtil
								.createMoreEntryInfo(mFolderIcon3D.mInfo.categoryID);
						if (csInfo != null)
							childList.add(csInfo);
					} else if (mFolderIcon3D.mInfo.categoryID == 0) {
						categorySuccess += mFolderIcon3D.mInfo.contents.size();
					} else if (mFolderIcon3D.mInfo.categoryID == -1) {
						categoryFail = mFolderIcon3D.mInfo.contents.size();
					}
					TextureManager.getInstance().update();
					addCategoryIcon(mFolderIcon3D, childList);
					DynamicEntrceUtils.resetShortcutInfoScreen(mFolderIcon3D.mInfo.contents);
					mFolderIcon3D.setTitle(mFolderIcon3D.mInfo.title.toString());
					processCategoryFolder(mFolderIcon3D);
				}
				mWorkspace3D.managePage.addInScreen(mFolderIcon3D,
						mCellInfo[0], mCellInfo[1], mCellInfo[2], false);
			}
		}
		MELOG.v("COOL","iconCategory  4444444   time(S):"+System.currentTimeMillis()/1000);

		/** 进行清理工作 调整屏幕数目 **/
		Log.v("Category","Category---iconCategory2---:"+(System.currentTimeMillis()-t1));
		// Removes empty normal pages after the category screen, offset by the leading special
		// pages, walking from the last page down. The reserved last page in edit mode is kept. For
		// each removed page, widgets on later screens have their screen index lowered by one.
		// cellCount counts the non-empty pages kept.
		int cellCount = 0;
		for (int i = mWorkspace3D.getChildCount() - 1; 
				i > DefaultLayout.icon_category_screen+mWorkspace3D.getSpecialPagesNumFirst(); --i) {
			View3D viewTmp1 = mWorkspace3D.getChildAt(i);
			if(mWorkspace3D.managePage.isNormalPage(i)) {
				CellLayout3D layout = (CellLayout3D) viewTmp1;
				// 如果编辑状态
				if (Workspace3D.isEditMode() == true
						&& layout == mWorkspace3D.managePage.getLastPageForEdit()) {
					continue;
				}
				int cCount = layout.getChildCount();
				if (cCount == 0) {
					SendMsgToAndroid.sendRemoveWorkspaceCellMsg(i);
					mWorkspace3D.removePage(layout);
					for (IconBase3D mIconBase3D : allIconList) {
						ItemInfo itemInfo = mIconBase3D.getItemInfo();
						if (itemInfo instanceof Widget2DInfo
								|| itemInfo instanceof Widget3DInfo) {
							if (itemInfo.screen > i)
								itemInfo.screen--;
						}
					}
				} else {
					cellCount++;
				}
			}
		}
		PageIndicator3D pageIndicator = Desktop3DListener.root
				.getPageIndicator();
		pageIndicator.setPageNum(mWorkspace3D.getPageNum());

		allIconList.clear();
		/** 保存分类结果并发出通知 **/
	
		MELOG.v("COOL","iconCategory  555555   time(S):"+System.currentTimeMillis()/1000);
		// Views are all placed before saveDB runs, so the stored cells match the final layout.
		mWorkspace3D.setCurrentPage(DefaultLayout.icon_category_screen);
		saveDB(isAdd, toRemoveList, toAddList);
		toRemoveList.clear();
		toAddList.clear();
		mWorkspace3D.managePage.clearBindFailedItems();
		// The saved screen count is the non-empty pages kept after the category screen, plus the
		// category screen, plus the pages before it. Example: category screen 1 with 3 non-empty
		// pages after it gives 3 + 1 + 1 = 5.
		ThemeManager.getInstance().getThemeDB().SaveScreenCount(cellCount + DefaultLayout.icon_category_screen + 1);
		mWorkspace3D.setHomePage(DefaultLayout.icon_category_screen);
		mWorkspace3D.saveHomePageToPreference();
		mWorkspace3D.setChildrenHomeRegion(DefaultLayout.icon_category_screen);
		mWorkspace3D.manageSeat.showRightSeat();
		
		if (mWorkspace3D.manageSearchBar != null) {
			mWorkspace3D.manageSearchBar.showRightSearchBar();
		}
		// 保存指定homepage
		PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).edit()
				.putInt("category_home_page",DefaultLayout.icon_category_screen).commit();

		Log.v("Category","Category---iconCategory3---:"+(System.currentTimeMillis()-t1));
		return true;
	}
	
	
	/**
	 * Returns the first saved icon whose intent description equals the shortcut's intent URI.
	 * Returns null for a null description or when nothing matches.
	 */
	private Bitmap getDBBitmap(ArrayList<CategoryDB.DBBitmap> mBitmaps, String intentDescription) {
		if (intentDescription == null)
			return null;
		for (CategoryDB.DBBitmap mDBBitmap : mBitmaps) {
			if (mDBBitmap.intentDescription.equals(intentDescription))
				return mDBBitmap.bitmap;
		}
		return null;
	}
	
	/**
	 * Drops the last matching entry in list order, but only once its bitmap has been recycled, so
	 * an entry whose bitmap is not recycled stays in the list.
	 */
	private void removeDBBitmap(ArrayList<CategoryDB.DBBitmap> mBitmaps, String intentDescription) {
		if (intentDescription == null)
			return;
		for (int i = mBitmaps.size() - 1; i > -1; i--) {
			if (mBitmaps.get(i).intentDescription.equals(intentDescription)
					&& mBitmaps.get(i).bitmap.isRecycled()) {
				mBitmaps.remove(i);
				return;
			}
		}
	}
	

	/**
	 * Writes the sort result in one database transaction. On a first sort it turns category mode
	 * on, loads the saved icons from CategoryDB, deletes all launcher items and re-inserts
	 * everything, reusing a saved bitmap when one matches the intent URI. On a re-sort it only
	 * deletes removeList entries and writes addList entries. Hotseat items are also re-saved, with
	 * container -101L, on a first sort. The mode flag is persisted only after the transaction
	 * ends.
	 */
	private void saveDB(boolean isAdd, ArrayList<ItemInfo> removeList, ArrayList<ItemInfo> addList) {
		ArrayList<CategoryDB.DBBitmap> mBitmaps = null;
		if (isAdd) {
			CategoryUtil.setCategoryMode(true);
			mBitmaps = CategoryDB.getInstance().queryDBBitmap(true);
		}
		garteTraApplication app = (garteTraApplication) garteTraLauncher.getInstance().getApplication();
		SQLiteDatabase db = app.getLauncherProvider().getProviderDB();
		Log.v("Category", "Category---db---" + System.currentTimeMillis());
		// If any step throws, endTransaction runs without setTransactionSuccessful, and SQLite
		// rolls every change in the block back.
		db.beginTransaction();
		try {
			// A re-sort deletes only the stripped placeholders and dropped folders. A first sort
			// clears the whole table through LauncherModel.deleteAll.
			if (!isAdd) {
				// remove items
				for (ItemInfo itemInfo : removeList) {
					Root3D.deleteFromDB(itemInfo);
				}
			} else {
				LauncherModel.deleteAll(garteTraLauncher.getInstance());
			}
			// add icons and folders
			for (ItemInfo itemInfo : addList) {
				if (itemInfo instanceof ShortcutInfo) {
					ShortcutInfo sInfo = (ShortcutInfo) itemInfo;
					if (isAdd) {
						// The lookup key is the intent's URI with flags 0, so a saved bitmap
						// matches only an identical intent, extras included.
						String intentUri = sInfo.intent != null ? sInfo.intent.toUri(0) : null;
						Bitmap mIcon = getDBBitmap(mBitmaps, intentUri);
						if (mIcon != null) {
							sInfo.setIcon(mIcon);
							Root3D.addOrMoveDB(sInfo);
							sInfo.mIcon.recycle();
							removeDBBitmap(mBitmaps, intentUri);
							continue;
						}
					}
					// Without a saved bitmap, any live icon bitmap is recycled before the item is
					// stored.
					if (sInfo.mIcon != null && !sInfo.mIcon.isRecycled()) {
						sInfo.mIcon.recycle();
					}
					Root3D.addOrMoveDB(itemInfo);
				} else if (itemInfo instanceof UserFolderInfo) {
					UserFolderInfo folderInfo = (UserFolderInfo) itemInfo;
					// Empty folders that may be deleted are not stored at all; empty folders that
					// must stay are stored like any other.
					if (folderInfo.contents.size() == 0) {
						if (DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(folderInfo)) {
							continue;
						}
					}
					Root3D.addOrMoveDB(folderInfo);
					garteTraLauncher.getInstance().addFolderInfoToSFolders(folderInfo);
					for (ShortcutInfo sInfo : folderInfo.contents) {
						if (isAdd) {
							// On a first sort, folder children also get container -1L before they
							// are stored under the folder's id.
							sInfo.container = -1L;
							String intentUri = sInfo.intent != null ? sInfo.intent.toUri(0) : null;
							Bitmap mIcon = getDBBitmap(mBitmaps, intentUri);
							if (mIcon != null) {
								sInfo.setIcon(mIcon);
								Root3D.addOrMoveDB(sInfo, folderInfo.id);
								sInfo.mIcon.recycle();
								removeDBBitmap(mBitmaps, intentUri);
								continue;
							}
						}
						if (sInfo.mIcon != null && !sInfo.mIcon.isRecycled()) {
							sInfo.mIcon.recycle();
						}
						Root3D.addOrMoveDB(sInfo, folderInfo.id);
					}
				} else {
					// Items that are neither shortcuts nor folders, such as widgets, are stored
					// with container -100L.
					Root3D.addOrMoveDB(itemInfo, -100L);
				}
			}
			// re-save the hotseat items
			if (isAdd) {
				HotSeat3D sideBar = garteTraLauncher.getInstance().getD3dListener().getHotSeatBar();
				if (sideBar != null) {
					// With a null workspace, getTopIconList gathers only hotseat icons and
					// detaches nothing.
					ArrayList<IconBase3D> sideList = getTopIconList(null, null, false, false, sideBar, false);
					for (IconBase3D base3D : sideList) {
						ItemInfo itemInfo = base3D.getItemInfo();
						itemInfo.container = -1L;
						if (itemInfo instanceof ShortcutInfo) {
							ShortcutInfo sInfo = (ShortcutInfo) itemInfo;
							String intentUri = sInfo.intent != null ? sInfo.intent.toUri(0) : null;
							Bitmap mIcon = getDBBitmap(mBitmaps, intentUri);
							if (mIcon != null) {
								sInfo.setIcon(mIcon);
								Root3D.addOrMoveDB(itemInfo, -101L);
								sInfo.mIcon.recycle();
								removeDBBitmap(mBitmaps, intentUri);
								continue;
							}
							if (sInfo.mIcon != null && !sInfo.mIcon.isRecycled()) {
								sInfo.mIcon.recycle();
							}
							Root3D.addOrMoveDB(itemInfo, -101L);
						} else if (itemInfo instanceof UserFolderInfo) {
							UserFolderInfo folderInfo = (UserFolderInfo) itemInfo;
							folderInfo.intent = new Intent();
							// Dynamic folders carry their folder id and icon path in the intent
							// extras "dynamicID" and "BitmapPath" before they are stored.
							if (folderInfo.folderid != null) {
								folderInfo.intent.putExtra("dynamicID", folderInfo.folderid);
								folderInfo.intent.putExtra("BitmapPath", folderInfo.iconPath);
								Root3D.addOrMoveDB(folderInfo, -101L);
							} else {
								Root3D.addOrMoveDB(folderInfo, -101L);
							}
							for (ShortcutInfo mShortcutInfo : folderInfo.contents) {
								mShortcutInfo.container = -1L;
								String intentUri = mShortcutInfo.intent != null ? mShortcutInfo.intent.toUri(0) : null;
								Bitmap mIcon = getDBBitmap(mBitmaps, intentUri);
								if (mIcon != null) {
									mShortcutInfo.setIcon(mIcon);
									Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
									mShortcutInfo.mIcon.recycle();
									removeDBBitmap(mBitmaps, intentUri);
									continue;
								}
								if (mShortcutInfo.mIcon != null && !mShortcutInfo.mIcon.isRecycled()) {
									mShortcutInfo.mIcon.recycle();
								}
								Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
							}
						} else {
							Root3D.addOrMoveDB(itemInfo, -101L);
						}
					}
				}
			}
			// Marks the transaction successful only after every delete and insert above has
			// returned without throwing.
			db.setTransactionSuccessful();

			Log.v("Category", "Category---db2---" + System.currentTimeMillis());
		} finally {
			db.endTransaction();
		}
		if (isAdd) {
			CategoryUtil.saveCategoryMode();
		}
	}

	
	/**
	 * Builds a one-entry JSON app list for the package on a new thread and sends it with
	 * doCategoryQuery without a callback. Any failure, such as an unknown package, is swallowed.
	 * pn is the package, sy is "1" for a user app and "0" for a system or updated system app, cn
	 * and en both get the app label, vr the version name and vn the version code.
	 */
	private void categoryRequestByName(final String pkgName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray appList = new JSONArray();
					PackageManager Pkgmanger = garteTraLauncher.getInstance().getPackageManager();
					PackageInfo pkgInfo = Pkgmanger.getPackageInfo(pkgName, 0);
					JSONObject curPkgJson = new JSONObject();
					curPkgJson.put("pn", pkgInfo.packageName);
					if ((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0 && (pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
						curPkgJson.put("sy", "1");
					} else {
						curPkgJson.put("sy", "0");
					}
					curPkgJson.put("cn", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
					curPkgJson.put("en", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
					curPkgJson.put("vr", pkgInfo.versionName);
					curPkgJson.put("vn", pkgInfo.versionCode);
					appList.put(curPkgJson);
					curPkgJson = null;
					CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryQuery(appList, null);
				} catch (Exception ex) {
				}
			}
		}).start();
	}
	
	/**
	 * Runs the full-sort server request on a new thread: it lists all installed apps and calls
	 * doCategoryRequestForeground. On success, and on failure while category mode is off, it posts
	 * createCateFolder followed by categoryOnly. That posted work runs only while the wait dialog
	 * is still showing.
	 */
	private void categoryRequest(final long time1) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.v("Category", "Category开始GetAllInstallAppList：" + System.currentTimeMillis());
					JSONArray appList = CategoryHelper.getInstance(garteTraLauncher.getInstance()).GetAllInstallAppList();
					Log.v("Category", "Category结束GetAllInstallAppList：" + System.currentTimeMillis());
					CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryRequestForeground(appList, new CaregoryReqCallBack() {
						@Override
						public void ReqSucess(CaregoyReqType type, List<String> plist) {
							Log.v("Category", "Category开始ReqSucess：" + System.currentTimeMillis());
							garteTraLauncher.getInstance().postRunnable(new Runnable() {
								
								@Override
								public void run() {
									// A null wait dialog stops the posted work, so no folders are
									// rebuilt once the dialog is gone.
									if(garteTraLauncher.getInstance().getCategoryWaiteDialog()!=null){
										if (createCateFolder()) {
											categoryOnly(time1, false);
										} else {
											Log.v("Category", "Category:ReqSucess fail");
											SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.classified_fail));
											garteTraLauncher.getInstance().canelCategoryWaitDialog();
										}
									}
								}
							});
						}

						@Override
						public void ReqFailed(CaregoyReqType type, String msg) {
							// In category mode a failed request only reports the failure. With the
							// mode off, the sort still goes ahead on whatever category data is
							// already held.
							if (CategoryUtil.isCategoryMode()) {
								Log.v("Category", "Category---"+ type +"Failed");
								SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.classified_fail));
								garteTraLauncher.getInstance().canelCategoryWaitDialog();
							}else{
								 garteTraLauncher.getInstance().postRunnable(new Runnable() {
									 @Override
									 public void run() {
										 if(garteTraLauncher.getInstance().getCategoryWaiteDialog()!=null){
											 if (createCateFolder()) {
												 categoryOnly(time1, false);
											 } else {
												 Log.v("Category", "Category:ReqSucess fail");
												 SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.classified_fail));
												 garteTraLauncher.getInstance().canelCategoryWaitDialog();
											 }
										 }
									 }
								 });
							}
						}
					});
				}finally{
					// Runs as soon as doCategoryRequestForeground returns, whether or not a
					// callback has fired by then, and also when listing the apps throws.
					setCategoryRunning(false);
				}
			}
		}).start();
	}
	
	/**
	 * Finishes a sort on the posting thread. It cancels the scattered-icon notice, rebuilds the
	 * recommendation lists and runs iconCategory. On success it stamps ScatteredTime, clears
	 * addedPkgs, opens CategorySuccessActivity with the elapsed time and counts, resets the prompt
	 * counters and hides the hot badge. The wait dialog is closed in every case.
	 */
	private void categoryOnly(final Long time1, boolean doRequest) {
		MELOG.v("COOL", "categoryOnly  SSSSSSSSSSSS");
		cancelNotify();
		MELOG.v("COOL", "categoryOnly  111111111111");
		copyRecommendInfoMap();
		MELOG.v("COOL", "categoryOnly  222222222222");
		MELOG.v("COOL", "categoryOnly  run");
		MELOG.e("COOL","entry CategoryParse   categoryRequest needQuery true categoryOnly");
		if (iconCategory()) {
			MELOG.v("COOL", "iconCategory  TRUE   time(s)" + System.currentTimeMillis() / 1000);
			Long time2 = System.currentTimeMillis();
			notifyTime = time2;
			CategoryUtil.mPreferences.edit().putLong("ScatteredTime", notifyTime).commit();
			addedPkgs.clear();
			saveAddedPkgs();
			Intent intent = new Intent();
			intent.setClassName(garteTraLauncher.getInstance(), "com.garteTra.launcher.Functions.Category.CategorySuccessActivity");
			Bundle bundle = new Bundle();
			// time1 is the start time from menuIconCategory, so the reported duration includes the
			// server round trip. Example: start 10000 and end 14500 report 4500 ms.
			bundle.putLong("category_time", time2 - time1);
			bundle.putInt("category_num", categorySuccess);
			bundle.putInt("category_fail", categoryFail);
			intent.putExtras(bundle);
			garteTraLauncher.getInstance().startActivity(intent);
			// Reset the prompt time and count after category.
			CategoryUtil.mPreferences.edit().putLong("category_prompt_time", 0).commit();
			CategoryUtil.mPreferences.edit().putInt("category_prompt_count", 0).commit();
			// cancel hot tips
			showHotIcon(false);
		} else {
			MELOG.v("COOL", "iconCategory  FALSE   time(s)" + System.currentTimeMillis() / 1000);
			Log.v("Category", "Category:categoryOnly fail");
			SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.classified_fail));
		}
		garteTraLauncher.getInstance().canelCategoryWaitDialog();
		Log.v("Category", "Category结束categoryOnly：" + System.currentTimeMillis());
		// With doRequest and a network connection, the full app list is sent again in the
		// background with no callback.
		if (doRequest && CategoryUtil.isNetworkAvailable(garteTraLauncher.getInstance())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.v("Category", "Category开始EmptyAllInstallAppList：" + System.currentTimeMillis());
						JSONArray appList = CategoryHelper.getInstance(garteTraLauncher.getInstance()).GetAllInstallAppList();
						Log.v("Category", "Category结束EmptyAllInstallAppList：" + System.currentTimeMillis());
						CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryRequestForeground(appList, null);
					} catch (Exception ex) {
					}
				}
			}).start();
		}
		Utils3D.forceRender();
		MELOG.v("COOL", "categoryOnly  EEEEEEEEEEEEEEE");
	}
	
	/**
	 * Entry point of a user-started sort, posted to the launcher. A query is needed on a first
	 * sort. In category mode while online, it is needed when more than 3 hours passed since
	 * notifyTime, when IsInsideCategoryData is true, when an added app is installed, or when an
	 * unmarked, non-white-listed desktop app has no known category. Offline in category mode, no
	 * query is made. Without a query, it only counts the apps already in folders.
	 */
	public void menuIconCategory(final Long time1) {
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				MELOG.v("COOL", "CategoryParse   menuIconCategory");
				Log.v("Category", "Category开始：" + time1);
				Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
				categorySuccess = 0;
				categoryFail = 0;
				boolean needQuery = false;
				ArrayList<IconBase3D> topIconList = null;
				// All five conditions must hold. Otherwise the wait dialog is closed at once and
				// nothing runs.
				if (mWorkspace3D != null && Desktop3DListener.bCreatDone && Desktop3DListener.initDesktopDone() && !isRunning && !isLauncherLoad) {
					setCategoryRunning(true);
					if (!CategoryUtil.isCategoryMode()) {
						needQuery = true;
					} else if (CategoryUtil.isNetworkAvailable(garteTraLauncher.getInstance())) {
						// within 3 hours of the last category: query only if some app is still uncategorised
						if(Math.abs(notifyTime-System.currentTimeMillis()) <=3*60*60*1000  && !CategoryHelper.getInstance(garteTraLauncher.getInstance()).IsInsideCategoryData() && !hasAddedPkg()){
							// Only workspace icons are scanned here; hotseat icons are not checked
							// for an unknown category.
							topIconList = getTopIconList(null, mWorkspace3D, false, false, null, false);
							for (IconBase3D base3D : topIconList) {
								ItemInfo itemInfo = base3D.getItemInfo();
								if (!needQuery && itemInfo instanceof ShortcutInfo) {
									ShortcutInfo info = (ShortcutInfo) itemInfo;
									if (info.itemType == 0) {
										ComponentName mComponentName = info.intent.getComponent();
										if (mComponentName != null) {
											String pkgName = mComponentName.getPackageName();
											String clsName = mComponentName.getClassName();
											CategoryWhiteList whiteList = findWhiteList(0, pkgName, clsName, null);
											if (whiteList == null) {
												if (!isCategoried(info)) {
													int id = getCategoryIDFromCategoryFolders(pkgName);
													if (id == -1000) {
														needQuery = true;
														break;
													}
												}
											}
										}
									}
								}
							}
						}else{
							needQuery = true;
						}
					}
					// Any open desktop folder is closed before the work starts, whichever branch
					// follows.
					FolderIcon3D temFolderIcon3D = DynamicEntrceUtils.getOpenFolderInDesktop();
					if (temFolderIcon3D != null) {
						temFolderIcon3D.mFolder.close(1);
					}
					if (!needQuery) {
						Log.v("Category", "Category开始空转");
						if (topIconList == null) {
							topIconList = getTopIconList(null, mWorkspace3D, false, false, null, false);
						}
						for (IconBase3D base3D : topIconList) {
							ItemInfo itemInfo = base3D.getItemInfo();
							if (itemInfo instanceof UserFolderInfo) {
								UserFolderInfo uInfo = (UserFolderInfo) itemInfo;
								if (uInfo.categoryID == -1000) {
									continue;
								}
								for (ShortcutInfo sInfo : uInfo.contents) {
									if (sInfo.intent.getComponent() != null) {
										if (!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), sInfo.intent.getComponent().getPackageName())) {
											continue;
										}
										// Apps in folders with id 0 or above count as sorted and
										// apps in negative-id folders as failed. Uninstalled
										// packages and shortcuts without a component are skipped.
										if (uInfo.categoryID >= 0) {
											categorySuccess++;
										} else {
											categoryFail++;
										}
									}
								}
							}
						}
						// MathUtils.random(1000, 3000) picks a delay between 1000 and 3000 ms, so
						// the success screen appears 1 to 3 seconds later.
						garteTraLauncher.getInstance().mMainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								final Long time2 = System.currentTimeMillis();
								Intent intent = new Intent();
								intent.setClassName(garteTraLauncher.getInstance(), "com.garteTra.launcher.Functions.Category.CategorySuccessActivity");
								Bundle bundle = new Bundle();
								bundle.putLong("category_time", time2 - time1);
								bundle.putInt("category_num", categorySuccess);
								bundle.putInt("category_fail", categoryFail);
								intent.putExtras(bundle);
								MELOG.v("COOL","entry CategoryParse   categoryRequest needQuery aaa false");
								garteTraLauncher.getInstance().startActivity(intent);
								garteTraLauncher.getInstance().canelCategoryWaitDialog();
							}
						}, MathUtils.random(1000, 3000));

					} else {
						MELOG.v("COOL","entry CategoryParse   categoryRequest needQuery true");
						categoryRequest(time1);
					}
				} else {
					garteTraLauncher.getInstance().canelCategoryWaitDialog();
				}
			}});
		
	}

	/**
	 * Shortcuts of apps installed while a page editor or drag-move mode was active. They wait here
	 * until pageEditCategory files them, and are only queued in category mode.
	 */
	private ArrayList<ShortcutInfo> pageEditApps = new ArrayList<ShortcutInfo>();

	public void addPageEditApp(ShortcutInfo info) {
		if (CategoryUtil.isCategoryMode()) {
			Log.v("Category", "Category---addPageEditApp---");
			pageEditApps.add(info);
		}

	}

	/**
	 * Files the apps queued during page editing. Each installed, non-white-listed app with a known
	 * category is taken off the desktop if a shortcut is there, marked, and put into its category
	 * folder, which is created when needed. CategoryInstallActivity is shown, and the app leaves
	 * addedPkgs and the queue. Apps that are left are sent in one query when online; a successful
	 * reply files their desktop shortcuts the same way.
	 */
	public void pageEditCategory() {
		if (CategoryUtil.isCategoryMode() && pageEditApps.size() > 0) {
			Workspace3D mWorkspace3D = garteTraLauncher.getInstance()
					.getD3dListener().getWorkspace3D();
			ArrayList<IconBase3D> allIcons = getTopIconList(null, mWorkspace3D,
					false, false, garteTraLauncher.getInstance()
							.getD3dListener().getHotSeatBar(), false);

			Iterator<ShortcutInfo> ite = pageEditApps.iterator();
			while (ite.hasNext()) {
				ShortcutInfo info = ite.next();
				String pkgName = info.intent.getComponent().getPackageName();
				String clsName = info.intent.getComponent().getClassName();
				if (!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(),
						pkgName)) {
					continue;
				}
				CategoryWhiteList tmpWhite = findWhiteList(0, pkgName, clsName,
						null);
				if (tmpWhite != null) {
					continue;
				}
				int categoryID = getCategoryIDFromCategoryFolders(pkgName);
				Log.v("Category", "Category---categoryID---" + categoryID
						+ "---allIcons.size---" + allIcons.size());
				if(categoryID == -1000)
					continue;
				boolean find = false;
				FolderIcon3D folderIcon3D = null;
				boolean findItem = false;
				// One pass finds both the category's folder and the app's desktop shortcut, and
				// stops once both are known.
				for(IconBase3D mIconBase3D:allIcons) {
					if (find && findItem) {
						break;
					}
					ItemInfo itemInfo = mIconBase3D.getItemInfo();
					if (itemInfo instanceof UserFolderInfo) {
						if (!find
								&& ((UserFolderInfo) itemInfo).categoryID == categoryID) {
							find = true;
							folderIcon3D = (FolderIcon3D) mIconBase3D;
						}
					} else if (itemInfo instanceof ShortcutInfo) {
						ShortcutInfo sInfo = ((ShortcutInfo) itemInfo);
						if (!findItem && sInfo.intent.getComponent() != null
								&& sInfo.intent.getComponent().getPackageName()
								.equals(pkgName)) {
							findItem = true;
							// The queued info is replaced by the desktop shortcut's own info, so
							// the mark and the folder get the item the user sees.
							info = sInfo;
							((View3D) mIconBase3D).remove();
						}
					}
				}

				markCategoried(info, categoryID);
				if (!find) {
					UserFolderInfo folderInfo = new UserFolderInfo();
					folderInfo.title = getCategoryFolderTitle(categoryID);

					folderInfo.categoryID = categoryID;
					folderInfo.contents.add(info);
					if (categoryID > 0) {
						if (categoryDataList.size() > 0) {
							folderInfo.contents.addAll(CategoryUtil
									.createVirtualIconInfo(
											folderInfo.categoryID,
											getCategoryItems(folderInfo.categoryID)));
						}
						ShortcutInfo csInfo = CategoryUtil
								.createMoreEntryInfo(folderInfo.categoryID);
						if (csInfo != null) {
							folderInfo.contents.add(csInfo);
						}
					}
					DynamicEntrceUtils
							.resetShortcutInfoScreen(folderInfo.contents);

					int[] mCellInfo = { -1, -1, -1 };
					mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,
							DefaultLayout.icon_category_screen);
					folderInfo.screen = mCellInfo[0];
					folderInfo.cellTempX = folderInfo.cellX = mCellInfo[1];
					folderInfo.cellTempY = folderInfo.cellY = mCellInfo[2];

					if (!folderInfo.title.toString().equals(
							R3D.folder3D_name)) {
						TextureManager.getInstance().pack(
								folderInfo.title.toString(),
								FolderIcon3D.titleToTexture(
										folderInfo.title.toString(),
										-1));
						TextureManager.getInstance().update();
					}
					
					folderInfo.intent = new Intent();
					folderInfo.intent.putExtra("folder_categoryid",folderInfo.categoryID);

					Root3D.addOrMoveDB(folderInfo);
					for (ShortcutInfo mShortcutInfo : folderInfo.contents) {
						Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
					}

					folderIcon3D = new FolderIcon3D(folderInfo);
					folderIcon3D.createAndAddShortcut(null, folderInfo);
					mWorkspace3D.managePage.addInScreen(folderIcon3D,
							mCellInfo[0], mCellInfo[1], mCellInfo[2], false);

				} else {
					folderIcon3D.onAddCategoryIcon(info);
					// A folder whose only content is the newly added app also gets a more entry.
					if (folderIcon3D.mInfo.contents.size() == 1) {
						ShortcutInfo csInfo = CategoryUtil
								.createMoreEntryInfo(categoryID);
						if (csInfo != null) {
							folderIcon3D.onAddCategoryIcon(csInfo);
						}
					}
				}

				// The install notice is skipped for the package "com.android.stk"; the app is
				// still filed.
				if (!pkgName.equals("com.android.stk")) {
					Intent intent1 = new Intent();
					intent1.setClassName(garteTraLauncher.getInstance(),
							"com.garteTra.launcher.Functions.Category.CategoryInstallActivity");
					Bundle bundle = new Bundle();
					bundle.putString("packageName", pkgName);
					String title = folderIcon3D.mInfo.title.toString();
					bundle.putString("folderName", title);
					intent1.putExtras(bundle);
					garteTraLauncher.getInstance().startActivity(intent1);
					cancelNotify();
				}
				removeOneAddedPkg(pkgName);
				// Removing through the iterator keeps the queue loop valid while the queue
				// shrinks.
				ite.remove();
			}
			
			// The queue now holds only apps skipped above: uninstalled, white-listed or without a
			// known category.
			if (pageEditApps.size() > 0
					&& CategoryUtil.isNetworkAvailable(garteTraLauncher
							.getInstance())) {
				// Ask the category service for the apps that could not be placed locally
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							// Every entry here gets sy "1", unlike the other request builders,
							// which test the system flags.
							JSONArray appList = new JSONArray();
							PackageManager Pkgmanger = garteTraLauncher
									.getInstance().getPackageManager();
							Iterator iterator = pageEditApps.iterator();

							while (iterator.hasNext()) {
								ShortcutInfo info = (ShortcutInfo) iterator
										.next();
								String pkgName = info.intent.getComponent()
										.getPackageName();
								PackageInfo pkgInfo = Pkgmanger
										.getPackageInfo(pkgName, 0);

								JSONObject curPkgJson = new JSONObject();
								curPkgJson.put("pn", pkgName);
								curPkgJson.put("sy", "1");
								curPkgJson
										.put("cn", Pkgmanger
												.getApplicationLabel(pkgInfo.applicationInfo));
								curPkgJson
										.put("en", Pkgmanger
												.getApplicationLabel(pkgInfo.applicationInfo));
								curPkgJson.put("vr", pkgInfo.versionName);
								curPkgJson.put("vn", pkgInfo.versionCode);
								appList.put(curPkgJson);
								curPkgJson = null;
							}
							CategoryHelper.getInstance(
									garteTraLauncher.getInstance())
									.doCategoryQuery(appList,
											new CaregoryReqCallBack() {

												@Override
												public void ReqFailed(
														CaregoyReqType type,
														String Msg) {
													Log.v("Category",
															"Category---pageEditCategory---"
																	+ type
																	+ "Failed");

												}

												@Override
												public void ReqSucess(
														CaregoyReqType type,
														List<String> appList) {
													Log.v("Category",
															"Category---pageEditCategory---"
																	+ type
																	+ "SUCESS");
													if (appList.size() > 0) {
														final List<String> temAppList = appList;
														garteTraLauncher
																.getInstance()
																.postRunnable(
																		new Runnable() {

																			@Override
																			public void run() {
																				// If category mode was turned off while the request
																				// ran, nothing is filed and the added-package list
																				// is cleared.
																				if(!CategoryUtil.isCategoryMode())
																				{
																					clearAddedPkgs();
																					return;
																				}
																				// Only reply packages found in cateinfoMap gain a
																				// folder definition; the others are skipped.
																				for(String pkgName:temAppList)
																				{
																					Integer id = CategoryUpdate.cateinfoMap.get(pkgName);
																					if(id==null)
																						continue;
																					insertToCategoryFolders(id,pkgName);
																				}
																				cancelNotify();

																				ArrayList<FolderIcon3D> categoryFolders = new ArrayList<FolderIcon3D>();
																				ArrayList<ShortcutInfo> iconInfos = new ArrayList<ShortcutInfo>(); // hold icons that
																				// need to be moved
																				// out

																				int wCount = mWorkspace3D.getChildCount();
																				// get all category
																				// folder and shortcut

																				for (int i = wCount - 1; i >= 0; i--) {
																					View3D viewTmp1 = mWorkspace3D.getChildAt(i);
																					if(viewTmp1 instanceof CellLayout3D) {
																						CellLayout3D layout = (CellLayout3D) viewTmp1;
																						int cCount = layout.getChildCount();
																						for(int j = cCount - 1;j >= 0; j--) {
																							View3D viewTmp2 = layout.getChildAt(j);
																							if(viewTmp2 instanceof IconBase3D) {
																								IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
																								ItemInfo tag = mIconBase3D.getItemInfo();
																								if (tag instanceof ShortcutInfo) {
																									ShortcutInfo info = (ShortcutInfo) tag;
																									if (info.intent.getComponent() != null) {
																										String pkg = info.intent.getComponent().getPackageName();
																										// Every desktop shortcut of a reply package is
																										// detached and filed, not only the queued app's
																										// shortcut.
																										if (temAppList.contains(pkg)) {
																											iconInfos.add(info);
																											viewTmp2.remove();
																										}
																									}

																								} else if (tag instanceof UserFolderInfo) {
																									UserFolderInfo userFolderInfo = (UserFolderInfo) tag;

																									if (userFolderInfo.categoryID != -1000) {
																										categoryFolders
																										.add((FolderIcon3D) mIconBase3D);
																									}
																								} 
																							}
																						}
																					}
																				}

																				HotSeat3D sideBar = garteTraLauncher
																						.getInstance().getD3dListener()
																						.getHotSeatBar();
																				if (sideBar != null) { // process
																				// sideBar
																				// icons
																				ViewGroup3D mainGroup = sideBar.getDockGroup();
																				int count = mainGroup.getChildCount();
																				for (int i = 0; i < count; i++) {
																					ViewGroup3D layout = (ViewGroup3D) mainGroup
																							.getChildAt(i);
																					int childCount = layout.getChildCount();
																					for (int j = 0; j < childCount; j++) {
																						View3D viewtmp = layout.getChildAt(j);

																						if (viewtmp instanceof IconBase3D) {
																							IconBase3D view = (IconBase3D) viewtmp;
																							ItemInfo itemInfo = view.getItemInfo();
																							if (itemInfo instanceof UserFolderInfo) {
																								UserFolderInfo uInfo = (UserFolderInfo) itemInfo;
																								if (uInfo.categoryID != -1000) {
																									categoryFolders
																											.add((FolderIcon3D) view); 
																								}
																							}
																						}
																					}
																				}
																				}

																				String folderTitle = null;
																				for (ShortcutInfo info : iconInfos) {
																					String mPkgName = info.intent.getComponent().getPackageName();

																					int categoryID = getCategoryIDFromCategoryFolders(mPkgName); // getCategoryID

																					markCategoried(info, categoryID);// markCategory
																					// true
																					boolean find = false;
																					// find out if there is already a folder for this
																					// category
																					for (FolderIcon3D folderIcon3D : categoryFolders) {
																						// Folder views without an info object are skipped.
																						if (folderIcon3D.mInfo == null)
																							continue;
																						if (categoryID == folderIcon3D.mInfo.categoryID) {
																							find = true;
																							folderIcon3D
																									.onAddCategoryIcon(info);
																							folderTitle = folderIcon3D.mInfo.title.toString();
																							// The first app filed into an empty folder brings
																							// the more entry with it.
																							if (folderIcon3D.mInfo.contents.size() == 1) {
																								ShortcutInfo csInfo = CategoryUtil
																										.createMoreEntryInfo(categoryID);
																								if (csInfo != null) {
																									folderIcon3D
																											.onAddCategoryIcon(csInfo);
																								}
																							}
																							break;
																						}
																					}

																					// create a folder for this category and insert
																					// to workspace
																					if (!find) {
																						UserFolderInfo folderInfo = new UserFolderInfo();
																						folderTitle = getCategoryFolderTitle(categoryID); // title
																						folderInfo.title = folderTitle;

																						folderInfo.categoryID = categoryID;
																						folderInfo.contents.add(info);
																						if (categoryID > 0) {
																							if (categoryDataList.size() > 0) {
																								folderInfo.contents
																										.addAll(
																												CategoryUtil
																														.createVirtualIconInfo(
																																folderInfo.categoryID,
																																getCategoryItems(folderInfo.categoryID)));
																							}
																							ShortcutInfo csInfo = CategoryUtil
																									.createMoreEntryInfo(folderInfo.categoryID);
																							if (csInfo != null) {
																								folderInfo.contents.add(csInfo);
																							}
																						}
																						
																						DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);

																						int[] mCellInfo = { -1, -1, -1 };
																						mWorkspace3D
																								.getFirstEmptyCellInfo(
																										mCellInfo,DefaultLayout.icon_category_screen);
																						folderInfo.screen = mCellInfo[0];

																						folderInfo.cellTempX = folderInfo.cellX = mCellInfo[1];
																						folderInfo.cellTempY = folderInfo.cellY = mCellInfo[2];
																						if (!folderInfo.title.toString().equals(R3D.folder3D_name)) {
																							TextureManager.getInstance().pack(folderInfo.title.toString(),
																									FolderIcon3D.titleToTexture(
																											folderInfo.title.toString(),
																											-1));
																							TextureManager.getInstance().update();
																						}
																						
																						folderInfo.intent = new Intent();
																						folderInfo.intent.putExtra("folder_categoryid",folderInfo.categoryID);

																						Root3D.addOrMoveDB(folderInfo);
																						for (ShortcutInfo mShortcutInfo : folderInfo.contents) {
																							Root3D.addOrMoveDB(mShortcutInfo,
																									folderInfo.id);
																						}

																						FolderIcon3D newFolder = new FolderIcon3D(
																								folderInfo);
																						newFolder
																								.createAndAddShortcut(null,
																										folderInfo);
																						mWorkspace3D.managePage
																								.addInScreen(newFolder,
																										mCellInfo[0],
																										mCellInfo[1],
																										mCellInfo[2],
																										false);

																						// later icons of the same category go into this folder
																						categoryFolders.add(newFolder);
																					}

																					if (folderTitle != null) {
																						if (!mPkgName.equals("com.android.stk")) {
																							Intent intent = new Intent();
																							intent.setClassName(garteTraLauncher
																									.getInstance(), "com.garteTra.launcher.Functions.Category.CategoryInstallActivity");
																							Bundle bundle = new Bundle();
																							bundle.putString("packageName",
																									mPkgName);
																							bundle.putString("folderName",
																									folderTitle);
																							intent.putExtras(bundle);
																							garteTraLauncher.getInstance()
																									.startActivity(intent);
																						}
																					}
																					removeOneAddedPkg(mPkgName);
																				}
																			}
																		});
														Utils3D.forceRender();
													}
												}
											});

						} catch (Exception e) {
							// On any exception, such as a queued package that is no longer
							// installed, no request is sent. The finally block clears the queue in
							// every case.
							pageEditApps.clear();
							return;
						} finally {
							pageEditApps.clear();
						}
					}
				}).start();
			} else {
				pageEditApps.clear();
			}
		}
	}


    /**
     * Files one newly installed app. Returns false for system apps, the launcher itself,
     * white-listed apps, a desktop that is not built, and edit modes, which queue the app instead.
     * Outside category mode it may only request the app's category over Wi-Fi. With a known
     * category it files the app at once and returns true, unless that category equals fromID or
     * the folder is busy. With an unknown category it returns false and, when online, starts a
     * query.
     */
    public boolean installIconCategory(ApplicationInfo appInfo, final int fromID) {
        if (!Desktop3DListener.bCreatDone)
            return false;
        
        final String pkgName = appInfo.componentName.getPackageName();
        String clsName = appInfo.componentName.getClassName();
        PackageManager Pkgmanger = garteTraLauncher.getInstance().getPackageManager();
        PackageInfo pkgInfo;
        try {
            pkgInfo = Pkgmanger.getPackageInfo(pkgName, 0);
            // FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP marks an app that came with the system image;
            // such apps are not filed.
            if ((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0
                    || (pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                // System apps are not categorized
                return false;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }

        // The launcher's own main activity is never sorted.
        if (pkgName.equals(garteTraLauncher.getInstance().getPackageName())
                && clsName.equals(garteTraLauncher.getInstance().getComponentName().getClassName())) {
            return false;
        }
        Log.v("Category", "---installIconCategory---start");

        // The category lookup comes before the mode check, so outside category mode it decides
        // whether a request is needed.
        int categoryID = getCategoryIDFromCategoryFolders(pkgName);

        if (!CategoryUtil.isCategoryMode()) {
            // Not in category mode: only request the category of an unknown app over Wi-Fi
            if (CategoryUtil.isWifiEnabled(garteTraLauncher.getInstance()) && categoryID == -1000) {
                categoryRequestByName(pkgName);
            }
            return false;
        }

        // 是否在APP白名单中
        if (findWhiteList(0, pkgName, clsName, null) != null) {
            Log.v("Category", "installIconCategory---白名单：" + pkgName);
            return false;
        }

        // 界面编辑模式下的处理
        if ((DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel)
                || (Desktop3DListener.root.isPageContainerVisible() && !Desktop3DListener.root.getPageContainer().pageEdit
                        .isAnimatingEnter())) {
            // Edit and drag-move modes defer filing to pageEditCategory; returning false reports
            // that the app was not filed.
            addPageEditApp(appInfo.makeShortcut());
            return false;
        }

        // Get mWorkspace3D（桌面）
        final Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
        if (mWorkspace3D == null)
            return false;

        if (categoryID != -1000) {
            // 不是未定义ID的处理
            if (categoryID == fromID)
                return false;

            // 确认是否已经创建了对应的文件夹
            ArrayList<IconBase3D> allIcons = getTopIconList(null, mWorkspace3D, false, false, garteTraLauncher
                    .getInstance().getD3dListener().getHotSeatBar(), false);
            boolean find = false;
            FolderIcon3D folderIcon3D = null;
            for (IconBase3D mIconBase3D : allIcons) {
                ItemInfo itemInfo = mIconBase3D.getItemInfo();
                if (itemInfo instanceof UserFolderInfo
                        && ((UserFolderInfo) itemInfo).categoryID == categoryID) {
                    // 获取文件夹
                    folderIcon3D = (FolderIcon3D) mIconBase3D;

                    // An open folder is closed first. If it still is not in status 1 afterwards,
                    // or it has a running tween, the app is not filed now.
                    if (folderIcon3D.getStatus() == 2) {
                        folderIcon3D.mFolder.close(1);
                    }

                    if (folderIcon3D.getStatus() != 1) {
                        // 如果已经被打开的文件夹有动画，先不让放
                        Log.v("Category", "Category---installIconCategory---folder已经打开，动画正在执行");
                        return false;
                    }

                    if (folderIcon3D.getTween() != null) {
                        // 如果没被打开的文件夹有动画，先不让放
                        return false;
                    }

                    find = true;

                    break;
                }
            }

            ShortcutInfo info = appInfo.makeShortcut();

            // The shortcut is marked before it is filed, so later sorts leave it where the user
            // puts it.
            markCategoried(info, categoryID);

            if (!find) {// 不存在对应的文件夹，需要创建移动
                UserFolderInfo folderInfo = new UserFolderInfo();
                folderInfo.title = getCategoryFolderTitle(categoryID);
                folderInfo.categoryID = categoryID;
                folderInfo.contents.add(info);

                /** 精品添加虚影和更多入口* */
                if (categoryID > 0) {
                    if (categoryDataList.size() > 0)
                        // 添加虚影
                        folderInfo.contents.addAll(CategoryUtil.createVirtualIconInfo(folderInfo.categoryID,
                                getCategoryItems(folderInfo.categoryID)));
                    // 添加更多入口
                    ShortcutInfo csInfo = CategoryUtil.createMoreEntryInfo(folderInfo.categoryID);
                    if (csInfo != null) {
                        folderInfo.contents.add(csInfo);
                    }
                }

                DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);

                // 获取第一个空位
                int[] mCellInfo = new int[] {
                        -1, -1, -1
                };
                mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, DefaultLayout.icon_category_screen);

                // 设置文件夹信息
                folderInfo.screen = mCellInfo[0];
                folderInfo.cellTempX = folderInfo.cellX = mCellInfo[1];
                folderInfo.cellTempY = folderInfo.cellY = mCellInfo[2];
                if (!folderInfo.title.toString().equals(R3D.folder3D_name)) {
                    TextureManager.getInstance().pack(folderInfo.title.toString(),
                            FolderIcon3D.titleToTexture(folderInfo.title.toString(), -1));
                    TextureManager.getInstance().update();
                }

                folderInfo.intent = new Intent();
                folderInfo.intent.putExtra("folder_categoryid", folderInfo.categoryID);
                Root3D.addOrMoveDB(folderInfo);

                for (ShortcutInfo mShortcutInfo : folderInfo.contents) {
                    Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
                }

                // 生成FolderIcon3D
                folderIcon3D = new FolderIcon3D(folderInfo);

                folderIcon3D.createAndAddShortcut(null, folderInfo);

                mWorkspace3D.managePage.addInScreen(folderIcon3D, mCellInfo[0], mCellInfo[1],
                        mCellInfo[2], false);
            } else {// 文件夹已经存在
                // An existing folder receives the shortcut through onAddCategoryIcon, which both
                // stores and shows it.
                folderIcon3D.onAddCategoryIcon(info);

                /** 只有一个子图标需要添加更多入口* */
                if (folderIcon3D.mInfo.contents.size() == 1) {
                    ShortcutInfo csInfo = CategoryUtil.createMoreEntryInfo(categoryID);
                    if (csInfo != null) {
                        folderIcon3D.onAddCategoryIcon(csInfo);
                    }
                }

            }

            if (!pkgName.equals("com.android.stk")) {
                Intent intent1 = new Intent();
                intent1.setClassName(garteTraLauncher.getInstance(),
                        "com.garteTra.launcher.Functions.Category.CategoryInstallActivity");
                Bundle bundle = new Bundle();
                bundle.putString("packageName", pkgName);
                String name = folderIcon3D.mInfo.title.toString();

                bundle.putString("folderName", name);
                intent1.putExtras(bundle);
                garteTraLauncher.getInstance().startActivity(intent1);
                cancelNotify();
            }

            removeOneAddedPkg(pkgName);
            return true;

        } else {
            // 未定义ID：开线程请求分类信息
            if (CategoryUtil.isNetworkAvailable(garteTraLauncher.getInstance())) {
                // Collects every unmarked, non-white-listed itemType 0 desktop shortcut, so one
                // query covers them together with the new app.
                final ArrayList<String> appInfoList = new ArrayList<String>();
                /** 来自桌面的多个APP* */
                int wCount = mWorkspace3D.getChildCount();
                for (int i = wCount - 1; i >= 0; i--) {
                    View3D viewTmp1 = mWorkspace3D.getChildAt(i);
                    if (!(viewTmp1 instanceof CellLayout3D)) {
                        continue;
                    }
                    CellLayout3D layout = (CellLayout3D) viewTmp1;
                    int cCount = layout.getChildCount();
                    for (int j = cCount - 1; j >= 0; j--) {
                        View3D viewTmp2 = layout.getChildAt(j);
                        if (viewTmp2 instanceof IconBase3D) {

                            IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
                            ItemInfo tag = mIconBase3D.getItemInfo();
                            if (tag instanceof ShortcutInfo) {
                                final ShortcutInfo info = (ShortcutInfo) tag;
                                if (info.itemType == 0) {
                                    Intent intent = info.intent;
                                    ComponentName cp = intent.getComponent();
                                    if (cp != null) {
                                        String pkg = cp.getPackageName();
                                        String cls = cp.getClassName();
                                        if (findWhiteList(0, pkg, cls, null) == null) {
                                            if (!isCategoried(info)) {
                                                appInfoList.add(pkg);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /** 把当前要添加的app加入，虽然它不在桌面上* */
                appInfoList.add(pkgName);
                // The query runs on its own thread, and its reply is filed through a runnable
                // posted to the launcher.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONArray appList = new JSONArray();
                            PackageManager Pkgmanger = garteTraLauncher.getInstance().getPackageManager();
                            PackageInfo pkgInfo = null;
                            // getPackageInfo throws for a package that is no longer installed.
                            // That aborts the whole query without any message through the empty
                            // catch below.
                            for (String pame : appInfoList) {
                                pkgInfo = Pkgmanger.getPackageInfo(pame, 0);

                                JSONObject curPkgJson = new JSONObject();
                                curPkgJson.put("pn", pkgInfo.packageName);
                                if ((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0
                                        && (pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                                    curPkgJson.put("sy", "1"); // 1-用户，0-系统
                                } else {
                                    curPkgJson.put("sy", "0");
                                }
                                curPkgJson.put("cn", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
                                curPkgJson.put("en", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
                                curPkgJson.put("vr", pkgInfo.versionName);
                                curPkgJson.put("vn", pkgInfo.versionCode);
                                appList.put(curPkgJson);
                                curPkgJson = null;
                            }

                            CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryQuery(appList,
                                    new CaregoryReqCallBack() {

                                        @Override
                                        public void ReqFailed(CaregoyReqType type, String Msg) {
                                            Log.v("Category", "Category---installIconCategory---" + type
                                                    + " Failed " + Msg);
                                        }

                                        @Override
                                        public void ReqSucess(CaregoyReqType type, final List<String> appList) {
                                            Log.v("Category", "Category---installIconCategory---" + type + "SUCESS");
                                            if (appList.size() > 0) {
                                                final List<String> temAppList = appList;
                                                garteTraLauncher.getInstance().postRunnable(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        // The reply may arrive after category mode was left.
                                                        // In that case nothing is filed and the
                                                        // added-package list is reset.
                                                        if (!CategoryUtil.isCategoryMode()) {
                                                            clearAddedPkgs();
                                                            return;
                                                        }
                                                        for (String appPkgName : appList) {
                                                            Integer id = CategoryUpdate.cateinfoMap.get(appPkgName);
                                                            if (id == null) // 未定义的id
                                                            {
                                                                continue; // 暂时不添加
                                                            } else {// 已经定义的id
                                                                insertToCategoryFolders(id, appPkgName);
                                                            }
                                                        }
                                                        ArrayList<FolderIcon3D> categoryFolders = new ArrayList<FolderIcon3D>();
                                                        ArrayList<IconBase3D> iconInfos = new ArrayList<IconBase3D>();
                                                        
                                                        /** 去掉通知* */
                                                        cancelNotify();

                                                        /** 获得工作区中的相关图标和文件夹, 收集待整理的APP图标 包括各页面的 * */
                                                        int wCount = mWorkspace3D.getChildCount();
                                                        for (int i = wCount - 1; i >= 0; i--) {
                                                            View3D viewTmp1 = mWorkspace3D.getChildAt(i);
                                                            if (!(viewTmp1 instanceof CellLayout3D)) {
                                                                continue;
                                                            }
                                                            CellLayout3D layout = (CellLayout3D) viewTmp1;
                                                            int cCount = layout.getChildCount();
                                                            for (int j = cCount - 1; j >= 0; j--) {
                                                                View3D viewTmp2 = layout.getChildAt(j);
                                                                if (viewTmp2 instanceof IconBase3D) {

                                                                    IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
                                                                    ItemInfo tag = mIconBase3D.getItemInfo();
                                                                    if (tag instanceof ShortcutInfo) {
                                                                        ShortcutInfo info = (ShortcutInfo) tag;
                                                                        if (info.intent.getComponent() != null) {
                                                                            String pkg = info.intent
                                                                                    .getComponent().getPackageName();
                                                                            // Desktop shortcuts of every reply package are
                                                                            // gathered, not only the new app's shortcut.
                                                                            if (temAppList.contains(pkg)) {
                                                                                iconInfos.add(mIconBase3D);
                                                                            }
                                                                        }
                                                                    } else if (tag instanceof UserFolderInfo) {
                                                                        UserFolderInfo userFolderInfo = (UserFolderInfo) tag;
                                                                        if (userFolderInfo.categoryID != -1000) {
                                                                            categoryFolders
                                                                                    .add((FolderIcon3D) mIconBase3D);
                                                                        }

                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // 获取侧边栏中的分类文件夹图标并添加到列表中
                                                        HotSeat3D sideBar = garteTraLauncher.getInstance().getD3dListener()
                                                                .getHotSeatBar();
                                                        if (sideBar != null) {
                                                            ViewGroup3D mainGroup = sideBar.getDockGroup();
                                                            int count = mainGroup.getChildCount();
                                                            for (int i = 0; i < count; i++) {
                                                                ViewGroup3D layout = (ViewGroup3D) mainGroup.getChildAt(i);
                                                                int childCount = layout.getChildCount();
                                                                for (int j = 0; j < childCount; j++) {
                                                                    View3D viewtmp = layout.getChildAt(j);
                                                                    if (viewtmp instanceof IconBase3D) {
                                                                        IconBase3D view = (IconBase3D) viewtmp;
                                                                        ItemInfo itemInfo = view.getItemInfo();
                                                                        if (itemInfo instanceof UserFolderInfo) {
                                                                            UserFolderInfo uInfo = (UserFolderInfo) itemInfo;
                                                                            if (uInfo.categoryID != -1000) {
                                                                            	categoryFolders
                    				                                                            .add((FolderIcon3D) view);
                                                                            }
                                                                            
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        String folderTitle = null; // 当前安装的pkg对应的名字

                                                        // Each gathered shortcut is filed into its folder
                                                        // and its desktop view is removed; the install
                                                        // notice reports only the new app's folder.
                                                        for (IconBase3D icon3DBase3D : iconInfos) {
                                                            ShortcutInfo info = (ShortcutInfo) icon3DBase3D.getItemInfo();
                                                            String mPkgName = info.intent.getComponent().getPackageName();
                                              
                                                            // 再匹配定义的分类id
                                                            int categoryID = getCategoryIDFromCategoryFolders(mPkgName);

                                                            // The mark goes onto the desktop shortcut's info
                                                            // before any folder is looked up.
                                                            markCategoried(info, categoryID);

                                                            boolean find = false;

                                                            for (FolderIcon3D folderIcon3D : categoryFolders) {

                                                                if(folderIcon3D.mInfo == null)
                                                                    continue;
                                                                
                                                                if (categoryID == folderIcon3D.mInfo.categoryID) {                

                                                                    find = true;

                                                                    // Same rule as above: a busy folder stops this reply
                                                                    // from being filed any further.
                                                                    if (folderIcon3D.getStatus() == 2) {
                                                                            folderIcon3D.mFolder.close(1);
                                                                    }

                                                                    if (folderIcon3D.getStatus() != 1) {
                                                                        // 如果已经被打开的文件夹有动画，先不让放
                                                                        Log.v("Category",
                                                                                "Category---installIconCategory---folder已经打开，动画正在执行");
                                                                        return;
                                                                    }

                                                                    if (folderIcon3D.getTween() != null) {
                                                                        // 先不让放
                                                                        Log.v("Category",
                                                                                "Category---installIconCategory---folder有动画正在执行");
                                                                        return;
                                                                    }
                                  
                                                                    folderIcon3D.onAddCategoryIcon(info);
                                                                    
                                                                    /** 只有一个子图标需要添加更多入口* */
                                                                    if (folderIcon3D.mInfo.contents.size() == 1) {
                                                                        ShortcutInfo csInfo = CategoryUtil
                                                                                .createMoreEntryInfo(categoryID);
                                                                        if (csInfo != null) {
                                                                            folderIcon3D.onAddCategoryIcon(csInfo);
                                                                        }
                                                                    }

                                                                    // Only the new app's folder title is kept for the
                                                                    // install notice.
                                                                    if (mPkgName.equals(pkgName)) {
                                                                        folderTitle = folderIcon3D.mInfo.title
                                                                                .toString();
                                                                    }
                                                                    break;
                                                                }

                                                            }

                                                            ((Icon3D) icon3DBase3D).remove();
                                                            if (!find) {// 不存在对应的文件夹，需要创建移动

                                                                UserFolderInfo folderInfo = new UserFolderInfo();
                                                                folderInfo.title = getCategoryFolderTitle(categoryID);
                                                                folderInfo.categoryID = categoryID;

                                                                // Add folder contents
                                                                folderInfo.contents.add(info);
                                                                
                                                                /** 精品添加虚影和更多入口* */
                                                                if (categoryID > 0) {
                                                                    if (categoryDataList.size() > 0)
                                                                        // 添加虚影
                                                                        folderInfo.contents.addAll(CategoryUtil
                                                                                .createVirtualIconInfo(
                                                                                        folderInfo.categoryID,
                                                                                        getCategoryItems(folderInfo.categoryID)));
                                                                    // 添加更多入口
                                                                    ShortcutInfo csInfo = CategoryUtil
                                                                            .createMoreEntryInfo(folderInfo.categoryID);
                                                                    if (csInfo != null) {
                                                                        folderInfo.contents.add(csInfo);
                                                                    }
                                                                }

                                                                DynamicEntrceUtils
                                                                        .resetShortcutInfoScreen(folderInfo.contents);

                                                                // 获取第一个空位
                                                                int[] mCellInfo = new int[] {
                                                                        -1, -1, -1
                                                                };
                                                                mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,
                                                                        DefaultLayout.icon_category_screen);

                                                                // 设置文件夹信息
                                                                folderInfo.screen = mCellInfo[0];
                                                                folderInfo.cellTempX = folderInfo.cellX = mCellInfo[1];
                                                                folderInfo.cellTempY = folderInfo.cellY = mCellInfo[2];
                                                                if (!folderInfo.title.toString().equals(
                                                                        R3D.folder3D_name)) {
                                                                    TextureManager.getInstance().pack(
                                                                            folderInfo.title.toString(),
                                                                            FolderIcon3D.titleToTexture(
                                                                                    folderInfo.title.toString(), -1));
                                                                    TextureManager.getInstance().update();
                                                                }

                                                                folderInfo.intent = new Intent();
                                                                folderInfo.intent.putExtra("folder_categoryid",
                                                                        folderInfo.categoryID);
                                                                Root3D.addOrMoveDB(folderInfo);

                                                                for (ShortcutInfo mShortcutInfo : folderInfo.contents) {
                                                                    Root3D.addOrMoveDB(mShortcutInfo,
                                                                            folderInfo.id);
                                                                }

                                                                // 生成FolderIcon3D
                                                                FolderIcon3D newFolder = new FolderIcon3D(
                                                                        folderInfo);
                                                                newFolder.createAndAddShortcut(null, folderInfo);
                                                                mWorkspace3D.managePage.addInScreen(newFolder,
                                                                        mCellInfo[0], mCellInfo[1], mCellInfo[2],
                                                                        false);
                                                                categoryFolders.add(newFolder);

                                                                if (mPkgName.equals(pkgName)) {
                                                                    folderTitle = folderInfo.title.toString();
                                                                }
                                                            }
                                                        }

                                                        // 弹出提示框通知用户,新的文件夹创建
                                                        if (folderTitle != null
                                                                && !pkgName.equals("com.android.stk")) {
                                                            Intent intent = new Intent();
                                                            intent.setClassName(garteTraLauncher.getInstance(),
                                                                    "com.garteTra.launcher.Functions.Category.CategoryInstallActivity");
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("packageName", pkgName);
                                                            bundle.putString("folderName", folderTitle);
                                                            intent.putExtras(bundle);
                                                            garteTraLauncher.getInstance().startActivity(intent);
                                                        }

                                                        // The new app leaves addedPkgs whether or not a
                                                        // folder was found for it.
                                                        removeOneAddedPkg(pkgName);
                                                    }

                                                });

                                                Utils3D.forceRender();
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                        }

                    }
                });
                thread.start();
            } else
                return false; // 没网就不添加

        }
        // Unknown-category installs return false even when a query was started, because filing
        // happens later in the reply.
        return false;
    }

	/**
	 * Undoes the sort through a posted runnable, and refuses while the desktop is not ready or a
	 * sort or load runs. It detaches every workspace and hotseat item and loads the remembered
	 * layout from CategoryDB. Each old item gets its live view back at the old cell, or at the
	 * first free cell after home, and old folders are rebuilt from their remembered contents. Live
	 * items with no old record go after the home page. Finally the mode is turned off, the
	 * database is rewritten in one transaction and trailing empty pages are dropped.
	 */
	public void iconRestore() {
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				com.garteTra.launcher.Desktop3D.Log.i("Category", "Category---iconRestore");
				final Workspace3D mWorkspace3D = garteTraLauncher.getInstance()
						.getD3dListener().getWorkspace3D();
				HotSeat3D sideBar = garteTraLauncher.getInstance().getD3dListener().getHotSeatBar();

				// Every failed precondition closes the wait dialog before returning, so the dialog
				// never stays open.
				if (mWorkspace3D == null || sideBar == null
						|| !Desktop3DListener.bCreatDone
						|| !Desktop3DListener.initDesktopDone() || isRunning
						|| isLauncherLoad) {

					garteTraLauncher.getInstance().canelCategoryWaitDialog();
					return;
				}
				cancelNotify();
				setCategoryRunning(true);
				/*
				 * iconRestore期间关闭可能存在的关闭文件夹
				 */
				FolderIcon3D temFolderIcon3D = DynamicEntrceUtils.getOpenFolderInDesktop();
				if (temFolderIcon3D != null) temFolderIcon3D.mFolder.close(1);
				/*
				 * 获取现在桌面的全部图标,换图标时寻址
				 */
				ArrayList<IconBase3D> newIconList = getTopIconList(null, mWorkspace3D, true, true, sideBar , true);
				checkCategoryEntry(newIconList);
				// The remembered layout from CategoryDB is the source of every old position,
				// container and id used below.
				ArrayList<ItemInfo> oldIconInfoList = CategoryDB.getInstance()
						.loadOldIconInfoFromDB();

				ArrayList<ItemInfo> addToDBList = new ArrayList<ItemInfo>();
				ArrayList<ItemInfo> delToDBList = new ArrayList<ItemInfo>();
				
				// The home page comes from the "home_page" preference and defaults to
				// DefaultLayout.default_home_page.
				final int home = PreferenceManager.getDefaultSharedPreferences(
						garteTraLauncher.getInstance()).getInt("home_page",
						DefaultLayout.default_home_page);

				// correctionCellLayout adds pages so every remembered desktop screen index exists.
				// The returned count is lowered later for each trailing page removed.
				int CCount = correctionCellLayout(oldIconInfoList, mWorkspace3D, home);
				mWorkspace3D.setHomePage(home);
				mWorkspace3D.saveHomePageToPreference();
				mWorkspace3D.setChildrenHomeRegion(home);

				final ArrayList<ItemInfo> sideBarInfoList = new ArrayList<ItemInfo>();
				/*
				 * 换label，图标，寻址，移图标
				 */
				for (ItemInfo itemInfo : oldIconInfoList) {

					// findIconFromTopList removes each matched view from newIconList, so the views
					// left in that list afterwards have no old record.
					IconBase3D base3D = findIconFromTopList(itemInfo, newIconList);

					// Remembered hotseat items are only collected for sideBar.bindItems. Those
					// without a live view are deleted from the database.
					if (itemInfo.container == -101L) {
						if (base3D != null) {
							sideBarInfoList.add(itemInfo);
						} else {
							delToDBList.add(itemInfo);
						}
					} else {
						if (itemInfo instanceof UserFolderInfo) {
							UserFolderInfo folderInfo = (UserFolderInfo) itemInfo;
							FolderIcon3D oldFolder = null;
							Log.v("Category", "Category---iconRestore---folderTitle:" + folderInfo.title.toString());
							// The old folder's contents are emptied and rebuilt from the views
							// that still exist; temInfos keeps the remembered list.
							ArrayList<ShortcutInfo> temInfos = new ArrayList<ShortcutInfo>();
							temInfos.addAll(folderInfo.contents);
							folderInfo.contents.clear();

							// For a dynamic folder, one with a non-null folderid, the live folder
							// with the same id supplies the title, icon path, intent and its
							// dynamic children.
							if (folderInfo.folderid != null) {
								for (IconBase3D mBase3D : newIconList) {
									ItemInfo newItemInfo = mBase3D.getItemInfo();

									if (newItemInfo instanceof UserFolderInfo) {
										UserFolderInfo newFolderInfo = (UserFolderInfo) newItemInfo;
										if (folderInfo.folderid.equals(newFolderInfo.folderid)) {
											
											// A live folder that is empty and may be deleted is
											// dropped from newIconList instead of being merged.
											if (!(newFolderInfo.contents.size() > 0 || !DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(newFolderInfo))) {
												// 再次判断是否是空文件夹，空文件夹提前从更新列表删除
												newIconList.remove(mBase3D);
												break;
											}
											folderInfo.title = newFolderInfo.title;
											folderInfo.iconPath = newFolderInfo.iconPath;
											folderInfo.intent = newFolderInfo.intent;
											if (!folderInfo.title.toString().equals(R3D.folder3D_name)) {
												TextureManager.getInstance()
														.pack(folderInfo.title.toString(),
																FolderIcon3D.titleToTexture(folderInfo.title.toString(), -1));
												TextureManager.getInstance().update();
											}
											oldFolder = new FolderIcon3D(
													folderInfo);

											FolderIcon3D newFolderIcon3D = (FolderIcon3D) mBase3D;
											for (int i = 0; i < newFolderIcon3D
													.getChildCount(); i++) {
												View3D temBase3D = newFolderIcon3D
														.getChildAt(i);
												if (temBase3D instanceof IconBase3D) {
													ShortcutInfo sInfo = (ShortcutInfo) ((IconBase3D) temBase3D)
															.getItemInfo();
													// Only children of itemType 7, or children whose
													// dynamicID matches this folder, move into the
													// rebuilt folder.
													if (sInfo.itemType != 7 && !folderInfo.folderid.equals(sInfo.intent.getStringExtra("dynamicID"))) continue;
													sInfo.container = -1L;
													newFolderIcon3D.removeView(temBase3D);
													newFolderInfo.contents.remove(sInfo);
													removeCategoryFlag(sInfo);
													addCategoryIcon(oldFolder,(Icon3D) temBase3D);
													// the next child now sits at this index
													i--;
												}
											}
											// A live folder that gave up all its children is
											// dropped, so it is not placed again below.
											if (newFolderInfo.contents.size() == 0) {
												newIconList.remove(mBase3D);
											}
											break;
										}
									}
								}
							}
							// Without a matching live folder, the old folder is rebuilt from its
							// remembered info alone.
							if (oldFolder == null) {
								if (!folderInfo.title.toString().equals(R3D.folder3D_name)) {
									TextureManager.getInstance().pack(folderInfo.title.toString(),
													FolderIcon3D.titleToTexture(
															folderInfo.title.toString(), -1));
									TextureManager.getInstance().update();
								}
								oldFolder = new FolderIcon3D(folderInfo);
							}
							for (int i = 0; i < temInfos.size(); i++) {
								ShortcutInfo sInfo = temInfos.get(i);
								// Each remembered child takes the live view that matches it, and
								// the remembered info is put back on that view. Children whose app
								// is gone are deleted from the database.
								IconBase3D temBase3D = findIconFromTopList(sInfo, newIconList);
								if (temBase3D != null) {
									removeCategoryFlag(sInfo);
									temBase3D.setItemInfo(sInfo);
									addCategoryIcon(oldFolder, (Icon3D) temBase3D);
								}  else {
									delToDBList.add(sInfo);
								}
							}
							
							// A rebuilt folder left empty and deletable is removed from the
							// database instead of being placed.
							if (folderInfo.contents.size() == 0
									&& DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(folderInfo)) {
								delToDBList.add(folderInfo);
								continue;
							}
							DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);
							processCategoryFolder(oldFolder);
							if(DefaultLayout.enable_OperateFolder)
								DynamicEntryHandle.getIcon3DHandle().addNFlagView(oldFolder);
							mWorkspace3D.managePage.addInScreen(oldFolder,folderInfo.screen,
									folderInfo.cellX, folderInfo.cellY, false);
							addToDBList.add(folderInfo);

						} else {
							if (base3D != null) {
								// If the old cell is now taken, the item goes to the first free
								// area of its span from the page after home.
								if(!mWorkspace3D.managePage.isCellAvailable(itemInfo.screen, itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY)) {
									final int[] mCellInfo = new int[] { -1, -1, -1 };
									mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, itemInfo.spanX, itemInfo.spanY,mWorkspace3D.getHomePage()+1);
									itemInfo.cellTempX = itemInfo.cellX = mCellInfo[1];
									itemInfo.cellTempY = itemInfo.cellY = mCellInfo[2];
									itemInfo.screen = mCellInfo[0];
								}
								
								// The live view keeps its own info object but takes the old cell,
								// container and id from the remembered record.
								ItemInfo baseInfo = base3D.getItemInfo();
								baseInfo.cellTempX = baseInfo.cellX = itemInfo.cellX;
								baseInfo.cellTempY = baseInfo.cellY = itemInfo.cellY;
								baseInfo.container = itemInfo.container;
								baseInfo.id = itemInfo.id;
								boolean dropRes = mWorkspace3D.managePage.addInScreen((View3D) base3D, itemInfo.screen,
										itemInfo.cellX, itemInfo.cellY, false);
								// A 2D widget's host view also has to be moved on the launcher's
								// main handler. Screen indices there are shifted by the
								// favorites-page count.
								if (dropRes && base3D instanceof Widget) {
									moveAppWidget((View3D) base3D, baseInfo.screen
											+ mWorkspace3D.getSpecialNumForFavoritesPage(),
											itemInfo.screen
													+ mWorkspace3D.getSpecialNumForFavoritesPage());
								}
								// The screen is copied only after moveAppWidget has read the old
								// value from baseInfo.
								baseInfo.screen = itemInfo.screen;
								if (baseInfo instanceof ShortcutInfo){
									removeCategoryFlag((ShortcutInfo) baseInfo);
								}
								addToDBList.add(itemInfo);
							} else {
								delToDBList.add(itemInfo);
							}
						}
					}
				}

				/*
				 * 把新加快捷方式，文件夹加入页面
				 */
				for (IconBase3D base3D : newIconList) {
					// Views still in newIconList had no remembered record, so each goes to the
					// first free cell from the page after home.
					ItemInfo itemInfo = base3D.getItemInfo();
					if (itemInfo instanceof UserFolderInfo) {
						FolderIcon3D newFolder3D = (FolderIcon3D) base3D;
						boolean find = false;
						// A live dynamic folder that was already restored above is skipped, so it
						// is not added twice.
						for (ItemInfo info : addToDBList) {
							if (info instanceof UserFolderInfo) {
								if (newFolder3D.mInfo.folderid != null
										&& newFolder3D.mInfo.folderid
												.equals(((UserFolderInfo) info).folderid)) {
									find = true;
									break;
								}
							}
						}
						if (find) {
							Log.i("Category", "Category---dynamic entry update error!");
							continue;
						}
						// Empty folders that may be deleted are left out.
						if (DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(newFolder3D.mInfo)
								&& newFolder3D.mInfo.contents.size() == 0) {
							// 再次判断是否是空文件夹，空文件夹不被更新
							continue;
						}
						// Category folders are dissolved: each child is placed as a loose shortcut
						// after the home page and loses its category mark.
						if (newFolder3D.mInfo.categoryID != -1000) {
							for (int i = 0; i < newFolder3D.getChildCount(); i++) {
								View3D temBase3D = newFolder3D.getChildAt(i);
								if (temBase3D instanceof IconBase3D) {
									ShortcutInfo mShortcutInfo = (ShortcutInfo) ((IconBase3D) temBase3D)
											.getItemInfo();
									final int[] mCellInfo = new int[] { -1, -1, -1 };
									mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,mWorkspace3D.getHomePage()+1);
									mShortcutInfo.cellTempX = mShortcutInfo.cellX = mCellInfo[1];
									mShortcutInfo.cellTempY = mShortcutInfo.cellY = mCellInfo[2];
									mShortcutInfo.screen = mCellInfo[0];
									removeCategoryFlag(mShortcutInfo);
									changeIconFromFolder(temBase3D, newFolder3D);
									mWorkspace3D.managePage.addInScreen(temBase3D,
											mCellInfo[0], mCellInfo[1],
											mCellInfo[2], false);
									mShortcutInfo.container = -1L;
									addToDBList.add(mShortcutInfo);
									// the child has left the folder, stay on this index
									i--;
								}
							}
						} else {
							// Any other folder stays whole and goes to the first free cell after
							// home, with its children unmarked.
							final int[] mCellInfo = new int[] { -1, -1, -1 };
							mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, mWorkspace3D.getHomePage()+1);
							newFolder3D.mInfo.cellTempX = newFolder3D.mInfo.cellX = mCellInfo[1];
							newFolder3D.mInfo.cellTempY = newFolder3D.mInfo.cellY = mCellInfo[2];
							newFolder3D.mInfo.screen = mCellInfo[0];
							DynamicEntrceUtils.resetShortcutInfoScreen(newFolder3D.mInfo.contents);
							processCategoryFolder(newFolder3D);
							for (ShortcutInfo sInfo : newFolder3D.mInfo.contents) {
								sInfo.container = -1L;
								removeCategoryFlag(sInfo);
							}
							mWorkspace3D.managePage.addInScreen(newFolder3D,
									mCellInfo[0], mCellInfo[1], mCellInfo[2],
									false);
							itemInfo.container = -1L;
							addToDBList.add(itemInfo);
						}

					} else {
						// Loose shortcuts take a single cell; widgets and other items ask for an
						// area matching their span.
						final int[] mCellInfo = new int[] { -1, -1, -1 };
						if (itemInfo instanceof ShortcutInfo) {
							removeCategoryFlag((ShortcutInfo) itemInfo);
							mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,mWorkspace3D.getHomePage()+1);
						} else {
							mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, itemInfo.spanX, itemInfo.spanY,mWorkspace3D.getHomePage()+1);
						}
						itemInfo.cellTempX = itemInfo.cellX = mCellInfo[1];
						itemInfo.cellTempY = itemInfo.cellY = mCellInfo[2];
						boolean dropRes = mWorkspace3D.managePage.addInScreen((View3D) base3D,
								mCellInfo[0], itemInfo.cellX, itemInfo.cellY,
								false);
						if (dropRes && base3D instanceof Widget) {
							moveAppWidget((View3D) base3D, itemInfo.screen
									+ mWorkspace3D.getSpecialNumForFavoritesPage(),
									mCellInfo[0]
											+ mWorkspace3D.getSpecialNumForFavoritesPage());
						}
						itemInfo.screen = mCellInfo[0];
						itemInfo.container = -1L;
						addToDBList.add(itemInfo);
					}
				}

				newIconList.clear();
				// Hotseat items return in the remembered order collected above.
				sideBar.bindItems(sideBarInfoList);
				mWorkspace3D.scrollTo(mWorkspace3D.getHomePageWithSpecial());
				mWorkspace3D.setCurrentPage(mWorkspace3D.getHomePageWithSpecial());
				// The mode is changed only in memory here; saveCategoryMode near the end persists
				// it after the database rewrite.
				CategoryUtil.setCategoryMode(false);
				mWorkspace3D.managePage.addBindFaildedItems();
				ArrayList<CategoryDB.DBBitmap> mBitmaps = CategoryDB.getInstance().queryDBBitmap(false);

				garteTraApplication app = (garteTraApplication) garteTraLauncher.getInstance().getApplication();
				SQLiteDatabase db = app.getLauncherProvider().getProviderDB();
				// As in saveDB, a throw before setTransactionSuccessful rolls back every delete
				// and insert.
				db.beginTransaction();

				try {
					for (ItemInfo delInfo : delToDBList) {
						Root3D.deleteFromDB(delInfo);
					}
					for (ItemInfo addInfo : addToDBList) {
						if (addInfo instanceof ShortcutInfo) {
							ShortcutInfo sInfo = (ShortcutInfo) addInfo;
							// Items whose container is not -1L are written back directly. Only
							// items placed again look for a saved bitmap.
							if (addInfo.container != -1L) {
								Root3D.addOrMoveDB(addInfo);
								continue;
							}
							String intentUri = sInfo.intent != null ? sInfo.intent.toUri(0)
									: null;
							Bitmap icon = getDBBitmap(mBitmaps, intentUri);
							if (icon != null) {
								sInfo.setIcon(icon);
								Root3D.addOrMoveDB(sInfo);
								sInfo.mIcon.recycle();
								removeDBBitmap(mBitmaps, intentUri);
							} else {
								if(sInfo.mIcon != null && (!sInfo.mIcon.isRecycled())) {
									sInfo.mIcon.recycle();
								}
								Root3D.addOrMoveDB(addInfo);
							}
						} else if (addInfo instanceof UserFolderInfo) {
							UserFolderInfo addFolderInfo = ((UserFolderInfo) addInfo);
							Root3D.addOrMoveDB(addFolderInfo);
							garteTraLauncher.getInstance().addFolderInfoToSFolders(addFolderInfo);
							for (ShortcutInfo mShortcutInfo : addFolderInfo.contents) {
								// Folder children that were not placed again are written with
								// their own id and intent.
								if (mShortcutInfo.container != -1L) {
									Root3D.addOrMoveDB(mShortcutInfo,
											mShortcutInfo.id, mShortcutInfo.intent);
									continue;
								}
								String intentUri = mShortcutInfo.intent != null ? mShortcutInfo.intent
										.toUri(0) : null;
								Bitmap icon = getDBBitmap(mBitmaps, intentUri);
								if (icon != null) {
									mShortcutInfo.setIcon(icon);
									Root3D.addOrMoveDB(mShortcutInfo,
											addFolderInfo.id);
									mShortcutInfo.mIcon.recycle();
									removeDBBitmap(mBitmaps, intentUri);
								} else { 
									if(mShortcutInfo.mIcon != null && (!mShortcutInfo.mIcon.isRecycled())) {
										mShortcutInfo.mIcon.recycle();
									}
									Root3D.addOrMoveDB(mShortcutInfo,
											addFolderInfo.id);
								}
							}
						} else {
							Root3D.addOrMoveDB(addInfo);
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				/*
				 * 去掉多余的空页面
				 */
				for (int i = mWorkspace3D.getChildCount() - 1; i > mWorkspace3D
						.getHomePage(); i--) {
					// This loop removes empty normal pages from the last page back toward home and
					// stops at the first non-empty one. The reserved edit-mode page is skipped.
					View3D viewTmp1 = mWorkspace3D.getChildAt(i);

					if (viewTmp1 instanceof CellLayout3D) {
						if (!mWorkspace3D.managePage.isNormalPage(i)) {
							continue;
						}
						CellLayout3D layout = ((CellLayout3D) viewTmp1);

						if (Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode) {
							if (layout == mWorkspace3D.managePage
									.getLastPageForEdit()) {
								// 如果是编辑模式下最后一个屏幕为预留屏，忽略之
								continue;
							}
						}

						int cCount = layout.getChildCount();
						// Each removed page is also reported through SendMsgToAndroid before the
						// 3D page goes.
						if (cCount == 0) {
							SendMsgToAndroid.sendRemoveWorkspaceCellMsg(i);
							mWorkspace3D.removePage(layout);
							CCount--;
						} else {
							break;
						}
					}
				}
				addToDBList.clear();
				delToDBList.clear();

				PageIndicator3D pageIndicator = Desktop3DListener.root
						.getPageIndicator();
				// The page indicator and the saved screen count are refreshed after the trimming.
				pageIndicator.setPageNum(mWorkspace3D.getPageNum());
				ThemeManager.getInstance().getThemeDB()
						.SaveScreenCount((Desktop3DListener.root
								.getWorkspace().getNormalPageNum()));
				// saveCategoryMode stores the false mode set earlier. CsProxy then resyncs and
				// rebuilds its icons, and the helper reports the restore.
				CategoryUtil.saveCategoryMode();
				CsProxy.getInstance().syncRecommendAPkInfo();
				CsProxy.getInstance().initCsIcon();

				CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryStatisticsDismiss();
				garteTraLauncher.getInstance().canelCategoryWaitDialog();
			}
		});
		Utils3D.forceRender();
	}

  /**
   * Moves a 2D widget's host view between screens of the Workspace on the main handler. Widgets
   * whose canMove is false stay where they are. The view must be a Widget.
   */
  public void moveAppWidget(final View3D view,final int oldScreen,final int newScreen)
  {
  	garteTraLauncher.getInstance().mMainHandler.post(new Runnable() {

              @Override
              public void run()
              {
              	Workspace xWorkspace = garteTraLauncher.getInstance().xWorkspace;
              	Widget widget =(Widget) view;
              	Widget2DInfo launcherInfo = widget.getItemInfo();
              	if(!launcherInfo.canMove){        		
                return;
              	}
              	xWorkspace.removeWidget(widget,oldScreen);
              	xWorkspace.addInScreen(launcherInfo.hostView,newScreen,launcherInfo.x,launcherInfo.y,launcherInfo.spanX,launcherInfo.spanY,false);
              	if(xWorkspace.searchIMTKWidget(launcherInfo.hostView) != null){
              		xWorkspace.stopCoverMTKWidgetView();  
              	}
              }
  	});
  }
      
  /**
   * Finds the live view for a remembered item and takes it out of newIconList. Shortcuts match
   * top-level shortcuts, or children of live folders, through compareShortcutInfo. A matched
   * folder child is detached and reset. 2D widgets match on widget id, package and class; 3D
   * widgets on package name only, so two of one package match in list order. Returns null when
   * nothing matches.
   */
  private IconBase3D findIconFromTopList(final ItemInfo itemInfo, final ArrayList<IconBase3D> newIconList)
  {
      
  	if(itemInfo instanceof ShortcutInfo) {
      	ShortcutInfo oldInfo = (ShortcutInfo)itemInfo;
      	for(IconBase3D base3D : newIconList)
          {
              ItemInfo temInfo = base3D.getItemInfo();
              if(temInfo instanceof ShortcutInfo)
              {
                  ShortcutInfo newInfo =(ShortcutInfo)temInfo;
                  if(compareShortcutInfo(newInfo,oldInfo))
                  {
                      // The for-each loop ends right after this removal, so its iterator is not
                      // advanced again.
                      newIconList.remove(base3D);
                      return base3D;
                  }
              }else if(temInfo instanceof UserFolderInfo)
              {
                  IconBase3D target3D = null;
                  FolderIcon3D folder = (FolderIcon3D)base3D;
                  for(int i=0;i<folder.getChildCount();i++)
                  {
                      View3D view = folder.getChildAt(i);
                      if(view instanceof IconBase3D)
                      {
                      	IconBase3D child = (IconBase3D)view;
                          ShortcutInfo newInfo =(ShortcutInfo) child.getItemInfo();
                          if(compareShortcutInfo(newInfo,oldInfo))
                          {
                          	target3D = child;
                              folder.removeView(view);
                              folder.mInfo.contents.remove(newInfo);
  
                              break;
                          }
                      }
                  }
                  if(target3D!=null)
                  {
                      changeIconFromFolder((View3D)target3D, folder);                        
                      // A folder emptied by this match is dropped from newIconList, so it is not
                      // placed later.
                      if(folder.mInfo.contents.size()==0)
                      {
                          newIconList.remove(base3D);
                      }
                      return target3D;
                  }
              }
          }
  		}else if(itemInfo instanceof Widget2DInfo )
  		{
          for(IconBase3D base3D : newIconList)
          {
              ItemInfo temInfo = base3D.getItemInfo();
              if(temInfo instanceof Widget2DInfo)
              {
              	Widget2DInfo oldWinfo = (Widget2DInfo)itemInfo;
              	Widget2DInfo newWinfo = (Widget2DInfo)temInfo;
              	if(newWinfo.appWidgetId==oldWinfo.appWidgetId&&newWinfo.getPackageName().equals(oldWinfo.getPackageName())&&newWinfo.getClassName().equals(oldWinfo.getClassName()))
            		{
                    newIconList.remove(base3D);
                    return base3D;
            	  }
              }
          }
  		}else if(itemInfo instanceof Widget3DInfo)
  		{
          for(IconBase3D base3D : newIconList)
          {
              ItemInfo temInfo = base3D.getItemInfo();
              if(temInfo instanceof Widget3DInfo)
              {
              	Widget3DInfo newWinfo = (Widget3DInfo)temInfo;
              	Widget3DInfo oldWinfo = (Widget3DInfo)itemInfo;
            		// Matching on the package alone means the first live 3D widget of that package
            		// is taken.
            		if(newWinfo.packageName.equals(oldWinfo.packageName))
            		{
                    newIconList.remove(base3D);
                    return base3D;
            	  }
              }
          }
  		}
  	
      return null;
  }
    /**
     * Makes sure the workspace has a normal page for every desktop screen index used by the
     * remembered items, and at least up to the home page. It counts CellLayout3D pages that are
     * neither function pages nor the reserved edit page. When there are too few, it inserts new
     * pages before the last camera or music pages. Example: max screen 4 with 3 counted pages adds
     * 4 - 3 + 1 = 2 pages.
     */
    private int correctionCellLayout(final ArrayList<ItemInfo> list,final Workspace3D mWorkspace3D,final int home)
    {
    	int maxScreen = 0;
    	for(ItemInfo itemInfo : list)
    	{
    	   // -100: item lies directly on the desktop
    	   if(itemInfo.container==-100L) {
    	     if(itemInfo.screen>maxScreen) {
    	         maxScreen = itemInfo.screen;
    	     }
    	   }
    	}
    	   // The home page always needs a page, even when no remembered item sits that far.
    	   if(maxScreen<home) {
    	       maxScreen = home;
    	   }
    	   int cellCount = 0;
    	   int mPageNum = mWorkspace3D.getChildCount();
            for(int mScreenIndex = 0;mScreenIndex < mPageNum;mScreenIndex ++)
            {
                View3D mView3D = mWorkspace3D.getChildAt(mScreenIndex);
                if(mView3D instanceof CellLayout3D &&(!mWorkspace3D.manageFunctionPage.isFunctionPage(mScreenIndex)&&
                    !(Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode && mView3D == mWorkspace3D.managePage.getLastPageForEdit())))
                {
                    cellCount++;
                }
            }
            if(cellCount<maxScreen+1) {
            	int before = 0;
            	if(DefaultLayout.show_camera_page && mWorkspace3D.manageFunctionPage.hasCameraPage()) {
            	    before ++;
            	}
            	if(DefaultLayout.show_music_page && mWorkspace3D.manageFunctionPage.hasMusicPage()) {
            	    before ++;
            	}
            	for(int i=0;i<maxScreen-cellCount+1;i++) {
            	    // before counts the enabled camera and music pages, and new pages go in just
            	    // ahead of the last `before` pages.
            	    mWorkspace3D.addPage(mWorkspace3D.getPageNum()-before, new CellLayout3D("celllayout"));
                    SendMsgToAndroid.sendAddWorkspaceCellMsg(mWorkspace3D.getPageNum()-before - 1);
            	}
                PageIndicator3D pageIndicator = Desktop3DListener.root.getPageIndicator();
                pageIndicator.setPageNum(mWorkspace3D.getPageNum());
                // After adding pages, the count returned is the page total minus those camera and
                // music pages.
                return mWorkspace3D.getPageNum()-before;
            }
            return cellCount;
    }
       /**
        * Decides whether a remembered shortcut and a live one are the same item. Their dynamicID
        * extras must both be absent or be equal. Their keys must also match: the component's
        * package, or the intent action when there is no component. Two component intents also need
        * equal class names. A remembered component never matches a live action-only intent.
        */
       private boolean compareShortcutInfo(ShortcutInfo newInfo,ShortcutInfo oldInfo)
       {
           String oldDyID = oldInfo.intent.getStringExtra("dynamicID");
           String newDyID = newInfo.intent.getStringExtra("dynamicID");
           if((oldDyID==null&&newDyID==null)||(oldDyID!=null&&oldDyID.equals(newDyID)))
           {
               String oldPn = null;
               if(oldInfo.intent.getComponent()!=null) {
                   oldPn = oldInfo.intent.getComponent().getPackageName();
               }else {
                   oldPn = oldInfo.intent.getAction();
               }
               String newPn  = null;
               if(newInfo.intent.getComponent()!=null) {
                   newPn = newInfo.intent.getComponent().getPackageName();
               }else {
                   newPn = newInfo.intent.getAction();
               }
               if(oldPn.equals(newPn)) {
                   if(oldInfo.intent.getComponent()!=null&&newInfo.intent.getComponent()!=null) {
                       if(oldInfo.intent.getComponent().getClassName().equals(newInfo.intent.getComponent().getClassName())) {
                           return true;
                       }
                   }else if(oldInfo.intent.getComponent()==null&&newInfo.intent.getComponent()!=null) {
                       // When only the remembered one lacks a component, it matches and is updated
                       // in place. Later writes of that info then use the live intent, item type
                       // and flags.
                       oldInfo.intent = newInfo.intent;
                       oldInfo.itemType = newInfo.itemType;
                       oldInfo.flags = newInfo.flags;
                       return true;
                   }else if(oldInfo.intent.getComponent()==null&&newInfo.intent.getComponent()==null) {
                       // With no component and no dynamic id, R3D.getInfoName separates shortcuts
                       // that share an action; dynamic ones match on the id alone.
                       if(oldDyID==null&&newDyID==null) {
                           if(R3D.getInfoName(oldInfo).equals(R3D.getInfoName(newInfo))) {
                               return true;
                           }else {
                               return false;
                           }
                       }
                       return true;
                   }
               }
               
           }
           return false;	   
       }
    /**
     * Shows or withdraws the category entry according to getCategoryMenu. When on, it registers
     * the entry virtual icon and puts the widget shortcut into the first upgrade dynamic folder,
     * or at the first free cell from screen 0. When off, it cancels the notice, removes the
     * shake-hand view in mode 2 and deletes every category entry and widget icon.
     */
    public void addOrRemoveCategoryEntry()
    {
        Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
        if(mWorkspace3D==null) {
            return ;
        }
	    Desktop3DListener desktop3DListener =	garteTraLauncher.getInstance().getD3dListener();
      if(CategoryUtil.getCategoryMenu())
      {
    	  		// A touch still in progress on the visible drag layer is ended before any icon
    	  		// changes.
    	  		if(desktop3DListener.getDragLayer3D()!=null&&desktop3DListener.getDragLayer3D().isVisible())
	        	desktop3DListener.getDragLayer3D().forceTouchUp();//force touch up
          InsertCategoryVirture();
		      final ShortcutInfo cateInfo = CategoryUtil.createCategoryWidgetInfo();
          if(cateInfo!=null)
          {
          	ArrayList<IconBase3D> temIconList = getTopIconList(null, mWorkspace3D,false, false, garteTraLauncher.getInstance().getD3dListener().getHotSeatBar(),false);
          	for(IconBase3D base3D : temIconList) {
          	ItemInfo itemInfo= base3D.getItemInfo();
            	if(!(itemInfo instanceof UserFolderInfo)) continue;
            	UserFolderInfo mUserFolderInfo = (UserFolderInfo)itemInfo;
            	// Only a folder that isUpgradeDynamicFolder accepts takes the shortcut, and only
            	// the first one found.
            	if(!DynamicEntrceUtils.isUpgradeDynamicFolder(mUserFolderInfo.folderid))continue;
            	cateInfo.container  = mUserFolderInfo.id;	 
            	View3D virView = DefaultLayoutOther.showDefaultWidgetView(cateInfo);
            	if(virView!=null){
            	((FolderIcon3D)base3D).addFolderView(virView);         		
          	}
            	break;
          	}
            
            // When no folder id replaced the container above and it is still negative, the
            // shortcut goes on the desktop with container -100L.
            if(cateInfo.container<0L)
       	   {
       		   int[] mCellInfo = new int[]{-1,-1,-1} ;  //screen cellX cellY
       	       if(mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,0))
       	        {
       		        cateInfo.screen = mCellInfo[0];
       		        cateInfo.cellX =  mCellInfo[1];
       		        cateInfo.cellY =  mCellInfo[2];
       		        cateInfo.container = -100L;
        			   DefaultLayoutOther.showDefaultWidgetView(cateInfo);
      		       return;
       	        }
       	   }	 
          }    	  
      }else
      {
    	     cancelNotify();
    	  	 // Mode 2 also shows a shake-hand view, which is removed here.
    	  	 if(DefaultLayout.enable_icon_category==2)
    	     {
          CategoryShakeHands.removeShakeHandView(desktop3DListener.getRoot(), false);
    	     }
          ArrayList<IconBase3D> iconList = getTopIconList(null, mWorkspace3D,false, false, garteTraLauncher.getInstance().getD3dListener().getHotSeatBar(),false);
          HotGridView3D hotGridView3D = desktop3DListener.getRoot().getHostSeat().getDockGroup().getShortcutGridview();
          for(IconBase3D base3D : iconList)
          {
              ItemInfo item = base3D.getItemInfo();
              if(item instanceof ShortcutInfo)
              {
                  // Entry shortcuts are removed from their place and from the database.
                  if(CategoryUtil.isCategoryEntry(((ShortcutInfo) item).intent))
                  {
                      // -101: item lies in the hotseat
                      if(item.container==-101L){
                      	hotGridView3D.removeUselessView((View3D) base3D);                   
                      }else	 {
                      	((View3D) base3D).remove();
                      }
                      Root3D.deleteFromDB(item);                      
                      continue;
                  }
                  // Widget-style category icons are also dropped from the virtual icon lists after
                  // the database delete.
                  if(CategoryUtil.isCategoryWidgetIcon((ShortcutInfo) item))
                  {
    	                 if(item.container==-101L){
                         hotGridView3D.removeUselessView((View3D) base3D);                   
                       }else	 {
                         ((View3D) base3D).remove();
                 	     }
                       Root3D.deleteFromDB(item);
                      removeCategoryVirture((ShortcutInfo) item);
                  }

              }else if(item instanceof UserFolderInfo)
              {
                  UserFolderInfo mUserFolderInfo = (UserFolderInfo) item;
                  // Counting down keeps the indices valid while entries are removed from contents.
                  for(int in = mUserFolderInfo.contents.size()-1;in>=0;in--)
                  {
                      ShortcutInfo sInfo = mUserFolderInfo.contents.get(in);
                      if(CategoryUtil.isCategoryEntry(sInfo.intent)||CategoryUtil.isCategoryWidgetIcon(sInfo))
                      {
                          // status 2: folder is open
                          if(mUserFolderInfo.getStatus()==2)
                          {
                              ((FolderIcon3D) base3D).mFolder.close(1);
                          }
                          mUserFolderInfo.remove(sInfo);
                          Root3D.deleteFromDB(sInfo); 
                          if(CategoryUtil.isCategoryWidgetIcon(sInfo))
                          {
                              removeCategoryVirture(sInfo);
                          }
                      }
                  }
              }
          }
      }
    }

    /**
     * On a new thread, when enableRun allows, refreshes things depending on the mode. In category
     * mode it refreshes the recommendation display, the more entry and the scattered-icon notice;
     * otherwise it refreshes the category entry.
     */
    public void categoryOnResume()
    {        
        new Thread(new Runnable() {
            public void run() {
                Desktop3DListener desktop3DListener = garteTraLauncher.getInstance().getD3dListener();
                    if(enableRun(desktop3DListener))	
                    {
                        if(CategoryUtil.isCategoryMode())
                        {
                            processRecommendate();
                            processMoreEntry();
                            notifyIconcategory(); 
                        }else
                        {
                            processCategoryEntry();
                        }
                    }
            }}).start();          
	  }
      
      /**
       * In mode 2, brings the stored menu flag in line with the helper's canDoCategory. On a
       * change, it posts addOrRemoveCategoryEntry to add or remove the entry.
       */
      public void processCategoryEntry()
	    {
	        if(DefaultLayout.enable_icon_category==2) {
	    	      boolean tem = CategoryHelper.getInstance(garteTraLauncher.getInstance()).canDoCategory();
	          Log.v("Category", "Category---now:"+CategoryUtil.getCategoryMenu()+"---new:"+tem);
	          if(CategoryUtil.getCategoryMenu()!=tem)
	          {
	            	 CategoryUtil.setCategoryMenu(tem);
	            	 garteTraLauncher.getInstance().postRunnable(new Runnable()
	    			 {@Override
	    			 public void run() {addOrRemoveCategoryEntry();}});
	        }
      }
    }
    /**
     * Registers the category entry as a virtual icon in DefaultLayoutOther.allVirture unless
     * start_by_category is set. In mode 1 it always registers; in mode 2 only while the menu flag
     * is on.
     */
    public void InsertCategoryVirture() {
        if(DefaultLayout.start_by_category==true)	return;
        if(DefaultLayout.enable_icon_category==1||(DefaultLayout.enable_icon_category==2&&CategoryUtil.getCategoryMenu())) {
            VirtureIcon wdg = new VirtureIcon();
            
            wdg.name = garteTraLauncher.getInstance().getResources().getString(R.string.intelligent_classification);
            wdg.pkgName = "coco.category_entry";
            wdg.imageName = "category_entry.png";
            wdg.apkName = "category_entry";
		      // A configured dynamic entry position is copied onto the virtual icon, and its
		      // folder id starts at -1.
		      if(DefaultLayout.enable_dynamicentry_configurable)
		      {
		          wdg.cellX = DefaultLayout.dynamicentry_cellX;
		          wdg.cellY = DefaultLayout.dynamicentry_cellY;
		          wdg.value = DefaultLayout.dynamicentry_screen;
		          wdg.folderId = -1;
		      }
		      // The first upgrade dynamic folder found becomes the virtual icon's folder; its long
		      // id is narrowed to int.
		      Iterator iter = DefaultLayoutOther.allFolder.entrySet().iterator();
		      while (iter.hasNext())
		      {
		          Map.Entry<Long, UserFolderInfo> entry = (Map.Entry<Long, UserFolderInfo>) iter.next();
		          long id = entry.getKey();
		          UserFolderInfo folderInfo = entry.getValue();
		          if(DynamicEntrceUtils.isUpgradeDynamicFolder(folderInfo.folderid))
		          {
		              wdg.folderId = (int) id ;
		              break;
		          }
		      }
            DefaultLayoutOther.allVirture.add(wdg);
        }
    }
    /**
     * Removes the first virtual icon and the first virtual view whose package matches the
     * shortcut's component. Nothing happens for a shortcut without a component.
     */
    private void removeCategoryVirture(ShortcutInfo info)
    {
        if(info.intent.getComponent()!=null) {
            String pkgName = info.intent.getComponent().getPackageName();
            for(int i= 0 ;i<DefaultLayoutOther.allVirture.size();i++)
            {
                VirtureIcon temVirture = DefaultLayoutOther.allVirture.get(i);
                if(temVirture.pkgName.equals(pkgName))
                {
                    DefaultLayoutOther.allVirture.remove(i);
                    break;
                }
            }
            for(int i= 0 ;i<DefaultLayoutOther.virtureView.size();i++)
            {
                WidgetIcon widgetIcon = DefaultLayoutOther.virtureView.get(i);
                ShortcutInfo sInfo = (ShortcutInfo) widgetIcon.getItemInfo();
                if(sInfo.intent.getComponent()!=null&&sInfo.intent.getComponent().getPackageName().equals(pkgName))
                {
                    DefaultLayoutOther.virtureView.remove(widgetIcon);
                    break;
                }
            }
        }
    }
    /**
     * Runs only when the more entry is not fixed by DefaultLayout.icon_more_entry and no sort
     * runs. If the server's "c3" value differs from the stored one, it posts an update. Every
     * category folder with id above 0 then gets a more entry when the new value is 1, or loses its
     * existing one otherwise.
     */
    private void processMoreEntry() {
        if(DefaultLayout.icon_more_entry==0&&isRunning==false)
        {
            // c3 falls back to the configured icon_more_entry when the helper has no value.
            final int temMore = CategoryHelper.getInstance(garteTraLauncher.getInstance()).getInt("c3", Integer.valueOf(DefaultLayout.icon_more_entry));
            Log.v("Category", "Category---More c3:"+temMore);
            if(temMore!=CategoryUtil.getMoreEntry())
            {
                garteTraLauncher.getInstance().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                        Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
                        if(mWorkspace3D==null) {
                            return ;
                        }            
                        ArrayList<IconBase3D> iconList = getTopIconList(null, mWorkspace3D, false, false, garteTraLauncher.getInstance().getD3dListener().getHotSeatBar(),false);
                        FolderIcon3D openFolder = DynamicEntrceUtils.hasOpenFolderInDesktop();
                        // An open category folder is closed first. If it stays open the update is
                        // abandoned.
                        if(openFolder!=null&&openFolder.mInfo.categoryID>0) {
                            // status 2: open, status 1: closed
                            if(openFolder.getStatus()==2)
                            {
                                openFolder.mFolder.close(1);
                            }
                            if(openFolder.getStatus()!=1) {
                                return ;
                            }
                        }
                        // The new value is stored only after that check, so an abandoned update is
                        // retried on the next resume.
                        CategoryUtil.setMoreEntry(temMore);
                        for(IconBase3D base3D : iconList)
                        {
                            ItemInfo itemInfo = base3D.getItemInfo();
                            if(itemInfo instanceof UserFolderInfo) {
                                FolderIcon3D mFolder = (FolderIcon3D)base3D;
                                UserFolderInfo mUserFolderInfo = (UserFolderInfo)itemInfo;
                                if(mUserFolderInfo.categoryID>0) {
                                    if(CategoryUtil.getMoreEntry()==1) {
                                        ShortcutInfo sInfo = CategoryUtil.createMoreEntryInfo(mUserFolderInfo.categoryID);
                                        if(sInfo!=null) {
                                            mFolder.onAddCategoryIcon(sInfo);
                                        }
                                        continue;
                                    }
                                    for(int in = mUserFolderInfo.contents.size()-1;in>=0;in--)
                                    {
                                        ShortcutInfo sInfo = mUserFolderInfo.contents.get(in);
                                        if(CategoryUtil.isCategoryMoreEntry(sInfo.intent))
                                        {
                                            mUserFolderInfo.remove(sInfo);
                                            Root3D.deleteFromDB(sInfo);
                                            mFolder.mFolder.resetMoreEntryView();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                }});
                Utils3D.forceRender();
            }
        }
    }


	/** 统计桌面上未分类的图标，满足条件时查询分类并提示零散图标通知 */
	private void notifyIconcategory()
	{
		// Scans desktop shortcuts for unsorted apps. An unmarked, non-white-listed app with a
		// known category sets cate. One with no known category is queued for a query and sets
		// query, unless it is "com.android.stk". iconNum counts every itemType 0 shortcut, sorted
		// or not. The notice is then considered under the time rule below.
		if (!isRunning)
		{
			Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();

			if (mWorkspace3D == null)
			{
				return;
			}

			boolean cate = false;
			boolean query = false;
			int iconNum = 0;
			final ArrayList<String> iconPkgList = new ArrayList<String>();

			int wCount = mWorkspace3D.getChildCount();

			for (int wIndex = 0; wIndex < wCount; wIndex++)
			{
				View3D viewTmp1 = mWorkspace3D.getChildAt(wIndex);

				if (viewTmp1 instanceof CellLayout3D)
				{
					CellLayout3D layout = (CellLayout3D) viewTmp1;
					int cCount = layout.getChildCount();

					for (int cIndex = 0; cIndex < cCount; cIndex++)
					{
						View3D viewTmp2 = layout.getChildAt(cIndex);

						if (viewTmp2 instanceof IconBase3D)
						{
							IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
							ItemInfo tag = mIconBase3D.getItemInfo();
							if (tag instanceof ShortcutInfo)
							{
								ShortcutInfo info = (ShortcutInfo) tag;

								// Only itemType 0 shortcuts are examined and counted.
								if (info.itemType == 0)
								{
									ComponentName mComponentName = info.intent.getComponent();
									if (mComponentName != null)
									{
										String pkgName = mComponentName.getPackageName();
										String clsName = mComponentName.getClassName();
										// White-listed and already marked apps are neither queued
										// nor counted as sortable.
										if (findWhiteList(0, pkgName, clsName, null) == null && !isCategoried(info))
										{
											int id = getCategoryIDFromCategoryFolders(pkgName);
											if (id == -1000)
											{
												if (!pkgName.equals("com.android.stk"))
												{
													query = true;
												}
												iconPkgList.add(pkgName);
											}
											else
											{
												cate = true;
											}
										}
									}
									iconNum++;
								}
							}
						}
					}
				}
			}

			long curTime = Math.abs(System.currentTimeMillis() - notifyTime);
			final boolean fCate = cate;
			Log.v("Category", "Category---" + "分类：" + cate + "---查询：" + query + "---时间差：" + curTime + "---icon数：" + iconNum);
			// 259200000 ms is 72 hours, 86400000 ms is 24 hours and 3600000 ms is 1 hour. The
			// notice is allowed online after 72 hours, or after 24 hours with at least 4 icons, or
			// after 1 hour with at least 4 icons when Wi-Fi is enabled. Example: 5 icons and 2
			// hours since the last notice pass only on Wi-Fi.
			if ((cate || query) && (((curTime > 259200000) || (iconNum >= 4 && curTime > 86400000))
					&& CategoryUtil.isNetworkAvailable(garteTraLauncher.getInstance())
					|| ((iconNum >= 4 && curTime > 3600000) && CategoryUtil
							.isWifiEnabled(garteTraLauncher.getInstance()))))
			{
				// The time is stamped before the query, so even a failed query waits out the full
				// interval again.
				notifyTime = System.currentTimeMillis();
				CategoryUtil.mPreferences.edit().putLong("ScatteredTime", notifyTime).commit();
				if (query)
				{
					new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								JSONArray appList = new JSONArray();
								PackageManager Pkgmanger = garteTraLauncher.getInstance().getPackageManager();
								for (String pkgName : iconPkgList)
								{
									PackageInfo pkgInfo = Pkgmanger.getPackageInfo(pkgName, 0);
									JSONObject curPkgJson = new JSONObject();
									curPkgJson.put("pn", pkgInfo.packageName);
									// sy is "0" for system or updated system apps and "1"
									// otherwise, the same rule as categoryRequestByName.
									if (((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0)
											|| ((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0))
										curPkgJson.put("sy", "0");
									else
										curPkgJson.put("sy", "1");
									curPkgJson.put("cn", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
									curPkgJson.put("en", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
									curPkgJson.put("vr", pkgInfo.versionName);
									curPkgJson.put("vn", pkgInfo.versionCode);
									appList.put(curPkgJson);
									curPkgJson = null;
								}
								CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryQuery(appList,
										new CaregoryReqCallBack()
								{
									public void ReqSucess(CaregoyReqType type, List<String> appList)
									{
										Log.v("Category", "Category---notifyIconcategory---" + type + "Sucess");
										boolean isRecomendSuccess = false;

										for (String pkgName : appList)
										{
											Integer id = CategoryUpdate.cateinfoMap.get(pkgName);
											if (id != null)
											{
												isRecomendSuccess = true;
												insertToCategoryFolders(id, pkgName);
											}
										}

										// The notice appears only if the reply gave at least one
										// category and no sort started in the meantime.
										if (!isRunning && isRecomendSuccess)
										{
											showNotify();
										}
									}

									public void ReqFailed(CaregoyReqType type, String Msg)
									{
										Log.v("Category", "Category---notifyIconcategory---" + type + "Failed");
										// On failure the notice still appears when apps with a
										// known category were already found.
										if (!isRunning && fCate)
										{
											showNotify();
										}
									}
								});
							}
							catch (Exception e)
							{
								// An exception while building the list, such as a package removed
								// meanwhile, falls back the same way as a failed request.
								if (!isRunning && fCate)
								{
									showNotify();
								}
							}
						}
					}).start();
				}
				else
				{
					if (!isRunning && cate)
					{
						showNotify();
					}
				}
			}
		}
	}

	/**
	 * Posts the auto-cancelling scattered-icon notice that opens CategoryEmptyActivity. The fixed
	 * id is shared with showCategoryNotificationContent and cancelNotify, so each new notice
	 * replaces the previous one. From Jelly Bean on it uses build(), and before that
	 * getNotification().
	 */
	@SuppressLint("NewApi")
	private void showNotify()
	{
		String title = garteTraLauncher.getInstance().getResources().getString(R.string.scattered_icon);
		String subTitle = garteTraLauncher.getInstance().getResources().getString(R.string.tap_icon);
		Intent intent = new Intent();
		intent.setClassName(garteTraLauncher.getInstance(), "com.garteTra.launcher.Functions.Category.CategoryEmptyActivity");
		PendingIntent contentIntent = PendingIntent.getActivity(garteTraLauncher.getInstance(), 0, intent, 0);
		Notification.Builder mBuilder = new Notification.Builder(garteTraLauncher.getInstance())
				.setSmallIcon(com.landalia.kpsh.R.drawable.ic_launcher).setTicker(title)
				.setContentTitle(title).setContentText(subTitle).setContentIntent(contentIntent);
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			notification = mBuilder.build();
		}
		else
		{
			notification = mBuilder.getNotification();
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) garteTraLauncher.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(30141011);
		mNotificationManager.notify(30141011, notification);
	}

	/**
	 * Shows the category prompt at most once per 24 hours and at most 15 times in total, counting
	 * in the preferences; categoryOnly resets both counters after a sort. It also sets
	 * "category_notify" so showCategoryNotifyResume can post the prompt again.
	 */
	private void showCategoryNotification()
	{
		long curTime = System.currentTimeMillis();
		long prompt_time = CategoryUtil.mPreferences.getLong("category_prompt_time", 0);
		int prompt_count = CategoryUtil.mPreferences.getInt("category_prompt_count", 0);

		Log.i("category", "category---curTime:" + curTime + "---prompt_time:" + prompt_time + "---prompt_count:"
				+ prompt_count);
		// Example: a stored count of 14 still allows one more prompt, which raises the count to 15
		// and ends the prompts.
		if (prompt_count < 15)
		{
			if (Math.abs(curTime - prompt_time) > 86400000)
			{
				showCategoryNotificationContent();
				CategoryUtil.mPreferences.edit().putLong("category_prompt_time", curTime).commit();
				CategoryUtil.mPreferences.edit().putInt("category_prompt_count", ++prompt_count).commit();
				CategoryUtil.mPreferences.edit().putBoolean("category_notify", true).commit();
			}
		}
	}

	/**
	 * Removes whichever notice holds the shared id and clears "category_notify", so the prompt is
	 * not posted again on resume.
	 */
	private void cancelNotify()
	{
		Log.v("Category", "Category---cancelNotify");
		NotificationManager mNotificationManager = (NotificationManager) garteTraLauncher.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(30141011);
		CategoryUtil.mPreferences.edit().putBoolean("category_notify", false).commit();
	}

	/**
	 * Picks one of five title and subtitle pairs at random and posts it with the "category_prompt"
	 * extra set to 1 for CategoryEmptyActivity.
	 */
	@SuppressLint("NewApi")
	private void showCategoryNotificationContent()
	{
		int[] title_id =
		{ R.string.notification_title_0, R.string.notification_title_1, R.string.notification_title_2,
				R.string.notification_title_3, R.string.notification_title_4 };
		int[] subtitle_id =
		{ R.string.notification_subtitle_0, R.string.notification_subtitle_1, R.string.notification_subtitle_2,
				R.string.notification_subtitle_3, R.string.notification_subtitle_4 };
		// Math.random() is below 1, so the index runs from 0 to 4 and always names an existing
		// pair.
		int index = (int) (Math.random() * 5);
		String title = garteTraLauncher.getInstance().getResources().getString(title_id[index]);
		String subTitle = garteTraLauncher.getInstance().getResources().getString(subtitle_id[index]);
		Intent intent = new Intent();
		intent.putExtra("category_prompt", 1);
		intent.setClassName(garteTraLauncher.getInstance(), "com.garteTra.launcher.Functions.Category.CategoryEmptyActivity");
		PendingIntent contentIntent = PendingIntent.getActivity(garteTraLauncher.getInstance(), 0, intent, 0);
		Notification.Builder mBuilder = new Notification.Builder(garteTraLauncher.getInstance())
				.setSmallIcon(com.landalia.kpsh.R.drawable.ic_launcher).setTicker(title)
				.setContentTitle(title).setContentText(subTitle).setContentIntent(contentIntent);
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			notification = mBuilder.build();
		}
		else
		{
			notification = mBuilder.getNotification();
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) garteTraLauncher.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(30141011);
		mNotificationManager.notify(30141011, notification);
	}

	/**
	 * Posts the prompt again, with a fresh random text, when it was still pending.
	 */
	public void showCategoryNotifyResume()
	{
		boolean isCateNotify = CategoryUtil.mPreferences.getBoolean("category_notify", false);
		if (isCateNotify)
		{
			showCategoryNotificationContent();
		}
	}

	/**
	 * Posts the display of every recommendation list flagged for display; displayRecommendate
	 * clears each flag once it runs through.
	 */
	private void processRecommendate()
	{
		garteTraLauncher.getInstance().postRunnable(new Runnable()
		{
			public void run()
			{
				for (CategoryData data : categoryDataList)
				{
					if (data.isDisplay())
					{
						displayRecommendate(data);
					}
				}
			}
		});
	}

	/** 是否满足处理分类外卖数据条件 */
	private boolean enableRun(Desktop3DListener desktop3DListener)
	{
		// True only when the launcher is not paused, the desktop is fully built, drag-move is not
		// paused and no sort runs.
		return !garteTraLauncher.isLauncherPaused && Desktop3DListener.bCreatDone && Desktop3DListener.initDesktopDone()
				&& !DefaultLayout.isDragMoveModelPause && !isRunning;
	}

	/**
	 * 添加外卖数据
	 */
	public void addRecommendate(final int fid)
	{
		// Rebuilds the recommendation list of category fid from RecommendInfoMap on the posting
		// thread. The old list is removed, and packages offered by other categories are excluded.
		// Up to 8 eligible apps are kept with the same filters as copyRecommendInfoMap, and the
		// list is flagged, saved and shown when allowed. Unlike copyRecommendInfoMap, a list with
		// no apps is still stored.
		Log.v("Category", "Categoryid:" + fid);
		garteTraLauncher.getInstance().postRunnable(new Runnable()
		{
			public void run()
			{
				RecommendInfo recommendInfo = CategoryUpdate.RecommendInfoMap.get(fid);
				if (recommendInfo != null)
				{
					ArrayList<String> nameList = new ArrayList<String>();
					long t = System.currentTimeMillis();
					Log.v("Category", "Category---copyRecommendInfoMap---t:" + t + "---fid:" + fid);
					// Removing the old list first keeps this category's own previous packages from
					// blocking themselves in nameList.
					removeCategoryData(fid);
					for (CategoryData data : categoryDataList)
					{
						for (CategoryItem item : data.getCategoryItems())
						{
							nameList.add(item.getPkgName());
						}
					}

					Map<String, RecommendApkInfo> ApkinfoMap = recommendInfo.getApkinfoMap();
					Log.v("Category", "Category---copyRecommendInfoMap---ApkinfoMap.size:" + ApkinfoMap.size());
					CategoryData data = new CategoryData(fid);
					// Keys are built from fid. Example: fid 12 probes "12_0", "12_1" and so on, up
					// to ApkinfoMap.size() indices.
					for (int i = 0; i < ApkinfoMap.size() && data.getCategoryItems().size() < 8; i++)
					{
						String itemKey = fid + "_" + i;
						RecommendApkInfo itemVal = ApkinfoMap.get(itemKey);
						String pkgName = itemVal.getPkgName();
						if (!nameList.contains(pkgName))
						{
							nameList.add(pkgName);
							if (iconDownloadFinish(itemVal))
							{
								if (!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), pkgName)
										&& !OperateDynamicProxy.getInstance(garteTraLauncher.getInstance()).containsApp(
												pkgName) && !CategoryUninstallItem.getInstance().findUninstallItem(pkgName))
								{
									MELOG.v("COOL", "Key:" + itemKey + "  pkgname:" + itemVal.getPkgName());
									data.getCategoryItems().add(
											new CategoryItem(pkgName, itemVal.getApkDLInfo(), itemVal.getApkCN(),
													itemVal.getApkEN(), itemVal.getApkFN(), itemVal.getApkSize(),
													itemVal.getApkIconpath(), itemVal.getFlag(), itemVal.getApkType(),
													itemVal.getWebLinkPkg()));
								}
							}
						}
					}
					nameList.clear();

					Log.v("Category", "Category---copyRecommendInfoMap---" + (System.currentTimeMillis() - t));
					// The display flag lets processRecommendate show the list on a later resume if
					// it cannot be shown now.
					data.setDisplay(true);
					synchronized (mLock)
					{
						categoryDataList.add(data);
						saveCategoryData();
					}
					// The list is shown at once only in category mode and when enableRun allows.
					if (CategoryUtil.isCategoryMode() && enableRun(garteTraLauncher.getInstance().getD3dListener()))
					{
						displayRecommendate(data);
					}
				}
			}
		});
	}

	/**
	 * Swaps the recommendation placeholders and more entry of the matching category folder for
	 * ones built from data. If that folder is the open one and will not close, it returns early
	 * and the display flag stays set for a later try. Otherwise the flag is cleared and saved,
	 * even when no folder matched or data had no items.
	 */
	private void displayRecommendate(CategoryData data)
	{
		if (data == null)
		{
			return;
		}

		Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();

		if (mWorkspace3D == null)
		{
			return;
		}

		ArrayList<IconBase3D> iconList = getTopIconList(null, mWorkspace3D, false, false, garteTraLauncher.getInstance()
				.getD3dListener().getHotSeatBar(), false);
		FolderIcon3D openFolder = DynamicEntrceUtils.hasOpenFolderInDesktop();
		for (IconBase3D base3D : iconList)
		{
			ItemInfo itemInfo = base3D.getItemInfo();
			if (itemInfo instanceof UserFolderInfo)
			{
				FolderIcon3D mFolder = (FolderIcon3D) base3D;
				if (mFolder.mInfo.categoryID != data.getCategoryID())
				{
					continue;
				}

				Log.v("Category", "Category---UserFolderInfo.title:" + mFolder.mInfo.title.toString());

				// Only when the open folder is this category's folder must it be closed first.
				if (openFolder != null && openFolder.mInfo.categoryID == mFolder.mInfo.categoryID)
				{
					if (mFolder.getStatus() == 2)
					{
						mFolder.mFolder.close(1);
					}

					if (mFolder.getStatus() != 1)
					{
						Log.v("Category", "Category---folder已经打开，动画正在执行，这时不加入图标!");
						return;
					}
				}

				ArrayList<CategoryItem> mCategoryItems = data.getCategoryItems();
				// Old placeholders are removed from contents, views and the database, counting
				// down so the indices stay valid. The new ones are added in a single
				// onAddCategoryIcon call.
				if (mCategoryItems.size() > 0)
				{
					ShortcutInfo sInfo = null;
					//删除旧的分类图标和更多入口
					for (int i = mFolder.getChildCount() - 1; i > -1; i--)
					{
						View3D child = mFolder.getChildAt(i);
						if (child instanceof IconBase3D)
						{
							sInfo = (ShortcutInfo) ((IconBase3D) child).getItemInfo();
							if (CategoryUtil.isCategoryIcon(sInfo.intent) || CategoryUtil.isCategoryMoreEntry(sInfo.intent))
							{
								mFolder.mInfo.contents.remove(sInfo);
								mFolder.removeView(child);
								Root3D.deleteFromDB(sInfo);
							}
						}
					}
					//添加新的分类图标和更多入口
					ArrayList<ShortcutInfo> cateList = CategoryUtil.createVirtualIconInfo(mFolder.mInfo.categoryID, mCategoryItems);
					sInfo = CategoryUtil.createMoreEntryInfo(mFolder.mInfo.categoryID);
					if (sInfo != null)
					{
						cateList.add(sInfo);
					}
					TextureManager.getInstance().update();
					mFolder.onAddCategoryIcon(cateList);
				}
				break;
			}
		}
		// Clearing the flag under mLock and saving it stops the same list from being shown again
		// on the next resume.
		synchronized (mLock)
		{
			data.setDisplay(false);
			saveCategoryData();
		}
	}

	/**
	 * Builds an Icon3D with the shortcut's title and texture region for each info, and adds each
	 * through the single-icon overload.
	 */
	private void addCategoryIcon(FolderIcon3D folder3D, ArrayList<ShortcutInfo> list)
	{
		for (ShortcutInfo child : list)
		{
			Icon3D icon = new Icon3D(child.title.toString(), R3D.findRegion(child));
			icon.setItemInfo(child);
			addCategoryIcon(folder3D, icon);
		}
	}

	/**
	 * Adds the info to the folder's contents and the view in front of the folder's front view.
	 * When the folder is closed, status 1, the icon is first re-textured to the folder's icon
	 * height.
	 */
	public void addCategoryIcon(FolderIcon3D folder3D, Icon3D icon)
	{
		if (folder3D.mInfo.getStatus() == 1)
		{
			folder3D.changeTextureRegion(icon, folder3D.getIconBmpHeight());
		}
		folder3D.mInfo.contents.add((ShortcutInfo) icon.getItemInfo());
		folder3D.addViewBefore(folder3D.getFolder_front(), icon);
	}

	/** 后台数据请求完成后，显示分类提示通知和热图标 */
	public void bgRequestComplete()
	{
		// Acts only outside category mode and when the helper's "c2" value is non-zero. In mode 2,
		// when canDoCategory allows, it turns the menu flag on and adds the entry if it was off.
		// It then shows the prompt and the hot badge on the posting thread. In other modes it
		// shows the shake-hand view, the prompt and the badge directly.
		Log.i("category", "category---bgRequestComplete!");
		if (!CategoryUtil.isCategoryMode())
		{
			// c2 is read from the helper with a default of 0, and 0 stops both the prompt and the
			// badge.
			int c2 = CategoryHelper.getInstance(garteTraLauncher.getInstance()).getInt("c2", 0);
			if (c2 != 0)
			{
				if (DefaultLayout.enable_icon_category == 2)
				{
					boolean tem = CategoryHelper.getInstance(garteTraLauncher.getInstance()).canDoCategory();
					if (tem)
					{
						boolean isCategoryMenu = false;
						if (!CategoryUtil.getCategoryMenu())
						{
							CategoryUtil.setCategoryMenu(tem);
							isCategoryMenu = true;
						}
						final boolean fIsCategoryMenu = isCategoryMenu;
						garteTraLauncher.getInstance().postRunnable(new Runnable()
						{
							public void run()
							{
								if (fIsCategoryMenu)
								{
									addOrRemoveCategoryEntry();
								}
								showCategoryNotification();
								showHotIcon(true);
							}
						});
					}
				}
				else
				{
					CategoryShakeHands.showShakeHandView();
					showCategoryNotification();
					showHotIcon(true);
				}
			}
		}
	}

    /**
     * Syncs the folder's item count with its contents. If the folder has any icons, it refreshes
     * and lays them out without animation.
     */
    public void processCategoryFolder(FolderIcon3D folder3D)
    {
        folder3D.setCurNumItems(folder3D.mInfo.contents.size());
        if (folder3D.getFolderIconNum() > 0) {
            folder3D.onItemsChanged();
            folder3D.folderLayoutScaleWithoutAnim();
        }
    }

    /*
     * function: check is a installed app ( according spcified appIcon ) have
     * done category
     * */
    private boolean isCategoried(ShortcutInfo info) {
        // Only itemType 0 shortcuts can be sorted. Their intent's folder_categoryid extra,
        // defaulting to -1000, marks them sorted when present with any other value.
        if (info.itemType == 0) {
            if (-1000 != info.intent
                    .getIntExtra("folder_categoryid",
                            -1000)) {
                return true;
            }
        }
        return false;
    }

    /*
     * function: mark installed app (according specifiled appIcon) have done
     * category
     * */
    private void markCategoried(ShortcutInfo info, int categoryID) {
        // The id goes into the shortcut's own intent, so it is saved with the item. Shortcuts of
        // other item types stay unmarked.
        if (info.itemType == 0) {
            info.intent.putExtra("folder_categoryid", categoryID);
        }
    }

    /*
     * function: remove mark-id in intent of appIcon(do categoried ID)
     * */
    private void removeCategoryFlag(ShortcutInfo info) {
        // Only itemType 0 shortcuts carry the mark, so only they have it removed.
        if (info.itemType == 0) {
            info.intent.removeExtra("folder_categoryid");
        }
    }

    /*********************************** hot icon ****************************/
    private final float mHotIconScale = 6;
    /**
     * Size and origin of the hot badge, recomputed on every draw by getHotIconInfo. mHotIconScale
     * 6 makes the badge a sixth of the app icon size, e.g. 72 px icons give 12 px badges.
     */
    private float mHotIconWidth = 0;
    private float mHotIconHeight = 0;
    private float mHotIconStateX = 0;
    private float mHotIconStateY = 0;
    /**
     * Looked up once from R3D by the name "category_hot" and then cached in a static field.
     */
    private static TextureAtlas.AtlasRegion mHotIconRegion = null;

    /**
     * Draws the hot badge near the icon's top right when isShowHot is on. Nothing is drawn when
     * the "category_hot" region cannot be found.
     */
    public void drawCategoryEntryHot(SpriteBatch batch, Icon3D icon3d, ShortcutInfo mShortcutInfo) {
        if (isShowHot) {
            getHotIconInfo(icon3d);
            if (mHotIconRegion != null) {
                batch.draw(mHotIconRegion, mHotIconStateX,
                        mHotIconStateY, mHotIconWidth,
                        mHotIconHeight);
            }
        }
    }

    /**
     * Recomputes the badge size and position for the given icon, and fills the region cache on
     * first use.
     */
    private void getHotIconInfo(Icon3D icon3d) {
        int appIconSize = DynamicEntrceUtils.getAppIconSize();
        mHotIconWidth = appIconSize / mHotIconScale;
        mHotIconHeight = appIconSize / mHotIconScale;
        mHotIconStateX = getHotIconX(icon3d, mHotIconWidth);
        mHotIconStateY = getHotIconY(icon3d, mHotIconHeight);

        if (mHotIconRegion == null) {
            mHotIconRegion = R3D.findRegion("category_hot");
        }
    }

    /**
     * Centres the badge on the right edge of the scaled icon texture, then moves it left. Example:
     * x 0, width 100, scaleX 1, texture 80 and badge 12 give 0 + 10 + 80 - 6 - 3 = 81.
     */
    private float getHotIconX(Icon3D icon3d, float width) {
        float ret = 0;
        ret = icon3d.x + (icon3d.width - icon3d.scaleX * Utilities.sIconTextureWidth) / 2
                + icon3d.scaleX * Utilities.sIconTextureWidth - width / 2;
        // shift left by a quarter of the hot icon width
        ret -= width / 4;
        return ret;
    }

    /**
     * Aligns the badge's top with the icon's top, with y growing upward as in libGDX, then lowers
     * it. Example: y 0, height 120 and badge 12 give 0 + 108 - 3 = 105.
     */
    private float getHotIconY(Icon3D icon3d, float height) {
        float ret = icon3d.y + (icon3d.height - height);
        // shift down by a quarter of the hot icon height
        ret -= height / 4;
        return ret;
    }

    /**
     * Persists and re-renders only when the value actually changes.
     */
    private void showHotIcon(boolean isShow) {
        if (isShowHot != isShow) {
            isShowHot = isShow;
            CategoryUtil.mPreferences.edit()
                    .putBoolean("category_hot", isShowHot).commit();
            Utils3D.forceRender();
        }
    }

    /*
     * function: sort the given app shortcuts into category folders; returns the
     * folder infos followed by the shortcuts that were not put into a folder
     * 归档分离类型为APP的ItemInfo
     * */
    public ArrayList<ItemInfo> iconCategory(ArrayList<ShortcutInfo> apps) {
        // Sorts shortcut infos without touching any views. Installed, unmarked, non-white-listed
        // apps with a folder go into it. Other apps follow in input order, while marked or
        // white-listed installed apps are left out of the result. Example: A in category 3,
        // white-listed B and uncategorized C give [folder 3 holding A, C].
        long t1 = System.currentTimeMillis();
        categorySuccess = 0;
        categoryFail = 0;
        ArrayList<UserFolderInfo> folderInfos = createCateFolderInfo();//获取分类文件夹的item信息
        ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();
        itemInfos.addAll(folderInfos);//分类的文件夹图标放在前面
        for (int i = 0; i < apps.size(); i++) {//遍历shortcut,找出是app的放在分类文件夹下
            ShortcutInfo sInfo = apps.get(i);
            if (sInfo.intent.getComponent() != null) {
                String pkg = sInfo.intent.getComponent().getPackageName();
                if (DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), pkg)) {
                    String cls = sInfo.intent.getComponent().getClassName();
                    CategoryWhiteList white = findWhiteList(0, pkg, cls, null);
                    // Skipped apps are neither filed nor appended, so they are missing from the
                    // returned list.
                    if (white != null || isCategoried(sInfo)) {
                        Log.v("Category", "iconCategory---分过拉出来的或白名单：" + pkg);
                        continue;
                    }
                    int id = this.getCategoryIDFromCategoryFolders(pkg);
                    boolean findFolder = false;
                    if (id != -1000) {
                        for (int j = 0; j < folderInfos.size(); j++) {
                            UserFolderInfo finfo = folderInfos.get(j);
                            if (id == finfo.categoryID) {
                                findFolder = true;
                                markCategoried(sInfo, id);
                                finfo.contents.add(sInfo);
                                Log.v("Category", "finfo = " + finfo.title.toString() + " sInfo = " + sInfo.title.toString());
                                break;
                            }
                        }
                    }
                    if (!findFolder) {
                        itemInfos.add(sInfo);
                    }
                } else {
                    itemInfos.add(sInfo);
                }
            } else {
                itemInfos.add(sInfo);
            }
        }
        Log.v("Category", "Category---iconCategory1---:" + itemInfos.size());

        // Stores the category screen as "category_home_page", as the view-based iconCategory does.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(garteTraLauncher.getInstance());
        sp.edit()
                .putInt("category_home_page", DefaultLayout.icon_category_screen)
                .commit();
        return itemInfos;
    }

    /**
     * Builds the same definitions as createCateFolder, but returns UserFolderInfo records instead
     * of views and leaves allIconList alone. It still replaces and saves categoryDataFolders
     * whenever a definition was built. It returns an empty list when either SDK map is empty.
     */
    public ArrayList<UserFolderInfo> createCateFolderInfo() {
        MELOG.v("COOL", "CategoryParse   createCateFolder");
        ArrayList<CategoryFolderData> folders = new ArrayList<CategoryFolderData>();
        ArrayList<UserFolderInfo> cateFolder = new ArrayList<UserFolderInfo>();
        long t = System.currentTimeMillis();
        if (CategoryUpdate.dictMap.size() > 0 && CategoryUpdate.cateinfoMap.size() > 0) {
            try {
                Log.v("Category", "Category:createCateFolder wait");
                Log.v("Category", "Category---createCateFolder1:" + (System.currentTimeMillis() - t));
                CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().lock();
                Log.v("Category", "Category---createCateFolder2:" + (System.currentTimeMillis() - t));
                Log.v("Category", "Category:createCateFolder wait---");
                Iterator iter = CategoryUpdate.dictMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, DictData> entry = (Map.Entry<Integer, DictData>) iter.next();
                    Integer key = entry.getKey();
                    DictData val = entry.getValue();
                    CategoryFolderData categoryData = new CategoryFolderData(key, val.getEn(), val.getCn(), val.getOd());
                    // keep folders ordered by od
                    int index = folders.size();
                    for (int i = 0; i < folders.size(); i++) {
                        CategoryFolderData cdata = folders.get(i);
                        if (cdata.getOd() > val.getOd()) {
                            index = i;
                            break;
                        }
                    }
                    folders.add(index, categoryData);
                }

                iter = CategoryUpdate.cateinfoMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) iter.next();
                    String key = entry.getKey();
                    Integer val = entry.getValue();
                    for (CategoryFolderData data : folders) {
                        // getCategoryID() == val unboxes the Integer, so this compares the two
                        // values and not references.
                        if (data.getCategoryID() == val) {
                            data.getInstallName().add(key);
                        }
                    }
                }
            } finally {
                CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().unlock();
            }
        }


        // Same removal of definitions without packages as createCateFolder, followed by the same
        // replacement of categoryDataFolders under mLock.
        if (folders.size() > 0) {
            Iterator<CategoryFolderData> ite = folders.iterator();
            while (ite.hasNext()) {
                CategoryFolderData data = ite.next();
                if (data.getInstallName().size() > 0) {//每个分类文件夹里包含应用
                    UserFolderInfo folderInfo = new UserFolderInfo();
                    folderInfo.categoryID = data.getCategoryID();
                    folderInfo.title = data.getTitle();
                    folderInfo.intent = new Intent();
                    folderInfo.intent.putExtra("folder_categoryid", folderInfo.categoryID);
                    cateFolder.add(folderInfo);
                } else {
                    ite.remove();
                }
            }

            synchronized (mLock) {
                categoryDataFolders.clear();
                categoryDataFolders.addAll(folders);
                folders.clear();
                saveCategoryFolders();
            }

            Log.v("Category", "Category---createCateFolder3:" + (System.currentTimeMillis() - t));
        }

        return cateFolder;
    }

}
