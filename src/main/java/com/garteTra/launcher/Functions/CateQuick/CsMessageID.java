/*
 * Message codes that the data manager posts to CsHandlerControl listeners; the leading zeros make
 * them octal literals, equal to 0 through 4.
 */
package com.garteTra.launcher.Functions.CateQuick;

/*使用handler message id*/
public class CsMessageID {

	public final static int MESSAGE_CS_UPDATE_RECOMMED_AREA = 00;
	public final static int MESSAGE_CS_UPDATE_INSTALLED_AREA = 01;
	public final static int MESSAGE_CS_UPDATE_ALL_AREA = 02;
	public final static int MESSAGE_CS_UPDATE_TOAST = 03;
	public final static int MESSAGE_CS_UPDATE_ONCREATE_SHOW = 04;
	
	
}
