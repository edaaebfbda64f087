// Stand-in for the cool SDK's category service (outside code that can't be had). It sorts the
// posted apps into categories from a small local table (keywords of the package name or label ->
// category id; unmatched system apps -> 0, other apps -> -1), fills CategoryUpdate's maps under
// lockMap and answers through the callback before the request returns. The sorted packages are
// kept in preferences and loaded back by UpdateMapData. It recommends the apps of its table that
// are not installed (their apk and icon on the data server, cool.sdk.common.UrlUtil), and has no
// server switches: getInt answers the default.
package cool.sdk.Category;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cool.sdk.common.UrlUtil;
import cool.sdk.download.CoolDLMgr;
import cool.sdk.download.CoolDLResType;
import cool.sdk.download.manager.dl_info;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryHelper {
	/** id, English name, Chinese name, keywords (matched in the package name or the label). */
	private static final Object[][] TABLE = {
			{ 801, "Social", "社交通讯", new String[] { "chat", "messag", "mms", "sms", "contact", "dialer", "phone",
					"social", "wechat", "qq", "whatsapp", "facebook", "twitter", "mail" } },
			{ 802, "Media", "影音图像", new String[] { "music", "video", "player", "media", "radio", "camera",
					"gallery", "photo", "audio" } },
			{ 803, "Tools", "实用工具", new String[] { "calc", "calendar", "clock", "alarm", "note", "file",
					"weather", "flashlight", "tool", "browser", "settings" } },
			{ 804, "Shopping", "购物", new String[] { "shop", "store", "mall", "taobao", "amazon" } },
			{ 805, "News & Books", "新闻阅读", new String[] { "news", "read", "book" } },
			{ 806, "Travel", "出行导航", new String[] { "map", "navi", "travel", "trip", "taxi" } },
			{ 807, "Finance", "理财", new String[] { "bank", "pay", "wallet", "finance", "stock" } },
			{ 808, "Games", "游戏", new String[] { "game" } },
			{ 800, "Life & Learning", "生活学习", new String[] { "health", "fit", "food", "recipe", "life", "edu",
					"learn", "school" } },
			{ 0, "System", "系统", new String[0] },
			{ -1, "More apps", "更多应用", new String[0] } };

	/** Recommended apps: category id, package, English and Chinese name, size (KB). */
	private static final Object[][] RECOMMEND = {
			{ 803, "org.example.todo", "To-do", "待办", 2048 },
			{ 802, "org.example.podcasts", "Podcasts", "播客", 4096 },
			{ 806, "org.example.metro", "Metro", "地铁", 1024 } };

	private static CategoryHelper instance;

	public final ReentrantReadWriteLock lockMap = new ReentrantReadWriteLock();
	private final Context context;
	private final SharedPreferences prefs;
	private volatile boolean insideData;

	private CategoryHelper(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("cool_category", Context.MODE_PRIVATE);
		insideData = prefs.getBoolean("inside", false);
	}

	public static synchronized CategoryHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CategoryHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** One {"pn","sy","cn","en","vr","vn"} per installed app with a launcher activity. */
	public JSONArray GetAllInstallAppList() {
		JSONArray list = new JSONArray();
		PackageManager pm = context.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Set<String> seen = new HashSet<String>();
		for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
			String pkg = ri.activityInfo.packageName;
			if (!seen.add(pkg)) {
				continue;
			}
			try {
				PackageInfo info = pm.getPackageInfo(pkg, 0);
				boolean user = (info.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0;
				String label = String.valueOf(pm.getApplicationLabel(info.applicationInfo));
				list.put(new JSONObject().put("pn", pkg).put("sy", user ? "1" : "0").put("cn", label)
						.put("en", label).put("vr", info.versionName).put("vn", info.versionCode));
			} catch (Exception e) {
				// the app went away meanwhile
			}
		}
		return list;
	}

	public void doCategoryRequestForeground(JSONArray appList, CaregoryReqCallBack cb) {
		request(CaregoyReqType.FOREGROUND, appList, cb);
	}

	public void doCategoryQuery(JSONArray appList, CaregoryReqCallBack cb) {
		request(CaregoyReqType.QUERY, appList, cb);
	}

	public void doCategoryRequestByInsdedata(JSONArray appList, CaregoryReqCallBack cb) {
		request(CaregoyReqType.INSIDE, appList, cb);
	}

	/** True while the data comes from the built-in request rather than a full one. */
	public boolean IsInsideCategoryData() {
		return insideData;
	}

	private void request(CaregoyReqType type, JSONArray appList, CaregoryReqCallBack cb) {
		List<String> done = new ArrayList<String>();
		lockMap.writeLock().lock();
		try {
			loadDict();
			recommend();
			for (int i = 0; appList != null && i < appList.length(); i++) {
				JSONObject app = appList.optJSONObject(i);
				String pkg = app == null ? null : app.optString("pn", null);
				if (pkg == null) {
					continue;
				}
				CategoryUpdate.cateinfoMap.put(pkg, classify(pkg, app.optString("cn"), app.optString("en"),
						"0".equals(app.optString("sy"))));
				done.add(pkg);
			}
			if (type != CaregoyReqType.QUERY) {
				insideData = type == CaregoyReqType.INSIDE;
			}
			save();
		} finally {
			lockMap.writeLock().unlock();
		}
		if (cb == null) {
			return;
		}
		if (done.isEmpty()) {
			cb.ReqFailed(type, "no app to sort");
		} else {
			cb.ReqSucess(type, done);
		}
	}

	private static int classify(String pkg, String cn, String en, boolean system) {
		String text = (pkg + " " + cn + " " + en).toLowerCase(Locale.US);
		for (Object[] row : TABLE) {
			for (String word : (String[]) row[3]) {
				if (text.contains(word)) {
					return (Integer) row[0];
				}
			}
		}
		return system ? 0 : -1;
	}

	private static void loadDict() {
		if (CategoryUpdate.dictMap.isEmpty()) {
			for (int i = 0; i < TABLE.length; i++) {
				CategoryUpdate.dictMap.put((Integer) TABLE[i][0], new DictData((String) TABLE[i][1], (String) TABLE[i][2], i));
			}
		}
	}

	/** The table's apps that are not installed, by category; their icons are fetched. */
	private void recommend() {
		CategoryUpdate.RecommendInfoMap.clear();
		for (Object[] row : RECOMMEND) {
			String pkg = (String) row[1];
			try {
				context.getPackageManager().getPackageInfo(pkg, 0);
				continue;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed: recommended
			}
			RecommendInfo info = CategoryUpdate.RecommendInfoMap.get(row[0]);
			if (info == null) {
				CategoryUpdate.RecommendInfoMap.put((Integer) row[0], info = new RecommendInfo((Integer) row[0]));
			}
			info.getApkinfoMap().put(row[0] + "_" + info.getApkinfoMap().size(), new RecommendApkInfo(pkg, null,
					(String) row[3], (String) row[2], (String) row[3], (Integer) row[4], 0, 2, null,
					UrlUtil.getResUrl("apk", pkg + ".apk")));
			if (UrlUtil.getDataServerUrl() != null && getCoolDLMgrIcon().IconGetInfo(pkg) == null) {
				getCoolDLMgrIcon().ResDownloadNormal(CoolDLResType.RES_TYPE_ICON, pkg, null);
			}
		}
	}

	private void save() {
		JSONObject map = new JSONObject();
		try {
			for (Map.Entry<String, Integer> e : CategoryUpdate.cateinfoMap.entrySet()) {
				map.put(e.getKey(), e.getValue().intValue());
			}
		} catch (JSONException e) {
			return;
		}
		prefs.edit().putString("cateinfo", map.toString()).putBoolean("inside", insideData).commit();
	}

	/** Loads the categories and the sorted packages kept from earlier requests. */
	public void UpdateMapData() {
		String saved = prefs.getString("cateinfo", null);
		lockMap.writeLock().lock();
		try {
			loadDict();
			recommend();
			if (saved != null) {
				JSONObject map = new JSONObject(saved);
				for (Iterator<String> it = map.keys(); it.hasNext();) {
					String pkg = it.next();
					if (!CategoryUpdate.cateinfoMap.containsKey(pkg)) {
						CategoryUpdate.cateinfoMap.put(pkg, map.getInt(pkg));
					}
				}
			}
		} catch (JSONException e) {
			// nothing usable kept
		} finally {
			lockMap.writeLock().unlock();
		}
	}

	public boolean canDoCategory() {
		return true;
	}

	public boolean allowCategoryFast() {
		return true;
	}

	public boolean canDeleteCategoryFast() {
		return true;
	}

	/** Server switch key (e.g. "c2", "c3"); the stand-in has none, so def. */
	public int getInt(String key, int def) {
		return def;
	}

	/** The statistics of a restore are sent nowhere. */
	public void doCategoryStatisticsDismiss() {
	}

	public CoolDLMgr getCoolDLMgrIcon() {
		return CoolDLMgr.getInstance(context, "Category_icon", 2, "categoryswitch");
	}

	/**
	 * The recommended apps of a category, in order; an app whose icon download finished gets its
	 * icon path.
	 */
	public List<RecommendApkInfo> getRecommendApkInfoList(int categoryID, List<dl_info> iconTasks) {
		List<RecommendApkInfo> list = new ArrayList<RecommendApkInfo>();
		lockMap.readLock().lock();
		try {
			RecommendInfo info = CategoryUpdate.RecommendInfoMap.get(categoryID);
			if (info != null) {
				list.addAll(info.getApkinfoMap().values());
			}
		} finally {
			lockMap.readLock().unlock();
		}
		for (RecommendApkInfo apk : list) {
			dl_info icon = getCoolDLMgrIcon().IconGetInfo(apk.getPkgName());
			if (icon != null && icon.IsDownloadSuccess()) {
				apk.setApkIconpath(icon.getFilePath());
			}
		}
		return list;
	}
}
