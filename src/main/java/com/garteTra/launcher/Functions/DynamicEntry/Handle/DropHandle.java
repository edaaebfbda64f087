/*
 * Removes duplicate dynamic-entry icons when icons are dropped onto the workspace, a folder or the
 * hotseat. The two shorter dealOnDrop overloads mark each dropped view with a marker tag, call the
 * three-argument dealOnDrop, and then restore the previous tags. That method dispatches on the
 * drop target's type. Each per-target handler classifies every dropped Icon3D and scans the
 * target's layouts through dealValidContainer, which collects icons with the same type and compare
 * name into the shared findSameList. The handler then removes those icons from the target and
 * deletes their records through Root3D.deleteFromDB. findSameList is cleared before each dispatch
 * and after each removal pass, so it holds matches from the current drop only.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.content.Intent;

import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.HotSeat3D.HotSeatMainGroup;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ShortcutInfo;

import java.util.ArrayList;

public class DropHandle extends VirtualHandle
{
	private static final String TAG = "DropHandle";
	/**
	 * Icons found to duplicate a dropped icon during the current drop. dealValidContainer fills it
	 * and the per-target handlers drain it.
	 */
	private ArrayList<View3D> findSameList = new ArrayList<View3D>();
	private final static int DYNAMIC_INSTALL_APP_ICON = 0;                            //安装应用item
    private final static int DYNAMIC_UNINSTALL_APP_ICON = 1;                     //卸载应用
    private final static int DYNAMIC_WEBLINK_ICON = 2;                             //网页链接icon
    private final static int DYNAMIC_INVALID_ICON = 3;                             //其他非定制化icon
    /**
     * The shorter dealOnDrop overloads pass this as the hotseat type. It is neither 0 nor 1, so a
     * hotseat target reached that way finds no layout and returns false.
     */
    private final static int DUMMY_TYPE = -1;                                     //哑类型
    /**
     * Marker tag set on dropped views so that dealValidContainer skips them. This keeps a dropped
     * icon from being counted as a duplicate of itself if it is among the target's children.
     */
    private final static String TAGSTRING = "cannotremoveicon";
	
	protected DropHandle(DynamicEntryHandle Manager)
	{
		super(Manager);
	}
    
	/**
	 * Logs a message and sends event 0 through the inherited onNotify.
	 */
	public void test()
	{
		Log.v(TAG, "this is handleDrop Test");
		onNotify(0);
	}
	
	public boolean dealOnDrop(View3D view,DropTarget3D target)
	{
		ArrayList<View3D> list = new ArrayList<View3D>();
		list.add(view);
		// The existing tag is saved and put back afterwards, because the marker is only needed
		// while containers are scanned.
		Object oldTag = view.getTag();
		view.setTag(TAGSTRING);
		boolean retVal = dealOnDrop(list, target, DUMMY_TYPE);
		view.setTag(oldTag);
		return retVal;
	}
	
	public boolean dealOnDrop(ArrayList<View3D> list,DropTarget3D target)
	{
		// Old tags are kept in list order, so index i restores the tag of list.get(i).
		ArrayList<Object> oldTags = new ArrayList<Object>();
		for(View3D view : list)
		{
			oldTags.add(view.getTag());
			view.setTag(TAGSTRING);
		}
		boolean retVal = dealOnDrop(list, target, DUMMY_TYPE);
		for(int i = 0; i < list.size(); i++)
			list.get(i).setTag(oldTags.get(i));
		return retVal;
	}

	/**
	 * Returns true only when at least one duplicate was found and removed. Nothing is done unless
	 * DefaultLayout.enable_OperateFolder is set and the configured install icon position equals
	 * 11. Any target other than the three handled types returns false.
	 */
	public boolean dealOnDrop(ArrayList<View3D> list,DropTarget3D target,int type)
	{
		if(!DefaultLayout.enable_OperateFolder)
		{
		  return false;		
		}
		int iconPos = DynamicEntryHandle.getConfig().getInstallIconPos();
		if(iconPos == 11)
		{
			// Drops matches left over from an earlier call before scanning starts.
			findSameList.clear();
			if(target instanceof Workspace3D)
			{
				return dealWorkspaceOnDrop(list, target);
			}
			else if(target instanceof FolderIcon3D)
			{
				return dealFolderOnDrop(list, target);
			}
			else if(target instanceof HotSeat3D)
			{
               return dealHotseatOnDrop(list, target, type);
			}
		}
		return false;
	}
	
	/**
	 * Each dropped Icon3D with a dynamic type is checked against every CellLayout3D page. Non-icon
	 * views and DYNAMIC_INVALID_ICON icons are skipped.
	 */
	private boolean dealWorkspaceOnDrop(ArrayList<View3D> list,DropTarget3D target)
	{
		for(int i = 0; i < list.size() ; i++)
		{
			View3D srcView = list.get(i);
			if(srcView instanceof Icon3D)
			{
				Icon3D srcIcon = (Icon3D)srcView;
				int srcType = getDynamicIconType(srcIcon);
				if(srcType != DYNAMIC_INVALID_ICON)
				  dealWorkspace(srcIcon, srcType,target);
			}
		}
		if(findSameList.size() > 0)
		{
			// Walks the matches from last found to first, detaching each icon from its layout and
			// deleting its item from the database.
			for (int j = findSameList.size() - 1; j >= 0; j--)
			{
				Icon3D icon3d = (Icon3D)findSameList.get(j);
				icon3d.remove();
				Root3D.deleteFromDB(icon3d.getItemInfo());
			}
			findSameList.clear();
			return true;
		}
		
		return false;
	}
	
	private boolean dealFolderOnDrop(ArrayList<View3D> list,DropTarget3D target)
	{
		FolderIcon3D folder = (FolderIcon3D)target;
		// A folder whose getStatus() is 2 is left untouched, and the drop reports false.
		if(folder.getStatus() == 2)
			return false;
		for(int i = 0; i < list.size() ; i++)
		{		
			View3D srcView = list.get(i);
			if(srcView instanceof Icon3D)
			{
				Icon3D srcIcon = (Icon3D)srcView;
				int srcType = getDynamicIconType(srcIcon);
				if(srcType != DYNAMIC_INVALID_ICON)
				  dealValidContainer(srcIcon, srcType,folder);
			}
		}
		if(findSameList.size() > 0)
		{
			for(int j = findSameList.size() - 1;j >= 0;j--)
			{
				Icon3D icon3d = (Icon3D)findSameList.get(j);
				// Folder duplicates are removed from the folder's info model, not detached as
				// views.
				ShortcutInfo info = (ShortcutInfo)icon3d.getItemInfo();
				folder.mInfo.remove(info);
				Root3D.deleteFromDB(info);
			}
			findSameList.clear();
			return true;
		}
		return false;

	}
	
	private boolean dealHotseatOnDrop(ArrayList<View3D> list,DropTarget3D target,int type)
	{
		HotSeat3D hotSeat = (HotSeat3D)target;
		ViewGroup3D layout = null;
		// type selects the container: 0 is the main group's shortcut grid and 1 is the dock
		// group's. Any other value leaves layout null and returns false.
		if(type == 0)
		{
		  layout = ((HotSeatMainGroup)hotSeat.getMainGroup()).getShortcutGridview();
		}
		else if(type == 1)
		{
		  layout = hotSeat.getDockGroup().getShortcutGridview();
		}
		if(layout == null)
			return false;
		for(int i = 0; i < list.size();i++)
		{
			View3D srcView = list.get(i);
			if(srcView instanceof Icon3D)
			{
				Icon3D srcIcon = (Icon3D)srcView;
				int srcType = getDynamicIconType(srcIcon);
				if(srcType != DYNAMIC_INVALID_ICON)
					dealValidContainer(srcIcon,srcType,layout);
			}
		}
		if(findSameList.size() > 0)
		{
			for(int j = findSameList.size() - 1;j >= 0;j--)
			{
				View3D view3d = findSameList.get(j);
				// Each match is removed through the same group that was scanned, chosen by type
				// again.
				if(type == 0)
				   ((HotSeatMainGroup)hotSeat.getMainGroup()).removeItem(view3d);
				else if(type == 1)
					hotSeat.getDockGroup().removeItem(view3d);
				Icon3D icon3d = (Icon3D)view3d;
				Root3D.deleteFromDB(icon3d.getItemInfo());
			}
			findSameList.clear();
			return true;
		}
		return false;
	}
	
	/**
	 * Virtual-app intents map to install or uninstall items and otherwise to invalid. A
	 * non-virtual intent that is a web link gives DYNAMIC_WEBLINK_ICON. The item info is cast to
	 * ShortcutInfo, so any other info type throws ClassCastException.
	 */
	private int getDynamicIconType(Icon3D icon)
	{
		ShortcutInfo info = (ShortcutInfo) icon.getItemInfo();
		Intent intent = info.intent;
		if (DynamicEntrceUtils.isOperateVirtualApp(intent)) {
			if (DynamicEntrceUtils.isOperateInstallItem(intent)) {
				return DYNAMIC_INSTALL_APP_ICON;
			} else if(DynamicEntrceUtils.isOperateUninstallItem(intent)){
				return DYNAMIC_UNINSTALL_APP_ICON;
			}
			else return DYNAMIC_INVALID_ICON;
		}
		if(DynamicEntrceUtils.isOperateWebLink(info.intent)){
			return DYNAMIC_WEBLINK_ICON;
		}
		return DYNAMIC_INVALID_ICON;
	}
	
	/**
	 * Builds the key that two icons must share to count as duplicates. For install items it is the
	 * package name followed by the class name, e.g. package a.b and class a.b.Main give
	 * "a.ba.b.Main". For uninstall and web-link items it is the intent action, and for any other
	 * type it is null.
	 */
	private String getCompareName(Icon3D icon,int type)
	{
		ShortcutInfo info = (ShortcutInfo) icon.getItemInfo();
		Intent intent = info.intent;
		String retString = null;
		if(type == DYNAMIC_INSTALL_APP_ICON)
		{
			retString = intent.getComponent().getPackageName();
			retString += intent.getComponent().getClassName();
		}
		else if(type == DYNAMIC_UNINSTALL_APP_ICON)
		{
			retString = intent.getAction();
		}
		else if(type == DYNAMIC_WEBLINK_ICON)
		{
			retString = intent.getAction();
		}
		return retString;
	}
	
	/**
	 * Adds to findSameList each Icon3D child of layout whose dynamic type matches srcType and
	 * whose non-null compare name equals the source's. Children tagged with TAGSTRING are skipped.
	 */
	private void dealValidContainer(Icon3D srcIcon,int srcType,ViewGroup3D layout)
	{
		int childCount = layout.getChildCount();
		for(int j = 0;j < childCount;j++)
		{
			View3D view = layout.getChildAt(j);
			if(view instanceof Icon3D)
			{
				Icon3D destIcon = (Icon3D) view;
				int destType = getDynamicIconType(destIcon);
				if(destType != DYNAMIC_INVALID_ICON && srcType == destType)
				{
					String srcName = getCompareName(srcIcon,srcType);
					String destName = getCompareName(destIcon,destType);
				    if(srcName != null && destName != null && srcName.equals(destName))
				    {
				    	Object tagObject = destIcon.getTag();
				    	if(tagObject instanceof String)
				    	{
				    		String tagString = (String)tagObject;
				    		if(tagString.equals(TAGSTRING))
				    			continue;
				    	}
				    	findSameList.add(view);
				    }
				}
			}
		}
	}
	
	/**
	 * The page count is read once but checked against the live count on each pass, so the loop
	 * never indexes past the workspace's current children.
	 */
	private void dealWorkspace(Icon3D srcIcon,int srcType,DropTarget3D target)
	{
		Workspace3D workspace = (Workspace3D)target;
		int count = workspace.getChildCount();
		for(int i = 0; i < count;i++)
		{
			if(i < workspace.getChildCount())
			{
				View3D viewTmp = workspace.getChildAt(i);
				if(viewTmp instanceof CellLayout3D)
				{
					CellLayout3D layout = (CellLayout3D)viewTmp;
					dealValidContainer(srcIcon, srcType, layout);
				}
			}
		}
	}

}
