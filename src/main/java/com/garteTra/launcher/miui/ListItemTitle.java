/*
 * Draws a list item's title as text into a bitmap and shows it as a View3D texture. The bitmap is
 * as wide as the whole item and one font line tall. Text is centred horizontally and placed on a
 * computed baseline. When the text is wider than the item's title width, it is cut and either ends
 * in "..", or, when the ellipsis flag is off, its right edge is faded out. The constructor takes
 * the view's size from the texture and only y from the item info, and dispose frees that texture.
 */
package com.garteTra.launcher.miui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.garteTra.launcher.Desktop3D.DefaultLayout;
import com.garteTra.launcher.Desktop3D.R3D;
import com.garteTra.launcher.UI3DEngine.BitmapTexture;
import com.garteTra.launcher.UI3DEngine.Utils3D;
import com.garteTra.launcher.UI3DEngine.View3D;

/**
 * 此类的作用是为“NPageListItem”的列表项提供模组名字
 */
public class ListItemTitle extends View3D {							//（1）该子类是父类的扩展
	
	public ListItemTitle(String name){
		super(name);
	}
	
	//（2）利用入参“itemInfo”的数据完成名字的各种属性值的设置
	public ListItemTitle(int index, NPageListItem.ItemInfo itemInfo){
		super(null);
		ListItemInfo ii=itemInfo.mItemChild.get(index);
		// The bitmap width is the whole item's itemWidth, while truncation is judged against the
		// child's own ii.width.
		region=getTitleTexture(ii.title,ii.titleSize,ii.titleColor,ii.width,Utils3D.getFontLineHeight(ii.titleSize),ii.titleTypeface,itemInfo.itemWidth);
		width=region.getRegionWidth();
		height=region.getRegionHeight();
		y=itemInfo.mItemChild.get(index).getItemY();
	}
	
	//（3）本类的析构函数
	@Override
	public void dispose()
	{
		if(region!=null)region.getTexture().dispose();//（4）该行释放“模块名称”的纹理
		super.dispose();                              //（5）利用父类的析构函数
	}
	
	//（6）把名字居中画到位图上生成纹理，超宽时截断，并以省略号替代或使尾部渐隐
	private TextureRegion getTitleTexture(String title,int titleSize,int titleColor,float titleWidth,float titleHeight,Typeface titleTypeface,float itemWidth)
	{
		Paint paint=new Paint();
		paint.setColor(titleColor);
		paint.setAntiAlias(true);
		paint.setTypeface(titleTypeface);
		paint.setTextSize(titleSize);
		Bitmap titleBitmap=Bitmap.createBitmap((int)itemWidth,(int)titleHeight, android.graphics.Bitmap.Config.ARGB_8888);
		Paint.FontMetrics fm=paint.getFontMetrics();
		// The text is treated as a single line; a null title skips drawing and leaves a fully
		// transparent bitmap.
		String[] titleLines =title!=null?new String[]{title}:null;	
		if(titleLines!=null&&titleLines.length>0){//（7）意思是说存储列表项的离散数组不为空
			Canvas canvas=new Canvas(titleBitmap);
			for(int i=0;i<titleLines.length;i++){
				if(titleLines[i].equals("")) break;
				float titleLineWidth=paint.measureText(titleLines[i]);//（8）取得该“列表项”的名字宽度 
				if(titleLineWidth>titleWidth){              //（9）名字宽度超过标题宽度时截断
					// breakText returns how many leading characters fit within titleWidth when
					// measured forward.
					int titleLineSubLength=paint.breakText(titleLines[i], 0, titleLines[i].length(), true, titleWidth, null);
					// One more character than fits is kept, and in ellipsis mode that character is
					// dropped and ".." appended: if "Weather" fits 5 characters it becomes
					// "Weathe", then "Weath..".
					if(titleLineSubLength<titleLines[i].length())
						titleLines[i]=titleLines[i].substring(0, titleLineSubLength+1);
					if(DefaultLayout.repalce_excess_by_ellipsis){
						titleLines[i]=titleLines[i].substring(0, titleLines[i].length()-1);
						titleLines[i]+="..";
					}
				}
				// The text is centred in the full item width: itemWidth 100 and text width 60 give
				// a left offset of 20; text wider than the item starts at 0.
				float targetWidth=itemWidth-paint.measureText(titleLines[i]);
				targetWidth= targetWidth/2;
				if(targetWidth<0) targetWidth=0;
				// Ascent is negative and descent positive, so this centres the glyph box
				// vertically: height 30, ascent -20, descent 5 gives (30 + 15) / 2 = 22.5.
				float baseline=(float)(titleHeight-Math.ceil(fm.ascent+fm.descent))/2;
				paint.setColor(titleColor);
				if(DefaultLayout.font_shadow_offset_enable)
					paint.setShadowLayer(R3D.font_shadow_offset_radius, R3D.font_shadow_offset_x, R3D.font_shadow_offset_y, R3D.font_shadow_offset_color);
				//（10）绘制文字
				canvas.drawText(titleLines[i],targetWidth,baseline, paint);
				// This branch fades the right edge when the text was cut and the ellipsis flag is
				// off. It draws one vertical line per column over a band as wide as "x". DST_IN
				// keeps existing pixels scaled by each line's alpha. Alpha is 0 at the rightmost
				// column and rises leftward: with w = 10, the steps are 25.5, so the alphas are 0,
				// 25, 51 and so on up to 229. The text therefore fades out to fully transparent at
				// its right edge.
				if(titleLineWidth>titleWidth &&!DefaultLayout.repalce_excess_by_ellipsis){
				//（11）如果字宽大于设定的字幕框宽度，同时不需要以省略号替代
					Paint mErasePaint = new Paint();//（12）用DST_IN模式在尾部画渐变透明线，使超出的文字渐隐
					mErasePaint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.DST_IN));
					mErasePaint.setAntiAlias(true);
					
					float w = paint.measureText("x");
					float tempA = 255 / w;
					for(int j=0;j<w;j++){
						mErasePaint.setAlpha((int)(tempA*j));
						canvas.drawLine(itemWidth-targetWidth-j-1, (float)(baseline-Math.ceil(fm.descent-fm.ascent)),itemWidth-targetWidth-j,titleHeight, mErasePaint);
					}
				}
			}
		}
		TextureRegion res=new TextureRegion(new BitmapTexture(titleBitmap));
		// Linear filtering keeps the text smooth when the texture is drawn scaled.
		res.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return res;
	}
}
