/*
 * Lets the tween engine animate View3D properties: the engine calls getValues to read a property's
 * current floats before a tween starts, then calls setValues on each step to write the
 * interpolated ones. Both methods switch on the same type constants. The static Manager runs all
 * these tweens. Adding a tween, or an update that leaves tweens alive, asks libGDX for another
 * frame, so on-demand rendering continues until the animations end. Its lookup helpers walk the
 * running tweens and nested timelines, matching an Integer tag held as user data against a tween's
 * target or a timeline's callback.
 */
package com.garteTra.launcher.tween;

import java.lang.reflect.Field;
import java.util.List;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.garteTra.launcher.UI3DEngine.View3D;

/**
 * Tween types of View3D, read and written through the view's getters and setters (subclasses
 * give some of them other meanings): 1 position (x, y), 3 scale (x, y), 4 rotation, 5 alpha,
 * 7 the user value (getUser/setUser), 9 size (width, height).
 */
public class View3DTweenAccessor implements TweenAccessor<View3D> {

	/**
	 * Any other value, including 2, 6 and 8, reaches the default branch of getValues and setValues
	 * and throws IllegalArgumentException.
	 */
	public static final int POSITION = 1, SCALE = 3, ROTATION = 4, ALPHA = 5, USER = 7, SIZE = 9;

	/** Runs every tween of the views; the render loop updates it each frame. */
	public static final Manager manager = new Manager();

	/**
	 * The return value is how many slots of values were filled, which the engine takes as the
	 * tween's arity: two for position, scale and size, one for the rest.
	 */
	@Override
	public int getValues(View3D view, int tweenType, float[] values) {
		switch (tweenType) {
		case POSITION:
			values[0] = view.getX();
			values[1] = view.getY();
			return 2;
		case SCALE:
			values[0] = view.getScaleX();
			values[1] = view.getScaleY();
			return 2;
		case ROTATION:
			values[0] = view.getRotation();
			return 1;
		case ALPHA:
			values[0] = view.getColor().a;
			return 1;
		case USER:
			values[0] = view.getUser();
			return 1;
		case SIZE:
			values[0] = view.getWidth();
			values[1] = view.getHeight();
			return 2;
		default:
			throw new IllegalArgumentException("tween type " + tweenType);
		}
	}

	@Override
	public void setValues(View3D view, int tweenType, float[] values) {
		switch (tweenType) {
		case POSITION:
			view.setPosition(values[0], values[1]);
			break;
		case SCALE:
			view.setScale(values[0], values[1]);
			break;
		case ROTATION:
			view.setRotation(values[0]);
			break;
		case ALPHA:
			// Only alpha is tweened here: the current r, g and b are passed back unchanged, so the
			// tint keeps its colour.
			view.setColor(view.color.r, view.color.g, view.color.b, values[0]);
			break;
		case USER:
			view.setUser(values[0]);
			break;
		case SIZE:
			view.setSize(values[0], values[1]);
			break;
		default:
			throw new IllegalArgumentException("tween type " + tweenType);
		}
	}

	/**
	 * A TweenManager that asks for frames while it runs tweens, and finds tweens by their tag (the
	 * Integer held as user data) and by target.
	 */
	public static class Manager extends TweenManager {

		/**
		 * At 0.05 s a step, a one-second animation takes at least 20 updates, however slowly
		 * frames arrive.
		 */
		private static final float MAX_STEP = 0.05f;
		/**
		 * Reflective handle on BaseTween's private callback field, looked up on the first
		 * callbackOf call and then shared by every Manager.
		 */
		private static Field callbackField;

		@Override
		public TweenManager add(BaseTween<?> object) {
			super.add(object);
			// Starts the frame loop for a tween added while rendering is idle; update then keeps
			// it going.
			requestFrame();
			return this;
		}

		/**
		 * Frames are drawn on demand, so the first frame after an idle time reports the whole idle
		 * time: a frame advances the tweens by MAX_STEP at most, and no animation is skipped.
		 */
		@Override
		public void update(float delta) {
			super.update(Math.min(delta, MAX_STEP));
			// size() counts what the manager still holds after this step; once every tween has
			// finished and been removed, no more frames are requested and rendering can idle.
			if (size() > 0)
				requestFrame();
		}

		private static void requestFrame() {
			// Skips the request when no libGDX application has set Gdx.graphics yet.
			if (Gdx.graphics != null)
				Gdx.graphics.requestRendering();
		}

		/** The running tween of this tag on target, or null. */
		public BaseTween<?> getTweenByTag(int tag, Object target) {
			return find(getObjects(), tag, target, false);
		}

		/** The running timeline of this tag that drives target or calls it back, or null. */
		public BaseTween<?> getTimelineByTag(int tag, Object target) {
			return find(getObjects(), tag, target, true);
		}

		/** Stops every tween on target. */
		public void freeTweenByTarget(Object target) {
			killTarget(target);
		}

		/**
		 * Depth-first search in list order. With timeline false, it matches only a plain Tween
		 * whose tag matches and whose target is the same object. With true, it matches only a
		 * timeline with a matching tag that either drives target somewhere below it or has target
		 * as its callback.
		 */
		private static BaseTween<?> find(List<BaseTween<?>> tweens, int tag, Object target, boolean timeline) {
			for (int i = 0; i < tweens.size(); i++) {
				BaseTween<?> tween = tweens.get(i);
				if (tween.isFinished() || !tween.isStarted())
					continue; // a freed tween waits here, reset, until the next update removes it
				// Compares by value, and is false when the user data is null or not an Integer.
				boolean tagged = Integer.valueOf(tag).equals(tween.getUserData());
				if (tween instanceof Timeline) {
					if (timeline && tagged && (drives(tween, target) || callbackOf(tween) == target))
						return tween;
					// A timeline that does not match is still searched, so a tagged entry nested
					// inside an untagged timeline is found.
					BaseTween<?> found = find(((Timeline) tween).getChildren(), tag, target, timeline);
					if (found != null)
						return found;
				} else if (!timeline && tagged && ((Tween) tween).getTarget() == target) {
					return tween;
				}
			}
			return null;
		}

		/**
		 * True when any Tween at any depth under the timeline has target as its target, compared
		 * by identity.
		 */
		private static boolean drives(BaseTween<?> tween, Object target) {
			if (tween instanceof Tween)
				return ((Tween) tween).getTarget() == target;
			List<BaseTween<?>> children = ((Timeline) tween).getChildren();
			for (int i = 0; i < children.size(); i++)
				if (drives(children.get(i), target))
					return true;
			return false;
		}

		/** The tween engine keeps a tween's callback private; a timeline belongs to the callback it reports to. */
		private static Object callbackOf(BaseTween<?> tween) {
			try {
				// The lookup and setAccessible run once; any failure returns null, so for a
				// non-null target only drives can then match.
				if (callbackField == null) {
					callbackField = BaseTween.class.getDeclaredField("callback");
					callbackField.setAccessible(true);
				}
				return callbackField.get(tween);
			} catch (Exception e) {
				return null;
			}
		}
	}
}
