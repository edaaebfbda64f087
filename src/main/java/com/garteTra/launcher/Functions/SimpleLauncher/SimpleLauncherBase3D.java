/*
 * Base 3D view group for the simple launcher. The constructor stores itself and its context in
 * static fields and reads three setting strings from the launcher's resources. Static fields hold
 * the shared font sizes, title gaps and indicator sizes. Preference helpers decide whether the
 * simple launcher is shown and how many cells it has. loadAllItemsFormDB turns the rows returned
 * by SimpleLauncherDB into SimpleLauncherItemInfo objects. The remaining event hooks do nothing in
 * this class.
 */
package com.garteTra.launcher.Functions.SimpleLauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garteTra.base.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.SimpleLauncherItemInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class SimpleLauncherBase3D extends ViewGroup3D {

	public static SimpleLauncherBase3D mInstance = null;
	private static final String TAG = "SimpleLauncherBase3D";

	public static Context mContext = null;
	/**
	 * Each construction overwrites mInstance and mContext, so getInstance and getContext return
	 * the most recently built object. The garteTraLauncher instance must already exist, because
	 * the three static strings are resolved from its resources.
	 */
	public SimpleLauncherBase3D(String name, Context context) {
		super(name);
		mInstance = this;
		mContext = context;
		Resources res = garteTraLauncher.getInstance().getResources();
		mSharedPreferencesKeyFontSize = res.getString(R.string.setting_key_simpale_launcher_font_size);
		mSharedPreferencesKeyDisableEditor = res.getString(R.string.setting_key_simpale_launcher_disable_editor);
		mTitleStanderLauncher = res.getString(R.string.simpale_launcher_title_stander_launcher);
		
	}

	public static SimpleLauncherBase3D getInstance()
	{
		return mInstance;
	}
	
	public static Context getContext()
	{
		return mContext;
	}
	
	public static final String 	CELL_INIT_NUM_KEY = "SimpleLauncherCellNumber";
	public static final String 	REQUEST_REFRESH_WEATHER_DATA_ACTION = "com.landalia.weather.Weather.action.REQUEST_REFRESH_DATA";
	public static final String 	REFRESH_WEATHER_DATA_ACTION = "com.landalia.weather.Weather.action.REFRESH_UPDATE_LAUNCHER";
	public static int mCellItemIconWidth = -1;
	public static int 		FONT_SIZE_CellItem_Small = 45;
	public static int 		FONT_SIZE_CellItem_Middle = 60;
	public static int 		FONT_SIZE_CellItem_Big = 80;
	 
	/**
	 * Starts at the middle size (60). The gap on the next line starts at 10, which matches the
	 * middle-size gap declared below.
	 */
	public static int 		FONT_SIZE_CellItem_Cur = FONT_SIZE_CellItem_Middle;
	/**
	 * Must be kept in step with FONT_SIZE_CellItem_Cur, choosing one of the three per-size gaps
	 * below.
	 */
	public static  int 		mCellItemTitelGapYBetweenTiteAndIconWhenCurFontSize = 10; //if big 6, middle 10, small 24

	public static int		mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeSmall = 24;
	public static int		mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeMiddle = 10;
	public static int		mCellItemTitelGapYBetweenTiteAndIconWhenFontSizeBig = 6;
	
	public static int mWorkspaceIndicatorHeight = 44;
	public static int mWorkspaceIndicatorNormalWidth = 16;
	public static int mWorkspaceIndicatorFocusWidth = 16;
	public static int mWorkspaceIndicatorIconSize = 16;
	public static String mSharedPreferencesKeyFontSize = null;
	public static String mSharedPreferencesKeyDisableEditor = null;
	public static String mTitleStanderLauncher = null;
	
	/**
	 * Static read-only check of the show preference. When the key was never written, the
	 * DefaultLayout default decides.
	 */
	public static boolean isInitShowSimpleLauncher3D()
	{
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance());
		String key = garteTraLauncher.getInstance().getResources().getString(R.string.setting_key_simpale_launcher);				
		return mSharedPreferences.getBoolean(key ,
				DefaultLayout.enable_Simpale_Launcher_Defalut_Show);
	}
	
	/**
	 * Returns the shared DefaultLayout flag, which only changes when isInitShow or other code
	 * writes it, not the preference directly.
	 */
	public boolean getIsShow()
	{
		return DefaultLayout.enable_Simpale_Launcher_Show;
	}

	/**
	 * Copies the stored preference into the shared DefaultLayout flag that getIsShow returns.
	 */
	public void isInitShow()
	{
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance());
		String key = garteTraLauncher.getInstance().getResources().getString(R.string.setting_key_simpale_launcher);		
		DefaultLayout.enable_Simpale_Launcher_Show  =  mSharedPreferences.getBoolean(key ,
				DefaultLayout.enable_Simpale_Launcher_Defalut_Show);
	}
	
	/**
	 * A stored value of -1 means the key is missing. On a fresh install the DefaultLayout count,
	 * say 6, is written back with commit. Every later call then returns 6, even if the layout
	 * default changes.
	 */
	public int initCellNum()
	{
		int mCellNum = 0;
		 SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance());
		 mCellNum = mSharedPreferences.getInt(CELL_INIT_NUM_KEY, -1);		
		if(mCellNum == -1)
		{
			mCellNum = DefaultLayout.enable_Simpale_Launcher_Support_Cell_Num;
			mSharedPreferences.edit().putInt(CELL_INIT_NUM_KEY, mCellNum).commit();		
		}
		return mCellNum;
	}
	
	public void loadAndBindSimpleLauncher()
	{
		
	}
	
	/**
	 * Returns an empty list when the cursor is null. Rows of type 0 are app entries: their stored
	 * intent is parsed and resolved, and their label comes from the installed activity. Rows of
	 * any other type become plain items with the stored title and an empty Intent.
	 */
	public ArrayList<SimpleLauncherItemInfo> loadAllItemsFormDB()
	{
		ArrayList<SimpleLauncherItemInfo> mItems = new ArrayList<SimpleLauncherItemInfo>();
		
		final Context context = garteTraLauncher.getInstance();
		final PackageManager manager = context.getPackageManager();
		
		mItems.clear();
		
		Cursor c = SimpleLauncherDB.getInstance().queryAll();

		if (c != null) {
			try {
				// These lookups sit outside the per-row catch. A missing column throws out of the
				// whole method, while the finally block still closes the cursor.
				int idIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_ID);
				int itemTypeIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_TYPE);
				int titleIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_TITLE);
				int intentIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_INTENT);
				int screenIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_SCREEN);
				int bgImageNameIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_BG_IMAGE_NAME);
				int iconImageNameIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_ICON_IMAGE_NAME);
				int cellXIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_CELL_X);
				int cellYIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_CELL_Y);
				int spanXIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_SPAN_X);
				int spanYIndex = c.getColumnIndexOrThrow(SimpleLauncherDB.DATABASE_TAB_KEY_SPAN_Y);
				SimpleLauncherItemInfo mSimpleLauncherItemInfo = null;
				
				while (c.moveToNext()) {
					try {
						final String intentDescription = c.getString(intentIndex);

						int itemType = c.getInt(itemTypeIndex);
						if(itemType == 0)
						{
							Intent intent = null;
							try {
								intent = Intent.parseUri(intentDescription, 0);
								
							}catch (URISyntaxException e) {
								// A malformed intent URI drops only this row. The row stays in the
								// database.
								continue;
							}
							
							ComponentName componentName = null;
							componentName = intent.getComponent();
									
							if (componentName == null) {
								continue;
							}
							
							// A null result means no installed activity matches the intent, for
							// example after the app was removed. The entry is then skipped for
							// this load only.
							ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
							if (resolveInfo == null) {
								continue;
							}
							
							ApplicationInfo info = new ApplicationInfo(resolveInfo, itemType,c.getString(iconImageNameIndex));
							PackageManager mPackageManager = garteTraApplication.ctx
									.getPackageManager();
							// The shown title comes from the activity label, not from the stored
							// title column. The stored title is only compared against the fixed
							// value below.
							info.title = (resolveInfo.activityInfo.loadLabel(mPackageManager)
									.toString());
							
							// items stored with the built-in standard launcher title get the localized one
							if(c.getString(titleIndex).toString().equals("\u6807\u51c6\u684c\u9762"))
							{
								info.title = garteTraLauncher.getInstance().getResources().getString(R.string.simpale_launcher_title_stander_launcher);
							}
							
							info.id = c.getLong(idIndex);
							info.itemType = itemType;
							// id and itemType are set on the ApplicationInfo before conversion, so
							// the new item can carry them.
							mSimpleLauncherItemInfo = info.makeSimpleLauncherItem();

							
						}
						else
						{
							mSimpleLauncherItemInfo = new SimpleLauncherItemInfo();
							mSimpleLauncherItemInfo.title = c.getString(titleIndex);
							mSimpleLauncherItemInfo.id = c.getLong(idIndex);
							mSimpleLauncherItemInfo.itemType = itemType;
							mSimpleLauncherItemInfo.intent = new Intent();
						}
						
						// Placement and image names are copied from the row for both item kinds.
						mSimpleLauncherItemInfo.screen = c.getInt(screenIndex);
						mSimpleLauncherItemInfo.cellX = c.getInt(cellXIndex);
						mSimpleLauncherItemInfo.cellY = c.getInt(cellYIndex);
						mSimpleLauncherItemInfo.spanX = c.getInt(spanXIndex);
						mSimpleLauncherItemInfo.spanY = c.getInt(spanYIndex);
						mSimpleLauncherItemInfo.bgImageName = c.getString(bgImageNameIndex);
						mSimpleLauncherItemInfo.iconImageName = c.getString(iconImageNameIndex);
						mItems.add(mSimpleLauncherItemInfo);
						
					} catch (Exception e) {
						// Any failure inside one row is logged and that row is left out, so the
						// remaining rows still load.
						Log.e(TAG, "Desktop items loading interrupted:", e);
					}
				}
			}finally{
				// Runs on both normal exit and exceptions, so the cursor is closed even when
				// column lookup fails.
				c.close();
			}
		}
		
		return mItems;
	}

	public void onHomeKey(){}
	public void dealAPKReceiverAction(String action, String packageName) {
		
	}

	public void onFontSizeChange()
	{
		
	}
	
	public void onDisableEditor()
	{
		
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		
	}
	
	public void onReceiveUpdateWeatherData(Intent data)
	{
		
	}
	
	public void onReceiveUpdateTimeData()
	{
		
	}
	
}
