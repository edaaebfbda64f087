/*
 * Shared message ids that drag views send to their parents through onCtrlEvent, plus the drag
 * scale and start-drag time constants.
 */
package com.garteTra.launcher.drag;

public class DragUtil {
	//responseMsg
	final public static int MSG_ICONGRAG_CANCEL = 1;
	final public static int MSG_ICONGRAG_LONGCLICK = 2;
	final public static int MSG_ICONGRAG_TOUCHUP = 3;
	final public static int MSG_ICONGRAG_SCROLL = 4;
	final public static int MSG_ICONGRAG_PUSH_TOUCHUP = 5;
	final public static int MSG_ICONGRAG_STORE_CLICK = 6;
	
	final public static float iconDragScale = 1.1f;
	final public static float startDragTime = 0.2f;
	
}
