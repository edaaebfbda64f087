/*
 * Loads the data of one tab on whatever thread runs it. The tab index from the constructor selects
 * which module of the MIUIAppHost3D singleton loads and caches its data, following the index table
 * below. An index outside that table only logs and loads nothing.
 */
package com.garteTra.launcher.miui;

import com.garteTra.launcher.Desktop3D.Log;

/**
 * 引索表如下：
 * -1  Widget
 * 0   Effects
 * 1   UniWeather
 * 2   OwnSpace/个人空间
 * 3   Theme/主题
 * 4   Wallpaper/壁纸
 * 5   MagicList
 */

//（1）此类加载某一个“tab”的实际数据
public class LoadTabDataTask implements Runnable {
	
	/**
	 * The only constructor always overwrites this initial value with its argument.
	 */
	private int type = 3;//（2）默认就是索引3，即主题
		
	public LoadTabDataTask(int type)
	{
		this.type = type;//（3）某个“tab”的索引
	}

	private void load() {
		Log.d("LoadTabDataTask", "LoadTabDataTask load type = " + type);
		switch (type) {
		case 0:
			com.garteTra.launcher.Desktop3D.MIUIAppHost3D.getInstance().getEffects().loadAndCacheData();
			break;
		case 1:			
			com.garteTra.launcher.Desktop3D.MIUIAppHost3D.getInstance().getUniWeather().loadAndCacheData();
			break;
		case 2:		
			com.garteTra.launcher.Desktop3D.MIUIAppHost3D.getInstance().getOwnSpace().loadListData();
			break;
		case 3:		
			// The theme tab calls a cache-load method with a different name from the other tabs.
			com.garteTra.launcher.Desktop3D.MIUIAppHost3D.getInstance().getTheme().loadcacheData();
			break;
		case 4:
			com.garteTra.launcher.Desktop3D.MIUIAppHost3D.getInstance().getWallpaper().loadAndCacheData();
			break;
		case 5:
			com.garteTra.launcher.Desktop3D.MIUIAppHost3D.getInstance().getMagicList().loadAndCacheData();
			break;
		// Index -1 selects the widget module.
		case -1:
			com.garteTra.launcher.Desktop3D.MIUIAppHost3D.getInstance().getWidget().loadAndCacheData();
			break;
		}
	}
	
	@Override
	public void run() 
	{
		load();
	}
}
