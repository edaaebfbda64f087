package com.garteTra.launcher.Functions.Category;
import android.content.Intent;
import android.content.res.Resources;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicProxy;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import cool.sdk.Category.CategoryHelper;
import cool.sdk.Category.CategoryUpdate;
import cool.sdk.Category.DictData;
import cool.sdk.Category.RecommendApkInfo;
import cool.sdk.Category.RecommendInfo;
import cool.sdk.download.CoolDLMgr;
import cool.sdk.download.manager.dl_info;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParse 
{   
	private boolean isShowHot = false;
	private static CategoryParse instance;
	private static ArrayList<String> addedPkgs = new ArrayList<String>();

	//////////////////////////////////以下为load数据使用////////////////////////////////////	
	private static ArrayList<CategoryData> categoryDataList = new ArrayList<CategoryData>();
	private  ArrayList<CategoryFolderData> categoryDataFolders = new ArrayList<CategoryFolderData>();	
	private Object mLock = new Object();	
	
	//////////////////////////////////以下为更新数据使用////////////////////////////////////	
	private boolean isRunning = false;
	private Object mLockIsRunning = new Object();
	private long notifyTime;
	
	public void setIsLauncherLoad(boolean isLauncherLoad) {
		this.isLauncherLoad = isLauncherLoad;
	}

	private boolean isLauncherLoad = false;	
	/**
	 * Lazy singleton. Preferences are opened before processCagegoryData and the addedPkgs read,
	 * since both depend on them. Mode 0 is Context.MODE_PRIVATE.
	 */
	public static CategoryParse getInstance() {
		if (instance == null) {
			instance = new CategoryParse();

			if (CategoryUtil.mPreferences == null)
				CategoryUtil.mPreferences = garteTraApplication.getInstance().getSharedPreferences("Category_Preferen", 0);
			categoryDataList.addAll(processCagegoryData());

			String resAddedPkgs = CategoryUtil.mPreferences.getString("addedPkgs", null);
			if (resAddedPkgs != null) {
				// addedPkgs is stored as one "#"-joined string, so "a#b" becomes [a, b].
				String[] pkgs = resAddedPkgs.split("#");
				for (String pkg : pkgs)
					addedPkgs.add(pkg);
			}
		}
		return instance;
	}
	
	public void init(){
		Log.v("Category", "Category---init");
		// The map update runs on its own thread, and init returns without waiting for it.
		new Thread(new Runnable() {			
			@Override
			public void run() {
				CategoryHelper.getInstance(garteTraLauncher.getInstance().getApplicationContext()).UpdateMapData();
			}
		}).start();
		// The first init stores the current time under "ScatteredTime". Later inits keep that
		// first value.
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
	 * The waiter is notified only when the flag turns false, which is the only state waiteCategory
	 * waits for.
	 */
	public void setCategoryRunning(boolean isRunning) {
		synchronized (mLockIsRunning) {
			this.isRunning = isRunning;
			if (!isRunning)
				mLockIsRunning.notify();
		}
	}
	/**
	 * Blocks until setCategoryRunning(false). Interrupts are swallowed and the wait resumes.
	 */
	public void waiteCategory() {
		synchronized (mLockIsRunning) {
			while (isRunning) {
				try {
					mLockIsRunning.wait();
				} catch (InterruptedException e) {
					continue;
				}
			}
		}
	}
	
	
	private  ArrayList<IconBase3D> allIconList = new ArrayList<IconBase3D>();

	// 下载成功的计数
	private int categorySuccess = 0;
	// 下载失败的计数
	private int categoryFail = 0;
	
	/**
	 * Returns true at once if a non-blank icon path is already set. Otherwise type 2 looks up the
	 * download by package name and type 3 by link address. On success the file path is stored on
	 * apkInfo, so the next call returns early. Any other type returns false.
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
	
	private void copyRecommendInfoMap() {
		if (CategoryUpdate.RecommendInfoMap.size() <= 0)
			return;
		
		ArrayList<String> nameList = new ArrayList<String>();
		String pkgName = null;		
		ArrayList<CategoryData> dataList = new ArrayList<CategoryData> ();
		long t = System.currentTimeMillis();
		Log.v("Category", "Category---copyRecommendInfoMap---t:"+t);
		try
		{
			// The read lock keeps the shared recommend map steady while it is walked. The finally
			// block releases it even if an entry throws.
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
				
				// At most 8 items are kept per category. Keys are read as "<folderID>_<i>" for i
				// from 0 up to the map size, so a folder ID of 5 with three entries is read as
				// "5_0", "5_1" and "5_2".
				for(int i = 0; i < ApkinfoMap.size() && cData.getCategoryItems().size() < 8; i++){
					 itemKey = val.getFolderID() + "_" + i;
					 itemVal = ApkinfoMap.get(itemKey);
					 pkgName = itemVal.getPkgName();
					 // nameList is shared across all categories, so a package only appears in the
					 // first category that lists it. It is recorded before the icon and install
					 // checks, so a package skipped here is not tried again in a later category.
					 if(nameList.contains(pkgName))
						 continue;
					 nameList.add(pkgName);					 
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
				// Categories left with no items are not kept.
				if(cData.getCategoryItems().size() > 0)
					dataList.add(cData);
			}
		}finally{
			CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().unlock();
		}	
		nameList.clear();		
		// The new list is built outside mLock, then swapped in and saved under it, so readers see
		// either the old list or the complete new one.
		synchronized (mLock) {
			categoryDataList.clear();
			categoryDataList.addAll(dataList);
			saveCategoryData();
		}
		Log.v("Category", "Category---copyRecommendInfoMap2---"+(System.currentTimeMillis()-t));
	}
	
	private boolean createCateFolder() {
		MELOG.v("COOL", "CategoryParse   createCateFolder");
		ArrayList<CategoryFolderData> folders = new ArrayList<CategoryFolderData>();
		ArrayList<FolderIcon3D> cateFolder = new ArrayList<FolderIcon3D>();
		CategoryFolderData categoryData = null;

		long t = System.currentTimeMillis();
		
		// If either map is empty, folders stays empty, the method returns false, and the
		// previously stored folders and icons are kept.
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
				// This is an insertion sort by od in ascending order. With existing ods [1,3], a
				// new od of 2 lands at index 1, and a new od of 3 is appended after the existing
				// 3, so ties keep map order.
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
			
			// cateinfoMap maps a package name to a category ID. The package is added to every
			// folder whose ID matches.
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
		
		if (folders.size() > 0) {
			Iterator<CategoryFolderData> ite = folders.iterator();
			while(ite.hasNext()){
				CategoryFolderData data = ite.next();
				// Folders with no matching installed package are dropped and get no icon.
				if(data.getInstallName().size() > 0){
					UserFolderInfo folderInfo = new UserFolderInfo();
					folderInfo.categoryID = data.getCategoryID();
					folderInfo.title = data.getTitle();
					folderInfo.intent = new Intent();
					folderInfo.intent.putExtra("folder_categoryid",
							folderInfo.categoryID);
					FolderIcon3D mFolder = new FolderIcon3D(folderInfo);
					cateFolder.add(mFolder);
				}
				else
					ite.remove();
			}
			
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

		synchronized (mLock) {
			Iterator<CategoryFolderData> it = categoryDataFolders.iterator();
			CategoryFolderData data = null;
			while (it.hasNext()) {
				data = it.next();
				// When a folder with this ID exists, the package is appended and the method
				// returns without calling saveCategoryFolders. Only a newly created folder is
				// saved here.
				if (id == data.getCategoryID()) {
					data.getInstallName().add(packageName);
					return;
				}
			}
		}
		// An ID unknown to dictMap creates no folder, and the package is not placed.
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
		if (garteTraLauncher.getInstance() == null)
			return null;
		String categoryName;
		// 0 maps to "category_folder_system" and -1 to "category_folder_moreapp". Any other ID
		// maps to "category_folder<ID>", so 12 gives "category_folder12". Returns null when there
		// is no launcher or no such string resource.
		if (categoryID == 0 || categoryID == -1) {
			if(categoryID == 0){
				categoryName = "category_folder_system";
			}else{
				categoryName = "category_folder_moreapp";
			}
		} else
			categoryName = "category_folder" + categoryID;
		Resources res = garteTraLauncher.getInstance().getResources();
		int id = res.getIdentifier(categoryName, "string", garteTraLauncher
				.getInstance().getPackageName());
		if (id > 0) {
			return res.getString(id);
		}
		return null;
	}

	// 根据包名获取分类文件夹的categoryID，找不到时返回-1000
	private int getCategoryIDFromCategoryFolders(String pkgName) {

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

		// -1000 means not found. getCategoryAppID and getCategoryItemTip use the same value.
		return -1000;
	}
	
	//////////////////////////////////以下是数据的读取和存储//////////////////////////////
	private void saveCategoryFolders() {
		JSONObject json = new JSONObject();
		synchronized (mLock) {
			Iterator<CategoryFolderData> it = categoryDataFolders.iterator();
			while (it.hasNext()) {
				CategoryFolderData data = it.next();
				try {
					// Entries are keyed by category ID, so folders sharing an ID collapse to the
					// last one written.
					json.put("" + data.getCategoryID(), data.toJSON());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		CategoryUtil.mPreferences.edit()
				.putString("categoryFolders", json.toString()).commit();
	}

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
						// installName is read back as a "#"-joined list.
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
	 * Static so getInstance can fill the static categoryDataList before any instance state exists.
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
	 * Iterates without its own lock. The callers in this class hold mLock around this call.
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
		CategoryData data = getCategoryData(id);
		if (data != null)
			return data.getCategoryItems();
		else
			return null;
	}
	
	//获取categoryItem的title
	public String getCategoryItemTitle(int id, String pkgName) {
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
		// -1000 is the not-found value from getCategoryAppID and is skipped without a lookup.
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

	public int getCategoryAppID(String pkgName) {
		// Outside category mode this always returns -1000.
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
		// Only intents with an explicit component can match. Implicit intents return false.
		if(intent.getComponent()!=null&&getCategoryAppID(intent.getComponent().getPackageName())!=-1000)
		{
			return true;
		}
		return false;		
	}
	
	private void clearAddedPkgs() {
		addedPkgs.clear();
		saveAddedPkgs();
	}

	private void saveAddedPkgs() {
		String res = null;
		// Joins with "#", so [a, b] is stored as "a#b". An empty list stores null, which
		// getInstance treats as nothing saved.
		for (String pkg : addedPkgs) {
			if (res == null)
				res = pkg;
			else
				res += "#" + pkg;
		}
		Log.v("COOL", "entry CategoryParse   categoryRequest saveAddedPkgs RES:" + res);
		CategoryUtil.mPreferences.edit().putString("addedPkgs", res).commit();
	}

	private void removeOneAddedPkg(String pkg) {
		if (addedPkgs.contains(pkg)) {
			addedPkgs.remove(pkg);
			saveAddedPkgs();
		}
	}

	/**
	 * True if any recorded package is currently installed.
	 */
	private boolean hasAddedPkg() {
		for (String pkg : addedPkgs)
			if (DefaultLayout.checkApkExist(garteTraApplication.getInstance(), pkg))
				return true;
		return false;
	}
	
}
