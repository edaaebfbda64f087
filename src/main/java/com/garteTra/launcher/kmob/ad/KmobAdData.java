/*
 * A plain data holder whose JSON fields can only be read through getters once Gson has filled
 * them. The decoded picture is the one value set after parsing, through setAdHiimg. KmobMessage
 * builds the instances, and the image URL in hiimg is what KmobAdItem downloads.
 */
package com.garteTra.launcher.kmob.ad;

import android.graphics.Bitmap;

/**
 * One in-list ad, as the ad SDK hands it over in JSON (read by Gson, so the field names are the
 * JSON keys), with its image once loaded.
 */
public class KmobAdData {
	private String adplaceid;
	private String adid;
	private String clickurl;
	private String interactiontype;
	private String open_type;
	private String pkgname;
	private String click_record_url;
	private String headline;
	private String download;
	private String summary;
	private String adlogo;
	/** URL of the ad's image. */
	private String hiimg;
	/**
	 * Gson skips transient fields, so the bitmap stays null after parsing until setAdHiimg is
	 * called.
	 */
	private transient Bitmap adHiimg;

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

	public String getPkgname() {
		return pkgname;
	}

	public String getClick_record_url() {
		return click_record_url;
	}

	public String getHeadline() {
		return headline;
	}

	public String getDownload() {
		return download;
	}

	public String getSummary() {
		return summary;
	}

	public String getAdlogo() {
		return adlogo;
	}

	public String getHiimg() {
		return hiimg;
	}

	public Bitmap getAdHiimg() {
		return adHiimg;
	}

	public void setAdHiimg(Bitmap adHiimg) {
		this.adHiimg = adHiimg;
	}
}
