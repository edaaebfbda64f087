/*
 * Builds the theme tab of the bottom bar as a paged list with a more-themes entry, the built-in
 * themes, each installed theme package and, when allowed, one ad entry. loadcacheData holds
 * map_Lock while it decodes previews and titles into mMap, then posts setInited to the main
 * thread. organizeData turns mMap into NPageListItem objects in utilsList and then empties mMap.
 * show only displays the list once inited is set; otherwise it asks the widget host to load the
 * tab's data. Clicks dispatch on each item's extra attribute, and the stored theme package decides
 * which item is marked.
 */
package com.garteTra.launcher.miui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.base.R;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.APageEase.APageEase;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.Widget2DShortcut;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.desktop.FeatureConfig;
import com.garteTra.launcher.desktop.ThemeReceiver;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.kmob.ad.IKmobCallback;
import com.garteTra.launcher.kmob.ad.KmobAdData;
import com.garteTra.launcher.kmob.ad.KmobAdItem;
import com.garteTra.launcher.kmob.ad.KmobMessage;
import com.garteTra.launcher.kmob.ad.KmobUtil;
import com.garteTra.launcher.theme.ThemeManager;
import com.kmob.kmobsdk.KmobManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIUIThemeListRefactor extends NPageList implements
		NPageList.IListItemClickListener ,IKmobCallback{
	/**
	 * Single vertical gap between an item's icon and title, passed to every NPageListItem.ItemInfo
	 * built here.
	 */
	private static final float[] aryGap = { R3D.BottomBarVerticalGap1_Theme };

	/**
	 * As an Android ARGB color int, -1 is 0xFFFFFFFF, opaque white, used for every title.
	 */
	private static final int TITLE_COLOR = -1;
	public static float THEME_POSITION_Y = 0;
	/**
	 * Static, so organizeData sets it once from the first built item's height and all instances
	 * share it.
	 */
	public static float THEME_HEIGHT = 0;
	public static final float PADDING_LEFT = 0.075f;
	private boolean isFirstShow = false;
	private int type;
	/**
	 * Columns per page handed to the GridPool; the constructor resets non-positive values to 4.
	 */
	public static int mWidgetCountX = 4;
	public static int mWidgetCountY = 1;
	public boolean saveType = true; 
	public int normalType;
	/**
	 * Preview data keyed by package name, or by KEY_MORE_THEME. loadcacheData fills it and
	 * organizeData empties it once items are built; both hold map_Lock.
	 */
	Map<String, MIUIListItemInfo> mMap = new HashMap<String, MIUIListItemInfo>();
	/**
	 * Marquee overlay decoded once in the constructor and shared by every theme icon.
	 */
	private Bitmap bmpMarquee;
	/**
	 * Package name of the applied theme, compared with each item's current-selection string to
	 * mark the selected entry; static, so shared across instances.
	 */
	private static String clickedName = "";
	public static String tabKey = "theme";
	public static final String KEY_MORE_THEME = "more_theme";
	public static final int ITEM_TYPE_NORMAL_THEME = 0;
	public static final int ITEM_TYPE_MORE_THEME = 1;
	public static final int ITEM_TYPE_DEFAULT_THEME = 2;
	//kmob广告相关 begin.
	public static final int ITEM_TYPE_AD = -2;
	private KmobMessage mAdMessage = null;
	public static final int SUMS = 1;
	private KmobAdItem adItem = null;
	private static final String TAG = "MIUIThemeListRefactor";
	/**
	 * Ad whose item loadAd inserts; assigned only in loadAdBmpFinish, from newAdInfo.
	 */
	private KmobAdData mCurAdInfo = null;
	/**
	 * Ad received by loadAdDataFinish while its image is still loading.
	 */
	private KmobAdData newAdInfo = null;
	/**
	 * Count of ad items inserted, static across instances, passed to KmobUtil when deciding
	 * whether to request or show an ad.
	 */
	public static long hasShows = 0;
	/**
	 * Shared lock so organizeData never reads mMap while loadcacheData is still writing it.
	 */
	public static final Object map_Lock = new Object();
	//kmob广告相关 end.
	public MIUIThemeListRefactor(String name, int type) {
		super(name);
		this.type = type;
		this.utilsList = new ArrayList<>();
		// Puts the applied theme package into clickedName before any item exists.
		readIndexInPreference();
		// 初始化列表显示数据
		x = 0;
		y = 0;
		FileHandle fileHandle = ThemeManager.getInstance()
				.getGdxTextureResource("theme/pack_source/bottom_bar_marquee.png");
		bmpMarquee = BitmapFactory.decodeStream(fileHandle.read());

		if (mWidgetCountX <= 0)
			mWidgetCountX = 4;
		// Item width divides the bar width, minus both horizontal paddings, by a fixed 4, e.g.
		// width 1080 with padding 20 gives (1080 - 40) / 4 = 260.
		itemWidth = (width - 2 * R3D.BottomBarHorizontalPadding_Theme) / 4.0f;
		itemHeight = height;
		// The pool spans the full screen width and this list's height, with mWidgetCountX by
		// mWidgetCountY cells per page.
		widgetGridPool = new GridPool(3, UtilsBase.getScreenWidth(),
				(int) height, mWidgetCountX, mWidgetCountY, R3D.BottomBarHorizontalPadding_Theme);
		wallpaperPageCount = 0;

		transform = true;
	}

	// 请求广告信息
	public void requestAdItem(final Context mContext) {
		// Each request makes a fresh KmobAdItem with this list as its callback, so
		// loadAdDataFinish and loadAdBmpFinish report back here.
		adItem = new KmobAdItem(mContext,this);
        mAdMessage = new KmobMessage(adItem);
        // SUMS asks for one ad; the key string is the same one loadAd reads the last request time
        // from.
        MIUIKmobUtil.getInstance().requestAdInfo(mContext,adItem, mAdMessage,"YOUR_KMOB_AD_PLACE_ID", "miuiThemerequestAdTime", SUMS);
    }
	// 数据加载完成后在主线程中整理并显示theme列表
	private void setInited() {
		// Runs on the main thread after loadcacheData. Placement happens only when this tab is
		// current, and show itself returns early otherwise.
		organizeData();

		if (MIUIWidgetHost.miuiAppHost3D.getCurTabKey().equals(name))
			placeData();
		show();		
		SendMsgToAndroid.cancelCustomDialog();
	}

	private void organizeData() {
		// Holding map_Lock makes this wait for a running loadcacheData. An empty map means items
		// were already built, because mMap is cleared at the end, so utilsList keeps what it has.
		synchronized (map_Lock	) {
			if (mMap.size() == 0)
				return;

		// 整理出列表显示内容
		utilsList.clear();
		addMoreTheme();
		// 根据配置调整系统主题的位置
		if (DefaultLayout.default_theme_show_front) {
			addSystemTheme();
			addOtherThemes();
		} else {
			addOtherThemes();
			addSystemTheme();
		}

		// Only the first build that has at least one item sets the shared height.
		if (THEME_HEIGHT == 0 && utilsList.size() > 0)
			THEME_HEIGHT = utilsList.get(0).getHeight();
			
		// Emptying the map makes any later call return early instead of rebuilding from entries
		// whose bitmaps were already cleared.
		if(mMap != null){
			mMap.clear();		
		}		
		}
	}

	private void addMoreTheme() {
		// Expects mMap to hold KEY_MORE_THEME, which loadcacheData adds under the same flag.
		if (DefaultLayout.edit_show_more_theme) {
			// more theme
			List<ListItemInfo> itemBeautyCenter = new ArrayList<ListItemInfo>();
			Bitmap moreBitmap = mMap.get(KEY_MORE_THEME).getBitmapImg();
			ListItemInfo moreIcon = new ListItemInfo(moreBitmap,
					R3D.BottomBarIconWidth_Theme,
					R3D.BottomBarIconHeight_Theme);
			itemBeautyCenter.add(moreIcon);
			ListItemInfo moreTitle = new ListItemInfo(garteTraLauncher
					.getInstance().getResources().getString(R.string.more),
					R3D.BottomBarTitle1Width_Theme,
					R3D.BottomBarTitle1Size_Theme, TITLE_COLOR, getTypeface());
			itemBeautyCenter.add(moreTitle);

			NPageListItem.ItemInfo moreItemInfo = new NPageListItem.ItemInfo(
					itemHeight,
					itemWidth,
					aryGap,
					itemBeautyCenter,
					"",
					garteTraLauncher.getInstance().getResources()
							.getString(R.string.more));
			NPageListItem morePageItem = new NPageListItem(moreItemInfo, this);
			// item的类型属性：0代表普通主题，1代表more theme，2代表默认主题
			morePageItem.setExtraAttr(ITEM_TYPE_MORE_THEME);
			utilsList.add(morePageItem);

			// Clears the map entry's bitmaps once the list item has been built from them.
			mMap.get(KEY_MORE_THEME).clearAllBitmap();
		}
	}

	private void addSystemTheme() {
		// Same query as the built-in section of loadcacheData: MAIN with the LAUNCHER and Theme
		// categories, limited to one package. Each result therefore has an mMap entry loaded as
		// type 2.
		Intent systemmain = new Intent(Intent.ACTION_MAIN, null);
		systemmain.addCategory(Intent.CATEGORY_LAUNCHER);
		systemmain.addCategory("android.intent.category.Theme");
		
		systemmain.setPackage("com.landalia.unilauncher");
		List<ResolveInfo> themesinfo = garteTraLauncher.getInstance()
				.getPackageManager().queryIntentActivities(systemmain, 0);

			// Each built-in theme gets the marquee overlay and its loaded title. Its package name
			// fills both identifier strings, which lets setClicked match it against the stored
			// theme package.
			for (ResolveInfo info : themesinfo) {
				List<ListItemInfo> mItemChild = new ArrayList<ListItemInfo>();
				Bitmap bitmap = mMap.get(info.activityInfo.packageName)
						.getBitmapImg();
				ListItemInfo icon = new ListItemInfo(bitmap,
						R3D.BottomBarIconWidth_Theme,
						R3D.BottomBarIconHeight_Theme);

				icon.setBmpMarquee(bmpMarquee);
				icon.setMarqueeHorizontalPadding(R3D.BottomBarIconMarqueeHorizontalPadding_Theme);
				icon.setMarqueeVerticalPadding(R3D.BottomBarIconMarqueeVerticalPadding_Theme);
				icon.setMarqueeHorizontalOffset(R3D.BottomBarIconMarqueeHorizontalOffset_Theme);
				icon.setMarqueeVerticalOffset(R3D.BottomBarIconMarqueeVerticalOffset_Theme);
				mItemChild.add(icon);
				ListItemInfo title = new ListItemInfo(
						mMap.get(info.activityInfo.packageName).getTitle(),
						R3D.BottomBarTitle1Width_Theme,
						R3D.BottomBarTitle1Size_Theme, TITLE_COLOR, getTypeface());
				mItemChild.add(title);

				NPageListItem.ItemInfo itemInfo = new NPageListItem.ItemInfo(itemHeight, itemWidth,
						aryGap, mItemChild, info.activityInfo.packageName,
						info.activityInfo.packageName);
				NPageListItem nPageListItem = new NPageListItem(itemInfo, this);
				nPageListItem.setExtraAttr(ITEM_TYPE_DEFAULT_THEME);
				utilsList.add(nPageListItem);

				mMap.get(info.activityInfo.packageName).clearAllBitmap();
			}

	}

	private void addOtherThemes() {
		// 整理出列表显示内容

		Intent intent = new Intent("com.coco.themes", null);
		// Repeats the installed-theme query and display-name sort from loadcacheData, so order and
		// keys match the loaded map.
		List<ResolveInfo> themesinfo = garteTraLauncher.getInstance()
				.getPackageManager().queryIntentActivities(intent, 0);
		Collections.sort(
				themesinfo,
				new ResolveInfo.DisplayNameComparator(garteTraLauncher.getInstance()
						.getPackageManager()));
		// With sort_theme, packages in sortThemeList come first in list order. For example, list
		// [b, a] with installed [a, b, c] gives b, a, then c; listed names that are not installed
		// are skipped.
		if (DefaultLayout.sort_theme) {
			for (String packageName : DefaultLayoutOther.sortThemeList) {
				for (ResolveInfo info : themesinfo) {
					if (info.activityInfo.packageName.equals(packageName)) {
						List<ListItemInfo> mItemChild = new ArrayList<ListItemInfo>();
						Bitmap bitmap = mMap.get(
								info.activityInfo.packageName).getBitmapImg();
						ListItemInfo icon = new ListItemInfo(bitmap,
								R3D.BottomBarIconWidth_Theme,
								R3D.BottomBarIconHeight_Theme);

						icon.setBmpMarquee(bmpMarquee);
						icon.setMarqueeHorizontalPadding(R3D.BottomBarIconMarqueeHorizontalPadding_Theme);
						icon.setMarqueeVerticalPadding(R3D.BottomBarIconMarqueeVerticalPadding_Theme);
						icon.setMarqueeHorizontalOffset(R3D.BottomBarIconMarqueeHorizontalOffset_Theme);
						icon.setMarqueeVerticalOffset(R3D.BottomBarIconMarqueeVerticalOffset_Theme);
						mItemChild.add(icon);
						ListItemInfo title = new ListItemInfo(mMap
								.get(info.activityInfo.packageName).getTitle(),
								R3D.BottomBarTitle1Width_Theme,
								R3D.BottomBarTitle1Size_Theme, TITLE_COLOR, getTypeface());
						mItemChild.add(title);

						NPageListItem.ItemInfo itemInfo = new NPageListItem.ItemInfo(
								itemHeight, itemWidth, aryGap, mItemChild,
								info.activityInfo.packageName,
								info.activityInfo.packageName);
						NPageListItem nPageListItem = new NPageListItem(itemInfo,
								this);
						nPageListItem.setExtraAttr(ITEM_TYPE_NORMAL_THEME);
						utilsList.add(nPageListItem);

						mMap.get(info.activityInfo.packageName)
								.clearAllBitmap();
						// Removing the match keeps it out of the loop below. The immediate break
						// leaves the for-each before its iterator sees the change.
						themesinfo.remove(info);
						break;
					}
				}
			}
		}
		// Remaining installed themes follow in display-name order.
		for (ResolveInfo info : themesinfo) {
			List<ListItemInfo> mItemChild = new ArrayList<ListItemInfo>();
			Bitmap bitmap = mMap.get(info.activityInfo.packageName)
					.getBitmapImg();
			ListItemInfo icon = new ListItemInfo(bitmap,
					R3D.BottomBarIconWidth_Theme, R3D.BottomBarIconHeight_Theme);

			icon.setBmpMarquee(bmpMarquee);
			icon.setMarqueeHorizontalPadding(R3D.BottomBarIconMarqueeHorizontalPadding_Theme);
			icon.setMarqueeVerticalPadding(R3D.BottomBarIconMarqueeVerticalPadding_Theme);
			icon.setMarqueeHorizontalOffset(R3D.BottomBarIconMarqueeHorizontalOffset_Theme);
			icon.setMarqueeVerticalOffset(R3D.BottomBarIconMarqueeVerticalOffset_Theme);
			mItemChild.add(icon);
			ListItemInfo title = new ListItemInfo(
					mMap.get(info.activityInfo.packageName).getTitle(),
					R3D.BottomBarTitle1Width_Theme,
					R3D.BottomBarTitle1Size_Theme, TITLE_COLOR, getTypeface());
			mItemChild.add(title);

			NPageListItem.ItemInfo itemInfo = new NPageListItem.ItemInfo(
					itemHeight, itemWidth, aryGap, mItemChild,
					info.activityInfo.packageName, info.activityInfo.packageName);
			NPageListItem nPageListItem = new NPageListItem(itemInfo, this);
			nPageListItem.setExtraAttr(ITEM_TYPE_NORMAL_THEME);
			utilsList.add(nPageListItem);

			mMap.get(info.activityInfo.packageName).clearAllBitmap();
		}
	}

	/**
	 * 加载各主题的预览图和标题，完成后在主线程中整理并显示列表
	 */
	public void loadcacheData() {
		// The inited check under map_Lock makes every call after the first do nothing. inited is
		// set before loading starts.
		synchronized (map_Lock) {
			if (inited)
			return;
		inited = true;
		isFirstShow = true;

		// 构建more theme
		if (DefaultLayout.edit_show_more_theme)
			mMap.put(KEY_MORE_THEME, loadData(null, 1));
		Intent intent = new Intent("com.coco.themes", null);
		List<ResolveInfo> themesinfo = garteTraLauncher.getInstance()
				.getPackageManager().queryIntentActivities(intent, 0);
		Collections.sort(
				themesinfo,
				new ResolveInfo.DisplayNameComparator(garteTraLauncher.getInstance()
						.getPackageManager()));
		// Entries are keyed by package name, so two theme activities from one package leave only
		// the last one loaded.
		for (ResolveInfo info : themesinfo) {
			mMap.put(info.activityInfo.packageName,
					loadData(info.activityInfo, 0));
		}

		// 构建自带的theme
        Intent systemmain = new Intent(Intent.ACTION_MAIN, null);
        systemmain.addCategory(Intent.CATEGORY_LAUNCHER);
        systemmain.addCategory("android.intent.category.Theme");
        
        systemmain.setPackage("com.landalia.unilauncher");
        themesinfo = garteTraLauncher.getInstance().getPackageManager().queryIntentActivities(systemmain, 0);
        if(themesinfo!=null){
	        for(ResolveInfo info : themesinfo){
	        	mMap.put(info.activityInfo.packageName, loadData(info.activityInfo, 2));
	        }
        }
		}
		// 在主线程中完成初始化
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				// The map is filled on the calling thread; list building and display happen here,
				// posted to the main thread.
				setInited();
			}
		});

	}


	/**
	 * Returns the preview bitmap, title string and title bitmap for one entry. Any exception is
	 * printed, and the item is still returned with whatever was set before it, possibly null.
	 */
	private MIUIListItemInfo loadData(ActivityInfo activityInfo, int type) {
		Bitmap tempBitmap = null;
		Bitmap tempBmpTitle = null;
		TextureRegion tempRegionTitle = null;
		String nameTitle = null;
		// Previews are scaled to these screen fractions: on 1080 by 1920, (int)(1080 * 0.1208333)
		// = 130 by (int)(1920 * 0.11328125) = 217.
		float mThemeWidthScale = 0.1208333f; 
		float mThemeHeightScale = 0.11328125f;
		
		int mWidth = UtilsBase.getScreenWidth();
		int mHeight = UtilsBase.getScreenHeight();
		try {
			InputStream input = null;
			int width = -1;
			// 处理预览图片
			Bitmap bitMapH = null;
			
			// Title bitmap height is 0.0363125 of Utils3D's screen height, e.g. 1920 gives 69.
			// Most title calls use half of that, 34, as the text size.
			int height = (int) (0.0363125f * Utils3D.getScreenHeight());

			switch (type) {
			case 1: // more theme
				System.out.println("DefaultLayout.custom_more_theme_name = "
						+ DefaultLayout.custom_more_theme_name);
				// A custom preview path other than the literal "nothing" is used only if the file
				// exists; otherwise the bundled more.png asset is read.
				if (!"nothing".equals(DefaultLayout.custom_more_theme_name)) {
					File file = new File(DefaultLayout.custom_more_theme_name);
					if (file.exists())
						input = new FileInputStream(DefaultLayout.custom_more_theme_name);
				}
				if (null == input)
					input = garteTraLauncher.getInstance().getAssets()
							.open("theme/preview/more.png");
				bitMapH = BitmapFactory.decodeStream(input);
				tempBitmap = Bitmap.createScaledBitmap(bitMapH,
						(int) (mWidth * mThemeWidthScale), (int) (mHeight * mThemeHeightScale), true);
				input.close();
				bitMapH.recycle();

				nameTitle = garteTraLauncher.getInstance().getResources()
						.getString(R.string.theme);
				nameTitle = nameTitle.replace(" ", "");
				// Spaces are stripped and the label goes through getShowString with 14 before it
				// is rendered.
				nameTitle = Widget2DShortcut.getShowString(nameTitle, 14);

				if (tempRegionTitle == null)
					tempBmpTitle = Utils3D.titleToPixmap2(nameTitle, width,
							height, 1, TITLE_COLOR, getTypeface(), height/2);
				break;
			case 2: // 默认theme
				if (!"nothing".equals(DefaultLayout.custom_default_theme_name)) {
					File file = new File(DefaultLayout.custom_default_theme_name);
					if (file.exists())
						input = new FileInputStream(DefaultLayout.custom_default_theme_name);
				}
				// Fallback order for the built-in preview is the custom file, then default.jpg
				// under default_theme_preview_path when that path is non-empty, then the bundled
				// asset. The path needs a trailing separator because the name is appended
				// directly.
				if (null == input) {
					if (!DefaultLayout.default_theme_preview_path.equals(""))

						input = new FileInputStream(
								DefaultLayout.default_theme_preview_path
										+ "default.jpg");
					else
						input = garteTraLauncher.getInstance().getAssets()
								.open("theme/preview/default.jpg");
				}
				bitMapH = BitmapFactory.decodeStream(input);
				tempBitmap = Bitmap.createScaledBitmap(bitMapH,
						(int) (mWidth * mThemeWidthScale), (int) (mHeight * mThemeHeightScale), true);
				input.close();
				bitMapH.recycle();
				nameTitle = garteTraLauncher.getInstance().getResources()
						.getString(R.string.default_theme);
				// When this list is named "theme" and a default theme package is configured, the
				// built-in entry is labeled with the system_theme string instead.
				if (name.equals("theme")
						&& FeatureConfig.default_theme_package_name != null) {
					nameTitle = garteTraLauncher.getInstance().getResources()
							.getString(com.landalia.unilauncher.R.string.system_theme);
				}
				nameTitle = nameTitle.replace(" ", "");
				nameTitle = Widget2DShortcut.getShowString(nameTitle, 14);
			
				// English locales render the title at the preview's width with titleToPixmap;
				// other locales use titleToPixmap2 with width -1.
				if (UtilsBase.isLocalEnglish()) {
					tempBmpTitle = Utils3D.titleToPixmap(nameTitle,
							(int) (mWidth * mThemeWidthScale), height, 0, TITLE_COLOR,
							getTypeface(), height/2);
				} else {
					tempBmpTitle = Utils3D.titleToPixmap2(nameTitle, width, height,
						 1, TITLE_COLOR, getTypeface(), height/2);

				}
				break;
			default: // theme
				// createPackageContext lets the preview be read from the theme's own assets.
				// getFileInputStream falls back to the launcher's default.jpg when the theme has
				// none.
				Context c = garteTraLauncher.getInstance()
						.createPackageContext(activityInfo.packageName, 0);
				input = getFileInputStream(c, "theme/preview/default.jpg");
				bitMapH = BitmapFactory.decodeStream(input);
				tempBitmap = Bitmap.createScaledBitmap(bitMapH,
						(int) (mWidth * mThemeWidthScale), (int) (mHeight * mThemeHeightScale), true);
				input.close();
				bitMapH.recycle();

				nameTitle = (String) activityInfo.loadLabel(garteTraLauncher
						.getInstance().getPackageManager());
				// The installed theme matching the configured default package shows the
				// default_theme label instead of its activity label.
				if ((name.equals("theme")
						&& FeatureConfig.default_theme_package_name != null && activityInfo.packageName
						.equals(FeatureConfig.default_theme_package_name))) {
					nameTitle = garteTraLauncher.getInstance().getResources()
							.getString(R.string.default_theme);
				}
				if (UtilsBase.isLocalEnglish()) {
					tempBmpTitle = Utils3D.titleToPixmap(nameTitle,
							(int) (mWidth * mThemeWidthScale), height, 0, TITLE_COLOR,
							getTypeface(), height/2);
				} else {
					// Unlike the other branches, non-English titles of installed themes use a
					// fixed text size of 23.
					tempBmpTitle = Utils3D.titleToPixmap2(nameTitle, width, height,
							 1, TITLE_COLOR, getTypeface(), 23);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		MIUIListItemInfo itemInfo = new MIUIListItemInfo();
		itemInfo.setBitmapImg(tempBitmap);
		itemInfo.setTitle(nameTitle);
		itemInfo.setBitmapTitle(tempBmpTitle);
		return itemInfo;
	}

	/**
	 * Returns null only if both the theme's asset and the launcher's own default.jpg fail to open.
	 */
	private InputStream getFileInputStream(Context context, String string) {
		InputStream input = null;
		try {
			input = context.getAssets().open(string);
		} catch (IOException e) {
			try {
				input = garteTraLauncher.getInstance().getAssets()
						.open("theme/preview/default.jpg");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return input;
	}

	private int getListItemCount() {
		return utilsList.size();
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		// With a single page there is nothing to scroll to, so the fling is consumed without
		// moving. Otherwise effect type 1 and the standard ease are set before the parent handles
		// it.
		if (widgetPageCount == 1)
			return true;
		setEffectType(1);
		APageEase.setStandard(true);
		return super.fling(velocityX, velocityY);
	}

	@Override
	public void show() {
		// Only the current tab shows. A tab that is not inited yet starts asynchronous loading
		// through the host and returns.
		if (!MIUIWidgetHost.miuiAppHost3D.getCurTabKey().equals(getTabKey()))
			return;

		super.show();

		if (!inited) {
			MIUIWidgetHost.getInstance().asyncLoadTabData(type);
			return;
		}
		// The ad item is refreshed before placement so its entry at index 0 is placed with the
		// rest. The preference is re-read and the selected item re-marked each time the tab shows.
		loadAd();
		placeData();	
		readIndexInPreference();
		setClicked();
		showWithAnim();
		isFirstShow = false;
		if(ConfigBase.switch_enable_umeng)
		{
			MobclickAgent.onEvent(garteTraLauncher.getInstance(), "theme_tab_click");
		}
	}
	/**
	 * Runs on every show. A new ad is requested when KmobUtil allows it for this count and last
	 * request time, but the item shown now comes from mCurAdInfo, set by an earlier request's
	 * callbacks.
	 */
	private void loadAd(){
		SharedPreferences mPref = garteTraLauncher.getInstance()
				.getApplicationContext()
				.getSharedPreferences("requestAdItem", Context.MODE_PRIVATE);
		long lastRequestAdTime = mPref.getLong("miuiThemerequestAdTime", 0);
		// 判断是否需要请求广告那条信息
		boolean enableRequestAd = KmobUtil.getInstance().enableRequestAd("YOUR_KMOB_AD_PLACE_ID",
				hasShows, lastRequestAdTime);

		if (enableRequestAd) {
			// 请求广告信息
			requestAdItem(garteTraLauncher.getInstance().getApplicationContext());
		}
		// 判断是否需要加载在页面中
		boolean enableShowAd = KmobUtil.getInstance().enableShowAd(
				"YOUR_KMOB_AD_PLACE_ID", hasShows);
		// Old ad items are removed before the new one is inserted at index 0. Without a loaded
		// icon, the ad item has only its title.
		if (enableShowAd) {
			/*
			 * 需要显示的时候先移除原来的广告item，然后再添加新的广告item在主页面上显示出广告
			 */
			if (mCurAdInfo != null) {
				// 移除原来的广告item
				MIUIKmobUtil.getInstance().removeAdViewfromList(utilsList,
						ITEM_TYPE_AD);
				// 新的广告item信息
				List<ListItemInfo> itemAd = new ArrayList<ListItemInfo>();
				Bitmap iconBitmap = null;
				NPageListItem adItem = null;
				ListItemInfo adIcon = null;
				
				iconBitmap = mCurAdInfo.getAdHiimg();
				if (iconBitmap != null) {
					adIcon = new ListItemInfo(iconBitmap,
							R3D.BottomBarIconWidth_Theme,
							R3D.BottomBarIconHeight_Theme);
					itemAd.add(adIcon);
				}
				ListItemInfo adTitleInfo = new ListItemInfo(
						mCurAdInfo.getHeadline(),
						R3D.BottomBarTitle1Width_Theme,
						R3D.BottomBarTitle1Size_Theme, TITLE_COLOR,getTypeface());

				itemAd.add(adTitleInfo);
				NPageListItem.ItemInfo tempInfo = new NPageListItem.ItemInfo(
						itemHeight, itemWidth, aryGap, itemAd, "",
						mCurAdInfo.getHeadline());
				adItem = new NPageListItem(tempInfo, this);
				// 设置广告的位置
				adItem.setExtraAttr(ITEM_TYPE_AD);
				hasShows = hasShows + 1;
				utilsList.add(0, adItem);
			}
		} else {
			// When showing is not allowed, any ad item already in the list is taken out.
			MIUIKmobUtil.getInstance().removeAdViewfromList(utilsList,
					ITEM_TYPE_AD);
		}
	}
	@Override
	public void onListItemClicked(NPageListItem item) {
		// clickedName is updated before dispatch, so the clicked entry stays marked on the next
		// setClicked. The checks use equals, which autoboxes the int constants to match the
		// Integer attribute.
		clickedName = item.getmItemInfo().getCurrSelected();
		Object itemType = item.getExtraAttr();
		if (itemType != null && itemType instanceof Integer) {
			if (itemType.equals(ITEM_TYPE_NORMAL_THEME)
					|| itemType.equals(ITEM_TYPE_DEFAULT_THEME)) {
				clickThemeItem(item);
			} else if (itemType.equals(ITEM_TYPE_MORE_THEME)) {// 点击more theme
				clickMoreThemeItem();
			}
			else if (itemType.equals(ITEM_TYPE_AD)) {//点击广告条目
				clickAdItem();
			} 		
		}
	}
	
	private void clickAdItem() {
		// Does nothing until an ad has become current through loadAdBmpFinish; otherwise all of
		// the ad's fields are reported with the click.
		if (mCurAdInfo != null) {
			KmobManager
					.onClickDone(mCurAdInfo.getAdplaceid(),
							mCurAdInfo.getAdid(), mCurAdInfo.getClickurl(),
							mCurAdInfo.getInteractiontype(), mCurAdInfo.getOpen_type(),
							mCurAdInfo.getPkgname(), mCurAdInfo.getClick_record_url(),
							mCurAdInfo.getHeadline(), mCurAdInfo.getDownload(),
							mCurAdInfo.getSummary(), mCurAdInfo.getAdlogo(),true);
		} 
	}
	// 点击more theme
	private void clickMoreThemeItem() {
		// The theme box activity is started only if the package manager resolves it. Otherwise
		// message 116 goes to the main handler.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.garteTra.base.themebox",
				"com.coco.theme.themebox.MainActivity"));
		if (garteTraLauncher.getInstance().getPackageManager()
				.queryIntentActivities(intent, 0).size() == 0){
			garteTraLauncher.getInstance().mMainHandler.sendEmptyMessage(116);
		}else {
			garteTraLauncher.getInstance().bindThemeActivityData(intent);
			// Extras open the theme tab and say whether it should start on the online list.
			intent.putExtra("currentTab", "tagTheme");
			intent.putExtra("isCurrentTabToOnline",DefaultLayout.editor_theme_into_online); 
			garteTraLauncher.getInstance().startActivity(intent);
		}
	}

	// 点击theme item
	private void clickThemeItem(NPageListItem item) {
		setClicked(item);
		// Applies the theme by calling ThemeReceiver.applyTheme directly with an intent carrying
		// status 1 and the item's package, without sending a broadcast.
		Intent themeIntent = new Intent("com.landalia.unilauncher.apply_theme");
		themeIntent.putExtra("theme_status", 1);
		themeIntent.putExtra("theme", item.getmItemInfo().getPackagename());
		ThemeReceiver.applyTheme(garteTraLauncher.getInstance(), themeIntent);

		if(ConfigBase.switch_enable_umeng)
		{
			MobclickAgent.onEvent(garteTraLauncher.getInstance(), "theme_change");
		}
		
	}

	/**
	 * Marks every item whose current-selection string equals clickedName; nothing is marked when
	 * no entry matches. The cast holds because every entry added here is an NPageListItem.
	 */
	private void setClicked() {
		if (utilsList == null || utilsList.size() <= 0)
			return;

		for (int i = 0; i < utilsList.size(); i++) {
			if (((NPageListItem) utilsList.get(i)).getmItemInfo().getCurrSelected()
					.equals(clickedName)) {
				NPageListItem item = (NPageListItem) utilsList.get(i);
				setClicked(item);
			}
		}
	}

	@Override
	public void onThemeChanged() {
		// A theme change elsewhere re-reads the stored package and re-marks the matching entry.
		readIndexInPreference();
		setClicked();
	}

	private String readIndexInPreference() {
		// If nothing is stored, the default is the configured default theme package when set,
		// otherwise the launcher's own package.
		String defaultTheme = garteTraLauncher.getInstance().getPackageName();
		if (FeatureConfig.default_theme_package_name != null)
			defaultTheme = FeatureConfig.default_theme_package_name;
		SharedPreferences sp = garteTraLauncher.getInstance()
				.getSharedPreferences("theme", Context.MODE_PRIVATE);
		clickedName = sp.getString("theme", defaultTheme);
		return clickedName;
	}

	/**
	 * 加载广告图片完成
	 *
	 * @param adBmp
	 * @param url
	 */
	@Override
	public void loadAdBmpFinish(Bitmap adBmp, String url) {
		// Attaches the image only when the url matches the pending ad, then promotes the pending
		// ad to current either way. It appears on the next loadAd.
		if ((url != null) && (newAdInfo != null) && newAdInfo.getHiimg().equals(url))
			newAdInfo.setAdHiimg(adBmp);
		mCurAdInfo = newAdInfo;
		newAdInfo = null;
	}

	/**
	 * 加载广告信息完成(返回了广告实体值)，随后请求广告图片
	 *
	 * @param mAdList
	 */
	@Override
	public void loadAdDataFinish(List<KmobAdData> mAdList) {
		String url = null;
		List<String> urlList = new ArrayList<String>();
		// Every url is requested, but newAdInfo ends as the last ad in the list, so only that one
		// can become current. An empty list leaves newAdInfo unchanged.
		for (int i = 0;i< mAdList.size();i++) {
				url = mAdList.get(i).getHiimg();
				urlList.add(url);
				newAdInfo  = mAdList.get(i);
		}
		// Empties the caller's list once the urls and pending ad are taken from it.
		mAdList.clear();
		adItem.getAdBitmap(urlList);
	}

	/**
	 * 判断是否需要返回图片
	 *
	 * @return
	 */
	@Override
	public boolean ifNeedGetPic() {
		return false;
	}

}
