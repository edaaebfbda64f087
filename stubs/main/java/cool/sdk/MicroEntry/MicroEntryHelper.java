// Stand-in for the cool SDK's micro-entry service (outside code that can't be had): keeps the
// values it is given (the state of each micro-entry component) in preferences.
package cool.sdk.MicroEntry;

import android.content.Context;
import android.content.SharedPreferences;

public class MicroEntryHelper {
	private static MicroEntryHelper instance;
	private final SharedPreferences prefs;

	private MicroEntryHelper(Context context) {
		prefs = context.getSharedPreferences("cool_microentry", Context.MODE_PRIVATE);
	}

	public static synchronized MicroEntryHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MicroEntryHelper(context);
		}
		return instance;
	}

	public void setValue(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
