// Stand-in for the cool SDK's download queue (outside code that can't be had): runs the
// downloads of one CoolDLMgr over HTTP, at most getMaxTaskCount at a time, and writes the files.
package cool.sdk.download.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cool.sdk.download.CoolDLCallback;

public class dl_mgr {
	private static final int DEFAULT_TASKS = 3;
	private final Map<String, dl_info> tasks = new LinkedHashMap<String, dl_info>();
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(DEFAULT_TASKS, DEFAULT_TASKS, 30,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	public dl_mgr() {
		pool.allowCoreThreadTimeOut(true);
	}

	public synchronized List<dl_info> getTaskList() {
		return new ArrayList<dl_info>(tasks.values());
	}

	/** At most count downloads run at once; 0 or less means the default (3). */
	public void setMaxTaskCount(int count) {
		int n = count > 0 ? count : DEFAULT_TASKS;
		if (n > pool.getMaximumPoolSize()) {
			pool.setMaximumPoolSize(n);
			pool.setCorePoolSize(n);
		} else {
			pool.setCorePoolSize(n);
			pool.setMaximumPoolSize(n);
		}
	}

	/**
	 * The record of key: the running one, or one made from the files on disk (a finished file
	 * counts as success, a part file as paused); null when there is neither.
	 */
	public synchronized dl_info findTask(String key, String filePath) {
		dl_info info = tasks.get(key);
		if (info == null && filePath != null) {
			File file = new File(filePath);
			File part = new File(filePath + ".part");
			if (file.exists() || part.exists()) {
				info = new dl_info(key, null, filePath);
				info.setValue("p2", key);
				info.state = file.exists() ? dl_info.STATE_SUCCESS : dl_info.STATE_PAUSE;
				info.curBytes = part.length();
			}
		}
		return info;
	}

	/** Starts (or resumes, from the part file) the download of url into filePath. */
	public synchronized dl_info start(String key, String url, String filePath, final CoolDLCallback cb) {
		dl_info old = tasks.get(key);
		if (old != null && (old.state == dl_info.STATE_DOING || old.state == dl_info.STATE_SUCCESS)) {
			return old;
		}
		final dl_info info = new dl_info(key, url, filePath);
		info.setValue("p2", key);
		info.state = dl_info.STATE_DOING;
		tasks.put(key, info);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				download(info, cb);
			}
		});
		return info;
	}

	/** Pauses the download of key; the part file stays for a later start. */
	public synchronized void pause(String key) {
		dl_info info = tasks.get(key);
		if (info != null && info.state == dl_info.STATE_DOING) {
			info.state = dl_info.STATE_PAUSE;
		}
	}

	/** Stops the download of key and forgets it; deleteFile removes what was written. */
	public synchronized void stop(String key, String filePath, boolean deleteFile) {
		dl_info info = tasks.remove(key);
		if (info != null && info.state == dl_info.STATE_DOING) {
			info.state = dl_info.STATE_PAUSE;
		}
		if (deleteFile && filePath != null) {
			new File(filePath).delete();
			new File(filePath + ".part").delete();
		}
	}

	private void download(dl_info info, CoolDLCallback cb) {
		File file = new File(info.filePath);
		File part = new File(info.filePath + ".part");
		HttpURLConnection conn = null;
		try {
			if (info.url == null) {
				throw new IllegalStateException("no server set");
			}
			file.getParentFile().mkdirs();
			long have = part.exists() ? part.length() : 0;
			conn = (HttpURLConnection) new URL(info.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code != 200 && code != 206) {
				throw new IllegalStateException("HTTP " + code);
			}
			if (code == 200) {
				have = 0;
			}
			long length = conn.getContentLength();
			info.totalBytes = length < 0 ? -1 : have + length;
			info.curBytes = have;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part, have > 0);
			byte[] buf = new byte[16384];
			int lastProgress = -1;
			try {
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					info.curBytes += n;
					if (info.state != dl_info.STATE_DOING) {
						return;
					}
					if (info.getProgress() != lastProgress) {
						lastProgress = info.getProgress();
						if (cb != null) {
							cb.onDoing(info);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			file.delete();
			if (!part.renameTo(file)) {
				throw new IllegalStateException("cannot write " + file);
			}
			info.state = dl_info.STATE_SUCCESS;
			if (cb != null) {
				cb.onSuccess(info);
			}
		} catch (Exception e) {
			if (info.state == dl_info.STATE_DOING) {
				info.state = dl_info.STATE_FAIL;
				if (cb != null) {
					cb.onFail(info);
				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
