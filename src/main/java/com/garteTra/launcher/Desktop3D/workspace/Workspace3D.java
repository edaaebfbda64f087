/*
 * Runs the 3D desktop's page strip and the drag and drop onto and off it. The constructor builds
 * the cell pages from the theme's screen count, gives each a 2D twin and adds the function pages.
 * Only after that does it open the home page. Page indexes include the leading favorites page,
 * while ItemInfo.screen and homePage do not; getSpecialPagesNumFirst converts between them. A drag
 * starts in onCtrlEvent, which lifts the icon out of its page and remembers its cell. The root
 * then calls onDropOver, onDrop or onDragLeave, and finally onDropCompleted. endDrag also runs
 * from draw, on the frame after dragEnd is set.
 */
package com.garteTra.launcher.Desktop3D.workspace;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.garteTra.launcher.Desktop3D.APageEase.APageEase;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.Desktop3DListener;
import com.garteTra.launcher.Desktop3D.DragSource3D;
import com.garteTra.launcher.Desktop3D.DropTarget3D;
import com.garteTra.launcher.Desktop3D.Icon3D;
import com.garteTra.launcher.Desktop3D.IconBase3D;
import com.garteTra.launcher.Desktop3D.MediaView3D;
import com.garteTra.launcher.Desktop3D.NPageBase;
import com.garteTra.launcher.Desktop3D.PageIndicator3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.Desktop3D.SearchBar3D;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.Folder3D.FolderIcon3D;
import com.garteTra.launcher.Functions.BubbleAnimation.BubbleAnimationManager;
import com.garteTra.launcher.Functions.Category.CategoryUtil;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.UtilsBase;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.data.ItemInfo;
import com.garteTra.launcher.data.UserFolderInfo;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.garteTra.launcher.miui.MIUIEffectsListRefactor;
import com.garteTra.launcher.theme.ThemeManager;
import com.landalia.favorites.host.FavoritesPageManager;

import java.util.ArrayList;

/**
 * The desktop pages: the optional favorites page first, then the cell pages, then the optional
 * camera and music pages. ItemInfo.screen counts from the first cell page. The page helpers hold
 * most of the logic (ManagePage: cells and items; ManageFunctionPage: the function pages;
 * ManageSeat and ManageSearchBar: the dock and the search bar during swipes). Icons long-pressed on
 * a page are dragged from here, and what is dropped on the pages lands in the current one.
 */
public class Workspace3D extends NPageBase implements DropTarget3D, DragSource3D {

	public interface IManagePage {
		public CellLayout3D getCelllayout(ItemInfo info);
	}

	public interface IManageFunctionPage {
		public int getMediaPageNum();

		public MediaView3D getMusicPage();

		public MediaView3D getCameraPage();

		public ViewGroup3D getFavoritesPage();

		public boolean isFunctionPage(int pageIndex);

		public boolean isMusicPage(int pageIndex);

		public boolean isCameraPage(int pageIndex);

		public boolean isFavoritesPage(int pageIndex);

		public boolean hasMusicPage();

		public boolean hasCameraPage();

		public boolean hasFavoritesPage();

		public void removeMusicPage();

		public void removeCameraPage();

		public void removeFavoritesPage();

		public void removeMusicPageAndRelease();

		public void removeCameraPageAndRelease();

		public void addMusicPage();

		public void addCameraPage();

		public void addFavoritesPage();
	}

	public interface IManageSeat {
		public void updateSeat(ViewGroup3D curView, ViewGroup3D nextView, float xDegree);

		public void showRightSeat();
	}

	public enum PageSwitchType {
		NormalToNormal, NormalToMedia, MediaToNormal, MediaToMedia
	}

	/**
	 * Static, so one status is shared by every instance; the constructor resets it to normal mode.
	 */
	public static Workspace.WorkspaceStatusEnum WorkspaceStatus = Workspace.WorkspaceStatusEnum.NormalMode;
	/** How much of a media page's backdrop shows during a swipe (set by ManageSeat). */
	public static float mediaBgAlpha = 0;
	/** The page background in edit mode. */
	public static NinePatch cellLayoutBg;
	/**
	 * Cap on cell pages. onDropOver adds no page during a drag once getNormalPageNum reaches it.
	 */
	public static final int PAGE_COUNT_MAX = 12;
	/** Set once the home page's items are bound; the binder then binds the other pages. */
	public static boolean bindHomePageSucess = false;
	public static int homePageCounts = 0;
	public static int otherPageCounts = 0;

	/** A drag that hovers this long at a screen edge turns the page. */
	private static final long EDGE_DWELL_MS = 500;
	/**
	 * The fraction of the width on each side that counts as an edge: 8%, which is 86.4 px on a
	 * 1080 px screen.
	 */
	private static final float EDGE_WIDTH = 0.08f;

	public ManagePage managePage;
	public ManageFunctionPage manageFunctionPage;
	public ManageSeat manageSeat;
	public ManageSearchBar manageSearchBar;
	/** 0: icons show their uninstall state (long-click uninstall), 1: normal. */
	public int mode = 1;
	public int homePageAddItem = 0;
	public int otherPageAddItem = 0;
	/** Set when a drag was ended from outside (an item removed mid-drag): clean up on next frame. */
	public boolean dragEnd = false;

	/**
	 * Counted from the first cell page. It may be out of range; getHomePage clamps it.
	 */
	private int homePage;
	private SearchBar3D searchBar;
	private NinePatch favoritesBg;
	private float favoritesBgAlpha = 0;
	/** The dragged icons and where they were taken from. */
	private final ArrayList<View3D> dragList = new ArrayList<View3D>();
	private CellLayout3D dragFromPage;
	/**
	 * Holds one {cellX, cellY} per entry of dragList, in the same order, so onDropCompleted pairs
	 * them by index.
	 */
	private final ArrayList<int[]> dragFromCells = new ArrayList<int[]>();
	/**
	 * edgeSince is when the finger entered the current edge zone; edgeSide is -1 for the left
	 * edge, 1 for the right and 0 for none.
	 */
	private long edgeSince = 0;
	private int edgeSide = 0;

	public Workspace3D(String name) {
		super(name);
		setSize(UtilsBase.getScreenWidth(), UtilsBase.getScreenHeight());
		setOrigin(width / 2, height / 2);
		// A new desktop starts out of edit mode.
		WorkspaceStatus = Workspace.WorkspaceStatusEnum.NormalMode;
		// Read before any page exists; getHomePage clamps it once the pages are there.
		homePage = PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance())
				.getInt(homePageKey(), DefaultLayout.default_home_page);

		managePage = new ManagePage(this);
		manageFunctionPage = new ManageFunctionPage(this);
		manageSeat = new ManageSeat(this);
		// Both switches must be on. Otherwise searchBar stays null, and ManageSearchBar receives
		// null.
		if (ConfigBase.switch_enable_qsbbar && DefaultLayout.switch_enable_qsbbar_common_page) {
			searchBar = new SearchBar3D("searchBar", R3D.findRegion("search-bar"));
		}
		manageSearchBar = new ManageSearchBar(this, searchBar);

		// Builds at least one page, even when the theme reports 0 or less.
		int pages = Math.max(1, ThemeManager.getInstance().getThemeDB()
				.getScreenCount(DefaultLayout.default_workspace_pagecounts));
		for (int i = 0; i < pages; i++) {
			addPage(new CellLayout3D("celllayout"));
			// Each cell page gets a matching 2D screen, in the same order.
			SendMsgToAndroid.sendAddWorkspaceCellMsg(-1);
		}
		PageIndicator3D indicator = Desktop3DListener.root.getPageIndicator();
		addScrollListener(indicator);
		manageFunctionPage.addCameraPage();
		manageFunctionPage.addMusicPage();
		manageFunctionPage.addFavoritesPage();
		// Must follow the function pages, because getHomePageWithSpecial adds the favorites page
		// to the index.
		setCurrentPage(getHomePageWithSpecial());
		indicator.setPageNum(getPageNum());
		indicator.setCurrentPage(getPageIndex());
	}

	/** The search bar, which the root shows over the pages; null when it is switched off. */
	public SearchBar3D getSearchBar() {
		return searchBar;
	}

	public static boolean isEditMode() {
		return WorkspaceStatus == Workspace.WorkspaceStatusEnum.EditMode;
	}

	// ---- pages

	/** Pages before the first cell page: the favorites page, when there is one. */
	public int getSpecialPagesNumFirst() {
		return manageFunctionPage.hasFavoritesPage() ? 1 : 0;
	}

	public int getSpecialNumForFavoritesPage() {
		return manageFunctionPage.hasFavoritesPage() ? 1 : 0;
	}

	public int getNormalPageNum() {
		int n = 0;
		for (int i = 0; i < pageList.size(); i++) {
			// A page counts only if it is a CellLayout3D and not a function page.
			if (pageList.get(i) instanceof CellLayout3D && !isFunctionPage(i)) {
				n++;
			}
		}
		return n;
	}

	public int getMediaPageNum() {
		return manageFunctionPage.getMediaPageNum();
	}

	/** Whether the current page is a function page. */
	public boolean isFunctionPage() {
		return isFunctionPage(getPageIndex());
	}

	public boolean isFunctionPage(int pageIndex) {
		return manageFunctionPage.isFunctionPage(pageIndex);
	}

	public boolean hasFavoritesPage() {
		return manageFunctionPage.hasFavoritesPage();
	}

	public boolean isFavoritesPage() {
		return manageFunctionPage.isFavoritesPage(getPageIndex());
	}

	public boolean isFavoritesPage(int pageIndex) {
		return manageFunctionPage.isFavoritesPage(pageIndex);
	}

	/** The home page, counted from the first cell page. */
	public int getHomePage() {
		// Clamped to 0 through normal-1: homePage 7 with 5 cell pages gives 4. With no cell page,
		// the min gives -1 and the max lifts it to 0.
		return Math.max(0, Math.min(homePage, getNormalPageNum() - 1));
	}

	public int getHomePageWithSpecial() {
		return getHomePage() + getSpecialPagesNumFirst();
	}

	public void setHomePage(int page) {
		// Not saved; saveHomePageToPreference writes it.
		homePage = page;
	}

	public void saveHomePageToPreference() {
		// commit() writes synchronously on the calling thread.
		PreferenceManager.getDefaultSharedPreferences(garteTraLauncher.getInstance()).edit()
				.putInt(homePageKey(), homePage).commit();
	}

	/** Category mode keeps its own home page, as the loader reads it. */
	private static String homePageKey() {
		return CategoryUtil.isCategoryMode() ? "category_home_page" : "home_page";
	}

	/** The pages around the home page are shown with it: the indicator marks the home page. */
	public void setChildrenHomeRegion(int home) {
		// Sets the home page without saving it.
		homePage = home;
		Desktop3DListener.root.getPageIndicator().setHomePage(getHomePageWithSpecial());
	}

	/** A page added by another container (the page overview) instead of here; there is none. */
	public CellLayout3D addNewPageExternal() {
		return null;
	}

	/** The page that an edit-mode page deletion is about to remove; pages are not deleted here. */
	public View3D getToDeletePage() {
		return null;
	}

	/**
	 * ret: {screen, cellX, cellY} of the first free cell on the pages from fromScreen on, wrapping
	 * to the first page; a new page when all are full.
	 */
	public boolean getFirstEmptyCellInfo(int[] ret, int fromScreen) {
		return getFirstEmptyCellInfo(ret, 1, 1, fromScreen);
	}

	public boolean getFirstEmptyCellInfo(int[] ret, int spanX, int spanY, int fromScreen) {
		int normal = getNormalPageNum();
		int first = getSpecialPagesNumFirst();
		int[] cell = new int[2];
		for (int n = 0; n < normal; n++) {
			// Wraps around: fromScreen 3 with 5 pages checks 3, 4, 0, 1, 2. A negative fromScreen
			// starts at 0, and with no cell page the loop is skipped.
			int screen = (Math.max(0, fromScreen) + n) % normal;
			CellLayout3D page = managePage.getCelllayout(screen + first);
			if (page != null && page.getVacantCellLast(cell, spanX, spanY, getPageIndex(), screen + first)) {
				ret[0] = screen;
				ret[1] = cell[0];
				ret[2] = cell[1];
				return true;
			}
		}
		// When every page is full, one new page is requested. If addNewPage gives null, false is
		// returned and ret is left untouched.
		CellLayout3D page = managePage.addNewPage();
		if (page != null && page.getVacantCellLast(cell, spanX, spanY, getPageIndex(), getIndexOfPage(page))) {
			// ret[0] is a screen, so the special pages in front are subtracted from the page
			// index.
			ret[0] = getIndexOfPage(page) - first;
			ret[1] = cell[0];
			ret[2] = cell[1];
			return true;
		}
		return false;
	}

	/** The folder of that name on the cell pages, or null. */
	public FolderIcon3D getFolder(String name) {
		for (int i = 0; i < pageList.size(); i++) {
			View3D page = pageList.get(i);
			if (!(page instanceof CellLayout3D)) {
				continue;
			}
			CellLayout3D layout = (CellLayout3D) page;
			for (int j = 0; j < layout.getChildCount(); j++) {
				View3D child = layout.getChildAt(j);
				// Matches the exact title, and only among direct children of cell pages. The first
				// match on the lowest page wins.
				if (child instanceof FolderIcon3D && name != null
						&& name.equals(String.valueOf(((FolderIcon3D) child).mInfo.title))) {
					return (FolderIcon3D) child;
				}
			}
		}
		return null;
	}

	/**
	 * 2 while something is dragged: icons here are not pushed aside, so an item held over a folder
	 * goes into it. 0 otherwise.
	 */
	public int getDragMode() {
		return Root3D.dragLayerShow ? 2 : 0;
	}

	/** True when no page swipe or scroll is running. */
	public boolean isStop() {
		return getTween() == null && !isAutoScrolling() && xDegree == 0;
	}

	/**
	 * Resets the edge-dwell timer of onDropOver; every drop, leave and drag end calls it.
	 */
	public void clearTimerPara() {
		edgeSince = 0;
		edgeSide = 0;
	}

	// ---- the paging calls other packages use

	@Override
	public void setCurrentPage(int index) {
		// The 2D workspace follows the 3D one. The index, favorites page included, is read after
		// super sets it, then posted to the main thread.
		super.setCurrentPage(index);
		final int screen = getPageIndex();
		garteTraLauncher launcher = garteTraLauncher.getInstance();
		if (launcher != null && launcher.mMainHandler != null) {
			launcher.mMainHandler.post(new Runnable() {
				public void run() {
					if (garteTraLauncher.getInstance().xWorkspace != null) {
						garteTraLauncher.getInstance().xWorkspace.setCurrentScreen(screen);
					}
				}
			});
		}
	}

	@Override
	public void initView() {
		super.initView();
	}

	/** In edit mode the cell pages keep their edit look. */
	@Override
	protected void restorePage(View3D view) {
		super.restorePage(view);
		// In edit mode a restored cell page gets its edit-mode y origin back.
		if (isEditMode() && view instanceof CellLayout3D) {
			managePage.setEditModeOrigY((CellLayout3D) view);
		}
	}

	@Override
	public boolean scrollTo(int pageIndex) {
		return super.scrollTo(pageIndex);
	}

	/** Shows the chosen effect once: the desktop turns to the neighbouring page with it. */
	public void startPreviewEffect() {
		if (getPageNum() < 2 || !isStop()) {
			return;
		}
		// Without loop sliding the last page has no next page, so the preview turns back toward
		// the previous one. The tiny degree of plus or minus 0.001 only sets the direction for
		// startAutoScrollByDir.
		boolean back = !DefaultLayout.support_loop_slide && getPageIndex() == getPageNum() - 1;
		updateDegree(back ? 0.001f : -0.001f, 0);
		startAutoScrollByDir();
	}

	// ---- swipes

	@Override
	public boolean onTouchDown(float x, float y, int pointer) {
		// The edit-mode lists force the standard effect for their own pages.
		APageEase.setStandard(false);
		return super.onTouchDown(x, y, pointer);
	}

	/** A swipe up on a page brings the memory clean up, when it is switched on. */
	@Override
	public boolean fling(float velocityX, float velocityY) {
		// A fling counts as a swipe up only when the upward speed is more than twice the
		// horizontal one: vy -3000 with vx 1000 qualifies. If showMemClear declines, the fling
		// pages as usual.
		if (-velocityY > 2 * Math.abs(velocityX) && Desktop3DListener.root.showMemClear()) {
			return true;
		}
		return super.fling(velocityX, velocityY);
	}

	/** A long press on a cell page where no icon takes it opens edit mode. */
	@Override
	public boolean onLongClick(float x, float y) {
		if (super.onLongClick(x, y)) {
			return true;
		}
		// Enters edit mode only when not already in it, only on a normal cell page and only
		// outside a drag.
		if (isEditMode() || !managePage.isNormalPage(getPageIndex()) || Root3D.dragLayerShow) {
			return false;
		}
		Desktop3DListener.root.enterEditMode();
		return true;
	}

	/** The dock and the search bar follow the swipe; when it settles they take their place. */
	@Override
	protected void onDegreeChanged() {
		// Guards against calls before the helpers are set, or without a valid current page.
		if (manageSeat == null || manageSearchBar == null || pageList.size() == 0
				|| pageIndex >= pageList.size()) {
			return;
		}
		ViewGroup3D cur = (ViewGroup3D) pageList.get(pageIndex);
		ViewGroup3D pre = (ViewGroup3D) pageList.get(getPrePageIndex());
		ViewGroup3D next = (ViewGroup3D) pageList.get(getNextPageIndex());
		if (xDegree == 0) {
			manageSeat.showRightSeat();
			manageSearchBar.showRightSearchBar();
			updateFavoritesBg(cur, cur, 0);
			return;
		}
		// A positive xDegree moves toward the previous page, so the pair is (pre, cur) and the
		// degree is shifted down by one. For example, xDegree 0.3 passes -0.7, keeping both
		// branches on the negative side.
		if (xDegree > 0) {
			manageSeat.updateSeat(pre, cur, xDegree - 1);
			updateFavoritesBg(pre, cur, xDegree - 1);
		} else {
			manageSeat.updateSeat(cur, next, xDegree);
			updateFavoritesBg(cur, next, xDegree);
		}
		manageSearchBar.updateSearchBar(pre, cur, next, xDegree);
	}

	/** The favorites page's backdrop fades in as that page comes in. */
	private void updateFavoritesBg(View3D from, View3D to, float degree) {
		if (!hasFavoritesPage()) {
			return;
		}
		ViewGroup3D favorites = manageFunctionPage.getFavoritesPage();
		// Alpha follows the swipe's progress. Leaving favorites with degree -0.7 gives 1 - 0.7 =
		// 0.3.
		float progress = Math.abs(degree);
		if (to == favorites && from != favorites) {
			setFavoritesPageBgAlpha(progress);
		} else if (from == favorites && to != favorites) {
			setFavoritesPageBgAlpha(1 - progress);
		} else {
			// When neither or both ends are the favorites page, the backdrop is full if starting
			// from it and absent otherwise.
			setFavoritesPageBgAlpha(from == favorites ? 1 : 0);
		}
	}

	/** While the pages follow the finger, the icons of the two pages in view bubble with it. */
	@Override
	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		boolean taken = super.scroll(x, y, deltaX, deltaY);
		if (DefaultLayout.enable_Bubble_Animation && pageList.size() > 0) {
			// The neighbour in view is the previous page while xDegree is positive, and the next
			// page otherwise.
			BubbleAnimationManager.getInstance().onWorkspaceUpdateEffect((ViewGroup3D) pageList.get(pageIndex),
					(ViewGroup3D) pageList.get(xDegree > 0 ? getPrePageIndex() : getNextPageIndex()), deltaX, deltaY);
		}
		return taken;
	}

	@Override
	protected void startAutoEffect() {
		super.startAutoEffect();
		if (DefaultLayout.enable_Bubble_Animation) {
			BubbleAnimationManager.getInstance().onWorkspaceStartAutoEffect();
		}
	}

	/** A swipe that ends on or off the favorites page shows or hides its Android view. */
	@Override
	protected void finishAutoEffect() {
		if (DefaultLayout.enable_Bubble_Animation) {
			BubbleAnimationManager.getInstance().onWorkspacefinishAutoEffect();
		}
		if (isEntryFavoritesPage) {
			FavoritesPageManager.getInstance(garteTraLauncher.getInstance()).onShow();
		} else if (isExitFavoritesPage) {
			FavoritesPageManager.getInstance(garteTraLauncher.getInstance()).onHide();
		}
		// Both flags are cleared after every auto effect, so a swipe notifies the favorites page
		// at most once.
		isEntryFavoritesPage = false;
		isExitFavoritesPage = false;
		Desktop3DListener.root.byHomeKey = false;
		// An effect's preview (edit mode's effect list) has ended: the pages take touches again.
		if (!MIUIEffectsListRefactor.canTouchEffects) {
			MIUIEffectsListRefactor.canTouchEffects = true;
			touchable = true;
		}
	}

	public void setFavoritesPageBg() {
		if (favoritesBg == null) {
			Bitmap bmp = ThemeManager.getInstance().getBitmap("theme/pack_source/translucent-black.png");
			if (bmp != null) {
				// Created once, with 1 px stretch borders, and stretched over the whole workspace
				// in draw. A missing bitmap leaves it null, and no backdrop is drawn.
				favoritesBg = new NinePatch(new TextureRegion(new BitmapTexture(bmp, true)), 1, 1, 1, 1);
			}
		}
	}

	public void setFavoritesPageBgAlpha(float alpha) {
		favoritesBgAlpha = Math.max(0, Math.min(1, alpha));
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (dragEnd) {
			// Cleared before endDrag, so the clean-up runs once, on the drawing thread.
			dragEnd = false;
			endDrag();
		}
		if (favoritesBg != null && favoritesBgAlpha > 0) {
			// Alpha is multiplied by parentAlpha, so the backdrop fades with the whole desktop.
			batch.setColor(1, 1, 1, favoritesBgAlpha * parentAlpha);
			favoritesBg.draw(batch, x, y, width, height);
		}
		super.draw(batch, parentAlpha);
	}

	// ---- dragging icons off the pages

	/**
	 * A long-pressed icon or folder (message 1, its screen position in its tag) leaves its page
	 * and is dragged; everything else goes on to the root.
	 */
	@Override
	public boolean onCtrlEvent(View3D sender, int msg) {
		if (msg == Icon3D.MSG_LONGCLICK && sender instanceof IconBase3D
				&& sender.getParent() instanceof CellLayout3D) {
			// Only icons sitting directly in a cell page are dragged from here; others go up to
			// the parent.
			return startDrag(sender);
		}
		// With no parent, the message is reported as not taken.
		return viewParent != null && viewParent.onCtrlEvent(sender, msg);
	}

	private boolean startDrag(View3D view) {
		Root3D root = Desktop3DListener.root;
		// No drag starts while a swipe or scroll runs.
		if (root == null || !isStop()) {
			return false;
		}
		Vector2 p = new Vector2();
		// The absolute position is read while the view still sits in its page and is set on it
		// after removal, so the icon stays under the finger.
		view.toAbsoluteCoords(p);
		ItemInfo info = ((IconBase3D) view).getItemInfo();
		dragList.clear();
		dragFromCells.clear();
		dragList.add(view);
		dragFromPage = (CellLayout3D) view.getParent();
		dragFromCells.add(new int[] { info.cellX, info.cellY });
		dragFromPage.removeView(view);
		view.setPosition(p.x, p.y);
		SendMsgToAndroid.vibrator(R3D.vibrator_duration);
		if (root.startDrag(this, dragList)) {
			return true;
		}
		// The root refused the drag, so the view goes back to its cell.
		dragFromPage.addView(view, info.cellX, info.cellY);
		dragList.clear();
		return false;
	}

	@Override
	public ArrayList<View3D> getDragList() {
		return dragList;
	}

	/** A drop that nothing took puts the icons back in their cells. */
	@Override
	public void onDropCompleted(View3D target, boolean success) {
		if (!success && dragFromPage != null) {
			for (int i = 0; i < dragList.size(); i++) {
				View3D view = dragList.get(i);
				int[] cell = dragFromCells.get(i);
				// If the old cell is refused, addToList is used instead.
				if (!dragFromPage.addView(view, cell[0], cell[1])) {
					dragFromPage.addToList(view);
				}
				// Views that are drop targets are registered with the root again.
				if (view instanceof DropTarget3D) {
					Desktop3DListener.root.addDropTarget((DropTarget3D) view);
				}
			}
		}
		// Cleared whether or not the drop succeeded, ready for the next drag.
		dragList.clear();
		dragFromCells.clear();
		dragFromPage = null;
	}

	/** After any drag: a page added for it goes again if it stayed empty. */
	public void endDrag() {
		clearTimerPara();
		managePage.cleanDropStatus();
		managePage.removeNewPageForDrag();
	}

	// ---- dropping on the pages

	/**
	 * The drop cell follows the finger; held at a screen edge the page turns, to a new last page
	 * when the dragged items need one.
	 */
	@Override
	public boolean onDropOver(ArrayList<View3D> list, float x, float y) {
		CellLayout3D page = managePage.getCurrentCellLayout();
		if (page != null && page == getCurPage() && !list.isEmpty()) {
			View3D first = list.get(0);
			// The marked area uses the first item's span.
			page.markDropCell(x, y, page.drapGetSpanX(first), page.drapGetSpanY(first));
		}
		// On a 1080 px screen, x = 50 gives -1, x = 1000 gives 1 and anything between gives 0.
		int side = x < width * EDGE_WIDTH ? -1 : x > width * (1 - EDGE_WIDTH) ? 1 : 0;
		// Entering or leaving an edge zone restarts the timer; the page turns only after the
		// finger stays 500 ms in one zone.
		if (side != edgeSide) {
			edgeSide = side;
			edgeSince = SystemClock.uptimeMillis();
			return true;
		}
		if (side != 0 && isStop() && SystemClock.uptimeMillis() - edgeSince >= EDGE_DWELL_MS) {
			// Restarted, so a finger held at the edge turns one more page every 500 ms.
			edgeSince = SystemClock.uptimeMillis();
			int target = getPageIndex() + side;
			// A page is added only when moving right past the last cell page, below the cap, with
			// none added yet for this drag, and only when the items need room.
			if (side > 0 && (target >= getPageNum() || !managePage.isNormalPage(target))
					&& getNormalPageNum() < PAGE_COUNT_MAX && managePage.getNewPageForDrag() == null
					&& managePage.isNeedNewPage(list)) {
				managePage.addNewPageForDrag();
				// The index of the last cell page, counting the leading specials: favorites plus 5
				// cell pages gives 5.
				target = getNormalPageNum() + getSpecialPagesNumFirst() - 1;
			}
			if (DefaultLayout.support_loop_slide) {
				// Wraps with 7 pages: -1 becomes 6 and 7 becomes 0.
				target = (target + getPageNum()) % getPageNum();
			}
			if (page != null) {
				// The mark on the page being left is cleared before scrolling.
				page.onDropLeave();
			}
			scrollTo(target);
		}
		return true;
	}

	@Override
	public void onDragLeave(ArrayList<View3D> list, float x, float y) {
		clearTimerPara();
		CellLayout3D page = managePage.getCurrentCellLayout();
		if (page != null) {
			page.onDropLeave();
		}
	}

	/**
	 * The items take the free cells nearest to where they are dropped on the current page and are
	 * saved there; one icon dropped on another makes a folder with it. A function page takes
	 * nothing.
	 */
	@Override
	public boolean onDrop(ArrayList<View3D> list, float x, float y) {
		clearTimerPara();
		View3D cur = getCurPage();
		// No drop is taken on a function page or while a swipe or scroll runs.
		if (!(cur instanceof CellLayout3D) || isFunctionPage(getPageIndex()) || !isStop()) {
			return false;
		}
		CellLayout3D page = (CellLayout3D) cur;
		int screen = getPageIndex() - getSpecialPagesNumFirst();
		boolean dropped = false;
		int[] cell = new int[2];
		for (int i = 0; i < list.size(); i++) {
			View3D view = list.get(i);
			if (!(view instanceof IconBase3D)) {
				continue;
			}
			int spanX = page.drapGetSpanX(view), spanY = page.drapGetSpanY(view);
			// A folder is made only when exactly one Icon3D is dropped onto an Icon3D of this
			// page. hit takes page-local coordinates.
			View3D under = list.size() == 1 && view instanceof Icon3D ? page.hit(x - page.x, y - page.y) : null;
			if (under instanceof Icon3D && under.getParent() == page) {
				page.cellCleanDropStatus();
				return makeFolder((Icon3D) under, view, screen, x, y);
			}
			// The first item takes the cell marked under the finger; the rest take the free area
			// nearest their own centres.
			if (i == 0) {
				int[] marked = page.markDropCell(x, y, spanX, spanY);
				cell[0] = marked[0];
				cell[1] = marked[1];
			} else {
				page.findNearestVacantArea((int) (view.x + view.width / 2), (int) (view.y + view.height / 2),
						spanX, spanY, cell);
			}
			CellLayout3D into = page;
			int intoScreen = screen;
			// A negative cell[0] means no room here. Until one item has landed, that ends the
			// loop; later items go to the first free cell from this page on, perhaps on a new
			// page.
			if (cell[0] < 0) {
				int[] ret = new int[3];
				if (!dropped || !getFirstEmptyCellInfo(ret, spanX, spanY, screen)) {
					break;
				}
				into = managePage.getCelllayout(ret[0] + getSpecialPagesNumFirst());
				intoScreen = ret[0];
				cell[0] = ret[1];
				cell[1] = ret[2];
			}
			toPageLook(view);
			// A refused cell skips this item.
			if (!into.addView(view, cell[0], cell[1])) {
				continue;
			}
			ItemInfo info = ((IconBase3D) view).getItemInfo();
			info.screen = intoScreen;
			info.angle = 0;
			// Saved only after the page has accepted the item, with its new screen.
			Root3D.addOrMoveDB(info);
			into.onDropAnimateByBack(view);
			if (view instanceof DropTarget3D) {
				Desktop3DListener.root.addDropTarget((DropTarget3D) view);
			}
			dropped = true;
		}
		page.cellCleanDropStatus();
		// True when at least one item landed, so a partial drop still counts.
		return dropped;
	}

	/** An icon dropped on another: the two make a new folder in that icon's cell. */
	private boolean makeFolder(Icon3D under, View3D view, int screen, float x, float y) {
		ItemInfo at = under.getItemInfo();
		// The folder takes the cell of the icon underneath, and that icon leaves its page. Both
		// icons are then dropped into the new folder, whose result is returned.
		UserFolderInfo info = garteTraLauncher.getInstance().addFolder(at.cellX, at.cellY);
		info.screen = screen;
		under.remove();
		FolderIcon3D folder = new FolderIcon3D(info);
		managePage.addInScreen(folder, screen, 0, 0, true);
		ArrayList<View3D> icons = new ArrayList<View3D>();
		icons.add(under);
		icons.add(view);
		return folder.onDrop(icons, x, y);
	}

	/** Icons from the dock without titles get them back; folders show their name again. */
	private static void toPageLook(View3D view) {
		view.setScale(1, 1);
		// An icon shorter than a workspace cell gets its texture rebuilt at cell height.
		if (view instanceof Icon3D && view.height < R3D.workspace_cell_height) {
			Utils3D.changeTextureRegion(view, R3D.workspace_cell_height, true);
		} else if (view instanceof FolderIcon3D) {
			((FolderIcon3D) view).changeFolderFrontRegion(false);
		}
	}
}
