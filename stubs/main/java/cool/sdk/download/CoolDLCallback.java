// Stand-in for the cool SDK's download callback (outside code that can't be had). Called on the
// download's worker thread.
package cool.sdk.download;

import cool.sdk.download.manager.dl_info;

public interface CoolDLCallback {
	void onDoing(dl_info info);

	void onSuccess(dl_info info);

	void onFail(dl_info info);
}
