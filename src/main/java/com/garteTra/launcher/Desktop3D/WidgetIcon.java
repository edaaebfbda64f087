/*
 * Renders a not-yet-installed app's picture and title into an icon texture. It also keeps an
 * optional folder reference for when the icon sits in one.
 */
package com.garteTra.launcher.Desktop3D;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;

/**
 * The icon of a configured app that is not installed yet (a virtual icon, item type 7): the
 * configured picture with the title, placed like an app icon. Once the app is installed, a real
 * icon replaces it (in the folder given by setTag2 when it sits in one).
 */
public class WidgetIcon extends Icon3D {
	/**
	 * Stays null until setTag2 is called.
	 */
	private FolderIcon3D folder;

	/** The picture is copied at once, so the caller may recycle it. */
	public WidgetIcon(String name, Bitmap icon, String title) {
		super(name, new TextureRegion(new BitmapTexture(
				Utils3D.IconToPixmap3D(icon, title, Icon3D.getIconBg(), Icon3D.titleBg, false), true)));
	}

	public void setTag2(FolderIcon3D folder) {
		this.folder = folder;
	}

	public FolderIcon3D getTag2() {
		return folder;
	}
}
