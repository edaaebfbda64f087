/*
 * Describes one app offered by the category feature: package, download info, titles in three
 * languages, size, icon path, flag, type and web-link package. Only the icon path can change after
 * construction. getTitle picks a title by the current language, and toJSON writes every field
 * under its own name.
 */
package com.garteTra.launcher.Functions.Category;

import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItem {

	private String pkgName;
	private String apkDLInfo;
	private String apkCN;
	private String apkEN;
	private String apkFN;
	private int apkSize;
	private String apkIconpath;
	private int flag;
	private int apkType;
	private String webLinkPkg;

	public CategoryItem(String pkgName, String apkDLInfo, String apkCN, String apkEN, String apkFN, int apkSize,
						String apkIconpath, int flag, int apkType, String webLinkPkg) {
		this.pkgName = pkgName;
		this.apkDLInfo = apkDLInfo;
		this.apkCN = apkCN;
		this.apkEN = apkEN;
		this.apkFN = apkFN;
		this.apkSize = apkSize;
		this.apkIconpath = apkIconpath;
		this.flag = flag;
		this.apkType = apkType;
		this.webLinkPkg = webLinkPkg;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getApkDLInfo() {
		return apkDLInfo;
	}

	public String getApkCN() {
		return apkCN;
	}

	public String getApkEN() {
		return apkEN;
	}

	public String getApkFN() {
		return apkFN;
	}

	public int getApkSize() {
		return apkSize;
	}

	public String getApkIconpath() {
		return apkIconpath;
	}

	public void setApkIconpath(String apkIconpath) {
		this.apkIconpath = apkIconpath;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * zh_CN gives apkCN, zh_TW gives apkFN, and any other language gives apkEN. There is no
	 * fallback when the chosen title is null.
	 */
	public String getTitle() {
		String lan = OperateDynamicUtils.getCurLanguage();
		if (lan.equals("zh_CN")) {
			return apkCN;
		} else if (lan.equals("zh_TW")) {
			return apkFN;
		} else {
			return apkEN;
		}
	}

	public int getApkType() {
		return apkType;
	}

	public String getWebLinkPkg() {
		return webLinkPkg;
	}

	/**
	 * Null string fields are left out, because org.json removes a key whose value is null. The
	 * result is null only after a JSONException.
	 */
	public JSONObject toJSON() {
		JSONObject res = new JSONObject();
		try {
			res.put("pkgName", pkgName);
			res.put("apkDLInfo", apkDLInfo);
			res.put("apkCN", apkCN);
			res.put("apkEN", apkEN);
			res.put("apkFN", apkFN);
			res.put("apkSize", apkSize);
			res.put("apkIconpath", apkIconpath);
			res.put("flag", flag);
			res.put("apkType", apkType);
			res.put("webLinkPkg", webLinkPkg);
			return res;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
