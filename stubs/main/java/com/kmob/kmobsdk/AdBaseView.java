// Stand-in for the Kmob ad SDK's ad view (an ad service, not rebuilt): it shows no ad; a listener
// added to it is told onAdFailed.
package com.kmob.kmobsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdBaseView extends View {
	private final String placeId;

	AdBaseView(Context context, String placeId) {
		super(context);
		this.placeId = placeId;
	}

	/** The listener hears onAdFailed on the main thread. */
	public void addAdViewListener(final AdViewListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad for " + placeId);
			}
		});
	}

	public void onDestroy() {
	}
}
