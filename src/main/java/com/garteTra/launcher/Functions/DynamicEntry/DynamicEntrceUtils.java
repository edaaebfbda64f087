/*
 * Static helpers for the launcher's dynamic entry (operate) folders and their items. There are two
 * kinds of item. Install items are built from an installed package's first launcher activity, and
 * uninstall items from a title and bitmap path carried in intent extras. Both get their
 * dynamic-entry extras copied onto the new intent by putDynamicEntrceIntent, and the intent checks
 * below read those extras back. Folder and item lookups search the shared lists in DefaultLayout,
 * and icon sizes come from R3D and DefaultLayout.thirdapk_icon_scaleFactor. Shortcut lists are
 * ordered with install items first, by title, and each item's screen field holds its position.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.SharedPreferenceHandle;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DynamicEntrceUtils
{
    public static int LASTPAGE = 99;
    public static int HOMEPAGE = 100;
    public static String DYNAMIC_HOT = "dynamicHot";
    
    // Micro entries are only supported when the MList interface class is present
    static
    {
        // The flag becomes true only when Class.forName finds the interface class. Any exception,
        // including ClassNotFoundException, leaves it false, and then the micro-entry lookups
        // below return -1.
        try
        {
            Class c = Class.forName("com.garteTra.launcher.MList.MEExternalInteface");
            if (c.getName().endsWith("MEExternalInteface"))
            {
                isDynamicMicroEntry = true;
            }
            else
            {
                isDynamicMicroEntry = false;
            }
        }
        catch (Exception e)
        {
            isDynamicMicroEntry = false;
        }
    }
    
    /**
     * Only intents with no explicit component are checked, and their action is treated as the
     * package name. An intent that names a component always yields -1.
     */
    public static int isDynamicMicroEntry(Intent intent)
    {
    	if( intent.getComponent() == null){
        	return isDynamicMicroEntry(intent.getAction());
    	}
    	return MICROENTRY_UNKNOW;
    }
    
    
    /**
     * Sentinel for "not a micro entry". It is declared after the static block, but the block never
     * reads it.
     */
    private static int MICROENTRY_UNKNOW = -1;
    
    /**
     * Returns the number after the prefix, or -1. For example, the prefix followed by "12" gives
     * 12. The prefix followed by "12.ui" is rejected by the dot check, and the prefix followed by
     * "ab" fails parsing, so both give -1. Nothing is checked when the interface class was not
     * found.
     */
    public static int isDynamicMicroEntry(String pkgName)
    {
        if (isDynamicMicroEntry&&pkgName.startsWith(MICROENTRY_PREFIX))
        {
            String idStr = pkgName.substring(MICROENTRY_PREFIX.length());
            if(idStr.lastIndexOf(".")==-1){
                try
                {
                	return Integer.parseInt(idStr);
                }
                catch (NumberFormatException e)
                {
                	return MICROENTRY_UNKNOW;
                }
            }
        }
        return MICROENTRY_UNKNOW;
    }
    
    /**
     * Has no initializer, so the value assigned by the static block above is kept.
     */
    private static boolean isDynamicMicroEntry;

    private static String MICROENTRY_PREFIX = "com.mel.simpleapps.m";
    
    /**
     * Follows the launcher singleton to its 3D listener and then to its root, returning null as
     * soon as any link is missing. It then asks the root for its opened folder.
     */
    public static FolderIcon3D getOpenFolderInDesktop(){
        
        FolderIcon3D mFolderIcon3D = null;
        Root3D mRoot3D = null;
        if (garteTraLauncher.getInstance() != null)
        {
            if (garteTraLauncher.getInstance().getD3dListener() != null)
            {
                mRoot3D = garteTraLauncher.getInstance().getD3dListener().getRoot();
            }
        }
        if (mRoot3D == null)
        {
            return null;
        }
        mFolderIcon3D = mRoot3D.getOpenedFolder();
        return mFolderIcon3D;
    }
    
    /**
     * Same lookup path as getOpenFolderInDesktop; only the Root3D query differs (hasOpendFolder
     * instead of getOpenedFolder).
     */
    public static FolderIcon3D hasOpenFolderInDesktop(){
        
        FolderIcon3D mFolderIcon3D = null;
        Root3D mRoot3D = null;
        if (garteTraLauncher.getInstance() != null)
        {
            if (garteTraLauncher.getInstance().getD3dListener() != null)
            {
                mRoot3D = garteTraLauncher.getInstance().getD3dListener().getRoot();
            }
        }
        if (mRoot3D == null)
        {
            return null;
        }
        mFolderIcon3D = mRoot3D.hasOpendFolder();
        return mFolderIcon3D;
    }
    
    /**
     * The open folder's item info is cast to UserFolderInfo. The result is true only for a folder
     * that has a folderid and whose status is 2.
     */
    public static boolean hasDynamicEntrceOpened(){
        FolderIcon3D mFolderIcon3D = getOpenFolderInDesktop();
        if (mFolderIcon3D != null)
        {
            UserFolderInfo folderInfo = (UserFolderInfo) mFolderIcon3D.getItemInfo();
            if (folderInfo.folderid != null && folderInfo.getStatus() == 2)
            {
                return true;
            }
        }
        return false;
    }
        
    public static int getAppIconSize()
    {
        return R3D.app_icon_size;
    }
    
    /**
     * Resolves the first launcher activity of an installed package into an ApplicationInfo.
     * Returns null when the package is unknown or has no launcher activity.
     */
    public static ApplicationInfo getItemInstallBase(Context context,String packageName) {
         List<ResolveInfo> apps = null;
         String appPackName = null;
         String appCompName = null;
         ResolveInfo ri = null;
         try {
            PackageInfo packageInfo =null;
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into null.
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName,0);    
		    Intent intent = new Intent(Intent.ACTION_MAIN, null);
		    intent.addCategory(Intent.CATEGORY_LAUNCHER);
		    intent.setPackage(packageInfo.packageName);
		    
		    apps = context.getPackageManager().queryIntentActivities(intent, 0);
		     if(apps.size()<=0){
				 return null;
	         }
		     // When the package has several launcher activities, only the first one returned is
		     // used.
		     ri = apps.iterator().next();
        } catch (PackageManager.NameNotFoundException e) {
		 	e.printStackTrace();
		 	return null;
	    }
	    ApplicationInfo mApplicationInfo = new ApplicationInfo(ri, garteTraApplication.mIconCache);  
        appPackName = ri.activityInfo.applicationInfo.packageName;
        appCompName = ri.activityInfo.name;
		
		// Icons are rescaled only when the global factor differs from 1 and R3D does not exempt
		// this component. A recycled bitmap cannot be resized, so its cache entry is flushed and
		// the icon reloaded first.
		if(DefaultLayout.thirdapk_icon_scaleFactor!=1.0f&&!R3D.doNotNeedScale(appPackName,appCompName))
		{
			if(mApplicationInfo.iconBitmap.isRecycled()){
				garteTraApplication.mIconCache.flushIcon(mApplicationInfo.intent);
			    Bitmap bitmap = garteTraApplication.mIconCache.getIcon(mApplicationInfo.intent);
			    mApplicationInfo.iconBitmap = getNewBitmap(bitmap);
			}else{
			    mApplicationInfo.iconBitmap = getNewBitmap(mApplicationInfo.iconBitmap);
			}
		}
		return mApplicationInfo;
    }
    
    /**
     * The target is a square of R3D.app_icon_size, scaled by the third-party factor only when
     * Icon3D has a background. The compound assignment truncates back to int: size 90 with factor
     * 0.85 gives 76.5, stored as 76.
     */
    public static Bitmap getNewBitmap(Bitmap oldBmp){
        int w = R3D.app_icon_size;
        int h = R3D.app_icon_size;
        if (Icon3D.getIconBg() != null)
        {
            w *= DefaultLayout.thirdapk_icon_scaleFactor;
            h *= DefaultLayout.thirdapk_icon_scaleFactor;
        }
        return Tools.resizeBitmap(oldBmp, w, h);
    }
    
    /**
     * Uses the given bitmap when it is usable, otherwise loads one from bitmapPath. iconBitmap
     * stays null when the bitmap is missing and the path cannot be decoded.
     */
    public static ApplicationInfo getItemUninstallBase(Context context,String name,Bitmap iconBitmap,String bitmapPath) {
        ApplicationInfo mApplicationInfo = new ApplicationInfo(name);
        if(iconBitmap == null||iconBitmap.isRecycled()){
            mApplicationInfo.iconBitmap = getUninstallItemBitmap(context,bitmapPath);
        }else
        {
            mApplicationInfo.iconBitmap = iconBitmap;
        }
        // A bitmap loaded from the path is already scaled
        if(iconBitmap != null&&!iconBitmap.isRecycled())
        {
            mApplicationInfo.iconBitmap = getNewBitmap(mApplicationInfo.iconBitmap);
        }
        return mApplicationInfo;
    }
    
    /**
     * Builds a shortcut for an item that is not yet installed. The package name comes from the old
     * intent's component, which must be non-null. Passing a null bitmap forces the icon to be read
     * from the BitmapPath extra.
     */
    public static ShortcutInfo getItemUninstall(Context context,Intent oldIntent){
        String mPackageName = oldIntent.getComponent().getPackageName();
        String mTitle = oldIntent.getStringExtra("Title");
        String mBitmapPath = oldIntent.getStringExtra("BitmapPath");
        ApplicationInfo appsItem = getItemUninstallBase(context,mPackageName,null,mBitmapPath);
        // Marks the new intent as an uninstall item and copies the dynamic ID, title, path and
        // other extras from the old intent.
        putDynamicEntrceIntent(appsItem.intent,true,oldIntent);
        appsItem.title = mTitle;
        ShortcutInfo mShortcutInfo = appsItem.makeShortcut();
        mShortcutInfo.setIcon(appsItem.iconBitmap);
        // itemType is 1 here versus 0 for install items; changeRegionAndIntent sets it back to 0
        // once the app is installed.
        mShortcutInfo.itemType = 1;
        mShortcutInfo.customIcon = false;
        return mShortcutInfo;

    }
    
    /**
     * For install items, the old intent's action carries the package name. Returns null when
     * getItemInstallBase cannot resolve a launcher activity.
     */
    public static ShortcutInfo getItemInstall(Context context,Intent oldIntent){
        ShortcutInfo mShortcutInfo;
        String mPackageName = oldIntent.getAction();
        ApplicationInfo appsItem = getItemInstallBase(context,mPackageName);
        if(appsItem == null){
            return null;
        }
        putDynamicEntrceIntent(appsItem.intent,false,oldIntent);
        mShortcutInfo = appsItem.makeShortcut();
        mShortcutInfo.setIcon(appsItem.iconBitmap);
        mShortcutInfo.itemType = 0;
        return mShortcutInfo;
    }
    
    /**
     * Loads the icon through a new IconCache instead of the shared garteTraApplication.mIconCache.
     * Returns null when no icon is found.
     */
    public static Bitmap getInstallItemBitmap(Context context,ResolveInfo info){
        final String appPackName = info.activityInfo.applicationInfo.packageName;
        final String appCompName = info.activityInfo.name;
        ComponentName componentName = new ComponentName(appPackName,appCompName);
        Bitmap ret = new IconCache(garteTraApplication.getInstance()).getIcon(componentName, info, 0);
        if(ret == null) return null;
        // Same scaling rule as getItemInstallBase.
        if(DefaultLayout.thirdapk_icon_scaleFactor!=1.0f&&!R3D.doNotNeedScale(appPackName,appCompName))
        {
        	ret = getNewBitmap(ret);
        }
        return ret;
    }
    
    /**
     * Returns an icon already sized by getNewBitmap, or null when nothing could be decoded.
     */
    public static Bitmap getUninstallItemBitmap(Context context,String bitmapPath){
        Bitmap iconBitmap = null;
        try {
             // bitmapPath is first tried as an asset name.
             iconBitmap = BitmapFactory.decodeStream(context
                    .getAssets().open(bitmapPath));
        } catch (IOException ex) {
            // Not an asset, fall back to a file path
            iconBitmap = BitmapFactory.decodeFile(bitmapPath);
        }
        // A failed decode gives null, which is passed through without resizing.
        if(iconBitmap != null)
            iconBitmap = getNewBitmap(iconBitmap);
        return iconBitmap;
    }
    
    public static Bitmap getUninstallItemBitmap(Context context,Intent intent){
        String bitmapPath = intent.getStringExtra("BitmapPath");
        return getUninstallItemBitmap(context,bitmapPath);
    }
    
    /**
     * Web links are intents with dynamicType 3, but category icons are excluded even when they
     * carry that type. Every intent check here returns false while
     * DefaultLayout.enable_OperateFolder is off, and a missing dynamicType counts as 0.
     */
    public static boolean isOperateWebLink(Intent intent){
        if(!DefaultLayout.enable_OperateFolder) return false;
        if (intent == null) return false;
        if(CategoryUtil.isCategoryIcon(intent)) return false;
        int dynamicType = intent.getIntExtra("dynamicType",0);
        if(dynamicType == 3) return true;
        return false;
    }
    
    /**
     * Virtual apps are intents with dynamicType 2.
     */
    public static boolean isOperateVirtualApp(Intent intent){
        if(!DefaultLayout.enable_OperateFolder) return false;
        if(intent == null) return false;
        int dynamicType = intent.getIntExtra("dynamicType",0);
        if(dynamicType == 2) return true;
        return false;
    }
    
    /**
     * Operate items are web links or virtual apps.
     */
    public static boolean isOperateItem(Intent intent){
        if(isOperateWebLink(intent)||isOperateVirtualApp(intent))
        return true;
        return false;
    }
    
    /**
     * Unlike isOperateItem, this pairs web links with uninstall items rather than virtual apps.
     */
    public static boolean isOperateVirtual(Intent intent){
        if(isOperateWebLink(intent)||isOperateUninstallItem(intent))
        return true;
        return false;
    }
    
    /**
     * The install and uninstall flags are boolean extras written by putDynamicEntrceIntent. Except
     * for web links, it sets one and removes the other.
     */
    public static boolean isOperateInstallItem(Intent intent){
        if(!DefaultLayout.enable_OperateFolder) return false;
        if(intent == null) return false;
        if(intent.getBooleanExtra("isInstallItem",false))
        return true;
        return false;
    }
    
    public static boolean isOperateUninstallItem(Intent intent){
        if(!DefaultLayout.enable_OperateFolder) return false;
        if(intent == null) return false;
        if(intent.getBooleanExtra("isUninstallItem", false)) return true;
        return false;
    }

    /**
     * Any folder with a folderid counts, regardless of enable_OperateFolder or the container.
     */
    public static boolean isOperateFolder(UserFolderInfo folderInfo){
        if(folderInfo.folderid != null) return true;
        return false;
    }
    
    /**
     * Folders without an id can always be deleted. A folder holding two or more items never can,
     * nor can one holding a single item while enable_deletefolder is off. Otherwise the canDelete
     * flag of the first folder-type (dynamicType 1) entry with the same id decides, and an id with
     * no such entry is deletable. Example: one item, deletion enabled and a matching entry with
     * canDelete false gives false.
     */
    public static boolean isPermitDeleteEmptyOperateFolder(UserFolderInfo folderInfo){
        String folderid = folderInfo.folderid;
        if(folderid == null) return true;
        if(folderInfo.contents.size()>0){
            if(folderInfo.contents.size() > 1||!DefaultLayout.enable_deletefolder)
            return false;
        }
        boolean canDelete = true;
        for(OperateDynamicData data : DefaultLayout.operateDynamicDataList){
            if(data.dynamicType == 1){
               if(data.dynamicID.equals(folderid)){
                   if(data.canDelete) canDelete = true;
                   else canDelete = false;
                   break;
               }
            }
        }
        return canDelete;
    }
    
    /**
     * Requires enable_OperateFolder and a folderid, and accepts only containers -100 and -101.
     */
    public static boolean isOperateFolderInDesktop(UserFolderInfo folderInfo){
        if(!DefaultLayout.enable_OperateFolder) return false;
        if(isOperateFolder(folderInfo)&&(folderInfo.container == -100L||folderInfo.container == -101L)){
            return true;
        }
        return false;
    }
    
    /**
     * Only dynamicType 1 can match: either an operate entry of type 1 with this id, or an id
     * registered through setUpgradDynamicIDData. Any other type returns false.
     */
    public static boolean isDefaultFolder(String dynamicID,int dynamicType){
        if (dynamicID == null) {
            return false;
        }
        for (OperateDynamicData data : DefaultLayout.operateDynamicDataList) {
            if (dynamicType == 1&&data.dynamicID.equals(dynamicID)&&data.dynamicType == dynamicType) {
                return true;
            }
        }
        if(dynamicType == 1&&isUpgradeDynamicFolder(dynamicID))
        {
            return true;
        }
        return false;
    }
    

   
    /**
     * Linear search of DefaultLayout.dynamicFolderID by string equality.
     */
    public static boolean isUpgradeDynamicFolder(String inputfolderID){
        
        if(inputfolderID == null) return false;
        for(String folderID : DefaultLayout.dynamicFolderID)
        {
            if(inputfolderID.equals(folderID)) return true;
        }
        return false;
    }
    
    /**
     * Accepts exactly four fixed package names.
     */
    public static boolean isUpgradeDynamicFolderItem(String pkgName){
        
        if(pkgName == null) return false;
        if(pkgName.equals("coco.zhutixuanze")) return true;
        if(pkgName.equals("coco.bizhi")) return true;
        if(pkgName.equals("coco.widget")) return true;
        if(pkgName.equals("coco.lock")) return true;
        return false;
    }
    
    /**
     * Registers an upgrade folder id once, ignoring an id already in dynamicFolderID. A data entry
     * is created only if upgradeDynamicDatas has none for it, and the new entry uses folderName
     * for all six name fields.
     */
    public static void setUpgradDynamicIDData(String dynamicID,String folderName){
        
        if(dynamicID == null||folderName == null) return;
        if(!DefaultLayout.dynamicFolderID.contains(dynamicID)){
            DefaultLayout.dynamicFolderID.add(dynamicID);
            if(DefaultLayout.upgradeDynamicDatas.get(dynamicID) == null){
                OperateDynamicData data = new OperateDynamicData();
                data.dynamicID = dynamicID;
                data.mDeskNameTW = folderName;
                data.mDeskNameCN = folderName;
                data.mDeskName = folderName;
                data.mNameTW = folderName;
                data.mNameCN = folderName;
                data.mName = folderName;
                DefaultLayout.upgradeDynamicDatas.put(data.dynamicID, data);
             }
         }
    }
    
    /**
     * Operate items count as on the desktop only in containers -100 and -101.
     */
    public static boolean isOperateAppInDesktop(ShortcutInfo shortcutInfo){
        if (shortcutInfo == null) return false;
        if(!DefaultLayout.enable_OperateFolder) return false;
        if(isOperateItem(shortcutInfo.intent)&&(shortcutInfo.container == -100L||shortcutInfo.container == -101L)){
            return true;
        }
        return false;
    }
    
    /**
     * Operate items count as in the app list when their container is 10000, or any negative value
     * other than -100 and -101. Positive containers other than 10000 return false.
     */
    public static boolean isOperateAppInAppList(ShortcutInfo shortcutInfo){
        if (shortcutInfo == null) return false;
        if(!DefaultLayout.enable_OperateFolder) return false;
        if(isOperateItem(shortcutInfo.intent)){
            if(isOperateItem(shortcutInfo.intent)&&shortcutInfo.container == 10000L){
                return true;
            }
            else if(shortcutInfo.container < 0 && shortcutInfo.container != -100L && shortcutInfo.container != -101L){
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * Returns the first folder-type entry with this id, or null.
     */
    public static OperateDynamicData getDefaultFolderData(String dynamicID){
        if(dynamicID == null) return null;
        for(OperateDynamicData data : DefaultLayout.operateDynamicDataList){
            if(data.dynamicID.equals(dynamicID)&&data.dynamicType == 1){
                return data;
            }
        }
        return null;
    }
    
    /**
     * Every entry with this id is checked. Folder entries match against their items' package
     * names, and other types against mPkgnameOrAddr.
     */
    public static boolean isDefaultFolderItem(String dynamicID,String pkgName){
        for(OperateDynamicData data : DefaultLayout.operateDynamicDataList){
            if(data.dynamicID.equals(dynamicID)){
                if(data.dynamicType == 1){
                    for(OperateDynamicItem item : data.mDynamicItems){
                        if(pkgName.equals(item.mPackageName)){
                            return true;
                        }
                    }
                }
                else if(data.mPkgnameOrAddr.equals(pkgName)){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Inserts while keeping install items in front in ascending title order, with everything else
     * after them in arrival order. An install item goes before the first non-install item or the
     * first install item whose title is greater, so equal titles keep arrival order. Example:
     * inserting install item B into [A, C, X], where A and C are install items, picks index 1.
     * B.screen becomes 1, C.screen 2 and X.screen 3.
     */
    public static void insertShortcutInfo(List<ShortcutInfo> list,ShortcutInfo info){
        if(list.size() == 0){
            list.add(info);
            return ;
        }
        boolean isInstall = isOperateInstallItem(info.intent);
        int temScreen = -1;
        ShortcutInfo temInfo = null;
        if(isInstall){
            for(int i = 0;i<list.size();i++){
                temInfo = list.get(i);
                if(!isOperateInstallItem(temInfo.intent)){
                    temScreen = i;
                    info.screen = temScreen;
                    break;
                }else{
                    if(info.title.toString().compareTo(temInfo.title.toString())<0){
                        temScreen = i;
                        info.screen = temScreen;
                        break;
                    }
                }
             }
        }
        // Items after the insert point move one place, so their screen values are shifted to
        // match. Appended items, and the first item added to an empty list, keep whatever screen
        // they already had.
        if (temScreen != -1){
            for(int i = temScreen;i<list.size();i++){
                temInfo = list.get(i);
                temInfo.screen = i + 1;
            }
            list.add(temScreen, info);
        }else{
            list.add(info);
        }
    }
    
    /**
     * Rebuilds the list in place through insertShortcutInfo and returns the number of install
     * items. After sorting, that equals the length of the leading install block: with 2 install
     * items and 3 others it returns 2, and indices 0 and 1 hold the install items.
     */
    public static int sortShortcutInfo(List<ShortcutInfo> list){
        int installCount = 0;
        List<ShortcutInfo>destList = new ArrayList<ShortcutInfo>();
        for(ShortcutInfo info : list){
            if(isOperateInstallItem(info.intent)){
                installCount++;
            }
            insertShortcutInfo(destList,info);
        }
        list.clear();
        list.addAll(destList);
        return installCount;
    }
    
    /**
     * Sets each screen to its list index, which also covers items that insertShortcutInfo appended
     * without renumbering.
     */
    public static void resetShortcutInfoScreen(List<ShortcutInfo> list){
        for(int i =0;i<list.size();i++){
            list.get(i).screen = i;
        }
    }
    
    /**
     * Copies the dynamic-entry extras of srcIntent into dstIntent, reading absent ints as 0.
     * APP_HOT is copied directly before the overload runs, so its hot check sees the source value.
     */
    public static void putDynamicEntrceIntent(Intent dstIntent,boolean isUnInstall,Intent srcIntent){
        DynamicEntrceIntentData intentData = new DynamicEntrceIntentData();
        intentData.mDynamicID = srcIntent.getStringExtra("dynamicID");
        intentData.mBitmapPath = srcIntent.getStringExtra("BitmapPath");
        intentData.mIsUninstallItem = isUnInstall;
        intentData.mTitle = srcIntent.getStringExtra("Title");
        intentData.mFrom = srcIntent.getIntExtra("from", 0);
        intentData.mDynamicType = srcIntent.getIntExtra("dynamicType", 0);
        intentData.mAppDownloadType = srcIntent.getIntExtra("appdownloadtype", 0);
        intentData.mAppsize = srcIntent.getIntExtra("appsize", 0);
        intentData.mWeblinkPkg = srcIntent.getStringExtra("weblinkpkg");
        dstIntent.putExtra(SharedPreferenceHandle.APP_HOT, srcIntent.getIntExtra(SharedPreferenceHandle.APP_HOT, 0));
        putDynamicEntrceIntent(dstIntent,intentData);
    }
    
    /**
     * Does nothing if either argument is null. The ID and type are always written. For types other
     * than 3, exactly one of the install and uninstall flags is set and the other removed, while
     * web links keep whatever flags dstIntent already had.
     */
    public static void putDynamicEntrceIntent(Intent dstIntent,DynamicEntrceIntentData intentData){
    	if(dstIntent == null||intentData == null) return ;
    	dstIntent.putExtra("dynamicID", intentData.mDynamicID);
    	dstIntent.putExtra("dynamicType", intentData.mDynamicType);
    	if(intentData.mDynamicType != 3){
    		if(intentData.mIsUninstallItem){
    		    dstIntent.removeExtra("isInstallItem");
                dstIntent.putExtra("isUninstallItem", true);
    		}else{
    		    dstIntent.removeExtra("isUninstallItem");
                dstIntent.putExtra("isInstallItem", true);	
    		}
    	}
    	// Optional extras are written only when set, so zero or null values leave any existing
    	// extra on dstIntent untouched.
    	if(intentData.mAppDownloadType!=0){
            dstIntent.putExtra("appdownloadtype", intentData.mAppDownloadType);
        }
        if(intentData.mWeblinkPkg!=null){
            dstIntent.putExtra("weblinkpkg", intentData.mWeblinkPkg);
        }
        if(intentData.mAppsize!=0){
            dstIntent.putExtra("appsize", intentData.mAppsize);
        }
        // APP_HOT becomes appShowHot when from is not 1 and the action names a package that the
        // handle marks for showing. If it already holds appUnShowHot, it is left alone.
        if(intentData.mFrom != 1&&dstIntent.getAction()!=null){
            String packageName = dstIntent.getAction();
            if(DynamicEntryHandle.getProcessHandle().getIsShowDesktopAppHot(packageName)){
                if(dstIntent.getIntExtra(SharedPreferenceHandle.APP_HOT, 0)!=SharedPreferenceHandle.appUnShowHot)
                    dstIntent.putExtra(SharedPreferenceHandle.APP_HOT, SharedPreferenceHandle.appShowHot);
            }
        }
        // BitmapPath, Title and from are always written, even when null.
        dstIntent.putExtra("BitmapPath", intentData.mBitmapPath);
    	dstIntent.putExtra("Title", intentData.mTitle);
    	dstIntent.putExtra("from", intentData.mFrom);
    }
    
    /**
     * Turns an existing icon into the installed app in place. The new texture region keeps the old
     * region's vertical span: with old V 0.2 and V2 0.5 and new V 0.6, V2 becomes 0.9.
     */
    public static void changeRegionAndIntent(Icon3D srcIcon,ShortcutInfo newInfo){
        TextureRegion newRegion = new TextureRegion(R3D.findRegion(newInfo));
        float V2 = newRegion.getV() + srcIcon.region.getV2() - srcIcon.region.getV();
        newRegion.setV2(V2);
        srcIcon.region = newRegion;
        // The old shortcut is rewritten as an install item that launches newInfo's component, and
        // is then saved through Root3D.addOrMoveDB.
        ShortcutInfo oldInfo = (ShortcutInfo)srcIcon.getItemInfo();
        oldInfo.title = newInfo.title;
        oldInfo.flags = newInfo.flags;
        oldInfo.itemType = 0;
        oldInfo.intent.removeExtra("isUninstallItem");
        oldInfo.intent.putExtra("isInstallItem", true);
        oldInfo.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        oldInfo.intent.setAction(Intent.ACTION_MAIN);
        oldInfo.intent.setComponent(newInfo.intent.getComponent());
        Root3D.addOrMoveDB(oldInfo, oldInfo.id, oldInfo.intent);
        oldInfo.intent.putExtra(SharedPreferenceHandle.START_APK_PREFIX, SharedPreferenceHandle.needStart);
    }
    
}
