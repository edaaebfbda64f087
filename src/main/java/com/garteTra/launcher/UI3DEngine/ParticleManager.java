package com.garteTra.launcher.UI3DEngine;

/**
 * Switches of the views' named particle effects (View3D.startParticle): effects load from
 * particle/NAME.p in the assets, and a name without such a file shows nothing.
 */
public class ParticleManager {
	/** Particle effects on icons are on (with DefaultLayout.enable_particle). */
	public static boolean particleManagerEnable = true;
	/** The next drop on a folder plays the "drop" effect once. */
	public static boolean dropEnable = true;
	/** Set while a touch on an icon must not count as a click. */
	public static boolean disableClickIcon = false;
}
