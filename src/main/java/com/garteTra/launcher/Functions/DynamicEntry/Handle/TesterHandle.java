/*
 * Builds synthetic dynamic-entry data for folder and single entries, logs each entry, and can pass
 * a data set to OperateDynamicProxy.parseTestOnly. The constructor fills a pool of ten smallItem
 * records, and the folder builders take their contents from that pool. Every generate* method
 * creates one OperateDynamicData, fills its names, flags and grid cell, logs it through
 * DataToString, then appends it to the list the caller passed in. TestOnly picks a data set from
 * the static testTimes counter, so successive calls alternate no matter which instance makes them.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.math.MathUtils;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicData;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicItem;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicProxy;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TesterHandle extends VirtualHandle {

    /**
     * poolItems is assigned by its field initializer after super(Manager) returns and before this
     * body runs, so the loop always adds to an empty list.
     */
    protected TesterHandle(DynamicEntryHandle Manager) {
        super(Manager);
        for (int i = 0; i < 10; i++) {
            smallItem item = new smallItem();
            // Index 2 gets a fixed package name and the rest get "B"+i (B0, B1, B3 … B9); IDs are
            // plain string concatenation, so i=9 gives "20009", not 2009.
            if (i == 2) {
                item.pkgName = "com.mas.wawagame.Kuwajjlord";
            } else
                item.pkgName = "B" + i;
            item.DynamicID = "2000" + i;
            poolItems.add(item);
        }

    }

    /**
     * Plain holder pairing a package name with an ID; the folder builders read only pkgName.
     */
    class smallItem {
        String pkgName;
        String DynamicID;
    }

    List<smallItem> poolItems = new ArrayList<smallItem>();

    /**
     * libGDX MathUtils.random(int) is inclusive on both ends, so this returns 0, 1, 2 or 3.
     */
    private int getRandomCell() {
        return MathUtils.random(3);
    }

    public static final String allChar = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String letterChar = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String numberChar = "0123456789";

    /**
     * Each character is drawn from allChar's 62 symbols, since nextInt(62) yields 0..61; the
     * result is used for random folder names and the uppercased mPkgnameOrAddr values.
     */
    private String generateString(int length) {
        StringBuffer sb = new StringBuffer();
        int len = allChar.length();
        for (int i = 0; i < length; i++) {
            sb.append(allChar.charAt(MathUtils.random.nextInt(len)));
        }
        return sb.toString();
    }

    // Test data covering dynamic items with and without icons
    private List<OperateDynamicData> parseConfigIDDynamicData() {
        // Two folders with five generated items each, then four type-2 singles and three type-3
        // singles, for nine entries in total.
        List<OperateDynamicData> mList = new ArrayList<OperateDynamicData>();
        generateFolderData(mList, 50, "游戏推荐", 5);
        generateFolderData(mList, 51, "精彩推荐", 5);
        generateSingleData(mList, 2, 1001, "A1", "A1");
        generateSingleData(mList, 2, 1002, "A2", "A2");
        generateSingleData(mList, 2, 1003, "A3", "A3");
        generateSingleData(mList, 2, 1004, "com.mas.wawagame.Kuwajjlord", "斗地主");
        generateSingleData(mList, 3, 10001, "W1", "W1");
        generateSingleData(mList, 3, 10002, "W2", "W2");
        generateSingleData(mList, 3, 10003, "W3", "W3");
        return mList;
    }

    /**
     * The parameter i selects a window of the pool and decides whether folder 60 is included.
     */
    private List<OperateDynamicData> parseNewIDSameData(int i) {
        List<OperateDynamicData> mList = new ArrayList<OperateDynamicData>();

        List<smallItem> tempL1 = new ArrayList<smallItem>();
        int newi = 0;
        // Takes seven consecutive pool items and wraps past the end; for i=5 the indices are
        // 5,6,7,8,9,0,1.
        for (int j = i; j < (7 + i); j++) {
            newi = j % poolItems.size();
            tempL1.add(poolItems.get(newi));
        }
        List<smallItem> tempL2 = new ArrayList<smallItem>();

        // The loop runs once, so tempL2 holds only poolItems[0] ("B0").
        for (int j = 0; j < 1; j++) {
            tempL2.add(poolItems.get(j));
        }

        // Folder 60 appears only for even i, so consecutive values of i add and remove that
        // folder.
        if ((i % 2) == 0) {
            generateFolderData(mList, 60, "ID60", tempL1);
        }
        generateFolderData(mList, 70, "ID70", 2);
        // The 15-character random names are cut to 11 characters and lowercased inside
        // generateFolderData.
        generateFolderData(mList, 51, generateString(15), tempL2);
        generateFolderData(mList, 50, generateString(15), tempL2);

        generateSingleData(mList, 2, 1001, "A1", "A1");
        generateSingleData(mList, 2, 1002, "A2", "A2");
        generateSingleData(mList, 2, 1004, "com.mas.wawagame.Kuwajjlord", "斗地主");

        return mList;
    }

    static int testTimes = 0;

    /**
     * Always yields folder ID 80 holding only pool item 0; when justOutItem is true it also adds
     * single 1001 using that item's package ("B0") for both package and name, which gives the name
     * "A-b0".
     */
    private List<OperateDynamicData> parseOneData(String name, boolean justOutItem) {
        List<OperateDynamicData> mList = new ArrayList<OperateDynamicData>();
        List<smallItem> templ = new ArrayList<smallItem>();
        int newi = 0;
        int testNum = 0;
        if (!justOutItem) {
            testNum = 5;
        } else {
            testNum = 2;
        }
        for (int j = 0; j < 1; j++) {
            newi = j % poolItems.size();
            templ.add(poolItems.get(newi));
        }
        generateFolderData(mList, 80, name, templ);
        if (justOutItem) {
            generateSingleData(mList, 2, 1001, poolItems.get(0).pkgName, poolItems
                    .get(0).pkgName);
        }
        return mList;
    }

    /**
     * Holds the data set most recently chosen by TestOnly.
     */
    List<OperateDynamicData> mReceiveData = null;

    /**
     * Builds a type-1 folder with a random cell and no items or icon path.
     */
    private void generateEmptyFolderData(List<OperateDynamicData> mList, int i, String name) {
        OperateDynamicData dynamicData = new OperateDynamicData();
        dynamicData.dynamicID = String.valueOf(i);
        dynamicData.dynamicType = 1;
        // Names longer than 11 characters are cut before lowercasing, e.g. a 15-character string
        // keeps its first 11.
        if (name.length() > 11)
            name = name.substring(0, 11);
        dynamicData.mDeskName = dynamicData.mName = name.toLowerCase();
        dynamicData.mDeskNameCN = dynamicData.mNameCN = dynamicData.mName;
        dynamicData.mDeskNameTW = dynamicData.mNameTW = dynamicData.mName;
        dynamicData.mIsShow = true;
        dynamicData.mIsDeskShow = true;
        dynamicData.screen = getRandomCell();
        dynamicData.screen = 0;
        dynamicData.cellX = getRandomCell();
        dynamicData.cellY = getRandomCell();
        dynamicData.mIsShowHot = true;
        dynamicData.mDeskHot = true;
        dynamicData.mPkgnameOrAddr = generateString(10).toUpperCase();

        DataToString(dynamicData);
        mList.add(dynamicData);
    }

    /**
     * Builds a type-1 folder whose items copy the package names of the given smallItems.
     */
    private void generateFolderData(List<OperateDynamicData> mList, int i, String name, List<smallItem> items) {
        OperateDynamicData dynamicData = new OperateDynamicData();
        dynamicData.dynamicID = String.valueOf(i);
        dynamicData.dynamicType = 1;
        if (name.length() > 11)
            name = name.substring(0, 11);
        dynamicData.mDeskName = dynamicData.mName = name.toLowerCase();
        dynamicData.mDeskNameCN = dynamicData.mNameCN = dynamicData.mName;
        dynamicData.mDeskNameTW = dynamicData.mNameTW = dynamicData.mName;
        dynamicData.mIsShow = true;
        dynamicData.mIsDeskShow = true;
        dynamicData.screen = getRandomCell();
        dynamicData.screen = 1;
        dynamicData.cellX = getRandomCell();
        dynamicData.cellY = getRandomCell();
        dynamicData.cellX = 2;
        dynamicData.cellY = 3;
        dynamicData.mIsShowHot = true;
        dynamicData.mDeskHot = true;
        dynamicData.mPkgnameOrAddr = generateString(10).toUpperCase();
        String iconString0 = "theme/folder/widget-folder-bg.png";
        String iconString1 = "theme/folder/cn.chelper.png";
        // MathUtils.random(2) returns 0, 1 or 2; 0 and 2 select widget-folder-bg.png and 1 selects
        // the other icon.
        if ((MathUtils.random(2) % 2) == 0)
            dynamicData.iconPath = iconString0;
        else
            dynamicData.iconPath = iconString1;
        // Every item loads the same asset icon, and the package name doubles as all three titles.
        for (int j = 0; j < items.size(); j++) {
            OperateDynamicItem dynamicItem = new OperateDynamicItem();
            smallItem item = items.get(j);
            dynamicItem.mPackageName = item.pkgName;
            dynamicItem.mDownloadTip = "testtest";
            dynamicItem.mCNTitle = dynamicItem.mPackageName;
            dynamicItem.mTitle = dynamicItem.mPackageName;
            dynamicItem.mTWTitle = dynamicItem.mPackageName;
            dynamicItem.dynamicType = 2;
            String iconStringm = "theme/uishowfolder/m.jd.com.png";
            dynamicItem.mBitmapPath = iconStringm;
            try {
                dynamicItem.mIconBitmap = BitmapFactory.decodeStream(garteTraLauncher.getInstance().getAssets()
                        .open(dynamicItem.mBitmapPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An item whose icon decodes to null is not added, so the folder can end up with fewer
            // items than were passed in.
            if (dynamicItem.mIconBitmap != null)
                dynamicData.mDynamicItems.add(dynamicItem);
        }
        DataToString(dynamicData);
        mList.add(dynamicData);
    }

    /**
     * Builds a folder of `number` generated items; unlike the list overload it keeps the full name
     * without truncating it.
     */
    private void generateFolderData(List<OperateDynamicData> mList, int i, String name, int number) {
        OperateDynamicData dynamicData = new OperateDynamicData();
        dynamicData.dynamicID = String.valueOf(i);
        dynamicData.dynamicType = 1;
        dynamicData.mDeskName = dynamicData.mName = name.toLowerCase();
        dynamicData.mDeskNameCN = dynamicData.mNameCN = dynamicData.mName;
        dynamicData.mDeskNameTW = dynamicData.mNameTW = dynamicData.mName;
        dynamicData.mIsShow = true;
        dynamicData.mIsDeskShow = true;
        dynamicData.screen = getRandomCell();
        dynamicData.screen = 0;
        dynamicData.cellX = getRandomCell();
        dynamicData.cellY = getRandomCell();
        dynamicData.mIsShowHot = true;
        dynamicData.mDeskHot = true;
        dynamicData.mPkgnameOrAddr = generateString(10).toUpperCase();
        dynamicData.iconPath = "theme/folder/widget-folder-bg.png";
        for (int j = 0; j < number; j++) {
            OperateDynamicItem dynamicItem = new OperateDynamicItem();
            // Item names are "Item"+folderID+j, e.g. folder 70, j=1 gives "Item701"; only j==3
            // gets the fixed package, so that item appears only when number is greater than 3
            // (ID70 is built with 2 and gets none).
            if (j != 3) {

                dynamicItem.mPackageName = "Item" + dynamicData.dynamicID + j;
            } else
                dynamicItem.mPackageName = "com.mas.wawagame.Kuwajjlord";
            dynamicItem.mDownloadTip = "testtest";
            dynamicItem.mCNTitle = dynamicItem.mPackageName;
            dynamicItem.mTitle = dynamicItem.mPackageName;
            dynamicItem.mTWTitle = dynamicItem.mPackageName;
            dynamicItem.dynamicType = 2;
            String iconStringm = "theme/uishowfolder/m.jd.com.png";
            dynamicItem.mBitmapPath = iconStringm;
            try {
                dynamicItem.mIconBitmap = BitmapFactory.decodeStream(garteTraLauncher.getInstance().getAssets()
                        .open(dynamicItem.mBitmapPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (dynamicItem.mIconBitmap != null)
                dynamicData.mDynamicItems.add(dynamicItem);
        }
        DataToString(dynamicData);
        mList.add(dynamicData);
    }

    private void ItemToString(OperateDynamicItem item, int i) {

        Log.v(TAG, " item.title=" + item.mTitle + " item.pkg=" + item.mPackageName);
    }

    /**
     * Folders (type 1) are logged at error level, followed by one verbose line per item; any other
     * type is logged on a single info line with its package or address.
     */
    private void DataToString(OperateDynamicData data) {
        if (data.dynamicType == 1) {

            Log.e(TAG, "data.title=" + data.mName + " data.DynamicID=" + data.dynamicID + " type=" + data.dynamicType
                    + "(screen,x,y)=(" + data.screen + "," + data.cellX + "," + data.cellY + ")");
            if (data.mDynamicItems.size() > 0) {
                for (int j = 0; j < data.mDynamicItems.size(); j++) {
                    OperateDynamicItem item = data.mDynamicItems.get(j);
                    ItemToString(item, j);

                }

            }
        } else {
            Log.i(TAG, "data.title=" + data.mName + " data.pkg=" + data.mPkgnameOrAddr + " type=" + data.dynamicType
                    + "(screen,x,y)=(" + data.screen + "," + data.cellX + "," + data.cellY + ")");
        }
    }

    /**
     * Type 3 gets an "L-" name prefix and the first icon, and any other type gets "A-" and the
     * second icon; e.g. (3, "W1") gives "l"-prefixed name "L-w1".
     */
    private void generateSingleData(List<OperateDynamicData> mList, int type, int i, String pkg, String name) {
        OperateDynamicData dynamicData = new OperateDynamicData();
        dynamicData.dynamicType = type;
        if (type == 3) {
            dynamicData.dynamicID = String.valueOf(i);
            dynamicData.mDeskName = dynamicData.mName = "L-" + name.toLowerCase();
            String iconStringKugou = "theme/uishowfolder/com.kugou.android.png";
            dynamicData.iconPath = iconStringKugou;
        } else {
            dynamicData.dynamicID = String.valueOf(i);
            dynamicData.mDeskName = dynamicData.mName = "A-" + name.toLowerCase();
            String iconStringRing = "theme/uishowfolder/com.yyg.ringexpert.png";
            dynamicData.iconPath = iconStringRing;
        }
        dynamicData.mDeskNameCN = dynamicData.mNameCN = dynamicData.mName;
        dynamicData.mDeskNameTW = dynamicData.mNameTW = dynamicData.mName;
        dynamicData.mIsShow = true;
        dynamicData.mIsDeskShow = true;
        dynamicData.screen = getRandomCell();
        dynamicData.cellX = getRandomCell();
        dynamicData.cellY = getRandomCell();
        dynamicData.mIsShowHot = true;
        dynamicData.mDeskHot = true;
        // For singles the caller's pkg is stored directly, while folders get a random uppercase
        // string.
        dynamicData.mPkgnameOrAddr = pkg;

        DataToString(dynamicData);
        mList.add(dynamicData);
    }

    private static final String TAG = "COOL";

    // Alternates between a folder-only data set and an empty data set on each call
    public void TestOnly() {
        // testTimes is static, so even and odd calls alternate across all TesterHandle instances.
        if ((testTimes % 2) == 0) {
            Log.e(TAG, "0000 parseDynamicData i=even");
            mReceiveData = parseOneData("ID80", false);

        } else {
            Log.e(TAG, " 1111 parseDynamicSameData i=odd");
            mReceiveData = parseOneData("ID80NEW", true);
            mReceiveData = new ArrayList<OperateDynamicData>();

        }
        // The counter advances before delivery, so the next call takes the other branch even when
        // no proxy is available.
        testTimes++;
        // Without a context the data is built and logged but never delivered to the proxy.
        if (OperateDynamicProxy.context != null) {
            final OperateDynamicProxy proxy = OperateDynamicProxy.getInstance(OperateDynamicProxy.context);
            proxy.parseTestOnly(mReceiveData);
        }

    }

    /**
     * Logs a marker and then runs the inherited onNotify path with message 0.
     */
    public void test() {
        Log.v(TAG, "this is handleDrop Test");
        onNotify(0);
    }

}
