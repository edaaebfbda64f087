package com.garteTra.launcher.Functions.Category;
import android.database.sqlite.SQLiteDatabase;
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
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.CateQuick.CsProxy;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.widget.Widget;
import cool.sdk.Category.CategoryHelper;

import java.util.ArrayList;

/**
 * Restores the desktop layout saved in CategoryDB, undoing category mode. isRunning and
 * isLauncherLoad make iconRestore return without changing anything.
 */
public class CategoryParse {

	private boolean isRunning = false;
	private boolean isLauncherLoad = false;
	
	/**
	 * All the work runs inside a runnable handed to postRunnable. Every exit path dismisses the
	 * category wait dialog.
	 */
	public void iconRestore() {
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				com.garteTra.launcher.Desktop3D.Log.i("Category", "Category---iconRestore");
				final Workspace3D mWorkspace3D = garteTraLauncher.getInstance()
						.getD3dListener().getWorkspace3D();
				HotSeat3D sideBar = garteTraLauncher.getInstance().getD3dListener().getHotSeatBar();

				// Gives up when the workspace or hot seat is missing, the desktop is not fully
				// built, a restore is already running, or the launcher is loading. The wait dialog
				// is still dismissed, so it does not stay on screen.
				if (mWorkspace3D == null || sideBar == null
						|| !Desktop3DListener.bCreatDone
						|| !Desktop3DListener.initDesktopDone() || isRunning
						|| isLauncherLoad) {

					garteTraLauncher.getInstance().canelCategoryWaitDialog();
					return;
				}
				cancelNotify();
				setCategoryRunning(true);
				/*
				 * iconRestore期间关闭可能存在的关闭文件夹
				 */
				FolderIcon3D temFolderIcon3D = DynamicEntrceUtils.getOpenFolderInDesktop();
				// The open folder is closed first, so its icons can be moved out of it below.
				if (temFolderIcon3D != null) temFolderIcon3D.mFolder.close(1);
				/*
				 * 获取现在桌面的全部图标,换图标时寻址
				 */
				ArrayList<IconBase3D> newIconList = getTopIconList(null, mWorkspace3D, true, true, sideBar , true);
				checkCategoryEntry(newIconList);
				ArrayList<ItemInfo> oldIconInfoList = CategoryDB.getInstance()
						.loadOldIconInfoFromDB();

				ArrayList<ItemInfo> addToDBList = new ArrayList<ItemInfo>();
				ArrayList<ItemInfo> delToDBList = new ArrayList<ItemInfo>();
				
				final int home = PreferenceManager.getDefaultSharedPreferences(
						garteTraLauncher.getInstance()).getInt("home_page",
						DefaultLayout.default_home_page);

				int CCount = correctionCellLayout(oldIconInfoList, mWorkspace3D, home);
				mWorkspace3D.setHomePage(home);
				mWorkspace3D.saveHomePageToPreference();
				mWorkspace3D.setChildrenHomeRegion(home);

				final ArrayList<ItemInfo> sideBarInfoList = new ArrayList<ItemInfo>();
				/*
				 * 换label，图标，寻址，移图标
				 */
				for (ItemInfo itemInfo : oldIconInfoList) {

					IconBase3D base3D = findIconFromTopList(itemInfo, newIconList);

					// Saved hot seat items (container -101) are bound back through
					// sideBar.bindItems after both loops. They are never added to addToDBList. If
					// their icon is gone, they are deleted.
					if (itemInfo.container == -101L) {
						if (base3D != null) {
							sideBarInfoList.add(itemInfo);
						} else {
							delToDBList.add(itemInfo);
						}
					} else {
						if (itemInfo instanceof UserFolderInfo) {
							UserFolderInfo folderInfo = (UserFolderInfo) itemInfo;
							FolderIcon3D oldFolder = null;
							Log.v("Category", "Category---iconRestore---folderTitle:" + folderInfo.title.toString());
							ArrayList<ShortcutInfo> temInfos = new ArrayList<ShortcutInfo>();
							// The folder is rebuilt from this copy. Only shortcuts whose icon
							// still exists go back in; the rest are deleted from the DB.
							temInfos.addAll(folderInfo.contents);
							folderInfo.contents.clear();

							if (folderInfo.folderid != null) {
								for (IconBase3D mBase3D : newIconList) {
									ItemInfo newItemInfo = mBase3D.getItemInfo();

									if (newItemInfo instanceof UserFolderInfo) {
										UserFolderInfo newFolderInfo = (UserFolderInfo) newItemInfo;
										if (folderInfo.folderid.equals(newFolderInfo.folderid)) {
											
											// When the matching new folder is empty and may be
											// deleted, it is dropped from the list. oldFolder
											// stays null, so a fresh folder is built from the
											// saved record below.
											if (!(newFolderInfo.contents.size() > 0 || !DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(newFolderInfo))) {
												// 再次判断是否是空文件夹，空文件夹提前从更新列表删除
												newIconList.remove(mBase3D);
												break;
											}
											folderInfo.title = newFolderInfo.title;
											folderInfo.iconPath = newFolderInfo.iconPath;
											folderInfo.intent = newFolderInfo.intent;
											// Only a title other than the default folder name
											// needs its own text texture packed.
											if (!folderInfo.title.toString().equals(R3D.folder3D_name)) {
												TextureManager.getInstance()
														.pack(folderInfo.title.toString(),
																FolderIcon3D.titleToTexture(folderInfo.title.toString(), -1));
												TextureManager.getInstance().update();
											}
											oldFolder = new FolderIcon3D(
													folderInfo);

											FolderIcon3D newFolderIcon3D = (FolderIcon3D) mBase3D;
											for (int i = 0; i < newFolderIcon3D
													.getChildCount(); i++) {
												View3D temBase3D = newFolderIcon3D
														.getChildAt(i);
												if (temBase3D instanceof IconBase3D) {
													ShortcutInfo sInfo = (ShortcutInfo) ((IconBase3D) temBase3D)
															.getItemInfo();
													// Only children with itemType 7, or whose dynamicID
													// equals this folder's id, move back into the
													// restored folder. Other children stay where they
													// are.
													if (sInfo.itemType != 7 && !folderInfo.folderid.equals(sInfo.intent.getStringExtra("dynamicID"))) continue;
													sInfo.container = -1L;
													newFolderIcon3D.removeView(temBase3D);
													newFolderInfo.contents.remove(sInfo);
													removeCategoryFlag(sInfo);
													addCategoryIcon(oldFolder,(Icon3D) temBase3D);
													// the next child now sits at this index
													i--;
												}
											}
											// An emptied new folder is dropped, so the second loop
											// does not place it as a new item.
											if (newFolderInfo.contents.size() == 0) {
												newIconList.remove(mBase3D);
											}
											break;
										}
									}
								}
							}
							if (oldFolder == null) {
								if (!folderInfo.title.toString().equals(R3D.folder3D_name)) {
									TextureManager.getInstance().pack(folderInfo.title.toString(),
													FolderIcon3D.titleToTexture(
															folderInfo.title.toString(), -1));
									TextureManager.getInstance().update();
								}
								oldFolder = new FolderIcon3D(folderInfo);
							}
							for (int i = 0; i < temInfos.size(); i++) {
								ShortcutInfo sInfo = temInfos.get(i);
								IconBase3D temBase3D = findIconFromTopList(sInfo, newIconList);
								if (temBase3D != null) {
									removeCategoryFlag(sInfo);
									temBase3D.setItemInfo(sInfo);
									addCategoryIcon(oldFolder, (Icon3D) temBase3D);
								}  else {
									delToDBList.add(sInfo);
								}
							}
							
							// An empty folder that may be deleted is removed from the DB and never
							// placed on the desktop.
							if (folderInfo.contents.size() == 0
									&& DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(folderInfo)) {
								delToDBList.add(folderInfo);
								continue;
							}
							DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);
							processCategoryFolder(oldFolder);
							if(DefaultLayout.enable_OperateFolder)
								DynamicEntryHandle.getIcon3DHandle().addNFlagView(oldFolder);
							mWorkspace3D.managePage.addInScreen(oldFolder,folderInfo.screen,
									folderInfo.cellX, folderInfo.cellY, false);
							addToDBList.add(folderInfo);

						} else {
							if (base3D != null) {
								// If the saved cell is taken, the item goes to the first free cell
								// from the page after home. mCellInfo is filled as {screen, cellX,
								// cellY}.
								if(!mWorkspace3D.managePage.isCellAvailable(itemInfo.screen, itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY)) {
									final int[] mCellInfo = new int[] { -1, -1, -1 };
									mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, itemInfo.spanX, itemInfo.spanY,mWorkspace3D.getHomePage()+1);
									itemInfo.cellTempX = itemInfo.cellX = mCellInfo[1];
									itemInfo.cellTempY = itemInfo.cellY = mCellInfo[2];
									itemInfo.screen = mCellInfo[0];
								}
								
								// The live item takes over the saved row's cell, container and id,
								// so the DB write updates the old row instead of adding a new one.
								ItemInfo baseInfo = base3D.getItemInfo();
								baseInfo.cellTempX = baseInfo.cellX = itemInfo.cellX;
								baseInfo.cellTempY = baseInfo.cellY = itemInfo.cellY;
								baseInfo.container = itemInfo.container;
								baseInfo.id = itemInfo.id;
								boolean dropRes = mWorkspace3D.managePage.addInScreen((View3D) base3D, itemInfo.screen,
										itemInfo.cellX, itemInfo.cellY, false);
								// moveAppWidget needs the widget's old screen, so baseInfo.screen
								// is overwritten only after this call. Both screens are shifted by
								// the favorites page count.
								if (dropRes && base3D instanceof Widget) {
									moveAppWidget((View3D) base3D, baseInfo.screen
											+ mWorkspace3D.getSpecialNumForFavoritesPage(),
											itemInfo.screen
													+ mWorkspace3D.getSpecialNumForFavoritesPage());
								}
								baseInfo.screen = itemInfo.screen;
								if (baseInfo instanceof ShortcutInfo){
									removeCategoryFlag((ShortcutInfo) baseInfo);
								}
								addToDBList.add(itemInfo);
							} else {
								delToDBList.add(itemInfo);
							}
						}
					}
				}

				/*
				 * 把新加快捷方式，文件夹加入页面
				 */
				for (IconBase3D base3D : newIconList) {
					ItemInfo itemInfo = base3D.getItemInfo();
					if (itemInfo instanceof UserFolderInfo) {
						FolderIcon3D newFolder3D = (FolderIcon3D) base3D;
						boolean find = false;
						// A new folder whose folderid was already restored above is skipped, so it
						// is not added twice.
						for (ItemInfo info : addToDBList) {
							if (info instanceof UserFolderInfo) {
								if (newFolder3D.mInfo.folderid != null
										&& newFolder3D.mInfo.folderid
												.equals(((UserFolderInfo) info).folderid)) {
									find = true;
									break;
								}
							}
						}
						if (find) {
							Log.i("Category", "Category---dynamic entry update error!");
							continue;
						}
						if (DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(newFolder3D.mInfo)
								&& newFolder3D.mInfo.contents.size() == 0) {
							// 再次判断是否是空文件夹，空文件夹不被更新
							continue;
						}
						// A folder whose categoryID is not -1000 is broken up: each child goes to
						// its own free cell. A folder with -1000 is placed whole.
						if (newFolder3D.mInfo.categoryID != -1000) {
							for (int i = 0; i < newFolder3D.getChildCount(); i++) {
								View3D temBase3D = newFolder3D.getChildAt(i);
								if (temBase3D instanceof IconBase3D) {
									ShortcutInfo mShortcutInfo = (ShortcutInfo) ((IconBase3D) temBase3D)
											.getItemInfo();
									final int[] mCellInfo = new int[] { -1, -1, -1 };
									mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,mWorkspace3D.getHomePage()+1);
									mShortcutInfo.cellTempX = mShortcutInfo.cellX = mCellInfo[1];
									mShortcutInfo.cellTempY = mShortcutInfo.cellY = mCellInfo[2];
									mShortcutInfo.screen = mCellInfo[0];
									removeCategoryFlag(mShortcutInfo);
									changeIconFromFolder(temBase3D, newFolder3D);
									mWorkspace3D.managePage.addInScreen(temBase3D,
											mCellInfo[0], mCellInfo[1],
											mCellInfo[2], false);
									mShortcutInfo.container = -1L;
									addToDBList.add(mShortcutInfo);
									// the child has left the folder, stay on this index
									i--;
								}
							}
						} else {
							final int[] mCellInfo = new int[] { -1, -1, -1 };
							mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, mWorkspace3D.getHomePage()+1);
							newFolder3D.mInfo.cellTempX = newFolder3D.mInfo.cellX = mCellInfo[1];
							newFolder3D.mInfo.cellTempY = newFolder3D.mInfo.cellY = mCellInfo[2];
							newFolder3D.mInfo.screen = mCellInfo[0];
							DynamicEntrceUtils.resetShortcutInfoScreen(newFolder3D.mInfo.contents);
							processCategoryFolder(newFolder3D);
							for (ShortcutInfo sInfo : newFolder3D.mInfo.contents) {
								sInfo.container = -1L;
								removeCategoryFlag(sInfo);
							}
							mWorkspace3D.managePage.addInScreen(newFolder3D,
									mCellInfo[0], mCellInfo[1], mCellInfo[2],
									false);
							itemInfo.container = -1L;
							addToDBList.add(itemInfo);
						}

					} else {
						final int[] mCellInfo = new int[] { -1, -1, -1 };
						if (itemInfo instanceof ShortcutInfo) {
							removeCategoryFlag((ShortcutInfo) itemInfo);
							mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,mWorkspace3D.getHomePage()+1);
						} else {
							mWorkspace3D.getFirstEmptyCellInfo(mCellInfo, itemInfo.spanX, itemInfo.spanY,mWorkspace3D.getHomePage()+1);
						}
						itemInfo.cellTempX = itemInfo.cellX = mCellInfo[1];
						itemInfo.cellTempY = itemInfo.cellY = mCellInfo[2];
						boolean dropRes = mWorkspace3D.managePage.addInScreen((View3D) base3D,
								mCellInfo[0], itemInfo.cellX, itemInfo.cellY,
								false);
						// As in the first loop, the widget's old itemInfo.screen must be read
						// before it is set to the new page.
						if (dropRes && base3D instanceof Widget) {
							moveAppWidget((View3D) base3D, itemInfo.screen
									+ mWorkspace3D.getSpecialNumForFavoritesPage(),
									mCellInfo[0]
											+ mWorkspace3D.getSpecialNumForFavoritesPage());
						}
						itemInfo.screen = mCellInfo[0];
						itemInfo.container = -1L;
						addToDBList.add(itemInfo);
					}
				}

				newIconList.clear();
				sideBar.bindItems(sideBarInfoList);
				mWorkspace3D.scrollTo(mWorkspace3D.getHomePageWithSpecial());
				mWorkspace3D.setCurrentPage(mWorkspace3D.getHomePageWithSpecial());
				CategoryUtil.setCategoryMode(false);
				mWorkspace3D.managePage.addBindFaildedItems();
				// These stored bitmaps are looked up by intent URI when shortcuts placed on the
				// desktop are written.
				ArrayList<CategoryDB.DBBitmap> mBitmaps = CategoryDB.getInstance().queryDBBitmap(false);

				garteTraApplication app = (garteTraApplication) garteTraLauncher.getInstance().getApplication();
				SQLiteDatabase db = app.getLauncherProvider().getProviderDB();
				// All deletes and writes share one transaction. If anything throws before
				// setTransactionSuccessful, endTransaction in the finally block rolls back every
				// change.
				db.beginTransaction();

				try {
					for (ItemInfo delInfo : delToDBList) {
						Root3D.deleteFromDB(delInfo);
					}
					for (ItemInfo addInfo : addToDBList) {
						if (addInfo instanceof ShortcutInfo) {
							ShortcutInfo sInfo = (ShortcutInfo) addInfo;
							// Shortcuts outside the desktop container (-1) are written without a
							// bitmap lookup.
							if (addInfo.container != -1L) {
								Root3D.addOrMoveDB(addInfo);
								continue;
							}
							String intentUri = sInfo.intent != null ? sInfo.intent.toUri(0)
									: null;
							// A bitmap matching the intent URI replaces the icon for the write. It
							// is then recycled and removed from mBitmaps.
							Bitmap icon = getDBBitmap(mBitmaps, intentUri);
							if (icon != null) {
								sInfo.setIcon(icon);
								Root3D.addOrMoveDB(sInfo);
								sInfo.mIcon.recycle();
								removeDBBitmap(mBitmaps, intentUri);
							} else {
								if(sInfo.mIcon != null && (!sInfo.mIcon.isRecycled())) {
									sInfo.mIcon.recycle();
								}
								Root3D.addOrMoveDB(addInfo);
							}
						} else if (addInfo instanceof UserFolderInfo) {
							UserFolderInfo addFolderInfo = ((UserFolderInfo) addInfo);
							Root3D.addOrMoveDB(addFolderInfo);
							garteTraLauncher.getInstance().addFolderInfoToSFolders(addFolderInfo);
							for (ShortcutInfo mShortcutInfo : addFolderInfo.contents) {
								if (mShortcutInfo.container != -1L) {
									Root3D.addOrMoveDB(mShortcutInfo,
											mShortcutInfo.id, mShortcutInfo.intent);
									continue;
								}
								String intentUri = mShortcutInfo.intent != null ? mShortcutInfo.intent
										.toUri(0) : null;
								Bitmap icon = getDBBitmap(mBitmaps, intentUri);
								if (icon != null) {
									mShortcutInfo.setIcon(icon);
									Root3D.addOrMoveDB(mShortcutInfo,
											addFolderInfo.id);
									mShortcutInfo.mIcon.recycle();
									removeDBBitmap(mBitmaps, intentUri);
								} else { 
									if(mShortcutInfo.mIcon != null && (!mShortcutInfo.mIcon.isRecycled())) {
										mShortcutInfo.mIcon.recycle();
									}
									Root3D.addOrMoveDB(mShortcutInfo,
											addFolderInfo.id);
								}
							}
						} else {
							Root3D.addOrMoveDB(addInfo);
						}
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				/*
				 * 去掉多余的空页面
				 */
				for (int i = mWorkspace3D.getChildCount() - 1; i > mWorkspace3D
						.getHomePage(); i--) {
					View3D viewTmp1 = mWorkspace3D.getChildAt(i);

					if (viewTmp1 instanceof CellLayout3D) {
						if (!mWorkspace3D.managePage.isNormalPage(i)) {
							continue;
						}
						CellLayout3D layout = ((CellLayout3D) viewTmp1);

						// In edit mode, the last page is the reserved page and is kept even when
						// empty.
						if (Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode) {
							if (layout == mWorkspace3D.managePage
									.getLastPageForEdit()) {
								// 如果是编辑模式下最后一个屏幕为预留屏，忽略之
								continue;
							}
						}

						int cCount = layout.getChildCount();
						if (cCount == 0) {
							SendMsgToAndroid.sendRemoveWorkspaceCellMsg(i);
							mWorkspace3D.removePage(layout);
							CCount--;
						} else {
							break;
						}
					}
				}
				addToDBList.clear();
				delToDBList.clear();

				// The page indicator and the saved screen count are updated only after empty pages
				// have been removed, so both see the final count.
				PageIndicator3D pageIndicator = Desktop3DListener.root
						.getPageIndicator();
				pageIndicator.setPageNum(mWorkspace3D.getPageNum());
				ThemeManager.getInstance().getThemeDB()
						.SaveScreenCount((Desktop3DListener.root
								.getWorkspace().getNormalPageNum()));
				CategoryUtil.saveCategoryMode();
				CsProxy.getInstance().syncRecommendAPkInfo();
				CsProxy.getInstance().initCsIcon();

				CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryStatisticsDismiss();
				garteTraLauncher.getInstance().canelCategoryWaitDialog();
			}
		});
		Utils3D.forceRender();
	}
}
