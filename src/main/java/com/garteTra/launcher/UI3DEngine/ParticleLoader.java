/*
 * Caches each parsed effect by name in a static map after its first load, and later requests reuse
 * that cached effect. obtainEffect hands callers a new ParticleEffect copied from the cached one,
 * leaving the cached prototype untouched between uses.
 */
package com.garteTra.launcher.UI3DEngine;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * Loads particle effects (particle/NAME.p with its images in particle/) and hands out copies. The
 * desktop-wide effect types, chosen in the edit mode's effect list, are loaded all at once.
 */
public class ParticleLoader {
	private static final String DIR = "particle";

	/** The desktop-wide effect types, in the order of the effect list; each has an "up" effect. */
	public static final String[] NEW_PARTICLE_TYPE = { "foam", "falling_leaves", "heartbeat" };
	public static final String[] NEW_PARTICLE_UP_TYPE = { "foam_up", "falling_leaves_up", "heartbeat_up" };
	public static boolean mIsloadAllParticleEffect = false;

	private static final Map<String, ParticleEffect> loaded = new HashMap<String, ParticleEffect>();

	/** Loads the effects of one type (its index in NEW_PARTICLE_TYPE) or, with -1, of all types. On the render thread. */
	public static void loadAllParticleEffect(int index) {
		for (int i = 0; i < NEW_PARTICLE_TYPE.length; i++) {
			// With index 1, only falling_leaves and falling_leaves_up are loaded.
			if (index != -1 && index != i)
				continue;
			load(NEW_PARTICLE_TYPE[i]);
			load(NEW_PARTICLE_UP_TYPE[i]);
		}
		// The flag is set only by a full load, never by loading a single type.
		if (index == -1)
			mIsloadAllParticleEffect = true;
	}

	static boolean isDesktopType(String name) {
		for (int i = 0; i < NEW_PARTICLE_TYPE.length; i++)
			if (NEW_PARTICLE_TYPE[i].equals(name) || NEW_PARTICLE_UP_TYPE[i].equals(name))
				return true;
		return false;
	}

	/** A fresh copy of the named effect, or null when the assets hold none. */
	static ParticleEffect obtainEffect(String name) {
		ParticleEffect effect = load(name);
		return effect == null ? null : new ParticleEffect(effect);
	}

	private static ParticleEffect load(String name) {
		ParticleEffect effect = loaded.get(name);
		// A cache hit skips any file access.
		if (effect != null)
			return effect;
		FileHandle file = Gdx.files.internal(DIR + "/" + name + ".p");
		// A missing file returns null and is not cached, so every later call checks the file
		// again.
		if (!file.exists())
			return null;
		effect = new ParticleEffect();
		// The effect's images are looked up in the particle directory itself.
		effect.load(file, Gdx.files.internal(DIR));
		loaded.put(name, effect);
		return effect;
	}
}
