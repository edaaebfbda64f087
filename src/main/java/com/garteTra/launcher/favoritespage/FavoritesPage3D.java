/*
 * A 3D scene group that drives an IFavoritesPage. Each draw pushes this node's x and y to the
 * page, and setVisible, show and hide pass visibility to the page before the base class handles
 * them. hide also sets the workspace's favorites-page background alpha to zero, which show does
 * not restore. The page and the workspace are injected through setters, and each call skips them
 * while they are null.
 */
package com.garteTra.launcher.favoritespage;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garteTra.launcher.Desktop3D.ISeat;
import com.garteTra.launcher.Desktop3D.workspace.Workspace3D;
import com.garteTra.launcher.UI3DEngine.ViewGroup3D;

public class FavoritesPage3D extends ViewGroup3D implements ISeat {
    private static final String TAG = "FavoritesPage3D";
    private IFavoritesPage favoritePage = null;
    private Workspace3D mWorkspace = null;

    public FavoritesPage3D(String name) {
        super(name);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (favoritePage != null) {
            // Runs every frame; FavoritesPage.setPosition drops repeated coordinates.
            favoritePage.setPosition(x, y);
        }
        super.draw(batch, parentAlpha);
    }

    public void setWorkspace3D(Workspace3D workspace3D) {
        this.mWorkspace = workspace3D;
    }

    @Override
    public void setVisible(boolean visible) {
        if (favoritePage != null) {
            favoritePage.setVisible(visible);
        }
        super.setVisible(visible);
    }

    @Override
    public void hide() {
        if (favoritePage != null) {
            favoritePage.setVisible(false);
        }
        if (mWorkspace != null) {
            mWorkspace.setFavoritesPageBgAlpha(0.0f);
        }
        super.hide();
    }

    @Override
    public void show() {
        if (favoritePage != null) {
            favoritePage.setVisible(true);
        }
        super.show();
    }

    @Override
    public ViewGroup3D getSeat() {
        // Returns no seat group.
        return null;
    }

    public IFavoritesPage getFavoritePage() {
        return favoritePage;
    }

    public void setFavoritePage(IFavoritesPage page) {
        favoritePage = page;
    }
}
