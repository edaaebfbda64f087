/*
 * Builds a download manager whose name combines the caller's folder sign, the list type and a
 * trailing "L", sharing the launcher switch key.
 */
package cool.sdk.DownLoadLauncherListEntry;

import android.content.Context;

import cool.sdk.download.CoolDLMgr;

public class DownLoadLauncherListEntry {
	public final static String LIST_SWITCH_KEY = "launcherswitch";
	public final static int LIST_TYPE = 2;

	public static CoolDLMgr CoolDLMgr(Context mContext, String folderSign) {
		int version = LIST_TYPE;
		// With LIST_TYPE 2 and sign "abc", the name is "abc2L".
		String name = folderSign + version + "L";
		return CoolDLMgr.getInstance(mContext, name, LIST_TYPE, LIST_SWITCH_KEY);
	}
}
