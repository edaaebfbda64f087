// Stand-in for the cool SDK's category request kinds (outside code that can't be had).
package cool.sdk.Category;

public enum CaregoyReqType {
	/** Full categorisation asked for by the user. */
	FOREGROUND,
	/** Categorisation of a few new apps. */
	QUERY,
	/** Categorisation from the built-in data, without a server. */
	INSIDE
}
