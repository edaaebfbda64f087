/*
 * Holds the layout and content of one child of an NPageListItem, either an image or a title. The
 * bitmap constructor makes an IMAGE entry. The title constructor makes a TEXT entry whose height
 * comes from the font's line height. Position, pressed and marquee bitmaps, marquee spacing and
 * switch state are filled in afterwards through setters. ListItemIcon and ListItemTitle read these
 * values when they build their views, and releaseBitmap frees the bitmaps this entry holds.
 */
package com.garteTra.launcher.miui;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.garteTra.launcher.UI3DEngine.Utils3D;

/**
 * 此类的作用是存储“NPageListItem”中一个列表项的信息
 */
public class ListItemInfo
{
	//（1）列表项的类型：IMAGE – 列表项的模块图标
	//（2）列表项的类型：TEXT – 列表项的模块名字
	public static enum Type{IMAGE,TEXT}//列表项的属性值为“IMAGE(存储模块图标)”或“TEXT(存储模块名字)”
	public Type type; 				//（3）作用是表示列表项的属性，属性值只能是“IMAGE”或“TEXT”
	private float y; 				//（4）所绘制的模块，其自身的纵向坐标
	private float x; 				//（5）所绘制的模块，其自身的横向坐标
	public float width;				//（6）模块的宽度
	public float height;			//（7）模块的高度
	public Bitmap bmpUnclicked;		//（8）模块的普通纹理
	public Bitmap bmpClicked;		//（9）模块的按下纹理
	public Bitmap bmpMarquee;		//（10）模块的拉伸纹理
	/**
	 * Boolean allows three states: null means the item is not a switch, and true or false is its
	 * current on/off state.
	 */
	public Boolean blnSwitch;		//（11）开关状态，为null时不是开关
	public String title;			//（12）模块的名称
	public int titleSize;			//（13）模块的名称尺寸
	public int titleColor;			//（14）模块的名称颜色
	public Typeface titleTypeface;	//（15）模块的名称字体
	/**
	 * The marquee padding and offset values stay 0 until their setters are called; ListItemIcon
	 * reads them only when a marquee bitmap is present.
	 */
	private int marqueeHorizontalPadding;
	private int marqueeVerticalPadding;
	private int marqueeVerticalOffset;
	private int marqueeHorizontalOffset;
	
	/**
	 * An IMAGE entry leaves title, titleSize, titleColor and titleTypeface at their defaults; only
	 * the bitmap and size are set.
	 */
	public ListItemInfo(Bitmap bmp,float width,float height)
	{
		this.type=Type.IMAGE;		//（16）“IMAGE”表示该模块的属性是模块图标
		this.bmpUnclicked=bmp;
		this.width=width;
		this.height=height;
	}
	public ListItemInfo(String title,float width,int titleSize,int titleColor,Typeface titleTypeface)
	{
		this.type=Type.TEXT;		//（17）“TEXT”表示该模块的属性是模块名字
		this.title=title;
		this.width=width;
		// This is the same line height ListItemTitle uses as the height of the bitmap it draws the
		// text into, so layout and rendering agree.
		this.height=Utils3D.getFontLineHeight(titleSize);//（18）模块的高度取字体的行高
		this.titleSize=titleSize;	//（19）字体大小，本值由“ListItemTitle”类读取
		this.titleColor=titleColor;	//（20）字体颜色，本值由“ListItemTitle”类读取
		this.titleTypeface=titleTypeface; //（21）字体类型，本值由“ListItemTitle”类读取
		
	}
	
	public Bitmap getBmpClicked() {
		return bmpClicked;
	}
	public void setBmpClicked(Bitmap bmpClicked) {
		this.bmpClicked = bmpClicked;
	}
	public float getItemHeight()
	{
		return this.height;
	}
	
	public Boolean getBlnSwitch() {
		return blnSwitch;
	}
	
	public int getMarqueeVerticalOffset() {
		return marqueeVerticalOffset;
	}
	public void setMarqueeVerticalOffset(int marqueeVerticalOffset) {
		this.marqueeVerticalOffset = marqueeVerticalOffset;
	}
	public int getMarqueeHorizontalOffset() {
		return marqueeHorizontalOffset;
	}
	public void setMarqueeHorizontalOffset(int marqueeHorizontalOffset) {
		this.marqueeHorizontalOffset = marqueeHorizontalOffset;
	}
	public void setBlnSwitch(Boolean blnSwitch) {
		this.blnSwitch = blnSwitch;
	}
	public int getMarqueeHorizontalPadding() {
		return marqueeHorizontalPadding;
	}
	public void setMarqueeHorizontalPadding(int marqueeHorizontalPadding) {
		this.marqueeHorizontalPadding = marqueeHorizontalPadding;
	}
	public int getMarqueeVerticalPadding() {
		return marqueeVerticalPadding;
	}
	public void setMarqueeVerticalPadding(int marqueeVerticalPadding) {
		this.marqueeVerticalPadding = marqueeVerticalPadding;
	}
	public Bitmap getBmpMarquee() {
		return bmpMarquee;
	}
	public void setBmpMarquee(Bitmap bmpMarquee) {
		this.bmpMarquee = bmpMarquee;
	}
	public void setItemY(float y)
	{
		this.y=y;
	}
	public float getItemY()
	{
		return this.y;
	}	
	public void setItemX(float x)
	{
		this.x=x;
	}
	public float getItemX()
	{
		return this.x;
	}
	
	/**
	 * Each bitmap is recycled to free its pixel memory and then set to null, so a second call
	 * skips it instead of recycling it twice.
	 */
	public void releaseBitmap()
	{
		if(bmpUnclicked!=null){
			bmpUnclicked.recycle();
			bmpUnclicked=null;
		}
		if(bmpClicked!=null) {
			bmpClicked.recycle();
			bmpClicked=null;
		}
		if(bmpMarquee!=null){
			bmpMarquee.recycle();
			bmpMarquee=null;
		}
	}
}
