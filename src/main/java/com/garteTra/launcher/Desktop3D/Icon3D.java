/*
 * Draws one app or shortcut item and turns touches into actions. A touch down darkens the icon,
 * and a touch up or click restores it. A click turns the item's intent into an uninstall request,
 * a dynamic-entry download or a plain activity start. A long press either hands the icon to the
 * root's drag-move mode or asks the parent to start a drag, with the icon's screen position as
 * tag. Theme pictures are static fields loaded on first use and reset by themeChanged, so all
 * icons share one copy. The pressed look and the wave tween each keep a flag or reference, so that
 * start and stop calls pair up.
 */
package com.garteTra.launcher.Desktop3D;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleAnimationManager;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.tween.View3DTweenAccessor;

/**
 * The icon of an app or shortcut: its region is the packed icon with its title. A tap starts the
 * item's intent (in uninstall mode it asks to uninstall the app instead; a virtual icon of an app
 * not installed, or of a web link, goes to the dynamic-entry download handle); a long press reports
 * MSG_LONGCLICK to the parent, with the icon's screen position as tag, to start a drag.
 */
public class Icon3D extends View3D implements IconBase3D {
	/** To the parent: start dragging this icon (drag lists: start dragging the selection). */
	public static final int MSG_LONGCLICK = 1;

	/** The theme's title background, icon background, mask and cover; null when it has none. */
	public static Bitmap titleBg = ThemeManager.getInstance().getBitmap("theme/iconbg/title-bg.png");
	/**
	 * Loaded by the getters below; null until first asked for and again after themeChanged.
	 */
	private static Bitmap iconBg;
	private static Bitmap mask;
	private static Bitmap cover;
	/** Drawn under a touched icon when highLight_effect is 0 (made on the GL thread at first use). */
	public static NinePatch gridbackground;

	public ItemInfo info;
	private boolean inShowFolder = false;
	private boolean uninstallMode = false;
	private boolean highlighted = false;
	/**
	 * The running bubble tween, or null once it completes or is stopped.
	 */
	private Tween waveTween;

	public Icon3D(String name) {
		super(name);
	}

	/** The icon gets its own copy of the region, which it may crop (dock icons without titles). */
	public Icon3D(String name, TextureRegion region) {
		super(name, region == null ? null : new TextureRegion(region));
		// The origin sits at the centre, so scaling happens around the icon's middle.
		setOrigin(width / 2, height / 2);
	}

	private static NinePatch loadGridBackground() {
		// The nine-patch is built once and shared by every icon; themeChanged sets it back to null
		// so the next use reads the new theme. The four 8s are the left, right, top and bottom
		// borders, in pixels, that do not stretch.
		if (gridbackground == null) {
			Bitmap bmp = ThemeManager.getInstance().getBitmap("theme/iconbg/grid-bg.png");
			if (bmp != null) {
				gridbackground = new NinePatch(new TextureRegion(new BitmapTexture(bmp, true)), 8, 8, 8, 8);
			}
		}
		return gridbackground;
	}

	/** The theme changed: its pictures are read again at their next use. */
	static void themeChanged() {
		titleBg = ThemeManager.getInstance().getBitmap("theme/iconbg/title-bg.png");
		iconBg = mask = cover = null;
		gridbackground = null;
	}

	public static Bitmap getIconBg() {
		// With icon_bg_num at 0, this stays null and the theme file is never read.
		if (iconBg == null && R3D.icon_bg_num > 0) {
			iconBg = ThemeManager.getInstance().getBitmap("theme/iconbg/icon_0.png");
		}
		return iconBg;
	}

	public static Bitmap getMask() {
		if (mask == null) {
			mask = ThemeManager.getInstance().getBitmap("theme/iconbg/mask.png");
		}
		return mask;
	}

	public static Bitmap getCover() {
		if (cover == null) {
			cover = ThemeManager.getInstance().getBitmap("theme/iconbg/cover.png");
		}
		return cover;
	}

	@Override
	public ItemInfo getItemInfo() {
		return info;
	}

	@Override
	public void setItemInfo(ItemInfo info) {
		this.info = info;
	}

	/** Whether the icon is shown in an open folder's grid (true) or in a folder icon or page. */
	public void setInShowFolder(boolean inFolder) {
		inShowFolder = inFolder;
	}

	/** Leaves uninstall mode. */
	public void clearState() {
		uninstallMode = false;
	}

	/** Uninstall mode: a tap asks to uninstall the app. */
	public void showUninstall() {
		uninstallMode = true;
	}

	/** Drops the pressed look, as when the icon was dropped somewhere. */
	public void cancelSelected() {
		releaseHighlight();
	}

	/** The pressed look goes before a copy of the icon is dragged. */
	public void hideSelectedIcon() {
		releaseHighlight();
	}

	/** A copy with the same picture and item, at the same place. */
	public Icon3D clone_3() {
		// The region is shared here, but the new icon's constructor copies it.
		Icon3D icon = new Icon3D(name, region);
		icon.setSize(width, height);
		icon.setPosition(x, y);
		icon.setOrigin(originX, originY);
		icon.setScale(scaleX, scaleY);
		// A shortcut gets a new ShortcutInfo built from the old one; any other info object is
		// shared by both icons.
		icon.setItemInfo(info instanceof ShortcutInfo ? new ShortcutInfo((ShortcutInfo) info) : info);
		return icon;
	}

	/** The icon is packed again from the new theme, keeping the height it is shown with. */
	@Override
	public void onThemeChanged() {
		if (info instanceof ShortcutInfo) {
			// The height shown before the theme change is kept and passed on, so the new region is
			// fitted to the same height.
			float h = height;
			// Packing under the same key picks up the icon background and title background that
			// themeChanged had reset.
			R3D.pack((ShortcutInfo) info, "", false);
			TextureRegion packed = R3D.findRegion(info);
			if (packed != null) {
				region = new TextureRegion(packed);
				height = packed.getRegionHeight();
				Utils3D.changeTextureRegion(this, h, true);
			}
		}
	}

	/** Darkens the icon while it is pressed. */
	public void requestHighlight() {
		// The flag limits the darkening to once per press, so repeated touch downs cannot halve
		// the colour again.
		if (highlighted) {
			return;
		}
		highlighted = true;
		if (DefaultLayout.highLight_effect == 0) {
			setBackgroud(loadGridBackground());
		} else {
			// Example: a white icon (1, 1, 1) becomes (0.5, 0.5, 0.5); releaseHighlight doubles it
			// back.
			color.r *= 0.5f;
			color.g *= 0.5f;
			color.b *= 0.5f;
		}
	}

	@Override
	public void releaseHighlight() {
		if (!highlighted) {
			return;
		}
		highlighted = false;
		if (DefaultLayout.highLight_effect == 0) {
			setBackgroud(null);
		} else {
			// Doubling undoes the halving. The cap at 1 keeps a colour that was changed in between
			// from going past full.
			color.r = Math.min(1f, color.r * 2);
			color.g = Math.min(1f, color.g * 2);
			color.b = Math.min(1f, color.b * 2);
		}
	}

	/** The bubble effect: the icon swells a little after delay steps of 1/60 s and settles back. */
	@Override
	public void startWaveAnimation(boolean restart, int delay) {
		// A running wave is left alone unless restart asks for a new one.
		if (waveTween != null && !restart) {
			return;
		}
		stopWaveAnimation();
		// Centring the origin makes the icon swell in place rather than from a corner.
		setOrigin(width / 2, height / 2);
		// Example: delay 30 waits 0.5 s, then scales to 1.09 over 0.17 s and back over another
		// 0.17 s. repeatYoyo(1, 0) plays the reverse once without a pause.
		waveTween = Tween.to(this, 3, 0.17f).target(1.09f, 1.09f).ease(Linear.INOUT)
				.delay(delay / 60f).repeatYoyo(1, 0).setCallback(this);
		waveTween.start(View3DTweenAccessor.manager);
	}

	@Override
	public void stopWaveAnimation() {
		if (waveTween != null) {
			waveTween.kill();
			waveTween = null;
			// A killed tween can leave the icon partway through its swell, so the scale is reset
			// to 1.
			setScale(1f, 1f);
		}
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		if (type == COMPLETE && source == waveTween) {
			waveTween = null;
		}
		super.onEvent(type, source);
	}

	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		// Only the first finger darkens the icon; releaseHighlight on touch up is safe to call for
		// any finger because it checks the flag.
		if (pointer == 0) {
			requestHighlight();
		}
		// Returning false does not consume the touch.
		return false;
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer) {
		releaseHighlight();
		return false;
	}

	@Override
	public boolean onClick(float x, float y) {
		releaseHighlight();
		if (!(info instanceof ShortcutInfo)) {
			return false;
		}
		Intent intent = ((ShortcutInfo) info).intent;
		if (intent == null) {
			return false;
		}
		// Uninstalling needs a component to name the package; an intent without one falls through
		// to the launch paths below.
		if (uninstallMode && intent.getComponent() != null) {
			SendMsgToAndroid.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package",
					intent.getComponent().getPackageName(), null)));
			return true;
		}
		// A virtual entry is not launched directly; its item is handed to the download handle.
		if (DynamicEntrceUtils.isOperateVirtual(intent)) {
			final ShortcutInfo virtual = (ShortcutInfo) info;
			// The download handle is called on the Android UI thread through runOnUiThread.
			garteTraLauncher.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					DynamicEntryHandle.getDownloadHandle().dealIconClick(garteTraLauncher.getInstance(), virtual);
				}
			});
			return true;
		}
		SendMsgToAndroid.startActivity(intent);
		return true;
	}

	/** In bubble render mode (set while it is dragged or the pages swipe) the bubble animation draws it. */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// end and begin flush what the batch already holds, so the bubble drawing starts on an
		// empty batch.
		if (DefaultLayout.enable_Bubble_Animation && renderMode == 1) {
			batch.end();
			batch.begin();
			BubbleAnimationManager.getInstance().showAnimation(batch, parentAlpha, this);
			return;
		}
		super.draw(batch, parentAlpha);
	}

	/**
	 * In drag-move mode the icon is picked up by the root; otherwise the parent is asked to drag
	 * it, the touch point becoming the drag's start.
	 */
	@Override
	public boolean onLongClick(float x, float y) {
		releaseHighlight();
		// Both the feature switch and the mode must be on for the root to take the icon; the
		// parent is then not told.
		if (DefaultLayout.dragMoveFuction && DefaultLayout.isDragMoveModel) {
			if (Desktop3DListener.root != null) {
				Desktop3DListener.root.startDragIcon(this);
			}
			return true;
		}
		// With no parent to tell, or a drag already running, the long press is not handled.
		if (viewParent == null || isDragging) {
			return false;
		}
		Vector2 p = new Vector2();
		// The tag carries the icon's screen position for the parent to read.
		toAbsoluteCoords(p);
		setTag(p);
		// The touch point is local to the icon. Making it absolute puts the drag layer's start in
		// screen coordinates.
		Vector2 touch = new Vector2(x, y);
		toAbsolute(touch);
		DragLayer3D.dragStartX = touch.x;
		DragLayer3D.dragStartY = touch.y;
		return viewParent.onCtrlEvent(this, MSG_LONGCLICK);
	}
}
