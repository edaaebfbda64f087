/*
 * Logs the shortcut's title and then delegates relocation of a desktop app shortcut to a
 * DesktopInstallApp through the IInstallApp interface.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ShortcutInfo;

public class InstallHandle extends VirtualHandle
{
	private static final String TAG = "InstallHandle";
	/**
	 * One delegate is created with the handler and reused for every call.
	 */
	private IInstallApp mDesktopApp = new DesktopInstallApp();
	protected InstallHandle(DynamicEntryHandle Manager)
	{
		super(Manager);
		
	}
	public boolean reLocateDesktopApp(ShortcutInfo sInfo, ApplicationInfo appInfo,View3D container)
	{
		Log.v(TAG," reLocateDesktopInstallApp 0000 sInfo.title" + sInfo.title );
		return mDesktopApp.reLocateApp(sInfo,appInfo,container);
	}

}
