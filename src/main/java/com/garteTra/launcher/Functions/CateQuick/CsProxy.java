/*
 * A lazily created singleton that fronts the quick-category folder feature for the launcher. On
 * first use it syncs the recommendation icon task list from the SDK download manager, then gathers
 * the icon cache, a load/bind handle and the shared data handle. App added, updated and removed
 * events are posted to the UI thread and fanned out to registered listeners, and folder icon
 * changes are handed to the data handle behind category-mode and layout-flag checks. It also turns
 * a tap on a recommended app into a download request, builds recommendation lists with installed
 * apps filtered out, and composes icons onto the launcher's background, mask and cover.
 */
package com.garteTra.launcher.Functions.CateQuick;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Functions.CateQuick.view.CsActivity;
import com.garteTra.launcher.Functions.Category.CategoryFolderData;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;
import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DownloadingItem;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.SharedPreferenceHandle;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;

import cool.sdk.Category.CategoryHelper;
import cool.sdk.Category.CategoryUpdate;
import cool.sdk.Category.RecommendApkInfo;
import cool.sdk.common.CoolMethod;
import cool.sdk.download.CoolDLMgr;
import cool.sdk.download.CoolDLResType;
import cool.sdk.download.manager.dl_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//TODO:单例，桌面初始化默认调用.
public class CsProxy
{
	/**
	 * Listeners are notified in registration order by updateStatus and the apps* callbacks;
	 * addListener skips one that is already registered.
	 */
	ArrayList<CsListener> listeners = new ArrayList<CsListener>();
	private static CsProxy mProxy = null;
	/**
	 * Each of these three lists holds the last event snapshot given to listeners and is replaced
	 * by a fresh clone on every event.
	 */
	private ArrayList<ApplicationInfo> added = new ArrayList<ApplicationInfo>();
	private ArrayList<ApplicationInfo> removed = new ArrayList<ApplicationInfo>();
	private ArrayList<ApplicationInfo> updated = new ArrayList<ApplicationInfo>();
	private CoolDLMgr dlMgrIcon = null;
	private CsLoadAndBind mLoadAndBindHandle = null;
	private CsData mDataHandle = null;
	private boolean mbCreateHandle = false;
    private IconCache mIconCache = null;
    /**
     * 7 × 24 × 3600 = 604800 seconds; initCsIcon only proceeds once the gap between now and the
     * app's active time exceeds this.
     */
    private final long totalTime = 604800;//7天，单位s
    /**
     * -1000 means no category is open; closeCsActivity finishes the activity only when the value
     * differs from it.
     */
    private int mOpenCategoryID = -1000;
    /**
     * Stays null until syncRecommendAPkInfo runs; the recommendation getters pass it to
     * CategoryHelper to build their lists.
     */
    private  List<dl_info> mIconListInfos = null;
    private Object mLock = new Object();
    /**
     * Static so the instance method addToDownloadList and the static getCategoryID share one lock
     * over the static map below.
     */
    private static Object mLockCsID= new Object();
    /**
     * Maps a package name to a category id string; getCategoryID consumes each entry once.
     */
    private static final HashMap<String, String> mFastDownitems = new HashMap<String, String>();
    
	private CsProxy()
	{

	}

	//TODO:单例，桌面初始化默认调用.
	public static synchronized CsProxy getInstance()
	{
		// The method is synchronized, so concurrent first calls still create one instance, and
		// createHandle runs before it is returned.
		if (mProxy == null)
		{
			mProxy = new CsProxy();
			mProxy.createHandle();
		}
		return mProxy;
	}

	private void createHandle()
	{
		// Guards against a second initialisation.
		if(mbCreateHandle)
		{
			return;
		}

		// The task list is synced first, before the icon cache and the handles are read.
		syncRecommendAPkInfo();

		garteTraApplication.getInstance();
		// Read after the application instance has been fetched on the line above.
		mIconCache =  garteTraApplication.mIconCache ;
		mLoadAndBindHandle = new CsLoadAndBind();
		mDataHandle = CsData.getInstance();
		mbCreateHandle = true;
	}

	static public CsLoadAndBind getLoadBindHandle()
	{
		return getInstance().mLoadAndBindHandle;
	}

	static public CsData getDataHandle()
	{
		return getInstance().mDataHandle;
	}



	/**
	 * Packs the request into a ShortcutInfo whose intent action is the package name; extras carry
	 * the category id as a string, dynamicType 2, the bitmap path, title, size and a category_icon
	 * flag, and the download handle acts on it as an icon click.
	 */
	private void download(Context context, String pkgName, String title, String categoryID , String bitmapPath,int apkSize)
	{
		ShortcutInfo sInfo = new ShortcutInfo();
		sInfo.title = title;
		sInfo.intent = new Intent(pkgName);
		sInfo.intent.putExtra("dynamicID", categoryID+"");
		sInfo.intent.putExtra("dynamicType", 2);
		// A null path becomes an empty string so the extra is always a String.
		bitmapPath = (bitmapPath == null) ? "" : bitmapPath;
		sInfo.intent.putExtra("BitmapPath", bitmapPath);
		
		sInfo.intent.putExtra("Title", title);
		
		sInfo.intent.putExtra("appsize", apkSize);
		sInfo.intent.putExtra("category_icon", true);
		DynamicEntryHandle.getDownloadHandle().dealIconClick(context, sInfo);
	}

	public void virtualAppIconClick(Context context, String pkgName, String title, String categoryID, String bitmapPath,int apkSize)
	{
		download(context, pkgName, title,categoryID, bitmapPath,apkSize);
	}
	
	public void addToDownloadList(String packageName, String id) {
		synchronized (mLockCsID) {
			try {
				mFastDownitems.put(packageName, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * One-shot lookup: "7" returns 7 and drops the entry; "-3" returns 0 and drops it; an
	 * unparseable value throws before the remove, so it returns 0 and the entry stays; a missing
	 * package returns 0.
	 */
	public static int getCategoryID(String packagename) {
		synchronized (mLockCsID) {
			int retID = 0;
			try {
				String getIDString = mFastDownitems.get(packagename);
				if (getIDString != null) {
					retID = Integer.parseInt(getIDString);
					if (retID <= 0) {
						retID = 0;
					}
					mFastDownitems.remove(packagename);
				}
			} catch (Exception e) {
				retID = 0;
			}
			return retID;
		}

	}

	public  void  updateCsFolderData()
	{
		//TODO:考虑更新推荐列表，是否已安装，是否已下载。
	}

	public int getPkgNameCurrentState(String pkgName)
	{
		return DlManager.getInstance().getPkgNameCurrentState(pkgName);
	}

	public void addListener(CsListener listener)
	{
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeListener(CsListener listener)
	{
		if (listeners.contains(listener)) listeners.remove(listener);
	}

	/**
	 * Runs on the caller's thread, unlike the apps* callbacks, which are posted to the UI thread.
	 */
	public void updateStatus(int status, DownloadingItem item)
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).onUpdateStatus(status, item);
		}
	}

	public void appsAdded(final ArrayList<ApplicationInfo> apps, final boolean fromAvailAble)
	{
		Runnable r = new Runnable() {
			public void run() {
				{
					added.clear();
					// The clone is taken when the runnable runs, so changes the caller makes to
					// apps before then are included.
					added = (ArrayList<ApplicationInfo>) apps.clone();
					for (int i = 0; i < listeners.size(); i++)
					{
						listeners.get(i).onAppsAdded(added, fromAvailAble);
					}
				}
			}
		};

		CsMainThreadHandle.getInstance().runOnUIThread(r);

	}

	public void appsUpdated(final ArrayList<ApplicationInfo> apps)
	{
		Runnable r = new Runnable() {
			public void run() {
				{
					updated.clear();
					updated = (ArrayList<ApplicationInfo>) apps.clone();
					for (int i = 0; i < listeners.size(); i++)
					{
						listeners.get(i).onAppsUpdated(updated);
					}
				}
			}
		};

		CsMainThreadHandle.getInstance().runOnUIThread(r);

	}

	public void appsRemoved(final ArrayList<ApplicationInfo> apps, final boolean permanent)
	{
		Runnable r = new Runnable() {
			public void run() {
				{
					removed.clear();
					removed = (ArrayList<ApplicationInfo>) apps.clone();
					
					for (int i = 0; i < listeners.size(); i++)
					{
						listeners.get(i).onAppsRemoved(removed, permanent);
					}
					
					// After the listeners have run, any APK download for each removed package is
					// stopped through the download manager.
					for (int i = 0; i < apps.size(); i++) {
						String pkg = apps.get(i).componentName.getPackageName();
						Log.v("csProxy", "clearUnistallApkNotification appsRemoved pkg:" + pkg);
						DlManager.getInstance().getDlMgr().ResDownloadStop(CoolDLResType.RES_TYPE_APK ,pkg, true);
					}
				}
			}
		};

		CsMainThreadHandle.getInstance().runOnUIThread(r);

	}

	public void appsRemovedOnGLThread(final ArrayList<ApplicationInfo> apps, final boolean permanent)
	{
		// The GL-thread variants skip the UI-thread post and the listeners and go straight to the
		// data handle.
		mDataHandle.appsRemovedOnGLThread(apps, permanent);
	}

	public void appsAddedOnGLThread(final ArrayList<ApplicationInfo> apps, final boolean fromAvailAble)
	{
		mDataHandle.appsAddedOnGLThread(apps, fromAvailAble);

	}

	public int getOpenCategoryID()
	{
		return mOpenCategoryID;
	}

	public void setOpenCategoryID(int id)
	{
		mOpenCategoryID = id;
	}

	//TODO:区分初次安装，覆盖安装，或其他
	public void initCsIcon()
	{
		if( CategoryUtil.isCategoryMode() )
		{   	
			return;
		}

		if(!DefaultLayout.enable_Cs_folder)
		{
			return;
		}
		// Icons are created only outside category mode, with the folder feature enabled, the SDK
		// allowing quick categories, more than seven days since active time and both category maps
		// populated.
		Context ctx =garteTraApplication.getInstance(); 
		long m = CoolMethod.getAppActiveTime(ctx) ;
		// Seconds, the unit used for the active-time comparison; abs makes a clock set backwards
		// count too. Example: active 1,000,000, now 1,700,000 gives 700,000 > 604,800, so icons
		// are created.
		long n =System.currentTimeMillis()/1000;
		if(CategoryHelper.getInstance(garteTraApplication.getInstance()).allowCategoryFast() && Math.abs(n-m)>totalTime && CategoryUpdate.dictMap.size() > 0 && CategoryUpdate.cateinfoMap.size() > 0)
			mDataHandle.initCsIcon();

	}

	public void addCsIcon(int categoryID)
	{
		if( CategoryUtil.isCategoryMode() )
		{   	
			return;
		}
		if(!DefaultLayout.enable_Cs_folder)
		{
			return;
		}
		mDataHandle.addCsIcon(categoryID);
	}

	public void delCsIcon(int categoryID)
	{
		if( CategoryUtil.isCategoryMode() )
		{   	
			return;
		}
		if(!DefaultLayout.enable_Cs_folder)
		{
			return;
		}
	}

	public void delAllCsIcon(boolean isCategoryOffOn)
	{
		if( CategoryUtil.isCategoryMode() )
		{   	
			return;
		}
		if(!DefaultLayout.enable_Cs_folder)
		{
			return;
		}
		mDataHandle.delAllCsIcon(isCategoryOffOn);
	}

	public CategoryFolderData getInstallData(int categoryID)
	{
		return mDataHandle.getInstallData(categoryID);
	}

	public String getTitle(int categoryID)
	{
		return getDataHandle().getTitle(categoryID);
	}
	
	public  synchronized  void syncRecommendAPkInfo() {
		//加synchronized，仅在sdk查询的时间加，其他地方访问为空，重新从sdk获取的时间加。
		//TODO:加互斥量，仅涉及用户在更新的时候，上一次的还没执行完。
		synchronized (mLock) {
			// Holds both this object's monitor and mLock while the task list is fetched.
			mIconListInfos = getDlMgrIcon().dl_mgr.getTaskList();
			
		}
	}
	
	/**
	 * Returns the SDK recommendation list unfiltered, syncing the task list first if it was never
	 * loaded.
	 */
	protected synchronized List<RecommendApkInfo> getSourceRecommedData(int categoryID) {
		if(mIconListInfos == null)
		{
			syncRecommendAPkInfo() ;
		}
		List<RecommendApkInfo>  retInfos = CategoryHelper.
		getInstance(garteTraApplication.getInstance()).getRecommendApkInfoList(categoryID, mIconListInfos);
			return retInfos;
		
	}

	/**
	 * Same source as getSourceRecommedData, but drops every package that already resolves to an
	 * activity, meaning it is installed.
	 */
	protected synchronized List<RecommendApkInfo> getRecommedData(int categoryID) {
		if(mIconListInfos == null)
		{
			syncRecommendAPkInfo() ;
		}
		
		List<RecommendApkInfo>  retInfos = CategoryHelper.
		getInstance(garteTraApplication.getInstance()).getRecommendApkInfoList(categoryID, mIconListInfos);
		// Matches are collected here and removed after the loop, so the list is not modified while
		// it is being iterated.
		List<RecommendApkInfo> toRemoved = new ArrayList<RecommendApkInfo>();
		if (retInfos != null)

		{
			// 过滤掉已安装的推荐应用
			for (final RecommendApkInfo apkInfo : retInfos) {
				List<ResolveInfo> resolveInfos = CsData.findActivitiesForPackage(
						garteTraLauncher.getInstance(), apkInfo.getPkgName());
				if (resolveInfos.size() > 0) {
					toRemoved.add(apkInfo);
				}

			}

		}
		if (toRemoved.size() > 0) {
			retInfos.removeAll(toRemoved);
		}

		return retInfos;
	}
	
	private CoolDLMgr getDlMgrIcon() {
		// Fetched from CategoryHelper on first use and reused afterwards.
		if(dlMgrIcon == null){
			dlMgrIcon = CategoryHelper.getInstance(garteTraLauncher.getInstance()).getCoolDLMgrIcon();
		}
		return dlMgrIcon;
	}
	
	public void addCsIcon(final ArrayList<Integer> categoryIDS) {
		// Runs on the launcher's posted-runnable queue and, unlike addCsIcon(int), without the
		// category-mode and folder-flag checks.
		garteTraLauncher.getInstance().postRunnable(new Runnable()
		{
			public void run()
			{
				for(int i = 0; i < categoryIDS.size(); i++) {
					getDataHandle().addCsIcon(categoryIDS.get(i));
				}
			}});
	}
	
	public void removeCsIcon(final ArrayList<Integer> categoryIDS) {
		// Deletes one category icon per id, in list order, on the launcher's queue.
		garteTraLauncher.getInstance().postRunnable(new Runnable()
		{
			public void run()
			{
				for(int i = 0; i < categoryIDS.size(); i++) {
					getDataHandle().deleteCsIcon(categoryIDS.get(i));
				}
			}});
	}
	
	/**
	 * 获取所有Clundquick文件夹;
	 */
	public ArrayList<CategoryFolderData> getAllFolderData() {
		return getDataHandle().getAllFolderDataClone();
	}
	
	//获取已存在clundquick分类ID集合
	public  ArrayList<Integer> getExistCategoryIDS() {
		return 	getDataHandle().getExistCategoryIDS(false);
	}
	
	public ApplicationInfo getApplication(ResolveInfo info)
	{
		if (info == null)
			return null;
		if(mIconCache == null) return null;
		ApplicationInfo appInfo = new ApplicationInfo(info, mIconCache);
    	// The cached icon is flushed before reloading so the title and icon reflect the current
    	// package state.
    	mIconCache.flushIcon(appInfo.intent);
		mIconCache.getTitleAndIcon(appInfo, info);
		ApplicationInfo retAppInfo = new ApplicationInfo(
				appInfo.componentName.getPackageName());
		retAppInfo.iconBitmap = null;
		retAppInfo.title = appInfo.title;
		
		// A replaced icon is copied as is; any other icon is copied and then composed by
		// changeBmp.
		if (mIconCache.isIconReplace(appInfo.componentName)) {
			retAppInfo.iconBitmap = appInfo.iconBitmap.copy(
					Bitmap.Config.ARGB_8888, true);
		} else {
			// The copy matters because changeBmp recycles its input unless it is the default icon,
			// which would otherwise destroy the cached bitmap.
			Bitmap origBmp = appInfo.iconBitmap.copy(
					Bitmap.Config.ARGB_8888, true); //克隆一份原来的 icon
			retAppInfo.iconBitmap = changeBmp(origBmp);//以克隆的icon，进行加工 icon
		}
		// Flags and component come from the resolved activity, not from the package-name
		// constructor above.
		retAppInfo.flags = info.activityInfo.applicationInfo.flags;
		retAppInfo.componentName = new ComponentName(
				info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name);
		return retAppInfo;
	}
	
	public Drawable createFromPath(Context context,String path){
		Drawable retDrawable = null;
		// A null bitmap falls back to the default icon drawable instead of being composed.
		Bitmap origBmp = DynamicEntrceUtils.getUninstallItemBitmap(context, path);
		if(origBmp != null)
		{
			Bitmap newBmp = changeBmp(origBmp);
			retDrawable = new BitmapDrawable(newBmp);
		}
		else
		{
			Log.v("bug", "createFromPath return null bmp");
			retDrawable = IconCache.getDefaultIconDrawable();
		}
		return retDrawable;
	}
	
	/**
	 * Builds a square of R3D.app_icon_size, draws the background, opens an offscreen layer only
	 * when the source is usable and both mask and background exist, centres the source, multiplies
	 * the mask over that layer, then draws the cover on top.
	 */
	private synchronized static Bitmap changeBmp(Bitmap origBmp) {

		int myIconSize = R3D.app_icon_size; // 目标图标的宽
		Bitmap bmp ;
		Bitmap icon_bg = Icon3D.getIconBg();

		bmp = Bitmap.createBitmap(myIconSize, myIconSize, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);
		if(icon_bg != null)
		{
			canvas.drawBitmap(icon_bg, 0, 0, null);
		}

		Paint thePaint = new Paint();
		thePaint.setColor(Color.WHITE);
		thePaint.setAntiAlias(true);

		int layer = -1;
		if (origBmp != null && !origBmp.isRecycled()&&
				Icon3D.getMask() != null && icon_bg != null) 
		{
			// The mask's MULTIPLY below only trims the source because it is drawn inside this
			// separate layer.
			layer = canvas.saveLayer(0, 0, myIconSize, myIconSize, null, 
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
					| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		}
		// Centring example: icon size 72 with a 48-pixel source gives an offset of (72 − 48) / 2 =
		// 12.
		canvas.drawBitmap(origBmp, (myIconSize - origBmp.getWidth()) / 2,
				(myIconSize - origBmp.getHeight()) / 2, null);
		// The input is consumed here; the shared default icon is kept because other code still
		// draws it.
		if (origBmp != IconCache.mDefaultIcon) {
			origBmp.recycle();
		}
		// Requires layer != -1 so restoreToCount only runs after a matching saveLayer.
		if (Icon3D.getMask() != null && icon_bg != null && layer != -1) {
			thePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			canvas.drawBitmap(Icon3D.getMask(), 0, 0, thePaint);
			thePaint.setXfermode(null);
			canvas.restoreToCount(layer);

		}
		if(icon_bg != null && Icon3D.getCover() != null)
		{
			canvas.drawBitmap(Icon3D.getCover(), 0, 0, null);
		}
		return bmp;
	}
	
	public  void onCategoryRecommendConfigChange() {
		if( CategoryUtil.isCategoryMode() )
		{   	
			return;
		}
		// When quick categories are disallowed, the launcher thread resets the first flag to true
		// and settingack to false in settingflag preferences and removes every folder icon.
		if(!CategoryHelper.getInstance(garteTraApplication.getInstance()).allowCategoryFast())
		{
			garteTraLauncher.getInstance().postRunnable(new Runnable()
			{
				public void run()
				{
					Log.v("bug", "set first true");
					SharedPreferences mainpr = garteTraApplication.getInstance().getSharedPreferences( "settingflag", Context.MODE_PRIVATE);							
					mainpr.edit().putBoolean("first", true).commit();
					mainpr.edit().putBoolean("settingack", false).commit();
					delAllCsIcon(true);
				}
			});
			
		}
		else if(CategoryHelper.getInstance(garteTraApplication.getInstance()).allowCategoryFast()) {
			garteTraLauncher.getInstance().postRunnable(new Runnable()
			{
				public void run()
				{
					// When they are allowed, icons are re-initialised only if no category folder
					// exists yet.
					ArrayList<Integer> existCsArrayList = getDataHandle().getExistCategoryIDS(true);
					if( existCsArrayList.size() == 0 )
					{   
						initCsIcon();	
					}
				}
			});
			
		}
		
	}
	
	public void onCategoryRecommendIconChange() {
		if( CategoryUtil.isCategoryMode() )
		{   	
			return;
		}
		Log.v("COOL", "Category onCategoryRecommendIconChange ");
		// Only the cached task list is refreshed; the folders themselves are not rebuilt here.
		syncRecommendAPkInfo();
	}
	
	public void closeCsActivity()
	{
		// Category data is marked for reinitialisation on every call, even when no activity is
		// open.
		mDataHandle.needReInitCategoryData(true);
		if(mOpenCategoryID != -1000 && CsActivity.getInstance() != null)
		{
			CsActivity acivity = CsActivity.getInstance();
			if(acivity != null)
			{
				acivity.finish();
			}
		}
	}
	
	public boolean canDeleteNotEmptyFolder() {
		CategoryHelper helper = CategoryHelper.getInstance(garteTraApplication.getInstance());
		// Whether a non-empty folder may be deleted is decided by the SDK helper.
		return helper.canDeleteCategoryFast();
	}
	
	public void removeNotEmptyCsFolder(int categoryID) {
		CsProxy.getInstance().getDataHandle().removeFolderInfo(categoryID) ;
		// Records the removal under a key built from the prefix plus the category id, storing the
		// string "true".
		DynamicEntryHandle.getSharedPreferenceHandle().saveValue(SharedPreferenceHandle.REMOVED_NOEMPTY_CSFOLDER_PREFIX+categoryID,
				String.valueOf(true));
	}
}
