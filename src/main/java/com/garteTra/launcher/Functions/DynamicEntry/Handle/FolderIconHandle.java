/*
 * Handles a control event on a dynamic-entry icon. The event is acted on only when the feature
 * flag is on, the sender is an Icon3D, the event id is 2, and the icon's intent names a component
 * whose package is installed. In that case it sends message 81 carrying the backup toast string
 * and reports the event as handled.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Context;
import android.content.Intent;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.UI3DEngine.Messenger;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class FolderIconHandle extends VirtualHandle
{

	protected FolderIconHandle(DynamicEntryHandle Manager)
	{
		super(Manager);
	}	
	
	/**
	 * Returns false in every other case, including when the intent has no component.
	 */
	public boolean onCtrlEvent(View3D sender,int event_id)
	{
		if(!DefaultLayout.enable_OperateFolder)
		{
		  return false;
		}
		if((sender instanceof Icon3D) && event_id == 2)
		{
			Icon3D icon = (Icon3D)sender;
			Context context = garteTraLauncher.getInstance();
			ShortcutInfo info = (ShortcutInfo) icon.getItemInfo();
			Intent intent =info.intent;
			if(intent.getComponent() != null
					&& DefaultLayout.checkApkExist(context, intent.getComponent().getPackageName()))
			{
				Messenger.sendMsg(81,context.getResources().getString(R.string.dynamic_entry_backup_toast));
				return true;
			}
		}
		return false;
	}
}
