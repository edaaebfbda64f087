package com.landalia.favorites.host;

/**
 * The host (the launcher) of the favourites page: it hands the page its data.
 */
public interface FavoritesGetDataCallBack {
	/** The page is shown without apps: the host calls FavoritesPageManager.setAllApp. */
	void onFavoritesGetData();
}
