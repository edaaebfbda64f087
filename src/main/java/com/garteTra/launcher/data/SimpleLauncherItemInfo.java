/*
 * Describes one slot on the simple launcher layout: an application shortcut or an add placeholder.
 * It is built from an ApplicationInfo or copied from another item. Placeholder types (1 single, 2
 * multi) are blanked to no app, "none" images and an empty intent. Both constructors also write
 * those blank values into the source object. onAddToDatabase stores the title, intent URI, grid
 * position, span and image names.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garteTra.base.R;
import com.garteTra.launcher.Desktop3D.R3D;

public class SimpleLauncherItemInfo extends ItemInfo {

	public static final String TITLE_NAME_EMPTY = "empty";
	public static final String IMAGE_NAME_NONE = "none";
	public static final int ITEM_TYPE_APPLICATION = 0;
	public static final int ITEM_TYPE_ADD_SINGLE = 1;
	public static final int ITEM_TYPE_ADD_MULTI = ITEM_TYPE_ADD_SINGLE + 1;
	public static final int ITEM_TYPE_WIDGET3D_WEATHER = 3;
	boolean isGesture = false;

	public ApplicationInfo appInfo;
	public Intent intent;
	public String bgImageName = null;
	public String iconImageName = null;
	public Bitmap mIcon ;
	public int flags=0;
	
	public SimpleLauncherItemInfo(){
		isGesture = true;
		itemType = ITEM_TYPE_APPLICATION;		
	}

	public SimpleLauncherItemInfo(ApplicationInfo info) {
		super(info);
		isGesture = true;
		flags = info.flags;		
		title = info.title.toString();
		intent = new Intent(info.intent);
		appInfo=info;
		id= info.id;
		itemType=info.itemType;
		mIcon = info.iconBitmap;
		// Title and intent were already copied above, so this item keeps the app's values while
		// the source info is reset. appInfo and the icon are cleared on this item.
		if(info.itemType==1){
			appInfo=null;
		    bgImageName=IMAGE_NAME_NONE;
	    	iconImageName=IMAGE_NAME_NONE;					
		    info.title = TITLE_NAME_EMPTY;
		    info.intent = new Intent();
		    mIcon = null;
		}
	}

	public SimpleLauncherItemInfo(SimpleLauncherItemInfo info) {
		super(info);
		// The source is blanked before anything is copied, so the new item inherits the
		// placeholder values. For example, type 2 gets the localized "more" text as its title and
		// flags of 0.
		if(info.itemType == ITEM_TYPE_ADD_SINGLE || info.itemType == ITEM_TYPE_ADD_MULTI){
			info.appInfo=null;
		    bgImageName=IMAGE_NAME_NONE;
	    	iconImageName=IMAGE_NAME_NONE;		
		    if(info.itemType == ITEM_TYPE_ADD_SINGLE)
		    	info.title = TITLE_NAME_EMPTY;
		    else
		    	info.title = R3D.getString(R.string.more);
		    info.intent = new Intent();
		    info.flags=0;
		}		
		isGesture = true;
		flags = info.flags;		
		title = info.title.toString();
		intent = new Intent(info.intent);
		appInfo=info.appInfo;
		id= info.id;
		itemType= info.itemType;
		// appInfo is null for every placeholder, so mIcon stays null for them.
		if(info.appInfo!=null)
		mIcon = info.appInfo.iconBitmap;
	}


	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("title", title.toString());
		// A null intent is written as a null column value; the column is not skipped.
		String uri = intent != null ? intent.toUri(0) : null;
		values.put("intent", uri);
		values.put("screen", screen);
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
		values.put("bg_image_name", bgImageName);
		values.put("icon_image_name", iconImageName);

	}

	public String toString() {
		return "SimpleLauncherItemInfo(title=" + title.toString() + ")";
	}

	@Override
	void unbind() {
		super.unbind();
	}

}
