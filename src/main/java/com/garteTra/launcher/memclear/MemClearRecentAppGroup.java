/*
 * Shows, as a one-row strip paged four icons at a time, the apps that appear in the recent-task
 * list, are currently running and are not home-screen apps. Callers fill the shortcut list through
 * setAvailAppItems and the static hotseat list through setHotSeatShortCutItems, then call
 * MemClearRecentAppGroup_init, which matches recent tasks to shortcuts by component, builds an
 * Icon3D for each match and binds the first page. While the group is shown, drags move the grid
 * sideways and record their direction. On release, the next or previous page of icons is rebound,
 * or the grid is tweened back to x = 0.
 */
package com.garteTra.launcher.memclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.Desktop3D.GridView3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ApplicationInfo;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemClearRecentAppGroup extends ViewGroup3D {
	private final int SCROLL_UP = 0;
	private final int SCROLL_DOWN = 1;
	private final int SCROLL_LEFT = 2;
	private final int SCROLL_RIGHT = 3;
	private final float VELOCITY_DIV = 30f;
	
	private GridView3D mRecentAppView;// displays the running recent apps
	private GridView3D mFocusGridView;// the child element is a recentAppGridView
	/**
	 * Icons per page; it also sets the grid's column count and width.
	 */
	public static final int MAX_ICON_NUM = 4;
	private static ArrayList<ItemInfo> mHotSeatShortcutsItems = new ArrayList<ItemInfo>();//hotseat items whose icons are reused for matching recent apps
	private ArrayList<ItemInfo> mAllShortcutsItems = new ArrayList<ItemInfo>();//shortcuts of all available apps
	private ArrayList<ItemInfo> mRecentItems = new ArrayList<ItemInfo>();//store the running background app icon list
	private ArrayList<View3D> mRecentAppIconList = new ArrayList<View3D>();//icons of the running recent apps
	private int recent_app_list_page_index = 0;//the index of the displayed page
	private boolean b_need_scroll_next_page = false;//set when the user scrolls far enough to switch pages
	private final static int MAX_RECENT_PROCESS_NUM = 16;
	/**
	 * Item width plus 5 px of spacing. Only the three-argument constructor sets it; otherwise it
	 * stays 0.
	 */
	private float recent_app_item_width = 0;
	
	private Tween flingTween = null;
	private Tween scrollTween = null;
	private float velocity = 0;
	private int scrollDir = -1;
	private boolean isFling = false;
	private boolean bPermitAnim = true;
	private boolean isScroll = false;
	private boolean is_recentAppGroupView_shown = false;

	/**
	 * Creates no grid, so mRecentAppView and mFocusGridView stay null with this constructor.
	 */
	public MemClearRecentAppGroup(String name) {
		super(name);
	}

	public MemClearRecentAppGroup(String name, int width, int height) {
		super(name);
		recent_app_item_width = R3D.memclear_recent_app_item_width + 5;
		// One row of MAX_ICON_NUM cells; for example, an item width of 100 gives cells of 105 and
		// a grid 420 wide.
		mRecentAppView = new GridView3D("recentappview", MAX_ICON_NUM*recent_app_item_width,
				R3D.memclear_recent_app_item_height, MAX_ICON_NUM,
				1);
		mRecentAppView.enableAnimation(false);
		mRecentAppView.setPadding(R3D.memclear_recent_app_item_left_margin*2, 0, 0, 0);
		mRecentAppView.setPosition(0, 0);
		addView(mRecentAppView);
		// Both fields point at the same grid. Scroll and tween code go through mFocusGridView,
		// while paging rebinds through mRecentAppView.
		mFocusGridView = mRecentAppView;
	}
	
	//add the shortcuts of the available apps to the ArrayList
	public void setAvailAppItems(ArrayList<ApplicationInfo> items) {
		// Appends without clearing, so repeated calls add the same apps again. Shortcuts that
		// makeShortcut returns as null are skipped.
		for (ApplicationInfo appInfoItem : items) {
			ShortcutInfo shortcutItem = appInfoItem.makeShortcut();
			if(shortcutItem != null){
				mAllShortcutsItems.add(shortcutItem);
			}
		}
	}
	
	//add the Shortcut_item_info of the HotSeat to the HotSeatShortcutsItems
	public static void setHotSeatShortCutItems(ArrayList<ItemInfo> shortcuts_items){
		// The list is static, so every instance shares it and each call appends to it. Null
		// entries are dropped.
		for (ItemInfo shortcutItem : shortcuts_items) {
			if(shortcutItem != null){
				mHotSeatShortcutsItems.add(shortcutItem);
			}
	   }
	}
	
	/**
	 * Matches on exact title text and returns the first matching position. It returns -1 when the
	 * title is null, the hotseat list is empty or no title matches.
	 */
	private int getCurItemInHotSeatBarIndex(ShortcutInfo cur_shortcut_item){
		int Index = -1;
		String cur_item_title = (String)cur_shortcut_item.title;
		if((cur_item_title != null)&&(mHotSeatShortcutsItems.size() > 0))
		{
			for (ItemInfo mItem : mHotSeatShortcutsItems) {
			  if(cur_item_title.equals(mItem.title))
			  {
				  Index = mHotSeatShortcutsItems.indexOf(mItem);
				  break;
			  }	
			}
		}
		return Index;
	}
	
	public void MemClearRecentAppGroup_init() {
		mRecentAppIconList.clear();
		getRecentItems();
		// Only items with a title become icons. The cast relies on getRecentItems adding nothing
		// but ShortcutInfo objects.
		for (ItemInfo info : mRecentItems) {
			if((info != null)&&(info.title != null)){
				View3D recentAppItemView = createShortcut((ShortcutInfo) info);
				if (recentAppItemView instanceof Icon3D){
					mRecentAppIconList.add(recentAppItemView);
			    }
			}	
		}	
		recent_app_list_page_index = 0;
		int total_RecentApp_num = mRecentAppIconList.size();
		// Binds min(MAX_ICON_NUM, count) icons; with 6 icons, indices 0 to 3 are bound and 4 and 5
		// wait for a page swipe.
		for(int i = 0; i < (MAX_ICON_NUM > total_RecentApp_num?total_RecentApp_num:MAX_ICON_NUM); i++){
			if(mRecentAppIconList.get(i) != null)
			 bindItem(mRecentAppIconList.get(i));
		}
	}
	
	//when the function is called, it will find the running background app
	private void getRecentItems() {
		mRecentItems.clear();
		ActivityManager am = (ActivityManager) garteTraLauncher.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 16 recent tasks and leaves out tasks that are no longer available.
		List<ActivityManager.RecentTaskInfo> lsa = am.getRecentTasks(MAX_RECENT_PROCESS_NUM, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		if(mAllShortcutsItems == null)
			return;
		// Results keep recent-task order. For each task, the first shortcut with the same
		// component whose package is neither a home app nor absent from the running processes is
		// taken.
		for (ActivityManager.RecentTaskInfo info : lsa) {
			for (ItemInfo item : mAllShortcutsItems) {
				if (item instanceof ShortcutInfo) {
					if (info.baseIntent != null && ((ShortcutInfo) item).intent != null
							&& info.baseIntent.getComponent().equals(((ShortcutInfo) item).intent.getComponent())&&(!isLauncher(((ShortcutInfo) item).intent.getComponent().getPackageName())&& isRunning(((ShortcutInfo) item).intent.getComponent().getPackageName()))) {
							mRecentItems.add(item);
							// only the first matching shortcut per task
							break;
					}

				}
			}
		}
	}
	
	//create a shortcut for the runnning background app 
	public View3D createShortcut(ShortcutInfo info) {
		// When a hotseat item has the same title, that item's texture region is used, so the icon
		// looks the same as the one in the dock.
		int  mIndex = getCurItemInHotSeatBarIndex(info);
		Icon3D icon;
		if(-1 != mIndex)
			icon = new Icon3D(info.title.toString(), R3D.findRegion((ShortcutInfo) mHotSeatShortcutsItems.get(mIndex)));
		else
			icon = new Icon3D(info.title.toString(), R3D.findRegion(info));	
		// The icon is scaled after construction by the memclear scale factor, applied to both
		// sides.
		icon.setSize(
				icon.width * R3D.memclear_recent_app_item_size_scale,
				icon.height * R3D.memclear_recent_app_item_size_scale);

		// The item info is always the recent shortcut itself, even when the texture came from a
		// hotseat item.
		icon.setItemInfo(info);
		return icon;
	}
	
	/**
	 * On every call, queries every activity that answers MAIN with the HOME category. Returns true
	 * if any of them belongs to the package.
	 */
	private boolean isLauncher(String packageName) {
		PackageManager pm = garteTraLauncher.getInstance().getPackageManager();
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> riList = pm.queryIntentActivities(it, 0);
		for (ResolveInfo ri : riList) {
			if (ri.activityInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each running process lists every package it hosts, so a package matches even when it shares
	 * a process with others.
	 */
	private boolean isRunning(String packageName) {
		ActivityManager am = (ActivityManager) garteTraLauncher.getInstance().getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();  
        for (ActivityManager.RunningAppProcessInfo ra : run) {  
            String pkgName[] = ra.pkgList;  
            for(String s: pkgName){  
                if(s.equals(packageName)){  
                    return true;  
                }  
            }  
           
        }  
        return false;
	}
	
	public void bindItem(View3D view) {
		mRecentAppView.addItem(view);
	}

	public void removeItem(View3D view) {
		mRecentAppView.removeView(view);
	}

	public GridView3D getRecentAppGridview() {
		return mRecentAppView;
	}
	
	@Override
	public void show()//override
	{
		super.show();
		// This flag gates the touch-down and touch-up handling below.
		is_recentAppGroupView_shown = true;
		// Resets the horizontal offset so the strip opens unscrolled.
		mFocusGridView.x = 0;
	}

	@Override
	public void hide()//override
	{
		super.hide();
		is_recentAppGroupView_shown = false;
	}
	
	public void gridPosReset() {
		if (mFocusGridView == null) {
			return;
		}
		float mFocusViewWidth = mFocusGridView.getEffectiveWidth();
		// If the content fits, it sits at 0. Otherwise a left scroll aligns its right edge with
		// the group, e.g. width 400 and content 500 give x = -100. The SCROLL_RIGHT check below is
		// a separate if and runs after either branch.
		if (mFocusViewWidth <= width) {
			mFocusGridView.x = 0;
		} else if (scrollDir == SCROLL_LEFT) {
			mFocusGridView.x = width - mFocusViewWidth;
		}if (scrollDir == SCROLL_RIGHT) {
			mFocusGridView.x = 0;
		}
	}

	// -----------------------------------------------------------------------------------------------------------
	// input event
	// -----------------------------------------------------------------------------------------------------------
	
	@Override
	public boolean onTouchDown(float x, float y, int pointer)//override
	{
		// Stops any running tween so the grid stays under the finger, takes focus and consumes the
		// event.
		if(is_recentAppGroupView_shown){
		    mFocusGridView.stopTween();
		    mFocusGridView.setUser(0f);
			isFling = false;
			bPermitAnim = true;
			requestFocus();
	        return true;
		}
		return false;
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer)//override
	{
		if (is_recentAppGroupView_shown) {
			// A page switch happens only if some single scroll step in this gesture moved more
			// than 5 px.
			if (b_need_scroll_next_page) {
				int recent_app_list_total_pages;
				// Ceiling division: 9 icons give 9 / 4 + 1 = 3 pages, and 8 icons give exactly 2.
				if (mRecentAppIconList.size() % MAX_ICON_NUM != 0) {
					recent_app_list_total_pages = (mRecentAppIconList.size() / MAX_ICON_NUM) + 1;
				} else {
					recent_app_list_total_pages = mRecentAppIconList.size() / MAX_ICON_NUM;
				}
				
				// A rightward drag (deltaX > 0) goes back a page and is ignored on page 0. A
				// leftward drag goes forward, but not past the last page.
				if ((scrollDir == SCROLL_RIGHT)&&(recent_app_list_page_index > 0)) {
					recent_app_list_page_index--;
					mRecentAppView.clear();
					int total_RecentApp_num = mRecentAppIconList.size();
					for (int i = 0; i < MAX_ICON_NUM; i++) {
						// Page 1 covers indices 4 to 7. The bounds check trims a partial last
						// page; with 6 icons, page 1 binds only 4 and 5.
						int item_avail_index = i + recent_app_list_page_index * MAX_ICON_NUM;
						if (item_avail_index < total_RecentApp_num && (mRecentAppIconList.get(item_avail_index)) != null) 
							bindItem(mRecentAppIconList.get(item_avail_index));
					}	
					mFocusGridView.x = 0;
				} else if ((scrollDir == SCROLL_LEFT)&&(recent_app_list_page_index < recent_app_list_total_pages - 1)) {
					mRecentAppView.clear();
					recent_app_list_page_index++;
					int total_RecentApp_num = mRecentAppIconList.size();
					for (int i = 0; i < MAX_ICON_NUM; i++) {
						int item_avail_index = i + recent_app_list_page_index * MAX_ICON_NUM;
						if (item_avail_index < total_RecentApp_num && (mRecentAppIconList.get(item_avail_index)) != null) 
							bindItem(mRecentAppIconList.get(item_avail_index));
					}  
					mFocusGridView.x = 0;
				} else {
					startScrollTween();
				}
			} else {
			    startScrollTween();
			}
			releaseFocus();
			// Sent after every shown touch-up, whether or not the page changed.
			getViewParent().onCtrlEvent(this, 103);
			
			// Clears the per-gesture state so the next drag starts fresh.
			isScroll = false;
			b_need_scroll_next_page = false;
		}
		// The superclass still gets the event even when the group is hidden.
		return super.onTouchUp(x, y, pointer);
	}
	
	@Override
	public boolean onLongClick(float x, float y)// override
	{
		// Long clicks are consumed and do nothing.
		return true;
	}
	
	@Override
	public boolean onClick(float x, float y)//override
	{
		return super.onClick(x, y);
	}

	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY)// override
	{
		bPermitAnim = true;
		mFocusGridView.getEffectiveWidth();
		// Handles the drag here only when the superclass did not consume it.
		if (!super.scroll(x, y, deltaX, deltaY)){
			isScroll = true;
			// A deltaX of 0 keeps the previous direction.
			if (deltaX > 0.0f)
				scrollDir = SCROLL_RIGHT;
			else if (deltaX < 0.0f)
				scrollDir = SCROLL_LEFT;
			if (mFocusGridView != null && mFocusGridView.isVisible()) 
			{
					// The grid follows the finger one-to-one. Any single step larger than 5 px
					// marks a page switch for touch-up.
					mFocusGridView.x += deltaX;{
					if(Math.abs(deltaX) > 5.0f)
				    b_need_scroll_next_page = true;
					}
			   return true;
			}
		}
		return false;
	} 

	@Override
	public boolean fling(float velocityX, float velocityY) {
		// Flings are consumed without motion, and release is handled in onTouchUp.
		return true;
	}

	@Override
	public void onEvent(int type, BaseTween source) 
	{
		// When a fling tween finishes, the scroll tween runs. When the scroll tween finishes, its
		// reference is cleared.
		if (source == flingTween && type == TweenCallback.COMPLETE) {
			startScrollTween();
		}
		if (source == scrollTween && type == TweenCallback.COMPLETE)
		{
			scrollTween = null;
		}
	}

	

	@Override
	public boolean onCtrlEvent(View3D sender, int event_id) 
	{
		return super.onCtrlEvent(sender, event_id);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) 
	{
		super.draw(batch, parentAlpha);
	}
	
	private boolean isInRecentAppViewArea(float x, float y) {
		if ((y > (R3D.memclear_bg_height - R3D.memclear_recent_app_item_height))
				&& (y < R3D.memclear_bg_height)) {
			return true;
		}
		return false;
	}

	private boolean isScrollEnd() {
		if (mFocusGridView.getChildCount() == 0) {
			return false;
		}
		float mFocusViewX = mFocusGridView.x;
		float mFocusViewWidth = mFocusGridView.getEffectiveWidth();
		if (((mFocusViewX + mFocusViewWidth) < (width)) || (mFocusViewX > 0)) {
			return true;
		}
		return false;
	}

	private void startScrollTween() 
	{
		
		// Touch-down and scroll both set this to true, so in practice the check passes.
		if (!bPermitAnim)
			return;
		// With no child icons there is nothing to move back.
		if (mFocusGridView == null
				|| mFocusGridView.getChildCount() == 0) {
			return;
		}
		float mFocusViewX = mFocusGridView.x;
		float mFocusViewWidth = mFocusGridView.getEffectiveWidth();
		isFling = false;
		float flingDuration = 1f;
		// Stops any tween that is running so two animations do not both drive x.
		mFocusGridView.stopTween();
		// tween the grid back to x = 0
		scrollTween = mFocusGridView.startTween(
					1, Cubic.OUT,
					flingDuration, 0,mFocusGridView.y, 0);
		isFling = false;
		
	}
	
	/**
	 * Returns the same grid object as getRecentAppGridview.
	 */
	public GridView3D getRecentAppview() {
		return mRecentAppView;
    }
}
