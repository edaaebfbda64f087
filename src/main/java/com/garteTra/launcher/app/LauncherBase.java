package com.garteTra.launcher.app;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * The activity that hosts the 3D desktop: a libgdx AndroidApplication. The texture packer is
 * given the launcher as this type, so it needs nothing of the concrete activity.
 */
public abstract class LauncherBase extends AndroidApplication {
}
