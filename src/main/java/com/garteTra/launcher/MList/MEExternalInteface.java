/*
 * Decides whether four entry activities appear on the launcher, and opens MainActivity for an
 * entry number or a package. Each entry Index from 1 to 4 selects, by Index-1, both an encoded
 * action in MEAction and an activity class in mActivityClass, so the two arrays must stay in the
 * same order. IsMeIconShowOnLauncher reports visibility from two sources: whether any activity
 * answers the decoded action, and a "HIDE:" preference keyed by the component name.
 * MeShowIconOnLauncher acts on those same sources, either enabling the component or clearing the
 * hide flag and placing a shortcut in the first empty workspace cell.
 */
package com.garteTra.launcher.MList;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;

import cool.sdk.MicroEntry.MicroEntryHelper;

import java.util.List;

public class MEExternalInteface
{
	/**
	 * Hex-encoded strings, turned into intent actions by LoadURL.hexStr2Str before use; their
	 * order matches mActivityClass.
	 */
	public static final String First = "29A8D8E48F72F2324F619555AA82D91C8D86BF22704AB5D93AE8BF8F682D2409";
	public static final String Second = "29A8D8E48F72F2324F619555AA82D91CACBFE1C609D78D92AB22B4FB312A0018";
	public static final String Three = "29A8D8E48F72F2324F619555AA82D91C631F9E1D0BBB09F53AE8BF8F682D2409";
	public static final String Fourth = "29A8D8E48F72F2324F619555AA82D91C847F327C0E268D3F2BC7876968DB9E2A";
	
	public static final String MEAction[] ={First,Second,Three,Fourth};
    Context context = null;
    
    /**
     * Indexed by Index-1 in the same order as MEAction, so entry 1 maps to Main_FirstActivity.
     */
    Class<?> [] mActivityClass = {Main_FirstActivity.class,Main_SecondActivity.class,Main_ThreeActivity.class,Main_FourthActicity.class};
    static MEExternalInteface instance = null;
    MyR myR;
    
    /**
     * Lazily creates one shared instance under a class lock; the context from the first call is
     * kept and contexts passed later are ignored.
     */
    public static MEExternalInteface getInstance(Context context)
    {
    	synchronized (MEExternalInteface.class)
    	{
    		if(instance == null)
    		{
    			instance = new MEExternalInteface(context);
    		}
    	}
    	
    	return instance;
    }
    
    
    public MEExternalInteface(Context context)
    {
        this.context = context;
    }
    
    /**
     *  1 : 第一个列表项；2：第二个列表项；3：第三个列表项； 4 ：第四个列表项
     */
    public boolean IsMeIconShowOnLauncher(int Index)
    {
    	MELOG.v("ME_RTFSC","IsMeIconShowOnLauncher");
    	// Returns true only when both checks pass: some activity resolves the decoded action, and
    	// the HIDE preference is false. Example: Index 2 uses MEAction[1] and Main_SecondActivity;
    	// if the query returns an empty list, the result is false whatever the preference holds.
    	boolean IsDisable = false;
    	boolean IsHide = false;
    	// 判断 不带Launcher.intent的应用
		Intent in = new Intent();
		List<ResolveInfo> listActivity = null;
		try
		{
			in.setAction(LoadURL.hexStr2Str(MEAction[Index-1]));
			listActivity = context.getPackageManager().queryIntentActivities(in, 0);
			if(listActivity.isEmpty())
				{
					IsDisable = true;
				}
		}
		catch (Exception e)
		{
		// A failure here, including an Index outside 1..4, leaves IsDisable false, so this check
		// alone does not hide the icon.
		e.printStackTrace();
		}
		
		//判断通过设置里面设置的隐藏
		try
		{
		ComponentName componentName = new ComponentName(context, mActivityClass[Index-1]);
		// The key is "HIDE:" plus ComponentName.toString(), the same key MeShowIconOnLauncher
		// clears; a missing key reads as not hidden.
		IsHide = PreferenceManager.getDefaultSharedPreferences(
		garteTraLauncher.getInstance()).getBoolean("HIDE:" + componentName.toString(), false);
		MELOG.v("ME_RTFSC","componentName:"+componentName.toString());
		}
		catch (Exception e)
		{
		e.printStackTrace();
		}
		
		MELOG.v("ME_RTFSC","IsDisable"+IsDisable+"    "+"IsHide"+IsHide);
		
		return(!(IsDisable || IsHide));
    }

    public void MeShowIconOnLauncher(int Index )
    {
    	MELOG.v("ME_RTFSC","IsMeIconShowOnLauncher");
    	// The entry names come from this resource holder, so without it nothing is changed.
    	MyR myR = MyR.getMyR(context);
    	if (myR == null)
		{
			return;
		}
    	// Index must be 1..4; this line is outside any try, so another value throws.
    	ComponentName componentName = new ComponentName(context, mActivityClass[Index-1]);
		boolean IsDisable = false;
		Intent in = new Intent();
		List<ResolveInfo> listActivity = null;
		try
		{
			in.setAction(LoadURL.hexStr2Str(MEAction[Index-1]));
			listActivity = context.getPackageManager().queryIntentActivities(in, 0);
			if(listActivity.isEmpty())
			{
				IsDisable = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// An empty resolve list is taken to mean the component is disabled, so enabling it is the
		// whole step and the shortcut branch is skipped; the enabled state is also recorded
		// through MicroEntryHelper under the class's toString().
		if(IsDisable)		//显示icon
		{	
			MELOG.v("ME_RTFSC","== setComponentEnabledSetting==");		
			PackageManager pkgMgr=context.getPackageManager();
			pkgMgr.setComponentEnabledSetting(new ComponentName(context,mActivityClass[Index-1]),PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
			MicroEntryHelper.getInstance(context).setValue(mActivityClass[Index-1].toString(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
		}
		else if( (PreferenceManager.getDefaultSharedPreferences(
				garteTraLauncher.getInstance()).getBoolean("HIDE:" + componentName.toString(), false)))	//桌面添加icon
		{
			MELOG.v("ME_RTFSC","== onAddInstallApp==");	
			// The hide flag is cleared with commit() before the shortcut is built, so a later
			// IsMeIconShowOnLauncher call sees the entry as shown even when no empty cell is
			// found.
			PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance())
			.edit()
			.putBoolean("HIDE:" + componentName.toString(), false)
			.commit();
			
			final int finalIndex = Index;
			  final ComponentName finalComponentName = componentName;
            final String resIDs[] = {context.getString(myR.string.cool_ml_app_name1),context.getString(myR.string.cool_ml_app_name2),context.getString(myR.string.cool_ml_app_name3),context.getString(myR.string.cool_ml_app_name4)};
            final  com.garteTra.launcher.Desktop3D.workspace.Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
            
            ApplicationInfo appsItem ;
            // Starts from the package's launcher activity data, then points the intent and the
            // title at the chosen entry.
            appsItem = getApplicationInfoBase(finalComponentName.getPackageName());
            appsItem.intent.setComponent(finalComponentName);
            appsItem.intent.setClass(context,mActivityClass[finalIndex-1]);
            appsItem.title = resIDs[finalIndex-1];
            appsItem.itemType = 0;
            
            ShortcutInfo sInfo = appsItem.makeShortcut();
            // Removes non-breaking and ordinary spaces from the title, which is also the label
            // given to the icon.
            sInfo.title = sInfo.title.toString().replaceAll("\u00A0", "").replaceAll(" ", "").trim();
            // getFirstEmptyCellInfo fills the three slots as screen, cellX and cellY, and they are
            // read back in that order below.
            int[] mTargetCell = new int[3];

            boolean bFind = mWorkspace3D.managePage.getFirstEmptyCellInfo(mTargetCell);
            if (bFind)
            {
                sInfo.screen = mTargetCell[0];
                sInfo.cellX = mTargetCell[1];
                sInfo.cellY = mTargetCell[2];

                Icon3D shortcutIcon = new Icon3D(sInfo.title.toString(),R3D.findRegion(sInfo));

                shortcutIcon.setItemInfo(sInfo);
                mWorkspace3D.managePage.addInScreen(shortcutIcon, sInfo.screen,sInfo.cellX, sInfo.cellY, true);

                // After the icon is placed, the open folder is closed with argument 1.
                garteTraLauncher.getInstance().getD3dListener().getOpenFolder().mFolder.close(1);
            }

		}
    }

    
    public com.garteTra.launcher.data.ApplicationInfo getApplicationInfoBase(String packageName)
    {
        ResolveInfo ri = null;
        PackageInfo packageInfo = null;
         try
         {
       // Uses the first activity in the package that answers MAIN with LAUNCHER; returns null when
       // the package is unknown or has no such activity.
       packageInfo = garteTraLauncher.getInstance().getPackageManager().getPackageInfo(packageName, 0);
       Intent intent = new Intent(Intent.ACTION_MAIN, null);
       intent.addCategory(Intent.CATEGORY_LAUNCHER);
       intent.setPackage(packageInfo.packageName);
       List<ResolveInfo> apps = garteTraLauncher.getInstance().getPackageManager().queryIntentActivities(intent, 0);
            if(apps.size()<=0)return null;
            
          ri = apps.iterator().next();
       }
       catch (PackageManager.NameNotFoundException e)
       {
            e.printStackTrace();
            return null;
       }
         ApplicationInfo mApplicationInfo = new ApplicationInfo(ri, garteTraApplication.getInstance().mIconCache);
      return mApplicationInfo;
       }
    
    
    
    public void MeStartEntery(int Index)
    {
    	MELOG.v("ME_RTFSC","MeStartEntery");
    	Intent intent = new Intent();
    	intent.setClass(context, MainActivity.class);
    	// MainActivity receives the entry number under APP_ID; NEW_TASK is needed because the
    	// stored context may not be an activity.
    	intent.putExtra("APP_ID", Index);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public void MeStartEntery(String pkgName)
    {
    	Intent intent = new Intent();
    	intent.setClass(context, MainActivity.class);
    	// Unlike the Index overload, this one sends no APP_ID: Action is set to
    	// detailfolder_pkgname and ActionDescription carries the package name.
    	intent.putExtra("Action", "detailfolder_pkgname");
    	intent.putExtra("ActionDescription",pkgName);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    }
	

}
