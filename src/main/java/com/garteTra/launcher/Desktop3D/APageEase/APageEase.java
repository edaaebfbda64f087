/*
 * Positions the current and next page of a swipe for one animation frame, chosen by effect number.
 * Wave and flip are delegated; fan turns each page by its offset; inbox and outbox share one
 * routine that scales and fades the leaving page while the other slides. The static standard flag,
 * set through setStandard, overrides the requested effect for every later call until it is
 * cleared. Unknown effect numbers fall back to the side-by-side slide.
 */
package com.garteTra.launcher.Desktop3D.APageEase;

import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

/**
 * Places the two pages of a page swipe for the chosen effect. degree runs from 0 (cur_view fills
 * the screen) to -1 (next_view fills it). Effect numbers are those of NPageBase's effect names:
 * 1 standard, 5 fan, 15 flip, 18 wave, 20 inbox, 22 outbox; random (0) never comes here, since
 * NPageBase draws one of the others for each swipe. Wave and flip have their own classes (Wave,
 * GS3); standard slides the pages side by side, as does every effect while a list forces the
 * standard one.
 */
public class APageEase {
	public static final int EFFECT_STANDARD = 1;
	public static final int EFFECT_FAN = 5;
	public static final int EFFECT_FLIP = 15;
	public static final int EFFECT_WAVE = 18;
	public static final int EFFECT_INBOX = 20;
	public static final int EFFECT_OUTBOX = 22;
	/** The fan's turn of a page that is one page away. */
	private static final float FAN_ANGLE = 30f;

	/**
	 * While true, every effect is drawn as the standard slide.
	 */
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
		// Without both pages there is nothing to place, and visibility is left untouched.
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
		case EFFECT_FAN:
			fan(cur_view, degree, width);
			// next_view is one page to the right of cur_view, so its offset is degree + 1. At
			// degree -0.5, cur_view is at offset -0.5 and next_view at 0.5, and their turns are
			// opposite.
			fan(next_view, degree + 1, width);
			break;
		case EFFECT_INBOX:
			box(cur_view, next_view, degree, width);
			break;
		case EFFECT_OUTBOX:
			// Outbox reuses box with the roles swapped, the degree mirrored to -1 - degree and the
			// width negated. At degree 0, d is -1, so next_view sits centred at half size with
			// alpha 0 under cur_view at 0. At degree -1, d is 0, next_view is full and cur_view is
			// at -width.
			box(next_view, cur_view, -1 - degree, -width);
			break;
		default:
			cur_view.setPosition(degree * width, 0);
			// At degree -0.25, cur_view is at -0.25 of a width and next_view at 0.75.
			next_view.setPosition((degree + 1) * width, 0);
			break;
		}
	}

	/**
	 * A page of the fan, offset pages from the screen (-1 left, 1 right): it slides and turns
	 * about a point one page height below its middle, so its top leads. At -0.5 it is half a width
	 * left and turned 15 degrees to the left.
	 */
	private static void fan(ViewGroup3D view, float offset, float width) {
		view.setPosition(offset * width, 0);
		view.setOrigin(view.width / 2, -view.height);
		view.setRotationZ(-offset * FAN_ANGLE);
	}

	/**
	 * Inbox: the leaving page stays, shrinking to half and fading, while the coming one slides in
	 * over it from the side. At -0.5 the leaving page has scale 0.75 and alpha 0.5. Outbox is the
	 * same run backwards: the leaving page slides off and the coming one grows out of the middle.
	 */
	private static void box(ViewGroup3D leaving, ViewGroup3D coming, float degree, float width) {
		// Both shrink and alpha are linear in |degree|: scale runs from 1 at 0 to 0.5 at -1, and
		// alpha from 1 to 0.
		float shrink = 1 - Math.abs(degree) / 2;
		leaving.setPosition(0, 0);
		leaving.setOrigin(leaving.width / 2, leaving.height / 2);
		leaving.setScale(shrink, shrink);
		leaving.color.a = 1 - Math.abs(degree);
		coming.setPosition((degree + 1) * width, 0);
	}
}
