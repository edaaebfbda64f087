/*
 * Builds a full-screen page around one plugin widget. The constructor searches the widget
 * manager's resolve list for the package, prefers the activity named cls, and adds the widget
 * above the hot-seat strip. The edit-mode callbacks pause and resume that widget, and getSeat
 * returns the seat passed in.
 */
package com.garteTra.launcher.Desktop3D;

import android.content.pm.ResolveInfo;

import com.garteTra.launcher.HotSeat3D.MediaSeat3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Widget3D;
import com.garteTra.launcher.Widget3D.Widget3DManager;

/**
 * A function page (music or camera): the whole page is the 3D widget of the given plugin
 * package, when it is installed, and the page shows its own seat instead of the dock.
 */
public class MediaView3D extends ViewGroup3D implements ISeat {
	/** What a media page does when the desktop enters or leaves edit mode. */
	public interface IEditMode {
		public void enterEditMode();

		public void exitEditMode();
	}

	private final MediaSeat3D seat;

	/** In edit mode the page's widget is paused (a camera stops its preview). */
	private final IEditMode editMode = new IEditMode() {
		public void enterEditMode() {
			if (getWidget() != null) {
				getWidget().onPause();
			}
		}

		public void exitEditMode() {
			if (getWidget() != null) {
				getWidget().onResume();
			}
		}
	};

	public MediaView3D(String name, String pkg, String cls, MediaSeat3D seat) {
		super(name);
		this.seat = seat;
		setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight());
		ResolveInfo found = null;
		for (ResolveInfo info : Widget3DManager.getInstance().getResolveInfoList()) {
			// The first match in the package is kept unless a later one has the class name cls.
			// Without an exact match, the package's first entry is used.
			if (pkg.equals(info.activityInfo.packageName)
					&& (found == null || info.activityInfo.name.equals(cls))) {
				found = info;
			}
		}
		if (found != null) {
			View3D widget = Widget3DManager.getInstance().getWidget3D(found);
			// The widget starts hot_obj_height above the bottom and fills the rest of the page,
			// leaving that strip free.
			widget.setPosition(0, R3D.hot_obj_height);
			widget.setSize(width, height - R3D.hot_obj_height);
			addView(widget);
		}
	}

	private Widget3D getWidget() {
		// When the package was found, the widget is the first child. Otherwise this is null and
		// the edit-mode callbacks do nothing.
		return getChildCount() > 0 && getChildAt(0) instanceof Widget3D ? (Widget3D) getChildAt(0) : null;
	}

	public IEditMode getiEditMode() {
		return editMode;
	}

	@Override
	public ViewGroup3D getSeat() {
		return seat;
	}
}
