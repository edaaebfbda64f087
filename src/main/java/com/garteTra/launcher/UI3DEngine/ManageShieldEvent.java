/*
 * A singleton list of tweens registered by callers. Polling getIsShieldEvent both answers the
 * question and prunes the tweens that have ended.
 */
package com.garteTra.launcher.UI3DEngine;

import java.util.ArrayList;
import java.util.List;

import aurelienribon.tweenengine.BaseTween;

/**
 * Keeps touches away from the desktop while the animations registered here run.
 */
public class ManageShieldEvent {
	private static final ManageShieldEvent instance = new ManageShieldEvent();
	private final List<BaseTween<?>> tweens = new ArrayList<BaseTween<?>>();

	public static ManageShieldEvent getInstance() {
		return instance;
	}

	public void addTween(BaseTween<?> tween) {
		// The contains check keeps a tween from being listed twice.
		if (!tweens.contains(tween))
			tweens.add(tween);
	}

	/** True while a registered tween or timeline is still running. */
	public boolean getIsShieldEvent() {
		// Walking backwards lets entries be removed without skipping the one after each removal.
		for (int i = tweens.size() - 1; i >= 0; i--) {
			BaseTween<?> tween = tweens.get(i);
			// A finished tween goes back to the pool, where it is reset (no longer started).
			if (!tween.isStarted() || tween.isFinished())
				tweens.remove(i);
		}
		return !tweens.isEmpty();
	}
}
