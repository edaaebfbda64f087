/*
 * Keeps the in-memory and saved state behind category folders on the 3D desktop, and creates,
 * updates and removes their icons. Category data, meaning each category with its installed package
 * names, is built from the CategoryUpdate maps in createCateFolder. That data is sorted, written
 * to SharedPreferences as JSON, and re-read lazily through getInstallData, while mCsFolders maps
 * each category ID to the folder info shown on the desktop. initCsIcon builds the data and then
 * places icons through addCsIcon, which takes an empty cell on the last page and records the new
 * folder. When apps are installed, packages with a known category go straight into their folder,
 * while unknown ones are sent on a worker thread for a category query. The query result is queued
 * in mAdded and applied through a runnable posted to the launcher, with mLock shared between those
 * threads for the category lists.
 */
package com.garteTra.launcher.Functions.CateQuick;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Functions.Category.CategoryFolderData;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.SharedPreferenceHandle;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.CsFolderInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;

import cool.sdk.Category.CaregoryReqCallBack;
import cool.sdk.Category.CaregoyReqType;
import cool.sdk.Category.CategoryHelper;
import cool.sdk.Category.CategoryUpdate;
import cool.sdk.Category.DictData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance reached through the protected getInstance, so callers come from the same
 * package; all of its state is shared by every caller for as long as the static instance lives.
 */
public class CsData {
    
    public static final String TAG = "CSData";
    /**
     * Category ID handled specially: it is left out of getAllFolderDataClone, optionally left out
     * of getExistCategoryIDS, moved to the front by sortGameIDFirstIfExist, and, when it heads the
     * list, raises the default folder count in initCsIcon from 2 to 3.
     */
    public static final int GAME_ID = 808;
    /**
     * Name of the private SharedPreferences file opened by the constructor; the whole category
     * list is stored in it under CSFOLDERS.
     */
    public static final String PREFERENCE_KEY = "CS_Preferen00";
    // refer to needReInitCategoryData()
    private boolean mNeedSyncCategoryFolder = true;
    private static CsData mInstance;
    /**
     * At most one entry per category ID, so a second put for the same ID replaces the first folder
     * info.
     */
    private final HashMap<Integer, CsFolderInfo> mCsFolders = new HashMap<Integer, CsFolderInfo>();
    private SharedPreferences mPreferences = null;

    /**
     * Every write to mDataFolders in this class, and every change to mAdded made from the query
     * callback, happens while holding this lock.
     */
    private Object mLock = new Object(); // sync between GLThread & workerThread.

    /**
     * Preferences key for the JSON object of all category data, written by saveCategoryFolders and
     * read back by processCagegoryFolders.
     */
    public static final String CSFOLDERS = "CS_FOLDERS";
    public static final String CSFOLDER_SHOWHOT = "SHOWHOT";

    // for category mechanism.
    public static final String CSFOLDER_TITLE = "title";

    /**
     * Categories with installed packages, each carrying its package names; after createCateFolder
     * they are ordered by package count, most first, with the game category at the front.
     */
    private ArrayList<CategoryFolderData> mDataFolders = new ArrayList<CategoryFolderData>();
    /**
     * Filled by prepareSyncInstallPkgs while a category query result is applied, then walked by
     * syncDisplayCsFolders to move those packages into visible folders.
     */
    private ArrayList<CategoryFolderData> mAdded = new ArrayList<CategoryFolderData>(); // should sync to mDataFolder when create cs.

    public static final String CATEGORY_FAST_KEY = "categoryfast";
    public static final int INSTALL_DISPLAY_FIRST = 1;
    public static final int CATEGORY_FOLDER_TYPE = 4;

    public static final int DISPLAY_HOT = 1;
    public static final int HIDE_HOT = 0;

    public static final String TITLE_PREFIX_CN = "我的";
    public static final String TITLE_PREFIX_EN = "My ";

    /**
     * Passed to bubbleSortFilter: SORT_DESC puts the category with the most installed packages
     * first, and SORT_ASC puts the one with the fewest first.
     */
    private static final int SORT_DESC = 1;
    private static final int SORT_ASC = 0;

    // 记录CsFolder到mCsFolders
    public void putFolderInfo(int categoryID, CsFolderInfo folderInfo) {
        // A null folderInfo is ignored, so an existing entry for categoryID is kept rather than
        // cleared.
        if (folderInfo != null) {
            mCsFolders.put(categoryID, folderInfo);
        }
    }

    public CsFolderInfo getFolderInfo(int categoryID) {
        // Null when no folder is recorded for the category.
        return mCsFolders.get(categoryID);
    }

    // 以categoryID删除csFolder记录
    public void removeFolderInfo(int categoryID) {
        // IDs of zero or below are never removed; a positive ID is removed whether or not it is
        // present.
        if (categoryID > 0) {
            mCsFolders.remove(categoryID);
        }
    }

    public void needReInitCategoryData(boolean needReinit) {
        // True forces getInstallData to rebuild mDataFolders from the saved preferences on its
        // next call; false keeps the current list.
        mNeedSyncCategoryFolder = needReinit;
    }

    protected static CsData getInstance() {
        // Lazily creates the single instance; the constructor needs
        // garteTraApplication.getInstance() to return a context, so the first call must come after
        // that is set.
        if (mInstance == null) {
            mInstance = new CsData();
        }
        return mInstance;
    }

    private CsData() {
        // On a freshly built object the field is always null here, so the preferences file is
        // opened once per instance.
        if (mPreferences == null) {
            mPreferences = garteTraApplication.getInstance().getSharedPreferences(
                    PREFERENCE_KEY, Context.MODE_PRIVATE);
        }
    }

    // 取出游戏目录外 其他目录
    protected ArrayList<CategoryFolderData> getAllFolderDataClone() {
        // Copies are built under the lock, so callers can use them without holding mLock. Only the
        // ID, od and the prefixed titles are set on each copy; for example, en "Tools" becomes "My
        // Tools".
        synchronized (mLock) {
            ArrayList<CategoryFolderData> allFolderDatas = new ArrayList<CategoryFolderData>();
            for (int i = 0; i < mDataFolders.size(); i++) {
                if (mDataFolders.get(i).getCategoryID() != GAME_ID) {
                    CategoryFolderData data = new CategoryFolderData();
                    data.setCategoryID(mDataFolders.get(i).getCategoryID());
                    data.setOd(mDataFolders.get(i).getOd());
                    data.setCn("我的" + mDataFolders.get(i).getCn());
                    data.setEn("My " + mDataFolders.get(i).getEn());
                    allFolderDatas.add(data);
                }
            }
            return allFolderDatas;
        }
    }

    // 取出桌面上所有 csFolder 的分类ID
    protected ArrayList<Integer> getExistCategoryIDS(boolean containsGame) {
        // The list is built fresh on each call, in HashMap iteration order, which is unspecified.
        // With containsGame false the game ID is skipped, so keys {808, 5} give [5].
        ArrayList<Integer> ret = new ArrayList<Integer>();
        Iterator iter = mCsFolders.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Integer key = (Integer) entry.getKey();
            if (!containsGame && key.intValue() == GAME_ID ) {
                continue;
            }
            ret.add(key);
        }
        return ret;
    }


    // 应用被卸载后的动作 remove cfolder中的 shortcut
    protected void appsRemovedOnGLThread(ArrayList<ApplicationInfo> apps,
                                         boolean permanent) {
        for (ApplicationInfo appInfo : apps) {
            String pkgName = appInfo.componentName.getPackageName();
            String className = appInfo.componentName.getClassName();
            // For every removed app, each recorded folder is scanned for shortcuts that launch
            // exactly that component.
            Iterator iter = mCsFolders.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                CsFolderInfo folderInfo = (CsFolderInfo) entry.getValue();
                int folderCount = folderInfo.contents.size();
                // Walks contents from the end so that, if remove shrinks the list, the indices not
                // yet visited stay valid.
                for (int k = folderCount - 1; k >= 0; --k) {
                    ShortcutInfo info = folderInfo.contents.get(k);
                    // Shortcuts without an intent are skipped; a match needs both package and
                    // class name, so other activities of the same package stay in the folder.
                    if (info.intent != null
                            && info.intent.getComponent().getPackageName()
                            .equals(pkgName)
                            && info.intent.getComponent().getClassName()
                            .equals(className)) {
                        Log.v("CsData", "appsRemovedOnGLThread pkgName=" + pkgName
                                + ",className=" + className);
                        folderInfo.remove(info);
                    }
                }
            }
        }
    }

    // pakageName移到分类首位后 返回分类ID
    private int getCategoryIDFromCategoryFolders(String pkgName) {
        synchronized (mLock) {
            boolean bFind = false;
            CategoryFolderData findFolderData = null;
            String findPkgName = null;
            // Takes the first category whose installed names contain pkgName. On a hit the name
            // moves to index 0 of that list, so [a, b, pkg] becomes [pkg, a, b], and the category
            // ID is returned. The value -1000 means not found, and appsAddedOnGLThread treats any
            // ID not above zero that way.
            for (CategoryFolderData data : mDataFolders) {
                for (String name : data.getInstallName()) {
                    if (pkgName.equals(name)) {
                        findPkgName = name;
                        findFolderData = data;
                        bFind = true;
                        break;
                    }
                }
                if (bFind) {
                    break;
                }
            }
            if (bFind) {
                findFolderData.getInstallName().remove(findPkgName);
                findFolderData.getInstallName().add(0, findPkgName);
                return findFolderData.getCategoryID();
            }
            return -1000;
        }
    }


    // 将游戏CATEGORYFODER放在第一
    private void sortGameIDFirstIfExist(ArrayList<CategoryFolderData> data) {
        int i;
        CategoryFolderData gameFolder = null;
        boolean bFindGame = false;
        // Removes the first game category wherever it sits and re-inserts it at index 0 only if it
        // lists at least one package; an empty game category is therefore dropped from the list
        // rather than moved.
        for (i = 0; i < data.size(); i++) {
            gameFolder = data.get(i);
            if (gameFolder.getCategoryID() == GAME_ID) {
                bFindGame = true;
                data.remove(gameFolder);
                break;
            }
        }
        if (bFindGame && gameFolder != null
                && gameFolder.getInstallName().size() > 0) {
            data.add(0, gameFolder);
        }
    }

    /**
     * Removes the first desktop icon of the given category and deletes its info from the database.
     * Views are detached only after the scan, so no page's child list changes while it is walked.
     * The category is dropped from mCsFolders even if no icon was found.
     */
    protected void deleteCsIcon(int CategoryID) {
        Workspace3D workspace = garteTraLauncher.getInstance().getD3dListener()
                .getWorkspace3D();
        final int count = workspace.getChildCount();
        ArrayList<View3D> toRemove = new ArrayList<View3D>();
        toRemove.clear();
        outer:
        for (int i = 0; i < count; i++) {
            // Re-checks the live child count on each pass and stops if the workspace now has fewer
            // pages than were counted at the start.
            if (i >= workspace.getChildCount()) {
                break;
            }
            View3D viewTmp = workspace.getChildAt(i);
            if (viewTmp instanceof CellLayout3D) {
                CellLayout3D layout = (CellLayout3D) viewTmp;
                int childCount = layout.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View3D view = layout.getChildAt(j);
                    if (view instanceof CsFolderIcon3D) {
                        CsFolderInfo info = (CsFolderInfo) ((CsFolderIcon3D) view)
                                .getItemInfo();
                        if (info.getCategoryID() == CategoryID) {
                            Root3D.deleteFromDB(info);
                            toRemove.add(view);
                            // The labelled break ends both loops at the first match, so at most
                            // one icon is removed per call.
                            break outer;
                        }
                    }
                }
            }
        }
        int childCount = toRemove.size();
        for (int j = 0; j < childCount; j++) {
            View3D child = toRemove.get(j);
            child.remove();
        }
        mCsFolders.remove(CategoryID);
    }

    // 删掉桌面上所有的CsFolderIcon3D
    protected void delAllCsIcon(boolean permanent) {
        // Collects every category folder icon on every page. Database rows are deleted only when
        // permanent is true, but the views are removed and mCsFolders is cleared in both cases.
        Workspace3D workspace = garteTraLauncher.getInstance().getD3dListener()
                .getWorkspace3D();
        final int count = workspace.getChildCount();
        ArrayList<View3D> toRemove = new ArrayList<View3D>();
        toRemove.clear();
        for (int i = 0; i < count; i++) {
            if (i >= workspace.getChildCount()) {
                break;
            }
            View3D viewTmp = workspace.getChildAt(i);
            if (viewTmp instanceof CellLayout3D) {
                CellLayout3D layout = (CellLayout3D) viewTmp;
                int childCount = layout.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View3D view = layout.getChildAt(j);
                    if (view instanceof CsFolderIcon3D) {
                        CsFolderInfo info = (CsFolderInfo) ((CsFolderIcon3D) view)
                                .getItemInfo();
                        if (permanent) {
                            Root3D.deleteFromDB(info);
                        }
                        toRemove.add(view);
                    }
                }
            }
        }
        int childCount = toRemove.size();
        for (int j = 0; j < childCount; j++) {
            View3D child = toRemove.get(j);
            child.remove();
        }

        mCsFolders.clear();

    }

    protected void appsAddedOnGLThread(ArrayList<ApplicationInfo> apps,
                                       boolean fromAvailAble) {
        // 如果有新应用要加入,同样先匹配category,把应用加入分类内存
        // 有网络情况下把不匹配的应用当成新应用去请求分类
        boolean testFlag = true;
        ArrayList<String> toCategory = new ArrayList<String>();
        // A package with a known category (ID above zero) gets a shortcut only if that category's
        // folder is currently recorded on the desktop; a package without a category is collected
        // for a query.
        for (ApplicationInfo appInfo : apps) {
            String pkgName = appInfo.componentName.getPackageName();
            int categoryID = getCategoryIDFromCategoryFolders(pkgName);
            if (categoryID > 0) {
                CsFolderInfo folderInfo = mCsFolders.get(categoryID);
                if (folderInfo != null) {
                    folderInfo.add(appInfo.makeShortcut());
                    Log.v(TAG, "000 pkgName=" + pkgName);
                }
            } else {
                Log.v(TAG, "33333 pkgName=" + pkgName);
                toCategory.add(pkgName);
            }
        }
        // The query is sent only when CategoryUtil reports Wi-Fi enabled; otherwise the collected
        // packages are not requested in this call.
        if (toCategory.size() > 0 && CategoryUtil.isWifiEnabled(garteTraLauncher.getInstance())) {
            doCategoryRequest(toCategory);
        }
    }

    private void doCategoryRequest(final ArrayList<String> toCategory) {
        Thread mCategoryThread = null;
        // All package lookups and the query run on a new thread; this method returns at once, and
        // results arrive only through the callback.
        mCategoryThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // One JSON object per package: pn is the package name and sy is "0" for system
                    // or updated system apps, "1" for others. Both cn and en carry the installed
                    // label, vr the version name and vn the version code.
                    JSONArray appList = new JSONArray();
                    PackageManager Pkgmanger = garteTraLauncher.getInstance()
                            .getPackageManager();

                    for (String pkg : toCategory) {
                        // getPackageInfo throws if a package is no longer installed; the catch
                        // below then ends the whole request before anything is sent.
                        PackageInfo pkgInfo = Pkgmanger.getPackageInfo(pkg, 0);
                        JSONObject curPkgJson = new JSONObject();
                        curPkgJson.put("pn", pkgInfo.packageName);
                        if ((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0
                                || (pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                            curPkgJson.put("sy", "0"); // 系统应用不可卸载.
                        } else {
                            curPkgJson.put("sy", "1"); // 第三方应用可卸载.
                        }


                        curPkgJson.put(
                                "cn",
                                Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));

                        curPkgJson.put(
                                "en",
                                Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));

                        curPkgJson.put("vr", pkgInfo.versionName);
                        curPkgJson.put("vn", pkgInfo.versionCode);

                        appList.put(curPkgJson);
                        curPkgJson = null;
                    }

                    CategoryHelper
                            .getInstance(garteTraLauncher.getInstance())
                            .doCategoryQuery(appList, new CaregoryReqCallBack() {
                                // A failed query changes nothing: no category list or folder is
                                // touched.
                                @Override
                                public void ReqFailed(CaregoyReqType type,
                                                      String Msg) {
                                }

                                @Override
                                public void ReqSucess(CaregoyReqType type,
                                                      List<String> appList) {
                                    // Only a non-empty result does work. mAdded is cleared first
                                    // so it holds just this result. Each package with an ID in
                                    // cateinfoMap is then inserted, and the changes are applied on
                                    // the launcher side.
                                    if (appList.size() > 0) {
                                        synchronized (mLock) {
                                            mAdded.clear();
                                        }
                                        for (String pkgName : appList) {
                                            Integer id = CategoryUpdate.cateinfoMap
                                                    .get(pkgName);
                                            if (id != null) {
                                                insertToCategoryFolders(
                                                        id.intValue(), pkgName);
                                            }
                                        }
                                        syncDisplayCsFolders();
                                    }
                                }
                            });
                } catch (Exception e) {

                }
            }
        });
        mCategoryThread.start();
    }

    private void syncDisplayCsFolders() {
        // Posted through the launcher so folder contents change on its thread rather than on the
        // callback's. Only queued categories whose folder is on the desktop are applied. Each
        // queued package is removed from the other visible folders and other categories, then
        // added to its own folder through the load/bind handle. The list is saved in every case,
        // including category entries with no visible folder.
        garteTraLauncher.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                CategoryFolderData folderData = null;
                for (int i = 0; i < mAdded.size(); i++) {
                    folderData = mAdded.get(i);

                    CsFolderInfo existFolderInfo = mCsFolders.get(folderData.getCategoryID());
                    if (existFolderInfo != null) {
                        for (int j = 0; j < folderData.getInstallName().size(); j++) {
                            String pkgNameString = folderData.getInstallName().get(j);
                            syncCategoryFolder(pkgNameString, folderData.getCategoryID());
                            syncDataFolders(pkgNameString, folderData.getCategoryID());
                            CsProxy.getLoadBindHandle().addPackage(pkgNameString, existFolderInfo,
                                    garteTraApplication.getInstance());
                        }
                    }
                }
                saveCategoryFolders();
            }
        });
    }

    private void syncCategoryFolder(String pkgName, int categoryID) {
        int displayID = 0;
        String comparePkgString = null;
        // Leaves the target category's folder alone and, in every other displayed folder, removes
        // the first shortcut for pkgName. The break right after remove stops the for-each before
        // it steps past the changed list.
        if (mCsFolders.size() > 0) {
            Iterator iter = mCsFolders.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CsFolderInfo> entry = (Map.Entry) iter.next();
                CsFolderInfo val = entry.getValue();
                displayID = val.getCategoryID();
                if (displayID == categoryID) {
                    continue;
                } else {
                    for (ShortcutInfo sInfo : val.contents) {
                        if (sInfo.intent != null && sInfo.intent.getComponent() != null
                                && sInfo.intent.getComponent().getPackageName() != null) {
                            comparePkgString = sInfo.intent.getComponent().getPackageName();
                            if (pkgName.equals(comparePkgString)) {
                                val.remove(sInfo);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void syncDataFolders(String pkgName, int categoryID) {
        int displayID = 0;
        String comparePkgString = null;
        // Applies the same rule to the category lists: each other category loses its first
        // occurrence of pkgName, so a package moved by a query result no longer shows under its
        // old category.
        synchronized (mLock) {
            for (CategoryFolderData data : mDataFolders) {
                displayID = data.getCategoryID();
                if (displayID == categoryID) {
                    continue;
                } else {
                    for (int i = 0; i < data.getInstallName().size(); i++) {
                        comparePkgString = data.getInstallName().get(i);
                        if (comparePkgString.equals(pkgName)) {
                            data.getInstallName().remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    // 搜集类目中的信息 给同步分类 用
    private void prepareSyncInstallPkgs(int id, String pkgName) {
        CategoryFolderData findFolderData = null;
        // Only called with mLock held, from insertToCategoryFolders. It finds or appends the
        // mAdded entry for id, then appends pkgName, so two packages in category 7 give one entry
        // listing both.
        for (int i = 0; i < mAdded.size(); i++) {
            if (mAdded.get(i).getCategoryID() == id) {
                findFolderData = mAdded.get(i);
                break;
            }
        }
        if (findFolderData == null) {
            findFolderData = new CategoryFolderData();
            mAdded.add(findFolderData);
        }
        findFolderData.setCategoryID(id);
        findFolderData.getInstallName().add(pkgName);
    }

    // 填入分类信息
    private void insertToCategoryFolders(int id, String pkgName) {
        synchronized (mLock) {
            // For a known category, the package is queued in mAdded and put at the front of that
            // category's list unless already there.
            for (CategoryFolderData data : mDataFolders) {
                if (id == data.getCategoryID()) {
                    // find category id. then insert at the front.
                    prepareSyncInstallPkgs(id, pkgName);
                    if (!data.getInstallName().contains(pkgName)) {
                        data.getInstallName().add(0, pkgName);
                    }
                    return;
                }
            }
            // no found, add category folder.
            DictData data = CategoryUpdate.dictMap
                    .get(Integer.valueOf(id));
            if (data != null) {
                CategoryFolderData cData = new CategoryFolderData(id,
                        data.getEn(), data.getCn(), data.getOd());
                cData.getInstallName().add(pkgName);
                if (id > 0) {
                    mDataFolders.add(cData);
                }
            }

        }
    }

    protected void addCsIcon(int categoryID) {
        // Looks the category up in the current list and places its icon; nothing happens if the
        // category is not listed. The placement runs while mLock is held.
        synchronized (mLock) {
            CategoryFolderData findPoolData = getDataFromCategoryFolders(
                    categoryID, mDataFolders);
            if (findPoolData != null) {
                addCsIcon(findPoolData);
            }
        }
    }

    // 在workspace中查找该分类的CsFolderIcon3D
    private boolean findedInWorkspace(int categoryID) {
        // Same page walk as deleteCsIcon, but read-only; it returns true as soon as any icon on
        // any page has this category.
        Workspace3D workspace = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
        final int count = workspace.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i >= workspace.getChildCount()) {
                break;
            }
            View3D viewTmp = workspace.getChildAt(i);
            if (viewTmp instanceof CellLayout3D) {
                CellLayout3D layout = (CellLayout3D) viewTmp;
                int childCount = layout.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View3D view = layout.getChildAt(j);
                    if (view instanceof CsFolderIcon3D) {
                        CsFolderInfo info = (CsFolderInfo) ((CsFolderIcon3D) view).getItemInfo();
                        if (info.getCategoryID() == categoryID) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void addCsIcon(CategoryFolderData addData) {
        if (addData == null) {
            return;
        }
        // Returns early if the category already has an icon, so repeated calls do not place a
        // second one.
        if (findedInWorkspace(addData.getCategoryID())) {
            return;
        }
        // Holds screen, cellX and cellY in that order, as used below; each starts at -1 and is
        // filled by findLastPageEmptyCellInfo.
        int[] mCellInfo = { -1, -1, -1 };
        Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
        if (mWorkspace3D == null) {
            return;
        }
        mWorkspace3D.managePage.findLastPageEmptyCellInfo(mCellInfo);
        // A new folder starts with INSTALL_DISPLAY_FIRST as its show-hot value; when a folder is
        // already recorded for the category, its own value is carried over.
        int needShowHot = CsData.INSTALL_DISPLAY_FIRST;
        CsFolderInfo findFolderInfo = mCsFolders.get(addData.getCategoryID());
        if (findFolderInfo != null) {
            needShowHot = findFolderInfo.getShowHot();
        }

        CsFolderInfo csInfo = new CsFolderInfo(addData.getCategoryID(), needShowHot);
        csInfo.screen = mCellInfo[0];
        csInfo.cellX = csInfo.cellTempX = mCellInfo[1];
        csInfo.cellY = csInfo.cellTempY = mCellInfo[2];
        // addAll before packed
        CsProxy.getLoadBindHandle().csFolderAddItem(csInfo, addData);
        // The title texture is packed unless the title equals the default folder name. The texture
        // set is then updated before CsFolderIcon3D is built.
        if (!csInfo.title.toString().equals(R3D.folder3D_name)) { // pack title.
            TextureManager.getInstance().pack(csInfo.title.toString(), CsFolderIcon3D.titleToTexture(csInfo.title.toString(), -1));
        }
        TextureManager.getInstance().update();
        CsFolderIcon3D csFolderIcon3D = new CsFolderIcon3D(csInfo);
        csFolderIcon3D.createAndAddShortcut(csInfo);
        boolean success = mWorkspace3D.managePage.addInScreen(csFolderIcon3D, mCellInfo[0], mCellInfo[1], mCellInfo[2], true);
        // The folder is recorded only on success. If one was already recorded,
        // addCsFolderInfoToSFolders keeps that object with the new screen and cells, and its old
        // row is deleted from the database.
        if (success) {
            addCsFolderInfoToSFolders(csInfo);
            if (findFolderInfo != null) {
                Root3D.deleteFromDB(findFolderInfo);
            }
        }
    }

    // 初始化csfolder, 没有已记录的csfolder时加载2~3个
    protected void initCsIcon() {
        // init CategoryFolders & update.
        createCateFolder();
        boolean bFindGameID = false;
        int displayID = 0;
        if (mCsFolders.size() > 0) { // mCsFolders记录桌面上所有csfolder
            // Each recorded folder is re-placed by ID; addCsIcon skips those already on the
            // desktop and categories no longer listed. The game folder is added if none was
            // recorded and it heads the list. No default folders are placed on this path.
            Iterator iter = mCsFolders.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, CsFolderInfo> entry = (Map.Entry) iter.next();
                CsFolderInfo val = entry.getValue();
                displayID = val.getCategoryID();
                if (displayID == GAME_ID ) {
                    bFindGameID = true;
                }
                addCsIcon(displayID);
            }
            if (!bFindGameID && mDataFolders.size() > 0 && mDataFolders.get(0).getCategoryID() == GAME_ID) {
                addCsIcon(GAME_ID);
            }
            return;
        }
        // 默认加载2个，首个是游戏类目时加载3个
        if (mDataFolders.size() <= 0) {
            return;
        }
        int maxCount = 0;
        if (mDataFolders.get(0).getCategoryID() != GAME_ID) {
            maxCount = 2;
        } else {
            maxCount = 3;
        }
        // Capped by the list size, so a game-first list of two categories places both.
        if (mDataFolders.size() < maxCount) {
            maxCount = mDataFolders.size();
        }
        for (int i = 0; i < maxCount; i++) {
            CategoryFolderData addData = mDataFolders.get(i);
            addCsIcon(addData);
        }
    }

    protected CategoryFolderData getInstallData(int categoryID) {
        CategoryFolderData findPoolData;
        synchronized (mLock) {
            // Reloads from preferences only when flagged, then clears the flag. Reload and lookup
            // happen in one lock hold, so the other locked methods cannot interleave between them.
            // The result is null if the category is missing.
            if (mNeedSyncCategoryFolder) {
                processCagegoryFolders();
                mNeedSyncCategoryFolder = false;
            }
            findPoolData = getDataFromCategoryFolders(categoryID, mDataFolders);
        }
        return findPoolData;
    }

    protected String getTitle(int categoryID) {
        CategoryFolderData findData = getInstallData(categoryID);
        String retString = null;

        if (findData == null) {
            return retString;
        }

        // zh_CN and zh_TW get the Chinese prefix and every other language the English one, so the
        // title "Games" becomes "My Games". The result is null when the category is not listed.
        String lan = OperateDynamicUtils.getCurLanguage();
        if (lan.equals("zh_CN") || lan.equals("zh_TW")) {
            retString = TITLE_PREFIX_CN + findData.getTitle();
        } else {
            retString = TITLE_PREFIX_EN + findData.getTitle();
        }
        return retString;
    }

    protected static List<ResolveInfo> findActivitiesForPackage(Context context,
                                                                String packageName) {
        // Lists the package's MAIN/LAUNCHER activities and never returns null; an empty list means
        // the package has no launchable activity or is not installed.
        final PackageManager packageManager = context.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager
                .queryIntentActivities(mainIntent, 0);
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }

    private void addCsFolderInfoToSFolders(CsFolderInfo folderInfo) {
        if (folderInfo == null) {
            return;
        }
        // If the category is already recorded, that object is kept and only its screen and cell
        // fields are overwritten from folderInfo; otherwise folderInfo itself is stored.
        CsFolderInfo findFolderInfo = mCsFolders.get(folderInfo.getCategoryID());
        if (findFolderInfo != null) {
            findFolderInfo.cellX = folderInfo.cellX;
            findFolderInfo.cellY = folderInfo.cellY;
            findFolderInfo.cellTempX = folderInfo.cellTempX;
            findFolderInfo.cellTempY = folderInfo.cellTempY;
            findFolderInfo.screen = folderInfo.screen;
            return;
        }
        mCsFolders.put(folderInfo.getCategoryID(), folderInfo);
    }

    private CategoryFolderData getDataFromCategoryFolders(int categoryID,
                                                          ArrayList<CategoryFolderData> findData) {
        // Linear search returning the first entry with the ID, or null; the callers in this class
        // hold mLock when they pass mDataFolders.
        for (CategoryFolderData data : findData) {
            if (data.getCategoryID() == categoryID) {
                return data;
            }
        }
        return null;
    }

    // 填入分类信息
    private boolean createCateFolder() {
        ArrayList<CategoryFolderData> folders = new ArrayList<CategoryFolderData>();
        // Nothing is built unless both dictMap and cateinfoMap are non-empty. The maps are read
        // under CategoryHelper's read lock, which is released in finally.
        if (CategoryUpdate.dictMap.size() > 0
                && CategoryUpdate.cateinfoMap.size() > 0) {
            try {
                CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().lock();
                // 创建类目
                Iterator iter = CategoryUpdate.dictMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, DictData> entry = (Map.Entry<Integer, DictData>) iter.next();
                    Integer key = entry.getKey();
                    DictData val = entry.getValue();
                    CategoryFolderData categoryData = new CategoryFolderData(
                            key.intValue(), val.getEn(), val.getCn(), val.getOd());
                    // Inserts before the first entry with a larger od, keeping the list ascending
                    // by od with ties in arrival order; od values arriving as 3, 1, 2 give [1, 2,
                    // 3].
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

                // 添加类目下安装的应用
                iter = CategoryUpdate.cateinfoMap.entrySet()
                        .iterator(); // 获得map的Iterator
                while (iter.hasNext()) {
                    Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) iter.next();
                    String key = entry.getKey();
                    Integer val = entry.getValue();
                    // cateinfoMap maps package name to category ID. Each package is appended to
                    // every folder with that ID, and packages whose ID has no folder are dropped.
                    for (CategoryFolderData data : folders) {
                        if (data.getCategoryID() == val.intValue()) {
                            data.getInstallName().add(key);
                        }
                    }
                }
            } finally {
                CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().unlock();
            }

        }

        if (folders.size() > 0) {
            Iterator<CategoryFolderData> ite = folders.iterator();
            // Drops categories with no packages and those with IDs of zero or below. When
            // non-empty folders may be deleted, it also drops those whose preference flag records
            // them as removed; when such deletion is not allowed, the flag is cleared instead.
            while (ite.hasNext()){
                CategoryFolderData data = ite.next();
                if (data.getInstallName().size() <= 0){
                    ite.remove();
                    continue;
                }

                if (data.getCategoryID() <= 0 ){
                    ite.remove();
                    continue;
                }

                if (CsProxy.getInstance().canDeleteNotEmptyFolder()) {
                    String  value = DynamicEntryHandle.getSharedPreferenceHandle().
                            getValue(SharedPreferenceHandle.REMOVED_NOEMPTY_CSFOLDER_PREFIX + data.getCategoryID());
                    if (value != null && value.equals(String.valueOf(true))) {
                        ite.remove();
                    }
                } else {
                    DynamicEntryHandle.getSharedPreferenceHandle().
                            removeValue(SharedPreferenceHandle.REMOVED_NOEMPTY_CSFOLDER_PREFIX +  data.getCategoryID());
                }
            }

            // 把有应用的分类拿出来,重新排序
            synchronized (mLock) {
                mDataFolders.clear();
                mDataFolders.addAll(folders);
                folders.clear();

                // Bubble sort is stable, so categories with equal package counts keep the od order
                // from above; then the game category moves first and the result is saved.
                bubbleSortFilter(mDataFolders, SORT_DESC);
                sortGameIDFirstIfExist(mDataFolders);
                saveCategoryFolders();
            }
            // True means at least one category was built, even if the filter then removed all of
            // them and mDataFolders is now empty.
            return true;
        }
        return false;
    }

    private void swap(ArrayList<CategoryFolderData> data, int x, int y) {
        CategoryFolderData temp = data.get(x);
        data.set(x, data.get(y));
        data.set(y, temp);
    }

    private void bubbleSortFilter(ArrayList<CategoryFolderData> data, int sortType) {
        // Compares neighbours by installed-package count and swaps only on strict inequality, so
        // equal counts keep their order; counts [2, 5, 3] become [5, 3, 2] with SORT_DESC. Lists
        // of zero or one entry are left unchanged, and so is any sortType other than the two
        // constants.
        if (data.size() <= 1)
            return;
        int i = 0;
        int j = 0;
        if (sortType == SORT_ASC) {
            for (i = 1; i < data.size(); i++) {
                for (j = 0; j < data.size() - i; j++) {
                    if (data.get(j).getInstallName().size() > data.get(j + 1).getInstallName().size()) {
                        swap(data, j, j + 1);
                    }
                }
            }
        } else if (sortType == SORT_DESC) {
            for (i = 1; i < data.size(); i++) {
                for (j = 0; j < data.size() - i; j++) {
                    if (data.get(j).getInstallName().size() < data.get(j + 1).getInstallName().size()) {
                        swap(data, j, j + 1);
                    }
                }
            }
        }
    }

    private void saveCategoryFolders() {
        synchronized (mLock) {
            // Builds one JSON object keyed by the category ID as text, such as key "12", holding
            // that entry's toJSON value. Two entries with the same ID leave only the last, and an
            // entry that fails to serialise is skipped.
            JSONObject json = new JSONObject();
            for (CategoryFolderData data : mDataFolders) {
                try {
                    json.put(data.getCategoryID() + "", data.toJSON());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // commit writes synchronously. The flag set next makes the following getInstallData
            // reload, and that reload keeps only packages that still have launcher activities.
            mPreferences.edit().putString(CSFOLDERS, json.toString()).commit();
            mNeedSyncCategoryFolder = true;
        }
    }

    private ArrayList<CategoryFolderData> processCagegoryFolders() {
        synchronized (mLock) {
            // The list is cleared first, so a missing preference leaves it empty, and a parse
            // error part-way leaves only the entries read before the failure.
            mDataFolders.clear();
            String content = mPreferences.getString(CSFOLDERS, null);
            if (content != null) {
                try {
                    JSONObject list = new JSONObject(content);
                    for (Iterator<?> keys = list.keys(); keys.hasNext();) {
                        String key = (String) keys.next();
                        JSONObject item = list.getJSONObject(key);
                        CategoryFolderData data = new CategoryFolderData();
                        // Missing fields fall back to the optInt and optString defaults, 0 and
                        // empty text.
                        data.setCategoryID(item.optInt("categoryID"));
                        data.setEn(item.optString("en"));
                        data.setCn(item.optString("cn"));
                        data.setOd(item.optInt("od"));
                        if (item.has("installName")) {
                            // installName is read as package names joined by '#', such as "a#b".
                            // Each name is kept only if findActivitiesForPackage finds a launcher
                            // activity for it, so uninstalled apps disappear on reload. This
                            // queries the package manager once per name while mLock is held.
                            String install = item.optString("installName");
                            String[] names = install.split("#");
                            for (int j = 0; j < names.length; j++) {
                                List<ResolveInfo> findList = findActivitiesForPackage(
                                        garteTraApplication.getInstance(), names[j]);
                                if (findList.size() > 0) {
                                    data.getInstallName().add(names[j]);
                                }
                            }
                        }
                        mDataFolders.add(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mDataFolders;
        }
    }

}
