/*
 * A View3D named after the plugin package that carries the plugin's ResolveInfo, which is what
 * Widget3DManager.getWidget3D needs to build the desktop widget. The two static flags are shared
 * by all entries.
 */
package com.garteTra.launcher.Widget3D;

import android.content.pm.ResolveInfo;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.View3D;

/**
 * The entry of one widget plugin in the widget list: the plugin's preview and its activity.
 */
public class Widget3DShortcut extends View3D {
	/** Whether drags and swipes play the bubble animation; on unless a caller turns it off. */
	public static boolean showBubbleAnimation = true;
	/** True when the widget drag was started by a tap on the list rather than a long press. */
	public static boolean simulationOnLongClick = false;

	public ResolveInfo resolve_info;

	public Widget3DShortcut(String name, ResolveInfo resolveInfo, TextureRegion preview) {
		super(name, preview);
		resolve_info = resolveInfo;
	}

	public ResolveInfo getResolveInfo() {
		return resolve_info;
	}
}
