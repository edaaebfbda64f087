/*
 * Holds a shortcut tile's preview regions, title and state flags, and turns a long press into a
 * drag start that it reports to its parent view. The state setters keep the uninstall and hide
 * flags from both being set, and a long press only acts while both are false.
 */
package com.garteTra.launcher.miui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.Widget3D.Theme.ConfigDimen;
import com.garteTra.launcher.Desktop3D.DragLayer3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

import java.util.HashMap;

public class WallpaperShortcut extends ViewGroup3D {
	private Icon3D icon;
	public static final float HEIGHT_SCALE = 0.084f;
	public static final float WIDTH_SCALE = 0.199f;
	public String title;
	public String cellTitle;
	public TextureRegion titleRegion;
	public TextureRegion previewRegion;
	public boolean uninstall = false;
	public boolean canUninstall = false;
	public boolean hide = false;
	public boolean isHideWidget = false;
	protected float longClickX = 0;
	protected float longClickY = 0;
	TextureRegion bg;
	public boolean oldVisible = false;
	public int oldAppGridIndex;
	public int newAppGridIndex;
	public float oldX;
	public float oldY;
	public boolean inited = false;
	protected float scale = 1.0f;
	public final static int MSG_WIDGET3D_SHORTCUT_LONGCLICK = 0;
	private Context mWidgetContext;
	private HashMap<String, ConfigDimen> mDimen = new HashMap<String, ConfigDimen>();
	private Bitmap bitmap;
	private int index;
	private TextureRegion previewBorderRegion;
	private TextureRegion previewBorderRegion2;
	public static int clickThisIndex = 0;
	public static String currentWallpaper = "";
	private boolean isWallpaper;
	private static long mClickTime = 0L;

	public WallpaperShortcut(String name) {
		super(name);
	}

	public WallpaperShortcut(String name, ResolveInfo resolveInfo) {
		super(name);
		bg = R3D.findRegion("widget-shortcut-bg");
	}

	public WallpaperShortcut(String name, TextureRegion preview, int index,
			TextureRegion defaultRegion, TextureRegion previewBorderRegion2,
			boolean isWallpaper) {
		super(name);
		this.isWallpaper = isWallpaper;
		this.previewRegion = preview;
		this.previewBorderRegion = defaultRegion;
		this.previewBorderRegion2 = previewBorderRegion2;
		this.index = index;
	}

	@Override
	public void setSize(float w, float h) {
		super.setSize(w, h);
		// The origin follows the size, so scaling and rotation pivot on the tile's center.
		this.setOrigin(w / 2, h / 2);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {

	}

	public void showUninstall() {
		// Entering the uninstall state clears hide, and showHide clears uninstall, so at most one
		// of the two is true.
		uninstall = true;
		hide = false;
	}

	public void hideUninstall() {
		uninstall = false;
	}

	public void showHide() {
		hide = true;
		uninstall = false;
	}

	public void clearState() {
		uninstall = false;
		hide = false;
	}

	@SuppressLint("WorldWriteableFiles")
	@Override
	public boolean onLongClick(float x, float y) {
		// In the uninstall or hide state, a long press is consumed by returning true, and no drag
		// starts.
		if (!hide && !uninstall) {
			point.x = x;
			point.y = y;
			// The touch point is made absolute and saved before the shared point field is reused
			// for the center below; reversing this order would lose the touch position.
			toAbsolute(point);
			longClickX = point.x;
			longClickY = point.y;
			point.x = width / 2;
			point.y = height / 2;
			toAbsolute(point);
			// The tag carries the tile's center in absolute coordinates, while DragLayer3D gets
			// the touch point as the drag start.
			this.setTag(new Vector2(point.x, point.y));
			DragLayer3D.dragStartX = longClickX;
			DragLayer3D.dragStartY = longClickY;
			// The parent decides whether the long click is handled, and its return value is passed
			// back to the caller.
			return getViewParent().onCtrlEvent(this,
					MSG_WIDGET3D_SHORTCUT_LONGCLICK);
		}
		return true;

	}

	public View3D getWidget3D() {
		return null;
	}

	public void removeHide() {
	}

	public float getDimension(String key) {
		// A key with no entry gives 0 instead of a lookup failure.
		if (mDimen.containsKey(key))
			return mDimen.get(key).value;
		return 0;
	}
}
