/*
 * Positions and fades the shared 3D search bar as workspace pages move. During a swipe,
 * updateSearchBar takes the neighbouring pages and a signed progress. From whether each page is a
 * media page, or a favorites page where the bar is turned off, it picks an alpha and an x offset.
 * Once a page settles, showRightSearchBar snaps the bar to its final place. The static
 * DefaultLayout and ConfigBase switches gate most entry points, and the bar is taken off-screen by
 * setting x to minus the screen width.
 */
package com.garteTra.launcher.Desktop3D.workspace;

import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.MediaView3D;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.Desktop3D.SearchBar3D;
import com.garteTra.launcher.UI3DEngine.ConfigBase;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.Workspace.Workspace;
import com.garteTra.launcher.favoritespage.FavoritesPage3D;

public class ManageSearchBar
{
	    private Workspace3D workspace;
	    /**
	     * May be null; every method except showRightSearchBar checks for null before using it.
	     */
	    private SearchBar3D searchBar;
	    
		public ManageSearchBar(Workspace3D workspace,SearchBar3D searchBar)
		{
			this.workspace = workspace;
			this.searchBar = searchBar;
		}
		/**
		 * xScale is the swipe progress. Positive values blend between pre_view and cur_view,
		 * negative ones between cur_view and next_view, and zero changes nothing because neither
		 * branch runs. Squared terms make the fades ease rather than change linearly.
		 */
		public void updateSearchBar(ViewGroup3D pre_view,ViewGroup3D cur_view, ViewGroup3D next_view, float xScale)
        {
        	if(!DefaultLayout.switch_enable_qsbbar_common_page||searchBar==null)
        	{
        		return;
        	}
        	int screenWidth=Utils3D.getScreenWidth();
        	if(xScale>0)
        	{
        		if(!(cur_view instanceof MediaView3D)&&!isShowSearchForFavoritesPage(pre_view))
        		{
        	    	// Fades from 1 at xScale 0 to 0 at xScale 1; at 0.5 the alpha is 0.25.
        	    	searchBar.color.a=(xScale - 1)*(xScale - 1);
        	    	searchBar.setPosition(R3D.searchbar_left_padding, searchBar.y);
        		}
        		else if(!(pre_view instanceof MediaView3D)&&!isShowSearchForFavoritesPage(cur_view))
        		{
        			// Mirror of the branch above: alpha rises from 0 at xScale 0 to 1 at xScale 1.
        			searchBar.color.a=xScale*xScale;
        	    	searchBar.setPosition(R3D.searchbar_left_padding, searchBar.y);
        		}  
        		else if(!(cur_view instanceof MediaView3D)&&pre_view instanceof MediaView3D&&isShowSearchForFavoritesPage(cur_view))
        		{
        			searchBar.color.a=1;
        	    	// The bar stays opaque and slides with the page instead of fading; with a
        	    	// 720-pixel screen and xScale 0.25 it sits 180 pixels right of its padding.
        	    	searchBar.setPosition(R3D.searchbar_left_padding+screenWidth*xScale, searchBar.y);
        		}
        		else if(cur_view instanceof MediaView3D&&!(pre_view instanceof MediaView3D)&&isShowSearchForFavoritesPage(pre_view))
        		{
        			searchBar.color.a=1;
        	    	// Slides in from the left: at xScale 0.25 on a 720-pixel screen the offset is
        	    	// -540, and it reaches the padding only as xScale reaches 1.
        	    	searchBar.setPosition(R3D.searchbar_left_padding-screenWidth*(1-xScale), searchBar.y);
        		}
        		else if(cur_view instanceof MediaView3D&&pre_view instanceof MediaView3D)
        		{
        			searchBar.color.a=1;
        	    	// Both pages are media pages, so the bar is parked exactly one screen to the
        	    	// left.
        	    	searchBar.setPosition(R3D.searchbar_left_padding-screenWidth, searchBar.y);
        		}
        		else if(!(cur_view instanceof MediaView3D)&&!(pre_view instanceof MediaView3D))
        		{
        			searchBar.color.a=1;
        	    	searchBar.setPosition(R3D.searchbar_left_padding, searchBar.y);
        		}
        	}
        	else if(xScale<0)
        	{
        		// The negative branch repeats the same cases with next_view in place of pre_view;
        		// xScale*xScale grows from 0 to 1 as xScale goes to -1.
        		if(!(next_view instanceof MediaView3D)&&!isShowSearchForFavoritesPage(cur_view))
        		{
        			searchBar.color.a=xScale*xScale;
        	    	searchBar.setPosition(R3D.searchbar_left_padding,searchBar.y);
        		}
        		else if(!(cur_view instanceof MediaView3D)&&!isShowSearchForFavoritesPage(next_view))
        		{
        			// (xScale+1) squared is 1 at xScale 0 and 0 at xScale -1, so the bar fades out
        			// toward the next page.
        			searchBar.color.a=(xScale + 1)*(xScale + 1);
        	    	searchBar.setPosition(R3D.searchbar_left_padding,searchBar.y);
        		}   
        		else if(!(cur_view instanceof MediaView3D)&&next_view instanceof MediaView3D&&isShowSearchForFavoritesPage(cur_view))
        		{
	    			searchBar.color.a=1;
	    	    	// xScale is negative here, so the bar slides left with the page; at -0.25 on a
	    	    	// 720-pixel screen it sits 180 pixels left of the padding.
	    	    	searchBar.setPosition(R3D.searchbar_left_padding+screenWidth*xScale,searchBar.y);
        		}
        		else if(cur_view instanceof MediaView3D&&!(next_view instanceof MediaView3D)&&isShowSearchForFavoritesPage(next_view))
        		{
	    			searchBar.color.a=1;
	    	    	// Enters from the right: at -0.25 the offset is 0.75 of the screen width,
	    	    	// shrinking to zero at -1.
	    	    	searchBar.setPosition(R3D.searchbar_left_padding+screenWidth*(1+xScale),searchBar.y);
        		}
        		else if(cur_view instanceof MediaView3D&&next_view instanceof MediaView3D)
        		{
	    			searchBar.color.a=1;
	    	    	searchBar.setPosition(R3D.searchbar_left_padding-screenWidth,searchBar.y);
        		}
        		else if(!(cur_view instanceof MediaView3D)&&!(next_view instanceof MediaView3D))
        		{
	    			searchBar.color.a=1;
	    	    	searchBar.setPosition(R3D.searchbar_left_padding,searchBar.y);
        		}
        	}
        }
	    /**
	     * Snaps the bar to its resting state for the current page once a swipe ends. It returns
	     * unchanged in edit mode or when either search-bar switch is off.
	     */
	    public void showRightSearchBar()
	    {
	        if (Workspace3D.isEditMode())
	        {
	            return;
	        }
	        if (!ConfigBase.switch_enable_qsbbar)
	        {
	            return;
	        }
	        if (!DefaultLayout.switch_enable_qsbbar_common_page)
	        {
	            return;
	        }
	        if(workspace.isFavoritesPage())
	        {
	        	if(!DefaultLayout.switch_enable_qsbbar_favorites_page)
	        	{
		            // On favorites pages alpha is not reset, so whatever value updateSearchBar
		            // left stays; only the x position changes.
		            searchBar.setPosition(-Utils3D.getScreenWidth(), searchBar.y);
	        	}
	        	else
	        	{
		            searchBar.setPosition(R3D.searchbar_left_padding, searchBar.y);
	        	}
	        	return;
	        }
        	// Restores full opacity, since a swipe that stopped mid-fade leaves a fractional alpha
        	// from updateSearchBar.
        	searchBar.color.a = 1;
        	// Function pages never show the bar, so it is parked one screen to the left.
        	if(workspace.manageFunctionPage.isFunctionPage(workspace.getPageIndex()))
        	{
	            searchBar.setPosition(-Utils3D.getScreenWidth(), searchBar.y);
        	}
	        else
	        {
	        	if(DefaultLayout.switch_enable_qsbbar_common_page)
	        	{
		            searchBar.setPosition(R3D.searchbar_left_padding, searchBar.y);
	        	}
	        	else
	        	{
		            searchBar.setPosition(-Utils3D.getScreenWidth(), searchBar.y);
	        	}
	        }
	    }
	    
	    /**
	     * Acts only in normal mode. show() runs only when the common-page switch is on, but the
	     * off-screen move for function pages runs whenever a bar exists.
	     */
	    public void showSearchBar()
	    {
	        if (Workspace3D.WorkspaceStatus != Workspace.WorkspaceStatusEnum.NormalMode)
	        {
	            return;
	        }
	        if(DefaultLayout.switch_enable_qsbbar_common_page&&searchBar!=null)
	    	{
		        searchBar.show();
	    	}
	        if(searchBar!=null&&workspace.manageFunctionPage.isFunctionPage(workspace.getPageIndex()))
	        {
	        	searchBar.setPosition(-Utils3D.getScreenWidth(), searchBar.y);
	        }
	    }
	    public void hideSearchbar()
	    {
	    	if(!DefaultLayout.switch_enable_qsbbar_common_page||searchBar==null)
	    	{
	    		return;
	    	}
	    	searchBar.hide();
	    }
	    /**
	     * Removes the bar only when the global search-bar switch is off; otherwise it is left in
	     * place.
	     */
	    public void removeSearchBar()
	    {
	        if (!ConfigBase.switch_enable_qsbbar && searchBar != null)
	        {
	            searchBar.remove();
	        }
	    }
	    /**
	     * Returns false only when the favorites-page switch is off and the view is a
	     * FavoritesPage3D; a null view or any other page counts as showing the bar.
	     */
	    private boolean isShowSearchForFavoritesPage(ViewGroup3D viewGroup3D)
	    {
	    	if(DefaultLayout.switch_enable_qsbbar_favorites_page)
	    	{
	    		return true;
	    	}
	    	else
	    	{
	    		if(viewGroup3D!=null)
	    		{
		    		if(viewGroup3D instanceof FavoritesPage3D)
		    		{
		    			return false;
		    		}
	    		}
	    		return true;
	    	}
	    }
}
