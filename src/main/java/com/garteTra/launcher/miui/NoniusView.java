/*
 * Draws a thin page-position bar for a tabbed page view. Each frame it asks the PageHost for the
 * current tab's page count and focused page, then draws one segment, a screen width divided by the
 * page count wide, at that page's slot. Each tab change shows the bar at full alpha and starts a
 * timer task that calls hide(), which fades the bar out with a tween. setScaleX shifts the segment
 * by a fraction of its own width, so the bar can follow a scroll in progress.
 */
package com.garteTra.launcher.miui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.miui.tab.ExpandableTabView;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.Timer;
import java.util.TimerTask;

public class NoniusView extends View3D implements ExpandableTabView.TabListener {
	private NinePatch nonius;
	private boolean showFlag = false;
	private float scaleX = 0;
	private int pageNum = 1;
	private int index = 0;
	private String curTabKey = "";
	public interface PageHost {
		/*
		 * return navigate node num on someting page
		 * */
		int getPageNum(String tabkey);
		
		/*
		 * return navigate node index which was focused on  appbox view
		 * */
		int getPageIndex(String tabkey);
	}
	private PageHost host;
	private Timer mTimer;
	private HideNoiusViewTask hideNoiusViewTask;
	private static final long DURING_TIME = 1000;

	public NoniusView(String name) {
		super(name);
		// Loads the bar's nine-patch from the theme. Its 4-pixel borders on all four sides stay
		// unstretched while the segment width changes with the page count.
		FileHandle file = ThemeManager.getInstance().getGdxTextureResource("theme/miui_source/nonius.9.png");
		Bitmap nonisbmp = BitmapFactory.decodeStream(file.read());
		BitmapTexture nonisTexture = new BitmapTexture(nonisbmp);
		nonisbmp.recycle();
		nonius = new NinePatch(new TextureRegion(nonisTexture), 4, 4, 4, 4);
		mTimer = new Timer();
		x = 0;
		y = 0;
		width = Utils3D.getScreenWidth();
		height = 7;
	}
	
	public void setPageHost(PageHost host){
		this.host = host;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Applying the view's color to the batch lets the alpha tween started by hide() fade the
		// segment.
		batch.setColor(color.r, color.g, color.b, color.a);
		// The page data is fetched again every frame, so the bar follows the host even without a
		// tab change. With no host set, the last values are kept.
		calcePageNumAndIndex();
		if(pageNum>1){
			if(scaleX==0 &&  pageNum != 0){
				x=index*Utils3D.getScreenWidth() / pageNum;
			}
			// For example, with a screen width of 720, pageNum 4 and index 1, x is 180 and the
			// segment is 180 wide. A scaleX of 0.5 moves its left edge to 90.
			nonius.draw(batch,x-scaleX*Utils3D.getScreenWidth()/pageNum,0f, Utils3D.getScreenWidth()/pageNum,7f);
		}
	}

	@Override
	public void hide() {
		stopTimerTaskToHideNoiusView();
		this.stopTween();
		// fade out (tween type 5)
		this.startTween(
				5,
				Cubic.OUT,
				2f,
				0f,
				0f,
				0f).setUserData(this).setCallback(this);
	}
	
	@Override
	public void show(){
		calcePageNumAndIndex();
		scaleX = 0;
		if(pageNum != 0){
			x=index*Utils3D.getScreenWidth() / pageNum;
		}
		this.stopTween();
		// Setting alpha back to 1 undoes any fade that hide() started earlier.
		setColor(getColor().r, getColor().g, getColor().b, 1f);
		this.setVisible(true);
	}	
	
	private void calcePageNumAndIndex(){
		if(host!=null){
			pageNum = host.getPageNum(curTabKey);
			index = host.getPageIndex(curTabKey);
		}
	}

	public boolean isShowFlag() {
		return showFlag;
	}

	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}
	
	@Override
	public float getScaleX(){
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		if(pageNum != 0){
			x=index*Utils3D.getScreenWidth() / pageNum;
		}
		this.scaleX = scaleX;
	}
	
	public void startTimerTaskToHideNoiusView(){
		if (mTimer != null) {
			if (hideNoiusViewTask != null) {
				hideNoiusViewTask.cancel();
			}
			hideNoiusViewTask = new HideNoiusViewTask();
			// The task first runs after DURING_TIME ms, then again every DURING_TIME ms until it
			// is cancelled. Any earlier task is cancelled first, so only one repeats at a time.
			mTimer.schedule(hideNoiusViewTask, DURING_TIME, DURING_TIME);
		}	
	}
	
	public void stopTimerTaskToHideNoiusView(){
		if (hideNoiusViewTask != null) {
			hideNoiusViewTask.cancel();
		}
		
	}
	
	class HideNoiusViewTask extends TimerTask{

		@Override
		public void run() {
			hide();
		}
		
	}

	@Override
	public void onTabChange(String lastTabKey, String curTabKey) {
		// show() runs before curTabKey is updated, so it positions the bar from the previous key.
		// draw corrects the position on the next frame.
		show();
		startTimerTaskToHideNoiusView();
		this.curTabKey = curTabKey;
		
	}

	@Override
	public void onTabInit(String tabKey) {
		this.curTabKey = tabKey;
	}


}
