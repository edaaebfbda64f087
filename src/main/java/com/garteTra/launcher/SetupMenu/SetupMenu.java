/*
 * Builds a full-width, bottom-anchored dialog once, in the constructor, from the static item list.
 * Items are only read, never changed. Each cell carries its item as its view tag, and onClick
 * reads the item back from that tag. The dialog dismisses itself before handling a tap, so the
 * chosen action or activity runs with the menu already gone.
 */
package com.garteTra.launcher.SetupMenu;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.DefaultLayout.SetupMenuItemInfo;
import com.garteTra.launcher.SetupMenu.Actions.SetupMenuActions;
import com.garteTra.launcher.theme.ThemeManager;
import com.landalia.unilauncher.R;

/**
 * The desktop's setup menu, opened by the MENU key: the layout file's SetupMenuItemInfo items,
 * each placed by its page and index in a page of setup_menu_row x setup_menu_columns cells (pages
 * side by side), with its title (the string resource of that name, else the text itself) and its
 * icon (theme/setupmenu/&lt;icon&gt;). A tap runs the action registered under the item's id with
 * SetupMenuActions, or else starts the activity packgeName/className.
 */
public class SetupMenu extends Dialog implements View.OnClickListener {
	private static final String TAG = "SetupMenu";

	public SetupMenu(Context context) {
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		setContentView(R.layout.setupmenu);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		GridLayout grid = (GridLayout) findViewById(R.id.grid_view);
		int rows = context.getResources().getInteger(R.integer.setup_menu_row);
		int columns = context.getResources().getInteger(R.integer.setup_menu_columns);
		for (SetupMenuItemInfo item : DefaultLayoutOther.allSetupMenuItem) {
			// Items whose index lies past one page's cells are skipped. For example, with 2 rows
			// and 4 columns, index 8 and above never show.
			if (item.index >= rows * columns) {
				continue;
			}
			TextView cell = new TextView(context);
			// A title that names no string resource gives id 0, and the raw title text is shown
			// instead; a null title skips the lookup.
			int title = item.title == null ? 0
					: context.getResources().getIdentifier(item.title, "string", context.getPackageName());
			cell.setText(title != 0 ? context.getString(title) : item.title);
			Bitmap icon = item.icon == null ? null : ThemeManager.getInstance().getBitmap("theme/setupmenu/" + item.icon);
			cell.setCompoundDrawablesWithIntrinsicBounds(null,
					icon == null ? null : new BitmapDrawable(context.getResources(), icon), null, null);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(8, 8, 8, 8);
			cell.setTag(item);
			cell.setOnClickListener(this);
			// The row is index / columns and the column is page * columns + index % columns. For
			// example, with 4 columns, page 1 and index 5 land in row 1, column 5.
			grid.addView(cell, new GridLayout.LayoutParams(GridLayout.spec(item.index / columns),
					GridLayout.spec(item.page * columns + item.index % columns)));
		}
	}

	/** MENU on the open menu closes it, as Back does. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		SetupMenuItemInfo item = (SetupMenuItemInfo) v.getTag();
		// A registered action takes the tap even when the item also names an activity. Without an
		// action, an item that lacks a package or class does nothing.
		if (SetupMenuActions.getInstance().RunAction(item.id) || item.packgeName == null || item.className == null) {
			return;
		}
		try {
			getContext().startActivity(new Intent().setClassName(item.packgeName, item.className)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			// A missing target activity is only logged, so an item pointing at an absent component
			// leaves the launcher running.
			Log.w(TAG, "no activity " + item.packgeName + "/" + item.className);
		}
	}
}
