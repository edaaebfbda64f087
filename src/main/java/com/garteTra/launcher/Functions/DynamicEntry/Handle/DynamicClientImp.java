/*
 * Keeps the launcher desktop in step with server-supplied dynamic entries (folders and
 * recommended-app shortcuts) and shows the download, add and delete dialogs for them.
 * onCreateDynamicInfo turns incoming OperateDynamicData into pending ItemInfo objects in dynaList.
 * Once the desktop is idle, onDynamicDataChange posts dealHelperData to the GL thread. That pass
 * first reconciles existing workspace, dock and folder icons against dynaList, deleting stale
 * virtual items and consuming matched entries, then places whatever remains and clears the list.
 * dynaList, the static mTargetCell buffer, currentParseFinished and the two dialog fields are
 * state shared across these steps. Further public methods seed the database on first load, swap
 * placeholder icons for installed ones after a package install, and run the dialogs, which are
 * tracked so only one opens at a time.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragLayer3D;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.PageContainer3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.TrashIcon3D;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.Category.CategoryParse;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.DLManager.DlManager;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceIntentData;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.NormalDownloadDialog;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicClient;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicData;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicItem;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicProxy;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.MList.MEExternalInteface;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.app.LauncherModel;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.texture.TextureManager;

import cool.sdk.SAManager.SACoolDLMgr;
import cool.sdk.download.manager.dl_info;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 动态管理客户端接口的实现类
 */
public class DynamicClientImp implements OperateDynamicClient{
    private final String TAG = "DynamicClientImp";
    /**
     * Default for the "appsize" intent extra. changeAppSizeToMB turns 0 into an empty string, so
     * an entry with no size shows no size text instead of "0.00MB".
     */
    private final int SIZE_ERROR = 0;

    private Context context;
    private OperateDynamicProxy dynamicProxy;
    /**
     * Static three-slot result buffer filled as {screen, cellX, cellY} by getFirstEmptyCellInfo
     * and getEmptyCellInfo. Every instance shares it, so callers copy the three values into their
     * ItemInfo right after each lookup, before another lookup overwrites them.
     */
    static int[] mTargetCell = new int[3];
    /**
     * Set to false only while dealHelperData runs. onDynamicDataChange returns false while it is
     * false, so a second update cannot start halfway through a reconcile pass.
     */
    private boolean currentParseFinished = true;
    /**
     * Pending entries built by onCreateDynamicInfo. The bind pass removes entries that match items
     * already on screen (removeItemFromUpdateList, virtualIsInDesktop). addEntrce then places the
     * rest, and dealHelperData clears the list. While it is non-empty, onCreateDynamicInfo ignores
     * new data.
     */
    private ArrayList<ItemInfo> dynaList = new ArrayList<ItemInfo>();
    /**
     * Scratch set of package names filled by findPkgName/savePkgName. Duplicates are skipped on
     * insert. getShortcutFromDynamicFolder clears it before each collection.
     */
    ArrayList<String> pkgArray = new ArrayList<String>();
    /**
     * Holds whichever ShortcutInfo savePkgName or compareIcon examined last; each call overwrites
     * it, so it carries no meaning between calls.
     */
    ShortcutInfo cmpInfo;
    /**
     * Set to true by replaceIcon when compareIcon swaps an icon. replaceItemInOperateFolder resets
     * it before each search region and reads it to decide whether to stop or try the next region.
     */
    private boolean mReplaceSuccess = false;
    /**
     * The AlertDialog-style dialog on screen, if any. While it is non-null, the dialog methods
     * return without opening another. Every button and cancel listener sets it back to null.
     */
    private Dialog alertDialog;
    private CustomDownloadDialog customDialog;

    /**
     * Stores the context used for resources, package checks and dialogs, and fetches the shared
     * proxy that every delegate method below calls into.
     */
    protected DynamicClientImp(Context context){
        this.context = context;
        dynamicProxy = OperateDynamicProxy.getInstance(context);
    }

    @Override
    public boolean onDynamicDataChange(){
        // Each early return reports that nothing was processed. The method returns true only after
        // dealHelperData has been posted, not after it has finished.
        if(!currentParseFinished){
            return false;
        }
        // Skips while the launcher is paused or a dynamic entry screen is open, because the pass
        // below rebuilds desktop views.
        if(garteTraLauncher.getInstance().isLauncherPaused || DynamicEntrceUtils.hasDynamicEntrceOpened()){
            return false;
        }
        Desktop3DListener desktop3DListener = garteTraLauncher.getInstance().getD3dListener();
        // The desktop listener's static creation flag must be set before the workspace and drag
        // layer below can be used.
        if(!Desktop3DListener.bCreatDone){
            return false;
        }
        Log.e("COOL","getOpenFolderInDesktop 0000");
        // An open desktop folder blocks the pass, since bindFolderItems may remove items out of
        // folders.
        if(DynamicEntrceUtils.hasOpenFolderInDesktop() != null){
            return false;
        }
        // Skips while drag-move mode is active; items in that mode are held by Root3D's drag-move
        // list rather than their layouts.
        if(DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel){
            Log.i("COOL", "DefaultLayout dragMoveFuction");
            return false;
        }
        if(!Desktop3DListener.bAppDone){
            return false;
        }
        // The workspace must be visible and in NormalMode; any other WorkspaceStatus (page
        // editing, for example) leaves the data pending for a later call.
        if(!desktop3DListener.getWorkspace3D().isVisible()){
            return false;
        }
        if(desktop3DListener.getWorkspace3D().WorkspaceStatus != Workspace.WorkspaceStatusEnum.NormalMode){
            return false;
        }
        // Queues the work on the GL thread, because dealHelperData adds and removes 3D views.
        dealHelperDataInGLThread();
        return true;
    }

    @Override
    public boolean onCreateDynamicInfo(List<OperateDynamicData> list){
        // Returns true without building anything when the list is empty or the previous batch is
        // still waiting in dynaList. A new batch is therefore only taken after dealHelperData has
        // cleared the old one. It returns false once a batch has been built.
        if(list.size() == 0 || dynaList.size() > 0){
            return true;
        }
        // Called with enableDebug false, so logData returns immediately; switch the flag to dump
        // the received entries.
        logData(list, false);
        // Mutates the caller's list in place, dropping entries for packages that are already
        // installed or known to the category parser, before anything is converted.
        removeInstalledApp(list);
        // Reorders the list so micro-entry data comes last, which also fixes the order in which
        // entries are added to dynaList and later placed.
        DynamicEntryHandle.getMicroEntryHandle().changeMicroEntrytoLast(list);
        UserFolderInfo folderInfo;
        for(OperateDynamicData data : list){
            // Type 1 data becomes a UserFolderInfo. Types 2 and 3 become single shortcuts. Any
            // other type is ignored.
            if(data.dynamicType == 1){
                folderInfo = new UserFolderInfo();
                folderInfo.screen = data.screen;
                folderInfo.cellX = data.cellX;
                // cellTempX/cellTempY start equal to the real cell. addEntrceInDesktop copies them
                // again if the cell is relocated.
                folderInfo.cellTempX = folderInfo.cellX;
                folderInfo.cellY = data.cellY;
                folderInfo.cellTempY = folderInfo.cellY;

                folderInfo.folderid = data.dynamicID;
                folderInfo.iconPath = data.iconPath;
                OperateDynamicData defaultData = DynamicEntrceUtils.getDefaultFolderData(data.dynamicID); // 这个判断是为了更改默认ICON的文件夹ICON
                if(defaultData != null){
                    folderInfo.iconPath = defaultData.iconPath;
                }
                // Called with isFirstLoad false, so items without an icon bitmap are skipped and
                // each item's texture is packed. The atlas update happens at the start of
                // addEntrce.
                folderInfo.contents = getFolderContentsList(false, data);
                folderInfo.title = data.getDynamicEntryTitle(true);
                // A title equal to the default folder name has a texture already, so only custom
                // titles are packed here.
                if(!folderInfo.title.toString().equals(R3D.folder3D_name)){
                    TextureManager.getInstance().pack(folderInfo.title.toString(),
                            FolderIcon3D.titleToTexture(folderInfo.title.toString(), -1));
                }
                // The folder's dynamic data travels in intent extras. SetFolderShowHot reads
                // DYNAMIC_HOT from it, updateEntrceInDesktop reads BitmapPath and takes over the
                // whole intent, and addEntrceInDesktop adds new_icon_count.
                folderInfo.intent = new Intent();
                folderInfo.intent.putExtra("dynamicID", data.dynamicID);
                folderInfo.intent.putExtra("BitmapPath", data.iconPath);
                folderInfo.intent.putExtra(DynamicEntrceUtils.DYNAMIC_HOT, data.mDeskHot);
                dynaList.add(folderInfo);
            }else if(data.dynamicType == 2 || data.dynamicType == 3){
                // Shortcut data needs an icon file that decodes. The bitmap only serves as this
                // check and is discarded. A missing path or undecodable file skips the entry.
                if(data.iconPath != null){
                    Bitmap iconBitmap = BitmapFactory.decodeFile(data.iconPath);
                    if(iconBitmap == null)
                        continue;
                }else{
                    continue;
                }
                // Passes isFirstLoad false, so CreateEntrceItem always builds the uninstalled
                // placeholder form here, even for installed packages.
                ShortcutInfo sInfo = CreateEntrceItem(false, data);
                if(sInfo != null){
                    dynaList.add(sInfo);
                }
            }
        }
        return false;
    }

    /**
     * Thin wrapper so all installed-package checks in this class go through
     * DefaultLayout.checkApkExist.
     */
    private boolean checkApkExist(Context context, String packageName){
        return DefaultLayout.checkApkExist(context, packageName);
    }

    /**
     *  处理数据 使用GLThread
     */
    private void dealHelperDataInGLThread(){
        // Any thread may call this, because the runnable is handed to the launcher's GL-thread
        // queue.
        garteTraLauncher.getInstance().postRunnable(new Runnable(){

            @Override
            public void run(){
                dealHelperData();
            }
        });

    }

    /**
     * Debug dump of received entries: folders log their title and each item title, others only
     * title and canDelete. It does nothing unless enableDebug is true.
     */
    private void logData(List<OperateDynamicData> receiveList, boolean enableDebug){
        if(!enableDebug)
            return;
        OperateDynamicData data = null;
        OperateDynamicItem item = null;
        for(int i = 0; i < receiveList.size(); i++){
            data = receiveList.get(i);
            if(data.dynamicType == 1){
                Log.e("COOL", "Folder Title=" + data.mDeskNameCN + " data.canDelete=" + data.canDelete);
                for(int j = 0; j < data.mDynamicItems.size(); j++){
                    item = data.mDynamicItems.get(j);
                    Log.v("COOL", "Folder Item index=" + j + " title=" + item.mCNTitle);
                }
            }else{
                Log.i("COOL", "Data Title=" + data.mDeskNameCN + " data.canDelete=" + data.canDelete);
            }
        }
    }

    /**
     * Filters in place with iterators so removal is safe during traversal. Type 2 entries go if
     * the package is installed or the category parser returns anything other than -1000. Type 3
     * entries go only on the category test. Folder items follow the same split by item type.
     * Example: a folder with installed app A and uninstalled B keeps only B.
     */
    private void removeInstalledApp(List<OperateDynamicData> list){
        if(list == null || list.size() == 0)
            return;
        Iterator<OperateDynamicData> ite = list.iterator();
        OperateDynamicData data = null;
        while(ite.hasNext()){
            data = ite.next();
            if(data.dynamicType == 2){
                if(data.mPkgnameOrAddr != null && (checkApkExist(context, data.mPkgnameOrAddr) || -1000 != CategoryParse.getInstance().getCategoryAppID(data.mPkgnameOrAddr))){
                    ite.remove();
                }
            }else if(data.dynamicType == 3){
                if(data.mPkgnameOrAddr != null && (-1000 != CategoryParse.getInstance().getCategoryAppID(data.mPkgnameOrAddr))){
                    ite.remove();
                }
            }else if(data.dynamicType == 1){
                // Only the folder's item list is filtered here; the folder entry itself stays even
                // if all its items were removed. addEntrceRemoveEmptyFolder drops empty converted
                // folders later.
                Iterator<OperateDynamicItem> iteItem = data.mDynamicItems.iterator();

                OperateDynamicItem item = null;
                while(iteItem.hasNext()){
                    item = iteItem.next();
                    if(item.dynamicType == 3){
                        if(item.mPackageName != null && (-1000 != CategoryParse.getInstance().getCategoryAppID(item.mPackageName))){
                            iteItem.remove();
                        }
                    }else{
                        if(item.mPackageName != null && (checkApkExist(context, item.mPackageName) || -1000 != CategoryParse.getInstance().getCategoryAppID(item.mPackageName))){
                            iteItem.remove();
                        }
                    }
                }
                if(data.mDynamicItems.size() == 0){
                    if(data.canDelete){
                    }
                }
            }

        }
    }

    /**
     * 处理数据
     */
    private void dealHelperData(){
        // Order matters. bindDynamicEntrce runs first and removes from dynaList every entry that
        // matches something already on screen. addEntrce then places only the leftovers, so
        // existing entries are not duplicated.
        currentParseFinished = false;
        bindDynamicEntrce();
        Log.e("COOL", "dealHelperData 1111");
        addEntrce();
        // Clearing dynaList and then setting the flag lets onCreateDynamicInfo accept the next
        // batch and onDynamicDataChange run again.
        dynaList.clear();
        currentParseFinished = true;
        // Resets the proxy's new-data flag and closes the update wait dialog as successful. Both
        // happen even if bindDynamicEntrce returned early.
        OperateDynamicProxy.setDealNewDataValue(false);
        cancelDynamicUpdateWaiteDialog(true);
    }

    /**
     * Copies the hot flag from the matching pending folder (same folderid in dynaList) onto the
     * folder already on screen. Only operate or upgrade folders qualify. Clearing the flag also
     * removes the folder's flag view. The database is written only when the value actually
     * changes, and the pending entry is left in dynaList.
     */
    private void SetFolderShowHot(FolderIcon3D folder){
        UserFolderInfo folderInfo = (UserFolderInfo)folder.getItemInfo();  //原先的文件夹
        boolean result = DynamicEntrceUtils.isOperateFolder(folderInfo);
        if(result == false){
            result = DynamicEntrceUtils.isUpgradeDynamicFolder(folderInfo.folderid);
            if(result == false){
                return;
            }
        }
        Iterator<ItemInfo> ite = dynaList.iterator();
        ItemInfo itemInfo = null;
        UserFolderInfo userInfo = null;
        while(ite.hasNext()){
            itemInfo = ite.next();
            if(itemInfo instanceof UserFolderInfo == false){
                continue;
            }
            userInfo = (UserFolderInfo)itemInfo; //对比新的文件夹
            if(folderInfo.folderid.equals(userInfo.folderid) == false){
                continue;
            }
            // Both sides default to false, so a folder with no DYNAMIC_HOT extra counts as not
            // hot.
            boolean newHot = userInfo.intent.getBooleanExtra(DynamicEntrceUtils.DYNAMIC_HOT, false);
            boolean curHot = folderInfo.intent.getBooleanExtra(DynamicEntrceUtils.DYNAMIC_HOT, false);
            if(newHot != curHot){
                folderInfo.intent.putExtra(DynamicEntrceUtils.DYNAMIC_HOT, newHot);
                if(newHot == false){
                    DynamicEntryHandle.getIcon3DHandle().removeNFlagView(folder);
                }
                Root3D.addOrMoveDB(folderInfo);
            }
            break;
        }
    }

    /**
     * Runs the reconcile half of an update. Workspace and dock items are checked against dynaList.
     * Two shared lists collect results: installPkgList gets packages of installed operate items
     * already shown, and toDropList gets items taken out of folders that are no longer in the
     * update data. The loop at the end then places each dropped item back on the desktop.
     */
    private void bindDynamicEntrce(){
        Desktop3DListener desktop3DListener = garteTraLauncher.getInstance().getD3dListener();
        if(!Desktop3DListener.bCreatDone){
            return;
        }
        Log.i("COOL", "COOL---bindDynamicEntrce:");
        List<String> installPkgList = new ArrayList<String>();
        List<ShortcutInfo> toDropList = new ArrayList<ShortcutInfo>();
        //满足删除条件时，先将拖动中的区域还原
        if(desktop3DListener.getDragLayer3D() != null && desktop3DListener.getDragLayer3D().isVisible()){
            desktop3DListener.getDragLayer3D().forceTouchUp();
        }
        bindWorkspaceItems(installPkgList, toDropList);
        bindDockbarItems(installPkgList, toDropList);
        // Dropped items split by kind. Items with a component whose action is not PACKAGE_INSTALL
        // are installed apps, which are handed to onAddInstallApp unless their package already
        // appears in installPkgList. Every other item is placed at the first free cell.
        for(ShortcutInfo sInfo : toDropList){
            if(sInfo.intent.getComponent() != null
                    && !sInfo.intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")){
                String pkgName = sInfo.intent.getComponent().getPackageName();
                if(installPkgList.contains(sInfo.intent.getComponent().getPackageName()) == false){
                    ApplicationInfo appInfo = DynamicEntrceUtils.getItemInstallBase(context, pkgName);
                    if(appInfo != null){
                        desktop3DListener.getWorkspace3D().managePage.onAddInstallApp(appInfo);
                    }
                }
                continue;
            }
            boolean bFind = desktop3DListener.getWorkspace3D().managePage.getFirstEmptyCellInfo(mTargetCell); //查找桌面空闲的cell
            // With no free cell anywhere, the dropped item is simply not placed.
            if(!bFind){
                continue;
            }
            sInfo.screen = mTargetCell[0];
            sInfo.cellX = mTargetCell[1];
            sInfo.cellY = mTargetCell[2];
            Icon3D icon3D = null;
            // PACKAGE_INSTALL items become a view only when itemType is 7, through
            // showDefaultWidgetView. Other item types leave icon3D null and are skipped.
            if(sInfo.intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")){
                if(sInfo.itemType == 7){
                    icon3D = (Icon3D)DefaultLayoutOther.showDefaultWidgetView(sInfo);
                }
            }else{
                icon3D = new Icon3D(sInfo.title.toString(), R3D.findRegion(sInfo)); //添加到桌面的element
            }
            if(icon3D != null){
                icon3D.setItemInfo(sInfo);
                desktop3DListener.getWorkspace3D().managePage.addInScreen(icon3D, sInfo.screen, sInfo.cellX,
                        sInfo.cellY, true); //添加动态应用到屏幕当中
            }
        }
    }

    /**
     * Reconciles every layout in the hotseat dock group. A virtual shortcut with no match in
     * dynaList (and no finished download) is deleted from the database and queued for removal.
     * Installed operate shortcuts record their package in installPkgList. Folders go through
     * bindFolderItems.
     */
    private void bindDockbarItems(List<String> installPkgList, List<ShortcutInfo> toDropList){
        Desktop3DListener desktop3DListener = garteTraLauncher.getInstance().getD3dListener();
        HotSeat3D sideBar = desktop3DListener.getRoot().getHostSeat();
        ViewGroup3D mainGroup = sideBar.getDockGroup();
        final int count = mainGroup.getChildCount();
        for(int i = 0; i < count; i++){
            final ViewGroup3D layout = (ViewGroup3D)mainGroup.getChildAt(i);
            ArrayList<IconBase3D> childrenToRemove = new ArrayList<IconBase3D>();
            childrenToRemove.clear();
            IconBase3D view = null;
            String pkgName = null;
            int childCount = layout.getChildCount();
            // Iterates from the end and only collects removals, so child indexes stay valid while
            // the layout is scanned.
            for(int j = childCount - 1; j >= 0; j--){
                View3D viewtmp = layout.getChildAt(j);
                if(viewtmp instanceof IconBase3D == false)
                    continue;
                view = (IconBase3D)viewtmp;
                Object tag = view.getItemInfo();
                if(tag instanceof ShortcutInfo){
                    ShortcutInfo info = (ShortcutInfo)tag;
                    Intent intent = info.intent;
                    if(DynamicEntrceUtils.isOperateVirtual(intent)){
                        String dynamicID = intent.getStringExtra("dynamicID");
                        pkgName = intent.getAction();
                        if(removeItemFromUpdateList(dynamicID, pkgName) == false){
                            Root3D.deleteFromDB(info);
                            childrenToRemove.add(view);
                        }
                    }else if(DynamicEntrceUtils.isOperateInstallItem(intent)){
                        installPkgList.add(intent.getComponent().getPackageName());
                    }
                }else if(tag instanceof UserFolderInfo){
                    bindFolderItems((FolderIcon3D)view, toDropList);
                }
            }
            // Detaches each collected view and also unregisters it from the drag layer when it is
            // a drop target, so drags no longer hit a removed view.
            childCount = childrenToRemove.size();
            View3D child;
            for(int j = 0; j < childCount; j++){
                child = (View3D)childrenToRemove.get(j);
                child.remove();
                if(child instanceof DropTarget3D){
                    desktop3DListener.getDragLayer3D().removeDropTarget((DropTarget3D)child);
                }
            }
            // Resets the dock's drag-over state once per layout after its items have changed.
            sideBar.onDragOverLeave();
        }
    }

    /**
     * Same reconcile as bindDockbarItems, but over the hotseat main group, and each layout's work
     * is posted as a separate GL-thread runnable. The caller's installPkgList and toDropList are
     * therefore filled only when those runnables run, after this method has returned.
     */
    private void bindSidebarItems(final List<String> installPkgList, final List<ShortcutInfo> toDropList){
        Desktop3DListener desktop3DListener = garteTraLauncher.getInstance().getD3dListener();
        HotSeat3D sideBar = desktop3DListener.getRoot().getHostSeat();
        ViewGroup3D mainGroup = sideBar.getMainGroup();
        final int count = mainGroup.getChildCount();
        for(int i = 0; i < count; i++){
            final ViewGroup3D layout = (ViewGroup3D)mainGroup.getChildAt(i);
            garteTraLauncher.getInstance().postRunnable(new Runnable(){
                        @Override
                        public void run(){
                            ArrayList<IconBase3D> childrenToRemove = new ArrayList<IconBase3D>();
                            childrenToRemove.clear();
                            IconBase3D view = null;
                            String pkgName = null;
                            int childCount = layout.getChildCount();
                            for(int j = childCount - 1; j >= 0; j--){
                                View3D viewtmp = layout.getChildAt(j);
                                if(viewtmp instanceof IconBase3D == false)
                                    continue;
                                view = (IconBase3D)viewtmp;
                                Object tag = view.getItemInfo();
                                if(tag instanceof ShortcutInfo){
                                    ShortcutInfo info = (ShortcutInfo)tag;
                                    Intent intent = info.intent;
                                    if(DynamicEntrceUtils.isOperateVirtual(intent)){
                                        String dynamicID = intent.getStringExtra("dynamicID");
                                        pkgName = intent.getAction();
                                        if(removeItemFromUpdateList(dynamicID, pkgName) == false){
                                            Root3D.deleteFromDB(info);
                                            childrenToRemove.add(view);
                                        }
                                    }else if(DynamicEntrceUtils.isOperateInstallItem(intent)){
                                        installPkgList.add(intent.getComponent().getPackageName()); //已安装Item用以判断Seat/workspace等重复情况
                                    }
                                }else if(tag instanceof UserFolderInfo){
                                    bindFolderItems((FolderIcon3D)view, toDropList);
                                }
                            }
                            childCount = childrenToRemove.size();
                            View3D child;
                            for(int j = 0; j < childCount; j++){
                                child = (View3D)childrenToRemove.get(j);
                                child.remove();
                                if(child instanceof DropTarget3D){
                                    desktop3DListener.getDragLayer3D().removeDropTarget((DropTarget3D)child);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns true when an on-screen virtual item is still wanted, and consumes the match so
     * addEntrce will not add it again. A folder entry matches only when its folderid equals
     * dynamicID, and then the content with action pkgName is removed from it. A standalone
     * shortcut matches on action alone. Example: an icon with dynamicID F and action P, against
     * pending folder F holding P, removes P from F's contents and returns true.
     */
    private boolean removeItemFromUpdateList(String dynamicID, String pkgName){
        Iterator<ItemInfo> ite = dynaList.iterator();
        ItemInfo itemInfo;
        UserFolderInfo userInfo;
        ShortcutInfo shortInfo;
        while(ite.hasNext()){
            itemInfo = ite.next();
            if(itemInfo instanceof UserFolderInfo){
                userInfo = (UserFolderInfo)itemInfo;
                if(userInfo.folderid.equals(dynamicID)){
                    Iterator<ShortcutInfo> iteItem = userInfo.contents.iterator();
                    while(iteItem.hasNext()){
                        shortInfo = iteItem.next();
                        if(shortInfo.intent.getAction().equals(pkgName)){
                            iteItem.remove();
                            return true;
                        }
                    }
                }
            }else if(itemInfo instanceof ShortcutInfo){
                shortInfo = (ShortcutInfo)itemInfo;
                if(shortInfo.intent.getAction().equals(pkgName)){
                    ite.remove();
                    return true;
                }
            }
        }
        //检查apk是否已经下载完，防止被删除Icon
        if(AppIsDownloadSuccess(pkgName) == true){
            return true;
        }
        return false;
    }

    // 判断pkgName对应的下载状态，如果是已经下载到本地，返回true，否则返回false
    public boolean AppIsDownloadSuccess(String pkgName){
        if(pkgName == null){
            return false;
        }
        int state = DynamicEntryHandle.getDownloadHandle().getPkgNameCurrentState(pkgName);
        if(state == 2){
            return true;
        }
        return false;
    }

    /**
     * A folder counts as still present when it is an upgrade folder or some pending UserFolderInfo
     * in dynaList has the same folderid. A null id is never found, so the caller treats such
     * folders as not found.
     */
    private boolean findFolderFromUpdateData(String folderid){
        if(folderid != null){
            if(DynamicEntrceUtils.isUpgradeDynamicFolder(folderid)){
                return true;
            }
            Iterator iterator = dynaList.iterator();
            ItemInfo itemInfo;
            while(iterator.hasNext()){
                itemInfo = (ItemInfo)iterator.next();
                if(itemInfo instanceof UserFolderInfo && folderid.equals(((UserFolderInfo)itemInfo).folderid)){
                    return true;
                }
            }
        }
        return false;
    }

    // 此处只绑定桌面工作区
    private void bindWorkspaceItems(final List<String> installPkgList, final List<ShortcutInfo> toDropList){
        Desktop3DListener desktop3DListener = garteTraLauncher.getInstance().getD3dListener();
        final Workspace3D workspace = desktop3DListener.getWorkspace3D();
        final DragLayer3D dragLayer = desktop3DListener.getDragLayer3D();
        final int count = workspace.getChildCount();
        boolean dragChecked = false;
        for(int i = 0; i < count; i++){ //查找Workspace中的运营ITEM，其中文件夹需要特别处理
            // The count was read before the loop; checking the live child count each pass keeps
            // getChildAt inside bounds if pages are removed meanwhile.
            if(i >= workspace.getChildCount())
                continue;
            View3D viewTmp = workspace.getChildAt(i);
            if(viewTmp instanceof CellLayout3D == false)
                continue;
            CellLayout3D layout = (CellLayout3D)viewTmp;
            ArrayList<IconBase3D> childrenToRemove = new ArrayList<IconBase3D>();
            childrenToRemove.clear();
            IconBase3D view = null;
            String pkgName = null;
            int childCount = layout.getChildCount();
            for(int j = childCount - 1; j >= 0; j--){
                // Casts every child straight to IconBase3D, so this relies on workspace cell
                // layouts holding only IconBase3D views.
                view = (IconBase3D)layout.getChildAt(j);
                Object tag = view.getItemInfo();
                if(tag instanceof ShortcutInfo){
                    ShortcutInfo info = (ShortcutInfo)tag;
                    Intent intent = info.intent;
                    if(DynamicEntrceUtils.isOperateVirtual(intent)){
                        String dynamicID = intent.getStringExtra("dynamicID");
                        pkgName = intent.getAction();
                        if(removeItemFromUpdateList(dynamicID, pkgName) == false){
                            Root3D.deleteFromDB(info);
                            childrenToRemove.add(view);
                        }else{
                            //处理升级Item的紧急泡
                            boolean isShow = getIsShowDesktopAppHot(pkgName);
                            int showHot = intent.getIntExtra(SharedPreferenceHandle.APP_HOT,
                                    SharedPreferenceHandle.appUnShowHot);
                            if(isShow == true){
                                if(showHot == SharedPreferenceHandle.appUnShowHot){
                                    intent.putExtra(SharedPreferenceHandle.APP_HOT,
                                            SharedPreferenceHandle.appShowHot);
                                    Root3D.addOrMoveDB(info);
                                }
                            }else{
                                if(showHot == SharedPreferenceHandle.appShowHot){
                                    intent.putExtra(SharedPreferenceHandle.APP_HOT,
                                            SharedPreferenceHandle.appUnShowHot);
                                    Root3D.addOrMoveDB(info);
                                }
                            }
                        }
                    }else if(DynamicEntrceUtils.isOperateInstallItem(intent)){
                        installPkgList.add(intent.getComponent().getPackageName());
                    }
                }else if(tag instanceof UserFolderInfo){
                    bindFolderItems((FolderIcon3D)view, toDropList);
                }
            }
            //	处理拖动中的Item的删除
            ArrayList<View3D> dragList = dragLayer.getDragList();
            // dragChecked limits the drag check to one pass across all pages, and only the first
            // dragged view is examined. If it is a stale virtual shortcut, it is queued with this
            // page's removals and the drag is ended by hand.
            if(dragChecked == false && dragList.isEmpty() == false){
                dragChecked = true;
                if(dragList.get(0) instanceof IconBase3D){
                    view = (IconBase3D)dragList.get(0);
                    if(view != null){
                        Object tag = view.getItemInfo();
                        if(tag instanceof ShortcutInfo){
                            ShortcutInfo info = (ShortcutInfo)tag;
                            Intent intent = info.intent;
                            if(DynamicEntrceUtils.isOperateVirtual(intent)){
                                String dynamicID = intent.getStringExtra("dynamicID");
                                pkgName = intent.getAction();
                                if(removeItemFromUpdateList(dynamicID, pkgName) == false){
                                    Root3D.deleteFromDB(info);
                                    childrenToRemove.add(view);
                                    // These steps end the drag without a drop: mark the drag
                                    // finished, empty and hide the drag layer, hide the trash,
                                    // stop the drag effect, restore workspace and page indicator
                                    // alpha, and clear the current cell layout's drop highlight.
                                    workspace.dragEnd = true;
                                    dragLayer.removeAllViews();
                                    dragLayer.hide();
                                    dragLayer.draging = false;
                                    desktop3DListener.getTrashIcon().hide();
                                    desktop3DListener.getRoot().stopDragS3Effect(true);
                                    //恢复样式
                                    workspace.color.a = 1;
                                    desktop3DListener.getPageIndicator3D().color.a = 1;
                                    desktop3DListener.getPageIndicator3D().show();
                                    workspace.show();
                                    if(workspace.managePage.getCurrentCellLayout() != null){
                                        workspace.managePage.getCurrentCellLayout().cellCleanDropStatus();
                                    }
                                }
                            }else if(DynamicEntrceUtils.isOperateInstallItem(intent)){
                                installPkgList.add(intent.getComponent().getPackageName());
                            }
                        }
                    }
                }
            }
            // Removals happen only after the scan and the drag check, so the dragged view, when
            // queued, is also detached and unregistered as a drop target.
            childCount = childrenToRemove.size();
            View3D child;
            for(int j = 0; j < childCount; j++){
                child = (View3D)childrenToRemove.get(j);
                child.remove();
                if(child instanceof DropTarget3D){
                    dragLayer.removeDropTarget((DropTarget3D)child);
                }
            }
        }
    }

    /**
     * Reconciles one folder's contents. The hot flag is synced first, then isFind records whether
     * the folder is still in the update data. The folder's own virtual items, whose dynamicID
     * equals folderid, always reach the delete branch, because the && stops before
     * removeItemFromUpdateList. Their fresh copies stay in the pending folder and
     * updateEntrceInDesktop merges them back. Items from other entries are moved to toDropList
     * only when the folder itself is gone.
     */
    private void bindFolderItems(final FolderIcon3D folder, final List<ShortcutInfo> toDropList){
        if(folder == null)
            return;
        UserFolderInfo folderInfo = (UserFolderInfo)folder.getItemInfo();
        //先更新heat值
        SetFolderShowHot(folder);
        boolean isFind = findFolderFromUpdateData(folderInfo.folderid);
        ShortcutInfo sInfo;
        Intent intent;
        // Iterates backwards because folderInfo.remove shrinks contents during the loop.
        for(int k = folderInfo.contents.size() - 1; k >= 0; k--){
            sInfo = folderInfo.contents.get(k);
            intent = sInfo.intent;
            if(DynamicEntrceUtils.isOperateVirtual(intent)){ //运营菜单/Widget菜单
                String dynamicID = intent.getStringExtra("dynamicID");
                String pkgName = intent.getAction();
                if(dynamicID.equals(folderInfo.folderid) == false
                        && removeItemFromUpdateList(dynamicID, pkgName)){
                    if(isFind == false && folderInfo.folderid != null){
                        toDropList.add(sInfo);
                        folderInfo.remove(sInfo);
                    }
                }else{
                    Root3D.deleteFromDB(sInfo);
                    folderInfo.remove(sInfo);
                }
            }else{
                // Non-virtual items, such as ordinary apps the user put in, are never deleted
                // here; they leave only when the folder disappears.
                if(isFind == false && folderInfo.folderid != null){
                    toDropList.add(sInfo);
                    folderInfo.remove(sInfo);
                }
            }
        }
        //文件夹与服务端没有交集，需要被移除
        if(isFind == false && folderInfo.folderid != null && folderInfo.contents.size() == 0){
            if(folderInfo.folderid != null && DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(folderInfo)){
                if(selectDBIsEmpty(folderInfo)){
                    folder.remove();
                    Root3D.deleteFromDB(folderInfo);
                }
            }
            return;
        }
        //修改noticecount
        if(folderInfo.folderid != null && DynamicEntrceUtils.isUpgradeDynamicFolder(folderInfo.folderid) == false){

            if(folderInfo.contents.size() <= 0){
                return;
            }
            int new_icon_count = 0;
            for(ShortcutInfo info : folderInfo.contents){
                if(info.intent.getComponent() != null
                        && checkApkExist(context, info.intent.getComponent().getPackageName()) == true){
                    continue;
                }
                new_icon_count++;
            }
            folderInfo.intent.putExtra("new_icon_count", new_icon_count);
            Root3D.addOrMoveDB(folderInfo);
        }

    }

    /**
     * Counts favorites rows whose container is this folder's id. Zero rows gives true. A null
     * cursor is also treated as empty, which lets the caller delete the folder. The cursor is
     * closed in finally on both paths.
     */
    private boolean selectDBIsEmpty(UserFolderInfo folderInfo){
        ContentResolver cr = garteTraLauncher.getInstance().getContentResolver();
        Cursor c = cr.query(CategoryUtil.getFavoritesUri(), null,
                "container =" + folderInfo.id, null, null);
        if(c != null){
            try{
                int count = c.getCount();
                if(count == 0){
                    return true;
                }else{
                    return false;
                }
            }finally{
                c.close();
            }
        }
        return true;
    }

    /**
     * Drops pending folders whose contents ended up empty, after filtering or after
     * virtualIsInDesktop consumed them, so addEntrce never places an empty folder.
     */
    private void addEntrceRemoveEmptyFolder(){
        Iterator<ItemInfo> ite = dynaList.iterator();
        ItemInfo itemInfo;
        UserFolderInfo folderInfo;
        while(ite.hasNext()){
            itemInfo = ite.next();
            if(itemInfo instanceof UserFolderInfo){
                folderInfo = (UserFolderInfo)itemInfo;
                if(folderInfo.contents.size() == 0){
                    Log.v("COOL", "updateEntrceInDesktop removeFolder Name=" + folderInfo.title + " id="
                            + folderInfo.folderid);
                    ite.remove();
                }
            }
        }
    }

    /**
     * Pairwise scan that keeps the first of any duplicates. Two entries match when dynamicID and
     * dynamicType match, and then either item counts are equal (folders) or mPkgnameOrAddr is
     * equal (other types). Example: [A, B, A'] with A' matching A leaves [A, B]. All removals are
     * applied at the end, so indexes do not move during the scan.
     */
    private void addEntrceRemoveSameData(List<OperateDynamicData> addList){
        if(addList.size() == 0)
            return;
        OperateDynamicData outData;
        OperateDynamicData innerData;
        List<OperateDynamicData> removeList = new ArrayList<OperateDynamicData>();
        for(int i = 0; i < addList.size() - 1; i++){
            outData = addList.get(i);
            for(int j = i + 1; j < addList.size(); j++){
                innerData = addList.get(j);
                if(outData.dynamicID != innerData.dynamicID || outData.dynamicType != innerData.dynamicType){
                    continue;
                }
                if(outData.dynamicType == 1){
                    if(outData.mDynamicItems != null
                            && innerData.mDynamicItems != null
                            && outData.mDynamicItems.size() == innerData.mDynamicItems.size()){
                        removeList.add(innerData);
                    }
                }else{
                    if(outData.mPkgnameOrAddr.equals(innerData.mPkgnameOrAddr) == true){
                        removeList.add(innerData);
                    }
                }
            }
        }
        if(removeList.size() > 0){
            Log.v("COOL", "addEntrceRemoveSameData removeList=" + removeList.size());
            addList.removeAll(removeList);
        }
    }

    /**
     * 桌面添加推荐/更新/热区
     */
    private void addEntrce(){
        TextureManager.getInstance().update();
        virtualIsInDesktop();
        addEntrceRemoveEmptyFolder(); // 处理文件夹
        for(ItemInfo itemInfo : dynaList){
            addEntrceInDesktop(itemInfo);
        }
    }

    // 合并dest与add，获取需要放入文件夹中的数据，总数不超过max
    private void addToFolderInfo(ArrayList<ShortcutInfo> dest, ArrayList<ShortcutInfo> add, int max){
        if(dest.size() >= max){
            return;
        }
        ArrayList<ShortcutInfo> destInstallList = new ArrayList<ShortcutInfo>();
        ArrayList<ShortcutInfo> destUnstallList = new ArrayList<ShortcutInfo>();
        ArrayList<ShortcutInfo> destMicroEntrceList = new ArrayList<ShortcutInfo>();
        for(ShortcutInfo info : dest){
            if(info.intent.getComponent() != null
                    && checkApkExist(context, info.intent.getComponent().getPackageName()) == true){
                destInstallList.add(info);
            }else if(DynamicEntrceUtils.isOperateVirtual(info.intent) == false
                    && garteTraLauncher.getInstance().equalHotSeatIntent(info.intent) != -1){
                destInstallList.add(info);
            }else if(info.intent.getAction().equals("android.intent.action.PACKAGE_INSTALL")){
                if(info.itemType == 7){
                    destInstallList.add(info);
                }
            }else{
                if(DynamicEntryHandle.getMicroEntryHandle().isDynamicMicroEntry(info.intent)){
                    destMicroEntrceList.add(info);
                }else{
                    destUnstallList.add(info);
                }
            }
        }
        dest.clear();
        ArrayList<ShortcutInfo> defaultList = new ArrayList<ShortcutInfo>();
        ArrayList<ShortcutInfo> addMicroEntrceList = new ArrayList<ShortcutInfo>();
        ShortcutInfo sInfo;
        Iterator<ShortcutInfo> ite = add.iterator();
        while(ite.hasNext()){
            sInfo = ite.next();
            //如果默认应用Item还存在，直接加到新的文件夹中
            if(DynamicEntrceUtils.isDefaultFolderItem(sInfo.intent.getStringExtra("dynamicID"),
                    sInfo.intent.getAction())){
                defaultList.add(sInfo);
            }else if(DynamicEntryHandle.getMicroEntryHandle().isDynamicMicroEntry(sInfo.intent)){
                addMicroEntrceList.add(sInfo);
                ite.remove();
            }
        }
        // Over the limit, installed, default, old uninstalled and old micro items keep their room,
        // and new items are trimmed. Example: max 9, three installed, two uninstalled, one old
        // micro, five new items (one default) and one new micro gives total 12. Then count = 9-7 =
        // 2, which exceeds one micro, so count becomes 1. Result: 3 installed, the default, one
        // new item, 2 uninstalled and both micro items, which makes 9.
        if(destInstallList.size() + add.size() + destUnstallList.size() + addMicroEntrceList.size()
                + destMicroEntrceList.size() > max){
            dest.addAll(destInstallList);
            //更新项
            int count = max
                    - (destInstallList.size() + defaultList.size() + destUnstallList.size() + destMicroEntrceList
                            .size());
            // Default items are always added and do not use up the count; only non-default new
            // items are limited by index < count.
            if(count > addMicroEntrceList.size()){
                count -= addMicroEntrceList.size();
                int index = 0;
                for(ShortcutInfo info : add){
                    if(DynamicEntrceUtils.isDefaultFolderItem(info.intent
                            .getStringExtra("dynamicID"), info.intent.getAction())){
                        dest.add(info);
                    }else if(index < count){
                        dest.add(info);
                        index++;
                    }
                }
                //未安装
                dest.addAll(destUnstallList);
                dest.addAll(addMicroEntrceList);
                dest.addAll(destMicroEntrceList);
            }else{
                // Not enough room for all new micro entries: non-default new items are dropped,
                // and new micro entries are cut down to the first count of them.
                dest.addAll(defaultList);
                //未安装
                dest.addAll(destUnstallList);
                for(int i = addMicroEntrceList.size() - 1; i >= count; i--){
                    addMicroEntrceList.remove(i);
                }
                dest.addAll(addMicroEntrceList);
                dest.addAll(destMicroEntrceList);
            }

        }else{
            dest.addAll(destInstallList);
            //更新项
            dest.addAll(add);
            //未安装
            dest.addAll(destUnstallList);
            dest.addAll(addMicroEntrceList);
            dest.addAll(destMicroEntrceList);
        }
        destInstallList.clear();
        destUnstallList.clear();
        defaultList.clear();
        addMicroEntrceList.clear();
        destMicroEntrceList.clear();
    }

    /**
     * Updates an existing folder icon from its pending counterpart. With both sides empty, the
     * folder is deleted if permitted. Otherwise the contents are merged, and the title and icon
     * change unless it is a default folder. The folder takes over the new intent with a fresh
     * notice count, and its children are rebuilt only when the new data had items.
     */
    private void updateEntrceInDesktop(FolderIcon3D folderIcon3D, UserFolderInfo newfolderInfo){
        UserFolderInfo folderInfo = (UserFolderInfo)folderIcon3D.getItemInfo(); //原先的文件夹
        //删除
        if(folderInfo.contents.size() == 0 && newfolderInfo.contents.size() == 0){
            //不允许删除的运营文件夹不在这里删除
            if(folderInfo.folderid != null && DynamicEntrceUtils.isPermitDeleteEmptyOperateFolder(folderInfo)){
                folderIcon3D.remove();
                Root3D.deleteFromDB(folderInfo);
                Log.v("COOL", "updateEntrceInDesktop removeFolder Name=" + folderInfo.title.toString());
            }
            return;
        }
        //更新
        if(newfolderInfo.contents.size() > 0){
            //移除所有文件夹里的实体Item
            int Count = folderIcon3D.getChildCount();
            View3D myActor;
            for(int i = Count - 1; i >= 0; i--){
                myActor = folderIcon3D.getChildAt(i);
                if(myActor instanceof Icon3D){
                    folderIcon3D.removeView(myActor);
                    myActor = null;
                }
            }
        }
        //合并Item
        addToFolderInfo(folderInfo.contents, newfolderInfo.contents, R3D.folder_max_num);
        DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);
        //更新TITLE
        if(DynamicEntrceUtils.isDefaultFolder(folderInfo.folderid, 1) == false){
            folderInfo.title = newfolderInfo.title;
            folderIcon3D.setTitle(folderInfo.title.toString());
        }
        LauncherModel.updateItemInDatabase(garteTraLauncher.getInstance(), folderInfo);
        //更新noticecount
        int new_icon_count = 0;
        // The notice count and the per-item database writes happen only when new items arrived. An
        // update with no new items stores 0 as new_icon_count.
        if(newfolderInfo.contents.size() > 0){
            for(ShortcutInfo mShortcutInfo : folderInfo.contents){
                if(mShortcutInfo.intent.getComponent() != null
                        && checkApkExist(context, mShortcutInfo.intent.getComponent().getPackageName()) == true){

                }else{
                    new_icon_count++;
                }
                Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
            }
        }
        //更新Icon
        if(DynamicEntrceUtils.isDefaultFolder(folderInfo.folderid, 1) == false){
            // The BitmapPath extra only gates the change: a non-empty path makes the folder take
            // the pending folder's iconPath and refresh its front texture.
            String iconPath = newfolderInfo.intent.getStringExtra("BitmapPath");
            if(iconPath != null && iconPath.length() != 0){
                folderInfo.iconPath = newfolderInfo.iconPath;
                folderIcon3D.changeOperateFolderFrontRegion();
            }
        }
        //更新Intent
        folderInfo.intent = newfolderInfo.intent;
        folderInfo.intent.putExtra("new_icon_count", new_icon_count);
        Root3D.addOrMoveDB(folderInfo);
        if(newfolderInfo.contents.size() > 0){
            folderIcon3D.createAndAddShortcut(null, folderInfo);
        }
    }

    /**
     * Looks for a free cell on one page. The page-relative index is shifted past the leading
     * special pages to a child index, and non-normal pages are rejected. The found x and y are
     * then shifted up so target becomes {page-relative screen, x, y}. Example: one special page
     * and screen 2 make child 3; a vacant cell (1,4) yields {2,1,4}.
     */
    private boolean getEmptyCellInfo(int[] target, Workspace3D workspace3D, int screenIndex){
        screenIndex += workspace3D.getSpecialPagesNumFirst(); //当前屏幕索引
        View3D mView3D = workspace3D.getChildAt(screenIndex);
        if(!workspace3D.managePage.isNormalPage(screenIndex)){
            return false;
        }
        boolean findEmptyCell = ((CellLayout3D)mView3D).getVacantCellFirst(target);
        if(findEmptyCell){
            target[2] = target[1];
            target[1] = target[0];
            target[0] = screenIndex - workspace3D.getSpecialPagesNumFirst();
            return true;
        }
        return false;
    }

    /**
     * Places one pending entry. HOMEPAGE maps to the home page. LASTPAGE, or any screen at or past
     * the page count, maps to the last normal page. Example: with 5 normal pages, screen 7 becomes
     * 4. A -1 coordinate or an occupied cell triggers a search, first on the same screen and then
     * anywhere. If nothing is free, the entry is dropped without notice.
     */
    private void addEntrceInDesktop(ItemInfo itemInfo){
        Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getWorkspace3D();
        if(itemInfo.screen == DynamicEntrceUtils.HOMEPAGE){
            itemInfo.screen = mWorkspace3D.getHomePage();
        }else if(itemInfo.screen == DynamicEntrceUtils.LASTPAGE
                || itemInfo.screen >= mWorkspace3D.getNormalPageNum()){
            itemInfo.screen = mWorkspace3D.getNormalPageNum() - 1;
        }
        Log.v("COOL", "itemInfo.title=" + itemInfo.title + " screen=" + itemInfo.screen + " cellX="
                + itemInfo.cellX + " cellY=" + itemInfo.cellY);
        if(itemInfo.screen == -1
                || itemInfo.cellX == -1
                || itemInfo.cellY == -1
                || mWorkspace3D.managePage.isCellAvailable(itemInfo.screen, itemInfo.cellX, itemInfo.cellY) == false){
            boolean bFind = false;
            if(itemInfo.screen != -1){
                bFind = getEmptyCellInfo(mTargetCell, mWorkspace3D, itemInfo.screen); //查找坐标屏幕内的空cell
            }
            if(bFind == true){
                itemInfo.screen = mTargetCell[0];
                itemInfo.cellX = mTargetCell[1];
                itemInfo.cellY = mTargetCell[2];
            }else{
                bFind = mWorkspace3D.managePage.getFirstEmptyCellInfo(mTargetCell); //查找桌面空闲的cell
                if(!bFind){
                    return;//没找到空cell 则舍弃掉这个添加的元素
                }
                itemInfo.screen = mTargetCell[0];
                itemInfo.cellX = mTargetCell[1];
                itemInfo.cellY = mTargetCell[2];
            }
            Log.v("COOL", " full aaa itemInfo.title=" + itemInfo.title + " screen=" + itemInfo.screen
                    + " cellX=" + itemInfo.cellX + " cellY=" + itemInfo.cellY);
        }

        // Folder placement: the notice count is set to the full content count, the folder is
        // saved, then each content is saved under folderInfo.id as its container, and the
        // FolderIcon3D is built with its shortcuts before it is added to the page.
        if(itemInfo instanceof UserFolderInfo){
            UserFolderInfo folderInfo = (UserFolderInfo)itemInfo;
            folderInfo.cellTempX = folderInfo.cellX;
            folderInfo.cellTempY = folderInfo.cellY;
            OperateDynamicData defaultData = DynamicEntrceUtils.getDefaultFolderData(folderInfo.folderid);
            if(defaultData != null){
                folderInfo.iconPath = defaultData.iconPath;
            }
            if(folderInfo.intent != null && folderInfo.contents != null && folderInfo.contents.size() != 0){
                folderInfo.intent.putExtra("new_icon_count", folderInfo.contents.size());
            }
            Root3D.addOrMoveDB(folderInfo);
            DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);
            for(ShortcutInfo mShortcutInfo : folderInfo.contents){
                Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
            }
            FolderIcon3D newFolder = new FolderIcon3D(folderInfo);
            newFolder.createAndAddShortcut(null, folderInfo);
            mWorkspace3D.managePage.addInScreen(newFolder, folderInfo.screen, folderInfo.cellX, folderInfo.cellY,
                    false);
        }else if(itemInfo instanceof ShortcutInfo){
            ShortcutInfo sInfo = (ShortcutInfo)itemInfo;
            Icon3D icon = new Icon3D(sInfo.title.toString(), R3D.findRegion(sInfo));
            icon.setItemInfo(sInfo);
            mWorkspace3D.managePage.addInScreen(icon, sInfo.screen, sInfo.cellX, sInfo.cellY, true);
        }else{
            Log.v("DynamicClientImp", "DynamicClientImp---bad dynamicType!");
        }
    }

    /**
     * First-load or refresh path that saves a folder and its contents. On first load, an empty
     * deletable folder is not stored at all. isDesk chooses the title variant and, when false,
     * adds the menu position extra. The notice count here counts virtual contents only.
     */
    private void addFolderInfo(boolean isFirstLoad, UserFolderInfo folderInfo, OperateDynamicData data, boolean isDesk){
        folderInfo.contents = getFolderContentsList(isFirstLoad, data);
        //第一次加载且文件夹项为空、允许删除时，不写DB
        if(isFirstLoad && folderInfo.contents.size() == 0 && data.canDelete == true){
            return;
        }
        DynamicEntrceUtils.resetShortcutInfoScreen(folderInfo.contents);
        folderInfo.title = data.getDynamicEntryTitle(isDesk);
        // 第一次加载，不需要PACK texture
        if(!isFirstLoad){
            if(!folderInfo.title.toString().equals(R3D.folder3D_name)){
                TextureManager.getInstance().pack(folderInfo.title.toString(),
                        FolderIcon3D.titleToTexture(folderInfo.title.toString(), -1));
            }
            TextureManager.getInstance().update();
        }
        folderInfo.intent = new Intent();
        folderInfo.intent.putExtra("dynamicID", data.dynamicID);
        folderInfo.intent.putExtra("BitmapPath", data.iconPath);
        folderInfo.intent.putExtra(DynamicEntrceUtils.DYNAMIC_HOT, data.mDeskHot);
        // 统计未安装的项，作为noticecount
        int unInstallCnt = 0;
        for(ShortcutInfo mShortcutInfo : folderInfo.contents){
            if(mShortcutInfo.intent == null){
                continue;
            }
            if(DynamicEntrceUtils.isOperateVirtual(mShortcutInfo.intent)){
                unInstallCnt++;
            }
        }
        folderInfo.intent.putExtra("new_icon_count", unInstallCnt);
        if(isDesk == false){
            folderInfo.intent.putExtra("MenuPos", data.menuPos);
        }
        Root3D.addOrMoveDB(folderInfo);
        if(folderInfo.contents.size() > 0){
            for(ShortcutInfo mShortcutInfo : folderInfo.contents){
                Root3D.addOrMoveDB(mShortcutInfo, folderInfo.id);
            }
        }
    }

    /**
     * Builds a folder's contents from data items, holding micro entries apart so they always end
     * up last. Items without a bitmap are kept only on first load and only when installed.
     * Collection stops once max items have been processed and every micro entry is collected.
     * Example: max 9, 10 regular and 2 micro items are cut to 7 regular plus the 2 micro.
     */
    private ArrayList<ShortcutInfo> getFolderContentsList(boolean isFirstLoad, OperateDynamicData data){
        ArrayList<ShortcutInfo> contents = new ArrayList<ShortcutInfo>();
        ArrayList<ShortcutInfo> microEntryList = new ArrayList<ShortcutInfo>();
        ShortcutInfo mShortcutInfo = null;
        if(data.mDynamicItems.size() > 0){
            //统计微入口数量，微入口放在最后
            int microCount = 0;
            for(OperateDynamicItem item : data.mDynamicItems){
                if(DynamicEntryHandle.getMicroEntryHandle().isDynamicMicroEntry(item.mPackageName)){
                    microCount += 1;
                }
            }
            int index = 0;
            for(OperateDynamicItem item : data.mDynamicItems){
                if(item.mIconBitmap == null){
                    //没有图标时，只有第一次加载且已安装的应用才保留
                    if(!isFirstLoad){
                        continue;
                    }
                    if(checkApkExist(garteTraLauncher.getInstance(), item.mPackageName) == false){
                        continue;
                    }
                }
                // index counts every processed item, including ones getFolderContentsItem turned
                // into null, but not items skipped for a missing bitmap.
                if(index >= R3D.folder_max_num && microEntryList.size() == microCount){
                    break;
                }
                mShortcutInfo = getFolderContentsItem(isFirstLoad, item, data);
                if(mShortcutInfo != null){
                    if(DynamicEntryHandle.getMicroEntryHandle().isDynamicMicroEntry(item.mPackageName)){
                        microEntryList.add(mShortcutInfo);
                    }else{
                        contents.add(mShortcutInfo);
                    }
                }
                index++;
            }
        }
        if(contents.size() + microEntryList.size() > R3D.folder_max_num){
            // Removes regular items from the end until regular plus micro fits max, so micro
            // entries are never trimmed here.
            for(int i = contents.size() - 1; i >= R3D.folder_max_num - microEntryList.size(); i--){
                contents.remove(i);
            }
        }
        contents.addAll(microEntryList);
        return contents;
    }

    /**
     * On first load an installed package gets the installed form, unless the configured install
     * icon position is 1, in which case the item is left out. Every other case gets the
     * uninstalled placeholder form.
     */
    private ShortcutInfo getFolderContentsItem(boolean isFirstLoad, OperateDynamicItem item, OperateDynamicData data){
        if(isFirstLoad && checkApkExist(context, item.mPackageName)){
            int pos = DynamicEntryHandle.getConfig().getInstallIconPos();
            if(pos != 1){
                return getItemInstall(isFirstLoad, item, data);
            }else{
                return null;
            }
        }else{
            return getItemUninstall(isFirstLoad, item, data);
        }
    }

    /*******************************运营文件夹内容获取Item*******************************/
    private ShortcutInfo getItemInstall(boolean isFirstLoad, OperateDynamicItem item, OperateDynamicData data){
        // Installed form of a folder item, built from the real app. The intent is tagged with the
        // dynamic ID and item data and the virtual flag false. A package with no app info gives
        // null, which the caller skips.
        ApplicationInfo appsItem = DynamicEntrceUtils.getItemInstallBase(context, item.mPackageName);
        if(appsItem == null){
            return null;
        }
        DynamicEntrceIntentData intentData = new DynamicEntrceIntentData(data.dynamicID, item.dynamicType, false,
                item.mBitmapPath, item.getDynamicItemTitle(), 1,
                item.mAppDownloadType, item.mAppSize, item.mWeblinkPkg);
        DynamicEntrceUtils.putDynamicEntrceIntent(appsItem.intent, intentData);
        appsItem.isHideIcon = false;
        ShortcutInfo mShortcutInfo = appsItem.makeShortcut();
        mShortcutInfo.itemType = 0;
        mShortcutInfo.setIcon(appsItem.iconBitmap);

        // Textures are packed and the atlas updated only outside first load, when the 3D scene
        // exists.
        if(!isFirstLoad){
            R3D.pack(mShortcutInfo, "", false);
            TextureManager.getInstance().update();
        }
        return mShortcutInfo;
    }

    /**
     * Installed form of a standalone desktop entry. Only type 2 qualifies; any other type returns
     * null. It copies the data's screen and cell so placement can start from the requested
     * position.
     */
    private ShortcutInfo getItemInstall(boolean isFirstLoad, OperateDynamicData data){
        ShortcutInfo mShortcutInfo = null;
        if(data.dynamicType == 2){
            ApplicationInfo appsItem = DynamicEntrceUtils.getItemInstallBase(context, data.mPkgnameOrAddr);
            if(appsItem == null){
                return null;
            }
            DynamicEntrceIntentData intentData = new DynamicEntrceIntentData(data.dynamicID, data.dynamicType,
                    false, data.iconPath, data.getDynamicEntryTitle(true),
                    2, data.mAppDownloadType, data.mAppSize,
                    data.mWeblinkPkg);
            DynamicEntrceUtils.putDynamicEntrceIntent(appsItem.intent, intentData);
            appsItem.isHideIcon = false;
            mShortcutInfo = appsItem.makeShortcut();

            mShortcutInfo.itemType = 0;
            mShortcutInfo.screen = data.screen;
            mShortcutInfo.cellX = data.cellX;
            mShortcutInfo.cellTempX = mShortcutInfo.cellX;
            mShortcutInfo.cellY = data.cellY;
            mShortcutInfo.cellTempY = mShortcutInfo.cellY;

            mShortcutInfo.setIcon(appsItem.iconBitmap);
            if(!isFirstLoad){
                R3D.pack(mShortcutInfo, "", false);
                TextureManager.getInstance().update();
            }
        }
        return mShortcutInfo;
    }

    /**
     * Placeholder form of a folder item for a package that is not installed. The intent carries
     * the virtual flag true and the title, icon path, download type and size. The texture is
     * packed without an atlas update; on the update path, addEntrce refreshes the atlas at its
     * start.
     */
    private ShortcutInfo getItemUninstall(boolean isFirstLoad, OperateDynamicItem item, OperateDynamicData data){
        ApplicationInfo appsItem = DynamicEntrceUtils.getItemUninstallBase(context, item.mPackageName,
                item.mIconBitmap, item.mBitmapPath);
        appsItem.title = item.getDynamicItemTitle();
        DynamicEntrceIntentData intentData = new DynamicEntrceIntentData(data.dynamicID, item.dynamicType, true,
                item.mBitmapPath, appsItem.title.toString(), 1,
                item.mAppDownloadType, item.mAppSize, item.mWeblinkPkg);
        DynamicEntrceUtils.putDynamicEntrceIntent(appsItem.intent, intentData);
        ShortcutInfo mShortcutInfo = appsItem.makeShortcut();
        mShortcutInfo.itemType = 1;
        mShortcutInfo.customIcon = false;
        mShortcutInfo.setIcon(appsItem.iconBitmap);
        if(!isFirstLoad){
            R3D.pack(mShortcutInfo, "", false);
        }
        return mShortcutInfo;
    }

    /**
     * Placeholder form of a standalone desktop entry for types 2 and 3, with position copied from
     * the data. The "from" value mirrors the type: 2 for type 2, otherwise 3. Other types return
     * null.
     */
    private ShortcutInfo getItemUninstall(boolean isFirstLoad, OperateDynamicData data){
        ShortcutInfo mShortcutInfo = null;
        if(data.dynamicType == 2
                || data.dynamicType == 3){
            ApplicationInfo appsItem = DynamicEntrceUtils.getItemUninstallBase(context, data.mPkgnameOrAddr,
                    null, data.iconPath);
            appsItem.title = data.getDynamicEntryTitle(true);
            int from = 3;
            if(data.dynamicType == 2){
                from = 2;
            }
            DynamicEntrceIntentData intentData = new DynamicEntrceIntentData(data.dynamicID, data.dynamicType,
                    true, data.iconPath, appsItem.title.toString(), from, data.mAppDownloadType, data.mAppSize,
                    data.mWeblinkPkg);
            DynamicEntrceUtils.putDynamicEntrceIntent(appsItem.intent, intentData);
            mShortcutInfo = appsItem.makeShortcut();
            mShortcutInfo.itemType = 1;
            mShortcutInfo.customIcon = false;
            mShortcutInfo.screen = data.screen;
            mShortcutInfo.cellX = data.cellX;
            mShortcutInfo.cellTempX = mShortcutInfo.cellX;
            mShortcutInfo.cellY = data.cellY;
            mShortcutInfo.cellTempY = mShortcutInfo.cellY;
            mShortcutInfo.setIcon(appsItem.iconBitmap);
            if(!isFirstLoad){
                R3D.pack(mShortcutInfo, "", false);
            }
        }
        return mShortcutInfo;
    }
    /**********************桌面ICON构建*******************************/
    private ShortcutInfo CreateEntrceItem(boolean isFirstLoad, OperateDynamicData data){
        if(data.dynamicType != 2
                && data.dynamicType != 3){
            return null;
        }
        if(isFirstLoad && checkApkExist(context, data.mPkgnameOrAddr)){
            return getItemInstall(isFirstLoad, data);
        }
        return getItemUninstall(isFirstLoad, data);
    }

    /**
     * 检查运营文件夹是否已在桌面中，在则更新
     */
    private void virtualIsInDesktop(){
        Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
        int pageCount = mWorkspace3D.getPageNum();
        for(int i = 0; i < pageCount; i++){
            View3D viewTmp = mWorkspace3D.getChildAt(i);
            if(viewTmp instanceof CellLayout3D == false){
                continue;
            }
            if(mWorkspace3D.isFunctionPage(i) == true){
                continue;
            }
            if(dynaList.size() == 0){
                return;
            }
            CellLayout3D groupTmp = (CellLayout3D)viewTmp;
            IconBase3D view = null;
            //遍历当前格子
            for(int j = 0; j < groupTmp.getChildCount(); j++){
                // Casts each cell child to IconBase3D, so this relies on page layouts holding only
                // such views.
                view = (IconBase3D)groupTmp.getChildAt(j);
                Object tag = view.getItemInfo();
                if(tag instanceof UserFolderInfo){
                    UserFolderInfo info = (UserFolderInfo)tag;
                    if(info.folderid != null){
                        Iterator<ItemInfo> ite = dynaList.iterator();
                        ItemInfo itemInfo;
                        UserFolderInfo folderInfo;
                        while(ite.hasNext()){
                            itemInfo = ite.next();
                            if(itemInfo instanceof UserFolderInfo){
                                folderInfo = (UserFolderInfo)itemInfo;
                                if(folderInfo.folderid.equals(info.folderid)){ //已是运营文件夹
                                    updateEntrceInDesktop((FolderIcon3D)view, folderInfo);
                                    ite.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 将运营数据写入主菜单DB
    private void insertToApplistDB(OperateDynamicData data){

        if(data.dynamicType != 2
                && data.dynamicType != 3){
            UserFolderInfo folderInfo = new UserFolderInfo();
            folderInfo.folderid = data.dynamicID;
            folderInfo.iconPath = data.iconPath;
            addFolderInfo(true, folderInfo, data, false);
        }else{
            ShortcutInfo sInfo = CreateEntrceItem(true, data);
            if(sInfo != null){
                Root3D.addOrMoveDB(sInfo, 10000L);
            }
        }

    }

    /**
     * Seeds the desktop table. Folder data is written only when mIsDeskShow is set. Its pixel x
     * centres the folder in a column of width and offsets it by screen. Example: width 270,
     * folderWidth 120 and screen 2 give 75 + 540 = 615. Shortcuts are written with their own
     * position.
     */
    private void insertToDeskDB(OperateDynamicData data, int width, int folderWidth){

        if(data.dynamicType != 2
                && data.dynamicType != 3){
            if(data.mIsDeskShow == true){
                UserFolderInfo folderInfo = new UserFolderInfo();
                folderInfo.x = (width - folderWidth) / 2 + data.screen * width;
                folderInfo.y = R3D.def_layout_y;

                folderInfo.screen = data.screen;
                folderInfo.cellX = data.cellX;
                folderInfo.cellTempX = folderInfo.cellX;
                folderInfo.cellY = data.cellY;
                folderInfo.cellTempY = folderInfo.cellY;

                folderInfo.folderid = data.dynamicID;
                folderInfo.iconPath = data.iconPath;
                folderInfo.nameKey = data.nameKey;
                addFolderInfo(true, folderInfo, data, true);
            }
        }else{
            ShortcutInfo sInfo = CreateEntrceItem(true, data);
            if(sInfo != null){
                Root3D.addOrMoveDB(sInfo);
            }
        }

    }

    /**
     * First-load seeding of default entries. Each entry is written to the desktop tables and
     * recorded as "id,title,3;" in IDStr. The proxy then saves the content, the default upgrade
     * folders are appended to IDStr, and it is stored as the default-ID marker. Each ID in
     * DefaultLayout.dynamicFolderID needs an entry in upgradeDynamicDatas.
     */
    public void insertDefalutEntrce(List<OperateDynamicData> content){
        if(content == null || content.size() == 0)
            return;
        DynamicEntryHandle.getMicroEntryHandle().changeMicroEntrytoLast(content);
        String IDStr = ""; // 存放ID 字符串每个ID用;隔开
        // Column width is a quarter of the screen width; insertToDeskDB uses it to compute each
        // folder's pixel x.
        int width = UtilsBase.getScreenWidth() / 4;
        int folderWidth = R3D.sidebar_widget_w;
        for(OperateDynamicData data : content){
            insertToDeskDB(data, width, folderWidth);
            IDStr += data.dynamicID + "," + data.getDynamicEntryTitle(true)
                    + "," + "3" + ";";
        }
        dynamicProxy.saveDynamicContent(content, true);
        // 默认升级版本数据，将默认的ID标记出来,便于客户端处理其他数据时，不处理此数据
        for(String str : DefaultLayout.dynamicFolderID){
            OperateDynamicData data = (OperateDynamicData)DefaultLayout.upgradeDynamicDatas.get(str);
            IDStr += data.dynamicID + "," + data.getDynamicEntryTitle(true)
                    + "," + "3" + ";";
        }
        dynamicProxy.setDefaultDynamicID(IDStr); // 设置默认数据标记
    }

    /**
     * Swaps one folder icon between installed and placeholder forms. An install item whose package
     * is now missing matches on its component package. An uninstall item whose package is now
     * present matches on its action. Any other case, or a different package, returns false and
     * changes nothing.
     */
    public boolean replaceIcon(String packageName, FolderIcon3D mFolderIcon3D, Icon3D mIcon3D){
        ShortcutInfo oldShortcutInfo = null;
        ShortcutInfo newShortcutInfo = null;
        Icon3D iconNew = null;
        Icon3D iconOld = null;
        String mPackageName = null;
        ShortcutInfo mShortcutInfo = (ShortcutInfo)mIcon3D.getItemInfo();
        if(mShortcutInfo.intent.getBooleanExtra("isInstallItem", false) && checkApkExist(context, packageName) == false){
            mPackageName = mShortcutInfo.intent.getComponent().getPackageName();
        }else if(mShortcutInfo.intent.getBooleanExtra("isUninstallItem", false)
                && checkApkExist(context, packageName) == true){
            mPackageName = mShortcutInfo.intent.getAction();
        }
        if(packageName.equals(mPackageName)){
            oldShortcutInfo = mShortcutInfo;
            iconOld = mIcon3D;
        }else{
            return false;
        }
        newShortcutInfo = getReplaceItem(oldShortcutInfo, packageName);
        iconNew = new Icon3D(newShortcutInfo.title.toString(), R3D.findRegion(newShortcutInfo));
        iconNew.setItemInfo(newShortcutInfo);
        mFolderIcon3D.updateFolderIcon(iconOld, iconNew);
        return true;
    }

    /**
     * Builds the opposite form from the old intent. Going to the placeholder takes its title from
     * the proxy's local title for that package and ID. It copies screen, position, cell and angle
     * so the icon stays in place, then packs and updates the texture. The old intent must carry
     * one of the two flags.
     */
    private ShortcutInfo getReplaceItem(ShortcutInfo oldShortcutInfo, String packageName){
        ShortcutInfo newShortcutInfo = null;
        Intent oldIntent = oldShortcutInfo.intent;
        if(oldIntent.getBooleanExtra("isInstallItem", false)){
            newShortcutInfo = DynamicEntrceUtils.getItemUninstall(context, oldIntent);
            newShortcutInfo.title = dynamicProxy.getItemLocalTitle(packageName, oldIntent
                    .getStringExtra("dynamicID"));
        }else if(oldIntent.getBooleanExtra("isUninstallItem", false)){
            newShortcutInfo = DynamicEntrceUtils.getItemInstall(context, oldIntent);
        }
        newShortcutInfo.screen = oldShortcutInfo.screen;
        newShortcutInfo.x = oldShortcutInfo.x;
        newShortcutInfo.y = oldShortcutInfo.y;
        newShortcutInfo.cellX = oldShortcutInfo.cellX;
        newShortcutInfo.cellY = oldShortcutInfo.cellY;
        newShortcutInfo.cellTempX = oldShortcutInfo.cellTempX;
        newShortcutInfo.cellTempY = oldShortcutInfo.cellTempY;
        newShortcutInfo.angle = oldShortcutInfo.angle;
        R3D.pack(newShortcutInfo, "", false);
        TextureManager.getInstance().update();
        return newShortcutInfo;
    }

    /**
     * Folder change title
     */
    public void renameFolder(String dynamicID, String newName, boolean isDesk){
        // Only forwards the rename to the proxy, which stores the new name for this ID; no view
        // here changes.
        dynamicProxy.changeFolderName(dynamicID, newName, isDesk);
    }

    /**
     * 此函数用来通知有关升级菜单删除的消息
     */
    public void noitfyUnInstallApp(String dynamicID, String packageName, int from, String folderID,
            boolean isInstalled){
        // Forwards a removed-entry event with its source and folder ID to the proxy.
        dynamicProxy.noitfyUnInstallApp(dynamicID, packageName, from, folderID, isInstalled);
    }

    /**
     * The next four methods forward hot-flag queries to the proxy unchanged: desktop and main-menu
     * variants, each keyed either by dynamic ID or by package name.
     */
    public boolean getIsShowDesktopHot(String dynamicID){
        return dynamicProxy.getIsShowDesktopHot(dynamicID);
    }

    public boolean getIsShowDesktopAppHot(String packageName){
        return dynamicProxy.getIsShowDesktopAppHot(packageName);
    }

    public boolean getIsShowAppMainMenuHot(String packageName){
        return dynamicProxy.getIsShowAppMainMenuHot(packageName);
    }

    public boolean getIsShowMainMenuHot(String dynamicID){
        return dynamicProxy.getIsShowMainMenuHot(dynamicID);
    }

    /**
     * Clears the hot marker on a desktop operate folder. The flag view is always removed. The
     * database write and the proxy notice happen only if the stored DYNAMIC_HOT was true, so
     * repeated calls cost nothing.
     */
    public void hideOperateFolderHot(FolderIcon3D mFolderIcon3D){
        UserFolderInfo folderInfo = (UserFolderInfo)mFolderIcon3D.getItemInfo();
        if(DynamicEntrceUtils.isOperateFolderInDesktop(folderInfo) == false){
            return;
        }
        DynamicEntryHandle.getIcon3DHandle().removeNFlagView(mFolderIcon3D);
        if(folderInfo.intent.getBooleanExtra(DynamicEntrceUtils.DYNAMIC_HOT, false) == false){
            return;
        }
        folderInfo.intent.putExtra(DynamicEntrceUtils.DYNAMIC_HOT, false);
        Root3D.addOrMoveDB(folderInfo);
        dynamicProxy.hideOperateFolderHot(folderInfo.folderid, true);
    }

    /**
     * Loads an icon from a file path if that file exists, otherwise from an asset of the same
     * name; an IOException leaves it null. A loaded bitmap is resized to the app icon size, scaled
     * down when an icon background is in use. Example: size 96 with factor 0.75 gives 72.
     */
    public Bitmap findBitmap(String iconpath){
        if(iconpath == null){
            return null;
        }
        Bitmap bitmap = null;
        File file = new File(iconpath);
        if(file.exists()){
            bitmap = BitmapFactory.decodeFile(iconpath);
        }else{
            try{
                bitmap = BitmapFactory.decodeStream(context.getAssets().open(iconpath));
            }catch(IOException ex){
                ex.printStackTrace();
            }
        }
        if(bitmap != null){
            int w = DynamicEntrceUtils.getAppIconSize();
            int h = DynamicEntrceUtils.getAppIconSize();
            if(Icon3D.getIconBg() != null){
                w = (int)(w * DefaultLayout.thirdapk_icon_scaleFactor);
                h = (int)(h * DefaultLayout.thirdapk_icon_scaleFactor);
            }
            bitmap = Tools.resizeBitmap(bitmap, w, h); // 有些图尺寸会很大，效率极其低下
        }
        return bitmap;
    }

    /**
     * Opens the download prompt for a placeholder shortcut; returns at once if either dialog is
     * already open. Micro entries get the add-to-launcher dialog instead. Category icons take
     * their tip from the category parser, others from the proxy. show_icon_style 1 to 3 uses
     * NormalDownloadDialog, any other style CustomDownloadDialog. Each listener clears its field
     * so another dialog can open.
     */
    public void ToDownloadApkDialog(Context context, final ShortcutInfo mShortcutInfo){
        if(alertDialog != null){
            return;
        }
        if(customDialog != null){
            return;
        }
        String title = mShortcutInfo.title.toString();
        String pkgName = mShortcutInfo.intent.getAction();
        // 微入口显示添加到桌面的dialog
        boolean microEntryID = DynamicEntryHandle.getMicroEntryHandle().isDynamicMicroEntry(pkgName);
        if(microEntryID){
            ToAddMicroEntryToLauncherDialog(context, mShortcutInfo);
            return;
        }
        String iconpath = mShortcutInfo.intent.getStringExtra("BitmapPath");
        Bitmap icon = findBitmap(iconpath);
        String tip = null;
        String cur_lang = OperateDynamicUtils.getCurLanguage();
        if(CategoryUtil.isCategoryIcon(mShortcutInfo.intent) == true){
            String categoryID = mShortcutInfo.intent.getStringExtra("dynamicID");
            // Category icons carry a numeric dynamicID; Integer.parseInt throws on any other
            // value.
            tip = CategoryParse.getInstance().getCategoryItemTip(Integer.parseInt(categoryID), pkgName);
            // Only Chinese locales keep the category tip; other languages always use the generic
            // download string.
            if(cur_lang.equals("zh_CN") || cur_lang.equals("zh_TW")){

            }else{
                tip = context.getResources().getString(R.string.dynamic_widget_download_content);
            }
        }else{
            tip = dynamicProxy.getDownloadTip(pkgName);
        }
        if(DefaultLayout.show_icon_style == 1 || DefaultLayout.show_icon_style == 2
                || DefaultLayout.show_icon_style == 3){
            // Tips shorter than 6 characters are replaced by a local string. Chinese locales
            // prepend the app title to it.
            if(tip == null || tip.length() < 6){ //客户端自己生成的下载提示
                if(cur_lang.equals("zh_CN") || cur_lang.equals("zh_TW")){
                    tip = title + context.getResources().getString(R.string.dynamic_widget_download_content);
                }else{
                    tip = context.getResources().getString(R.string.dynamic_widget_download_content);
                }
            }
            //转化应用大小为MB
            int size = mShortcutInfo.intent.getIntExtra("appsize", SIZE_ERROR);
            // The size extra is divided by 1024 for display. Example: 20480 gives "20.00MB", and a
            // missing extra gives an empty string.
            String appSize = changeAppSizeToMB(size);
            alertDialog = new NormalDownloadDialog(context,
                    new BitmapDrawable(context.getResources(), icon), title, appSize, tip);
            ((NormalDownloadDialog)alertDialog).setOkClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            // Download and installation are started on a new thread, and
                            // alertDialog is cleared at once, before that work finishes.
                            new Thread(){
                                @Override
                                public void run(){
                                    DynamicEntryHandle.getOneKeyDownHandle().delShortCutInfo(mShortcutInfo);
                                    DynamicEntryHandle.getDownloadHandle().downloadAndInstallApp(mShortcutInfo);
                                }

                            }.start();
                            alertDialog = null;
                        }

                    });
            ((NormalDownloadDialog)alertDialog).setCancelClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            alertDialog = null;
                        }
                    });
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

                @Override
                public void onCancel(DialogInterface dialog){
                    alertDialog = null;
                }
            });
            alertDialog.show();
        }else{
            if(tip == null || tip.length() < 6){
                if(cur_lang.equals("zh_CN") || cur_lang.equals("zh_TW")){
                    tip = context.getResources().getString(R.string.widget_download_content);
                }else{
                    tip = " " + context.getResources().getString(R.string.widget_download_content);
                }
            }
            //转化应用大小为MB
            int size = mShortcutInfo.intent.getIntExtra("appsize", SIZE_ERROR);
            String appSize = changeAppSizeToMB(size);

            customDialog = new CustomDownloadDialog(context, new BitmapDrawable(
                    context.getResources(), icon), title, appSize, tip, pkgName);
            // In this style the download calls run on the click thread itself, and customDialog is
            // cleared afterwards.
            customDialog.setDownloadButtonListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            Log.i("tag", "setDownloadButtonListener  ");
                            DynamicEntryHandle.getOneKeyDownHandle().delShortCutInfo(mShortcutInfo);
                            DynamicEntryHandle.getDownloadHandle().downloadAndInstallApp(mShortcutInfo);
                            customDialog = null;
                        }

                    });
            customDialog.setCancelButtonListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            Log.i("tag", "setCancelButtonListener  ");
                            customDialog = null;
                        }
                    });
            customDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                        @Override
                        public void onCancel(DialogInterface dialog){
                            Log.i("COOL", "setOnCancelListener  ");
                            customDialog = null;
                        }

                    });
            customDialog.show();
        }
    }

    /**
     * Only the custom dialog is cancelled. Its cancel listener then sets customDialog to null.
     */
    public void CancelDialog(){
        if(customDialog != null)
            customDialog.cancel();
    }

    /**
     * Divides by 1024 and formats with two decimals. Example: 1536 gives "1.50MB". Zero is treated
     * as unknown and yields "".
     */
    private String changeAppSizeToMB(int size){
        if(size == 0){
            return "";
        }
        float fsize = size / 1024.f;
        DecimalFormat decimalFormat = new DecimalFormat("0.00"); //构造方法的字符格式这里如果小数不足2位,会以0补足.
        String Ssize = decimalFormat.format(fsize) + "MB"; //格式化小数
        return Ssize;
    }

    /**
     *  加入微入口的dialog
     */
    public void ToAddMicroEntryToLauncherDialog(Context context, ShortcutInfo sInfo){
        if(sInfo.title == null){
            return;
        }
        if(sInfo.intent == null){
            return;
        }
        if(alertDialog != null){
            return;
        }
        final ShortcutInfo mShortcutInfo = sInfo;
        String title = mShortcutInfo.title.toString();
        // The micro entry ID comes from the intent and also builds the preference key
        // "microentryclick" + ID used for the click count.
        final int microEntryID = DynamicEntryHandle.getMicroEntryHandle().getOperateMicroEntry(sInfo.intent);
        String pkgName = mShortcutInfo.intent.getAction();
        boolean bOnLauncher = MEExternalInteface.getInstance(context).IsMeIconShowOnLauncher(microEntryID);
        //在launcher上
        if(bOnLauncher){
            MEExternalInteface.getInstance(context).MeStartEntery(microEntryID);
            return;
        }
        int clickCount = garteTraLauncher.getInstance().prefs.getInt("microentryclick"
                + microEntryID, 0);
        if(clickCount > 2){
            MEExternalInteface.getInstance(context).MeStartEntery(microEntryID);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Bitmap icon = DynamicEntrceUtils.getUninstallItemBitmap(context, sInfo.intent);
        if(icon != null){
            builder.setIcon(new BitmapDrawable(context.getResources(), icon));
        }
        builder.setTitle(title);
        builder.setMessage(context.getResources().getString(R.string.add_to_workespace));
        String msg = context.getResources().getString(R.string.circle_ok_action);
        builder.setPositiveButton(msg, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        MEExternalInteface.getInstance(context).MeStartEntery(microEntryID);
                        MEExternalInteface.getInstance(garteTraLauncher.getInstance()).MeShowIconOnLauncher(
                                microEntryID);
                        garteTraLauncher.getInstance().prefs.edit().putInt("microentryclick"
                                + microEntryID, 3).commit();
                        dialog.dismiss();
                        alertDialog = null;
                    }
                });
        msg = context.getResources().getString(R.string.circle_cancel_action);
        builder.setNegativeButton(msg, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        MEExternalInteface.getInstance(context).MeStartEntery(microEntryID);
                        garteTraLauncher.getInstance().prefs.edit().putInt("microentryclick"
                        		+ microEntryID, clickCount + 1).commit();
                        dialog.dismiss();
                        alertDialog = null;
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog){
                        alertDialog = null;
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Dismisses only alertDialog and clears it; customDialog is left as is.
     */
    public void closeAlertDialog(){
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Reports only alertDialog; an open customDialog is not counted.
     */
    public boolean alertDialogIsOpen(){
        if(alertDialog != null){
            return true;
        }
        return false;
    }

    /**
     * When the package has finished downloading (state 2), shows a short toast joining the title
     * and the install text, with a space in English, and returns true. Any missing info, or any
     * other state, returns false without a toast. The literal 0 is Toast.LENGTH_SHORT.
     */
    public boolean showStartInstallMessage(ShortcutInfo info){
        if(info == null || info.intent == null || info.title == null){
            return false;
        }
        String pkgName = info.intent.getAction();
        int state = DynamicEntryHandle.getDownloadHandle().getPkgNameCurrentState(pkgName);
        if(state == 2){
            String title;
            if(OperateDynamicUtils.getCurLanguage().equals("en"))
                title = info.title.toString() + " "
                        + context.getResources().getString(R.string.toast_install_apk);
            else
                title = info.title.toString()
                        + context.getResources().getString(R.string.toast_install_apk);
            Toast.makeText(context, title, 0).show();
            return true;
        }
        return false;
    }

    /**
     * 回收站删除应用图标，并通知服务端
     */
    public void toUnInstalledDialog(final TrashIcon3D trashIcon){
        if(alertDialog != null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final ShortcutInfo info = TrashIcon3D.getDelSInfo();
        String title = info.title.toString();//title
        String pkgName = info.intent.getAction();//pkgName
        String iconpath = info.intent.getStringExtra("BitmapPath"); // icon
        Bitmap icon = findBitmap(iconpath);
        Resources r = context.getResources();
        if(icon != null){
            builder.setIcon(new BitmapDrawable(r, icon));
        }
        builder.setTitle(title);

        String message = "";
        int state = DynamicEntryHandle.getDownloadHandle().getPkgNameCurrentState(pkgName);
        // A finished download gets a message about deleting the icon; other states ask whether to
        // delete the title.
        if(state == 2){
            message = title + r.getString(R.string.dynamic_delete_app_icon) + r.getString(R.string.question_delete);
        }else{
            message = r.getString(R.string.question_delete) + title + "?";
        }
        builder.setMessage(message);
        builder.setNegativeButton(context.getResources().getString(R.string.circle_ok_action),
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // The trash icon's tag holds the dragged views; the first one is detached
                        // and handed to the default trash handling.
                        ArrayList<View3D> viewList = (ArrayList<View3D>)trashIcon.getTag();
                        if(viewList != null && viewList.size() > 0){
                            View3D view = viewList.get(0);
                            view.remove();
                            DefaultLayoutOther.onDropToTrash(view);
                        }
                        String pkgName = info.intent.getAction();
                        int state = DynamicEntryHandle.getDownloadHandle().getPkgNameCurrentState(
                                pkgName);
                        // Deletes the downloaded package file, if one exists, before removing the
                        // database row.
                        if(state == 2){
                            String filePath = DynamicEntryHandle.getDownloadHandle()
                                    .getDownSuccessFilePath(pkgName);
                            if(filePath != null){
                                File file = new File(filePath);
                                file.delete();
                            }
                        }
                        Root3D.deleteFromDB(info);
                        if(garteTraLauncher.getInstance().getD3dListener().getRoot() != null){
                            garteTraLauncher.getInstance().getD3dListener().getRoot()
                                    .onCtrlEvent(trashIcon, 0);
                        }
                        int from = info.intent.getIntExtra("from", 0);
                        String dynamicID = info.intent.getStringExtra("dynamicID");
                        // Sources 2 and 3 report the deletion to statistics and notify the proxy
                        // with folder ID "emptyID".
                        if(from == 2
                                || from == 3){
                            DynamicEntryHandle.getStatisticsHandle().DynamicEntryDelete(info.intent);
                            if(dynamicID != null){
                                noitfyUnInstallApp(dynamicID, info.intent.getAction(), from, "emptyID",
                                        false);
                            }
                        }
                        //标记从收件箱删除的项
                        if(from == 1 && dynamicID != null){
                            DynamicEntryHandle.getSharedPreferenceHandle().saveValue(
                                    "prefix_uninstall_" + dynamicID
                                            + info.intent.getAction(), "uninstallSuccess");
                        }
                        //从下载管理中移除对应的应用
                        if(DynamicEntrceUtils.isOperateVirtualApp(info.intent)){
                            notifyDlMgrRemovePkg(info.intent.getAction());
                        }
                        // Clears the static delete slot so the next trash drop starts empty.
                        TrashIcon3D.ResetDelSInfo();
                        alertDialog = null;
                        dialog.dismiss();
                    }

                });
        String KeyValue;
        // The positive label is "install" for a finished download and "cancel" otherwise, matching
        // the action its listener takes.
        if(state == 2){
            KeyValue = context.getResources().getString(R.string.dlman_install);
        }else{
            KeyValue = context.getResources().getString(R.string.circle_cancel_action);//取消
        }
        builder.setPositiveButton(KeyValue, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        String pkgName = info.intent.getAction();
                        int state = DynamicEntryHandle.getDownloadHandle().getPkgNameCurrentState(
                                pkgName);
                        if(state == 2){
                            String filePath = DynamicEntryHandle.getDownloadHandle()
                                    .getDownSuccessFilePath(pkgName);
                            if(filePath != null){
                                OperateDynamicUtils.installAPKFile(
                                        garteTraLauncher.getInstance(), filePath);
                            }
                        }else{
                            if(garteTraLauncher.getInstance().getD3dListener().getRoot() != null){
                                garteTraLauncher.getInstance().getD3dListener().getRoot()
                                        .onCtrlEvent(trashIcon, 4);
                            }
                        }
                        alertDialog = null;
                        dialog.dismiss();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog){
                        if(garteTraLauncher.getInstance().getD3dListener().getRoot() != null){
                            garteTraLauncher.getInstance().getD3dListener().getRoot()
                                    .onCtrlEvent(trashIcon, 4);
                        }
                        alertDialog = null;
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 删除应用图标
     */
    public void toUnInstalledDialog(Icon3D icon3d){
        if(alertDialog != null || icon3d == null){
            return;
        }
        final ShortcutInfo info = (ShortcutInfo)icon3d.getItemInfo();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = info.title.toString();
        String pkgName = info.intent.getAction();
        String iconpath = info.intent.getStringExtra("BitmapPath");
        Bitmap icon = findBitmap(iconpath);
        Resources r = context.getResources();
        if(icon != null){
            builder.setIcon(new BitmapDrawable(r, icon));
        }
        builder.setTitle(r.getString(R.string.trash_icon_title));
        builder.setMessage(r.getString(R.string.question_delete) + title + "?");
        String msg = context.getResources().getString(R.string.circle_ok_action);
        builder.setPositiveButton(msg, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        int from = info.intent.getIntExtra("from", 0);
                        String dynamicID = info.intent.getStringExtra("dynamicID");
                        if(from == 2
                                || from == 3){
                            DynamicEntryHandle.getStatisticsHandle().DynamicEntryDelete(info.intent);
                            if(dynamicID != null){
                                noitfyUnInstallApp(dynamicID, info.intent.getAction(), from, "emptyID",
                                        false);
                            }
                        }
                        //从下载管理中移除对应的应用
                        if(DynamicEntrceUtils.isOperateVirtualApp(info.intent)){
                            notifyDlMgrRemovePkg(info.intent.getAction());
                        }
                        Root3D.deleteFromDB(info);
                        icon3d.remove();
                        alertDialog = null;
                        dialog.dismiss();
                    }
                });
        msg = context.getResources().getString(R.string.circle_cancel_action);
        builder.setNegativeButton(msg, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        alertDialog = null;
                        dialog.dismiss();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog){
                        alertDialog = null;
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 处理应用安装/卸载时的操作:
     */
    public void dealReceiverAction(String action, final String packageName){
            if("android.intent.action.PACKAGE_ADDED".equals(action)){
                //通知下载管理应用已经安装成功
                boolean bret  = DynamicEntryHandle.getDownloadHandle().showInStallSuccessNotification(packageName);
                if(bret ||
                        dynamicProxy.containsApp(packageName)){
                    DynamicEntryHandle.getSharedPreferenceHandle().saveValue(SharedPreferenceHandle.START_APK_PREFIX + packageName, String.valueOf(SharedPreferenceHandle.needStart));
                    garteTraLauncher.getInstance().postRunnable(new Runnable(){
                        @Override
                        public void run(){
                            replaceItemInOperateFolder(packageName);
                        }
                    });
                }
            } else if("android.intent.action.PACKAGE_REMOVED".equals(action)){
                //清除该应用的卸载通知
                DynamicEntryHandle.getDownloadHandle().clearUninstallNotification(packageName);
                //存储应用卸载事件到DB
                DynamicEntryHandle.getWifiSAHandle().setUninstallToDB(packageName);
            }
    }

    /**
     * Removes the package from the download list and clears its uninstall notification, in that
     * order.
     */
    public void notifyDlMgrRemovePkg(String pkgName){
        DlManager.getInstance().removeFromDownloadList(pkgName);
        DlManager.getInstance().clearUnistallApkNotification(pkgName);
    }

    /**
     * Swaps placeholder icons for a newly installed package. Drag-move icons are first released
     * from the drag. The dock is always searched, and its result is overwritten by the reset that
     * follows. A visible page container is searched layout by layout until a swap happens.
     * Otherwise the open folder is searched, then the workspace if still unsuccessful. The
     * drag-move parent is searched last.
     */
    private void replaceItemInOperateFolder(String packageName){
        Root3D root3d = garteTraLauncher.getInstance().getD3dListener().getRoot();
        if(root3d == null){
            return;
        }
        if(DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel == true){
            Icon3D icon3d = getDragMoveInfo(packageName);
            if(icon3d != null){
                root3d.removeIconFromDrag((ShortcutInfo)icon3d.getItemInfo());
            }
        }
        Log.v("DynamicClientImp", "replaceItemInOperateFolder pkg=" + packageName);
        // 运营Item在这几处： dock区域，workspace, open folder，page container(循环查找)
        ViewGroup3D mDockGroup = garteTraLauncher.getInstance().getD3dListener().getRoot().getHostSeat()
                .getDockGroup();
        replaceIcon(packageName, mDockGroup);
        if(root3d.isPageContainerVisible()){
            PageContainer3D pageContainer = root3d.getPageContainer();
            View3D viewTmp;
            int count = pageContainer.celllayoutList.size();
            mReplaceSuccess = false;
            for(int i = 0; i < count; i++){
                viewTmp = pageContainer.celllayoutList.get(i);
                if(viewTmp instanceof CellLayout3D == false){
                    continue;
                }
                replaceIcon(packageName, viewTmp);
                if(mReplaceSuccess == true){
                    return;
                }
            }
        }else{
            mReplaceSuccess = false;
            FolderIcon3D mFolderIcon3D = DynamicEntrceUtils.getOpenFolderInDesktop();
            if(mFolderIcon3D != null){
                replaceIcon(packageName, mFolderIcon3D);
            }
            if(mReplaceSuccess == false){
                Workspace3D mWorkspace3D = garteTraLauncher.getInstance().getD3dListener().getWorkspace3D();
                replaceIcon(packageName, mWorkspace3D);
            }
        }
        //添加移动项目
        if(DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel == true){
            replaceIcon(packageName, root3d.getMoveParent());
        }
    }

    /**
     * Walks Root3D's drag-move map and returns the first Icon3D whose ShortcutInfo action equals
     * the package, or null when none matches or the package is null.
     */
    private Icon3D getDragMoveInfo(String packageName){
        Icon3D icon3d = null;
        if(packageName == null){
            return icon3d;
        }
        Root3D root3d = garteTraLauncher.getInstance().getD3dListener().getRoot();
        for(Iterator<Map.Entry<ItemInfo, View3D>> iter = root3d.dragMoveList.entrySet().iterator(); iter.hasNext();){
            Map.Entry<ItemInfo, View3D> entry = iter.next();
            Object keyobj = entry.getKey();
            if(keyobj instanceof ShortcutInfo){
                ShortcutInfo info = (ShortcutInfo)keyobj;
                String temppackageName = info.intent.getAction();
                if(packageName.equals(temppackageName)){
                    Object valueobj = entry.getValue();
                    if(valueobj instanceof Icon3D){
                        return (Icon3D)valueobj;
                    }
                }
            }
        }
        return icon3d;
    }

    /**
     * Depth-first walk that records package names of every leaf view. Only ViewGroup3D children
     * are descended into. A non-group argument is recorded directly, and a null one is ignored
     * because the instanceof test fails.
     */
    private void findPkgName(View3D parent){
        if(parent instanceof ViewGroup3D){
            ViewGroup3D group3d = (ViewGroup3D)parent;
            for(int i = 0; i < group3d.getChildCount(); i++){
                View3D child = group3d.getChildAt(i);
                if(child instanceof ViewGroup3D){
                    findPkgName(child);
                }else{
                    savePkgName(child);
                }
            }
        }else{
            savePkgName(parent);
        }
    }

    /**
     * Virtual shortcuts contribute their action, others their component package. Views that are
     * not Icon3D, and shortcuts with neither, add nothing.
     */
    private void savePkgName(View3D view3D){
        String pkgName = null;
        if(view3D instanceof Icon3D){
            cmpInfo = (ShortcutInfo)((Icon3D)view3D).getItemInfo();
            if(DynamicEntrceUtils.isOperateVirtual(cmpInfo.intent)){
                pkgName = cmpInfo.intent.getAction();
            }else if(cmpInfo.intent != null && cmpInfo.intent.getComponent() != null){
                pkgName = cmpInfo.intent.getComponent().getPackageName();
            }
            if(pkgName != null){
                if(pkgArray.contains(pkgName) == false){
                    pkgArray.add(pkgName);
                }
            }
        }
    }

    /**
     * 从运营文件夹数据中获取一个桌面上还没有的未安装应用
     */
    public ShortcutInfo getShortcutFromDynamicFolder(UserFolderInfo folderInfo){
        if(folderInfo.folderid == null || folderInfo.folderid.length() == 0){
            return null;
        }
        Desktop3DListener desktop3DListener = garteTraLauncher.getInstance().getD3dListener();
        pkgArray.clear();
        findPkgName(desktop3DListener.getOpenFolder());
        findPkgName(desktop3DListener.getWorkspace3D());
        findPkgName(desktop3DListener.getHotSeatBar());
        //获取运营文件夹数据
        OperateDynamicData data = dynamicProxy.getDynamicFolderData(folderInfo.folderid);
        if(data.mDynamicItems.size() == 0){
            return null;
        }
        //遍历运营文件夹，根据包名找出没有显示的项
        ShortcutInfo retInfo = null;
        OperateDynamicItem findItem = null;
        for(OperateDynamicItem dItem : data.mDynamicItems){
            if(dItem.mBitmapPath == null && dItem.mIconBitmap == null){
                continue;
            }
            if(pkgArray.contains(dItem.mPackageName)){
                continue;
            }
            //移除过的项就不会显示
            String unInstall = DynamicEntryHandle.getSharedPreferenceHandle().getValue(
                    "prefix_uninstall_" + folderInfo.folderid + dItem.mPackageName);
            if(unInstall != null && unInstall.equals("uninstallSuccess")){
                continue;
            }
            findItem = dItem;
            break;
        }
        if(findItem != null){
            retInfo = getItemUninstall(false, findItem, data);
        }
        return retInfo;
    }

    public void dealNewData(){
        Log.v("BACK", "dynamicProxy.dealNewData");
        // Forwards the request to the proxy; any change comes back later through the client
        // callbacks above.
        dynamicProxy.dealNewData();
    }

    /**
     * Recursive search for the package's placeholder. A match stops the scan of the group it lies
     * in, but enclosing groups go on with their other children. More than one icon can therefore
     * be swapped, and mReplaceSuccess only records that at least one was.
     */
    private void replaceIcon(String pkgName, View3D parent){
        if(parent == null){
            return;
        }
        if(parent instanceof ViewGroup3D){
            ViewGroup3D group3d = (ViewGroup3D)parent;
            for(int i = 0; i < group3d.getChildCount(); i++){
                View3D child = group3d.getChildAt(i);
                if(child instanceof ViewGroup3D){
                    replaceIcon(pkgName, child);
                }else{
                    if(compareIcon(pkgName, child)){
                        mReplaceSuccess = true;
                        Log.v("", "aaa replaceIcon success pkgName=" + pkgName);
                        return;
                    }
                }
            }
        }else{
            if(compareIcon(pkgName, parent)){
                mReplaceSuccess = true;
                Log.v("", "bbb replaceIcon success pkgName=" + pkgName);
                return;
            }
        }
    }

    /**
     * Only uninstalled placeholders whose action equals the package are swapped. The new installed
     * form is applied to the existing view in place, so its position and parent stay unchanged.
     */
    private boolean compareIcon(String pkgName, View3D view3D){
        if(view3D instanceof Icon3D){
            Icon3D srcIcon3d = (Icon3D)view3D;
            cmpInfo = (ShortcutInfo)srcIcon3d.getItemInfo();
            if(DynamicEntrceUtils.isOperateUninstallItem(cmpInfo.intent)
                    && cmpInfo.intent.getAction().equals(pkgName)){
                ShortcutInfo newShortcutInfo = getReplaceItem(cmpInfo, pkgName);
                DynamicEntrceUtils.changeRegionAndIntent(srcIcon3d, newShortcutInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards to the launcher, which closes its wait dialog; the flag says whether the update
     * succeeded.
     */
    public void cancelDynamicUpdateWaiteDialog(boolean success){
        garteTraLauncher.getInstance().cancelDynamicUpdateWaiteDialog(success);
    }

    @Override
    public void showWifiDownloadNotify(SACoolDLMgr.NotifyType type, List<dl_info> dl_info_list){
        // A null list is logged and ignored; any other list, even an empty one, is passed on with
        // its notify type.
        if(dl_info_list == null){
            Log.i("SA", "list is null");
            return;
        }
        DynamicEntryHandle.getWifiSAHandle().showWifiSANotify(type, dl_info_list);
    }
}
