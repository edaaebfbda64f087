/*
 * Places children in a fixed grid by their index. layout computes the cell size from width, height
 * and padding, and centres each child in its cell using the first child's size. It then either
 * sets positions directly or tweens them all through one parallel Timeline. Adding or removing a
 * child lays the grid out again from index 0. The running timeline is kept in animation_line:
 * stopAnimation kills it and onEvent clears it on completion, so a new layout never runs beside an
 * older one. mFocus is skipped so a held child stays under the finger.
 */
package com.garteTra.launcher.Desktop3D;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Cubic;

import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.tween.View3DTweenAccessor;

/**
 * A grid of mCountX columns and mCountY rows that places its children in add order, row by row
 * from the top left, moving them there with one parallel timeline when animation is on.
 */
public class GridView3D extends ViewGroup3D {
	protected int mCountX, mCountY;
	protected int mCellWidth, mCellHeight;
	protected int mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom;
	protected int mGapX, mGapY;
	protected boolean animation_flag = true;
	public Timeline animation_line = null;
	/** A child held by the finger; layout leaves it where it is. */
	protected View3D mFocus;
	/** Whether a long press may lift a child out of the grid; lists that only show items turn it off. */
	protected boolean autoDrag = true;
	/** True while the grid moves by itself under a held child (its user value is the speed). */
	public boolean isAutoMove = false;
	/**
	 * Output of getPos, read right after it in layout; holds no meaning between calls.
	 */
	private float mPosx, mPosy;

	public GridView3D(String name, float width, float height, int countX, int countY) {
		super(name);
		this.width = width;
		this.height = height;
		setOrigin(width / 2, height / 2);
		mCountX = countX;
		mCountY = countY;
		// Math.max keeps a zero count from dividing by zero; setPadding and layout compute these
		// again.
		mCellWidth = (int) (width / Math.max(1, countX));
		mCellHeight = (int) (height / Math.max(1, countY));
	}

	public void setPadding(int left, int right, int top, int bottom) {
		mPaddingLeft = left;
		mPaddingRight = right;
		mPaddingTop = top;
		mPaddingBottom = bottom;
		mCellWidth = (int) ((width - left - right) / Math.max(1, mCountX));
		mCellHeight = (int) ((height - top - bottom) / Math.max(1, mCountY));
	}

	public void setAutoDrag(boolean drag) {
		autoDrag = drag;
	}

	public void enableAnimation(boolean animate) {
		animation_flag = animate;
		if (!animate) {
			// With animation off, layout(0) sets every child straight into its cell instead of
			// leaving it partway through a tween.
			stopAnimation();
			layout(0);
		}
	}

	public void stopAnimation() {
		if (animation_line != null) {
			animation_line.kill();
			animation_line = null;
		}
	}

	public void addItem(View3D child) {
		addView(child);
		layout(0);
	}

	public void addItem(View3D child, int index) {
		addViewAt(index, child);
		layout(0);
	}

	@Override
	public void removeView(View3D child) {
		super.removeView(child);
		layout(0);
	}

	/** Takes every child out. */
	public void clear() {
		stopAnimation();
		removeAllViews();
	}

	/** Lays the children out from index on; the animation setting stays as given. */
	public void layout_pub(int index, boolean animation) {
		animation_flag = animation;
		layout(index);
	}

	/** Cells are spaced so that equal gaps lie between children of the first child's size. */
	protected void layout(int index) {
		// A zero count would make the modulo in getPos throw ArithmeticException.
		if (mCountX == 0 || mCountY == 0) {
			return;
		}
		mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / mCountX);
		mCellHeight = (int) ((height - mPaddingTop - mPaddingBottom) / mCountY);
		mGapX = 0;
		mGapY = 0;
		if (getChildCount() > 0) {
			View3D first = getChildAt(0);
			// Example: a 120-px cell holding a 96-px child gives a 12-px gap on each side. A child
			// larger than the cell gives a negative gap and overhangs it.
			mGapX = (int) ((mCellWidth - first.width) / 2);
			mGapY = (int) ((mCellHeight - first.height) / 2);
		}
		if (animation_flag) {
			// Killing the previous timeline first keeps two tweens from driving the same child.
			stopAnimation();
			animation_line = Timeline.createParallel();
		}
		for (int i = index; i < getChildCount(); i++) {
			View3D child = getChildAt(i);
			if (child == mFocus) {
				continue;
			}
			getPos(i);
			if (animation_flag) {
				// Each child gets its own 0.5 s Cubic.OUT tween with no delay inside the shared
				// parallel timeline, so all of them arrive together.
				animation_line.push(Tween.to(child, 1, 0.5f).target(mPosx, mPosy).ease(Cubic.OUT));
			} else {
				child.setPosition(mPosx, mPosy);
			}
		}
		if (animation_flag) {
			// The grid is the callback so that onEvent can drop the reference when the timeline
			// completes.
			animation_line.start(View3DTweenAccessor.manager).setCallback(this);
		}
	}

	/** Cell index's place: columns from the left, rows from the top (the y axis points up). */
	private void getPos(int index) {
		// Example with 4 columns and 4 rows: index 6 is column 2, row 1. Index 17 wraps back to
		// row 0 through the modulo by mCountY, so it shares a cell with index 1.
		int column = index % mCountX, row = (index / mCountX) % mCountY;
		mPosx = mPaddingLeft + column * mCellWidth + mGapX;
		// Rows count down from the top because y grows upward. Row 0's bottom lies one cell below
		// height minus the top padding.
		mPosy = height - mPaddingTop - (row + 1) * mCellHeight + mGapY;
	}

	public View3D getFocusView() {
		return mFocus;
	}

	public int getCellWidth() {
		return mCellWidth;
	}

	/** Cell size and gaps as layout computes them, with view standing for the first child. */
	public void calcCoordinate(View3D view) {
		mCellWidth = (int) ((width - mPaddingLeft - mPaddingRight) / Math.max(1, mCountX));
		mCellHeight = (int) ((height - mPaddingTop - mPaddingBottom) / Math.max(1, mCountY));
		mGapX = (int) ((mCellWidth - view.width) / 2);
		mGapY = (int) ((mCellHeight - view.height) / 2);
	}

	/**
	 * Whether the grid can still move that way (-1 left, 1 right): left while more than 30 px of
	 * it lie left of the screen, right while its right end lies more than 20 px past the screen.
	 * A grid that cannot stops moving by itself.
	 */
	public boolean isScrollToEnd(int direction) {
		boolean can = false;
		if (getChildCount() > 0 && direction < 0) {
			// x is the grid's own position. A grid scrolled left has a negative x, so -x is how
			// far it lies past the screen's left edge.
			can = -x > 30;
		} else if (getChildCount() > 0 && direction > 0) {
			// Example: a 480-px screen, an effective width of 960 and x = -400 give 880 < 940, so
			// the grid can still move right.
			can = -x + UtilsBase.getScreenWidth() < getEffectiveWidth() - 20;
		}
		if (!can) {
			// Clearing isAutoMove here ends the automatic scroll as soon as an end is reached.
			isAutoMove = false;
		}
		return can;
	}

	/** The width the children take: as many cells as children, up to one row, with padding. */
	public float getEffectiveWidth() {
		// Only one row's width counts. Example: 10 children in 4 columns count as 4 cells; 2
		// children count as 2.
		int columns = Math.min(getChildCount(), mCountX);
		return columns * mCellWidth + mPaddingLeft + mPaddingRight;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		// Comparing with animation_line keeps another tween's completion from clearing the current
		// timeline.
		if (type == COMPLETE && source == animation_line) {
			animation_line = null;
		}
		super.onEvent(type, source);
	}
}
