// Stand-in for the cool SDK's download kinds (outside code that can't be had).
package cool.sdk.download;

public enum CoolDLResType {
	/** An app's apk, keyed by package name: <server>/apk/<package>.apk */
	RES_TYPE_APK("apk", ".apk"),
	/** An app's icon, keyed by package name: <server>/icon/<package>.png */
	RES_TYPE_ICON("icon", ".png"),
	/** Any file, keyed by its URL. */
	RES_TYPE_URL(null, "");

	final String kind;
	final String suffix;

	CoolDLResType(String kind, String suffix) {
		this.kind = kind;
		this.suffix = suffix;
	}
}
