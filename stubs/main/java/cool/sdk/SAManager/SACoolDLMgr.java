// Stand-in for the cool SDK's silent (Wi-Fi) download manager (outside code that can't be had):
// only its notification kinds are used.
package cool.sdk.SAManager;

public class SACoolDLMgr {
	public enum NotifyType {
		/** Silent downloads finished and wait to be installed. */
		DOWNLOAD_SUCCESS
	}
}
