/*
 * Runs the launcher's content provider on its own and checks what the loader and model depend on.
 * It covers the columns a read returns, the split between the normal and category tables, row
 * URIs, which URIs notify observers, and whether resolver writes share the provider's database
 * transaction. setUp registers the provider under the favorites authority, so every test reaches
 * it through the application's content resolver, and insert and count wrap the resolver calls.
 */
package com.garteTra.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.garteTra.launcher.data.Widget2DInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The provider needs no launcher: a plain application hosts it.
@Config(application = android.app.Application.class)
public class LauncherProviderTest {
	/** Every column LauncherLoader.loadWorkspace reads with getColumnIndexOrThrow. */
	private static final String[] LOADER_COLUMNS = { "_id", "intent", "title", "iconType", "icon",
			"iconPackage", "iconResource", "container", "itemType", "appWidgetId", "screen",
			"cellX", "cellY", "spanX", "spanY", "x", "y", "uri", "displayMode", "angle",
			"renamed", "nameKey" };

	/**
	 * Kept so a test can reach the database the provider writes to.
	 */
	private LauncherProvider provider;
	private ContentResolver cr;

	@Before
	public void setUp() {
		provider = Robolectric.setupContentProvider(LauncherProvider.class,
				LauncherSettings.Favorites.AUTHORITY);
		cr = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Inserts as LauncherModel.addItemToDatabase does and returns the new row's id. */
	private long insert(Uri table, int screen, int cellX) {
		// The widget id 7 comes back in the appWidgetId column.
		Widget2DInfo item = new Widget2DInfo(7);
		item.setInfo("com.example.clock", "com.example.clock.Provider");
		item.container = -100;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = 2;
		ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		Uri result = cr.insert(table, values);
		// The returned URI is the table's path followed by the new id, so the second segment is
		// parsed as the id.
		assertEquals(table.getPathSegments().get(0), result.getPathSegments().get(0));
		return Integer.parseInt(result.getPathSegments().get(1));
	}

	private int count(Uri uri, String selection, String... args) {
		// An empty argument list is sent as null selection args, and the cursor is closed even if
		// getCount throws.
		Cursor c = cr.query(uri, null, selection, args.length == 0 ? null : args, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void insertedRowReadsBackWithEveryLoaderColumn() {
		// Written through the non-notifying URI and read through the normal one: both reach the
		// same table.
		long id = insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, 1, 3);
		Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI, null, "container=? and screen=?",
				new String[] { "-100", "1" }, null);
		try {
			// getColumnIndexOrThrow throws for any missing column, so this loop fails on the first
			// column the loader would not find.
			for (String column : LOADER_COLUMNS) {
				c.getColumnIndexOrThrow(column);
			}
			assertTrue(c.moveToFirst());
			assertEquals(id, c.getLong(c.getColumnIndexOrThrow("_id")));
			assertEquals(4, c.getInt(c.getColumnIndexOrThrow("itemType")));
			assertEquals(7, c.getInt(c.getColumnIndexOrThrow("appWidgetId")));
			assertEquals(3, c.getInt(c.getColumnIndexOrThrow("cellX")));
			// The widget's provider comes back from these two columns (Widget2DInfo.setInfo).
			assertEquals("com.example.clock", c.getString(c.getColumnIndexOrThrow("iconPackage")));
			assertEquals("com.example.clock.Provider",
					c.getString(c.getColumnIndexOrThrow("iconResource")));
			// A freshly inserted item reads as not renamed.
			assertEquals(0, c.getInt(c.getColumnIndexOrThrow("renamed")));
		} finally {
			c.close();
		}
	}

	@Test
	public void theTwoTablesAreSeparate() {
		long normal = insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, 0, 0);
		// Each table counts its ids on its own, so this first category row gets the same id as the
		// first normal row.
		long category = insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION_CATEGORY, 0, 1);
		// Each table holds one row, and cellX=1 finds the category table's row, so the two inserts
		// did not land in one table.
		assertEquals(1, count(LauncherSettings.Favorites.CONTENT_URI, null));
		assertEquals(1, count(LauncherSettings.Favorites.CONTENT_URI_CATEGORY, "cellX=?", "1"));
		// Deleting a row of one table leaves the other table's row with the same id.
		assertEquals(normal, category);
		assertEquals(1, cr.delete(LauncherSettings.Favorites.getContentUriCategory(category, false),
				null, null));
		assertEquals(0, count(LauncherSettings.Favorites.CONTENT_URI_CATEGORY, null));
		assertEquals(1, count(LauncherSettings.Favorites.CONTENT_URI, null));
	}

	@Test
	public void rowUriUpdatesAndDeletesOnlyThatRow() {
		long a = insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, 0, 0);
		long b = insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, 0, 1);
		ContentValues values = new ContentValues();
		values.put("screen", 5);
		// A row URI limits the update to row b, so exactly one row changes.
		assertEquals(1, cr.update(LauncherSettings.Favorites.getContentUri(b, false), values, null, null));
		assertEquals(1, count(LauncherSettings.Favorites.CONTENT_URI, "screen=?", "5"));
		// A selection on a row URI narrows that row further.
		assertEquals(0, cr.delete(LauncherSettings.Favorites.getContentUri(a, false), "screen=?",
				new String[] { "5" }));
		assertEquals(1, cr.delete(LauncherSettings.Favorites.getContentUri(a, false), null, null));
		assertEquals(1, count(LauncherSettings.Favorites.CONTENT_URI, null));
		// Without a row id the selection alone decides, and only b is left to match.
		assertEquals(1, cr.delete(LauncherSettings.Favorites.CONTENT_URI, "container=" + (-100), null));
		assertEquals(0, count(LauncherSettings.Favorites.CONTENT_URI, null));
	}

	@Test
	public void onlyTheNotifyingUrisTellObservers() {
		final List<Uri> changes = new ArrayList<Uri>();
		// Registered with descendants set to true, so notifications for row URIs under the table
		// also reach it.
		cr.registerContentObserver(LauncherSettings.Favorites.CONTENT_URI, true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange, Uri uri) {
						changes.add(uri);
					}
				});
		// Neither this insert nor the update below may notify; idling the main looper first lets
		// any posted notification arrive before the list is checked.
		long id = insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, 0, 0);
		ContentValues values = new ContentValues();
		values.put("cellY", 1);
		cr.update(LauncherSettings.Favorites.getContentUri(id, false), values, null, null);
		ShadowLooper.idleMainLooper();
		assertTrue(changes.isEmpty());
		cr.update(LauncherSettings.Favorites.getContentUri(id, true), values, null, null);
		insert(LauncherSettings.Favorites.CONTENT_URI, 0, 1);
		ShadowLooper.idleMainLooper();
		// One change comes from the notifying update and one from the insert through the table
		// URI.
		assertEquals(2, changes.size());
	}

	@Test
	public void resolverWritesJoinTheProviderDatabaseTransaction() {
		SQLiteDatabase db = provider.getProviderDB();
		// This is the provider's own database, so the resolver calls below, made on the same
		// thread, run inside this transaction.
		db.beginTransaction();
		try {
			insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, 0, 0);
			insert(LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, 0, 1);
		} finally {
			// Not marked successful, as when InsertAllApps fails half way: both inserts go.
			db.endTransaction();
		}
		// Counted after endTransaction: an empty table shows that both inserts were rolled back.
		assertFalse(count(LauncherSettings.Favorites.CONTENT_URI, null) > 0);
	}
}
