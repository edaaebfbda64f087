/*
 * Holds one category folder's ID, its English and Chinese names, an od value and the installed
 * package names, and serializes them to JSON. getTitle first asks CategoryParse for a title by ID,
 * then falls back to cn under zh_CN and to en otherwise.
 */
package com.garteTra.launcher.Functions.Category;

import com.garteTra.launcher.Functions.DynamicEntry.OperateDynamicUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFolderData {

	/**
	 * Stays UN_KNOW (-1000) after the no-argument constructor until setCategoryID is called.
	 */
	private int categoryID = CategoryConstant.UN_KNOW;
	private String en;
	private String cn;
	private int od;
	/**
	 * getInstallName hands out this live list, and the copy-on-write list lets toJSON iterate
	 * while other code adds or removes names.
	 */
	private CopyOnWriteArrayList<String> installName = new CopyOnWriteArrayList<String>();

	public CategoryFolderData() {

	}

	public CategoryFolderData(int category, String en, String cn, int od) {
		this();
		this.categoryID = category;
		this.en = en;
		this.cn = cn;
		this.od = od;
	}

	public String getTitle() {
		String title = CategoryParse.getInstance().getCategoryFolderTitle(
				categoryID);
		if (title != null) {
			return title;
		}
		if (OperateDynamicUtils.getCurLanguage().equals("zh_CN")) {
			return cn;
		}
		return en;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public int getOd() {
		return od;
	}

	public void setOd(int od) {
		this.od = od;
	}

	public CopyOnWriteArrayList<String> getInstallName() {
		return installName;
	}

	public JSONObject toJSON() {
		JSONObject res = new JSONObject();
		// Names are joined with '#', so ["a","b","c"] becomes "a#b#c". An empty list leaves
		// install null and omits the key.
		String install = null;
		for (String name : installName) {
			if (install == null) {
				install = name;
			} else {
				install = install + "#" + name;
			}
		}

		try {
			// org.json removes a key whose value is null, so a null en or cn is absent from the
			// output.
			res.put("categoryID", categoryID);
			res.put("en", en);
			res.put("cn", cn);
			res.put("od", od);
			if (install != null) {
				res.put("installName", install);
			}
			return res;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException.
		return null;
	}

}
