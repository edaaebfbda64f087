/*
 * Fans out messages to a list of listeners. sendMessage queues a message on one Handler, and its
 * handleMessage passes it to every registered HandlerListener in registration order. The handler
 * binds to the looper of the thread that first calls getInstance, so listeners run on that thread.
 */
package com.garteTra.launcher.Functions.CateQuick;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class CsHandlerControl {

	public static CsHandlerControl handlerControl;
	private Handler handler = null;
	private ArrayList<HandlerListener> arrayList = new ArrayList<HandlerListener>();
	
	public interface HandlerListener{
		public void disposeMessage(Message msg);
	}

	public static CsHandlerControl getHandlerControl(){
		return handlerControl;
	}
	
	public static CsHandlerControl getInstance(){
		if (handlerControl == null) {
			handlerControl = new CsHandlerControl();
		}
		return handlerControl;
	}
	
	private CsHandlerControl(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				for (HandlerListener handlerListener : arrayList) {
					handlerListener.disposeMessage(msg);
				}
				super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * Listeners are only added or cleared all at once; there is no single removal.
	 */
	public void removeAllHandlerListener(){
		arrayList.clear();
	}
	
	public void addHandlerListener(HandlerListener handlerListener){
		arrayList.add(handlerListener);
	}
	
	public void sendMessage(Message msg){
		handler.sendMessage(msg);
	}
}
