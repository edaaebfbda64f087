/*
 * Draws download, progress, selection, start and "hot" badges on top of virtual launcher icons and
 * folder icons, and manages the flag view that folders show for newly added icons. The pack and
 * repack methods load themed bitmaps into shared static fields and register them with the
 * TextureManager. draw() later resolves those regions once through getRegion and chooses which
 * badges to paint from the shortcut's intent and its DlManager state. Each badge is painted by
 * first calling getOperateStateIconInfo, which writes the badge rectangle and rotation origin into
 * instance fields that the next batch.draw call reads. The folder flag methods add, place, animate
 * and remove a child view named by NFLAGSTR, and record in shared preferences that the one-time
 * animation has already played.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.Category.CategoryParse;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicData;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.tween.View3DTweenAccessor;

/**
 * Owns no download logic of its own; it reads state from DlManager and from the handles exposed by
 * DynamicEntryHandle, and only renders or persists display flags.
 */
public class Icon3DHandle extends VirtualHandle{

	/**
	 * Gates both pack methods; only the constructor sets it, so it reads true after construction.
	 */
	private boolean mAddPackResource = false;
	private final static String RES_TIPFOLDER_PATH = "theme/uishowfolder/downloadtip/";

	/**
	 * Values compared against DefaultLayout.show_icon_style to pick bitmaps, badge sizes and which
	 * overlays are drawn.
	 */
	public static final int SHOW_ICON_STYLE_V1 = 1;
    public static final int SHOW_ICON_STYLE_V2 = 2;
    public static final int SHOW_ICON_STYLE_V3 = 3;
    
	/**
	 * New-icon count at or above which the folder flag uses the generic hot region and startAnim
	 * runs; counts from 3 (this minus 7) up to 9 use the numbered regions.
	 */
	private final static int DISPLAY_NFLAG_MAX = 10;
	private final static float DISPLAY_ANIM_DURATION = 1f;

	private final float Patch_value = 1.0f;
	/**
	 * Scratch rectangle written by getOperateStateIconInfo and read by the batch.draw call that
	 * follows it, so every draw must recompute it before use.
	 */
	private float mOperateIconStateX = 0;
	private float mOperateIconStateY = 0;
	private float mOperateIconStateWidth = 0;
	private float mOperateIconStateHeight = 0;	
	private float OriginX = 0;
	private float OriginY = 0;
	/**
	 * Divisors of the app icon size; with a 72 px icon the choice badge is 24 px, the state badge
	 * 28.8 px and the hot badge about 31.3 px.
	 */
	private final float mOperateIconChoiceStateScale = 3;
	private final float mOperateIconDownloadStateScale = 2.5f;
	private final float mOperateIconToDownloadScale = 2.5f;
	private final float mOperateIconHotScale = 2.3f;
	/**
	 * Multipliers of the app icon size for the progress bar; with 72 px the background is 57.6 by
	 * 7.2 px and the fill track is 56.16 px wide.
	 */
	private final float mOperateProgressBGHeightScale = 0.1f;
	private final float mOperateProgressBGWidth = 0.8f;
    private final float mOperateProgressWidth = 0.78f;
	/**
	 * Selectors passed to getOperateStateIconInfo to choose which badge geometry it computes.
	 */
	private final int DOWNLOAD_MISK = -1;
	private final int CHOICE_STATE = 0;
	private final int DOWNLOAD_STATE = 1;
    private final int DOWNLOAD_BG=2;
    private final int DOWNLOAD_PROGRESS=3;
	private final int DOWNLOAD_TO_DOWNLOAD=4;
	private final int HOT_STATE = 5;
	private final int HOT_STATE_APP = 6;
	
	//文件夹里程序的热点显示
	private static final String mOperateFolderHotRegionName = "mOperateFolderHotRegionName";
	/**
	 * Names for the numbered hot regions 3 to 9; the pack loop builds the same strings by
	 * appending the count to mOperateFolderHotRegionName.
	 */
	private static final String mOperateFolderHotRegionName3 = "mOperateFolderHotRegionName3";
	private static final String mOperateFolderHotRegionName4 = "mOperateFolderHotRegionName4";
	private static final String mOperateFolderHotRegionName5 = "mOperateFolderHotRegionName5";
	private static final String mOperateFolderHotRegionName6 = "mOperateFolderHotRegionName6";
	private static final String mOperateFolderHotRegionName7 = "mOperateFolderHotRegionName7";
	private static final String mOperateFolderHotRegionName8 = "mOperateFolderHotRegionName8";
	private static final String mOperateFolderHotRegionName9 = "mOperateFolderHotRegionName9";

	/**
	 * Texture names used both when packing bitmaps and when looking regions up in getRegion, so
	 * both sides must keep the same strings.
	 */
	private static final String mOperateFolderToDownloadIconRegionName = "mOperateFolderToDownloadIconRegionName";
	private static final String mOperateFolderToDownloadBarIconRegionName = "mOperateFolderToDownloadBarIconRegionName";
	private static final String mOperateFolderToDownloadBarBgIconRegionName = "mOperateFolderToDownloadBarBgIconRegionName";
	private static final String mOperateFolderToDownLoadStopIconRegionName = "mOperateFolderToDownloadStopIconRegionName";
	private static final String mOperateFolderToDownLoadOverIconRegionName = "mOperateFolderToDownLoadOverIconRegionName";
	private static final String mOperateFolderToDownLoadMiskIconRegionName = "mOperateFolderToDownLoadMiskIconRegionName";
	private static final String mOperateFolderToDownLoadSelectedIconRegionName = "mOperateFolderToDownLoadSelectedIconRegionName";
	//开始包图
	private static final String mOperateFolderStartIconRegionName = "mOperateFolderStartIconRegionName";
	
	
	/**
	 * Regions shared by all instances, filled once by getRegion after the pack step has registered
	 * the textures.
	 */
	private static TextureAtlas.AtlasRegion mOperateFolderHotRegionNameRegion;
	private static TextureAtlas.AtlasRegion mOperateFolderToDownloadIconRegionNameRegion;
	private static TextureAtlas.AtlasRegion mOperateFolderToDownloadBarIconRegionNameRegion;
	private static TextureAtlas.AtlasRegion mOperateFolderToDownloadBarBgIconRegionNameRegion;
	private static TextureAtlas.AtlasRegion mOperateFolderToDownLoadStopIconRegionNameRegion;
	private static TextureAtlas.AtlasRegion mOperateFolderToDownLoadOverIconRegionNameRegion;
	private static TextureAtlas.AtlasRegion mOperateFolderToDownLoadMiskIconRegionNameRegion;
	private static TextureAtlas.AtlasRegion mOperateFolderToDownLoadSelectedIconRegionNameRegion;
	private static TextureAtlas.AtlasRegion mOperateFolderStartIconRegionNameRegion;
	
	/**
	 * Static themed bitmaps; each stays null when the theme has no file for it, and the draw
	 * methods skip the matching region in that case.
	 */
	private static Bitmap maskBmpBitmap = null;
	private static Bitmap downloadBmpBitmap = null;
	private static Bitmap stopBitmap = null;
	private static Bitmap overBitmap = null;
	private static Bitmap startBitmap = null;
	private static Bitmap spaceBitmap = null;
	
	/**
	 * Lookup name of the flag child view inside a folder icon, used to find, replace, animate and
	 * remove it.
	 */
	private final static String NFLAGSTR = "FOLDER_NFlag_NFlag";
	
	
	/**
	 * Package-private constructor; it enables packing, so addPackResource returns true afterwards.
	 */
	Icon3DHandle(DynamicEntryHandle Manager) {
		super(Manager);
		mAddPackResource = true;
	}

	@Override
	protected void onNotify(int msgID) {
		super.onNotify(msgID);
	}
	/**
	 * Lets callers check whether the pack methods will do any work.
	 */
	public boolean addPackResource() {
		return mAddPackResource;
	}
	/**
	 * Loads the badge bitmaps for the current icon style and packs them under fixed region names;
	 * must run before the first draw, because getRegion only looks the names up.
	 */
	public void addDownloadPackResource() {
		if (mAddPackResource) {
			// Created first because createBitmap passes it to Utils3D.createIconBitmap; building
			// the badges before this line would use a stale or null bitmap.
			spaceBitmap = Bitmap.createBitmap(R3D.app_icon_size, R3D.app_icon_size, Bitmap.Config.ARGB_8888);
			// Style 2 uses its own mask and download images and is the only style that loads a
			// start bitmap; style 3 shares only the style 2 download image.
			if(SHOW_ICON_STYLE_V2 == DefaultLayout.show_icon_style){
			    maskBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadmisk_v2.png");
	            downloadBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownload_v2.png");
	            // Only an exact "en" language code selects the English images; every other
	            // language uses the default style 2 set.
	            if(OperateDynamicUtils.getCurLanguage().equals("en")){
	                stopBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadStop_v2_en.png");
	                overBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadOver_v2_en.png");
	                startBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToStart_v2_en.png");
	            }else{
	                stopBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadStop_v2.png");
	                overBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadOver_v2.png");
	                startBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToStart_v2.png");
	            }
			}else if(SHOW_ICON_STYLE_V3 == DefaultLayout.show_icon_style){
                maskBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadmisk.png");
                downloadBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownload_v2.png");
                stopBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadStop.png");
                overBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadOver.png");
            }else{
			    maskBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadmisk.png");
			    downloadBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownload.png");
			    stopBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadStop.png");
			    overBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadOver.png");
			}
			// Bitmaps that the theme could not supply are not packed, so their regions stay
			// unregistered.
			if (maskBmpBitmap != null) {
				TextureManager.getInstance().pack(mOperateFolderToDownLoadMiskIconRegionName,maskBmpBitmap, true);
			}
			if (downloadBmpBitmap != null) {
				TextureManager.getInstance().pack(mOperateFolderToDownloadIconRegionName,downloadBmpBitmap, true);
			}
			if (stopBitmap != null) {
				TextureManager.getInstance().pack(mOperateFolderToDownLoadStopIconRegionName,stopBitmap, true);
			}
			if (overBitmap != null) {
				TextureManager.getInstance().pack(mOperateFolderToDownLoadOverIconRegionName,overBitmap, true);
			}
			if (startBitmap != null) {
				TextureManager.getInstance().pack(mOperateFolderStartIconRegionName,startBitmap, true);
			}
			// These regions are packed straight from the theme without resizing through
			// createBitmap, so they keep their source size.
			TextureManager.getInstance().pack(mOperateFolderHotRegionName,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderHot.png"),true);
			TextureManager.getInstance().pack(mOperateFolderToDownLoadSelectedIconRegionName,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadchoice.png"),true);
			TextureManager.getInstance().pack(mOperateFolderToDownloadBarIconRegionName,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadBar.png"),true);
			TextureManager.getInstance().pack(mOperateFolderToDownloadBarBgIconRegionName,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadBarBg.png"),true);
			
			//热点数量icon
			for(int i = 3; i < 10;i++){
				// Packs OperateFolderHot3.png to OperateFolderHot9.png under names ending in 3 to
				// 9, matching the lookup in addNFlagView.
				TextureManager.getInstance().pack(mOperateFolderHotRegionName+i,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderHot"+i+".png"),true);
			}			
		}
	}
	/**
	 * Resolves all badge regions from R3D once and caches them in the static fields.
	 */
	private void getRegion(){
		// Only the start region is tested, so the lookups repeat on every draw until that region
		// has been found.
		if(mOperateFolderStartIconRegionNameRegion != null){
		    return;
		}
		    mOperateFolderHotRegionNameRegion = R3D.findRegion(mOperateFolderHotRegionName);
		    mOperateFolderToDownloadIconRegionNameRegion = R3D.findRegion(mOperateFolderToDownloadIconRegionName);			
		    mOperateFolderToDownloadBarIconRegionNameRegion = R3D.findRegion(mOperateFolderToDownloadBarIconRegionName);
		    mOperateFolderToDownloadBarBgIconRegionNameRegion = R3D.findRegion(mOperateFolderToDownloadBarBgIconRegionName);
		    mOperateFolderToDownLoadStopIconRegionNameRegion = R3D.findRegion(mOperateFolderToDownLoadStopIconRegionName);
		    mOperateFolderToDownLoadOverIconRegionNameRegion = R3D.findRegion(mOperateFolderToDownLoadOverIconRegionName);		
		    mOperateFolderToDownLoadMiskIconRegionNameRegion = R3D.findRegion(mOperateFolderToDownLoadMiskIconRegionName);
		    mOperateFolderToDownLoadSelectedIconRegionNameRegion = R3D.findRegion(mOperateFolderToDownLoadSelectedIconRegionName);
		    mOperateFolderStartIconRegionNameRegion = R3D.findRegion(mOperateFolderStartIconRegionName);
	}
	/**
	 * Loads a theme bitmap, scales it to the app icon size and runs it through
	 * Utils3D.createIconBitmap with spaceBitmap; returns null when the theme has no such file.
	 */
	private synchronized Bitmap createBitmap(String filePath) {
		Bitmap origBmp = ThemeManager.getInstance().getBitmap(filePath);
		if (origBmp == null) {
			return null;
		}
		// A 96 px source with a 72 px app icon size is resized to 72 by 72; a source already at 72
		// by 72 is used unchanged.
		if (origBmp.getWidth() != R3D.app_icon_size || origBmp.getHeight() != R3D.app_icon_size)
			origBmp = Tools.resizeBitmap(origBmp, R3D.app_icon_size, R3D.app_icon_size);

		Paint paint = Utils3D.createPaint();
		Bitmap maskedBmp = Utils3D.createIconBitmap(paint, origBmp, spaceBitmap, true);
		return maskedBmp;
	}
	
	/**
	 * Same bitmap choice as addDownloadPackResource, but it replaces textures already packed under
	 * the same names through TextureManager.repack, so it is meant for a second load of the same
	 * regions.
	 */
	public void addDownloadRepackResource() {
		if (mAddPackResource) {
			// Rebuilt before createBitmap runs for the same reason as in the pack method.
			spaceBitmap = Bitmap.createBitmap(R3D.app_icon_size, R3D.app_icon_size, Bitmap.Config.ARGB_8888);
			if(SHOW_ICON_STYLE_V2 == DefaultLayout.show_icon_style){
			    maskBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadmisk_v2.png");
	            downloadBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownload_v2.png");
                if(OperateDynamicUtils.getCurLanguage().equals("en")){
                    stopBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadStop_v2_en.png");
                    overBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadOver_v2_en.png");
                    startBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToStart_v2_en.png");
                }else{
                    stopBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadStop_v2.png");
                    overBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadOver_v2.png");
                    startBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToStart_v2.png");
                }
            }else if(SHOW_ICON_STYLE_V3 == DefaultLayout.show_icon_style){
                maskBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadmisk.png");
                downloadBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownload_v2.png");
                stopBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadStop.png");
                overBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadOver.png");
            }else{
                maskBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadmisk.png");
                downloadBmpBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownload.png");
                stopBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadStop.png");
                overBitmap = createBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadOver.png");
            }
			// Null bitmaps are skipped, so their previously packed textures stay in place.
			if (maskBmpBitmap != null) {
				TextureManager.getInstance().repack(mOperateFolderToDownLoadMiskIconRegionName,maskBmpBitmap);
			}
			if (downloadBmpBitmap != null) {
				TextureManager.getInstance().repack(mOperateFolderToDownloadIconRegionName,downloadBmpBitmap);
			}
			if (stopBitmap != null) {
				TextureManager.getInstance().repack(mOperateFolderToDownLoadStopIconRegionName,stopBitmap);
			}
			if (overBitmap != null) {
				TextureManager.getInstance().repack(mOperateFolderToDownLoadOverIconRegionName,overBitmap);
			}
			if (startBitmap != null) {
				TextureManager.getInstance().repack(mOperateFolderStartIconRegionName,startBitmap);
			}			
			TextureManager.getInstance().repack(mOperateFolderHotRegionName,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderHot.png"));
			TextureManager.getInstance().repack(mOperateFolderToDownLoadSelectedIconRegionName,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadchoice.png"));
			TextureManager.getInstance().repack(mOperateFolderToDownloadBarIconRegionName,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadBar.png"));
			TextureManager.getInstance().repack(mOperateFolderToDownloadBarBgIconRegionName,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderToDownloadBarBg.png"));
			//热点数量icon
			for(int i = 3; i < 10;i++){
				TextureManager.getInstance().repack(mOperateFolderHotRegionName+i,ThemeManager.getInstance().getBitmap(RES_TIPFOLDER_PATH+"OperateFolderHot"+i+".png"));
			}			
		}
	}
	//可以获得操作虚拟图标信息的最终位置
	public void getOperateStateIconInfo(View3D view3d,int style){
		// Fills the scratch rectangle and rotation origin for the badge selected by style; each
		// case sets width and height before calling the position helper, and some helpers read
		// those fields or the icon scale.
		int appIconSize = DynamicEntrceUtils.getAppIconSize();
		switch(style){
			// Full icon-size overlay, centred on the icon bitmap area.
			case DOWNLOAD_MISK:
				mOperateIconStateWidth = appIconSize;
				mOperateIconStateHeight = appIconSize;
				mOperateIconStateX = getOperateFolderToDownloadMiskX((Icon3D)view3d,mOperateIconStateWidth);
				mOperateIconStateY = getOperateFolderToDownloadMiskY((Icon3D)view3d,mOperateIconStateHeight);
				break;
			
			// Small badge whose centre sits on the right edge of the icon texture, near the top.
			case CHOICE_STATE:
				mOperateIconStateWidth = appIconSize / mOperateIconChoiceStateScale;
				mOperateIconStateHeight = appIconSize / mOperateIconChoiceStateScale;
				mOperateIconStateX = getOperateFolderToDownloadSelectedIconX((Icon3D)view3d,mOperateIconStateWidth);
				mOperateIconStateY = getOperateFolderToDownloadSelectedIconY((Icon3D)view3d,mOperateIconStateHeight);
				break;

			// Style 2 uses a full-size state overlay with right-aligned rounding; other styles use
			// a badge of the icon size divided by 2.5, centred.
			case DOWNLOAD_STATE:
			    if(SHOW_ICON_STYLE_V2 == DefaultLayout.show_icon_style){
	                mOperateIconStateWidth = appIconSize;
	                mOperateIconStateHeight = appIconSize;
	                mOperateIconStateX = getOperateFolderToDownloadStateIconX_v2((Icon3D)view3d,mOperateIconStateWidth);
	                mOperateIconStateY = getOperateFolderToDownloadStateIconY_v2((Icon3D)view3d,mOperateIconStateHeight);
    			}else{
    				mOperateIconStateWidth = appIconSize / mOperateIconDownloadStateScale;
    				mOperateIconStateHeight = appIconSize / mOperateIconDownloadStateScale;
    				mOperateIconStateX = getOperateFolderToDownloadStateIconX((Icon3D)view3d,mOperateIconStateWidth);
    				mOperateIconStateY = getOperateFolderToDownloadStateIconY((Icon3D)view3d,mOperateIconStateHeight);
			    }
		    break;
		    
			// Height is set before getOperateFolderToDownloadBarBgIconY runs, because that helper
			// adds the current mOperateIconStateHeight to its result.
			case DOWNLOAD_BG:
				mOperateIconStateWidth = appIconSize*mOperateProgressBGWidth;
				mOperateIconStateHeight = appIconSize*mOperateProgressBGHeightScale;
				mOperateIconStateX = getOperateFolderToDownloadBarBgIconX((Icon3D)view3d,mOperateIconStateWidth);
				mOperateIconStateY = getOperateFolderToDownloadBarBgIconY((Icon3D)view3d);
				break;
	
			// The fill is 4 px shorter than the background; with a 72 px icon that is 7.2 minus 4,
			// so 3.2 px.
			case DOWNLOAD_PROGRESS:
				mOperateIconStateWidth = appIconSize*mOperateProgressWidth;
				// The width set here is the full track; drawDownloadBar scales it by the progress
				// fraction.
				mOperateIconStateHeight = appIconSize*mOperateProgressBGHeightScale - 4;
				mOperateIconStateX = getOperateFolderToDownloadBarIconX((Icon3D)view3d,mOperateIconStateWidth);
				mOperateIconStateY = getOperateFolderToDownloadBarIconY((Icon3D)view3d);
				break;
	
			// Styles 2 and 3 share one full-size centred geometry; other styles use a badge of the
			// icon size divided by 2.5, placed at the top right.
			case DOWNLOAD_TO_DOWNLOAD:
			    if(SHOW_ICON_STYLE_V2 == DefaultLayout.show_icon_style){
                    mOperateIconStateWidth = appIconSize;
                    mOperateIconStateHeight = appIconSize;
                    mOperateIconStateX = getOperateFolderToDownloadIconX_v2((Icon3D)view3d,mOperateIconStateWidth);
                    mOperateIconStateY = getOperateFolderToDownloadIconY_v2((Icon3D)view3d,mOperateIconStateHeight);
                }else if(SHOW_ICON_STYLE_V3 == DefaultLayout.show_icon_style){
                    mOperateIconStateWidth = appIconSize;
                    mOperateIconStateHeight = appIconSize;
                    mOperateIconStateX = getOperateFolderToDownloadIconX_v2((Icon3D)view3d,mOperateIconStateWidth);
                    mOperateIconStateY = getOperateFolderToDownloadIconY_v2((Icon3D)view3d,mOperateIconStateHeight);
                }else{
					// With a 72 px icon the badge is 28.8 px square.
					mOperateIconStateWidth = appIconSize / mOperateIconToDownloadScale;
					mOperateIconStateHeight = appIconSize / mOperateIconToDownloadScale;
					mOperateIconStateX = getOperateFolderToDownloadIconX((Icon3D)view3d,mOperateIconStateWidth);
					mOperateIconStateY = getOperateFolderToDownloadIconY((Icon3D)view3d);
				}
				break;
				
			// The only case that casts to FolderIcon3D; every other case requires an Icon3D.
			case HOT_STATE:
				
				// With a 72 px icon the hot badge is about 31.3 px square.
				mOperateIconStateWidth = appIconSize / mOperateIconHotScale;
				mOperateIconStateHeight = appIconSize / mOperateIconHotScale;
				mOperateIconStateX = getOperateFolderHotIconX((FolderIcon3D)view3d,mOperateIconStateWidth);
				mOperateIconStateY = getOperateFolderHotIconY((FolderIcon3D)view3d,mOperateIconStateHeight);
				break;
				
			case HOT_STATE_APP:
				
				mOperateIconStateWidth = appIconSize / mOperateIconHotScale;
				mOperateIconStateHeight = appIconSize /mOperateIconHotScale;
				mOperateIconStateX = getOperateAppHotIconX((Icon3D)view3d,mOperateIconStateWidth);
				mOperateIconStateY = getOperateAppHotIconY((Icon3D)view3d,mOperateIconStateHeight);
				break;
				
			}

		// The origin is kept relative to the badge's own corner, so scaling and rotation in
		// batch.draw pivot around the icon's origin; with view x 100, originX 40 and badge x 120
		// the origin is 20.
		if(view3d!=null){
			OriginX = view3d.x + view3d.originX - mOperateIconStateX;
			OriginY = view3d.y + view3d.originY  - mOperateIconStateY;
		}
		return;
	}
	/**
	 * Paints the badges for one shortcut and returns whether the plain download badge, or the mask
	 * that stands in for it, was drawn.
	 */
	public boolean draw(SpriteBatch batch,Icon3D icon3d, ShortcutInfo mShortcutInfo)  {
		// Resolves the cached regions lazily, so the pack step must already have run.
		getRegion();

		//if app is webLink, show appHot
		if(DynamicEntrceUtils.isOperateWebLink(mShortcutInfo.intent) && needShowAppHot(mShortcutInfo)){
			drawAppHotIcon(batch,icon3d,mShortcutInfo);
		}

		//绘制代开图标
		if((DynamicEntrceUtils.isOperateInstallItem(mShortcutInfo.intent) || CategoryParse.getInstance().isCategoryIconInstall(mShortcutInfo.intent)) 
				&& mShortcutInfo.container > 0 && SHOW_ICON_STYLE_V2 == DefaultLayout.show_icon_style){
		    // Start badge appears only in style 2, for install items or category install icons
		    // whose container is above 0 and whose intent carries the needStart extra.
		    if( getShowStartIconStateFromIntent(mShortcutInfo.intent)){
		        drawStartIcon(batch,icon3d,mShortcutInfo);     
	        }
	    }

		// Only uninstall items and category icons that are not category links go on to the
		// download-state badges; all other items stop here after the hot and start badges.
		if(!DynamicEntrceUtils.isOperateUninstallItem(mShortcutInfo.intent) &&
				!(CategoryUtil.isCategoryIcon(mShortcutInfo.intent) && !CategoryUtil.isCategoryLink(mShortcutInfo.intent))){
		return false;
        }
		
         // The intent action is used as the package key for download state, preferences and
         // micro-entry checks.
         String pkgName = mShortcutInfo.intent.getAction().toString();
         // Items recognised as dynamic micro entries get no download badges.
         if(-1 != DynamicEntrceUtils.isDynamicMicroEntry(pkgName)){
             return false;
         }

		 boolean isDrawToDownloadIcon = false;
		 // State values handled below: -1 asks for the download badge, 0 draws the progress bar, 1
		 // and 4 draw the stop overlay, and 2 draws the finished overlay.
		 int state = DlManager.getInstance().getPkgNameCurrentState_ex(pkgName);

		 //ME app whose apk is already downloaded is drawn as finished
		 if((DynamicEntryHandle.getAppDownloadTypeHandle().isMeEntryVirtualApp(mShortcutInfo))&& (DynamicEntryHandle.getDownloadHandle().getMeApkDownloadPath(pkgName))!=null){
		     // Forces the finished overlay for this kind of app once a downloaded apk path exists,
		     // whatever DlManager reports.
		     state = 2;
		 }
        // A state outside -1, 0, 1, 2 and 4 draws nothing here and leaves the result false.
        if(state == -1){
		    isDrawToDownloadIcon = true;
		 }else if(state == 0){
		    drawDownloadBar(batch,icon3d,mShortcutInfo);
		 }else if(state == 1 || state == 4){
            isDrawToDownloadIcon = drawDownloadState(batch,icon3d,mShortcutInfo,state);
		 }else if(state == 2){
             isDrawToDownloadIcon = drawDownloadState(batch,icon3d,mShortcutInfo,state);
		 }

		 // A selected item draws the choice badge and suppresses the download badge, so the result
		 // is false for every selected item.
		 if (mShortcutInfo.choicedFlags) {
	        drawDownloadChoiceIcon(batch,icon3d,mShortcutInfo);
	        isDrawToDownloadIcon = false;
         }

		// In styles 2 and 3 an item whose container is below 0 gets only the full mask in place of
		// the download badge.
		if(isDrawToDownloadIcon){
            if(SHOW_ICON_STYLE_V2 == DefaultLayout.show_icon_style && mShortcutInfo.container < 0){
                drawDownloadMisk(batch,icon3d,mShortcutInfo);
            }else if(SHOW_ICON_STYLE_V3 == DefaultLayout.show_icon_style && mShortcutInfo.container < 0){
                drawDownloadMisk(batch,icon3d,mShortcutInfo);
            }else{
                drawDownloadIcon(batch,icon3d,mShortcutInfo);
            }
        }
		
		// The hot badge is skipped while the progress bar is showing, so they never overlap.
		if(needShowAppHot(mShortcutInfo) && state != 0)
		{
			drawAppHotIcon(batch,icon3d,mShortcutInfo);
		}
		
		// True means the to-download badge or its mask replacement was drawn this frame.
		return isDrawToDownloadIcon;
	}
	// 可以获得to_download图标位置信息
	private float getOperateFolderToDownloadIconX(Icon3D icon3d,
			float width) {
		// Scale stays 1 unless the item has container value -101 and angle 0, where it becomes the
		// icon height over R3D.hot_obj_height.
		float scale = 1f;

		float ret = 0;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
		}

		// Right-aligns the badge 2 px past the texture's right edge; with x 0, width 100, texture
		// 72 and badge 28.8 the result is 14 plus 43.2 plus 2, so 59.2.
		ret = icon3d.x + (icon3d.width - scale * Utilities.sIconTextureWidth)
				/ 2 + (scale * Utilities.sIconTextureWidth - width) + 2;
		return ret;
	}

	/**
	 * Top edge for the style 1 to-download badge.
	 */
	private float getOperateFolderToDownloadIconY(Icon3D icon3d) {
		float scale = 1f;
		float ret = 0;
		float bmpHeight = (float) Utilities.sIconTextureHeight;
		float space_height = 0;

		// A tenth of the texture height is used as the label gap unless labels use two lines; a 72
		// px texture gives 7.2.
		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;
		// Places the badge near the top of the icon bitmap area, 2 px lower than the gap alone
		// would give.
		ret = icon3d.y
				+ (icon3d.height - Utils3D.getIconBmpHeight() + space_height)
				- 2;
		// For container -101 at angle 0, the Y comes from the scaled texture and gap heights
		// halved, minus 3; the same rule recurs in the other Y helpers.
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
			ret = icon3d.y
					+ (icon3d.height - scale * bmpHeight - scale * space_height)
					/ 2 - 3;
		}
		return ret;
	}
	//应用热点标签显示
	
	public void drawAppHotIcon(SpriteBatch batch,Icon3D icon3d, ShortcutInfo mShortcutInfo){
		
		// Draws with the icon's scale and rotation so the badge follows the icon during animation.
		getOperateStateIconInfo(icon3d,HOT_STATE_APP);
		batch.draw(mOperateFolderHotRegionNameRegion ,
				mOperateIconStateX, mOperateIconStateY,OriginX,OriginY,
				mOperateIconStateWidth, mOperateIconStateHeight, 
				icon3d.scaleX, icon3d.scaleY,
				icon3d.rotation);
		
	}
	
	public void drawHotIcon(SpriteBatch batch,FolderIcon3D foldIcon3D){
	}
	/**
	 * Draws the to-download badge only for uninstall items or category icons, and only when the
	 * theme supplied its bitmap.
	 */
	private void drawDownloadIcon(SpriteBatch batch,Icon3D icon3d, ShortcutInfo mShortcutInfo ) {
		if (DynamicEntrceUtils.isOperateUninstallItem(mShortcutInfo.intent)||CategoryUtil.isCategoryIcon(mShortcutInfo.intent)){
			// Nothing is drawn while the parent folder icon reports status 1.
			if (icon3d.getParent() != null && icon3d.getParent() instanceof FolderIcon3D ) {
				FolderIcon3D target = ((FolderIcon3D) icon3d.getParent());
				if (target.getStatus() == 1) {
					return;
				}
			}
			if (DynamicEntryHandle.getAppDownloadTypeHandle().isAppStoreDownloadItem(mShortcutInfo)) { // 应用商店下载项不绘制download标志
				return;
			}

		
			// The region is drawn only when its source bitmap loaded, since an unpacked name has
			// no texture behind it.
			if (downloadBmpBitmap != null) {
				getOperateStateIconInfo(icon3d,DOWNLOAD_TO_DOWNLOAD);
				batch.draw(mOperateFolderToDownloadIconRegionNameRegion ,
						mOperateIconStateX, mOperateIconStateY,OriginX,OriginY,
						mOperateIconStateWidth, mOperateIconStateHeight, 
						icon3d.scaleX, icon3d.scaleY,
						icon3d.rotation);
			}
		}
	}
	//应用被选中
	public void drawDownloadChoiceIcon(SpriteBatch batch,Icon3D icon3d, ShortcutInfo mShortcutInfo) {
		// Uses the plain SpriteBatch overload, so the choice badge ignores the icon's scale,
		// rotation and origin.
		getOperateStateIconInfo(icon3d,CHOICE_STATE);
		batch.draw(mOperateFolderToDownLoadSelectedIconRegionNameRegion,
				mOperateIconStateX,mOperateIconStateY,mOperateIconStateWidth,mOperateIconStateHeight);
			
	}
	//下载进度条
	public void drawDownloadBar(SpriteBatch batch,Icon3D icon3d, ShortcutInfo mShortcutInfo){
        
        // Key for the progress lookup below.
        String  pkgName = mShortcutInfo.intent.getAction().toString();
	    // The full mask is drawn first so the bar is painted on top of it.
	    getOperateStateIconInfo(icon3d,DOWNLOAD_MISK);
		if (maskBmpBitmap != null) {
			batch.draw(mOperateFolderToDownLoadMiskIconRegionNameRegion,
					mOperateIconStateX,mOperateIconStateY,OriginX,OriginY,
					mOperateIconStateWidth,mOperateIconStateHeight,
					icon3d.scaleX,icon3d.scaleY,
					icon3d.rotation);
			}
		// Style 2 shows only the mask; the bar appears in the other styles.
		if(SHOW_ICON_STYLE_V2 != DefaultLayout.show_icon_style){
    		getOperateStateIconInfo(icon3d,DOWNLOAD_BG);
    		batch.draw(mOperateFolderToDownloadBarBgIconRegionNameRegion,
       				   mOperateIconStateX,mOperateIconStateY,OriginX,OriginY,
    				   mOperateIconStateWidth,mOperateIconStateHeight,
    				   icon3d.scaleX,icon3d.scaleY,
    				   icon3d.rotation);
    		getOperateStateIconInfo(icon3d,DOWNLOAD_PROGRESS);
    		// The stored progress is scaled by 0.01 and then by the track width; 40 on a 56.16 px
    		// track fills about 22.5 px.
    		float progress  = (0.01f)*DynamicEntryHandle.getDownloadHandle().getPkgNameCurrentProgress(pkgName);
    		progress = progress*mOperateIconStateWidth;
    		batch.draw(mOperateFolderToDownloadBarIconRegionNameRegion,
    				mOperateIconStateX,mOperateIconStateY ,OriginX,OriginY,
    				progress,mOperateIconStateHeight , 
    				icon3d.scaleX,icon3d.scaleY,
    				icon3d.rotation);
        }
	}
	//下载状态图标
	public boolean drawDownloadState(SpriteBatch batch,Icon3D icon3d, ShortcutInfo mShortcutInfo,int state){
		// Paints the mask and stop or finished overlay for download state 1, 2 or 4, and returns
		// true only for states outside 0, 1, 2 and 4.
		boolean  isDrawToDownloadIcon = false ;
		switch (state) {
		case 0:
			break;
		// State 1 falls through to 4, so both draw the same mask and stop overlay.
		case 1:

		case 4:
            if (maskBmpBitmap != null) {
                getOperateStateIconInfo(icon3d,DOWNLOAD_MISK);
                batch.draw(mOperateFolderToDownLoadMiskIconRegionNameRegion,
                        mOperateIconStateX,mOperateIconStateY,OriginX,OriginY,
                        mOperateIconStateWidth,mOperateIconStateHeight,
                        icon3d.scaleX,icon3d.scaleY,
                        icon3d.rotation);
            } 
            // In style 2 the stop overlay shows only when isDrawDownloadIconState allows it for
            // this package; styles 1 and 3 always show it when the bitmap exists.
            if( SHOW_ICON_STYLE_V1 == DefaultLayout.show_icon_style || SHOW_ICON_STYLE_V3 == DefaultLayout.show_icon_style
                    || isDrawDownloadIconState(mShortcutInfo.intent.getAction().toString())){
                if (stopBitmap != null) {
                    getOperateStateIconInfo(icon3d,DOWNLOAD_STATE);
                    batch.draw(mOperateFolderToDownLoadStopIconRegionNameRegion ,
                            mOperateIconStateX, mOperateIconStateY,OriginX,OriginY,
                            mOperateIconStateWidth, mOperateIconStateHeight, 
                            icon3d.scaleX, icon3d.scaleY,
                            icon3d.rotation);
                }
            }
			break;
		// Finished state: styles 1 and 3 add the mask under the overlay; style 2 shows the overlay
		// alone.
		case 2:
		    if( SHOW_ICON_STYLE_V1 == DefaultLayout.show_icon_style || SHOW_ICON_STYLE_V3 == DefaultLayout.show_icon_style ){
    		   if (maskBmpBitmap != null) {
                    getOperateStateIconInfo(icon3d,DOWNLOAD_MISK);
                    batch.draw(mOperateFolderToDownLoadMiskIconRegionNameRegion,
                            mOperateIconStateX,mOperateIconStateY,OriginX,OriginY,
                            mOperateIconStateWidth,mOperateIconStateHeight,
                            icon3d.scaleX,icon3d.scaleY,
                            icon3d.rotation);
                }
		    }
			if (overBitmap != null) {
				getOperateStateIconInfo(icon3d,DOWNLOAD_STATE);
				batch.draw(mOperateFolderToDownLoadOverIconRegionNameRegion ,
						mOperateIconStateX, mOperateIconStateY,OriginX,OriginY,
						mOperateIconStateWidth, mOperateIconStateHeight,
						icon3d.scaleX, icon3d.scaleY,
						icon3d.rotation);
			} 
			break; 
		// Unknown states ask the caller to draw the to-download badge instead.
		default:
			isDrawToDownloadIcon = true;
			break;
		}
		return isDrawToDownloadIcon;
	}
	
	
	
	/**
	 * Centres a width scaled by the container -101 factor horizontally within the icon.
	 */
	public float getOperateFolderToDownloadMiskX(Icon3D icon3d,
			float width){
		float scale = 1f;

		float ret = 0;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
		}

		// With x 0, width 100 and a 72 px mask at scale 1 the result is 14.
		ret = icon3d.x + (icon3d.width - scale * width)/ 2;
		return ret;
	}
	/**
	 * Top edge that centres the mask vertically in the icon bitmap area at the top of the icon.
	 */
	public float getOperateFolderToDownloadMiskY(Icon3D icon3d,
			float height){
		float scale = 1f;

		float ret = 0;
		float bmpHeight = (float)Utilities.sIconTextureHeight;
		float space_height = 0;
		
		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;
		
		// Offset to the bitmap area, plus half the leftover height, plus 1.
		ret = icon3d.y + (icon3d.height - Utils3D.getIconBmpHeight())
				+ (Utils3D.getIconBmpHeight() - height) / 2 + 1;
		
		// Container -101 at angle 0 replaces this with the scaled-height rule.
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
			ret = icon3d.y
					+ (icon3d.height - scale * bmpHeight - scale * space_height)
					/ 2 - 3;
		}
		return ret;
	}
	
	
	/**
	 * Centres the state badge on the icon width; the X result does not depend on the container
	 * -101 factor.
	 */
	public float getOperateFolderToDownloadStateIconX(Icon3D icon3d,
			float width)
	{
		float scale = 1f;
        float ret = 0;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
		}
		// With width 100 and a 28.8 px badge the offset is 35.6.
		ret = icon3d.x + (icon3d.width - width)/ 2;
		return ret;
	}
	/**
	 * Centres the state badge vertically inside the icon bitmap area.
	 */
	public float getOperateFolderToDownloadStateIconY(Icon3D icon3d,
			float height)
	{
		float scale = 1f;
		float ret = 0;
		float bmpHeight = (float)Utilities.sIconTextureHeight;
		float space_height = 0;
		
		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;	
		// Same centring as the mask helper but without the extra 1 px.
		ret = icon3d.y + icon3d.height - Utils3D.getIconBmpHeight()
		+ (Utils3D.getIconBmpHeight() - height) / 2 ;
		
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
			ret = icon3d.y
					+ (icon3d.height - scale * bmpHeight - scale * space_height)
					/ 2 - 3;
		}

		return ret;
	}
	
	/**
	 * Centres the bar inside the texture, which is itself centred in the icon.
	 */
	public float getOperateFolderToDownloadBarIconX(Icon3D icon3d,
			float width)
	{
		float scale = 1f;

		float ret = 0;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
		}
		// The two terms add up to (icon width minus bar width) / 2; with 100 and 56.16 that is
		// 21.92.
		ret = icon3d.x + (icon3d.width - scale * Utilities.sIconTextureWidth)
				/ 2 + (scale * Utilities.sIconTextureWidth - width)/ 2;
		return ret;
	}
	/**
	 * Puts the choice badge's centre on the right edge of the icon texture scaled by scaleX.
	 */
	public float getOperateFolderToDownloadSelectedIconX(Icon3D icon3d,
			float width)
	{
		float scale = icon3d.scaleX;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
		}
		// With x 0, width 100, texture 72, scaleX 1 and badge 24 the result is 14 plus 72 minus
		// 12, so 74.
		float ret  = icon3d.x + (icon3d.width - icon3d.scaleX* Utilities.sIconTextureWidth )
				/ 2 + icon3d.scaleX* Utilities.sIconTextureWidth - width/2;
		return ret;
	}
	/**
	 * Top-aligns the choice badge against the icon height scaled by scaleY.
	 */
	public float getOperateFolderToDownloadSelectedIconY(Icon3D icon3d,
			float height){
		float scale = 1f;
		float ret = 0;
		float bmpHeight = (float)Utilities.sIconTextureHeight;
		float space_height = 0;
		
		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;	
		 // With y 0, height 100, scaleY 1 and badge 24 the result is 76.
		 ret = icon3d.y + (icon3d.height *icon3d.scaleY -height);
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
			ret = icon3d.y
					+ (icon3d.height - scale * bmpHeight - scale * space_height)
					/ 2 - 3;
		}
		return ret;
	}
	/**
	 * Bar fill Y, placed one background height plus 2 px above the bitmap-area offset.
	 */
	public float getOperateFolderToDownloadBarIconY(Icon3D icon3d)
	{
		float scale = 1f;

		float ret = 0;
		float bmpHeight = (float)Utilities.sIconTextureHeight;
		float space_height = 0;
		float  proessBGHeight = DynamicEntrceUtils.getAppIconSize()*mOperateProgressBGHeightScale;
		
		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;
		// The background height is recomputed from the app icon size because the scratch height
		// now holds the fill height.
		ret = icon3d.y +( icon3d.height - Utils3D.getIconBmpHeight() + space_height )+proessBGHeight+ 2;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
			ret = icon3d.y
					+ (icon3d.height - scale * bmpHeight - scale * space_height)
					/ 2 - 3;
		}
		return ret;
	}
	/**
	 * Same centring as the bar fill, applied to the background width.
	 */
	public float getOperateFolderToDownloadBarBgIconX(Icon3D icon3d,
			float width)
	{
		float scale  = 1f;
		float ret = 0;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
		}
		// Reduces to x plus (icon width minus bar width) / 2.
		ret = icon3d.x + (icon3d.width - scale * Utilities.sIconTextureWidth)/ 2 + (scale * Utilities.sIconTextureWidth -width)/ 2;
		return ret;
	}
	/**
	 * Background Y, offset by mOperateIconStateHeight, so it needs the DOWNLOAD_BG height set
	 * beforehand.
	 */
	public float getOperateFolderToDownloadBarBgIconY(Icon3D icon3d){
		float scale = 1f;

		float ret = 0;
		float bmpHeight = (float)Utilities.sIconTextureHeight;
		float space_height = 0;
		
		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;
		
		// Adds the scratch height, which getOperateStateIconInfo has just set to the background
		// height.
		ret = icon3d.y + (icon3d.height - Utils3D.getIconBmpHeight() + space_height)+mOperateIconStateHeight;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
			ret = icon3d.y
					+ (icon3d.height - scale * bmpHeight - scale * space_height)
					/ 2 - 3;
		}
		return ret;
	}
	/**
	 * Puts the folder hot badge's centre on the right edge of the folder texture scaled by scaleX.
	 */
	public float getOperateFolderHotIconX(FolderIcon3D folderIcon3D,
			float width) {
		float ret = 0;
		// Same arithmetic as the choice badge X, applied to the folder icon.
		ret = folderIcon3D.x + (folderIcon3D.width - folderIcon3D.scaleX
				* Utilities.sIconTextureWidth)
				/ 2
				+ folderIcon3D.scaleX * Utilities.sIconTextureWidth - width
				/ 2;
		return ret;
	}
	/**
	 * Top-aligns the folder hot badge, or uses the unscaled half-height rule for container -101 at
	 * angle 0.
	 */
	public float getOperateFolderHotIconY(FolderIcon3D folderIcon3D,
			float height) {
		float ret = 0;
		float bmpHeight = (float) Utilities.sIconTextureHeight;
		float space_height = 0;

		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;

		// With y 0, height 100 and a 31.3 px badge the result is about 68.7.
		ret = folderIcon3D.y + (folderIcon3D.height - height);
		if (folderIcon3D.getItemInfo().container == -101
				&& folderIcon3D.getItemInfo().angle == 0) {
			ret = folderIcon3D.y
					+ (folderIcon3D.height - bmpHeight - space_height) / 2 - 3;
		}

		return ret;
	}
	/**
	 * Aligns the app hot badge's right edge with the icon's right edge.
	 */
	public float getOperateAppHotIconX(Icon3D icon3d,
			float width)
	{
		float ret  = 0;
		// With x 0, width 100 and a 31.3 px badge the result is about 68.7.
		ret = icon3d.x + (icon3d.width - width);
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			// For container -101 at angle 0, aligns it to the unscaled texture's right edge
			// instead.
			ret = icon3d.x + (icon3d.width - Utilities.sIconTextureWidth)/ 2 + (Utilities.sIconTextureWidth - width);
		}
		return ret;
	}
	/**
	 * Top-aligns the app hot badge, with the same unscaled override for container -101.
	 */
	public float getOperateAppHotIconY(Icon3D icon3d,
			float height)
	{
		float ret  = 0;
		float bmpHeight = (float) Utilities.sIconTextureHeight;
		float space_height = 0;

		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;
		
		// Badge top edge flush with the icon's top edge.
		ret = icon3d.y + (icon3d.height - height);
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			ret = icon3d.y
					+ (icon3d.height - bmpHeight - space_height) / 2 - 3;
		}
		return ret;
	}
	//虚拟图标是否可删除
	public boolean canUninstall(Intent intent){
		// Non-virtual items are always removable.
		if(!DynamicEntrceUtils.isOperateVirtual(intent))
			return true;

		OperateDynamicData data = null;
		String pkgName = null;
		// Install items are keyed by their component package; other virtual items are keyed by
		// their intent action.
		if(DynamicEntrceUtils.isOperateInstallItem(intent)){
			pkgName = intent.getComponent().getPackageName();
		}else{
			pkgName = intent.getAction();
		}

		// Scans the operate list from the end; any matching entry with canDelete false forbids
		// removal, and entries with a null key are skipped.
		for (int i = (DefaultLayout.operateDynamicDataList.size()-1); i >= 0; i--) {
			data = DefaultLayout.operateDynamicDataList.get(i);
			if(pkgName == null || data.mPkgnameOrAddr == null)
				continue;
			// A match that allows deletion does not end the scan, so a later forbidding match for
			// the same package still wins.
			if (data.mPkgnameOrAddr.equals(pkgName) && data.canDelete == false) {
				return false;
			}
		}
		// Micro entries are never removable, even without a list entry.
		if(DynamicEntryHandle.getMicroEntryHandle().isDynamicMicroEntry(intent)){
			return false;
		}
		return true;
	}
	
	/**
	 * Clears the start badge once the app has been opened; only style 2 draws the badge, so other
	 * styles do nothing here.
	 */
	public void hideStartIcon(Icon3D icon3d){
	    if(SHOW_ICON_STYLE_V2 == DefaultLayout.show_icon_style){

	
	        ShortcutInfo shortcutInfo = (ShortcutInfo)(icon3d.info);
	        // The preference, not the intent extra, decides whether there is anything to clear.
	        if(shortcutInfo != null && getShowStartIconState(shortcutInfo.intent)){
	            // Clears the preference, removes the intent extra and persists the shortcut, so
	            // both getShowStartIconState and getShowStartIconStateFromIntent return false
	            // afterwards.
	            DynamicEntryHandle.getSharedPreferenceHandle().removeValue(SharedPreferenceHandle.START_APK_PREFIX+shortcutInfo.intent.getComponent().getPackageName());
	            shortcutInfo.intent.removeExtra(SharedPreferenceHandle.START_APK_PREFIX);
	            Root3D.addOrMoveDB(shortcutInfo, shortcutInfo.container);
	        }
	   }
	}
	/**
	 * Reads the start flag from shared preferences keyed by START_APK_PREFIX plus the component
	 * package; false when the intent has no component.
	 */
	public boolean getShowStartIconState(Intent intent){
		if(intent != null && intent.getComponent() != null ){
		    String packageName = intent.getComponent().getPackageName();
		    String value = DynamicEntryHandle.getSharedPreferenceHandle().getValue(SharedPreferenceHandle.START_APK_PREFIX+packageName);
		    // Only a stored value equal to needStart returns true.
		    if(packageName != null && value != null && value.equals(String.valueOf(SharedPreferenceHandle.needStart))){
    		     	return true;
		     }
     	   }
		return false;
	}
    /**
     * Reads the start flag from the intent extra, which draw() uses so no preference lookup
     * happens per frame.
     */
    public boolean getShowStartIconStateFromIntent(Intent intent){
        if(intent != null){
            // A missing extra defaults to unNeedStart, so the result is false.
            int needStart = intent.getIntExtra(SharedPreferenceHandle.START_APK_PREFIX , SharedPreferenceHandle.unNeedStart);
            if(needStart == SharedPreferenceHandle.needStart){
                return true;
            }
        }
        return false;
    }
    /**
     * Decides whether the folder may show its hot flag.
     */
    public boolean needShowHot(UserFolderInfo folderInfo){
        // A folder without an intent shows the flag; with an intent, a missing DYNAMIC_HOT extra
        // hides it.
        if(folderInfo.intent != null){
            return folderInfo.intent.getBooleanExtra(DynamicEntrceUtils.DYNAMIC_HOT, false);
        }
        return true;
    }
	/**
	 * Style 2 gate for the stop overlay; it returns false only when the download preference is
	 * APK_DOWNLOAD and the re-download helper reports the package still needs downloading.
	 */
	public boolean isDrawDownloadIconState(String packageName){
	    if(packageName != null){
    	    String value = DynamicEntryHandle.getSharedPreferenceHandle().getValue(SharedPreferenceHandle.DOWNLOAD_APK_PREFIX+packageName);
    	    // A null package or any other stored value returns true.
    	    if(value != null && value.equals(String.valueOf(SharedPreferenceHandle.APK_DOWNLOAD))){
                if(DynamicEntryHandle.getReDownloadHelperHandle().NeedDownload(packageName)){
                    return false;
                }
            }
        }
        return true;
	}
	//开始图标的绘制
	private void drawStartIcon(SpriteBatch batch,Icon3D icon3d, ShortcutInfo mShortcutInfo) {

		// The mask goes under the start overlay so it reads over the icon.
		if (maskBmpBitmap != null) {
			getOperateStateIconInfo(icon3d,DOWNLOAD_MISK);
			
			batch.draw(mOperateFolderToDownLoadMiskIconRegionNameRegion,
					mOperateIconStateX,mOperateIconStateY,OriginX,OriginY,
					mOperateIconStateWidth,mOperateIconStateHeight,
					icon3d.scaleX,icon3d.scaleY,
					icon3d.rotation);
			}
		
		
		// Uses the DOWNLOAD_STATE geometry, which under style 2 is a full icon-size overlay.
		if (startBitmap != null) {
			getOperateStateIconInfo(icon3d,DOWNLOAD_STATE);
					
			batch.draw(mOperateFolderStartIconRegionNameRegion,
					mOperateIconStateX,mOperateIconStateY,OriginX,OriginY,
					mOperateIconStateWidth,mOperateIconStateHeight,
					icon3d.scaleX,icon3d.scaleY,
					icon3d.rotation);
			}
	}
	
	
	/**
	 * Right-aligns the style 2 state overlay to the texture's right edge, scaled for container
	 * -101.
	 */
	public float getOperateFolderToDownloadStateIconX_v2(Icon3D icon3d,
			float width)
	{
		float scale = 1f;
        float ret = 0;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
		}
		
		// At full icon size and scale 1 this lands on the texture's left edge, since the width
		// equals the texture width.
		ret = icon3d.x + (icon3d.width - scale * Utilities.sIconTextureWidth)/ 2 + (scale * Utilities.sIconTextureWidth - width) ;
		// Rounded to a whole pixel before it is returned as a float.
		return Math.round(ret);
	}
	/**
	 * Centres the style 2 state overlay in the icon bitmap area, 1 px lower, like the mask helper.
	 */
	public float getOperateFolderToDownloadStateIconY_v2(Icon3D icon3d,
			float height)
	{
		float scale = 1f;
		float ret = 0;
		float bmpHeight = (float)Utilities.sIconTextureHeight;
		float space_height = 0;
		
		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;	
		ret = icon3d.y + (icon3d.height - Utils3D.getIconBmpHeight())
		+ (Utils3D.getIconBmpHeight() - height) / 2 + 1;
		
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
			ret = icon3d.y
					+ (icon3d.height - scale * bmpHeight - scale * space_height)
					/ 2 - 3;
		}
		return ret;
	}
	
	/**
	 * Centres the style 2 and 3 to-download overlay, scaling its width for container -101.
	 */
	private float getOperateFolderToDownloadIconX_v2(Icon3D icon3d,
			float width) {
		float scale = 1f;
		float ret = 0;
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
		}

		// With width 100 and a 72 px overlay at scale 1 the result is 14.
		ret = icon3d.x + (icon3d.width - scale * width)/ 2;
		return ret;
	}
	/**
	 * Vertical centring for the style 2 and 3 to-download overlay, identical to the mask rule.
	 */
	private float getOperateFolderToDownloadIconY_v2(Icon3D icon3d,
			float height ) {
		float scale = 1f;
		float ret = 0;
		float bmpHeight = (float)Utilities.sIconTextureHeight;
		float space_height = 0;
		
		if (DefaultLayout.font_double_line)
			space_height = 0;
		else
			space_height = bmpHeight / 10.0f;	
		ret = icon3d.y + (icon3d.height - Utils3D.getIconBmpHeight())
		+ (Utils3D.getIconBmpHeight() - height) / 2 + 1;
		
		if (icon3d.getItemInfo().container == -101
				&& icon3d.getItemInfo().angle == 0) {
			scale = icon3d.height / R3D.hot_obj_height;
			ret = icon3d.y
					+ (icon3d.height - scale * bmpHeight - scale * space_height)
					/ 2 - 3;
		}
		return ret;
	}   
	/**
	 * Draws only the full mask, used in place of the to-download badge in styles 2 and 3 for items
	 * whose container is below 0.
	 */
	public void drawDownloadMisk(SpriteBatch batch,Icon3D icon3d, ShortcutInfo mShortcutInfo) {
        mShortcutInfo.intent.getAction().toString();
        getOperateStateIconInfo(icon3d,DOWNLOAD_MISK);
        if (maskBmpBitmap != null) {
            batch.draw(mOperateFolderToDownLoadMiskIconRegionNameRegion,
                    mOperateIconStateX,mOperateIconStateY,OriginX,OriginY,
                    mOperateIconStateWidth,mOperateIconStateHeight,
                    icon3d.scaleX,icon3d.scaleY,
                    icon3d.rotation);
        }
    }
	/**
	 * True only when the intent's APP_HOT extra equals appShowHot; a null shortcut, null intent or
	 * missing extra gives false.
	 */
	public boolean needShowAppHot(ShortcutInfo shortcutInfo){
		int ret = 0;
		if(shortcutInfo == null ||  shortcutInfo.intent== null)
			return false;
		// Missing extra defaults to appUnShowHot.
		ret = shortcutInfo.intent.getIntExtra(SharedPreferenceHandle.APP_HOT, SharedPreferenceHandle.appUnShowHot);
		if (ret == SharedPreferenceHandle.appShowHot) {
			return true;
		}
		return false;
	}
	/**
	 * Turns off the app hot badge for a virtual item and persists the change when the item sits on
	 * the desktop.
	 */
	public void setHideAppHot(ShortcutInfo shortcutInfo){
		if (!DynamicEntrceUtils.isOperateVirtual(shortcutInfo.intent))
			return;
		if (shortcutInfo == null && shortcutInfo.intent == null)
			return;

		// Only acts when the flag is currently appShowHot, so repeated calls change and persist
		// nothing.
		if (shortcutInfo.intent.getIntExtra(SharedPreferenceHandle.APP_HOT, 0) == SharedPreferenceHandle.appShowHot) {
			shortcutInfo.intent.putExtra(SharedPreferenceHandle.APP_HOT,SharedPreferenceHandle.appUnShowHot);
			// The linked app info intent is updated too, so both copies agree.
			if (shortcutInfo.appInfo != null && shortcutInfo.appInfo.intent != null) {
				shortcutInfo.appInfo.intent.putExtra(SharedPreferenceHandle.APP_HOT, SharedPreferenceHandle.appUnShowHot);
			}

			// Only desktop items are written back through Root3D.addOrMoveDB.
			if (DynamicEntrceUtils.isOperateAppInDesktop(shortcutInfo)) {
				Root3D.addOrMoveDB(shortcutInfo, shortcutInfo.id,shortcutInfo.intent);
			}
		}
	}
	/**
	 * True unless the preference for this folder already holds FolderNotShowNAnim, which startAnim
	 * writes after playing once.
	 */
	private boolean NFlagNeedAnim(String folderid) {
		String value = DynamicEntryHandle.getSharedPreferenceHandle().getValue(
				SharedPreferenceHandle.NFLAG_DISPLAY_PREFIX + folderid);
		if (value != null
				&& value
						.equals(String.valueOf(SharedPreferenceHandle.FolderNotShowNAnim))) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Index of the first Icon3D child, or 0 when there is none, used as the insert position for
	 * the flag view.
	 */
	private int getFirstIconIndex(FolderIcon3D folderIcon3D){
		int Count= folderIcon3D.getChildCount();
		for (int i = 0;i<Count;i++){
			View3D myActor =  folderIcon3D.getChildAt(i);
			if(myActor instanceof Icon3D ){
				return i;
			}
		}
		return 0;
	}
	/**
	 * Plays the one-time flag animation for an operate folder whose new-icon count is at least
	 * DISPLAY_NFLAG_MAX.
	 */
	private void startAnim(FolderIcon3D folderIcon3D) {
		UserFolderInfo folderInfo = (UserFolderInfo) folderIcon3D.getItemInfo();
		if (!DynamicEntrceUtils.isOperateFolder(folderInfo))
			return;
		if (folderInfo.intent == null)
			return;
		// Counts of 3 to 9 show a numbered flag in addNFlagView but are not animated here.
		int newIconCount = folderInfo.intent.getIntExtra("new_icon_count", 0);
		if (newIconCount < DISPLAY_NFLAG_MAX)
			return;
		// Needs status 1, no dynamic entry open, the folder on the desktop and desktop hot enabled
		// for this folder id.
		if (folderInfo.getStatus() == 1 &&
				DynamicEntrceUtils.hasDynamicEntrceOpened() == false && DynamicEntrceUtils.isOperateFolderInDesktop(folderInfo)
					&& DynamicEntryHandle.getProcessHandle().getIsShowDesktopHot(folderInfo.folderid)) {
				if (needShowHot(folderInfo)) {
					if (NFlagNeedAnim(folderInfo.folderid)) {
						View3D nFlagView = folderIcon3D
								.findView(Icon3DHandle.NFLAGSTR);
						if (nFlagView != null) {
							// Stops any running tween and resets rotation to 0 so a restart begins
							// from a known angle.
							nFlagView.stopAllTween();
							nFlagView.setRotation(0);
							// rotate the flag once, then remember it was shown
							Tween tween = nFlagView.obtainTween(
									4,
									Linear.INOUT, DISPLAY_ANIM_DURATION, 360, 0,
									0);
							tween.start(View3DTweenAccessor.manager);
							// Saving the flag right after starting makes NFlagNeedAnim return
							// false next time, so the animation runs only once per folder id.
							DynamicEntryHandle.getSharedPreferenceHandle()
									.saveValue(
											SharedPreferenceHandle.NFLAG_DISPLAY_PREFIX
													+ folderInfo.folderid,
											String.valueOf(SharedPreferenceHandle.FolderNotShowNAnim));
						}
					}
				}	
			}
		}
	/**
	 * Removes the flag view from a desktop operate folder, stopping its tweens first so nothing
	 * keeps animating a detached view.
	 */
	public void removeNFlagView(FolderIcon3D folderIcon3D){
		UserFolderInfo folderInfo = (UserFolderInfo) folderIcon3D.getItemInfo();
		if (!DynamicEntrceUtils.isOperateFolderInDesktop(folderInfo))
			return;
		View3D actor = folderIcon3D.findView(Icon3DHandle.NFLAGSTR);
		if (actor != null) {
			// Tweens are stopped before removal.
			actor.stopAllTween();
			actor.remove();
		}
	}
	/**
	 * Called with the current workspace page; tries the flag animation on each folder icon among
	 * its children.
	 */
	public void dealWorkspacePageFinishEffect(ViewGroup3D cur_page_view) {
		if (cur_page_view != null) {
			for (int i = 0; i < cur_page_view.getChildCount(); i++) {
				View3D child = cur_page_view.getChildAt(i);
				if (child instanceof FolderIcon3D) {
					startAnim((FolderIcon3D) child);
				}
			}
		}
	}
	/**
	 * Allows the flag to be replaced only when no dynamic entry is open and the folder is on the
	 * desktop.
	 */
	private boolean needUpdateNFlagView(UserFolderInfo folderInfo){
		boolean needUpdate = true;
        if (DynamicEntrceUtils.hasDynamicEntrceOpened()){
        	return false;
        }
        if(!DynamicEntrceUtils.isOperateFolderInDesktop(folderInfo)){
        	return false;
        }
        if((DynamicEntryHandle.getProcessHandle().getIsShowDesktopHot(folderInfo.folderid)==false) && (DynamicEntrceUtils.isDefaultFolder(folderInfo.folderid,1)==false)){
        	// not update when app hot display control is not the same as app Nflag display control 
            needUpdate = false;
        }else{
        	needUpdate = true; 
        }
        return needUpdate;
	}
	/**
	 * Rebuilds the flag view on an operate folder from the folder intent's new_icon_count extra.
	 */
	public void addNFlagView(FolderIcon3D folderIcon3D){
		UserFolderInfo folderInfo = (UserFolderInfo) folderIcon3D.getItemInfo();
		if(!DynamicEntrceUtils.isOperateFolder(folderInfo) )
			return ;
		if(folderInfo.intent == null)
			return;
		// Removes any existing flag first, so a repeated call does not leave two flag views.
		if(folderInfo.getStatus() == 1 && needUpdateNFlagView(folderInfo)){
			View3D findView3d = folderIcon3D.findView(Icon3DHandle.NFLAGSTR);
			if(findView3d != null){
				folderIcon3D.removeView(findView3d);
			}
		}
		
		
		// Computed before the checks below; it is needed only for the insert.
		int firstIconIndex =  getFirstIconIndex(folderIcon3D);
		if(folderInfo.contents.size() == 0)
			return ;
		int newIconCount = folderInfo.intent.getIntExtra("new_icon_count", 0);
		// Counts below 3 get no flag, and neither does an empty folder.
		if(newIconCount < DISPLAY_NFLAG_MAX-7)
			return;
		
		if(folderInfo.getStatus() == 1&& needUpdateNFlagView(folderInfo))
		{
			
			if(needShowHot(folderInfo))
			{
				TextureAtlas.AtlasRegion flagRegion;
				// A count of 3 to 9 uses the numbered region packed for that count, so 5 maps to
				// the name ending in 5; 10 or more uses the generic hot region.
				if (newIconCount < DISPLAY_NFLAG_MAX && newIconCount >= DISPLAY_NFLAG_MAX-7) {
	     	        flagRegion = R3D.findRegion(mOperateFolderHotRegionName+newIconCount);
				}else{
					flagRegion = mOperateFolderHotRegionNameRegion;
				}
				NFlagView3D nFlagView = new NFlagView3D(Icon3DHandle.NFLAGSTR,flagRegion);
				// Inserted at the first icon's index, ahead of the first Icon3D child.
				folderIcon3D.addViewAt(firstIconIndex, nFlagView);			
				setNFlagView3DPosition(folderIcon3D,nFlagView);
			}
		}
	}
	/**
	 * Sizes and places the flag from the HOT_STATE geometry.
	 */
	public void setNFlagView3DPosition(FolderIcon3D mFolderIcon3D, NFlagView3D mNFlagView3D){
		getOperateStateIconInfo(mFolderIcon3D,HOT_STATE);
		mNFlagView3D.setSize(mOperateIconStateWidth,mOperateIconStateHeight);
	    // getOperateStateIconInfo returns absolute coordinates, so the folder's x and y are
	    // subtracted to make them relative to the parent folder view.
	    mNFlagView3D.setPosition(mOperateIconStateX - mFolderIcon3D.x,mOperateIconStateY - mFolderIcon3D.y);
	    // The origin is centred and the rotation vector is (0, 1, 0), so startAnim's rotation
	    // turns the flag about the Y axis through its middle.
	    mNFlagView3D.setOrigin(mOperateIconStateWidth/2, mOperateIconStateHeight/2);
	    mNFlagView3D.setRotationVector(0, 1, 0);
	}
	
	
	}
