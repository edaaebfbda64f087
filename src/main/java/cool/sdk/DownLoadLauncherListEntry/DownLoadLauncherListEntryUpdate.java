/*
 * Requests the launcher list from the data server and hands the parsed JSON reply to DownloadList.
 * A fixed schedule config, filled once in the static block, goes to UpdateHelper along with the
 * launcher switch key. OnUpdate builds a download manager and a request body, posts it, and
 * returns false on a transport error or true once the reply is stored. OnDataChange is left to
 * subclasses.
 */
package cool.sdk.DownLoadLauncherListEntry;

import android.content.Context;

import com.garteTra.launcher.DesktopModel.download.DownloadList;
import com.garteTra.launcher.DesktopModel.download.ListInfo;

import cool.sdk.common.CoolHttpClient;
import cool.sdk.common.JsonUtil;
import cool.sdk.common.UrlUtil;
import cool.sdk.download.CoolDLCallback;
import cool.sdk.download.CoolDLMgr;
import cool.sdk.download.manager.dl_cb;
import cool.sdk.log.CoolLog;
import cool.sdk.update.manager.UpdateConfig;
import cool.sdk.update.manager.UpdateHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class DownLoadLauncherListEntryUpdate extends UpdateHelper {
	public static final int PLAFORM_VERSION = 1;
	private static final String DEFAULT_VERSION = "0";
	private static final String ACTION_FOLDER_REQUEST = "3500";
	static UpdateConfig config = new UpdateConfig();
	static DownLoadLauncherListEntryUpdate instance = null;
	static {
		// Intervals are in minutes: 1440 is one day and 480 is eight hours.
		config.UPDATE_DEFAULT_MINUTES = 1440;
		config.UPDATE_MIN_MINUTES = 480;
		// 30 * 24 * 60 gives 43200 minutes, thirty days, as a long.
		config.UPDATE_MAX_MINUTES = 30 * 24 * 60L;
		config.MAX_UPDATE_TIMES_PER_DAY = 3;
		config.RETRY_TIMES_WHEN_ONLINE = 2;
	}

	protected Context context;
	protected CoolLog Log;
	private List<ListInfo> info=new ArrayList<ListInfo>();
	abstract class MyIconCoolDLCallback extends dl_cb implements CoolDLCallback {
		public int successCount = 0;
		public int failCount = 0;
		public int downloadCount = 0;
		public int totalCount = 0;
	}
	/**
	 * The lookup key is the literal text followed by the value stored under "c3", which defaults
	 * to "0".
	 */
	public String getListString() {
		return getString("resJson.toString()" + getString("c3", "0"));
	}
	protected DownLoadLauncherListEntryUpdate(Context context) {
		super(context, DownLoadLauncherListEntry.LIST_SWITCH_KEY, config);
		this.context = context;
		Log = new CoolLog(context);
	}
	abstract public void OnDataChange() throws Exception;

	protected boolean OnUpdate(Context context) throws Exception {
		Log.v("COOL1", "OnUpdate");
		// With the sign "DynamicEntryUpdate__icon", the manager is named
		// "DynamicEntryUpdate__icon2L".
		CoolDLMgr dlMgr = DownLoadLauncherListEntry.CoolDLMgr(context,"DynamicEntryUpdate__icon");
		dlMgr.dl_mgr.setMaxTaskCount(0);
		String m_action=ACTION_FOLDER_REQUEST;
		// The shared request fields come from the list type and switch key; only the Action field
		// is set here.
		JSONObject body = JsonUtil.NewRequestJSON(context, DownLoadLauncherListEntry.LIST_TYPE, DownLoadLauncherListEntry.LIST_SWITCH_KEY);
		body.put("Action", m_action);
		Log.v("COOL" , "DynamicEntryUpdate req:" + body.toString());
		CoolHttpClient.ResultEntity result = CoolHttpClient.postEntity(UrlUtil.getDataServerUrl(), body.toString());
		// On a transport exception, nothing is parsed, the stored list stays as it was, and false
		// is returned.
		if(result.exception != null){ 
			Log.v("COOL1", "DownLoadLauncherListEntryUpdate rsp:(error)" + result.httpCode + " " + result.exception);
			return false;
		}
		Log.v("COOL1", "DownLoadLauncherListEntryUpdate rsp:" + result.httpCode + " " + result.content);
		// Content that is not valid JSON throws here and leaves OnUpdate through its throws clause
		// before DownloadList is changed.
		JSONObject json = new JSONObject(result.content);
		DownloadList.setListInfo(json);
		return true;
	}
}
