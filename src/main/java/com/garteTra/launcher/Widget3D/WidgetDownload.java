/*
 * Both methods only pass the work on: showInfo to SendMsgToAndroid's toast, and
 * downloadWithoutCheckVersion to Messenger with the title and the package name.
 */
package com.garteTra.launcher.Widget3D;

import android.content.Context;

import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.UI3DEngine.Messenger;

/**
 * Fetching a widget plugin that is not installed, and telling the user how it goes.
 */
public class WidgetDownload {

	/** Shows a short message (the context may be null: the message goes through the launcher). */
	public static void showInfo(Context context, String info) {
		SendMsgToAndroid.sendOurToastMsg(info);
	}

	/** Downloads the plugin's package and installs it, whatever version is installed. */
	public static void downloadWithoutCheckVersion(String title, String apkName, String pkgName,
			String customId) {
		Messenger.sendDownloadPackageMessage(title, pkgName, true);
	}
}
