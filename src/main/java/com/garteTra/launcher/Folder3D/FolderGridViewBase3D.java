/*
 * Lays out child View3D icons in a padded grid and lets the user long-press one to drag it to
 * another cell or out of the grid. layout computes cell sizes and gaps, then asks getPos for each
 * child's corner through the shared mPosx/mPosy fields. It either places the children directly or
 * tweens them on one parallel Timeline. A long click sets mFocus; onTouchDragged then moves that
 * view, reorders it by the cell under the finger and reports leaving the grid to
 * viewParent.onCtrlEvent, and onTouchUp tweens it home and clears mFocus. While that return tween
 * runs, touch down and up are swallowed, and onEvent clears the tween references when they
 * complete.
 */
package com.garteTra.launcher.Folder3D;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Elastic;

import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragLayer3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleAnimationManager;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.Functions.DynamicEntry.DynamicEntrceUtils;
import com.garteTra.launcher.Functions.DynamicEntry.Handle.DynamicEntryHandle;
import com.garteTra.launcher.UI3DEngine.ParticleManager;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.util.Iterator;
import java.util.List;

public class FolderGridViewBase3D extends ViewGroup3D

{

	/**
	 * Message codes this view passes to viewParent.onCtrlEvent; for the out-of-region codes, the
	 * parent's boolean answer decides whether this view gives up the drag.
	 */
	public static final int MSG_VIEW_OUTREGION = 0; // drag icon out folder view
	public static final int MSG_VIEW_MOVED = 1; // exchange icon
	public static final int MSG_CLOSE = 2;
	public static final int MSG_VIEW_OUTREGION_DRAG = 3; // drag icon out folder view
	public static final int MSG_VIEW_TOUCH_UP = 4;
	public static final int MSG_GRID_VIEW_REQUEST_FOCUS = 5;
	public static final int MSG_GRID_VIEW_CHILD_CAN_DRAG = 6; // folder uninstall message

	/**
	 * Child being dragged, or null when no drag is active; layout skips it so it stays under the
	 * finger.
	 */
	protected View3D mFocus;
	/**
	 * Output of getPos: written there and read right after by layout, releseFocusView and
	 * onTouchUp, so no other getPos call may come between.
	 */
	private int mPosx, mPosy;
	protected int mNumRow;
	protected int mNumColumn;
	protected int mGapX;
	protected int mGapY;
	protected int mCellWidth;
	protected int mCellHeight;
	protected int mPaddingLeft;
	protected int mPaddingRight;
	protected int mPaddingTop;
	protected int mPaddingBottom;
	protected boolean animation_flag = true;// whether enable animation
	/**
	 * Multiplied by the child index to stagger layout tweens; onEvent resets it to zero when the
	 * timeline completes, so it affects one animated layout.
	 */
	private float animation_delay = 0.0f;// animation delay per cell
	private boolean auto_focus = true; // auto drag
	public Timeline animation_line = null; // move timeline
	/**
	 * Return-to-cell tween of a dropped icon; while it is non-null, onTouchDown and onTouchUp
	 * swallow touches.
	 */
	Tween animation_focus = null; // focus view move tween

	/**
	 * Finger position at the last particle update; drag particles move only after the finger
	 * travels more than 10 units on either axis.
	 */
	private float last_x = 0.0f;
	private float last_y = 0.0f;

	/**
	 * Resting scale of children; a picked-up icon starts at 60% of it and tweens back.
	 */
	private float childScale = 1.0f;
	private boolean childCanDrag = true;
	/**
	 * Width of the screen-edge zone, in absolute x, where a dragged icon's center starts
	 * auto-scrolling.
	 */
	static final int MAX_X_REGION = 70;
	static final int MAX_AUTO_SCROLL_STEP = 20;
	static final int MOVE_LEFT = -1;
	static final int MOVE_RIGHT = 1;
	static final int MOVE_STOP = 0;

	public FolderGridViewBase3D(String name) {
		super(name);
	}

	/**
	 * Padding starts at zero, so the cell sizes divide the full size by the counts; e.g. a width
	 * of 400 with 4 per row gives 100-unit cells.
	 */
	public FolderGridViewBase3D(String name, float width, float height, int numRow, int numcolumn) {
		super(name);
		this.width = width;
		this.height = height;
		setOrigin(width / 2, height / 2);
		mNumRow = numRow;
		mNumColumn = numcolumn;
		mPaddingLeft = 0;
		mPaddingRight = 0;
		mPaddingTop = 0;
		mPaddingBottom = 0;
		mCellWidth = (int) ((this.width - mPaddingLeft - mPaddingRight) / mNumRow);
		mCellHeight = (int) (((this.height - mPaddingTop - mPaddingBottom) / mNumColumn));
	}

	public int getNumColumn() {
		return mNumColumn;
	}

	public int getNumRow() {
		return mNumRow;
	}

	public int getPaddingLeft() {
		return mPaddingLeft;
	}

	public int getPaddingRight() {
		return mPaddingRight;
	}

	public int getPaddingTop() {
		return mPaddingTop;
	}

	public int getPaddingBottom() {
		return mPaddingBottom;
	}

	public void setAnimationDelay(float delay) {
		animation_delay = delay;
	}

	public void setChildCanDrag(boolean canDrag) {
		childCanDrag = canDrag;
	}

	public void stopAnimation() {
		// Only unfinished tweens are killed. The focus view is reset to childScale.
		if (animation_line != null && !animation_line.isFinished()) {
			animation_line.kill();
			animation_line = null;
			if (mFocus != null) {
				mFocus.setScale(childScale, childScale);
			}
		}

		if (animation_focus != null && !animation_focus.isFinished()) {
			if (mFocus != null) {
				mFocus.stopTween();
			}
			animation_focus.kill();
			animation_focus = null;
		}
	}

	/**
	 * Turning animation off stops running tweens and snaps every child to its cell at once.
	 */
	public void enableAnimation(boolean open_anim) {
		animation_flag = open_anim;
		if (!animation_flag) {
			stopAnimation();
			layout(0);
		}
	}

	public void setChildScale(float childScale) {
		this.childScale = childScale;
	}
	
	/**
	 * Each addItem variant adds its views and then runs a single layout from index 0, so the list
	 * forms relayout once rather than once per child.
	 */
	public void addItem(View3D child) {
		addView(child);
		layout(0);
	}

	public void addItem(List<View3D> child_list) {
		Iterator<View3D> iter = child_list.iterator();
		View3D i;
		while (iter.hasNext()) {
			i = iter.next();
			addView(i);
		}
		layout(0);
	}

	public void addItem(View3D[] child_list) {
		for (View3D i : child_list) {
			addView(i);
		}
		layout(0);
	}

	public void addItem(View3D child, int index) {
		addViewAt(index, child);
		layout(0);
	}

	/**
	 * Recomputes cell sizes but does not relayout; children move only at the next layout call.
	 */
	public void setPadding(int left, int right, int top, int bottom) {
		mPaddingLeft = left;
		mPaddingRight = right;
		mPaddingTop = top;
		mPaddingBottom = bottom;
		mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / mNumRow);
		mCellHeight = (int) (((height - mPaddingTop - mPaddingBottom) / mNumColumn));
	}

	/**
	 * Returns early when the size is unchanged, so no relayout runs; otherwise layout recomputes
	 * cell sizes from the new size.
	 */
	public void setSize(int width, int height) {
		if (width == this.width && height == this.height)
			return;
		this.width = width;
		this.height = height;
		layout(0);
	}

	public void setCellCount(int numrow, int numcolumn) {
		if (numrow == mNumRow && numcolumn == mNumColumn)
			return;
		mNumRow = numrow;
		mNumColumn = numcolumn;
		layout(0);
	}

	public int getCellWidth() {
		return mCellWidth;
	}

	public int getCellHeight() {
		return mCellHeight;
	}

	public void setAutoDrag(boolean drag) {
		auto_focus = drag;
	}

	/**
	 * Sets the animation flag for this layout and every later one, not just this call.
	 */
	public void layout_pub(int index, boolean animation) {
		animation_flag = animation;
		layout(index);
	}

	/**
	 * Only children from index onward are placed, so earlier ones keep their position; zero row or
	 * column counts return early, which avoids dividing by zero.
	 */
	protected void layout(int index) {
		if (mNumRow == 0 || mNumColumn == 0)
			return;
		mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / mNumRow);
		mCellHeight = (int) (((height - mPaddingTop - mPaddingBottom) / mNumColumn));
		mGapX = 0;
		mGapY = 0;
		if (getChildCount() > 0) {
			View3D cur_view = getChildAt(0);
			// Gaps come from the first child's size: width 400, mNumRow 4 and child width 80 give
			// a cell of 100 and a gapX of (100-80)/3 = 6. With one cell per row, gapX stays 0,
			// which avoids dividing by zero.
			if (mNumRow > 1) {
				mGapX = (int) ((mCellWidth - cur_view.width) / (mNumRow - 1));
			}
			mGapY = (int) ((mCellHeight - cur_view.height) / mNumColumn);
		}

		int size = getChildCount();
		View3D cur_view = null;
		if (animation_flag) {
			// The running timeline is killed before a new one is built, so two timelines never move
			// the same children.
			stopAnimation();
			animation_line = Timeline.createParallel();
		}
		// Each child gets its own tween in the parallel timeline, delayed by its index times
		// animation_delay.
		for (int i = index; i < size; i++) {
			cur_view = getChildAt(i);
			if (cur_view == mFocus) {
				continue;
			}
			getPos(i);
			if (animation_flag) {
				// MutiTween
				animation_line.push(Tween.to(cur_view, 1, 0.5f).target(mPosx, mPosy)
						.ease(Cubic.OUT).delay(i * animation_delay));
			} else {
				cur_view.setPosition(mPosx, mPosy);
			}
		}
		if (animation_flag) {
			// The callback lets onEvent clear animation_line once the timeline completes.
			animation_line.start(View3DTweenAccessor.manager).setCallback(this);
		}
	}

	public View3D getFocusView() {
		return mFocus;
	}

	public void clearFocusView() {
		mFocus = null;
	}

	/**
	 * Here mNumRow is the number of cells per row: index % mNumRow picks the column and index /
	 * mNumRow the row, and rows run downward from the top because y grows upward. E.g. with
	 * 100x100 cells, gaps of 6 and 3, height 300 and mNumColumn 3, index 5 gives x = 1*106 = 106
	 * and y = 300-100-103+9 = 106.
	 */
	protected void getPos(int index) {
		mPosx = (index % mNumRow) * (mCellWidth + mGapX) + mPaddingLeft;
		mPosy = (int) (this.height - mPaddingTop - mCellHeight) - (index / mNumRow) * (mCellHeight + mGapY)
				+ mGapY * mNumColumn;
	}

	/**
	 * Maps a local point to a cell index, ignoring gaps, or returns -1 outside the padded area;
	 * the result can exceed the child count, so callers check it. E.g. with height 300, 100-unit
	 * cells and 4 per row, the point (150, 250) gives 0*4 + 1 = 1.
	 */
	public int getIndex(int x, int y) {
		// gdx event y axe pos is inversed
		if (x < mPaddingLeft || y < mPaddingBottom) {
			return -1;
		}
		if (x > this.width - mPaddingRight) {
			return -1;
		}
		if (y > this.height - mPaddingTop)
			return -1;
		return ((int) this.height - y - mPaddingTop) / mCellHeight * mNumRow + (x - mPaddingLeft) / mCellWidth;
	}

	/**
	 * Places the focus view so its center sits at the given local point.
	 */
	private void centerFocus(int x, int y) {
		mFocus.setPosition(x - mFocus.width / 2, y - mFocus.height / 2);
	}

	/**
	 * Returns true when it consumes the press, refusals included; otherwise the parent's long
	 * click runs.
	 */
	public boolean onLongClick(float x, float y) {
		if (DefaultLayout.dragMoveFuction&&DefaultLayout.isDragMoveModel) {
			return super.onLongClick(x, y);
		}
		if (auto_focus) {
			animation_flag = true;// avoid manual disable animation
			mFocus = null;
			int index = this.getIndex((int) x, (int) y);
			// hit is called only for points over an occupied cell; a hit on the grid itself means
			// empty space, so there is no focus.
			if (index >= 0 && index < getChildCount()) {
				mFocus = this.hit(x, y);
			}
			if (mFocus == this) {
				mFocus = null;
			}
			if (mFocus != null) {
				SendMsgToAndroid.vibrator(R3D.vibrator_duration);
				// The casts assume the focused child is an Icon3D holding a ShortcutInfo; any
				// other type throws ClassCastException.
				if (DefaultLayout.enable_OperateFolder
						&& (!DynamicEntryHandle.getConfig().enableDrag())) {
					ShortcutInfo mShortcutInfo = (ShortcutInfo) ((Icon3D) mFocus)
							.getItemInfo();
					if (DynamicEntrceUtils
							.isOperateUninstallItem(mShortcutInfo.intent)) {
						// childCanDrag is read right after this message, so a value set through
						// setChildCanDrag during the call decides whether the uninstall item can
						// be dragged.
						viewParent.onCtrlEvent(this,
								MSG_GRID_VIEW_CHILD_CAN_DRAG);
						if (!childCanDrag) {
							mFocus = null;
							return true;
						}
					}
				}

				if (DefaultLayout.enable_OperateFolder) {
					ShortcutInfo sInfo = (ShortcutInfo) ((Icon3D) mFocus)
							.getItemInfo();
					// Dynamic micro entries inside a container (container > 0) and category icons
					// are refused; the press is consumed and no drag starts.
					if (DynamicEntryHandle.getMicroEntryHandle()
							.isDynamicMicroEntry(sInfo.intent)
							&& sInfo.container > 0) {
						mFocus = null;
						SendMsgToAndroid.vibrator(R3D.vibrator_duration);
						return true;
					}
					if (CategoryUtil.isCategoryIcon(sInfo.intent)
							|| CategoryUtil.isCategoryMoreEntry(sInfo.intent)) {
						mFocus = null;
						return true;
					}
				}
				// Running layout tweens are killed so they don't pull the picked view back to its
				// cell.
				stopAnimation();

				centerFocus((int) x, (int) y);
				viewParent.onCtrlEvent(this, MSG_GRID_VIEW_REQUEST_FOCUS);
				requestFocus();
				// Pops the icon from 60% of childScale back to childScale with an elastic ease.
				mFocus.setScale(childScale * 0.6f, childScale * 0.6f);
				mFocus.startTween(3, Elastic.OUT, 0.8f, childScale, childScale, 0.0f);

				if (DefaultLayout.enable_particle && ParticleManager.particleManagerEnable) {
					float iconHeight = Utils3D.getIconBmpHeight();
					Vector2 point = new Vector2();
					mFocus.toAbsoluteCoords(point);
					float positionX = point.x + mFocus.width / 2;
					// The particle point is the horizontal center of the view and the middle of
					// its top iconHeight band.
					float positionY = point.y + (mFocus.height - iconHeight) + iconHeight / 2;
					mFocus.startParticle("startDrag", positionX, positionY);
				}
				return true;
			}
		}
		return super.onLongClick(x, y);
	}

	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		if (DefaultLayout.enable_new_particle && Desktop3DListener.currentParticleType != null) {
			Desktop3DListener.root.particleScrollRefresh(this.x, this.y, x, y);
		}
		// During a drag, scrolls are consumed so the container does not move under the icon.
		if (mFocus!=null) {
			if(DefaultLayout.enable_Bubble_Animation&&this instanceof FolderGridView3D){
				BubbleAnimationManager.getInstance().setScrollDelta(deltaX, deltaY);
			}
			return true;
		}
		return super.scroll(x, y, deltaX, deltaY);
	}

	private float VOLOCITY_MAX = 6;
	public boolean isAutoMove = false;

	/**
	 * Passes 6 to setUser for MOVE_LEFT, -6 for MOVE_RIGHT and 0 to stop, and keeps isAutoMove in
	 * step.
	 */
	private void startMove(int dire) {
		if (dire != MOVE_STOP) {
			setUser(VOLOCITY_MAX * -dire);
			isAutoMove = true;
		} else {
			isAutoMove = false;
			setUser(0);
		}
	}

	/**
	 * Relays out every child except the focus view, using the current animation flag.
	 */
	public void autoMoveUpdate() {
		layout(0);
	}

	/**
	 * Snaps the focus view to its cell without a tween and ends the drag.
	 */
	public void releseFocusView() {
		if (mFocus != null) {
			getPos(children.indexOf(mFocus));
			mFocus.setPosition(mPosx, mPosy);
			releaseFocus();
			mFocus = null;
		}
	}
	
	/**
	 * True means there is still room to move in that direction. Left needs the grid shifted more
	 * than 30 units left of zero; right needs the visible right edge more than 20 units short of
	 * getEffectiveWidth. E.g. with x -100, screen 720 and effective width 1000, 620 < 980, so the
	 * result is true. A false result also clears isAutoMove.
	 */
	public boolean isScrollToEnd(int dire) {
		boolean res = false;
		if (getChildCount() == 0)
			return res;
		if (dire == MOVE_STOP)
			return res;
		int temp = 0;//-1 left 1 right
		if (dire > 0)
			temp = 1;
		else
			temp = -1;
		float mFocusViewX=x;
		float mFocusViewWidth=getEffectiveWidth();
		switch (temp) {
		case MOVE_LEFT:
			if (-mFocusViewX > 30)
				res = true;
			break;
		case MOVE_RIGHT:
			if (-mFocusViewX+UtilsBase.getScreenWidth() < mFocusViewWidth - 20)
				res = true;
			break;
		default:
			break;
		}
		if (!res) {
			isAutoMove = false;
		}
		return res;
	}

	private Vector2 lastPoint = new Vector2();

	public boolean onTouchDragged(float x, float y, int pointer) {
		if (mFocus != null) {
			boolean handled = false;
			int index = this.getIndex((int) x, (int) y);
			// Leaving the grid hands the drag to the parent; lastPoint, the previous in-grid
			// position, becomes the absolute drag start.
			if (index == -1) {
				if (DefaultLayout.enable_particle && ParticleManager.particleManagerEnable) {
					mFocus.stopParticle("startDrag");
					mFocus.stopParticle("drag");
				}
				this.point.set(lastPoint);
				this.toAbsolute(this.point);
				// DragLayer3D will use point as drag start point
				DragLayer3D.dragStartX = this.point.x;
				DragLayer3D.dragStartY = this.point.y;
				handled = viewParent.onCtrlEvent(this, MSG_VIEW_OUTREGION_DRAG);
				// The view is taken away only if the parent handles the event; otherwise the icon
				// keeps following the finger here.
				if (handled) {
					releaseFocus();
					mFocus = null;
				}
			} else {
				handled = viewParent.onCtrlEvent(this, MSG_VIEW_MOVED);
				Vector2 abPoint=new Vector2();
				mFocus.toAbsoluteCoords(abPoint);
				abPoint.x+=mFocus.width/2;
				// Auto-scroll starts when the icon's absolute center lies within MAX_X_REGION of a
				// screen edge and the finger's y is below this view's height.
				if(abPoint.x<MAX_X_REGION&&y<this.height){
					if (isScrollToEnd(MOVE_LEFT))
						startMove(MOVE_LEFT);
					else
						startMove(MOVE_STOP);
				}
				else if(abPoint.x>UtilsBase.getScreenWidth()-MAX_X_REGION&&y<this.height){

					if (isScrollToEnd(MOVE_RIGHT))
						startMove(MOVE_RIGHT);
					else
						startMove(MOVE_STOP);
				}else {
					startMove(MOVE_STOP);
				}
				// If the parent did not handle the move, the icon moves to the cell under the
				// finger and the other children reflow around it.
				if (!handled && index >= 0 && index < getChildCount()) {
					moveViewTo(mFocus, index);
					layout(0);
				}
				if (DefaultLayout.enable_particle && ParticleManager.particleManagerEnable){
					if (Math.abs(x - last_x) > 10 || Math.abs(y - last_y) > 10) {
						float iconHeight = Utils3D.getIconBmpHeight();
						Vector2 point = new Vector2();
						mFocus.toAbsoluteCoords(point);
						float positionX = point.x + mFocus.width / 2;
						float positionY = point.y + (mFocus.height - iconHeight) + iconHeight / 2;
						mFocus.updateParticle("drag", positionX, positionY);
						last_x = x;
						last_y = y;
					}else{
						mFocus.pauseParticle("drag");
					}
				}
			}
			// centerFocus runs only when nothing handled the event, so a parent that handles
			// MSG_VIEW_MOVED also stops the icon following the finger for that move.
			if (!handled)
				centerFocus((int) x, (int) y);
						lastPoint.set(x, y);
			return true;
		}
		return super.onTouchDragged(x, y, pointer);
	}

	/**
	 * Touches are swallowed while a dropped icon tweens home.
	 */
	public boolean onTouchDown(float x, float y, int pointer) {
		if (animation_focus != null) {
			return true;
		}
		if (DefaultLayout.enable_particle && ParticleManager.particleManagerEnable) {
			last_x = x;
			last_y = y;
		}
		return super.onTouchDown(x, y, pointer);
	}

	public boolean onTouchUp(float x, float y, int pointer) {
		if (animation_focus != null) {
			return true;
		}
		// A running auto-scroll is stopped when the finger lifts.
		if (isAutoMove) {
			startMove(MOVE_STOP);
		}
		if (mFocus != null) {
			if (DefaultLayout.enable_particle && ParticleManager.particleManagerEnable) {
				mFocus.stopParticle("startDrag");
				mFocus.pauseParticle("drag");
			}
			boolean handled = false;
			int index = this.getIndex((int) x, (int) y);
			if (index == -1) {
				handled = viewParent.onCtrlEvent(this, MSG_VIEW_OUTREGION);
			}
			// Unless the parent took a drop outside the grid, the icon tweens to the cell given by
			// its current child index.
			if (!handled) {
				getPos(children.indexOf(mFocus));
				animation_focus = Tween.to(mFocus, 1, 0.5f).target(mPosx, mPosy)
						.ease(Cubic.OUT);
				if(DefaultLayout.enable_Bubble_Animation&&this instanceof FolderGridView3D){
					BubbleAnimationManager.getInstance().setAnimationType(-1, null);
					animation_focus.setCallback(this).setUserData(mFocus);
				}
				animation_focus.setCallback(this).start(View3DTweenAccessor.manager);
			}
			// Focus is cleared before MSG_VIEW_TOUCH_UP is sent, so the parent sees no active
			// drag.
			mFocus = null;
			releaseFocus();
			viewParent.onCtrlEvent(this, MSG_VIEW_TOUCH_UP);
			return true;
		}
		return super.onTouchUp(x, y, pointer);
	}

	public void onEvent(int type, BaseTween source) {
		// 8: tween complete
		if (type == COMPLETE && source == animation_line) {
			animation_line = null;
			animation_delay = 0.0f;
		}
		if (type == COMPLETE && source == animation_focus) {
			if (DefaultLayout.enable_particle && ParticleManager.particleManagerEnable) {
				View3D view = (View3D) animation_focus.getTarget();
				Vector2 point = new Vector2();
				view.toAbsoluteCoords(point);
				float iconHeight = Utils3D.getIconBmpHeight();
				float positionX = point.x + view.width / 2;
				float positionY = point.y + (view.height - iconHeight) + iconHeight / 2;
				view.stopParticle("drop");
				view.startParticle("drop", positionX, positionY);
			}
			if(DefaultLayout.enable_Bubble_Animation&&this instanceof FolderGridView3D){
				if(getParent() instanceof FolderMIUI3D ){
					FolderMIUI3D mFolderMIUI3D=(FolderMIUI3D) getParent();
					if(mFolderMIUI3D.getParent() instanceof FolderIcon3D){
						FolderIcon3D mFolderIcon3D=(FolderIcon3D) mFolderMIUI3D.getParent();
						if(mFolderIcon3D.getStatus()!=8&&source.getUserData()!=null&&source.getUserData() instanceof View3D){
							View3D userData = (View3D) source.getUserData();
						}
					}
				}
				
			}
			// Clearing this lets onTouchDown and onTouchUp handle touches again.
			animation_focus = null;
		}
		super.onEvent(type, source);
	}

	/**
	 * Only the used columns count: 3 children with 4 per row and 100-unit cells give 300 plus
	 * padding, and from 4 children on it is a full row.
	 */
	public float getEffectiveWidth() {
		if (getChildCount() <= mNumRow)
			return (float) (getChildCount() * mCellWidth + mPaddingLeft + mPaddingRight);
		else
			return (float) (mNumRow * mCellWidth + mPaddingLeft + mPaddingRight);
	}

	/**
	 * Counts count / mNumRow + 1 rows, so 5 children with 4 per row give 2 rows of mCellHeight.
	 */
	public float getEffectiveHeight() {
		return (float) ((getChildCount() / mNumRow + 1) * mCellHeight + mPaddingLeft + mPaddingRight);
	}

	/**
	 * Relays out after a removal so later children move up to fill the freed cell.
	 */
	@Override
	public void removeView(View3D actor) {
		super.removeView(actor);
		layout(0);
	}
}
