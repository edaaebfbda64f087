// Stand-in for the cool SDK's logger (outside code that can't be had): writes to logcat.
package cool.sdk.log;

import android.content.Context;
import android.util.Log;

public class CoolLog {
	public CoolLog(Context context) {
	}

	public void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
