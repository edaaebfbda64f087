/*
 * addContactInfo builds a shortcut with an ACTION_VIEW intent on the contacts content URI, and
 * getContactType recognises exactly that pair of action and data. Items saved with that intent are
 * then typed as the contacts shortcut.
 */
package com.garteTra.launcher.Widget3D;

import android.content.Intent;
import android.provider.ContactsContract;

import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.data.ShortcutInfo;

/**
 * The contacts shortcut offered in the widget list: an icon that opens the contact list. It is
 * told apart from other shortcuts by its intent.
 */
public class Contact3DShortcut {
	public static final int CONTACT_NONE = 0;
	public static final int CONTACT_3D_SHORTCUT = 1;

	private static final int ITEM_TYPE_SHORTCUT = 1;

	public static int getContactType(Intent intent) {
		// A null intent, any other action, or any other data URI (including a single contact's
		// URI) gives CONTACT_NONE.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())
				&& ContactsContract.Contacts.CONTENT_URI.equals(intent.getData()))
			return CONTACT_3D_SHORTCUT;
		return CONTACT_NONE;
	}

	/** A new contacts shortcut item, not yet placed. */
	public static ShortcutInfo addContactInfo() {
		ShortcutInfo info = new ShortcutInfo();
		info.title = R3D.contact_name;
		info.intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
		info.itemType = ITEM_TYPE_SHORTCUT;
		return info;
	}
}
