/*
 * Serves the favorites tables through a ContentProvider: every call parses the URI into a table
 * and a row selection with SqlArguments, runs it on the one SQLiteOpenHelper database, and then
 * notifies observers of that URI unless its notify parameter says otherwise. Queries register the
 * same URI for change notification, so a write through a notifying URI refreshes them. The schema
 * is created once at version 1, and upgrades do nothing.
 */
package com.garteTra.launcher.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

/**
 * The favorites: everything placed on the desktop, in the hotseat and in folders, in the normal
 * and the category table of launcher.db. A URI is /<table> or /<table>/<id>; an insert answers
 * /<table>/<new id>. Bulk writers run their transactions on getProviderDB(), the database that
 * the provider itself writes to.
 */
public class LauncherProvider extends ContentProvider {
	private static final String DATABASE_NAME = "launcher.db";
	/**
	 * onUpgrade is empty, so raising this version changes no existing table.
	 */
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// The helper only stores its parameters; the file is opened and the tables created on the
		// first call that needs the database.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	public SQLiteDatabase getProviderDB() {
		return mOpenHelper.getWritableDatabase();
	}

	@Override
	public String getType(Uri uri) {
		// e.g. /favorites gives vnd.android.cursor.dir/favorites and /favorites/5 gives
		// vnd.android.cursor.item/favorites; an unknown table throws.
		SqlArguments args = new SqlArguments(uri, null, null);
		return (args.id == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
				+ args.table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(args.table);
		// For a row URI the id is the first bound argument, ahead of the caller's; there is no
		// grouping.
		Cursor c = qb.query(mOpenHelper.getReadableDatabase(), projection, args.where, args.args,
				null, null, sortOrder);
		// Lets this cursor's observers hear notifyChange calls made for the same URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SqlArguments args = new SqlArguments(uri, null, null);
		long rowId = mOpenHelper.getWritableDatabase().insert(args.table, null, values);
		// SQLiteDatabase.insert returns -1 on failure, and _id is the rowid alias starting at 1,
		// so a value of 0 or less means no row.
		if (rowId <= 0) {
			return null;
		}
		Uri result = ContentUris.withAppendedId(
				Uri.parse("content://" + LauncherSettings.Favorites.AUTHORITY + "/" + args.table),
				rowId);
		// The caller's URI is notified, not the result, so its notify parameter decides.
		sendNotify(uri);
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		int count = mOpenHelper.getWritableDatabase().delete(args.table, args.where, args.args);
		// Nothing is notified when no row changed.
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		int count = mOpenHelper.getWritableDatabase().update(args.table, values, args.where,
				args.args);
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	private void sendNotify(Uri uri) {
		String notify = uri.getQueryParameter(LauncherSettings.Favorites.PARAMETER_NOTIFY);
		// Only an absent parameter or exactly "true" notifies; "false", "TRUE" or any other value
		// stays silent.
		if (notify == null || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is new; both tables get identical columns.
			createTable(db, LauncherSettings.Favorites.TABLE_FAVORITES);
			createTable(db, LauncherSettings.Favorites.TABLE_FAVORITES_CATEGORY);
		}

		private static void createTable(SQLiteDatabase db, String table) {
			// IF NOT EXISTS makes this harmless on a database that already has the table.
			// Defaults: angle 0, appWidgetId -1, renamed 0.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "title TEXT,"
					+ "intent TEXT,"
					+ "container INTEGER,"
					+ "screen INTEGER,"
					+ "cellX INTEGER,"
					+ "cellY INTEGER,"
					+ "spanX INTEGER,"
					+ "spanY INTEGER,"
					+ "x INTEGER,"
					+ "y INTEGER,"
					+ "angle INTEGER NOT NULL DEFAULT 0,"
					+ "itemType INTEGER,"
					+ "appWidgetId INTEGER NOT NULL DEFAULT -1,"
					+ "iconType INTEGER,"
					+ "iconPackage TEXT,"
					+ "iconResource TEXT,"
					+ "icon BLOB,"
					+ "uri TEXT,"
					+ "displayMode INTEGER,"
					+ "renamed INTEGER NOT NULL DEFAULT 0,"
					+ "nameKey TEXT"
					+ ");");
		}

		/**
		 * Empty: a version change keeps the old tables and data as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * The table and the row selection of a URI. For a row URI the id is a parameter, and the
	 * caller's selection, if any, is added to it.
	 */
	static class SqlArguments {
		final String table;
		final String id;
		final String where;
		final String[] args;

		SqlArguments(Uri uri, String selection, String[] selectionArgs) {
			List<String> segments = uri.getPathSegments();
			// One path segment is a whole table with the caller's selection as is; two are table
			// and row id; anything else throws.
			if (segments.size() == 1) {
				table = segments.get(0);
				id = null;
				where = selection;
				args = selectionArgs;
			} else if (segments.size() == 2) {
				table = segments.get(0);
				id = segments.get(1);
				where = "_id=?" + (selection != null && selection.length() > 0
						? " AND (" + selection + ")" : "");
				int n = selectionArgs != null ? selectionArgs.length : 0;
				args = new String[n + 1];
				args[0] = id;
				if (n > 0) {
					System.arraycopy(selectionArgs, 0, args, 1, n);
				}
			} else {
				throw new IllegalArgumentException("Invalid URI: " + uri);
			}
			// Any table other than the two favorites tables throws, for reads and writes alike.
			if (!LauncherSettings.Favorites.TABLE_FAVORITES.equals(table)
					&& !LauncherSettings.Favorites.TABLE_FAVORITES_CATEGORY.equals(table)) {
				throw new IllegalArgumentException("Unknown table: " + uri);
			}
		}
	}
}
