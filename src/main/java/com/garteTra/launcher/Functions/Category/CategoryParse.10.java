package com.garteTra.launcher.Functions.Category;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import cool.sdk.Category.CategoryHelper;
import cool.sdk.Category.CategoryUpdate;
import cool.sdk.Category.DictData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CategoryParse {
    private ArrayList<CategoryFolderData> categoryDataFolders = new ArrayList<CategoryFolderData>();

    private int categorySuccess = 0;
    private int categoryFail = 0;
    private Object mLock = new Object();

    public void processCategoryFolder(FolderIcon3D folder3D)
    {
        // The count is synced from contents first; relayout runs only when the folder has icons to
        // show.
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
        // Only itemType 0 carries the mark; any other type always reads as not categorised.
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
        if (info.itemType == 0) {
            info.intent.putExtra("folder_categoryid", categoryID);
        }
    }

    /*
     * function: remove mark-id in intent of appIcon(do categoried ID)
     * */
    private void removeCategoryFlag(ShortcutInfo info) {
        if (info.itemType == 0) {
            info.intent.removeExtra("folder_categoryid");
        }
    }

    /*********************************** hot icon ****************************/
    private final float mHotIconScale = 6;
    private float mHotIconWidth = 0;
    private float mHotIconHeight = 0;
    private float mHotIconStateX = 0;
    private float mHotIconStateY = 0;
    /**
     * Static, so the region is looked up once and shared by every instance; lookup repeats while
     * it is still null.
     */
    private static TextureAtlas.AtlasRegion mHotIconRegion = null;
    private boolean isShowHot = false;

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

    private void getHotIconInfo(Icon3D icon3d) {
        int appIconSize = DynamicEntrceUtils.getAppIconSize();
        // Badge is a sixth of the app icon, e.g. 96 gives 16 by 16.
        mHotIconWidth = appIconSize / mHotIconScale;
        mHotIconHeight = appIconSize / mHotIconScale;
        mHotIconStateX = getHotIconX(icon3d, mHotIconWidth);
        mHotIconStateY = getHotIconY(icon3d, mHotIconHeight);

        if (mHotIconRegion == null) {
            mHotIconRegion = R3D.findRegion("category_hot");
        }
    }

    private float getHotIconX(Icon3D icon3d, float width) {
        float ret = 0;
        // Centers the scaled texture, then puts the badge centre on its right edge. Example: x 0,
        // width 120, scale 1, texture 96 gives 12 + 96 - 8 = 100, then 96 after the quarter shift.
        ret = icon3d.x + (icon3d.width - icon3d.scaleX * Utilities.sIconTextureWidth) / 2
                + icon3d.scaleX * Utilities.sIconTextureWidth - width / 2;
        // shift left by a quarter of the hot icon width
        ret -= width / 4;
        return ret;
    }

    private float getHotIconY(Icon3D icon3d, float height) {
        // Top edge minus badge height. Example: y 0, height 120, badge 16 gives 104, then 100
        // after the quarter shift.
        float ret = icon3d.y + (icon3d.height - height);
        // shift down by a quarter of the hot icon height
        ret -= height / 4;
        return ret;
    }

    private void showHotIcon(boolean isShow) {
        // The preference is only written and a frame forced when the state actually changes.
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
        // Only this method resets the success and fail counters, so they cover a single
        // categorisation pass.
        long t1 = System.currentTimeMillis();
        categorySuccess = 0;
        categoryFail = 0;
        // Folder infos come first in the returned list, followed by every shortcut that was not
        // placed in a folder.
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
                    // Whitelisted or already-marked apps are skipped entirely, so they appear
                    // neither in a folder nor in the returned list.
                    if (white != null || isCategoried(sInfo)) {
                        Log.v("Category", "iconCategory---分过拉出来的或白名单：" + pkg);
                        continue;
                    }
                    // -1000 is treated as "no category", the same sentinel that isCategoried
                    // checks.
                    int id = this.getCategoryIDFromCategoryFolders(pkg);
                    boolean findFolder = false;
                    if (id != -1000) {
                        for (int j = 0; j < folderInfos.size(); j++) {
                            UserFolderInfo finfo = folderInfos.get(j);
                            if (id == finfo.categoryID) {
                                findFolder = true;
                                // Marking the intent makes isCategoried true for this shortcut, so
                                // a later pass skips it instead of filing it again.
                                markCategoried(sInfo, id);
                                finfo.contents.add(sInfo);
                                Log.v("Category", "finfo = " + finfo.title.toString() + " sInfo = " + sInfo.title.toString());
                                break;
                            }
                        }
                    }
                    // Folder infos are returned even when this pass adds no shortcut to them.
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

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(garteTraLauncher.getInstance());
        // The home page setting is written on every call, whether or not any app was filed.
        sp.edit()
                .putInt("category_home_page", DefaultLayout.icon_category_screen)
                .commit();
        return itemInfos;
    }

    public ArrayList<UserFolderInfo> createCateFolderInfo() {
        MELOG.v("COOL", "CategoryParse   createCateFolder");
        ArrayList<CategoryFolderData> folders = new ArrayList<CategoryFolderData>();
        ArrayList<UserFolderInfo> cateFolder = new ArrayList<UserFolderInfo>();
        long t = System.currentTimeMillis();
        if (CategoryUpdate.dictMap.size() > 0 && CategoryUpdate.cateinfoMap.size() > 0) {
            try {
                Log.v("Category", "Category:createCateFolder wait");
                Log.v("Category", "Category---createCateFolder1:" + (System.currentTimeMillis() - t));
                // The read lock is held across both map walks so dictMap and cateinfoMap are read
                // as one consistent view; finally always releases it.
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
                        if (data.getCategoryID() == val) {
                            data.getInstallName().add(key);
                        }
                    }
                }
            } finally {
                CategoryHelper.getInstance(garteTraLauncher.getInstance()).lockMap.readLock().unlock();
            }
        }


        // When either map is empty, the saved categoryDataFolders from the last run is left
        // unchanged and not re-saved.
        if (folders.size() > 0) {
            Iterator<CategoryFolderData> ite = folders.iterator();
            while (ite.hasNext()) {
                CategoryFolderData data = ite.next();
                // Categories with no installed names are removed here, so categoryDataFolders only
                // ever holds non-empty ones.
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

            // The list is replaced and saved under one lock, so readers of categoryDataFolders
            // never see it half-filled.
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
