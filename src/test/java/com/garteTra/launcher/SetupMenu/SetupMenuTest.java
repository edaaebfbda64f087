/*
 * Helpers and a test for the setup menu that the MENU key opens on the desktop. open presses MENU
 * and returns the menu's grid; choose taps the cell with a given title and returns whatever
 * activity that tap started. The test checks the cells, their icons and row layout, that MENU
 * again closes the menu, and that Settings launches the system settings and closes the menu. Other
 * tests reuse open and choose, for example to enter the simple desktop.
 */
package com.garteTra.launcher.SetupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.landalia.unilauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The setup menu that the MENU key opens on the desktop, with the layout file's items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupMenuTest {
	/** The MENU key on the desktop: the cells of the menu it opens. */
	public static ViewGroup open(garteTraLauncher launcher) {
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// Idling the main looper lets the dialog show before its grid is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
	}

	/** Opens the setup menu and taps the item of that title: the activity it started. */
	public static Intent choose(garteTraLauncher launcher, String title) {
		ViewGroup grid = open(launcher);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Cells are matched by their text, and every match is clicked with no early exit.
			if (title.equals(((TextView) grid.getChildAt(i)).getText().toString())) {
				grid.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric gives null here when the tap started no activity.
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void menuKeyShowsTheLayoutFileItemsInRowsClosesThemAndSettingsStartsTheSystemSettings() {
		LauncherHost.installApps();
		garteTraLauncher launcher = LauncherHost.start().get();
		assertNull("the default home app: no guide", ShadowDialog.getLatestDialog());
		ViewGroup grid = open(launcher);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView cell = (TextView) grid.getChildAt(i);
			// Each line is the title, plus " (icon)" when a top compound drawable is set and ",
			// right of it" when the cell shares the previous cell's top and lies further right.
			// The expected string therefore means three cells on the first row and Simple desktop
			// alone below them.
			cells.append(cell.getText()).append(cell.getCompoundDrawables()[1] != null ? " (icon)" : "")
					.append(i > 0 && cell.getTop() == grid.getChildAt(i - 1).getTop()
							&& cell.getLeft() > grid.getChildAt(i - 1).getLeft() ? ", right of it" : "").append('\n');
		}
		assertEquals("Smart folders (icon)\nAbout (icon), right of it\nSettings (icon), right of it\n"
				+ "Simple desktop (icon)\n", cells.toString());
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertFalse("MENU again closes it", menu.isShowing());
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings"),
				choose(launcher, "Settings").getComponent());
		assertFalse("a tap closes the menu", ShadowDialog.getLatestDialog().isShowing());
	}
}
