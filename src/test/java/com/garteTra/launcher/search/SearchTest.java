/*
 * Checks the desktop search end to end under Robolectric. A fake contacts and SMS provider backed
 * by an in-memory SQLite database is registered, and the launcher is started. The test taps the
 * search bar, types "ma" into the EditText the search adds, and reads SearchList's groups back as
 * strings through rows(). Taps on an app row and on a web row are then checked against the intents
 * the launcher starts.
 */
package com.garteTra.launcher.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The desktop search: the bar opens it; typed text lists apps, contacts, messages and the web. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
	@Test
	public void typedTextListsMatchesAndATapStartsTheRow() {
		// The apps of an earlier test's launcher are not this one's.
		SearchUtil.allShortcunInfo.clear();
		// One Provider class serves both authorities the search queries; query() tells them apart
		// by the URI's authority.
		Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
		Robolectric.setupContentProvider(Provider.class, "sms");
		LauncherHost.installApps();
		garteTraLauncher launcher = LauncherHost.start().get();

		LauncherHost.tap(launcher, Desktop3DListener.root.getWorkspace().getSearchBar());
		run(1000);
		EditText input = null;
		ViewGroup content = (ViewGroup) launcher.findViewById(android.R.id.content);
		// The search input is an Android EditText placed directly in the content view; the loop
		// keeps the last such direct child.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof EditText) {
				input = (EditText) content.getChildAt(i);
			}
		}
		input.append("ma");
		// 200 ms of looper time lets the search run its queries on the typed text.
		run(200);

		SearchList list = (SearchList) Desktop3DListener.root.findView("SearchList");
		assertEquals("[Maps org.example.maps/.Main]", rows(list.appItemGroup));
		// Mark and Emma both hold "ma" once case is ignored, Bob does not; each row opens its
		// contact's URI ending in the _id (1, 2).
		assertEquals("[Mark content://com.android.contacts/contacts/1, Emma content://com.android.contacts/contacts/2]",
				rows(list.contactItemGroup));
		// Message 1 is the match: its body holds "market" and its address 5550100 is Mark's number
		// in phones, while message 2 has neither.
		assertEquals("[personMsg 5550100]", rows(list.smsItemGroup));
		// Two web rows appear; only the first is tapped below.
		assertEquals(2, list.WebItemGroup.getChildCount());

		LauncherHost.tap(launcher, list.appItemGroup.searchItems.get(0));
		// getNextStartedActivity removes the intent it returns, so each tap is checked against its
		// own started activity.
		assertEquals("org.example.maps", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
		LauncherHost.tap(launcher, list.WebItemGroup.getChildAt(0));
		Intent web = shadowOf(launcher).getNextStartedActivity();
		assertEquals("com.android.browser", web.getComponent().getPackageName());
		// The typed text reaches the browser as the wd query parameter of the data URI.
		assertEquals("ma", web.getData().getQueryParameter("wd"));
	}

	/** Each row: its title (the name of its view; a message's is a picture only) and what it opens. */
	private static String rows(SearchItemGroup group) {
		StringBuilder s = new StringBuilder("[");
		for (SearchItem item : group.searchItems) {
			// The row's last child is taken as the title view; its name without the _titleView
			// suffix is the title.
			String title = item.getChildAt(item.getChildCount() - 1).name;
			// Target is the data URI if set, else the component in package/.Class form, else the
			// address extra, which is how a message row shows its number.
			s.append(s.length() > 1 ? ", " : "").append(title.replace("_titleView", ""))
					.append(' ').append(item.intent.getData() != null ? item.intent.getData()
							: item.intent.getComponent() != null ? item.intent.getComponent().flattenToShortString()
									: item.intent.getStringExtra("address"));
		}
		return s.append(']').toString();
	}

	private static void run(long millis) {
		// Runs queued main-looper work while advancing the clock by millis, so posts delayed
		// within that span fire too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The phone's contacts and messages: the tables and columns that the contacts provider
	 * (phones, contacts, phone lookup) and the SMS provider answer with.
	 */
	public static class Provider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory database; its untyped tables exist only for this
			// provider's life.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE phones (contact_id, display_name, data1, sort_key)");
			db.execSQL("CREATE TABLE contacts (_id, display_name, sort_key)");
			db.execSQL("CREATE TABLE sms (_id, thread_id, person, address, body)");
			db.execSQL("INSERT INTO phones VALUES (1, 'Mark', '5550100', 'Mark'), (3, 'Bob', '5550111', 'Bob')");
			db.execSQL("INSERT INTO contacts VALUES (1, 'Mark', 'Mark'), (2, 'Emma', 'Emma'), (3, 'Bob', 'Bob')");
			db.execSQL("INSERT INTO sms VALUES (1, 7, NULL, '5550100', 'See you at the market'),"
					+ " (2, 8, NULL, '5550111', 'Hello')");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			if ("sms".equals(uri.getAuthority())) {
				// SMS queries go straight to the sms table with the caller's projection, selection
				// and order.
				return db.query("sms", projection, selection, args, null, null, order);
			}
			// A phone_lookup URI ends with the number, which becomes data1 = number on phones; the
			// caller's selection and order are dropped.
			if (path.startsWith("/phone_lookup/")) {
				return db.query("phones", projection, "data1 = ?", new String[] { uri.getLastPathSegment() }, null,
						null, null);
			}
			// /data/phones reads phones; any other path under the contacts authority reads
			// contacts.
			return db.query(path.equals("/data/phones") ? "phones" : "contacts", projection, selection, args, null,
					null, order);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The search only reads, so the writes do nothing: insert gives null and delete and
			// update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
