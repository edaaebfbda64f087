/*
 * Drives a page-turn transition for two page groups from one progress value. The current page
 * slides by degree widths, turns about Y by degree times DEFAULT_ANGLE and fades out, while the
 * next page trails one width behind and fades in.
 */
package com.garteTra.launcher.Desktop3D.APageEase;

import com.badlogic.gdx.graphics.Color;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

public class GS3
{

	public final static float DEFAULT_ANGLE = -60f;

	public static void updateEffect(ViewGroup3D cur_view, ViewGroup3D next_view, float degree, float yScale, float this_width, boolean head_left)
	{
		cur_view.originX = cur_view.x;
		cur_view.setPosition(degree * this_width, 0);
		cur_view.setRotationY(degree * DEFAULT_ANGLE);
		Color color = cur_view.getColor();
		// The two alphas always sum to 1. At degree -0.5 each page is at 0.5, so they cross-fade
		// evenly.
		color.a = 1.0f - Math.abs(degree);
		cur_view.setColor(color);
		next_view.setPosition((degree + 1) * this_width, 0);
		next_view.originX = next_view.x + next_view.width;
		next_view.setRotationY((degree + 1) * DEFAULT_ANGLE);
		color = next_view.getColor();
		color.a = Math.abs(degree);
		next_view.setColor(color);
	}
}
