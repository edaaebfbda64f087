/*
 * Builds and maintains the widget tab of a paged bottom list. It loads folder, contact, 3D plugin
 * and system widget entries into parallel lists, turns them into rows, and on a tap or long press
 * either adds a widget on the Android side or starts a drag. widgetNameList and mResolveInfoList
 * stay in step by index, mMap holds each name's row content, and packageWidgetMap groups names by
 * package so removing a package can drop all its rows. Entries run folder, contact, 3D widgets,
 * then system widgets, and last3DShortcutPosition marks where the system block begins. Each data
 * change ends with organizeData and then placeData, with an optional ad row placed at the head
 * between the two.
 */
package com.garteTra.launcher.miui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.landalia.unilauncher.R;
import com.garteTra.Widget3D.Theme.ConfigBaseHandler;
import com.garteTra.Widget3D.Theme.ConfigDimen;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragLayer3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.Widget2DShortcut;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.Widget3D.Contact3DShortcut;
import com.garteTra.launcher.Widget3D.Widget3DHost;
import com.garteTra.launcher.Widget3D.Widget3DManager;
import com.garteTra.launcher.Widget3D.Widget3DShortcut;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.WidgetShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.kmob.ad.IKmobCallback;
import com.garteTra.launcher.kmob.ad.KmobAdData;
import com.garteTra.launcher.kmob.ad.KmobAdItem;
import com.garteTra.launcher.kmob.ad.KmobMessage;
import com.garteTra.launcher.kmob.ad.KmobUtil;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;
import com.kmob.kmobsdk.KmobManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is its own tap, long-press and ad callback listener, so the rows built here route back
 * into the handlers below.
 */
public class MIUIWidgetListRefactor extends NPageList implements NPageList.IListItemClickListener, NPageList.IListItemLongClickListener,IKmobCallback
{
	private final static String TAG = "MIUIWidgetListRefactor";
	/**
	 * Two vertical gaps passed to every row's layout, used for widget rows and the ad row alike.
	 */
	private static final float[] aryGap = {R3D.BottomBarVerticalGap1_Widget,R3D.BottomBarVerticalGap2_Widget};
	/**
	 * Row content for each entry name: preview image, title and span text, in that order, as built
	 * by getItemInfo.
	 */
	private Map<String, List<ListItemInfo>> mMap = new HashMap<String, List<ListItemInfo>>();
	/**
	 * Entry names in display order. Index i matches index i of mResolveInfoList, and a tapped row
	 * maps back to its data through this shared index.
	 */
	private List<String> widgetNameList = new ArrayList<String>();
	private List<View3D> mWidget3DList;
	private HashMap<String,ConfigDimen> mDimen = new HashMap<String, ConfigDimen>();
	private final static int TITLE_COLOR = -1;
	/**
	 * Views handed over for a drag. The list is cleared and refilled on each tap or long press,
	 * and getDragList returns it.
	 */
	private ArrayList<View3D> mDragList = new ArrayList<View3D>();
	/**
	 * Source object for each entry: a UserFolderInfo, ShortcutInfo, ResolveInfo or
	 * WidgetShortcutInfo. The tap and long-press handlers branch on its type.
	 */
	private List<Object> mResolveInfoList = new ArrayList<Object>();
	/**
	 * Number of folder, contact and 3D entries at the head of the lists, which is also the index
	 * where system widgets start. Example: folder and contact shown plus three 3D widgets gives 5.
	 */
	private int last3DShortcutPosition = 0;
	/**
	 * Maps a package name to its entry names. A 3D widget uses its package name as its own entry
	 * name.
	 */
	private Map<String, List<String>> packageWidgetMap = new HashMap<String, List<String>>();
	/**
	 * Set once the base entries are loaded, so addWidget and loadAndCacheData do not load them a
	 * second time.
	 */
	private boolean isLoadWidget = false;
	public static String tabKey = "widget";
	
	/**
	 * Each row gets a quarter of the width inside the horizontal padding. Example: width 720 with
	 * padding 20 gives (720 - 40) / 4 = 170.
	 */
	public MIUIWidgetListRefactor(String name)
	{
		super(name);
		mWidget3DList = new ArrayList<View3D>();
		type = -1;
		// Falls back to four columns when the inherited count is zero or negative.
		if (mWidgetCountX <= 0)
		{
			mWidgetCountX = 4;// Default
		}
		setSingleLineHeight();
		itemWidth = (width - 2 * R3D.BottomBarHorizontalPadding_Widget) / 4;
		itemHeight = height;
		widgetGridPool = new NPageList.GridPool(3, UtilsBase.getScreenWidth(), (int) height, mWidgetCountX, mWidgetCountY, R3D.BottomBarHorizontalPadding_Widget);
	}
	
	/**
	 * Loads the base entries first if that has not happened yet. It then inserts the new 3D widget
	 * at last3DShortcutPosition, which loadSingle3DWidget advances, so the widget lands at the end
	 * of the 3D block, ahead of the system widgets.
	 */
	public synchronized void addWidget(final Widget3DShortcut widget){
		if(isLoadWidget || inited){
			
		}else{
			//load base data
			if (DefaultLayout.widget_display_folder)
				loadFolderWidget();
			if (DefaultLayout.widget_display_contacts)
				loadContactWidget();
			loadAll3DWidget();
			loadAllSystemWidget();
			isLoadWidget = true;
			inited = true;
		}
		String packageName = widget.resolve_info.activityInfo.packageName;
		ResolveInfo resolve_info = widget.resolve_info;
		widgetNameList.add(last3DShortcutPosition,packageName);
		mResolveInfoList.add(last3DShortcutPosition,resolve_info);
		loadSingle3DWidget(resolve_info);
		// Rebuilding the rows also drops any ad row, so the ad is put back before layout.
		organizeData();
		if (KmobUtil.getInstance().enableShowAd(AD_PLACE_WIDGET, hasShows)) {
			if(mCurAdInfo != null) {
				addAdToList();
			}
		}
		placeData();
	}
	
	/**
	 * Removes every entry the package contributed, found through packageWidgetMap, and rebuilds
	 * the rows. A package that is not in the map changes nothing.
	 */
	public synchronized void removeWidget(final String packageName){
		Widget3DManager.getInstance().updateWidget3DInfo();
		if(packageWidgetMap.containsKey(packageName)){
			 List<String> widgetNames =  packageWidgetMap.get(packageName);
			 for (String str : widgetNames) {
				int index = widgetNameList.indexOf(str);
				Log.v(TAG, "packageWidgetMap:"+packageWidgetMap.size()+" mResolveInfoList:"+mResolveInfoList.size()+" widgetNameList:"+widgetNameList.size()+
						 " mMap:"+mMap.size()+" index:"+index+" str:"+str);
				if (index >= 0 && index < mResolveInfoList.size()) {
					if (mResolveInfoList.get(index) instanceof ResolveInfo) {
						// A 3D entry lies inside the head block, so removing it moves the boundary
						// down by one.
						last3DShortcutPosition--;
					}				
					mMap.remove(widgetNameList.get(index));
					widgetNameList.remove(index);
					mResolveInfoList.remove(index);				
				}
			}
			packageWidgetMap.remove(packageName);
			organizeData();
			if (KmobUtil.getInstance().enableShowAd(AD_PLACE_WIDGET, hasShows)) {
				if(mCurAdInfo != null) {
					addAdToList();
				}
			}
			placeData();
		}
	}
	
	/**
	 * Before the base data is loaded, only the layout is refreshed. After that, each given system
	 * widget replaces any entry with the same texture name and is inserted at
	 * last3DShortcutPosition. Walking backwards keeps the input order: for [A, B], B is inserted
	 * and then A at the same index, giving A, B.
	 */
	public synchronized void setWidgets(final ArrayList<WidgetShortcutInfo> widgets){
		if (!inited) {
			placeData();
			return;
		} else {
			for (int i = widgets.size() - 1; i >= 0; i--) {
				WidgetShortcutInfo info = widgets.get(i);
				if(widgetNameList.contains(info.textureName)){
					int index = widgetNameList.indexOf(info.textureName);
					widgetNameList.remove(index);
					mResolveInfoList.remove(index);
					mMap.remove(info.textureName);
				}
				widgetNameList.add(last3DShortcutPosition,info.textureName);
				mResolveInfoList.add(last3DShortcutPosition,info);
				loadSingleSystemWidget(info);
			}
			organizeData();
			if (KmobUtil.getInstance().enableShowAd(AD_PLACE_WIDGET, hasShows)) {
				if(mCurAdInfo != null) {
					addAdToList();
				}
			}
			placeData();
		}
	}
	
	/**
	 * Called from the runnable that loadAndCacheData posts: builds the rows, lays them out, shows
	 * the tab and closes the loading dialog.
	 */
	public synchronized void setInited()
	{
		organizeData();
		placeData();
		show();
		SendMsgToAndroid.cancelCustomDialog();
	}
	/**
	 * Rebuilds mWidget3DList in a fixed order: folder host, contact host, the manager's 3D
	 * widgets, the default icons, then the shortcut hosts.
	 */
	public void setWidget3D()
	{
		mWidget3DList.clear();
		if(DefaultLayout.widget_display_folder)
			mWidget3DList.add(Desktop3DListener.folder3DHost);
		if(DefaultLayout.widget_display_contacts)
			mWidget3DList.add(Desktop3DListener.contact3DHost);
		List<Widget3DShortcut> mWidgetList = Widget3DManager.getInstance().getWidgetList();
		for (int i = 0; i < mWidgetList.size(); i++) {
			Widget3DShortcut view = mWidgetList.get(i);
			mWidget3DList.add(view);
		}

		for (int j = 0; j < Widget3DManager.defIcon3DList.size(); j++) {
			mWidget3DList.add(Widget3DManager.defIcon3DList.get(j));
		}
		// Without the add-widget list, both shortcut hosts are added. Otherwise only the list
		// shortcut host is added, and only when the 3D shortcut option is on.
		if (!garteTraLauncher.isAddWidgetList()){
			mWidget3DList.add(Desktop3DListener.listShortcutHost);
			mWidget3DList.add(Desktop3DListener.otherToolsHost);
		}else if(DefaultLayout.widget_display_shortcut3D)
		    mWidget3DList.add(Desktop3DListener.listShortcutHost);
	}
	
	/**
	 * Records the widget under its component's package so it can be removed later. Builds its row
	 * from the cached texture bitmap, its label and a span text such as 4 x 2.
	 */
	private void loadSingleSystemWidget(WidgetShortcutInfo widgetInfo){
		String packageName = widgetInfo.component.getPackageName();
		String widgetName = widgetInfo.textureName;
		if (packageWidgetMap.containsKey(packageName))
			packageWidgetMap.get(packageName).add(widgetName);
		else{
			List<String> thisPackageWidgetList = new ArrayList<String>();
			thisPackageWidgetList.add(widgetName);
			packageWidgetMap.put(packageName, thisPackageWidgetList);
		}
		
		Bitmap preview = TextureManager.getInstance().findBitmap(widgetName);
		String title = widgetInfo.label;
		String cellTitle = widgetInfo.cellHSpan+ " x "+widgetInfo.cellVSpan;
		List<ListItemInfo> lstItemChildren = getItemInfo(preview, title, cellTitle);
		mMap.put(widgetName, lstItemChildren);
		
	}
	
	/**
	 * Appends one entry per 3D plugin, named by package. loadSingle3DWidget advances
	 * last3DShortcutPosition for each one.
	 */
	private void loadAll3DWidget(){
		List<ResolveInfo> resolveInfoList = Widget3DManager.getInstance().getResolveInfoList();
		for (ResolveInfo resolve_info : resolveInfoList) {
			String packageName = resolve_info.activityInfo.packageName;
			widgetNameList.add(packageName);
			mResolveInfoList.add(resolve_info);
			loadSingle3DWidget(resolve_info);
		}
	}
	
	/**
	 * Appends system widgets after the 3D block. These entries do not move last3DShortcutPosition.
	 */
	private void loadAllSystemWidget(){
		List<WidgetShortcutInfo> allWidgetShortcutInfo = garteTraLauncher.getInstance().getD3dListener().getAllWidgetInfo();
		for (WidgetShortcutInfo widgetInfo :allWidgetShortcutInfo) {
			String widgetName = widgetInfo.textureName;
			widgetNameList.add(widgetName);
			mResolveInfoList.add(widgetInfo);
			loadSingleSystemWidget(widgetInfo);
		}
	}
	
    /**
     * Adds the folder entry. When enabled it is loaded before the contact and 3D entries, so it
     * heads the list.
     */
    private void loadFolderWidget(){
    	last3DShortcutPosition ++;
    	UserFolderInfo folderInfo = garteTraLauncher.getInstance().addFolder(0, 0);
    	// The object's toString result serves as both the entry name and the map key.
    	String name = folderInfo.toString();
		widgetNameList.add(name);
		mResolveInfoList.add(folderInfo);
		
		FileHandle file = ThemeManager.getInstance().getGdxTextureResource("theme/iconbg/widget-folder-icon.png");
		Bitmap preview = BitmapFactory.decodeStream(file.read());
		String title = R3D.folder_name ;
		// Folder and contact entries always show a 1 x 1 span.
		int[] span = { 1, 1 };
		String cellTitle = span[0] + " x " + span[1];
		List<ListItemInfo> lstItemChildren = getItemInfo(preview, title, cellTitle);
		mMap.put(name, lstItemChildren);
    }
    
    /**
     * Adds the contact entry right after the folder entry and counts it in the head block.
     */
    private void loadContactWidget(){
    	
    	last3DShortcutPosition ++;
    	
    	ShortcutInfo shortcutInfo = Contact3DShortcut.addContactInfo();
    	String name = shortcutInfo.toString();
		widgetNameList.add(name);
		mResolveInfoList.add(shortcutInfo);
		
		FileHandle file = ThemeManager.getInstance().getGdxTextureResource("theme/iconbg/contactperson-icon.png");
		Bitmap preview = BitmapFactory.decodeStream(file.read());
		String title = R3D.contact_name ;
		int[] span = { 1, 1 };
		String cellTitle = span[0] + " x " + span[1];
		List<ListItemInfo> lstItemChildren = getItemInfo(preview, title, cellTitle);
		mMap.put(name, lstItemChildren);
	}
	
	/**
	 * Builds the three parts of a row in a fixed order: preview image, title line and span line,
	 * each sized by R3D constants.
	 */
	private List<ListItemInfo> getItemInfo(Bitmap bitmap, String title, String cellTitle)
	{
		List<ListItemInfo> lstItemChildren = new ArrayList<ListItemInfo>();
		ListItemInfo itemInfo = new ListItemInfo(bitmap, R3D.BottomBarIconWidth_Widget, R3D.BottomBarIconHeight_Widget);
		lstItemChildren.add(itemInfo);
		ListItemInfo itemInfo2 = new ListItemInfo(title, R3D.BottomBarTitle1Width_Widget,
				R3D.BottomBarTitle1Size_Widget, TITLE_COLOR, getTypeface());
		lstItemChildren.add(itemInfo2);
		ListItemInfo itemInfo3 = new ListItemInfo(cellTitle, R3D.BottomBarTitle2Width_Widget,
				R3D.BottomBarTitle2Size_Widget, TITLE_COLOR, getTypeface());
		lstItemChildren.add(itemInfo3);
		return lstItemChildren;
	}
	/**
	 * Loads one 3D plugin: registers it, looks for a preview image in the plugin's own assets, and
	 * works out its span when the provider reports none.
	 */
	private void loadSingle3DWidget(ResolveInfo resolve_info){
		String packageName = resolve_info.activityInfo.packageName;
		String widgetName = packageName;
		// Every 3D load advances the head-block boundary, whether it comes from the first load or
		// from addWidget.
		last3DShortcutPosition ++;
		if (packageWidgetMap.containsKey(packageName))
			packageWidgetMap.get(packageName).add(widgetName);
		else{
			List<String> thisPackageWidgetList = new ArrayList<String>();
			thisPackageWidgetList.add(widgetName);
			packageWidgetMap.put(packageName, thisPackageWidgetList);
		}
	
		Bitmap preview = null;
		InputStream open = null;
		Context widgetPluginContext = null;
		try {
			// A context for the plugin package gives access to its assets. If the package is not
			// found, the context stays null.
			widgetPluginContext = garteTraApplication.ctx.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Bundle metaData = resolve_info.activityInfo.applicationInfo.metaData;
		boolean useTheme = false;
		if (metaData != null) {
			// A plugin whose meta-data sets useTheme takes its icon from a theme folder instead of
			// the asset root.
			useTheme = metaData.getBoolean("useTheme", false);
		}
		String iconPath = "widget_ico.png";
		if (useTheme) {
			String widgetThemeName = ThemeManager.getInstance().getCurrentThemeDescription().widgettheme;
			// When the current theme description names no widget theme, the manager picks one from
			// the plugin package and the theme package.
			if (widgetThemeName == null || widgetThemeName.trim().equals("")) {
				widgetThemeName = Widget3DManager.getInstance().getWidget3DTheme(resolve_info.activityInfo.packageName, ThemeManager.getInstance().getCurrentThemeDescription().componentName.getPackageName());
			}
			// "garteTra" is taken as is. Any other theme name goes through checkThemeExist against
			// the plugin's context.
			if (!widgetThemeName.equals("garteTra")) {
				widgetThemeName = Widget3DManager.getInstance().checkThemeExist(widgetPluginContext, widgetThemeName);
			}
			iconPath = widgetThemeName + "/image/widget_ico.png";
		}
		try {
			open = widgetPluginContext.getAssets().open(iconPath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// decodeStream returns null when no image could be read, and the default app-list image is
		// used instead.
		preview = BitmapFactory.decodeStream(open);
		if (preview == null) {
			preview = ThemeManager.getInstance().getBitmap("theme/widget/applist-default.png");
		}
	
		String title = garteTraApplication.mIconCache.getLabel(resolve_info);
		Context mWidgetContext = null;
		try {
			mWidgetContext = garteTraApplication.ctx.createPackageContext(resolve_info.activityInfo.packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Widget3DHost.Widget3DProvider provider = Widget3DManager.getInstance().getWidget3DProvider(packageName);
		// The span is derived only when the provider reports 0 x 0, using the plugin's
		// widget_width and widget_height dimensions. The result is stored on the provider.
		if ((provider.spanX == 0) && (provider.spanY == 0)) {
			ConfigBaseHandler configBaseHandler = new ConfigBaseHandler(mWidgetContext);
			// mDimen is replaced for each plugin, so getDimension reads this plugin's values.
			mDimen = configBaseHandler.getmDimen();
			if (getDimension("widget_width") != 0 && getDimension("widget_height") != 0) {
				// Rounds up to whole cells. Width 150 with a cell width of 80 gives (149 / 80) + 1
				// = 2 cells, and width 80 gives 0 + 1 = 1.
				provider.spanX = ((int) getDimension("widget_width") - 1) / R3D.Workspace_cell_each_width + 1;
				provider.spanY = ((int) getDimension("widget_height") - 1) / R3D.Workspace_cell_each_height + 1;
			}
		}
		String cellTitle = provider.spanX + " x "+ provider.spanY;
		List<ListItemInfo> lstItemChildren = getItemInfo(preview, title, cellTitle);
		mMap.put(packageName, lstItemChildren);
		
	}
	
	@Override
	public synchronized void loadAndCacheData()
	{
		// Runs only once. inited is set before loading, so any later call returns at once.
		if(inited) return;
		inited = true;
		if (!isLoadWidget) {
			// 加载2D-system-widget和应用3D widget
			if (DefaultLayout.widget_display_folder)
				loadFolderWidget();
			if (DefaultLayout.widget_display_contacts)
				loadContactWidget();
			loadAll3DWidget();
			loadAllSystemWidget();
			isLoadWidget = true;
		}
		// setInited is posted through the launcher instead of being called here, so building the
		// rows and showing the tab run from the launcher's queue.
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
				@Override
				public void run() {
					setInited();
				}
			});
		}
	

	/**
	 * A missing dimension reads as 0, which the span check treats as unset.
	 */
	private float getDimension(String name) {
		if (mDimen.containsKey(name)) {
			return mDimen.get(name).value;
		} else {
			return 0;
		}

	}
	
	/**
	 * Disposes the old rows, including any ad row, and makes one widget row per name in
	 * widgetNameList order. Row i therefore matches data entry i, and hasAddAdView is reset.
	 */
	public void organizeData()
	{
		for (View3D v : utilsList) {
			if (v instanceof WidgetListItem) {
				WidgetListItem widgetListItem = (WidgetListItem) v;
				widgetListItem.dispose();
			}
		}
		utilsList.clear();
		hasAddAdView = false;
		for (int i = 0; i < widgetNameList.size(); i++) {
			String path = widgetNameList.get(i);
			List<ListItemInfo> lstItemInfo = mMap.get(path);
			NPageListItem.ItemInfo itemInfo2 = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, lstItemInfo);
			NPageListItem listItem = new WidgetListItem(itemInfo2, this,this);
			listItem.setExtraAttr(ITEM_TYPE_WIDGET);
			utilsList.add(listItem);
		}
	}

	@Override
	public void show()
	{
		// Does nothing unless this list's tab is the host's current tab.
		if(!MIUIWidgetHost.miuiAppHost3D.getCurTabKey().equals(getTabKey())) return;
		super.show();
		if (!inited)
		{
			// Until the data is loaded, showing only asks the host to load data for this list
			// type.
			MIUIWidgetHost.getInstance().asyncLoadTabData(type);
		}	
		else
		{	
			// The ad is refreshed before layout, so placeData includes or leaves out the ad row.
			loadAd();
			placeData();
			showWithAnim();	
			if(ConfigBase.switch_enable_umeng)
                MobclickAgent.onEvent(garteTraLauncher.getInstance(), "widget_tab_click");
		}
	}
	/**
	 * Blocks item actions in edit mode when the current page is a function page or an edit view.
	 * It vibrates and shows a toast at 30% of screen height minus four heights of region x.
	 */
	private boolean canItemRespond(){		
		if (Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode) {
			Workspace3D workspace3d = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
			if (workspace3d.manageFunctionPage.isFunctionPage(workspace3d.getPageIndex())) {
				SendMsgToAndroid.vibrator(R3D.vibrator_duration);
				SendMsgToAndroid.sendOurToastMsgAndPosition(garteTraLauncher.getInstance().getResources().getString(R.string.cant_add_widget_msg), 0, UtilsBase.getScreenHeight() * 0.3f - R3D.findRegion("x").getRegionHeight() * 4);
				return false;
			} else if (workspace3d.getCurPage() instanceof WorkspaceEditView) {
				SendMsgToAndroid.vibrator(R3D.vibrator_duration);
				SendMsgToAndroid.sendOurToastMsgAndPosition(garteTraLauncher.getInstance().getResources().getString(R.string.cant_add_widget_msg2), 0, UtilsBase.getScreenHeight() * 0.3f - R3D.findRegion("x").getRegionHeight() * 4);
				return false;
			}
		}
		return true;
	}
	@Override
	public void onListItemClicked(NPageListItem item)
	{
		// The extra attribute holds the row kind set when the row was built: ITEM_TYPE_WIDGET or
		// ITEM_TYPE_AD.
		Object itemType = item.getExtraAttr();
		if(itemType != null && itemType instanceof Integer)
		{
			if (itemType.equals(ITEM_TYPE_WIDGET)) {
				clickWidgetItem(item);
			}else if (itemType.equals(ITEM_TYPE_AD)) {
				clickAdItem();
			}
		}
	}
	
	/**
	 * Reports the ad click to the ad SDK with the stored ad fields. Nothing happens when there is
	 * no current ad.
	 */
	private void clickAdItem() {

		if(mCurAdInfo != null) {
			KmobManager.onClickDone(mCurAdInfo.getAdplaceid(), mCurAdInfo.getAdid(), mCurAdInfo.getClickurl(), 
					mCurAdInfo.getInteractiontype(), mCurAdInfo.getOpen_type(), mCurAdInfo.getPkgname(),
					mCurAdInfo.getClick_record_url(), mCurAdInfo.getHeadline(),mCurAdInfo.getDownload(),mCurAdInfo.getSummary(),
					mCurAdInfo.getAdlogo(),true);
		}
	}
	
	/**
	 * Tap path: a 2D system widget or shortcut is added on the Android side at 0, 0 with no drag.
	 * Every other kind builds a view centred on the start point and starts a drag through the
	 * parent.
	 */
	private void clickWidgetItem(NPageListItem item) {
		if(!canItemRespond()){
			Log.d(TAG, "onListItemClicked failed return ");
			return;
		}
		if(ConfigBase.switch_enable_umeng)
			MobclickAgent.onEvent(garteTraLauncher.getInstance(), "widget_click");
		float startX = 0;
		float startY = 0;
		
		int index = utilsList.indexOf(item);
		mDragList.clear();
		View3D widget = null;
		// The ad item sits at the head of the list, so skip it when mapping back to the data list
		if (hasAddAdView && index > 0) {
			index--;
		}
		// Example: with an ad row at the head, tapping row 3 reads data entry 2.
		Object info = mResolveInfoList.get(index);
		if (info instanceof WidgetShortcutInfo) {
			// 2D Widget
			WidgetShortcutInfo widgetShortcutInfo = (WidgetShortcutInfo) info;
			if (widgetShortcutInfo.isShortcut) {
				SendMsgToAndroid.addShortcutFromAllApp(widgetShortcutInfo.component, 0, 0);
			} else if (widgetShortcutInfo.isWidget) {
				SendMsgToAndroid.addWidgetFromAllApp(widgetShortcutInfo.component, 0, 0);
			}
			return;
		} else if (info instanceof ResolveInfo) {
			// 3D Widget
			widget = Widget3DManager.getInstance().getWidget3D((ResolveInfo) info);
			if (widget != null) {
				// Centring on a start point of 0, 0 puts the view's middle at the origin, so a
				// view 100 wide goes to x = -50.
				widget.setPosition(startX - widget.width / 2, startY - widget.height / 2);
			}
		} else if (info instanceof UserFolderInfo) {
			UserFolderInfo folderInfo = new UserFolderInfo();
			folderInfo.title = R3D.folder3D_name;
			folderInfo.nameKey = "folder_name";
			widget = new FolderIcon3D("FolderIcon3DView", folderInfo);
			widget.setPosition(startX - widget.width / 2, startY - widget.height / 2);
		} else if (info instanceof ShortcutInfo) {
			widget = new Icon3D(R3D.contact_name, R3D.findRegion(R3D.contact_name));
			// The contact view gets its own copy of the stored ShortcutInfo.
			ShortcutInfo tempInfo = new ShortcutInfo((ShortcutInfo)info);
			((Icon3D) widget).setItemInfo(tempInfo);
			widget.setPosition(startX - widget.width / 2, startX - widget.height / 2);
		}
		if (widget != null) {
			DragLayer3D.dragStartX = startX;
			DragLayer3D.dragStartY = startY;
			// The view's start position is stored as this list's tag, next to the drag start point
			// set on DragLayer3D.
			setTag(new Vector2(widget.x, widget.y));
			mDragList.add(widget);
			// Marks the drag as coming from a tap. The long-press path sets this to false.
			Widget3DShortcut.simulationOnLongClick = true;
			// 3d拖拽执行
			getViewParent().onCtrlEvent(this, -10000);
		}
	}
	
	/**
	 * Returns the views prepared by the most recent tap or long press.
	 */
	@Override
	public ArrayList<View3D> getDragList()
	{
		return mDragList;
	}

	
	/**
	 * Long-press path: unlike a tap, a 2D system widget also becomes a draggable Widget2DShortcut,
	 * and the bubble animation is turned on.
	 */
	@Override
	public void onListItemLongClicked(NPageListItem item)
	{
		if (item.getExtraAttr() != null && item.getExtraAttr().equals(ITEM_TYPE_WIDGET)) {
			if(!canItemRespond()){
				Log.d(TAG, "onListItemLongClicked failed return ");
				return;
			}
			SendMsgToAndroid.vibrator(R3D.vibrator_duration);
			float startX = 0;
			float startY = 0;
			Widget3DShortcut.showBubbleAnimation = true;
			Widget3DShortcut.simulationOnLongClick = false;
			mDragList.clear();
			View3D widget = null;
			int index = utilsList.indexOf(item);
			if (hasAddAdView && index > 0) {
				index--;
			}
			Object info = mResolveInfoList.get(index);

			if (info instanceof WidgetShortcutInfo) {
				// 2D Widget
				WidgetListItemIcon icon = (WidgetListItemIcon)item.getIcon();
				// The row's icon supplies the drag view's name and texture region. The index
				// passed in is the data index after the ad shift.
				Widget2DShortcut widget2D = new Widget2DShortcut(icon.name, icon.region, index, null);
				widget2D.widgetInfo = (WidgetShortcutInfo) info;
				widget2D.isDragView = true;
				widget = widget2D;

			} else if (info instanceof ResolveInfo) {
				// 3D Widget
				widget = Widget3DManager.getInstance().getWidget3D((ResolveInfo) info);
			} else if (info instanceof UserFolderInfo) {
				UserFolderInfo folderInfo = new UserFolderInfo();
				folderInfo.title = R3D.folder3D_name;
				folderInfo.nameKey = "folder_name";
				widget = new FolderIcon3D("FolderIcon3DView", folderInfo);
			} else if (info instanceof ShortcutInfo) {
				widget = new Icon3D(R3D.contact_name, R3D.findRegion(R3D.contact_name));
				((Icon3D) widget).setItemInfo((ShortcutInfo)info);
			}
			if (widget != null) {
				widget.setPosition(startX - widget.width / 2, startY - widget.height / 2);

				DragLayer3D.dragStartX = startX;
				DragLayer3D.dragStartY = startY;
				setTag(new Vector2(widget.x, widget.y));
				mDragList.add(widget);
				// 取消焦点
				this.releaseFocus();

				// 3d拖拽执行
				getViewParent().onCtrlEvent(this, -10000);
			}
			if(ConfigBase.switch_enable_umeng)
	            MobclickAgent.onEvent(garteTraLauncher.getInstance(), "widget_click");
		}
	}
	
	
	/**
	 * After a theme change, reloads the folder and contact previews from the new theme files,
	 * releasing the old bitmaps first. The rows are then rebuilt if either kind is shown.
	 */
	@Override
	public void onThemeChanged(){
		if(DefaultLayout.widget_display_folder){
			boolean find = false;
			int index = 0;
			if(mResolveInfoList != null && mResolveInfoList.size() > 0){
				for(int i = 0; i < mResolveInfoList.size(); i++){
					Object obj = mResolveInfoList.get(i);
					// Only the first entry of this kind is refreshed.
					if(obj instanceof UserFolderInfo){
						find = true;
						index = i;
						break;
					}
				}
				
				if(find){
					String name = widgetNameList.get(index);
					List<ListItemInfo> lstItemChildren = mMap.get(name);
					if(lstItemChildren != null && lstItemChildren.size() > 0){
						for(int i = 0; i < lstItemChildren.size(); i++){
							ListItemInfo itemInfo = lstItemChildren.get(i);
							itemInfo.releaseBitmap();
						}
						// The old parts are cleared, and a new list replaces them under the same
						// name.
						lstItemChildren.clear();
					}
					
					FileHandle file = ThemeManager.getInstance().getGdxTextureResource("theme/iconbg/widget-folder-icon.png");
					Bitmap preview = BitmapFactory.decodeStream(file.read());
					String title = R3D.folder_name ;
					int[] span = { 1, 1 };
					String cellTitle = span[0] + " x " + span[1];
					lstItemChildren = getItemInfo(preview, title, cellTitle);
					mMap.put(name, lstItemChildren);
				}
			}
		}
		
		if(DefaultLayout.widget_display_contacts){
			boolean find = false;
			int index = 0;
			if(mResolveInfoList != null && mResolveInfoList.size() > 0){
				for(int i = 0; i < mResolveInfoList.size(); i++){
					Object obj = mResolveInfoList.get(i);
					// A ShortcutInfo entry stands for the contact widget here.
					if(obj instanceof ShortcutInfo){
						find = true;
						index = i;
						break;
					}
				}
				
				if(find){
					String name = widgetNameList.get(index);
					List<ListItemInfo> lstItemChildren = mMap.get(name);
					if(lstItemChildren != null && lstItemChildren.size() > 0){
						for(int i = 0; i < lstItemChildren.size(); i++){
							ListItemInfo itemInfo = lstItemChildren.get(i);
							itemInfo.releaseBitmap();
						}
						lstItemChildren.clear();
					}
					
					FileHandle file = ThemeManager.getInstance().getGdxTextureResource("theme/iconbg/contactperson-icon.png");
					Bitmap preview = BitmapFactory.decodeStream(file.read());
					String title = R3D.contact_name ;
					int[] span = { 1, 1 };
					String cellTitle = span[0] + " x " + span[1];
					lstItemChildren = getItemInfo(preview, title, cellTitle);
					mMap.put(name, lstItemChildren);
				}
			}
			
		}
		if(DefaultLayout.widget_display_folder || DefaultLayout.widget_display_contacts){
			organizeData();
			placeData();
		}
	}
	
	/**
	 * Number of ads asked for in each request.
	 */
	public static final int SUMS = 1;
	public static final int ITEM_TYPE_WIDGET = 0;
	/**
	 * Ad rows are tagged -2, so they never match the widget kind 0.
	 */
	public static final int ITEM_TYPE_AD = -2;
	/**
	 * Ad place id used for every show, request and click check.
	 */
	private static final String AD_PLACE_WIDGET = "20160520030529281";
	
	private KmobAdItem adItem = null;
	private KmobMessage mAdMessage = null;
	/**
	 * The ad currently shown. The pending ad takes its place once its image has loaded.
	 */
	private KmobAdData mCurAdInfo = null;
	/**
	 * An ad that has been received but is still waiting for its image.
	 */
	private KmobAdData newAdInfo = null;
	/**
	 * Count of ad shows, passed to the show and request checks. It is static, so all instances
	 * share it.
	 */
	public static long hasShows = 0;
	/**
	 * Span text shown on the ad row.
	 */
	public String adCellTitle = "1 x 1";
	
	/**
	 * Starts an ad request with this object as the callback. It passes the same key,
	 * miuiWidetrequestAdTime, that loadAd reads from preferences.
	 */
	public void requestAdItem(Context mContext) {
		
		Log.w(TAG, "requestAdItem !!! ");
		adItem = new KmobAdItem(mContext, this);
		mAdMessage = new KmobMessage(adItem);
		 
		MIUIKmobUtil.getInstance().requestAdInfo(mContext, adItem, mAdMessage, 
				AD_PLACE_WIDGET, "miuiWidetrequestAdTime", SUMS);
	}
	
	/**
	 * Requests a new ad when the request check passes for the stored last request time. Then it
	 * either shows the current ad at the head or removes any ad row.
	 */
	private void loadAd() {
		
		SharedPreferences mPref = garteTraLauncher.getInstance().getApplicationContext().getSharedPreferences(
				"requestAdItem", Context.MODE_PRIVATE);//这里需确保文件名一致
		// Reads 0 when no time has been stored.
		long lastRequestAdTime = mPref.getLong("miuiWidetrequestAdTime", 0);
		
		boolean enableRequestAd = KmobUtil.getInstance().enableRequestAd(AD_PLACE_WIDGET, hasShows, lastRequestAdTime);
		Log.e(TAG, "enableRequestAd = " + enableRequestAd);
		if(enableRequestAd) {
			requestAdItem(garteTraLauncher.getInstance().getApplicationContext());
		}
		
		boolean enableShowAd = KmobUtil.getInstance().enableShowAd(AD_PLACE_WIDGET, hasShows);
		Log.e(TAG, "enableShowAd = " + enableShowAd + "; hasShows = " + hasShows);
		if(enableShowAd) {
			addAdToList();
			// The show count rises only when an ad row was actually added, which needs a loaded
			// image.
			if(hasAddAdView)
				hasShows++;
		} else {
			boolean hasRemoveAdView = MIUIKmobUtil.getInstance().removeAdViewfromList(utilsList, ITEM_TYPE_AD);
			if(hasRemoveAdView) {
				hasAddAdView = false;
			}
		}
	}
	
	/**
	 * True while utilsList starts with an ad row, and the tap handlers then shift indexes by one.
	 * It is static, so all instances share it.
	 */
	private static boolean hasAddAdView = false;
	/**
	 * Keeps at most one ad row: removes any existing one, then inserts a fresh row at index 0.
	 * Without a loaded image, nothing changes.
	 */
	private void addAdToList() {
		
		if(mCurAdInfo != null && mCurAdInfo.getAdHiimg() != null) {
			
			boolean hasRemoveAdView = MIUIKmobUtil.getInstance().removeAdViewfromList(utilsList, ITEM_TYPE_AD);
			if(hasRemoveAdView) {
				hasAddAdView = false;
			}
			
			List<ListItemInfo> lstItemAdInfo = new ArrayList<ListItemInfo>();
			ListItemInfo adIcon = null;
			Bitmap iconBitmap = mCurAdInfo.getAdHiimg();
			if(iconBitmap != null)
			{
				adIcon = new ListItemInfo(iconBitmap, R3D.BottomBarIconWidth_Widget, R3D.BottomBarIconHeight_Widget);
				lstItemAdInfo.add(adIcon);
			}
			ListItemInfo adTitleInfo = new ListItemInfo(mCurAdInfo.getHeadline(), R3D.BottomBarTitle1Width_Widget, 
					R3D.BottomBarTitle1Size_Widget, TITLE_COLOR, getTypeface());
			lstItemAdInfo.add(adTitleInfo);
			ListItemInfo itemInfo3 = new ListItemInfo(adCellTitle, R3D.BottomBarTitle2Width_Widget, R3D.BottomBarTitle2Size_Widget, TITLE_COLOR, getTypeface());
			lstItemAdInfo.add(itemInfo3);
			
			NPageListItem.ItemInfo tempInfo = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, lstItemAdInfo);
			NPageListItem adItem = new WidgetListItem(tempInfo, this, this);
			adItem.setExtraAttr(ITEM_TYPE_AD);
			utilsList.add(0, adItem);
			hasAddAdView = true;
		}
	}
	
	/**
	 * Attaches the image when its URL matches the pending ad, then makes the pending ad current
	 * even if the URLs did not match. With no pending ad, the current ad becomes null.
	 */
	@Override
	public void loadAdBmpFinish(final Bitmap adBmp, String url) {
		Log.w(TAG, "loadAdBmpFinish!!! ");
		
		if(url != null && newAdInfo != null && newAdInfo.getHiimg().equals(url)) {
			newAdInfo.setAdHiimg(adBmp);
		}
		
		mCurAdInfo = newAdInfo;
		newAdInfo = null;
	}

	/**
	 * Collects each ad's image URL and asks the ad item to load them. The pending ad ends up as
	 * the last one in the list, and the given list is cleared.
	 */
	@Override
	public void loadAdDataFinish(List<KmobAdData> mAdList) {
		Log.w(TAG, "loadAdDataFinish!!! ");
		
		String url = null;
		List<String> urlList = new ArrayList<String>();
		for (int i = 0; i < mAdList.size(); i++) {
			url = mAdList.get(i).getHiimg();
			urlList.add(url);
			newAdInfo = mAdList.get(i);
		}
		mAdList.clear();
		
		adItem.getAdBitmap(urlList);
	}

	/**
	 * Always returns false.
	 */
	@Override
	public boolean ifNeedGetPic() {	
		return false;
	}
}
