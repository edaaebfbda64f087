// Stand-in for the cool SDK's download manager (outside code that can't be had). One manager per
// name; its files go to <files>/cool_dl/<name>/, downloaded from the data server set by
// cool.sdk.common.UrlUtil (see CoolDLResType for the paths).
package cool.sdk.download;

import android.content.Context;

import cool.sdk.download.manager.dl_info;
import cool.sdk.download.manager.dl_mgr;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CoolDLMgr {
	private static final Map<String, CoolDLMgr> managers = new HashMap<String, CoolDLMgr>();

	public final dl_mgr dl_mgr = new dl_mgr();
	private final File dir;

	private CoolDLMgr(File dir) {
		this.dir = dir;
	}

	public static synchronized CoolDLMgr getInstance(Context context, String name, int type, String switchKey) {
		CoolDLMgr mgr = managers.get(name);
		if (mgr == null) {
			mgr = new CoolDLMgr(new File(new File(context.getFilesDir(), "cool_dl"), name));
			managers.put(name, mgr);
		}
		return mgr;
	}

	private String fileOf(CoolDLResType type, String key) {
		String name = type == CoolDLResType.RES_TYPE_URL ? Integer.toHexString(key.hashCode()) : key;
		return new File(dir, name + type.suffix).getPath();
	}

	private static String urlOf(CoolDLResType type, String key) {
		if (type == CoolDLResType.RES_TYPE_URL) {
			return key;
		}
		return cool.sdk.common.UrlUtil.getResUrl(type.kind, key + type.suffix);
	}

	/** The record of a download (running, or found on disk); null when there is none. */
	public dl_info ResGetInfo(CoolDLResType type, String key) {
		return dl_mgr.findTask(key, fileOf(type, key));
	}

	/** Starts or resumes a download; "p2" of its record is the key. */
	public dl_info ResDownloadNormal(CoolDLResType type, String key, CoolDLCallback cb) {
		dl_info info = dl_mgr.start(key, urlOf(type, key), fileOf(type, key), cb);
		info.setValue("p2", key);
		return info;
	}

	public void ResDownloadPause(CoolDLResType type, String key) {
		dl_mgr.pause(key);
	}

	/** Stops a download and forgets it; deleteFile also removes the file. */
	public void ResDownloadStop(CoolDLResType type, String key, boolean deleteFile) {
		dl_mgr.stop(key, fileOf(type, key), deleteFile);
	}

	/** The icon download of a package. */
	public dl_info IconGetInfo(String pkg) {
		return ResGetInfo(CoolDLResType.RES_TYPE_ICON, pkg);
	}

	/** The download of a URL. */
	public dl_info UrlGetInfo(String url) {
		return ResGetInfo(CoolDLResType.RES_TYPE_URL, url);
	}
}
