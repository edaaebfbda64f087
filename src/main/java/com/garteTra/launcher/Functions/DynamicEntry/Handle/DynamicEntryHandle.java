/*
 * Lazily built singleton that owns one instance of each dynamic-entry handler plus the Config, and
 * hands them out through static getters. The first call to any static method goes through
 * getManager, which constructs the manager and then runs createHandle; every handler is built with
 * that same manager. Handlers report back through handleChanged, and only a DownloadHandle event
 * is passed on to the registered OperateFolderManagerListener objects. runOnGLThread and
 * runOnUIThread hand runnables to the launcher instance.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Functions.DynamicEntry.Config;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.ArrayList;

public class DynamicEntryHandle 
{
   private static final String TAG = "DynamicEntryHandle";
   /**
    * Single shared instance, created on first use by getManager and never reset.
    */
   private static DynamicEntryHandle mOperatorManager = null;
   /**
    * Guards createHandle so the handlers and the Config are built only once.
    */
   private boolean mbCreateHandle = false;
   private DropHandle mDropHandle = null;
   private UpdatepHandle mUpdateHandle = null;
   private OnekeyDownHandle mOneKeyDownHandle = null;
   private DownloadHandle mDownloadHandle = null;
   private Icon3DHandle mIcon3dHandle = null;
   private InstallHandle mInstallHandle = null;
   private ProcessHandle mProcessHandle = null;
   private UnInstallHandle mUnInstallHandle = null;
   private StatisticsHandle mStatisticsHandle = null;
   private TesterHandle mTesterHandle = null;
   private FolderIconHandle mFolderIconHandle = null;
   private MicroEntryHandle mMicroEntryHandle = null;
   private AppDownloadTypeHandle mAppDownloadTypeHandle = null;
   private SharedPreferenceHandle mSharedPreferenceHandle = null;
   private ReDownloadHelperHandle mReDownloadHelperHandle = null;
   private DialogHandle mDialogHandle = null;
  
   private WifiSAHandle mWifiSAHandle = null;
   private Config mConfig = null;
   /**
    * Listeners called by notifyClientChanged. addListener does not check for duplicates, so a
    * listener added twice is called twice.
    */
   private ArrayList<OperateFolderManagerListener> mListeners = new ArrayList<OperateFolderManagerListener>();
   /**
    * Launcher instance read once when the class is initialised, and used by the two thread
    * helpers.
    */
   protected static final garteTraLauncher miLoongContext = garteTraLauncher.getInstance();
   private DynamicEntryHandle()
	{	
		Log.v(TAG, "OperateFolderManager init");
	}
   
   /**
    * Each constructor argument calls getManager() while mOperatorManager is already assigned.
    * Every handler therefore receives this same manager, and no second manager is created.
    */
   private void createHandle()
   {
	   if(mbCreateHandle == true)
		   return;
	   Log.v(TAG, "OperateFolderManager createHandle");
	   mConfig= new Config();
	   mDropHandle = new DropHandle(getManager());
	   mUpdateHandle = new UpdatepHandle(getManager());
	   mOneKeyDownHandle = new OnekeyDownHandle(getManager());
       mDownloadHandle = new DownloadHandle(getManager());
       mIcon3dHandle = new Icon3DHandle(getManager());
       mInstallHandle = new InstallHandle(getManager());
       mProcessHandle = new ProcessHandle(getManager());
       mUnInstallHandle = new UnInstallHandle(getManager());
       mStatisticsHandle = new StatisticsHandle(getManager());
       mTesterHandle = new TesterHandle(getManager());
       mFolderIconHandle = new FolderIconHandle(getManager());
       mMicroEntryHandle = new MicroEntryHandle(getManager());
       mAppDownloadTypeHandle = new AppDownloadTypeHandle(getManager());
       mSharedPreferenceHandle = new SharedPreferenceHandle(getManager());
       mReDownloadHelperHandle = new ReDownloadHelperHandle(getManager());
       mWifiSAHandle = new WifiSAHandle(getManager());
       mDialogHandle = new DialogHandle(getManager());
       mbCreateHandle = true;
   }
   
   /**
    * mOperatorManager must be assigned before createHandle runs. Otherwise the getManager calls
    * inside createHandle would see null and build managers endlessly.
    */
   private static  DynamicEntryHandle getManager()
	{
		if(mOperatorManager == null)
	    {
	       mOperatorManager = new DynamicEntryHandle();
	       mOperatorManager.createHandle();
	    }
		return mOperatorManager;
	}
   
   public interface OperateFolderManagerListener
   {
	   void onChanged();
   }
   
   private void notifyClientChanged()
   {
	   for(int i = 0; i < mListeners.size();i++)
	   {
		   mListeners.get(i).onChanged();
	   }
   }
   
   /**
    * Returns true for a null sender and for the drop, update, icon and download handlers, and
    * false for any other sender. Only the download handler triggers listener notification, and the
    * event id is not consulted.
    */
   protected boolean handleChanged(VirtualHandle senderHandle,int evnet_id)
   {
	   if(senderHandle == null)
		   return true;
	   
	   if(senderHandle == mDropHandle)
	   {
		  Log.v(TAG, "DropHandle send Message");
          return true;
	   }
	   else if(senderHandle == mUpdateHandle)
	   {
	     Log.v(TAG, "UpdatepHandle send Message");
	     return true;
	   }
	   else if(senderHandle == mIcon3dHandle)
	   {
	     Log.v(TAG, "mIcon3dHandle send Message");
	     return true;
	   }
	   else if(senderHandle == mDownloadHandle)
	   {
	     Log.v(TAG, "mDownloadHandle send Message");
	     notifyClientChanged();
	     return true;
	   }
	   return false;
   }
   
   /**
    * Ignores a null action; otherwise queues it through the launcher's postRunnable.
    */
   protected final void runOnGLThread(Runnable action) {
		if (action == null)
			return;
		miLoongContext.postRunnable(action);
	}

	/**
	 * Ignores a null action; otherwise hands it to the launcher's runOnUiThread.
	 */
	protected final void runOnUIThread(Runnable action) {
		if (action == null)
			return;
		miLoongContext.runOnUiThread(action);
	}
	
   public static void addListener(OperateFolderManagerListener listener)
   {
	   getManager().mListeners.add(listener);
   }
   
   /**
    * Removes one occurrence if it is present; a listener that is not registered is ignored.
    */
   public static void removeListener(OperateFolderManagerListener listener)
   {
	   if(getManager().mListeners.contains(listener))
	   {
		   getManager().mListeners.remove(listener);
	   }
   }
   /**
    * Each getter below forces creation of the manager and all handlers on first use, then returns
    * the shared instance's field.
    */
   public static DropHandle getDropHandle()
   {
	   return getManager().mDropHandle;
   }
   
   public static UnInstallHandle getUnInstallHandle()
   {
	   return getManager().mUnInstallHandle;
   }
   
   public static UpdatepHandle getUpdateHandle()
   {
	   return getManager().mUpdateHandle;
   }
   
   public static OnekeyDownHandle getOneKeyDownHandle(){
	   return getManager().mOneKeyDownHandle;
   }
   
   public static DownloadHandle getDownloadHandle()
   {
	   return getManager().mDownloadHandle;
   }
   
   public static Icon3DHandle getIcon3DHandle()
   {
	   return getManager().mIcon3dHandle;
   }
   
   public static Config getConfig()
   {
	   return getManager().mConfig;
   }
   
   public static InstallHandle getInstallHandle()
   {
	   return getManager().mInstallHandle;
   }
   
   public static ProcessHandle getProcessHandle()
   {
	   return getManager().mProcessHandle;
   }
   
   public static StatisticsHandle getStatisticsHandle()
   {
	   return getManager().mStatisticsHandle;
   }
   
   public static TesterHandle getTesterHandle()
   {
	   return getManager().mTesterHandle;
   }
   
   public static FolderIconHandle getFolderIconHandle()
   {
	   return getManager().mFolderIconHandle;
   }
   
   public static MicroEntryHandle getMicroEntryHandle()
   {
	   return getManager().mMicroEntryHandle;
   }
   
   public static AppDownloadTypeHandle getAppDownloadTypeHandle()
   {
	   return getManager().mAppDownloadTypeHandle;
   }
   
   public static SharedPreferenceHandle getSharedPreferenceHandle()
   {
	   return getManager().mSharedPreferenceHandle;
   }
   
   public static ReDownloadHelperHandle getReDownloadHelperHandle()
   {
	   return getManager().mReDownloadHelperHandle;
   }
   
   public static WifiSAHandle getWifiSAHandle()
   {
	   return getManager().mWifiSAHandle;
   }
   
   public static DialogHandle getDialogHandle()
   {
	   return getManager().mDialogHandle;
   }
   
}
