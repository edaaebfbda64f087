/*
 * Holds one app or link inside a folder entry as public fields, filled by
 * OperateDynamicProxy.parseList from the entry's items array, and picks its title in the current
 * language.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import android.graphics.Bitmap;

/**
 * One app or web link inside an operate folder (an entry of OperateDynamicData.mDynamicItems).
 */
public class OperateDynamicItem {
	/** Package name (dynamicType 2) or link address (dynamicType 3). */
	public String mPackageName;
	public String mBitmapPath;
	public Bitmap mIconBitmap;
	public String mTitle;
	public String mCNTitle;
	public String mTWTitle;
	/**
	 * Defaults to an app; parseList uses the same default when the type key is missing.
	 */
	public int dynamicType = 2;
	public int mAppDownloadType;
	public int mAppSize;
	public String mWeblinkPkg;
	/** Download tip shown in the download dialog. */
	public String mDownloadTip;

	/**
	 * The title in the current language, falling back to any title that is set.
	 */
	public String getDynamicItemTitle() {
		return OperateDynamicUtils.pickLocal(mCNTitle, mTWTitle, mTitle);
	}
}
