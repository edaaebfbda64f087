/*
 * Builds the content URIs of the two favorites tables, each in a notifying and a silent form, plus
 * per-row URIs. LauncherProvider reads the table and the id from the path and the flag from the
 * notify parameter.
 */
package com.garteTra.launcher.app;

import android.net.Uri;

/**
 * The favorites provider's URIs. Two tables hold the same columns: "favorites" for the normal
 * layout and "favorites_category" for the layout of category mode. A URI whose notify parameter
 * is false changes rows without telling the observers.
 */
public class LauncherSettings {

	public static final class Favorites {
		public static final String AUTHORITY = "com.landalia.unilauncher.settings";
		public static final String PARAMETER_NOTIFY = "notify";
		public static final String TABLE_FAVORITES = "favorites";
		public static final String TABLE_FAVORITES_CATEGORY = "favorites_category";

		public static final Uri CONTENT_URI = tableUri(TABLE_FAVORITES, true);
		public static final Uri CONTENT_URI_NO_NOTIFICATION = tableUri(TABLE_FAVORITES, false);
		public static final Uri CONTENT_URI_CATEGORY = tableUri(TABLE_FAVORITES_CATEGORY, true);
		public static final Uri CONTENT_URI_NO_NOTIFICATION_CATEGORY = tableUri(
				TABLE_FAVORITES_CATEGORY, false);

		private static Uri tableUri(String table, boolean notify) {
			return Uri.parse("content://" + AUTHORITY + "/" + table + "?" + PARAMETER_NOTIFY + "="
					+ notify);
		}

		private static Uri itemUri(String table, long id, boolean notify) {
			return Uri.parse("content://" + AUTHORITY + "/" + table + "/" + id + "?"
					+ PARAMETER_NOTIFY + "=" + notify);
		}

		/** The row with this id in the normal table. */
		public static Uri getContentUri(long id, boolean notify) {
			return itemUri(TABLE_FAVORITES, id, notify);
		}

		/** The row with this id in the category table. */
		public static Uri getContentUriCategory(long id, boolean notify) {
			return itemUri(TABLE_FAVORITES_CATEGORY, id, notify);
		}
	}
}
