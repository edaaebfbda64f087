/*
 * Builds and maintains the category folders shown on a workspace page or in the hotseat dock.
 * findOrMakeCsFolder gets or registers a CsFolderInfo per category id in the CsProxy data handle.
 * csFolderAddItem titles that folder by language and refills its contents from the category's
 * installed package names through addPackage. addPackage makes a shortcut per launcher activity
 * and packs its icon texture when none exists or its size is wrong. The bind methods wrap a folder
 * in a CsFolderIcon3D and place it, and removeFolderItems drops main-action shortcuts whose
 * component is no longer in a given activity list.
 */
package com.garteTra.launcher.Functions.CateQuick;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Functions.Category.CategoryFolderData;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;
import com.garteTra.launcher.HotSeat3D.HotDockGroup;
import com.garteTra.launcher.app.IconCache;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.CsFolderInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.texture.TextureManager;

import java.util.ArrayList;
import java.util.List;

public class CsLoadAndBind {	
	 public void  bindCsFolder(ItemInfo item, Workspace3D workspace)
	 {
		 CsFolderInfo folderInfo = (CsFolderInfo)item;
		 CsFolderIcon3D newFolder = new CsFolderIcon3D(folderInfo);
		 // The icon is placed at the item's saved screen and cell before its shortcuts are
		 // created.
		 workspace.managePage.addInScreen(newFolder, item.screen, item.x, item.y, false);
		 newFolder.createAndAddShortcut(folderInfo);	
	 }
	 public void  bindCsFolder(ItemInfo item, HotDockGroup dockGroup)
	 {
		 CsFolderInfo folderInfo = (CsFolderInfo)item;
		 CsFolderIcon3D newFolder = new CsFolderIcon3D(folderInfo);
		 // Hides the folder title when the dock is set to hide titles.
		 if(DefaultLayout.hotseat_hide_title)newFolder.changeFolderFrontRegion(true);
		 dockGroup.bindItem(newFolder);
		 // Unlike the workspace variant, shortcuts are created only when the folder has contents.
		 if (folderInfo.contents.size() > 0) {
			 newFolder.createAndAddShortcut(folderInfo);	
		 }
	 }	    
	   
	 public void bindItemsTrue(ItemInfo item) {
		 CsFolderInfo info = (CsFolderInfo)item;
		 // The stored title is replaced by the name picked for the current language before its
		 // texture is packed.
		 info.title = DefaultLayoutOther.pickNameByLanSetting(info.title.toString());
		 String name = info.title.toString();
		 // A title texture is packed for every name except the default folder name.
		 if (!name.equals(R3D.folder3D_name)) {	 
			 TextureManager.getInstance().pack(name, CsFolderIcon3D.titleToTexture(name, -1));
		 }     	
		 ArrayList<ShortcutInfo> children = info.contents;
		 int Count = children.size();     	
		 for (int j = 0; j < Count; j++) {
			 ItemInfo child = children.get(j);
			 ShortcutInfo.checkItemInfo(child);
			 // Only children with itemType 1 or 0 have their textures packed, after checkItemInfo
			 // has run on each child.
			 if (child.itemType == 1||child.itemType == 0) {
 	        	
				 ShortcutInfo sInfo = (ShortcutInfo) child;
				 R3D.pack(sInfo, "",false);
			 }  		
		 }
	 }
	 public CsFolderInfo findOrMakeCsFolder(int categoryId)
	 {
		 CsFolderInfo folderInfo = CsProxy.getDataHandle().getFolderInfo(categoryId);
	        // A missing folder is created and stored under the id at once, so later calls for the
	        // same id return this instance.
	        if (folderInfo == null) {	        	
	        	folderInfo = new CsFolderInfo();
	        	CsProxy.getDataHandle().putFolderInfo(categoryId, folderInfo);
	        }	        
	        return folderInfo;
	 }
	 public void csFolderAddItem(CsFolderInfo folderInfo)
	 {
		 CategoryFolderData folderData = CsProxy.getDataHandle().getInstallData(folderInfo.getCategoryID());		
		 csFolderAddItem(folderInfo,folderData);		 
	 }
	 public void csFolderAddItem(CsFolderInfo folderInfo, CategoryFolderData folderData)
	 {
		 String title = folderData.getTitle();		 
		 folderInfo.title = title;
	     String lan = OperateDynamicUtils.getCurLanguage();
		 // Any language other than zh_CN or zh_TW gets the English prefix; for example, a title
		 // "Games" becomes "My Games", while Chinese locales get the Chinese prefix.
		 if(!lan.equals("zh_CN")&& !lan.equals("zh_TW"))
		 {
			 folderInfo.title ="My "+folderInfo.title;
		 }
		 else
		 {
			 folderInfo.title ="我的"+folderInfo.title;
		 }
		 // Contents are cleared first, so repeated calls rebuild the folder instead of adding
		 // duplicates.
		 folderInfo.contents.clear();
		 int categoryID = folderData.getCategoryID();
		 List<String> arrayList = folderData.getInstallName();		
		 for(String install : arrayList)
		 {
			 // Uses the application instance as context; each package may add several shortcuts.
			 addPackage(install, folderInfo,garteTraApplication.getInstance());
		 }		 
		 // The updated folder is stored again under the category id taken from folderData.
		 CsProxy.getDataHandle().putFolderInfo(categoryID, folderInfo);
	 }
	protected void addPackage(String packageName,CsFolderInfo folderInfo,Context context) {
    	CsProxy.getDataHandle();
    	List<ResolveInfo> matches = CsData.findActivitiesForPackage(context,packageName);
   		IconCache iconCache = garteTraApplication.getInstance().getIconCache();
		if (matches.size() > 0) {
            for (ResolveInfo info : matches) {
            	ApplicationInfo appInfo;
            	// The flag selects which ApplicationInfo constructor builds each entry.
            	if(DefaultLayout.enable_new_add_app_flag){
            		appInfo = new ApplicationInfo(info, iconCache, 0);
            	}else{
            		appInfo = new ApplicationInfo(info, iconCache);
            	}
	    		ShortcutInfo sInfo = appInfo.makeShortcut();
	    		TextureAtlas.AtlasRegion findRegion = R3D.findMatchRegion(sInfo);
            	// With no texture region yet, only itemType 0 shortcuts whose title is not the
            	// default folder name are packed.
            	if(findRegion == null){
            		ShortcutInfo.checkItemInfo(sInfo);
	            	if(sInfo.itemType == 0){
	            		String title = sInfo.title.toString();	
	            		if (!title.equals(R3D.folder3D_name)) {
	            			R3D.pack(sInfo, "",false);
	            		}
	            	}
            	}else if(findRegion.getRegionWidth() != R3D.workspace_cell_width || findRegion.getRegionHeight() != R3D.workspace_cell_height){
            		// An existing region whose size differs from a workspace cell is repacked with
            		// true. A recycled icon bitmap is set to null first so it is not handed to the
            		// packer.
            		if (sInfo.mIcon != null && sInfo.mIcon.isRecycled()) {
            			sInfo.mIcon = null;
            		}
            		ShortcutInfo.checkItemInfo(sInfo);
            		R3D.pack(sInfo, "",true);
            		Log.v("bug"," CsLoadAndBind addPackage repack sInfo.title="+sInfo.title.toString());
            	}
	    		// Every matched activity is added to the folder, whichever texture branch ran.
	    		folderInfo.add(sInfo);
            }
		}
    }
	public void removeFolderItems(CsFolderInfo folderInfo,  List<ResolveInfo> apps)
	{
			ArrayList<ShortcutInfo> children = folderInfo.contents;
			int Count = children.size();
			boolean bFind=false;
	        // Walks backwards, so removing an entry does not shift the entries still to be
	        // visited.
	        for (int j = Count - 1; j >= 0; j--) {
	            final ShortcutInfo appInfo = children.get(j);
	            Intent intent = appInfo.intent;
	            //remove apps that are uninstalled, go through all apps by package name and compare with package name
	            ComponentName name = intent.getComponent();
	            // A shortcut with no component is never removed.
	            if (name == null) {
	            	bFind = true;
	            }
	            else {
	            	// With this flag set, shortcuts of the two stk packages are always kept.
	            	if(DefaultLayout.spreadStkAlwaysInFolder){
	            		String tmpStr = name.getPackageName();
	            		if(tmpStr.equals("com.android.stk") ||tmpStr.equals("com.android.stk1") ){
	            			bFind = true;
	            			continue;
	            		}
	            	}
	            bFind=false;
	            // A shortcut survives only if some entry in apps has both the same package name
	            // and the same activity class name.
	            for (int i = 0; i < apps.size(); i++) {
	            	ResolveInfo info = apps.get(i);

				if( name != null && info.activityInfo.applicationInfo.packageName.equals(name.getPackageName())){
					if(info.activityInfo.name.equals( name.getClassName()))
					{
						bFind = true;
						break;
					}
				}
				
			}
		            if (!bFind)
		            {
						// Even when unmatched, only itemType 0 shortcuts with the MAIN action and
						// a component are removed.
						if( Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getComponent() != null && appInfo.itemType == 0) {
							folderInfo.remove(appInfo);
					}
		            }
	        }	            	
	        }			
	}
}
