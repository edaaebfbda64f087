/*
 * Holds one titled section of results. Callers append SearchItem rows to searchItems, then
 * addNewView stacks the rows and moves the heading to the top. clearList frees each row's
 * textures, sets the height to zero and removes every child view, including the heading.
 * addNewView adds the heading back.
 */
package com.garteTra.launcher.search;

import com.badlogic.gdx.graphics.Texture;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;
import com.garteTra.launcher.desktop.garteTraLauncher;

import java.util.ArrayList;
import java.util.List;

public class SearchItemGroup extends ViewGroup3D {
    public List<SearchItem> searchItems = null;
    protected View3D TextView = null;
    private int allHeight = 0;
    
    /**
     * seacrhText is a string resource ID for the heading. The heading starts at the top of the
     * initial height.
     */
    public SearchItemGroup (String name, float width, float height, int seacrhText) {
        super(name);
        setSize(width, height);
        searchItems = new ArrayList<SearchItem>();
        String text = garteTraLauncher.getInstance().getResources().getString(seacrhText);
        Texture texture = SearchUtil.getTextureByText(text, Integer.MAX_VALUE,  30 * SearchUtil.xScale);
        TextView = new View3D("appTextView", texture);
        TextView.setPosition(35 * SearchUtil.xScale, height - TextView.height);
        addView(TextView);
    }

    public void clearList()
    {
        for(int i = 0; i < searchItems.size(); i++)
        {
            SearchItem item = searchItems.get(i);
            item.clearList();
            item = null;
        }
        this.height = 0;
        allHeight = 0;
        searchItems.clear();
        removeAllViews();
    }

    /**
     * Needs at least one row, because the height is the first row's height times the count. For
     * example, 3 rows of 110 give 330 plus search_list_margin. Rows start 70 units up, row 0 gets
     * the smallest y, and the heading is placed at the top edge.
     */
    public void addNewView() {
        allHeight = (int) (searchItems.get(0).height * searchItems.size());
        height = allHeight + R3D.search_list_margin;
        for (int i = 0; i < searchItems.size(); i++) {
            addView(searchItems.get(i));
            searchItems.get(i).setPosition(0, i * searchItems.get(i).height + 70 * SearchUtil.yScale);
        }
        if(TextView != null) {
            addView(TextView);
            TextView.y = height - TextView.height;
        }
    }
}
