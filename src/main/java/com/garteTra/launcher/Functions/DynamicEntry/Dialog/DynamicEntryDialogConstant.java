/*
 * Ids and extra keys for the dialog activity: the DIALOG_ID values 1 to 3, the SMART_INFO key, and
 * the DYNAMIC_VERSION marker that switches to the silent-download list.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Dialog;

public class DynamicEntryDialogConstant {
	 public final static int DIALOG_DISCLAIMER = 1;
	 public final static int DIALOG_SMARTDOWNLOAD = 2;
	 public final static int DIALOG_DOWNLOADONE = 3;
     public static final String DIALOG_ID = "dialog_id";
     public static final String SMART_INFO = "smart_info";
     public static final String DYNAMIC_VERSION = "dynamic_version";
     public static final String LAST_CLICK_TIME = "last_click_time";
     public static final String LAST_NAME = "last_name";
}
