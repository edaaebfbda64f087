package com.garteTra.launcher.Functions.Category;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.MathUtils;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.app.LauncherModel;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;

import cool.sdk.Category.CaregoryReqCallBack;
import cool.sdk.Category.CaregoyReqType;
import cool.sdk.Category.CategoryHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParse {
	/**
	 * Static, so added packages are shared by every CategoryParse instance.
	 */
	private static ArrayList<String> addedPkgs = new ArrayList<String>();
	private int categorySuccess = 0;
	private int categoryFail = 0;
	private boolean isRunning = false;
	private long notifyTime;
	private boolean isLauncherLoad = false;
	
	private void saveDB(boolean isAdd, ArrayList<ItemInfo> removeList, ArrayList<ItemInfo> addList) {
		ArrayList<CategoryDB.DBBitmap> mBitmaps = null;
		if (isAdd) {
			// Category mode is switched on before the rows are rewritten, but it is persisted by
			// saveCategoryMode only after the transaction ends.
			CategoryUtil.setCategoryMode(true);
			mBitmaps = CategoryDB.getInstance().queryDBBitmap(true);
		}
		garteTraApplication app = (garteTraApplication) garteTraLauncher.getInstance().getApplication();
		SQLiteDatabase db = app.getLauncherProvider().getProviderDB();
		Log.v("Category", "Category---db---" + System.currentTimeMillis());
		// One transaction: if anything throws before setTransactionSuccessful, endTransaction in
		// the finally block rolls the delete and all re-adds back together.
		db.beginTransaction();
		try {
			if (!isAdd) {
				// remove items
				for (ItemInfo itemInfo : removeList) {
					Root3D.deleteFromDB(itemInfo);
				}
			} else {
				// Add mode wipes every launcher row and writes the whole layout back, so the
				// hotseat has to be re-saved below as well.
				LauncherModel.deleteAll(garteTraLauncher.getInstance());
			}
			// add icons and folders
			for (ItemInfo itemInfo : addList) {
				if (itemInfo instanceof ShortcutInfo) {
					ShortcutInfo sInfo = (ShortcutInfo) itemInfo;
					if (isAdd) {
						String intentUri = sInfo.intent != null ? sInfo.intent.toUri(0) : null;
						// A stored bitmap is matched by the intent URI. When one is found it is
						// set and written with the row, then recycled and dropped from the list,
						// so each stored bitmap is used at most once.
						Bitmap mIcon = getDBBitmap(mBitmaps, intentUri);
						if (mIcon != null) {
							sInfo.setIcon(mIcon);
							Root3D.addOrMoveDB(sInfo);
							sInfo.mIcon.recycle();
							removeDBBitmap(mBitmaps, intentUri);
							continue;
						}
					}
					if (sInfo.mIcon != null && !sInfo.mIcon.isRecycled()) {
						sInfo.mIcon.recycle();
					}
					Root3D.addOrMoveDB(itemInfo);
				} else if (itemInfo instanceof UserFolderInfo) {
					UserFolderInfo folderInfo = (UserFolderInfo) itemInfo;
					// An empty folder is skipped only when DynamicEntrceUtils allows it to be
					// deleted; otherwise it is still saved.
					if (folderInfo.contents.size() == 0) {
						if (DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(folderInfo)) {
							continue;
						}
					}
					// The folder row is written first, and its id then becomes the container for
					// each of its shortcuts.
					Root3D.addOrMoveDB(folderInfo);
					garteTraLauncher.getInstance().addFolderInfoToSFolders(folderInfo);
					for (ShortcutInfo sInfo : folderInfo.contents) {
						if (isAdd) {
							// In add mode the old rows are gone, so the container is cleared
							// before the shortcut is written again under this folder.
							sInfo.container = -1L;
							String intentUri = sInfo.intent != null ? sInfo.intent.toUri(0) : null;
							Bitmap mIcon = getDBBitmap(mBitmaps, intentUri);
							if (mIcon != null) {
								sInfo.setIcon(mIcon);
								Root3D.addOrMoveDB(sInfo, folderInfo.id);
								sInfo.mIcon.recycle();
								removeDBBitmap(mBitmaps, intentUri);
								continue;
							}
						}
						if (sInfo.mIcon != null && !sInfo.mIcon.isRecycled()) {
							sInfo.mIcon.recycle();
						}
						Root3D.addOrMoveDB(sInfo, folderInfo.id);
					}
				} else {
					// Items that are neither shortcuts nor folders are written to container -100L.
					Root3D.addOrMoveDB(itemInfo, -100L);
				}
			}
			// re-save the hotseat items
			if (isAdd) {
				HotSeat3D sideBar = garteTraLauncher.getInstance().getD3dListener().getHotSeatBar();
				if (sideBar != null) {
					ArrayList<IconBase3D> sideList = getTopIconList(null, null, false, false, sideBar, false);
					for (IconBase3D base3D : sideList) {
						ItemInfo itemInfo = base3D.getItemInfo();
						itemInfo.container = -1L;
						if (itemInfo instanceof ShortcutInfo) {
							ShortcutInfo sInfo = (ShortcutInfo) itemInfo;
							String intentUri = sInfo.intent != null ? sInfo.intent.toUri(0) : null;
							Bitmap mIcon = getDBBitmap(mBitmaps, intentUri);
							if (mIcon != null) {
								sInfo.setIcon(mIcon);
								Root3D.addOrMoveDB(itemInfo, -101L);
								sInfo.mIcon.recycle();
								removeDBBitmap(mBitmaps, intentUri);
								continue;
							}
							if (sInfo.mIcon != null && !sInfo.mIcon.isRecycled()) {
								sInfo.mIcon.recycle();
							}
							Root3D.addOrMoveDB(itemInfo, -101L);
						} else if (itemInfo instanceof UserFolderInfo) {
							UserFolderInfo folderInfo = (UserFolderInfo) itemInfo;
							// Any existing intent is replaced. A folder with a folderid carries it
							// and its icon path as extras; both branches write to container -101L.
							folderInfo.intent = new Intent();
							if (folderInfo.folderid != null) {
								folderInfo.intent.putExtra("dynamicID", folderInfo.folderid);
								folderInfo.intent.putExtra("BitmapPath", folderInfo.iconPath);
								Root3D.addOrMoveDB(folderInfo, -101L);
							} else {
								Root3D.addOrMoveDB(folderInfo, -101L);
							}
							for (ShortcutInfo mShortcutInfo : folderInfo.contents) {
								mShortcutInfo.container = -1L;
								Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
								mShortcutInfo.container = -1L;
								String intentUri = mShortcutInfo.intent != null ? mShortcutInfo.intent.toUri(0) : null;
								Bitmap mIcon = getDBBitmap(mBitmaps, intentUri);
								if (mIcon != null) {
									mShortcutInfo.setIcon(mIcon);
									Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
									mShortcutInfo.mIcon.recycle();
									removeDBBitmap(mBitmaps, intentUri);
									continue;
								}
								if (mShortcutInfo.mIcon != null && !mShortcutInfo.mIcon.isRecycled()) {
									mShortcutInfo.mIcon.recycle();
								}
								Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
							}
						} else {
							Root3D.addOrMoveDB(itemInfo, -101L);
						}
					}
				}
			}
			db.setTransactionSuccessful();

			Log.v("Category", "Category---db2---" + System.currentTimeMillis());
		} finally {
			db.endTransaction();
		}
		if (isAdd) {
			CategoryUtil.saveCategoryMode();
		}
	}

	
	private void categoryRequestByName(final String pkgName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray appList = new JSONArray();
					PackageManager Pkgmanger = garteTraLauncher.getInstance().getPackageManager();
					PackageInfo pkgInfo = Pkgmanger.getPackageInfo(pkgName, 0);
					JSONObject curPkgJson = new JSONObject();
					curPkgJson.put("pn", pkgInfo.packageName);
					// "sy" is "1" only for apps that are neither system apps nor updated system
					// apps.
					if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
						curPkgJson.put("sy", "1");
					} else {
						curPkgJson.put("sy", "0");
					}
					curPkgJson.put("cn", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
					curPkgJson.put("en", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
					curPkgJson.put("vr", pkgInfo.versionName);
					curPkgJson.put("vn", pkgInfo.versionCode);
					appList.put(curPkgJson);
					curPkgJson = null;
					CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryQuery(appList, null);
				} catch (Exception ex) {
				}
			}
		}).start();
	}
	
	private void categoryRequest(final long time1) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.v("Category", "Category开始GetAllInstallAppList：" + System.currentTimeMillis());
					JSONArray appList = CategoryHelper.getInstance(garteTraLauncher.getInstance()).GetAllInstallAppList();
					Log.v("Category", "Category结束GetAllInstallAppList：" + System.currentTimeMillis());
					CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryRequestForeground(appList, new CaregoryReqCallBack() {
						@Override
						public void ReqSucess(CaregoyReqType type, List<String> plist) {
							Log.v("Category", "Category开始ReqSucess：" + System.currentTimeMillis());
							// The callback's work is posted through postRunnable instead of
							// running on the thread that delivered it.
							garteTraLauncher.getInstance().postRunnable(new Runnable() {
								
								@Override
								public void run() {
									// The result is only applied while the wait dialog is still
									// showing.
									if(garteTraLauncher.getInstance().getCategoryWaiteDialog()!=null){
										if (createCateFolder()) {
											categoryOnly(time1, false);
										} else {
											Log.v("Category", "Category:ReqSucess fail");
											SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.classified_fail));
											garteTraLauncher.getInstance().canelCategoryWaitDialog();
										}
									}
								}
							});
						}

						@Override
						public void ReqFailed(CaregoyReqType type, String msg) {
							// A failed request only reports failure when category mode is already
							// on. On a first run the apps are still sorted into folders from
							// whatever data is available.
							if (CategoryUtil.isCategoryMode()) {
								Log.v("Category", "Category---"+ type +"Failed");
								SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.classified_fail));
								garteTraLauncher.getInstance().canelCategoryWaitDialog();
							}else{
								 garteTraLauncher.getInstance().postRunnable(new Runnable() {
									 @Override
									 public void run() {
										 if(garteTraLauncher.getInstance().getCategoryWaiteDialog()!=null){
											 if (createCateFolder()) {
												 categoryOnly(time1, false);
											 } else {
												 Log.v("Category", "Category:ReqSucess fail");
												 SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.classified_fail));
												 garteTraLauncher.getInstance().canelCategoryWaitDialog();
											 }
										 }
									 }
								 });
							}
						}
					});
				}finally{
					// The running flag is cleared whether or not the request throws.
					setCategoryRunning(false);
				}
			}
		}).start();
	}
	
	private void categoryOnly(final Long time1, boolean doRequest) {
		MELOG.v("COOL", "categoryOnly  SSSSSSSSSSSS");
		cancelNotify();
		MELOG.v("COOL", "categoryOnly  111111111111");
		copyRecommendInfoMap();
		MELOG.v("COOL", "categoryOnly  222222222222");
		MELOG.v("COOL", "categoryOnly  run");
		MELOG.e("COOL","entry CategoryParse   categoryRequest needQuery true categoryOnly");
		if (iconCategory()) {
			MELOG.v("COOL", "iconCategory  TRUE   time(s)" + System.currentTimeMillis() / 1000);
			Long time2 = System.currentTimeMillis();
			// notifyTime feeds the 3 hour window in menuIconCategory and is also persisted as
			// ScatteredTime.
			notifyTime = time2;
			CategoryUtil.mPreferences.edit().putLong("ScatteredTime", notifyTime).commit();
			// Every installed app has just been categorised, so the list of newly added packages
			// is emptied and saved.
			addedPkgs.clear();
			saveAddedPkgs();
			Intent intent = new Intent();
			intent.setClassName(garteTraLauncher.getInstance(), "com.garteTra.launcher.Functions.Category.CategorySuccessActivity");
			Bundle bundle = new Bundle();
			bundle.putLong("category_time", time2 - time1);
			bundle.putInt("category_num", categorySuccess);
			bundle.putInt("category_fail", categoryFail);
			intent.putExtras(bundle);
			garteTraLauncher.getInstance().startActivity(intent);
			// Reset the prompt time and count after category.
			CategoryUtil.mPreferences.edit().putLong("category_prompt_time", 0).commit();
			CategoryUtil.mPreferences.edit().putInt("category_prompt_count", 0).commit();
			// cancel hot tips
			showHotIcon(false);
		} else {
			MELOG.v("COOL", "iconCategory  FALSE   time(s)" + System.currentTimeMillis() / 1000);
			Log.v("Category", "Category:categoryOnly fail");
			SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance().getResources().getString(R.string.classified_fail));
		}
		// The wait dialog is dismissed whether categorisation succeeded or failed.
		garteTraLauncher.getInstance().canelCategoryWaitDialog();
		Log.v("Category", "Category结束categoryOnly：" + System.currentTimeMillis());
		// With doRequest set and a network available, the installed list is sent again in the
		// background after local sorting has finished, and no callback is attached.
		if (doRequest && CategoryUtil.isNetworkAvailable(garteTraLauncher.getInstance())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.v("Category", "Category开始EmptyAllInstallAppList：" + System.currentTimeMillis());
						JSONArray appList = CategoryHelper.getInstance(garteTraLauncher.getInstance()).GetAllInstallAppList();
						Log.v("Category", "Category结束EmptyAllInstallAppList：" + System.currentTimeMillis());
						CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryRequestForeground(appList, null);
					} catch (Exception ex) {
					}
				}
			}).start();
		}
		Utils3D.forceRender();
		MELOG.v("COOL", "categoryOnly  EEEEEEEEEEEEEEE");
	}
	
	public void menuIconCategory(final Long time1) {
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				MELOG.v("COOL", "CategoryParse   menuIconCategory");
				Log.v("Category", "Category开始：" + time1);
				Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
				// The counters are reset on every call because the result screen reads them as
				// totals.
				categorySuccess = 0;
				categoryFail = 0;
				boolean needQuery = false;
				ArrayList<IconBase3D> topIconList = null;
				// A run starts only once the desktop is built and initialised, no run is in
				// progress and the launcher is not loading; otherwise the wait dialog is just
				// dismissed.
				if (mWorkspace3D != null && Desktop3DListener.bCreatDone && Desktop3DListener.initDesktopDone() && !isRunning && !isLauncherLoad) {
					setCategoryRunning(true);
					// Outside category mode a query always runs. In category mode with no network,
					// needQuery stays false and only the current counts are reported.
					if (!CategoryUtil.isCategoryMode()) {
						needQuery = true;
					} else if (CategoryUtil.isNetworkAvailable(garteTraLauncher.getInstance())) {
						// within 3 hours of the last category: query only if some app is still uncategorised
						if(Math.abs(notifyTime-System.currentTimeMillis()) <=3*60*60*1000  && !CategoryHelper.getInstance(garteTraLauncher.getInstance()).IsInsideCategoryData() && !hasAddedPkg()){
							topIconList = getTopIconList(null, mWorkspace3D, false, false, null, false);
							for (IconBase3D base3D : topIconList) {
								ItemInfo itemInfo = base3D.getItemInfo();
								if (!needQuery && itemInfo instanceof ShortcutInfo) {
									ShortcutInfo info = (ShortcutInfo) itemInfo;
									if (info.itemType == 0) {
										ComponentName mComponentName = info.intent.getComponent();
										if (mComponentName != null) {
											String pkgName = mComponentName.getPackageName();
											String clsName = mComponentName.getClassName();
											CategoryWhiteList whiteList = findWhiteList(0, pkgName, clsName, null);
											if (whiteList == null) {
												if (!isCategoried(info)) {
													int id = getCategoryIDFromCategoryFolders(pkgName);
													// -1000 from getCategoryIDFromCategoryFolders means
													// the package is in no category folder.
													if (id == -1000) {
														needQuery = true;
														break;
													}
												}
											}
										}
									}
								}
							}
						}else{
							needQuery = true;
						}
					}
					FolderIcon3D temFolderIcon3D = DynamicEntrceUtils.getOpenFolderInDesktop();
					if (temFolderIcon3D != null) {
						// An open desktop folder is closed before its items are counted or moved.
						temFolderIcon3D.mFolder.close(1);
					}
					if (!needQuery) {
						Log.v("Category", "Category开始空转");
						if (topIconList == null) {
							topIconList = getTopIconList(null, mWorkspace3D, false, false, null, false);
						}
						for (IconBase3D base3D : topIconList) {
							ItemInfo itemInfo = base3D.getItemInfo();
							if (itemInfo instanceof UserFolderInfo) {
								UserFolderInfo uInfo = (UserFolderInfo) itemInfo;
								// Folders with categoryID -1000 are not counted. In the others,
								// uninstalled packages are skipped, categoryID >= 0 counts as a
								// success and any other value as a failure.
								if (uInfo.categoryID == -1000) {
									continue;
								}
								for (ShortcutInfo sInfo : uInfo.contents) {
									if (sInfo.intent.getComponent() != null) {
										if (!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), sInfo.intent.getComponent().getPackageName())) {
											continue;
										}
										if (uInfo.categoryID >= 0) {
											categorySuccess++;
										} else {
											categoryFail++;
										}
									}
								}
							}
						}
						// The result screen opens after a random delay of 1000 to 3000 ms;
						// category_time is the elapsed time from time1 up to that point.
						garteTraLauncher.getInstance().mMainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								final Long time2 = System.currentTimeMillis();
								Intent intent = new Intent();
								intent.setClassName(garteTraLauncher.getInstance(), "com.garteTra.launcher.Functions.Category.CategorySuccessActivity");
								Bundle bundle = new Bundle();
								bundle.putLong("category_time", time2 - time1);
								bundle.putInt("category_num", categorySuccess);
								bundle.putInt("category_fail", categoryFail);
								intent.putExtras(bundle);
								MELOG.v("COOL","entry CategoryParse   categoryRequest needQuery aaa false");
								garteTraLauncher.getInstance().startActivity(intent);
								garteTraLauncher.getInstance().canelCategoryWaitDialog();
							}
						}, MathUtils.random(1000, 3000));

					} else {
						MELOG.v("COOL","entry CategoryParse   categoryRequest needQuery true");
						categoryRequest(time1);
					}
				} else {
					garteTraLauncher.getInstance().canelCategoryWaitDialog();
				}
			}});
		
	}
}
