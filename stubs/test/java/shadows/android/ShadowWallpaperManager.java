package shadows.android;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (Robolectric shadow) for WallpaperManager: Robolectric 4.18.1's own shadow names a
 * class of SDK 36 and cannot be loaded on SDK 35. This one keeps the picture that a stream sets.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
	private Bitmap bitmap;

	@Implementation
	protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
		bitmap = BitmapFactory.decodeStream(data);
		// Always 1, not the new wallpaper's id; crop, backup and which are ignored.
		return 1;
	}

	/** The picture last set, or null. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
