/*
 * Keeps one gesture's state across the InputProcessor callbacks. Pointer 0 starts a gesture,
 * setting the gesture id, the down point and the samples. Pointer 1 turns the gesture into a
 * pinch, and higher pointers are ignored. A long press waits on a main-thread Handler delay, then
 * hops back to the render thread and checks the gesture id, so a timer left from an earlier touch
 * cannot fire. Views added through addTouchedView are told when the finger leaves their bounds or
 * the gesture ends. Fling velocity comes from a ring buffer of recent positions.
 */
package com.garteTra.launcher.UI3DEngine;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

/**
 * Turns raw touches and keys at screen coordinates (y down, as libgdx's Input reports them) into
 * the views' events, at the root group or, while a view holds the focus (requestFocus), at that
 * view, in the receiver's coordinates (y up):
 * onTouchDown/onTouchDragged/onTouchUp as they come; scroll with the screen deltas once the finger
 * left the tap square; onClick when it is lifted inside it; onLongClick after a hold (then no
 * click); fling with the lift velocity after a scroll; multiTouch2 while two fingers are down.
 * Gestures reach the receiver before the onTouchUp of the same lift.
 */
public class TouchDispatcher implements InputProcessor {

	/**
	 * A fling uses samples up to 100 ms older than the last one, and only when that last sample is
	 * under 150 ms old at the lift. The ring holds 16 samples.
	 */
	private static final int SAMPLE_WINDOW_MS = 100, MAX_FLING_DELAY_MS = 150, SAMPLES = 16;
	/**
	 * The list is static, so its registrations are shared by all dispatchers.
	 */
	private static final List<ViewGroup3D> touchedViews = new ArrayList<ViewGroup3D>();

	private final ViewGroup3D root;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final float tapSquare;
	private final Vector2 local = new Vector2();
	private final Vector2 initialFirst = new Vector2(), initialSecond = new Vector2();
	private final Vector2 first = new Vector2(), second = new Vector2();
	private boolean firstDown, secondDown, moved, longPressed, pinched;
	private float downX, downY, lastX, lastY;
	private int gesture;
	private final long[] sampleTime = new long[SAMPLES];
	private final float[] sampleX = new float[SAMPLES], sampleY = new float[SAMPLES];
	private int samples;

	public TouchDispatcher(ViewGroup3D root) {
		this.root = root;
		// The tap square is 20 density-independent pixels; for example, 40 pixels at density 2.
		this.tapSquare = 20 * Gdx.graphics.getDensity();
	}

	static void addTouchedView(ViewGroup3D view) {
		if (!touchedViews.contains(view))
			touchedViews.add(view);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0) {
			// Each new first touch gets a new id, which invalidates any pending long press of the
			// previous touch.
			gesture++;
			firstDown = true;
			moved = longPressed = pinched = false;
			downX = lastX = screenX;
			downY = lastY = screenY;
			samples = 0;
			addSample(screenX, screenY);
			scheduleLongPress();
		} else if (pointer == 1 && firstDown) {
			secondDown = pinched = true;
			// A second finger cancels the pending long press.
			handler.removeCallbacksAndMessages(null);
			// The pinch starts from the first finger's last known position, converted to stage
			// coordinates.
			toStage(lastX, lastY, initialFirst);
			toStage(screenX, screenY, initialSecond);
			first.set(initialFirst);
			second.set(initialSecond);
		} else if (pointer > 1) {
			return false;
		}
		View3D target = target(screenX, screenY);
		return target.onTouchDown(local.x, local.y, pointer);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer == 0 && firstDown) {
			// moved flips once and stays set for the rest of the gesture; flipping it also cancels
			// the long press.
			if (!moved && (Math.abs(screenX - downX) > tapSquare || Math.abs(screenY - downY) > tapSquare)) {
				moved = true;
				handler.removeCallbacksAndMessages(null);
			}
			float deltaX = screenX - lastX, deltaY = screenY - lastY;
			lastX = screenX;
			lastY = screenY;
			addSample(screenX, screenY);
			View3D target = target(screenX, screenY);
			boolean taken = target.onTouchDragged(local.x, local.y, 0);
			// Scrolling starts only after the finger leaves the tap square, and never in a pinched
			// gesture. pinched stays set even after the second finger lifts, so scrolling stays
			// off.
			if (moved && !pinched) {
				// The target is resolved again in case onTouchDragged changed the focus view.
				target = target(screenX, screenY);
				// The deltas stay in screen direction, with y pointing down; they are not
				// converted.
				taken |= target.scroll(local.x, local.y, deltaX, deltaY);
			}
			leaveTouchedViews(screenX, screenY);
			if (secondDown) {
				toStage(screenX, screenY, first);
				// The first finger's stage position is updated before the pinch is reported.
				taken |= target(screenX, screenY).multiTouch2(initialFirst, initialSecond, first, second);
			}
			return taken;
		}
		if (pointer == 1 && secondDown) {
			toStage(screenX, screenY, second);
			boolean taken = target(screenX, screenY).onTouchDragged(local.x, local.y, 1);
			return target(screenX, screenY).multiTouch2(initialFirst, initialSecond, first, second) || taken;
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pointer == 0 && firstDown) {
			handler.removeCallbacksAndMessages(null);
			firstDown = false;
			boolean taken = false;
			// A click needs a touch that never moved, was never long-pressed and was never
			// pinched.
			if (!moved && !longPressed && !pinched) {
				taken = target(screenX, screenY).onClick(local.x, local.y);
			} else if (moved && !longPressed && !pinched
					&& SystemClock.uptimeMillis() - sampleTime[(samples - 1) % SAMPLES] < MAX_FLING_DELAY_MS) {
				// Reached only for a moved drag whose last sample was under 150 ms old at the
				// lift, so a finger that stopped first gives no fling. The lift point is added so
				// the velocity covers the final movement.
				addSample(screenX, screenY);
				taken = flingWithVelocity(target(screenX, screenY));
			}
			// onTouchUp always follows, after any click or fling.
			taken |= target(screenX, screenY).onTouchUp(local.x, local.y, 0);
			// Iterating a copy lets handleActionWhenTouchLeave register or drop views without
			// disturbing the loop.
			for (ViewGroup3D view : new ArrayList<ViewGroup3D>(touchedViews))
				view.handleActionWhenTouchLeave();
			touchedViews.clear();
			return taken;
		}
		if (pointer == 1 && secondDown) {
			secondDown = false;
			// Lifting the second finger leaves pinched set, so this gesture gets no click or
			// scroll afterwards.
			return target(screenX, screenY).onTouchUp(local.x, local.y, 1);
		}
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Keys go to the current receiver; the last touch point only supplies the local
		// coordinates.
		return target(lastX, lastY).keyDown(keycode);
	}

	@Override
	public boolean keyUp(int keycode) {
		return target(lastX, lastY).keyUp(keycode);
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	private void scheduleLongPress() {
		final int id = gesture;
		// This clears the private handler, so at most one timer is pending at a time.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			public void run() {
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						// These conditions are rechecked on the render thread, because the touch
						// may have ended, moved or been pinched while the post was queued.
						if (id != gesture || !firstDown || moved || pinched)
							return;
						longPressed = true;
						target(lastX, lastY).onLongClick(local.x, local.y);
					}
				});
			}
		}, ViewConfiguration.getLongPressTimeout());
	}

	/** The receiver (the focus view if it is still in the tree, else the root), with the point in local. */
	private View3D target(float screenX, float screenY) {
		View3D target = View3D.focusView;
		// A focus view detached from the tree is cleared for every later event too.
		if (target != null && !isInTree(target)) {
			View3D.focusView = null;
			target = null;
		}
		if (target == null)
			target = root;
		toStage(screenX, screenY, local);
		stageToLocal(target, local);
		return target;
	}

	private boolean isInTree(View3D view) {
		while (view != null && view != root)
			view = view.parent;
		return view == root;
	}

	private static void toStage(float screenX, float screenY, Vector2 out) {
		// Flips y from screen (down) to stage (up); for example, height 800 and screenY 100 give
		// 700.
		out.set(screenX, Gdx.graphics.getHeight() - screenY);
	}

	private static void stageToLocal(View3D view, Vector2 p) {
		// Recursing first applies the outermost parent's transform, then each inner view's, down
		// to this view.
		if (view.parent != null)
			stageToLocal(view.parent, p);
		view.parentToLocal(p);
	}

	private void leaveTouchedViews(float screenX, float screenY) {
		for (int i = touchedViews.size() - 1; i >= 0; i--) {
			ViewGroup3D view = touchedViews.get(i);
			toStage(screenX, screenY, local);
			stageToLocal(view, local);
			// A view the point has left, measured in its own coordinates, is dropped from the list
			// and told once.
			if (local.x < 0 || local.y < 0 || local.x >= view.width || local.y >= view.height) {
				touchedViews.remove(i);
				view.handleActionWhenTouchLeave();
			}
		}
	}

	private void addSample(float screenX, float screenY) {
		// The slot index wraps at 16 while samples keeps counting; for example, the 18th sample,
		// when samples is 17, goes to slot 1.
		int i = samples++ % SAMPLES;
		sampleTime[i] = SystemClock.uptimeMillis();
		sampleX[i] = screenX;
		sampleY[i] = screenY;
	}

	/** Velocity (pixels per second, screen direction) over the last samples of the drag. */
	private boolean flingWithVelocity(View3D target) {
		int last = (samples - 1) % SAMPLES;
		int oldest = last;
		// Walks back from the newest sample while it stays within 100 ms, taking at most 15 steps.
		for (int n = 1; n < Math.min(samples, SAMPLES); n++) {
			int i = (samples - 1 - n) % SAMPLES;
			if (sampleTime[last] - sampleTime[i] > SAMPLE_WINDOW_MS)
				break;
			oldest = i;
		}
		// For example, 200 pixels over 0.1 s gives 2000 pixels per second.
		float seconds = (sampleTime[last] - sampleTime[oldest]) / 1000f;
		// Samples with equal times give no velocity, so there is no fling.
		if (seconds <= 0)
			return false;
		return target.fling((sampleX[last] - sampleX[oldest]) / seconds, (sampleY[last] - sampleY[oldest]) / seconds);
	}
}
