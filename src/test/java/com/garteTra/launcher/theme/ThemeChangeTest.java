/*
 * Checks that applying a theme by broadcast restyles the running desktop, and that removing the
 * theme's package brings the system theme back. installTheme writes an APK zip holding four solid
 * 32 px PNGs and registers it with the shadow package manager. The test records textures and
 * widths under the system theme, applies the theme with apply(), and then compares pixels and
 * region widths. Pixels are compared as RGBA8888 values from the textures' pixmaps, which is why
 * rgba converts the ARGB constants. restore re-applies the app's own package after each test.
 */
package com.garteTra.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.LauncherHost;
import com.garteTra.launcher.desktop.ThemeReceiver;
import com.garteTra.launcher.desktop.garteTraLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A theme applied as a theme app (or the edit-mode theme list) applies it: through ThemeReceiver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeChangeTest {
	/**
	 * Opaque colours in Android ARGB form, one per theme picture; rgba turns them into what
	 * Pixmap.getPixel returns.
	 */
	private static final int DOCK = 0xff1565c0, TITLE = 0xffad1457;

	/** The theme manager and the icons' theme pictures outlive the test: the system theme comes back. */
	@After
	public void restore() {
		// Applying the launcher's own package selects the system theme, undoing whatever the test
		// applied.
		apply(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void theDesktopTakesTheAppliedThemeAndFreesTheOldTextures() throws Exception {
		LauncherHost.installApps();
		installTheme("com.coco.themes.blue");
		garteTraLauncher launcher = LauncherHost.start().get();
		ViewGroup3D page = (ViewGroup3D) launcher.getWorkspace3D().getCurPage();
		View3D settings = LauncherHost.find(page, "Settings");
		// The Tools folder's first child's texture under the system theme, kept to check later
		// that the theme change released it.
		Texture oldFolderFront = ((ViewGroup3D) LauncherHost.find(page, "Tools")).getChildAt(0).region.getTexture();
		ViewGroup3D dock = launcher.getD3dListener().getHotSeatBar().getDockGroup().getShortcutGridview();
		// Under the system theme no pixel of the Settings icon's left column has the title colour.
		assertFalse(inLeftColumn(settings.region, TITLE));
		View3D dots = launcher.getD3dListener().getPageIndicator3D(), trash = launcher.getD3dListener().getTrashIcon();
		// plain holds the indicator and trash widths under the system theme, compared after the
		// theme's removal.
		String plain = sizes(dots, trash);

		apply("com.coco.themes.blue");

		assertFalse(ThemeManager.getInstance().currentThemeIsSystemTheme());
		// The icons are drawn again with the theme's title band, the dock with its background.
		assertTrue(inLeftColumn(settings.region, TITLE));
		// Pixel (5,5) lies inside the 32 px dock picture, which is all DOCK.
		assertEquals(rgba(DOCK), pixels(dock.background9.getTexture()).getPixel(5, 5));
		// The last step frees what the old theme drew with.
		assertEquals(0, oldFolderFront.getTextureObjectHandle());
		// The page indicator and the trash take the theme's own pictures (32 px).
		assertEquals("32 32", sizes(dots, trash));

		// The theme's package goes: the desktop goes back to the system theme.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.coco.themes.blue");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
				Uri.fromParts("package", "com.coco.themes.blue", null)));
		// The model works on its loader thread, then the desktop on the render frames.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
		assertFalse(inLeftColumn(settings.region, TITLE));
		assertEquals(plain, sizes(dots, trash));
	}

	private static String sizes(View3D... views) {
		String s = "";
		for (View3D v : views) {
			// Widths joined by spaces, e.g. "32 32" for the two 32 px theme pictures.
			s += (s.isEmpty() ? "" : " ") + v.region.getRegionWidth();
		}
		return s;
	}

	private static void apply(String theme) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ThemeReceiver.ACTION_APPLY_THEME)
				.putExtra("theme_status", 1).putExtra("theme", theme));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int rgba(int argb) {
		// Moves the alpha byte from top to bottom: DOCK 0xff1565c0 shifted left by 8 gives
		// 0x1565c000, the top byte moved down is 0xff, together 0x1565c0ff.
		return argb << 8 | argb >>> 24;
	}

	private static Pixmap pixels(Texture texture) {
		return texture.getTextureData().consumePixmap();
	}

	/** Whether the region's left column holds the colour (the title band spans the whole width). */
	private static boolean inLeftColumn(TextureRegion region, int argb) {
		Pixmap pixmap = pixels(region.getTexture());
		// Only x = regionX is tested, down every row of the region; the first match returns true.
		for (int y = 0; y < region.getRegionHeight(); y++) {
			if (pixmap.getPixel(region.getRegionX(), region.getRegionY() + y) == rgba(argb)) {
				return true;
			}
		}
		return false;
	}

	/** A theme package whose assets hold a dock background, a title band for the icons, a dot and a trash. */
	private static void installTheme(String pkg) throws Exception {
		// The APK is a plain zip in the cache directory; the pictures go under assets/theme/
		// inside it.
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		for (Object[] file : new Object[][] { { "hotseatbar/dockbar-bg.png", DOCK }, { "iconbg/title-bg.png", TITLE },
				{ "pageindicator/dot.png", DOCK }, { "trash/trash.png", TITLE } }) {
			zip.putNextEntry(new ZipEntry("assets/theme/" + file[0]));
			// Each picture is filled with one colour, so any pixel of it has that colour and its
			// region is 32 px wide.
			Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			new Canvas(bmp).drawColor((Integer) file[1]);
			// Android ignores the quality for PNG; compress writes the whole image into the
			// current zip entry.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, zip);
		}
		zip.close();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Both source paths point at the zip, so the package's assets are opened from it.
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		// After this the package manager lists the theme as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
