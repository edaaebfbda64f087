/*
 * Each instance holds one ad's values as plain strings, even numeric ones such as appsize and
 * appRating, which callers must parse. Only getters exist, so values get in only through parsing.
 */
package com.garteTra.launcher.ad;

/**
 * One ad of the fresh-app screen, as the ad SDK hands it over in JSON (read by Gson, so the field
 * names are the JSON keys).
 */
public class KmobInfo {
	private String adplaceid;
	private String adid;
	private String clickurl;
	private String interactiontype;
	private String open_type;
	private String headline;
	private String details;
	/** JSON array text of images, each with a "url". */
	private String ctimg;
	private String adlogo;
	private String appsize;
	private String download;
	/**
	 * The keys mix camelCase and snake_case; each field must stay spelled exactly as its JSON key,
	 * or Gson leaves it null.
	 */
	private String appRating;
	private String review;

	public String getAdplaceid() {
		return adplaceid;
	}

	public String getAdid() {
		return adid;
	}

	public String getClickurl() {
		return clickurl;
	}

	public String getInteractiontype() {
		return interactiontype;
	}

	public String getOpen_type() {
		return open_type;
	}

	public String getHeadline() {
		return headline;
	}

	public String getDetails() {
		return details;
	}

	public String getCtimg() {
		return ctimg;
	}

	public String getAdlogo() {
		return adlogo;
	}

	public String getAppsize() {
		return appsize;
	}

	public String getDownload() {
		return download;
	}

	public String getAppRating() {
		return appRating;
	}

	public String getReview() {
		return review;
	}
}
