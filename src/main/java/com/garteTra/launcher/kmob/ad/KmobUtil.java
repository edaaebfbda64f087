/*
 * Stateless checks: callers pass in each place's own show count and last request time, and nothing
 * is stored here.
 */
package com.garteTra.launcher.kmob.ad;

/**
 * Gates of the in-list ads: each place shows an ad at most MAX_SHOWS times (the lists reset their
 * counts daily) and asks the ad SDK again only REQUEST_INTERVAL_MS after its last request.
 */
public class KmobUtil {
	private static final long MAX_SHOWS = 3;
	private static final long REQUEST_INTERVAL_MS = 30 * 60 * 1000L;
	private static KmobUtil instance;

	public static synchronized KmobUtil getInstance() {
		if (instance == null) {
			instance = new KmobUtil();
		}
		return instance;
	}

	public boolean enableShowAd(String placeId, long hasShows) {
		// A null place never shows. With MAX_SHOWS at 3, counts 0 to 2 pass and 3 stops.
		return placeId != null && hasShows < MAX_SHOWS;
	}

	public boolean enableRequestAd(String placeId, long hasShows, long lastRequestTime) {
		// Math.abs also lets a request through when the last time lies more than 30 minutes in the
		// future, and a last time of 0 always passes.
		return enableShowAd(placeId, hasShows)
				&& Math.abs(System.currentTimeMillis() - lastRequestTime) >= REQUEST_INTERVAL_MS;
	}
}
