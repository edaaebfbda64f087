package com.garteTra.launcher.Functions.Category;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.PageIndicator3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.CateQuick.CsProxy;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.Widget2DInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryParse {
	private static ArrayList<CategoryData> categoryDataList = new ArrayList<CategoryData>();
	private ArrayList<IconBase3D> allIconList = new ArrayList<IconBase3D>();
	private int categorySuccess = 0;
	private int categoryFail = 0; 
	/** 外层入口：分类所有图标 **/
	private boolean iconCategory() {
		long t1 = System.currentTimeMillis();
		categorySuccess = 0;
		categoryFail = 0;
		boolean isAdd = false;
		Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener()
				.getWorkspace3D();
		if (mWorkspace3D == null)
			return false;
		Log.v("Category","Category---iconCategory0---:"+(System.currentTimeMillis()-t1));
		if (CategoryUtil.isCategoryMode() == false) {/** 情景一 **/
			isAdd = true;
		}
		/** 情景二 **/
		ArrayList<ItemInfo> toRemoveList = new ArrayList<ItemInfo>();
		ArrayList<ItemInfo> toAddList = new ArrayList<ItemInfo>();

		String pkgName = null;
		String clsName = null;
		ShortcutInfo sInfo = null;
		CategoryWhiteList white = null;

		// 打开状态下，先同步；防止被分类功能更改
		FolderIcon3D temFolderIcon3D = DynamicEntrceUtils.getOpenFolderInDesktop();
		// Closing the open folder first means its on-screen contents are synced before icons are
		// moved out of it.
		if (temFolderIcon3D != null)
			temFolderIcon3D.mFolder.close(1);

		// 分类前清理一次
		CsProxy.getInstance().delAllCsIcon(false);
		/** 首先取得工作区和人这栏中的原始图标 不管已经归类还是没归类但是只限于一个层级，即第一级 */
		ArrayList<IconBase3D> topIconList = getTopIconList(toRemoveList,
				mWorkspace3D, true, false,
				garteTraLauncher.getInstance().getD3dListener().getHotSeatBar(),
				false);
		// Only the entries already in allIconList before this loop are searched as target folders,
		// and each is cast to FolderIcon3D, so those first count entries must all be folders.
		// Icons appended below are never targets.
		int count = allIconList.size();
		/** 将未归类的总图标收集到总的分类里 **/
		for (int i = topIconList.size() - 1; i > -1; i--) {
			IconBase3D mIconBase3D = topIconList.get(i);
			ItemInfo itemInfo = mIconBase3D.getItemInfo();
			if (itemInfo.container == -101L) {
				// 如果图标位于侧边栏不处理
				allIconList.add(mIconBase3D);
				continue;
			}
			if (itemInfo instanceof ShortcutInfo) {
				sInfo = (ShortcutInfo) itemInfo;
				pkgName = null;
				clsName = null;
				if (sInfo.itemType == 0) {
					if (sInfo.intent.getComponent() != null) {
						pkgName = sInfo.intent.getComponent().getPackageName();
						if(!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), pkgName)){
							allIconList.add(mIconBase3D);
							continue;
						}
						clsName = sInfo.intent.getComponent().getClassName();
					} else {
						allIconList.add(mIconBase3D);
						continue;
					}
				}
				else {
					allIconList.add(mIconBase3D);
					continue;
				}
				
				if ((white = findWhiteList(0,
						pkgName, clsName, null)) != null) {
					Log.v("Category","iconCategory---分过拉出来的或白名单："+pkgName);
					allIconList.add(mIconBase3D);
				} else {
					if (isCategoried(sInfo) == true) {
						Log.v("Category","iconCategory---分过拉出来的或白名单："+pkgName);
						allIconList.add(mIconBase3D);
					} else {
						// 是否符合类别
						int id = getCategoryIDFromCategoryFolders(pkgName);
						boolean findFolder = false;
						// -1000 means the package has no category, so no folder lookup is done.
						if (id != -1000) {
							for (int j = 0; j < count; j++) {
								FolderIcon3D mFolder = (FolderIcon3D) allIconList
										.get(j);
								if (id == mFolder.mInfo.categoryID) {
									findFolder = true;
									markCategoried(sInfo, id);
									addCategoryIcon(mFolder, (Icon3D) mIconBase3D);
									break;
								}
							}
						}

						if (!findFolder)
							allIconList.add(mIconBase3D);
					}
				}
			} else if (itemInfo instanceof UserFolderInfo) {
				FolderIcon3D mFolderIcon3D = (FolderIcon3D) mIconBase3D;
				// The index advances only when the child stays in this folder. Removing a child
				// shifts the next one into slot k.
				for (int k = 0; k < mFolderIcon3D.getChildCount();) {
					View3D child = mFolderIcon3D.getChildAt(k);
					if (child instanceof IconBase3D) {
						IconBase3D f = (IconBase3D) child;
						sInfo = ((ShortcutInfo) f.getItemInfo());
						if (!isAdd
								&& (CategoryUtil.isCategoryMoreEntry(sInfo.intent) || CategoryUtil
										.isCategoryIcon(sInfo.intent)) == true) {
							// Category entry icons are dropped only in category mode. When not in
							// category mode they are sorted like any other shortcut.
							mFolderIcon3D.removeView(child);
							mFolderIcon3D.mInfo.contents.remove(sInfo);
							toRemoveList.add(sInfo);
						} else {
							pkgName = null;
							clsName = null;
							if (sInfo.itemType == 0) {
								if (sInfo.intent.getComponent() != null) {
									pkgName = sInfo.intent.getComponent().getPackageName();
									if(!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), pkgName)){
										k++;
										continue;
									}
									clsName = sInfo.intent.getComponent().getClassName();
								} else {
									k++;
									continue;
								}
							}
							else {
								k++;
								continue;
							}
							if ((white = findWhiteList(
									0, pkgName, clsName,
									null)) != null) {
								Log.v("Category","iconCategory---白名单："+pkgName);
								// The index is not advanced here because the child is removed
								// below.
								changeIconFromFolder(child, mFolderIcon3D);
								allIconList.add((IconBase3D) child);
								mFolderIcon3D.removeView(child);
								mFolderIcon3D.mInfo.contents.remove(sInfo);
							} else {
								// 是否属于分类
								int id = getCategoryIDFromCategoryFolders(pkgName);
								boolean findFolder = false;
								if (id != -1000) {
									for (int j = 0; j < count; j++) {
										FolderIcon3D mFolder = (FolderIcon3D) allIconList
												.get(j);
										if (id == mFolder.mInfo.categoryID) {
											findFolder = true;
											markCategoried(sInfo, id);
											addCategoryIcon(mFolder, (Icon3D) child);
											mFolderIcon3D.mInfo.contents
													.remove(sInfo);
											break;
										}
									}
								}
								// 移入分类文件夹的图标已离开本文件夹，下标不前进
								if (findFolder == false)
									k++;
							}
						}
					} else
						k++;
				}
				
				
				/** 所有未归类图标删除并加入后续总分类里 **/
				if (mFolderIcon3D.mInfo.categoryID != -1000&&
						mFolderIcon3D.mInfo.contents.size()>0) {
					for (int k = 0; k < mFolderIcon3D.getChildCount(); k++) {
						View3D child = mFolderIcon3D.getChildAt(k);
						if (child instanceof IconBase3D) {
							changeIconFromFolder(child, mFolderIcon3D);
							allIconList.add((IconBase3D) child);
						}
					}
					mFolderIcon3D.mInfo.contents.clear();
					mFolderIcon3D.removeAllViews();
				}
				// A folder survives if it still has contents or may not be deleted while empty.
				// Otherwise it is deleted only in category mode.
				if (mFolderIcon3D.mInfo.contents.size() > 0
						|| !DynamicEntrceUtils
								.isPermitDeleteEmptyOperateFolder(mFolderIcon3D.mInfo)) {
					processCategoryFolder(mFolderIcon3D);
					allIconList.add(mIconBase3D);
				} else {
					// 如果是情景一，不删除文件夹
					if (isAdd == false) {
						toRemoveList.add(mFolderIcon3D.mInfo);
					}
				}
			} else {
				allIconList.add(mIconBase3D);
				continue;
			}
		}
		// Every top-level icon is now in allIconList, either as placed or as a folder holding the
		// moved icons.
		checkCategoryEntry(allIconList);
		topIconList.clear();
		Log.v("Category","Category---iconCategory1---:"+(System.currentTimeMillis()-t1));
		for (IconBase3D mIconBase3D : allIconList) {
			ItemInfo itemInfo = mIconBase3D.getItemInfo();
			// Sidebar icons keep their place and are not saved again.
			if(itemInfo.container == -101L)
				continue;
			// When not in category mode, every placed item is moved to container -1.
			if (isAdd == true)
				itemInfo.container = -1L;
			toAddList.add(itemInfo);
			/** 将图标分别放到放到指定位置，有些图标有白名单功能，所以不需每一页都归类整齐，有空闲位置空开一个 **/
			int[] mCellInfo = new int[] { -1, -1, -1 };
			if (itemInfo instanceof ShortcutInfo) {
				pkgName = null;
				clsName = null;
				ShortcutInfo mShortcutInfo = (ShortcutInfo) itemInfo;
				if (mShortcutInfo.intent.getComponent() != null) {
					pkgName = mShortcutInfo.intent.getComponent()
							.getPackageName();
					clsName = mShortcutInfo.intent.getComponent()
							.getClassName();
				} else {
					pkgName = mShortcutInfo.intent.getAction();
				}
				
				// With enable_category_systemapp_new_screen, shortcuts start one screen after
				// icon_category_screen. Folders do so only when uncategorized (-1000), so category
				// folders come first.
				int temScreen = DefaultLayout.icon_category_screen;
				if (DefaultLayout.enable_category_systemapp_new_screen) {
					temScreen++;
				} 

				mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, temScreen);	/** 图标按序排列 **/
				white = findWhiteList(0,
						pkgName, clsName, null);
				if (white != null
						&& white.getScreen() != -1
						&& white.getCellX() != -1
						&& white.getCellY() != -1) {
					if (mWorkspace3D.managePage.isCellAvailable(white.getScreen(),
							white.getCellX(), white.getCellY())) {
						mCellInfo[0] = white.getScreen();
						mCellInfo[1] = white.getCellX();
						mCellInfo[2] = white.getCellY();
					}
				}
				mShortcutInfo.screen = mCellInfo[0];
				mShortcutInfo.cellX = mCellInfo[1];
				mShortcutInfo.cellTempX =  mCellInfo[1];
				mShortcutInfo.cellY =  mCellInfo[2];
				mShortcutInfo.cellTempY =  mCellInfo[2];
				mWorkspace3D.managePage.addInScreen(
						(View3D) mIconBase3D, mCellInfo[0],
						mCellInfo[1], mCellInfo[2], false);
			} else if (itemInfo instanceof UserFolderInfo) {
				FolderIcon3D mFolderIcon3D = (FolderIcon3D) mIconBase3D;
				if (mFolderIcon3D.mInfo.contents.size() == 0
						&& DynamicEntrceUtils
								.isPermitDeleteEmptyOperateFolder(mFolderIcon3D.mInfo)) {
					// An empty, deletable folder was already added to toAddList above and is taken
					// back out here.
					toAddList.remove(itemInfo);
					continue;
				}
				// When not in category mode, id -1 makes the folder be saved as a new item.
				if (isAdd == true)
					itemInfo.id = -1L;
				
				int temScreen = DefaultLayout.icon_category_screen;
				if (DefaultLayout.enable_category_systemapp_new_screen) {
					if (mFolderIcon3D.mInfo.categoryID == -1000)
						temScreen++;
				} 
				mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, temScreen);
				
				// 白名单
				white = findWhiteList(1,
						mFolderIcon3D.mInfo.title.toString(), null,
						mFolderIcon3D.mInfo.folderid);
				if (white != null
						&& white.getScreen() != -1
						&& white.getCellX() != -1
						&& white.getCellY() != -1) {
					if (mWorkspace3D.managePage.isCellAvailable(white.getScreen(),
							white.getCellX(), white.getCellY())) {
						mCellInfo[0] = white.getScreen();
						mCellInfo[1] = white.getCellX();
						mCellInfo[2] = white.getCellY();
					}
				}
				mFolderIcon3D.mInfo.screen = mCellInfo[0];
				mFolderIcon3D.mInfo.cellX = mCellInfo[1];
				mFolderIcon3D.mInfo.cellTempX =  mCellInfo[1];
				mFolderIcon3D.mInfo.cellY = mCellInfo[2];
				mFolderIcon3D.mInfo.cellTempY = mCellInfo[2];
				if (mFolderIcon3D.mInfo.categoryID != -1000) {
					ArrayList<ShortcutInfo> childList = new ArrayList<ShortcutInfo>();
					// 新建文件夹tex
					if (!mFolderIcon3D.mInfo.title.toString().equals(
							R3D.folder3D_name))
						TextureManager
								.getInstance()
								.pack(mFolderIcon3D.mInfo.title.toString(),
										FolderIcon3D.titleToTexture(
												mFolderIcon3D.mInfo.title
														.toString(), -1));
					
					// Positive IDs get virtual icons, but only when categoryDataList is loaded,
					// plus a more-entry icon if one is created. ID 0 only counts its contents, and
					// -1 sets the fail count.
					if (mFolderIcon3D.mInfo.categoryID > 0) {
						// 虚拟图标需创建出来
						categorySuccess += mFolderIcon3D.mInfo.contents.size();
						if (categoryDataList.size() > 0)
							childList.addAll(CategoryUtil
									.createVirtualIconInfo(
											mFolderIcon3D.mInfo.categoryID, getCategoryItems(mFolderIcon3D.mInfo.categoryID)));
						ShortcutInfo csInfo = CategoryUtil
								.createMoreEntryInfo(mFolderIcon3D.mInfo.categoryID);
						if (csInfo != null)
							childList.add(csInfo);
					} else if (mFolderIcon3D.mInfo.categoryID == 0) {
						categorySuccess += mFolderIcon3D.mInfo.contents.size();
					} else if (mFolderIcon3D.mInfo.categoryID == -1) {
						categoryFail = mFolderIcon3D.mInfo.contents.size();
					}
					// The texture packed for the new title must be in place before the title is
					// set below.
					TextureManager.getInstance().update();
					addCategoryIcon(mFolderIcon3D, childList);
					DynamicEntrceUtils.resetShortcutInfoScreen(mFolderIcon3D.mInfo.contents);
					mFolderIcon3D.setTitle(mFolderIcon3D.mInfo.title.toString());
					processCategoryFolder(mFolderIcon3D);
				}
				mWorkspace3D.managePage.addInScreen(mFolderIcon3D,
						mCellInfo[0], mCellInfo[1], mCellInfo[2], false);
			}
		}
		MELOG.v("COOL","iconCategory  4444444   time(S):"+System.currentTimeMillis()/1000);

		/** 进行清理工作 调整屏幕数目 **/
		Log.v("Category","Category---iconCategory2---:"+(System.currentTimeMillis()-t1));
		int cellCount = 0;
		// Pages are walked from the last one downward, so removing one does not shift pages not
		// yet visited. Pages up to icon_category_screen plus the leading special pages are never
		// removed.
		for (int i = mWorkspace3D.getChildCount() - 1; 
				i > DefaultLayout.icon_category_screen+mWorkspace3D.getSpecialPagesNumFirst(); --i) {
			View3D viewTmp1 = mWorkspace3D.getChildAt(i);
			if(mWorkspace3D.managePage.isNormalPage(i)) {
				CellLayout3D layout = (CellLayout3D) viewTmp1;
				// 如果编辑状态
				if (Workspace3D.isEditMode() == true
						&& layout == mWorkspace3D.managePage.getLastPageForEdit()) {
					continue;
				}
				int cCount = layout.getChildCount();
				if (cCount == 0) {
					SendMsgToAndroid.sendRemoveWorkspaceCellMsg(i);
					mWorkspace3D.removePage(layout);
					for (IconBase3D mIconBase3D : allIconList) {
						ItemInfo itemInfo = mIconBase3D.getItemInfo();
						if (itemInfo instanceof Widget2DInfo
								|| itemInfo instanceof Widget3DInfo) {
							// Widgets on later screens move down one screen to follow the removed
							// page.
							if (itemInfo.screen > i)
								itemInfo.screen--;
						}
					}
				} else {
					// cellCount counts only non-empty normal pages after the category screen.
					cellCount++;
				}
			}
		}
		PageIndicator3D pageIndicator = Desktop3DListener.root
				.getPageIndicator();
		pageIndicator.setPageNum(mWorkspace3D.getPageNum());

		allIconList.clear();
		/** 保存分类结果并发出通知 **/
	
		MELOG.v("COOL","iconCategory  555555   time(S):"+System.currentTimeMillis()/1000);
		mWorkspace3D.setCurrentPage(DefaultLayout.icon_category_screen);
		// The save comes after placement, so the database gets the new screen and cell values.
		saveDB(isAdd, toRemoveList, toAddList);
		toRemoveList.clear();
		toAddList.clear();
		mWorkspace3D.managePage.clearBindFailedItems();
		// For example, icon_category_screen 1 with 3 non-empty pages after it saves 1 + 3 + 1 = 5
		// screens.
		ThemeManager.getInstance().getThemeDB().SaveScreenCount(cellCount + DefaultLayout.icon_category_screen + 1);
		mWorkspace3D.setHomePage(DefaultLayout.icon_category_screen);
		mWorkspace3D.saveHomePageToPreference();
		mWorkspace3D.setChildrenHomeRegion(DefaultLayout.icon_category_screen);
		mWorkspace3D.manageSeat.showRightSeat();
		
		if (mWorkspace3D.manageSearchBar != null) {
			mWorkspace3D.manageSearchBar.showRightSearchBar();
		}
		// 保存指定homepage
		PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).edit()
				.putInt("category_home_page",DefaultLayout.icon_category_screen).commit();

		Log.v("Category","Category---iconCategory3---:"+(System.currentTimeMillis()-t1));
		return true;
	}
	
	
	/**
	 * Returns the bitmap of the first entry whose description matches, or null if there is no
	 * match or the description is null.
	 */
	private Bitmap getDBBitmap(ArrayList<CategoryDB.DBBitmap> mBitmaps, String intentDescription) {
		if (intentDescription == null)
			return null;
		for (CategoryDB.DBBitmap mDBBitmap : mBitmaps) {
			if (mDBBitmap.intentDescription.equals(intentDescription))
				return mDBBitmap.bitmap;
		}
		return null;
	}
	
	/**
	 * At most one entry is removed: the last match whose bitmap is already recycled. Matching
	 * entries with live bitmaps are kept.
	 */
	private void removeDBBitmap(ArrayList<CategoryDB.DBBitmap> mBitmaps, String intentDescription) {
		if (intentDescription == null)
			return;
		for (int i = mBitmaps.size() - 1; i > -1; i--) {
			if (mBitmaps.get(i).intentDescription.equals(intentDescription)
					&& mBitmaps.get(i).bitmap.isRecycled()) {
				mBitmaps.remove(i);
				return;
			}
		}
	}
	
}
