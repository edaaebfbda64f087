/*
 * Builds the tab strip: a bar of screen width and R3D.TabBarHeight above the bottom bar, a 2-unit
 * TabIndicator along its bottom, and an ExpandableTabView on top of that. The indicator is
 * registered as a SelectTabListener, so it gets the selected tab's rectangle after each layout.
 * setup() fills the tabs from TabConfigUtils and selects the first tab at once. TabListeners added
 * before setup therefore receive onTabInit, while those added afterwards only see later tab
 * changes.
 */
package com.garteTra.launcher.miui.tab;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.theme.ThemeManager;

/*
 * Bar holding the ExpandableTabView and its TabIndicator
 * */
public class TabBar extends ViewGroup3D {	
	
	//TabIndicator View
	private TabIndicator indicatorView;
	
	//TabBar
	private ExpandableTabView tabView;
	
	//Data Adapter Of TabBar
	private TabAdapter adapter;
	
	public TabBar(String name) {
		super(name);
		
		//TabBar Relative to ScrrenSize
		setSize(Utils3D.getScreenWidth(), R3D.TabBarHeight);
		setPosition(0, R3D.BottomBarHeight);

		//Background Ninepatch Resource
		Bitmap bg = ThemeManager.getInstance().getBitmap("theme/pack_source/appbar-bg2.png");
		TextureRegion bgTexture = new TextureRegion(new BitmapTexture(bg,true));	
		// The one-pixel left and right edges stay unstretched, and with zero top and bottom
		// margins the whole image stretches vertically.
		setBackgroud(new NinePatch(bgTexture, 1,1,0,0));
		
		//IndicatorView Add To TabBar
		indicatorView = new TabIndicator("tabindicator");
		indicatorView.setSize(getWidth(), 2);
		indicatorView.setPosition(0, 0);
		addView(indicatorView);
		
		//TabView Add To TabBar
		tabView = new ExpandableTabView("tabview");
		tabView.setSize(getWidth(), getHeight());
		// The tab view starts at the indicator's height, so the two views do not overlap.
		tabView.setPosition(0, indicatorView.getHeight());
		addView(tabView);
		tabView.addSelectTabListener(indicatorView);
	}
	
	public void setup(){
		adapter = new TabAdapter(
				TabConfigUtils.groupArray, TabConfigUtils.childArray);
		tabView.setAdapter(adapter);
	}

	//Register TabView Callback(UserInterface) 
	public void addListener(ExpandableTabView.TabListener listener){
		if(tabView!=null)
			tabView.addListener(listener);
	}
}
