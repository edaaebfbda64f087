/*
 * Holds one dynamic entry as plain public fields, filled by OperateDynamicProxy.parseList and
 * written back by toJSON, with a folder's contents in mDynamicItems. getDynamicEntryTitle picks a
 * title in the current language through OperateDynamicUtils.pickLocal.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One dynamic entry: an operate folder (dynamicType 1), a virtual app (2, mPkgnameOrAddr is the
 * package) or a web link (3, mPkgnameOrAddr is the address). It comes from the default layout
 * config or from the operate server.
 */
public class OperateDynamicData {
	/**
	 * Defaults to a folder; parseList uses the same default when the type key is missing.
	 */
	public int dynamicType = 1;
	public String dynamicID;
	public String mPkgnameOrAddr;
	public String iconPath;
	public String nameKey;
	/** Names in the main menu (English, simplified and traditional Chinese). */
	public String mName;
	public String mNameCN;
	public String mNameTW;
	/** Names on the desktop. */
	public String mDeskName;
	public String mDeskNameCN;
	public String mDeskNameTW;
	public String mWeblinkPkg;
	/** Download tip of a virtual app. */
	public String mDownloadTip;
	/** -1 means not placed: the client looks for a free cell. */
	public int screen = -1;
	public int cellX = -1;
	public int cellY = -1;
	public int menuPos = -1;
	public int mAppDownloadType;
	public int mAppSize;
	public boolean mDeskHot;
	public boolean mIsShowHot;
	public boolean canDelete;
	public boolean keepItem;
	public boolean mIsDeskShow = true;
	public boolean mIsShow = true;
	/**
	 * Used by folders; it starts as an empty list rather than null.
	 */
	public List<OperateDynamicItem> mDynamicItems = new ArrayList<OperateDynamicItem>();

	/**
	 * The title in the current language: the desktop names when isDesk, else the menu names.
	 * A missing name falls back to the other set.
	 */
	public String getDynamicEntryTitle(boolean isDesk) {
		String title = isDesk ? OperateDynamicUtils.pickLocal(mDeskNameCN, mDeskNameTW, mDeskName)
				: OperateDynamicUtils.pickLocal(mNameCN, mNameTW, mName);
		// pickLocal returns null only when all three names of a set are null. For example, isDesk
		// true with every desk name null but mNameCN set returns mNameCN, and the result is null
		// only when all six names are null.
		if (title == null) {
			title = isDesk ? OperateDynamicUtils.pickLocal(mNameCN, mNameTW, mName)
					: OperateDynamicUtils.pickLocal(mDeskNameCN, mDeskNameTW, mDeskName);
		}
		return title;
	}
}
