/*
 * Main-thread handler that opens CsActivity for a category when it gets MSG_DYNAMIC_FOLDER_DLG,
 * passing msg.arg1 as the "categoryid" extra; it ignores other codes. sendMsg sends through the
 * singleton, and runOnUIThread runs an action inline on the main thread or posts it from any other
 * thread.
 */
package com.garteTra.launcher.Functions.CateQuick;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.garteTra.launcher.Functions.CateQuick.view.CsActivity;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class CsMainThreadHandle extends Handler{

	private static garteTraLauncher mGarteTraLauncher;
	private static CsMainThreadHandle dHandle;
	private static Thread mUiThread;
	public static final int MSG_DYNAMIC_FOLDER_DLG = 0;
	public static final int MSG_DYNAMIC_DISCLAIMER_DLG = 1;
	public static final int MSG_DYNAMIC_MENTRY_DLG = 2;
	private CsMainThreadHandle(Looper looper){
		super(looper);
		mUiThread = looper.getThread();		
	}
	
	@Override
	public void handleMessage(Message msg) {
		msg.getData();
		switch(msg.what){
		case MSG_DYNAMIC_FOLDER_DLG: {
			Intent folderClickIntent = new Intent(mGarteTraLauncher,
					CsActivity.class);
			
			int categoryID = msg.arg1;
			folderClickIntent.putExtra("categoryid", categoryID);
			Log.i("tag","categoryID "+categoryID);
			mGarteTraLauncher.startActivity(folderClickIntent);

		}
			break;
		default: break;
		}
	}
	
	public void sendMsg(int msgHeader, Object obj, float arg1, float arg2) {
		Message msg = new Message();
		msg.what = msgHeader;
		msg.obj = obj;
		// Float arguments are truncated toward zero, so 3.9f becomes 3.
		msg.arg1 = (int) arg1;
		msg.arg2 = (int) arg2;
		getInstance().sendMessage(msg);
	}
	
	/**
	 * The first call binds to garteTraLauncher's main looper, so mUiThread is the main thread.
	 */
	public static CsMainThreadHandle getInstance(){
		if(dHandle==null) {
			mGarteTraLauncher = garteTraLauncher.getInstance();
			Looper looper = mGarteTraLauncher.getMainLooper();
			init(looper);
		}
		return dHandle;
	}
	
	private static void init(Looper looper){
		dHandle = new CsMainThreadHandle(looper);
	}
	
	public Thread getMainThread(){
		return mUiThread;
	}
	
	public void runOnUIThread(Runnable action){	    
	    // Compares against the thread of the looper passed at construction; posting from another
	    // thread queues the action on that looper.
	    if (Thread.currentThread()!=mUiThread){			 
	    	post(action);       		
		 }else{	    	
			 action.run();
	     }
	}
}
