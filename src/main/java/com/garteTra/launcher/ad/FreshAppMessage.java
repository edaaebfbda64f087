/*
 * Callback pair FreshAppActivity implements to receive loaded ads or a failure.
 */
package com.garteTra.launcher.ad;

import java.util.List;

public interface FreshAppMessage {

	public void requestDataSuccess(List<KmobInfo> list);
	public void requestDataFailure();
	
}
