/*
 * Shrinks the icon's bounds to the bitmap's aspect ratio and centers the result along the axis
 * that was shrunk.
 */
package com.garteTra.launcher.miui;

import android.graphics.Bitmap;

public class WidgetListItemIcon extends ListItemIcon {

	public WidgetListItemIcon(int index, NPageListItem.ItemInfo itemInfo) {
		super(index, itemInfo);
		ListItemInfo itemChild = itemInfo.mItemChild.get(index);
		Bitmap bitmap = itemChild.bmpUnclicked;

		float bitmapW = bitmap.getWidth();
		float bitmapH = bitmap.getHeight();
		float bitmapRatio = bitmapW / bitmapH;
		float iconRatio = width / height;
		
		// fit the bitmap's aspect ratio inside the icon bounds, centered
		if(bitmapRatio > iconRatio) {
			float h = (width * bitmapH / bitmapW);
			y = y + (height - h) / 2;
			height = h;
		} else {
			float w = (height * bitmapW / bitmapH) ;
			x = x + (width - w) / 2;
			width = w;
		}
	}

}
