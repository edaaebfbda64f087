/*
 * Tracks one-key download selection over a folder's uninstall-item shortcuts. initState fills
 * mShortcutInfos with the eligible shortcuts and sets the state, and changeStateToWaiting marks
 * them as chosen. downloadItems posts a task to the launcher's main handler that starts a download
 * for each chosen shortcut and then hides the feature. The cancel and hide paths clear the choice
 * flags. mState moves among STATE_HIDE, STATE_IDLE and STATE_WAITING.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.ArrayList;
import java.util.Iterator;

public class OnekeyDownHandle extends VirtualHandle {

	private static final String TAG = "OnekeyDownHandle";
	public static final int STATE_IDLE = 0;
	//可以对快捷方式进行选择状态
	public static final int STATE_WAITING = 1;
	//一键下载正在执行中
	public static final int STATE_DOWNING = 2;
	
	public static final int STATE_HIDE = -1;

	/**
	 * Candidate shortcuts with no duplicates. Each entry's choicedFlags says whether it is
	 * selected for download.
	 */
	private ArrayList<ShortcutInfo> mShortcutInfos = new ArrayList<ShortcutInfo>();

	private int mState = STATE_HIDE;

	private FolderIcon3D mFolder = null;

	protected OnekeyDownHandle(DynamicEntryHandle Manager) {
		super(Manager);
	}	

	@Override
	protected void onNotify(int msgID) {
		super.onNotify(msgID);
	}
	
	/**
	 * Clears every choice flag, then steps back one state. WAITING goes to IDLE and keeps the
	 * list; IDLE goes to HIDE and empties it; any other state is left as it is.
	 */
	public synchronized void cancleOneKeyToDownload() {
		Iterator<ShortcutInfo> mIterator = mShortcutInfos.iterator();		
		ShortcutInfo mInfo;
		while(mIterator.hasNext()){			
			mInfo = mIterator.next();
			mInfo.setChoicedFlags(false);	
		}

		if (mState == STATE_WAITING) {
			mState = STATE_IDLE;
		} else if (mState == STATE_IDLE) {
			mState = STATE_HIDE;
			mShortcutInfos.clear();
		}
	}
	
	public void changeStateToHide(){
		Iterator<ShortcutInfo> mIterator = mShortcutInfos.iterator();		
		ShortcutInfo mInfo;
		while(mIterator.hasNext()){			
			mInfo = mIterator.next();
			mInfo.setChoicedFlags(false);	
		}
		
		mShortcutInfos.clear();
		mState = STATE_HIDE;
	}

	/**
	 * Shortcuts that the micro-entry handler reports as dynamic micro entries are never
	 * pre-selected.
	 */
	public synchronized void changeStateToWaiting() {
		mState = STATE_WAITING;
		for (int i = mShortcutInfos.size() - 1; i >= 0; i--) {
			ShortcutInfo mInfo = mShortcutInfos.get(i);	
			if(!DynamicEntryHandle.getMicroEntryHandle().isDynamicMicroEntry(mInfo.intent)){
				mInfo.setChoicedFlags(true);
			}
		}
	}

	/**
	 * The folderIcon3D argument is not used. What gets downloaded is the list built by initState,
	 * read when the posted task runs.
	 */
	public void downloadItems(final FolderIcon3D folderIcon3D) {
		final garteTraLauncher mContext = garteTraLauncher.getInstance();
		mContext.mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = mShortcutInfos.size() - 1; i >= 0; i--) {
					ShortcutInfo info = mShortcutInfos.get(i);
					if (info.choicedFlags) {	
						info.setChoicedFlags(false);
						DynamicEntryHandle.getDownloadHandle().DownloadApkBegin(garteTraLauncher.getInstance(), info, true);
					}
				}
				mState = STATE_HIDE;
			}
		});
	}

	/**
	 * Always resets to HIDE first, and stays there if Config has one-key download disabled. If any
	 * remembered shortcut is still chosen, that selection is kept and the state becomes WAITING.
	 * Otherwise the list is rebuilt from the folder's uninstall items whose download state
	 * permitChoice accepts, and the state becomes IDLE if any were found.
	 */
	public void initState(FolderIcon3D folderIcon3D) {
		mFolder = folderIcon3D;
		mState = STATE_HIDE;
		if (!canStartDown()) {
			return;//判断一键下载是否开启
		}
		
        if(mShortcutInfos.size() > 0){
    		for(int i = 0; i < mShortcutInfos.size(); i++)
    		{
    			ShortcutInfo info = mShortcutInfos.get(i);
    			if(info.choicedFlags){
    				mState = STATE_WAITING;
    				Log.v(TAG, "oneKeyToDownload STATE_WAITING");
    				return;
    			}
    		}
        }
		mShortcutInfos.clear();
		for (ShortcutInfo mInfo : folderIcon3D.mInfo.contents) {			
			if (!DynamicEntrceUtils.isOperateUninstallItem(mInfo.intent)) {			
				continue;
			}			
        	// For uninstall items the intent action serves as the package-name key for the
        	// download state lookup.
        	String packageName = mInfo.intent.getAction();
			int state = DynamicEntryHandle.getDownloadHandle().getPkgNameCurrentState(packageName);
			if (permitChoice(state)) {
				addShortCutInfo(mInfo);	
			}
			
		}	
		if(mShortcutInfos.size() > 0){
			mState = STATE_IDLE;
		}
	}

		/**
		 * True only while WAITING, and only when the folder holds a shortcut with the same action
		 * whose package's download state is choosable. The last matching item in the folder, found
		 * first by the backward scan, decides the result.
		 */
		public boolean permitChangeChoiceFlag(ShortcutInfo shortcutInfo) {	
			if (mFolder == null) {
				return false;
			}
			for (int i = mFolder.mInfo.contents.size() - 1; i >= 0; i--) {			
				ShortcutInfo mInfo = mFolder.mInfo.contents.get(i);
				String packageName = shortcutInfo.intent.getAction();
				if (mInfo.intent.getAction().equals(packageName) && mState == STATE_WAITING) {
					int state = DynamicEntryHandle.getDownloadHandle().getPkgNameCurrentState(packageName);
					if (permitChoice(state)) {
						return true;
					} else {
						return false;
					}
				}
			}

			return false;
		}
		
		public int getState(){
			return mState;
		}

	//下载状态为0或2时不允许选中
		private boolean permitChoice(int state) {
			// Every state except 0 and 2 is accepted; for example, 1 and -1 both return true.
			if (state == 0) {
				return false;
			} else if(state == 2){
				return false;
			}
			return true;
		}

	public synchronized void addShortCutInfo(ShortcutInfo info){
		//如果数组中已经存在，则返回
		if(mShortcutInfos.contains(info)){
			return;
		}
		mShortcutInfos.add(info);
	}

	public synchronized void delShortCutInfo(ShortcutInfo info){
        if(mShortcutInfos.contains(info)){
        	mShortcutInfos.remove(info);
        }
	}

	private boolean canStartDown(){
		//判断一键下载功能是否打开		
		if(DynamicEntryHandle.getConfig().enableOneKeyDownAll()){
			return true;
		}
		return false;
	}
	

}
