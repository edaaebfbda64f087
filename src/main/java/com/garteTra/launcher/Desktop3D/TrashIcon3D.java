/*
 * Is the drop target that removes dragged items from the desktop. A 0.2 s fade, tracked by the
 * hiding flag and the static animating flag, shows and hides it. onDrop takes one of three paths,
 * chosen by the first item. A virtual entry is stored in delSInfo, the dropped list is kept as the
 * tag, and waiting stays set until answered(). An installed app sends a delete intent and refuses
 * the drop. Anything else is removed and deleted from the database. delSInfo is static, so the
 * getters and ResetDelSInfo reach it without an instance.
 */
package com.garteTra.launcher.Desktop3D;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.Widget3D.Widget3D;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;

/**
 * The trash at the top of the screen, shown while something is dragged. What is dropped on it
 * leaves the desktop and the favorites; an installed app is handed to Android to uninstall. A virtual (not yet installed) entry first asks the user:
 * the dialog's answer comes back to the root as message 0 (deleted) or 4 (kept).
 */
public class TrashIcon3D extends View3D implements DropTarget3D {
	public static final int MSG_DELETED = 0;

	/** True while the trash fades in or out. */
	public static boolean animating = false;
	/**
	 * Holds the virtual entry awaiting the dialog's answer. It stays set until ResetDelSInfo
	 * clears it.
	 */
	private static ShortcutInfo delSInfo;

	/**
	 * True only during a fade-out; the tween's completion in onEvent then clears visible.
	 */
	private boolean hiding = false;
	private boolean waiting = false;

	public TrashIcon3D(String name) {
		super(name, trashRegion());
		// Centres the trash horizontally. y counts up from the bottom, so its top edge sits just
		// under the status bar: 1920 high, 75 for the bar and 96 for the icon give y = 1749.
		setPosition((UtilsBase.getScreenWidth() - width) / 2,
				UtilsBase.getScreenHeight() - UtilsBase.getStatusBarHeight() - height);
		// It stays hidden until a drag calls show().
		visible = false;
	}

	/** The theme's trash, or a plain red bin of icon size. */
	private static TextureRegion trashRegion() {
		Bitmap bmp = ThemeManager.getInstance().getBitmap("theme/trash/trash.png");
		if (bmp == null) {
			// At least 16 px, so the fractions below still give visible shapes when
			// R3D.app_icon_size is 0 or small.
			int size = Math.max(16, R3D.app_icon_size);
			bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xffd32f2f);
			// The shapes are fractions of size, so the bin scales with it: at 96 px the lid spans
			// x 19.2 to 76.8 and the body x 24.96 to 71.04.
			canvas.drawRect(size * 0.2f, size * 0.12f, size * 0.8f, size * 0.22f, paint);
			canvas.drawRoundRect(new RectF(size * 0.26f, size * 0.26f, size * 0.74f, size * 0.92f),
					size * 0.06f, size * 0.06f, paint);
			paint.setColor(0xffffffff);
			paint.setStrokeWidth(Math.max(1, size / 24f));
			// Three stripes at 0.38, 0.50 and 0.62 of the width, all inside the body's 0.26 to
			// 0.74.
			for (int i = 1; i <= 3; i++) {
				float lx = size * (0.26f + 0.12f * i);
				canvas.drawLine(lx, size * 0.36f, lx, size * 0.82f, paint);
			}
		}
		return new TextureRegion(new BitmapTexture(bmp, true));
	}

	/** The theme changed: its trash is taken. */
	public void onThemeChanged() {
		// The old texture is disposed first, so each theme change frees the previous one.
		region.getTexture().dispose();
		region = trashRegion();
	}

	public static ShortcutInfo getDelSInfo() {
		return delSInfo;
	}

	public static void ResetDelSInfo() {
		delSInfo = null;
	}

	/** True between a virtual entry's drop and the answer to its question. */
	boolean isWaitingForAnswer() {
		return waiting;
	}

	@Override
	public void show() {
		// A call during a fade-out does not return here: it stops that tween and fades in again
		// from fully transparent.
		if (visible && !hiding) {
			return;
		}
		stopAllTween();
		hiding = false;
		visible = true;
		color.a = 0;
		animating = true;
		startTween(5, Cubic.OUT, 0.2f, 1, 0, 0).setCallback(this);
	}

	@Override
	public void hide() {
		if (!visible || hiding) {
			return;
		}
		stopAllTween();
		hiding = true;
		animating = true;
		// visible stays true until the fade-out completes in onEvent.
		startTween(5, Cubic.OUT, 0.2f, 0, 0, 0).setCallback(this);
	}

	/** Hides at once, without fading. */
	void hideNow() {
		stopAllTween();
		hiding = false;
		animating = false;
		visible = false;
		// Opaque white clears both a partial fade and the drop-over tint, ready for the next show.
		color.set(1, 1, 1, 1);
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		// Only the completion of this view's current tween ends the animation; other events go to
		// the superclass unchanged.
		if (type == COMPLETE && source == getTween()) {
			animating = false;
			if (hiding) {
				hiding = false;
				visible = false;
			}
		}
		super.onEvent(type, source);
	}

	@Override
	public boolean onDropOver(ArrayList<View3D> list, float x, float y) {
		// Lowering green and blue tints the trash red while an item is over it. onDragLeave and
		// onDrop set them back to 1.
		color.g = color.b = 0.5f;
		return true;
	}

	@Override
	public void onDragLeave(ArrayList<View3D> list, float x, float y) {
		color.g = color.b = 1f;
	}

	@Override
	public boolean onDrop(ArrayList<View3D> list, float x, float y) {
		color.g = color.b = 1f;
		// Only the first item decides which path the drop takes.
		if (list.isEmpty() || !(list.get(0) instanceof IconBase3D)) {
			return false;
		}
		ItemInfo first = ((IconBase3D) list.get(0)).getItemInfo();
		Intent intent = first instanceof ShortcutInfo ? ((ShortcutInfo) first).intent : null;
		if (intent != null && DynamicEntrceUtils.isOperateVirtual(intent)) {
			delSInfo = (ShortcutInfo) first;
			// A copy of the list is stored, so later changes to the caller's list do not change
			// what the answer acts on.
			setTag(new ArrayList<View3D>(list));
			waiting = true;
			DynamicEntryHandle.getProcessHandle().toUnInstalledDialog(this);
			return true;
		}
		// An installed app is uninstalled by Android: its icon goes back and leaves with the package.
		if (intent != null && first.itemType == 0 && intent.getComponent() != null) {
			SendMsgToAndroid.startActivity(new Intent(Intent.ACTION_DELETE,
					Uri.fromParts("package", intent.getComponent().getPackageName(), null)));
			return false;
		}
		// The loop runs over a copy, so changes to list while views are removed cannot disturb it.
		// Views that are not icons are skipped.
		for (View3D view : new ArrayList<View3D>(list)) {
			if (!(view instanceof IconBase3D)) {
				continue;
			}
			ItemInfo info = ((IconBase3D) view).getItemInfo();
			view.remove();
			DefaultLayoutOther.onDropToTrash(view);
			if (view instanceof Widget3D) {
				((Widget3D) view).onDelete();
			}
			// The info was read before remove(), so it is still at hand for the database delete.
			Root3D.deleteFromDB(info);
		}
		// True even when some items were skipped as non-icons.
		return true;
	}

	/** The answer about a virtual entry came (the root passes it on). */
	void answered() {
		waiting = false;
	}
}
