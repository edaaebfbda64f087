package com.garteTra.launcher.Functions.Category;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;

import cool.sdk.Category.CaregoryReqCallBack;
import cool.sdk.Category.CaregoyReqType;
import cool.sdk.Category.CategoryHelper;
import cool.sdk.Category.CategoryUpdate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParse {

    /**
     * This list is shared by every instance. Being non-empty is what enables virtual icons in new
     * folders.
     */
    private static ArrayList<CategoryData> categoryDataList = new ArrayList<CategoryData>();

    /**
     * Files a newly installed app into the desktop folder for its category. Returns true only when
     * the category was already known and the icon was placed right away. The unknown-category path
     * starts a background query and returns false, even if the app is filed later. Returns false
     * when the known category equals fromID.
     */
    public boolean installIconCategory(ApplicationInfo appInfo, final int fromID) {
        // Nothing is filed before the 3D desktop has finished being created.
        if (!Desktop3DListener.bCreatDone)
            return false;
        
        final String pkgName = appInfo.componentName.getPackageName();
        String clsName = appInfo.componentName.getClassName();
        PackageManager Pkgmanger = garteTraLauncher.getInstance().getPackageManager();
        PackageInfo pkgInfo;
        try {
            pkgInfo = Pkgmanger.getPackageInfo(pkgName, 0);
            // System apps and updated system apps are never categorized.
            if ((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0
                    || (pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                // System apps are not categorized
                return false;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            // A package that cannot be resolved is not filed.
            e1.printStackTrace();
            return false;
        }

        // The launcher's own activity is never filed.
        if (pkgName.equals(garteTraLauncher.getInstance().getPackageName())
                && clsName.equals(garteTraLauncher.getInstance().getComponentName().getClassName())) {
            return false;
        }
        Log.v("Category", "---installIconCategory---start");

        // The lookup runs before the mode check, because outside category mode the -1000 result
        // still decides whether to prefetch the category.
        int categoryID = getCategoryIDFromCategoryFolders(pkgName);

        // Outside category mode nothing is ever filed. An unknown app only has its category
        // requested, and only over Wi-Fi.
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
            addPageEditApp(appInfo.makeShortcut());
            return false;
        }

        // Get mWorkspace3D（桌面）
        final Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
        // Without a workspace there is nowhere to place a folder.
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
            // The first folder with a matching categoryID is used.
            for (IconBase3D mIconBase3D : allIcons) {
                ItemInfo itemInfo = mIconBase3D.getItemInfo();
                if (itemInfo instanceof UserFolderInfo
                        && ((UserFolderInfo) itemInfo).categoryID == categoryID) {
                    // 获取文件夹
                    folderIcon3D = (FolderIcon3D) mIconBase3D;

                    // Status 2 triggers close(1). If the status is not 1 right after that call,
                    // the install is refused for now.
                    if (folderIcon3D.getStatus() == 2) {
                        folderIcon3D.mFolder.close(1);
                    }

                    if (folderIcon3D.getStatus() != 1) {
                        // 如果已经被打开的文件夹有动画，先不让放
                        Log.v("Category", "Category---installIconCategory---folder已经打开，动画正在执行");
                        return false;
                    }

                    // A running tween on the folder also refuses the install for now.
                    if (folderIcon3D.getTween() != null) {
                        // 如果没被打开的文件夹有动画，先不让放
                        return false;
                    }

                    find = true;

                    break;
                }
            }

            ShortcutInfo info = appInfo.makeShortcut();

            // Marking happens before placement, so the isCategoried check in the desktop scan
            // skips this shortcut.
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

                // Screen values of all contents are reset before anything is saved.
                DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);

                // 获取第一个空位
                int[] mCellInfo = new int[] {
                        -1, -1, -1
                };
                // The array is filled as screen, cellX, cellY, the order read back below. The
                // search runs on DefaultLayout.icon_category_screen.
                mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, DefaultLayout.icon_category_screen);

                // 设置文件夹信息
                folderInfo.screen = mCellInfo[0];
                folderInfo.cellTempX = folderInfo.cellX = mCellInfo[1];
                folderInfo.cellTempY = folderInfo.cellY = mCellInfo[2];
                // A texture is packed only for titles that differ from the default folder name,
                // and update() must follow pack().
                if (!folderInfo.title.toString().equals(R3D.folder3D_name)) {
                    TextureManager.getInstance().pack(folderInfo.title.toString(),
                            FolderIcon3D.titleToTexture(folderInfo.title.toString(), -1));
                    TextureManager.getInstance().update();
                }

                folderInfo.intent = new Intent();
                // The category ID travels on the folder's intent under "folder_categoryid".
                folderInfo.intent.putExtra("folder_categoryid", folderInfo.categoryID);
                // The folder is saved before its contents, because each child row below is stored
                // under folderInfo.id.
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
                folderIcon3D.onAddCategoryIcon(info);

                /** 只有一个子图标需要添加更多入口* */
                if (folderIcon3D.mInfo.contents.size() == 1) {
                    ShortcutInfo csInfo = CategoryUtil.createMoreEntryInfo(categoryID);
                    if (csInfo != null) {
                        folderIcon3D.onAddCategoryIcon(csInfo);
                    }
                }

            }

            // com.android.stk never triggers the install prompt.
            if (!pkgName.equals("com.android.stk")) {
                Intent intent1 = new Intent();
                intent1.setClassName(garteTraLauncher.getInstance(),
                        "com.garteTra.launcher.Functions.Category.CategoryInstallActivity");
                Bundle bundle = new Bundle();
                bundle.putString("packageName", pkgName);
                // folderIcon3D is non-null here in both branches: it was either found or just
                // created.
                String name = folderIcon3D.mInfo.title.toString();

                bundle.putString("folderName", name);
                intent1.putExtras(bundle);
                garteTraLauncher.getInstance().startActivity(intent1);
                cancelNotify();
            }

            // The package is dropped from the pending list only after it has been filed.
            removeOneAddedPkg(pkgName);
            return true;

        } else {
            // 未定义ID：开线程请求分类信息
            if (CategoryUtil.isNetworkAvailable(garteTraLauncher.getInstance())) {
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
                // The package lookups and the query run off the caller's thread, and the result
                // comes back through the callback.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Any exception, such as a package uninstalled before getPackageInfo runs,
                        // ends the request silently with no query sent.
                        try {
                            JSONArray appList = new JSONArray();
                            PackageManager Pkgmanger = garteTraLauncher.getInstance().getPackageManager();
                            PackageInfo pkgInfo = null;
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
                                // The same application label is sent for both cn and en.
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
                                            // An empty result posts nothing and forces no render.
                                            if (appList.size() > 0) {
                                                final List<String> temAppList = appList;
                                                // Workspace changes are posted to the launcher
                                                // instead of being made inside the callback.
                                                garteTraLauncher.getInstance().postRunnable(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        // Category mode may have been switched off while the
                                                        // request was out. In that case no icon is moved and
                                                        // the pending added-package list is cleared.
                                                        if (!CategoryUtil.isCategoryMode()) {
                                                            clearAddedPkgs();
                                                            return;
                                                        }
                                                        // Only packages with an ID in
                                                        // CategoryUpdate.cateinfoMap are inserted. The
                                                        // others stay where they are.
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
                                                                // Every dock child is cast to ViewGroup3D.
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

                                                        // This stays null unless the installed package
                                                        // itself is filed. A null value means no prompt is
                                                        // shown.
                                                        String folderTitle = null; // 当前安装的pkg对应的名字

                                                        for (IconBase3D icon3DBase3D : iconInfos) {
                                                            ShortcutInfo info = (ShortcutInfo) icon3DBase3D.getItemInfo();
                                                            String mPkgName = info.intent.getComponent().getPackageName();
                                              
                                                            // 再匹配定义的分类id
                                                            int categoryID = getCategoryIDFromCategoryFolders(mPkgName);

                                                            markCategoried(info, categoryID);

                                                            boolean find = false;

                                                            for (FolderIcon3D folderIcon3D : categoryFolders) {

                                                                if(folderIcon3D.mInfo == null)
                                                                    continue;
                                                                
                                                                // The first folder with a matching categoryID wins.
                                                                if (categoryID == folderIcon3D.mInfo.categoryID) {                

                                                                    find = true;

                                                                    // Status 2 triggers close(1). If the status is not 1
                                                                    // right after that call, the whole batch stops.
                                                                    if (folderIcon3D.getStatus() == 2) {
                                                                            folderIcon3D.mFolder.close(1);
                                                                    }

                                                                    if (folderIcon3D.getStatus() != 1) {
                                                                        // 如果已经被打开的文件夹有动画，先不让放
                                                                        Log.v("Category",
                                                                                "Category---installIconCategory---folder已经打开，动画正在执行");
                                                                        // Returning here ends the whole posted task. Later
                                                                        // icons in iconInfos are left unmoved and
                                                                        // removeOneAddedPkg is not called for this install.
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
                                                                // Each new folder takes the first empty cell at the
                                                                // time it is created. The array order is screen,
                                                                // cellX, cellY.
                                                                mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,
                                                                        DefaultLayout.icon_category_screen);

                                                                // 设置文件夹信息
                                                                folderInfo.screen = mCellInfo[0];
                                                                folderInfo.cellTempX = folderInfo.cellX = mCellInfo[1];
                                                                folderInfo.cellTempY = folderInfo.cellY = mCellInfo[2];
                                                                // A texture is packed only for titles that differ
                                                                // from the default folder name, and update() must
                                                                // follow pack().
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
                                                                // The folder is saved before its contents, because
                                                                // each child row is stored under folderInfo.id.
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
                                                                // The new folder joins the search list, so later
                                                                // icons with the same category go into it instead of
                                                                // creating a second folder.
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

                                                        // This runs for every completed batch, even when the
                                                        // installed package had no ID and stayed on the
                                                        // desktop.
                                                        removeOneAddedPkg(pkgName);
                                                    }

                                                });

                                                // A render is requested after the apply task has
                                                // been posted.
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
        // This is reached right after the query thread starts, before any result exists.
        return false;
    }
}
