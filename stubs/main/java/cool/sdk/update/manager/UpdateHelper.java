// Stand-in for the cool SDK's periodic updater (outside code that can't be had). From its
// creation on, a timer calls OnUpdate every UPDATE_DEFAULT_MINUTES (kept within the minimum and
// maximum), at most MAX_UPDATE_TIMES_PER_DAY times a day, retrying a failed update
// RETRY_TIMES_WHEN_ONLINE times, and calls OnDataChange after an update that succeeded. Values
// are kept in the preferences named by the switch key.
package cool.sdk.update.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public abstract class UpdateHelper {
	private static final long MINUTE = 60 * 1000L;
	private final Context context;
	private final UpdateConfig config;
	private final SharedPreferences prefs;

	protected UpdateHelper(Context context, String switchKey, UpdateConfig config) {
		this.context = context;
		this.config = config;
		prefs = context.getSharedPreferences("cool_update_" + switchKey, Context.MODE_PRIVATE);
		long minutes = Math.max(config.UPDATE_MIN_MINUTES, Math.min(config.UPDATE_MAX_MINUTES, config.UPDATE_DEFAULT_MINUTES));
		long wait = Math.max(0, prefs.getLong("last_update", 0) + minutes * MINUTE - System.currentTimeMillis());
		new Timer("UpdateHelper-" + switchKey, true).schedule(new TimerTask() {
			@Override
			public void run() {
				update();
			}
		}, Math.min(wait, minutes * MINUTE), minutes * MINUTE);
	}

	protected abstract boolean OnUpdate(Context context) throws Exception;

	public abstract void OnDataChange() throws Exception;

	private void update() {
		long day = System.currentTimeMillis() / (24 * 60 * MINUTE);
		int times = prefs.getLong("day", -1) == day ? prefs.getInt("times", 0) : 0;
		if (times >= config.MAX_UPDATE_TIMES_PER_DAY) {
			return;
		}
		prefs.edit().putLong("day", day).putInt("times", times + 1).commit();
		for (int i = 0; i <= config.RETRY_TIMES_WHEN_ONLINE; i++) {
			try {
				if (OnUpdate(context)) {
					prefs.edit().putLong("last_update", System.currentTimeMillis()).commit();
					OnDataChange();
					return;
				}
			} catch (Exception e) {
				Log.v("COOL", "update failed: " + e);
			}
		}
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}
}
