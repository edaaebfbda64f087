// Stand-in for the cool SDK's silent (Wi-Fi) download service (outside code that can't be had):
// its downloads are those of the "SA_apk" CoolDLMgr.
package cool.sdk.SAManager;

import android.content.Context;
import android.content.pm.PackageManager;

import cool.sdk.download.CoolDLMgr;
import cool.sdk.download.manager.dl_info;

import java.util.ArrayList;
import java.util.List;

public class SAHelper {
	private static SAHelper instance;
	private final Context context;

	private SAHelper(Context context) {
		this.context = context;
	}

	public static synchronized SAHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SAHelper(context);
		}
		return instance;
	}

	/** Finished silent downloads whose package ("p2") is not installed. */
	public List<dl_info> getSuccessButNotInstallList() {
		List<dl_info> list = new ArrayList<dl_info>();
		for (dl_info info : CoolDLMgr.getInstance(context, "SA_apk", 1, "launcherswitch").dl_mgr.getTaskList()) {
			if (!info.IsDownloadSuccess()) {
				continue;
			}
			try {
				context.getPackageManager().getPackageInfo(String.valueOf(info.getValue("p2")), 0);
			} catch (PackageManager.NameNotFoundException e) {
				list.add(info);
			}
		}
		return list;
	}
}
