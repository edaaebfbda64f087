/*
 * Lets the user type feedback and sends it to a logging service in the background. onCreate
 * focuses the text field and opens the soft keyboard after a short delay. Send starts a thread
 * that builds a JSON payload from configuration, package, device details and the typed text, then
 * posts it. The activity finishes at once without waiting for the reply. Cancel only closes the
 * screen.
 */
package com.garteTra.launcher.desktop;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;
import com.garteTra.launcher.core.Assets;

import cool.sdk.common.CoolHttpClient;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutLauncherShareActivity extends Activity{
	private Context mContext;
	private EditText mEditText;
	
	private static final String PRODUCT_CODE = "2";
	private static final String VERSION_CODE  = "2";
	private static final String SVN_CODE  = "23975";
	/**
	 * Evaluates to "2.2.23975" and is sent with every message.
	 */
	private String opversion = PRODUCT_CODE + "." + VERSION_CODE + "." + SVN_CODE; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.luncher_about_share);
		mEditText = (EditText) findViewById(R.id.al_share_edit_text);
		mEditText.requestFocus();
		Timer timer = new Timer();    
		// The keyboard request runs 500 ms later on the Timer's own thread, not the UI thread.
		timer.schedule(new TimerTask() {    
		      public void run() {    
		    	  EditText mEditText = (EditText) AboutLauncherShareActivity.this.findViewById(R.id.al_share_edit_text);
		    	  InputMethodManager inputManager =(InputMethodManager)mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);         
		    	  inputManager.showSoftInput(mEditText, 0); 
		      }    
		      },500);    
		buttonClick();

		
	}
	
	private void buttonClick(){
		Button send = (Button) findViewById(R.id.send_button);
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 确认发送留言
				Thread sendMessage = new Thread(){
					public void run(){
						// The payload is built on the worker thread after the click. It is null
						// when app_id or serialno is missing or when any field fails.
						String info = AboutLauncherShareActivity.this.getString();
						String mUrl = "http://logs.example/gartetra/pui/LogEngineV1/DataService";
						CoolHttpClient.ResultEntity result = CoolHttpClient.postEntity(mUrl, info);
						Exception mException = result.exception;
					}
				};
				sendMessage.start();
				// finish runs right after the thread starts, so the send outlives the screen and
				// its result is never shown.
				AboutLauncherShareActivity.this.finish();
			}
		});
		Button cacel = (Button) findViewById(com.garteTra.base.R.id.cancel_button);
		cacel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 取消发送留言
				AboutLauncherShareActivity.this.finish();
			}
		});
	}
	
	/**
	 * This no-argument overload is not the Activity's getString(int); it returns the request body,
	 * or null.
	 */
	private String getString(){
		String appid = null;
		String sn = null;
		JSONObject tmp = Assets.config;
        if (tmp!=null)
        {
        	try {
        		// A missing key throws; the exception is logged and leaves the remaining values
        		// null.
        		JSONObject config=tmp.getJSONObject("config");
        		appid = config.getString("app_id");
        		sn = config.getString("serialno");
			} catch (JSONException e) {
				e.printStackTrace();
				}
        	}
		// Both ids are required; if either is missing, no payload is built.
		if(appid != null && sn != null){
			
	    	PackageManager pm = mContext.getPackageManager();
	    	
			JSONObject res=new JSONObject();
			try {
				res.put("Action", "3501");
				res.put("h01", mContext.getPackageName());
				res.put("h02", pm.getPackageInfo(mContext.getPackageName(), 0).versionCode);
				res.put("h03", pm.getPackageInfo(mContext.getPackageName(), 0).versionName);
				res.put("h04", opversion);
				res.put("h05", sn);
				res.put("h06", appid);
				res.put("h07", OperateDynamicUtils.getShellID(mContext));
				TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				// Device and subscriber ids are sent as empty strings when the system returns
				// null.
				res.put("h10", mTelephonyMgr.getDeviceId()==null?"":mTelephonyMgr.getDeviceId());
				res.put("h08", mTelephonyMgr.getSubscriberId()==null?"":mTelephonyMgr.getSubscriberId());
				res.put("h12", 2);
				res.put("h13", "launcherswitch");
				// The user's typed feedback goes in as this field.
				res.put("p1", mEditText.getText().toString());
				String content=res.toString();
				String params=content;
				return params;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else{
			return null;
		}
		
	}

}
