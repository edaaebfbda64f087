/*
 * Builds one row of search results: a full-width view, 110 units tall, with a divider line. App
 * and contact rows add an icon and a title. Message rows add a body line with a sender line above
 * it. Clicking a row that has an intent hands that intent to SendMsgToAndroid.startActivity. The
 * text textures kept in fields belong to the row and are freed by clearList, which
 * SearchItemGroup.clearList calls before it drops its rows.
 */
package com.garteTra.launcher.search;

import android.content.Intent;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.SendMsgToAndroid;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

public class SearchItem extends ViewGroup3D {
    protected Intent intent = null;
    private View3D backView = null;
    private Texture titleTexture = null;
    private Texture msgSubTexture = null;
    private Texture msgPersonTexture = null;

    /**
     * Passes a null kind, so the main constructor adds only the divider. This constructor then
     * adds a 45-unit text label centred vertically.
     */
    public SearchItem(String title, Intent intent) {
        this(title, intent, null, null, null);
        Texture texture = SearchUtil.getTextureByText(title, -1, 45 * SearchUtil.yScale);
        View3D view = new View3D("WebTextBack", texture);
        view.setPosition(40 * SearchUtil.xScale, (height - view.height) / 2);
        this.addView(view);
    }

    /**
     * region is used only for app and contact rows, and msg only for message rows. Any other kind,
     * including null, gets just the divider.
     */
    public SearchItem(String title, Intent intent, TextureRegion region, SearchUtil.SearchRegionItemName itemName, String msg) {
        this.intent = intent;
        // Height is set before children are added, because their vertical centring reads it.
        setSize(Utils3D.getScreenWidth(), 110 * SearchUtil.yScale);

        backView = new View3D("backView", SearchUtil.searchItemBackRegion);
        backView.setSize(SearchUtil.backLineWidth * SearchUtil.xScale, 2 * SearchUtil.yScale);
        backView.setPosition(SearchUtil.backLinePx * SearchUtil.xScale, 0);
        addView(backView);
        if (itemName == SearchUtil.SearchRegionItemName.app || itemName == SearchUtil.SearchRegionItemName.contact) {
            if (region != null) {
                View3D viewIcon = new View3D(title + "_viewIcon", region);
                if (itemName == SearchUtil.SearchRegionItemName.app) {
                    // App icons are scaled to 110 units wide and keep their aspect ratio. A region
                    // 96 wide and 120 tall gives a height of 137.5, and both values are then
                    // multiplied by xScale.
                    float viewHeight = region.getRegionHeight() * 110.0f / region.getRegionWidth();
                    viewIcon.setSize(110 * SearchUtil.xScale, viewHeight * SearchUtil.xScale);
                } else {
                    viewIcon.setSize(90 * SearchUtil.xScale, 90 * SearchUtil.xScale);
                }
                viewIcon.setPosition(35 * SearchUtil.xScale, (height - viewIcon.height) / 2);
                addView(viewIcon);
            }
            if (title != null) {
                titleTexture = SearchUtil.getTextureByText(title, -1, 40 * SearchUtil.yScale);
                View3D titleView3d = new View3D(title + "_titleView", titleTexture);
                titleView3d.setPosition(150 * SearchUtil.xScale, (height - titleView3d.height) / 2);
                addView(titleView3d);
            }
        } else if (itemName == SearchUtil.SearchRegionItemName.msg) {
            if (msg != null && !msg.equals("")) {
                msgSubTexture = SearchUtil.getTextureByText(msg, Integer.MAX_VALUE, 25 * SearchUtil.yScale);
                View3D msgSubView = new View3D("msgSubView", msgSubTexture);
                // The body sits low at y 12 and the sender sits above it at y 60, both 40 units
                // from the left.
                msgSubView.setPosition(40 * SearchUtil.xScale, 12 * SearchUtil.yScale);
                addView(msgSubView);
            }
            if (title != null && !title.equals("")) {
                msgPersonTexture = SearchUtil.getTextureByText(title, -1, 30 * SearchUtil.yScale);
                View3D personMsg = new View3D("personMsg", msgPersonTexture);
                personMsg.setPosition(40 * SearchUtil.xScale, 60 * SearchUtil.yScale);
                addView(personMsg);
            }
        }
    }

    @Override
    public boolean onTouchDown (float x, float y, int pointer) {
        return super.onTouchDown(x, y, pointer);
    }
    @Override
    public boolean onTouchUp (float x, float y, int pointer) {
        return super.onTouchUp(x, y, pointer);
    }
    /**
     * Returns true for every fling without acting on it.
     */
    @Override
    public boolean fling (float velocityX, float velocityY) {
        return true;
    }

    /**
     * Rows without an intent fall back to the default click handling.
     */
    @Override
    public boolean onClick (float x, float y) {
        if (intent != null){
            SendMsgToAndroid.startActivity(intent);
            return true;
        }
        return super.onClick(x, y);
    }

    /**
     * Disposes the kept text textures and sets the fields to null, so a second call does nothing.
     * The child views still refer to these textures, so the row should not be drawn after this
     * call.
     */
    public void clearList()
    {
        if(titleTexture != null)
        {
            titleTexture.dispose();
            titleTexture = null;
        }
        if(msgPersonTexture != null)
        {
            msgPersonTexture.dispose();
            msgPersonTexture = null;
        }
        if(msgSubTexture != null)
        {
            msgSubTexture.dispose();
            msgSubTexture = null;
        }
    }

}
