/*
 * Plain mutable holder for the values that describe one dynamic entry action; the empty
 * constructor leaves every field at its Java default (0, false or null).
 */
package com.garteTra.launcher.Functions.DynamicEntry;

public class DynamicEntrceIntentData {
    public int mFrom;
    public int mAppDownloadType;
    public int mDynamicType;
    public String mDynamicID;
    public String mWeblinkPkg;
    public boolean mIsUninstallItem;
    public String mBitmapPath;
    public String mTitle;
    public int mAppsize;

    public DynamicEntrceIntentData() {
    }

    /**
     * Argument order differs from field order: from, AppDownloadType and mAppSize go to mFrom,
     * mAppDownloadType and mAppsize.
     */
    public DynamicEntrceIntentData(String mDynamicID, int mDynamicType,
            boolean mIsUninstallItem, String mBitmapPath, String mTitle,
            int from, int AppDownloadType, int mAppSize, String WeblinkPkg) {
        this.mDynamicID = mDynamicID;
        this.mDynamicType = mDynamicType;
        this.mIsUninstallItem = mIsUninstallItem;
        this.mBitmapPath = mBitmapPath;
        this.mTitle = mTitle;
        this.mFrom = from;
        this.mAppDownloadType = AppDownloadType;
        this.mAppsize = mAppSize;
        this.mWeblinkPkg = WeblinkPkg;
    }
}
