/*
 * Keeps two lists of entries, the defaults from the layout config and the last server answer, both
 * saved in the OperateDynamic preferences and reloaded when the singleton is made. New entries
 * come from requestServer on a worker thread or from parseTestOnly. They pass through offer, which
 * drops packages the user removed and saves the rest, and deliver hands them to the client on the
 * main thread, trying again every minute until the client accepts them. dealNewData marks an
 * update the user asked for, and finishUpdate closes the launcher's wait dialog when nothing new
 * arrives. Look-ups search the server entries before the defaults.
 */
package com.garteTra.launcher.Functions.DynamicEntry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garteTra.launcher.desktop.garteTraLauncher;

import cool.sdk.SAManager.SACoolDLMgr;
import cool.sdk.SAManager.SAHelper;
import cool.sdk.common.CoolHttpClient;
import cool.sdk.common.JsonUtil;
import cool.sdk.common.UrlUtil;
import cool.sdk.download.manager.dl_info;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the operate-folder server. It keeps the entries last received (and the default ones
 * of the layout config), asks the server for new ones (Action 3502 to the data server URL; answer
 * {"list":[entry...]} in the form of toJSON) and hands them to the launcher's
 * OperateDynamicClient, retrying while the launcher cannot apply them. It also answers titles,
 * tips and hot marks of the entries.
 */
public class OperateDynamicProxy {
	private static final String TAG = "OperateDynamicProxy";
	static final String PREFS_NAME = "OperateDynamic";
	/**
	 * Action code sent in the request body to ask for entries; report sends 3503 instead.
	 */
	private static final String ACTION_DYNAMIC_REQUEST = "3502";
	/**
	 * Delay of one minute between attempts while the client cannot yet take or apply the entries.
	 */
	private static final long RETRY_MS = 60 * 1000L;

	/**
	 * Application context set by the first getInstance call; the worker threads use it for the
	 * request body and the icon folder.
	 */
	public static Context context;
	private static OperateDynamicProxy instance;
	/** True while a user-asked update is being applied (the client clears it when done). */
	private static volatile boolean dealNewData = false;

	private final SharedPreferences prefs;
	/**
	 * Bound to the main looper, so deliver, the retries, the polling for the first request and the
	 * dialog callback all run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OperateDynamicClient client;
	/**
	 * Both lists are replaced as whole lists under the object's lock in saveDynamicContent, and
	 * allContent copies them under the same lock.
	 */
	private List<OperateDynamicData> defaultContent;
	private List<OperateDynamicData> serverContent;
	/** Entries received and not yet applied by the client. */
	private List<OperateDynamicData> pending;
	/**
	 * True once onCreateDynamicInfo has taken the current pending list, so later retries only call
	 * onDynamicDataChange; offer resets it for each new list.
	 */
	private boolean handedOver;
	/**
	 * Set while a server request runs, so a second requestServer call returns at once instead of
	 * starting another thread.
	 */
	private boolean requesting;

	private OperateDynamicProxy(Context ctx) {
		prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		defaultContent = parseList(prefs.getString("default_content", null));
		serverContent = parseList(prefs.getString("content", null));
		// Server entries saved longer ago than EXPIRED_MS_TIME are dropped in memory. With no
		// saved time the default 0 makes any saved content count as expired.
		if (System.currentTimeMillis() - prefs.getLong("content_time", 0) > OperateDynamicUtils.EXPIRED_MS_TIME) {
			serverContent.clear();
		}
	}

	public static synchronized OperateDynamicProxy getInstance(Context ctx) {
		if (instance == null) {
			// The application context is kept when there is one, so the singleton does not hold on
			// to an activity.
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
			instance = new OperateDynamicProxy(context);
		}
		return instance;
	}

	public static void setDealNewDataValue(boolean value) {
		dealNewData = value;
	}

	/**
	 * Registers the launcher's client and asks the server for new entries once the launcher has
	 * loaded, so that the request names the default entries.
	 */
	public void start(OperateDynamicClient client) {
		this.client = client;
		// retry is posted first, so entries left pending from an earlier offer reach the new
		// client; firstRequest then waits for the launcher.
		handler.post(retry);
		handler.post(firstRequest);
		// The silent (Wi-Fi) downloads that finished and are not installed yet are offered.
		List<dl_info> done = SAHelper.getInstance(context).getSuccessButNotInstallList();
		if (!done.isEmpty()) {
			client.showWifiDownloadNotify(SACoolDLMgr.NotifyType.DOWNLOAD_SUCCESS, done);
		}
	}

	private final Runnable firstRequest = new Runnable() {
		@Override
		public void run() {
			// Checks every 500 ms until the launcher reports it has finished loading, then asks
			// the server once.
			if (garteTraLauncher.mIsLauncherLoadFinish) {
				requestServer();
			} else {
				handler.postDelayed(this, 500);
			}
		}
	};

	/**
	 * The user asked for new entries: applies entries still waiting, or asks the server. The
	 * launcher's wait dialog is closed here when nothing new comes.
	 */
	public void dealNewData() {
		// Set before the work starts, so that finishUpdate, reached when the request fails or
		// brings nothing, closes the wait dialog.
		setDealNewDataValue(true);
		// Entries already received but not yet applied are tried again at once rather than asking
		// the server again.
		if (pending != null) {
			deliver();
		} else {
			requestServer();
		}
	}

	/** Entries made by the tester handle, applied like server entries. */
	public void parseTestOnly(List<OperateDynamicData> list) {
		offer(list);
	}

	private void requestServer() {
		final String url = UrlUtil.getDataServerUrl();
		// The check and the flag are set under the lock, so two callers cannot both start a
		// request. With no server URL a user-asked update ends at once as a failure; while a
		// request is already running, the dialog is left to that request.
		synchronized (this) {
			if (requesting || url == null) {
				if (url == null) {
					finishUpdate(false);
				}
				return;
			}
			requesting = true;
		}
		new Thread("OperateDynamicRequest") {
			@Override
			public void run() {
				List<OperateDynamicData> list = null;
				try {
					// Builds the standard request body from JsonUtil, then adds the action, the
					// installation id and the default entry ids saved by setDefaultDynamicID.
					JSONObject body = JsonUtil.NewRequestJSON(context, 2, "launcherswitch");
					body.put("Action", ACTION_DYNAMIC_REQUEST);
					body.put("h07", OperateDynamicUtils.getShellID(context));
					body.put("ids", prefs.getString("default_ids", ""));
					CoolHttpClient.ResultEntity result = CoolHttpClient.postEntity(url, body.toString());
					// Only a 200 answer without an exception is parsed; a missing list key gives
					// an empty list, which counts as nothing new.
					if (result.exception == null && result.httpCode == 200) {
						list = parseList(new JSONObject(result.content).optJSONArray("list"));
						// Icons are fetched here, still on the worker thread, so that offer saves
						// local file paths instead of URLs.
						loadIcons(list);
					} else {
						Log.v(TAG, "request failed: " + result.httpCode + " " + result.exception);
					}
				} catch (JSONException e) {
					Log.v(TAG, "bad answer: " + e);
				}
				// requesting is cleared before offer, so a new request may start while this list
				// is being delivered.
				synchronized (OperateDynamicProxy.this) {
					requesting = false;
				}
				// A failed or empty answer closes a user-asked wait dialog as unsuccessful. A
				// non-empty answer goes to offer, and dealNewData stays set for the client to
				// clear.
				if (list == null || list.isEmpty()) {
					finishUpdate(false);
				} else {
					offer(list);
				}
			}
		}.start();
	}

	private void finishUpdate(final boolean success) {
		// Returns at once when no user-asked update is running, so background requests never touch
		// the dialog.
		if (!dealNewData) {
			return;
		}
		setDealNewDataValue(false);
		// Posted because this may run on the request thread, and the dialog is closed on the main
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (garteTraLauncher.getInstance() != null) {
					garteTraLauncher.getInstance().cancelDynamicUpdateWaiteDialog(success);
				}
			}
		});
	}

	/** Saves the new entries and hands them to the client on the main thread. */
	private void offer(List<OperateDynamicData> list) {
		List<OperateDynamicData> kept = new ArrayList<OperateDynamicData>();
		for (OperateDynamicData data : list) {
			// Packages marked removed_ by noitfyUnInstallApp are left out; a list of three entries
			// where one package was removed, for example, keeps two.
			if (!prefs.getBoolean("removed_" + data.mPkgnameOrAddr, false)) {
				kept.add(data);
			}
		}
		// The filtered list replaces the saved server entries and resets content_time before the
		// client sees it.
		saveDynamicContent(kept, false);
		synchronized (this) {
			// pending and handedOver are reset together, so the next deliver starts the hand-over
			// again from onCreateDynamicInfo.
			pending = kept;
			handedOver = false;
		}
		// offer can run on the request thread, so delivery is posted to the main handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
	}

	/**
	 * A single shared Runnable, so that removeCallbacks in deliver can cancel a queued retry
	 * before another is scheduled.
	 */
	private final Runnable retry = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	private void deliver() {
		List<OperateDynamicData> list;
		synchronized (this) {
			// Only the read of pending happens under the lock; the client calls below run without
			// it.
			list = pending;
		}
		// Returns with no pending list or no client yet; start posts retry, so a list offered
		// before start is delivered then.
		if (list == null || client == null) {
			return;
		}
		// Cancels any queued retry, so at most one is waiting after this call.
		handler.removeCallbacks(retry);
		if (!handedOver) {
			// Step one: true with a non-empty list means the client did not take it, so its
			// earlier batch is applied and this list is offered again after RETRY_MS. An empty
			// list always counts as taken.
			if (client.onCreateDynamicInfo(list) && !list.isEmpty()) {
				// The client still holds an earlier batch: that one is applied first, this one next.
				client.onDynamicDataChange();
				handler.postDelayed(retry, RETRY_MS);
				return;
			}
			// Records that the list was taken, so retries go straight to the apply step.
			handedOver = true;
		}
		// Step two: true means applied, and pending is cleared only if no newer list replaced it
		// in the meantime; false schedules another try after RETRY_MS.
		if (client.onDynamicDataChange()) {
			synchronized (this) {
				if (pending == list) {
					pending = null;
				}
			}
		} else {
			handler.postDelayed(retry, RETRY_MS);
		}
	}

	/**
	 * Keeps the entries: the default ones of the layout config (isDefault) or the server's.
	 */
	public void saveDynamicContent(List<OperateDynamicData> list, boolean isDefault) {
		// The in-memory list is rebuilt from the same JSON through parseList, so it holds fresh
		// copies shaped like what a restart would load; entries without an id are not kept.
		JSONArray array = new JSONArray();
		for (OperateDynamicData data : list) {
			array.put(toJSON(data));
		}
		SharedPreferences.Editor editor = prefs.edit();
		if (isDefault) {
			editor.putString("default_content", array.toString());
		} else {
			editor.putString("content", array.toString()).putLong("content_time", System.currentTimeMillis());
		}
		// Saving default entries leaves content_time alone, and only server content is checked
		// against EXPIRED_MS_TIME, so defaults never expire.
		editor.commit();
		synchronized (this) {
			if (isDefault) {
				defaultContent = parseList(array);
			} else {
				serverContent = parseList(array);
			}
		}
	}

	/** The default entries as "id,title,3;..." (sent with the requests). */
	public void setDefaultDynamicID(String ids) {
		prefs.edit().putString("default_ids", ids).commit();
	}

	/**
	 * Server entries come first, so a look-up finds a server entry before a default with the same
	 * id or package. The result is a new list, so callers iterate it without holding the lock.
	 */
	private synchronized List<OperateDynamicData> allContent() {
		List<OperateDynamicData> all = new ArrayList<OperateDynamicData>(serverContent);
		all.addAll(defaultContent);
		return all;
	}

	private OperateDynamicData findEntry(String dynamicID) {
		// Matches by dynamicID across all entry types; a null id never matches.
		if (dynamicID == null) {
			return null;
		}
		for (OperateDynamicData data : allContent()) {
			if (dynamicID.equals(data.dynamicID)) {
				return data;
			}
		}
		return null;
	}

	private OperateDynamicData findApp(String pkg) {
		for (OperateDynamicData data : allContent()) {
			// Matches apps and links, never folders, by package or address; the first match wins.
			if (data.dynamicType != 1 && pkg != null && pkg.equals(data.mPkgnameOrAddr)) {
				return data;
			}
		}
		return null;
	}

	private OperateDynamicItem findItem(String pkg, String folderID) {
		for (OperateDynamicData data : allContent()) {
			// With a folderID only that folder is searched; a null folderID searches the items of
			// every folder.
			if (data.dynamicType != 1 || (folderID != null && !folderID.equals(data.dynamicID))) {
				continue;
			}
			for (OperateDynamicItem item : data.mDynamicItems) {
				if (pkg != null && pkg.equals(item.mPackageName)) {
					return item;
				}
			}
		}
		return null;
	}

	/** True when an entry or a folder item offers this package. */
	public boolean containsApp(String pkg) {
		// Either a top-level app or link entry or an item in any folder counts.
		return findApp(pkg) != null || findItem(pkg, null) != null;
	}

	/** The title of an entry in the current language (a name the user gave wins); null if unknown. */
	public String getLocalTitle(String dynamicID, boolean isDesk) {
		// Names saved by changeFolderName are kept per place and win over the entry's own names;
		// id 12 renamed on the desktop, for example, is stored under name_12_desk.
		String renamed = prefs.getString("name_" + dynamicID + (isDesk ? "_desk" : "_menu"), null);
		if (renamed != null) {
			return renamed;
		}
		OperateDynamicData data = findEntry(dynamicID);
		return data == null ? null : data.getDynamicEntryTitle(isDesk);
	}

	/** The title of a folder item in the current language; null if unknown. */
	public String getItemLocalTitle(String pkg, String dynamicID) {
		OperateDynamicItem item = findItem(pkg, dynamicID);
		return item == null ? null : item.getDynamicItemTitle();
	}

	public void changeFolderName(String dynamicID, String name, boolean isDesk) {
		prefs.edit().putString("name_" + dynamicID + (isDesk ? "_desk" : "_menu"), name).commit();
	}

	/**
	 * The user removed an offered app or link: it is not offered again, and the server is told.
	 */
	public void noitfyUnInstallApp(String dynamicID, String pkg, int from, String folderID, boolean installed) {
		// The removed_ mark stops offer from passing this package again, also in later server
		// answers; no method in this class clears it.
		prefs.edit().putBoolean("removed_" + pkg, true).commit();
		JSONObject event = new JSONObject();
		// A JSONException drops only the report, since the removed mark is already saved; a null
		// folderID simply leaves that key out.
		try {
			event.put("event", "remove").put("id", dynamicID).put("pn", pkg).put("from", from)
					.put("folder", folderID).put("installed", installed);
		} catch (JSONException e) {
			return;
		}
		report(event);
	}

	/**
	 * Sends one event (Action 3503) to the data server on a worker thread; nothing when no
	 * server is set.
	 */
	public void report(final JSONObject event) {
		// The URL is read on the calling thread; when none is set, nothing is sent and no thread
		// starts.
		final String url = UrlUtil.getDataServerUrl();
		if (url == null) {
			return;
		}
		new Thread("OperateDynamicReport") {
			@Override
			public void run() {
				try {
					// The caller's JSONObject is changed in place on the worker thread, gaining
					// the Action and h07 keys.
					event.put("Action", "3503");
					event.put("h07", OperateDynamicUtils.getShellID(context));
				} catch (JSONException e) {
					return;
				}
				// The result is ignored, and a failed send is not tried again.
				CoolHttpClient.postEntity(url, event.toString());
			}
		}.start();
	}

	/**
	 * Hidden marks are stored as hot_hidden_ plus the key and default to false, so a mark shows
	 * until something hides it.
	 */
	private boolean hotHidden(String key) {
		return prefs.getBoolean("hot_hidden_" + key, false);
	}

	/**
	 * Each hot check needs the entry's own flag, mDeskHot for the desktop or mIsShowHot for the
	 * menu, and no hidden mark for that place; an unknown id gives false.
	 */
	public boolean getIsShowDesktopHot(String dynamicID) {
		OperateDynamicData data = findEntry(dynamicID);
		return data != null && data.mDeskHot && !hotHidden(dynamicID + "_desk");
	}

	public boolean getIsShowMainMenuHot(String dynamicID) {
		OperateDynamicData data = findEntry(dynamicID);
		return data != null && data.mIsShowHot && !hotHidden(dynamicID + "_menu");
	}

	/**
	 * The app variants look the entry up by package through findApp and key the hidden mark by
	 * package, so they never match a folder.
	 */
	public boolean getIsShowDesktopAppHot(String pkg) {
		OperateDynamicData data = findApp(pkg);
		return data != null && data.mDeskHot && !hotHidden(pkg + "_desk");
	}

	public boolean getIsShowAppMainMenuHot(String pkg) {
		OperateDynamicData data = findApp(pkg);
		return data != null && data.mIsShowHot && !hotHidden(pkg + "_menu");
	}

	/** The folder was opened: its hot mark is not shown again. */
	public void hideOperateFolderHot(String folderID, boolean isDesk) {
		// Uses the same keys as hotHidden; opening folder 7 in the menu, for example, stores
		// hot_hidden_7_menu, after which getIsShowMainMenuHot("7") returns false.
		prefs.edit().putBoolean("hot_hidden_" + folderID + (isDesk ? "_desk" : "_menu"), true).commit();
	}

	public String getDownloadTip(String pkg) {
		OperateDynamicData data = findApp(pkg);
		// A top-level entry's tip wins over a folder item with the same package.
		if (data != null) {
			return data.mDownloadTip;
		}
		OperateDynamicItem item = findItem(pkg, null);
		return item == null ? null : item.mDownloadTip;
	}

	/** The folder entry of this id; an empty folder entry when there is none. */
	public OperateDynamicData getDynamicFolderData(String folderID) {
		// Unknown ids and non-folder entries give a new blank folder carrying only the id, with
		// type 1 and no items, so callers never receive null.
		OperateDynamicData data = findEntry(folderID);
		if (data == null || data.dynamicType != 1) {
			data = new OperateDynamicData();
			data.dynamicID = folderID;
		}
		return data;
	}

	/** Downloads the icons given as URLs into the app's files and points the entries at them. */
	private void loadIcons(List<OperateDynamicData> list) {
		// Runs on the request thread; an icon that fails to download leaves its field null.
		File dir = new File(context.getFilesDir(), "operate_icons");
		for (OperateDynamicData data : list) {
			data.iconPath = loadIcon(dir, data.iconPath);
			for (OperateDynamicItem item : data.mDynamicItems) {
				item.mBitmapPath = loadIcon(dir, item.mBitmapPath);
			}
		}
	}

	private String loadIcon(File dir, String icon) {
		// Values that are not http or https URLs, such as local paths from saved content, are
		// returned unchanged.
		if (icon == null || !(icon.startsWith("http://") || icon.startsWith("https://"))) {
			return icon;
		}
		// The file name is the URL's hashCode in hex, so the same URL maps to the same cached file
		// and is fetched only once.
		File file = new File(dir, Integer.toHexString(icon.hashCode()) + ".png");
		if (file.exists()) {
			return file.getPath();
		}
		dir.mkdirs();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(icon).openConnection();
			// Ten-second connect and read timeouts limit how long one icon can hold up the request
			// thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any answer other than 200 gives null and writes no file.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// Copies in 8 KB chunks until read returns -1.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return file.getPath();
		} catch (Exception e) {
			// On any error the partial file is deleted, so a later run does not take it for a
			// cached icon.
			file.delete();
			return null;
		} finally {
			// The connection is released on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Writes the short keys that parseList reads back; JSONObject.put with a null value removes
	 * the key, so null strings are left out. A null mDeskName with mName "Games", for example, has
	 * no den key and so reloads with mDeskName "Games".
	 */
	static JSONObject toJSON(OperateDynamicData data) {
		JSONObject o = new JSONObject();
		try {
			o.put("type", data.dynamicType).put("id", data.dynamicID).put("pn", data.mPkgnameOrAddr)
					.put("icon", data.iconPath).put("nameKey", data.nameKey).put("en", data.mName)
					.put("cn", data.mNameCN).put("tw", data.mNameTW).put("den", data.mDeskName)
					.put("dcn", data.mDeskNameCN).put("dtw", data.mDeskNameTW).put("weblinkpkg", data.mWeblinkPkg)
					.put("tip", data.mDownloadTip).put("screen", data.screen).put("cellX", data.cellX)
					.put("cellY", data.cellY).put("menu", data.menuPos).put("dltype", data.mAppDownloadType)
					.put("size", data.mAppSize).put("hot", data.mDeskHot).put("mhot", data.mIsShowHot)
					.put("canDelete", data.canDelete).put("keep", data.keepItem).put("desk", data.mIsDeskShow)
					.put("show", data.mIsShow);
			JSONArray items = new JSONArray();
			for (OperateDynamicItem item : data.mDynamicItems) {
				items.put(new JSONObject().put("pn", item.mPackageName).put("icon", item.mBitmapPath)
						.put("en", item.mTitle).put("cn", item.mCNTitle).put("tw", item.mTWTitle)
						.put("type", item.dynamicType).put("dltype", item.mAppDownloadType)
						.put("size", item.mAppSize).put("weblinkpkg", item.mWeblinkPkg).put("tip", item.mDownloadTip));
			}
			o.put("items", items);
		} catch (JSONException e) {
			// A JSON error is logged, and the partly filled object is still returned.
			Log.w(TAG, e);
		}
		return o;
	}

	private static String str(JSONObject o, String key) {
		// isNull is checked first because optString would return the text "null" for an explicit
		// JSON null; a missing key and a JSON null both give null.
		return o.isNull(key) ? null : o.optString(key, null);
	}

	private static List<OperateDynamicData> parseList(String json) {
		try {
			// A missing or unparsable stored string gives an empty list that can be modified, so
			// the constructor can clear it and callers need no null check.
			return parseList(json == null ? null : new JSONArray(json));
		} catch (JSONException e) {
			return new ArrayList<OperateDynamicData>();
		}
	}

	static List<OperateDynamicData> parseList(JSONArray array) {
		List<OperateDynamicData> list = new ArrayList<OperateDynamicData>();
		// A null array gives an empty list; entries that are not objects or have no id are
		// skipped.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o == null || str(o, "id") == null) {
				continue;
			}
			OperateDynamicData data = new OperateDynamicData();
			// The defaults match the field initialisers: type 1, positions -1, and canDelete and
			// both show flags true.
			data.dynamicType = o.optInt("type", 1);
			data.dynamicID = str(o, "id");
			data.mPkgnameOrAddr = str(o, "pn");
			data.iconPath = str(o, "icon");
			data.nameKey = str(o, "nameKey");
			data.mName = str(o, "en");
			data.mNameCN = str(o, "cn");
			data.mNameTW = str(o, "tw");
			// A missing desktop name key takes the menu name, so {"id":"5","en":"Games"} gives
			// mDeskName "Games"; a key present with JSON null stays null.
			data.mDeskName = o.has("den") ? str(o, "den") : data.mName;
			data.mDeskNameCN = o.has("dcn") ? str(o, "dcn") : data.mNameCN;
			data.mDeskNameTW = o.has("dtw") ? str(o, "dtw") : data.mNameTW;
			data.mWeblinkPkg = str(o, "weblinkpkg");
			data.mDownloadTip = str(o, "tip");
			data.screen = o.optInt("screen", -1);
			data.cellX = o.optInt("cellX", -1);
			data.cellY = o.optInt("cellY", -1);
			data.menuPos = o.optInt("menu", -1);
			data.mAppDownloadType = o.optInt("dltype");
			data.mAppSize = o.optInt("size");
			data.mDeskHot = o.optBoolean("hot");
			data.mIsShowHot = o.optBoolean("mhot");
			data.canDelete = o.optBoolean("canDelete", true);
			data.keepItem = o.optBoolean("keep");
			data.mIsDeskShow = o.optBoolean("desk", true);
			data.mIsShow = o.optBoolean("show", true);
			JSONArray items = o.optJSONArray("items");
			for (int j = 0; items != null && j < items.length(); j++) {
				JSONObject io = items.optJSONObject(j);
				// Items without a package or address are skipped.
				if (io == null || str(io, "pn") == null) {
					continue;
				}
				OperateDynamicItem item = new OperateDynamicItem();
				item.mPackageName = str(io, "pn");
				item.mBitmapPath = str(io, "icon");
				item.mTitle = str(io, "en");
				item.mCNTitle = str(io, "cn");
				item.mTWTitle = str(io, "tw");
				item.dynamicType = io.optInt("type", 2);
				item.mAppDownloadType = io.optInt("dltype");
				item.mAppSize = io.optInt("size");
				item.mWeblinkPkg = str(io, "weblinkpkg");
				item.mDownloadTip = str(io, "tip");
				data.mDynamicItems.add(item);
			}
			list.add(data);
		}
		return list;
	}
}
