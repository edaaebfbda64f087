/*
 * Shared constants for the category feature: a log tag, preference file and key names, activity
 * class names launched by string, special IDs and a folder icon limit. Some strings are used both
 * as preference keys and, like CATEGORY_PROMPT, as intent extra keys read by
 * CategoryEmptyActivity. CategoryMenuActivity passes CATEGORY_ID and RESTORE_ID to the launcher as
 * menu entry IDs.
 */
package com.garteTra.launcher.Functions.Category;

/**
 * ONE_DAY is 1000*60*60*24 = 86,400,000 ms, which fits in int arithmetic. CATEGORY_ID and SYSTEMID
 * share the value 0. UN_KNOW is the default categoryID of CategoryFolderData.
 */
public class CategoryConstant {

	public static final String TAG = "Category";

	/**
	 * 存储的Preference文件KEY
	 */
	public static final String PREFERENCE_KEY = "Category_Preferen";

	/**
	 * 空的Activity
	 */
	public static final String EMPTY_ACTIVITY = "com.garteTra.launcher.Functions.Category.CategoryEmptyActivity";

	/**
	 * Category成功界面
	 */
	public static final String SUCCESS_ACTIVITY = "com.garteTra.launcher.Functions.Category.CategorySuccessActivity";
	
	/**
	 * Category安装界面
	 */
	public static final String INSTALL_ACTIVITY = "com.garteTra.launcher.Functions.Category.CategoryInstallActivity";

	/**
	 * 一天时间
	 */
	public static final long ONE_DAY = 1000 * 60 * 60 * 24;

	/**
	 * 联动分类ID
	 */
	public static final int CATEGORY_ID = 0;

	/**
	 * 联动备份ID
	 */
	public static final int RESTORE_ID = 1;

	/**
	 * 未知值
	 */
	public static final int UN_KNOW = -1000;

	/**
	 * 系统分类ID
	 */
	public static final int SYSTEMID = 0;

	/**
	 * 联动分类文件夹ID
	 */
	public static final String FOLDER_CATEGORYID = "folder_categoryid";

	/**
	 * “更多”入口包名
	 */
	public static final String MORE_ENTRY = "category_more_entry";

	/**
	 * 更多入口热点图标路径
	 */
	public static final String CATEGORY_HOT = "category_hot";

	/**
	 * 联动更多图标路径
	 */
	public static final String CATEGORY_ICON = "category_icon";

	/**
	 * 桌面上散列的次数key
	 */
	public static final String SCATTEREDTIME = "ScatteredTime";

	/**
	 * 联动关联的文件夹的信息
	 */
	public static final String CATEGORYFOLDERS = "categoryFolders";

	/**
	 * 联动应用信息
	 */
	public static final String CATEGORYDATA = "categoryDataList";

	/**
	 * 卸载的联动应用的信息
	 */
	public static final String CATEGORYUNINSTALL = "categoryUninstall";

	/**
	 * 联动网页链接前缀
	 */
	public static final String CATEGORY_LINK_PKG = "weblinkpkg";

	/**
	 * 新增的应用
	 */
	public static final String ADDEDPKGS = "addedPkgs";

	/**
	 * 展示联动首页判定key
	 */
	public static final String HOME_PAGE = "category_home_page";
	
	/** 界面提示主界面需要联动加载*/
	public static final String CATEGORY_PROMPT = "category_prompt";

	/** 联动提示时间*/
	public static final String CATEGORY_PROMPT_TIME = "category_prompt_time";
	
	public static final String CATEGORY_PROMPT_COUNT = "category_prompt_count";
	
	/** 成功安装提示 */
	public static final String CATEGORY_NOTIFY = "category_notify";

	/**
	 * 联动绑定的文件夹支持的第到大图标数
	 */
	public static final int CATEGORY_BIND_FOLDER_ITEMSIZE = 4;

}
