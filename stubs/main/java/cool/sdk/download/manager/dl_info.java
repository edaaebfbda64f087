// Stand-in for the cool SDK's download record (outside code that can't be had).
package cool.sdk.download.manager;

import java.util.HashMap;
import java.util.Map;

public class dl_info {
	/** Download states, as the launcher counts them. */
	public static final int STATE_DOING = 0, STATE_PAUSE = 1, STATE_SUCCESS = 2, STATE_FAIL = 4;

	final String key;
	final String url;
	final String filePath;
	volatile int state = STATE_PAUSE;
	volatile long curBytes;
	volatile long totalBytes = -1;
	private final Map<String, Object> values = new HashMap<String, Object>();

	dl_info(String key, String url, String filePath) {
		this.key = key;
		this.url = url;
		this.filePath = filePath;
	}

	public boolean IsDownloadSuccess() {
		return state == STATE_SUCCESS;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getState() {
		return state;
	}

	/** 0..100 */
	public int getProgress() {
		if (state == STATE_SUCCESS) {
			return 100;
		}
		return totalBytes > 0 ? (int) (curBytes * 100 / totalBytes) : 0;
	}

	/** Values kept with the download; "p2" is the package name. */
	public synchronized Object getValue(String key) {
		return values.get(key);
	}

	public synchronized void setValue(String key, Object value) {
		values.put(key, value);
	}
}
