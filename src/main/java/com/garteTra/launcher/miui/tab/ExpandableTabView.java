package com.garteTra.launcher.miui.tab;

import android.graphics.Rect;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.garteTra.launcher.UI3DEngine.ManageShieldEvent;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.util.ArrayList;

/*
 * Tab view whose TabItems expand, collapse and move with tween animations
 * */
public class ExpandableTabView extends ViewGroup3D {
	
	/*
	 * Adapter:Provide Data for ExpandableTabView
	 * */
	public interface Adapter {
		/*
		 * return Top TabItem Count
		 * */
		public int getGroupCount();
		
		/*
		 * return Sub TabItem Count on some Top TabItem 
		 * */
		public int getChildCount(int groupPosition);
		
		/*
		 * return One Top TabItem;
		 * */
		public TabItemView getGroupView(int groupPosition);
		
		/*
		 * return One Sub TabItem on some Top TabItem
		 * */
		public TabItemView getChildView(int groupPosition, int childPosition);
	}
	
	/*
	 * TabListener:Must Be Implemented By User Interested Selected Tab Change
	 * */
	public interface TabListener{
		public void onTabInit(String key);
		public void onTabChange(String beforeKey, String afertKey);
	}
	
	/*
	 * SelectTabLilstener:Must Be Implemented By User Interested PostionAndSize Of The Selected Tab
	 * */
	public interface SelectTabListener{
		public void onLayout(Rect rc);
	}
	
	//DataAdapter
	private Adapter adapter = null;
	
	//TabListener List
	private ArrayList<TabListener> listeners = new ArrayList<TabListener>();
	
	//SelectTabListener List
	private ArrayList<SelectTabListener> selectTabListeners = new ArrayList<SelectTabListener>();
	
	//Current Expand TabItem
	private TabItemView curExpandTab = null;
	//Current Selected TabItem
	private TabItemView curSelectTab = null;
	
	//Collects the layout tweens of the TabItems into one animation
	private LayoutAnimCallback layoutCallback = new LayoutAnimCallback();
	
	public ExpandableTabView(String name) {
		super(name);
	}
	
	//APIs
	public void setAdapter(Adapter adapter){
		this.adapter = adapter; 
		setupTabs();
		// Selects the first visible tab without animation, which fires onTabInit.
		selectTab(0);
	}
	public void addListener(TabListener listener){ listeners.add(listener); }
	public void addSelectTabListener(SelectTabListener listener){ selectTabListeners.add(listener); }
	
	//Selected TabItem PostionAndSize RectItem
	private Rect selectedRect = new Rect();	
	
	//Create All TabItem,and Add those To ExpandableTabView
	private void setupTabs(){
		if(adapter == null) return;
		
		this.removeAllViews();
		
		TabItemView group = null;
		TabItemView child = null;
		
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			group = adapter.getGroupView(i);
			// Groups and their children are all direct children of this view, each group followed
			// by its own children.
			addView(group);
			for (int j = 0; j < adapter.getChildCount(i); j++) {
				child = adapter.getChildView(i, j);
				addView(child);
				group.addChild(child);
			}
			// Every group starts collapsed.
			group.setExpand(false, layoutCallback);
		}
	}
	
	//Measure TabItem
	private void measure(){
		float exactWidth = 0;//Total ExactWidth
		float widthWeight = 0;//Total WidthWeight
		TabItemView child = null;
		
		// measure
		for (int i = 0; i < getChildCount(); i++) {
			child = (TabItemView) getChildAt(i);
			
			// Items that need no layout are left out of both totals.
			if (!child.needLayout())
				continue;

			if (child.getParams().getWidthMeasureMode() == ExpandableTabParams.MEASURE_MODE_EXACT) {
				exactWidth += child.getParams().getWidth();
			}else if (child.getParams().getWidthMeasureMode() == ExpandableTabParams.MEASURE_MODE_WEIGHT) {
				widthWeight += child.getParams().getWidth();
			}
		}

		// layout
		
		float width = 0;//Cache Measure Width Result
		float height = 0;//Cache Measure Height Result
		
		for (int i = 0; i < getChildCount(); i++) {
			child = (TabItemView) getChildAt(i);

			if (!child.needLayout()) {
				// Collapsed items shrink to zero width. Their height is whatever the previous item
				// measured (0 for the first).
				child.setSize(0, height, layoutCallback);
				continue;
			}

			if (child.getParams().getWidthMeasureMode() == ExpandableTabParams.MEASURE_MODE_EXACT) {
				// width and height carry over between items, so a mode that matches neither branch
				// reuses the previous item's value.
				width = child.getParams().getWidth();
			} else if (child.getParams().getWidthMeasureMode() == ExpandableTabParams.MEASURE_MODE_WEIGHT) {
				// Example: parent width 480, exact total 80, weights 1 and 3 give widths 100 and
				// 300.
				width = (getWidth() - exactWidth) * child.getParams().getWidth() / widthWeight;
			}

			if (child.getParams().getHeightMeasureMode() == ExpandableTabParams.MEASURE_MODE_EXACT) {
				height = child.getParams().getHeight();
			} else if (child.getParams().getHeightMeasureMode() == ExpandableTabParams.MEASURE_MODE_MATCH) {
				height = getHeight();
			}
				
			//Do Animation
			child.setSize(width, height, layoutCallback);

			//record selected TabItem Size
			if(child == curSelectTab){
				// Only the size is set here; layout() later moves the rect with offsetTo, which
				// keeps its size.
				selectedRect.right = (int)(width + selectedRect.left);
				selectedRect.bottom = (int)(height + selectedRect.top);
			}
		}
	}

	//Do Layout(Do Animation)
	private void layout() {
		TabItemView child = null;
		float left = 0;
		
		//Layout All TabItem(One By One)
		for (int i = 0; i < getChildCount(); i++) {
			child = (TabItemView) getChildAt(i);
			
			if (!child.needLayout()) {
				// Placed at the current left, but left does not advance, so collapsed items sit
				// under the next item.
				child.setPosition(left, 0.0f, layoutCallback);
				continue;
			}
				
			//Do Animation
			child.setPosition(left, 0.0f, layoutCallback);
				
			//Record selected TabItem Position
			if (child == curSelectTab)
				selectedRect.offsetTo((int) left, 0);
				
			// Uses the tween's target width, so positions match the final layout, not the
			// mid-animation one.
			left += child.getDstWidth();
		}
		
		//Invoke Select TabItem OnLayout Listener
		for (int j = 0; j < selectTabListeners.size(); j++)
			selectTabListeners.get(j).onLayout(selectedRect);
	}

	//Select One Top TabItem (or Top TabItem's Sub TabItem) and Do Some Animation(tab Represent Any TabItem In All TabItem Tree)
	private void selectTab(TabItemView child, boolean anim) {		
		// Must run before any setExpand or setSize call so their tweens join the new timeline.
		layoutCallback.prepareAnim(anim);
		
		if (child != curExpandTab) {
			//Check Brother TabItem which clicked TabItem belong to
			if (curExpandTab != null && curExpandTab.getRoot().isBrotherTab(child))
				curExpandTab.getRoot().setExpand(false, layoutCallback);
			
			child.setExpand(true, layoutCallback);
			curExpandTab = child;
		}

		if (child != curSelectTab) {
			
			TabItemView tmp = null;

			// make sure we are selecting leaf
			tmp = child.select();

			if (tmp != null && tmp != curSelectTab) {
				//Invoke Listener which interested Selected TabItem Change
				for (int j = 0; j < listeners.size(); j++) {
					// The first selection fires onTabInit; later ones fire onTabChange with the
					// old key, then the new key.
					if (curSelectTab == null)
						listeners.get(j).onTabInit(tmp.getInfo().getKey());
					else
						listeners.get(j).onTabChange(curSelectTab.getInfo().getKey(), tmp.getInfo().getKey());
				}
				
				curSelectTab = tmp;
			}
		}
		//Measure And Layout(Do Animation)
		measure();
		layout();
		
		//Commit Animation Queue to Do Animation
		layoutCallback.start();
	}
	
	//Just Put TabItem position to selectTab
	private void selectTab(int position) {
		TabItemView child = null;
		
		// position counts visible children only; a position out of range selects nothing.
		int n = -1;
		for (int i = 0; i < getChildCount(); i++) {
			child = (TabItemView) getChildAt(i);
			if (!child.getVisible())
				continue;
			n++;

			if (n == position) {
				selectTab(child, false);
				break;
			}
		}
	}
	
	@Override
	public void addView(View3D actor) {
		// Any other type is dropped, so every child can be cast to TabItemView.
		if (actor instanceof TabItemView)
			super.addView(actor);
	}

	//Provide Callback for TabItem
	public class LayoutAnimCallback implements TweenCallback {
		//Tag of the layout Timeline
		public static final int LAYOUT_ANIM_TAG = 1;
		
		//Duration of the layout tweens
		public static final float DURATION = 0.3f;
		
		//Whether the current layout pass is animated
		private boolean anim = false;
		
		//Timeline Save All TweenEvent(Convenient User To Do Some Other Processing On TweenEvent)
		private Timeline layoutTimeline = null;

		//Push TweenEvent to Timeline
		public void pushTween(BaseTween<?> tween) {
			// layoutTimeline is null until prepareAnim(true) has run.
			if (tween instanceof Tween)
				layoutTimeline.push((Tween) tween);
				
			if (tween instanceof Timeline)
				layoutTimeline.push((Timeline) tween);
		}

		//Return anim Flag
		public boolean needAnim() {
			return anim;
		}

		//Return some TweenEvent duration
		public float getDuration() {
			return DURATION;
		}

		//Create a new Timeline for the coming layout pass, unless the last one is still running
		public void prepareAnim(boolean anim) {
			// avoid expand/collapse before last animation stop (user may has
			// animated quickly)
			if (anim && isAnimating()) {
				this.anim = false;
				return;
			}

			// store setting for animation sub view
			if (anim) {
				// A fresh parallel timeline, tagged so isAnimating() can find it.
				layoutTimeline = Timeline.createParallel();
				layoutTimeline.setUserData(LAYOUT_ANIM_TAG);
				layoutTimeline.setCallback(this);
			}
			
			this.anim = anim;
		}

		//Run Timeline(That Do Animation)
		public void start() {
			if (this.anim) {
				// The timeline is also registered with ManageShieldEvent.
				layoutTimeline.start(View3DTweenAccessor.manager);
				ManageShieldEvent.getInstance().addTween(layoutTimeline);
			}
		}

		//Check Timeline wheather do Animation
		private boolean isAnimating() {
			BaseTween<?> timeline = View3DTweenAccessor.manager.getTimelineByTag(LAYOUT_ANIM_TAG, this);

			if (timeline != null)
				return !timeline.isFinished();
			else
				return false;
		}

		//When the layout Timeline ends, hide the TabItems that were faded out
		@Override
		public void onEvent(int type, BaseTween source) {
			// Reacts only to the layout timeline. Items faded to alpha 0 become invisible, so
			// selectTab(int) skips them.
			if (source != null && Integer.valueOf(LAYOUT_ANIM_TAG).equals(source.getUserData())) {
				TabItemView child = null;
				
				// hide view
				for (int i = 0; i < getChildCount(); i++) {
					child = (TabItemView) getChildAt(i);
					if (child != null && child.getColor().a == 0)
						child.setVisible(false);
				}
				return;
			}
		}

	}
	
	//Select the clicked TabItem with animation
	@Override
	public boolean onClick(float x, float y) {
		// Cleared so a value left from an earlier click is not reused.
		lastTouchedChild = null;

		boolean res = super.onClick(x, y);

		if (res && lastTouchedChild != null) {
			if (lastTouchedChild instanceof TabItemView) {
				selectTab((TabItemView) lastTouchedChild, true);
			}
		}

		return res;
	}

}
