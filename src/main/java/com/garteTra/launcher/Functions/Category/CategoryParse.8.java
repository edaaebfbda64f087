package com.garteTra.launcher.Functions.Category;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.DefaultLayout.VirtureIcon;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.PageIndicator3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.WidgetIcon;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.HotSeat3D.HotGridView3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.Widget2DInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.widget.Widget;
import cool.sdk.Category.CategoryHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the category entries, more entries and widget placement on the desktop, hotseat and
 * folders in step with the category state.
 */
public class CategoryParse
{ 
  private boolean isRunning = false;
  
  /**
   * The work is posted to the main handler so the widget is moved on the UI thread. A widget whose
   * info has canMove false stays on oldScreen. The move keeps the stored x, y and spans and only
   * changes the screen.
   */
  public void moveAppWidget(final View3D view,final int oldScreen,final int newScreen)
  {
  	garteTraLauncher.getInstance().mMainHandler.post(new Runnable() {

              @Override
              public void run()
              {
              	Workspace xWorkspace = garteTraLauncher.getInstance().xWorkspace;
              	Widget widget =(Widget) view;
              	Widget2DInfo launcherInfo = widget.getItemInfo();
              	if(!launcherInfo.canMove){        		
                return;
              	}
              	xWorkspace.removeWidget(widget,oldScreen);
              	xWorkspace.addInScreen(launcherInfo.hostView,newScreen,launcherInfo.x,launcherInfo.y,launcherInfo.spanX,launcherInfo.spanY,false);
              	// When searchIMTKWidget finds the host view, the MTK cover is stopped after the
              	// widget is added again.
              	if(xWorkspace.searchIMTKWidget(launcherInfo.hostView) != null){
              		xWorkspace.stopCoverMTKWidgetView();  
              	}
              }
  	});
  }
      
  /**
   * Finds the icon in newIconList that matches itemInfo and takes it out, so each candidate is
   * matched at most once. A shortcut may also be found inside a folder: it is then pulled out of
   * that folder, and the folder leaves the list only once it is empty. Returns null when nothing
   * matches or the type is not handled.
   */
  private IconBase3D findIconFromTopList(final ItemInfo itemInfo, final ArrayList<IconBase3D> newIconList)
  {
      
  	if(itemInfo instanceof ShortcutInfo) {
      	ShortcutInfo oldInfo = (ShortcutInfo)itemInfo;
      	for(IconBase3D base3D : newIconList)
          {
              ItemInfo temInfo = base3D.getItemInfo();
              if(temInfo instanceof ShortcutInfo)
              {
                  ShortcutInfo newInfo =(ShortcutInfo)temInfo;
                  if(compareShortcutInfo(newInfo,oldInfo))
                  {
                      // Removing inside the for-each is safe only because the return follows at
                      // once and the iterator never advances again; keep the return directly after
                      // the removal.
                      newIconList.remove(base3D);
                      return base3D;
                  }
              }else if(temInfo instanceof UserFolderInfo)
              {
                  IconBase3D target3D = null;
                  FolderIcon3D folder = (FolderIcon3D)base3D;
                  for(int i=0;i<folder.getChildCount();i++)
                  {
                      View3D view = folder.getChildAt(i);
                      if(view instanceof IconBase3D)
                      {
                      	IconBase3D child = (IconBase3D)view;
                          ShortcutInfo newInfo =(ShortcutInfo) child.getItemInfo();
                          if(compareShortcutInfo(newInfo,oldInfo))
                          {
                          	target3D = child;
                              folder.removeView(view);
                              folder.mInfo.contents.remove(newInfo);
  
                              break;
                          }
                      }
                  }
                  if(target3D!=null)
                  {
                      // changeIconFromFolder runs after the child is already removed from the
                      // folder view and its contents, and before the empty check.
                      changeIconFromFolder((View3D)target3D, folder);                        
                      if(folder.mInfo.contents.size()==0)
                      {
                          newIconList.remove(base3D);
                      }
                      return target3D;
                  }
              }
          }
  		}else if(itemInfo instanceof Widget2DInfo )
  		{
          for(IconBase3D base3D : newIconList)
          {
              ItemInfo temInfo = base3D.getItemInfo();
              if(temInfo instanceof Widget2DInfo)
              {
              	Widget2DInfo oldWinfo = (Widget2DInfo)itemInfo;
              	Widget2DInfo newWinfo = (Widget2DInfo)temInfo;
              	// A 2D widget matches only on the same appWidgetId, package and class.
              	if(newWinfo.appWidgetId==oldWinfo.appWidgetId&&newWinfo.getPackageName().equals(oldWinfo.getPackageName())&&newWinfo.getClassName().equals(oldWinfo.getClassName()))
            		{
                    newIconList.remove(base3D);
                    return base3D;
            	  }
              }
          }
  		}else if(itemInfo instanceof Widget3DInfo)
  		{
          for(IconBase3D base3D : newIconList)
          {
              ItemInfo temInfo = base3D.getItemInfo();
              if(temInfo instanceof Widget3DInfo)
              {
              	Widget3DInfo newWinfo = (Widget3DInfo)temInfo;
              	Widget3DInfo oldWinfo = (Widget3DInfo)itemInfo;
            		// A 3D widget matches on package alone, so the first 3D widget of that package
            		// in the list is taken.
            		if(newWinfo.packageName.equals(oldWinfo.packageName))
            		{
                    newIconList.remove(base3D);
                    return base3D;
            	  }
              }
          }
  		}
  	
      return null;
  }
    /**
     * Makes sure there are enough ordinary cell pages for the highest desktop screen index in
     * list, and never fewer than home + 1. Function pages are not counted, and in edit mode the
     * last edit page is not counted either. Example: maxScreen 4, cellCount 3: 4 - 3 + 1 = 2 pages
     * are added.
     */
    private int correctionCellLayout(final ArrayList<ItemInfo> list,final Workspace3D mWorkspace3D,final int home)
    {
    	int maxScreen = 0;
    	for(ItemInfo itemInfo : list)
    	{
    	   // -100: item lies directly on the desktop
    	   if(itemInfo.container==-100L) {
    	     if(itemInfo.screen>maxScreen) {
    	         maxScreen = itemInfo.screen;
    	     }
    	   }
    	}
    	   if(maxScreen<home) {
    	       maxScreen = home;
    	   }
    	   int cellCount = 0;
    	   int mPageNum = mWorkspace3D.getChildCount();
            for(int mScreenIndex = 0;mScreenIndex < mPageNum;mScreenIndex ++)
            {
                View3D mView3D = mWorkspace3D.getChildAt(mScreenIndex);
                if(mView3D instanceof CellLayout3D &&(!mWorkspace3D.manageFunctionPage.isFunctionPage(mScreenIndex)&&
                    !(Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode && mView3D == mWorkspace3D.managePage.getLastPageForEdit())))
                {
                    cellCount++;
                }
            }
            if(cellCount<maxScreen+1) {
            	int before = 0;
            	if(DefaultLayout.show_camera_page && mWorkspace3D.manageFunctionPage.hasCameraPage()) {
            	    before ++;
            	}
            	if(DefaultLayout.show_music_page && mWorkspace3D.manageFunctionPage.hasMusicPage()) {
            	    before ++;
            	}
            	for(int i=0;i<maxScreen-cellCount+1;i++) {
            	    // New pages go in front of the camera and music pages counted in before, so
            	    // those pages stay at the end. Example: 6 pages with before 1 inserts at index
            	    // 5, and the message reports the new page at 7 - 1 - 1 = 5.
            	    mWorkspace3D.addPage(mWorkspace3D.getPageNum()-before, new CellLayout3D("celllayout"));
                    SendMsgToAndroid.sendAddWorkspaceCellMsg(mWorkspace3D.getPageNum()-before - 1);
            	}
                PageIndicator3D pageIndicator = Desktop3DListener.root.getPageIndicator();
                pageIndicator.setPageNum(mWorkspace3D.getPageNum());
                return mWorkspace3D.getPageNum()-before;
            }
            return cellCount;
    }
       /**
        * Two shortcuts match only if their dynamicID extras are both absent or equal. The package
        * is taken from the component, or from the action when there is no component. With
        * components on both sides, the class names must also match. An old component against a new
        * null component never matches.
        */
       private boolean compareShortcutInfo(ShortcutInfo newInfo,ShortcutInfo oldInfo)
       {
           String oldDyID = oldInfo.intent.getStringExtra("dynamicID");
           String newDyID = newInfo.intent.getStringExtra("dynamicID");
           if((oldDyID==null&&newDyID==null)||(oldDyID!=null&&oldDyID.equals(newDyID)))
           {
               String oldPn = null;
               if(oldInfo.intent.getComponent()!=null) {
                   oldPn = oldInfo.intent.getComponent().getPackageName();
               }else {
                   oldPn = oldInfo.intent.getAction();
               }
               String newPn  = null;
               if(newInfo.intent.getComponent()!=null) {
                   newPn = newInfo.intent.getComponent().getPackageName();
               }else {
                   newPn = newInfo.intent.getAction();
               }
               if(oldPn.equals(newPn)) {
                   if(oldInfo.intent.getComponent()!=null&&newInfo.intent.getComponent()!=null) {
                       if(oldInfo.intent.getComponent().getClassName().equals(newInfo.intent.getComponent().getClassName())) {
                           return true;
                       }
                   }else if(oldInfo.intent.getComponent()==null&&newInfo.intent.getComponent()!=null) {
                       // This comparison has a side effect. When the old shortcut has no component
                       // but the new one has, the old info takes over the new intent, itemType and
                       // flags before reporting a match.
                       oldInfo.intent = newInfo.intent;
                       oldInfo.itemType = newInfo.itemType;
                       oldInfo.flags = newInfo.flags;
                       return true;
                   }else if(oldInfo.intent.getComponent()==null&&newInfo.intent.getComponent()==null) {
                       // Without components and without dynamicID, the same action is not enough
                       // and the display names must agree. With an equal dynamicID, the action
                       // alone decides.
                       if(oldDyID==null&&newDyID==null) {
                           if(R3D.getInfoName(oldInfo).equals(R3D.getInfoName(newInfo))) {
                               return true;
                           }else {
                               return false;
                           }
                       }
                       return true;
                   }
               }
               
           }
           return false;	   
       }
    /**
     * Adds or removes the category entry depending on the stored menu state. Does nothing while
     * the workspace is not created.
     */
    public void addOrRemoveCategoryEntry()
    {
        Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
        if(mWorkspace3D==null) {
            return ;
        }
	    Desktop3DListener desktop3DListener =	garteTraLauncher.getInstance().getD3dListener();
      if(CategoryUtil.getCategoryMenu())
      {
    	  		if(desktop3DListener.getDragLayer3D()!=null&&desktop3DListener.getDragLayer3D().isVisible())
	        	desktop3DListener.getDragLayer3D().forceTouchUp();//force touch up
          InsertCategoryVirture();
		      final ShortcutInfo cateInfo = CategoryUtil.createCategoryWidgetInfo();
          if(cateInfo!=null)
          {
          	ArrayList<IconBase3D> temIconList = getTopIconList(null, mWorkspace3D,false, false, garteTraLauncher.getInstance().getD3dListener().getHotSeatBar(),false);
          	for(IconBase3D base3D : temIconList) {
          	ItemInfo itemInfo= base3D.getItemInfo();
            	if(!(itemInfo instanceof UserFolderInfo)) continue;
            	UserFolderInfo mUserFolderInfo = (UserFolderInfo)itemInfo;
            	// Only the first upgrade dynamic folder receives the entry, because of the break
            	// below.
            	if(!DynamicEntrceUtils.isUpgradeDynamicFolder(mUserFolderInfo.folderid))continue;
            	cateInfo.container  = mUserFolderInfo.id;	 
            	View3D virView = DefaultLayoutOther.showDefaultWidgetView(cateInfo);
            	if(virView!=null){
            	((FolderIcon3D)base3D).addFolderView(virView);         		
          	}
            	break;
          	}
            
            // A container still below zero means no folder took the entry. It then goes on the
            // first empty desktop cell, and if no cell is free it is not shown.
            if(cateInfo.container<0L)
       	   {
       		   int[] mCellInfo = new int[]{-1,-1,-1} ;  //screen cellX cellY
       	       if(mWorkspace3D.getFirstEmptyCellInfo(mCellInfo,0))
       	        {
       		        cateInfo.screen = mCellInfo[0];
       		        cateInfo.cellX =  mCellInfo[1];
       		        cateInfo.cellY =  mCellInfo[2];
       		        cateInfo.container = -100L;
        			   DefaultLayoutOther.showDefaultWidgetView(cateInfo);
      		       return;
       	        }
       	   }	 
          }    	  
      }else
      {
    	     cancelNotify();
    	  	 if(DefaultLayout.enable_icon_category==2)
    	     {
          CategoryShakeHands.removeShakeHandView(desktop3DListener.getRoot(), false);
    	     }
          ArrayList<IconBase3D> iconList = getTopIconList(null, mWorkspace3D,false, false, garteTraLauncher.getInstance().getD3dListener().getHotSeatBar(),false);
          HotGridView3D hotGridView3D = desktop3DListener.getRoot().getHostSeat().getDockGroup().getShortcutGridview();
          for(IconBase3D base3D : iconList)
          {
              ItemInfo item = base3D.getItemInfo();
              if(item instanceof ShortcutInfo)
              {
                  if(CategoryUtil.isCategoryEntry(((ShortcutInfo) item).intent))
                  {
                      // -101: item lies in the hotseat
                      if(item.container==-101L){
                      	hotGridView3D.removeUselessView((View3D) base3D);                   
                      }else	 {
                      	((View3D) base3D).remove();
                      }
                      Root3D.deleteFromDB(item);                      
                      continue;
                  }
                  if(CategoryUtil.isCategoryWidgetIcon((ShortcutInfo) item))
                  {
    	                 if(item.container==-101L){
                         hotGridView3D.removeUselessView((View3D) base3D);                   
                       }else	 {
                         ((View3D) base3D).remove();
                 	     }
                       Root3D.deleteFromDB(item);
                      // The virtual icon records are removed only after the view and its database
                      // row are gone.
                      removeCategoryVirture((ShortcutInfo) item);
                  }

              }else if(item instanceof UserFolderInfo)
              {
                  UserFolderInfo mUserFolderInfo = (UserFolderInfo) item;
                  // Walk backwards because entries are removed from contents during the loop.
                  for(int in = mUserFolderInfo.contents.size()-1;in>=0;in--)
                  {
                      ShortcutInfo sInfo = mUserFolderInfo.contents.get(in);
                      if(CategoryUtil.isCategoryEntry(sInfo.intent)||CategoryUtil.isCategoryWidgetIcon(sInfo))
                      {
                          // status 2: folder is open
                          if(mUserFolderInfo.getStatus()==2)
                          {
                              ((FolderIcon3D) base3D).mFolder.close(1);
                          }
                          mUserFolderInfo.remove(sInfo);
                          Root3D.deleteFromDB(sInfo); 
                          if(CategoryUtil.isCategoryWidgetIcon(sInfo))
                          {
                              removeCategoryVirture(sInfo);
                          }
                      }
                  }
              }
          }
      }
    }

    public void categoryOnResume()
    {        
        // The category checks run on a background thread. Every change to the views is posted back
        // through postRunnable.
        new Thread(new Runnable() {
            public void run() {
                Desktop3DListener desktop3DListener = garteTraLauncher.getInstance().getD3dListener();
                    if(enableRun(desktop3DListener))	
                    {
                        if(CategoryUtil.isCategoryMode())
                        {
                            processRecommendate();
                            processMoreEntry();
                            notifyIconcategory(); 
                        }else
                        {
                            processCategoryEntry();
                        }
                    }
            }}).start();          
	  }
      
      /**
       * Only applies when enable_icon_category is 2. The result of canDoCategory is stored first,
       * then the entries are updated on the UI side.
       */
      public void processCategoryEntry()
	    {
	        if(DefaultLayout.enable_icon_category==2) {
	    	      boolean tem = CategoryHelper.getInstance(garteTraLauncher.getInstance()).canDoCategory();
	          Log.v("Category", "Category---now:"+CategoryUtil.getCategoryMenu()+"---new:"+tem);
	          // Entries are rebuilt only when the answer from canDoCategory differs from the
	          // stored menu state, so repeated resumes with no change do nothing.
	          if(CategoryUtil.getCategoryMenu()!=tem)
	          {
	            	 CategoryUtil.setCategoryMenu(tem);
	            	 garteTraLauncher.getInstance().postRunnable(new Runnable()
	    			 {@Override
	    			 public void run() {addOrRemoveCategoryEntry();}});
	        }
      }
    }
    /**
     * Registers the category entry as a virtual icon unless start_by_category is set. The fixed
     * cell and screen apply only when the dynamic entry is configurable. The folder id is then
     * replaced by the first upgrade dynamic folder found in allFolder.
     */
    public void InsertCategoryVirture() {
        if(DefaultLayout.start_by_category==true)	return;
        if(DefaultLayout.enable_icon_category==1||(DefaultLayout.enable_icon_category==2&&CategoryUtil.getCategoryMenu())) {
            VirtureIcon wdg = new VirtureIcon();
            
            wdg.name = garteTraLauncher.getInstance().getResources().getString(R.string.intelligent_classification);
            wdg.pkgName = "coco.category_entry";
            wdg.imageName = "category_entry.png";
            wdg.apkName = "category_entry";
		      if(DefaultLayout.enable_dynamicentry_configurable)
		      {
		          wdg.cellX = DefaultLayout.dynamicentry_cellX;
		          wdg.cellY = DefaultLayout.dynamicentry_cellY;
		          wdg.value = DefaultLayout.dynamicentry_screen;
		          wdg.folderId = -1;
		      }
		      Iterator iter = DefaultLayoutOther.allFolder.entrySet().iterator();
		      while (iter.hasNext())
		      {
		          Map.Entry<Long, UserFolderInfo> entry = (Map.Entry<Long, UserFolderInfo>) iter.next();
		          long id = entry.getKey();
		          UserFolderInfo folderInfo = entry.getValue();
		          if(DynamicEntrceUtils.isUpgradeDynamicFolder(folderInfo.folderid))
		          {
		              wdg.folderId = (int) id ;
		              break;
		          }
		      }
            DefaultLayoutOther.allVirture.add(wdg);
        }
    }
    /**
     * Drops the first virtual icon record and the first virtual view whose package equals the
     * shortcut's component package. Does nothing when the intent has no component.
     */
    private void removeCategoryVirture(ShortcutInfo info)
    {
        if(info.intent.getComponent()!=null) {
            String pkgName = info.intent.getComponent().getPackageName();
            for(int i= 0 ;i<DefaultLayoutOther.allVirture.size();i++)
            {
                VirtureIcon temVirture = DefaultLayoutOther.allVirture.get(i);
                if(temVirture.pkgName.equals(pkgName))
                {
                    DefaultLayoutOther.allVirture.remove(i);
                    break;
                }
            }
            for(int i= 0 ;i<DefaultLayoutOther.virtureView.size();i++)
            {
                WidgetIcon widgetIcon = DefaultLayoutOther.virtureView.get(i);
                ShortcutInfo sInfo = (ShortcutInfo) widgetIcon.getItemInfo();
                if(sInfo.intent.getComponent()!=null&&sInfo.intent.getComponent().getPackageName().equals(pkgName))
                {
                    DefaultLayoutOther.virtureView.remove(widgetIcon);
                    break;
                }
            }
        }
    }
    /**
     * Only runs when icon_more_entry is 0 and isRunning is false. The c3 value from
     * CategoryHelper, with icon_more_entry as default, is compared with the stored more entry
     * state, and folders change only when they differ.
     */
    private void processMoreEntry() {
        if(DefaultLayout.icon_more_entry==0&&isRunning==false)
        {
            final int temMore = CategoryHelper.getInstance(garteTraLauncher.getInstance()).getInt("c3", Integer.valueOf(DefaultLayout.icon_more_entry));
            Log.v("Category", "Category---More c3:"+temMore);
            if(temMore!=CategoryUtil.getMoreEntry())
            {
                garteTraLauncher.getInstance().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                        Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
                        if(mWorkspace3D==null) {
                            return ;
                        }            
                        ArrayList<IconBase3D> iconList = getTopIconList(null, mWorkspace3D, false, false, garteTraLauncher.getInstance().getD3dListener().getHotSeatBar(),false);
                        FolderIcon3D openFolder = DynamicEntrceUtils.hasOpenFolderInDesktop();
                        // If an open category folder cannot be brought to status 1, the update
                        // stops before setMoreEntry. The stored value stays unchanged, so the next
                        // resume tries again.
                        if(openFolder!=null&&openFolder.mInfo.categoryID>0) {
                            // status 2: open, status 1: closed
                            if(openFolder.getStatus()==2)
                            {
                                openFolder.mFolder.close(1);
                            }
                            if(openFolder.getStatus()!=1) {
                                return ;
                            }
                        }
                        // The new value is stored before the loop because the loop reads it back
                        // through getMoreEntry.
                        CategoryUtil.setMoreEntry(temMore);
                        for(IconBase3D base3D : iconList)
                        {
                            ItemInfo itemInfo = base3D.getItemInfo();
                            if(itemInfo instanceof UserFolderInfo) {
                                FolderIcon3D mFolder = (FolderIcon3D)base3D;
                                UserFolderInfo mUserFolderInfo = (UserFolderInfo)itemInfo;
                                if(mUserFolderInfo.categoryID>0) {
                                    // Value 1 adds a more entry to every category folder. Any
                                    // other value removes the first more entry found in each such
                                    // folder.
                                    if(CategoryUtil.getMoreEntry()==1) {
                                        ShortcutInfo sInfo = CategoryUtil.createMoreEntryInfo(mUserFolderInfo.categoryID);
                                        if(sInfo!=null) {
                                            mFolder.onAddCategoryIcon(sInfo);
                                        }
                                        continue;
                                    }
                                    for(int in = mUserFolderInfo.contents.size()-1;in>=0;in--)
                                    {
                                        ShortcutInfo sInfo = mUserFolderInfo.contents.get(in);
                                        if(CategoryUtil.isCategoryMoreEntry(sInfo.intent))
                                        {
                                            mUserFolderInfo.remove(sInfo);
                                            Root3D.deleteFromDB(sInfo);
                                            mFolder.mFolder.resetMoreEntryView();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                }});
                Utils3D.forceRender();
            }
        }
    }

}
