package com.garteTra.launcher.Functions.CateQuick;

/*分类快捷静态数据管理
 * 目前为静态资源仓库
 * */
public class CsConfiguration {
	//column line num
	public static int COLUMN_NUM = 4;
	public static int LINE_NUM = 3;
	/**
	 * Page size is columns times lines, 4*3 = 12 by default. The fields are mutable statics, so
	 * this follows any change to them.
	 */
	public static int getItemNumEachPage(){
		
		return COLUMN_NUM*LINE_NUM;
	}
	
	//icon background number
	public static int icon_bg_num = 1;
	
	//scale
	public static int apk_icon_scaleFactor=100;
	public static int app_icon_size= 96;
	
}
