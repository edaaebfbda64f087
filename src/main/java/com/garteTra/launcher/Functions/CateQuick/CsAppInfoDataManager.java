/*
 * Holds two shared lists of display items for a category, installed apps and recommended
 * downloads, behind a lazily created singleton whose list methods synchronize on the instance.
 * loadAppInfo fills the first page synchronously, then hands the rest of each list to a
 * GoOnLoadData thread. That thread appends under the same lock and posts an update message through
 * CsHandlerControl so listeners can redraw. loadAppInfo only appends, so callers clear the lists
 * before loading another category. Clearing also bumps a counter that each thread captures, so a
 * thread left over from an earlier load adds nothing.
 */
package com.garteTra.launcher.Functions.CateQuick;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Functions.Category.CategoryFolderData;
import com.garteTra.launcher.data.ApplicationInfo;

import cool.sdk.Category.RecommendApkInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*此为数据仓储类*/
/*
 * 此类为装载已安装应用与推荐应用数据的提供者
 * */
public class CsAppInfoDataManager {

	/**
	 * Installed items carry a last constructor argument of 1 and recommended items 0. Both lists
	 * are read and written only while holding this object's monitor.
	 */
	private ArrayList<CsAppInfoItem> installedDataitemlist = new ArrayList<CsAppInfoItem>();
	private ArrayList<CsAppInfoItem> recommedDataitemlist = new ArrayList<CsAppInfoItem>();
	private static CsAppInfoDataManager instance = null;
	/**
	 * Stored only through setCategoryID; loadAppInfo and the loader threads use the id passed to
	 * them, not this field.
	 */
	private int categoryID=0;
	/** Counts the clears, so a loader thread of an earlier load adds nothing to the next one. */
	private int loadGeneration = 0;
	
	private CsAppInfoDataManager(){
	}
	
	/**
	 * Created on the first call and reused afterwards, so every caller shares the same two lists.
	 */
	public static CsAppInfoDataManager getInstance(){
		
		if(instance==null){
			instance = new CsAppInfoDataManager();
		}
		return instance;
	}
	
	/*add installed & recommended items*/
	public synchronized void addInstalledDataInfoItem(CsAppInfoItem csAppInfoItem){
		// Inserts at the front, so the most recently added item comes first; loadAppInfo instead
		// appends in package order.
		installedDataitemlist.add(0, csAppInfoItem);
	}
	
	public synchronized void addRecommedDataInfoItem(CsAppInfoItem csAppInfoItem){
		recommedDataitemlist.add(csAppInfoItem);
	}
	
	/*get count size*/
	public synchronized int getInstalledDataItemNum(){
		return installedDataitemlist.size();
	}
	
	public synchronized int getRecommedDataItemNum(){
		return recommedDataitemlist.size();
	}
	
	/*get recommed item by index or packagename*/
	public synchronized CsAppInfoItem getRecommedDataItem(int index){
		return recommedDataitemlist.get(index);
	}
	
	/**
	 * Linear search that returns the first item with that package name, or null when none matches.
	 */
	public synchronized CsAppInfoItem getRecommedDataItem(String pkgName){
		for(CsAppInfoItem csAppInfoItem:recommedDataitemlist){
			if(csAppInfoItem.getPackageName().equals(pkgName)){
				return csAppInfoItem;
			}
		}
		return null;
	}
	
	/*remove the recommed item*/
	public synchronized boolean removeRecommedDataItem(CsAppInfoItem csAppInfoItem){
		// Removes by equals; returns false when the item is not in the list.
		return recommedDataitemlist.remove(csAppInfoItem);
	}
	
	/*remove the installed item*/
	public synchronized boolean removeInstalledDataItem(CsAppInfoItem csAppInfoItem){
		return installedDataitemlist.remove(csAppInfoItem);
	}
	
	public synchronized CsAppInfoItem getInstalledDataItem(int index){
		return installedDataitemlist.get(index);
	}
	
	/*clear the appinfo&recommed data*/
	public synchronized void clearAppInfoItemList(){
		loadGeneration++;
		if(installedDataitemlist!=null)
			installedDataitemlist.clear();
		if(recommedDataitemlist!=null)
			recommedDataitemlist.clear();
	}
	
	/*move the first row of recommed items to the end*/
	public synchronized boolean loopRecommedData(){
		if(recommedDataitemlist.size()>CsConfiguration.COLUMN_NUM){
			for(int i=0;i<CsConfiguration.COLUMN_NUM;i++){
				// A copy of the head item is appended and the original removed, so the list size
				// stays the same.
				CsAppInfoItem cloneItem = recommedDataitemlist.get(0).cloneCsAppInfoItem();
				recommedDataitemlist.remove(0);
				recommedDataitemlist.add(cloneItem);
			}
			asynUpdateRecommedArea();
			return true;
		}else{
			asynUpdateToast();
			return false;
		}
		
	}
	
	/*update the toast*/
	private void asynUpdateToast(){
		// The message goes to CsHandlerControl, whose handler hands it to every registered
		// listener on that handler's looper thread.
		Message msg = new Message();
		msg.what = CsMessageID.MESSAGE_CS_UPDATE_TOAST;
		CsHandlerControl.getInstance().sendMessage(msg);
	}
	
	/*update the recommed area*/
	private void asynUpdateRecommedArea(){
		Message msg = new Message();
		msg.what = CsMessageID.MESSAGE_CS_UPDATE_RECOMMED_AREA;
		CsHandlerControl.getInstance().sendMessage(msg);
	}
	/*update the installed area*/
	private void asynUpdateInstalledArea(){
		
		Message msg = new Message();
		msg.what = CsMessageID.MESSAGE_CS_UPDATE_INSTALLED_AREA;
		CsHandlerControl.getInstance().sendMessage(msg);
	}
	
	/*update whole data,appinfo,recommed*/
	private void asynUpdateAllArea(){
		Message msg = new Message();
		msg.what = CsMessageID.MESSAGE_CS_UPDATE_ALL_AREA;
		CsHandlerControl.getInstance().sendMessage(msg);
	}
	
	/*threads for async loading the remaining data*/
	private class GoOnLoadData extends Thread{
		
		private int index;
		private int type;
		private Context context;
		private int categoryID=0;
		/**
		 * Captured when the thread object is built inside loadAppInfo, which holds the lock, so it
		 * equals the generation of that load.
		 */
		private final int generation = loadGeneration;
		public static final int GO_ON_LOAD_RECOMMEDDATA = 0;
		public static final int GO_ON_LOAD_INSTALLEDDATA = 1;
		
		public GoOnLoadData(int type,int index,int categoryID, Context context){
			this.index = index;
			this.type = type;
			this.categoryID = categoryID;
			this.context = context;
		}
		@Override
		public void run() {
			super.run();
			switch (type) {
			case GO_ON_LOAD_RECOMMEDDATA:
			{
				List<RecommendApkInfo> recommedData = CsProxy.getInstance().getRecommedData(categoryID);
				if(recommedData!=null){
					for(int i=index;i<recommedData.size();i++){
						RecommendApkInfo item = recommedData.get(i);	
					// Entries without an icon path, or already installed, are skipped.
					if(item.getApkIconpath()!=null && !DefaultLayout.checkApkExist(context, item.getPkgName())){
						// The icon is created before taking the lock, so other synchronized calls
						// do not wait on icon creation.
						Drawable icon = CsProxy.getInstance().createFromPath(context, item.getApkIconpath());				
						synchronized (CsAppInfoDataManager.this) {
							if (generation == loadGeneration)
								recommedDataitemlist.add(new CsAppInfoItem(item.getTitle(), item.getPkgName(), icon, item.getApkSize(),item.getApkIconpath(), 0));
						}
					}
					}
					// Posted once after the whole remainder, even when no item was added.
					asynUpdateRecommedArea();
				}
			}
				break;
			case GO_ON_LOAD_INSTALLEDDATA:
			{
				PackageManager packageManager = context.getPackageManager();
				CategoryFolderData installedData = CsProxy.getInstance().getInstallData(categoryID);
				if(installedData!=null){
					// Resumes at the package after the one where the first page filled up.
					for (int i=index; i<installedData.getInstallName().size(); i++) {
						String packageName = installedData.getInstallName().get(i);												
						Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
						mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						mainIntent.setPackage(packageName);
						// A package may resolve to zero or several launcher activities, and each
						// becomes its own item.
						List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
						for (ResolveInfo resolveInfo : apps) {
							ApplicationInfo appinfo	= CsProxy.getInstance().getApplication(resolveInfo);
							String pkgName = resolveInfo.activityInfo.packageName;
							String className = resolveInfo.activityInfo.name;
							String appName = appinfo.title.toString();
							Drawable d = new BitmapDrawable(appinfo.iconBitmap);
							synchronized (CsAppInfoDataManager.this) {
								if (generation == loadGeneration)
									installedDataitemlist.add(new CsAppInfoItem(appName, pkgName, className, d, 1));
							}
						}
					}
					asynUpdateInstalledArea();
				}
			}
				break;
			default:
				break;
			}
		}
	}
	
	/*this method for loadin appinfo icons*/
	public synchronized boolean loadAppInfo(Context context,int categoryID){
		
		// Installed items are loaded before recommended ones. The result is false only when there
		// is no recommended data, even if installed items were added; otherwise it is true.
		long root_time=System.currentTimeMillis();
		
		PackageManager packageManager = context.getPackageManager();
		List<RecommendApkInfo> recommedData = CsProxy.getInstance().getRecommedData(categoryID);
		Log.i("time", "time 1_1 "+(System.currentTimeMillis()-root_time));
		CategoryFolderData installedData = CsProxy.getInstance().getInstallData(categoryID);
		Log.i("time", "time 1_2 "+(System.currentTimeMillis()-root_time));
		/*已安装的数据*/
		if(installedData!=null){
			root_time=System.currentTimeMillis();
			for (int i=0; i<installedData.getInstallName().size(); i++) {
				String packageName = installedData.getInstallName().get(i);				
				Intent mainIntent1=new Intent(Intent.ACTION_MAIN, null);
				mainIntent1.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent1.setPackage(packageName);
				List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent1, 0);
				for (ResolveInfo resolveInfo : apps) {
					ApplicationInfo appinfo	= CsProxy.getInstance().getApplication(resolveInfo);
					String pkgName = resolveInfo.activityInfo.packageName;
					String className = resolveInfo.activityInfo.name;
					String appName = appinfo.title.toString();
					Log.i("tag", "bitmap reference "+appinfo.iconBitmap);

					Log.i("tag", "bitmap isrecyle "+appinfo.iconBitmap.isRecycled());

					Drawable d = new BitmapDrawable(appinfo.iconBitmap);
					// Appended in package order, one item per launcher activity of the package.
					installedDataitemlist.add(new CsAppInfoItem(appName, pkgName, className, d, 1));
				}
				// Checked after each package. Once the list holds a full page
				// (COLUMN_NUM*LINE_NUM, 4*3 = 12 by default), a thread continues from the next
				// package index.
				if(installedDataitemlist.size()>=CsConfiguration.getItemNumEachPage()){
					new GoOnLoadData(GoOnLoadData.GO_ON_LOAD_INSTALLEDDATA, i+1,categoryID,context).start();
					break;
				}
			}
			Log.i("time","time 2 "+(System.currentTimeMillis()-root_time));
		}
		
		root_time=System.currentTimeMillis();
		/*recomm data master*/
		if (recommedData == null || recommedData.size()<=0) {
			Log.i("tag","recommedData == null ");
			return false;
		}else{
			// Only entries that are not installed and have an icon path are kept.
			for(int i=0;i<recommedData.size();i++){
				RecommendApkInfo item = recommedData.get(i);
				/*skip recommended apps that are already installed*/
				if(!DefaultLayout.checkApkExist(context, item.getPkgName())){
					if(item.getApkIconpath()!=null){
						Drawable icon = CsProxy.getInstance().createFromPath(context, item.getApkIconpath());			
						recommedDataitemlist.add(new CsAppInfoItem(item.getTitle(), item.getPkgName(), icon, item.getApkSize(),item.getApkIconpath(), 0));
						// Once one row is collected (4 items with the default COLUMN_NUM), a
						// thread takes over from the next index. For example, if the fourth kept
						// entry is at index 6, the thread starts at 7.
						if(recommedDataitemlist.size()>=CsConfiguration.COLUMN_NUM){
							new GoOnLoadData(GoOnLoadData.GO_ON_LOAD_RECOMMEDDATA, ++i,categoryID,context).start();
							break;
						}
					}
				}
			}
		}
		
		Log.i("time", "time 3 "+(System.currentTimeMillis()-root_time));
		return true;
	}


	/*getset for the categoryID*/
	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}
	
}
