// Stand-in for the cool SDK's URL helper (outside code that can't be had): the server address
// is a setting, the system property "cool.sdk.server" (e.g. http://127.0.0.1:8080), never a
// fixed host; without it the SDK makes no request.
package cool.sdk.common;

public class UrlUtil {
	public static final String SERVER_PROPERTY = "cool.sdk.server";

	/** The data server's URL, or null when no server is set. */
	public static String getDataServerUrl() {
		String url = System.getProperty(SERVER_PROPERTY);
		return url == null || url.length() == 0 ? null : url;
	}

	/** URL of a downloadable resource of the given kind ("apk", "icon") on the data server. */
	public static String getResUrl(String kind, String name) {
		String base = getDataServerUrl();
		if (base == null) {
			return null;
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + "/" + kind + "/" + name;
	}
}
