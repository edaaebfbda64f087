// Stand-in for the cool SDK's silent (Wi-Fi) download service (outside code that can't be had):
// its downloads are those of the "SA_apk" CoolDLMgr, kept in its folder.
package cool.sdk.SAManager;

import android.content.Context;
import android.content.pm.PackageManager;

import cool.sdk.download.CoolDLMgr;
import cool.sdk.download.CoolDLResType;
import cool.sdk.download.manager.dl_info;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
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

	/**
	 * Finished silent downloads whose package ("p2") is not installed, by package name; they are
	 * found on disk, so they outlast the process that downloaded them.
	 */
	public List<dl_info> getSuccessButNotInstallList() {
		List<dl_info> list = new ArrayList<dl_info>();
		CoolDLMgr mgr = CoolDLMgr.getInstance(context, "SA_apk", 1, "launcherswitch");
		String[] files = new File(new File(context.getFilesDir(), "cool_dl"), "SA_apk").list();
		Arrays.sort(files = files == null ? new String[0] : files);
		for (String file : files) {
			dl_info info = file.endsWith(".apk") ? mgr.ResGetInfo(CoolDLResType.RES_TYPE_APK,
					file.substring(0, file.length() - 4)) : null;
			if (info == null || !info.IsDownloadSuccess()) {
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
