/*
 * Contract for a page that is wired to the launcher and told its visibility and screen position.
 */
package com.garteTra.launcher.favoritespage;

import com.garteTra.launcher.desktop.garteTraLauncher;

public interface IFavoritesPage {
    public void setLauncher(garteTraLauncher launcher);

    public void setVisible(boolean visible);

    public void setPosition(float x, float y);
}
