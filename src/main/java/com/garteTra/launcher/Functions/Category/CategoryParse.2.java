package com.garteTra.launcher.Functions.Category;

import android.content.Intent;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the installed-package list and moves ungrouped workspace shortcuts into category folders.
 * The code treats a category ID of -1000 as "no category".
 */
public class CategoryParse
{
    /**
     * Static, so every instance shares one package list and one category list.
     */
    private static ArrayList<String> addedPkgs = new ArrayList<String>();
    private static ArrayList<CategoryData> categoryDataList = new ArrayList<CategoryData>();
    

    /**
     * Only the five package and external-storage actions get through. PACKAGE_CHANGED passes this
     * filter but matches no branch below, so it never changes the list.
     */
    public void addInstallOrRemovePkg(Intent intent)
    {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)
                || Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action))
        {
            // Set only when the list really changes, so repeat broadcasts for a known package
            // cause no save.
            boolean change = false;
            if (Intent.ACTION_PACKAGE_ADDED.equals(action))
            {
                String packageName = intent.getData().getSchemeSpecificPart();
                if(!addedPkgs.contains(packageName)){
                   addedPkgs.add(packageName);
                   change = true;
                }
                // A package goes to the uninstall tracker only when it resolves to a real
                // category.
                if (getCategoryAppID(packageName) != -1000){
                	CategoryUninstallItem.getInstance().addItem(packageName);
                }
            }
            else if (Intent.ACTION_PACKAGE_REMOVED.equals(action))
            {
                String packageName = intent.getData().getSchemeSpecificPart();
                if (addedPkgs.contains(packageName)){
                	addedPkgs.remove(packageName);
                	change = true;
                }
                // Runs on every removal, including packages that were never in the list.
                CategoryUninstallItem.getInstance().addTime(packageName);
            }
            else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action))
            {
                // Packages already listed are skipped, so the list never holds duplicates.
                for (String packageName : intent
                        .getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST))
                {
                    if(!addedPkgs.contains(packageName)){
                        addedPkgs.add(packageName);
                        change = true;
                     }
                }
            }
            else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action))
            {
                for (String packageName : intent
                        .getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST))
                {
                    if (addedPkgs.contains(packageName)){
                    	addedPkgs.remove(packageName);
                    	change = true;
                    }
                }
            }
            if(change){
            	saveAddedPkgs();
            }
            
        }
    }


   public void scatteredIconCategory(){
	   // Does nothing while drag-move mode is on and the function is enabled.
	   if(DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel) return;
	   ArrayList<FolderIcon3D> categoryFolders = new ArrayList<FolderIcon3D>();
	   ArrayList<ShortcutInfo> iconInfos = new ArrayList<ShortcutInfo>();
	    Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
	    if (mWorkspace3D != null)
		{
		    int wCount = mWorkspace3D.getChildCount();
		    // Pages and cells are walked from the end, so removing a view at index j leaves the
		    // indexes still to visit unchanged.
		    for (int i = wCount - 1; i >= 0; i--)
			{
			    View3D viewTmp1 = mWorkspace3D.getChildAt(i);
			    if (viewTmp1 instanceof CellLayout3D)
				{
				    CellLayout3D layout = (CellLayout3D) viewTmp1;
				    int cCount = layout.getChildCount();
				    for (int j = cCount - 1; j >= 0; j--)
					{
					    View3D viewTmp2 = layout.getChildAt(j);
					    if (viewTmp2 instanceof IconBase3D)
						{
						    IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
						    ItemInfo tag = mIconBase3D.getItemInfo();					
						    if (tag instanceof ShortcutInfo)
							{
							    ShortcutInfo info = (ShortcutInfo) tag;
							    if(info.intent.getComponent() != null){
								    String mPkgName = info.intent
									    .getComponent().getPackageName();
								    String mClsName = info.intent
									    .getComponent()
									    .getClassName();
								    // A null result means not white-listed. Only those shortcuts
								    // are candidates for moving into a folder.
								    if (findWhiteList(0,
										    mPkgName, mClsName, null) == null)
								    {
									if(!isCategoried(info)){
										int id = getCategoryIDFromCategoryFolders(mPkgName);
										if(id != -1000){
											iconInfos.add(info);
											// Taken off the page now; it is placed into a folder
											// in the loop below.
											viewTmp2.remove();
										}
									}
								    }
							    }
							}
						    else if(tag instanceof UserFolderInfo){
						    	UserFolderInfo userFolderInfo = (UserFolderInfo) tag;
						    	// Folders with a category ID on the pages or the dock are reused
						    	// before any new folder is made.
						    	if(userFolderInfo.categoryID != -1000){
						    		categoryFolders.add((FolderIcon3D)mIconBase3D);
						    	}
						    }
						}
					}
				}
			}
		}
	    HotSeat3D sideBar = garteTraLauncher.getInstance().getD3dListener().getHotSeatBar();
	    if(sideBar != null){
	    	ViewGroup3D mainGroup = sideBar.getDockGroup();	
			int count = mainGroup.getChildCount();		
			for(int i = 0;i < count;i++){
				ViewGroup3D layout = (ViewGroup3D)mainGroup.getChildAt(i);
				int childCount = layout.getChildCount();
				for(int j = 0;j < childCount;j++){
					View3D viewtmp = layout.getChildAt(j);
					if(viewtmp instanceof IconBase3D){
						IconBase3D view = (IconBase3D)viewtmp;
						ItemInfo itemInfo = view.getItemInfo();
						if (itemInfo instanceof UserFolderInfo)
						{
							UserFolderInfo uInfo = (UserFolderInfo) itemInfo;
							if(uInfo.categoryID != -1000){
								categoryFolders.add((FolderIcon3D)view);
							}
						}
					}
				}
			}
	    }
	    for(ShortcutInfo info:iconInfos){
	    	String mPkgName = info.intent
		    .getComponent().getPackageName();
	    	int categoryID = getCategoryIDFromCategoryFolders(mPkgName);
	    	// Marked before filing, so the isCategoried check skips this icon on later passes.
	    	markCategoried(info, categoryID);
	    	boolean find = false;
	    	for(FolderIcon3D folderIcon3D:categoryFolders){
	    		// The first folder with a matching ID takes the icon.
	    		if(categoryID == folderIcon3D.mInfo.categoryID){
	    			find = true;
	    			folderIcon3D.onAddCategoryIcon(info);
	    			break;
	    		}
	    	}
	    	if(!find){
	    		UserFolderInfo folderInfo = new UserFolderInfo();
				folderInfo.title = getCategoryFolderTitle(categoryID);
				folderInfo.categoryID = categoryID;
				folderInfo.contents.add(info);
				// Only positive IDs get virtual icons and a more entry. Virtual icons are added
				// only once category data is loaded.
				if(categoryID > 0){
					if(categoryDataList.size() > 0){
						folderInfo.contents.addAll(CategoryUtil.createVirtualIconInfo(folderInfo.categoryID,getCategoryItems(folderInfo.categoryID)));
					}
					ShortcutInfo csInfo = CategoryUtil.createMoreEntryInfo(folderInfo.categoryID);
					if(csInfo != null){
						folderInfo.contents.add(csInfo);
					}
				}
				DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);
				// Screen, cellX and cellY start at -1 and are filled in by getFirstEmptyCellInfo.
				int[] mCellInfo = new int[] { -1, -1, -1 };
				mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,DefaultLayout.icon_category_screen);
				folderInfo.screen = mCellInfo[0];
				folderInfo.cellX = mCellInfo[1];
				folderInfo.cellY = mCellInfo[2];
				// The temporary cell starts equal to the real cell.
				folderInfo.cellTempX = folderInfo.cellX;
				folderInfo.cellTempY = folderInfo.cellY;
				// A custom title needs its own packed texture. The default folder name skips this.
				if (!folderInfo.title.toString().equals(R3D.folder3D_name))
				{
				    TextureManager
					    .getInstance()
					    .pack(folderInfo.title
						    .toString(),
						    FolderIcon3D.titleToTexture(
							    folderInfo.title
								    .toString(),
							    -1));
				    TextureManager.getInstance().update();
				}
			    folderInfo.intent = new Intent();
			    // The category ID travels in the folder intent under "folder_categoryid".
			    folderInfo.intent.putExtra("folder_categoryid", folderInfo.categoryID);
				Root3D.addOrMoveDB(folderInfo);				
				// Each child is stored under folderInfo.id, read only after the folder itself is
				// stored.
				for(ShortcutInfo mShortcutInfo:folderInfo.contents){
					Root3D.addOrMoveDB(mShortcutInfo,folderInfo.id);
				}
				FolderIcon3D newFolder = new FolderIcon3D(folderInfo);
				newFolder.createAndAddShortcut(null,folderInfo);
				mWorkspace3D.managePage.addInScreen(newFolder, mCellInfo[0],mCellInfo[1], mCellInfo[2],false);
				// Later icons of the same category join this folder instead of making another.
				categoryFolders.add(newFolder);				
	    	}
	    }
	    
    }

    /**
     * Type 0 looks up by package (class name is not needed once the package matches). Type 1 looks
     * up by folder ID when one is given, otherwise by package.
     */
    public CategoryWhiteList findWhiteList(int type, String pkgName, String clsName,
            String folderid)
    {
    	// Dynamic micro entries and classes with this prefix count as white-listed. A fresh empty
    	// entry is returned, so only the non-null result matters.
    	if(type==0 && 
    			-1 != DynamicEntrceUtils.isDynamicMicroEntry(pkgName))
    		return new CategoryWhiteList();
    	if(type==0 && clsName!=null && clsName.startsWith("com.garteTra.launcher.MList.Main_"))
    		return new CategoryWhiteList();
        // Every white-list entry is checked by its own type, whatever type was asked for
        Iterator iterator = DefaultLayout.categoryWhiteList.iterator();
        while (iterator.hasNext())
        {
            CategoryWhiteList c = (CategoryWhiteList) iterator.next();
            switch (c.getType())
            {
            case 0:
                if (c.getClsList().contains(clsName) && c.getPkgList().contains(pkgName))
                    return c;
                else if (c.getPkgList().contains(pkgName))
                	return c;
                break;
            case 1:
                if(folderid == null && c.getPkgList().contains(pkgName))
                	return c;
                else if(folderid != null && folderid.equals(c.getFolderid()))
                	return c;
                break;
            }
        }
        return null;
    }


    /**
     * Collects the icons on normal workspace pages and on the dock, newest child first. With
     * spaceRemove or sideRemove the matching views are also taken off screen. Every icon found is
     * added to the result, removed or not.
     */
    private ArrayList<IconBase3D> getTopIconList(ArrayList<ItemInfo> removeList,Workspace3D mWorkspace3D,
            boolean spaceRemove, boolean widgetRemove, HotSeat3D sideBar, boolean sideRemove)
    {
        ArrayList<IconBase3D> list = new ArrayList<IconBase3D>();    
        if (mWorkspace3D != null)
        {
            int wCount = mWorkspace3D.getChildCount();
            for (int i = wCount - 1; i > -1; i--)
            {
                // Only normal pages are read. The cast below relies on them being CellLayout3D.
                if(!mWorkspace3D.managePage.isNormalPage(i)) continue;
                View3D viewTmp1 = mWorkspace3D.getChildAt(i);
                CellLayout3D layout = (CellLayout3D) viewTmp1;
                int cCount = layout.getChildCount();
                for (int j = cCount - 1; j > -1; j--)
                {
                    View3D viewTmp2 = layout.getChildAt(j);
                    if (viewTmp2 instanceof IconBase3D)
                    {
                        IconBase3D mIconBase3D = (IconBase3D) viewTmp2;
                        ItemInfo itemInfo = mIconBase3D.getItemInfo();
                        if (spaceRemove)
                        {
                            if (itemInfo instanceof ShortcutInfo || itemInfo instanceof UserFolderInfo)
                            {
                            	if(itemInfo instanceof UserFolderInfo){
                            		FolderIcon3D folderIcon3d = (FolderIcon3D) mIconBase3D;
                            		folderIcon3d.folderLayout(false);
                            		// Walks backward because children are removed inside the loop.
                            		for(int k = folderIcon3d.getChildCount() - 1; k >= 0; k--){
                            			View3D view = folderIcon3d.getChildAt(k);
                            			if(view instanceof IconBase3D){
                            				IconBase3D child = (IconBase3D)view;
                            				ItemInfo folderItemInfo = child.getItemInfo();
                            				// Every icon inside a folder is cast to ShortcutInfo.
                            				// Category virtual icons and more entries are dropped
                            				// from both the view and the folder contents.
                            				if(CategoryUtil.isCategoryMoreEntry(((ShortcutInfo)folderItemInfo).intent) ||
                        							CategoryUtil.isCategoryIcon(((ShortcutInfo)folderItemInfo).intent)){
                        						folderIcon3d.removeView(view);
                        						folderIcon3d.mInfo.contents.remove((ShortcutInfo)folderItemInfo);
                        						// removeList is optional. When it is given, it
                        						// collects the stripped folder items.
                        						if(removeList!=null)
                        							removeList.add(folderItemInfo);
                        					}
                            			}
                            		}                            		                            		
                            		garteTraLauncher.getInstance().removeFolder((UserFolderInfo) itemInfo);
                            	}
                            	// Removed views must also leave the drag layer's drop targets.
                            	if(viewTmp2 instanceof DropTarget3D){
                            		garteTraLauncher.getInstance().getD3dListener().getDragLayer3D().removeDropTarget((DropTarget3D)viewTmp2);
                            	}
								layout.removeView(viewTmp2);                              
                            }
                            else if (widgetRemove)
                            {
                                layout.removeView(viewTmp2);
                            }
                        }
                        list.add(mIconBase3D);
                    }
                }
            }
        }
        if (sideBar != null)
        {
            ViewGroup3D mainGroup = sideBar.getDockGroup();	
			int count = mainGroup.getChildCount();		
			for(int i = count - 1;i > -1;i--){
				ViewGroup3D layout = (ViewGroup3D)mainGroup.getChildAt(i);
				int childCount = layout.getChildCount();
				for(int j = childCount - 1;j > -1;j--){
					View3D viewtmp = layout.getChildAt(j);
					if(viewtmp instanceof IconBase3D){
						IconBase3D mIconBase3D = (IconBase3D)viewtmp;
						ItemInfo itemInfo = mIconBase3D.getItemInfo();
						if (sideRemove)
						{
							if (itemInfo instanceof UserFolderInfo)
                            {
                                FolderIcon3D folderIcon3d = (FolderIcon3D) mIconBase3D;
                                for(int k = folderIcon3d.getChildCount() - 1; k >= 0; k--){
                        			View3D view = folderIcon3d.getChildAt(k);
                        			if(view instanceof IconBase3D){
                        				IconBase3D child = (IconBase3D)view;
                        				ItemInfo folderItemInfo = child.getItemInfo();
                        				if(CategoryUtil.isCategoryMoreEntry(((ShortcutInfo)folderItemInfo).intent) ||
            									CategoryUtil.isCategoryIcon(((ShortcutInfo)folderItemInfo).intent)){
            							folderIcon3d.removeView(view);
            							folderIcon3d.mInfo.remove((ShortcutInfo)folderItemInfo);
            						}
                        		}                        		
                        	}
                                garteTraLauncher.getInstance().removeFolder((UserFolderInfo) itemInfo);
                            }
							
							viewtmp.remove();							
							if (viewtmp instanceof DropTarget3D)
                            {
                                garteTraLauncher.getInstance().getD3dListener().getDragLayer3D()
                                        .removeDropTarget((DropTarget3D) viewtmp);
                            }
							// When the dock hides titles, the icon's texture region is reset to
							// the workspace cell height.
							if(DefaultLayout.hotseat_hide_title){
								Utils3D.changeTextureRegion(
										viewtmp, R3D.workspace_cell_height, true);
							}
						}
						list.add(mIconBase3D);
					}
				}
			}
        }else{
            return list;
        }
        return list;
    }

    /**
     * Resets visibility, rotation, scale, texture region and the in-folder flag so the icon draws
     * as a standalone icon.
     */
    private void changeIconFromFolder(View3D child, FolderIcon3D mFolderIcon3D){
    	
        child.show();
        child.setRotation(0);
        child.setScale(1, 1);
        mFolderIcon3D.changeTextureRegion(child, R3D.workspace_cell_height);
        ((Icon3D)child).setInShowFolder(false);
    }
    
    private void checkCategoryEntry(ArrayList<IconBase3D> list){
    	boolean findFlag = false;
    	for(int i = list.size() - 1;i > -1;i--){
			IconBase3D base3D = list.get(i);
			ItemInfo info = base3D.getItemInfo();
			if(info instanceof UserFolderInfo){
				boolean find = false;
				FolderIcon3D folder3D = (FolderIcon3D)base3D;
				for(int j = folder3D.getChildCount() - 1;j > -1;j--){
					View3D child = folder3D.getChildAt(j);
					if(child instanceof Icon3D){
						ShortcutInfo sInfo = (ShortcutInfo) ((Icon3D) child).getItemInfo();
						if(CategoryUtil.isCategoryEntry(sInfo.intent)){
							find = true;
						}
					}
				}
				if(find){
					findFlag = true;
					break;
				}
			}else if(info instanceof ShortcutInfo){
				ShortcutInfo sInfo = (ShortcutInfo)info;
				if(CategoryUtil.isCategoryEntry(sInfo.intent)){
					findFlag = true;
					break;
				}
			}
		}
    	
    }

}
