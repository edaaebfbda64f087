/*
 * A horizontally paged 3D container that keeps its pages in pageList and turns drags into a
 * fractional page offset xDegree (plus a vertical tilt yDegree). It renders the transition between
 * the current page and one neighbour through APageEase, using an effect type chosen from a
 * configured list. A touch gesture runs onTouchDown, then scroll, amplifyDegree, updateDegree and
 * updateEffect, and on release startAutoEffect tweens xDegree to -1, 0 or 1. onEvent commits the
 * new pageIndex when that tween completes and restores every page with initView. scrollTo drives a
 * second, tagged tween across several pages, and setPosition reads the tweened x as a page offset
 * rather than a pixel position. The state these paths share is pageIndex, xDegree, isMoving and
 * the auto-scroll flags.
 */
package com.garteTra.launcher.Desktop3D;

import android.preference.PreferenceManager;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Quint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.landalia.favorites.host.FavoritesPageManager;
import com.garteTra.launcher.Desktop3D.APageEase.APageEase;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.UI3DEngine.ManageShieldEvent;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Widget3D.Widget3DShortcut;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NPageBase extends ViewGroup3D {
	private static final String TAG = "NPageBase";

	/**
	 * Limit applied to yDegree before it is negated and passed to APageEase as tilt, so the tilt
	 * stays within [-0.5, 0.5].
	 */
	protected final float MAX_X_ROTATION = 0.5f;
	/**
	 * Horizontal offset in pages: positive values bring in the previous page (isScrollingLeft) and
	 * negative values the next one, and passing ±1 in updateEffect steps pageIndex.
	 */
	protected float xDegree;
	protected float yDegree;
	/**
	 * Last fling velocity, which getAutoEffectThreshold adds to the offset to decide whether
	 * release changes page; it is zeroed after each tween starts.
	 */
	protected float mVelocityX;
	protected int pageIndex;//当前页面索引
	/**
	 * Effect constant taken from mapEffectConstant; setEffectType replaces 0 with a random nonzero
	 * entry before storing it here.
	 */
	protected int effectType;
	/**
	 * Target and origin pages of the current scrollTo; setPosition and onEvent use them while
	 * isAutoScroll is set.
	 */
	private int pageEnd=0;
	private int pageStart=0;
	/**
	 * When true and not random, updateEffectType cycles through typeList in order.
	 */
	private boolean sequence;
	/**
	 * Set on the first frame of a transition, when icon positions are snapshotted; cleared on
	 * tween completion, and touch handlers call initView if it is still set.
	 */
	protected boolean isMoving;
	protected boolean isAutoScroll = false;
	protected boolean isScrollByDir = false;
	protected boolean needXRotation = true;
	protected boolean needLayout = false;
	protected boolean mIsSlide = false;
	protected boolean scroll = false;
	public boolean canScroll;

	protected ArrayList<View3D> pageList;	
	protected List<PageScrollListener> scrollListeners = new ArrayList<PageScrollListener>();
	public ArrayList<Integer> typeList;
	/**
	 * Follows the pointer that began a touch so updateTracker can feed multitouch drags into
	 * scroll.
	 */
	private final Tracker3D tracker = new Tracker3D();

	/**
	 * Snap tween started on release; onEvent identifies its completion by reference.
	 */
	protected Tween twnAutoScroll;
	/**
	 * Tween for scrollTo and startAutoScrollByDir, tagged TWEEN_TAG_AUTO_SCROLL so it can be
	 * looked up from the tween manager.
	 */
	protected Tween twnAutoScrollPage;
	
	protected Color mColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	public static final int TWEEN_TAG_AUTO_SCROLL = 1000;
	private boolean isRandom;
    /**
     * Maps effect names from DefaultLayout.desktop_effect_list to effect constants; 0 is the
     * random entry.
     */
    protected HashMap<String, Integer> mapEffectConstant;
    protected boolean isExitFavoritesPage = false;
    protected boolean isEntryFavoritesPage = false;
    
    /**
     * Stores the last coordinates of one pointer and the change since the previous update; for
     * example, lastX 100 followed by update(130, y) gives deltaX 30 and lastX 130.
     */
    static class Tracker3D {
			public static final int FIRST_POINTER = 0;
			public static final int SECOND_POINTER = 1;
			int lastX;
			int lastY;
			int deltaX;
			int deltaY;
			int downPointer;
			public void start(int x, int y, int pointer) {
				this.lastX = x;
				this.lastY = y;
				this.deltaX = 0;
				this.deltaY = 0;
				this.downPointer = pointer;
			}
			public void update(int x, int y) {
				this.deltaX = x - lastX;
				this.deltaY = y - lastY;
				this.lastX = x;
				this.lastY = y;
			}
			public String toString() {
				return "Tracker3D(lastX=" + lastX + 
						" lastY=" + lastY + 
						" deltaX=" + deltaX + 
						" deltaY=" + deltaY + 
						")";
			}
	} 
    
	/**
	 * The effect map must exist before loadEffect looks names up, and typeList must be filled
	 * before setDefaultEffect indexes it; initView does nothing here because pageList is still
	 * empty.
	 */
	public NPageBase(String name) {
		super(name);
		canScroll = false;
		isMoving = false;
		setPageIndex(0);
		this.xDegree = 0.0f;
		this.yDegree = 0.0f;
		this.effectType = 1;
		this.pageList = new ArrayList<View3D>();
		this.typeList = new ArrayList<Integer>();
		
		this.mapEffects();
		this.loadEffect();
		this.setDefaultEffect();

		if (isVisible()) {
			initView();
		}
	}
	
	private void mapEffects()
	{
		 this.mapEffectConstant = new HashMap<String, Integer>();
	     this.mapEffectConstant.put("effect_fan",5);
	     this.mapEffectConstant.put("effect_flip",15);
	     this.mapEffectConstant.put("effect_inbox",20);
	     this.mapEffectConstant.put("effect_outbox",22);
	     this.mapEffectConstant.put("effect_random",0);
	     this.mapEffectConstant.put("effect_standard",1);
	     this.mapEffectConstant.put("effect_wave",18);
	}

	/**
	 * The stored preference is an index into typeList, not an effect constant: with list
	 * [effect_standard, effect_fan] and the value "1", typeList.get(1) gives 5. A non-numeric
	 * value throws NumberFormatException and an out-of-range index throws
	 * IndexOutOfBoundsException.
	 */
	private void setDefaultEffect() {
		String strIndex = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance())
				.getString("desktopeffects",
						String.valueOf(DefaultLayout.desktop_page_effect_id));
		int effectIndex = Integer.valueOf(strIndex);
		int realEffect = typeList.get(effectIndex);
		setEffectType(realEffect);
	}

	/**
	 * Resets the transforms of every page and its icons, and leaves only the page at pageIndex
	 * visible; this is the common cleanup after any transition.
	 */
	protected void initView() {
		int numPages = pageList.size();
		for (int i = 0; i < numPages; i++) {
			 View3D view = pageList.get(i);
			restorePage(view);
			restoreIcons(view);
			if (i != pageIndex) {
				view.hide();
			} else {
				view.show();
			}
		}
	}

	protected void restorePage(View3D view) {
			view.setPosition(0f,0f);
			view.setRotationZ(0f);
			view.setScale(1.0f, 1.0f);
			view.setColor(mColor);
			view.setOrigin(view.width / 2f, view.height / 2f);
			view.setZ(0.0f);
			view.setOriginZ(0.0f);
	}
	
	/**
	 * Icon Z position is not reset here, only rotation, scale, colour and origins.
	 */
	protected void restoreIcons(View3D page) {		
		if (page instanceof ViewGroup3D) {
			int size = ((ViewGroup3D) page).getChildCount();
			for (int j = 0; j < size; j++) {
				View3D icon = ((ViewGroup3D) page).getChildAt(j);
				icon.setRotationZ(0f);
				icon.setScale(1.0f, 1.0f);
				icon.setColor(mColor);
				icon.setOrigin(icon.width / 2f, icon.height / 2f);
				icon.setOriginZ(0.0f);
			}
			if (page instanceof GridView3D) {
				((GridView3D) page).layout_pub(0, false);
			}
		} 
	}

	protected boolean isRandom() {
		return this.isRandom;
	}
	
	protected boolean isLastPage() {
		if (getPageIndex() == this.pageList.size() - 1) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isFirstPage() {
		if (getPageIndex() == 0) {
			return true;
		} else {
			return false;
		}
	}
	protected boolean isFirstPage(int mPageIndex) {
		if (mPageIndex == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Positive offset means the previous page is being dragged in from the left.
	 */
	protected boolean isScrollingLeft() {
		if (xDegree > 0) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isScrollingRight() {
		if (xDegree < 0) {
			return true;
		} else {
			return false;
		}
	}

	public final int getPageNum() {
		return this.pageList.size();
	}

	public final ArrayList<View3D> getPageList() {
		return this.pageList;
	}
	
	public int getIndexOfPage(View3D v) {
		return this.pageList.indexOf(v);
	}
	
	/**
	 * Clamps pageIndex into the page range; with an empty list it becomes -1.
	 */
	public void correctCurPageIndex() {
		if (pageIndex < 0) {
			setPageIndex(0);
		} else if (pageIndex > pageList.size() - 1) {
			setPageIndex(pageList.size() - 1);
		}
	}
	
	public final View3D getCurPage() {
		correctCurPageIndex();
		return this.pageList.get(pageIndex);
	}

	/**
	 * Index of the page being revealed by the current drag direction.
	 */
	public final int getNextPageIndexByDirection() {
		if (this.isScrollingLeft()) {
			return this.getPrePageIndex();
		} else {
			return this.getNextPageIndex();
		}
	}

	public final int getPrePageIndexByDirection() {
		if (this.isScrollingLeft()) {
			return this.getNextPageIndex();
		} else {
			return this.getPrePageIndex();
		}
	}

	/**
	 * Each configured name must be a key of mapEffectConstant, otherwise unboxing the null lookup
	 * throws NullPointerException.
	 */
	private void loadEffect() {
		typeList.clear();
		
		int effectsNum = DefaultLayout.desktop_effect_list.size();
		for (int i = 0; i < effectsNum; i++) {
			String strEffectName = DefaultLayout.desktop_effect_list.get(i);
			int effectConstant = mapEffectConstant.get(strEffectName);
			typeList.add(effectConstant);
		}
	}

	/**
	 * Type 0 selects random mode: effectType becomes a random nonzero entry, and updateEffectType
	 * re-rolls it on later transitions.
	 */
	public void setEffectType(int type) {
		 sequence = false;                
		if (type == 0) {
			this.isRandom = true;
			effectType = getRandomEffect();
		} else {
			this.isRandom = false;
			effectType = type;
		}
	}

	/**
	 * Draws until the entry is nonzero, so the random entry itself is never returned.
	 */
	private int getRandomEffect() {
		int effectIndex = 0;
		int realEffect = 0;
		do {
			effectIndex = MathUtils.random(0, typeList.size() - 1);
			realEffect = typeList.get(effectIndex);
		} while (realEffect == 0);
		return realEffect;
	}

	/**
	 * Called when a transition starts and after each page step; in sequence mode the index wraps,
	 * so the last entry is followed by the first.
	 */
	protected void updateEffectType() {
		if (isRandom) {
			effectType = getRandomEffect();
		} else if (sequence) {
			int effectIndex = typeList.indexOf(effectType);
			effectIndex++;
			if (effectIndex == typeList.size())
				effectIndex = 0;
			effectType = typeList.get(effectIndex);
		}
	}

	/**
	 * Child access is routed through pageList, so callers of getChildCount/getChildAt see pages in
	 * page order.
	 */
	public final int getChildCount() {
		return this.getPageNum();
	}

	public final View3D getChildAt(int i) {
		return this.pageList.get(i);
	}

	/**
	 * Only the first page added stays visible; later pages start hidden.
	 */
	protected void addPage(View3D view) {
		view.setPosition(0f, 0f);
		if (this.pageList.size() != 0) {
			view.hide();
		}
		this.pageList.add(view);
		this.addView(view);
	}

	/**
	 * pageList and children are inserted separately, each only when index is within its own
	 * bounds.
	 */
	public void addPage(int index, View3D view) {
		view.setPosition(0f, 0f);
		if (this.pageList.size() != 0) {
			view.hide();
		}
		if (index >= 0 && index <= pageList.size()) {
			this.pageList.add(index, view);
		}
		// children are kept alongside pageList, so add to children as well.
		if (index >= 0 && index <= children.size()) {
			this.addViewAt(index, view);
		}
	}

	/**
	 * Shifting pageIndex down when an earlier page is removed keeps the same view current: with
	 * current page 3, removing page 1 makes the current index 2, which is the same view.
	 */
	public void removePage(View3D view) {
		int removePageIndex = this.pageList.indexOf(view);
		if (view == null || removePageIndex == -1)
			return;
		if (removePageIndex < pageIndex) {
			pageIndex--;
		}
		this.pageList.remove(removePageIndex);
		this.removeView(view);
	}

	/**
	 * With looping, for 5 pages index 4 gives 0; without looping it stays 4, so the next page
	 * equals the current one at the end.
	 */
	public int getNextPageIndex() {
		if (DefaultLayout.support_loop_slide) {
			return (pageIndex + 1) % this.pageList.size();
		} else {
			return Math.min(pageIndex + 1, this.pageList.size() - 1);
		}
	}
	
	public int getNextNextPageIndex() {
		if (DefaultLayout.support_loop_slide) {
			return (getNextPageIndex() + 1) % this.pageList.size();
		} else {
			return Math.min(getNextPageIndex() + 1, this.pageList.size() - 1);
		}
	}

	/**
	 * Adding size keeps the dividend nonnegative: index 0 of 5 pages gives 4 when looping, and 0
	 * without looping.
	 */
	protected int getPrePageIndex() {
		if (DefaultLayout.support_loop_slide) {
			return (pageIndex + this.pageList.size() - 1)
					% this.pageList.size();
		} else {
			return Math.max(pageIndex - 1, 0);
		}
	}

	protected int getPrePreIndex()
	{
		if (DefaultLayout.support_loop_slide) {
			return (getPrePageIndex() + this.pageList.size() - 1)
					% this.pageList.size();
		} else {
			return Math.max(getPrePageIndex() - 1, 0);
		}		
	}
		
	/**
	 * Renders one frame of a drag transition between pageIndex and the neighbour chosen by the
	 * sign of xDegree.
	 */
	protected void updateEffect() {
	    if(this.pageList.size()==0){
	    	return;
	    }
		float tempYScale = 0;

		ViewGroup3D cur_view = (ViewGroup3D) this.pageList.get(pageIndex);

		ViewGroup3D pre_view = (ViewGroup3D) this.pageList.get(getPrePageIndex());
		ViewGroup3D next_view = (ViewGroup3D) this.pageList.get(getNextPageIndex());


        // On the first frame of a movement the effect is re-chosen and each GridView3D icon's
        // position is stored as a Vector2 tag.
        if (!isMoving) {
	        this.updateEffectType();

            isMoving = true;            
	        for (View3D i : this.pageList) {
	        	if(i instanceof GridView3D) {    		    		   
		            for (int j = 0; j < ((GridView3D) i).getChildCount(); j++) {
		            	View3D icon = ((GridView3D) i).getChildAt(j);
		            	icon.setTag(new Vector2(icon.getX(), icon.getY()));
		            }
	        	}
	        }    
        }
        
		
		
		  if (needXRotation) {
		        if (this.yDegree > MAX_X_ROTATION) {
		            tempYScale = MAX_X_ROTATION;
		        } else if (this.yDegree < -MAX_X_ROTATION) {
		            tempYScale = -MAX_X_ROTATION;
		        } else {
		        	tempYScale = this.yDegree;
		        }		        
		  }

			tempYScale = -tempYScale;		                
	    // The previous pair uses offset xDegree-1, so 0.3 becomes -0.7; at a non-looping first
	    // page the previous index equals pageIndex and this branch is skipped.
	    if (this.xDegree >= 0 && this.xDegree <= 1 && this.pageIndex != this.getPrePageIndex()) {
		    	next_view.hide();
			    APageEase.updateEffect(pre_view, cur_view, this.xDegree
	                        - 1,  tempYScale,
	                effectType,true);
	        } else if (this.xDegree <= 0 && this.pageIndex != this.getNextPageIndex()) {
			   pre_view.hide();
			
	            APageEase.updateEffect(cur_view, next_view, this.xDegree, 
	            		tempYScale, effectType, false);
	        } 
	        else if (this.yDegree != 0 && this.pageIndex != this.getNextPageIndex() && this.pageIndex != this.getPrePageIndex()) {
	            APageEase.updateEffect(cur_view, next_view, this.xDegree, 
	            		tempYScale, effectType, false);
	        }

		
		// Edge bounce at a non-looping end: for xDegree -0.25 the page alpha becomes 0.75 and it
		// rotates -5 around Y.
		if (isLastPage() && xDegree < 0 && xDegree >= -0.5f) {
			
			cur_view.setPosition(0f, 0f);
			
			if (pageList.size() != 1) {
				pre_view.hide();
			}
			Color color = cur_view.getColor();
			color.a = 1 - Math.abs(xDegree);
			cur_view.setColor(color);
			cur_view.setRotationY(xDegree * 20);
			
		} else if (isFirstPage() && xDegree > 0 && xDegree <= 0.5f) {

			cur_view.setPosition(0f, 0f);			
			
			if (pageList.size() != 1) {
				next_view.hide();
			}
			Color color = cur_view.getColor();
			color.a = 1 - Math.abs(xDegree);
			cur_view.setColor(color);
			cur_view.setRotationY(xDegree * 20);
		}		
		// Passing a whole page steps the index and re-expresses the offset relative to the new
		// page, so -1.2 becomes -0.2 on the next page.
		if (this.xDegree < -1) {
			cur_view.hide();
			this.setPageIndex(this.getNextPageIndex());
			
			this.setDegreeX(this.xDegree + 1);
			this.updateEffectType();
		}
		if (this.xDegree > 1) {
			cur_view.hide();
			this.setPageIndex(this.getPrePageIndex());
			this.setDegreeX(this.xDegree - 1);
			this.updateEffectType();
		}
	}
	
	/**
	 * Unlike updateDegree, this does not notify scroll listeners or call onDegreeChanged.
	 */
	protected void setDegreeX(float degree) {
		xDegree = degree;
	}
	
	/**
	 * Rewrites children into pageList order, but only when both lists have the same length.
	 */
	protected void recoverPageSequence() {
		if (children.size() != pageList.size())
			return;
		for (int i = 0; i < pageList.size(); i++) {
			children.set(i, pageList.get(i));
		}
	}	

	/**
	 * Each listener receives every offset change; once the offset is exactly 0, listeners whose
	 * index differs are moved to pageIndex.
	 */
	protected void updateDegree(float degree) {
		this.xDegree = degree;	
		if (scrollListeners != null) {
			int numListener = scrollListeners.size();
			int numPage = this.getPageNum();
			for (int i = 0; i < numListener; i++) {
				PageScrollListener scrollListener = scrollListeners.get(i);
				scrollListener.pageScroll(this.xDegree, this.pageIndex, numPage);
				if (this.xDegree == 0f && scrollListener.getIndex() != this.getPageIndex()) {
					scrollListener.setCurrentPage(this.getPageIndex());
				}
			}
		}
		onDegreeChanged();		
	}	

	protected void updateDegree(float xDegree, float yDegree) {
		this.xDegree = xDegree;
		this.yDegree = yDegree;		
		if (scrollListeners != null) {
			int numListener = scrollListeners.size();
			int numPage = this.getPageNum();
			for (int i = 0; i < numListener; i++) {
				PageScrollListener scrollListener = scrollListeners.get(i);
				scrollListener.pageScroll(this.xDegree, this.pageIndex, numPage);
				if (this.xDegree == 0f && scrollListener.getIndex() != this.getPageIndex()) {
					scrollListener.setCurrentPage(this.getPageIndex());
				}
			}
		}
		onDegreeChanged();		
	}

	/**
	 * The tween is freed only while it is running and still targets this view; the field is
	 * cleared in every case.
	 */
	protected void stopAutoEffect(boolean bReset) {
			if (this.twnAutoScroll != null && !this.twnAutoScroll.isFinished()
					&& this.twnAutoScroll.getTarget() == this) {
				twnAutoScroll.free();
			}
		this.twnAutoScroll = null;
	}

	/**
	 * Hook run after every offset update; empty here.
	 */
	protected void onDegreeChanged() {
	}
	
	/**
	 * Returns false without starting anything during an auto scroll, for an out-of-range target,
	 * or for the current page. On a Workspace3D with a favorites page, the favorites manager is
	 * shown or hidden before the tween starts.
	 */
	protected boolean scrollTo(int pageIndex) {
		if(isAutoScroll) return false;
		
		if (pageIndex < 0 || pageIndex > pageList.size() - 1) return false;
		pageEnd=pageIndex;
		pageStart=this.pageIndex;
		
		if (pageEnd==pageStart) return false;
        //如果是Workspace3D,并且存在收藏夹页
		if (this instanceof Workspace3D) {
			Workspace3D mWorkspace3D = (Workspace3D) this;
			if (mWorkspace3D.hasFavoritesPage()) {
				//滑动到收藏夹页时onShow(),从收藏夹页滑出时onHide()
		        if (mWorkspace3D.isFavoritesPage(pageEnd)) {
			        FavoritesPageManager.getInstance(garteTraLauncher.getInstance()).onShow();
		        } else if (mWorkspace3D.isFavoritesPage(pageStart)) {
			        FavoritesPageManager.getInstance(garteTraLauncher.getInstance()).onHide();
		        }
			}
		}
		isAutoScroll = true;		
		startAutoScroll();
		return true;
	}
	
	/**
	 * Chooses the page pair by direction, as updateEffect does, but always passes effect constant
	 * 1 instead of effectType.
	 */
	private void updatePage(ViewGroup3D pre_view, ViewGroup3D cur_view, ViewGroup3D next_view, float tempYScale) {
	
		ViewGroup3D curView = null;
		ViewGroup3D nextView = null;
		float xScale = 0.f;
		if (this.isScrollingLeft())
		{
			curView= pre_view;
			nextView= cur_view;
			xScale= xDegree-1;
		}
		else { 
			curView= cur_view;
			nextView=next_view;
			xScale= xDegree;
		}
		
			APageEase.updateEffect(curView, nextView, xScale, 
		        		tempYScale, 1, isScrollingLeft() );
		
	}	

	/**
	 * One frame of a scrollTo: every page is hidden and then only the pair around pageIndex is
	 * drawn through updatePage.
	 */
	protected void updateAutoScroll() {
		if(this.pageList.size()==0){
			return;
		}
		
		if(pageStart>=0 && pageStart < pageList.size()){
		for(View3D view3d : pageList){
		 view3d.visible=false;
		}
		
		ViewGroup3D cur_view = (ViewGroup3D) this.pageList.get(pageIndex);		
		ViewGroup3D pre_view = (ViewGroup3D) this.pageList.get(getPrePageIndex());		
		ViewGroup3D next_view = (ViewGroup3D) this.pageList.get(getNextPageIndex());
				
		float tempYScale = 0;

		 if (needXRotation) {
		        if (this.yDegree > MAX_X_ROTATION) {
		            tempYScale = MAX_X_ROTATION;
		        } else if (this.yDegree < -MAX_X_ROTATION) {
		            tempYScale = -MAX_X_ROTATION;		            
		        } else {
		        	tempYScale = this.yDegree;
		        }		        
		  }
			tempYScale = -tempYScale;
			
			// APageEase is given the direction before the pair is rendered.
			APageEase.setScrolldirection(this.isScrollingLeft());
			
	        if (!isMoving) {	            
	            isMoving = true;
	    		    
		        for (View3D i : this.pageList) {
		        	if(i instanceof GridView3D) {    		    		   
			            for (int j = 0; j < ((GridView3D) i).getChildCount(); j++) {
			            	View3D icon = ((GridView3D) i).getChildAt(j);
			            	icon.setTag(new Vector2(icon.getX(), icon.getY()));
			            }
		        	}
		        }
	        }
			
			updatePage(pre_view, cur_view, next_view, tempYScale);
		
	 }
}	
	// auto scroll one page in the current scroll direction
	protected void startAutoScrollByDir() {
		Log.v("NPageBase","startAutoScrollByDir xDegree:"+xDegree);
		// At zero offset there is no direction, so nothing starts.
		if(xDegree == 0) return;
		float speed = DefaultLayout.page_tween_time_by_auto_scroll;
		isAutoScroll = true;
		isScrollByDir = true;
		// Targets +1 (previous page) or -1 (next page); onEvent's isScrollByDir branch commits the
		// page when the tween completes.
		if (isScrollingLeft()) {
			twnAutoScrollPage = Tween.to(this, 1, speed).ease(Quint.OUT)
				.target(1f, 0f)
				.setCallback(this).setUserData(TWEEN_TAG_AUTO_SCROLL);
		} else {
			twnAutoScrollPage = Tween.to(this, 1, speed).ease(Quint.OUT)
				.target(-1f, 0f)
				.setCallback(this).setUserData(TWEEN_TAG_AUTO_SCROLL);
		}
		twnAutoScrollPage.start(View3DTweenAccessor.manager);
		ManageShieldEvent.getInstance().addTween(twnAutoScrollPage);				
		SendMsgToAndroid.sendHideWorkspaceMsg();		
	}
	
	
	private void startAutoScroll() {
		Log.v("NPageBase","startAutoScroll");		
		// The tween target is minus the page distance, so scrolling from page 1 to page 4 tweens x
		// toward -3; setPosition splits that into whole pages and a fraction.
		int totalOffset = pageEnd-pageStart;
		mVelocityX = DefaultLayout.fast_scroll_page_velocity*2;	
		twnAutoScrollPage = Tween.to(this, 1, garteTraLauncher.getInstance().getD3dListener().getRoot().isByHomeKey() ?DefaultLayout.page_tween_time_by_home_key:DefaultLayout.page_tween_time_by_auto_scroll).ease(Cubic.OUT)
			.target(-totalOffset, 0)
			.setCallback(this).setUserData(TWEEN_TAG_AUTO_SCROLL);
		mVelocityX = 0.0f;
		twnAutoScrollPage.start(View3DTweenAccessor.manager);
		ManageShieldEvent.getInstance().addTween(twnAutoScrollPage);
		SendMsgToAndroid.sendHideWorkspaceMsg();
	}

	/**
	 * After a slide the raw offset is used once and the flag is cleared. Otherwise velocity is
	 * scaled by twice the fast velocity: with fast velocity 1000, offset 0.2 and velocity 600, the
	 * result is 0.2 + 600/2000 = 0.5. At a non-looping end dragged outward the result is 0, so the
	 * page snaps back.
	 */
	protected float getAutoEffectThreshold() {
		float threshold = 0f;
		if (mIsSlide) {
			mIsSlide = false;
			threshold = xDegree;
		} else {
			threshold = xDegree + mVelocityX
					/ (DefaultLayout.fast_scroll_page_velocity * 2);
		}		
		
		if (!DefaultLayout.support_loop_slide) {
			if ((isScrollingLeft() && isFirstPage())
					|| (!isScrollingLeft() && isLastPage())) {
				threshold = 0;
			}
		}
		
		return threshold;
	}

	/**
	 * Release handling: above the page threshold the offset tweens to 1 (previous page), below its
	 * negative to -1 (next page), and otherwise back to 0.
	 */
	protected void startAutoEffect() {
		Log.v("NPageBase","startAutoEffect");
		
		float speed = DefaultLayout.page_tween_time;
		isAutoScroll = false;
		float threshold = getAutoEffectThreshold();
		isEntryFavoritesPage = false;
		isExitFavoritesPage = false;
		// The favorites flags are decided before the tween starts, from the current page and the
		// page in the drag direction.
		if (threshold > DefaultLayout.scroll_page_threshold) {
			if(this instanceof Workspace3D) {
				Workspace3D  mWorkspace3D = (Workspace3D) this;
				if(mWorkspace3D.hasFavoritesPage()) {
					if(mWorkspace3D.isFavoritesPage()) {
						isExitFavoritesPage = true;
					}
					else if(mWorkspace3D.isFavoritesPage(getNextPageIndexByDirection())) {
		                isEntryFavoritesPage = true;
					}
				}
			}
				twnAutoScroll = Tween.to(this, 1, speed).ease(Quint.OUT)
						.target(1f, 0f).setCallback(this);
		} else if (threshold < -DefaultLayout.scroll_page_threshold) {
			if(this instanceof Workspace3D) {
				Workspace3D  mWorkspace3D = (Workspace3D) this;
				if(mWorkspace3D.hasFavoritesPage()) {
					if(mWorkspace3D.isFavoritesPage()) {
						isExitFavoritesPage = true;
					}
					else if(mWorkspace3D.isFavoritesPage(getNextPageIndexByDirection())) {
		                isEntryFavoritesPage = true;
					}
				}
			}			
				twnAutoScroll = Tween.to(this, 1, speed).ease(Quint.OUT)
						.target(-1f, 0f).setCallback(this);
		} else {
			if(this instanceof Workspace3D) {
				Workspace3D  mWorkspace3D = (Workspace3D) this;
				if(mWorkspace3D.hasFavoritesPage()) {			
					isEntryFavoritesPage = false;
				    isExitFavoritesPage = false;
				}
			}
			twnAutoScroll = Tween.to(this, 1, speed).ease(Quint.OUT)
					.target(0.0f, 0f).setCallback(this);
		}

		mVelocityX = 0.0f;

		twnAutoScroll.start(View3DTweenAccessor.manager);
		
		// During a drag with the multitouch switch enabled, every CellLayout3D page gets
		// onDropLeave.
		if (DefaultLayout.support_longclick_multitouch_switch_page
				&& Root3D.dragLayerShow) {
			int numPage = this.getChildCount();
			if (pageIndex < numPage && pageIndex >= 0) {
			    for (int i = 0; i < numPage; i++) {
					if (this.getChildAt(i) instanceof CellLayout3D) {
						((CellLayout3D) this.getChildAt(i)).onDropLeave();
					}
			    }
			}
		}

	}

	/**
	 * Updates the tracker from whichever pointer started the touch, then feeds its position and
	 * delta to scroll.
	 */
	private void updateTracker(Vector2 firstPointer, Vector2 secondPointer) {
		if (DefaultLayout.support_longclick_multitouch_switch_page
				&& Root3D.dragLayerShow) {
			if (this.tracker.downPointer == 0) {
				this.tracker.update((int)firstPointer.x, (int)firstPointer.y);
			}
			if (this.tracker.downPointer == 1) {
				this.tracker.update((int)secondPointer.x, (int)secondPointer.y);
			}
			scroll(tracker.lastX, tracker.lastY, tracker.deltaX, tracker.deltaY);
		}
	}
	
	/**
	 * Reports the page offset instead of a pixel position, matching how setPosition reads x.
	 */
	@Override
	public float getX() {
		return xDegree;
	}

	@Override
	public float getY() {
		return yDegree;
	}

	@Override
	public boolean multiTouch2(Vector2 initialFirstPointer,
			Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer) {
		// Near zero offset the event passes to children, after leftovers from an unfinished
		// transition are cleared; mid-transition it is consumed.
		if (Math.abs(this.xDegree) < 0.00005f) {
			if(isMoving) {
		       this.initView();
			}
			if (DefaultLayout.support_longclick_multitouch_switch_page
					&& Root3D.dragLayerShow) {
				this.updateTracker(firstPointer, secondPointer);
			}
			return super.multiTouch2(initialFirstPointer, initialSecondPointer,
					firstPointer, secondPointer);
		}
		if (DefaultLayout.support_longclick_multitouch_switch_page
				&& Root3D.dragLayerShow) {
			this.updateTracker(firstPointer, secondPointer);
		}
		return true;
	}

	@Override
	public boolean onClick(float x, float y) {
		// Clicks reach children only when the pages are nearly settled; otherwise they are
		// swallowed.
		if (Math.abs(this.xDegree) < 0.01f) {
			if(isMoving) {
		       this.initView();
			}
			return super.onClick(x, y);
		}
		return true;
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		// canScroll is set by onTouchDown and cleared by onTouchUp, so a fling outside a touch is
		// refused; with one page or none, a fling is consumed without recording velocity.
		if (!this.canScroll) {
			return false;
		}
		if (this.pageList.size() <= 1)
			return true;
		mVelocityX = velocityX;
		return super.fling(velocityX, velocityY);
	}

	@Override
	public void setPosition(float x, float y) {
		// During a scrollTo, x is negative progress from pageStart. From page 1 to page 4, x =
		// -1.6 gives midwayStart 2 and fraction -0.6; pages already passed are hidden.
		if (isAutoScroll) {
			if (!isScrollByDir) {
				int midwayStart = pageStart-(int) x;
				midwayStart= Math.max(0, Math.min(midwayStart, pageList.size()-1));
				for(int i = 0; i < pageList.size(); i++) {
					if ((pageEnd > pageStart && i < midwayStart) ||
						(pageEnd < pageStart && i > midwayStart)) 
					pageList.get(i).hide();
				}
				setPageIndex(midwayStart);
				this.updateDegree(x - (int) x, y);
				this.updateAutoScroll();
				this.onDegreeChanged();				
		  } else {
			  this.updateDegree(x, y);
			  updateEffect();
		  }
		} 
		else {			
			this.updateDegree(x, y);
			updateEffect();
		}
	}

	/**
	 * Refreshes twnAutoScrollPage from the tween manager by tag TWEEN_TAG_AUTO_SCROLL, so
	 * isAutoScroll clears once that tween finishes.
	 */
	public boolean isAutoScrolling() {
		twnAutoScrollPage = (Tween)(View3DTweenAccessor.manager.getTweenByTag(TWEEN_TAG_AUTO_SCROLL, this));
		if( twnAutoScrollPage != null && !twnAutoScrollPage.isFinished() ){
			isAutoScroll=true;
		}
		else {
			isAutoScroll=false;
		}
		
		return isAutoScroll;
	}
	
	/**
	 * Touch-down first clears a finished auto scroll, or bails out while one is still running.
	 */
	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		Log.v("NPageBase","onTouchDown");
		canScroll = true;
		if (isAutoScrolling()) {
			return true;
		}

		// A touch past halfway commits the neighbour and keeps the visual position: offset 0.7
		// becomes page-1 with offset -0.3.
		if (this.xDegree > 0.5) {
			this.setPageIndex(this.getPrePageIndex());
			this.updateDegree(xDegree-1);
		} else if (this.xDegree < -0.5) {
			this.setPageIndex(this.getNextPageIndex());
			this.updateDegree(xDegree+1);
		}

		stopAutoEffect(false);
		mVelocityX = 0.0f;
		boolean res = super.onTouchDown(x, y, pointer);
		
		// Only the first pointer takes focus.
		if (pointer == 0)  requestFocus();
		
		if (DefaultLayout.support_longclick_multitouch_switch_page
				&& Root3D.dragLayerShow) {
			tracker.start((int) x, (int) y, pointer);
		}
		return res;
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	public boolean onLongClick(float x, float y) {
		if (Math.abs(this.xDegree) < 0.01f) {
			if(isMoving) {
		       this.initView();
			}
			return super.onLongClick(x, y);
		}
		return true;
	}

	@Override
	public void show() {
		// Pages are restored before this view becomes visible.
		this.initView();
		super.show();
	}
	@Override
	public void hide(){
		super.hide();
		// Any snap tween is stopped and the offset reset to 0 (notifying listeners) before the
		// pages are restored.
		this.stopAutoEffect(true);				
		this.updateDegree(0f, 0f);
		mVelocityX = 0.0f;
		this.initView();
	}
	/**
	 * Exposes the snap tween, not the tagged auto-scroll tween.
	 */
	@Override
	public final Tween getTween() {
		return this.twnAutoScroll;
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer) {
		Log.v("NPageBase","onTouchUp");
		// Touch-up is ignored while a tagged auto scroll is running.
		if (isAutoScrolling()) {
			return true;
		}
		boolean isInterceptTouchUp = super.onTouchUp(x, y, pointer);
		if (!isInterceptTouchUp) {
			// The snap starts only when no child intercepted the release.
			this.startAutoEffect();
		}
		releaseFocus();
		scroll = false;
		canScroll = false;

		if (this.pageList.size() == 0) {
			return true;
		} else if (isAutoScroll && xDegree != 0.0f) {
			return true;
		} else if (this.pageList.size() == 1) {
			return isInterceptTouchUp;
		} else {
			return isInterceptTouchUp;
		}
	}

	@Override
	public void onEvent(int type, BaseTween source) {
		// 8: tween complete
		if (type == COMPLETE && source == this.twnAutoScroll) {
			// A snap that reached ±1 commits the neighbour; setCurrentPage also resets both
			// offsets and restores the pages.
			if (this.xDegree <= -1f) {
				this.setCurrentPage(getNextPageIndex());
			}
			if (this.xDegree >= 1f) {
				this.setCurrentPage(getPrePageIndex());
			}			
			this.initView();
			twnAutoScroll = null;
			this.finishAutoEffect();			
			this.recoverPageSequence();
			xDegree = 0f;
			isMoving = false;
		}
				
	    // The tagged tween is looked up again so its completion can be matched by reference.
	    twnAutoScrollPage = (Tween)(View3DTweenAccessor.manager.getTweenByTag(TWEEN_TAG_AUTO_SCROLL, this));
		if(type == COMPLETE && source == twnAutoScrollPage) {
			if (isAutoScroll) {
				if (isScrollByDir) {
					if (this.xDegree <= -1f) {
						this.setCurrentPage(getNextPageIndex());
					}
					if (this.xDegree >= 1f) {
						this.setCurrentPage(getPrePageIndex());
					}
				} else {
					// scrollTo commits pageEnd directly, since setPosition only stepped pageIndex
					// toward it.
					this.setCurrentPage(pageEnd);
					isMoving = false;
					Widget3DShortcut.showBubbleAnimation = true;
				}
			}
			this.initView();			
			this.finishAutoEffect();			
			this.recoverPageSequence();
			isAutoScroll = false;
			isScrollByDir = false;
		}
	}
	
	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY) {	
		this.scroll = true;
		amplifyDegree(deltaX, deltaY);
		updateEffect();
		return true;
	}
	/**
	 * Drag in pixels becomes a page fraction: deltaX 30 with speed 1 and width 600 adds 0.05, so
	 * dragging right moves toward the previous page; the vertical drag, scaled by 1.3, is
	 * subtracted as a fraction of height.
	 */
	protected void amplifyDegree(float deltaX, float deltaY)
	{
		float xAmplify=deltaX * DefaultLayout.config_move_page_speed;
		float yAmplify=deltaY*1.3f;
		this.updateDegree(this.xDegree - -xAmplify / this.width, 
				this.yDegree+ -yAmplify / this.height);		
	}
	protected void setCurrentPage(int index) {
		// Clamps the index into the page range before committing it, then clears both offsets.
		index=Math.max(0,Math.min(index, pageList.size()-1));
		setPageIndex(index);
		this.initView();		
		this.updateDegree(0.0f, 0.0f);
	}
	protected void addScrollListener(PageScrollListener l) {
		scrollListeners.add(l);
	}
	
	protected void removeScrollListener(PageScrollListener l) {
		if (scrollListeners.contains(l)) {
			scrollListeners.remove(l);
		}
	}
	
	/**
	 * Hook called after either tween completes; empty here.
	 */
	protected void finishAutoEffect() {
	
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Stores the index without range checks; correctCurPageIndex clamps it when getCurPage is
	 * called.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		
	}
}
