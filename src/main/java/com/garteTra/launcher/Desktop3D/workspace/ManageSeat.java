/*
 * Drives the seat bars under workspace pages, both while pages swipe and after they settle. The
 * constructor fetches the normal, camera and music seats once from the launcher root. The same
 * root supplies the page indicator, whose alpha fades together with the seats. updateSeat reads
 * each page's own seat through ISeat. It then fades and scales a single seat when one page has
 * none, or sinks the current seat and raises the next, based on the transition type from
 * getPageSwitchType. showRightSeat fixes the final state for the page now shown, and
 * getPageSwitchType also writes the static Workspace3D.mediaBgAlpha.
 */
package com.garteTra.launcher.Desktop3D.workspace;

import com.garteTra.launcher.Desktop3D.ISeat;
import com.garteTra.launcher.Desktop3D.MediaView3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.HotSeat3D.MediaSeat3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.miui.MIUIWidgetHost;

public class ManageSeat implements Workspace3D.IManageSeat
{
	 private Workspace3D workspace;
	 /**
	  * The camera and music seats can be null, and every use of them here is guarded by a null
	  * check.
	  */
	 private MediaSeat3D seatCamera;
	 private MediaSeat3D seatMusic;
	 private HotSeat3D seatNormalPage;
	 
	public ManageSeat(Workspace3D workspace)
	{
		// Seats are looked up once at construction and reused by every method.
		this.seatCamera = garteTraLauncher.getInstance().d3dListener.getRoot().getCameraSeat();
		this.seatMusic = garteTraLauncher.getInstance().d3dListener.getRoot().getMusicSeat();
		this.seatNormalPage = garteTraLauncher.getInstance().d3dListener.getRoot().getHostSeat();
		this.workspace = workspace;
	}
	 /**
	  * Forwards the value to the camera seat; has no effect when there is no camera seat.
	  */
	 public void setCameraUser(float value) {
			 if(seatCamera != null)
				 seatCamera.setUser(value);
	 }
	 
	 public void setMusicUser(float value) {
			 if(seatMusic != null)
			 seatMusic.setUser(value);
	 }
	 
	 public void hideCameraSeat() {
			if(seatCamera != null)
			seatCamera.hideNoAnim();
		 }
		 
		public void	hideMusicSeat() {
			if(seatMusic != null)
 					seatMusic.hideNoAnim();

		 }
		
		/**
		 * Only the magnitude of xDegree matters. As a side effect this sets mediaBgAlpha: entering
		 * a media page at progress 0.3 gives 0.3, leaving one gives 0.7, and media to media gives
		 * 1. Normal to normal leaves mediaBgAlpha unchanged.
		 */
		public Workspace3D.PageSwitchType getPageSwitchType(ViewGroup3D curView, ViewGroup3D nextView, float xDegree)
		{
		    float absProgress = Math.abs(xDegree);
			if(!(curView instanceof MediaView3D)&&nextView instanceof MediaView3D) {
				Workspace3D.mediaBgAlpha = absProgress;
				
				return Workspace3D.PageSwitchType.NormalToMedia;
			}
			else if(curView instanceof MediaView3D&&!(nextView instanceof MediaView3D)) {
				Workspace3D.mediaBgAlpha = -absProgress + 1;
				return Workspace3D.PageSwitchType.MediaToNormal;
			}
			else if(curView instanceof MediaView3D&&nextView instanceof MediaView3D) {
				Workspace3D.mediaBgAlpha = 1;
				return Workspace3D.PageSwitchType.MediaToMedia;
			}
			return Workspace3D.PageSwitchType.NormalToNormal;
		}	 
		/**
		 * Does nothing when either view is null or both are the same page. Both views are cast to
		 * ISeat, so every page passed here must implement it.
		 */
		public void updateSeat(ViewGroup3D curView, ViewGroup3D nextView, float xDegree)
		{
			if(curView != null && nextView != null && curView != nextView)
			{
				Workspace3D.PageSwitchType type = getPageSwitchType(curView, nextView, xDegree);
				ViewGroup3D nextSeat = null;
				ViewGroup3D curSeat = null;
				float absProgress = Math.abs(xDegree);
				curSeat = ((ISeat)curView).getSeat();
				nextSeat = ((ISeat)nextView).getSeat();
				
				// The current page has no seat, so the next seat fades in with alpha equal to
				// progress squared. It also scales from 0.8 to 1 about the next page's origin:
				// progress 0.5 gives alpha 0.25 and scale 0.9. The page indicator takes the same
				// alpha.
				if(curSeat == null)
				{
					float alpha = absProgress * absProgress;
					garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator().color.a = alpha;
					float scale = 0.8f + absProgress * 0.2f;
					nextSeat.color.a = alpha;
					nextSeat.setOrigin(nextView.originX,nextView.originY);	
					nextSeat.setScale(scale, scale);
					nextSeat.setPosition(nextSeat.getX(), 0);
					
					// Every other seat is reset to full alpha and scale. The normal seat is parked
					// one seat height below the screen, and the media seats are hidden without
					// animation.
					if(seatNormalPage != null && seatNormalPage != nextSeat) {
	    				seatNormalPage.stopShakeTween();
            		seatNormalPage.color.a = 1;
                seatNormalPage.setScale(1, 1);
            		seatNormalPage.setPosition(0, -seatNormalPage.getHeight());
            }
					
					if(seatCamera != null && seatCamera != nextSeat) {
	    				
            		seatCamera.color.a = 1;
                seatCamera.setScale(1, 1);
                		seatCamera.hideNoAnim();
            }
					
					if(seatMusic != null && seatMusic != nextSeat) {
	    				
            		seatMusic.color.a = 1;
                seatMusic.setScale(1, 1);
                seatMusic.hideNoAnim();
            }
					
					getPageSwitchType(curView, nextView, xDegree);
					return;
				}
				
				// Mirror case: the current seat fades out as (progress-1) squared and shrinks from
				// 1 to 0.8; progress 0.5 gives alpha 0.25 and scale 0.9.
				if(nextSeat == null)
				{
					float alpha = (absProgress - 1) * (absProgress - 1);
					curSeat.color.a = alpha;
					garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator().color.a = alpha;
					
					float scale = 1.0f - absProgress * 0.2f;
					curSeat.setOrigin(curView.originX,curView.originY);
					curSeat.setScale(scale, scale);
					curSeat.setPosition(curSeat.getX(), 0);
					if(seatNormalPage != null && seatNormalPage != curSeat) {
	    			seatNormalPage.stopShakeTween();
            seatNormalPage.color.a = 1;
            seatNormalPage.setScale(1, 1);
            seatNormalPage.setPosition(0, -seatNormalPage.getHeight());
            }
					
					if(seatCamera != null && seatCamera != curSeat) {
	    			
            seatCamera.color.a = 1;
            seatCamera.setScale(1, 1);
            seatCamera.hideNoAnim();
        }
					
					if(seatMusic != null && seatMusic != curSeat) {
	    			
            seatMusic.color.a = 1;
            seatMusic.setScale(1, 1);
            seatMusic.hideNoAnim();
        }
					
					getPageSwitchType(curView, nextView, xDegree);
					return;
				}

				// Between two non-media pages that both have seats, the current seat just stays at
				// y 0.
				if(type == Workspace3D.PageSwitchType.NormalToNormal)
	    	{
		        curSeat.setPosition(curSeat.getX(), 0);

				    return;
	    	}

				// first half: current seat sinks; second half: next seat rises
				if(absProgress < 0.5)
				{
					// Sinks linearly: progress 0.25 moves the seat half a seat height down, and
					// progress 0.5 moves it a full height.
					float down = - R3D.hot_obj_height * absProgress * 2;
					
					curSeat.setPosition(curSeat.getX(), down);
				}
				else if(absProgress >= 0.5 && absProgress <= 1 )
				{
					// The next seat rises from -hot_obj_height at progress 0.5 to 0 at progress 1,
					// and at 0.75 it is half a height down. The current seat is held fully
					// lowered. Progress above 1 moves neither seat.
					float up = 2 * R3D.hot_obj_height * absProgress - 2 * R3D.hot_obj_height;
					nextSeat.setPosition(nextSeat.getX(), up);
					curSeat.setPosition(curSeat.getX(), -R3D.hot_obj_height);
				}
				
			}
		}
		/**
		 * Sets the final seat state for the page now shown and is skipped entirely while a folder
		 * is open. Music and camera pages show their own seat and push the normal seat below the
		 * screen.
		 */
		public void showRightSeat()
		{
			if(garteTraLauncher.getInstance().d3dListener.getRoot().folderOpened) return;
			if(seatMusic != null
					&& workspace.manageFunctionPage.isMusicPage(workspace.getPageIndex()))
			{
				garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator().color.a = 1;
		    seatNormalPage.stopShakeTween();
		    seatNormalPage.setPosition(seatNormalPage.getX(), -seatNormalPage.getHeight());
				seatMusic.color.a = 1;
		    seatMusic.setScale(1, 1);
		    seatMusic.showNoAnim();
		    if(seatCamera != null)
		    	seatCamera.hideNoAnim(1);
				return;
			}
			if(seatCamera != null
					&& workspace.manageFunctionPage.isCameraPage(workspace.getPageIndex()))
			{
				garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator().color.a = 1;
		    seatNormalPage.stopShakeTween();
		    seatNormalPage.setPosition(seatNormalPage.getX(), -seatNormalPage.getHeight());
				seatCamera.color.a = 1;
		    seatCamera.setScale(1, 1);
		    seatCamera.showNoAnim();
		    if(seatMusic != null)
		    	seatMusic.hideNoAnim(1);
		    return;
			}
			// Favorites pages show no seat at all, and the page indicator alpha is left as it is.
			if(workspace.isFavoritesPage())
			{
				if(seatNormalPage != null)
				{
					seatNormalPage.stopShakeTween();
			    seatNormalPage.setPosition(seatNormalPage.getX(), -seatNormalPage.getHeight());
				}
				if(seatMusic != null)
			    seatMusic.hideNoAnim();
				if(seatCamera != null)
		    seatCamera.hideNoAnim();	
				return;
			}
	    garteTraLauncher.getInstance().d3dListener.getRoot().getPageIndicator().color.a = 1;
			MIUIWidgetHost host = garteTraLauncher.getInstance().d3dListener.getRoot().getWidgetHost();
			// Only in normal mode is the normal seat restored to full alpha, full scale and y 0;
			// in other modes it keeps its current placement.
			if(Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.NormalMode)
			{
				if(Workspace3D.WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode)
				   host.setPosition(host.getX(), 0);
				else
				{
			    seatNormalPage.color.a = 1;
			    seatNormalPage.setScale(1, 1);
			    seatNormalPage.setPosition(seatNormalPage.getX(), 0);
				}
			}
			// On ordinary pages both media seats are hidden without animation.
			if(seatMusic != null)
		    seatMusic.hideNoAnim();
			if(seatCamera != null)
		    seatCamera.hideNoAnim();

		}
	    public HotSeat3D getSeatNormalPage()
	    {
	    	return seatNormalPage;
	    }
}
