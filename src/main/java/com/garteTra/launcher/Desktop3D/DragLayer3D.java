/*
 * Handles one drag at a time. startDrag moves the views into this layer at their screen positions;
 * each finger move shifts them and picks the target again; touch up or forceTouchUp runs drop.
 * drop asks the targets under the finger in order until one accepts. It then ends the drag at
 * once, or, while the trash waits for an answer, parks the drag in pendingTarget until
 * finishPendingDrop. endDrag tells the source, clears the views, hides the layer and resets
 * Root3D.dragLayerShow.
 */
package com.garteTra.launcher.Desktop3D;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleAnimationManager;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;

import java.util.ArrayList;

/**
 * The top layer of the scene while something is dragged. It takes the touch focus, carries the
 * dragged views with the finger and offers them to the drop targets under it: first a registered
 * target (a folder icon), then the trash, the dock or the pages. A folder that refuses passes the
 * drop on to the place it sits in. The source hears how the drop ended and takes the views back
 * when nothing accepted them.
 */
public class DragLayer3D extends DragView3D {
	/** Where the finger was (screen coordinates) when the drag began; set by the drag's source. */
	public static float dragStartX, dragStartY;

	/**
	 * True from startDrag until drop. While the trash waits it is false, but pendingTarget still
	 * blocks a new drag.
	 */
	public boolean draging = false;

	/**
	 * Registration order is the priority order when registered targets overlap.
	 */
	private final ArrayList<DropTarget3D> dropTargets = new ArrayList<DropTarget3D>();
	private final ArrayList<View3D> dragList = new ArrayList<View3D>();
	private DragSource3D source;
	/**
	 * The target last under the finger; it hears onDragLeave when the finger moves off it or the
	 * drag ends elsewhere.
	 */
	private DropTarget3D overTarget;
	private float lastX, lastY;
	/** The trash waits for the user's answer before the drop is done. */
	private DropTarget3D pendingTarget;
	private boolean backToOrigin;
	private final Vector2 abs = new Vector2();

	public DragLayer3D(String name) {
		super(name);
		setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight());
		visible = false;
	}

	public void addDropTarget(DropTarget3D target) {
		// Null and duplicate registrations are ignored.
		if (target != null && !dropTargets.contains(target)) {
			dropTargets.add(target);
		}
	}

	public void removeDropTarget(DropTarget3D target) {
		dropTargets.remove(target);
		// Forgotten as well, so a removed target gets no later onDragLeave.
		if (overTarget == target) {
			overTarget = null;
		}
	}

	public ArrayList<View3D> getDragList() {
		return dragList;
	}

	/**
	 * Takes the views (each at its screen position: x, y with no parent, or where its parent
	 * shows it) from the source and starts following the finger from dragStartX, dragStartY.
	 */
	public boolean startDrag(DragSource3D dragSource, ArrayList<View3D> list) {
		// Refused during a drag, while the trash waits, or when there is nothing to drag.
		if (draging || pendingTarget != null || list == null || list.isEmpty()) {
			return false;
		}
		source = dragSource;
		dragList.clear();
		dragList.addAll(list);
		for (View3D view : dragList) {
			if (view.getParent() != null) {
				// Converted to screen coordinates first, since the view is about to leave its
				// parent for this layer.
				view.toAbsoluteCoords(abs);
				view.setPosition(abs.x, abs.y);
			}
			addDragView(view, dragStartX, dragStartY);
		}
		lastX = dragStartX;
		lastY = dragStartY;
		draging = true;
		backToOrigin = false;
		Root3D.dragLayerShow = true;
		if (DefaultLayout.enable_Bubble_Animation) {
			BubbleAnimationManager.getInstance().setAnimationType(BubbleAnimationManager.ANIMATION_TYPE_DRAG_START,
					dragList.get(0));
		}
		show();
		requestFocus();
		// Picks the target at once, so the target under the start point hears onDropOver before
		// any move.
		updateTarget(lastX, lastY);
		return true;
	}

	/** A folder that was full sends the views back: the drop counts as failed. */
	void dropBackToOrigin() {
		backToOrigin = true;
	}

	@Override
	public boolean onTouchDragged(float x, float y, int pointer) {
		if (!draging) {
			return false;
		}
		// Only the first pointer moves the drag; other fingers are swallowed.
		if (pointer == 0) {
			if (DefaultLayout.enable_Bubble_Animation) {
				// The bubble gets the step since the last event, e.g. moving from x 100 to 130
				// passes a deltaX of 30.
				BubbleAnimationManager.getInstance().setScrollDelta(x - lastX, y - lastY);
			}
			lastX = x;
			lastY = y;
			moveDragViews(x, y);
			updateTarget(x, y);
		}
		return true;
	}

	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		// During a drag this and the next gestures are consumed so nothing under the layer reacts.
		return draging;
	}

	@Override
	public boolean fling(float velocityX, float velocityY) {
		return draging;
	}

	@Override
	public boolean onClick(float x, float y) {
		return draging;
	}

	@Override
	public boolean onLongClick(float x, float y) {
		return draging;
	}

	@Override
	public boolean onTouchUp(float x, float y, int pointer) {
		if (!draging) {
			return false;
		}
		if (pointer == 0) {
			lastX = x;
			lastY = y;
			moveDragViews(x, y);
			drop(x, y);
		}
		return true;
	}

	/** Hidden, it no longer holds the touches either. */
	@Override
	public void hide() {
		super.hide();
		// Also drops the touch focus taken in startDrag.
		releaseFocus();
	}

	/** Ends the drag where the finger last was, as if it had been lifted there. */
	public void forceTouchUp() {
		if (draging) {
			drop(lastX, lastY);
		}
	}

	/** While the finger rests, the target under it is asked again each frame (page turning at the edges). */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (draging) {
			// requestRendering keeps frames coming while dragging, since rendering is not
			// continuous; each frame asks the target again.
			updateTarget(lastX, lastY);
			Gdx.graphics.requestRendering();
		}
		super.draw(batch, parentAlpha);
	}

	private void updateTarget(float x, float y) {
		ArrayList<DropTarget3D> targets = targetsAt(x, y);
		// The first entry is the most specific target under the point.
		DropTarget3D target = targets.isEmpty() ? null : targets.get(0);
		if (target != overTarget) {
			if (overTarget != null) {
				// The old target hears the leave before the new one becomes current.
				overTarget.onDragLeave(dragList, x, y);
			}
			overTarget = target;
		}
		if (target != null) {
			target.onDropOver(dragList, x, y);
		}
	}

	private void drop(float x, float y) {
		DropTarget3D taker = null;
		for (DropTarget3D target : targetsAt(x, y)) {
			// The first target that accepts wins; those after it are not asked.
			if (target.onDrop(dragList, x, y)) {
				taker = target;
				break;
			}
		}
		// Only a hovered target that did not take the drop hears a leave.
		if (overTarget != null && overTarget != taker) {
			overTarget.onDragLeave(dragList, x, y);
		}
		overTarget = null;
		draging = false;
		releaseFocus();
		if (DefaultLayout.enable_Bubble_Animation) {
			BubbleAnimationManager.getInstance().onDragLayerUp();
		}
		// The trash has not decided yet, so the source is told later by finishPendingDrop.
		if (taker instanceof TrashIcon3D && ((TrashIcon3D) taker).isWaitingForAnswer()) {
			pendingTarget = taker;
			return;
		}
		// Success needs a taker and no dropBackToOrigin call; a full folder that took the views
		// but sent them back gives false.
		endDrag(taker, taker != null && !backToOrigin);
	}

	/** The trash's question was answered: deleted (true) or kept (false). */
	void finishPendingDrop(boolean deleted) {
		if (pendingTarget != null) {
			DropTarget3D target = pendingTarget;
			pendingTarget = null;
			endDrag(target, deleted);
		}
	}

	private void endDrag(DropTarget3D target, boolean success) {
		DragSource3D src = source;
		source = null;
		backToOrigin = false;
		if (src != null) {
			// target is null when nothing accepted the drop.
			src.onDropCompleted((View3D) target, success);
		}
		removeAllViews();
		// The view that landed (or went back) plays the drop end's bubble.
		View3D first = dragList.isEmpty() ? null : dragList.get(0);
		// A view with a parent again has been placed by the source, so only then is the end bubble
		// played.
		if (DefaultLayout.enable_Bubble_Animation && first != null && first.getParent() != null) {
			BubbleAnimationManager.getInstance().setAnimationType(BubbleAnimationManager.ANIMATION_TYPE_DRAG_END, first);
		}
		dragList.clear();
		hide();
		Root3D.dragLayerShow = false;
		if (Desktop3DListener.root != null) {
			Desktop3DListener.root.stopDragS3Effect(false);
		}
	}

	/**
	 * The targets under the point, most specific first: registered ones (folder icons, only for
	 * icons) that are shown and not dragged themselves, then the trash, the dock and the pages.
	 */
	private ArrayList<DropTarget3D> targetsAt(float x, float y) {
		ArrayList<DropTarget3D> result = new ArrayList<DropTarget3D>();
		Root3D root = Desktop3DListener.root;
		if (root == null) {
			return result;
		}
		// Only the first dragged view decides whether folder icons may take the drop.
		boolean icons = !dragList.isEmpty() && dragList.get(0) instanceof Icon3D;
		for (DropTarget3D target : dropTargets) {
			if (target instanceof FolderIcon3D && !icons) {
				continue;
			}
			if (target instanceof View3D && isShown((View3D) target) && contains((View3D) target, x, y)) {
				result.add(target);
			}
		}
		// Only the first of these three that is shown and under the point is added, checked as
		// trash, then dock, then pages.
		View3D[] places = { root.getTrashIcon3D(), root.getHostSeat(), root.getWorkspace() };
		for (View3D place : places) {
			if (place != null && isShown(place) && contains(place, x, y)) {
				result.add((DropTarget3D) place);
				break;
			}
		}
		return result;
	}

	/** Visible all the way up to the root, and not one of the dragged views. */
	private boolean isShown(View3D view) {
		for (View3D v = view; v != null; v = v.getParent()) {
			// Hitting this layer on the way up means the view is being dragged.
			if (!v.visible || v == this) {
				return false;
			}
			if (v == Desktop3DListener.root) {
				return true;
			}
		}
		// A chain that ends without reaching root belongs to a detached view.
		return false;
	}

	private boolean contains(View3D view, float x, float y) {
		view.toAbsoluteCoords(abs);
		// Half-open bounds: a view at x 0 and width 100 contains x 99 but not x 100.
		return x >= abs.x && x < abs.x + view.width && y >= abs.y && y < abs.y + view.height;
	}
}
