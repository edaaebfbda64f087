/*
 * Notifications for a favorites page: resume, pause, begin moving, show, hide and back press.
 */
package com.garteTra.launcher.favoritespage;

public interface IFavoritesPageCallback {
    public void onResume();

    public void onPause();

    public void onPageBeginMoving();

    public void onShow();

    public void onHide();

    public void onBackPressed();
}
