/*
 * Handles the edit-effects broadcast and applies the effect index it carries. The index is read
 * from an int extra keyed by the desktop-effects setting string. It is mirrored into the effects
 * panel selection and stored as a string in the default shared preferences, and then the theme
 * panel reloads its data. Broadcasts are ignored while no launcher instance exists.
 */
package com.garteTra.launcher.miui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.MIUIAppHost3D;
import com.garteTra.launcher.desktop.garteTraLauncher;

public class MIUIWidgetHostBroadcast extends BroadcastReceiver{
	private static final String EDITEFFECTS = "com.landalia.unilauncher.editeffects";
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(EDITEFFECTS.equals(action)&& garteTraLauncher.getInstance() != null){
        	String desktopkey = garteTraLauncher.getInstance().getResources().getString(
        			R.string.setting_key_desktopeffects);
        	// A broadcast without this extra selects index 0.
        	int effects = intent.getIntExtra(desktopkey, 0);	
        	if(MIUIAppHost3D.getInstance().getEffects()!=null){
        		MIUIAppHost3D.getInstance().getEffects().setClickedIndex(effects);//同步公式与弹窗border的位置
	    	}        	
        	//同步到SharePreferences
        	PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).edit().putString(desktopkey, effects + "").commit();
        	//重设默认公式的位置
        	if(MIUIAppHost3D.getInstance().getTheme() != null){
        		// Runs only when a theme panel exists, and only after the commit, so the new index
        		// is already stored when the reload starts.
        		MIUIAppHost3D.getInstance().getTheme().loadAndCacheData();
        	}
        }
    }


}
