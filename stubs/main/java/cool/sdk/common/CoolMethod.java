// Stand-in for the cool SDK's helpers (outside code that can't be had): the app's activation
// time, taken as the time this package was first installed.
package cool.sdk.common;

import android.content.Context;

public class CoolMethod {
	/** Seconds since 1970 at which this app was first installed (0 when unknown). */
	public static long getAppActiveTime(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
		} catch (Exception e) {
			return 0;
		}
	}
}
