package com.garteTra.launcher.Functions.Category;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParse {

	/**
	 * Shared by every instance; the folder-building code here only checks that it is non-empty
	 * before adding virtual icons to a new category folder.
	 */
	private static ArrayList<CategoryData> categoryDataList = new ArrayList<CategoryData>();
	/**
	 * Apps waiting to be sorted into category folders. Entries that cannot be placed locally stay
	 * here and are sent to the category query.
	 */
	private ArrayList<ShortcutInfo> pageEditApps = new ArrayList<ShortcutInfo>();

	/**
	 * Records the app only while category mode is on; otherwise the call does nothing.
	 */
	public void addPageEditApp(ShortcutInfo info) {
		if (CategoryUtil.isCategoryMode()) {
			Log.v("Category", "Category---addPageEditApp---");
			pageEditApps.add(info);
		}

	}

	/**
	 * Places each pending app into a folder for its category, creating the folder if needed. Apps
	 * left over go to the online category query, and the list is then cleared.
	 */
	public void pageEditCategory() {
		if (CategoryUtil.isCategoryMode() && pageEditApps.size() > 0) {
			Workspace3D mWorkspace3D = garteTraLauncher.getInstance()
					.getD3dListener().getWorkspace3D();
			ArrayList<IconBase3D> allIcons = getTopIconList(null, mWorkspace3D,
					false, false, garteTraLauncher.getInstance()
							.getD3dListener().getHotSeatBar(), false);

			// An explicit iterator is used so a handled app can be removed with ite.remove(). Apps
			// skipped with continue stay in pageEditApps for the online query.
			Iterator<ShortcutInfo> ite = pageEditApps.iterator();
			while (ite.hasNext()) {
				ShortcutInfo info = (ShortcutInfo) ite.next();
				String pkgName = info.intent.getComponent().getPackageName();
				String clsName = info.intent.getComponent().getClassName();
				if (!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(),
						pkgName)) {
					continue;
				}
				CategoryWhiteList tmpWhite = findWhiteList(0, pkgName, clsName,
						null);
				if (tmpWhite != null) {
					continue;
				}
				int categoryID = getCategoryIDFromCategoryFolders(pkgName);
				Log.v("Category", "Category---categoryID---" + categoryID
						+ "---allIcons.size---" + allIcons.size());
				// -1000 is the value this class treats as "no category": no local folder category
				// is known, so the app is left for the online query.
				if(categoryID == -1000)
					continue;
				boolean find = false;
				FolderIcon3D folderIcon3D = null;
				boolean findItem = false;
				// Finds the first folder with this category and the first desktop shortcut of the
				// same package, and stops once both are found.
				for(IconBase3D mIconBase3D:allIcons) {
					if (find && findItem) {
						break;
					}
					ItemInfo itemInfo = mIconBase3D.getItemInfo();
					if (itemInfo instanceof UserFolderInfo) {
						if (!find
								&& ((UserFolderInfo) itemInfo).categoryID == categoryID) {
							find = true;
							folderIcon3D = (FolderIcon3D) mIconBase3D;
						}
					} else if (itemInfo instanceof ShortcutInfo) {
						ShortcutInfo sInfo = ((ShortcutInfo) itemInfo);
						if (!findItem && sInfo.intent.getComponent() != null
								&& sInfo.intent.getComponent().getPackageName()
								.equals(pkgName)) {
							findItem = true;
							// The existing desktop shortcut replaces the pending info, so that
							// icon is moved into the folder instead of a second entry being added.
							info = sInfo;
							((View3D) mIconBase3D).remove();
						}
					}
				}

				// Marked before it is added to any folder, in both the new-folder and
				// existing-folder paths.
				markCategoried(info, categoryID);
				if (!find) {
					UserFolderInfo folderInfo = new UserFolderInfo();
					folderInfo.title = getCategoryFolderTitle(categoryID);

					folderInfo.categoryID = categoryID;
					folderInfo.contents.add(info);
					// Virtual icons and the "more" entry are added only for positive category IDs.
					// Virtual icons also need categoryDataList to be loaded.
					if (categoryID > 0) {
						if (categoryDataList.size() > 0) {
							folderInfo.contents.addAll(CategoryUtil
									.createVirtualIconInfo(
											folderInfo.categoryID,
											getCategoryItems(folderInfo.categoryID)));
						}
						ShortcutInfo csInfo = CategoryUtil
								.createMoreEntryInfo(folderInfo.categoryID);
						if (csInfo != null) {
							folderInfo.contents.add(csInfo);
						}
					}
					// Runs after all contents are in place, so it covers the app, the virtual
					// icons and the "more" entry.
					DynamicEntrceUtils
							.resetShortcutInfoScreen(folderInfo.contents);

					// Filled as {screen, cellX, cellY}, in the order the fields are read below.
					int[] mCellInfo = { -1, -1, -1 };
					mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,
							DefaultLayout.icon_category_screen);
					folderInfo.screen = mCellInfo[0];
					folderInfo.cellTempX = folderInfo.cellX = mCellInfo[1];
					folderInfo.cellTempY = folderInfo.cellY = mCellInfo[2];

					// Titles equal to the default folder name get no custom title texture.
					if (!folderInfo.title.toString().equals(
							R3D.folder3D_name)) {
						TextureManager.getInstance().pack(
								folderInfo.title.toString(),
								FolderIcon3D.titleToTexture(
										folderInfo.title.toString(),
										-1));
						TextureManager.getInstance().update();
					}
					
					folderInfo.intent = new Intent();
					folderInfo.intent.putExtra("folder_categoryid",folderInfo.categoryID);

					// The folder is stored first; each content item is then stored under
					// folderInfo.id.
					Root3D.addOrMoveDB(folderInfo);
					for (ShortcutInfo mShortcutInfo : folderInfo.contents) {
						Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
					}

					folderIcon3D = new FolderIcon3D(folderInfo);
					folderIcon3D.createAndAddShortcut(null, folderInfo);
					mWorkspace3D.managePage.addInScreen(folderIcon3D,
							mCellInfo[0], mCellInfo[1], mCellInfo[2], false);

				} else {
					folderIcon3D.onAddCategoryIcon(info);
					// A size of 1 means the folder held nothing before this app, so the "more"
					// entry is added after it.
					if (folderIcon3D.mInfo.contents.size() == 1) {
						ShortcutInfo csInfo = CategoryUtil
								.createMoreEntryInfo(categoryID);
						if (csInfo != null) {
							folderIcon3D.onAddCategoryIcon(csInfo);
						}
					}
				}

				// com.android.stk gets no CategoryInstallActivity screen. Every other app opens it
				// with its package and the folder title.
				if (!pkgName.equals("com.android.stk")) {
					Intent intent1 = new Intent();
					intent1.setClassName(garteTraLauncher.getInstance(),
							"com.garteTra.launcher.Functions.Category.CategoryInstallActivity");
					Bundle bundle = new Bundle();
					bundle.putString("packageName", pkgName);
					String title = folderIcon3D.mInfo.title.toString();
					bundle.putString("folderName", title);
					intent1.putExtras(bundle);
					garteTraLauncher.getInstance().startActivity(intent1);
					cancelNotify();
				}
				// Only apps that were actually placed reach this point and leave the pending list.
				removeOneAddedPkg(pkgName);
				ite.remove();
			}
			
			// Without network, or with nothing left over, the remaining apps are simply dropped.
			if (pageEditApps.size() > 0
					&& CategoryUtil.isNetworkAvailable(garteTraLauncher
							.getInstance())) {
				// Ask the category service for the apps that could not be placed locally
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							JSONArray appList = new JSONArray();
							PackageManager Pkgmanger = garteTraLauncher
									.getInstance().getPackageManager();
							Iterator iterator = pageEditApps.iterator();

							while (iterator.hasNext()) {
								ShortcutInfo info = (ShortcutInfo) iterator
										.next();
								String pkgName = info.intent.getComponent()
										.getPackageName();
								PackageInfo pkgInfo = Pkgmanger
										.getPackageInfo(pkgName, 0);

								JSONObject curPkgJson = new JSONObject();
								curPkgJson.put("pn", pkgName);
								curPkgJson.put("sy", "1");
								curPkgJson
										.put("cn", Pkgmanger
												.getApplicationLabel(pkgInfo.applicationInfo));
								// The same application label is sent under both "cn" and "en".
								curPkgJson
										.put("en", Pkgmanger
												.getApplicationLabel(pkgInfo.applicationInfo));
								curPkgJson.put("vr", pkgInfo.versionName);
								curPkgJson.put("vn", pkgInfo.versionCode);
								appList.put(curPkgJson);
								curPkgJson = null;
							}
							CategoryHelper.getInstance(
									garteTraLauncher.getInstance())
									.doCategoryQuery(appList,
											new CaregoryReqCallBack() {

												@Override
												public void ReqFailed(
														CaregoyReqType type,
														String Msg) {
													Log.v("Category",
															"Category---pageEditCategory---"
																	+ type
																	+ "Failed");

												}

												@Override
												public void ReqSucess(
														CaregoyReqType type,
														List<String> appList) {
													Log.v("Category",
															"Category---pageEditCategory---"
																	+ type
																	+ "SUCESS");
													// An empty result changes nothing on screen.
													if (appList.size() > 0) {
														final List<String> temAppList = appList;
														// The folder and view changes are handed to
														// postRunnable rather than run on the callback's
														// thread. forceRender follows so the result gets
														// drawn.
														garteTraLauncher
																.getInstance()
																.postRunnable(
																		new Runnable() {

																			@Override
																			public void run() {
																				// Category mode may have been turned off while the
																				// query was running. In that case the recorded
																				// packages are cleared and the result is ignored.
																				if(!CategoryUtil.isCategoryMode())
																				{
																					clearAddedPkgs();
																					return;
																				}
																				for(String pkgName:temAppList)
																				{
																					// Packages with no entry in cateinfoMap are not
																					// inserted into any category folder.
																					Integer id = CategoryUpdate.cateinfoMap.get(pkgName);
																					if(id==null)
																						continue;
																					insertToCategoryFolders(id,pkgName);
																				}
																				cancelNotify();

																				ArrayList<FolderIcon3D> categoryFolders = new ArrayList<FolderIcon3D>();
																				ArrayList<ShortcutInfo> iconInfos = new ArrayList<ShortcutInfo>(); // hold icons that
																				// need to be moved
																				// out

																				int wCount = mWorkspace3D.getChildCount();
																				// get all category
																				// folder and shortcut

																				for (int i = wCount - 1; i >= 0; i--) {
																					// Children are visited from last to first because
																					// matching shortcuts are removed during the loop.
																					// Going backwards keeps the unvisited indexes valid.
																					View3D viewTmp1 = mWorkspace3D.getChildAt(i);
																					if(viewTmp1 instanceof CellLayout3D) {
																						CellLayout3D layout = (CellLayout3D) viewTmp1;
																						int cCount = layout.getChildCount();
																						for(int j = cCount - 1;j >= 0; j--) {
																							View3D viewTmp2 = layout.getChildAt(j);
																							if(viewTmp2 instanceof IconBase3D) {
																								IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
																								ItemInfo tag = mIconBase3D.getItemInfo();
																								if (tag instanceof ShortcutInfo) {
																									ShortcutInfo info = (ShortcutInfo) tag;
																									if (info.intent.getComponent() != null) {
																										String pkg = info.intent.getComponent().getPackageName();
																										if (temAppList.contains(pkg)) {
																											iconInfos.add(info);
																											viewTmp2.remove();
																										}
																									}

																								} else if (tag instanceof UserFolderInfo) {
																									UserFolderInfo userFolderInfo = (UserFolderInfo) tag;

																									// Any folder whose categoryID is not -1000 counts as
																									// a category folder and can receive icons.
																									if (userFolderInfo.categoryID != -1000) {
																										categoryFolders
																										.add((FolderIcon3D) mIconBase3D);
																									}
																								} 
																							}
																						}
																					}
																				}

																				HotSeat3D sideBar = garteTraLauncher
																						.getInstance().getD3dListener()
																						.getHotSeatBar();
																				if (sideBar != null) { // process
																				// sideBar
																				// icons
																				ViewGroup3D mainGroup = sideBar.getDockGroup();
																				int count = mainGroup.getChildCount();
																				for (int i = 0; i < count; i++) {
																					ViewGroup3D layout = (ViewGroup3D) mainGroup
																							.getChildAt(i);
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

																				// Declared outside the loop. After the first icon it
																				// always holds the title of the last folder an icon
																				// went into.
																				String folderTitle = null;
																				for (ShortcutInfo info : iconInfos) {
																					String mPkgName = info.intent.getComponent().getPackageName();

																					// The category comes from the local category
																					// folders, which insertToCategoryFolders updated
																					// above.
																					int categoryID = getCategoryIDFromCategoryFolders(mPkgName); // getCategoryID

																					markCategoried(info, categoryID);// markCategory
																					// true
																					boolean find = false;
																					// find out if there is already a folder for this
																					// category
																					for (FolderIcon3D folderIcon3D : categoryFolders) {
																						if (folderIcon3D.mInfo == null)
																							continue;
																						if (categoryID == folderIcon3D.mInfo.categoryID) {
																							find = true;
																							folderIcon3D
																									.onAddCategoryIcon(info);
																							folderTitle = folderIcon3D.mInfo.title.toString();
																							if (folderIcon3D.mInfo.contents.size() == 1) {
																								ShortcutInfo csInfo = CategoryUtil
																										.createMoreEntryInfo(categoryID);
																								if (csInfo != null) {
																									folderIcon3D
																											.onAddCategoryIcon(csInfo);
																								}
																							}
																							// Only the first folder matching the category
																							// receives the icon.
																							break;
																						}
																					}

																					// create a folder for this category and insert
																					// to workspace
																					if (!find) {
																						UserFolderInfo folderInfo = new UserFolderInfo();
																						folderTitle = getCategoryFolderTitle(categoryID); // title
																						folderInfo.title = folderTitle;

																						folderInfo.categoryID = categoryID;
																						folderInfo.contents.add(info);
																						if (categoryID > 0) {
																							if (categoryDataList.size() > 0) {
																								folderInfo.contents
																										.addAll(
																												CategoryUtil
																														.createVirtualIconInfo(
																																folderInfo.categoryID,
																																getCategoryItems(folderInfo.categoryID)));
																							}
																							ShortcutInfo csInfo = CategoryUtil
																									.createMoreEntryInfo(folderInfo.categoryID);
																							if (csInfo != null) {
																								folderInfo.contents.add(csInfo);
																							}
																						}
																						
																						DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);

																						int[] mCellInfo = { -1, -1, -1 };
																						mWorkspace3D
																								.getFirstEmptyCellInfo(
																										mCellInfo,DefaultLayout.icon_category_screen);
																						folderInfo.screen = mCellInfo[0];

																						folderInfo.cellTempX = folderInfo.cellX = mCellInfo[1];
																						folderInfo.cellTempY = folderInfo.cellY = mCellInfo[2];
																						if (!folderInfo.title.toString().equals(R3D.folder3D_name)) {
																							TextureManager.getInstance().pack(folderInfo.title.toString(),
																									FolderIcon3D.titleToTexture(
																											folderInfo.title.toString(),
																											-1));
																							TextureManager.getInstance().update();
																						}
																						
																						folderInfo.intent = new Intent();
																						folderInfo.intent.putExtra("folder_categoryid",folderInfo.categoryID);

																						Root3D.addOrMoveDB(folderInfo);
																						for (ShortcutInfo mShortcutInfo : folderInfo.contents) {
																							Root3D.addOrMoveDB(mShortcutInfo,
																									folderInfo.id);
																						}

																						FolderIcon3D newFolder = new FolderIcon3D(
																								folderInfo);
																						newFolder
																								.createAndAddShortcut(null,
																										folderInfo);
																						mWorkspace3D.managePage
																								.addInScreen(newFolder,
																										mCellInfo[0],
																										mCellInfo[1],
																										mCellInfo[2],
																										false);

																						// later icons of the same category go into this folder
																						categoryFolders.add(newFolder);
																					}

																					if (folderTitle != null) {
																						if (!mPkgName.equals("com.android.stk")) {
																							Intent intent = new Intent();
																							intent.setClassName(garteTraLauncher
																									.getInstance(), "com.garteTra.launcher.Functions.Category.CategoryInstallActivity");
																							Bundle bundle = new Bundle();
																							bundle.putString("packageName",
																									mPkgName);
																							bundle.putString("folderName",
																									folderTitle);
																							intent.putExtras(bundle);
																							garteTraLauncher.getInstance()
																									.startActivity(intent);
																						}
																					}
																					// Removed from the recorded packages whether or not
																					// the install screen was shown.
																					removeOneAddedPkg(mPkgName);
																				}
																			}
																		});
														Utils3D.forceRender();
													}
												}
											});

						} catch (Exception e) {
							// Any failure while building or sending the query drops all remaining
							// pending apps.
							pageEditApps.clear();
							return;
						} finally {
							// Cleared once the request has been issued. The result handler works
							// only from the returned package list, not from pageEditApps.
							pageEditApps.clear();
						}
					}
				}).start();
			} else {
				pageEditApps.clear();
			}
		}
	}

}
