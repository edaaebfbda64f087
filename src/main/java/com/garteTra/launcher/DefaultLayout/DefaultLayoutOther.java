/*
 * Builds the launcher's first-run home screen from layout data held in static lists, and answers
 * later lookups about configured default widgets, virtual (not yet installed) icons and their
 * theme images. LoadPartInitParam picks a layout XML and parses it with LoadPartInitHandler, and
 * setApplist stores the installed launcher activities. InsertAllItem then wipes the item database,
 * matches configured entries against those apps in GetAllViewInfo, and writes shortcuts, folders,
 * widgets, virtual icons, hotseat items, system widgets and shortcuts, and operate entries.
 * Remaining apps go last into free cells. Free cells come from screenOccupiedList and mTargetCell,
 * filled by FilledOccupiedCells and consumed by findEmptyArea, so placement depends on that call
 * order. setEnv and setIconCache must run before the view and icon methods that read root,
 * workspace, sideBar or iconCache.
 */
package com.garteTra.launcher.DefaultLayout;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.WidgetIcon;
import com.garteTra.launcher.Desktop3D.WidgetView;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.Category.CategoryParse;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.Category.CategoryWhiteList;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceIntentData;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicData;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicItem;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherDB;
import com.garteTra.launcher.HotSeat3D.HotDockGroup;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.HotSeat3D.HotSeatMainGroup;
import com.garteTra.launcher.SetupMenu.DLManager;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.SetupMenu.cut;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Contact3DShortcut;
import com.garteTra.launcher.Widget3D.Widget3D;
import com.garteTra.launcher.Widget3D.Widget3DManager;
import com.garteTra.launcher.Widget3D.Widget3DShortcut;
import com.garteTra.launcher.Widget3D.WidgetDownload;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.app.LauncherLoader;
import com.garteTra.launcher.app.LauncherModel;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.SimpleLauncherItemInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.Widget2DInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.data.WidgetShortcutInfo;
import com.garteTra.launcher.desktop.DrawDynamicIcon;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

import cool.sdk.Category.CaregoryReqCallBack;
import cool.sdk.Category.CaregoyReqType;
import cool.sdk.Category.CategoryHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DefaultLayoutOther
{
	private static final String TAG = "DefaultLayoutOther";
    /**
     * Configured shortcut groups, each with a locate ("workspace" or "sidebar"), a screen number
     * in value, a shortcut list and a folder map; GetAllViewInfo resolves their items and release
     * clears the list after insertion.
     */
    public static ArrayList<ShortcutGRP> allShortcutList = new ArrayList<ShortcutGRP>();
    /**
     * Default widgets that placement and the index-based getters work on; InsertDefaultWidget
     * drops entries whose package is not installed and RemoveDefWidgetWithPkgname drops one by
     * package.
     */
    public static ArrayList<WidgetItem> allWidget = new ArrayList<WidgetItem>();
    /**
     * Package-name lookups read this list rather than allWidget, so they keep answering for
     * widgets that were dropped from allWidget.
     */
    public static ArrayList<WidgetItem> allWidgetFinal = new ArrayList<WidgetItem>();
    public static ArrayList<WidgetView> aliveDefWidget = new ArrayList<WidgetView>();
    /**
     * Virtual icons: configured entries for packages that may not be installed, written as
     * itemType 7 with a PACKAGE_INSTALL intent unless GetAllViewInfo found the real app.
     */
    public static ArrayList<VirtureIcon> allVirture = new ArrayList<VirtureIcon>();
    /**
     * Folders created by InsertFolder, keyed by the folder id from the layout; InsertVirtureIcon
     * looks virtual icons' folderId up here.
     */
    public static HashMap<Long, UserFolderInfo> allFolder = new HashMap<Long, UserFolderInfo>();
    /**
     * Icon replacement rules; their pkgNameArray and cmpNameArray must be split by setDefaultIcon
     * before getDefaultIcon, getIcon or hasReplaceIcon read them.
     */
    public static ArrayList<DefaultIcon> defaultIcon = new ArrayList<DefaultIcon>();
    /**
     * Base rules that addToDefaultIcon merges into, or copies over, defaultIcon.
     */
    public static ArrayList<DefaultIcon> defaultIconBase = new ArrayList<DefaultIcon>();
    /**
     * No initializer: stays null until setApplist gets a non-null list, and the insertion steps
     * read it without a check. InsertAllApps filters and reorders it in place.
     */
    public static ArrayList<ResolveInfo> allApp;
    public static ArrayList<SysWidget> allSysWidget = new ArrayList<SysWidget>();
    public static ArrayList<SysShortcut> allSysShortcut = new ArrayList<SysShortcut>();
    public static ArrayList<FactoryApp> facApp = new ArrayList<FactoryApp>();
    public static ArrayList<String> showAppList = new ArrayList<String>();
    /**
     * One ScreenItem per workspace page, with an occupied grid indexed [x][y] and a filled-cell
     * count; FilledOccupiedCell and findEmptyArea grow it and release does not clear it, so a
     * later pass starts from the marks left by earlier ones.
     */
    public static ArrayList<ScreenItem> screenOccupiedList = new ArrayList<ScreenItem>();
    /**
     * Name patterns of apps already placed as configured workspace shortcuts; appFilled removes an
     * entry on its first match, so each configured placement hides one matching app from the
     * automatic app pass.
     */
    public static ArrayList<DefaultIcon> mOccupiedAppList = new ArrayList<DefaultIcon>();
	/**
	 * Shortcuts placed inside folders by InsertFolder; an app whose activity matches one of their
	 * MAIN intents counts as already placed.
	 */
	private static ArrayList<ShortcutInfo> mFolderAppList = new ArrayList<ShortcutInfo>();
    /**
     * Singleton and environment set by the constructor, setEnv and setIconCache.
     */
    static DefaultLayoutOther defLayoutOther;
    static Root3D root;
    static Workspace3D workspace;
    static HotSeat3D sideBar;
    static IconCache iconCache;
	public static ArrayList<String> hideAppList = new ArrayList<String>();
	/**
	 * Filled by getAllHotseatSystemApps with the activity chosen for each hotseat slot.
	 */
	public static ArrayList<android.content.pm.ResolveInfo> hotseatSystemApps =new ArrayList<android.content.pm.ResolveInfo>();
	
	public static ArrayList<String> hideWidgetList = new ArrayList<String>();
	public static ArrayList<SysWidgetPreview> allSysWidgetPreview = new ArrayList<SysWidgetPreview>();
	

	public static ArrayList<FactoryApp> visitorModeHideAppList = new ArrayList<FactoryApp>();
    public static ArrayList<FactoryApp> systemWidgetConfigTimesList = new ArrayList<FactoryApp>();
    
    /**
     * Media seat entries read by initMediaIconData and the getMediaSeatIcon* accessors.
     */
    public static ArrayList<MediaSeatIcon> musicSeatIcon = new ArrayList<MediaSeatIcon>();
    public static ArrayList<MediaSeatIcon> cameraSeatIcon = new ArrayList<MediaSeatIcon>();
    
    /**
     * Entries for the simple launcher mode, resolved by findSimpleLauncherItemInfo and written by
     * InsertSimpleLauncherItem.
     */
    public static ArrayList<SimpleLauncherItem> allSimpleLauncherItem = new ArrayList<SimpleLauncherItem>();
    /** The setup menu's items (the MENU key), in the layout file's order. */
    public static ArrayList<SetupMenuItemInfo> allSetupMenuItem = new ArrayList<SetupMenuItemInfo>();
	/**
	 * Five strings read by index: 0 title, 1 apk name, 2 package, 3 custom ID, 4 activity class;
	 * index 2 null or "default" means nothing is configured.
	 */
	public static int MM_SETTING_ELEMENT = 5;
	public static String[] mmData = new String[MM_SETTING_ELEMENT];

	public static ArrayList<String> sortSystemWidgetList = new ArrayList<String>();
	public static ArrayList<String> sortThemeList = new ArrayList<String>();

    /**
     * Each new instance becomes the one getInstance returns, replacing any earlier instance.
     */
    public DefaultLayoutOther()
    {
        defLayoutOther = this;
    }
    
    /**
     * 0 when the package slot is unset or "default", 1 whenever any other package is configured.
     */
    public static int getMMSettingValue() 
    {
    	if (mmData[2] == null)
    	{
    		 return 0;
    	}
    	else
    	{
    		if(mmData[2].equals("default"))
    		{
    			return 0;
    		}
    		else 
    		{
				return 1;
			}
    	}
    	
    }
    
    /**
     * Returns 0 when nothing is configured and 1 in every other branch, whether the activity was
     * started, a download is under way, or a new download was requested.
     */
    public static int startKeyAction()
	{

		if (mmData[2] == null)
		{
			return 0;
		}
		else
		{
			if (mmData[2].equals("default"))
			{
				return 0;
			}
		}

		// Only the title, package and class slots are needed to launch; the apk name and custom ID
		// are used by startDownLoadmmSetting.
		String title = mmData[0];
		String pkgName = mmData[2];
		String componentName = mmData[4];
		// The activity is started only when the package is installed; the intent needs
		// FLAG_ACTIVITY_NEW_TASK because it is started from the launcher with an explicit
		// component.
		if (checkApkExist(garteTraLauncher.getInstance(), pkgName))
		{
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(pkgName, componentName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    garteTraLauncher.getInstance().startActivity(intent);
		}
		else
		{
			// An active download for the package only shows a notice built from the title and the
			// downloading string, so a second request is not sent.
			if(DLManager.getInstance().HaveDownLoad(pkgName))
			{
				WidgetDownload.showInfo(null, title+garteTraLauncher.languageSpace+R3D.getString(R.string.app_downloading));
				return 1;
			}
			
			
			// Clearing curDownload before sending the message leaves no widget download selected
			// for the handler of that message.
			Widget3DManager.curDownload = null;
			SendMsgToAndroid.sendDownloadWidgetMsg();			
		}
		
		return 1;
	}
    
    public static String getmmSettingTitle()
    {
    	return mmData[0];
    }
    
    /**
     * Passes the stored title, apk name, package and custom ID straight to the downloader,
     * skipping the version check.
     */
    public static void startDownLoadmmSetting()
    {
    	String title = mmData[0];
		String ApkName = mmData[1];
		String pkgName = mmData[2];
		String customID = mmData[3]; 
		WidgetDownload.downloadWithoutCheckVersion(title,ApkName,pkgName, customID);
    }
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package; the empty catch leaves
	 * packageInfo null, so the result is false, as it is for a null or empty name.
	 */
	public static boolean checkApkExist(Context context, String packageName) 
	{
		if (packageName == null || "".equals(packageName))
			return false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
    /**
     * Copies the given list so later removals from allApp leave the caller's list alone; a null
     * argument returns early and leaves allApp as it was, possibly null.
     */
    public void setApplist(List<android.content.pm.ResolveInfo> app)
    {
    	if(app == null) {
			Log.i(TAG, "setApplist , app == null");
    		return;
    	}
        allApp = new ArrayList<ResolveInfo>(app.size());
        allApp.addAll(app);  
        
		// With spreadStkAlwaysInFolder set, activities of the com.android.stk and com.android.stk1
		// packages are taken out of allApp; entries with missing names are logged and kept.
		if(DefaultLayout.spreadStkAlwaysInFolder)
    	{
			Iterator<android.content.pm.ResolveInfo> ite = allApp.iterator();
			if(ite == null) {
				Log.i(TAG, "setApplist , ite == null");
				return;
			}
			while (ite.hasNext()) 
			{
				android.content.pm.ResolveInfo info = ite.next();
				if(info == null || info.activityInfo == null || info.activityInfo.applicationInfo == null || info.activityInfo.applicationInfo.packageName == null || info.activityInfo.name == null) {
					Log.i(TAG, "setApplist , info == null");
					continue;
				}
				// The two package checks cannot both match one entry, so each entry is removed at
				// most once by the iterator.
				if(info.activityInfo.applicationInfo.packageName.equals("com.android.stk"))
				{	
					ite.remove();//invisible
				}						
				if(info.activityInfo.applicationInfo.packageName.equals("com.android.stk1"))
				{	
					ite.remove();//invisible
				}
			}
    	}
    }
    /**
     * Creates the instance on first call; the constructor stores itself in defLayoutOther, which
     * is then returned.
     */
    public static DefaultLayoutOther getInstance()
    {
        if (defLayoutOther != null)
        {
            return defLayoutOther;
        }
        else
        {
            new DefaultLayoutOther();
            return defLayoutOther;
        }
    }

    /**
     * Size of allWidget, 0 only when the list reference is null.
     */
    public static int GetTotalDefaultWidgetNumber()
    {
        if ( allWidget == null )
        {
            return 0;
        }
        return allWidget.size();
    }

    /**
     * Index-based getters do no bounds check: i must be below GetTotalDefaultWidgetNumber(), or
     * ArrayList throws.
     */
    public static String GetDefaultWidgetName( int i )
    {
        if (allWidget == null)
        {
            return "";
        }

        return allWidget.get(i).name;
    }

    /**
     * Returns the name of the first allWidgetFinal entry with that package, or "" when none
     * matches; an entry with a null pkgName would throw here.
     */
    public static String GetDefaultWidgetName( String packageName )
    {
        if (allWidgetFinal == null)
        {
            return "";
        }

        for (int i = 0; i < allWidgetFinal.size();i++)
        {
            if (allWidgetFinal.get(i).pkgName.equals(packageName))
            {
                return allWidgetFinal.get(i).name;
            }
        }

        return "";
    }

    /**
     * The index overloads fall back to 1 for a null list, while the package overloads below fall
     * back to 0.
     */
    public static int GetDefaultWidgetMinWidth( int i )
    {
        if ( allWidget == null )
        {
            return 1;
        }
        return allWidget.get(i).minWidth;
    }

    /**
     * Scans allWidgetFinal in order and returns the first match's minWidth, 0 when no entry has
     * the package.
     */
    public static int GetDefaultWidgetMinWidth( String packageName )
    {
        if (allWidgetFinal == null)
        {
            return 0;
        }

        for (int i = 0; i < allWidgetFinal.size(); i++)
        {
            if (allWidgetFinal.get(i).pkgName.equals(packageName))
            {
                return allWidgetFinal.get(i).minWidth;
            }
        }

        return 0;
    }

    /**
     * Same first-match scan as the width lookup, returning minHeight or 0.
     */
    public static int GetDefaultWidgetMinHeight( String packageName )
    {
        if (allWidgetFinal == null)
        {
            return 0;
        }

        for (int i = 0; i < allWidgetFinal.size(); i++)
        {
            if (allWidgetFinal.get(i).pkgName.equals(packageName))
            {
                return allWidgetFinal.get(i).minHeight;
            }
        }

        return 0;
    }

    public static int GetDefaultWidgetMinHeight( int i )
    {
        if ( allWidget == null )
        {
            return 1;
        }
        return allWidget.get(i).minHeight;
    }

    /**
     * spanX is the widget's width in workspace cells, spanY its height.
     */
    public static int GetDefaultWidgetHSpan( int i )
    {
        if (allWidget == null)
        {
            return 0;
        }
        return allWidget.get(i).spanX;
    }
    public static int GetDefaultWidgetVSpan( int i )
    {
        if (allWidget == null)
        {
            return 0;
        }
        return allWidget.get(i).spanY;
    }

    /**
     * First allWidgetFinal entry with the package gives the span; 0 when none matches, which
     * showDefaultWidgetView then writes into the item info.
     */
    public static int GetDefaultWidgetHSpan( String packageName )
    {
        if (allWidgetFinal == null)
        {
            return 0;
        }

        for (int i = 0; i < allWidgetFinal.size(); i++)
        {
            if (allWidgetFinal.get(i).pkgName.equals(packageName))
            {
                return allWidgetFinal.get(i).spanX;
            }
        }

        return 0;
    }

    public static int GetDefaultWidgetVSpan( String packageName )
    {
        if (allWidgetFinal == null)
        {
            return 0;
        }

        for (int i = 0; i < allWidgetFinal.size(); i++)
        {
            if (allWidgetFinal.get(i).pkgName.equals(packageName))
            {
                return allWidgetFinal.get(i).spanY;
            }
        }

        return 0;
    }

    public static String GetDefaultWidgetPkgname( int i )
    {
        if ( allWidget == null )
        {
            return "";
        }
        return allWidget.get(i).pkgName;
    }

    /**
     * Removes only the first allWidget entry with the package, then removes every placeholder view
     * of it from the workspace and database.
     */
    public static void RemoveDefWidgetWithPkgname( String pkgName )
    {
        if ( allWidget == null )
        {
            return;
        }
        for ( int i = 0 ; i < allWidget.size() ; i++ )
        {
            if ( allWidget.get(i).pkgName.equals(pkgName) )
            {
                allWidget.remove(i);
                break;
            }
        }

        removeDefWidgetView(pkgName);
    }

    /**
     * Placeholder views are checked first: with a Widget3D it asks Widget3DManager to install it,
     * without one it deletes the placeholder from the database and screen. Only when no
     * placeholder view matches is the allWidget entry marked installed and given the widget's
     * resolve info. Either branch returns after the first match.
     */
    public static void installWidget( Widget3DShortcut widget3d , String pkgName )
    {
        if ( allWidget == null )
        {
            return;
        }
        for ( int i = 0 ; i < widView.size() ; i++ )
        {
            WidgetView wdgView = widView.get(i);
            // Every view in widView carries a ShortcutInfo whose intent has a component, set up by
            // showDefaultWidgetView, so the cast and getComponent hold.
            ShortcutInfo info = (ShortcutInfo)wdgView.getItemInfo();
            if ( (info.intent.getComponent().getPackageName()).equals(pkgName) )
            {
                if ( widget3d != null )
                {
                    Widget3DManager.getInstance().installWidget(widget3d.getResolveInfo());
                }
                else
                {
                    Root3D.deleteFromDB(wdgView.getItemInfo());
                    wdgView.remove();
                    widView.remove( i );
                }
                return;
            }
        }
        for ( int i = 0 ; i < allWidget.size() ; i++ )
        {
            if ( allWidget.get(i).pkgName.equals(pkgName) )
            {
                allWidget.get(i).hasInstall = true;
                if ( widget3d != null )
                {
                    allWidget.get(i).resolveInfo = widget3d.resolve_info;
                }
                return;
            }
        }
    }

    public static String GetDefaultWidgetImage( int i )
    {
        if ( allWidget == null )
        {
            return "";
        }
        return allWidget.get(i).imageName;
    }

    /**
     * Returns null, not "", when no entry matches; "" comes back only when the list reference is
     * null.
     */
    public static String GetDefaultWidgetImage( String pkgName )
    {
        if ( allWidgetFinal == null )
        {
            return "";
        }
        String imageName = null;
        for (int i = 0; i < allWidgetFinal.size();i++)
        {
            if (allWidgetFinal.get(i).pkgName.equals(pkgName) )
            {
                imageName = allWidgetFinal.get(i).imageName;
                return imageName;
            }
        }

        return null;
    }

    /**
     * The widget list is tried first; only if no widget has the package are virtual icons
     * searched. A virtual icon matches on package alone when either its compName or className is
     * null, otherwise package and class must both match.
     */
    public static String GetDefaultWidgetApkname(String pkgName, String className)
    {
        if (allWidgetFinal == null)
        {
            return null;
        }
        String apkName = null;
        for (int i = 0; i < allWidgetFinal.size(); i++)
        {
            if (allWidgetFinal.get(i).pkgName.equals(pkgName))
            {
                apkName = allWidgetFinal.get(i).apkName;
                break;
            }
        }

        // apkName is null here either because no widget matched or because the matching widget had
        // no apk name, and both cases fall through to the virtual icons.
        if (apkName == null)
        {
            for (int i = 0; i < allVirture.size(); i++)
            {
                if (allVirture.get(i).compName == null || className == null)
                {
                    if (allVirture.get(i).pkgName.equals(pkgName))
                    {
                        apkName = allVirture.get(i).apkName;
                        return apkName;
                    }
                }
                else
                {
                    if
                        (
                                allVirture.get(i).pkgName.equals(pkgName)
                                &&
                                allVirture.get(i).compName.equals(className)
                        )
                    {
                        apkName = allVirture.get(i).apkName;
                        return apkName;
                    }
                }
            }
        }

        return apkName;
    }

    /**
     * Custom ID of the first allWidgetFinal entry with the package, or null.
     */
    public static String GetDefaultWidgetCustomID(String pkgName)
    {
        if (allWidgetFinal == null)
        {
            return null;
        }
        String customID = null;
        for (int i = 0; i < allWidgetFinal.size(); i++)
        {
            if (allWidgetFinal.get(i).pkgName.equals(pkgName))
            {
                customID = allWidgetFinal.get(i).customID;
                break;
            }
        }

        return customID;
    }

    /**
     * Package-only lookup: the first virtual icon with the package wins even if several share it
     * with different classes.
     */
    public static String GetVirtureCustomID(String pkgName)
    {
        if (allVirture == null)
        {
            return null;
        }
        String customID = null;
        for (int i = 0; i < allVirture.size(); i++)
        {
            if (allVirture.get(i).pkgName.equals(pkgName))
            {
                customID = allVirture.get(i).customID;
                break;
            }
        }

        return customID;
    }

    /**
     * Class-aware variant: an entry with no compName, or a call with className null, matches on
     * package alone; otherwise both names must equal. Returns on the first match, null if none.
     */
    public static String GetVirtureCustomID(String pkgName, String className)
    {
        if (allVirture == null)
        {
            return null;
        }
        String customID = null;
        for (int i = 0; i < allVirture.size(); i++)
        {
            if (allVirture.get(i).compName == null || className == null)
            {
                if (allVirture.get(i).pkgName.equals(pkgName))
                {
                    customID = allVirture.get(i).customID;
                    return customID;
                }
            }
            else
            {
                if
                    (
                            allVirture.get(i).pkgName.equals(pkgName)
                                    &&
                            allVirture.get(i).compName.equals(className)
                    )
                {
                    customID = allVirture.get(i).customID;
                    return customID;
                }
            }

        }
        return customID;
    }




    /**
     * Reads allWidget, not allWidgetFinal, so widgets already dropped for being uninstalled give
     * null.
     */
    public static String GetDefaultWidgetNameWithPkgName(String pkgName)
	{
        if ( allWidget == null )
        {
            return null;
        }
        String name = null;
        for ( int i = 0 ; i < allWidget.size() ; i++ )
        {
            if ( allWidget.get(i).pkgName.equals(pkgName) )
            {
            	name = allWidget.get(i).name;
                break;
            }
        }
        return name;
    }

    /**
     * Name of the first virtual icon with the package, or null.
     */
    public static String GetDefaultVirtureNameWithPkgName(String pkgName)
    {
        if (allVirture == null)
        {
            return null;
        }
        String name = null;
        for (int i = 0; i < allVirture.size(); i++)
        {
            if (allVirture.get(i).pkgName.equals(pkgName))
            {
                name = allVirture.get(i).name;
                break;
            }
        }
        return name;
    }

    /**
     * Same package/class matching rule as GetVirtureCustomID(pkgName, className), returning the
     * display name.
     */
    public static String GetDefaultVirtureNameWithPkgClassName(String pkgName, String className)
    {
        if (allVirture == null)
        {
            return null;
        }
        String name = null;
        for (int i = 0; i < allVirture.size(); i++)
        {
            if (allVirture.get(i).compName == null || className == null)
            {
                if (allVirture.get(i).pkgName.equals(pkgName))
                {
                    name = allVirture.get(i).name;
                    return name;
                }
            }
            else
            {
                if
                (
                    allVirture.get(i).pkgName.equals(pkgName)
                    &&
                    allVirture.get(i).compName.equals(className)
                )
                {
                    name = allVirture.get(i).name;
                    return name;
                }
            }

        }
        return name;
    }

    /**
     * Matches on the widget's display name and returns "theme/widget/" plus its image name; null
     * when no name matches.
     */
    public static String GetDefaultWidgetImageWithNameInDesktop(String name)
	{
        if ( allWidget == null )
        {
            return null;
        }
        String image_name = null;
        for ( int i = 0 ; i < allWidget.size() ; i++ )
        {
            if ( allWidget.get(i).name.equals(name) )
            {
            	image_name = "theme/widget/";
                image_name += allWidget.get(i).imageName;
                break;
            }
        }
        return image_name;
    }

    /**
     * Index-based variant that adds an "applist-" prefix to the image name; no bounds check on i.
     */
    public static String GetDefaultWidgetImageWithNameInDesktop(int i)
	{
        if ( allWidget == null )
        {
            return null;
        }
    	String image_name = "theme/widget/applist-";
        image_name += allWidget.get(i).imageName;
        return image_name;
    }

    /**
     * Pick up name of shortcut by language.
     * @param name
     */
    public static String pickNameByLanSetting(String name)
    {
		// The name field holds ';'-separated variants indexed by garteTraLauncher.curLanguage. For
		// "Phone;Telefon", curLan 1 gives "Telefon" and curLan 2 gives "Phone", because a list
		// with fewer than curLan+1 entries falls back to the first.
		String res = null;
		String tmp = null;
		int curLan = garteTraLauncher.curLanguage;
    	if (name == null)
    	{
    		return null;
    	}
        ArrayList<String> nameList = new ArrayList<String>();
        GetShortcutItemString(nameList ,name);
        if (nameList.size() < curLan + 1)
        {
        	return nameList.get(0);
        }
        tmp = nameList.get(curLan);
        if (tmp != null)
        {
        	return tmp;
        }
        else
        {
        	res = nameList.get(0);
        }
        return res;
    }

    public static void setIconCache( IconCache cache )
    {
        iconCache = cache;
    }
    /**
     * root must already have its hotseat, since sideBar is read from it here; onAddApp and the
     * workspace calls use these fields later.
     */
    public static void setEnv( Root3D rootPara , Workspace3D workspacePara )
    {
        root = rootPara;
        workspace = workspacePara;
        sideBar = root.getHostSeat();
    }
    /**
     * Returns the hasInstall flag of the first allWidget entry with the package, which
     * installWidget sets; false when no entry matches.
     */
    public static boolean hasInstallWidget( String pkgName )
    {
        if ( allWidget == null )
        {
            return false;
        }

        for(int i=0;i<allWidget.size();i++)
        {
            Log.d("launcher","isWidgetInstalled:"+allWidget.get(i).pkgName);
            if ( allWidget.get(i).pkgName.equals(pkgName) )
            {
                return allWidget.get(i).hasInstall;
            }
        }

        return false;
    }

    /**
     * Returns the first activity in the package that handles the "com.garteTra.widget" action, or
     * null.
     */
    public static ResolveInfo getInstallWidgetResolveInfo( String pkgName )
    {
        if (pkgName == null)
        {
            return null;
        }

        // Uses the application context rather than the launcher activity, so it can run before the
        // activity exists.
        Intent intent = new Intent("com.garteTra.widget", null);
        intent.setPackage( pkgName );
        PackageManager pm = garteTraApplication.ctx.getPackageManager();
        List<ResolveInfo> mWidgetResolveInfoList = pm.queryIntentActivities( intent, PackageManager.GET_ACTIVITIES );
        if ( mWidgetResolveInfoList != null && mWidgetResolveInfoList.size() >= 1 )
        {
            return mWidgetResolveInfoList.get(0);
        }

        return null;

    }

    /**
     * Theme path of a default widget's placeholder image, "theme/widget/" plus its image name;
     * null when no allWidget entry has the package.
     */
    public static String GetDefaultImageWithPkgName(String pkgName)
	{
        if ( allWidget == null )
        {
            return null;
        }
        for ( int i = 0 ; i < allWidget.size() ; i++ )
        {
            Log.d("launcher",allWidget.get(i).pkgName);
            if ( allWidget.get(i).pkgName.equals(pkgName) )
            {
                return "theme/widget/"+allWidget.get(i).imageName;
            }
        }
        Log.d("launcher","no default image");
        return null;
    }
    /**
     * With useCustomVirtual the image is looked up under custom_virtual_path, otherwise under
     * "theme/virture/"; the first virtual icon with the package decides.
     */
    public static String GetVirtureImageWithPkgName(String pkgName)
    {
        if ( allVirture == null )
        {
            return null;
        }
        for ( int i = 0 ; i < allVirture.size() ; i++ )
        {
            if ( allVirture.get(i).pkgName.equals(pkgName) )
            {
                if ( DefaultLayout.useCustomVirtual )
                {
                    return DefaultLayout.custom_virtual_path+"/"+allVirture.get(i).imageName;
                }
                return "theme/virture/"+allVirture.get(i).imageName;
            }
        }
        return null;
    }

    /**
     * Class-aware image lookup with the same matching rule as the other package/class lookups;
     * createWidgetIcon calls it with the intent's component names.
     */
    public static String GetVirtureImageWithPkgClassName(String pkgName, String className)
    {
        if ( allVirture == null )
        {
            return null;
        }
        for ( int i = 0 ; i < allVirture.size() ; i++ )
        {
            if ( allVirture.get(i).compName == null || className == null )
            {
                if ( allVirture.get(i).pkgName.equals(pkgName) )
                {
                    if ( DefaultLayout.useCustomVirtual )
                    {
                        return DefaultLayout.custom_virtual_path+"/"+allVirture.get(i).imageName;
                    }
                    return "theme/virture/"+allVirture.get(i).imageName;
                }
            }
            else
            {
                if
                    (
                            allVirture.get(i).pkgName.equals(pkgName)
                                    &&
                            allVirture.get(i).compName.equals(className)
                    )
                {
                    if ( DefaultLayout.useCustomVirtual )
                    {
                        return DefaultLayout.custom_virtual_path+"/"+allVirture.get(i).imageName;
                    }
                    return "theme/virture/"+allVirture.get(i).imageName;
                }
            }

        }
        return null;
    }

    /**
     * Scans every group's folders for a shortcut whose ';'-split package list contains
     * packageName; if that shortcut also lists classes, className must be among them, otherwise
     * the package alone suffices. Returns the first such folder, or null.
     */
    public static FolderList getShortcutInFolder( String packageName, String className )
    {
        FolderList folder = null;
        if
            (
                    allShortcutList != null
            )
        {
            for (int i = 0 ; i < allShortcutList.size() ; i++)
            {
                ShortcutGRP group = allShortcutList.get(i);
                if
                    (
                            group.folderList != null
                    )
                {
                    {
                        Iterator i2=group.folderList.entrySet().iterator();
                        while(i2.hasNext())
                        {
                            Map.Entry m=(Map.Entry) i2.next();
                            FolderList tmpFolder = (FolderList) m.getValue();
                            if
                                (
                                    tmpFolder.shortcutList == null
                                            ||
                                            tmpFolder.shortcutList.size() == 0
                                )
                            {
                                continue;
                            }
                            for (int m2 = 0; m2 < tmpFolder.shortcutList.size(); m2++)
                            {
                                ShortcutItem tmpItem = tmpFolder.shortcutList.get(m2);
                                if
                                    (
                                        tmpItem.pkgName == null
                                                ||
                                                tmpItem.pkgName.length() <= 0
                                    )
                                {
                                    continue;
                                }
                                if
                                    (
                                            tmpItem.pkgNameArray == null
                                                    ||
                                                    tmpItem.pkgNameArray.size() == 0
                                    )
                                {
                                    // The split lists are cached on the item, so later lookups
                                    // skip re-splitting; an item whose split list is empty is
                                    // split again next time.
                                    tmpItem.pkgNameArray = new ArrayList<String>();
                                    GetShortcutItemString(tmpItem.pkgNameArray, tmpItem.pkgName);
                                }
                                if
                                    (
                                            tmpItem.cmpName != null
                                                    &&
                                                    tmpItem.cmpName.length() > 0
                                    )
                                {
                                    if
                                        (
                                                tmpItem.cmpNameArray == null
                                                        ||
                                                        tmpItem.cmpNameArray.size() == 0
                                        )
                                    {
                                        tmpItem.cmpNameArray = new ArrayList<String>();
                                        GetShortcutItemString(tmpItem.cmpNameArray, tmpItem.cmpName);
                                    }
                                }
                                ArrayList<String> allNamePattern = tmpItem.pkgNameArray;
                                if
                                    (
                                            allNamePattern != null
                                                    &&
                                                    allNamePattern.size() > 0
                                    )
                                {
                                    for (int k = 0 ; k < allNamePattern.size() ; k++)
                                    {
                                        if ( packageName.equals(allNamePattern.get(k)) )
                                        {
                                            if ( tmpItem.cmpNameArray != null && tmpItem.cmpNameArray.size() > 0 )
                                            {
                                                for ( int n = 0 ; n < tmpItem.cmpNameArray.size() ; n++ )
                                                {
                                                    if ( className.equals(tmpItem.cmpNameArray.get(n)) )
                                                    {
                                                        folder = tmpFolder;
                                                        return folder;
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                folder = tmpFolder;
                                                return folder;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return folder;
        }
        return folder;
    }

    /**
     * Looks through top-level group shortcuts, not folders, using the same package and class
     * patterns as getShortcutInFolder.
     */
    public static ShortcutItem getShortCutItem( String packageName, String className )
    {
        ShortcutItem item = null;
        if ( allShortcutList != null )
        {
            for ( int i = 0 ; i < allShortcutList.size() ; i++)
            {
                ShortcutGRP group = allShortcutList.get(i);
                if ( group.shortcutList != null && group.shortcutList.size() > 0 )
                {
                    for ( int j = 0 ; j < group.shortcutList.size() ; j++)
                    {
                        ShortcutItem tmpItem = group.shortcutList.get(j);
                        // Every visited item gets its group's screen stamped, including items that
                        // do not match.
                        tmpItem.screen = group.value;
                        if ( tmpItem.pkgName != null && tmpItem.pkgName.length() > 0 )
                        {
                            if ( tmpItem.pkgNameArray == null || tmpItem.pkgNameArray.size() == 0 )
                            {
                                tmpItem.pkgNameArray = new ArrayList<String>();
                                GetShortcutItemString(tmpItem.pkgNameArray,tmpItem.pkgName);
                            }
                            if ( tmpItem.cmpName != null && tmpItem.cmpName.length() > 0 )
                            {
                                if ( tmpItem.cmpNameArray == null || tmpItem.cmpNameArray.size() == 0 )
                                {
                                    tmpItem.cmpNameArray = new ArrayList<String>();
                                    GetShortcutItemString(tmpItem.cmpNameArray, tmpItem.cmpName);
                                }
                            }
                            ArrayList<String> allNamePattern = tmpItem.pkgNameArray;
                            if ( allNamePattern != null && allNamePattern.size() > 0 )
                            {
                                for ( int k = 0 ; k < allNamePattern.size() ; k++ )
                                {
                                    if ( packageName.equals(allNamePattern.get(k)) )
                                    {
                                        // The item is kept as soon as its package matches; if its
                                        // class list then has no match, scanning goes on, and this
                                        // package-only match is returned when nothing better is
                                        // found.
                                        item = tmpItem;
                                        if ( tmpItem.cmpNameArray != null && tmpItem.cmpNameArray.size() > 0 )
                                        {
                                            for ( int m = 0 ; m < tmpItem.cmpNameArray.size() ; m++ )
                                            {
                                                if ( className.equals(tmpItem.cmpNameArray.get(m)) )
                                                {
                                                    return item;
                                                }
                                            }
                                        }
                                        else
                                        {
                                            return item;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return item;
        }
        return item;
    }

    /**
     * Splits allName on ';' into stringArray after clearing it. "a;b;" gives ["a","b",""], since a
     * trailing separator leaves an empty last part. A null allName returns before the clear,
     * leaving stringArray as it was; "" clears it and adds nothing.
     */
    public static void GetShortcutItemString(ArrayList<String> stringArray, String allName)
    {
        if ( allName == null )
        {
            return;
        }
        int length = allName.length();
        int start = 0;
        int end = 0;
        String part = allName;
        String leftName = allName;
        int limit = ';';
        stringArray.clear();
        if ( length <= 0 )
        {
            return;
        }
        while ( (leftName) != null)
        {
            end = leftName.indexOf(limit);
            if( end == -1 )
            {
                part = leftName;
            }
            else
            {
                // start stays 0, because leftName is cut after every separator and each part
                // starts at its beginning.
                part = leftName.substring(start, end);
            }

            if( end == -1 )
            {
                leftName = null;
            }
            else
            {
                leftName = leftName.substring(end + 1);
            }

            if(part!=null)
            {
                stringArray.add( part );
            }
        }
    }

    /**
     * Resolves a configured shortcut to a launchable ShortcutInfo built from the matched activity
     * and the shared icon cache.
     */
    void MakeIconForItem(android.content.pm.ResolveInfo info,ShortcutItem item)
    {
        item.info = new ApplicationInfo(
                info,
                garteTraApplication.mIconCache)
                .makeShortcut();
    }

    /**
     * Identity mapping: the icon width is compared to R3D.app_icon_size unchanged.
     */
    public static int pxRoundToOurValue( int pxValue )
    {
        return pxValue;
    }
    /**
     * Loads the replacement image; if its width differs from R3D.app_icon_size it is resampled and
     * the original is recycled when a new bitmap came back, then the result is stored in the icon
     * cache for this activity. A missing image leaves the cache untouched.
     */
    void changeIcon( android.content.pm.ResolveInfo info , String image )
    {
    	if(image == null || info == null)
    	{
    		return;
    	}
        Bitmap tempBitmap = GetPKGThemeIconPath(image);
        if (tempBitmap != null)
        {
            Bitmap resultBitmap = null;
            if (pxRoundToOurValue(tempBitmap.getWidth()) != R3D.app_icon_size)
            {
                resultBitmap = Utilities.resampleIconBitmap(tempBitmap , garteTraLauncher.getInstance());
                if (!resultBitmap.equals(tempBitmap))
                {
                    tempBitmap.recycle();
                }
            }
            else
            {
                resultBitmap = tempBitmap;
            }
            iconCache.setIcon(info, resultBitmap);
        }
    }

    void MakeIconForVirtual(android.content.pm.ResolveInfo info,VirtureIcon virIcon)
    {
        virIcon.info = new ApplicationInfo(
                info,
                garteTraApplication.mIconCache)
                .makeShortcut();
    }

    /**
     * 1 for a system or updated system package, 0 for a user package, -1 when the package is not
     * installed.
     */
    int checkAppType( String pname )
    {
        PackageInfo pInfo;
        try
        {
            pInfo = garteTraLauncher.getInstance().getPackageManager().getPackageInfo(pname, 0);
            if(isSystemApp(pInfo) || isSystemUpdateApp(pInfo))
            {
                return 1;
            }
            else
            {
                return 0;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Checks FLAG_SYSTEM in the package's application flags.
     */
    public boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public boolean isSystemUpdateApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    public boolean isUserApp(PackageInfo pInfo) {
        return (!isSystemApp(pInfo) && !isSystemUpdateApp(pInfo));
    }

    /**
     * Flag-based overloads let callers test a ResolveInfo's applicationInfo.flags without another
     * PackageManager lookup.
     */
    public boolean isSystemApp(int flags) {
        return ((flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public boolean isSystemUpdateApp(int flags) {
        return ((flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    public boolean isUserApp(int flags) {
        return (!isSystemApp(flags) && !isSystemUpdateApp(flags));
    }

    /**
     * Splits every rule's pkgName and cmpName into pattern lists; the icon lookups below read
     * those lists and would throw on rules that were never split.
     */
    public void setDefaultIcon()
    {
        int size = defaultIcon.size();
        if (size < 1)
        {
            return;
        }

        for (int i = 0; i < size; i++)
        {
            defaultIcon.get(i).pkgNameArray = new ArrayList<String>();
            GetShortcutItemString(defaultIcon.get(i).pkgNameArray, defaultIcon.get(i).pkgName);
            defaultIcon.get(i).cmpNameArray = new ArrayList<String>();
            GetShortcutItemString(defaultIcon.get(i).cmpNameArray, defaultIcon.get(i).cmpName);
        }
    }

    /**
     * Unlike the shortcut lookups, a rule here must match both package and class, so a rule
     * without class patterns never matches. Returns whether the matched rule's image exists, or
     * false when no rule matches.
     */
    public boolean hasReplaceIcon(String appName,String cmpName)
    {
        boolean bRet = false;
        for (int inter = 0; inter < defaultIcon.size(); inter++)
        {
            ArrayList<String> allNamePatten = defaultIcon.get(inter).pkgNameArray;
            int k, i;
            if (allNamePatten.size() > 0)
            {
                for (k = 0; k < allNamePatten.size(); k++)
                {
                    if (appName.equals(allNamePatten.get(k)))
                    {
                        if (defaultIcon.get(inter).cmpNameArray.size() > 0)
                        {
                            for (i = 0; i < defaultIcon.get(inter).cmpNameArray
                                    .size(); i++)
                            {
                                if (cmpName.equals(defaultIcon.get(inter).cmpNameArray
                                        .get(i)))
                                {
                                    return isImageExist(defaultIcon.get(inter).imageName);
                                }
                            }
                        }
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * With dynamic_icon on, a dynamic image for the activity takes precedence and the static rules
     * are skipped. Otherwise the first rule whose package and class both match replaces the cached
     * icon; no match leaves the cache alone.
     */
    public void getDefaultIcon( android.content.pm.ResolveInfo info )
    {
        String appName = info.activityInfo.applicationInfo.packageName;
        String cmpName = info.activityInfo.name;

        if (DefaultLayout.dynamic_icon)
        {
            String imageName = DrawDynamicIcon.getInstance()
                    .changeDynamicIcon(info);
            if (imageName != null)
            {
                changeIcon(info, imageName);
                return;
            }
        }

        for (int inter = 0; inter < defaultIcon.size(); inter++)
        {
            ArrayList<String> allNamePatten = defaultIcon.get(inter).pkgNameArray;
            int k, i;
            if (allNamePatten.size() > 0)
            {
                for (k = 0; k < allNamePatten.size(); k++)
                {
                    if (appName.equals(allNamePatten.get(k)))
                    {
                        if (defaultIcon.get(inter).cmpNameArray.size() > 0)
                        {
                            for (i = 0; i < defaultIcon.get(inter).cmpNameArray
                                    .size(); i++)
                            {
                                if (cmpName.equals(defaultIcon.get(inter).cmpNameArray
                                        .get(i)))
                                {
                                    changeIcon(info, defaultIcon.get(inter).imageName);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same matching as getDefaultIcon, but returns the replacement bitmap instead of storing it;
     * null when no rule matches or the image fails to load.
     */
    public Bitmap getIcon(final android.content.pm.ResolveInfo info)
    {
        if(info == null)
            return null;
        String appName = info.activityInfo.applicationInfo.packageName;
        String cmpName = info.activityInfo.name;
        for (int inter = 0; inter < defaultIcon.size(); inter++)
        {
            ArrayList<String> allNamePatten = defaultIcon.get(inter).pkgNameArray;
            int k, i;
            if (allNamePatten.size() > 0)
            {
                for (k = 0; k < allNamePatten.size(); k++)
                {
                    if (appName.equals(allNamePatten.get(k)))
                    {
                        if (defaultIcon.get(inter).cmpNameArray.size() > 0)
                        {
                            for (i = 0; i < defaultIcon.get(inter).cmpNameArray.size(); i++)
                            {
                                if (cmpName.equals(defaultIcon.get(inter).cmpNameArray.get(i)))
                                {
                                   return getThemeIcon(info, defaultIcon.get(inter).imageName);
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    private Bitmap getThemeIcon(final android.content.pm.ResolveInfo resolveInfo, String image)
    {
        if (image == null || resolveInfo == null)
        {
            return null;
        }

        return GetPKGThemeIconPath(image);
    }
    /**
     * With show_default_app_sort on, each factory app's package string is split into patterns;
     * otherwise the list is emptied.
     */
    public void GetFactoryAppInfo()
    {
        if(DefaultLayout.show_default_app_sort)
        {
            for(int i=0;i<facApp.size();i++)
            {
                facApp.get(i).pkgNameArray = new ArrayList<String>();
                GetShortcutItemString(facApp.get(i).pkgNameArray, facApp.get(i).packageName);
            }
        }
        else
        {
            facApp.clear();
        }
    }
    /**
     * Gathers every configured shortcut, including those in folders, and assigns each installed
     * activity to at most one still-unresolved shortcut that matches it. The same pass resolves
     * virtual icons, then optional simple launcher items, and with removeEmptyItem set drops
     * configured shortcuts that stayed unresolved.
     */
    public void GetAllViewInfo()
    {
        ArrayList<ShortcutItem> temp = new ArrayList<ShortcutItem>();
        int total = 0;
        int k = 0;
        int remove=0;
        for ( int i = 0 ; i < allShortcutList.size() ; i++ )
        {
            if( allShortcutList.get(i).shortcutList != null && allShortcutList.get(i).shortcutList.size() > 0 )
            {
                for ( int j = 0 ; j < allShortcutList.get(i).shortcutList.size() ; j++ )
                {
                    // total always equals temp's size here, so the insert at index total appends.
                    temp.add(total, allShortcutList.get(i).shortcutList.get(j));
                    total++;

                }
            }
            if( allShortcutList.get(i).folderList != null )
            {
                {
                    Iterator i2=allShortcutList.get(i).folderList.entrySet().iterator();
                    while(i2.hasNext())
                    {
                        Map.Entry m=(Map.Entry) i2.next();
                        FolderList folderList = (FolderList) m.getValue();
                        if( folderList.shortcutList != null && folderList.shortcutList.size() > 0 )
                        {
                            for ( int j = 0 ; j < folderList.shortcutList.size() ; j++ )
                            {
                                temp.add(total, folderList.shortcutList.get(j));
                                total++;
                            }
                        }
                    }
                }
            }
        }

        // Only unresolved, non-contact items need patterns; resolved items keep what they have.
        for ( int i = 0 ; i < temp.size() ; i++)
        {
            if(temp.get(i).isContact == false)
            {
                if( temp.get(i).info == null )
                {
                    temp.get(i).pkgNameArray = new ArrayList<String>();
                    GetShortcutItemString(temp.get(i).pkgNameArray, temp.get(i).pkgName);
                    temp.get(i).cmpNameArray = new ArrayList<String>();
                    GetShortcutItemString(temp.get(i).cmpNameArray, temp.get(i).cmpName);
                }
            }
        }

        for ( int i = 0 ; i < allApp.size() ; i++)
        {
            android.content.pm.ResolveInfo info = allApp.get(i);
            String appName = info.activityInfo.applicationInfo.packageName;
            String cmpName = info.activityInfo.name;
            for (int indexVir = 0; indexVir < allVirture.size(); indexVir++)
            {
                VirtureIcon virIcon = allVirture.get(indexVir);
                // A virtual icon is resolved by the first installed activity of its package, class
                // aside, and later activities skip it because info is then set.
                if(virIcon.info == null)
                {
                    if (appName.equals(virIcon.pkgName))
                    {
                        MakeIconForVirtual(info,virIcon);
                    }
                }
            }
            // The labelled break stops after the first assignment, so one activity fills one
            // shortcut; a second shortcut with the same pattern stays empty unless another
            // activity matches it.
            AppLoop:
            for ( int j = 0 ; j < temp.size() ; j++)
            {
                ShortcutItem item = temp.get(j);
                // Contact shortcuts are resolved on the first app processed, whatever its package;
                // with an empty allApp they stay unresolved.
                if (
                        item.isContact && item.info == null
                ) {
                    item.info = Contact3DShortcut.addContactInfo();
                }
                if( item.info == null )
                {
                    ArrayList<String> allNamePatten = item.pkgNameArray;
                    for ( k = 0 ; k < allNamePatten.size() ; k++ )
                    {
                        if ( appName.equals(allNamePatten.get(k)) )
                        {
                            if (item.cmpNameArray.size() > 0)
                            {
                                int count = item.cmpNameArray.size();
                                for (int i2 = 0; i2 < count; i2++)
                                {
                                    String itemCmp = item.cmpNameArray.get(i2);
                                    if (itemCmp.equals(cmpName))
                                    {
                                        MakeIconForItem(info, item);
                                        break AppLoop;
                                    }
                                }
                            }
                            else
                            {
                                MakeIconForItem(info,item);
                                break AppLoop;
                            }
                        }
                    }
                }
            }
        }
        
        // Runs after the virtual icons are resolved, over the same allApp list.
        if(DefaultLayout.enable_Simpale_Launcher)
        {
        	findSimpleLauncherItemInfo(allApp);
        }
        // Top-level lists are walked backwards so removing index j does not shift the items still
        // to be checked; anything added to temp here is discarded by the clear below.
        if (DefaultLayout.removeEmptyItem)
        {
            for ( int i = 0 ; i < allShortcutList.size() ; i++ )
            {
                if( allShortcutList.get(i).shortcutList != null && allShortcutList.get(i).shortcutList.size() > 0 )
                {
                for ( int j = allShortcutList.get(i).shortcutList.size() - 1 ; j >= 0; --j )
                {
                    temp.add(total, allShortcutList.get(i).shortcutList.get(j));

                    if ( allShortcutList.get(i).shortcutList.get(j).info == null )
                    {
                        allShortcutList.get(i).shortcutList.remove(j);
                        remove++;
                    }
                }
                }
                if( allShortcutList.get(i).folderList != null )
                {
                    Iterator i2=allShortcutList.get(i).folderList.entrySet().iterator();
                    while(i2.hasNext())
                    {
                        Map.Entry m=(Map.Entry) i2.next();
                        FolderList folderList = (FolderList) m.getValue();
                        if( folderList.shortcutList != null && folderList.shortcutList.size() > 0 )
                        {
                            for ( int j = 0 ; j < folderList.shortcutList.size() ; j++ )
                            {
                                temp.add(total, folderList.shortcutList.get(j));
                                if (folderList.shortcutList.get(j).info == null)
                                {
                                    folderList.shortcutList.remove(j);
                                    remove++;
                                }
                            }
                        }
                    }
                }
            }
        }
        temp.clear();
        Log.v("test","totla item = "+total +" remove = "+remove);
    }

    /**
     * For each hotseat slot's intent, adds the first resolving activity that belongs to a system
     * or updated system package and stops for that slot. A user app is added as well when
     * install_app_at_hotseat_configed_cell is set, the intent resolves to exactly one activity,
     * and the intent's explicit component names that same package.
     */
    public void getAllHotseatSystemApps()
    {
		hotseatSystemApps.clear();
		for (int i = 0; i < garteTraLauncher.getInstance().getHotSeatLength(); i++)
		{
			Intent findIntent = garteTraLauncher.getInstance().getHotSeatIntent(i);
			if (findIntent != null)
			{
				List<android.content.pm.ResolveInfo> infoList = garteTraLauncher.getInstance().getPackageManager().queryIntentActivities(findIntent, 0);
				Iterator<android.content.pm.ResolveInfo> ite = infoList.iterator();
				while (ite.hasNext())
				{
					android.content.pm.ResolveInfo info = ite.next();
					if (info.activityInfo.applicationInfo.packageName != null && info.activityInfo.name != null) 
					{
						String appName = info.activityInfo.applicationInfo.packageName;
						
						// checkAppType returns -1 for a missing package, which fails both this
						// test and the system test.
						if(checkAppType(appName) == 1)
						{
							hotseatSystemApps.add(info);
							break;
						}
						else if (DefaultLayout.install_app_at_hotseat_configed_cell && infoList.size() == 1
								&& findIntent.getComponent() != null)
                        {
                            String pkgName = findIntent.getComponent().getPackageName();
                            if(pkgName!=null&&pkgName.equals(appName))
                            {
                                hotseatSystemApps.add(info);
                            }
                        }
					}
				}
			}
		}
    }

    /**
     * Clears the parsed groups, folders and system entries once written; defaultIcon, allWidget
     * and allVirture stay for later lookups.
     */
    private void release()
    {
        allShortcutList.clear();
        allFolder.clear();
        allSysWidget.clear();
        allSysShortcut.clear();
    }

    /**
     * Order matters. The database is wiped first; GetAllViewInfo must resolve infos before
     * shortcuts are written; shortcuts and folders fill mOccupiedAppList and mFolderAppList, which
     * the final app pass consults; operate entries claim free cells before the apps do.
     */
    public void InsertAllItem()
    {
        Log.d("launcher","insert all Item ----------------start");
        if (DefaultLayout.start_by_category)
        {
            CategoryUtil.setCategoryMode(true);
            CategoryUtil.saveCategoryMode();
        }
		LauncherModel.deleteAll(garteTraLauncher.getInstance()); 
        OperateDynamicUtils.removeDuplicate( DefaultLayout.operateDynamicDataList );
        // Duplicates are removed from the operate list before GetAllViewInfo and the placement
        // steps read it.
        GetAllViewInfo();

        InsertDefaultShortcut();
        InsertDefaultWidget();
        InsertVirtureIcon();
        InsertHotSeatIcon();
        InsertSysWidget();
        InsertSysShortcut();
        InsertDefaultOperateFolder();
		// In category mode the app placement runs in the category request's callback, possibly
		// after release() below has cleared the group lists.
		if (DefaultLayout.start_by_category) 
        {
            InsertAppAppsByCategory();
		}
		else
		{
            InsertAllApps();
		}
		// The first_run flag is cleared once the default items are written.
		SharedPreferences prefs = garteTraLauncher.getInstance().getSharedPreferences(
                "launcher", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("first_run", false).commit();
        Log.d("launcher","insert all item first_run false");
        
        if(DefaultLayout.enable_Simpale_Launcher)
        	InsertSimpleLauncherItem();
        
        release();
    }

    /**
     * Out-parameter of findEmptyArea: [0] is the cell x, [1] the cell y; -1 means no cell found
     * yet.
     */
    static int[] mTargetCell = new int[2];
    
    
	
	/**
	 * Removes only the first matching entry from allApp. With checkClassName null the package
	 * alone must match, otherwise package and class must both match; entries with a null package
	 * or class are skipped.
	 */
	private void removeGivenApp(String checkPackageName, String checkClassName) 
	{
		if(garteTraLauncher.SHOW_LOG_APP_INFO) Log.v(TAG, "APP_INFO removeGivenApp start allApp.size="+allApp.size());
		Iterator<android.content.pm.ResolveInfo> ite = allApp.iterator();
		PackageManager packageManager = garteTraLauncher.getInstance().getPackageManager();
		while (ite.hasNext()) 
		{
			android.content.pm.ResolveInfo info = ite.next();
			

			if (info.activityInfo.applicationInfo.packageName == null || info.activityInfo.name == null) 
			{
				if(garteTraLauncher.SHOW_LOG_APP_INFO) Log.v(TAG, "APP_INFO removeGivenApp null title="+info.loadLabel(packageManager));
				continue;
			}
			
			if(checkClassName == null)
			{
				if (checkPackageName != null && checkPackageName.equals(info.activityInfo.applicationInfo.packageName)) 
				{
					if(garteTraLauncher.SHOW_LOG_APP_INFO) Log.v(TAG, "APP_INFO removeGivenApp remove title="+info.loadLabel(packageManager));
					ite.remove();
					break;
				}
			}
			else
			{
				if (checkPackageName != null && checkPackageName.equals(info.activityInfo.applicationInfo.packageName) && checkClassName.equals(info.activityInfo.name))
				{
					if(garteTraLauncher.SHOW_LOG_APP_INFO) Log.v(TAG, "APP_INFO removeGivenApp remove title="+info.loadLabel(packageManager));
					ite.remove();
					break;
				}
			}

		}
		if(garteTraLauncher.SHOW_LOG_APP_INFO) Log.v(TAG, "APP_INFO removeGivenApp end allApp.size="+allApp.size());
	}
    
	/**
	 * True only when the intent is ACTION_MAIN with an explicit component whose package and class
	 * equal the activity's.
	 */
	private boolean findSameApplicationInfo(Intent comIntent,ResolveInfo info)
	{
		if (comIntent == null || info == null)
			return false;
		else
		{
			String appName = null;
			String cmpName = null;
			appName = info.activityInfo.applicationInfo.packageName;
			cmpName = info.activityInfo.name;
			ComponentName name = comIntent.getComponent();
			if (null != name && Intent.ACTION_MAIN.equals(comIntent.getAction())
					&& appName.equals(name.getPackageName())
					&& cmpName.equals(name.getClassName()))
			{
				return true;
			} 
		}
		return false;
	}
	/**
	 * Linear scan of mFolderAppList, so an app already placed in a configured folder is not placed
	 * again.
	 */
	private boolean appFilledFolderIcon(ResolveInfo info)
	{
		ShortcutInfo sInfo = null;
		for (int i = 0; i < mFolderAppList.size(); i++)
		{
			sInfo = mFolderAppList.get(i);
			if (findSameApplicationInfo(sInfo.intent, info))
			{
				return true;
			}
		}
		return false;
	}
    /**
     * Apps already in a folder count as placed. A matching mOccupiedAppList entry is removed
     * before returning true, so a repeated call for the same app can give false. Finally, any
     * virtual icon with the app's package counts as placed, so the real app is not added next to
     * it.
     */
    private boolean appFilled( ResolveInfo info )
    {
		if (appFilledFolderIcon(info))
		{
			return true;
		}
        String appName = info.activityInfo.applicationInfo.packageName;
        String cmpName = info.activityInfo.name;
		if (garteTraLauncher.SHOW_LOG_APP_INFO)
			Log.i(TAG, "APP_INFO appFilled appName=" + appName + " cmpName=" + cmpName);
        for ( int inter = 0 ; inter < mOccupiedAppList.size() ; inter++ )
        {
            ArrayList<String> allNamePatten = mOccupiedAppList.get(inter).pkgNameArray;
            int k,i;
            if ( allNamePatten.size() > 0 )
            {
                for ( k = 0 ; k < allNamePatten.size() ; k++ )
                {
                    if ( appName.equals(allNamePatten.get(k)) )
                    {
                        if ( mOccupiedAppList.get(inter).cmpNameArray.size() > 0 )
                        {
                            for ( i = 0 ; i < mOccupiedAppList.get(inter).cmpNameArray.size() ; i++ )
                            {
                                if ( cmpName.equals(mOccupiedAppList.get(inter).cmpNameArray.get(i)) )
                                {
                                    // Removing the matched entry means two shortcuts for one app
                                    // consume two activities in turn rather than both hiding the
                                    // first.
                                    mOccupiedAppList.remove(inter);
                                    return true;
                                }
                            }
                        }
                        else
                        {
                            mOccupiedAppList.remove(inter);
                            return true;
                        }
                    }
                }
            }
        }

        if ( allVirture.size() > 0 )
        {
            for ( int i = 0 ; i < allVirture.size() ; i++ )
            {
                VirtureIcon vi = allVirture.get(i);
                if ( vi.pkgName.equals(appName) )
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
	/**
	 * Non-consuming check used for counting. It returns false for folder apps, since InsertAllApps
	 * subtracts mFolderAppList.size() separately, and it ignores virtual icons.
	 */
	private boolean testAppFilled(ResolveInfo info) {
		if (appFilledFolderIcon(info))
			return false;
		String appName = info.activityInfo.applicationInfo.packageName;
		String cmpName = info.activityInfo.name;

		for (int inter = 0; inter < mOccupiedAppList.size(); inter++) {
			ArrayList<String> allNamePatten = mOccupiedAppList.get(inter).pkgNameArray;
			int k, i;
			if (allNamePatten.size() > 0) {
				for (k = 0; k < allNamePatten.size(); k++) {
					if (appName.equals(allNamePatten.get(k))) {
						if (mOccupiedAppList.get(inter).cmpNameArray.size() > 0) {
							for (i = 0; i < mOccupiedAppList.get(inter).cmpNameArray
									.size(); i++) {
								if (cmpName
										.equals(mOccupiedAppList.get(inter).cmpNameArray
												.get(i))) {
									return true;
								}
							}
						} else {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
    
    /**
     * Counts installed activities that a configured workspace shortcut already covers, for the
     * page-count formula in InsertAllApps.
     */
    private int getRealAppOccupied()
    {
    	int count = 0;
    	for (int j = 0; j < allApp.size(); j++)
        {
			android.content.pm.ResolveInfo resolveInfo = allApp.get(j);
			if (testAppFilled(resolveInfo)) 
			{
				count++;
			}
        }
    	Log.e("test", "getRealAppOccupied count = "+count);
    	return count;
    }
    

    /**
     * With enable_OperateFolder on, removes apps that HideAppInOperateFolder reports as shown
     * inside an operate entry, so they are not placed again.
     */
    private void removeDynamicEntryInstalledApps()
    {
        if( DefaultLayout.enable_OperateFolder )
        {
            Iterator<android.content.pm.ResolveInfo> ite = allApp.iterator();
            while (ite.hasNext())
            {
                android.content.pm.ResolveInfo info = ite.next();
                if
                    (
                        info.activityInfo.applicationInfo.packageName != null
                        &&
                        info.activityInfo.name != null
                        &&
                        HideAppInOperateFolder(info.activityInfo.applicationInfo.packageName)
                    )
                {
                    ite.remove();//invisible
                }
            }
        }
    }

    /**
     * For each type 1 operate entry, every item with this package tags the shortcut's intent with
     * the entry's ID, the item's type, bitmap path and title, and marks it as installed and coming
     * from source 1.
     */
    private void addAppIntentData(String pkgName,ShortcutInfo info)
    {
        if (DefaultLayout.operateDynamicDataList.size() > 0)
        {
            for (OperateDynamicData data : DefaultLayout.operateDynamicDataList)
            {
                if (data.dynamicType == 1)
                {
                    for (OperateDynamicItem item : data.mDynamicItems)
                    {
                        if(item.mPackageName.equals(pkgName))
                        {
                            DynamicEntrceIntentData intentData = new DynamicEntrceIntentData();
                            intentData.mDynamicID = data.dynamicID;
                            intentData.mDynamicType = item.dynamicType;
                            intentData.mIsUninstallItem = false;
                            intentData.mBitmapPath = item.mBitmapPath;
                            intentData.mTitle = item.getDynamicItemTitle();
                            intentData.mFrom = 1;
                            DynamicEntrceUtils.putDynamicEntrceIntent(info.intent, intentData);
                        }
                    }
                }
            }
        }
    }
    /**
     * Hidden when a type 2 entry names this package and it is installed, or when the install-icon
     * position is 10 and a type 1 entry has an installed item with this package.
     */
    private boolean HideAppInOperateFolder(String packageName)
    {
        for ( OperateDynamicData data : DefaultLayout.operateDynamicDataList )
        {
            if
                (
                    data.dynamicType == 2
                )
            {
                if
                    (
                        data.mPkgnameOrAddr.equals(packageName)
                        &&
                        DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), packageName)
                    )
                {
                    return true;
                }
            }
            else if
            (
                data.dynamicType == 1
                &&
                DynamicEntryHandle.getConfig().getInstallIconPos() == 10
            )
            {
                for ( OperateDynamicItem item : data.mDynamicItems )
                {
                    if
                        (
                            packageName.equals(item.mPackageName)
                                &&
                                DefaultLayout.checkApkExist(garteTraLauncher.getInstance(), packageName)
                        )
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	/**
	 * Filters apps as InsertAllApps does, then collects shortcuts for unplaced apps plus resolved
	 * workspace shortcuts not in the category white list. The installed-app list goes to the
	 * category service; on success the grouped items are placed, and an empty result or a failure
	 * falls back to InsertAllApps.
	 */
	private void InsertAppAppsByCategory()
	{
		if (garteTraLauncher.SHOW_LOG_APP_INFO)
			Log.v(TAG, "APP_INFO InsertAllApps() start allApp.size=" + allApp.size());
		// Reserves the configured cells before any free cell is requested; the count feeds the
		// page-count estimate inside the callback.
		final int mOccupiedCount = FilledOccupiedCells();
		getAllHotseatSystemApps();
		// With applist_hide_hotseat_apps on, the activities chosen for hotseat slots are taken out
		// so they are not also placed on the workspace.
		if (DefaultLayout.applist_hide_hotseat_apps)
		{
			for (int i = 0; i < hotseatSystemApps.size(); i++)
			{
				android.content.pm.ResolveInfo checkInfo = hotseatSystemApps.get(i);
				String checkPackageName = checkInfo.activityInfo.applicationInfo.packageName;
				String checkClassName = checkInfo.activityInfo.name;
				if (garteTraLauncher.SHOW_LOG_APP_INFO)
					Log.v(TAG, "APP_INFO InsertAllApps() hotseatSystemApps[" + i + "]=" + checkPackageName + "/" + checkClassName);
				removeGivenApp(checkPackageName, checkClassName);
			}
		}
		removeDynamicEntryInstalledApps();
		mTargetCell[1] = -1;
		mTargetCell[0] = -1;
		// Final, because the anonymous callback reads it when the request reports back.
		final ArrayList<ShortcutInfo> sInfoList = new ArrayList<ShortcutInfo>();
		for (int i = 0; i < allApp.size(); i++)
		{
			android.content.pm.ResolveInfo info = allApp.get(i);
			// appFilled consumes matching mOccupiedAppList entries here, so the later
			// InsertAllApps fallback sees fewer entries.
			if (appFilled(info))
			{
			}
			else
			{
				final ShortcutInfo iconinfo = new ApplicationInfo(info,garteTraApplication.mIconCache).makeShortcut();
				if (iconinfo != null)
				{
					if (DynamicEntryHandle.getConfig().getInstallIconPos() != 10)
					{
						addAppIntentData(info.activityInfo.packageName,iconinfo);
					}
					sInfoList.add(iconinfo);
				}
			}
		}
		ShortcutInfo info = null;
		// Configured workspace shortcuts join the list so they are regrouped unless the white list
		// keeps them where they are.
		for (int index = 0; index < allShortcutList.size(); index++)
		{
			ShortcutGRP grp = allShortcutList.get(index);
			if (grp.locate != null && grp.locate.equals("workspace"))
			{
				if (grp.shortcutList != null && grp.shortcutList.size() > 0)// sortcut
				{
					for (int i = 0; i < grp.shortcutList.size(); i++)
					{
						ShortcutItem item = grp.shortcutList.get(i);
						if (item.info == null || item.info.intent == null)
							continue;
						String pkg = item.info.intent.getComponent().getPackageName();
						String cls = item.info.intent.getComponent().getClassName();
						CategoryWhiteList white = CategoryParse.getInstance().findWhiteList(
								0, pkg, cls,
								null);
						if (white != null)
							continue;
						sInfoList.add(item.info);
					}
					info = null;
				}
			}
		}
		// The running flag is set before the request and cleared in both callbacks.
		CategoryParse.getInstance().setCategoryRunning(true);
		JSONArray appList = CategoryHelper.getInstance(garteTraLauncher.getInstance())
				.GetAllInstallAppList();
		CategoryHelper.getInstance(garteTraLauncher.getInstance()).doCategoryRequestByInsdedata(
				appList, new CaregoryReqCallBack()
				{
					public void ReqSucess(CaregoyReqType type, List<String> appList)
					{
						ArrayList<ItemInfo> mInfos = CategoryParse.getInstance().iconCategory(sInfoList);
						if (mInfos.size() > 0)
						{
							// Pages needed for the grouped items, folder apps and occupied cells.
							// With 20 items, 4 folder apps, 30 occupied cells and a 4 by 4 grid,
							// ceil(54 / 16) gives 4 pages.
							int icon_count = (int) Math
									.ceil((mInfos.size() + mFolderAppList.size() + mOccupiedCount)
											* 1.0f / (R3D.Workspace_cellCountX * R3D.Workspace_cellCountY));
							// If the estimate does not reach past find_empty_cell_by_page
							// (negative taken as 0), the count becomes that page + 1. With the
							// start page at 5 and an estimate of 4, the count is 6.
							if(icon_count<=(DefaultLayout.find_empty_cell_by_page < 0 ? 0 : DefaultLayout.find_empty_cell_by_page))
							{
								DefaultLayout.default_workspace_pagecounts = (DefaultLayout.find_empty_cell_by_page < 0 ? 0 : DefaultLayout.find_empty_cell_by_page)+1;
							}
							else
								DefaultLayout.default_workspace_pagecounts = icon_count;
							// The page count never drops below the highest configured workspace
							// screen + 1.
							int maxScreenId = getMaxConfigedScreen();
							if (DefaultLayout.default_workspace_pagecounts < maxScreenId)
							{
								DefaultLayout.default_workspace_pagecounts = maxScreenId;
							}
							ThemeManager.getInstance().getThemeDB().SaveScreenCount(
									DefaultLayout.default_workspace_pagecounts);
							iconCategory(mInfos);
						}
						else
						{
							InsertAllApps();
						}
						CategoryParse.getInstance().setCategoryRunning(false);
					}

					// On failure every app goes through the alphabetical or typed placement
					// instead.
					public void ReqFailed(CaregoyReqType type, String Msg)
					{
						Log.v("zjp", "category ReqFailed " + type + " " + Msg);
						InsertAllApps();
						CategoryParse.getInstance().setCategoryRunning(false);
					}
				});
	}
	/**
	 * Places every grouped item in the next free cell inside one transaction. Items that find no
	 * free cell are skipped; only non-empty folders are written, first the folder, then each
	 * shortcut with the folder's id as container.
	 */
	private void iconCategory(ArrayList<ItemInfo> mInfos)
	{
		garteTraApplication app = (garteTraApplication) garteTraLauncher.getInstance().getApplication();
		final SQLiteDatabase db = app.getLauncherProvider().getProviderDB();
		db.beginTransaction();
		try
		{
			for (ItemInfo itemInfo : mInfos)
			{
				if (itemInfo instanceof ShortcutInfo)
				{
					ShortcutInfo iconinfo = (ShortcutInfo) itemInfo;
					if (iconinfo != null)
					{
						// findEmptyArea marks the returned cell, so consecutive items take
						// consecutive free cells.
						int scr_index = findEmptyArea(mTargetCell);
						if (scr_index != -1)
						{
							iconinfo.screen = scr_index;
							iconinfo.cellX = mTargetCell[0];
							iconinfo.cellY = mTargetCell[1];
							if (DynamicEntryHandle.getConfig().getInstallIconPos() != 10 && iconinfo.intent != null && iconinfo.intent.getComponent() != null)
							{
								addAppIntentData(iconinfo.intent.getComponent().getPackageName(), iconinfo);
							}
							Root3D.addOrMoveDB(iconinfo);
						}
					}
				}
				else if (itemInfo instanceof UserFolderInfo)
				{
					if (((UserFolderInfo) itemInfo).contents.size() > 0)
					{
						int scr_index = findEmptyArea(mTargetCell);
						if (scr_index != -1)
						{
							itemInfo.screen = scr_index;
							itemInfo.cellX = mTargetCell[0];
							itemInfo.cellY = mTargetCell[1];
							Root3D.addOrMoveDB(itemInfo);
							for (ShortcutInfo sinfo : ((UserFolderInfo) itemInfo).contents)
							{
								if (sinfo != null)
								{
									Root3D.addOrMoveDB(sinfo, itemInfo.id);
								}
							}
						}
					}
				}
			}
			// Reached only when every write succeeded; after an exception endTransaction rolls the
			// whole pass back.
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
		}
		// Stores the configured category home page in the default preferences.
		PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).edit()
				.putInt("category_home_page", DefaultLayout.icon_category_screen)
				.commit();
	}
	/**
	 * Places every app not already placed into free cells, in an order chosen by allAppSortType,
	 * inside one database transaction.
	 */
	private void InsertAllApps()
	{
		if (garteTraLauncher.SHOW_LOG_APP_INFO)
			Log.v(TAG, "APP_INFO InsertAllApps() start allApp.size=" + allApp.size());
		// Must run before the page count below, which needs the occupied-cell total, and before
		// findEmptyArea.
		int mOccupiedCount = FilledOccupiedCells();
		getAllHotseatSystemApps();
		if (DefaultLayout.applist_hide_hotseat_apps)
		{
			for (int i = 0; i < hotseatSystemApps.size(); i++)
			{
				android.content.pm.ResolveInfo checkInfo = hotseatSystemApps.get(i);
				String checkPackageName = checkInfo.activityInfo.applicationInfo.packageName;
				String checkClassName = checkInfo.activityInfo.name;
				if (garteTraLauncher.SHOW_LOG_APP_INFO)
					Log.v(TAG, "APP_INFO InsertAllApps() hotseatSystemApps[" + i + "]=" + checkPackageName + "/" + checkClassName);
				removeGivenApp(checkPackageName, checkClassName);
			}
		}
		removeDynamicEntryInstalledApps();
		// Pages = ceil((apps - configured apps - folder apps + occupied cells) / cells). A 4 by 4
		// grid with 50 apps, 6 configured, 4 in folders and 20 occupied cells gives (40 + 20 + 15)
		// / 16 = 4. When unconfigured apps go into a folder only the occupied cells count.
		if (!DefaultLayout.switch_add_unconfig_app_to_folder)
			DefaultLayout.default_workspace_pagecounts = (allApp.size() - getRealAppOccupied() - mFolderAppList.size() + mOccupiedCount + R3D.Workspace_cellCountX * R3D.Workspace_cellCountY - 1)
					/ (R3D.Workspace_cellCountX * R3D.Workspace_cellCountY);
		else
			DefaultLayout.default_workspace_pagecounts = (mOccupiedCount + R3D.Workspace_cellCountX * R3D.Workspace_cellCountY - 1)
					/ (R3D.Workspace_cellCountX * R3D.Workspace_cellCountY);
		// Configured screens beyond the estimate still need pages.
		int maxScreenId = getMaxConfigedScreen();
		if (DefaultLayout.default_workspace_pagecounts < maxScreenId)
		{
			DefaultLayout.default_workspace_pagecounts = maxScreenId;
		}
		ThemeManager.getInstance().getThemeDB().SaveScreenCount(
				DefaultLayout.default_workspace_pagecounts);
		
		// Reset, since the out-parameter may hold a cell from an earlier call.
		mTargetCell[1] = -1;
		mTargetCell[0] = -1;
		
		// Types 1 and 2 reorder allApp into groups: with type 2, apps that have a replacement icon
		// come first in update-time order; then system apps, then user apps, each by label for
		// type 1 or by update time for type 2. Any other value sorts all apps by label and leaves
		// allApp unchanged.
		int[] sortArray = new int[allApp.size()];
		int sortType = DefaultLayout.allAppSortType;
		if (sortType != 1 && sortType != 2)
		{
			String[] nameKey = new String[allApp.size()];
			for (int i = 0; i < allApp.size(); i++)
			{
				// No-break and ordinary spaces are removed so labels compare without their
				// spacing.
				nameKey[i] = allApp.get(i).loadLabel(garteTraLauncher.getInstance().getPackageManager()).toString().replaceAll("\u00a0", "").replaceAll(" ", "").trim();
				if (DefaultLayout.theme_select_extra_name)
				{
					android.content.pm.ResolveInfo info = allApp.get(i);
					// Two specific activity classes get the label from R.string.theme_select_ex as
					// their sort key when theme_select_extra_name is set.
					if (info.activityInfo.name.equals("com.coco.theme.themebox.MainActivity") || info.activityInfo.name.equals("com.garteTra.launcher.theme.ThemeManagerActivity"))
					{
						nameKey[i] = R3D.getString(R.string.theme_select_ex);
					}
				}
			}
			cut.sortByAlpha(1, nameKey, sortArray);
		}
		else
		{
			ArrayList<android.content.pm.ResolveInfo> tmpDefault = null;
			// Only apps whose replacement image exists join this leading group, as hasReplaceIcon
			// requires the image.
			if (sortType == 2)
			{
				ArrayList<android.content.pm.ResolveInfo> defaultApps = new ArrayList<android.content.pm.ResolveInfo>();
				for (int i = 0; i < allApp.size(); i++)
				{
					String mPackageName = allApp.get(i).activityInfo.applicationInfo.packageName;
					String mClassName = allApp.get(i).activityInfo.name;

					if (getInstance().hasReplaceIcon(mPackageName, mClassName))
					{
						defaultApps.add(allApp.get(i));
					}
				}
				int installKey[] = new int[defaultApps.size()];
				for (int i = 0; i < defaultApps.size(); i++)
				{
					long lastUpdateTime = 0;
					// Below API level 9 PackageInfo has no lastUpdateTime, so the APK file's
					// modification time is used instead.
					int sysVersion = Integer.parseInt(Build.VERSION.SDK);
					if (sysVersion < 9)
					{
						String dir = defaultApps.get(i).activityInfo.applicationInfo.publicSourceDir;
						lastUpdateTime = new File(dir).lastModified();
					}
					else
					{
						PackageManager pm = garteTraLauncher.getInstance().getPackageManager();
						try
						{
							PackageInfo packageInfo = pm.getPackageInfo(
									defaultApps.get(i).activityInfo.applicationInfo.packageName, 0);
							lastUpdateTime = packageInfo.lastUpdateTime;
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}
					}
					// Milliseconds are turned into seconds so the key fits an int.
					installKey[i] = (int) (lastUpdateTime / 1000);
				}
				// cut.sort fills sortArray with defaultApps indices in key order, read just below.
				cut.sort(1, installKey, sortArray);
				tmpDefault = new ArrayList<android.content.pm.ResolveInfo>(defaultApps.size());
				for (int i = 0; i < defaultApps.size(); i++)
				{
					tmpDefault.add(defaultApps.get(sortArray[i]));
				}
				// Taking the default apps out keeps them from appearing again in the system or
				// user groups.
				allApp.removeAll(defaultApps);
			}
			
			// System and updated system apps form the middle group; the rest of allApp becomes the
			// user group.
			ArrayList<android.content.pm.ResolveInfo> systemApps = new ArrayList<android.content.pm.ResolveInfo>();
			for (int i = 0; i < allApp.size(); i++)
			{
				if (isSystemApp(allApp.get(i).activityInfo.applicationInfo.flags) || isSystemUpdateApp(allApp.get(i).activityInfo.applicationInfo.flags))
				{
					systemApps.add(allApp.get(i));
				}
			}
			sortArray = new int[systemApps.size()];
			if (sortType == 1)
			{
				String[] nameKey = new String[systemApps.size()];
				for (int i = 0; i < systemApps.size(); i++)
				{
					nameKey[i] = systemApps.get(i).loadLabel(garteTraLauncher.getInstance().getPackageManager()).toString().replaceAll("\u00a0", "").replaceAll(" ", "").trim();
					if (DefaultLayout.theme_select_extra_name)
					{
						android.content.pm.ResolveInfo info = systemApps.get(i);
						if (info.activityInfo.name.equals("com.coco.theme.themebox.MainActivity") || info.activityInfo.name.equals("com.garteTra.launcher.theme.ThemeManagerActivity"))
						{
							nameKey[i] = R3D.getString(R.string.theme_select_ex);
						}
					}
				}
				cut.sortByAlpha(1, nameKey, sortArray);
			}
			else
			{
				int installKey[] = new int[systemApps.size()];
				for (int i = 0; i < systemApps.size(); i++)
				{
					long lastUpdateTime = 0;
					int sysVersion = Integer.parseInt(Build.VERSION.SDK);
					if (sysVersion < 9)
					{
						String dir = systemApps.get(i).activityInfo.applicationInfo.publicSourceDir;
						lastUpdateTime = new File(dir).lastModified();
					}
					else
					{
						PackageManager pm = garteTraLauncher.getInstance().getPackageManager();
						try
						{
							PackageInfo packageInfo = pm.getPackageInfo(
									systemApps.get(i).activityInfo.applicationInfo.packageName, 0);
							lastUpdateTime = packageInfo.lastUpdateTime;
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}
					}
					installKey[i] = (int) (lastUpdateTime / 1000);
				}
				cut.sort(1, installKey, sortArray);
			}
			ArrayList<android.content.pm.ResolveInfo> tmpSystem = new ArrayList<android.content.pm.ResolveInfo>(
					systemApps.size());
			for (int i = 0; i < systemApps.size(); i++)
			{
				tmpSystem.add(systemApps.get(sortArray[i]));
			}
			allApp.removeAll(systemApps);
			
			sortArray = new int[allApp.size()];
			if (sortType == 1)
			{
				String[] nameKey = new String[allApp.size()];
				for (int i = 0; i < allApp.size(); i++)
				{
					nameKey[i] = allApp.get(i).loadLabel(garteTraLauncher.getInstance().getPackageManager()).toString().replaceAll("\u00a0", "").replaceAll(" ", "").trim();
					if (DefaultLayout.theme_select_extra_name)
					{
						android.content.pm.ResolveInfo info = allApp.get(i);
						if (info.activityInfo.name.equals("com.coco.theme.themebox.MainActivity") || info.activityInfo.name.equals("com.garteTra.launcher.theme.ThemeManagerActivity"))
						{
							nameKey[i] = R3D.getString(R.string.theme_select_ex);
						}
					}
				}
				cut.sortByAlpha(1, nameKey, sortArray);
			}
			else
			{
				int installKey[] = new int[allApp.size()];
				for (int i = 0; i < allApp.size(); i++)
				{
					long lastUpdateTime = 0;
					int sysVersion = Integer.parseInt(Build.VERSION.SDK);
					if (sysVersion < 9)
					{
						String dir = allApp.get(i).activityInfo.applicationInfo.publicSourceDir;
						lastUpdateTime = new File(dir).lastModified();
					}
					else
					{
						PackageManager pm = garteTraLauncher.getInstance().getPackageManager();
						try
						{
							PackageInfo packageInfo = pm.getPackageInfo(
									allApp.get(i).activityInfo.applicationInfo.packageName, 0);
							lastUpdateTime = packageInfo.lastUpdateTime;
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();
						}
					}
					installKey[i] = (int) (lastUpdateTime / 1000);
				}
				cut.sort(1, installKey, sortArray);
			}
			ArrayList<android.content.pm.ResolveInfo> tmpUser = new ArrayList<android.content.pm.ResolveInfo>(
					allApp.size());
			for (int i = 0; i < allApp.size(); i++)
			{
				tmpUser.add(allApp.get(sortArray[i]));
			}
			// allApp is rebuilt as default group (type 2 only), system group, then user group.
			allApp.clear();
			if (sortType == 2 && (tmpDefault != null && tmpDefault.size() > 0))
			{
				allApp.addAll(tmpDefault);
			}
			allApp.addAll(tmpSystem);
			allApp.addAll(tmpUser);
		}
		if (garteTraLauncher.SHOW_LOG_APP_INFO)
			Log.v(TAG, "APP_INFO InsertAllApps() after_sort allApp.size=" + allApp.size() + " sortArray.lenth=" + sortArray.length);
		garteTraApplication app = (garteTraApplication) garteTraLauncher.getInstance().getApplication();

		final SQLiteDatabase db = app.getLauncherProvider().getProviderDB();
		db.beginTransaction();
		try
		{
			for (int i = 0; i < allApp.size(); i++)
			{
				android.content.pm.ResolveInfo info = null;
				// For the label-only sort, allApp kept its order and sortArray maps positions to
				// indices; for types 1 and 2 allApp is already in final order.
				if (sortType != 1 && sortType != 2)
				{
					info = allApp.get(sortArray[i]);
				}
				else
				{
					info = allApp.get(i);
				}
				if (garteTraLauncher.SHOW_LOG_APP_INFO)
					Log.v(TAG, "APP_INFO InsertAllApps() after_sort id:" + i + " name=" + info.loadLabel(garteTraLauncher.getInstance().getPackageManager()).toString());
				// Configured, folder and virtual-icon apps are skipped; appFilled consumes one
				// occupied entry per match.
				if (appFilled(info))
				{
					if (garteTraLauncher.SHOW_LOG_APP_INFO)
						Log.v(TAG, "APP_INFO InsertAllApps() after_sort id:" + i + " filled");
				}
				else
				{
					// A -1 means no page up to default_workspace_pagecounts has a free cell, and
					// the app is not written.
					int scr_index = findEmptyArea(mTargetCell);
					if (garteTraLauncher.SHOW_LOG_APP_INFO)
						Log.v(TAG, "APP_INFO InsertAllApps() after_sort mTargetCell:[" + mTargetCell[0] + "][" + mTargetCell[1] + "]" + " scr_index=" + scr_index);

					if (scr_index != -1)
					{
						// Both branches build the same shortcut; they differ only in container,
						// the workspace or the folder from getFolderInDB.
						if (!DefaultLayout.switch_add_unconfig_app_to_folder)
						{
							ShortcutInfo iconinfo = new ApplicationInfo(info,garteTraApplication.mIconCache).makeShortcut();
							if (iconinfo != null)
							{
								iconinfo.screen = scr_index;
								iconinfo.cellX = mTargetCell[0];
								iconinfo.cellY = mTargetCell[1];
								if (DynamicEntryHandle.getConfig().getInstallIconPos() != 10)
								{
									addAppIntentData(info.activityInfo.packageName, iconinfo);
								}
								Root3D.addOrMoveDB(iconinfo);
							}
						}
						else
						{
							ShortcutInfo iconinfo = new ApplicationInfo(info,garteTraApplication.mIconCache).makeShortcut();
							if (iconinfo != null)
							{
								iconinfo.screen = scr_index;
								iconinfo.cellX = mTargetCell[0];
								iconinfo.cellY = mTargetCell[1];
								if (DynamicEntryHandle.getConfig().getInstallIconPos() != 10)
								{
									addAppIntentData(info.activityInfo.packageName,iconinfo);
								}
								Root3D.addOrMoveDB(iconinfo,getFolderInDB());
							}
						}
					}
				}
			}
			// Reached only when every insert succeeded; an exception skips it, so endTransaction
			// rolls back all icons of this pass.
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			Log.e("hwh", "InsertAllApps() filled!!!!!!!!!!!!");
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * Looks up the favorites row whose nameKey is "folder_not_config_app"; with several rows the
	 * last one's _id wins, and -1 means none was found.
	 */
	private int getFolderInDB()
	{
		int folder_id = -1;
		Context mContext = garteTraLauncher.getInstance();
		String selection = " nameKey=? ";
		String[] args = new String[]
		{ "folder_not_config_app" };
		ContentResolver cr = mContext.getContentResolver();
		Cursor c = cr.query(CategoryUtil.getFavoritesUri(), null, selection, args, null);
		if (c != null && c.moveToFirst())
		{
			do
			{
				folder_id = c.getInt(c.getColumnIndex("_id"));
			}
			while (c.moveToNext());
		}
		if (c != null)
		{
			c.close();
		}
		return folder_id;
	}

	/**
	 * Linear search by page index, since pages may have been added out of order; null when the
	 * page is not tracked.
	 */
	private ScreenItem getCurrentpageStatus(int page_index)
	{
		for (int i = 0; i < screenOccupiedList.size(); i++)
		{
			if(screenOccupiedList.get(i).page_index == page_index)
			return screenOccupiedList.get(i);
		}
		return null;
	}

	/**
	 * @param result
	 * @return page_index
	 */
	private int findEmptyArea(int[] result)
	{
	    // pages before find_empty_cell_by_page are skipped
		int scrn_index = 0;
		// Searches pages from the start page up to default_workspace_pagecounts, exclusive. Within
		// a page rows run from the bottom (y = cellCountY - 1) up, and x runs left to right. The
		// found cell is marked, its page's count incremented, and the page index returned with the
		// cell in result; -1 when every page is full.
		scrn_index = DefaultLayout.find_empty_cell_by_page < 0 ? 0 : DefaultLayout.find_empty_cell_by_page;
		
		int j = 0;
		int i = 0;
		ScreenItem screenItem = null;
		for (; scrn_index < DefaultLayout.default_workspace_pagecounts; scrn_index++)
		{
			int page_status;
			screenItem = getCurrentpageStatus(scrn_index);
			// An untracked page is created empty and added to screenOccupiedList, so later calls
			// find it.
			if (screenItem == null)
			{
				page_status = STATUS_EMPTY_PAGE;
				screenItem = new ScreenItem();
				screenItem.page_index = scrn_index;
				screenItem.filledCellsCount = 0;
				screenItem.mOccupied = new boolean[R3D.Workspace_cellCountX][R3D.Workspace_cellCountY];
				screenOccupiedList.add(screenItem);
			}
			else if (screenItem.filledCellsCount < R3D.Workspace_cellCountX* R3D.Workspace_cellCountY)
			{
				page_status = STATUS_PART_FILLED;
			}
			else
			{
				page_status = STATUS_FULL_FILLED;
			}

			// An untracked page gets its bottom-left cell here; the start-cell limits below are
			// not applied to it.
			if (page_status == STATUS_EMPTY_PAGE)
			{
				for (j = R3D.Workspace_cellCountY - 1; j >= 0; --j)
				{
					for (i = 0; i < R3D.Workspace_cellCountX; i++)
					{
						if (!screenItem.mOccupied[i][j])
						{
							screenItem.mOccupied[i][j] = true;
							screenItem.filledCellsCount++;
							result[0] = i;
							result[1] = j;
							return scrn_index;
						}
					}
				}
			}
			else if (page_status == STATUS_PART_FILLED)
			{
				if (screenItem.page_index != -1
						&& screenItem.page_index == scrn_index)
				{
                    // The start-cell limits apply only on find_empty_cell_by_page; later pages use
                    // every cell.
                    int startX = (screenItem.page_index == DefaultLayout.find_empty_cell_by_page) ? DefaultLayout.find_empty_cell_by_cellx : 0;
                    
                    // Without a configured start row, startY is the row count, so every row is
                    // below it and startX has no effect.
                    int startY = screenItem.page_index == DefaultLayout.find_empty_cell_by_page 
                                && DefaultLayout.find_empty_cell_by_celly != -1
                                ? DefaultLayout.find_empty_cell_by_celly
                                : R3D.Workspace_cellCountY;
                    for (j = R3D.Workspace_cellCountY - 1; j >= 0; j--)
                    {
                        for (i = 0; i < R3D.Workspace_cellCountX; i++)
                        {
                            // With a 4 by 4 grid, start page 1, cellx 2 and celly 1, rows 3 and 2
                            // are refused; scanning from the bottom, the first cell allowed is (2,
                            // 1), then (3, 1), then row 0.
                            if
                            (
                                   (
                                            j < startY
                                        ||
                                            (
                                                j == startY
                                                &&
                                                i >= startX
                                            )
                                    )
                               
                                    &&
                                    !screenItem.mOccupied[i][j]
                                    
                            )
                            {
                                screenItem.mOccupied[i][j] = true;
                                screenItem.filledCellsCount++;
                                result[0] = i;
                                result[1] = j;                                
                                return scrn_index;
                            }
                        }
						
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Page states found in findEmptyArea: untracked, full, or with free cells left.
	 */
	static final int STATUS_EMPTY_PAGE = 0;
	static final int STATUS_FULL_FILLED = 1;
	static final int STATUS_PART_FILLED = 2;

	/**
	 * Number of pages the configured workspace groups need: highest screen + 1, or 1 when there
	 * are none.
	 */
	private int getMaxConfigedScreen()
	{
		int maxId = 0;
		for (int i = 0; i < allShortcutList.size(); i++)
		{
			ShortcutGRP shortcutGrp = allShortcutList.get(i);
			if (shortcutGrp.locate == null)
				continue;
			if (shortcutGrp.locate.equals("workspace"))
			{
				int screenId = shortcutGrp.value;
				if (screenId > maxId)
				{
					maxId = screenId;
				}
			}
		}
		return maxId + 1;
	}

	/**
	 * Marks the configured cells as occupied.
	 * @return number of occupied cells
	 */
	private int FilledOccupiedCells()
	{
		// Insert default icons
		for (int i = 0; i < allShortcutList.size(); i++)
		{
			// Marks cells of configured workspace shortcuts and folders, default widgets, virtual
			// icons outside folders, valid system widgets and shortcuts, and operate entries, then
			// recounts every page.
			ShortcutGRP shortcutGrp = allShortcutList.get(i);
			if (shortcutGrp.locate == null)
				continue;
			if (shortcutGrp.locate.equals("workspace"))
			{
				// Shortcuts and folders take a single cell; span 0 is widened to 1 by
				// FilledOccupiedCell.
				int screenId = shortcutGrp.value;
				if (shortcutGrp.shortcutList != null
						&& shortcutGrp.shortcutList.size() > 0)// sortcut
				{
					for (int j = 0; j < shortcutGrp.shortcutList.size(); j++)
					{
						ShortcutItem item = shortcutGrp.shortcutList.get(j);
						FilledOccupiedCell(screenId, item.cellX, item.cellY, 0, 0);
					}
				}

				// folder
				if (shortcutGrp.folderList != null)
				{
					Iterator<Map.Entry<Integer, FolderList>> iter = shortcutGrp.folderList
							.entrySet().iterator();
					while (iter.hasNext())
					{
						Map.Entry<Integer, FolderList> entry = iter.next();
						FolderList folder = entry.getValue();
						FilledOccupiedCell(screenId, folder.cellX, folder.cellY, 0,
								0);
					}
				}
			}
		}

		// widget
		for (int i = 0; i < allWidget.size(); i++)
		{
			WidgetItem widget = allWidget.get(i);

			if (widget.addDesktop == true)
			{
				// Moves a widget up until it fits: on a 5-row grid, cellY 3 with spanY 3 becomes
				// cellY 2.
				while (widget.cellY + widget.spanY > R3D.Workspace_cellCountY)
				{
					widget.cellY--;
				}
				// A widget taller than the grid ends at -1, and FilledOccupiedCell ignores y -1.
				if (widget.cellY < -1)
				{
					widget.cellY = -1;
				}
				FilledOccupiedCell(widget.value, widget.cellX, widget.cellY, widget.spanX, widget.spanY);
			}
		}

		// virture icon
		for (int i = 0; i < allVirture.size(); i++)
		{
			// Icons inside a folder use no workspace cell.
			VirtureIcon virIcon = allVirture.get(i);
			if (virIcon.folderId == -1)
				FilledOccupiedCell(virIcon.value, virIcon.cellX, virIcon.cellY, 0, 0);
		}

		// system widget
		if (garteTraLauncher.isAddWidgetList())
		{
			// System widgets count only after InsertSysWidget bound them and set validWidget;
			// before that they reserve nothing.
			for (int i = 0; i < allSysWidget.size(); i++)
			{
				SysWidget widget = allSysWidget.get(i);
				if (widget.validWidget == true)
				{
					FilledOccupiedCell(widget.screen, widget.cellX, widget.cellY, widget.spanX, widget.spanY);
				}
			}
		}
		// system shortcut
		for (int i = 0; i < allSysShortcut.size(); i++)
		{
			SysShortcut shortcut = allSysShortcut.get(i);
			if (shortcut.validSysShortcut == true)
				FilledOccupiedCell(shortcut.screen, shortcut.cellX, shortcut.cellY, 0, 0);

		}
        // Operate entries still at -1 are ignored by FilledOccupiedCell and get cells later from
        // InsertDefaultOperateFolder.
        if ( DefaultLayout.operateDynamicDataList != null && DefaultLayout.operateDynamicDataList.size() != 0 )
        {
            for ( OperateDynamicData data : DefaultLayout.operateDynamicDataList )
            {
                FilledOccupiedCell(data.screen, data.cellX, data.cellY, 0, 0);
            }
        }
		int mOccupiedCount = 0;
		int pageFilledCount = 0;
		int startX = 0;
		int startY = 0;		
		// Recounts each page. Pages before the start page count as full, since findEmptyArea never
		// uses them; on the start page cells the start-cell rule refuses count as occupied; later
		// pages count only marked cells. The count is stored per page so findEmptyArea can skip
		// full pages, and the total is returned.
		for (int k = 0; k < screenOccupiedList.size(); k++)
		{
			ScreenItem screenItem = screenOccupiedList.get(k);
			int pageIndex = screenItem.page_index;
			// A negative find_empty_cell_by_page makes every page take this branch.
			if( pageIndex >= DefaultLayout.find_empty_cell_by_page )
			{
                // With a 4 by 4 grid, start cell x 2 and row 1 counts rows 2 and 3 fully plus (0,
                // 1) and (1, 1) as occupied: 10 cells, plus marked cells among the rest.
                startX = (pageIndex > DefaultLayout.find_empty_cell_by_page) ? 0 : DefaultLayout.find_empty_cell_by_cellx;
                startY = pageIndex <= DefaultLayout.find_empty_cell_by_page && DefaultLayout.find_empty_cell_by_celly != -1
                        ? DefaultLayout.find_empty_cell_by_celly
                                : R3D.Workspace_cellCountY;
			for (int i = 0; i < R3D.Workspace_cellCountX; i++)
			{
				for (int j = 0; j < R3D.Workspace_cellCountY; j++)
				{
				    // cells skipped by findEmptyArea count as occupied
				    if
				    (
                        j >= startY
                        &&
                        (
                                j != startY
                                || i < startX
                        )
				    )
					{
						mOccupiedCount++;
						pageFilledCount++;
					}
					else if (screenItem.mOccupied[i][j])
					{
						mOccupiedCount++;
						pageFilledCount++;
					}
					
				}
			}
			}
			else{
                // A page before the start page counts as all its cells.
                mOccupiedCount = mOccupiedCount + R3D.Workspace_cellCountX * R3D.Workspace_cellCountY;
                pageFilledCount = R3D.Workspace_cellCountX * R3D.Workspace_cellCountY;
            }
			screenItem.filledCellsCount = pageFilledCount;
			pageFilledCount = 0;
		}
        return mOccupiedCount;
	}

	/**
	 * Marks a cellX, cellY block spanX by spanY on a page, creating untracked pages up to
	 * page_index with cells marked only on the target page. Pages are appended from the list's
	 * size onward, so page indices must match list positions. Only the spans are checked against
	 * the grid, so cellX + spanX and cellY + spanY must stay inside it.
	 */
	private void FilledOccupiedCell(int page_index, int cellX, int cellY, int spanX, int spanY)
	{

		// An item at -1 has no fixed cell, and a span wider or taller than the grid cannot be
		// marked.
		if ((cellX == -1) || (cellY == -1) || (spanX > R3D.Workspace_cellCountX)
				|| (spanY > R3D.Workspace_cellCountY))
			return;
		// Single-cell items pass span 0, which counts as one cell.
		if (spanX == 0)
			spanX = 1;
		if (spanY == 0)
			spanY = 1;

		// The first mark builds pages 0 to page_index: marking page 2 creates pages 0 and 1 empty
		// and page 2 with its cells set.
		if (screenOccupiedList.size() == 0)
		{
			for (int i = 0; i <= page_index; i++)
			{
				ScreenItem screenItem = new ScreenItem();
				screenItem.page_index = i;
				screenItem.mOccupied = new boolean[R3D.Workspace_cellCountX][R3D.Workspace_cellCountY];
				for (int k = 0; i == page_index && k < spanX; k++)
				{
					for (int j = 0; j < spanY; j++)
					{
						screenItem.mOccupied[cellX + k][cellY + j] = true;
					}
				}
				screenOccupiedList.add(screenItem);
			}
			return;
		}

		// The target page may already exist; if not, the pages missing between the list size and
		// page_index are appended.
		boolean findExistPage = false;
		int i = 0;
		ScreenItem screenItem = null;
		for (i = 0; i < screenOccupiedList.size(); i++)
		{
			screenItem = screenOccupiedList.get(i);
			if (screenItem.page_index == page_index)
			{
				findExistPage = true;
				break;
			}
		}

		if (!findExistPage)
		{
			int size = screenOccupiedList.size();
			for (i = size; i <= page_index; i++)
			{
				screenItem = new ScreenItem();
				screenItem.page_index = i;
				screenItem.mOccupied = new boolean[R3D.Workspace_cellCountX][R3D.Workspace_cellCountY];
				for (int k = 0; i == page_index && k < spanX; k++)
				{
					for (int j = 0; j < spanY; j++)
					{
						screenItem.mOccupied[cellX + k][cellY + j] = true;
					}
				}
				screenOccupiedList.add(screenItem);
			}
		}
		else
		{
			for (int k = 0; k < spanX; k++)
			{
				for (int j = 0; j < spanY; j++)
				{
					screenItem.mOccupied[cellX + k][cellY + j] = true;
				}
			}
		}

	}

	/**
	 * Sidebar groups go into the hotseat container -101 with angle 0. Workspace groups go to their
	 * configured cells on screen value, and each non-contact app is recorded in mOccupiedAppList
	 * so the app pass does not place it again. Folders of the group are inserted after its
	 * shortcuts.
	 */
	void InsertShortCut(ShortcutGRP grp)
	{
		int i = 0;
		ShortcutInfo info = null;
		if ((grp.locate != null) && (grp.locate.equals("sidebar")))
		{
			if (grp.shortcutList.size() > 0)
			{
				for (i = 0; i < grp.shortcutList.size(); i++)
				{
					if (grp.shortcutList.get(i).info != null)
					{
						// Angle 0 marks an item of the hotseat main group; onAddApp uses the same
						// value to pick the main group over the dock.
						grp.shortcutList.get(i).info.angle = 0;
						Root3D.addOrMoveDB(grp.shortcutList.get(i).info,
								-101L);
						
					}
				}
			}
		}
		else
		{
			if (grp.shortcutList != null && grp.shortcutList.size() > 0)// sortcut
			{
				for (i = 0; i < grp.shortcutList.size(); i++)
				{
					ShortcutItem item = grp.shortcutList.get(i);
					if (item.info != null)
					{
						info = item.info;
						info.x = -1;
						info.y = -1;
						info.screen = grp.value;
						info.cellX = item.cellX;
						info.cellY = item.cellY;
						// Patterns are cloned because release clears the group lists afterwards
						// while mOccupiedAppList still needs them.
						if (item.isContact == false)
						{
							DefaultIcon temp = new DefaultIcon();
							temp.pkgNameArray = (ArrayList<String>) item.pkgNameArray.clone();
							temp.cmpNameArray = (ArrayList<String>) item.cmpNameArray.clone();
							mOccupiedAppList.add(temp);
						}
						Root3D.addOrMoveDB(info);
					}
					else
					{
						// With removeEmptyItem off, an unresolved shortcut keeps its cell: an
						// empty info and an occupied entry are recorded, but nothing is written to
						// the database.
						if (!DefaultLayout.removeEmptyItem)
						{
							if (item.info == null)
							{
								item.info = new ShortcutInfo();
							}
							info = item.info;
							info.x = -1;
							info.y = -1;
							info.screen = grp.value;
							info.cellX = item.cellX;
							info.cellY = item.cellY;
							if (item.isContact == false)
							{
								DefaultIcon temp = new DefaultIcon();
								temp.pkgNameArray = (ArrayList<String>) item.pkgNameArray
										.clone();
								temp.cmpNameArray = (ArrayList<String>) item.cmpNameArray
										.clone();
								mOccupiedAppList.add(temp);
							}
						}
					}
				}
			}
			if (grp.folderList != null)
			{
				Iterator<Map.Entry<Integer, FolderList>> iter = grp.folderList
						.entrySet().iterator();
				while (iter.hasNext())
				{
					Map.Entry<Integer, FolderList> entry = iter.next();
					FolderList folderList = entry.getValue();
					// i equals the group's shortcut count after the loop, so every folder of the
					// group gets the same index for its x position.
					InsertFolder(folderList, grp.value, i,
							grp.folderList.size());
				}
			}
		}

	}

    /**
     * Removes empty operate folders, re-marks occupied cells, then gives each entry still lacking
     * a screen or cell the next free cell, walking the list from its end. An entry that finds no
     * cell keeps screen -1. The list then goes to the dynamic-entry handler for insertion.
     */
    void InsertDefaultOperateFolder()
    {
        OperateDynamicData data = null;
        DynamicEntryHandle.getConfig().removeEmptyFolder();
        FilledOccupiedCells();
        for ( int i = DefaultLayout.operateDynamicDataList.size() - 1 ; i >= 0 ; i-- )
        {
            data = DefaultLayout.operateDynamicDataList.get(i);
            if
            (
                data.screen == -1
                ||
                data.cellX == -1
                ||
                data.cellY == -1
            )
            {
                data.screen = findEmptyArea(mTargetCell);
                if (data.screen != -1)
                {
                    data.cellX = mTargetCell[0];
                    data.cellY = mTargetCell[1];
                }
            }
        }
        DynamicEntryHandle.getProcessHandle().insertDefalutEntrce(DefaultLayout.operateDynamicDataList);
    }
    // operate folder
    void modifyDefaultOperateFolderPosition( String appName )
    {
        // Gives a free cell only to unplaced entries whose package or address sorts before
        // appName, case-insensitively, leaving the others unplaced.
        for ( int i = 0 ; i < DefaultLayout.operateDynamicDataList.size() ; i++ )
        {
            OperateDynamicData data  = DefaultLayout.operateDynamicDataList.get(i);
            if
            (
                (
                    data.cellX == -1
                    ||
                    data.cellY == -1
                    ||
                    data.screen == -1
                )
                &&
                data.mPkgnameOrAddr.compareToIgnoreCase(appName) < 0
            )
            {
                data.screen = findEmptyArea(mTargetCell);
                if (data.screen != -1)
                {
                    data.cellX = mTargetCell[0];
                    data.cellY = mTargetCell[1];
                }
            }
        }
    }

	/**
	 * Creates the folder through the launcher and writes it at the configured cell; x is set in
	 * quarter-screen columns for the given index. Its resolved shortcuts are written with the
	 * folder's id as container and recorded in mFolderAppList. The folder is registered in
	 * allFolder under the layout's id.
	 */
	void InsertFolder(FolderList folder, int screen, int index, int total)
	{
		ItemInfo info = null;
		UserFolderInfo fo = garteTraLauncher.getInstance().addFolder(folder.name);
		// On a 720-pixel-wide screen width is 180; with sidebar_widget_w 100, x becomes 40 + index
		// * 180.
		int width = UtilsBase.getScreenWidth() / 4;
		info = fo;
		info.x = (width - R3D.sidebar_widget_w) / 2 + index * width;
		info.y = R3D.def_layout_y;
		info.cellX = folder.cellX;
		info.cellY = folder.cellY;
		info.cellTempX = folder.cellX;
		info.cellTempY = folder.cellY;
		info.screen = screen;
		// Storage the Folder namekey to the database.
		fo.nameKey = folder.namekey;
		LauncherModel.updateItemInDatabase(garteTraLauncher.getInstance(), fo);
		// A folder from an operate entry carries its dynamic ID both in folderid and as the intent
		// extra "dynamicID".
		if (folder.dynamicID != null)
		{
			fo.folderid = folder.dynamicID;
            fo.intent = new Intent();
            fo.intent.putExtra( "dynamicID" , folder.dynamicID );
		}
		Root3D.addOrMoveDB(info);
		if (folder.shortcutList != null && folder.shortcutList.size() > 0)
		{
			// sortType 1 reorders the folder's items by APK modification time before they are
			// written.
			if (folder.sortType == 1)
			{
				sortAppByInstall(folder.shortcutList);
			}

			for (int i = 0; i < folder.shortcutList.size(); i++)
			{
				if (folder.shortcutList.get(i).info != null)
				{
					// Only resolved items are written; unresolved ones are left out of the folder.
					mFolderAppList.add(folder.shortcutList.get(i).info);
					Root3D.addOrMoveDB(folder.shortcutList.get(i).info, fo.id);
				}
			}
		}
		allFolder.put((long) folder.id, fo);
	}

	/**
	 * Splits the list into resolved and unresolved items, keeping order within each; both output
	 * lists are cleared first.
	 */
	private void divideShortcutList(ArrayList<ShortcutItem> shortcutList,
			ArrayList<ShortcutItem> infoNotNullArr,
			ArrayList<ShortcutItem> infoNullArr)
	{

		infoNotNullArr.clear();
		infoNullArr.clear();
		ShortcutItem tempItem = null;
		for (int i = 0; i < shortcutList.size(); i++)
		{
			tempItem = shortcutList.get(i);
			if (tempItem.info == null)
			{
				infoNullArr.add(tempItem);
			}
			else
			{
				infoNotNullArr.add(tempItem);
			}

		}
	}

	/**
	 * Orders resolved items by the APK modification time, in seconds, of a matching installed
	 * activity and places unresolved items after them. An item with no package patterns or no
	 * match keeps key 0. Each resolved item's info.screen is set to its new position.
	 */
	private void sortAppByInstall(ArrayList<ShortcutItem> shortcutList)
	{

		ArrayList<ShortcutItem> infoNotNullArr = new ArrayList<ShortcutItem>();
		ArrayList<ShortcutItem> infoNullArr = new ArrayList<ShortcutItem>();

		divideShortcutList(shortcutList, infoNotNullArr, infoNullArr);
		Log.v("sortAppByInstall", "infoNullArr.size()=" + infoNullArr.size()
				+" infoNotNullArr.size()=" + infoNotNullArr.size() + " shortcutList.size()="+shortcutList.size());
		if (infoNotNullArr.size() > 0)
		{

			int[] sortArray = new int[infoNotNullArr.size()];
			int[] installKey = new int [infoNotNullArr.size()];
			ActivityInfo activity = null;
			ArrayList<ShortcutItem> tmpShorts = new ArrayList<ShortcutItem>(
					infoNotNullArr.size());
			ArrayList<String> pkgArray = null;
			ArrayList<String> classArray = null;

			for (int i = 0; i < infoNotNullArr.size(); i++)
			{
				pkgArray = infoNotNullArr.get(i).pkgNameArray;
				classArray = infoNotNullArr.get(i).cmpNameArray;
				// Every installed activity is checked, so the last match in allApp sets the key.
				for (int j = 0; j < allApp.size(); j++)
				{
					activity = allApp.get(j).activityInfo;
					if (pkgArray == null || pkgArray.size() <= 0)
					{
						continue;
					}
					if (classArray == null || classArray.size() == 0)
					{
						if (pkgArray.contains(activity.packageName))
						{
							String dir = activity.applicationInfo.publicSourceDir;
							// Matching on package alone applies only when the item has no class
							// patterns.
							installKey[i] = (int) (new File(dir).lastModified() / 1000);
						}
					}
					else
					{
						if (pkgArray.contains(activity.packageName)
								&& classArray.contains(activity.name))
						{
							String dir = activity.applicationInfo.publicSourceDir;
							installKey[i] = (int) (new File(dir).lastModified() / 1000);
						}
					}
				}

			}
			// cut.sort fills sortArray with infoNotNullArr indices in key order; the position in
			// that order becomes info.screen.
			cut.sort(1, installKey, sortArray);
			for (int i = 0; i < infoNotNullArr.size(); i++)
			{
				infoNotNullArr.get(sortArray[i]).info.screen = i;
				tmpShorts.add(infoNotNullArr.get(sortArray[i]));
			}
			shortcutList.clear();
			shortcutList.addAll(tmpShorts);
			tmpShorts.clear();
			if (infoNullArr.size() > 0)
			{
				shortcutList.addAll(infoNullArr);
			}
		}
	}

	/**
	 * Runs only when the widget list is enabled. For each configured widget whose receiver exists,
	 * allocates a widget id, saves a Widget2DInfo with the configured cell and span, binds the id
	 * to the provider, and sets validWidget so FilledOccupiedCells reserves its cells from then
	 * on.
	 */
	public void InsertSysWidget()
	{
		if (!garteTraLauncher.isAddWidgetList())
		{
			return;
		}
		Context context = garteTraLauncher.getInstance();
		Log.v("test", "allSysWidget size = "+allSysWidget.size());
		for (int i = 0; i < allSysWidget.size(); i++)
		{
			boolean hasPackage = true;

			SysWidget widget = allSysWidget.get(i);
			if (widget.packageName == null || widget.className == null)
				continue;
			ComponentName cn = new ComponentName(widget.packageName,
					widget.className);
			PackageManager packageManager = context.getPackageManager();
			try
			{
				// getReceiverInfo throws when the receiver is not found; the retry below uses the
				// canonical package name.
				packageManager.getReceiverInfo(cn, 0);
			}
			catch (Exception e)
			{
				// currentToCanonicalPackageNames maps a package's current name to its canonical
				// one, so a renamed package is found; the saved info still uses the configured
				// name.
				String packages[] = packageManager
						.currentToCanonicalPackageNames(new String[]
						{ widget.packageName });
				cn = new ComponentName(packages[0], widget.className);
				try
				{
					packageManager.getReceiverInfo(cn, 0);
				}
				catch (Exception e1)
				{
					hasPackage = false;
				}
			}
			if (hasPackage)
			{
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				try 
				{
				    // A RuntimeException during allocation or binding is logged, and the widget
				    // stays invalid so its cells are not reserved.
				    int appWidgetId = garteTraLauncher.getInstance().mAppWidgetHost.allocateAppWidgetId();
				    Widget2DInfo appWidgetInfo = new Widget2DInfo(appWidgetId);
				    appWidgetInfo.setInfo(widget.packageName, widget.className);
				    appWidgetInfo.cellX = widget.cellX;
				    appWidgetInfo.cellY = widget.cellY;
				    appWidgetInfo.spanX = widget.spanX;
				    appWidgetInfo.spanY = widget.spanY;
				    appWidgetInfo.screen = widget.screen;
				    LauncherLoader.addSysWidgetInDatabase(context, appWidgetInfo);
				    UtilsBase.bindAppWidgetId(appWidgetManager, appWidgetId, cn);
				    widget.validWidget = true;
				} catch (RuntimeException ex) {
				    Log.e("launcher","Problem allocating appWidgetId", ex);
				}
			}
		}
	}

	/**
	 * For each configured system shortcut whose activity exists (retrying with the canonical
	 * package name), builds a ShortcutInfo with an explicit component. The icon comes from the
	 * custom directory or the theme, and the shortcut is written at its configured cell and marked
	 * valid.
	 */
	public void InsertSysShortcut()
	{
		Context context = garteTraLauncher.getInstance();
		Log.v("test", "allSysShortcut size = "+allSysShortcut.size());
		for (int i = 0; i < allSysShortcut.size(); i++)
		{
			boolean hasPackage = true;
			SysShortcut shortcut = allSysShortcut.get(i);
			if (shortcut.packageName == null || shortcut.className == null)
				continue;
			ComponentName cn = new ComponentName(shortcut.packageName,
					shortcut.className);
			PackageManager packageManager = context.getPackageManager();
			try
			{
				packageManager.getActivityInfo(cn, 0);
			}
			catch (Exception e)
			{
				String packages[] = packageManager
						.currentToCanonicalPackageNames(new String[]
						{ shortcut.packageName });
				cn = new ComponentName(packages[0], shortcut.className);
				try
				{
					packageManager.getActivityInfo(cn, 0);
				}
				catch (Exception e1)
				{
					hasPackage = false;
				}
			}
			if (hasPackage)
			{
				Bitmap icon = null;
				boolean customIcon = false;
				Intent.ShortcutIconResource iconResource = null;
				InputStream is = null;
				// With useCustomSysShortcut the image is read from custom_sys_shortcut_path; a
				// missing file is only logged and leaves no custom icon.
				if (DefaultLayout.useCustomSysShortcut)
				{
					String imgname = DefaultLayout.custom_sys_shortcut_path + "/" + shortcut.imageName;
					try
					{
						is = new FileInputStream(imgname);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					String imgname = "theme/shortcut/" + shortcut.imageName;
					FileHandle file = ThemeManager.getInstance().getGdxTextureResource(imgname);
					is = file.read();
				}
				// A decoded image becomes a launcher-sized icon and the decoded bitmap is recycled
				// once converted; customIcon records that a custom bitmap is in use.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				if (bitmap != null && bitmap instanceof Bitmap)
				{
					icon = Utilities.createIconBitmap(new BitmapDrawable(
							bitmap), context);
					bitmap.recycle();
					customIcon = true;
				}

				Intent intent = new Intent();
				intent.setClassName(shortcut.packageName, shortcut.className);
				ShortcutInfo info = new ShortcutInfo();
				info.setIcon(icon);
				info.title = shortcut.name;
				info.intent = intent;
				info.customIcon = customIcon;
				info.iconResource = iconResource;
				// With an icon, the packed texture is rendered from the icon, title and icon
				// backgrounds; without one, only the name is packed.
				if (icon != null)
					R3D.pack(info, shortcut.name,
							Utils3D.IconToPixmap3D(icon, info.title.toString(),
									Icon3D.getIconBg(), Icon3D.titleBg, false),
							false);
				else
				{
					R3D.pack(info, shortcut.name, false);
				}
				shortcut.validSysShortcut = true;
				// Pixel position is set to the screen centre, while the cell fields hold the
				// configured cell.
				info.x = UtilsBase.getScreenWidth() / 2;
				info.y = UtilsBase.getScreenHeight() / 2;
				info.screen = shortcut.screen;
				info.cellX = shortcut.cellX;
				info.cellY = shortcut.cellY;
				if (garteTraLauncher.getInstance() != null)
				{
					Root3D.addOrMoveDB(info);
				}
			}
		}
	}

    /**
     * Writes every group in parse order; each group's folders follow its shortcuts.
     */
    void InsertDefaultShortcut()
    {
		Log.v(TAG, "InsertDefaultShortcut allShortcutList size = "+allShortcutList.size());
        for ( int i = 0 ; i < allShortcutList.size() ; i++ )
        {
            InsertShortCut(allShortcutList.get(i));
        }

    }

    /**
     * Uses the first preview entry whose compName is a substring of the widget component's short
     * string. The image comes from the custom directory or the theme, and a decoded bitmap becomes
     * a texture with linear filtering when anti_aliasing is on. Returns null when no entry
     * matches, the theme file is missing or decoding fails.
     */
    public TextureRegion getSysWidgetPreviewImg(WidgetShortcutInfo info)
    {
		TextureRegion tr = null;
		InputStream is = null;
        for (int i = 0; i < allSysWidgetPreview.size(); i++)
        {
            if (info.component.toShortString().contains(allSysWidgetPreview.get(i).compName) == true)
            {
				Bitmap bitmap = null;
				if (DefaultLayout.useCustomSysWidgetPreview)
				{
					String imgname = DefaultLayout.custom_sys_widget_preview_path + "/" + allSysWidgetPreview.get(i).imgName;
					try
					{
						is = new FileInputStream(imgname);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					String imgname = "theme/widget_preview/" + allSysWidgetPreview.get(i).imgName;
					FileHandle file = ThemeManager.getInstance().getGdxTextureResource(imgname);
					if(!file.exists())
					{
						return tr;
					}
					is = file.read();
				}
				bitmap = BitmapFactory.decodeStream(is);
				if (bitmap != null && bitmap instanceof Bitmap)
				{
	                Texture t = new BitmapTexture(bitmap);
					if (DefaultLayout.anti_aliasing )
					{
						t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					}
					tr = new TextureRegion(t);
					bitmap.recycle();
				}
				return tr;
            }
        }
		return tr;
    }

    /**
     * Builds a placeholder view from the default widget image, read from the app's internal files,
     * and adds it to aliveDefWidget. Returns false when no allWidget entry has the item's package;
     * the item must be a ShortcutInfo with a component.
     */
    public static boolean DefaultWidgetProcess(ItemInfo info)
    {
        boolean res = false;
        ShortcutInfo shrtInfo = (ShortcutInfo) info;
        String imagePath = GetDefaultImageWithPkgName(shrtInfo.intent.getComponent().getPackageName());
        if (imagePath == null)
        {
            return res;
        }
        WidgetView widgetView = new WidgetView((String) info.title,new BitmapTexture(BitmapFactory.decodeStream(Gdx.files.internal(imagePath).read())));
        widgetView.setItemInfo(shrtInfo);
        aliveDefWidget.add(widgetView);
        res = true;
        return res;
    }
    /**
     * Live virtual icon views and placeholder widget views on screen, searched by package when an
     * app or widget arrives.
     */
    public static ArrayList<WidgetIcon> virtureView = new ArrayList<WidgetIcon>();
    public static ArrayList<WidgetView> widView = new ArrayList<WidgetView>();

    /**
     * Packages named "garteTraMemo.apk" never count as needing a widget.
     */
    public static boolean needAddWidget( String pkgName )
    {
        Log.d("launcher","needAddWidget");
        // True when a placeholder view for the package is on screen; the memo package is excluded
        // by the first test.
        for ( int i = 0 ; i < widView.size() ; i++ )
        {
            WidgetView wdgView = widView.get(i);
            ShortcutInfo info = (ShortcutInfo)wdgView.getItemInfo();
            if
            (
                !info.intent.getComponent().getPackageName().equals( "garteTraMemo.apk" )
                &&
                (info.intent.getComponent().getPackageName()).equals(pkgName)
            )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces each placeholder view of the package with the real Widget3D, keeping its screen and
     * cell and centring the widget horizontally over the placeholder. The placeholder is deleted
     * from the database and the workspace.
     */
    public static void addWidgetView( Widget3D wdg , String pkgName )
    {
		Log.v("DefaultLayoutOther", "GET_WIDGET3D addWidgetView wdg:" + wdg + " pkgName:" + pkgName);
        if ( wdg == null )
        { 
        	Log.e("DefaultLayoutOther", "GET_WIDGET3D addWidgetView wdg==null");
            return;
        }
        for ( int i = 0 ; i < widView.size() ; i++ )
        {
            WidgetView wdgView = widView.get(i);
            ShortcutInfo info = (ShortcutInfo)wdgView.getItemInfo();
            if ( (info.intent.getComponent().getPackageName()).equals(pkgName) )
            {
                Widget3DInfo wdgInfo = wdg.getItemInfo();
                // A placeholder at x 100 and 200 wide under a widget 300 wide gives x 100 - (300 -
                // 200) / 2 = 50.
                wdgInfo.x = (int)wdgView.x - ((int)wdg.width - (int)wdgView.width)/2;
                wdgInfo.y = (int)wdgView.y;
                wdgInfo.screen = info.screen;
                wdgInfo.cellX = info.cellX;
                wdgInfo.cellY = info.cellY;
                Root3D.deleteFromDB( widView.get(i).getItemInfo() );
                workspace.managePage.removeViewInWorkspace(widView.get(i));
                widView.get(i).remove();
                widView.remove( i );
                workspace.managePage.addInScreen(wdg, wdgInfo.screen, wdgInfo.x, wdgInfo.y, true);
            }
        }
    }
    /**
     * Deletes every placeholder view of the package from the database and the screen and drops it
     * from widView.
     */
    public static void removeDefWidgetView( String pkgName )
    {
        Log.d("launcher","removeDefWidgetView");
        for ( int i = 0 ; i < widView.size() ; i++ )
        {
            WidgetView wdgView = widView.get(i);
            ShortcutInfo info = (ShortcutInfo)wdgView.getItemInfo();
            if ( (info.intent.getComponent().getPackageName()).equals(pkgName) )
            {
                Root3D.deleteFromDB( widView.get(i).getItemInfo() );
                widView.get(i).remove();
                widView.remove( i );
            }
        }

    }

    /**
     * Only IconBase3D views are handled; the dropped view is removed from widView or virtureView
     * by identity, according to its item type.
     */
    public static void onDropToTrash( View3D view )
    {
        if ( !(view instanceof IconBase3D) )
        {
            return;
        }
        ItemInfo info = ((IconBase3D)view).getItemInfo();
        // 6: default widget, 7: virtual icon
        if ( info.itemType == 6 )
        {
            boolean haveView = false;
            int i = 0;
            for ( ; i < widView.size() ; i++ )
            {
                if ( widView.get(i) == view )
                {
                    haveView = true;
                    break;
                }
            }
            if ( haveView )
            {
                widView.get(i).remove();
                widView.remove( i );
            }
        }
        else if ( info.itemType == 7 )
        {
            boolean haveView = false;
            int i = 0;
            for ( ; i < virtureView.size() ; i++ )
            {
                if ( virtureView.get(i) == view )
                {
                    haveView = true;
                    break;
                }
            }
            if ( haveView )
            {
                virtureView.get(i).remove();
                virtureView.remove( i );
            }
        }
    }

    /**
     * Type 6 builds a placeholder widget view, falling back to theme/widget/default.png when the
     * image is missing, and shows it. Other types build a virtual icon: on the workspace (-100) it
     * is added to its screen and null returned, otherwise the icon is returned for the caller to
     * place. Null also comes back when no image is found.
     */
    public static View3D showDefaultWidgetView( ShortcutInfo info )
    {
		Log.v("DefaultLayoutOther", "GET_WIDGET3D showDefaultWidgetView info:" + info);
        // Type 6 is a default widget placeholder, as written by InsertDefaultWidget.
        if ( info.itemType == 6 )
        {
            String imagePath = GetDefaultImageWithPkgName(info.intent.getComponent().getPackageName());
            if (imagePath == null)
            {
                return null;
            }
            FileHandle file = ThemeManager.getInstance().getGdxTextureResource(imagePath);
			if (!file.exists())
			{
				String defaultImageName = "theme/widget/default.png";
				file = ThemeManager.getInstance().getGdxTextureResource(defaultImageName);
			}
            WidgetView widgetView = new WidgetView((String) info.title,new BitmapTexture(BitmapFactory.decodeStream(file.read())));
            // The view is scaled by density / 1.5, so density 3 doubles it; the clock package is
            // scaled only when scaleWidgetView is set.
            if
            (
                info.intent.getComponent().getPackageName().equals("com.garteTra.Clock")
            )
            {
                if ( DefaultLayout.scaleWidgetView )
                {
                    widgetView.setSize( widgetView.width * Utils3D.getDensity() / 1.5f , widgetView.height * Utils3D.getDensity() / 1.5f );
                }
            }
            else
            {
                widgetView.setSize( widgetView.width * Utils3D.getDensity() / 1.5f , widgetView.height * Utils3D.getDensity() / 1.5f );
            }
            // Spans come from allWidgetFinal by package, 0 when no entry has it.
            info.spanX = GetDefaultWidgetHSpan(info.intent.getComponent().getPackageName());
            info.spanY = GetDefaultWidgetVSpan(info.intent.getComponent().getPackageName());
            widgetView.setItemInfo(info);
            widView.add(widgetView);
            // The view is tracked in widView even when disable_show_widget3d_virtral keeps it off
            // the workspace.
            if ( !DefaultLayout.disable_show_widget3d_virtral )
            {
                workspace.managePage.addInScreen(widgetView, info.screen, info.x, info.y, true);
            }
            // If the real widget activity is already installed, it is installed right away and can
            // replace the placeholder.
            ResolveInfo resolveInfo = getInstallWidgetResolveInfo(info.intent.getComponent().getPackageName());
            if ( resolveInfo != null )
            {
                Widget3DManager.getInstance().installWidget(resolveInfo);
            }
        }
        else
        {
            WidgetIcon widgetIcon = createWidgetIcon(info);
            if ( widgetIcon == null )
            {
                return null;
            }
            virtureView.add(widgetIcon);
            // Container -100 is the workspace; other containers place the icon themselves.
            if ( info.container == -100L )
            {
                workspace.managePage.addInScreen(widgetIcon, info.screen, info.x, info.y, true);
            }
            else
            {
                return widgetIcon;
            }
        }
        return null;
    }

    /**
     * When an app is installed, replaces each virtual icon of its package with a real icon at the
     * same place. On the workspace the old item is deleted and the icon added to its screen;
     * inside a folder the folder icon swaps them; in the hotseat the icon is rebound in the main
     * or dock group and saved under -101.
     */
    public static void onAddApp( ApplicationInfo appInfo )
    {
        for ( int i = 0 ; i < virtureView.size() ; i++ )
        {
            WidgetIcon wdgIcon = virtureView.get(i);
            ShortcutInfo info = (ShortcutInfo)wdgIcon.getItemInfo();
            // Matches on package only, so every virtual icon of the package is replaced.
            if ( (info.intent.getComponent().getPackageName()).equals(appInfo.intent.getComponent().getPackageName()) )
            {
                ShortcutInfo temp = appInfo.makeShortcut();
                temp.x = info.x;
                temp.y = info.y;
                temp.screen = info.screen;
                Icon3D icon = new Icon3D( temp.title.toString(),R3D.findRegion(temp));
                icon.setItemInfo(temp);
                if ( info.container == -100L )
                {
                    Root3D.deleteFromDB( info );
                    workspace.managePage.removeViewInWorkspace(wdgIcon);
                    workspace.managePage.addInScreen(icon, temp.screen, temp.x, temp.y, true);
                }
                else if ( info.container != -200L && info.container != -101L )
                {
                    FolderIcon3D folderIcon = wdgIcon.getTag2();
                    folderIcon.updateIcon(wdgIcon, icon);
                }
                else
                {
                    final ViewGroup3D mainGroup = sideBar.getMainGroup();
                    final ViewGroup3D dockGroup = sideBar.getDockGroup();
                    Utils3D.changeTextureRegion(icon,Utils3D.getIconBmpHeight() , true);
                    // Angle 0 means the hotseat main group and any other value the dock group,
                    // matching how InsertShortCut and InsertHotSeatIcon set angle.
                    if ( info.angle == 0 )
                    {
                        temp.angle = 0;
                        ((HotSeatMainGroup)mainGroup).removeItem( wdgIcon );
                        ((HotSeatMainGroup)mainGroup).bindItem( icon );
                    }
                    else
                    {
                        temp.angle = 1;
                        ((HotDockGroup)dockGroup).removeItem( wdgIcon );
                        ((HotDockGroup)dockGroup).bindItem( icon );
                    }
                    Root3D.addOrMoveDB(temp, -101L);
                    Root3D.deleteFromDB( info );
                }
                // Each replaced virtual icon is detached from its parent view.
                wdgIcon.remove();
            }
        }
    }

    /**
     * True when a virtual icon view for the package is on screen; false for a null package.
     */
    public static boolean isAVirtureIcon( String pkgName )
    {
        boolean res = false;
        ShortcutInfo info = null;
        if ( virtureView == null )
        {
            return res;
        }
        if ( pkgName == null )
        {
            return res;
        }
        for ( int i = 0 ; i < virtureView.size() ; i++ )
        {
            info = (ShortcutInfo)virtureView.get(i).info;
            if ( pkgName.equals(info.intent.getComponent().getPackageName()) )
            {
                return true;
            }
        }

        return res;
    }


	/**
	 * For each addDesktop widget whose package is installed, writes a type 6 placeholder with a
	 * PACKAGE_INSTALL intent and component (package, package) at the configured cell. Widgets
	 * whose package is missing are collected and removed from allWidget after the loop, so removal
	 * does not disturb the iteration.
	 */
	void InsertDefaultWidget()
    {
        UtilsBase.getScreenWidth();
        UtilsBase.getScreenHeight();

        Context context = garteTraLauncher.getInstance();
        // Installed packages are read once and scanned linearly for each widget.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        boolean showTag = false;
        ArrayList<WidgetItem> itemToDel = new ArrayList<WidgetItem>();
        for ( int i = 0 ; i < allWidget.size() ; i++ )
        {
            WidgetItem widget = allWidget.get(i);

            if ( widget.addDesktop == true )
            {
                showTag = false;
                for ( int k = 0 ; k < packages.size() ; k++ )
                {
                    PackageInfo rawInfo = packages.get(k);
                    if (rawInfo != null && rawInfo.packageName.equals(widget.pkgName))
                    {
                        showTag = true;
                        break;
                    }
                    else
                    {
                        showTag = false;
                    }
                }
                if (showTag)
                {
                    ShortcutInfo info = new ShortcutInfo();
                    info.title = widget.name;
                    info.intent = new Intent("android.intent.action.PACKAGE_INSTALL");
                    info.intent.setComponent(new ComponentName(widget.pkgName, widget.pkgName));
                    info.itemType = 6;
                    info.minWidth = widget.minWidth;
                    info.minHeight = widget.minHeight;
                    info.spanX = widget.spanX;
                    info.spanY = widget.spanY;
                    info.cellX = widget.cellX;
                    info.cellY = widget.cellY;
                    // One widget package is given a 4-row span on a 5-row grid, in both the item
                    // info and the widget entry.
                    if ( widget.pkgName.equals("com.landalia.uni.allwidget") && R3D.Workspace_cellCountY == 5 ) // all
                    {
                        info.spanY = 4;
                        widget.spanY = 4;
                    }
                    info.screen = widget.value;
                    Log.d("launcher","insert:"+info.title);
                    Root3D.addOrMoveDB( info );
                }
                else 
                {
                	// remove uninstalled widget
                	itemToDel.add(widget);
                }
            }
        }
        
        allWidget.removeAll(itemToDel);
    }
	/**
	 * Writes one hotseat item per slot that has an intent, with title from the launcher, angle 1
	 * and screen set to the slot index, into container -101.
	 */
	void InsertHotSeatIcon()
	{
		for (int i = 0; i < garteTraLauncher.getInstance().getHotSeatLength(); i++)
		{
			// The Icon3D only carries the info and is not added to any view.
			Icon3D icon = new Icon3D("test");
			ShortcutInfo info = new ShortcutInfo();
			info.title = garteTraLauncher.getInstance().getHotSeatString(i);
			CharSequence title = info.title;
			Intent findIntent = null;
			findIntent = garteTraLauncher.getInstance().getHotSeatIntent(i);

			info.angle = 1;
			info.screen = i;
			if (findIntent != null)
			{
				info.intent = findIntent;
				icon.setItemInfo(info);
				Root3D.addOrMoveDB( info , -101L );
			}

		}
	}

   /**
    * Writes each virtual icon either as a PACKAGE_INSTALL placeholder (type 7) or, when
    * GetAllViewInfo found the app, as the real shortcut, at the configured cell. Icons whose
    * folder exists in allFolder go into that folder, at most R3D.folder_max_num per folder; the
    * rest go to their configured screen.
    */
   void InsertVirtureIcon()
   {
	   Log.v("test", "allVirture size = "+allVirture.size());
       // Counts icons per folder, indexed by folderId, so layout folder ids must run from 0 to
       // allFolder.size() - 1.
       int[] folderIconNum = new int[allFolder.size()];
       for ( int i = 0 ; i < allVirture.size() ; i++ )
       {
           VirtureIcon virIcon = allVirture.get(i);
           UserFolderInfo fo = null;
           // A folderId missing from allFolder leaves fo null, and the icon goes to the workspace
           // screen instead.
           if ( virIcon.folderId != -1 )
           {
               fo = allFolder.get((long)virIcon.folderId);
           }
           if ( fo != null )
           {
               if ( folderIconNum[virIcon.folderId] >= R3D.folder_max_num )
               {
                   continue;
               }
               folderIconNum[virIcon.folderId]++;
           }
               // Unresolved icons get a placeholder whose component is the configured class, or
               // the package name repeated when no class is set.
               if ( virIcon.info == null )
               {
                   ShortcutInfo info = new ShortcutInfo();
                   info.x = virIcon.x;
                   info.y = virIcon.y;
                   info.title = virIcon.name;
                   info.intent = new Intent("android.intent.action.PACKAGE_INSTALL");
                   if ( virIcon.compName != null )
                   {
                       info.intent.setComponent(new ComponentName(virIcon.pkgName, virIcon.compName));
                   }
                   else
                   {
                       info.intent.setComponent(new ComponentName(virIcon.pkgName, virIcon.pkgName));
                   }
                   info.itemType = 7;
                   info.spanX = 1;
                   info.spanY = 1;
                   info.cellX = virIcon.cellX;
                   info.cellY = virIcon.cellY;
                   if ( fo == null )
                   {
                       info.screen = virIcon.value;
                       Root3D.addOrMoveDB( info );
                   }
                   else
                   {
                       Root3D.addOrMoveDB( info , fo.id );
                   }
               }
               else
               {
                   // A resolved icon keeps its real launch info but takes the virtual icon's
                   // position and a 1 by 1 span.
                   ItemInfo itemInfo = virIcon.info;
                   itemInfo.x = virIcon.x;
                   itemInfo.y = virIcon.y;
                   itemInfo.spanX = 1;
                   itemInfo.spanY = 1;
                   itemInfo.cellX = virIcon.cellX;
                   itemInfo.cellY = virIcon.cellY;
                   if ( fo == null )
                   {
                       itemInfo.screen = virIcon.value;
                       Root3D.addOrMoveDB( itemInfo );
                   }
                   else
                   {
                       Root3D.addOrMoveDB( itemInfo , fo.id );
                   }
               }
       }
   }
    /**
     * With useCustom_icon_path and the system theme active, a file in custom_icon_path counts;
     * otherwise, or when it is missing, the theme's "theme/icon/80/" folder is checked.
     */
    public boolean isImageExist( String imageName )
    {
        String imagePath = "";
        if ( imageName == null )
        {
            return false;
        }
        if
            (
                DefaultLayout.useCustom_icon_path
                &&
                ThemeManager.getInstance().currentThemeIsSystemTheme()
            )
        {
            imagePath = DefaultLayout.custom_icon_path + "/" + imageName;
            File f = new File( imagePath );
            if ( f != null && f.exists() )
            {
                return true;
            }
        }
        imagePath = "theme/icon/80/" + imageName;
        return ThemeManager.getInstance().isFileExistIgnoreSystem(imagePath);
    }

    /**
     * Same lookup order as isImageExist, returning the bitmap: the custom file is decoded first,
     * and a missing or undecodable file falls back to the theme image. Returns null when neither
     * loads.
     */
    public Bitmap GetPKGThemeIconPath( String imageName )
    {
        String imagePath = "";
        Bitmap image = null;
        if ( imageName == null )
        {
            return null;
        }
        if
            (
                DefaultLayout.useCustom_icon_path
                &&
                ThemeManager.getInstance().currentThemeIsSystemTheme()
            )
        {
            imagePath = DefaultLayout.custom_icon_path + "/" + imageName;
            InputStream is = null;
            try {
                is = new FileInputStream( imagePath );
            } catch (FileNotFoundException e) {
                Log.v("test", "imagepaht="+imagePath);
                e.printStackTrace();
            }
            if ( is != null )
            {
                image = BitmapFactory.decodeStream(is);
            }
            if (image == null)
            {
                imagePath = "theme/icon/80/" + imageName;
                image = ThemeManager.getInstance().getBitmapIgnoreSystemTheme(imagePath);
            }
        }
        else
        {
            imagePath = "theme/icon/80/" + imageName;
            image = ThemeManager.getInstance().getBitmapIgnoreSystemTheme(imagePath);
        }
        return image;
    }
    /**
     * Tries four system layout paths in order and records the chosen one, or the asset path when
     * none exists, in DefaultLayout.defaultXML. The system file is parsed only when the app is
     * built in, not an updated system app, and the file exists; otherwise the bundled asset is
     * parsed. Parse and I/O errors are printed and swallowed.
     */
    public final void LoadPartInitParam(Context context) {
        File f;
        InputSource xmlin = null;
        SAXParserFactory factoey = SAXParserFactory.newInstance();
        factoey.setNamespaceAware(true);
        try {
            SAXParser parser = factoey.newSAXParser();
            XMLReader xmlreader = parser.getXMLReader();
            LoadPartInitHandler xmlParserHandler = new LoadPartInitHandler();
            xmlreader.setContentHandler(xmlParserHandler);
            f = new File("/system/oem/launcher/uni_default_layout.xml");
            DefaultLayout.defaultXML = "/system/oem/launcher/uni_default_layout.xml";
            if ( !f.exists() ) 
            {
            	f = new File("/system/launcher/uni_default_layout.xml");
            	DefaultLayout.defaultXML = "/system/launcher/uni_default_layout.xml";
                if ( !f.exists() )
                {
        	        f = new File("/system/oem/launcher/default_layout.xml");
        	        DefaultLayout.defaultXML = "/system/oem/launcher/default_layout.xml";
                    if ( !f.exists() )
                    {
                        f = new File("/system/launcher/default_layout.xml");
                        if ( !f.exists() )
                        {
                            DefaultLayout.defaultXML = "default/default_layout.xml";
                        }
                        else
                        {
                            DefaultLayout.defaultXML = "/system/launcher/default_layout.xml";
                        }
                    }
                }
            }
            // defaultXML may name a system file even though the asset is parsed, when the built-in
            // conditions fail.
            if ( garteTraApplication.BuiltIn 
                    && !garteTraApplication.isUpdateSystemApp  
            		&& f.exists() 
            		)
            {
                xmlin = new InputSource(new FileInputStream(f.getAbsolutePath()));
            }
            else
            {
                xmlin = new InputSource(context.getAssets().open("default/default_layout.xml"));
            }
            xmlreader.parse(xmlin);
            xmlreader = null;
            xmlin = null;
            xmlParserHandler = null;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onThemeChanged()
    {
    }
    /**
     * Accessors below check only that the list is non-empty; index must be in range.
     */
    public static ShortcutInfo getMediaSeatIconShortcutInfo(ArrayList<MediaSeatIcon> list,int index)
    {
    	if(list != null && list.size() > 0)
		{
			return list.get(index).info;
		}
		return null;
    }
    public static String getMediaSeatIconTitle(ArrayList<MediaSeatIcon> list,int index) 
    {
		if(list != null && list.size() > 0)
		{
			return list.get(index).title;
		}
		return null;
	}
    public static String getMediaSeatIconPkg(ArrayList<MediaSeatIcon> list,int index) 
    {
		if(list != null && list.size() > 0)
		{
			// The first split package or class pattern wins over the raw field once
			// initMediaIconData has split them.
			if(list.get(index).pkgNameArray != null) return list.get(index).pkgNameArray.get(0); 
			return list.get(index).pkgName;
		}
		return null;
	}
	public static String getMediaSeatIconCls(ArrayList<MediaSeatIcon> list,int index) 
	{
		if(list != null && list.size() > 0)
		{
			if(list.get(index).cmpNameArray != null) return list.get(index).cmpNameArray.get(0);
			return list.get(index).className;
		}
		return null;
	}
	
	public static String getMediaSeatIconImg(ArrayList<MediaSeatIcon> list,int index) 
	{
		if(list != null && list.size() > 0)
		{
			return list.get(index).imageName;
		}
		return null;
	}
	/**
	 * custom_assets_path is joined to fileName without a separator, so one of them must supply the
	 * slash.
	 */
	public  boolean isCustomAssetsFileExist(String fileName)
    {        
        if(!DefaultLayout.useCustomAssets) return false;
        String pathName = DefaultLayout.custom_assets_path + fileName;
        File file=new File(pathName);
        if(file.exists())
        {
           return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Returns the raw pkgName string, possibly ';'-separated, of the first icon rule whose title
     * equals the fixed string below; null when none does.
     */
    public static String getGalleryPackage() 
    {
        int size = defaultIcon.size();
        if (size < 1) {
            return null;
        }

        for (int i = 0; i < size; i++) {
            if("\u56fe\u5e93".equals(defaultIcon.get(i).title))
            {
                return defaultIcon.get(i).pkgName;
            }
        }
        return null;
    }

	/**
	 * Resolves a simple launcher entry to the matched activity.
	 */
	void MakeIconForSimpleLauncherItem(ResolveInfo info, SimpleLauncherItem item) 
	{
	    item.info = new ApplicationInfo(info, garteTraApplication.mIconCache).makeSimpleLauncherItem();
	}
	/**
	 * One SimpleLauncherItemInfo is reused for every entry, its fields overwritten each iteration
	 * and the same object passed to addItem each time.
	 */
	public  void InsertSimpleLauncherItem()
    {
    	SimpleLauncherItemInfo mSimpleLauncherItemInfo = new SimpleLauncherItemInfo();
    	Log.v("test", "allSimpleLauncherItem size = "+allSimpleLauncherItem.size());
    	for(int i = 0; i < allSimpleLauncherItem.size(); i++)
    	{
    		SimpleLauncherItem mSimpleLauncherItem = allSimpleLauncherItem.get(i);
    		
    		mSimpleLauncherItemInfo.itemType = mSimpleLauncherItem.type;
    		mSimpleLauncherItemInfo.screen = mSimpleLauncherItem.screen;
    		mSimpleLauncherItemInfo.cellX = mSimpleLauncherItem.cellX;
    		mSimpleLauncherItemInfo.cellY = mSimpleLauncherItem.cellY;
    		mSimpleLauncherItemInfo.spanX = mSimpleLauncherItem.spanX;
    		mSimpleLauncherItemInfo.spanY = mSimpleLauncherItem.spanY;
    		mSimpleLauncherItemInfo.bgImageName = mSimpleLauncherItem.bgImageName;
    		mSimpleLauncherItemInfo.iconImageName = mSimpleLauncherItem.iconImageName;
    		if(mSimpleLauncherItem.info == null)
    		{
    			// An entry whose name equals the fixed title keeps that title and launches its
    			// configured component even without a matched app; other unresolved entries become
    			// "empty" with "none" images, and type 0 is written as type 1.
    			if(mSimpleLauncherItem.name.equals("\u6807\u51c6\u684c\u9762"))
    			{
    				mSimpleLauncherItemInfo.title = "\u6807\u51c6\u684c\u9762";
    				mSimpleLauncherItemInfo.intent = new Intent();
    				mSimpleLauncherItemInfo.intent.setComponent(new ComponentName(mSimpleLauncherItem.packageName,mSimpleLauncherItem.className));
    			}
    			else 
    			{
                    if(mSimpleLauncherItem.type == 0)
                    {
                        mSimpleLauncherItemInfo.itemType = 1;
                    }
                    mSimpleLauncherItemInfo.bgImageName = "none";
                    mSimpleLauncherItemInfo.iconImageName = "none";

	    			mSimpleLauncherItemInfo.title = "empty";
	    			mSimpleLauncherItemInfo.intent = new Intent();
    			}
    		} 
    		else
    		{
    			// Resolved entries take the matched app's flags, title and launch intent; the
    			// fixed-title entry still keeps its fixed title.
    			mSimpleLauncherItemInfo.flags = mSimpleLauncherItem.info.flags;
    			mSimpleLauncherItemInfo.title = mSimpleLauncherItem.info.title.toString();
    			if(mSimpleLauncherItem.name.equals("\u6807\u51c6\u684c\u9762"))
				{
					mSimpleLauncherItemInfo.title = "\u6807\u51c6\u684c\u9762";
				}
    			mSimpleLauncherItemInfo.intent = mSimpleLauncherItem.info.intent;    			
    		}
    		SimpleLauncherDB.getInstance().addItem(mSimpleLauncherItemInfo);
    	}
   }
	 /**
	  * Returns every launcher activity, or an empty list when the query gives null.
	  */
	 public static List<ResolveInfo> queryAllApps() {
	        
	    PackageManager packageManager = garteTraLauncher.getInstance().getPackageManager();
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);        
	    return (apps != null) ? apps : new ArrayList<ResolveInfo>();
	      }
	 
   /**
    * Entries of type 2 and 3 are skipped. Others need both a package and a class pattern match,
    * and the first matching activity wins, since info is checked for null. classNameArray must be
    * set for any entry whose package matches. A null argument queries all launcher activities.
    */
   public  void findSimpleLauncherItemInfo(ArrayList<ResolveInfo> allApp) 
	{  
       List<ResolveInfo> mAllApp=null;
       if(allApp==null){
    	   mAllApp= queryAllApps();
       }else{
    	   mAllApp = allApp;
       }
		for (int i = 0; i < mAllApp.size(); i++) 
		{
			android.content.pm.ResolveInfo info = mAllApp.get(i);
			String appName = info.activityInfo.applicationInfo.packageName;
			String cmpName = info.activityInfo.name;
			int size = allSimpleLauncherItem.size();
			for (int index = 0; index < size; index++) 
			{
				SimpleLauncherItem mSimpleLauncherItem = allSimpleLauncherItem.get(index);
				if(mSimpleLauncherItem.type == 3 
						|| mSimpleLauncherItem.type == 2) continue ;
				ArrayList<String> allNamePatten = mSimpleLauncherItem.pkgNameArray;
				if (allNamePatten != null && allNamePatten.size() > 0) {
					for (int k = 0; k < allNamePatten.size(); k++)
					{
						if (mSimpleLauncherItem.info == null && appName.equals(allNamePatten.get(k))) 
						{
							ArrayList<String> allCompNames = mSimpleLauncherItem.classNameArray;
							for (int m = 0; m < allCompNames.size(); m++)
							{
								if (mSimpleLauncherItem.info == null && cmpName.equals(allCompNames.get(m)))  
								{
									MakeIconForSimpleLauncherItem(info, mSimpleLauncherItem);
								}
							}
						}
					}
				}
			}
		}
    }
    // all app info
    private ArrayList<android.content.pm.ResolveInfo> allAppList = null;
    /**
     * "musicSeat" selects musicSeatIcon and "cameraSeat" cameraSeatIcon; any other title leaves
     * temp null. Patterns are split, launcher activities are queried once and cached in
     * allAppList, and each activity is given to the first matching entry.
     */
    public  void initMediaIconData(String title)
    {    	
		ArrayList<MediaSeatIcon> temp = null;
		if(title.equals("musicSeat"))
		{
			temp = musicSeatIcon;
		}
		else if(title.equals("cameraSeat"))
		{
			temp = cameraSeatIcon;
		}
    	for(int i = 0; i < temp.size(); i++)
    	{
    		temp.get(i).pkgNameArray = new ArrayList<String>();
            GetShortcutItemString(temp.get(i).pkgNameArray, temp.get(i).pkgName);
            temp.get(i).cmpNameArray = new ArrayList<String>();
            GetShortcutItemString(temp.get(i).cmpNameArray, temp.get(i).className);
    	}
    	// The activity query is cached, so later calls reuse the list from the first call.
    	if(allAppList == null)
    	{
    		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    		final PackageManager packageManager = garteTraLauncher.getInstance().getPackageManager();
    		allAppList = (ArrayList<ResolveInfo>)packageManager.queryIntentActivities(mainIntent, 0);
    	}
    	for ( int i = 0 ; i < allAppList.size() ; i++)
    	{
    		android.content.pm.ResolveInfo info = allAppList.get(i);
    		String appName = info.activityInfo.applicationInfo.packageName;
    		String cmpName = info.activityInfo.name;

    		// No check on item.info here, so an entry matched by several activities ends with the
    		// last one in query order.
    		AppLoop:
            for ( int j = 0 ; j < temp.size() ; j++)
            {
            	MediaSeatIcon item = temp.get(j);
            	ArrayList<String> allNamePatten = item.pkgNameArray;
            	int k, i2;
            	for ( k = 0 ; k < allNamePatten.size() ; k++ )
                {
                	if ( appName.equals(allNamePatten.get(k)) )
                	{
                		if(item.cmpNameArray.size() > 0)
                		{
                			int count = item.cmpNameArray.size();
                			for (i2 = 0; i2 < count; i2++)
                            {
                                String itemCmp = item.cmpNameArray.get(i2);
                                if (itemCmp.equals(cmpName))
                                {
                                	MakeMediaIconForItem(info,item);
                                	break AppLoop;
                                }
                            }
                		}
                		else
                		{
                			MakeMediaIconForItem(info, item);
                			break AppLoop;
                		}
                	}
                }
            }                              
        }    	
    }
    
    /**
     * Builds a launcher-style shortcut: title from the activity label, or the class name when the
     * label is null, and a MAIN/LAUNCHER intent with NEW_TASK and RESET_TASK_IF_NEEDED flags.
     */
    void MakeMediaIconForItem(android.content.pm.ResolveInfo resolveInfo,MediaSeatIcon item)
	{
    	ShortcutInfo info = new ShortcutInfo();
        PackageManager pm = garteTraLauncher.getInstance().getPackageManager();
        ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,resolveInfo.activityInfo.name);
        if (resolveInfo != null)
        {
            info.flags = resolveInfo.activityInfo.applicationInfo.flags;
            info.title = resolveInfo.loadLabel(pm);
        }

        if (info.title == null)
        {
            info.title = componentName.getClassName();
        }
        info.itemType = 0;

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        info.intent = intent;
        item.info = info;
	}

	
	
	/**
	 * With theme default icons off and a non-system theme active, each base rule is merged into
	 * the first defaultIcon rule with the same title and then dropped, so it merges once.
	 * Otherwise defaultIcon is replaced by the base rules. setDefaultIcon must run afterwards,
	 * since the pattern strings change here.
	 */
	public  void addToDefaultIcon()
    {
        Log.d("DefaultLayoutOther", "addToDefaultIcon add iconbase to icon defaultIconBase=" + defaultIconBase.size() + " defaultIcon=" + defaultIcon.size());
        if(!DefaultLayout.theme_default_icon_enable && !ThemeManager.getInstance().currentThemeIsSystemTheme())
        {
            ArrayList<DefaultIcon> tempDefaultIconBases = new ArrayList<DefaultIcon>();
            tempDefaultIconBases.addAll(defaultIconBase);
            for (int i = 0; i < defaultIcon.size(); i++)
            {
                DefaultIcon tempIcon = defaultIcon.get(i);
                for(int j = 0; j < tempDefaultIconBases.size(); j++)
                {
                    DefaultIcon tempIconBase = tempDefaultIconBases.get(j);
                    if(tempIcon.title.equals(tempIconBase.title))
                    {
                        tempIcon.pkgName = Utils3D.addToMerge(tempIcon.pkgName, tempIconBase.pkgName);
                        tempIcon.cmpName = Utils3D.addToMerge(tempIcon.cmpName, tempIconBase.cmpName);
                        // Removing the merged base rule keeps a second rule with the same title
                        // from merging it again.
                        tempDefaultIconBases.remove(tempIconBase);
                      
                        break;
                    }
                }
            }
        }
        else
        {
            defaultIcon.clear();
            defaultIcon.addAll(defaultIconBase);
        }

        Log.d("DefaultLayoutOther", "addToDefaultIcon end defaultIcon=" + defaultIcon.size());

    }

	/**
	 * Builds a type 7 placeholder info for the virtual icon with this nameKey; with several
	 * matches the last one wins. Screen and container are not set. Null for an empty key or when
	 * none match.
	 */
	public ShortcutInfo getShortcutInfoByVirture(String nameKey) {
		if (TextUtils.isEmpty(nameKey) || allVirture == null
				|| allVirture.size() < 1)
			return null;
		VirtureIcon virIcon = null;
		ShortcutInfo info = null;
		for (int i = 0; i < allVirture.size(); i++) {
			virIcon = allVirture.get(i);
			if (virIcon.nameKey != null && virIcon.nameKey.equals(nameKey)) {
				info = new ShortcutInfo();
				info.x = virIcon.x;
				info.y = virIcon.y;
				info.title = virIcon.name;
				info.intent = new Intent("android.intent.action.PACKAGE_INSTALL");
				if (virIcon.compName != null) {
					info.intent.setComponent(new ComponentName(virIcon.pkgName,
							virIcon.compName));
				} else {
					info.intent.setComponent(new ComponentName(virIcon.pkgName,
							virIcon.pkgName));
				}
				info.itemType = 7;
				info.spanX = 1;
				info.spanY = 1;
				info.cellX = virIcon.cellX;
				info.cellY = virIcon.cellY;
			}
		}
		return info;
	}

    /**
     * Loads the virtual icon image from the custom path or the theme, makes it a launcher icon and
     * scales it by thirdapk_icon_scaleFactor. Returns null when the path is missing, the resource
     * check fails or decoding fails; the bitmaps are recycled once the WidgetIcon holds them.
     */
    public static WidgetIcon createWidgetIcon(ShortcutInfo info)
    {
        String imagePath = DefaultLayoutOther.GetVirtureImageWithPkgClassName(info.intent.getComponent().getPackageName(), info.intent.getComponent().getClassName());
        if
                (
                        imagePath == null
                                ||
                                !Utilities.checkResourceExist(garteTraLauncher.getInstance() ,imagePath)
                )
        {
            return null;
        }
        InputStream is = null;
        if ( DefaultLayout.useCustomVirtual )
        {
            try {
                is = new FileInputStream(imagePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        else
        {
            FileHandle file = ThemeManager.getInstance().getGdxTextureResource(imagePath);
            is = file.read();
        }
        Bitmap origBmp = BitmapFactory.decodeStream(is);
        if (origBmp == null)
        {
            return null;
        }
        Bitmap bmp = Utilities.createIconBitmap(new BitmapDrawable(origBmp), garteTraLauncher.getInstance());
        origBmp.recycle();
        bmp = Tools.resizeBitmap(bmp, DefaultLayout.thirdapk_icon_scaleFactor);
        WidgetIcon widgetIcon = new WidgetIcon((String) info.title, bmp, (String) info.title);
        widgetIcon.setItemInfo(info);
        bmp.recycle();
        bmp = null;
        return widgetIcon;
    }

    /**
     * Defaults to true until setNeedAddDesktopSetting stores false.
     */
    public static boolean isNeedAddDesktopSetting()
    {
		SharedPreferences sp = null;
		sp = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance());
		return sp.getBoolean("sp_key_need_add_desktop_setting", true);
	}
	
	/**
	 * Clears the flag once; later isNeedAddDesktopSetting calls return false.
	 */
	public static void setNeedAddDesktopSetting()
    {
		SharedPreferences sp = null;
		sp = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance());
		sp.edit().putBoolean("sp_key_need_add_desktop_setting", false).commit();
	}
}
