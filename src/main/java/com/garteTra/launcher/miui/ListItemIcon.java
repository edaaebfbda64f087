/*
 * Turns one child entry of an NPageListItem into a drawable View3D icon, with optional press,
 * switch and marquee effects. The constructor copies size and position from the ListItemInfo and
 * wraps its bitmaps in textures. The normal bitmap always becomes the shown region. A pressed
 * bitmap makes the icon swap textures, a switch state makes it toggle, and a marquee bitmap
 * becomes a nine-patch frame. setClicked changes this state, draw reads it each frame, and dispose
 * frees the textures built here.
 */
package com.garteTra.launcher.miui;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.View3D;

/**
 * 此类的作用是为“NPageListItem”的列表项提供图标
 */
public class ListItemIcon extends View3D 							//（1）该子类是父类的扩展
{
	protected TextureRegion trUnclicked;							//（2）图标的普通纹理
	protected TextureRegion trClicked;								//（3）图标的按下纹理
	private NinePatch npMarquee;									//（4）图标的拉伸纹理
	private TextureRegion trMarquee;
	private boolean blnDrawMarquee;									//（5）是否绘制拉伸纹理
	private Boolean blnSwitch;										//（6）开关状态，为null时不是开关
	private int marqueeHorizontalPadding;
	private int marqueeVerticalPadding;
	private int marqueeVerticalOffset;
	private int marqueeHorizontalOffset;
	
	public ListItemIcon(String name){								//（7）本构造函数利用父类的构造函数
		super(name);
	}
	
	//（8）利用入参“itemInfo”的数据完成图标的各种属性值的设置
	public ListItemIcon(int index, NPageListItem.ItemInfo itemInfo){
		super(null);
		//（9）入参“index”是列表对象“itemInfo.mItemChild”的零基索引
		ListItemInfo ii=itemInfo.mItemChild.get(index);//（10）取得该列表项的信息
		width=ii.width;							 //（11）图标的宽度
		height=ii.height;						 //（12）图标的高度
		x=itemInfo.mItemChild.get(index).getItemX();				//（13）图标的横向坐标
		y=itemInfo.mItemChild.get(index).getItemY();	  	 	   //（14）图标的纵向坐标
		//（15）图标的普通状态纹理
		region =new TextureRegion(new BitmapTexture(itemInfo.mItemChild.get(index).bmpUnclicked));
		//（16）图标按下的状态纹理
		Bitmap temp=itemInfo.mItemChild.get(index).getBmpClicked();
		// trUnclicked is set only when a pressed bitmap exists, so without one only region holds
		// the normal texture, the swap branch in setClicked is skipped, and this class's dispose
		// does not free that texture itself.
		if(temp!=null){
			trUnclicked=region;
			trClicked =new TextureRegion(new BitmapTexture(temp));
		}
		//（17）拉伸纹理
		temp=itemInfo.mItemChild.get(index).getBmpMarquee();
		if(temp!=null){
			trMarquee =new TextureRegion(new BitmapTexture(temp));
			// NinePatch splits are left 0, right 0, top 1, bottom 1 pixels, so only the top and
			// bottom one-pixel rows keep a fixed size when the frame is stretched.
			npMarquee =new NinePatch(trMarquee,0,0,1,1);
			marqueeHorizontalPadding=itemInfo.mItemChild.get(index).getMarqueeHorizontalPadding();
			marqueeVerticalPadding=itemInfo.mItemChild.get(index).getMarqueeVerticalPadding();
			marqueeHorizontalOffset=itemInfo.mItemChild.get(index).getMarqueeHorizontalOffset();
			marqueeVerticalOffset=itemInfo.mItemChild.get(index).getMarqueeVerticalOffset();
		}
		//（18）开关类列表项按当前状态选择纹理
		blnSwitch=itemInfo.mItemChild.get(index).getBlnSwitch();
		// For a switch item, the stored state picks the starting texture: true shows the pressed
		// texture and false the normal one.
		if(blnSwitch!=null) region=blnSwitch?trClicked:trUnclicked;
	}
	
	//（19）本类的析构函数
	@Override
	public void dispose()
	{
		if(trUnclicked!=null)trUnclicked.getTexture().dispose();//（20）该行释放图标的普通状态纹理
		if(trClicked!=null)trClicked.getTexture().dispose();	//（21）该行释放图标的按下状态纹理
		if(trMarquee!=null)trMarquee.getTexture().dispose();
		super.dispose();										//（22）利用父类的析构函数
	}
	
	//（23）作用是给item加必要的特效，支持纹理切换和九宫格
	//blnClicked：true是按下，false是弹起
	public void setClicked(boolean blnClicked){
		// A switch ignores blnClicked and flips on every call, so a stored false becomes true on
		// the first call and false again on the next.
		if(blnSwitch!=null){									//（24）开关类列表项每次点击翻转状态
			blnSwitch =!blnSwitch;
			region=blnSwitch?trClicked:trUnclicked;
		}
		else if(trUnclicked!=null&&trClicked!=null) region=blnClicked?trClicked:trUnclicked;
		else if(npMarquee!=null) blnDrawMarquee=blnClicked;
	}
	
	//（25）利用”SpriteBatch对象“完成“模组图标”的绘制
	@Override
	public void draw(SpriteBatch batch, float parentAlpha){
		super.draw(batch, parentAlpha);           //（26）利用父类的绘制函数
		if(blnDrawMarquee){                       //（27）是否需要绘制拉伸纹理
			// The frame grows by the padding around the icon, with half on each side by integer
			// division: x=10, width=40, padding 8 draws from 6 with width 48; an odd padding of 7
			// puts 3 on the left and 4 on the right.
			npMarquee.draw(batch, x - marqueeHorizontalPadding / 2,
					       y - marqueeVerticalPadding / 2,
					       width + marqueeHorizontalPadding,
					       height + marqueeVerticalPadding);
		}
	}
}
