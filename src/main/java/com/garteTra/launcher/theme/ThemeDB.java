/*
 * Keeps settings in SQLite as one text row per setting name, parsed back to numbers when read. A
 * save replaces any row with the same name, so saving twice still leaves one row.
 */
package com.garteTra.launcher.theme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The theme state kept across starts (theme.db, table "config": name, value), such as the number
 * of desktop pages.
 */
public class ThemeDB extends SQLiteOpenHelper {
	private static final String TABLE = "config";
	private static final String SCREEN_COUNT = "screen_count";

	public ThemeDB(Context context) {
		super(context, "theme.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The name primary key is what makes the replace in SaveScreenCount overwrite the old row
		// instead of adding a second one.
		db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Forgets everything stored, as after a fresh install.
	 */
	public void ResetDBToEmpty() {
		// A null where clause deletes every row, while the table itself stays.
		getWritableDatabase().delete(TABLE, null, null);
	}

	public void SaveScreenCount(int count) {
		ContentValues values = new ContentValues();
		values.put("name", SCREEN_COUNT);
		values.put("value", String.valueOf(count));
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The page count saved last, or def when none is saved.
	 */
	public int getScreenCount(int def) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "value" }, "name=?",
				new String[] { SCREEN_COUNT }, null, null, null);
		try {
			// With no row the result is def; a stored value that is not an integer throws
			// NumberFormatException to the caller, and the cursor is closed either way.
			return c.moveToFirst() ? Integer.parseInt(c.getString(0)) : def;
		} finally {
			c.close();
		}
	}
}
