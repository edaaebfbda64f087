/*
 * Checks category quick folders end to end: the folders appear after a sort followed by a restore,
 * they come back at a fresh start from stored rows, tapping one opens CsActivity for its category,
 * and that screen's settings dialog changes which folders exist. A loopback HttpServer answers
 * /icon/ requests, and the cool.sdk.server property points the category service at it for the
 * length of the run. The shared helpers of CategorySortingTest reset static state and pump the
 * main looper. quickFolders, names and find read the desktop dump, Android view trees and the 3D
 * view tree.
 */
package com.garteTra.launcher.Functions.CateQuick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garteTra.launcher.Functions.CateQuick.view.CsActivity;
import com.garteTra.launcher.Functions.Category.CategorySortingTest;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.landalia.unilauncher.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.TreeSet;

/**
 * Category quick folders: they appear once the category data is there out of category mode, a
 * tap opens their category's screen, and its settings add and remove folders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CateQuickFolderTest {
	/** Each test starts, and leaves the next one, without the category state of another. */
	@Before
	@After
	public void reset() throws Exception {
		CategorySortingTest.freshProcess();
	}

	@Test
	public void quickFoldersOpenTheirCategoryAndTheSettingsChangeThem() throws Exception {
		// The data server, where the category service fetches the icons of the apps it recommends.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/icon/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// Every icon request gets a newly encoded blank 48x48 ARGB PNG; its byte count
				// must be sent in the headers before the body is written.
				Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
				ex.sendResponseHeaders(200, png.size());
				ex.getResponseBody().write(png.toByteArray());
				ex.close();
			}
		});
		server.start();
		// The property is set before the launcher starts in quickFolderJobs, and cleared in
		// finally so no later test points at a stopped server.
		System.setProperty("cool.sdk.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// The steps live in their own method so that the finally block clears the property and
			// stops the server even when an assertion fails.
			quickFolderJobs();
		} finally {
			System.clearProperty("cool.sdk.server");
			server.stop(0);
		}
	}

	private void quickFolderJobs() throws Exception {
		LauncherHost.installApps();
		ActivityController<garteTraLauncher> first = LauncherHost.start();
		// Sorting comes first; the restore that follows leaves category mode while keeping the
		// category data, which is the condition for quick folders.
		CategorySortingTest.menu(first.get(), R.id.menu_category);
		// Restored out of category mode, with the category data there: the two biggest categories.
		CategorySortingTest.menu(first.get(), R.id.menu_restore);
		assertEquals("[My Social, My Tools]", quickFolders(first.get()));
		// A new start binds them from their rows.
		first.pause().stop().destroy();
		CategorySortingTest.freshProcess();
		garteTraLauncher launcher = LauncherHost.start().get();
		assertEquals("[My Social, My Tools]", quickFolders(launcher));

		LauncherHost.tap(launcher, find(launcher.getWorkspace3D(), "My Tools"));
		// The tap only records the start intent under Robolectric, so the screen is built from
		// that recorded intent.
		CsActivity screen = Robolectric.buildActivity(CsActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup().get();
		// With a null condition, waitFor pumps the looper for half a second so the screen can load
		// its lists.
		CategorySortingTest.waitFor(null);
		assertEquals("My Tools", CategorySortingTest.text(screen, R.id.title));
		// The view pager holds the category's apps and recommed_area its recommendations; names
		// lists each text followed by a space.
		assertEquals("Calculator Calendar Clock Settings Notes ", names(screen.findViewById(R.id.view_pager)));
		assertEquals("To-do ", names(screen.findViewById(R.id.recommed_area)));

		// Settings: every category is offered checked; unchecking Social and leaving the screen
		// takes its folder away and adds the others.
		screen.findViewById(R.id.setting_btn).performClick();
		CategorySortingTest.waitFor(null);
		ViewGroup grid = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
		assertEquals("Tools Social Media Travel ", names(grid));
		((CheckBox) grid.getChildAt(1).findViewById(R.id.checkbox)).setChecked(false);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		// A back key down and up makes the screen leave; the assert below shows the folder change
		// is applied by then.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		CategorySortingTest.waitFor(null);
		assertEquals("[My Media, My Tools, My Travel]", quickFolders(launcher));
	}

	/** The titles of the quick folders on the desktop, in order. */
	private static String quickFolders(garteTraLauncher launcher) {
		// A TreeSet sorts and deduplicates the titles, so the expected strings are alphabetical
		// whatever cells the folders take.
		TreeSet<String> titles = new TreeSet<String>();
		for (String line : LauncherHost.desktop(launcher).split("\n")) {
			// Item lines in the dump start with two spaces and a cell, such as "  0,1  My Social";
			// the substring from "My " keeps just "My Social".
			if (line.contains("  My ")) {
				titles.add(line.substring(line.indexOf("My ")));
			}
		}
		return titles.toString();
	}

	/** The texts shown under a view, each followed by a space. */
	private static String names(View view) {
		// CheckBox is a TextView subclass, so it is excluded here and contributes nothing, leaving
		// only real labels in the result.
		if (view instanceof TextView && !(view instanceof CheckBox)) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		// For a view that is neither a text view nor a group, the loop condition fails at once and
		// the result is "".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(names(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}

	private static View3D find(View3D view, String title) {
		// String.valueOf turns a null title into "null" instead of throwing, so a folder without a
		// title simply does not match.
		if (view instanceof CsFolderIcon3D && title.equals(String.valueOf(((CsFolderIcon3D) view).mInfo.title))) {
			return view;
		}
		// Depth-first search that returns the first match in child order, or null when nothing
		// under the view matches.
		for (int i = 0; view instanceof ViewGroup3D && i < ((ViewGroup3D) view).getChildCount(); i++) {
			View3D found = find(((ViewGroup3D) view).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
