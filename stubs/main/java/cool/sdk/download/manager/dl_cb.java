// Stand-in for the cool SDK's download callback base (outside code that can't be had): does
// nothing; subclasses override what they need.
package cool.sdk.download.manager;

import cool.sdk.download.CoolDLCallback;

public class dl_cb implements CoolDLCallback {
	public void onDoing(dl_info info) {
	}

	public void onSuccess(dl_info info) {
	}

	public void onFail(dl_info info) {
	}
}
