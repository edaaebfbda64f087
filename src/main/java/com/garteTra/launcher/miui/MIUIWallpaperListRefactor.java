/*
 * Builds and drives the wallpaper tab of the edit-mode bottom bar. Wallpaper data comes from the
 * WallpaperUtils singleton and is turned into NPageListItem entries in utilsList, which placeData
 * then lays out. show hands loading to the host until inited is set. loadAndCacheData, update and
 * initWallpaperUtils each init the utilities and post the list rebuild through
 * garteTraLauncher.postRunnable. Each item carries an extra attribute that onListItemClicked uses
 * to apply a wallpaper, open a theme activity or report an ad click. An ad entry arrives through
 * loadAdDataFinish and then loadAdBmpFinish, and is inserted at index 0 of the list.
 */
package com.garteTra.launcher.miui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.garteTra.base.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.Messenger;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.kmob.ad.IKmobCallback;
import com.garteTra.launcher.kmob.ad.KmobAdData;
import com.garteTra.launcher.kmob.ad.KmobAdItem;
import com.garteTra.launcher.kmob.ad.KmobMessage;
import com.garteTra.launcher.kmob.ad.KmobUtil;
import com.garteTra.launcher.wallpeper.WallpaperUtils;
import com.kmob.kmobsdk.KmobManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MIUIWallpaperListRefactor extends NPageList implements NPageList.IListItemClickListener, IKmobCallback
{
	/**
	 * Single-element gap array handed to every item's ItemInfo, so all items share one vertical
	 * gap.
	 */
	private static final float[] aryGap = {R3D.BottomBarVerticalGap1_Wallpaper};
	private static final int TITLE_COLOR = 0xFFFFFFFF;
	private WallpaperUtils mWallpaperUtils;

	private static final String MARQUEE_PATH = "theme/pack_source/bottom_bar_marquee.png";
	public static String tabKey = "wallpaper";
	public MIUIWallpaperListRefactor(String name, int type) {
		super(name);
		this.type = type;
		utilsList = new ArrayList(); 
		// Four items share the width left after padding on both sides; for example, width 720 and
		// padding 20 give (720 - 40) / 4 = 170.
		itemWidth = (width - R3D.BottomBarHorizontalPadding_Wallpaper*2) / 4.0F;
		itemHeight = height;
		widgetGridPool = new GridPool(3,UtilsBase.getScreenWidth(), height, mWidgetCountX, mWidgetCountY, R3D.BottomBarHorizontalPadding_Wallpaper);
		transform = true;
		// Watching of FILE_DIR starts in the constructor, so the observer runs from creation
		// onward.
		initObserver();
		mWallpaperUtils = WallpaperUtils.getInstance();
	}

	public static String clickedName = ""; 
	public void show()
	{
		// Returns early unless this tab is the host's current tab, so a tab that is not shown
		// never lays out or loads ads.
		if(!MIUIWidgetHost.miuiAppHost3D.getCurTabKey().equals(getTabKey()))
			return;
		super.show();
		// On the first show before data exists, the host's async loader takes over and this
		// returns; setInited calls show again once the data is ready.
		if (!this.inited){
			MIUIWidgetHost.getInstance().asyncLoadTabData(type);
			return;
		}
		// loadAd may insert or remove the ad item in utilsList, so it must run before placeData
		// lays the list out.
		loadAd();
		placeData();
		showWithAnim();
		if (ConfigBase.switch_enable_umeng)
    		MobclickAgent.onEvent(garteTraLauncher.getInstance(), "wallpaper_tab_click");	   	
	}

	public void loadAndCacheData()
	{
		// inited is set before init runs, so a second call made while loading is still in progress
		// also returns, and the utilities are initialised once.
		if (inited)
			return;
		inited = true;
		if (mWallpaperUtils == null)
			mWallpaperUtils = WallpaperUtils.getInstance();
		mWallpaperUtils.init();
		// The rebuild and show are posted rather than run here; setInited finishes the load on
		// whatever runs posted runnables.
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			public void run() {
				setInited();
			}
		});
	
	}

	//A存储器里的目录
	private static final String FILE_DIR = "Coco/Wallpaper/App";
	private RecursiveFileObserver myObserver = null;	
	private void initObserver(){
		myObserver = new RecursiveFileObserver(FILE_DIR);
		myObserver.startAllWatching();
	}
	/**
	 * 读完数据后触发
	 */
	private void setInited()
	{
		Log.d("Refactor","MIUIWallpaperListRefactor setInited");
		setWidget3DRefactor();
		placeData();
		// show re-checks the current tab, so the tab only appears if it is still selected when the
		// data arrives.
		show();
		SendMsgToAndroid.cancelCustomDialog();
	}
	
	private void setWidget3DRefactor()
	{
		// Clearing first makes each rebuild replace the list rather than append to it; this also
		// drops any ad item inserted earlier.
		utilsList.clear();
		List<NPageListItem> mWidgetList = getListRefactor();
		for (int i = 0; i < mWidgetList.size(); i++)
		{
			NPageListItem view = mWidgetList.get(i);
			utilsList.add(view);
		}
	}
	/**
	 * Returns the optional "more" entry first, then one entry per wallpaper in the order
	 * WallpaperUtils keeps them.
	 */
	private List<NPageListItem> getListRefactor()
	{
		List<NPageListItem> list = new ArrayList<NPageListItem>();
		//更多
		{
			List<ListItemInfo> itemBeautyCenter = new ArrayList<ListItemInfo>();//创建壁纸中心的Item
			if(DefaultLayout.edit_show_more_wallpaper){
			Bitmap bitmap0 = mWallpaperUtils.getMoreBitmap().getSmallFileNameBitmap();
			
			ListItemInfo icon0 = new ListItemInfo(bitmap0, R3D.BottomBarIconWidth_Wallpaper, R3D.BottomBarIconHeight_Wallpaper);
			itemBeautyCenter.add(icon0);
			NPageListItem.ItemInfo itemInfo0 = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, itemBeautyCenter, "", garteTraLauncher.getInstance().getResources().getString(R.string.more));
			NPageListItem nPageListItem0 = new NPageListItem(itemInfo0, this);
			// onListItemClicked routes this item to clickBeautyCenterItem as long as this value is
			// non-null and not an Integer equal to ITEM_TYPE_AD.
			nPageListItem0.setExtraAttr(DefaultLayout.edit_show_more_theme);//用于显示跳转壁纸中心的更多图片
			list.add(nPageListItem0);
			}
		}
		ArrayList<WallpaperUtils.WallPaperFile> wallpapers = mWallpaperUtils.getmWallPapers();//通过编辑模式里的获取的固定的列表
		if(wallpapers!=null){
			for (WallpaperUtils.WallPaperFile wallPaperFile : wallpapers)
			{
				List<ListItemInfo> mItemChild = new ArrayList<ListItemInfo>();
				// The thumbnail is looked up in getmMap by file name, so every listed wallpaper
				// needs a map entry under the same name.
				Bitmap bitmap = mWallpaperUtils.getmMap().get(wallPaperFile.getFileName()).getSmallFileNameBitmap();
				ListItemInfo icon = new ListItemInfo(bitmap, R3D.BottomBarIconWidth_Wallpaper, R3D.BottomBarIconHeight_Wallpaper);
				mItemChild.add(icon);
				// The file name doubles as the item title, which clickWallpaperItem reads back
				// into clickedName.
				NPageListItem.ItemInfo itemInfo = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, mItemChild, "", wallPaperFile.getFileName());
				NPageListItem nPageListItem = new NPageListItem(itemInfo, this);
				nPageListItem.setExtraAttr(wallPaperFile);
				list.add(nPageListItem);
			}
		}
		
		
		return list;
	}
	@Override
	public void onListItemClicked(NPageListItem item) {
		// Dispatch depends only on the extra attribute; an item whose attribute is null ignores
		// the click.
		Object itemType = item.getExtraAttr();
		if (itemType != null) {
			if (itemType instanceof Integer && itemType.equals(ITEM_TYPE_AD)) {
				clickAdItem(); 
			}else if (itemType instanceof WallpaperUtils.WallPaperFile) {
				clickWallpaperItem(item);
			}else{
				//更多，跳转到壁纸中心
				clickBeautyCenterItem();
			}
		}
	}
	
	private void clickWallpaperItem(NPageListItem item) {
		final WallpaperUtils.WallPaperFile wallpaperFile = (WallpaperUtils.WallPaperFile) item.getExtraAttr();
		// An item whose title equals the localized "more" string is not applied as a wallpaper.
		if (item.getmItemInfo().getCurrSelected().equals(garteTraLauncher.getInstance().getResources().getString(R.string.more))) {
			return;
		}
		clickedName = item.getmItemInfo().getCurrSelected();
		final long clickTime = System.currentTimeMillis();
		// Throttle: with a duration of 2000 ms, a previous apply finishing at 10000 and a click at
		// 11500, the gap is 1500 < 2000, so the alert is sent instead. mClickTime starts at 0, so
		// the first click always passes.
		if(clickTime - mClickTime < DefaultLayout.editmode_onclick_wallpaper_duration)
		{
			Messenger.sendMsg(81, garteTraLauncher.getInstance().getResources()
					.getString(com.landalia.unilauncher.R.string.editmode_click_wallpaper_alert));
			return;
		}
	
		setClicked(item);
		// setWallpaper runs on a new thread, and mClickTime is set only after it returns, so the
		// throttle window counts from the end of the previous apply.
		new Thread(new Runnable() {
            public void run() {	
    			mWallpaperUtils.setWallpaper(wallpaperFile);
    			mClickTime = clickTime;
            }
        }).start();

		if (ConfigBase.switch_enable_umeng)
			MobclickAgent.onEvent(garteTraLauncher.getInstance(), "wallpaper_change");
	}

	private void clickBeautyCenterItem() {
		// The ly_theme flag chooses between two external theme activities.
		if (DefaultLayout.ly_theme) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.shly.itheme","com.shly.itheme.ShlyThemeSettings"));
			intent.putExtra("custom", "custom");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			garteTraLauncher.getInstance().startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.garteTra.base.themebox","com.coco.theme.themebox.MainActivity"));
			// If no activity resolves for the theme box component, message 116 goes to the main
			// handler instead of an activity being started.
			if(garteTraLauncher.getInstance().getPackageManager().queryIntentActivities(intent, 0).size()==0)
			{
				garteTraLauncher.getInstance().mMainHandler.sendEmptyMessage(116);
			}
			
			else
			{	garteTraLauncher.getInstance().bindThemeActivityData(intent);
				intent.putExtra("currentTab", "tagWallpaper");
				intent.putExtra("isCurrentTabToOnline",DefaultLayout.editor_wallpaper_into_online);
				garteTraLauncher.getInstance().startActivity(intent);
			}
		}
	}


	@Override
	public void onThemeChanged() {
	}

	/**
	 * Same guard as loadAndCacheData, but the posted work rebuilds the list itself, re-adds the ad
	 * and shows the tab without animation.
	 */
	public void update() {
		if (this.inited)
			return;
		this.inited = true;
		if (mWallpaperUtils == null)
			mWallpaperUtils = WallpaperUtils.getInstance();
		mWallpaperUtils.init();
		
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			public void run() {
				setWidget3DRefactor();
				// The rebuild above clears utilsList, so the ad must be added back after it, and
				// only when a loaded ad exists.
				if(KmobUtil.getInstance().enableShowAd("20160520030551281", hasShows) && mCurAdInfo != null){//广告list创建完后，手动添加进3D列表
					addAdToList();
				}
				placeData();
				showWithNoAnim();
				SendMsgToAndroid.cancelCustomDialog();
			}
		});

	}
	private void showWithNoAnim(){
		// Compares the current tab with name, where show compares it with getTabKey.
		if(MIUIWidgetHost.miuiAppHost3D.getCurTabKey().equals(name))
			super.show();
	}
	
	/**
	 * Has no inited guard, so each call re-inits and rebuilds the list; it places the data but
	 * does not show the tab.
	 */
	public void initWallpaperUtils(){
		this.inited = true;
		if (mWallpaperUtils == null)
			mWallpaperUtils = WallpaperUtils.getInstance();
		mWallpaperUtils.init();
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			public void run() {
				setWidget3DRefactor();
				if(KmobUtil.getInstance().enableShowAd("20160520030551281", hasShows) && mCurAdInfo != null){//广告list创建完后，手动添加进3D列表
					addAdToList();
				}
				placeData();
			}
		});
	}
	
	/**
	 * Time the last wallpaper apply finished, written by the worker thread in clickWallpaperItem.
	 */
	private long mClickTime = 0L;
	private KmobMessage mAdMessage = null;
	public static final int SUMS = 1;
	private KmobAdItem adItem = null;
	private static final String TAG = "MIUIWallpaperListRefactor";
	private KmobAdData mCurAdInfo = null;
	private KmobAdData newAdInfo = null;
	/**
	 * Static, so the count is shared by every instance; it is passed to both KmobUtil checks and
	 * grows only when a shown ad had data.
	 */
	public static long hasShows = 0;
	private void loadAd(){
		// The last request time is read from the same preference key that requestAdItem hands to
		// MIUIKmobUtil.
		SharedPreferences mPref = garteTraLauncher.getInstance().getApplicationContext().getSharedPreferences("requestAdItem", Context.MODE_PRIVATE);
		long lastRequestAdTime = mPref.getLong("miuiWallpaperrequestAdTime", 0L);
		boolean enableRequestAd = KmobUtil.getInstance().enableRequestAd("20160520030551281", hasShows, lastRequestAdTime);
		Log.e(TAG, "enableRequestAd = " + enableRequestAd);
		if(enableRequestAd){
			// The request answers asynchronously, so the addAdToList below uses whatever
			// mCurAdInfo an earlier request left.
			requestAdItem(garteTraLauncher.getInstance().getApplicationContext());
			}
		boolean enableShowAd = KmobUtil.getInstance().enableShowAd("20160520030551281", hasShows);
		Log.e(TAG, "enableShowAd = " + enableShowAd + "; hasShows = "  + hasShows);
		if(enableShowAd){
			addAdToList();
			Log.e(TAG, "hasShows = "  + (hasShows));
			if(mCurAdInfo != null)
				hasShows++;
		}else{
			// When showing is not allowed, any ad item left over from an earlier show is taken out
			// of the list.
			MIUIKmobUtil.getInstance().removeAdViewfromList(utilsList, ITEM_TYPE_AD);
		}
	}
	
	public static final int ITEM_TYPE_AD = -2;
	/**
	 * Removes any existing ad item and inserts the new one at index 0. If the ad has no image
	 * bitmap, the item has no icon and only the headline as its title.
	 */
	private void addAdToList() {
		if(mCurAdInfo != null){
		MIUIKmobUtil.getInstance().removeAdViewfromList(utilsList, ITEM_TYPE_AD);
		
		
			List<ListItemInfo> itemAd = new ArrayList<ListItemInfo>();
			Bitmap iconBitmap = null;
			NPageListItem adItem = null;
			ListItemInfo adIcon = null;
				iconBitmap = mCurAdInfo.getAdHiimg();
				if(iconBitmap!=null){	 
				adIcon = new ListItemInfo(iconBitmap, R3D.BottomBarIconWidth_Wallpaper, R3D.BottomBarIconHeight_Wallpaper);
					
					itemAd.add(adIcon);
				}
				
			NPageListItem.ItemInfo tempInfo = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, itemAd, "", mCurAdInfo.getHeadline());
			adItem = new NPageListItem(tempInfo, this);
			adItem.setExtraAttr(ITEM_TYPE_AD);
			utilsList.add(0,adItem);
		}
	}

	public void requestAdItem(Context mContext) {
		Log.w(TAG, "requestAdItem !!! ");
		adItem = new KmobAdItem(mContext,this);
		mAdMessage = new KmobMessage(adItem);
		MIUIKmobUtil.getInstance().requestAdInfo(mContext,adItem,mAdMessage,"20160520030551281","miuiWallpaperrequestAdTime",SUMS);
	}
	
	@Override
	public void loadAdBmpFinish(Bitmap adBmp, String url) {
		Log.w(TAG, "loadAdBmpFinish!!! ");
		// The bitmap is attached only when the url matches the pending ad's image url. The pending
		// ad is then promoted to mCurAdInfo either way and the pending slot is cleared.
		if(url != null && newAdInfo != null && newAdInfo.getHiimg().equals(url)){
			newAdInfo.setAdHiimg(adBmp);
		}
		mCurAdInfo = newAdInfo;
		newAdInfo = null;
	}


	@Override
	public boolean ifNeedGetPic() {
		return false;
	}

	@Override
	public void loadAdDataFinish(List<KmobAdData> mAdList) {
		Log.w(TAG, "loadAdDataFinish!!! ");
		String url = null;
		List<String> urlList = new ArrayList<String>();
		// Each ad overwrites newAdInfo, so only the last one stays pending, while the image urls
		// of every ad are passed to getAdBitmap.
		for (int i = 0; i < mAdList.size(); i++) {
			
			url = mAdList.get(i).getHiimg();
			Log.i(TAG, "loadAdDataFinish    url = "+url);
			urlList.add(url);
			newAdInfo = mAdList.get(i);
		}
		// The list is cleared only after the urls and the pending ad have been taken from it.
		mAdList.clear();
		adItem.getAdBitmap(urlList);
	}
	private void clickAdItem() {
		// Does nothing until an ad has finished loading; otherwise it forwards the stored ad
		// fields to the click handler.
		if(mCurAdInfo != null){
			KmobManager.onClickDone(mCurAdInfo.getAdplaceid(),mCurAdInfo.getAdid(),mCurAdInfo.getClickurl(),mCurAdInfo.getInteractiontype(),mCurAdInfo.getOpen_type(),mCurAdInfo.getPkgname(),mCurAdInfo.getClick_record_url(),mCurAdInfo.getHeadline(),mCurAdInfo.getDownload(),mCurAdInfo.getSummary(),mCurAdInfo.getAdlogo(),true);
			}
		}
}
