/*
 * Hosts a set of tab pages (widgets, wallpapers, weather, effects, own space, themes, magic)
 * inside one 3D view group, created once as a lazily built singleton. The constructor loads a
 * nine-patch background, registers a date-change receiver and creates a page only for each tab key
 * that TabConfigUtils lists, so page fields may stay null and tabPages may hold fewer than seven
 * entries. ExpandableTabView callbacks hide and show pages and record curTabKey, which show and
 * hide then use to notify the current page. NoniusView reads page counts and indexes through the
 * same map, and touch handling keeps a static flag current.
 */
package com.garteTra.launcher.Desktop3D;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.WidgetShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.miui.MIUIEffectsListRefactor;
import com.garteTra.launcher.miui.MIUIMagicList;
import com.garteTra.launcher.miui.MIUIOwnSpaceList;
import com.garteTra.launcher.miui.MIUIThemeListRefactor;
import com.garteTra.launcher.miui.MIUIUniWeatherList;
import com.garteTra.launcher.miui.MIUIWallpaperListRefactor;
import com.garteTra.launcher.miui.MIUIWidgetListRefactor;
import com.garteTra.launcher.miui.NoniusView;
import com.garteTra.launcher.miui.tab.ExpandableTabView;
import com.garteTra.launcher.miui.tab.TabConfigUtils;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MIUIAppHost3D extends ViewGroup3D implements
		ExpandableTabView.TabListener, NoniusView.PageHost {
	/**
	 * True from a touch down on this host until the next touch up; static, so it is read without a
	 * reference to the instance.
	 */
	public static boolean appHostClicked = false;
	private MIUIWidgetListRefactor widgetList;
	private MIUIWallpaperListRefactor wallpaperList;
	private MIUIEffectsListRefactor effects;
	private MIUIUniWeatherList uniWeather;
	private MIUIOwnSpaceList ownSpace;
	private MIUIMagicList magicList;
	private MIUIThemeListRefactor theme;

	Resources res = garteTraLauncher.getInstance().getResources();

	/**
	 * Maps each configured tab key to its page; only the constructor fills it, so a lookup for any
	 * other key returns null and every caller checks for that.
	 */
	private HashMap<String, TabPage> tabPages = new HashMap<String, TabPage>(0);
	/**
	 * Stays empty until onTabInit or onTabChange sets it; while no page has this key, show and
	 * hide notify nothing.
	 */
	private String curTabKey = "";
	private TextureRegion widgetholoTexture;
	
	public interface TabPage {
		public String getTabKey();
		
		public void onTabShow();

		public void onTabHide();
		
		public int getPageNum();
		
		public int getPageIndex();
	}
	
	/**
	 * The JVM initializes this holder on the first getInstance call, so the host is built lazily
	 * and exactly once.
	 */
	private static class MIUIAppHost3DHolder { 
        static final MIUIAppHost3D INSTANCE = new MIUIAppHost3D("apphost3D"); 
	}

	public static MIUIAppHost3D getInstance() { 
	    return MIUIAppHost3DHolder.INSTANCE; 
	}
	

	public MIUIEffectsListRefactor getEffects() {
		return effects;
	}

	public MIUIUniWeatherList getUniWeather() {
		return uniWeather;
	}

	public MIUIOwnSpaceList getOwnSpace() {
		return ownSpace;
	}

	public MIUIThemeListRefactor getTheme() {
		return theme;
	}

	public MIUIMagicList getMagicList() {
		return magicList;
	}

	public MIUIWallpaperListRefactor getWallpaper() {
		return wallpaperList;
	}

	public MIUIWidgetListRefactor getWidget() {
		return widgetList;
	}

	private MIUIAppHost3D(String name) {
		super(name);
		FileHandle file = ThemeManager.getInstance().getGdxTextureResource("theme/widget/bg_add_widget.9.png");
		Bitmap bm = BitmapFactory.decodeStream(file.read());
		 // Registration happens during construction, before the background and pages exist, so the
		 // receiver checks each page field for null.
		 registerBroadcastReceiver();
		 if(widgetholoTexture!=null){
			 widgetholoTexture.getTexture().dispose();
			 widgetholoTexture=null;
		 }
		widgetholoTexture = new TextureRegion(new BitmapTexture(bm, true));
		// The one-pixel columns on the left and right edges keep their width while the middle
		// stretches; with no fixed rows the whole height stretches.
		NinePatch patch = new NinePatch(widgetholoTexture, 1, 1, 0, 0);
		this.setBackgroud(patch);
		
		// Each block below adds the page as a child and registers it under its own tab key, so the
		// order of these blocks is the child order; the int passed to each page is one of the type
		// constants at the end of the class.
		ArrayList<String> tabKeys = TabConfigUtils.getTabKeys();
		if (tabKeys.contains(MIUIWidgetListRefactor.tabKey)) {
			widgetList = new MIUIWidgetListRefactor(
					MIUIWidgetListRefactor.tabKey );
			addView(widgetList);
			tabPages.put(widgetList.getTabKey(), widgetList);
		}

		if (tabKeys.contains(MIUIWallpaperListRefactor.tabKey)) {
			wallpaperList = new MIUIWallpaperListRefactor(
					MIUIWallpaperListRefactor.tabKey ,WALLPAPER);
			addView(wallpaperList);
			tabPages.put(wallpaperList.getTabKey(), wallpaperList);
		}

		if (tabKeys.contains(MIUIUniWeatherList.tabKey)) {
			uniWeather = new MIUIUniWeatherList(MIUIUniWeatherList.tabKey , UNIWEATHER);
			addView(uniWeather);
			tabPages.put(uniWeather.getTabKey(), uniWeather);
		}

		if (tabKeys.contains(MIUIEffectsListRefactor.tabKey)) {
			effects = new MIUIEffectsListRefactor(MIUIEffectsListRefactor.tabKey,EFFECTS);
			addView(effects);
			tabPages.put(effects.getTabKey(), effects);
		}

		if (tabKeys.contains(MIUIOwnSpaceList.tabKey)) {
			ownSpace = new MIUIOwnSpaceList(MIUIOwnSpaceList.tabKey , OWNSPACE);
			addView(ownSpace);
			tabPages.put(ownSpace.getTabKey(), ownSpace);
		}

		if (tabKeys.contains(MIUIThemeListRefactor.tabKey)) {
			theme = new MIUIThemeListRefactor(MIUIThemeListRefactor.tabKey , THEME);
			addView(theme);
			tabPages.put(theme.getTabKey(), theme);
		}
		if (tabKeys.contains(MIUIMagicList.tabKey)) {
			magicList = new MIUIMagicList(MIUIMagicList.tabKey , MAGIC);
			addView(magicList);
			tabPages.put(magicList.getTabKey(), magicList);
		}
	}

	/**
	 * The view is shown first, then the current page, if any, gets onTabShow.
	 */
	public void show() {
		super.show();
		TabPage cur = tabPages.get(curTabKey);
		if (cur != null)
			cur.onTabShow();
	}

	public void hide() {
		super.hide();
		TabPage cur = tabPages.get(curTabKey);
		if (cur != null)
			cur.onTabHide();
	}

	/**
	 * widgetList is set only when the widget tab key is configured, and these three methods use it
	 * directly.
	 */
	public void setWidgets(ArrayList<WidgetShortcutInfo> widgets) {
		widgetList.setWidgets(widgets);
	}

	public int estimateWidgetCellWidth(int cellHSpan) {
		return widgetList.estimateWidgetCellWidth(cellHSpan);
	}

	public int estimateWidgetCellHeight(int cellVSpan) {
		return widgetList.estimateWidgetCellHeight(cellVSpan);
	}

	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		Log.i("MIUIAppBar3D", "MIUIAppHost3D onTouchDown");
		appHostClicked = true;
		
		return super.onTouchDown(x, y, pointer);
	}

	
	@Override
	public boolean onTouchUp(float x, float y, int pointer) {
		appHostClicked = false;
		return super.onTouchUp(x, y, pointer);
	}

	/**
	 * Reports the long press as handled without doing anything else.
	 */
	@Override
	public boolean onLongClick(float x, float y) {
		return true;
	}

	@Override
	public void onTabInit(String tabKey) {
		Iterator<Map.Entry<String, TabPage>> ite = tabPages.entrySet().iterator();
		while (ite.hasNext()) {
			TabPage page = ite.next().getValue();
			if (!page.getTabKey().equals(tabKey))
				page.onTabHide();
		}
		setCurTabKey(tabKey);
	}

	@Override
	public void onTabChange(String lastTabKey, String curTabKey) {
		TabPage last = tabPages.get(lastTabKey);
		if (last != null)
			last.onTabHide();
		TabPage cur = tabPages.get(curTabKey);
		if (cur != null) {
			setCurTabKey(curTabKey);
			cur.onTabShow();
		}
	}

	public String getCurTabKey() {
		return curTabKey;
	}

	public void setCurTabKey(String curTabKey) {
		this.curTabKey = curTabKey;
	}

	@Override
	public int getPageNum(String key) {
		TabPage page = tabPages.get(key);
		if (page != null)
			return page.getPageNum();
		else
			return 0;
	}

	@Override
	public int getPageIndex(String key) {
		TabPage page = tabPages.get(key);
		if (page != null)
			return page.getPageIndex();
		else
			return 0;
	}
	private DateReciever mReceiver = null;

	/**
	 * With no application context nothing is registered and mReceiver stays null.
	 */
	private void registerBroadcastReceiver() {
		if (garteTraLauncher.getInstance().getApplicationContext() == null) {
			return;
		}

		mReceiver = new DateReciever();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		garteTraLauncher.getInstance().getApplicationContext()
				.registerReceiver(mReceiver, filter);
	}

	/**
	 * Clearing mReceiver after unregistering makes a second call do nothing.
	 */
	private void unregisterBroadcastReceiver() {
		if (garteTraLauncher.getInstance().getApplicationContext() != null
				&& mReceiver != null) {
			garteTraLauncher.getInstance().getApplicationContext()
					.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	// Resets the per-day show counters of the lists when the date changes.
	private class DateReciever extends BroadcastReceiver {

		/**
		 * The counters are static fields of the list classes, and each is reset only when this
		 * host created that list.
		 */
		public void onReceive(Context arg0, Intent arg1) {
			Log.i("dev", "arg1.action = " + arg1.getAction());
			if (theme != null)
				MIUIThemeListRefactor.hasShows = 0;
			if (wallpaperList != null)
				MIUIWallpaperListRefactor.hasShows = 0;
			if (widgetList != null)
				MIUIWidgetListRefactor.hasShows = 0;
			if (effects != null)
				MIUIEffectsListRefactor.hasShows = 0;
		}
	}

	public static final int TEXT_ALIGN_LEFT = 0;
	public static final int TEXT_ALIGN_CENTER = 1;
	public static final int TEXT_ALIGN_RIGHT = 2;
	
	/**
	 * A negative value, outside the 0 to 5 range of the type ids below.
	 */
	public static final int WALLPAPERRELOAD = -2;
	
	/**
	 * Type ids handed to the page constructors; the widget list takes none.
	 */
	public static final int EFFECTS = 0;
	public static final int UNIWEATHER = 1;
	public static final int OWNSPACE = 2;
	public static final int THEME = 3;
	public static final int WALLPAPER = 4;
	public static final int MAGIC = 5;
	
}
