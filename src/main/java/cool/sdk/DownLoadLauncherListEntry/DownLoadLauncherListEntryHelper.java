/*
 * Keeps one shared helper, created lazily under a class-wide lock, and logs the stored list string
 * whenever the update base reports a data change.
 */
package cool.sdk.DownLoadLauncherListEntry;

import android.content.Context;

public class DownLoadLauncherListEntryHelper extends DownLoadLauncherListEntryUpdate {

	protected DownLoadLauncherListEntryHelper(Context context) {
		super(context);
	}

	static DownLoadLauncherListEntryHelper instance = null;

	/**
	 * The context from the first call is the one kept; later calls ignore their argument.
	 */
	public static DownLoadLauncherListEntryHelper getInstance(Context mContext) {
		synchronized (DownLoadLauncherListEntryHelper.class) {
			if (instance == null) {
				instance = new DownLoadLauncherListEntryHelper(mContext);
			}
		}
		return instance;
	}

	@Override
	public void OnDataChange() throws Exception {
		Log.v("COOL", "DynamicEntryHelper: OnDataChange:" + getListString());
	}

}
