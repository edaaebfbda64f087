/*
 * Drives a shrink-and-grow page transition between the current and next page group. The path taken
 * depends on whether the workspace is in edit mode. Either view may be null and is then skipped. A
 * shared X tilt is added at the end unless DefaultLayout turns it off.
 */
package com.garteTra.launcher.Desktop3D.APageEase;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Workspace.Workspace;

public class Wave
{

	public static void updateEffect(ViewGroup3D cur_view, ViewGroup3D next_view, float degree, float yScale, float this_width, boolean head_left)
	{
		// The tilt depends only on yScale, not on degree, so both pages lean by the same angle
		// throughout the swipe. For example, yScale 0.5 gives 45 degrees.
		final float DEFAULT_ANGLE = yScale * 90f;
		if (cur_view != null)
		{
			// In edit mode the page also drifts. x moves by three quarters of degree times width,
			// and y moves by a quarter of it. The shrink pivots near the top right.
			if(Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode){
				cur_view.setScale(1.0f - Math.abs(degree), 1.0f - Math.abs(degree));
				cur_view.setOrigin(cur_view.width - cur_view.getWidth() / 2.0f,cur_view.height - cur_view.getWidth() / 4.0f);
				if(head_left){
					cur_view.setPosition(degree * this_width - degree * this_width / 4.0f,degree * this_width / 4.0f);
				}else{
					cur_view.setPosition(degree * this_width - degree * this_width / 4.0f,degree * this_width / 4.0f);
				}
			}else{
				// The page shrinks toward its right-edge midpoint. That edge stays anchored next
				// to the incoming page.
				cur_view.setScale(1.0f - Math.abs(degree), 1.0f - Math.abs(degree));
				cur_view.setOrigin(cur_view.width, cur_view.height/2.0f );
				cur_view.setPosition(degree * this_width, 0);
			}
		}
		if (next_view != null)
		{
			if(Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode){
				next_view.setScale(Math.abs(degree),Math.abs(degree));
				next_view.setOrigin(next_view.getWidth() / 2.0f,next_view.height -  next_view.getWidth() / 4.0f);
				if(head_left){
					next_view.setPosition((degree + 1) * this_width - (degree + 1) * this_width / 4.0f,-(degree + 1) * this_width / 4.0f);
				}else{
					next_view.setPosition((degree + 1) * this_width - (degree + 1) * this_width / 4.0f,-(degree + 1) * this_width / 4.0f);
				}
			}else{
				// The scale is floored at 0.2, so the incoming page is never invisible. At degree
				// 0 it is 0.2, at -0.5 it is 0.6 and at -1 it is 1.0. The page pivots on its
				// left-edge midpoint.
				next_view.setScale(Math.abs(degree)*0.8f+0.2f,Math.abs(degree)*0.8f+0.2f);
				next_view.setOrigin(0,next_view.height / 2.0f);
				next_view.setPosition((degree + 1) * this_width, 0);
			}
		}
		
		if(!DefaultLayout.disable_x_effect){
			if (cur_view!=null) {
				cur_view.setRotationX(DEFAULT_ANGLE);
			}
			if (next_view!=null) {
				next_view.setRotationX(DEFAULT_ANGLE);
			}
		}
	}
}
