/*
 * Draws a one-tap download button that slides in under a folder and hides itself again, driven by
 * a state read from OnekeyDownHandle. The constructor builds two title textures and a nine-patch
 * background, then, if the handle reports state 0, schedules the show animation after a delay. A
 * java.util.Timer thread fires OneKeyDownTask, which posts startAnim back through the launcher.
 * startAnim uses mShow to choose between the show and hide tweens, and onEvent flips mShow and
 * schedules the hide once the show completes. Touches, scroll gestures, folder close and the back
 * key all reroute through the same timer and startAnim path, and touches are refused while either
 * tween runs.
 */
package com.garteTra.launcher.Functions.DynamicEntry.Handle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.landalia.unilauncher.R;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.Timer;
import java.util.TimerTask;

public class OnekeyDownView3D extends View3D {

	/**
	 * Title texture with the dynamic_entry_onekey_down text on the normal.png background; shown in
	 * state 0 and again after a download starts or is cancelled.
	 */
	private TextureRegion oneKeyDownRegion = null;

	/**
	 * Title texture with the dynamic_entry_downing text on selected.png, shown after a tap in
	 * state 0 calls changeStateToWaiting.
	 */
	private TextureRegion downRegion = null;

	/**
	 * Whichever of the two regions draw currently renders; while it is null nothing is drawn.
	 */
	private TextureRegion displayTitle = null;

	private com.badlogic.gdx.graphics.g2d.NinePatch translucentBg = null;

	/**
	 * Vertical and horizontal insets that center the button inside the view; the constructor
	 * computes both.
	 */
	private float bottomOffset = 0;

	private float horOffset = 0;

	private float button_width;

	private float button_height;

	private FolderIcon3D mFolderIcon3D;

	/**
	 * Pending delayed animation, always paired with downTask; replaced by startTaskDelay and
	 * cleared by stopTimer.
	 */
	private Timer timer = null;

	private OneKeyDownTask downTask;

	private Tween showTween = null;

	private Tween hideTween = null;

	/**
	 * Selects which animation startAnim plays: true slides in, false slides out. onEvent clears it
	 * when the show finishes, so the next timer fire hides.
	 */
	private boolean mShow = true;

	private OnekeyDownHandle mDownHandle = null;

	/**
	 * Milliseconds before the first show after construction.
	 */
	private final static int waitShowAnim = 500;

	/**
	 * Duration passed to each startTween call.
	 */
	private final static float AnimDuration = 0.5f;

	/**
	 * Milliseconds before hiding after the back key cancels a download.
	 */
	private final static int waitHideAnim = 1000;

	private final static float fontScale = 0.45f;

	/**
	 * True while the show or hide tween runs; permitTouch refuses touches while either is set.
	 */
	private boolean bAnimShow = false;

	private boolean bAnimHide = false;

	private final static String RES_FOLDER_PATH = "theme/uishowfolder/onekeydown/";

	public OnekeyDownView3D(String name, FolderIcon3D folderIcon3D,
			float gridY) {
		super(name);
		mFolderIcon3D = folderIcon3D;
		setSize(UtilsBase.getScreenWidth(), R3D.hot_obj_height
				- Utils3D.getIconFontLineHeight());
		int baseWidth = UtilsBase.getScreenWidth();
		// Integer arithmetic: on a 720 px screen 11 * 720 / 32 truncates to 247, so horOffset
		// becomes (720 - 247) / 2 = 236.5.
		button_width = 11 * baseWidth / 32;
		horOffset = (baseWidth - button_width) / 2;
		// The button is half the view's height, and bottomOffset puts it a quarter of the height
		// up, centering it vertically.
		button_height = height / 2;
		bottomOffset = (height - button_height) / 2;
		// Starts offset by -R3D.workspace_cell_height; the show tween passes 0 and the hide tween
		// passes this same offset back.
		setPosition(0, -R3D.workspace_cell_height);
		setOrigin(width / 2, height / 2);
		// initRegion sizes its bitmaps from button_width and button_height, so it must run after
		// they are computed.
		initRegion();
		mDownHandle = DynamicEntryHandle.getOneKeyDownHandle();
		// initState re-reads the folder's state; only state 0 shows the button, with the show
		// scheduled after waitShowAnim.
		mDownHandle.initState(mFolderIcon3D);
		if (mDownHandle.getState() == 0) {
			mShow = true;
			displayTitle = oneKeyDownRegion;
			startTaskDelay(waitShowAnim);
		}
	}

	private boolean permitTouch() {
		if (bAnimShow || bAnimHide) {
			return false;
		} else {
			return true;
		}
	}

	public boolean getAnimcShow() {
		return bAnimShow;
	}

	/**
	 * Only the first pointer is handled. Pressing cancels any pending show or hide timer, so the
	 * button stays where it is while held.
	 */
	public boolean onTouchDown(float x, float y, int pointer) {
		if (pointer > 0 || !permitTouch()) {
			return false;
		}
		stopTimer();
		requestFocus();
		return true;
	}

	public boolean onTouchUp(float x, float y, int pointer) {
		if (pointer > 0 || !permitTouch()) {
			return false;
		}
		// A tap in state 0 moves the handle to waiting and shows the downing title without
		// restarting the timer, so the button stays up until the next tap. A tap in state 1
		// restores the normal title, starts the download and plays whichever animation mShow
		// selects, which is the hide after a completed show.
		if (mDownHandle.getState() == 0) {
			stopTimer();
			mDownHandle.changeStateToWaiting();
			displayTitle = downRegion;
		} else if (mDownHandle.getState() == 1) {
			displayTitle = oneKeyDownRegion;
			mDownHandle.downloadItems(mFolderIcon3D);
			startAnim();
		}
		releaseFocus();
		return true;

	}

	/**
	 * Returns true for every long click and does nothing else.
	 */
	@Override
	public boolean onLongClick(float x, float y) {
		return true;
	}

	/**
	 * Runs on the Timer's own thread, so it only hands off to dealTimerExpired.
	 */
	class OneKeyDownTask extends TimerTask {

		@Override
		public void run() {
			dealTimerExpired();
		}

	}

	private void dealTimerExpired() {
		// The tween is started through the launcher's postRunnable rather than directly on the
		// Timer thread.
		garteTraLauncher.getInstance().postRunnable(new Runnable() {
			@Override
			public void run() {
				startAnim();
			}
		});
	}

	private void startAnim() {
		if (mShow) {
			show();
			bAnimShow = true;
			// Both tweens register this view as callback so onEvent sees their completion; the
			// hide target matches the constructor's start position.
			showTween = startTween(1, Cubic.OUT, AnimDuration,
					x, 0, 0).setCallback(this);
		} else {
			bAnimHide = true;
			hideTween = startTween(1, Cubic.IN, AnimDuration,
					x, -R3D.workspace_cell_height, 0).setCallback(this);
		}
	}

	public boolean scrollAnim(float deltaX, float deltaY) {
		// Accepts a mostly vertical scroll with negative deltaY: deltaX 10 and deltaY -8 give 0.8
		// and pass, while deltaY -5 gives 0.5 and fails. With deltaX 0 the ratio is infinite and
		// passes, unless deltaY is also 0, where NaN fails.
		if ((Math.abs(deltaY) / Math.abs(deltaX)) >= 0.6 && deltaY < 0
				&& !bAnimShow) {
			// State is re-read here, so a scroll only reshows the button when the handle is back
			// in state 0.
			mDownHandle.initState(mFolderIcon3D);
			if (mDownHandle.getState() == 0) {
				mShow = true;
				displayTitle = oneKeyDownRegion;
				startAnim();
				return true;
			}
		}
		return false;
	}

	/**
	 * False only in state 1.
	 */
	public boolean enableDo() {
		if (mDownHandle.getState() == 1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * After the show finishes, mShow turns false and the hide is scheduled after
	 * DefaultLayout.onekey_down_button_show_time, so the next timer fire slides the button out.
	 */
	public void onEvent(int type, BaseTween source) {
		if (source == showTween && type == TweenCallback.COMPLETE) {
			mShow = false;
			bAnimShow = false;
			showTween = null;
			startTaskDelay(DefaultLayout.onekey_down_button_show_time);
		}

		if (source == hideTween && type == TweenCallback.COMPLETE) {
			bAnimHide = false;
			hideTween = null;
		}
	}

	/**
	 * Forces the hide when a folder closes: a running show is stopped, and unless a hide is
	 * already under way the handle moves to hidden, the timer is cancelled and the hide tween
	 * starts at once.
	 */
	public void dealCloseFolder() {
		if (showTween != null) {
			stopTween();
		}
		if (hideTween == null) {
			mShow = false;
			mDownHandle.changeStateToHide();
			stopTimer();
			startAnim();
		}
	}

	/**
	 * In state 1 this cancels the pending download, restores the normal title and schedules the
	 * hide after waitHideAnim, returning true to tell the caller the key was used; other states
	 * return false.
	 */
	public boolean dealKeyBack() {
		final int state = mDownHandle.getState();
		if (state == 1) {
			mDownHandle.cancleOneKeyToDownload();
			mShow = false;
			displayTitle = oneKeyDownRegion;
			startTaskDelay(waitHideAnim);
			return true;
		}
		return false;
	}

	/**
	 * Starts the animation after the given delay, replacing any pending timer.
	 * 
	 * @param ms
	 */
	private void startTaskDelay(long ms) {
		// An earlier timer is cancelled first so only one delayed animation is pending; a
		// cancelled Timer cannot schedule again, hence a new one on each call.
		if (timer != null) {
			timer.cancel();
		}
		downTask = new OneKeyDownTask();
		timer = new Timer();
		timer.schedule(downTask, ms);
	}

	/**
	 * Cancels the pending timer, if any.
	 */
	private void stopTimer() {
		if (timer != null) {
			// downTask is non-null whenever timer is, because startTaskDelay assigns both
			// together.
			downTask.cancel();
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Draws the title centered on the background bitmap.
	 * 
	 * @return
	 */
	private synchronized Bitmap TitleToBitmap(final String title,
			Bitmap title_bg, final int tex_width, final int tex_height,
			final int mSize, final int color) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(mSize);
		paint.setTypeface(garteTraLauncher.mTextView.getTypeface());
		final Paint.FontMetrics fm = paint.getFontMetrics();
		final float wFont = paint.measureText(title);
		// Text height is the ascent-to-descent span, rounded up.
		final float hFont = (float) Math.ceil(fm.descent - fm.ascent);
		final Bitmap bmp = Bitmap.createBitmap(tex_width, tex_height,
				Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bmp);
		if (title_bg != null) {
			canvas.drawBitmap(title_bg, 0, 0, null);
		}
		float titleoffX = (tex_width - wFont) / 2;
		// Titles wider than the bitmap start at the left edge and are clipped on the right.
		if (titleoffX < 0) {
			titleoffX = 0;
		}
		// Centers the text box vertically and turns its bottom edge into a baseline: tex_height
		// 100, hFont 40 and fm.bottom 10 give 100 - 30 - 10 = 60.
		final float titleoffY = tex_height
				- (tex_height - hFont) / 2
				- fm.bottom;
		canvas.drawText(title, titleoffX, titleoffY, paint);
		return bmp;
	}

	private void initRegion() {

		FileHandle file = ThemeManager.getInstance().getGdxTextureResource(
				RES_FOLDER_PATH + "normal.png");
		Bitmap temp = BitmapFactory.decodeStream(file.read());
		final Bitmap normalBmg = Bitmap.createScaledBitmap(temp,
				(int) button_width, (int) button_height, true);
		// createScaledBitmap can return its input when the size already matches, so the source is
		// recycled only when a new bitmap was made.
		if (temp != normalBmg) {
			temp.recycle();
		}

		// Font size is 45% of the button height, for example 36 for an 80 px button.
		final Bitmap normalBmp = TitleToBitmap(
				R3D.getString(R.string.dynamic_entry_onekey_down),
				normalBmg, (int) button_width, (int) button_height,
				(int) (button_height * fontScale), Color.WHITE);
		oneKeyDownRegion = new TextureRegion(new BitmapTexture(normalBmp, true));

		file = ThemeManager.getInstance().getGdxTextureResource(
				RES_FOLDER_PATH + "selected.png");
		temp = BitmapFactory.decodeStream(file.read());
		final Bitmap selectBmg = Bitmap.createScaledBitmap(temp,
				(int) button_width, (int) button_height, true);
		if (temp != selectBmg) {
			temp.recycle();
		}

		final Bitmap selectBmp = TitleToBitmap(
				R3D.getString(R.string.dynamic_entry_downing),
				selectBmg, (int) button_width, (int) button_height,
				(int) (button_height * fontScale), Color.WHITE);
		downRegion = new TextureRegion(new BitmapTexture(selectBmp, true));

		// Linear filtering smooths both title textures when they are drawn at another size.
		oneKeyDownRegion.getTexture().setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		downRegion.getTexture().setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);

		// bg
		file = ThemeManager.getInstance().getGdxTextureResource(
				RES_FOLDER_PATH + "background.png");
		temp = BitmapFactory.decodeStream(file.read());
		TextureRegion tempRegion = new TextureRegion(new BitmapTexture(temp,
				true));
		int W = 3;
		int H = 3;
		int L = 3;
		int R = 3;
		// A 3-pixel border on each side stays fixed while the middle of background.png stretches;
		// the arguments go left, right, top, bottom.
		translucentBg = new NinePatch(tempRegion, L, R, W, H);
		setBackgroud(translucentBg);
	}

	@Override
	public void dispose() {
		super.dispose();
		if (oneKeyDownRegion != null) {
			oneKeyDownRegion.getTexture().dispose();
		}
		if (downRegion != null) {
			downRegion.getTexture().dispose();
		}
		if (displayTitle != null) {
			displayTitle.getTexture().dispose();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Applies the view color, faded by the parent's alpha, before drawing the title at the
		// centering offsets.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		if (displayTitle != null) {
			batch.draw(displayTitle, x + horOffset, y + bottomOffset);
		}
	}
}
