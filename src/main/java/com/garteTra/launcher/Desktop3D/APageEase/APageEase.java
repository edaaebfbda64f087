package com.garteTra.launcher.Desktop3D.APageEase;

import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

/**
 * Places the two pages of a page swipe for the chosen effect. degree runs from 0 (cur_view fills
 * the screen) to -1 (next_view fills it). Effect numbers are those of NPageBase's effect names:
 * 1 standard, 5 fan, 15 flip, 18 wave, 20 inbox, 22 outbox. Wave and flip have their own classes
 * (Wave, GS3); the others slide the pages side by side, as does every effect while a list forces
 * the standard one.
 */
public class APageEase {
	public static final int EFFECT_STANDARD = 1;
	public static final int EFFECT_FLIP = 15;
	public static final int EFFECT_WAVE = 18;

	private static boolean standard = false;
	private static boolean scrollLeft = false;

	public static void setStandard(boolean isStandard) {
		standard = isStandard;
	}

	/**
	 * Records the direction of an automatic scroll: true when it runs toward the previous page.
	 */
	public static void setScrolldirection(boolean left) {
		scrollLeft = left;
	}

	public static void updateEffect(ViewGroup3D cur_view, ViewGroup3D next_view, float degree,
			float yScale, int effectType, boolean headLeft) {
		if (cur_view == null || next_view == null) {
			return;
		}
		cur_view.visible = true;
		next_view.visible = true;
		float width = cur_view.width;
		int type = standard ? EFFECT_STANDARD : effectType;
		switch (type) {
		case EFFECT_WAVE:
			Wave.updateEffect(cur_view, next_view, degree, yScale, width, headLeft);
			break;
		case EFFECT_FLIP:
			GS3.updateEffect(cur_view, next_view, degree, yScale, width, headLeft);
			break;
		default:
			cur_view.setPosition(degree * width, 0);
			next_view.setPosition((degree + 1) * width, 0);
			break;
		}
	}
}
