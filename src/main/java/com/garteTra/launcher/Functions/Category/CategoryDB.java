/*
 * Singleton that only reads launcher favourites rows, through the application's ContentResolver.
 * queryDBBitmap decodes the icon blobs of one table into bitmaps paired with their intent strings.
 * loadOldIconInfoFromDB rebuilds the item tree of the normal table: readItem turns each row into a
 * shortcut, folder or widget object, top-level items are collected, and folder children are
 * grouped by container id and attached to their folder once the cursor is read. Rows that cannot
 * become an item are skipped, and each cursor is closed in a finally block.
 */
package com.garteTra.launcher.Functions.Category;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.garteTra.launcher.app.LauncherSettings;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.data.Widget2DInfo;
import com.garteTra.launcher.data.Widget3DInfo;
import com.garteTra.launcher.desktop.garteTraApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the favourites table of the other mode. The normal table keeps the layout from before
 * the categorisation while the category table is in use; restore takes it back from there.
 */
public class CategoryDB {
	private static final String TAG = "CategoryDB";
	/**
	 * Created lazily by the synchronized getInstance; it holds no other state.
	 */
	private static CategoryDB instance;

	/**
	 * Pairs an icon with the intent string of the row it came from, so callers can match icons to
	 * items by intent.
	 */
	public static class DBBitmap {
		/** The row's intent, as Intent.toUri(0). */
		public String intentDescription;
		public Bitmap bitmap;
	}

	public static synchronized CategoryDB getInstance() {
		if (instance == null) {
			instance = new CategoryDB();
		}
		return instance;
	}

	/**
	 * Looked up from the application object on every call rather than stored.
	 */
	private ContentResolver resolver() {
		return garteTraApplication.getInstance().getContentResolver();
	}

	/**
	 * The stored icons of the table being left: the normal table when entering category mode
	 * (enterCategory), the category table on restore.
	 */
	public ArrayList<DBBitmap> queryDBBitmap(boolean enterCategory) {
		ArrayList<DBBitmap> list = new ArrayList<DBBitmap>();
		Uri uri = enterCategory ? LauncherSettings.Favorites.CONTENT_URI : LauncherSettings.Favorites.CONTENT_URI_CATEGORY;
		// The selection drops rows without icon or intent; column 0 is intent and column 1 is
		// icon, matching getString(0) and getBlob(1) below.
		Cursor c = resolver().query(uri, new String[] { "intent", "icon" }, "icon IS NOT NULL AND intent IS NOT NULL", null, null);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				byte[] data = c.getBlob(1);
				// A blob that does not decode gives a null bitmap and the row is skipped, so the
				// list can be shorter than the number of rows.
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null) {
					DBBitmap item = new DBBitmap();
					item.intentDescription = c.getString(0);
					item.bitmap = bitmap;
					list.add(item);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * The layout of the normal table from before the categorisation: desktop (-100) and hot seat
	 * (-101) items, folders with their contents. The rows stay: restore updates or deletes each
	 * by its id.
	 */
	public ArrayList<ItemInfo> loadOldIconInfoFromDB() {
		ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		Map<Long, UserFolderInfo> folders = new HashMap<Long, UserFolderInfo>();
		// Children are buffered by container id because a folder row may come after its contents
		// in the cursor; they are attached only after all rows are read.
		Map<Long, List<ShortcutInfo>> contents = new HashMap<Long, List<ShortcutInfo>>();
		Cursor c = resolver().query(LauncherSettings.Favorites.CONTENT_URI, null, null, null, null);
		if (c == null) {
			return items;
		}
		try {
			while (c.moveToNext()) {
				ItemInfo info = readItem(c);
				if (info == null) {
					continue;
				}
				if (info.container == -100L || info.container == -101L) {
					items.add(info);
					if (info instanceof UserFolderInfo) {
						folders.put(info.id, (UserFolderInfo) info);
					}
				} else if (info.container >= 0 && info instanceof ShortcutInfo) {
					List<ShortcutInfo> list = contents.get(info.container);
					if (list == null) {
						list = new ArrayList<ShortcutInfo>();
						contents.put(info.container, list);
					}
					list.add((ShortcutInfo) info);
				}
			}
		} finally {
			c.close();
		}
		for (Map.Entry<Long, List<ShortcutInfo>> e : contents.entrySet()) {
			UserFolderInfo folder = folders.get(e.getKey());
			// Children whose folder is not a top-level row are dropped.
			if (folder == null) {
				continue;
			}
			folder.contents.addAll(e.getValue());
		}
		return items;
	}

	/**
	 * Builds one item from the current row, or returns null when the type is not handled or a
	 * shortcut has no usable intent. getColumnIndexOrThrow throws IllegalArgumentException when a
	 * named column is missing.
	 */
	private static ItemInfo readItem(Cursor c) {
		int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
		ItemInfo info;
		Intent intent = null;
		String uri = c.getString(c.getColumnIndexOrThrow("intent"));
		if (uri != null) {
			try {
				intent = Intent.parseUri(uri, 0);
			} catch (Exception e) {
				Log.w(TAG, "bad intent " + uri);
			}
		}
		switch (itemType) {
		case 0:
		case 1:
		case 7:
			// Shortcut types are skipped without an intent.
			if (intent == null) {
				return null;
			}
			ShortcutInfo s = new ShortcutInfo();
			s.intent = intent;
			byte[] icon = c.getBlob(c.getColumnIndexOrThrow("icon"));
			if (icon != null) {
				Bitmap bmp = BitmapFactory.decodeByteArray(icon, 0, icon.length);
				if (bmp != null) {
					s.setIcon(bmp);
					// Only type 1 marks the icon as custom; a blob that does not decode leaves the
					// icon unset and customIcon untouched.
					s.customIcon = itemType == 1;
				}
			}
			info = s;
			break;
		case 2:
			UserFolderInfo f = new UserFolderInfo();
			f.nameKey = c.getString(c.getColumnIndexOrThrow("nameKey"));
			// Folder data travels in the intent extras; without an intent the folder keeps its
			// defaults, and categoryID becomes -1000 when that extra is absent.
			if (intent != null) {
				f.intent = intent;
				f.folderid = intent.getStringExtra("dynamicID");
				f.iconPath = intent.getStringExtra("BitmapPath");
				f.categoryID = intent.getIntExtra("folder_categoryid", -1000);
			}
			info = f;
			break;
		case 4:
			Widget2DInfo w = new Widget2DInfo(c.getInt(c.getColumnIndexOrThrow("appWidgetId")));
			w.setInfo(c.getString(c.getColumnIndexOrThrow("iconPackage")), c.getString(c.getColumnIndexOrThrow("iconResource")));
			info = w;
			break;
		case 5:
			Widget3DInfo w3 = new Widget3DInfo();
			w3.widgetId = c.getInt(c.getColumnIndexOrThrow("appWidgetId"));
			w3.packageName = c.getString(c.getColumnIndexOrThrow("iconPackage"));
			info = w3;
			break;
		default:
			return null;
		}
		// The common columns are copied after the switch, so every item kind gets its id, position
		// and span the same way.
		info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
		info.itemType = itemType;
		info.title = c.getString(c.getColumnIndexOrThrow("title"));
		info.container = c.getLong(c.getColumnIndexOrThrow("container"));
		info.screen = c.getInt(c.getColumnIndexOrThrow("screen"));
		info.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
		info.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
		info.spanX = c.getInt(c.getColumnIndexOrThrow("spanX"));
		info.spanY = c.getInt(c.getColumnIndexOrThrow("spanY"));
		info.x = c.getInt(c.getColumnIndexOrThrow("x"));
		info.y = c.getInt(c.getColumnIndexOrThrow("y"));
		info.angle = c.getInt(c.getColumnIndexOrThrow("angle"));
		return info;
	}
}
