/*
 * Binds the launcher model's loaded data to the UI callbacks, step by step, on one background
 * HandlerThread. start() stops any earlier BinderTask and posts a new one. The task works through
 * hotseat, after-hotseat, home-page items, other-page items and finish, and moves to a step only
 * when readiness flags in other classes allow it. When a step is not ready, the task waits on the
 * shared LOCK until it is notified, then tries the same step again. stop() sets the task's stop
 * flag and blocks until run() has left. CategoryParse's load flag stays true while run() works and
 * is reset on every later exit.
 */
package com.garteTra.launcher.app;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Functions.Category.CategoryParse;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.Widget2DInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.debug.TimeDebug;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.ArrayList;

public class LauncherBinder {
	/**
	 * Supplies both the callbacks and the item lists being bound.
	 */
	private LauncherModel model;
    public static final String TAG = LauncherBinder.class.getSimpleName();

    /**
     * Static, so all LauncherBinder instances share it. Static initializers run in source order,
     * so the thread is started before sBinder asks it for its Looper.
     */
    private static HandlerThread sBinderThread = new HandlerThread("launcher-binder");

    /**
     * The task posted most recently; each start() replaces it.
     */
    private BinderTask mBinderTask;
    static {
        sBinderThread.start();
    }
    private static Handler sBinder = new Handler(sBinderThread.getLooper());
    public LauncherBinder(LauncherModel model){
    	this.model = model;
    }
    /**
     * Does nothing while the model has no callbacks. The old task is stopped before the new one is
     * posted; stopLocked blocks while it runs, and a task stopped while still queued returns as
     * soon as it runs.
     */
    public void start(Context context, boolean isLaunching) {
        LauncherModel.Callbacks cbk = model.tryGetCallbacks();
        if (cbk != null) {
            if (mBinderTask != null) {
            	Log.d(TAG,"startBinder oldTask!=null");
                // we think the binder thread ends here.
                mBinderTask.stopLocked();
            }
            mBinderTask = new BinderTask();
            // When the thread is not RUNNABLE, the old thread is interrupted and a fresh thread
            // and Handler are stored in the statics. Later start calls then post to the new
            // thread.
            if ( sBinderThread.getState()!=Thread.State.RUNNABLE) {
                Log.e(TAG,"create new sWorkerThread ");
                sBinderThread.interrupt();
                sBinderThread = new HandlerThread("launcher-binder");
        		sBinderThread.start();
        		sBinder = new Handler(sBinderThread.getLooper());
            }
            sBinder.post(mBinderTask);
        }
    }

    /**
     * Blocks until a running task has left run().
     */
    public void stop() {
        if (mBinderTask != null) {
            mBinderTask.stopLocked();
        }
    }
    private class BinderTask implements Runnable {
        public static final int BIND_HOTSEAT = 1;
        public static final int BIND_AFTER_HOTSEAT = 2;
        public static final int BIND_HOME_PAGE_ITEMS = 3;
        public static final int BIND_OTHER_PAGE_ITEMS = 4;
        public static final int FINISH_BIND_WORKSPACE = 5;
        /**
         * mStopped is checked under LOCK on every pass. mIsRunning is what stopLocked polls to
         * learn that run() has finished.
         */
        private boolean mStopped;
        /**
         * Goes up by one after each finished step, so the five step constants must stay
         * consecutive from 1 to 5.
         */
        private int state = BIND_HOTSEAT;
        private boolean mIsRunning = false;
        /**
         * Sets the stop flag and wakes a task blocked in LOCK.wait(). It then checks mIsRunning
         * every 20 ms; each wait releases LOCK, so run() can take it, see the flag and return. If
         * the task is not running, it returns at once.
         */
        public void stopLocked() {
            synchronized (LOCK) {
                mStopped = true;
                Log.d(TAG,"stopLocked mStopped = true");
                LOCK.notify();
                while(mIsRunning){
                    try {
                    	LOCK.wait(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
  
        @Override
        public void run() {
        	mIsRunning = true;
            if(this.mStopped){
            	mIsRunning = false;
                return;
            }
            
    		CategoryParse.getInstance().setIsLauncherLoad(true);

            // Each pass holds LOCK. A continue after a finished step tries the next step at once;
            // a break leaves the switch and falls through to the wait below.
            while (true) {
                synchronized (LOCK) {
                    if (this.mStopped) {
                    	mIsRunning = false;
                		CategoryParse.getInstance().setIsLauncherLoad(false);
                        return;
                    }
                    switch(state){
                    case BIND_HOTSEAT:
                    	// The hotseat needs bCreat1Done and a loaded sidebar in the model.
                    	if(Desktop3DListener.bCreat1Done && model.hasLoadSidebar()){
                            TimeDebug.tag("BinderProxy bindHotSeatBar() start");
                    		bindHotSeatBar();
                    		state++;
                            TimeDebug.tag("BinderProxy bindHotSeatBar() end");
                    		continue;
                    	}
                    	break;
                    case BIND_AFTER_HOTSEAT:
                    	if(HotSeat3D.hasDraw){
                            TimeDebug.tag("BinderProxy AfterBindHotSeatBar() start");
                    		AfterBindHotSeatBar();
                    		state++;
                            TimeDebug.tag("BinderProxy AfterBindHotSeatBar() end");
                    		continue;
                    	}
                    	break;
                    case BIND_HOME_PAGE_ITEMS:
                        com.garteTra.launcher.Desktop3D.Log.v(TAG,"GET_WIDGET3D BIND_HOME_PAGE_ITEMS");
                    	if(Desktop3DListener.bCreatDone && model.hasLoadHomePage()){
                            com.garteTra.launcher.Desktop3D.Log.v(TAG,"GET_WIDGET3D BIND_HOME_PAGE_ITEMS 1"+
                            		" getmItemsHome:"+model.getmItemsHome().size()+
                            		" bindHomeItemsNum:"+LauncherModel.bindHomeItemsNum);
                    		// Binds in steps. For example, with 30 home items, bindHomeItemsNum 10
                    		// and processHomeItemsNum 25, it passes 10 and 25 to bindItems and
                    		// sets bindHomeItemsNum to 25. Since 30 is not 25, the task then waits
                    		// for a later notify.
                    		if(model.getmItemsHome().size() > LauncherModel.bindHomeItemsNum){
                                TimeDebug.tag("BinderProxy bindHomeWorkspaceItems() start");
                    			bindWorkspaceItems(true,model.getmItemsHome(),LauncherModel.bindHomeItemsNum,LauncherModel.processHomeItemsNum);
                    			LauncherModel.bindHomeItemsNum = LauncherModel.processHomeItemsNum;
                                TimeDebug.tag("BinderProxy bindHomeWorkspaceItems() end");
                    		}
                            com.garteTra.launcher.Desktop3D.Log.v(TAG,"GET_WIDGET3D BIND_HOME_PAGE_ITEMS 2"+
                            		" getmItemsHome:"+model.getmItemsHome().size()+
                            		" bindHomeItemsNum:"+LauncherModel.bindHomeItemsNum);
                    		// Folders, widgets and widget views are bound only after every item
                    		// has been bound, and only then does the state advance.
                    		if(model.getmItemsHome().size() == LauncherModel.bindHomeItemsNum){
                                TimeDebug.tag("BinderProxy bindHomeWorkspaceOther() start");
                    			bindWorkspaceOther(true,model.getmAppWidgetsHome(), model.getmWidget3DsHome(),model.getmWidgetViewHome());
                        		state++;
                                TimeDebug.tag("BinderProxy bindHomeWorkspaceOther() end");
                    			continue;
                    		}
                    	}
                    	break;
                    case BIND_OTHER_PAGE_ITEMS:
                        com.garteTra.launcher.Desktop3D.Log.v(TAG,"GET_WIDGET3D BIND_OTHER_PAGE_ITEMS");
                    	// Also needs Workspace3D.bindHomePageSucess, so other pages follow the
                    	// home page.
                    	if(Desktop3DListener.bCreatDone && Workspace3D.bindHomePageSucess && model.hasLoadOtherPage()){
                            com.garteTra.launcher.Desktop3D.Log.v(TAG,"GET_WIDGET3D BIND_OTHER_PAGE_ITEMS 1"+
                            		" getmItems:"+model.getmItems().size()+
                            		" bindOtherItemsNum:"+LauncherModel.bindOtherItemsNum);
                    		if(model.getmItems().size() > LauncherModel.bindOtherItemsNum){
                                TimeDebug.tag("BinderProxy bindOtherWorkspaceItems() start");
                    			bindWorkspaceItems(true,model.getmItems(),LauncherModel.bindOtherItemsNum,LauncherModel.processOtherItemsNum);
                    			LauncherModel.bindOtherItemsNum = LauncherModel.processOtherItemsNum;
                                TimeDebug.tag("BinderProxy bindOtherWorkspaceItems() end");
                    		}
                            com.garteTra.launcher.Desktop3D.Log.v(TAG,"GET_WIDGET3D BIND_OTHER_PAGE_ITEMS 2"+
                            		" getmItems:"+model.getmItems().size()+
                            		" bindOtherItemsNum:"+LauncherModel.bindOtherItemsNum);
                    		if(model.getmItems().size() == LauncherModel.bindOtherItemsNum){
                    			TimeDebug.tag("BinderProxy bindOtherWorkspaceOther() start");
                    			bindWorkspaceOther(true,model.getmAppWidgets(), model.getmWidget3Ds(),model.getmWidgetView());
                        		state++;
                                TimeDebug.tag("BinderProxy bindOtherWorkspaceOther() end");
                    			continue;
                    		}
                    	}
                    	break;
                    // If the task is stopped after bindAppsNotInDB, it returns without
                    // finishBindWorkspace and without setting the finish flags. With no callbacks,
                    // the flags are still set and the task ends.
                    case FINISH_BIND_WORKSPACE:
                        LauncherModel.Callbacks cbk = model.tryGetCallbacks();
                        if (cbk != null) {
                            TimeDebug.tag("BinderProxy finishBindWorkspace() start");
                            cbk.bindAddFailedItems();
                            cbk.bindAppsNotInDB();
                            if (this.mStopped) {
                            	mIsRunning = false;
                        		CategoryParse.getInstance().setIsLauncherLoad(false);
                                return;
                            }
                            cbk.finishBindWorkspace();
                            TimeDebug.tag("BinderProxy finishBindWorkspace() end");
                        }
                    	mIsRunning = false;
                		CategoryParse.getInstance().setIsLauncherLoad(false);
                		garteTraLauncher.mIsLauncherLoadFinish = true;
                		Desktop3DListener.bAppDone = true;
                        return;
                    default :
                    	break;
                    }
                    
                    // Not ready yet: wait to be notified, then retry the current step
                    if (!this.mStopped) {
                        try {
                            TimeDebug.tag("BinderProxy wait()");
                            LOCK.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                    	mIsRunning = false;
                		CategoryParse.getInstance().setIsLauncherLoad(false);
                        return;
                    }
                }
            }
        }
        
        private void bindHotSeatBar(){
            TimeDebug.tag("BinderProxy bindHotSeatBar() start");
            LauncherModel.Callbacks cbk = model.tryGetCallbacks();
            if(cbk != null){
            	cbk.bindSidebarItems(model.getmSidebarItems());
            }
            TimeDebug.tag("BinderProxy bindHotSeatBar() end");
        }
        
        private void AfterBindHotSeatBar(){
            LauncherModel.Callbacks cbk = model.tryGetCallbacks();
            if(cbk != null){
            	cbk.afterBindSidebarItems();
            }
        }
        
        /**
         * Passes the item range straight to bindItems; it only logs when there are no callbacks.
         */
        private void bindWorkspaceItems(boolean bHomePage,ArrayList<ItemInfo> mItems,int start,int end){
            LauncherModel.Callbacks cbk = model.tryGetCallbacks();
            if (cbk != null) {
                cbk.bindItems(mItems, start, end,bHomePage);
            }else {
                Log.w(TAG, "BinderProxy running with no launcher");
            }
        }
        /**
         * Binds folders from model.getmFolders() whether home page or not. Widgets on the current
         * screen go first: with current screen 2 and widgets on screens 0, 2 and 3, the first
         * passes bind screen 2 (2D, then 3D) and the later passes bind 0 and 3.
         */
        private void bindWorkspaceOther(boolean bHomePage,ArrayList<Widget2DInfo> mAppWidgets,ArrayList<Widget3DInfo> mWidget3Ds,ArrayList<ShortcutInfo> mWidgetView){
            com.garteTra.launcher.Desktop3D.Log.v(TAG,"GET_WIDGET3D bindWorkspaceOther");
            LauncherModel.Callbacks cbk = model.tryGetCallbacks();
            if (cbk != null) {
                cbk.bindFolders(model.getmFolders());
                cbk.bindWidgetView(mWidgetView,bHomePage);
                // Bind widgets on the current screen first, then the rest
                int currentIndex = cbk.getCurrentWorkspaceScreen();
                final int N = mAppWidgets.size();
            	for (int i=0; i<N; i++) {
            		Widget2DInfo widget = mAppWidgets.get(i);
            		if(widget.screen == currentIndex)
            		cbk.bindAppWidget(widget,bHomePage);
            	}
            	for (int i=0; i<mWidget3Ds.size(); i++) {
            		Widget3DInfo widget = mWidget3Ds.get(i);
            		if(widget.screen == currentIndex)
            		cbk.bindWidget3D(widget,bHomePage);
            	}
            	for (int i=0; i<N; i++) {
            		Widget2DInfo widget = mAppWidgets.get(i);
            		if(widget.screen != currentIndex)
            		cbk.bindAppWidget(widget,bHomePage);
            	}
            	for (int i=0; i<mWidget3Ds.size(); i++) {
            		Widget3DInfo widget = mWidget3Ds.get(i);
            		if(widget.screen!= currentIndex)
            		cbk.bindWidget3D(widget,bHomePage);
            	}
            }else {
                Log.w(TAG, "BinderProxy running with no launcher");
            }
        }
    }
    /**
     * The monitor shared by every task: it guards the step loop, and waiting tasks are woken
     * through it. It is public, so other classes can notify on it.
     */
    public static final Object LOCK = new Object();

}
