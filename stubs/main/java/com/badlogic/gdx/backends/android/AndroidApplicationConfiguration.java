package com.badlogic.gdx.backends.android;

/**
 * Stand-in for libgdx 0.9.9's Android backend configuration (gdx-backend-android is not used:
 * see AndroidApplication). The stand-in renders nothing, so only useGL20 (which GL interface is
 * set), useWakelock and hideStatusBar have an effect; the surface fields are kept for callers.
 */
public class AndroidApplicationConfiguration {
	public boolean useGL20 = false;
	public int r = 5, g = 6, b = 5, a = 0;
	public int depth = 16, stencil = 0;
	public int numSamples = 0;
	public boolean useWakelock = false;
	public boolean hideStatusBar = false;
}
