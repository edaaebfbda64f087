/*
 * A clickable 3D view for the search bar that places itself below the top of the minimum screen
 * height, opens the launcher's search on click, and reports its bounds as a Rect.
 */
package com.garteTra.launcher.Desktop3D;

import android.graphics.Rect;
import android.util.Log;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.desktop.garteTraLauncher;
import com.umeng.analytics.MobclickAgent;

public class SearchBar3D extends View3D {

	public SearchBar3D(String name, TextureRegion region) {
		super(name, region);
		// Subtracting the top padding and bar height from the minimum height puts the bar near the
		// top edge in this y-up space.
		int y = Utils3D.getMinHeight() - R3D.searchbar_top_padding
				- R3D.search_bar_height;
		setPosition(R3D.searchbar_left_padding, y);
		setSize(R3D.searchbar_width, R3D.searchbar_height);

	}

	@Override
	public boolean onClick(float x, float y) {
		Log.v("ln", "devuser SearchBar onClick");
		garteTraLauncher.getInstance().onSearchRequested();
		// The analytics event is sent only when the umeng switch is on.
		if(ConfigBase.switch_enable_umeng)
		{
			MobclickAgent.onEvent(garteTraLauncher.getInstance(), "searchwidget_click");
		}
		return true;
	}

	// The y axis points up, so the top edge lies at y + height.
	public Rect getSearchBarBounds() {
		Rect r = new Rect();
		r.left = (int) x;
		r.top = (int) (y + getHeight());
		r.right = (int) (x + getWidth());
		r.bottom = (int) y;

		return r;

	}
	public void onUIChanged() {
		// Repeats the constructor's formula so y follows a changed minimum height; x and size are
		// left as they were.
		y = Utils3D.getMinHeight() - R3D.searchbar_top_padding
		- R3D.search_bar_height;
	}

}
