/*
 * screens mirrors this view's child frames in the same order, and currentScreen indexes the one
 * shown. addScreen and removeScreen shift currentScreen so that the same frame stays current, then
 * call setCurrentScreen to update visibility. addInScreen adds screens up to the wanted page and
 * places a host view there by margins; removeWidget takes it off again.
 */
package com.garteTra.launcher.Workspace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.widget.Widget;

import java.util.ArrayList;

/**
 * The Android side of the desktop: it holds the host views of the system app widgets, one frame
 * per desktop page, over the 3D scene. Only the frame of the current page is shown. Its screens
 * are kept in step with the 3D pages through SendMsgToAndroid's add/remove cell messages.
 */
public class Workspace extends FrameLayout {
	public enum WorkspaceStatusEnum {
		NormalMode, EditMode
	}

	private final ArrayList<FrameLayout> screens = new ArrayList<FrameLayout>();
	private int currentScreen = 0;

	public Workspace(Context context) {
		super(context);
	}

	/**
	 * index -1 appends a screen, -2 puts one in front, anything else inserts at that index.
	 */
	public void addScreen(int index) {
		FrameLayout screen = new FrameLayout(getContext());
		// Out-of-range indexes are clamped: any index past the end appends, and any other negative
		// index puts the screen in front.
		if (index == -1 || index > screens.size()) {
			index = screens.size();
		} else if (index == -2 || index < 0) {
			index = 0;
		}
		screens.add(index, screen);
		addView(screen, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Inserting at or before the current screen moves it one place right: with current 2, an
		// insert at 1 makes current 3, still the same frame. The first screen added leaves current
		// at 0.
		if (index <= currentScreen && screens.size() > 1) {
			currentScreen++;
		}
		setCurrentScreen(currentScreen);
	}

	public void removeScreen(int index) {
		if (index < 0 || index >= screens.size()) {
			return;
		}
		removeView(screens.remove(index));
		// Removing an earlier screen keeps the same frame current. Removing the current one shows
		// the next frame, or the new last one when it was the last.
		if (index < currentScreen) {
			currentScreen--;
		}
		// With no screens left the minimum is -1, which setCurrentScreen raises to 0.
		setCurrentScreen(Math.min(currentScreen, screens.size() - 1));
	}

	public void setCurrentScreen(int index) {
		currentScreen = Math.max(index, 0);
		for (int i = 0; i < screens.size(); i++) {
			screens.get(i).setVisibility(i == currentScreen ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Puts a widget's host view on a screen, at the pixel position (x, y) with spanX by spanY
	 * cells. Screens are added as needed.
	 */
	public void addInScreen(View hostView, int screen, int x, int y, int spanX, int spanY,
			boolean insert) {
		if (hostView == null || screen < 0) {
			return;
		}
		// Screens are appended until the index exists: screen 3 with one screen present adds
		// three.
		while (screens.size() <= screen) {
			addScreen(-1);
		}
		// A view can have only one parent, so it is taken off its old one first.
		if (hostView.getParent() instanceof ViewGroup) {
			((ViewGroup) hostView.getParent()).removeView(hostView);
		}
		// Sized in Android cell units and positioned by its margins inside the page frame.
		LayoutParams lp = new LayoutParams(spanX * R3D.workspace_cell_width,
				spanY * R3D.workspace_cell_height);
		lp.leftMargin = x;
		lp.topMargin = y;
		FrameLayout frame = screens.get(screen);
		if (insert) {
			// Index 0 puts it under the frame's other children in drawing order.
			frame.addView(hostView, 0, lp);
		} else {
			frame.addView(hostView, lp);
		}
	}

	public void removeWidget(Widget widget, int screen) {
		View hostView = widget.getItemInfo().hostView;
		if (hostView == null) {
			return;
		}
		// For a valid screen the view is removed from that frame; otherwise it is taken from
		// whatever parent it has.
		if (screen >= 0 && screen < screens.size()) {
			screens.get(screen).removeView(hostView);
		} else if (hostView.getParent() instanceof ViewGroup) {
			((ViewGroup) hostView.getParent()).removeView(hostView);
		}
	}

	/**
	 * The cover views of MediaTek's own widgets are not part of this platform, so no host view is
	 * one of them.
	 */
	public View searchIMTKWidget(View hostView) {
		return null;
	}

	/**
	 * Nothing to stop: see searchIMTKWidget.
	 */
	public void stopCoverMTKWidgetView() {
	}
}
