/*
 * Holds the horizontal strip of stored icons and moves icons into it with animations.
 * startToStoreAnim wraps each icon taken from an IconDrag3D in an IconStore3D, adds the wrapper to
 * this view and tweens it toward slot 0 of mFocusGridView, either alone or inside the shared
 * allStoreTimeline. onEvent reacts when those tweens complete by inserting the wrappers into the
 * grid, shifting any existing children right first. Touch, scroll and fling handlers set a
 * per-frame velocity on the grid through setUser, draw applies it each frame, and startScrollTween
 * snaps the grid back inside the view's bounds once it is dragged past an edge.
 */
package com.garteTra.launcher.drag;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.CateQuick.CsFolderIcon3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.util.ArrayList;
import java.util.List;

public class DragStoreView extends ViewGroup3D 
{
	public DragStoreGridView		mFocusGridView			= null;
	private int mPaddingLeft;
	private int mPaddingRight;
	private int mPaddingTop;
	private int mPaddingBottom;
	/**
	 * Grid capacity; the grid is built 500 icon widths wide, which gives gridWidth.
	 */
	private static int MAX_ICON_NUM = 500;
	private int gridWidth;
	/**
	 * Last horizontal direction seen by scroll or fling, or -1; startScrollTween and the vertical
	 * hand-off in scroll use it to pick which edge to snap to.
	 */
	private int scrollDir = -1; 
	private boolean isFling = false;
	private float velocity = 0;
	private Tween flingTween = null;
	/**
	 * Cleared when a gesture is handed to the parent as vertical, so fling and startScrollTween do
	 * nothing until the next touch down sets it again.
	 */
	private boolean bPermitAnim = true;
	/**
	 * Set once a touch has started scrolling horizontally; while set, later vertical-looking moves
	 * are no longer handed to the parent. Touch up and long click clear it.
	 */
	private boolean isScroll = false;
	private final int SCROLL_LEFT = 2;
	private final int SCROLL_RIGHT = 3;
	private final float VELOCITY_DIV = 30.0f;
	private float px = -1;
	private float py = -1;
	private Timeline allStoreTimeline = null;//dragstore全部显示动画
	/**
	 * Kept only for single-icon stores; in bulk mode it is nulled right after being pushed into
	 * allStoreTimeline, so onEvent can tell the two cases apart.
	 */
	private Tween aloneStoreTween = null;//收藏前最后一个view进入store动画，仅为收藏前最后一个view需要获取父窗口坐标
	private Timeline  gridBackViewTween = null;//移除容器中存在的iconview到另外一个地方动画
	/**
	 * Store wrappers waiting to enter the grid; filled by startToStoreAnim and cleared when the
	 * alone tween or the bulk timeline completes.
	 */
	private List<View3D> allStoreView3d = new ArrayList<View3D>();
	private List<View3D> gridBackViewChild = new ArrayList<View3D>();
	private DragMoveParent mParent = null;
	
	public boolean isStoreTouchDown = false;

	public DragStoreView(String name, float width, float height, DragMoveParent parent)
	{
		super(name);
		mParent = parent;
		gridWidth = DefaultLayout.iconWidth * MAX_ICON_NUM;
		
		
		setSize(width, height);

		// On a screen exactly 1080 pixels wide the grid gets 80% of this view's height, otherwise
		// the full height.
		int gridViewH = (int) height;
		if (Utils3D.getScreenWidth() == 1080)
		{
			gridViewH = (int) (height * 0.8f);
		}
		
		mFocusGridView = new DragStoreGridView("DragStoreView_grid", gridWidth, gridViewH, MAX_ICON_NUM, 1);
		
		addView(mFocusGridView);
		
		mFocusGridView.setPadding(mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom);
	}
	
	
	@Override
	public void onEvent(int type, BaseTween source)
	{
		super.onEvent(type, source);
		
		// The three branches match the tween that finished by identity, so each field must still
		// point at the running tween when it completes; a nulled or replaced field makes its
		// completion go unhandled here.
		if(source == allStoreTimeline && type == TweenCallback.COMPLETE){
			startAddItemAfterAnim();
		    allStoreView3d.clear();
		    allStoreTimeline = null;
		}
		else if(source == aloneStoreTween && type == TweenCallback.COMPLETE){
			startAddItemByBack();
			allStoreView3d.clear();
			aloneStoreTween = null;	
		}
		else if(source == gridBackViewTween && type == TweenCallback.COMPLETE){
			gridBackViewChild.clear();
			gridBackViewTween = null;	
		}
	}
	
	/**
	 * Inserts every pending wrapper at the front of a non-empty grid. Example: two pending icons
	 * and a cell width of 100 move each existing child to x + 200, while the new wrappers take
	 * indices 0 and 1.
	 */
	private void startAddItemByBack(){
		// A back animation that is still running is jumped to its end and killed first, so its
		// views reach their final x before they are shifted again.
		if(gridBackViewTween != null){
			Timeline running = gridBackViewTween;
			running.update(running.getFullDuration());
			running.kill();
			gridBackViewTween = null;
		}
		
		gridBackViewTween = Timeline.createParallel();
		float duration = 0.5f;	
		
		int iconNum = allStoreView3d.size();
		// Existing children are collected before the new wrappers are added; doing the inserts
		// first would shift the new wrappers too.
		for(int i=0;i<mFocusGridView.getChildCount();i++){
			View3D view = mFocusGridView.getChildAt(i);
			
			float targetX = view.x + mFocusGridView.getCellWidth()*iconNum;
			Tween tween = Tween.to(view,1,duration)
			.target(targetX, view.y).ease(Cubic.OUT);
		    gridBackViewTween.push(tween);
		}
		
		//allStoreView3d 添加进mFocusGridView动画
		for(int i=0;i<iconNum;i++){
			View3D view = allStoreView3d.get(i);
			mFocusGridView.addViewAt(i,view);
			float targetX = mFocusGridView.getViewPosx(view, i);
			
			Tween tween = Tween.to(view,1,duration)
			.target(targetX, view.y).ease(Cubic.OUT);
			
			gridBackViewTween.push(tween);
		}
		
		gridBackViewTween.start(View3DTweenAccessor.manager).setCallback(this);
		
	}
	/**
	 * With an empty grid the wrappers are moved straight in at their final slots with no
	 * animation; otherwise they are inserted with the shifting animation.
	 */
	public void startAddItemAfterAnim(){
		if(mFocusGridView.getChildCount() == 0){
			for(int i=0;i<allStoreView3d.size();i++){
				View3D iconStore3D = allStoreView3d.get(i);
				// The wrapper is detached from this view before being added to the grid, since it
				// was added here for its flight animation.
				iconStore3D.remove();
				mFocusGridView.calcCoordinate(iconStore3D);
				iconStore3D.setPosition(mFocusGridView.getViewPosx(iconStore3D, 0), mFocusGridView.getViewPosy(iconStore3D));
				mFocusGridView.addItem(iconStore3D, mFocusGridView.getChildCount());
			}
		}
		else{
			startAddItemByBack();
		}
	}
	
	/**
	 * Ignores an icon whose ItemInfo equals that of an icon already in the grid, comparing with
	 * the first child of each IconStore3D. Only views whose parent is an IconDrag3D are moved; for
	 * bulk stores (isAloneViewAnim false) startAllStoreTween must be called afterwards to run the
	 * shared timeline.
	 */
	public void startToStoreAnim(View3D view,boolean isAloneViewAnim){
		
		//判断当前收藏项是否已在store中
		if(view instanceof IconBase3D){
			IconBase3D base3d = (IconBase3D)view;
			ItemInfo info = base3d.getItemInfo();	
			
			List<ItemInfo> allinfo = new ArrayList<ItemInfo>();
			for(int i=0;i<mFocusGridView.getChildCount();i++){
				View3D viewchild = mFocusGridView.getChildAt(i);
				if(viewchild instanceof IconStore3D){
					IconStore3D iconStore3D = (IconStore3D)viewchild;
				    if(iconStore3D.getChildCount()>0){
				    	View3D iconStore3Dchild = iconStore3D.getChildAt(0);
				    	if(iconStore3Dchild instanceof IconBase3D){
				    		allinfo.add(((IconBase3D)iconStore3Dchild).getItemInfo());
				    	}
				    }
				}
			}
			//当前收藏项已在dragstore中，不做如下处理
			if(allinfo.contains(info)){
		     return;
		}
	}
		//如果是全部收藏
		if(!isAloneViewAnim && allStoreTimeline == null){
			allStoreTimeline = Timeline.createParallel();
			allStoreView3d.clear();
		}
		
		// An empty grid is reset to x 0 so slot 0 is at the left edge when the new icon lands.
		if(mFocusGridView.getChildCount() == 0){
			mFocusGridView.x = 0;
		}
		//其他界面收藏，view的父窗口是IconDrag3D
		if (view.getParent() instanceof IconDrag3D)
		{		
			IconDrag3D parent = (IconDrag3D) view.getParent();
			// The drag parent's original screen and cell are copied onto the wrapper before the
			// view is detached from it.
			int oldindex = parent.oldindex;
			int oldcellx = parent.oldcellx;
			int oldcelly = parent.oldcelly;
			px = parent.x;
			py = parent.y;
			
			view.remove();
			
			if(view instanceof Icon3D){
				 Icon3D icon3d = (Icon3D)view;
			    // The icon texture is switched to the store form sized by the icon bitmap height;
			    // folder icons switch their front region instead.
			    Utils3D.changeTextureRegion(icon3d,(int)Utils3D.getIconBmpHeight(),true);
			}
			else if(view instanceof FolderIcon3D){
				FolderIcon3D folderIcon3D = (FolderIcon3D)view;
				folderIcon3D.changeFolderFrontRegion(true);
			}
			else if(view instanceof CsFolderIcon3D){
				CsFolderIcon3D folderIcon3D = (CsFolderIcon3D)view;
				folderIcon3D.changeFolderFrontRegion(true);
			}
			
			IconStore3D iconStore3D = new IconStore3D(view.name);
			iconStore3D.setSize(DefaultLayout.iconWidth, (int)(Utils3D.getIconBmpHeight()));
			iconStore3D.setOrigin(iconStore3D.getWidth()/2, iconStore3D.getHeight()/2);
			iconStore3D.setScale(0.8f, 0.8f);
			
			//保存原始位置信息
			iconStore3D.oldindex = oldindex;
			iconStore3D.oldcellx = oldcellx;
			iconStore3D.oldcelly = oldcelly;
			Log.v("DragStoreTrace","DragStoreView () startToStoreAnim name is "+view.name+" oldindex is "+iconStore3D.oldindex+" oldcellx is "+iconStore3D.oldcellx+" oldcelly is "+iconStore3D.oldcelly);
			iconStore3D.y = 0.0f;
			// The view sits at 0,0 inside the wrapper and takes its size, so the wrapper's 0.8
			// scale around its center shrinks the whole icon.
			view.setPosition(0, 0);
			view.setSize(iconStore3D.getWidth(), iconStore3D.getHeight());
			iconStore3D.addView(view);
			
			//px,py为父窗口相对于dragstore坐标系的gridview坐标系的位置
			iconStore3D.setPosition(px,py);
			
			// The wrapper is added to this view, not the grid, so it can fly from the drag
			// parent's position; onEvent later moves it into the grid.
			addView(iconStore3D);	
			allStoreView3d.add(iconStore3D);		
			
			float duration = 0.2f;
			//加入到gridView 0位置
			aloneStoreTween = Tween.to(iconStore3D,1,duration)
			.target(mFocusGridView.getViewPosx(iconStore3D, 0), mFocusGridView.getViewPosy(iconStore3D)).ease(Cubic.OUT);
			
			//全部收藏时加入allStoreTimeline，否则单独启动动画
			if(!isAloneViewAnim){
				allStoreTimeline.push(aloneStoreTween);		
				aloneStoreTween = null;
			}
			else{
				//该值只是为了作为动画结束后类型的判断
				aloneStoreTween.setUserData("isAloneViewAnim");
				aloneStoreTween.start(View3DTweenAccessor.manager).setCallback(this);	
			}
		 }
    }
	
	/**
	 * Frees the bulk timeline without completing it, so onEvent never runs its COMPLETE branch for
	 * it and the wrappers are not inserted by that path.
	 */
	public void stopAllStoreTimeline(){
		if(allStoreTimeline != null){
			allStoreTimeline.free(); 
			allStoreTimeline = null;
		}
	}
	
	public boolean isAllStoreTimelineStop(){
		boolean isStop = false;
		if(allStoreTimeline == null)
			isStop = true;
		return isStop;
	}
	
	public void startAllStoreTween(){
		// Guarded by isStarted so a timeline already running is not started a second time.
		if(allStoreTimeline != null && !allStoreTimeline.isStarted()){
			allStoreTimeline.start(View3DTweenAccessor.manager).setCallback(this);
		}
	}
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		// Each frame, a grid dragged past an edge cancels an unfinished fling tween and, unless
		// auto-moving or already tweening, starts a 0.5 second settle tween.
		if (isScrollEnd())
		{
			if (flingTween != null && !(flingTween.isFinished()))
			{
				mFocusGridView.stopTween();
				flingTween = null;
			}
			
			if (!mFocusGridView.isAutoMove && mFocusGridView.getTween() == null)
			{
				mFocusGridView.startTween(7, Cubic.OUT, 0.5f, 0, 0, 0);
			}
		}
		// While auto-moving with a focus view, the grid moves by the user velocity and the focus
		// view moves the opposite way, so it stays put on screen; isScrollToEnd decides whether
		// the step is allowed.
		if (mFocusGridView.isAutoMove && mFocusGridView.getFocusView() != null)
		{
			if (mFocusGridView.isScrollToEnd(-(int) mFocusGridView.getUser()))
			{
				mFocusGridView.x += mFocusGridView.getUser();
				float focusX = -mFocusGridView.getUser();
				mFocusGridView.getFocusView().x += focusX;
			}
		}
		else if (Math.abs(mFocusGridView.getUser()) > 2)
		{
			mFocusGridView.x += mFocusGridView.getUser();
		}
		else
		{
			if (isFling)
			{
				startScrollTween();
			}
		}
	}

	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY)
	{
		bPermitAnim = true;
		float mFocusViewWidth = mFocusGridView.getEffectiveWidth();
		
		// A move is treated as vertical when deltaX is 0 or |deltaY| exceeds |deltaX|; for example
		// deltaX 3 and deltaY 5 give a ratio of 1.67. Such a move stops the grid, clamps it to an
		// edge and passes the gesture to the parent.
		if (!isScroll&&(deltaX == 0 || Math.abs(deltaY) / Math.abs(deltaX) > 1))
		{
			setTag(deltaY);
			bPermitAnim = false;
			mFocusGridView.stopTween();
			mFocusGridView.setUser(0);
			isFling = false;

			// y is too big to scroll page
			if (mFocusViewWidth <= width)
			{
				mFocusGridView.x = 0;
			}
			else if (mFocusGridView.x < 0 || mFocusGridView.x + mFocusViewWidth > width)
			{

				if (scrollDir == SCROLL_LEFT)
				{
					mFocusGridView.x = width - mFocusViewWidth;
				}
				if (scrollDir == SCROLL_RIGHT)
				{
					mFocusGridView.x = 0;
				}
			}

			return getViewParent().onCtrlEvent(this,DragUtil.MSG_ICONGRAG_SCROLL);
		}
		else if (super.scroll(x, y, deltaX, deltaY))
		{

		}
		else
		{
			isScroll = true;
			if (deltaX > 0)
			{
				scrollDir = SCROLL_RIGHT;
			}
			else if (deltaX < 0)
			{
				scrollDir = SCROLL_LEFT;
			}

			if(mFocusGridView != null && mFocusGridView.isVisible())
			{
			    mFocusGridView.x += deltaX;
			    return true;
			}
		}
		return false;

	}

	// 响应函数
	@Override
	public boolean fling(float velocityX, float velocityY)
	{
		Log.e("", "wtest fling: velocityX is "+velocityX);
		// Flings that did not start with a touch inside the store, or that follow a vertical
		// hand-off, are consumed without moving anything.
		if(!isStoreTouchDown)//如果点击到store以外，返回
			return true;
		
		if(!bPermitAnim){//如果在scroll过程中没有动画
			scrollDir = -1;
			return true;
		}
			
		if (velocityX >0)
		{
			scrollDir = SCROLL_RIGHT;
		}
		else if (velocityX <0)
		{
			scrollDir = SCROLL_LEFT;
		}
		// The direction is recorded even for slow flings below 60, so a later snap-back still
		// knows which edge to use.
		if (Math.abs(velocityX)<60)
		{
			return true;
		}
		
		isFling = true;
		Log.v("scroll", " 222 fling name:" + name + " isFling=" + isFling);
		// Velocity becomes a per-frame offset that draw applies; for example velocityX 900 gives
		// 900 / 30 = 30 units per frame.
		velocity = velocityX / VELOCITY_DIV;
		mFocusGridView.setUser(velocity);
	
		mFocusGridView.stopTween();
		flingTween = mFocusGridView.startTween(7, Cubic.OUT, 2.5f, 0, 0, 0);
		return true;
	}

	@Override
	public boolean onClick(float x, float y)
	{
		return super.onClick(x, y);
	}

	@Override
	public boolean onLongClick(float x, float y)
	{
		return super.onLongClick(x, y);
	}
	
	@Override
	public boolean onCtrlEvent(View3D sender, int event_id)
	{
		switch (event_id)
		{
			case DragUtil.MSG_ICONGRAG_LONGCLICK:
				// A long click on a stored icon is acted on only when the parent and its workspace
				// report stopped; the icon then leaves the grid and the event still goes on to
				// super. Otherwise it is consumed here.
				if (mParent.isStopAll() && mParent.workspace.isStop() )
				{
					if (isFling == false)
					{
						startScrollTween();
					}
					releaseFocus();
					isScroll = false;
					mFocusGridView.removeView(sender);
				}
				else
				{
					return true;
				}
				break;
		}
		return super.onCtrlEvent(sender, event_id);
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer)
	{
		isStoreTouchDown = false;
		
		// Restores full alpha on the last touched grid child before touch up is passed on.
		if(mFocusGridView.lastTouchedChild != null)
		mFocusGridView.lastTouchedChild.color.a = 1;
		boolean handled = super.onTouchUp(x, y, pointer);
		if (isFling == false)
		{
			startScrollTween();
		}
		releaseFocus();

		isScroll = false;

		return handled;
	}

	/**
	 * Does nothing after a vertical hand-off or with an empty grid. When the grid is past an edge
	 * it tweens for 1 second back to x 0, or to width minus effective width after a leftward move,
	 * keeping its y.
	 */
	private void startScrollTween()
	{
		if(!bPermitAnim || mFocusGridView == null || mFocusGridView.getChildCount() == 0)
			return;
		float mFocusViewX = mFocusGridView.x;
		float mFocusViewWidth = mFocusGridView.getEffectiveWidth();
		isFling = false;
		if (mFocusViewWidth <= width && isScrollEnd())
		{
			mFocusGridView.stopTween();
			mFocusGridView.startTween(1, Cubic.OUT, 1, 0, mFocusGridView.y, 0);
			isFling = false;
		}
		else if ((mFocusViewX < 0 || mFocusViewX + mFocusViewWidth > width) && isScrollEnd())
		{

			if (scrollDir == SCROLL_LEFT)
			{
				mFocusGridView.stopTween();
				mFocusGridView.startTween(1, Cubic.OUT, 1, width - mFocusViewWidth, mFocusGridView.y, 0);
				isFling = false;
			}
			else if (scrollDir == SCROLL_RIGHT)
			{
				mFocusGridView.stopTween();
				mFocusGridView.startTween(1, Cubic.OUT, 1, 0, mFocusGridView.y, 0);
				isFling = false;
			}
		}
	}

	@Override
	public boolean onTouchDown(float x, float y, int pointer)
	{
		super.onTouchDown(x, y, pointer);
		
		isStoreTouchDown = true;
		Log.e("hotseatmaingroup", "onTouchDown:" + mFocusGridView.lastTouchedChild);
		// A new touch stops any running grid tween and zeroes the velocity, so the content stops
		// under the finger; requestFocus makes this view receive the rest of the gesture.
		mFocusGridView.stopTween();
		mFocusGridView.setUser(0);
		isFling = false;
		bPermitAnim = true;
		requestFocus();
		return true;
	}

	/**
	 * True only for a non-empty grid past an edge. Example: view width 720, effective width 1000
	 * and x -400 give 600 < 720, so it is true; x 0 gives false.
	 */
	private boolean isScrollEnd()
	{
		if (mFocusGridView.getChildCount() == 0)
		{
			return false;
		}
		else
		{
			float mFocusViewX = mFocusGridView.x;
			float mFocusViewWidth = mFocusGridView.getEffectiveWidth();
			if (!(mFocusViewX + mFocusViewWidth < width) && !(mFocusViewX > 0))
				return false;
		}

		return true;
	}
	
	public void onThemeChange(){

		gridWidth = DefaultLayout.iconWidth * MAX_ICON_NUM;
		
		setSize(width, height);

		int gridViewH = (int) height;
		if (Utils3D.getScreenWidth() == 1080)
		{
			gridViewH = (int) (height * 0.8f);
		}
		// The old grid and its children are removed, and the new grid, sized by the current icon
		// width, starts empty.
		removeView(mFocusGridView);
		mFocusGridView = null;
		mFocusGridView = new DragStoreGridView("DragStoreView_grid", gridWidth, gridViewH, MAX_ICON_NUM, 1);
		
		addView(mFocusGridView);
		
		mFocusGridView.setPadding(mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom);
		
	}
	
	 /**
	  * Reports idle only when none of the three store animations is set and the grid has no
	  * animation_line.
	  */
	 public boolean isAllstop(){
		 	if(allStoreTimeline == null && gridBackViewTween == null  
		 			&& (mFocusGridView == null || mFocusGridView.animation_line == null) 
		 			&& aloneStoreTween == null){
			    return true;
		 	}
		 	else{
		 		Log.v("DragStoreTrace","Allstop allStoreTimeline is "+allStoreTimeline+" gridBackViewTween is "+gridBackViewTween+" mFocusGridView.animation_line is "+mFocusGridView.animation_line);	
			    return false;
		 	}
	 }
	 
	 /**
	  * Returns the live list, so callers see the changes onEvent and startToStoreAnim make to it.
	  */
	 public List<View3D> getAllStoreView3d(){
	      return allStoreView3d;
	 }
	
}
