/*
 * Holds a widget-list entry as a draggable 3D view, and offers a static helper that shortens a
 * label to a display width.
 */
package com.garteTra.launcher.Desktop3D;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.data.WidgetShortcutInfo;

/**
 * A system widget or shortcut of the widget list, as dragged to the desktop: its preview, its
 * place in the list and the entry it stands for.
 */
public class Widget2DShortcut extends View3D {
	public WidgetShortcutInfo widgetInfo;
	/** True for the copy that follows the finger. */
	public boolean isDragView = false;
	public int index;

	public Widget2DShortcut(String name, TextureRegion region, int index, WidgetShortcutInfo info) {
		super(name, region);
		this.index = index;
		this.widgetInfo = info;
	}

	/**
	 * The text cut to maxLen display units (a wide character such as CJK counts two) with ".."
	 * at the end when it is longer.
	 */
	public static String getShowString(String text, int maxLen) {
		if (text == null)
			return null;
		int width = 0;
		for (int i = 0; i < text.length(); i++)
			width += charWidth(text.charAt(i));
		// Text that fits is returned unchanged, with no "..".
		if (width <= maxLen)
			return text;
		StringBuilder cut = new StringBuilder();
		int used = 0;
		for (int i = 0; i < text.length(); i++) {
			int w = charWidth(text.charAt(i));
			// Two units are kept for the "..", so the result never exceeds maxLen when maxLen is
			// at least 2. For example, "Calendar" with maxLen 6 becomes "Cale" (4 units) plus
			// "..", which is 6.
			if (used + w > maxLen - 2)
				break;
			cut.append(text.charAt(i));
			used += w;
		}
		return cut.append("..").toString();
	}

	private static int charWidth(char c) {
		// Any char below 0x80 counts one and every other char counts two, accented Latin letters
		// included. A surrogate pair is two chars, so it counts four.
		return c < 0x80 ? 1 : 2;
	}
}
