// Stand-in for the Kmob ad SDK's listener (an ad service, not rebuilt).
package com.kmob.kmobsdk;

public interface AdViewListener {
	void onAdClose(String msg);

	void onAdCancel(String msg);

	void onAdClick(String msg);

	void onAdFailed(String msg);

	void onAdReady(String json);

	void onAdShow(String msg);
}
