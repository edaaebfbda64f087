/*
 * Runs the drag-and-arrange mode as one full-screen group. It stacks a translucent backdrop, a
 * DragIconView grid of icons wrapped in IconDrag3D, a DragStoreView strip as tall as the hotseat,
 * and a DragMoveLayer that carries the icon under the finger. Child views report through
 * onCtrlEvent, and icons move between the grid, the store and the layer. root.dragMoveList maps
 * each ItemInfo in the mode to its view, and stopDragMoveModel hands those views back through
 * root.cancelDragMoveIcon. Three tween handles are nulled in onEvent when their tween completes,
 * and isStopAll and isStopAllDragTween check them before starting new actions.
 */
package com.garteTra.launcher.drag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.equations.Cubic;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.CateQuick.CsFolderIcon3D;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.desktop.garteTraApplication;
import com.garteTra.launcher.tween.View3DTweenAccessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DragMoveParent extends ViewGroup3D {
	private Root3D root = null;
	public Workspace3D workspace = null;
	private ViewGroup3D hotseat = null;
	private DragIconView dragIconView = null;
	private DragStoreView dragStoreView = null;
	/**
	 * Computed once when the class loads. Example: a 540x960 screen with a 40 px status bar gives
	 * yScale 1000/1280 = 0.78125 and xScale 540/720 = 0.75.
	 */
	public static float yScale = (UtilsBase.getScreenHeight() + UtilsBase.getStatusBarHeight()) / 1280.0f;
	public static float xScale = UtilsBase.getScreenWidth() / 720.0f;
    /**
     * Static, so each new DragMoveParent replaces it; getDragIcon passes it to every IconDrag3D it
     * builds.
     */
    public static Texture sureTexture = null;

	/**
	 * Parallel timeline from dealOccuPiedAnimByPoints. It stays non-null while running, and
	 * cancleDragMoveModel does nothing while it is set.
	 */
	private Timeline dragIconMoveTimeline = null;
	/**
	 * Kept in step with storeTimelineViewPoints: entry i of that list is the end position of view
	 * i, so stopDragMoveModel can snap these views there if the timeline is cut short.
	 */
	private List<View3D> storeTimelineView = new ArrayList<View3D>();
	private List<Point> storeTimelineViewPoints = new ArrayList<Point>();
	private DragMoveLayer dragMoveLayer = null;
	/**
	 * Collects the position tweens that getDragIcon builds with isPosAnim true; startIsPosAnim
	 * runs them together.
	 */
	private Timeline isPosAnimTimeLine = null;
	
	/**
	 * Flight of a clicked store icon to its cell; its user data is a ViewPoint with the end
	 * position.
	 */
	private Tween storeClickToDragAnim = null;

	/**
	 * The addView order sets the stacking: backdrop, grid, store, then the drag layer on top. The
	 * hotseat must be non-null because its height sizes the store.
	 */
	public DragMoveParent(Root3D root, Workspace3D workspace, ViewGroup3D hotseat) {
		super("DragMoveParent");
		this.root = root;
		this.workspace = workspace;
		this.hotseat = hotseat;
		setPosition(0, 0);
		setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight() + UtilsBase.getStatusBarHeight());
		
		// Loaded at asset size, unlike the backdrop, which goes through the screen-scaling path.
		sureTexture = getTextureByNotScale("theme/dragmove/sure.png");

		Texture backTexture = getTextureByPicName("theme/dragmove/dragBack.png");
		View3D backview = new View3D("dragBack", backTexture);
		backview.setPosition(0, 0);
		backview.setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight()
				+ UtilsBase.getStatusBarHeight());
		backview.color.a = 0.3f;
		addView(backview);
		dragIconView = new DragIconView("dragIconView", workspace);
		dragStoreView = new DragStoreView("dragStoreView", width, this.hotseat.height, this);
		dragStoreView.setPosition(0, 0);
		dragIconView.setPosition(0, 0);
		dragIconView.setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight()
				+ UtilsBase.getStatusBarHeight());
		addView(dragIconView);
		addView(dragStoreView);
		
		dragMoveLayer = new DragMoveLayer("dragMoveLayer");
		dragMoveLayer.setSize(Utils3D.getScreenWidth(), Utils3D.getScreenHeight()
				+ UtilsBase.getStatusBarHeight());
		dragMoveLayer.setPosition(0, 0);
		addView(dragMoveLayer);
		// Hidden until startDragView shows it; startDragEnd hides it again.
		dragMoveLayer.visible = false;

	}

	/**
	 * Returns null when the asset can't be opened. The bitmap shrinks only when both scale factors
	 * are below 1; with xScale 0.75 and yScale 0.78125, a 100x100 image becomes 75x78. If either
	 * factor is 1 or more, the image comes back at its original size.
	 */
	public Bitmap getBitmap(String picname) {
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeStream(garteTraApplication.getInstance()
					.getAssets().open(picname));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bmp != null) {
			float width = bmp.getWidth() * xScale;
			float height = bmp.getHeight() * yScale;
			if(width < bmp.getWidth() && height < bmp.getHeight()) {
				bmp = Bitmap.createScaledBitmap(bmp, (int) (width), (int) (height), true);
			}
		}
		return bmp;
	}

	/**
	 * The bitmap is recycled right after the BitmapTexture is built from it. Returns null when
	 * getBitmap returns null.
	 */
	public Texture getTextureByPicName(String picname) {
		Bitmap bmp = getBitmap(picname);
		Texture texture = null;
		if (bmp != null) {
			texture = new BitmapTexture(bmp);
			bmp.recycle();
			bmp = null;
			texture.setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
		}
		return texture;
	}
	
	/**
	 * Same as getTextureByPicName but without the screen scaling in getBitmap.
	 */
	public Texture getTextureByNotScale(String name){
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeStream(garteTraApplication.getInstance()
					.getAssets().open(name));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Texture texture = null;
		if (bmp != null) {
			texture = new BitmapTexture(bmp);
			bmp.recycle();
			bmp = null;
			texture.setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
		}
		return texture;
	}

	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		// Re-enables workspace scrolling on every scroll that reaches this group, before the
		// children get it.
		workspace.canScroll = true;
		return super.scroll(x, y, deltaX, deltaY);
	}

	public boolean onLongClick(float x, float y) {
		return super.onLongClick(x, y);
	}

	public boolean onTouchUp(float x, float y, int pointer) {
		if (dragStoreView != null) {
			// Cleared on every touch-up, whichever child took the touch-down.
			dragStoreView.isStoreTouchDown = false;
		}
		return super.onTouchUp(x, y, pointer);
	}

	public boolean onTouchDown(float x, float y, int pointer) {
		return super.onTouchDown(x, y, pointer);
	}
	
	/**
	 * Event ids: 1 cancels a dragged icon, 2 starts a drag, 3 ends a drag, 4 pushes icons aside, 5
	 * sends an icon to the store, and 6 moves a clicked store icon to a free cell. Case 1 waits
	 * for every animation to stop; case 2 doesn't check the store's animations. Only case 5 can
	 * return false, when its cell is free or the tag is not a Point.
	 */
	@Override
	public boolean onCtrlEvent(View3D sender, int event_id) {
		switch(event_id){
		case 1:{
			if(isStopAll()){
				cancleDragMoveModel(sender);
			}
			return true;
		}
		case 2:{
			if(isStopAllDragTween()){
				SendMsgToAndroid.vibrator(R3D.vibrator_duration);
				startDragView(sender, true);
			}
			return true;
		}
		case 3:{
			startDragEnd(sender);
			return true;
		}
		case 4:
			// The DragMoveLayer's tag is a Vector2 holding the pointer position passed to
			// start_push_icon.
			Object object = sender.getTag();
			if(object instanceof Vector2){
				Vector2 v = (Vector2)object;
				if(sender instanceof DragMoveLayer){
					DragMoveLayer layer = (DragMoveLayer)sender;
					start_push_icon(v.x,v.y,layer);
				}
				
			}
			return true;
		case 5:{
			Object object2 = sender.getTag();
			if(object2 instanceof Point){
				Point point = (Point)object2;
				// The tag's Point is a cell; the icon goes to the store only when root reports
				// that cell taken.
				if(root.isOccupied(point.x,point.y)) {  
					sender.remove();
					addStoreView(sender);
					return true;
				}
			}
			return false;
		}
		case 6:{
			int cell[] = new int[2];
			// findCurrentCell fills cell with a cell free in both root's layout and the grid's own
			// occupancy; if none is found the store icon stays where it is.
			if(root.findCurrentCell(cell,dragIconView.mOccupied_drag)){
				sender.remove();
				startDragViewByStoreClick(sender, cell);
			}
		}		
		}
		return true;
	}

	/**
	 * The icon must be an IconBase3D, because its ItemInfo supplies the old page and cell. When
	 * isPosAnim is true, getDragIcon queues the position tween before startIsPosAnim runs the
	 * timeline.
	 */
	public void startDragIcon(View3D dragIcon, boolean isPosAnim) {
		dragIcon.remove();
		IconDrag3D iconDrag = getDragIcon(dragIcon, isPosAnim);
		if(isPosAnim){
			startIsPosAnim();
		}
		iconDrag.oldindex = ((IconBase3D) dragIcon).getItemInfo().screen;
		iconDrag.oldcellx = ((IconBase3D) dragIcon).getItemInfo().cellX;
		iconDrag.oldcelly = ((IconBase3D) dragIcon).getItemInfo().cellY;
		Log.v("dragdebug",
				"DragMoveParent () startDragIcon icon name is "
						+ dragIcon.name + " oldindex is "
						+ iconDrag.oldindex + " oldcellx is "
						+ iconDrag.oldcellx + " oldcelly is "
						+ iconDrag.oldcelly);
		dragIconView.addDragView(iconDrag, iconDrag.cellx, iconDrag.celly);
	}

	/**
	 * The wrapper takes the icon's position and size, and the icon moves to the wrapper's origin.
	 * With isPosAnim, the wrapper's position tween joins isPosAnimTimeLine if that hasn't started
	 * yet; otherwise it starts on its own so it isn't lost. The centred origin makes the 1.10
	 * bounce scale grow from the middle. cancleDragMoveModel waits for that scale to reach 1.10.
	 */
	public IconDrag3D getDragIcon(View3D dragIcon, boolean isPosAnim) {
		float iconx = dragIcon.getX();
		float icony = dragIcon.getY();
		float iconWidth = dragIcon.getWidth();
		float iconHeigth = dragIcon.getHeight();
		IconDrag3D iconDrag = new IconDrag3D(dragIcon, sureTexture);
		if (isPosAnim) {
			if (isPosAnimTimeLine == null) {
				isPosAnimTimeLine = Timeline.createParallel();
			}
			Tween tween = Tween.to(iconDrag, 1, 0.4f).target(iconx, icony).ease(Cubic.INOUT);
			if (!isPosAnimTimeLine.isStarted()) {
				isPosAnimTimeLine.push(tween);
			} else {
				tween.start(View3DTweenAccessor.manager);
			}
		} else {
			iconDrag.setPosition(iconx, icony);
		}
		iconDrag.setSize(iconWidth, iconHeigth);
		iconDrag.setOrigin(iconWidth / 2, iconHeigth / 2);
		iconDrag.addView(dragIcon);
		dragIcon.setPosition(0, 0);
		Tween.to(dragIcon, 3, 0.2f).target(1.10f, 1.10f).ease(Bounce.OUT)
				.start(View3DTweenAccessor.manager);
		return iconDrag;
	}

	private void startIsPosAnim() {
		if (isPosAnimTimeLine != null) {
			// Registering this as callback lets onEvent null isPosAnimTimeLine on completion,
			// which isStopAll relies on.
			isPosAnimTimeLine.start(View3DTweenAccessor.manager).setCallback(
					this);
		}
	}

	/**
	 * Walks layer -> first child group -> IconDrag3D -> icon. It then looks up the icon's live
	 * view in root.dragMoveList by ItemInfo and pushes only if the grid holds dragged icons.
	 */
	private void start_push_icon(float x, float y,DragMoveLayer layer) {
		View3D view = null;
		ViewGroup3D tmp;
		if(layer.getChildCount() < 1){
			return;
		}
		tmp = (ViewGroup3D)layer.getChildAt(0);
		if(tmp.getChildCount() < 1) {
			return;
		}
		View3D icondrag = tmp.getChildAt(0);
		if(icondrag instanceof IconDrag3D){
			if(((IconDrag3D)icondrag).getChildCount() > 0){
				View3D icon = ((IconDrag3D)icondrag).getChildAt(0);
				view = root.dragMoveList.get(((IconBase3D)icon).getItemInfo());
				if(view instanceof IconBase3D){
					if(dragIconView.getChildCount() > 0) {
						dragIconView.dealPushIcon(x, y,view);
					}
				}
			}
		}
	}
	/**
	 * The sender must be a DragMoveView with a Vector2 tag holding the drop point. The dropped
	 * wrapper is first placed at the sender's position, so addDragView's tween starts from the
	 * drop point. setAllDragState runs whatever the sender type.
	 */
	private void startDragEnd(View3D sender) {
		Log.v("", "startDragEnd sender x is " + sender.x
				+ " y is " + sender.y);
		if (sender instanceof DragMoveView) {
			Vector2 vector2 = (Vector2) sender.getTag();
			DragMoveView dragMoveView = (DragMoveView) sender;
			if (dragMoveView.getChildCount() > 0) {
				View3D view = dragMoveView.getChildAt(0);
				view.remove();
				dragMoveLayer.visible = false;
				view.setPosition(sender.x, sender.y);
				// The last entry of DefaultLayout.viewYByCelly.
				int min_celly = DefaultLayout.viewYByCelly.get(DefaultLayout.viewYByCelly.size() - 1).intValue();
				// A drop below the lowest cell row goes back to the store, as does a drop on a cell
				// taken on the workspace or by another dragged icon. The icon's own starting cell,
				// saved in startDragView, still counts as free.
				if(vector2.y >= min_celly) {
					DragData data = findEndByPosxy(vector2.x, vector2.y);
					if(root.isOccupied(data.cellx, data.celly)){
						addStoreView(view);
					}else if(dragIconView.isOccupied_drag(data.cellx,data.celly) && !dragMoveLayer.isDragCellXY(data.cellx, data.celly)) {
						addStoreView(view);
					}else if (view instanceof IconDrag3D) {
						IconDrag3D drag3d = (IconDrag3D)view;
						// On a valid drop the wrapper's current cell becomes the drop cell;
						// addDragView then commits it as the old cell and animates to data.x,
						// data.y.
						drag3d.cellx = data.cellx;
						drag3d.celly = data.celly;
						addDragView(view, data.cellx, data.celly, data.x, data.y);
					}
				}else{
					addStoreView(view);
				}
			    // Clears the starting cell saved in startDragView so the next drag starts fresh.
			    dragMoveLayer.resetDragCellXY();
			}
			dragIconView.startDragEnd();
		}
		setAllDragState();
	}
	
	/**
	 * Rebuilds grid occupancy from each wrapper's committed old cell and copies that cell back
	 * into its current cell. Tentative moves made during the drag are dropped, and only positions
	 * committed through addDragView or dealOccuPiedAnimByPoints remain.
	 */
	private void setAllDragState(){
		dragIconView.resetOccupied();
		for(int i=0; i < dragIconView.getChildCount();i++) {
			View3D dragchild = dragIconView.getChildAt(i);
			if(dragchild instanceof IconDrag3D) {
				IconDrag3D drag3d = (IconDrag3D)dragchild;
				int cellx = drag3d.oldcellx;
				int celly = drag3d.oldcelly;
				drag3d.cellx = cellx;
				drag3d.celly = celly;
				dragIconView.setMoccupid(cellx, celly, drag3d);
				Log.v("dragdebug", "drag3d.oldcellx is " + drag3d.oldcellx
						+ " drag3d.oldcelly is " + drag3d.oldcelly + " name is " + drag3d.name);
			}
		}
	}

	/**
	 * Commits the cell and the current workspace page as the wrapper's old values, then tweens it
	 * over 0.2 s from where it is to x, y.
	 */
	private void addDragView(View3D view, int cellx, int celly, float x, float y) {
		if(view instanceof IconDrag3D) {
			IconDrag3D iconDrag3D = (IconDrag3D)view;
			iconDrag3D.oldcellx = cellx;
			iconDrag3D.oldcelly = celly;
			iconDrag3D.oldindex = workspace.getPageIndex();
			Log.v("dragdebug", "DragMoveParent () startDragend icon name is "
					+ iconDrag3D.name + " oldindex is " + iconDrag3D.oldindex
					+ " oldcellx is " + iconDrag3D.oldcellx + " oldcelly is "
					+ iconDrag3D.oldcelly);
		}
		dragIconView.addDragView(view, cellx, celly);
		Tween.to(view, 1, 0.2f).target(x, y).ease(Cubic.INOUT)
				.start(View3DTweenAccessor.manager);
	}

	/**
	 * Only an IconDrag3D with a child is handled: its inner icon goes to the store with flag true.
	 * The empty wrapper isn't re-added anywhere here.
	 */
	private void addStoreView(View3D view) {
		if (view instanceof IconDrag3D) {
			IconDrag3D iconDrag = (IconDrag3D) view;
			if (iconDrag.getChildCount() > 0) {
				View3D iconChild = iconDrag.getChildAt(0);
				dragStoreView.startToStoreAnim(iconChild, true);
			}
		}
	}

	private DragData findEndByPosxy(float x, float y) {
		return dragIconView.findEndByPosxy(x, y);
	}

	/**
	 * An IconDrag3D is moved into the layer, and with isNeedCancle its starting cell is saved so
	 * startDragEnd treats it as free. An IconStore3D has its icon unwrapped, its texture region
	 * restored by type and its position set to the store slot. The icon is then wrapped with the
	 * store's old page and cell and sent through again with false, because it held no grid cell.
	 */
	private void startDragView(View3D sender, boolean isNeedCancle) {
		dragMoveLayer.visible = true;
		if (sender instanceof IconDrag3D) {
			sender.remove();
			if(isNeedCancle) {
				dragMoveLayer.saveDragCellXY(((IconDrag3D) sender).cellx, ((IconDrag3D) sender).celly);
			}
			dragMoveLayer.addDragview(sender);
		} else if (sender instanceof IconStore3D) {
			IconStore3D iconStore = ((IconStore3D) sender);
			int oldcellx = iconStore.oldcellx;
			int oldcelly = iconStore.oldcelly;
			int oldindex = iconStore.oldindex;
			if(iconStore.getChildCount() < 1){
				return;
			}
			View3D view = iconStore.getChildAt(0);
			if (view instanceof Icon3D) {
				Utils3D.changeTextureRegion(view, DefaultLayout.iconHeight, true);
			}else if (view instanceof FolderIcon3D) {
				
				FolderIcon3D folderIcon3D = (FolderIcon3D)view;
				folderIcon3D.changeFolderFrontRegion(false);
			}else if(view instanceof CsFolderIcon3D){
				CsFolderIcon3D folderIcon3D = (CsFolderIcon3D)view;
				folderIcon3D.changeFolderFrontRegion(false);
			}
			view.setPosition(iconStore.x, iconStore.y);
			IconDrag3D drag3d = getDragIcon(view, false);
			drag3d.oldcellx = oldcellx;
			drag3d.oldcelly = oldcelly;
			drag3d.oldindex = oldindex;
			Log.v("dragdebug", "startDragView drag3d.oldcellx is "
					+ drag3d.oldcellx + " drag3d.oldcelly is "
					+ drag3d.oldcelly + " drag3d.oldindex is "
					+ drag3d.oldindex);
			startDragView(drag3d, false);
		}
	}
	
	/**
	 * iconStore_x adds the store grid's scroll offset to the slot's x, giving its position in this
	 * group. The icon's ItemInfo takes the chosen cell, its layout coordinates and the current
	 * page.
	 */
	private void startDragViewByStoreClick(View3D sender, int[] cell) {
		if(sender instanceof IconStore3D && ((IconStore3D)sender).getChildCount() > 0) {
			float iconStore_x = sender.x + dragStoreView.mFocusGridView.x;
			IconStore3D iconStore = (IconStore3D) sender;
			if(iconStore.getChildCount() < 1){
				return;
			}
			View3D view = iconStore.getChildAt(0);
			if (view instanceof Icon3D) {
				Utils3D.changeTextureRegion(view, DefaultLayout.iconHeight, true);
			}else if (view instanceof FolderIcon3D) {
				
				FolderIcon3D folderIcon3D = (FolderIcon3D)view;
				folderIcon3D.changeFolderFrontRegion(false);
			}else if(view instanceof CsFolderIcon3D){
				CsFolderIcon3D folderIcon3D = (CsFolderIcon3D)view;
				folderIcon3D.changeFolderFrontRegion(false);
			}
			// Cell coordinates come from the DefaultLayout lookup tables, so cell[0] and cell[1]
			// must be valid indexes there.
			view.setPosition(DefaultLayout.viewXByCellx.get(cell[0]).intValue(), DefaultLayout.viewYByCelly.get(cell[1]).intValue());
			if(view instanceof IconBase3D){
				((IconBase3D) view).getItemInfo().cellX = cell[0];
				((IconBase3D) view).getItemInfo().cellY = cell[1];
				((IconBase3D) view).getItemInfo().x = DefaultLayout.viewXByCellx.get(cell[0]).intValue();
				((IconBase3D) view).getItemInfo().y = DefaultLayout.viewYByCelly.get(cell[1]).intValue();
				((IconBase3D) view).getItemInfo().screen = workspace.getPageIndex();
			}
			
			// If an earlier store-click flight is still pending, its wrapper is snapped to the end
			// point kept in ViewPoint and the tween freed. Rapid clicks then don't leave an icon
			// stuck mid-flight.
			if(storeClickToDragAnim != null){
				Object obj = storeClickToDragAnim.getUserData();
				if(obj instanceof ViewPoint){
					ViewPoint vPoint = (ViewPoint)obj;
					View3D viewd = vPoint.view;
					viewd.setPosition(vPoint.x, vPoint.y);
					Log.i("dragdebug", "viewd name is " + viewd.name + " x is " + viewd.x + " y is " + viewd.y);
				}
				storeClickToDragAnim.free();
				storeClickToDragAnim = null;
			} 
		    float endx = view.x;
		    float endy = view.y;
		    IconDrag3D drag3d = getDragIcon(view, false);
		    // Registered with this as callback so onEvent nulls storeClickToDragAnim on
		    // completion.
		    storeClickToDragAnim = Tween.to(drag3d, 1, 0.2f).target(endx, endy).ease(Cubic.INOUT).start(View3DTweenAccessor.manager).setCallback(this);
		    ViewPoint viewPoint = new ViewPoint(drag3d, endx, endy);
		    storeClickToDragAnim.setUserData(viewPoint);
			drag3d.oldcellx = cell[0];
			drag3d.oldcelly = cell[1];
			drag3d.oldindex = iconStore.oldindex;
			Log.v("dragdebug","DragParent startDragViewByStoreClick name is " + drag3d.name
							+ " oldindex is " + drag3d.oldindex
							+ " oldcellx is " + drag3d.oldcellx
							+ " oldcelly is " + drag3d.oldcelly);
			
			// The wrapper is placed at the store slot (y 0), so the 0.2 s tween above carries it
			// from the store to the cell at endx, endy.
			drag3d.setPosition(iconStore_x, 0);
			dragIconView.addDragView(drag3d,cell[0],cell[1]);

		}
	}

	/**
	 * End position of a store-click flight, stored as the tween's user data so a later click can
	 * finish it at once.
	 */
	class ViewPoint{
		public View3D view = null;
		public float x = 0;
		public float y = 0;
		public ViewPoint(View3D view, float x,float y){
			this.view = view;
			this.x = x;
			this.y = y;
		}
	}
	
	
	/**
	 * Does nothing while dragIconMoveTimeline runs, or while the icon's bounce scale is below 1.10
	 * on both axes. Otherwise it returns the icon to root without force, disposes the wrapper, and
	 * drops the icon from the grid and both drag lists. tempDragMoveList is keyed by the item id
	 * as a string.
	 */
	private void cancleDragMoveModel(View3D sender) {
		if(sender instanceof IconDrag3D){
			if(dragIconMoveTimeline == null) {
				if(((IconDrag3D) sender).getChildCount() < 1){
					return;
				}
				View3D view = ((IconDrag3D) sender).getChildAt(0);
				if(view.scaleX < 1.10f && view.scaleY < 1.10f) {
					return;
				}
				root.cancelDragMoveIcon(view, false);
				((IconDrag3D) sender).Mydispose();
				dragIconView.removeDragView(sender);
				root.dragMoveList.remove(((IconBase3D)view).getItemInfo());
				root.tempDragMoveList.remove(((IconBase3D)view).getItemInfo().id + "");	
			}
		}
	}
	
	/**
	 * First the occupancy timeline stops, with store-origin views snapped to their end points, and
	 * store timelines are halted. Every mapped view still in a wrapper is then returned to root.
	 * Each store icon goes back to its old cell, or to a free cell from findNotOccupid when root
	 * reports the old cell taken on its page. A cell[2] of -1 keeps the old page.
	 */
	public void stopDragMoveModel(boolean force) {
		if (dragIconMoveTimeline != null) {
			Log.v("", "stopDragMoveModel dragIconMoveTimeline != null");
			for (int i = 0; i < storeTimelineView.size(); i++) {
				View3D view = storeTimelineView.get(i);
				view.x = storeTimelineViewPoints.get(i).x;
				view.y = storeTimelineViewPoints.get(i).y;
			}
			dragIconMoveTimeline.free();
			dragIconMoveTimeline = null;
		}
		if (!dragStoreView.isAllStoreTimelineStop()) {
			dragStoreView.stopAllStoreTimeline();
			dragStoreView.startAddItemAfterAnim();
			dragStoreView.getAllStoreView3d().clear();
		}
		
		// Counted before any store child is removed, so the loop below covers every slot present
		// at the start.
		int mFocusGridViewSize = dragStoreView.mFocusGridView.getChildCount();
		Iterator iter = root.dragMoveList.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object valueobj = entry.getValue();
			if (valueobj instanceof View3D) {
				View3D view = (View3D) valueobj;
				if(view.getParent() instanceof IconDrag3D) {
					root.cancelDragMoveIcon(view, force);
				}
			}
		}
		
		dragIconView.removeAllDragViews();
		if(mFocusGridViewSize > 0){
			for(int i=0; i < mFocusGridViewSize;i++){
				// Every child of mFocusGridView is cast to IconStore3D; empty slots are skipped.
				IconStore3D store3d = (IconStore3D)dragStoreView.mFocusGridView.getChildAt(i);
				if(store3d.getChildCount() == 0){
					continue;
				}
			    View3D view = store3d.getChildAt(0);
			    int cellx = store3d.oldcellx;
			    int celly = store3d.oldcelly;
			    
			    // Example: oldcellx 2 and oldcelly 3 place the icon at viewXByCellx[2],
			    // viewYByCelly[3], unless that cell is taken.
			    view.x = DefaultLayout.viewXByCellx.get(cellx).intValue();
	   		    view.y = DefaultLayout.viewYByCelly.get(celly).intValue();
			    if(root.isMoccupiedByCelllyout(store3d.oldindex, cellx, celly) ) {
			    	int cell[] = root.findNotOccupid(dragIconView.mOccupied_drag); 
	   		    	view.x = DefaultLayout.viewXByCellx.get(cell[0]).intValue();
	   		    	view.y = DefaultLayout.viewYByCelly.get(cell[1]).intValue();
	   		    	if(view instanceof IconBase3D){
	   		    		((IconBase3D)view).getItemInfo().cellX = cell[0];
	   		    		((IconBase3D)view).getItemInfo().cellY = cell[1];
	   		    		if(cell[2] != -1){
	   		    			store3d.oldindex = cell[2];
	   		    		    ((IconBase3D)view).getItemInfo().screen = cell[2];
	   		    		}
	   		    	}
			    }
			    // The icon leaves the store slot before its texture region is restored and it is
			    // returned to root on store3d.oldindex, which may have been changed above.
			    view.remove();
			    
			    if (view instanceof Icon3D) {
  					Utils3D.changeTextureRegion(view, DefaultLayout.iconHeight, true);
  					root.cancelDragMoveIcon(view, store3d.oldindex, force);
  				}else if (view instanceof FolderIcon3D) {
  					FolderIcon3D folderIcon3D = (FolderIcon3D)view;
  					folderIcon3D.changeFolderFrontRegion(false);
  					root.cancelDragMoveIcon(view, store3d.oldindex, force);
  				}else if(view instanceof CsFolderIcon3D) {
					CsFolderIcon3D folderIcon3D = (CsFolderIcon3D)view;
					folderIcon3D.changeFolderFrontRegion(false);
					root.cancelDragMoveIcon(view, store3d.oldindex, force);
				}
			    root.dragMoveList.remove(((IconBase3D)view).getItemInfo());
				root.tempDragMoveList.remove(((IconBase3D)view).getItemInfo().id + "");
			}			
			dragStoreView.mFocusGridView.removeAllViews();
			dragStoreView.mFocusGridView.setPosition(0, 0);
		}
		// Both lists are emptied even if some entries had no matching view above.
		root.dragMoveList.clear();
		root.tempDragMoveList.clear();
	}

	public void startDragMoveModel() {
		
	}
	/**
	 * viewPoints is matched by position to the View3D values of root.dragMoveList in iteration
	 * order, so it needs at least that many entries. Each point must also be a key in viewCellxByX
	 * and viewCellyByY. Every value's parent is tweened for 0.4 s to its point, and the grid's
	 * occupancy is rebuilt from scratch.
	 */
	public void dealOccuPiedAnimByPoints(List<Point> viewPoints) {
		if (dragIconMoveTimeline != null) {
			dragIconMoveTimeline.free();
			dragIconMoveTimeline = null;
		}
		dragStoreView.stopAllStoreTimeline();
		dragIconMoveTimeline = Timeline.createParallel();//dragIconMoveTimeline和isPosAnimTimeLine同时进行，
		Iterator iter = root.dragMoveList.entrySet().iterator();
		int i = 0;
		storeTimelineView.clear();
		storeTimelineViewPoints.clear();
		// Cleared here so only the cells set in this loop count as occupied.
		dragIconView.resetOccupied();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object valueobj = entry.getValue();
			if (valueobj instanceof View3D) {
				View3D view = (View3D) valueobj;
				ViewGroup3D viewGroup3D = view.getParent();
				int endx = viewPoints.get(i).x;
				int endy = viewPoints.get(i).y;
				Tween tween = Tween.to(viewGroup3D, 1, 0.4f)
						.target(endx, endy).ease(Cubic.INOUT);
				dragIconMoveTimeline.push(tween);
				int cellx = DefaultLayout.viewCellxByX.get(endx)
						.intValue();
				int celly = DefaultLayout.viewCellyByY.get(endy)
						.intValue();
				if (view instanceof IconBase3D) {
					IconBase3D iconBase3D = (IconBase3D) view;
					iconBase3D.getItemInfo().cellX = cellx;
					iconBase3D.getItemInfo().cellY = celly;
					iconBase3D.getItemInfo().screen = workspace
							.getPageIndex();
					iconBase3D.getItemInfo().x = endx;
					iconBase3D.getItemInfo().y = endy;
				}
				if (viewGroup3D instanceof IconDrag3D) {
					try {
						((IconDrag3D) viewGroup3D).cellx = cellx;
						((IconDrag3D) viewGroup3D).celly = celly;
						dragIconView.setMoccupid(cellx, celly, viewGroup3D);
						((IconDrag3D) viewGroup3D).oldcellx = cellx;
						((IconDrag3D) viewGroup3D).oldcelly = celly;
						((IconDrag3D) viewGroup3D).oldindex = workspace.getPageIndex();
						Log.v("dragdebug",
								"DragParent icon name is " + ((IconDrag3D) viewGroup3D).name
										+ " oldindex is " + ((IconDrag3D) viewGroup3D).oldindex
										+ " oldcellx is "
										+ ((IconDrag3D) viewGroup3D).oldcellx
										+ " oldcelly is "
										+ ((IconDrag3D) viewGroup3D).oldcelly);
					} catch (Exception e) {
						
					}
				}
				i++;
				// An icon still in the store is taken out of its slot, with texture restored, and
				// re-wrapped with a position animation. The new wrapper's tween goes into
				// isPosAnimTimeLine, so startIsPosAnim below runs it. The slot itself stays in
				// dragIconMoveTimeline and is recorded for snapping in stopDragMoveModel.
				if (viewGroup3D instanceof IconStore3D) {
					
					viewGroup3D.remove();
					IconStore3D iconStore = ((IconStore3D) viewGroup3D);
					if (view instanceof Icon3D) {
						Utils3D.changeTextureRegion(view, DefaultLayout.iconHeight, true);
					}else if (view instanceof FolderIcon3D) {
						((FolderIcon3D)view).changeFolderFrontRegion(false);
					}else if(view instanceof CsFolderIcon3D){
						((CsFolderIcon3D)view).changeFolderFrontRegion(false);
					}
					view.x = endx;
					view.y = endy;
					view.remove();
					IconDrag3D iconDrag = getDragIcon(view, true);
					dragIconView.addDragView(iconDrag, iconDrag.cellx,
							iconDrag.celly);
					iconDrag.oldcellx = iconDrag.cellx;
					iconDrag.oldcelly = iconDrag.celly;
					iconDrag.oldindex = workspace.getPageIndex();
					Log.v("dragdebug", "DragParent icon name is "
							+ iconDrag.name + " oldindex is "
							+ iconDrag.oldindex + " oldcellx is "
							+ iconDrag.oldcellx + " oldcelly is "
							+ iconDrag.oldcelly);

					storeTimelineView.add(viewGroup3D);
					Point p = new Point();
					p.x = endx;
					p.y = endy;
					storeTimelineViewPoints.add(p);
				}
			}

		}
		startIsPosAnim();
		dragIconMoveTimeline.start(View3DTweenAccessor.manager).setCallback(this);
	}
	
	/**
	 * Each handle is nulled only when its own tween completes. isStopAll and isStopAllDragTween
	 * read these handles to decide whether new actions may start.
	 */
	public void onEvent(int type, BaseTween source) {
		if (source == dragIconMoveTimeline && type == COMPLETE) {
			dragIconMoveTimeline = null;
		}
		if(source == isPosAnimTimeLine && type == COMPLETE) {
			isPosAnimTimeLine = null;
		}
		if(storeClickToDragAnim == source && type == COMPLETE){
			storeClickToDragAnim = null;
		}
		super.onEvent(type, source);
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
	/**
	 * Frees both grid timelines, queues every mapped view for the store with flag false, then
	 * starts all store tweens together and clears the grid.
	 */
	public void storeDragView() {
		if (dragIconMoveTimeline != null) {
			dragIconMoveTimeline.free();
			dragIconMoveTimeline = null;
		}
		if (isPosAnimTimeLine != null) {
			isPosAnimTimeLine.free();
			isPosAnimTimeLine = null;
		}
		Iterator iter = root.dragMoveList.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object valueobj = entry.getValue();
			if (valueobj instanceof View3D) {
				View3D icon = (View3D) valueobj;
				dragStoreView.startToStoreAnim(icon, false);
			}
		}
		dragStoreView.startAllStoreTween();
		dragIconView.removeAllDragViews();
	}
	/**
	 * Matches by ItemInfo identity in the grid, the store and the drag layer. For the layer, the
	 * grid's startDragEnd runs whenever the layer holds an IconDrag3D, even if it is not the
	 * matching item.
	 */
	public void removeDragIcon(ItemInfo itemInfo){		
		if (dragIconView.getChildCount() > 0) {
			for (int i = 0; i < dragIconView.getChildCount(); i++) {
				IconDrag3D drag3d = (IconDrag3D) dragIconView.getChildAt(i);
				if (drag3d.getChildCount() > 0) {
					IconBase3D base3d = (IconBase3D) drag3d.getChildAt(0);
					if(base3d.getItemInfo() == itemInfo) {
						dragIconView.removeDragView(drag3d);
					}
				}
			}
		}
		if(dragStoreView.mFocusGridView.getChildCount() > 0){
			for(int i=0; i < dragStoreView.mFocusGridView.getChildCount(); i++){
				IconStore3D store3d = (IconStore3D)dragStoreView.mFocusGridView.getChildAt(i);
				if(store3d.getChildCount() > 0) {
					IconBase3D base3d = (IconBase3D)store3d.getChildAt(0);
					if(base3d.getItemInfo() == itemInfo) {
						store3d.remove();
					}
				}
			}
		}
		View3D temp = dragMoveLayer.getDragview();
		if(temp != null && temp instanceof IconDrag3D){
			dragIconView.startDragEnd();
			IconDrag3D base3d = (IconDrag3D)temp;
			if(base3d.getItemInfo() == itemInfo) {
				cancleDragMoveModel(base3d);
			}
		}
		
	}

	public void onThemeChange() {
		dragStoreView.onThemeChange();
	}

	public boolean ismOccupied(int cellx, int celly) {
		// cellx and celly must be within the bounds of mOccupied_drag.
		return dragIconView.mOccupied_drag[cellx][celly];
	}
	
	public boolean[][] getmOccupied() {
		// Returns the grid's own array, so writes to it change the grid's occupancy.
		return dragIconView.mOccupied_drag;
	}
	
	/**
	 * True only when the store and grid are idle, all three tween handles are null and the
	 * workspace has stopped.
	 */
	public boolean isStopAll(){
		boolean isStoreStop = dragStoreView.isAllstop();
		boolean isDragStop = dragIconView.isAllstop();
		boolean istweenover = workspace.isStop();
		Log.v("dragdebug", "Allstop isStoreStop is " + isStoreStop + " isDragStop is "
				+ isDragStop + " isPosAnimTimeLine is " + isPosAnimTimeLine + " dragIconMoveTimeline is "
				+ dragIconMoveTimeline + " storeClickToDragAnim is " + storeClickToDragAnim + " istweenover is "
				+ istweenover);
		if(isStoreStop && isDragStop && isPosAnimTimeLine == null && dragIconMoveTimeline == null && storeClickToDragAnim == null
				&& istweenover){
			return true;
		}
		return false;
	}
	
	/**
	 * Same as isStopAll but without the store check, so a drag can begin while store animations
	 * still run.
	 */
	public boolean isStopAllDragTween() {
		boolean isDragStop = dragIconView.isAllstop();
		boolean istweenover = workspace.isStop();
		Log.v("dragdebug", "Allstop isStoreStop is " + " isDragStop is "
				+ isDragStop + " isPosAnimTimeLine is " + isPosAnimTimeLine + " dragIconMoveTimeline is "
				+ dragIconMoveTimeline + " storeClickToDragAnim is " + storeClickToDragAnim + " istweenover is "
				+ istweenover);
		if( isDragStop && isPosAnimTimeLine == null && dragIconMoveTimeline == null && storeClickToDragAnim == null
				&& istweenover){
			return true;
		}
		return false;	
	}
	
}
