/*
 * Full-screen layer holding a background (a blur view or a textured back), the SearchList and the
 * SearchBar. While the list is hidden, vertical drags accumulate in search_currenty to either open
 * search or slide the bar and workspace page part way, and lifting the finger closes it again.
 * startSearchModel and stopSearchModel run parallel timelines on the bar, list, back and current
 * page, and onEvent finishes each when it completes. A running opening timeline blocks
 * stopSearchModel, and isAllStop reports when neither timeline is running.
 */
package com.garteTra.launcher.search;

import android.util.Log;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.Desktop3D.CellLayout3D;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.Root3D;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.tween.View3DTweenAccessor;

public class SearchMain extends ViewGroup3D {
	private SearchBar searchBar = null;
	private SearchList searchList = null;
	private Timeline startsearchBarTween = null;
	private Timeline stopsearchBarTween = null;
	private SearchViewBack viewBack = null;
	/**
	 * Drag distance that opens search or fully shows the bar: half a workspace cell height.
	 */
	private final float allDeltay = R3D.workspace_cell_height / 2;
	private Root3D root3d = null;
	/**
	 * Drag accumulated while the list is hidden; negative values open search, positive ones hide
	 * the bar in proportion, and it is reset on touch-up and when stopping.
	 */
	private float search_currenty = 0;
	private SearchBackBlur backBlur = null;
	public static SpriteBatch batch = null;
	public static float parentAlpha = (float) 0.0;
	private float searchBartargetY = 0f;

	public SearchMain(String name, Root3D root3d) {
		super(name);
		this.root3d = root3d;
		setSize(Utils3D.getScreenWidth(), Utils3D.getScreenHeight()
				+ Utils3D.getStatusBarHeight());
		setPosition(0, 0);
		SearchUtil.init();
		searchBar = new SearchBar("SearchBar");

		float sw = searchBar.width;
		// The list fills the height below the bar and its top margin and sits at y 0, so the
		// scissor equals sh; screen 1920, status 60, bar 120 and margin 40 give 1820.
		float sh = Utils3D.getScreenHeight() + Utils3D.getStatusBarHeight()
				- searchBar.height - R3D.search_list_margin_top;
		searchList = new SearchList("SearchList", sw, sh);
		searchList.hide();
		searchList.setPosition(
				(width - searchList.width) / 2,
				Utils3D.getScreenHeight() + Utils3D.getStatusBarHeight()
						- searchBar.height - R3D.search_list_margin_top - sh);
		float scissor = searchList.y + searchList.height;
		searchList.setScissor(scissor);
		searchBar.searchList = searchList;
		searchBar.root3d = root3d;
		searchList.searchBar = searchBar;
		if (DefaultLayout.search_function_blur_enable) {
			startBlurView();
		} else {
			Texture backTexture = SearchUtil
					.getTextureByPath(SearchUtil.picPath + "backView.png");
			viewBack = new SearchViewBack("viewBack", backTexture, root3d);
			viewBack.setPosition(0, 0);
			viewBack.setSize(getWidth(), getHeight());
			viewBack.color.a = 0;
			addView(viewBack);
		}
		addView(searchList);
		addView(searchBar);

	}

	private void startBlurView() {
		backBlur = new SearchBackBlur("backBlur", this, root3d);
		addViewAt(0, backBlur);
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	public boolean onTouchDown(float x, float y, int pointer) {
		if (DefaultLayout.isSearchModel) {
			requestFocus();
		}
		// Children only get the touch when the list is shown and fully opaque, yet the touch is
		// always reported as handled.
		if (searchList != null && searchList.visible
				&& searchList.color.a == 1.0f) {
			super.onTouchDown(x, y, pointer);
		}

		return true;
	}

	public boolean scroll(float x, float y, float deltaX, float deltaY) {
		if (!searchList.visible) {
			search_currenty -= deltaY;
			if (search_currenty < 0) {
				// Past allDeltay search is opened, and startSearchModel is called again on each
				// further scroll event while it stays past.
				if (Math.abs(search_currenty) > allDeltay) {
					root3d.startSearchModel(0.01f);

				}
			} else if (search_currenty > 0) {
				// Inside allDeltay the remaining distance drives the fade and page offset; with
				// allDeltay 100 and a drag of 30, 70 is passed. Beyond it the value is clamped to
				// allDeltay.
				if (Math.abs(search_currenty) < allDeltay) {
					changeColorAndPotionYByCurrenty(allDeltay
							- Math.abs(search_currenty));
					root3d.changePotionYByCurrenty((allDeltay
							- Math.abs(search_currenty))
							* -1);
				} else {
					search_currenty = allDeltay;
				}
			}
		}
		return super.scroll(x, y, deltaX, deltaY);
	}

	public boolean keyUp(int keycode) {
		return super.keyUp(keycode);
	}

	public boolean onTouchUp(float x, float y, int pointer) {

		if (search_currenty != 0) {
			if (Math.abs(search_currenty) <= allDeltay) {
				// The close time is cut by the dragged share of a full cell height; a cell of 200
				// and a drag of 50 leave 75 percent of stopDuration. Drags beyond allDeltay, which
				// opened search, do not close it.
				float duration = Math.abs(search_currenty)
						/ R3D.workspace_cell_height * SearchUtil.stopDuration;
				root3d.stopSearchModel(SearchUtil.stopDuration - duration);
			}
			search_currenty = 0;
		}

		if (searchList.isOnFocus)
			searchList.onTouchUp(x, y, pointer);
		return super.onTouchUp(x, y, pointer);
	}

	public boolean onClick(float x, float y) {
		// A tap below the bar while the list is hidden closes search over the full stopDuration.
		if (searchList != null && !searchList.visible  && searchBar != null && root3d != null
				&& y >= 0 && y < searchBar.y) {
			root3d.stopSearchModel(SearchUtil.stopDuration);
			return true;
		} else
			super.onClick(x, y);
		return true;
	}

	public void stopSearchModel(float duration) {
		// Ignored while the opening timeline runs, since startsearchBarTween is only cleared when
		// it completes.
		if (startsearchBarTween == null) {
			if (DefaultLayout.search_clear_data_before_exit) {
				if (searchBar != null && !searchBar.searchText.equals("")) {
					searchBar.onSearchClearClick();
				}
			}

			if (stopsearchBarTween != null) {
				stopsearchBarTween.free();
			}
			stopsearchBarTween = Timeline.createParallel();
			if (backBlur != null) {
				backBlur.blurfree();
				backBlur.oldsearch_currenty = 0;
			}

			searchBar.hideInputKeyboard();
			if (searchBar.searchText != null && searchBar.searchText.length() > 0)
				stopsearchBarTween.push(Tween.to(searchList, 5, duration)
						.target(0f).ease(Linear.INOUT));
			search_currenty = 0;

			// The bar's bottom is moved to the top edge of screen plus status bar, out of view,
			// and the current page back to (0, 0).
			float targetY = Utils3D.getScreenHeight()
					+ Utils3D.getStatusBarHeight();
			stopsearchBarTween.push(Tween.to(searchBar,
					1, duration)
					.target(searchBar.x, targetY).ease(Linear.INOUT));
			if (viewBack != null) {
				stopsearchBarTween.push(Tween.to(viewBack,
						5, duration).target(0f)
						.ease(Linear.INOUT));
			}

			View3D view = root3d.getWorkspace().getCurPage();
			if (view instanceof CellLayout3D) {
				stopsearchBarTween.push(Tween.to(view,
						1, duration)
						.target(0, 0).ease(Linear.INOUT));
			}
			// Registering this as callback lets onEvent hide the layer once the closing timeline
			// completes.
			stopsearchBarTween.start(View3DTweenAccessor.manager).setCallback(this);
		}
	}

	public void startSearchModel(float duration) {
		// The earlier opening timeline is freed before being replaced, and the list is only
		// tweened when there is search text.
		if (startsearchBarTween != null) {
			startsearchBarTween.free();
		}
		startsearchBarTween = Timeline.createParallel();

		if (searchBar.searchText != null && searchBar.searchText.length() > 0)
			startsearchBarTween.push(Tween.to(searchList,
					5, duration).target(1f)
					.ease(Linear.INOUT));
		// This target puts the bar's top at the top edge; the page is moved down by half a cell.
		searchBartargetY = Utils3D.getScreenHeight()
				+ Utils3D.getStatusBarHeight() - searchBar.height;
		startsearchBarTween.push(Tween
				.to(searchBar, 1, duration)
				.target(searchBar.x, searchBartargetY).ease(Cubic.OUT));
		if (viewBack != null) {
			startsearchBarTween.push(Tween.to(viewBack,
					5, duration).target(1f)
					.ease(Linear.INOUT));
		}
		View3D view = root3d.getWorkspace().getCurPage();
		if (view instanceof CellLayout3D) {
			float celllayout_targetY = R3D.workspace_cell_height / -2f;
			startsearchBarTween
					.push(Tween
							.to(view, 1, duration)
							.target(0, celllayout_targetY).ease(Linear.INOUT));
		}
		startsearchBarTween.start(View3DTweenAccessor.manager).setCallback(this);
	}

	public void onEvent(int type, BaseTween source) {
		super.onEvent(type, source);
		// On opening, the reference is cleared so closing is allowed again, popInput is called,
		// and the page and bar are set to their end values in case the tween stopped short; then
		// the blur restarts.
		if (source == startsearchBarTween && type == TweenCallback.COMPLETE) {
			startsearchBarTween = null;
			searchBar.popInput();
			View3D view = root3d.getWorkspace().getCurPage();
			if (view.y != R3D.workspace_cell_height / -2f) {
				Log.v("", "view.y is " + view.y);
				view.y = R3D.workspace_cell_height / -2f;
			}
			if (searchBar.y != searchBartargetY) {
				searchBar.y = searchBartargetY;
			}
			if (backBlur != null) {
				backBlur.startNewBlur(1f);
			}

		}

		// On closing, the layer stops taking touches, the search-mode flag is cleared and the
		// layer is hidden.
		if (source == stopsearchBarTween && type == TweenCallback.COMPLETE) {
			stopsearchBarTween = null;
			this.touchable = false;
			DefaultLayout.isSearchModel = false;
			this.hide();
		}
	}

	@Override
	public void show() {

		this.visible = true;

	}

	@Override
	public void hide() {
		super.hide();
		this.releaseFocus();
	}

	public boolean isAllStop() {
		if (startsearchBarTween == null && stopsearchBarTween == null) {
			return true;
		} else {
			return false;
		}
	}

	public void changeColorAndPotionYByCurrenty(float search_currenty) {
		// Alpha is the given distance as a fraction of allDeltay, and the bar shows that fraction
		// of its height below the top edge; 70 of 100 gives 0.7.
		float colorA = Math.abs(search_currenty / allDeltay);
		if (searchBar.searchText != null && searchBar.searchText.length() > 0)
			searchList.color.a = colorA;
		if (viewBack != null)
			viewBack.color.a = colorA;
		searchBar.y = Utils3D.getScreenHeight()
				+ Utils3D.getStatusBarHeight() - searchBar.height * colorA;
	}

	public String getSearchBarText() {
		String text = "";
		if (searchBar != null) {
			text = searchBar.searchText;
		}
		return text;
	}

	public void onClearSearchBar() {
		if (searchBar != null) {
			searchBar.onSearchBtnClick();
		}
	}
}
