package com.garteTra.launcher.Functions.Category;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import com.landalia.unilauncher.R;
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
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicProxy;
import com.garteTra.launcher.MList.MELOG;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;

import cool.sdk.Category.CaregoryReqCallBack;
import cool.sdk.Category.CaregoyReqType;
import cool.sdk.Category.CategoryHelper;
import cool.sdk.Category.CategoryUpdate;
import cool.sdk.Category.RecommendApkInfo;
import cool.sdk.Category.RecommendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParse
{
	private Object mLock = new Object();
	private static ArrayList<CategoryData> categoryDataList = new ArrayList<CategoryData>();
	private boolean isRunning = false;
	private long notifyTime;

	/** 统计桌面上未分类的图标，满足条件时查询分类并提示零散图标通知 */
	private void notifyIconcategory()
	{
		if (!isRunning)
		{
			Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();

			if (mWorkspace3D == null)
			{
				return;
			}

			boolean cate = false;
			boolean query = false;
			int iconNum = 0;
			final ArrayList<String> iconPkgList = new ArrayList<String>();

			int wCount = mWorkspace3D.getChildCount();

			for (int wIndex = 0; wIndex < wCount; wIndex++)
			{
				View3D viewTmp1 = mWorkspace3D.getChildAt(wIndex);

				if (viewTmp1 instanceof CellLayout3D)
				{
					CellLayout3D layout = (CellLayout3D) viewTmp1;
					int cCount = layout.getChildCount();

					for (int cIndex = 0; cIndex < cCount; cIndex++)
					{
						View3D viewTmp2 = layout.getChildAt(cIndex);

						if (viewTmp2 instanceof IconBase3D)
						{
							IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
							ItemInfo tag = mIconBase3D.getItemInfo();
							if (tag instanceof ShortcutInfo)
							{
								ShortcutInfo info = (ShortcutInfo) tag;

								if (info.itemType == 0)
								{
									ComponentName mComponentName = info.intent.getComponent();
									if (mComponentName != null)
									{
										String pkgName = mComponentName.getPackageName();
										String clsName = mComponentName.getClassName();
										if (findWhiteList(0, pkgName, clsName, null) == null && !isCategoried(info))
										{
											int id = getCategoryIDFromCategoryFolders(pkgName);
											// An id of -1000 sends the package to the server
											// query. Any other id means a category folder already
											// holds it, so a notice needs no query.
											if (id == -1000)
											{
												// com.android.stk is still sent with the query but
												// cannot start one by itself.
												if (!pkgName.equals("com.android.stk"))
												{
													query = true;
												}
												iconPkgList.add(pkgName);
											}
											else
											{
												cate = true;
											}
										}
									}
									// This counts every itemType 0 shortcut, including
									// white-listed ones, already categorised ones and ones without
									// a component.
									iconNum++;
								}
							}
						}
					}
				}
			}

			// The gap is taken as an absolute value, so a clock set backwards still gives a
			// positive gap.
			long curTime = Math.abs(System.currentTimeMillis() - notifyTime);
			final boolean fCate = cate;
			Log.v("Category", "Category---" + "分类：" + cate + "---查询：" + query + "---时间差：" + curTime + "---icon数：" + iconNum);
			// && binds tighter than ||, so this reads as (cate or query) and either (over 72 h, or
			// at least 4 icons and over 24 h, with any network) or (at least 4 icons and over 1 h,
			// with Wi-Fi on). Example: 5 icons, 2 h since the last notice and Wi-Fi on gives a
			// notice.
			if ((cate || query) && (((curTime > 259200000) || (iconNum >= 4 && curTime > 86400000))
					&& CategoryUtil.isNetworkAvailable(garteTraLauncher.getInstance())
					|| ((iconNum >= 4 && curTime > 3600000) && CategoryUtil
							.isWifiEnabled(garteTraLauncher.getInstance()))))
			{
				notifyTime = System.currentTimeMillis();
				// The time is stored before the query runs, so a failed query still waits out a
				// full interval.
				CategoryUtil.mPreferences.edit().putLong("ScatteredTime", notifyTime).commit();
				if (query)
				{
					// Package lookups and the network request run off the caller's thread. The
					// package list is not changed after this point.
					new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								JSONArray appList = new JSONArray();
								PackageManager Pkgmanger = garteTraLauncher.getInstance().getPackageManager();
								for (String pkgName : iconPkgList)
								{
									// A package removed since the scan throws here, which drops
									// the whole batch into the catch below.
									PackageInfo pkgInfo = Pkgmanger.getPackageInfo(pkgName, 0);
									JSONObject curPkgJson = new JSONObject();
									curPkgJson.put("pn", pkgInfo.packageName);
									// "sy" is "0" for system or updated system apps and "1" for
									// all others.
									if (((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
											|| ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0))
										curPkgJson.put("sy", "0");
									else
										curPkgJson.put("sy", "1");
									curPkgJson.put("cn", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
									curPkgJson.put("en", Pkgmanger.getApplicationLabel(pkgInfo.applicationInfo));
									curPkgJson.put("vr", pkgInfo.versionName);
									curPkgJson.put("vn", pkgInfo.versionCode);
									appList.put(curPkgJson);
									curPkgJson = null;
								}
								CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryQuery(appList,
										new CaregoryReqCallBack()
								{
									public void ReqSucess(CaregoyReqType type, List<String> appList)
									{
										Log.v("Category", "Category---notifyIconcategory---" + type + "Sucess");
										boolean isRecomendSuccess = false;

										for (String pkgName : appList)
										{
											Integer id = CategoryUpdate.cateinfoMap.get(pkgName);
											if (id != null)
											{
												isRecomendSuccess = true;
												insertToCategoryFolders(id, pkgName);
											}
										}

										// isRunning is checked again because the callback can
										// arrive after a category run has started.
										if (!isRunning && isRecomendSuccess)
										{
											showNotify();
										}
									}

									public void ReqFailed(CaregoyReqType type, String Msg)
									{
										Log.v("Category", "Category---notifyIconcategory---" + type + "Failed");
										// On failure, a notice is still shown when some icon
										// already matched a local category folder.
										if (!isRunning && fCate)
										{
											showNotify();
										}
									}
								});
							}
							catch (Exception e)
							{
								if (!isRunning && fCate)
								{
									showNotify();
								}
							}
						}
					}).start();
				}
				else
				{
					if (!isRunning && cate)
					{
						showNotify();
					}
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void showNotify()
	{
		String title = garteTraLauncher.getInstance().getResources().getString(R.string.scattered_icon);
		String subTitle = garteTraLauncher.getInstance().getResources().getString(R.string.tap_icon);
		Intent intent = new Intent();
		intent.setClassName(garteTraLauncher.getInstance(), "com.garteTra.launcher.Functions.Category.CategoryEmptyActivity");
		PendingIntent contentIntent = PendingIntent.getActivity(garteTraLauncher.getInstance(), 0, intent, 0);
		Notification.Builder mBuilder = new Notification.Builder(garteTraLauncher.getInstance())
				.setSmallIcon(com.landalia.kpsh.R.drawable.ic_launcher).setTicker(title)
				.setContentTitle(title).setContentText(subTitle).setContentIntent(contentIntent);
		Notification notification = null;
		// build() exists from Jelly Bean on. Older builders only offer getNotification().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			notification = mBuilder.build();
		}
		else
		{
			notification = mBuilder.getNotification();
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) garteTraLauncher.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both notification kinds share this id, so posting one replaces the other, and
		// cancelNotify clears either.
		mNotificationManager.cancel(30141011);
		mNotificationManager.notify(30141011, notification);
	}

	private void showCategoryNotification()
	{
		long curTime = System.currentTimeMillis();
		long prompt_time = CategoryUtil.mPreferences.getLong("category_prompt_time", 0);
		int prompt_count = CategoryUtil.mPreferences.getInt("category_prompt_count", 0);

		Log.i("category", "category---curTime:" + curTime + "---prompt_time:" + prompt_time + "---prompt_count:"
				+ prompt_count);
		// Prompts stop after 15 and come at most once per 24 h. A stored time of 0 lets the first
		// one through.
		if (prompt_count < 15)
		{
			if (Math.abs(curTime - prompt_time) > 86400000)
			{
				showCategoryNotificationContent();
				CategoryUtil.mPreferences.edit().putLong("category_prompt_time", curTime).commit();
				// The pre-increment makes the stored count include the prompt just shown.
				CategoryUtil.mPreferences.edit().putInt("category_prompt_count", ++prompt_count).commit();
				// This flag lets showCategoryNotifyResume post the prompt again until cancelNotify
				// clears it.
				CategoryUtil.mPreferences.edit().putBoolean("category_notify", true).commit();
			}
		}
	}

	private void cancelNotify()
	{
		Log.v("Category", "Category---cancelNotify");
		NotificationManager mNotificationManager = (NotificationManager) garteTraLauncher.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(30141011);
		CategoryUtil.mPreferences.edit().putBoolean("category_notify", false).commit();
	}

	@SuppressLint("NewApi")
	private void showCategoryNotificationContent()
	{
		int[] title_id =
		{ R.string.notification_title_0, R.string.notification_title_1, R.string.notification_title_2,
				R.string.notification_title_3, R.string.notification_title_4 };
		int[] subtitle_id =
		{ R.string.notification_subtitle_0, R.string.notification_subtitle_1, R.string.notification_subtitle_2,
				R.string.notification_subtitle_3, R.string.notification_subtitle_4 };
		// Math.random() is below 1, so the index is 0 to 4. Both id arrays must keep five entries
		// in the same order.
		int index = (int) (Math.random() * 5);
		String title = garteTraLauncher.getInstance().getResources().getString(title_id[index]);
		String subTitle = garteTraLauncher.getInstance().getResources().getString(subtitle_id[index]);
		Intent intent = new Intent();
		// This extra marks the tap as coming from the category prompt rather than the
		// scattered-icon notice.
		intent.putExtra("category_prompt", 1);
		intent.setClassName(garteTraLauncher.getInstance(), "com.garteTra.launcher.Functions.Category.CategoryEmptyActivity");
		PendingIntent contentIntent = PendingIntent.getActivity(garteTraLauncher.getInstance(), 0, intent, 0);
		Notification.Builder mBuilder = new Notification.Builder(garteTraLauncher.getInstance())
				.setSmallIcon(com.landalia.kpsh.R.drawable.ic_launcher).setTicker(title)
				.setContentTitle(title).setContentText(subTitle).setContentIntent(contentIntent);
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			notification = mBuilder.build();
		}
		else
		{
			notification = mBuilder.getNotification();
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) garteTraLauncher.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(30141011);
		mNotificationManager.notify(30141011, notification);
	}

	public void showCategoryNotifyResume()
	{
		boolean isCateNotify = CategoryUtil.mPreferences.getBoolean("category_notify", false);
		if (isCateNotify)
		{
			showCategoryNotificationContent();
		}
	}

	private void processRecommendate()
	{
		garteTraLauncher.getInstance().postRunnable(new Runnable()
		{
			public void run()
			{
				for (CategoryData data : categoryDataList)
				{
					// Only entries still flagged for display are shown. displayRecommendate clears
					// the flag.
					if (data.isDisplay())
					{
						displayRecommendate(data);
					}
				}
			}
		});
	}

	/** 是否满足处理分类外卖数据条件 */
	private boolean enableRun(Desktop3DListener desktop3DListener)
	{
		// The run needs an unpaused launcher, a fully created desktop, no paused drag move and no
		// category run in progress.
		return !garteTraLauncher.isLauncherPaused && Desktop3DListener.bCreatDone && Desktop3DListener.initDesktopDone()
				&& !DefaultLayout.isDragMoveModelPause && !isRunning;
	}

	/**
	 * 添加外卖数据
	 */
	public void addRecommendate(final int fid)
	{
		Log.v("Category", "Categoryid:" + fid);
		garteTraLauncher.getInstance().postRunnable(new Runnable()
		{
			public void run()
			{
				RecommendInfo recommendInfo = CategoryUpdate.RecommendInfoMap.get(fid);
				if (recommendInfo != null)
				{
					ArrayList<String> nameList = new ArrayList<String>();
					long t = System.currentTimeMillis();
					Log.v("Category", "Category---copyRecommendInfoMap---t:" + t + "---fid:" + fid);
					// The old entry for this folder goes first, so its own packages do not count
					// as taken by another folder below.
					removeCategoryData(fid);
					for (CategoryData data : categoryDataList)
					{
						for (CategoryItem item : data.getCategoryItems())
						{
							nameList.add(item.getPkgName());
						}
					}

					Map<String, RecommendApkInfo> ApkinfoMap = recommendInfo.getApkinfoMap();
					Log.v("Category", "Category---copyRecommendInfoMap---ApkinfoMap.size:" + ApkinfoMap.size());
					CategoryData data = new CategoryData(fid);
					// Keys run "fid_0" to "fid_(size-1)". A folder gets at most 8 recommended
					// items.
					for (int i = 0; i < ApkinfoMap.size() && data.getCategoryItems().size() < 8; i++)
					{
						String itemKey = fid + "_" + i;
						RecommendApkInfo itemVal = ApkinfoMap.get(itemKey);
						String pkgName = itemVal.getPkgName();
						if (!nameList.contains(pkgName))
						{
							// A package is marked as seen before the filters below, so a later
							// duplicate key is skipped even if this one is rejected.
							nameList.add(pkgName);
							if (iconDownloadFinish(itemVal))
							{
								// Packages that are installed, already have a dynamic entry or
								// were uninstalled from a category are left out.
								if (!DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), pkgName)
										&& !OperateDynamicProxy.getInstance(garteTraLauncher.getInstance()).containsApp(
												pkgName) && !CategoryUninstallItem.getInstance().findUninstallItem(pkgName))
								{
									MELOG.v("COOL", "Key:" + itemKey + "  pkgname:" + itemVal.getPkgName());
									data.getCategoryItems().add(
											new CategoryItem(pkgName, itemVal.getApkDLInfo(), itemVal.getApkCN(),
													itemVal.getApkEN(), itemVal.getApkFN(), itemVal.getApkSize(),
													itemVal.getApkIconpath(), itemVal.getFlag(), itemVal.getApkType(),
													itemVal.getWebLinkPkg()));
								}
							}
						}
					}
					nameList.clear();

					Log.v("Category", "Category---copyRecommendInfoMap---" + (System.currentTimeMillis() - t));
					// The entry is saved as pending, so processRecommendate can show it later if
					// the desktop is not ready now.
					data.setDisplay(true);
					synchronized (mLock)
					{
						categoryDataList.add(data);
						saveCategoryData();
					}
					if (CategoryUtil.isCategoryMode() && enableRun(garteTraLauncher.getInstance().getD3dListener()))
					{
						displayRecommendate(data);
					}
				}
			}
		});
	}

	private void displayRecommendate(CategoryData data)
	{
		if (data == null)
		{
			return;
		}

		Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();

		if (mWorkspace3D == null)
		{
			return;
		}

		ArrayList<IconBase3D> iconList = getTopIconList(null, mWorkspace3D, false, false, garteTraLauncher.getInstance()
				.getD3dListener().getHotSeatBar(), false);
		FolderIcon3D openFolder = DynamicEntrceUtils.hasOpenFolderInDesktop();
		for (IconBase3D base3D : iconList)
		{
			ItemInfo itemInfo = base3D.getItemInfo();
			if (itemInfo instanceof UserFolderInfo)
			{
				FolderIcon3D mFolder = (FolderIcon3D) base3D;
				if (mFolder.mInfo.categoryID != data.getCategoryID())
				{
					continue;
				}

				Log.v("Category", "Category---UserFolderInfo.title:" + mFolder.mInfo.title.toString());

				// When this folder is open, it is closed first. If it is still not in state 1, the
				// method returns and leaves the data pending.
				if (openFolder != null && openFolder.mInfo.categoryID == mFolder.mInfo.categoryID)
				{
					if (mFolder.getStatus() == 2)
					{
						mFolder.mFolder.close(1);
					}

					if (mFolder.getStatus() != 1)
					{
						Log.v("Category", "Category---folder已经打开，动画正在执行，这时不加入图标!");
						return;
					}
				}

				ArrayList<CategoryItem> mCategoryItems = data.getCategoryItems();
				if (mCategoryItems.size() > 0)
				{
					ShortcutInfo sInfo = null;
					//删除旧的分类图标和更多入口
					for (int i = mFolder.getChildCount() - 1; i > -1; i--)
					{
						View3D child = mFolder.getChildAt(i);
						if (child instanceof IconBase3D)
						{
							sInfo = (ShortcutInfo) ((IconBase3D) child).getItemInfo();
							if (CategoryUtil.isCategoryIcon(sInfo.intent) || CategoryUtil.isCategoryMoreEntry(sInfo.intent))
							{
								mFolder.mInfo.contents.remove(sInfo);
								mFolder.removeView(child);
								// Old virtual icons are removed from the folder contents, the view
								// tree and the database together, so they don't come back on
								// reload.
								Root3D.deleteFromDB(sInfo);
							}
						}
					}
					//添加新的分类图标和更多入口
					ArrayList<ShortcutInfo> cateList = CategoryUtil.createVirtualIconInfo(mFolder.mInfo.categoryID, mCategoryItems);
					sInfo = CategoryUtil.createMoreEntryInfo(mFolder.mInfo.categoryID);
					if (sInfo != null)
					{
						cateList.add(sInfo);
					}
					// Textures are refreshed before the new icons are added.
					TextureManager.getInstance().update();
					mFolder.onAddCategoryIcon(cateList);
				}
				// Only the first folder with this category id is handled.
				break;
			}
		}
		// This is also reached when no folder matches, so the data is no longer pending and is not
		// retried.
		synchronized (mLock)
		{
			data.setDisplay(false);
			saveCategoryData();
		}
	}

	private void addCategoryIcon(FolderIcon3D folder3D, ArrayList<ShortcutInfo> list)
	{
		for (ShortcutInfo child : list)
		{
			Icon3D icon = new Icon3D(child.title.toString(), R3D.findRegion(child));
			icon.setItemInfo(child);
			addCategoryIcon(folder3D, icon);
		}
	}

	public void addCategoryIcon(FolderIcon3D folder3D, Icon3D icon)
	{
		// In folder state 1 the icon texture is resized to the folder's icon height.
		if (folder3D.mInfo.getStatus() == 1)
		{
			folder3D.changeTextureRegion(icon, folder3D.getIconBmpHeight());
		}
		folder3D.mInfo.contents.add((ShortcutInfo) icon.getItemInfo());
		// The icon is put before the folder's front view in child order.
		folder3D.addViewBefore(folder3D.getFolder_front(), icon);
	}

	/** 后台数据请求完成后，显示分类提示通知和热图标 */
	public void bgRequestComplete()
	{
		Log.i("category", "category---bgRequestComplete!");
		if (!CategoryUtil.isCategoryMode())
		{
			// Nothing happens unless the helper reports a nonzero "c2".
			int c2 = CategoryHelper.getInstance(garteTraLauncher.getInstance()).getInt("c2", 0);
			if (c2 != 0)
			{
				if (DefaultLayout.enable_icon_category == 2)
				{
					boolean tem = CategoryHelper.getInstance(garteTraLauncher.getInstance()).canDoCategory();
					if (tem)
					{
						boolean isCategoryMenu = false;
						// The category entry is added only when the menu setting was off before
						// this call.
						if (!CategoryUtil.getCategoryMenu())
						{
							CategoryUtil.setCategoryMenu(tem);
							isCategoryMenu = true;
						}
						final boolean fIsCategoryMenu = isCategoryMenu;
						garteTraLauncher.getInstance().postRunnable(new Runnable()
						{
							public void run()
							{
								if (fIsCategoryMenu)
								{
									addOrRemoveCategoryEntry();
								}
								showCategoryNotification();
								showHotIcon(true);
							}
						});
					}
				}
				else
				{
					// In this mode the handshake view is shown directly, without the canDoCategory
					// check.
					CategoryShakeHands.showShakeHandView();
					showCategoryNotification();
					showHotIcon(true);
				}
			}
		}
	}
}
