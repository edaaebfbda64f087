/*
 * Stores launcher items such as shortcuts, folders and widgets as rows of the favorites content
 * provider through static helpers, and builds ShortcutInfo objects from shortcut-creation intents.
 * As a BroadcastReceiver it turns package add, remove and change broadcasts and external-storage
 * broadcasts into PackageUpdatedTask runs, which are posted to the loader. startLoader stops any
 * running load, then under LOCK resets the load flags and counters and swaps in fresh item lists
 * before starting the LauncherLoader and LauncherBinder, which reach those lists through the
 * getters. The UI is reached only through a WeakReference to Callbacks. Results are delivered only
 * while that reference still points at the callbacks captured when the work began.
 */
package com.garteTra.launcher.app;

import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.MIUIAppHost3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Functions.Category.CategoryMenuActivity;
import com.garteTra.launcher.Functions.Category.CategoryParse;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherBase3D;
import com.garteTra.launcher.MList.MeLauncherInterface;
import com.garteTra.launcher.SetupMenu.Tools;
import com.garteTra.launcher.SimpleLauncher2.SimpleLauncher2Utils;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.core.DeferredHandler;
import com.garteTra.launcher.core.Utilities;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.CsFolderInfo;
import com.garteTra.launcher.data.FolderInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.Widget2DInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.desktop.FeatureConfig;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.miui.MIUIWidgetHost;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.update.UpdateIconManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Receives package broadcasts directly in onReceive and also owns the per-load model state: one
 * AllAppsList, the item, widget and folder lists, and the loader/binder pair that fills and binds
 * them.
 */
public class LauncherModel extends BroadcastReceiver {
	public static final int ITEMS_CHUNK = 30;
	final static boolean DEBUG_LOADERS = true;
	static final String TAG = "Launcher.Model";

	/**
	 * Created once per model and handed out unchanged by getDeferredHandler, so every caller
	 * shares the same handler.
	 */
	private DeferredHandler mHandler = new DeferredHandler();
	/**
	 * Both built in the constructor with this model; startLoader starts them together and
	 * stopLoader stops them together.
	 */
	private LauncherLoader loader;
	private LauncherBinder binder;
	/**
	 * Orders applications by title with the shared default-locale collator, so accented and case
	 * variants sort by locale rules rather than by raw char codes; both titles must be non-null.
	 * sCollator is declared further down, but it is only read when compare runs, long after static
	 * initialization has finished.
	 */
	final static public Comparator<ApplicationInfo> APP_NAME_COMPARATOR = new Comparator<ApplicationInfo>() {
		@Override
		public final int compare(ApplicationInfo a, ApplicationInfo b) {
			return sCollator.compare(a.title.toString(), b.title.toString());
		}
	};

	/**
	 * The grid size is fixed here at four columns; it does not depend on screen or settings.
	 */
	public static int getCellCountX() {
		return 4;
	}

	/**
	 * Fixed at four rows, matching getCellCountX for a 4 by 4 grid.
	 */
	public static int getCellCountY() {
		return 4;
	}

	/**
	 * Chooses between inserting and updating from the item's current container. Either way the
	 * item's own cellX and cellY are passed back unchanged, so only container, screen, x and y
	 * take new values from the arguments.
	 */
	public static void addOrMoveItemInDatabase(Context context, ItemInfo item,
			long container, int screen, int X, int Y) {
		// Only for container -100 is a negative screen clamped, e.g. screen -1 is stored as 0;
		// other containers keep the value as given.
		if (container == -100) {
			screen = Math.max(screen, 0);
		}
		// An item whose container is still -1 gets a new row, and insertion assigns its id; any
		// other container updates the row already addressed by item.id.
		if (item.container == -1) {
			addItemToDatabase(context, item, container, screen, X, Y,
					item.cellX, item.cellY, false);
		} else {
			moveItemInDatabase(context, item, container, screen, X, Y,
					item.cellX, item.cellY);
		}
	}

	/**
	 * Same effect as calling moveItemInDatabase with the intent directly; no position columns are
	 * touched.
	 */
	public static void addOrMoveItemInDatabase(Context context, ItemInfo item,
			long container, Intent intent) {
		moveItemInDatabase(context, item, container, intent);
	}

	/**
	 * Rewrites only the intent, itemType and icon columns, and does so only for ShortcutInfo; any
	 * other item type leaves the database untouched. The row is addressed by the container
	 * argument given to getFavoritesUri, not by item.id.
	 */
	public static void moveItemInDatabase(Context context, ItemInfo item,
			long container, Intent intent) {
		if (item instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) item;
			Uri uri = CategoryUtil.getFavoritesUri(container,false);
			final ContentValues values = new ContentValues();
			final ContentResolver cr = context.getContentResolver();
			// A null intent stores a null intent column rather than skipping the column.
			String intentUri = null;
			if (intent != null) {
				intentUri = intent.toUri(0);
			}
			values.put("intent", intentUri);
			byte[] data = null;
			values.put("itemType", info.itemType);
			// With a custom icon, iconType 1 is stored and the blob is written only when the
			// bitmap exists and is not recycled. Otherwise iconType 0 is stored and the icon
			// column is set to null, which clears any stored blob.
			if (info.customIcon) {
				values.put("iconType", 1);
				if (info.mIcon != null && !info.mIcon.isRecycled()) {
					data = ItemInfo.flattenBitmap(info.mIcon);
					values.put("icon", data);
				}
			} else {
				values.put("iconType", 0);

				values.put("icon", data);
			}
			// cr.update returns how many rows matched; it is only logged, so zero matched rows
			// pass unnoticed.
			int num = cr.update(uri, values, null, null);
			
			Log.v(TAG, "updatedata" + num);

		}
	}

	/**
	 * Writes the new position into the in-memory item first, so the item and its row agree once
	 * the update returns, then rewrites the intent and the position columns of the row addressed
	 * by item.id. Title and icon are not part of this update.
	 */
	public static void moveItemInDatabase(Context context, ItemInfo item,
			long container, int screen, int X, int Y, int cellX,
			int cellY) {
		item.container = container;
		item.screen = screen;
		item.x = X;
		item.y = Y;
		item.cellX = cellX;
		item.cellY = cellY;
		Uri uri = CategoryUtil.getFavoritesUri(item.id,false);
		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();
		// Shortcuts and user folders re-store their intent URI, or null when they have none, so
		// the intent column is rewritten on every move.
		if (item instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) item;
			String intentUri = null;
			if (info.intent != null) {
				intentUri = info.intent.toUri(0);
			}
			values.put("intent", intentUri);
		} else if (item instanceof UserFolderInfo) {
			UserFolderInfo info = (UserFolderInfo) item;
			String intentUri = null;
			if (info.intent != null) {
				intentUri = info.intent.toUri(0);
			}
			values.put("intent", intentUri);
		}
		// This check sits outside the if/else chain above. When the feature flag is on and the
		// item is a CsFolderInfo, its baseIntent URI replaces any intent value put earlier.
		if (DefaultLayout.enable_Cs_folder && item instanceof CsFolderInfo) {
			CsFolderInfo info = (CsFolderInfo) item;
			String intentUri = null;
			if (info.baseIntent != null) {
				intentUri = info.baseIntent.toUri(0);
			}
			values.put("intent", intentUri);
		}
		values.put("container", item.container);
		values.put("x", item.x);
		values.put("y", item.y);
		values.put("cellX", item.cellX);
		values.put("cellY", item.cellY);
		values.put("screen", item.screen);
		// The angle goes with the position columns because it is part of where the item is drawn.
		values.put("angle", item.angle);
		cr.update(uri, values, null, null);

	}

	/**
	 * Returns the intent URI string with its launchFlags=...; segment cut out. Example:
	 * "#Intent;action=A;launchFlags=0x10;component=p/c;end" gives tmp "#Intent;action=A;" up to
	 * the launchFlags index. The first ';' after it closes the segment, and the text after that
	 * ';' is appended, giving "#Intent;action=A;component=p/c;end". Null or empty input returns
	 * "", and input without launchFlags comes back unchanged.
	 */
	public static String GetPureCompanentString(String CompanentName) {
		if (CompanentName == null) {
			return "";
		}

		int nLen = CompanentName.length();
		int iFind1;
		int iFind2;
		String tmp;
		iFind1 = 0;
		iFind2 = 0;
		tmp = CompanentName;

		String leftName = CompanentName;
		String limit = "launchFlags";
		if (nLen <= 0)
			return "";

		// The search key is the literal "launchFlags"; everything before it is kept as the prefix
		// in tmp.
		iFind2 = leftName.indexOf(limit);
		if (iFind2 == -1) {
			return CompanentName;
		}
		tmp = leftName.substring(iFind1, iFind2);
		iFind1 = iFind2;

		// leftName starts one character past the key, so the ';' index found in it is relative to
		// iFind1 + 1. That is why the absolute positions below add 1 and then 2.
		leftName = leftName.substring(iFind1 + 1);

		iFind2 = -1;
		String str = ";";
		// The input must have a ';' after launchFlags; the substring arithmetic assumes a match is
		// found.
		iFind2 = leftName.indexOf(str);
		String sub = CompanentName.substring(iFind1 + 1, iFind1 + iFind2);

		// iFind1 + iFind2 + 1 is the closing ';', so + 2 starts right after it and the separator
		// is dropped with the flags.
		leftName = CompanentName.substring(iFind1 + iFind2 + 2);
		tmp += leftName;

		return tmp;
	}

	/**
	 * Strips the launchFlags segment from CompanentName the same way as GetPureCompanentString,
	 * then tests exact equality with findString, which must be non-null. A null or empty name
	 * returns false.
	 */
	public static boolean GetIntentMatchString(String findString,
			String CompanentName) {
		if (CompanentName == null) {
			return false;
		}

		int nLen = CompanentName.length();
		int iFind1;
		int iFind2;
		String tmp;
		iFind1 = 0;
		iFind2 = 0;
		tmp = CompanentName;

		String leftName = CompanentName;
		String limit = "launchFlags";
		if (nLen <= 0)
			return false;

		// Without launchFlags the whole string is compared as is.
		iFind2 = leftName.indexOf(limit);
		if (iFind2 == -1) {
			tmp = leftName;
			if (findString.equals(tmp)) {
				return true;
			}
			return false;

		}
		tmp = leftName.substring(iFind1, iFind2);
		iFind1 = iFind2;
		if (iFind2 == -1) {
			leftName = null;
		} else {
			leftName = leftName.substring(iFind2 + 1);
		}

		// When no ';' follows launchFlags, only the prefix before launchFlags is compared, so
		// "#Intent;launchFlags=0x10" matches findString "#Intent;".
		iFind2 = -1;
		String str = ";";
		iFind2 = leftName.indexOf(str);
		if (iFind2 == -1) {
			if (findString.equals(tmp)) {
				return true;
			}
			return false;
		}
		String sub1 = CompanentName.substring(iFind1 + 1, iFind1 + iFind2);

		// As in GetPureCompanentString, + 2 skips past the closing ';' before the tail is
		// appended.
		leftName = CompanentName.substring(iFind1 + iFind2 + 2);
		tmp += leftName;
		if (findString.equals(tmp)) {
			return true;
		}

		return false;
	}

	/**
	 * Looks for stored rows with exactly this title and treats one as the same shortcut when the
	 * component package names agree. If both have no package, the full intent URIs must match;
	 * otherwise equal non-null actions are enough. Example: a stored row with package p, action
	 * MAIN and class Old matches a new intent with package p, action MAIN and class New. If
	 * nothing matches, or the query gives no cursor, the result comes from shortcutExistsPatch.
	 */
	public static boolean shortcutExists(Context context, String title,
			Intent intent) {
		final ContentResolver cr = context.getContentResolver();
		Log.v(TAG, "shortcutExists title: " + title + "intent :" + (intent != null ? intent
						.toUri(0) : "null"));
		// The title filter is passed as a selection argument, so a title with quotes is matched
		// literally.
		Cursor c = cr.query(CategoryUtil.getFavoritesUri(), new String[] {
				"title",
				"intent" }, "title=?",
				new String[] { title }, null);
		if (c == null) {
			Log.v(TAG, "shortcutExists cursor == null,return");
			return shortcutExistsPatch(context, title, intent);
		}
		try {
			final int titleIndex = c
					.getColumnIndexOrThrow("title");
			final int intentIndex = c
					.getColumnIndexOrThrow("intent");

			// The intent argument is dereferenced inside this loop, so callers pass a non-null
			// intent whenever a row with this title may exist.
			while (c.moveToNext()) {

				String intentStr = c.getString(intentIndex);
				Log.v(TAG, "shortcutExists dbTitle: "
						+ c.getString(titleIndex) + "dbIntent :"
						+ intentStr);
				// Rows with a null or empty intent cannot be compared and are skipped.
				if(intentStr != null && !"".equals(intentStr)){
					try {
						Intent in = Intent.parseUri(intentStr, 0);
						String packageName = "";
						String sourcePackageName = "";
						if(in.getComponent() != null && in.getComponent().getPackageName() != null){
							packageName = in.getComponent().getPackageName();
						}
						if(intent.getComponent() != null && intent.getComponent().getPackageName() != null){
							sourcePackageName = intent.getComponent().getPackageName();
						}
						// Both package names default to "" when there is no component, so two
						// component-less intents land here too and are compared by their full URIs
						// in the next branch.
						if (packageName.equals(sourcePackageName)) {
							//如果是系统intent没有packagename
							if(packageName.equals("")){
								String intentUri1 = intent.toUri(0);
								String intentUri2 = in.toUri(0);
								if(intentUri1.equals(intentUri2)){
									Log.v(TAG, "shortcutExists:same intent,return true");
									return true;
								}
							}else if(intent.getAction() != null && in.getAction() != null && intent.getAction().equals(in.getAction())){
								Log.v(TAG, "shortcutExists:same action,return true");
								return true;
							}
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			c.close();
		}

		Log.v(TAG, "shortcutExists return");
		return shortcutExistsPatch(context, title, intent);
	}
	
	/**
	 * Treats a shortcut as existing when any launcher activity of the intent's package has a label
	 * equal to title. Before comparing, no-break spaces and plain spaces are removed from the
	 * label, but not from title. Example: the label "Photo Edit" becomes "PhotoEdit", which
	 * matches the title "PhotoEdit" but not "Photo Edit". A null title, intent, component or
	 * package name returns false.
	 */
	public static boolean shortcutExistsPatch(Context context, String title,
			Intent intent) {
		if(title != null && intent != null && !"".equals(intent)){
			ComponentName componentName = intent.getComponent();
			if(componentName == null){
				return false;
			}
			String packageName = componentName.getPackageName();
			if(packageName == null){
				return false;
			}
			final PackageManager manager = context.getPackageManager();
			// Restricting the MAIN/LAUNCHER query to the package lists only that package's
			// launchable activities, one ResolveInfo each.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			mainIntent.setPackage(packageName);
			List<ResolveInfo> list = manager.queryIntentActivities(mainIntent, 0);
			if(list == null)
				return false;
			for(int i=0; i < list.size(); ++i){
				String applicationlable = list.get(i).loadLabel(manager).toString();
				if(applicationlable != null){
					applicationlable = applicationlable.replaceAll("\u00A0","").replaceAll(" ","").trim();
				}
				if(applicationlable != null && applicationlable.equals(title)){
					Log.v(TAG, "shortcutExistsPatch return  true");
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}

	/**
	 * Loads the icon of the row whose _id equals info.id. The icon resource named by iconPackage
	 * and iconResource is tried first, and the stored blob is used only when that produced
	 * nothing. The result is null when the query returns no cursor, when no row matches, or when
	 * neither source decodes.
	 */
	public static Bitmap getBitmapFromDB(Context context, ShortcutInfo info) {
		String[] PROJECTION = { "icon", "_id", "iconResource", "iconPackage" };
		StringBuilder where = new StringBuilder();
		// 取出对应类型下的数据
		final String WHERE2 = "_id = ";// 数据库表中的字段_Id
		where.append(WHERE2 + info.id);

		ContentResolver contentResolver = context.getContentResolver();

		// 查询contentresolver
		Cursor c = null;
		Bitmap bmp = null;
		c = contentResolver
				.query(CategoryUtil.getFavoritesUri(), PROJECTION, where.toString(), null, null);
		if (null != c) {
			// 获取表中对应的数据，然后在把数据转化为bitmap格式
			final int iconIndex = c
					.getColumnIndexOrThrow("icon");
			final int iconPackageIndex = c
					.getColumnIndexOrThrow("iconPackage");
			final int iconResourceIndex = c
					.getColumnIndexOrThrow("iconResource");
			while (c.moveToNext()) {
				String packageName = c.getString(iconPackageIndex);
				String resourcesName = c.getString(iconResourceIndex);
				final PackageManager packageManager = context
						.getPackageManager();
				Resources resources;
				// getIdentifier with null type and package expects a fully qualified name of the
				// form package:type/name. Any failure, including an unknown package, is swallowed
				// and leaves bmp null so the blob fallback runs.
				try {
					resources = packageManager
							.getResourcesForApplication(packageName);
					if (resources != null) {
						final int id = resources.getIdentifier(resourcesName,
								null, null);
						bmp = Utilities.createIconBitmap(
								resources.getDrawable(id), context);
					}
				} catch (Exception e) {

				}
				if (bmp == null) {
					bmp = getIconFromCursor(c, iconIndex);
				}
			}
			c.close();
			return bmp;
		}
		return bmp;
	}

	/**
	 * Sets the position on the item, serializes it with onAddToDatabase and inserts it. The notify
	 * flag is passed to getFavoritesUri. On success the second path segment of the returned URI is
	 * parsed as an int and becomes item.id; a null result leaves the id unchanged.
	 */
	public static void addItemToDatabase(Context context, ItemInfo item,
			long container, int screen, int X, int Y, int cellX,
			int cellY, boolean notify) {
		item.container = container;
		item.screen = screen;
		item.x = X;
		item.y = Y;
		item.cellX = cellX;
		item.cellY = cellY;
		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();
		item.onAddToDatabase(values);
		Uri result = cr.insert(CategoryUtil.getFavoritesUri(notify), values);
		if (result != null) {
			item.id = Integer.parseInt(result.getPathSegments().get(1));
		}
	}

	/**
	 * Inserts a 3D widget row at the given screen and position, always with notify false.
	 * iconPackage and appWidgetId are put after onAddToDatabase, so they override any value it
	 * wrote for those columns. item.container is not set here, so the row keeps whatever container
	 * the item already had.
	 */
	public static void addWidget3DInDatabase(Context context,
			Widget3DInfo item, int screen, int x, int y) {
		boolean notify = false;
		item.x = x;
		item.y = y;
		item.screen = screen;
		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();
		item.onAddToDatabase(values);
		values.put("iconPackage", item.packageName);
		values.put("appWidgetId", item.widgetId);
		Uri result = cr.insert(CategoryUtil.getFavoritesUri(notify), values);
		if (result != null) {
			item.id = Integer.parseInt(result.getPathSegments().get(1));
		}
	}

	/**
	 * Inserts the shortcut as it is, without touching its position, and stores the new row id on
	 * success.
	 */
	public static void addSysShortcutInDatabase(Context context,
			ShortcutInfo item) {
		boolean notify = false;
		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();
		item.onAddToDatabase(values);
		Uri result = cr.insert(CategoryUtil.getFavoritesUri(notify), values);
		if (result != null) {
			item.id = Integer.parseInt(result.getPathSegments().get(1));
		}
	}

	/**
	 * Rewrites every column onAddToDatabase fills for the row addressed by item.id; the item must
	 * already have a stored id.
	 */
	public static void updateItemInDatabase(Context context, ItemInfo item) {
		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();
		item.onAddToDatabase(values);
		cr.update(CategoryUtil.getFavoritesUri(item.id,false), values, null, null);
	}

	public static void deleteItemFromDatabase(Context context, ItemInfo item) {
		final ContentResolver cr = context.getContentResolver();
		final Uri uriToDelete = CategoryUtil.getFavoritesUri(item.id,false);
		cr.delete(uriToDelete, null, null);
	}

	/**
	 * Deletes the folder row, then every row whose container column equals the folder id, whether
	 * the child still resolves or not.
	 */
	public static void deleteUserFolderContentsFromDatabase(Context context,
			UserFolderInfo info) {
		final ContentResolver cr = context.getContentResolver();

		cr.delete(CategoryUtil.getFavoritesUri(info.id,false), null, null);
		cr.delete(CategoryUtil.getFavoritesUri(), "container"
				+ "=" + info.id, null);
	}

	/**
	 * Deletes the folder row, but removes only those children whose intent no longer resolves to
	 * an activity. Rows of itemType 7 and intents that DynamicEntrceUtils.isOperateVirtual accepts
	 * are kept even when unresolved. Children that still resolve are left as they are, with a
	 * container that still names the deleted folder id.
	 */
	public static void deleteUserFolderContentsFromDatabase2(Context context,
			UserFolderInfo info) {
		final ContentResolver cr = context.getContentResolver();
		cr.delete(CategoryUtil.getFavoritesUri(info.id,false), null, null);
		Cursor cursor = cr.query(
				CategoryUtil.getFavoritesUri(),
				null,
				"container" + " =" + info.id, null,
				null);
	
		Log.v(TAG, "deleteUserFolderContentsFromDatabase1 rownum=" + cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				String liststring = cursor.getString(cursor
						.getColumnIndexOrThrow("intent"));
				Log.v(TAG, "deleteUserFolderContentsFromDatabase0 intentDescription=" + liststring);
				// An intent string that does not parse is silently skipped and its row is kept.
				try {
					final Intent intent = Intent.parseUri(liststring, 0);
					final String title = cursor.getString(cursor
							.getColumnIndexOrThrow("title"));
					ResolveInfo temp = context.getPackageManager()
							.resolveActivity(intent, 0);
					Log.v(TAG, "deleteUserFolderContentsFromDatabase1 intent=" + intent + "title="
							+ title + "temp=" + temp);
					// resolveActivity returns null when no installed activity matches, which is
					// the only case that can delete the row.
					if (temp == null) {
						int itemType = cursor
								.getInt(cursor
										.getColumnIndexOrThrow("itemType"));
						if (itemType != 7
								&& !DynamicEntrceUtils.isOperateVirtual(intent)) {
							cr.delete(
									CategoryUtil.getFavoritesUri(
											cursor.getLong(cursor
													.getColumnIndexOrThrow("_id")),false),
									null, null);
						}
						Log.v(TAG, "deleteUserFolderContentsFromDatabase2 intent="
								+ intent
								+ "title="
								+ title
								+ "id="
								+ cursor.getLong(cursor
										.getColumnIndexOrThrow("_id")));
					}
				} catch (URISyntaxException e) {

				}
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Deletes each favorites row by its own id while iterating the cursor. It issues one delete
	 * per row instead of one bulk delete, so each row gets its own single-row URI.
	 */
	public static void deleteAll(Context context) {
		final ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(CategoryUtil.getFavoritesUri(), null, null,
				null, null);
		Log.v(TAG, "deleteAll rownum=" + cursor.getCount());
		try {
			while (cursor.moveToNext()) {
				cr.delete(
						CategoryUtil.getFavoritesUri(cursor.getLong(cursor
								.getColumnIndexOrThrow("_id")),false), null, null);
				Log.v(TAG, "deleteAll id="
						+ cursor.getLong(cursor
								.getColumnIndexOrThrow("_id")));
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Set this as the current Launcher activity object for the loader.
	 */
	public void initialize(Callbacks callbacks) {
		// Taking LOCK makes the swap visible to tryGetCallbacks. Holding only a WeakReference lets
		// the activity be collected, and PackageUpdatedTask compares its captured callbacks
		// against mCallbacks.get() so results for a replaced activity are dropped.
		synchronized (LOCK) {
			mCallbacks = new WeakReference<Callbacks>(callbacks);
		}
	}

	/**
	 * Shared by APP_NAME_COMPARATOR and WidgetAndShortcutNameComparator, using the default locale
	 * at class load time.
	 */
	private static final Collator sCollator = Collator.getInstance();

	public static final Object appsNotInDB_Lock = new Object();

	public static List<ResolveInfo> appsNotInDB = null;

	private WeakReference<Callbacks> mCallbacks;
	private AllAppsList mAllAppsList;
	private ArrayList<Object> mAllWidgets;
	/**
	 * These lists, like the Home variants below, are replaced with new instances on each
	 * startLoader, so anyone holding an old reference keeps the previous load's contents.
	 */
	private ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private ArrayList<Widget2DInfo> mAppWidgets = new ArrayList<Widget2DInfo>();
	private ArrayList<Widget3DInfo> mWidget3Ds = new ArrayList<Widget3DInfo>();
	private HashMap<Long, FolderInfo> mFolders = new HashMap<Long, FolderInfo>();
	private ArrayList<ShortcutInfo> mWidgetView = new ArrayList<ShortcutInfo>();
	private ArrayList<ItemInfo> mSidebarItems = new ArrayList<ItemInfo>();

	/**
	 * Home-page counterparts of the lists above. They are reset together with them and exposed
	 * through their own getters.
	 */
	private ArrayList<ItemInfo> mItemsHome = new ArrayList<ItemInfo>();
	private ArrayList<Widget2DInfo> mAppWidgetsHome = new ArrayList<Widget2DInfo>();
	private ArrayList<Widget3DInfo> mWidget3DsHome = new ArrayList<Widget3DInfo>();
	private ArrayList<ShortcutInfo> mWidgetViewHome = new ArrayList<ShortcutInfo>();
	private IconCache mIconCache;

	private final garteTraApplication mApp;
	/**
	 * Cleared by startLoader under LOCK and otherwise changed only through the setLoad setters
	 * below.
	 */
	private boolean hasLoadSidebar = false;
	private boolean hasLoadOtherPage = false;
	private boolean hasLoadHomePage = false;
	/**
	 * Guards mCallbacks, mStopped and the per-load reset in startLoader. stopLoader calls
	 * notifyAll on it, so any thread waiting on LOCK wakes and can see the stop.
	 */
	public static final Object LOCK = new Object();
	/**
	 * Set back to true by every startLoader.
	 */
	public static boolean waitOtherPageInit = true;
	public static boolean waitFingerPrint = false;

	/**
	 * Implemented by the launcher UI. PackageUpdatedTask and the onReceive paths call bindApps*,
	 * bindWidget3D*, updateDB, setLoadOnResume and the SimpleLauncher2 methods; the other methods
	 * are for the loader and binder.
	 */
	public interface Callbacks {
		public boolean setLoadOnResume();

		public boolean paused();

		public int getCurrentWorkspaceScreen();

		public void bindItems(ArrayList<ItemInfo> shortcuts, int start,
				int finalScreen, boolean addNotAnimated);

		public void bindFolders(HashMap<Long, FolderInfo> folders);

		public void bindWidgetView(ArrayList<ShortcutInfo> widgetViews,
				boolean showParkBtn);

		public void finishBindWorkspace();

		public void bindAppWidget(Widget2DInfo info, boolean showParkBtn);

		public void bindWidget3D(Widget3DInfo info, boolean showParkBtn);

		public void bindSidebarItems(ArrayList<ItemInfo> sideshortcuts);

		public void afterBindSidebarItems();

		public void bindAllApplications(ArrayList<ApplicationInfo> apps);

		public void bindAppsAdded(ArrayList<ApplicationInfo> added, boolean b);

		public void bindAppsUpdated(ArrayList<ApplicationInfo> apps);

		public void bindAppsRemoved(ArrayList<ApplicationInfo> removed, boolean permanent);

		public void bindWidget3DAdded(String packageString);

		public void bindWidget3DUpdated(String packageString);

		public void bindWidget3DRemoved(String packageString);

		public void bindAllWidgets(ArrayList<Object> list);

		public void bindAddFailedItems();

		public void bindAppsNotInDB();

		public void updateDB(String[] value);

		public void loadAndBindSimpleLauncher();

		public void processItems(ArrayList<ItemInfo> shortcut, int start, int len);
		
		public void bindSimpleLauncher2Installed();
		
		public void bindSimpleLauncher2Uninstalled();
	}

	/**
	 * The AllAppsList and the model share the same IconCache, so icons loaded for the app list are
	 * the ones PackageUpdatedTask evicts. The loader and binder are given this model and read its
	 * lists and flags through the getters.
	 */
	public LauncherModel(garteTraApplication app, IconCache iconCache) {
		mApp = app;
		mAllAppsList = new AllAppsList(iconCache);
		mAllWidgets = new ArrayList<Object>();
		mIconCache = iconCache;
		Log.v(TAG, "LauncherModel init ");
		loader = new LauncherLoader(this);
		binder = new LauncherBinder(this);
	}

	public DeferredHandler getDeferredHandler() {
		return mHandler;
	}

	/**
	 * Rebuilds the cached default icon when it is missing or has been recycled, then returns
	 * Bitmap.createBitmap of it, so a recycled default is never handed out.
	 */
	public Bitmap getFallbackIcon() {
		if (mIconCache.mDefaultIcon == null
				|| mIconCache.mDefaultIcon.isRecycled()) {
			Log.d(TAG, " getFallbackIcon mDefaultIcon is recycled");
			mIconCache.mDefaultIcon = mIconCache.makeDefaultIcon();
		}
		return Bitmap.createBitmap(mIconCache.mDefaultIcon);
	}

	/**
	 * Builds a ShortcutInfo from a shortcut-creation intent and returns null when
	 * EXTRA_SHORTCUT_INTENT is missing. A missing name becomes "". The icon comes from the bitmap
	 * extra or the icon-resource extra, with the theme's contact icon as fallback. It is then
	 * copied into the info, optionally scaled by thirdapk_icon_scaleFactor, composed with the icon
	 * background and title, and packed into R3D.
	 */
	public ShortcutInfo infoFromShortcutIntent(Context context, Intent data) {
		Intent intent = (Intent) data
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

		if (intent == null) {
			Log.e(TAG, "Can't construct ShorcutInfo with null intent");
			return null;
		}
		Bitmap icon = null;
		Bitmap newIcon = null;
		boolean customIcon = false;
		Intent.ShortcutIconResource iconResource = null;
		// The bitmap extra is scaled to the launcher's display density before conversion, and the
		// original is recycled right after, so the caller's extra bitmap cannot be used again.
		if (bitmap != null && bitmap instanceof Bitmap) {
			BitmapDrawable drawable = new BitmapDrawable((Bitmap) bitmap);
			drawable
					.setTargetDensity(garteTraLauncher.getInstance().getResources().getDisplayMetrics());
			icon = Utilities.createIconBitmap(drawable, context);
			((Bitmap) bitmap).recycle();
			if (icon != null) {
				customIcon = true;
			}
		} else {
			Parcelable extra = data
					.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			// The resource icon goes through mIconCache.getFullResIcon. Any failure, such as a
			// missing package, only logs and leaves icon null for the fallback below.
			if (extra != null && extra instanceof Intent.ShortcutIconResource) {
				try {
					iconResource = (Intent.ShortcutIconResource) extra;
					final PackageManager packageManager = context
							.getPackageManager();
					Resources resources = packageManager
							.getResourcesForApplication(iconResource.packageName);
					final int id = resources.getIdentifier(
							iconResource.resourceName, null, null);
					icon = Utilities.createIconBitmap(
							mIconCache.getFullResIcon(iconResource.packageName, id), context);
					if (icon != null) {
						customIcon = true;
					}
				} catch (Exception e) {
					Log.w(TAG,
							"Could not load shortcut icon: " + extra);
				}
			}
		}

		final ShortcutInfo info = new ShortcutInfo();
		// customIcon stays false for the theme fallback, so only icons supplied by the intent
		// count as custom.
		if (icon == null) {
			icon = ThemeManager.getInstance().getBitmap(
					"theme/iconbg/contactperson-icon.png");
		}
		info.title = name;
		info.intent = intent;
		info.customIcon = customIcon;
		info.iconResource = iconResource;
		
		if(icon != null){
			Bitmap pofolder_frground = Icon3D.getIconBg();
			// A mutable copy becomes the info's icon, leaving icon itself free to be rescaled
			// below.
			Bitmap itemBitmap = icon.copy(icon.getConfig(), true);
			info.setIcon(itemBitmap);
			newIcon = Bitmap.createBitmap(info.getIcon(garteTraApplication.getInstance().mIconCache));
			
			// With a component, this block resizes whenever R3D.doNotNeedScale is false, even for
			// a factor of 1.0; without one, it resizes only when the factor differs from 1.0.
			if (intent.getComponent() != null) {
				if (!(R3D.doNotNeedScale(info.intent.getComponent().getPackageName(), info.intent.getComponent().getClassName())))
					newIcon = Tools.resizeBitmap(newIcon,
							DefaultLayout.thirdapk_icon_scaleFactor);
			} else {
				if (DefaultLayout.thirdapk_icon_scaleFactor != 1.0f&&!(R3D.doNotNeedScale(null, null))) {
					newIcon = Tools.resizeBitmap(newIcon,
							DefaultLayout.thirdapk_icon_scaleFactor);
				}
			}
		
			// When the factor is not 1.0 and scaling applies, this block resizes the unscaled icon
			// again. Its result replaces newIcon from the block above, so the final size is the
			// factor applied once to icon.
			if (info.intent != null && info.intent.getComponent() != null) {
				if (DefaultLayout.thirdapk_icon_scaleFactor != 1.0f&&!(R3D.doNotNeedScale(info.intent.getComponent().getPackageName(), info.intent.getComponent().getClassName()))) {
					newIcon = Tools.resizeBitmap(icon,
							DefaultLayout.thirdapk_icon_scaleFactor);
				}
			} else {
				if (DefaultLayout.thirdapk_icon_scaleFactor != 1.0f&&!(R3D.doNotNeedScale(null, null))) {
					newIcon = Tools.resizeBitmap(icon,
							DefaultLayout.thirdapk_icon_scaleFactor);
				}
			}
			
			// The title is never null here because a missing name was replaced by "".
			newIcon = Utils3D.IconToPixmap3D(newIcon, info.title.toString(), pofolder_frground,
					Icon3D.titleBg, false);
			R3D.pack(info, "", newIcon, false);	
		}else{
			// Reached only when the theme fallback bitmap is also null; the info is packed without
			// a composed bitmap.
			R3D.pack(info, "", false);
			info.setIcon(icon);
		}
		return info;
	}

	/**
	 * A simpler variant for contact shortcuts: no null-intent check, no density scaling, no
	 * scaling or 3D composition. customIcon is true only for a bitmap extra. A resource icon is
	 * loaded straight from the package's resources and leaves customIcon false, and the name may
	 * stay null.
	 */
	public ShortcutInfo infoFromContactShortcutIntent(Context context, Intent data) {
		Intent intent = null;
		String name = null;
		Bitmap bitmap = null;

		intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		bitmap = (Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

		Bitmap icon = null;
		boolean customIcon = false;
		Intent.ShortcutIconResource iconResource = null;
		if (bitmap != null && bitmap instanceof Bitmap) {
			icon = Utilities.createIconBitmap(new BitmapDrawable(bitmap), context);
			bitmap.recycle();
			customIcon = true;
		} else {
			Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (extra != null && extra instanceof Intent.ShortcutIconResource) {
				try {
					iconResource = (Intent.ShortcutIconResource) extra;
					final PackageManager packageManager = context.getPackageManager();
					Resources resources =
							packageManager.getResourcesForApplication(iconResource.packageName);
					final int id = resources.getIdentifier(iconResource.resourceName, null, null);
					icon = Utilities.createIconBitmap(resources.getDrawable(id), context);
				} catch (Exception e) {
					Log.w(TAG, "Could not load shortcut icon: " + extra);
				}
			}
		}

		final ShortcutInfo info = new ShortcutInfo();
		if (icon == null) {
			icon = ThemeManager.getInstance().getBitmap("theme/iconbg/contactperson-icon.png");
		}
		info.setIcon(icon);
		info.title = name;
		info.intent = intent;
		info.customIcon = customIcon;
		return info;
	}

	/**
	 * Reports whether a stored row already points at the same app as info. The package must match,
	 * and either the class matches or the row's title, taken from getInfoTitle, equals info.title.
	 * info.intent and its component must be non-null. Example: stored p/.Old labeled "Mail"
	 * matches a new p/.New titled "Mail".
	 */
	public static boolean findExistInfoInDB(ShortcutInfo info) {
		String packageName = info.intent.getComponent().getPackageName();
		String className = info.intent.getComponent().getClassName();
		final ContentResolver cr =
				garteTraApplication.getInstance().getContentResolver();
		boolean hasExist = false;
		// Rows with an empty intent string are filtered out in SQL so every scanned row has
		// something to parse.
		String whereclause = "intent" + "!=''";
		final Cursor c = cr.query(CategoryUtil.getFavoritesUri(), null, whereclause, null, null);
		if (c != null) {
			try {
				final int intentIndex =
						c.getColumnIndexOrThrow("intent");
				final int titleIndex = c.getColumnIndexOrThrow("title");
				while (c.moveToNext()) {
					String liststring = c.getString(intentIndex);
					try {
						final Intent intent = Intent.parseUri(liststring, 0);
						if (intent != null
								&& intent.getComponent() != null
								&& packageName.equals(intent.getComponent().getPackageName())) {
							if (className.equals(intent.getComponent().getClassName())) {
								hasExist = true;
							} else if (info.title != null) {
								// The stored row's title comes first from the installed activity's
								// label and only then from the title column, so a renamed app is
								// compared by its current label.
								String title = getInfoTitle(intent, c, titleIndex);
								if (info.title.toString().equals(title)) {
									hasExist = true;
								}
							}
							if (hasExist) {
								break;
							}
						}

					} catch (URISyntaxException e) {

					}
				}
			} finally {
				c.close();
			}
		}
		return hasExist;
	}

	/**
	 * Same matching as findExistInfoInDB, but only stored intents with ACTION_MAIN are considered,
	 * and the application's componentName supplies package and class. The first match is returned
	 * as a new ShortcutInfo carrying the row's intent, id, itemType, screen, cells and container,
	 * without title or icon; null means no match.
	 */
	public static ShortcutInfo getInfoInDB(ApplicationInfo info) {
		ShortcutInfo ret = null;
		boolean hasExist = false;
		String whereclause = "intent" + "!=''";
		final ContentResolver cr =
				garteTraApplication.getInstance().getContentResolver();
		final Cursor c = cr.query(CategoryUtil.getFavoritesUri(), null, whereclause, null, null);
		if (c != null) {
			try {
				final int intentIndex =
						c.getColumnIndexOrThrow("intent");
				final int idIndex = c.getColumnIndexOrThrow("_id");
				final int itemTypeIndex =
						c.getColumnIndexOrThrow("itemType");
				final int screenIndex = c.getColumnIndexOrThrow("screen");
				final int cellXIndex = c.getColumnIndexOrThrow("cellX");
				final int cellYIndex = c.getColumnIndexOrThrow("cellY");
				final int containerIndex =
						c.getColumnIndexOrThrow("container");
				final int titleIndex = c.getColumnIndexOrThrow("title");
				while (c.moveToNext()) {
					String liststring = c.getString(intentIndex);
					try {
						final Intent intent = Intent.parseUri(liststring, 0);
						if (intent != null
								&& intent.getComponent() != null
								&& Intent.ACTION_MAIN.equals(intent.getAction())
								&& info.componentName.getPackageName().equals(
										intent.getComponent().getPackageName())) {
							if (info.componentName.getClassName().equals(
									intent.getComponent().getClassName())) {
								hasExist = true;
							} else if (info.title != null) {
								String title = getInfoTitle(intent, c, titleIndex);
								if (info.title.toString().equals(title)) {
									hasExist = true;
								}
							}
							if (hasExist) {
								ret = new ShortcutInfo();
								ret.intent = intent;
								ret.id = c.getLong(idIndex);
								ret.itemType = c.getInt(itemTypeIndex);
								ret.screen = c.getInt(screenIndex);
								ret.cellX = c.getInt(cellXIndex);
								ret.cellY = c.getInt(cellYIndex);
								// container is read as an int and widened to the field's long
								// type.
								ret.container = c.getInt(containerIndex);
								break;
							}
						}

					} catch (URISyntaxException e) {

					}
				}
			} finally {
				c.close();
			}
		}
		return ret;
	}

	/**
	 * Returns the label of the activity the intent resolves to. If it does not resolve or has no
	 * label, the cursor's title column is used, and null comes back when the intent has no
	 * component. The PackageManager is taken from the launcher instance, which must exist.
	 */
	private static String getInfoTitle(Intent intent, Cursor c, int titleIndex) {
		ComponentName componentName = intent.getComponent();
		if (componentName == null) {
			return null;
		}
		String title = null;
		PackageManager manager = garteTraLauncher.getInstance().getPackageManager();
		ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
		if (resolveInfo != null) {
			CharSequence cs = resolveInfo.activityInfo.loadLabel(manager);
			if (cs != null) {
				title = cs.toString();
			}
		}
		if (title == null) {
			if (c != null) {
				title = c.getString(titleIndex);
			}
		}
		return title;
	};

	/**
	 * Waits on CategoryParse, then calls stopLoader before resetting state, so the previous loader
	 * and binder stop before their lists are swapped. The reset and both starts happen under LOCK,
	 * so tryGetCallbacks on other threads blocks until the new run is fully set up and never sees
	 * a half-reset model.
	 */
	public void startLoader(Context context, boolean isLaunching) {
		
		CategoryParse.getInstance().waiteCategory();
		stopLoader();
		synchronized (LOCK) {
			Log.d(TAG, "startLoader isLaunching=" + isLaunching);
			mStopped = false;
			hasLoadSidebar = false;
			hasLoadHomePage = false;
			hasLoadOtherPage = false;
			waitOtherPageInit = true;

			processHomeItemsNum = 0;
			bindHomeItemsNum = 0;
			processOtherItemsNum = 0;
			bindOtherItemsNum = 0;
			
			// Fresh instances rather than clear(), so lists already handed to the UI from the
			// previous load are not emptied underneath it.
			mItems = new ArrayList<ItemInfo>();
			mAppWidgets = new ArrayList<Widget2DInfo>();
			mWidget3Ds = new ArrayList<Widget3DInfo>();
			mFolders = new HashMap<Long, FolderInfo>();
			mWidgetView = new ArrayList<ShortcutInfo>();
			mSidebarItems = new ArrayList<ItemInfo>();

			mItemsHome = new ArrayList<ItemInfo>();
			mAppWidgetsHome = new ArrayList<Widget2DInfo>();
			mWidget3DsHome = new ArrayList<Widget3DInfo>();
			mWidgetViewHome = new ArrayList<ShortcutInfo>();
			loader.start(context, isLaunching);
			binder.start(context, isLaunching);
		}

	}

	/**
	 * Set by stopLoader and cleared by startLoader, both under LOCK; while it is true,
	 * tryGetCallbacks returns null.
	 */
	private boolean mStopped;

	/**
	 * Static counters shared across the process, set back to 0 by every startLoader.
	 */
	public static int processHomeItemsNum = 0;
	public static int bindHomeItemsNum = 0;
	public static int processOtherItemsNum = 0;
	public static int bindOtherItemsNum = 0;

	private int mYear;
	private int mMonth;
	private int mWeek;
	private int mDay;
	public static boolean isScreenOff = false;

	/**
	 * The flag is set and waiters are woken before loader.stop and binder.stop, so work blocked on
	 * LOCK sees the stop as soon as it wakes.
	 */
	public void stopLoader() {
		synchronized (LOCK) {
			mStopped = true;
			LOCK.notifyAll();
		}
		loader.stop();
		binder.stop();
	}

	/**
	 * Sorts a mixed list of AppWidgetProviderInfo and ResolveInfo by label with the shared
	 * collator. Any other element type fails its cast. Labels are cached per object for the
	 * lifetime of one comparator instance, so loadLabel runs at most once per element during a
	 * sort.
	 */
	public static class WidgetAndShortcutNameComparator implements Comparator<Object> {
		private PackageManager mPackageManager;
		private HashMap<Object, String> mLabelCache;

		WidgetAndShortcutNameComparator(PackageManager pm) {
			mPackageManager = pm;
			mLabelCache = new HashMap<Object, String>();
		}

		public final int compare(Object a, Object b) {
			String labelA, labelB;
			if (mLabelCache.containsKey(a)) {
				labelA = mLabelCache.get(a);
			} else {
				labelA =
						(a instanceof AppWidgetProviderInfo) ? ((AppWidgetProviderInfo) a).label
								: ((ResolveInfo) a).loadLabel(mPackageManager).toString();
				mLabelCache.put(a, labelA);
			}
			if (mLabelCache.containsKey(b)) {
				labelB = mLabelCache.get(b);
			} else {
				labelB =
						(b instanceof AppWidgetProviderInfo) ? ((AppWidgetProviderInfo) b).label
								: ((ResolveInfo) b).loadLabel(mPackageManager).toString();
				mLabelCache.put(b, labelB);
			}
			return sCollator.compare(labelA, labelB);
		}
	};

	/**
	 * Tasks go through loader.post, so package updates are handled in the order the loader runs
	 * them rather than on the broadcast thread.
	 */
	void enqueuePackageUpdated(PackageUpdatedTask task) {
		loader.post(task);
	}

	/**
	 * One queued package change. The first phase updates AllAppsList and ThemeManager per package
	 * and posts per-package 3D-widget notices. The second drains AllAppsList's added, removed and
	 * modified lists and reports them through Callbacks.
	 */
	private class PackageUpdatedTask implements Runnable {
		public static final int OP_NONE = 0;
		public static final int OP_ADD = 1;
		public static final int OP_UPDATE = 2;
		public static final int OP_REMOVE = 3; // uninstlled
		public static final int OP_UNAVAILABLE = 4; // external media
													// unmounted
		public static final int OP_AVAILABLE = 6;

		int mOp;
		String[] mPackages;
		/**
		 * Once HideThemesInAppList returns true for one package, later packages in the same task
		 * skip the call.
		 */
		boolean hasTheme = false;

		public PackageUpdatedTask(int op, String[] packages) {
			mOp = op;
			mPackages = packages;
		}

		public void run() {
			final Context context = mApp;

			final String[] packages = mPackages;
			final int N = packages.length;
			Log.v(TAG, "PackageUpdatedTask run() packages.length:" + N);
			// Captured once. Later deliveries compare it with mCallbacks.get() so results are
			// dropped if initialize installed a new activity meanwhile.
			final Callbacks callbacks =
					(mCallbacks != null) ? mCallbacks.get() : null;
			switch (mOp) {
			case OP_ADD:
				for (int i = 0; i < N; i++) {
					Log.d(TAG, "PackageUpdatedTask run() OP_ADD:"
							+ packages[i]);
					mAllAppsList.addPackage(context, packages[i]);
					ThemeManager.getInstance().AddPackage(packages[i]);
					// With no callbacks the task returns after applying only the first package, so
					// later packages in the array are not applied and the added, removed and
					// modified lists keep their entries until a later task drains them.
					if (callbacks == null) {
						Log.w(TAG,
								"Nobody to tell about the new app."
										+ "  Launcher is probably loading.");
						return;
					} else {
						final String packageString = packages[i];
						if (!hasTheme) {
							hasTheme =
									garteTraLauncher.getInstance().getD3dListener()
											.HideThemesInAppList(packageString);
						}
						// packageString is a final copy of the array entry so the posted runnable
						// captures this iteration's package.
						garteTraLauncher.getInstance().postRunnable(new Runnable() {

							public void run() {
								callbacks.bindWidget3DAdded(packageString);
							}
						});
						// The SimpleLauncher2 install notice goes through the launcher's main
						// handler, not postRunnable.
						if (DefaultLayout.switch_enable_simple_launcher_2 && packages[i].equals(SimpleLauncher2Utils.PACKAGE_NAME)) {
							Runnable r = new Runnable() {
								@Override
                                public void run() {
									callbacks.bindSimpleLauncher2Installed();
								}
							};
							garteTraLauncher.getInstance().mMainHandler.post(r);
						}
					}
				}
				break;
			case OP_UPDATE:
				for (int i = 0; i < N; i++) {
					Log.d(TAG,
							"PackageUpdatedTask run() OP_UPDATE:" + packages[i]);
					mAllAppsList.updatePackage(context, packages[i]);
					ThemeManager.getInstance().UpdatePackage(packages[i]);
					if (callbacks == null) {
						Log.w(TAG,
								"OP_UPDATE Nobody to tell about the new app."
										+ "  Launcher is probably loading.");
						return;
					} else {
						final String packageString = packages[i];
						if (!hasTheme) {
							hasTheme =
									garteTraLauncher.getInstance().getD3dListener()
											.HideThemesInAppList(packageString);
						}
						garteTraLauncher.getInstance().postRunnable(new Runnable() {

							public void run() {
								if (callbacks == mCallbacks.get()) {
									callbacks.bindWidget3DUpdated(packageString);
								}
							}
						});
					}
				}
				break;
			case OP_REMOVE:
			case OP_UNAVAILABLE:
				for (int i = 0; i < N; i++) {
					Log.d(TAG,
							"PackageUpdatedTask run() OP_REMOVE||OP_UNAVAILABLE:"
									+ packages[i]);
					mAllAppsList.removePackage(packages[i]);
					ThemeManager.getInstance().RemovePackage(packages[i]);
					if (callbacks == null) {
						Log.w(TAG,
								"OP_REMOVE Nobody to tell about the new app."
										+ "  Launcher is probably loading.");
						return;
					} else {
						// Unless the free weather feature is disabled, the removed package is also
						// dropped from the root's free-weather view when both exist.
						if (!DefaultLayout.disable_free_weather) {
							if (Desktop3DListener.root != null
									&& Desktop3DListener.root.getFreeWeather() != null) {
								Desktop3DListener.root.getFreeWeather().removeApp(packages[i]);
							}
						}
						final String packageString = packages[i];
						if (!hasTheme) {
							hasTheme =
									garteTraLauncher.getInstance().getD3dListener()
											.HideThemesInAppList(packageString);
						}
						garteTraLauncher.getInstance().postRunnable(new Runnable() {

							public void run() {
								if (callbacks == mCallbacks.get()) {
									Log.e(
											TAG,
											"OP_UNAVAILABLE bindWidget3DRemoved packageName:"
													+ packageString);
									callbacks.bindWidget3DRemoved(packageString);
								}
							}
						});
						// For this one package, and only while the workspace is in EditMode, the
						// weather selection is reset to index 0. Rendering is requested so the
						// change shows, and the free-weather preference is set back to
						// DefaultLayout.defaultWeather.
						if ("com.landalia.widget.samweatherclock".equals(packages[i])
								&& Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode) {
							if (MIUIAppHost3D.getInstance().getUniWeather() != null) {
								MIUIAppHost3D.getInstance().getUniWeather().setClickedIndex(0);
							}
							Gdx.graphics.requestRendering();
							String fwkey =
									garteTraLauncher.getInstance().getResources()
											.getString(R.string.setting_key_freeweather);
							PreferenceManager
									.getDefaultSharedPreferences(garteTraLauncher.getInstance()).edit()
									.putString(fwkey, DefaultLayout.defaultWeather).commit();
						}
						if (DefaultLayout.switch_enable_simple_launcher_2 && packages[i].equals(SimpleLauncher2Utils.PACKAGE_NAME)) {
							Runnable r = new Runnable() {
								@Override
                                public void run() {
									callbacks.bindSimpleLauncher2Uninstalled();
								}
							};
							garteTraLauncher.getInstance().mMainHandler.post(r);
						}
					}
				}
				break;
			// Same per-package steps as OP_ADD, without the SimpleLauncher2 hook; it differs later
			// only in the flag passed to bindAppsAdded.
			case OP_AVAILABLE:
				Log.v(TAG, " OP_ADD threadName="
						+ Thread.currentThread().getName());
				for (int i = 0; i < N; i++) {
					Log.d(TAG,
							"PackageUpdatedTask run() OP_AVAILABLE:"
									+ packages[i]);
					mAllAppsList.addPackage(context, packages[i]);
					ThemeManager.getInstance().AddPackage(packages[i]);
					if (callbacks == null) {
						Log.w(TAG,
								"OP_ADD Nobody to tell about the new app."
										+ "  Launcher is probably loading.");
						return;
					} else {
						final String packageString = packages[i];
						if (!hasTheme) {
							hasTheme =
									garteTraLauncher.getInstance().getD3dListener()
											.HideThemesInAppList(packageString);
						}
						garteTraLauncher.getInstance().postRunnable(new Runnable() {

							public void run() {
								callbacks.bindWidget3DAdded(packageString);
							}
						});
					}
				}
			}
			ArrayList<ApplicationInfo> added = null;
			ArrayList<ApplicationInfo> removed = null;
			ArrayList<ApplicationInfo> modified = null;

			// Each list is handed off and replaced with a new one, so entries collected by this
			// task are reported once and are not mixed into the next task.
			if (mAllAppsList.added.size() > 0) {
				added = mAllAppsList.added;
				mAllAppsList.added = new ArrayList<ApplicationInfo>();
			}
			if (mAllAppsList.removed.size() > 0) {
				removed = mAllAppsList.removed;
				mAllAppsList.removed =
						new ArrayList<ApplicationInfo>();
				// Removed apps are also evicted from the icon cache by component, so a reinstall
				// loads a fresh icon.
				for (final ApplicationInfo info : removed) {
					mIconCache.remove(info.intent.getComponent());
				}
			}
			if (mAllAppsList.modified.size() > 0) {
				modified = mAllAppsList.modified;
				mAllAppsList.modified =
						new ArrayList<ApplicationInfo>();
			}

			if (callbacks == null) {
				Log.w(TAG, "Nobody to tell about the new app."
						+ "  Launcher is probably loading.");
				return;
			}

			if (removed != null) {
				// permanent is false only for OP_UNAVAILABLE, when the app's storage went away;
				// OP_REMOVE, or any other op that produced removals, reports true.
				final boolean permanent = mOp != OP_UNAVAILABLE;
				Log.v(TAG, "PackageUpdatedTask run() removed.size:"
						+ removed.size() + " mop=" + mOp);
				final ArrayList<ApplicationInfo> removedFinal =
						removed;
				if (callbacks == mCallbacks.get()) {
					callbacks.bindAppsRemoved(removedFinal, permanent);
				}
			}

			if (added != null) {
				Log.v(TAG, "PackageUpdatedTask run() added.size:"
						+ added.size() + " mop=" + mOp);
				final ArrayList<ApplicationInfo> addedFinal = added;
				Log.v(TAG, " added 1111 threadName="
						+ Thread.currentThread().getName());
				// The flag passed to bindAppsAdded is true only for apps coming back with external
				// storage (OP_AVAILABLE); installs and updates pass false.
				if (OP_AVAILABLE == mOp) {
					if (callbacks == mCallbacks.get()) {
						Log.v(TAG, " added 2222 threadName="
								+ Thread.currentThread().getName());
						callbacks.bindAppsAdded(addedFinal, true);
					}
				} else {
					if (callbacks == mCallbacks.get()) {
						Log.v(TAG, " added 2222 threadName="
								+ Thread.currentThread().getName());
						callbacks.bindAppsAdded(addedFinal, false);
					}
				}
			}

			if (modified != null) {
				Log.v(TAG, "PackageUpdatedTask run() modified.size:"
						+ modified.size());
				final ArrayList<ApplicationInfo> modifiedFinal = modified;
				if (callbacks == mCallbacks.get()) {
					callbacks.bindAppsUpdated(modifiedFinal);
				}
			}

			// Update WidgetsModel
			MIUIWidgetHost.getInstance().onPackageUpdated(packages);
			// The favorites page lists the apps again, with the added ones and without the removed:
			// those of the icon cache, which a removal flushed.
			if (DefaultLayout.enable_favorites_page) {
				// reLoadAndBindFavorite starts its own thread, so the favorites reload runs after
				// this warm-up loop and outside the loader.
				for (ApplicationInfo app : mAllAppsList.data) {
					mIconCache.getIcon(app.intent);
				}
				reLoadAndBindFavorite();
			}
		}
	}

	/**
	 * Starts a new thread that sleeps time milliseconds and then reloads and binds all widgets. An
	 * interrupt only logs and proceeds to the reload at once. time must not be negative, since
	 * Thread.sleep throws IllegalArgumentException for that and the reload would not run.
	 */
	public void updatePackage(final long time) {
		new Thread(new Runnable() {
			@Override
            public void run() {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				loader.loadAndBindAllWidgets();
			}
		}).start();

	}

	/**
	 * Decodes the icon blob at iconIndex. BitmapFactory returns null for bytes it cannot decode,
	 * and a null blob throws at data.length inside the try, which also yields null.
	 */
	public static Bitmap getIconFromCursor(Cursor c, int iconIndex) {
		final byte[] data = c.getBlob(iconIndex);
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	public AllAppsList getmAllAppsList() {
		return mAllAppsList;
	}

	public ArrayList<Object> getmAllWidgets() {
		return mAllWidgets;
	}

	public garteTraApplication getmApp() {
		return mApp;
	}

	/**
	 * These getters return the live lists, not copies; startLoader replaces them, so callers must
	 * fetch them again after a restart.
	 */
	public ArrayList<ItemInfo> getmItems() {
		return mItems;
	}

	public ArrayList<Widget2DInfo> getmAppWidgets() {
		return mAppWidgets;
	}

	public ArrayList<Widget3DInfo> getmWidget3Ds() {
		return mWidget3Ds;
	}

	public HashMap<Long, FolderInfo> getmFolders() {
		return mFolders;
	}

	public ArrayList<ShortcutInfo> getmWidgetView() {
		return mWidgetView;
	}

	public ArrayList<ItemInfo> getmSidebarItems() {
		return mSidebarItems;
	}

	public ArrayList<ItemInfo> getmItemsHome() {
		return mItemsHome;
	}

	public ArrayList<Widget2DInfo> getmAppWidgetsHome() {
		return mAppWidgetsHome;
	}

	public ArrayList<Widget3DInfo> getmWidget3DsHome() {
		return mWidget3DsHome;
	}

	public ArrayList<ShortcutInfo> getmWidgetViewHome() {
		return mWidgetViewHome;
	}

	/**
	 * Returns null when the loader was stopped, initialize was never called, or the activity has
	 * been collected. Reading under LOCK keeps it consistent with stopLoader and startLoader.
	 */
	Callbacks tryGetCallbacks() {
		synchronized (LOCK) {
			if (mStopped) {
				return null;
			}

			if (mCallbacks == null) {
				return null;
			}

			final Callbacks callbacks = mCallbacks.get();
			if (callbacks == null) {
				Log.w(TAG, "no mCallbacks");
				return null;
			}

			return callbacks;
		}
	}

	public boolean hasLoadSidebar() {
		return hasLoadSidebar;
	}

	public void setLoadSidebar(boolean hasLoadSidebar) {
		this.hasLoadSidebar = hasLoadSidebar;
	}

	public boolean hasLoadHomePage() {
		return hasLoadHomePage;
	}

	public void setLoadHomePage(boolean hasLoadHomePage) {
		this.hasLoadHomePage = hasLoadHomePage;
	}

	public boolean hasLoadOtherPage() {
		return hasLoadOtherPage;
	}

	public void setLoadOtherPage(boolean hasLoadOtherPage) {
		this.hasLoadOtherPage = hasLoadOtherPage;
	}

	public IconCache getmIconCache() {
		return mIconCache;
	}

	/**
	 * Adds an ApplicationInfo for each ResolveInfo from UpdateIconManager to the app list and
	 * reports any resulting additions with false. This runs on the caller's thread, and the
	 * callbacks are invoked directly rather than posted; nothing happens when there are no
	 * matches.
	 */
	public void onAddUpdateIcon() {
		List<ResolveInfo> matches =
				UpdateIconManager.getInstance().getUpdateResolveInfo();
		if (matches == null || matches.size() == 0) {
			return;
		}

		for (ResolveInfo resolveInfo : matches) {
			mAllAppsList.add(new ApplicationInfo(resolveInfo, mIconCache));
		}
		// add app
		if (mAllAppsList.added.size() > 0) {
			ArrayList<ApplicationInfo> added = mAllAppsList.added;
			mAllAppsList.added = new ArrayList<ApplicationInfo>();
			final ArrayList<ApplicationInfo> addedFinal = added;
			final Callbacks callbacks = (mCallbacks != null) ? mCallbacks.get() : null;
			if (callbacks != null && callbacks == mCallbacks.get()) {
				callbacks.bindAppsAdded(addedFinal, false);
			}
		}

	}

	/**
	 * The reverse of onAddUpdateIcon: removes those entries and reports them as removed with
	 * permanent false. Unlike PackageUpdatedTask, it does not evict their icons from the cache.
	 */
	public void onRemoveUpdateIcon() {
		List<ResolveInfo> matches =
				UpdateIconManager.getInstance().getUpdateResolveInfo();
		if (null == matches || 0 == matches.size()) {
			return;
		}

		for (ResolveInfo resolveInfo : matches) {
			mAllAppsList.remove(new ApplicationInfo(resolveInfo, mIconCache));
		}

		if (mAllAppsList.removed.size() > 0) {
			ArrayList<ApplicationInfo> removed = mAllAppsList.removed;

			mAllAppsList.removed =
					new ArrayList<ApplicationInfo>();

			final ArrayList<ApplicationInfo> removedFinal = removed;

			final Callbacks callbacks = (mCallbacks != null) ? mCallbacks.get() : null;
			if (callbacks != null && callbacks == mCallbacks.get()) {
				callbacks.bindAppsRemoved(removedFinal, false);
			}
		}

	}

	/**
	 * Each call starts its own thread, so overlapping calls run loader.reLoadAndBindFavorite
	 * concurrently.
	 */
	public void reLoadAndBindFavorite() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loader.reLoadAndBindFavorite();
			}
		}).start();
	}

	// BroadCastReceiver
	@Override
	public void onReceive(Context context, Intent intent) {
		System.currentTimeMillis();
		Log.d(TAG, "onReceive intent=" + intent);

		// CategoryParse sees every broadcast, even those dropped by the early returns below.
		CategoryParse.getInstance().addInstallOrRemovePkg(intent);

		if (garteTraLauncher.getInstance() == null) {
			Log.d(TAG, "onReceive intent garteTraLauncher.getInstance()is null"
					+ intent);
			return;
		}
		// Until the 3D desktop has been created, the broadcast is not processed; the launcher is
		// instead told to load once it is created, which picks up the change.
		if (!Desktop3DListener.bCreatDone) {
			Log.d(TAG, "onReceive intent Desktop3DListener.bCreat1Done"
					+ Desktop3DListener.bCreat1Done);
			garteTraLauncher.getInstance().setLoadOnD3DCreate();
			return;
		}

		final String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
				|| Intent.ACTION_PACKAGE_REMOVED.equals(action)
				|| Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			// Package broadcasts carry a package: URI whose scheme-specific part is the bare
			// package name.
			final String packageName = intent.getData().getSchemeSpecificPart();
			final boolean replacing =
					intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

			Log.d(TAG, "onReceive replacing=" + replacing);
			int op = PackageUpdatedTask.OP_NONE;

			if (packageName == null || packageName.length() == 0) {
				// they sent us a bad intent
				return;
			}

			// OperateFolder
			if (DefaultLayout.enable_OperateFolder
					&& garteTraLauncher.getInstance() != null) {
				DynamicEntryHandle.getProcessHandle().dealReceiverAction(action,
						packageName);
			}

			// Only a broadcast about this launcher's own package with EXTRA_DONT_KILL_APP set
			// flips the DONT_KILL_APP flag and shows the notification.
			if (garteTraLauncher.getInstance().getPackageName().equals(packageName)
					&& intent.getBooleanExtra(Intent.EXTRA_DONT_KILL_APP, false)) {
				FeatureConfig.DONT_KILL_APP = true;
				MeLauncherInterface.getInstance()
						.ShowNotificationifExist();
			}
			if (DefaultLayout.enable_Simpale_Launcher
					&& garteTraLauncher.getInstance() != null) {
				// Replacing adds and removes are skipped here; only real installs and uninstalls
				// reach the simple launcher. The one named package triggers install or uninstall
				// on the launcher, and every other package is forwarded to SimpleLauncherBase3D
				// when it exists.
				if ((Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED
						.equals(action)) && !replacing) {

					if (packageName.equals("com.landalia.SimpleLauncher")) {
						garteTraLauncher.getInstance().postRunnable(new Runnable() {
							@Override
                            public void run() {
								if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
									garteTraLauncher.getInstance().installSimpleLauncher();
								} else {
									garteTraLauncher.getInstance().uninstallSimpleLauncher();
								}
							}
						});
					} else {
						Desktop3DListener mDesktop3DListener =
								garteTraLauncher.getInstance().getD3dListener();
						if (mDesktop3DListener != null) {
							Root3D mRoot3D = mDesktop3DListener.getRoot();
							if (mRoot3D != null) {
								SimpleLauncherBase3D mSimpleLauncherBase3D =
										mRoot3D.getSimpleLauncherBase3D();
								if (mSimpleLauncherBase3D != null) {
									mSimpleLauncherBase3D.dealAPKReceiverAction(action, packageName);

								}
							}
						}
					}
				}
			}

			// Mapping: CHANGED gives OP_UPDATE; REMOVED gives OP_REMOVE unless replacing; ADDED
			// gives OP_ADD, or OP_UPDATE when replacing. An app upgrade sends REMOVED and then
			// ADDED, both with EXTRA_REPLACING, so it produces just one OP_UPDATE task.
			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				// The package has been changed (e.g., disabled), we need to
				// update the icon
				// and name of the shortcut.
				op = PackageUpdatedTask.OP_UPDATE;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				if (!replacing) {
					op = PackageUpdatedTask.OP_REMOVE;
				}
				// else, we are replacing the package, so a PACKAGE_ADDED will
				// be sent
				// later, we will update the package at this time
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				if (!replacing) {
					op = PackageUpdatedTask.OP_ADD;
				} else {
					op = PackageUpdatedTask.OP_UPDATE;
				}
			}

			if (op != PackageUpdatedTask.OP_NONE) {
				enqueuePackageUpdated(new PackageUpdatedTask(op,
						new String[] { packageName }));
			}
			// On uninstall, the registerTheme- and registerScene- flags for the package are
			// cleared and its firstCreate entry in the widget preferences is set back to true.
			// Each is written only when its value differs.
			if (DefaultLayout.enable_content_statistics) {
				if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					SharedPreferences sp =
							PreferenceManager.getDefaultSharedPreferences(context);
					boolean registerTheme =
							sp.getBoolean("registerTheme-" + packageName, false);
					if (registerTheme) {
						sp.edit().putBoolean("registerTheme-" + packageName, false).commit();
					}
					boolean registerScene =
							sp.getBoolean("registerScene-" + packageName, false);
					if (registerScene) {
						sp.edit().putBoolean("registerScene-" + packageName, false).commit();
					}
					sp =
							context.getSharedPreferences("widget",
									Context.MODE_PRIVATE);
					String key = packageName + "_" + "firstCreate";
					boolean firstTimeCreate = sp.getBoolean(key, true);
					if (!firstTimeCreate) {
						sp.edit().putBoolean(key, true).commit();
					}
				}
			}
		} else if (DefaultLayout.enable_debug_mode && "com.cool.action.AppReturnToLauncher".equals(action)) {
			// If no end time has been recorded (-1), only the start time is stored. Otherwise a
			// positive difference is shown in a toast in milliseconds and both times are reset to
			// -1.
			long start_time = intent.getLongExtra("AppReturnToLauncherExtraStartTime", -1);
			garteTraApplication.app_return_to_launcher_start_time = start_time;
			if(garteTraApplication.app_return_to_launcher_end_time != -1){
				long time = garteTraApplication.app_return_to_launcher_end_time - garteTraApplication.app_return_to_launcher_start_time;
				if(time > 0){
					SendMsgToAndroid.sendOurToastMsg("应用返回桌面所需时间为："+time+"毫秒");
					garteTraApplication.app_return_to_launcher_start_time = -1;
					garteTraApplication.app_return_to_launcher_end_time = -1;
				}
			}
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
			// The changed-package list must be non-empty, since its first entry is logged.
			final String[] packages =
					intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
			Log.d(TAG, "AVAILABLE:" + packages[0]);
			Log.v(TAG, " Available threadName="
					+ Thread.currentThread().getName());
			// updateDB is called synchronously on the receiving thread, before the OP_AVAILABLE
			// task is queued.
			if (mCallbacks != null) {
				final Callbacks callbacks = mCallbacks.get();
				if (callbacks != null) {
					callbacks.updateDB(packages);
				}
			}
			enqueuePackageUpdated(new PackageUpdatedTask(
					PackageUpdatedTask.OP_AVAILABLE, packages));
			for (int i = 0; i < packages.length; i++) {
				if (DefaultLayout.enable_OperateFolder
						&& garteTraLauncher.getInstance() != null) {
				}
			}
			// A full reload runs now unless callbacks exist and setLoadOnResume returns true,
			// which defers it; with no callbacks the reload always runs here.
			boolean bLoadOnResume = true;
			if (mCallbacks != null) {
				final Callbacks callbacks = mCallbacks.get();
				if (callbacks != null) {
					if (callbacks.setLoadOnResume()) {
						bLoadOnResume = false;
					}
				}
			}

			if (CategoryMenuActivity.getInstance() != null) {
				CategoryMenuActivity.getInstance().finish();
			}

			if (bLoadOnResume) {
				startLoader(mApp, false);
			}
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			// Queues OP_UNAVAILABLE, so these apps are reported with permanent false and their
			// database rows are not treated as uninstalled.
			final String[] packages =
					intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
			Log.d("launcher", "UNAVAILABLE:" + packages[0]);
			enqueuePackageUpdated(new PackageUpdatedTask(
					PackageUpdatedTask.OP_UNAVAILABLE, packages));
			for (int i = 0; i < packages.length; i++) {
				if (DefaultLayout.enable_OperateFolder
						&& garteTraLauncher.getInstance() != null) {
				}
			}

		}

		else if ("com.coco.wallpaper.action.DOWNLOAD_STATUS_CHANGED".equals(action)) {
			if (garteTraLauncher.getInstance() != null) {
				// The file looked for is the PACKAGE_NAME extra plus ".jpg" under
				// LoadWallpaperpath, e.g. an extra "blue" gives LoadWallpaperpath/blue.jpg.
				String wallpapername = intent.getStringExtra("PACKAGE_NAME");
				wallpapername = wallpapername + ".jpg";
				String wallpaperpath =
						garteTraLauncher.getInstance().LoadWallpaperpath + "/" + wallpapername;
				File file = new File(wallpaperpath);
				if (file.exists()) {
					garteTraLauncher.getInstance().postRunnable(new Runnable() {

						@Override
                        public void run() {
						}
					});

				}
			}
		}
	}
}
