/*
 * Pages a list of views (utilsList) across grid pages of mWidgetCountX by mWidgetCountY cells, and
 * acts as a swipeable tab page and drag source inside the app host. Adding or removing an entry
 * rebuilds every page through placeData: it recycles grids via GridPool, recomputes the page count
 * and refills each page with syncWidgetPageItems. Touch, scroll and page-step methods behave
 * differently while the app host's clicked flag is set: they show or hide the nonius view and stop
 * wrap-around at the ends. Control events from child icons or wallpaper shortcuts fill dragObjects
 * and are then passed up to the parent. A static timeline shared by all instances slides the
 * children up from below the page in showWithAnim.
 */
package com.garteTra.launcher.miui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.APageEase.APageEase;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.DragSource3D;
import com.garteTra.launcher.Desktop3D.GridView3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.MIUIAppHost3D;
import com.garteTra.launcher.Desktop3D.NPageBase;
import com.garteTra.launcher.Desktop3D.PageIndicator3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.util.ArrayList;
import java.util.List;

public class NPageList extends NPageBase implements DragSource3D,
		MIUIAppHost3D.TabPage {

	public float itemY = 0f;

	protected float itemHeight;
	protected float itemWidth;
	protected final static float PADDING_LEFT = 0.075f;
	protected boolean inited = false;
	
	/**
	 * Cells per page are mWidgetCountX times mWidgetCountY. They are static, so every instance
	 * shares them; with 4 by 1, each page holds 4 items.
	 */
	public static int mWidgetCountX = 4;
	public static int mWidgetCountY = 1;
	
	/** Page count computed by syncWidget3DPageCount */
	public static int wallpaperPageCount = 0;
    /** Number of pages needed for the list items */
	public int widgetPageCount = 0;
	/**
	 * Source list that placeData splits into pages, in this order. setClicked casts every entry to
	 * NPageListItem.
	 */
	protected List<View3D> utilsList = new ArrayList<View3D>();
	
	/**
	 * dragObjects holds the clones or widgets handed over when a drag starts. selectedObjects
	 * holds icons picked via events 3 and 4 until then.
	 */
	protected ArrayList<View3D> dragObjects = new ArrayList<View3D>();
	protected ArrayList<View3D> selectedObjects = new ArrayList<View3D>();
	
    public static interface IListItemClickListener {
		void onListItemClicked(NPageListItem lstItem);		
	}
    
    public static interface IListItemLongClickListener {
		void onListItemLongClicked(NPageListItem lstItem);		
	}
    
    /**
     * Height in pixels of one line of title text; 0 means it has not been measured yet.
     */
    protected static int singleLineHeight = 0;
    protected int type;
    /**
     * Recycles page grids between rebuilds in placeData.
     */
    protected GridPool widgetGridPool;
    /**
     * Y that showWithAnim tweens children to, taken from the first list entry in
     * syncWidgetPageItems.
     */
    public static float animDestinationY;
    public int clickedIndex;
    /**
     * Shared by all instances; null when no rise animation is active.
     */
    private static Timeline tlGoingUp;

	/**
	 * Spans the screen width at bottom-bar height, and measures the title line height once so
	 * later layout can use it.
	 */
	public NPageList(String type) {
		super(type);
		x = 0;
		y = 0;
		width = UtilsBase.getScreenWidth();
		height = R3D.BottomBarHeight;
		setEffectType(1);
		transform = true;
    	setSingleLineHeight();
	}
	
	@Override
	public int getNextPageIndex() {
		// Wrapping is allowed when loop sliding, the scroll indicator or an indicator click tween
		// is active; with 3 pages, the page after index 2 is 0. While the app host is clicked,
		// wrapping is cancelled.
		if(DefaultLayout.support_loop_slide || PageIndicator3D.scroll_indicator || (garteTraLauncher.getInstance().getD3dListener() != null && 
				garteTraLauncher.getInstance().getD3dListener().getPageIndicator3D() != null && 
				garteTraLauncher.getInstance().getD3dListener().getPageIndicator3D().s4indicatorClickTween != null)){
			if(MIUIAppHost3D.appHostClicked){
				// Host clicked: clamps at the end, so with 3 pages index 2 stays 2.
				return isLastPage() ? pageList.size() - 1 : getPageIndex() + 1;
			}
			return isLastPage()? 0 : getPageIndex() + 1;
		} else {
			// Without wrapping, the last index maps to itself.
			return getPageIndex() == pageList.size() - 1 ? pageList.size() - 1 : getPageIndex() + 1;
		}
	}
	
	@Override
	protected int getPrePageIndex() {
		// Mirror of getNextPageIndex: with wrapping on and the host not clicked, the page before
		// index 0 is the last page; otherwise index 0 stays 0.
		if(DefaultLayout.support_loop_slide || PageIndicator3D.scroll_indicator  || (garteTraLauncher.getInstance().getD3dListener() != null && 
				garteTraLauncher.getInstance().getD3dListener().getPageIndicator3D() != null && 
				garteTraLauncher.getInstance().getD3dListener().getPageIndicator3D().s4indicatorClickTween != null)){
			if(MIUIAppHost3D.appHostClicked){
				return isFirstPage() ? 0 : getPageIndex() - 1;
			}
			return isFirstPage()? pageList.size() - 1 : getPageIndex() - 1;
		} else {
			return isFirstPage()? 0 : getPageIndex() - 1;
		}
	}
    
    @Override
    public boolean onTouchDown(float x, float y, int pointer) {
        // While the app host is clicked and there are several pages, a touch shows the nonius view
        // and schedules it to hide.
        if(MIUIAppHost3D.appHostClicked&&widgetPageCount>1){
        MIUIWidgetHost.getInstance().getNoniusView().show();
        MIUIWidgetHost.getInstance().getNoniusView().startTimerTaskToHideNoiusView();
        }
        if (pageList.size() <=1) {
        	requestFocus();
        }
        return super.onTouchDown(x, y, pointer);
    }

	@Override
	public boolean onTouchUp(float x, float y,int pointer){
		// Releases the focus taken in onTouchDown, but only when the parent is the app host
		// itself.
		if(getParent() instanceof MIUIAppHost3D){
			releaseFocus();
		}
		if(MIUIAppHost3D.appHostClicked){
			MIUIWidgetHost.getInstance().getNoniusView().hide();
		}
		return super.onTouchUp(x, y, pointer);

	}
	
	@Override
	protected void updateEffect() {
		super.updateEffect();
		// Copies xDegree onto the nonius view's X scale after the base effect has run, so the two
		// stay in step while paging.
		MIUIWidgetHost.getInstance().getNoniusView().setScaleX(xDegree);
	}
	
	public static int getSingleLineHeight() {
		// Measures lazily on first use; because 0 is the unset marker, measuring repeats only
		// while the result is still 0.
		if (singleLineHeight == 0) {
			setSingleLineHeight();
		}
		return singleLineHeight;
	}
	
	@Override
	protected float getAutoEffectThreshold() {
		float threshold = super.getAutoEffectThreshold();
		if(MIUIAppHost3D.appHostClicked){
			// While the host is clicked, swiping past either end, or any swipe on a single page,
			// gets a zero threshold.
			if((isScrollingLeft() && isFirstPage()) || (!isScrollingLeft() && isLastPage()) || getPageList().size() == 1) {
			    threshold = 0f;
		    }
		}
		return threshold;
	}
	
	public int getClickedIndex() {
		return clickedIndex;
	}

	public void setClickedIndex(int clickedIndex) {
		this.clickedIndex = clickedIndex;
	}
	
	/**
	 * Measures with the same font size and bold setting as icon titles. fm.top is negative, so
	 * bottom minus top is the full line height, rounded up: top -22.3 and bottom 5.9 give 29.
	 */
	protected static void setSingleLineHeight() {
		if (singleLineHeight != 0)
			return;
		
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		float textSize = R3D.icon_title_font;
		textPaint.setTextSize(textSize);
		if (DefaultLayout.title_style_bold) {
			textPaint.setFakeBoldText(true);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		
		singleLineHeight = (int) Math.ceil(fm.bottom - fm.top);
	}
	
	public void syncWidgetPageItems(int page) {
        // Refills one page from its slice of utilsList: with 4 cells per page and 10 items, page 2
        // gets indices 8 and 9. The page's old children are removed first, so items from an
        // earlier layout are not kept.
        int numCells = mWidgetCountX * mWidgetCountY;
        int startIndex = page * numCells;
        int endIndex = Math.min(startIndex + numCells, utilsList.size());

        GridView3D layout = (GridView3D) pageList.get(page);

        layout.removeAllViews();
        
        for (int j = startIndex; j < endIndex; j++) {
            if (j < utilsList.size())
            {
            	layout.addItem(utilsList.get(j));
            }
        }
        
        // Records the first item's Y as the end point for the rise animation in showWithAnim.
        animDestinationY = utilsList.get(0).getY();
    }
	
	/**
	 * Returns the running rise timeline, or null when none is active.
	 */
	public static Timeline getNPageListTween() {
		return tlGoingUp;
	}

    /**
     * Free list of page grids that share one size, cell count and padding, so placeData reuses
     * grids instead of allocating new ones.
     */
    class GridPool {
        private ArrayList<GridView3D> grids;
        private float width, height;
        private int countX, countY;
        private int padding;

        public GridPool(int initCapacity, float width, float height, int countX, int countY, int padding) {
            grids = new ArrayList<GridView3D>(initCapacity);
            this.width = width;
            this.height = height;
            this.countX = countX;
            this.countY = countY;
            this.padding = padding;
        }

        private GridView3D create() {

            final GridView3D grid = new GridView3D("miuiWidgetList", width, height, countX, countY);
            grid.setPadding(padding, padding, 0, 0);
            return grid;
        }

        public GridView3D get() {

            GridView3D grid;
            // Takes from the end of the list so removal does not shift elements; creates a new
            // grid when the pool is empty.
            grid = grids.isEmpty() ? create() : grids.remove(grids.size() - 1);
            return grid;
        }

        public void free(GridView3D grid) {

            // The contains check keeps a grid from being pooled twice, which would let get hand
            // the same grid to two pages.
            if (!grids.contains(grid)) {
                grid.removeAllViews();
                grids.add(grid);
            }
        }
    }
	
	/*********************************************************************************************
	 * The following block of code compute the number of extended pages
	 *********************************************************************************************/
    public void syncWidgetPageCount() {
        // Ceiling division: 9 items with 4 cells give (9 + 3) / 4 = 3 pages; 0 items give 0.
        int numCells = mWidgetCountX * mWidgetCountY;
        widgetPageCount = (utilsList.size() + numCells - 1) / numCells;
        // ensure that we have a valid number of widget pages
        if (getPageIndex() >= widgetPageCount) {
            setPageIndex(widgetPageCount - 1);
        }
    }
	
    /**
     * Same ceiling division, but stored in the shared static count instead of this instance's
     * widgetPageCount.
     */
    public void syncWidget3DPageCount() {
        int numCells = mWidgetCountX * mWidgetCountY;
        wallpaperPageCount = (utilsList.size() + numCells - 1) / numCells;
	}
    
	/**
	 * Animates each wallpaper shortcut from its last recorded place to its current one. A shortcut
	 * without a parent is marked as not shown. One seen for the first time takes its current grid
	 * index as its old one. A shortcut becoming visible grows from scale 0. One that changed page,
	 * or moved on the current page, slides from its old position to its new one.
	 */
	public void startAnimation(){
		for (int i = 0; i < utilsList.size(); i++) {
			View3D viewObj = utilsList.get(i);
			if (viewObj instanceof WallpaperShortcut) {
				WallpaperShortcut obj = (WallpaperShortcut) viewObj;
				if (obj.getParent() == null) {
					obj.inited = true;
					obj.oldVisible = false;
				} else {
					if (!obj.inited) {
						obj.inited = true;
						obj.oldVisible = true;
						obj.oldAppGridIndex = obj.newAppGridIndex;
					}
					if (obj.oldVisible == false) {
						obj.setScale(0f, 0f);
						obj.startTween(3, Cubic.OUT, 0.5f, 1f, 1f, 0f);
						obj.oldVisible = true;
					} else if ((obj.oldAppGridIndex != obj.newAppGridIndex)
							|| ((obj.oldX != obj.x || obj.oldY != obj.y) && obj.newAppGridIndex == getPageIndex())) {
						// X is offset by one screen width per page of difference: with old page 0,
						// current page 1, oldX 50 and a 1080 screen, the slide starts at -1030.
						float sX = (obj.oldAppGridIndex - getPageIndex()) * UtilsBase.getScreenWidth()
								+ obj.oldX;
						float sY = obj.oldY;
						float eX = (obj.newAppGridIndex - getPageIndex())* UtilsBase.getScreenWidth() + obj.x;
						float eY = obj.y;
						obj.setPosition(sX, sY);
						obj.startTween(1, Cubic.OUT, 0.5f, eX, eY, 0f);
						obj.oldX = eX;
						obj.oldY = eY;
						obj.oldAppGridIndex = obj.newAppGridIndex;
					}
				}
			}
		}

		needLayout = true;
	}
	
	/**
	 * The position counts only shortcuts that are not hidden. With entries [visible, hidden,
	 * visible], position 1 returns the third entry; null is returned when too few are visible.
	 */
	public View3D getListItem(int position) {
		int i;
		int n = -1;
		for (i = 0; i < utilsList.size(); i++) {
			View3D obj = utilsList.get(i);
			if (obj instanceof WallpaperShortcut && !((WallpaperShortcut) obj).isHideWidget) {
				n++;
			}
			if (n == position)
				return obj;
		}
		return null;
	}
	
    public ArrayList<View3D> getDragObjects(){
    	return dragObjects;
    }
    
    @Override
    public boolean onCtrlEvent(View3D sender, int event) {
        if (sender instanceof Icon3D) {
            Icon3D obj = (Icon3D) sender;
            switch (event) {
            // Event 1 turns the selection into drag clones. If the sender is not already selected,
            // the old selection is cleared so that only the sender is dragged.
            case 1:
                if (this.selectedObjects.size() == 0) {
                    selectedObjects.add(obj);
                }
                if (!selectedObjects.contains(obj)) {
                    clearDragObjs();
                    selectedObjects.add(obj);
                }
                dragObjects.clear();
                for (View3D tmp : selectedObjects) {
                    if (tmp instanceof Icon3D) {
                    	Icon3D tmpIcon = (Icon3D) tmp;
                    	tmpIcon.hideSelectedIcon();
                        Icon3D icon = tmpIcon.clone_3();
                        // Each clone is placed at its icon's absolute coordinates, so the drag
                        // starts where the icon is shown.
                        tmpIcon.toAbsoluteCoords(point);
                        icon.x = point.x;
                        icon.y = point.y;
                        dragObjects.add(icon);
                    }
                }
                // The selection is emptied after cloning; the clones remain in dragObjects.
                selectedObjects.clear();

                setTag(obj.getTag());

                releaseFocus();

                // Sends event -10000 to the parent with this list as sender and returns the
                // parent's result.
                return this.getViewParent().onCtrlEvent(this, -10000);
            // Events 3 and 4 add the sender to the selection or remove it, without starting a
            // drag.
            case 3:
                selectedObjects.add(obj);
                return true;
            case 4:
                selectedObjects.remove(obj);
                return true;
            }

        }else if (sender instanceof WallpaperShortcut) {
            WallpaperShortcut obj = (WallpaperShortcut) sender;
            switch (event) {
            case 0:

                View3D dragObj = obj.getWidget3D();
                // A shortcut with no widget consumes the event without starting a drag.
                if (dragObj == null) {
                    return true;
                }
                clearDragObjs();
                this.dragObjects.clear();
                dragObjects.add(dragObj);
                // The widget's position before centring is kept as this list's tag. The widget is
                // then centred on the point in the shortcut's tag: point (300, 400) and a 200 by
                // 100 widget place it at (200, 350).
                this.setTag(new Vector2(dragObj.x, dragObj.y));
                Vector2 p = (Vector2) obj.getTag();
                float x = p.x - dragObj.width / 2;
                float y = p.y - dragObj.height / 2;
                dragObj.setPosition(x, y);
                releaseFocus();
                return this.getViewParent().onCtrlEvent(this, -10000);
            }
        }
        return this.getViewParent().onCtrlEvent(sender, event);
    }
    
    /**
     * Every addition rebuilds all pages.
     */
    public void addWallpaper(WallpaperShortcut widget){
    	utilsList.add(widget);
    	placeData();
    }
    
    /**
     * Tears down every page and returns its grid to the pool, then builds and fills one grid per
     * page. Index 0 is removed each time because the list shifts down after each removal.
     */
    public void placeData(){
    	int childCount = pageList.size();
        for (int i = 0; i < childCount; i++) {
            widgetGridPool.free((GridView3D) pageList.get(0));
            removeView(pageList.get(0));
            pageList.remove(0);
        }
		syncWidgetPageCount();
        if (widgetPageCount > 1) {// if there is more than one page, make noniusView visible
        	MIUIWidgetHost.getInstance().getNoniusView().show();
        	MIUIWidgetHost.getInstance().getNoniusView().startTimerTaskToHideNoiusView();
        }
        // load widget pages
        for (int i = 0; i < widgetPageCount; i++) {
        	GridView3D grid = widgetGridPool.get();
            grid.enableAnimation(false);
            grid.transform = true;
            addPage(i, grid);
            syncWidgetPageItems(i);
            grid.setAutoDrag(false);
        }
        // With no items, one empty page is still added unless the add-widget list is active.
        if (widgetPageCount == 0 && !garteTraLauncher.isAddWidgetList()) {
            widgetPageCount = 1;
            GridView3D grid = widgetGridPool.get();
            grid.enableAnimation(false);
            grid.transform = true;
            addPage(0, grid);
            grid.setAutoDrag(false);
        }
        // Keeps the current page in range after the page count shrinks: on page 3 with only 2
        // pages left, it moves to page 1.
        if(getPageIndex() >= pageList.size()){
        	setCurrentPage(pageList.size()-1);
        } else {
            setCurrentPage(getPageIndex());
        }
    }
    
    public void removeWallpaper(String title){
    	// Walks backwards so that removing an entry does not skip the next one; every entry with a
    	// matching title is removed.
    	for (int i = utilsList.size() - 1; i >= 0; i--) {
    		View3D view = utilsList.get(i);
    		if (view instanceof WallpaperShortcut && title.equals(((WallpaperShortcut) view).title)) {
    			utilsList.remove(i);
    		}
    	}
    	placeData();
    }
    
	public void onDropCompleted(View3D target, boolean success) {
	}
	
	@Override
	public ArrayList<View3D> getDragList(){
		return dragObjects;
	}
	
    /**
     * Hides the selection highlight on every selected icon before clearing the list; each entry is
     * cast to Icon3D.
     */
    protected void clearDragObjs() {
        for (View3D obj : selectedObjects) {
            ((Icon3D) obj).hideSelectedIcon();
        }
        selectedObjects.clear();
    }
    
    @Override
    public boolean scroll(float x, float y, float deltaX, float deltaY){
    	// While the host is clicked, an auto-scroll in progress swallows the gesture. Otherwise
    	// the base scroll is tried first, and the effect is reset and the scroll retried only if
    	// the view is moving or the base scroll declined.
    	if(MIUIAppHost3D.appHostClicked){
        	if(!canScroll) return false;
    		if(isAutoScroll){
    			return true;
    		}else if(isMoving || !super.scroll(x, y, deltaX, deltaY)) {
    			setEffectType(1);
    			APageEase.setStandard(true);
    			return super.scroll(x, y, deltaX, deltaY);
    		}else {
    			return true;
    		}
    	}
    	// Outside the clicked-host state, every scroll resets the standard page effect and ease
    	// before scrolling.
    	setEffectType(1);
    	APageEase.setStandard(true);
    	return super.scroll(x, y, deltaX, deltaY);
    }
    
    @Override
    public boolean onClick(float x, float y) {
        boolean ret = super.onClick(x, y);
        // A click that no child handled clears the selection.
        if (!ret) {
            clearDragObjs();
        }
        return ret;
    }
    
    @Override
	public boolean multiTouch2(Vector2 initialFirstPointer,
			Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer) {
		// Two-finger gestures are always ignored.
		return false;
	}

    @Override
	public boolean keyDown(int keycode) {
		return super.keyDown(keycode);
	}
	
	@Override
	public boolean keyUp(int keycode) {
		return super.keyUp(keycode);
	}
	
	/**
	 * Splits one cell column into four sub-cells and spans at most four. Width 1080, scale 1 and 4
	 * columns give 270 / 4 = 67.5 per span, so a span of 3 gives 202.
	 */
	public int estimateWidgetCellWidth(int cellHSpan) {
		if (cellHSpan > 4) {
			cellHSpan = 4;
		}
		float widgetWidth = (width*Root3D.scaleFactor / mWidgetCountX);
        float widgetCellWidth = (widgetWidth / 4);
		return (int) (widgetCellWidth * cellHSpan);
	}
	
    public int estimateWidgetCellHeight(int cellVSpan) {
        if (cellVSpan > 4) {
        	cellVSpan = 4;
        }
        
		// Height left after the title line and the indicator, per row, minus the gap, split into
		// four; spans above four are capped.
		float widgetHeight = (height - getSingleLineHeight() - R3D.miui_widget_indicator_height)
				/ mWidgetCountY - R3D.app_widget3d_gap;
        float widgetCellHeight = (widgetHeight / 4);
		return (int) (widgetCellHeight * cellVSpan);
    }
    
	/**
	 * Returns the first child of the first page only when it is an Icon3D; otherwise null.
	 */
	public View3D getFirstIcon() {
		if (this.pageList.size() < 1) {
			return null;
		}
		ViewGroup3D vg = (ViewGroup3D) this.pageList.get(0);

		if (vg.getChildCount() < 1) {
			return null;
		}
		if (vg.getChildAt(0) != null && vg.getChildAt(0) instanceof Icon3D) {
			return vg.getChildAt(0);
		} else {
			return null;
		}
	}

	/**
	 * Horizontal distance between the first two children of page 0: x values 20 and 140 give 120.
	 * Returns -1 when there are fewer than two children or either is not an icon.
	 */
	public int getIconGap() {
		if (this.pageList.size() < 1) {
			return -1;
		}
		ViewGroup3D vg = (ViewGroup3D) this.pageList.get(0);

		if (vg.getChildCount() < 2) {
			return -1;
		}
		if (vg.getChildAt(0) != null && vg.getChildAt(0) instanceof Icon3D) {
			if (vg.getChildAt(1) != null && vg.getChildAt(1) instanceof Icon3D) {
				return (int) (vg.getChildAt(1).x - vg.getChildAt(0).x);
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
    
    /**
     * Stops tweens on the children of each page; every direct child is cast to ViewGroup3D.
     */
    public void stopAllChildTween(){
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            ViewGroup3D group3d = (ViewGroup3D) this.getChildAt(i);
            int count2 = group3d.getChildCount();
            for (int j = 0; j < count2; j++) {
                group3d.getChildAt(j).stopAllTween();
            }
        }
    }
	
	protected void readIndex() {
	}
	
	public void loadAndCacheData(){
		
	}
	
	public void setClicked(NPageListItem item){
		// Marks only the given item's icon as clicked and clears the rest. If the item is absent,
		// indexOf gives -1, so clickedIndex becomes -1 and every icon is cleared.
		int id = utilsList.indexOf(item);
		int len = utilsList.size();
		clickedIndex = id;
		int i;
		for(i = 0; i < len; i++){
			NPageListItem npitem = (NPageListItem) utilsList.get(i);
			ListItemIcon icon = npitem.getIcon();
			if(i == id)
				icon.setClicked(true);
			else
				icon.setClicked(false);
		}
	}
	
	/**
	 * Puts every item just below the page and tweens all of them in parallel up to
	 * animDestinationY. Duration grows by column, 0.5 + 0.2 per column, scaled by the bottom-bar
	 * duration: with 1, columns 0 to 3 take 0.5, 0.7, 0.9 and 1.1 seconds.
	 */
	protected void showWithAnim() {
		float duration = 0.0f;
		TweenEquation easeEquation = Cubic.OUT;
		// The previous rise is killed so two rise animations never run at once; the manager frees it.
		if (tlGoingUp != null) {
			tlGoingUp.kill();
			tlGoingUp = null;
		}
		tlGoingUp = Timeline.createParallel();
		ViewGroup3D viewGroup3D;
		for (int i = 0; i < this.getChildCount(); i++) {
			viewGroup3D = (ViewGroup3D) this.getChildAt(i);
			for (int j = 0; j < viewGroup3D.getChildCount(); j++) {
				int mIndexX = (j % NPageList.mWidgetCountX);
				duration = 0.5f + 0.2f * mIndexX;
				duration = DefaultLayout.editmode_bottombar_anim_duration * duration;
				viewGroup3D.getChildAt(j).setPosition(
						viewGroup3D.getChildAt(j).x,
						-viewGroup3D.getChildAt(j).getHeight());
				tlGoingUp.push(Tween
						.to(viewGroup3D.getChildAt(j), 1, duration)
						.target(viewGroup3D.getChildAt(j).x, NPageList.animDestinationY)
						.ease(easeEquation));
			}
		}
		// Registering this list as the callback lets onEvent clear tlGoingUp when the rise
		// finishes.
		tlGoingUp.start(View3DTweenAccessor.manager).setCallback(this);
	}

	@Override
	public void onEvent(int type, BaseTween source) {
		// Once complete, the manager frees the rise's timeline to the pool, for other animations.
		if (type == COMPLETE && source == tlGoingUp)
			tlGoingUp = null;
		super.onEvent(type, source);
	}

	@Override
	public String getTabKey() {
		return name;
	}

	/**
	 * Showing or hiding the tab shows or hides the whole list.
	 */
	@Override
	public void onTabShow() {
		this.show();
	}

	@Override
	public void onTabHide() {
		this.hide();
	}
	
	public void setInited(boolean bl){
		inited = bl;
	}
	
	public Typeface getTypeface(){
		return garteTraLauncher.mTextView.getTypeface();
	}

	public static final String WIDGET_HOST_SHARED_PREFS = "widgethost";
	public static final String WALLPAPER_CLICK_INDEX = "WallpaperClickedIndex";
	public static final String THEME_CLICK_INDEX = "ThemeClickedIndex";
	public static final String EFFECT_CLICK_INDEX = "EffectClickedIndex";
	public static boolean isShowWithAnim = false;
}
