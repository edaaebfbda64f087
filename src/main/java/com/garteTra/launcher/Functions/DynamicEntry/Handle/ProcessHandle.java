/*
 * Forwards dynamic-entry requests from the launcher to one lazily created DynamicClientImp,
 * checking for it on every call. start creates the client and registers it with
 * OperateDynamicProxy. Until then every other method returns quietly with no effect, false or
 * null, except insertDefalutEntrce, which calls start itself. Uninstall intents are filtered and
 * reduced to an ID, package name, origin and folder ID before being handed on.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.TrashIcon3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicData;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicProxy;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.List;

public class ProcessHandle extends VirtualHandle {

	/**
	 * Set once by start and never cleared here; null means start has not run.
	 */
	private DynamicClientImp mDynamicClient;
	private static final String TAG = "ProcessHandle";

	protected ProcessHandle(DynamicEntryHandle Manager) {
		super(Manager);
	}

	/**
	 * Only the first call creates and registers a client; later calls, even with a different
	 * context, do nothing.
	 */
	public void start(Context context) {
		if (mDynamicClient == null) {
			
			mDynamicClient = new DynamicClientImp(context);
			OperateDynamicProxy.getInstance(context).start(mDynamicClient);
		}
	}
	
	
	public void noitfyUnInstallApp(Intent intent) {
		// Only install-item and web-link intents are handled; anything else is logged and ignored.
		if (!DynamicEntrceUtils.isOperateInstallItem(intent) && !DynamicEntrceUtils.isOperateWebLink(intent)) {
			Log.v(TAG, "not our remove app");
			return;
		}

		if (mDynamicClient == null) {
			Log.v(TAG, " mDynamicClient == null");
			return;
		}

		// dynamicID is required; from defaults to 0 when absent.
		String dynamicID = intent.getStringExtra("dynamicID");
		if (dynamicID == null) {
			Log.v(TAG, " dynamicID == null");
			return;
		}

		int from = intent.getIntExtra("from", 0);

		// folderID stays the literal "emptyID" unless from is 1, in which case it repeats
		// dynamicID: from 1 with dynamicID "a1" yields folderID "a1".
		String folderID = "emptyID";

		if (from == 1) {
			folderID = dynamicID;
		}

		String packageName = null;

		boolean isInstalled = DynamicEntrceUtils.isOperateInstallItem(intent);

		// Virtual items carry their package name in the intent action; others take it from the
		// component, and with neither the call is dropped.
		if (DynamicEntrceUtils.isOperateVirtual(intent)) {
			Log.v(TAG, "isOperateVirtual");
			packageName = intent.getAction();
		} else {
			if (intent.getComponent() != null) {
				packageName = intent.getComponent().getPackageName();
			}
		}

		if (packageName != null) {
			Log.v(TAG, " dynamicID =" + dynamicID + " from=" + from + " pkgName=" + packageName + " folderID="
					+ folderID + " isInstalled=" + isInstalled);

			mDynamicClient.noitfyUnInstallApp(dynamicID, packageName, from, folderID, isInstalled);
		}
	}

	public void closeAlertDialog() {
		if (mDynamicClient == null) {
			return;
		}
		mDynamicClient.closeAlertDialog();
	}

	public boolean alertDialogIsOpen() {
		if (mDynamicClient == null) {
			return false;
		}
		return mDynamicClient.alertDialogIsOpen();
	}	

	public void toUnInstalledDialog(final TrashIcon3D trashIcon) {
		if (mDynamicClient == null) {
			return;
		}
		mDynamicClient.toUnInstalledDialog(trashIcon);
	}

	/**
	 * Unlike the TrashIcon3D overload, which calls straight through on the caller's thread, this
	 * one posts the dialog call to the Activity's UI thread.
	 */
	public void toUnInstalledDialog(final Icon3D icon3d) {
		if (mDynamicClient == null) {
			return;
		}
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				mDynamicClient.toUnInstalledDialog(icon3d);

			}
		};
		((Activity)garteTraLauncher.getInstance()).runOnUiThread(runnable);
		
	}
	
	public void dealReceiverAction(String action, String pkgName){
		if (mDynamicClient == null) {
			return;
		}
		mDynamicClient.dealReceiverAction(action,pkgName);
	}
	
	/**
	 * The only forwarder that tries to create the client itself, using the launcher instance as
	 * the context; if the client is still null afterwards, the content is dropped.
	 */
	public void insertDefalutEntrce(List<OperateDynamicData> content){
		if (mDynamicClient == null) {
			Log.d("launcher","insert all item insertDefalutEntrce return null");
			start(garteTraLauncher.getInstance());
			if (mDynamicClient == null) {
			  	Log.d("launcher","insert all item insertDefalutEntrce start again return null");
                return;
            }
		}
		Log.d("launcher","insert all item insertDefalutEntrce begin");
		mDynamicClient.insertDefalutEntrce(content);
	}
	
	public void hideOperateFolderHot(FolderIcon3D folder) {
		if (mDynamicClient == null) {
			return;
		}
		mDynamicClient.hideOperateFolderHot(folder);
	}
	
	
	/**
	 * These hot-marker queries return false while the client does not exist.
	 */
	public boolean getIsShowDesktopHot(String folderID) {
		if (mDynamicClient == null) {
			return false;
		}
		return mDynamicClient.getIsShowDesktopHot(folderID);
	}
	
	
	public boolean getIsShowDesktopAppHot(String packageName) {
		if (mDynamicClient == null) {
			return false;
		}
		return mDynamicClient.getIsShowDesktopAppHot(packageName);
	}
	
	public boolean getIsShowAppMainMenuHot(String packageName) {
		if (mDynamicClient == null) {
			return false;
		}
		return mDynamicClient.getIsShowAppMainMenuHot(packageName);
	}
	
	public void replaceIcon(final String dynamicId, final FolderIcon3D folder, final Icon3D icon3D){
		if (mDynamicClient == null) {
			return;
		}
		mDynamicClient.replaceIcon(dynamicId, folder, icon3D);
	
	}

	public void renameFolder(final String dynamicId, final String title, boolean isFolderUser) {
		if (mDynamicClient == null) {
			return;
		}
		mDynamicClient.renameFolder(dynamicId, title, isFolderUser);
	}
	
	public void ToDownloadApkDialog(Context context, ShortcutInfo shortcutInfo){
		
		if (mDynamicClient == null) {
			return;
		}
		mDynamicClient.ToDownloadApkDialog(context, shortcutInfo);
	}
	
	/**
	 * Returns null both when the client is missing and whenever the client itself returns null.
	 */
	public Bitmap findBitmap(String iconPath) {
		if (mDynamicClient == null) {
			return null;
		}
		return mDynamicClient.findBitmap(iconPath);
	}
	public ShortcutInfo getShortcutFromDynamicFolder(UserFolderInfo folderInfo) {
		if (mDynamicClient == null) {
			return null;
		}
		return mDynamicClient.getShortcutFromDynamicFolder(folderInfo);
	}
	
	public void dealNewData(){
		if (mDynamicClient!=null) {
			mDynamicClient.dealNewData();
		}
		
	}
	public void CancelDialog(){
		if (mDynamicClient!=null) {
			mDynamicClient.CancelDialog();
		}
	}
}
