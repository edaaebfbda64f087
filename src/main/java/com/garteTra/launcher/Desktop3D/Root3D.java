/*
 * Builds the screen-sized root of the 3D desktop scene and stacks its parts so that later children
 * draw over earlier ones. It sends control events from folder icons, the trash, drag sources and
 * the workspace to the drag layer, the page indicator and the folder lifting. Opening a folder
 * saves the icon's parent, index and positions, and closing it puts them back. Views hidden for a
 * folder or for the simple launcher are kept in lists so that exactly those views come back.
 * Drag-move mode keeps its picked-up icons in two maps that startDragIcon and removeIconFromDrag
 * change together.
 */
package com.garteTra.launcher.Desktop3D;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.base.R;
import com.garteTra.launcher.DefaultLayout.DefaultLayoutOther;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncher3D;
import com.garteTra.launcher.Functions.SimpleLauncher.SimpleLauncherBase3D;
import com.garteTra.launcher.HotSeat3D.HotGridView3D;
import com.garteTra.launcher.HotSeat3D.HotSeat3D;
import com.garteTra.launcher.HotSeat3D.MediaSeat3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.app.LauncherModel;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.ShortcutInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.drag.DragMoveParent;
import com.garteTra.launcher.drag.IconDrag3D;
import com.garteTra.launcher.freeweather.FreeWeather;
import com.garteTra.launcher.memclear.CleanView;
import com.garteTra.launcher.memclear.MemClearIconView2;
import com.garteTra.launcher.miui.MIUIWidgetHost;
import com.garteTra.launcher.search.SearchMain;
import com.garteTra.launcher.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The root of the 3D scene, as large as the screen. Drawn from the bottom up: the weather, the
 * pages (Workspace3D), the search bar, the page indicator, the dock and the media seats, the
 * drag-move layer, an open folder, the trash and the drag layer. It writes the favorites rows
 * (addOrMoveDB, deleteFromDB), starts drags for the parts that ask for one, lifts a folder icon
 * above everything while its folder is open, and holds the drag-move mode's picked-up icons.
 */
public class Root3D extends ViewGroup3D {
	/** Event from a drag source (DragSource3D): drag its getDragList(). */
	public static final int MSG_START_DRAG = -10000;
	/** From the workspace: its tag, a new drop target, was placed. */
	public static final int MSG_ADD_DROP_TARGET = 2;
	/** From the workspace: a newly installed app was placed. */
	public static final int MSG_APP_INSTALLED = 17;

	/** True while something is being dragged. */
	public static boolean dragLayerShow = false;
	/** The scale of the pages in edit mode. */
	public static float scaleFactor = 0.8f;
	/**
	 * Both copy scaleFactor once, when the class loads, so a later change to scaleFactor does not
	 * reach them.
	 */
	public static float scaleWorkspaceEditW = scaleFactor;
	public static float scaleWorkspaceEditH = scaleFactor;

	/** Drag-move mode: the items picked up, with their views, and the same keyed by item id. */
	public final Map<ItemInfo, View3D> dragMoveList = new HashMap<ItemInfo, View3D>();
	/**
	 * Keyed by info.id + "", the same item as in dragMoveList. startDragIcon and
	 * removeIconFromDrag add and remove in both maps together.
	 */
	public final Map<String, View3D> tempDragMoveList = new HashMap<String, View3D>();
	/** The scale of icons in drag-move mode. */
	public float iconScaleX = 1f;
	/**
	 * Set with openedFolder by openFolder and cleared by closeFolder. It blocks a second folder
	 * from opening and stops showMemClear.
	 */
	public boolean folderOpened = false;
	/** Set by whoever scrolls the pages for the home key: that scroll takes the home-key time. */
	public boolean byHomeKey = false;

	/**
	 * All made in init and null before it runs. The media seats, weather, moveParent and cleanView
	 * stay null when their DefaultLayout switch is off, so every use of them is null-checked.
	 */
	private Workspace3D workspace;
	private HotSeat3D hotSeat;
	private MediaSeat3D musicSeat, cameraSeat;
	private PageIndicator3D pageIndicator;
	private TrashIcon3D trashIcon;
	private DragLayer3D dragLayer;
	private FreeWeather freeWeather;
	private DragMoveParent moveParent;
	/**
	 * Made on the first startSearchModel call and reused after that.
	 */
	private SearchMain searchMain;
	private CleanView cleanView;

	/**
	 * Saved by openFolder so that closeFolder can put the icon back at the same parent, child
	 * index, position and item x/y.
	 */
	private FolderIcon3D openedFolder;
	private ViewGroup3D folderParent;
	private int folderIndex;
	private float folderX, folderY;
	private int folderInfoX, folderInfoY;
	/**
	 * Views hidden only by hideOtherView or showSimpleLauncher, so a restore shows those views and
	 * leaves views that were already hidden as they were.
	 */
	private final ArrayList<View3D> hiddenForFolder = new ArrayList<View3D>();
	private final ArrayList<View3D> hiddenForSimpleLauncher = new ArrayList<View3D>();

	public Root3D(String name) {
		super(name);
		setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight());
		// The origin is set at the centre, so any scale or rotation of the root turns about the
		// middle of the screen.
		setOrigin(width / 2, height / 2);
	}

	/**
	 * Builds the scene. Desktop3DListener.root must already be this root: the workspace's seat
	 * helper reads the seats from it, so they are made first.
	 */
	public void init() {
		hotSeat = new HotSeat3D("hotseat");
		if (DefaultLayout.show_music_page) {
			musicSeat = new MediaSeat3D("musicSeat");
		}
		if (DefaultLayout.show_camera_page) {
			cameraSeat = new MediaSeat3D("cameraSeat");
		}
		pageIndicator = new PageIndicator3D("pageIndicator");
		trashIcon = new TrashIcon3D("trashIcon");
		dragLayer = new DragLayer3D("dragLayer");
		// Added before anything else, so the weather sits at the bottom of the stack. draw also
		// calls its drawBefore ahead of all children.
		if (!DefaultLayout.disable_free_weather) {
			freeWeather = new FreeWeather(garteTraLauncher.getInstance(), this);
			addView(freeWeather);
			freeWeather.doneDefaultWeather();
		}
		// The order of the addView calls below is the drawing order from the bottom up. The search
		// bar is only present when the workspace made one.
		workspace = new Workspace3D("workspace");
		addView(workspace);
		if (workspace.getSearchBar() != null) {
			addView(workspace.getSearchBar());
		}
		addView(pageIndicator);
		addView(hotSeat);
		if (musicSeat != null) {
			addView(musicSeat);
		}
		if (cameraSeat != null) {
			addView(cameraSeat);
		}
		// Starts hidden; draw sets its visibility every frame from DefaultLayout.isDragMoveModel.
		if (DefaultLayout.dragMoveFuction) {
			moveParent = new DragMoveParent(this, workspace, hotSeat);
			moveParent.visible = false;
			addView(moveParent);
		}
		if (DefaultLayout.mem_clear_function_switch) {
			cleanView = new CleanView();
			addView(cleanView);
		}
		// The trash and the drag layer go last so they stay on top. Views added later use
		// addViewBefore(trashIcon or moveParent) to stay under them.
		addView(trashIcon);
		addView(dragLayer);
		// Runs only once every part is in place, because setEnv and the seat and search-bar
		// helpers work on the finished scene.
		DefaultLayoutOther.setEnv(this, workspace);
		workspace.manageSeat.showRightSeat();
		workspace.manageSearchBar.showRightSearchBar();
		if (DefaultLayout.enable_Simpale_Launcher) {
			SimpleLauncher3D simple = new SimpleLauncher3D("simpleLauncher", garteTraLauncher.getInstance());
			// Inserted below the trash so that dragging over it still works. showSimpleLauncher
			// then hides the rest when its stored choice says so.
			addViewBefore(trashIcon, simple);
			simple.isInitShow();
			showSimpleLauncher(simple.getIsShow());
		}
	}

	// ---- the favorites rows

	/** Saves the item on the desktop (container -100). */
	public static void addOrMoveDB(ItemInfo item) {
		addOrMoveDB(item, -100L);
	}

	/**
	 * Inserts the item's row (when it has none yet) or moves it to the container, keeping its
	 * screen, cell and position.
	 */
	public static void addOrMoveDB(ItemInfo item, long container) {
		LauncherModel.addOrMoveItemInDatabase(garteTraLauncher.getInstance(), item, container, item.screen,
				item.x, item.y);
	}

	/** Rewrites the intent (and icon) of the shortcut's row with that id. */
	public static void addOrMoveDB(ItemInfo item, long id, Intent intent) {
		LauncherModel.addOrMoveItemInDatabase(garteTraLauncher.getInstance(), item, id, intent);
	}

	/** Deletes the item's row; a folder's rows go with it. */
	public static void deleteFromDB(ItemInfo item) {
		if (item instanceof UserFolderInfo) {
			LauncherModel.deleteUserFolderContentsFromDatabase(garteTraLauncher.getInstance(),
					(UserFolderInfo) item);
		} else {
			LauncherModel.deleteItemFromDatabase(garteTraLauncher.getInstance(), item);
		}
	}

	// ---- the parts

	public Workspace3D getWorkspace() {
		return workspace;
	}

	public HotSeat3D getHostSeat() {
		return hotSeat;
	}

	public MediaSeat3D getMusicSeat() {
		return musicSeat;
	}

	public MediaSeat3D getCameraSeat() {
		return cameraSeat;
	}

	public PageIndicator3D getPageIndicator() {
		return pageIndicator;
	}

	public TrashIcon3D getTrashIcon3D() {
		return trashIcon;
	}

	public DragLayer3D getDragLayer() {
		return dragLayer;
	}

	public FreeWeather getFreeWeather() {
		return freeWeather;
	}

	/** The memory clean's panel, when the memory clean is switched on. */
	public CleanView getCleanView() {
		return cleanView;
	}

	/** The edit-mode bar, once edit mode has built it. */
	public MIUIWidgetHost getWidgetHost() {
		// getInstance is only called once miuiAppHost3D is set, so callers get null before edit
		// mode has made the bar.
		return MIUIWidgetHost.miuiAppHost3D == null ? null : MIUIWidgetHost.getInstance();
	}

	/** The page overview is not part of this desktop: there is none to show. */
	public PageContainer3D getPageContainer() {
		return null;
	}

	public boolean isPageContainerVisible() {
		// getPageContainer always returns null here, so this is always false.
		return getPageContainer() != null && getPageContainer().visible;
	}

	/** The simple launcher's desktop, which publishes itself when made; null when there is none. */
	public SimpleLauncherBase3D getSimpleLauncherBase3D() {
		return SimpleLauncherBase3D.getInstance();
	}

	/**
	 * The simple launcher's desktop takes the place of the pages, the dock and the rest of the
	 * desktop (show), or gives it back; the choice is stored as the show preference.
	 */
	public void showSimpleLauncher(boolean show) {
		SimpleLauncherBase3D simple = getSimpleLauncherBase3D();
		if (simple == null) {
			return;
		}
		// The static flag and the preference are written only when a simple-launcher desktop
		// exists; without one the method returns before storing anything.
		DefaultLayout.enable_Simpale_Launcher_Show = show;
		garteTraLauncher launcher = garteTraLauncher.getInstance();
		PreferenceManager.getDefaultSharedPreferences(launcher).edit()
				.putBoolean(launcher.getString(R.string.setting_key_simpale_launcher), show).commit();
		if (show) {
			// Only views that are visible now are hidden and recorded. The trash and the drag
			// layer stay visible so that drags keep working over the simple launcher.
			for (View3D child : children) {
				if (child != simple && child != trashIcon && child != dragLayer && child.visible) {
					child.visible = false;
					hiddenForSimpleLauncher.add(child);
				}
			}
		} else {
			// Restores exactly the recorded views, then empties the list so that a later show
			// starts fresh.
			for (View3D view : hiddenForSimpleLauncher) {
				view.visible = true;
			}
			hiddenForSimpleLauncher.clear();
		}
		simple.visible = show;
	}

	public DragMoveParent getMoveParent() {
		return moveParent;
	}

	public FolderIcon3D getOpenedFolder() {
		return openedFolder;
	}

	public FolderIcon3D hasOpendFolder() {
		return openedFolder;
	}

	public boolean isByHomeKey() {
		return byHomeKey;
	}

	// ---- edit mode

	/**
	 * Edit mode: the cell pages shrink, an empty page is kept at the end, and the tab bar
	 * (MIUIWidgetHost) takes the dock's place.
	 */
	public void enterEditMode() {
		// The status check makes a repeated call do nothing, so the extra page and the bar are
		// never added twice.
		if (Workspace3D.isEditMode()) {
			return;
		}
		Workspace3D.WorkspaceStatus = Workspace.WorkspaceStatusEnum.EditMode;
		MIUIWidgetHost host = MIUIWidgetHost.getInstance();
		// The bar is added only once, and below the drag-move layer (or the trash) so that those
		// and the drag layer stay above it.
		if (host.getParent() != this) {
			addViewBefore(moveParent != null ? moveParent : trashIcon, host);
		}
		// The empty last page is added before initView so the new layout includes it.
		workspace.managePage.addLastPageForEdit();
		workspace.initView();
		workspace.manageFunctionPage.enterEditMode();
		// x is kept and y is set to minus the dock's own height, which moves the dock off its
		// place while the bar shows.
		hotSeat.setPosition(hotSeat.x, -hotSeat.height);
		host.show();
	}

	/** Back to the desktop: the pages take their size again and the dock comes back. */
	public void exitEditMode() {
		if (!Workspace3D.isEditMode()) {
			return;
		}
		Workspace3D.WorkspaceStatus = Workspace.WorkspaceStatusEnum.NormalMode;
		MIUIWidgetHost.getInstance().hide();
		// Leaves the extra page before removing it. For example, standing on it at index 5 moves
		// the workspace to page 4.
		if (workspace.getCurPage() == workspace.managePage.getLastPageForEdit()) {
			workspace.setCurrentPage(workspace.getPageIndex() - 1);
		}
		workspace.managePage.removeLastPageForEidt();
		// The screen count is saved after the extra page is gone, so only the normal pages are
		// counted.
		ThemeManager.getInstance().getThemeDB().SaveScreenCount(workspace.getNormalPageNum());
		workspace.initView();
		workspace.manageFunctionPage.exitEditMode();
		// The page count may have changed, so the indicator is given the new count and the current
		// page.
		pageIndicator.setPageNum(workspace.getPageNum());
		pageIndicator.setCurrentPage(workspace.getPageIndex());
		workspace.manageSeat.showRightSeat();
	}

	// ---- dragging

	public void addDropTarget(DropTarget3D target) {
		dragLayer.addDropTarget(target);
	}

	/**
	 * Drags the views (at their screen positions) from the finger at DragLayer3D.dragStartX/Y;
	 * the trash shows and the search bar steps aside meanwhile.
	 */
	public boolean startDrag(DragSource3D source, ArrayList<View3D> list) {
		// When the drag layer refuses, the trash and the search bar are left as they were and
		// false goes back to the source.
		if (!dragLayer.startDrag(source, list)) {
			return false;
		}
		trashIcon.show();
		workspace.manageSearchBar.hideSearchbar();
		return true;
	}

	/** The drag look ends: the trash goes (at once when now is set) and the search bar returns. */
	public void stopDragS3Effect(boolean now) {
		if (now) {
			trashIcon.hideNow();
		} else {
			trashIcon.hide();
		}
		// The page indicator's alpha is set back to fully opaque when the drag look ends.
		pageIndicator.color.a = 1;
		workspace.manageSearchBar.showSearchBar();
		workspace.endDrag();
	}

	/**
	 * Folder icons ask to be lifted here while their folder is open (4) and to go back (5); a full
	 * folder sends its dropped icons back (8). Drag sources ask for drags (MSG_START_DRAG), the
	 * trash reports the user's answer (0 deleted, 4 kept), the workspace reports new drop targets
	 * and installed apps.
	 */
	@Override
	public boolean onCtrlEvent(View3D sender, int msg) {
		// Folder messages that are not listed fall through to the checks below.
		if (sender instanceof FolderIcon3D) {
			FolderIcon3D folder = (FolderIcon3D) sender;
			switch (msg) {
			case FolderIcon3D.MSG_FOLDERICON_TO_ROOT3D:
				return openFolder(folder);
			case FolderIcon3D.MSG_FOLDERICON_TO_CELLLAYOUT:
				closeFolder(folder);
				return true;
			case FolderIcon3D.MSG_FOLDERICON_BACKTO_ORIG:
				dragLayer.dropBackToOrigin();
				return true;
			case FolderIcon3D.MSG_WORKSPACE_ALPAH_TO_ONE:
				workspace.color.a = 1;
				return true;
			case FolderIcon3D.MSG_FOLDER_HIGHLIGHT:
			case FolderIcon3D.MSG_RELEASE_HIGHLIGHT_VIEW:
			case FolderIcon3D.MSG_ADD_HIDEAPPLIST:
				return true;
			}
		}
		// Any message from the trash ends the pending drop. Only MSG_DELETED counts as a delete;
		// every other answer keeps the item.
		if (sender instanceof TrashIcon3D) {
			trashIcon.answered();
			dragLayer.finishPendingDrop(msg == TrashIcon3D.MSG_DELETED);
			return true;
		}
		if (msg == MSG_START_DRAG && sender instanceof DragSource3D) {
			return startDrag((DragSource3D) sender, ((DragSource3D) sender).getDragList());
		}
		if (sender == workspace && msg == MSG_ADD_DROP_TARGET) {
			// The new target travels as the workspace's tag. The message is consumed even when the
			// tag is not a DropTarget3D.
			if (workspace.getTag() instanceof DropTarget3D) {
				addDropTarget((DropTarget3D) workspace.getTag());
			}
			return true;
		}
		if (sender == workspace && msg == MSG_APP_INSTALLED) {
			pageIndicator.setPageNum(workspace.getPageNum());
			pageIndicator.setCurrentPage(workspace.getPageIndex());
			return true;
		}
		// False tells the sender that the event was not handled here.
		return false;
	}

	// ---- an open folder

	/** The folder icon leaves its page or dock slot for the top of the scene, at the same place. */
	private boolean openFolder(FolderIcon3D folder) {
		// Refuses while another folder is open, during a drag, or when the icon has no parent to
		// come back to.
		if (folderOpened || dragLayer.draging || folder.getParent() == null) {
			return false;
		}
		Vector2 p = new Vector2();
		// The screen position is read while the icon still sits in its old parent, since it
		// depends on that parent's chain of offsets.
		folder.toAbsoluteCoords(p);
		folderParent = folder.getParent();
		folderIndex = folder.getIndexInParent();
		folderX = folder.x;
		folderY = folder.y;
		folderInfoX = folder.mInfo.x;
		folderInfoY = folder.mInfo.y;
		// For example, an icon at (40, 60) on a page placed at (0, 300) gets p = (40, 360). The
		// root spans the screen from (0, 0), so the icon does not move visibly; the saved cell
		// values come back in closeFolder.
		folder.mInfo.x = (int) p.x;
		folder.mInfo.y = (int) p.y;
		addViewBefore(moveParent != null ? moveParent : trashIcon, folder);
		folder.setPosition(p.x, p.y);
		openedFolder = folder;
		folderOpened = true;
		return true;
	}

	/** The closed folder's icon goes back where it came from. */
	private void closeFolder(FolderIcon3D folder) {
		// Ignores a close from any icon other than the one that was lifted.
		if (folder != openedFolder) {
			return;
		}
		openedFolder = null;
		folderOpened = false;
		for (View3D view : hiddenForFolder) {
			view.visible = true;
		}
		hiddenForFolder.clear();
		transform = true;
		folder.mInfo.x = folderInfoX;
		folder.mInfo.y = folderInfoY;
		ViewGroup3D parent = folderParent;
		folderParent = null;
		if (parent == null) {
			return;
		}
		// Math.min clamps the saved index to the parent's current size. For example, index 7 with
		// 5 children inserts at 5, the end.
		parent.addViewAt(Math.min(folderIndex, parent.getChildCount()), folder);
		folder.setPosition(folderX, folderY);
		// A dock grid gets a cleanup call after the icon is re-inserted.
		if (parent instanceof HotGridView3D) {
			((HotGridView3D) parent).cleanInvaildView();
		}
	}

	/** Only the open folder (and the drag layer) stay shown, for the folder's blurred backdrop. */
	public void hideOtherView() {
		// Only the open folder and the drag layer stay visible. Every view hidden here is
		// recorded, and closeFolder shows it again.
		for (View3D child : children) {
			if (child != openedFolder && child != dragLayer && child.visible) {
				child.visible = false;
				hiddenForFolder.add(child);
			}
		}
	}

	/** The seat of the current page comes back (after a folder closed). */
	public void showMediaSeat3D() {
		workspace.manageSeat.showRightSeat();
	}

	public void hideMediaSeat3D() {
		// Both seats are optional and are hidden without animation.
		if (musicSeat != null) {
			musicSeat.hideNoAnim();
		}
		if (cameraSeat != null) {
			cameraSeat.hideNoAnim();
		}
	}

	/** Whether a shortcut to the same activity is on the pages, in the dock or in a folder. */
	public boolean findExistItem(ShortcutInfo info) {
		// A shortcut without an intent never counts as a duplicate.
		return info.intent != null && (findIn(workspace, info) || findIn(hotSeat, info));
	}

	private static boolean findIn(ViewGroup3D group, ShortcutInfo info) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View3D child = group.getChildAt(i);
			if (child instanceof IconBase3D) {
				ItemInfo item = ((IconBase3D) child).getItemInfo();
				// The shortcut itself is skipped by identity so that it does not match itself.
				if (item != info && item instanceof ShortcutInfo && sameTarget((ShortcutInfo) item, info)) {
					return true;
				}
				if (item instanceof UserFolderInfo) {
					for (ShortcutInfo content : ((UserFolderInfo) item).contents) {
						if (content != info && sameTarget(content, info)) {
							return true;
						}
					}
				}
			}
			// Recurses into nested groups such as the pages, but not into folder icons, whose
			// shortcuts were already checked through UserFolderInfo.contents.
			if (child instanceof ViewGroup3D && !(child instanceof FolderIcon3D)
					&& findIn((ViewGroup3D) child, info)) {
				return true;
			}
		}
		return false;
	}

	private static boolean sameTarget(ShortcutInfo a, ShortcutInfo b) {
		// Compares components when a has one. Otherwise Intent.filterEquals compares action, data,
		// type, package, class and categories. Only a's component decides which test is used.
		return a.intent != null && b.intent != null && (a.intent.getComponent() != null
				? a.intent.getComponent().equals(b.intent.getComponent()) : a.intent.filterEquals(b.intent));
	}

	// ---- touches and drawing

	/**
	 * The memory clean comes up (a swipe up on the pages): its panel slides in over the dock and
	 * its button, an Android view over the scene, comes with it.
	 */
	public boolean showMemClear() {
		final View button = garteTraLauncher.getMemclearIconView();
		// Refuses when there is no panel or button, when a folder is open, in edit mode, or when
		// the button is already visible because the panel is already up.
		if (cleanView == null || button == null || folderOpened || Workspace3D.isEditMode()
				|| button.getVisibility() == View.VISIBLE) {
			return false;
		}
		((MemClearIconView2) button).setRelativeCleanview(cleanView);
		cleanView.show();
		garteTraLauncher.setMemCleanViewStatus(true);
		// View.post queues the visibility change on the button's UI thread instead of changing it
		// from the calling thread.
		button.post(new Runnable() {
			public void run() {
				button.setVisibility(View.VISIBLE);
			}
		});
		return true;
	}

	/** A touch on the search bar stays there, so its tap is not taken by the pages below. */
	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		SearchBar3D searchBar = workspace == null ? null : workspace.getSearchBar();
		// The hit test runs in root coordinates and only when the bar is a direct child of the
		// root. The range is half-open, from x up to but not including x + width.
		if (searchBar != null && searchBar.visible && searchBar.getParent() == this && x >= searchBar.x
				&& x < searchBar.x + searchBar.width && y >= searchBar.y && y < searchBar.y + searchBar.height) {
			return true;
		}
		return super.onTouchDown(x, y, pointer);
	}

	/**
	 * Syncs the drag-move layer's visibility each frame, draws the weather's back layer, then the
	 * children, then any touch particles on top.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (moveParent != null) {
			moveParent.visible = DefaultLayout.isDragMoveModel;
		}
		if (freeWeather != null) {
			freeWeather.drawBefore(batch, parentAlpha);
		}
		super.draw(batch, parentAlpha);
		if (Desktop3DListener.currentParticleType != null) {
			drawParticle(batch);
			newDrawParticle(batch);
		}
	}

	/** The scene without the search layer, which draws it blurred behind itself. */
	public void superdraw(SpriteBatch batch, float parentAlpha) {
		// The search layer is hidden only for this call, and its visible flag is the same
		// afterwards.
		boolean shown = searchMain != null && searchMain.visible;
		if (shown) {
			searchMain.visible = false;
		}
		super.draw(batch, parentAlpha);
		if (shown) {
			searchMain.visible = true;
		}
	}

	// ---- the touch particles (the effect chosen in the edit-mode magic list)

	public void particleStart(float viewX, float viewY, float x, float y) {
		if (Desktop3DListener.currentParticleType != null) {
			// The view's position plus the local touch offset gives the particle's position in the
			// scene.
			startParticle(Desktop3DListener.currentParticleType, viewX + x, viewY + y);
		}
	}

	public void particleScrollRefresh(float viewX, float viewY, float x, float y) {
		if (Desktop3DListener.currentParticleType != null) {
			updateParticle(Desktop3DListener.currentParticleType, viewX + x, viewY + y);
		}
	}

	public void particleSetRepeatPosition(float viewX, float viewY, float x, float y) {
		// Setting the repeat position is the same update as a scroll refresh.
		particleScrollRefresh(viewX, viewY, x, y);
	}

	// ---- the pull-down search

	public void startSearchModel(float duration) {
		if (searchMain == null) {
			// Made once and inserted below the trash, so the trash and the drag layer keep drawing
			// over it.
			searchMain = new SearchMain("searchMain", this);
			addViewBefore(trashIcon, searchMain);
		}
		DefaultLayout.isSearchModel = true;
		searchMain.touchable = true;
		searchMain.show();
		searchMain.startSearchModel(duration);
	}

	public void stopSearchModel(float duration) {
		if (searchMain != null) {
			searchMain.stopSearchModel(duration);
		}
	}

	/** While the search is pulled down, the current page is lowered by the pull. */
	public void changePotionYByCurrenty(float y) {
		View3D page = workspace.getCurPage();
		// Only cell pages move, and only vertically: x is kept and y follows the pull.
		if (page instanceof CellLayout3D) {
			page.setPosition(page.x, y);
		}
	}

	// ---- drag-move mode: icons picked up with a tap and parked before they are dropped

	/** Picks the icon up from its page. */
	public void startDragIcon(View3D icon) {
		if (moveParent == null || !(icon instanceof IconBase3D)) {
			return;
		}
		ItemInfo info = ((IconBase3D) icon).getItemInfo();
		// An icon that is already picked up is ignored, so each item is in both maps at most once.
		if (dragMoveList.containsKey(info)) {
			return;
		}
		dragMoveList.put(info, icon);
		tempDragMoveList.put(info.id + "", icon);
		moveParent.startDragIcon(icon, false);
	}

	/**
	 * Puts a picked-up icon down: a lifted one at its wrapper's cell of the current page, where it
	 * is shown; else on its own page at its cell (or the first free one).
	 */
	public void cancelDragMoveIcon(View3D icon, boolean force) {
		ItemInfo info = ((IconBase3D) icon).getItemInfo();
		// A wrapped icon takes the wrapper's cell and the current page. For example, page index 3
		// with 1 special page in front gives screen 2.
		if (icon.getParent() instanceof IconDrag3D) {
			info.cellX = ((IconDrag3D) icon.getParent()).cellx;
			info.cellY = ((IconDrag3D) icon.getParent()).celly;
			info.screen = workspace.getPageIndex() - workspace.getSpecialPagesNumFirst();
		}
		cancelDragMoveIcon(icon, info.screen, force);
	}

	/** Puts a picked-up icon back on the page (counted from the first cell page) at its cell. */
	public void cancelDragMoveIcon(View3D icon, int page, boolean force) {
		ItemInfo info = ((IconBase3D) icon).getItemInfo();
		// The special pages are added back to reach the absolute index. A missing page falls back
		// to the current cell page, and page is recomputed from it.
		CellLayout3D layout = workspace.managePage.getCelllayout(page + workspace.getSpecialPagesNumFirst());
		if (layout == null) {
			layout = workspace.managePage.getCurrentCellLayout();
			page = workspace.getIndexOfPage(layout) - workspace.getSpecialPagesNumFirst();
		}
		icon.setScale(1, 1);
		// Tries the saved cell first, then the layout's list. When both fail, the method returns
		// without writing the row or changing info.screen.
		if (!layout.addView(icon, info.cellX, info.cellY) && !layout.addToList(icon)) {
			return;
		}
		info.screen = page;
		addOrMoveDB(info);
	}

	/** Whether the current page's cell is taken. */
	public boolean isOccupied(int cellX, int cellY) {
		CellLayout3D page = workspace.managePage.getCurrentCellLayout();
		// With no current cell page every cell counts as taken, so nothing is placed there.
		return page == null || page.isOccupied(cellX, cellY);
	}

	/** Whether the cell of that page (counted from the first cell page) is taken. */
	public boolean isMoccupiedByCelllyout(int page, int cellX, int cellY) {
		CellLayout3D layout = workspace.managePage.getCelllayout(page + workspace.getSpecialPagesNumFirst());
		// A missing page counts as free here, unlike isOccupied.
		return layout != null && layout.isOccupied(cellX, cellY);
	}

	/** A cell free on the current page and among the picked-up icons ([cellX][cellY]). */
	public boolean findCurrentCell(int[] cell, boolean[][] occupiedDrag) {
		CellLayout3D page = workspace.managePage.getCurrentCellLayout();
		return page != null && freeCell(page, occupiedDrag, cell);
	}

	/**
	 * {cellX, cellY, page}: a free cell of the current page (page -1), else of another cell page
	 * (its index from the first cell page), else {0, 0, -1}.
	 */
	public int[] findNotOccupid(boolean[][] occupiedDrag) {
		int[] result = { 0, 0, -1 };
		CellLayout3D current = workspace.managePage.getCurrentCellLayout();
		// occupiedDrag applies only to the current page. Other pages are searched with null, so
		// only their own icons count as taken.
		if (current != null && freeCell(current, occupiedDrag, result)) {
			return result;
		}
		for (int i = 0; i < workspace.getPageNum(); i++) {
			CellLayout3D page = workspace.managePage.getCelllayout(i);
			// i is the absolute page index. Function pages and the current page are skipped, and
			// result[2] is made relative to the first cell page.
			if (page != null && page != current && !workspace.isFunctionPage(i) && freeCell(page, null, result)) {
				result[2] = i - workspace.getSpecialPagesNumFirst();
				return result;
			}
		}
		// freeCell writes only when it succeeds, so this reset just restates the {0, 0, -1}
		// fallback.
		result[0] = result[1] = 0;
		return result;
	}

	private static boolean freeCell(CellLayout3D page, boolean[][] occupiedDrag, int[] out) {
		// Scans row by row, so the topmost and then leftmost free cell wins. For example, with row
		// 0 full and occupiedDrag[0][1] set, the result is (1, 1).
		for (int y = 0; y < R3D.Workspace_cellCountY; y++) {
			for (int x = 0; x < R3D.Workspace_cellCountX; x++) {
				// occupiedDrag is indexed [x][y]. A null or short array counts as nothing picked
				// up at the cells it does not cover.
				boolean dragged = occupiedDrag != null && x < occupiedDrag.length && y < occupiedDrag[x].length
						&& occupiedDrag[x][y];
				if (!dragged && !page.isOccupied(x, y)) {
					out[0] = x;
					out[1] = y;
					return true;
				}
			}
		}
		return false;
	}

	/** The app went away: its picked-up icon is dropped from the drag-move mode. */
	public void removeIconFromDrag(ShortcutInfo info) {
		if (moveParent != null) {
			// The item leaves both maps, by its object in one and by its id string in the other.
			moveParent.removeDragIcon(info);
		}
		dragMoveList.remove(info);
		tempDragMoveList.remove(info.id + "");
	}
}
