// Stand-in for the cool SDK's request builder (outside code that can't be had): the common head
// of a request to the data server.
package cool.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * {"h01": package, "h02": version code, "h03": version name, "h12": type, "h13": switch key}.
	 */
	public static JSONObject NewRequestJSON(Context context, int type, String switchKey) {
		JSONObject json = new JSONObject();
		try {
			json.put("h01", context.getPackageName());
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				json.put("h02", info.versionCode);
				json.put("h03", info.versionName);
			} catch (Exception e) {
				json.put("h02", 0);
			}
			json.put("h12", type);
			json.put("h13", switchKey);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
