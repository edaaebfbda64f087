/*
 * Plain mutable record filled by a config parser: a type, lists of package and class names, a
 * folder id and an optional cell. The lists are final and returned live, so entries are added
 * through the getters.
 */
package com.garteTra.launcher.Functions.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * A category_white entry of the layout config: apps (type 0) or folders (type 1) that the
 * categorisation leaves where they are, optionally at a fixed cell (-1 = none).
 */
public class CategoryWhiteList {
	private int type;
	private final List<String> pkgList = new ArrayList<String>();
	private final List<String> clsList = new ArrayList<String>();
	private String folderid;
	/**
	 * screen, cellX and cellY start at -1, which means no fixed position until a setter changes
	 * them.
	 */
	private int screen = -1;
	private int cellX = -1;
	private int cellY = -1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<String> getPkgList() {
		return pkgList;
	}

	public List<String> getClsList() {
		return clsList;
	}

	public String getFolderid() {
		return folderid;
	}

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}

	public int getScreen() {
		return screen;
	}

	public void setScreen(int screen) {
		this.screen = screen;
	}

	public int getCellX() {
		return cellX;
	}

	public void setCellX(int cellX) {
		this.cellX = cellX;
	}

	public int getCellY() {
		return cellY;
	}

	public void setCellY(int cellY) {
		this.cellY = cellY;
	}
}
