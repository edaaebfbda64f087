/*
 * Manages an ordered child list on top of View3D, with child n drawn after child n-1. The same
 * order, walked backwards, decides which child gets a touch or key first. Drawing either puts the
 * group's matrix on the batch (transform) or temporarily shifts each child by the group's
 * position. Each child's background9 is drawn under it, inside its 3D matrix when it has one.
 * Input is converted into each child's coordinates with parentToLocal, then offered through route.
 * The child that accepts an event is remembered, and later fling and multi-touch go to it.
 */
package com.garteTra.launcher.UI3DEngine;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A view holding child views. Children are drawn in add order (the last on top) and get touches
 * from the top down by hit test, in their own coordinates. With transform set the group draws its
 * children through its own matrix (position, origin, scale, rotation, 3D included); without it the
 * children are drawn shifted by the group's position.
 */
public class ViewGroup3D extends View3D {

	/**
	 * These are internal event kinds for route; SCROLL is the default case of its switch.
	 */
	private static final int DOWN = 0, UP = 1, DRAGGED = 2, CLICK = 3, LONG_CLICK = 4, SCROLL = 5;

	public final List<View3D> children = new ArrayList<View3D>();
	/** Scratch vector for subclasses. */
	public final Vector2 point = new Vector2();
	public boolean transform = true;
	/** The child that took the last event routed through this group. */
	public View3D lastTouchedChild;
	/** When set, only the children overlapping this area (in this group's coordinates) are drawn. */
	public Rectangle cullingArea;

	private final Matrix4 oldTransform = new Matrix4();
	private final Matrix4 worldTransform = new Matrix4();
	private final Vector2 local = new Vector2();

	/**
	 * The default constructor passes a null name, which findView never matches.
	 */
	public ViewGroup3D() {
		this(null);
	}

	public ViewGroup3D(String name) {
		super(name);
	}

	// ---- children

	public int getChildCount() {
		return children.size();
	}

	public View3D getChildAt(int index) {
		return children.get(index);
	}

	public void addView(View3D view) {
		addViewAt(children.size(), view);
	}

	public void addViewAt(int index, View3D view) {
		// A view that already has a parent leaves it first, so a view is never in two groups. If
		// it was in this same group, its removal shifts the indices that follow.
		if (view.parent != null)
			view.parent.removeView(view);
		// The index is clamped, so any value is accepted; a negative one inserts at the front.
		children.add(Math.max(0, Math.min(index, children.size())), view);
		view.parent = this;
		view.viewParent = this;
	}

	public void addViewBefore(View3D before, View3D view) {
		int index = children.indexOf(before);
		// If before is not a child, the view goes to the front, the bottom of the drawing order.
		addViewAt(index < 0 ? 0 : index, view);
	}

	public void addViewAfter(View3D after, View3D view) {
		int index = children.indexOf(after);
		// If after is not a child, the view goes to the end, the top of the drawing order.
		addViewAt(index < 0 ? children.size() : index + 1, view);
	}

	public void removeView(View3D view) {
		if (!children.remove(view))
			return;
		view.parent = null;
		view.viewParent = null;
		// The remembered child is forgotten, so fling and multiTouch2 do not reach a view that has
		// left the group.
		if (lastTouchedChild == view)
			lastTouchedChild = null;
	}

	public void removeAllViews() {
		// Removing from the end avoids shifting the rest of the list each time.
		while (!children.isEmpty())
			removeView(children.get(children.size() - 1));
	}

	/** Puts newView at oldView's place; oldView leaves the group. */
	public void replaceView(View3D oldView, View3D newView) {
		// The index is taken before the removal, so newView lands exactly where oldView was.
		int index = children.indexOf(oldView);
		if (index < 0)
			return;
		removeView(oldView);
		addViewAt(index, newView);
	}

	/** Swaps the drawing places of two children. */
	public void swapView(View3D first, View3D second) {
		int i = children.indexOf(first), j = children.indexOf(second);
		if (i < 0 || j < 0)
			return;
		children.set(i, second);
		children.set(j, first);
	}

	public void moveViewTo(View3D view, int index) {
		if (!children.remove(view))
			return;
		// The index refers to the list without the view and is clamped, so moving to the current
		// size puts the view at the end.
		children.add(Math.max(0, Math.min(index, children.size())), view);
	}

	/** The first view of this name in the subtree, this group included. */
	public View3D findView(String name) {
		if (name == null)
			return null;
		if (name.equals(this.name))
			return this;
		for (int i = 0; i < children.size(); i++) {
			View3D child = children.get(i);
			// The search goes depth-first in add order. A child group is searched through its own
			// findView, which checks its own name first.
			View3D found = child instanceof ViewGroup3D ? ((ViewGroup3D) child).findView(name)
					: name.equals(child.name) ? child : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** A child reports an event (msg, its own constants); unhandled ones go on to the parent. */
	public boolean onCtrlEvent(View3D sender, int msg) {
		// An event that no group handles climbs to the root and returns false there.
		return viewParent != null && viewParent.onCtrlEvent(sender, msg);
	}

	@Override
	public void dispose() {
		// The bounds check covers a child whose dispose removes itself or others from this list.
		for (int i = children.size() - 1; i >= 0; i--)
			if (i < children.size())
				children.get(i).dispose();
		super.dispose();
	}

	// ---- drawing

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// applyTransform and resetTransform always run as a pair, so the batch matrix is the same
		// after the group is drawn.
		if (transform)
			applyTransform(batch);
		drawChildren(batch, parentAlpha);
		if (transform)
			resetTransform(batch);
	}

	protected void drawChildren(SpriteBatch batch, float parentAlpha) {
		// The group's alpha multiplies into everything its children draw, so nested groups fade
		// together.
		parentAlpha *= color.a;
		if (transform) {
			for (int i = 0; i < children.size(); i++) {
				View3D child = children.get(i);
				if (child.visible && inCullingArea(child))
					drawChild(batch, child, parentAlpha);
			}
		} else {
			// Children are drawn in the parent's coordinates: shifted by this group's position for
			// their own draw only.
			float offsetX = x, offsetY = y;
			// While the children draw, the offset lives in their own positions. The group's
			// position is zeroed so that coordinate conversions made during the draw do not count
			// it twice.
			x = 0;
			y = 0;
			for (int i = 0; i < children.size(); i++) {
				View3D child = children.get(i);
				// The culling check uses the child's unshifted position, which matches a
				// cullingArea given in this group's coordinates.
				if (!child.visible || !inCullingArea(child))
					continue;
				child.x += offsetX;
				child.y += offsetY;
				drawChild(batch, child, parentAlpha);
				child.x -= offsetX;
				child.y -= offsetY;
			}
			x = offsetX;
			y = offsetY;
		}
	}

	private boolean inCullingArea(View3D child) {
		Rectangle area = cullingArea;
		// The test uses the child's unscaled box with inclusive edges. For example, with an area
		// at x 0 and width 100, a child at x 100 still counts as overlapping.
		return area == null || child.x <= area.x + area.width && child.x + child.width >= area.x
				&& child.y <= area.y + area.height && child.y + child.height >= area.y;
	}

	/** The child's nine-patch background under it, then the child, with its 3D matrix if it has one. */
	private void drawChild(SpriteBatch batch, View3D child, float parentAlpha) {
		boolean is3d = child.is3dRotation();
		if (child instanceof ViewGroup3D) {
			// For a child group, only its background gets the child matrix here. The group's own
			// draw applies the same matrix through applyTransform, so wrapping its draw would
			// apply it twice.
			if (child.background9 != null) {
				if (is3d)
					child.applyTransformChild(batch);
				drawBackground(batch, child, parentAlpha);
				if (is3d)
					child.resetTransformChild(batch);
			}
			child.draw(batch, parentAlpha);
		} else {
			// A plain view gets its matrix around both its background and its region, so the two
			// stay aligned.
			if (is3d)
				child.applyTransformChild(batch);
			if (child.background9 != null)
				drawBackground(batch, child, parentAlpha);
			child.draw(batch, parentAlpha);
			if (is3d)
				child.resetTransformChild(batch);
		}
	}

	private static void drawBackground(SpriteBatch batch, View3D child, float parentAlpha) {
		batch.setColor(child.color.r, child.color.g, child.color.b, child.color.a * parentAlpha);
		// The background is stretched over the child's unscaled box. Scale and rotation come only
		// from the batch matrix.
		child.background9.draw(batch, child.x, child.y, child.width, child.height);
	}

	/** Puts this group's matrix on the batch: children then draw in the group's coordinates. */
	public void applyTransform(SpriteBatch batch) {
		oldTransform.set(batch.getTransformMatrix());
		worldTransform.set(oldTransform);
		// The group's position comes first, so the pivot for its rotation and scale is the origin
		// in the group's own coordinates.
		worldTransform.translate(x, y, 0);
		transformAround(worldTransform, originX, originY, originZ, z);
		batch.setTransformMatrix(worldTransform);
	}

	public void resetTransform(SpriteBatch batch) {
		batch.setTransformMatrix(oldTransform);
	}

	/** Draws this group's effects of the desktop-wide particle types (ParticleLoader). */
	public void newDrawParticle(SpriteBatch batch) {
		drawParticles(batch, true);
	}

	// ---- input

	/** The deepest child at the point, or this group for its own empty space, or null outside. */
	@Override
	public View3D hit(float x, float y) {
		// The search runs backwards, so the child drawn on top is found first. Hidden and
		// untouchable children are skipped along with their subtrees.
		for (int i = children.size() - 1; i >= 0; i--) {
			View3D child = children.get(i);
			if (!child.visible || !child.touchable)
				continue;
			local.set(x, y);
			child.parentToLocal(local);
			View3D hit = child.hit(local.x, local.y);
			if (hit != null)
				return hit;
		}
		// The group itself is the answer for its own empty box. Children lying outside that box
		// are still found by the loop above.
		return super.hit(x, y);
	}

	/** True when the point, in this view's coordinates, lies inside the parent's box. */
	public boolean pointerInParent(float x, float y) {
		if (parent == null)
			return false;
		local.set(x, y);
		// The point is mapped into the parent's coordinates and then checked against the parent's
		// half-open box.
		localToParent(local);
		return local.x >= 0 && local.x < parent.width && local.y >= 0 && local.y < parent.height;
	}

	/** Asks the touch dispatcher to call handleActionWhenTouchLeave once the touch leaves this view. */
	public void addTouchedView() {
		TouchDispatcher.addTouchedView(this);
	}

	/** Called when a touch that went down on this view (see addTouchedView) leaves it or ends. */
	public boolean handleActionWhenTouchLeave() {
		// Every child is told to drop its highlight. Returning true reports that the leave was
		// handled.
		for (int i = 0; i < children.size(); i++)
			children.get(i).releaseHighlight();
		return true;
	}

	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		return route(DOWN, x, y, pointer, 0, 0);
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer) {
		return route(UP, x, y, pointer, 0, 0);
	}

	@Override
	public boolean onTouchDragged(float x, float y, int pointer) {
		return route(DRAGGED, x, y, pointer, 0, 0);
	}

	@Override
	public boolean onClick(float x, float y) {
		return route(CLICK, x, y, 0, 0, 0);
	}

	@Override
	public boolean onLongClick(float x, float y) {
		return route(LONG_CLICK, x, y, 0, 0, 0);
	}

	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		return route(SCROLL, x, y, 0, deltaX, deltaY);
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		View3D child = lastTouchedChild;
		// The child must still belong to this group and be visible. Otherwise the event is refused
		// rather than sent to a stale view.
		return child != null && child.parent == this && child.visible && child.fling(velocityX, velocityY);
	}

	@Override
	public boolean multiTouch2(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer,
			Vector2 secondPointer) {
		View3D child = lastTouchedChild;
		return child != null && child.parent == this && child.visible
				&& child.multiTouch2(initialFirstPointer, initialSecondPointer, firstPointer, secondPointer);
	}

	@Override
	public boolean keyDown(int keycode) {
		for (int i = children.size() - 1; i >= 0; i--)
			if (i < children.size() && children.get(i).visible && children.get(i).keyDown(keycode))
				return true;
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		for (int i = children.size() - 1; i >= 0; i--)
			if (i < children.size() && children.get(i).visible && children.get(i).keyUp(keycode))
				return true;
		return false;
	}

	/** Offers the event to the children under the point, the top one first, until one takes it. */
	private boolean route(int kind, float x, float y, int pointer, float deltaX, float deltaY) {
		for (int i = children.size() - 1; i >= 0; i--) {
			// A handler may remove children while the event is dispatched; indices past the new
			// end are skipped.
			if (i >= children.size())
				continue;
			View3D child = children.get(i);
			if (!child.visible || !child.touchable)
				continue;
			local.set(x, y);
			child.parentToLocal(local);
			float lx = local.x, ly = local.y;
			// Unlike hit, this check calls only the child's own hit. A child group answers for its
			// whole subtree, and a group with children outside its box can still accept points
			// there.
			if (child.hit(lx, ly) == null)
				continue;
			boolean taken;
			switch (kind) {
			case DOWN:
				taken = child.onTouchDown(lx, ly, pointer);
				break;
			case UP:
				taken = child.onTouchUp(lx, ly, pointer);
				break;
			case DRAGGED:
				taken = child.onTouchDragged(lx, ly, pointer);
				break;
			case CLICK:
				taken = child.onClick(lx, ly);
				break;
			case LONG_CLICK:
				taken = child.onLongClick(lx, ly);
				break;
			default:
				taken = child.scroll(lx, ly, deltaX, deltaY);
				break;
			}
			if (taken) {
				// The child that accepted the event is remembered, so later fling and multiTouch2
				// calls go to it even without a position.
				lastTouchedChild = child;
				return true;
			}
		}
		// When no child takes the event, false is returned, and the group's own box does not
		// accept it.
		return false;
	}
}
