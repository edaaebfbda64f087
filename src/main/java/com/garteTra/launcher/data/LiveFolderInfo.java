/*
 * Saves a live folder's source URI, base intent and display mode besides the folder columns.
 */
package com.garteTra.launcher.data;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

/**
 * A folder whose items come from another app's content provider at uri.
 */
public class LiveFolderInfo extends FolderInfo {
	public Intent baseIntent;
	public Uri uri;
	public int displayMode;

	public LiveFolderInfo() {
		// Type 3 is what onAddToDatabase writes to the itemType column.
		itemType = 3;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("uri", uri != null ? uri.toString() : null);
		if (baseIntent != null) {
			// No base intent leaves the intent column out; otherwise it is written in intent: URI
			// form.
			values.put("intent", baseIntent.toUri(0));
		}
		values.put("displayMode", displayMode);
	}
}
