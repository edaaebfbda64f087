/*
 * Arranges dock items in one horizontal row inside a 3D view group. Placement follows an ordered
 * slot list, viewList, which is kept apart from the child list, so a dragged view can hold a slot
 * before it becomes a child. During a drag, focusItem lifts the item under the touch and tells the
 * parent a drag has started. activeItemIn inserts an incoming view on its first call and reorders
 * it on later calls. addItemInRealGridView then attaches the view and saves it through saveDB.
 * Insertions, removals and reorders call layout, which recomputes the cell geometry and either
 * tweens the items in one parallel Timeline or snaps them into place. While that timeline is
 * running, touches are refused.
 */
package com.garteTra.launcher.HotSeat3D;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragLayer3D;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.Log;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.CateQuick.CsFolderIcon3D;
import com.garteTra.launcher.UI3DEngine.ParticleManager;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.texture.TextureManager;
import com.garteTra.launcher.theme.ThemeManager;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.util.ArrayList;

public class HotGridView3D extends ViewGroup3D
{
	private static final String TAG="HotGridView3D";
	/**
	 * Control codes passed to the parent's onCtrlEvent. In this class only MSG_ADD_DRAGLAYER,
	 * MSG_VIEW_OUTREGION_DRAG and MSG_MODE_UNINSTALL are sent.
	 */
	public static final int MSG_VIEW_OUTREGION = 0;
    public static final int MSG_VIEW_MOVED = 1;
    public static final int MSG_CLOSE = 2;
    public static final int MSG_VIEW_OUTREGION_DRAG = 3;
    public static final int MSG_VIEW_START_MAIN = 4;
    public static final int MSG_ADD_DRAGLAYER = 5;
    public static final int MSG_VIEW_CREATE_FOLDER = 6;
    public static final int MSG_VIEW_MERGE_FOLDER = 7;
    public static final int MSG_UPDATE_OBJ3D_SHOW_STATUS = 8;
    public static final int MSG_UPDATE_OBJ3D_INDEX_SHOW_STATUS = 9;
    public static final int MSG_MODE_UNINSTALL = 10;
    static final int MAX_X_REGION = 70;
    static final int MAX_AUTO_SCROLL_STEP = 20;
    static final int MOVE_LEFT = -1;
    static final int MOVE_RIGHT = 1;
    static final int MOVE_STOP = 0;
    private float VOLOCITY_MAX = 6f;

    public boolean isAutoMove = false;
    /**
     * The view being dragged or just inserted. layout and layoutWithNoAnim skip it, so it is not
     * pulled back into a slot while it follows the finger.
     */
    private View3D mFocus;
    /**
     * Output registers written by getPos(int) and read right after the call by layout,
     * layoutWithNoAnim and saveDB.
     */
    private int mPosx, mPosy;
    private int mCountX, mCountY;
    /**
     * mGapX centres an item inside its cell. mGapX1 is the left margin and mGapX2 the spacing that
     * getPos uses in even-spacing mode.
     */
    private int mGapX,mGapY,mGapX1,mGapX2;
    /**
     * Horizontal shift that centres the occupied cells inside the padded width. findPos, findPosA,
     * getViewAt and the add methods subtract it before dividing by the cell width.
     */
    private int mOffset;
    private int mCellWidth, mCellHeight;
    private int mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom;

    /**
     * When true, layout animates items to their slots. When false, it sets their positions
     * directly.
     */
    private boolean animation_flag = true;
    /**
     * Stagger added per item in layout's timeline. It resets to 0 once the timeline completes, so
     * it applies to one layout only.
     */
    private float animation_delay = 0;
    /**
     * Gate for focusItem. When false, no item can be picked up for dragging.
     */
    private boolean auto_focus = true;
    /**
     * A non-null value means a layout animation is running. isMovingChild and onTouchDown depend
     * on this.
     */
    private Timeline animation_line = null;
    private Tween animation_focus = null;
    private View3D curFolder = null;
    private long folderStopTime = 0;
    /**
     * Ordered slots that drive the row positions. It can hold a dragged view that is not yet a
     * child, and it can be shorter than the child list after clearViewList.
     */
    private ArrayList<View3D> viewList = new ArrayList<View3D>();
    /**
     * True until the current drag has inserted its view into viewList. Most add and reset paths
     * set it back to true.
     */
    public boolean isFirstDrag = true;
    /**
     * The child pressed in onTouchDown. onTouchUp forwards the release only if it lands on this
     * same child.
     */
    private View3D touchDownView = null;

    public static final int MAINMENU_RIGHT = 4;
    public static final int MAINMENU_MIDDLE = 2;
    /**
     * Set to MAINMENU_RIGHT here, so getIndex's MAINMENU_MIDDLE branch is taken only if this value
     * is changed.
     */
    private int MainMenu_Style = MAINMENU_RIGHT;
    private TextureRegion dockBar = null;
    private float last_x = 0;
    private float last_y = 0;
    
    /**
     * Cell size is the padded extent divided by the counts. For example, a width of 720 with
     * countx 5 gives 144-pixel cells. The background is used only when the theme supplies the dock
     * bitmap.
     */
    public HotGridView3D(String name,float _width, float _height, int countx, int county)
    {
        super(name);
        width = _width;
        height = _height;
        this.setOrigin(width / 2, height / 2);
        mCountX = countx;
        mCountY = county;
        mPaddingLeft = 0;
        mPaddingRight = 0;
        mPaddingTop = 0;
        mPaddingBottom = 0;
        mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / mCountX);
        mCellHeight = (int) ((height - mPaddingTop - mPaddingBottom) / mCountY);
  
        if (DefaultLayout.hotseat_show_bg) {
        	Bitmap bmp=ThemeManager.getInstance().getBitmap("theme/hotseatbar/dockbar-bg.png");
        	if (bmp!=null) {
        		// The bitmap must be packed and the texture manager updated before R3D.findRegion
        		// can return the region under the "dockbar-bg" key.
        		TextureManager.getInstance().pack("dockbar-bg", bmp);
        		TextureManager.getInstance().update();
        		
        		dockBar=R3D.findRegion("dockbar-bg");
        		setBackgroud(new NinePatch(dockBar));
			}else {
				setBackgroud(null);
			}
			
		} else {
			setBackgroud(null);
		}
    }
    
    /**
     * Reloads the background from the current theme as a FileHandle decoded into a bitmap, then
     * forwards the theme change to each icon and folder child.
     */
    public void onThemeChanged(){
		if (DefaultLayout.hotseat_show_bg) {
    		FileHandle fileHandle = ThemeManager.getInstance().getGdxTextureResourceByCurrentTheme(
    				"theme/hotseatbar/dockbar-bg.png");
    		if (fileHandle != null && fileHandle.exists()) {
    			TextureManager.getInstance().pack("dockbar-bg",BitmapFactory.decodeStream(fileHandle.read()));
    			TextureManager.getInstance().update();
    			
    			dockBar=R3D.findRegion("dockbar-bg");
    			setBackgroud(new NinePatch(dockBar));
    		} else {
    			setBackgroud(null);
    		}
    	}else{
    		setBackgroud(null);
    	}
		setOrigin(width / 2, height / 2);
		for (int j = 0; j < this.getChildCount(); j++) {
			View3D view = this.getChildAt(j);
			if (view != null) {
				if (view instanceof Icon3D) {
					Icon3D obj3d = (Icon3D)view;
					obj3d.onThemeChanged();
				} else if (view instanceof FolderIcon3D) {
					FolderIcon3D oldFolder = (FolderIcon3D)view;
					oldFolder.onThemeChanged();
				} else if (view instanceof CsFolderIcon3D) {
					CsFolderIcon3D oldFolder = (CsFolderIcon3D)view;
					oldFolder.onThemeChanged();
				}
			}
		}
	
		// Kills any running timeline and snaps the children to their slots. animation_flag stays
		// false until focusItem or enableAnimation(true) turns it back on.
		enableAnimation(false);
	}

    public void setAnimationDelay(float delay)
    {
        animation_delay = delay;
    }

    /**
     * Clearing animation_line makes isMovingChild return false, and onTouchDown accepts touches
     * again.
     */
    public void stopAnimation()
    {
        if (animation_line != null)
        {
            animation_line.kill();
            animation_line = null;
        }
        if (animation_focus != null)
        {
            if (mFocus != null)
            {
                mFocus.stopTween();
            }
            animation_focus = null;
        }
    }

    /**
     * Turning animation off also relays the row out immediately without tweens. Turning it on only
     * affects later layouts.
     */
    public void enableAnimation(boolean open_anim)
    {
        animation_flag = open_anim;
        if (!animation_flag)
        {
            stopAnimation();
            layout(0);
        }
    }

    /**
     * Strict hit test that returns -1 for points outside the occupied slots, unlike findPos, which
     * clamps.
     */
    public int findPosA(float x, float y)
    {
        float index = 0;
        int count = viewList.size();
        // The division is done in float, so a point slightly left of the first cell stays negative
        // and is rejected. For example, (-50)/144 = -0.35 gives -1, where integer division would
        // give 0.
        index = (float) ((int) x - mPaddingLeft - mOffset) / mCellWidth;
        if (index < 0)
            return -1;
        else if (index >= count)
            return -1;

        int temp = (int) index;
        // In even-spacing mode, the code also returns -1 when the x left after subtracting temp
        // cell widths falls within mGapX of either end of the cell.
        if (DefaultLayout.hotseat_icon_average_show) {
        	x -= temp * mCellWidth;
        	if (x < mGapX || x > mCellWidth - mGapX) {
        		return -1;
        	}
		}
        
        return temp;
    }

    /**
     * Drops slot entries whose view is no longer a child here, then resets the drag state and
     * relays the row out.
     */
    public void cleanInvaildView()
    {
        for (int i = 0; i < viewList.size(); i++)
        {
            View3D v = viewList.get(i);
            if (v.getParent() != this)
            {
                viewList.remove(v);
                // Removing an element shifts the later ones left, so i steps back to check the
                // element that moved into this position.
                i--;
            }
        }
        isFirstDrag = true;
        mFocus = null;
        layout(0);
    }

    /**
     * Clamped slot lookup. A point past the last item maps to count-1. On an empty list, index
     * becomes 0 and then -1, which changePos treats as no move.
     */
    public int findPos(float x, float y)
    {
        int index = 0;
        int count = viewList.size();
        index = ((int) x - mPaddingLeft - mOffset) / mCellWidth;
        if (index < 0)
            index = 0;
        if (index >= count)
            index = count - 1;
        return index;
    }

    /**
     * Called when the dragged view leaves the row. Its slot is removed and the remaining items
     * close the gap.
     */
    public void leaveGridView()
    {
        isFirstDrag = true;
        if (mFocus != null)
        {
        	viewList.remove(mFocus);
                layout(0);
                mFocus = null;
        }
    }

    /**
     * The first call of a drag inserts the view. Later calls only reorder the view already
     * inserted. A refused insertion sets isFirstDrag back, so the next move tries again.
     */
    public boolean activeItemIn(View3D child,float x, float y)
    {
        if (isFirstDrag)
        {
            isFirstDrag = false;
            return addItemInGrid(child,x, y);
        }
        else
        {
            return changePos(x, y);
        }
    }

    /**
     * Inserts a dragged view into viewList only, not as a child. The index is clamped to [0,
     * count], so a drop past the end appends. For example, count 3 with x mapping to 5 gives index
     * 3, which appends.
     */
    public boolean addItemInGrid(View3D child,float x, float y)
    {
        int index = 0;
        int count = viewList.size();
        index = ((int) x - mPaddingLeft - mOffset) / mCellWidth;
        if (index < 0)
            index = 0;
        if (index >= count)
            index = count;
        // A full row refuses any further view.
        if(count >= mCountX)
        	return false;

        if (index < count)
        {
            // Over an occupied slot, needChangePos can refuse the insertion. isFirstDrag is then
            // reset so the next move retries.
            if (!needChangePos(child,index))
            {
                isFirstDrag = true;
                return false;
            }
        }

        if (count > 0 && index < count)
        	addItemInList(child,index);
        else
        	addItemInList(child);
        return true;
    }
    
    /**
     * Setting mFocus makes layout leave the new view where the finger holds it, while the other
     * items move aside.
     */
    public void addItemInList(View3D child)
    {
    	viewList.add(child);
        mFocus = child;
        layout(0);
    }
    
    public void addItemInList(View3D child,int index)
    {
    	viewList.add(index, child);
        mFocus = child;
        layout(0);
    }

    // return false :Not move
    public boolean changePos(float x, float y)
    {
        if (mFocus != null)
        {
            int index = findPos(x, y);
            if (index >= 0)
            {
                moveItemPos(mFocus, index);
                return true;
            }
        }
        return false;
    }

    public View3D getTouchDownView()
    {
        return touchDownView;
    }

    /**
     * A second pointer (pointer 1) is ignored. Touches during a layout animation are refused and
     * forget any pressed child.
     */
    public boolean onTouchDown(float x, float y, int pointer)
    {
        if (pointer == 1)
            return false;
        if (animation_line != null)
        {
            touchDownView = null;
            return false;
        }

        boolean result = super.onTouchDown(x, y, pointer);
        if (lastTouchedChild != null)
            touchDownView = lastTouchedChild;
        return result;
    }

    /**
     * The release is forwarded to super only when it hits the same child that was pressed and no
     * animation is running. This keeps a slide from one icon to another from counting as a tap.
     */
    public boolean onTouchUp(float x, float y, int pointer)
    {
        if (pointer == 1)
            return false;
        if (isMovingChild())
        {
            touchDownView = null;
            return false;
        }

        View3D view = getViewAt(x, y);
        if (touchDownView != view)
        {
            touchDownView = null;
            return false;
        }
        // If both values are null, the equality check above passes, so this check is what stops a
        // release on empty space.
        if ((touchDownView == null || view == null))
        {
            return false;
        }

        touchDownView = null;

        return super.onTouchUp(x, y, pointer);
    }

    /**
     * Decides whether dragging child over slot index should displace the view there. A folder
     * being dragged, or a target that is not a folder, always displaces. Over a folder, the
     * child's centre must pass a quarter of the folder's width in the direction of travel. For
     * example, with a folder 100 wide and a child coming from the right (i > index), r must be -25
     * or less. A child not yet in the list needs |r| of 25 or more, and i == index never
     * displaces. index must be within viewList, or get throws.
     */
    public boolean needChangePos(View3D child,int index)
    {
        View3D view = viewList.get(index);
        if (child instanceof FolderIcon3D)
            return true;
        if ((!(view instanceof FolderIcon3D)))
            return true;

        int i = viewList.indexOf(child);
        Vector2 point1 = new Vector2();
        Vector2 point2 = new Vector2();
        child.toAbsoluteCoords(point1);
        point1.add(child.getCenterSize());
        view.toAbsoluteCoords(point2);
        point2.add(view.getCenterSize());
        point1.sub(point2);
        // r is the child's centre x minus the target's centre x, both in absolute coordinates.
        float r = point1.x;
        if (i != -1)
        {
            if (i > index)
            {
                if (r <= (-view.getWidth() * 0.25))
                    return true;
            }
            else if (i < index)
            {
                if (r >= (view.getWidth() * 0.25))
                    return true;
            }
        }
        else
        {
            r = Math.abs(r);
            if (r >= (view.getWidth() * 0.25))
                return true;
        }
        return false;
    }

    /**
     * Removes the view and reinserts it, so indexes after the removal point shift. For example,
     * moving A in [A,B,C] to 2 gives [B,C], and since 2 is at least the new size it appends,
     * giving [B,C,A].
     */
    public boolean moveItemPos(View3D child, int index)
    {
        int i = viewList.indexOf(child);
        if (index != i && needChangePos(child,index))
        {
        	viewList.remove(child);
            if (index >= viewList.size())
            	viewList.add(child);
            else
            	viewList.add(index, child);
                layout(0);

            return true;
        }
        return false;
    }

    public void releaseHighlight()
    {
        for (int i = 0; i < children.size(); i++)
        {
            View3D child = children.get(i);
            child.releaseHighlight();
        }
    }


    public boolean findItem(View3D child){
    	return viewList.contains(child);
    }
    
	/**
	 * Attaches the dragged view as a real child and saves the whole row. If no slot was reserved
	 * yet, addItemInGrid runs first. Here the index is clamped against the child count, not
	 * viewList.
	 */
	public boolean addItemInRealGridView(View3D child, float x, float y) // add
																			// view
	{
		int index = 0;
		int count = getChildCount();
		
		if(isFirstDrag && !addItemInGrid(child,x,y))
			return false;

		index = ((int) x - mPaddingLeft - mOffset) / mCellWidth;
		if (index < 0)
			index = 0;
		if (index >= count)
			index = count;
		// Refuses when the children already fill mCountX slots.
		if (count >= mCountX)
			return false;

		if (count > 0 && index < count)
			addItem(child, index);
		else
			addItem(child);
		
		// The uninstall badge is shown only when the long-click setting is on and Mode is 0.
		if (DefaultLayout.longclick_icon_to_uninstall && Mode == 0) {
			if (child instanceof Icon3D) {
				Icon3D icon = (Icon3D)child;
				icon.clearState();
				icon.showUninstall();
			} else if (child instanceof FolderIcon3D) {
				FolderIcon3D folder = (FolderIcon3D)child;
				folder.clearState();
				folder.showUninstall();
			}
		}
		// Persists every child's slot, not just the new one, because an insertion shifts the
		// indexes of the children after it.
		saveDB();
		return true;
	}

	/**
	 * Views rejected by initItem. They are re-textured before being kept and are returned by
	 * getBindFailedItems.
	 */
	private ArrayList<View3D> mBindFailedItems = new ArrayList<View3D>();	
    /**
     * Binds a saved item at load time. mFocus is cleared so layout positions every entry.
     */
    public void initItem(View3D child){
    	isFirstDrag = true;
		if (isCanInitItem(child)) {
			viewList.add(child);
			mFocus = null;
			addView(child);
			layout(0);
		} else {
			Log.v(TAG, "initItem 0000 child="+child);
			Utils3D.changeTextureRegion(child, R3D.workspace_cell_height,true);
			mBindFailedItems.add(child);

		}
    }
    
    public void initItem(View3D child,int index){
    	isFirstDrag = true;
		if (isCanInitItem(child)) {
			viewList.add(index, child);
			mFocus = null;
			addViewAt(index, child);
			layout(0);
		} else {
			Log.v(TAG, "initItem 1111 child="+child+" index="+index);
			Utils3D.changeTextureRegion(child, R3D.workspace_cell_height,true);
			mBindFailedItems.add(child);
		}
    }
    
    /**
     * Accepts only IconBase3D views that are not already listed and whose saved screen index is
     * not used by an existing child.
     */
    private boolean isCanInitItem(View3D view) {
		if (view instanceof IconBase3D) {
			if (!viewList.contains(view)
					&& findExistView(((IconBase3D) view).getItemInfo().screen) == null) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * When a DropTarget3D is added, the view is stored as this group's tag and the parent receives
     * MSG_ADD_DRAGLAYER.
     */
    public void addView(View3D actor) {
    	super.addView(actor);
    	if (actor instanceof DropTarget3D) {
			setTag(actor);
			getViewParent().onCtrlEvent(this, MSG_ADD_DRAGLAYER);
		}
    }
    
    public void addViewAt(int index, View3D actor) {
    	super.addViewAt(index, actor);
    	if (actor instanceof DropTarget3D) {
			setTag(actor);
			getViewParent().onCtrlEvent(this, MSG_ADD_DRAGLAYER);
		}
    }
    
    /**
     * Before reparenting, the child's x and y become the offset of its old parent's origin
     * relative to this group. Animated layouts then tween it from there. Icons whose container is
     * -101L are shifted down by the title space when titles are shown.
     */
    public void addItem(View3D child)
    {
        
        isFirstDrag = true;
        mFocus = null;
        if (child.getParent() != null)
        {
            Vector2 point1 = new Vector2();
            Vector2 point2 = new Vector2();
            child.getParent().toAbsoluteCoords(point1);
            this.toAbsoluteCoords(point2);

            child.x = point1.x - point2.x;
            child.y = point1.y - point2.y;
            
            if (child instanceof Icon3D && ((IconBase3D) child).getItemInfo().container == -101L && !DefaultLayout.hotseat_hide_title) {
    			 child.y -= (R3D.workspace_cell_height - Utils3D.getIconBmpHeight()) - Utils3D.getIconBmpTopMargin() + Utils3D.getIconTitleSpace();
			}
        }
        addView(child);
        layout(0);
    }
    
    public void addItem(View3D child,int index)
    {
        
        isFirstDrag = true;
        mFocus = null;
        if (child.getParent() != null)
        {
            Vector2 point1 = new Vector2();
            Vector2 point2 = new Vector2();
            child.getParent().toAbsoluteCoords(point1);
            this.toAbsoluteCoords(point2);

            child.x = point1.x - point2.x;
            child.y = point1.y - point2.y;
            
            if (child instanceof Icon3D && ((IconBase3D) child).getItemInfo().container == -101L && !DefaultLayout.hotseat_hide_title) {
    			 child.y -= (R3D.workspace_cell_height - Utils3D.getIconBmpHeight()) - Utils3D.getIconBmpTopMargin() + Utils3D.getIconTitleSpace();
			}
        }
        addViewAt(index,child);
        layout(0);
    }

    /**
     * Recomputes the cell sizes for the new padding. For example, a width of 720 with 20 on each
     * side and 5 columns gives 136.
     */
    public void setPadding(int left, int right, int top, int bottom)
    {
        mPaddingLeft = left;
        mPaddingRight = right;
        mPaddingTop = top;
        mPaddingBottom = bottom;
        mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / mCountX);

        mCellHeight = (int) ((height - mPaddingTop - mPaddingBottom) / mCountY);
        Log.d(TAG, "setPadding left,top,right,bottom:" + mPaddingLeft + "," + mPaddingTop + "," + mPaddingRight
                + "," + mPaddingBottom + ";mCountX=" + mCountX+" mCountY="+mCountY+";mCellWidth="+mCellWidth+" mCellHeight="+mCellHeight);
    }

    public void setAutoDrag(boolean drag)
    {
        auto_focus = drag;
    }

    /**
     * Same geometry as layout, but it sets positions directly. It skips the child-count patch and
     * does not update mGapX1 or mGapX2, so it keeps the values from the last layout.
     */
    private void layoutWithNoAnim(int index){
    	if(0 == mCountX || 0 == mCountY)
			return;
    	if (DefaultLayout.hotseat_icon_average_show) {
    		// In even-spacing mode, the width is split among the current items instead of the
    		// fixed column count.
    		mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / viewList.size());
		} else {
			mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / mCountX);
		}

        mCellHeight = (int) ((height - mPaddingTop - mPaddingBottom) / mCountY);
        mGapX = 0;
        mGapY = 0;    
        mOffset = 0;
        int size = viewList.size();
        
        if (size > 0) {
            View3D cur_view = viewList.get(0);
            // The first view's width is used for every cell. For example, a 144-pixel cell with a
            // 120-pixel view gives a gap of 12.
            mGapX = (int) ((mCellWidth - cur_view.width) / 2);
            if (!DefaultLayout.hotseat_hide_title) {
				mGapY = (mCellHeight - R3D.workspace_cell_height)/2;
            } else {
            	mGapY = (int) ((mCellHeight - Utils3D.getIconBmpHeight())/2f);
            }
			Log.d(TAG, " layoutWithNoAnim "+DefaultLayout.hotseat_hide_title+" mCellHeight="+mCellHeight+" Utils3D.getIconBmpHeight()="+Utils3D.getIconBmpHeight()
					+ " mGapY="
					+ mGapY);
       }
        
        // Centres the occupied cells. For example, (720 - 144*3)/2 = 144. In even-spacing mode the
        // cells fill the padded width, so the offset is about 0.
        mOffset = (int) ((width - mPaddingLeft - mPaddingRight - mCellWidth * size) * 0.5f);
        for (int i = index; i < size; i++)
        {
            View3D cur_view = viewList.get(i);
            if (cur_view == mFocus) {
            	continue;
            }
            getPos(i);
        	cur_view.setPosition(mPosx, mPosy);
            if (DefaultLayout.hotseat_support_folder && cur_view instanceof IconBase3D) {
            	ItemInfo info = ((IconBase3D)cur_view).getItemInfo();
            	info.x = mPosx;
            	info.y = mPosy;
            }
        }
    
    }
    
    /**
     * Lays out the slots from index onward. Each layout call replaces the previous timeline.
     */
    private void layout(int index)
    {
		if (0 == mCountX || 0 == mCountY)
			return;

		if (DefaultLayout.hotseat_icon_average_show) {
    		mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / viewList.size());
		} else {
			mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / mCountX);
		}
        mCellHeight = (int) ((height - mPaddingTop - mPaddingBottom) / mCountY);
        mGapX = 0;
        mGapY = 0;
        mOffset = 0;
        boolean bPatch=false;
        int size = viewList.size();
        // When there are more children than list entries, for example after clearViewList,
        // children are positioned in child order instead.
        if(size < getChildCount()){
        	Log.v(TAG, " initItem 2222 layout size="+size+" count="+getChildCount());
        	bPatch=true;
        	size = getChildCount();
        }
        
        if (size > 0) {
            View3D cur_view = viewList.get(0);
            mGapX = (int) ((mCellWidth - cur_view.width) / 2);
            // Even spacing: (width - w*size - w + icon)/(size+1). For example, width 720, w 120,
            // icon 96 and size 4 give 43 and mGapX1 = 12+43 = 55. getPos then places items at 55,
            // 218, 381 and 544.
            mGapX2 = (int) ((width - (cur_view.width) * size - cur_view.width + R3D.app_icon_size) / (size + 1));
            mGapX1 = (int) (cur_view.width - R3D.app_icon_size) / 2 + mGapX2;
            if (!DefaultLayout.hotseat_hide_title) {
				mGapY = (mCellHeight - R3D.workspace_cell_height)/2;
            } else {
            	mGapY = (int) ((mCellHeight - Utils3D.getIconBmpHeight())/2f);
            }
			Log.d(TAG, " layout "+DefaultLayout.hotseat_hide_title+" mCellHeight="+mCellHeight+" Utils3D.getIconBmpHeight()="+Utils3D.getIconBmpHeight()
					+ " mGapY="
					+ mGapY);
       }
        
        mOffset = (int) ((width - mPaddingLeft - mPaddingRight - mCellWidth * size) * 0.5f);
        if (animation_flag) {
        	// Killing the old timeline first ensures that only one layout animation drives the
        	// items.
        	stopAnimation();
            animation_line = Timeline.createParallel();
		}
        for (int i = index; i < size; i++)
        {
        	View3D cur_view;
        	if (bPatch) {
        		cur_view=this.getChildAt(i);
        		Log.v(TAG, " initItem 3333 bPatch=true layout size="+size+" cur_view="+cur_view);
			} else {
				 cur_view = viewList.get(i);
			}
            if (cur_view == mFocus) {
            	continue;
			}
            getPos(i);
        	if (animation_flag) {
        		// Each item tweens to its slot over 0.5 with Cubic.OUT easing. Items further from
        		// index start later by animation_delay each.
        		animation_line.push(Tween.to(cur_view, 1, 0.5f).target(mPosx, mPosy).ease(
                        	Cubic.OUT).delay((i - index) * animation_delay));
	        } else {
	        	cur_view.setPosition(mPosx, mPosy);
			}
            // With folder support, slot coordinates are copied into the ItemInfo, which saveDB
            // later persists.
            if (DefaultLayout.hotseat_support_folder && cur_view instanceof IconBase3D) {
            	ItemInfo info = ((IconBase3D)cur_view).getItemInfo();
            	info.x = mPosx;
            	info.y = mPosy;
            }
        }
        if (animation_flag) {
        	 // Registering this as the callback lets onEvent clear animation_line on completion.
        	 animation_line.start(View3DTweenAccessor.manager).setCallback(this);
		}
    
    }

    public View3D getFocusView()
    {
        return mFocus;
    }

    /**
     * In even-spacing mode, x comes from mGapX1 and mGapX2 when the list is non-empty. Every slot
     * shares one y. For example, height 150, cell 150 and mGapY 10 give y = 10.
     */
    private void getPos(int index)
    {
    	if(DefaultLayout.hotseat_icon_average_show){
	        int size = viewList.size();
	        if(size > 0)
	        	mPosx = (int) (mGapX1 + (index ) * mGapX2 + (index ) * viewList.get(0).width);
	        else 
	        	mPosx = (index % mCountX) * mCellWidth + mPaddingLeft + mOffset + mGapX;
    	}else 
        	mPosx = (index % mCountX) * mCellWidth + mPaddingLeft + mOffset + mGapX;
        mPosy = (int) (height - mPaddingTop - mCellHeight) + mGapY;
        Log.v(TAG, "getPos  index=" + index+" mGapY="+mGapY+" mPosx="+mPosx+" mPosy="+mPosy);
    }
    /**
     * Always uses the fixed-cell formula, even in even-spacing mode.
     */
    public void getPos(int index,Vector2 pointPos)
    {
        pointPos.x = (index % mCountX) * mCellWidth + mPaddingLeft + mOffset + mGapX;
        pointPos.y = (int) (height - mPaddingTop - mCellHeight) + mGapY;
    }
    private void centerFocus(int x, int y)
    {
        mFocus.setPosition(x - mFocus.width / 2, y - mFocus.height / 2);
    }

    /**
     * Negative offsets are rejected before dividing, because integer division truncates toward
     * zero. For example, -50/144 would give slot 0.
     */
    public View3D getViewAt(float x, float y)
    {
        if (viewList.isEmpty())
            return null;
        int count = viewList.size();
        int index = (int) x - mPaddingLeft - mOffset;
        if (index < 0)
            return null;
        index = index / mCellWidth;
        if (index >= count)
            return null;
        if (index >= mCountX)
            return null;
        return viewList.get(index);
    }

    public boolean isMovingChild()
    {
        if (animation_line != null)
            return true;
        return false;
    }

    /**
     * Kills a running timeline and snaps every item to its final position without animation.
     */
    public void stopTween()
    {
        super.stopTween();
        if (animation_line != null)
        {
        	animation_line.kill();
            animation_line = null;
            // layoutWithNoAnim snaps the items without starting a new timeline, which layout(0)
            // would do while animation_flag is set.
            layoutWithNoAnim(0);
        }
    }

    /**
     * Starts a drag on the item under the touch. The item stays in viewList as mFocus, so layout
     * leaves its slot empty. isFirstDrag is cleared so later activeItemIn calls reorder it. This
     * returns true whenever auto_focus is on, even if no item was hit.
     */
    public boolean focusItem(float x, float y)
    {

        if (auto_focus)
        {
            isFirstDrag = false;
            animation_flag = true;

            mFocus = null;
            int index = findPosA(x, y);
        	if (index >= 0) {
            mFocus = viewList.get(index);
            if (mFocus == this)
                mFocus = null;
            if (mFocus != null)
            {
                stopAnimation();
                if (DefaultLayout.longclick_icon_to_uninstall) {
                	getViewParent().onCtrlEvent(this, MSG_MODE_UNINSTALL);
				}
                mFocus.bringToFront();
					point.x = x;
					point.y = y;
					this.toAbsolute(point);
                // The drag layer reads these absolute start coordinates, which is why they are
                // written before the parent receives MSG_VIEW_OUTREGION_DRAG.
                DragLayer3D.dragStartX = point.x;
                DragLayer3D.dragStartY = point.y;
                getViewParent().onCtrlEvent(this, MSG_VIEW_OUTREGION_DRAG);
				if (DefaultLayout.enable_particle
						&& ParticleManager.particleManagerEnable == true) {
					// The particle starts at the focused view's centre in absolute coordinates.
					Vector2 point = new Vector2();
					mFocus.toAbsoluteCoords(point);
					float positionX = point.x + mFocus.width/2;
					float positionY = point.y + mFocus.height/2;
					mFocus.startParticle("startDrag", positionX, positionY);
				}
            }
        	}

            return true;
        }
        else
        {
            return false;
        }
    }


   
    /**
     * Clears animation_line when the layout timeline completes, which ends isMovingChild and
     * unblocks touches, and resets the stagger.
     */
    public void onEvent(int type, BaseTween source) {

        if (type == TweenCallback.COMPLETE && source == animation_line) {
            animation_line = null;
            animation_delay = 0;
        }
        if (type == TweenCallback.COMPLETE && source == animation_focus) {
            animation_focus = null;
        }
        super.onEvent(type, source);
    }

    /**
     * removeView makes actor the focus, so the relayout skips it. leaveGridView then removes its
     * slot and clears the focus.
     */
    public void removeUselessView(View3D actor)
    {
        removeView(actor);
        leaveGridView();
    }
    /**
     * Setting mFocus to the removed view makes layout skip it while it may still sit in viewList.
     */
    public void removeView(View3D actor)
    {
        super.removeView(actor);
        mFocus=actor;
        layout(0);
    }

    /**
     * Each IconBase3D child gets its child index as screen and is stored with container -101L.
     * With folder support, its position comes from getPos of that index.
     */
    public void saveDB() {
		int n = this.getChildCount();
		for (int i = 0; i < n; i++) {
			View3D child = this.getChildAt(i);
			if (child instanceof IconBase3D) {
				ItemInfo info = ((IconBase3D)child).getItemInfo();
				info.screen = child.getIndexInParent();
				info.angle = 1;
				if (DefaultLayout.hotseat_support_folder) {
					getPos(i);
					info.x = mPosx;
					info.y = mPosy;
				}
				Root3D.addOrMoveDB(info, -101L);
			}
		}
	}
    
    /**
     * Empties only the slot list. Children remain and are handled by layout's child-count patch.
     */
    public void clearViewList()
    {
    	if(viewList != null)
    		viewList.clear();
    }
	
	/**
	 * Requires mFocus to be a non-null IconBase3D.
	 */
	public int getFocusIndex() {
		
		return ((IconBase3D) mFocus).getItemInfo().screen;
	}
	
	/**
	 * Returns the first child whose saved screen equals index, or null if none does.
	 */
	public View3D findExistView(int index) {
		int Count = this.getChildCount();
		for (int i = 0; i < Count; i++) {
			View3D view1 = this.getChildAt(i);
			if (((IconBase3D) view1).getItemInfo().screen == index) {
				Log.d(TAG, "findExistView index="+index+" view1:"+view1.name);
				return view1;
			}
		}
		return null;
	}
	/**
	 * Maps a point to a slot. It returns -1 outside the padded area. In MAINMENU_MIDDLE, slot 2
	 * returns -2 and later slots shift down, so slot 4 gives 3. Otherwise slots at mCountX or
	 * beyond give -1.
	 */
	public int getIndex(int x, int y) {
		int retIndex = 0;
		if (x < mPaddingLeft || y < mPaddingBottom || x > width - mPaddingRight || y > height - mPaddingTop) {
			return -1;
		}
		retIndex = (x - mPaddingLeft) / mCellWidth;
		if (MainMenu_Style == MAINMENU_MIDDLE) {
			if (retIndex == 2) {
				return -2;
			} else if (retIndex > 2) {
				retIndex--;
			}
		}else{
			if(retIndex >= mCountX)
				return -1;
		}
		return retIndex;
	}
	
	@Override
	public boolean scroll(float startX, float startY, float amountX, float amountY)
	{
		// While a new-style particle is active, its repeat position follows the scroll using this
		// group's x and y.
		if(DefaultLayout.enable_new_particle && Desktop3DListener.currentParticleType != null)
		{
			Desktop3DListener.root.particleSetRepeatPosition(x,y, startX, startY);
		}
		return super.scroll(startX, startY, amountX, amountY);
	}
	
	/**
	 * Defaults to 1. Only 0 enables the uninstall badges in addItemInRealGridView.
	 */
	private int Mode = 1;
	public void setMode(int mode) {
		Mode = mode;
	}

	public ArrayList<View3D> getBindFailedItems(){
		return mBindFailedItems;
	}
}
