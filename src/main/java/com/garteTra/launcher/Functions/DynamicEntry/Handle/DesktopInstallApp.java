/*
 * Moves a freshly installed app out of a special folder and places it as a regular desktop entry.
 * reLocateApp checks the configured install-icon position and the folder type, stores the target
 * folder and app info in fields, then calls dealFolderOutOne, which reads those fields. That
 * method drops the matching shortcut from the folder, hands the app to the page editor or
 * workspace, and may delete the now-empty folder via removeFolder.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Intent;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class DesktopInstallApp implements IInstallApp{
	private ApplicationInfo mAppInfo;
	private static final String TAG = "DesktopInstallApp";
	private FolderIcon3D mTargetGroup = null;
	
	/**
	 * Requires reLocateApp to have set mTargetGroup and mAppInfo first. The result is true
	 * whenever the install-icon position is 1 and false otherwise.
	 */
	private boolean dealFolderOutOne(ShortcutInfo sInfo)
	{
		UserFolderInfo folderInfo = (UserFolderInfo) mTargetGroup.getItemInfo();
		boolean ret = false;
		if(DynamicEntryHandle.getConfig().getInstallIconPos()==1){
			for(ShortcutInfo cmpsInfo : folderInfo.contents)
			{
				if(DynamicEntrceUtils.isOperateUninstallItem(cmpsInfo.intent))
				{
					continue;
				}
				if(cmpsInfo.intent.getComponent() == null)
				{
					continue;
				}
				// Compares references, so only the very object passed in is removed, and only if
				// it is neither an uninstall item nor missing a component.
				if(cmpsInfo == sInfo )
				{
						folderInfo.remove(cmpsInfo);
						Root3D.deleteFromDB(cmpsInfo);
						ret = true;
						break;
				}
			}
		}
	
			mAppInfo.intent = sInfo.intent;
			
			Root3D root3d = garteTraLauncher.getInstance() .getD3dListener().getRoot();
			
			// Sends the app to the page editor while the page container is shown, otherwise to the
			// workspace's page manager.
			if(root3d.isPageContainerVisible())
			{
				root3d.getPageContainer().pageEdit.onAddInstallApp(mAppInfo);
			}
			else
			{
				root3d.getWorkspace().managePage.onAddInstallApp(mAppInfo);
			}
	
		if(DynamicEntryHandle.getConfig().getInstallIconPos() == 1)
		{
			if(ret && DefaultLayout.enable_filled_empty_cell)
			{
			}
			// With position 1 the result is true whether or not a shortcut was actually removed
			// above.
			ret = true;
			
			// The folder is deleted only when it is left empty and the utility permits it; the
			// deletion is also reported to statistics.
			if(ret && folderInfo.contents.size()==0 && DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(folderInfo))
			{
				removeFolder(folderInfo);
				DynamicEntryHandle.getStatisticsHandle().DynamicEntryDelete(folderInfo);
			}
		}
		return ret;
	}
	
	private void removeFolder(UserFolderInfo folderInfo){
		Root3D root3d = garteTraLauncher.getInstance().getD3dListener().getRoot();
		{
			Root3D.deleteFromDB(folderInfo);
		}
		
		if (mTargetGroup != null) {
			ViewGroup3D parent = mTargetGroup.getViewParent();
			mTargetGroup.mFolder.close(1);
			// A folder docked in the hotseat is removed through the dock grid; anywhere else, its
			// parent removes it directly.
			if (parent != null)
				if (parent instanceof HotSeat3D)
					root3d.getHostSeat()
							.getDockGroup()
							.getShortcutGridview()
							.removeUselessView(mTargetGroup);
				else
					parent.removeView(mTargetGroup);
			root3d.getFreeWeather();
		}
		garteTraLauncher.getInstance().removeFolder(folderInfo);
	}
	
	private boolean needRelocateApp(UserFolderInfo folderInfo,Intent intent)
	{
		boolean ret = false;
		
		
		// True only for an install item inside a special folder; any other combination leaves the
		// shortcut where it is.
		if(DynamicEntrceUtils.isOperateFolder(folderInfo))
		{
			if(DynamicEntrceUtils.isOperateInstallItem(intent))
			{
				ret = true;
			}
		}
		return ret;
	}

	
	@Override
	public boolean reLocateApp(ShortcutInfo sInfo,ApplicationInfo appInfo,View3D container) {
		// Position 10 turns relocation off entirely, as does any container that is not a folder
		// icon.
		if(DynamicEntryHandle.getConfig().getInstallIconPos()==10)
			return false;
		
		if(container instanceof FolderIcon3D)
		{
			  mTargetGroup = (FolderIcon3D) container;
			  UserFolderInfo folderInfo = (UserFolderInfo) mTargetGroup.getItemInfo();
			  Intent intent = sInfo.intent;
				if(!needRelocateApp(folderInfo,intent))
				{
					return false;
				}
		}
		else
			return false;
		
			mAppInfo = appInfo;
			return dealFolderOutOne(sInfo);

	}
}
