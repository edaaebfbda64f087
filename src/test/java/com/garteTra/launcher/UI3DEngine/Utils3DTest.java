/*
 * Renders titles to bitmaps with real native graphics and checks their size and content. A longer
 * text gives a wider bitmap of the same height, at least one font line tall at size 24, while
 * titleToPixmap2 given 60 and 50 returns exactly that size.
 */
package com.garteTra.launcher.UI3DEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;

/** Real text rendering: Robolectric's native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class Utils3DTest {

	@Test
	public void titleBitmapIsMadeFromText() {
		Bitmap shortTitle = Utils3D.titleToPixmap("Mail", -1, -1, 0, -1, null, 24);
		Bitmap longTitle = Utils3D.titleToPixmap("Mail and calendar", -1, -1, 0, -1, null, 24);
		assertTrue(shortTitle.getHeight() >= Utils3D.getFontLineHeight(24));
		assertTrue(longTitle.getWidth() > shortTitle.getWidth());
		assertEquals(longTitle.getHeight(), shortTitle.getHeight());

		Bitmap sized = Utils3D.titleToPixmap2("Mail and calendar", 60, 50, 0, 0xff00ff00, null, 24);
		assertEquals(60, sized.getWidth());
		assertEquals(50, sized.getHeight());
		assertTrue("text drawn", hasOpaquePixel(longTitle));
	}

	private static boolean hasOpaquePixel(Bitmap bitmap) {
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) >>> 24 == 0xff)
					return true;
		return false;
	}
}
