/*
 * Shows a one-row tab of selectable weather effects, each item an icon with a pressed variant and
 * a title, and saves the chosen effect to shared preferences. The constructor restores the saved
 * selection. loadAndCacheData then decodes the bitmaps once and posts setInited, which runs
 * organizeData, placeData and show. show starts that loading when the tab is not yet inited. Taps
 * go through onListItemClicked, which saves the list position and the effect's universal index. A
 * local broadcast can move the highlight from the custom entry to the "none" entry.
 */
package com.garteTra.launcher.miui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.badlogic.gdx.files.FileHandle;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragSource3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.SetupMenu.Actions.DesktopAction;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.freeweather.FreeWeather;
import com.garteTra.launcher.theme.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIUIUniWeatherList extends NPageList implements DragSource3D,NPageList.IListItemClickListener {	
	private static final float[] aryGap = {R3D.BottomBarVerticalGap1_Weather};
	private static final int TITLE_COLOR = 0xFFFFFFFF;
	public int uniWeatherCount = 10;
	/**
	 * Child views of each item, keyed by the icon path built from the universal index, so entries
	 * sharing an index share one list.
	 */
	private Map<String, List<ListItemInfo>> mMap = new HashMap<String, List<ListItemInfo>>();
	private static final String WEATHER_PIC_PATH = "weather/";
	/**
	 * Indexed by universal index, not by list position.
	 */
	private String[] aryWeatherName = garteTraLauncher.getInstance().getResources().getStringArray(R.array.free_weather_list_preference);
	
	public static String tabKey = "weather";
	/**
	 * List position whose universal index is 0; it stays -1 until loadAndCacheData has scanned the
	 * list.
	 */
	private int weatherNoneIndex = -1;
    public static final String UPDATE_HIGHLIGHT_ACTION = "UPDATE_HIGHLIGHT_ACTION";
	public MIUIUniWeatherList(String name, int type){
		super(name);
		this.type = type;
		// Falls back to four columns when the count is unset, which also keeps the division below
		// from dividing by zero.
		if(mWidgetCountX <= 0) {
			mWidgetCountX = 4;
		}
		// Example: width 720, padding 20, four columns gives (720 - 40) / 4 = 170 per item.
		itemWidth = (width - 2 * R3D.BottomBarHorizontalPadding_Weather) / mWidgetCountX;
		itemHeight = height;
		widgetGridPool = new GridPool(3, UtilsBase.getScreenWidth(), (int)height, mWidgetCountX, mWidgetCountY, R3D.BottomBarHorizontalPadding_Weather);
		// The preference holds a list position as a string, so it must parse as an int and be a
		// valid index into DefaultLayout.lstWeather.
		String strClickedIndex = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).getString(garteTraLauncher.getInstance().getResources().getString(R.string.setting_key_freeweather), DefaultLayout.defaultWeather);
		clickedIndex = Integer.valueOf(strClickedIndex);
		String indexInUniversalSet = FreeWeather.getIndexInUniversalSet(DefaultLayout.lstWeather.get(clickedIndex));
		garteTraLauncher.getInstance().weatherValue =  indexInUniversalSet;
		
        Log.v("devlog", "UpdateHighlightReceiver register broadcastreceiver");    
        IntentFilter intentFilter = new IntentFilter(UPDATE_HIGHLIGHT_ACTION);
        // Each instance registers its own receiver.
        LocalBroadcastManager.getInstance(garteTraLauncher.getInstance()).registerReceiver(new UpdateHighlightReceiver(), intentFilter); 
	}
	
	private class UpdateHighlightReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Universal index "1" is the custom entry; the highlight then moves to the "none"
			// entry, or to -1 if data has not been loaded yet.
			String indexInUniversalSet = FreeWeather.mapStringToIndex.get(DefaultLayout.lstWeather.get(clickedIndex));
			if("1".equals(indexInUniversalSet)){
				setClickedIndex(weatherNoneIndex);
			}
			
		}
		
	}
	public synchronized void setInited() {
		organizeData();
		placeData();
		show();
		SendMsgToAndroid.cancelCustomDialog();
	}
	public void loadAndCacheData() {
		
		// Set before loading finishes, so a second call returns at once instead of decoding the
		// bitmaps again.
		if(inited) return;
		inited = true;
		
		for(int i=0;i<DefaultLayout.lstWeather.size();i++){
			int indexInUniversalSet = Integer.valueOf(FreeWeather.mapStringToIndex.get(DefaultLayout.lstWeather.get(i)));
			if(indexInUniversalSet ==Integer.valueOf("0").intValue()){
				weatherNoneIndex = i;
			}
			List<ListItemInfo> lstItemChildren = new ArrayList<ListItemInfo>();
			// Pressed icons use the same name with "-2"; for index 3 these are weather/3.png and
			// weather/3-2.png.
			String path = WEATHER_PIC_PATH+indexInUniversalSet+ ".png";
			FileHandle fileHandle = ThemeManager.getInstance().getGdxTextureResource(path);
			Bitmap bmp = BitmapFactory.decodeStream(fileHandle.read());
			ListItemInfo itemInfo = new ListItemInfo(bmp, R3D.BottomBarIconWidth_Weather, R3D.BottomBarIconWidth_Weather);
			String pressPath = WEATHER_PIC_PATH +indexInUniversalSet+"-2"+ ".png";
			FileHandle pressFileHandle = ThemeManager.getInstance().getGdxTextureResource(pressPath);
			Bitmap bmpClicked = BitmapFactory.decodeStream(pressFileHandle.read());
			itemInfo.setBmpClicked(bmpClicked);
			lstItemChildren.add(itemInfo);
			ListItemInfo itemInfo2 = new ListItemInfo(aryWeatherName[indexInUniversalSet], R3D.BottomBarTitle1Width_Weather, R3D.BottomBarTitle1Size_Weather, TITLE_COLOR, getTypeface());
			lstItemChildren.add(itemInfo2);
			// organizeData rebuilds this exact key to find the children again.
			mMap.put(path, lstItemChildren);
		}
		// Building the list views is posted to the launcher's runnable queue rather than done
		// here.
		garteTraLauncher.getInstance().postRunnable(new Runnable(){
			public void run() {
				setInited();
			}
		});
	}
	
	/**
	 * Needs mMap filled by loadAndCacheData, or lookups return null; items follow
	 * DefaultLayout.lstWeather order so utilsList positions match clickedIndex.
	 */
	public void organizeData() {
		utilsList.clear();
		for(int i=0;i<DefaultLayout.lstWeather.size();i++){
			int indexInUniversalSet = Integer.valueOf(FreeWeather.mapStringToIndex.get(DefaultLayout.lstWeather.get(i)));
			String path = WEATHER_PIC_PATH+indexInUniversalSet+ ".png";
			List<ListItemInfo> lstItemInfo = mMap.get(path);
			NPageListItem.ItemInfo itemInfo = new NPageListItem.ItemInfo(itemHeight, itemWidth, aryGap, lstItemInfo);
			NPageListItem listItem = new NPageListItem(itemInfo, this);
			utilsList.add(listItem);
		}

	}
	
	public void show() {
		// Does nothing unless this tab is the current one in the host.
		if(!MIUIWidgetHost.miuiAppHost3D.getCurTabKey().equals(this.getTabKey())) return;
		super.show();
		if(!inited) {
			MIUIWidgetHost.getInstance().asyncLoadTabData(type);
		} else{
			// clickedIndex must be a valid position in utilsList here.
			setClicked((NPageListItem) utilsList.get(clickedIndex));
			showWithAnim();
			 if(ConfigBase.switch_enable_umeng)  MobclickAgent.onEvent(garteTraLauncher.getInstance(), "liveweather_tab_click");
		}
	}
	
	public void onListItemClicked(NPageListItem item) {
		int itemIndex = utilsList.indexOf(item);
		clickedIndex = itemIndex;
		String indexInUniversalSet = FreeWeather.mapStringToIndex.get(DefaultLayout.lstWeather.get(clickedIndex));
		// The custom entry is highlighted only when a custom image exists; any other entry is
		// highlighted at once.
		if(!"1".equals(indexInUniversalSet)||(Desktop3DListener.root != null&& Desktop3DListener.root.getFreeWeather() != null&&Desktop3DListener.root.getFreeWeather().isCustomExit())){
			  setClicked(item);
		}
		if(Desktop3DListener.root != null&& Desktop3DListener.root.getFreeWeather() != null){
			// With a custom image, the selection is forced to list position 1 and the custom
			// picker activity starts.
			if(indexInUniversalSet.equals("1")&&Desktop3DListener.root.getFreeWeather().isCustomExit()){//自定义图片存在
				clickedIndex = 1;
			  if (Desktop3DListener.root.getFreeWeather() != null) {
				  Desktop3DListener.root.getFreeWeather().startCustomActivity(true);
			  }
			}else{
				// Position 1 is left as already set above.
				if(!(itemIndex==1)){
					clickedIndex = itemIndex;
				}
			}
			if(indexInUniversalSet.equals("1")&&!Desktop3DListener.root.getFreeWeather().isCustomExit()){//自定义图片不存在~ 等于上次使用设置
				// With no custom image, the selection falls back to the previously used value,
				// treating an empty value as "0", and message 115 goes to the main handler.
				if(garteTraLauncher.getInstance().oldFreeweatherValue.equals(""))  garteTraLauncher.getInstance().oldFreeweatherValue = "0";
				clickedIndex = Integer.parseInt(garteTraLauncher.getInstance().oldFreeweatherValue);
				garteTraLauncher.getInstance().mMainHandler.sendEmptyMessage(115);
			}

			// Saves the resolved list position, which may differ from the tapped one.
			String fwkey = garteTraLauncher.getInstance().getResources().getString(R.string.setting_key_freeweather);
			PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance())
			.edit().putString(fwkey, String.valueOf(clickedIndex))
					.commit();
			
			// Stores the tapped entry's universal index even when clickedIndex was replaced above.
			String newValue =  indexInUniversalSet;
			garteTraLauncher.getInstance().weatherValue = newValue;
			
			// A real weather effect (not none "0" or custom "1") shows the toast only on the first
			// such choice; choosing none or custom resets the flag so the next real effect shows
			// it again.
			if (!(newValue.equals("1") || newValue.equals("0"))) {
				if (DesktopAction.isFirstFreeweather) {
					SendMsgToAndroid.sendOurToastMsg(garteTraLauncher.getInstance()
							.getResources().getString(R.string.freeweather_power_toast));
				}
				DesktopAction.isFirstFreeweather = false;
			}else{
				DesktopAction.isFirstFreeweather = true;
			}
			PreferenceManager.getDefaultSharedPreferences(
					garteTraLauncher.getInstance()).edit()
					.putString("weatherValue", indexInUniversalSet).commit();
			// Runs after both preferences are committed so the launcher sees the new values.
			garteTraLauncher.getInstance().doneFreeweatherOnChange();
		}
		// Only universal indexes 0 to 9 send an analytics event; other values send none.
		if(ConfigBase.switch_enable_umeng){
			 if (indexInUniversalSet.equals("0")) {
				 MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_none_click");
			} else if (indexInUniversalSet.equals("1")) {
				MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_custom_click");
			} else if (indexInUniversalSet.equals("2")) {
				MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_sunny_click");
			} else if (indexInUniversalSet.equals("3")) {
				MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_cloudy_click");
			} else if (indexInUniversalSet.equals("4")) {
				MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_snow_click");
			} else if (indexInUniversalSet.equals("5")) {
				MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_rain_click");
			} else if (indexInUniversalSet.equals("6")) {
				MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_thunder_click");
			} else if (indexInUniversalSet.equals("7")) {
				MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_shade_click");
			} else if (indexInUniversalSet.equals("8")) {
				MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_fog_click");
			} else if (indexInUniversalSet.equals("9")) {
				MobclickAgent.onEvent(garteTraLauncher.getInstance(),"weather_Haze_click");
			}
		}
	}
}
